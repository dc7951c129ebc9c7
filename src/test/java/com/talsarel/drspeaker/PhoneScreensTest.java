package com.talsarel.drspeaker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.gallaza.speaker.model.Role;
import com.gallaza.speaker.model.lang.Language;
import com.talsarel.drspeaker.activity.phone.DisplayGridActivity_;
import com.talsarel.drspeaker.activity.phone.DisplayListActivity_;
import com.talsarel.drspeaker.activity.phone.RoleSelectionActivity_;
import com.talsarel.drspeaker.dialog.AdviceDialog;
import com.talsarel.drspeaker.dialog.phone.LanguageSelectionDialog;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Each phone job, from the role selection screen that the launcher reaches.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingMediaPlayer.class)
public class PhoneScreensTest {

    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static View row(AdapterView<?> list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    static void tap(AdapterView<?> list, int position) {
        list.performItemClick(row(list, position), position, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static byte[] asset(String path) throws Exception {
        return Files.readAllBytes(Paths.get("src/main/assets", path));
    }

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
        Launcher.start(RoleSelectionActivity_.class);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void adviceLinkIsSavedAndOpensTheInfoPage() throws Exception {
        RoleSelectionActivity_ main = Launcher.start(RoleSelectionActivity_.class);

        ShadowDialog.getLatestDialog().findViewById(R.id.btn_open_link).performClick();

        Intent link = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://www.info.example", link.getDataString());
        assertTrue(main.getBasicApplication().isShowedAdvice());
    }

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

        for (int i = 0; i < patient.getCount(); i++) {
            if (((Language) patient.getItemAtPosition(i)).getId().equals("fr_FR")) {
                patient.setSelection(i);
            }
        }
        dialog.findViewById(R.id.btn_change_language).performClick();

        assertFalse(dialog.isShowing());
        assertEquals("fr_FR", main.getBasicApplication().getPatientLanguage().getId());
        assertEquals("French", text(main, R.id.tv_patient_language));
        assertEquals("French - Spanish", text(main, R.id.tv_languages));
        RoleSelectionActivity_ next = Launcher.start(RoleSelectionActivity_.class);
        assertEquals("French", text(next, R.id.tv_patient_language));
    }

    @Test
    public void rolePhrasesOpenGridsListsAndPlayTheOtherLanguage() throws Exception {
        RoleSelectionActivity_ main = Launcher.start(RoleSelectionActivity_.class);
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
        assertTrue(((ImageView) row(cells, 0).findViewById(R.id.img_grid_element)).getDrawable() != null);

        tap(cells, 0);
        DisplayGridActivity_ nested = Launcher.follow(grid, DisplayGridActivity_.class);
        assertEquals("Preguntas", text(nested, R.id.tv_section_title));
        tap(nested.findViewById(R.id.gv_grid), 0);
        DisplayListActivity_ list = Launcher.follow(nested, DisplayListActivity_.class);
        AdapterView<?> rows = list.findViewById(R.id.lv_list);
        assertEquals(2, rows.getCount());
        assertEquals("Hola, soy su médico.", text(row(rows, 0), R.id.tv_first_sentence));
        assertEquals("Hello, I am your doctor.", text(row(rows, 0), R.id.tv_second_sentence));

        RecordingMediaPlayer.played = null;
        tap(rows, 0);
        assertArrayEquals(asset("data/kits/base/languages/en_GB/audio/doc-hello.wav"), RecordingMediaPlayer.played);
        list.getBasicApplication().playSentence("doc-greetings");
        assertEquals("Audio not found", ShadowToast.getTextOfLatestToast());

        shadowOf(list).clickMenuItem(android.R.id.home);
        assertTrue(list.isFinishing());
    }
}
