/*
 * Presents the items of one precedent menu as a checkable list and saves each change as soon as it
 * is made. initialize passes the menu to BasicApplication.loadPrecedent, then builds the adapter
 * and list over that same menu object. Each tap flips a Reference's checked flag, mirrors it on
 * the row, and saves the whole menu. Home closes the screen, and there is no separate save step.
 */
package com.talsarel.drspeaker.activity.phone;

import android.app.ActionBar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.gallaza.speaker.activity.BasicActivity;
import com.gallaza.speaker.manager.KitManager;
import com.gallaza.speaker.model.history.PrecedentMenu;
import com.gallaza.speaker.model.lang.Sentence;
import com.gallaza.speaker.model.reference.Reference;
import com.talsarel.drspeaker.R;
import com.talsarel.drspeaker.activity.ActivityExtras;
import com.talsarel.drspeaker.adapter.PrecedentMenuAdapter;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * Shows one PrecedentMenu, received in the PRECEDENT_MENU extra, as a checkable list.
 */
@EActivity(R.layout.precedent_selection)
public class PrecedentSelectionActivity extends BasicActivity implements OnItemClickListener {

  @ViewById(R.id.ll_references)
  protected ListView llReferences;

  @Extra(ActivityExtras.PRECEDENT_MENU)
  protected PrecedentMenu menu;

  private PrecedentMenuAdapter adapter;

  @AfterViews
  protected void initialize() {
    Log.d(TAG, "Initialize " +menu );
    // This runs before the adapter is built, so whatever it sets on the menu is already in place
    // when the rows are first drawn.
    getBasicApplication().loadPrecedent(menu);
    initializeActionBar();
    adapter = new PrecedentMenuAdapter(this, menu);
    llReferences.setAdapter(adapter);
    llReferences.setOnItemClickListener(this);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean result = true;
    switch (item.getItemId()) {
    case android.R.id.home:
      finish();
      break;
    default:
      result = super.onOptionsItemSelected(item);
    }
    return result;
  }

  private void initializeActionBar() {
    ActionBar actionBar = getActionBar();
    actionBar.setDisplayHomeAsUpEnabled(true);
    actionBar.setHomeButtonEnabled(true);
    actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
    KitManager km = getKitManager();
    // The menu's id doubles as the sentence key, looked up in the patient language. With no
    // sentence, the title is left unchanged.
    Sentence s = km.getSentence(getBasicApplication().getPatientLanguage().getId(), menu.getId());
    if (s != null) {
      actionBar.setTitle(s.getText());
    }
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    Reference ref = adapter.getItem(position);
    // The model is flipped first, and the row is then set from the model. That keeps the checkmark
    // equal to the stored flag even if the two had drifted apart.
    ref.toggleChecked();
    CheckedTextView title = (CheckedTextView) view;
    title.setChecked(ref.isChecked());
    // The whole menu is saved after every tap, because leaving the screen through home does not
    // save anything.
    getBasicApplication().savePrecedent(menu);
  }
}
