/*
 * Shows the user's history: name, age and blood type, plus one fragment per precedent from the
 * active kit's history, in read or edit mode. The edit action toggles the mode, swaps the
 * edit/done icon and rebuilds all data, so every precedent fragment is recreated with the new
 * mode. In edit mode, tapping the personal information block opens the edit screen. Back and up
 * both leave edit mode first and finish the activity only from read mode. initialize sets the mode
 * and kit manager before onResume calls initializeData, which depends on both.
 */
package com.talsarel.drspeaker.activity.phone;

import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallaza.speaker.BasicApplication;
import com.gallaza.speaker.activity.BasicActivity;
import com.gallaza.speaker.manager.KitManager;
import com.gallaza.speaker.model.history.PrecedentMenu;
import com.gallaza.speaker.model.history.Precedents;
import com.talsarel.drspeaker.R;
import com.talsarel.drspeaker.fragment.phone.PrecedentFragment_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.history)
public class HistoryActivity extends BasicActivity {
    public enum Mode {
        READ, EDIT;
    }

    @ViewById(R.id.tv_personal_label)
    protected TextView tvPersonalLabel;

    @ViewById(R.id.tv_name_label)
    protected TextView tvNameLabel;

    @ViewById(R.id.tv_name)
    protected TextView tvName;

    @ViewById(R.id.tv_age_label)
    protected TextView tvAgeLabel;

    @ViewById(R.id.tv_age)
    protected TextView tvAge;

    @ViewById(R.id.tv_blood_group_label)
    protected TextView tvBloodGroupLabel;

    @ViewById(R.id.tv_blood_group)
    protected TextView tvBloodGroup;

    @ViewById(R.id.ll_precedents_container)
    protected LinearLayout llPrecedentsContainer;

    /**
     * Assigned in onCreateOptionsMenu. startEditMode and stopEditMode set its icon, so they run
     * only after the menu exists, which holds because edit mode can be entered only from that
     * menu.
     */
    private MenuItem editMenuItem;

    private Mode currentMode;

    private KitManager km;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_edit, menu);

        editMenuItem = menu.findItem(R.id.action_edit);

        return true;
    }

    public void initializeData() {
        BasicApplication app  = getBasicApplication();
        FragmentManager fm = getFragmentManager();
        tvName.setText(app.getUserName());
        tvAge.setText(app.getUserAge());
        // The stored blood type is looked up as a resource name and not displayed as it is stored.
        tvBloodGroup.setText(getStringByResourceName(app.loadBloodType()));
        // Cleared first, and each precedent's earlier fragment is removed below, so repeated calls
        // and a recreated screen replace the precedent fragments instead of adding another copy.
        llPrecedentsContainer.removeAllViews();
        Log.d(TAG, "Initializing precedents");
        Precedents precedents = km.getHistory().getPrecedents();
        for (PrecedentMenu menu : precedents.asList()) {
            Log.d(TAG, "Precedent content " + menu);

            app.loadPrecedent(menu);
            // The mode is fixed into each fragment when it is built, which is why every mode
            // change calls initializeData again.
            Fragment f = PrecedentFragment_.builder().menu(menu).mode(currentMode).build();
            FragmentTransaction ft = fm.beginTransaction();
            Fragment old = fm.findFragmentByTag(menu.getId());
            if (old != null) {
                ft.remove(old);
            }
            ft.add(R.id.ll_precedents_container, f, menu.getId());
            // commit schedules the transaction, so the new fragments attach after this method
            // returns and not during the loop.
            ft.commit();
        }
    }

    @AfterViews
    protected void initialize() {
        // Set before onResume runs initializeData, so the first fragments are built in read mode.
        currentMode = Mode.READ;
        configureActionBar(R.string.i18n_Iph_Strings_historia);
        km = getKitManager();
        initializeLabels();
        initializeActionBar();
    }

    private void initializeActionBar() {
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        initializeData();
    }

    @Click(R.id.ll_personal_information)
    protected void clickEditPersonalInformation() {
        // In read mode the tap is ignored.
        if (currentMode == Mode.EDIT) {
            Intent i = new Intent(this, HistoryEditPersonalInfoActivity_.class);
            startActivity(i);
        }
    }

    private void configureActionBar(int titleResId) {
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case android.R.id.home:
                goBack();
                handled = true;
                break;
            case R.id.action_edit:
                // The same action enters edit mode from read mode and leaves it from edit mode.
                if (currentMode == Mode.READ) {
                    startEditMode();
                } else {
                    stopEditMode();
                }
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    public void onBackPressed() {
        // The hardware back key follows the same rule as the up button.
        goBack();
    }

    private void goBack() {
        if (currentMode == Mode.EDIT) {
            stopEditMode();
        } else {
            finish();
        }
    }

    private void startEditMode() {
        currentMode = Mode.EDIT;
        editMenuItem.setIcon(getResources().getDrawable(R.drawable.ic_action_done));
        initializeData();
    }

    private void stopEditMode() {
        currentMode = Mode.READ;
        editMenuItem.setIcon(getResources().getDrawable(R.drawable.ic_action_edit));
        initializeData();
    }

    private void initializeLabels() {
        // Labels are filled once in initialize, while the values are refreshed on every resume and
        // mode change.
        initializeLabel(tvPersonalLabel, "iph-main_4");
        initializeLabel(tvNameLabel, "iph-main_16");
        initializeLabel(tvAgeLabel, "iph-main_19");
        initializeLabel(tvBloodGroupLabel, "iphone-grupo-sanguineo");
    }


}
