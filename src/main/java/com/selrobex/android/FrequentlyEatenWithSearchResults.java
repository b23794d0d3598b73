/*
 * Lists recipes that are frequently eaten with one recipe, named by the "id" and "exp" intent
 * extras. The screen closes at once when either extra is unusable. Page views go to analytics on
 * first creation and on each restart. doSearch fills the inherited currentSummaries from
 * RecipeSummary.selectFrequentlyEatenWith, and a Back menu item closes the screen.
 */
package com.selrobex.android;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.selrobex.android.data.recipe.RecipeSummary;
import com.selrobex.android.util.AnalyticsUtils;
import com.selrobex.android.util.Utils;

public class FrequentlyEatenWithSearchResults extends AbstractSearchResults {

	private static final int DIARY_OPTION_GROUP_ID = 4;
	private static final int CANCEL_ID = 1;
    private static final String URL_PATH = "food_eaten_with";
	

	long recipeID;
	String recipeName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Clears any barcode item still held by Utils before this result list is shown.
		Utils.clearCurrentBarcodeItem();		
		setContentView(R.layout.eaten_with_search_results);
		View viewResultsEmpty = findViewById(R.id.search_results_empty);
		setTextView(viewResultsEmpty, R.id.search_results_frequently_eaten_with_no_results, R.string.no_frequently_eaten_with_msg);
		getListView().setEmptyView(viewResultsEmpty);
        recipeID = getIntent().getLongExtra("id", 0);
		recipeName = getIntent().getStringExtra("exp");
        // An id of 0 or less, including the default for a missing extra, or a missing name ends
        // the activity. The title is then never set.
        if (recipeID <= 0 || recipeName == null) {
        	finish();
        } else {
			// A null bundle means a fresh start rather than a recreation, so the page creation is
			// tracked only once per visit.
			if(savedInstanceState == null)
                AnalyticsUtils.getInstance(this).trackPageCreate(URL_PATH, recipeName);
        	setTitle(generateTitle());
        }
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		AnalyticsUtils.getInstance(this).trackPageRestart(URL_PATH, recipeName);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	protected String generateTitle() {
		return getString(R.string.food_details_freq_foods, recipeName);
	}
	
	protected String getNoResultsMessage() {
		return getStringResource(R.string.no_frequently_eaten_with_msg);
	}
	
	/**
	 * Recomputed on each doSearch call using the recipeID taken from the intent.
	 */
	protected RecipeSummary[] generateSummaries() {
		return RecipeSummary.selectFrequentlyEatenWith(this, recipeID);
	}
	
	@Override
	protected int doSearch() {
		currentSummaries = generateSummaries();
		return 0;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result = super.onCreateOptionsMenu(menu);
		// The Back item is added after the superclass menu items, in its own group.
		menu.add(DIARY_OPTION_GROUP_ID, CANCEL_ID, 0, getStringResource(R.string.shared_back)).setIcon(getResources().getDrawable(android.R.drawable.ic_menu_revert));
		return result;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Checking the group first keeps superclass items that share item id 1 from being handled
		// here.
		if (item.getGroupId() == DIARY_OPTION_GROUP_ID) {
			switch (item.getItemId()) {
			case CANCEL_ID:
				finish();
				return true;
			}
		}
		return super.onOptionsItemSelected(item);
	}

}
