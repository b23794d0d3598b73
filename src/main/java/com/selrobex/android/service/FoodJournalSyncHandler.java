/*
 * Syncs one journal day: it reads date_int (default today) and guid from the intent, loads that
 * day through RecipeJournalDay.populate with the configured column flag, and tags it with the
 * application session id and as not a stub. If the loaded GUID matches the local one, only the
 * stored day's session id is refreshed; otherwise the day and its entries are rewritten in one
 * batch and the user stats may be cleared. Errors are logged and the callback still gets
 * SUCCESS_RESPONSE.
 */
package com.selrobex.android.service;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.selrobex.android.CounterApplication;
import com.selrobex.android.SettingsManager;
import com.selrobex.android.data.recipe.RecipeJournalDay;
import com.selrobex.android.data.recipe.RecipeJournalEntry;
import com.selrobex.android.provider.RecipeJournalProviderContract;
import com.selrobex.android.util.Logger;
import com.selrobex.android.util.Utils;

import java.util.ArrayList;

public class FoodJournalSyncHandler extends BaseIntentHandler {

    private final static String TAG = "FoodJournalSyncHandler";

    @Override
    public void doExecute(Intent intent, Context context, ResultReceiver callback) {
        int dateInt = intent.getIntExtra("date_int", Utils.getCurrentDateInt());
        String localGuid = intent.getStringExtra("guid");
        String sessionId = CounterApplication.getSessionId();
        Logger.d(TAG, "--- Start FoodJournal SYNC FOR DATE " + dateInt + " and GUID = " + localGuid);
        try {
            int columnsFlag = SettingsManager.getJournalColumnsFlag(context);
            RecipeJournalDay loadedDay = RecipeJournalDay.populate(context, columnsFlag, localGuid, dateInt);
            Logger.d(TAG, "Loaded day for date " + loadedDay.getDateInt());
            loadedDay.setSessionId(sessionId);
            loadedDay.setStub(false);
            // The comparison ignores case, so GUIDs differing only in letter case count as the
            // same.
            if (loadedDay.getGuid().equalsIgnoreCase(localGuid)) {
                // Update session id field
                int updated = updateDaySessionId(context, loadedDay.getDateInt(), sessionId);
                // update returns the number of rows changed; 0 means no stored row for that date,
                // so the full insert runs instead.
                if (updated == 0) {
                    insertDay(context, loadedDay); // no stored day row to update
                }
            } else {
                // Insert day and entries with overwrite mode (batch mode)
                insertDay(context, loadedDay);
                // Clear cache of user stat if current local GUID is not the initial one
                if (!localGuid.equalsIgnoreCase("00000000-0000-0000-0000-000000000000")) {
                   clearUserStat(context);
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "Error during recipe journal day sync", e);
        }
        sendResult(SUCCESS_RESPONSE, Bundle.EMPTY);
    }

    private int updateDaySessionId(Context ctx, int dateInt, String sessionId) {
        ContentValues values = new ContentValues();
        values.put(RecipeJournalProviderContract.Table.Day.SESSION_ID, sessionId);
        return ctx.getContentResolver().update(
                RecipeJournalProviderContract.Table.Day.buildUri(dateInt),
                values, null, null
            );
    }

    /**
     * Operations are queued in order: insert the day row, delete every entry row for that date,
     * then insert each loaded entry, so old entries don't remain beside the new ones. All go
     * through applyBatch to the provider with authority
     * com.selrobex.android.provider.RecipeJournalProvider.
     */
    private void insertDay(Context ctx, RecipeJournalDay loadedDay) throws Exception {
        ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();
        ContentProviderOperation.Builder op = ContentProviderOperation.newInsert(RecipeJournalProviderContract.Table.Day.CONTENT_URI);
        op.withValues(loadedDay.asContentValues());
        batch.add(op.build());
        op = ContentProviderOperation.newDelete(RecipeJournalProviderContract.Table.Entry.CONTENT_URI);
        String where = RecipeJournalProviderContract.Table.Entry.DATE_INT + "=" + loadedDay.getDateInt();
        op.withSelection(where, null);
        batch.add(op.build());
        for (RecipeJournalEntry entry : loadedDay.getEntries()) {
            op = ContentProviderOperation.newInsert(RecipeJournalProviderContract.Table.Entry.CONTENT_URI);
            ContentValues values = entry.asContentValues();
            // Each entry's values carry the extra key FLAG_ENTRY_BATCH_INSERT_MODE=true next to
            // its columns.
            values.put("FLAG_ENTRY_BATCH_INSERT_MODE", true);
            op.withValues(values);
            batch.add(op.build());
        }
        ctx.getContentResolver().applyBatch(
                "com.selrobex.android.provider.RecipeJournalProvider",
                batch
        );
    }

    /**
     * Deletes all UserStat rows, not only those for this date, and zeroes the cache time so the
     * next add records a new one.
     */
    private void clearUserStat(Context ctx) {
        ctx.getContentResolver().delete(
                RecipeJournalProviderContract.Table.UserStat.CONTENT_URI, null, null
        );
        // Clear user stat global cache time
        SettingsManager.setUserStatCacheTime(ctx, 0L);
    }


}
