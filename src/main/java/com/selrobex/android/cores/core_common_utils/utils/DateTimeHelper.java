/*
 * Gathers date, number-formatting, image, device and config helpers behind one interface, plus one
 * process-wide config value. Dates move between Date, Calendar, ZonedDateTime, UTC strings and an
 * int date key through the conversion methods. Several settings come as setter and getter pairs.
 * Methods that return Object and take a Continuation are suspend-style: Java callers pass a
 * continuation and get back either the result or the suspension marker. The nested helper fills in
 * an omitted printDoubleTrimZero flag, and the static AtomicInteger is shared by every
 * implementation.
 */
package com.selrobex.android.cores.core_common_utils.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;

import com.selrobex.android.cores.core_common_utils.abstract_entity.EntryDisplayable;
import com.google.gson.JsonElement;

import java.io.File;
import java.time.ZonedDateTime;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface DateTimeHelper {
    abstract class DateTimeHelperDefaults {
        /**
         * Mask bit 8, the fourth parameter, forces flag to false while the other arguments pass
         * through, so mask 8 with flag true still prints with false. superCall must be null, or
         * UnsupportedOperationException is thrown.
         */
        public static Object printDoubleTrimZero$default(DateTimeHelper dateTimeHelper, Context context, double value, int decimalPlaces, boolean flag, kotlin.coroutines.Continuation continuation, int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: printDoubleTrimZero");
            }
            if ((mask & 8) != 0) {
                flag = false;
            }
            return dateTimeHelper.printDoubleTrimZero(context, value, decimalPlaces, flag, continuation);
        }
    }

    Object provideMealTypesPresentInTodayDay(Context context, Set<IMealType> mealTypesMapped, Continuation<? super List<IMealType>> continuation);

    String formatDate(Date dt, String pattern, TimeZone zone);

    /**
     * Counterpart of formatUtcDate: both take a pattern string that describes the UTC text form.
     */
    Date parseUtcDate(String utcDateString, String pattern);

    Calendar getTodayCalendar();

    int getHoursPerDay();

    Calendar getUtcCalendarForDateInt(int dateInt);

    Date getDateForDateInt(int dateInt);

    Calendar getCalendarForDateInt(int dateInt);

    long getMillisPerWeek();

    /**
     * The default helper calls these two parameters decimalPlaces and flag, and it can fill in
     * only the last one, with false.
     */
    Object printDoubleTrimZero(Context context, double value, int maxLength, boolean rounding, Continuation<? super String> continuation);

    Object printAmount(Context context, double value, int length, Continuation<? super String> continuation);

    double roundTo(double value, int whole);

    Object printRDITextForEnergyPerPortion(Context ctx, double carbs_total, double carbs_target, Continuation<? super String> continuation);

    String formatIsoDate(int year, int month, int day);

    int getDaysInMonth(Date dt);

    int getDayOfMonth(Date dt);

    int getFirstDayOfMonthDateInt(Date dt);

    int utcDateStringToDateInt(String utcDate);

    Object printRoundedAmount(Context context, double value, int prec, Continuation<? super String> continuation);

    String formatLocalDate(Date dt, String pattern);

    Object printDefaultNaturallyRounded(Context context, double value, Continuation<? super String> continuation);

    Object printFraction(Context context, double value, Continuation<? super String> continuation);

    Object printNaturallyRounded(Context context, double value, Continuation<? super String> continuation);

    Object getFSMealPlanEnergyString(Context context, int displayedInDb, Continuation<? super String> continuation);

    Object parseDefault(String value, Context context, Continuation<? super Double> continuation);

    Object processSquareImageBitmap(Context context, Uri selectedImage, int newMaxWidthDimension, Continuation<? super Bitmap> continuation);

    /**
     * reqSize is a single bound, not separate width and height values.
     */
    int calculateInSampleSize(BitmapFactory.Options options, int reqSize);

    Bitmap rotateBitmap(Context ctx, Bitmap imageBitmap, Uri uri);

    void putSplitValue(HashMap<String, String> maps, String keyName, String value);

    String getInstanceId(Context context);

    boolean isAtLeastMarshmallow();

    boolean isAtLeastOreo();

    boolean isAtLeastTiramisu();

    int getDaysRange();

    int getWeekStartDay();

    boolean isRussianLanguage();

    boolean isNotRussianLanguage();

    int getBuildVersionCode(Context context);

    String padBarcode(String value);

    int getRecentWindowHours();

    Calendar getSelectedGmtDate();

    /**
     * Pairs with isDebugEnabled. isEnabled below is a separate switch.
     */
    void setDebugEnabled(boolean enabled);

    /**
     * These setters pair with getters of the same name: getWeekStartDay, getRecentWindowHours,
     * getHistoryDays, getHoursPerDay and getTimeOffset, whose offset is in milliseconds.
     */
    void setWeekStartDay(int day);

    void setRecentWindowHours(int hours);

    void setHistoryDays(int days);

    int getHistoryDays();

    void setHoursPerDay(int hours);

    void setTimeOffset(long milliseconds);

    long getTimeOffset();

    String formatUtcDate(Date dt, String pattern);

    TimeZone getGmtTimeZone();

    boolean isDebugEnabled();

    /** The feature switch that gated operations check before they run. */
    boolean isEnabled();

    int getTodayDateInt();

    void clearSelectedDate();

    int getSelectedDateInt();

    Calendar getSelectedDate();

    String formatIsoDate(Date date);

    String getString(Context ctx, int stringId);

    String formatDateInt(int dateInt, String pattern);

    int toDateInt(Calendar dt);

    Calendar toGmtDate(Calendar dt);

    Calendar toUtcCalendar(Calendar dt);

    ZonedDateTime getZonedDateTime(int dateInt);

    List<Date> toDates(List<Integer> list);

    String formatDatePattern(Context context, Calendar calendar);

    int getSelectedDayOfWeek();

    String localizeUnit(Context ctx, String unit);

    boolean isOlderThanMinutes(long milliseconds, long threshold);

    String getAvailableStorageText(Context context);

    /** The label of the meal plan shown at this (0-based) list position. */
    String fetchLabelForIndex(Context context, int index);

    void expandTouchArea(View behindView, View targetView, int extraPadding);

    String getPath(Context context, Uri uri);

    boolean isFirstInstall(Context context);

    /**
     * The upper-bound counterpart of isAtLeastMarshmallow.
     */
    boolean isAtMostMarshmallow();

    void clearCookies(Context context);

    boolean isValidEmail(CharSequence inputStr);

    String getVersionName(Context context);

    String formatDayMonth(Context ctx, Date date);

    boolean hasValue(JsonElement element);

    Drawable getTintedDrawable(Context context, int drawableRes, int colorRes);

    int calculateAge(int day, int month, int year);

    Pair<File, String> copySelectedImage(Context context, File selectedImage, String currentPhotoPath, File createImageFile);

    double getScaledAmount(Context context, ProfileSyncer entryValue, double value);

    Object constructSingleNutritionText(Context context, EntryDisplayable entry, double value, Continuation<? super String> continuation);

    /**
     * Suspend-style with a Unit result, so completion is the only signal callers receive.
     */
    Object clearData(Context context, Continuation<? super Unit> continuation);

    /** The remote config's minimum minutes between server refreshes when the app comes to the foreground. */
    AtomicInteger APP_FOREGROUNDING_MINIMUM_SERVER_REFRESH_MINUTES = new AtomicInteger();

    /**
     * Writes the shared static counter rather than per-instance state, so a call on any
     * implementation changes the value for all of them.
     */
    default void setAppForegroundingMinimumServerRefreshMinutes(int minutes) {
        APP_FOREGROUNDING_MINIMUM_SERVER_REFRESH_MINUTES.set(minutes);
    }

    /** The string resource named name, or name itself when there is no such resource. */
    default String getResourceStringByName(Context context, String name) {
        // getIdentifier searches the string resources of the context's own package by name and
        // yields 0 when nothing matches, which is what the check below tests. Resources in other
        // packages are not found this way.
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? name : context.getString(id);
    }

    // The remote-config values that BaseActivity's config checks fetch; kept for this process.
    void setFoodRefreshDays(int days);

    void setFoodAllergenConfirmationSynced(boolean synced);

    void setFoodAllergenConfirmationLastModified(long lastModified);

    /** The smart-food-scan time-out in seconds. */
    void setDisplayOffset(int seconds);

    int getBarcodeVerificationId();

    void setBarcodeVerificationId(int id);

    /** Today as whole days since 1970-01-01 (UTC). */
    int getSyncDays();
}
