/*
 * Searches template journal entries on a background thread whenever the activity resumes without
 * entries, then lists them between optional header and footer rows. Each entry row carries a
 * checkbox whose state is stored in checkedStates by entry index; the row listeners, the action
 * dialog and hasCheckedItems all read or write that array. Tapping an entry row stores its index
 * in entryClickedIndex and opens a dialog. The choice made there either toggles the check and
 * redraws the list, or opens the entry in FoodDetails.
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
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.selrobex.android.data.TemplateJournalEntry;
import com.selrobex.android.data.recipe.AbstractRecipe;

/**
 * Like the recipe search base, but each entry carries a check state. Only the check states and the
 * clicked entry index survive recreation; entries are searched again because currentEntries starts null.
 */
public abstract class AbstractTemplateEntrySearchResults extends CounterListActivity {
	private static final int REQUEST_CODE_SHOW_DETAILS = 0;
	
	private static final String KEY_CHECKED_RESULTS = "KEY_CHECKED_RESULTS";
	private static final String KEY_ENTRY_CLICKED_INDEX = "KEY_ENTRY_CLICKED_INDEX";
	
	protected static final int MESSAGE_OK = 0;
	protected static final int MESSAGE_FAIL = 1;
	
	private static final int DIALOG_FAILED = 3;
	private static final int DIALOG_SELECT_OR_DETAILS = 5;
	
