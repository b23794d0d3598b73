/*
 * Keeps activity entries in the order they are added, with running kcal and minute totals that
 * grow as each entry is added. sortEntries does nothing here and is left for subclasses to fill
 * in.
 */
package com.selrobex.android;

import android.content.Context;

import com.selrobex.android.domain.ActivityEntry;

import java.util.ArrayList;
import java.util.List;

public class ActiveExerciseHelper {
	protected int totalKcal = 0;
	protected int totalMinutes = 0;
	protected List entries = new ArrayList();
	
	public ActiveExerciseHelper() {		
	}
	
	public void addEntry(ActivityEntry oEntry) {
		entries.add(oEntry);
		addKcal(oEntry.getKCal());
		addMinutes(oEntry.getMinutes());
	}
	
	protected void addKcal(int iKcal) {
		totalKcal += iKcal;		
	}
	
	protected void addMinutes(int iMinutes) {
		totalMinutes += iMinutes;
	}
	
	public ActivityEntry[] getEntries() {
		return (ActivityEntry[])entries.toArray(new ActivityEntry[entries.size()]);
	}
	
	public int getTotalEntries() {
		return entries.size();
	}
	
	public int getTotalKcal() {
		return totalKcal;
	}
	
	public int getTotalMinutes() {
		return totalMinutes;
	}
	
	/**
	 * Replaces the kcal total outright and leaves the entries and the minute total alone, so
	 * afterwards the kcal total need not equal the sum of the entries' kcal.
	 */
	public void setTotalKcal(int iVal) {
		totalKcal = iVal;
	}

	public void sortEntries(Context context) {
		// No-op here; subclasses may override.
	}
}
