/*
 * Opens the energy-unit dialog from the summary row with the stored measure and the fragment's
 * result receiver, so a confirmed choice triggers a screen reset.
 */
package com.selrobex.android.ui.fragments;

import android.view.View;

import com.selrobex.android.SettingsManager;

class CalendarHistorySummaryEnergyClickListener implements View.OnClickListener {

	final CalendarHistoryFragmentV2.CalendarHistorySummaryViewHolder viewHolder;

	CalendarHistorySummaryEnergyClickListener(CalendarHistoryFragmentV2.CalendarHistorySummaryViewHolder viewHolder) {
		this.viewHolder = viewHolder;
	}

	public void onClick(View view)
	{
		new AbstractFragment.EnergyDialog(SettingsManager.getEnergyMeasure(view.getContext()), viewHolder.fragment.resultReceiver).show(viewHolder.fragment.getActivity().getSupportFragmentManager(), "EnergyDialog");
	}
}
