package com.selrobex.android.ui.activity;

import android.text.TextUtils;

import com.selrobex.android.ui.ScreenInfo$TabSideNavigationOption;

/**
 * One tab: its title and its side navigation rows, in display order.
 */
public class BaseMultiPaneActivity$TabDescriptor$TabConfiguration {

    String title;
    BaseMultiPaneActivity$TabSideNavigationRow[] navigationItemAdaptersList;

    public BaseMultiPaneActivity$TabDescriptor$TabConfiguration(String tabTitle, BaseMultiPaneActivity$TabSideNavigationRow[] navigationItemAdaptersList2) {
        title = tabTitle;
        navigationItemAdaptersList = navigationItemAdaptersList2;
    }

    public BaseMultiPaneActivity$TabSideNavigationRow[] getNavigationItemAdaptersArray() {
        return navigationItemAdaptersList;
    }
    
    /**
     * 
     * @param option
     * @return row index, if found. Integer.MIN_VALUE otherwise.
     */
    public int getRowIndex(ScreenInfo$TabSideNavigationOption option) {
        // Title rows are compared too, and the first match wins. MyCounterTitle appears twice in
        // the counter tab and always resolves to 0.
        for(int i=0; i<navigationItemAdaptersList.length; ++i) {
            if(navigationItemAdaptersList[i].getTabSideNavigationOption() == option) {
                return i;
            }
        }
        return Integer.MIN_VALUE;
    }

    public String getTitle() {
        return title;
    }
    
    /**
     * If this tab has no title and is therefore hidden
     * @return true for hidden tab, false otherwise
     */
    public boolean isHidden() {
        // An empty string hides the tab just as null does.
        return TextUtils.isEmpty(title);
    }
}
