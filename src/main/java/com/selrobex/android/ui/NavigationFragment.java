/*
 * Shows the section items of the activity's selected tab as a single-choice list and starts the
 * target fragment of the item the user picks. The fragment is retained, so values and curPosition
 * survive activity recreation. On each resume it loads values from the selected tab's
 * configuration if none are set yet, reapplies the stored selection and hides the navigation
 * banner. Heading items never start anything: a click on one is ignored, and selecting one moves
 * the check to the row after it. The host activity must be both a BaseMultiPaneActivity and an
 * IBaseActivity, because both casts are made.
 */
package com.selrobex.android.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.selrobex.android.R;
import com.selrobex.android.core.ui.BaseListItemAdapter;
import com.selrobex.android.core.ui.HeadingListItemAdapter;
import com.selrobex.android.core.ui.IBaseActivity;
import com.selrobex.android.util.Logger;

public class NavigationFragment extends ListFragment {
	
	/**
	 * This stays null until setListValues or ensureListData fills it. Once it is non-null,
	 * ensureListData leaves it unchanged.
	 */
	protected BaseListItemAdapter[] values;

	/**
	 * The last requested position, not adjusted for headings. It is reapplied on every resume.
	 */
	protected int curPosition = 0;
	private static final String LOG_TAG="NavigationFragment";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		/*
		 * Inflate the layout for this fragment
		 */
		return inflater.inflate(R.layout.navigation_list, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		ListView list = getListView();
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// A zero (transparent) cache color hint lets the list background show through while
		// scrolling.
		list.setCacheColorHint(0);
	    // If values is still null, no adapter is set here, and ensureListData builds it in
	    // onResume.
	    setupListAdapter();        
	}

	@Override
	public void onResume() {
		super.onResume();

		// Data must exist before the selection is applied, because selectPosition returns early
		// when there is no adapter.
		ensureListData();
		selectPosition(curPosition);
		updateBannerVisibility();
	}

	private void ensureListData() {
		// Populate the list once from the selected tab's configuration.
		if (values == null) {
			BaseMultiPaneActivity activity = ((BaseMultiPaneActivity)getActivity());
			// A tab must be selected: an index of -1 would make the configuration array lookup
			// throw.
			int tabIndex = activity.getSelectedTabIndex();
			values = activity.getTabDescriptor().getTabConfigurations()[tabIndex].getSectionAdapterArray();
			Logger.d(LOG_TAG, "[[[[[[[[ ENSURE NAVIGATION LIST DATA [[[[[[");
			Logger.d(LOG_TAG, "---- getListAdapter = " + getListAdapter());
			Logger.d(LOG_TAG, "---- getListView() = " + getListView());
			Logger.d(LOG_TAG, "---- tabIndex = " + tabIndex);
			Logger.d(LOG_TAG, "---- values = " + values);
			setupListAdapter();
		}
	}

	protected void setupListAdapter(){
		if (values != null) {
			setListAdapter(new SectionListAdapter(getActivity(), R.id.row_text, values));
		}
	}
	
	/**
	 * Replaces the list values and rebuilds the adapter if the view exists.
	 */
	public void setListValues(BaseListItemAdapter[] list) {
		values = list;
		// Rebuilds whenever the view exists. Otherwise the new values are picked up by
		// onActivityCreated or ensureListData.
		if (getActivity() != null && getView() != null) {
			setupListAdapter();
		}
	}
	
	/*
	 * Public method for managing the selection state of the list.
	 */
	public void selectPosition(int position) {
		// The position is stored even when nothing can be checked yet, so the next onResume
		// applies it.
		curPosition = position;
		if(getListAdapter() == null || position == ListView.INVALID_POSITION)
			return;
		// Example: if position 0 is a heading, row 1 is checked instead, while curPosition keeps
		// 0.
		if(isHeaderItem(position))
			++position;
		getListView().setItemChecked(position, true);
		Logger.d(LOG_TAG, "--- Selected position = " + position);
	}
	
	public void startContentFragment(int position){
		if(getListAdapter() == null)
			return;
		selectPosition(position);
		// The item is read at the requested position, not the one selectPosition may have moved
		// past a heading. Its fragment is started with no arguments.
		BaseListItemAdapter action = (BaseListItemAdapter)getListView().getItemAtPosition(position);
		final int fragmentId = action.getTargetFragmentId();
		((IBaseActivity)getActivity()).getHelper().startFragment(fragmentId, null);	
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
        // A heading click leaves both curPosition and the checked row unchanged.
        if (isHeaderItem(position)) {
            return;
        }
		curPosition = position;
		startContentFragment(position);
	}
    
    protected boolean isHeaderItem(int position) {
        return getListAdapter().getItem(position) instanceof HeadingListItemAdapter;
    }

	private void updateBannerVisibility() {
		// The activity layout must contain this banner view, or this throws on every resume.
		getActivity().findViewById(R.id.banner_view_navigation).setVisibility(View.GONE);
	}
	
	public class SectionListAdapter extends ArrayAdapter<BaseListItemAdapter>
	{
		public SectionListAdapter(Context context, int resource, BaseListItemAdapter[] values) 
		{
			super(context, resource, values);
		}
		
		@Override
		public boolean isEnabled(int position) {
			// Each row's enabled state comes from its own item.
			return getItem(position).isEnabled();
		}

		@Override
	    public View getView(int position, View convertView, ViewGroup parent) {
			
			BaseListItemAdapter adapterItem = getItem(position);
			// The checked flag is set from the list's current checked row before the view is
			// built. convertView is ignored, so every call creates a new row view.
			adapterItem.setChecked(position == getListView().getCheckedItemPosition());
			
	        return adapterItem.createView(getContext());
	    }
	}
}
