/*
 * Shows one day's exercise journal as a list, and lets the user add entries, change their
 * durations, save the day and store weekday defaults. Each resume calls reload, which drops the
 * cached day and row adapters and loads the day on a background thread. A Handler then returns
 * control to finishReload, which either asks for a weigh-in or builds the list from
 * getItemAdapters. The edit, add, time and defaults dialogs share the fields selectedEntryIndex,
 * currentChangeDuration, timeButton and weekdayChoices. Confirmed changes go through runAction,
 * which makes the data call off the main thread and ends in postAction, which either shows the
 * returned message or resets state and reloads.
 */
package com.selrobex.android;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.selrobex.android.data.ActivityDay;
import com.selrobex.android.data.ActivityEntry;
import com.selrobex.android.data.ActivityType;
import com.selrobex.android.data.WidgetData;
import com.selrobex.android.lang.LocaleHelper;
import com.selrobex.android.util.AnalyticsUtils;
import com.selrobex.android.util.DrawUtils;
import com.selrobex.android.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashSet;

/**
 * The journal screen for the date held in Utils; the list rows come from getItemAdapters, and
 * clicks are routed back to each row's clicked method.
 */
public class ActivityJournal extends CounterListActivity {

    /**
     * Constants
     */
    private static final int ADD_ID = Menu.FIRST;
    /**
     * Option menu item ids, numbered one after another from Menu.FIRST; onOptionsItemSelected
     * switches on them and onPrepareOptionsMenu looks up TODAY_ID.
     */
    private static final int CHANGE_DATE_ID = Menu.FIRST + 1;
    private static final int TODAY_ID = Menu.FIRST + 2;
    private static final int HOME_ID = Menu.FIRST + 3;
    private static final int SET_DEFAULTS_ID = Menu.FIRST + 4;
    private static final int HELP_ID = Menu.FIRST + 5;

    /**
     * Dialog ids passed to showDialog, onCreateDialog, onPrepareDialog and removeDialog; the
     * activity keeps each created dialog under its id until removeDialog drops it.
     */
    static final int DIALOG_DATE = 0;
    static final int DIALOG_EDIT_ACTIVITY = 2;
    static final int DIALOG_ADD_ACTIVITY = DIALOG_EDIT_ACTIVITY + 1;
    static final int DIALOG_TIME = DIALOG_ADD_ACTIVITY + 1;
    static final int DIALOG_DEFAULTS = DIALOG_TIME + 1;

    /**
     * What startLoad sends to finishReloadHandler, so the main thread knows whether loading the
     * day threw.
     */
    private static final int MESSAGE_OK = 0;    
    private static final int MESSAGE_FAIL = MESSAGE_OK + 1;

    /**
     * Bundle keys that carry the selected entry index and the chosen duration across activity
     * recreation.
     */
    private static final String KEY_SELECTED_INDEX = "KEY_SELECTED_INDEX";
    private static final String KEY_SELECTED_DURATION = "KEY_SELECTED_DURATION";

    /**
     * Page path reported to AnalyticsUtils on create and restart.
     */
    private static final String URL_PATH = "exercise_journal";


    /**
     * Members
     */
    ActivityDay currentDay;
    /**
     * Index into getCurrentDay().getEntries() of the entry being edited; Integer.MIN_VALUE means
     * no entry is selected.
     */
    int selectedEntryIndex = Integer.MIN_VALUE;
    /**
     * Duration in minutes shown on the time button and in the time picker; it starts at 60 when a
     * dialog opens and is reset to Integer.MIN_VALUE after a successful action.
     */
    int currentChangeDuration = Integer.MIN_VALUE;
    /**
     * Result of the last runAction call; postAction toasts it when it is longer than two
     * characters and otherwise clears it.
     */
    String actionMessage = null;
    /**
     * Cached list rows, built lazily by getItemAdapters; null forces a rebuild from the current
     * day.
     */
    ActivityListItemAdapter[] itemAdapters;
    /**
     * The duration button of whichever edit or add dialog was built last, so the time dialog's OK
     * handler can write the new duration onto it.
     */
    Button timeButton;

