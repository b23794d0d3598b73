/*
 * Lets the user pick a brand type and, for Manufacturer, Restaurant or Supermarket, type a brand
 * name with autocomplete suggestions that are loaded on a worker thread. The choice is accumulated
 * in _manufacturer: the type is set when a type row is clicked, and the name is set in onSave,
 * which sends the bundle with code 2 to the ResultReceiver from the arguments and then navigates
 * back. Two panels, the type list and the name input, are switched by changeScreen. changeScreen
 * records _screenType, which createTitle reads for the title and header bar. Small screens show
 * the types through a list adapter, while large screens wire fixed views to the same actions.
 */
package com.selrobex.android.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.selrobex.android.core.ui.ClickAdapter;
import com.selrobex.android.core.ui.HeadingListItemAdapter;
import com.selrobex.android.core.ui.TextListItemAdapter;
import com.selrobex.android.data.QuickPickItemCollection;
import com.selrobex.android.data.recipe.AbstractRecipe;
import com.selrobex.android.data.recipe.AbstractRecipe.RecipeManufacturerType;
import com.selrobex.android.util.AnalyticsUtils;
import com.selrobex.android.util.Logger;
import com.selrobex.android.util.UIUtils;

import java.util.ArrayList;

public class CustomEntryBrandEditFragment extends BaseListFragment {
	private static final String LOG_TAG = "CustomEntryBrandEditFragment";
    private static final String URL_PATH = "add_food_brand_edit";
	
	/**
	 * Selects which panel is visible; fromOrdinal throws ArrayIndexOutOfBoundsException for an
	 * ordinal outside 0..1.
	 */
	private enum ScreenType {
		List,
		Input;
		
		public static ScreenType fromOrdinal(int ordinal) {
			return ScreenType.values()[ordinal];
		}		
	};
	
	private AutoCompleteTextView _autoCompleteInput;
	private String[] _autoCompleteList;	
	/**
	 * Incremented once per load request, and the handler drops any message whose arg1 differs from
	 * it. For example, if the user picks Manufacturer (generation 1), goes back and picks
	 * Restaurant (generation 2), a late result from the first load is ignored.
	 */
	private int _loadGeneration;
	
	/**
	 * Survives view recreation, because setupViews reapplies it, so a rebuilt view returns to the
	 * input panel.
	 */
	private ScreenType _screenType = ScreenType.List;
	private ManufacturerBundle _manufacturer = new ManufacturerBundle();
	private BaseListItemAdapter[] _listItemAdapters;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {		
		return inflater.inflate(R.layout.custom_entry_adv_brand_edit, container, false);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        AnalyticsUtils.getInstance(getActivity()).trackPageCreate(URL_PATH);
	}

    @Override
    public boolean cancelInitProcess() {
        return true;
    }

