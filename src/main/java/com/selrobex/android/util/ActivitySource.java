/*
 * Models each place exercise activity can come from, giving every constant a fixed key, numeric id
 * and display name, plus its own behavior for linking, unlinking and syncing. Constants override
 * only what differs from the enum-wide defaults, which do nothing, return a fixed boolean or
 * uncheck a radio button. Selection starts at select: None and Selrobex store the source locally
 * through updateSource, while Fitbit, GoogleFit and SamsungHealth hand off to a dialog, the host
 * or the Samsung Health manager. applySource, where overridden, calls resetServerSource or
 * setServerSource. These and refreshWidgetData throw on the main thread, then call AccountSettings
 * and rebuild widget data for the selected date.
 */
package com.selrobex.android.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.selrobex.android.AppSettings;
import com.selrobex.android.FitSupport;
import com.selrobex.android.GoogleFitManager;
import com.selrobex.android.R;
import com.selrobex.android.SamsungHealthManager;
import com.selrobex.android.WidgetDataRepository;
import com.selrobex.android.domain.AccountSettings;
import com.selrobex.android.domain.MealType;
import com.selrobex.android.domain.WidgetData;
import com.selrobex.android.ui.fragments.ActivityHost;
import com.selrobex.android.ui.fragments.AppsAndDevicesFragment;
import com.selrobex.android.ui.fragments.ExerciseWarningFragment;

/**
 * Ids are not ordinals: AppleHealth is 2 and GoogleFit is 3 although GoogleFit is declared first,
 * so persist and look up by getId and fromId, never by ordinal().
 */
