/*
 * Represents one stored reminder: its time of day, repeat rule, kind and on/off flag. It moves
 * between provider rows (through RemindersContract and a ContentResolver), Parcels and
 * ContentValues. Static helpers load, insert, update and delete rows, seed default sets and pass
 * rows to ReminderScheduler. The nested ReminderType enum fixes, for each kind, its persisted
 * code, texts, default schedule, notification channel, launch Intent and display order.
 * ReminderVersion builds the default set for an app version name and rewrites stored rows that
 * still match an older set. Repeat days are comma-separated tokens, "-dN-" for weekdays and "-wN-"
 * for month days, read together with the one-character repeatState.
 */
package com.selrobex.android.domain;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.selrobex.android.AppSettings;
import com.selrobex.android.CounterApplication;
import com.selrobex.android.FSNotificationChannels;
import com.selrobex.android.FeatureFlags;
import com.selrobex.android.R;
import com.selrobex.android.provider.RemindersContract;
import com.selrobex.android.reminders.ReminderScheduler;
import com.selrobex.android.ui.ScreenInfo;
import com.selrobex.android.cores.core_entity.domain.BottomNavTab;
import com.selrobex.android.ui.fragments.WeighInFragment;
import com.selrobex.android.util.DateUtils;
import com.selrobex.android.util.DebugLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

/**
 * Database table and row representation of reminders
 */

public class ReminderItem implements Parcelable {
    /**
     * Android's Parcelable contract needs this public static field to rebuild a ReminderItem from
     * an Intent or Bundle. The rebuild has to read the fields in the same order writeToParcel
     * writes them.
     */
    public static final Creator<ReminderItem> CREATOR = new ReminderItemCreator();

    /**
     * Provider row id. It stays 0 on new objects until a caller sets it from the Uri that
     * insertItem returns. updateItem and deleteItem address the row through it, and
     * toContentValues leaves it out.
     */
    private long id;
    /**
     * Not part of isSameAs, so migration matches rows whatever their title is.
     */
    private String title;
    /**
     * May hold null, but getDescription and isSameAs treat null as "".
     */
    private String description;
    /**
     * Hour of day on a 24-hour clock (defaults go from 6 up to 20). loadAll sorts on it before
     * minute.
     */
    private int hour;
    private int minute;
    /**
     * One-character rule, compared case-insensitively: "1" daily, "0" chosen weekdays, "2" weekly,
     * "3" monthly, as the setters and getRepeatSummary read it.
     */
    private String repeatState;
    /**
     * Tokens such as "-d2-,-d4-" or "-w10-,-w50-". The dash on each side keeps substring tests
     * exact, so "-w1-" is never found inside "-w10-".
     */
    private String repeatDays;
    /**
     * Stored through ReminderType.getCode and restored with fromCode. A null type makes
     * writeToParcel, toContentValues and the isMeal checks throw.
     */
    private ReminderType type;
    /**
     * Persisted as 1 or 0. fromCursor and readFromParcel accept only exactly 1 as true.
     */
    private boolean enabled;

    /**
     * Leaves Java defaults in every field: id 0, hour and minute 0, strings and type null,
     * disabled.
     */
    public ReminderItem() {}

    /**
     * The fields are filled entirely by readFromParcel, in its fixed order.
     */
    public ReminderItem(Parcel parcel) {
        this();
        readFromParcel(parcel);
    }

    /**
     * Returns the reminder for one row id. It returns null when no row comes back or when anything
     * throws; the exception is only logged, and only in debug builds. The do-while converts every
     * returned row, so if several came back the last one wins. The outer finally closes the cursor
     * on every path, including after the inner catch has swallowed an error.
     */
    public static ReminderItem loadById(Context ctx, long id) {
        Cursor c = null;
        ReminderItem ret = null;

        try {
            try {
                ContentResolver resolver = ctx.getContentResolver();
                Uri itemUri = RemindersContract.buildItemUri(id);
                c = resolver.query(itemUri, null, null, null, null);
                if (null != c && c.moveToFirst()) {
                    do {
                        ret = ReminderItem.fromCursor(c);
                    } while (c.moveToNext());
                }
            } catch (Exception ex) {
                if (CounterApplication.isDebugOn())
                    DebugLog.log("ReminderItem", "DA is inspecting exception: " + ex.getMessage());
            }
        } finally {
            if (null != c && !c.isClosed())
                c.close();
        }
        return ret;
    }

    /**
     * Builds an unsaved reminder from the type's own defaults, enabled, with an empty description
     * and id 0. Every ReminderType constant overrides the four default getters, so none of the
     * base versions' IllegalStateExceptions are reached here. Example: MealLunch gives 13:00,
     * repeat "1" and all seven weekday tokens "-d1-" to "-d7-".
     */
    public static ReminderItem createDefault(Context ctx, ReminderType type) {
        ReminderItem newItem = new ReminderItem();
        newItem.setTitle(type.getDisplayName(ctx));
        newItem.setDescription("");
        newItem.setHour(type.getDefaultHour());
        newItem.setMinute(type.getDefaultMinute());
        newItem.setRepeatState(type.getDefaultRepeatState());
        newItem.setRepeatDays(type.getDefaultRepeatDays());
        newItem.setType(type);
        newItem.setEnabled(true);

        return newItem;
    }

    /**
     * Reads only the row the cursor currently points at; the caller moves the cursor. An unknown
     * type code makes fromCode throw IllegalStateException, which loadAll and loadById catch and
     * log.
     */
    public static ReminderItem fromCursor(Cursor cursor) {
        ReminderItem ret = new ReminderItem();
        ret.setId(cursor.getLong(cursor.getColumnIndex(RemindersContract.COLUMN_ID)));
        ret.setTitle(cursor.getString(cursor.getColumnIndex(RemindersContract.COLUMN_TITLE)));
        ret.setDescription(cursor.getString(cursor.getColumnIndex(RemindersContract.COLUMN_DESCRIPTION)));
        ret.setHour(cursor.getInt(cursor.getColumnIndex(RemindersContract.COLUMN_HOUR)));
        ret.setMinute(cursor.getInt(cursor.getColumnIndex(RemindersContract.COLUMN_MINUTE)));
        ret.setRepeatState(cursor.getString(cursor.getColumnIndex(RemindersContract.COLUMN_REPEAT_STATE)));
        ret.setRepeatDays(cursor.getString(cursor.getColumnIndex(RemindersContract.COLUMN_REPEAT_DAYS)));
        ret.setType(ReminderType.fromCode(cursor.getInt(cursor.getColumnIndex(RemindersContract.COLUMN_TYPE))));
        ret.setEnabled(1 == cursor.getInt(cursor.getColumnIndex(RemindersContract.COLUMN_ENABLED)));

        return ret;
    }

    /**
     * monthDayKey(10) gives "-w10-". getRepeatSummary asks for 50 when it means the last day of
     * the month.
     */
    public static String monthDayKey(int i) {
        return monthDayToken(String.valueOf(i));
    }

    /**
     * Must stay in step with writeToParcel: long id, title, description, hour, minute,
     * repeatState, repeatDays, type code, enabled flag. Adding or reordering a field on one side
     * only shifts every later read.
     */
    private void readFromParcel(Parcel parcel) {
        this.setId(parcel.readLong());
        this.setTitle(parcel.readString());
        this.setDescription(parcel.readString());
        this.setHour(parcel.readInt());
        this.setMinute(parcel.readInt());
        this.setRepeatState(parcel.readString());
        this.setRepeatDays(parcel.readString());
        this.setType(ReminderType.fromCode(parcel.readInt()));
        this.setEnabled(1 == parcel.readInt());
    }

