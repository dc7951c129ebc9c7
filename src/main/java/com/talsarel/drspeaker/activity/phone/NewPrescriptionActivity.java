/*
 * Builds a prescription from seven categories: product, size, quantity, unit, route, frequency and
 * duration. Two action bar tabs switch the active role between patient and doctor, and each switch
 * relabels every field in that role's language. Tapping a field row opens NewPrescriptionDialog
 * with that category's references, taken from the Prescription that BasicApplication provides. The
 * static setters show a pick's text in its field and store the pick's id in the shared
 * PrescriptionPreference. Done saves the formatted preference and closes.
 */
package com.talsarel.drspeaker.activity.phone;

import android.app.ActionBar;
import android.app.ActionBar.Tab;
import android.app.ActionBar.TabListener;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.gallaza.speaker.activity.BasicActivity;
import com.gallaza.speaker.model.Role;
import com.gallaza.speaker.model.lang.Language;
import com.gallaza.speaker.model.prescription.Prescription;
import com.gallaza.speaker.model.prescription.PrescriptionPreference;
import com.gallaza.speaker.model.reference.Reference;
import com.gallaza.speaker.model.reference.References;
import com.talsarel.drspeaker.R;
import com.talsarel.drspeaker.dialog.phone.NewPrescriptionDialog;
import com.talsarel.drspeaker.helper.RoleHelper;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * <p>
 * New prescription activity.
 * </p>
 * 
 */
@EActivity(R.layout.new_prescription)
public class NewPrescriptionActivity extends BasicActivity implements TabListener {

  /**
   * Pairs each category with the index that setDialogSource switches on and the sentence key for
   * the field's label. The indices run 0 to 6 in declaration order.
   */
  public enum PrescriptionDialog {
    PRODUCTS(0, "iph-main_21"), SIZES(1, "iphone-mg"), QUANTITIES(2, "iph-main_20"), UNITS(3, "iph-main_25"),
    VIAS(4, "iph-main_23"), FREQUENCIES(5, "iph-main_24"), DURATIONS(6, "iph-main_22");

    private PrescriptionDialog(int index, String titleId) {

      setIndex(index);
      setTitleId(titleId);
    }

    public String getTitleId() {

      return titleId;
    }

    private String titleId;

    private int index;

    public void setTitleId(String titleId) {

      this.titleId = titleId;
    }

    public int getIndex() {

      return index;
    }

    public void setIndex(int index) {

      this.index = index;
    }
  }

  /**
   * These views are static so the static setters can write to them. Each one shows either its
   * category label or, after a pick, the picked text.
   */
  @ViewById(R.id.tv_product_name)
  static TextView selectedProduct;
  @ViewById(R.id.tv_sizes)
  static TextView selectedSize;
  @ViewById(R.id.tv_quantities)
  static TextView selectedQuantity;
  @ViewById(R.id.tv_units)
  static TextView selectedUnit;
  @ViewById(R.id.tv_frequency)
  static TextView selectedFrequency;
  @ViewById(R.id.tv_via)
  static TextView selectedVia;
  @ViewById(R.id.tv_duration)
  static TextView selectedDuration;

  /**
   * Set in initialize from BasicApplication, and the source of every category's reference list.
   * Dialogs open only on clicks, which come after it is set.
   */
  private Prescription prescription;
  /**
   * Holds the category last prepared by setDialogSource. It is handed to the dialog along with the
   * elements.
   */
  private PrescriptionDialog title;

  /**
   * Shared by every instance, so the static setters can reach it; onCreate resets it, so each
   * new form starts with no picks and a recreated one keeps them. savePrescription saves its
   * formatted form.
   */
  private static PrescriptionPreference prescriptionPreference = new PrescriptionPreference();

  private ArrayList<Reference> elements = new ArrayList<Reference>(); // List of items that the dialog will have
  private References references = null; // List of items pertaining to a given category, such as sizes.

