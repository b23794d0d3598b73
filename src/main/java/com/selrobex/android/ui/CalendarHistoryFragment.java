/*
 * Shows one month of a diet calendar as a list of days, newest first, with each day's food energy,
 * exercise energy, RDI percentage and net energy, plus a summary of daily averages and monthly
 * totals. startDateInt picks the month: init loads CalendarData for it, and setupViews builds the
 * header row, summary and adapter from that data. The previous and next buttons change
 * startDateInt and call reload. Tapping a row stores selectedDateInt and opens DayTypeDialog; its
 * choice, like the row's own food and exercise buttons, goes through viewTypeSelected to open the
 * food or activity journal for that day.
 */
package com.selrobex.android.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selrobex.android.CounterActivitySupport;
import com.selrobex.android.R;
import com.selrobex.android.SettingsManager;
import com.selrobex.android.core.ui.BaseDialogFragment;
import com.selrobex.android.core.ui.BaseListFragment;
import com.selrobex.android.data.CalendarData;
import com.selrobex.android.util.AnalyticsUtils;
import com.selrobex.android.util.UIUtils;
import com.selrobex.android.util.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class CalendarHistoryFragment extends BaseListFragment{

    /**
     * Id handled by showDialog; it is also appended to the fragment tag used to show the dialog,
     * giving "dialog1".
     */
    static final int DIALOG_DAYTYPE = 1;
    private static final String LOG_TAG = "CalendarHistoryFragment";
    private static final String URL_PATH = "diet_calendar";
    CalendarData data;
    /**
     * Integer date of the first listed day, set from today's date in onCreate. The adapter adds
     * day counts to it, so the code treats consecutive date ints as consecutive days.
     */
    int startDateInt;  
    /**
     * Stays 0 until a row or row button selects a day; viewTypeSelected ignores values that are
     * not positive.
     */
    int selectedDateInt;
    View summaryView;
    /**
     * Lazily built labels "1" to "31", indexed by a day's offset from startDateInt.
     */
    private String[] daysOfMonth;

    
    /**
     * Lazily created formatters whose patterns come from string resources; see createFormat for
     * the time zone.
     */
    SimpleDateFormat day_fmt;
    SimpleDateFormat month_fmt;
    SimpleDateFormat short_date_fmt;
    SimpleDateFormat short_month_fmt;
    
    public View onCreateView(android.view.LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	return inflater.inflate(R.layout.calendar, container, false);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         // Starts on the month containing today, through Utils.getFirstDateInt applied to today's
         // date.
         startDateInt = Utils.getFirstDateInt(Utils.dateFromInt(Utils.getTodayDateInt()));
        
         // Report this activity to analytics
    	 AnalyticsUtils.getInstance(getActivity()).trackPageCreate(URL_PATH);
    }
    
    @Override
    public void setupViews() {
        super.setupViews();
        
        // Lets the food and exercise buttons inside each row take focus, not just the row as a
        // whole.
        getListView().setItemsCanFocus(true);
        
			// Get the subtitle and set it 
			TextView subTitle = (TextView) getActivity().findViewById(R.id.date_navigation_title);
			if (subTitle != null) {
				subTitle
						.setText(formatMonth(getStartDate()));
			}
        
        boolean isLargeScreen = UIUtils.isLargeScreen(getActivity());
        // Set up next/prev button.
        ImageButton nextButton = (ImageButton) getHelper().getViewById(getNextButtonResourceId(isLargeScreen));
        // Captured once per setup, so the listener below uses the value computed here. The
        // previous button instead computes its target when it is clicked.
        final int nextDateInt = getNextDate();

        // Strictly earlier than today, so navigation never moves past the month containing today.
        boolean enabled = nextDateInt < Utils.getTodayDateInt();
        nextButton.setEnabled(enabled);
        nextButton.setClickable(enabled);

        nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                startDateInt = nextDateInt;
                reload();
            }
        });
        
        getHelper().attachOnClickListener(getPrevButtonResourceId(isLargeScreen), new View.OnClickListener() {
            public void onClick(View view) {
                startDateInt = getPrevDate();
                reload();
            }
        });

        // Header and summary come before the adapter, because inflateSummaryView adds the summary
        // as a list footer on normal screens.
        setupTableHeaderView();
        setupSummaryView();
        
        setListAdapter(createCalendarListAdapter());
    }

    private int getNextButtonResourceId(boolean isLargeScreen) {
    	return isLargeScreen ? R.id.button_next : R.id.date_navigation_next;
    }
    
    private int getPrevButtonResourceId(boolean isLargeScreen) {
    	return isLargeScreen ? R.id.button_prev : R.id.date_navigation_prev;
    }
    
    private void setupTableHeaderView() {   
    	View view = getHelper().getViewById(R.id.food_journal_nutrientsrow);        
        if (UIUtils.isLargeScreen(getActivity())) {
        	// On large screens the unit is put in parentheses after the food and exercise column
        	// labels. Otherwise it goes into a separate calories column label chosen by the
        	// kilojoule setting.
        	String energyString = "("+ getEnergyString() +")";
	        getHelper().setTextView(view, R.id.food_journal_date_table_header_label, R.string.shared_date);
	        getHelper().setTextView(view, R.id.food_journal_food_header_label,  getHelper().getStringResource(R.string.calendar_history_food_label) + energyString);
	        getHelper().setTextView(view, R.id.food_journal_exercise_header_label, getHelper().getStringResource(R.string.activity_journal_exercise) + energyString);
        } else {
	        int res = SettingsManager.isKilojoules(getActivity())
	                ? R.string.calendar_history_kilojoules_label
	                : R.string.calendar_history_calories_label;
	        getHelper().setTextView(view, R.id.food_journal_calories_header_label, res);
	        getHelper().setTextView(view, R.id.food_journal_food_header_label, R.string.calendar_history_food_label);
	        getHelper().setTextView(view, R.id.food_journal_exercise_header_label, R.string.calendar_history_exer_label);
        }
        getHelper().setTextView(view, R.id.food_journal_rdi_header_label, R.string.calendar_history_rdi_label);
                
        getHelper().setTextView(view, R.id.food_journal_net_header_label, R.string.calendar_history_net_label);
    }

    private void setupSummaryView() {
        inflateSummaryView();

        // Missing values keep the "-" placeholder, because each figure is formatted only when it
        // is above zero.
        double avgEnPerFood = data.getAverageEnergyPerPeriod(getActivity());
        double avgEnPerExer = data.getAverageActivityPerPeriod(getActivity());
        boolean isKilojoules = data.isKilojoules(summaryView.getContext());
        boolean isLargeScreen = UIUtils.isLargeScreen(getActivity());

        String avgEnPerFoodStr = "-";
        String avgEnPerExerStr = "-";
        String avgEnPerNetStr = "-";
        String monthFoodTotalStr = "-";
        String monthExerciseTotalStr = "-";
        String monthNetTotalStr = "-";
        
        int avgNetChgImg = -1;
        int monthNetChgImg = -1;
        
        if (avgEnPerFood > 0)
        	avgEnPerFoodStr = createStringValue(avgEnPerFood, isKilojoules);
        if (avgEnPerExer > 0)
        	avgEnPerExerStr = createStringValue(avgEnPerExer, isKilojoules);
        
        // The net is shown only when both food and exercise are positive, so a day with only food
        // never shows a net equal to the food value. For example, food 2000 and exercise 500 give
        // a net of 1500 with the up arrow.
        if(avgEnPerFood > 0 && avgEnPerExer > 0) {
	        double avgEnPerNet = avgEnPerFood - avgEnPerExer;
	        avgEnPerNetStr = createStringValue(avgEnPerNet, isKilojoules);
	        avgNetChgImg = getDirectionImg(avgEnPerNet);        
        }

        // Get the total for the month
        double monthFoodTotal = data.getTotalEnergyPerPeriod(getActivity());
        double monthExerciseTotal = data.getTotalActivityPerPeriod(getActivity());
                
        if (monthFoodTotal > 0)
        	monthFoodTotalStr = createStringValue(monthFoodTotal, isKilojoules);
        if (monthExerciseTotal > 0)
        	monthExerciseTotalStr = createStringValue(monthExerciseTotal, isKilojoules);
        
        // Only show the net if both are > 0
        if (monthFoodTotal > 0 && monthExerciseTotal > 0) {
        	double net = monthFoodTotal - monthExerciseTotal;
        	monthNetTotalStr = createStringValue(net, isKilojoules);
        	
        	monthNetChgImg = getDirectionImg(net);
        }
        
        // Show some labels
        if (isLargeScreen) {
        	// Builds a format such as label, ": ", value, then the unit with no space between
        	// value and unit. It is applied only to values that were replaced above, so "-"
        	// placeholders are never labelled.
        	String foodEnergy =  getHelper().getStringResource(R.string.calendar_history_food_label) +": %1$s" + getEnergyString();
	        String exerEnergy =  getHelper().getStringResource(R.string.activity_journal_exercise) +": %1$s" + getEnergyString();
	        
	        if (avgEnPerFood > 0)
	        	avgEnPerFoodStr = String.format(foodEnergy, avgEnPerFoodStr);
	        if (monthFoodTotal > 0)
	        	monthFoodTotalStr =  String.format(foodEnergy, monthFoodTotalStr);
	        
	        if (avgEnPerExer > 0)
	        	avgEnPerExerStr = String.format(exerEnergy, avgEnPerExerStr);
	        if (monthExerciseTotal > 0)
	        	monthExerciseTotalStr =  String.format(exerEnergy, monthExerciseTotalStr);
	        
        }         
                
        getHelper().setTextView(summaryView, R.id.calendar_daily_average_label, R.string.calendar_history_daily_average);
        getHelper().setTextView(summaryView, R.id.calendar_monthly_total_label, R.string.calendar_history_monthly_total);

        // Set the text views to display the final computations
        getHelper().setTextView(summaryView, R.id.calendar_daily_food, avgEnPerFoodStr);
        getHelper().setTextView(summaryView, R.id.calendar_daily_exercise, avgEnPerExerStr);

        getHelper().setTextView(summaryView, R.id.calendar_monthly_food, monthFoodTotalStr);
        getHelper().setTextView(summaryView, R.id.calendar_monthly_exercise, monthExerciseTotalStr);
        
        // On large screens the summary row has no net or arrow fields to fill; the header text,
        // net values and arrows are set only on smaller screens.
        if (!isLargeScreen) {
        	
	        // Change the header of the summary
	        getHelper().setHeadingTextView(summaryView, R.id.calendar_summary_header, getHelper().getStringResource(R.string.calendar_history_summary) + ":");
	
	        getHelper().setTextView(summaryView, R.id.calendar_daily_net, avgEnPerNetStr);
	        getHelper().setTextView(summaryView, R.id.calendar_monthly_net, monthNetTotalStr);
	
		    // Passing null clears any arrow left from an earlier month, since the same summary
		    // view is reused across reloads.
		    if (avgNetChgImg != -1) {
		    	getHelper().setImageView(summaryView, R.id.calendar_daily_img, avgNetChgImg);
		    }
		    else {
		    	getHelper().setImageView(summaryView, R.id.calendar_daily_img, null);
		    }
		
		    if (avgNetChgImg != -1) {
		    	getHelper().setImageView(summaryView, R.id.calendar_monthly_img, monthNetChgImg);
		    }
		    else {
		    	getHelper().setImageView(summaryView, R.id.calendar_monthly_img, null);
		    }
        }
    }

    private void inflateSummaryView() {
    	// For a large screen, the summary needs to be moved to the header rather than the footer
    	View largeScreenSummaryView = getActivity().findViewById(R.id.xlarge_header_summary_row);
    	if (largeScreenSummaryView == null) {
	        if (summaryView == null) {
	            // Inflated only once; later calls reuse it.
	            summaryView = View.inflate(getActivity(), R.layout.calendar_summary_row, null);
	        } else {
	        	// Removing before re-adding keeps a reload from attaching the same footer twice.
	        	getListView().removeFooterView(summaryView);
	        }
	        getListView().addFooterView(summaryView);
    	}
    	else {
    		this.summaryView = largeScreenSummaryView;
    	}
    }

    @Override
	protected void setupTitles() {
    	getActivityHelper().setSubTitle(R.string.selrobex);
		getActivityHelper().setTitle(R.string.root_diet_calendar);
	}

	@Override
	protected void setupHeaderBar() {
        Date d = Utils.dateFromInt(startDateInt);
        getHelper().setHeaderBarValues(R.drawable.header_bar_calendar, R.string.root_my_counter, formatMonth(d));
    }
	
    @Override
    public boolean init() {
        try {
            // Loads the whole month's data for startDateInt. Any exception makes init report
            // failure instead of propagating, leaving data as it was.
            data = CalendarData.get(getActivity(), startDateInt);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private void reload() {
        // Reload goes back through the helper with the updated startDateInt rather than rebuilding
        // the views here.
        getHelper().onInit(this);
    }

    public void initFailed() {
    	CounterActivitySupport.handleInitializeError(getActivity(), getHelper().getStringResource(R.string.weight_history_failure));
    }

    private Date getStartDate() {
        return Utils.dateFromInt(startDateInt);
    }
    
    private int getStartDateInt() {
        return startDateInt;
    }

    private String getEnergyString() {
        return getHelper().getStringResource(SettingsManager.isKilojoules(getActivity())
                ? R.string.KilojouleShort
                : R.string.shared_kcal);
    }

    private int getPrevDate() {
        // Calendar arithmetic is done in the same GMT zone the formatters use, so the month shift
        // does not cross a day boundary. From the first of a month, adding minus one month gives
        // the first of the previous month.
        Calendar prev = new GregorianCalendar(Utils.GMT);
        prev.setTime(getStartDate());
        prev.add(Calendar.MONTH, -1);
        return Utils.parseDateInt(prev);
    }
    
    private int getNextDate() {
        Calendar next = new GregorianCalendar(Utils.GMT);
        next.setTime(getStartDate());
        // Calendar.add carries over into the year, so a start in December gives January of the
        // next year.
        next.add(Calendar.MONTH, 1);
        return Utils.parseDateInt(next);
    }
    
    private int getDaysInMonth() {
        Date d = Utils.dateFromInt(startDateInt);
        return Utils.daysInMonth(d);
    }
    
    private String[] getDaysOfMonth() {
        if (daysOfMonth == null) {
            // Sized for the longest month; shorter months simply leave the last entries unused.
            daysOfMonth = new String[31];
            for (int i=0; i<31; i++) {
                daysOfMonth[i] = String.valueOf(i+1);
            }
        }
        return daysOfMonth;
    }

    private TextView getTextView(View view, int id) {
        return (TextView)view.findViewById(id);
    }

    private void setText(View view, int id, double value, boolean isKilojoules) {
        // Kilojoules are printed with zero decimals; calories use Utils.printNaturallyRounded.
        // createStringValue applies the same rule.
        setText(view, id, isKilojoules ? Utils.printAmount(value, 0) : Utils.printNaturallyRounded(value));
    }

    private String createStringValue(double value, boolean isKilojoules){
    	return isKilojoules ? Utils.printAmount(value, 0) : Utils.printNaturallyRounded(value);
    
    }
    
    private void setText(View view, int id, String text) {
        getTextView(view, id).setText(text);
    }

    private CalendarData.CalendarDataDay getDataDay() {
        // May return null when the month's data has no entry for the selected day; DayTypeDialog
        // treats null as zero energy.
        return data.getDay(selectedDateInt);
    }
    
    private String getSelectedDateShortString() {
        return formatShortDay(Utils.dateFromInt(selectedDateInt));
    }
    
    private void showDialog(int id) {
        switch (id) {
        case DIALOG_DAYTYPE:
            BaseDialogFragment dialog = new DayTypeDialog();
            dialog.setParentFragmentTag(getTag());
            dialog.show(getActivity().getSupportFragmentManager(), "dialog"+id);
            break;
        default:
            // Only the day type dialog exists; any other id is a programming error.
            throw new IllegalArgumentException("Dialog id is not supported");
        }
    }
    
    final void viewTypeSelected(int idx) {
        // 0 means no day has been picked yet, so a dialog choice or button press does nothing in
        // that case.
        if (selectedDateInt > 0) {
            GregorianCalendar cal = new GregorianCalendar(Utils.GMT);
            // clear resets every field before the selected date is applied, then
            // Utils.setCurrentDate makes that date the one the journal screens start from.
            cal.clear();
            cal.setTime(Utils.dateFromInt(selectedDateInt));
            Utils.setCurrentDate(cal);

            // Index 0 opens the food journal and any other index the activity journal. This
            // matches the dialog's item order (food, exercise) and the values passed by
            // onAddFoodClick and onAddExerciseClick.
            getActivityHelper().startFragment(idx == 0
                    ? R.id.fragment_food_journal
                    : R.id.fragment_activity_journal, null);
        }
    }
    
    private void onAddFoodClick() {
        viewTypeSelected(0);
    }

    private void onAddExerciseClick() {
        viewTypeSelected(1);
    }
    
    /**
     * Static, so it holds no reference to the fragment; it reaches the calendar through
     * getParentFragment, which showDialog arranges with setParentFragmentTag.
     */
    public static class DayTypeDialog extends BaseDialogFragment {
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final CalendarHistoryFragment fragment = (CalendarHistoryFragment)getParentFragment();
            CalendarData.CalendarDataDay dd = fragment.getDataDay();

            // With no data for the day, both energies count as 0 and the items show only their
            // plain labels.
            double dayFoodEnergy = dd == null ? 0 : dd.getFoodEnergy(getActivity());
            double dayActivityEnergy = dd == null ? 0 : dd.getActivityEnergy(getActivity());

            boolean isKilojoules = SettingsManager.isKilojoules(getActivity());

            String food = getString(R.string.calendar_history_food_diary);
            String exercise = getString(R.string.calendar_history_exer_diary);
            String energyText = isKilojoules
                    ? getString(R.string.KilojouleShort)
                    : getString(R.string.shared_kcal);

			String foodEnergy = isKilojoules ? Utils.printAmount(dayFoodEnergy, 0)
					: Utils.printNaturallyRounded(dayFoodEnergy);
			String activityEnergy = isKilojoules ? Utils.printAmount(
					dayActivityEnergy, 0) : Utils
					.printNaturallyRounded(dayActivityEnergy);

            // Energy is appended only when positive, for example the food label, " - ", the value
            // and the unit.
            if (dayFoodEnergy > 0) {
                food += (" - " + foodEnergy + energyText);
            }
            if (dayActivityEnergy > 0) {
                exercise += (" - " + activityEnergy + energyText );
            }

            String s = fragment.getSelectedDateShortString();
            return new AlertDialog.Builder(getActivity())
                    .setTitle(s)
                    .setItems(new String[]{
                            food,
                            exercise
                    }, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // which is the tapped item's index, 0 for food and 1 for exercise,
                            // passed straight to viewTypeSelected.
                            fragment.viewTypeSelected(which);
                        }
                    })
                    .create();
        }
    }
    
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
    	((CalendarHistoryAdapter)getListAdapter()).click(position);
    }
    
    private void setSelectedDateInt(int dt) {
        // Dates before the displayed month are ignored and the previous selection is kept.
        if (dt >= startDateInt) {
            selectedDateInt = dt;
        }
    }
    
    /**
     * position here is the day's offset from startDateInt, not the list position, so
     * getDaysOfMonth()[position] is that day's number within the month.
     */
    private CharSequence createCalendarDateString(int date, int position) {
        Date d = Utils.dateFromInt(date);
        CharSequence dayString = null;       
        
        // Adjust the size of the weekday and day for one or two digit days
        if (UIUtils.isLargeScreen(getActivity())) {
	        SpannableStringBuilder sb = new SpannableStringBuilder();
	        dayString = sb;

			// Add an extra zero if it is a single digit
			if ((Integer.parseInt(getDaysOfMonth()[position]) - 10) < 0) {
				sb.append("0");
			}

	        sb.append(getDaysOfMonth()[position]);
            sb.append(" ");

            TextAppearanceSpan topAppearance = new TextAppearanceSpan(getActivity(), R.style.CalendarTableDateTextAppearance);
            // The text appearance covers only the day number and its trailing space, because the
            // span is set before the weekday is appended.
            sb.setSpan(topAppearance, 0, sb.length(), 0);
            sb.append(formatDayOfWeek(d));
        }
        else {
        	// Smaller screens show the weekday, a space and the unpadded day number.
        	dayString =  formatDayOfWeek(d) + " " + getDaysOfMonth()[position];
        }
        
        return dayString;
        
    }
    
    private ListAdapter createCalendarListAdapter() {
        int days = getDaysInMonth();
        int startInt = getStartDateInt();
        // Last day of the month as a date int. For a 30-day month starting at S this is S + 29.
        int endInt = startInt + days - 1;
        int todayInt = Utils.getTodayDateInt();
        // Clamped to today, so the current month lists only days up to today. If today is the
        // 12th, the list has 12 rows.
        if (endInt > todayInt)
            endInt = todayInt;
        
        ListAdapter adapter = getListAdapter();
        // On reload the existing adapter is updated with the new range instead of being replaced.
        if (adapter != null) {
            ((CalendarHistoryAdapter)adapter).setStartDate(startInt);
            ((CalendarHistoryAdapter)adapter).setEndDate(endInt);
        } else {
            adapter = new CalendarHistoryAdapter(startInt, endInt);
        }
        return adapter;
    }
    
    /**
     * Inner class, so it reads the fragment's data and writes its selectedDateInt directly.
     * Position 0 is endDateInt, the newest day, and each later position is one day earlier.
     */
    public class CalendarHistoryAdapter extends BaseAdapter {

        int startDateInt;
        int endDateInt;
        
        public CalendarHistoryAdapter(int startDateInt, int endDateInt) {
            this.startDateInt = startDateInt;
            this.endDateInt = endDateInt;
        }
        
        public void setStartDate(int d) {
            startDateInt = d;
        }

        public void setEndDate(int d) {
            endDateInt = d;
        }
        
        public int getCount() {
            // One row per day in the inclusive range. Rows are recomputed from the range on each
            // call, so setStartDate and setEndDate change the count directly.
            return endDateInt - startDateInt + 1;
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }
        
        public void click(int position) {
            // Reverses the list order: position 0 maps to endDateInt and position count - 1 maps
            // to startDateInt.
            int date = endDateInt - position;
            if (date >= startDateInt) {
                selectedDateInt = date;
                showDialog(DIALOG_DAYTYPE);
            }
        }
        
        public View getView(final int position, View convertView, ViewGroup parent) {

			// Converts the reversed list position into an offset from the first day. With 12 rows,
			// position 0 gives offset 11, date startDateInt + 11 and label "12".
			int pos = getCount() - position - 1;
			int date = startDateInt + pos;

            View view = convertView;
            if (view == null) {
                // Recycled views are reused as they are, so every field below is overwritten on
                // each call to clear values from the day shown before.
                view = View.inflate(getActivity(), R.layout.calendar_day_row, null);
            }

            CalendarData.CalendarDataDay dd = data.getDay(date);

            boolean isKilojoules = data.isKilojoules(view.getContext());
            String net = "-";
            String rdiPercent = "-";
            String foodEnergy = "-";
            String activityEnergy = "-";
            int dayChgImg = -1;

            TextView dayDescription = (TextView) view.findViewById(R.id.calendar_day_row_title);
            dayDescription.setText(createCalendarDateString(date, pos));
            
            // On large screens the food and exercise cells show the add labels instead of "-" when
            // there is no value.
            if (UIUtils.isLargeScreen(getActivity())) {
	           foodEnergy = getString(R.string.shared_add_food);
	           activityEnergy = getString(R.string.activity_journal_options_button_add);
            }
            
            if (dd != null) {
                double dd_foodEnergy = dd.getFoodEnergy(view.getContext());
                double dd_activityEnergy = dd.getActivityEnergy(view.getContext());

                if (dd_foodEnergy > 0) {                                                                    
                	foodEnergy = createStringValue(dd_foodEnergy, isKilojoules);
                    int rdi = dd.getRdi();
                    if (rdi > 0) {
                        // The RDI percentage is always computed from kilocalories, whatever unit
                        // is shown, and the int cast drops the fraction. For example, 1500 kcal
                        // against an RDI of 2000 gives 75.
                        int rdiVal = (int) (100*dd.getFoodKCal()/rdi);
    					rdiPercent = getHelper().getFormatedStringResource(
    							R.string.rdi_percent_quantity, rdiVal);
                    }
                }  
                if (dd_activityEnergy > 0){
                	activityEnergy = createStringValue(dd_activityEnergy, isKilojoules);
                }

                if (dd_foodEnergy > 0 && dd_activityEnergy > 0) {
                    double myNet = dd_foodEnergy - dd_activityEnergy;
                    net = createStringValue(myNet, isKilojoules);

                    dayChgImg = getDirectionImg(myNet);                                                      
                }
            }

			getHelper().setTextView(view, R.id.calendar_day_row_rdi, rdiPercent);
			getHelper().setTextView(view, R.id.calendar_day_row_net, net);
			
			View addFoodButton = view.findViewById(R.id.calendar_day_row_food);

			View addExerciseButton = view.findViewById(R.id.calendar_day_row_exercise);

			// Listeners are set again on every bind because a recycled row may still carry the
			// listener of another position. These buttons set the date and open the journal
			// directly, without the dialog.
			addFoodButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					setSelectedDateInt(endDateInt - position);
					onAddFoodClick();
				}
			});

			addExerciseButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					setSelectedDateInt(endDateInt - position);
					onAddExerciseClick();
				}
			});

			((TextView) addFoodButton).setText(foodEnergy);

			((TextView) addExerciseButton).setText(activityEnergy);

            if (dayChgImg != -1) {
            	getHelper().setImageView(view, R.id.calendar_day_row_img, dayChgImg);
            }
            else {
            	getHelper().setImageView(view, R.id.calendar_day_row_img, null);
            }

            return view;
        }

        @Override
        public boolean isEnabled(int position) {
            // Uses the same mapping as click. For any position below getCount the date is at least
            // startDateInt, so those rows are enabled.
            int date = endDateInt - position;
            return (date >= startDateInt);
        }
    }
    
    private int getDirectionImg(double val){
    	// Negative values show the down arrow, positive ones the up arrow, and exactly zero the
    	// steady arrow.
    	return (val < 0) ? R.drawable.direction_down
                : ((val > 0)  ? R.drawable.direction_up
                        : R.drawable.direction_steady);
    }

    private static SimpleDateFormat createFormat(String fmt) {
        SimpleDateFormat format = new SimpleDateFormat(fmt);
        // Formats in GMT to match the GMT calendars used to build and shift the date ints, so a
        // displayed day does not drift with the device's time zone.
        format.setTimeZone(Utils.GMT);
        return format;
    }

    private String formatDayOfWeek(Date d) {
        if (day_fmt == null) {
            // The pattern is read from a resource on first use and the formatter is then cached.
            // formatMonth, formatShortMonth and formatShortDay follow the same pattern.
            day_fmt = createFormat(getHelper().getStringResource(R.string.EEEE));
        }
        return day_fmt.format(d);
    }

    private String formatMonth(Date d) {
        if (month_fmt == null) {
            month_fmt = createFormat(getHelper().getStringResource(R.string.MMMMyyyy));
        }
        return month_fmt.format(d);
    }
    
    private String formatShortMonth(Date d) {
        if (short_month_fmt == null) {
            short_month_fmt = createFormat(getHelper().getStringResource(R.string.MMM));
        }
        return short_month_fmt.format(d);
    }

    private String formatShortDay(Date d) {
        if (short_date_fmt == null) {
            short_date_fmt = createFormat(getHelper().getStringResource(R.string.EEEEMMMMdd));
        }
        return short_date_fmt.format(d);
    }

}
