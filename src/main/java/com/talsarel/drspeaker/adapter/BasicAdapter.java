package com.talsarel.drspeaker.adapter;

import android.widget.BaseAdapter;

import com.gallaza.speaker.activity.BasicActivity;

/**
 * Basic adapter class.
 *
 */
public abstract class BasicAdapter extends BaseAdapter {

    /** LOG TAG for BasicAdapter */
    protected static final String TAG = "BasicAdapter";

    /** Basic activity context to get views, assets, etc */
    protected BasicActivity ctx;

    /**
     * Creates a new instance of BasicAdapter class.
     */
    public BasicAdapter(final BasicActivity ctx) {
        // Subclasses use this activity to inflate rows and to reach the application, the kit
        // manager and text lookups.
        this.ctx = ctx;
    }

    /**
     * Gets the activity context that was used to create the adapter.
     *
     * @return The activity context that was used to create the adapter.
     */
    protected BasicActivity getContext() {
        return ctx;
    }

}
