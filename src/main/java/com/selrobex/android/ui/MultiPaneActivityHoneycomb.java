/*
 * Puts the activity's tab configurations onto an action bar in tab navigation mode and turns the
 * user's tab choices into fragment starts through the helper. Tab changes made in code are wrapped
 * by setting the simulated-select flag to true before and false after, so onTabSelected skips
 * starting a fragment while they run. Hidden configurations get no tab, so onTabSelected maps a
 * tab position back to its configuration index. The options menu also gets the search controller's
 * items, and the scan item is hidden when there is no camera.
 */
package com.selrobex.android.ui;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;

import com.selrobex.android.R;
import com.selrobex.android.util.UIUtils;

public class MultiPaneActivityHoneycomb extends BaseMultiPaneActivity implements ActionBar.TabListener {
	
	private static final String TAG = "MultiPaneActivityHoneycomb";
	
	protected void createSearchController(){
		searchController = new SearchViewController(this);
	}

	public void setupActionBar(){
		getHelper().setupActionBar();
		ActionBar actionBar = getActionBar();
	    TabDescriptor.TabConfiguration[] tabCnf = getTabConfigurations();
	    for(TabDescriptor.TabConfiguration tab : tabCnf){
	    	// Hidden configurations get no tab, so a tab position counts visible entries only.
	    	if(!tab.isHidden())
	    		actionBar.addTab(actionBar.newTab()
	    			.setText(tab.getTitle())
	    			.setTabListener(this));
	    }
		actionBar.setDisplayOptions(
				ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_USE_LOGO |
                        ActionBar.DISPLAY_SHOW_CUSTOM);
		// The mode switch is wrapped in the flag, so any onTabSelected it triggers counts as done
		// in code and starts no fragment.
		setSimulatedTabSelect(true);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);		
		setSimulatedTabSelect(false);
		actionBar.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
	 }

	@Override
	protected void selectTab(int tabIndex){
		// Indexes at or beyond the tab count are ignored. An index of -1 passes a null tab to the
		// action bar, and the flag stops onTabSelected from starting a fragment.
		int tabsAmount = getActionBar().getTabCount();
		if(tabIndex < tabsAmount){
			ActionBar.Tab tab = null;
			if(tabIndex != -1)
				tab = getActionBar().getTabAt(tabIndex);
			setSimulatedTabSelect(true);
			getActionBar().selectTab(tab);
			setSimulatedTabSelect(false);
		}
	}

	
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		int index = tab.getPosition();
		TabDescriptor.TabConfiguration[] tabCnf = getTabConfigurations();
		// Tab positions count only visible tabs, so this only bounds the position by the full
		// configuration count.
		if(index >= tabCnf.length)
			throw new IllegalStateException("Tab resources was not initialized properly");
		
		// Programmatic tab changes must not start a fragment
		if(!isSimulatedTabSelect()){
			// The tab position skips hidden configurations; this finds the configuration's index.
			int configIndex = -1;
			// Example with configurations [A, hidden B, C] and tab position 1: A gives visible 0,
			// B is skipped, and C gives visible 1. The loop ends with configIndex 2.
			for (int visible = -1; visible < index; )
				if (!tabCnf[++configIndex].isHidden()) visible++;
			int fragmentId = getTabDescriptor().getTargetFragmentId(configIndex, 0);
			getHelper().startFragment(fragmentId, null);
		}
	}

	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}


	public boolean onCreateOptionsMenu(Menu menu){
		// The result from super is returned after the search controller adds its own items.
		boolean created = super.onCreateOptionsMenu(menu);
		searchController.onCreateOptionsMenu(menu);
		if(!UIUtils.hasCamera(this)){
	    	MenuItem m = menu.findItem(R.id.action_scan);
	    	// The null check covers menus that have no scan item.
	    	if(m != null)
	    		m.setVisible(false);
		}
		return created;
	}
	
	public void setSearchQuery(String query){
		// Until createSearchController has run, queries are dropped.
		if(searchController!=null)
			searchController.setSearchQuery(query);
	}

	@Override
	protected int getSelectedTabIndex() {
        // Returns the position among visible tabs, not the configuration index, or -1 when no tab
        // is selected.
        ActionBar.Tab t = getActionBar().getSelectedTab();
		return (t!=null) ? t.getPosition() : -1;
	}
}
