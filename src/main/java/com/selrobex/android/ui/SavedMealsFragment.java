/*
 * Shows the saved meals that match one meal type and lets the user pick another type or create a
 * new meal. onCreate chooses the filter, init loads the matching meals into currentEntries, and
 * setupViews wraps them in a list adapter that has an add-new footer row. Picking a type in
 * MealFilterDialog calls runAgain, which stores the type, clears the list and asks the helper to
 * run init again. The adapter lays out rows as header items, then meals, then footer items, and
 * getView, clicked and isEnabled all use those same offsets.
 */
package com.selrobex.android.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selrobex.android.CounterActivitySupport;
import com.selrobex.android.R;
import com.selrobex.android.core.ui.BaseDialogFragment;
import com.selrobex.android.core.ui.BaseListFragment;
import com.selrobex.android.data.Meal;
import com.selrobex.android.data.MealType;
import com.selrobex.android.dialogs.DialogFactory;
import com.selrobex.android.util.AnalyticsUtils;
import com.selrobex.android.util.Utils;

public class SavedMealsFragment extends BaseListFragment {
	/**
	 * Meals loaded by init for fromMeal. The field is null before loading succeeds and after
	 * runAgain clears it, and in that case setupViews sets no adapter.
	 */
	Meal[] currentEntries;
	private final static String URL_PATH = "saved_meals";
	private static final int NEW_ID = 1;
	private static final int CHANGEMEAL_ID = 2;
	protected static final int MESSAGE_OK = 0;
	protected static final int MESSAGE_FAIL = 1;
	/**
	 * The active filter. All matches every saved meal and also selects the generic empty-list
	 * message.
	 */
	MealType fromMeal = MealType.All;    
    private static final String LOG_TAG = "SavedMealsFragment";
	/**
	 * Used by the filter menu item, and also becomes the fragment manager tag, here "dialog11".
	 */
	private static final int DIALOG_MEAL_FROM_CHOICE = 11;	

	@Override    
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{		
        return inflater.inflate(R.layout.saved_meals, container, false);    
	}	
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The "meal" argument holds a MealType ordinal. Without arguments, the app-wide current
		// meal type is used instead.
		Bundle extras = getArguments();
		if (extras != null)
			fromMeal = MealType.fromOrdinal(extras.getInt("meal"));
		else
			fromMeal = Utils.getCurrentMealType();
		
