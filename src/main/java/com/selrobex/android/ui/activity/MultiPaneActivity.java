/*
 * Hosts the tabbed main screen: tabs come from the tab configurations and skip hidden entries, so
 * tab positions and configuration indexes differ whenever an entry is hidden. selectTab turns a
 * configuration index into a tab position, and onTabSelected turns a tab position back into a
 * configuration. Code-driven tab changes set the simulated-select flag, which stops onTabSelected
 * from clicking a navigation item. New intents can broadcast refresh requests and open a screen
 * named by an extra. Back presses on some top screens pop the stack and return to HOME.
 */
package com.selrobex.android.ui.activity;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selrobex.android.CounterApplication;
import com.selrobex.android.R;
import com.selrobex.android.domain.MealType;
import com.selrobex.android.ui.ScreenInfo;
import com.selrobex.android.ui.SearchViewController;
import com.selrobex.android.ui.fragments.AbstractFragment;
import com.selrobex.android.ui.fragments.HomeFragmentV2;
import com.selrobex.android.ui.fragments.LandingFragment;
import com.selrobex.android.util.BroadcastSupport;
import com.selrobex.android.util.Logger;
import com.selrobex.android.util.Utils;

public class MultiPaneActivity extends BaseMultiPaneActivity implements ActionBar.TabListener
{

    private static final String LOG_TAG = "MultiPaneActivity";
    private Bundle arguments;
    /**
     * Index into a tab configuration's navigation item adapters array; onTabSelected clicks the
     * item at this index.
     */
    private static final int firstListIndex = 1;

    @Override
    protected void createSearchController()
    {
        searchController = new SearchViewController(this);
    }

    public int getSelectedTabIndex()
    {
        ActionBar actionBar = this.getActionBar();
        ActionBar.Tab selectedTab = actionBar.getSelectedTab();
        // Integer.MIN_VALUE stands for "no tab selected", and selectTab treats that same value as
        // "select no tab".
        return selectedTab != null ? selectedTab.getPosition() : Integer.MIN_VALUE;
    }