  @Override
  protected void onCreate(Bundle savedInstanceState) {

    // A null bundle means a fresh launch, so the picks are cleared. The reset comes before
    // initialize, whose loadButtonTitles reads the preference to show picks.
    if (savedInstanceState == null) {
      prescriptionPreference = new PrescriptionPreference();
    }
    super.onCreate(savedInstanceState);
  }

  /**
   * Initialize.
   */
  @AfterViews
  public void initialize() {

    // In configureActionBar, adding a tab with selection true calls onTabSelected, which sets the
    // role and loads the labels. loadButtonTitles then runs again here.
    configureActionBar(R.string.i18n_7b);
    loadButtonTitles();
    prescription = getBasicApplication().initializePrescription();
  }

  /**
   * Each of the seven row handlers opens the dialog for exactly one enum category.
   */
  @Click(R.id.ll_prescription_product)
  public void openProductsDialog() {

    showPrescriptionDialog(PrescriptionDialog.PRODUCTS);
  }

  @Click(R.id.ll_prescription_size)
  public void openSizesDialog() {

    showPrescriptionDialog(PrescriptionDialog.SIZES);
  }

  @Click(R.id.ll_prescription_quantity)
  public void openQuantitiesDialog() {

    showPrescriptionDialog(PrescriptionDialog.QUANTITIES);
  }

  @Click(R.id.ll_prescription_unit)
  public void openUnitsDialog() {

    showPrescriptionDialog(PrescriptionDialog.UNITS);
  }

  @Click(R.id.ll_prescription_via)
  public void openViasDialog() {

    showPrescriptionDialog(PrescriptionDialog.VIAS);

  }

  @Click(R.id.ll_prescription_frequency)
  public void openFrequenciesDialog() {

    showPrescriptionDialog(PrescriptionDialog.FREQUENCIES);
  }

  @Click(R.id.ll_prescription_duration)
  public void openDurationsDialog() {

    showPrescriptionDialog(PrescriptionDialog.DURATIONS);
  }

  /**
   * 
   * {@inheritDoc}
   * 
   * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
   */
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {

    // The done item is inflated before the superclass adds its own items, and the superclass's
    // result decides whether the menu shows.
    getMenuInflater().inflate(R.menu.menu_done, menu);
    return super.onCreateOptionsMenu(menu);
  }

  /**
   * {@inheritDoc}
   * 
   * @see android.app.ActionBar.TabListener#onTabReselected(android.app.ActionBar.Tab,
   *      android.app.FragmentTransaction)
   */
  @Override
  public void onTabReselected(Tab tab, FragmentTransaction ft) {

  }

  /**
   * 
   * {@inheritDoc}
   * 
   * @see android.app.ActionBar.TabListener#onTabSelected(android.app.ActionBar.Tab, android.app.FragmentTransaction)
   */
  @Override
  public void onTabSelected(Tab tab, FragmentTransaction ft) {

    // Position 0 is the patient tab because configureActionBar always adds the patient tab first.
    // Any other position means doctor.
    if (tab.getPosition() == 0) {
      getBasicApplication().setActiveRole(Role.PATIENT, RoleHelper.getSchemaGridId(Role.PATIENT));
    }
    else {
      getBasicApplication().setActiveRole(Role.DOCTOR, RoleHelper.getSchemaGridId(Role.DOCTOR));
    }
    // Labels and picks follow the active role's language.
    loadButtonTitles();
  }

  /**
   * 
   * {@inheritDoc}
   * 
   * @see android.app.ActionBar.TabListener#onTabUnselected(android.app.ActionBar.Tab, android.app.FragmentTransaction)
   */
  @Override
  public void onTabUnselected(Tab tab, FragmentTransaction ft) {

  }

