/*
 * Two-pane activity in which a navigation list sits beside the content fragment and follows the
 * selected tab. configureTabDescriptor builds the tab configurations in onCreate, and every
 * content switch goes through commitFragment, which replaces the content container, pushes a
 * back-stack entry and then realigns the tab and navigation pane. The extras field holds the
 * latest intent extras, from onCreate or onNewIntent, and startTargetContentFragment opens their
 * "fragment_id" or goes home when there are none. Subclasses supply the search controller, tab
 * selection and action bar, and the selected tab and pane visibility are saved across recreation.
 */
package com.selrobex.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.selrobex.android.CounterApplication;
import com.selrobex.android.R;
import com.selrobex.android.core.ui.ActivityHelper;
import com.selrobex.android.core.ui.BaseFragmentActivity;
import com.selrobex.android.core.ui.BaseListItemAdapter;
import com.selrobex.android.core.ui.HeadingListItemAdapter;
import com.selrobex.android.core.ui.ImageTextListItemAdapter;
import com.selrobex.android.lang.LocaleHelper;
import com.selrobex.android.util.Logger;
import com.selrobex.android.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Base multi-pane activity that shows a navigation pane next to the content pane,
 * driven by tab configurations.
 */
public abstract class BaseMultiPaneActivity extends BaseFragmentActivity {
	private static final String TAG = "BaseMultiPaneActivity";
	
	public static final String NAVIGATION_FRAGMENT_TAG = "navigation_fragment";

	/**
	 * Replaced in onNewIntent so a relaunch opens the new target rather than the first one.
	 */
	private Bundle extras;
	
	/**
	 * Only stored and exposed through the accessor pair below.
	 */
	private boolean isSimulatedTabSelect = false;
	
	private TabDescriptor tabDescriptor;

