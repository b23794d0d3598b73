/*
 * Collects a brand, a product name, nutrition facts and tags for a new food entry, then saves them
 * on a background thread. On large screens, labelled rows in the layout show each value; otherwise
 * a list view built from heading and row adapters does. Brand, nutrition and tag editing happen in
 * other fragments that receive a shared ResultReceiver, and its result codes 1, 2 and 3 write
 * nutrition, manufacturer and tag state back before the text is refreshed. The product name is
 * typed into a second panel of the same layout, which changeScreen shows or hides. Saving checks
 * the four values, turns them into name/value pairs, calls Recipe.create off the main thread, and
 * finishSavingHandler then opens the food details or shows an error.
 */
package com.selrobex.android.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selrobex.android.CounterActivitySupport;
import com.selrobex.android.LaunchMapSupport;
import com.selrobex.android.R;
import com.selrobex.android.bundle.ManufacturerBundle;
import com.selrobex.android.bundle.NutritionFactsBundle;
import com.selrobex.android.core.ui.BaseDialogFragment;
import com.selrobex.android.core.ui.BaseListAdapter;
import com.selrobex.android.core.ui.BaseListFragment;
import com.selrobex.android.core.ui.BaseListItemAdapter;
import com.selrobex.android.core.ui.ClickAdapter;
import com.selrobex.android.core.ui.HeadingListItemAdapter;
import com.selrobex.android.data.NutritionFact;
import com.selrobex.android.data.QuickPickItem;
import com.selrobex.android.data.QuickPickItemCollection;
import com.selrobex.android.data.Tag;
import com.selrobex.android.data.recipe.Recipe;
import com.selrobex.android.lang.MarketCollection;
import com.selrobex.android.util.AnalyticsUtils;
import com.selrobex.android.util.Logger;
import com.selrobex.android.util.UIUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The draft entry lives in four fields (_manufacturer, _productName, _nutritionsInfo, _tagList),
 * which validation, display and parameter building all read; they are written by initData, the
 * result receiver, the product name panel, onBackPressed and setServingType.
 */
@SuppressWarnings("deprecation")
public class CustomEntryEditAdvancedFragment extends BaseListFragment {

	private static final String LOG_TAG = "CustomEntryEditAdvancedFragment";
	/**
	 * Selects which panel is visible: Main shows the main panel, ProductInput shows the product
	 * name input. fromOrdinal indexes values() directly, so an ordinal outside 0..1 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static enum ScreenType {
		Main,
		ProductInput;
		
		public static ScreenType fromOrdinal(int ordinal) {
			return ScreenType.values()[ordinal];
		}
	}
	/**
	 * The only dialog id showDialog accepts; it opens the serving type chooser.
	 */
	private static final int HOME_ID = 2;

	/**
	 * Item id of the save entry added to the options menu.
	 */
	private static final int SAVE_ID = 1;

	/**
	 * Page name reported to analytics when the fragment is created.
	 */
	private static final String URL_PATH = "add_food_advanced";

	/**
	 * Read by createTitle and createSubTitle, and re-applied by initGUI when it is not Main.
	 */
	private ScreenType _screenType = ScreenType.Main;
	private ArrayList<String> _tagList;
	private String _productName;

	/**
	 * Starts as an empty bundle, so getServingType and createDataString can run before any
	 * nutrition result has arrived.
	 */
	private NutritionFactsBundle _nutritionsInfo = new NutritionFactsBundle();

	private ManufacturerBundle _manufacturer = new ManufacturerBundle();

