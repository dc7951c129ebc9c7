/*
 * Tablet navigation drawer that lists the part of the active kit's scheme belonging to the active
 * role. initialize caches the kit manager and calls refresh. refresh rebuilds the adapter and
 * click handler, then re-selects the row for the application's active grid id by simulating a
 * click. A click stores the row's alternate id as the active grid id, refreshes the tablet content
 * and closes the drawer.
 */
package com.talsarel.drspeaker.fragment.tablet;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.gallaza.speaker.manager.KitManager;
import com.gallaza.speaker.model.Role;
import com.gallaza.speaker.model.scheme.SchemeElement;
import com.gallaza.speaker.model.scheme.Tree;
import com.talsarel.drspeaker.R;
import com.talsarel.drspeaker.adapter.SideBarAdapter;
import com.talsarel.drspeaker.helper.RoleHelper;
import com.talsarel.drspeaker.model.SideBarMenuElement;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.sidebar)
public class SideBarFragment extends BasicTabletFragment{

	@ViewById(R.id.lv_sidebar)
	protected ListView lvSidebar;
	@ViewById(R.id.tv_role)
	public TextView tvRole;
	
	private SideBarAdapter adapter;
	private KitManager km;
	
	@AfterViews
	public void initialize(){
		Log.d(TAG, "Initializing sidebar fragment");
		km = getBasicApplication().getKitManager();
		refresh();
	}
	
	public void refresh(){
		Log.d(TAG, "Refreshing sidebar");
		Role activeRole = getBasicApplication().getActiveRole();		
		// Without a kit manager or an active kit nothing is rebuilt, and the list keeps whatever
		// adapter it had.
		if(km != null && km.getActiveKit() != null){
			
			// The role's schema grid id picks the subtree, so doctor and patient see different
			// menus.
			Tree<SchemeElement> root = km.getActiveKit().getScheme().findSubTree(RoleHelper.getSchemaGridId(activeRole));
			adapter = new SideBarAdapter(getBasicActivity(), root);
			lvSidebar.setAdapter(adapter);
			lvSidebar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					
					SideBarMenuElement elem = adapter.getItem(position);
					// The alternate id stored here is the key TabletContentFragment later uses to
					// find the subtree it shows.
					getBasicApplication().setActiveGridId(elem.getElement().getHead().getAlternateId());
					getTabletActivity().refreshContent();
					getTabletActivity().closeNavigationDrawer();
					
				}
				
			});
			// Because this performs a real click, every refresh also runs the listener: it re-sets
			// the same grid id, refreshes content and closes the drawer.
			initializeSelectedSidebarElement();
		}
	}
	
	public void setRoleLabel(String role){
	    // The label may be set before views are bound, so a null view is skipped silently.
	    if (tvRole != null)
		tvRole.setText(role);
	}
	
	
	public void initializeSelectedSidebarElement(){
		// Only the list view is checked, so the adapter must already exist; refresh builds it just
		// before calling this.
		if(lvSidebar != null){
			int position = adapter.getItemPosition(getBasicApplication().getActiveGridId());
			lvSidebar.performItemClick(lvSidebar, position, lvSidebar.getItemIdAtPosition(position));
		}
	}
}