public enum ActivitySource {
    None {
        @Override
        public String getKey() {
            return "none";
        }

        @Override
        public int getId() {
            // -1 is outside fromId's cases, yet fromId still maps it back to None through its
            // fallback.
            return -1;
        }

        @Override
        public String getDisplayName(Context context) {
            return context.getString(R.string.shared_off);
        }

        @Override
        public String getLabel() {
            // None is the only constant whose label is "On"; every other constant inherits "Off".
            return "On";
        }

        @Override
        public void select(final ActivityHost host) {
            final AppCompatActivity fm = host.getHostActivity();
            // updateSource runs before the host callback, so the stored source is already None
            // when the callback runs.
            updateSource(fm);
            host.onActivitySourceSelected(fm, this);
        }

        @Override
        public void applySource(Context context) {
            resetServerSource(context);
        }

        @Override
        public void showHideWarning(final ActivityHost host) {
            Context context = host.getHostActivity().getApplicationContext();
            // Turning the warning off stores Selrobex as the active source, not None, and then
            // reloads meals for the selected date.
            AppSettings.setActivitySource(context, Selrobex);
            refreshMealData(context);
        }
    },
    Selrobex {
        @Override
        public String getKey() {
            return "selrobex";
        }
        @Override
        public int getId() {
            return 0;
        }
        @Override
        public String getDisplayName(Context context) {
            return context.getString(R.string.selrobex);
        }

        @Override
        public void setSelrobexRadio(RadioButton v) {
            // A null button is ignored; Selrobex checks its own radio, while every other
            // constant's inherited setSelrobexRadio unchecks it.
            if (v == null) {
                return;
            }
            v.setChecked(true);
        }

        @Override
        public void select(final ActivityHost host) {
            final AppCompatActivity fm = host.getHostActivity();
            updateSource(fm);
            host.onActivitySourceSelected(fm, this);
        }

        @Override
        public void applySource(Context context) {
            resetServerSource(context);
        }
    },
    Fitbit {
        @Override
        public String getKey() {
            return "fitbit";
        }
        @Override
        public int getId() {
            return 1;
        }
        @Override
        public String getDisplayName(Context context) {
            return context.getString(R.string.fitbit);
        }
        @Override
        public int getIconResId() {
            return R.drawable.ic_fitbit_logo_24px;
        }
        @Override
        public void select(final ActivityHost host) {
            // Fitbit links through a dialog, so select stores no source here, unlike None and
            // Selrobex.
            AppsAndDevicesFragment.AuthorizeDialog dlg = new AppsAndDevicesFragment.AuthorizeDialog();
            dlg.a(host.getHostActivity().getSupportFragmentManager(), "authorizedialog");
        }
        // Empty override: Fitbit logs no exercise analytics events.
        @Override
        public void logExerciseEvent(final ActivityHost host, String action) {
        }
        @Override
        public boolean deauthorize(final ActivityHost host, final ActivitySource curr) {
            final Bundle args = new Bundle();
            // The id stored is that of the source passed in, not Fitbit's; showHideWarning passes
            // None, so the arguments then hold -1.
            args.putInt("others_third_party_activity_source", curr.getId());
            AppsAndDevicesFragment.DeauthorizeDialog dlg = new AppsAndDevicesFragment.DeauthorizeDialog();
            dlg.n(args);
            dlg.setCallbackHost(host);
            dlg.a(host.getHostActivity().getSupportFragmentManager(), "deauthorizedialog");
            // Returns false after only handing the work to the dialog, whereas GoogleFit and
            // SamsungHealth return true after disconnecting directly.
            return false;
        }
        @Override
        public void setFitbitRadio(RadioButton v) {
            if (v == null) {
                return;
            }
            v.setChecked(true);
        }
        @Override
        public void showHideWarning(final ActivityHost host) {
            // Under Fitbit, hiding the warning goes through the deauthorize dialog rather than the
            // HideWarningDialog used by the default.
            deauthorize(host, ActivitySource.None);
        }
        @Override
        public boolean usesDialogAuth() {
            return true;
        }
        @Override
        public boolean isLinked() {
            return true;
        }
    },
    GoogleFit {
        @Override
        public String getKey() {
            return "googlefit";
        }
        @Override
        public int getId() {
            return 3;
        }
        @Override
        public String getDisplayName(Context context) {
            return context.getString(R.string.google_fit);
        }
        @Override
        public int getIconResId() {
            return R.drawable.ic_google_fit_24px;
        }
        @Override
        public void select(ActivityHost host) {
            // Connecting is left to the host; unlike None and Selrobex, nothing is stored here.
            host.connectGoogleFit();
        }
        @Override
        public boolean deauthorize(final ActivityHost host, final ActivitySource curr) {
            FitSupport.disconnect();
            // Logged after the disconnect call, with action "deauth" and key "googlefit".
            logExerciseEvent(host, "deauth");
            return true;
        }
        @Override
        public void applySource(Context context) {
            // GoogleFit and SamsungHealth send themselves through setServerSource, while None and
            // Selrobex go through resetServerSource, which also clears local data.
            setServerSource(context);
        }
        @Override
        public void setGoogleFitRadio(RadioButton v) {
            if (v == null) {
                return;
            }
            v.setChecked(true);
        }
        @Override
        public void onDisconnect(Context context) {
            GoogleFitManager.disconnect(context);
        }
        @Override
        public boolean isHealthPlatform() {
            return true;
        }
        @Override
        public void storeSourceId(Context context) {
            AppSettings.setActivitySourceDate(context, DateUtils.getTodayDateInt());
        }
    },
    /**
     * AppleHealth keeps every behavioral default: select and applySource do nothing. It differs
     * only by key, id, name, icon and isHealthPlatform.
     */
    AppleHealth {
        @Override
        public String getKey() {
            return "apple_health";
        }
        @Override
        public int getId() {
            return 2;
        }
        @Override
        public String getDisplayName(Context context) {
            return context.getString(R.string.apple_health);
        }
        @Override
        public boolean isHealthPlatform() {
            return true;
        }
        @Override
        public int getIconResId() {
            return R.drawable.ic_health_app_24px;
        }
    },
    SamsungHealth {
        @Override
        public String getKey() {
            return "samsung_health";
        }
        @Override
        public int getId() {
            return 4;
        }
        @Override
        public String getDisplayName(Context context) {
            return context.getString(R.string.s_health);
        }
        @Override
        public void select(ActivityHost host) {
            final AppCompatActivity fm = host.getHostActivity();
            SamsungHealthManager manager = SamsungHealthManager.getInstance(true, true);
            manager.connect(fm);
        }
        @Override
        public boolean deauthorize(final ActivityHost host, final ActivitySource curr) {
            SamsungHealthManager.getInstance(true, true).disconnect();
            logExerciseEvent(host, "deauth");
            return true;
        }
        @Override
        public void applySource(Context context) {
            setServerSource(context);
        }
        @Override
        public void setSamsungHealthRadio(RadioButton v) {
            if (v == null) {
                return;
            }
            v.setChecked(true);
        }
        @Override
        public boolean isHealthPlatform() {
            return true;
        }
        @Override
        public int getIconResId() {
            return R.drawable.ic_samsung_health_24px;
        }
        @Override
        public void storeSourceId(Context context) {
            AppSettings.setActivitySourceDate(context, DateUtils.getTodayDateInt());
        }
        @Override
        public void onDisconnect(Context context) {
            SamsungHealthManager.getInstance(false, false).cleanUp(context);
        }
    };