	protected TemplateJournalEntry[] currentEntries;
	private boolean[] checkedStates;
	protected boolean success = false;
	TemplateEntryListAdapter adapter;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		if (savedInstanceState != null) {
			// Defaults to 0 when no index was saved.
			entryClickedIndex = savedInstanceState.getInt(KEY_ENTRY_CLICKED_INDEX, 0);
			String results = savedInstanceState.getString(KEY_CHECKED_RESULTS);
			if (results != null) {
				// The pipe is escaped because split takes a regex: "true|false|true" becomes three
				// flags. parseBoolean reads any text other than "true" as false. The restored
				// length need not match the new results, which isChecked and setChecked tolerate.
				String[] checks = results.split("\\|");
				checkedStates = new boolean[checks.length];
				for (int i = 0; i < checks.length; i++)
					checkedStates[i] = Boolean.parseBoolean(checks[i]);
			}
			
		} else
			checkedStates = null;
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Unlike the recipe variant this never checks for pending resource updates, and cached
		// entries are reused on later resumes.
		runSearch();
	}
	
	protected void runSearch() {
		if (currentEntries == null) {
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
	
	/**
	 * Produces the format onCreate parses: {true, false} becomes "true|false", and an empty array
	 * becomes "".
	 */
	private static String join(boolean[] flags) {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < flags.length; i++) {
			if (i > 0)
				buffer.append('|');
			buffer.append(String.valueOf(flags[i]));
		}
		
		return buffer.toString();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(KEY_ENTRY_CLICKED_INDEX, entryClickedIndex);
		if (checkedStates != null)
			outState.putString(KEY_CHECKED_RESULTS, join(checkedStates));
	}

	/**
	 * Follows the same contract as the recipe variant: doSearch fills currentEntries, and an empty
	 * result counts as failure unless flagEmptyAsFailure is overridden.
	 */
	private void runSearchThread() {
		int msg;
		success = true;
		try {
			msg = doSearch();
			if (flagEmptyAsFailure()) {
				if (currentEntries == null || currentEntries.length == 0)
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
	
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	dismissWaitingProgress();
        	handleResults(msg);
        }
    };
    
    protected boolean flagEmptyAsFailure() {
    	return true;
    }
    
    static public interface TemplateListAdditionalItem {
    	View getView();
    	boolean isEnabled();
    	void click();
    }
        
    /**
     * Built once, so it keeps the entries array that was current at the first call.
     */
    protected final TemplateEntryListAdapter getTemplateEntryListAdapter () {
    	if (adapter == null)
    		adapter = createTemplateEntryListAdapter();
    	return adapter;
    }
    
    protected TemplateEntryListAdapter createTemplateEntryListAdapter() {
    	return new TemplateEntryListAdapter(this, currentEntries);
    }
    
    /**
     * Position mapping matches the recipe adapter: headers first, then entries, then footers.
     */
    public class TemplateEntryListAdapter extends BaseAdapter {
    	private TemplateJournalEntry[] mSummaries;
		private Context mContext;
		private TemplateListAdditionalItem[] headerItems;
		private TemplateListAdditionalItem[] footerItems;
	
    	public TemplateEntryListAdapter(Context context, TemplateJournalEntry[] summaries) {
    		mContext = context;
    		mSummaries = summaries;
    	}
    	
    	public void addHeaderItems(TemplateListAdditionalItem[] headerItems) {
    		this.headerItems = headerItems;
    	}

    	public void addFooterItems(TemplateListAdditionalItem[] footerItems) {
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
    	 * Entry rows are inflated fresh on every call instead of reusing convertView, so each
    	 * checkbox listener belongs to a single entry index.
    	 */
    	public View getView(int position, View convertView, ViewGroup parent) {
    		int trueIndex = position;
    		if (headerItems != null) {
    			if (trueIndex < headerItems.length)
    				return headerItems[trueIndex].getView();
    			trueIndex -= headerItems.length;
    		}
    		if (trueIndex < mSummaries.length)
        		return createItemView(mContext, trueIndex);    			
    		return footerItems[trueIndex - mSummaries.length].getView();
    	}
    	
    	private View createItemView(Context mContext, int index) {
			TemplateJournalEntry entry = mSummaries[index];
			View v = getLayoutInflater().inflate(R.layout.template_entry_item_row, null);
			TextView title = (TextView)v.findViewById(R.id.template_entry_item_row_title);
			if (entry.getRecipeSource() == AbstractRecipe.RecipeSource.Facebook) {
    			try {
					SpannableString ss = new SpannableString(entry.getFullRecipeName());
					// Shrinks the text after the short name plus one separator character, and
					// falls back to the plain full name if those offsets do not fit.
					ss.setSpan(new AbsoluteSizeSpan(15), entry.getRecipeName().length() + 1, ss.length(), 0);
					title.setText(ss);
				} catch (Exception ex) {
					title.setText(entry.getFullRecipeName());
				}
    		}
    		else
    			title.setText(entry.getRecipeName());
			TextView details = (TextView)v.findViewById(R.id.template_entry_item_row_details);
			details.setText(entry.getQuantityDescription());
			final int idx = index;
			CheckBox cb = (CheckBox)v.findViewById(R.id.template_entry_item_checked);
			// The checkbox state is set before the listener is attached, so showing the saved
			// state does not write it back.
			cb.setChecked(isChecked(index));
			cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					setChecked(idx, isChecked);
				}
				
			});
			return v;
		}

		/**
		 * An entry tap does nothing at once; it remembers the entry index for the action dialog to
		 * use.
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

    		if (trueIndex < mSummaries.length) {
    			entryClickedIndex = trueIndex;
    			// showDialog builds this dialog once and reuses it, which works because the dialog
    			// reads entryClickedIndex only when an option is chosen.
    			showDialog(DIALOG_SELECT_OR_DETAILS);
    		}
    		else
    			footerItems[trueIndex - mSummaries.length].click();
    	}
    	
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

		public TemplateListAdditionalItem[] getHeaderItems() {
			return headerItems;
		}

		public void setHeaderItems(TemplateListAdditionalItem[] headerItems) {
			this.headerItems = headerItems;
		}

   }
    
    /**
     * A missing array or an index past its end reads as unchecked.
     */
    protected boolean isChecked(int position) {
    	return checkedStates != null && checkedStates.length > position ?
    			checkedStates[position] : false;
    }

    /**
     * The array is created on first write, sized to the current entries; with no entries it does
     * nothing. Writes past the end are ignored, so with 3 restored flags and 5 entries,
     * setChecked(4, true) has no effect.
     */
    protected void setChecked(int position, boolean val) {
    	if (checkedStates == null) {
    		if (currentEntries == null)
    			return;
    		checkedStates = new boolean[currentEntries.length];
    	}
    	if (checkedStates.length > position)
    		checkedStates[position] = val;
    }
    
    protected boolean hasCheckedItems() {
    	if (checkedStates != null) {
        	for (int i = 0; i < checkedStates.length; i++) {
        		if (checkedStates[i])
        			return true;
        	}
        	return false;
    	}
    	return false;
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
    	adapter.clicked(position);
    }
    
    /**
     * The details screen gets the entry's recipe, portion and amount, not a search expression.
     */
    protected void showRecipe(TemplateJournalEntry entry) {
		Intent i = new Intent(this, FoodDetails.class);
		i.putExtra("id", entry.getRecipeID());
		i.putExtra("portionid", entry.getRecipePortionID());
		i.putExtra("portionamount", entry.getPortionAmount());
		startActivityForResult(i, REQUEST_CODE_SHOW_DETAILS);
    }
        
    protected abstract int doSearch();
    
    protected void handleResults(Message msg) {
		if (msg.what == MESSAGE_OK && success) {
			loadAdapter();
		}
		else
			handleFail();    	
    }
    
	protected void loadAdapter() {
		setListAdapter(getTemplateEntryListAdapter());
	}
    
    protected void handleFail() {
    }
    
    protected void createNewItem(String exp) {
		// create a new item here.
		startActivity(new Intent(this, CustomEntryEdit.class).putExtra("exp", exp));
		finish();
    }
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}    
	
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
							AbstractTemplateEntrySearchResults.this.finish();
						}
					}).create();
			break;
			
		// Option 0 toggles the check and option 1 opens details, so which != 0 selects the details
		// path.
		case DIALOG_SELECT_OR_DETAILS:
            dialog = new AlertDialog.Builder(AbstractTemplateEntrySearchResults.this)
            	.setTitle(getStringResource(R.string.shared_action))
            	.setItems(new String [] {
            			getStringResource(R.string.shared_check_uncheck),
            			getStringResource(R.string.shared_view_details)
            		}, new DialogInterface.OnClickListener() {

        				public void onClick(DialogInterface dialog, int which) {
        					itemClickedResult(which != 0);
        				}
        			})
                .create();
            break;
		}
		return dialog;
	}

    /**
     * Set by the adapter on an entry tap, saved with the instance state, and read when a dialog
     * option is chosen.
     */
    protected int entryClickedIndex;
    private void itemClickedResult(boolean show) {
    	if (show) {
    		if (currentEntries != null)
    			showRecipe(currentEntries[entryClickedIndex]);
    	}
    	else {
    		setChecked(entryClickedIndex, !isChecked(entryClickedIndex));
    		// Redrawing the list re-inflates the rows, so each checkbox picks up the new state
    		// from isChecked.
    		getListView().invalidateViews();
    	}
    }
}
