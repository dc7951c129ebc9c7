/*
 * Feeds the phone language dialog's spinner from a Languages collection: the row count and each
 * row's item come straight from it by position, and the base adapter gets the row and dropdown
 * layouts.
 */
package com.talsarel.drspeaker.adapter;

import com.gallaza.speaker.activity.BasicActivity;
import com.gallaza.speaker.model.lang.Language;
import com.gallaza.speaker.model.lang.Languages;
import com.talsarel.drspeaker.R;

/**
 * Language spinner of the phone's language dialog; each row is labelled by its language id.
 */
public class PhoneLanguageSpinnerAdapter extends BasicSpinnerAdapter {

    private Languages languages;

    public PhoneLanguageSpinnerAdapter(final BasicActivity ctx, final Languages languages) {
        super(ctx, R.layout.basic_spinner_element, R.layout.basic_spinner_dropdown);
        this.languages = languages;
    }

    @Override
    public int getCount() {
        return languages.size();
    }

    @Override
    public Language getItem(int position) {
        // Position is an index into the Languages list, from 0 to getCount() minus one.
        return languages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
}
