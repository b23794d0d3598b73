/*
 * Builds the screen for exporting the food journal of one month and hands the resulting link to an
 * e-mail chooser. onCreate fixes the month's start date, init loads that month's CalendarData, and
 * setupViews scans it to offer the days with entries, the Monday-based weeks that hold an entry,
 * and the whole month. Pressing export runs getExportLink on a worker thread, which reads the
 * three spinners and asks CalendarData for a link. The result code is posted to finishLinkHandler,
 * which on success builds an ACTION_SEND intent in showLink and then leaves the screen.
 */
package com.selrobex.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.selrobex.android.CounterActivitySupport;
import com.selrobex.android.R;
import com.selrobex.android.core.ui.BaseFragment;
import com.selrobex.android.data.CalendarData;
import com.selrobex.android.util.Logger;
import com.selrobex.android.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FoodJournalPrintFragment extends BaseFragment {

	private static final String LOG_TAG = "FoodJournalPrintFragment";

	private static final int MESSAGE_OK = 0;
	private static final int MESSAGE_FAIL = 1;

	/**
	 * Month data loaded by init; setupViews reads it day by day, so init must have succeeded
	 * first.
	 */
	CalendarData data;
	int startDateInt;

	Spinner dateAndDuration;
	Spinner levelOfDetail;
	Spinner outputFormat;

	SimpleDateFormat month_fmt;
	SimpleDateFormat day_fmt;
	
	/**
	 * Choices behind the duration spinner, in order: the days with entries, then the weeks, then
	 * one whole-month item last; getExportLink and showLink index it by the spinner's selected
	 * position.
	 */
	private DateAndDuration durations[];
	
	/**
	 * Written by the worker thread in getExportLink and read on the UI thread by showLink once
	 * MESSAGE_OK arrives.
	 */
	String link;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.food_journal_print, container, false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Integer.MIN_VALUE marks a missing "date" argument so the check below can replace it.
		startDateInt = getArguments().getInt("date", Integer.MIN_VALUE);

		// if the start date is not supplied, use the current date
		Date today = Utils.dateFromInt(Utils.getCurrentDateInt());
		// Any value of zero or less, including the missing-argument marker, is replaced; a
		// positive supplied date is used as it is and is treated as the month's first day later
		// on.
		if (startDateInt <= 0)
			startDateInt = Utils.getFirstDateInt(today);

	}

	@Override
	public boolean init() {
		boolean success = false;
		// Any exception while loading is dropped and reported only as a false result.
		try {
			data = CalendarData.get(getActivity(), startDateInt);
			success = true;
		} catch (Exception ex) {
		}

		return success;
	}

	@Override
	public void initFailed() {
		// Reports that the export settings could not be prepared, using the shared
		// initialisation-error handling.
		CounterActivitySupport.handleInitializeError(getActivity(), (getHelper().getStringResource(R.string.food_diary_export_print_settings_failure)));

	}

	@Override
	public void setupViews() {
		super.setupViews();

		getHelper().setTextView(R.id.food_journal_print_entries_txt, getHelper().getStringResource(R.string.calendar_history_food_diary) + ":");
		getHelper().setTextView(R.id.food_journal_print_level_txt, getHelper().getStringResource(R.string.export_level_detail) + ":");
		getHelper().setTextView(R.id.food_journal_print_format_txt, getHelper().getStringResource(R.string.export_report_format) + ":");

		Button button = (Button) getActivity().findViewById(R.id.food_journal_print_export_button);
		button.setText(getHelper().getStringResource(R.string.shared_export));
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				doGetExportLink();
			}
		});

		// Date ints count days, so the month spans startInt to startInt plus its length minus one;
		// for a 30-day month starting at N the last day is N + 29.
		int noOfDays = getDaysInMonth();
		int startInt = getStartDateInt();
		int endInt = startInt + noOfDays - 1;
		
		int todayInt = Utils.getCurrentDateInt();
		int todayIdx = -1;
				
		List<Integer> datesWithEntries	= new ArrayList<Integer>();
		
		// Scan the month, and list any days that have entries against them
		for (int dt = startInt; dt <= endInt; dt++) {
			CalendarData.CalendarDataDay calData = data.getDay(dt);
			// A day counts only when its food energy is above zero; a day with data but no energy
			// is left out.
			if (calData != null && (calData.getFoodEnergy(getActivity()) > 0)){
				// Recorded before the add, so todayIdx is today's position in the list, which is
				// also its position in durations because days come first there.
				if (dt == todayInt)
					todayIdx = datesWithEntries.size();
				datesWithEntries.add(new Integer(dt));
			}
		}
		
		int noDatesWithEntries = datesWithEntries.size();
		
		// With nothing to export the user is told so and sent back, and no spinners are filled.
		if (noDatesWithEntries == 0){
			Toast.makeText(getActivity(), getHelper().getStringResource(R.string.no_entries_for_export_msg), Toast.LENGTH_LONG).show();			
			getActivityHelper().goBack();
		} else {
			// Move back to a Monday
			int backtoDay = startInt;
			// The weekday is read in GMT. This walks back at most six days, possibly into
			// the previous month.
			while (dayOfWeekGmt(backtoDay) != Calendar.MONDAY)
				backtoDay--;
			
			List<Integer> weeksWithEntries	= new ArrayList<Integer>();
			// Steps a week at a time from the Monday found above; if the month starts on a
			// Wednesday the windows begin two days before startInt, then five days after, and so
			// on, and a window is kept as soon as any entry date falls inside its seven days.
			while (backtoDay <= endInt){
				for (int dt = 0; dt < noDatesWithEntries; dt++){
					int datesWithEntry = datesWithEntries.get(dt).intValue();
					if (datesWithEntry >= backtoDay && datesWithEntry <= (backtoDay + 6)){
						weeksWithEntries.add(new Integer(backtoDay));
						break;
					}
				}
				backtoDay += 7;
			}
			// Days first, then weeks, then the whole month
			this.durations = new DateAndDuration[noDatesWithEntries + weeksWithEntries.size() + 1];
			for (int i = 0; i < noDatesWithEntries; i++){
				this.durations[i] = new DateAndDuration(datesWithEntries.get(i).intValue(), "day"); 				
			}
			for (int i = 0; i < weeksWithEntries.size(); i++){
				this.durations[noDatesWithEntries + i] = new DateAndDuration(weeksWithEntries.get(i).intValue(), "week"); 				
			}
			
			this.durations[this.durations.length - 1] = new DateAndDuration(startInt, "month");
		    
		    dateAndDuration = (Spinner)getActivity().findViewById(R.id.food_journal_print_duration);
		    ArrayAdapter<DateAndDuration> adapter = new ArrayAdapter<DateAndDuration>(getActivity(), android.R.layout.simple_spinner_item, this.durations);
		    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item );
		    dateAndDuration.setAdapter(adapter);
		    // Preselects today's day item when today has entries, otherwise the whole-month item.
		    if (todayIdx >= 0)
		    	dateAndDuration.setSelection(todayIdx);
		    else
		    	dateAndDuration.setSelection(this.durations.length - 1); // default to the whole month
		    
		    
		    levelOfDetail = (Spinner)getActivity().findViewById(R.id.food_journal_print_detail);
		    // The order here, detailed, meal, daily, is the order getExportLink maps to "food",
		    // "meal" and "day".
		    ArrayAdapter<CharSequence> levelAdapter = new ArrayAdapter<CharSequence>(getActivity(), android.R.layout.simple_spinner_item, new CharSequence[]{getHelper().getStringResource(R.string.ReportingDetailDetailed) , getHelper().getStringResource(R.string.ReportingDetailMeal), getHelper().getStringResource(R.string.ReportingDetailDaily)});
		    levelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		    levelOfDetail.setAdapter(levelAdapter);
		    
		    
		    outputFormat = (Spinner)getActivity().findViewById(R.id.food_journal_print_format);
		    // Position 0 is PDF; getExportLink treats any later position as CSV.
		    ArrayAdapter<CharSequence> outputAdapter = new ArrayAdapter<CharSequence>(getActivity(), android.R.layout.simple_spinner_item, new CharSequence[]{getHelper().getStringResource(R.string.ReportingFormatPDF), getHelper().getStringResource(R.string.ReportingFormatCSV)});
		    outputAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		    outputFormat.setAdapter(outputAdapter);
		    
		}		   
	}

	@Override
	protected void setupTitles() {
		getActivityHelper().setTitle(getCurrentDate());
		getActivityHelper().setSubTitle(R.string.shared_export);
	}

	@Override
	protected void setupHeaderBar()
	{
		getHelper().      setHeaderBarValues(R.drawable.header_bar_fooddairy, R.string.shared_export, getCurrentDate());
	}


	private String getCurrentDate() {
		Date startDate = Utils.dateFromInt(startDateInt);
		return formatMonth(startDate);
	}

	private void doGetExportLink() {

		// The progress indicator stays up until finishLinkHandler dismisses it.
		getHelper().onShowTaskProgress(null);
		Thread t = new Thread(new Runnable() {
			public void run() {
				getExportLink();
			}
		});

		t.start();
	}

	private void getExportLink() {
		// Do the exporting in its own thread, and message back when done
		int msg = MESSAGE_OK;
		try {
			// The selected duration item gives both the date and the "day", "week" or "month"
			// value sent with the request.
			DateAndDuration lvl = durations[dateAndDuration.getSelectedItemPosition()];
			int dt = lvl.dateInt;
			String duration = lvl.duration;
			
			int dtlItem = levelOfDetail.getSelectedItemPosition();
			String detail;
			switch (dtlItem){
				case 0: detail = "food"; break;
				case 1: detail = "meal"; break;
				default: detail = "day"; 
			}
			
			String format = "pdf";
			
			int fmtItem = outputFormat.getSelectedItemPosition();
			if (fmtItem > 0)
					format = "csv";
			
			
			// Any failure here or in reading the selections is logged and turned into MESSAGE_FAIL
			// instead of stopping the thread.
			link = CalendarData.getExportLink(getActivity(), dt, duration, detail, format);
		} catch (Exception ex) {
			Logger.e(LOG_TAG, ex);
			msg = MESSAGE_FAIL;
		}

		// Always sends exactly one message, so the progress indicator is dismissed on both
		// outcomes.
		finishLinkHandler.sendEmptyMessage(msg);
	}

	// Need to have the e-mail on the UI thread.
	private Handler finishLinkHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The fragment may have gone away while the worker ran; then the result is dropped and
			// nothing on screen is touched.
			if (!canUpdateUI())
				return;

			getHelper().onDismissTaskProgress();
			if (msg.what == MESSAGE_OK) {
				showLink();
			} else {
				CounterActivitySupport.handleInitializeError(getActivity(), 
						(getHelper().getStringResource(R.string.food_diary_export_print_failure)));
			}

		}
	};

	private void showLink() {

		String subject = getHelper().getStringResource(R.string.calendar_history_food_diary);
		DateAndDuration lvl = durations[dateAndDuration.getSelectedItemPosition()];
		int dt = lvl.dateInt;

		// A month subject shows the month and year of startDateInt; week and day subjects both
		// show only the day format of the item's start date.
		if (lvl.duration.equalsIgnoreCase("month"))
			subject += " " + formatMonth(Utils.dateFromInt(startDateInt));
		else if (lvl.duration.equalsIgnoreCase("week"))
			subject += " " + formatDayOfWeek(Utils.dateFromInt(dt));
		else
			subject += " " + formatDayOfWeek(Utils.dateFromInt(dt));

		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_TEXT, link);
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		// The e-mail MIME type steers the chooser toward mail apps; the link travels as the
		// message body.
		sendIntent.setType("message/rfc822");
		startActivity(Intent.createChooser(sendIntent, getHelper().getStringResource(R.string.shared_email)));

		// Leaves the export screen right after launching the chooser.
		getActivityHelper().goBack();

	}

	private int getDaysInMonth() {
		Date dt = Utils.dateFromInt(startDateInt);
		return Utils.daysInMonth(dt);
	}

	private int getStartDateInt() {
		return startDateInt;
	}

	private static int dayOfWeekGmt(int dateInt) {
		// The weekday is taken in GMT to match the GMT formats used for every label.
		Calendar cal = Calendar.getInstance(Utils.GMT);
		cal.setTime(Utils.dateFromInt(dateInt));
		return cal.get(Calendar.DAY_OF_WEEK);
	}

	private static SimpleDateFormat createFormat(String pattern) {
		SimpleDateFormat fmt = new SimpleDateFormat(pattern);
		// Formatting in GMT keeps labels on the same day as the weekday test in dayOfWeekGmt.
		fmt.setTimeZone(Utils.GMT);
		return fmt;
	}

	private String formatDayOfWeek(Date date) {
		// The pattern comes from a string resource and is built once on first use, then reused.
		if (day_fmt == null) 
			day_fmt = createFormat(getHelper().getStringResource(R.string.EEEEdd));

		return day_fmt.format(date);
	}

	private String formatMonth(Date date) {
		if (month_fmt == null) 
			month_fmt = createFormat(getHelper().getStringResource(R.string.MMMMyyyy));
		return month_fmt.format(date);
	}
	


	
	private class DateAndDuration{
		int dateInt;
		String duration;
		
		private DateAndDuration(int dateInt, String duration){
			this.dateInt = dateInt;
			this.duration = duration;
		}
		@Override public String toString(){ 
			// A week label spans the item's Monday to six days later; any other duration shows the
			// full-month text.
			if (duration == "day")
				return formatDayOfWeek(Utils.dateFromInt(dateInt));
			else if (duration == "week")
				return formatDayOfWeek(Utils.dateFromInt(dateInt)) + " - " + formatDayOfWeek(Utils.dateFromInt(dateInt + 6));
			else
				return getHelper().getStringResource(R.string.shared_full_month);
		}
	}


	private void finishInitializing() {
		
	}
}
