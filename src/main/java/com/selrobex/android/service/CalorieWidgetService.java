/*
 * Runs as a background job that redraws the calorie home-screen widget. It wires the click targets
 * and shows the loading state, then takes the day's WidgetData from the intent or loads it, fills
 * in texts and an RDI image, and finally shows either the content or a not-available panel. The
 * static helpers are the entry points: enqueueUpdate queues work for a date, and forceUpdate
 * broadcasts to CalorieWidgetProvider, dropping data whose date differs from the selected one.
 * After a successful redraw the shown date is saved as the selected date in AppSettings. Button
 * clicks are tagged with WidgetButton action strings.
 */
package com.selrobex.android.service;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.JobIntentService;

import com.selrobex.android.AppSettings;
import com.selrobex.android.R;
import com.selrobex.android.domain.SessionStore;
import com.selrobex.android.domain.WidgetData;
import com.selrobex.android.cores.core_entity.domain.BottomNavTab;
import com.selrobex.android.ui.bottom_nav.ui.BottomNavigationActivity;
import com.selrobex.android.ui.activity.StartupActivity;
import com.selrobex.android.ui.fragments.AbstractFragment;
import com.selrobex.android.util.DebugLog;
import com.selrobex.android.util.DateUtils;
import com.selrobex.android.widget.CalorieWidgetProvider;

public class CalorieWidgetService extends JobIntentService {

	/**
	 * Each button maps to the action string put in the "widget_action_button_clicked" extra;
	 * fromAction maps any unknown string to NONE, and switching on a null string throws
	 * NullPointerException.
	 */
	public enum WidgetButton {		
		HOME {
			public String getAction() {
				return "home";
			}
		},
		REFRESH {
			public String getAction() {
				return "refresh";
			}
		},
		DATE {
			public String getAction() {
				return "date";
			}
		},
		FOOD {
			public String getAction() {
				return "food";
			}
		},
		EXERCISE {
			public String getAction() {
				return "exercise";
			}
		},
		NONE {
			public String getAction() {
				return "";
			}
		};
		
		public abstract String getAction();
		
		public static WidgetButton fromAction(String action) {
			switch(action) {
				case "home": return HOME;
				case "refresh": return REFRESH;
				case "date": return DATE;
				case "food": return FOOD;
				case "exercise": return EXERCISE;
				default: return NONE;
			}
		}
	}
	

	/**
	 * Creates an intent according to an action
	 * @param context APP context
	 * @param action String action
	 * @return component intent
	 */
	public static Intent createWidgetIntent(Context context, String action) {
		// The explicit class routes the broadcast to CalorieWidgetProvider, and the action string
		// tells it which request this is.
		Intent intent = new Intent(action);
		intent.setClass(context, CalorieWidgetProvider.class);
		return intent;
	}

	/**
	 * Requests a widget content rebuild without new widget data
	 * @param context APP context
	 */
	public static void forceUpdate(Context context) {
		// The cast selects the WidgetData overload.
		forceUpdate(context, (WidgetData) null);
	}

	/**
	 * Requests a static widget content rebuild (calorie hud and layout)
	 * @param context APP context
	 * @param dateInt Int mark of day (date)
	 */
	public static void enqueueUpdate(Context context,
			Bundle timeBounds, int dateInt) {
		// A null bundle is replaced so putExtras has something to merge. The date is put first, so
		// an "others_date_int" key inside timeBounds would override it.
		if (timeBounds == null)
			timeBounds = new Bundle();
		Intent serviceIntent = new Intent(context, CalorieWidgetService.class);
		serviceIntent.putExtra("others_date_int", dateInt);
		serviceIntent.putExtras(timeBounds);
		// Job id 2 identifies this service's work queue.
		JobIntentService.enqueueWork(context, CalorieWidgetService.class,
				2, serviceIntent);
	}

