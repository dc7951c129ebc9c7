/*
 * Lists prescription references, one row per reference, labelled with the reference's sentence in
 * the patient language when the role is PATIENT and in the doctor language otherwise. The role and
 * both languages are read once in the constructor, so an existing adapter does not follow later
 * changes to them. getView reuses recycled rows through a holder kept in the view tag, and the
 * holder passes the reference id, role and languages to decorate, which fills the name and id
 * fields.
 */
package com.talsarel.drspeaker.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallaza.speaker.activity.BasicActivity;
import com.gallaza.speaker.model.Role;
import com.gallaza.speaker.model.lang.Language;
import com.gallaza.speaker.model.lang.Sentence;
import com.gallaza.speaker.model.reference.Reference;
import com.talsarel.drspeaker.R;

import java.util.ArrayList;

/**
 * Adapter class to show a list of prescription references.
 */
public class PrescriptionAdapter extends BasicAdapter {

    /**
     * Elements that will be shown in the list.
     */
    private ArrayList<Reference> elements;

    /**
     * Active role used to choose the sentence language.
     */
    private Role activeRole;

    private Language doctorLanguage;

    private Language patientLanguage;

    /**
     * Constructor.
     *
     * @param ctx The enclosing activity.
     * @param elements Reference elements stored.
     * @param activeRole The active role.
     */
    public PrescriptionAdapter(final BasicActivity ctx, final ArrayList<Reference> elements, final Role activeRole) {
        super(ctx);
        this.elements = elements;
        // Fixed for the adapter's lifetime; decorate receives it on every bind to choose the
        // sentence language.
        this.activeRole = activeRole;
        this.doctorLanguage = ctx.getBasicApplication().getDoctorLanguage();
        this.patientLanguage = ctx.getBasicApplication().getPatientLanguage();
    }

    @Override
    public int getCount() {
        return this.elements.size();
    }

    @Override
    public Reference getItem(int position) {
        return this.elements.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View view;
        PrescriptionViewHolder holder;

        // A null convertView means a fresh row: the layout is inflated once and its holder stored
        // as the tag, so recycled rows skip the findViewById lookups.
        if (convertView == null) {
            view = ctx.getLayoutInflater().inflate(R.layout.dialog_new_prescription_element, null);
            holder = new PrescriptionViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (PrescriptionViewHolder) convertView.getTag();
        }

        holder.decorate(this.getItem(position).getId(), this.activeRole, this.patientLanguage, this.doctorLanguage);
        return view;
    }

    /**
     * Class to optimize the list item view.
     *
     * @see ViewHolder pattern.
     */
    private static class PrescriptionViewHolder {
        public TextView tvElementName;
        public TextView tvElementId;

        public PrescriptionViewHolder(final View v) {
            this.tvElementName = (TextView) v.findViewById(R.id.tv_element_name);
            this.tvElementId = (TextView) v.findViewById(R.id.tv_id_element);
        }

        public void decorate(final String elementId,
                             Role activeRole,
                             Language patientLang,
                             Language doctorLang) {

            Sentence sentence;

            // Only PATIENT selects the patient language; any other value, null included, selects
            // the doctor language.
            if (activeRole == Role.PATIENT) {
                sentence = patientLang.getSentence(elementId);
            } else {
                sentence = doctorLang.getSentence(elementId);
            }

            // With no sentence for the id, both text views show the element id itself, so the row
            // is never left blank.
            if (sentence != null) {
                this.tvElementName.setText(sentence.getText());
                this.tvElementId.setText(sentence.getId());
            } else {
                this.tvElementName.setText(elementId);
                this.tvElementId.setText(elementId);
            }
        }
    }
}
