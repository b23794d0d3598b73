/*
 * Shows one stored meal, picked by id, and lets the user copy it into the food diary for a chosen
 * date and meal type, delete it, edit it, or add items to it. onCreate takes the id from the saved
 * state or the intent. Each onResume loads the meal on a worker thread, and
 * finishInitializingHandler then builds the section adapters and fills body with their rows on the
 * main thread. Save and delete also run on worker threads behind the saving flag and report back
 * through their own handlers. The current date, meal type, meal and barcode item are shared with
 * other screens through Utils.
 */
package com.selrobex.android;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrobex.android.data.BarcodeItem;
import com.selrobex.android.data.Meal;
import com.selrobex.android.data.MealItem;
import com.selrobex.android.data.MealType;
import com.selrobex.android.data.TemplateJournalEntry;
import com.selrobex.android.dialogs.DialogFactory;
import com.selrobex.android.resource.StringResource;
import com.selrobex.android.util.DrawUtils;
import com.selrobex.android.util.Utils;
import com.google.zxing.client.android.BarcodesCaptureActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class SavedMeal extends CounterActivity {

	/**
	 * Options menu ids, added in onCreateOptionsMenu and dispatched in onOptionsItemSelected.
	 */
	private static final int CANCEL_ID = 1;
	private static final int DELETE_ID = 2;
	private static final int HOME_ID = 3;

	/**
	 * Ids passed to showDialog; onCreateDialog builds each dialog the first time it is requested.
	 */
	private static final int DIALOG_DATE_CHOICE = 1;
	private static final int DIALOG_MEAL_CHOICE = 2;
	private static final int DIALOG_ADDTYPE = 3;
	private static final int DIALOG_CONFIRM_DELETE = 9;
	private static final int DIALOG_FAILED_DELETE = 10;

	/**
	 * Bundle key that lets a recreated activity reload the same meal without rereading the intent.
	 */
	private static final String KEY_MEAL_ID = "KEY_MEAL_ID";

	/**
	 * Message.what codes that the worker threads post to the finishing handlers.
	 */
	private static final int MESSAGE_OK = 0;
	private static final int MESSAGE_FAIL = 1;

	/**
	 * Matched in onActivityResult to recognise the return from the barcode scanner.
	 */
	private static final int REQUEST_CODE_BARCODE = 0;

	/**
	 * Container that finishInitializing clears and refills with one view per section adapter.
	 */
	private ViewGroup body;
	/**
	 * These three buttons are assigned only when the diary row view is created, which needs a meal
	 * with items, so every user of them checks for null first.
	 */
	private Button dateButton;
	private Meal meal;
	private Button mealButton;
	private Button saveButton;
	/**
	 * Cached adapters, built by getSectionAdapters and set back to null by
	 * finishInitializingHandler after every successful load.
	 */
	private SavedMealSectionAdapter[] sectionAdapters;
	private Button viewFullButton;
	/**
	 * Set while a save or delete worker runs so a second tap cannot start another one; both
	 * finishing handlers clear it.
	 */
	private boolean saving = false;
	/**
	 * The sentinel stays in place when the intent has no extras, and Bundle.getLong gives 0 for a
	 * missing "id". Either way the value is <= 0 and the screen sends the user to Landing.
	 */
	long mealID = Long.MIN_VALUE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.saved_meal);

		// Only a fresh start clears the shared current data; a restore keeps it and takes the id
		// from the saved bundle.
		if (savedInstanceState != null) {
			mealID = savedInstanceState.getLong(KEY_MEAL_ID);
		} else {
			Utils.clearCurrentData(false, false);

			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				mealID = extras.getLong("id");
			}
		}

		// if this is an invalid meal id, just go home
		if (mealID <= 0) {
			startActivity(new Intent(this, Landing.class));
			finish();
		} else {		
			// Looked up only for a valid id, because the other branch finishes the activity.
			body = (ViewGroup) findViewById(R.id.saved_meal_body);
			saving = false;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The progress indicator is dismissed by finishInitializingHandler whether the load
		// succeeds or fails.
		showWaitingProgress(null);
		// Every resume reruns the load off the main thread. If Utils still holds a meal with the
		// same id, that object is reused and not searched again.
		new Thread(new Runnable() {
			public void run() {
				initialize();
			}
		}).start();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putLong(KEY_MEAL_ID, mealID);
	}

	/**
	 * Runs on the worker thread and touches no views. Any exception is reported silently and
	 * becomes MESSAGE_FAIL, and the outcome is always posted to the handler.
	 */
	private void initialize() {
		int msg = MESSAGE_OK;
		try {
			Meal current = Utils.getCurrentMeal();
			if (current != null && current.getID() == mealID) {
				meal = current;
			} else {
				meal = Meal.search(this, mealID);
				// Publishes the loaded meal so a later resume with the same id can skip the
				// search.
				Utils.setCurrentMeal(meal);
			}
		} catch (Exception ex) {
			CounterActivitySupport.pushSilentException(this, ex);
			msg = MESSAGE_FAIL;
		}
		finishInitializingHandler.sendEmptyMessage(msg);
	}

	/**
	 * Runs on the main thread. It creates each adapter's view in order, passing the index as
	 * position, and uses the adapter's layout params when they are non-null.
	 */
	private void finishInitializing() {

		SavedMealSectionAdapter[] sections = getSectionAdapters();
		body.removeAllViews();
		for (int i = 0; i < sections.length; i++) {
			LinearLayout.LayoutParams p = sections[i].getLayoutParams();
			View v = sections[i].createView(this, i);
			if (p != null) {
				body.addView(v, p);
			} else {
				body.addView(v);
			}

			// if there is a next divider and it isn't a heading and the current is not a heading, draw a line
			if (i + 1 < sections.length
					&& !(sections[i + 1] instanceof HeadingSectionAdapter)
					&& !(sections[i] instanceof HeadingSectionAdapter)) {
				// Example: for title, heading, diary, heading, item A, item B, add-new, heading,
				// nutrition, lines are drawn only between A and B and between B and add-new,
				// because every other neighbouring pair includes a heading.
				ImageView sep = new ImageView(this);
				sep.setBackgroundResource(DrawUtils.getResourceId(this, R.attr.separatorLineColor));
				sep.setMinimumHeight(1);
				body.addView(sep);
			}
		}

		setSubTitle(getStringResource(R.string.saved_meal_title));
		setTitle(meal.getTitle());
	}

	/**
	 * Rebuilds the views from the cached adapters without reloading the meal, and always returns
	 * true. It is the fallback when the date or meal button is missing.
	 */
	public boolean reload() {
		finishInitializing();
		return true;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_DATE_CHOICE: {
			// The picker starts at the shared current date; onPrepareDialog moves it again on each
			// later showing.
			Calendar dt = Utils.getCurrentDate();
			dialog = new DatePickerDialog(this, mDateSetListener, dt.get(Calendar.YEAR), dt.get(Calendar.MONTH), dt
					.get(Calendar.DAY_OF_MONTH));
		}
			break;
		case DIALOG_MEAL_CHOICE:
			// The chosen type goes through setCurrentMeal, which stores it in Utils and refreshes
			// the meal button.
			dialog = DialogFactory.createMealDialog(this, getCurrentMealType(),
					new DialogFactory.MealChangedListener() {
						public void onChange(MealType t) {
							setCurrentMeal(t);
						}
					});
			break;
			
		case DIALOG_ADDTYPE: {
			// The order of these five entries must match the indices handled in addTypeSelected: 0
			// most eaten, 1 recent, 2 search, 3 quick pick, 4 scan.
			String[] addTypes = { getStringResource(R.string.shared_most_eaten), getStringResource(R.string.shared_recently_eaten), getStringResource(R.string.shared_search), getStringResource(R.string.shared_quick_pick), getStringResource(R.string.shared_scan_barcode)};
			dialog = new AlertDialog.Builder(this).setTitle(getStringResource(R.string.saved_meal_add_item_title))
					.setItems(addTypes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							addTypeSelected(which);
						}
					}).create();
			break;
		}
			
		case DIALOG_CONFIRM_DELETE:
			// OK starts onDelete; Cancel only dismisses.
			dialog = new AlertDialog.Builder(this).setTitle(getStringResource(R.string.saved_meal_meal_delete))
					.setMessage(getStringResource(R.string.saved_meal_meal_delete_confirmation)).setPositiveButton(getStringResource(R.string.shared_ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									onDelete();
								}
							}).setNegativeButton(getStringResource(R.string.shared_cancel), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// Cancel was clicked, nothing required
						}
					}).create();
			break;

		case DIALOG_FAILED_DELETE:
			// Pressing OK closes the whole screen, not only the dialog.
			dialog = new AlertDialog.Builder(this).setTitle(getStringResource(R.string.shared_whoops))
					.setMessage(getStringResource(R.string.saved_meal_meal_deleting_failure)).setPositiveButton(getStringResource(R.string.shared_ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									finish();
								}
							}).create();
			break;
		}
		return dialog;
	}
	
	/**
	 * Maps the chosen list index to an action; the list-based choices pass the current meal type's
	 * ordinal as the "meal" extra.
	 */
	private void addTypeSelected(int which){
		switch(which){
			case 0:{
				startActivity(new Intent(this, DiaryTemplateEntrySearchResults.class).putExtra("meal",
						Utils.getCurrentMealType().ordinal()).putExtra("type", TemplateJournalEntry.JournalEntryFindType.Favorite.ordinal()));
				break;
			}
			case 1:{
				startActivity(new Intent(this, DiaryTemplateEntrySearchResults.class).putExtra("meal",
						Utils.getCurrentMealType().ordinal()).putExtra("type", TemplateJournalEntry.JournalEntryFindType.Recent.ordinal()));
				break;		
			}
			case 2:{
				prepareAndShowSearchInputDialog();
				break;
			}
			case 3:{
				startActivity(new Intent(this, ExtendedQuickPick.class).putExtra("meal", Utils.getCurrentMealType().ordinal()).setAction("JOURNAL_ADD"));
				break;
			}
			// Covers index 4, the barcode entry, and any other index.
			default:{
				//scan barcode
				runBarcodeCapture();
				break;
			}
		}
	}

	
	
	/**
	 * The scanner's result is not read from the returned intent; onActivityResult takes it from
	 * Utils.getCurrentBarcodeItem.
	 */
	private void runBarcodeCapture() {
		Intent intent = new Intent(this, BarcodesCaptureActivity.class).setAction("com.google.zxing.client.android.SCAN");
		startActivityForResult(intent, REQUEST_CODE_BARCODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A positive best-match recipe id opens that food directly; otherwise the scanned item's
		// description is used as a search text.
		if (requestCode == REQUEST_CODE_BARCODE && resultCode == RESULT_OK) {
			BarcodeItem item = Utils.getCurrentBarcodeItem();
			if (item != null) {
				if (item.getBestMatchRecipeID() > 0) {
					startActivity(new Intent(this, FoodDetails.class).putExtra("id", item.getBestMatchRecipeID()));
				} else {
					runSearch(item.getDescription());
				}
			}
		}
	}

	private void runSearch(String exp) {
		// A null or empty description starts no search.
		if (exp == null || exp.length() == 0) {
			return;
		}
		startActivity(new Intent(this, StandardSearchResults.class).putExtra("exp", exp));
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// Android keeps dialogs built by onCreateDialog, so the date picker is moved to the
		// current date each time it is shown.
		switch (id) {
		case DIALOG_DATE_CHOICE:
			Calendar dt = Utils.getCurrentDate();
			((DatePickerDialog) dialog).updateDate(dt.get(Calendar.YEAR), dt.get(Calendar.MONTH), dt
					.get(Calendar.DAY_OF_MONTH));
			break;
		}
	}

	/* Creates the menu items */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result = super.onCreateOptionsMenu(menu);
		menu.add(0, CANCEL_ID, 0, getStringResource(R.string.shared_back)).setIcon(getResources().getDrawable(android.R.drawable.ic_menu_revert));
		menu.add(0, DELETE_ID, 0, getStringResource(R.string.shared_delete)).setIcon(getResources().getDrawable(android.R.drawable.ic_menu_delete));
		menu.add(0, HOME_ID, 0, getStringResource(R.string.shared_counter_home)).setIcon(getResources().getDrawable(R.drawable.ic_home));
		return result;
	}

	/* Handles item selections */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case CANCEL_ID:
			finish();
			break;
		case DELETE_ID:
			showDialog(DIALOG_CONFIRM_DELETE);
			break;
		case HOME_ID:
			goHome();
			break;
		default:
			// Any id not added here is passed to the superclass.
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	/**
	 * Built once per load of the meal and cached, so later reload() calls reuse the same
	 * adapters. The order is: title, then diary heading and diary row, then the items heading, one
	 * row per item, the add-new row, then the nutrition heading and nutrition row. The diary and
	 * nutrition parts appear only when the meal has items, and the add-new row only when the meal
	 * is editable.
	 */
	private SavedMealSectionAdapter[] getSectionAdapters() {
		if (sectionAdapters == null) {
			// 20 is only the initial capacity; the list grows with the number of items.
			ArrayList<SavedMealSectionAdapter> sections = new ArrayList<SavedMealSectionAdapter>(20);
			sections.add(createTitleAdapter(meal.isEditable()));

			MealItem[] items = meal.getItems();
			if (items.length > 0) {
				sections.add(new HeadingSectionAdapter(getStringResource(R.string.saved_meal_food_diary_add), DrawUtils
						.getResourceId(this, R.attr.icon_bw_facts)));
				sections.add(createFoodDiaryAdapter());
			}

			sections.add(new HeadingSectionAdapter(getStringResource(R.string.saved_meal_food_items), DrawUtils.getResourceId(this, R.attr.icon_bw_pick)));
			for (int i = 0; i < items.length; i++) {
				// Each row keeps its item id so clicked can find the item again through
				// findMealItem.
				sections.add(new MealItemSectionAdapter(items[i].getFullDescription(), items[i].getID()));
			}
			if (meal.isEditable()) {
				// Id 0 marks the add-new row: showRecipe opens the add-type dialog for it, and
				// MealItemSectionAdapter shows its icon.
				sections.add(new MealItemSectionAdapter(getStringResource(R.string.saved_meal_add_new), 0L));
			}

			if (items.length > 0) {
				sections.add(new HeadingSectionAdapter(getStringResource(R.string.saved_meal_nutrition), DrawUtils
						.getResourceId(this, R.attr.icon_bw_facts)));
				sections.add(createNutritionAdapter());
			}
			sectionAdapters = sections.toArray(new SavedMealSectionAdapter[sections.size()]);
		}
		return sectionAdapters;
	}

	/**
	 * The contract every row of the screen implements; createView receives the row's index, and
	 * null layout params mean the default parameters of body.addView.
	 */
	private interface SavedMealSectionAdapter {
		boolean isEnabled();

		View createView(Context context, int position);

		void clicked();

		LinearLayout.LayoutParams getLayoutParams();
	}

	private static TextView findTextView(View view, int id) {
		return (TextView) view.findViewById(id);
	}

	/**
	 * isEditable is fixed when the adapter is built; a read-only meal gets its edit button hidden
	 * instead of wired to doEdit.
	 */
	private SavedMealSectionAdapter createTitleAdapter(final boolean isEditable) {
		return (new SavedMealSectionAdapter() {

			public boolean isEnabled() {
				return false;
			}

			public void clicked() {
				// nothing
			}

			public View createView(Context context, int position) {
				View v = inflate(R.layout.saved_meal_title_row);
				TextView desc = findTextView(v, R.id.saved_meal_suitable_desc);
				desc.setText(meal.getSuitabilityString(context));
				setTextView(v, R.id.saved_meal_suitable_for_label, R.string.shared_suitable_for);

				Button editButton = (Button) v.findViewById(R.id.saved_meal_info_change);
				if (isEditable) {
					editButton.setText(getStringResource(R.string.shared_edit));
					editButton.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							doEdit();
						}
					});
				} else {
					editButton.setVisibility(View.GONE);
				}
				return v;
			}

			public LinearLayout.LayoutParams getLayoutParams() {
				return null;
			}
		});
	}

	private void doEdit() {
		startActivity(new Intent(this, SavedMealEdit.class).putExtra("id", meal.getID()));

	}

	/**
	 * Returns false when there is no date button (meal without items) or when formatting throws;
	 * callers then rebuild the screen with reload. The date is formatted in the Utils.GMT zone,
	 * not the device zone.
	 */
	private boolean updateDateButton() {
		try {
			if (dateButton != null) {
				SimpleDateFormat fmt = new SimpleDateFormat(getStringResource(R.string.EEEEMMMMdd));
				fmt.setTimeZone(Utils.GMT);
				dateButton.setText(fmt.format(Utils.getCurrentDateTime()));
				return true;
			}
		} catch (Exception ex) {
		}
		return false;
	}

	/**
	 * Same contract as updateDateButton, for the meal-type label.
	 */
	private boolean updateMealButton() {
		try {
			if (mealButton != null) {
				mealButton.setText(getCurrentMealType().toString(this));
				return true;
			}
		} catch (Exception ex) {
		}
		return false;
	}

	/**
	 * Maps All to Breakfast so the button, the dialog and the diary copy always get one specific
	 * meal. Example: All gives Breakfast, and Lunch stays Lunch.
	 */
	private MealType getCurrentMealType() {
		MealType result = Utils.getCurrentMealType();
		return (result == MealType.All) ? MealType.Breakfast : result;
	}

	/**
	 * Stores the type in Utils first, so any later read of the current meal type sees the new
	 * value.
	 */
	private void setCurrentMeal(MealType type) {
		Utils.setCurrentMealType(type);
		if (!updateMealButton()) {
			reload();
		}
	}

	/**
	 * The row stores its buttons in the activity's fields, replacing them on every createView, so
	 * the update methods and setUserInputEnabled reach the buttons on screen.
	 */
	private SavedMealSectionAdapter createFoodDiaryAdapter() {

		return (new SavedMealSectionAdapter() {

			public boolean isEnabled() {
				return false;
			}

			public void clicked() {
				// nothing
			}

			public View createView(Context context, int position) {
				View v = inflate(R.layout.saved_meal_diary_row);
				setTextView(v, R.id.saved_meal_diary_date_label, getStringResource(R.string.shared_date));
				dateButton = (Button) v.findViewById(R.id.saved_meal_diary_date_change);
				updateDateButton();
				dateButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						showDialog(DIALOG_DATE_CHOICE);
					}
				});
				mealButton = (Button) v.findViewById(R.id.saved_meal_diary_meal_change);
				updateMealButton();
				mealButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						showDialog(DIALOG_MEAL_CHOICE);
					}
				});
				saveButton = (Button) v.findViewById(R.id.saved_meal_diary_save);
				saveButton.setText(getStringResource(R.string.shared_save));
				saveButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						onSave();
					}
				});
				return v;
			}

			public LinearLayout.LayoutParams getLayoutParams() {
				return null;
			}
		});
	}

	/**
	 * Builds the energy sentence and the fat, carbohydrate and protein line for the meal, plus a
	 * button to the full nutrition panel.
	 */
	private SavedMealSectionAdapter createNutritionAdapter() {

		return (new SavedMealSectionAdapter() {

			public boolean isEnabled() {
				return false;
			}

			public void clicked() {
				// nothing
			}

			public View createView(Context ctx, int position) {
				View v = inflate(R.layout.saved_meal_nutrition_row);
				double energy = meal.getEnergyPerDay(ctx);
				boolean isKilojoules = meal.isKilojoules(ctx);
				// An energy of exactly 1.0 picks the single form, which takes only the title; any
				// other value, for example 2.5, picks the multiple form with printEnergyPerDay.
				// Each form has a kilojoule variant.
				String s = energy == 1.0 ? 
						(isKilojoules ? getFormatedStringResource(R.string.saved_meal_nut_kj_info_single, meal.getTitle()) : getFormatedStringResource(R.string.saved_meal_nut_info_single, meal.getTitle())) : 
							(isKilojoules ? getFormatedStringResource(R.string.saved_meal_nut_kj_info_multiple, meal.printEnergyPerDay(ctx), meal.getTitle()) : 
								 getFormatedStringResource(R.string.saved_meal_nut_info_multiple, meal.printEnergyPerDay(ctx), meal.getTitle()));
				TextView caloriesLabel = findTextView(v, R.id.saved_meal_nutrition_calories_label);
				// The formatted resource text is parsed as HTML, so markup inside it becomes
				// styling.
				caloriesLabel.setText(Html.fromHtml(s));
				SpannableStringBuilder builder = new SpannableStringBuilder();				
				String strGram = StringResource.getValue(ctx, R.string.shared_gram);
				builder = new SpannableStringBuilder();

				// Builds "Fat: X g, Carbs: Y g, Protein: Z g." from resource labels, recording
				// each value's start offset before it is appended. Example: a 5-character "Fat: "
				// prefix gives startFat 5.
				builder.append(StringResource.getValue(ctx, R.string.FatShort) + ": ");
				int startFat = builder.length();
				String fat = meal.simplePrintFatPerDay();
				builder.append(fat);
				builder.append(strGram + ", " + StringResource.getValue(ctx, R.string.CarbohydrateShort) + ": ");
								
				int startCarbs = builder.length();
				String carbs = meal.simplePrintCarbohydratePerDay();
				builder.append(carbs);
				builder.append(strGram + ", " + StringResource.getValue(ctx, R.string.ProteinShort) + ": ");
				
				int startProt = builder.length();
				String prot = meal.simplePrintProteinPerDay();
				builder.append(prot);
				builder.append(strGram + ".");
				// The flag 0 passes no span flags; the spans only make the numbers bold.
				builder.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), startFat, startFat + fat.length() + 1, 0); 
				builder.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), startCarbs, startCarbs + carbs.length() + 1, 0); 
				builder.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), startProt, startProt + prot.length() + 1, 0); 				
			
				
				TextView breakdownLabel = findTextView(v, R.id.saved_meal_nutrition_breakdown_label);
				breakdownLabel.setText(builder);
				viewFullButton = (Button) v.findViewById(R.id.saved_meal_nutrition_viewfull);
				viewFullButton.setText(getStringResource(R.string.food_details_view_full));
				viewFullButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						showFacts();
					}
				});
				return v;
			}

			public LinearLayout.LayoutParams getLayoutParams() {
				return null;
			}
		});
	}

	/**
	 * Does nothing until a meal has been loaded.
	 */
	private void showFacts() {
		if (meal != null) {
			startActivity(new Intent(this, SavedMealNutritionPanel.class).putExtra("id", meal.getID()));
		}
	}

	private void disableUserInput() {
		disableUserInput(false);
	}

	/**
	 * The parameter shadows the field; it only chooses whether the save button shows the saving
	 * text.
	 */
	private void disableUserInput(boolean saving) {
		setUserInputEnabled(false);
		if (saveButton != null) {
			if (saving) {
				saveButton.setText(getStringResource(R.string.shared_saving));
			}
		}
	}

	/**
	 * Always restores the save label, undoing the saving text set by disableUserInput(true).
	 */
	private void enableUserInput() {
		setUserInputEnabled(true);
		if (saveButton != null) {
			saveButton.setText(getStringResource(R.string.shared_save));
		}
	}

	private void setUserInputEnabled(boolean enabled) {
		// Buttons whose rows were not built are still null and are skipped.
		Button[] butts = new Button[] { saveButton, mealButton, dateButton, viewFullButton };
		for (Button b : butts) {
			if (b != null) {
				b.setEnabled(enabled);
			}
		}
	}

	/**
	 * The flag and the disabled buttons are set on the main thread before the worker starts, so
	 * repeat taps are ignored until finishSavingHandler runs.
	 */
	private void onSave() {
		if (saving) {
			return;
		}
		saving = true;
		disableUserInput(true);

		new Thread(new Runnable() {
			public void run() {
				doSave();
			}
		}).start();
	}

	private void doSave() {
		int msg = MESSAGE_OK;
		try {
			// The diary copy uses getCurrentMealType, so a shared type of All is saved as
			// Breakfast. A false return and an exception both count as failure.
			if (!Meal.copyToDiary(this, mealID, getCurrentMealType())) {
				msg = MESSAGE_FAIL;
			}
		} catch (Exception ex) {
			CounterActivitySupport.pushSilentException(this, ex);
			msg = MESSAGE_FAIL;
		}
		finishSavingHandler.sendEmptyMessage(msg);
	}

	/**
	 * Used after both a successful save and a successful delete; it invalidates the widget cache
	 * and moves to the food journal.
	 */
	private void finishOK() {
		setResult(RESULT_OK);
		CounterApplication.invalidateWidgetCache(this);
		goFoodJournal();
	}

	/**
	 * Shares the saving flag with onSave, so neither can start while the other's worker is
	 * running.
	 */
	private void onDelete() {
		if (saving) {
			return;
		}
		saving = true;
		disableUserInput(true);
		new Thread(new Runnable() {
			public void run() {
				doDelete();
			}
		}).start();
	}

	private void doDelete() {
		int msg = MESSAGE_OK;
		try {
			// As with saving, a false return and an exception both become MESSAGE_FAIL.
			if (!Meal.delete(this, mealID)) {
				msg = MESSAGE_FAIL;
			}
		} catch (Exception ex) {
			CounterActivitySupport.pushSilentException(this, ex);
			msg = MESSAGE_FAIL;
		}
		finishDeletingHandler.sendEmptyMessage(msg);
	}

	/**
	 * Linear search over the loaded items; returns null when no meal is loaded or no item has that
	 * id.
	 */
	private MealItem findMealItem(long mealItemID) {
		if (meal != null) {
			MealItem[] items = meal.getItems();
			for (int i = 0; i < items.length; i++) {
				if (items[i].getID() == mealItemID) {
					return items[i];
				}
			}
			return null;
		} else {
			return null;
		}
	}

	/**
	 * Does nothing for a meal that is not editable. An id <= 0 (the add-new row) opens the
	 * add-type dialog. Otherwise the item's recipe, portion, amount and id open FoodDetails, and
	 * an id with no matching item is ignored.
	 */
	protected void showRecipe(long mealItemID, boolean isEditable) {
		if (isEditable) {
			if (mealItemID <= 0) {
				showDialog(DIALOG_ADDTYPE);
			} else {
				MealItem item = findMealItem(mealItemID);
				if (item != null) {
					Intent i = new Intent(this, FoodDetails.class);
					i.putExtra("id", item.getRecipeID());
					i.putExtra("portionid", item.getRecipePortionID());
					i.putExtra("portionamount", item.getPortionAmount());
					i.putExtra("mealitemid", item.getID());
					i.putExtra("edit_mode", isEditable);
					startActivity(i);
				} 
			}
		} 
	}
	
	/**
	 * Converts dp to pixels with display metrics cached on first use; the cast truncates. Example:
	 * 30 at density 1.5 gives 45, and 30 at density 1.33 gives 39.9, stored as 39.
	 */
	protected int densityAdjust(int px) {
		if (dm == null) {
			dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
		}
		return (int) (px * dm.density);
	}	

	/**
	 * One clickable row per meal item, plus the add-new row with id 0.
	 */
	private class MealItemSectionAdapter implements SavedMealSectionAdapter {
		private String title;
		private long mealItemID;

		public MealItemSectionAdapter(String title, long mealItemID) {
			this.title = title;
			this.mealItemID = mealItemID;
		}

		public View createView(Context context, int position) {
			View result = inflate(R.layout.saved_meal_item_link_row);
			TextView tv = (TextView) result.findViewById(R.id.saved_meal_item_link_row_title);
			tv.setText(title);
			// Only the add-new row, with id <= 0, shows the row image.
			if (mealItemID <= 0) {
				ImageView img = (ImageView) result.findViewById(R.id.saved_meal_item_link_row_img);
				img.setVisibility(View.VISIBLE);
			}

			result.setClickable(true);
			result.setFocusable(true);
			result.setBackgroundResource(android.R.drawable.list_selector_background);
			getHelper().setListItemSimulation(result);
			result.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					clicked();
				}
			});
			return result;
		}

		public boolean isEnabled() {
			return true;
		}

		/**
		 * Editability is read at click time from the loaded meal, not captured when the row is
		 * built.
		 */
		public void clicked() {
			showRecipe(mealItemID, isMealEditable());
		}

		public LinearLayout.LayoutParams getLayoutParams() {
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// A fixed height of 30 density-adjusted units replaces the wrap-content height set
			// just above.
			p.height = densityAdjust(30);
			return p;
		}
	}

	/**
	 * Non-interactive section title with an optional icon, whose presence suppresses separator
	 * lines in finishInitializing.
	 */
	private class HeadingSectionAdapter implements SavedMealSectionAdapter {
		private String title;
		private int imageID;

		public HeadingSectionAdapter(String title) {
			this(title, 0);
		}

		public HeadingSectionAdapter(String title, int imageID) {
			this.title = title;
			this.imageID = imageID;
		}

		public View createView(Context context, int position) {
			View result = inflate(R.layout.shared_heading_large_row);
			TextView tv = (TextView) result.findViewById(R.id.row_text);
			tv.setText(title);
			ImageView iv = (ImageView) result.findViewById(R.id.row_img);
			// An id <= 0, including the one-argument constructor's 0, hides the icon.
			if (imageID <= 0) {
				iv.setVisibility(View.GONE);
			} else {
				iv.setImageResource(imageID);
			}
			return result;
		}

		public boolean isEnabled() {
			return false;
		}

		public void clicked() {
			// createView attaches no click listener and isEnabled is false, so no view of this row
			// calls clicked.
			throw new UnsupportedOperationException();
		}

		public LinearLayout.LayoutParams getLayoutParams() {
			return null;
		}
	}

	private boolean isMealEditable() {
		return (meal != null) && (meal.isEditable());
	}

	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			Calendar c = new GregorianCalendar();
			// clear() zeroes the time fields so only the picked day remains. Both DatePicker and
			// Calendar count months from 0, so 5 March arrives as monthOfYear 2 and is set as-is.
			c.clear();
			c.set(year, monthOfYear, dayOfMonth);
			Utils.setCurrentDate(c);
			if (!updateDateButton()) {
				reload();
			}
		}
	};

	/**
	 * Runs on the main thread after initialize. On success it drops the cached adapters so they
	 * are rebuilt from the freshly loaded meal.
	 */
	private Handler finishInitializingHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissWaitingProgress();
			if (msg.what == MESSAGE_OK) {
				sectionAdapters = null;
				finishInitializing();
			} else {
				CounterActivitySupport.handleInitializeError(SavedMeal.this,
						getStringResource(R.string.saved_meal_meal_loading_failure));
			}
		}
	};

	private Handler finishSavingHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Clears the flag and shared data on both outcomes; on failure the buttons are
			// re-enabled and an error is shown without leaving the screen.
			saving = false;
			Utils.clearCurrentData(false);
			if (msg.what == MESSAGE_OK) {
				finishOK();
			} else {
				enableUserInput();
				CounterActivitySupport.handleInitializeError(SavedMeal.this,
						getStringResource(R.string.saved_meal_save_failure), false);
			}
		}
	};

	private Handler finishDeletingHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Same flow as the saving handler, with the delete failure message.
			saving = false;
			Utils.clearCurrentData(false);
			if (msg.what == MESSAGE_OK) {
				finishOK();
			} else {
				enableUserInput();
				CounterActivitySupport.handleInitializeError(SavedMeal.this,
						getStringResource(R.string.saved_meal_meal_deleting_failure), false);
			}
		}

	};

	/**
	 * Cached display metrics, filled lazily by densityAdjust.
	 */
	DisplayMetrics dm;
}
