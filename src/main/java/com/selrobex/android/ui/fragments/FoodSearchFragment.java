/*
 * Runs a food search screen: while the user types, a cursor loader queries the autosuggest content
 * URI and the list shows suggestions. Pressing the keyboard search action or picking a suggestion
 * starts a background, paged search, and the list is replaced with one row adapter per result plus
 * paging, no-match, heading and add-custom rows. Two flags tie this together: focus loss sets
 * disableAutoComplete to stop suggestion reloads, and hasSearchResults stops a late suggestion
 * load from replacing shown results. The page, text and flags are saved and restored across
 * recreation. getSearchExp throws until setupViews has found the edit box.
 */
package com.selrobex.android.ui.fragments;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selrobex.android.LaunchMapSupport;
import com.selrobex.android.ListItemAdapter;
import com.selrobex.android.R;
import com.selrobex.android.domain.AbstractRecipe;
import com.selrobex.android.domain.RecipeSummary;
import com.selrobex.android.provider.FoodProvider;
import com.selrobex.android.provider.FoodProviderManager;
import com.selrobex.android.provider.FoodSearchDatabase;
import com.selrobex.android.ui.ScreenInfo;
import com.selrobex.android.util.Logger;
import com.selrobex.android.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class FoodSearchFragment extends AbstractListFragment {
	
	private static final String LOG_TAG = "SearchFragment";
	private static final String URL_PATH = "add_food_search";
	
	public FoodSearchFragment() {
		super(ScreenInfo.FOOD_SEARCH);
	}
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		// Tracks the page only on a fresh creation, not when the fragment is rebuilt from saved
		// state.
		if(savedInstanceState == null)
			trackPageCreate(URL_PATH);
	}	
	
    /**
     * True while the edit box lacks focus; onTextChanged then skips suggestion reloads.
     */
    private boolean disableAutoComplete = false;    
    /**
     * Set once doSearch(int) starts a search and cleared by typing while autocomplete is on;
     * onLoadFinished reads it so suggestions never overwrite results.
     */
    private boolean hasSearchResults = false;
    
    @Override
	public void onActivityCreated(Bundle savedInstanceState) { 		
		super.onActivityCreated(savedInstanceState);		
		if (savedInstanceState != null) {      	
			if(isDebugEnabled()) Logger.d(LOG_TAG, "DA onSaveInstanceState is not null");
			searchResultCurrentPage = savedInstanceState.getInt("foods_recipe_page");
			disableAutoComplete = savedInstanceState.getBoolean(DISABLE_AUTO_COMPLETE_KEY);
			hasSearchResults = savedInstanceState.getBoolean(HAS_SEARCH_RESULT_KEY);
			// The two-argument doSearch leaves the flags alone, so the restored values stand and
			// the saved page is fetched again.
			if (hasSearchResults) {
				doSearch(savedInstanceState.getString(CURRENT_SEARCH_TEXT_KEY), searchResultCurrentPage);
			}
		}
		// setup autosuggestion
        getLoaderManager().initLoader(0, null, new AutoCompleteSuggestionCursorLoaderCallback());		
	}
	
    @Override
	public void onSaveInstanceState(Bundle outState) {	
	    super.onSaveInstanceState(outState);
	    // getSearchExp throws IllegalStateException when the edit box was never found; the catch
	    // drops only the puts after the page number.
	    try { 		   		    		    
		    outState.putInt("foods_recipe_page", searchResultCurrentPage);
	        outState.putString(CURRENT_SEARCH_TEXT_KEY, getSearchExp() != null ? getSearchExp() : "");
	        outState.putBoolean(DISABLE_AUTO_COMPLETE_KEY, hasSearchResults);
	        outState.putBoolean(HAS_SEARCH_RESULT_KEY, hasSearchResults);	    
        } 
	    catch(Exception e) {
	    	if (isDebugEnabled()) Logger.d(LOG_TAG, "error in saving data in onSaveInstanceState");	    		
	    }	
	}
	    
	@Override
	protected boolean isRetainInstanceEnabled () {
		return false;
	}	
	
	@Override
	protected boolean isCommonMenuAvailable () {
		return false;
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);	
		inflater.inflate(R.menu.search, menu);		
	}
    
	/**
	 * Leaves the inflated search menu unchanged and does not call super.
	 */
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {		
		switch (item.getItemId()) {
			// Opens the custom entry screen seeded with the typed text; the switch then falls
			// through to super, whose return value is used even for this handled item.
			case R.id.search_add_new_food:		
				LaunchMapSupport.forceRefreshLocation(getActivity());				
				Intent currentIntent = createIntentWithExtras();
				currentIntent.putExtra("quick_picks_search_exp", searchView.getText().toString());					
				goCustomEntryEditAdvanced(currentIntent);					
				break;	
		}	
		return super.onOptionsItemSelected(item);	
	}
	
	/**
	 * Reports data as loaded unconditionally; list content arrives only through the suggestion
	 * loader or doSearch.
	 */
	protected boolean hasViewDataLoaded() {
		return true;
	}	
    
    protected void showLoadingScreen() {
    	showLoadingScreen(true);
    }
    
    protected void hideLoadingScreen() {
    	showLoadingScreen(false);    	
    }    
    
    /**
     * Shows either the loading view or the list, never both. Does nothing once the fragment has no
     * view, e.g. when a search finishes after teardown.
     */
    private void showLoadingScreen(boolean value) {
		View v = getView();
    	if (v != null) {
	    	v.findViewById(R.id.loading).setVisibility(value ? View.VISIBLE : View.GONE);
	    	v.findViewById(android.R.id.list).setVisibility(value ? View.GONE : View.VISIBLE);	    	
    	}
    }
    
    private EditText searchView;
	
	@Override
	protected void setupViews() {
		super.setupViews();
		View v = getView();	
		if (v != null) {
			searchView = (EditText)v.findViewById(R.id.search_edit_box);
			searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					boolean handled = false;
	                // Only the IME search action is consumed, and it always restarts at page 0;
	                // other actions fall through to default handling.
	                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
	                	doSearch(0);
	                    handled = true;
	                }
	                return handled;	                
				}			
			});
	        searchView.addTextChangedListener(new TextWatcher() {
	            @Override
	            public void onTextChanged(CharSequence s, int start, int before, int count) {
	            	// setText from setSearchExp also lands here, so picking a suggestion first
	            	// clears hasSearchResults; the doSearch(0) that follows sets it again before
	            	// the reload finishes.
	            	if (!disableAutoComplete) {
	            		hasSearchResults = false;
	            		doFilterSuggestions(s.toString());
	            	}
	            }
	            @Override
	            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	            }
	            @Override
	            public void afterTextChanged(Editable s) {
	            }
	        });
	        searchView.setOnFocusChangeListener(new View.OnFocusChangeListener() {			
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// Losing focus hides the keyboard and stops suggestion reloads; regaining
					// focus turns them back on.
					if (!hasFocus) UIUtils.hideVirtualKeyboard(getActivity());
					disableAutoComplete = !hasFocus;				
				}
			});
		}		
	}    
	
	private String getSearchExp() {
		if (searchView == null) throw new IllegalStateException("Search View was not initiated properly");
		return searchView.getText().toString();
	}
	
	private void setSearchExp(String s) {
		if (searchView == null) throw new IllegalStateException("Search View was not initiated properly");
		searchView.setText(s);
		// Moves the cursor to the end of the text just set.
		searchView.setSelection(searchView.getText().length());		
	}
	
	public class AutoCompleteSuggestionCursorLoaderCallback implements LoaderManager.LoaderCallbacks<Cursor> {
		
		/**
		 * Binds SUGGEST_COLUMN_TEXT_1 of each suggestion row to the row label, with flags 0, so
		 * the adapter does not requery by itself.
		 */
		SimpleCursorAdapter adapter = new SimpleCursorAdapter(getActivity(), R.layout.auto_suggestion_row, null,
				new String[] { SearchManager.SUGGEST_COLUMN_TEXT_1 }, new int[] { R.id.auto_suggestion_row_image_row_label }, 0);		

		/**
		 * Queries the autosuggest URI with no projection, selection or sort order, passing the
		 * current text as the only selection argument for the provider to interpret.
		 */
		public Loader<Cursor> onCreateLoader(int id, Bundle args) {			
			if (isDebugEnabled()) Logger.d(LOG_TAG, "DA inside onCreateLoader");	
	        Uri packingAutosuggestUri = FoodProvider.CONTENT_AUTOSUGGEST_URI;
	        return new CursorLoader(getActivity(), packingAutosuggestUri, null, null, 
	        		new String[] {getSearchExp()}, null);			
		}
		
		public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {	
			// A null or closed cursor is ignored, and once results are shown the list keeps them.
			if (!hasSearchResults && cursor != null && !cursor.isClosed()) {
				adapter.swapCursor(cursor);
				setListAdapter(adapter);
			}
		}	
		
		public void onLoaderReset(Loader<Cursor> loader) {
			// Drops the adapter's cursor reference when the loader is reset.
			adapter.swapCursor(null);			
		}	
    }
	
    
    /**
     * Reads the edit box again rather than the filter argument; from onTextChanged both hold the
     * same text. Does nothing if loader 0 has not been created yet.
     */
    private void doFilterSuggestions(String filter) {
    	if (Logger.isDebugEnabled()) Logger.d(LOG_TAG, "DA inside doFilterSuggestions");
    	Loader<Cursor> loader = getLoaderManager().getLoader(0);
    	if (loader != null) {    		
    		if (isDebugEnabled()) Logger.d(LOG_TAG, "loader is not null");    		
    		((CursorLoader)loader).setSelectionArgs(new String[] {getSearchExp()});
    		loader.forceLoad();
    	}
    }    
	
	/**
	 * Zero-based page index, changed by the next/previous rows and by suggestion picks, and saved
	 * across recreation.
	 */
	private int searchResultCurrentPage = 0;	
	
    private void doSearch(int page) {
    	if(isDebugEnabled()) Logger.d(LOG_TAG, "DA searchexp: " + getSearchExp() + " currentPage: " + page);
    	doSearch(getSearchExp(), page);
    	// Set right after the task starts, before results arrive, so a suggestion load that
    	// finishes meanwhile cannot swap the list back.
    	hasSearchResults = true;    
    	UIUtils.hideVirtualKeyboard(getActivity());
    }	
	
    private void doSearch(final String exp, final int currentPage) {
    	showLoadingScreen();
    	// The activity is captured on the UI thread; a null context makes the task return the
    	// empty failure result without searching.
    	final Context ctx = getActivity();
    	new AsyncTask<Void, Void, RemoteOpResult>() {
    		
    		// Written in doInBackground and read in onPostExecute; AsyncTask makes the background
    		// write visible on the UI thread.
    		RecipeSummary.RecipeSummaryCollection searchResult;

			@Override
			protected RemoteOpResult doInBackground(Void... arg0) {
				RemoteOpResult result = RemoteOpResult.EMPTY_FAILURE_RESULT;
				if (ctx == null) 
					return result;				
				
				Bundle bundle = new Bundle();
				try {
					// Any exception from the search becomes an unsuccessful result that carries
					// the exception, with an empty bundle.
					searchResult = RecipeSummary.RecipeSummaryCollection.search(ctx, exp, currentPage);
					result = new RemoteOpResult(true, bundle, null);
				}	
				catch(Exception ex) {
					if (isDebugEnabled()) Logger.d(LOG_TAG, "Exception occured");	
					result = new RemoteOpResult(false, bundle, ex);
				}				
				return result;			
			}
			
			@Override
			protected void onPostExecute(RemoteOpResult result) {	
				try {
					// Views are touched only when canUpdateUI allows it. Failures go to
					// handleRemoteOpError, and exceptions thrown while updating the UI are
					// swallowed.
					if (canUpdateUI()) {
						if (result != null && result.isSuccessful()) {
							setListAdapter(new FoodSearchAdapter(getActivity(), getItemAdapters(searchResult)));
							hideLoadingScreen();
						} 
						else {
							if (isDebugEnabled()) Logger.d(LOG_TAG, "before handle view data load error");
							handleRemoteOpError(result);	
						}	
					}
				}
				catch (Exception ex) {
					
				}
			}    		
    	}.execute();
    }

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {			
		if (isDebugEnabled()) Logger.d(LOG_TAG, "inside listItemClicked with position: " + position );
		ListAdapter adapter = getListAdapter();	
		if (adapter != null) {
			// The adapter type tells the mode: a cursor adapter means suggestions are shown, a
			// FoodSearchAdapter means results.
			if (adapter instanceof SimpleCursorAdapter) {
				Cursor rowCursor = (Cursor)adapter.getItem(position);
				// Takes the keyword from the clicked suggestion row, puts it in the edit box and
				// searches again from page 0.
				String exp = FoodSearchDatabase.getKeyWord(rowCursor);				
				setSearchExp(exp);
				searchResultCurrentPage = 0;
				doSearch(0);		
			}	
			else if (adapter instanceof FoodSearchAdapter) {
				((FoodSearchAdapter)adapter).click(position);
			}
		}	
	}	
	
	/**
	 * Each row is backed by one ListItemAdapter; getItem and getItemId return only the position.
	 */
	public class FoodSearchAdapter extends BaseAdapter {
		
		Context context;
		ListItemAdapter[] adapters;
		
		public FoodSearchAdapter(Context context, ListItemAdapter[] adapters) {
			this.context = context;
			this.adapters = adapters;
		}

		@Override
		public int getCount() {
			return adapters.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;			
		}	
		
		@Override
		public boolean isEnabled(int position) {
			// Delegating lets heading and no-match rows report themselves as not clickable.
			return adapters[position].isEnabled();
		}
		
		public void click(int position) {
			adapters[position].clicked();			
		}		
		
		public View getView(int position, View convertView, ViewGroup parent) {
			// Ignores convertView, so every call inflates a fresh row.
			return adapters[position].createView(context, position);
		}		
	}		
	
	/**
	 * Keeps the summary with its index within the page and its page number; both are passed on as
	 * extras when the row is clicked.
	 */
	public class FoodSearchItemAdapter implements ListItemAdapter {
		
		RecipeSummary summary;
		int index;
		int currentPage;
		
		public FoodSearchItemAdapter(RecipeSummary summary, int index, int currentPage) {
			this.summary = summary;
			this.index = index;
			this.currentPage = currentPage;
		}
		
		@Override
		public boolean isEnabled() {
			return true;
		}

		@Override
		public View createView(Context context, int flatPosition) {
			View view = View.inflate(context, R.layout.standard_search_results_item, null);
			TextView textView1 = (TextView)view.findViewById(android.R.id.text1);
			TextView textView2 = (TextView)view.findViewById(android.R.id.text2);	
			// For this source, the text after the title and one separator character is drawn at 15
			// px. Example: title "Soup", full title "Soup xyz": the span covers 5 to 8. If the
			// full title is shorter than title plus one, setSpan throws and the catch shows the
			// plain full title.
			if (summary.getSource() == AbstractRecipe.RecipeSource.Facebook) {
				try {
				    SpannableString ss = new SpannableString(summary.getFullTitle());
				    ss.setSpan(new AbsoluteSizeSpan(15), summary.getTitle().length() + 1, ss.length(), 0);
					textView1.setText(ss);
				}
				catch(Exception ex2) {
				    textView1.setText(summary.getFullTitle());
				}
			}	
			else
				textView1.setText(summary.getTitle());
			textView2.setText(summary.getDetailString(context));
			return view;
		}	
		
		@Override
		public void clicked() {
			// Records the chosen item as a recent query, using its long title and id, before
			// opening the details screen.
			FoodProviderManager.lazySaveRecentQuery(getActivity(), summary.getLongTitle(), null, 
	        		8, String.valueOf(summary.getID()));
			// Starts from the fragment's arguments so the details screen gets the same extras plus
			// this item's id, position, page and title.
			Intent currentIntent = FoodSearchFragment.this.createIntentWithExtras();
			currentIntent.putExtra("foods_recipe_id", summary.getID());
			currentIntent.putExtra("foods_recipe_index", index);
			currentIntent.putExtra("foods_recipe_page", currentPage);
			currentIntent.putExtra("others_action_bar_title", summary.getTitle());	
			goFoodDetails(currentIntent);	
		}
	}		
	
	/**
	 * Base for rows that are not results. clicked does nothing, because paging and add-custom rows
	 * act through click listeners set on their views in createView.
	 */
	public abstract class AdditionalNoClickedRowAdapter implements ListItemAdapter {

		@Override
		abstract public boolean isEnabled();

		@Override
		abstract public View createView(Context context, int flatPosition);	

		@Override
		public void clicked() {
			
		}
	}	
	
	/**
	 * Row order: results, then next-page and previous-page rows, or a single no-match row instead.
	 * The heading and add-custom rows always follow. A null result yields an empty array.
	 */
	private ListItemAdapter[] getItemAdapters(RecipeSummary.RecipeSummaryCollection searchResult) {	
		ListItemAdapter[] adapters = new ListItemAdapter[0];
		if (searchResult != null) {	
			List<ListItemAdapter> list = new ArrayList<ListItemAdapter>();			
			
			if (searchResult.getSummaries() != null && searchResult.getSummaries().length > 0) {	
				int index = 0;
				for(RecipeSummary s : searchResult.getSummaries()) {
					list.add(new FoodSearchItemAdapter(s, index++, searchResult.getCurrentPage()));
				}
				
				// Example: page 1, 20 per page, 50 total: (1+1)*20 = 40 < 50, so a next row is
				// added; on page 2, 60 >= 50, so none is.
				if ((searchResult.getCurrentPage() + 1) * searchResult.getResultsPerPage() < searchResult.getTotalResults()) {
					list.add(new AdditionalNoClickedRowAdapter() {
						@Override
						public boolean isEnabled() {
							return true;
						}

						@Override
						public View createView(Context context, int flatPosition) {
							View view = View.inflate(context, R.layout.standard_search_results_next_row, null);
							TextView tv = (TextView)view.findViewById(R.id.search_results_next);
							tv.setText(R.string.search_next_page);
							view.setOnClickListener(new View.OnClickListener() {					
								@Override
								public void onClick(View v) {
									// The assignment saves the new page for recreation. The search
									// reruns with whatever text the edit box holds now, which may
									// differ from the text that produced these results.
									doSearch(searchResultCurrentPage = searchResult.getCurrentPage() + 1);
								}
							});
							return view;
						}					
					});				
				}				
				
				// A previous-page row appears only after the first page.
				if (searchResult.getCurrentPage() > 0) {
					list.add(new AdditionalNoClickedRowAdapter() {
						@Override
						public boolean isEnabled() {
							return true;
						}

						@Override
						public View createView(Context context, int flatPosition) {
							View view = View.inflate(context, R.layout.standard_search_results_previous_row, null);
							TextView tv = (TextView)view.findViewById(R.id.search_results_previous);
							tv.setText(R.string.search_previous_page);							
							view.setOnClickListener(new View.OnClickListener() {					
								@Override
								public void onClick(View v) {
									doSearch(searchResultCurrentPage = searchResult.getCurrentPage() - 1);
								}
							});
							return view;
						}					
					});				
				}				
			}
			else {
				// Shown only when the search returned no summaries; it is disabled, so it cannot
				// be clicked.
				list.add(new AdditionalNoClickedRowAdapter() {
					@Override
					public boolean isEnabled() {
						return false;
					}

					@Override
					public View createView(Context context, int flatPosition) {
						View view = View.inflate(context, R.layout.standard_search_results_no_match_row, null);
						TextView tv = (TextView)view.findViewById(R.id.search_results_nomatch);
						tv.setText(R.string.search_no_match);
						return view;
					}					
				});
			}
			// can't find heading
			list.add(new AdditionalNoClickedRowAdapter() {
				@Override
				public boolean isEnabled() {
					return false;
				}

				@Override
				public View createView(Context context, int flatPosition) {
					View view = View.inflate(context, R.layout.shared_heading_small_row, null);
					TextView tv = (TextView)view.findViewById(R.id.row_text);
					tv.setText(R.string.search_cant_find);
					return view;
				}					
			});	
			
			// add custom
			list.add(new AdditionalNoClickedRowAdapter() {
				@Override
				public boolean isEnabled() {
					return true;
				}

				@Override
				public View createView(Context context, int flatPosition) {
					View view = View.inflate(context, R.layout.standard_search_results_addcustom_row, null);
					TextView tv = (TextView)view.findViewById(R.id.search_results_addcustom);
					tv.setText(R.string.search_add_custom);
					view.setOnClickListener(new View.OnClickListener() {					
						@Override
						public void onClick(View v) {
							LaunchMapSupport.forceRefreshLocation(getActivity());
							Intent currentIntent = FoodSearchFragment.this.createIntentWithExtras();
							currentIntent.putExtra("quick_picks_search_exp", searchView.getText().toString());					
							goCustomEntryEditAdvanced(currentIntent);							
						}
					});
					return view;
				}					
			});							
			
			adapters = list.toArray(new ListItemAdapter[list.size()]);
		}		
		return adapters;
	}
	
	private static final String CURRENT_SEARCH_TEXT_KEY = "current_search_text";
	private static final String DISABLE_AUTO_COMPLETE_KEY = "auto_complete";
	private static final String HAS_SEARCH_RESULT_KEY = "search_result";
	
	/**
	 * Copies the fragment arguments into a new Intent so the next screen gets the same extras;
	 * with no arguments the Intent has no extras.
	 */
	private Intent createIntentWithExtras() {			
		Bundle bundle = getArguments();
		Intent currentIntent = new Intent();		
		if (bundle != null) {					
			currentIntent.putExtras(bundle);
		}	
		return currentIntent;
	}	
}
