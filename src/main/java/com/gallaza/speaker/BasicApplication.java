/*
 * Holds the app-wide state of the speaker screens: the active kit, the doctor and patient
 * languages, the active role and grid, and one audio player. Settings are saved through
 * PreferencesManager. Most methods assume initializeKitManager has run first. That method creates
 * the player and builds a KitManager, either from a zip expansion archive or from the APK's own
 * assets. It then loads the base kit and the saved languages, and makes the doctor the active
 * role. After that, search, setActiveRole, the playSentence overloads and initializePrescription
 * read the shared kitManager, contents and language fields. The isExpansion flag decides, on each
 * read, whether data comes from the archive or from assets.
 */
package com.gallaza.speaker;

import android.app.Application;
import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.StateListDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.gallaza.speaker.helper.ExpansionHelper;
import com.gallaza.speaker.manager.KitManager;
import com.gallaza.speaker.model.Role;
import com.gallaza.speaker.model.history.BloodType;
import com.gallaza.speaker.model.history.PrecedentMenu;
import com.gallaza.speaker.model.kit.AvailableKits;
import com.gallaza.speaker.model.lang.Language;
import com.gallaza.speaker.model.lang.Languages;
import com.gallaza.speaker.model.lang.Sentence;
import com.gallaza.speaker.model.prescription.Prescription;
import com.gallaza.speaker.model.prescription.PrescriptionPreference;
import com.gallaza.speaker.model.scheme.RootSchemeElement;
import com.gallaza.speaker.model.scheme.Scheme;
import com.gallaza.speaker.model.scheme.SchemeElement;
import com.gallaza.speaker.model.scheme.Tree;
import com.gallaza.speaker.parser.PrescriptionParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class BasicApplication extends Application {

    private static final String TAG = "BasicApplication";
    private static final String PRESCRIPTION_FILE = "data/prescription.xml";
    private Language doctorLang;
    private Language patientLang;
    private KitManager kitManager;
    private MediaPlayer player;
    private Role activeRole;
    private String activeGridId;
    private PreferencesManager preferences;
    /**
     * Defaults to true, so kit data, prescriptions and audio are read from the zip archive unless
     * setExpansion(false) is called first.
     */
    private boolean isExpansion = true;

    // check APK expansion file in external storage
    public boolean mExistExpansionFile;
    /**
     * Stays null when no archive exists or opening it throws; reads through it in
     * initializePrescription and playSentence then throw and are handled by their catch blocks.
     */
    ZipResourceFile contents;

    @Override
    public void onCreate() {
        super.onCreate();
        preferences = new PreferencesManager();
    }

    /**
     * Check if the KitManager is initialized
     */
    public boolean isInitialized() {
        return kitManager != null;
    }

    /**
     * Check Expansion file presence and open it if it exists.
     */
    public void initializeExpansionFile(int versionCode) {
        // Only opens the archive and builds no KitManager; initializeKitManager repeats this check
        // and opens a new ZipResourceFile of its own.
        mExistExpansionFile = ExpansionHelper.checkIfExpansionFileExist(versionCode);
        if (mExistExpansionFile) {
            // The archive path is the external storage root joined with the relative path that
            // ExpansionHelper gives for this version code.
            String mainExpansionFileName = Environment.getExternalStorageDirectory().getAbsolutePath();
            try {
                contents = new ZipResourceFile(mainExpansionFileName + ExpansionHelper.getExpansionPath(versionCode));
            } catch (Exception e) {
                Log.e(TAG, "Error while reading expansion file ", e);
            }
        }
    }

    /**
     * Initialize the KitManager.
     *
     * @param schemaGridId Grid id for schema navigation
     */
    public void initializeKitManager(String schemaGridId, int versionCode, String doctorRootId, String patientRootId) {
        // A new MediaPlayer is created on each call and replaces the earlier one; every
        // playSentence call reuses this single player.
        player = new MediaPlayer();

        Log.d(TAG, "initializeKitManager schemaGridId: " + schemaGridId + " doctorRootId: " + doctorRootId + " patientRootId: " + patientRootId);

        if(isExpansion()) {
            ExpansionHelper.initialize(getApplicationContext());
            // check if APK expansion file exists
            mExistExpansionFile = ExpansionHelper.checkIfExpansionFileExist(versionCode);
            if (mExistExpansionFile) {
                // Open the expansion file
                String mainExpansionFileName = Environment.getExternalStorageDirectory().getAbsolutePath();
                try {
                    contents = new ZipResourceFile(mainExpansionFileName + ExpansionHelper.getExpansionPath(versionCode));
                } catch (Exception e) {
                    Log.e(TAG, "Error while reading expansion file ", e);
                }
                kitManager = new KitManager(contents);
            } else {
                Log.e(TAG, "Expansion files doesn't exist");
                // With no archive, kitManager stays null, so isInitialized returns false and the
                // kit, language and role setup below is skipped.
                kitManager = null;
            }
        } else {
            // Without expansion, the KitManager is built from this Application context instead of
            // from an archive.
            kitManager = new KitManager(this);
        }

        if (kitManager != null) {
            kitManager.initialize();
            Log.d(TAG, "Initializing base kit");
            kitManager.initializeKit(AvailableKits.BASE.getId(), doctorRootId, patientRootId);
            Log.d(TAG, "Loading default languages");
            // Saved ids fall back to es_ES for the doctor and en_GB for the patient on first run,
            // and loadLanguages writes the loaded ids back.
            loadLanguages(getSavedDoctorLang(), getSavedPatientLang());
            // The session always starts with the doctor as the active role, on the first grid
            // under schemaGridId.
            setActiveRole(Role.DOCTOR, schemaGridId);
        }
    }

    /**
     * Check if the active role is PATIENT.
     * 
     * @return true if patient is the active role.
     */
    public boolean isPatientActiveRole() {
        return activeRole == Role.PATIENT;
    }

    /**
     * Check if the active role is DOCTOR.
     * 
     * @return true if doctor is the active role.
     */
    public boolean isDoctorActiveRole() {
        return activeRole == Role.DOCTOR;
    }

    /**
     * Reads data/prescription.xml from the archive or from assets, depending on the flag. Any
     * failure, including a null archive, is logged and returns null, so callers must handle null.
     */
    public Prescription initializePrescription() {
        InputStream in;
        try {
            if(isExpansion()){
                in = contents.getInputStream(PRESCRIPTION_FILE);
            } else {
                in = this.getAssets().open(PRESCRIPTION_FILE);
            }

            return PrescriptionParser.parse(in);
        } catch (Exception e) {
            Log.e(TAG, "Error while parsing prescriptions", e);
            return null;
        }
    }

    /**
     * Does nothing until kitManager exists. Clears the languages held so far, asks kitManager to
     * initialize both ids, and then fetches their Language objects. If both roles use the same id,
     * initializeLanguage is called twice. The chosen ids are then persisted.
     */
    public void loadLanguages(String doctorLanguageId, String patientLanguageId) {
        if (isInitialized()) {
            if (doctorLang != null) {
                doctorLang.clear();
            }

            if (patientLang != null) {
                patientLang.clear();
            }

            Log.d(TAG, "loading languages doctor " + doctorLanguageId + " patient: " + patientLanguageId);
            kitManager.initializeLanguage(doctorLanguageId);
            kitManager.initializeLanguage(patientLanguageId);
            doctorLang = kitManager.getLanguage(doctorLanguageId);
            patientLang = kitManager.getLanguage(patientLanguageId);

            Log.d(TAG,"Doctor lang is: "+doctorLang.getId()+ " patient lang is: "+patientLang.getId());

            // Save current language
            saveLanguages();
        }
    }

    /**
     * Loads answers for both currently defined languages
     */
    public void loadAnswers() {
        // Needs both languages loaded first; it dereferences them without a null check.
        kitManager.initializeAnswers(this.getDoctorLanguage().getId());
        kitManager.initializeAnswers(this.getPatientLanguage().getId());
    }


    /**
     * Searches the active role's language for element ids that match the term. It keeps only ids
     * that resolve to ITEM elements in the active kit's scheme, and adds them as leaves under a
     * fresh root. For example, if ids a and b match and only a is an ITEM, the tree has one leaf.
     * When the languages are unset or nothing matches, only the bare root comes back.
     */
    public Tree<SchemeElement> search(String term) {
        Log.d(TAG,"Searching "+term);
        SchemeElement head = new RootSchemeElement();
        Tree<SchemeElement> tree = new Tree<SchemeElement>(head);
        List<String> elements = new ArrayList<String>();

        if (doctorLang != null && patientLang != null) {
            // Any role other than DOCTOR searches the patient language.
            switch (this.activeRole) {
                case DOCTOR:
                    elements = doctorLang.search(term);
                    break;
                default:
                    elements = patientLang.search(term);
                    break;
            }
        }

        if (this.getKitManager() != null) {
            Scheme scheme = this.getKitManager().getActiveKit().getScheme();

            for (String id : elements) {
                Tree<SchemeElement> schemeElem = scheme.findSubTree(id);

                /* Only ITEM elements of the Scheme are added to the result */
                if (schemeElem != null) {
                    if (schemeElem.getHead() != null && schemeElem.getHead().getType() == SchemeElement.SchemeElementType.ITEM) {
                        tree.addLeaf(schemeElem.getHead());
                    }
                }
            }
        }


        return tree;
    }

    public Languages getLanguages() {
        // Returns null before initialization.
        return kitManager != null ? kitManager.getActiveKit().getLanguages() : null;
    }

    public Language getAudioLanguage() {
        // Audio is played in the other party's language: with the doctor active, the patient
        // language is used; otherwise the doctor language.
        return getActiveRole() == Role.DOCTOR ? getPatientLanguage() : getDoctorLanguage();
    }

    public KitManager getKitManager() {
        return this.kitManager;
    }

    public Role getActiveRole() {
        return activeRole;
    }

    /**
     * Needs a non-null kitManager and a schemaGridId that is present in the scheme; otherwise the
     * lookups below throw. The grid is resolved from the head's alternate id rather than from
     * schemaGridId itself.
     */
    public void setActiveRole(Role newActiveRole, String schemaGridId) {
        Tree<SchemeElement> t;
        Scheme scheme = this.getKitManager().getActiveKit().getScheme();
        t = scheme.findSubTree(schemaGridId);
        this.activeRole = newActiveRole;
        setActiveGridId(getFirstChildId(t.getHead().getAlternateId()));
    }


    /**
     * Returns an empty string when kitManager is null or no subtree has this alternate id. If the
     * subtree has no children, iterator().next() throws NoSuchElementException.
     */
    private String getFirstChildId(String schemaGridId) {
        String s = "";
        if(kitManager != null){
            Scheme scheme = kitManager.getActiveKit().getScheme();
            Tree<SchemeElement> t = scheme.findSubTreeByAlternateId(schemaGridId);
            if(t != null){
                s = t.getSubTrees().iterator().next().getHead().getAlternateId();
            }
        }
        return s;
    }

    public Language getActiveRoleLanguage() {
        return getActiveRole() == Role.DOCTOR ? doctorLang : patientLang;
    }

    /**
     * Uses the same role split as search: DOCTOR gives the doctor id, and any other role gives the
     * patient id.
     */
    public String getActiveLanguageId() {
        String id;
        switch (this.activeRole) {
            case DOCTOR:
                id = doctorLang.getId();
                break;
            default:
                id = patientLang.getId();
                break;
        }
        return id;
    }

    public Language getDoctorLanguage() {
        return doctorLang;
    }

    public Language getPatientLanguage() {
        return patientLang;
    }

    /**
     * Return the patient Sentence matching the Id given as parameter
     *
     * @param sentenceId
     * @return The matching Sentence
     */
    public Sentence getPatientSentence(String sentenceId) {
        return getPatientLanguage().getSentence(sentenceId);
    }

    public Sentence getDoctorSentence(String sentenceId) {
        return getDoctorLanguage().getSentence(sentenceId);
    }

    public String getActiveGridId() {
        return activeGridId;
    }

    public void setActiveGridId(String gridId) {
        this.activeGridId = gridId;
    }

    /**
     * @param iconId - the icon Id (without the 'icon' prefix and without a suffix)
     *               e.g. parents_left
     * @return the StateListDrawable with the Active and Normal state variants of the Icon.
     */
    public StateListDrawable getSelectors(String iconId) {
        // For iconId parents_left, the pressed state uses icon_parents_left_over and the default
        // state uses icon_parents_left. The empty state set matches every state, and
        // StateListDrawable takes the first match, so that state must be added last.
        StateListDrawable states = new StateListDrawable();

        /* Add the Pressed State drawable */
        states.addState(new int[] { android.R.attr.state_pressed },
                getResources().getDrawable(getResId(iconId + "_over")));
        /* Add the default state drawable */
        states.addState(new int[] {},
                getResources().getDrawable(getResId(iconId)));
        return states;
    }


    public int getResId(String iconId){
        // getIdentifier returns 0 for an unknown name, and getDrawable(0) then throws
        // Resources.NotFoundException.
        return getResources().getIdentifier("icon_" + iconId, "drawable", getPackageName());
    }


    /**
     * These wrappers pass this Application as the Context, so PreferencesManager always reads and
     * writes the same app-private files.
     */
    public void savePrecedent(PrecedentMenu menu){
        preferences.savePrecedent(this, menu);
    }

    public void saveUserName(String userName) {
        preferences.saveUserName(this, userName);
    }

    public void saveWelcomeScreenShown() {
        preferences.saveWelcomeScreenShown(this);
    }

    public void saveLoginScreenShown() {
        preferences.saveLoginScreenShown(this);
    }

    public boolean isWelcomeScreenShown() {
        return preferences.isWelcomeScreenShown(this);
    }

    public boolean isLoginScreenShown() {
        return preferences.isLoginScreenShown(this);
    }

    public String getUserName() {
        return preferences.getUserName(this);
    }

    public void saveUserAge(String userAge) {
        preferences.saveUserAge(this, userAge);
    }

    public String getUserAge() {
        return preferences.getUserAge(this);
    }

    public void saveBloodType(BloodType type) {
        preferences.saveBloodType(this, type);
    }

    public String loadBloodType() {
        return preferences.getBloodType(this);
    }

    public PrecedentMenu loadPrecedent(PrecedentMenu menu) {
        return preferences.getPrecedent(this, menu);
    }

    /**
     * @param prescription - serialized prescription
     */
    public void savePrescription(String prescription){
        preferences.savePrescription(this, prescription);
    }

    /**
     * @return List of unserialized prescriptions
     */
    public List<PrescriptionPreference> loadPrescriptions(){
        return preferences.getPrescriptions(this);
    }

    /**
     * Looks up the sentence in the audio language, which is the other party's language, and plays
     * it from there.
     */
    public void playSentence(String sentenceId) {
        Language language = getAudioLanguage();
        Sentence sentence = language.getSentence(sentenceId);
        playSentence(sentence, language);
    }

    private void saveLanguages() {
        preferences.saveLanguages(this, this.doctorLang, this.patientLang);
    }

    private String getSavedDoctorLang(){
        return preferences.getSavedDoctorLang(this);
    }

    public boolean isShowedAdvice() {
        return preferences.getShowedAdvice(this);
    }

    public void saveShowedAdvice() {
        preferences.saveShowedAdvice(this);
    }

    private String getSavedPatientLang(){
        return  preferences.getSavedPatientLang(this);
    }

    /**
     * With the patient active, plays in the doctor language; any other role plays in the patient
     * language.
     */
    public void playSentence(Sentence sentence) {
        if (this.isPatientActiveRole())
            playSentence(sentence, getDoctorLanguage());
        else
            playSentence(sentence, getPatientLanguage());
    }

    /**
     * Plays in the active party's own language: the doctor language when the doctor is active,
     * otherwise the patient language.
     */
    public void playOppositeSentence(Sentence sentence) {
        if (this.isDoctorActiveRole())
            playSentence(sentence, getDoctorLanguage());
        else
            playSentence(sentence, getPatientLanguage());
    }

    /**
     * Takes the language's audio directory from kitManager, appends the sentence's audio file
     * name, and opens a descriptor from the archive or from assets. It then plays the file through
     * the shared player. A null sentence, a missing audio name, a null descriptor or any I/O error
     * all reach the catch block, which logs and shows an Audio not found toast.
     */
    public void playSentence(Sentence sentence, Language language) {
        try {
            String dir = getKitManager().getAssetsAudioDir(language);

            if (sentence != null && sentence.getAudio() != null) {
                String audio = sentence.getAudio();
                AssetFileDescriptor afd;
                if(isExpansion()) {
                    afd = contents.getAssetFileDescriptor(dir + audio);
                } else {
                    afd = getAssets().openFd(dir + audio);
                }
                if (afd != null) {
                    // The player may still hold or play the previous sentence. setDataSource is
                    // only valid in the idle state, which reset restores.
                    player.reset();
                    player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                    // The descriptor can be closed once setDataSource returns, because the player
                    // keeps its own reference to the file.
                    afd.close();
                    // prepare is synchronous and blocks the calling thread until the clip is
                    // ready.
                    player.prepare();
                    player.start();
                } else
                    throw new Exception();
            } else
                throw new Exception();
        } catch (Exception e) {
            Log.w(TAG, "Error while playing sentence");
            Toast.makeText(getBaseContext(), "Audio not found", Toast.LENGTH_SHORT).show();
        }

    }

    public boolean isExpansion() {
        return isExpansion;
    }

    /**
     * Set this before initializeKitManager to choose how the kit is built; later changes only
     * switch where prescriptions and audio are read from.
     */
    public void setExpansion(boolean expansion) {
        isExpansion = expansion;
    }
}
