/*
 * Rebuilds the home-screen calorie widget each time an intent reaches the service. onHandleIntent
 * first pushes a loading state. It then wires click targets through initAppWidget and fills in the
 * date, RDI badge, food and exercise values from a WidgetData. A last updateViews call reveals
 * either the bottom panel or, on any exception, a not-available panel. Each push goes through
 * AppWidgetManager to every instance of CalorieWidgetProvider.
 */
package com.selrobex.android.widget;

import android.app.IntentService;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.selrobex.android.R;
import com.selrobex.android.SettingsManager;
import com.selrobex.android.data.WidgetData;
import com.selrobex.android.rdi.RDIBadge;
import com.selrobex.android.resource.StringResource;
import com.selrobex.android.ui.MultiPaneActivityHoneycomb;
import com.selrobex.android.ui.SinglePaneActivity;
import com.selrobex.android.util.UIUtils;
import com.selrobex.android.util.Utils;

/**
 * As an IntentService, onHandleIntent runs on a worker thread and handles queued intents one at a
 * time.
 */
public class CalorieWidgetService extends IntentService {
	private static final String LOG_TAG = "CalorieWidgetService";

	public CalorieWidgetService() {
		super("CalorieWidgetService");
	}

	/**
	 * Only sets click handlers and fixed label texts on the given RemoteViews; nothing reaches the
	 * screen until updateViews pushes it. Large Honeycomb screens open the multi-pane activity,
	 * all others the single-pane one.
	 */
	private void initAppWidget(RemoteViews wdgView) {

		Class activityClass = null;

		if (UIUtils.isHoneycombLarge(this))
			activityClass = MultiPaneActivityHoneycomb.class;
		else
			activityClass = SinglePaneActivity.class;

		Intent intent = new Intent(this, activityClass)
				.setData(Uri.parse("loc://home"));
		PendingIntent appPI = PendingIntent
				.getActivity(this, 0, intent, 134217728);
		wdgView.setOnClickPendingIntent(R.id.widget_app_btn, appPI);

		// Refresh, next-date and previous-date buttons send broadcasts by action string, so
		// whatever receives those actions decides how the widget changes.
		Intent refreshIntent = new Intent("com.selrobex.android.WIDGET_FORCE_UPDATE");
		PendingIntent refreshPI = PendingIntent.getBroadcast(this, 0,
				refreshIntent, 0);
		wdgView.setOnClickPendingIntent(R.id.widget_refresh_btn, refreshPI);

		// The three activity PendingIntents share request code 0 and target class, so their
		// distinct data URIs are what keep them apart; extras alone would not. Button and
		// surrounding panel open the same screen.
		intent = new Intent(this, activityClass)
				.putExtra("fromwidget", true)
				.putExtra("sub", "F")
				.putExtra("fragment_id",
						R.id.fragment_food_journal)
				.setData(Uri.parse("loc://fooddiary"));
		PendingIntent addFoodPI = PendingIntent
				.getActivity(this, 0, intent, 134217728);
		wdgView.setOnClickPendingIntent(R.id.widget_add_food_btn, addFoodPI);
		wdgView.setOnClickPendingIntent(R.id.widget_add_food_panel, addFoodPI);

		intent = new Intent(this, activityClass)
				.putExtra("fromwidget", true)
				.putExtra("sub", "A")
				.putExtra("fragment_id",
						R.id.fragment_activity_journal)
				.setData(Uri.parse("loc://activitydiary"));
		PendingIntent addExercPI = PendingIntent
				.getActivity(this, 0, intent, 134217728);
		wdgView.setOnClickPendingIntent(R.id.widget_add_exerc_btn, addExercPI);
		wdgView.setOnClickPendingIntent(R.id.widget_add_exerc_panel,
				addExercPI);

		Intent nextDateIntent = new Intent("com.selrobex.android.WIDGET_NEXT_DATE");
		PendingIntent nextDatePI = PendingIntent.getBroadcast(this, 0,
				nextDateIntent, 0);
		wdgView.setOnClickPendingIntent(R.id.widget_next_date_btn, nextDatePI);

		Intent prevDateIntent = new Intent("com.selrobex.android.WIDGET_PREV_DATE");
		PendingIntent prevDatePI = PendingIntent.getBroadcast(this, 0,
				prevDateIntent, 0);
		wdgView.setOnClickPendingIntent(R.id.widget_prev_date_btn, prevDatePI);		

		wdgView.setTextViewText(R.id.widget_loading_txt,
				getString(R.string.shared_loading));
		wdgView.setTextViewText(R.id.widget_not_available_txt,
				getString(R.string.weigh_in_failed_to_update));
		wdgView.setTextViewText(R.id.widget_rdi_txt,
				getString(R.string.RDILong));
		wdgView.setTextViewText(R.id.widget_food_txt,
				getString(R.string.rdi_food));
		wdgView.setTextViewText(R.id.widget_exerc_txt,
				getString(R.string.activity_journal_exercise));
	}

