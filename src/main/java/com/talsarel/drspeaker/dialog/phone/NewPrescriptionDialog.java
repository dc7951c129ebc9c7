package com.talsarel.drspeaker.dialog.phone;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.gallaza.speaker.model.Role;
import com.gallaza.speaker.model.lang.Language;
import com.gallaza.speaker.model.reference.Reference;
import com.talsarel.drspeaker.R;
import com.talsarel.drspeaker.activity.phone.NewPrescriptionActivity;
import com.talsarel.drspeaker.adapter.PrescriptionAdapter;
import com.talsarel.drspeaker.dialog.BasicDialog;

import java.util.ArrayList;

/**
 * 
 * Dialog for a prescription element selection.
 * <p>
 * Dialog extended from {@link BasicDialog}.
 * 
 */
public class NewPrescriptionDialog extends BasicDialog {
	/**
	 * Contains a set of elements to show in the list of this dialog.
	 */
	private ArrayList<Reference> elements;
	/**
	 * {@link NewPrescriptionActivity} which contains this dialog.
	 */
	private NewPrescriptionActivity ctx;
	/**
	 * {@link ListView} for prescription options.
	 */
	private ListView lvPrescription;
	/**
	 * {@link NewPrescriptionActivity.PrescriptionDialog} for this dialog to use.
	 */
	private NewPrescriptionActivity.PrescriptionDialog presDialog;
	/**
	 * {@link PrescriptionAdapter} adapter for {@link NewPrescriptionDialog#lvPrescription}.
	 */
	private PrescriptionAdapter adapter;

	/**
	 * Only to comply with the father (Dialog) contract with one new
	 * initialization for {@code this} dialog.
	 * <p>
	 * Constructor parameters required for father class.
	 * 
	 * @param ctx
	 *            {@link NewPrescriptionActivity} which contains this dialog.
	 * @param theme
	 *            The theme to apply for this dialog.
	 */
	public NewPrescriptionDialog(final NewPrescriptionActivity ctx,
			final int theme) {
		super(ctx, theme);
		this.ctx = ctx;
	}

	/**
	 * Only to comply with the father (Dialog) contract with one new
	 * initialization for {@code this} dialog.
	 * <p>
	 * Constructor parameters required for father class.
	 * 
	 * @param ctx
	 *            {@link NewPrescriptionActivity} which contains this dialog.
	 * @param theme
	 *            The theme to apply for this dialog.
	 * @param elements
	 *            {@link ArrayList} of {@link Reference} with options for
	 *            {@link NewPrescriptionDialog#lvPrescription}.
	 */
	public NewPrescriptionDialog(final NewPrescriptionActivity ctx,
			final int theme, final ArrayList<Reference> elements) {
		super(ctx, theme);
		this.ctx = ctx;
		this.elements = elements;
	}

	/**
	 * Only to comply with the father (Dialog) contract with one new
	 * initialization for {@code this} dialog.
	 * <p>
	 * Constructor parameters required for father class.
	 * 
	 * @param ctx
	 *            {@link NewPrescriptionActivity} which contains this dialog.
	 * @param elements
	 *            {@link ArrayList} of {@link Reference} with options for
	 *            {@link NewPrescriptionDialog#lvPrescription}.
	 * @param presDialog
	 *            {@link NewPrescriptionActivity.PrescriptionDialog} for this dialog to use.
	 */
	public NewPrescriptionDialog(final NewPrescriptionActivity ctx,
			final ArrayList<Reference> elements, final NewPrescriptionActivity.PrescriptionDialog presDialog) {
		// onCreate reads ctx and elements, and saveValue reads presDialog; this constructor sets
		// all three.
		super(ctx);

		this.ctx = ctx;
		this.elements = elements;
		this.presDialog = presDialog;

		// Get doctor and patient languages
		final Language doctorLanguage = this.ctx.getBasicApplication()
				.getDoctorLanguage();
		final Language patientLanguage = this.ctx.getBasicApplication()
				.getPatientLanguage();

		String dialogTitle;
		// The title is the presDialog sentence in the active role's language. It uses the
		// patient's language when PATIENT is active and the doctor's for any other role.
		if (this.ctx.getBasicApplication().getActiveRole() == Role.PATIENT) {
			dialogTitle = patientLanguage.getSentence(presDialog.getTitleId())
					.getText();
		} else {
			dialogTitle = doctorLanguage.getSentence(presDialog.getTitleId())
					.getText();
		}
		setTitle(dialogTitle);
	}

	/**
	 * Specify content view and the listener for row selections.
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_new_prescription);

		this.lvPrescription = (ListView) findViewById(R.id.lv_prescription);

		this.adapter = new PrescriptionAdapter(this.ctx, this.elements, this.ctx
				.getBasicApplication().getActiveRole());
		this.lvPrescription.setAdapter(this.adapter);
		this.lvPrescription.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> adapter,
					final View view, final int position, final long id) {
				// Text and id are read from the views of the tapped row, not from the adapter's
				// data.
				final TextView selectedReference = (TextView) view
						.findViewById(R.id.tv_element_name);
				final TextView selectedReferenceId = (TextView) view
						.findViewById(R.id.tv_id_element);

				saveValue(selectedReference.getText(),
						selectedReferenceId.getText());
				// The dialog closes after every selection, even when saveValue stores nothing.
				closeDialog();
			}
		});
	}

	/**
	 * Close the current dialog.
	 */
	private void closeDialog() {
		dismiss();
	}

	/**
	 * Save the selected value in the {@link NewPrescriptionActivity}
	 * 
	 * @param reference
	 *            {@link CharSequence} with the text selected
	 * @param referenceId
	 *            {@link CharSequence} with the id of the text selected
	 */
	private void saveValue(final CharSequence reference,
			final CharSequence referenceId) {

		// These casts need the row TextViews to hold String text; any other CharSequence fails
		// with ClassCastException.
		String ref = (String) reference;
		String refId = (String) referenceId;

		// Index 0 to 6 picks the prescription field in this order: product, size, quantity, unit,
		// via, frequency, duration. Any other index stores nothing. The setters are static, so the
		// value goes to class-level state of NewPrescriptionActivity rather than to ctx.
		switch (this.presDialog.getIndex()) {
		case (0):
			NewPrescriptionActivity.setProduct(ref, refId);
			break;

		case (1):
			NewPrescriptionActivity.setSize(ref, refId);
			break;

		case (2):
			NewPrescriptionActivity.setQuantity(ref, refId);
			break;

		case (3):
			NewPrescriptionActivity.setUnit(ref, refId);
			break;

		case (4):
			NewPrescriptionActivity.setVia(ref, refId);
			break;

		case (5):
			NewPrescriptionActivity.setFrequency(ref, refId);
			break;

		case (6):
			NewPrescriptionActivity.setDuration(ref, refId);
			break;
		}
	}
}
