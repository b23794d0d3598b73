/*
 * Builds a custom regional food entry from a brand, a product name, nutrition facts and tags, then
 * saves it. The activity fields hold the entry's state. The list rows read those fields to show
 * current values, and they launch editor activities whose results write the fields back. The
 * product name is entered on an inline panel rather than in another activity. On resume the market
 * data is loaded on a background thread first if needed, and only then are the list and buttons
 * built. Saving validates the fields, sends them from a worker thread, and opens the food details
 * for the returned id. Fields and the screen type survive recreation through the saved instance
 * state.
 */
package com.selrobex.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selrobex.android.bundle.ManufacturerBundle;
import com.selrobex.android.bundle.NutritionFactsBundle;
import com.selrobex.android.data.NutritionFact;
import com.selrobex.android.data.QuickPickItem;
import com.selrobex.android.data.QuickPickItemCollection;
import com.selrobex.android.data.Tag;
import com.selrobex.android.data.recipe.Recipe;
import com.selrobex.android.lang.MarketCollection;
import com.selrobex.android.ui.BaseListAdapter;
import com.selrobex.android.ui.BaseListItemAdapter;
import com.selrobex.android.ui.ClickAdapter;
import com.selrobex.android.ui.HeadingListItemAdapter;
import com.selrobex.android.util.AnalyticsUtils;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 
 * Adding custom food entry for country specific categories 
 */
public class CustomEntryEditAdvanced extends CounterListActivity {
	private static final String LOG_TAG = "CustomEntryEditAdvanced";
	/**
	 * Page name passed to analytics when the activity is created fresh and when it restarts.
	 */
	private static final String URL_PATH = "add_food_advanced";
	private Button saveButton;
	/**
	 * Current screen. It is stored in saved state by ordinal and applied through changeScreen on
	 * restore, and setTitles reads it to pick the titles.
	 */
	private ScreenType _screenType = ScreenType.Main;
	/**
	 * Starts non-null. Its serving type stays null until the serving-size dialog sets it, and the
	 * nutrition editor's result replaces its contents.
	 */
	private NutritionFactsBundle _nutritionsInfo = new NutritionFactsBundle();
	/**
	 * Starts with no name. initData may replace it from intent extras, but only while the name is
	 * empty, and the brand editor's result overwrites its contents.
	 */
	private ManufacturerBundle _manufacturer = new ManufacturerBundle();
	private String _productName;
	/**
	 * Null until restored or returned by the tags editor; validation treats null and an empty list
	 * alike.
	 */
	private ArrayList<String> _tagList;
	/**
	 * Cached row adapters. Their order is the list's position order used by onListItemClick: 0
	 * heading, 1 brand, 2 product, 3 heading, 4 nutrition, 5 heading, 6 tags.
	 */
	private BaseListItemAdapter[] _listItemAdapters;

	private static final int SAVE_ID = Menu.FIRST + 0;
	private static final int HOME_ID = Menu.FIRST + 1;
	/**
	 * Created on the UI thread, so the loader thread's message runs here on that thread; what 1
	 * means loading failed, and any other value builds the screen.
	 */
	private Handler finishInitializingHandler = new Handler() {

		public void handleMessage(Message msg) {
			if (msg.what == 1) { // error
				CounterActivitySupport.handleInitializeError(
						CustomEntryEditAdvanced.this,
						getStringResource(R.string.unexpected_error_msg));
			} else {
				dismissWaitingProgress();
				finishInitializing();
			}
		}

	};

