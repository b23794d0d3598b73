/*
 * Base list fragment for recipe search results. A subclass's doSearch fills currentSummaries, init
 * turns its outcome into success, and setupViews puts a RecipeListAdapter over the summaries. The
 * summaries survive state saving as one serialized RecipeSummaryCollection string, written in
 * onSaveInstanceState and parsed back in onActivityCreated. Row clicks go to the adapter that was
 * created last.
 */
package com.selrobex.android.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selrobex.android.R;
import com.selrobex.android.core.ui.BaseListFragment;
import com.selrobex.android.data.recipe.AbstractRecipe;
import com.selrobex.android.data.recipe.RecipeSummary;
import com.selrobex.android.domain.DomainObjectFactory;
import com.selrobex.android.util.Logger;

public abstract class AbstractSearchResultsFragment extends BaseListFragment {
	private static final String LOG_TAG = "AbstractSearchResultsFragment";
	protected static final int MESSAGE_OK = 0;
	protected static final int MESSAGE_FAIL = 1;

	private static final String KEY_SEARCH_RESULTS = "KEY_SEARCH_RESULTS";
	protected boolean success = false;
	protected RecipeSummary[] currentSummaries;

	/**
	 * Set each time getRecipeListAdapter runs; onListItemClick relies on it, so rows can only be
	 * handled after loadAdapter.
	 */
	RecipeListAdapter adapter;
	
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// Retained across configuration changes, so fields such as currentSummaries and success
		// stay set without going through the saved bundle.
		setRetainInstance(true);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		// Summaries are restored before super.onActivityCreated runs; a string that fails to parse
		// is ignored and currentSummaries is left as it was.
		if (savedInstanceState != null) {
			String results = savedInstanceState.getString(KEY_SEARCH_RESULTS);
			if (results != null) {
				try {
					RecipeSummary.RecipeSummaryCollection coll = new RecipeSummary.RecipeSummaryCollection();
					new DomainObjectFactory().populate(results, coll);
					currentSummaries = coll.getSummaries();
				} catch (Exception ex) {

				}
			}
		}
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public boolean init() {
		// Starts true and turns false when doSearch returns MESSAGE_FAIL, when it throws, or when
		// flagEmptyAsFailure is true and no summaries came back. Example: MESSAGE_OK with an empty
		// array gives false unless a subclass returns false from flagEmptyAsFailure.
		success = true;
		try {
			if (doSearch() == MESSAGE_FAIL)
				success = false;
			else {
				if(flagEmptyAsFailure()) {
					if(currentSummaries == null || currentSummaries.length == 0) 
						success = false;
				}
			}

		} catch (Exception ex) {
			Logger.e(LOG_TAG, ex);
			success = false;
		}
		return success;
	}
	
	protected boolean flagEmptyAsFailure() {
		return true;
	}

	/**
	 * Runs the search, is expected to set currentSummaries, and returns a message code; only
	 * MESSAGE_FAIL is treated as failure.
	 */
	protected abstract int doSearch();

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		try {
			// Nothing is saved when there are no summaries; serialization errors are ignored,
			// leaving the bundle without results.
			if (currentSummaries != null) {
				RecipeSummary.RecipeSummaryCollection coll = new RecipeSummary.RecipeSummaryCollection();
				coll.setSummaries(currentSummaries);
				String ser = coll.serialize();
				outState.putString(KEY_SEARCH_RESULTS, ser);
			}
		} catch (Exception ex) {

		}
	}

	protected final RecipeListAdapter getRecipeListAdapter() {
		adapter = createRecipeListAdapter();
		return adapter;
	}

	protected RecipeListAdapter createRecipeListAdapter() {

		return new RecipeListAdapter(getActivity(), currentSummaries);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		adapter.clicked(position);
	}

	/**
	 * Default hooks for subclasses: no page (-1) and, below, no search expression (null).
	 */
	protected int getPageNumber() {
		return -1;
	}

	protected String getSearchExpression() {
		return null;
	}

	protected void loadAdapter() {
		setListAdapter(getRecipeListAdapter());
		// Focus is requested only once the fragment is visible.
		if (isVisible())
			getListView().requestFocus();
	}

	@Override
	public void setupViews() {
		super.setupViews();
		loadAdapter();
	}

	@Override
	protected void setupHeaderBar() {
	}

	public static abstract class RecipeListAdditionalItem {
		public abstract View getView();

		public void click() {

		}

		public boolean isEnabled() {
			return true;
		}

	}

	public static class RecipeView extends TwoLineView {

		public RecipeView(Context context, RecipeSummary summary) {
			super(context);

			load(summary);
		}

		public void load(RecipeSummary summary) {

			// For this source the full title is shown with everything after the plain title and
			// one separator character drawn at 15 pixels. Example: title "Soup" in "Soup (shared)"
			// styles indices 5 to 13; if the span range is invalid, the unstyled full title is
			// shown.
			if (summary.getSource() == AbstractRecipe.RecipeSource.Facebook) {
				try {
					SpannableString ss = new SpannableString(summary
							.getFullTitle());
					ss.setSpan(new AbsoluteSizeSpan(15), summary.getTitle()
							.length() + 1, ss.length(), 0);
					setTitle(ss);
				} catch (Exception ex) {
					setTitle(summary.getFullTitle());
				}

			} else {
				setTitle(summary.getTitle());
			}
			setDetails(summary.getDetailString(getContext()));

		}

	}

	public static class TwoLineView extends LinearLayout {
		private TextView mTitle;
		private TextView mDetails;

		public TwoLineView(Context context) {
			super(context);

			// Inflates the row layout into this view and keeps its two standard text views for
			// setTitle and setDetails.
			View.inflate(context, R.layout.standard_search_results_item, this);
			mTitle = (TextView) findViewById(android.R.id.text1);
			mDetails = (TextView) findViewById(android.R.id.text2);

		}

		public void setTitle(CharSequence title) {
			mTitle.setText(title);
		}

		public void setDetails(String details) {

			mDetails.setText(details);
		}

		public void setBold() {

		}

	}

}
