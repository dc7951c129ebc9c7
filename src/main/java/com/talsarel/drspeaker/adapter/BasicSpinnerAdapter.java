package com.talsarel.drspeaker.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallaza.speaker.activity.BasicActivity;
import com.gallaza.speaker.model.BasicModel;
import com.talsarel.drspeaker.R;

/**
 * Abstract adapter class for spinner elements.
 *
 */
public abstract class BasicSpinnerAdapter extends BasicAdapter {
    /**
     * Put in front of each item id to form the name of the string resource used as the label.
     */
    private String stringPrefix;

    /**
     * Layout id
     */
    private int layoutId;

    /**
     * Layout for dropdown element.
     */
    private int dropdownLayoutId;


    /**
     * Create new instance of BasicSpinnerAdapter
     *
     * @param ctx             The activity that uses the current adapter.
     * @param layoutId        Layout for spinner
     * @param dropdownLayoutId Layout for any element of the spinner
     */
    public BasicSpinnerAdapter(final BasicActivity ctx, final int layoutId, final int dropdownLayoutId) {
        super(ctx);
        this.layoutId = layoutId;
        this.dropdownLayoutId = dropdownLayoutId;
        // This is the default prefix. The four-argument constructor overwrites it after this
        // constructor runs.
        this.stringPrefix = "i18n_";
    }

    /**
     * Create new instance of BasicSpinnerAdapter
     *
     * @param ctx             The activity that uses the current adapter.
     * @param layoutId        Layout for spinner
     * @param dropdownLayoutId Layout for any element of the spinner
     * @param stringPrefix    Prefix for the strings
     */
    public BasicSpinnerAdapter(final BasicActivity ctx, final int layoutId, final int dropdownLayoutId,
                               final String stringPrefix) {
        this(ctx, layoutId, dropdownLayoutId);
        this.stringPrefix = stringPrefix;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        // The closed spinner uses layoutId and the open list uses dropdownLayoutId. Both layouts
        // must contain R.id.tv_title.
        return this.getView(position, convertView, this.layoutId);
    }

    @Override
    public View getDropDownView(final int position, final View convertView, final ViewGroup parent) {
        return this.getView(position, convertView, this.dropdownLayoutId);
    }

    /**
     * Gets a view for a particular item.
     *
     * @param position The position of the view.
     * @param convertView View to use to create the item.
     * @param layoutId Layout view identifier.
     *
     * @return The view to use as item.
     */
    private View getView(final int position, final View convertView, final int layoutId) {
        View view;
        BasicSpinnerViewHolder holder;

        // convertView is not read here, so each call inflates a new view and builds a new holder.
        view = this.ctx.getLayoutInflater().inflate(layoutId, null);
        holder = new BasicSpinnerViewHolder(view);

        holder.decorate(this.ctx, this.getItem(position));
        return view;
    }

    /**
     * The return type is narrowed to BasicModel so the holder can read getId for the label.
     */
    @Override
    public abstract BasicModel getItem(final int position);

    /**
     * Class to optimize the list item view.
     *
     */
    protected class BasicSpinnerViewHolder {
        public TextView tvTitle;

        /**
         * Constructor to create the holder object.
         *
         * @param v The view to use as holder.
         */
        public BasicSpinnerViewHolder(final View v) {
            this.tvTitle = (TextView) v.findViewById(R.id.tv_title);


        }

        /**
         * Decorates the UI with the corresponding data.
         *
         * @param ctx The context.
         * @param model   The data to decorate.
         */
        public void decorate(final BasicActivity ctx, final BasicModel model) {
            // For example, prefix "i18n_" and id "7" look up the resource named "i18n_7".
            this.tvTitle.setText(ctx.getStringByResourceName(stringPrefix + model.getId()));
        }
    }

}
