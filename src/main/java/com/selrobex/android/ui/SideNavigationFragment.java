/*
 * Builds the slide-out navigation list and turns taps into screen changes. When the activity is
 * created, configureSections fills itemsArray in display order and setupListAdapter wraps that
 * same array, so an item's index in itemsArray is also its list position. Tapping a non-heading
 * row starts SinglePaneActivity with that row's target fragment id and closes the sliding menu.
 * selectItem maps a fragment id back to a row through getPrefferedNavigationIndex and marks that
 * row checked, and the adapter reads the checked position again each time it draws a row.
 */
package com.selrobex.android.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.selrobex.android.R;
import com.selrobex.android.SettingsManager;
import com.selrobex.android.core.ui.BaseListItemAdapter;
import com.selrobex.android.core.ui.HeadingListItemAdapter;
import com.selrobex.android.core.ui.ImageTextListItemAdapter;
import com.selrobex.android.lang.LocaleHelper;
import com.selrobex.android.util.UIUtils;
import com.selrobex.android.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class SideNavigationFragment extends ListFragment {

    @SuppressWarnings("unused")
	private static final String TAG = "SideNavigationFragment";
    /**
     * Built by configureSections in display order; null until onActivityCreated runs.
     */
    private BaseListItemAdapter[] itemsArray;

    public SideNavigationFragment() {}
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
    	View view = inflater.inflate(R.layout.side_navigation, container, false);
    	return view;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	// Must come before setupListAdapter, which wraps itemsArray; the reverse order would hand
    	// the adapter a null array.
    	configureSections();
    	setupListAdapter();
	}
    
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
    	super.onListItemClick(l, v, position, id);
    	// Runs before the header check, so even a tap on a heading clears the current meal.
    	Utils.setCurrentMeal(null);
    	// Heading rows have no target screen, so a tap on one does nothing more.
    	if (isHeaderItem(position)) return;
    	
    	// The tap is only acted on inside SinglePaneActivity; under any other host it only clears
    	// the meal.
    	if(getActivity() instanceof SinglePaneActivity) {
    		SinglePaneActivity activity = (SinglePaneActivity) getActivity();
			
    		BaseListItemAdapter item = (BaseListItemAdapter)getListView().getItemAtPosition(position);
	    	int fragmentID = item.getTargetFragmentId();
	    	// if started from adding a food journal entry, close that activity first
	        boolean startedFromAddFJ = activity.getIntent().getExtras().getBoolean("started_from_add_fj");
	        // The add-entry activity is finished before the new screen starts, so it is not left
	        // on the back stack.
	        if (startedFromAddFJ) activity.finish();
	        startSinglePaneActivity(fragmentID);
	        activity.closeSlidingMenu();
	        activity.getHelper().onShowTaskProgress(null);
    	} 
	}
    
    private void startSinglePaneActivity(int targetFragmentId) {
        Intent si = new Intent();
        si.setClass(getActivity(), SinglePaneActivity.class);
        si.putExtra("fragment_id", targetFragmentId);
        si.putExtra("clear_fragment_history", true);
        // CLEAR_TOP brings an existing SinglePaneActivity forward and removes any activities
        // stacked above it.
        si.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(si);
    }
    
    /*
     * Setting selection
     */
    public void selectItem(int fragId){	
		// -1 means no row targets this fragment id.
		int position = getPrefferedNavigationIndex(fragId);
		if (position != -1){
			getListView().setItemChecked(position, true);
		} else {
			getListView().clearChoices();
			// Before Honeycomb, clearChoices alone does not redraw the rows. invalidateViews
			// forces getView to run again and recompute each row's checked state.
			if (!UIUtils.isHoneycomb()) 
	        	getListView().invalidateViews();
		}
	}
	
    private void setupListAdapter() {
    	setListAdapter(new SectionListAdapter(getActivity(), R.id.row_text, itemsArray));
    }

    protected boolean isHeaderItem(int index) {
    	// Positions are the same in the adapter and in itemsArray, because the adapter wraps that
    	// array.
    	return getListAdapter().getItem(index) instanceof HeadingListItemAdapter;
	}
    
    /*
     * Adapter
     */
    private class SectionListAdapter extends ArrayAdapter<BaseListItemAdapter> {

		public SectionListAdapter(Context context, int textViewResourceId, BaseListItemAdapter[] objects) {
			super(context, textViewResourceId, objects);
		}
		
		/**
		 * Rows that report themselves disabled cannot be clicked or checked by the ListView.
		 */
		@Override
		public boolean isEnabled(int position) {
			return getItem(position).isEnabled();
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			BaseListItemAdapter item = getItem(position);
			// The checked flag is recomputed from the ListView on every draw, so selectItem needs
			// a redraw to take effect.
			item.setChecked(position == getListView().getCheckedItemPosition());
			// Each call asks the item to build a fresh row view from the context.
			return item.createView(getContext());
		}
    	
    }
    
	/**
	 * Returns the position of the first row whose target matches, scanning in display order. For
	 * example, the weight tracker id gives 4.
	 */
	public int getPrefferedNavigationIndex(int fragmentID) {
		int i = 0;
		for(BaseListItemAdapter item: itemsArray){
			if (item.getTargetFragmentId() == fragmentID) return i;
			i++;
		}
		return -1;
	}
	
    /**
     * The fixed rows take positions 0 to 12: five screens, a heading at 5, four quick-pick rows at
     * 6 to 9, a heading at 10, then settings and themes at 11 and 12. The two optional rows are
     * appended after them, so they never shift the earlier positions.
     */
    private void configureSections() {
		List<BaseListItemAdapter> listItemAdapter = new ArrayList<BaseListItemAdapter>();
		
		listItemAdapter.add(new ImageTextListItemAdapter(R.string.root_my_summary , R.drawable.home_list_qp_home_default, 
				R.id.fragment_home, R.layout.side_navigation_list_item) );
		listItemAdapter.add(new ImageTextListItemAdapter(R.string.root_food_diary, R.drawable.home_list_mc_diary_default,
				R.id.fragment_food_journal, R.layout.side_navigation_list_item));
		listItemAdapter.add(new ImageTextListItemAdapter(R.string.root_exer_diary, R.drawable.home_list_mc_exercise_default,
				R.id.fragment_activity_journal, R.layout.side_navigation_list_item));
		listItemAdapter.add(new ImageTextListItemAdapter(R.string.root_diet_calendar, R.drawable.home_list_mc_calendar_default,
				R.id.fragment_calendar, R.layout.side_navigation_list_item));
		listItemAdapter.add(new ImageTextListItemAdapter(R.string.root_weight_tracker, R.drawable.home_list_mc_solrilor_default,
				R.id.fragment_weight_history, R.layout.side_navigation_list_item));
		// getString needs the fragment to be attached, which holds because this runs from
		// onActivityCreated.
		listItemAdapter.add(new HeadingListItemAdapter(getString(R.string.shared_quick_pick).toUpperCase(), R.layout.side_navigation_header));
		listItemAdapter.add(new ImageTextListItemAdapter(R.string.shared_foods, R.drawable.home_list_qp_food_default,
				R.id.fragment_quickpick_foods, R.layout.side_navigation_list_item));
		listItemAdapter.add(new ImageTextListItemAdapter(R.string.ManuRestaurant, R.drawable.home_list_qp_rest_default,
				R.id.fragment_quickpick_rest, R.layout.side_navigation_list_item));
		listItemAdapter.add(new ImageTextListItemAdapter(R.string.ManuManufacturer, R.drawable.home_list_qp_brands_default,
				R.id.fragment_quickpick_brands, R.layout.side_navigation_list_item));
		listItemAdapter.add(new ImageTextListItemAdapter(R.string.ManuSupermarket,  R.drawable.home_list_qp_super_default,
				R.id.fragment_quickpick_markets, R.layout.side_navigation_list_item));
		listItemAdapter.add(new HeadingListItemAdapter(getString(R.string.food_details_more_info).toUpperCase(), R.layout.side_navigation_header));
		listItemAdapter.add(new ImageTextListItemAdapter(R.string.root_settings, R.drawable.home_list_other_settings_default,
				R.id.fragment_settings, R.layout.side_navigation_list_item));
		listItemAdapter.add(new ImageTextListItemAdapter(R.string.settings_themes, R.drawable.home_list_other_themes_default,
				R.id.fragment_theme_settings, R.layout.side_navigation_list_item));
		// If both optional rows are added, sync takes position 13 and recipes 14. If only recipes
		// passes its check, it takes 13.
		if (LocaleHelper.isOnBoardingSupported(getActivity())){
			listItemAdapter.add(new ImageTextListItemAdapter(R.string.root_sync, R.drawable.home_list_other_sync_default,
				R.id.fragment_register_splash, R.layout.side_navigation_list_item) );	
		}
		if (SettingsManager.isPhoneLanguageDefault()){
			listItemAdapter.add(new ImageTextListItemAdapter(R.string.recipes_recipes, R.drawable.home_list_other_recipe_default,
					R.id.fragment_recipes, R.layout.side_navigation_list_item));
		}
		itemsArray = listItemAdapter.toArray(new BaseListItemAdapter[listItemAdapter.size()]);
    }


}
