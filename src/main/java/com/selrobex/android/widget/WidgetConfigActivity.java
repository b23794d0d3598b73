/*
 * Runs when a widget is placed, shows no screen of its own, and finishes at once with the widget
 * id as its result. Placement is accepted only if the latest terms have been seen; otherwise the
 * startup screen opens with a toast and the result is cancelled.
 */
package com.selrobex.android.widget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.selrobex.android.R;
import com.selrobex.android.SettingsManager;
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey;
import com.selrobex.android.navigators.navigator_impl.NavigatorRegistry;

public class WidgetConfigActivity extends Activity {

	private static final String LOG_TAG = "ConfigActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The id defaults to INVALID_APPWIDGET_ID when the extra is absent.
		int widgetId = getIntent().getExtras().getInt(
				AppWidgetManager.EXTRA_APPWIDGET_ID,
				AppWidgetManager.INVALID_APPWIDGET_ID);

		Intent intent = new Intent();
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);		
				

		if (SettingsManager.hasSeenLatestTerms(this)) {
			setResult(RESULT_OK, intent);
		} else {
			Intent landIntent = new Intent(this, NavigatorRegistry.getInstance()
					.getScreenInfo(GlobalNavigatorKey.Startup).getActivityClass());
			startActivity(landIntent);
			Toast.makeText(
					this,
					getString(R.string.register_form_accept_terms), Toast.LENGTH_LONG).show();
			setResult(RESULT_CANCELED, intent);
		}

		finish();
	}

}
