/*
 * Lets the user choose tags for a custom entry from a checkbox list, add new tags by typing, and
 * return the checked labels to the caller. On each resume a background thread builds the checkbox
 * list from intent extras and loads the autocomplete words, then posts to a handler that installs
 * the list adapter on the UI thread. One layout holds two panels, the tag list and a text input,
 * and changeScreen switches between them. Tag labels, their checked states and the visible panel
 * are saved in the instance-state bundle and restored in onCreate, before onResume starts the
 * thread. Save returns the checked labels with RESULT_FIRST_USER.
 */
package com.selrobex.android;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.selrobex.android.bundle.ManufacturerBundle;
import com.selrobex.android.data.QuickPickItemCollection;
import com.selrobex.android.data.Tag;
import com.selrobex.android.data.TagCollection;
import com.selrobex.android.ui.BaseListAdapter;
import com.selrobex.android.ui.BaseListItemAdapter;
import com.selrobex.android.ui.CheckboxItem;
import com.selrobex.android.ui.CheckboxListItemAdapter;
import com.selrobex.android.ui.ClickAdapter;
import com.selrobex.android.ui.HeadingListItemAdapter;
import com.selrobex.android.ui.TextListItemAdapter;
import com.selrobex.android.util.AnalyticsUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class CustomEntryTagsEdit extends CounterListActivity
{
	private static final String LOG_TAG = "CustomEntryTagsEdit";
	private static final String URL_PATH = "customentrytags";
	
	/**
	 * Which panel is showing; it is stored by ordinal across recreation and read back with
	 * ScreenType.fromOrdinal.
	 */
	private ScreenType _screenType = ScreenType.List;
	/**
	 * Cached rows for the list view, built lazily by getListItemAdapters; it is set to null
	 * whenever _tagList changes so the next draw rebuilds the rows.
	 */
	private BaseListItemAdapter[] _listItemAdapters;
	/**
	 * Shared by the worker thread and the UI thread; initialize loads from the intent only while
	 * this is null, so a list restored from saved state wins over the intent extras.
	 */
	private ArrayList<CheckboxItem> _tagList;
	
	private AutoCompleteTextView _autoCompleteInput;
	/**
	 * Filled once on the worker thread and given to the autocomplete field in finishInitializing.
	 */
	private String[] _autoCompleteList;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.custom_entry_adv_tags_edit);
		setTitles(_screenType);
		
		_autoCompleteInput = (AutoCompleteTextView) findViewById(R.id.custom_entry_adv_tag_input_field);
		_autoCompleteInput.setHint(getStringResource(R.string.custom_entry_edit_regional_tag_finder_placeholder));
		
		Button addTagSaveButton = (Button) findViewById(R.id.custom_entry_adv_tag_save);
		addTagSaveButton.setText(getStringResource(R.string.shared_save));
		addTagSaveButton.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
			
				// The typed text becomes a new checked tag; empty input adds nothing but still
				// returns to the list panel.
				addTagToList(_autoCompleteInput.getText().toString());
				changeScreen(ScreenType.List);
				CounterActivitySupport.hideVirtualKeyBoard(CustomEntryTagsEdit.this, _autoCompleteInput);
		 	}
		});   
		
		Button saveButton = (Button) findViewById(R.id.custom_entry_adv_tags_save_btn);
		saveButton.setText(getStringResource(R.string.shared_save));
		saveButton.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				onSave();
		 	}
		});
		
		if (savedInstanceState != null)
		{
			loadFromSaved(savedInstanceState);
		}
		else
		{
			AnalyticsUtils.getInstance(this).trackPageCreate(URL_PATH);
		}
		
	}
	
	private void addTagToList(String newTagLabel)
	{
		if (newTagLabel != null && !newTagLabel.equals(""))
		{
			if (_tagList == null)
			{
				_tagList = new ArrayList<CheckboxItem>();
			}
			CheckboxItem newItem = new CheckboxItem(newTagLabel, true);
			// Duplicate detection depends on CheckboxItem.equals, so an equal existing item is
			// kept as it is and the new checked state is dropped.
			if (!_tagList.contains(newItem))
			{
				_tagList.add(newItem);
				// Dropping the cached rows makes the adapter rebuild them, so the new tag gets its
				// own checkbox row.
				_listItemAdapters = null;
				updateListView();
			}
		}
	}
	
	private void updateListView()
	{
		((BaseListAdapter)getListView().getAdapter()).notifyDataSetChanged();
	}
	
	//saving
	private static final String TAG_LABEL_LIST = "TAG_LABEL_LIST";
	private static final String TAG_STATE_LIST = "TAG_STATE_LIST";
	private static final String SCREEN_TYPE = "SCREEN_TYPE";
	
	@Override
	protected void onSaveInstanceState(Bundle outState) 
	{
		super.onSaveInstanceState(outState);
		try
		{
			if (_tagList != null)
			{
				// Labels and states go into parallel arrays, so index i in both arrays describes
				// the same item.
				String[] tagLabels = new String[_tagList.size()];
				boolean[] tagStates = new boolean[_tagList.size()];
				int i = 0;
				for (Iterator<CheckboxItem> it = _tagList.iterator(); it.hasNext();)
				{
					CheckboxItem item = it.next();
					tagLabels[i] = item.getLabel();
					tagStates[i++] = item.isChecked();
				}
				outState.putStringArray(TAG_LABEL_LIST, tagLabels);
				outState.putBooleanArray(TAG_STATE_LIST, tagStates);
			}
			// The panel is saved even when no list exists yet.
			outState.putInt(SCREEN_TYPE, _screenType.ordinal());
		}
		catch (Exception ex)
		{
			Log.e(LOG_TAG, "Error in onSaveInstanceState: " + ex.getMessage());
		}
		
	}

	private void loadFromSaved(Bundle savedInstanceState)
	{
		try
		{
			String[] tagLabels = savedInstanceState.getStringArray(TAG_LABEL_LIST);
			boolean[] tagStates = savedInstanceState.getBooleanArray(TAG_STATE_LIST);
			// Both arrays must be present; they are read pairwise by index, matching how
			// onSaveInstanceState wrote them.
			if (tagLabels != null && tagStates != null)
			{
				_tagList = new ArrayList<CheckboxItem>(tagLabels.length);
				for (int i = 0; i < tagLabels.length; i++)
					_tagList.add(new CheckboxItem(tagLabels[i], tagStates[i]));
			}
			// A missing key gives ordinal 0, the List panel; a bad ordinal throws, which the catch
			// below logs.
			changeScreen(ScreenType.fromOrdinal(savedInstanceState.getInt(SCREEN_TYPE, 0)));
		}
		catch (Exception ex)
		{
			Log.e(LOG_TAG, "Error in loadFromSaved: " + ex.getMessage());
		}
		
	}
	
	//initialization
	protected void onResume() 
	{
		super.onResume();
		
		// The progress indicator stays up until finishInitializingHandler dismisses it.
		showWaitingProgress(null);
		initialize();
	}
	
	private void initialize()
	{
		new Thread(new Runnable()
		{
			public void run()
			{
				Message msg;
				try
				{
					if (_tagList == null)
					{
						ManufacturerBundle manufacturer = new ManufacturerBundle();
						manufacturer.setBundle(getIntent().getBundleExtra("MANUFACTURER"));
						String productName = getIntent().getStringExtra("PRODUCT_NAME");
						ArrayList<String> selectedTagList = getIntent().getStringArrayListExtra("TAG_LIST");
						// The list is copied because matched labels are removed from it below,
						// which would otherwise change the intent's own list.
						if (selectedTagList != null) selectedTagList = new ArrayList<String>(selectedTagList);
						TagCollection tagCollection = TagCollection.populate(CustomEntryTagsEdit.this, manufacturer, productName);
						Tag[] loadedTags = tagCollection.asArray();
						
						_tagList = new ArrayList<CheckboxItem>();
						int selectedTagIndex;
						if (loadedTags != null)
						{
							for (Tag tag : loadedTags)
							{
								// Example: loaded tags A, B and preselected [B, X]. A is not found
								// and stays unchecked; B is found at 0, is checked and removed,
								// leaving [X]; the loop after this one then appends X as checked.
								selectedTagIndex = (selectedTagList != null) ? selectedTagList.indexOf(tag.getLabel()) : -1;
								_tagList.add(new CheckboxItem(tag.getLabel(), selectedTagIndex != -1));
								if (selectedTagIndex != -1)
									selectedTagList.remove(selectedTagIndex);
							}
						}
						// Preselected labels that match no loaded tag are appended at the end,
						// already checked.
						if (selectedTagList != null)
						{
							for (String tagLabel : selectedTagList)
								_tagList.add(new CheckboxItem(tagLabel, true));
						}
					}
					
					if (_autoCompleteList == null)
					{
						_autoCompleteList = QuickPickItemCollection.getFoodTagList(CustomEntryTagsEdit.this);
					}
					
					// what 0 means success and 1 means failure; the handler branches on this
					// value.
					msg = new Message();
					msg.what = 0;
					finishInitializingHandler.sendMessage(msg);
				}
				catch (Exception ex)
				{
					Log.d(LOG_TAG, "Error in initialize: " + ex.getMessage());

					msg = new Message();
					msg.what = 1;
					finishInitializingHandler.sendMessage(msg);
				}
				
			}
		}).start();
	}

	/**
	 * Created when the activity is constructed on the main thread, so handleMessage runs on the UI
	 * thread and may touch views.
	 */
	private Handler finishInitializingHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			dismissWaitingProgress();
			if (msg.what == 1)
			{
				Toast.makeText(CustomEntryTagsEdit.this, getStringResource(R.string.unexpected_error_msg), Toast.LENGTH_LONG).show();
				finish();
			}
			else
			{
				finishInitializing();
			}
		}
	};
	
	private void finishInitializing()
	{
		// The adapter draws whatever getListItemAdapters returns, so clearing _listItemAdapters
		// and notifying is enough to refresh it.
		getListView().setAdapter(new BaseListAdapter(CustomEntryTagsEdit.this) {
			@Override
			protected BaseListItemAdapter[] getListItemAdapters()
			{
				return CustomEntryTagsEdit.this.getListItemAdapters();
			}
		});
		
		_autoCompleteInput.setAdapter(new ArrayAdapter<String>(this, R.layout.simple_dropdown_item_1line, _autoCompleteList));
			
		// With no tags to show, the screen opens straight on the input panel.
		if (isTagListEmpty())
		{
			changeScreen(ScreenType.Input);
		}
	}
	
	private void onSave()
	{
		// If nothing is checked, result stays null and the TAG_LIST extra is null rather than an
		// empty list.
		ArrayList<String> result = null;
		for (CheckboxItem tag : _tagList)
		{
			if (tag.isChecked())
			{
				if (result == null)
					result = new ArrayList<String>();
				result.add(tag.getLabel());
			}
		}
		Intent intent = new Intent();
		intent.putExtra("TAG_LIST", result);
		setResult(RESULT_FIRST_USER, intent);
		finish();
	}
	
	//Override of super-methods
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) 
        {
        	View mainPanel = findViewById(R.id.custom_entry_adv_tag_list);
        	// Back on the input panel returns to the list instead of closing; if the list is empty
        	// there is nothing to return to, so the default back handling runs.
        	if (!mainPanel.isShown() && !isTagListEmpty())
        	{
        		_autoCompleteInput.setText("");
        		changeScreen(ScreenType.List);
        		return true;
        	}
        }
        return super.onKeyDown(keyCode, event);
    }
	
	private boolean isTagListEmpty()
	{
		return (_tagList == null || _tagList.size() == 0);
	}
	
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		// Positions match the row array: with 3 tags, 0 is a heading, 1 to 3 are tags, 4 is a
		// heading and 5 is the find row.
		getListItemAdapters()[position].clicked();
	}
	
	private BaseListItemAdapter[] getListItemAdapters()
	{
		if (_listItemAdapters == null)
		{
			ArrayList<BaseListItemAdapter> list = new ArrayList<BaseListItemAdapter>(10);
			
			list.add(new HeadingListItemAdapter(getListView(), getStringResource(R.string.custom_entry_edit_regional_tag_picker_select)));
			
			for (CheckboxItem cbi : _tagList)
			{
				list.add(new CheckboxListItemAdapter(getListView(), cbi)
				{
					protected void onStateChanged()
					{
						super.onStateChanged();
						CheckboxItem viewItem = (CheckboxItem) getData();
						// Copies the new state onto the equal entry in _tagList, so onSave and
						// onSaveInstanceState see the change.
						CheckboxItem listItem = (CheckboxItem) _tagList.get(_tagList.indexOf(viewItem));
						listItem.setChecked(viewItem.isChecked());
					}
				});
			}
			
			list.add(new HeadingListItemAdapter(getListView(), getStringResource(R.string.custom_entry_edit_regional_tag_picker_more)));
			
			list.add(new TextListItemAdapter(getListView(), getStringResource(R.string.custom_entry_edit_regional_tag_finder_placeholder), true, new ClickAdapter()
			{
				public void clicked()
				{
					doFind();
				}
			}));

			_listItemAdapters = list.toArray(new BaseListItemAdapter[list.size()]);
		}
		return _listItemAdapters;
	}
	
	private void doFind()
	{
		_autoCompleteInput.setText("");
		_autoCompleteInput.requestFocus();
		changeScreen(ScreenType.Input);
	}
	
	public void changeScreen(ScreenType type)
	{
		_screenType = type;
		// The list panel is visible only on the List screen.
		findViewById(R.id.custom_entry_adv_tag_list).setVisibility((type == ScreenType.List) ? View.VISIBLE : View.GONE);
		if (type == ScreenType.Input)
		{
			findViewById(R.id.custom_entry_adv_tag_input).setVisibility(View.VISIBLE);
			_autoCompleteInput.requestFocus();
			CounterActivitySupport.showVirtualKeyBoard(CustomEntryTagsEdit.this, _autoCompleteInput);
		}
		else
		{
			findViewById(R.id.custom_entry_adv_tag_input).setVisibility(View.GONE);
		}
		setTitles(type);
	}
	
	private void setTitles(ScreenType type)
	{
		setTitle(type == ScreenType.Input ? getStringResource(R.string.custom_entry_edit_regional_tag_finder_title) : getStringResource(R.string.custom_entry_edit_regional_tag_picker_title));
		setSubTitle(getStringResource(R.string.custom_entry_edit_title));
	}
	
	private enum ScreenType
	{
		List,
		Input;
		
		/**
		 * An ordinal outside 0 to 1 throws ArrayIndexOutOfBoundsException.
		 */
		public static ScreenType fromOrdinal(int ordinal)
		{
			return ScreenType.values()[ordinal];
		}
	}
}
