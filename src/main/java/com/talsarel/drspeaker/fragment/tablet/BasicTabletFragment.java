/*
 * Base for tablet fragments; it exposes the host as a TabletActivity, and the cast fails if
 * another activity hosts it.
 */
package com.talsarel.drspeaker.fragment.tablet;

import com.talsarel.drspeaker.activity.tablet.TabletActivity;
import com.talsarel.drspeaker.fragment.BasicFragment;

public abstract class BasicTabletFragment extends BasicFragment{
	
	public TabletActivity getTabletActivity(){
		return (TabletActivity) getActivity();
	}
	
}
