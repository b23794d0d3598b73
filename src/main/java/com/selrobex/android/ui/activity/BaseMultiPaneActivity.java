/*
 * Builds and drives a tabbed activity whose tabs each own a list of side-navigation rows. On
 * create it assembles the tab list, then lets the subclass create its search controller. Each time
 * a content fragment resumes, it finds the tab and row carrying that fragment's navigation option
 * and selects that tab. It then either shows the side navigation fragment loaded with that tab's
 * rows and that row selected, or removes it when no row matches. Whether the side navigation is
 * visible is read back from its container view's visibility.
 */
package com.selrobex.android.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.view.View;

import com.selrobex.android.CounterApplication;
import com.selrobex.android.R;
import com.selrobex.android.data.LocaleHelper;
import com.selrobex.android.ui.ScreenInfo;
import com.selrobex.android.ui.ScreenInfo$TabSideNavigationOption;
import com.selrobex.android.ui.SearchViewController;
import com.selrobex.android.ui.fragments.AbstractFragment;
import com.selrobex.android.ui.fragments.TabSideNavigationFragment;
import com.selrobex.android.util.Logger;
import com.selrobex.android.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseMultiPaneActivity extends BaseActivity {

    private static final String LOG_TAG = "BaseMultiPaneActivity";

	/**
	 * Null until onCreate runs configureTabDescriptor; getTabConfigurations throws while it is
	 * null.
	 */
	private BaseMultiPaneActivity$TabDescriptor tabDescriptor;

	protected SearchViewController searchController;

	/**
	 * Read by section item rows when they inflate, to choose the selected-row layout.
	 */
	boolean isSimulatedTabSelect = false;

    private void configureTabDescriptor() {
    	boolean hideText = false;
    	// Labels are hidden only on portrait screens that are not extra large. This one value is
    	// computed per call and shared by every row built below.
    	if(!UIUtils.isXLargeScreen(this) && UIUtils.isPortrait(this)) {
    		hideText = true;
    	}
    	if(isDebugEnabled()){Logger.d(LOG_TAG, "HideText value: " + hideText);}
    	
    	BaseMultiPaneActivity$TabDescriptor$TabConfiguration counterTabConfiguration = new BaseMultiPaneActivity$TabDescriptor$TabConfiguration(getString(R.string.title_my_counter), 
    	new BaseMultiPaneActivity$TabSideNavigationRow[]
    	{
    		new BaseMultiPaneActivity$TabSideNavigationSectionTitle(this, ScreenInfo$TabSideNavigationOption.MyCounterTitle, R.string.my_profile, hideText),
    		new BaseMultiPaneActivity$TabSideNavigationSectionItem(this, ScreenInfo$TabSideNavigationOption.CalendarHistory, R.drawable.list_ic_calendarhistory_black, R.string.title_calendar, ScreenInfo.CALENDAR_HISTORY, hideText),
    		new BaseMultiPaneActivity$TabSideNavigationSectionItem(this, ScreenInfo$TabSideNavigationOption.FoodJournal, R.drawable.list_ic_foodjournal_black, R.string.title_food_journal_nonmoded, ScreenInfo.FOOD_JOURNAL, hideText),
    		new BaseMultiPaneActivity$TabSideNavigationSectionItem(this, ScreenInfo$TabSideNavigationOption.SyleNor, R.drawable.list_ic_exercisejournal_black, R.string.title_exercise_diary, ScreenInfo.EXERCISE_DIARY, hideText),
    		
    		new BaseMultiPaneActivity$TabSideNavigationSectionTitle(this, ScreenInfo$TabSideNavigationOption.MyCounterTitle, R.string.my_results, hideText),
    		new BaseMultiPaneActivity$TabSideNavigationSectionItem(this, ScreenInfo$TabSideNavigationOption.WeightTracker, R.drawable.list_ic_weighttracker_black, R.string.title_weight_tracker, ScreenInfo.WEIGHT_TRACKER, hideText),
    	});
    	
    	BaseMultiPaneActivity$TabDescriptor$TabConfiguration foodsTabConfiguration = new BaseMultiPaneActivity$TabDescriptor$TabConfiguration(getString(R.string.title_foods), 
    	new BaseMultiPaneActivity$TabSideNavigationRow[]
    	{
    		new BaseMultiPaneActivity$TabSideNavigationSectionTitle(this, ScreenInfo$TabSideNavigationOption.FoodsTitle, R.string.quick_pick, hideText),
    		new BaseMultiPaneActivity$TabSideNavigationSectionItem(this, ScreenInfo$TabSideNavigationOption.FoodsQuickPick, R.drawable.list_ic_food_black, R.string.title_foods, ScreenInfo.FOODS_QUICK_PICK, hideText),
    		new BaseMultiPaneActivity$TabSideNavigationSectionItem(this, ScreenInfo$TabSideNavigationOption.RestaurantsQuickPick, R.drawable.list_ic_restaurants_black, R.string.restaurants, ScreenInfo.RESTAURANTS_QUICK_PICK, hideText),
    		new BaseMultiPaneActivity$TabSideNavigationSectionItem(this, ScreenInfo$TabSideNavigationOption.PopularBrandsQuickPick, R.drawable.list_ic_brand_black, R.string.popular_brands, ScreenInfo.POPULAR_BRANDS_QUICK_PICK, hideText),
    		new BaseMultiPaneActivity$TabSideNavigationSectionItem(this, ScreenInfo$TabSideNavigationOption.SupermarketBrandsQuickPick, R.drawable.list_ic_supermarket_black, R.string.supermarket_brands, ScreenInfo.SUPERMARKET_BRANDS_QUICK_PICK, hideText),
    	});
    	
		BaseMultiPaneActivity$TabDescriptor$TabConfiguration recipesTabConfiguration = new BaseMultiPaneActivity$TabDescriptor$TabConfiguration(getString(R.string.title_recipes), 
        new BaseMultiPaneActivity$TabSideNavigationRow[]
        {
			new BaseMultiPaneActivity$TabSideNavigationSectionTitle(this, ScreenInfo$TabSideNavigationOption.RecipesTitle, R.string.details, hideText),
			new BaseMultiPaneActivity$TabSideNavigationSectionItem(this, ScreenInfo$TabSideNavigationOption.Recipes, R.drawable.list_ic_recipes_black, R.string.title_recipes, ScreenInfo.RECIPES, hideText),
        });
		
    	// A null title makes isHidden report true for this tab, while its rows can still be
    	// matched by option.
    	BaseMultiPaneActivity$TabDescriptor$TabConfiguration settingsTabConfiguration = new BaseMultiPaneActivity$TabDescriptor$TabConfiguration(null,
    	new BaseMultiPaneActivity$TabSideNavigationRow[]
    	{
    		new BaseMultiPaneActivity$TabSideNavigationSectionTitle(this, ScreenInfo$TabSideNavigationOption.HiddenTitle, R.string.settings, hideText),
    		new BaseMultiPaneActivity$TabSideNavigationSectionItem(this, ScreenInfo$TabSideNavigationOption.Settings, R.drawable.list_ic_settings_black, R.string.action_settings, ScreenInfo.SETTINGS, hideText),
    		new BaseMultiPaneActivity$TabSideNavigationSectionItem(this, ScreenInfo$TabSideNavigationOption.Sync, R.drawable.list_ic_sync_black, R.string.sync, ScreenInfo.REGISTER_SPLASH, hideText),
				new BaseMultiPaneActivity$TabSideNavigationSectionItem(this, ScreenInfo$TabSideNavigationOption.Themes, R.drawable.list_ic_theme_black, R.string.theme, ScreenInfo.THEMES, hideText),
    	});
    	
    	// Tab indices follow insertion order. With the default phone language the tabs are counter
    	// 0, foods 1, recipes 2 and settings 3, so Themes resolves to tab 3, row 3. Otherwise
    	// settings moves to index 2 and Themes resolves to tab 2, row 3.
    	List<BaseMultiPaneActivity$TabDescriptor$TabConfiguration> visibleTabs = new ArrayList<BaseMultiPaneActivity$TabDescriptor$TabConfiguration>();
		visibleTabs.add(counterTabConfiguration);
		visibleTabs.add(foodsTabConfiguration);
    	if(LocaleHelper.isPhoneLanguageDefault()) {
    		visibleTabs.add(recipesTabConfiguration);
    	}
    	visibleTabs.add(settingsTabConfiguration);
    	
    	tabDescriptor = new BaseMultiPaneActivity$TabDescriptor(visibleTabs.toArray(new BaseMultiPaneActivity$TabDescriptor$TabConfiguration[visibleTabs.size()]));
    }

	protected abstract void createSearchController();
	
    @Override
	protected int getDefaultContentViewId() {
		return R.layout.main_multi_pane_tab_activity;
	}
    
    /**
     * Valid only after onCreate has configured the descriptor. The returned array is the
     * descriptor's own, so changing it changes the tabs.
     */
    public BaseMultiPaneActivity$TabDescriptor$TabConfiguration[] getTabConfigurations() {
    	if(tabDescriptor == null) {
    		throw new IllegalStateException("Tab descriptor was not configured yet.");
    	}
		return tabDescriptor.getTabConfigurations();
	}

	public void hideTabSideNavigation() {
		// MIN_VALUE for both indices means no list or selection is pushed; the hide branch does
		// not use them.
		showTabSideNavigation(false, Integer.MIN_VALUE, Integer.MIN_VALUE);
	}
	
    public boolean isSimulatedTabSelect() {
		return isSimulatedTabSelect;
	}
	
	/**
	 * If the side navigation fragment is visible at all
	 * @return true if it is visible, false otherwise.
	 */
	public boolean isTabSideNavigationVisible() {
		// Reflects only the container's visibility as set by showTabSideNavigation, not whether
		// the fragment is attached.
		return findViewById(R.id.tab_side_nav_fragment_container).getVisibility() == View.VISIBLE;
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        // The descriptor is built before the search controller, so a subclass's
        // createSearchController can already read the tab configurations.
        super.onCreate(savedInstanceState);
        configureTabDescriptor();
        createSearchController();
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
    	// There is no return here, so after showing the landing screen the item also reaches the
    	// base class handler.
    	case R.id.actionbar_logo:
    		// shows the landing screen and then lets the base class handle the item as well
    		showScreen(ScreenInfo.LANDING, null);
    		break;
    	
    	// Returns true after showing the screen, so the base class never sees the home item.
    	case android.R.id.home:
        	if(CounterApplication.isSummaryHomeType(this)){
    			showScreen(ScreenInfo.HOME, null);
    		}else
    		{
    			showScreen(ScreenInfo.LANDING, null);
    		}
        	return true;
        }
        return super.onOptionsItemSelected(item);
	}

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
    	if(isDebugEnabled()){Logger.d(LOG_TAG, "---BaseMultiPaneActivity onPostCreate");}
        super.onPostCreate(savedInstanceState);
        // Runs after the base post-create step, so the subclass sets up its action bar once the
        // base class has finished.
        setupActionBar();
    }

	@Override
    public void screenResumed(AbstractFragment fragment) {
		// The side navigation fragment resumes too; skipping it keeps it from retitling the
		// activity or hiding and reloading its own container.
		if(fragment.getScreenInfo() == ScreenInfo.TAB_SIDE_NAVIGATION) {
			return;
		}
    	refreshTitleAndSubTitle(fragment);
		
    	int tabId = Integer.MIN_VALUE;
    	int rowId = Integer.MIN_VALUE;
        // Options are compared by identity, and the search stops at the first tab and the first
        // row within it that carries the option. An option used in two tabs therefore resolves to
        // the earlier tab.
        ScreenInfo$TabSideNavigationOption uid = fragment.getTabSideNavigationOption();
        BaseMultiPaneActivity$TabDescriptor$TabConfiguration[] configurationArray = tabDescriptor.getTabConfigurations();
        for(int i=0; i<configurationArray.length; ++i) {
        	int rowIndex = configurationArray[i].getRowIndex(uid);
        	if(rowIndex >= 0) {
        		tabId = i;
        		rowId = rowIndex;
        		break;
        	}
        }
        
        // Called even when nothing matched, so the subclass can receive MIN_VALUE and must handle
        // it.
        selectTab(tabId);
        
        // A match always sets both indices together, so this branch is the no-match case.
        if(tabId == Integer.MIN_VALUE && rowId == Integer.MIN_VALUE) {
        	if(isDebugEnabled()){Logger.d(LOG_TAG, "hideTabSideNavigation");}
        	hideTabSideNavigation();
        }else {
        	showTabSideNavigation(tabId, rowId);
        }
    }

	public abstract void selectTab(int tabId);

	public void setSimulatedTabSelect(boolean isSimulatedTabSelect) {
		this.isSimulatedTabSelect = isSimulatedTabSelect;
	}
	
	public abstract void setupActionBar();

	@Override
	public void setupActionBarWithIcon() {
		setupActionBarCompat(BaseActivity$ActionBarType.TabHost);
	}
	

    /**
     * 
     * @param tabIndex - Tabs or category index
     */
	public void showTabSideNavigation(int tabIndex, int listIndex) {
		showTabSideNavigation(true, tabIndex, listIndex);
	}
	
	private void showTabSideNavigation(boolean show, int tabIndex, int listIndex) {
		boolean isDebugEnabled = isDebugEnabled();
		if(isDebugEnabled){Logger.d(LOG_TAG, "listIndex position value = " + listIndex);}
		FragmentManager fManager = getSupportFragmentManager();
		FragmentTransaction fTransaction = fManager.beginTransaction();
		// The fragment is found by its class-name tag, the same tag used when it is added below,
		// so one tagged instance is reused.
		TabSideNavigationFragment tsnFragment = (TabSideNavigationFragment)fManager.findFragmentByTag(TabSideNavigationFragment.class.getName());
		
		if(show) {
			if(tsnFragment == null) {
				if(isDebugEnabled){Logger.d(LOG_TAG, "TabSideNavigationFragment is null");}
				tsnFragment = new TabSideNavigationFragment();
				// commit only schedules the transaction. The list and selection below are set on
				// the same instance whether it was just created or already present.
				fTransaction.replace(R.id.tab_side_nav_fragment_container, tsnFragment, tsnFragment.getClass().getName());
				fTransaction.commit();
			}
			
	        // Without a descriptor the method returns before the container's visibility is
	        // updated.
	        if(tabDescriptor == null){ return;}
	        
	        if(isDebugEnabled){Logger.d(LOG_TAG, "the tabDescriptor is not null");}
	        
	        if(tabIndex != Integer.MIN_VALUE) {
	        	if(isDebugEnabled){Logger.d(LOG_TAG, "tabIndex is not MIN_VALUE");}
	        	// Loads the whole row array of the chosen tab, so tabIndex must be a valid index
	        	// into the configurations array.
	        	tsnFragment.setListValue(getTabConfigurations()[tabIndex].getNavigationItemAdaptersArray());
	        }
			
			if(listIndex != Integer.MIN_VALUE) {
				if(isDebugEnabled){Logger.d(LOG_TAG, "listIndex is not MIN_VALUE");}
				tsnFragment.selectPosition(listIndex);
			}
		} else {
			// Removes the fragment only when it is added; the container is hidden either way.
			if(tsnFragment != null && tsnFragment.isAdded()) {
				fTransaction.remove(tsnFragment);
				fTransaction.commit();
			}
		}
		View view = findViewById(R.id.tab_side_nav_fragment_container);
		// NB: if CHANGING these lines of code be sure the visibility definitions are reflected in
		// isTabSideNavigationVisible()
		view.setVisibility(show ? View.VISIBLE : View.GONE);
	}
}
