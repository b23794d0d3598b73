/*
 * Shows navigation rows given through setListValue in a single-choice list and keeps one row
 * checked. Each row supplies its own view, enabled state and click action, wrapped by
 * TabSideNavigationListAdapter. setListValue may be called before the activity exists; the rows
 * are then kept and attached in onActivityCreated. selectPosition records the current row,
 * stepping past a disabled one, and onListItemClick runs a row's action only when it differs from
 * that row. The options menu hooks add nothing.
 */
package com.selrobex.android.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.selrobex.android.ui.ScreenInfo;
import com.selrobex.android.ui.activity.BaseMultiPaneActivity.TabSideNavigationRow;
import com.selrobex.android.util.Logger;

public class TabSideNavigationFragment extends AbstractListFragment {
	private static final String LOG_TAG = "TabSideNavigationFragment";
	public TabSideNavigationFragment() {
		super(ScreenInfo.TAB_SIDE_NAVIGATION);
	}
	
	

	@Override
	protected boolean isCommonMenuAvailable() {
		return false;
	}



	@Override
	public void onCreateOptionsMenu(Menu paramMenu, MenuInflater paramMenuInflater) {
		
	}
	
	@Override
	protected boolean hideSearchMenuItem() {
		return false;
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu paramMenu) {
	}

	TabSideNavigationRow[] currentTabNavigationItemAdapters;
	
	/** true only when we are moving to the nextPosition due to a disabled row. */
	private boolean movingNextFromDisableRow = false;

	/**
	 * Starts at 1 and is changed only by selectPosition, not by clicks.
	 */
	private int curPosition = 1;

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		
		// Clicking the current row does nothing, except when selectPosition has just stepped past
		// a disabled row, so the row it landed on still runs its action once.
		if (curPosition != position || movingNextFromDisableRow) {
			TabSideNavigationRow tar =  (TabSideNavigationRow)l.getItemAtPosition(position);
			tar.clicked();
			movingNextFromDisableRow = false;
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		 ListView lv = getListView();
		 lv.setChoiceMode(android.widget.ListView.CHOICE_MODE_SINGLE);
		 // A cache color hint of 0 makes the list's scroll cache transparent.
		 lv.setCacheColorHint(0);
		 setListValue(currentTabNavigationItemAdapters);
		 if (isDebugEnabled())
			 Logger.d(LOG_TAG, "onActivityCreated TabSideNavigationFragment");
	}   
	
	@Override
	public void onResume() {
		 super.onResume();
		 // Reapplies the last selected row each time the fragment resumes.
		 selectPosition(curPosition);
	}
	
	public class TabSideNavigationListAdapter extends BaseAdapter {
		TabSideNavigationRow[] adapters;
		Context ctx;
		final TabSideNavigationFragment fragment;
		public TabSideNavigationListAdapter(final TabSideNavigationFragment f, Context ctx, TabSideNavigationRow[] adapters) {
			this.fragment = f;
			this.adapters = adapters;
			this.ctx = ctx;
		}
		
		@Override
		public boolean isEnabled(int position) {
			return adapters[position].isEnabled();
		}
		
		@Override
		public int getCount() {
			return adapters.length;
		}
		@Override
		public Object getItem(int position) {
			return adapters[position];
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		
		public void clicked(int position)  {
			adapters[position].clicked();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call builds a fresh view from the row; convertView is not reused.
			return adapters[position].createView(ctx, position);
		}

	}


	@Override
	protected void showLoadingScreen() {}

	@Override
	protected void hideLoadingScreen() {
	}
	
	public void selectPosition(int position) {
		if (isDebugEnabled()) {
			 Logger.d(LOG_TAG, "--- Selected position = " + position);
			 Logger.d(LOG_TAG, "--- listAdapter = " + getListAdapter());
		 }
		 curPosition = position;
		 // Integer.MIN_VALUE is stored but skips the check; without an adapter only the position
		 // is kept for onResume.
		 if (getListAdapter() != null && position != Integer.MIN_VALUE) {
			 // Only one step forward is taken: if row 0 is disabled, row 1 is checked and the next
			 // click on row 1 still runs its action.
			 if (!getListAdapter().isEnabled(position)) {
				 movingNextFromDisableRow = true;
				 curPosition ++;
			 }
			 getListView().setItemChecked(curPosition, true);
		 }
	 }
	
	public void setListValue(TabSideNavigationRow[] value) {
	   this.currentTabNavigationItemAdapters = value;

	   FragmentActivity fa = getActivity();
	   // Until the activity exists only the array is stored; onActivityCreated calls this again to
	   // attach it.
	   if (currentTabNavigationItemAdapters != null && fa != null)
	   {
		   if (isDebugEnabled()) Logger.d(LOG_TAG,"inside the if condition ");
		   TabSideNavigationListAdapter listAdapter = new TabSideNavigationListAdapter(this, fa, currentTabNavigationItemAdapters);
		   setListAdapter(listAdapter);
	   }
   }

}