    public void onAutofillClick(View view)
    {
        // The autofill button sits directly inside the list row, so its parent is the row that
        // holds the food name.
        View listViewRow = (View)view.getParent();
        if (listViewRow != null)
        {
            String food_to_autofill = ((TextView)listViewRow.findViewById(R.id.food_name_value)).getText().toString();
            EditText search_txt = (EditText)findViewById(R.id.search_txt);
            search_txt.setText(food_to_autofill);
            // Puts the cursor after the copied text, at offset equal to its length.
            search_txt.setSelection(food_to_autofill.length());
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent)
    {

        boolean isDebugEnabled = isDebugEnabled();
        if (isDebugEnabled)
            Logger.d(LOG_TAG, "DA inside onNewIntent of multiPaneActivity");
        super.onNewIntent(intent);
        arguments = intent.getExtras();
        if (arguments != null)
        {
            // Both refresh broadcasts use today's date, not a date carried in the intent.
            int last_selected_date = Utils.getCurrentDateInt();

            boolean others_need_to_refresh_food_journal = arguments.getBoolean("others_need_to_broadcast_to_food_journal", false);
            if (others_need_to_refresh_food_journal)
            {
                int others_meal_type = arguments.getInt("foods_meal_type", MealType.All.ordinal());
                MealType meal_type = MealType.fromOrdinal(others_meal_type);

                // MealType.All is both the default for a missing extra and a value that sends no
                // expand/collapse broadcast.
                if (meal_type != MealType.All)
                    BroadcastSupport.broadcastFoodJournalExpandCollapseMealRow(this, last_selected_date, meal_type);
            }

            boolean others_need_to_refresh_exercise_diary = arguments.getBoolean("others_refresh_exercise_diary", false);
            if (others_need_to_refresh_exercise_diary)
            {
                BroadcastSupport.broadcastRefreshExerciseDiary(this, last_selected_date, false);
            }

            if (isDebugEnabled)
                Logger.d(LOG_TAG, "DA inside arguments is not null inside screenResumed");
            int screen_key = arguments.getInt("intent_screen_key", Integer.MIN_VALUE);
            // A missing "intent_screen_key" reads as Integer.MIN_VALUE and opens no screen.
            if (screen_key != Integer.MIN_VALUE)
            {
                // Copies every extra into a fresh intent, so the target screen sees the same keys,
                // refresh flags included.
                Intent newIntent = new Intent().putExtras(arguments);
                showScreen(ScreenInfo.fromInt(screen_key), newIntent);
                arguments = null; // Ensures showScreen is called once
            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        if (isDebugEnabled())
            Logger.d(LOG_TAG, "onPrepareOptionsMenu");
        boolean result = super.onPrepareOptionsMenu(menu);
        // searchController is only set by createSearchController, so the check covers any menu
        // pass before that call.
        if (menu != null && searchController != null)
        {
            this.searchController.setupSearchAction(menu);
        }
        return result;
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction transaction)
    {

    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction transaction)
    {
        int tabPosition = tab.getPosition();
        if (tabPosition > getTabConfigurations().length)
        {
            throw new IllegalStateException("Tab resources was not initialized properly");
        }
        // Skipped while selectTab or setupActionBar changes tabs from code, so only a user tap
        // clicks a navigation item.
        if (!isSimulatedTabSelect())
        {
            TabDescriptor.TabConfiguration tabConfiguration = null;
            int visibleIndex = -1;
            // Counts only visible configurations, so tab positions line up with them. Example:
            // configurations [A, hidden B, C] and tab 1 give visibleIndex 0 for A and 1 for C, so
            // C is chosen.
            for (TabDescriptor.TabConfiguration configuration : getTabConfigurations())
            {
                if (!configuration.isHidden() && ++visibleIndex == tabPosition)
                {
                    tabConfiguration = configuration;
                    break;
                }
            }
            // Selecting a tab acts like clicking that configuration's item at firstListIndex.
            tabConfiguration.getNavigationItemAdaptersArray()[firstListIndex].clicked();
        }
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction transaction)
    {

    }

    @Override
    protected boolean overrideHandleBackPressOnTopEntryInStack(AbstractFragment top)
    {
        boolean supperResult = true;

        ScreenInfo topScreenInfo = top.getScreenInfo();
        // Screens forced to keep a single back-stack copy return to HOME. HOME itself is excluded
        // so that it goes to the superclass handling.
        boolean movedToEntry = topScreenInfo.forceSingleCopyInBackstack() && topScreenInfo != ScreenInfo.HOME;

        if(topScreenInfo == ScreenInfo.LANDING){
            // LANDING ignores its single-copy setting and goes back to HOME only in the summary
            // home mode.
            movedToEntry = CounterApplication.isSummaryHomeType(this);
        }

        if (movedToEntry)
        {
            FragmentManager fm = getSupportFragmentManager();
            // Pops the top entry before HOME is shown, and reports true so the caller treats the
            // back press as handled.
            fm.popBackStack();
            if (isDebugEnabled())
                Logger.d(LOG_TAG, "DA inside overrideHandleBackPressOnTopEntryInStack with backStackCount: " + fm.getBackStackEntryCount());
            showScreen(ScreenInfo.HOME, new Intent().putExtra("others_has_flagged_top", true));
        }
        else
        {
            // Every other screen uses the default back handling, and its result is returned.
            supperResult = super.overrideHandleBackPressOnTopEntryInStack(top);
        }
        return supperResult;
    }

    @Override
    public void selectTab(int position)
    {
        if (isDebugEnabled())
            Logger.d(LOG_TAG, "index value inside selectTab: " + position);
        ActionBar actionBar = this.getActionBar();
        if (actionBar != null)
        {
            // The position is a configuration index; hidden configurations before it have no tab.
            int tabPosition = position;
            // Example: with configurations [A, hidden B, C] and position 2, one hidden entry comes
            // before it, so tabPosition becomes 1.
            for (int i = 0; i < position && i < getTabConfigurations().length; i++)
                if (getTabConfigurations()[i].isHidden()) tabPosition--;
            // An out-of-range position, or Integer.MIN_VALUE, selects a null tab.
            ActionBar.Tab tab = tabPosition < actionBar.getTabCount() && position != Integer.MIN_VALUE ? actionBar.getTabAt(tabPosition) : null;
            // The flag wraps only the selectTab call, so the onTabSelected it triggers skips the
            // navigation click.
            setSimulatedTabSelect(true);
            getActionBar().selectTab(tab);
            setSimulatedTabSelect(false);
        }
    }

    @Override
    public void setupActionBar()
    {
        ActionBar actionBar = getActionBar();
        if (actionBar != null)
        {
            actionBar.setDisplayShowTitleEnabled(false);
            // Adds a tab only for visible configurations, in configuration order, which is the
            // order onTabSelected counts in.
            for (final TabDescriptor.TabConfiguration tabConfiguration : getTabConfigurations())
            {
                if(!tabConfiguration.isHidden())
                    actionBar.addTab(actionBar.newTab().setText(tabConfiguration.getTitle()).setTabListener(this));
            }
            // Any onTabSelected fired while switching to tab mode sees the simulated flag and
            // clicks nothing.
            setSimulatedTabSelect(true);
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
            setSimulatedTabSelect(false);
        }
    }

    @Override
    protected boolean shouldFinishOnBackPress(FragmentManager.BackStackEntry root) {
       // The activity finishes when the back-stack root is HomeFragmentV2, or LandingFragment
       // outside summary home mode. Other roots do not finish it.
       return root.getName().equals(HomeFragmentV2.class.getName()) || (!CounterApplication.isSummaryHomeType(this) && root.getName().equals(LandingFragment.class.getName()));
    }
}
