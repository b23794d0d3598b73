/*
 * Shows one month of daily food and exercise energy as a list, newest day first, with a summary
 * row at the bottom. onCreate works out the month's start date from the "date" extra or from today
 * and wires the previous and next month buttons; each one restarts this activity for the other
 * month. Every onResume loads CalendarData on a worker thread, and finishInitializingHandler then
 * installs the list adapter on the main thread. Tapping a day row stores selectedDateInt and opens
 * a dialog that jumps to the food or activity journal for that date.
 */
package com.selrobex.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selrobex.android.data.CalendarData;
import com.selrobex.android.util.AnalyticsUtils;
import com.selrobex.android.util.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class CalendarHistory extends CounterListActivity {

	private static final String URL_PATH = "diet_calendar";

	static final int DIALOG_DAYTYPE = 1;

	private static final int MESSAGE_OK = 0;
	
	private static final int MESSAGE_FAIL = 1;

	/**
	 * Date int of the shown month's start. The adapter treats date ints as consecutive day
	 * numbers, so start + n is the n-th following day.
	 */
	int startDateInt;
	CalendarHistoryAdapter calendarAdapter;
	CalendarData data;
	SimpleDateFormat day_fmt;
	SimpleDateFormat short_month_fmt;
	SimpleDateFormat short_date_fmt;
	SimpleDateFormat month_fmt;
	/**
	 * Date of the last tapped day row. It starts at Integer.MIN_VALUE, which viewTypeSelected
	 * rejects.
	 */
	int selectedDateInt;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.calendar);
		setSubTitle(this.getStringResource(R.string.root_my_counter));
		setTitle(this.getStringResource(R.string.root_diet_calendar));

		View v = this.findViewById(R.id.food_journal_nutrientsrow);
		int caloriesLabelResId = SettingsManager.isKilojoules(this)
				? R.string.calendar_history_kilojoules_label
				: R.string.calendar_history_calories_label;
		setTextView(v, R.id.food_journal_calories_header_label,
				caloriesLabelResId);
		setTextView(v, R.id.food_journal_rdi_header_label,
				R.string.calendar_history_rdi_label);
		setTextView(v, R.id.food_journal_food_header_label,
				R.string.calendar_history_food_label);
		setTextView(v, R.id.food_journal_exercise_header_label,
				R.string.calendar_history_exer_label);
		setTextView(v, R.id.food_journal_net_header_label,
				R.string.calendar_history_net_label);

		Intent intent = getIntent();
		// A missing extra gives Integer.MIN_VALUE, which the check below treats the same as zero
		// or a negative value.
		startDateInt = intent.getIntExtra("date", Integer.MIN_VALUE);
		Date today = Utils.dateFromInt(Utils.getTodayDateInt());

		if (startDateInt <= 0)
			startDateInt = Utils.getFirstDateInt(today);

		Date startDate = Utils.dateFromInt(startDateInt);
		TextView tv = (TextView) findViewById(R.id.calendar_month_label);
		tv.setText(formatMonth(startDate));

		Calendar now = new GregorianCalendar(Utils.GMT);
		now.setTime(startDate);
		// Target of the previous button: one month before startDate, computed in GMT like the
		// other calendars here.
		now.add(Calendar.MONTH, -1);

		ImageButton b = (ImageButton) findViewById(R.id.calendar_button_prev);
		final int prevDateInt = Utils.getDateInt(now);
		b.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(CalendarHistory.this, CalendarHistory.class)
					.putExtra("date", prevDateInt));
				// Finishing after starting the new instance keeps only one calendar activity on
				// the back stack as the user moves between months.
				finish();
			}

		});

		now = new GregorianCalendar(Utils.GMT);
		now.setTime(startDate);
		now.add(Calendar.MONTH, 1);

		b = (ImageButton) findViewById(R.id.calendar_button_next);
		// Disables the next button when one month after startDate falls after today's start, so
		// the user cannot page into future months.
		if(now.getTimeInMillis() > today.getTime()) {
			b.setEnabled(false);
			b.setClickable(false);
		} else {
			final int nextDateInt = Utils.getDateInt(now);
			b.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					startActivity(new Intent(CalendarHistory.this, CalendarHistory.class)
						.putExtra("date", nextDateInt));
					finish();
				}

			});
		}
		selectedDateInt = Integer.MIN_VALUE;
		AnalyticsUtils.getInstance(this).trackPageCreate("diet_calendar");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		AnalyticsUtils.getInstance(this).trackPageRestart("diet_calendar");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Drops the day dialog so it is not restored with the saved state. Its items are built
		// from data and selectedDateInt, and these may not be loaded again when the dialog would
		// be rebuilt.
		removeDialog(DIALOG_DAYTYPE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Data is reloaded on every resume, so entries changed in the journals show up on return.
		showWaitingProgress(null);
		new Thread(new Runnable() { 
			public void run() {
				initialize();
			} 
		}).start();
	}
	
	private void initialize() {
		// Exceptions are reported through pushSilentException and turned into MESSAGE_FAIL. data
		// is written on the worker thread and read only after the handler receives the message.
		int message = MESSAGE_OK;
		try {
			data = CalendarData.get(this, startDateInt);
		} catch(Exception ex) {
			CounterActivitySupport.pushSilentException(this, ex);
			message = MESSAGE_FAIL;
		}
		finishInitializingHandler.sendEmptyMessage(message);
	}
	
	/**
	 * The handler is created during field initialisation, so it runs handleMessage on the
	 * activity's main thread, where views may be touched.
	 */
	private Handler finishInitializingHandler = new Handler() {
		@Override
		public void handleMessage(Message m) {
			dismissWaitingProgress();
			if (m.what == MESSAGE_FAIL){
				CounterActivitySupport.handleInitializeError(CalendarHistory.this, CalendarHistory.this.getStringResource(R.string.weight_history_failure));
			}
			else
				doFinishLoading();
		}
	};	

	private int getStartDateInt() {
		return startDateInt;
	}

	private int getDaysInMonth() {
		Date dt = Utils.dateFromInt(startDateInt);
		return Utils.daysInMonth(dt);
	}

	private String[] daysOfMonth;
	
	// Lazily builds the labels "1".."31" for the days of a month
	private String[] getDaysOfMonth() {
		if (daysOfMonth == null) {
			daysOfMonth = new String[31];
			for (int day = 0; day < 31; day++)
				daysOfMonth[day] = String.valueOf(day + 1);
		}
		return daysOfMonth;
	}

	private TextView getTextView(View parent, int viewId) {
		return (TextView) parent.findViewById(viewId);
	}

	/**
	 * showNearest picks printAmount with 0 decimals over printNaturallyRounded. Callers pass the
	 * kilojoule setting, so kJ values show as whole numbers.
	 */
	private void setText(View parent, int viewId, double amount,
			boolean showNearest) {
		String formattedAmount = showNearest
				? Utils.printAmount(amount, 0)
				: Utils.printNaturallyRounded(amount); 
		setText(parent, viewId, formattedAmount);
	}

	private void setText(View parent, int viewId, String text) {
		TextView tv = getTextView(parent, viewId);
		tv.setText(text);
	}
	
	View summaryView;
	private View getSummaryView() {
		// Built from data on first use after each load and then reused for every later getView call.
		if (summaryView == null) {
			summaryView = getLayoutInflater().inflate(
							R.layout.calendar_summary_row, null);
			// heading
			setHeadingTextView(summaryView, R.id.calendar_summary_header,
				getStringResource(R.string.calendar_history_summary) + ":");
			// labels
			setTextView(summaryView, R.id.calendar_daily_average_label,
					R.string.calendar_history_daily_average);
			setTextView(summaryView, R.id.calendar_monthly_total_label,
					R.string.calendar_history_monthly_total);

			// values
			double dailyFoodAvg = data.getAverageEnergyPerPeriod(this);
			double dailyExerAvg = data.getAverageActivityPerPeriod(this);
			boolean isKilojoulesEnabled = data.isKilojoules(summaryView.getContext());
			if(dailyFoodAvg > 0)
				setText(summaryView, R.id.calendar_daily_food, dailyFoodAvg, isKilojoulesEnabled);
			if(dailyExerAvg > 0)
				setText(summaryView, R.id.calendar_daily_exercise, dailyExerAvg, isKilojoulesEnabled);

			// Net and its arrow appear only when both averages are positive. For example, 2000
			// food and 500 exercise give 1500 and an up arrow.
			if (dailyFoodAvg > 0 && dailyExerAvg > 0) {
				double drop = dailyFoodAvg - dailyExerAvg;
				setText(summaryView, R.id.calendar_daily_net, drop, isKilojoulesEnabled);

				// daily plus/minus image
				ImageView img = (ImageView) summaryView
						.findViewById(R.id.calendar_daily_img);
				img.setImageResource(getDirectionImg(drop));
			}

			double monthTotalFood = data.getTotalEnergyPerPeriod(this);
			double monthTotalExer = data.getTotalActivityPerPeriod(this);
			if(monthTotalFood > 0)
				setText(summaryView, R.id.calendar_monthly_food, monthTotalFood, isKilojoulesEnabled);
			if(monthTotalExer > 0)
				setText(summaryView, R.id.calendar_monthly_exercise, monthTotalExer, isKilojoulesEnabled);

			if (monthTotalFood > 0 && monthTotalExer > 0) {
				double dropTotal = monthTotalFood - monthTotalExer;
				setText(summaryView, R.id.calendar_monthly_net, dropTotal, isKilojoulesEnabled);

				// monthly plus/minus image
				ImageView img = (ImageView) summaryView
						.findViewById(R.id.calendar_monthly_img);
				img.setImageResource(getDirectionImg(dropTotal));
			}
		}

		return summaryView;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog alert;
		switch (id) {

		case DIALOG_DAYTYPE:
			// selectedDateInt was set by click just before showDialog. dayData is null for a day
			// without entries, and then both energies count as 0.
			CalendarData.CalendarDataDay dayData = data.getDay(selectedDateInt);

			double foodDaily = dayData == null ? 0 : dayData.getFoodEnergy(this);
			double exerciseDaily = dayData == null ? 0 : dayData.getActivityEnergy(this);

			boolean isKilojoulesEnabled = SettingsManager.isKilojoules(this);
			String food = getStringResource(R.string.calendar_history_food_diary);
			String exercise = getStringResource(R.string.calendar_history_exer_diary);

			String energySuffix = isKilojoulesEnabled
					? getStringResource(R.string.KilojouleShort)
					: getStringResource(R.string.shared_kcal);

			String foodDailyEnergy = isKilojoulesEnabled
					? Utils.printAmount(foodDaily, 0) 
					: Utils.printNaturallyRounded(foodDaily);
			String exerciseDailyEnergy = isKilojoulesEnabled
					? Utils.printAmount(exerciseDaily, 0) 
					: Utils.printNaturallyRounded(exerciseDaily);
			// The energy is appended only when it is positive, as in "label - 1200" followed by
			// the unit suffix. Otherwise the plain label is shown.
			food = foodDaily <= 0 ? food : food
					+ " - "
					+ foodDailyEnergy
					+ energySuffix;
			exercise = exerciseDaily <= 0 ? exercise : exercise
					+ " - "
					+ exerciseDailyEnergy
					+ energySuffix;

			// Item order matters: index 0 (food) and index 1 (exercise) are the values
			// viewTypeSelected maps to the journals.
			alert = new AlertDialog.Builder(this).setTitle("View:").setItems(
					new String[] { food, exercise },
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							viewTypeSelected(which);
						}
					}).create();
			break;
		default:
			alert = super.onCreateDialog(id);
			break;
		}
		return alert;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		switch (id) {
		case DIALOG_DAYTYPE:
			Date dt = Utils.dateFromInt(selectedDateInt);
			// Only the title is refreshed here. The items are fixed when the dialog is created,
			// which is why click removes the dialog first.
			dialog.setTitle(formatShortDay(dt));
		}
	}

	private void viewTypeSelected(int viewType) {

		if (selectedDateInt > 0) {
			GregorianCalendar cal = new GregorianCalendar(Utils.GMT);
			cal.clear();
			cal.setTime(Utils.dateFromInt(selectedDateInt));
			// Stores the chosen day as the shared current date before the journal is opened, so it
			// should open on that day.
			Utils.setCurrentDate(cal);

			startActivity(new Intent(this,
				viewType == 0 
					? FoodJournal.class 
					: ActivityJournal.class));
		}
	}

	/** Handle click on a calendar row **/
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// clicks on the summary row are ignored by the adapter
		getCalendarAdapter().click(position);

	}

	private void doFinishLoading() {
		int days = getDaysInMonth();
		int startDateInt = getStartDateInt();

		int endDateInt = (startDateInt + days) - 1;

		int curDateInt = Utils.getTodayDateInt();

		if (endDateInt > curDateInt) {
			int nextDateInt = curDateInt + 1;
		}
		// Clears the cached summary so getSummaryView rebuilds it from the freshly loaded data.
		// The adapter itself stays cached with the date range computed the first time.
		summaryView = null;
		setListAdapter(getCalendarAdapter());
	}

	/** ListAdapter for the days of the shown month **/
	private CalendarHistoryAdapter getCalendarAdapter() {
		if (calendarAdapter == null) {
			int days = getDaysInMonth();
			int startDateInt = getStartDateInt();

			int endDateInt = (startDateInt + days) - 1;

			int curDateInt = Utils.getTodayDateInt();

			// Clips the range at today, so in the current month only the days up to today get
			// rows.
			if (endDateInt > curDateInt)
				endDateInt = curDateInt;

			calendarAdapter = new CalendarHistoryAdapter(startDateInt, endDateInt);
		}
		return calendarAdapter;
	}

	/**
	 * Lists rows from endDateInt back to startDateInt, then one summary row. Positions map to
	 * dates by subtracting from endDateInt.
	 */
	public class CalendarHistoryAdapter extends BaseAdapter {

		int endDateInt;

		int startDateInt;

		public CalendarHistoryAdapter(int startDateInt, int endDateInt) {
			this.startDateInt = startDateInt;
			this.endDateInt = endDateInt;
		}

		/**
		 * 
		 * @see android.widget.Adapter#getCount()
		 */
		public int getCount() {
			// one row per day, +1 for summary
			return this.endDateInt - this.startDateInt + 2;
		}

		/**
		 * 
		 * @see android.widget.Adapter#getItem(int)
		 */
		public Object getItem(int position) {
			return position;
		}

		/**
		 * 
		 * @see android.widget.Adapter#getItemId(int)
		 */
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Removing the dialog first makes onCreateDialog rebuild its items for the newly chosen
		 * day.
		 */
		public void click(int index) {
			removeDialog(DIALOG_DAYTYPE);

			// rows are listed from the last day backwards
			int dateInt = this.endDateInt - index;

			// The summary row's index gives startDateInt - 1, so it fails this check and opens
			// nothing. isEnabled uses the same test.
			if (dateInt >= this.startDateInt) {
				selectedDateInt = dateInt;
				CalendarHistory.this.showDialog(DIALOG_DAYTYPE);
			}
		}

		public boolean isEnabled(int index) {
			int dateInt = this.endDateInt - index;
			return dateInt >= this.startDateInt;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			View v;
			// Example with start S and end S+9: getCount is 11, so position 0 gives daysBack 9
			// (date S+9) and position 10 gives -1, the summary row.
			int daysBack = getCount() - position - 2;
			if (daysBack < 0) {
				// summary info
				v = getSummaryView();
			} else {

				int dateInt = this.startDateInt + daysBack;
				// A fresh row is inflated on each call, and every field is filled from data for
				// that date.
				v = getLayoutInflater().inflate(R.layout.calendar_day_row, null);

				CalendarData.CalendarDataDay dayData = data.getDay(dateInt);
				boolean isKilojoulesEnabled = data.isKilojoules(v.getContext());

				TextView tv = (TextView) v
						.findViewById(R.id.calendar_day_row_title);
				Date dt = Utils.dateFromInt(dateInt);
				// The day number shown is the offset from the start date plus one, taken from the
				// lazily built "1".."31" labels.
				tv.setText(formatDayOfWeek(dt) + " "
						+ getDaysOfMonth()[daysBack]);

				if (dayData != null) {

					double foodVal = dayData.getFoodEnergy(v.getContext());
					double exerciseVal = dayData.getActivityEnergy(v
							.getContext());
					
					if (foodVal > 0) {
						setText(v, R.id.calendar_day_row_food, foodVal, isKilojoulesEnabled);
						int rdi = dayData.getRdi();
						if (rdi > 0) {
							// The percentage uses kcal whatever the display unit, truncated toward
							// zero: for example, 1500 kcal against an rdi of 2000 gives 75%.
							int rdiPerc = (int) (dayData.getFoodKCal() * 100.0 / rdi);
							setText(v, R.id.calendar_day_row_rdi, String
									.valueOf(rdiPerc)
									+ "%");
						}
					}

					// Fill in the data:
					if (exerciseVal > 0)
						setText(v, R.id.calendar_day_row_exercise, exerciseVal, isKilojoulesEnabled);

					if (foodVal > 0 && exerciseVal > 0) {

						double drop = foodVal - exerciseVal;
						setText(v, R.id.calendar_day_row_net, drop, isKilojoulesEnabled);

						// daily plus/minus image
						ImageView img = (ImageView) v
								.findViewById(R.id.calendar_day_row_img);

						img.setImageResource(getDirectionImg(drop));
					}
				}
			}

			return v;
		}
	}

	/**
	 * Picks the arrow from the sign: negative values point down, positive values point up and zero
	 * is steady.
	 */
	private int getDirectionImg(double val) {
		return val < 0 ? R.drawable.direction_down
				: val > 0 ? R.drawable.direction_up
						: R.drawable.direction_steady;
	}

	private static SimpleDateFormat createFormat(String format) {
		SimpleDateFormat fmt =  new SimpleDateFormat(format);

		// GMT matches the GregorianCalendar instances built with Utils.GMT, so formatted days and
		// months agree with the date arithmetic.
		fmt.setTimeZone(Utils.GMT);
		return fmt;
	}

	/**
	 * Each format is created on first use from a pattern string resource and then reused.
	 */
	private String formatDayOfWeek(Date date) {

		if (day_fmt == null) {
			day_fmt = createFormat(getStringResource(R.string.EEEE));
		}
		return day_fmt.format(date);
	}

	private String formatMonth(Date date) {

		if (month_fmt == null) {
			month_fmt = createFormat(getStringResource(R.string.MMMMyyyy));
		}
		return month_fmt.format(date);
	}

	private String formatShortMonth(Date date) {

		if (short_month_fmt == null) {
			short_month_fmt = createFormat(getStringResource(R.string.MMM));
		}
		return short_month_fmt.format(date);
	}

	private String formatShortDay(Date date) {

		if (short_date_fmt == null) {
			short_date_fmt = createFormat(getStringResource(R.string.EEEEMMMMdd));
		}
		return short_date_fmt.format(date);
	}
}
