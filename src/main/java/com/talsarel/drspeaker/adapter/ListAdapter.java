package com.talsarel.drspeaker.adapter;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallaza.speaker.activity.BasicActivity;
import com.gallaza.speaker.model.Role;
import com.gallaza.speaker.model.lang.Language;
import com.gallaza.speaker.model.lang.Sentence;
import com.gallaza.speaker.model.scheme.SchemeElement;
import com.gallaza.speaker.model.scheme.Tree;
import com.talsarel.drspeaker.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter class in order to use the hierarchy with a list of elements.
 */
public class ListAdapter extends BasicAdapter {

    /**
     * Elements that will be shown in the list.
     */
    private List<Tree<SchemeElement>> elements;

    /**
     * Active language identifier.
     */
    private String activeLanguageId;

    /**
     * Both languages are read once in the constructor, so rows keep them until a new adapter is
     * created.
     */
    private Language doctorLanguage;

    private Language patientLanguage;

    /**
     * Creates a new instance of ListAdapter class.
     *
     * @param ctx The activity that uses the current adapter.
     * @param root The root node used to get the elements that will be
     * shown in the list.
     */
    public ListAdapter(final BasicActivity ctx, final Tree<SchemeElement> root) {
        super(ctx);
        this.activeLanguageId = ctx.getBasicApplication().getActiveLanguageId();
        Log.d(TAG, "Initializing adapter " + this.activeLanguageId);
        this.setRoot(root);
        this.doctorLanguage = ctx.getBasicApplication().getDoctorLanguage();
        this.patientLanguage = ctx.getBasicApplication().getPatientLanguage();
    }

    /**
     * Sets the root hierarchy tree to get the elements that will be
     * shown in the list.
     *
     * @param root The root hierarchy tree.
     */
    public void setRoot(final Tree<SchemeElement> root) {
        // Replaces the element list. Call notifyDataSetChanged afterwards so an attached list
        // redraws.
        this.elements = new ArrayList<Tree<SchemeElement>>();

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
        return 0;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View view;
        ListItemHolder holder;

        if (convertView == null) {
            view = ctx.getLayoutInflater().inflate(R.layout.list_element, null);
            holder = new ListItemHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ListItemHolder) convertView.getTag();
        }

        SchemeElement element = this.getItem(position).getHead();
        // Either sentence may be null; the holder then shows an empty string for it.
        Sentence doctorSentence = this.doctorLanguage.getSentence(element.getId());
        Sentence patientSentence = this.patientLanguage.getSentence(element.getId());

        holder.decorate(ctx.getBasicApplication().getActiveRole(),
                element.getId(),
                patientSentence,
                doctorSentence,
                position,
                ctx
        );
        return view;
    }

    /**
     * Class to optimize the list item view.
     *
     */
    private static class ListItemHolder {

        /** TextView reference used to assign the first sentence */
        private TextView tvFirstSentence;

        /** TextView reference used to assign the second sentence */
        private TextView tvSecondSentence;

        /**
         * Row container whose background alternates with the position.
         */
        private LinearLayout llElement;

        /**
         * Constructor to create the holder object.
         *
         * @param parent The parent view to assign.
         */
        public ListItemHolder(final View parent) {
            this.tvFirstSentence = (TextView) parent.findViewById(R.id.tv_first_sentence);
            this.tvSecondSentence = (TextView) parent.findViewById(R.id.tv_second_sentence);
            this.llElement = (LinearLayout) parent.findViewById(R.id.ll_element);
        }

        /**
         * Decorates the UI with the necessary data.
         *
         * @param activeRole The active role; the doctor sees the doctor sentence first.
         * @param patientSentence The sentence in the patient language.
         * @param doctorSentence The sentence in the doctor language.
         * @param position The item position, used to alternate the background.
         * @param ctx The context to get activity attributes.
         */
        public void decorate(final Role activeRole,
                             final String id,
                             final Sentence patientSentence,
                             final Sentence doctorSentence,
                             final int position,
                             final Context ctx) {

            // The doctor sees the doctor sentence on top. Any other role, including null, sees the
            // patient sentence on top.
            if (activeRole == Role.DOCTOR) {
                this.tvFirstSentence.setText(this.getSentenceText(id, doctorSentence));
                this.tvSecondSentence.setText(this.getSentenceText(id, patientSentence));
            } else {
                this.tvFirstSentence.setText(this.getSentenceText(id, patientSentence));
                this.tvSecondSentence.setText(this.getSentenceText(id, doctorSentence));
            }

            // Even positions (0, 2, 4...) get the pair selector and odd ones get the odd selector.
            // The background is set on every call because a recycled row may still carry the other
            // parity's drawable.
            if (position % 2 == 0) {
                // View.setBackground exists only from API level 16, so older releases use
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    this.llElement.setBackground(ctx.getResources()
                            .getDrawable(R.drawable.bg_list_adapter_pair_selector));
                } else {
                    this.llElement.setBackgroundDrawable(ctx.getResources()
                            .getDrawable(R.drawable.bg_list_adapter_pair_selector));
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    this.llElement.setBackground(ctx.getResources()
                    .getDrawable(R.drawable.bg_list_adapter_odd_selector));
                } else {
                    this.llElement.setBackgroundDrawable(ctx.getResources()
                            .getDrawable(R.drawable.bg_list_adapter_odd_selector));
                }
            }
        }

        /**
         * Gets the sentence text.
         *
         * @param sentence The sentence to retrieve.
         * @return The sentence text.
         */
        private String getSentenceText(final String id, final Sentence sentence) {
            String text;

            // Returns "" for a null sentence, so the TextView is cleared instead of keeping text
            // from a recycled row.
            if (sentence != null) {
                text = sentence.getText();
            } else {
                text = "";
            }

            return text;
        }
    }

}
