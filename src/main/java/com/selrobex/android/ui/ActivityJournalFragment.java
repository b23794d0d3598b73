/*
 * Shows one day's exercise journal: it loads the selected day's activity data, lists its entries
 * with the total energy burned, and lets the user move between dates, add or edit entries, save a
 * new day and store weekday defaults. Every date change goes through the shared current date in
 * Utils and ends in doReload, which drops the cached day and row adapters and runs the helper's
 * init cycle again. The dialogs are nested static fragments that reach back to this fragment
 * through getParentFragment and share its selectedEntryIndex, currentChangeDuration, timeButton
 * and weekdayChoices fields. Writes run on a worker thread through runAction, and their result
 * string returns through a Handler to postAction, which either shows it as a toast or resets the
 * pending state and reloads.
 */
package com.selrobex.android.ui;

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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.selrobex.android.CounterActivitySupport;
import com.selrobex.android.CounterApplication;
import com.selrobex.android.R;
import com.selrobex.android.core.ui.BaseDialogFragment;
import com.selrobex.android.core.ui.BaseListFragment;
import com.selrobex.android.data.ActivityDay;
import com.selrobex.android.data.ActivityEntry;
import com.selrobex.android.data.ActivityType;
import com.selrobex.android.data.WidgetData;
import com.selrobex.android.lang.LocaleHelper;
import com.selrobex.android.util.AnalyticsUtils;
import com.selrobex.android.util.Logger;
import com.selrobex.android.util.UIUtils;
import com.selrobex.android.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashSet;

/**
 * List fragment whose rows come from an array of ActivityListItemAdapter objects; both the list
 * adapter and onListItemClick look rows up by position in that same array.
 */
public class ActivityJournalFragment extends BaseListFragment {

    private static final String LOG_TAG = "ActivityJournalFragment";

    /**
     * Ids accepted by showDialog; each maps to its own dialog fragment class, and the fragment
     * manager tag is "dialog" plus the id, for example "dialog4" for the duration picker.
     */
    static final int DIALOG_DATE = 0;
    static final int DIALOG_EDIT_ACTIVITY = 2;
    static final int DIALOG_ADD_ACTIVITY = 3;
    static final int DIALOG_TIME = 4;
    static final int DIALOG_DEFAULTS = 5;
    private static final String KEY_SELECTED_INDEX = "KEY_SELECTED_INDEX";
    private static final String KEY_SELECTED_DURATION = "KEY_SELECTED_DURATION";

    private static final String URL_PATH = "exercise_journal";

    private static final int MESSAGE_OK = 0;
    private static final int MESSAGE_FAIL = 1;

