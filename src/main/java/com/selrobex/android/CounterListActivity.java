/*
 * Base ListActivity for the app's list screens. Theming, text setting, string lookup and
 * navigation are delegated to CounterActivitySupport. The search key and the search button both
 * hide the banner before opening search. onResume shows the banner again and calls
 * updateResources, which goes home by default, when CounterApplication reports that this is
 * needed. The class also offers a waiting indicator that pairs a layout view with the window
 * progress spinner, and title setters that prefer the layout's own title views.
 */
package com.selrobex.android;

import android.app.ListActivity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.selrobex.android.ads.BannerView;
import com.selrobex.android.util.Utils;

public class CounterListActivity extends ListActivity {
	
	private static final String ERROR_LOG	= "CounterListActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate, so whatever it applies is in place before the activity
		// builds its window and views.
		CounterActivitySupport.setupTheme(this);
		super.onCreate(savedInstanceState);
		
		Window w = getWindow();
		w.setWindowAnimations(android.R.style.Animation_Toast);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		// Returning true marks the search key as consumed. When the hook declines, the key goes to
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_SEARCH && showSearchInputDialogOnKeyDown()){ 
			prepareAndShowSearchInputDialog();
		}else{
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	
	protected void prepareAndShowSearchInputDialog(){
		hideBannerPreSearch();
		showSearchInputDialog();
	}
	
	/**
	 * Lookup or cast errors are logged and do not stop the search from opening.
	 */
	private void hideBannerPreSearch(){
		try{
			BannerView banner = (BannerView)findViewById(R.id.banner);
			if (banner != null) banner.setVisibility(View.GONE);
		}catch(Exception ex){
			logError(ex.getMessage(), ex);
		}
	}

	protected void showSearchInputDialog(){
		Utils.clearCurrentBarcodeItem();
		onSearchRequested();
	}
	
	/**
	 * Hook that subclasses override to return false, which lets the search key fall through to
	 * ListActivity.
	 */
	protected boolean showSearchInputDialogOnKeyDown(){
		return true;
	}
	
	protected void goHome(){
		// Finishes this screen first, then delegates navigation to the home screen.
		finish();
		CounterActivitySupport.goHome(this);
	}
	
	protected void goFoodJournal(){
		CounterActivitySupport.goFoodJournal(this);
	}
	
	protected void goActivityJournal(){
		CounterActivitySupport.goActivityJournal(this);
	}
	
	protected void setTextView(int textViewID, int stringID){
		CounterActivitySupport.setTextView(this, textViewID, stringID);
		
	}
	protected void setTextView(int textViewID, CharSequence txt){
		CounterActivitySupport.setTextView(this, textViewID, txt);
	}
	public static void setTextView(View parent_view, int textViewID, int stringID){
		CounterActivitySupport.setTextView(parent_view, textViewID, stringID);
	}
	public static void setTextView(View parent_view, int textViewID, CharSequence txt){
		CounterActivitySupport.setTextView(parent_view, textViewID, txt);
	}
	public static void setFormatedTextView(View parent_view, int textViewID, int stringID, Object... formatArgs){
		CounterActivitySupport.setFormatedTextView(parent_view, textViewID, stringID, formatArgs);
	}
	
	public static void setFormatedTextView(View parent_view, int textViewID, CharSequence txt, Object... formatArgs){
		CounterActivitySupport.setFormatedTextView(parent_view, textViewID, txt, formatArgs);
	}
	
	protected String getStringResource(int resourceID){
		return CounterActivitySupport.getStringResource(this, resourceID);
	}
	
	protected String getFormatedStringResource(int resourceID, Object... formatArgs){
		return CounterActivitySupport.getFormatedStringResource(this, resourceID, formatArgs);
	}
	
	protected boolean isStartFromWidget(){
		return CounterActivitySupport.isStartFromWidget(this);
	}
	
	
	/**
	 * Sets the title text on the row_text view inside
	 * the header view whose resource id is resource
	 * */
	protected void setHeadingTextView(int resource, CharSequence title){
		setHeadingTextView(null, resource, title);	
	}
	
	protected void setHeadingTextView(int resource, int title){
		setHeadingTextView(null, resource, this.getString(title));
	}
	
	/**
	 * Searches within parent when one is given, otherwise the activity's content. It throws if the
	 * header is absent, and sets the row_text view inside it.
	 */
	protected void setHeadingTextView(View parent, int resource, CharSequence title){	
		View view = null;
		if (parent == null){
			view = findViewById(resource);
		}else{
			view = parent.findViewById(resource);
		}
		if (view == null){
			throw new IllegalArgumentException("Can't find header view by resource id");
		}
		
		setTextView(view, R.id.row_text, title);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		try{
			BannerView banner = (BannerView)findViewById(R.id.banner);
			if (banner != null) banner.showIfInitialized();
		}catch(Exception ex){
			logError(ex.getMessage(), ex);
		}
		// Checked on every resume, so a pending update sends the user home by default.
		if (CounterApplication.needResourceUpdate()){
			updateResources();
		}
	}
	
	
	/**
	 * Default reaction to a resource update; subclasses may override it to refresh in place.
	 */
	protected void updateResources(){
		goHome();
	}
	protected static void logError(String m, Throwable t){
		Log.e(ERROR_LOG, m, t);
	}
	
	protected static void logError(String m){
		Log.e(ERROR_LOG, m);
	}
	
	protected static void logDebug(String m){
		Log.d(ERROR_LOG, m);
	}
	
	/**
	 * Inflates layout with given resource
	 * */
	protected View inflate(int resourceID){
		return getLayoutInflater().inflate (resourceID, null);
	}
	
	
	
	/**
	 * Cached on first use, and its text is set only during that first lookup, so later calls with
	 * a different message keep the first text.
	 */
	private View viewWaiting;
	protected void showWaitingProgress(String s){
		if (s == null){
			// Null selects the shared loading text.
			s = getStringResource(R.string.shared_loading);
		}
		try{
			if (viewWaiting == null){
				viewWaiting = findViewById(R.id.loading);
				setTextView(viewWaiting, R.id.text, s);
			}
			if (viewWaiting != null){
				viewWaiting.setVisibility(View.VISIBLE);
			}
			// Has a visible effect only if the subclass requested FEATURE_INDETERMINATE_PROGRESS
			// before setContentView.
			setProgressBarIndeterminateVisibility(true);
		}catch(Exception e){
			Log.e(ERROR_LOG, "Error in show waiting: " + e.getMessage());
		}
	}
	
	protected void dismissWaitingProgress(){
		try{
			// Hides the view only if showWaitingProgress has cached it; calling this first just
			// stops the spinner.
			if (viewWaiting != null){
				viewWaiting.setVisibility(View.GONE);
			}
			setProgressBarIndeterminateVisibility(false);
		}catch(Exception e){
			Log.e(ERROR_LOG, "Error in dismiss waiting: " + e.getMessage());
		}
	}
	
	@Override
	public void setTitle(CharSequence title) {
		TextView ttl = (TextView)findViewById(R.id.title_text);
		if (ttl != null){
			ttl.setText(title);
			ttl.setSelected(true);
		}else{
			super.setTitle(title);
		}
	}
	
	/**
	 * Null hides the subtitle; nothing happens when the layout has no title_sub_text view.
	 */
	public void setSubTitle(CharSequence title){
		TextView ttl = (TextView)findViewById(R.id.title_sub_text);
		if (ttl != null){
			if (title != null){
				ttl.setVisibility(View.VISIBLE);
				ttl.setText(title);
			}else{
				ttl.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Public with a View parameter, the signature that onClick attributes in layout XML require.
	 */
	public void onHomeClick(View v){
		goHome();
	}
	
	public void onSearchClick(View v){
		prepareAndShowSearchInputDialog();
	}
}
