/*
 * Wires an action-bar SearchView to the host activity's searchable configuration and exposes its
 * query text. setupSearchAction must run first, and only in landscape, to find the view; until
 * then searchView is null. getSearchQuery and setSearchQuery then do nothing, while onClear and
 * onFocusChange dereference searchView directly. The controller registers itself as the query
 * field's focus listener.
 */
package com.selrobex.android.ui;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.SearchView;

import com.selrobex.android.R;
import com.selrobex.android.util.Logger;
import com.selrobex.android.util.UIUtils;

import java.lang.ref.WeakReference;

public class SearchViewController implements View.OnFocusChangeListener {
	private static final String LOG_TAG = "SearchViewController";

	// The activity that this view controller is used inside.
	private WeakReference activityRef;
	private SearchView searchView;
	
	
	public SearchViewController(Activity activity) {
		if (Logger.isDebugEnabled()) {
			Logger.d(LOG_TAG, "inside searchViewController constructor");
		}
		
		this.activityRef = new WeakReference(activity);
	}
	
	private boolean isPortrait() {
		return UIUtils.isPortrait((Context) activityRef.get());
	}
		
	/**
	 * Returns null both when no search view is set up and when the query is empty, so "" comes
	 * back as null.
	 */
	public String getSearchQuery() {
		if ((this.searchView != null)) {
			CharSequence q = this.searchView.getQuery();
			if (!TextUtils.isEmpty(q))
				return q.toString();
		}
		return null;
	}
	
	/**
	 * Empties the query without submitting it; it requires searchView to have been set by
	 * setupSearchAction.
	 */
	protected void onClear() {
		this.searchView.setQuery("", false);

		// And set the text field to be not focused,
		this.searchView.clearFocus();
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		// Re-sets the current query text on every focus change, passing false so nothing is
		// submitted.
		this.searchView.setQuery(this.searchView.getQuery(), false);
	}
	
	public void setSearchQuery(String query) {
		if ((this.searchView != null)) {
			this.searchView.setQuery(query, false);
		}
	}

	public void setupSearchAction(Menu menu) {
		// In portrait nothing is wired and searchView keeps its previous value, which is null
		// unless an earlier landscape call set it.
		if (!isPortrait()) {
			if (Logger.isDebugEnabled()) {
				Logger.d(LOG_TAG, "the value of the menu: " + menu);
			}
			
			MenuItem searchItem = menu.findItem(R.id.journal_food_item_search);
			if (searchItem != null) {
				View searchItemView = searchItem.getActionView();
				SearchManager searchManager = (SearchManager) ((Activity) activityRef.get()).getSystemService(Context.SEARCH_SERVICE);
				// The SearchView is looked up inside the menu item's action view, so that layout
				// must contain R.id.search_view.
				this.searchView = (SearchView) searchItemView.findViewById(R.id.search_view);
				this.searchView.setSearchableInfo(
						searchManager.getSearchableInfo(((Activity) activityRef.get()).getComponentName()));

				this.searchView.setOnQueryTextFocusChangeListener(this);
			}
		}

	}
}