    /**
     * Null from the start of doReload until init finishes; onPrepareOptionsMenu hides the
     * day-dependent menu items while it is null.
     */
    ActivityDay currentDay;
    /**
     * Integer.MIN_VALUE means no entry is selected; onEdit stores the clicked list position here,
     * and the edit dialog uses it directly as an index into the day's entries.
     */
    int selectedEntryIndex = Integer.MIN_VALUE;
    /**
     * Minutes for the pending add or edit; onAdd and onEdit reset it to 60, TimeDialog overwrites
     * it when the user confirms a time, and postAction sets it back to Integer.MIN_VALUE after a
     * successful action.
     */
    int currentChangeDuration = Integer.MIN_VALUE;
    /**
     * Result of the last background action, written on the worker thread in runAction and read by
     * postAction on the thread that owns postActionHandler.
     */
    String actionMessage = null;
    /**
     * Built lazily by getItemAdapters and nulled by doReload, so the rows are rebuilt for the
     * newly loaded day instead of showing the previous day's entries.
     */
    ActivityListItemAdapter[] itemAdapters;
    /**
     * Duration button of the add or edit dialog that is currently built; TimeDialog refreshes its
     * text through setTimeButtonText after the user picks a time.
     */
    Button timeButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_journal, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A null bundle means a first creation rather than a re-creation from saved state, so the
        // page view is tracked once per visit.
        if(savedInstanceState == null) {
            AnalyticsUtils.getInstance(getActivity()).trackPageCreate(URL_PATH);
        }
    }

    @Override
    public boolean init() {
        // When the fragment was started from the widget, the shared current date is first moved to
        // the widget's date so that ActivityDay.search loads that day; any exception makes the
        // method return false instead of propagating.
        boolean isInit = false;
        try {
            if(CounterActivitySupport.isStartFromWidget(getActivity()))
                Utils.setCurrentDateToWidgetDate(getActivity());
            currentDay = ActivityDay.search(getActivity());
            forceWidgetUpdate();
            isInit = true;
                
        } catch(Exception ex) {
            return false;
        }
        return isInit;
    }

    @Override
    public void initFailed() { 
        // Reports the load failure through CounterActivitySupport using the diary loading failure
        // text.
        CounterActivitySupport.handleInitializeError(getActivity(), getHelper().getStringResource(R.string.food_details_diary_loading_failure));
    }
    
    private void doReload() {
        // Both caches are cleared before onInit so that init searches the day again and setupViews
        // rebuilds the rows from it; leaving itemAdapters set would keep the previous day's rows.
        currentDay = null;
        itemAdapters = null;
        getHelper().onInit(ActivityJournalFragment.this);
    }

    /**
     * Pushes widget data built from the loaded day; for days whose accuracy is anything other than
     * None, it also reconciles the stored widget cache through validateWidgetCache.
     */
    private void forceWidgetUpdate() {
        if (currentDay != null) {
            CounterActivitySupport.forceWidgetUpdate(getActivity(), new com.selrobex.android.data.WidgetData(currentDay));
            if (currentDay.getAccuracy() != ActivityDay.ActivityDayAccuracy.None)
                validateWidgetCache(currentDay);
        }
    }
    
    private void validateWidgetCache(ActivityDay day) {
        // Loads the stored widget record for the current date and rewrites it only when its
        // activity energy differs from the day's total; for example a cached 300 against a day
        // total of 450 stores 450, marks the record dirty and saves it, while equal values cause
        // no write.
        com.selrobex.android.data.WidgetData newData = new com.selrobex.android.data.WidgetData(Utils.getCurrentDateInt());
        newData.loadFromStore(getActivity());
        
        if (newData.getActivityKcal() != day.getTotalKCal()) {
            newData.setActivityEnergy(day.getTotalKCal());
            newData.setStatusDirty();
            newData.saveToStore(getActivity());
        }
    }
    
    @Override
	public void setupViews() {
		super.setupViews();
		// The date title is set only on small screens; the same formatted date is also handed to
		// the header bar by setupHeaderBar.
		if (!UIUtils.isLargeScreen(getActivity()))
			setDateTitle();
		getHelper().setTextView(R.id.activity_journal_heading_row_title,
				getHelper().getStringResource(R.string.activity_journal_total_label) + ":");
		// A total of zero or less is treated as missing data: the list is hidden and a prompt with
		// a weigh-in button is shown instead, so the list adapter is only installed when the total
		// is positive.
		int total = getCurrentDay().getTotalKCal();
		if (total <= 0) {
			LinearLayout needWeight = (LinearLayout) getActivity().findViewById(R.id.activity_journal_need_weight);
			getHelper().setTextView(needWeight, R.id.activity_journal_need_weight_msg,
					R.string.activity_weigh_in_first_msg);
			Button weighIn = (Button) getActivity().findViewById(R.id.activity_journal_weigh_in);
			weighIn.setText(getHelper().getStringResource(R.string.weigh_in_enter_weight));
			weighIn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Opens the weight entry fragment without arguments.
					getActivityHelper().startFragment(R.id.fragment_weight_in, null);
				}
			});
			needWeight.setVisibility(View.VISIBLE);
			getHelper().setVisibility(R.id.activity_journal, false);
		} else {
			// Rows come from getItemAdapters, which reuses the cached array until doReload clears
			// it.
			setListAdapter(new ActivityListAdapter(getActivity(), getItemAdapters()));
			TextView totalView = (TextView) getActivity().findViewById(R.id.activity_journal_heading_row_total);
			// The unit suffix follows the day's kilojoule flag, so a total of 450 is shown with
			// either the short kilojoule string or the kcal string appended.
			totalView.setText((total < 0 ? "-" : String.valueOf(total)) 
					+ (getCurrentDay().isKilojoules()? getHelper().getStringResource(R.string.KilojouleShort) : getHelper().getStringResource(R.string.shared_kcal)));
		}
		// Navigation listeners are attached in both branches, so the user can change the date even
		// while the weigh-in prompt is shown.
		setupClickAdapters();
	}

    @Override
	protected void setupTitles(){
    	// Sets the activity subtitle and title from string resources.
    	getActivityHelper().setSubTitle(R.string.selrobex);
    	getActivityHelper().setTitle( R.string.root_exer_diary);
    }
    
    @Override
    protected void setupHeaderBar() {
    	// Header bar shows the exercise diary icon, its title and the formatted current date.
    	getHelper().setHeaderBarValues(
    			R.drawable.header_bar_exercisedairy, 
    			R.string.root_exer_diary, 
    			getCurrentDate());

    }

    private void setDateTitle() {
        getHelper().setTextView(R.id.date_navigation_title, getCurrentDate());
    }

    private String getCurrentDate() {
        // Formats the shared current date with the localized pattern from resources in Utils.GMT,
        // the same zone getTodayChoiceIndex uses when it names today's weekday.
        SimpleDateFormat fmt = new SimpleDateFormat(getHelper().getStringResource(R.string.EEEEMMMdd));
        fmt.setTimeZone(Utils.GMT);
        return fmt.format(Utils.getCurrentDateTime());
    }

    private void setupClickAdapters() {
        // Large screens use the generic next and previous buttons, small screens the date
        // navigation bar; only on small screens does tapping the date title panel open the
        // calendar history.
        final boolean isLargeScreen = UIUtils.isLargeScreen(getActivity());
        getHelper().attachOnClickListener(getNextButtonResourceId(isLargeScreen), new View.OnClickListener() {
            public void onClick(View v) {
                    setForwardOneDay();
            }
        });
        getHelper().attachOnClickListener(getPrevButtonResourceId(isLargeScreen), new View.OnClickListener() {
            public void onClick(View v) {
                setBackOneDay();
            }
        });
        if (!isLargeScreen)
            getHelper().attachOnClickListener(R.id.date_title_panel, new View.OnClickListener() {
                public void onClick(View v) {
                    getActivityHelper().goCalendarHistory();
                }
            });
    }

    private int getNextButtonResourceId(boolean isLargeScreen) {
        return isLargeScreen ? R.id.button_next : R.id.date_navigation_next;
    }

    private int getPrevButtonResourceId(boolean isLargeScreen) {
        return isLargeScreen ? R.id.button_prev : R.id.date_navigation_prev;
    }

    public DatePickerDialog.OnDateSetListener getDateSetListener() {
        return new DatePickerDialog.OnDateSetListener() {
            // DatePicker reports the month zero-based, which is what Calendar.set in resetDate
            // expects, so it is passed on unchanged.
            public void onDateSet(DatePicker view, int year, int month, int day) {
                resetDate(year, month, day);
            }
        };
    }

    private int getSelectedEntryIndex() {
        return selectedEntryIndex;
    }

    final int getCurrentChangeDuration() {
        return currentChangeDuration;
    }

    final void setCurrentChangeDuration(int v) {
        currentChangeDuration = v;
    }

    final void setTimeButtonText(int v) {
        // The null check covers the time before any add or edit dialog has registered its duration
        // button.
        if (timeButton != null)
            timeButton.setText(shortPrintMinutes(v));
    }

    private void setTimeButton(Button b) {
        timeButton = b;
    }

    protected void showDialog(int id) {
        // Creates a new dialog fragment for the id and shows it with the activity's support
        // fragment manager; any other id, such as 1, throws IllegalArgumentException.
        BaseDialogFragment dialog;
        switch (id) {
            case DIALOG_DATE:
                dialog = new DateDialog();
                break;
            case DIALOG_ADD_ACTIVITY:
                dialog = new ActivityAddDialog();
                break;
            case DIALOG_EDIT_ACTIVITY:
                dialog = new ActivityEditDialog();
                break;
            case DIALOG_TIME:
                dialog = new TimeDialog();
                break;
            case DIALOG_DEFAULTS:
                dialog = new DefaultsDialog();
                break;
            default:
                throw new IllegalArgumentException("Dialog id is not supported");
        }
        // Every dialog class here casts getParentFragment() to ActivityJournalFragment, and this
        // tag is what it is given to refer back to this fragment.
        dialog.setParentFragmentTag(getTag());
        dialog.show(getActivity().getSupportFragmentManager(), "dialog" + id);
    }

    /**
     * Date picker opened at the shared current date; a picked date goes through getDateSetListener
     * to resetDate, which stores it and reloads the journal.
     */
    public static class DateDialog extends ActivityJournalDialog {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Calendar dt = Utils.getCurrentDate();
            DateDialog dialog = (DateDialog) this;
            return new DatePickerDialog(dialog.getActivity(),
                    ((ActivityJournalFragment) getParentFragment()).getDateSetListener(), dt.get(Calendar.YEAR),
                    dt.get(Calendar.MONTH), dt.get(Calendar.DAY_OF_MONTH));
        }
    }

    /**
     * Multi-choice weekday list for defaults: the check state comes from
     * getSupportedWeekdayBooleans, each toggle updates weekdayChoices, OK runs doSetDefaults, and
     * Cancel sets the mask back to 0 so the next opening preselects today again.
     */
    public static class DefaultsDialog extends ActivityJournalDialog {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final ActivityJournalFragment fragment =  (ActivityJournalFragment) getParentFragment();
            return new AlertDialog.Builder(getActivity()).setIcon(R.drawable.bw_exercise).setTitle(
                    fragment.getHelper().getStringResource(
                            R.string.activity_journal_set_defaults_set)
                            + ":").setMultiChoiceItems(fragment.getSupportedWeekdayStrings(),
                    fragment.getSupportedWeekdayBooleans(), new DialogInterface.OnMultiChoiceClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton, boolean isChecked) {
                            fragment.toggleWeekdayFlag(whichButton, isChecked);
                        }
                    }).setPositiveButton(fragment.getHelper().getStringResource(R.string.shared_ok),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            fragment.doSetDefaults();
                        }
                    }).setNegativeButton(fragment.getHelper().getStringResource(R.string.shared_cancel),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            fragment.setWeekdayChoices(0);
                        }
                    }).create();
        }
    }

    final void setWeekdayChoices(int v) {
        weekdayChoices = v;
    }

    private String[] getSupportedWeekdayStrings() {
        // Index i of this array is the weekday whose bit is at index i of
        // getSupportedWeekdayFlags.
        return LocaleHelper.getWeekdayStringArray();
    }

    // one bit flag per entry of the weekday name array
    private int[] getSupportedWeekdayFlags() {
        // Index 0 maps to 2 and each following index doubles up to 64 at index 5, while index 6
        // maps to 1, so the seven flags are distinct bits that can be OR-ed together in
        // weekdayChoices.
        int[] items = { 2, 4, 8, 16, 32, 64, 1 };
        return items;
    }

    private int getTodayChoiceIndex() {
        // Formats the current date as a weekday name with the EEEE pattern resource and finds it
        // in the localized name array ignoring case; with no match it returns Integer.MIN_VALUE,
        // which never equals a loop index, so nothing is preselected.
        final String[] names = getSupportedWeekdayStrings();
        SimpleDateFormat sdf = new SimpleDateFormat(getHelper().getStringResource(R.string.EEEE));
        sdf.setTimeZone(Utils.GMT);
        String today = sdf.format(Utils.getCurrentDateTime());
        for (int i = 0; i < names.length; i++)
            if (names[i].compareToIgnoreCase(today) == 0)
                return i;
        return Integer.MIN_VALUE;
    }

    /**
     * Bitmask of weekdays chosen in the defaults dialog; 0 means no choice has been made yet and
     * triggers the preselection of today.
     */
    private int weekdayChoices = 0;

    private boolean[] getSupportedWeekdayBooleans() {
        // With an empty mask, today's entry is checked and its flag is also written into the mask,
        // so pressing OK without touching the list stores today. For example, with the mask at 0
        // and today at index 2, the mask becomes 8 and only items[2] is true.
        boolean setTodayFlag = weekdayChoices == 0;
        final int todayIndex = setTodayFlag ? getTodayChoiceIndex() : Integer.MIN_VALUE;
        final int[] choiceFlags = getSupportedWeekdayFlags();
        boolean[] items = new boolean[choiceFlags.length];
        for (int i = 0; i < choiceFlags.length; i++)
            if ((weekdayChoices & choiceFlags[i]) > 0)
                items[i] = true;
            else if (setTodayFlag && i == todayIndex) {
                weekdayChoices = choiceFlags[i];
                items[i] = true;
            }
        return items;
    }

    final void toggleWeekdayFlag(int index, boolean checked) {
        // Checking ORs the flag into the mask and unchecking XORs it, which clears a bit that is
        // set; for example a mask of 10 with index 2 (flag 8) unchecked becomes 2.
        final int[] choiceFlags = getSupportedWeekdayFlags();
        int v = choiceFlags[index];
        if (checked)
            weekdayChoices |= v;
        else
            weekdayChoices ^= v;
    }

    /**
     * Base for all journal dialogs: when the dialog fragment pauses for any reason other than
     * being removed, its dialog is dismissed, and any exception from dismiss is ignored.
     */
    public abstract static class ActivityJournalDialog extends BaseDialogFragment {
    	@Override
    	public void onPause() {
    		super.onPause();
    		if (!isRemoving()) {
    			Dialog d = getDialog();
    			if (d != null)
    				try {
    					d.dismiss();
    					Log.d(LOG_TAG, "Dismissing...");
    				} catch (Exception ex) {
    					// just dismissing
    				}
    		}
    	}
    }

    /**
     * Duration picker: it opens on the fragment's current duration split into hours and minutes,
     * for example 90 minutes as 1 and 30, and its title follows every change of the picker.
     */
    public static class TimeDialog extends ActivityJournalDialog {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final ActivityJournalFragment fragment = (ActivityJournalFragment) getParentFragment();
            View t = View.inflate(getActivity(), R.layout.activity_journal_time_dialog, null);
            final Dialog result = new AlertDialog.Builder(getActivity()).setTitle(
                    fragment.shortPrintMinutes(fragment.getCurrentChangeDuration())).setView(t)
                    .setPositiveButton(fragment.getHelper().getStringResource(R.string.shared_ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            final TimePicker tp = (TimePicker) ((AlertDialog) dialog)
                                    .findViewById(R.id.activity_journal_time_picker);
                            // Converts the picked time back to minutes, for example 2 hours 15
                            // minutes to 135, and stores it before refreshing the registered
                            // duration button.
                            int currentChangeDuration = tp.getCurrentHour() * 60 + tp.getCurrentMinute();
                            fragment.setCurrentChangeDuration(currentChangeDuration);
                            fragment.setTimeButtonText(currentChangeDuration);
                        }
                    }).setNegativeButton(fragment.getHelper().getStringResource(R.string.shared_cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {
                            // do nothing
                        }
                    }).create();
            TimePicker tp = (TimePicker) t.findViewById(R.id.activity_journal_time_picker);
            // In 24-hour view the hour field runs 0 to 23 and maps straight to whole hours, so the
            // largest duration that can be entered is 23*60+59 = 1439 minutes.
            tp.setIs24HourView(true);
            tp.setCurrentHour(new Integer(fragment.getCurrentChangeDuration() / 60));
            tp.setCurrentMinute(new Integer(fragment.getCurrentChangeDuration() % 60));
            tp.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
                public void onTimeChanged(TimePicker arg0, int arg1, int arg2) {
                    // The listener receives hours and minutes, which shortPrintTime turns back
                    // into total minutes for the title.
                    result.setTitle(fragment.shortPrintTime(arg1, arg2));
                }
            });
            return result;
        }
    }

    final String shortPrintTime(int hours, int minutes) {
        return shortPrintMinutes(hours * 60 + minutes);
    }

    private String shortPrintMinutes(int v) {
        // All durations in this fragment are formatted through ActivityEntry.printDuration with
        // its short form flag set.
        return ActivityEntry.printDuration(getActivity(), v, true);
    }

    private void clearDialogs() {
        // Posts an empty message so that doClearDialogs runs on the thread that owns
        // clearDialogsHandler.
        clearDialogsHandler.sendEmptyMessage(0);
    }

    private void doClearDialogs() {

    }

    /**
     * A Handler built without an explicit Looper is bound to the thread that constructs the
     * fragment.
     */
    Handler clearDialogsHandler = new Handler() {
        public void handleMessage(Message msg) {
            doClearDialogs();
        }
    };

    private void resetDate(int year, int month, int day) {
        // clear() zeroes every field first, so the calendar holds only the given date with a zero
        // time of day.
        Calendar c = new GregorianCalendar();
        c.clear();
        c.set(year, month, day);
        resetDate(c);
    }

    private void resetDate(Calendar c) {
        // The shared current date must be stored before doReload, because init loads whatever day
        // that date names.
        Utils.setCurrentDate(c);
        doReload();
    }

    private void setToday() {
        // Takes today's fields from a default-zone calendar and rebuilds the date through
        // resetDate.
        Calendar today = Calendar.getInstance();
        resetDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
    }

    private void setBackOneDay() {
        setOffset(-1);
    }

    private void setForwardOneDay() {
        setOffset(1);
    }

    private void setOffset(int offset) {
        // Calendar.add rolls over month and year, so an offset of -1 from the first of a month
        // yields the last day of the previous month before the result is stored through resetDate.
        Calendar result = Utils.getCurrentDateCopy();
        result.add(Calendar.DATE, offset);
        resetDate(result);
    }

    final ActivityDay getCurrentDay() {
        return currentDay;
    }

    private void onAdd() {
        // An add has no selected entry, and its duration starts at 60 minutes.
        selectedEntryIndex = Integer.MIN_VALUE;
        currentChangeDuration = 60;
        showDialog(DIALOG_ADD_ACTIVITY);
    }

    private void onEdit(int idx, ActivityEntry entry) {
        // The position stored here is an index into the day's entries, which holds because
        // getItemAdapters puts one row per entry first, in entry order.
        selectedEntryIndex = idx;
        currentChangeDuration = 60;
        showDialog(DIALOG_EDIT_ACTIVITY);
    }

    /**
     * Runs on the fragment's creating thread, so progress can be dismissed and views touched after
     * the worker thread in runAction finishes.
     */
    private Handler postActionHandler = new Handler() {
        public void handleMessage(Message msg) {
            getHelper().onDismissTaskProgress();
            postAction();
        }
    };

    private void postAction() {
        // Results of three or more characters are shown as a toast and the pending state is kept
        // without a reload. Null, empty or two-character results, such as the "OK" from setting
        // defaults, count as success: selection and duration are reset and the day is reloaded.
        if (canUpdateUI()) {
            if (actionMessage != null && actionMessage.length() > 2) {
                Toast.makeText(getActivity(), actionMessage, Toast.LENGTH_LONG).show();
                actionMessage = null;
            } else {
                selectedEntryIndex = Integer.MIN_VALUE;
                currentChangeDuration = Integer.MIN_VALUE;
                actionMessage = null;
                doClearDialogs();
                doReload();
            }   
        }
    }

    private void runPostAction() {
        postActionHandler.sendEmptyMessage(0);
    }

    private void runAction(ActionDef def) {
        // Shows progress, then runs the action on a new thread; an exception escaping Run is
        // replaced by the save-failed text, and in every case the result is handed back through
        // postActionHandler.
        getHelper().onShowTaskProgress(null);
        final ActionDef ad = def;
        new Thread(new Runnable() {
            public void run() {
                try {
                    actionMessage = ad.Run();
                } catch (Exception e) {
                    actionMessage = getHelper().getStringResource(R.string.register_save_failed);
                }
                runPostAction();
            }
        }).start();
    }

    /**
     * Background work for runAction; Run returns a message to show, or null or a short result to
     * reload the day.
     */
    private interface ActionDef {
        public String Run();
    }

    final void doSetDefaults() {
        runAction(new ActionDef() {
            @Override
            public String Run() {
                String s = null;
                try {
                    // On an "OK" result, compared ignoring case, the saved-defaults toast is
                    // posted and the mask is cleared; the same "OK" then reaches postAction and,
                    // being two characters long, triggers a reload. Any other result is shown as a
                    // toast and the mask is kept.
                    s = ActivityEntry.setDefaults(getActivity(), weekdayChoices);
                    if (s != null && s.compareToIgnoreCase("OK") == 0) {
                        defaultsSavedMessageHandler.sendEmptyMessage(0);
                        weekdayChoices = 0;
                    }
                } catch (Exception e) {
                    Logger.e(LOG_TAG, e);
                    s = getHelper().getStringResource(R.string.register_save_failed);
                }
                return s;
            }
        });
    }

    private void onSave() {
        runAction(new ActionDef() {
            @Override
            public String Run() {
                try {
                    // Save failures are only logged; the widget cache is invalidated and null
                    // returned in every case, so postAction always reloads after saving.
                    ActivityEntry.save(getActivity());
                } catch (Exception e) {
                    Logger.e(LOG_TAG, e);
                }
                CounterApplication.invalidateWidgetCache(getActivity());
                return null;
            }
        });
    }

    final void onChange(ActivityEntry target, ActivityEntry sacrifice, int mins, int kCal) {
        // Zero minutes does nothing. Positive minutes need the chosen other entry to hold at least
        // that many minutes and negative minutes need the target to hold at least their absolute
        // value; for example a 30-minute target with -45 is rejected with a toast. A target of the
        // other type also needs a positive energy value.
        if (mins == 0)
            return;
        if (mins > 0 && sacrifice.getMinutes() < mins)
            Toast.makeText(
                    getActivity(),
                    getHelper().getFormatedStringResource(R.string.activity_invalid_operation_msg, sacrifice.getDuration(getActivity()),
                            sacrifice.getTranslatedName()), Toast.LENGTH_LONG).show();
        else if (mins < 0 && target.getMinutes() < -mins)
            Toast.makeText(
                    getActivity(),
                    getHelper().getFormatedStringResource(R.string.activity_invalid_operation_msg, target.getDuration(getActivity()), target.getTranslatedName()),
                    Toast.LENGTH_LONG).show();
        else if (target.getTypeID() == ActivityEntry.OTHER_TYPE_ID && kCal <= 0)
            Toast.makeText(getActivity(), getHelper().getStringResource(R.string.activity_no_calories_msg), Toast.LENGTH_LONG).show();
        else {
            // Copies into final locals so the anonymous ActionDef can capture them.
            final int m_mins = mins;
            final int m_kCal = kCal;
            final ActivityEntry m_target = target;
            final ActivityEntry m_sacrifice = sacrifice;
            runAction(new ActionDef() {
                @Override
                public String Run() {
                    String s = null;
                    try {
                        // ActivityEntry.edit receives the signed minutes; its result string
                        // decides in postAction between a toast and a reload.
                        s = ActivityEntry.edit(getActivity(), m_target, m_sacrifice, m_mins, m_kCal);
                        CounterApplication.invalidateWidgetCache(getActivity());
                    } catch (Exception e) {
                        Logger.e(LOG_TAG, e);
                        s = getHelper().getStringResource(R.string.register_save_failed);
                    }
                    return s;
                }
            });
        }
    }

    private Handler defaultsSavedMessageHandler = new Handler() {
        // Overrides dispatchMessage rather than handleMessage, so every message posted from the
        // worker thread shows the saved-defaults toast on the handler's thread.
        public void dispatchMessage(Message msg) {
            Toast.makeText(getActivity(), getHelper().getStringResource(R.string.activity_journal_default_values), Toast.LENGTH_LONG).show();
        }
    };

    final void onAdd(ActivityType type, ActivityEntry sacrifice, int mins, int kCal, String desc) {
        // Minutes must be positive and the chosen other entry must hold at least that many, so
        // taking 90 minutes from a 60-minute entry is rejected with a toast; a type of the other
        // kind also needs a positive energy value and a non-empty description.
        if (mins <= 0)
            return;
        if (sacrifice.getMinutes() < mins)
            Toast.makeText(
                    getActivity(),
                    getHelper().getFormatedStringResource(R.string.activity_invalid_operation_msg, sacrifice.getDuration(getActivity()),
                            sacrifice.getTranslatedName()), Toast.LENGTH_LONG).show();
        else {
            final boolean isOther = type.getId() == ActivityEntry.OTHER_TYPE_ID;
            if (isOther) {
                if (kCal <= 0) {
                    Toast.makeText(getActivity(), getHelper().getStringResource(R.string.activity_no_calories_msg), Toast.LENGTH_LONG).show();
                    return;
                }
                if (desc == null || desc.length() == 0) {
                    Toast.makeText(getActivity(), getHelper().getStringResource(R.string.activity_no_description_msg), Toast.LENGTH_LONG).show();
                    return;
                }
            }
            final int m_mins = mins;
            final int m_kCal = kCal;
            final long m_target_id = type.getId();
            final String m_desc = desc;
            final ActivityEntry m_sacrifice = sacrifice;
            runAction(new ActionDef() {
                @Override
                public String Run() {
                    String s = null;
                    try {
                        // The new entry is identified by its type id, and the chosen other entry
                        // and minutes are passed along to ActivityEntry.add.
                        s = ActivityEntry.add(getActivity(), m_target_id, m_desc, m_sacrifice, m_mins, m_kCal);
                        CounterApplication.invalidateWidgetCache(getActivity());
                    } catch (Exception e) {
                        Logger.e(LOG_TAG, e);
                        s = getHelper().getStringResource(R.string.register_save_failed);
                    }
                    return s;
                }
            });
        }
    }

    private ActivityType[] getAvailableAddActivityTypes() {
        // Types already used by an entry of the day are left out, except id 0, which is always
        // offered; for example with entries of types 3 and 5 and types 0, 3, 5 and 7 available,
        // the list is 0 and 7.
        ArrayList<ActivityType> results = new ArrayList<ActivityType>();
        HashSet<Long> entryTypeIDs = new HashSet<Long>();
        for (ActivityEntry entry : getCurrentDay().getEntries())
            entryTypeIDs.add(new Long(entry.getTypeID()));
        ActivityType[] items = ActivityType.getItems(getActivity());
        for (ActivityType type : items) {
            Long typeID = new Long(type.getId());
            if (typeID == 0 || !entryTypeIDs.contains(typeID))
                results.add(type);
        }
        return results.toArray(new ActivityType[results.size()]);
    }

    private Dialog createAddDialog() {
        // Builds the same add form as ActivityAddDialog but reads and writes this fragment's
        // fields directly; its Cancel button posts clearDialogs.
        final View v2 = View.inflate(getActivity(), R.layout.activity_journal_add_dialog, null);
        getHelper().setTextView(
        		v2, 
        		R.id.activity_journal_choose_activity_label,
                getHelper().getStringResource(R.string.activity_journal_choose_activity) + ":");

        getHelper().setTextView(
        		v2,
        		R.id.activity_journal_description_label,
                getHelper().getStringResource(R.string.shared_description) + ":");
        getHelper().setTextView(
        		v2,
        		R.id.activity_journal_add_calories_burned_label,
                getHelper().getStringResource(R.string.activity_journal_calories_burned) 
                + " (" + getHelper().getStringResource(R.string.shared_kcal) + "):");
        getHelper().setTextView(
        		v2,
        		R.id.activity_journal_add_dialog_duration_label,
                getHelper().getStringResource(R.string.shared_duration) + ":");
        getHelper().setTextView(
        		v2,
        		R.id.activity_journal_add_dialog_instead_label,
                getHelper().getStringResource(R.string.shared_instead_of) + ":");
        final Spinner addSpinner = (Spinner) v2.findViewById(R.id.activity_journal_add_dialog_activity);
        final ActivityType[] addTypes = getAvailableAddActivityTypes();
        final ArrayAdapter<ActivityType> addAdapter = new ArrayAdapter<ActivityType>(getActivity(),
                android.R.layout.simple_spinner_item, addTypes);
        addAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        addSpinner.setAdapter(addAdapter);
        addSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ActivityType type = addAdapter.getItem(addSpinner.getSelectedItemPosition());
                LinearLayout otherHolder = (LinearLayout) v2.findViewById(R.id.activity_journal_add_dialog_other_holder);
                // Type id 0 shows the extra holder with the energy and description fields; any
                // other type hides it.
                otherHolder.setVisibility(type.getId() == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        ActivityEntry[] allEntries = getCurrentDay().getEntries();
        final Spinner otherSpinner = (Spinner) v2.findViewById(R.id.activity_journal_add_dialog_other);
        final ArrayAdapter<ActivityEntry> otherAdapter = new ArrayAdapter<ActivityEntry>(getActivity(),
                android.R.layout.simple_spinner_item, allEntries);
        otherAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        otherSpinner.setAdapter(otherAdapter);
        if (allEntries.length <= 1)
            otherSpinner.setEnabled(false);
        timeButton = (Button) v2.findViewById(R.id.activity_journal_add_dialog_duration);
        timeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
            }
        });
        timeButton.setText(shortPrintMinutes(currentChangeDuration));
        final Dialog result = new AlertDialog.Builder(getActivity()).setTitle(
                getHelper().getStringResource(R.string.activity_journal_add_title)).setView(v2)
                .setPositiveButton(getHelper().getStringResource(R.string.shared_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        final AlertDialog ad = (AlertDialog) dialog;
                        final ActivityType type = addAdapter.getItem(addSpinner.getSelectedItemPosition());
                        final ActivityEntry sacrifice = otherAdapter.getItem(otherSpinner.getSelectedItemPosition());
                        final EditText kCalTxt = (EditText) ad.findViewById(R.id.activity_journal_add_dialog_kcal);
                        final int kCal = kCalTxt.getText().length() == 0 ? 0 : Integer.parseInt(kCalTxt.getText().toString());
                        final EditText descTxt = (EditText) ad.findViewById(R.id.activity_journal_add_dialog_desc);
                        String desc = String.valueOf(descTxt.getText());
                        onAdd(type, sacrifice, currentChangeDuration, kCal, desc);
                    }
                }).setNegativeButton(getHelper().getStringResource(R.string.shared_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        clearDialogs();
                    }

                }).create();
        return result;
    }

    /**
     * Add form: the activity spinner lists getAvailableAddActivityTypes, choosing id 0 reveals the
     * energy and description fields, the instead-of spinner lists all entries of the day, and OK
     * passes everything to the fragment's onAdd.
     */
    public static class ActivityAddDialog extends ActivityJournalDialog {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final ActivityJournalFragment fragment =  (ActivityJournalFragment) getParentFragment();
            final View v2 = View.inflate(getActivity(), R.layout.activity_journal_add_dialog, null);
            fragment.getHelper().setTextView(
            		v2, 
            		R.id.activity_journal_choose_activity_label,
                    fragment.getHelper().getStringResource(R.string.activity_journal_choose_activity) + ":");

            fragment.getHelper().setTextView(
            		v2,
            		R.id.activity_journal_description_label,
                    fragment.getHelper().getStringResource(R.string.shared_description) + ":");
            fragment.getHelper().setTextView(
            		v2,
            		R.id.activity_journal_add_calories_burned_label,
                    fragment.getHelper().getStringResource(R.string.activity_journal_calories_burned) 
                    + " (" + fragment.getHelper().getStringResource(R.string.shared_kcal) + "):");
            fragment.getHelper().setTextView(
            		v2,
            		R.id.activity_journal_add_dialog_duration_label,
                    fragment.getHelper().getStringResource(R.string.shared_duration) + ":");
            fragment.getHelper().setTextView(
            		v2,
            		R.id.activity_journal_add_dialog_instead_label,
                    fragment.getHelper().getStringResource(R.string.shared_instead_of) + ":");
            final Spinner addSpinner = (Spinner) v2.findViewById(R.id.activity_journal_add_dialog_activity);
            final ActivityType[] addTypes = fragment.getAvailableAddActivityTypes();
            final ArrayAdapter<ActivityType> addAdapter = new ArrayAdapter<ActivityType>(getActivity(),
                    android.R.layout.simple_spinner_item, addTypes);
            addAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            addSpinner.setAdapter(addAdapter);
            addSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    ActivityType type = addAdapter.getItem(addSpinner.getSelectedItemPosition());
                    LinearLayout otherHolder = (LinearLayout) v2.findViewById(R.id.activity_journal_add_dialog_other_holder);
                    // Visibility is recomputed on every selection, so switching away from id 0
                    // hides the extra fields again.
                    otherHolder.setVisibility(type.getId() == 0 ? View.VISIBLE : View.GONE);
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
            ActivityEntry[] allEntries = fragment.getCurrentDay().getEntries();
            final Spinner otherSpinner = (Spinner) v2.findViewById(R.id.activity_journal_add_dialog_other);
            final ArrayAdapter<ActivityEntry> otherAdapter = new ArrayAdapter<ActivityEntry>(getActivity(),
                    android.R.layout.simple_spinner_item, allEntries);
            otherAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            otherSpinner.setAdapter(otherAdapter);
            // With zero or one entry there is nothing to choose between, so the spinner is
            // disabled and keeps whatever it holds.
            if (allEntries.length <= 1)
                otherSpinner.setEnabled(false);
            final Button timeButton = (Button) v2.findViewById(R.id.activity_journal_add_dialog_duration);
            timeButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    fragment.showDialog(DIALOG_TIME);
                }
            });
            timeButton.setText(fragment.shortPrintMinutes(fragment.getCurrentChangeDuration()));
            // Registering the button lets TimeDialog's OK write the newly picked duration onto
            // this dialog's button.
            fragment.setTimeButton(timeButton);
            final Dialog result = new AlertDialog.Builder(getActivity()).setTitle(
                    fragment.getHelper().getStringResource(R.string.activity_journal_add_title)).setView(v2)
                    .setPositiveButton(fragment.getHelper().getStringResource(R.string.shared_ok),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    final AlertDialog ad = (AlertDialog) dialog;
                                    final ActivityType type = addAdapter.getItem(addSpinner
                                            .getSelectedItemPosition());
                                    final ActivityEntry sacrifice = otherAdapter.getItem(otherSpinner
                                            .getSelectedItemPosition());
                                    final EditText kCalTxt = (EditText) ad
                                            .findViewById(R.id.activity_journal_add_dialog_kcal);
                                    // An empty energy field counts as 0; any other text is parsed
                                    // as a decimal int by Integer.parseInt.
                                    final int kCal = kCalTxt.getText().length() == 0 ? 0 : Integer.parseInt(kCalTxt.getText()
                                            .toString());
                                    final EditText descTxt = (EditText) ad
                                            .findViewById(R.id.activity_journal_add_dialog_desc);
                                    String desc = String.valueOf(descTxt.getText());
                                    // The duration is read from the fragment at click time, so it
                                    // reflects the last confirmed TimeDialog choice.
                                    fragment.onAdd(type, sacrifice, fragment.getCurrentChangeDuration(), kCal, desc);
                                }
                            }).setNegativeButton(fragment.getHelper().getStringResource(R.string.shared_cancel), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface arg0, int arg1) {
                                }

                            }).create();
            return result;
        }
    }
    
    /**
     * Edit form for the entry at the fragment's selected index: a direction button toggles between
     * increasing and reducing, the spinner offers the other entries to trade minutes with, and OK
     * sends signed minutes to onChange.
     */
    public static class ActivityEditDialog extends ActivityJournalDialog {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final ActivityJournalFragment fragment = (ActivityJournalFragment) getParentFragment();
            final int selectedEntryIndex = fragment.getSelectedEntryIndex();
            final View v2 = View.inflate(getActivity(), R.layout.activity_journal_edit_dialog, null);
            final ActivityEntry[] allEntries = fragment.getCurrentDay().getEntries();
            // Requires selectedEntryIndex to be a valid index, which onEdit sets from the clicked
            // row's position.
            final ActivityEntry selectedEntry = allEntries[selectedEntryIndex];
            TextView typeLabel = (TextView) v2.findViewById(R.id.activity_journal_edit_type_label);
            typeLabel.setText(selectedEntry.getTranslatedName() + " (" + selectedEntry.getDuration(getActivity()) + ")");
            final Button direction = (Button) v2.findViewById(R.id.activity_journal_edit_dialog_direction);
            final TextView label = (TextView) v2.findViewById(R.id.activity_journal_edit_dialog_label);
            direction.setText(fragment.getHelper().getStringResource(R.string.shared_increase_by));
            label.setText(fragment.getHelper().getStringResource(R.string.shared_instead_of) + ":");
            direction.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The direction is tracked only through the button's localized text, which is
                    // compared again when OK is pressed.
                    if (direction.getText().equals(fragment.getHelper().getStringResource(R.string.shared_increase_by))) {
                        direction.setText(fragment.getHelper().getStringResource(R.string.shared_reduce_by));
                        label.setText(fragment.getHelper().getStringResource(R.string.shared_replace_with) + ":");
                    } else {
                        direction.setText(fragment.getHelper().getStringResource(R.string.shared_increase_by));
                        label.setText(fragment.getHelper().getStringResource(R.string.shared_instead_of) + ":");
                    }
                }
            });
            Button timeButton = (Button) v2.findViewById(R.id.activity_journal_edit_dialog_duration);
            timeButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    fragment.showDialog(DIALOG_TIME);
                }
            });
            timeButton.setText(fragment.shortPrintMinutes(fragment.getCurrentChangeDuration()));
            fragment.setTimeButton(timeButton);
            final Spinner spinner = (Spinner) v2.findViewById(R.id.activity_journal_edit_dialog_other);
            // Holds every entry except the selected one, compared by reference, so its length is
            // one less than the entry count.
            ActivityEntry[] others = new ActivityEntry[allEntries.length - 1];
            int idx = 0;
            for (ActivityEntry e : allEntries)
                if (e != selectedEntry)
                    others[idx++] = e;
            final ArrayAdapter<ActivityEntry> adapter = new ArrayAdapter<ActivityEntry>(getActivity(),
                    android.R.layout.simple_spinner_item, others);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);
            if (others.length <= 1)
                spinner.setEnabled(false);
            final LinearLayout kCalHolder = (LinearLayout) v2.findViewById(R.id.activity_journal_edit_dialog_kcal_holder);
            fragment.getHelper().setTextView(
            		v2,
            		R.id.activity_journal_edit_dialog_cals_burned_label,
                    fragment.getHelper().getStringResource(R.string.activity_journal_calories_burned) 
                    + "(" + (selectedEntry.isKilojoules() ? 
                    		fragment.getHelper().getStringResource(R.string.KilojouleShort) 
                    		: fragment.getHelper().getStringResource(R.string.shared_kcal)) + "):");
            // Only entries of the other type show the energy field, prefilled with the entry's
            // current value.
            if (selectedEntry.getTypeID() == ActivityEntry.OTHER_TYPE_ID) {
                kCalHolder.setVisibility(View.VISIBLE);
                EditText kCalTxt = (EditText) v2.findViewById(R.id.activity_journal_edit_dialog_kcal);
                kCalTxt.setText(String.valueOf(selectedEntry.getKCal()));
            } else
                kCalHolder.setVisibility(View.GONE);
            return new AlertDialog.Builder(getActivity())
                    .setTitle(fragment.getHelper().getStringResource(R.string.activity_journal_edit_title)).setView(v2)
                    .setPositiveButton(fragment.getHelper().getStringResource(R.string.shared_ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            AlertDialog ad = (AlertDialog) dialog;
                            Button direction = (Button) ad.findViewById(R.id.activity_journal_edit_dialog_direction);
                            // Without a selected item, for example when there are no other
                            // entries, OK does nothing.
                            if (spinner.getSelectedItemPosition() == AdapterView.INVALID_POSITION) {
                                return;
                            }
                            ActivityEntry sacrifice = adapter.getItem(spinner.getSelectedItemPosition());
                            // Entries are read again at click time rather than reusing those
                            // captured when the form was built.
                            final ActivityEntry[] allEntries = fragment.getCurrentDay().getEntries();
                            final ActivityEntry selectedEntry = allEntries[selectedEntryIndex];
                            EditText kCalTxt = (EditText) ad.findViewById(R.id.activity_journal_edit_dialog_kcal);
                            int kCal = kCalTxt.getText().length() == 0 ? 0 : Integer.parseInt(kCalTxt.getText().toString());
                            int currentChangeDuration = fragment.getCurrentChangeDuration();
                            // Increase passes the duration as is and reduce negates it, so 45
                            // minutes with the reduce direction becomes -45.
                            fragment.onChange(selectedEntry, sacrifice,
                                    direction.getText().equals(fragment.getHelper().getStringResource(R.string.shared_increase_by))
                                            ? currentChangeDuration
                                    : -currentChangeDuration, kCal);
                        }
                    }).setNegativeButton(fragment.getHelper().getStringResource(R.string.shared_cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {
                        }

                    }).create();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Titles are replaced with strings from the helper after inflating the menu.
        inflater.inflate(R.menu.activity_journal, menu);
		menu.findItem(R.id.aj_menu_add).setTitle(
				getHelper().getStringResource( R.string.activity_journal_add_activity));
		menu.findItem(R.id.aj_menu_change_date).setTitle(
				getHelper().getStringResource( R.string.shared_change_date));
		menu.findItem(R.id.ag_menu_go_to_today).setTitle(
				getHelper().getStringResource( R.string.shared_go_to_today));
		menu.findItem(R.id.aj_menu_set_defaults).setTitle(
				getHelper().getStringResource( R.string.activity_journal_set_default));
		menu.findItem(R.id.aj_menu_about).setTitle(
				getHelper().getStringResource( R.string.shared_about));
    	super.onCreateOptionsMenu(menu, inflater);
    	
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Add, go to today and set defaults are hidden until a day is loaded, and go to today is
        // disabled when the current date is already today; change date and about stay visible.
        boolean visible = currentDay != null;
        menu.findItem(R.id.aj_menu_add).setVisible(visible);
        menu.findItem(R.id.ag_menu_go_to_today).setVisible(visible);
        menu.findItem(R.id.aj_menu_set_defaults).setVisible(visible);
        menu.findItem(R.id.ag_menu_go_to_today).setEnabled(visible && !Utils.isToday());
        
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handled items return true; any other id is passed to the superclass.
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.aj_menu_add:
                onAdd();
                break;
            case R.id.aj_menu_change_date:
                showDialog(DIALOG_DATE);
                break;
            case R.id.ag_menu_go_to_today:
                setToday();
                break;
            case R.id.aj_menu_set_defaults:
                showDialog(DIALOG_DEFAULTS);
                break;
            case R.id.aj_menu_about:
                // Opens the about address from a string resource with an ACTION_VIEW intent.
                this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.activity_journal_about_url))));
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    private ActivityListItemAdapter[] getItemAdapters() {
        // Rows are built in this order: one per entry, a non-clickable heading, a save row only
        // when the day's accuracy is None, and an add row. For example a new day with two entries
        // gives five rows: entries at 0 and 1, heading at 2, save at 3 and add at 4.
        if (itemAdapters == null) {
            final ActivityDay day = getCurrentDay();
            ArrayList<ActivityListItemAdapter> adapters = new ArrayList<ActivityListItemAdapter>();
            final ActivityEntry[] entries = day.getEntries();
            for (ActivityEntry entry : entries)
                adapters.add(new ActivityItemAdapter(entry, entries.length > 1));
            final boolean isNew = day.getAccuracy() == ActivityDay.ActivityDayAccuracy.None;
            adapters.add(new ActivityListItemAdapter() {

                @Override
                public View createView(Context context, int position) {
                    UIUtils.getPixelsForDip(getActivity(), 5);
                    View result = View.inflate(getActivity(), R.layout.shared_heading_small_row, null);
                    TextView title = (TextView) result.findViewById(R.id.row_text);
                    // The heading text tells a new day, with accuracy None, apart from an existing
                    // one.
                    title.setText(getHelper().getStringResource(
                            isNew ? R.string.activity_journal_options_new : R.string.activity_journal_options_existing));
                    return result;
                }

                @Override
                public boolean isEnabled() {
                    return false;
                }

                @Override
                public void clicked() {

                }
            });
            if (isNew)
                adapters.add(new ActivityListItemAdapter() {

                    @Override
                    public View createView(Context context, int position) {
                        final View view = View.inflate(getActivity(), R.layout.activity_journal_save_options_row, null);
                        final boolean isLarge = UIUtils.isLargeScreen(context); 
                        ImageView imgView = (ImageView) view
                                .findViewById(R.id.activity_journal_icon_save);
                        imgView.setImageResource(
                        		UIUtils.getResourceId(context
                        				, isLarge
                        				? R.attr.icon_btn_lrg_save
                        				: R.attr.icon_bw_save));
                        if (isLarge)
                        	imgView.setPadding(0, 0, UIUtils.getPixelsForDip(context, 10), 0);
                        getHelper().setTextView(
                        		view, 
                        		R.id.activity_journal_options_row_saveoptions_label,
                                R.string.activity_journal_options_button_save);
                        // The row view calls clicked itself, giving the same action as the
                        // position-based dispatch in onListItemClick.
                        view.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                clicked();
                            }

                        });
                        return view;
                    }

                    @Override
                    public boolean isEnabled() {
                        return true;
                    }

                    @Override
                    public void clicked() {
                        // Saving is offered only for a new day; it runs in the background and
                        // reloads afterwards.
                        onSave();
                    }
                });
            adapters.add(new ActivityListItemAdapter() {

                @Override
                public View createView(Context context, int position) {
                    final View view = View.inflate(getActivity(), R.layout.activity_journal_add_entry_row, null);
                    final boolean isLarge = UIUtils.isLargeScreen(context); 
                    ImageView imgView = (ImageView) view.findViewById(R.id.activity_journal_icon_add);
                    imgView.setImageResource(
                    		UIUtils.getResourceId(context
                    				, isLarge
                    				? R.attr.icon_btn_lrg_round_plus
                    				: R.attr.icon_bw_add));
                    if (isLarge)
                    	imgView.setPadding(0, 0, UIUtils.getPixelsForDip(context, 10), 0);
                    getHelper().setTextView(view, R.id.activity_journal_options_row_addentry_label,
                            R.string.activity_journal_options_button_add);
                    view.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            clicked();
                        }

                    });
                    return view;
                }

                @Override
                public boolean isEnabled() {
                    return true;
                }

                @Override
                public void clicked() {
                    // Starts an add with a fresh 60-minute duration.
                    onAdd();
                }
            });
            itemAdapters = adapters.toArray(new ActivityListItemAdapter[adapters.size()]);
        }
        return itemAdapters;
    }

    /**
     * Contract for one list row: it builds its view, says whether it can be clicked, and performs
     * its action when clicked.
     */
    private interface ActivityListItemAdapter {
        public View createView(Context context, int position);

        public boolean isEnabled();

        public void clicked();
    }

    private class ActivityItemAdapter implements ActivityListItemAdapter {
        public ActivityItemAdapter(ActivityEntry entry, boolean enabled) {
            this.entry = entry;
            this.enabled = enabled;
        }

        /**
         * Set when the view is created and used by clicked, so it holds the row's position in the
         * list, which equals the entry index.
         */
        int position;
        ActivityEntry entry;
        boolean enabled;

        public View createView(Context context, int position) {
            this.position = position;
            View result = View.inflate(getActivity(), R.layout.activity_journal_item_row, null);
            TextView title = (TextView) result.findViewById(R.id.activity_journal_item_row_title);
            title.setText(entry.getTranslatedName());

            TextView time = (TextView) result.findViewById(R.id.activity_journal_item_row_time);
            time.setText(entry.getDuration(context));
            TextView kcal = (TextView) result.findViewById(R.id.activity_journal_item_row_cals);
            int kCal = entry.getKCal();
            // A negative value is shown as "-", followed by the unit chosen by the entry's
            // kilojoule flag.
            kcal.setText((kCal < 0 ? "-" : String.valueOf(kCal)) 
            		+ (entry.isKilojoules()
            				? getHelper().getStringResource(R.string.KilojouleShort)
            				: getHelper().getStringResource(R.string.shared_kcal)));
            return result;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void clicked() {
            onEdit(position, entry);
        }
    }

    /** Handle a click on a ListView item */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Ignores clicks while the adapters are cleared by doReload or for positions past the end
        // of the array.
        if (itemAdapters != null && position < itemAdapters.length) {
            Logger.d(LOG_TAG, "onListItemClick " + position);
            itemAdapters[position].clicked();
        }
    }

    /**
     * Wraps the row array for the ListView; getView ignores convertView and builds a new view for
     * every call, and getItem simply returns the position.
     */
    private class ActivityListAdapter extends BaseAdapter {
        private Context mContext;
        private ActivityListItemAdapter[] mEntries;

        public ActivityListAdapter(Context context, ActivityListItemAdapter[] entries) {
            mContext = context;
            mEntries = entries;
        }

        @Override
        public int getCount() {
            return mEntries.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return mEntries[position].createView(mContext, position);
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Returning false makes the ListView ask isEnabled for each position, so the heading
            // and single-entry rows are not clickable.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return mEntries[position].isEnabled();
        }
    }
}
