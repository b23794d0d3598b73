/*
 * Presents recipe summaries as one flat list, with optional header items before them and footer
 * items after them. getView, clicked and isEnabled each map a list position the same way:
 * positions below the header count go to headers, the next ones to summaries, and the rest to
 * footers. With 2 headers, 5 summaries and 1 footer, position 3 is summary 1 and position 7 is
 * footer 0. A recipe click saves a recent query and starts the food details fragment through the
 * context's helper, so the context must implement IBaseActivity.
 */
package com.selrobex.android.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selrobex.android.R;
import com.selrobex.android.core.ui.IBaseActivity;
import com.selrobex.android.data.recipe.RecipeSummary;
import com.selrobex.android.provider.FoodProviderManager;

public class RecipeListAdapter extends BaseAdapter{

	private Context mContext;
	
	private RecipeSummary[] mSummaries;
	
	/**
	 * A null summaries array is replaced by this shared empty array, so the count is then headers
	 * plus footers only.
	 */
	private static RecipeSummary[] NO_SUMMARIES = new RecipeSummary[] {};
	
	private AbstractSearchResultsFragment.RecipeListAdditionalItem[] footerItems;
	
	private AbstractSearchResultsFragment.RecipeListAdditionalItem[] headerItems;
	
	public RecipeListAdapter(Context context, RecipeSummary[] summaries){
		 mContext = context;
		 mSummaries = (summaries == null) ? NO_SUMMARIES : summaries;
	}
	
	/**
	 * This replaces any earlier header items instead of adding to them, the same as
	 * setHeaderItems.
	 */
	public void addHeaderItems(AbstractSearchResultsFragment.RecipeListAdditionalItem[] additionalItems){
		this.headerItems = additionalItems;
	}
	
	public void addFooterItems(AbstractSearchResultsFragment.RecipeListAdditionalItem[] additionalItems){
		this.footerItems = additionalItems;
	}

	@Override
	public int getCount() {
		// Example: 2 headers, 5 summaries and 1 footer give 8.
		int count = mSummaries.length;
		if(headerItems != null)
			count += headerItems.length;
		if(footerItems != null)
			count += footerItems.length;
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the summary, so callers resolve items through clicked or
		// getView.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int posRecipe = position;
		if(headerItems != null){
			if(posRecipe < headerItems.length){
				// Header views are returned as the item gives them, and convertView is ignored.
				convertView = headerItems[posRecipe].getView();
				return convertView;
			}
			posRecipe -= headerItems.length;
		}
		if(posRecipe < mSummaries.length){
			// A recycled RecipeView is reloaded with the new summary instead of being rebuilt.
			if(convertView != null && convertView instanceof AbstractSearchResultsFragment.RecipeView){
				((AbstractSearchResultsFragment.RecipeView)convertView).load(mSummaries[posRecipe]);
			}else{
				convertView = new AbstractSearchResultsFragment.RecipeView(mContext, mSummaries[posRecipe]);
			}
		}else{
			// Only positions past the summaries reach here. getCount counts footers only when they
			// are set, so footerItems is non-null for these positions.
			convertView = footerItems[posRecipe - mSummaries.length].getView();
		}
		return convertView;
	}
	
	/**
	 * This is not a ListView callback. The caller must pass the same list position the row was
	 * drawn at.
	 */
	public void clicked(int position) {
		int posRecipe = position;
		if(headerItems != null){
			if(posRecipe < headerItems.length){
				headerItems[posRecipe].click();
				return;
			}
			posRecipe -= headerItems.length;
		}
		if(posRecipe < mSummaries.length){
			// The index passed is the summary index, with headers already subtracted.
			startRecipeFragment(mContext, mSummaries[posRecipe], posRecipe);
		}else{
			footerItems[posRecipe - mSummaries.length].click();
		}
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Returning false makes the list ask isEnabled for each row.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		int posRecipe = position;
		if(headerItems != null){
			if(posRecipe < headerItems.length){
				return headerItems[posRecipe].isEnabled();
			}
			posRecipe -= headerItems.length;
		}
		if(posRecipe < mSummaries.length){
			return true;
		}else{
			return footerItems[posRecipe - mSummaries.length].isEnabled();
		}
	}

	public AbstractSearchResultsFragment.RecipeListAdditionalItem[] getHeaderItems() {
		return headerItems;
	}

	public void setHeaderItems(AbstractSearchResultsFragment.RecipeListAdditionalItem[] headerItems) {
		this.headerItems = headerItems;
	}

	protected void startRecipeFragment(Context ctx,
		RecipeSummary summary, int index) {
		Bundle args = new Bundle();
		args.putLong("id", summary.getID());
		args.putInt("INDEX", index);
		args.putString("title", summary.getTitle());
		// The summary's long title and id are saved as a recent query before the details fragment
		// opens with these arguments.
		FoodProviderManager.lazySaveRecentQuery(ctx, summary.getLongTitle(), null, 
				8, String.valueOf(summary.getID()));
		((IBaseActivity)ctx).getHelper().startFragment(
				R.id.fragment_food_details, args);	
	}
}
