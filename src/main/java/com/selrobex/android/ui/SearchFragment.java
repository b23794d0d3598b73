/*
 * Drives a food search screen whose single list shows one of three adapters in turn:
 * auto-suggestion rows from a cursor loader while the user types, paged recipe results from a
 * background SearchTask, or quick-pick tag strings delivered through a ResultReceiver. Typing
 * clears hasSearchResults and reloads loader 0. Submitting from the keyboard, picking a suggestion
 * or tag, or paging starts a SearchTask, whose processFinished installs the results adapter with
 * paging and add-food footer rows. onListItemClick routes taps by whichever adapter is installed.
 * setupViews must create the search view before any search or expression access, or
 * checkSearchViewNull throws.
 */
package com.selrobex.android.ui;

import android.app.SearchManager;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selrobex.android.R;
import com.selrobex.android.core.AbstractTask;
import com.selrobex.android.core.TaskProgressListener;
import com.selrobex.android.core.ui.BaseListFragment;
import com.selrobex.android.data.recipe.RecipeSummary;
import com.selrobex.android.provider.FoodProvider;
import com.selrobex.android.provider.FoodProviderManager;
import com.selrobex.android.provider.FoodSearchDatabase;
import com.selrobex.android.task.QuickPickTagLoaderTask;
import com.selrobex.android.util.AnalyticsUtils;

import java.util.ArrayList;

/**
 * The Search Fragment
 * This fragment will be used to do search based on the user search expression.
 * The fragment will provide list of results that can be clicked to show the full food information
 */
public class SearchFragment extends BaseListFragment {

