package com.talsarel.drspeaker.fragment;

import android.app.Fragment;
import android.widget.TextView;

import com.gallaza.speaker.BasicApplication;
import com.gallaza.speaker.activity.BasicActivity;
import com.gallaza.speaker.manager.KitManager;

/**
 * 
 * Father class for Fragments with the {@link BasicApplication}.
 * <p>
 * Extended from {@link Fragment}.
 * 
 */
public abstract class BasicFragment extends Fragment {
    /**
     * Key for debug.
     */
    protected static final String TAG = "BasicFragment";

    /**
     * Get the {@link BasicActivity} of this {@link Fragment}.
     * 
     * @return {@link BasicActivity} of this {@link Fragment}.
     */
    public BasicActivity getBasicActivity() {
        // Requires the fragment to be attached to a BasicActivity. getActivity returns null when
        // the fragment is detached, and any other activity type gives ClassCastException.
        return (BasicActivity) getActivity();
    }

    /**
     * Get the application of this {@link Fragment}.
     * 
     * @return {@link BasicApplication} of this {@link Fragment}.
     */
    public BasicApplication getBasicApplication() {
        return (BasicApplication) getBasicActivity().getApplication();
    }

    /**
     * Get the {@link KitManager} of the application.
     * 
     * @return {@link KitManager} of the application.
     */
    public KitManager getKitManager() {
        // Every call goes through the activity, so this also needs an attached fragment.
        return getBasicApplication().getKitManager();
    }

    /**
     * Initialize the label with the sentence of the given id, through the
     * {@link BasicActivity}.
     */
    public void initializeLabel(final TextView label, final String sentenceId) {
        getBasicActivity().initializeLabel(label, sentenceId);
    }

}
