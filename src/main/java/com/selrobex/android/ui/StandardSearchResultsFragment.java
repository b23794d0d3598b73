/*
 * Shows one page of food search results, along with the extra rows and menu items around them.
 * onActivityCreated settles the search expression and page before handing over to the base class.
 * They come from saved state, from a search or view intent in the arguments (which can redirect
 * straight to a manufacturer or single-food screen), or from plain "exp" and "page" arguments.
 * doSearch fills currentSummaries and the paging counters, and createRecipeListAdapter reads those
 * counters to choose the footer rows. Page changes, refinements and page jumps all start the
 * standard search results fragment again with new arguments, and the paging fields survive
 * recreation through onSaveInstanceState.
 */
package com.selrobex.android.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.selrobex.android.CounterActivitySupport;
import com.selrobex.android.LaunchMapSupport;
import com.selrobex.android.R;
import com.selrobex.android.SettingsManager;
import com.selrobex.android.ads.BannerViewSupport;
import com.selrobex.android.core.ui.BaseDialogFragment;
import com.selrobex.android.core.ui.IBaseActivity;
import com.selrobex.android.data.BarcodeItem;
import com.selrobex.android.data.PushSettings;
import com.selrobex.android.data.recipe.RecipeSummary;
import com.selrobex.android.provider.FoodProvider;
import com.selrobex.android.provider.FoodProviderManager;
import com.selrobex.android.provider.FoodSearchDatabase;
import com.selrobex.android.util.AnalyticsUtils;
import com.selrobex.android.util.Logger;
import com.selrobex.android.util.Utils;

import java.util.ArrayList;

public class StandardSearchResultsFragment extends AbstractSearchResultsFragment implements BannerViewSupport {

	private static final String LOG_TAG = StandardSearchResultsFragment.class.getSimpleName();

	private static final String URL_PATH = "search_results";
	/**
	 * Group id shared by both menu items added here; onOptionsItemSelected checks it first, so
	 * items from other groups go straight to the base class.
	 */
	private static final int SEARCH_RESULTS_OPTION_GROUP_ID = 3;

	private View noMatchView;
	private View nextPageView;
	private View previousPageView;
	private View cantFindView;
	private View refineResultsView;
	private View addCustomEntryView;
	private View barcodeHeaderView;

	private static final int JUMP_ID = Menu.FIRST + 1;
	private static final int NEW_ID = Menu.FIRST + 2;

	/**
	 * The only id showDialog accepts; it also becomes part of the dialog's fragment tag.
	 */
	private static final int DIALOG_JUMP = 4;

	private static final String KEY_TOTAL_RESULTS = "KEY_TOTAL_RESULTS";
	private static final String KEY_RESULTS_PER_PAGE = "KEY_RESULTS_PER_PAGE";
	private static final String KEY_CURRENT_PAGE = "KEY_CURRENT_PAGE";
	private static final String KEY_SEARCH_EXP = "KEY_SEARCH_EXP";

	private LayoutInflater inflater;
	/**
	 * Cleared by loadAdapter; while it is set, onPrepareOptionsMenu leaves the jump item's enabled
	 * state as it was.
	 */
	boolean isSearching = false;

	/**
	 * Paging counters, overwritten by every successful doSearch and restored from saved state;
	 * currentPage is zero-based, so page 0 is the one labelled 1 in the jump dialog.
	 */
	int totalResults = 0;
	int resultsPerPage = 0;

	int currentPage = 0;

	/**
	 * Expression used for titles, paging and the search UI; it can differ from the "exp" argument
	 * when an intent lookup replaces it with the matched keyword.
	 */
	private String exp;

