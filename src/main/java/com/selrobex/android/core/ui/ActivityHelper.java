/*
 * Gathers the UI behaviour that activities delegate to: lifecycle hooks, menu and key handling,
 * fragment navigation, titles, the soft keyboard and a resource reload. The factory picks the
 * Honeycomb subclass when UIUtils reports Honeycomb, and both forward action-bar work to an
 * ActionBarHelper built once from the same activity. Navigation goes through startFragment, which
 * asks the hosting IBaseActivity to commit the fragment and then records its id in the activity's
 * intent extras. A successful barcode scan that matches a recipe is only queued as a pending
 * redirect in onActivityResult, and the fragment starts when setupViews next runs.
 */
package com.selrobex.android.core.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.selrobex.android.CounterApplication;
import com.selrobex.android.R;
import com.selrobex.android.ads.BannerView;
import com.selrobex.android.core.AbstractTask;
import com.selrobex.android.data.BarcodeItem;
import com.selrobex.android.data.PushSettings;
import com.selrobex.android.lang.LocaleHelper;
import com.selrobex.android.resource.ResourceLoader;
import com.selrobex.android.ui.SearchActivity;
import com.selrobex.android.ui.SinglePaneActivity;
import com.selrobex.android.util.Logger;
import com.selrobex.android.util.UIUtils;
import com.selrobex.android.util.Utils;
import com.google.zxing.client.android.CaptureActivity;

/**
 * Activity helper for handling all actions that related to activity.
 */
public class ActivityHelper extends ViewHelper {

    /**
     * Host wrapper behind every getActivity() call, so it must be set before any other method
     * runs; the constructor already reads it.
     */
    protected IBaseActivity context;
    /**
     * Built once in the constructor; most menu and action-bar calls are forwarded to it.
     */
    final ActionBarHelper actionBarHelper;

    protected ActivityHelper(IBaseActivity context) {
        this.context = context;
        actionBarHelper = ActionBarHelper.createInstance(this.context.getActivity());
    }

    public static ActivityHelper createInstance(IBaseActivity context) {
        // The subclass is chosen once, when the helper is created, from UIUtils.isHoneycomb().
        return UIUtils.isHoneycomb() ? new ActivityHelperHoneycomb(context) : new ActivityHelper(context);
    }

    @Override
    protected FragmentActivity getActivity() {
        return context.getActivity();
    }

    /**
     * Only stored and reported by hasActionBar(); nothing else in this class reads it.
     */
    private boolean hasActionBar = true;
    /**
     * Off by default, so setTrackCreateOn() must be called before onCreate for the page to be
     * tracked.
     */
    private boolean isTrackCreateOn = false;
    private static final String LOG_TAG = "ActivityHelper";

    public void onCreate(Bundle savedInstanceState) {
        Logger.d(LOG_TAG, "onCreate");
        // animate transition
        getActivity().overridePendingTransition(
                android.R.anim.fade_in, android.R.anim.fade_out);

        // we don't show any title in actionbar compat
        getActivity().setTitle(null);

        actionBarHelper.onCreate(savedInstanceState);

        // A null bundle means a fresh start rather than a recreation, so a rotation does not track
        // the page again.
        if (savedInstanceState == null && isTrackCreateOn) {
            trackPage(context.getTrackUrlPath());
        }
    }

    protected void onResume() {
        Logger.d(LOG_TAG, "--- onResume");
        // When resources need refreshing, views are set up only after the reload task finishes;
        // otherwise they are set up at once.
        if (CounterApplication.needResourceUpdate())
            onResourcesUpdate();
        else
            context.doSetupViews();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        boolean res = false;

        // Each matched item returns true; an unknown id returns false so other handlers can take
        // the item.
        switch (item.getItemId()) {
            case android.R.id.home:
                goHome();
                break;
            case R.id.action_scan:
                Utils.clearCurrentData(false);
                startBarcodeCaptureActivity();
                break;
            case R.id.action_search:
                prepareAndShowSearchInputDialog();
                break;
            case R.id.action_dashboard:
                goLanding();
                break;
            case R.id.action_close:
                getActivity().onBackPressed();
                break;
            default:
                return res;
        }

        return true;
    }
    
    public ActionBarHelper getActionBarHelper(){
    	return actionBarHelper;
    }
    
    public MenuInflater getMenuInflater(MenuInflater sherlockInflater){
    	return actionBarHelper.getMenuInflater(sherlockInflater);	
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        Logger.d(LOG_TAG, "+++++++++++++++++ Activity onCreateOptionsMenu");

        if(hasCommonMenu()) {
            getActivity().getMenuInflater().inflate(R.menu.activity_common, menu);
        }

        // The common menu is inflated first, and the action bar helper's answer becomes the
        // result, where true means the menu is shown.
        return actionBarHelper.onCreateOptionsMenu(menu);
    }

