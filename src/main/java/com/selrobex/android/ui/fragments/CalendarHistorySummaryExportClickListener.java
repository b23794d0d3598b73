/*
 * Opens the printable food journal from the summary's export icon, passing an extra flag that
 * marks the request as coming from calendar history.
 */
package com.selrobex.android.ui.fragments;

import android.content.Intent;
import android.view.View;

public class CalendarHistorySummaryExportClickListener implements View.OnClickListener {

	final CalendarHistoryFragmentV2.CalendarHistorySummaryViewHolder viewHolder;

	CalendarHistorySummaryExportClickListener(CalendarHistoryFragmentV2.CalendarHistorySummaryViewHolder viewHolder) {
		this.viewHolder = viewHolder;
	}

	public void onClick(View view)
	{
		viewHolder.fragment.goFoodJournalPrint(new Intent().putExtra("others_is_from_calendar_history", true));
	}
}