	/**
	 * Loading panel shows only when showLoading is set, and the warning panel only when
	 * showWarning is set. The bottom panel shows only when both are false.
	 */
	private void updateViews(RemoteViews wdgView, boolean showLoading,
			boolean showWarning) {
		AppWidgetManager appWidgetManager = AppWidgetManager
				.getInstance(this);

		wdgView.setViewVisibility(R.id.widget_loading, showLoading ? View.VISIBLE
				: View.GONE);
		wdgView.setViewVisibility(R.id.widget_bottom,
				showLoading || showWarning ? View.GONE : View.VISIBLE);
		wdgView.setViewVisibility(R.id.widget_not_available,
				showWarning ? View.VISIBLE : View.GONE);
		appWidgetManager.updateAppWidget(new ComponentName(this,
				CalorieWidgetProvider.class), wdgView);
	}

	@Override
	public void onHandleIntent(Intent intent) {
		Log.d(LOG_TAG, "--- UPDATE");

		RemoteViews wdgView = new RemoteViews(getPackageName(),
				R.layout.widget_layout);
		// Pushed before the data load so the widget shows progress while it runs.
		updateViews(wdgView, true, false);
		initAppWidget(wdgView);

		try {
			// Falls back to today when the intent carries no "date" extra.
			int date = intent.getIntExtra("date", Utils.getTodayDateInt());

			WidgetData widgetData = (WidgetData) intent
					.getParcelableExtra("WIDGET_DATA");
			// Data carried in the intent is reused; it is loaded through WidgetData.get for the
			// chosen date when absent or when its date is 0.
			if (widgetData == null || widgetData.getDateInt() == 0) {
				Log.d(LOG_TAG, "--- GET DATA FROM SERVER");
				widgetData = WidgetData.get(this, date);
			}

			double tmpRDI = widgetData.getRdi(this);
			// Double.MIN_VALUE marks a missing value; mapping it to Integer.MIN_VALUE lets the int
			// check below detect it.
			int rdi = tmpRDI == Double.MIN_VALUE ? Integer.MIN_VALUE
					: (int) tmpRDI;
			int rdiPercent = widgetData.getRdiPercent();
			double tmpFoodEnergy = widgetData.getFoodEnergy(this);
			int foodEnergy = tmpFoodEnergy == Double.MIN_VALUE ? Integer.MIN_VALUE
					: (int) tmpFoodEnergy;
			double activityEnergy = widgetData.getActivityEnergy(this);
			Log.d(LOG_TAG, "RDI% = " + rdiPercent);
			Log.d(LOG_TAG, "Food = " + tmpFoodEnergy);
			Log.d(LOG_TAG, "Activity = " + activityEnergy);

			String measureStr = widgetData.getEnergyMeasureStr(this);

			String dateStr = Utils.parseDate(date,
					StringResource.getValue(this, R.string.EEEEMMMdd));

			wdgView.setTextViewText(R.id.widget_date, dateStr);

			// Needs both an RDI and a food value; otherwise these views keep what the layout
			// defines, since the RemoteViews is new on each intent.
			if (widgetData.hasRdi() && foodEnergy != Integer.MIN_VALUE) {
				wdgView.setTextViewText(R.id.widget_rdi, rdiPercent + "%");

				// Badge is drawn into an off-screen 75dip square bitmap and sent as an image.
				int d = UIUtils.getPixelsForDip(this, 75);
				Bitmap rdiIconBmp = Bitmap.createBitmap(d, d,
						Bitmap.Config.ARGB_8888);
				final Canvas canvas = new Canvas(rdiIconBmp);
				RDIBadge.drawOnCanvas(canvas, d, rdiPercent, 0, 0);
				wdgView.setImageViewBitmap(R.id.widget_rdi_image, rdiIconBmp);

				// Clamped at zero: 65% gives 35% left, 120% gives 0.
				int left = rdiPercent >= 100 ? 0 : 100 - rdiPercent;
				String remaining = StringResource.getValue(this,
						R.string.rdi_remaining);
				// Energy still allowed, also clamped: RDI 2000 with food 1500 gives 500, food 2300
				// gives 0.
				int consumtion = foodEnergy >= rdi ? 0 : rdi - foodEnergy;
				String amountStr = Utils.printAmount(consumtion, 0) + measureStr;

				wdgView.setTextViewText(R.id.widget_rdi_remainder_value, Html
						.fromHtml("<b>" + left + "%" + "</b> " + remaining
								+ ": <b>" + amountStr + "</b>"));
			}

			// Food and exercise values are set independently; a missing one keeps the layout text.
			if (tmpFoodEnergy != Double.MIN_VALUE) {
				wdgView.setTextViewText(
						R.id.widget_food_value,
						Utils.printAmount(tmpFoodEnergy, 0) + measureStr);
			}

			if (activityEnergy != Double.MIN_VALUE) {
				wdgView.setTextViewText(R.id.widget_exerc_value,
						Utils.printAmount(activityEnergy, 0) + measureStr);
			}

			// Stored only after every view is filled, so a failure leaves the saved date
			// unchanged.
			SettingsManager.setWidgetDate(this, date);

			updateViews(wdgView, false, false);
		} catch (Exception ex) {
			ex.printStackTrace();
			updateViews(wdgView, false, true);
		}
	}
}
