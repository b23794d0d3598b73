/*
 * Shows one day of a food diary: a heading row for each meal with its entries beneath it, column
 * totals for up to four chosen nutrient values, and a daily-intake summary row. Each change of
 * date, expand mode or column set goes through reload. It drops the cached state, loads the day on
 * a worker thread and hands control back to the UI thread through a Handler, where finishReload
 * rebuilds the rows from adapter objects. A generation counter, guarded by the activity's lock,
 * stops a slow load for an old date from being cached after a newer reload has begun. Menus and
 * managed dialogs start the add-food flows, the date picker, the column chooser and copying a meal
 * into a saved meal.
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selrobex.android.data.AbstractJournalEntry;
import com.selrobex.android.data.BarcodeItem;
import com.selrobex.android.data.JournalColumn;
import com.selrobex.android.data.MealType;
import com.selrobex.android.data.RecommendedDailyIntake;
import com.selrobex.android.data.TemplateJournalEntry;
import com.selrobex.android.data.WidgetData;
import com.selrobex.android.data.recipe.AbstractRecipe;
import com.selrobex.android.data.recipe.RecipeJournalDay;
import com.selrobex.android.data.recipe.RecipeJournalEntry;
import com.selrobex.android.rdi.RDIView;
import com.selrobex.android.util.AnalyticsUtils;
import com.selrobex.android.util.DrawUtils;
import com.selrobex.android.util.Utils;
import com.google.zxing.client.android.BarcodesCaptureActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class FoodJournal extends CounterActivity {
    private static final String URL_PATH = "food_journal";
    /**
     * Group id given to every option item added here; onOptionsItemSelected handles only items of
     * this group and passes all others to the superclass.
     */
    private static final int FOOD_JOURNAL_OPTION_GROUP_ID = Menu.FIRST + 0;
	private static final int ADD_ID = 1;
	private static final int CHANGE_DATE_ID = 2;
	private static final int TODAY_ID = 3;
	private static final int EXPAND_ID = 4;
	private static final int COLLAPSE_ID = 5;
	private static final int NUTRIENTS_ID = 6;
	private static final int HOME_ID = 7;
	private static final int TO_MEAL_ID = 8;
	private static final int EXPORT_ID = 9;
	
	/**
	 * Global expand mode, mirrored from settings by resetExpandedMode. Entry rows read it when
	 * they are built to decide whether to show their nutrient table, and heading rows copy it into
	 * each meal's own expansion state.
	 */
	private boolean expandedMode = false;
	/**
	 * Meal for the next add action. It feeds the add dialog's title and is passed by ordinal to
	 * the add screens; All gives a title with an empty meal name.
	 */
	private MealType selectedMealType = MealType.All;
	
	private static final int REQUEST_CODE_BARCODE = 0;
	
	/**
	 * Shared layout parameters, full width and height wrapping content, reused for every separator
	 * and entry holder.
	 */
	LinearLayout.LayoutParams full = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

	JournalListItemAdapter[] itemAdapters;
	/**
	 * Cache of column value definitions, filled lazily by getSupportedValues; reload sets it to
	 * null so a changed column setting is read again.
	 */
	AbstractJournalEntry.EntryValue[] supportedValues;
	private LinearLayout body;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The progress window feature must be requested before setContentView, or Android rejects
        // the request.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.food_journal);
        setDateTitle();
        // The pending column flag starts as a copy of the saved setting so that dialog toggles
        // never touch the setting directly.
        resetPendingJournalColumnsFlag();
        resetExpandedMode();
        
        body = (LinearLayout) findViewById(R.id.food_journal_body);
        
        // A page creation is tracked only on a fresh start, not when the activity is recreated
        // from saved state.
        if (savedInstanceState == null)
        	AnalyticsUtils.getInstance(this).trackPageCreate(URL_PATH);
	}	
	
	@Override
	protected void onRestart() {
		super.onRestart();
		AnalyticsUtils.getInstance(this).trackPageRestart(URL_PATH);
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		// Reloading on every resume means the day is read again after returning from any screen
		// launched here.
		reload();
	}
	
	private void reload() {
		supportedValues = null;
		// Clear cached values before the reload starts.
		Utils.clearCurrentData(false);
		// Bumping the generation and clearing currentDay under the same lock that getCurrentDay
		// uses lets an earlier load see the changed generation and skip storing its result.
		synchronized (this) {
			loadGeneration++;
			currentDay = null;
		}
		itemAdapters = null;
		showWaitingProgress(null);
		// The day is loaded off the UI thread; startLoad reports back through finishReloadHandler.
		new Thread(new Runnable() {
			public void run() {
				startLoad();
			}}).start();
	}
	
	/**
	 * Runs on the worker thread. Any exception is reported silently and turned into MESSAGE_FAIL,
	 * so the handler gets exactly one message for each load.
	 */
	private void startLoad() {
		int msg = MESSAGE_OK;
		try {
			loadCurrentDay();
		} catch (Exception ex) {
			CounterActivitySupport.pushSilentException(this, ex);
			msg = MESSAGE_FAIL;
		}
		finishReloadHandler.sendEmptyMessage(msg);
	}
	
	private static final int MESSAGE_OK = 0;
	private static final int MESSAGE_FAIL = MESSAGE_OK + 1;
	/**
	 * A Handler created with the activity is bound to the UI thread's looper, so finishReload can
	 * touch views even though the message is sent from the worker. Only the OK branch dismisses
	 * the progress indicator here; a failure goes to handleInitializeError with the
	 * loading-failure text.
	 */
	private Handler finishReloadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
			if (msg.what == MESSAGE_OK) {
				dismissWaitingProgress();
				finishReload();
			} else
				CounterActivitySupport.handleInitializeError(FoodJournal.this, getStringResource(R.string.food_details_diary_loading_failure));
        }
    };        

	/**
	 * Fills as many of the four header views as there are supported values. With more than four
	 * values the extras get no column; with fewer, the remaining views keep their layout text.
	 */
	private void setColumnTitles() {
		TextView a = (TextView) findViewById(R.id.food_journal_type_row_a);
		TextView b = (TextView) findViewById(R.id.food_journal_type_row_b);
		TextView c = (TextView) findViewById(R.id.food_journal_type_row_c);
		TextView d = (TextView) findViewById(R.id.food_journal_type_row_d);
		AbstractJournalEntry.EntryValue[] supportedValues = getSupportedValues();
		TextView[] views = {a, b, c, d};
		int len = Math.min(supportedValues.length, views.length);
		for (int i = 0; i < len; i++)
			views[i].setText(supportedValues[i].title(this));
	}
	
	/**
	 * Writes whole-day totals under the headers; a null or empty entry array shows "-" in all four
	 * views.
	 */
	private void setTotalValues(RecipeJournalEntry[] entries) {
		TextView a = (TextView) findViewById(R.id.food_journal_val_row_a);
		TextView b = (TextView) findViewById(R.id.food_journal_val_row_b);
		TextView c = (TextView) findViewById(R.id.food_journal_val_row_c);
		TextView d = (TextView) findViewById(R.id.food_journal_val_row_d);
		if ((entries != null) && (entries.length > 0)) {
			AbstractJournalEntry.EntryValue[] supportedValues = getSupportedValues();
			TextView[] views = {a, b, c, d};
			int len = Math.min(supportedValues.length, views.length);

			for (int i = 0; i < len; i++) {
				double amt = Total(supportedValues[i], entries, this);
				// A roundTo of Integer.MIN_VALUE marks a value printed with natural rounding; any
				// other value is passed to printAmount as the rounding.
				String s = (supportedValues[i].roundTo() == Integer.MIN_VALUE) ? Utils.printNaturallyRounded(amt) : Utils.printAmount(amt, supportedValues[i].roundTo());
				views[i].setText(s);
			}
		} else {
			a.setText("-");
			b.setText("-");
			c.setText("-");
			d.setText("-");
		}
	}
	
	private void addSeparator(LinearLayout group) {
		ImageView sep = new ImageView(this);
		// The theme attribute is resolved to a colour resource through DrawUtils, so the 1-pixel
		// line follows the current theme.
		sep.setBackgroundColor(getResources().getColor(DrawUtils.getResourceId(this, R.attr.separatorLineColor)));
		sep.setMinimumHeight(1);
		group.addView(sep, full);
	}
	
	/**
	 * Every row is followed by a separator, including the last summary row.
	 */
	private void addRow(LinearLayout group, JournalListItemAdapter adapter, int idx) {
		group.addView(adapter.createView(this, idx));
		addSeparator(group);
	}
	
	/**
	 * Working copy edited by the column dialog; it is saved only when OK is pressed with exactly
	 * four bits set.
	 */
	private int pendingJournalColumnsFlag;
	private void finishReload() {
		int flag = getJournalColumnsFlag();
		// swap the sensitive column bit for the replacement column set and tell the user once
		if ((flag & 0x100) != 0) {
			// Clears bit 0x100 and sets 0x400, for example 0x103 | 0x400 = 0x503, then ^ 0x100 =
			// 0x403. The saved flag no longer holds 0x100, so the notice dialog appears only once.
			flag = (flag | 0x400) ^ 0x100;
			SettingsManager.setJournalColumnsFlag(this, flag);
			resetPendingJournalColumnsFlag();
			showDialog(DIALOG_COLUMN_CHANGES);
		}
		
		// Usually returns the day cached by the worker; if a newer reload has cleared it, the
		// search runs again here on the UI thread.
		RecipeJournalDay day = getCurrentDay();
		body.removeAllViews();
		// Running row position passed to each adapter, counted across all meals.
		int cnt = 0;
		for (MealType meal : MealType.values()) {
			if (meal == MealType.All) continue;
			RecipeJournalEntry[] entries = day.getEntries(meal);

			// A holder is made for every meal because the heading adapter keeps it for expand and
			// collapse. It joins body only when the meal has entries, so collapsing a heading
			// hides just that meal's rows.
			LinearLayout entriesHolder = new LinearLayout(this);
			entriesHolder.setOrientation(LinearLayout.VERTICAL);
			addRow(body, new MealItemAdapter(meal, entries, entriesHolder), cnt++);
			if ((entries != null) && (entries.length > 0)) {
				body.addView(entriesHolder, full);
				for (RecipeJournalEntry entry : entries)
					addRow(entriesHolder, new JournalEntryItemAdapter(entry), cnt++);
			}
		}
		// The daily summary row always comes last.
		addRow(body, new RDIAdapter(), cnt++);
		
		setDateTitle();
		setColumnTitles();
		setTotalValues(day.getEntries());
		// The widget is pushed data built from the loaded day; the stored widget cache is then
		// checked separately.
		CounterActivitySupport.forceWidgetUpdate(this, new WidgetData(day, this));
		validateWidgetCache(day);
	}
	
	/**
	 * Loads the stored widget data for Utils.getCurrentDateInt. Only when its food energy differs
	 * from the day's kcal does it write the day's value, mark the status dirty and save; a
	 * matching value leaves the store untouched.
	 */
	private void validateWidgetCache(RecipeJournalDay day) {
		WidgetData newData = new WidgetData(Utils.getCurrentDateInt());
		newData.loadFromStore(this);
		if (newData.getFoodKCal() != day.getKcalPerDay()) {
			newData.setFoodEnergy(day.getKcalPerDay());
			newData.setStatusDirty();
			newData.saveToStore(this);
		}
	}
	
	/**
	 * Managed dialog ids. Activity builds each dialog once in onCreateDialog and reuses it until
	 * removeDialog, so changes made for each showing belong in onPrepareDialog.
	 */
	static final int DIALOG_DATE = 0;
	static final int DIALOG_ADDTYPE = 3;
	static final int DIALOG_NUTRITION_SETTINGS = 4;
    static final int DIALOG_COPY_MEAL_CHOICE = 5;
    static final int DIALOG_COLUMN_CHANGES = 6;
	
    @Override
    protected Dialog onCreateDialog(int id) {
    	Dialog dialog;
    	switch(id) {
    	case DIALOG_DATE:
    		// Opens on the journal's current date; onPrepareDialog resets it on later showings.
    		Calendar dt = Utils.getCurrentDate();
    		dialog = new DatePickerDialog(this, mDateSetListener,
    				dt.get(Calendar.YEAR),
    				dt.get(Calendar.MONTH),
    				dt.get(Calendar.DAY_OF_MONTH));
    		break;
    		
    	case DIALOG_ADDTYPE:
    		// The order of these labels is the index contract with addTypeSelected: 0 search, 1
    		// barcode, 2 quick pick, 3 most eaten, 4 recently eaten, 5 saved meals.
    		String[] addTypes = new String[] { 
    			getStringResource(R.string.shared_search),
    			getStringResource(R.string.root_barcode_scanner),
    			getStringResource(R.string.shared_quick_pick),
    			getStringResource(R.string.shared_most_eaten),
    			getStringResource(R.string.shared_recently_eaten),
    			getStringResource(R.string.shared_saved_meals),
    			};
    		dialog = new AlertDialog.Builder(this)
    		.setTitle("...")
    		.setItems(addTypes, new DialogInterface.OnClickListener() {
    			public void onClick(DialogInterface dialog, final int which) {
    				addTypeSelected(which);
    			}})
    			.create();
    		break;
    		
    	case DIALOG_NUTRITION_SETTINGS:
    		// The checked states are read from the saved flag only when the dialog is built.
    		// Cancel and a successful OK remove it, so the next showing is built again from
    		// settings.
    		dialog = new AlertDialog.Builder(this)
    		.setIcon(R.drawable.bw_diary)
    		.setTitle(getFormatedStringResource(R.string.food_journal_nutrition_title, 4))
    		.setMultiChoiceItems(getSupportedNutrientStrings(), getSupportedNutrientBooleans(), 
    				new DialogInterface.OnMultiChoiceClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton, boolean isChecked) {
							// Each tick or untick edits only the pending flag.
							togglePendingJournalColumnsFlag(whichButton, isChecked);
						}})
    		.setPositiveButton(getStringResource(R.string.shared_ok), new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int whichButton) {
					onNutrientDialogOK();
				}})
    		.setNegativeButton(getStringResource(R.string.shared_cancel), new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int whichButton) {
					onNutrientDialogCancel();						
				}
			})		
    		.create();
    		break;
    		
    	case DIALOG_COPY_MEAL_CHOICE:
    		dialog = new AlertDialog.Builder(this)
    		.setTitle(getStringResource(R.string.food_journal_copy_meal_title))
    		.setItems(getCopyToMealChoices(), new DialogInterface.OnClickListener() {
    			public void onClick(DialogInterface dialog, final int which) {
    				copyToMealChoiceSelected(which);
    			}})
    			.create();
    		break;

    	case DIALOG_COLUMN_CHANGES:
    		// Notice shown once by finishReload after the column flag conversion; its button only
    		// closes it.
    		dialog = new AlertDialog.Builder(this)
    		.setTitle(getStringResource(R.string.food_journal_weight_watchers_title))
    		.setMessage(R.string.food_journal_weight_watchers_msg)
    		.setPositiveButton(getStringResource(R.string.shared_ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				}})
    		.create();
    		
    		break;
    		
        default:
        	dialog = null;
            break;
        }
        return dialog;
    }
    
    /**
     * Lists only the main meal types that have entries, in mainTypes order. A meal with 3 entries
     * uses the multiple format with count 3, a meal with 1 uses the single format, and empty meals
     * are left out. It reads getEntries(t).length, so it expects a non-null array for each main
     * type.
     */
    private String[] getCopyToMealChoices() {
    	ArrayList<String> results = new ArrayList<String>();
    	RecipeJournalDay day = getCurrentDay();
    	for (MealType t : MealType.mainTypes()) {
    		RecipeJournalEntry[] entries = day.getEntries(t);
    		if (entries.length > 0)
    			results.add(
    				(entries.length > 1) ?
        			getFormatedStringResource(R.string.food_journal_copy_meal_item_multiple, t.toString(this), entries.length) :
        			getFormatedStringResource(R.string.food_journal_copy_meal_item_single, t.toString(this)));
    	}
    	return results.toArray(new String[results.size()]);
    }
    
    /**
     * Builds the same list again to turn the index back into its label, then finds the meal whose
     * name starts that label. If no name matches, Breakfast remains. An index past the list is
     * ignored, and SavedMealEdit opens only when the chosen meal still has foods.
     */
    private void copyToMealChoiceSelected(int idx) {
    	String[] presentedChoices = getCopyToMealChoices();
    	if (idx < presentedChoices.length) {
    		String nominatedChoice = presentedChoices[idx];
    		
    		// parse the meal from the selected choice
    		MealType chosenType = MealType.Breakfast;
    		for (MealType t : MealType.mainTypes())
    			if (nominatedChoice.startsWith(t.toString(this))) {
    				chosenType = t;
    				break;
    			}
    		
    		// count the foods in the chosen meal
    		RecipeJournalDay day = getCurrentDay();
    		int noOfFoods = day.getEntries(chosenType).length;
    		if (noOfFoods > 0)
    			startActivity(
    				new Intent(this, SavedMealEdit.class)
    				.putExtra("meal", chosenType.ordinal())
    				.putExtra("cnt", noOfFoods)
    			);
    	}
    }
    
    private void togglePendingJournalColumnsFlag(int index, boolean isChecked) {
		// Dialog item i maps to JournalColumn index i+1 because getSupportedNutrientStrings leaves
		// out the first column; for example, item 0 becomes asBit(1). Checking ORs the bit in;
		// unchecking XORs it, which clears a bit that is set.
		int bit = JournalColumn.asBit(index + 1);
		if (isChecked)
			pendingJournalColumnsFlag |= bit;
		else
			pendingJournalColumnsFlag ^= bit;
    }
    
    private void resetPendingJournalColumnsFlag() {
    	pendingJournalColumnsFlag = getJournalColumnsFlag();
    }
    
    private void resetExpandedMode() {
    	expandedMode = getJournalExpanded();
    }
    
    private void onNutrientDialogOK() {
		// Only exactly four columns are accepted. Otherwise the pending flag is kept, the dialog
		// is reopened and a toast explains the count. For example, cnt 2 gives the multiple
		// message with 2 and 4, then "select more" with 2; cnt 5 gives "select less" in its single
		// form.
		int cnt = countBits(pendingJournalColumnsFlag);
		if (cnt != 4) {
			// showDialog is deferred through a message so it runs after this button click has
			// finished and the dialog has closed.
			Message msg = rerunNutrientsDialogHandler.obtainMessage(0);
			rerunNutrientsDialogHandler.sendMessage(msg);

			StringBuffer sb = new StringBuffer();
			if (cnt == 1) {
				sb.append(getFormatedStringResource(R.string.wrong_number_of_nutrients_selected_single_msg, 4));
			} else {
				sb.append(getFormatedStringResource(R.string.wrong_number_of_nutrients_selected_multiple_msg, cnt, 4));
			}
			if (cnt < 4) {
				if (4 - cnt == 1) {
					sb.append(" " + getStringResource(R.string.select_more_nutrients_single_msg));
				} else {
					sb.append(" " + getFormatedStringResource(R.string.select_more_nutrients_multiple_msg, 4 - cnt));
				}
			} else {
				if (cnt - 4 == 1) {
					sb.append(" " + getStringResource(R.string.select_less_nutrients_single_msg));
				} else {
					sb.append(" " + getFormatedStringResource(R.string.select_less_nutrients_multiple_msg, cnt - 4));
				}
			}
			Toast.makeText(this, sb, Toast.LENGTH_LONG).show();
		} else {
			// With four columns the flag is saved. onNutrientDialogCancel then resets the pending
			// copy from the new saved flag and drops the cached dialog, and reload redraws the
			// rows with the new columns.
			SettingsManager.setJournalColumnsFlag(this, pendingJournalColumnsFlag);
			onNutrientDialogCancel();
			reload();
		}
    }
    
    /**
     * Shared by Cancel and a successful OK: it discards pending edits and removes the cached
     * dialog so it is rebuilt next time.
     */
    private void onNutrientDialogCancel() {
    	resetPendingJournalColumnsFlag();
    	removeDialog(DIALOG_NUTRITION_SETTINGS);
    }
    
	private Handler rerunNutrientsDialogHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	showDialog(DIALOG_NUTRITION_SETTINGS);
    	}
	};
    
    /**
     * Each pass clears the lowest set bit with x & (x - 1), so the loop runs once per set bit:
     * 0b1011 becomes 0b1010, then 0b1000, then 0, giving a count of 3.
     */
    private static int countBits(int x) {
    	int count = 0;
    	   while (x != 0) {
    		   x = x & (x - 1);
    		   count++;
    		}
    	   return count;
    }
    
    /**
     * Labels for every JournalColumn except the first, so the array has values().length - 1 items.
     */
    private String[] getSupportedNutrientStrings() {
    	JournalColumn[] columns = JournalColumn.values();
    	String[] results = new String[columns.length-1];
    	for (int i = 1; i < columns.length; i++)
    		results[i-1] = columns[i].toString(this);
    	return results;
    }
    
    /**
     * The checked state for each label comes from the saved flag, not the pending copy, by testing
     * that column's bit.
     */
    private boolean[] getSupportedNutrientBooleans() {
    	JournalColumn[] columns = JournalColumn.values();
    	int flag =  getJournalColumnsFlag();
    	boolean[] results = new boolean[columns.length-1];
    	for (int i = 1; i < columns.length; i++) {
    		if ((columns[i].getBit() & flag) > 0)
    			results[i-1] = true;
    	}
    	return results;
    }
    
    /**
     * Maps the add dialog's index to a screen, passing the selected meal by ordinal. Most eaten
     * and recently eaten share one results screen told apart by find type; any index past 4 opens
     * saved meals.
     */
    private void addTypeSelected(int index) {
    	switch (index) {
    	case 0:
    		prepareAndShowSearchInputDialog();
    		break;
    	case 1:
    		runBarcodeCapture();
    		break;
    	case 2:
    		startActivity(new Intent(this, ExtendedQuickPick.class).putExtra("meal", selectedMealType.ordinal()).setAction("JOURNAL_ADD"));
    		break;
    	case 3:
    		startActivity(
    				new Intent(this, DiaryTemplateEntrySearchResults.class)
    				.putExtra("meal", selectedMealType.ordinal())
    				.putExtra("type", TemplateJournalEntry.JournalEntryFindType.Favorite.ordinal()));
    		break;
    	case 4:
    		startActivity(
    				new Intent(this, DiaryTemplateEntrySearchResults.class)
    				.putExtra("meal", selectedMealType.ordinal())
    				.putExtra("type", TemplateJournalEntry.JournalEntryFindType.Recent.ordinal()));
    		break;
    	default:
    		startActivity(new Intent(this, SavedMeals.class).putExtra("meal", selectedMealType.ordinal()));
    		break;
    	}
    }

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case DIALOG_DATE:
			// The cached date dialog is set again on each showing because the journal date may
			// have changed since it was built.
			Calendar dt = Utils.getCurrentDate();
      		((DatePickerDialog) dialog).updateDate(
       				dt.get(Calendar.YEAR),
       				dt.get(Calendar.MONTH),
       				dt.get(Calendar.DAY_OF_MONTH));
			break;
			
		case DIALOG_ADDTYPE:
			// The title names the selected meal, or has an empty string in its place for All.
			dialog.setTitle(getFormatedStringResource(R.string.food_journal_add_food, (selectedMealType == MealType.All) ? "" : selectedMealType.toString(this)));
			break;
			
		default:
			break;
		}
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	if (item.getGroupId() == FOOD_JOURNAL_OPTION_GROUP_ID) {
    		switch (item.getItemId()) {
    		case ADD_ID:
    			// The menu's add uses the meal from Utils.getCurrentMealType, while a heading's
    			// add button first stores its own meal there.
    			addListAction(Utils.getCurrentMealType());
    			return true;
    		case CHANGE_DATE_ID:
    			showDialog(DIALOG_DATE);
    			return true;
    		case TODAY_ID:
    			setToday();
    			return true;
    		case EXPAND_ID:
    			setExpanded();
    			return true;
    		case COLLAPSE_ID:
    			setCollapsed();
    			return true;
    		case NUTRIENTS_ID:
    			showDialog(DIALOG_NUTRITION_SETTINGS);
    			return true;
    		case HOME_ID:
    			goHome();
    			return true;
    		case TO_MEAL_ID:
    			// Removing before showing forces onCreateDialog to rebuild the choices from the
    			// current day.
    			removeDialog(DIALOG_COPY_MEAL_CHOICE);
    			showDialog(DIALOG_COPY_MEAL_CHOICE);
    			return true;
    		case EXPORT_ID:
    			showFoodJournalPrint();
    			return true;
    		}
    	}

    	return super.onOptionsItemSelected(item);
    }
    
    private void showFoodJournalPrint() {
		startActivity(new Intent(this, FoodJournalPrint.class));    	
    }
    
    private DatePickerDialog.OnDateSetListener mDateSetListener =
        new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, 
                                  int monthOfYear, int dayOfMonth) {	
            	resetDate(year, monthOfYear, dayOfMonth);
            }
        };
        
    /**
     * clear() zeroes every field, time included, so the stored date is midnight with only year,
     * zero-based month and day set, the form DatePicker and Calendar use.
     */
    private void resetDate(int year, int month, int day) {
    	Calendar c = new GregorianCalendar();
    	c.clear();
    	c.set(year, month, day);
    	resetDate(c);
    }
    
    /**
     * Every date change is stored in Utils and followed by a full reload.
     */
    private void resetDate(Calendar c) {
    	Utils.setCurrentDate(c);
    	reload();
    }
    
    public void onBackOneDayClick(View view) {
    	setBackOneDay();
    }
    
    private void setBackOneDay() {
    	setOffset(-1);
    }

    public void onForwardOneDayClick(View view) {
    	setForwardOneDay();
    }
    
    private void setForwardOneDay() {
    	setOffset(+1);
    }
    
    /**
     * Adds the offset to the calendar from getCurrentDateCopy and stores it; Calendar.add carries
     * into month and year, so Jan 31 plus 1 gives Feb 1.
     */
    private void setOffset(int offset) {
    	Calendar result = Utils.getCurrentDateCopy();
    	result.add(Calendar.DATE, offset);
    	resetDate(result);
    }
    
    private void setToday() {
    	Calendar today = Calendar.getInstance();
    	// Only the device's date fields are passed on, so the time is cleared as for a picked
    	// date.
    	resetDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
    }
    
    private void setExpanded() {
    	setExpanded(true);
    }
    
    private void setCollapsed() {
    	setExpanded(false);
    }
    
    /**
     * The setting is saved and mirrored into expandedMode, then everything is reloaded, because
     * entry rows read expandedMode only when they are built.
     */
    private void setExpanded(boolean expanded) {
    	SettingsManager.setJournalExpanded(this, expanded);
    	resetExpandedMode();
    	reload();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	// Every item joins the option group; the order of the add calls is the menu order.
    	boolean result = super.onCreateOptionsMenu(menu);

    	menu.add(FOOD_JOURNAL_OPTION_GROUP_ID, ADD_ID, Menu.NONE, getStringResource(R.string.shared_add_food))
    		.setIcon(getResources().getDrawable(android.R.drawable.ic_menu_add));
    	menu.add(FOOD_JOURNAL_OPTION_GROUP_ID, CHANGE_DATE_ID, Menu.NONE, getStringResource(R.string.shared_change_date))
    		.setIcon(getResources().getDrawable(android.R.drawable.ic_menu_my_calendar));
    	menu.add(FOOD_JOURNAL_OPTION_GROUP_ID, TODAY_ID, Menu.NONE, getStringResource(R.string.shared_go_to_today))
    		.setIcon(getResources().getDrawable(android.R.drawable.ic_menu_today));
    	menu.add(FOOD_JOURNAL_OPTION_GROUP_ID, HOME_ID, Menu.NONE, getStringResource(R.string.shared_counter_home))
    		.setIcon(getResources().getDrawable(R.drawable.ic_home));
    	
    	menu.add(FOOD_JOURNAL_OPTION_GROUP_ID, TO_MEAL_ID, Menu.NONE, getStringResource(R.string.food_journal_copy_meal_title))
    		.setIcon(getResources().getDrawable(android.R.drawable.ic_menu_upload));

    	
    	menu.add(FOOD_JOURNAL_OPTION_GROUP_ID, EXPAND_ID, Menu.NONE, getStringResource(R.string.shared_expand_all))
    		.setIcon(getResources().getDrawable(android.R.drawable.ic_menu_zoom));
    	menu.add(FOOD_JOURNAL_OPTION_GROUP_ID, COLLAPSE_ID, Menu.NONE, getStringResource(R.string.shared_collapse_all))
    		.setIcon(getResources().getDrawable(R.drawable.ic_menu_zoomout));
    	menu.add(FOOD_JOURNAL_OPTION_GROUP_ID, NUTRIENTS_ID, Menu.NONE, getStringResource(R.string.shared_change_columns))
    		.setIcon(getResources().getDrawable(android.R.drawable.ic_menu_preferences));
    	menu.add(FOOD_JOURNAL_OPTION_GROUP_ID, EXPORT_ID, Menu.NONE, getStringResource(R.string.shared_export))
    		.setIcon(getResources().getDrawable(android.R.drawable.ic_menu_send));
    	return result;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
    	// Runs before each showing: Today is disabled when the journal is already on today, only
    	// one of expand and collapse is visible, and copy appears only once a day with entries is
    	// loaded.
    	menu.findItem(TODAY_ID).setEnabled(!Utils.isToday());
    	menu.findItem(EXPAND_ID).setVisible(!expandedMode);
    	menu.findItem(COLLAPSE_ID).setVisible(expandedMode);
    	menu.findItem(TO_MEAL_ID).setVisible(showCopyToMealOption());    	
    	return super.onPrepareOptionsMenu(menu);
    }
    
    private void setDateTitle() {
		// The date pattern comes from a string resource and is formatted in Utils.GMT; the title
		// and subtitle are fixed strings, and the date goes into its own view.
		SimpleDateFormat fmt = new SimpleDateFormat(getStringResource(R.string.EEEEMMMdd));
		fmt.setTimeZone(Utils.GMT);
		setTitle(getStringResource(R.string.root_food_diary));
		setSubTitle(getStringResource(R.string.root_my_counter));
    	
		setTextView(R.id.food_journal_date, fmt.format(Utils.getCurrentDateTime()));
    }
    
    
	/**
	 * Written under the activity lock by getCurrentDay and cleared by reload; showCopyToMealOption
	 * and RDIAdapter read it without the lock.
	 */
	RecipeJournalDay currentDay; 
	/**
	 * volatile so that getCurrentDay's unlocked read sees the latest increment made by reload.
	 */
	private volatile int loadGeneration;
    
	/**
	 * Called on the worker only to fill the cache; finishReload then picks up the cached day.
	 */
	private void loadCurrentDay() {
		getCurrentDay();
	}
	
	private boolean showCopyToMealOption() {
    	// False while a load is in progress and currentDay is still null.
    	return (currentDay == null) ? false : currentDay.hasEntries();
	}
	
	/**
	 * The generation is read before the search and the result is stored only if no reload happened
	 * meanwhile. The day found is returned to the caller either way.
	 */
	private RecipeJournalDay getCurrentDay() {
		RecipeJournalDay day = currentDay;
		if (day == null) {
			int gen = loadGeneration;
			day = RecipeJournalDay.search(this, getJournalColumnsFlag());
			synchronized (this) {
				if (gen == loadGeneration)
					currentDay = day;
			}
		}
		return day;		
	}
	
	/**
	 * Expansion state for each meal, keyed by the meal's raw name; a missing key counts as
	 * collapsed.
	 */
	Bundle expandedMeals = new Bundle(4);
    private boolean isExpanded(MealType type) {
    	return expandedMeals.getBoolean(type.toRawString(), false);
    }
    
    private void setExpanded(MealType type, boolean value) {
    	expandedMeals.putBoolean(type.toRawString(), value);
    }
    
    /**
     * Flips the meal's stored state and returns the new value.
     */
    private boolean toggleExpanded(MealType type) {
    	boolean z = !isExpanded(type);
    	setExpanded(type, z);
    	return z;
    }
    
    private void runBarcodeCapture() {
    	Intent intent = new Intent(this, BarcodesCaptureActivity.class);
    	intent.setAction("com.google.zxing.client.android.SCAN");
    	// The result comes back through onActivityResult under REQUEST_CODE_BARCODE.
    	startActivityForResult(intent, REQUEST_CODE_BARCODE);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The scanned item is read from Utils.getCurrentBarcodeItem, not from the returned intent.
        // A positive best-match recipe id opens that food's details; otherwise its description is
        // searched.
        if (requestCode == REQUEST_CODE_BARCODE) {
            if (resultCode == RESULT_OK) {
            	BarcodeItem item = Utils.getCurrentBarcodeItem();
            	if (item != null) {
	            	if (item.getBestMatchRecipeID() > 0)
	            		startActivity(new Intent(this, FoodDetails.class).putExtra("id", item.getBestMatchRecipeID()));
	            	else
	            		runSearch(item.getDescription());
            	}
            }
        }
    }
    
    private void runSearch(String exp) {
    	// A null or empty expression starts no search.
    	if ((exp != null) && (exp.length() != 0))
    		startActivity(new Intent(this, StandardSearchResults.class).putExtra("exp", exp));
    }
    
	/**
	 * Built lazily from the saved column flag and shared by the header, the totals and every row
	 * until reload clears it.
	 */
	private AbstractJournalEntry.EntryValue[] getSupportedValues() {
		if (supportedValues == null)
			supportedValues = RecipeJournalEntry.getEntries(getJournalColumnsFlag());
		return supportedValues;
	}
	
    /**
     * Row factory used by finishReload; position is the running row index across the whole list.
     */
    private interface JournalListItemAdapter {
    	public abstract View createView(Context context, int position);
    }
    
	/**
	 * Sums one value over all entries; an empty array gives 0.0, and the array must not be null.
	 */
	private static double Total(AbstractJournalEntry.EntryValue supportedValue, RecipeJournalEntry[] entries, Context ctx) {
		double result = 0.0;
		for (int i = 0; i < entries.length; i++)
			result += supportedValue.get(entries[i], ctx);
		return result;
	}
	
	private int getJournalColumnsFlag() {
		return SettingsManager.getJournalColumnsFlag(this);
	}
	
	private boolean getJournalExpanded() {
		return SettingsManager.getJournalExpanded(this);
	}
	
	/**
	 * Heading row for one meal; it keeps the meal's entry holder so that tapping the heading can
	 * show or hide those rows.
	 */
	private class MealItemAdapter implements JournalListItemAdapter {
		private ImageView expander;
		private MealType mealType;
		private RecipeJournalEntry[] entries;
		private LinearLayout entriesHolder;
    	public MealItemAdapter(MealType mealType, RecipeJournalEntry[] entries, LinearLayout entriesHolder) {
    		this.mealType = mealType;
    		this.entries = entries;
    		this.entriesHolder = entriesHolder;
    	}
    	public View createView(Context context, int position) {
    		View result = inflate(R.layout.food_journal_heading_row);
    		TextView title = (TextView) result.findViewById(R.id.food_journal_heading_row_title);
    		title.setText(mealType.toString(context));
    		TextView a = (TextView) result.findViewById(R.id.food_journal_heading_row_a);
    		TextView b = (TextView) result.findViewById(R.id.food_journal_heading_row_b);
    		TextView c = (TextView) result.findViewById(R.id.food_journal_heading_row_c);
    		TextView d = (TextView) result.findViewById(R.id.food_journal_heading_row_d);
    		View holder = result.findViewById(R.id.food_journal_heading_row_holder);
    		TextView e;
    		// A meal with entries gets an expander icon, an entry count, a tap toggle and per-meal
    		// totals. An empty meal gets a disabled heading, hidden columns and an "empty meal"
    		// line.
    		if ((entries != null) && (entries.length > 0)) {
        		expander = (ImageView) result.findViewById(R.id.food_journal_heading_row_group_indicator);
        		// Resets this meal's stored expansion to the global mode each time the heading is
        		// built, so a reload drops expansions toggled by tapping.
        		FoodJournal.this.setExpanded(mealType, expandedMode);
        		setExpanded(expandedMode);
        		
        		TextView groupSize = ((TextView) result.findViewById(R.id.food_journal_heading_row_group_size));
        		groupSize.setText("(" + entries.length + ")");
        		
        		emulateListItem(holder);
        		holder.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Toggles the stored state and applies it to the icon and the holder;
						// requesting focus keeps the highlight on the tapped heading.
						boolean expand = toggleExpanded(mealType);
						setExpanded(expand);
			        	v.requestFocus();
					}});
        		
				AbstractJournalEntry.EntryValue[] supportedValues = getSupportedValues();
				TextView[] views = {a, b, c, d};
				int len = Math.min(supportedValues.length, views.length);
				for (int i = 0; i < len; i++) {
					double amt = Total(supportedValues[i], entries, context);
					String s = (supportedValues[i].roundTo() == Integer.MIN_VALUE) ? Utils.printNaturallyRounded(amt) : Utils.printAmount(amt, supportedValues[i].roundTo());
					views[i].setText(s);
				}
    		} else {
    			holder.setEnabled(false);
    			title.setEnabled(false);
    			a.setVisibility(View.GONE);
    			b.setVisibility(View.GONE);
    			c.setVisibility(View.GONE);
    			d.setVisibility(View.GONE);
    			e = (TextView) result.findViewById(R.id.food_journal_heading_row_none);
    			// The meal name is lower-cased inside the empty-meal message.
    			e.setText(getFormatedStringResource(R.string.food_journal_empty_meal, mealType.toString(context).toLowerCase()));
    			e.setVisibility(View.VISIBLE);
    		}
    		
    		View add = result.findViewById(R.id.food_journal_heading_row_add);
    		emulateListItem(add);
    		add.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
	            	// Records the meal in Utils before opening the add dialog for it.
	            	Utils.setCurrentMealType(mealType);
					addListAction(mealType);
				}});
    		return result;
    	}
    	
    	private void setExpanded(boolean expand) {
    		// expander is set only for meals with entries, so this does nothing for empty meals.
    		if (expander != null) {
            	expander.setImageResource(expand ? R.drawable.expander_ic_maximized : R.drawable.expander_ic_minimized);
            	entriesHolder.setVisibility(expand ? View.VISIBLE : View.GONE);
    		}
    	}
    }
	
	/**
	 * Stores the meal for the dialog title and the add intents, then shows the add dialog.
	 */
	void addListAction(MealType meal) {
		selectedMealType = meal;
		showDialog(DIALOG_ADDTYPE);
	}
    
    /**
     * Row for one diary entry; tapping it opens that entry's details.
     */
    private class JournalEntryItemAdapter implements JournalListItemAdapter, View.OnClickListener {
    	private RecipeJournalEntry entry;
    	public JournalEntryItemAdapter(RecipeJournalEntry entry) {
    		this.entry = entry;
    	}
    	public View createView(Context context, int position) {
        		View result = inflate(R.layout.food_journal_item_row);
        		TextView title = (TextView) result.findViewById(R.id.food_journal_item_row_title);
        		title.setText(entry.getFullDescription());
        		TableLayout nutrients = (TableLayout) result.findViewById(R.id.food_journal_item_row_nutrients);
        		// The nutrient table is filled only in expanded mode; otherwise it is hidden and
        		// no values are computed.
        		if (expandedMode) {
            		nutrients.setVisibility(View.VISIBLE);
            		TextView a = (TextView) result.findViewById(R.id.food_journal_item_row_a);
            		TextView b = (TextView) result.findViewById(R.id.food_journal_item_row_b);
            		TextView c = (TextView) result.findViewById(R.id.food_journal_item_row_c);
            		TextView d = (TextView) result.findViewById(R.id.food_journal_item_row_d);
            		
					AbstractJournalEntry.EntryValue[] supportedValues = getSupportedValues();
					TextView[] views = {a, b, c, d};
					int len = Math.min(supportedValues.length, views.length);
					for (int i = 0; i < len; i++) {
						double amt = supportedValues[i].get(entry, context);
						// Entries of the one recipe source tested here always use natural
						// rounding, whatever the column's roundTo.
						String s = (entry.getRecipeSource() == AbstractRecipe.RecipeSource.Facebook) || (supportedValues[i].roundTo() == Integer.MIN_VALUE) ?
								Utils.printNaturallyRounded(amt) : Utils.printAmount(amt, supportedValues[i].roundTo());
						views[i].setText(s);
					}
            		
        		} else
            		nutrients.setVisibility(View.GONE);
        		// No background is set here, only the focus and click behaviour.
        		emulateListItem(result, false);
        		result.setOnClickListener(this);
        		return result;
    	}
    	
    	public void onClick(View v) {
       		Intent i = new Intent(FoodJournal.this, FoodDetails.class);
    		// Both the recipe id and the entry id are passed so the details screen opens this
    		// exact diary entry.
    		i.putExtra("id", entry.getRecipeID());
    		i.putExtra("entryid", entry.getID());
    		startActivity(i);
    	}
    }
    
    /**
     * Daily summary row built from the loaded day; tapping it opens RDISplash.
     */
    private class RDIAdapter implements JournalListItemAdapter, View.OnClickListener {

		public View createView(Context context, int position) {
			View v = inflate(R.layout.food_journal_rdi_row);
			LinearLayout ll = (LinearLayout) v.findViewById(R.id.food_journal_rdi_row_holder);
			RDIView rdi = new RDIView(FoodJournal.this);
			// With no loaded day the RDIView keeps its defaults. Energy is cast to int, which
			// truncates: 1834.7 becomes 1834. A total is set only when an intake exists with a
			// positive rdi.
			if (currentDay != null) {
				rdi.setValue((int) currentDay.getEnergyPerDay(context), currentDay.isKilojoules(context));
				RecommendedDailyIntake intake = currentDay.getIntake();
				if ((intake != null) && (intake.getRdi() > 0))
					rdi.setTotal(intake.getRdi());
			}
			rdi.setBadgeFocusable(false);
			rdi.setup();
			ll.addView(rdi);
			setTextView(v, R.id.food_journal_rdi_row_title, R.string.food_journal_daily_summary);
			// Focus is stripped from every view in the row first, RDIView included, and
			// emulateListItem then makes the row itself focusable; in the reverse order the row
			// would lose its own focusability.
			clearFocusable(v);
			emulateListItem(v);
			v.setOnClickListener(this);
			return v;
		}
		
		public void onClick(View v) {
			Intent i = new Intent(FoodJournal.this, RDISplash.class);
			startActivity(i);
		}
    }
    
	private void emulateListItem(View view) {
		emulateListItem(view, true);
	}
	
	/**
	 * A null view is ignored. The focus listener copies focus into the selected state so the list
	 * selector background shows a highlight when the row has keyboard focus.
	 */
	private void emulateListItem(View view, boolean setBackground) {
		if (view != null) {
			if (setBackground) view.setBackgroundResource(android.R.drawable.list_selector_background);
			view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				public void onFocusChange(View v, boolean hasFocus) {
					v.setSelected(hasFocus);
				}});
			view.setClickable(true);
			view.setFocusable(true);
		}
	}
	
	/**
	 * Walks the whole view tree depth first, turning focusable off on each view that has it.
	 */
	private void clearFocusable(View view) {
		if (view.isFocusable()) view.setFocusable(false);
		if (view instanceof ViewGroup) {
			ViewGroup grp = (ViewGroup) view;
			int cnt = grp.getChildCount();
			for (int i = 0; i < cnt; i++)
				clearFocusable(grp.getChildAt(i));
		}
	}
}
