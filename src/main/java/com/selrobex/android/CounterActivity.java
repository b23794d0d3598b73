/*
 * Deprecated base activity that applies the saved theme before creation and sends the search key
 * and search button to the platform search UI after hiding any banner. Its view helpers mostly
 * delegate to CounterActivitySupport and put text into views found by id. onResume re-shows an
 * initialized banner and calls updateResources when CounterApplication reports a pending resource
 * update. The loading overlay is looked up once and cached in viewWaiting, which
 * showWaitingProgress and dismissWaitingProgress share. Most IBaseActivity methods here return
 * fixed values or do nothing, so subclasses can override them.
 */
package com.selrobex.android;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.selrobex.android.ads.BannerView;
import com.selrobex.android.core.ui.ActivityHelper;
import com.selrobex.android.core.ui.IBaseActivity;
import com.selrobex.android.util.Utils;

import junit.framework.Assert;

@Deprecated
public class CounterActivity extends Activity implements IBaseActivity {
	
	private static String TAG_LOG = "CounterActivity";
	
	/**
	 * Created during field initialization, so the helper exists before onCreate runs; getHelper
	 * hands out this same instance.
	 */
	final ActivityHelper activityHelper = ActivityHelper.createInstance(this);
	
	/**
	 * Cached loading view; null until showWaitingProgress first finds R.id.loading.
	 */
	private View viewWaiting;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate so the theme is in place before any view is built from it.
		CounterActivitySupport.setupTheme(this);
        super.onCreate(savedInstanceState);
        