	/**
	 * Creates the inflater from the host activity on first use and reuses it afterwards.
	 */
	protected LayoutInflater getInflater() {
		if (inflater == null)
			inflater = LayoutInflater.from(getActivity());

		return inflater;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.standard_search_results, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The empty view is looked up in the activity's view tree, not in this fragment's own
		// layout.
		getListView().setEmptyView(getActivity().findViewById(R.id.search_results_empty));

		// Stays true for intent-driven and restored searches so the search view is filled; turned
		// off when exp comes from plain arguments.
		boolean setSearchView = true;
		if (savedInstanceState != null) {
			exp = savedInstanceState.getString(KEY_SEARCH_EXP);
			resultsPerPage = savedInstanceState.getInt(KEY_RESULTS_PER_PAGE);
			totalResults = savedInstanceState.getInt(KEY_TOTAL_RESULTS);
			currentPage = savedInstanceState.getInt(KEY_CURRENT_PAGE);
		} else {
			// Fresh start: the paging counters stay at zero until doSearch fills them.
			currentPage = 0;
			totalResults = 0;
			resultsPerPage = 0;

			String action = getArguments().getString("action");
			if (action != null) {
				// search etc..
				Cursor cursor = null;
				try {
					if (Intent.ACTION_SEARCH.equals(action)) {
						exp = getArguments().getString(SearchManager.QUERY);
						if (!TextUtils.isEmpty(exp)) {
							exp = exp.trim();
							// The trimmed query is the single selection argument; an empty query
							// skips the lookup and leaves cursor null.
							cursor = getActivity().managedQuery(FoodProvider.CONTENT_MATCH_URI, null, null, new String[]{exp}, null);
						}
						// No matching entry, so the raw query is saved as a recent query instead
						// of touching an existing keyword.
						if (cursor == null)
							FoodProviderManager.lazySaveRecentQuery(getActivity(), exp, null, 16);
					} else if (Intent.ACTION_VIEW.equals(action)) {
						exp = getArguments().getString(SearchManager.QUERY);
						exp = exp.trim();
						cursor = getActivity().managedQuery(FoodProvider.CONTENT_MATCH_URI, null, null, new String[]{exp}, null);
						if (cursor == null)
							FoodProviderManager.lazySaveRecentQuery(getActivity(), exp, null, 16);
					}
				} catch (Exception ex) {
					// Lookup failures are only logged; cursor then stays null, so no redirect
					// happens below.
					Log.e("CC", ex.getMessage(), ex);
				}

				if (cursor != null) {
					// A match replaces exp with its stored keyword and touches it; the match type
					// then decides the redirect, and any type other than 2 or 8 stays on this
					// results list.
					exp = FoodSearchDatabase.getKeyWord(cursor);
					FoodProviderManager.touch(getActivity(), exp);

					int type = FoodSearchDatabase.getType(cursor);
					switch (type) {
					case 2: // manufacturer
						Bundle manBundle = new Bundle();
						manBundle.putString("exp", exp);
						manBundle.putBoolean("replace_top", true);
						getActivityHelper().startFragment(R.id.fragment_manufacturer_tag_pick, manBundle);
						break;
					case 8: // single food
						Bundle foodBundle = new Bundle();
						// The entry's other column holds the food id as text; Long.parseLong
						// throws NumberFormatException if it is not a number.
						foodBundle.putLong("id", Long.parseLong(FoodSearchDatabase.getOther(cursor)));
						foodBundle.putBoolean("replace_top", true);
						getActivityHelper().startFragment(R.id.fragment_food_details, foodBundle);
						break;
					}
				}
			}
			// Neither saved state nor an intent produced an expression: take exp and page from the
			// arguments (page defaults to 0) and leave the search view alone.
			if (exp == null) {
				Bundle extras = getArguments();
				if (extras != null) {
					exp = extras.getString("exp");
					currentPage = extras.getInt("page", 0);
					setSearchView = false;
				}
			}
			AnalyticsUtils.getInstance(getActivity()).trackPageCreate(URL_PATH, exp);
		}

		// Only a non-empty expression with setSearchView still true is put into the search view.
		if (exp != null && exp.length() != 0 && setSearchView)
			getActivityHelper().setupSearchView(exp);

		// Runs last, so the base class starts only after exp, currentPage and the counters are
		// settled.
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	protected int getPageNumber() {
		return currentPage;
	}

	@Override
	protected String getSearchExpression() {
		return exp;
	}

	@Override
	public void setupViews() {
		super.setupViews();

		setupTitles();

		LayoutInflater inflater = getInflater();
		BarcodeItem barcode = Utils.getCurrentBarcodeItem();
		// Header is added when a barcode is being looked up but its id or its best-match recipe id
		// is not positive.
		if (barcode != null && (barcode.getID() <= 0 || barcode.getBestMatchRecipeID() <= 0)) {
			barcodeHeaderView = inflater.inflate(R.layout.standard_search_results_barcode_header, null);
			getHelper().setTextView(barcodeHeaderView, R.id.barcode_header_potential_matches_label, R.string.search_barcode_potential_match);
			getHelper().setTextView(barcodeHeaderView, R.id.barcode_header_no_barcode_label, R.string.search_barcode_not_yet);
		}

		// Each setupViews inflates these rows without a parent; the footer items built in
		// createRecipeListAdapter return these same views.
		cantFindView = inflater.inflate(R.layout.shared_heading_small_row, null);
		refineResultsView = inflater.inflate(R.layout.standard_search_results_refine_row, null);
		addCustomEntryView = inflater.inflate(R.layout.standard_search_results_addcustom_row, null);
		noMatchView = inflater.inflate(R.layout.standard_search_results_no_match_row, null);
		nextPageView = inflater.inflate(R.layout.standard_search_results_next_row, null);
		previousPageView = inflater.inflate(R.layout.standard_search_results_previous_row, null);

		getHelper().setTextView(addCustomEntryView, R.id.search_results_addcustom, R.string.search_add_custom);
		getHelper().setTextView(cantFindView, R.id.row_text, R.string.search_cant_find);
		getHelper().setTextView(refineResultsView, R.id.search_results_refineresult, R.string.search_refine);
		getHelper().setTextView(noMatchView, R.id.search_results_nomatch, R.string.search_no_match);
		getHelper().setTextView(nextPageView, R.id.search_results_next, R.string.search_next_page);
		getHelper().setTextView(previousPageView, R.id.search_results_previous, R.string.search_previous_page);
		getActivityHelper().onDismissTaskProgress();

	}

	@Override
	protected void setupTitles() {
		getActivityHelper().setTitle(exp);
		getActivityHelper().setSubTitle(R.string.search_results);
	}

	@Override
	protected void setupHeaderBar() {
		getHelper().setHeaderBarValues(R.drawable.header_bar_foods, R.string.search_results, exp);
	}

	@Override
	protected void loadAdapter() {
		super.loadAdapter();
		// Loading the adapter ends the search state, so onPrepareOptionsMenu updates the jump item
		// again.
		isSearching = false;
	}

	// do not care if nothing was found, you could add a custom one
	@Override
	protected boolean flagEmptyAsFailure() {
		return false;
	}

	@Override
	public void initFailed() {
		CounterActivitySupport.handleInitializeError(getActivity());
	}

	@Override
	protected RecipeListAdapter createRecipeListAdapter() {
		RecipeListAdapter result = super.createRecipeListAdapter();

		// Non-clickable header, present only when setupViews inflated the barcode header.
		if (barcodeHeaderView != null)
			result.addHeaderItems(new RecipeListAdditionalItem() {
				public View getView() {
					return barcodeHeaderView;
				}

				public void click() {
				}

				public boolean isEnabled() {
					return false;
				}
			});

		ArrayList<RecipeListAdditionalItem> list = new ArrayList<RecipeListAdditionalItem>();
		// Results on this page, or any page after the first, get paging rows plus the heading,
		// refine and add-custom rows; otherwise a no-match row takes the place of the paging rows.
		if ((currentSummaries != null && currentSummaries.length > 0) || currentPage > 0) {
			// A next page exists when the results run past this page. With 45 total and 20 per
			// page, page 1 ends at 40 so Next shows, while page 2 would end at 60 so it does not.
			if (totalResults > (currentPage + 1) * resultsPerPage)
				list.add(new RecipeListAdditionalItem() {
					public View getView() {
						// The listener is attached whenever the view is fetched, so tapping the
						// row runs the same click() as selecting the list item.
						nextPageView.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								click();
							}
						});
						return nextPageView;
					}

					public void click() {
						// Starts a new results fragment for the following page with the same
						// expression.
						newSearch(true, exp, currentPage + 1);
					}

					public boolean isEnabled() {
						return true;
					}
				});