	/**
	 * Requests a static widget content rebuild (calorie data and layout) immediately.
	 * If provided newWidgetData and date is correct, then newWidgetData will
	 * be published as main source of data. Otherwise widget service will request
	 * data from the server (for actual date) 
	 * @param context APP context
	 * @param newWidgetData nullable data
	 */
	public static void forceUpdate(Context context, WidgetData newWidgetData) {
		boolean showCaptureLogs = DebugLog.isEnabled();
		// Data for any date other than the selected one is dropped, and no broadcast is sent.
		if (newWidgetData != null && newWidgetData.getDateInt() != AppSettings.getSelectedDateInt(context)) {
			if (showCaptureLogs) {
				DebugLog.log("CalorieWidgetService", "DA inside forceWidgetUpdate with newWidgetData");
			}
			return;
		}
		Intent serviceIntent = createWidgetIntent(context, "com.selrobex.android.WIDGET_FORCE_UPDATE");
		if (newWidgetData != null) {
			if (showCaptureLogs) {
				DebugLog.log("CalorieWidgetService", "DA inside forceWidgetUpdate with newWidgetData");
			}
			// The data travels as a Parcelable extra, and onHandleWork reads it back under the
			// same key.
			serviceIntent.putExtra("widget_key", newWidgetData);
		}
		context.sendBroadcast(serviceIntent);
	}

	/**
	 * Sets appropriate visibility of widget instance views
	 * @param views current layout view binder
	 * @param isLoading shows loading spinner
	 * @param isNotAvailable shows disabled state
	 */
	private void setVisibilities(RemoteViews views, boolean isLoading, boolean isNotAvailable) {
		// Applies the views to every instance of CalorieWidgetProvider, not to one widget id, and
		// each call sends the full RemoteViews, including the click intents.
		AppWidgetManager widgetManager = AppWidgetManager.getInstance(this);
		// The bottom content is hidden while loading or unavailable; the loading and not-available
		// panels are toggled independently.
		views.setViewVisibility(R.id.widget_bottom, isLoading || isNotAvailable ? View.GONE : View.VISIBLE);
		views.setViewVisibility(R.id.widget_loading, isLoading ? View.VISIBLE : View.GONE);
		views.setViewVisibility(R.id.widget_not_available, isNotAvailable ? View.VISIBLE : View.GONE);
		ComponentName componentName = new ComponentName(this, CalorieWidgetProvider.class);
		widgetManager.updateAppWidget(componentName, views);
	}

