/*
 * Main tablet screen with doctor and patient language spinners, two role buttons, a title with an
 * icon, and an expandable list of the scheme subtree for the active grid id. initialize wires
 * these up once views are bound and languages are loaded; after that, refresh rebuilds only the
 * list. Picking a spinner item makes that spinner's role active, reloads both languages through
 * the application and refreshes the activity. The role buttons switch role and open the sidebar.
 * Tapping a row with no children plays its sentence and opens a dialog, and search swaps the list
 * root for the application's search result.
 */
package com.talsarel.drspeaker.fragment.tablet;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.gallaza.speaker.BasicApplication;
import com.gallaza.speaker.activity.BasicActivity;
import com.gallaza.speaker.manager.KitManager;
import com.gallaza.speaker.model.Role;
import com.gallaza.speaker.model.lang.Language;
import com.gallaza.speaker.model.lang.Languages;
import com.gallaza.speaker.model.lang.Sentence;
import com.gallaza.speaker.model.scheme.SchemeElement;
import com.gallaza.speaker.model.scheme.Tree;
import com.talsarel.drspeaker.R;
import com.talsarel.drspeaker.activity.tablet.TabletActivity;
import com.talsarel.drspeaker.adapter.TabletLanguageSpinnerAdapter;
import com.talsarel.drspeaker.adapter.TabletListAdapter;
import com.talsarel.drspeaker.dialog.tablet.ListElementDialog;
import com.talsarel.drspeaker.helper.RoleHelper;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.tablet_content_fragment)
public class TabletContentFragment extends BasicTabletFragment {
    /**
     * This fragment's list; search updates the list that this fragment built most recently.
     */
    private TabletListAdapter adapter;
    @ViewById(R.id.btn_doctor_switch)
    ImageButton btnDoctor;
    @ViewById(R.id.iv_title_group)
    ImageView groupIcon;
    @ViewById(R.id.btn_patient_switch)
    ImageButton btnPatient;
    @ViewById(R.id.exp_list)
    ExpandableListView list;
    @ViewById(R.id.sp_doctor_language)
    Spinner spDoctorLang;
    @ViewById(R.id.sp_patient_language)
    Spinner spPatientLang;
    @ViewById(R.id.tv_title_group)
    TextView groupTitle;

    private TabletLanguageSpinnerAdapter spDoctorAdapter;
    private TabletLanguageSpinnerAdapter spPatientAdapter;

    /**
     * Android fires onItemSelected once when an adapter and selection are first set. Each flag
     * swallows that first callback, so only later user choices change role or language.
     */
    private boolean spDoctorInitialized = false;
    private boolean spPatientInitialized = false;

    /**
     * Gates refresh; it is set even when languages were null, so a later refresh still builds the
     * list.
     */
    private boolean initialized = false;

    @Override
    public void onStop() {
        super.onStop();
    }

    @AfterViews
    public void initialize() {
        BasicActivity ctx = getTabletActivity();
        Languages langs = getBasicApplication().getLanguages();

        // With no languages loaded, no spinner, button or list is set up, and the screen stays
        // empty until a refresh.
        if (langs != null) {
            // The doctor spinner goes first because it retitles and sorts the shared langs in
            // place. The patient spinner, built next from the same object, then sees the same
            // sorted order.
            initializeDoctorSpinner(ctx, langs);

            initializePatientSpinner(ctx, langs);

            initializeRoleButtons(langs);

            initializeExpandableList(ctx);
        }

        initialized = true;
    }

    private void initializeRoleButtons(Languages langs) {
        Role activeRole = getBasicApplication().getActiveRole();
        // The sidebar label is taken from the role's string resource, so it matches the
        // highlighted button.
        getTabletActivity().setSideBarRoleLabel(getResources().getString(RoleHelper.getTextResId(activeRole)));
        btnDoctor.setSelected(activeRole == Role.DOCTOR);
        btnPatient.setSelected(activeRole == Role.PATIENT);
    }

