/*
 * Builds and refreshes a home-screen calorie widget. onHandleWork fills a RemoteViews with click
 * PendingIntents for the home, food, exercise, refresh and date buttons, then shows a loading
 * state. It then fills in energy figures from WidgetData, taken from the intent or fetched for the
 * requested date, and pushes the result through AppWidgetManager. updateWidget caches today's data
 * and broadcasts a force-update intent to the widget receiver, while updateFromBundle enqueues
 * work for this service. The two paths share WidgetDataRepository and the stored widget date,
 * which onHandleWork writes and updateWidget compares against.
 */
package com.selrobex.android.cores.core_services_impl

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.RemoteViews

import androidx.core.app.JobIntentService
import androidx.core.text.HtmlCompat

import app.factories.WidgetComponentProvider
import router.WidgetRouter
import app.recipe.widget.WidgetUpdater2

import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder
import com.selrobex.android.cores.core_common_utils.utils.BitmapHolder
import com.selrobex.android.cores.core_entity.domain.BottomNavTab
import com.selrobex.android.cores.core_entity.domain.Credentials
import com.selrobex.android.cores.core_entity.domain.WidgetData
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.navigators.navigator_impl.NavigatorRegistry

import kotlinx.coroutines.runBlocking
import com.selrobex.android.R.id as ServicesResourceIdsD
import com.selrobex.android.R.layout as ServicesResourceIdsE
import com.selrobex.android.R.string as ServicesResourceIdsF

/**
 * Runs as a JobIntentService, so onHandleWork executes off the main thread for each enqueued
 * intent; updateFromBundle enqueues with job id 2.
 */
class CalorieWidgetService : JobIntentService(), WidgetUpdater2 {

	/**
	 * Each constant maps to the string placed under the "widget_action_button_clicked" extra of
	 * widget click intents; NONE maps to an empty string.
	 */
	enum class WidgetButton {
		HOME {
			override fun toAnalyticsString(): String = HOME_ANALYTIC_STRING
		},
		REFRESH {
			override fun toAnalyticsString(): String = REFRESH_ANALYTIC_STRING
		},
		DATE {
			override fun toAnalyticsString(): String = DATE_ANALYTIC_STRING
		},
		FOOD {
			override fun toAnalyticsString(): String = FOOD_ANALYTIC_STRING
		},
		EXERCISE {
			override fun toAnalyticsString(): String = EXERCISE_ANALYTIC_STRING
		},
		NONE {
			override fun toAnalyticsString(): String = ""
		};

		abstract fun toAnalyticsString(): String

		companion object {
			private const val HOME_ANALYTIC_STRING = "home"
			private const val REFRESH_ANALYTIC_STRING = "refresh"
			private const val DATE_ANALYTIC_STRING = "date"
			private const val FOOD_ANALYTIC_STRING = "food"
			private const val EXERCISE_ANALYTIC_STRING = "exercise"

			/**
			 * Matching is exact and case-sensitive: "food" gives FOOD, while "Food" or "" gives
			 * NONE.
			 */
			fun fromAnalyticsString(name: String): WidgetButton = when (name) {
				EXERCISE_ANALYTIC_STRING -> EXERCISE
				FOOD_ANALYTIC_STRING -> FOOD
				DATE_ANALYTIC_STRING -> DATE
				REFRESH_ANALYTIC_STRING -> REFRESH
				HOME_ANALYTIC_STRING -> HOME
				else -> NONE
			}
		}
	}