			// Previous row appears only after the first page and requests currentPage - 1.
			if (currentPage > 0) {
				list.add(new RecipeListAdditionalItem() {
					public View getView() {
						previousPageView.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								click();
							}
						});
						return previousPageView;
					}

					public void click() {
						newSearch(true, exp, currentPage - 1);
					}

					public boolean isEnabled() {
						return true;
					}
				});
			}

			list.add(new RecipeListAdditionalItem() {
				public View getView() {
					return cantFindView;
				}

				public void click() {
				}

				public boolean isEnabled() {
					return false;
				}
			});

			list.add(new RecipeListAdditionalItem() {
				public View getView() {

					refineResultsView.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							click();
						}
					});
					return refineResultsView;
				}

				public void click() {
					prepareAndShowSearchInputDialog();
				}

				public boolean isEnabled() {
					return true;
				}
			});

			list.add(new RecipeListAdditionalItem() {
				public View getView() {
					addCustomEntryView.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							click();
						}
					});
					return addCustomEntryView;
				}

				public void click() {
					// Reads the original arguments, so the editor receives the "exp" argument
					// rather than an expression replaced by an intent lookup.
					startAddNewItemFragment(getActivity(), getArguments().getBoolean("man", false), getArguments().getInt("type", -1),
							getArguments().getString("exp"));

				}

				public boolean isEnabled() {
					return true;
				}

			});
		} else {
			// First page with nothing found: the no-match and heading rows ignore taps; only
			// refine and add-custom react.
			list.add(new RecipeListAdditionalItem() {
				public View getView() {
					return noMatchView;
				}

				public void click() {
				}

				public boolean isEnabled() {
					return false;
				}
			});

			list.add(new RecipeListAdditionalItem() {
				public View getView() {
					return cantFindView;
				}

				public void click() {
				}

				public boolean isEnabled() {
					return false;
				}
			});

			list.add(new RecipeListAdditionalItem() {
				public View getView() {
					refineResultsView.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							click();
						}
					});
					return refineResultsView;
				}

				public void click() {
					prepareAndShowSearchInputDialog();
				}

				public boolean isEnabled() {
					return true;
				}
			});

			list.add(new RecipeListAdditionalItem() {
				public View getView() {
					addCustomEntryView.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							click();
						}
					});
					return addCustomEntryView;
				}

				public void click() {
					startAddNewItemFragment(getActivity(), getArguments().getBoolean("man", false), getArguments().getInt("type", -1),
							getArguments().getString("exp"));
				}

				public boolean isEnabled() {
					return true;
				}
			});
		}

		// Footers keep list order, so Next comes before Previous, followed by the heading, refine
		// and add-custom rows.
		result.addFooterItems(list.toArray(new RecipeListAdditionalItem[list.size()]));

		return result;
	}

	/**
	 * Static so other screens can open the custom-entry editor; ctx must implement IBaseActivity
	 * or the cast throws ClassCastException.
	 */
	public static void startAddNewItemFragment(Context ctx, boolean isManufacturer, int searchType, String exp) {

		LaunchMapSupport.forceRefreshLocation(ctx);

		// Markets or languages other than the default get the advanced editor.
		int fragmentId = SettingsManager.isNonDefaultMarketOrLanguage() ? R.id.fragment_custom_entry_edit_advanced : R.id.fragment_custom_entry_edit;
		Bundle bundle = new Bundle();
		bundle.putString("exp", exp);
		bundle.putInt("type", searchType);
		bundle.putBoolean("man", isManufacturer);

		((IBaseActivity) ctx).getHelper().startFragment(fragmentId, bundle);
	}

	/**
	 * Hides the pre-search banner before opening the search UI prefilled with exp.
	 */
	protected void prepareAndShowSearchInputDialog() {
		getActivityHelper().hideBannerPreSearch();
		showSearchInputDialog();
	}

	protected void showSearchInputDialog() {
		// Opens the activity's search UI with exp as the initial query, the text not preselected,
		// no app data and no global search.
		getActivity().startSearch(exp, false, null, false);
	}

	/**
	 * Overload that always targets the first page.
	 */
	protected void newSearch(boolean refine, String exp) {
		newSearch(refine, exp, 0);
	}

	/**
	 * When refine is false or the expression is empty, the fragment starts with null arguments.
	 * Otherwise the arguments carry exp, page, the current type (default -1), update, and man only
	 * when it is already true.
	 */
	protected void newSearch(boolean refine, String exp, int page) {
		Bundle args = null;
		if (refine && exp != null && exp.length() > 0) {
			args = new Bundle();
			args.putString("exp", exp);
			args.putInt("page", page);
			args.putInt("type", getArguments().getInt("type", -1));
			args.putBoolean("update", true);
			if (getArguments().getBoolean("man", false))
				args.putBoolean("man", true);
		}
		getActivityHelper().startFragment(R.id.fragment_standard_search_results, args);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		menu.add(SEARCH_RESULTS_OPTION_GROUP_ID, NEW_ID, 0, getHelper().getStringResource(R.string.search_add_custom)).setIcon(
				getResources().getDrawable(android.R.drawable.ic_menu_add));

		menu.add(SEARCH_RESULTS_OPTION_GROUP_ID, JUMP_ID, 0, getHelper().getStringResource(R.string.search_results_page_jump)).setIcon(
				getResources().getDrawable(android.R.drawable.ic_menu_upload));
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// Jump is enabled only when at least one page of results is known.
		if (!isSearching)
			menu.findItem(JUMP_ID).setEnabled(getTotalPages() > 0);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		if (item.getGroupId() == SEARCH_RESULTS_OPTION_GROUP_ID)
			switch (item.getItemId()) {
			case JUMP_ID:
				showDialog(DIALOG_JUMP);
				break;
			case NEW_ID:
				startAddNewItemFragment(getActivity(), getArguments().getBoolean("man", false), getArguments().getInt("type", -1), getArguments()
						.getString("exp"));
				break;
			default:
				handled = super.onOptionsItemSelected(item);
			}
		else
			handled = super.onOptionsItemSelected(item);

		return handled;
	}

	/**
	 * Only DIALOG_JUMP is supported; any other id throws IllegalArgumentException before anything
	 * is shown.
	 */
	private void showDialog(int id) {
		BaseDialogFragment dialog;
		switch (id) {
		case DIALOG_JUMP:
			dialog = new PageJumpDialog();
			break;
		default:
			throw new IllegalArgumentException("Dialog id is not supported");
		}
		// Records this fragment's tag as the dialog's parent, then shows the dialog under the tag
		// "dialog" followed by the id.
		dialog.setParentFragmentTag(getTag());
		dialog.show(getActivity().getSupportFragmentManager(), "dialog" + id);
	}

	/**
	 * Page picker for at most the first 50 pages; the tapped index is passed as the zero-based
	 * page, so the row labelled 1 loads page 0.
	 */
	public static class PageJumpDialog extends BaseDialogFragment {

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			final StandardSearchResultsFragment fragment = (StandardSearchResultsFragment) getParentFragment();

			// display only the first 50 pages
			int noOfPages = fragment.getTotalPages();
			if (noOfPages > 50)
				noOfPages = 50;

			// With zero known pages the list is empty.
			String[] pageNos = new String[noOfPages];
			for (int i = 0; i < pageNos.length; i++)
				pageNos[i] = fragment.getHelper().getFormatedStringResource(R.string.search_results_page, String.valueOf((i + 1)));
			return new AlertDialog.Builder(getActivity()).setTitle(fragment.getHelper().getStringResource(R.string.search_results_page_jump)).setItems(
					pageNos, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							fragment.newSearch(true, fragment.getSearchExpression(), whichButton);
						}
					}).create();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// exp can be null; getString then reads back null on restore, and the counters default to
		// 0.
		if (exp != null)
			outState.putString(KEY_SEARCH_EXP, exp);
		outState.putInt(KEY_RESULTS_PER_PAGE, resultsPerPage);
		outState.putInt(KEY_TOTAL_RESULTS, totalResults);
		outState.putInt(KEY_CURRENT_PAGE, currentPage);
	}

	@Override
	protected int doSearch() {
		// Returns 0 on success and 1 when the search throws; on failure the summaries and paging
		// fields keep their previous values.
		int result = 0;
		Logger.d(LOG_TAG, "????? doSearch");
		boolean isManufacturer = getArguments().getBoolean("man", false);
		RecipeSummary.RecipeSummaryCollection coll;
		try {
			// Manufacturer search runs only while exp still equals the "exp" argument, ignoring
			// case; a changed expression falls back to the normal search.
			if (isManufacturer && exp.equalsIgnoreCase(getArguments().getString("exp")))
				coll = RecipeSummary.RecipeSummaryCollection.manufacturerSearch(getActivity(), exp, currentPage);
			else
				coll = RecipeSummary.RecipeSummaryCollection.search(getActivity(), exp, currentPage);
		} catch (Exception e) {
			Logger.e(LOG_TAG, e);
			return 1;
		}
		currentSummaries = coll.getSummaries();
		totalResults = coll.getTotalResults();
		// The page reported by the result replaces the requested one.
		currentPage = coll.getCurrentPage();
		resultsPerPage = coll.getResultsPerPage();
		Logger.d(LOG_TAG, "????? currentSummaries = " + currentSummaries);
		return result;
	}

	private int getTotalPages() {
		// Rounds up and yields 0 when either count is 0; for example, 45 results at 20 per page
		// gives 3 pages.
		return totalResults == 0 || resultsPerPage == 0 ? 0 : (int) Math.ceil((double) totalResults / resultsPerPage);
	}

	// BannerViewSupport implementation
	@Override
	public String getAdvertisingChannel(PushSettings settings) {
		// Null settings yield no channel.
		return settings == null ? null : settings.getAdvertisingChannel(getActivity());
	}

	@Override
	public String getKeywords(PushSettings settings) {
		String keywords = null;
		String expression = settings.getKeywords(getActivity());
		if (expression != null) {
			String name = getArguments().getString("exp");
			if (name != null && name.length() != 0) {
				// The settings expression is used as a format string, with the "exp" argument
				// filling its placeholder; without both, no keywords are returned.
				keywords = String.format(expression, name);
			}
		}
		return keywords;
	}

	@Override
	public String getWebEquivalentUrl(PushSettings settings) {
		return null;
	}
}
