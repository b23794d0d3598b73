/*
 * Receives the intents built by ServiceHelper and sends each one, by its action, to one of three
 * handlers. Each handler gets the application context and the ResultReceiver stored under
 * status_receiver. As an IntentService it handles queued intents one at a time on a background
 * thread.
 */
package com.selrobex.android.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.selrobex.android.util.Logger;

public class WorkerIntentService extends IntentService {

	private final static String TAG = "WorkerIntentService";
	public final static String ACTION_FOOD_JOURNAL_SYNC = "action_food_journal_sync";
	public final static String ACTION_FOOD_JOURNAL_ADD = "action_food_journal_add";
	public final static String ACTION_USERSTAT_SYNC = "action_userstat_sync";

	public WorkerIntentService() {
		super("WorkerIntentService");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.d(TAG, "-- onStartCommand " + startId);
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Logger.d(TAG, "-- Start " + TAG);
		final String action = intent.getAction();

		// An intent whose action is null, empty or matches none of the three constants is dropped,
		// and no result is sent for it.
		if (!TextUtils.isEmpty(action)) {
			ResultReceiver rr = intent
					.getParcelableExtra("status_receiver");

			if (action.equals(ACTION_FOOD_JOURNAL_SYNC)) {
				new FoodJournalSyncHandler().execute(intent,
						getApplicationContext(), rr);

			} else if (action.equals(ACTION_FOOD_JOURNAL_ADD)) {
				new FoodJournalAddHandler().execute(intent,
						getApplicationContext(), rr);
			} else if (action.equals(ACTION_USERSTAT_SYNC)) {
				new UserStatSyncHandler().execute(intent,
						getApplicationContext(), rr);
			}
		}

	}

	@Override
	public void onDestroy() {
		Logger.d(TAG, "-- " + TAG + " stoped");
		super.onDestroy();
	}

}
