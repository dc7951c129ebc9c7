/*
 * Drives each phone screen under Robolectric. Every test begins with Launcher.start, so the splash
 * and the role selection run as they do on a device, and then either follows each started intent
 * with Launcher.follow or builds the next activity from that intent. The static helpers click
 * views, read texts, build adapter rows and tap them. Each of them idles the main looper so that
 * posted work has run before the asserts. TabletScreenTest reuses text, row, tap and asset. Audio
 * is checked through RecordingMediaPlayer: a test clears its static played field before a tap and
 * then compares it with the wav bytes from src/main/assets. What the app saves persists across
 * Launcher.start calls within one test, and the advice, language and history tests depend on that.
 */
package com.talsarel.drspeaker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.gallaza.speaker.BasicApplication;
import com.gallaza.speaker.model.Role;
import com.gallaza.speaker.model.history.BloodType;
import com.gallaza.speaker.model.history.PrecedentMenu;
import com.gallaza.speaker.model.lang.Language;
import com.gallaza.speaker.model.prescription.PrescriptionPreference;
import com.gallaza.speaker.model.reference.Reference;
import com.talsarel.drspeaker.activity.phone.DisplayGridActivity_;
import com.talsarel.drspeaker.activity.phone.DisplayListActivity_;
import com.talsarel.drspeaker.activity.phone.DisplaySearchResultsActivity_;
import com.talsarel.drspeaker.activity.phone.HistoryActivity_;
import com.talsarel.drspeaker.activity.phone.HistoryEditPersonalInfoActivity_;
import com.talsarel.drspeaker.activity.phone.NewPrescriptionActivity_;
import com.talsarel.drspeaker.activity.phone.PrecedentSelectionActivity_;
import com.talsarel.drspeaker.activity.phone.PrescriptionActivity_;
import com.talsarel.drspeaker.activity.phone.RoleSelectionActivity_;
import com.talsarel.drspeaker.adapter.PrescriptionListAdapter;
import com.talsarel.drspeaker.dialog.AdviceDialog;
import com.talsarel.drspeaker.dialog.phone.LanguageSelectionDialog;
import com.talsarel.drspeaker.dialog.phone.NewPrescriptionDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Each phone job, from the role selection screen that the launcher reaches.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingMediaPlayer.class)
public class PhoneScreensTest {

