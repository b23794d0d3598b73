/*
 * An activity where the user picks a brand type from a list and then types a brand name, helped by
 * autocomplete suggestions that load on a background thread. The chosen type and name are returned
 * to the caller as a bundle under "MANUFACTURER". changeScreen switches between the type list and
 * the input panel. onSaveInstanceState and loadFromSaved carry the screen and the manufacturer
 * across recreation. doTagListLoading posts its result to finishLoadingHandler, which drops any
 * result older than the latest request. Picking the "own" entry skips the input screen and saves
 * at once.
 */
package com.selrobex.android;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.selrobex.android.bundle.ManufacturerBundle;
import com.selrobex.android.data.QuickPickItemCollection;
import com.selrobex.android.data.recipe.AbstractRecipe.RecipeManufacturerType;
import com.selrobex.android.ui.BaseListAdapter;
import com.selrobex.android.ui.BaseListItemAdapter;
import com.selrobex.android.ui.ClickAdapter;
import com.selrobex.android.ui.HeadingListItemAdapter;
import com.selrobex.android.ui.TextListItemAdapter;
import com.selrobex.android.util.AnalyticsUtils;

import java.util.ArrayList;
import java.util.List;

public class CustomEntryBrandEdit extends CounterListActivity {

private static final String LOG_TAG = "CustromEntryBrandEdit";
	
	private static final String URL_PATH = "add_food_brand_edit";
	
	private static enum ScreenType {
		List,
		Input;
		
		/**
		 * An ordinal outside 0..1 throws ArrayIndexOutOfBoundsException; loadFromSaved catches it
		 * and the screen stays unchanged.
		 */
		public static ScreenType fromOrdinal(int ordinal) {
			return ScreenType.values()[ordinal];
		}
	}
	
	private ScreenType _screenType = ScreenType.List;
	private ManufacturerBundle _manufacturer = new ManufacturerBundle();
	
	private AutoCompleteTextView _autoCompleteInput;
	private String[] _autoCompleteList;
	/**
	 * Each load increments this counter, and the handler ignores replies from any other
	 * generation. For example, a Restaurant load gets 1 and a later Supermarket load gets 2, so a
	 * late reply with arg1 1 is discarded.
	 */
	private int _loadGeneration;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
    	setContentView(R.layout.custom_entry_adv_brand_edit);
    	setTitles(_screenType);
    	ListView list = getListView();
    	
    	// The adapter and onListItemClick read the same cached array, so list positions and click
    	// targets always match.
    	list.setAdapter(new BaseListAdapter(this){
			protected BaseListItemAdapter[] getListItemAdapters() {
				return CustomEntryBrandEdit.this.getListItemAdapters();
			}});