	/**
	 * Receives the save outcome on the UI thread; what 0 means success and the bundle's "RESULT"
	 * text has the form "SUCCESS:<id>".
	 */
	private Handler finishSavingHandler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle bd = msg.getData();
			String result = bd.getString("RESULT");
			if (msg.what == 0) {
				Intent i = new Intent(CustomEntryEditAdvanced.this,
						FoodDetails.class);
				// The id follows the prefix: for "SUCCESS:42" the substring from index 8 is "42",
				// giving id 42.
				long id = Long
						.parseLong(result.substring("SUCCESS:".length()));
				i.putExtra("id", id);
				startActivity(i);
				// Finishing removes the form, so Back from the details screen does not return to
				// it.
				finish();
			} else {
				// The returned text, if any, is shown above the generic error, and the save button
				// is enabled again so the user can retry.
				Toast.makeText(
						CustomEntryEditAdvanced.this,
						result + "\n"
								+ getStringResource(R.string.error_saving_msg),
						Toast.LENGTH_LONG).show();
				enableUserInput();
			}

		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features have to be requested before setContentView, or the platform throws.
		this.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.custom_entry_advanced);
		// Restoring here runs after setContentView, so changeScreen can find the panels; page
		// creation is tracked only for a fresh start.
		if (savedInstanceState != null) {
			loadFromSaved(savedInstanceState);
		} else {
			AnalyticsUtils.getInstance(this).trackPageCreate(URL_PATH);
		}
	}

	/**
	 * Resume method
	 */
	protected void onResume() {
		super.onResume();

		// check if Market Collection was instantiated
		if (!MarketCollection.wasInstantiated()) {
			showWaitingProgress(null);
			initialize();
		} else {
			// This runs on every resume, so the list adapter and listeners are set again each
			// time, and a manufacturer passed in the intent is taken only while no brand is set.
			finishInitializing();
		}
	}

	/**
	 * Initialize data
	 */
	private void initialize() {
		// Loading markets off the UI thread keeps the screen responsive. Every outcome, error or
		// not, sends exactly one message to the handler.
		Thread t = new Thread(new Runnable() {
			public void run() {
				int msg = 0;
				try {
					MarketCollection.getMarkets(CustomEntryEditAdvanced.this);
				} catch (Exception ex) {
					Log.d(LOG_TAG, "Error loading markets: " + ex.getMessage());
					msg = 1;
				}
				finishInitializingHandler.sendEmptyMessage(msg);
			}
		});
		t.start();
	}

	/**
	 * Finish initializing method
	 */
	private void finishInitializing() {
		// initData only changes _manufacturer and does not refresh the list itself.
		initGUI();
		initData();
	}

	/**
	 * Init data method
	 */
	// init data passed from previous one
	private void initData() {
		// The "exp" extra carries a brand name and "type" its manufacturer type ordinal; -1 stands
		// for an absent type.
		String manName = getIntent().getStringExtra("exp");
		int manTypeOrdinal = getIntent().getIntExtra("type", -1);
		// Requiring an empty brand keeps a brand chosen or restored earlier from being overwritten
		// on later resumes.
		if (manName != null && (_manufacturer == null || _manufacturer.isNameEmpty())) {
			// check if tag already exists in tags list
			String[] tags = QuickPickItemCollection.getTagsList(CustomEntryEditAdvanced.this);
			// A name is accepted when there is no tag list or when binarySearch finds it (index 0
			// or more); binarySearch only gives a defined result if tags is sorted ascending.
			if (tags == null || Arrays.binarySearch(tags, manName) > -1) {
				
				// find ordinal
				if (manTypeOrdinal == -1) {
					// Without a type ordinal, the first manufacturer quick-pick item whose
					// translated name equals the brand name supplies it.
					QuickPickItem[] itemList = QuickPickItem.getItems(this);
					for (QuickPickItem item : itemList) {
						if (item != null && item.isManufacturer() && item.getTranslatedName(this).equals(manName)) {
							manTypeOrdinal = item.getManufacturerType().ordinal();
							break;
						}
					}
				}
				// If no type could be found, the brand from the intent is dropped and
				// _manufacturer stays as it was.
				if (manTypeOrdinal != -1) {
					_manufacturer = new ManufacturerBundle(manName, manTypeOrdinal);
				}
			}
		}
	}

	/**
	 * Init GUI method
	 */
	private void initGUI() {
		// Using the stored screen type keeps the right titles after a restore into the product
		// panel.
		setTitles(_screenType);
		// The adapter asks for the cached row adapters each time, so updateListView only has to
		// notify it.
		getListView().setAdapter(new BaseListAdapter(this) {

			@Override
			protected BaseListItemAdapter[] getListItemAdapters() {
				return getMainListItemAdapters();
			}

		});

		// save button
		saveButton = (Button) findViewById(R.id.custom_entry_adv_save);
		saveButton.setText(getStringResource(R.string.shared_save));
		saveButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onSave();
			}
		});

		// product name input
		final EditText productNameInput = (EditText) findViewById(R.id.custom_entry_adv_product_name_input);
		final Button productSaveBtn = (Button) findViewById(R.id.custom_entry_adv_product_name_save);
		productSaveBtn.setText(getStringResource(R.string.shared_save));
		// Stores the typed name, which may be empty, returns to the main panel, hides the keyboard
		// and redraws the rows so the product row shows the new value.
		productSaveBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// go back to main panel
				_productName = productNameInput.getText().toString();
				changeScreen(ScreenType.Main);
				CounterActivitySupport.hideVirtualKeyBoard(CustomEntryEditAdvanced.this, productNameInput);
				updateListView();
			}
		});
	}

	/**
	 * Create options menu
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result = super.onCreateOptionsMenu(menu);
		menu.add(0, SAVE_ID, 0, getStringResource(R.string.shared_save)).setIcon(getResources().getDrawable(android.R.drawable.ic_menu_save));
		menu.add(0, HOME_ID, 0, getStringResource(R.string.shared_counter_home)).setIcon(getResources().getDrawable(R.drawable.ic_home));
		return result;
	}

	/**
	 * On options item selected
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case SAVE_ID:
			// The button is disabled while a save runs, so the menu item cannot start a second
			// save thread; a null button covers a menu opened before initGUI.
			if (saveButton == null || saveButton.isEnabled()) {
				onSave();
			}
			break;
		case HOME_ID:
			goHome();
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	/**
	 * On save instance state
	 */
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys must match the ones read in loadFromSaved.
		outState.putParcelable("NUTRITIONS", _nutritionsInfo.getBundle());
		outState.putParcelable("MANUFACTURER", _manufacturer.getBundle());
		outState.putString("PRODUCT_NAME", _productName);
		outState.putStringArrayList("TAG_LIST", _tagList);
		outState.putInt("SCREEN_TYPE", _screenType.ordinal());
	}

	/**
	 * Load from saved
	 * 
	 * @param savedInstanceState
	 */
	private void loadFromSaved(final Bundle savedInstanceState) {
		// The first failure stops the remaining restore steps, and the fields not yet restored
		// keep their defaults.
		try {
			_nutritionsInfo.setBundle(savedInstanceState.getBundle("NUTRITIONS"));
			_manufacturer.setBundle(savedInstanceState.getBundle("MANUFACTURER"));
			_productName = savedInstanceState.getString("PRODUCT_NAME");
			_tagList = savedInstanceState.getStringArrayList("TAG_LIST");
			// A missing key gives 0, which is Main.
			changeScreen(ScreenType.fromOrdinal(savedInstanceState.getInt("SCREEN_TYPE", 0)));
		} catch (Exception ex) {
			Log.d(LOG_TAG, "Error loading from saved: " + ex.getMessage());
		}
	}

	protected void onRestart() {
		super.onRestart();
		AnalyticsUtils.getInstance(this).trackPageRestart(URL_PATH);
	}

	public void goHome() {
		finish();
		super.goHome();
	}

	/**
	 * Get validation result method
	 * 
	 * @return
	 */
	public String getValidationResultMsg() {
		// Checks brand, then product name, then calories, then tags, and returns the first failing
		// message, or null when all pass. For example, a set brand with an empty product name
		// returns the product-required message.
		String msgResult = null;
		if (_manufacturer == null || _manufacturer.isNameEmpty()) {
			msgResult = getStringResource(R.string.custom_entry_regional_empty_brand);
		} else {
			if (_productName == null || _productName.equals("")) {
				msgResult = getStringResource(R.string.custom_entry_regional_product_required);
			} else
				// check nutrition facts
				if (_nutritionsInfo == null || _nutritionsInfo.isCaloriesEmpty()) {
					msgResult = getStringResource(R.string.custom_entry_regional_nutrition_required);
				} else if (_tagList == null || _tagList.size() == 0) {
					msgResult = getStringResource(R.string.custom_entry_regional_tag_required);
				}
		}
		return msgResult;
	}

	/**
	 * A failed validation only shows a toast; no thread is started and input stays enabled.
	 */
	private void onSave() {
		String validationMsg = getValidationResultMsg();
		if (validationMsg == null) {
			setProgressBarIndeterminateVisibility(true);
			disableUserInput();
			Thread t = new Thread(new Runnable() {
				// Kept on the Runnable so the catch and finally blocks can both change it.
				int resultCode = 0; // success

				public void run() {

					String result = null;
					try {
						String[][] parameters = getParameters();
						result = Recipe.create(CustomEntryEditAdvanced.this, parameters);
					} catch (Exception ex) {
						Log.e(LOG_TAG, "Error saving food: " + ex.getMessage());
						resultCode = 1; // error
					} finally {
						// A non-null result that does not start with "SUCCESS:" also counts as
						// failure; for instance "ERROR" gives code 1. A null result keeps the code
						// set before it.
						if (result == null || result.indexOf("SUCCESS:") == 0)
							;
						else
							resultCode = 1; // error
					}
					// The raw result goes to the handler, which either parses the id from it or
					// shows it.
					Bundle msgBundle = new Bundle();
					msgBundle.putString("RESULT", result);

					Message msg = new Message();
					msg.what = resultCode;
					msg.setData(msgBundle);

					finishSavingHandler.sendMessage(msg);
				}
			});
			t.start();
		} else {
			Toast.makeText(CustomEntryEditAdvanced.this, validationMsg, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * On key down handler
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back while the product panel is showing returns to the main panel and consumes the
		// event. It discards _productName, including any name saved earlier; held-key repeats are
		// not handled here.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// check which step we are on
			View mainPanel = findViewById(R.id.custom_entry_adv_main_panel);
			if (!mainPanel.isShown()) {
				_productName = null;
				changeScreen(ScreenType.Main);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * On list click handler
	 */
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The position indexes the cached row array directly, so heading rows also receive this
		// call.
		getMainListItemAdapters()[position].clicked();
	}

	/**
	 * Update list view method
	 */
	private void updateListView() {
		((BaseListAdapter) getListView().getAdapter()).notifyDataSetChanged();
	}

	/**
	 * Get Main list item adapters method
	 * 
	 * @return
	 */
	private BaseListItemAdapter[] getMainListItemAdapters() {
		// Built once per activity instance. The rows read the activity fields each time they draw,
		// so a change needs only a list refresh, not a rebuild.
		if (_listItemAdapters == null) {
			ArrayList<BaseListItemAdapter> list = new ArrayList<BaseListItemAdapter>(
					10);
			list.add(new HeadingListItemAdapter(getListView(),
					getStringResource(R.string.custom_entry_edit_regional_brand_and_product)));
			list.add(new CommonListItemAdapter(
					getStringResource(R.string.shared_brand),
					AdapterType.Brand, new ClickAdapter() {

						public void clicked() {
							// show screen for editing brand
							startBrandInputActivity();
						}

					}));
			list.add(new CommonListItemAdapter(
					getStringResource(R.string.shared_product),
					AdapterType.Product, new ClickAdapter() {

						public void clicked() {
							// show screen for editing product
							startProductInputScreen();
						}

					}));
			list.add(new HeadingListItemAdapter(
					getListView(),
					getStringResource(R.string.custom_entry_edit_regional_add_edit_serving)));
			list.add(new CommonListItemAdapter(
					getStringResource(R.string.shared_nutrition_facts),
					AdapterType.Nutrients, new ClickAdapter() {

						public void clicked() {
							// show screen for editing nutritions data
							if (_nutritionsInfo.getServingType() == null) {
								// The nutrition editor needs a serving type, so dialog 2 asks for
								// one first and then opens the editor.
								showDialog(2);
							} else {
								startNutritionInputActivity();
							}
						}

					}));
			list.add(new HeadingListItemAdapter(
					getListView(),
					getStringResource(R.string.custom_entry_edit_regional_add_edit_tag)));
			list.add(new CommonListItemAdapter(
					getStringResource(R.string.custom_entry_edit_regional_add_edit_tag),
					AdapterType.Tags, new ClickAdapter() {

						public void clicked() {
							// show screen for editing tags
							startTagsInputActivity();
						}

					}));
			_listItemAdapters = list.toArray(new BaseListItemAdapter[list.size()]);
		}
		return _listItemAdapters;
	}

	/**
	 * Handler for dialogs
	 */
	protected Dialog onCreateDialog(int id) {
		// Only dialog 2 exists; any other id throws.
		Dialog dialog;
		switch (id) {
		case 2:
			dialog = new AlertDialog.Builder(CustomEntryEditAdvanced.this)
					.setTitle(
							getStringResource(R.string.custom_entry_edit_serving_size_label))
					.setItems(
							new String[] {
									getStringResource(R.string.custom_entry_edit_serving_size_choice_100),
									getStringResource(R.string.custom_entry_edit_serving_size_choice_serving) },
							new DialogInterface.OnClickListener() {

								// The item order fixes the mapping: which 0 gives per100g and
								// which 1 gives perServing.
								public void onClick(DialogInterface dialog,
										int which) {
									// set servingType
									_nutritionsInfo
											.setServingType(which == 0 ? NutritionFact.ServingType.per100g
													: NutritionFact.ServingType.perServing);
									// start nutrition input activity
									startNutritionInputActivity();
								}

							}).create();

			break;
		default:
			throw new IllegalArgumentException("Dialog type is not supported");
		}
		return dialog;
	}

	/**
	 * Request codes 2 (brand), 1 (nutrition) and 3 (tags) are matched in onActivityResult.
	 */
	private void startBrandInputActivity() {
		Intent intent = new Intent(this, CustomEntryBrandEdit.class);
		startActivityForResult(intent, 2);
	}

	private void startNutritionInputActivity() {
		Intent intent = new Intent(this, CustomEntryNutritionFactsEdit.class);
		if (_nutritionsInfo != null) {
			// Current values are passed so the editor starts from them.
			intent.putExtra("NUTRITIONS", _nutritionsInfo.getBundle());
		}
		startActivityForResult(intent, 1);
	}

	private void startTagsInputActivity() {
		Intent intent = new Intent(this, CustomEntryTagsEdit.class);
		if (_tagList != null)
			intent.putExtra("TAG_LIST", _tagList);
		// The tags editor also receives the brand and the product name.
		intent.putExtra("MANUFACTURER", _manufacturer.getBundle());
		intent.putExtra("PRODUCT_NAME", _productName);
		startActivityForResult(intent, 3);
	}

	private void startProductInputScreen() {
		// A product name can only be entered after a brand is set; otherwise a toast explains
		// this.
		if (_manufacturer != null && !_manufacturer.isNameEmpty()) {
			final EditText nameInput = (EditText) findViewById(R.id.custom_entry_adv_product_name_input);
			nameInput.requestFocus();
			if (_productName != null) {
				nameInput.setText(_productName);
			}
			changeScreen(ScreenType.ProductInput);
		} else {
			Toast.makeText(CustomEntryEditAdvanced.this, getStringResource(R.string.custom_entry_regional_no_brand), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Handle result from different activities
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// the edit activities report success with result code 1
		if (resultCode == 1) {
			// Each editor's result replaces the stored value as a whole rather than merging into
			// it.
			switch (requestCode) {
			// nutritions
			case 1:
				if (_nutritionsInfo == null) {
					_nutritionsInfo = new NutritionFactsBundle();
				}
				_nutritionsInfo.setBundle(data.getBundleExtra("NUTRITIONS"));
				break;
			// brand
			case 2:
				if (_manufacturer == null) {
					_manufacturer = new ManufacturerBundle();
				}
				_manufacturer.setBundle(data.getBundleExtra("MANUFACTURER"));
				break;
			// tags
			case 3:
				_tagList = data.getStringArrayListExtra("TAG_LIST");
			}
			// Any successful result refreshes the rows, even for an unlisted request code.
			updateListView();
		}
	}

	/**
	 * Get parameters method
	 * 
	 * @return
	 * @throws Exception
	 */
	private String[][] getParameters() throws Exception {
		// Returns name/value pairs: the nutrition rows, then seven fixed rows. With 5 nutrition
		// rows the result has 12 rows, with "action" at index 5 and "geoLon" at index 11.
		String[][] result = null;
		try {
			String[][] preResult = _nutritionsInfo.getParameters();
			// Creates a rectangular array of (n+7) rows with 2 columns; arraycopy then replaces
			// the first n rows with the nutrition row arrays themselves.
			result = (String[][]) Array.newInstance(String.class, new int[] {
					preResult.length + 7, 2 });
			System.arraycopy(preResult, 0, result, 0, preResult.length);
			result[preResult.length] = new String[] { "action", "saveregional" };
			result[preResult.length + 1] = new String[] { "manufacturerType",
					String.valueOf(_manufacturer.getTypeOrdinal()) };
			result[preResult.length + 2] = new String[] { "manufacturerName",
					_manufacturer.getName() };
			result[preResult.length + 3] = new String[] { "productName",
					_productName };
			// Tags are joined with "|", and "" is used when there are none.
			result[preResult.length + 4] = new String[] {
					"tags",
					Tag.toTagListString(_tagList, "|", "") };
			Location loc = null;
			// A failed lookup is ignored, and a missing location is sent as "0" for both
			// coordinates.
			try {
				loc = LaunchMapSupport.getLastLocation(this);
			} catch (Exception ex) {
			}
			result[preResult.length + 5] = new String[] { "geoLat",
					(loc == null) ? "0" : String.valueOf(loc.getLatitude()) };
			result[preResult.length + 6] = new String[] { "geoLon",
					(loc == null) ? "0" : String.valueOf(loc.getLongitude()) };
		} catch (Exception ex) {
			Log.e(LOG_TAG,
					"Error construction params [][]: " + ex.getMessage());
			// Any failure is rethrown as one generic exception, which onSave turns into an error
			// result.
			throw new Exception("Can't construct params [][]");
		}
		return result;
	}

	/**
	 * Disable user input
	 */
	private void disableUserInput() {
		// saveButton is null until initGUI has run.
		if (saveButton != null) {
			saveButton.setText(getStringResource(R.string.shared_saving));
			saveButton.setEnabled(false);
		}
	}

	/**
	 * Enable user input
	 */
	private void enableUserInput() {
		if (saveButton != null) {
			saveButton.setText(getStringResource(R.string.shared_save));
			saveButton.setEnabled(true);
		}
	}

	/**
	 * Change screen method
	 * 
	 * @param type
	 */
	public void changeScreen(ScreenType type) {
		// Only Main shows the main panel and only ProductInput shows the product panel; any other
		// type hides both.
		_screenType = type;
		// main
		View mainPanel = findViewById(R.id.custom_entry_adv_main_panel);
		mainPanel.setVisibility((type == ScreenType.Main) ? View.VISIBLE
				: View.GONE);
		// product
		if (type == ScreenType.ProductInput) {
			View productNamePanel = findViewById(R.id.custom_entry_adv_product_name);
			productNamePanel.setVisibility(View.VISIBLE);
			EditText productNameInput = (EditText) findViewById(R.id.custom_entry_adv_product_name_input);
			productNameInput.requestFocus();
			// Focus is requested first so the keyboard attaches to the name field.
			CounterActivitySupport.showVirtualKeyBoard(
					CustomEntryEditAdvanced.this, productNameInput);
		} else {
			findViewById(R.id.custom_entry_adv_product_name).setVisibility(
					View.GONE);
		}
		// set main titles
		setTitles(type);
	}

	/**
	 * Set Title method
	 * 
	 * @param type
	 */
	private void setTitles(ScreenType type) {
		// set main titles
		setTitle((type == ScreenType.ProductInput) ? getStringResource(R.string.custom_entry_edit_regional_product_name_title) : getStringResource(R.string.custom_entry_edit_title));
		// The product panel uses the product-name title with the edit title as subtitle; other
		// screens use the edit title and no subtitle.
		setSubTitle((type == ScreenType.ProductInput) ? getStringResource(R.string.custom_entry_edit_title) : null);
	}

	/**
	 * Private enum
	 */
	private enum AdapterType {
		Brand, Product, Nutrients, Tags
	}

	/**
	 * Screen type
	 */
	private enum ScreenType {
		/**
		 * Ordinals are stored in saved state, so reordering these constants changes which screen a
		 * restore opens.
		 */
		Main, BrandInput, ProductInput, NutritionsInput, TagsInput;

		/**
		 * Static method, get screen type from ordinal value
		 * 
		 * @param ordinal
		 * @return
		 */
		public static ScreenType fromOrdinal(int ordinal) {
			// An out-of-range ordinal throws ArrayIndexOutOfBoundsException; loadFromSaved catches
			// this and logs it.
			ScreenType[] values = ScreenType.values();
			return values[ordinal];
		}
	}

	/**
	 * A row that shows a fixed title and a value computed from the activity fields when the row is
	 * drawn.
	 */
	private class CommonListItemAdapter extends TypedListItemAdapter {
		private String title;

		public CommonListItemAdapter(final String title, final AdapterType type, final ClickAdapter clickAdapter) {
			super();
			this.title = title;
			this.type = type;
			this.clickAdapter = clickAdapter;
		}

		/**
		 * Each type falls back to its own placeholder string when the value is empty; for tags the
		 * placeholder is passed to the join as its default.
		 */
		public Object getData() {
			Object data = null;
			String s = null;
			if (type == AdapterType.Brand) {
				String brand = _manufacturer.getName();
				s = TextUtils.isEmpty(brand) ? getStringResource(R.string.custom_entry_edit_regional_empty_brand) : brand;
			} else if (type == AdapterType.Product) {
				String product = _productName;
				s = TextUtils.isEmpty(product) ? getStringResource(R.string.custom_entry_edit_regional_empty_product) : product;
			} else if (type == AdapterType.Tags) {
				s = Tag.toTagListString(_tagList, ", ", getStringResource(R.string.custom_entry_edit_regional_enter_tag));
			} else if (type == AdapterType.Nutrients) {
				String nutrients = _nutritionsInfo.getNutritionFactString(CustomEntryEditAdvanced.this);
				s = TextUtils.isEmpty(nutrients) ? getStringResource(R.string.custom_entry_edit_regional_empty_nutrition) : nutrients;
			}
			data = s;
			return data;
		}

		public View createView(Context context) {
			View rowView = inflate(R.layout.custom_entry_adv_list_item_row);
			TextView rowTitle = (TextView) rowView.findViewById(R.id.custom_entry_product_info_row_title);
			TextView rowValue = (TextView) rowView.findViewById(R.id.custom_entry_product_info_row_value);

			rowTitle.setText(title);
			rowValue.setText((String) getData());
			// The whole row handles clicks through clicked(), the same call onListItemClick makes.
			rowView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					clicked();
				}
			});
			return rowView;
		}
	}

	/**
	 * Private class, extends BaseListItemAdapter
	 */
	private abstract class TypedListItemAdapter extends BaseListItemAdapter {
		/**
		 * Set by the subclass constructor; getData uses it to choose which field to show.
		 */
		protected AdapterType type = null;

		public TypedListItemAdapter() {
			// Binds every row to the activity's list view.
			super(CustomEntryEditAdvanced.this.getListView());
		}

		public AdapterType getType() {
			return type;
		}

		protected ListView getListView2() {
			return CustomEntryEditAdvanced.this.getListView();
		}
	}

}
