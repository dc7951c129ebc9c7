/*
 * Stores user profile values, screen flags, the language choice, precedent menus and prescriptions
 * in four app-private SharedPreferences files, one for each kind of data. Each method opens its
 * file from the Context passed in, and every write is committed synchronously. Reads fall back to
 * defaults: an empty string for text, false for flags, and es_ES or en_GB for the languages. Each
 * prescription save adds an entry keyed by a millisecond timestamp, and getPrescriptions splits
 * the entries back into comma-separated fields.
 */
package com.gallaza.speaker;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.gallaza.speaker.model.history.BloodType;
import com.gallaza.speaker.model.history.PrecedentMenu;
import com.gallaza.speaker.model.lang.Language;
import com.gallaza.speaker.model.prescription.PrescriptionPreference;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PreferencesManager {

    private static final String TAG = PreferencesManager.class.getSimpleName();

    private static final String USER_PREFS = "UserPrefs";
    private static final String USER_NAME = "userName";
    private static final String WELCOME_SCREEN_SHOWN = "welcomeScreenShown";
    private static final String LOGIN_SCREEN_SHOWN = "loginShown";
    private static final String USER_AGE = "userAge";
    private static final String BLOOD_TYPE = "bloodType";
    private static final String SHOWED_ADVICE = "showedAdvice";

    private static final String PRECEDENTS_PREFS = "PrecedentsPrefs";
    private static final String PRESCRIPTION_PREFS = "PrescriptionsPrefs";

    private static final String LANGUAGE_PREFS = "LanguagePrefs";
    private static final String PATIENT = "patient";
    private static final String DOCTOR = "doctor";

    private static final String DEFAULT_PATIENT_LANG = "en_GB";
    private static final String DEFAULT_DOCTOR_LANG = "es_ES";

    public void saveUserName(Context ctx, String userName) {
        saveUserPreference(ctx, USER_NAME, userName);
    }

    public void saveWelcomeScreenShown(Context ctx) {
        saveUserPreference(ctx, WELCOME_SCREEN_SHOWN, true);
    }

    public void saveLoginScreenShown(Context ctx) {
        saveUserPreference(ctx, LOGIN_SCREEN_SHOWN, true);
    }

    public boolean isWelcomeScreenShown(Context ctx) {
        return getBooleanUserPreference(ctx, WELCOME_SCREEN_SHOWN);
    }

    public boolean isLoginScreenShown(Context ctx) {
        return getBooleanUserPreference(ctx, LOGIN_SCREEN_SHOWN);
    }

    public String getUserName(Context ctx) {
        return getUserPreference(ctx, USER_NAME);
    }

    public void saveUserAge(Context ctx, String userAge) {
        saveUserPreference(ctx, USER_AGE, userAge);
    }

    public String getUserAge(Context ctx) {
        return getUserPreference(ctx, USER_AGE);
    }

    public void saveBloodType(Context ctx, BloodType type) {
        // Stores only the BloodType's id, so getBloodType returns that id string, or an empty
        // string if it was never saved.
        saveUserPreference(ctx, BLOOD_TYPE, type.getId());
    }

    public void saveShowedAdvice(Context ctx) {
        saveUserPreference(ctx, SHOWED_ADVICE, true);
    }

    public boolean getShowedAdvice(Context ctx) {
        return getBooleanUserPreference(ctx, SHOWED_ADVICE);
    }

    public String getBloodType(Context ctx) {
        return getUserPreference(ctx, BLOOD_TYPE);
    }

    public void savePrecedent(Context ctx, PrecedentMenu menu) {
        // Each menu has its own key, and saving replaces that menu's
        // earlier entry.
        SharedPreferences settings = ctx.getSharedPreferences(PRECEDENTS_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        String content = menu.getCheckedReferencesAsString();
        Log.d(TAG, "savePrecedent: " + menu.getSharedPreferenceId() + " content: " + content);
        editor.putString(menu.getSharedPreferenceId(), content);
        editor.commit();
    }

    public PrecedentMenu getPrecedent(Context ctx, PrecedentMenu menu) {
        SharedPreferences settings = ctx.getSharedPreferences(PRECEDENTS_PREFS, Context.MODE_PRIVATE);
        String content = settings.getString(menu.getSharedPreferenceId(), null);
        // A missing entry leaves the passed menu untouched; a saved empty one leaves nothing
        // checked. The same instance is returned either way.
        if (content != null) {
            Log.d(TAG, "loadPrecedent: " + content);
            menu.initializeCheckedReferences(content);
        }

        return menu;
    }

    public void savePrescription(Context ctx, String prescription) {
        SharedPreferences settings = ctx.getSharedPreferences(PRESCRIPTION_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        Log.d(TAG, "savePrescription: " + prescription);
        // Each save adds a new entry and none is removed here. Two saves in the same millisecond
        // share a key, so the later one replaces the earlier.
        editor.putString(String.valueOf(System.currentTimeMillis()), prescription);
        editor.commit();
    }

    public List<PrescriptionPreference> getPrescriptions(Context ctx) {
        List<PrescriptionPreference> prescriptions = new ArrayList<PrescriptionPreference>();
        SharedPreferences settings = ctx.getSharedPreferences(PRESCRIPTION_PREFS, Context.MODE_PRIVATE);

        // getAll's map has no set order, so the returned list is not sorted by timestamp.
        Map<String, ?> prefs = settings.getAll();

        for (Map.Entry e : prefs.entrySet()) {
            PrescriptionPreference prescription = new PrescriptionPreference();
            prescription.setTimeStamp(e.getKey().toString());

            // A value of Aspirin,500mg,2,tablets,oral,8h,5d fills product, size, quantity, unit,
            // via, frequency and duration in that order. Fewer fields leave the rest unset, and
            // fields past the seventh are ignored. split drops trailing empty fields, and a comma
            // inside a field shifts every later one.
            String[] values = e.getValue().toString().split(",");

            for (int i = 0; i < values.length; i++) {
                switch (i) {
                    case 0: prescription.setProduct(values[i]);
                        break;
                    case 1: prescription.setSize(values[i]);
                        break;
                    case 2: prescription.setQuantity(values[i]);
                        break;
                    case 3: prescription.setUnit(values[i]);
                        break;
                    case 4: prescription.setVia(values[i]);
                        break;
                    case 5: prescription.setFrequency(values[i]);
                        break;
                    case 6: prescription.setDuration(values[i]);
                        break;
                }

            }
            prescriptions.add(prescription);
        }

        return prescriptions;
    }
    /**
     * Save the Languages to the shared preferences
     *
     * @param ctx App Context
     */
    public void saveLanguages(Context ctx, Language doctorLang, Language patientLang) {
        SharedPreferences settings = ctx.getSharedPreferences(LANGUAGE_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        // Both ids are written in a single commit, so the two stored values always come from the
        // same call.
        editor.putString(PATIENT, patientLang.getId());
        editor.putString(DOCTOR, doctorLang.getId());
        editor.commit();
    }

    public String getSavedDoctorLang(Context ctx) {
        SharedPreferences settings = ctx.getSharedPreferences(LANGUAGE_PREFS, Context.MODE_PRIVATE);
        // On first run, before saveLanguages has been called, the doctor defaults to es_ES and the
        // patient to en_GB.
        return settings.getString(DOCTOR, DEFAULT_DOCTOR_LANG);
    }

    public String getSavedPatientLang(Context ctx) {
        SharedPreferences settings = ctx.getSharedPreferences(LANGUAGE_PREFS, Context.MODE_PRIVATE);
        return settings.getString(PATIENT, DEFAULT_PATIENT_LANG);
    }

    public String getUserPreference(Context ctx, String key) {
        SharedPreferences settings = ctx.getSharedPreferences(USER_PREFS, Context.MODE_PRIVATE);
        // Unset keys give an empty string rather than null.
        return settings.getString(key, "");
    }

    public boolean getBooleanUserPreference(Context ctx, String key) {
        SharedPreferences settings = ctx.getSharedPreferences(USER_PREFS, Context.MODE_PRIVATE);
        return settings.getBoolean(key, false);
    }

    /**
     * Text and boolean values share the UserPrefs file. Reading a key with the other type's getter
     * throws ClassCastException, so each key is used with only one type.
     */
    private void saveUserPreference(Context ctx, String key, String value) {
        SharedPreferences settings = ctx.getSharedPreferences(USER_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        editor.commit();
    }

    private void saveUserPreference(Context ctx, String key, boolean value) {
        SharedPreferences settings = ctx.getSharedPreferences(USER_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }
}
