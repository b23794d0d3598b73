/*
 * Connects a SettingsFragment to its layout. The constructor stores nineteen views in fragment
 * fields: text views, several holder views and three switches. It attaches debounced click
 * listeners to twelve holders, each calling one fragment handler. Four of those holders (share,
 * allow comments, activity tracking and exercise diary) are also fragment fields. The binder keeps
 * its own reference to each of the twelve so unbind can clear their listeners after nulling the
 * fragment's fields, and a second unbind throws.
 */
package com.selrobex.android.ui.fragments;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;

import com.selrobex.android.R;

public class SettingsFragment_ViewBinding implements Unbinder {
    private SettingsFragment target;
    /**
     * One binder field per click listener; after the constructor each is read only by unbind, to
     * clear that listener.
     */
    private View shareMyHolder;
    private View allowCommentsHolder;
    private View activityTracking;
    private View exerciseDiaryHolder;
    private View userEmailHolder;
    private View regionHolder;
    private View energyUnitHolder;
    private View rdiHolder;
    private View themesHolder;
    private View googleFitHolder;
    private View notificationHolder;
    private View newsAndCommunityHolder;

    public SettingsFragment_ViewBinding(SettingsFragment settingsFragment, View view) {
        this.target = settingsFragment;
        // The id settings_user_name_text feeds logOutTextView and settings_user_name feeds
        // emailTextView; binding goes by id only, so field names do not affect which view is
        // found.
        settingsFragment.logOutTextView = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.settings_user_name_text, "field 'logOutTextView'", TextView.class);
        settingsFragment.emailTextView = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.settings_user_name, "field 'emailTextView'", TextView.class);
        settingsFragment.regionTextView = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.settings_region, "field 'regionTextView'", TextView.class);
        // findRequiredViewAsType checks that each of these is a TextView; a layout that swaps one
        // for another widget type fails here with the field name in the message.
        settingsFragment.shareMyTextView = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.settings_share_my, "field 'shareMyTextView'", TextView.class);
        settingsFragment.shareMyTitleTextView = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.settings_share_my_title, "field 'shareMyTitleTextView'", TextView.class);
        settingsFragment.appsAndDevicesTitleText = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.settings_activity_tracking_title_text, "field 'appsAndDevicesTitleText'", TextView.class);
        settingsFragment.appsAndDevicesValueText = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.settings_activity_tracking_value_text, "field 'appsAndDevicesValueText'", TextView.class);
        settingsFragment.rdiTextView = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.settings_rdi, "field 'rdiTextView'", TextView.class);
        settingsFragment.energyUnitText = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.settings_energy_unit, "field 'energyUnitText'", TextView.class);
        settingsFragment.googleFitSubTitleTextView = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.settings_google_fit_sub_title_text, "field 'googleFitSubTitleTextView'", TextView.class);
        // communityHolder is a plain View field with no listener; the clickable
        // news_and_community_holder further down is a separate id.
        settingsFragment.communityHolder = butterknife.internal.Utils.findRequiredView(view, R.id.settings_community_holder, "field 'communityHolder'");
        // The description names both the field and the handler, so a missing view is reported
        // against both.
        View findRequiredView = butterknife.internal.Utils.findRequiredView(view, R.id.settings_share_my_holder, "field 'shareMyHolder' and method 'shareMyHolderClicked'");
        // Stored in the fragment field and in the binder field; unbind nulls the former before
        // clearing the listener through the latter.
        settingsFragment.shareMyHolder = findRequiredView;
        this.shareMyHolder = findRequiredView;
        findRequiredView.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {

            @Override
            public void doClick(View view) {
                // All twelve listeners follow this form: doClick runs for an accepted tap and
                // passes the clicked view to the fragment method. Any tap, on any of the twelve
                // holders, that arrives while clicks are still disabled after an earlier debounced
                // tap is dropped.
                settingsFragment.shareMyHolderClicked(view);
            }
        });
        View findRequiredView2 = butterknife.internal.Utils.findRequiredView(view, R.id.settings_allow_comments_holder, "field 'allowCommentsHolder' and method 'allowCommentsHolderClicked'");
        settingsFragment.allowCommentsHolder = findRequiredView2;
        this.allowCommentsHolder = findRequiredView2;
        findRequiredView2.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {

            @Override
            public void doClick(View view) {
                settingsFragment.allowCommentsHolderClicked(view);
            }
        });
        // Bound as a field only; no click listener is attached to settings_app_devices_holder.
        settingsFragment.exerciseTrackingSectionHolder = butterknife.internal.Utils.findRequiredView(view, R.id.settings_app_devices_holder, "field 'exerciseTrackingSectionHolder'");
        // The fragment field activityTrackingViewHolder and the binder field activityTracking hold
        // the same view.
        View findRequiredView3 = butterknife.internal.Utils.findRequiredView(view, R.id.settings_activity_tracking, "field 'activityTrackingViewHolder' and method 'activityTrackingClicked'");
        settingsFragment.activityTrackingViewHolder = findRequiredView3;
        this.activityTracking = findRequiredView3;
        findRequiredView3.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {

            @Override
            public void doClick(View view) {
                settingsFragment.activityTrackingClicked(view);
            }
        });
        // The fragment field syleNorViewHolder and the handler diaryHolderClicked both refer
        // to this view.
        View findRequiredView4 = butterknife.internal.Utils.findRequiredView(view, R.id.settings_exercise_diary_holder, "field 'syleNorViewHolder' and method 'diaryHolderClicked'");
        settingsFragment.syleNorViewHolder = findRequiredView4;
        // The binder field exerciseDiaryHolder holds the view the fragment knows as
        // syleNorViewHolder.
        this.exerciseDiaryHolder = findRequiredView4;
        findRequiredView4.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {

            @Override
            public void doClick(View view) {
                settingsFragment.diaryHolderClicked(view);
            }
        });
        // The three switches are bound as fields only; this binder attaches no listener to them,
        // and the clicks it passes on come only from holder views.
        settingsFragment.allowCommentsSwitch = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.settings_allow_comments_switch, "field 'allowCommentsSwitch'", Switch.class);
        settingsFragment.syleNorSwitch = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.settings_exercise_diary_switch, "field 'syleNorSwitch'", Switch.class);
        settingsFragment.googleFitSwitch = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.settings_google_fit_switch, "field 'googleFitSwitch'", Switch.class);
        // From here on each holder is bound for its click only, with no fragment field, so the
        // binder's reference is the one unbind uses.
        View findRequiredView5 = butterknife.internal.Utils.findRequiredView(view, R.id.settings_user_email_holder, "method 'emailHolderClicked'");
        this.userEmailHolder = findRequiredView5;
        findRequiredView5.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {

            @Override
            public void doClick(View view) {
                settingsFragment.emailHolderClicked(view);
            }
        });
        // regionHolderClicked receives clicks on settings_region_holder, while the region value
        // sits in regionTextView, bound from settings_region.
        View findRequiredView6 = butterknife.internal.Utils.findRequiredView(view, R.id.settings_region_holder, "method 'regionHolderClicked'");
        this.regionHolder = findRequiredView6;
        findRequiredView6.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {

            @Override
            public void doClick(View view) {
                settingsFragment.regionHolderClicked(view);
            }
        });
        View findRequiredView7 = butterknife.internal.Utils.findRequiredView(view, R.id.settings_energy_unit_holder, "method 'energyUnitHolderClicked'");
        this.energyUnitHolder = findRequiredView7;
        findRequiredView7.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {

            @Override
            public void doClick(View view) {
                settingsFragment.energyUnitHolderClicked(view);
            }
        });
        View findRequiredView8 = butterknife.internal.Utils.findRequiredView(view, R.id.settings_rdi_holder, "method 'rdiHolderClicked'");
        this.rdiHolder = findRequiredView8;
        findRequiredView8.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {

            @Override
            public void doClick(View view) {
                settingsFragment.rdiHolderClicked(view);
            }
        });
        View findRequiredView9 = butterknife.internal.Utils.findRequiredView(view, R.id.settings_themes_holder, "method 'themeHolderClicked'");
        this.themesHolder = findRequiredView9;
        findRequiredView9.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {

            @Override
            public void doClick(View view) {
                settingsFragment.themeHolderClicked(view);
            }
        });
        // googleFitHolder is clickable, while googleFitSwitch and googleFitSubTitleTextView, bound
        // above, are fields only.
        View findRequiredView10 = butterknife.internal.Utils.findRequiredView(view, R.id.settings_google_fit_holder, "method 'googleFitHolderClicked'");
        this.googleFitHolder = findRequiredView10;
        findRequiredView10.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {

            @Override
            public void doClick(View view) {
                settingsFragment.googleFitHolderClicked(view);
            }
        });
        // notification_holder and news_and_community_holder lack the settings_ prefix; like the
        // others, they are looked up only within the root view passed in.
        View findRequiredView11 = butterknife.internal.Utils.findRequiredView(view, R.id.notification_holder, "method 'notificationHolderClicked'");
        this.notificationHolder = findRequiredView11;
        findRequiredView11.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {

            @Override
            public void doClick(View view) {
                settingsFragment.notificationHolderClicked(view);
            }
        });
        View findRequiredView12 = butterknife.internal.Utils.findRequiredView(view, R.id.news_and_community_holder, "method 'newsAndCommunityHolderClicked'");
        this.newsAndCommunityHolder = findRequiredView12;
        // The last of the twelve listeners; unbind clears them in the same order they are attached
        // here.
        findRequiredView12.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {

            @Override
            public void doClick(View view) {
                settingsFragment.newsAndCommunityHolderClicked(view);
            }
        });
    }

    @Override
    public void unbind() {
        // Copied to a local so the nineteen field clears below can go through it after target
        // itself is nulled.
        SettingsFragment settingsFragment = this.target;
        if (settingsFragment != null) {
            // Nulling target first makes any later unbind end at the exception.
            this.target = null;
            // All nineteen view fields on the fragment are cleared, including the four holders
            // that also carry listeners.
            settingsFragment.logOutTextView = null;
            settingsFragment.emailTextView = null;
            settingsFragment.regionTextView = null;
            settingsFragment.shareMyTextView = null;
            settingsFragment.shareMyTitleTextView = null;
            settingsFragment.appsAndDevicesTitleText = null;
            settingsFragment.appsAndDevicesValueText = null;
            settingsFragment.rdiTextView = null;
            settingsFragment.energyUnitText = null;
            settingsFragment.googleFitSubTitleTextView = null;
            settingsFragment.communityHolder = null;
            settingsFragment.shareMyHolder = null;
            settingsFragment.allowCommentsHolder = null;
            settingsFragment.exerciseTrackingSectionHolder = null;
            settingsFragment.activityTrackingViewHolder = null;
            settingsFragment.syleNorViewHolder = null;
            settingsFragment.allowCommentsSwitch = null;
            settingsFragment.syleNorSwitch = null;
            settingsFragment.googleFitSwitch = null;
            // Listeners are cleared through the binder's own fields, since the fragment's copies
            // are already null; each is cleared before its reference is dropped.
            this.shareMyHolder.setOnClickListener(null);
            this.shareMyHolder = null;
            this.allowCommentsHolder.setOnClickListener(null);
            this.allowCommentsHolder = null;
            this.activityTracking.setOnClickListener(null);
            this.activityTracking = null;
            this.exerciseDiaryHolder.setOnClickListener(null);
            this.exerciseDiaryHolder = null;
            this.userEmailHolder.setOnClickListener(null);
            this.userEmailHolder = null;
            this.regionHolder.setOnClickListener(null);
            this.regionHolder = null;
            this.energyUnitHolder.setOnClickListener(null);
            this.energyUnitHolder = null;
            this.rdiHolder.setOnClickListener(null);
            this.rdiHolder = null;
            this.themesHolder.setOnClickListener(null);
            this.themesHolder = null;
            this.googleFitHolder.setOnClickListener(null);
            this.googleFitHolder = null;
            this.notificationHolder.setOnClickListener(null);
            this.notificationHolder = null;
            // To add a click target, add a binder field, a set in the constructor, and a matching
            // clear-then-null pair here.
            this.newsAndCommunityHolder.setOnClickListener(null);
            this.newsAndCommunityHolder = null;
            return;
        }
        // Reached only when target is already null, that is, on a second unbind.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
