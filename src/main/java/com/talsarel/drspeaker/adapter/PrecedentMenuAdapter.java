package com.talsarel.drspeaker.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.gallaza.speaker.activity.BasicActivity;
import com.gallaza.speaker.manager.KitManager;
import com.gallaza.speaker.model.history.PrecedentMenu;
import com.gallaza.speaker.model.lang.Sentence;
import com.gallaza.speaker.model.reference.Reference;
import com.talsarel.drspeaker.R;

/**
 * Adapter to handle precedent menu views.
 *
 */
public class PrecedentMenuAdapter extends BasicAdapter {

    /**
     * Rows come from this menu. Its size and items are read on every call, so changes to it show
     * after notifyDataSetChanged.
     */
    private PrecedentMenu menu;

    /**
     * Constructor to create a new instance of PrecedentMenuAdapter
     * 
     * @param ctx The activity that uses the current adapter.
     * @param menu The precedent menu to show.
     */
    public PrecedentMenuAdapter(final BasicActivity ctx, final PrecedentMenu menu) {
        super(ctx);
        this.menu = menu;
    }

    @Override
    public int getCount() {
        return this.menu.size();
    }

    @Override
    public Reference getItem(int position) {
        return this.menu.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, final View view, final ViewGroup viewGroup) {
        View layout;
        PrecedentViewHolder holder;

        if (view == null) {
            // The holder is stored as the tag so recycled views skip the findViewById lookups.
            layout = ctx.getLayoutInflater().inflate(R.layout.precedent_element, null);
            holder = new PrecedentViewHolder(layout);
            layout.setTag(holder);
        } else {
            layout = view;
            holder = (PrecedentViewHolder) view.getTag();
        }

        holder.decorate(this.ctx, this.getItem(position));
        return layout;
    }

    /**
     * Class to optimize the precedent menu item view.
     *
     * @see ViewHolder design pattern
     */
    private static class PrecedentViewHolder {
        /** Checked text view to assign the name of precedent */
        private CheckedTextView ctvTitle;

        /**
         * Constructor to create the holder object.
         *
         * @param v The view to use as holder.
         */
        public PrecedentViewHolder(final View v) {
            this.ctvTitle = (CheckedTextView) v.findViewById(R.id.ctv_precedent_title);
        }

        /**
         * Decorates the UI with the corresponding data.
         *
         * @param ctx The activity context.
         * @param ref The reference to decorate.
         */
        public void decorate(BasicActivity ctx, Reference ref) {
            KitManager km = ctx.getKitManager();
            // The title always uses the patient language, whatever the active role.
            Sentence s = km.getSentence(ctx.getBasicApplication().getPatientLanguage().getId(), ref.getId());
            ctvTitle.setText(s.getText());
            // The checked state is read from the reference on each bind, so recycled rows show the
            // current state.
            ctvTitle.setChecked(ref.isChecked());
        }
    }

}