  /**
   * {@inheritDoc}
   * 
   * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {

    // Home closes without saving and done saves before closing. Both are reported as consumed;
    // other items go to the superclass.
    boolean result = true;
    switch (item.getItemId()) {
    case android.R.id.home:
      finish();
      break;
    case R.id.action_done:
      savePrescription();
      break;
    default:
      result = super.onOptionsItemSelected(item);
    }
    return result;
  }

  /**
   * Each setter shows the display text in its field and stores the id in the shared preference.
   * Later, showPick uses the id to render the pick in another role's language, and format uses it
   * when saving. Example: setSize("500", id) makes the size field read "500" and records id as the
   * size.
   */
  public final static void setProduct(String product, String id) {

    selectedProduct.setText(product);
    prescriptionPreference.setProduct(id);
  }

  public final static void setSize(String size, String id) {

    selectedSize.setText(size);
    prescriptionPreference.setSize(id);
  }

  public final static void setQuantity(String quantity, String id) {

    selectedQuantity.setText(quantity);
    prescriptionPreference.setQuantity(id);
  }

  public final static void setUnit(String unit, String id) {

    selectedUnit.setText(unit);
    prescriptionPreference.setUnit(id);
  }

  public final static void setVia(String via, String id) {

    selectedVia.setText(via);
    prescriptionPreference.setVia(id);
  }

  public final static void setFrequency(String frequency, String id) {

    selectedFrequency.setText(frequency);
    prescriptionPreference.setFrequency(id);
  }

  public final static void setDuration(String duration, String id) {

    selectedDuration.setText(duration);
    prescriptionPreference.setDuration(id);
  }

  private void savePrescription() {

    // The preference is saved in its formatted form, and the screen closes only after that call
    // returns.
    getBasicApplication().savePrescription(prescriptionPreference.format());
    finish();
  }

  private void configureActionBar(int titleId) {

    ActionBar actionBar = getActionBar();
    actionBar.setDisplayHomeAsUpEnabled(true);
    actionBar.setHomeButtonEnabled(true);
    // Tab navigation replaces the title, so the title is hidden and the titleId argument is not
    // applied.
    actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
    getActionBar().setDisplayShowTitleEnabled(false);

    Tab tabPatient = actionBar.newTab().setIcon(R.drawable.icon_user);
    Tab tabDoctor = actionBar.newTab().setIcon(R.drawable.icon_medic);

    tabPatient.setTabListener(this);
    tabDoctor.setTabListener(this);

    // The current role's tab is preselected, so the form opens in that role's language. The
    // addition order stays patient then doctor in both branches, which keeps the positions that
    // onTabSelected relies on.
    if (getBasicApplication().getActiveRole() == Role.PATIENT) {
      actionBar.addTab(tabPatient, true);
      actionBar.addTab(tabDoctor, false);
    }
    else {
      actionBar.addTab(tabPatient, false);
      actionBar.addTab(tabDoctor, true);
    }
  }

  /**
   * Prepares the category's source, then copies its references into the fresh list. Example: SIZES
   * has index 1, so prescription.getSizes() is copied and the dialog gets the title SIZES.
   */
  private void showPrescriptionDialog(PrescriptionDialog presDialog) {

    setDialogSource(presDialog);
    for (int count = 0; count < references.size(); count++) {
      elements.add(references.get(count));
    }

    NewPrescriptionDialog dialog = new NewPrescriptionDialog(this, elements,
                                                             title);
    dialog.show();
  }

  private void setDialogSource(PrescriptionDialog presDialog) {

    // A new list for each dialog keeps items from piling up across openings, and gives each dialog
    // its own list instance.
    elements = new ArrayList<Reference>();
    references = null;

    switch (presDialog.getIndex()) {
    case 0:
      references = prescription.getProducts();
      title = PrescriptionDialog.PRODUCTS;
      break;
    case 1:
      references = prescription.getSizes();
      title = PrescriptionDialog.SIZES;
      break;
    case 2:
      references = prescription.getQuantities();
      title = PrescriptionDialog.QUANTITIES;
      break;
    case 3:
      references = prescription.getUnits();
      title = PrescriptionDialog.UNITS;
      break;
    case 4:
      references = prescription.getVias();
      title = PrescriptionDialog.VIAS;
      break;
    case 5:
      references = prescription.getFrequencies();
      title = PrescriptionDialog.FREQUENCIES;
      break;
    case 6:
      references = prescription.getDurations();
      title = PrescriptionDialog.DURATIONS;
      break;
    default:
      break;
    }
  }