	/**
	 * With null newWidgetData, caching and the date check are skipped and a bare force-update
	 * broadcast with no extras is sent.
	 */
	override fun updateWidget(ctx: Context, newWidgetData: WidgetData?) {
		newWidgetData?.let {
			val updatedTs = it.getDateInt()
			val todayTs = GeneralUtilsHolder.generalUtils.getTodayDateInt()

			// Cache the new data only when it is for today
			if (todayTs == updatedTs) {
				WidgetDataRepository.setData(it)
			}
			// The loading flag is cleared for any non-null data, even when it is not for today and
			// was not cached.
			WidgetComponentProvider().getWidgetUpdater(ctx).onLoadingChanged(false)
		}
		val logger = LoggerHolder.logger
		val isLoggingEnabled = logger.isEnabled()
		// runBlocking holds the calling thread until the stored widget date is read.
		val widgetDate = runBlocking { WidgetComponentProvider().getUtilityHelper(ctx).getWidgetDate(ctx) }

		newWidgetData?.let {
			// If the data's dateInt differs from the date the widget currently shows, the method
			// returns before broadcasting, so data for another day never replaces what is on
			// screen.
			if (it.getDateInt() != widgetDate) {
				if (isLoggingEnabled) logger.debug("CalorieWidgetService", "DA inside forceWidgetUpdate with newWidgetData")
				return
			}
		}

		// The intent is explicit (see createWidgetIntent), so only the widget receiver class gets
		// this broadcast.
		val intent = createWidgetIntent(ctx, "com.selrobex.android.WIDGET_FORCE_UPDATE")
		newWidgetData?.let {
			if (isLoggingEnabled) logger.debug("CalorieWidgetService", "DA inside forceWidgetUpdate with newWidgetData")
			val intentWidgetKey = "widget_key"
			// Attached under "widget_key", the same key onHandleWork reads, so the receiver can
			// hand the data on without a fetch.
			intent.putExtra(intentWidgetKey, it)
		}
		ctx.sendBroadcast(intent)
	}

    /**
     * Null arguments are treated as an empty Bundle.
     */
    override fun updateFromBundle(ctx: Context, arguments: Bundle?, dateInt: Int) {
        val bundle = arguments ?: Bundle()

        val intent = Intent(ctx, CalorieWidgetService::class.java)
        val intentDateKey = "others_date_int"
        intent.putExtra(intentDateKey, dateInt)
        // putExtras runs after the date is set, so a bundle that carries its own "others_date_int"
        // overrides the dateInt argument.
        intent.putExtras(bundle)
        // JobIntentService expects the same job id for every enqueue of a given service class.
        JobIntentService.enqueueWork(ctx, CalorieWidgetService::class.java, 2, intent)
        // Any WidgetData in the bundle is cached whatever its date, unlike updateWidget, which
        // caches only today's data.
        intent.getParcelableExtra<WidgetData>("widget_key")?.let {
            WidgetDataRepository.setData(it)
            val widgetUpdater = WidgetComponentProvider().getWidgetUpdater(ctx)
            widgetUpdater.onLoadingChanged(false)
        }
    }

	/**
	 * Sets the component explicitly to the class WidgetRouter supplies, so the action string alone
	 * does not pick the receiver.
	 */
	fun createWidgetIntent(context: Context, action: String): Intent = Intent(action).apply {
		setClass(context, WidgetRouter.getWidgetReceiverClass())
	}

