/*
 * Base list fragment for journal template entries, each shown with a check box, plus optional
 * header and footer rows built from TemplateListAdditionalItem. Check marks live in checkedStates,
 * indexed like currentEntries, and are saved as a pipe-joined string such as "true|false", then
 * parsed back in onCreate. The adapter maps list positions to header, entry or footer rows;
 * tapping an entry records its index in entryClickedIndex and opens the recipe details.
 * SelectOrDetailsDialog calls itemClickedResult with that same index to toggle the check or show
 * details. Ticking a box writes straight into checkedStates through setChecked.
 */
package com.selrobex.android.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.selrobex.android.R;
import com.selrobex.android.core.ui.BaseDialogFragment;
import com.selrobex.android.core.ui.BaseListFragment;
import com.selrobex.android.data.RecipeJournalEntryUserStat;
import com.selrobex.android.util.Logger;

public abstract class AbstractTemplateEntrySearchResultsFragment extends BaseListFragment {
	private static final String LOG_TAG = "AbstractTemplateEntrySearchResultsFragment";
	protected static final int MESSAGE_OK = 0;
	protected static final int MESSAGE_FAIL = 1;

	private static final String KEY_CHECKED_RESULTS = "KEY_CHECKED_RESULTS";
	protected boolean success = false;
	/**
	 * Shared by the fragment and the adapter: adapter clicks look entries up here, so it must hold
	 * the array the adapter was built from.
	 */
	protected RecipeJournalEntryUserStat[] currentEntries;
	/**
	 * Null until restored or first set; setChecked allocates it lazily to the entry count.
	 */
	protected boolean[] checkedStates;

	TemplateEntryListAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Not retained, so check marks only come back through the saved string.
		setRetainInstance(false);