    /**
     * Looked up in initGUI; disableUserInput and enableUserInput change its text and enabled state
     * while a save is running.
     */
    private Button saveButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AnalyticsUtils.getInstance(getActivity()).trackPageCreate(URL_PATH);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.custom_entry_advanced, container, false);
	}

	@Override
	public boolean init() {
		// Loads the market collection only if it has not been created yet; any exception makes
		// init return false instead of propagating.
		try {
			// Initialize market
			if (!MarketCollection.wasInstantiated())
				MarketCollection.getMarkets(getActivity());
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	
	@Override
	public void initFailed() {
		CounterActivitySupport.handleInitializeError(getActivity(), getHelper().getStringResource(R.string.unexpected_error_msg));
	}
	
	@Override
	public void setupViews() {
		// initGUI runs first so listeners, the save button and any restored screen exist before
		// initData ends in refreshViews.
		super.setupViews();
		initGUI();
		initData();
	}

	@Override
	protected void setupTitles() {
		// On the main screen createSubTitle is null, so the edit title is set only as the
		// subtitle; on the product screen the product name title becomes the title and the edit
		// title becomes the subtitle.
		if (createSubTitle() == null) {
			getActivityHelper().setSubTitle(createTitle());
		} else {
			getActivityHelper().setTitle(createTitle());
			getActivityHelper().setSubTitle(createSubTitle());
		}
	}

	@Override
	protected void setupHeaderBar() {
		getHelper().setHeaderBarValues(
				R.drawable.header_bar_brands,
				R.string.root_food_diary, createTitle());
	}

	private String createTitle() {
		return _screenType == ScreenType.ProductInput ? getHelper()
				.getStringResource(R.string.custom_entry_edit_regional_product_name_title) : getHelper()
				.getStringResource(R.string.custom_entry_edit_title);
	}

	private String createSubTitle() {
		return _screenType == ScreenType.ProductInput ? getHelper()
				.getStringResource(R.string.custom_entry_edit_title) : null;
	}

	/**
	 * Pre-fills the brand from the arguments "exp" (name) and "type" (ordinal, -1 when absent),
	 * but only when no brand name is set yet. For example, "exp" = "X" with no "type", where a
	 * quick pick manufacturer item has the translated name "X" and a type with ordinal 2, gives
	 * ManufacturerBundle("X", 2). If no ordinal can be found, the brand stays unset.
	 */
	private void initData() {
		String manName = getArguments().getString("exp");
		int manTypeOrdinal = getArguments().getInt("type", -1);
		if (manName != null && (_manufacturer == null || _manufacturer.isNameEmpty())) {
			String[] tags = QuickPickItemCollection.getTagsList(getActivity());
			// A null tag list skips the check; otherwise a non-negative binarySearch index counts
			// as a match.
			if (tags == null || Arrays.binarySearch(tags, manName) > -1) {
				if (manTypeOrdinal == -1) {
					QuickPickItem[] itemList = QuickPickItem.getItems(getActivity());
					for (QuickPickItem item : itemList) {
						// Takes the first manufacturer item whose translated name equals manName
						// exactly; null entries are skipped.
						if (item!= null && item.isManufacturer() && item.getTranslatedName(getActivity()).equals(manName)) {
							manTypeOrdinal = item.getManufacturerType().ordinal();
							break;	
						}
					}
				}
				if (manTypeOrdinal != -1) {
					_manufacturer = new ManufacturerBundle(
							manName, 
							manTypeOrdinal);
				}
			}
		}

		refreshViews();
	}

	private void initGUI() {
		// Large screens use fixed labelled views with their own click listeners; other screens
		// fill the list view with adapters that open the same editors.
		if (UIUtils.isLargeScreen(getActivity())) {
			getHelper().setTextView(
					R.id.custom_entry_adv_brand_label, 
					R.string.shared_brand);
			
			getHelper().setTextView(
					R.id.custom_entry_adv_product_label, 
					R.string.custom_entry_edit_product_label);
			
			getHelper()
					.setTextView(
							R.id.custom_entry_adv_nutrients_label, 
							R.string.custom_entry_edit_regional_add_edit_serving);
			
			getHelper()
					.setTextView(
							R.id.custom_entry_adv_tags_label, 
							R.string.custom_entry_edit_regional_add_edit_tag);

			getHelper().attachOnClickListener(R.id.custom_entry_adv_brand,
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							startFragmentForResult(
									R.id.fragment_custom_entry_brand_edit,
									null);
						}
					});

			getHelper().attachOnClickListener(R.id.custom_entry_adv_product,
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							startProductInputScreen();
						}
					});

			getHelper().attachOnClickListener(
					R.id.custom_entry_adv_nutrients,
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							startNutritionInputFragment();
						}
					});

			getHelper().attachOnClickListener(R.id.custom_entry_adv_tags,
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							startTagsInputFragment();
						}
					});
		} else {
			// The adapter gets the same cached array that onListItemClick indexes, so list
			// positions and click targets stay aligned.
			getListView().setAdapter(new BaseListAdapter(getActivity()) {
				@Override
				protected BaseListItemAdapter[] getListItemAdapters() {
					return getMainListItemAdapters();
				}
			});
		}

		// Looked up through the activity, so the fragment's layout must already be attached to the
		// activity's view hierarchy.
		saveButton = (Button) getActivity().findViewById(R.id.custom_entry_adv_save_btn);
        saveButton.setText(getHelper().getStringResource(R.string.shared_save));
        saveButton.setOnClickListener(new OnClickListener() {
            @Override
			public void onClick(View v) {
                onSave();
			}
        });
        
        final EditText productNameInput = (EditText) getActivity().findViewById(R.id.custom_entry_adv_product_name_input);
        Button productSaveBtn = (Button) getActivity().findViewById(R.id.custom_entry_adv_product_name_save);
        productSaveBtn.setText(getHelper().getStringResource(R.string.shared_save));
        // Stores the typed text as the product name (an empty field gives "", which validation
        // rejects), returns to the main panel, hides the keyboard and redraws the values.
        productSaveBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				_productName = productNameInput.getText().toString();
				changeScreen(ScreenType.Main);
				getActivityHelper().hideVirtualKeyboard();
				refreshViews();
			}
		});
        
        // Restores the product input panel when _screenType was left at ProductInput before the
        // views were set up again.
        if (_screenType != ScreenType.Main) {
        	changeScreen(_screenType);
        }
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The item gets SAVE_ID, which onOptionsItemSelected checks.
		menu.add(Menu.NONE, SAVE_ID, Menu.NONE,
				getHelper().getStringResource(R.string.shared_save)).setIcon(
				getResources().getDrawable(
						android.R.drawable.ic_menu_save));
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case SAVE_ID:
			// A disabled save button means a save is already running, so the menu action is
			// ignored then; if the button was never found, saving still goes ahead.
			if (saveButton == null || saveButton.isEnabled())
				onSave();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Validates fields.
	 * 
	 * @return null if all fields are valid; message string otherwise
	 */
	public String getValidationResultMsg() {
		// Checks brand, product name, calories and tags in that order and returns only the first
		// failing message.
		if (_manufacturer == null || _manufacturer.isNameEmpty())
			return getHelper().getStringResource(R.string.custom_entry_regional_empty_brand);

		if (_productName==null || _productName.equals(""))
			return getHelper()
					.getStringResource(R.string.custom_entry_regional_product_required);

		if (_nutritionsInfo==null || _nutritionsInfo.isCaloriesEmpty())
			return getHelper().getStringResource(R.string.custom_entry_regional_nutrition_required);

		if (_tagList==null || _tagList.size()==0)
			return getHelper()
					.getStringResource(R.string.custom_entry_regional_tag_required);

		return null;
	}
	
	/**
	 * Runs the save result on the thread that created the fragment. what 0 means success, and the
	 * result has the form "SUCCESS:<id>"; for example "SUCCESS:42" opens the food details for id
	 * 42, replacing the top fragment and titled with the product name. Any other code shows the
	 * result with an error message and re-enables input. canUpdateUI gates all of this.
	 */
	private Handler finishSavingHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
            if (canUpdateUI()) {
    			String result = msg.getData().getString("RESULT");
    			if (msg.what == 0) {
    				Bundle args = new Bundle();
    				args.putLong("id",
    						Long.parseLong(result.substring("SUCCESS:".length())));
    				args.putBoolean("replace_top", true);
    				args.putString("title", _productName);
    				getActivityHelper().startFragment(
    						R.id.fragment_food_details, args);
    			} else {
    				Toast.makeText(
    						getActivity(),
    						result + "\n"
    								+ getHelper().getStringResource(R.string.error_saving_msg),
    						Toast.LENGTH_LONG).show();
    				enableUserInput();
    			}
            }
		}
	};

	/**
	 * Input is disabled before the thread starts and is re-enabled only on failure; on success the
	 * details screen replaces this one.
	 */
	private void onSave() {
		String validationMsg = getValidationResultMsg();
		if (validationMsg == null) {
			disableUserInput();
			// Recipe.create and getParameters run on a new thread; the outcome comes back to the
			// UI only through finishSavingHandler.
			new Thread(new Runnable() {
				int resultCode = 0;
				
				@Override
				public void run() {
					String result = null;
					
					try {
						result=Recipe.create(getActivity(), getParameters());
					}
					catch(Exception ex) {
						Log.e(LOG_TAG, "Error saving food: " + ex.getMessage());
						// On an exception, result stays null and the code becomes 1.
						resultCode = 1;
					}
					finally {
						// A non-null result that does not begin with "SUCCESS:" also counts as a
						// failure, for example any text where indexOf returns -1 or a position
						// above 0.
						if(result != null && result.indexOf("SUCCESS:") != 0) {
							resultCode = 1;
						}
					}
					
					Bundle msgBundle=new Bundle();
					msgBundle.putString("RESULT", result);
					Message msg=new Message();
					msg.what=resultCode;
					msg.setData(msgBundle);
					finishSavingHandler.sendMessage(msg);
				}
			}).start();
		} else {
			Toast.makeText(getActivity(), validationMsg, Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * While the product input panel is showing, Back clears _productName, returns to the main
	 * panel and consumes the event; otherwise the base class handles it.
	 */
	public boolean onBackPressed() {
		final View mainPanel = getActivity().findViewById(R.id.custom_entry_adv_main_panel);
		
		if (!mainPanel.isShown()) {
			_productName = null;
			changeScreen(ScreenType.Main);
			return true;
		} else {
			return super.onBackPressed();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		
		// Hides the soft keyboard that changeScreen may have opened for the product name field.
		getActivityHelper().hideVirtualKeyboard();
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// The position indexes the cached adapter array, which holds heading rows at positions 0,
		// 3 and 5 and the brand, product, nutrition and tag rows at 1, 2, 4 and 6.
		getMainListItemAdapters()[position].clicked();
	}
	
	/**
	 * Only the large screen layout is written here; list rows get their text through getData when
	 * their views are created.
	 */
	private void refreshViews() {
		if (UIUtils.isLargeScreen(getActivity())) {
			getHelper().setTextView(R.id.custom_entry_adv_brand_text, createDataString(AdapterType.Brand));
			getHelper().setTextView(R.id.custom_entry_adv_product_text, createDataString(AdapterType.Product));
			getHelper().setTextView(R.id.custom_entry_adv_nutrients_text, createDataString(AdapterType.Nutrients));
			getHelper().setTextView(R.id.custom_entry_adv_tags_text, createDataString(AdapterType.Tags));
		}
	}
	
	/**
	 * Built once per fragment instance and then reused, so the list adapter and click handling
	 * always see the same seven entries.
	 */
	private BaseListItemAdapter[] _listItemAdapters;
	private BaseListItemAdapter[] getMainListItemAdapters() {
		if (_listItemAdapters == null) {
			ArrayList<BaseListItemAdapter> list = new ArrayList<BaseListItemAdapter>(10);
			list.add(new HeadingListItemAdapter(
					getListView(),
					getHelper().getStringResource(R.string.custom_entry_edit_regional_brand_and_product)));
			list.add(new CommonListItemAdapter(
					getHelper().getStringResource(R.string.shared_brand),
					AdapterType.Brand,
					new ClickAdapter() {
						@Override
						public void clicked() {
							startFragmentForResult(R.id.fragment_custom_entry_brand_edit, null);
						}
					}));
			list.add(new CommonListItemAdapter(
					getHelper().getStringResource(R.string.shared_product),
					AdapterType.Product,
					new ClickAdapter() {
						@Override
						public void clicked() {
							startProductInputScreen();
						}
					}));
			list.add(new HeadingListItemAdapter(
					getListView(),
					getHelper().getStringResource(R.string.custom_entry_edit_regional_add_edit_serving)));
			list.add(new CommonListItemAdapter(
					getHelper().getStringResource(R.string.shared_nutrition_facts),
					AdapterType.Nutrients,
					new ClickAdapter() {
						@Override
						public void clicked() {
							startNutritionInputFragment();
						}
					}));
			list.add(new HeadingListItemAdapter(
					getListView(),
					getHelper().getStringResource(R.string.custom_entry_edit_regional_add_edit_tag)));
			list.add(new CommonListItemAdapter(
					getHelper().getStringResource(R.string.custom_entry_edit_regional_add_edit_tag),
					AdapterType.Tags,
					new ClickAdapter() {
						@Override
						public void clicked() {
							startTagsInputFragment();
						}
					}));
			
			_listItemAdapters = list.toArray(new BaseListItemAdapter[list.size()]);
		}
		
		return _listItemAdapters;
	}
	
	/**
	 * Only HOME_ID is accepted; any other id throws IllegalArgumentException.
	 */
	protected void showDialog(int id) {
		switch(id) {
		case HOME_ID :
			BaseDialogFragment servingTypeDialog = new ServingTypeDialog(); 
			servingTypeDialog.setParentFragmentTag(getTag());
			servingTypeDialog.show(getActivity().getSupportFragmentManager(), "dialog" + id);
			break;
			
		default:
			throw new IllegalArgumentException("Dialog id is not supported");
		}
	}
	
	/**
	 * Offers two serving sizes: index 0 picks per 100 g and index 1 picks per serving. The choice
	 * is stored on the parent fragment, which then opens the nutrition editor. It casts
	 * getParentFragment to this fragment class.
	 */
	public static class ServingTypeDialog extends BaseDialogFragment {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			final CustomEntryEditAdvancedFragment fragment = (CustomEntryEditAdvancedFragment) getParentFragment();
			
			Dialog dialog = new AlertDialog.Builder(getActivity())
					.setTitle(fragment.getHelper().getStringResource(R.string.custom_entry_edit_serving_size_label))
					.setItems(
						new String [] { 
							fragment.getHelper().getStringResource(R.string.custom_entry_edit_serving_size_choice_100),
							fragment.getHelper().getStringResource(R.string.custom_entry_edit_serving_size_choice_serving)
						}, 
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								fragment.setServingType(which == 0 ? NutritionFact.ServingType.per100g : NutritionFact.ServingType.perServing);
								fragment.startNutritionInputFragment();
							}
						}).create();

			return dialog;
		}
	}
	
	/**
	 * Writes straight into _nutritionsInfo; the dialog calls it before startNutritionInputFragment
	 * so that method's serving type check passes.
	 */
	final void setServingType(NutritionFact.ServingType servingType) {
		_nutritionsInfo.setServingType(servingType);
	}
	
	/**
	 * Adds the shared result receiver and "update" = true to the given bundle, or to a new one
	 * when args is null, so each editor started here can send its result back to resultReceiver.
	 */
	private void startFragmentForResult(final int fragmentId, Bundle args) {
		if (args == null)
			args = new Bundle();
		
		args.putParcelable("result_receiver", resultReceiver);
		args.putBoolean("update", true);
		getActivityHelper().startFragment(
				fragmentId,
				args);
	}
	
	/**
	 * Code 1 replaces the nutrition bundle from the "NUTRITIONS" entry, code 2 hands the whole
	 * result bundle to the manufacturer, and code 3 takes the "TAG_LIST" strings. Any other code
	 * changes nothing and skips the refresh. Results that arrive when getActivity is null are
	 * dropped.
	 */
	ResultReceiver resultReceiver = new ResultReceiver(new Handler()) {
		@Override
		protected void onReceiveResult (int resulCode, Bundle resultBundle) {
			Logger.d(LOG_TAG, "--- Result received " + resulCode);
			if (getActivity() != null) {
				boolean doUpdateViews = true;
				
				switch (resulCode) {
				case 1:
					if(_nutritionsInfo == null)
						_nutritionsInfo = new NutritionFactsBundle();
					
					_nutritionsInfo.setBundle(resultBundle.getBundle("NUTRITIONS"));
					break;
				case 2:
					if (_manufacturer == null)
						_manufacturer = new ManufacturerBundle();
					
					_manufacturer.setBundle(resultBundle);
					break;
				case 3:
					_tagList = resultBundle.getStringArrayList("TAG_LIST");
					break;
				default:
					doUpdateViews = false;
				}
				
				if (doUpdateViews) {
					refreshViews();
				}
			}
		}
	};
	
	/**
	 * Without a serving type, the dialog is shown first; its choice sets the type and calls this
	 * method again, which then takes the else branch and opens the editor with the current
	 * nutrition bundle.
	 */
	final void startNutritionInputFragment() {
        if ( _nutritionsInfo.getServingType() == null ) {
        	showDialog(HOME_ID);
        }
        else {
			Bundle nBundle=new Bundle();
			nBundle.putBoolean("update", true);
			if(_nutritionsInfo != null)
				nBundle.putBundle("NUTRITIONS", _nutritionsInfo.getBundle());
			startFragmentForResult(
					R.id.fragment_custom_entry_nutrition_edit,
					nBundle);
        }
	}

	/**
	 * Sends the current tags, if any, together with the manufacturer bundle and product name to
	 * the tag editor.
	 */
	private void startTagsInputFragment() {
		Bundle tBundle = new Bundle();
		
		if (_tagList != null) {
			tBundle.putStringArrayList("TAG_LIST",_tagList);
		}
		tBundle.putBundle("MANUFACTURER", _manufacturer.getBundle());
		tBundle.putString("PRODUCT_NAME", _productName);
		tBundle.putBoolean("update", true);
		startFragmentForResult(
				R.id.fragment_custom_entry_tags_edit,
				tBundle);
	}

	/**
	 * The product name can only be entered after a brand is set; otherwise a message is shown and
	 * the screen stays on the main panel.
	 */
	private void startProductInputScreen() {
		if (_manufacturer == null || _manufacturer.isNameEmpty()) {
			Toast.makeText(
					getActivity(),
					getHelper().getStringResource(R.string.custom_entry_regional_no_brand),
					Toast.LENGTH_LONG).show();
		} else {
			final EditText nameInput = (EditText) getActivity().findViewById(R.id.custom_entry_adv_product_name_input);
			nameInput.requestFocus();
			if (_productName != null) {
				nameInput.setText(_productName);
			}
			changeScreen(ScreenType.ProductInput);
		}
	}
	
	/**
	 * Returns the display text for one row, falling back to a placeholder string when the brand,
	 * product or nutrition text is empty. For tags, Tag.toTagListString receives the placeholder.
	 */
	private String createDataString(AdapterType aType) {
		String result = null;
		
		if (aType == AdapterType.Brand) {
			result = _manufacturer.getName();
			if (TextUtils.isEmpty(result)) {
				result = getHelper().getStringResource(R.string.custom_entry_edit_regional_empty_brand);
			}
		} else if (aType == AdapterType.Product) {
			result = TextUtils.isEmpty(_productName) ? getHelper().getStringResource(R.string.custom_entry_edit_regional_empty_product) : _productName;
		} else if (aType == AdapterType.Tags) {
			// Joins tags with ", " for display; getParameters uses "|" and an empty placeholder
			// for the request.
			result = Tag.toTagListString(_tagList, ", ", getHelper().getStringResource(R.string.custom_entry_edit_regional_enter_tag));
		} else if (aType == AdapterType.Nutrients) {
			result = _nutritionsInfo.getNutritionFactString(getActivity());
			
			if (TextUtils.isEmpty(result)) {
				result = getHelper().getStringResource(R.string.custom_entry_edit_regional_empty_nutrition);
			}
		}
		
		return result;
	}

	/**
	 * Builds the request parameters: the nutrition facts followed by
	 * the regional product data and the last known location.
	 */
	private String[][] getParameters() throws Exception {
		// The array has seven more rows than the nutrition pairs, one for each fixed pair below;
		// for example, 5 nutrition pairs give 12 rows, with the fixed pairs at 5 through 11. Any
		// failure is logged and rethrown as a plain Exception, which the save thread reports as
		// code 1.
		try {
			String[][] nutritionParams = _nutritionsInfo.getParameters();
			String[][] result = new String[nutritionParams.length + 7][2];
			System.arraycopy(nutritionParams, 0, result, 0, nutritionParams.length);
			
			int index = nutritionParams.length;
			result[index++] = new String[] { "action", "saveregional" };
			result[index++] = new String[] { "manufacturerType", String.valueOf(_manufacturer.getTypeOrdinal()) };
			result[index++] = new String[] { "manufacturerName", _manufacturer.getName() };
			result[index++] = new String[] { "productName", _productName };
			result[index++] = new String[] { "tags", Tag.toTagListString(_tagList, "|", "") };
			
			// When no location can be read, latitude and longitude are both sent as "0".
			Location location = null;
			try {
				location = LaunchMapSupport.getLastLocation(getActivity());
			} catch (Exception e) {
				// location is optional
			}
			result[index++] = new String[] { "geoLat", location == null ? "0" : String.valueOf(location.getLatitude()) };
			result[index++] = new String[] { "geoLon", location == null ? "0" : String.valueOf(location.getLongitude()) };
			
			return result;
		} catch (Exception ex) {
			Log.e(LOG_TAG, "Error construction params [][]: " + ex.getMessage());
			throw new Exception("Can't construct params [][]");
		}
	}
	
	/**
	 * Adds an AdapterType to a list row so the row knows which value to display; it is built
	 * against this fragment's list view.
	 */
	private abstract class TypedListItemAdapter extends BaseListItemAdapter {
		protected AdapterType type = null;
		
		public TypedListItemAdapter() {
			super(CustomEntryEditAdvancedFragment.this.getListView());
		}
		
		public AdapterType getType() {
			return type;
		}
		
		protected ListView getListView2() {
			return CustomEntryEditAdvancedFragment.this.getListView();
		}
	}
	
	/**
	 * A list row with a fixed title and a value text taken from createDataString for its type; a
	 * click on the whole row calls clicked().
	 */
	private class CommonListItemAdapter extends TypedListItemAdapter {
		
		private String title;

		public CommonListItemAdapter(String title, AdapterType type, ClickAdapter clickAdapter) {
			this.title = title;
			this.type = type;
			this.clickAdapter = clickAdapter;
		}
		
		@Override
		public Object getData() {
			return CustomEntryEditAdvancedFragment.this.createDataString(type);
		}

		@Override
		public View createView(Context _ctx) {
			View result = View.inflate(_ctx, R.layout.custom_entry_adv_list_item_row, null);
			TextView titleView = (TextView) result.findViewById(R.id.custom_entry_product_info_row_title);
			TextView valueView = (TextView) result.findViewById(R.id.custom_entry_product_info_row_value);
			
			titleView.setText(title);
			valueView.setText((String)getData());
			
			result.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					CommonListItemAdapter.this.clicked();
				}
			});
			
			return result;
		}
	}

	/**
	 * Selects which draft value createDataString renders for a row.
	 */
	private enum AdapterType {
		Brand,
		Product,
		Nutrients,
		Tags;
	}

	/**
	 * Shows the "saving" text and disables the button for as long as the save thread runs.
	 */
	private void disableUserInput() {
		if(saveButton != null) {
			saveButton.setText(getHelper().getStringResource(R.string.shared_saving));
		}
        saveButton.setEnabled(false);
	}
	
	/**
	 * Restores the save text and enables the button after a failed save.
	 */
	private void enableUserInput() {
		if(saveButton != null) {
			saveButton.setText(getHelper().getStringResource(R.string.shared_save));			
	        saveButton.setEnabled(true);
		}
	}
	
	/**
	 * Stores the new screen type and then shows exactly one panel: the main panel for Main, the
	 * product name panel for ProductInput. ProductInput also focuses the name field and opens the
	 * keyboard. setupTitleContainer runs last, after _screenType has been updated.
	 */
	public void changeScreen(ScreenType toType) {
		_screenType = toType;
		
		getActivity().findViewById(R.id.custom_entry_adv_main_panel)
			.setVisibility(_screenType == ScreenType.Main ? View.VISIBLE : View.GONE);

		if (toType == ScreenType.ProductInput) {
			getActivity().findViewById(R.id.custom_entry_adv_product_name).setVisibility(View.VISIBLE);
			final EditText editText  = (EditText) getActivity().findViewById(R.id.custom_entry_adv_product_name_input);
			getHelper().requestFocus(editText);
			getActivityHelper().showVirtualKeyboard(editText);
		} else {
			getActivity().findViewById(R.id.custom_entry_adv_product_name).setVisibility(View.GONE);
		}

		setupTitleContainer();
	}
}
