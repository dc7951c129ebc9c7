/*
 * Feeds an expandable list with the direct children of a scheme tree as groups and their own
 * children as child rows, each showing one sentence id in the patient and doctor languages. Group
 * heads of type ITEM are drawn with the child layout and play icons, other heads with the group
 * layout and an icon. Which play icon shows depends on the application's active role, read at draw
 * time. dispose drops the held references, so the adapter must not be used afterwards.
 */
package com.talsarel.drspeaker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallaza.speaker.activity.BasicActivity;
import com.gallaza.speaker.model.Role;
import com.gallaza.speaker.model.lang.Language;
import com.gallaza.speaker.model.scheme.SchemeElement;
import com.gallaza.speaker.model.scheme.Tree;
import com.talsarel.drspeaker.R;

import java.util.ArrayList;
import java.util.List;

public class TabletListAdapter extends BaseExpandableListAdapter {

  private BasicActivity ctx;

  /**
   * Positions in this list are group positions; children are indexed within each group's subtrees.
   */
  private List<Tree<SchemeElement>> groups;
  private Language patientLanguage;
  private Language doctorLanguage;

  public TabletListAdapter(BasicActivity ctx, Tree<SchemeElement> root) {
    this.ctx = ctx;
    setRoot(root);
    this.doctorLanguage = ctx.getBasicApplication().getDoctorLanguage();
    this.patientLanguage = ctx.getBasicApplication().getPatientLanguage();
  }
  
  public void dispose() {
    groups.clear();
    groups = null;
    ctx = null;
    doctorLanguage = null;
    patientLanguage = null;
  }

  public void setRoot(Tree<SchemeElement> root) {
    groups = new ArrayList<Tree<SchemeElement>>();
    for (Tree<SchemeElement> subTree : root.getSubTrees()) {
      groups.add(subTree);
    }
  }

  @Override
  public Tree<SchemeElement> getChild(int groupPosition, int childPosition) {
    // The subtrees are copied into a list so they can be indexed by position; each call builds a
    // new copy.
    return new ArrayList<Tree<SchemeElement>>(groups.get(groupPosition).getSubTrees()).get(childPosition);
  }

  @Override
  public long getChildId(int groupPosition, int childPosition) {
    return 0;
  }

  @Override
  public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

    // A recycled child view is reused as it is; every text, drawable and icon visibility is
    // overwritten below, so nothing stale remains.
    if (convertView == null) {
      convertView = ((LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.expandable_item_child, parent, false);
    }

    TextView patientTextChild = (TextView) convertView.findViewById(R.id.tv_patient_text);
    TextView doctorTextChild = (TextView) convertView.findViewById(R.id.tv_doctor_text);

    /*
     * Get the sentence id for the item
     */
    String sentenceId = getChild(groupPosition, childPosition).getHead().getId();

    // A missing patient sentence leaves the text empty, unlike group rows, which fall back to the
    // raw id.
    String sentence = "";

    if (patientLanguage.getSentence(sentenceId) != null) {
      sentence = patientLanguage.getSentence(sentenceId).getText();
    }

    /*
     * Set patient text
     */
    patientTextChild.setText(sentence);

    patientTextChild.setCompoundDrawablesWithIntrinsicBounds(ctx.getResources().getDrawable(R.drawable.ic_launcher), null, null, null);

    // The else branch matters because sentence still holds the patient text; without it, a missing
    // doctor sentence would repeat the patient text.
    if (doctorLanguage.getSentence(sentenceId) != null) {
      sentence = doctorLanguage.getSentence(sentenceId).getText();
    } else {
      sentence = "";
    }

    /*
     * Set doctor text
     */

    doctorTextChild.setText(sentence);
    setVisibilityPlayButtons(convertView);

    return convertView;
  }

  private void setVisibilityPlayButtons(View convertView) {
    ImageView playPatient = (ImageView) convertView.findViewById(R.id.iv_play_icon_1);
    ImageView playDoctor = (ImageView) convertView.findViewById(R.id.iv_play_icon_2);

    // INVISIBLE keeps each icon's space in the layout, so rows stay aligned for either role. A
    // doctor sees the patient play icon and any other role the doctor one.
    if (ctx.getBasicApplication().getActiveRole() == Role.DOCTOR) {
      playDoctor.setVisibility(View.INVISIBLE);
      playPatient.setVisibility(View.VISIBLE);
    } else {
      playDoctor.setVisibility(View.VISIBLE);
      playPatient.setVisibility(View.INVISIBLE);
    }
  }

  @Override
  public int getChildrenCount(int groupPosition) {
    return groups.get(groupPosition).getSubTrees().size();
  }

  @Override
  public Tree<SchemeElement> getGroup(int groupPosition) {
    return groups.get(groupPosition);
  }

  @Override
  public int getGroupCount() {
    return groups.size();
  }

  @Override
  public long getGroupId(int groupPosition) {
    return 0;
  }

  @Override
  public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

    boolean isGroup = false;

    SchemeElement head = getGroup(groupPosition).getHead();

    // convertView is ignored and a fresh view inflated each time, since the layout depends on the
    // head type and a recycled view could be the other layout.
    LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    // Item entries use the child layout, everything else the group layout
    if (head.getType() == SchemeElement.SchemeElementType.ITEM) {
      convertView = inflater.inflate(R.layout.expandable_item_child, parent, false);
      isGroup = false;
    } else {
      convertView = inflater.inflate(R.layout.expandable_item_group, parent, false);
      isGroup = true;
    }

    if (!isGroup) {
      setVisibilityPlayButtons(convertView);
    }
    TextView patientTextGroup = (TextView) convertView.findViewById(R.id.tv_patient_text);
    TextView doctorTextGroup = (TextView) convertView.findViewById(R.id.tv_doctor_text);
    ImageView iconGroup = (ImageView) convertView.findViewById(R.id.iv_group_icon);
    /*
     * Get the sentence id for the item
     */
    String sentenceId = head.getId();

    // Starting from the id means a sentence absent in a language shows the id itself: with no
    // patient entry for id greet, the patient text reads greet.
    String sentence = sentenceId;

    if (patientLanguage.getSentence(sentenceId) != null) {
      sentence = patientLanguage.getSentence(sentenceId).getText();
    }

    /*
     * Set patient text
     */
    patientTextGroup.setText(sentence);

    // Resets to the id because sentence may still hold the patient text.
    if (doctorLanguage.getSentence(sentenceId) != null) {
      sentence = doctorLanguage.getSentence(sentenceId).getText();
    } else {
      sentence = sentenceId;
    }

    /*
     * Set doctor text
     */

    doctorTextGroup.setText(sentence);
    // Only the group layout gets an icon; the application turns the icon name into a resource id.
    if (isGroup) {
      String groupIcon = getGroup(groupPosition).getHead().getIcon();
      iconGroup.setBackgroundResource(ctx.getBasicApplication().getResId(groupIcon));
    }
    return convertView;
  }

  @Override
  public boolean hasStableIds() {
    // Every id returned here is 0, so the list is told not to rely on ids.
    return false;
  }

  @Override
  public boolean isChildSelectable(int groupPosition, int childPosition) {
    return true;
  }

}