  /**
   * Gives each of the seven fields the category sentence in the active role's language, then lets
   * showPick overwrite any field that has a pick. Example: with the patient role, the size field
   * first gets the patient sentence for "iphone-mg". If a size id is stored, it then shows that
   * id's patient sentence instead.
   */
  private void loadButtonTitles() {

    Language doctorLanguage = getBasicApplication().getDoctorLanguage();
    Language patientLanguage = getBasicApplication().getPatientLanguage();

    if (getBasicApplication().getActiveRole() == Role.PATIENT) {
      selectedProduct.setText(patientLanguage.getSentence(PrescriptionDialog.PRODUCTS.getTitleId()).getText());
      selectedSize.setText(patientLanguage.getSentence(PrescriptionDialog.SIZES.getTitleId()).getText());
      selectedQuantity.setText(patientLanguage.getSentence(PrescriptionDialog.QUANTITIES.getTitleId()).getText());
      selectedUnit.setText(patientLanguage.getSentence(PrescriptionDialog.UNITS.getTitleId()).getText());
      selectedFrequency.setText(patientLanguage.getSentence(PrescriptionDialog.FREQUENCIES.getTitleId()).getText());
      selectedVia.setText(patientLanguage.getSentence(PrescriptionDialog.VIAS.getTitleId()).getText());
      selectedDuration.setText(patientLanguage.getSentence(PrescriptionDialog.DURATIONS.getTitleId()).getText());
    }
    else {
      selectedProduct.setText(doctorLanguage.getSentence(PrescriptionDialog.PRODUCTS.getTitleId()).getText());
      selectedSize.setText(doctorLanguage.getSentence(PrescriptionDialog.SIZES.getTitleId()).getText());
      selectedQuantity.setText(doctorLanguage.getSentence(PrescriptionDialog.QUANTITIES.getTitleId()).getText());
      selectedUnit.setText(doctorLanguage.getSentence(PrescriptionDialog.UNITS.getTitleId()).getText());
      selectedFrequency.setText(doctorLanguage.getSentence(PrescriptionDialog.FREQUENCIES.getTitleId()).getText());
      selectedVia.setText(doctorLanguage.getSentence(PrescriptionDialog.VIAS.getTitleId()).getText());
      selectedDuration.setText(doctorLanguage.getSentence(PrescriptionDialog.DURATIONS.getTitleId()).getText());
      // Keeps the action bar on the doctor tab, which sits at position 1 as the second tab added.
      getActionBar().setSelectedNavigationItem(1);
    }
    // A field that holds a pick shows the pick's sentence, in the same language, over its label.
    Language language = getBasicApplication().getActiveRole() == Role.PATIENT ? patientLanguage : doctorLanguage;
    showPick(selectedProduct, language, prescriptionPreference.getProduct());
    showPick(selectedSize, language, prescriptionPreference.getSize());
    showPick(selectedQuantity, language, prescriptionPreference.getQuantity());
    showPick(selectedUnit, language, prescriptionPreference.getUnit());
    showPick(selectedVia, language, prescriptionPreference.getVia());
    showPick(selectedFrequency, language, prescriptionPreference.getFrequency());
    showPick(selectedDuration, language, prescriptionPreference.getDuration());
  }

  /**
   * A null id means the category has no pick yet, so the field keeps its label.
   */
  private static void showPick(TextView field, Language language, String pickId) {

    if (pickId != null) {
      field.setText(language.getSentence(pickId).getText());
    }
  }
}
