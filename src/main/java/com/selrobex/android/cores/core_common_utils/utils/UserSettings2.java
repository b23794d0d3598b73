package com.selrobex.android.cores.core_common_utils.utils;

import android.content.Context;

import java.util.Locale;

import kotlin.coroutines.Continuation;

public interface UserSettings2 {
    String getAccountToken();
    boolean isFirstRun();
    boolean isSyncPending();
    boolean isMetricUnits();
    boolean isNotificationsEnabled();
    boolean isTrialUser();
    boolean isDirty();

    /**
     * Only loadSettings and saveSettings suspend; every getter and setter is synchronous.
     */
    Object loadSettings(Context ctx, Continuation<? super Boolean> cont);

    void setLastLoginMillis(long l);

    void setPremiumFlag(boolean b);

    boolean isLoggedIn();

    void setNotificationsEnabled(boolean newSetting);

    boolean isAnalyticsEnabled();

    boolean isPremium();

    /** Whether the notification permission was already asked for. */
    boolean isNotificationPermissionRequested();

    void setNotificationPermissionRequested(boolean requested);

    /** Whether the learning centre's explore banner was closed this run. */
    boolean isExploreBannerClosed();

    void setLearningCentreBannerDismissed(boolean dismissed);

    /** Whether the meal plan library is being loaded (false before a load, true once its images are ready). */
    boolean isLibraryLoading();

    void setLibraryLoading(boolean loading);

    /** Whether the package photos of a created food are uploaded (ProductPackageImageUploadService). */
    boolean isImageUploadEnabled();

    Object saveSettings(Context ctx, Continuation cont);
    /**
     * Takes a locale key string, while getLocale() returns a Locale and getUserLocaleTag() returns
     * a tag.
     */
    void setLocaleKey(String currentLocaleKey);

    void setMetricUnits(boolean b);

    void setFirstRun(boolean b);

    void setAnalyticsEnabled(boolean b);
    Locale getLocale();
    String getUserLocaleTag();

    /**
     * Returns a UserSettings2; the interface does not say whether the copy shares state with this
     * one.
     */
    UserSettings2 copySettings();
}