	/**
	 * Builds the widget views and loads the day's calorie data in the background
	 */
	@Override
	protected void onHandleWork(Intent intent) {
		boolean showCaptureLogs = DebugLog.isEnabled();
		RemoteViews views;

		// Init views binder
		views = new RemoteViews(getPackageName(), R.layout.widget_layout);

		// Prepare button listeners
		// - Prepare intents
		int dateInt;
		WidgetData localWidgetData = null;
		// True when a session token or a stored last user exists. It picks the main tabs over the
		// onboarding screens, and when it is false and no data is passed in, loading is skipped.
		boolean isUnkown = SessionStore.getAccessToken(this) != null
				|| AppSettings.getLastUserId(this) != null
		;

		// Every activity PendingIntent uses request code 0, so the distinct data Uris are what
		// keep them apart, since extras do not count when PendingIntents are matched.
		// FLAG_UPDATE_CURRENT replaces the extras of an existing match.
		Intent intentHome = new Intent(this, StartupActivity.class);
		PendingIntent pendingHomeOnboarding = PendingIntent.getActivity(this, 0, intentHome
				.putExtra("widget_action_button_clicked", WidgetButton.HOME.getAction())
				.setData(Uri.parse("loc://onboardinghome")), PendingIntent.FLAG_UPDATE_CURRENT);
		Intent intentFood = new Intent(this, StartupActivity.class);
		PendingIntent pendingFoodOnboarding = PendingIntent.getActivity(this, 0, intentFood
				.putExtra("widget_action_button_clicked", WidgetButton.FOOD.getAction())
				.setData(Uri.parse("loc://onboardingfooddiary")), PendingIntent.FLAG_UPDATE_CURRENT);
		Intent intentExerc = new Intent(this, StartupActivity.class);
		PendingIntent pendingExercOnboarding = PendingIntent.getActivity(this, 0, intentExerc
				.putExtra("widget_action_button_clicked", WidgetButton.EXERCISE.getAction())
				.setData(Uri.parse("loc://onboardingexercisediary")), PendingIntent.FLAG_UPDATE_CURRENT);
		// All three tab intents open the Food tab index; the exercise one adds a scroll flag
		// instead.
		Intent intentHomeTab = new Intent(this, BottomNavigationActivity.class);
		PendingIntent pendingHomeTab = PendingIntent.getActivity(this, 0, intentHomeTab.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
				.putExtra("widget_action_button_clicked", WidgetButton.HOME.getAction())
				.putExtra("bottom_navigation_start_page", BottomNavTab.Food.getIndex())
				.setData(Uri.parse("loc://modernhome")), PendingIntent.FLAG_UPDATE_CURRENT);
		Intent intentFoodTab = new Intent(this, BottomNavigationActivity.class);
		PendingIntent pendingFoodTab = PendingIntent.getActivity(this, 0, intentFoodTab.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
				.putExtra("widget_action_button_clicked", WidgetButton.FOOD.getAction())
				.putExtra("bottom_navigation_start_page", BottomNavTab.Food.getIndex())
				.setData(Uri.parse("loc://modernfooddiary")), PendingIntent.FLAG_UPDATE_CURRENT);
		Intent intentExercTab = new Intent(this, BottomNavigationActivity.class);
		PendingIntent pendingExercTab = PendingIntent.getActivity(this, 0, intentExercTab.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
				.putExtra("widget_action_button_clicked", WidgetButton.EXERCISE.getAction())
				.putExtra("bottom_navigation_start_page", BottomNavTab.Food.getIndex())
				.putExtra("should_scroll_to_excercises", true)
				.setData(Uri.parse("loc://modernexercisediary")), PendingIntent.FLAG_UPDATE_CURRENT);
		Context context = getApplicationContext();
		// Refresh, next and previous share request code 0 but differ by action, so they stay
		// separate broadcasts.
		PendingIntent pendingRefreshIntent = PendingIntent.getBroadcast(this,0, createWidgetIntent(context,
				"com.selrobex.android.WIDGET_FORCE_UPDATE")
				.putExtra("widget_action_button_clicked", WidgetButton.REFRESH.getAction()),0);
		PendingIntent pendingNextDateIntent = PendingIntent.getBroadcast(this, 0, createWidgetIntent(context,
				"com.selrobex.android.WIDGET_NEXT_DATE"),0);
		PendingIntent pendingPreviousDateIntent = PendingIntent.getBroadcast(this, 0, createWidgetIntent(context,
				"com.selrobex.android.WIDGET_PREV_DATE"),0);

		// - Assign listeners to views
		views.setOnClickPendingIntent(R.id.widget_app_btn, isUnkown ? pendingHomeTab : pendingHomeOnboarding);
		views.setOnClickPendingIntent(R.id.widget_add_food_btn, isUnkown ? pendingFoodTab : pendingFoodOnboarding);
		views.setOnClickPendingIntent(R.id.widget_add_food_panel, isUnkown ? pendingFoodTab : pendingFoodOnboarding);
		views.setOnClickPendingIntent(R.id.widget_add_exerc_btn, isUnkown ? pendingExercTab : pendingExercOnboarding);
		views.setOnClickPendingIntent(R.id.widget_add_exerc_panel, isUnkown ? pendingExercTab : pendingExercOnboarding);
		views.setOnClickPendingIntent(R.id.widget_refresh_btn, pendingRefreshIntent);
		views.setOnClickPendingIntent(R.id.widget_next_date_btn, pendingNextDateIntent);
		views.setOnClickPendingIntent(R.id.widget_prev_date_btn, pendingPreviousDateIntent);

		// The loading state is pushed to the widgets before any data work starts.
		setVisibilities(views, true, false);

		try {
			// Falls back to today when no date extra is present.
			dateInt = intent.getIntExtra("others_date_int", DateUtils.currentDateInt());
			localWidgetData = intent.getParcelableExtra("widget_key");
			WidgetData widgetData = localWidgetData;
			
			// A dateInt of 0 counts as no data, so the day is loaded instead.
			if (widgetData == null || widgetData.getDateInt() == 0) {
				if (showCaptureLogs) {
					DebugLog.log("CalorieWidgetService", "DA inside onHandleIntent, get widgetData from server");
				}
				if (!isUnkown) {
					// Without a session this goes straight to the catch block, which shows the
					// not-available panel.
					throw new Exception();
				}
				widgetData = WidgetData.load(this, dateInt);			
			}
			
			double goalCalories = widgetData.getGoalCalories(this);
			// Double.MIN_VALUE marks a missing value
			int gcInt = goalCalories == Double.MIN_VALUE ? Integer.MIN_VALUE : (int) goalCalories;
			int rdiPercent = widgetData.getRdiPercent(this);
			double consumedCalories = widgetData.getFoodCalories(this);
			int ccInt = consumedCalories == Double.MIN_VALUE ? Integer.MIN_VALUE : (int) consumedCalories;
			double burntCalories = widgetData.getActivityCalories(this);
			if (showCaptureLogs) {
				DebugLog.log("CalorieWidgetService", "RDI% = "+rdiPercent);
				DebugLog.log("CalorieWidgetService", "Food = "+consumedCalories);
				DebugLog.log("CalorieWidgetService", "Activity = "+burntCalories);
			}
			String calLabel = widgetData.getUnits(this);

			views.setTextViewText(R.id.widget_date, DateUtils.formatDate(dateInt,
					getString(R.string.EEEEMMMdd)));

			Context applicationContext = getApplicationContext();
			
			// For example, RDI 75%, goal 2000 and consumed 1500 show 25% and a remainder of 500
			// followed by the unit label. RDI 120% or consumption above the goal clamps the value
			// to 0.
			if (widgetData.hasFoodData() && ccInt != Integer.MIN_VALUE) {
				views.setTextViewText(R.id.widget_rdi, String.valueOf(rdiPercent)+"%");
				views.setImageViewBitmap(R.id.widget_rdi_image, AbstractFragment
						.createRdiImage(applicationContext, 78, rdiPercent, true));
				int counterVal = rdiPercent >= 100 ? 0 : 100 - rdiPercent;
				String rdiArrowsLabel = getString(R.string.rdi_remaining);
				int remValPart2Val = ccInt >= gcInt ? 0 : gcInt - ccInt;
				String remValPart2 = DateUtils.formatNumber(applicationContext, remValPart2Val, 0)
						+ calLabel;
				String remVal = "<b>"+String.valueOf(counterVal)+"%</b> " + rdiArrowsLabel
						+": <b>" + remValPart2 + "</b>";
				// Html.fromHtml turns the bold tags into styled text.
				views.setTextViewText(R.id.widget_rdi_remainder_value, Html.fromHtml(remVal));
			}
			// The food and exercise values are drawn independently of the RDI block, and a missing
			// value leaves the layout's existing text.
			if (consumedCalories != Double.MIN_VALUE) {
				views.setTextViewText(R.id.widget_food_value, DateUtils.formatNumber(applicationContext, consumedCalories,
						0) + calLabel);
			}
			if (burntCalories != Double.MIN_VALUE) {
				views.setTextViewText(R.id.widget_exerc_value, DateUtils.formatNumber(applicationContext, burntCalories,
						0)
						+ calLabel);
			}

			// The date is saved only after drawing succeeds, so a failed load keeps the previously
			// selected date.
			AppSettings.setSelectedDateInt(this, dateInt);
			setVisibilities(views, false, false);
		} catch (Exception e) {
			// Any failure, whether no session or a load error, hides the loading panel and shows
			// not-available.
			setVisibilities(views, false, true);
		}
	}

}
