/*
 * User account and preference state: setters for sync, guest, market, reminder, notification and
 * dark-mode settings, boolean status checks, and region and language codes with a Locale. It also
 * offers two suspend-style fetches, one for status and one for profile. getSelf returns a
 * UserPreferences.
 */
package com.selrobex.android.cores.core_common_utils.utils;

import android.content.Context;

import java.util.Locale;

public interface UserPreferences {

    UserPreferences getSelf();

    public void setAutoSyncEnabled(boolean enabled);

    /**
     * Both fetches are suspend-style and take a Context, and their results come back through the
     * continuation.
     */
    Object fetchUserStatus(Context context, kotlin.coroutines.Continuation continuation);

    Object fetchUserProfile(Context context, kotlin.coroutines.Continuation continuation);

    public void setGuestMode(boolean enabled);

    public void setMarketCode(String code);

    public void setLastSyncTime(long time);

    public String getRegionCode();

    public void setRemindersEnabled(boolean enabled);

    public String getLanguageCode();

    public Locale getLocale();

    void setNotificationsEnabled(boolean enabled);

    public boolean isConnected();

    public boolean isMetricSystem();

    public boolean isPremiumUser();

    public boolean isOnboardingComplete();

    public boolean isRegistered();

    public boolean isNewUser();

    public boolean isSignedIn();

    public boolean isTrialUser();

    void setDarkMode(boolean enabled);

    public boolean isDataSynced();
}
