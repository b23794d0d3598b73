/*
 * Holds the ordered tab configurations of a multi-pane activity and rejects a null array at
 * construction. The array is kept and returned as given, so its order fixes the tab indices.
 */
package com.selrobex.android.ui.activity;

public class BaseMultiPaneActivity$TabDescriptor {
	private BaseMultiPaneActivity$TabDescriptor$TabConfiguration[] tabConfigurations;

	public BaseMultiPaneActivity$TabDescriptor(BaseMultiPaneActivity$TabDescriptor$TabConfiguration[] tabConfigurations) {
		if(tabConfigurations == null){ throw new IllegalArgumentException("Tab configurations array can't be null");}
		this.tabConfigurations = tabConfigurations;
	}

    public BaseMultiPaneActivity$TabDescriptor$TabConfiguration[] getTabConfigurations() {
		return tabConfigurations;
	}
}
