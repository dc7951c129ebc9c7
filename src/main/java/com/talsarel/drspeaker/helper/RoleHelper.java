/*
 * Maps a Role to a per-role grid identifier string and an Android string resource ID, covering
 * patients and doctors.
 */
package com.talsarel.drspeaker.helper;

import com.gallaza.speaker.model.Role;
import com.talsarel.drspeaker.R;

public class RoleHelper {
    /**
     * Gets the schema grid ID based on the current role.
     *
     * @return the schema grid ID.
     */
    public static String getSchemaGridId(Role role) {
        // Stays null for roles other than PATIENT or DOCTOR; a null role makes the switch throw
        // NullPointerException.
        String schemaGridId = null;
        switch (role) {
            case PATIENT:
                schemaGridId = "iphone-paciente";
                break;
            case DOCTOR:
                schemaGridId = "Iph-Strings-Doctor";
                break;
            default:
                break;
        }
        return schemaGridId;
    }

    public static int getTextResId(Role role) {
        // Zero is returned for unmapped roles, so check it before using it as a resource ID.
        int textResId = 0;
        switch (role) {
            case PATIENT:
                textResId = R.string.i18n_iphone_paciente;
                break;
            case DOCTOR:
                textResId = R.string.i18n_Iph_Strings_Doctor;
                break;
            default:
                break;
        }
        return textResId;
    }
}
