/*
 * Lets the user choose tags for a custom entry. init builds a checkbox list from tags loaded for
 * the manufacturer and product name in the arguments, checks those named in the TAG_LIST argument,
 * and loads the autocomplete words. On the input panel, a typed label becomes a new checked tag;
 * the adapter cache is dropped so the list is rebuilt. Save gathers the checked labels into
 * TAG_LIST and sends them with code 3 to the ResultReceiver from the arguments. An empty tag list
 * keeps the user on the input panel, both at start and on back.
 */
package com.selrobex.android.ui;

import android.os.Bundle;
import android.os.Parcelable;
import android.os.ResultReceiver;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.selrobex.android.R;
import com.selrobex.android.bundle.ManufacturerBundle;
import com.selrobex.android.core.ui.BaseListAdapter;
import com.selrobex.android.core.ui.BaseListFragment;
import com.selrobex.android.core.ui.BaseListItemAdapter;
import com.selrobex.android.core.ui.CheckboxItem;
import com.selrobex.android.core.ui.CheckboxListItemAdapter;
import com.selrobex.android.core.ui.ClickAdapter;
import com.selrobex.android.core.ui.HeadingListItemAdapter;
import com.selrobex.android.core.ui.TextListItemAdapter;
import com.selrobex.android.data.QuickPickItemCollection;
import com.selrobex.android.data.Tag;
import com.selrobex.android.data.TagCollection;
import com.selrobex.android.util.AnalyticsUtils;
import com.selrobex.android.util.Logger;
import com.selrobex.android.util.UIUtils;

import java.util.ArrayList;

public class CustomEntryTagsEditFragment extends BaseListFragment {
    private static final String LOG_TAG = "CustomEntryTagsEdit";
    private static final String URL_PATH = "customentrytags";
	
	private enum ScreenType {
		List,
		Input;
		
		public static ScreenType fromOrdinal(int ordinal) {
			return ScreenType.values()[ordinal];
		}		
	};
	
	private AutoCompleteTextView _autoCompleteInput;
	private ScreenType _screenType = ScreenType.List;
	private BaseListItemAdapter[] _listItemAdapters;
	private String[] _autoCompleteList;

