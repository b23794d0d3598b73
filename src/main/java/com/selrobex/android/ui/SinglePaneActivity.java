/*
 * Hosts one content fragment in a container, with a sliding side-navigation menu and an optional
 * banner. onCreate and onNewIntent store the intent extras and set a flag. onResumeFragments
 * consumes that flag once to open the fragment the extras name, or the home fragment when there
 * are none. Otherwise it resyncs the side-navigation selection and the banner with
 * getHelper().getCurrentFragmentId(). commitFragment swaps the content fragment, pushes a
 * back-stack entry named after the fragment id, and then updates the banner and side navigation,
 * as onBackPressed also does.
 */
package com.selrobex.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;

import com.selrobex.android.R;
import com.selrobex.android.ads.BannerView;
import com.selrobex.android.core.ui.ActivityHelper;
import com.selrobex.android.core.ui.BaseSlidingFragmentActivity;
import com.selrobex.android.util.Logger;
import com.selrobex.android.util.UIUtils;

public class SinglePaneActivity
    extends BaseSlidingFragmentActivity
{
    private static final String TAG = "SinglePaneActivity";
    private Bundle extras;
    /**
     * Set only when a fresh intent arrives and cleared once acted on, so a recreation from saved
     * state keeps the restored fragments instead of starting the target again.
     */
    private boolean doStartTargetContentFragment = false;
    private BannerView bannerView;
    private SideNavigationFragment sideNavigation;

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Logger.d(TAG, "--- onCreate");

        // On restore, extras stays null, so setupSlidingMenu falls back to enabling sliding.
        if (savedInstanceState == null) {
            // prepare for starting the fragment
            extras = getIntent().getExtras();
            doStartTargetContentFragment = true;
        }

        // Runs before setContentView because Window.requestFeature must be called before content
        // is added, or Android throws.
        setupActionBar();
        
        // setup the content view
        setContentView(R.layout.activity_singlepane);
        
        setupSlidingMenu();
    }

    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        Logger.d(TAG, "--- onNewIntent");
        extras = intent.getExtras();
        doStartTargetContentFragment = true;
    }

    protected void onResume()
    {
        super.onResume();
        Logger.d(TAG, "--- onResume");
    }

    /**
     * Fragment transactions are started here rather than in onResume, once the activity's
     * fragments are resumed.
     */
    protected void onResumeFragments()
    {
        super.onResumeFragments();
        if (doStartTargetContentFragment) {
            startTargetContentFragment();
            doStartTargetContentFragment = false;
        } else {
            int fragmentId = getHelper().getCurrentFragmentId();
            selectSideNavigationItem(fragmentId);
            reloadBanner(fragmentId);
        }
    }
    
    private void setupSlidingMenu() {
        // Sliding is on unless the extras carry enable_sliding_menu=false; a null extras also
        // means on.
        getSlidingMenu().setSlidingEnabled(extras != null ? extras.getBoolean("enable_sliding_menu", true) : true);
        this.setBehindContentView(R.layout.side_navigation_stub);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction t = fm.beginTransaction();
        sideNavigation = new SideNavigationFragment();
        t.replace(R.id.side_navigation_frame,
                sideNavigation);
        t.commit();
        getSlidingMenu().setBehindOffsetRes(R.dimen.actionbar_home_width);
        getSlidingMenu().setBehindScrollScale(0.25f);
    }
    
    public void setupActionBar() {
        // Hide the action bar(application icon) on the full screen mode in Honeycomb 
        boolean hideActionBar = getIntent().getBooleanExtra("hide_actionbar", false);
        if (hideActionBar && UIUtils.isHoneycombLarge(this)) {
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        getHelper().setupActionBar();
    }
    
    public boolean hasCommonMenu() {
        return getIntent().getBooleanExtra("has_common_menu", true);
    }
    
    public boolean hasCustomHomeButton() {
        return getIntent().getBooleanExtra("has_custom_home_button", true);
    }
    
    protected void startTargetContentFragment() {
        if (extras != null) {
            // -1 marks "no target"; history can still be cleared below when the current id is not
            // -1, even though no fragment is started.
            int fragmentId = extras.getInt("fragment_id", -1);
            Logger.d(TAG, "-- target fragment " + fragmentId);
            
            if (needClearFragmentHistory(fragmentId)) {
                getHelper().clearFragmentHistory();
            }
            
            if (fragmentId != -1) {
                getHelper().startFragment(fragmentId, extras);
            } 
        } else {
            // With no extras at all, the home fragment is added and recorded as current, its
            // back-stack entry named by its id like those from commitFragment.
            FragmentManager sfm = getSupportFragmentManager();
            sfm.beginTransaction().add(R.id.fragment_container, 
                    FragmentFactory.create(getActivity(), 
                            R.id.fragment_home, null), ActivityHelper.CONTENT_FRAGMENT_TAG)
                            .addToBackStack(String.valueOf(R.id.fragment_home))
                            .commit();
            getHelper().setCurrentFragmentId(R.id.fragment_home);
        }
        
        getHelper().onDismissTaskProgress();
    }
    
    public void commitFragment(int fragmentId, Bundle args) {
        // Does nothing when the id is already current, unless args has update=true. Example:
        // current is X; commitFragment(X, null) is a no-op, while an args Bundle with update=true
        // replaces it.
        if(!isCurrentFragment(fragmentId) || isForceUpdate(args)) {
            getHelper().stopCurrentFragment();
            if(args == null)
                args = new Bundle();
            // Pops the top entry first, so the new fragment takes its place instead of stacking
            // above it.
            if(isReplaceTop(args))
                finishTopFragment();
            
            FragmentManager sfm = getSupportFragmentManager();
            FragmentTransaction ft = sfm.beginTransaction();
            
            ft.replace(R.id.fragment_container, 
                    FragmentFactory.create(getActivity(), 
                            fragmentId, args), ActivityHelper.CONTENT_FRAGMENT_TAG);
            ft.addToBackStack(String.valueOf(fragmentId));
            
            String fragmentName = null;
            try {
                // Allowing state loss lets this commit run after onSaveInstanceState; any other
                // failure is logged with the id's resource name, or "N/A" when none resolves.
                ft.commitAllowingStateLoss();
            } catch (Exception ex) {
                try {
                    fragmentName = getResources().getResourceName(fragmentId);
                } catch (Exception ee) { }
                if (fragmentName == null) {
                    fragmentName = "N/A";
                }
                Logger.e(TAG, "Failed to commit fragment: " + fragmentName, ex);
            }
            
            // Runs whether or not the commit succeeded.
            reloadBanner(fragmentId);
            selectSideNavigationItem(fragmentId);
        }
    }
    
    private void selectSideNavigationItem(int fragmentId) {
        if (sideNavigation != null) {
            sideNavigation.selectItem(fragmentId);
        }
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        int newFragmentId = getHelper().getCurrentFragmentId();
        // No UI sync when back press finished the activity.
        if (!isFinishing()) {
            selectSideNavigationItem(newFragmentId);
            reloadBanner(newFragmentId);
        }
    }
    
    private boolean needClearFragmentHistory(int fragmentId) {
        // Only called inside the extras != null branch, so extras is non-null here.
        return !isCurrentFragment(fragmentId) && extras.getBoolean("clear_fragment_history", false);
    }

    private void reloadBanner(int fragmentId) {
        if(!hasBannerView(fragmentId)) {
            hideBanner();
        } else {
            // An already inflated banner is shown again and reloaded.
            if (bannerView != null) {
                bannerView.setVisibility(View.VISIBLE);
                bannerView.reload();
            } else {
                // First time a banner is needed, the ViewStub is inflated and kept in bannerView;
                // no reload call is made on this first pass.
                View view = getActivity().findViewById(R.id.banner_view);
                if (view != null && (view instanceof ViewStub)) {
                    bannerView = (BannerView)((ViewStub)view).inflate();;
                }
            }
        }
    }
    
    private void hideBanner() {
        if (bannerView != null) {
            bannerView.setVisibility(View.GONE);
        }
    }

    private boolean isForceUpdate(Bundle args) {
        return args != null && args.getBoolean("update");
    }
    
    private boolean isReplaceTop(Bundle args)
    {
        return args != null && args.getBoolean("replace_top", false);
    }
    
    private boolean isCurrentFragment(int fragmentId) {
        return getHelper().getCurrentFragmentId() == fragmentId;
    }
    
    /**
     * popBackStack(null, 0) removes only the topmost back-stack entry.
     */
    public void finishTopFragment() {
        FragmentManager sfm = getSupportFragmentManager();
        sfm.popBackStack(null, 0);
    }

    public void goBack() {
        finishTopFragment();
    }

    public void goHome() {
        getHelper().startFragment(R.id.fragment_home, null);
    }
    
    public boolean hasBannerView(int fragmentId) {
        // Home and the -1 "no fragment" id get no banner; every other id does.
        if (fragmentId == R.id.fragment_home || fragmentId == -1) {
            return false;
        }
        return true;
    }
}
