/*
 * Checks which screen the launcher reaches on a phone and on a sw600dp tablet, and that both show
 * the default languages: Spanish for the doctor and English for the patient. On the phone, the
 * languages are plain labels. On the tablet, they are read from each spinner's displayed row.
 */
package com.talsarel.drspeaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.talsarel.drspeaker.activity.phone.RoleSelectionActivity_;
import com.talsarel.drspeaker.activity.tablet.TabletActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void phoneStartsAtRoleSelectionWithBothLanguages() throws Exception {
        RoleSelectionActivity_ main = Launcher.start(RoleSelectionActivity_.class);
        // The splash finishes itself once it has started the role screen.
        assertTrue(Launcher.splash.isFinishing());

        assertEquals("Spanish", ((TextView) main.findViewById(R.id.tv_doctor_language)).getText().toString());
        assertEquals("English", ((TextView) main.findViewById(R.id.tv_patient_language)).getText().toString());
        assertEquals("English - Spanish", ((TextView) main.findViewById(R.id.tv_languages)).getText().toString());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletStartsAtTabletScreen() throws Exception {
        TabletActivity_ main = Launcher.start(TabletActivity_.class);

        assertEquals("Spanish", selectedText(main.findViewById(R.id.sp_doctor_language)));
        assertEquals("English", selectedText(main.findViewById(R.id.sp_patient_language)));
    }

    /**
     * Reads the title from the spinner's selected row view rather than its selected item, so the
     * test checks what is actually displayed.
     */
    private static String selectedText(View spinner) {
        TextView title = ((Spinner) spinner).getSelectedView().findViewById(R.id.tv_title);
        return title.getText().toString();
    }
}