    public void onPostCreate(Bundle savedInstanceState) {
        actionBarHelper.onPostCreate(savedInstanceState);
    }

    public void setupActionBar() {
        actionBarHelper.setupActionBar();
    }
    
    public void setTrackCreateOn() {
        isTrackCreateOn = true;
    }
    
    /**
     * Sets whether the activity has an ActionBar.
     */
    public void setHasActionBar(boolean hasActionBar) {
        this.hasActionBar = hasActionBar;
    }
    
    public boolean hasActionBar() {
        return hasActionBar;
    }

    /**
     * Returns true when the press is consumed. The home fragment finishes the whole activity, any
     * other content fragment first stops its init and then decides for itself, and with no content
     * fragment the result is false.
     */
    public boolean onBackPressed() {
        Logger.d(LOG_TAG, "--- onBackPressed");

        IBaseFragment fragment = getContentFragment();
        boolean processedByFramgent = false;
        if (fragment != null) {
            if (fragment.getFragmentId() == R.id.fragment_home) {
                Logger.d(LOG_TAG, "--- Finish current activity with fragment id = " + Integer.toHexString(fragment.getFragmentId()));
                getActivity().finish();
                processedByFramgent = true;
            } else {
                // Pending initialization is stopped before the fragment handles the press, since
                // the press may leave the fragment.
                fragment.stopInit();
                processedByFramgent = fragment.onBackPressed();
            }
        }

        return processedByFramgent;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean processed;

        // Only KEYCODE_SEARCH is consumed, and it counts as processed even when the activity
        // declines to show the dialog.
        switch (keyCode) {
            case KeyEvent.KEYCODE_SEARCH:
                if (context.showSearchInputDialogOnKeyDown()) {
                    prepareAndShowSearchInputDialog();
                }

                processed = true;
                break;

            default:
                processed = false;
                break;
        }

        return processed;
    }

    public void prepareAndShowSearchInputDialog() {
        showSearchInputDialog();
    }

    public void showSearchInputDialog() {
        // Clears the stored barcode item, which onActivityResult reads, before the platform search
        // is requested.
        Utils.clearCurrentBarcodeItem();
        getActivity().onSearchRequested();
    }

