package com.talsarel.drspeaker.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallaza.speaker.activity.BasicActivity;
import com.gallaza.speaker.model.history.PrecedentMenu;
import com.gallaza.speaker.model.reference.Reference;
import com.talsarel.drspeaker.R;
import com.talsarel.drspeaker.activity.phone.HistoryActivity;
import com.talsarel.drspeaker.fragment.phone.PrecedentFragment;

import java.util.List;

/**
 * Adapter to handle selected precedent menu views.
 *
 */
public class SelectedPrecedentMenuAdapter extends BasicAdapter {

    /**
     * The delete listener uses this fragment to rebuild and save the list.
     */
    private PrecedentFragment fragment;
    private List<Reference> checkedReferences;
    private HistoryActivity.Mode mode;

    /**
     * Constructor to create a new instance of SelectedPrecedentMenuAdapter
     * 
     * @param ctx The activity that uses the current adapter.
     * @param fragment Containing fragment.
     * @param menu The precedent menu to show.
     * @param mode The history mode; precedents can only be removed in edit mode.
     */
    public SelectedPrecedentMenuAdapter(final BasicActivity ctx, final PrecedentFragment fragment, final PrecedentMenu menu, final HistoryActivity.Mode mode) {
        super(ctx);
        // Rows come from the menu's checked references, read once here.
        this.checkedReferences = menu.getCheckedReferences();
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public int getCount() {
        return this.checkedReferences.size();
    }

    @Override
    public Reference getItem(int position) {
        return this.checkedReferences.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, final View view, final ViewGroup viewGroup) {
        View layout;
        SelectedPrecedentMenuViewHolder holder;

        if (view == null) {
            layout = ctx.getLayoutInflater().inflate(R.layout.selected_precedent_element, null);
            holder = new SelectedPrecedentMenuViewHolder(layout);
            layout.setTag(holder);
        } else {
            layout = view;
            holder = (SelectedPrecedentMenuViewHolder) view.getTag();
        }

        holder.decorate(this.ctx, this.getItem(position), this.mode);
        return layout;
    }

    /**
     * Class to optimize the selected precedent menu item view.
     *
     * @see ViewHolder design pattern
     */
    private class SelectedPrecedentMenuViewHolder {
        /** Text view to assign the name of precedent */
        private TextView tvTitle;

        /** Image view used to remove the precedent */
        private ImageView ivDelete;

        /**
         * Constructor to create the holder object.
         *
         * @param v The view to use as holder.
         */
        public SelectedPrecedentMenuViewHolder(final View v) {
            this.tvTitle = (TextView) v.findViewById(R.id.tv_precedent_title);
            this.ivDelete = (ImageView) v.findViewById(R.id.iv_ic_delete_precedent);
        }

        /**
         * Decorates the UI with the corresponding data.
         *
         * @param ctx The activity context.
         * @param ref The reference to decorate.
         * @param mode The history mode.
         */
        public void decorate(BasicActivity ctx, Reference ref, HistoryActivity.Mode mode) {
            // The activity resolves the label text from the reference id.
            ctx.initializeLabel(this.tvTitle, ref.getId());
            // Delete is offered only in EDIT mode; in any other mode the icon is hidden.
            if (mode == HistoryActivity.Mode.EDIT) {
                this.ivDelete.setVisibility(View.VISIBLE);
                // A new listener on each bind ties the icon to this row's reference, since the
                // view may be recycled for another row.
                this.ivDelete.setOnClickListener(new SelectedPrecedentMenuClickListener(ref));
            } else {
                this.ivDelete.setVisibility(View.GONE);
            }
        }
    }

    /**
     * An inner class, not static, so onClick can reach the adapter's fragment.
     */
    private class SelectedPrecedentMenuClickListener implements View.OnClickListener {

        private Reference ref;

        public SelectedPrecedentMenuClickListener(final Reference ref) {
            this.ref = ref;
        }

        @Override
        public void onClick(View v) {
            // Unchecked before the fragment calls, so both run with the reference already
            // unchecked.
            this.ref.setChecked(false);
            SelectedPrecedentMenuAdapter.this.fragment.initializeReferencesList();
            SelectedPrecedentMenuAdapter.this.fragment.savePrecedent();
        }
    }

}
