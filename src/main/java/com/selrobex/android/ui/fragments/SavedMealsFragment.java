/*
 * Lists the saved meals that match a meal-type filter and sends each tap to viewing a saved meal
 * or creating a new one. onCreate reads the meal type from the arguments into both fromMeal and
 * filterMealType. loadViewData fills currentSavedMealsEntries through Meal.MealCollection.search,
 * and setupViews attaches SavedMealsAdapter only once that array is non-null.
 * getSavedMealsListAdapters builds one row adapter per meal plus a trailing add-new row on first
 * use, and caches them until clearData nulls both arrays. The filter dialog changes filterMealType
 * and then calls resetScreenWithNewData, while fromMeal keeps the type the screen was opened with.
 */
package com.selrobex.android.ui.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selrobex.android.ListItemAdapter;
import com.selrobex.android.R;
import com.selrobex.android.dialogs.DialogFactory;
import com.selrobex.android.domain.Meal;
import com.selrobex.android.domain.MealType;
import com.selrobex.android.ui.ScreenInfo;
import com.selrobex.android.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class SavedMealsFragment extends AbstractListFragment {

	private static final String URL_PATH = "saved_meals";
	
	/**
	 * Cached row adapters whose indexes match list positions; null until first built, and set back
	 * to null by clearData.
	 */
	private ListItemAdapter[] listItemAdapters;
	
	private final static int NEW_ID = 1;
	private final static int CHANGEMEAL_ID = 2;
	/**
	 * Selects the dialog in showDialog and also forms its fragment tag, giving "dialog11".
	 */
	private final static int DIALOG_MEAL_FROM_CHOICE = 11;

    /**
     * Null means no data is loaded yet, which is the test hasViewDataLoaded uses.
     */
    private Meal[] currentSavedMealsEntries;
    private MealType filterMealType = MealType.All;
    
    private static final String LOG_TAG = "SavedMealsFragment";
    
    /**
     * The filter dialog never changes this value, so opening a meal always forwards the type the
     * screen was created with.
     */
    private MealType fromMeal = MealType.All;
    
    public SavedMealsFragment() {
    	super(ScreenInfo.SAVED_MEALS);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        if (b != null) {
        	if (isDebugEnabled())
        		Logger.d(LOG_TAG, "DA inside argument is not null with Meal Type value: " + b.getInt("foods_meal_type"));
        	// Bundle.getInt returns 0 when the key is absent, so a bundle without this key
        	// resolves to MealType.fromOrdinal(0).
        	fromMeal = MealType.fromOrdinal(b.getInt("foods_meal_type"));
        	filterMealType = fromMeal;
        }
        
        // Tracks the page only on a fresh creation, not when the fragment is recreated from saved
        // state.
        if (savedInstanceState == null) {
        	final String partitionMatrix = fromMeal.toRawString();
        	trackPageCreate(URL_PATH, partitionMatrix);
        }
    }
    
    @Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		
		MenuItem newFood = menu.add(Menu.NONE, NEW_ID, 0, getString(R.string.shared_new_saved_meal));
		newFood.setIcon(getResources().getDrawable(android.R.drawable.ic_menu_add));

        MenuItem filterMenu = menu.add(Menu.NONE, CHANGEMEAL_ID, 0, getString(R.string.shared_filter_by_mealtype));
        filterMenu.setIcon(getResources().getDrawable(R.drawable.ic_meals));
	}
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;

        switch (item.getItemId()) {
	        case NEW_ID:
	        	// Same action as tapping the add-new row at the end of the list.
	        	goSavedMealEdit(null);
	        	handled = true;
	        	break;
	        case CHANGEMEAL_ID:
	        	showDialog(DIALOG_MEAL_FROM_CHOICE);
	        	handled = true;
	        	break;
	        default:
	        	// Any other item id is passed to the base class, which decides whether it was
	        	// handled.
	        	handled = super.onOptionsItemSelected(item);
        }
        
        return handled;
    }
    
    /** Shows the dialog with the given id. */
    protected void showDialog(final int id) {
    	switch (id) {
    	case DIALOG_MEAL_FROM_CHOICE:
    		BaseDialogFragment dialog = new MealFilterDialog();
    		// The dialog class is static and has no outer instance, so it finds this fragment
    		// later through this tag via getManualParentFragment.
    		dialog.setParentFragmentTag(getTag());
    		dialog.show(getActivity().getSupportFragmentManager(), "dialog" + id);
    		break;
    	default:
    		// Only DIALOG_MEAL_FROM_CHOICE is accepted; any other id throws.
    		throw new IllegalArgumentException("Dialog id is not supported");
    	}
    }
    
    private MealType getFilterMealType() {
    	return filterMealType;
    }

    final void setFilterMealType(final MealType newFilterMealType) {
    	filterMealType = newFilterMealType;
    }
    
    /**
     * Static nested dialog that reads and writes the list fragment's filter through the parent-tag
     * lookup rather than an outer reference.
     */
    public static class MealFilterDialog extends BaseDialogFragment {
    	
    	@Override
    	public Dialog onCreateDialog(Bundle savedInstanceState) {
    		final SavedMealsFragment fragment = (SavedMealsFragment)getManualParentFragment();
    		return DialogFactory.createMealDialog(getActivity(), 
    				fragment.getFilterMealType(), 
    				true, 
    				new DialogFactory.MealChangedListener() {
						public void onChange(MealType newMealType) {
							// The filter is set before the reset so that the next search uses the
							// newly chosen type.
							fragment.setFilterMealType(newMealType);
							fragment.resetScreenWithNewData();
						}
    		});
    	}
    }

    @Override
    protected boolean showHeaderBar() {
    	Bundle b = getArguments();
    	if (b != null) {
    		// A true flag hides the header bar; when the key is missing, getBoolean yields false
    		// and the header is shown.
    		boolean othersInsideFJAdd =  b.getBoolean("others_inside_fj_add");
    		return !othersInsideFJAdd;
    	}
    	return super.showHeaderBar();
    }
    
    @Override
    protected void clearData() {
        // Both are cleared together so that the cached row adapters are never reused with a
        // different meal array.
        currentSavedMealsEntries = null;
        listItemAdapters = null;
    }
    
    @Override
    protected void showLoadingScreen() {
        showLoadingScreen(true);
    }
    
    @Override
    protected void hideLoadingScreen() {
        showLoadingScreen(false);
    }
    
    /**
     * Shows the spinner and the list as opposites, and does nothing once the fragment has no view.
     */
    private void showLoadingScreen(boolean value) {
        View v = getView();
        if (v != null) {
	        v.findViewById(R.id.loading).setVisibility(value ? View.VISIBLE : View.GONE);
	        v.findViewById(android.R.id.list).setVisibility(value ? View.GONE : View.VISIBLE);
        }
    }
    
    @Override
    protected boolean hasViewDataLoaded() {
    	return currentSavedMealsEntries != null;
    }
    
    @Override
    protected ViewDataLoadResult loadViewData(Context ctx) throws Exception {
    	currentSavedMealsEntries = Meal.MealCollection.search(ctx, filterMealType).getMeals();
    	return super.loadViewData(ctx);
    }
    
    @Override
    protected void setupViews() {
        super.setupViews();
        View v = getView();
        if (v != null) {
	        ListView lv = getListView();
	        lv.setEmptyView(v.findViewById(R.id.search_results_empty));

	        // The adapter is attached only after loading, because building the rows iterates
	        // currentSavedMealsEntries.
	        if (currentSavedMealsEntries != null) {
	            setListAdapter(new SavedMealsAdapter());
	        }
	        TextView msg = (TextView) v.findViewById(R.id.search_results_empty_text);
	        // With the All filter a generic message is shown; otherwise the string is formatted
	        // with the type's display name and rendered as HTML.
	        if (filterMealType == MealType.All) {
        		msg.setText(getString(R.string.saved_meal_none_to_display));
	        } else {
	        	msg.setText(Html.fromHtml(String.format(getString(R.string.saved_meal_none_suitable), filterMealType.toString(getActivity()))));
	        }
        }
    }
    
    
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
    	if (isDebugEnabled())
    		Logger.d(LOG_TAG, "DA inside onListItemClick position: " + position);
    	// Position indexes straight into the cached array. The last position is the add-new row,
    	// whose clicked does nothing because its view handles its own tap.
    	getSavedMealsListAdapters()[position].clicked();
    }
    
    private ListItemAdapter[] getSavedMealsListAdapters() {
    	if (listItemAdapters == null) {
    		List<ListItemAdapter> adapters = new ArrayList<ListItemAdapter>();
    		// Requires loaded data. For example, 3 meals give 4 rows: positions 0 to 2 are meals
    		// and position 3 is add-new.
    		for (Meal currentEntry : currentSavedMealsEntries) {
    			adapters.add(new SavedMealsEntriesAdapter(currentEntry));
    		}
    		adapters.add(new AddNewSavedMealsAdapter());
    		
    		listItemAdapters = adapters.toArray(new ListItemAdapter[adapters.size()]);
    	}
    	return listItemAdapters;
    }
    
    private class SavedMealsAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return getSavedMealsListAdapters().length;
        }

        @Override
        public Object getItem(int position) {
            // Item and id are both just the position; the row adapters hold the real data.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        
        @Override
        public boolean isEnabled(int position) {
            return getSavedMealsListAdapters()[position].isEnabled();
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is ignored, so every call inflates a fresh row.
            View v = getSavedMealsListAdapters()[position].createView(getActivity(), position);
            return v;
        }
    }
    
    private abstract class EnabledListItemAdapter  implements ListItemAdapter{
    	
    	@Override
    	public boolean isEnabled() {
    		return true;
    	}

    	@Override
    	public abstract View createView(Context ctx, int index);

    	@Override
    	public abstract void clicked();
    }

    private class SavedMealsEntriesAdapter extends EnabledListItemAdapter {
    	private Meal currentEntry;
    	
    	public SavedMealsEntriesAdapter(Meal currentEntry) {
    		this.currentEntry = currentEntry;
    	}

    	@Override
    	public View createView(Context ctx, int index) {
    		View v = View.inflate(ctx, R.layout.saved_meals_item_row, null);
    		TextView tv = (TextView) v.findViewById(R.id.saved_meals_item_row_title);
    		tv.setText(currentEntry.getTitle());
    		tv = (TextView) v.findViewById(R.id.saved_meals_item_row_details);
            tv.setText(currentEntry.getDetailString(ctx));
            return v;
	    }

    	public void clicked() {
    		if (isDebugEnabled())
    			Logger.d(LOG_TAG, "DA inside clicked savedMealsEntriesAdapter");
            Intent i = new Intent();
            // Forwards fromMeal, not the current filter, together with the meal's id and title.
            i.putExtra("foods_meal_type", fromMeal.ordinal());
            i.putExtra("foods_meal_id", currentEntry.getID());
            i.putExtra("others_action_bar_title", currentEntry.getTitle());
	        goSavedMeal(i);
	    }
    }
    private class AddNewSavedMealsAdapter extends EnabledListItemAdapter {
    	@Override
	    public View createView(Context ctx, int index) {
	        View v = View.inflate(ctx, R.layout.saved_meal_add_new_item, null);
	        // The row view consumes its own tap, which is why clicked below is left empty.
	        v.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	goSavedMealEdit(null);
	            }
	        });
	        return v;
	    }

    	@Override
    	public void clicked() {
	    }
    }

}
