/*
 * Shows one day of the food journal: each meal with its entries, totals for up to four chosen
 * nutrient columns, and an energy summary against the recommended intake. Two cursor loaders run
 * as a chain. The day loader reads the day row for the current date int, then the entries loader
 * adds that date's entries into currentDay, and onLoadersFinished rebuilds the views and may start
 * a sync request for the day. Date navigation, menu items and dialogs change shared state (the
 * current date in Utils, the per-meal expanded flags, and the column flag and expanded setting in
 * SettingsManager) and then call reload, which clears the cached values and restarts the day
 * loader. The dialogs are static nested fragments that reach this fragment through
 * getParentFragment and call back into its package-private methods.
 */
package com.selrobex.android.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selrobex.android.CounterActivitySupport;
import com.selrobex.android.CounterApplication;
import com.selrobex.android.R;
import com.selrobex.android.SettingsManager;
import com.selrobex.android.core.ui.BaseDialogFragment;
import com.selrobex.android.core.ui.BaseFragment;
import com.selrobex.android.data.AbstractJournalEntry;
import com.selrobex.android.data.EnergyMeasure;
import com.selrobex.android.data.JournalColumn;
import com.selrobex.android.data.MealType;
import com.selrobex.android.data.RecommendedDailyIntake;
import com.selrobex.android.data.WidgetData;
import com.selrobex.android.data.recipe.AbstractRecipe;
import com.selrobex.android.data.recipe.RecipeJournalDay;
import com.selrobex.android.data.recipe.RecipeJournalEntry;
import com.selrobex.android.provider.RecipeJournalProviderContract;
import com.selrobex.android.rdi.RDIView;
import com.selrobex.android.util.AnalyticsUtils;
import com.selrobex.android.util.Logger;
import com.selrobex.android.util.UIUtils;
import com.selrobex.android.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FoodJournalFragment extends BaseFragment {

	private static final String LOG_TAG = "FoodJournalFragment";
    private static final String URL_PATH = "food_journal";
	/**
	 * Copy of the saved journal-expanded setting; while true every non-empty meal group is shown
	 * open and each entry row shows its nutrient table.
	 */
	private boolean expandedMode = false;
	/**
	 * Meal that the add-food dialog acts for; addListAction sets it before showing the dialog, and
	 * addTypeSelected and the dialog title read it.
	 */
	private MealType selectedMealType = MealType.All;
	/**
	 * Day being shown; reload sets it to null, the day loader replaces it, and the entries loader
	 * adds entries to it.
	 */
	RecipeJournalDay currentDay;
	/**
	 * Zero means not yet known; getCurrentDateInt then fills it from Utils, and resetDate
	 * overwrites it on every date change.
	 */
	int currentDateInt = 0;
	/**
	 * Column value definitions built from the saved column flag by getSupportedValues; reload
	 * clears them so a changed flag is read again.
	 */
	AbstractJournalEntry.EntryValue[] supportedValues;
	/**
	 * Working copy of the column bitmask that the nutrition dialog edits; it is saved only when OK
	 * passes the four-column check, and -1 makes getSupportedNutrientBooleans fall back to the
	 * saved flag.
	 */
	private int pendingJournalColumnsFlag = -1;
	
	/**
	 * Dialog ids for showDialog, which maps each one to a dialog class and uses "dialog" plus the
	 * id as the fragment tag.
	 */
	final static int DIALOG_DATE = 0;
	final static int DIALOG_ADDTYPE = 3;
	final static int DIALOG_NUTRITION_SETTINGS = 4;
	final static int DIALOG_COPY_MEAL_CHOICE = 5;
	final static int DIALOG_COLUMN_CHANGES = 6;

	/**
	 * Loader ids; the day loader's result starts the entries loader, so both ids must stay
	 * distinct.
	 */
	final static int DAY_CURSOR_LOADER_ID = 1;
	final static int ENTRIES_CURSOR_LOADER_ID = 2;
	private LinearLayout body;
	/**
	 * Full-width, wrap-height params shared by the separators and the per-meal entry holders.
	 */
	LinearLayout.LayoutParams full = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		setRetainInstance(false);
		// Page creation is tracked only on a fresh creation, not when the fragment is recreated
		// from saved state.
		if (savedInstanceState == null) {
            AnalyticsUtils.getInstance(getActivity()).trackPageCreate(URL_PATH);
        }
		// When the screen was opened from the widget, the shared current date is moved to the
		// widget's date before any loader reads it.
		if (CounterActivitySupport.isStartFromWidget(getActivity())) Utils.setCurrentDateToWidgetDate(getActivity());
		resetPendingJournalColumnsFlag();
		resetExpandedMode();
		
		// The "meal" argument marks one meal group as expanded on first creation; the default All
		// leaves every group at its saved state.
		if (savedInstanceState == null) {
			Bundle extras = getArguments();
			if (extras != null) {
				MealType meal = MealType.fromOrdinal(extras.getInt("meal", MealType.All.ordinal()));
				if (meal != MealType.All) setExpanded(meal, true);
			}
		}
		// The receiver stays registered for the fragment's whole lifetime and is removed in
		// onDestroy; failures in either call are ignored.
		try {
			LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mFoodAddedReceiver, new IntentFilter("intent_action_food_added_to_meal"));
		} catch (Exception e) {}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.food_journal, container, false);
		body = (LinearLayout) view.findViewById(R.id.food_journal_body);
        return view;
    }
	
	@Override
	public void onDestroy() {
		try {
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mFoodAddedReceiver);
		} catch (Exception e) {}
		super.onDestroy();
	}
	
    /**
     * Expands the meal named by the broadcast's "meal" extra; it only records the flag, so the
     * views change the next time setupData builds the rows.
     */
    private BroadcastReceiver mFoodAddedReceiver = new BroadcastReceiver() {
	    @Override
	    public void onReceive(Context context, Intent intent) {
	    	MealType meal = MealType.fromOrdinal(intent.getIntExtra("meal", MealType.All.ordinal()));
	    	if (meal != MealType.All) setExpanded(meal, true);
	    }
    };

    // reopens the nutrient selection dialog
    private Handler rerunNutrientsDialogHandler = new Handler() {
    	@Override
    	public void handleMessage(Message msg) {
    		// Runs from the message queue after the OK click handler has returned, and is skipped
    		// when canUpdateUI reports false.
    		if (canUpdateUI()) showDialog(DIALOG_NUTRITION_SETTINGS);
    	}
    };

    @Override
	public boolean cancelInitProcess() {
		return true;
	}
	
    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Both loaders are created up front; the entries loader's results are ignored until the
		// day loader sets isLoadingStarted.
		getLoaderManager().initLoader(DAY_CURSOR_LOADER_ID, null, new DayCursorLoaderCallback());
		getLoaderManager().initLoader(ENTRIES_CURSOR_LOADER_ID, null, new EntriesCursorLoaderCallback());
    } 
    
    @Override
    public void initFailed() {
    	CounterActivitySupport.handleInitializeError(this.getActivity(), getHelper().getStringResource(R.string.food_details_diary_loading_failure));
	}

    /**
     * Writes the header labels of the nutrient columns; with fewer than four supported values the
     * remaining labels keep the text they already had.
     */
    private void setColumnTitles() {
		TextView a = (TextView) getActivity().findViewById(R.id.food_journal_type_row_a);
		TextView b = (TextView) getActivity().findViewById(R.id.food_journal_type_row_b);
		TextView c = (TextView) getActivity().findViewById(R.id.food_journal_type_row_c);
		TextView d = (TextView) getActivity().findViewById(R.id.food_journal_type_row_d);
		AbstractJournalEntry.EntryValue[] meSupportedValues = getSupportedValues();
		TextView[] views = new TextView[] { a, b, c, d };
		int len = Math.min(meSupportedValues.length, 4);
		for (int i = 0; i < len; i++) {
			views[i].setText(meSupportedValues[i].title(getActivity()));
		}
    }

    /**
     * Fills the day totals row: a dash in every column when the day has no entries, otherwise the
     * sum of each supported value across all entries.
     */
    private void setTotalValues(RecipeJournalEntry[] entries) {
		TextView a = (TextView) getActivity().findViewById(R.id.food_journal_val_row_a);
		TextView b = (TextView) getActivity().findViewById(R.id.food_journal_val_row_b);
		TextView c = (TextView) getActivity().findViewById(R.id.food_journal_val_row_c);
		TextView d = (TextView) getActivity().findViewById(R.id.food_journal_val_row_d);
		if (entries == null || entries.length <= 0) {
			a.setText("-");
			b.setText("-");
			c.setText("-");
			d.setText("-");
		} else {
			AbstractJournalEntry.EntryValue[] meSupportedValues = getSupportedValues();
			TextView[] views = new TextView[] { a, b, c, d };
			int len = Math.min(meSupportedValues.length, 4);
			for (int i = 0; i < len; i++) {
				double amt = Total(meSupportedValues[i], entries, currentDay, getActivity());
				String s;
				// A roundTo() of Integer.MIN_VALUE selects natural rounding; any other value is
				// passed to printAmount as the rounding setting.
				if (meSupportedValues[i].roundTo() == Integer.MIN_VALUE)
					s = Utils.printNaturallyRounded(amt);
				else
					s = Utils.printAmount(amt, meSupportedValues[i].roundTo());
				views[i].setText(s);
			}
		}
	}
	
    /**
     * Adds a one-pixel line whose color comes from the theme's separatorLineColor attribute.
     */
    private void addSeparator(LinearLayout group) {
    	ImageView l = new ImageView(getActivity());
		l.setBackgroundColor(getActivity().getResources().getColor(UIUtils.getResourceId(getActivity(), R.attr.separatorLineColor)));
		l.setMinimumHeight(1);
		group.addView(l, full);
    }

    /**
     * Each row is followed by a separator, so the last item in a group also gets one.
     */
    private void addRow(LinearLayout group, JournalListItemAdapter itemAdapter, int idx) {
		group.addView(itemAdapter.createView(getActivity(), idx));
		addSeparator(group);
	}
	
	@Override
	public void setupViews() {
		super.setupViews();
		
		boolean isLargeScreen = UIUtils.isLargeScreen(getActivity());
		
		// Large screens use their own back and forward buttons; other screens use the date
		// navigation bar's buttons.
		getHelper().getViewById(getPrevButtonResourceId(isLargeScreen)).setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			FoodJournalFragment.this.setBackOneDay();
    		}
    	});
        
    	getHelper().getViewById(getNextButtonResourceId(isLargeScreen)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
    			FoodJournalFragment.this.setForwardOneDay();
			}
		});
    	
    	// Only smaller screens make the date title open the calendar history.
    	if (!isLargeScreen) {
    		getHelper().attachOnClickListener(R.id.date_title_panel, new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				getActivityHelper().goCalendarHistory();
    			}
    		});
    	}
    	
    	int columnFlag = getJournalColumnsFlag();
    	// Column bit 0x100 is swapped for 0x400 and saved at once; for example 0x105 becomes
    	// (0x105 | 0x400) ^ 0x100 = 0x405. Because the saved flag no longer has 0x100, the notice
    	// dialog appears once, and the pending flag is refreshed so the nutrition dialog starts
    	// from the new value.
    	if ((columnFlag & 0x100) != 0) {
    		// replace the old column bit with the default column and tell the user
    		columnFlag = (columnFlag | 0x400) ^ 0x100;
    		SettingsManager.setJournalColumnsFlag(getActivity(), columnFlag);
    		resetPendingJournalColumnsFlag();
			showDialog(FoodJournalFragment.DIALOG_COLUMN_CHANGES);
    	}
    	
    	setDateTitle();
    	
	}
    private int getNextButtonResourceId(boolean isLargeScreen) {
    	return isLargeScreen ? R.id.btn_forward_one_day : R.id.date_navigation_next;
    }    
    private int getPrevButtonResourceId(boolean isLargeScreen) {
    	return isLargeScreen ? R.id.btn_back_one_day : R.id.date_navigation_prev;
	}

	/**
	 * Rebuilds the journal body from currentDay and does nothing while it is null. Each meal
	 * except All gets a header row; meals with entries also get a holder with one row per entry,
	 * and the holder's visibility follows the header's expander. The date title, column titles,
	 * totals, widget data and progress indicator are refreshed afterwards.
	 */
	private void setupData() {
		Logger.d(LOG_TAG, "--- SHOW DATA ");
		getHelper().setVisibility(R.id.food_journal, true);
		getActivityHelper().onDismissTaskProgress();
		RecipeJournalDay day = getCurrentDay();
		if (day != null) {
	        body.removeAllViews();
		    // cnt numbers every row added, headers, entries and the summary row alike, while
		    // itemsCount counts only entries.
		    int cnt = 0;
		    int itemsCount = 0;
		    for (MealType meal : MealType.values()) {
		    	if (meal != MealType.All) {
		    		RecipeJournalEntry[] entries = day.getEntries(meal);
		    		LinearLayout entriesHolder = new LinearLayout(getActivity());
		    		entriesHolder.setOrientation(LinearLayout.VERTICAL);
		    		JournalListItemAdapter itemAdapter;
		            // The holder is passed to the header adapter so that tapping the header can
		            // show or hide the entry rows.
		            itemAdapter = new MealItemAdapter(meal, entries, entriesHolder);
		            addRow(body, itemAdapter, cnt++);
		            // Empty meals get only their header row, with no holder added.
		            if (entries != null && entries.length > 0) {
			            body.addView(entriesHolder, full);
			            for (RecipeJournalEntry entry : entries) {
			            	itemAdapter = new JournalEntryItemAdapter(entry);
			            	addRow(entriesHolder, itemAdapter, cnt++);
			            }
			            itemsCount += entries.length;
		            }
		    	}
		    }
			// The count view may be missing from a layout, so it is looked up and checked for
			// null.
			View itemsCountView = getActivity().findViewById(R.id.food_journal_items_count);
			if (itemsCountView != null)
				((TextView) itemsCountView).setText(getHelper().getFormatedStringResource(R.string.food_journal_total, itemsCount));
		    // Extra-large screens show the summary in the header holder, replacing any previous
		    // view; other screens add it as the last row of the body.
		    if (isRdiShownInHeader()) {
		    	View rdiHolder = getActivity().findViewById(R.id.food_journal_rdi_row_holder);
		    	((LinearLayout)rdiHolder).removeAllViews();
		    	((LinearLayout)rdiHolder).addView(createRdiView(true));
		    } else {
		    	JournalListItemAdapter itemAdapter;
		        itemAdapter = new RDIAdapter();
		        addRow(body, itemAdapter, cnt++);
		    }
		    setDateTitle();
		    setColumnTitles();
		    setTotalValues(day.getEntries());
		    // The widget is refreshed from the loaded day, then the stored widget energy is
		    // compared with the day's computed total.
		    CounterActivitySupport.forceWidgetUpdate(getActivity(), new WidgetData(day, getActivity()));
		    validateWidgetCache(day);
		    // The progress indicator stays visible while a sync request for this date is still
		    // pending in the service helper.
		    setProgressLoading(isPendingRequest(day.getDateInt()));
		}
	}
	
	private void setProgressLoading(boolean isVisible) {
	    // Large screens use the row progress view, others the journal's own.
	    View progress = getActivity().findViewById(UIUtils.isLargeScreen(getActivity()) ? R.id.row_progress : R.id.food_journal_progress);
	    progress.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
	}
	
	private boolean isRdiShownInHeader() {
		return UIUtils.isXLargeScreen(getActivity());
	}
	
	@Override
	public void setupTitles() {
		getActivityHelper().setTitle(R.string.root_food_diary);
		getActivityHelper().setSubTitle(R.string.selrobex);
	}
	
	@Override
	protected void setupHeaderBar() {
		getHelper().setHeaderBarValues(R.drawable.header_bar_fooddairy, R.string.root_food_diary, getCurrentDate());
	}
	
	/**
	 * Loads the stored widget data for the current date and rewrites it only when its food kcal
	 * differs from the day's computed total; the new value is marked dirty before saving. The
	 * check is an exact double comparison.
	 */
	private void validateWidgetCache(RecipeJournalDay day) {
		WidgetData newData = new WidgetData(getCurrentDateInt());
		newData.loadFromStore(getActivity());
		double calculatedValue = day.calculateTotalEnergyKcal();
		if (newData.getFoodKCal() != calculatedValue) {
			newData.setFoodEnergy(calculatedValue);
			newData.setStatusDirty();
			newData.saveToStore(getActivity());
		}
	}
	
	public MealType getSelectedMealType() {
		return selectedMealType;
	}

	/**
	 * Creates the dialog fragment for an id and links it to this fragment through its tag so the
	 * dialog can find its parent; an id with no case throws IllegalArgumentException.
	 */
	protected void showDialog(final int id) {
		final BaseDialogFragment dialog;
		switch (id) {
			case DIALOG_DATE:
				dialog = new DateDialog();
				break;
			case DIALOG_NUTRITION_SETTINGS:
				dialog = new NutritionSettingsDialog();
				break;
			case DIALOG_ADDTYPE:
				dialog = new AddTypeDialog();
				break;
			case DIALOG_COPY_MEAL_CHOICE:
				dialog = new CopyMealChoiceDialog();
				break;
			case DIALOG_COLUMN_CHANGES:
				dialog = new ColumnChangeDialog();
				break;
			default:
				throw new  IllegalArgumentException("Dialog id is not supported");
		}
		dialog.setParentFragmentTag(getTag());
		dialog.show(getActivity().getSupportFragmentManager(), "dialog" + id);
	}
	
	private String[] getCopyToMealChoices() {
		ArrayList<String> results = new ArrayList<String>();
		RecipeJournalDay day = getCurrentDay();
		// Only main meal types that have entries are listed, in mainTypes() order. The position in
		// this list is the index copyToMealChoiceSelected receives. With no loaded currentDay the
		// list is empty.
		if (day != null) for (MealType t : MealType.mainTypes()) {
			RecipeJournalEntry[] entries = day.getEntries(t);
			if (entries != null && entries.length > 0) {
				// A meal with more than one entry uses the plural label with the count; a single
				// entry uses the single label.
				String copyMealItem = (entries.length > 1) ? 
						getHelper().getFormatedStringResource(R.string.food_journal_copy_meal_item_multiple, t.toString(getActivity()), entries.length) : 
						getHelper().getFormatedStringResource(R.string.food_journal_copy_meal_item_single, t.toString(getActivity()));
				results.add(copyMealItem);
			}
		}
		String[] resultsArr = new String[results.size()];
		resultsArr = results.toArray(resultsArr);
		return resultsArr;
	}
	
	/**
	 * Builds the same choice list again and maps the tapped index back to a meal by matching the
	 * start of the label with each main meal name, using Breakfast when none matches. If only two
	 * main meals have entries, index 1 is the second of them in mainTypes() order. An index past
	 * the end of the list is ignored.
	 */
	final void copyToMealChoiceSelected(int idx) {
		String [] presentedChoices = getCopyToMealChoices();
		if (idx < presentedChoices.length) {
			String nominatedChoice = presentedChoices[idx];
			MealType chosenType = MealType.Breakfast;
			for (MealType t : MealType.mainTypes()) {
				if (nominatedChoice.startsWith(t.toString(getActivity()))) {
					chosenType = t;
					break;
				}
			}
			RecipeJournalDay day = getCurrentDay();
			// The saved-meal edit screen receives the meal ordinal and its entry count, and opens
			// only when that meal has entries.
			int noOfFoods = day.getEntries(chosenType).length;
			if (noOfFoods > 0) {
				Bundle args = new Bundle();
				args.putInt("meal", chosenType.ordinal());
				args.putInt("cnt", noOfFoods);
				getActivityHelper().startFragment(R.id.fragment_saved_meal_edit, args);
			}
		}
	}
	
	/**
	 * Dialog item i stands for column ordinal i + 1 because the dialog lists omit column 0.
	 * Checking sets the bit with OR; unchecking flips it with XOR, and since the check states
	 * start from the same flag, an item being unchecked had its bit set, so the flip clears it.
	 */
	final void togglePendingJournalColumnsFlag(int index, boolean isChecked) {
		int bit = JournalColumn.asBit(index+1); // column enum ordinal is offset by 1!!!
		if (isChecked) {
			pendingJournalColumnsFlag |= bit;				
		} else {
			pendingJournalColumnsFlag ^= bit;
		}
		Logger.d(LOG_TAG,"!!!!!!!!!!!!!!!!! pendingJournalColumnsFlag = " + pendingJournalColumnsFlag);
	}
	
	private void resetPendingJournalColumnsFlag() {
		// Discards edits made in the nutrition dialog by copying the saved flag back.
		pendingJournalColumnsFlag = getJournalColumnsFlag();
	}
	
	private void resetExpandedMode() {
		// Re-reads the saved setting, so callers must save it first.
		expandedMode = getJournalExpanded();
	}
	
	
	/**
	 * Accepts the column choice only when exactly four bits are set. Any other count queues the
	 * dialog to reopen and shows a toast that explains what to change, and the pending flag is
	 * kept so the reopened dialog shows the same picks. With four bits the flag is saved, the
	 * pending copy is reset, and the journal reloads with the new columns.
	 */
	final void onNutrientDialogOK() {
		final int maxSelectedCount = 4;
		int cnt = countBits(pendingJournalColumnsFlag);
		if (cnt != maxSelectedCount) {
			// re-run nutrient selection dialog
			rerunNutrientsDialogHandler.sendEmptyMessage(0);
			// The message has two parts: the wrong count, then how many to add or remove.
			StringBuffer sb = new StringBuffer();
			if (cnt == 1)
				sb.append(getHelper().getFormatedStringResource(R.string.wrong_number_of_nutrients_selected_single_msg, maxSelectedCount));
			else
				sb.append(getHelper().getFormatedStringResource(R.string.wrong_number_of_nutrients_selected_multiple_msg, cnt, maxSelectedCount));
			// For example, 6 selected gives cnt - max = 2 and uses the plural "select less" text
			// with 2, while 3 selected uses the single "select more" text.
			if (cnt < maxSelectedCount) {
				if ((maxSelectedCount - cnt) == 1)
					sb.append(" " + getHelper().getStringResource(R.string.select_more_nutrients_single_msg));
				else
					sb.append(" " + getHelper().getFormatedStringResource(R.string.select_more_nutrients_multiple_msg, (maxSelectedCount - cnt)));
			} else {
				if ((cnt - maxSelectedCount) == 1)
					sb.append(" " + getHelper().getStringResource(R.string.select_less_nutrients_single_msg));
				else
					sb.append(" " + getHelper().getFormatedStringResource(R.string.select_less_nutrients_multiple_msg, (cnt - maxSelectedCount)));
			}
			Toast.makeText(getActivity(), sb, Toast.LENGTH_LONG).show();
		} else {
			SettingsManager.setJournalColumnsFlag(getActivity(), pendingJournalColumnsFlag);
			onNutrientDialogCancel();
			reload();
		}
	}
	final void onNutrientDialogCancel() {
		resetPendingJournalColumnsFlag();
	}
	
	private static int countBits(int x) {
		// Kernighan's bit counting: each step clears the lowest set bit
		int count = 0;
		// For example, x = 0b1011 becomes 0b1010, then 0b1000, then 0, so count is 3.
		while (x != 0) {
			x &= x-1;
			count++;
		}
		return count;
	}
	
	/**
	 * Dialog labels for every column except ordinal 0; position i - 1 holds column i, which
	 * matches the offset in togglePendingJournalColumnsFlag.
	 */
	private String[] getSupportedNutrientStrings() {	
		JournalColumn [] columns = JournalColumn.values();
		String [] results = new String[columns.length-1]; // exclude the first column
		for(int i = 1; i < columns.length; i++) { // start 1 beyond the first column!!!
			results[i-1] = columns[i].toString(getActivity()); 
		}
		return results;
	}
	
	private boolean[] getSupportedNutrientBooleans() {
		JournalColumn [] columns = JournalColumn.values();
		// A pending value of -1 means nothing is being edited, so the saved flag decides the check
		// states.
		int flag = ((pendingJournalColumnsFlag == -1) ? getJournalColumnsFlag() : pendingJournalColumnsFlag);
		boolean [] results = new boolean[columns.length-1]; // again exclude the first column
		for(int i = 1; i < columns.length; i++) { // again start 1 beyond the first column!!!
			// Entry i - 1 is checked when column i's bit is in the flag.
			if ((columns[i].getBit() & flag) > 0) {
				results[i-1] = true;
			}
		}
		return results;
	}
	
	/**
	 * Index into the full option list: 0 search, 1 barcode scan, 2 quick pick, 3 most eaten, 4
	 * recently eaten, and any other value saved meals. AddTypeDialog shifts taps so these
	 * positions hold even when the barcode option is not listed. Index 1 does nothing on a device
	 * without a camera.
	 */
	final void addTypeSelected(int index) {
		switch (index) {
		case 0:
			getActivityHelper().prepareAndShowSearchInputDialog();
			break;
		case 1:
			if (UIUtils.hasCamera(getActivity())) {
				getActivityHelper().startBarcodeCaptureActivity();
			}
			break;
		case 2: {
			Bundle args = new Bundle();
			// Quick pick, most eaten, recently eaten and saved meals all receive the meal chosen
			// through addListAction.
			args.putInt("meal", selectedMealType.ordinal());
			args.putString("action", "JOURNAL_ADD");
			getActivityHelper().startFragment(R.id.fragment_quickpick_all, args);
			break;
		} case 3:
			getActivityHelper().goMostEaten(selectedMealType.ordinal());
			break;
		case 4:
			getActivityHelper().goRecentlyEaten(selectedMealType.ordinal());
			break;
		default: {
			Bundle args = new Bundle();
			args.putInt("meal", selectedMealType.ordinal());
			getActivityHelper().startFragment(R.id.fragment_saved_meals, args);
			break;
		}
		}
	}

	/**
	 * A new listener on each call; the date dialog uses it to move the journal to the picked date.
	 */
	public DatePickerDialog.OnDateSetListener getDateSetListener() {
		return new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int month, int day) {
            	resetDate(year, month, day);
            }
        };
	}
	
	private void showFoodJournalPrint() {
		getActivityHelper().startFragment(R.id.fragment_food_journal_print, null);
	}

	/**
	 * clear() removes every field first, so the date keeps no time of day; month is zero-based as
	 * Calendar expects.
	 */
	private void resetDate(int year, int month, int day) {
        Calendar c = new GregorianCalendar();
        c.clear();
        c.set(year, month, day);
        resetDate(c);
	}
	
	/**
	 * Sets the shared current date, caches its int form and reloads; the day loader's URI is built
	 * from this cached int.
	 */
	private void resetDate(Calendar c) {
        Utils.setCurrentDate(c);
        currentDateInt = Utils.parseDateInt(c);
        reload();
	}

	private void setBackOneDay() {
		setOffset(-1);
	}
	private void setForwardOneDay() {
		setOffset(1);
	}
    /**
     * Calendar.add rolls over month and year ends, so moving forward from the last day of a month
     * gives the first day of the next.
     */
    private void setOffset(int offset) {
    	Calendar result = Utils.getCurrentDateCopy();
    	result.add(Calendar.DATE, offset);
    	resetDate(result);
    }
	
    /**
     * Uses today's date in the device's default time zone and passes its fields through resetDate,
     * which drops the time of day.
     */
    private void setToday() {
        Calendar today = Calendar.getInstance();
        resetDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
	}

    private void setExpanded() {
    	setExpanded(true);
    }
    private void setCollapsed() {
    	setExpanded(false);
    }
    /**
     * Saves the global expanded setting, copies it into expandedMode and rebuilds the journal.
     */
    private void setExpanded(boolean expanded) {
    	SettingsManager.setJournalExpanded(getActivity(), expanded);
    	resetExpandedMode();
		reload();
    }
    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    	// The item titles are replaced with texts from the helper's string resources after the
    	// menu XML is inflated.
    	inflater.inflate(R.menu.food_journal, menu);
		menu.findItem(R.id.fj_menu_add).setTitle(getHelper().getStringResource(R.string.shared_add_food));
		menu.findItem(R.id.fj_menu_change_date).setTitle(getHelper().getStringResource(R.string.shared_change_date));
		menu.findItem(R.id.fj_menu_go_to_today).setTitle(getHelper().getStringResource(R.string.shared_go_to_today));
		menu.findItem(R.id.fj_menu_copy_meal).setTitle(getHelper().getStringResource(R.string.food_journal_copy_meal_title));
		menu.findItem(R.id.fj_menu_expand).setTitle(getHelper().getStringResource(R.string.shared_expand_all));
		menu.findItem(R.id.fj_menu_collapse).setTitle(getHelper().getStringResource(R.string.shared_collapse_all));
		menu.findItem(R.id.fj_menu_change_columns).setTitle(getHelper().getStringResource(R.string.shared_change_columns));
		menu.findItem(R.id.fj_menu_export).setTitle(getHelper().getStringResource(R.string.shared_export));
    	super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
    	// Go-to-today is disabled on today; expand and collapse swap by mode; copy meal shows only
    	// when the loaded day has entries.
    	menu.findItem(R.id.fj_menu_go_to_today).setEnabled(!Utils.isToday());
    	menu.findItem(R.id.fj_menu_expand).setVisible(!expandedMode);
    	menu.findItem(R.id.fj_menu_collapse).setVisible(expandedMode);
    	menu.findItem(R.id.fj_menu_copy_meal).setVisible(showCopyToMealOption());
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	switch (item.getItemId()) {
    		case R.id.fj_menu_add:
    			// The add action uses the meal stored in Utils as current, not selectedMealType.
    			addListAction(Utils.getCurrentMealType());
	    		return true;
    		case R.id.fj_menu_change_date:
    			showDialog(DIALOG_DATE);
    			return true;
    		case R.id.fj_menu_go_to_today:
    			setToday();
    			return true;
    		case R.id.fj_menu_copy_meal:
    			showDialog(DIALOG_COPY_MEAL_CHOICE);
    			return true;
    		case R.id.fj_menu_expand:
    			// Per-meal flags are cleared so the new global setting alone decides which groups
    			// are open.
    			expandedMeals.clear();
    			setExpanded();
	    		return true;
    		case R.id.fj_menu_collapse:
    			expandedMeals.clear();
    			setCollapsed();
	    		return true;
    		case R.id.fj_menu_change_columns:
    			showDialog(DIALOG_NUTRITION_SETTINGS);
	    		return true;
    		case R.id.fj_menu_export:
    			showFoodJournalPrint();
	    		return true;
    	}
    	return super.onOptionsItemSelected(item);
    }
    
    /**
     * Large screens show the date in the header bar; other screens write it into the navigation
     * title.
     */
    private void setDateTitle() {
    	if (UIUtils.isLargeScreen(getActivity())) setupHeaderBar(); 
    	else getHelper().setTextView(R.id.date_navigation_title, getCurrentDate());
    }
    
    /**
     * Formats the shared current date with the pattern from a string resource, in the GMT zone
     * from Utils.
     */
    private String getCurrentDate() {
		SimpleDateFormat fmt = new SimpleDateFormat(getHelper().getStringResource(R.string.EEEEMMMdd));
		fmt.setTimeZone(Utils.GMT);
		return fmt.format(Utils.getCurrentDateTime());
    }
    
	private boolean showCopyToMealOption() {
		// With no day loaded there is nothing to copy.
		return (currentDay == null) ? false : currentDay.hasEntries();
	}
	
	private RecipeJournalDay getCurrentDay() {
		return currentDay;
	}

	
	/**
	 * Per-meal expanded flags are kept in a Bundle keyed by the meal's raw string; a meal with no
	 * key counts as collapsed.
	 */
	private boolean isExpanded(MealType meal) {
		return expandedMeals.getBoolean(meal.toRawString(), false);		
	}
	private void setExpanded(MealType meal, boolean value) {
		expandedMeals.putBoolean(meal.toRawString(), value);
	}
	
	/**
	 * Flips the meal's flag and returns the new state, which the header click uses to show or hide
	 * the entries.
	 */
	private boolean toggleExpanded(MealType meal) {
		boolean expandMeal = !isExpanded(meal);
		setExpanded(meal, expandMeal);
		return expandMeal;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * Records the meal before the dialog opens, because AddTypeDialog and addTypeSelected read it
	 * back.
	 */
	void addListAction(final MealType meal) {
		selectedMealType = meal;
		showDialog(DIALOG_ADDTYPE);
	}
	
    /**
     * Builds the column definitions on first use from the saved flag and keeps them until reload
     * clears them.
     */
    private AbstractJournalEntry.EntryValue[] getSupportedValues() {
        if (supportedValues == null) {
            supportedValues = RecipeJournalEntry.getEntries(getJournalColumnsFlag());
        }
        return supportedValues;
    }
    
	private int getJournalColumnsFlag() {
		return SettingsManager.getJournalColumnsFlag(this.getActivity());
	}
	private boolean getJournalExpanded() {
		return SettingsManager.getJournalExpanded(this.getActivity());
	}

	/**
	 * Shows the day's energy in kilojoules or kilocalories per the setting, cut to an int (2000.7
	 * kcal shows as 2000), and sets the target only when the intake's RDI is above zero. With no
	 * day loaded the view is set up without values.
	 */
	private View createRdiView(boolean isHeaderBar) {
		RDIView rdi;
		if (isHeaderBar)
			rdi = new RDIView(getActivity(), R.layout.rdi_view_header_bar, true);
		else
			rdi = new RDIView(getActivity());
		if (currentDay != null) {
			boolean isKj = SettingsManager.isKilojoules(getActivity());
			rdi.setValue((isKj ? (int)EnergyMeasure.toKjs(currentDay.calculateTotalEnergyKcal()) : (int)currentDay.calculateTotalEnergyKcal()), isKj);
			RecommendedDailyIntake intake = currentDay.getIntake();
			if (intake != null && intake.getRdi() > 0) rdi.setTotal(intake.getRdi());
		}
		rdi.setBadgeFocusable(false);
		rdi.setup();
		return rdi;
	}
	
	/**
	 * Recursively turns off focusability on the view and all its descendants; the summary row
	 * calls it before attaching its own click listener.
	 */
	private void clearFocusable(View v) {
		if (v.isFocusable()) v.setFocusable(false);
		if (v instanceof ViewGroup) {
			ViewGroup grp = (ViewGroup)v;
			int cnt = grp.getChildCount();
			for (int i=0; i<cnt; i++) 
				clearFocusable(grp.getChildAt(i));
		}
	}
	
	/**
	 * Sums one column's value over the given entries using the day and context for each lookup; an
	 * empty array gives 0 and a null array would throw.
	 */
	private static double Total(AbstractJournalEntry.EntryValue supportedValue, RecipeJournalEntry[] entries, RecipeJournalDay day, Context ctx) {
		double result = 0;
		for (int i = 0; i < entries.length; i++) {
			result += supportedValue.get(entries[i], day, ctx);
		}
		return result;
	}
	
	/**
	 * Passes the recipe, server entry and local row ids, plus the meal and portion, to the food
	 * details screen.
	 */
	private void startFoodDetailsFragment(RecipeJournalEntry entry) {
		Bundle args = new Bundle();
		args.putLong("id", entry.getRecipeID());
		args.putLong("entryid", entry.getEntryId());
		args.putLong("entrylocalid", entry.getId());
		args.putString("title", entry.getName());
		args.putInt("meal", entry.getMeal().ordinal());
		args.putLong("portionid", entry.getRecipePortionID());
		args.putDouble("portionamount", entry.getPortionAmount());
		
		getActivityHelper().startFragment(R.id.fragment_food_details, args);
	}
	
	/**
	 * The entry goes into the dialog arguments as a Serializable, so a recreated dialog still has
	 * it.
	 */
	private void showFailedItemDialog(RecipeJournalEntry entry) {
		final FailedItemDialog dialog = new FailedItemDialog();
		Bundle args = new Bundle();
		args.putSerializable("entry", entry);
		dialog.setArguments(args);
		dialog.setParentFragmentTag(getTag());
		dialog.show(getActivity().getSupportFragmentManager(), "dialog");
	}
	
	private int getCurrentDateInt() {
		// Zero acts as the not-yet-read marker for the lazily cached date int.
		if (currentDateInt == 0) {
			currentDateInt = Utils.getCurrentDateInt();
		}
		return currentDateInt;
	}
	
	private RecipeJournalDay createEmptyDay(int dateInt) {
		RecipeJournalDay result = RecipeJournalDay.createEmptyDay(dateInt);
		return result;
	}
	
	/**
	 * Clears the cached columns, day and adapters and the shared current data, then restarts the
	 * day loader, whose result starts the entries loader again. Until then showCopyToMealOption
	 * sees no day.
	 */
	public void reload() {
		supportedValues = null;
		currentDay = null;
		itemAdapters = null;
		Utils.clearCurrentData(false);
		startDayCursorLoader();
	}
	
    /**
     * Builds the header row for one meal with its totals, its expander and its add button; the
     * expander exists only for meals with entries.
     */
    private class MealItemAdapter implements JournalListItemAdapter {
    	private MealType mealType;
    	private RecipeJournalEntry[] entries;
		private ImageView expander;
		private LinearLayout entriesHolder;
				
    	public MealItemAdapter(MealType mealType, RecipeJournalEntry[] entries, LinearLayout entriesHolder) {
    		this.mealType = mealType;
    		this.entries = entries;
    		this.entriesHolder = entriesHolder;
    	}
    	
    	public View createView(Context context, final int position) {
    		View result = View.inflate(context, R.layout.food_journal_heading_row, null);
    		
    		TextView title = (TextView) result.findViewById(R.id.food_journal_heading_row_title);
    		title.setText(mealType.toString(context));

    		TextView a = (TextView) result.findViewById(R.id.food_journal_heading_row_a);
    		TextView b = (TextView) result.findViewById(R.id.food_journal_heading_row_b);
    		TextView c = (TextView) result.findViewById(R.id.food_journal_heading_row_c);
    		TextView d = (TextView) result.findViewById(R.id.food_journal_heading_row_d);

    		View holder = result.findViewById(R.id.food_journal_heading_row_holder);
    		if (entries != null && entries.length > 0) {
    			expander = (ImageView) result.findViewById(R.id.food_journal_heading_row_group_indicator);
    			// The open state shown is written back into the per-meal flags, so a later tap
    			// toggles from what is on screen; in expanded mode every non-empty meal is
    			// recorded as open.
    			FoodJournalFragment.this.setExpanded(mealType, expandedMode || isExpanded(mealType));
    			// This call is the adapter's own setExpanded, which sets the icon and holder
    			// visibility, not the fragment's flag setter on the line above.
    			setExpanded(expandedMode || isExpanded(mealType));
				TextView groupSize = (TextView) result.findViewById(R.id.food_journal_heading_row_group_size);
				groupSize.setText("(" + entries.length + ")");
				getHelper().setListItemSimulation(holder);
				// A tap flips the stored flag for this meal and shows or hides its holder at once
				// without reloading.
				holder.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						boolean expand = toggleExpanded(mealType);
						setExpanded(expand);
						v.requestFocus();
					}
				});
	    		// Per-meal totals use the same column definitions and rounding rule as the day
	    		// totals row.
	    		AbstractJournalEntry.EntryValue[] meSupportedValues = getSupportedValues();
	    		TextView[] views = new TextView[] { a, b, c, d };
	    		int len = Math.min(meSupportedValues.length, 4);
	    		for (int i = 0; i < len; i++) {
	    			double amt = Total(meSupportedValues[i], entries, currentDay, context);
	    			String s;
	    			if (meSupportedValues[i].roundTo() == Integer.MIN_VALUE) 
	    	    		s = Utils.printNaturallyRounded(amt);
	    			else
	    	    		s = Utils.printAmount(amt, meSupportedValues[i].roundTo());
	    			views[i].setText(s);
	    		}
    		} else {
				// A meal without entries gets a disabled header, no subtitle and an "empty meal"
				// text built with the lowercased meal name.
				holder.setEnabled(false);
				title.setEnabled(false);
				result.findViewById(R.id.food_journal_heading_row_subtitle).setVisibility(View.GONE);
				TextView e = (TextView) result.findViewById(R.id.food_journal_heading_row_none);
				e.setText(getHelper().getFormatedStringResource(R.string.food_journal_empty_meal, mealType.toString(context).toLowerCase()));
				e.setVisibility(View.VISIBLE);
    		}
    		// The add button stores the meal as current in Utils; smaller screens go straight to
    		// the add screen, large screens open the add-type dialog.
    		View add = result.findViewById(R.id.food_journal_heading_row_add);
			getHelper().setListItemSimulation(holder);
			add.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Utils.setCurrentMealType(mealType);
			        if (!UIUtils.isLargeScreen(getActivity())) startAddFoodFragment();
			        else addListAction(mealType);
				}
			});
    		return result;
    	}
    	
    	/**
    	 * Does nothing for empty meals, whose expander is null and whose holder was never added.
    	 */
    	private void setExpanded(boolean expand) {
    		if (expander != null) {
    			expander.setImageResource(expand ? R.drawable.expander_ic_maximized : R.drawable.expander_ic_minimized);
    			entriesHolder.setVisibility(expand ? View.VISIBLE : View.GONE);
    		}
    	}
    	
    	/**
    	 * Opens the add-food screen for this meal and the current date; on smaller screens it
    	 * starts a separate activity with the fragment id in its extras.
    	 */
    	private void startAddFoodFragment() {
    		Bundle args = new Bundle();
    		args.putBoolean("has_common_menu", false);
    		args.putInt("meal", mealType.ordinal());
    		args.putInt("date_int", getCurrentDateInt());
    		if (UIUtils.isLargeScreen(getActivity())) {
    			getActivityHelper().startFragment(R.id.fragment_food_journal_add, args);
    		} else {
    			args.putInt("fragment_id", R.id.fragment_food_journal_add);
    			args.putBoolean("started_from_add_fj", true);
    			Intent intent = new Intent(getActivity(), AddFoodJournalActivity.class).putExtras(args).addFlags(args.getInt("intent_flags"));
    			getActivity().startActivity(intent); // small screens open a separate activity
    		}
    	}
    }

    /**
     * Builds one entry row: name, serving, failed or pending markers, and, in expanded mode, that
     * entry's values for the chosen columns.
     */
    private class JournalEntryItemAdapter implements JournalListItemAdapter, View.OnClickListener {
    	private RecipeJournalEntry entry;
		
    	public JournalEntryItemAdapter(RecipeJournalEntry entry) {
    		this.entry = entry;
    	}
    	
    	public View createView(Context context, final int position) {
    		View result = View.inflate(context, R.layout.food_journal_item_row, null);
    		
    		TextView title = (TextView) result.findViewById(R.id.food_journal_item_row_title);
    		title.setText(entry.getName());

    		TextView details = (TextView) result.findViewById(R.id.food_journal_item_row_details);
    		details.setText(entry.getServingDescription());
    		if (entry.getStateFlag() == RecipeJournalEntry.StateFlag.Failed) {
    			result.findViewById(R.id.food_journal_item_failed_img).setVisibility(View.VISIBLE);
    		}
    		if (entry.getStateFlag() == RecipeJournalEntry.StateFlag.Pending) {
    			result.findViewById(R.id.food_journal_item_progress).setVisibility(View.VISIBLE);
    		}
    		TableLayout nutrients = (TableLayout) result.findViewById(R.id.food_journal_item_row_nutrients);
    		if (expandedMode) {
        		nutrients.setVisibility(View.VISIBLE);
	    		TextView a = (TextView) result.findViewById(R.id.food_journal_item_row_a);
	    		TextView b = (TextView) result.findViewById(R.id.food_journal_item_row_b);
	    		TextView c = (TextView) result.findViewById(R.id.food_journal_item_row_c);
	    		TextView d = (TextView) result.findViewById(R.id.food_journal_item_row_d);
	    		
	    		AbstractJournalEntry.EntryValue[] meSupportedValues = getSupportedValues();
	    		TextView[] views = new TextView[] { a, b, c, d };
	    		int len = Math.min(meSupportedValues.length, 4);
	    		for (int i = 0; i < len; i++) {
	    			double amt = meSupportedValues[i].get(entry, currentDay, context);
	    			String s;
	    			// Because && binds tighter than ||, natural rounding applies to any non-RDI
	    			// value of an entry whose recipe source matches the one tested here, and to
	    			// any value whose roundTo() is Integer.MIN_VALUE.
	    			if (meSupportedValues[i] != AbstractJournalEntry.RDI_ENTRY_VALUE && entry.getRecipeSource() == AbstractRecipe.RecipeSource.Facebook || meSupportedValues[i].roundTo() == Integer.MIN_VALUE) 
	    	    		s = Utils.printNaturallyRounded(amt);
	    			else
	    	    		s = Utils.printAmount(amt, meSupportedValues[i].roundTo());
	    			views[i].setText(s);
	    		}
    		} else {
        		nutrients.setVisibility(View.GONE);
    		}
    		getHelper().setListItemSimulation(result);
    		result.setOnClickListener(this);
    		return result;
    	}

		/**
		 * Failed entries open the retry or delete dialog, pending ones only show a saving toast,
		 * and all others open the food details.
		 */
		@Override
		public void onClick(View v) {
			RecipeJournalEntry.StateFlag state = entry.getStateFlag(); 
			if (state == RecipeJournalEntry.StateFlag.Failed) {
				showFailedItemDialog(entry);
			} else if (state == RecipeJournalEntry.StateFlag.Pending) {
				Toast.makeText(FoodJournalFragment.this.getActivity(), R.string.shared_saving, Toast.LENGTH_SHORT).show();
			} else {
				startFoodDetailsFragment(entry);
			}
		}
    }
	
    /**
     * Summary row for screens that do not show the intake view in the header; a tap opens the RDI
     * screen.
     */
    private class RDIAdapter implements JournalListItemAdapter, View.OnClickListener {
    	
    	public View createView(Context context, final int position) {
    		View v = View.inflate(context, R.layout.food_journal_rdi_row, null);
       		LinearLayout ll = (LinearLayout) v.findViewById(R.id.food_journal_rdi_row_holder);
       		ll.addView(createRdiView(false));
       		getHelper().setTextView(v, R.id.food_journal_rdi_row_title, R.string.food_journal_daily_summary);
       		clearFocusable(v);
       		getHelper().setListItemSimulation(v);
       		v.setOnClickListener(this);
       		return v;
		} 

		@Override
		public void onClick(View v) {
			getActivityHelper().startFragment(R.id.fragment_rdi_splash, null);
		}
    }

	/**
	 * Per-meal expanded flags keyed by the meal's raw string; cleared by the expand and collapse
	 * menu items.
	 */
	Bundle expandedMeals = new Bundle(4);
	/**
	 * Maps a date int to the id of the sync request started for it; onLoadersFinished adds entries
	 * and onServiceCallback removes them.
	 */
	Map<Integer, Integer> pendingRequests = new HashMap<Integer, Integer>();
	JournalListItemAdapter[] itemAdapters;

	
	/**
	 * Starts the picker at the shared current date and reports the choice through the parent
	 * fragment's listener.
	 */
	public static class DateDialog extends BaseDialogFragment {
		@Override
	    public Dialog onCreateDialog(Bundle savedInstanceState) {
	        Calendar dt = Utils.getCurrentDate();
	        return new DatePickerDialog(getActivity(),
	                ((FoodJournalFragment)getParentFragment()).getDateSetListener(),
	                dt.get(Calendar.YEAR),
	                dt.get(Calendar.MONTH),
	                dt.get(Calendar.DAY_OF_MONTH));
		}
	}
	
	/**
	 * Lists the ways to add food and maps the tap back to addTypeSelected's fixed positions.
	 */
	public static class AddTypeDialog extends BaseDialogFragment {
		@Override
	    public Dialog onCreateDialog(Bundle savedInstanceState) {
			final FoodJournalFragment fragment = (FoodJournalFragment) getParentFragment();
	        AlertDialog dialog = new AlertDialog.Builder(getActivity())
		        .setTitle("...")
		        .setItems(createOptionsList(fragment), new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		                // Without a camera the barcode option is missing, so every tap after the
		                // first moves up by one; tapping position 1 (quick pick) becomes 2, which
		                // opens quick pick.
		                int i = (which == 0 || UIUtils.hasCamera(getActivity())) 
		                	? which 
		                	: which+1;
		                fragment.addTypeSelected(i);
		            }
		        }).create();
	        
	        MealType selectedMeal = fragment.getSelectedMealType();
	        String mealTitle = (selectedMeal == MealType.All) ? "" : selectedMeal.toString(getActivity());
	        dialog.setTitle(fragment.getHelper().getFormatedStringResource(R.string.food_journal_add_food, mealTitle)); // replaces the placeholder title
	        return dialog;
		}
		
		/**
		 * The order here must match the cases in addTypeSelected, with the barcode entry inserted
		 * only when a camera exists.
		 */
		private String[] createOptionsList(FoodJournalFragment fragment) {
			List<String> addTypes = new ArrayList<String>();
            addTypes.add(fragment.getHelper().getStringResource(R.string.shared_search));
            if (UIUtils.hasCamera(getActivity())) {
                addTypes.add(fragment.getHelper().getStringResource(R.string.root_barcode_scanner));
            }
            addTypes.add(fragment.getHelper().getStringResource(R.string.shared_quick_pick));
            addTypes.add(fragment.getHelper().getStringResource(R.string.shared_most_eaten));
            addTypes.add(fragment.getHelper().getStringResource(R.string.shared_recently_eaten));
            addTypes.add(fragment.getHelper().getStringResource(R.string.shared_saved_meals));
            return addTypes.toArray(new String[addTypes.size()]);
		}
	}

	/**
	 * Each row adapter inflates and binds its own view; setupData calls createView once per row.
	 */
	private interface JournalListItemAdapter {
    	public View createView(Context context, final int position);
    }

	/**
	 * Multi-choice list of every column except ordinal 0, checked from the pending or saved flag;
	 * each tick updates the pending flag, OK runs the four-column check and Cancel restores the
	 * saved flag. The title is formatted with 4, the required count.
	 */
	public static class NutritionSettingsDialog extends BaseDialogFragment {
		@Override
	    public Dialog onCreateDialog(Bundle savedInstanceState) {
			final FoodJournalFragment fragment = (FoodJournalFragment) getParentFragment();
		    return new AlertDialog.Builder(getActivity())
		        .setIcon(R.drawable.bw_diary)
		        .setTitle(fragment.getHelper().getFormatedStringResource(R.string.food_journal_nutrition_title, 4))
		        .setMultiChoiceItems(fragment.getSupportedNutrientStrings(), fragment.getSupportedNutrientBooleans(), new DialogInterface.OnMultiChoiceClickListener() {
		        	public void onClick(DialogInterface dialog, int whichButton, boolean isChecked) {
		        		fragment.togglePendingJournalColumnsFlag(whichButton, isChecked);
		        	}})
	        	.setPositiveButton(fragment.getHelper().getStringResource(R.string.shared_ok), new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int whichButton) {
			        	fragment.onNutrientDialogOK();
			        }
			    })
	        	.setNegativeButton(fragment.getHelper().getStringResource(R.string.shared_cancel), new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int whichButton) {
			        	fragment.onNutrientDialogCancel();
			        }
			    })
			.create();
		}
	}

	/**
	 * Lists the main meals that have entries in the loaded day; the tapped index is resolved again
	 * by copyToMealChoiceSelected.
	 */
	public static class CopyMealChoiceDialog extends BaseDialogFragment {
		@Override
	    public Dialog onCreateDialog(Bundle savedInstanceState) {
			final FoodJournalFragment fragment = (FoodJournalFragment) getParentFragment();
		    return new AlertDialog.Builder(getActivity())
		        .setTitle(fragment.getHelper().getStringResource(R.string.food_journal_copy_meal_title))
		        .setItems(fragment.getCopyToMealChoices(), new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		            	fragment.copyToMealChoiceSelected(which);
		            }
		        }).create();
		}
	}
	
	/**
	 * Notice shown after setupViews replaces the old column bit; its OK button only closes the
	 * dialog.
	 */
	public static class ColumnChangeDialog extends BaseDialogFragment {
		@Override
	    public Dialog onCreateDialog(Bundle savedInstanceState) {
			final FoodJournalFragment fragment = (FoodJournalFragment) getParentFragment();
		    return new AlertDialog.Builder(getActivity())
	            .setTitle(fragment.getHelper().getStringResource(R.string.food_journal_weight_watchers_title))
	            .setMessage(R.string.food_journal_weight_watchers_msg)
	            .setPositiveButton(fragment.getHelper().getStringResource(R.string.shared_ok), new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int whichButton) {
	                }
	            })
			.create();
		}
	}

	/**
	 * Id under which the service helper reports this fragment's requests; the failed-item dialog
	 * passes it when retrying an entry.
	 */
	@Override
	public long getServiceListenerId() {
		return 200;
	}
	
	/**
	 * Drops the pending request for the date in the intent, or the current date when the extra is
	 * missing; it does not reload the journal.
	 */
	@Override
	public void onServiceCallback(int requestId, Intent intent, int result, Bundle data) {
		Logger.d(LOG_TAG,"--- onServiceCallback");
		int dateInt = intent.getIntExtra("date_int", getCurrentDateInt());
		pendingRequests.remove(dateInt);
	}
	
	/**
	 * True only when a request id is recorded for the date and the service helper still reports
	 * that id as pending.
	 */
	private boolean isPendingRequest(int dateInt) {
		Integer pendingRequestId = pendingRequests.get(dateInt);
		return (pendingRequestId != null) ? getServiceHelper().isPending(pendingRequestId) : false;
	}
	
	/**
	 * Offers retry, delete or cancel for an entry that failed to save. Retry sends the entry to
	 * the service again under the parent's listener id; delete removes the entry row and clears
	 * the stub flag of the current day's record.
	 */
	public static class FailedItemDialog extends BaseDialogFragment {
		@Override
	    public Dialog onCreateDialog(Bundle savedInstanceState) {
			Context ctx = getActivity();
			final RecipeJournalEntry entry = (RecipeJournalEntry) getArguments().getSerializable("entry");
			final long serviceListenerId = ((BaseFragment) getParentFragment()).getServiceListenerId();
		    return new AlertDialog.Builder(ctx)
		        .setTitle(R.string.shared_action)
		        .setView(createDialogLayout(ctx))
	            .setPositiveButton(ctx.getString(R.string.try_again), new DialogInterface.OnClickListener() {
	            		public void onClick(DialogInterface dialog, int whichButton) {
	            			((CounterApplication)FailedItemDialog.this.getActivity().getApplication()).getServiceHelper().startFoodJournalAddItem(serviceListenerId, entry);
	            			dialog.dismiss();
	            		}
	            	})
	            .setNeutralButton(R.string.shared_delete, new DialogInterface.OnClickListener() {
	            		public void onClick(DialogInterface dialog, int whichButton) {
	            			FailedItemDialog.this.getActivity().getContentResolver().delete(RecipeJournalProviderContract.Table.Entry.buildUri(String.valueOf(entry.getId())), null, null); // delete the record
	            			ContentValues dayVal = new ContentValues();
	            			dayVal.put(RecipeJournalProviderContract.Table.Day.IS_STUB, false);
	            			FailedItemDialog.this.getActivity().getContentResolver().update(RecipeJournalProviderContract.Table.Day.buildUri(Utils.getCurrentDateInt()), dayVal, null, null); // clear the stub flag of the current day
	            			dialog.dismiss();
	            		}
	            	})
		        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
		            	public void onClick(DialogInterface dialog, int which) {
	            			dialog.dismiss();
		            	}
	        		})
	            .create();
	    }
		
		private View createDialogLayout(Context ctx) {
			View layout = View.inflate(ctx, R.layout.dialog_failed_item_action, null);
			return layout;
		}
	}
	
	/**
	 * After the stale-date check it clears the shared data, ends the load cycle and rebuilds the
	 * views. A sync starts only when the day is loaded, no request for the date is pending, and no
	 * entry is still pending, and then only for a stub day or one with an invalid session. The
	 * request id is recorded, so the progress indicator stays on and no second sync starts for
	 * that date until the callback removes it.
	 */
	private void onLoadersFinished(final int dateInt) {
		if (getCurrentDateInt() != dateInt) return; // ignore results for a day that is no longer current
		Utils.clearCurrentData(false);
		isLoadingStarted = false;
		setupData();
		RecipeJournalDay d = getCurrentDay();
		if (d != null && !isPendingRequest(dateInt) && !d.hasPendingEntries()) {
			if (d.isStub() || !d.isSessionIdValid()) {
				setProgressLoading(true);
				String guid = "00000000-0000-0000-0000-000000000000";
				int requestId = getServiceHelper().startFoodJournalSync(getServiceListenerId(), getCurrentDateInt(), guid);
				pendingRequests.put(dateInt, requestId);
			}
		}
	}
	
	/**
	 * Points the existing day loader at the current date's URI and forces a load; before
	 * initLoader has run there is no loader and nothing happens.
	 */
	private void startDayCursorLoader() {
		Loader<Cursor> loader = getLoaderManager().getLoader(DAY_CURSOR_LOADER_ID);
		if (loader != null) {
			((CursorLoader)loader).setUri(RecipeJournalProviderContract.Table.Day.buildUri(getCurrentDateInt()));
			loader.forceLoad();
		}
	}
	/**
	 * Same for the entries loader, changing only its selection to the current date.
	 */
	private void startEntriesCursorLoader() {
		Loader<Cursor> loader = getLoaderManager().getLoader(ENTRIES_CURSOR_LOADER_ID);
		if (loader != null) {
			((CursorLoader)loader).setSelection(createSelectionDateInt());
			loader.forceLoad();
		}
	}
	/**
	 * Builds a selection of the form DATE_INT column = current date int, with the number written
	 * into the SQL text and no selection arguments.
	 */
	private String createSelectionDateInt() {
		return new StringBuilder().append(RecipeJournalProviderContract.Table.Entry.DATE_INT).append("=").append(getCurrentDateInt()).toString();
	}
	
	/**
	 * Set by the day loader once a day row is accepted and cleared in onLoadersFinished; entries
	 * results that arrive while it is false are ignored.
	 */
	boolean isLoadingStarted = false;
	class DayCursorLoaderCallback implements LoaderManager.LoaderCallbacks<Cursor> {

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
    		Logger.d(LOG_TAG,"--- DayCursorLoaderCallback");
            return new CursorLoader(getActivity(),
            		RecipeJournalProviderContract.Table.Day.buildUri(getCurrentDateInt()),
            		null,
                    null,
                    null,
                    null);
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            // The date is read back from the URI's second path segment (index 1), so it refers to
            // the day this result was loaded for even if the date has changed since.
            int dateInt = Integer.parseInt(((CursorLoader)loader).getUri().getPathSegments().get(1));
        	try {
        		// A day row that parses and still matches the current date becomes currentDay and
        		// starts the entries loader; with no row an empty day is shown at once without
        		// loading entries.
        		if (data.moveToFirst()) {
        			RecipeJournalDay day = RecipeJournalDay.createFromCursor(data);
        			if (day != null && day.getDateInt() == getCurrentDateInt()) {
        				currentDay = day;
                		isLoadingStarted = true;
                		startEntriesCursorLoader();
        			}
        		} else {
        			currentDay = createEmptyDay(dateInt);
                	onLoadersFinished(dateInt);
        		}
        	} catch (Exception e) {
        		Logger.e(LOG_TAG,"--- Error loading recipe day from cursor", e);
        		onLoadersFinished(dateInt);
        	}
        }

        @Override
        public void onLoaderReset(Loader<Cursor> buttonLoader) {
        	currentDay = null;
        }
	}

	/**
	 * Adds the current date's entries to currentDay, then finishes the load cycle.
	 */
	class EntriesCursorLoaderCallback implements LoaderManager.LoaderCallbacks<Cursor> {

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
    		Logger.d(LOG_TAG,"--- EntriesCursorLoaderCallback");
            return new CursorLoader(getActivity(),
            		RecipeJournalProviderContract.Table.Entry.CONTENT_URI,
                    null,
                    createSelectionDateInt(),
                    null,
                    null);
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        	if (isLoadingStarted) {
	        	try {
	        		if (data.moveToFirst()) {
	        			// Reads rows until the cursor ends; an entry from another date returns at
	        			// once and skips onLoadersFinished.
	        			for(;;) {
	        				RecipeJournalEntry entry = RecipeJournalEntry.createFromCursor(data);
	        				entry.getDateInt();
	        				if (entry.getDateInt() == getCurrentDateInt())
	        					currentDay.addEntry(RecipeJournalEntry.createFromCursor(data));
	        				else
	        					return;
	        				if (!data.moveToNext()) break;
	        			}
	        		}
	            	onLoadersFinished(getCurrentDateInt());
	        	} catch (Exception e) {
	        		Logger.e(LOG_TAG,"--- Error loading day entries from cursor", e);
	        		onLoadersFinished(getCurrentDateInt());
	        	}
        	}
        }

        @Override
        public void onLoaderReset(Loader<Cursor> buttonLoader) {
       		// Only the day's entries are cleared; the day itself stays loaded.
       		if (currentDay != null) currentDay.setEntries(null);
        }
	}
}
