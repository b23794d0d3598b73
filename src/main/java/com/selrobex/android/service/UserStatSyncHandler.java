/*
 * Refreshes the local user-stat cache on the worker thread. It reads the meal and entry-type names
 * that ServiceHelper.startUserStatSync put on the intent and looks up the matching stats. It then
 * replaces the whole UserStat table in one content-provider batch. The delete is queued before the
 * inserts, so the batch runs it first and only the fresh rows remain. After the batch it stores
 * the current time as the cache time and reports a result code through sendResult.
 */
package com.selrobex.android.service;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.selrobex.android.SettingsManager;
import com.selrobex.android.data.MealType;
import com.selrobex.android.data.RecipeJournalEntryUserStat;
import com.selrobex.android.data.TemplateJournalEntry;
import com.selrobex.android.provider.RecipeJournalProviderContract;
import com.selrobex.android.util.Logger;

import java.util.ArrayList;

public class UserStatSyncHandler extends BaseIntentHandler {

	private static final String TAG = "UserStatSyncHandler";

	public UserStatSyncHandler() {
		super();
	}

	@Override
	public void doExecute(Intent intent, Context context, ResultReceiver rr) {

		Logger.d(TAG, "--- Start UserStat sync");

		try {
			// These extras are the strings written with toString in startUserStatSync, so parse
			// must accept that same form.
			MealType meal = MealType.parse(intent.getStringExtra("meal"));
			TemplateJournalEntry.JournalEntryFindType entryType = TemplateJournalEntry.JournalEntryFindType
					.parse(intent.getStringExtra("entry_type"));

			RecipeJournalEntryUserStat[] result = RecipeJournalEntryUserStat
					.find(context, entryType, meal);

			// store the data in the cache
			ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
			// remove all
			operations.add(createDeleteOperation());
			// add new entries
			for (RecipeJournalEntryUserStat obj : result) {
				operations.add(createInsertOperation(obj));
			}
			// applyBatch runs the operations in list order under the given authority. A failure
			// throws, so the cache-time update below is skipped.
			context.getContentResolver().applyBatch(
					"com.selrobex.android.provider.RecipeJournalProvider", operations);

			SettingsManager.setUserStatCacheTime(context,
					System.currentTimeMillis());

		} catch (Exception e) {
			Logger.e(TAG, "Error during UserStat sync", e);
			sendResult(1, Bundle.EMPTY);
		}

		sendResult(0, Bundle.EMPTY);
	}

	private ContentProviderOperation createDeleteOperation() {

		Uri tableContentUri = RecipeJournalProviderContract.Table.UserStat.CONTENT_URI;
		ContentProviderOperation.newDelete(
				RecipeJournalProviderContract.Table.UserStat.CONTENT_URI);

		ContentProviderOperation.Builder deleteBuilder = ContentProviderOperation
				.newDelete(tableContentUri);
		// A null selection matches every row, so this operation empties the table.
		deleteBuilder.withSelection(null, null);

		return deleteBuilder.build();

	}

	private ContentProviderOperation createInsertOperation(
			RecipeJournalEntryUserStat item) {

		Uri tableContentUri = RecipeJournalProviderContract.Table.UserStat.CONTENT_URI;
		ContentProviderOperation.Builder insertBuilder = ContentProviderOperation
				.newInsert(tableContentUri);
		// Each stat supplies its own column values through asContentValues.
		insertBuilder.withValues(item.asContentValues());

		return insertBuilder.build();
	}

}
