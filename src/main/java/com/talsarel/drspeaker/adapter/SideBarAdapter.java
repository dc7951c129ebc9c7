/*
 * Builds the rows of a side menu from the direct children of a scheme tree, one row per child,
 * each showing that child's sentence in two languages and an icon. setRoot wraps each child
 * subtree in a SideBarMenuElement. getView inflates or reuses a row and hands it to a holder,
 * which picks the title and subtitle by the application's active role. The doctor and patient
 * languages are read once in the constructor and shared by every row. getItemPosition maps an
 * alternate id back to a row index.
 */
package com.talsarel.drspeaker.adapter;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallaza.speaker.activity.BasicActivity;
import com.gallaza.speaker.model.Role;
import com.gallaza.speaker.model.lang.Language;
import com.gallaza.speaker.model.lang.Sentence;
import com.gallaza.speaker.model.lang.SentenceUtils;
import com.gallaza.speaker.model.scheme.SchemeElement;
import com.gallaza.speaker.model.scheme.Tree;
import com.talsarel.drspeaker.R;
import com.talsarel.drspeaker.model.SideBarMenuElement;

import java.util.ArrayList;
import java.util.List;

public class SideBarAdapter extends BasicAdapter {

  /**
   * Rebuilt wholesale by setRoot; its order is the row order used by getView and getItemPosition.
   */
  private List<SideBarMenuElement> elements;

  private Language patientLanguage;
  private Language doctorLanguage;
  private String activeLanguageId;

  public SideBarAdapter(BasicActivity ctx, Tree<SchemeElement> root) {
    super(ctx);
    activeLanguageId = ctx.getBasicApplication().getActiveLanguageId();
    Log.d(TAG, "Initializing adapter " + activeLanguageId);
    setRoot(root);

    this.doctorLanguage = ctx.getBasicApplication().getDoctorLanguage();
    this.patientLanguage = ctx.getBasicApplication().getPatientLanguage();
  }

  /**
   * Only direct children of root become rows; deeper levels are not flattened. A root with three
   * subtrees yields three rows, and an empty root yields an empty menu.
   */
  public void setRoot(Tree<SchemeElement> root) {
    elements = new ArrayList<SideBarMenuElement>();
    for (Tree<SchemeElement> subTree : root.getSubTrees()) {
      elements.add(new SideBarMenuElement(subTree));
    }
  }

  @Override
  public int getCount() {
    return elements.size();
  }

  @Override
  public SideBarMenuElement getItem(int position) {
    return elements.get(position);
  }

  @Override
  public long getItemId(int position) {
    return 0L;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    SideBarMenuItemHolder holder;
    // A recycled row already carries its holder in its tag, so the view lookups run only when a
    // row is first inflated.
    if (convertView == null) {
      convertView = ctx.getLayoutInflater().inflate(R.layout.sidebar_menu_element, null);
      holder = new SideBarMenuItemHolder(convertView);
      convertView.setTag(holder);
    } else {
      holder = (SideBarMenuItemHolder) convertView.getTag();
    }
    // The active role is read on each call, so a role change takes effect the next time rows are
    // drawn.
    holder.decorate(ctx, getItem(position), convertView, ctx.getBasicApplication().getActiveRole(), position);
    return convertView;
  }

  /**
   * Caches the three child views of one row so reuse needs no further lookups.
   */
  private class SideBarMenuItemHolder {

    private TextView tvTitle;
    private TextView tvSubTitle;
    private ImageView ivElement;

    public SideBarMenuItemHolder(View parent) {
      this.tvTitle = (TextView) parent.findViewById(R.id.tv_menu_element_title);
      this.tvSubTitle = (TextView) parent.findViewById(R.id.tv_menu_element_subtitle);
      this.ivElement = (ImageView) parent.findViewById(R.id.iv_menu_element);
    }

    public void decorate(Context ctx, SideBarMenuElement menuElement, View parent, Role role, int position) {

      SchemeElement element = menuElement.getElement().getHead();
      
      Sentence doctorSentence = doctorLanguage.getSentence(element.getId());
      Sentence patientSentence = patientLanguage.getSentence(element.getId());

      // A doctor gets the doctor sentence as title and the patient sentence beneath it; any other
      // role gets the reverse.
      if (role == Role.DOCTOR) {
        setTitle(ctx, doctorSentence);
        setSubTitle(ctx, patientSentence);
      } else {
        setTitle(ctx, patientSentence);
        setSubTitle(ctx, doctorSentence);
      }

      setIcon(ctx, element);
    }

    private void setIcon(Context ctx, SchemeElement element) {
      // Resource names come from the element's icon name: an icon named heart resolves icon_heart
      // for the normal state and icon_heart_over for the highlighted one.
      int icon = ctx.getResources().getIdentifier("icon_" + element.getIcon(), "drawable", ctx.getPackageName());
      int iconOver = ctx.getResources().getIdentifier("icon_" + element.getIcon() + "_over", "drawable", ctx.getPackageName());
      ivElement.setImageDrawable(createSelector(ctx, icon, iconOver));
    }

    private StateListDrawable createSelector(Context ctx, int icon, int iconOver) {
      // A StateListDrawable uses the first entry whose states match, so the empty state set must
      // be added last to act as the fallback; added earlier, it would hide the highlighted image.
      final StateListDrawable states = new StateListDrawable();
      states.addState(new int[] { android.R.attr.state_pressed }, ctx.getResources().getDrawable(iconOver));
      states.addState(new int[] { android.R.attr.state_focused }, ctx.getResources().getDrawable(iconOver));
      states.addState(new int[] { android.R.attr.state_active }, ctx.getResources().getDrawable(iconOver));
      states.addState(new int[] { android.R.attr.state_activated }, ctx.getResources().getDrawable(iconOver));
      states.addState(new int[] { android.R.attr.state_selected }, ctx.getResources().getDrawable(iconOver));
      states.addState(new int[] {}, ctx.getResources().getDrawable(icon));
      return states;
    }

    /*
     * Set the title of the element
     */
    private void setTitle(Context ctx, Sentence s) {
      SentenceUtils.setTextViewSentence(tvTitle, s);
    }

    /*
     * Set the subtitle of the element
     */
    private void setSubTitle(Context ctx, Sentence s) {
      SentenceUtils.setTextViewSentence(tvSubTitle, s);
    }

  }
  
  public int getItemPosition(String activeGridId) {

    // Stays -1 when no row's head has the given alternate id; otherwise the first matching index
    // is returned.
    int itemPosition = -1;

    for (int i = 0; i < elements.size(); i++) {
      SideBarMenuElement element = elements.get(i);
      if (element.getElement().getHead().getAlternateId().equals(activeGridId)) {
        itemPosition = i;
        break;
      }
    }

    return itemPosition;
  }

}