    /**
     * Created along with the activity, so handleMessage runs on the main thread even though
     * startLoad sends from a worker thread; only there may the views be touched.
     */
    private Handler finishReloadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MESSAGE_OK) {
                dismissWaitingProgress();
                finishReload();
            }
            else {
                // Loading failed, so the progress indicator is left to handleInitializeError and
                // the list is not built.
                CounterActivitySupport.handleInitializeError(ActivityJournal.this, getStringResource(R.string.food_details_diary_loading_failure));
            }
        }
    };

    /**
     * Brings the end of a runAction worker thread back onto the main thread before postAction
     * touches dialogs and views.
     */
    private Handler postActionHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dismissWaitingProgress();
            postAction();
        }
    };


    /**
     * Lifecycle
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requesting a window feature has to happen before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

        this.setContentView(R.layout.activity_journal);

        setDateTitle();

        setTextView(R.id.activity_journal_heading_row_title, getStringResource(R.string.activity_journal_total_label) + ":");

        // On recreation the selection and duration come back from the bundle; on a fresh start
        // both are reset to the "none" marker and analytics counts a new page.
        if (savedInstanceState != null) {
            selectedEntryIndex = savedInstanceState.getInt(KEY_SELECTED_INDEX, Integer.MIN_VALUE);
            currentChangeDuration = savedInstanceState.getInt(KEY_SELECTED_DURATION, Integer.MIN_VALUE);
        }
        else {
            currentChangeDuration = Integer.MIN_VALUE;
            selectedEntryIndex = Integer.MIN_VALUE;
            AnalyticsUtils.getInstance(this).trackPageCreate(URL_PATH);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Counts a return to the screen from a stopped state, separately from a fresh create.
        AnalyticsUtils.getInstance(this).trackPageRestart(URL_PATH);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the dialog state so dialogs the activity restores after recreation can rebuild
        // from the same entry and duration.
        outState.putInt(KEY_SELECTED_INDEX, selectedEntryIndex);
        outState.putInt(KEY_SELECTED_DURATION, currentChangeDuration);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so changes made on other screens, such as a weigh-in, are
        // picked up.
        reload();
    }

    private void reload() {
        // Clearing both caches makes getCurrentDay and getItemAdapters fetch and build afresh
        // instead of showing the previous date.
        currentDay = null;
        itemAdapters = null;
        showWaitingProgress(null);

        // The day is searched on a worker thread; finishReloadHandler hands the result back to the
        // main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                startLoad();
                
                if (currentDay != null) {
                    // Runs only when loading succeeded, and pushes the loaded day's data to the
                    // home-screen widget.
                    CounterActivitySupport.forceWidgetUpdate(ActivityJournal.this, new WidgetData(currentDay));

                    // A day whose accuracy is None is a new, unsaved day, so its totals are not
                    // written into the widget cache.
                    if (currentDay.getAccuracy() != ActivityDay.ActivityDayAccuracy.None) {
                        validateWidgetCache(currentDay);
                    }
                }
            }
        }).start();
    }

    private void validateWidgetCache(ActivityDay cache) {
        // Loads the stored widget data for the current date and rewrites it only when its activity
        // energy differs from the loaded day's total, marking it dirty so it is refreshed.
        WidgetData wd = new WidgetData(Utils.getCurrentDateInt());
        wd.loadFromStore(this);

        if (wd.getActivityKcal() != cache.getTotalKCal()) {
            wd.setActivityEnergy(cache.getTotalKCal());
            wd.setStatusDirty();
            wd.saveToStore(this);
        }
    }

    private void startLoad() {
        // Any exception from loading is reported silently and turned into MESSAGE_FAIL, so the
        // worker thread never ends without telling the main thread.
        int msg = MESSAGE_OK;
        try {
            loadCurrentDay();
        }
        catch (Exception ex) {
            CounterActivitySupport.pushSilentException(this, ex);
            msg = MESSAGE_FAIL;
        }
        finishReloadHandler.sendEmptyMessage(msg);
    }

    private void finishReload() {
        setDateTitle();
        // currentDay was filled by the worker thread, so getCurrentDay returns it here without
        // searching again.
        int total = getCurrentDay().getTotalKCal();

        // A total of zero or less shows the weigh-in prompt instead of the list; its button opens
        // WeighIn and closes this screen, so coming back starts a fresh journal.
        if (total <= 0) {
            LinearLayout needWeight = (LinearLayout) findViewById(R.id.activity_journal_need_weight);            
            setTextView(needWeight, R.id.activity_journal_need_weight_msg, R.string.activity_weigh_in_first_msg);

            Button weighIn = (Button) findViewById(R.id.activity_journal_weigh_in);
            weighIn.setText(getStringResource(R.string.weigh_in_enter_weight));

            final Context ctx = this;
            weighIn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    startActivity(new Intent(ctx, WeighIn.class));
                    finish();
                }
            });

            needWeight.setVisibility(View.VISIBLE);
        }
        else {
            // A new adapter is set on each reload, because itemAdapters was rebuilt for the new
            // day.
            setListAdapter(new ActivityListAdapter(this, getItemAdapters()));
            TextView totalView = (TextView) findViewById(R.id.activity_journal_heading_row_total);
            totalView.setText(((total < 0) ? "-" : String.valueOf(total)
                    ) + (getCurrentDay().isKilojoules() ? getStringResource(R.string.KilojouleShort) : getStringResource(R.string.shared_kcal)));
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog result = null;
        switch (id) {
            case DIALOG_DATE: {
                // The date picker opens on the journal's current date, not on the device's today;
                // onPrepareDialog resets it each time it is shown again.
                Calendar dt = Utils.getCurrentDate();
                result = new DatePickerDialog(this, mDateSetListener, dt.get(Calendar.YEAR), dt.get(Calendar.MONTH), dt.get(Calendar.DAY_OF_MONTH));
                break;
            }
            case DIALOG_TIME: {
                LayoutInflater inflater = this.getLayoutInflater();

                // The time dialog edits currentChangeDuration as hours and minutes in a 24-hour
                // picker; its title shows the duration being chosen.
                final View timeView = inflater.inflate(R.layout.activity_journal_time_dialog, null);
                final Dialog result2 = new AlertDialog.Builder(this)
                        .setTitle(shortPrintMinutes(currentChangeDuration))
                        .setView(timeView)
                        .setPositiveButton(getStringResource(R.string.shared_ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                TimePicker tp = (TimePicker) ((AlertDialog) dialog).findViewById(R.id.activity_journal_time_picker);
                                // The picker's hour and minute become total minutes, for example 1
                                // hour 30 minutes gives 1 * 60 + 30 = 90.
                                currentChangeDuration = tp.getCurrentHour() * 60 + tp.getCurrentMinute();
                                // timeButton belongs to the edit or add dialog that opened this
                                // picker, so that dialog's button shows the new duration straight
                                // away.
                                if (timeButton != null) {
                                    timeButton.setText(shortPrintMinutes(currentChangeDuration));
                                }
                            }
                        })
                        .setNegativeButton(getStringResource(R.string.shared_cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        })
                        .create();


                TimePicker tp = (TimePicker) timeView.findViewById(R.id.activity_journal_time_picker);
                tp.setIs24HourView(true);
                tp.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
                    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                        // Updates the title live while the picker turns, before OK is pressed.
                        result2.setTitle(shortPrintTime(hourOfDay, minute));
                    }
                });

                result = result2;
                break;
            }
            case DIALOG_EDIT_ACTIVITY: {
                result = createEditDialog();
                break;
            }
            case DIALOG_ADD_ACTIVITY: {
                result = createAddDialog();
                break;
            }
            case DIALOG_DEFAULTS: {
                // The weekday list is checked from weekdayChoices; getSupportedWeekdayBooleans
                // runs before the dialog exists and may pre-select today.
                result = new AlertDialog.Builder(ActivityJournal.this)
                        .setIcon(R.drawable.bw_exercise)
                        .setTitle(getStringResource(R.string.activity_journal_set_defaults_set) + ":")
                        .setMultiChoiceItems(getSupportedWeekdayStrings(), getSupportedWeekdayBooleans(), new DialogInterface.OnMultiChoiceClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton, boolean isChecked) {
                                toggleWeekdayFlag(whichButton, isChecked);
                            }
                        })
                        .setPositiveButton(getStringResource(R.string.shared_ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                doSetDefaults();
                            }
                        })
                        .setNegativeButton(getStringResource(R.string.shared_cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Cancel discards the choices and removes the dialog, so the next
                                // opening rebuilds its check marks from the cleared mask.
                                weekdayChoices = 0;
                                removeDialog(DIALOG_DEFAULTS);
                            }
                        })
                        .create();
                break;
            }
        }
        return result;
    }

    /**
     * set Defaults days associated routines
     */
    private String[] getSupportedWeekdayStrings() {
        // Weekday names, in the same order as the flags from getSupportedWeekdayFlags.
        return LocaleHelper.getWeekdayStringArray();
    }

    // Weekday bit flags, Monday first and Sunday last
    private int[] getSupportedWeekdayFlags() {
        // Choices are combined by OR: Monday and Wednesday give 2 | 8 = 10, and Sunday alone gives
        // 1.
        return new int[] {2, 4, 8, 16, 32, 64, 1};
    }

    /**
     * Formats the current journal date as a weekday name in GMT, using the pattern from resources,
     * and matches it against the names without regard to case; it returns Integer.MIN_VALUE when
     * no name matches, so no box gets pre-checked.
     */
    private int getTodayChoiceIndex() {
        String[] dayNames = getSupportedWeekdayStrings();
        SimpleDateFormat sdf = new SimpleDateFormat(getStringResource(R.string.EEEE));
        sdf.setTimeZone(Utils.GMT);

        String today = sdf.format(Utils.getCurrentDateTime());
        for (int i = 0; i < dayNames.length; i++) {
            if (dayNames[i].compareToIgnoreCase(today) == 0) {
                return i;
            }
        }
        return Integer.MIN_VALUE;
    }

    /**
     * Turns the weekdayChoices mask into one check state per weekday. When the mask is 0 it also
     * writes today's flag into weekdayChoices, so the pre-checked day is also chosen; for example,
     * if today is the first listed day, the mask becomes 2.
     */
    private boolean[] getSupportedWeekdayBooleans() {
        boolean noDefaults = weekdayChoices == 0;
        int todayIndex = noDefaults ? getTodayChoiceIndex() : Integer.MIN_VALUE;
        int[] flags = getSupportedWeekdayFlags();

        boolean[] result = new boolean[flags.length];

        for (int i = 0; i < flags.length; i++) {
            if ((weekdayChoices & flags[i]) > 0) {
                result[i] = true;
            }
            else if (noDefaults && i == todayIndex) {
                weekdayChoices = flags[i];
                result[i] = true;
            }
        }
        return result;
    }





    /**
     * Checking ORs the day's flag in; unchecking flips it off with XOR, because an item shown
     * checked always has its bit set in the mask.
     */
    private void toggleWeekdayFlag(int index, boolean value) {
        int flag = getSupportedWeekdayFlags()[index];
        if (value) {
            weekdayChoices |= flag;
        }
        else {
            weekdayChoices = weekdayChoices ^ flag;
        }
    }

    /**
     * Needs selectedEntryIndex to be a valid index into the current day's entries; onEdit sets it
     * before showing this dialog.
     */
    private Dialog createEditDialog() {
        LayoutInflater inflater = this.getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.activity_journal_edit_dialog, null);

        final ActivityEntry[] allEntries = getCurrentDay().getEntries();
        final ActivityEntry selectedEntry = allEntries[selectedEntryIndex];

        TextView typeLabel = (TextView) dialogView.findViewById(R.id.activity_journal_edit_type_label);
        typeLabel.setText(selectedEntry.getTranslatedName() + " (" + selectedEntry.getDuration(this) + ")");

        final Button direction = (Button) dialogView.findViewById(R.id.activity_journal_edit_dialog_direction);
        final TextView label = (TextView) dialogView.findViewById(R.id.activity_journal_edit_dialog_label);
        direction.setText(getStringResource(R.string.shared_increase_by));
        label.setText(getStringResource(R.string.shared_instead_of) + ":");

        // Switches the direction button between increasing and reducing, and the label with it; OK
        // later reads the button text to decide the sign of the change.
        direction.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Toggle between increasing and reducing the duration

                if (direction.getText().equals(getStringResource(R.string.shared_increase_by))) {
                    direction.setText(getStringResource(R.string.shared_reduce_by));
                    label.setText(getStringResource(R.string.shared_replace_with) + ":");
                } else {
                    direction.setText(getStringResource(R.string.shared_increase_by));
                    label.setText(getStringResource(R.string.shared_instead_of) + ":");
                }
            }
        });

        // The duration button opens the shared time dialog and displays currentChangeDuration in
        // short form.
        timeButton = (Button) dialogView.findViewById(R.id.activity_journal_edit_dialog_duration);
        timeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                showDialog(DIALOG_TIME);
            }
        });
        timeButton.setText(shortPrintMinutes(currentChangeDuration));

        final Spinner spinner = (Spinner) dialogView.findViewById(R.id.activity_journal_edit_dialog_other);

        int idx = 0;

        // Lists every entry except the selected one, compared by reference, as the one to trade
        // minutes with; the array has one slot fewer than the day's entries.
        ActivityEntry[] others = new ActivityEntry[allEntries.length - 1];
        for (ActivityEntry e : allEntries) {
            if (e != selectedEntry) {
                others[idx++] = e;
            }
        }

        final ArrayAdapter<ActivityEntry> adapter = new ArrayAdapter<ActivityEntry>(this, android.R.layout.simple_spinner_item, others);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // With one other entry or none there is nothing to choose, so the spinner is disabled.
        if (others.length <= 1) {
            spinner.setEnabled(false);
        }

        LinearLayout kCalHolder = (LinearLayout) dialogView.findViewById(R.id.activity_journal_edit_dialog_kcal_holder);
        setTextView(dialogView, R.id.activity_journal_edit_dialog_cals_burned_label, getStringResource(R.string.activity_journal_calories_burned) + "(" + (selectedEntry.isKilojoules() ? getStringResource(R.string.KilojouleShort) : getStringResource(R.string.shared_kcal)) + "):");
                
        // Only an entry of the OTHER type shows its calories field, filled with the current value;
        // for other types the field stays hidden and empty.
        if (selectedEntry.getTypeID() == ActivityEntry.OTHER_TYPE_ID) {
            kCalHolder.setVisibility(View.VISIBLE);
            EditText kCalTxt = (EditText) dialogView.findViewById(R.id.activity_journal_edit_dialog_kcal);
            kCalTxt.setText(String.valueOf(selectedEntry.getKCal()));
        }
        else {
            kCalHolder.setVisibility(View.GONE);
        }

        return new AlertDialog.Builder(this)
                .setTitle(getStringResource(R.string.activity_journal_edit_title))
                .setView(dialogView)
                .setPositiveButton(getStringResource(R.string.shared_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        AlertDialog ad = (AlertDialog) dialog;

                        Button direction = (Button) ad.findViewById(R.id.activity_journal_edit_dialog_direction);


                        // Removal of the dialogs is posted rather than done here, so it runs after
                        // this click callback has finished.
                        clearDialogs();
                        // Without a selected other entry there is nothing to take time from, so
                        // the change is dropped.
                        if (spinner.getSelectedItemPosition() == AdapterView.INVALID_POSITION) {
                            return;
                        }
                        ActivityEntry sacrifice = adapter.getItem(spinner.getSelectedItemPosition());

                        // The entry is looked up again by index at confirm time instead of using
                        // the one captured when the dialog was built.
                        ActivityEntry[] allEntries = getCurrentDay().getEntries();
                        ActivityEntry selectedEntry = allEntries[selectedEntryIndex];

                        int kCal = 0;
                        EditText kCalTxt = (EditText) ad.findViewById(R.id.activity_journal_edit_dialog_kcal);
                        // An empty calories field counts as 0, which is also what a hidden field
                        // gives for types other than OTHER.
                        kCal = (kCalTxt.getText().length() == 0) ? 0 : Integer.parseInt(kCalTxt.getText().toString());

                        // Increasing passes +currentChangeDuration and reducing passes its
                        // negative; for example, reducing by 30 minutes sends -30.
                        onChange(selectedEntry, sacrifice, (direction.getText().equals(getStringResource(R.string.shared_increase_by))) ? currentChangeDuration : -currentChangeDuration, kCal);
                    }
                })
                .setNegativeButton(getStringResource(R.string.shared_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        clearDialogs();
                    }
                })
                .create();
    }


    /**
     * Offers each activity type not already in the day, with type id 0 always offered. For
     * example, entries of types {0, 3} and available types {0, 3, 5} give {0, 5}.
     */
    private ActivityType[] getAvailableAddActivityTypes() {
        ArrayList<ActivityType> results = new ArrayList<ActivityType>();
        HashSet<Long> entryTypeIDs = new HashSet<Long>();

        for (ActivityEntry entry : getCurrentDay().getEntries()) {
            entryTypeIDs.add(new Long(entry.getTypeID()));
        }

        for (ActivityType type : ActivityType.getItems(this)) {
            Long typeID = new Long(type.getId());
            if (typeID == 0 || !entryTypeIDs.contains(typeID)) {
                results.add(type);
            }
        }

        return results.toArray(new ActivityType[results.size()]);
    }

    private Dialog createAddDialog() {

        LayoutInflater inflater = this.getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.activity_journal_add_dialog, null);

        setTextView(dialogView, R.id.activity_journal_choose_activity_label, getStringResource(R.string.activity_journal_choose_activity) + ":");
        setTextView(dialogView, R.id.activity_journal_description_label, getStringResource(R.string.shared_description) + ":");
        setTextView(dialogView, R.id.activity_journal_add_calories_burned_label, getStringResource(R.string.activity_journal_calories_burned) + " (" + getStringResource(R.string.shared_kcal) + "):");
        setTextView(dialogView, R.id.activity_journal_add_dialog_duration_label, getStringResource(R.string.shared_duration) + ":");
        setTextView(dialogView, R.id.activity_journal_add_dialog_instead_label, getStringResource(R.string.shared_instead_of) + ":");

        final Spinner addSpinner = (Spinner) dialogView.findViewById(R.id.activity_journal_add_dialog_activity);
        final Spinner otherSpinner;

        // Types that can still be added go into the first spinner; choosing id 0 shows the extra
        // fields for a custom activity.
        ActivityType[] addTypes = getAvailableAddActivityTypes();
        final ArrayAdapter<ActivityType> addAdapter = new ArrayAdapter<ActivityType>(this, android.R.layout.simple_spinner_item, addTypes);
        addAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        addSpinner.setAdapter(addAdapter);
        addSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                ActivityType type = addAdapter.getItem(addSpinner.getSelectedItemPosition());
                LinearLayout otherHolder = (LinearLayout) dialogView.findViewById(R.id.activity_journal_add_dialog_other_holder);
                otherHolder.setVisibility(type.getId() == 0 ? View.VISIBLE : View.GONE);
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });


        // Every existing entry is a candidate to give up the added minutes; the spinner is
        // disabled when there is at most one.
        final ActivityEntry[] allEntries = getCurrentDay().getEntries();

        otherSpinner = (Spinner) dialogView.findViewById(R.id.activity_journal_add_dialog_other);
        final ArrayAdapter<ActivityEntry> otherAdapter = new ArrayAdapter<ActivityEntry>(this, android.R.layout.simple_spinner_item, allEntries);
        otherAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        otherSpinner.setAdapter(otherAdapter);
        if (allEntries.length <= 1) {
            otherSpinner.setEnabled(false);
        }

        // The add dialog takes over timeButton, so the time dialog now writes to this dialog's
        // button.
        timeButton = (Button) dialogView.findViewById(R.id.activity_journal_add_dialog_duration);
        timeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                showDialog(DIALOG_TIME);
            }
        });
        timeButton.setText(shortPrintMinutes(currentChangeDuration));


        return new AlertDialog.Builder(this)
                .setTitle(getStringResource(R.string.activity_journal_add_title))
                .setView(dialogView)
                .setPositiveButton(getStringResource(R.string.shared_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        AlertDialog ad = (AlertDialog) dialog;

                        ActivityType type = addAdapter.getItem(addSpinner.getSelectedItemPosition());
                        ActivityEntry sacrifice = otherAdapter.getItem(otherSpinner.getSelectedItemPosition());

                        EditText kCalTxt = (EditText) ad.findViewById(R.id.activity_journal_add_dialog_kcal);
                        // An empty calories field is taken as 0; onAdd rejects that only for the
                        // OTHER type.
                        int i = (kCalTxt.getText().length() == 0) ? 0 : Integer.parseInt(kCalTxt.getText().toString());
                        EditText descTxt = (EditText) ad.findViewById(R.id.activity_journal_add_dialog_desc);
                        String desc = String.valueOf(descTxt.getText());

                        // The description is passed as entered; onAdd checks it only for the OTHER
                        // type.
                        onAdd(type, sacrifice, currentChangeDuration, i, desc);
                    }
                })
                .setNegativeButton(getStringResource(R.string.shared_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        clearDialogs();
                    }
                })
                .create();
    }

    /**
     * Dialog removal is posted through this handler so that it happens after the current dialog
     * callback returns.
     */
    Handler clearDialogsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            doClearDialogs();
        }
    };

    private void clearDialogs() {
        clearDialogsHandler.sendEmptyMessage(0);
    }

    private void doClearDialogs() {
        // Removing the dialogs makes the next showDialog call onCreateDialog again, so the edit
        // and add dialogs are rebuilt for the newly selected entry and the latest day instead of
        // showing cached content.
        removeDialog(DIALOG_TIME);
        removeDialog(DIALOG_EDIT_ACTIVITY);
        removeDialog(DIALOG_ADD_ACTIVITY);
        removeDialog(DIALOG_DEFAULTS);
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
            case DIALOG_DATE: {
                Calendar dt = Utils.getCurrentDate();
                ((DatePickerDialog) dialog).updateDate(dt.get(Calendar.YEAR), dt.get(Calendar.MONTH), dt.get(Calendar.DAY_OF_MONTH));
                break;
            }
            case DIALOG_TIME: {
                TimePicker tp = (TimePicker) dialog.findViewById(R.id.activity_journal_time_picker);
                // Splits the stored minutes back into the picker, for example 90 gives hour 1 and
                // minute 30.
                tp.setCurrentHour(new Integer(currentChangeDuration / 60));
                tp.setCurrentMinute(new Integer(currentChangeDuration % 60));
                break;
            }
        }
    }

    private DatePickerDialog.OnDateSetListener mDateSetListener =
            new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    resetDate(year, monthOfYear, dayOfMonth);
                }
            };

    /**
     * clear() empties every Calendar field, so only year, month and day are set and the time
     * fields stay at zero.
     */
    private void resetDate(int year, int month, int day) {
        Calendar c = new GregorianCalendar();
        c.clear();
        c.set(year, month, day);
        resetDate(c);
    }

    private void resetDate(Calendar c) {
        // Stores the new date for the whole app, drops dialogs built for the old day, and reloads
        // the list.
        Utils.setCurrentDate(c);
        doClearDialogs();
        reload();
    }

    private void setBackOneDay() {
        setOffset(-1);
    }

    private void setForwardOneDay() {
        setOffset(1);
    }

    private void setOffset(int offset) {
        // Works on a copy so that the stored date changes only through resetDate; Calendar.add
        // rolls over month ends, so adding 1 to a month's last day gives the first day of the next
        // month.
        Calendar result = Utils.getCurrentDateCopy();
        result.add(Calendar.DAY_OF_MONTH, offset);
        resetDate(result);
    }


    private void loadCurrentDay() {
        // Called on the worker thread so that the search in getCurrentDay runs off the main
        // thread.
        getCurrentDay();
    }

    private ActivityDay getCurrentDay() {
        // Searches only when nothing is cached; reload sets currentDay to null to force a new
        // search.
        if (currentDay == null) {
            currentDay = ActivityDay.search(this);
        }
        return currentDay;
    }

    private void setDateTitle() {
        // Formats the journal date in GMT, as getTodayChoiceIndex does, so the label and the
        // weekday lookup agree.
        SimpleDateFormat fmt = new SimpleDateFormat(getStringResource(R.string.EEEEMMMdd));
        fmt.setTimeZone(Utils.GMT);
        this.setTitle(getStringResource(R.string.root_exer_diary));
        setSubTitle(getStringResource(R.string.root_my_counter));
        setTextView(R.id.food_journal_date, fmt.format(Utils.getCurrentDateTime()));
    }

    private void onAdd() {
        selectedEntryIndex = Integer.MIN_VALUE;
        // A new add starts with no selected entry and a default duration of 60 minutes.
        currentChangeDuration = 60;
        showDialog(DIALOG_ADD_ACTIVITY);
    }

    private void onEdit(int idx, ActivityEntry entry) {
        // The row position is also the index into getEntries, because entry rows come first in
        // getItemAdapters.
        selectedEntryIndex = idx;
        currentChangeDuration = 60;
        showDialog(DIALOG_EDIT_ACTIVITY);
    }

    private void onSave() {
        runAction(new ActionDef() {
            public String Run() {
                // Saves the day and invalidates the widget cache; it returns null, so postAction
                // goes on to reset and reload.
                ActivityEntry.save(ActivityJournal.this);
                CounterApplication.invalidateWidgetCache(ActivityJournal.this);                
                return null;
            }
        });
    }

    private void postAction() {
        // A result longer than two characters is treated as a message to show, and the dialogs and
        // state are kept; null or a short reply such as "OK" resets the selection and duration and
        // reloads the day. The toast length 1 is Toast.LENGTH_LONG.
        if (actionMessage != null && actionMessage.length() > 2) {
            Toast.makeText(this, actionMessage, 1).show();
        }
        else {
            selectedEntryIndex = Integer.MIN_VALUE;
            currentChangeDuration = Integer.MIN_VALUE;
            actionMessage = null;
            doClearDialogs();
            reload();
        }
    }

    private void runPostAction() {
        postActionHandler.sendEmptyMessage(0);
    }

    /**
     * Shows progress, runs the action on a worker thread, and always ends with runPostAction,
     * whether the action returned or threw.
     */
    private void runAction(ActionDef def) {
        showWaitingProgress(null);

        final ActionDef ad = def;

        new Thread(new Runnable() {
            public void run() {
                try {
                    actionMessage = ad.Run();
                }
                catch (Exception e) {
                    // Any exception becomes the save-failed text, which is long enough for
                    // postAction to toast it.
                    actionMessage = getStringResource(R.string.register_save_failed);
                }
                runPostAction();
            }}).start();
    }

    /**
     * A change of 0 minutes does nothing and shows no message.
     */
    private void onChange(ActivityEntry target, ActivityEntry sacrifice, final int mins, final int kCal) {
        if (mins != 0) {
            // A positive change moves minutes from the other entry to the target, so the other
            // entry needs at least that much; for example, adding 30 when it has only 20 is
            // refused with a toast.
            if (mins > 0 && sacrifice.getMinutes() < mins) {
                Toast.makeText(this, getFormatedStringResource(R.string.activity_invalid_operation_msg, sacrifice.getTranslatedName(), sacrifice.getDuration(this)), Toast.LENGTH_LONG).show();
            }
            else if (mins < 0 && target.getMinutes() < -mins) {
                Toast.makeText(this, getFormatedStringResource(R.string.activity_invalid_operation_msg, target.getTranslatedName(), target.getDuration(this)), Toast.LENGTH_LONG).show();
            }
            else if (target.getTypeID() == ActivityEntry.OTHER_TYPE_ID && kCal <= 0){
                Toast.makeText(this, getStringResource(R.string.activity_no_calories_msg), Toast.LENGTH_LONG).show();
            }
            else {
                final int m_mins = mins;
                final int m_kCal = kCal;
                final ActivityEntry m_target = target;
                final ActivityEntry m_sacrifice = sacrifice;

                runAction(new ActionDef() {
                    public String Run() {
                        String result = ActivityEntry.edit(ActivityJournal.this, m_target, m_sacrifice, m_mins, m_kCal);
                        CounterApplication.invalidateWidgetCache(ActivityJournal.this);                                        
                        return result;
                    }
                });
            }
        }
    }

    private void onAdd(ActivityType type, ActivityEntry sacrifice, final int mins, final int kCal, final String desc) {
        // Adding needs a positive duration; any other value returns without a message.
        if (mins > 0) {
            // The new activity takes its minutes from the chosen entry, which must have at least
            // that many.
            if (sacrifice.getMinutes() < mins) {
                Toast.makeText(this, getFormatedStringResource(R.string.activity_invalid_operation_msg, sacrifice.getTranslatedName(), sacrifice.getDuration(this)), Toast.LENGTH_LONG).show();
            }
            else {
                // A custom (OTHER) activity needs both positive calories and a non-empty
                // description; either missing stops with a toast.
                boolean isOther = type.getId() == ActivityEntry.OTHER_TYPE_ID;
                if (isOther) {
                    if (kCal <= 0) {
                        Toast.makeText(this, getStringResource(R.string.activity_no_calories_msg), Toast.LENGTH_LONG).show();
                        return;
                    }
                    else if (desc == null || desc.length() == 0) {
                        Toast.makeText(this, getStringResource(R.string.activity_no_description_msg), Toast.LENGTH_LONG).show();
                        return;
                    }
                }

                final int m_mins = mins;
                final int m_kCal = kCal;
                final long m_target_id = type.getId();
                final String m_desc = desc;
                final ActivityEntry m_sacrifice = sacrifice;

                runAction(new ActionDef() {
                    public String Run() {
                        String result = ActivityEntry.add(ActivityJournal.this, m_target_id, m_desc, m_sacrifice, m_mins, m_kCal);
                        CounterApplication.invalidateWidgetCache(ActivityJournal.this);                                        
                        return result;
                    }
                });
            }
        }
    }

    private String shortPrintTime(int hours, int minutes) {
        // Converts the picker's hours and minutes to total minutes, for example 2 and 15 give 135,
        // and prints them in short form.
        return shortPrintMinutes((hours * 60) + minutes);
    }

    private String shortPrintMinutes(final int minutes) {
        return ActivityEntry.printDuration(this, minutes, true);
    }

    private void setToday() {
        // Uses the device's local calendar for today, unlike the GMT formatting used for display.
        Calendar today = Calendar.getInstance();
        resetDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
    }

    /**
     *  Menu
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean result = super.onCreateOptionsMenu(menu);
        // All six items are added in group 0 with order 0, so they appear in the order added.
        menu.add(0, ADD_ID, 0, getStringResource(R.string.activity_journal_add_activity)).setIcon(getResources().getDrawable(android.R.drawable.ic_menu_add));
        menu.add(0, CHANGE_DATE_ID, 0, getStringResource(R.string.shared_change_date)).setIcon(getResources().getDrawable(android.R.drawable.ic_menu_my_calendar));
        menu.add(0, TODAY_ID, 0, getStringResource(R.string.shared_go_to_today)).setIcon(getResources().getDrawable(android.R.drawable.ic_menu_today));
        menu.add(0, SET_DEFAULTS_ID, 0, getStringResource(R.string.activity_journal_set_default)).setIcon(getResources().getDrawable(R.drawable.ic_menu_activitydefaults));
        menu.add(0, HOME_ID, 0, getStringResource(R.string.shared_counter_home)).setIcon(getResources().getDrawable(R.drawable.ic_home));
        menu.add(0, HELP_ID, 0, getStringResource(R.string.shared_about)).setIcon(getResources().getDrawable(android.R.drawable.ic_menu_help));
        
        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch(item.getItemId()) {
            case CHANGE_DATE_ID: {
                showDialog(DIALOG_DATE);
                break;
            }
            case ADD_ID: {
                onAdd();
                break;
            }
            case TODAY_ID: {
                setToday();
                 break;
            }
            case SET_DEFAULTS_ID: {
                showDialog(DIALOG_DEFAULTS);
                break;
            }
            case HOME_ID: {
                goHome();
                break;
            }
            case HELP_ID: {
                // Opens the help page from the string resource in whatever app handles VIEW for
                // that URI.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.activity_journal_about_url))));
                break;
            }
            default: {
                result = super.onOptionsItemSelected(item);
                break;
            }
        }
        return result;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // "Go to today" is disabled while the journal already shows today.
        menu.findItem(TODAY_ID).setEnabled(!Utils.isToday());
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * One unit of work for runAction; it returns a message for postAction or null.
     */
    private interface ActionDef {
        String Run();
    }

    /**
     * Hands list positions to the row objects from getItemAdapters, each of which builds its own
     * view and says whether it can be clicked.
     */
    private class ActivityListAdapter extends BaseAdapter {

        public ActivityListAdapter(Context context, ActivityListItemAdapter[] entries) {
            mContext = context;
            mEntries = entries;
        }
        public int getCount() {
            return mEntries.length;
        }

        public Object getItem(int position) {
            // Items are identified only by position; clicks go through onListItemClick to
            // itemAdapters, not through getItem.
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // A new view is inflated for every call and convertView is not reused.
            return mEntries[position].createView(mContext, position);
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Returning false makes ListView ask isEnabled for each row, so headings stay
            // unclickable.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return mEntries[position].isEnabled();
        }

        private Context mContext;
        private ActivityListItemAdapter[] mEntries;
    }

    /**
     * One list row: it builds its view, tells whether it can be selected, and handles a click.
     */
    private interface ActivityListItemAdapter {
        View createView(Context context, int position);
        boolean isEnabled();
        void clicked();
    }

    private class ActivityItemAdapter implements ActivityListItemAdapter {

        public ActivityItemAdapter(ActivityEntry entry) {
            this.entry = entry;
        }

        public View createView(Context context, int position) {
            // Remembers the position given by the list so that clicked can pass it to onEdit as
            // the entry index.
            this.position = position;
            View result = getLayoutInflater().inflate(R.layout.activity_journal_item_row, null);

            TextView title = (TextView) result.findViewById(R.id.activity_journal_item_row_title);
            title.setText(entry.getTranslatedName());

            TextView time = (TextView) result.findViewById(R.id.activity_journal_item_row_time);
            time.setText(entry.getDuration(context));
            
            TextView kcal = (TextView) result.findViewById(R.id.activity_journal_item_row_cals);
            int kCal = entry.getKCal();
            // Negative values show as "-", followed by the kJ or kcal unit from the entry.
            kcal.setText(((kCal < 0) ? "-" : String.valueOf(kCal)
                    ) + (entry.isKilojoules() ? getStringResource(R.string.KilojouleShort) : getStringResource(R.string.shared_kcal)));

            return result;
        }

        public boolean isEnabled() {
            return true;
        }

        public void clicked() {
            onEdit(position, entry);
        }

        ActivityEntry entry;
        int position;
        
    }

    /**
     * Builds the rows in a fixed order: one per entry, then a heading, then a save row only for a
     * new day, then the add row. For example, three entries on a new day give positions 0 to 2 for
     * entries, 3 for the heading, 4 for save and 5 for add.
     */
    private ActivityListItemAdapter[] getItemAdapters() {
        if (itemAdapters == null) {
            ActivityDay day = getCurrentDay();

            ArrayList<ActivityListItemAdapter> adapters = new ArrayList<ActivityListItemAdapter>();
            for (ActivityEntry entry : day.getEntries()) {
                adapters.add(new ActivityItemAdapter(entry));
            }

            // A day whose accuracy is None has not been saved, so it gets the "new" heading text
            // and a save row.
            final boolean isNew = day.getAccuracy() == ActivityDay.ActivityDayAccuracy.None;

            adapters.add(new ActivityListItemAdapter() {
                public View createView(Context context, int position) {
                    int dip5 = DrawUtils.getPixelsForDip(ActivityJournal.this, 5);
                    View result = getLayoutInflater().inflate(R.layout.shared_heading_small_row, null);
                    TextView title = (TextView) result.findViewById(R.id.row_text);
                    title.setText(getStringResource(isNew ? R.string.activity_journal_options_new : R.string.activity_journal_options_existing));
                    title.setPadding(dip5, dip5, dip5, dip5);
                    return result;
                }

                public boolean isEnabled() {
                    return false;
                }

                public void clicked() {
                }
            });

            if (isNew) {
                adapters.add(new ActivityListItemAdapter() {
                    public View createView(Context context, int position) {
                        View view = getLayoutInflater().inflate(R.layout.activity_journal_save_options_row, null);
                        setTextView(view, R.id.activity_journal_options_row_saveoptions_label, R.string.activity_journal_options_button_save);
                        return view;
                    }

                    public boolean isEnabled() {
                        return true;
                    }

                    public void clicked() {
                        onSave();
                    }
                });
            }

            adapters.add(new ActivityListItemAdapter() {
                public View createView(Context context, int position) {
                    View view = getLayoutInflater().inflate(R.layout.activity_journal_add_entry_row, null);
                    setTextView(view, R.id.activity_journal_options_row_addentry_label, R.string.activity_journal_options_button_add);
                    return view;
                }

                public boolean isEnabled() {
                    return true;
                }

                public void clicked() {
                    onAdd();
                }
            });            


            // Cached until reload clears it, so onListItemClick indexes the same array that the
            // list adapter shows.
            itemAdapters = adapters.toArray(new ActivityListItemAdapter[adapters.size()]);
        }
        return itemAdapters;
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // The list position indexes itemAdapters directly, which matches because
        // ActivityListAdapter was built from the same array.
        itemAdapters[position].clicked();
    }

    public void onBackOneDayClick(View view) {
        setBackOneDay();
    }

    public void onForwardOneDayClick(View view) {
        setForwardOneDay();
    }

    /**
     * Bit mask of the weekdays chosen in the defaults dialog, built from getSupportedWeekdayFlags;
     * 0 means nothing has been chosen yet.
     */
    private int weekdayChoices = 0;

    private void doSetDefaults() {
        runAction(new ActionDef() {
            public String Run() {
                // Sends the weekday mask on the worker thread; an "OK" reply, in any case, posts
                // the confirmation toast and clears the mask. Since "OK" is only two characters,
                // postAction then resets and reloads instead of toasting it.
                String result = ActivityEntry.setDefaults(ActivityJournal.this, weekdayChoices);
                if (result != null && result.compareToIgnoreCase("OK") == 0) {
                    defaultsSavedMessageHandler.sendEmptyMessage(0);
                    weekdayChoices = 0; // reset the selected weekdays
                }
                return result;
            }
        });
    }

    /**
     * Overriding dispatchMessage shows the toast for every message posted here; the handler was
     * created with the activity, so the toast appears on the main thread.
     */
    private Handler defaultsSavedMessageHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            Toast.makeText(ActivityJournal.this, getStringResource(R.string.activity_journal_default_values), Toast.LENGTH_LONG).show();
        }
    };

}
