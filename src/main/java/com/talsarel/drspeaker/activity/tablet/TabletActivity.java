/*
 * Tablet main screen: a DrawerLayout holds a sidebar fragment in left_drawer and a content
 * fragment in content_fragment. An ActionBarDrawerToggle ties the drawer to the action bar home
 * icon. refresh pushes role changes to both fragments and closes the drawer, and search text from
 * BasicSearchActivity is routed to the content fragment. While the drawer is open, an overlay view
 * covers the content and closes the drawer when tapped. The advice dialog follows the same
 * show-until-acknowledged pattern as the phone screen, but it is created in onResume.
 */
package com.talsarel.drspeaker.activity.tablet;

import android.app.FragmentTransaction;
import android.app.SearchManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

import com.talsarel.drspeaker.R;
import com.talsarel.drspeaker.activity.BasicSearchActivity;
import com.talsarel.drspeaker.dialog.AdviceDialog;
import com.talsarel.drspeaker.fragment.tablet.SideBarFragment;
import com.talsarel.drspeaker.fragment.tablet.SideBarFragment_;
import com.talsarel.drspeaker.fragment.tablet.TabletContentFragment;
import com.talsarel.drspeaker.fragment.tablet.TabletContentFragment_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(value = R.layout.tablet)
public class TabletActivity extends BasicSearchActivity {

	/**
	 * Null when the layout has no drawer; every method that uses it checks for that first.
	 */
	@ViewById(R.id.drawer_layout)
	protected DrawerLayout mDrawerLayout;

	@ViewById(R.id.fake_content_fragment)
	protected View fakeContentFrame;

	private ActionBarDrawerToggle mDrawerToggle;

	/**
	 * Holds the instance built in initializeContentFragment; refreshContent and
	 * onSearchTextChanged use this reference instead of looking the fragment up.
	 */
	private TabletContentFragment contentFragment;
	private SideBarFragment sideBarFragment;

	private AdviceDialog mDialog;

