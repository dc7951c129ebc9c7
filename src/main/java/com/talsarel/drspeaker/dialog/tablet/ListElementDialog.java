package com.talsarel.drspeaker.dialog.tablet;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallaza.speaker.activity.BasicActivity;
import com.gallaza.speaker.model.Role;
import com.talsarel.drspeaker.R;
import com.talsarel.drspeaker.dialog.BasicDialog;

/**
 * 
 * Dialog for one list element detail.
 * <p>
 * Dialog extended from {@link BasicDialog}.
 * <p>
 * Shows one detail of one selected list element.
 * <p>
 * Open after one list element selected.
 * 
 */
public class ListElementDialog extends BasicDialog {
	/**
	 * {@link String} with the selected sentence for `Doctor`.
	 */
	private String doctorSentence;
	/**
	 * {@link String} with the selected sentence for `Patient`.
	 */
	private String patientSentence;
	/**
	 * {@link Role} of the app active.
	 */
	private Role activeRole;
	/**
	 * {@link String} with id of the selected sentence.
	 */
	private String sentenceId;
	/**
	 * {@link BasicActivity} which contains this dialog.
	 */
	private BasicActivity ctx;

	/**
	 * Constructor for the dialog object.
	 * 
	 * @param ctx
	 *            {@link Context} for the dialog.
	 * @param patientSentence
	 *            {@link String} which represent the {@link String} in the
	 *            patient's {@link Language}.
	 * @param doctorSentence
	 *            {@link String} which represent the {@link String} in the
	 *            doctor's {@link Language}.
	 * @param activeRole
	 *            {@link Role} of the app active.
	 * @param elementId
	 *            {@link String} with id of the selected element.
	 * @param dialogCtx
	 *            {@link BasicActivity} which contains this dialog.
	 */
	public ListElementDialog(final Context ctx, final String patientSentence,
			final String doctorSentence, final Role activeRole,
			final String elementId, final BasicActivity dialogCtx) {
		super(ctx);

		this.doctorSentence = doctorSentence;
		this.patientSentence = patientSentence;
		this.activeRole = activeRole;
		this.sentenceId = elementId;
		this.ctx = dialogCtx;
	}

	/**
	 * Specify content view, sentences, audio buttons and dialog size.
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Called before setContentView, which Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.dialog_list_element_detail);

		// These steps find their views in the layout, so they must follow setContentView.
		putSentences();
		setAudioButtonsVisibility();

		setDialogSize();
	}

	/**
	 * Set the size of the current dialog.
	 */
	private void setDialogSize() {
		// The display size comes from the host activity's window manager.
		final Display display = this.ctx.getWindowManager().getDefaultDisplay();
		final Point size = new Point();
		display.getSize(size);
		final int width = size.x;
		final int height = size.y;

		final Window window = this.getWindow();

		// getDimension returns pixels as a float, and rounding gives whole pixels. For example, a
		// 1280x800 display with a width margin of 100 and a height margin of 80 gives a centered
		// 1180x720 window.
		final int heightMargin = Math
				.round(this.ctx.getResources().getDimension(
						R.dimen.dialog_height_margin));
		final int widthMargin = Math.round(this.ctx.getResources().getDimension(
				R.dimen.dialog_width_margin));

		window.setLayout(width - widthMargin, height - heightMargin);
		window.setGravity(android.view.Gravity.CENTER);
	}

	/**
	 * Define the visibility of the audio buttons depends on the `activeRole`
	 * role.
	 */
	private void setAudioButtonsVisibility() {
		final ImageView imgDoctor = (ImageView) findViewById(R.id.img_dr_audio);
		final ImageView imgPatient = (ImageView) findViewById(R.id.img_patient_audio);

		// Both buttons play the same sentenceId; the only difference between them is which one is
		// visible.
		imgDoctor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				ctx.getBasicApplication().playSentence(sentenceId);
			}
		});

		imgPatient.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				ctx.getBasicApplication().playSentence(sentenceId);
			}
		});

		// The visible button belongs to the role that is not active. With DOCTOR active, only the
		// patient button shows; any other role shows only the doctor button.
		if (activeRole == Role.DOCTOR) {
			imgDoctor.setVisibility(View.GONE);
			imgPatient.setVisibility(View.VISIBLE);
		} else {
			imgDoctor.setVisibility(View.VISIBLE);
			imgPatient.setVisibility(View.GONE);
		}
	}

	/**
	 * After the creation of the dialog, set the {@link String} in the content
	 * {@link View}.
	 */
	private void putSentences() {
		final TextView doctor = (TextView) findViewById(R.id.tv_doctor_sentence);
		final TextView patient = (TextView) findViewById(R.id.tv_patient_sentence);

		doctor.setText(this.doctorSentence);
		patient.setText(this.patientSentence);
	}

	/**
	 * Only delegates to the base dismissal.
	 */
	@Override
	public void dismiss() {
		super.dismiss();
	}
}
