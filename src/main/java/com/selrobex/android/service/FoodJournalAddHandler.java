/*
 * Handles a request to add a recipe journal entry: the serialized entry from the intent is saved
 * through RecipeJournalEntry.save2, then local tables are brought in line through the content
 * provider. updateEntry marks the local row Live with the returned entry id or Failed,
 * updateUserStat counts how often a recipe is logged for a meal, and updateDay either advances the
 * day's GUID or flags the day for reload. The callback always gets SUCCESS_RESPONSE with an empty
 * bundle, even after a failure, so outcomes are visible only through the stored flags.
 */
package com.selrobex.android.service;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.selrobex.android.SettingsManager;
import com.selrobex.android.data.RecipeJournalEntryOperationResult;
import com.selrobex.android.data.RecipeJournalEntryUserStat;
import com.selrobex.android.data.recipe.RecipeJournalEntry;
import com.selrobex.android.provider.RecipeJournalProviderContract;
import com.selrobex.android.util.Logger;

public class FoodJournalAddHandler extends BaseIntentHandler {

    private final static String TAG = "FoodJournalAddHandler";

    @Override
    public void doExecute(Intent intent, Context context, ResultReceiver callback) {
        Logger.d(TAG, "--- Start FoodJournal Add Item ");
        RecipeJournalEntry entry = (RecipeJournalEntry) intent.getSerializableExtra("entry");
        // getId is the local row id, distinct from getEntryId; updateEntry addresses the row by
        // it.
        long localEntryId = entry.getId(); // NOTE: entry id in DB
        RecipeJournalEntryOperationResult result = null;
        try {
            result = RecipeJournalEntry.save2(context,
                    entry.getDateInt(), entry.getEntryId(), entry.getRecipeID(), entry.getMeal().ordinal(),
                    entry.getName(), entry.getRecipePortionID(), entry.getPortionAmount());
            if (result != null) {
                // Copies the new entry id onto the entry so updateUserStat stores it as MAX_ID.
                entry.setEntryId(result.getEntryID());
            }

            // Update Entry and Journal day GUID in DB
            updateEntry(context, localEntryId, result);
            // User stats change only on this path; the catch branch skips them.
            updateUserStat(context, entry);
            updateDay(context, entry.getDateInt(), result);

        } catch (Exception e) {
            // If the save itself failed the entry is marked Failed and the day keeps its GUID.
            Logger.e(TAG, "Error during adding item to recipe journal day", e);
            // NOTE: we should update journal entry state (in case of failure)
            updateEntry(context, localEntryId, result);
            // If save2 had already returned before the exception, result is non-null here and both
            // updates write as on success; only a null result gives the Failed flag.
            updateDay(context, entry.getDateInt(), result);
        }
        sendResult(SUCCESS_RESPONSE, Bundle.EMPTY);
    }

    /**
     * Sets entry id and state flag for the saved entry.
     * @param ctx
     * @param entryLocalId
     * @param result
     */
    private void updateEntry(Context ctx, long entryLocalId, RecipeJournalEntryOperationResult result) {
        // A local id of 0 means no row to address, so nothing is written.
        if (entryLocalId != 0) {
            ContentValues values = new ContentValues();
            if (result != null) {
                values.put(RecipeJournalProviderContract.Table.Entry.ENTRY_ID, result.getEntryID());
                values.put(RecipeJournalProviderContract.Table.Entry.FLAG, RecipeJournalEntry.StateFlag.Live.ordinal());
            } else {
                values.put(RecipeJournalProviderContract.Table.Entry.FLAG, RecipeJournalEntry.StateFlag.Failed.ordinal());
            }
            ctx.getContentResolver().update(
                    RecipeJournalProviderContract.Table.Entry.buildUri(String.valueOf(entryLocalId)),
                    values, null, null
            );
        }
    }

