/*
 * Runs a subclass's doSearch on a background thread and shows the recipe summaries it leaves in
 * currentSummaries, framed by optional header and footer rows. Control passes from onResume to
 * runSearch, then to the worker thread, and then to the handler, which calls handleResults on the
 * UI thread to set the adapter or call handleFail. currentSummaries is serialized in
 * onSaveInstanceState and restored in onCreate, so a recreated activity reuses it and reports
 * success without searching. List clicks go through the adapter, which sends summary rows to
 * showRecipe.
 */
package com.selrobex.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selrobex.android.data.recipe.AbstractRecipe;
import com.selrobex.android.data.recipe.RecipeSummary;
import com.selrobex.android.data.recipe.RecipeSummary.RecipeSummaryCollection;
import com.selrobex.android.domain.DomainObjectFactory;
import com.selrobex.android.provider.FoodProviderManager;

public abstract class AbstractSearchResults extends CounterListActivity {
	protected static final int REQUEST_CODE_SHOW_DETAILS = 0;
	
	private static final String KEY_SEARCH_RESULTS = "KEY_SEARCH_RESULTS";
	
	protected static final int MESSAGE_OK = 0;
	protected static final int MESSAGE_FAIL = 1;
	
	private static final int DIALOG_FAILED = 3;
	