    /**
     * Idling the looper after the click makes any handler, dialog or activity start that the click
     * posted happen before the caller reads the screen.
     */
    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches the whole window from its decor view down, not only the content layout.
     */
    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /**
     * The cast means an id that is not found fails with a NullPointerException, and an id of a
     * view that is not a TextView fails with a ClassCastException.
     */
    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Asks the adapter for a fresh row with no recycled view, so any position works even if the
     * list has not laid it out. The returned view is a new copy, not the row on screen.
     */
    static View row(AdapterView<?> list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Hands a freshly built row and an id of 0 to performItemClick, which calls the list's item
     * click listener as a tap would. It then idles so that the activity start or playback the
     * listener posts has happened.
     */
    static void tap(AdapterView<?> list, int position) {
        list.performItemClick(row(list, position), position, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The path is relative to the working directory, so tests must run from the module directory.
     * These bytes are the reference that a played clip must equal.
     */
    static byte[] asset(String path) throws Exception {
        return Files.readAllBytes(Paths.get("src/main/assets", path));
    }

    /**
     * The first start shows a non-cancelable AdviceDialog. OK hides it and saves the
     * acknowledgement, so a second start from the launcher shows no new dialog.
     */
    @Test
    public void adviceOkIsSavedAndTheAdviceDoesNotComeBack() throws Exception {
        RoleSelectionActivity_ main = Launcher.start(RoleSelectionActivity_.class);
        Dialog advice = ShadowDialog.getLatestDialog();
        assertTrue(advice instanceof AdviceDialog);
        assertTrue(advice.isShowing());
        assertFalse(shadowOf(advice).isCancelable());

        advice.findViewById(R.id.btn_ok).performClick();

        assertFalse(advice.isShowing());
        assertTrue(main.getBasicApplication().isShowedAdvice());
        // Shown dialogs accumulate over the whole test, so a count of one after this start means
        // it showed none.
        Launcher.start(RoleSelectionActivity_.class);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    /**
     * The link button also counts as acknowledgement: besides starting an ACTION_VIEW intent for
     * the info page, it saves the advice flag.
     */
    @Test
    public void adviceLinkIsSavedAndOpensTheInfoPage() throws Exception {
        RoleSelectionActivity_ main = Launcher.start(RoleSelectionActivity_.class);

        ShadowDialog.getLatestDialog().findViewById(R.id.btn_open_link).performClick();

        Intent link = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://www.info.example", link.getDataString());
        assertTrue(main.getBasicApplication().isShowedAdvice());
    }

    /**
     * The dialog offers three languages in each spinner, preselected with the saved doctor (es_ES)
     * and patient (en_GB) languages.
     */
    @Test
    public void languageChangeIsLoadedSavedAndShown() throws Exception {
        RoleSelectionActivity_ main = Launcher.start(RoleSelectionActivity_.class);
        click(main, R.id.btn_languages);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LanguageSelectionDialog);
        Spinner doctor = dialog.findViewById(R.id.sp_doctor_language);
        Spinner patient = dialog.findViewById(R.id.sp_patient_language);
        assertEquals(3, doctor.getCount());
        assertEquals(3, patient.getCount());
        assertEquals("es_ES", ((Language) doctor.getSelectedItem()).getId());
        assertEquals("en_GB", ((Language) patient.getSelectedItem()).getId());

        // Picks fr_FR by its id rather than by a fixed position, so the test does not depend on
        // the order of the list.
        for (int i = 0; i < patient.getCount(); i++) {
            if (((Language) patient.getItemAtPosition(i)).getId().equals("fr_FR")) {
                patient.setSelection(i);
            }
        }
        // The button closes the dialog, stores the new patient language in the application and
        // refreshes the labels on the role screen without a restart.
        dialog.findViewById(R.id.btn_change_language).performClick();

        assertFalse(dialog.isShowing());
        assertEquals("fr_FR", main.getBasicApplication().getPatientLanguage().getId());
        assertEquals("French", text(main, R.id.tv_patient_language));
        // The combined label puts the patient's language first and the doctor's second. With
        // patient French and doctor Spanish, that gives "French - Spanish", just as the defaults
        // give "English - Spanish".
        assertEquals("French - Spanish", text(main, R.id.tv_languages));
        // A fresh launcher start reads the saved choice back, which proves the choice was
        // persisted and not only held in memory.
        RoleSelectionActivity_ next = Launcher.start(RoleSelectionActivity_.class);
        assertEquals("French", text(next, R.id.tv_patient_language));
    }

    @Test
    public void rolePhrasesOpenGridsListsAndPlayTheOtherLanguage() throws Exception {
        RoleSelectionActivity_ main = Launcher.start(RoleSelectionActivity_.class);
        // The patient button sets the active role before it opens its grid, whose titles are in
        // English.
        click(main, R.id.btn_patient);
        assertEquals(Role.PATIENT, main.getBasicApplication().getActiveRole());
        DisplayGridActivity_ patientGrid = Launcher.follow(main, DisplayGridActivity_.class);
        assertEquals("Patient", text(patientGrid, R.id.tv_section_title));
        assertEquals("Needs", text(row(patientGrid.findViewById(R.id.gv_grid), 0), R.id.tv_grid_element));

        click(main, R.id.btn_doctor);
        DisplayGridActivity_ grid = Launcher.follow(main, DisplayGridActivity_.class);
        AdapterView<?> cells = grid.findViewById(R.id.gv_grid);
        assertEquals("Médico", text(grid, R.id.tv_section_title));
        assertEquals(2, cells.getCount());
        assertEquals("Preguntas", text(row(cells, 0), R.id.tv_grid_element));
        // A non-null drawable shows that the cell's image was loaded, not only its label.
        assertTrue(((ImageView) row(cells, 0).findViewById(R.id.img_grid_element)).getDrawable() != null);

        // Each tap opens a further screen: the first doctor cell opens a nested grid of the same
        // activity class, and that grid's first cell opens the phrase list.
        tap(cells, 0);
        DisplayGridActivity_ nested = Launcher.follow(grid, DisplayGridActivity_.class);
        assertEquals("Preguntas", text(nested, R.id.tv_section_title));
        tap(nested.findViewById(R.id.gv_grid), 0);
        DisplayListActivity_ list = Launcher.follow(nested, DisplayListActivity_.class);
        AdapterView<?> rows = list.findViewById(R.id.lv_list);
        assertEquals(2, rows.getCount());
        // Each row shows the doctor's sentence first and its patient translation second.
        assertEquals("Hola, soy su médico.", text(row(rows, 0), R.id.tv_first_sentence));
        assertEquals("Hello, I am your doctor.", text(row(rows, 0), R.id.tv_second_sentence));

        // Clearing the recorded bytes first keeps a clip from an earlier step from passing the
        // check.
        RecordingMediaPlayer.played = null;
        tap(rows, 0);
        // A doctor row plays the clip in the patient's language, en_GB here, byte for byte the
        // same as the asset.
        assertArrayEquals(asset("data/kits/base/languages/en_GB/audio/doc-hello.wav"), RecordingMediaPlayer.played);
        assertNull(ShadowToast.getLatestToast());
        // For this id, playSentence shows the "Audio not found" toast, while the earlier tap
        // showed none.
        list.getBasicApplication().playSentence("doc-greetings");
        assertEquals("Audio not found", ShadowToast.getTextOfLatestToast());

        // Up finishes the list rather than starting a parent activity.
        shadowOf(list).clickMenuItem(android.R.id.home);
        assertTrue(list.isFinishing());
    }

    @Test
    public void searchFromAGridListsMatchesPlaysAndClears() throws Exception {
        RoleSelectionActivity_ main = Launcher.start(RoleSelectionActivity_.class);
        click(main, R.id.btn_doctor);
        DisplayGridActivity_ grid = Launcher.follow(main, DisplayGridActivity_.class);
        // The search menu item of a grid starts the results screen, whose search action view comes
        // up already expanded.
        shadowOf(grid).clickMenuItem(R.id.search);
        DisplaySearchResultsActivity_ search = Launcher.follow(grid, DisplaySearchResultsActivity_.class);
        MenuItem item = shadowOf(search).getOptionsMenu().findItem(R.id.search);
        assertTrue(item.isActionViewExpanded());
        EditText box = item.getActionView().findViewById(R.id.edt_search_query);
        AdapterView<?> rows = search.findViewById(R.id.lv_list);

        // Setting the text filters as the text changes, with no submit. Rows are compared as a set
        // because their order is not asserted.
        box.setText("fiebre");

        Set<String> found = new HashSet<String>();
        for (int i = 0; i < rows.getCount(); i++) {
            found.add(text(row(rows, i), R.id.tv_first_sentence));
        }
        assertEquals(Set.of("¿Desde cuándo tiene fiebre?", "¿Tiene la fiebre muy alta?"), found);
        RecordingMediaPlayer.played = null;
        tap(rows, 0);
        assertTrue(RecordingMediaPlayer.played != null);

        // An empty query empties the results instead of listing every phrase.
        box.setText("");
        assertEquals(0, rows.getAdapter().getCount());
    }

    @Test
    public void historyShowsSavedDataAndBackLeavesEditModeFirst() throws Exception {
        RoleSelectionActivity_ main = Launcher.start(RoleSelectionActivity_.class);
        BasicApplication app = main.getBasicApplication();
        app.saveUserName("Ana");
        app.saveUserAge("34");
        // The id blood_0_neg is shown on the history as "0-".
        app.saveBloodType(new BloodType("blood_0_neg"));
        PrecedentMenu allergies = app.getKitManager().getHistory().getPrecedents().get("prec-allergies");
        allergies.get(1).setChecked(true);
        app.savePrecedent(allergies);
        // Unchecking the shared in-memory item after saving, while the history still lists it,
        // shows that the history is built from the saved checks.
        allergies.get(1).setChecked(false);

        click(main, R.id.btn_history);
        HistoryActivity_ history = Launcher.follow(main, HistoryActivity_.class);

        assertEquals("Ana", text(history, R.id.tv_name));
        assertEquals("34", text(history, R.id.tv_age));
        assertEquals("0-", text(history, R.id.tv_blood_group));
        ViewGroup precedents = history.findViewById(R.id.ll_precedents_container);
        // Two precedent sections are listed. The first, allergies, shows only the saved check,
        // titled in both languages, and shows no delete icon outside edit mode.
        assertEquals(2, precedents.getChildCount());
        ViewGroup allergyRows = precedents.getChildAt(0).findViewById(R.id.ll_references);
        assertEquals(1, allergyRows.getChildCount());
        assertEquals("Pollen / Polen", text(allergyRows.getChildAt(0), R.id.tv_precedent_title));
        assertEquals(View.GONE, allergyRows.getChildAt(0).findViewById(R.id.iv_ic_delete_precedent).getVisibility());

        // The item is fetched before the click so that its icon can be compared after each mode
        // switch.
        MenuItem edit = shadowOf(history).getOptionsMenu().findItem(R.id.action_edit);
        shadowOf(history).clickMenuItem(R.id.action_edit);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.ic_action_done, shadowOf(edit.getIcon()).getCreatedFromResId());
        assertEquals(View.VISIBLE, precedents.getChildAt(0).findViewById(R.id.tv_add_precedent).getVisibility());
        // Edit mode swaps the icon to done, shows each section's add link, and leaves two
        // fragments in the manager.
        assertEquals(2, history.getFragmentManager().getFragments().size());

        // The first back press only leaves edit mode and restores the edit icon. Only the second
        // one finishes the history.
        history.onBackPressed();
        assertFalse(history.isFinishing());
        assertEquals(R.drawable.ic_action_edit, shadowOf(edit.getIcon()).getCreatedFromResId());
        history.onBackPressed();
        assertTrue(history.isFinishing());
    }

    @Test
    public void personalInfoDoneSavesAndUpLeavesUnsaved() throws Exception {
        HistoryActivity_ history = openHistoryInEditMode();
        BasicApplication app = history.getBasicApplication();
        // A saved 0+ lets the test check that the editor preselects the stored blood type.
        app.saveBloodType(new BloodType("blood_0_pos"));

        click(history, R.id.ll_personal_information);
        HistoryEditPersonalInfoActivity_ editor = Launcher.follow(history, HistoryEditPersonalInfoActivity_.class);
        Spinner blood = editor.findViewById(R.id.sp_blood_group);
        assertEquals("blood_0_pos", ((BloodType) blood.getSelectedItem()).getId());
        ((EditText) editor.findViewById(R.id.edt_name)).setText("Eva");
        ((EditText) editor.findViewById(R.id.edt_age)).setText("41");
        // Position 0 of the blood spinner holds blood_a_pos, and that is what Done saves.
        blood.setSelection(0);
        shadowOf(editor).clickMenuItem(R.id.action_done);

        assertTrue(editor.isFinishing());
        assertEquals("Eva", app.getUserName());
        assertEquals("41", app.getUserAge());
        assertEquals("blood_a_pos", app.loadBloodType());

        // A second editor shows the saved name, so the editor loads its fields from what was
        // saved.
        click(history, R.id.ll_personal_information);
        HistoryEditPersonalInfoActivity_ second = Launcher.follow(history, HistoryEditPersonalInfoActivity_.class);
        assertEquals("Eva", ((EditText) second.findViewById(R.id.edt_name)).getText().toString());
        ((EditText) second.findViewById(R.id.edt_name)).setText("Other");
        // Up finishes without saving, so the edit to "Other" is dropped and the name stays Eva.
        shadowOf(second).clickMenuItem(android.R.id.home);
        assertTrue(second.isFinishing());
        assertEquals("Eva", app.getUserName());
    }

    @Test
    public void precedentsAreAddedFromTheSelectionListAndDeletedFromHistory() throws Exception {
        HistoryActivity_ history = openHistoryInEditMode();
        BasicApplication app = history.getBasicApplication();

        // The allergy selection list offers two references, each a CheckedTextView, with
        // Penicillin first.
        AdapterView<?> references = openAllergySelection(history);
        assertEquals(2, references.getCount());
        assertEquals("Penicillin", ((CheckedTextView) row(references, 0)).getText().toString());
        // Each tap toggles one reference and saves at once. The saved value joins the checked ids
        // with ';', so checking penicillin and then pollen gives "ref-penicillin;ref-pollen".
        tap(references, 0);
        tap(references, 1);
        assertEquals("ref-penicillin;ref-pollen", savedChecks(app, "prec-allergies"));
        // A second tap on penicillin unchecks it and leaves "ref-pollen" saved.
        tap(references, 0);
        assertEquals("ref-pollen", savedChecks(app, "prec-allergies"));

        ViewGroup rows = allergyRows(history);
        assertEquals(1, rows.getChildCount());
        // The delete icon removes the row right away and saves an empty string, not null.
        rows.getChildAt(0).findViewById(R.id.iv_ic_delete_precedent).performClick();

        assertEquals(0, rows.getChildCount());
        assertEquals("", savedChecks(app, "prec-allergies"));

        // Each selection screen is built anew from a parcelled intent, so a tap toggles against
        // what was saved. After the delete, the first tap brings penicillin back as one row, and
        // the next tap on a new screen removes it again.
        tap(openAllergySelection(history), 0);
        assertEquals(1, allergyRows(history).getChildCount());
        tap(openAllergySelection(history), 0);
        assertEquals(0, allergyRows(history).getChildCount());
    }

    /**
     * Opens the allergies' selection list as a device does: with a parcelled copy of the intent,
     * so the screen works on a copy of the menu.
     */
    private static AdapterView<?> openAllergySelection(HistoryActivity_ history) {
        allergies(history).findViewById(R.id.tv_add_precedent).performClick();
        // Idling lets the click's activity start be recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Parcel parcel = Parcel.obtain();
        shadowOf(history).getNextStartedActivity().writeToParcel(parcel, 0);
        // Rewinds the parcel to its start, since createFromParcel reads from the current position,
        // which after writing is the end.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // The activity is built straight from the copy instead of through Launcher.follow, so it
        // never sees the original intent.
        return Robolectric.buildActivity(PrecedentSelectionActivity_.class, copy).setup().get().findViewById(R.id.ll_references);
    }

    /** Rebuilds the history, as its return does, and gives the allergies' rows. */
    private static ViewGroup allergyRows(HistoryActivity_ history) {
        // Idling afterwards lets any view updates that the rebuild posts land before the rows are
        // read.
        history.initializeData();
        shadowOf(Looper.getMainLooper()).idle();
        return allergies(history).findViewById(R.id.ll_references);
    }

    /**
     * The allergies section is the first child of the precedents container.
     */
    private static View allergies(HistoryActivity_ history) {
        return ((ViewGroup) history.findViewById(R.id.ll_precedents_container)).getChildAt(0);
    }

    /**
     * Reaches the history from the launcher and the role screen, then switches to edit mode and
     * idles so that the add links and delete icons are in place.
     */
    private static HistoryActivity_ openHistoryInEditMode() throws Exception {
        RoleSelectionActivity_ main = Launcher.start(RoleSelectionActivity_.class);
        click(main, R.id.btn_history);
        HistoryActivity_ history = Launcher.follow(main, HistoryActivity_.class);
        shadowOf(history).clickMenuItem(R.id.action_edit);
        shadowOf(Looper.getMainLooper()).idle();
        return history;
    }

    /** The checked references that the app saved for a precedent menu. */
    private static String savedChecks(BasicApplication app, String menuId) {
        PrecedentMenu menu = app.getKitManager().getHistory().getPrecedents().get(menuId);
        // Reads "PrecedentsPrefs" under the menu's own key. The result is null when nothing was
        // ever saved and an empty string after every check was removed.
        return app.getSharedPreferences("PrecedentsPrefs", 0).getString(menu.getSharedPreferenceId(), null);
    }

    /**
     * The feedback button wraps an ACTION_SEND intent in a chooser. The address array and the
     * subject travel inside the wrapped intent, not on the chooser.
     */
    @Test
    public void feedbackSendsAnEmailThroughAChooser() throws Exception {
        RoleSelectionActivity_ main = Launcher.start(RoleSelectionActivity_.class);
        click(main, R.id.btn_feedback);

        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertArrayEquals(new String[] {"feedback@mail.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Feedback - Phrasebook App", email.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void newPrescriptionIsPickedSavedAndListedInTheTabLanguage() throws Exception {
        RoleSelectionActivity_ main = Launcher.start(RoleSelectionActivity_.class);
        click(main, R.id.btn_prescriptions);
        // Keeping the list's controller lets the test pause and resume the list later so that it
        // reloads the saved prescriptions.
        ActivityController<PrescriptionActivity_> listController =
                Robolectric.buildActivity(PrescriptionActivity_.class, shadowOf(main).getNextStartedActivity()).setup();
        PrescriptionActivity_ list = listController.get();
        AdapterView<?> prescriptions = list.findViewById(R.id.lv_prescription);
        assertEquals(0, prescriptions.getCount());

        shadowOf(list).clickMenuItem(R.id.action_new);
        NewPrescriptionActivity_ form = Launcher.follow(list, NewPrescriptionActivity_.class);
        assertEquals("Product", text(form, R.id.tv_product_name));
        // The product row opens a NewPrescriptionDialog with two products. Tapping the second
        // closes the dialog and names Ibuprofen on the form.
        click(form, R.id.ll_prescription_product);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof NewPrescriptionDialog);
        AdapterView<?> options = dialog.findViewById(R.id.lv_prescription);
        assertEquals(2, options.getCount());
        tap(options, 1);
        assertFalse(dialog.isShowing());
        assertEquals("Ibuprofen", text(form, R.id.tv_product_name));
        // The duration row opens the same kind of dialog, and its first option reads "For 3 days".
        click(form, R.id.ll_prescription_duration);
        tap(((Dialog) ShadowDialog.getLatestDialog()).findViewById(R.id.lv_prescription), 0);
        assertEquals("For 3 days", text(form, R.id.tv_duration));
        // The second tab shows the same choice in the other language, Ibuprofeno.
        form.getActionBar().selectTab(form.getActionBar().getTabAt(1));
        assertEquals("Ibuprofeno", text(form, R.id.tv_product_name));
        shadowOf(form).clickMenuItem(R.id.action_done);
        assertTrue(form.isFinishing());

        // The list reloads the saved prescriptions on resume, so pausing and resuming shows the
        // new one without rebuilding the activity.
        listController.pause().resume();
        prescriptions = list.findViewById(R.id.lv_prescription);
        assertEquals(1, prescriptions.getCount());
        assertEquals("Ibuprofen", text(row(prescriptions, 0), R.id.tv_product_name));
        assertEquals("For 3 days", text(row(prescriptions, 0), R.id.tv_duration));
        // The list's second tab also renames the product, as the form's tab did.
        list.getActionBar().selectTab(list.getActionBar().getTabAt(1));
        prescriptions = list.findViewById(R.id.lv_prescription);
        assertEquals("Ibuprofeno", text(row(prescriptions, 0), R.id.tv_product_name));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(list).clickMenuItem(R.id.action_new);
        ActivityController<NewPrescriptionActivity_> secondController =
                Robolectric.buildActivity(NewPrescriptionActivity_.class, shadowOf(list).getNextStartedActivity()).setup();
        click(secondController.get(), R.id.ll_prescription_product);
        tap(((Dialog) ShadowDialog.getLatestDialog()).findViewById(R.id.lv_prescription), 0);
        // Recreating the form, as a configuration change does, keeps the product already picked.
        NewPrescriptionActivity_ second = secondController.recreate().get();
        assertEquals("El paracetamol", text(second, R.id.tv_product_name));
        shadowOf(second).clickMenuItem(R.id.action_done);
        Set<String> saved = new HashSet<String>();
        for (PrescriptionPreference prescription : list.getBasicApplication().loadPrescriptions()) {
            saved.add(prescription.format());
        }
        // format writes the product id first and the duration id last, with null in each field
        // that was not picked. So ibuprofen ends in dur-3d, and paracetamol has only its product.
        // A set is used because the load order is not asserted.
        assertEquals(Set.of("prod-ibuprofen,null,null,null,null,null,dur-3d",
                "prod-paracetamol,null,null,null,null,null,null"), saved);

        // An adapter built straight from the loaded list, with no tab chosen, names the products
        // as the second tab did: Ibuprofeno and El paracetamol.
        PrescriptionListAdapter plain = new PrescriptionListAdapter(list, list.getBasicApplication().loadPrescriptions());
        Set<String> products = new HashSet<String>();
        for (int i = 0; i < plain.getCount(); i++) {
            products.add(text(plain.getView(i, null, prescriptions), R.id.tv_product_name));
        }
        assertEquals(Set.of("Ibuprofeno", "El paracetamol"), products);
        // A dialog built with an explicit theme and a one-item list shows exactly that one option.
        NewPrescriptionDialog themed = new NewPrescriptionDialog(second, android.R.style.Theme_Dialog,
                new ArrayList<Reference>(List.of(new Reference("prod-ibuprofen"))));
        themed.show();
        assertEquals(1, ((AdapterView<?>) themed.findViewById(R.id.lv_prescription)).getCount());
    }
}