    private void updateDay(Context ctx, int dateInt, RecipeJournalEntryOperationResult result) {
        // update GUID and local session state
        ContentValues values = new ContentValues();
        Cursor cursor = ctx.getContentResolver().query(
                RecipeJournalProviderContract.Table.Day.buildUri(dateInt),
                null, null, null, null
        );
        // With no day row for the date, nothing is updated.
        if (cursor.moveToFirst()) {
            String localGuid = cursor.getString(cursor.getColumnIndex(RecipeJournalProviderContract.Table.Day.GUID));

            if (result != null) {
                // A previous GUID that differs from the stored one means the local day is out of
                // date, so instead of adopting the new GUID it is flagged IS_STUB=1 with
                // SESSION_ID 0. Example: stored "A", previous "A", current "B" stores "B"; stored
                // "A", previous "C" marks the stub.
                if (!localGuid.equals(result.getPreviousGUID())) {
                    Logger.d(TAG, "--- Day should be reloaded");
                    values.put(RecipeJournalProviderContract.Table.Day.IS_STUB, 1);
                    values.put(RecipeJournalProviderContract.Table.Day.SESSION_ID, 0);
                } else {
                    values.put(RecipeJournalProviderContract.Table.Day.GUID, result.getCurrentGUID());
                }
            } else {
                // On a failed save the local GUID is kept as it is.
                values.put(RecipeJournalProviderContract.Table.Day.GUID, localGuid);
            }
            ctx.getContentResolver().update(
                    RecipeJournalProviderContract.Table.Day.buildUri(dateInt),
                    values, null, null
            );
        }
        cursor.close();
    }

    private void updateUserStat(Context ctx, RecipeJournalEntry entry) {
        // Selects the stat row for this recipe and meal; both values are concatenated into the
        // selection as numbers rather than passed as arguments.
        String where = RecipeJournalProviderContract.Table.UserStat.RECIPE_ID + "=" + entry.getRecipeID()
                     + " AND "
                     + RecipeJournalProviderContract.Table.UserStat.MEAL + "=" + entry.getMeal().ordinal();
        Cursor cursor = ctx.getContentResolver().query(RecipeJournalProviderContract.Table.UserStat.CONTENT_URI, null, where, null, null);
        ContentValues values = createUserStatContentValues(entry);
        try {
            if (cursor.moveToFirst()) {
                RecipeJournalEntryUserStat userStat = RecipeJournalEntryUserStat.createFromCursor(cursor);
                // For an existing row the count rises by one and every other stat column is
                // overwritten with this entry's values; a count of 3 becomes 4.
                values.put(RecipeJournalProviderContract.Table.UserStat.COUNT, userStat.getCount() + 1);
                ctx.getContentResolver().update(RecipeJournalProviderContract.Table.UserStat.buildUri(String.valueOf(userStat.getId())), values, null, null);
            } else {
                // The first time this recipe is logged for this meal, a row starts at count 1.
                values.put(RecipeJournalProviderContract.Table.UserStat.COUNT, 1);
                ctx.getContentResolver().insert(RecipeJournalProviderContract.Table.UserStat.CONTENT_URI, values);
            }
        } catch (Exception ex) {
            // No matter what happens since this is secondary operation
            Logger.e(TAG, "Error updating UserStat", ex);
        } finally {
            cursor.close();
        }
        // Set only while still 0, so later adds keep the first timestamp; clearUserStat in
        // FoodJournalSyncHandler resets it to 0.
        if (SettingsManager.getUserStatCacheTime(ctx) == 0) {
            SettingsManager.setUserStatCacheTime(ctx, System.currentTimeMillis());
        }
    }

    /**
     * Builds every UserStat column except COUNT, which the caller adds; MAX_ID takes the entry id
     * set after the save, and meal and recipe source are stored as enum ordinals.
     */
    private ContentValues createUserStatContentValues(RecipeJournalEntry entry) {
        ContentValues values = new ContentValues();
        values.put(RecipeJournalProviderContract.Table.UserStat.RECIPE_ID, entry.getRecipeID());
        values.put(RecipeJournalProviderContract.Table.UserStat.RECIPE_PORTION_ID, entry.getRecipePortionID());
        values.put(RecipeJournalProviderContract.Table.UserStat.PORTION_AMOUNT, entry.getPortionAmount());
        values.put(RecipeJournalProviderContract.Table.UserStat.PORTION_DESCRIPTION, entry.getServingDescription());
        values.put(RecipeJournalProviderContract.Table.UserStat.MEAL, entry.getMeal().ordinal());
        values.put(RecipeJournalProviderContract.Table.UserStat.MAX_ID, entry.getEntryId());
        values.put(RecipeJournalProviderContract.Table.UserStat.RECIPE_TITLE, entry.getFullDescription());
        values.put(RecipeJournalProviderContract.Table.UserStat.RECIPE_MANUFACTURER_NAME, entry.getManufacturer());
        values.put(RecipeJournalProviderContract.Table.UserStat.RECIPE_SOURCE, entry.getRecipeSource().ordinal());
        return values;
    }
}
