/*
 * Specialises ActiveExerciseHelper's sortEntries for the inherited entries list. Lists of up to
 * two entries end with a sleeping entry first and a resting entry second. Gaps are filled with
 * placeholders that have zero minutes and zero kcal and are built from the given context.
 */
package com.selrobex.android;

import android.content.Context;

import com.selrobex.android.domain.ActivityEntry;

import java.util.Collections;

/**
 * Keeps the sleeping and resting entries.
 */
public class NonActiveExerciseHelper extends ActiveExerciseHelper {

	public final static int SLEEPING_TYPE_ID = 1;
	public final static int RESTING_TYPE_ID = 2;

	// Ensures exactly a sleeping entry followed by a resting entry
	@Override
	public void sortEntries(Context context){
		// Lists of three or more entries are left unchanged.
		int entriesSize = entries.size();
		if(entriesSize==2){
			ActivityEntry entry = entries.get(0);
			// Only the first entry is checked: a resting-then-sleeping pair becomes
			// sleeping-then-resting, and a pair with no sleeping entry is swapped anyway.
			if(entry.getTypeID() != SLEEPING_TYPE_ID){
				Collections.swap(entries, 0, 1);
			}
		} else if(entriesSize==1){
			ActivityEntry entry = entries.get(0);
			if(entry.getTypeID() == SLEEPING_TYPE_ID){
				ActivityEntry entity1 = new ActivityEntry(context);
				entity1.setTypeID(RESTING_TYPE_ID);
				entity1.setName("Resting");
				entity1.setMinutes(Integer.valueOf(0));
				entity1.setKCal(Integer.valueOf(0));
				// Appended after the lone sleeping entry, giving sleeping at index 0 and resting
				// at index 1.
				entries.add(entity1);
			}else{
				ActivityEntry entity1 = new ActivityEntry(context);
				entity1.setTypeID(SLEEPING_TYPE_ID);
				entity1.setName("Sleeping");
				entity1.setMinutes(Integer.valueOf(0));
				entity1.setKCal(Integer.valueOf(0));
				// Inserted at index 0, so the existing non-sleeping entry moves to index 1.
				entries.add(0, entity1);
			}
		} else if(entriesSize==0){
			ActivityEntry entity1 = new ActivityEntry(context);
			entity1.setTypeID(SLEEPING_TYPE_ID);
			entity1.setName("Sleeping");
			entity1.setMinutes(Integer.valueOf(0));
			entity1.setKCal(Integer.valueOf(0));
			// Added in order, sleeping first and resting second.
			entries.add(entity1);
			ActivityEntry entity2 = new ActivityEntry(context);
			entity2.setTypeID(RESTING_TYPE_ID);
			entity2.setName("Resting");
			entity2.setMinutes(Integer.valueOf(0));
			entity2.setKCal(Integer.valueOf(0));
			entries.add(entity2);
		}
	}

}
