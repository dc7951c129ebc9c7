/*
 * Shows a titleless advice dialog whose two text buttons, open-link and OK, run click listeners
 * supplied by the caller. The first constructor stores the listeners, and onCreate attaches them
 * once the layout has been inflated.
 */
package com.talsarel.drspeaker.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.gallaza.speaker.model.reference.Reference;
import com.talsarel.drspeaker.R;
import com.talsarel.drspeaker.activity.phone.NewPrescriptionActivity;

import java.util.ArrayList;

public class AdviceDialog extends Dialog {

    private View.OnClickListener mOkListener;
    private View.OnClickListener mListener;
    private TextView mOk;
    private TextView mOpenLink;

    public AdviceDialog(final Context context, final View.OnClickListener okButtonListener,
            final View.OnClickListener listener) {
        super(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);

        this.mListener = listener;
        this.mOkListener = okButtonListener;
    }

	public AdviceDialog(NewPrescriptionActivity c,
			ArrayList<Reference> elements, NewPrescriptionActivity.PrescriptionDialog presDialog) {
		super(c);
		
	}

	@Override
    protected void onCreate(final Bundle savedInstanceState) {

        // This must run before setContentView, because Android rejects window feature requests
        // once content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_advice);
        this.mOk = (TextView) findViewById(R.id.btn_ok);
        this.mOpenLink = (TextView) findViewById(R.id.btn_open_link);

        // The link button gets the constructor's last listener argument and OK gets the first,
        // which is the reverse of their parameter order.
        this.mOpenLink.setOnClickListener(this.mListener);
        this.mOk.setOnClickListener(this.mOkListener);
    }
}
