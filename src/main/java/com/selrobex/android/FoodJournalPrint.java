/*
 * Lets the user choose a period, a level of detail and a file format for exporting the food diary,
 * fetches an export link for that choice and hands it to an email chooser. Each resume loads the
 * calendar data for the chosen month on a worker thread, and finishInitializing then builds the
 * three spinners from the days that have food entries. The export button fetches the link on
 * another worker thread. Both worker threads report back through a Handler that dismisses the
 * progress indicator and goes on, or shows an error. The durations array and the spinners exist
 * only after the first initialization has succeeded.
 */
package com.selrobex.android;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.selrobex.android.data.CalendarData;
import com.selrobex.android.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FoodJournalPrint extends CounterActivity {

	/**
	 * Month data loaded by initialize; finishInitializing reads it day by day to find dates with
	 * food energy.
	 */
	CalendarData data;
	Spinner dateAndDuration, levelOfDetail, outputFormat;
	SimpleDateFormat day_fmt, month_fmt;
	/**
	 * Export link written by the worker thread in getExportLink and read by showLink after the OK
	 * message arrives.
	 */
	String link;
	/**
	 * Date int for the month being shown; the scan in finishInitializing covers getDaysInMonth
	 * consecutive date ints starting here.
	 */
	int startDateInt;

	private static final int MESSAGE_OK = 0, MESSAGE_FAIL = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.food_journal_print);

		setTextView(R.id.food_journal_print_entries_txt,
				getStringResource(R.string.calendar_history_food_diary) + ":");
		setTextView(R.id.food_journal_print_level_txt,
				getStringResource(R.string.export_level_detail) + ":");
		setTextView(R.id.food_journal_print_format_txt,
				getStringResource(R.string.export_report_format) + ":");

		// A missing or non-positive "date" extra falls back to Utils.getFirstDateInt of today.
		startDateInt = getIntent().getIntExtra("date", Integer.MIN_VALUE);
		Date today = Utils.dateFromInt(Utils.getCurrentDateInt());
		if (startDateInt <= 0)
			startDateInt = Utils.getFirstDateInt(today);
		Date startDate = Utils.dateFromInt(startDateInt);

		setSubTitle(getFormatedStringResource(R.string.shared_export));
		setTitle(formatMonth(startDate));

		Button export = (Button) findViewById(R.id.food_journal_print_export_button);
		export.setText(getStringResource(R.string.shared_export));
		export.setOnClickListener( new View.OnClickListener() { 
			public void onClick(View v) {
				FoodJournalPrint.this.doGetExportLink();
			}
		});
	}

	private void doGetExportLink () {
		// The progress indicator stays up until finishLinkHandler dismisses it, on success and on
		// failure alike.
		showWaitingProgress(null);

		new Thread(new Runnable() {
			@Override
			public void run() { FoodJournalPrint.this.getExportLink(); }
		}).start();

	}

	private void getExportLink () {
		int msg = MESSAGE_OK;
		try {

			// The spinner position indexes durations directly, because the adapter was built from
			// that same array.
			DateAndDuration lvl = durations[dateAndDuration.getSelectedItemPosition()];
			int dt = lvl.dateInt;
			String duration = lvl.duration;
			
			String depth;
			// Spinner order is Detailed, Meal, Daily, so positions 0 and 1 map to "food" and
			// "meal", and anything else maps to "day".
			switch(levelOfDetail.getSelectedItemPosition()) {
				case 0: depth = "food"; break;
				case 1: depth = "meal"; break;
				default: depth = "day";
			}

			String format = "pdf";
			if(outputFormat.getSelectedItemPosition() > 0)
				format = "csv";

			// Any exception from here or from the spinner reads is caught below and turns into
			// MESSAGE_FAIL.
			link = CalendarData.getExportLink(this, dt, duration, depth, format);

		} catch ( Exception ex ) {
			CounterActivitySupport.pushSilentException(this, ex);
			msg = MESSAGE_FAIL;		
		}
		finishLinkHandler.sendEmptyMessage(msg);
	}

	/**
	 * A Handler built with no arguments binds to the Looper of the thread that creates the
	 * activity, so handleMessage runs there rather than on the worker thread.
	 */
	private Handler finishLinkHandler = new Handler () {
		@Override
		public void handleMessage(Message msg) {
			dismissWaitingProgress();
			if (msg.what == MESSAGE_OK) {
				FoodJournalPrint.this.showLink();
			} else {
				CounterActivitySupport.handleInitializeError(FoodJournalPrint.this,
						getStringResource(R.string.food_diary_export_print_failure));
			}
		}
	};

	private void showLink () {

		String subject = getStringResource(R.string.calendar_history_food_diary);

		DateAndDuration lvl = durations[dateAndDuration.getSelectedItemPosition()];
		int dt = lvl.dateInt;
		// A month subject uses the month of startDateInt. Day and week subjects show only the
		// start date, so a week shows its Monday.
		if(lvl.duration.equalsIgnoreCase("month"))
			subject = subject + " " + formatMonth(Utils.dateFromInt(startDateInt));
		else
			subject = subject + " " + formatDayOfWeek(Utils.dateFromInt(dt));

		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_TEXT, link);
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		// Setting the type to "message/rfc822" limits the chooser to apps that handle email.
		sendIntent.setType("message/rfc822");
		startActivity(Intent.createChooser(sendIntent, getStringResource(R.string.shared_email)));

		// The activity closes once the chooser has been started, so the user returns to the screen
		// that opened it.
		finish();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Data is reloaded on every resume, so the spinners are rebuilt and their selections reset
		// each time.
		showWaitingProgress(null);

		Thread initializeThread = new Thread(new Runnable() {
			public void run() { FoodJournalPrint.this.initialize(); }
		});
		initializeThread.start();
	}

	private void initialize () {
		int msg = MESSAGE_OK;

		try {
			data = CalendarData.get(this, startDateInt);
		} catch ( Exception ex ) {
			CounterActivitySupport.pushSilentException(this, ex);
			msg = MESSAGE_FAIL;
		}
		finishInitializingHandler.sendEmptyMessage(msg);
	}

	private Handler finishInitializingHandler = new Handler () {
		@Override
		public void handleMessage(Message msg) {
			dismissWaitingProgress();
			if (msg.what == MESSAGE_OK) {
				FoodJournalPrint.this.finishInitializing();
			} else {
				CounterActivitySupport.handleInitializeError(FoodJournalPrint.this,
						getStringResource(R.string.food_diary_export_print_settings_failure));
			}
		}
	};

	private int getDaysInMonth() {
		Date dt = Utils.dateFromInt(startDateInt);
		return Utils.daysInMonth(dt);
	}

	private int getStartDateInt () {
		return startDateInt;
	}

	/**
	 * Returns a Calendar.DAY_OF_WEEK value, 1 for Sunday through 7 for Saturday, read in GMT to
	 * match the formatters.
	 */
	private static int dayOfWeekGmt (int dateInt) {
		Calendar cal = Calendar.getInstance(Utils.GMT);
		cal.setTime(Utils.dateFromInt(dateInt));
		return cal.get(Calendar.DAY_OF_WEEK);
	}

	/**
	 * All formatters use GMT so that date ints format to the same calendar day that dayOfWeekGmt
	 * reads.
	 */
	private static SimpleDateFormat createFormat(String pattern) {
		SimpleDateFormat fmt = new SimpleDateFormat(pattern);
		fmt.setTimeZone(Utils.GMT);
		return fmt;
	}

	private String formatDayOfWeek (Date date) {
		if (day_fmt == null)
			day_fmt = createFormat(getStringResource(R.string.EEEEdd));
		return day_fmt.format(date);
	}

	private String formatMonth (Date date) {
		if (month_fmt == null)
			month_fmt = createFormat(getStringResource(R.string.MMMMyyyy));
		return month_fmt.format(date);
	}

	/**
	 * One spinner entry: a start date int paired with "day", "week" or "month". toString supplies
	 * the label that the ArrayAdapter shows.
	 */
	private class DateAndDuration {
		int dateInt;
		String duration;

		private DateAndDuration(int dateInt, String duration) {
			this.dateInt = dateInt;
			this.duration = duration;
		}

		@Override
		public String toString () {
			if(duration == "day")
				return formatDayOfWeek(Utils.dateFromInt(dateInt));
			else if(duration == "week")
				return formatDayOfWeek(Utils.dateFromInt(dateInt)) + " - " + formatDayOfWeek(Utils.dateFromInt(dateInt + 6));
			else
				return getStringResource(R.string.shared_full_month);
		}

	}

	/**
	 * Layout: all entry days first, then the weeks with entries, then a single month entry. For
	 * example, 3 days spread over 2 weeks give 6 slots: 0–2 days, 3–4 weeks, 5 month.
	 */
	private DateAndDuration[] durations;

	private void finishInitializing() {
		
		int daysInMonth = getDaysInMonth();
		int startDateInt = getStartDateInt();
		int endDateInt = startDateInt + daysInMonth - 1;
		int todayInt = Utils.getCurrentDateInt();

		int durationOffset = -1;

		List <Integer> datesWithEntries = new ArrayList <Integer>();
		for (int i = startDateInt; i <= endDateInt; i++) {
			CalendarData.CalendarDataDay day = data.getDay(i);
			// A day counts as having entries only if its food energy is positive. Days with zero
			// energy are left out of every period.
			if (day != null && day.getFoodEnergy(this) > 0.0) {
				if(i == todayInt)
					durationOffset = datesWithEntries.size();
				datesWithEntries.add(new Integer(i));
			}
		}

		int noOfDates = datesWithEntries.size();
		// If no day in the month has entries, the screen shows a message and closes without
		// building the spinners.
		if(noOfDates == 0) {
			Toast.makeText(this, getStringResource(R.string.no_entries_for_export_msg), Toast.LENGTH_LONG).show();
			finish();
			return;
		}

		// step back from startDateInt to Monday 
		int mondayInt = startDateInt;
		// The weekday is read in GMT. This may step up to six days back into the previous
		// month.
		while(dayOfWeekGmt(mondayInt) != Calendar.MONDAY)
			mondayInt--;

		List <Integer> weeksWithEntries = new ArrayList <Integer> ();
		// Each week runs from a Monday to the Monday plus 6. A week is added once if any entry
		// date falls inside it, even when part of that week lies outside the month.
		for (; mondayInt <= endDateInt; mondayInt += 7) {
			for(int i = 0; i < noOfDates; i++) {
				int dt = datesWithEntries.get(i).intValue(); 
				if(dt >= mondayInt && dt <= mondayInt + 6) {
					weeksWithEntries.add(new Integer(mondayInt));
					break;
				}
			}
		}

		durations = new DateAndDuration [noOfDates + weeksWithEntries.size() + 1];
		for(int i = 0; i < noOfDates; i++)
			durations[i] = new DateAndDuration(datesWithEntries.get(i).intValue(), "day");
		for(int i = 0; i < weeksWithEntries.size(); i++)
			durations[noOfDates + i] = new DateAndDuration(weeksWithEntries.get(i).intValue(), "week");
		durations[durations.length - 1] = new DateAndDuration(startDateInt, "month");

		dateAndDuration = (Spinner) findViewById(R.id.food_journal_print_duration);
		ArrayAdapter<DateAndDuration> adapter = 
				new ArrayAdapter<DateAndDuration>(this, android.R.layout.simple_spinner_item, durations);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		dateAndDuration.setAdapter(adapter);
		// The spinner preselects today when today has entries, and otherwise the full-month entry.
		if(durationOffset >= 0)
			dateAndDuration.setSelection(durationOffset);
		else
			dateAndDuration.setSelection(durations.length - 1);

		levelOfDetail = (Spinner) findViewById (R.id.food_journal_print_detail);
		ArrayAdapter<CharSequence> levelOfDetailAdapter = 
				new ArrayAdapter<CharSequence>(this, 
						android.R.layout.simple_spinner_item, 
						new CharSequence[] {
							getStringResource(R.string.ReportingDetailDetailed),
							getStringResource(R.string.ReportingDetailMeal),
							getStringResource(R.string.ReportingDetailDaily)
					});
		levelOfDetailAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		levelOfDetail.setAdapter(levelOfDetailAdapter);

		outputFormat = (Spinner) findViewById (R.id.food_journal_print_format);
		ArrayAdapter<CharSequence> outputFormatAdapter = 
				new ArrayAdapter<CharSequence>(this, 
						android.R.layout.simple_spinner_item, 
						new CharSequence[] {
							getStringResource(R.string.ReportingFormatPDF),
							getStringResource(R.string.ReportingFormatCSV)
				});
		outputFormatAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		outputFormat.setAdapter(outputFormatAdapter);

	}

}
