/*
 * Drives the tablet activity under sw600dp with RecordingMediaPlayer, reusing the text, row, tap
 * and asset helpers of PhoneScreensTest. start goes through Launcher, stores the activity in the
 * static tablet field and calls settle, which lets drawer animations finish by advancing the
 * looper clock and drawing frames. Tests settle after each step that opens or closes the drawer.
 * Audio checks compare the recorded clip with the wav asset of each phrase id, in the language of
 * the role that is not active.
 */
package com.talsarel.drspeaker;

import static com.talsarel.drspeaker.PhoneScreensTest.asset;
import static com.talsarel.drspeaker.PhoneScreensTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;

import com.gallaza.speaker.BasicApplication;
import com.gallaza.speaker.model.Role;
import com.gallaza.speaker.model.lang.Language;
import com.gallaza.speaker.model.scheme.SchemeElement;
import com.gallaza.speaker.model.scheme.Tree;
import com.talsarel.drspeaker.activity.tablet.TabletActivity_;
import com.talsarel.drspeaker.dialog.AdviceDialog;
import com.talsarel.drspeaker.dialog.tablet.ListElementDialog;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Each job of the tablet screen, which the launcher reaches on a sw600dp device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp", shadows = RecordingMediaPlayer.class)
public class TabletScreenTest {

    /**
     * Set by each start and read by settle, so settle always draws the window of the most recent
     * tablet screen.
     */
    private static TabletActivity_ tablet;

    /**
     * Lets the drawer animations run: Robolectric draws no frames, so each one is drawn here.
     */
    private static void settle() {
        View decor = tablet.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        // The hundred steps of 20 ms add up to two seconds of looper time. Each step draws the
        // decor view into an offscreen canvas, so animations that advance on draw get to finish.
        for (int frame = 0; frame < 100; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            decor.draw(canvas);
        }
    }

    private static TabletActivity_ start() throws Exception {
        tablet = Launcher.start(TabletActivity_.class);
        settle();
        return tablet;
    }

    private static DrawerLayout drawer(TabletActivity_ tablet) {
        return tablet.findViewById(R.id.drawer_layout);
    }

    @Test
    public void adviceShowsOnResumeUntilAcknowledged() throws Exception {
        TabletActivity_ tablet = start();
        Dialog advice = ShadowDialog.getLatestDialog();
        assertTrue(advice instanceof AdviceDialog);
        assertTrue(advice.isShowing());
        assertFalse(shadowOf(advice).isCancelable());

        // On the tablet as well, the link button saves the advice flag before OK is pressed.
        advice.findViewById(R.id.btn_open_link).performClick();
        Intent link = shadowOf(tablet).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://www.info.example", link.getDataString());
        assertTrue(tablet.getBasicApplication().isShowedAdvice());
        advice.findViewById(R.id.btn_ok).performClick();
        assertFalse(advice.isShowing());

        // A new start shows no new advice. It replaces the static field, while the local variable
        // still points to the first screen.
        start();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void sidebarListsTheRoleGridsAndChoosesTheActiveOne() throws Exception {
        TabletActivity_ tablet = start();
        ListView sidebar = tablet.findViewById(R.id.lv_sidebar);
        // In the doctor role, the sidebar lists two grids, with the first, Preguntas, subtitled in
        // English and checked.
        assertEquals(2, sidebar.getCount());
        View first = PhoneScreensTest.row(sidebar, 0);
        assertEquals("Preguntas", text(first, R.id.tv_menu_element_title));
        assertEquals("Questions", text(first, R.id.tv_menu_element_subtitle));
        assertTrue(((android.widget.ImageView) first.findViewById(R.id.iv_menu_element)).getDrawable() != null);
        assertEquals(0, sidebar.getCheckedItemPosition());

        // Home opens the drawer. While the drawer is open, a visible overlay over the content
        // closes it when clicked.
        shadowOf(tablet).clickMenuItem(android.R.id.home);
        settle();
        assertTrue(drawer(tablet).isDrawerOpen(Gravity.START));
        assertEquals(View.VISIBLE, tablet.findViewById(R.id.fake_content_fragment).getVisibility());
        tablet.findViewById(R.id.fake_content_fragment).performClick();
        settle();
        assertFalse(drawer(tablet).isDrawerOpen(Gravity.START));

        // Clicking the role button that is already active opens the drawer instead of switching.
        tablet.findViewById(R.id.btn_doctor_switch).performClick();
        settle();
        assertTrue(drawer(tablet).isDrawerOpen(Gravity.START));
        // Choosing the second grid makes doc_instructions the active grid, shows its title and
        // closes the drawer.
        PhoneScreensTest.tap(sidebar, 1);
        settle();
        assertEquals("doc_instructions", tablet.getBasicApplication().getActiveGridId());
        assertEquals("Instrucciones", text(tablet, R.id.tv_title_group));
        assertFalse(drawer(tablet).isDrawerOpen(Gravity.START));
    }

    @Test
    public void contentListsTheActiveGridAndPlaysItsSentences() throws Exception {
        TabletActivity_ tablet = start();
        assertEquals("Preguntas", text(tablet, R.id.tv_title_group));
        ExpandableListView list = tablet.findViewById(R.id.exp_list);
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));