		if (savedInstanceState != null) {

			String results = savedInstanceState.getString(KEY_CHECKED_RESULTS);
			if (results != null) {
				// Example: "true|false|true" becomes {true, false, true}; any token other than
				// "true", ignoring case, parses as false.
				String[] checks = results.split("\\|");
				checkedStates = new boolean[checks.length];
				for (int i = 0; i < checks.length; i++)
					checkedStates[i] = Boolean
							.parseBoolean(checks[i]);
			}

		} else {

			checkedStates = null;
		}

	}

	/**
	 * Inverse of the split in onCreate: {true, false} gives "true|false".
	 */
	private String join(boolean[] flags) {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < flags.length; i++) {
			if (i > 0)
				buffer.append('|');
			buffer.append(String.valueOf(flags[i]));
		}
		return buffer.toString();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (checkedStates != null)
			outState.putString(KEY_CHECKED_RESULTS, join(checkedStates));
	}

	protected boolean isChecked(int position) {

		// Positions past the array, or no array at all, read as unchecked.
		return checkedStates != null && checkedStates.length > position ? checkedStates[position] : false;
	}

	protected void setChecked(int position, boolean val) {
		// With no entries there is nothing to size the array by, so the call is ignored;
		// out-of-range positions are ignored too.
		if (checkedStates == null) {
			if (currentEntries == null)
				return;
			checkedStates = new boolean[(int) currentEntries.length];
		}
		if (checkedStates.length > position)
			checkedStates[position] = val;
	}

	protected boolean hasCheckedItems() {

		if (checkedStates != null) {
			for (int i = 0; i < checkedStates.length; i++) {
				// Returns true as soon as any entry is checked.
				if (checkedStates[i])
					return true;
			}

		}

		return false;
	}

	protected void unCheckAll() {
		if (currentEntries != null) {

			getListAdapter();
			for (int i = 0; i < currentEntries.length; i++) {
				setChecked(i, false);
			}
			// Redraws the rows so the check boxes show the cleared states.
			getListView().invalidateViews();
		}
	}

	@Override
	public void setupViews() {
		super.setupViews();
		// The adapter is installed only when there are entries, so after an empty result the
		// adapter field stays unset.
		if (currentEntries != null && currentEntries.length > 0)
			loadAdapter();
	}

	protected boolean flagEmptyAsFailure() {
		return true;
	}

	protected final TemplateEntryListAdapter getTemplateEntryListAdapter() {
		adapter = createTemplateEntryListAdapter();
		return adapter;
	}

	protected TemplateEntryListAdapter createTemplateEntryListAdapter() {

		return new TemplateEntryListAdapter(getActivity(), currentEntries);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		adapter.clicked(position);
	}

	protected void showRecipe(RecipeJournalEntryUserStat entry) {
		Bundle args = new Bundle();
		// The details fragment receives the entry's recipe id, portion id, portion amount and
		// title.
		args.putLong("id", entry.getRecipeID());
		args.putLong("portionid", entry.getRecipePortionID());
		args.putDouble("portionamount", entry.getPortionAmount());
		args.putString("title", entry.getRecipeTitle());

		getActivityHelper().startFragment(R.id.fragment_food_details, args);

	}

	protected void loadAdapter() {
		Logger.d(LOG_TAG, "--- loadAdapter");
		getListView().setAdapter(getTemplateEntryListAdapter());
	}

	private static final int DIALOG_SELECT_OR_DETAILS = 5;

	/**
	 * Acts on entryClickedIndex, which the adapter's clicked method must have set: true shows that
	 * entry's recipe, false flips its check and redraws the rows.
	 */
	final void itemClickedResult(boolean show) {
		if (show)
			showRecipe(currentEntries[entryClickedIndex]);
		else {
			setChecked(entryClickedIndex, !isChecked(entryClickedIndex));
			getListView().invalidateViews();
		}
	}

	/**
	 * Only DIALOG_SELECT_OR_DETAILS is supported, and any other id throws
	 * IllegalArgumentException. The dialog is given this fragment's id and tag and is shown under
	 * the tag "dialog5".
	 */
	protected void showDialog(int id) {
		switch (id) {
		case DIALOG_SELECT_OR_DETAILS:
            BaseDialogFragment dialog = new SelectOrDetailsDialog();
            Logger.d(LOG_TAG, "^^^^^^^^^^^^^^^ tag = " + getFragmentTag()
                    + " id = " + getId());
            dialog.setParentFragmentId(getId());
            dialog.setParentFragmentTag(getTag());
            dialog.show(getActivity().getSupportFragmentManager(), "dialog"
                    + id);
            break;
		default:
			throw new IllegalArgumentException("Dialog id is not supported");
		}
	}
	
	public static class SelectOrDetailsDialog extends BaseDialogFragment {

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// The parent must be an AbstractTemplateEntrySearchResultsFragment or the cast fails;
			// the title and both item labels come from its helper.
			final AbstractTemplateEntrySearchResultsFragment fragment = (AbstractTemplateEntrySearchResultsFragment) getParentFragment();

			return new AlertDialog.Builder(getActivity())
					.setTitle(fragment.getHelper().getStringResource(R.string.shared_action))
					.setItems(new String[] {fragment.getHelper().getStringResource(R.string.shared_check_uncheck), fragment.getHelper().getStringResource(R.string.shared_view_details)}	, 
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// First item toggles the check, second shows details
									fragment.itemClickedResult(which != 0);
								}
								})
					.create();
		}
	} 
	
	public interface TemplateListAdditionalItem {
		public View getView();

		public void click();

		public boolean isEnabled();

	}

	/**
	 * Index into currentEntries, not a list position: the adapter's clicked method has already
	 * subtracted the header rows.
	 */
	protected int entryClickedIndex;

	public class TemplateEntryListAdapter extends BaseAdapter {

		public TemplateEntryListAdapter(Context context, RecipeJournalEntryUserStat[] summaries) {
			mContext = context;
			mSummaries = summaries;
		}

		/**
		 * The number of items in the list is the number of entries plus the
		 * header and footer items.
		 * 
		 * @see android.widget.ListAdapter#getCount()
		 */
		@Override
		public int getCount() {

			// With no entries the count is zero even if headers or footers are set. Example: 2
			// headers, 5 entries and 1 footer give 8 rows.
			return mSummaries == null ? 0
					: mSummaries.length
							+ (headerItems == null ? 0 : headerItems.length)
							+ (footerItems == null ? 0 : footerItems.length);
		}

		/**
		 * Use the array index as the item.
		 * 
		 * @see android.widget.ListAdapter#getItem(int)
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		/**
		 * Use the array index as a unique id.
		 * 
		 * @see android.widget.ListAdapter#getItemId(int)
		 */
		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Make a view to hold each row.
		 * 
		 * @see android.widget.ListAdapter#getView(int, android.view.View,
		 *      android.view.ViewGroup)
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Positions run headers first, then entries, then footers. Example with 2 headers and
			// 5 entries: position 6 maps to entry 4 and position 7 to footer 0.
			int trueIndex = position;
			if (headerItems != null) {
				if (trueIndex < headerItems.length)
					return headerItems[trueIndex].getView();
				trueIndex -= headerItems.length;
			}

			// convertView is not reused; each entry row is inflated anew.
			return trueIndex < mSummaries.length ? createItemView(mContext,
					trueIndex) : footerItems[(trueIndex - (mSummaries.length))]
					.getView();

		}

		private View createItemView(Context mContext, int index) {

			final RecipeJournalEntryUserStat entry = mSummaries[index];

			View v = View.inflate(mContext, R.layout.template_entry_item_row, null);

			TextView t1 = (TextView) v.findViewById(R.id.template_entry_item_row_title);

			t1.setText(entry.getFullRecipeName());

			TextView t2 = (TextView) v.findViewById(R.id.template_entry_item_row_details);
			t2.setText(entry.getPortionDescription());

			final int idx = index;
			CheckBox cb = (CheckBox) v.findViewById(R.id.template_entry_item_checked);
			// The initial state is set before the listener is attached, so drawing the row does
			// not write back into checkedStates.
			cb.setChecked(isChecked(index));
			cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean val) {

					setChecked(idx, val);

				}
			});

			return v;

		}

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
				// Opens the details directly, but still stores the index so itemClickedResult can
				// act on this entry later. The lookup uses currentEntries, which lines up with
				// mSummaries when the adapter was built by createTemplateEntryListAdapter.
				entryClickedIndex = trueIndex;
				showRecipe(currentEntries[entryClickedIndex]);

			} else
				footerItems[(trueIndex - (mSummaries.length))].click();
		}

		@Override
		public boolean areAllItemsEnabled() {

			// Returning false makes the ListView ask isEnabled for each position, letting header
			// and footer rows opt out.
			return false;
		}

		@Override
		public boolean isEnabled(int position) {

			int trueIndex = position;
			if (headerItems != null) {
				if (trueIndex < headerItems.length)
					return headerItems[trueIndex].isEnabled();
				trueIndex -= headerItems.length;
			}

			// Entry rows are always enabled; header and footer rows decide for themselves.
			return trueIndex < mSummaries.length ? true
					: footerItems[(trueIndex - (mSummaries.length))]
							.isEnabled();

		}

		/**
		 * Remember our context so we can use it when constructing views.
		 */
		private Context mContext;

		private RecipeJournalEntryUserStat[] mSummaries;
		private TemplateListAdditionalItem[] headerItems;
		private TemplateListAdditionalItem[] footerItems;

		/**
		 * Replaces, rather than appends to, any earlier header array, the same as setHeaderItems;
		 * header rows take the first positions.
		 */
		public void addHeaderItems(TemplateListAdditionalItem[] headerItems) {
			this.headerItems = headerItems;
		}

		public void addFooterItems(TemplateListAdditionalItem[] footerItems) {
			this.footerItems = footerItems;
		}

		public TemplateListAdditionalItem[] getHeaderItems() {
			return headerItems;
		}

		public void setHeaderItems(TemplateListAdditionalItem[] headerItems) {
			this.headerItems = headerItems;
		}

	}
}
