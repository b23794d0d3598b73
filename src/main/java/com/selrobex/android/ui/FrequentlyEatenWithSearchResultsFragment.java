/*
 * Lists the foods eaten most often with one recipe, whose id and display name arrive as the "id"
 * and "exp" arguments. onActivityCreated reads them, wires the empty-list message and sets titles,
 * and doSearch then fills currentSummaries through generateSummaries. The shared list behaviour
 * comes from AbstractSearchResultsFragment.
 */
package com.selrobex.android.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrobex.android.CounterApplication;
import com.selrobex.android.R;
import com.selrobex.android.data.recipe.RecipeSummary;
import com.selrobex.android.service.ServiceHelper;
import com.selrobex.android.util.AnalyticsUtils;
import com.selrobex.android.util.UIUtils;
import com.selrobex.android.util.Utils;

public class FrequentlyEatenWithSearchResultsFragment extends AbstractSearchResultsFragment {
    private static final String URL_PATH = "food_eaten_with";
    long recipeID;
    String recipeName;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.eaten_with_search_results, container, false);
	}	    

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
     	
        // Bye, bye the barcode:
        Utils.clearCurrentBarcodeItem();
        
        // Set the no results message
    	View viewResultsEmpty = getActivity().findViewById(R.id.search_results_empty);
		getHelper().setTextView(viewResultsEmpty, R.id.search_results_frequently_eaten_with_no_results, R.string.no_frequently_eaten_with_msg);
        getListView().setEmptyView(viewResultsEmpty);

        // See if we've been given the details of the food
        recipeID = getArguments().getLong("id", 0L);
        recipeName = getArguments().getString("exp");
        
        
        // Tracked only on first creation, so a recreated fragment with saved state is not counted
        // again.
        if (savedInstanceState == null)
        	AnalyticsUtils.getInstance(getActivity()).trackPageCreate(URL_PATH, recipeName);
        
        setupTitles();
    }
    
    @Override
    protected void setupTitles() {
        // Honeycomb and later show the recipe phrase as the subtitle; older versions put it in the
        // title.
        if (UIUtils.isHoneycomb())
        	getActivityHelper().setSubTitle(getHelper().getFormatedStringResource(R.string.food_details_freq_foods, recipeName));
        else
        	getActivityHelper().setTitle(getHelper().getFormatedStringResource(R.string.food_details_freq_foods, recipeName));
    }    
    
    @Override
    protected void setupHeaderBar() {
		getHelper().setHeaderBarValues(R.drawable.header_bar_foods, R.string.search_results, getHelper().getFormatedStringResource(R.string.food_details_freq_foods, recipeName));
    }   
    
    protected String getNoResultsMessage() {
    	return getHelper().getStringResource(R.string.no_frequently_eaten_with_msg);  
	}

	protected RecipeSummary[] generateSummaries() throws Exception {
		return RecipeSummary.selectFrequentlyEatenWith(getActivity(), recipeID);
	}


	@Override
	protected int doSearch() {
		// Returns 1 for failure and 0 for success; any exception is swallowed and leaves
		// currentSummaries unchanged.
		int error	 = 1;

		try {
        	currentSummaries = generateSummaries();
	     	
			error = 0;
		} catch (Exception ex) {
			// Ignore any exceptions
		}
		return error;
	}

    @Override
    public ServiceHelper getServiceHelper() {
		// The service helper is held by the application object, so the activity's application must
		// be a CounterApplication.
		return ((CounterApplication)getActivity().getApplication()).getServiceHelper();
    }
    
}
