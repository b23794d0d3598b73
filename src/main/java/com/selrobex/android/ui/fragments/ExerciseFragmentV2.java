/*
 * Shows one day's exercise diary. loadViewData fetches the current ActivityDay, splits its entries
 * into two groups by type id and refreshes the widget cache. setupViews then draws the
 * burned-energy total and two collapsible lists from small row adapters. Row taps, header toggles
 * and action buttons open date, weekday-defaults and entry-edit dialogs, whose work runs in
 * AsyncTasks and normally ends in resetScreenWithNewData. The static isDirty flag refuses UI
 * events from the start of a change until its result is drawn. Edit results and broadcasts come
 * back through a ResultReceiver and two BroadcastReceivers that live from onCreate to onDestroy.
 */
package com.selrobex.android.ui.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.selrobex.android.ActiveExerciseHelper;
import com.selrobex.android.CustomScrollView;
import com.selrobex.android.FitSupport;
import com.selrobex.android.ICustomScrollViewListener;
import com.selrobex.android.NonActiveExerciseHelper;
import com.selrobex.android.R;
import com.selrobex.android.SettingsManager;
import com.selrobex.android.data.LocaleHelper;
import com.selrobex.android.domain.ActivityDay;
import com.selrobex.android.domain.ActivityDay.ActivityDayAccuracy;
import com.selrobex.android.domain.ActivityEntry;
import com.selrobex.android.domain.ActivityType;
import com.selrobex.android.domain.ActivityTypeCollection;
import com.selrobex.android.domain.EnergyMeasure;
import com.selrobex.android.domain.WidgetData;
import com.selrobex.android.service.CalorieWidgetService;
import com.selrobex.android.ui.ScreenInfo;
import com.selrobex.android.util.BroadcastSupport;
import com.selrobex.android.util.Logger;
import com.selrobex.android.util.UIUtils;
import com.selrobex.android.util.Utils;
import com.wt.calendarcard.CalendarCardPager;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class ExerciseFragmentV2 extends AbstractFragment {

    /**
     * runAction calls Run on an AsyncTask background thread; a non-null return is the message
     * shown to the user afterwards.
     */
    protected interface ActionDef {
        String Run(Context c);
    }

    private static final String LOG_TAG = "SyleNorFragment";
    /**
     * Match-parent width and wrap-content height, reused for every one-pixel separator that
     * addSeparator adds.
     */
    private final LinearLayout.LayoutParams fullWidth;
    /**
     * Bundle keys that carry the optional default-dialog message and the main message from
     * runAction's background thread to its onPostExecute.
     */
    private static final String DEFAULT_DIALOG_MSG_KEY = "toastMessageKey";
    private static final String INFO_KEY = "infoKey";
    private static final String URL_PATH = "exercise_journal";

    /**
     * Static, so every instance shares it. It starts true and is cleared only by setupViews or by
     * runAction's onPostExecute; while it is true, isReadyForUIEvents returns false and dialogs
     * are refused.
     */
    protected static boolean isDirty = true;

    private ActiveExerciseHelper activeExerciseHelper;
    private NonActiveExerciseHelper nonActiveExerciseHelper;
    private ActivityDay currentDay;
    private ActivityType[] addTypes;
    /**
     * Bitmask of the weekdays picked in DefaultsDialog, built from the flags in
     * getSupportedWeekdayFlags; zero means nothing has been picked yet.
     */
    int weekdayChoices = 0;
    /**
     * The expanded states live on the fragment, so the rows that setupViews rebuilds keep them;
     * the refresh broadcast forces the active group open.
     */
    boolean activeExerciseRowExpanded = false;
    private boolean nonActiveExerciseRowExpanded = false;
    /**
     * Set while the scroll separator is fading, so scroll events during the fade do not start a
     * second animation.
     */
    boolean isDividerAnimating = false;

    public static final int oneDay = 1;

    public ExerciseFragmentV2() {
        super(ScreenInfo.EXERCISE_DIARY);
        fullWidth = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    private void addRow(LinearLayout layout, ExerciseRowAdapter view) {
        addRow(layout, view, true);
    }

    /**
     * createView inflates a new view on each call, so every rebuild of a list gets fresh row
     * views.
     */
    private void addRow(LinearLayout layout, ExerciseRowAdapter view, boolean addSeparator) {
        layout.addView(view.createView(getActivity()));
        if (addSeparator)
            addSeparator(layout);
    }

    /**
     * The color comes from the theme attribute todays_log_separator_color, so the separator
     * follows the current theme. The one-pixel minimum height gives the empty ImageView its
     * thickness.
     */
    private void addSeparator(LinearLayout layout) {
        Context c = getActivity();
        ImageView iv = new ImageView(c);

        iv.setBackgroundColor(c.getResources().getColor(
                UIUtils.getResourceId(c,
                        R.attr.todays_log_separator_color)));
        iv.setMinimumHeight(1);

        layout.addView(iv, fullWidth);
    }

    private void disableDateNavigation() {
        enableDateNavigation(false);
    }

    private void enableDateNavigation() {
        enableDateNavigation(true);
    }

    /**
     * Turns the action bar's custom date view on or off. If the activity, the action bar or the
     * custom view is missing, nothing happens.
     */
    private void enableDateNavigation(boolean b) {
        AppCompatActivity a = getAppCompatActivity();
        if (a == null)
            return;
        ActionBar ab = a.getSupportActionBar();
        if (ab == null)
            return;
        View v = ab.getCustomView();
        if (v == null)
            return;
        v.setEnabled(b);
    }

    /**
     * Builds the DefaultsDialog check states, index by index alongside getSupportedWeekdayStrings.
     * With no choices yet, today's entry is checked and weekdayChoices becomes today's flag, so
     * pressing Set right away applies today. For example, choices 0 with today at index 2 give
     * weekdayChoices 8 and only out[2] true; choices 18 (2 | 16) give out[0] and out[3] true.
     */
    final boolean[] getSupportedWeekdayBooleans() {
        boolean isWeekdayChoicesEmpty = weekdayChoices == 0;
        // MIN_VALUE never equals a loop index, so no entry is defaulted when choices already exist
        // or today is not found.
        int todayIndex = isWeekdayChoicesEmpty ? getTodayChoiceIndex() : Integer.MIN_VALUE;
        int[] supportedDays = getSupportedWeekdayFlags();
        boolean[] out = new boolean[supportedDays.length];

        for (int i = 0; i < supportedDays.length; ++i) {
            if ((weekdayChoices & supportedDays[i]) > 0)
                out[i] = true;
            else if (isWeekdayChoicesEmpty && i == todayIndex) {
                // in this case, just the default checked is today
                weekdayChoices = supportedDays[i];
                out[i] = true;
            }
        }

        return out;
    }

    /**
     * Each index gets its own bit, and the last index holds bit 1. The order must match
     * LocaleHelper.getWeekdayStringArray, because index i of both arrays is treated as the same
     * day.
     */
    private int[] getSupportedWeekdayFlags() {
        return new int[] {
                2, 4, 8, 16, 32, 64, 1
        };
    }

    final String[] getSupportedWeekdayStrings() {
        return LocaleHelper.getWeekdayStringArray();
    }

    /**
     * Finds today's position by formatting the current date in GMT with the short weekday pattern
     * and comparing it, ignoring case, with each localized weekday name. Returns MIN_VALUE when
     * none matches.
     */
    private int getTodayChoiceIndex() {
        String[] weekdayStrings = getSupportedWeekdayStrings();
        SimpleDateFormat format_EEE = new SimpleDateFormat(getString(R.string.date_format_short_weekday));
        format_EEE.setTimeZone(Utils.GMT);
        String todayStringRep = format_EEE.format(Utils.getCurrentDateTime());
        for(int i = 0; i < weekdayStrings.length; ++i)
            if (weekdayStrings[i].compareToIgnoreCase(todayStringRep) == 0)
                return i;

        return Integer.MIN_VALUE;
    }

    /**
     * clear() zeroes every field first, so the date carries no time of day. The month is
     * zero-based, as DatePickerDialog supplies it.
     */
    final void resetDate(int year, int monthOfYear, int dayOfMonth) {
        Calendar c = new GregorianCalendar();
        c.clear();
        c.set(year, monthOfYear, dayOfMonth);
        resetDate(c);
    }

    /**
     * Marks the screen dirty, runs the action off the UI thread, then toasts a message and/or
     * reloads the screen. The activity is captured up front and used as the action's context on
     * the background thread.
     */
    private void runAction(final ActionDef actionDef, final boolean fromDefaultDialog) {
        isDirty = true;
        final FragmentActivity act = getActivity();

        new AsyncTask<Void, Void, RemoteOpResult>() {
            @Override
            protected RemoteOpResult doInBackground(Void... params) {
                // With no activity there is no context to run the action with, so the task reports
                // failure.
                if (act == null) return RemoteOpResult.EMPTY_FAILURE_RESULT;

                Bundle bundle = new Bundle();

                try {
                    String message = actionDef.Run(act);

                    if (message != null) {
                        bundle.putString(INFO_KEY, message);
                        // Added only when the action returned a message, so a null message also
                        // leaves out the default message.
                        if (fromDefaultDialog)
                            bundle.putString(DEFAULT_DIALOG_MSG_KEY, act.getString(R.string.shared_default_message));
                    }

                    if(isDebugEnabled())
                        Logger.d(LOG_TAG, "message: " + message);

                    return new RemoteOpResult(true, bundle, null);
                } catch (Exception ex) {
                    Logger.e(LOG_TAG, ex);
                    bundle.putString(INFO_KEY, act.getString(R.string.shared_network_error));
                    return new RemoteOpResult(false, bundle, ex);
                }
            }

            @Override
            protected void onPostExecute(RemoteOpResult rslt) {
                // Cleared before the canUpdateUI check, so UI events are allowed again even when
                // nothing can be drawn.
                isDirty = false;

                try {
                    if (canUpdateUI()) {
                        String message = null;

                        // A null or failed result goes to handleRemoteOpError. message stays null
                        // there, so the else branch below runs as well.
                        if (rslt == null || !rslt.isSuccessful()) {
                            if(isDebugEnabled())
                                Logger.d(LOG_TAG, "before handle view data load error");
                            handleRemoteOpError(rslt);
                        } else if (rslt.getAdditionalInfo() != null) {
                            message = rslt.getAdditionalInfo().getString(INFO_KEY);
                        }

                        // Messages of two characters or fewer are not toasted. In that case the
                        // default-dialog message, if any, is shown and the screen reloads. For
                        // example, "OK" returned from the defaults action shows
                        // shared_default_message and then refreshes.
                        if (message != null && message.length() > 2)
                            doToast(message);
                        else {
                            String defaultDialogMessage = rslt.getAdditionalInfo().getString(DEFAULT_DIALOG_MSG_KEY);
                            if (defaultDialogMessage != null)
                                doToast(defaultDialogMessage);
                            resetScreenWithNewData();
                        }
                    }
                }
                catch (Exception ex) {
                }
            }
        }.execute();
    }

    /**
     * Saves through ActivityEntry.save in the background and reloads the screen on success. The
     * accuracy button calls it, and setupViews enables that button only while the day's accuracy
     * is None. Unlike runAction, it does not set isDirty.
     */
    final void saveAccuracyNoneExercise(){
        final FragmentActivity act = getActivity();

        new AsyncTask<Void, Void, RemoteOpResult>() {
            @Override
            protected RemoteOpResult doInBackground(Void... params) {
                if (act == null) return RemoteOpResult.EMPTY_FAILURE_RESULT;

                try {
                    ActivityEntry.save(act);

                    return RemoteOpResult.EMPTY_SUCCESSFUL_RESULT;
                } catch (Exception ex) {
                    // Failures here are logged and reported; the screen does not refresh.
                    Logger.e(LOG_TAG, ex);
                    return new RemoteOpResult(false, null, ex);
                }
            }

            @Override
            protected void onPostExecute(RemoteOpResult rslt) {
                try {
                    if (canUpdateUI()) {
                        if (rslt == null || !rslt.isSuccessful())
                            handleRemoteOpError(rslt);
                        else
                            resetScreenWithNewData();
                    }
                }
                catch (Exception ex) {
                }
            }
        }.execute();
    }

    /**
     * Shows or hides the group's list from its stored expanded flag and swaps the up/down icon.
     * The icon is looked up under holder, so if holder lacks active_exercise_status only the list
     * changes.
     */
    final void setCurrentExerciseHeaderExpanded(View holder, View llList, boolean isAExercise){
        boolean bValue;

        if (isAExercise){
            bValue = activeExerciseRowExpanded;
        } else {
            bValue = nonActiveExerciseRowExpanded;
        }

        llList.setVisibility(bValue ? View.VISIBLE : View.GONE);

        ImageView ivStatus = (ImageView) holder.findViewById(R.id.active_exercise_status);
        if (ivStatus != null) {
            ivStatus.setImageResource(bValue ? R.drawable.up_circle
                    : R.drawable.down_circle);
        }
    }

    /**
     * Only flips the flag; callers then call setCurrentExerciseHeaderExpanded to apply it.
     */
    final void setExpandedValue(boolean isActiveExercise){
        if (isActiveExercise){
            activeExerciseRowExpanded = !activeExerciseRowExpanded;
        } else {
            nonActiveExerciseRowExpanded = !nonActiveExerciseRowExpanded;
        }
    }

    final void setWeekdayChoices(int newEntryVal) { weekdayChoices = newEntryVal; }

    /**
     * i is a DefaultsDialog row index. Checking ORs that day's bit in; unchecking flips the bit
     * with XOR, which clears it when the row was checked. For example, choices 8 with i = 0
     * checked give 10, and then unchecking i = 2 gives 2.
     */
    final void toggleWeekdayFlag(int i, boolean b) {
        int[] supportedWeekdayFlags = getSupportedWeekdayFlags();
        int weekdayFlag = supportedWeekdayFlags[i];
        if (b)
            weekdayChoices |= weekdayFlag;
        else
            weekdayChoices ^= weekdayFlag;
    }

    /**
     * Keeps the widget in step with the loaded day. The widget is always forced to refresh. For
     * accuracy other than None, the stored activity energy is compared with the day's total, and
     * only on a difference is it rewritten, marked dirty, saved and synced to Fit for the current
     * date.
     */
    private void validateWidgetCache(Context c, ActivityDay d) {
        if (d == null)
            return;

        CalorieWidgetService.forceWidgetUpdate(c, new WidgetData(d));
        if (d.getAccuracy() == ActivityDay.ActivityDayAccuracy.None)
            return;

        int totalKCal = d.getTotalKCal();
        WidgetData data = new WidgetData(d);
        data.loadFromStore(c);
        if (data.getActivityKcal() == totalKCal)
            return;

        data.setActivityEnergy(totalKCal);
        data.setStatusDirty();
        data.saveToStore(c);
        try {
            FitSupport.syncExercisesToFit(c, (double)totalKCal, Utils.getCurrentDateInt());
        }
        catch (Exception ex) {
            Logger.e(LOG_TAG, ex);
        }
    }

    @Override
    public String getActionBarSubTitle() {
        return getCurrentDateForNewActionBarDate(getActivity().getApplicationContext());
    }

    @Override
    public String getActionBarTitle()
    {
        return getString(R.string.shared_exercise_diary);
    }

    @Override
    public int getNewActionBarLayoutId()
    {
        return R.layout.action_bar_new;
    }

    /**
     * Also returns false while a change or reload is pending, through the shared isDirty flag.
     */
    @Override
    protected boolean isReadyForUIEvents() {
        if (isDirty)
            return false;

        return super.isReadyForUIEvents();
    }

    @Override
    protected boolean hideSearchMenuItem() {
        return false;
    }

    /**
     * Each call returns a new listener that moves the diary to the picked date and reloads it.
     */
    public DatePickerDialog.OnDateSetListener getDateSetListener() {
        return new DatePickerDialog.OnDateSetListener()
        {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day)
            {
                resetDate(year, month, day);
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        // Both receivers are registered here and removed in onDestroy, so they stay active for the
        // fragment's whole lifetime, including while it is paused.
        BroadcastSupport.register(activity, localeChangedReceiver, "intent_action_locale_change");
        BroadcastSupport.register(activity, refreshExerciseDiaryReceiver, "intent_action_refresh_exercise_diary_with_new_data");
    }

    @Override
    public void onDestroy() {
        FragmentActivity activity = getActivity();
        BroadcastSupport.unRegister(activity, localeChangedReceiver);
        BroadcastSupport.unRegister(activity, refreshExerciseDiaryReceiver);
        // Re-enables the action bar's date view, which setupViews or onResume may have disabled.
        enableDateNavigation();
        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (isDebugEnabled())
            Logger.d(LOG_TAG, "onCreateOptionsMenu");
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.exercise_diary_new_menu, menu);
        extendOnCreateOptionMenu(menu, inflater);
    }

    @Override
    public void onResume() {
        super.onResume();
        View root = getView();
        if (root != null) {
            // Follows the same rule as setupViews: date navigation is on only when exercise_rows
            // is hidden, which happens when the day has burned energy, and a day is loaded.
            boolean visibleEntries = root.findViewById(R.id.exercise_rows).getVisibility() == View.VISIBLE;
            if (!visibleEntries && currentDay != null)
                enableDateNavigation();
            else
                disableDateNavigation();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Page creation is tracked only on a fresh start, not when restoring from saved state.
        if (savedInstanceState == null) {
            trackPageCreate(URL_PATH);
        }

        Bundle args = getArguments();
        // When opened from the widget, the diary date is first set to the widget's date.
        if (args != null && args.getBoolean("widget_start_from_widget"))
            Utils.setCurrentDateToWidgetDate(getActivity());
    }

    @Override
    protected ViewDataLoadResult loadViewData(Context c) throws IOException {
        if(isDebugEnabled())
            Logger.d(LOG_TAG, "DA inside loadViewData() before with currentDay value : " + currentDay +", addTypes: " + addTypes + ", activity: " + getActivity());

        currentDay = ActivityDay.search(c);

        if (addTypes == null || !ActivityTypeCollection.isValid(c))
        {
            ActivityTypeCollection.instantiate(c);
            addTypes = ActivityType.getItems(c);
        }

        activeExerciseHelper = new ActiveExerciseHelper();
        nonActiveExerciseHelper = new NonActiveExerciseHelper();

        for (ActivityEntry e : currentDay.getEntries()) {
            // Type ids 1 and 2 go to the energy-used/sleep group and every other id to the
            // exercise group; only the first group is sorted. ExerciseItemRowAdapter draws id 2 in
            // italics with no edit action.
            if (e.getTypeID() == 1L || e.getTypeID() == 2L) {
                nonActiveExerciseHelper.addEntry(e);
            } else {
                activeExerciseHelper.addEntry(e);
            }
        }
        nonActiveExerciseHelper.sortEntries(c);

        validateWidgetCache(c, currentDay);

        if(isDebugEnabled())
            Logger.d(LOG_TAG, "DA inside loadViewData() after with currentDay value: " + currentDay +", addTypes: " + addTypes);

        return super.loadViewData(c);
    }

    @Override
    protected boolean hasViewDataLoaded() {
        // All three must be present. clearData nulls currentDay, which forces a reload before the
        // next display.
        return ActivityTypeCollection.isValid(getActivity())
                && currentDay != null
                && addTypes != null;
    }

    @Override
    protected void clearData() {
        currentDay = null;
    }

    @Override
    protected void resetDate(Calendar c)
    {
        // Stores the chosen date through Utils.setCurrentDate, then reloads everything for that
        // date.
        Utils.setCurrentDate(c);
        resetScreenWithNewData();
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        View root = getView();
        CustomScrollView csvParent = null;

        int totalKcal = getCurrentDay().getTotalKCal();
        if(isDebugEnabled())
            Logger.d("totalKcal", totalKcal + "");

        final LinearLayout llIcon = (LinearLayout) root.findViewById(R.id.exercise_rows);
        View emptyView = root.findViewById(R.id.exercise_no_rows);

        boolean bHasData = (totalKcal > 0);
        // The empty-state add button gets a listener only when there is no burned energy. It puts
        // resultReceiver in the intent so the opened screen can report back.
        if (!bHasData){
            Button btnWeigh = (Button) root.findViewById(R.id.exercise_has_no_data_add);

            btnWeigh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    goWeighIn(intent.putExtra("result_receiver_result_receiver", resultReceiver));
                }
            });
        }
        // With energy above zero, exercise_rows is hidden, exercise_no_rows is shown and date
        // navigation is enabled; with none, the reverse.
        llIcon.setVisibility(bHasData ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(bHasData ? View.VISIBLE : View.GONE);
        if (bHasData)
            enableDateNavigation();
        else
            disableDateNavigation();

        FragmentActivity activity = getActivity();
        ActivityDay currentDay = getCurrentDay();

        // "Burned" Label
        TextView lblBurned = (TextView) root.findViewById(R.id.exerciseBurnedHeader);
        final boolean isAccuracyNone = currentDay.getAccuracy() == ActivityDayAccuracy.None;
        int total_kCal = currentDay.getTotalKCal();
        // Negative totals and days with accuracy None show 0. For example, -5 shows 0 in the
        // direct_action_text color, while 320 shows 320 in orange.
        if (total_kCal < 0 || currentDay.getAccuracy() == ActivityDayAccuracy.None){
            total_kCal = 0;
        }

        lblBurned.setText(SettingsManager.isKilojoules(activity)
                ? getString(R.string.shared_kj_lowercase_burned)
                : getString(R.string.shared_burned));

        // Total Calories Count
        TextView lblCalories = (TextView) root.findViewById(R.id.exerciseCalories);
        String s = String.valueOf(total_kCal);
        SpannableStringBuilder ssb = new SpannableStringBuilder(s);
        ssb.setSpan(new ForegroundColorSpan(getResources().getColor(total_kCal > 0 ? R.color.orange_text : R.color.direct_action_text)),
                0, s.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        lblCalories.setText(ssb);

        LinearLayout llActiveExercise = (LinearLayout) root.findViewById(R.id.exercise_rows_active);
        LinearLayout llNotActiveExercise = (LinearLayout) root.findViewById(R.id.exercise_rows_not_active);
        // Both containers are emptied first, because setupViews runs again on every reload.
        llActiveExercise.removeAllViews();
        llNotActiveExercise.removeAllViews();

        LinearLayout activeExerciseLLList = new LinearLayout(activity);
        // Splitting is off, so further fingers' touches go to the row that the first finger
        // touched.
        activeExerciseLLList.setMotionEventSplittingEnabled(false);
        activeExerciseLLList.setOrientation(LinearLayout.VERTICAL);

        ExerciseTitleRowAdapter eTitle = new ExerciseTitleRowAdapter(this,
                activeExerciseHelper.getTotalMinutes(), activeExerciseHelper.getTotalKcal(), activeExerciseLLList, true);
        View activeTItle = eTitle.createView(activity);
        llActiveExercise.addView(activeTItle);
        // The separator sits at the top of the collapsible list, so it hides along with the list.
        addSeparator(activeExerciseLLList);
        llActiveExercise.addView(activeExerciseLLList);

        for(ActivityEntry entry : activeExerciseHelper.getEntries()) {
            addRow(activeExerciseLLList, new ExerciseItemRowAdapter(this, entry));
        }
        // The bottom row has no separator after it; tapping it toggles the same group's expanded
        // state.
        addRow(activeExerciseLLList, new ExerciseBottomRowAdapter(this, llActiveExercise, activeExerciseLLList, true), false);

        LinearLayout notActiveExerciseLLList = new LinearLayout(activity);
        notActiveExerciseLLList.setMotionEventSplittingEnabled(false);
        notActiveExerciseLLList.setOrientation(LinearLayout.VERTICAL);

        ExerciseTitleRowAdapter eTitleNotActive = new ExerciseTitleRowAdapter(this,
                nonActiveExerciseHelper.getTotalMinutes(), nonActiveExerciseHelper.getTotalKcal(), notActiveExerciseLLList, false);
        View notActiveTitle = eTitleNotActive.createView(activity);
        llNotActiveExercise.addView(notActiveTitle);

        addSeparator(notActiveExerciseLLList);
        llNotActiveExercise.addView(notActiveExerciseLLList);

        for(ActivityEntry entry : nonActiveExerciseHelper.getEntries()) {
            addRow(notActiveExerciseLLList, new ExerciseItemRowAdapter(this, entry));
        }

        addRow(notActiveExerciseLLList, new ExerciseBottomRowAdapter(this, llNotActiveExercise, notActiveExerciseLLList, false), false);

        // Fades the exercise_separator divider by scroll offset. At t <= 0 a visible divider fades
        // out; at t >= 5 a hidden one fades in; offsets 1 to 4 leave it as it is. Each fade lasts
        // 400 ms.
        ICustomScrollViewListener customScroll = new ICustomScrollViewListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                if (getView() == null)
                    return;
                final ImageView ivSeparator = (ImageView) getView().findViewById(R.id.exercise_separator);
                if (ivSeparator == null)
                    return;

                boolean fromVisToInv = ivSeparator.getAlpha() > 0.0f && t <= 0;
                boolean fromInvToVis = ivSeparator.getAlpha() <= 0.0f && t >= 5;

                if (fromVisToInv) {
                    if (isDebugEnabled())
                        Logger.d(LOG_TAG, "DA is inspecting animation: invisible, " + ivSeparator.getAlpha());

                    // A running fade wins; the next scroll event after it ends checks the alpha
                    // again.
                    if (isDividerAnimating)
                        return;
                    ivSeparator.animate().alpha(0.0f)
                            .setDuration(400)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    // Sets the final alpha explicitly, so the alpha checks above
                                    // see the end value.
                                    ivSeparator.setAlpha(0.0f);
                                    isDividerAnimating = false;
                                }

                                @Override
                                public void onAnimationStart(Animator animation) {
                                    isDividerAnimating = true;
                                }
                            });
                } else if (fromInvToVis) {
                    if (isDebugEnabled())
                        Logger.d(LOG_TAG, "DA is inspecting animation: visible, " + ivSeparator.getAlpha());

                    if (isDividerAnimating)
                        return;
                    ivSeparator.animate().alpha(1.0f)
                            .setDuration(400)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    ivSeparator.setAlpha(1.0f);
                                    isDividerAnimating = false;
                                }

                                @Override
                                public void onAnimationStart(Animator animation) {
                                    isDividerAnimating = true;
                                }
                            });
                }
            }
        };
        csvParent = (CustomScrollView) root.findViewById(R.id.exercise_custom_scroll_v);
        csvParent.setCustomScrollViewListener(customScroll);

        ImageView addExerciseButton = (ImageView)root.findViewById(R.id.direct_action_add_exercise);

        addExerciseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goExerciseAdd(null);
            }
        });

        ImageView defaultsActionButton = (ImageView)root.findViewById(R.id.direct_action_defaults);
        defaultsActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog(DIALOG_DEFAULTS);
            }
        });

        ImageView accuracyActionButton = (ImageView) root.findViewById(R.id.direct_action_accuracy);
        // The button is enabled, and drawn as off, only while the day's accuracy is None. Tapping
        // it calls saveAccuracyNoneExercise.
        accuracyActionButton.setImageResource(isAccuracyNone ? R.drawable.accuracy_off : R.drawable.accuracy_on_default);
        accuracyActionButton.setEnabled(isAccuracyNone);
        accuracyActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveAccuracyNoneExercise();
            }
        });

        // Date link button
        CalendarCardPager ccp = (CalendarCardPager) root.findViewById(R.id.exercise_calendar_card_pager);
        View cardHolder = root.findViewById(R.id.exercise_calendar_card_pager_holder);
        setupDateNavigationViews(ccp, emptyView, cardHolder);
        isDirty = false;
    }

    /**
     * Dialog codes for showDialog, which builds only DIALOG_DATE and DIALOG_DEFAULTS; the edit
     * dialog opens through showExerciseEditDialog.
     */
    static final int DIALOG_DATE = 0;
    static final int DIALOG_EDIT_ACTIVITY = 2;
    static final int DIALOG_ADD_ACTIVITY = 3;
    static final int DIALOG_TIME = 4;
    static final int DIALOG_DEFAULTS = 5;

    protected void showDialog(int code){
        // Refuses to open while the screen is not ready, while another dialog is open (DIALOG_TIME
        // excepted), or before the day and activity types are loaded. Any code other than date and
        // defaults throws IllegalArgumentException.
        if (!isReadyForUIEvents() || (dialogShown && code != DIALOG_TIME))
            return;

        final ActivityDay day = getCurrentDay();
        if (day == null || addTypes == null) {
            if (isDebugEnabled()) {
                Logger.d(LOG_TAG, "DA is inside showDialog, with currentDay: " + day
                        + " or addTypes: " + addTypes);
            }
            return;
        }

        if(isDebugEnabled())
            Logger.d(LOG_TAG, "DA inside showDialog, with day value: " + currentDay + "addTypes Value: " + addTypes);

        dialogShown = true;
        BaseDialogFragment dialog;
        switch(code) {
            case DIALOG_DATE:
                dialog = new DateDialog();
                break;
            case DIALOG_DEFAULTS:
                dialog = new DefaultsDialog();
                break;
            default:
                throw new IllegalArgumentException("Dialog id is not supported");
        }

        // The parent tag lets the dialog find this fragment again through getManualParentFragment,
        // which DateDialog and DefaultsDialog cast to this class.
        dialog.setParentFragmentTag(getTag());
        dialog.show(getActivity().getSupportFragmentManager(), "dialog" + code);
    }

    /**
     * Passes the current diary date so the dialog can ignore its buttons if the date changes while
     * it is open. The receiver carries the edit result back to this fragment.
     */
    protected void showExerciseEditDialog(ActivityEntry entry, ResultReceiver resultReceiver) {
        if (!isReadyForUIEvents() || dialogShown || getCurrentDay() == null || addTypes == null)
            return;

        dialogShown = true;
        new ExerciseEditDialog(entry, resultReceiver, Utils.getCurrentDateInt())
                .show(getActivity().getSupportFragmentManager(), "ExerciseEditDialog");
    }

    /**
     * Builds a group's footer row. Tapping its status view flips that group's expanded flag and
     * reapplies it, searching the whole group container for the header icon.
     */
    static class ExerciseBottomRowAdapter implements ExerciseRowAdapter {
        final ExerciseFragmentV2 fragment;
        View cardHolder;
        LinearLayout ll_Items;
        boolean isActiveExercise;

        public ExerciseBottomRowAdapter(ExerciseFragmentV2 f, View activeExerciseCardHolder, LinearLayout ll_Items, boolean isActiveExercise){
            fragment = f;
            this.cardHolder = activeExerciseCardHolder;
            this.ll_Items = ll_Items;
            this.isActiveExercise = isActiveExercise;
        }

        @Override
        public View createView(Context context) {
            View root = View.inflate(context, R.layout.exercise_activity_row_bottom, null);

            root.findViewById(R.id.exercise_activity_row_status).
                    setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragment.setExpandedValue(isActiveExercise);
                    fragment.setCurrentExerciseHeaderExpanded(cardHolder, ll_Items, isActiveExercise);
                }
            });

            return root;
        }
    }

    /**
     * Builds one row per entry with name, duration and energy. Type id 2 uses the italic layout
     * and is not clickable; other rows open the edit dialog with the fragment's resultReceiver.
     */
    static class ExerciseItemRowAdapter implements ExerciseRowAdapter {
        final ExerciseFragmentV2 fragment;
        ActivityEntry entry;

        public ExerciseItemRowAdapter(ExerciseFragmentV2 f, ActivityEntry entry) {
            fragment = f;
            this.entry = entry;
        }

        @Override
        public View createView(Context context) {
            boolean isWalkingExercise = entry.getTypeID() == 2L;
            View row = View.inflate(context, isWalkingExercise ? R.layout.italic_exercise_activity_row : R.layout.exercise_activity_row, null);

            TextView name = (TextView)row.findViewById(R.id.exercise_activity_row_text);
            CharSequence text = entry.getTranslatedName();
            name.setText(isWalkingExercise ? setTextStyleItalic(text) : text);

            TextView mins = (TextView)row.findViewById(R.id.exercise_activity_row_mins);
            text = entry.getDuration(context);
            mins.setText(isWalkingExercise ? setTextStyleItalic(text) : text);

            TextView cals = (TextView)row.findViewById(R.id.exercise_activity_row_calories);
            int kcal = entry.getKCal();
            // Negative energy is shown as "-", followed by a trailing space like every value.
            String sKCal = kcal < 0 ? "-" : String.valueOf(kcal);
            text = sKCal + " ";
            cals.setText(isWalkingExercise ? setTextStyleItalic(text) : text);
            if (!isWalkingExercise) {
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fragment.showExerciseEditDialog(entry, fragment.resultReceiver);
                    }
                });
            }

            return row;
        }

        /**
         * Wraps the whole text in one italic span; for example, "30 min" gets a single span from 0
         * to 6.
         */
        public CharSequence setTextStyleItalic(CharSequence text) {
            StyleSpan KitalicSpan = new StyleSpan(Typeface.ITALIC);
            SpannableString styledString = new SpannableString(text);
            styledString.setSpan(KitalicSpan, 0, text.length(), 0);
            return styledString;
        }
    }

    interface ExerciseRowAdapter {
        View createView(Context context);
    }

    /**
     * Builds a group's header. The exercise group shows its energy in green or gray, its minutes
     * or "0 min", and an add link. The other group shows the energy-used/sleep title with its
     * total minutes always printed. The header then applies the stored expanded state and wires
     * the toggle icon.
     */
    static class ExerciseTitleRowAdapter implements ExerciseRowAdapter {

        final ExerciseFragmentV2 fragment;
        int totalMinutes;
        int totalEnergy;
        LinearLayout ll_Items;
        boolean isActiveExercise;

        public ExerciseTitleRowAdapter(ExerciseFragmentV2 f, int tM, int tE, LinearLayout ll_Items, boolean isActiveExercise){
            fragment = f;
            totalMinutes = tM;
            totalEnergy = tE;
            this.ll_Items = ll_Items;
            this.isActiveExercise = isActiveExercise;
        }

        @Override
        public View createView(Context context) {
            View row;

            if (isActiveExercise){
                row = View.inflate(context, R.layout.exercise_activity_title_row, null);
            } else  {
                row = View.inflate(context, R.layout.exercise_activity_title_row_2, null);

            }
            String s = String.valueOf(totalEnergy);
            SpannableStringBuilder ssb = new SpannableStringBuilder(s);

            if (isActiveExercise){
                // Green only when the energy is above zero; zero or less is gray.
                ssb.setSpan(new ForegroundColorSpan(fragment.getResources().getColor(totalEnergy > 0 ?
                                R.color.green_text :
                                R.color.gray_text)
                ), 0, s.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                TextView tv = (TextView)row.findViewById(R.id.txt_exercise_title_active);
                tv.setText(fragment.getString(R.string.shared_caps_exercise));

                tv = (TextView)row.findViewById(R.id.txt_exercise_title_case_active);
                tv.setText(ssb);

                if (totalMinutes > 0){
                    // Show mins
                    row.findViewById(R.id.txt_ad_default_time_rl).setVisibility(View.VISIBLE);
                    tv = (TextView)row.findViewById(R.id.txt_ad_default_time);

                    String printMinutes = ActivityEntry.printDuration(context, totalMinutes, false);
                    tv.setText(printMinutes);

                    tv = (TextView)row.findViewById(R.id.txt_ad_default_time_unmeassured);

                    tv.setVisibility(View.GONE);
                } else {
                    // No mins Set for today
                    row.findViewById(R.id.txt_ad_default_time_rl).setVisibility(View.GONE);
                    tv = (TextView)row.findViewById(R.id.txt_ad_default_time_unmeassured);
                    tv.setVisibility(View.VISIBLE);
                    tv.setText("0 " + fragment.getString(R.string.shared_min_short));
                }

                View layoutActive = row.findViewById(R.id.row_active_exercise_add_new_exercise);
                layoutActive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fragment.goExerciseAdd(null);
                    }
                });
            } else {

                ssb.setSpan(new ForegroundColorSpan(fragment.getResources().getColor(totalEnergy > 0 ?
                                R.color.accuracy_green
                                : R.color.direct_action_text)
                ), 0, s.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                TextView tv = (TextView)row.findViewById(R.id.txt_exercise_title);
                // The title is the two localized labels joined by a slash.
                tv.setText(fragment.getString(R.string.shared_energy_used) + "/" + fragment.getString(R.string.shared_sleep));

                tv = (TextView)row.findViewById(R.id.txt_exercise_title_case_active_2);
                tv.setText(ssb);

                tv = (TextView)row.findViewById(R.id.txt_ad_default_time_2);
                String printMinutes = ActivityEntry.printDuration(context, totalMinutes, false);
                tv.setText(printMinutes);
            }

            final LinearLayout ll_Items = this.ll_Items;
            boolean b = isActiveExercise;

            // Applies the stored expanded state first; the checks below can still hide the list.
            fragment.setCurrentExerciseHeaderExpanded(row, ll_Items, b);

            View imgViewVisibilityToggler ;

            if (isActiveExercise){
                imgViewVisibilityToggler = row.findViewById(R.id.exercise_activity_title_row_status_active);
            } else {
                imgViewVisibilityToggler = row.findViewById(R.id.exercise_activity_title_row_sleep);
            }

            // The toggle is disabled when the group has no minutes, so an empty group cannot be
            // opened from the header.
            imgViewVisibilityToggler.setEnabled(totalMinutes > 0);

            // Hides the list when minutes or energy are not positive, even if the stored state is
            // expanded. For example, 30 minutes with 0 energy stays closed.
            if (totalMinutes <= 0 || totalEnergy <= 0)
            {
                ll_Items.setVisibility(View.GONE);
            }

            imgViewVisibilityToggler.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragment.setExpandedValue(isActiveExercise);

                    // Passes the tapped icon as holder, so the status-icon lookup starts from that
                    // view.
                    fragment.setCurrentExerciseHeaderExpanded(v, ll_Items, isActiveExercise);
                }
            });

            return row;
        }
    }

    /**
     * Opens a DatePickerDialog at the current diary date. The picked date goes to the parent
     * fragment's listener, which reloads the diary.
     */
    public static class DateDialog extends BaseCustomDialog {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Calendar c = Utils.getCurrentDate();
            DatePickerDialog dp = new DatePickerDialog(getActivity(), ((ExerciseFragmentV2)getManualParentFragment()).getDateSetListener(), c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));

            return dp;
        }
    }

    /**
     * Edits one entry's duration, and for type id 0 its energy too. The entry, receiver and date
     * are saved with the instance state and restored in onCreate when the framework recreates the
     * dialog through the no-argument constructor.
     */
    public static class ExerciseEditDialog extends BaseCustomDialog {

        ActivityEntry exerciseEntry;
        ResultReceiver resultReceiver;
        int dateInt;

        /**
         * Sends the change to ActivityEntry.addActivityWithId in the background. additionalMinutes
         * is a difference from the entry's current minutes, not a new total. Any message that is
         * non-empty and not "OK" goes back to resultReceiver.
         */
        final void edit(final Context context, final long typeId, final int additionalMinutes, final int kcalIn, final String nameIn) {
            new AsyncTask<Void, Void, RemoteOpResult>() {

                @Override
                protected RemoteOpResult doInBackground(Void... params) {
                    if (context == null)
                        return RemoteOpResult.EMPTY_FAILURE_RESULT;

                    Bundle bundle = new Bundle();

                    try {
                        String message = ActivityEntry.addActivityWithId(context, typeId, additionalMinutes, kcalIn, nameIn);

                        if (!TextUtils.isEmpty(message) && !message.equals("OK"))
                            bundle.putString("others_info_key", message);

                        return new RemoteOpResult(true, bundle, null);
                    } catch (Exception ex) {
                        Logger.e(LOG_TAG, ex);
                        // When the call throws, the network-error text becomes the message that
                        // reaches the receiver.
                        bundle.putString("others_info_key", context.getString(R.string.shared_network_error));
                        return new RemoteOpResult(false, bundle, ex);
                    }
                }

                @Override
                protected void onPostExecute(RemoteOpResult rslt) {
                    try {
                        String message = null;

                        if (rslt.getAdditionalInfo() != null) {
                            message = rslt.getAdditionalInfo().getString("others_info_key");
                        }

                        if (resultReceiver != null) {
                            Bundle b = new Bundle();
                            b.putString("others_exercise_diary_edit_msg", message);
                            // Code 1 makes the fragment's receiver toast the message, or reload
                            // when there is none.
                            resultReceiver.send(1, b);
                        }
                    }
                    catch (Exception ex) {

                    }
                }
            }.execute();
        }

        public ExerciseEditDialog(){

        }

        public ExerciseEditDialog(ActivityEntry entry, ResultReceiver resultReceiver, int dateInt){
            this.exerciseEntry = entry;
            this.resultReceiver = resultReceiver;
            this.dateInt = dateInt;
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            outState.putParcelable("parcelable_exercise_diary_dialog_activity_entry", exerciseEntry);
            outState.putParcelable("parcelable_exercise_diary_result_receiver", resultReceiver);
            outState.putInt("others_date_int", dateInt);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            if (savedInstanceState != null) {
                exerciseEntry = savedInstanceState.getParcelable("parcelable_exercise_diary_dialog_activity_entry");
                resultReceiver = savedInstanceState.getParcelable("parcelable_exercise_diary_result_receiver");
                dateInt = savedInstanceState.getInt("others_date_int");
            }
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final long typeID = exerciseEntry.getTypeID();
            final int minutes = exerciseEntry.getMinutes();
            final String name = exerciseEntry.getName();
            final FragmentActivity activity = getActivity();

            View dialogView = View.inflate(activity, R.layout.exercise_activity_edit_dialog, null);

            final boolean kilo = SettingsManager.isKilojoules(activity);

            // Only type id 0 shows the energy input. It is pre-filled with getKCal and labelled kJ
            // or Cal by the user's setting.
            if (typeID == 0L) {
                View relative = dialogView.findViewById(R.id.dialog_unmeasured_input);
                relative.setVisibility(View.VISIBLE);
                EditText et = (EditText) dialogView.findViewById(R.id.input);
                et.setText(String.valueOf(exerciseEntry.getKCal()));

                TextView uomTV = (TextView) dialogView.findViewById(R.id.uom);
                String measureString = kilo ? getString(R.string.shared_caps_kj) : getString(R.string.shared_caps_cals);
                uomTV.setText(measureString);
            }

            AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setTitle(name)
                    .setView(dialogView)
                    .setPositiveButton(getString(R.string.shared_ok), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Ignores the press if the diary date changed after the dialog opened,
                            // so the change cannot land on another day.
                            if (Utils.getCurrentDateInt() != dateInt)
                                return;

                            AlertDialog alertDialog = (AlertDialog) dialog;
                            TimePicker tp = (TimePicker) alertDialog.findViewById(R.id.exercise_add_dialog_time);
                            // The picker runs in 24-hour mode, so 1:30 gives 90 minutes; for a
                            // 45-minute entry, 45 is passed as the change.
                            int total = tp.getCurrentHour() * 60 + tp.getCurrentMinute();
                            int newEnteredKCal = exerciseEntry.getKCal();

                            if (typeID == 0L) {
                                EditText et = (EditText) alertDialog.findViewById(R.id.input);
                                String s = et.getText().toString();
                                // Empty or non-positive input cancels the save.
                                if (TextUtils.isEmpty(s))
                                    return;
                                newEnteredKCal = Integer.valueOf(s);
                                if (newEnteredKCal <= 0)
                                    return;

                                // Input entered in kilojoules is converted to calories, rounded,
                                // before saving.
                                if (kilo) {
                                    newEnteredKCal = (int) Utils.round(EnergyMeasure.toCals(newEnteredKCal), 3);
                                }
                            }

                            edit(activity, typeID, total - minutes, newEnteredKCal, name);
                        }
                    }).setNeutralButton(getString(R.string.exercise_reset), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (Utils.getCurrentDateInt() != dateInt)
                                return;

                            // The change is minus the current minutes, and the energy is passed
                            // unchanged.
                            edit(activity, typeID, -minutes, exerciseEntry.getKCal(), name);
                        }
                    }).setNegativeButton(getString(R.string.shared_close), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Do nothing
                        }
                    }).create();
            // The picker lives in dialogView, so it can be set after create(); for example, 135
            // minutes shows 2:15.
            TimePicker tp = (TimePicker) dialogView.findViewById(R.id.exercise_add_dialog_time);
            tp.setIs24HourView(true);
            tp.setCurrentHour(minutes / 60);
            tp.setCurrentMinute(minutes % 60);

            return dialog;
        }
    }

    /**
     * Weekday multi-choice dialog. The checks start from getSupportedWeekdayBooleans, each toggle
     * updates the parent's bitmask, Set applies it through doSetDefaults, and Cancel resets it to
     * 0.
     */
    public static class DefaultsDialog extends BaseCustomDialog {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final ExerciseFragmentV2 parent = (ExerciseFragmentV2) getManualParentFragment();
            return new AlertDialog.Builder(getActivity())
                    .setIcon(R.drawable.icon).setTitle(getString(R.string.shared_default) + ":")
                    .setMultiChoiceItems(parent.getSupportedWeekdayStrings(), parent.getSupportedWeekdayBooleans(),
                            new DialogInterface.OnMultiChoiceClickListener() {
                                public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                    parent.toggleWeekdayFlag(which, isChecked);
                                }
                            })
                    .setPositiveButton(getString(R.string.shared_set), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            parent.doSetDefaults();
                        }
                    })
                    .setNegativeButton(getString(R.string.shared_cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            parent.setWeekdayChoices(0);
                        }
                    })
                    .create();
        }
    }

    /**
     * Calls setDefaults with the chosen weekday bitmask on a background thread, with the
     * default-dialog message enabled, through runAction.
     */
    final void doSetDefaults() {
        runAction(new ActionDef() {
            public String Run(Context c) {
                if (c == null)
                    return null;

                String message = ActivityEntry.setDefaults(c, weekdayChoices);
                // Reset only after setDefaults returns, so the next dialog starts from today
                // again; if setDefaults throws, the mask is kept.
                weekdayChoices = 0;

                return message;
            }
        }, true);
    }

    /**
     * Receives results from the edit dialog and from the screen opened by goWeighIn. The Handler
     * ties it to the looper of the thread that creates the fragment, and the empty AsyncTask moves
     * the handling into onPostExecute. Code 0 reloads; code 1 toasts its message, or reloads when
     * it is empty; other codes do nothing.
     */
    ResultReceiver resultReceiver = new ResultReceiver(new Handler()) {
        @Override
        protected void onReceiveResult(final int resultCode, Bundle resultData) {
            // resultData is dereferenced directly, so senders must always pass a bundle.
            final String msg = resultData.getString("others_exercise_diary_edit_msg");

            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {

                        if (canUpdateUI()) {
                        switch (resultCode) {
                            case 0:
                                resetScreenWithNewData();
                                break;
                            case 1:
                                if (!TextUtils.isEmpty(msg)) {
                                    doToast(msg);
                                } else {
                                    resetScreenWithNewData();
                                }
                                break;
                            default:
                        }
                    }
                }
            }.execute();
        }
    };

    private BroadcastReceiver localeChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isDebugEnabled())
                Logger.d(LOG_TAG, "DA inside onReceive of localChangedReceiver");
            // Reloads on a locale change, so every label and weekday name is rebuilt in the new
            // language.
            resetScreenWithNewData();
        }
    };

    private BroadcastReceiver refreshExerciseDiaryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isDebugEnabled())
                Logger.d(LOG_TAG, "DA inside onReceive of refreshSyleNorReceiver");

            int currentDate = Utils.getCurrentDateInt();
            // Broadcasts for another date are ignored; one without the date extra counts as the
            // current date.
            int intExtra = intent.getIntExtra("others_date_int", currentDate);
            if (intExtra != currentDate) {
                return;
            }

            // Opens the exercise group so the refreshed entries are visible.
            activeExerciseRowExpanded = true;

            resetScreenWithNewData();
        }
    };

    /**
     * Null until loadViewData has run, and again after clearData.
     */
    public ActivityDay getCurrentDay()
    {
        return currentDay;
    }
}
