/*
 * Activity that shows one page of food search results and lets the user page through them, refine
 * the query or add a custom entry. The search expression comes from saved state, from a search or
 * suggestion intent (some suggestion types open another screen and close this one), or from the
 * "exp" and "page" extras. Once resources are ready, showLoadingFinish calls runSearch and then
 * initGUI; doSearch stores the summaries and paging counts, and createRecipeListAdapter turns them
 * into header and footer rows. Next, previous and page-jump choices each start a fresh instance
 * through newSearch. isSearching is set by runSearch and cleared by loadAdapter, and the options
 * menu stays hidden while it is set.
 */
package com.selrobex.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.selrobex.android.ads.BannerViewSupport;
import com.selrobex.android.data.BarcodeItem;
import com.selrobex.android.data.PushSettings;
import com.selrobex.android.data.recipe.RecipeSummary;
import com.selrobex.android.provider.FoodProvider;
import com.selrobex.android.provider.FoodProviderManager;
import com.selrobex.android.provider.FoodSearchDatabase;
import com.selrobex.android.ui.ResourceLoadingView;
import com.selrobex.android.util.AnalyticsUtils;
import com.selrobex.android.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class StandardSearchResults extends AbstractSearchResults implements BannerViewSupport, ResourceLoadingView {
	/** intent keys **/
	private static final String KEY_SEARCH_EXP = "KEY_SEARCH_EXP";
	private static final String KEY_RESULTS_PER_PAGE = "KEY_RESULTS_PER_PAGE";
	private static final String KEY_TOTAL_RESULTS = "KEY_TOTAL_RESULTS";
	private static final String KEY_CURRENT_PAGE = "KEY_CURRENT_PAGE";

	/** dialogs **/
	private static final int DIALOG_JUMP = 4;

	/** menu items **/
	private static final int REFINE_ID = 1;
	private static final int JUMP_ID = 2;
	private static final int NEW_ID = 3;
	private static final int CANCEL_ID = 4;
	private static final int HOME_ID = 5;

	/**
	 * Every menu item in onCreateOptionsMenu uses this group, and onOptionsItemSelected handles
	 * item ids only within it, so ids 1 to 5 may repeat in other groups.
	 */
	private static final int SEARCH_RESULTS_OPTION_GROUP_ID = 3;

	private static final String LOG_TAG = "StandardSearchResults";

	private static final String URL_PATH = "search_results";

	/**
	 * Row views are built in initGUI and handed out by the adapter's extra items;
	 * barcodeHeaderView stays null unless initGUI's barcode condition holds.
	 */
	private View barcodeHeaderView;
	private View cantFindView;	
	private View nextPageView;
	private View noMatchView;
	private View previousPageView;
	private View refineResultsView;
	private View addCustomEntryView;

	/**
	 * Search expression; if it is null or empty at the end of onCreate, the user is sent home.
	 */
	private String exp;
	private LayoutInflater inflater;
	/**
	 * Creates the inflater on first use and reuses it afterwards.
	 */
	protected LayoutInflater getInflater() {
		if ( inflater == null )
			inflater = LayoutInflater.from(this);
		return inflater;		
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		AnalyticsUtils.getInstance(this).trackPageRestart(URL_PATH, exp);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// set our view
		setContentView(R.layout.standard_search_results);

		// view shown when there are no results
		getListView().setEmptyView(findViewById(R.id.search_results_empty));

		// A restored instance skips intent parsing and page-create tracking and resumes with the
		// saved expression and paging counts.
		if (savedInstanceState != null) {
			exp = savedInstanceState.getString(KEY_SEARCH_EXP);

			resultsPerPage = savedInstanceState.getInt(KEY_RESULTS_PER_PAGE);
			totalResults = savedInstanceState.getInt(KEY_TOTAL_RESULTS);
			currentPage = savedInstanceState.getInt(KEY_CURRENT_PAGE);
		} else {
		   currentPage = 0;
		   totalResults = 0;
		   resultsPerPage = 0;
			
			// try this out as a search intent
			Cursor searchSuggestCursor = null;
			try {
				Intent intent = getIntent();
			    // A typed search is trimmed and matched against the provider; when no cursor comes
			    // back (empty query or a null result), the raw query is saved as a recent query
			    // instead.
			    if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			        exp = intent.getStringExtra(SearchManager.QUERY);
			        if ( !TextUtils.isEmpty(exp) ) {
			        	exp = exp.trim();
			        	searchSuggestCursor = managedQuery(FoodProvider.CONTENT_MATCH_URI, null, null, new String[]{exp}, null);
			        }
			        if ( searchSuggestCursor == null )
			       		FoodProviderManager.lazySaveRecentQuery(getApplicationContext(), exp, null, 16);
			    } else if (Intent.ACTION_VIEW.equals(intent.getAction())) {
			        // A chosen suggestion brings its own content URI, which is queried directly
			        // for the suggestion row.
			        exp = intent.getStringExtra(SearchManager.QUERY);
			        Uri contentUri = intent.getData();
			        searchSuggestCursor = managedQuery(contentUri, null, null, null, null);
			    } 
		    } catch (Exception e) {
		    	// Failures are only logged; exp keeps whatever value it had, and the checks below
		    	// still run.
		    	Log.e("CC", e.getMessage(), e);
		    }
		    
		    // The keyword in the suggestion row replaces exp. Type 2 opens the manufacturer picker
		    // and type 8 opens food details; both close this screen, and any other type continues
		    // as a normal search.
		    if ( searchSuggestCursor != null ) {
		    	exp = FoodSearchDatabase.getKeyWord(searchSuggestCursor);
		    	FoodProviderManager.touch(getApplicationContext(), exp);
		    	int type = FoodSearchDatabase.getType(searchSuggestCursor); 
		    	switch ( type ) {
			    	case 2:
			    		Intent intent = 
			    			new Intent(this, ManufacturerTagPick.class)
			    			.putExtra("exp", exp);
			    		startActivity(intent);
			    		finish();
			    		break;
			    	case 8:
						String manId = FoodSearchDatabase.getOther(searchSuggestCursor);
						intent = new Intent(this, FoodDetails.class);
						// The row's "other" column must hold a decimal number, because this call
						// sits outside the try block.
						intent.putExtra("id", Long.parseLong(manId));
						startActivityForResult(intent, 0);
						finish();
			    		break;
			    	default:
			    		// do nothing
			    		break;
		    	}
		    }

			// try the extras if we have no expression yet
			if (exp == null) {
				// These are the extras that newSearch writes; they are read only when no
				// expression came from a search intent.
				Bundle extras = getIntent().getExtras();
				if (extras != null) {
					exp = extras.getString("exp");
					currentPage = extras.getInt("page", 0);
				}
			}

			AnalyticsUtils.getInstance(this).trackPageCreate(URL_PATH, exp);
		}

		if (exp == null || exp.length() == 0)
			goHome();
	}

	protected int getPageNumber() {
		return currentPage;
	}

	protected String getSearchExpression() {
		return exp;
	}

	private void initGUI() {
		setTitle(exp);
		setSubTitle(getStringResource(R.string.search_results));

		LayoutInflater inflater = getInflater();
		
		// header
		BarcodeItem barcodeItem = Utils.getCurrentBarcodeItem();
		// Shown when a scanned barcode item exists but has no id yet or no best-matching recipe
		// id, i.e. when the ids are 0 or negative.
		boolean showBarcodeHeader = 
			(barcodeItem != null)
			&&
			((barcodeItem.getID() <= 0)  || (barcodeItem.getBestMatchRecipeID() <= 0));
		if ( showBarcodeHeader) { // then potential matches
			 barcodeHeaderView = 
				 inflater.inflate(R.layout.standard_search_results_barcode_header, null);
			 setTextView(barcodeHeaderView, R.id.barcode_header_potential_matches_label, R.string.search_barcode_potential_match);		 
			 setTextView(barcodeHeaderView, R.id.barcode_header_no_barcode_label, R.string.search_barcode_not_yet);		 
		}

		cantFindView = 
			inflater.inflate(R.layout.shared_heading_small_row, null);
		refineResultsView = 
			inflater.inflate(R.layout.standard_search_results_refine_row, null);
		addCustomEntryView = 
			inflater.inflate(R.layout.standard_search_results_addcustom_row, null);
		noMatchView = 
			inflater.inflate(R.layout.standard_search_results_no_match_row, null);
		nextPageView = 
			inflater.inflate(R.layout.standard_search_results_next_row, null);
		previousPageView = 
			inflater.inflate(R.layout.standard_search_results_previous_row, null);
		
		setTextView(addCustomEntryView, R.id.search_results_addcustom, R.string.search_add_custom);
		setTextView(cantFindView, R.id.row_text, R.string.search_cant_find);
		setTextView(refineResultsView, R.id.search_results_refineresult, R.string.search_refine);
		setTextView(noMatchView, R.id.search_results_nomatch, R.string.search_no_match);
		setTextView(nextPageView, R.id.search_results_next, R.string.search_next_page);
		setTextView(previousPageView, R.id.search_results_previous, R.string.search_previous_page);
	}

	@Override
	protected void runSearch(boolean forceUpdate) {
		// Blocks the options menu until loadAdapter clears the flag.
		isSearching = true;
		super.runSearch(forceUpdate);
	}

	@Override
	protected void loadAdapter() {
		super.loadAdapter();
		isSearching = false;
	}

	@Override
	protected boolean flagEmptyAsFailure() {
		// Empty results are not treated as a failure, so the "no matches" footers can appear
		// instead of the error handling.
		return false;
	}

	@Override
	protected void handleFail() {
		CounterActivitySupport.handleInitializeError(this);
	}

	@Override
	protected RecipeListAdapter createRecipeListAdapter() {
		RecipeListAdapter result = super.createRecipeListAdapter();

		// The barcode header is a disabled row that ignores clicks.
		if ( barcodeHeaderView != null ) {
			result.addHeaderItems(
				new RecipeListAdditionalItem[] {
					new RecipeListAdditionalItem() {
						public View getView() {
							return barcodeHeaderView;
						}
	
						public void click() {
						}
	
						public boolean isEnabled() {
							return false;
						}
					}
				}
			);
		}
		
		List<RecipeListAdditionalItem> footers = new ArrayList<RecipeListAdditionalItem>();
				
		// add footers
		if ( (currentSummaries != null && currentSummaries.length > 0) || currentPage > 0) {
			
			// - add next
			if ( totalResults > (currentPage + 1) * resultsPerPage ) {
				// Next is shown while more results lie beyond this page. For example, with 45
				// results at 20 per page, page 1 gives (1+1)*20 = 40 < 45, so Next is shown; page
				// 2 gives 60, so it is not.
				footers.add(
					new RecipeListAdditionalItem() {
						public View getView() {
							return nextPageView;
						}

						public void click() {
							newSearch(true, exp, currentPage + 1);
						}

						public boolean isEnabled() {
							return true;
						}
					}
				);
			}
			
			// - add previous
			if (currentPage > 0) {
				// Previous appears on every page after the first.
				footers.add(
					new RecipeListAdditionalItem() {
						public View getView() {
							return previousPageView;
						}

						public void click() {
							newSearch(true, exp, currentPage - 1);
						}

						public boolean isEnabled() {
							return true;
						}
					}
				);
			}

			// A disabled heading above the refine and custom-entry rows.
			footers.add(
				new RecipeListAdditionalItem() {
					public View getView() {
						return cantFindView;
					}

					public void click() {
					}

					public boolean isEnabled() {
						return false;
					}
				}
			);

			// - add refine results
			footers.add(
				new RecipeListAdditionalItem() {
					public View getView() {
						return refineResultsView;
					}

					public void click() {
						prepareAndShowSearchInputDialog();
					}

					public boolean isEnabled() {
						return true;
					}
				}
			);

			// - add custom entry
			footers.add(
				new RecipeListAdditionalItem() {
					public View getView() {
						return addCustomEntryView;
					}

					public void click() {
						createNewItem();
					}

					public boolean isEnabled() {
						return true;
					}
				}
			);

		} else {
			
			// - add "no matches"
			footers.add(
				new RecipeListAdditionalItem() {
					public View getView() {
						return noMatchView;
					}

					public void click() {
					}

					public boolean isEnabled() {
						return false;
					}
				}
			);

			// - add "can't find it"
			footers.add(
				new RecipeListAdditionalItem() {
					public View getView() {
						return cantFindView;
					}

					public void click() {
					}

					public boolean isEnabled() {
						return false;
					}
				}
			);

			// - add refine results
			footers.add(
				new RecipeListAdditionalItem() {
					public View getView() {
						return refineResultsView;
					}

					public void click() {
						prepareAndShowSearchInputDialog();
					}

					public boolean isEnabled() {
						return true;
					}
				}
			);
			
			// - add custom entry
			footers.add(
				new RecipeListAdditionalItem() {
					public View getView() {
						return addCustomEntryView;
					}

					public void click() {
						createNewItem();
					}

					public boolean isEnabled() {
						return true;
					}
				}
			);
		}

		// Footers appear in the order they were added to the list.
		result.addFooterItems(footers.toArray(new RecipeListAdditionalItem[ footers.size() ]));
		
		return result;
	}

	private void createNewItem() {
		// The advanced editor is used for a non-default market or language. The launch "type"
		// extra is passed on, and "man" is passed only while exp still equals the expression this
		// screen was launched with. This screen then closes.
		LaunchMapSupport.forceRefreshLocation(getApplicationContext());
		Intent intent;
		if (SettingsManager.isNonDefaultMarketOrLanguage()) {
			intent = new Intent(StandardSearchResults.this, CustomEntryEditAdvanced.class);
		} else {
			intent = new Intent(StandardSearchResults.this, CustomEntryEdit.class);
		}
		intent.putExtra("exp", exp);
		intent.putExtra("type", getIntent().getIntExtra("type", -1));
		boolean ensureMan = getIntent().getBooleanExtra("man", false);
		if (ensureMan) {
			String man = getIntent().getStringExtra("exp");
			if (man != null && man.equals(exp))
				intent.putExtra("man", true);
		}
		startActivity(intent);
		finish();
	}

	protected void showSearchInputDialog() {
		// Opens the system search with the current expression prefilled but not selected.
		startSearch(exp, false, null, false);
	}	

	protected void newSearch(boolean refine, String keywords) {
		newSearch(refine, keywords, 0);
	}

	protected void newSearch(boolean refine, String keywords, int page) {
		Intent intent = new Intent(StandardSearchResults.this, StandardSearchResults.class);
		// Extras are set only for a refined, non-empty search. Without them the new instance has
		// no expression and goes home from onCreate. "type" and "man" carry over so that
		// manufacturer searches survive paging.
		if (refine && keywords != null && keywords.length() > 0) {
			Bundle b = new Bundle();
			b.putString("exp", keywords);
			b.putInt("page", page);
			b.putInt("type", getIntent().getIntExtra("type", -1));
			boolean ensureMan = getIntent().getBooleanExtra("man", false);
			if (ensureMan)
				b.putBoolean("man", true);
			intent.putExtras(b);
		}
		startActivity(intent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(SEARCH_RESULTS_OPTION_GROUP_ID, REFINE_ID, 0, getStringResource(R.string.search_refine))
				.setIcon(getResources().getDrawable(android.R.drawable.ic_menu_zoom));
		menu.add(SEARCH_RESULTS_OPTION_GROUP_ID, NEW_ID, 0, getStringResource(R.string.search_add_custom))
				.setIcon(getResources().getDrawable(android.R.drawable.ic_menu_add));
		menu.add(SEARCH_RESULTS_OPTION_GROUP_ID, JUMP_ID, 0, getStringResource(R.string.search_results_page_jump))
				.setIcon(getResources().getDrawable(android.R.drawable.ic_menu_upload));
		menu.add(SEARCH_RESULTS_OPTION_GROUP_ID, CANCEL_ID, 0, getStringResource(R.string.shared_back))
				.setIcon(getResources().getDrawable(android.R.drawable.ic_menu_revert));
		menu.add(SEARCH_RESULTS_OPTION_GROUP_ID, HOME_ID, 0, getStringResource(R.string.shared_counter_home))
				.setIcon(getResources().getDrawable(R.drawable.ic_home));

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Returning false keeps the menu from showing while a search is running.
		if (isSearching)
			return false;

		menu.findItem(REFINE_ID).setEnabled(currentSummaries != null && currentSummaries.length > 0);
		// Jump needs at least one page, and getTotalPages returns 0 until a search has reported
		// results.
		menu.findItem(JUMP_ID).setEnabled(getTotalPages() > 0);

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getGroupId() == SEARCH_RESULTS_OPTION_GROUP_ID) {
			switch (item.getItemId()) {
				case REFINE_ID:
					prepareAndShowSearchInputDialog();
					return true;
				case JUMP_ID:
					showDialog(DIALOG_JUMP);
					return true;
				case NEW_ID:
					createNewItem();
					return true;
				case CANCEL_ID:
					finish();
					return true;
				case HOME_ID:
					goHome();
					return true;
			}
		}
		return super.onOptionsItemSelected(item);
	}

	private void clearDialogs() {
		// Posts a message so that removeDialog runs later on the handler's thread, not inside the
		// caller.
		clearDialogsHandler.sendEmptyMessage(0);
	}
	Handler clearDialogsHandler = new Handler() {
		@Override
		public void handleMessage(Message m) {
			doClearDialogs();
		}
	};
	private void doClearDialogs() {
		// remove the page jump dialog
		this.removeDialog(DIALOG_JUMP);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
			case DIALOG_JUMP: {
				// get the total number of pages
				int totalPages = getTotalPages();
				// get the actual number of pages
				int maxPages = 50;
				// The list is capped at 50 entries. For example, 123 results at 20 per page give 7
				// pages, labelled 1 to 7. The zero-based index of the clicked item is passed
				// straight to newSearch as the page.
				int numPages = totalPages <= maxPages ? totalPages : maxPages;
				// create an array containing the number of pages
				String[] pageNoArray = new String[numPages];
				for (int i = 0; i < pageNoArray.length; i++)
					pageNoArray[i] = getFormatedStringResource(R.string.search_results_page, String.valueOf(i + 1));

				Dialog jumpDialog = 
					new AlertDialog.Builder(StandardSearchResults.this)
						.setTitle(getStringResource(R.string.search_results_page_jump))
						 .setItems(pageNoArray, new DialogInterface.OnClickListener() {
				                public void onClick(DialogInterface dialog, int which) {
				                	newSearch(true, exp, which);
				                	dialog.dismiss();
				                }
			           	}).create();
				return jumpDialog;
			}
		}
		return super.onCreateDialog(id);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// A null expression is not stored, so a restore reads null and onCreate sends the user
		// home.
		if (exp != null)
			outState.putString(KEY_SEARCH_EXP, exp);

		outState.putInt(KEY_RESULTS_PER_PAGE, resultsPerPage);
		outState.putInt(KEY_TOTAL_RESULTS, totalResults);
		outState.putInt(KEY_CURRENT_PAGE, currentPage);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// While resources still need updating, the rows are built later in showLoadingFinish
		// instead.
		if (!CounterApplication.needResourceUpdate())
			initGUI();
	}

	/**
	 * Paging state written by doSearch, saved in onSaveInstanceState, and read by the footers, the
	 * menu and the jump dialog.
	 */
	boolean isSearching = false;
	int totalResults = 0;
	int resultsPerPage = 0;
	int currentPage = 0;

	// ------------------------------------
	// implements ResourceLoadingView
	// ------------------------------------

	@Override
	protected void updateResources() {
		CounterActivitySupport.loadResources(this);
	}

	public Context getContext() {
		return this;
	}

	public void showLoadingStart() {
		showWaitingProgress(getString(R.string.shared_loading));
	}

	public void showLoadingError(String exception) {
		// clear active dialogs
		dismissWaitingProgress();
		Toast.makeText(this, getStringResource(R.string.unexpected_error_msg), Toast.LENGTH_LONG).show();
		finish();
	}

	public void showLoadingFinish(String exception) {
		// A screen that is already closing (for example one redirected in onCreate) does not
		// search. The search is forced, and the rows are then built.
		if (!isFinishing()) {
			runSearch(true);
			initGUI();
		}
	}

	protected int doSearch() {
		RecipeSummary.RecipeSummaryCollection summaryCollection;
		// A manufacturer search is used only when the "man" extra is set and exp still matches the
		// launch expression, ignoring case.
		boolean ensureMan = getIntent().getBooleanExtra("man", false);
		if (ensureMan && exp.equalsIgnoreCase(getIntent().getStringExtra("exp"))){
			summaryCollection = RecipeSummary.RecipeSummaryCollection.manufacturerSearch(this, exp, currentPage);
		}
		else{
			summaryCollection = RecipeSummary.RecipeSummaryCollection.search(this, exp, currentPage);
		}
		currentSummaries = summaryCollection.getSummaries();
		totalResults = summaryCollection.getTotalResults();
		// The page reported back by the search replaces the requested page.
		currentPage = summaryCollection.getCurrentPage();
		resultsPerPage = summaryCollection.getResultsPerPage();
		return 0;
	}

	private int getTotalPages() {
		// Rounds up, so 45 results at 20 per page give ceil(2.25) = 3 pages. A zero count or page
		// size gives 0.
		int totalPages = 
			(totalResults == 0 || resultsPerPage == 0) 
				? 0 
				: (int)Math.ceil((double)totalResults / resultsPerPage);
		return totalPages;
	}

	public String getAdvertisingChannel(PushSettings pushSettings) {
		return (pushSettings == null) 
			? null
			: pushSettings.getAdvertisingChannel(this);
	}

	public String getKeywords(PushSettings pushSettings) {
		// The settings keyword template is filled with the launch "exp" extra; if there is no
		// template or no expression, the result is null.
		String keywords = pushSettings.getKeywords(this);
		if (keywords == null) return null;
		String exp = getIntent().getStringExtra("exp");
		if (exp == null || exp.length() == 0) return null;
		return String.format(keywords, exp);
	}

	public String getWebEquivalentUrl(PushSettings pushSettings) {
		return null;
	}
}
