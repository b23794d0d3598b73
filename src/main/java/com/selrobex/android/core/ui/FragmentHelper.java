/*
 * Fragment-side helper reached through a FragmentProgressCallback. It finds the fragment, its
 * activity and the activity's ActivityHelper, and it drives the first init. It shows or hides the
 * loading view inside the fragment's layout and fills the large-screen header bar. It works
 * through its owner's methods: cancelInitProcess and doSetupViews on the first load, and
 * getFragment for all view access.
 */
package com.selrobex.android.core.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewStub;

import com.selrobex.android.CounterActivitySupport;
import com.selrobex.android.R;
import com.selrobex.android.util.Logger;
import com.selrobex.android.util.UIUtils;

public class FragmentHelper extends ViewHelper {
	private static final String LOG_TAG = "FragmentHelper";
	
	protected FragmentProgressCallback context;
	
	protected FragmentHelper(FragmentProgressCallback fragment) {
		super();
		context = fragment;
	}
	
	public static FragmentHelper createInstance(FragmentProgressCallback fragment) {
		// The Honeycomb subclass is chosen when UIUtils.isHoneycomb() is true, and the plain
		// helper otherwise.
		return UIUtils.isHoneycomb() ? new FragmentHelperHoneycomb(fragment) : new FragmentHelper(fragment);
	}
	
	protected Fragment getFragment() {
		return context.getFragment();
	}
	
	@Override
    protected Activity getActivity() {
    	return context.getFragment().getActivity();
    }
	
	public ActivityHelper getActivityHelper() {
		// The host activity must implement IBaseActivity, or this cast throws.
		return ((IBaseActivity) getActivity()).getHelper();
	}
	
	public void onActivityCreated(Bundle savedInstanceState) {		
		// A fragment that cancels init skips onInit and only sets up its views.
		if(!context.cancelInitProcess())
			onInit(context);
		else
			context.doSetupViews();
	}
	
	public void initFailed() {
		final Activity activity = getActivity();
		if (activity != null && !activity.isFinishing())
			CounterActivitySupport.handleInitializeError(activity, getActivityHelper().getStringResource(R.string.unexpected_error_msg));
	}

	@Override
	public void onShowTaskProgress(String msg) {
		Logger.d(LOG_TAG, "--- onShowTaskProgress");
		
		final Fragment fragment = getFragment();
		if (fragment != null) {
			final View v = fragment.getView();
			if (v != null) {
				final View progressView = v.findViewById(R.id.loading);
				// A null message falls back to the shared loading text. A detached fragment or a
				// missing view means nothing is shown.
				setTextView(progressView, R.id.text, msg == null ? getStringResource(R.string.shared_loading) : msg);
				setVisibility(progressView, true);
			}
		}
	}
	
	@Override
	public void onDismissTaskProgress() {
		Logger.d(LOG_TAG, "--- onDismissTaskProgress");
		
		final Fragment fragment = getFragment();
		if (fragment != null) {
			final View v = fragment.getView();
			if (v != null) {
				final View progressView = v.findViewById(R.id.loading);
				setVisibility(progressView, false);
			}
		}
	}
	
	public boolean hasHeaderBar(Context ctx) {
		return UIUtils.isLargeScreen(ctx);
	}
	
	public void inflateHeaderBar() {
		try {
			final View v = getActivity().findViewById(R.id.header_bar);
			// Only a ViewStub with the header_bar id is inflated. Any exception is logged and not
			// rethrown, so a layout without a header bar does not crash.
			if (v != null && v instanceof ViewStub)
				((ViewStub)v).inflate();
		} catch (Exception x) {
			Logger.e(LOG_TAG, "Error inflating header view", x);
		}
    }

	public void setHeaderBarValues(int imageResId, int titleTopResId, String titleBottom) {
		// Each overload turns its resource ids into strings and ends in the String, String form.
		setHeaderBarValues(imageResId, getStringResource(titleTopResId), titleBottom);
	}
	
	public void setHeaderBarValues(int imageResId, String titleTop, int titleBottomResId) {
		setHeaderBarValues(imageResId, titleTop, getStringResource(titleBottomResId));
	}
	
	public void setHeaderBarValues(int imageResId, int titleTopResId, int titleBottomResId) {
		setHeaderBarValues(imageResId, getStringResource(titleTopResId), getStringResource(titleBottomResId));
	}
	
	public void setHeaderBarValues(int imageResId, String titleTop, String titleBottom) {
		setImageView(R.id.header_bar_image, imageResId);
		setTextValue(R.id.header_bar_text_top, titleTop);
		setTextValue(R.id.header_bar_text_bottom, titleBottom);
	}
}
