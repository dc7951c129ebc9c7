/*
 * Lets the user edit a stored name, age and blood type. On AfterViews it fills the two text fields
 * and the spinner from BasicApplication and labels them in the patient's language. The done menu
 * item writes all three values back and closes. The action bar gets a resource title first;
 * initializeActionBarTitle runs last and replaces it when the kit has a patient-language sentence.
 */
package com.talsarel.drspeaker.activity.phone;

import android.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.gallaza.speaker.BasicApplication;
import com.gallaza.speaker.activity.BasicActivity;
import com.gallaza.speaker.manager.KitManager;
import com.gallaza.speaker.model.lang.Sentence;
import com.talsarel.drspeaker.R;
import com.talsarel.drspeaker.adapter.BloodTypeSpinnerAdapter;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.history_edit_personal_info)
public class HistoryEditPersonalInfoActivity extends BasicActivity {

  @ViewById(R.id.edt_name)
  protected EditText edtName;
  @ViewById(R.id.edt_age)
  protected EditText edtAge;
  @ViewById(R.id.sp_blood_group)
  protected Spinner spBloodGroup;

  @ViewById(R.id.tv_name)
  protected TextView tvName;
  @ViewById(R.id.tv_age)
  protected TextView tvAge;
  @ViewById(R.id.tv_blood_group)
  protected TextView tvBloodGroup;

  /**
   * Kept after setup so savePreferences can map the spinner's selected position back to an item
   * through the same adapter that restored it.
   */
  private BloodTypeSpinnerAdapter bloodTypeAdapter;

  @AfterViews
  protected void initialize() {
    BasicApplication application = getBasicApplication();
    initializeActionBar();
    bloodTypeAdapter = new BloodTypeSpinnerAdapter(this);

    spBloodGroup.setAdapter(bloodTypeAdapter);

    edtName.setText(application.getUserName());
    edtAge.setText(application.getUserAge());
    // The shown code treats -1 as "stored type not among the adapter's items", and in that case
    // the spinner keeps its default selection.
    int bloodPos = bloodTypeAdapter.getItemPosition(application.loadBloodType());
    if (bloodPos != -1) {
      spBloodGroup.setSelection(bloodPos);
    }

    initializeLabelWithPatientLanguage(tvName, "iph-main_16");
    initializeLabelWithPatientLanguage(tvAge, "iph-main_19");
    initializeLabelWithPatientLanguage(tvBloodGroup, "iphone-grupo-sanguineo");

    initializeActionBarTitle();
  }

  private void initializeActionBarTitle() {
    KitManager km = getKitManager();
    // The sentence is looked up by the patient language id and the key "iph-main_4". A null result
    // leaves the title that initializeActionBar set.
    Sentence p = km.getSentence(getBasicApplication().getPatientLanguage().getId(), "iph-main_4");
    if (p != null) {
      getActionBar().setTitle(p.getText());
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Home and done are handled here and reported as consumed. Any other item goes to the
    // superclass, which decides the result.
    boolean result = true;
    switch (item.getItemId()) {
    case android.R.id.home:
      finish();
      break;
    case R.id.action_done:
      savePreferences();
      break;
    default:
      result = super.onOptionsItemSelected(item);
    }
    return result;
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Returning true makes the inflated done item show.
    super.onCreateOptionsMenu(menu);
    getMenuInflater().inflate(R.menu.menu_done, menu);
    return true;
  }

  private void initializeActionBar() {
    ActionBar actionBar = getActionBar();
    actionBar.setDisplayHomeAsUpEnabled(true);
    actionBar.setHomeButtonEnabled(true);
    actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
    actionBar.setTitle(R.string.ph_history_personal_title);
  }

  private void savePreferences() {
    BasicApplication application = getBasicApplication();
    application.saveUserName(edtName.getText().toString());
    application.saveUserAge(edtAge.getText().toString());
    // The item is read at the spinner's selected position. Because the same adapter filled the
    // spinner, position and item line up. finish runs only after all three values are saved.
    application.saveBloodType(bloodTypeAdapter.getItem(spBloodGroup.getSelectedItemPosition()));
    finish();
  }
}