		final AnalyticsUtils analyticsUtils = AnalyticsUtils.getInstance(getActivity());
		analyticsUtils.trackPageCreate(URL_PATH, fromMeal.toRawString());
	}
	
	@Override
	public boolean init() {
        boolean ret = false;
        try {
        	// ret becomes true only if the search returns, so any exception reports failure to the
        	// caller through a false result.
        	currentEntries = Meal.MealCollection.search(getActivity(), fromMeal).getMeals();
            ret = true;
        } catch (Exception ex) {
        }
        return ret;
	}

	@Override
	public void initFailed() {
    	CounterActivitySupport.handleInitializeError(getActivity());		
	}

	@Override
	public void setupViews() {
		// Returns early when the fragment is detached, hidden or has no view, because the view
		// lookups below need all three.
		if (getActivity() == null || !isVisible() || getView() == null)
			return;

		super.setupViews();
		// ListView shows this view while no adapter is set or the adapter reports zero rows.
		getListView().setEmptyView(getView().findViewById(R.id.search_results_empty));
		if (currentEntries != null)
			setListAdapter(getSavedMealListAdapter());
		
		final TextView msg =(TextView) getView().findViewById(R.id.search_results_empty_text);
		// With no filter a plain message is shown. Otherwise the message is formatted with the
		// meal type's display name and rendered as HTML.
		if (fromMeal == MealType.All)
			msg.setText(getHelper().getStringResource(R.string.saved_meal_none_to_display));
		else
			msg.setText(Html.fromHtml(getHelper().getFormatedStringResource(R.string.saved_meal_none_suitable, fromMeal.toString(getActivity()))));
	}
	
	protected void setupTitles() {
		getActivityHelper().setSubTitle(R.string.shared_saved_meals);
		getActivityHelper().setTitle(fromMeal.toString(getActivity()));
	}
	
	protected void setupHeaderBar() {
		getHelper().setHeaderBarValues(
				R.drawable.header_bar_fooddairy,
				R.string.shared_saved_meals,
				fromMeal.toString(getActivity()));
	}   
	
	
	/**
	 * Does nothing when the same type is picked again. For a new type it stores the type app-wide,
	 * drops the old meals and adapter so stale rows vanish, and asks the helper to run init again.
	 */
	final void runAgain(MealType newType) {        
		if (newType != fromMeal)
        {
        	Utils.setCurrentMealType(newType);
            fromMeal = newType;
            currentEntries = null;  
            setListAdapter(null);
        	getHelper().onInit(this);
        }
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	    // The ids NEW_ID and CHANGEMEAL_ID are matched again in onOptionsItemSelected.
	    menu.add(Menu.NONE, NEW_ID, Menu.NONE, getHelper().getStringResource(R.string.shared_new_saved_meal)).setIcon(getResources().getDrawable(android.R.drawable.ic_menu_add));
	    menu.add(Menu.NONE, CHANGEMEAL_ID, Menu.NONE, getHelper().getStringResource(R.string.shared_filter_by_mealtype)).setIcon(getResources().getDrawable(R.drawable.ic_meals));
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	    case NEW_ID:
			createNewMeal();
			return true;
	    case CHANGEMEAL_ID:
			showDialog(DIALOG_MEAL_FROM_CHOICE);
	        return true;
	    default:
	        return super.onOptionsItemSelected(item);
	    }
	}
    
    /**
     * Only DIALOG_MEAL_FROM_CHOICE is handled, and any other id throws IllegalArgumentException.
     * Setting the parent tag lets the dialog find this fragment through getParentFragment.
     */
    protected void showDialog(int id) {
		switch (id) {
        case DIALOG_MEAL_FROM_CHOICE:
            final BaseDialogFragment dialog = new MealFilterDialog();
            dialog.setParentFragmentTag(getTag());
            dialog.show(getActivity().getSupportFragmentManager(), "dialog" + id);
            break;
        default:
            throw new IllegalArgumentException("Dialog id is not supported");
        }
	}
    
	private MealType getFromMeal() {
		return fromMeal;
	}
	
	private void createNewMeal() {
		getActivityHelper().startFragmentOnTop(R.id.fragment_saved_meal_edit, null);
	}
	
	/**
	 * The footer is attached after creation, so a subclass that overrides
	 * createSavedMealListAdapter still gets the add-new row.
	 */
	protected final SavedMealListAdapter getSavedMealListAdapter() {
		final SavedMealListAdapter adapter = createSavedMealListAdapter();
		
		adapter.addFooterItems(createListFooterItems());
		
		return adapter;
	}
	
	protected SavedMealListAdapter createSavedMealListAdapter() {
		return new SavedMealListAdapter(getActivity(), currentEntries);
	}
	
	/**
	 * The adapter works out whether the position is a header, a meal or a footer, and acts on it.
	 */
	public void onListItemClick(ListView l, View v, int position, long id) {  
		((SavedMealListAdapter)getListAdapter()).clicked(position);
	}
	/**
	 * Opens the meal detail fragment, passing the meal's id and title as arguments.
	 */
	protected void showMeal(Meal meal)
	{
		final Bundle args = new Bundle();		
		args.putLong("id", meal.getID());		
		args.putString("title", meal.getTitle());
		getActivityHelper().startFragment(R.id.fragment_saved_meal, args);		
	}
	
	/**
	 * A single footer row whose own click listener starts the editor. Its click() keeps the empty
	 * default, so the adapter's clicked() does nothing extra for that row.
	 */
	private SavedMealListAdditionalItem[] createListFooterItems() {
		final SavedMealListAdditionalItem[] items = {
				new SavedMealListAdditionalItem() {
					@Override
					public View getView() {
						final View addCustomEntryView = View.inflate(getActivity(), R.layout.saved_meal_add_new_item, null);
						addCustomEntryView.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								createNewMeal();
							}
						});
						return addCustomEntryView;
					}
				}
		};
		
		return items;
	}
	
	/**
	 * A non-meal row in the list. Subclasses supply the view, while the defaults leave the row
	 * enabled and make click() do nothing.
	 */
	public abstract class SavedMealListAdditionalItem
	{
		public abstract View getView();
		public boolean isEnabled() {
			return true;
		}
		public void click() {			
		}
	}

    public static class MealFilterDialog extends BaseDialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The dialog is shown with the current filter and an "all" choice. Choosing a type
            // hands it to the parent fragment's runAgain.
            final SavedMealsFragment fragment = (SavedMealsFragment) getParentFragment();
            return DialogFactory.createMealDialog(getActivity(),
                    fragment.getFromMeal(),
                    /*incl_all*/true,
                    new DialogFactory.MealChangedListener() {
                        public void onChange(MealType newType) {
                            fragment.runAgain(newType);
                        }
            });
        }
    }

	public class SavedMealListAdapter extends BaseAdapter {
        
        /** Remember our context so we can use it when constructing views. */
        private Context mContext;    
        private Meal[] mSummaries;
        
    	private SavedMealListAdditionalItem[] headerItems;
    	private SavedMealListAdditionalItem[] footerItems;
    	
        public SavedMealListAdapter(Context c, Meal[] summaries) {
            mContext = c;
            mSummaries = summaries;            
        }        
    	public void addHeaderItems(SavedMealListAdditionalItem[] items)
    	{
    		headerItems = items;
    	}
    	
		public void addFooterItems(SavedMealListAdditionalItem[] items) {
			footerItems = items;
		}
        
        /**
         * The number of items in the list is the number of meals plus any header and footer items.
         *
         * @see android.widget.ListAdapter#getCount()
         */
        public int getCount() {        	
        	// For example, 3 meals, no header items and 1 footer item give 4 rows.
        	int totalCount = mSummaries.length;
        	if(headerItems != null) totalCount += headerItems.length;
        	if(footerItems != null) totalCount += footerItems.length;
            return totalCount;
        }
        
        /**
         * Since the data comes from an array, just returning the index is
         * sufficent to get at the data. If we were using a more complex data
         * structure, we would return whatever object represents one row in the
         * list.
         *
         * @see android.widget.ListAdapter#getItem(int)
         */
        public Object getItem(int position) {
            return position;
        }
        
        /**
         * Use the array index as a unique id.
         *
         * @see android.widget.ListAdapter#getItemId(int)
         */
        public long getItemId(int position) {
            return position;
        }
        
        /**
         * Returns the header, meal row or footer view for the position.
         *
         * @see android.widget.ListAdapter#getView(int, android.view.View, android.view.ViewGroup)
         */
        public View getView(int position, View convertView, ViewGroup parent) {
        	// Header items come first and meals are offset past them. With 1 header, 3 meals and 1
        	// footer, position 0 is the header, positions 1 to 3 are meals 0 to 2, and position 4
        	// is footer 0.
        	int trueIndex = position;
        	if(headerItems != null) {
        		if (trueIndex < headerItems.length) {
            		return headerItems[trueIndex].getView();
            	} else {
            	    trueIndex -= headerItems.length;
            	}
        	}
        	// Any index past the last meal is shifted down by the meal count to pick a footer
        	// item.
        	return (trueIndex < mSummaries.length) ? createItemView(mContext, trueIndex) : footerItems[trueIndex - mSummaries.length].getView();
        }

		private View createItemView(Context c, int position) {
			Meal entry = mSummaries[position];
        	
        	// Each call inflates a new row from the layout and fills the title and detail text
        	// from the meal.
        	View v = View.inflate(c, R.layout.saved_meals_item_row, null);
        	TextView title = (TextView) v.findViewById(R.id.saved_meals_item_row_title);
        	title.setText(entry.getTitle());
        	TextView details = (TextView) v.findViewById(R.id.saved_meals_item_row_details);
        	details.setText(entry.getDetailString(c));
        	return v;
		}
		
		/**
		 * Uses the same position mapping as getView. Meal rows open showMeal, and header and
		 * footer rows get their own click().
		 */
		public void clicked(int position) {
			int trueIndex = position;
        	if(headerItems != null) {
        		if (trueIndex < headerItems.length) {
            		headerItems[trueIndex].click();
            		return;
            	} else {
            	    trueIndex -= headerItems.length;
            	}
        	}
			if (trueIndex < mSummaries.length) {
            	showMeal(mSummaries[trueIndex]);
            } else {
            	footerItems[trueIndex - mSummaries.length].click();
            }
		}		
		
		
		/**
		 * Uses the same mapping. Meal rows are always enabled, and header and footer rows report
		 * their own isEnabled().
		 */
		public boolean isEnabled(int position) {
			int trueIndex = position;
        	if(headerItems != null) {
        		if (trueIndex < headerItems.length) {
            		return headerItems[trueIndex].isEnabled();
            	} else {
            	    trueIndex -= headerItems.length;
            	}
        	}
        	return (trueIndex < mSummaries.length) ? true : footerItems[trueIndex - mSummaries.length].isEnabled();
        }
		public SavedMealListAdditionalItem[] getHeaderItems() {
			return headerItems;
		}
		public void setHeaderItems(SavedMealListAdditionalItem[] headerItems) {
			this.headerItems = headerItems;
		}
	}	
}