	// ----------------------------------------------------------------- //
	// Lifecycle management
	// ----------------------------------------------------------------- //
	@AfterViews
	protected void initialize() {
		// This transaction places both fragments, then initializeContentFragment commits a second
		// one that replaces the content fragment with the instance kept in contentFragment.
		// Commits are carried out later by the fragment manager, not immediately.
		FragmentTransaction ft = getFragmentManager().beginTransaction();

		ft.replace(R.id.content_fragment, TabletContentFragment_.builder().build());
		ft.replace(R.id.left_drawer, SideBarFragment_.builder().build());
		ft.commit();

		initializeDrawerLayout();
		initializeContentFragment();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Show the advice dialog until the user has acknowledged it
		if (!getBasicApplication().isShowedAdvice()) {
			// The dialog is created once and then reused, so each resume reshows the same dialog
			// instead of building another.
			if (mDialog == null) {
				mDialog = new AdviceDialog(this, mOkListener, mAdviceListener);
			}
			mDialog.show();
			mDialog.setCancelable(false);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.d(TAG, "onStart");
		// Show the advice dialog again while it hasn't been acknowledged
		if (!getBasicApplication().isShowedAdvice() && (mDialog != null) && !mDialog.isShowing()) {
			Log.d(TAG, "Showing dialog");
			mDialog.show();
		}
	}

	@Override
	protected void onNewIntent(final Intent intent) {
		// setIntent makes getIntent return this newest intent; handleIntent only logs a search
		// query.
		setIntent(intent);
		handleIntent(intent);
	}

	@Override
	protected void onStop() {
		Log.d(TAG, "TabletActivity onStop called");
		super.onStop();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		if (mDrawerToggle != null) {
			mDrawerToggle.syncState();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.d("TabletActivity", "TabletActivity - On Pause");
		if ((mDialog != null) && mDialog.isShowing()) {
			Log.d(TAG, "Hidden dialog");
			mDialog.hide();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if ((mDialog != null) && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	/** Refresh the current view according to the new role settings */
	public void refresh() {
		Log.d(TAG, "Refreshing " + getBasicApplication().getActiveRole());
		refreshSideBar();
		refreshContent();
		closeNavigationDrawer();
	}

	/** Refreshes the sidebar */
	public void refreshSideBar() {
		// The sidebar is looked up by container id on each call, because it was added by a
		// transaction. The cast matches the generated class that initialize put in left_drawer.
		sideBarFragment = (SideBarFragment_) getFragmentManager().findFragmentById(R.id.left_drawer);
		if (sideBarFragment != null) {
			sideBarFragment.refresh();
		}
	}

	/** Refreshes the tab container */
	public void refreshContent() {
		Log.d(TAG, "refreshContent");
		if (contentFragment != null) {
			contentFragment.refresh();
		}
	}

	/**
	 * Tablet specific functions
	 **/
	private void initializeContentFragment() {
		Log.d(TAG, "Initializing content fragment");
		FragmentTransaction ft = getFragmentManager().beginTransaction();

		contentFragment = TabletContentFragment_.builder().build();
		ft.replace(R.id.content_fragment, contentFragment);
		ft.commit();
	}

	private void initializeDrawerLayout() {
		// If side bar is used
		if (mDrawerLayout != null) {
			// ActionBarDrawerToggle ties together the proper interactions
			// between the sliding drawer and the action bar app icon
			mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.ic_drawer, R.string.drawer_open,
					R.string.drawer_close) {

				/** Called when a drawer has settled in a completely closed state. */
				@Override
				public void onDrawerClosed(View view) {
					// Hiding the overlay and removing its listener lets touches reach the content
					// again once the drawer is closed.
					fakeContentFrame.setVisibility(View.GONE);
					fakeContentFrame.setOnClickListener(null);
					super.onDrawerClosed(view);
				}

				/** Called when a drawer has settled in a completely open state. */
				@Override
				public void onDrawerOpened(View drawerView) {
					// The visible overlay takes taps on the content area and closes the drawer
					// instead of letting them through.
					fakeContentFrame.setVisibility(View.VISIBLE);
					fakeContentFrame.setOnClickListener(contentClickListener);
					super.onDrawerOpened(drawerView);
				}
			};
			// Registering the toggle as the drawer listener makes open and close events drive both
			// the icon state and the overlay callbacks above.
			mDrawerLayout.setDrawerListener(mDrawerToggle);

			// Action bar management
			getActionBar().setDisplayHomeAsUpEnabled(true);
			// These action bar settings let the home icon act as the drawer toggle, handled in
			// onOptionsItemSelected.
			getActionBar().setHomeButtonEnabled(true);
			getActionBar().setDisplayShowHomeEnabled(true);
			getActionBar().setDisplayShowTitleEnabled(false);
		}
	}

	public void setSideBarRoleLabel(final String label) {
		// This local variable shadows the field, so the field is not updated here.
		SideBarFragment_ sideBarFragment = (SideBarFragment_) getFragmentManager().findFragmentById(R.id.left_drawer);
		if (sideBarFragment != null) {
			sideBarFragment.setRoleLabel(label);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.d(TAG, "onConfigurationChanged");
		// Pass any configuration change to the drawer toggles
		if (mDrawerToggle != null) {
			mDrawerToggle.onConfigurationChanged(newConfig);
		}

		// Rerunning initialize commits fresh transactions that replace both fragments, and it
		// builds a new drawer toggle.
		initialize();

		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toggle consumes home icon taps to open or close the drawer; all other items go to
		// the superclass.
		if ((mDrawerToggle != null) && mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Close the navigation drawer help
	 */
	public void closeNavigationDrawer() {
		if (mDrawerLayout != null) {
			mDrawerLayout.closeDrawers();
		}
	}

	/**
	 * Search management
	 */
	@Override
	protected void onSearchTextChanged(String newText) {
		Log.d(TAG, "onSearchTextChanged");
		// Non-empty text filters the content, while null or "" restores it through refresh;
		// clearing the search box therefore shows the full content again.
		if ((newText != null) && !newText.equals("")) {
			contentFragment.onSearchTextChanged(newText);
		} else {
			contentFragment.refresh();
		}
	}

	public void openSidebar() {
		if (mDrawerLayout != null) {
			// START is the left edge in left-to-right layouts and the right edge in right-to-left
			// ones.
			mDrawerLayout.openDrawer(Gravity.START);
		}
	}

	private void handleIntent(final Intent intent) {
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			String query = intent.getStringExtra(SearchManager.QUERY);
			Log.d(TAG, "search tablet query: " + query);
		}
	}

	/**
	 * Advice management
	 */
	View.OnClickListener mOkListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The acknowledgement is saved before dismissing, so neither onStart nor onResume
			// shows the dialog again.
			getBasicApplication().saveShowedAdvice();
			mDialog.dismiss();
		}
	};

	View.OnClickListener mAdviceListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Saves the acknowledgement without dismissing; the dialog is hidden by onPause when
			// the browser takes over.
			getBasicApplication().saveShowedAdvice();
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse("http://www.info.example"));
			startActivity(i);
		}
	};

	private View.OnClickListener contentClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The overlay receives this listener only while the drawer is open.
			closeNavigationDrawer();
		}
	};

}