	protected SearchViewController searchController;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_multipane);

		// Built in onCreate so it exists before onPostCreate and the navigation code read it;
		// getTabConfigurations throws if called earlier.
		configureTabDescriptor();
		createSearchController();
		
		extras = getIntent().getExtras();		
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		setupActionBar();
		
		// On a restore the fragment manager brings back the content, so only the tab (default -1)
		// and pane visibility are reapplied from the saved state.
		if(savedInstanceState == null) {
			startTargetContentFragment();
		} else {
			selectTab(savedInstanceState.getInt("tab_index", -1));
			getHelper().setVisibility(R.id.fragment_navigation, savedInstanceState.getBoolean("navigation_visible", false));
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// remember new extras
		extras = intent.getExtras();
		
		startTargetContentFragment();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// save current expansion state
		outState.putInt("tab_index", getSelectedTabIndex());
		outState.putBoolean("navigation_visible", getHelper().isVisible(R.id.fragment_navigation));
	}

	protected void updateTabNavigationAndBannerStates(int targetFragmentId) {
		adjustTabNavigationSelection(targetFragmentId);
		updateBannerVisibility(targetFragmentId);		
	}

	/**
	 * With extras, a missing or -1 "fragment_id" does nothing; with no extras at all the home
	 * fragment is opened.
	 */
	protected void startTargetContentFragment() {
		if(extras != null) {
			int target_fragment_id = extras.getInt("fragment_id", -1);
			Logger.d(TAG, "-- target fragment " + target_fragment_id);
			if(target_fragment_id != -1) {
				getHelper().startFragment(target_fragment_id, extras);
			}
		} else {
			goHome();
		}
	}

	@Override
	public void commitFragment(int id, Bundle args)
	{
		// Check if is current
		if(!isCurrentFragment(id) || isForceUpdate(args)) {
			Logger.d(TAG, "-- startFragment " + id);

			getHelper().stopCurrentFragment();

			// "replace_top" pops the top back-stack entry first, so the new fragment takes its
			// place instead of stacking above it.
			if(isReplaceTop(args))
				finishTopFragment();

			FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
			trans.replace(R.id.fragment_container, FragmentFactory.create(getActivity(), id, args), ActivityHelper.CONTENT_FRAGMENT_TAG);
			trans.addToBackStack(null);
			trans.commit();

			// Runs after commit, so tab and pane follow the requested id even though the
			// transaction may still be pending.
			updateTabNavigationAndBannerStates(id);
			reloadBanner();
		}
	}

	/**
	 * Home and landing fragments have their own navigation, so the tab is cleared and the pane
	 * hidden; others take the descriptor's preferred tab, then the fixed fallback, and if both
	 * give -1 the pane is left as it is. Example: search results with no preferred tab gets tab 1
	 * and a visible pane.
	 */
	protected void adjustTabNavigationSelection(int fragmentId) {
		Logger.d(TAG, "--- adjustTabNavigationSelection");
				
		if(hasNavigation(fragmentId)) {
			selectTab(-1);
			hideNavigationFragment();
		} else {		
			int tabIndex = getPrefferedTabIndex(fragmentId);
			int listIndex = getPrefferedNavigationIndex(fragmentId);
			
			Logger.d(TAG, "==== tabIndex = " + tabIndex);
			
			if ( tabIndex == -1 ) {
				tabIndex = getTabIndexExternalConfiguration(fragmentId);	
			}
			
			if ( tabIndex != -1 ) {
				selectTab(tabIndex);
				showNavigationFragment(true, tabIndex, listIndex);
			}
		}
	}
	
	private boolean hasNavigation(int fragmentId) {
		return isHomeFragment(fragmentId) || (fragmentId == R.id.fragment_landing);
	}
	
	private void updateBannerVisibility(int fragmentId) {
	}
	
	private void reloadBanner() {
	}

	protected abstract void createSearchController();
	
	protected abstract int getSelectedTabIndex();

	protected abstract void selectTab(int index);

	/**
	 * Sets the pane's visibility first; when showing, reuses the fragment found by tag or creates
	 * one, fills it with the selected tab's section adapters and selects searchIndex, so
	 * selectedTabIndex must be a valid index. When hiding, the fragment is removed only if added;
	 * the transaction is committed either way.
	 */
	protected void showNavigationFragment(boolean visible, int selectedTabIndex, int searchIndex) {
		getHelper().setVisibility(R.id.fragment_navigation, visible);

		FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(NAVIGATION_FRAGMENT_TAG);
		if(visible) {
			if(fragment == null) {
				fragment = new NavigationFragment();
				trans.replace(R.id.fragment_navigation, fragment, NAVIGATION_FRAGMENT_TAG);
			}
			((NavigationFragment) fragment).setListValues(tabDescriptor.getTabConfigurations()[selectedTabIndex].getSectionAdapterArray());
			((NavigationFragment) fragment).selectPosition(searchIndex);
		} else if(fragment != null && fragment.isAdded()) {
			trans.remove(fragment);
		}
		trans.commit();
	}
	
	protected void hideNavigationFragment() {
		showNavigationFragment(false, -1, -1);
	}
	
	public abstract void setupActionBar();		

	@Override
	public void goHome() {
		getHelper().startFragment(CounterApplication.getHomeScreenFragmentId(getActivity()), null);
	}
	
	public void finishTopFragment() {
		// A null name with flags 0 pops only the top back-stack entry.
		getSupportFragmentManager().popBackStack(null, 0);
	}

	@Override
	public void goBack() {
		finishTopFragment();
		// Runs the pop at once so getCurrentFragmentId reflects the fragment now on top.
		getSupportFragmentManager().executePendingTransactions();
		updateTabNavigationAndBannerStates(getHelper().getCurrentFragmentId());
	}

	private boolean isForceUpdate(Bundle args) {
		return (args != null && args.getBoolean("update"));
	}

	private boolean isReplaceTop(Bundle args) {
		return (args != null && args.getBoolean("replace_top", false));
	}

	private boolean isCurrentFragment(int id) {
		return getHelper().getCurrentFragmentId() == id;
	}

	/**
	 * On a home fragment back finishes the activity; otherwise the system pops the stack, and the
	 * id of the fragment now shown is recorded as current and used to realign tabs.
	 */
	@Override
	public void onBackPressed() {
		if(!isHomeFragment(getHelper().getCurrentFragmentId()))
		{
			super.onBackPressed();
			int backFragmentId = getHelper().getContentFragmentIdFromFragment();
			getHelper().setCurrentFragmentId(backFragmentId);
			updateTabNavigationAndBannerStates(backFragmentId);
		} else
			finish();
	}

	/**
	 * The landing fragment counts as home only outside showcase mode.
	 */
	protected boolean isHomeFragment(int id) {
		return (id == R.id.fragment_home) || (!CounterApplication.isShowCaseMode() && (id == R.id.fragment_landing));
	}	

	public boolean isSimulatedTabSelect() {
		return isSimulatedTabSelect;
	}

	public void setSimulatedTabSelect(boolean isSimulatedTabSelect) {
		this.isSimulatedTabSelect = isSimulatedTabSelect;
	}
	
	protected int getPrefferedTabIndex(int id) {
		return tabDescriptor.getPrefferedTabIndex(id);
	}
	
	protected int getPrefferedNavigationIndex(int id) {
		return tabDescriptor.getPrefferedNavigationIndex(id);
	}
	
	protected TabDescriptor getTabDescriptor() {
		return tabDescriptor;
	}
	
	protected TabDescriptor.TabConfiguration[] getTabConfigurations() {		
		if ( tabDescriptor == null) {
			throw new IllegalStateException("Tab desciprtor was not configured yet.");
		}
		
		return tabDescriptor.getTabConfigurations();
	}
	
	private void configureTabDescriptor() {
		// Phone layout means any screen that is not extra large; the flag is passed to every list
		// item adapter.
		boolean isPhoneLayout = UIUtils.isXLargeScreen(getActivity()) ? false : true;

		TabDescriptor.TabConfiguration tabMyCounter = new TabDescriptor.TabConfiguration(
                                getString(R.string.root_my_counter),
				       new BaseListItemAdapter[] {
						         new HeadingListItemAdapter(getHelper().getStringResource(R.string.root_my_diet), R.layout.section_choice_list_header, isPhoneLayout),
					             new ImageTextListItemAdapter(R.string.root_diet_calendar, R.drawable.section_selection_calendar, R.id.fragment_calendar, isPhoneLayout),
						         new ImageTextListItemAdapter(R.string.root_food_diary, R.drawable.section_selection_fooddairy, R.id.fragment_food_journal, isPhoneLayout),
						         new ImageTextListItemAdapter(R.string.root_exer_diary, R.drawable.section_selection_sylenor, R.id.fragment_activity_journal, isPhoneLayout),
						         new HeadingListItemAdapter(getString(R.string.weigh_in_my_weight), R.layout.section_choice_list_header, isPhoneLayout),
						         new ImageTextListItemAdapter(R.string.root_weight_tracker, R.drawable.section_selection_wieghin, R.id.fragment_weight_history, isPhoneLayout)						 
				});

		TabDescriptor.TabConfiguration tabQuickPick = new TabDescriptor.TabConfiguration(
				getString(R.string.shared_foods),
		           new BaseListItemAdapter[] {					
					        new HeadingListItemAdapter(getHelper().getStringResource(R.string.ipad_home_section_1), R.layout.section_choice_list_header, isPhoneLayout),
				            new ImageTextListItemAdapter(R.string.shared_foods, R.drawable.section_selection_foods, R.id.fragment_quickpick_foods, isPhoneLayout),   
					        new ImageTextListItemAdapter(R.string.ManuRestaurant, R.drawable.section_selection_restuarant, R.id.fragment_quickpick_rest, isPhoneLayout), 
				            new ImageTextListItemAdapter(R.string.ManuManufacturer, R.drawable.section_selection_brands, R.id.fragment_quickpick_brands, isPhoneLayout), 
					        new ImageTextListItemAdapter(R.string.ManuSupermarket, R.drawable.section_selection_supermarket, R.id.fragment_quickpick_markets, isPhoneLayout)
				});
		
		TabDescriptor.TabConfiguration tabRecipes = new TabDescriptor.TabConfiguration(
		                                    getString(R.string.recipes_recipes),
				       new BaseListItemAdapter[] {
						        new HeadingListItemAdapter("Find a recipe", R.layout.section_choice_list_header, isPhoneLayout),
					            new ImageTextListItemAdapter(R.string.recipes_recipes, R.drawable.section_selection_recipes, R.id.fragment_recipes, isPhoneLayout)
					   });

		TabDescriptor.TabConfiguration tabHidden = new TabDescriptor.TabConfiguration(
				              null,
				      new BaseListItemAdapter[] {
							 new HeadingListItemAdapter(getHelper().getStringResource(R.string.settings_section_heading), R.layout.section_choice_list_header, isPhoneLayout),
							 new ImageTextListItemAdapter(R.string.root_settings, R.drawable.section_selection_settings, R.id.fragment_settings, isPhoneLayout),
							 new ImageTextListItemAdapter(R.string.root_sync, R.drawable.section_selection_sync, R.id.fragment_register_splash, isPhoneLayout),
							 new ImageTextListItemAdapter(R.string.settings_themes, R.drawable.section_selection_themes, R.id.fragment_theme_settings, isPhoneLayout)
				});

		// Tab order is My Counter at 0, foods at 1, recipes at 2 only when the phone language is
		// the default, and the settings tab last at 2 or 3; the fixed indices 0 and 1 used below
		// hold in both cases.
		List<TabDescriptor.TabConfiguration> tabCfgs = new ArrayList<TabDescriptor.TabConfiguration>();
		tabCfgs.add(tabMyCounter);
		tabCfgs.add(tabQuickPick);

		if ( LocaleHelper.isPhoneLanguageDefault() ) {
			tabCfgs.add(tabRecipes);
		}

		tabCfgs.add(tabHidden);

		tabDescriptor = new TabDescriptor(tabCfgs.toArray(new TabDescriptor.TabConfiguration[tabCfgs.size()]));
	}
	
	/**
	 * Fallback tab for fragments with no preferred tab: search results map to 1 and the RDI splash
	 * to 0; that case runs on into default, which only breaks, so 0 is kept.
	 */
	protected int getTabIndexExternalConfiguration(int fragmentId) {
		int result = -1;
		switch (fragmentId) {
			case R.id.fragment_standard_search_results:
				result = 1;
				break;
			case R.id.fragment_rdi_splash:
				result = 0;
			default:
				break;
		}
		return result;
	}
}