	override fun onHandleWork(intent: Intent) {
		val logger = LoggerHolder.logger
		val isLoggingEnabled = logger.isEnabled()
		val remoteView = RemoteViews(packageName, ServicesResourceIdsE.widget_calorie_resourceId)
		// Credentials are loaded synchronously. The result decides which activities the buttons
		// open and whether a server fetch is allowed.
		var hasCredentials = false
		runBlocking {
			hasCredentials = Credentials.load(this@CalorieWidgetService) != null
		}
		val activityClass = NavigatorRegistry.getInstance()
			.getScreenInfo(GlobalNavigatorKey.Startup)
			.activityClass
		// FLAG_UPDATE_CURRENT replaces extras on a matching existing PendingIntent. Every call
		// uses request code 0, so the PendingIntents are kept apart only by their Intent's action,
		// data URI and component, never by extras.
		val rtlFlags = if (GeneralUtilsHolder.generalUtils.isAtLeastMarshmallow()) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
			else PendingIntent.FLAG_UPDATE_CURRENT
		// Default targets open the startup activity with onboarding URIs. These apply when no
		// credentials were loaded.
		var pendingIntent = PendingIntent.getActivity(
			this,
			0,
			Intent(this, activityClass)
				.putExtra("widget_action_button_clicked", WidgetButton.HOME.toAnalyticsString())
				.setData(Uri.parse("loc://onboardinghome")),
			rtlFlags
		)

		remoteView.setOnClickPendingIntent(ServicesResourceIdsD.widget_calorie_home_buttonId, pendingIntent)

		pendingIntent = PendingIntent.getActivity(
			this,
			0,
			Intent(this, activityClass)
				.putExtra("widget_action_button_clicked", WidgetButton.FOOD.toAnalyticsString())
				.setData(Uri.parse("loc://onboardingfooddiary")),
			rtlFlags
		)
		remoteView.setOnClickPendingIntent(ServicesResourceIdsD.widget_calorie_food_iconId, pendingIntent)
		remoteView.setOnClickPendingIntent(ServicesResourceIdsD.widget_calorie_food_textId, pendingIntent)

		pendingIntent = PendingIntent.getActivity(
			this,
			0,
			Intent(this, activityClass)
				.putExtra("widget_action_button_clicked", WidgetButton.EXERCISE.toAnalyticsString())
				.setData(Uri.parse("loc://onboardingexercisediary")),
			rtlFlags
		)
		remoteView.setOnClickPendingIntent(ServicesResourceIdsD.widget_calorie_exercise_iconId, pendingIntent)
		remoteView.setOnClickPendingIntent(ServicesResourceIdsD.widget_calorie_exercise_textId, pendingIntent)

		// With credentials, the same view ids get new PendingIntents, and each later
		// setOnClickPendingIntent replaces the earlier one for that view.
		if (hasCredentials) {
			// NEW_TASK with CLEAR_TASK discards the existing task so the main activity starts
			// fresh.
			pendingIntent = PendingIntent.getActivity(
				this,
				0,
				Intent(this, WidgetRouter.getMainActivityClass())
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
					.putExtra("widget_action_button_clicked", WidgetButton.HOME.toAnalyticsString())
					.putExtra("bottom_navigation_start_page", BottomNavTab.Food.fetchTabId())
					.putExtra("others_is_from_widget", true)
					.setData(Uri.parse("loc://modernhome")),
				rtlFlags
			)
			remoteView.setOnClickPendingIntent(ServicesResourceIdsD.widget_calorie_home_buttonId, pendingIntent)

			pendingIntent = PendingIntent.getActivity(
				this,
				0,
				Intent(this, WidgetRouter.getMainActivityClass())
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
					.putExtra("widget_action_button_clicked", WidgetButton.FOOD.toAnalyticsString())
					.putExtra("bottom_navigation_start_page", BottomNavTab.Food.fetchTabId())
					.putExtra("others_is_from_widget", true)
					.setData(Uri.parse("loc://modernfooddiary")),
				rtlFlags
			)
			remoteView.setOnClickPendingIntent(ServicesResourceIdsD.widget_calorie_food_iconId, pendingIntent)
			remoteView.setOnClickPendingIntent(ServicesResourceIdsD.widget_calorie_food_textId, pendingIntent)
			// All three logged-in targets open the Food tab. The exercise one also asks for a
			// scroll to exercises.
			pendingIntent = PendingIntent.getActivity(
				this,
				0,
				Intent(this, WidgetRouter.getMainActivityClass())
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
					.putExtra("widget_action_button_clicked", WidgetButton.EXERCISE.toAnalyticsString())
					.putExtra("bottom_navigation_start_page", BottomNavTab.Food.fetchTabId())
					.putExtra("should_scroll_to_excercises", true)
					.putExtra("others_is_from_widget", true)
					.setData(Uri.parse("loc://modernexercisediary")),
				rtlFlags
			)
			remoteView.setOnClickPendingIntent(ServicesResourceIdsD.widget_calorie_exercise_iconId, pendingIntent)
			remoteView.setOnClickPendingIntent(ServicesResourceIdsD.widget_calorie_exercise_textId, pendingIntent)

		}

		// Refresh goes through the receiver as a broadcast rather than straight to this service,
		// tagged with the REFRESH string.
		pendingIntent = PendingIntent.getBroadcast(
			this,
			0,
			createWidgetIntent(applicationContext, "com.selrobex.android.WIDGET_FORCE_UPDATE")
				.putExtra("widget_action_button_clicked", WidgetButton.REFRESH.toAnalyticsString()),
			rtlFlags
		)
		remoteView.setOnClickPendingIntent(ServicesResourceIdsD.widget_calorie_refresh_iconId, pendingIntent)

		// Date navigation is only wired here. The receiver handling these actions decides the new
		// date.
		pendingIntent =
			PendingIntent.getBroadcast(this, 0, createWidgetIntent(applicationContext, "com.selrobex.android.WIDGET_NEXT_DATE"), rtlFlags)
		remoteView.setOnClickPendingIntent(ServicesResourceIdsD.widget_calorie_next_date_iconId, pendingIntent)

		pendingIntent =
			PendingIntent.getBroadcast(this, 0, createWidgetIntent(applicationContext, "com.selrobex.android.WIDGET_PREV_DATE"), rtlFlags)
		remoteView.setOnClickPendingIntent(ServicesResourceIdsD.widget_calorie_prev_date_iconId, pendingIntent)

		// Pushes the loading state at once, so the widget shows progress while data is read or
		// fetched.
		updateWidgetVisibility(remoteView, true, false)

		try {
			// Without a date extra, today's date is used.
			val dateInt = intent.getIntExtra("others_date_int", GeneralUtilsHolder.generalUtils.getTodayDateInt())
			var widgetData: WidgetData? = intent.getParcelableExtra("widget_key")
			// Data missing or with dateInt 0 triggers a fetch. Without credentials, the throw
			// lands in the catch and shows the not-available state.
			if (widgetData == null || widgetData.getDateInt() == 0) {
				if (isLoggingEnabled) logger.debug("CalorieWidgetService", "DA inside onHandleIntent, get widgetData from server")
				if (!hasCredentials) throw Exception()
				widgetData = runBlocking { WidgetData.get(this@CalorieWidgetService, dateInt) }
				if (widgetData == null) throw Exception()
			}
			widgetData?.let {
				val rdi = runBlocking { it.getRdiWithConversion(this@CalorieWidgetService) }
				// Double.MIN_VALUE serves as a "no value" marker and becomes Int.MIN_VALUE. It is
				// compared by exact equality.
				val rdiInt = if (rdi == Double.MIN_VALUE) Int.MIN_VALUE else rdi.toInt()
				val rdiPercent = runBlocking { it.getRdiPercent(this@CalorieWidgetService) }
				val foodEnergy = runBlocking { it.getFoodEnergy(this@CalorieWidgetService) }
				val activityEnergy = runBlocking { it.getActivityEnergy(this@CalorieWidgetService) }
				val energyMeasure = runBlocking { it.getEnergyMeasureStr(this@CalorieWidgetService) }
				val foodEnergyInt = if (foodEnergy == Double.MIN_VALUE) Int.MIN_VALUE else foodEnergy.toInt()
				remoteView.setTextViewText(
					ServicesResourceIdsD.widget_calorie_remaining_textId,
					GeneralUtilsHolder.generalUtils.formatDateInt(dateInt, getString(ServicesResourceIdsF.widget_calorie_remaining_text_resourceId)),
				)

				// The ring image and remainder line are set only when an RDI exists and food
				// energy is known; otherwise those views keep whatever the layout holds.
				if (it.hasRdi()) {
					if (foodEnergyInt != Int.MIN_VALUE) {
						remoteView.setTextViewText(ServicesResourceIdsD.widget_calorie_rdi_percent_textId, "$rdiPercent%")
						remoteView.setImageViewBitmap(
							ServicesResourceIdsD.widget_calorie_rdi_imageId,
							BitmapHolder.bitmapCreator.createRdiBitmap(applicationContext, 78, rdiPercent, true),
						)

						// For example, rdiPercent 40 gives 60, and rdiPercent 130 gives 0, so the
						// shown remainder never goes negative.
						val rdiRemainingPercent = if (rdiPercent >= 100) 0 else 100 - rdiPercent
						val remainderWord = getString(ServicesResourceIdsF.widget_calorie_remaining_percent_between_remaining_resourceId)
						// With rdiInt 2000 and food 1500 the result is 500, and with food 2100 it
						// is 0. If rdiInt is Int.MIN_VALUE, any food value passes the check and
						// gives 0.
						val foodEnergyRemaining = if (foodEnergyInt >= rdiInt) 0 else rdiInt - foodEnergyInt
						val value = runBlocking { GeneralUtilsHolder.generalUtils.printRoundedAmount(applicationContext, foodEnergyRemaining.toDouble(), 0) }
						val remainingRdiStr = "$value$energyMeasure"
						// The bold tags are turned into styled text by HtmlCompat in legacy mode
						// before being set on the view.
						val value1 = "<b>${rdiRemainingPercent}%</b> $remainderWord: <b>$remainingRdiStr</b>"
						remoteView.setTextViewText(
							ServicesResourceIdsD.widget_calorie_remainder_htmlId,
							HtmlCompat.fromHtml(value1, HtmlCompat.FROM_HTML_MODE_LEGACY),
						)
					}
				}

				// When the value is the marker, the text view is left as the layout defines it.
				if (foodEnergy != Double.MIN_VALUE) {
					val formatted = runBlocking { GeneralUtilsHolder.generalUtils.printRoundedAmount(applicationContext, foodEnergy, 0) }
					remoteView.setTextViewText(
						ServicesResourceIdsD.widget_calorie_food_energy_textId,
						"$formatted$energyMeasure",
					)
				}

				if (activityEnergy != Double.MIN_VALUE) {
					val formatted = runBlocking { GeneralUtilsHolder.generalUtils.printRoundedAmount(applicationContext, activityEnergy, 0) }
					remoteView.setTextViewText(
						ServicesResourceIdsD.widget_calorie_activity_energy_textId,
						"$formatted$energyMeasure",
					)
				}
				// Records the shown date, which updateWidget later compares incoming data against.
				runBlocking { WidgetComponentProvider().getUtilityHelper(applicationContext).setWidgetDate(this@CalorieWidgetService, dateInt) }
				// If WidgetData.get returned null, the throw above shows "not available" instead.
				updateWidgetVisibility(remoteView, false, false)
			}
		} catch (e: Exception) {
			// Any exception, including the deliberate throws above, ends in the not-available
			// state with loading hidden.
			updateWidgetVisibility(remoteView, false, true)
		}
	}

	/**
	 * The content view is visible only when both flags are false. For example, (true, false) shows
	 * just the loading view. The whole RemoteViews is then applied to every widget instance of the
	 * receiver component.
	 */
	private fun updateWidgetVisibility(remoteView: RemoteViews, showLoadingProgress: Boolean, showNotAvailable: Boolean) {
		val appWidgetManager = AppWidgetManager.getInstance(this@CalorieWidgetService)
		remoteView.setViewVisibility(
			ServicesResourceIdsD.widget_calorie_contentId,
			if (showLoadingProgress || showNotAvailable) View.GONE else View.VISIBLE,
		)
		remoteView.setViewVisibility(
			ServicesResourceIdsD.widget_calorie_loadingId,
			if (showLoadingProgress) View.VISIBLE else View.GONE,
		)
		remoteView.setViewVisibility(
			ServicesResourceIdsD.widget_calorie_not_availableId,
			if (showNotAvailable) View.VISIBLE else View.GONE,
		)
		val componentName = ComponentName(this@CalorieWidgetService, WidgetRouter.getWidgetReceiverClass())
		appWidgetManager.updateAppWidget(componentName, remoteView)
	}

	companion object {}
}
