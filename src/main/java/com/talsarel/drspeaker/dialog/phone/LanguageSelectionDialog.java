package com.talsarel.drspeaker.dialog.phone;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Spinner;

import com.gallaza.speaker.model.lang.Language;
import com.gallaza.speaker.model.lang.Languages;
import com.talsarel.drspeaker.R;
import com.talsarel.drspeaker.activity.phone.RoleSelectionActivity;
import com.talsarel.drspeaker.adapter.PhoneLanguageSpinnerAdapter;
import com.talsarel.drspeaker.dialog.BasicDialog;

/**
 * 
 * 
 * Dialog for language selection of doctor and patient.
 * 
 * <p>
 * 
 * Dialog extended from {@link BasicDialog}.
 * 
 * 
 */
public class LanguageSelectionDialog extends BasicDialog implements
		View.OnClickListener {
	/**
	 * Adapter for patient languages {@link Spinner}
	 */
	private PhoneLanguageSpinnerAdapter patientAdapter;

	/**
	 * Adapter for doctor languages {@link Spinner}
	 */
	private PhoneLanguageSpinnerAdapter doctorAdapter;

	/**
	 * {@link Spinner} for doctor languages.
	 */
	private Spinner spDoctor;

	/**
	 * {@link Spinner} for patient languages.
	 */
	private Spinner spPatient;

	/**
	 * Button to make the language changes.
	 */
	private Button btnChangeLanguage;

	/**
	 * {@link RoleSelectionActivity} which contains this dialog.
	 */
	private RoleSelectionActivity ctx;

	/**
	 * C'tor only to comply with the father (Dialog) contract with one new
	 * initialization for {@code this} dialog.
	 * <p>
	 * Constructor parameters required for father class.
	 * 
	 * @param context
	 *            {@link RoleSelectionActivity} which contains this dialog.
	 * @param cancelable
	 *            Option to cancel this dialog.
	 * @param cancelListener
	 *            Manager for cancel button click.
	 */
	public LanguageSelectionDialog(final RoleSelectionActivity context,
			final boolean cancelable, final DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		initialize(context);
	}

	/**
	 * C'tor only to comply with the father (Dialog) contract with one new
	 * initialization for {@code this} dialog.
	 * <p>
	 * Constructor parameters required for father class.
	 * 
	 * @param context
	 *            {@link RoleSelectionActivity} which contains this dialog.
	 * @param theme
	 *            The theme to apply for this dialog.
	 */
	public LanguageSelectionDialog(final RoleSelectionActivity context,
			final int theme) {
		super(context, theme);
		initialize(context);
	}

	/**
	 * C'tor only to comply with the father (Dialog) contract with one new
	 * initialization for {@code this} dialog.
	 * <p>
	 * Constructor parameters required for father class.
	 * 
	 * @param context
	 *            {@link RoleSelectionActivity} which contains this dialog.
	 */
	public LanguageSelectionDialog(final RoleSelectionActivity context) {
		super(context);
		initialize(context);
	}

	/**
	 * Initialization elements commons to all c'tors.
	 * 
	 * @param context
	 *            context {@link RoleSelectionActivity} which contains this
	 *            dialog.
	 */
	private void initialize(final RoleSelectionActivity context) {
		this.ctx = context;
		// Requested in every constructor, so the feature is set before onCreate calls
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_language_selector);

		final Languages langs = this.ctx.getBasicApplication().getLanguages();
		final Language doctorLang = this.ctx.getBasicApplication()
				.getDoctorLanguage();
		final Language patientLang = this.ctx.getBasicApplication()
				.getPatientLanguage();

		// Each title is replaced in place by the localized text found under "i18n_" plus the
		// id, so a language X is looked up as the key i18n_X on every opening.
		for (int i = 0; i <= langs.size() - 1; i++) {
			final Language language = langs.get(i);
			final String description = this.ctx
					.getStringByResourceName("i18n_" + language.getId());
			language.setTitle(description);
		}
		// Sorting after localization orders the spinners by the displayed names.
		langs.sort();

		// Both adapters share the same Languages list, so both spinners show the same order.
		this.doctorAdapter = new PhoneLanguageSpinnerAdapter(this.ctx, langs);
		this.patientAdapter = new PhoneLanguageSpinnerAdapter(this.ctx, langs);

		this.spPatient = (Spinner) findViewById(R.id.sp_patient_language);
		this.spPatient.setAdapter(this.patientAdapter);
		this.spDoctor = (Spinner) findViewById(R.id.sp_doctor_language);
		this.spDoctor.setAdapter(this.doctorAdapter);

		// Positions are looked up by id after the sort, because sorting changes the indices.
		final int doctorLangPosition = langs.getItemPosition(doctorLang.getId());
		final int patientLangPosition = langs.getItemPosition(patientLang
				.getId());
		this.spDoctor.setSelection(doctorLangPosition);
		this.spPatient.setSelection(patientLangPosition);

		this.btnChangeLanguage = (Button) findViewById(R.id.btn_change_language);
		this.btnChangeLanguage.setOnClickListener(this);
	}

	@Override
	public void onClick(final View v) {
		final Language patientLang = (Language) this.spPatient
				.getSelectedItem();
		final Language doctorLang = (Language) this.spDoctor.getSelectedItem();

		// The doctor id goes first in loadLanguages. The activity refreshes before the dialog
		// closes, so its labels pick up the new languages.
		this.ctx.getBasicApplication().loadLanguages(doctorLang.getId(),
				patientLang.getId());
		this.ctx.refresh();
		dismiss();
	}

	@Override
	public void dismiss() {
		// Releases the view and adapter references before the base class dismisses the window.
		this.patientAdapter = null;
		this.doctorAdapter = null;
		this.spPatient = null;
		this.spDoctor = null;
		super.dismiss();
	}
}