    public void hideBannerPreSearch() {
        // Errors are logged and swallowed; the view is hidden only when the id resolves to a
        // BannerView, and that instanceof check already rules out null.
        try {
            View bannerView = getActivity().findViewById(R.id.banner_view);
            if (bannerView != null && bannerView instanceof BannerView) {
                BannerView bv = (BannerView) bannerView;
                bv.setVisibility(View.GONE);
            }
        }
        catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
        }
    }
    
    public boolean hasCommonMenu(){
    	return getActionBarHelper().hasCommonMenu();
    }
    
    public void updateActionBarHomeIcon(int fragmentId){
    	actionBarHelper.updateActionBarHomeIcon(fragmentId);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // request code 8 is the barcode scan started in startBarcodeCaptureActivity()
        if (requestCode == 8) {
            // A cancelled scan or a missing barcode item does nothing. A recipe id above zero
            // queues the food details fragment, for example id 42 gives args id=42,
            // is_barcode_scan=true, update=true; an id of zero or less opens SearchActivity with
            // the item's description.
            if (resultCode == Activity.RESULT_OK) {
                BarcodeItem barcodeItem = Utils.getCurrentBarcodeItem();
                if (barcodeItem != null) {
                    if (barcodeItem.getBestMatchRecipeID() > 0) {
                        Bundle args = new Bundle();
                        args.putLong("id", barcodeItem.getBestMatchRecipeID());
                        args.putBoolean("is_barcode_scan", true);
                        args.putBoolean("update", true);
                        // The fragment is only queued here; setupViews starts it the next time it
                        // runs.
                        setRedirectFragment(R.id.fragment_food_details, args);
                    } else {
                        goSearch(barcodeItem.getDescription());
                    }
                }
            }
        }
    }

    /**
     * -1 means no redirect is pending; setupViews consumes the id and args together and resets
     * them.
     */
    private int redirectFragmentId = -1;
    private Bundle redirectFragmentArgs = null;
    
    public void setupViews() {
        Activity activity = getActivity();
        // With no activity or a finishing one, nothing is committed and the pending redirect is
        // kept for a later call.
        if (activity == null || activity.isFinishing())
            return;

        if (redirectFragmentId != -1) {
            startFragment(redirectFragmentId, redirectFragmentArgs);
            // Reset after starting so a later setupViews does not open the same fragment again.
            setRedirectFragment(-1, null);
        }
    }

    public void setRedirectFragment(int fragmentId, Bundle args) {
        redirectFragmentId = fragmentId;
        redirectFragmentArgs = args;
    }
    
    public void setupSearchView(String query) {
        /* nothing here yet */
    }

    public void setHeaderBarValues(int imageId, int textId, String text) {
        // Any exception from filling the three header views is swallowed, so callers need not
        // check the layout first.
        try {
            setImageView(R.id.header_bar_image, imageId);
            setTextValue(R.id.header_bar_text_top, textId);
            setTextValue(R.id.header_bar_text_bottom, text);
        }
        catch (Exception e) {
            // ignore
        }
    }

    public void setupHeaderBarView() {
        try {
            // The stub is inflated only on large screens; once inflated, the id no longer resolves
            // to a ViewStub, so repeated calls do nothing.
            if (UIUtils.isLargeScreen(getActivity())) {
                View headerBar = getActivity().findViewById(R.id.header_bar);

                if (headerBar != null && headerBar instanceof ViewStub)
                    ((ViewStub) headerBar).inflate();
            }
        } catch (Exception ex) {
            Logger.e(LOG_TAG, "Error inflating header view", ex);
        }
    }

    /**
     * Same as startFragment with replace_top set. A null bundle is replaced by a new one, and a
     * bundle the caller passes is changed in place.
     */
    public void startFragmentOnTop(int fragmentId, Bundle args) {
        if (args == null) {
            args = new Bundle();
        }
        args.putBoolean("replace_top", true);

        startFragment(fragmentId, args);
    }

    public void clearFragmentHistory() {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // Pops every back-stack entry above the one named with the home fragment id's decimal
        // string and keeps that entry, because the flag is 0; if no entry has that name, nothing
        // is popped.
        fm.popBackStack(String.valueOf(R.id.fragment_home), 0);
    }

    /**
     * Tag that findCurrentFragment looks up, so the code that commits content fragments has to use
     * the same tag.
     */
    public static String CONTENT_FRAGMENT_TAG = "content_fragment";

    private Fragment findCurrentFragment() {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        Fragment currentFragment = fm.findFragmentByTag(CONTENT_FRAGMENT_TAG);
        return currentFragment;
    }

    public int getCurrentFragmentId() {
        // Read from the activity's intent extras rather than the fragment manager; -1 when
        // startFragment has not stored an id yet.
        return getActivity().getIntent().getIntExtra("current_fragment_id", -1);
    }

    public void setCurrentFragmentId(int fragmentId) {
        getActivity().getIntent().putExtra("current_fragment_id", fragmentId);
    }

    /**
     * Unlike getCurrentFragmentId, this asks the attached content fragment itself, so the two can
     * differ: -1 here when no content fragment is found, otherwise whatever that fragment's
     * getFragmentId returns.
     */
    public int getContentFragmentIdFromFragment() {
        int fragmentId = -1;

        IBaseFragment currentFragment = getContentFragment();
        if (currentFragment != null) {
            fragmentId = currentFragment.getFragmentId();
        }

        return fragmentId;
    }

    public IBaseFragment getContentFragment() {
        IBaseFragment iBaseFragment = null;

        Fragment fragment = findCurrentFragment();
        if(fragment != null) {
            // Assumes whatever carries the content tag implements IBaseFragment; the cast is
            // unchecked.
            iBaseFragment = (IBaseFragment)fragment;
        }
        return iBaseFragment;
    }

    public String getContentFragmentKeywords() {
        String res = null;
        Fragment f = findCurrentFragment();
        if (f != null) {
            // Keywords are keyed by the fragment's simple class name, so renaming a fragment class
            // changes which keywords it gets.
            String f_name = f.getClass().getSimpleName();
            res = PushSettings.get(getActivity()).getKeywords(f_name);
        }
        return res;
    }

    public void stopCurrentFragment() {
        IBaseFragment currentFragment = getContentFragment();
        if (currentFragment != null) {
            currentFragment.stopInit();
        }
    }

    /**
     * Every host activity must implement IBaseActivity; the id is recorded after the commit
     * request returns.
     */
    public void startFragment(int fragmentId, Bundle args) {
        ((IBaseActivity)getActivity()).commitFragment(fragmentId, args);
        setCurrentFragmentId(fragmentId);
    }

    public void hideVirtualKeyboard() {
        // The decor view's token is used so the keyboard is hidden whichever view holds focus.
        IBinder windowToken = getActivity().getWindow().getDecorView()
                .getWindowToken();
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(windowToken, 0);
        }
    }

    public void showVirtualKeyboard(View targetView) {
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(targetView, 0);
        }
    }

    public CharSequence getTitle() {
        View titleView = getActivity().findViewById(R.id.actionbar_title);
        // Null when the layout has no compat title view; the view is taken to be a TextView.
        return titleView != null ? ((TextView) titleView).getText() : null;
    }
    
    public CharSequence getSubTitle() {
        View subtitleView = getActivity().findViewById(R.id.actionbar_subtitle);
        return subtitleView != null ? ((TextView) subtitleView).getText() : null;
    }

    public void setTitle(String str) {
        View titleView = getActivity().findViewById(R.id.actionbar_title);
        // Only the compat title view is touched. It is made visible in case the layout hides it,
        // and selected so a marquee title can scroll.
        if (titleView != null) {
            ((TextView) titleView).setVisibility(View.VISIBLE);
            ((TextView) titleView).setText(str);
            ((TextView) titleView).setSelected(true);
        }
    }

    public void setSubTitle(String str) {
        View titleView = getActivity().findViewById(R.id.actionbar_subtitle);
        if (titleView != null) {
            ((TextView) titleView).setVisibility(View.VISIBLE);
            ((TextView) titleView).setText(str);
        }
    }

    public void setTitle(int resId) {
        // Goes through the overridable setTitle(String), so the Honeycomb subclass also handles
        // resource ids.
        setTitle(getStringResource(resId));
    }

    public void setSubTitle(int resId) {
        setSubTitle(getStringResource(resId));
    }

    public void goBack() {
        ((IBaseActivity) getActivity()).goBack();
    }

    public void goHome() {
        ((IBaseActivity) getActivity()).goHome();
    }

    public void goLanding() {
        startFragment(R.id.fragment_landing, null);
    }

    public void goFoodJournal() {
        // When the intent has started_from_add_fj set to true, this activity finishes and starts a
        // SinglePaneActivity with the journal fragment and CLEAR_TOP, which reuses an instance
        // already lower in the task. Otherwise the journal fragment is committed here.
        if (getActivity().getIntent().getBooleanExtra("started_from_add_fj", false)) {
            Logger.d(LOG_TAG, "((((((((((((((((((((((((((((((( DO FINISH");
            getActivity().finish();

            Intent fju = new Intent();
            fju.setClass(getActivity(), SinglePaneActivity.class);
            fju.putExtra("fragment_id", R.id.fragment_food_journal);
            // The meal type travels as its enum ordinal on both paths, so the receiver has to map
            // it back with the same enum order.
            fju.putExtra("meal", Utils.getCurrentMealType().ordinal());
            fju.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            getActivity().startActivity(fju);
        } else {
            Bundle args = new Bundle();
            args.putInt("meal", Utils.getCurrentMealType().ordinal());
            startFragment(R.id.fragment_food_journal, args);
        }
    }

    public void goCalendarHistory() {
        startFragment(R.id.fragment_calendar, null);
    }

    public void goRecentlyEaten(int mealType) {
        Bundle args = new Bundle();
        args.putInt("meal", mealType);
        startFragment(R.id.fragment_recently_eaten, args);
    }

    public void goMostEaten(int mealType) {
        Bundle args = new Bundle();
        args.putInt("meal", mealType);
        startFragment(R.id.fragment_most_eaten, args);
    }
    
    public void goSearch(String exp) {
    	// The query goes in the exp extra; SearchActivity is started plainly, not for a result.
    	Intent intent = new Intent(getActivity(), SearchActivity.class).putExtra("exp", exp);
    	getActivity().startActivity(intent);
    }
    
    /**
     * Preforms action in order to start the Sync flow.
     */
    public void goSync() {
        // When onboarding is not supported, only a long toast is shown and no current data is
        // cleared.
        if (LocaleHelper.isOnBoardingSupported(getActivity())) {
            Utils.clearCurrentData(false);
            startFragment(R.id.fragment_register_splash, null);
        } else {
            Toast.makeText(getActivity(), getStringResource(R.string.register_splash_coming_soon), Toast.LENGTH_LONG)
                    .show();
        }
    }

    public void startBarcodeCaptureActivity() {
    	Intent intent = new Intent(getActivity(), CaptureActivity.class);
    	// Request code 8 has to match the check in onActivityResult.
    	getActivity().startActivityForResult(intent, 8);
    }

    private void onResourcesUpdate() {
        // Resources are loaded in process, and any exception there becomes a false result;
        // processFinished sets views up through the host activity, and onError shows the generic
        // error.
        AbstractTask task = new AbstractTask(this, true) {
            @Override
            protected Boolean process(String... params) {
                boolean result = true;

                try {
                    ResourceLoader.load(ActivityHelper.this.getActivity());
                }
                catch (Exception e) {
                    result = false;
                }

                return result;
            }

            @Override
            protected void processFinished() {
                ActivityHelper.this.context.doSetupViews();
            }

            @Override
            protected void onError(String message) {
                ActivityHelper.this.showUnexpectedError();
            }
        };

        // The progress message is set before execute so it is in place when the task starts.
        task.setProgressMessage(getActivity().getString(R.string.shared_loading));
        task.execute();
    }
}
