/*
 * Builds the action bar of a multi-pane screen as a TabHost inside the compat action bar: an image
 * tab tagged "0" for home, then one text tab for each non-hidden tab configuration, tagged with
 * its index plus one. The tab-change listener parses the tag back and either goes home or starts
 * that configuration's target fragment. The simulated-select flag shared with the base class is
 * raised around programmatic tab changes so they update the bar without navigating.
 */
package com.selrobex.android.ui;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.selrobex.android.R;
import com.selrobex.android.util.Logger;

public class MultiPaneActivity extends BaseMultiPaneActivity {

    private static final String LOG_TAG = MultiPaneActivity.class.getSimpleName();

    private TabHost tabs;

    @Override
    public void setupActionBar() {
    	Logger.d(LOG_TAG, "-------- Setup action bar");

        tabs = (TabHost) findViewById(R.id.actionbar_compat).findViewById(R.id.tabhost);
        tabs.setVisibility(View.VISIBLE);

        // setup must run before any tab is added to the TabHost.
        tabs.setup();
        tabs.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String id) {
                onTabSelected(Integer.parseInt(id));
            }
        });

        setupHomeButton();
        setupTabs(getTabConfigurations());
    }

    private void setupHomeButton() {
        TabHost.TabSpec homeTab = tabs.newTabSpec("0");
        homeTab.setContent(R.id.empty_view);
        homeTab.setIndicator(buildImageTabIndicator(R.drawable.home_scales));

        // Adding the first tab makes it current and fires the change listener, so the flag keeps
        // that from calling goHome.
        setSimulatedTabSelect(true);
        tabs.addTab(homeTab);
        setSimulatedTabSelect(false);
    }

    private void setupTabs(TabDescriptor.TabConfiguration[] tabConfigs) {
        for (int i = 0; i < tabConfigs.length; i++) {
            TabDescriptor.TabConfiguration config = tabConfigs[i];
            if (!config.isHidden()) {
                // Hidden configurations are skipped without renumbering, so tags stay tied to
                // array indices: with configs A, hidden B, C, the tabs are "1" and "3", and "3"
                // starts getTargetFragmentId(2, 0).
                TabHost.TabSpec tabView = tabs.newTabSpec(String.valueOf(i+1));
                tabView.setContent(R.id.empty_view);
                tabView.setIndicator(buildTextTabIndicator(config.getTitle()));
                tabs.addTab(tabView);
            }
        }
    }

    private View buildTextTabIndicator(String title) {
        View view = getLayoutInflater().inflate(R.layout.tab_text_indicator, tabs.getTabWidget(), false);
        TextView tv = (TextView) view.findViewById(R.id.title);
        tv.setText(title);
        return view;
    }

    private View buildImageTabIndicator(int drawableId) {
        View view = getLayoutInflater().inflate(R.layout.tab_image_indicator, tabs.getTabWidget(), false);
        ImageView imgView = (ImageView) view.findViewById(R.id.tab_image);
        imgView.setImageResource(drawableId);
        // Clicking the image calls goHome directly, which also works when the home tab is already
        // current and no tab change would fire.
        imgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goHome();
            }
        });
        return view;
    }

    private void onTabSelected(int id) {
        Logger.d(LOG_TAG, "--- On tab selected " + id);

        if (!isSimulatedTabSelect()) {
            if (id == 0) {
                goHome();
            } else {
                getHelper().startFragment(getTabDescriptor().getTargetFragmentId(id-1, 0), null);
            }
        }
    }

    @Override
    protected void selectTab(int index) {
    	Logger.d(LOG_TAG, "--- Simulate tab selection with index = " + index);

        // Tab index 2 selects tag "3"; the flag stops the listener from starting the fragment
        // again.
        setSimulatedTabSelect(true);
        tabs.setCurrentTabByTag(String.valueOf(index+1));
        setSimulatedTabSelect(false);
    }

    @Override
    protected void createSearchController() {
    }

    @Override
    protected int getSelectedTabIndex() {
        // Reverses the tag offset, so the home tab gives -1.
        return Integer.parseInt(tabs.getCurrentTabTag()) - 1;
    }

    @Override
    public boolean hasCommonMenu() {
        return false;
    }

    @Override
    public boolean hasCustomHomeButton() {
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_common, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        @SuppressWarnings("unused")
		int itemId = item.getItemId();

        return super.onOptionsItemSelected(item);
    }
}