    /**
     * Returns true whenever the delete call does not throw, even if no row had that id. It returns
     * false only for a null item or an exception. It does not cancel any scheduled alarm.
     */
    public static boolean deleteItem(Context ctx, ReminderItem item) {
        if (item == null)
            return false;

        try {
            ContentResolver resolver = ctx.getContentResolver();
            Uri itemUri = RemindersContract.buildItemUri(item.getId());
            resolver.delete(itemUri, null, null);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * The values carry no id column, so the provider assigns one. The returned item Uri is what
     * callers feed to RemindersContract.getItemId to get the new id; this method does not update
     * the item's own id. Returns null for a null item or when the insert throws.
     */
    public static Uri insertItem(Context ctx, ReminderItem item) {
        if (item == null)
            return null;

        try {
            ContentResolver resolver = ctx.getContentResolver();
            return resolver.insert(RemindersContract.CONTENT_URI, item.toContentValues());
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Positional builder for ReminderVersion. The arguments are title, description, hour, minute,
     * repeatState, repeatDays, type and enabled, in that order. The id stays 0.
     */
    private static ReminderItem build(String title, String description, int hour, int minute, String repeatState, String repeatDays, ReminderType type, boolean isEnabled) {
        ReminderItem item = new ReminderItem();
        item.setTitle(title);
        item.setDescription(description);
        item.setHour(hour);
        item.setMinute(minute);
        item.setRepeatState(repeatState);
        item.setRepeatDays(repeatDays);
        item.setType(type);
        item.setEnabled(isEnabled);
        return item;
    }

    /**
     * weekdayKey(2) gives "-d2-". getRepeatSummary passes the same number to Calendar.DAY_OF_WEEK,
     * so 1 is Sunday and 7 is Saturday.
     */
    public static String weekdayKey(int i) {
        return weekdayToken(String.valueOf(i));
    }

    /**
     * Takes text rather than an int so callers can pass any token body. "10" gives "-w10-"; the
     * letter 'w' marks month days.
     */
    public static String monthDayToken(String str) {
        return "-w" + str + '-';
    }

    /**
     * The letter 'd' marks weekdays. usesWeekdays and toggleDayToken tell the token kind apart
     * only by searching for that letter.
     */
    public static String weekdayToken(String str) {
        return "-d" + str + '-';
    }

    /**
     * Does nothing when the reminders feature flag is off. Otherwise it picks the version from the
     * app version name and inserts one row per meal type that offers a reminder, then the two meal
     * plan rows if that feature is available. Nothing here is scheduled.
     */
    public static void saveDefaults(Context ctx)
    {
        if (!FeatureFlags.getInstance().isRemindersEnabled())
            return;

        ReminderItem newItem;
        ReminderVersion version = ReminderVersion.fromVersionName(DateUtils.getVersionName(ctx));

        // Save meal reminders
        for (MealType mealType : MealType.getAllTypes())
        {
            // The assignment inside the condition skips meal types whose getReminder returns null.
            if ((newItem = mealType.getReminder(ctx, version)) != null)
            {
                // Forced off whatever getReminder built. Each id is then taken from the insert Uri
                // right away.
                newItem.setEnabled(false);
                newItem.setId(Long.parseLong(RemindersContract.getItemId(insertItem(ctx, newItem))));
            }
        }

        // The plan builders already set enabled to false: the schedule reminder at 12:00 on
        // "-d7-", the start reminder at 8:00 on "-d2-".
        if (MealPlanFeature.getInstance().isAvailable())
        {
            // Meal plan schedule
            newItem = version.createMealPlanSchedule(ctx);
            newItem.setId(Long.parseLong(RemindersContract.getItemId(insertItem(ctx, newItem))));

            // Meal plan start
            newItem = version.createMealPlanStart(ctx);
            newItem.setId(Long.parseLong(RemindersContract.getItemId(insertItem(ctx, newItem))));
        }
    }

    /**
     * Writes every column except id to the row named by the item's id. It returns true whenever
     * the call does not throw, even when totalRowUpdated is 0; the count is only logged in debug
     * builds. Callers that change the time must reschedule on their own.
     */
    public static boolean updateItem(Context ctx, ReminderItem item) {
        if (item == null)
            return false;

        try {
            ContentResolver resolver = ctx.getContentResolver();
            Uri itemUri = RemindersContract.buildItemUri(item.getId());
            int totalRowUpdated = resolver.update(itemUri, item.toContentValues(), null, null);

            if (CounterApplication.isDebugOn())
                DebugLog.log("ReminderItem", "DA is inspecting alarm update, totalRowUpdated: " + totalRowUpdated);

            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Refuses to run on the main looper thread, because the four inserts and two schedule calls
     * run synchronously through the ContentResolver. It writes four rows, the count that
     * ReminderVersion.getItemCount reports and needsUpdate later checks.
     */
    public static void generateDefaultReminders(Context context) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Calling RemindersFragment#generateDefaultReminders in main thread");
        }

        ReminderItem item;
        ReminderVersion currentVersion = ReminderVersion.fromVersionName(DateUtils.getVersionName(context));

        ReminderItem weightItem = currentVersion.createWeight(context);
        // Each id is set from its insert Uri before the object is used again, so the scheduler
        // receives objects that carry their row ids.
        weightItem.setId(Long.parseLong(RemindersContract.getItemId(ReminderItem.insertItem(context, weightItem))));

        // Both lunch rows use type MealLunch and are built disabled: Monday to Friday at 13:00,
        // then Saturday and Sunday at 14:00. Only hour and repeat days tell them apart in
        // isSameAs.
        item = currentVersion.createLunch(context);
        item.setId(Long.parseLong(RemindersContract.getItemId(ReminderItem.insertItem(context, item))));

        item = currentVersion.createLateLunch(context);
        item.setId(Long.parseLong(RemindersContract.getItemId(ReminderItem.insertItem(context, item))));

        ReminderItem dinnerItem = currentVersion.createDinner(context);
        dinnerItem.setId(Long.parseLong(RemindersContract.getItemId(ReminderItem.insertItem(context, dinnerItem))));

        // Schedule the weight and dinner notifications.
        ReminderScheduler.schedule(context, weightItem);
        ReminderScheduler.schedule(context, dinnerItem);

        AccountSettings.buildCancelWeightReminderUrl(context);

        // Runs last, so it is reached only when every insert and schedule call has returned
        // without throwing.
        AppSettings.markDefaultRemindersGenerated(context);
    }

    /**
     * Returns a new mutable list. It is empty for a null context, a null cursor or no rows. Rows
     * are sorted by hour, minute, then type code, so two 08:00 reminders list Weight (code 1)
     * before MealBreakfast (code 2). If a row fails to convert, the rows already read are kept,
     * the rest are dropped, and the error is logged only in debug builds.
     */
    public static List<ReminderItem> loadAll(Context context) {
        List<ReminderItem> ret = new ArrayList<>();

        if (null == context)
            return ret;

        Cursor c = null;

        try {
            String sortOrder = RemindersContract.COLUMN_HOUR + " ASC, " + RemindersContract.COLUMN_MINUTE + " ASC, " + RemindersContract.COLUMN_TYPE + " ASC";
            ContentResolver resolver = context.getContentResolver();
            c = resolver.query(RemindersContract.CONTENT_URI, null, null, null, sortOrder);
            if (null != c && c.moveToFirst()) {
                do {
                    ret.add(ReminderItem.fromCursor(c));
                } while (c.moveToNext());
            }
        } catch (Exception ex) {
            if (CounterApplication.isDebugOn())
                DebugLog.log("ReminderItem", "DA is inspecting exception: " + ex.getMessage());
        } finally {
            if (null != c && !c.isClosed())
                c.close();
        }
        return ret;
    }

    /**
     * Passes every stored row, enabled or not, to ReminderScheduler.schedule in loadAll order.
     */
    public static void rescheduleAll(Context ctx) {
        for (ReminderItem r : loadAll(ctx)) {
            ReminderScheduler.schedule(ctx, r);
        }
    }

    /*
        Refreshes the titles of the stored meal reminders from the current meal display names.
     */
    public static void refreshAll(Context ctx) {
        // Writes one update per meal row, ignores the boolean each update returns, and leaves
        // non-meal rows unchanged.
        List<ReminderItem> reminderItemList = loadAll(ctx);

        for (ReminderItem reminderItem : reminderItemList) {
            ReminderType type = reminderItem.getType();
            if (type.isMeal()) {
                reminderItem.setTitle(type.getDisplayName(ctx));
                updateItem(ctx, reminderItem);
            }
        }
    }

    /**
     * Kinds of reminder. Each constant overrides the methods it needs. The base bodies either
     * throw IllegalStateException (code, display name, label, default schedule, meal type) or give
     * a fallback (custom reminder text, the Meals channel, sort order 0, empty timing text, false
     * for the kind checks). getCode is what the database and Parcels keep; getSortOrder only sets
     * the order in lists.
     */
    public enum ReminderType implements Parcelable {
        // The code associated with each item needs to be persisted. Do not change these values.
        Weight {
            @Override
            public int getCode() { return 1; }
            @Override
            public String getDisplayName(Context context) {
                return context.getString(R.string.shared_weigh_in);
            }
            @Override
            public String getDryText(Context context) {
                return context.getString(R.string.reminder_dry_weigh_in);
            }
            @Override
            public String getPlayfulText(Context context) {
                // Passes one emoji code point as the format argument, then swaps every ":(" in the
                // formatted text for a second emoji.
                return String.format(context.getString(R.string.reminder_playful_weigh_in), new String(Character.toChars(0x1F44B))).replace(":(", new String(Character.toChars(0x1F61E)));
            }
            @Override
            public String getFinalText(Context context) {
                return context.getString(R.string.reminder_weight_final);
            }
            @Override
            public String getReminderLabel(Context context) {
                return context.getString(R.string.weigh_reminder);
            }
            @Override
            public int getDefaultHour() {
                return 8;
            }
            @Override
            public int getDefaultMinute() {
                return 0;
            }
            @Override
            public String getDefaultRepeatState() {
                return "2";
            }
            @Override
            public String getDefaultRepeatDays() {
                return ReminderItem.weekdayKey(2);
            }
            @Override
            public boolean isWeighIn() {
                return true;
            }
            @Override
            public FSNotificationChannels getNotificationChannel() {
                return FSNotificationChannels.Others;
            }
            @Override
            public Intent createIntent(Account account)
            {
                Intent startIntent = new Intent();
                startIntent.putExtra("others_last_tab_position_key", BottomNavTab.Reports.getIndex());
                // Uses the weight of element 0 of getWeighIns, or 0.0 when the array is empty, so
                // the extra is always a double.
                startIntent.putExtra("others_weight_value", account.getWeighIns().length > 0 ? account.getWeighIns()[0].getWeight() : 0.0);
                startIntent.putExtra("others_weight_type", WeighInFragment.WeightType.NEW.ordinal());
                startIntent.putExtra("parcelable_account", account);
                startIntent.putExtra("intent_screen_key", ScreenInfo.SolriLor.getKey());
                return startIntent;
            }
            @Override
            public int getSortOrder() {
                return 2;
            }
        },
        /**
         * Code 2. The name comes from MealType.Breakfast. Default 8:00 daily; the seven joined
         * keys equal the string selectAllDays sets.
         */
        MealBreakfast {
            @Override
            public int getCode() { return 2; }
            @Override
            public String getDisplayName(Context context) {
                return MealType.Breakfast.getDisplayName(context);
            }
            @Override
            public String getDryText(Context context) {
                return context.getString(R.string.reminder_dry_meal_1);
            }
            @Override
            public String getPlayfulText(Context context) {
                return context.getString(R.string.reminder_playful_meal_1);
            }
            @Override
            public String getFinalText(Context context) {
                return context.getString(R.string.reminder_breakfast_final);
            }
            @Override
            public String getReminderLabel(Context context) {
                return context.getString(R.string.breakfast_reminder);
            }
            @Override
            public int getDefaultHour() {
                return 8;
            }
            @Override
            public int getDefaultMinute() {
                return 0;
            }
            @Override
            public String getDefaultRepeatState() {
                return "1";
            }
            @Override
            public String getDefaultRepeatDays() {
                return ReminderItem.weekdayKey(1) + ',' + ReminderItem.weekdayKey(2) + ',' + ReminderItem.weekdayKey(3) + ',' + ReminderItem.weekdayKey(4) + ',' + ReminderItem.weekdayKey(5) + ',' + ReminderItem.weekdayKey(6) + ',' + ReminderItem.weekdayKey(7);
            }
            @Override
            public boolean isMeal() {
                return true;
            }
            @Override
            public FSNotificationChannels getNotificationChannel() {
                return FSNotificationChannels.Meals;
            }
            @Override
            public MealType getMealType() {
                return MealType.Breakfast;
            }
            @Override
            public int getSortOrder() {
                return 4;
            }
        },
        /**
         * Code 3. 13:00 daily. ReminderVersion also builds it twice with different days and hours
         * for the default set.
         */
        MealLunch {
            @Override
            public int getCode() { return 3; }
            @Override
            public String getDisplayName(Context context) {
                return MealType.Lunch.getDisplayName(context);
            }
            @Override
            public String getDryText(Context context) {
                return context.getString(R.string.reminder_dry_meal_2);
            }
            @Override
            public String getPlayfulText(Context context) {
                return context.getString(R.string.reminder_playful_meal_2);
            }
            @Override
            public String getFinalText(Context context) {
                return context.getString(R.string.reminder_lunch_final);
            }
            @Override
            public String getReminderLabel(Context context) {
                return context.getString(R.string.lunch_reminder);
            }
            @Override
            public int getDefaultHour() {
                return 13;
            }
            @Override
            public int getDefaultMinute() {
                return 0;
            }
            @Override
            public String getDefaultRepeatState() {
                return "1";
            }
            @Override
            public String getDefaultRepeatDays() {
                return ReminderItem.weekdayKey(1) + ',' + ReminderItem.weekdayKey(2) + ',' + ReminderItem.weekdayKey(3) + ',' + ReminderItem.weekdayKey(4) + ',' + ReminderItem.weekdayKey(5) + ',' + ReminderItem.weekdayKey(6) + ',' + ReminderItem.weekdayKey(7);
            }
            @Override
            public boolean isMeal() {
                return true;
            }
            @Override
            public FSNotificationChannels getNotificationChannel() {
                return FSNotificationChannels.Meals;
            }
            @Override
            public MealType getMealType() {
                return MealType.Lunch;
            }
            @Override
            public int getSortOrder() {
                return 7;
            }
        },
        /**
         * Code 4. 19:00 daily. Sort order 10 places it after tea (9) and before supper (11).
         */
        MealDinner {
            @Override
            public int getCode() { return 4; }
            @Override
            public String getDisplayName(Context context) {
                return MealType.Dinner.getDisplayName(context);
            }
            @Override
            public String getDryText(Context context) {
                return context.getString(R.string.reminder_dry_meal_3);
            }
            @Override
            public String getPlayfulText(Context context) {
                return context.getString(R.string.reminder_playful_meal_3);
            }
            @Override
            public String getFinalText(Context context) {
                return context.getString(R.string.reminder_dinner_final);
            }
            @Override
            public String getReminderLabel(Context context) {
                return context.getString(R.string.dinner_reminder);
            }
            @Override
            public int getDefaultHour() {
                return 19;
            }
            @Override
            public int getDefaultMinute() {
                return 0;
            }
            @Override
            public String getDefaultRepeatState() {
                return "1";
            }
            @Override
            public String getDefaultRepeatDays() {
                return ReminderItem.weekdayKey(1) + ',' + ReminderItem.weekdayKey(2) + ',' + ReminderItem.weekdayKey(3) + ',' + ReminderItem.weekdayKey(4) + ',' + ReminderItem.weekdayKey(5) + ',' + ReminderItem.weekdayKey(6) + ',' + ReminderItem.weekdayKey(7);
            }
            @Override
            public boolean isMeal() {
                return true;
            }
            @Override
            public FSNotificationChannels getNotificationChannel() {
                return FSNotificationChannels.Meals;
            }
            @Override
            public MealType getMealType() {
                return MealType.Dinner;
            }
            @Override
            public int getSortOrder() {
                return 10;
            }
        },
        /**
         * Named and typed after MealType.Other rather than a meal of its own. 15:00 daily; sort
         * order 12 puts it after every other meal.
         */
        MealSnacks {
            @Override
            public int getCode() { return 5; }
            @Override
            public String getDisplayName(Context context) {
                return MealType.Other.getDisplayName(context);
            }
            @Override
            public String getDryText(Context context) {
                return context.getString(R.string.reminder_dry_meal_4);
            }
            @Override
            public String getPlayfulText(Context context) {
                return context.getString(R.string.reminder_playful_meal_4);
            }
            @Override
            public String getFinalText(Context context) {
                return context.getString(R.string.reminder_snacks_final);
            }
            @Override
            public String getReminderLabel(Context context) {
                return context.getString(R.string.snacks_reminder);
            }
            @Override
            public int getDefaultHour() {
                return 15;
            }
            @Override
            public int getDefaultMinute() {
                return 0;
            }
            @Override
            public String getDefaultRepeatState() {
                return "1";
            }
            @Override
            public String getDefaultRepeatDays() {
                return ReminderItem.weekdayKey(1) + ',' + ReminderItem.weekdayKey(2) + ',' + ReminderItem.weekdayKey(3) + ',' + ReminderItem.weekdayKey(4) + ',' + ReminderItem.weekdayKey(5) + ',' + ReminderItem.weekdayKey(6) + ',' + ReminderItem.weekdayKey(7);
            }
            @Override
            public boolean isMeal() {
                return true;
            }
            @Override
            public FSNotificationChannels getNotificationChannel() {
                return FSNotificationChannels.Meals;
            }
            @Override
            public MealType getMealType() {
                return MealType.Other;
            }
            @Override
            public int getSortOrder() {
                return 12;
            }
        },
        /**
         * Monthly ("3") on month day 10 by default, hence a "-w10-" token. It does not override
         * isMeal or getMealType, so getMealEntries and createMealIntent would throw for it; it
         * supplies its own createIntent.
         */
        Journal {
            @Override
            public int getCode() { return 6; }
            @Override
            public String getDisplayName(Context context) {
                return context.getString(R.string.shared_journal);
            }
            @Override
            public String getDryText(Context context) {
                return context.getString(R.string.root_what_did_you_do_today);
            }
            @Override
            public String getPlayfulText(Context context) {
                return context.getString(R.string.root_what_did_you_do_today);
            }
            @Override
            public String getFinalText(Context context) {
                return context.getString(R.string.root_what_did_you_do_today);
            }
            @Override
            public String getReminderLabel(Context context) {
                return context.getString(R.string.journal_reminder);
            }
            @Override
            public int getDefaultHour() {
                return 20;
            }
            @Override
            public int getDefaultMinute() {
                return 0;
            }
            @Override
            public String getDefaultRepeatState() {
                return "3";
            }
            @Override
            public String getDefaultRepeatDays() {
                return ReminderItem.monthDayToken(String.valueOf(10));
            }
            @Override
            public FSNotificationChannels getNotificationChannel() {
                return FSNotificationChannels.Others;
            }
            @Override
            public Intent createIntent(Account account) {
                Intent startIntent = new Intent();
                startIntent.putExtra("others_last_tab_position_key", BottomNavTab.News.getIndex());
                startIntent.putExtra("intent_screen_key", ScreenInfo.News.getKey());
                return startIntent;
            }
            @Override
            public int getSortOrder() {
                return 13;
            }
        },
        /**
         * Weekly on "-d7-" (Saturday) at 12:00. Sort order 0 lists it first. Its heading reads the
         * plan name from the notification Bundle.
         */
        MealPlanSchedule {
            @Override
            public int getCode() { return 7; }
            @Override
            public String getDisplayName(Context context) { return context.getString(R.string.upcoming_meal_plan_reminder); }
            @Override
            public String getDryText(Context context) {
                return context.getString(R.string.meal_plan_starts_soon_notification_text);
            }
            @Override
            public String getPlayfulText(Context context) {
                return context.getString(R.string.meal_plan_starts_soon_notification_text);
            }
            @Override
            public String getFinalText(Context context) { return context.getString(R.string.meal_plan_starts_soon_notification_text); }
            @Override
            public String getReminderLabel(Context context) { return context.getString(R.string.upcoming_meal_plan_reminder); }
            @Override
            public int getDefaultHour() {
                return 12;
            }
            @Override
            public int getDefaultMinute() {
                return 0;
            }
            @Override
            public String getDefaultRepeatState() {
                return "2";
            }
            @Override
            public String getDefaultRepeatDays() {
                return ReminderItem.weekdayKey(7);
            }
            @Override
            public FSNotificationChannels getNotificationChannel() {
                return FSNotificationChannels.Others;
            }
            @Override
            public int getDayOffset() {
                // Moves the base day offset from DateUtils one week further.
                return super.getDayOffset() + 7;
            }
            @Override
            public String getTimingText(Context context) {
                return context.getString(R.string.upcoming_meal_plan_reminder_timing);
            }
            @Override
            public Intent createIntent(Account account) {
                Intent startIntent = new Intent();
                startIntent.putExtra("others_last_tab_position_key", BottomNavTab.Food.getIndex());
                startIntent.putExtra("intent_screen_key", ScreenInfo.MealPlans.getKey());
                return startIntent;
            }
            @Override
            public int getSortOrder() {
                return 0;
            }
            @Override
            public boolean isMealPlan() {
                return true;
            }
            @Override
            public String getNotificationHeading(Context context, Bundle bundle)
            {
                // The bundle must be non-null here. getNotificationTitle only calls this with a
                // non-null bundle.
                String planName = bundle.getString("reminder_meal_plan_name");

                // A missing or empty name falls back to the generic meal plan string, so the
                // format never gets null.
                if (TextUtils.isEmpty(planName))
                    planName = context.getString(R.string.meal_planning_meal_plan);

                String formatString = context.getString(R.string.meal_plan_starts_soon_notification_heading);
                return String.format(formatString, planName);
            }
        },
        /**
         * Weekly on "-d2-" (Monday) at 8:00. Its Intent carries only the Food tab index and no
         * screen key.
         */
        MealPlanStart {
            @Override
            public int getCode() { return 8; }
            @Override
            public String getDisplayName(Context context) { return context.getString(R.string.meal_plan_start_reminder); }
            @Override
            public String getDryText(Context context) {
                return context.getString(R.string.meal_plan_starts_today_notification_text);
            }
            @Override
            public String getPlayfulText(Context context) {
                return context.getString(R.string.meal_plan_starts_today_notification_text);
            }
            @Override
            public String getFinalText(Context context) { return context.getString(R.string.meal_plan_starts_today_notification_text); }
            @Override
            public String getReminderLabel(Context context) { return context.getString(R.string.meal_plan_start_reminder); }
            @Override
            public int getDefaultHour() {
                return 8;
            }
            @Override
            public int getDefaultMinute() {
                return 0;
            }
            @Override
            public String getDefaultRepeatState() {
                return "2";
            }
            @Override
            public String getDefaultRepeatDays() {
                return ReminderItem.weekdayKey(2);
            }
            @Override
            public FSNotificationChannels getNotificationChannel() {
                return FSNotificationChannels.Others;
            }
            @Override
            public String getTimingText(Context context) {
                return context.getString(R.string.meal_plan_start_reminder_timing);
            }
            @Override
            public Intent createIntent(Account account)
            {
                Intent startIntent = new Intent();
                startIntent.putExtra("others_last_tab_position_key", BottomNavTab.Food.getIndex());
                return startIntent;
            }
            @Override
            public int getSortOrder() {
                return 1;
            }
            @Override
            public boolean isMealPlan() {
                return true;
            }
            @Override
            public String getNotificationHeading(Context context, Bundle bundle)
            {
                return context.getString(R.string.meal_plan_starts_today_notification_heading);
            }
        },
        /**
         * PreBreakfast, SecondBreakfast, Elevenses, AfternoonTea, Tea and Supper do not override
         * the text methods, so they show the shared custom reminder text. Their label is the
         * custom_reminder format filled with the meal's display name.
         */
        MealPreBreakfast {
            @Override
            public int getCode() { return 9; }
            @Override
            public String getDisplayName(Context context) { return MealType.PreBreakfast.getDisplayName(context); }
            @Override
            public String getReminderLabel(Context context) {
                return String.format(context.getString(R.string.custom_reminder), getDisplayName(context));
            }
            @Override
            public int getDefaultHour() {
                return 6;
            }
            @Override
            public int getDefaultMinute() {
                return 0;
            }
            @Override
            public String getDefaultRepeatState() {
                return "1";
            }
            @Override
            public String getDefaultRepeatDays() {
                return ReminderItem.weekdayKey(1) + ',' + ReminderItem.weekdayKey(2) + ',' + ReminderItem.weekdayKey(3) + ',' + ReminderItem.weekdayKey(4) + ',' + ReminderItem.weekdayKey(5) + ',' + ReminderItem.weekdayKey(6) + ',' + ReminderItem.weekdayKey(7);
            }
            @Override
            public boolean isExtraMeal() {
                return true;
            }
            @Override
            public boolean isMeal() {
                return true;
            }
            @Override
            public FSNotificationChannels getNotificationChannel() {
                return FSNotificationChannels.Meals;
            }
            @Override
            public MealType getMealType() {
                return MealType.PreBreakfast;
            }
            @Override
            public int getSortOrder() {
                return 3;
            }
        },
        MealSecondBreakfast {
            @Override
            public int getCode() { return 10; }
            @Override
            public String getDisplayName(Context context) { return MealType.SecondBreakfast.getDisplayName(context); }
            @Override
            public String getReminderLabel(Context context) {
                return String.format(context.getString(R.string.custom_reminder), getDisplayName(context));
            }
            @Override
            public int getDefaultHour() {
                return 9;
            }
            @Override
            public int getDefaultMinute() {
                return 0;
            }
            @Override
            public String getDefaultRepeatState() {
                return "1";
            }
            @Override
            public String getDefaultRepeatDays() {
                return ReminderItem.weekdayKey(1) + ',' + ReminderItem.weekdayKey(2) + ',' + ReminderItem.weekdayKey(3) + ',' + ReminderItem.weekdayKey(4) + ',' + ReminderItem.weekdayKey(5) + ',' + ReminderItem.weekdayKey(6) + ',' + ReminderItem.weekdayKey(7);
            }
            @Override
            public boolean isExtraMeal() {
                return true;
            }
            @Override
            public boolean isMeal() {
                return true;
            }
            @Override
            public FSNotificationChannels getNotificationChannel() {
                return FSNotificationChannels.Meals;
            }
            @Override
            public MealType getMealType() {
                return MealType.SecondBreakfast;
            }
            @Override
            public int getSortOrder() {
                return 5;
            }
        },
        MealElevenses {
            @Override
            public int getCode() { return 11; }
            @Override
            public String getDisplayName(Context context) { return MealType.Elevenses.getDisplayName(context); }
            @Override
            public String getReminderLabel(Context context) {
                return String.format(context.getString(R.string.custom_reminder), getDisplayName(context));
            }
            @Override
            public int getDefaultHour() {
                return 11;
            }
            @Override
            public int getDefaultMinute() {
                return 0;
            }
            @Override
            public String getDefaultRepeatState() {
                return "1";
            }
            @Override
            public String getDefaultRepeatDays() {
                return ReminderItem.weekdayKey(1) + ',' + ReminderItem.weekdayKey(2) + ',' + ReminderItem.weekdayKey(3) + ',' + ReminderItem.weekdayKey(4) + ',' + ReminderItem.weekdayKey(5) + ',' + ReminderItem.weekdayKey(6) + ',' + ReminderItem.weekdayKey(7);
            }
            @Override
            public boolean isExtraMeal() {
                return true;
            }
            @Override
            public boolean isMeal() {
                return true;
            }
            @Override
            public FSNotificationChannels getNotificationChannel() {
                return FSNotificationChannels.Meals;
            }
            @Override
            public MealType getMealType() {
                return MealType.Elevenses;
            }
            @Override
            public int getSortOrder() {
                return 6;
            }
        },
        MealAfternoonTea {
            @Override
            public int getCode() { return 12; }
            @Override
            public String getDisplayName(Context context) { return MealType.AfternoonTea.getDisplayName(context); }
            @Override
            public String getReminderLabel(Context context) {
                return String.format(context.getString(R.string.custom_reminder), getDisplayName(context));
            }
            @Override
            public int getDefaultHour() {
                return 14;
            }
            @Override
            public int getDefaultMinute() {
                return 0;
            }
            @Override
            public String getDefaultRepeatState() {
                return "1";
            }
            @Override
            public String getDefaultRepeatDays() {
                return ReminderItem.weekdayKey(1) + ',' + ReminderItem.weekdayKey(2) + ',' + ReminderItem.weekdayKey(3) + ',' + ReminderItem.weekdayKey(4) + ',' + ReminderItem.weekdayKey(5) + ',' + ReminderItem.weekdayKey(6) + ',' + ReminderItem.weekdayKey(7);
            }
            @Override
            public boolean isExtraMeal() {
                return true;
            }
            @Override
            public boolean isMeal() {
                return true;
            }
            @Override
            public FSNotificationChannels getNotificationChannel() {
                return FSNotificationChannels.Meals;
            }
            @Override
            public MealType getMealType() {
                return MealType.AfternoonTea;
            }
            @Override
            public int getSortOrder() {
                return 8;
            }
        },
        MealTea {
            @Override
            public int getCode() { return 13; }
            @Override
            public String getDisplayName(Context context) { return MealType.Tea.getDisplayName(context); }
            @Override
            public String getReminderLabel(Context context) {
                return String.format(context.getString(R.string.custom_reminder), getDisplayName(context));
            }
            @Override
            public int getDefaultHour() {
                return 16;
            }
            @Override
            public int getDefaultMinute() {
                return 0;
            }
            @Override
            public String getDefaultRepeatState() {
                return "1";
            }
            @Override
            public String getDefaultRepeatDays() {
                return ReminderItem.weekdayKey(1) + ',' + ReminderItem.weekdayKey(2) + ',' + ReminderItem.weekdayKey(3) + ',' + ReminderItem.weekdayKey(4) + ',' + ReminderItem.weekdayKey(5) + ',' + ReminderItem.weekdayKey(6) + ',' + ReminderItem.weekdayKey(7);
            }
            @Override
            public boolean isExtraMeal() {
                return true;
            }
            @Override
            public boolean isMeal() {
                return true;
            }
            @Override
            public FSNotificationChannels getNotificationChannel() {
                return FSNotificationChannels.Meals;
            }
            @Override
            public MealType getMealType() {
                return MealType.Tea;
            }
            @Override
            public int getSortOrder() {
                return 9;
            }
        },
        MealSupper {
            @Override
            public int getCode() { return 14; }
            @Override
            public String getDisplayName(Context context) { return MealType.Supper.getDisplayName(context); }
            @Override
            public String getReminderLabel(Context context) {
                return String.format(context.getString(R.string.custom_reminder), getDisplayName(context));
            }
            @Override
            public int getDefaultHour() {
                return 20;
            }
            @Override
            public int getDefaultMinute() {
                return 0;
            }
            @Override
            public String getDefaultRepeatState() {
                return "1";
            }
            @Override
            public String getDefaultRepeatDays() {
                return ReminderItem.weekdayKey(1) + ',' + ReminderItem.weekdayKey(2) + ',' + ReminderItem.weekdayKey(3) + ',' + ReminderItem.weekdayKey(4) + ',' + ReminderItem.weekdayKey(5) + ',' + ReminderItem.weekdayKey(6) + ',' + ReminderItem.weekdayKey(7);
            }
            @Override
            public boolean isExtraMeal() {
                return true;
            }
            @Override
            public boolean isMeal() {
                return true;
            }
            @Override
            public FSNotificationChannels getNotificationChannel() {
                return FSNotificationChannels.Meals;
            }
            @Override
            public MealType getMealType() {
                return MealType.Supper;
            }
            @Override
            public int getSortOrder() {
                return 11;
            }
        };

        /*
            Parcelable
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Only the code is written, so the matching Creator has to read back exactly one int.
            dest.writeInt(this.getCode());
        }

        public static final Creator<ReminderType> CREATOR = new ReminderTypeCreator();

        /**
         * The base body is unreachable for the declared constants, since every constant overrides
         * it; a new constant without its own override throws here.
         */
        public int getCode() { throw new IllegalStateException("illegal notification type"); }
        public String getDisplayName(Context context) { throw new IllegalStateException("illegal notification type"); }
        /**
         * The fallback text used by the extra-meal constants, which do not override these three
         * methods.
         */
        public String getDryText(Context context) { return context.getString(R.string.custom_reminder_text); }
        public String getPlayfulText(Context context) { return context.getString(R.string.custom_reminder_text); }
        public String getFinalText(Context context) { return context.getString(R.string.custom_reminder_text); }
        public String getReminderLabel(Context context) { throw new IllegalStateException("illegal notification type"); }

        public int getDefaultHour() {
            throw new IllegalStateException("unsupported choice for getDefaultStartTime");
        }

        public int getDefaultMinute() {
            throw new IllegalStateException("unsupported choice for getDefaultStartTime");
        }

        public String getDefaultRepeatState() {
            throw new IllegalStateException("unsupported choice for getDefaultRepeatState");
        }

        public String getDefaultRepeatDays() {
            throw new IllegalStateException("unsupported choice for getDefaultRepeatState");
        }

        /**
         * Default channel. Every non-meal constant (Weight, Journal, both plan types) overrides it
         * with Others.
         */
        public FSNotificationChannels getNotificationChannel() { return FSNotificationChannels.Meals; }

        /**
         * Only MealPlanSchedule changes this, adding 7 days.
         */
        public int getDayOffset() { return DateUtils.getDayOffset(); }

        public boolean isExtraMeal() { return false; }
        public boolean isMealPlan() { return false; }
        public boolean isMeal() { return false; }
        public boolean isWeighIn() { return false; }
        /**
         * Every constant overrides this with a distinct value from 0 to 13. The values interleave
         * the meals by time of day: plan types 0–1, weigh-in 2, meals 3–12, journal 13.
         */
        public int getSortOrder() {return 0; }

        public MealType getMealType() { throw new IllegalStateException("unknown ReminderItem getMealType"); }
        public String getTimingText(Context context) { return ""; }

        /**
         * A fixed name per constant. The default branch is reached only by a constant that has no
         * case yet.
         */
        public String getTrackingName() {
            switch (this) {
                case Weight:
                    return "weigh_in";
                case MealBreakfast:
                    return "breakfast";
                case MealLunch:
                    return "lunch";
                case MealDinner:
                    return "dinner";
                case MealSnacks:
                    return "snack";
                case Journal:
                    return "journal";
                case MealPlanSchedule:
                    return "meal_plan_schedule";
                case MealPlanStart:
                    return "meal_plan_start";
                case MealPreBreakfast:
                    return "pre_breakfast";
                case MealSecondBreakfast:
                    return "second_breakfast";
                case MealElevenses:
                    return "elevenses";
                case MealAfternoonTea:
                    return "afternoon_tea";
                case MealTea:
                    return "tea";
                case MealSupper:
                    return "supper";

                default:
                    throw new IllegalStateException("illegal notification type");
            }
        }

        /**
         * The default depends on getMealType. Every non-meal constant overrides createIntent, so
         * the throwing base getMealType is never reached from here.
         */
        public Intent createIntent(Account account) { return createMealIntent(); }
        public String getNotificationHeading(Context context, Bundle mealType) { return getReminderLabel(context); }

        /**
         * With no bundle the reminder label is the title. With one, the heading is used, and the
         * heading is itself the label except for the two plan types.
         */
        public String getNotificationTitle(Context context, Bundle bundle) {
            return bundle == null
                    ? this.getReminderLabel(context)
                    : getNotificationHeading(context, bundle);
        }

        /**
         * The meal extra is the MealType ordinal, so reordering the MealType constants changes
         * what a stored or pending Intent points at.
         */
        public Intent createMealIntent() {
            Intent startIntent = new Intent();
            startIntent.putExtra("foods_meal_type", getMealType().ordinal());
            startIntent.putExtra("others_last_tab_position_key", BottomNavTab.Food.getIndex());
            startIntent.putExtra("intent_screen_key", ScreenInfo.FoodJournal.getKey());
            return startIntent;
        }

        /**
         * Guarded by isMeal, so Weight, Journal and the plan types throw IllegalStateException
         * instead of reaching getMealType.
         */
        public RecipeJournalEntry[] getMealEntries(DayJournal meals) {
            if (!isMeal())
                throw new IllegalStateException("unknown ReminderItem getMealEntries");

            return meals.getEntries(getMealType());
        }

        /**
         * The inverse of getCode for codes 1 to 14. Any other value throws IllegalStateException,
         * which fromCursor and readFromParcel let through to their callers. A new constant needs
         * both an unused code and a case here.
         */
        public static ReminderType fromCode(int val) {
            switch (val) {
                case 1:
                    return Weight;
                case 2:
                    return MealBreakfast;
                case 3:
                    return MealLunch;
                case 4:
                    return MealDinner;
                case 5:
                    return MealSnacks;
                case 6:
                    return Journal;
                case 7:
                    return MealPlanSchedule;
                case 8:
                    return MealPlanStart;
                case 9:
                    return MealPreBreakfast;
                case 10:
                    return MealSecondBreakfast;
                case 11:
                    return MealElevenses;
                case 12:
                    return MealAfternoonTea;
                case 13:
                    return MealTea;
                case 14:
                    return MealSupper;

                default:
                    throw new IllegalStateException("illegal notification type");
            }
        }

        /**
         * One name per input type, in input order, with duplicates kept.
         */
        public static List<String> getDisplayNames(Context ctx, List<ReminderItem.ReminderType> types) {
            List<String> ret = new ArrayList<>();
            for (ReminderType type : types)
                ret.add(type.getDisplayName(ctx));
            return ret;
        }

        /**
         * Adds the plan types only when includeMeal is true, then Weight, the reminder type of
         * each visible meal in getOrderedTypes order, and Journal. It then sorts the list by sort
         * order. With includeMeal false, the result opens with Weight (2) and ends with Journal
         * (13).
         */
        public static List<ReminderType> getAvailableTypes(Context ctx, boolean includeMeal) {
            List<ReminderType> ret = new ArrayList<>();

            if (includeMeal) {
                ret.add(MealPlanSchedule);
                ret.add(MealPlanStart);
            }
            ret.add(Weight);

            for (MealType type : MealType.getOrderedTypes()) {
                if (type.isVisible(ctx)) {
                    ret.add(type.getReminderType());
                }
            }

            ret.add(Journal);

            // Subtraction cannot overflow for values between 0 and 13. Collections.sort is stable,
            // so equal sort orders would keep their insertion order.
            Collections.sort(ret, (first, second) -> first.getSortOrder() - second.getSortOrder());

            return ret;
        }

    }

    /**
     * Default reminder sets keyed by app version name. The base builders describe the newest set.
     * Version0 overrides only createWeight and createDinner. The four builders used by needsUpdate
     * and migrate (weight, lunch, late lunch, dinner) are the four rows generateDefaultReminders
     * writes.
     */
    public enum ReminderVersion {
        Version0 {
            @Override
            public String getVersionName() {
                return "0";
            }
            // Matches the four rows generateDefaultReminders inserts. needsUpdate compares it with
            // the stored row count.
            @Override
            public int getItemCount() { return 4; }

            @Override
            public ReminderItem createWeight(Context ctx) {
                // Same as the base weight reminder except at 7:00 instead of 8:00.
                return build(ReminderType.Weight.getDisplayName(ctx), "", 7, 0, "2", ReminderItem.weekdayKey(2), ReminderType.Weight, true);
            }

            @Override
            public ReminderItem createDinner(Context ctx) {
                // Days 5 and 7 (Thursday and Saturday) with state "0", where the base dinner runs
                // daily with all seven days.
                String days = ReminderItem.weekdayKey(5) + ',' + ReminderItem.weekdayKey(7);
                return build(ReminderType.MealDinner.getDisplayName(ctx), "", 19, 0, "0", days, ReminderType.MealDinner, true);
            }
        },
        Version1 {
            @Override
            public String getVersionName() {
                return "8.1.5";
            }
            @Override
            public int getItemCount() { return 4; }
        };

        public abstract String getVersionName();
        public abstract int getItemCount();

        /**
         * Enabled, weekly ("2"), Monday at 8:00.
         */
        public ReminderItem createWeight(Context context) { return build(ReminderType.Weight.getDisplayName(context), "", 8, 0, "2", ReminderItem.weekdayKey(2), ReminderType.Weight, true); }
        public ReminderItem createLunch(Context context) {
            // Days 2 to 6, Monday to Friday. State "0" and disabled.
            String days = ReminderItem.weekdayKey(2) + ',' + ReminderItem.weekdayKey(3) + ',' + ReminderItem.weekdayKey(4) + ',' + ReminderItem.weekdayKey(5) + ',' + ReminderItem.weekdayKey(6);
            return build(ReminderType.MealLunch.getDisplayName(context), "", 13, 0, "0", days, ReminderType.MealLunch, false);
        }
        public ReminderItem createLateLunch(Context context) {
            // Days 7 and 1, Saturday then Sunday, at 14:00, with the same MealLunch type as
            // createLunch.
            String days = ReminderItem.weekdayKey(7) + ',' + ReminderItem.weekdayKey(1);
            return build(ReminderType.MealLunch.getDisplayName(context), "", 14, 0, "0", days, ReminderType.MealLunch, false);
        }
        /**
         * The literal day list is the same text that joining weekdayKey(1) to weekdayKey(7) with
         * commas produces. isSameAs compares it case-insensitively, so spelling it another way
         * would stop migration matches.
         */
        public ReminderItem createDinner(Context context) { return build(ReminderType.MealDinner.getDisplayName(context), "", 19, 0, "1", "-d1-,-d2-,-d3-,-d4-,-d5-,-d6-,-d7-", ReminderType.MealDinner, true); }

        /**
         * The extra-meal builders are all daily, all week and disabled. Their hours equal each
         * type's getDefaultHour.
         */
        public ReminderItem createTea(Context context) { return build(ReminderType.MealTea.getDisplayName(context), "", 16, 0, "1", "-d1-,-d2-,-d3-,-d4-,-d5-,-d6-,-d7-", ReminderType.MealTea, false); }
        public ReminderItem createAfternoonTea(Context context) { return build(ReminderType.MealAfternoonTea.getDisplayName(context), "", 14, 0, "1", "-d1-,-d2-,-d3-,-d4-,-d5-,-d6-,-d7-", ReminderType.MealAfternoonTea, false); }
        public ReminderItem createElevenses(Context context) { return build(ReminderType.MealElevenses.getDisplayName(context), "", 11, 0, "1", "-d1-,-d2-,-d3-,-d4-,-d5-,-d6-,-d7-", ReminderType.MealElevenses, false); }
        public ReminderItem createSupper(Context context) { return build(ReminderType.MealSupper.getDisplayName(context), "", 20, 0, "1", "-d1-,-d2-,-d3-,-d4-,-d5-,-d6-,-d7-", ReminderType.MealSupper, false); }

        /**
         * Same times and days as the plan types' defaults, but built disabled.
         */
        public ReminderItem createMealPlanStart(Context context) { return build(ReminderType.MealPlanStart.getDisplayName(context), "", 8, 0, "2", "-d2-", ReminderType.MealPlanStart, false); }
        public ReminderItem createMealPlanSchedule(Context context) { return build(ReminderType.MealPlanSchedule.getDisplayName(context), "", 12, 0, "2", "-d7-", ReminderType.MealPlanSchedule, false); }

        public ReminderItem createPreBreakfast(Context context) { return build(ReminderType.MealPreBreakfast.getDisplayName(context), "", 6, 0, "1", "-d1-,-d2-,-d3-,-d4-,-d5-,-d6-,-d7-", ReminderType.MealPreBreakfast, false); }
        public ReminderItem createSecondBreakfast(Context context) { return build(ReminderType.MealSecondBreakfast.getDisplayName(context), "", 9, 0, "1", "-d1-,-d2-,-d3-,-d4-,-d5-,-d6-,-d7-", ReminderType.MealSecondBreakfast, false); }

        public static ReminderVersion fromVersionName(String version)
        {
            int size = ReminderVersion.values().length;
            // Walks from the last constant down and returns the first one whose name the version
            // string sorts at or after. Each dot-separated part is compared by its leading number:
            // "8.2.0", "9.0" and "10.0" pick Version1, and "7.9" picks Version0. The version must
            // be non-null.
            // Constants have to stay in ascending order, with new ones added at the end.
            for (int i = size - 1; i >= 0; i--) {
                ReminderVersion currentVersion = ReminderVersion.values()[i];

                if (compareVersionNames(version, currentVersion.getVersionName()) >= 0)
                    return currentVersion;
            }

            return ReminderVersion.values()[size - 1];
        }

        /**
         * Compares dot-separated parts numerically without parsing. Each part is reduced to its
         * leading digits with leading zeros removed; a shorter digit string is the smaller number,
         * and equal lengths compare as text. Example: "8.1.5" against "8.1": the third parts are
         * "5" and "" (a missing part), so the result is positive. A part of only zeros reduces to
         * "", so "0" and "00" compare equal.
         */
        private static int compareVersionNames(String first, String second)
        {
            String[] left = first.split("\\.");
            String[] right = second.split("\\.");
            for (int i = 0; i < Math.max(left.length, right.length); i++) {
                // The regex keeps only the digit run after any leading zeros and drops the rest,
                // so "05-beta" becomes "5".
                String l = i < left.length ? left[i].trim().replaceAll("^0*(\\d*).*$", "$1") : "";
                String r = i < right.length ? right[i].trim().replaceAll("^0*(\\d*).*$", "$1") : "";
                // Comparing lengths first makes "10" greater than "9", which a plain text
                // comparison would reverse.
                if (l.length() != r.length())
                    return l.length() - r.length();
                int cmp = l.compareTo(r);
                if (cmp != 0)
                    return cmp;
            }
            return 0;
        }

        /**
         * Returns true when the stored row count differs from the version's item count, or when
         * any of the four default rows has no match in isSameAs terms. Example: a user who added a
         * fifth reminder gets true from the count alone.
         */
        public static boolean needsUpdate(Context context, List<ReminderItem> items, ReminderVersion fromVersion, ReminderVersion toVersion)
        {
            if (items.size() != fromVersion.getItemCount())
                return true;

            return ! (containsMatch(items, fromVersion.createWeight(context))
                && containsMatch(items, fromVersion.createLunch(context))
                && containsMatch(items, fromVersion.createLateLunch(context))
                && containsMatch(items, fromVersion.createDinner(context))
            );
        }

        /**
         * Proceeds only when needsUpdate is false, that is, when the stored rows still look
         * exactly like fromVersion's defaults. From Version0 to Version1, weight moves from 7:00
         * to 8:00 and dinner becomes daily. Lunch and late lunch are equal in both versions, so
         * replaceIfChanged returns early for them.
         */
        public static void migrate(Context context, List<ReminderItem> items, ReminderVersion fromVersion, ReminderVersion toVersion)
        {
            if (needsUpdate(context, items, fromVersion, toVersion))
                return;

            replaceIfChanged(context, items, fromVersion.createWeight(context), toVersion.createWeight(context));
            replaceIfChanged(context, items, fromVersion.createLunch(context), toVersion.createLunch(context));
            replaceIfChanged(context, items, fromVersion.createLateLunch(context), toVersion.createLateLunch(context));
            replaceIfChanged(context, items, fromVersion.createDinner(context), toVersion.createDinner(context));
        }

        /**
         * Collects every stored row that isSameAs the template, so two identical rows are both
         * rewritten.
         */
        private static List<ReminderItem> filterMatching(List<ReminderItem> items, ReminderItem dummyItem)
        {
            return StreamSupport.stream(items)
                .filter(candidate -> candidate.isSameAs(dummyItem))
                .collect(Collectors.toList());
        }

        private static boolean containsMatch(List<ReminderItem> items, ReminderItem dummyItem)
        {
            return filterMatching(items, dummyItem).size() > 0;
        }

        /**
         * Skips the work when both versions build the same item. Otherwise each matching row has
         * its alarm cancelled and its schedule fields overwritten, and is written back. This
         * method does not schedule the new values.
         */
        private static void replaceIfChanged(Context ctx, List<ReminderItem> items, ReminderItem fromItem, ReminderItem toItem)
        {
            if (fromItem.isSameAs(toItem))
                return;

            List<ReminderItem> filtered = filterMatching(items, fromItem);
            for (ReminderItem item : filtered)
            {
                // reset existing scheduling
                ReminderScheduler.cancel(ctx, item);

                // copyFrom keeps id, title, description and type, so the update hits the same row
                // and the type check in isSameAs still holds.
                item.copyFrom(toItem);

                // update the local setting
                ReminderItem.updateItem(ctx, item);
            }
        }
    }

    /**
     * Builds the text shown for the repeat rule. It is empty when there are no repeat days or the
     * state is unknown. Plan types in state "0" or "2" show their timing text instead of day
     * names.
     */
    public String getRepeatSummary(Context ctx) {
        if (TextUtils.isEmpty(repeatDays)) return "";

        Calendar calendar = Calendar.getInstance();

        // Daily ignores which tokens are stored.
        if ("1".equalsIgnoreCase(repeatState)) {
            return ctx.getString(R.string.every_day);
        }
        else if ("0".equalsIgnoreCase(repeatState) || "2".equalsIgnoreCase(repeatState)) {
            if (isMealPlanType()) {
                return type.getTimingText(ctx);
            } else {
                String ret = "";
                // Walks Calendar days 1 to 7, so names come out Sunday first. Example: "-d4-,-d2-"
                // gives the Monday name, then the Wednesday name, joined with ", ".
                for (int i = 1; i <= 7; i++) {
                    String day = weekdayKey(i);
                    if (repeatDays.contains(day)) {
                        calendar.set(Calendar.DAY_OF_WEEK, i);
                        if (!TextUtils.isEmpty(ret))
                            ret += ", ";
                        ret += DateUtils.getDayOfWeekName(ctx, calendar);
                    }
                }
                return ret;
            }
        }
        else if ("3".equalsIgnoreCase(repeatState)) {

            // Example: "-w10-,-w50-" gives the monthly label and ": ", then "10", ", " and the
            // last-day string. Loop index 31 is looked up as "-w50-", so a "-w31-" token would not
            // be listed.
            String monthly = ctx.getString(R.string.monthly) + ": ";
            String days = "";

            // the last day of the month is stored as day 50
            for (int i = 1; i <= 31; i++) {
                boolean lastDay = (i == 31);
                String day = monthDayKey(lastDay ? 50 : i);
                if (repeatDays.contains(day)) {
                    if (!TextUtils.isEmpty(days))
                        days += ", ";
                    if (lastDay)
                        days += ctx.getString(R.string.last_day);
                    else
                        days += i;
                }
            }

            return monthly + days;
        }
        return "";
    }

    /**
     * Meal reminders never count as monthly or weekly here, whatever repeatState holds.
     */
    public boolean isMonthlyRepeat() {
        return !isMealType() && repeatState.equalsIgnoreCase("3");
    }

    public boolean isWeeklyRepeat() {
        return !isMealType() && repeatState.equalsIgnoreCase("2");
    }

    /**
     * True for every meal reminder. For other kinds only states "0", "1" and "2" count, so a
     * monthly ("3") journal reminder returns false.
     */
    public boolean isRepeating() {
        return isMealType() || "1".equalsIgnoreCase(this.getRepeatState()) || "0".equalsIgnoreCase(this.getRepeatState()) || "2".equalsIgnoreCase(this.getRepeatState());
    }

    /**
     * True only for a meal reminder whose state is daily "1".
     */
    public boolean isFixedDaily() {
        return isMealType() && repeatState.equalsIgnoreCase("1");
    }

    public boolean isMealType() {
        return type.isMeal();
    }

    public boolean isMealPlanType() { return type.isMealPlan(); }

    /**
     * The empty string for every type except the two plan types.
     */
    public String getDefaultTitle(Context context) { return this.type.getTimingText(context); }

    /**
     * Copies only the schedule fields and the enabled flag. The id, title, description and type
     * are left as they are, which replaceIfChanged relies on to keep the same row. A null source
     * changes nothing.
     */
    public void copyFrom(ReminderItem item) {
        if (item == null)
            return;

        this.setHour(item.getHour());
        this.setMinute(item.getMinute());
        this.setRepeatState(item.getRepeatState());
        this.setRepeatDays(item.getRepeatDays());
        this.setEnabled(item.isEnabled());
    }

    // "2" repeats weekly, "3" monthly
    public void setWeeklyRepeat(boolean weekly) {
        // Only the state changes. repeatDays keeps its tokens until the next toggleDayToken call,
        // which replaces them if they are of the other kind.
        this.repeatState = weekly ? "2" : "3";
    }

    // "1" repeats daily, "0" on the chosen weekdays
    public void setDailyRepeat(boolean daily) {
        // The day tokens are left untouched here as well.
        this.repeatState = daily ? "1" : "0";
    }

    /**
     * Always writes weekday tokens, even when the state is monthly.
     */
    public void selectAllDays() {
        this.repeatDays = "-d1-,-d2-,-d3-,-d4-,-d5-,-d6-,-d7-";
    }

    /**
     * After this, toggleDayToken starts a fresh list, and usesWeekdays and usesMonthDays both
     * return false.
     */
    public void clearDays() {
        this.repeatDays = "";
    }

    public void setType(ReminderType reminderType) {
        this.type = reminderType;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Turns the day number into text, so toggleDay(true, 3) adds "-d3-" or "-w3-" depending on the
     * token kind in use.
     */
    public void toggleDay(boolean value, int day) {
        this.toggleDayToken(value, String.valueOf(day));
    }

    /**
     * Adds or removes one day token. If the stored tokens are of the other kind, the list is
     * replaced by the single new token. The value only matters when the token is already present:
     * true keeps it, false removes it. An absent token is always appended, whatever the value.
     */
    public void toggleDayToken(boolean value, String token) {
        // Meal reminders and weekly state "2" use weekday tokens. Any other non-meal state,
        // including "0", uses month-day tokens.
        boolean weekdays = isMealType() || "2".equalsIgnoreCase(repeatState);

        String newDay = "-" + (weekdays ? "d" + token : "w" + token) + '-';

        if (TextUtils.isEmpty(this.repeatDays)) {
            this.repeatDays = newDay;
            return;
        }

        // Detects the stored kind only by a 'd' anywhere in the string. Month-day tokens contain
        // only 'w', digits, dashes and commas.
        boolean dayTypeSet = this.repeatDays.contains("d");

        // the stored days use the other kind of token, so start over with the new day.
        if (weekdays && !dayTypeSet) {
            this.repeatDays = newDay;
            return;
        } else if (!weekdays && dayTypeSet) {
            this.repeatDays = newDay;
            return;
        }

        String newDayWithSep = newDay + ',';

        // if the current day is already in list ...
        if (this.repeatDays.contains(newDayWithSep)) {
            if (value)
                return;
            this.repeatDays = this.repeatDays.replace(newDayWithSep, "");
        }
        else if (this.repeatDays.contains(newDay)) {
            if (value)
                return;
            this.repeatDays = this.repeatDays.replace(newDay, "");
        }
        else {
            // Handles the trailing comma left by a removal. "-d1-," plus d3 becomes "-d1-,-d3-",
            // with no doubled comma.
            boolean isEndsWISep = "," .equalsIgnoreCase(String.valueOf(this.repeatDays.charAt(this.repeatDays.length() - 1)));
            this.repeatDays += isEndsWISep ? newDay : (',' + newDay);
        }
    }

    /**
     * True when any month-day token is present. Empty or null days give false.
     */
    public boolean usesMonthDays() {
        if (TextUtils.isEmpty(repeatDays))
            return false;

        return repeatDays.contains("w");
    }

    /**
     * True when any weekday token is present. Empty or null days give false.
     */
    public boolean usesWeekdays() {
        if (TextUtils.isEmpty(repeatDays))
            return false;

        return repeatDays.contains("d");
    }

    /**
     * Compares everything but id and title. String fields go through the getters, so null and ""
     * are equal, and they are compared case-insensitively. The type is compared by identity. The
     * argument must be non-null.
     */
    public boolean isSameAs(ReminderItem item) {
        return this.getHour() == item.getHour() &&
                this.getMinute() == item.getMinute() &&
                this.getRepeatState().equalsIgnoreCase(item.getRepeatState()) &&
                this.getRepeatDays().equalsIgnoreCase(item.getRepeatDays()) &&
                this.getType() == item.getType() &&
                this.getDescription().equalsIgnoreCase(item.getDescription()) &&
                this.isEnabled() == item.isEnabled();
    }

    // getter
    public long getId() {
        return id;
    }

    /**
     * Turns null into "", so callers and isSameAs never see null; the field itself may still be
     * null.
     */
    public String getDescription() {
        return null == description ? "" : description;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    /**
     * Turns null into "". isMonthlyRepeat, isWeeklyRepeat, isFixedDaily and toggleDayToken read
     * the field directly instead.
     */
    public String getRepeatState() {
        return null == repeatState ? "" : repeatState;
    }

    public String getRepeatDays() {
        return null == repeatDays ? "" : repeatDays;
    }

    /**
     * Returns a new empty list when there are no days; otherwise a fixed-size list backed by the
     * split array. String.split drops trailing empty parts, so "-d1-," gives just "-d1-".
     */
    public List<String> getRepeatDayList() {
        return TextUtils.isEmpty(repeatDays)
            ? new ArrayList<String>()
            : Arrays.asList(repeatDays.split(","));
    }

    public boolean isEnabled() {
        return enabled;
    }

    // setter
    public void setId(long id){
        this.id = id;
    }

    public void setTitle(String title){
        this.title = title;
    }

    public void setDescription(String description){
        this.description = description;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public void setRepeatState(String repeatState) {
        this.repeatState = repeatState;
    }

    public ReminderType getType() {
        return type;
    }

    public void setRepeatDays(String repeatDays) {
        this.repeatDays = repeatDays;
    }

    /**
     * Looks for the exact month token, so hasMonthDay(31) searches "-w31-" and not the "-w50-"
     * that getRepeatSummary uses for the last day.
     */
    public boolean hasMonthDay(int day) {
        if (TextUtils.isEmpty(repeatDays))
            return false;

        final String match = ReminderItem.monthDayKey(day);
        return repeatDays.contains(match);
    }

    /**
     * Substring search for "-dN-". The dashes keep "-d1-" from matching a larger number.
     */
    public boolean hasWeekday(int weekday)
    {
        if (TextUtils.isEmpty(repeatDays))
            return false;

        String match = ReminderItem.weekdayKey(weekday);
        return repeatDays.contains(match);
    }

    /**
     * Parcelable stuff
     */

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The fields go out in the same order readFromParcel reads them. The strings are written
        // from the fields, so null survives as null, and a null type throws here.
        dest.writeLong(this.getId());
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeInt(this.getHour());
        dest.writeInt(this.getMinute());
        dest.writeString(this.repeatState);
        dest.writeString(this.repeatDays);
        dest.writeInt(this.getType().getCode());
        dest.writeInt(this.isEnabled() ? 1 : 0);
    }

    // DB
    public ContentValues toContentValues() {
        // Leaves out the id, so the same values serve both insert, where the provider assigns the
        // id, and update, where the id is in the Uri. Strings are written raw, so null can be
        // stored; enabled becomes 1 or 0, matching fromCursor.
        ContentValues ret = new ContentValues();
        ret.put(RemindersContract.COLUMN_TITLE, this.title);
        ret.put(RemindersContract.COLUMN_DESCRIPTION, this.description);
        ret.put(RemindersContract.COLUMN_HOUR, this.getHour());
        ret.put(RemindersContract.COLUMN_MINUTE, this.getMinute());
        ret.put(RemindersContract.COLUMN_REPEAT_STATE, this.repeatState);
        ret.put(RemindersContract.COLUMN_REPEAT_DAYS, this.repeatDays);
        ret.put(RemindersContract.COLUMN_TYPE, this.getType().getCode());
        ret.put(RemindersContract.COLUMN_ENABLED, this.isEnabled() ? 1 : 0);
        return ret;
    }
}
