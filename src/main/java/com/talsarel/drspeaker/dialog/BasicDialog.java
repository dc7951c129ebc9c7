/*
 * Passes each of Dialog's three constructor forms through unchanged, so a subclass can be built
 * from a context alone, with a theme, or with a cancel flag and listener.
 */
package com.talsarel.drspeaker.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * Base of the app's dialogs.
 */
public abstract class BasicDialog extends Dialog {

    public BasicDialog(final Context context) {
        super(context);
    }

    public BasicDialog(final Context context, final int theme) {
        super(context, theme);
    }

    public BasicDialog(final Context context, final boolean cancelable, final OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
}
