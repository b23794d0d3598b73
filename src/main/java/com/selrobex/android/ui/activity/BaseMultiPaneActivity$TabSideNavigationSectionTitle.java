/*
 * A heading row in the side navigation that inflates a title layout with only a label, does
 * nothing on click and reports itself disabled. It still carries a navigation option, so a lookup
 * by option can match it.
 */
package com.selrobex.android.ui.activity;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.selrobex.android.R;
import com.selrobex.android.ui.ScreenInfo$TabSideNavigationOption;

public class BaseMultiPaneActivity$TabSideNavigationSectionTitle extends BaseMultiPaneActivity$TabSideNavigationRow {
    final BaseMultiPaneActivity activity;
    ScreenInfo$TabSideNavigationOption sideNavigationOption;
    int labelId;
    boolean hideText;

    public BaseMultiPaneActivity$TabSideNavigationSectionTitle(BaseMultiPaneActivity activity,
            ScreenInfo$TabSideNavigationOption sideNavigationOption, int labelId, boolean hideText) {
        super(activity);
        this.activity = activity;
        this.sideNavigationOption = sideNavigationOption;
        this.labelId = labelId;
        this.hideText = hideText;
    }

    /**
     * A heading keeps no screen, so getScreen stays null from the base class.
     */
    @Override
    public void clicked() {
        // Do nothing
    }

    @Override
    public View createView(Context context, int position) {
        View v = View.inflate(context, R.layout.side_navigation_item_section_title, null);
        TextView labelText = (TextView) v.findViewById(R.id.tab_side_nav_label);
        labelText.setText(context.getString(labelId));
        labelText.setVisibility(hideText ? View.GONE : View.VISIBLE);
        
        return v;
    }

    @Override
    public ScreenInfo$TabSideNavigationOption getTabSideNavigationOption() {
        return sideNavigationOption;
    }

    @Override
    public boolean isEnabled() {
        // Disabled so the list does not offer the heading as a selectable item.
        return false;
    }
}
