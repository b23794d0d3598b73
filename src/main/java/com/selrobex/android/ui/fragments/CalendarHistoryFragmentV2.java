/*
 * Shows one month of food and exercise energy as a list in reverse date order: position 0 is the
 * month's last day, each later position is one day earlier, and a final summary row holds the
 * month's averages and totals. loadViewData fills calendarData for the month starting at
 * startDateInt and widgetData for today. setupViews passes calendarData to
 * CalendarHistoryItemAdapter, which reads both objects while binding rows. Tapping a day row
 * stores that date in Utils and opens the food journal or exercise diary. Tapping the summary's
 * energy-unit label opens a dialog whose result reaches resultReceiver, which reloads the screen
 * through a refresh task.
 */
package com.selrobex.android.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrobex.android.R;
import com.selrobex.android.SettingsManager;
import com.selrobex.android.domain.CalendarData;
import com.selrobex.android.domain.WidgetData;
import com.selrobex.android.ui.ScreenInfo;
import com.selrobex.android.util.Logger;
import com.selrobex.android.util.UIUtils;
import com.selrobex.android.util.Utils;
import com.wt.calendarcard.CalendarCardPager;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class CalendarHistoryFragmentV2 extends AbstractFragment {
    /**
     * Page identifier passed to trackPageCreate, which runs only on first creation.
     */
    private static final String URL_PATH = "diet_calendar";
    final static int DIALOG_DAYTYPE = 1;
    /**
     * Given to the energy-unit dialog. The Handler is created with the fragment, so results arrive
     * on the looper of the thread that constructed the fragment.
     */
    ResultReceiver resultReceiver = new CalendarHistoryResultReceiver(this, new Handler());

    private static final String LOG_TAG = "CalendarHistoryFragment";
    protected final static String KEY_START_DATE = "start_date";
    /**
     * Date int of the first day of the displayed month. The month-end and row-position arithmetic
     * treat consecutive days as consecutive ints.
     */
    protected int startDateInt;
    protected CalendarData calendarData;
    protected WidgetData widgetData;
    protected int selectedDateInt;

    public CalendarHistoryFragmentV2() {
        super(ScreenInfo.CALENDAR_HISTORY);
    }

    @Override
    public int getNewActionBarLayoutId() {
        return R.layout.screen_calendar_history_actionbar;
    }

    @Override
    public String getActionBarTitle() {
        return getString(R.string.cp_calendar_history);
    }

    @Override
    public String getActionBarSubTitle() {
        // The subtitle shows the current date from Utils, not the month being displayed.
        return getCurrentDateForNewActionBarDate(getActivity().getApplicationContext());
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        // An empty menu is inflated first; subclasses or the base class can still add items
        // through extendOnCreateOptionMenu.
        menuInflater.inflate(R.menu.empty_menu, menu);
        extendOnCreateOptionMenu(menu, menuInflater);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onCreate has already reset startDateInt to the current month. When a saved bundle
        // exists, it replaces that with the month that was on screen before recreation.
        if(null != savedInstanceState) {
            try {
                startDateInt = savedInstanceState.getInt(KEY_START_DATE);
            } catch (Exception e) {
                if(isDebugEnabled())
                    Logger.d(LOG_TAG, "exception occured during recovering previous state");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Date currentDate = Utils.getCurrentDateTime();
        startDateInt = Utils.getFirstDateInt(currentDate);

        if (isDebugEnabled())
            Logger.d(LOG_TAG, "startDateInt: " + startDateInt);

        // Skipping tracking when state is restored means a recreation, such as after rotation, is
        // not counted as a new page view.
        if(savedInstanceState == null) {
            trackPageCreate(URL_PATH);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the displayed month's start so that onActivityCreated can restore it.
        int monthStartDateInt = getMonthStartDateInt();
        outState.putInt(KEY_START_DATE, monthStartDateInt);
    }

    @Override
    protected String getCurrentDateForNewActionBarDate(Context context){
        SimpleDateFormat format = new SimpleDateFormat(context.getString(R.string.to_string_pattern));
        // The date is formatted in GMT, the same zone the Calendar objects in this file use for
        // date ints.
        format.setTimeZone(Utils.GMT);
        return format.format(Utils.getCurrentDateTime());
    }

    /**
     * Builds a GMT formatter. The adapter uses it to print the weekday name of each row's date.
     */
    protected static SimpleDateFormat createFormat(String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        sdf.setTimeZone(Utils.GMT);
        return sdf;
    }

    @Override
    protected void clearData() {
        // Dropping calendarData makes hasViewDataLoaded false, and the displayed month goes back
        // to the one containing the current date.
        calendarData = null;
        Date currentDate = Utils.getCurrentDateTime();
        startDateInt = Utils.getFirstDateInt(currentDate);
    }

    /**
     * Chooses an arrow by the sign of net energy: positive gives up, negative gives down, and zero
     * gives a dash. For example, 200 gives the up arrow.
     */
    protected int getDirectionImage(double net) {
        return net > 0 ? R.drawable.icon_arrowup : net < 0 ? R.drawable.icon_arrowdown : R.drawable.icon_dash;
    }
    /**
     * Same sign rule as getDirectionImage, but with the variant icons used for rows other than
     * today and for the summary.
     */
    protected int getPastFutureDirectionImage(double net) {
        return net > 0 ? R.drawable.icon_pastfuture_arrowup : net < 0 ? R.drawable.icon_pastfuture_arrowdown : R.drawable.icon_pastfuture_dash;
    }

    @Override
    protected CalendarHistoryFragmentV2.ViewDataLoadResult loadViewData(Context context) throws IOException {
        if (isDebugEnabled())
            Logger.d(LOG_TAG, "startDateInt value: " + getMonthStartDateInt());
        // Loads the data for the whole displayed month, keyed by its first date int.
        calendarData = CalendarData.get(context, getMonthStartDateInt());
        int todayDateInt = Utils.getTodayDateInt();
        widgetData = new WidgetData(todayDateInt);
        // Cached widget data is kept only when it loads from the store and its rdi is non-zero.
        // Otherwise it is fetched again with the third argument true. The summary row divides by
        // this rdi.
        if (!widgetData.loadFromStore(context) || widgetData.getRdi() == 0){
            widgetData = WidgetData.get(context, todayDateInt, true);
        }
        return super.loadViewData(context);
    }

    /**
     * True only after both calendarData and widgetData have been set by loadViewData.
     */
    protected boolean hasViewDataLoaded() {
        return calendarData != null && widgetData != null;
    }

    protected int getMonthStartDateInt() {
        return startDateInt;
    }

    protected int getMonthEndDateInt() {
        // Gives the last day's date int. For example, start S in a 30-day month gives S + 29.
        return startDateInt + Utils.totalDaysInMonth(getStartDate()) - 1;
    }

    protected java.util.Date getStartDate() {
        java.util.Date startDate = Utils.dateFromInt(startDateInt);
        return startDate;
    }

    /**
     * The argument is a date int, not an adapter position. Values of zero or below leave the Utils
     * current date unchanged.
     */
    public void setUtilsCurrentDate(int position){
        if(position > 0) {
            Date date = Utils.dateFromInt(position);
            final GregorianCalendar currentDateCal = new GregorianCalendar(Utils.GMT);
            currentDateCal.clear();
            currentDateCal.setTime(date);
            Utils.setCurrentDate(currentDateCal);
        }
    }

    protected void setupViews() {
        super.setupViews();
        View view = getView();
        // If the layout has no list, the adapter setup is skipped, but the date navigation below
        // still runs and receives a null list.
        RecyclerView recyclerView = (RecyclerView)view.findViewById(R.id.recycler_view_debug_natural_view_scroller);
        if(null != recyclerView) {
            recyclerView.setHasFixedSize(true);
            FragmentActivity activity = getActivity();
            LinearLayoutManager llm = new LinearLayoutManager(activity);
            recyclerView.setLayoutManager(llm);
            int monthEndDateInt = getMonthEndDateInt();
            // The count of days includes both ends. For example, S to S + 29 gives 30 rows, and
            // the adapter adds one more row for the summary.
            int totalDaysInMonthIncluded = monthEndDateInt - getMonthStartDateInt() + 1;
            RecyclerView.Adapter adapter = new CalendarHistoryItemAdapter(this, activity, calendarData, totalDaysInMonthIncluded, monthEndDateInt, Utils.getCurrentDateInt());
            recyclerView.setAdapter(adapter);

            int totalDays = Utils.totalDaysInMonth(getStartDate());
            // This is the adapter position of the current date, because position p shows monthEnd
            // - p. For example, a 31-day month ending at S + 30 with current date S + 9 gives
            // position 21.
            int currentDatePosition = (monthEndDateInt - Utils.getCurrentDateInt());
            java.util.Date todayDate = Utils.getTodayDate().getTime();
            int todayDateInt = Utils.getFirstDateInt(todayDate);
            // Scrolls only when the displayed month is today's month and the computed position is
            // within the month's day count.
            if(totalDays >= currentDatePosition && startDateInt == todayDateInt) {
                llm.scrollToPosition(currentDatePosition);
            }
        }
        CalendarCardPager calendarCardPager = (CalendarCardPager)view.findViewById(R.id.calendarview_active_days_calendar_pager);
        // Date navigation is set up after the list so it receives the list that was just
        // configured.
        setupDateNavigationViews(calendarCardPager, recyclerView, view.findViewById(R.id.calendar_header_layout));
    }

    /**
     * Caches the views of the summary row once, so binding does not repeat findViewById.
     */
    static class CalendarHistorySummaryViewHolder extends RecyclerView.ViewHolder {
        final CalendarHistoryFragmentV2 fragment;
        private TextView averageFood;
        private TextView averageExercise;
        private TextView averageRdi;
        private TextView averageNet;
        private TextView totalFood;
        private TextView totalExercise;
        private TextView totalNet;
        private ImageView averageFoodRdiImage;
        private ImageView averageExerciseIndicatorImage;
        private TextView summaryEnergyUnit;
        private ImageView export;

        public CalendarHistorySummaryViewHolder(CalendarHistoryFragmentV2 fragment, View itemView) {
            super(itemView);
            this.fragment = fragment;
            averageFood = (TextView) itemView.findViewById(R.id.summary_average_food);
            averageExercise = (TextView) itemView.findViewById(R.id.summary_average_exercise);
            averageRdi = (TextView) itemView.findViewById(R.id.summary_average_rdi);
            averageNet = (TextView) itemView.findViewById(R.id.summary_average_net);
            totalFood = (TextView) itemView.findViewById(R.id.summary_total_food);
            totalExercise = (TextView) itemView.findViewById(R.id.summary_total_exercise);
            totalNet = (TextView) itemView.findViewById(R.id.summary_total_net);
            averageFoodRdiImage = (ImageView) itemView.findViewById(R.id.summary_average_food_rdi_image);
            // The total-net direction arrow is found by the same id that the day rows use for
            // their exercise indicator.
            averageExerciseIndicatorImage = (ImageView) itemView.findViewById(R.id.diary_row_exercise_indicator_image);
            summaryEnergyUnit = (TextView) itemView.findViewById(R.id.summary_energy_unit);
            // Listeners are attached only when the summary layout contains these views.
            if(null != summaryEnergyUnit) {
                summaryEnergyUnit.setOnClickListener(new CalendarHistorySummaryEnergyClickListener(this));
            }
            export = (ImageView) itemView.findViewById(R.id.summary_export);
            if(null != export) {
                export.setOnClickListener(new CalendarHistorySummaryExportClickListener(this));
            }
        }

        public TextView getAverageExercise() {
            return averageExercise;
        }

        public ImageView getAverageExerciseIndicatorImage() {
            return averageExerciseIndicatorImage;
        }

        public TextView getAverageFood() {
            return averageFood;
        }

        public ImageView getAverageFoodRdiImage() {
            return averageFoodRdiImage;
        }

        public TextView getAverageNet() {
            return averageNet;
        }

        public TextView getAverageRdi() {
            return averageRdi;
        }

        public TextView getSummaryEnergyUnit() {
            return summaryEnergyUnit;
        }

        public TextView getTotalExercise() {
            return totalExercise;
        }

        public TextView getTotalFood() {
            return totalFood;
        }

        public TextView getTotalNet() {
            return totalNet;
        }
    }

    static class CalendarHistoryRowViewHolder extends RecyclerView.ViewHolder {
        final CalendarHistoryFragmentV2 fragment;
        /**
         * The month end captured when the holder is created. The click handlers subtract the
         * adapter position from it to recover the row's date.
         */
        int localMonthEndDateInt;
        private TextView rowDate;
        private TextView rowDay;
        private View foodHolder, exerciseHolder;
        private View foodInfoHolder;
        private TextView foodInfoCalories;
        private TextView foodInfoPercentage;
        private View exerciseInfoHolder;
        private TextView exerciseInfoCalories;
        private TextView exerciseInfoNet;

        private ImageView foodAddImage;
        private ImageView foodRdiImage;
        private ImageView exerciseAddImage;
        private ImageView exerciseIndicatorImage;

        public CalendarHistoryRowViewHolder(CalendarHistoryFragmentV2 fragment, View itemView, int localMonthEndDateInt) {
            super(itemView);
            this.fragment = fragment;
            this.localMonthEndDateInt = localMonthEndDateInt;
            rowDate = (TextView) itemView.findViewById(R.id.diary_row_calendar_date);
            rowDay = (TextView) itemView.findViewById(R.id.diary_row_calendar_day);
            foodHolder = itemView.findViewById(R.id.diary_row_food_holder);
            exerciseHolder = itemView.findViewById(R.id.diary_row_exercise_holder);
            foodInfoHolder = itemView.findViewById(R.id.diary_row_food_info_holder);
            foodInfoCalories = (TextView) itemView.findViewById(R.id.diary_row_food_info_calories);
            foodInfoPercentage = (TextView) itemView.findViewById(R.id.diary_row_food_info_percentage);
            exerciseInfoHolder = itemView.findViewById(R.id.diary_row_exercise_info_holder);
            exerciseInfoCalories = (TextView) itemView.findViewById(R.id.diary_row_exercise_info_calories);
            exerciseInfoNet = (TextView) itemView.findViewById(R.id.diary_row_exercise_info_net);
            foodAddImage = (ImageView) itemView.findViewById(R.id.diary_row_food_add_image);
            foodRdiImage = (ImageView) itemView.findViewById(R.id.diary_row_food_rdi_image);
            exerciseAddImage = (ImageView) itemView.findViewById(R.id.diary_row_exercise_add_image);
            exerciseIndicatorImage = (ImageView) itemView.findViewById(R.id.diary_row_exercise_indicator_image);
            if(foodHolder != null)
                foodHolder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // getAdapterPosition is read at click time, so the date follows the row's
                        // current position. Subtracting it from the month end undoes the adapter's
                        // reverse order. Utils is updated before navigation so the journal opens
                        // with that date set.
                        fragment.setUtilsCurrentDate(localMonthEndDateInt - getAdapterPosition());
                        fragment.goFoodJournal(null);
                    }
                });
            if(exerciseHolder != null)
                exerciseHolder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Recovers the date the same way as the food click, then opens the
                        // exercise diary.
                        fragment.setUtilsCurrentDate(localMonthEndDateInt - getAdapterPosition());
                        fragment.goExerciseDiary(null);
                    }
                });
        }

        public ImageView getExerciseAddImage() {
            return exerciseAddImage;
        }

        public ImageView getExerciseIndicatorImage() {
            return exerciseIndicatorImage;
        }

        public TextView getExerciseInfoCalories() {
            return exerciseInfoCalories;
        }

        public View getExerciseInfoHolder() {
            return exerciseInfoHolder;
        }

        public TextView getExerciseInfoNet() {
            return exerciseInfoNet;
        }

        public ImageView getFoodAddImage() {
            return foodAddImage;
        }

        public TextView getFoodInfoCalories() {
            return foodInfoCalories;
        }

        public View getFoodInfoHolder() {
            return foodInfoHolder;
        }

        public TextView getFoodInfoPercentage() {
            return foodInfoPercentage;
        }

        public ImageView getFoodRdiImage() {
            return foodRdiImage;
        }

        public TextView getRowDate() {
            return rowDate;
        }

        public TextView getRowDay() {
            return rowDay;
        }
    }

    /**
     * Maps positions 0 to totalDays - 1 to dates from monthEndDateInt backwards, and position
     * totalDays to the summary row. The view type decides both the layout and which holder class
     * binding casts to.
     */
    public class CalendarHistoryItemAdapter extends RecyclerView.Adapter {

        private static final int SUMMARY_TYPE = 3;
        private static final int FUTURE_TYPE = 1;
        private static final int PAST_TYPE = 2;
        /**
         * FUTURE_TYPE marks Saturday and Sunday rows, PAST_TYPE marks other days, and CURRENT_TYPE
         * marks today.
         */
        private static final int CURRENT_TYPE = 0;

        final CalendarHistoryFragmentV2 fragment;
        private Context ctx;
        private CalendarData data;
        private int totalDays;
        private int monthEndDateInt;
        private int currentDateInt;

        public CalendarHistoryItemAdapter(CalendarHistoryFragmentV2 fragment, Context context, CalendarData data, int totalDaysInMonthIncluded, int monthEndDateInt, int currectDateInt) {
            this.fragment = fragment;
            ctx = context;
            this.data = data;
            totalDays = totalDaysInMonthIncluded;
            this.monthEndDateInt = monthEndDateInt;
            currentDateInt = currectDateInt;
        }

        @Override
        public int getItemCount() {return totalDays + 1;}

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

            View v;
            RecyclerView.ViewHolder holder;

            switch (viewType) {

                case SUMMARY_TYPE:
                    v = LayoutInflater.from(viewGroup.getContext()).inflate(
                            R.layout.calendar_history_summary_row, viewGroup, false);
                    holder = new CalendarHistorySummaryViewHolder(fragment, v);
                    break;

                default:
                    // Today uses the current-row layout, weekend days use the future-row layout,
                    // and weekdays use the past-row layout.
                    int layout = R.layout.calendar_history_current_row;

                    if (viewType == FUTURE_TYPE)
                        layout = R.layout.calendar_history_future_row;
                    else if (viewType == PAST_TYPE)
                        layout = R.layout.calendar_history_past_row;

                    v = LayoutInflater.from(viewGroup.getContext()).inflate(
                            layout, viewGroup, false);
                    // Every day-row holder receives the same month end so that its click handlers
                    // can turn a position back into a date.
                    holder = new CalendarHistoryRowViewHolder(fragment, v, monthEndDateInt);
            }
            return holder;
        }

        @Override
        public int getItemViewType(int position) {
            int type;
            // The last position is always the summary, whatever its date would be.
            if(position == totalDays)
                type = SUMMARY_TYPE;
            else {
                // For example, position 0 is the month's last day and position totalDays - 1 is
                // its first.
                int itemDate = monthEndDateInt - position;
                if(itemDate == Utils.getTodayDateInt())
                    type = CURRENT_TYPE;
                else {
                    // The weekday is read in GMT so it matches how dates are handled elsewhere in
                    // this file.
                    Calendar rowCal = Calendar.getInstance(Utils.GMT);
                    Date rowDate = Utils.dateFromInt(itemDate);
                    rowCal.setTime(rowDate);
                    boolean isWeekend = (rowCal.get(rowCal.DAY_OF_WEEK) == Calendar.SATURDAY) ||
                            (rowCal.get(rowCal.DAY_OF_WEEK) == Calendar.SUNDAY);
                    type = isWeekend ? FUTURE_TYPE : PAST_TYPE;
                }
            }
            return type;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The type is recomputed from the position, so the cast below matches the holder
            // created for that type.
            int type = getItemViewType(position);
            switch (type){
                case SUMMARY_TYPE: {
                    CalendarHistorySummaryViewHolder summaryHolder = (CalendarHistorySummaryViewHolder)holder;

                    // The summary reads the fragment's calendarData and widgetData rather than the
                    // adapter's own data field.
                    double averageFoodEnergy = fragment.calendarData.getAverageEnergyPerPeriod(ctx);
                    double averageActivityEnergy = fragment.calendarData.getAverageActivityPerPeriod(ctx);
                    double averageNetEnergy = (averageFoodEnergy - averageActivityEnergy);
                    double totalFoodEnergy =fragment.calendarData.getTotalEnergyPerPeriod(ctx);
                    double totalActivityEnergy = fragment.calendarData.getTotalActivityPerPeriod(ctx);
                    double totalNetEnergy = (totalFoodEnergy - totalActivityEnergy);

                    // Values of zero or below are shown as a dash instead of a number.
                    summaryHolder.getAverageFood().setText(averageFoodEnergy > 0 ? Utils.printAmount(ctx, averageFoodEnergy, 0) : "-");
                    summaryHolder.getAverageExercise().setText(averageActivityEnergy > 0 ? Utils.printAmount(ctx, averageActivityEnergy, 0) : "-");
                    // Double.MIN_VALUE is a positive number, so it passes the > 0 test. It has to
                    // be excluded separately.
                    boolean hasAverageFoodEnergy = averageFoodEnergy != Double.MIN_VALUE && averageFoodEnergy > 0;
                    // Percentage of the daily target. For example, an average of 1800 with rdi
                    // 2000 rounds to 90.
                    int averageRdiPercentage = (int)Utils.round(averageFoodEnergy * 100 / fragment.widgetData.getRdi(), 0);
                    TextView avRdi = summaryHolder.getAverageRdi();
                    // GONE removes the percentage text from the layout. The image below uses
                    // INVISIBLE so that it keeps its space.
                    avRdi.setVisibility(hasAverageFoodEnergy ? View.VISIBLE : View.GONE);
                    avRdi.setText("(" + String.format(fragment.getString(R.string.percent_rdi), averageRdiPercentage) + ")");
                    ImageView averageFoodRdiImage = summaryHolder.getAverageFoodRdiImage();
                    int averageFoodRdiImageVisibility = hasAverageFoodEnergy ? View.VISIBLE : View.INVISIBLE;
                    averageFoodRdiImage.setVisibility(averageFoodRdiImageVisibility);
                    if (hasAverageFoodEnergy)
                        averageFoodRdiImage.setImageDrawable(UIUtils.getCalendarPastFutureRdiDrawable(ctx, averageRdiPercentage));
                    boolean hasAverageActivityEnergy = averageActivityEnergy != Double.MIN_VALUE && averageActivityEnergy > 0;
                    TextView aNet = summaryHolder.getAverageNet();
                    // The average net text appears only when there is an average activity value.
                    aNet.setVisibility(hasAverageActivityEnergy ? View.VISIBLE : View.GONE);
                    aNet.setText("(" + Utils.printAmount(ctx, averageNetEnergy, 0) + " " + ctx.getString(R.string.net).toLowerCase(Locale.getDefault()) + ")");
                    summaryHolder.getTotalFood().setText(totalFoodEnergy > 0 ? Utils.printAmount(ctx, totalFoodEnergy, 0) : "-");
                    summaryHolder.getTotalExercise().setText(totalActivityEnergy > 0 ? Utils.printAmount(ctx, totalActivityEnergy, 0) : "-");
                    TextView totalNetView = summaryHolder.getTotalNet();
                    // Total net is shown only when both averages are present, even though its
                    // value comes from the totals.
                    totalNetView.setVisibility(hasAverageFoodEnergy && hasAverageActivityEnergy ? View.VISIBLE : View.GONE);
                    totalNetView.setText("(" + Utils.printAmount(ctx, totalNetEnergy, 0) + " " + ctx.getString(R.string.net).toLowerCase(Locale.getDefault()) + ")");
                    boolean hasTotalFoodEnergy = totalFoodEnergy > 0;
                    boolean hasTotalActivityEnergy = totalActivityEnergy > 0;
                    // The direction arrow is shown only when both totals are positive. Its sign
                    // follows food minus activity.
                    if(hasTotalFoodEnergy && hasTotalActivityEnergy) {
                        double totalNet = totalFoodEnergy - totalActivityEnergy;
                        ImageView indicatorImage = summaryHolder.getAverageExerciseIndicatorImage();
                        if(null != indicatorImage) {
                            indicatorImage.setVisibility(View.VISIBLE);
                            indicatorImage.setImageResource(fragment.getPastFutureDirectionImage(totalNet));
                        }
                    }
                    // The unit label follows the kilojoule setting, so it changes after the dialog
                    // opened from this label resets the screen.
                    String energyMeasure = fragment.getString(SettingsManager.isKilojoules(ctx) ? R.string.kilojoules : R.string.calories);
                    summaryHolder.getSummaryEnergyUnit().setText(energyMeasure);
                    break;
                }

                default: {
                    CalendarHistoryRowViewHolder vvh = (CalendarHistoryRowViewHolder)holder;

                    // Converts the position to the day of the month. For example, with 30 days,
                    // position 0 shows 30 and position 29 shows 1.
                    vvh.getRowDate().setText(String.valueOf(totalDays - position));
                    int currentDatePosition = monthEndDateInt - position;
                    vvh.getRowDay().setText(createFormat(fragment.getString(R.string.day_of_week)).format(Utils.dateFromInt(currentDatePosition)));
                    // These sentinels mean there is no data for this day. They stay in place when
                    // getDay returns null.
                    double totalEnergy = Double.MIN_VALUE, totalKCal = Double.MIN_VALUE, totalActivityEnergy = Double.MIN_VALUE;
                    int rdi = Integer.MIN_VALUE;
                    CalendarData.CalendarDataDay dataDay = data.getDay(currentDatePosition);
                    if(null != dataDay) {
                        totalEnergy = dataDay.getFoodEnergy(ctx);
                        totalKCal = dataDay.getFoodKCal();
                        totalActivityEnergy = dataDay.getActivityEnergy(ctx);
                        rdi = dataDay.getRdi();
                    }
                    // Food counts as present only if both the energy and kcal values were set, and
                    // the energy is positive.
                    boolean hasTotalFoodEnergy = totalEnergy != Double.MIN_VALUE && totalKCal != Double.MIN_VALUE && totalEnergy > 0;
                    boolean hasActivityEnergy = totalActivityEnergy != Double.MIN_VALUE && totalActivityEnergy > 0;

                    if (isDebugEnabled())
                        Logger.d(LOG_TAG, "DA is inspecting recyclerview onBindViewHolder position: " + position + ", currentDatePosition: " + currentDatePosition + ", foodEnergy: " + totalEnergy);

                    // The info block and the add icon take opposite visibility. INVISIBLE keeps
                    // the row layout the same in both states.
                    int foodInfoHolderVisibility = hasTotalFoodEnergy ? View.VISIBLE : View.INVISIBLE;
                    vvh.getFoodInfoHolder().setVisibility(foodInfoHolderVisibility);
                    int foodHolderVisibility = hasTotalFoodEnergy ? View.INVISIBLE : View.VISIBLE;
                    vvh.getFoodAddImage().setVisibility(foodHolderVisibility);
                    ImageView vvhFoodRdiImage = vvh.getFoodRdiImage();
                    int rdiImage = hasTotalFoodEnergy ? View.VISIBLE : View.INVISIBLE;
                    vvhFoodRdiImage.setVisibility(rdiImage);

                    TextView foodInfoPercentageView = vvh.getFoodInfoPercentage();

                    if(hasTotalFoodEnergy) {
                        vvh.getFoodInfoCalories().setText(Utils.printAmount(ctx, totalEnergy, 0));
                        // The percentage uses kcal against the day's rdi, not the energy value in
                        // the displayed unit. For example, 1500 kcal with rdi 2000 gives 75. The
                        // rdi sentinel never reaches this line, because without dataDay the food
                        // check is false.
                        int rdiPercentage = (int)Utils.round(totalKCal * 100 / rdi, 0);
                        foodInfoPercentageView.setText("(" + String.format(fragment.getString(R.string.percent_rdi), rdiPercentage) + ")");
                        // Today's row uses the regular rdi drawable, and every other day uses the
                        // past/future variant.
                        vvhFoodRdiImage.setImageDrawable(getItemViewType(position) == CURRENT_TYPE ? UIUtils.getCalendarRdiDrawable(ctx, rdiPercentage) : UIUtils.getCalendarPastFutureRdiDrawable(ctx, rdiPercentage));
                    } else {
                        // Cleared because holders are reused, so a recycled row would otherwise
                        // keep another day's percentage.
                        foodInfoPercentageView.setText("");
                    }

                    int activityInfoHolderVisibility = hasActivityEnergy ? View.VISIBLE : View.INVISIBLE;
                    vvh.getExerciseInfoHolder().setVisibility(activityInfoHolderVisibility);
                    int activityHolderVisibility = hasActivityEnergy ? View.INVISIBLE : View.VISIBLE;
                    vvh.getExerciseAddImage().setVisibility(activityHolderVisibility);
                    if(hasActivityEnergy)
                        vvh.getExerciseInfoCalories().setText(Utils.printAmount(ctx, totalActivityEnergy, 0));

                    ImageView indicatorView = vvh.getExerciseIndicatorImage();
                    // Net energy and its arrow need both food and activity. If either is missing,
                    // the arrow is hidden.
                    if(hasTotalFoodEnergy && hasActivityEnergy) {
                        double netEnergy = totalEnergy - totalActivityEnergy;
                        TextView netView = vvh.getExerciseInfoNet();
                        netView.setText("(" + Utils.printAmount(ctx, netEnergy, 0) + " " + ctx.getString(R.string.net).toLowerCase(Locale.getDefault()) + ")");
                        indicatorView.setVisibility(View.VISIBLE);
                        indicatorView.setImageResource(getItemViewType(position) == CURRENT_TYPE ? fragment.getDirectionImage(netEnergy) : fragment.getPastFutureDirectionImage(netEnergy));
                    } else {
                        indicatorView.setVisibility(View.INVISIBLE);
                    }
                    break;
                }
            }
        }
    }
}
