/*
 * Static helpers shared by activities. They start the main, terms and registration screens and
 * fill TextViews and ImageViews found by id, logging rather than failing when an id is missing.
 * They also read and format strings through StringResource, broadcast a widget refresh, handle
 * initialization errors and apply the saved theme. The main screen class depends on the device:
 * MultiPaneActivityHoneycomb when UIUtils reports a large Honeycomb-class screen,
 * SinglePaneActivity otherwise. It receives the fragment to show and the flags to use as extras.
 */
package com.selrobex.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selrobex.android.core.ui.IBaseActivity;
import com.selrobex.android.data.Theme;
import com.selrobex.android.data.WidgetData;
import com.selrobex.android.resource.StringResource;
import com.selrobex.android.ui.MultiPaneActivityHoneycomb;
import com.selrobex.android.ui.RegistrationActivity;
import com.selrobex.android.ui.SinglePaneActivity;
import com.selrobex.android.ui.TermsActivity;
import com.selrobex.android.util.Logger;
import com.selrobex.android.util.UIUtils;

public class CounterActivitySupport {
	
	private static final String LOG_TAG = "CounterActivitySupport";
	
	public static void startHome(Context ctx) {
		// Opens the main activity on the fragment id that CounterApplication picks as the home
		// screen.
		startMainActivity(ctx, CounterApplication.getHomeScreenFragmentId(ctx));
	}
	