    	// Load the widgets
    	_autoCompleteInput = (AutoCompleteTextView)findViewById(R.id.custom_entry_adv_brand_input_field);
    	_autoCompleteInput.setHint(getStringResource(R.string.custom_entry_edit_brand_placeholder));
    	Button btnSave =  (Button)findViewById(R.id.custom_entry_adv_brand_save);
    	btnSave.setText(getStringResource(R.string.shared_save));
    	btnSave.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onSave();
			}
    	});
    	
    	// Analytics tracks the page only on a fresh start, not on recreation.
    	if (savedInstanceState != null) {
			loadFromSaved(savedInstanceState);
    	} else {
    		AnalyticsUtils.getInstance(this).trackPageCreate(URL_PATH);
    	}
    }
    
    @Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		getListItemAdapters()[position].clicked();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The enum is stored by ordinal, so reordering ScreenType would restore the wrong screen
		// from older saved state.
		outState.putInt("SCREEN_TYPE", this._screenType.ordinal());
		outState.putParcelable("MANUFACTURER", this._manufacturer.getBundle());
	}
	
	private void loadFromSaved(Bundle savedInstanceState) {
		try {
			// The manufacturer is restored before changeScreen so its type is available when the
			// tag list reloads for the Input screen.
			this._manufacturer.setBundle(savedInstanceState.getBundle("MANUFACTURER"));
			changeScreen(ScreenType.fromOrdinal(savedInstanceState.getInt("SCREEN_TYPE", 0)));
			if (this._screenType == ScreenType.Input) {
				doTagListLoading(this._manufacturer.getType());
			}
		} catch (Exception ex) {
			Log.d(LOG_TAG, "Error loading from saved: " + ex.getMessage());
		}
	}
	
	private void doTagListLoading(final RecipeManufacturerType manType) {
		// The generation is captured here so the worker thread's reply can be matched against the
		// latest load.
		final int generation = ++_loadGeneration;
		new Thread(new Runnable() {
				public void run() {
					// The message carries what 0 for success or 1 for failure, arg1 the
					// generation, arg2 1 when a type was given, and obj the tags, which are null
					// on failure.
					int msg = 0;
					String[] tags = null;
					try {
						if (manType != null) {
							tags = QuickPickItemCollection.getTagsListByManufacturerType(CustomEntryBrandEdit.this, manType);
						}
					} catch (Exception ex) {
						Log.d(LOG_TAG, "" + ex.getMessage());
						msg = 1;
					}
					// The handler was created on the activity's main thread, so the result is
					// applied there rather than on this worker thread.
					finishLoadingHandler.sendMessage(finishLoadingHandler.obtainMessage(msg, generation, manType != null ? 1 : 0, tags));
			}}).start();
	}
	
	private Handler finishLoadingHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 != _loadGeneration) return;
			dismissWaitingProgress();
			if (msg.what == 1) {
				Toast toast = Toast.makeText(CustomEntryBrandEdit.this, getStringResource(R.string.unexpected_error_msg), Toast.LENGTH_LONG);
				toast.show();
				// A failed load closes the activity without setting a result.
				finish();
			} else {
				// When no type was given, the previous suggestion array is kept.
				if (msg.arg2 == 1) _autoCompleteList = (String[]) msg.obj;
				_autoCompleteInput.setAdapter(new ArrayAdapter<String>(CustomEntryBrandEdit.this, R.layout.simple_dropdown_item_1line, _autoCompleteList));
			}
		}
	};
	
	private void onSave() {
		// The "Own" type ignores the typed text and uses a fixed string resource as the name.
		_manufacturer.setName(_manufacturer.getType() != RecipeManufacturerType.Own ? 
        		_autoCompleteInput.getText().toString() : getStringResource(R.string.custom_entry_edit_regional_own_manu));
		Intent intent = new Intent();
		intent.putExtra("MANUFACTURER", this._manufacturer.getBundle());
		// The caller receives result code 1 and the manufacturer bundle.
		setResult(1, intent);
		finish();
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) 
				&& (event.getRepeatCount() == 0)) {
			View mainPanel = findViewById(R.id.custom_entry_adv_brand_types_list);
			// If the type list is hidden, the Input screen is showing: back clears the text,
			// returns to the list and consumes the key. Otherwise it falls through to the default
			// handling.
			if (!mainPanel.isShown()) {
				_autoCompleteInput.setText("");
				changeScreen(ScreenType.List);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private BaseListItemAdapter[] _listItemAdapters;
	
	private BaseListItemAdapter[] getListItemAdapters() {
		// The array is built once and has six rows in order: a heading, Manufacturer, Restaurant,
		// Supermarket, a heading, then Own.
		if (_listItemAdapters == null) {
			List<BaseListItemAdapter> list = new ArrayList<BaseListItemAdapter>(10);
	
	        list.add(new HeadingListItemAdapter(getListView(), getStringResource(R.string.custom_entry_edit_regional_brand_type_picker_brand)));
	        list.add(new TextListItemAdapter(getListView(), getStringResource(R.string.ManuManufacturer), true, new ClickAdapter() {
				public void clicked() {
					showBrandInputView(RecipeManufacturerType.Manufacturer);
				}}));
	        
	        list.add(new TextListItemAdapter(getListView(), getStringResource(R.string.ManuRestaurant), true, new ClickAdapter() {
				public void clicked() {
					showBrandInputView(RecipeManufacturerType.Restaurant);
				}}));
	        
	        list.add(new TextListItemAdapter(getListView(), getStringResource(R.string.ManuSupermarket), true, new ClickAdapter() {
				public void clicked() {
					showBrandInputView(RecipeManufacturerType.Supermarket);
				}}));
	
	        list.add(new HeadingListItemAdapter(getListView(), getStringResource(R.string.custom_entry_edit_regional_brand_type_picker_none)));
	        list.add(new TextListItemAdapter(getListView(), getStringResource(R.string.ManuOwn), new ClickAdapter() {
				public void clicked() {
					_manufacturer.setTypeOrdinal(RecipeManufacturerType.Own.ordinal());
					onSave();
				}}));
			
			this._listItemAdapters = list.toArray(new BaseListItemAdapter[list.size()]);
		}
		return _listItemAdapters;
	}
	
	private void showBrandInputView(final RecipeManufacturerType manType) {
		
		if (manType == null) throw new IllegalArgumentException("Manufacturer type can't be null");
		
		// Loading starts before the type is stored, but both happen before the screen switches.
		doTagListLoading(manType);
		
		this._manufacturer.setTypeOrdinal(manType.ordinal());
		_autoCompleteInput.requestFocus();
		changeScreen(ScreenType.Input);
	}
	
	public void changeScreen(ScreenType type) {
		_screenType = type;
		// Exactly one of the two panels is visible after this call.
		findViewById(R.id.custom_entry_adv_brand_types_list).setVisibility( type == ScreenType.List ?  View.VISIBLE : View.GONE);
		if (type == ScreenType.Input) {
			((View)findViewById(R.id.custom_entry_adv_brand_input)).setVisibility(View.VISIBLE);
			_autoCompleteInput.requestFocus();
			CounterActivitySupport.showVirtualKeyBoard(this, _autoCompleteInput);
		} else {
			((View)findViewById(R.id.custom_entry_adv_brand_input)).setVisibility(View.GONE);
		}
		setTitles(type);
	}
	
	private void setTitles(ScreenType type) {
		// Only the title depends on the screen; the subtitle is always the same.
		setTitle(type == ScreenType.Input ? getStringResource(R.string.custom_entry_edit_regional_brand_name_title) 
				: getStringResource(R.string.custom_entry_edit_regional_brand_type_picker_title));
		setSubTitle(getStringResource(R.string.custom_entry_edit_title));
	}
	
}
