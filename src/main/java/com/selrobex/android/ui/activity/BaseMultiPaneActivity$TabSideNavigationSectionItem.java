/*
 * A clickable side-navigation row that shows an icon and a label. When clicked, it asks the owning
 * activity to show the screen it was built with. Its layout depends on the activity's
 * simulated-tab-select flag at the moment the view is created. Its option value lets the activity
 * find this row's index within a tab.
 */
package com.selrobex.android.ui.activity;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrobex.android.R;
import com.selrobex.android.ui.ScreenInfo;
import com.selrobex.android.ui.ScreenInfo$TabSideNavigationOption;

public class BaseMultiPaneActivity$TabSideNavigationSectionItem extends BaseMultiPaneActivity$TabSideNavigationRow {
    final BaseMultiPaneActivity activity;
    ScreenInfo$TabSideNavigationOption sideNavigationOption;
    int iconId;
    int labelId;
    ScreenInfo screen;
    boolean hideText;

    public BaseMultiPaneActivity$TabSideNavigationSectionItem(BaseMultiPaneActivity activity,
            ScreenInfo$TabSideNavigationOption sideNavigationOption,
            int iconId, int labelId, ScreenInfo screen, boolean hideText) {
        super(activity);
        this.activity = activity;
        this.sideNavigationOption = sideNavigationOption;
        this.iconId = iconId;
        this.labelId = labelId;
        this.screen = screen;
        this.hideText = hideText;
    }

    @Override
    public void clicked() {
        // Passes a null intent, so the target screen gets no extras from this click.
        activity.showScreen(screen, null);
    }

    @Override
    public View createView(Context context, int position) {
    	int layoutId;
    	// The flag is read on each inflation, so rows already built keep the layout chosen when
    	// they were created.
    	layoutId = activity.isSimulatedTabSelect()? R.layout.side_navigation_item_selected: R.layout.side_navigation_item_row;
    	
        View v = View.inflate(context, layoutId, null);
        
        ImageView iconImage = (ImageView) v.findViewById(R.id.tab_side_nav_icon);
        iconImage.setImageResource(iconId);
        
        TextView labelText = (TextView) v.findViewById(R.id.tab_side_nav_label);
        labelText.setText(context.getString(labelId));
        // GONE rather than INVISIBLE, so a hidden label takes no space and only the icon remains.
        labelText.setVisibility(hideText ? View.GONE : View.VISIBLE);
        
        return v;
    }

    @Override
    public ScreenInfo getScreen() {
        return screen;
    }

    @Override
    public ScreenInfo$TabSideNavigationOption getTabSideNavigationOption() {
        return sideNavigationOption;
    }

    @Override
    public boolean isEnabled() {
        // Enabled, unlike section titles, so the list treats this row as selectable.
        return true;
    }
}