    private void initializePatientSpinner(BasicActivity ctx, Languages langs) {
        spPatientAdapter = new TabletLanguageSpinnerAdapter(ctx, langs, Role.PATIENT);
        spPatientLang.setAdapter(spPatientAdapter);

        Language patientLang = getBasicApplication().getPatientLanguage();
        // The position is looked up by id in the already sorted list, so it matches the adapter's
        // row order.
        int patientLangPosition = langs.getItemPosition(patientLang.getId());
        spPatientLang.setSelection(patientLangPosition);

        spPatientLang.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (spPatientInitialized) {
                    TabletActivity ctx = getTabletActivity();
                    BasicApplication app = getBasicApplication();
                    Log.d(TAG, "spPatientLanguage selected " + position);
                    // Choosing a patient language also makes PATIENT the active role and points
                    // the grid at that role's root grid.
                    app.setActiveRole(Role.PATIENT, RoleHelper.getSchemaGridId(Role.PATIENT));
                    ctx.setSideBarRoleLabel(getResources().getString(RoleHelper.getTextResId(Role.PATIENT)));
                    String patientLangId = spPatientAdapter.getItem(position).getId();
                    // Only the patient side changes; the doctor language id is reused as it
                    // stands.
                    String doctorLangId = getBasicApplication().getDoctorLanguage().getId();

                    btnDoctor.setSelected(false);
                    btnPatient.setSelected(true);

                    // Both ids go in together because loadLanguages takes the pair.
                    app.loadLanguages(doctorLangId, patientLangId);
                    Log.d(TAG, "Patient spinner selected");
                    // An activity-wide refresh is needed because the role and both languages
                    // changed together.
                    ctx.refresh();
                } else {
                    spPatientInitialized = true;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }

        });
    }

    private void initializeDoctorSpinner(BasicActivity ctx, Languages langs) {

        // Iterates every index from 0 to size-1; with an empty list the loop and the sort do no
        // harm.
        for (int i = 0; i <= langs.size() - 1; i++) {
            Language language = langs.get(i);

            // Titles are replaced by localized text from the resource named "i18n_" plus the
            // id, e.g. "en" reads "i18n_en". The id never changes, so a second pass gives the same
            // titles.
            String description = ctx.getStringByResourceName("i18n_" + language.getId());

            language.setTitle(description);
        }
        // Sorting happens after retitling, so any ordering based on titles sees the localized
        // text.
        langs.sort();

        spDoctorAdapter = new TabletLanguageSpinnerAdapter(ctx, langs, Role.DOCTOR);
        spDoctorLang.setAdapter(spDoctorAdapter);

        Language doctorLang = getBasicApplication().getDoctorLanguage();
        int doctorLangPosition = langs.getItemPosition(doctorLang.getId());
        spDoctorLang.setSelection(doctorLangPosition);

        spDoctorLang.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (spDoctorInitialized) {
                    TabletActivity ctx = getTabletActivity();
                    BasicApplication app = getBasicApplication();
                    Log.d(TAG, "spDoctorLanguage selected " + position);
                    // Mirrors the patient listener: a doctor language choice makes DOCTOR the
                    // active role with its root grid.
                    getBasicApplication().setActiveRole(Role.DOCTOR, RoleHelper.getSchemaGridId(Role.DOCTOR));
                    ctx.setSideBarRoleLabel(getResources().getString(RoleHelper.getTextResId(Role.DOCTOR)));

                    // The patient language is kept and only the doctor side takes the new
                    // selection.
                    String patientLangId = app.getPatientLanguage().getId();

                    String doctorLangId = spDoctorAdapter.getItem(position).getId();

                    btnDoctor.setSelected(true);
                    btnPatient.setSelected(false);

                    app.loadLanguages(doctorLangId, patientLangId);

                    Log.d(TAG, "Doctor spinner selected");
                    ctx.refresh();
                } else {
                    spDoctorInitialized = true;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Calls made before initialize has run are ignored, because the list view may not be ready
     * yet.
     */
    public void refresh() {
        if (initialized) {
            Log.d(TAG, "refresh");
            initializeExpandableList(getBasicActivity());
        }
    }

    @Click(R.id.btn_doctor_switch)
    public void clickDoctor() {
        TabletActivity ctx = getTabletActivity();
        BasicApplication app = getBasicApplication();

        // The role is switched only when it actually changes, but the sidebar opens in either
        // case. The activity refreshes before the sidebar label is updated.
        if (app.getActiveRole() == Role.PATIENT) {
            btnDoctor.setSelected(true);
            btnPatient.setSelected(false);
            app.setActiveRole(Role.DOCTOR, RoleHelper.getSchemaGridId(Role.DOCTOR));
            ctx.refresh();
            ctx.setSideBarRoleLabel(getResources().getString(RoleHelper.getTextResId(Role.DOCTOR)));
        }
        ctx.openSidebar();
    }

    @Click(R.id.btn_patient_switch)
    public void clickPatient() {
        TabletActivity ctx = getTabletActivity();
        BasicApplication app = getBasicApplication();

        // This is the mirror of clickDoctor, and it also opens the sidebar in any case.
        if (app.getActiveRole() == Role.DOCTOR) {
            btnPatient.setSelected(true);
            btnDoctor.setSelected(false);
            app.setActiveRole(Role.PATIENT, RoleHelper.getSchemaGridId(Role.PATIENT));
            ctx.refresh();
            ctx.setSideBarRoleLabel(getResources().getString(RoleHelper.getTextResId(Role.PATIENT)));
        }
        ctx.openSidebar();
    }

    public void onSearchTextChanged(String newText) {
        Log.d(TAG, "TabletContentFragment onSearchTextChanged: " + newText);
        // The result replaces the root of the current adapter. A null result, or no adapter yet,
        // leaves the list unchanged.
        Tree<SchemeElement> result = getBasicApplication().search(newText);
        if (adapter != null && result != null) {
            adapter.setRoot(result);
            adapter.notifyDataSetChanged();
        }
    }

    private void initializeExpandableList(final BasicActivity ctx) {
        Log.d(TAG, "initializeExpandableList");
        // Without a kit manager the list and title are left as they were.
        KitManager km = ctx.getBasicApplication().getKitManager();

        if (km != null) {
            String activeGridId = getBasicApplication().getActiveGridId();
            Log.d(TAG, "Active grid id: " + activeGridId);
            // The lookup uses the alternate id, the same key the sidebar stores as the active grid
            // id.
            Tree<SchemeElement> root = km.getActiveKit().getScheme()
                    .findSubTreeByAlternateId(activeGridId);

            // The title and icon come from the head of the same subtree the list shows.
            setTitleMenu(root);

            // A new adapter on every rebuild drops any search result that was being shown.
            adapter = new TabletListAdapter(getBasicActivity(), root);
            list.setAdapter(adapter);
            list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                    // The child's head id is used as the sentence id. Returning true marks the
                    // click as handled.
                    SchemeElement element = adapter.getChild(groupPosition, childPosition).getHead();
                    playSentence(v, element.getId());

                    return true;
                }
            });

            list.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    Tree<SchemeElement> element = adapter.getGroup(groupPosition);
                    boolean result = false;

                    // Leaf groups play their sentence directly instead of expanding
                    if (element.getSubTrees().size() == 0) {
                        result = true;
                        playSentence(v, element.getHead().getId());
                    }

                    // Returning false for groups that have children lets ExpandableListView expand
                    // or collapse them as usual.
                    return result;
                }

            });
        }
    }

    private void playSentence(View v, String sentenceId) {
        // Playback starts before the dialog opens.
        getBasicApplication().playSentence(sentenceId);

        // The texts are read from the tapped row's views, so group and child row layouts must both
        // contain these two TextViews.
        TextView patientSentence = (TextView) v.findViewById(R.id.tv_patient_text);
        TextView doctorSentence = (TextView) v.findViewById(R.id.tv_doctor_text);

        // The dialog gets both displayed texts, the active role and the sentence id.
        ListElementDialog dlg = new ListElementDialog(getBasicActivity(), patientSentence.getText().toString(), doctorSentence.getText()
                .toString(), getBasicApplication().getActiveRole(), sentenceId, getBasicActivity());
        dlg.show();
    }

    private void setTitleMenu(Tree<SchemeElement> root) {
        Language doctorLanguage = getBasicApplication().getDoctorLanguage();
        Language patientLanguage = getBasicApplication().getPatientLanguage();
        Sentence sentence;

        // The title uses the active role's language; any role other than PATIENT falls back to the
        // doctor language.
        if (getBasicApplication().getActiveRole() == Role.PATIENT)
            sentence = patientLanguage.getSentence(root.getHead().getId());
        else
            sentence = doctorLanguage.getSentence(root.getHead().getId());

        String icon = root.getHead().getIcon();
        // The scheme stores an icon name, and the application maps it to a drawable resource id.
        groupIcon.setBackgroundResource(getBasicApplication().getResId(icon));

        // A sentence missing from the chosen language shows an error string instead of leaving the
        // title blank.
        if (sentence != null)
            groupTitle.setText(sentence.getText());
        else
            groupTitle.setText(getResources().getString(R.string.error_sentence_not_found));
    }
}