	public static void startMainActivity(Context ctx, int fragmengId) {
        Bundle extras = new Bundle();
        // The clear-top flag travels only as the intent_flags extra; the Intent started below
        // carries no flags itself.
        extras.putInt("fragment_id", fragmengId);
        extras.putInt("intent_flags", Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		Intent i = new Intent(ctx, getMainActivityClass(ctx)).putExtras(extras);
		// If ctx is not an Activity, starting an activity from it needs FLAG_ACTIVITY_NEW_TASK,
		// which is not added here.
		ctx.startActivity(i);
	}	
	
	public static Class getMainActivityClass(Context ctx) {
		return UIUtils.isHoneycombLarge(ctx) ? MultiPaneActivityHoneycomb.class : SinglePaneActivity.class;		
	}	
	
	public static void startTerms(Context ctx) {
		// Clear-top reuses an existing TermsActivity in the task and drops the activities above it
		// instead of stacking a second copy.
		Intent i = new Intent(ctx, TermsActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		ctx.startActivity(i);
	}
	
	@Deprecated 
	public static void goFoodJournal(Context ctx) {
		
	}
	
	@Deprecated 
	public static void goActivityJournal(Context ctx) {
	
	}
	
	public static void startRegistration(Context ctx) {
		Intent i = new Intent(ctx, RegistrationActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		ctx.startActivity(i);
	}
	
	public static void setTextView(Activity ctx, int viewID, int txtID) {
		CharSequence val = getStringResource(ctx, txtID);
		setTextView(ctx, viewID, val);
	}
	
	public static void setTextView(Activity ctx, int viewID, CharSequence txt) {
		// A null Activity throws IllegalArgumentException only when debug is on; otherwise the
		// lookup below fails with a NullPointerException.
		if (ctx == null && CounterApplication.isDebugOn()) {
			throw new IllegalArgumentException("Activity parameter can't be null");
		}

		TextView v = (TextView)ctx.findViewById(viewID);
		// The cast throws if the id names a non-TextView. A missing id is logged in hex, e.g.
		// 0x7f0a0012 appears as 7f0a0012, and nothing else happens.
		if (v != null) v.setText(txt);
		else Logger.d(LOG_TAG, "Can't find view by id = " + Integer.toHexString(viewID));
	}
	
	public static void setTextView(View parentView, int viewID, int txtID) {
		// The string is resolved through StringResource using the parent view's context.
		CharSequence val = getStringResource(parentView.getContext(), txtID);
		setTextView(parentView, viewID, val);
	}
	
	public static void setTextView(View ctx, int viewID, CharSequence txt) {
		if (ctx == null && CounterApplication.isDebugOn()) {
			throw new IllegalArgumentException("View parameter can't be null");
		}
		TextView v = (TextView)ctx.findViewById(viewID);
		if (v != null) v.setText(txt);
		else Logger.d(LOG_TAG, "Can't find view by id = " + Integer.toHexString(viewID));
	}

	public static void setImageView(Activity ctx, int viewID, int imgResID) {
		if (ctx == null && CounterApplication.isDebugOn()) {
			throw new IllegalArgumentException("View parameter can't be null");
		}
		
		ImageView v = (ImageView)ctx.findViewById(viewID);
		if (v != null) v.setImageResource(imgResID);
		else Logger.d(LOG_TAG, "Can't find view by id = " + Integer.toHexString(viewID));
	}
	
	public static void setImageView(View ctx, int viewID, int imgResID) {
		if (ctx == null && CounterApplication.isDebugOn()) {
			throw new IllegalArgumentException("View parameter can't be null");
		}
		ImageView v = (ImageView)ctx.findViewById(viewID);
		if (v != null) v.setImageResource(imgResID);
		else Logger.d(LOG_TAG, "Can't find view by id = " + Integer.toHexString(viewID));
	}	
	
	public static void setFormatedTextView(View parentView, int viewID, CharSequence txt, Object... formatArgs) {
		// txt is used as a format pattern, so a literal percent sign must be written %%; e.g. "%d
		// kcal" with 250 gives "250 kcal".
		setTextView(parentView, viewID, String.format(txt.toString(), formatArgs));
	}
	
	public static void setFormatedTextView(View parentView, int viewID, int txtID, Object... formatArgs) {
		CharSequence val = getStringResource(parentView.getContext(), txtID);
		setTextView(parentView, viewID, String.format(val.toString(), formatArgs));
	}	
	
	public static String getStringResource(Context ctx, int id) {
		return StringResource.getValue(ctx, id);
	}
	
	public static String getFormatedStringResource(Context ctx, int id, Object... formatArgs) {
		String s = StringResource.getValue(ctx, id);
		// Formats with the default locale, e.g. "%.1f" with 2.5 can give "2,5" where a comma is
		// the decimal mark.
		return String.format(s, formatArgs);
	}
	
	public static void forceWidgetUpdate(Context ctx, WidgetData data) {
		// Without data the broadcast always goes out. With data it goes out only when the data's
		// date equals the widget date stored in settings, so data for any other date sends
		// nothing.
		if (data == null || data.getDateInt() == SettingsManager.getWidgetDate(ctx)) {
			Intent intent = new Intent("com.selrobex.android.WIDGET_FORCE_UPDATE");
			if (data != null) {
				// The WidgetData travels inside the broadcast under WIDGET_DATA only when
				// supplied.
				intent.putExtra("WIDGET_DATA", data);
			}
			ctx.sendBroadcast(intent);
		}
	}
	
	public static void forceWidgetUpdate(Context ctx) {
		forceWidgetUpdate(ctx, null);
	}

	public static boolean isStartFromWidget(Activity a) {
		// Both a missing intent and a missing fromwidget extra count as not started from a widget.
		boolean isStartFromWidget = a.getIntent() == null ? false : a.getIntent().getBooleanExtra("fromwidget", false);
		return isStartFromWidget;
	}
	
	public static void handleInitializeError(final Activity activity) {
		handleInitializeError(activity, null);
	}
	
	public static void handleInitializeError(final Activity activity, String customMessage) {
		handleInitializeError(activity, customMessage, true);
	}
	
	/**
	 * Shows customMessage, or the generic error when it is null, then sends IBaseActivity screens
	 * home and finishes other activities when callFinish is true. Any exception is swallowed.
	 */
	public static void handleInitializeError(final Activity activity, String customMessage, boolean callFinish) {
		try {			
			Toast.makeText(activity, customMessage == null ? getStringResource(activity, R.string.unexpected_error_msg) : customMessage, Toast.LENGTH_LONG).show();
			if (activity instanceof IBaseActivity) {
				((IBaseActivity)activity).getHelper().goHome();
			}
			else if (callFinish) {
				activity.finish();
			}
		}
		catch (Exception ex) {}
	}
	
	public static void setupTheme(Context ctx) {
		Theme theme = SettingsManager.getTheme(ctx);

		// Must run before the activity's views are created, as CounterActivity.onCreate does, for
		// the theme to apply to them.
		ctx.setTheme(theme.getResourceId());
	}
}