        getWindow().setWindowAnimations(android.R.style.Animation_Toast);
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		// Returning true marks the key as handled. The search key is only intercepted while
		// showSearchInputDialogOnKeyDown returns true; other keys go to the platform.
		if (keyCode == KeyEvent.KEYCODE_SEARCH && showSearchInputDialogOnKeyDown()) {
			prepareAndShowSearchInputDialog();
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	
	protected void prepareAndShowSearchInputDialog() {
		// The banner is hidden first; onResume later brings it back through showIfInitialized.
		hideBannerPreSearch();		
		showSearchInputDialog();
	}
	
	private void hideBannerPreSearch() {
		try {
			// The cast throws if R.id.banner is some other view type; the catch logs it and search
			// still opens.
			BannerView banner = (BannerView)findViewById(R.id.banner);
			if (banner != null) {
				banner.setVisibility(View.GONE);
			}
		}
		catch (Exception ex) {
			Log.e(TAG_LOG, ex.getMessage(), ex);
		}
	}
	
	protected void showSearchInputDialog() {
		Utils.clearCurrentBarcodeItem();
		onSearchRequested();		
	}
	
	/**
	 * Subclasses return false to let the search key fall through to the default handling in
	 * onKeyDown.
	 */
	public boolean showSearchInputDialogOnKeyDown() {
		return true;
	}
	
	protected static void logError(String s, Throwable t) {
		Log.e(TAG_LOG, s, t);
	}

	protected static void logError(String s) {
		Log.e(TAG_LOG, s);
	}
	
	protected static void logDebug(String s) {
		Log.d(TAG_LOG, s);
	}
	
	@Override
	public ActivityHelper getHelper() {
		return activityHelper;
	}
	
	@Override
	public FragmentActivity getActivity() {
		// Returns null because this is a plain Activity, not a FragmentActivity, so callers must
		// cope with null.
		return null;
	}

	
	@Override
	public void doSetupViews() {
		
	}
	
	@Override
	public void commitFragment(int contentId, Bundle args) {
		
	}
	
	protected void goFoodJournal() {
		CounterActivitySupport.goFoodJournal(this);
	}
	
	protected void goActivityJournal() {
		CounterActivitySupport.goActivityJournal(this);
	}
	
	@Override
	public boolean hasCommonMenu() {
		return false;
	}
	
	@Override
	public String getTrackUrlPath() {
		return null;
	}
	
	@Override
	public void goBack() {
		
	}
	
	@Override
	public void goHome() {
		
	}
	
	@Override
	public boolean hasCustomHomeButton() {
		return false;
	}
	
	@Override
	public boolean hasCloseButton() { 
		return false;
	}
	
	@Override
	public boolean hasBannerView(int contentView) {
		return false;
	}
	
	@Deprecated
	protected void setSimulatedListItemText(int rowId, CharSequence text) {
		// A null text fails with an assertion error before any view lookup.
		Assert.assertNotNull("Text can't be null", text);

		final View row = findViewById(rowId);
		// A row missing from the layout throws, but a row without an R.id.row_text child is
		// skipped silently.
		if(row == null)
			throw new IllegalArgumentException("Can't find simulated list item in layout.");

		// Copies focus into the selected state so the row draws highlighted while focused.
		row.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				view.setSelected(hasFocus);
			}
		});

		final TextView textView = (TextView) row.findViewById(R.id.row_text);
		if (textView != null) {
			textView.setText(text); 
		}
	}
	
	protected void setHeadingTextView(int id, int textResource) {
		setHeadingTextView(id, getString(textResource));
	}
	
	protected void setHeadingTextView(int headerId, CharSequence title) {
		setHeadingTextView(null, headerId, title);
	}
	
	protected void setHeadingTextView(View parent, int headingId, CharSequence title) {
		// With a null parent the search covers the whole activity layout; otherwise it covers only
		// the parent's subtree.
		View headerView = parent == null ? findViewById(headingId) : parent.findViewById(headingId);
			
		if(headerView == null)
			throw new IllegalArgumentException("Can't find header view by resource id");
		
		// The title goes into the heading's R.id.row_text child, not into the heading view itself.
		setTextView(headerView, R.id.row_text, title);
	}
	
	protected void setTextView(int viewID, int textID) {
		CounterActivitySupport.setTextView(this, viewID, textID);
	}
	
	protected void setTextView(int viewID, CharSequence txt) {
		CounterActivitySupport.setTextView(this, viewID, txt);
	}
	
	public static void setTextView(View parentView, int viewID, int txtID) {
		CounterActivitySupport.setTextView(parentView, viewID, txtID);
	}	
	
	public static void setTextView(View parentView, int viewID, CharSequence txt) {
		CounterActivitySupport.setTextView(parentView, viewID, txt);
	}
	
	public static void setFormatedTextView(View parentView, int viewID, int txtID, Object... formatArgs) {
		CounterActivitySupport.setFormatedTextView(parentView, viewID, txtID, formatArgs);
	}	
	
	public static void setFormatedTextView(View parentView, int viewID, CharSequence txt, Object... formatArgs) {
		CounterActivitySupport.setFormatedTextView(parentView, viewID, txt, formatArgs);
	}
	
	protected String getStringResource(int id) {
		return CounterActivitySupport.getStringResource(this, id);
	}
	
	protected String getFormatedStringResource(int id, Object... formatArgs) {
		return CounterActivitySupport.getFormatedStringResource(this, id, formatArgs);
	}	
	
	protected boolean isStartFromWidget() {
		return CounterActivitySupport.isStartFromWidget(this);
	}	
	
	protected View inflate(int layoutResId) {
		// Inflated with no parent, so root layout parameters from the XML are not applied until
		// the view is added somewhere.
		return getLayoutInflater().inflate(layoutResId, null);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		try {
			BannerView banner = (BannerView)findViewById(R.id.banner);
			if (banner != null) {
				// Counterpart of hideBannerPreSearch: it shows the banner again when the screen
				// returns, e.g. after search.
				banner.showIfInitialized();
			}
		}
		catch (Exception ex) {
			Log.e(TAG_LOG, ex.getMessage(), ex);
		}
		// Checked on every resume, so a pending update reaches updateResources the next time any
		// such screen comes forward.
		if (CounterApplication.needResourceUpdate()) {
			updateResources();
		}
	}
	
	protected void updateResources() {
		Log.d(TAG_LOG, "Resource Update Required");
		goHome();
	}
	
	protected void showWaitingProgress(String message) {
		if (message == null) {
			// A null message falls back to the shared loading string.
			message = getStringResource(R.string.shared_loading);
		}		
		try {
			// The text is set only on the first lookup; while viewWaiting is cached, later
			// messages do not replace it. A layout without R.id.loading leads to an exception in
			// setTextView, which the catch below logs.
			if (viewWaiting == null) {
				viewWaiting = findViewById(R.id.loading);
				setTextView(viewWaiting, R.id.text, message);
			}
			if (viewWaiting != null) {
				viewWaiting.setVisibility(View.VISIBLE);
			}
			// The title-bar spinner only appears if the window requested indeterminate progress;
			// failures here are logged, not thrown.
			setProgressBarIndeterminateVisibility(true);
		}
		catch (Exception ex) {
			Log.e(TAG_LOG, "Error in show waiting: " + ex.getMessage());
		}
	}

	protected void dismissWaitingProgress() {
		try {
			// Leaves the overlay alone when showWaitingProgress never found it.
			if (viewWaiting != null) {
				viewWaiting.setVisibility(View.GONE);
			}
			setProgressBarIndeterminateVisibility(false);
		}
		catch (Exception ex) {
			Log.e(TAG_LOG, "Error in dismiss waiting: " + ex.getMessage());
		}
	}	
	
	@Override
	public void setTitle(CharSequence title) {
		// Prefers the title view in the layout and falls back to the window title when the layout
		// has none.
		TextView ttl = (TextView)findViewById(R.id.title_text);
		if (ttl != null) {
			ttl.setText(title);
			// The selected state lets a marquee-styled TextView scroll a long title.
			ttl.setSelected(true);
		}
		else {
			super.setTitle(title);
		}
	}
	
	public void setSubTitle(CharSequence title) {
		TextView ttl = (TextView)findViewById(R.id.title_sub_text);
		if (ttl != null) {
			// Does nothing without R.id.title_sub_text; otherwise it forces the view visible
			// before setting the text.
			ttl.setVisibility(View.VISIBLE);
			ttl.setText(title);
		}
	}
	
	/**
	 * These handlers have the public single-View signature that layout onClick attributes require.
	 */
	public void onHomeClick(View v) {
		goHome();
	}
	
	public void onSearchClick(View v) {
		prepareAndShowSearchInputDialog();
	}
}