	/**
	 * Holds all tag state. Checkbox adapters copy their checked state back into this list, and
	 * onSave reads it.
	 */
	private ArrayList<CheckboxItem> _tagList;
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.custom_entry_adv_tags_edit, container, false);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        AnalyticsUtils.getInstance(getActivity()).trackPageCreate(URL_PATH);
	}
	
	/**
	 * Any exception makes this return false; initFailed shows an error toast and goes back.
	 */
	@Override
	public boolean init() {
		try {
			ManufacturerBundle manufacturer = new ManufacturerBundle();
			manufacturer.setBundle(getArguments().getBundle("MANUFACTURER"));

			String productName = getArguments().getString("PRODUCT_NAME");			
			ArrayList<String> selectedTagList = getArguments().getStringArrayList("TAG_LIST");
			// Copied so that removing matched labels below leaves the argument list untouched.
			if (selectedTagList != null) selectedTagList = new ArrayList<String>(selectedTagList);
			Tag[] loadedTags = TagCollection.populate(getActivity(), manufacturer, productName).asArray();
			_tagList = new ArrayList<CheckboxItem>();
			
			if (loadedTags != null) {
				for (Tag tag : loadedTags) {
					// Each matched label is removed so that only unmatched ones remain afterwards.
					// For example, loaded tags [A, B] with selected [B, C] give A unchecked and B
					// checked here, and then C is appended as checked.
					final int selectedTagIndex = selectedTagList != null ? selectedTagList.indexOf(tag.getLabel()) : -1;
					_tagList.add(new CheckboxItem(tag.getLabel(), selectedTagIndex != -1));
					if (selectedTagIndex != -1) {
						selectedTagList.remove(selectedTagIndex);
					}
				}
			}
			
			// The labels left here were not among the loaded tags, so they are appended as checked
			// items.
			if (selectedTagList != null) {
				for (String tag : selectedTagList)
					_tagList.add(new CheckboxItem(tag, true));
			}
			_autoCompleteList = QuickPickItemCollection.getFoodTagList(getActivity());
			return true;
		}
		catch (Exception ex) {
			Log.d(LOG_TAG, "Error in initialize: " + ex.getMessage());
		}
		return false;		
	}
	
	@Override
	public void initFailed() {
		Toast.makeText(getActivity(), getHelper().getStringResource(R.string.unexpected_error_msg), Toast.LENGTH_LONG).show();
		getActivityHelper().goBack();		
	}
	
	@Override
	public void setupViews() {
		super.setupViews();
		
		// Large screens show the finder as a fixed view. Small screens get it as list rows, and
		// both sizes use the adapter for the checkboxes.
		if (UIUtils.isLargeScreen(getActivity())) {
			getHelper().setTextView(R.id.custom_entry_adv_find_tag_label, R.string.custom_entry_edit_regional_tag_picker_more);
			getHelper().setTextView(R.id.custom_entry_adv_select_tag_label, R.string.custom_entry_edit_regional_tag_picker_select);
			getHelper().setTextView(R.id.custom_entry_adv_find_tag_text, R.string.custom_entry_edit_regional_tag_finder_placeholder);
			getHelper().attachOnClickListener(R.id.custom_entry_adv_find_tag, new OnClickListener() {				
				@Override
				public void onClick(View v) {
					doFind();
				}
			});
		}
		
		final BaseListAdapter listAdapter = new BaseListAdapter(getActivity()) {
			@Override
			protected BaseListItemAdapter[] getListItemAdapters() {
				return CustomEntryTagsEditFragment.this.getListItemAdapters();
			}
		};
		getListView().setAdapter(listAdapter);

		_autoCompleteInput = (AutoCompleteTextView)getActivity().findViewById(R.id.custom_entry_adv_tag_input_field);
		_autoCompleteInput.setHint(getHelper().getStringResource(R.string.custom_entry_edit_regional_tag_finder_placeholder));
		_autoCompleteInput.setAdapter(
				new ArrayAdapter<String>(getActivity(), R.layout.simple_dropdown_item_1line, _autoCompleteList));

		Button addTagSaveButton = (Button)getActivity().findViewById(R.id.custom_entry_adv_tag_save);
		addTagSaveButton.setText(getHelper().getStringResource(R.string.shared_save));
		addTagSaveButton.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Adds the typed label as a checked tag, then returns to the list and hides the
				// keyboard.
				addTagToList(_autoCompleteInput.getText().toString());
				changeScreen(ScreenType.List);
				getActivityHelper().hideVirtualKeyboard();
			}
		});
		
		Button saveButton = (Button)getActivity().findViewById(R.id.custom_entry_adv_tags_save_btn);
		saveButton.setText(getHelper().getStringResource(R.string.shared_save));
		saveButton.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				onSave();
			}
		});		
		
		// With no tags there is nothing to pick, so the screen starts on the input panel.
		if (isTagListEmpty() || _screenType == ScreenType.Input)
			changeScreen(ScreenType.Input);
	}
	
	@Override
	protected void setupTitles() {
		getActivityHelper().setTitle(createTitle());
		getActivityHelper().setSubTitle(R.string.custom_entry_edit_title);
	}

	@Override
	protected void setupHeaderBar() {
		getHelper().setHeaderBarValues(R.drawable.header_bar_brands,
									   R.string.custom_entry_edit_title,
									   createTitle());
	}
	
	private String createTitle() {
		return _screenType == ScreenType.Input
			   ? getHelper().getStringResource(R.string.custom_entry_edit_regional_tag_finder_title)
			   : getHelper().getStringResource(R.string.custom_entry_edit_regional_tag_picker_title);
	}

	private void addTagToList(String newTagLabel) {
		// Null or empty labels are ignored. A label already present per CheckboxItem.equals is not
		// added again, and a new one clears the adapter cache so the rebuilt list includes it.
		if (newTagLabel != null && !newTagLabel.equals("")) {
			if (_tagList == null)
				_tagList = new ArrayList<CheckboxItem>();
			
			CheckboxItem newItem = new CheckboxItem(newTagLabel, true); 
			if (!_tagList.contains(newItem)) {
				_tagList.add(newItem);
				_listItemAdapters = null;
				updateListView();
			}
		}		
	}
	
	private void updateListView() {
		((BaseListAdapter)getListView().getAdapter()).notifyDataSetChanged();
	}
	
	private void onSave() {
		// Stays null when nothing is checked, so TAG_LIST is sent as null rather than as an empty
		// list.
		ArrayList<String> result = null;
		for (CheckboxItem tag : _tagList) {
			if (tag.isChecked()) {
				if (result == null)
					result = new ArrayList<String>();
				result.add(tag.getLabel());
			}
		}
		
		Bundle bundle = new Bundle();
		bundle.putStringArrayList("TAG_LIST", result);
		sendResult(3, bundle);
		getActivityHelper().goBack();		
	}
	
	private void sendResult(int resultCode, Bundle bundle) {
		Parcelable statusReceiver = getArguments().getParcelable("result_receiver");
		if (statusReceiver != null)
			((ResultReceiver)statusReceiver).send(resultCode, bundle);
		else
			Logger.d(LOG_TAG, "--- Result receiver is null");		
	}
	
	@Override
	public boolean onBackPressed() {
		View mainPanel = getActivity().findViewById(R.id.custom_entry_adv_tag_list);
		// Returns to the list only when tags exist. With an empty list, back uses the default
		// handling, since the list would show nothing.
		if (!mainPanel.isShown() && !isTagListEmpty()) {
			_autoCompleteInput.setText("");
			changeScreen(ScreenType.List);
			return true;			
		}
		return super.onBackPressed();
	}
	
	private boolean isTagListEmpty() {
		return _tagList == null || _tagList.size() == 0;
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		getListItemAdapters()[position].clicked();		
	}
	
	/**
	 * On small screens the rows are a heading, one checkbox per tag, a second heading and the
	 * finder row. On large screens there is only a checkbox row per tag. Positions in
	 * onListItemClick follow this order.
	 */
	private BaseListItemAdapter[] getListItemAdapters() {
		if (_listItemAdapters == null) {
			ArrayList<BaseListItemAdapter> list = new ArrayList<BaseListItemAdapter>(10);
			
			if (!UIUtils.isLargeScreen(getActivity()))
				list.add(new HeadingListItemAdapter(getListView(), getHelper().getStringResource(R.string.custom_entry_edit_regional_tag_picker_select)));
			
			for (CheckboxItem tag : _tagList) {
				list.add(new CheckboxListItemAdapter(getListView(), tag) {
					@Override
					protected void onStateChanged() {
						super.onStateChanged();
						final CheckboxItem viewItem = (CheckboxItem)getData();
						// Locates the stored item by equals and copies the view's checked state
						// into it, so onSave sees the change.
						final CheckboxItem listItem = _tagList.get(_tagList.indexOf(viewItem));
						listItem.setChecked(viewItem.isChecked());
					};
				});
			}
			
			if (!UIUtils.isLargeScreen(getActivity())) {
				list.add(new HeadingListItemAdapter(getListView(), getHelper().getStringResource(R.string.custom_entry_edit_regional_tag_picker_more)));
				list.add(new TextListItemAdapter(getListView(), getHelper().getStringResource(R.string.custom_entry_edit_regional_tag_finder_placeholder), true,
						 			 			 new ClickAdapter() {
												@Override
												public void clicked() {
													doFind();
												}
											 }));
			}
			_listItemAdapters = list.toArray(new BaseListItemAdapter[list.size()]);
		}
		return _listItemAdapters;
	}
	
	/**
	 * Clears any earlier text before switching, so a new search starts empty.
	 */
	private void doFind() {	
		_autoCompleteInput.setText("");
		_autoCompleteInput.requestFocus();
		changeScreen(ScreenType.Input);		
	}
	
	/**
	 * Shows exactly one of the two panels, focuses the input field and opens the keyboard for
	 * Input, then refreshes the titles.
	 */
	public void changeScreen(ScreenType type) {
		_screenType = type;
		getActivity()
				.findViewById(R.id.custom_entry_adv_tag_list)
				.setVisibility(type == ScreenType.List ? View.VISIBLE : View.GONE);
		if (type == ScreenType.Input) {
			getActivity()
					.findViewById(R.id.custom_entry_adv_tag_input)
					.setVisibility(View.VISIBLE);			
			_autoCompleteInput.requestFocus();
			getActivityHelper().showVirtualKeyboard(_autoCompleteInput);
		} else
			getActivity()
					.findViewById(R.id.custom_entry_adv_tag_input)
					.setVisibility(View.GONE);
		
		setupTitleContainer();
	}
}
