/*
 * Shows the references already checked in one precedent menu as a vertical stack of rows, and in
 * edit mode offers a link to a screen for adding more. The menu and the display mode arrive as
 * fragment arguments. Once views are bound, initialize sets the title from the menu id and builds
 * the rows. initializeReferencesList is public so the list can be rebuilt on demand, and
 * savePrecedent hands the menu to the application for storing.
 */
package com.talsarel.drspeaker.fragment.phone;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallaza.speaker.model.history.PrecedentMenu;
import com.gallaza.speaker.model.reference.Reference;
import com.talsarel.drspeaker.R;
import com.talsarel.drspeaker.activity.ActivityExtras;
import com.talsarel.drspeaker.activity.phone.HistoryActivity;
import com.talsarel.drspeaker.activity.phone.PrecedentSelectionActivity_;
import com.talsarel.drspeaker.adapter.SelectedPrecedentMenuAdapter;
import com.talsarel.drspeaker.fragment.BasicFragment;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.precedent)
public class PrecedentFragment extends BasicFragment{

	@FragmentArg
	protected PrecedentMenu menu;
	
	@FragmentArg
	protected HistoryActivity.Mode mode;
	
	@ViewById(R.id.tv_precedent_title)
	protected TextView tvTitle;
	@ViewById(R.id.ll_references)
	protected LinearLayout llReferences;
	@ViewById(R.id.tv_add_precedent)
	protected TextView tvAddPrecedent;
	
	private SelectedPrecedentMenuAdapter adapter;
	
	@AfterViews
	protected void initialize(){
		// The title label is looked up from the menu id rather than from a fixed string.
		initializeLabel(tvTitle, menu.getId());
		
		initializeReferencesList();
	}
	
	@Click(R.id.tv_add_precedent)
	protected void addPrecedent(){
		Intent i = new Intent(getBasicActivity(), PrecedentSelectionActivity_.class);
		// The selection activity receives the whole menu under the PRECEDENT_MENU key.
		i.putExtra(ActivityExtras.PRECEDENT_MENU, menu);
		startActivity(i);
	}
	
	public void initializeReferencesList(){
		// Clearing first lets this method run again without stacking duplicate rows under the old
		// ones.
		llReferences.removeAllViews();
		adapter = new SelectedPrecedentMenuAdapter(getBasicActivity(), this, menu, mode);
		List<Reference> checkedReferences = menu.getCheckedReferences();
		for(int i = 0; i < checkedReferences.size(); i++){
			// The adapter serves only as a row factory: each row is created fresh with no recycled
			// view and no parent. The loop count comes from getCheckedReferences, so the adapter
			// must serve indices 0 to size-1.
			View v = adapter.getView(i, null, null);
			llReferences.addView(v);
		}
		// Only EDIT shows the add link; any other mode, including null, hides it.
		if(mode == HistoryActivity.Mode.EDIT){
			getBasicActivity().initializeLabel(tvAddPrecedent, "iphone-maselementos");
			tvAddPrecedent.setVisibility(View.VISIBLE);
		}else{
			tvAddPrecedent.setVisibility(View.GONE);
		}
		
	}

	public void savePrecedent(){
		getBasicApplication().savePrecedent(menu);
	}
	
}