    private static final String LOG_TAG = "SearchFragment";
    private static final String URL_PATH = "add_food_search";
    private static final int FIRST_PAGE = 0;
    /**
     * Set while the search text is changed programmatically, so that suggestions are not filtered
     */
    private boolean isTextInputSimulation = false;
    private EditText searchView;
    /**
     * True once a search has started; while it is true, finished suggestion loads are not put into
     * the list, so the results stay visible. Any edit the user makes to the search text clears it.
     */
    private boolean hasSearchResults = false;
    /**
     * The most recently started search, kept so stopInit can cancel it while it is still running.
     */
    private SearchTask searchTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_fragment, container, false);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tracked only on a fresh creation and not when recreated from saved state, so recreating
        // the fragment does not count as a new page view.
        if (savedInstanceState == null)
        	AnalyticsUtils.getInstance(getActivity()).trackPageCreate(URL_PATH);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Init auto suggestion loader manager
        isTextInputSimulation = true;
        // Suppression stays on from here until onResume, so text changes made to the view in
        // between do not trigger filtering; doFilterSuggestions later looks up this same loader id
        // 0.
        getLoaderManager().initLoader(0, null, new SuggestionCursorLoaderCallback());
    }
    
    @Override
    public void onResume() {
    	super.onResume();
        // From here on, the text watcher ignores only the edits made through setSearchExp.
        isTextInputSimulation = false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.search, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.search_add_new_food :
                // Opens the add-new-item screen seeded with the text currently in the search box.
                StandardSearchResultsFragment.startAddNewItemFragment(getActivity(), false, -1, searchView.getText().toString());
                break;
            default :
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    public boolean cancelInitProcess() {
        return true;
    }

    @Override
    public void setupViews() {
        super.setupViews();
        setupSerachView();
    }

    private void setupSerachView() {
        // Needs the fragment view to exist already; the three listeners below are attached once to
        // this EditText.
        searchView = (EditText) getView().findViewById(R.id.search_edit_box);
        searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the keyboard's search action submits; other actions return false so the
                // editor keeps its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideVirtualKeyboard();
                    doSearch(FIRST_PAGE);
                    handled = true;
                }
                return handled;
            }
        });

        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Not used
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Not used
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Programmatic edits are skipped, so setting the text from a picked suggestion or
                // tag does not bring suggestions back over the results. A real edit clears the
                // results flag first so that the next load can be shown.
                if (!isTextInputSimulation) {
                    hasSearchResults = false;
                    doFilterSuggestions(s.toString());
                }
            }
        });

        searchView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus)
					getActivityHelper().hideVirtualKeyboard();
			}
        });
        
        searchView.clearFocus();
    }

    /**
     * Builds the two trailing rows that both branches of createListFooterItems append: a disabled
     * heading, and a clickable row that opens add-new-item with the current search text.
     */
    private ArrayList<AbstractSearchResultsFragment.RecipeListAdditionalItem> createListAddNewItem() {
        ArrayList<AbstractSearchResultsFragment.RecipeListAdditionalItem> addItems = new ArrayList<AbstractSearchResultsFragment.RecipeListAdditionalItem>(2);

        addItems.add(new AbstractSearchResultsFragment.RecipeListAdditionalItem() {
            @Override
            public boolean isEnabled() {
                return false;
            }

            @Override
            public View getView() {
                View view = View.inflate(getActivity(), R.layout.shared_heading_small_row, null);
                getHelper().setTextView(view, R.id.row_text, R.string.search_cant_find);
                return view;
            }
        });
        addItems.add(new AbstractSearchResultsFragment.RecipeListAdditionalItem() {
            @Override
            public View getView() {
                View view = View.inflate(getActivity(), R.layout.standard_search_results_addcustom_row, null);
                getHelper().setTextView(view, R.id.search_results_addcustom, R.string.search_add_custom);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StandardSearchResultsFragment.startAddNewItemFragment(getActivity(), false, -1, searchView.getText().toString());
                    }
                });
                return view;
            }
        });
        return addItems;
    }

    /**
     * Chooses the footer rows for one page of results. An empty first page gets a disabled
     * no-match row; otherwise next and previous rows are added when there is more to page through.
     * The two add-new rows always come last.
     */
    private AbstractSearchResultsFragment.RecipeListAdditionalItem[] createListFooterItems(final RecipeSummary.RecipeSummaryCollection recipeCol) {
        ArrayList<AbstractSearchResultsFragment.RecipeListAdditionalItem> addItems = new ArrayList<AbstractSearchResultsFragment.RecipeListAdditionalItem>();

        // Empty means null or zero-length summaries, and it counts as no match only on page zero
        // or below, so an empty later page still gets paging rows.
        if ((recipeCol.getSummaries() == null || recipeCol.getSummaries().length == 0) && recipeCol.getCurrentPage() <= 0) {
            // Add no match item
            addItems.add(new AbstractSearchResultsFragment.RecipeListAdditionalItem() {
                @Override
                public boolean isEnabled() {
                    return false;
                }

                @Override
                public View getView() {
                    View view = View.inflate(getActivity(), R.layout.standard_search_results_no_match_row, null);
                    getHelper().setTextView(view, R.id.search_results_nomatch, R.string.search_no_match);
                    return view;
                }
            });

            addItems.addAll(createListAddNewItem());
        } else {
            // Add next page item if needed
            if (recipeCol.getTotalResults() > ((recipeCol.getCurrentPage() + 1) * recipeCol.getResultsPerPage()))
                addItems.add(new AbstractSearchResultsFragment.RecipeListAdditionalItem() {
                    @Override
                    public View getView() {
                        View view = View.inflate(getActivity(), R.layout.standard_search_results_next_row, null);
                        getHelper().setTextView(view, R.id.search_results_next, R.string.search_next_page);
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The collection is captured, so the target page comes from the
                                // results this row belongs to, not from any later search.
                                doSearch(recipeCol.getCurrentPage() + 1);
                            }
                        });
                        return view;
                    }
                });

            // Add previous page item if needed
            if (recipeCol.getCurrentPage() > 0)
                addItems.add(new AbstractSearchResultsFragment.RecipeListAdditionalItem() {
                    @Override
                    public View getView() {
                        View view = View.inflate(getActivity(), R.layout.standard_search_results_previous_row, null);
                        getHelper().setTextView(view, R.id.search_results_previous, R.string.search_previous_page);
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Touches the current text before stepping back one page; this row
                                // exists only when the current page is above zero, so the target
                                // is never negative.
                                FoodProviderManager.touch(getActivity(), getSearchExp());
                                doSearch(recipeCol.getCurrentPage() - 1);
                            }
                        });
                        return view;
                    }
                });

            addItems.addAll(createListAddNewItem());
        }

        return addItems.toArray(new AbstractSearchResultsFragment.RecipeListAdditionalItem[addItems.size()]);
    }

    private void setupListAdapter(BaseAdapter adapter) {
        setListAdapter(adapter);
    }

    private void setupTagsPickListAdapter(ArrayList<String> items) {
        // Tag picks are shown as plain strings; onListItemClick uses the ArrayAdapter type to send
        // their taps to onTagPickClick.
        ArrayAdapter<String> tagsAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_list_item_1, items);
        setListAdapter(tagsAdapter);
    }

    private void checkSearchViewNull() {
    	if (searchView == null)
    		throw new IllegalStateException("Search view was not initiated properly");
    }
    
    /**
     * Get search expression from the search view. Expects search view to be initialized at this point
     *
     * @return search expression
     */
    private String getSearchExp() {
    	checkSearchViewNull();
        return searchView.getText().toString();
    }

    /**
     * Set search expression in the search text view. Suggestion filtering is suppressed while the text is set
     *
     * @param value search expression
     */
    private void setSearchExp(String value) {
    	checkSearchViewNull();
        // The flag is on only while setText runs, so the text watcher, which fires synchronously
        // inside it, does not refilter suggestions.
        isTextInputSimulation = true;
        searchView.setText(value);
        // Puts the cursor at the end of the new text.
        searchView.setSelection(searchView.getText().length());
        isTextInputSimulation = false;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
    	// The installed adapter tells which mode the list is in: recipe results, suggestions from
    	// the loader, or tag picks.
    	ListAdapter adapter = getListAdapter();
        if (adapter instanceof RecipeListAdapter) {
            ((RecipeListAdapter) adapter).clicked(position);
        } else if (adapter instanceof SimpleCursorAdapter) {
            onClickSuggestion((Cursor) getListAdapter().getItem(position));
        } else if (adapter instanceof ArrayAdapter){
            onTagPickClick(position, (String)((ArrayAdapter<String>)adapter).getItem(position));
        }
    }

    /**
     * The suggestion row supplies the type. Type 2 puts the keyword in the box and loads tag picks
     * for it, type 8 opens the food details directly, and any other type searches the keyword from
     * page zero.
     */
    private void onClickSuggestion(Cursor item) {
        String exp = FoodSearchDatabase.getKeyWord(item);
        int type = FoodSearchDatabase.getType(item);
        switch (type) {
            case 2 :
                setSearchExp(exp);
                doManufacturerTagPick(exp, true);
                break;
            case 8 :
                startFoodDetailsFragment(item);
                break;
            default :
                setSearchExp(exp);
                doSearch(FIRST_PAGE);
                break;
        }
    }

    private void onTagPickClick(int position, String item) {
    	// Every row except the last two is a tag that is appended to the current expression and
    	// searched as a tag pick; with 5 rows, positions 0 to 2 append. Of the last two, the one
    	// whose text equals the categories string reloads tag picks with holdSearchExp false, and
    	// the other searches the expression unchanged.
    	int count = getListAdapter().getCount();
        if (position < count -2) {
            String fullExp = getSearchExp() + " " + item;
            setSearchExp(fullExp);
            doSearch(fullExp, FIRST_PAGE, true);        	
        } else if (item.equals(getHelper().getStringResource(R.string.manufacturer_tag_pick_categories))) {
           doManufacturerTagPick(getSearchExp(), false); 
        } else {
            doSearch(getSearchExp(), FIRST_PAGE, true);
        }
    }

    private void startFoodDetailsFragment(Cursor item) {
        FoodProviderManager.touch(getActivity(), FoodSearchDatabase.getKeyWord(item));
        Bundle extras = new Bundle();
        // The suggestion's other column must hold a decimal id, or parseLong throws here.
        extras.putLong("id", Long.parseLong(FoodSearchDatabase.getOther(item)));
        getActivityHelper().startFragment(R.id.fragment_food_details, extras);
    }

    /**
     * Execute the search for the search text view
     */
    private void doSearch(int page) {
    	// Searches whatever is in the box, as a normal search rather than a tag pick.
    	doSearch(getSearchExp(), page, false);
    }

    /**
     * Execute the search with the given parameters
     *
     * @param exp search expression
     * @param page page number of results
     * @param isTagPick tag pick action
     */
    private void doSearch(String exp, int page, boolean isTagPick) {
    	if (searchView == null)
    		throw new IllegalStateException("Search view was not initialized");
    	// Each call makes a new task and replaces the field, so stopInit only reaches the latest
    	// one.
    	searchTask = new SearchTask(this);
        // All arguments travel as strings and are parsed back in SearchTask.process.
        searchTask.execute(exp, String.valueOf(page), String.valueOf(isTagPick));
        // Set right away rather than on completion, so suggestion loads that finish in the
        // meantime are not installed.
        hasSearchResults = true;

        hideVirtualKeyboard();
    }

    /**
     * Filter the autosuggestion adapter
     */
    private void doFilterSuggestions(String value) {
        // Loader 0 is the one created in onActivityCreated; before that it is null and filtering
        // is skipped. The selection argument is read from the search view, and forceLoad reruns
        // the query; onLoadFinished then shows the rows unless a search has run.
        Loader<Cursor> loader = getLoaderManager().getLoader(0);
        if (loader != null) {
            ((CursorLoader) loader).setSelectionArgs(new String[] {getSearchExp()});
            loader.forceLoad();
        }
    }

    /**
     * Bound to a Handler made on the thread that builds the fragment, so results are delivered on
     * that thread's looper. Results that arrive after the fragment lost its activity or view are
     * dropped. Code 0 carries the tag list under quick_pick_tags_list; other codes are ignored.
     */
    ResultReceiver resultReceiver = new ResultReceiver(new Handler()) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            if (getActivity() == null || getView() == null) {
                return;
            }

            switch (resultCode) {
                case 0 : {
                    setupTagsPickListAdapter(resultData.getStringArrayList("quick_pick_tags_list"));
                    break;
                }
            }
        }
    };

    private void doManufacturerTagPick(String exp, boolean holdSearchExp) {
        // Touches the expression before loading tags for it; the loader task reports back through
        // resultReceiver.
        FoodProviderManager.touch(getActivity(), exp);
        QuickPickTagLoaderTask tagsLoader = new QuickPickTagLoaderTask(getActivity(), resultReceiver, holdSearchExp);
        tagsLoader.execute(exp);
        hideVirtualKeyboard();
    }

    @Override
    public void stopInit() {
    	super.stopInit();
    	// Only a task that is still working is cancelled.
    	if (searchTask != null && searchTask.isWorking())
    		searchTask.cancel(true);
    }

    private void hideVirtualKeyboard() {
    	// Moving focus to the list first takes it off the search box before the keyboard is
    	// hidden.
    	getListView().requestFocus();
    	getActivityHelper().hideVirtualKeyboard();
    }

    private class SearchTask extends AbstractTask {
    	/**
    	 * Set by process and read by processFinished to build the list and its footer.
    	 */
    	RecipeSummary.RecipeSummaryCollection result;
    	
		public SearchTask(TaskProgressListener listener) {
			super(listener, true);
		}

    	@Override
    	protected Boolean process(String... args) {
    		boolean success = false;
    		try {
    			String exp = args[0];
    			int page = Integer.valueOf(args[1]);
    			// The page arrives as text and is parsed back; a non-number throws and ends in the
    			// catch below.
    			result = RecipeSummary.RecipeSummaryCollection.search(getActivity(), exp, page);
    			/*
    			 * Save the query as a recent query if it is not known yet, otherwise touch the existing one
    			 */
    			Cursor suggestions = getActivity().getContentResolver().query(FoodProvider.CONTENT_MATCH_URI, null, null,
    					new String[] {exp}, null);
    			// Only a null cursor counts as unknown; an empty but non-null cursor still takes
    			// the touch branch.
    			if (suggestions == null) {
    				FoodProviderManager.lazySaveRecentQuery(getActivity(), exp, null,
    						16);
    			} else {
    				suggestions.close();
    				FoodProviderManager.touch(getActivity(), exp);
    			}
    			
    			success = true;
    		}catch (Exception ex) {
    			// Any failure, whether in the search or in saving the query, becomes false.
    			success = false;
    		}
    		
    		return success;
    	}
    	
    	@Override
    	protected void processFinished() {
    		// Builds a fresh adapter from the fetched summaries and attaches footer rows computed
    		// from the same collection, so the paging rows match this page.
    		RecipeListAdapter adapterRecipe = new RecipeListAdapter(getActivity(), result.getSummaries());
            adapterRecipe.addFooterItems(createListFooterItems(result));
            setupListAdapter(adapterRecipe);
    	}
    	
    	@Override
    	protected void onError(String errorMsg) {
    		// Any error is reported to the base class as a failed init.
    		initFailed();
    	}
    }
    
    /**
     * Cursor loader for the auto suggestion search
     */
    class SuggestionCursorLoaderCallback implements LoaderManager.LoaderCallbacks<Cursor> {

        /**
         * One adapter lives as long as the callback, and loads only swap its cursor; it maps the
         * suggestion text column to the row label.
         */
        SimpleCursorAdapter adapter = new SimpleCursorAdapter(getActivity(),
                R.layout.auto_suggestion_row, null, new String[] {
            SearchManager.SUGGEST_COLUMN_TEXT_1
        }, new int[] {
            R.id.auto_suggestion_row_image_row_label
        }, 0);

        /**
         * The first query uses the search text as it stands at creation as its selection argument.
         */
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // Loader ID is not used here
            return new CursorLoader(getActivity(), FoodProvider.CONTENT_AUTOSUGGEST_URI, null, null,
                    new String[] {
                        getSearchExp()
                    }, null);
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            /*
             * Disable the suggestion if there is already results
             */
            if (!hasSearchResults) {
                adapter.swapCursor(data);
                // Reinstalling this adapter puts the list back in suggestion mode, replacing any
                // tag picks shown.
                setupListAdapter(adapter);
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
            // Drops the cursor when the loader resets, so the adapter no longer reads it.
            adapter.swapCursor(null);
        }

    }
}
