/*
 * Holds a screen's tabs as an array of configurations, each pairing a title with the section
 * adapters listed under it. It maps fragment ids to tab indexes or list positions, and back from a
 * tab and position to a target id. Lookups scan tabs and their adapters in array order and return
 * the first match, or -1 when none is found.
 */
package com.selrobex.android.ui;

import android.text.TextUtils;

import com.selrobex.android.R;
import com.selrobex.android.core.ui.BaseListItemAdapter;

public class TabDescriptor {
	
	/**
	 * A tab whose title is null or empty reports itself hidden; the adapter array is kept as
	 * given.
	 */
	public static class TabConfiguration {
		String title;
		BaseListItemAdapter[] sectionAdapterList;
		
		public TabConfiguration(String title, BaseListItemAdapter[] sectionAdapterList) {
			this.title = title;
			this.sectionAdapterList = sectionAdapterList;
		}
		
		public String getTitle() {
			return title;
		}
		
		public BaseListItemAdapter[] getSectionAdapterArray() {
			return sectionAdapterList;
		} 
		
		public boolean isHidden() {
			return TextUtils.isEmpty(title);
		}
	}
	
	private TabConfiguration[] tabConfigurations;

	public TabDescriptor(TabConfiguration[] tabConfigurations) {
		// Rejects only a null array; individual entries are not checked.
		if (tabConfigurations == null)
			throw new IllegalArgumentException("Tab configurations array can't be null");
		this.tabConfigurations = tabConfigurations;
	}

	public TabConfiguration[] getTabConfigurations() {
		return tabConfigurations;
	}
	
	public int getPrefferedTabIndex(int fragmentId) {
		// Food details always maps to tab 1, whatever the configurations contain.
		if (fragmentId == R.id.fragment_food_details)
			return  1;
		int tabIndex = 0;
		for (TabConfiguration tabResource: tabConfigurations) {
			for (BaseListItemAdapter item: tabResource.getSectionAdapterArray()) {
				if (item.getTargetFragmentId() == fragmentId)
					return tabIndex;
			}
			tabIndex++;
		}
		return -1;
	}
	
	/**
	 * Returns the item's position within its own tab for the first match in any tab, without
	 * reporting which tab it was.
	 */
	public int getPrefferedNavigationIndex(int fragmentId) {
		for (TabConfiguration tabResource: tabConfigurations) {
			int listIndex = 0;
			for (BaseListItemAdapter item: tabResource.getSectionAdapterArray()) {
				if (item.getTargetFragmentId() == fragmentId)
					return listIndex;
				listIndex++;
			}
		}
		return -1;
	}
	
	/*
	 * Counts only the items that have a target fragment (id != -1) and returns the target
	 * of the one at listPosition among them. If there are fewer such items, the last
	 * item's target id is returned.
	 */
	public int getTargetFragmentId(int tabIndex, int listPosition) {
		if (tabIndex < 0 || tabIndex >= tabConfigurations.length)
			throw new IllegalArgumentException("Tab index is out of range");
		BaseListItemAdapter[] itemList = tabConfigurations[tabIndex].getSectionAdapterArray();
		if (listPosition < 0 || listPosition >= itemList.length)
			throw new IllegalArgumentException("List item position is out of range");
		// Example: for targets -1, 5, 7 and listPosition 1, -1 is skipped, 5 is counted as 0, and
		// 7 is returned.
		int targetFragmentId = -1;
		int counter = 0;
		for (BaseListItemAdapter item: itemList) {
			targetFragmentId = item.getTargetFragmentId();
			if (targetFragmentId == -1)
				continue;
			if (counter == listPosition) return targetFragmentId;
			counter++;
		}
		return targetFragmentId;
	}
}