        // Once group 0 is expanded, its header sits at flat position 0 and its first child at flat
        // position 1, which is the position clicked.
        list.expandGroup(0);
        View child = list.getExpandableListAdapter().getChildView(0, 0, false, null, list);
        RecordingMediaPlayer.played = null;
        list.performItemClick(child, 1, 0);

        // The doctor's phrase plays the patient-language clip and opens a ListElementDialog with
        // both sentences. Only the patient's audio icon is visible.
        assertArrayEquals(asset("data/kits/base/languages/en_GB/audio/doc-hello.wav"), RecordingMediaPlayer.played);
        Dialog detail = ShadowDialog.getLatestDialog();
        assertTrue(detail instanceof ListElementDialog);
        assertEquals("Hello, I am your doctor.", text(detail.getWindow().getDecorView(), R.id.tv_patient_sentence));
        assertEquals("Hola, soy su médico.", text(detail.getWindow().getDecorView(), R.id.tv_doctor_sentence));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.img_patient_audio).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.img_dr_audio).getVisibility());

        // Doctor rows must play en_GB clips. After the switch, patient rows must play es_ES clips.
        tapEachRowOfEachGridAndHearItsClip(tablet, "en_GB");
        tablet.findViewById(R.id.btn_patient_switch).performClick();
        tapEachRowOfEachGridAndHearItsClip(tablet, "es_ES");
    }

    /**
     * Opens each sidebar grid of the active role and taps each phrase row: groups without children
     * and the rows under the others. Each must play its own clip, in the other role's language.
     */
    @SuppressWarnings("unchecked")
    private static void tapEachRowOfEachGridAndHearItsClip(TabletActivity_ tablet, String audioLanguage) throws Exception {
        ListView sidebar = tablet.findViewById(R.id.lv_sidebar);
        ExpandableListView list = tablet.findViewById(R.id.exp_list);
        for (int grid = 0; grid < sidebar.getCount(); grid++) {
            PhoneScreensTest.tap(sidebar, grid);
            ExpandableListAdapter content = list.getExpandableListAdapter();
            for (int g = 0; g < content.getGroupCount(); g++) {
                // A group with no children is itself a phrase and is tapped. Any other group is
                // expanded so that its children get flat positions.
                if (content.getChildrenCount(g) == 0) {
                    tapAndHear(list, ExpandableListView.getPackedPositionForGroup(g),
                            (Tree<SchemeElement>) content.getGroup(g), audioLanguage);
                } else {
                    list.expandGroup(g);
                }
                // For a childless group, this loop runs zero times.
                for (int c = 0; c < content.getChildrenCount(g); c++) {
                    tapAndHear(list, ExpandableListView.getPackedPositionForChild(g, c),
                            (Tree<SchemeElement>) content.getChild(g, c), audioLanguage);
                }
                // A group ends up expanded only if it has children, so tapping a phrase group does
                // not leave it expanded.
                assertEquals(content.getChildrenCount(g) > 0, list.isGroupExpanded(g));
            }
        }
    }

    /** Taps the row at a packed position, which must play the clip of its element. */
    private static void tapAndHear(ExpandableListView list, long packedPosition, Tree<SchemeElement> element,
            String audioLanguage) throws Exception {
        // Turns the packed group and child position into the index of the list's flat adapter,
        // which counts each group header and the children of every expanded group above it.
        int flat = list.getFlatListPosition(packedPosition);
        RecordingMediaPlayer.played = null;
        list.performItemClick(list.getAdapter().getView(flat, null, list), flat, 0);
        // The clip path comes from the element's head id. For example, doc-hello in en_GB gives
        // data/kits/base/languages/en_GB/audio/doc-hello.wav. The id also serves as the assertion
        // message.
        String id = element.getHead().getId();
        assertArrayEquals(id, asset("data/kits/base/languages/" + audioLanguage + "/audio/" + id + ".wav"),
                RecordingMediaPlayer.played);
    }

    @Test
    public void roleButtonsAndLanguageSpinnersSwitchRoleAndLanguages() throws Exception {
        TabletActivity_ tablet = start();
        BasicApplication app = tablet.getBasicApplication();
        View doctor = tablet.findViewById(R.id.btn_doctor_switch);
        View patient = tablet.findViewById(R.id.btn_patient_switch);
        assertTrue(doctor.isSelected());

        // The patient switch selects itself, deselects the doctor button, and reloads the role
        // label, the sidebar and the content in the patient's grids.
        patient.performClick();
        settle();
        assertEquals(Role.PATIENT, app.getActiveRole());
        assertTrue(patient.isSelected());
        assertFalse(doctor.isSelected());
        assertEquals("Patient", text(tablet, R.id.tv_role));
        assertEquals("Needs", text(PhoneScreensTest.row(tablet.findViewById(R.id.lv_sidebar), 0), R.id.tv_menu_element_title));
        assertEquals("Needs", text(tablet, R.id.tv_title_group));

        Spinner doctorLanguages = tablet.findViewById(R.id.sp_doctor_language);
        assertEquals(3, doctorLanguages.getCount());
        assertEquals("es_ES", ((Language) doctorLanguages.getSelectedItem()).getId());
        for (int i = 0; i < doctorLanguages.getCount(); i++) {
            if (((Language) doctorLanguages.getItemAtPosition(i)).getId().equals("fr_FR")) {
                doctorLanguages.setSelection(i);
            }
        }
        // Settling lets the spinner's selection callback run before the checks.
        settle();

        assertEquals("fr_FR", app.getDoctorLanguage().getId());
        // The new doctor language is stored under the "doctor" key of "LanguagePrefs", as well as
        // in the application.
        assertEquals("fr_FR", app.getSharedPreferences("LanguagePrefs", 0).getString("doctor", null));
        // Changing the doctor's language makes the doctor the active role again, even though the
        // patient was chosen before, and the content is reloaded in French.
        assertEquals(Role.DOCTOR, app.getActiveRole());
        assertTrue(doctor.isSelected());
        assertEquals("Doctor", text(tablet, R.id.tv_role));
        assertEquals("Questions à poser", text(tablet, R.id.tv_title_group));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void searchBoxFiltersTheListAndClearingRestoresTheGrid() throws Exception {
        TabletActivity_ tablet = start();
        MenuItem search = shadowOf(tablet).getOptionsMenu().findItem(R.id.search);
        // Expanding the action view by hand gives access to the search box that is inside it.
        search.expandActionView();
        EditText box = search.getActionView().findViewById(R.id.edt_search_query);
        ExpandableListView list = tablet.findViewById(R.id.exp_list);

        // Typing filters the content groups down to the matching phrases, compared here by head
        // id.
        box.setText("fiebre");
        Set<String> found = new HashSet<String>();
        for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
            found.add(((Tree<SchemeElement>) list.getExpandableListAdapter().getGroup(i)).getHead().getId());
        }
        assertEquals(Set.of("doc-fever-since", "doc-fever-high"), found);

        // Clearing the box restores the active grid, with its title and its two groups.
        box.setText("");
        assertEquals("Preguntas", text(tablet, R.id.tv_title_group));
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
    }
}
