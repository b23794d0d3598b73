/*
 * Home screen fragment that links to food lists, diaries, calendar, weight tracker, recipes, sync,
 * settings and themes, shown either as a grid of buttons or as a vertical list of rows built from
 * adapters. setupViews labels the grid, builds the list and attaches the grid's click listeners,
 * and onResume then shows exactly one of the two containers according to the stored home view
 * mode. The mode toggle flips between them and saves the choice. When the app is not in its
 * default language, the recipes entry and the sync menu item are removed and the grid labels are
 * shortened. Most navigation handlers call Utils.clearCurrentData(false) before starting a
 * fragment, but sync, recipes and themes do not.
 */
package com.selrobex.android.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.selrobex.android.CounterApplication;
import com.selrobex.android.R;
import com.selrobex.android.SettingsManager;
import com.selrobex.android.core.ui.BaseFragment;
import com.selrobex.android.core.ui.BaseListItemAdapter;
import com.selrobex.android.core.ui.ClickAdapter;
import com.selrobex.android.core.ui.HeadingListItemAdapter;
import com.selrobex.android.core.ui.ImageTextListItemAdapter;
import com.selrobex.android.data.MealType;
import com.selrobex.android.util.AnalyticsUtils;
import com.selrobex.android.util.UIUtils;
import com.selrobex.android.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LandingFragment extends BaseFragment {

	private static final String TAG = "Landing";
	/**
	 * Page path passed to AnalyticsUtils.trackPageCreate when the fragment is first created.
	 */
	private static final String URL_PATH = "landing";

    private static final int LANDING_OPTION_GROUP_ID = 4;
    private static final int FOODJOURNAL_ID = 2;
    private static final int RECENT_ID = 4;
    private static final int SYNC_ID = 3;
    private static final int SEARCH_ID = 1;
    private static final int FAVORITE_ID = 5;
    
    /**
     * Cached list rows, filled once by createItemsListAdapters and reused afterwards, so the
     * headings and the language-dependent recipes row reflect the settings at the time of the
     * first build.
     */
    List<BaseListItemAdapter> adapters;
	
	public enum HomeViewMode 
	{
		Menu,
		List;
	
		/**
		 * Linear search over the constants for a matching ordinal, so 0 gives Menu and 1 gives
		 * List. Any other value throws IllegalArgumentException. Reordering the constants changes
		 * which mode a given ordinal maps to.
		 */
		public static HomeViewMode fromOrdinal(Context ctx, int ordinal)
		{
			for (HomeViewMode mode : HomeViewMode.values()) {
				if (mode.ordinal() == ordinal) {
					return mode;
				}
			}
			
			throw new IllegalArgumentException("Can' find home mode for ordinal");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.landing, container, false);
		return view;
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {    	
    	super.onCreate(savedInstanceState);

    	CounterApplication.initAdvData(getActivity());

    	// Tracks the page only on a fresh creation, so a fragment restored from saved state, for
    	// example after rotation, is not counted again.
    	if (savedInstanceState == null)
    		AnalyticsUtils.getInstance(getActivity()).trackPageCreate(URL_PATH);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.landing, menu);
		
		// Titles are replaced with strings fetched through the helper, overriding whatever the
		// menu resource supplies.
		menu.findItem(R.id.dashboard_menu_go_to_today).setTitle(this.getHelper().getStringResource(R.string.shared_go_to_today));
		menu.findItem(R.id.dashboard_menu_sync).setTitle(this.getHelper().getStringResource(R.string.root_sync));
		
		menu.findItem(R.id.dashboard_menu_recently_eaten).setTitle(this.getHelper().getStringResource(R.string.shared_recently_eaten));
		menu.findItem(R.id.dashboard_menu_most_eaten).setTitle(this.getHelper().getStringResource(R.string.shared_most_eaten));
		
		// The sync item is removed only after its title has been set; removing it first would make
		// the findItem call above return null and fail on setTitle.
		if (!SettingsManager.isDefaultLanguage())
			menu.removeItem(R.id.dashboard_menu_sync);
		
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Stays true for the four items handled here; any other id falls through to the
		// superclass, which decides the result.
		boolean retVal = true;
		switch (item.getItemId())
		{
		case R.id.dashboard_menu_go_to_today:
			getActivityHelper().startFragment(R.id.fragment_food_journal, null);
			break;
		case R.id.dashboard_menu_sync:
			onSyncClick();
			break;

        case R.id.dashboard_menu_recently_eaten:
            // Both lists are opened for all meals, and the meal type is passed as its ordinal
            // rather than as the enum.
            getActivityHelper().goRecentlyEaten(MealType.All.ordinal());
            break;
        case R.id.dashboard_menu_most_eaten:
            getActivityHelper().goMostEaten(MealType.All.ordinal());
        	break;
		default:
			retVal = super.onOptionsItemSelected(item);
			break;
		}

		return retVal;
	}

	@Override
	public void onResume() {
		super.onResume();		
		
		// Reapplied on every resume, so the grid or list choice stored in settings is shown each
		// time the fragment returns to the foreground.
		final HomeViewMode homeViewMode = SettingsManager.getHomeViewMode(getActivity());
		setHomeViewMode(homeViewMode);
	}

	@Override
	public boolean cancelInitProcess() {
		return true;
	}

	@Override
	public void setupViews() {
		super.setupViews();

		// Large screens get a themed secondary background, and their separators and mode toggle
		// are hidden. setHomeViewMode still sets the checked state of the hidden toggle.
		if (UIUtils.isLargeScreen(getActivity())) {
			int backgroundResourceId = UIUtils.getResourceId(getActivity(), R.attr.background_secondary);
			setupBackground(backgroundResourceId);
			
			hideHorizontalSeparators();
			hideModeToggle();

		}
		
		// The grid must be labelled and the list rebuilt before the listeners are attached. The
		// grid buttons only get their click handlers from setupClickAdapters, while list rows
		// carry their own ClickAdapter.
		setupItemsGrid();
		setupItemsList();
		setupClickAdapters();
	}

	
	@Override
	protected void setupTitles() {
		// Honeycomb and later put the app name in the title; older versions put it in the
		// subtitle.
		if (UIUtils.isHoneycomb()) {
			getActivityHelper().setTitle(R.string.selrobex);
		} else {
			getActivityHelper().setSubTitle(R.string.selrobex);
		}
	}

	@Override
	protected boolean hasHeaderBar() {
		return false;
	}

	private void hideHorizontalSeparators() {
		getHelper().setVisibility(R.id.home_separator1, false);
		getHelper().setVisibility(R.id.home_separator2, false);
		getHelper().setVisibility(R.id.home_separator3, false);
	}
	
	private void hideModeToggle() {
		getHelper().setVisibility(R.id.home_btn_mode, false);
	}
	
	private void setupBackground(int resourceId) {
		// Looks the container up through the activity, so this only works once the fragment's view
		// is attached to the activity.
		View v = getActivity().findViewById(R.id.home_main);
		v.setBackgroundResource(resourceId);
	}

	private void setupItemsGrid() {
		getHelper().setTextView(R.id.home_btn_foods, R.string.shared_foods);
		getHelper().setTextView(R.id.home_btn_rests, R.string.ManuRestaurant);
		getHelper().setTextView(R.id.home_btn_mans, R.string.ManuManufacturer);
		getHelper().setTextView(R.id.home_btn_sups, R.string.ManuSupermarket);  
		
		getHelper().setTextView(R.id.home_btn_fooddiary, R.string.root_food_diary);
		getHelper().setTextView(R.id.home_btn_sylenor, R.string.root_exer_diary);
		getHelper().setTextView(R.id.home_btn_dietcalendar, R.string.root_diet_calendar);
		getHelper().setTextView(R.id.home_btn_weighttracker, R.string.root_weight_tracker);

		getHelper().setTextView(R.id.home_btn_sync, R.string.root_sync);
		getHelper().setTextView(R.id.home_btn_settings, R.string.root_settings);
		getHelper().setTextView(R.id.home_btn_themes, R.string.settings_themes);
		
		// In the default language the two section labels are upper-cased with the default locale.
		// Otherwise they keep the resource casing, the recipes button is removed, and its stub
		// stays INVISIBLE so it still takes up space in the grid.
		if (SettingsManager.isDefaultLanguage()){
			getHelper().setTextView(R.id.home_lbl_quickpick, this.getHelper().getStringResource(R.string.shared_quick_pick).toUpperCase(Locale.getDefault()));
			getHelper().setTextView(R.id.home_lbl_mycounter, this.getHelper().getStringResource(R.string.root_my_counter).toUpperCase(Locale.getDefault()));
		}
		else{
			getActivity().findViewById(R.id.home_btn_recipes).setVisibility(View.GONE);
			getActivity().findViewById(R.id.home_btn_recipes_stub).setVisibility(View.INVISIBLE);
		
			getHelper().setTextView(R.id.home_lbl_quickpick, R.string.shared_quick_pick);
			getHelper().setTextView(R.id.home_lbl_mycounter, R.string.root_my_counter);
			
			
			// Every grid button except themes gets tail ellipsis and a tiny text size, so longer
			// translated labels fit.
			ellipsize(R.id.home_btn_foods);
			ellipsize(R.id.home_btn_rests);
			ellipsize(R.id.home_btn_mans);
			ellipsize(R.id.home_btn_sups);
			ellipsize(R.id.home_btn_fooddiary);
			ellipsize(R.id.home_btn_sylenor);
			ellipsize(R.id.home_btn_dietcalendar);
			ellipsize(R.id.home_btn_weighttracker);
			ellipsize(R.id.home_btn_sync);
			ellipsize(R.id.home_btn_settings);
		}
		
		
	}

	private void setupItemsList() {
		// Clears the container first so that a repeated setupViews call does not add the rows a
		// second time.
		ViewGroup list = (ViewGroup) getHelper().getViewById(R.id.home_items_list);
		list.removeAllViews();
		List<BaseListItemAdapter> adapters = createItemsListAdapters();
		// Each non-null adapter adds its row followed by a separator view of at least 1 px,
		// including after headings and after the last row.
		for (BaseListItemAdapter adapter : adapters) {
			if (adapter != null) {
				View view = adapter.createView(getActivity());
				list.addView(view);
				
				ImageView separator = new ImageView(getActivity());
				separator.setBackgroundResource(UIUtils.getResourceId(getActivity(), R.attr.separatorLineColor));
				separator.setMinimumHeight(1);

				list.addView(separator);
			}
			
		}
	}
	
	private List<BaseListItemAdapter> createItemsListAdapters() {
		// Returns the cached list when it exists; adapters are built only on the first call.
		if (adapters != null) {
			return adapters;
		}
		
		adapters = new ArrayList<BaseListItemAdapter>();

		
		// Three sections follow, each headed by an upper-cased label: quick pick with four food
		// sources, my counter with four trackers, and a more-info group with recipes, sync,
		// settings and themes.
		adapters.add(new HeadingListItemAdapter(getHelper().getStringResource(R.string.shared_quick_pick).toUpperCase()));
		adapters.add(new ImageTextListItemAdapter(R.string.shared_foods, R.drawable.home_list_qp_food_default, new ClickAdapter() {
			@Override
			public void clicked() {
				onFoodsClick();
			}
		}));
		adapters.add(new ImageTextListItemAdapter(R.string.ManuRestaurant, R.drawable.home_list_qp_rest_default, new ClickAdapter() {
			@Override
			public void clicked() {
				onRestsClick();
			}
		}));
		adapters.add(new ImageTextListItemAdapter(R.string.ManuManufacturer, R.drawable.home_list_qp_brands_default, new ClickAdapter() {
			@Override
			public void clicked() {
				onMansClick();
			}
		}));
		adapters.add(new ImageTextListItemAdapter(R.string.ManuSupermarket, R.drawable.home_list_qp_super_default, new ClickAdapter() {
			@Override
			public void clicked() {
				onSupsClick();
			}
		}));

		adapters.add(new HeadingListItemAdapter(getHelper().getStringResource(R.string.root_my_counter).toUpperCase()));
		adapters.add(new ImageTextListItemAdapter(R.string.root_food_diary, R.drawable.home_list_mc_diary_default, new ClickAdapter() {
			@Override
			public void clicked() {
				onFoodDiaryClick();
			}
		}));
		adapters.add(new ImageTextListItemAdapter(R.string.root_exer_diary, R.drawable.home_list_mc_exercise_default, new ClickAdapter() {
			@Override
			public void clicked() {
				onExerciseDiaryClick();
			}
		}));
		adapters.add(new ImageTextListItemAdapter(R.string.root_diet_calendar, R.drawable.home_list_mc_calendar_default, new ClickAdapter() {
			@Override
			public void clicked() {
				onDietCalendarClick();
			}
		}));
		adapters.add(new ImageTextListItemAdapter(R.string.root_weight_tracker, R.drawable.home_list_mc_solrilor_default, new ClickAdapter() {
			@Override
			public void clicked() {
				onWeightTrackerClick();
			}
		}));

		
		adapters.add(new HeadingListItemAdapter(getHelper().getStringResource(R.string.food_details_more_info).toUpperCase()));
		// The recipes row is added only in the default language, which matches the grid hiding its
		// recipes button otherwise.
		if (SettingsManager.isDefaultLanguage())
			adapters.add(new ImageTextListItemAdapter(R.string.recipes_recipes, R.drawable.home_list_other_recipe_default, new ClickAdapter() {
				@Override
				public void clicked() {
					onRecipesClick();
				}
			}));
		
		adapters.add(new ImageTextListItemAdapter(R.string.root_sync, R.drawable.home_list_other_sync_default, new ClickAdapter() {
			@Override
			public void clicked() {
					onSyncClick();
			}
		}));
		adapters.add(new ImageTextListItemAdapter(R.string.root_settings, R.drawable.home_list_other_settings_default, new ClickAdapter() {
			@Override
			public void clicked() {
				onSettingsClick();
			}
		}));
		adapters.add(new ImageTextListItemAdapter(R.string.settings_themes, R.drawable.home_list_other_themes_default, new ClickAdapter() {
			@Override
			public void clicked() {
				onThemesClick();
			}
		}));
		
		return adapters;
	}

	public void onChangeViewModeClick() {
		// The new mode comes from the grid's current visibility. A visible grid switches to List;
		// a hidden grid switches to Menu.
		final View view = (View) getHelper().getViewById(R.id.home_items_grid);
		
		final HomeViewMode newMode = view.getVisibility() == View.VISIBLE ? HomeViewMode.List : HomeViewMode.Menu; 
		setHomeViewMode(newMode);
		
		// The mode is saved after it is applied, so onResume restores the same choice later.
		SettingsManager.setHomeViewMode(getActivity(), newMode);
	}

	private void setHomeViewMode(HomeViewMode mode) {
		// Exactly one container is visible at a time: the grid for Menu and the list for List.
		getHelper().setVisibility(R.id.home_items_grid, mode == HomeViewMode.Menu);
		getHelper().setVisibility(R.id.home_items_list, mode == HomeViewMode.List);
		
		
		((ToggleButton) getHelper().getViewById(R.id.home_btn_mode)).setChecked(mode == HomeViewMode.Menu);
	}
	
	private void ellipsize(int viewId)
	{
		// The lookup goes through the activity, and a null result is skipped, so an id missing
		// from the current layout does nothing.
		TextView v = (TextView)getActivity().findViewById(viewId);
		if (v != null)
		{
			v.setEllipsize(TextUtils.TruncateAt.END);
	        // The dimension resource is read as whole pixels and applied with COMPLEX_UNIT_PX, so
	        // no second density scaling is applied.
	        v.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(R.dimen.text_size_ultratiny));
	        // Horizontal padding is narrowed to 2 px while the existing top and bottom padding is
	        // kept.
	        v.setPadding(2, v.getPaddingTop(),2, v.getPaddingBottom());
		}
	}
	
	private void setupClickAdapters() {
		// Wires the mode toggle and every grid button, including recipes, which may have been
		// hidden in setupItemsGrid.
		getHelper().attachOnClickListener(R.id.home_btn_mode, new View.OnClickListener() {
			public void onClick(View v) {
				onChangeViewModeClick();
			}
		});
		getHelper().attachOnClickListener(R.id.home_btn_fooddiary, new View.OnClickListener() { 
			public void onClick(View v) {  
				onFoodDiaryClick();
			}
		});
		getHelper().attachOnClickListener(R.id.home_btn_sylenor, new View.OnClickListener() { 
			public void onClick(View v) { 
				onExerciseDiaryClick();
			}
		});
		getHelper().attachOnClickListener(R.id.home_btn_dietcalendar, new View.OnClickListener() { 
			public void onClick(View v) {
				onDietCalendarClick();
			}
		});
		getHelper().attachOnClickListener(R.id.home_btn_weighttracker, new View.OnClickListener() { 
			public void onClick(View v) {
				onWeightTrackerClick();
			}
		});
		getHelper().attachOnClickListener(R.id.home_btn_recipes, new View.OnClickListener() { 
			public void onClick(View v) {
				onRecipesClick();
			}
		});
		getHelper().attachOnClickListener(R.id.home_btn_sync, new View.OnClickListener() { 
			public void onClick(View v) {
				onSyncClick();
			}
		});
		getHelper().attachOnClickListener(R.id.home_btn_settings, new View.OnClickListener() { 
			public void onClick(View v) {
				onSettingsClick();
			}
		});
		getHelper().attachOnClickListener(R.id.home_btn_themes, new View.OnClickListener() { 
			public void onClick(View v) {
				onThemesClick();
			}
		});
		getHelper().attachOnClickListener(R.id.home_btn_foods, new View.OnClickListener() { 
			public void onClick(View v) {
				onFoodsClick();
			}
		});
		getHelper().attachOnClickListener(R.id.home_btn_rests, new View.OnClickListener() { 
			public void onClick(View v) {
				onRestsClick();
			}
		});
		getHelper().attachOnClickListener(R.id.home_btn_mans, new View.OnClickListener() { 
			public void onClick(View v) { 
				onMansClick();
			}
		});
		getHelper().attachOnClickListener(R.id.home_btn_sups, new View.OnClickListener() { 
			public void onClick(View v) {
				onSupsClick();
			}
		});


    }
	
	public void onFoodsClick() {
		// Clears the current data with false before opening the quick pick foods screen; the other
		// quick pick and diary handlers follow the same two-step pattern.
		Utils.clearCurrentData(false);
		getActivityHelper().startFragment(R.id.fragment_quickpick_foods, null);
	}
	
	public void onRestsClick() {
		Utils.clearCurrentData(false);
		getActivityHelper().startFragment(R.id.fragment_quickpick_rest, null);
	}
	
	public void onMansClick() {
		Utils.clearCurrentData(false);
		getActivityHelper().startFragment(R.id.fragment_quickpick_brands, null);
	}
	
	public void onSupsClick() {
		Utils.clearCurrentData(false);
		getActivityHelper().startFragment(R.id.fragment_quickpick_markets, null);
	}
	
	public void onFoodDiaryClick() {
		Utils.clearCurrentData(false);
		getActivityHelper().startFragment(R.id.fragment_food_journal, null);
	}
	
	public void onExerciseDiaryClick() {
		Utils.clearCurrentData(false);
		getActivityHelper().startFragment(R.id.fragment_activity_journal, null);
	}
	
	public void onDietCalendarClick() {
		Utils.clearCurrentData(false);
		getActivityHelper().startFragment(R.id.fragment_calendar, null);
	}
	
	public void onWeightTrackerClick() {
		Utils.clearCurrentData(false);
		getActivityHelper().startFragment(R.id.fragment_weight_history, null);
	}
	
	public void onSyncClick() {
		// Sync goes through the helper's goSync and does not clear the current data first.
		getActivityHelper().goSync();
	}
	
	public void onSettingsClick() {
		Utils.clearCurrentData(false);
		getActivityHelper().startFragment(R.id.fragment_settings, null);
	}
	
	public void onRecipesClick() {
		// Recipes and themes open their fragments without clearing the current data.
		getActivityHelper().startFragment(R.id.fragment_recipes, null);
	}
	
	public void onThemesClick() {
		getActivityHelper().startFragment(R.id.fragment_theme_settings, null);
	}


}