    @Override
	public void setupViews() {
		super.setupViews();

		// Small screens get a ListView backed by the cached adapters. Large screens fill labelled
		// fixed views and attach the matching click actions instead.
		if (!UIUtils.isLargeScreen(getActivity())) {
			final BaseListAdapter listAdapter = new BaseListAdapter(getActivity()) {
				@Override
				protected BaseListItemAdapter[] getListItemAdapters() {
					return CustomEntryBrandEditFragment.this.getListItemAdapters();
				}
			};
			getListView().setAdapter(listAdapter);
		} else {
			getHelper().setTextView(R.id.custom_entry_adv_label1, R.string.custom_entry_edit_regional_brand_type_picker_brand);
			getHelper().setTextView(R.id.custom_entry_adv_label2, R.string.custom_entry_edit_regional_brand_type_picker_none);

			getHelper().setTextValue(R.id.custom_entry_adv_manufacturer, R.string.ManuManufacturer);
			getHelper().setTextValue(R.id.custom_entry_adv_restaurant, R.string.ManuRestaurant);
			getHelper().setTextValue(R.id.custom_entry_adv_supermarket, R.string.ManuSupermarket);
			getHelper().setTextValue(R.id.custom_entry_adv_own, R.string.ManuOwn);
			
			getHelper().attachOnClickListener(R.id.custom_entry_adv_manufacturer, new OnClickListener() {				
				@Override
				public void onClick(View v) {
					CustomEntryBrandEditFragment.this.showBrandInputView(AbstractRecipe.RecipeManufacturerType.Manufacturer);
				}
			});
			getHelper().attachOnClickListener(R.id.custom_entry_adv_restaurant, new OnClickListener() {				
				@Override
				public void onClick(View v) {
					CustomEntryBrandEditFragment.this.showBrandInputView(AbstractRecipe.RecipeManufacturerType.Restaurant);
				}
			});
			getHelper().attachOnClickListener(R.id.custom_entry_adv_supermarket, new OnClickListener() {				
				@Override
				public void onClick(View v) {
					CustomEntryBrandEditFragment.this.showBrandInputView(AbstractRecipe.RecipeManufacturerType.Supermarket);
				}
			});
			// Own needs no brand name, so it skips the input panel and saves at once with a fixed
			// name string.
			getHelper().attachOnClickListener(R.id.custom_entry_adv_own, new OnClickListener() {				
				@Override
				public void onClick(View v) {
					_manufacturer.setTypeOrdinal(AbstractRecipe.RecipeManufacturerType.Own.ordinal());
					onSave();
				}
			});			
		}		

		_autoCompleteInput = (AutoCompleteTextView)getActivity().findViewById(R.id.custom_entry_adv_brand_input_field);
		_autoCompleteInput.setHint(getHelper().getStringResource(R.string.custom_entry_edit_brand_placeholder));

		Button btnSave = (Button)getActivity().findViewById(R.id.custom_entry_adv_brand_save);
		btnSave.setText(getHelper().getStringResource(R.string.shared_save));
		btnSave.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				onSave();
			}
		});
		
		// Only a non-List screen needs changeScreen here, to restore the input panel after the
		// view is rebuilt.
		if (_screenType != ScreenType.List)
			changeScreen(_screenType);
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
	
	/**
	 * Shared by setupTitles and setupHeaderBar, so both titles follow _screenType.
	 */
	private String createTitle() {
		return _screenType == ScreenType.Input
			   ? getHelper().getStringResource(R.string.custom_entry_edit_regional_brand_name_title)
			   : getHelper().getStringResource(R.string.custom_entry_edit_regional_brand_type_picker_title);
	}
	
	/**
	 * The position indexes directly into the adapter array, so click positions count heading rows
	 * too.
	 */
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		getListItemAdapters()[position].clicked();		
	}
	
	/**
	 * The no-argument Handler binds to the looper of the thread that creates the fragment, so UI
	 * work here runs on that thread. what 0 means success and what 1 means failure; arg1 carries
	 * the generation; arg2 is 1 when a type was given and obj holds its tags.
	 */
	private Handler finishLoadingHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {			
			if (!canUpdateUI() || msg.arg1 != _loadGeneration)
				return;
			// A failed load shows an error toast and leaves the screen rather than showing input
			// without suggestions.
			if (msg.what == 1) {
				Toast.makeText(getActivity(), CustomEntryBrandEditFragment.this.getHelper().getStringResource(R.string.unexpected_error_msg), Toast.LENGTH_LONG).show();
				getActivityHelper().goBack();
			} else {		
				// When arg2 is 0, the adapter is rebuilt from the previously stored suggestion
				// list.
				if (msg.arg2 == 1) _autoCompleteList = (String[]) msg.obj;
				_autoCompleteInput.setAdapter(
					new ArrayAdapter<String>(getActivity(), R.layout.simple_dropdown_item_1line, _autoCompleteList));
			}
		}
	};
	
	private void doTagListLoading(final RecipeManufacturerType manType) {
		// Captured before the thread starts, so the message reports the number of this request
		// even if a newer request bumps the field meanwhile.
		final int generation = ++_loadGeneration;
		new Thread(new Runnable() {				
			@Override
			public void run() {
				int msg = 0;
				String[] tags = null;
				try {
					// The list is loaded on the worker thread and stored in handleMessage after
					// the message is delivered.
					if (manType != null)
						tags = QuickPickItemCollection.getTagsListByManufacturerType(getActivity(), manType);
				}
				catch (Exception ex) {
					Log.d(LOG_TAG, "" + ex.getMessage());
					// Any exception from loading becomes what 1, which the handler turns into a
					// toast and goBack.
					msg = 1;
				}
				finishLoadingHandler.sendMessage(finishLoadingHandler.obtainMessage(msg, generation, manType != null ? 1 : 0, tags));
			}
		}).start();
	}
	
	private void onSave() {
		getActivityHelper().hideVirtualKeyboard();
		
		// Uses the typed text for branded types, even when it is empty, and a fixed resource
		// string for Own, so _manufacturer's type must be set before this runs.
		_manufacturer.setName(_manufacturer.getType() != RecipeManufacturerType.Own
							  ? _autoCompleteInput.getText().toString()
							  : getHelper().getStringResource(R.string.custom_entry_edit_regional_own_manu));
		sendResult(2, _manufacturer.getBundle());
		getActivityHelper().goBack();		
	}
	
	private void sendResult(int resultCode, Bundle bundle) {
		// Without a "result_receiver" argument the result is only logged, and the screen still
		// closes.
		Parcelable statusReceiver = getArguments().getParcelable("result_receiver");
		if (statusReceiver != null)
			((ResultReceiver)statusReceiver).send(resultCode, bundle);
		else
			Logger.d(LOG_TAG, "--- Result receiver is null");		
	}
	
	@Override
	public boolean onBackPressed() {
		View mainPanel = getActivity().findViewById(R.id.custom_entry_adv_brand_types_list);
		// When the list panel is hidden the input panel is showing, so back clears the text and
		// returns to the list instead of leaving.
		if (!mainPanel.isShown()) {
			_autoCompleteInput.setText("");
			changeScreen(ScreenType.List);
			return true;			
		}
		return super.onBackPressed();
	}
	
	/**
	 * Built once and cached, holding six rows in list order: the brand heading, three branded
	 * types, the no-brand heading and Own. Both the adapter and onListItemClick read this array,
	 * so their positions match.
	 */
	private BaseListItemAdapter[] getListItemAdapters() {
		if (_listItemAdapters == null) {
			ArrayList<BaseListItemAdapter> list = new ArrayList<BaseListItemAdapter>(10);
			
			list.add(new HeadingListItemAdapter(getListView(), getHelper().getStringResource(R.string.custom_entry_edit_regional_brand_type_picker_brand)));
			list.add(new TextListItemAdapter(getListView(), getHelper().getStringResource(R.string.ManuManufacturer), true,
										 	new ClickAdapter() {
												@Override
												public void clicked() {
													CustomEntryBrandEditFragment.this.showBrandInputView(AbstractRecipe.RecipeManufacturerType.Manufacturer);
												}
											}));
			list.add(new TextListItemAdapter(getListView(), getHelper().getStringResource(R.string.ManuRestaurant), true,
					 			 			 new ClickAdapter() {
												@Override
												public void clicked() {
													CustomEntryBrandEditFragment.this.showBrandInputView(AbstractRecipe.RecipeManufacturerType.Restaurant);
												}
											}));
			list.add(new TextListItemAdapter(getListView(), getHelper().getStringResource(R.string.ManuSupermarket), true,
										 	 new ClickAdapter() {
												@Override
												public void clicked() {
													CustomEntryBrandEditFragment.this.showBrandInputView(AbstractRecipe.RecipeManufacturerType.Supermarket);
												}
											 }));
			list.add(new HeadingListItemAdapter(getListView(), getHelper().getStringResource(R.string.custom_entry_edit_regional_brand_type_picker_none)));
			list.add(new TextListItemAdapter(getListView(), getHelper().getStringResource(R.string.ManuOwn),
										 	 new ClickAdapter() {
												@Override
												public void clicked() {
													_manufacturer.setTypeOrdinal(AbstractRecipe.RecipeManufacturerType.Own.ordinal());
													onSave();
												}
											 }));
			_listItemAdapters = list.toArray(new BaseListItemAdapter[list.size()]);
		}
		return _listItemAdapters;
	}
	
	/**
	 * Starts the suggestion load before switching panels and stores the type now, so onSave later
	 * reads the type chosen here.
	 */
	private void showBrandInputView(RecipeManufacturerType manType) {
		if (manType == null)
			throw new IllegalArgumentException("Manufacturer type can't be null");
		
		doTagListLoading(manType);
		_manufacturer.setTypeOrdinal(manType.ordinal());
		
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
				.findViewById(R.id.custom_entry_adv_brand_types_list)
				.setVisibility(type == ScreenType.List ? View.VISIBLE : View.GONE);
		if (type == ScreenType.Input) {
			getActivity()
					.findViewById(R.id.custom_entry_adv_brand_input)
					.setVisibility(View.VISIBLE);			
			_autoCompleteInput.requestFocus();
			getActivityHelper().showVirtualKeyboard(_autoCompleteInput);
		} else
			getActivity()
					.findViewById(R.id.custom_entry_adv_brand_input)
					.setVisibility(View.GONE);
		
		setupTitleContainer();
	}
}
