/*
 * Syncs one diary day as JobIntentService work. Launcher.enqueue clears the static dataChanged
 * flag and queues an intent that holds the day as an int. onHandleWork then runs the bulk update,
 * lets loadDiaryDay upload today's plan when needed, has syncDiary save or update the diary
 * repository, reloads the plan and records its energy, carbs and fat through ActivityRecorder.
 * dataChanged is static and persists across jobs: in this file only enqueue clears it and
 * loadDiaryDay sets it, while dayChanged is reset at the start of each job.
 */
package com.selrobex.android.service;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.selrobex.android.ActivityRecorder;
import com.selrobex.android.AppSettings;
import com.selrobex.android.BulkUpdater;
import com.selrobex.android.CounterApplication;
import com.selrobex.android.DiaryRepository;
import com.selrobex.android.model.FoodEntry;
import com.selrobex.android.model.MealPlan;
import com.selrobex.android.model.RemindersManager;
import com.selrobex.android.util.Broadcasts;
import com.selrobex.android.util.DateHelper;
import com.selrobex.android.util.DebugLog;

public final class FoodJournalSyncService extends JobIntentService {
    private static final String logTag;
    // Set when the day had to be uploaded during this sync
    private static boolean dataChanged;
    public static final Launcher launcher;
    // Set when this job had to upload the day; not touched by enqueue
    private boolean dayChanged;

    public static final class Launcher {
        private Launcher() {
        }

        /**
         * Job id 4 identifies this work to JobIntentService. An exception from enqueueWork is
         * logged only in debug mode and is otherwise dropped, and dataChanged stays cleared.
         */
        public final void enqueue(Context context, int i) {
            FoodJournalSyncService.setDataChanged(false);
            Intent intent = new Intent(context, FoodJournalSyncService.class);
            intent.putExtra("others_date_int", i);
            try {
                JobIntentService.enqueueWork(context, FoodJournalSyncService.class, 4, intent);
            } catch (Exception e) {
                if (CounterApplication.config.isDebugMode()) {
                    DebugLog.log(FoodJournalSyncService.getLogTag(), "QR is inspecting exception: " + e.getMessage());
                }
            }
        }
    }

    public static final String getLogTag() {
        return logTag;
    }

    public static final void setDataChanged(boolean changed) {
        dataChanged = changed;
    }

    /**
     * With a plan (only returned for today) and a non-empty repository for date, it updates
     * today's repository with the plan's date; with a plan and an empty repository, it does
     * nothing. With no plan, it saves the day loaded for date into that date's repository. Any
     * exception is swallowed, so onHandleWork still goes on to reload and record.
     */
    private final void syncDiary(MealPlan mealPlan, int date) {
        DiaryRepository.ReminderManagerFactory reminderManagerFactory = DiaryRepository.factory;
        DiaryRepository forDate = reminderManagerFactory.forDate(date);
        Context context = getApplicationContext();
        try {
            if (mealPlan != null) {
                if (!forDate.isEmpty()) {
                    DiaryRepository forDate2 = reminderManagerFactory.forDate(DateHelper.instance.getTodayInt());
                    forDate2.update(context, mealPlan.getDate());
                    return;
                }
                return;
            }
            forDate.saveDay(context, reminderManagerFactory.loadDay(context, date));
        } catch (Exception unused) {
        }
    }

    /**
     * Sends an update broadcast with false first, then returns null for any date other than today
     * or when loading throws. For today, a plan that is synced and has no pending changes comes
     * back with neither flag set. Otherwise both flags are set and a loaded plan is uploaded; on
     * success, an update with true is sent, the last sync is set to 0, the change is notified and
     * an update with false follows. A missing plan is returned as null without an upload.
     */
    private final MealPlan loadDiaryDay(int date) {
        Context context = getApplicationContext();
        Broadcasts.sendUpdate(context, date, false);
        if (date != DateHelper.instance.getTodayInt()) {
            return null;
        }
        MealPlan load;
        MealPlan.Repository repository;
        try {
            repository = MealPlan.repository;
            load = repository.load(context, date);
        } catch (Exception e) {
            DebugLog.logException(logTag, e);
            return null;
        }
        // Days with local changes or not yet synced are uploaded first
        if (load != null && load.hasPendingChanges() || load == null || !load.isSynced()) {
            dataChanged = true;
            dayChanged = true;
            if (load != null && repository.upload(context, load)) {
                Broadcasts.sendUpdate(context, date, true);
                AppSettings.prefs.setLastSync(context, 0L);
                Broadcasts.notifyChanged(context, date);
                Broadcasts.sendUpdate(context, date, false);
            }
            return load;
        }
        return load;
    }

    @Override
    protected void onHandleWork(Intent intent) {
        RemindersManager.Provider provider = RemindersManager.provider;
        Context applicationContext = getApplicationContext();
        // When the provider returns null, the job ends before any sync work and leaves dayChanged
        // untouched.
        if (RemindersManager.Provider.get(provider, applicationContext, false, 2, null) == null) {
            return;
        }
        dayChanged = false;
        DateHelper dateHelper = DateHelper.instance;
        dateHelper.getTodayInt();
        // A missing date extra falls back to today.
        int intExtra = intent.getIntExtra("others_date_int", dateHelper.getTodayInt());
        try {
            Context context = getApplicationContext();
            try {
                BulkUpdater bulkUpdater = BulkUpdater.instance;
                bulkUpdater.update(context);
            } catch (Exception e) {
                DebugLog.error(logTag, "BulkUpdateException", e, false, false, 24, null);
                // Rethrowing sends control to the outer catch, so a failed bulk update skips the
                // day sync and the recording.
                throw e;
            }
            MealPlan loadDiaryDay = loadDiaryDay(intExtra);
            syncDiary(loadDiaryDay, intExtra);
            MealPlan.Repository repository = MealPlan.repository;
            // Reloads after syncDiary so the recorded totals come from the stored day after the
            // upload and save.
            MealPlan load = repository.load(context, intExtra);
            // Totals are recorded only when this job marked the day changed or dataChanged is still set.
            if (load != null && (dayChanged || dataChanged)) {
                ActivityRecorder.INSTANCE.recordDiary(context, load.getValue(context, new FoodEntry().getEnergyField()), load.getValue(context, new FoodEntry().getCarbsField()), load.getValue(context, new FoodEntry().getFatField()), load.getDate(), intExtra);
            }
        } catch (Exception e2) {
            DebugLog.logException(logTag, e2);
        }
    }

    static {
        logTag = "FoodJournalSyncService";
        launcher = new Launcher();
    }
}
