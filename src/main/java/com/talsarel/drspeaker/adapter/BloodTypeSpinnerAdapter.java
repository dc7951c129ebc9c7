/*
 * Feeds a spinner with the blood types held in the kit manager's history, in their list order.
 * Each row and dropdown entry is labelled through the base adapter's string lookup.
 * getItemPosition lets a caller turn a stored type back into a spinner index.
 */
package com.talsarel.drspeaker.adapter;

import com.gallaza.speaker.activity.BasicActivity;
import com.gallaza.speaker.model.history.BloodType;
import com.gallaza.speaker.model.history.BloodTypes;
import com.talsarel.drspeaker.R;

/**
 * Blood types adapter for spinner
 *
 */
public class BloodTypeSpinnerAdapter extends BasicSpinnerAdapter {
    private BloodTypes types;

    /**
     * Constructor
     *
     * @param ctx The activity that uses the current adapter.
     */
    public BloodTypeSpinnerAdapter(final BasicActivity ctx) {
        // The empty prefix makes each label's resource name the bare blood type id, instead of the
        // base adapter's default prefix.
        super(ctx,
                R.layout.basic_spinner_element,
                R.layout.basic_spinner_dropdown,
                ""
        );

        this.types = ctx.getKitManager().getHistory().getBloodTypes();
    }

    @Override
    public int getCount() {
        return this.types.size();
    }

    @Override
    public BloodType getItem(int position) {
        return this.types.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public int getItemPosition (String type) {
        return this.types.getItemPosition(type);
    }
}
