package com.selrobex.android.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.SparseArray;

import com.selrobex.android.data.MealType;
import com.selrobex.android.data.TemplateJournalEntry;
import com.selrobex.android.data.recipe.RecipeJournalEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs tasks in the worker service
 * 
 */
public class ServiceHelper {

	/**
	 * Used both to build every request intent and to start the worker service.
	 */
	private Context appContext;
	// mapping callbacks with client
	private HashMap<Long, List<ServiceCallbackListener>> listenersMap = new HashMap<Long, List<ServiceCallbackListener>>();
	/**
	 * Request ids start at 0 and rise by one per request. They are the keys of pendingActivities.
	 */
	private AtomicInteger idCounter = new AtomicInteger();
	// contains unfinished Intents
	private SparseArray<Intent> pendingActivities = new SparseArray<Intent>();

	public ServiceHelper(Context appContext) {
		super();
		this.appContext = appContext;
	}

	/**
	 * Adds a new listener to be called back by a ResultReceiver. The listeners
	 * are mapped onto the <code>listenerId</code>, i.e. all the listeners
	 * assigned to this ID be called if the onReceiveResult is executed with the
	 * same ID.
	 * 
	 * @param listenerId
	 * @param listener
	 */
	public void addListener(long listenerId, ServiceCallbackListener listener) {
		// Several listeners may share one id, and all of them run for a result carrying that id.
		// The same listener added twice runs twice.
		if (listenersMap.containsKey(listenerId)) {
			List<ServiceCallbackListener> listenersList = listenersMap
					.get(listenerId);
			listenersList.add(listener);
		} else {
			List<ServiceCallbackListener> listenersList = new ArrayList<ServiceCallbackListener>();
			listenersList.add(listener);
			listenersMap.put(listenerId, listenersList);
		}
	}

	/**
	 * Removes all the listeners based on its ID
	 * 
	 * @param listenerId
	 */
	public void removeListener(long listenerId) {
		// Drops every listener under this id. A later result for it still clears its request from
		// the pending set but reaches no one.
		listenersMap.remove(listenerId);
	}

	private Intent createIntent(Context context, String action,
			final long listenerId, final int requestId, boolean uiThreadHandler) {

		Intent intent = new Intent(context, WorkerIntentService.class);
		intent.setAction(action);
		intent.putExtra("listener_id", listenerId);
		// creating the custom ResultReceiver
		intent.putExtra(
				"status_receiver",
				new ResultReceiver(uiThreadHandler ? new Handler() : null) {

					// Runs on the looper of the thread that built the intent when uiThreadHandler
					// was true, otherwise on the sending thread. Only the first result for a
					// request reaches listeners, because the request is removed before they are
					// called.
					@Override
					protected void onReceiveResult(int resultCode,
							Bundle resultData) {

						// Read before removal so listeners still receive the original request
						// intent.
						Intent resultIntent = pendingActivities.get(requestId);
						if (isPending(requestId)) {
							pendingActivities.remove(requestId);

							// The id comes from the result bundle, not from the captured
							// listenerId. A result without it reaches no listener.
							long receivedId = resultData.getLong(
									"listener_id",
									-1);
							if (receivedId != -1) {
								List<ServiceCallbackListener> listenersList = listenersMap
										.get(receivedId);
								if (listenersList != null) {
									for (ServiceCallbackListener listener : listenersList) {
										if (listener != null) {
											listener.onServiceCallback(
													requestId, resultIntent,
													resultCode, resultData);
										}
									}
								}
							}
						}
					}
				});

		return intent;
	}

	/**
	 * Checks if the request with the given <code>requestId</code> is still
	 * pending
	 * 
	 * @param requestId
	 * @return true if the request has not finished yet
	 */
	public boolean isPending(int requestId) {
		return pendingActivities.get(requestId) != null;
	}

	/**
	 * Checks if there is a pending of request with particular
	 * <code>intentAction</code> action
	 * 
	 * @param intentAction
	 * @return true if an intent with same action is being executed now.
	 */
	public boolean isPending(String intentAction) {

		if (intentAction == null) {
			throw new IllegalArgumentException("Wrong parameter");
		}

		// Linear scan over unfinished requests. Every stored intent had its action set in
		// createIntent.
		for (int i = 0; i < pendingActivities.size(); i++) {
			Intent pendingIntent = pendingActivities.valueAt(i);
			if (pendingIntent.getAction().equals(intentAction))
				return true;
		}
		return false;
	}

	private int createId() {
		return idCounter.getAndIncrement();
	}

	private int runRequest(int requestId, Intent intent) {
		// Marked pending before the service starts, so a result cannot arrive for an id that is
		// not yet in the map.
		pendingActivities.append(requestId, intent);
		appContext.startService(intent);
		return requestId;
	}

	/**
	 * 
	 * @param listenerId
	 * @param dateInt
	 * @param guid
	 * @return the request id
	 */
	public int startFoodJournalSync(long listenerId, int dateInt, String guid) {
		int requestId = createId();
		Intent intent = createIntent(appContext,
				WorkerIntentService.ACTION_FOOD_JOURNAL_SYNC, listenerId,
				requestId, false);
		intent.putExtra("date_int", dateInt);
		intent.putExtra("guid", guid);

		return runRequest(requestId, intent);
	}

	public int startFoodJournalAddItem(long listenerId,
			RecipeJournalEntry entry) {
		int requestId = createId();
		Intent intent = createIntent(appContext,
				WorkerIntentService.ACTION_FOOD_JOURNAL_ADD, listenerId,
				requestId, false);
		intent.putExtra("entry", entry);

		return runRequest(requestId, intent);
	}

	public int startUserStatSync(long listenerId, MealType fromMeal,
			TemplateJournalEntry.JournalEntryFindType entryType) {
		int requestId = createId();
		Intent intent = createIntent(appContext,
				WorkerIntentService.ACTION_USERSTAT_SYNC, listenerId,
				requestId, true);
		// Both enums travel as their toString text and are parsed back by UserStatSyncHandler. A
		// null fromMeal or entryType throws here, before anything is queued.
		intent.putExtra("meal", fromMeal.toString());
		intent.putExtra("entry_type",
				entryType.toString());
		intent.putExtra("has_ui_handler", true);

		return runRequest(requestId, intent);
	}
}
