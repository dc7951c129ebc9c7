/*
 * Lists stored prescription preferences, one row per preference, with seven fields: product, size,
 * quantity, unit, frequency, via and duration. Each field holds an element id that is translated
 * to sentence text in the patient language when the role is PATIENT, and in the doctor language
 * otherwise. The role and both languages are read once at construction. getView binds rows through
 * a holder kept in the view tag, and row ids come from each preference's timestamp.
 */
package com.talsarel.drspeaker.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallaza.speaker.activity.BasicActivity;
import com.gallaza.speaker.model.Role;
import com.gallaza.speaker.model.lang.Language;
import com.gallaza.speaker.model.prescription.PrescriptionPreference;
import com.talsarel.drspeaker.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter class to show a list of stored prescriptions.
 */
public class PrescriptionListAdapter extends BasicAdapter {

    /**
     * Elements that will be shown in the list.
     */
    List<PrescriptionPreference> preferences = new ArrayList<>();

    /** Active role used to choose the sentence language. */
    private Role activeRole;

    /**
     * Set by both constructors. The two-argument one passes a null activeRole, so rows use the
     * doctor language.
     */
    private Language doctorLanguage;

    private Language patientLanguage;

    /**
     * Constructor.
     *
     * @param ctx The enclosing activity.
     * @param preferences Prescription preferences stored.
     */
    public PrescriptionListAdapter(final BasicActivity ctx, final List<PrescriptionPreference> preferences) {
        // Delegates with a null role, which decorate treats like any role other than PATIENT.
        this(ctx, preferences, null);
    }

    /**
     * Constructor.
     *
     * @param ctx         The enclosing activity.
     * @param preferences Prescription preferences stored.
     * @param activeRole The active role used to choose the sentence language.
     */
    public PrescriptionListAdapter(final BasicActivity ctx, final List<PrescriptionPreference> preferences, final Role activeRole) {
        super(ctx);
        // The given list is kept as the adapter's data rather than copied, so changes the caller
        // makes to it show up once the list view asks again.
        this.preferences = preferences;
        this.activeRole = activeRole;
        this.doctorLanguage = ctx.getBasicApplication().getDoctorLanguage();
        this.patientLanguage = ctx.getBasicApplication().getPatientLanguage();
    }

    @Override
    public int getCount() {
        return this.preferences.size();
    }

    @Override
    public PrescriptionPreference getItem(int position) {
        return this.preferences.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the preference's timestamp passed through Long.valueOf, so two preferences
        // with the same timestamp share an id.
        return Long.valueOf(this.getItem(position).getTimeStamp());
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View view;
        PrescriptionListViewHolder holder;

        // A null convertView means a fresh row: the layout is inflated once and its holder stored
        // as the tag for later reuse.
        if (convertView == null) {
            view = ctx.getLayoutInflater().inflate(R.layout.prescription_element, null);
            holder = new PrescriptionListViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (PrescriptionListViewHolder) convertView.getTag();
        }

        // Runs on both fresh and recycled rows, so every field is rewritten and no text from a
        // previous preference remains.
        holder.decorate(this.getItem(position), this.activeRole, this.patientLanguage, doctorLanguage);
        // A recycled row may carry click state from its previous use, so on each bind long click
        // is turned off and any click listener is removed.
        view.setLongClickable(false);
        view.setClickable(false);
        view.setOnClickListener(null);
        return view;
    }

    /**
     * Class to optimize the list item view.
     *
     * @see ViewHolder pattern.
     */
    private static class PrescriptionListViewHolder {
        public TextView tvProduct;
        public TextView tvSize;
        public TextView tvQuantity;
        public TextView tvUnit;
        public TextView tvFrequency;
        public TextView tvVia;
        public TextView tvDuration;

        public PrescriptionListViewHolder(final View v) {
            this.tvProduct = (TextView) v.findViewById(R.id.tv_product_name);
            this.tvSize = (TextView) v.findViewById(R.id.tv_size);
            this.tvQuantity = (TextView) v.findViewById(R.id.tv_quantity);
            this.tvUnit = (TextView) v.findViewById(R.id.tv_unit);
            this.tvFrequency = (TextView) v.findViewById(R.id.tv_frequency);
            this.tvVia = (TextView) v.findViewById(R.id.tv_via);
            this.tvDuration = (TextView) v.findViewById(R.id.tv_duration);
        }

        public void decorate(final PrescriptionPreference item, final Role activeRole,
                             final Language patientLang, final Language doctorLang) {

            // The same seven fields are set on either branch; only the language passed to getValue
            // differs.
            if (activeRole == Role.PATIENT) {
                this.tvProduct.setText(this.getValue(item.getProduct(), patientLang));
                this.tvSize.setText(this.getValue(item.getSize(), patientLang));
                this.tvQuantity.setText(this.getValue(item.getQuantity(), patientLang));
                this.tvUnit.setText(this.getValue(item.getUnit(), patientLang));
                this.tvFrequency.setText(this.getValue(item.getFrequency(), patientLang));
                this.tvVia.setText(this.getValue(item.getVia(), patientLang));
                this.tvDuration.setText(this.getValue(item.getDuration(), patientLang));
            } else {
                this.tvProduct.setText(this.getValue(item.getProduct(), doctorLang));
                this.tvSize.setText(this.getValue(item.getSize(), doctorLang));
                this.tvQuantity.setText(this.getValue(item.getQuantity(), doctorLang));
                this.tvUnit.setText(this.getValue(item.getUnit(), doctorLang));
                this.tvFrequency.setText(this.getValue(item.getFrequency(), doctorLang));
                this.tvVia.setText(this.getValue(item.getVia(), doctorLang));
                this.tvDuration.setText(this.getValue(item.getDuration(), doctorLang));
            }

        }

        /**
         * Translates an element id; the literal "null" stands for an empty value.
         */
        private String getValue(final String elementId, final Language language) {
            // elementId must not be null, since equals is called on it. The result starts as the
            // raw id, so an id without a sentence in the language is shown unchanged.
            String result = elementId;
            // The literal "null" marks a field with no value and is shown as an empty text.
            if (result.equals("null")) {
                result = "";
            } else if (language.getSentence(elementId) != null) {
                result = language.getSentence(elementId).getText();
            }
            return result;
        }
    }
}
