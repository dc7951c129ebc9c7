/*
 * Supplies language entries to a spinner, using the base adapter's row and dropdown layouts and
 * giving each row a doctor or patient background chosen by the role fixed at construction.
 */
package com.talsarel.drspeaker.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.gallaza.speaker.activity.BasicActivity;
import com.gallaza.speaker.model.Role;
import com.gallaza.speaker.model.lang.Language;
import com.gallaza.speaker.model.lang.Languages;
import com.talsarel.drspeaker.R;

public class TabletLanguageSpinnerAdapter extends BasicSpinnerAdapter {

  private Languages languages;

  private Role role;

  public TabletLanguageSpinnerAdapter(BasicActivity ctx, Languages languages, Role role) {
    super(ctx, R.layout.tablet_language_spinner_element, R.layout.tablet_language_spinner_dropdown);

    this.languages = languages;
    this.role = role;
  }
  
  /**
   * After this, getCount reports 0, so the spinner shows no entries.
   */
  public void dispose() {
    languages = null;
    role = null;
  }

  @Override
  public int getCount() {
    return languages != null ? languages.size() : 0;
  }

  @Override
  public Language getItem(int position) {
    return languages.get(position);
  }

  @Override
  public long getItemId(int position) {
    return 0;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {

    // The base adapter builds the view and only its background is replaced: DOCTOR gets the doctor
    // selector and every other role the patient one.
    View view = super.getView(position, convertView, parent);

    if (role == Role.DOCTOR)
      view.setBackgroundResource(R.drawable.btn_ipad_language_doctor_selector);
    else
      view.setBackgroundResource(R.drawable.btn_ipad_language_patient_selector);

    return view;

  }

}
