/*
 * Holds the account's weight-sharing choice, comment permission, daily calorie intake and activity
 * source; fetchSettings loads it and field handlers keyed by record name fill it. Each static
 * build method puts together a list of name/value pairs that names an action and passes them to
 * buildUrl, which runs the account settings action and returns its result string. Every static
 * method holds the class lock, so these requests run one at a time within the process.
 */
package com.selrobex.android.domain;

import android.content.Context;

import com.selrobex.android.R;
import com.selrobex.android.data.BaseEntity;
import com.selrobex.android.data.DataField;
import com.selrobex.android.data.DataItem;
import com.selrobex.android.util.ActivitySource;
import com.selrobex.android.util.DateUtils;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class AccountSettings extends BaseEntity {
    public static enum WeightSharing {
        Shared,
        BuddiesOnly,
        None;

        public String getLabel(Context context) {
            switch (this) {
                case Shared:
                    return context.getString(R.string.settings_with_everyone);
                case BuddiesOnly:
                    return context.getString(R.string.settings_with_buddies_only);
                case None:
                    return context.getString(R.string.settings_keep_private);
                default:
                    return super.toString();
            }
        }

        /**
         * The index is the declaration position: 0 is Shared, 1 BuddiesOnly and 2 None; any other
         * value throws ArrayIndexOutOfBoundsException.
         */
        public static WeightSharing fromIndex(int idx) {
            return values()[idx];
        }

        /**
         * Maps each choice to the value string the server expects; None falls to the default
         * branch and gives keep_private.
         */
        public String getApiValue() {
            switch (this) {
                case Shared:
                    return "with_everyone";
                case BuddiesOnly:
                    return "with_my_followers";
                default:
                    return "keep_private";
            }
        }
    }

    WeightSharing weightSharing;
    boolean allowComments;
    int rdi;
    ActivitySource activitySource;

    /**
     * activitySource stays null here until resetFields sets it to Selrobex.
     */
    public AccountSettings() {
        this.weightSharing = WeightSharing.Shared;
        this.allowComments = false;
        this.rdi = RecommendedDailyIntake.defaultCalories;
    }

    public WeightSharing getWeightSharing() {
        return this.weightSharing;
    }

    public boolean getAllowComments() {
        return this.allowComments;
    }

    public ActivitySource getActivitySource() {
        return this.activitySource;
    }

    /**
     * sharingType is sent as its decimal text and is not checked against the WeightSharing
     * indices.
     */
    public static String buildSharingUrl(Context context, int sharingType) {
        String buildUrl;
        synchronized (AccountSettings.class) {
            ArrayList<String[]> params = new ArrayList<>();
            params.add(new String[]{"action", "sharing"});
            params.add(new String[]{"value", String.valueOf(sharingType)});
            buildUrl = buildUrl(context, params);
        }
        return buildUrl;
    }

    /**
     * The boolean is sent as the text "true" or "false".
     */
    public static String buildAllowCommentsUrl(Context context, boolean value) {
        String buildUrl;
        synchronized (AccountSettings.class) {
            ArrayList<String[]> params = new ArrayList<>();
            params.add(new String[]{"action", "allowcomments"});
            params.add(new String[]{"value", String.valueOf(value)});
            buildUrl = buildUrl(context, params);
        }
        return buildUrl;
    }

    /**
     * Sends the source's numeric id along with today's date as an integer from DateUtils; a null
     * source throws NullPointerException before any request is made.
     */
    public static String buildActivitySourceUrl(Context context, ActivitySource source) {
        String buildUrl;
        synchronized (AccountSettings.class) {
            ArrayList<String[]> params = new ArrayList<>();
            params.add(new String[]{"action", "setActivitySource"});
            params.add(new String[]{"source", String.valueOf(source.getId())});
            params.add(new String[]{"todaydt", String.valueOf(DateUtils.getCurrentDateInt())});
            buildUrl = buildUrl(context, params);
        }
        return buildUrl;
    }

    public static String buildResetActivitySourceUrl(Context context) {
        String buildUrl;
        synchronized (AccountSettings.class) {
            ArrayList<String[]> params = new ArrayList<>();
            params.add(new String[]{"action", "resetActivitySource"});
            params.add(new String[]{"todaydt", String.valueOf(DateUtils.getCurrentDateInt())});
            buildUrl = buildUrl(context, params);
        }
        return buildUrl;
    }

    public static String buildFitbitAuthUrl(Context context) {
        String buildUrl;
        synchronized (AccountSettings.class) {
            ArrayList<String[]> params = new ArrayList<>();
            params.add(new String[]{"action", "fitbitAuthUrl"});
            params.add(new String[]{"todaydt", String.valueOf(DateUtils.getCurrentDateInt())});
            buildUrl = buildUrl(context, params);
        }
        return buildUrl;
    }

    /**
     * Copies the pairs into a String[size][2] array made by Array.newInstance, so toArray fills it
     * in place, then passes it with the settings action path to BaseEntity.executeAction. The
     * class lock is reentrant, so callers that already hold it enter without blocking.
     */
    private static String buildUrl(Context context, ArrayList<String[]> params) {
        String result;
        synchronized (AccountSettings.class) {
            result = BaseEntity.executeAction(context, R.string.path_account_settings_action, (String[][]) params.toArray((String[][]) Array.newInstance(String.class, new int[]{params.size(), 2})));
        }
        return result;
    }

    public static String buildMarketUrl(Context context, String market) {
        String buildUrl;
        synchronized (AccountSettings.class) {
            ArrayList<String[]> params = new ArrayList<>();
            params.add(new String[]{"action", "market"});
            params.add(new String[]{"value", market});
            buildUrl = buildUrl(context, params);
        }
        return buildUrl;
    }

    public static String buildCancelWeightReminderUrl(Context context) {
        String buildUrl;
        synchronized (AccountSettings.class) {
            ArrayList<String[]> params = new ArrayList<>();
            params.add(new String[]{"action", "cancelWeightReminder"});
            buildUrl = buildUrl(context, params);
        }
        return buildUrl;
    }

    @Override
    protected void addCollectionItems(Collection<DataItem> item) {
        super.addCollectionItems(item);
        // Adds this object's data item after the superclass has added its own.
        item.add(new AccountSettingsDataItem(this));
    }

    @Override
    protected void addFieldHandlers(HashMap<String, DataField> values) {
        super.addFieldHandlers(values);
        values.put("shareweight", new AccountShareWeightFieldHandler(this));
        values.put("allowcomments", new AccountAllowCommentsFieldHandler(this));
        values.put("rdi", new AccountRdiFieldHandler(this));
        values.put("activitysource", new AccountActivitySourceFieldHandler(this));
    }

    @Override
    protected void resetFields() {
        super.resetFields();
        this.weightSharing = WeightSharing.Shared;
        this.allowComments = false;
        this.rdi = RecommendedDailyIntake.defaultCalories;
        // Restores the constructor's defaults and also sets activitySource to Selrobex.
        this.activitySource = ActivitySource.Selrobex;
    }

    /**
     * Returns a new object filled from the account settings path, with fl=3 as the only parameter;
     * handling of failures is left to load.
     */
    public static AccountSettings fetchSettings(Context context) {
        AccountSettings result;
        synchronized (AccountSettings.class) {
            ArrayList<String[]> params = new ArrayList<>();
            params.add(new String[]{"fl", String.valueOf(3)});
            result = new AccountSettings();
            result.load(context, R.string.path_account_settings, (String[][]) params.toArray((String[][]) Array.newInstance(String.class, new int[]{params.size(), 2})));
        }
        return result;
    }
}