	protected RecipeSummary[] currentSummaries;
	protected boolean success = false;
	RecipeListAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android accepts window features only before a content view is set, so this is requested
		// during creation.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		if (savedInstanceState != null) {
			String results = savedInstanceState.getString(KEY_SEARCH_RESULTS);
			if (results != null) {
				// If the saved text cannot be parsed, currentSummaries stays null and the next
				// runSearch performs a fresh search.
				try {
					RecipeSummaryCollection coll = new RecipeSummaryCollection();
					new DomainObjectFactory().populate(results, coll);
					currentSummaries = coll.getSummaries();
				} catch (Exception ex) {
					// forget it
				}
			}
		}		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// While a resource update is pending no search starts; runSearch(false) reuses cached
		// summaries when there are any.
		if (!CounterApplication.needResourceUpdate())
			runSearch(false);
	}
	
	/**
	 * forceUpdate re-runs the search even when summaries are cached; otherwise the cached array is
	 * reported as an OK result, so both cases reach handleResults the same way.
	 */
	protected void runSearch(boolean forceUpdate) {
		if (currentSummaries == null || forceUpdate) {
			showWaitingProgress(getStringResource(R.string.shared_searching));
			new Thread(new Runnable() {
				public void run() {
					runSearchThread();
				}
			}).start();

		} else {
			success = true;
			handler.sendEmptyMessage(MESSAGE_OK);
		}		
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// A serialization failure only means nothing is saved, and the recreated activity searches
		// again.
		try {
			if (currentSummaries != null) {
				RecipeSummaryCollection coll = new RecipeSummaryCollection();
				coll.setSummaries(currentSummaries);
				String ser = coll.serialize();
				outState.putString(KEY_SEARCH_RESULTS, ser);
			}
		}
		catch (Exception ex) {
			// forget it
		}
	}

	/**
	 * Runs off the UI thread; doSearch is expected to fill currentSummaries and return MESSAGE_OK
	 * or MESSAGE_FAIL. success starts true and is cleared by an exception or, when
	 * flagEmptyAsFailure holds, by an empty result, so doSearch returning MESSAGE_OK with zero
	 * summaries still ends in handleFail.
	 */
	private void runSearchThread() {
		int msg;
		success = true;
		try {
			msg = doSearch();
			if (flagEmptyAsFailure()) {
				if (currentSummaries == null || currentSummaries.length == 0)
					success = false;
			}
		}
		catch (Exception ex) {
			CounterActivitySupport.pushSilentException(this, ex);
			msg = MESSAGE_FAIL;
			success = false;
		}
		handler.sendEmptyMessage(msg);
	}
	
    /**
     * A Handler built with no looper argument binds to the thread that creates the activity, which
     * lets the worker thread hand results back to the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	dismissWaitingProgress();
        	handleResults(msg);
        }
    };
    
    /**
     * Subclasses return false to show an empty list instead of treating no results as failure.
     */
    protected boolean flagEmptyAsFailure() {
    	return true;
    }
    
    /**
     * A non-recipe row that supplies its own view, enabled state and click action.
     */
    public interface RecipeListAdditionalItem {
    	View getView();
    	boolean isEnabled();
    	void click();
    }
    
    /**
     * The adapter is built once and keeps the summaries array that was current at this first call.
     */
    protected final RecipeListAdapter getRecipeListAdapter () {
    	if (adapter == null)
    		adapter = createRecipeListAdapter();
    	return adapter;
    }
    
    protected RecipeListAdapter createRecipeListAdapter() {
    	return new RecipeListAdapter(this, currentSummaries);
    }
    
    /**
     * Rows are laid out as headers, then summaries, then footers. With 2 headers, 5 summaries and
     * 1 footer the count is 8; position 6 maps to summary 4, and position 7 maps past the
     * summaries to footer 0.
     */
    public class RecipeListAdapter extends BaseAdapter {
    	private RecipeSummary[] mSummaries;
		private Context mContext;
		private RecipeListAdditionalItem[] headerItems;
		private RecipeListAdditionalItem[] footerItems;
	
    	public RecipeListAdapter(Context context, RecipeSummary[] summaries) {
    		mContext = context;
    		mSummaries = summaries;
    	}
    	
    	/**
    	 * Replaces any earlier header array rather than appending to it.
    	 */
    	public void addHeaderItems(RecipeListAdditionalItem[] headerItems) {
    		this.headerItems = headerItems;
    	}

    	public void addFooterItems(RecipeListAdditionalItem[] footerItems) {
    		this.footerItems = footerItems;
    	}

    	public int getCount() {
    		int totalCount = mSummaries.length;
    		if (headerItems != null)
    			totalCount += headerItems.length;
    		if (footerItems != null)
    			totalCount += footerItems.length;
    		return totalCount;
    	}

    	public Object getItem(int position) {
    		return position;
    	}

    	public long getItemId(int position) {
    		return position;
    	}

    	/**
    	 * Only RecipeView rows are recycled; header and footer rows always use the view their item
    	 * returns.
    	 */
    	public View getView(int position, View convertView, ViewGroup parent) {
    		int trueIndex = position;
    		if (headerItems != null) {
    			if (trueIndex < headerItems.length)
    				return headerItems[trueIndex].getView();
    			trueIndex -= headerItems.length;
    		}
    		if (trueIndex < mSummaries.length) {
        		if (convertView != null && convertView instanceof RecipeView) {
        			((RecipeView)convertView).load(mSummaries[trueIndex]);
        			return convertView;
        		}
        		return new RecipeView(mContext, mSummaries[trueIndex]);    			
    		}
    		// getCount includes footers only when footerItems is set, so a position that reaches
    		// this line always has a footer to index.
    		return footerItems[trueIndex - mSummaries.length].getView();
    	}
    	
    	/**
    	 * The index passed to showRecipe counts summaries only, with header rows already
    	 * subtracted.
    	 */
    	public void clicked(int position) {
    		int trueIndex = position;
    		if (headerItems != null) {
    			if (trueIndex < headerItems.length) {
    				headerItems[trueIndex].click();
    				return;
    			}

    			trueIndex -= headerItems.length;
    		}

    		if (trueIndex < mSummaries.length)
    			showRecipe(mSummaries[trueIndex], trueIndex);
    		else
    			footerItems[trueIndex - mSummaries.length].click();
    	}
    	
    	/**
    	 * Returning false makes ListView ask isEnabled for each row, which lets header and footer
    	 * items disable themselves.
    	 */
    	public boolean areAllItemsEnabled () {
    		return false;
    	}

    	public boolean isEnabled (int position) {
    		int trueIndex = position;
    		if (headerItems != null) {
    			if (trueIndex < headerItems.length)
    				return headerItems[trueIndex].isEnabled();
    			trueIndex -= headerItems.length;
    		}
    		if (trueIndex < mSummaries.length)
    			return true;
    		return footerItems[trueIndex - mSummaries.length].isEnabled();
    	}

		public RecipeListAdditionalItem[] getHeaderItems() {
			return headerItems;
		}

		public void setHeaderItems(RecipeListAdditionalItem[] headerItems) {
			this.headerItems = headerItems;
		}

   }
    
    public class RecipeView extends TwoLineView {
    	
    	public RecipeView(Context context, RecipeSummary summary) {
    		super(context);
    		load(summary);
    	}
    	
    	/**
    	 * Also called on recycled rows, so it sets both lines every time.
    	 */
    	public void load(RecipeSummary summary) {
    		if (summary.getSource() == AbstractRecipe.RecipeSource.Facebook) {
    			try {
					SpannableString ss = new SpannableString(summary.getFullTitle());
					// The span covers everything after the short title plus one separator
					// character. With a title of "Soup" it starts at offset 5, so only the rest of
					// the full title is drawn smaller. If the offsets do not fit, the full title
					// is shown without styling.
					ss.setSpan(new AbsoluteSizeSpan(15), summary.getTitle().length() + 1, ss.length(), 0);
					setTitle(ss);
				} catch (Exception ex) {
					setTitle(summary.getFullTitle());
				}
    		}
    		else
    			setTitle(summary.getTitle());
			setDetails(summary.getDetailString(AbstractSearchResults.this));
    	}
    }
    
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
    	// Clicks only arrive after a list adapter is set, which loadAdapter does through
    	// getRecipeListAdapter.
    	adapter.clicked(position);
    }
    
    /**
     * The search expression and page number come from overridable defaults (null and -1), and
     * INDEX is the summary's position within the results. The view is recorded as a recent query
     * before the details screen opens.
     */
    protected void showRecipe(RecipeSummary summary, int index) {
		Intent i = new Intent(this, FoodDetails.class);
		i.putExtra("id", summary.getID());
		i.putExtra("exp", getSearchExpression());
		i.putExtra("page", getPageNumber());
		i.putExtra("INDEX", index);
		FoodProviderManager.lazySaveRecentQuery(getApplicationContext(), 
    			summary.getLongTitle(), null, 8, String.valueOf(summary.getID()));
		startActivityForResult(i, REQUEST_CODE_SHOW_DETAILS);
    }
    
    protected int getPageNumber() {
    	return -1;
    }
    
    protected String getSearchExpression() {
    	return null;
    }
        
    /**
     * Must fill currentSummaries and return MESSAGE_OK or MESSAGE_FAIL; it runs on a worker
     * thread.
     */
    protected abstract int doSearch();
    
    protected void handleResults(Message msg) {
		if (msg.what == MESSAGE_OK && success) {
			loadAdapter();
		}
		else
			handleFail();    	
    }
    
	protected void loadAdapter() {
		setListAdapter(getRecipeListAdapter());
		// Focusing the list lets key navigation start on the results.
		getListView().requestFocus();
	}
    
    /**
     * By default a failed search leaves the list without an adapter.
     */
    protected void handleFail() {
    }
    
    /**
     * Finishing here keeps Back from returning to these results after the editor opens.
     */
    protected void createNewItem(String exp) {
		// create a new item here.
		startActivity(new Intent(this, CustomEntryEdit.class).putExtra("exp", exp));
		finish();
    }
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}    
	
    /**
     * Only DIALOG_FAILED is built; its OK button closes the activity, and any other id returns
     * null.
     */
    @Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_FAILED:
			dialog = new AlertDialog.Builder(this).setTitle(
					getStringResource(R.string.shared_whoops)).setMessage(
					getStringResource(R.string.search_process_failure)).setPositiveButton(
					getStringResource(R.string.shared_ok),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							AbstractSearchResults.this.finish();
						}
					}).create();
			break;
		}
		return dialog;
	}

    
    /**
     * A vertical row with a larger single-line title over a smaller single-line details line, both
     * cut with a marquee ellipsis.
     */
    public class TwoLineView extends LinearLayout {

        private TextView mTitle;
        private TextView mDetails;

        public TwoLineView(Context context) {
            
            super(context);
            this.setOrientation(VERTICAL);

            mTitle = new TextView(context, null, R.attr.listItemTextAppearance);
            mTitle.setSingleLine();
            mTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            mTitle.setTextSize(20);
            mTitle.setPadding(6, 6, 0, 0);

            addView(mTitle, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

            mDetails = new TextView(context, null, android.R.attr.textAppearanceMedium);
            mDetails.setSingleLine();
            mDetails.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            mDetails.setTextSize(12);
            mDetails.setPadding(6, 0, 0, 6);

            addView(mDetails, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

        }

        /**
         * @param title The text for the top line of the view.
         */
        public void setTitle(CharSequence title) {
            mTitle.setText(title);
        }

        /**
         * @param details The text for the bottom line of the view.
         */
        public void setDetails(String details) {
            mDetails.setText(details);
        }
        
        public void setBold() {
        }

    }
}