    /**
     * Tag for the exceptions that resetServerSource and setServerSource log and swallow.
     */
    private static final String LOG_TAG = "AppsAndDevicesFragment";

    /**
     * Any id other than 0 to 4, including None's -1, yields None.
     */
    public static ActivitySource fromId(int id) {
        switch (id) {
            case 0:
                return Selrobex;
            case 1:
                return Fitbit;
            case 2:
                return AppleHealth;
            case 3:
                return GoogleFit;
            case 4:
                return SamsungHealth;
        }

        return None;
    }

    /**
     * Matches the constant name ignoring case, not the getKey value. "googlefit" finds GoogleFit,
     * but "apple_health" and "samsung_health" fall through to None. A null or empty key counts as
     * Selrobex.
     */
    public static ActivitySource fromKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return Selrobex;
        }
        if (Selrobex.toString().equalsIgnoreCase(key)) {
            return Selrobex;
        }
        if (Fitbit.toString().equalsIgnoreCase(key)) {
            return Fitbit;
        }
        if (GoogleFit.toString().equalsIgnoreCase(key)) {
            return GoogleFit;
        }
        if (AppleHealth.toString().equalsIgnoreCase(key)) {
            return AppleHealth;
        }
        if (SamsungHealth.toString().equalsIgnoreCase(key)) {
            return SamsungHealth;
        }

        return None;
    }

    public String getLabel() {
        return "Off";
    }

    public void clearLocalData(Context context) {
        AppSettings.clearActivitySourceData(context);
        AppSettings.clearActivitySourceSyncData(context);
        DateUtils.resetSelectedDate(context);
    }

    /**
     * Each constant overrides only the setter for its own radio, so calling all four setters
     * leaves at most one checked, and none for None and AppleHealth.
     */
    public void setSelrobexRadio(RadioButton v) {
        if (v == null) {
            return;
        }
        v.setChecked(false);
    }

    /**
     * AppleHealth is the only constant that inherits this no-op.
     */
    public void select(final ActivityHost host) {
        // do nothing
    }

    public void logExerciseEvent(final ActivityHost host, String action) {
        // Sends the category "exercise", the given action, this source's key and 1; Fitbit
        // overrides this to log nothing.
        AnalyticsLogger.getInstance(host.getHostActivity().getApplicationContext()).logEvent("exercise", action, getKey(), 1);
    }

    /**
     * None, Selrobex and AppleHealth inherit this and report true without unlinking anything.
     */
    public boolean deauthorize(final ActivityHost host, final ActivitySource curr) {
        //by default do nothing
        return true;
    }

    /**
     * Inherited by Fitbit and AppleHealth, so applying either changes neither local settings nor
     * AccountSettings.
     */
    public void applySource(Context context) {
        //do nothing
    }

    /**
     * None, Selrobex and AppleHealth without their own icon fall back to the Fitbit logo.
     */
    public int getIconResId() {
        return R.drawable.ic_fitbit_logo_24px;
    }

    public void setFitbitRadio(RadioButton v) {
        if (v == null) {
            return;
        }
        v.setChecked(false);
    }

    public void showHideWarning(final ActivityHost host) {
        final FragmentManager fm = host.getHostActivity().getSupportFragmentManager();

        final Bundle args = new Bundle();
        // The dialog always receives None's id, -1, whatever source is current.
        args.putInt("others_third_party_activity_source", ActivitySource.None.getId());

        // Selrobex, GoogleFit, AppleHealth and SamsungHealth reach this dialog; None and Fitbit
        // override showHideWarning.
        ExerciseWarningFragment.HideWarningDialog dlg = new ExerciseWarningFragment.HideWarningDialog();
        dlg.n(args);
        dlg.setCallbackHost(host);
        dlg.a(fm, "HideSelrobexExerciseWarningDialog");
    }

    public void refreshMealData(Context context) {
        // The cache is cleared before all meal types are reloaded for the selected date, and the
        // change notice follows only after the reload call returns.
        MealLogger.clearCache(context);
        MealLogger.refreshMeals(context, DateUtils.getSelectedDateInt(), MealType.All, true);
        MealLogger.notifyMealsChanged(context);
    }

    public void setGoogleFitRadio(RadioButton v) {
        if (v == null) {
            return;
        }
        v.setChecked(false);
    }

    /**
     * Only Fitbit reports true.
     */
    public boolean usesDialogAuth() {
        return false;
    }

    public void refreshWidgetData(Context context) {
        // Must run off the main thread; callers on the UI thread get an IllegalStateException.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Calling refreshWidgetData in main thread");
        }
        // The same date drives both the load and the update, so the entry for that date is rebuilt
        // from freshly loaded data.
        int date = DateUtils.getSelectedDateInt();

        WidgetData data = WidgetDataRepository.load(context, date);
        WidgetDataRepository.forDate(date).update(context, data, true);
    }

    public void setSamsungHealthRadio(RadioButton v) {
        if (v == null) {
            return;
        }
        v.setChecked(false);
    }

    /**
     * True for GoogleFit, AppleHealth and SamsungHealth.
     */
    public boolean isHealthPlatform() {
        return false;
    }

    public void resetServerSource(Context context) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Calling resetServerActivitySource in main thread");
        }

        // Local data is cleared before the try, so it is gone even if the later calls fail, and
        // the selected date is reset before refreshWidgetData reads it.
        clearLocalData(context);

        try {
            AccountSettings.buildResetActivitySourceUrl(context);

            refreshWidgetData(context);
        } catch (Exception ex) {
            DebugLog.logException(LOG_TAG, ex);
        }
    }

    /**
     * Only Fitbit reports true.
     */
    public boolean isLinked() {
        return false;
    }

    public abstract String getKey();

    public void updateSource(Context context) {
        // Example: with GoogleFit stored, Selrobex.updateSource writes Integer.MIN_VALUE as the
        // source date, stores Selrobex and runs GoogleFitManager.cleanUp. A second call with
        // Selrobex already stored changes no setting but still runs cleanUp.
        final ActivitySource curr = AppSettings.getActivitySource(context);
        if (curr != this) {
            storeSourceId(context);
        }
        // The stored source is overwritten only when it differs from this one.
        if (this != curr) {
            AppSettings.setActivitySource(context, this);
        }
        // release the Google Fit manager when another source is in use
        if (GoogleFit != this) {
            GoogleFitManager.cleanUp();
        }
    }

    public abstract int getId();

    public abstract String getDisplayName(Context context);

    /**
     * Unlike resetServerSource, this clears no local data before calling AccountSettings.
     */
    public void setServerSource(Context context) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Calling setServerActivitySource in main thread");
        }

        try {
            AccountSettings.buildActivitySourceUrl(context, this);

            refreshWidgetData(context);
        } catch (Exception ex) {
            DebugLog.logException(LOG_TAG, ex);
        }
    }

    public void storeSourceId(Context context) {
        // Non-health sources store Integer.MIN_VALUE as the source date, while GoogleFit and
        // SamsungHealth override this to store today's date.
        AppSettings.setActivitySourceDate(context, Integer.MIN_VALUE);
    }

    /**
     * Only GoogleFit and SamsungHealth release anything on disconnect.
     */
    public void onDisconnect(Context context) {

    }

}
