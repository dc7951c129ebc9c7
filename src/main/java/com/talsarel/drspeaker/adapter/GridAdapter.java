package com.talsarel.drspeaker.adapter;

import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallaza.speaker.activity.BasicActivity;
import com.gallaza.speaker.model.scheme.SchemeElement;
import com.gallaza.speaker.model.scheme.Tree;
import com.talsarel.drspeaker.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter to handle grid views.
 */
public class GridAdapter extends BasicAdapter {

    /**
     * Elements that will be shown in the grid.
     */
    private List<Tree<SchemeElement>> elements;

    /**
     * Active language identifier
     */
    private String activeLanguageId;

    /**
     * Creates a new instance of GridAdapter class.
     *
     * @param ctx The activity that uses the current adapter.
     * @param root The root node used to get the elements that will be
     * shown in the grid.
     */
    public GridAdapter(final BasicActivity ctx, final Tree<SchemeElement> root) {
        super(ctx);
        // Read once here, so cells keep this language until a new adapter is created.
        this.activeLanguageId = ctx.getBasicApplication().getActiveLanguageId();
        Log.d(TAG, "Initializing adapter " + this.activeLanguageId);
        this.setRoot(root);
    }

    /**
     * Sets the root hierarchy tree to get the elements that will be
     * shown in the grid.
     *
     * @param root The root hierarchy tree.
     */
    public void setRoot(final Tree<SchemeElement> root) {
        // A new list is built on each call. Call notifyDataSetChanged afterwards so an attached
        // grid redraws.
        this.elements = new ArrayList<>();

        // Only the direct children of root become cells. Deeper levels are not flattened into the
        // grid.
        for (Tree<SchemeElement> subTree : root.getSubTrees()) {
            this.elements.add(subTree);
        }
    }

    @Override
    public int getCount() {
        return this.elements.size();
    }

    @Override
    public Tree<SchemeElement> getItem(final int position) {
        return this.elements.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // Ids are not used; every cell reports 0.
        return 0;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View view;
        GridItemHolder holder;

        // Views are recycled. The holder is stored as the tag on first inflation and read back on
        // reuse, so every field must be set again on each call.
        if (convertView == null) {
            view = ctx.getLayoutInflater().inflate(R.layout.grid_element, null);
            holder = new GridItemHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (GridItemHolder) convertView.getTag();
        }

        SchemeElement element = this.getItem(position).getHead();
        String text = ctx.getText(this.activeLanguageId, element.getId());
        String iconId = element.getIcon();
        holder.decorate(ctx, text, iconId);
        return view;
    }

    /**
     * Class to optimize the grid item view.
     *
     */
    private static class GridItemHolder {

        /** TextView reference used to assign the item name */
        private TextView tvGridElement;

        /** ImageView reference used to assign the item image */
        private ImageView imgElement;

        /**
         * Constructor to create the holder object.
         *
         * @param parent The parent view to assign.
         */
        public GridItemHolder(final View parent) {
            this.tvGridElement = (TextView) parent.findViewById(R.id.tv_grid_element);
            this.imgElement = (ImageView) parent.findViewById(R.id.img_grid_element);
        }

        /**
         * Decorates the UI with the necessary data.
         *
         * @param ctx The context to get activity attributes.
         * @param text The grid element name.
         * @param iconId The grid element icon.
         */
        public void decorate(final BasicActivity ctx, final String text, final String iconId) {
            // A missing icon resource is logged instead of thrown. The text is set before the
            // lookup, so it still shows, and a recycled cell drops the icon it had.
            try {
                this.tvGridElement.setText(text);
                this.imgElement.setImageDrawable(ctx.getBasicApplication().getSelectors(iconId));
            } catch (Resources.NotFoundException e) {
                this.imgElement.setImageDrawable(null);
                Log.e(BasicAdapter.TAG, "Resource icon not found " + iconId);
            }
        }
    }

}
