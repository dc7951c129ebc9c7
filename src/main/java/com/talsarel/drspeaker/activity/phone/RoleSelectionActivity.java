/*
 * Phone home screen: it shows the current patient and doctor languages and lets the user pick a
 * role, which is stored in the application before the grid screen for that role opens. It also
 * offers history, prescriptions, feedback and language selection. An advice dialog is created in
 * initialize only when the application has no saved acknowledgement. After that, onPause hides it,
 * onStart shows it again while still unacknowledged, and onDestroy dismisses it. Both dialog
 * buttons save the acknowledgement through saveShowedAdvice.
 */
package com.talsarel.drspeaker.activity.phone;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.gallaza.speaker.BasicApplication;
import com.gallaza.speaker.activity.BasicActivity;
import com.gallaza.speaker.manager.KitManager;
import com.gallaza.speaker.model.Role;
import com.gallaza.speaker.model.lang.Language;
import com.talsarel.drspeaker.R;
import com.talsarel.drspeaker.activity.ActivityExtras;
import com.talsarel.drspeaker.dialog.AdviceDialog;
import com.talsarel.drspeaker.dialog.phone.LanguageSelectionDialog;
import com.talsarel.drspeaker.helper.RoleHelper;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Main role selection view
 */
@EActivity(value = R.layout.role_selection)
public class RoleSelectionActivity extends BasicActivity {

	@ViewById(R.id.tv_patient_language)
	protected TextView tvPatientLanguage;

	@ViewById(R.id.tv_doctor_language)
	protected TextView tvDoctorLanguage;

	@ViewById(R.id.tv_languages)
	protected TextView tvLanguage;

	/**
	 * Stays null when the advice was already acknowledged at initialize time, which is why every
	 * lifecycle method checks it for null first.
	 */
	private AdviceDialog mDialog;

	// ----------------------------------------------------------------- //
	// Buttons binding
	// ----------------------------------------------------------------- //
	@Click(R.id.btn_history)
	public void goToHistory() {
		Intent i = new Intent(this, HistoryActivity_.class);
		startActivity(i);
	}

	@Click(R.id.btn_prescriptions)
	public void goToPrescriptions() {
		Intent i = new Intent(this, PrescriptionActivity_.class);
		startActivity(i);
	}

	@Click(R.id.btn_feedback)
	public void feedBackClick() {

		// ACTION_SEND with type message/rfc822 limits the choices to apps that handle email;
		// EXTRA_EMAIL takes an array of recipients.
		Intent email = new Intent(Intent.ACTION_SEND);
		email.putExtra(Intent.EXTRA_EMAIL, new String[] { "feedback@mail.example" });
		email.putExtra(Intent.EXTRA_SUBJECT, "Feedback - Phrasebook App");

		email.setType("message/rfc822");

		// The chooser makes the user pick the mail app each time instead of a default app being
		// applied.
		startActivity(Intent.createChooser(email, "Send feedback"));
	}

	@Click(R.id.btn_patient)
	public void openPatientMenu() {
		openMenu(Role.PATIENT);
	}

	@Click(R.id.btn_doctor)
	public void openDoctorMenu() {
		openMenu(Role.DOCTOR);
	}

	@Click(R.id.btn_languages)
	public void openLanguageSelector() {
		Dialog dlg = new LanguageSelectionDialog(this);
		dlg.show();
	}

	// ----------------------------------------------------------------- //
	// Lifecycle management
	// ----------------------------------------------------------------- //
	@AfterViews
	protected void initialize() {
		// Runs here because the @ViewById TextViews are bound only once AfterViews is reached;
		// calling refresh earlier would hit null views.
		refresh();

		// Show the advice dialog until the user has acknowledged it
		if (!getBasicApplication().isShowedAdvice()) {
			mDialog = new AdviceDialog(this, mOkListener, mAdviceListener);
			mDialog.show();
			// With cancelable off, back presses and outside touches do not close the dialog, so
			// only its own buttons end it.
			mDialog.setCancelable(false);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.d(TAG, "OnPause");
		// hide keeps the dialog object so that onStart can show the same one again.
		if ((mDialog != null) && mDialog.isShowing()) {
			Log.d(TAG, "Hidden dialog");
			mDialog.hide();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "OnDestroy");
		// A dialog that onPause hid is not showing, but its window still has to go.
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.d(TAG, "onStart");
		// Show the advice dialog again while it hasn't been acknowledged
		if (!getBasicApplication().isShowedAdvice() && (mDialog != null) && !mDialog.isShowing()) {
			Log.d(TAG, "Showing dialog");
			mDialog.show();
		}
	}

	/**
	 * Refresh the current view according to the new role settings
	 */
	public void refresh() {
		Language doctorLang = getBasicApplication().getDoctorLanguage();
		Language patientLang = getBasicApplication().getPatientLanguage();

		// Display names are string resources named "i18n_" plus the language id, so a language
		// with id "fr" resolves the resource i18n_fr.
		String doctorLangName = getStringByResourceName("i18n_" + doctorLang.getId());
		String patientLangName = getStringByResourceName("i18n_" + patientLang.getId());

		tvDoctorLanguage.setText(doctorLangName);
		tvPatientLanguage.setText(patientLangName);
		// The combined label puts the patient language first, then " - ", then the doctor
		// language.
		tvLanguage.setText(patientLangName + " - " + doctorLangName);

	}

	// ----------------------------------------------------------------- //
	// Logic implementation
	// ----------------------------------------------------------------- //
	private void openMenu(Role role) {
		// The role and its grid id are stored in the application before the grid activity starts,
		// so the next screen reads the active role from there.
		String schemaGridId = RoleHelper.getSchemaGridId(role);
		getBasicApplication().setActiveRole(role, schemaGridId);
		openGridActivity(role);
	}

	/**
	 * Allow to show the grid Activity according to the given role Also allows
	 * to override the activity in a child
	 */
	protected void openGridActivity(Role role) {
		Intent i = new Intent(this, DisplayGridActivity_.class);
		BasicApplication ctx = getBasicApplication();
		// The GRID_ID extra is not the schema grid id itself but the alternate id of the head node
		// of the subtree found under it in the active kit's scheme.
		KitManager km = ctx.getKitManager();

		// Intent : use the Id of the scheme element
		i.putExtra(ActivityExtras.GRID_ID, km.getActiveKit().getScheme()
				.findSubTree(RoleHelper.getSchemaGridId(role)).getHead().getAlternateId());

		startActivity(i);
	}

	// ----------------------------------------------------------------- //
	// Advice management
	// ----------------------------------------------------------------- //
	View.OnClickListener mOkListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The acknowledgement is saved before the dialog closes, so onStart will not bring it
			// back.
			getBasicApplication().saveShowedAdvice();
			mDialog.dismiss();
		}
	};

	View.OnClickListener mAdviceListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// This button does not dismiss the dialog; it stays hidden after onPause and is
			// dismissed in onDestroy.
			getBasicApplication().saveShowedAdvice();
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse("http://www.info.example"));
			startActivity(i);
		}
	};
}
