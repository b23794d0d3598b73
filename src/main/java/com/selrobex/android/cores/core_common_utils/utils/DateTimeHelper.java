package com.selrobex.android.cores.core_common_utils.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;

import com.selrobex.android.cores.core_common_utils.abstract_entity.ContextualEntity;
import com.google.gson.h_2;

import java.io.File;
import java.time.ZonedDateTime;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import kotlin.Pair;

/**
 * Shared helpers for dates, formatting, device state and resources. Methods that take a
 * Continuation follow Kotlin's suspend convention, so they may return the coroutine suspension
 * marker instead of a value.
 */
public interface DateTimeHelper {
    /**
     * Static bridges that fill in Kotlin default arguments, because Java callers cannot leave
     * parameters out.
     */
    abstract class DateTimeHelperDefaults {
        /**
         * Bit i of mask marks the i-th parameter after the receiver as omitted: 1 context, 2
         * value, 4 decimalPlaces, 8 flag. Only flag has a default, so with mask 8 the call gets
         * flag false whatever was passed.
         */
        public static Object printDoubleTrimZero$default(DateTimeHelper dateTimeHelper, Context context, double value, int decimalPlaces, boolean flag, kotlin.coroutines.Continuation continuation, int mask, Object superCall) {
            // A non-null superCall asks for a super call with defaults, which this bridge cannot
            // route, so it fails at once.
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: printDoubleTrimZero");
            }
            if ((mask & 8) != 0) {
                flag = false;
            }
            return dateTimeHelper.printDoubleTrimZero(context, value, decimalPlaces, flag, continuation);
        }
    }

    Bitmap applyBitmapFromUri(Context context, Bitmap bitmap, Uri uri);

    void animateViewTransition(View firstView, View secondView, int value);

    boolean isNetworkAvailable();

    String formatDateInZone(Date date, String pattern, TimeZone timeZone);

    int getVersionCode();

    TimeZone getDefaultTimeZone();

    void clearCache();

    void refreshLocale(Context context);

    Drawable getTintedDrawable(Context context, int drawableId, int colorId);

    Object loadImageFromUri(Context context, Uri uri, int size, kotlin.coroutines.Continuation continuation);

    String getFileNameFromUri(Context context, Uri uri);

    /**
     * options carries the decoded bounds. The result is for BitmapFactory.Options.inSampleSize,
     * where a value of 1 or less decodes at full size.
     */
    int calculateInSampleSize(BitmapFactory.Options options, int requiredSize);

    Pair copyFileWithBackup(Context context, File source, String name, File target);

    String resolveStringResource(Context context, String key);

    int getDefaultDayOffset();

    String getQuantityText(Context context, int quantity);

    String trimTrailingZeros(String text);

    int getMinimumYear();

    int computeOrdinalIndex(int index, int start, int end);

    String getLocaleCode(Context context);

    Date parseDate(String text, String pattern);

    String formatDateWithPattern(Date date, String pattern);

    boolean isNumeric(CharSequence text);

    long getCurrentTimeMillis();

    void setFirstDayOfWeek(int day);

    int getCurrentYear();

    double convertAmount(Context context, ContextAwareTask task, double amount);

    boolean isLandscapeMode();

    boolean isDebugBuild();

    long getElapsedMillis();

    void setDisplayOffset(int offset);

    void putStringIntoMap(HashMap map, String key, String value);

    void setUse24HourFormat(boolean use24Hour);

    Object fetchWholeAmount(Context context, double amount, kotlin.coroutines.Continuation continuation);

    boolean isTwentyFourHourFormat();

    int getStepCount();

    Object fetchRangeAmount(Context context, double from, double to, kotlin.coroutines.Continuation continuation);

    String formatDateShort(Date date, String pattern);

    Object fetchEntityAmount(Context context, ContextualEntity contextualEntity, double amount, kotlin.coroutines.Continuation continuation);

    Object fetchFilteredItems(Context context, Set items, kotlin.coroutines.Continuation continuation);

    String getCurrentLocaleName(Context context);

    Object fetchDisplayAmount(Context context, double amount, kotlin.coroutines.Continuation continuation);

    boolean isFirstLaunch();

    void setSelectedTab(int tab);

    Calendar normalizeCalendar(Calendar calendar);

    String formatWithSuffix(int value, String suffix);

    void setLastSyncMillis(long millis);

    boolean isMetricUnits(Context context);

    int getDayOfWeekIndex(Calendar calendar);

    int fetchFirstDayOfWeek(Context context);

    ZonedDateTime toZonedDateTime(int dateInt);

    Object fetchSummaryAmount(Context context, double amount, kotlin.coroutines.Continuation continuation);

    int parseIntOrZero(String text);

    Object fetchAmountWithUnit(Context context, double amount, int unit, kotlin.coroutines.Continuation continuation);

    String formatDateLabel(Context context, Date date);

    void setStepCount(int count);

    boolean matchesGsonElement(h_2 element);

    boolean isTablet();

    Calendar getCalendarForOffset(int offset);

    double roundToPlaces(double value, int places);

    int getDayOfMonth(Date date);

    Object fetchLabelForIndex(Context context, int index, kotlin.coroutines.Continuation continuation);

    boolean hasLocalData();

    List sortItemsByName(List items);

    Calendar getCalendarToday();

    Object fetchFormattedAmount(Context context, double amount, int places, kotlin.coroutines.Continuation continuation);

    Object printDoubleTrimZero(Context context, double value, int decimalPlaces, boolean flag, kotlin.coroutines.Continuation continuation);

    String fetchDatePattern(Context context);

    int getDisplayHeight();

    Calendar getCurrentCalendar();

    Object loadDefaultSettings(Context context, kotlin.coroutines.Continuation continuation);

    String formatYearMonthDay(int year, int month, int day);

    boolean isSameDay(long firstMillis, long secondMillis);

    Calendar getCalendarStart();

    String formatCalendarLabel(Context context, Calendar calendar);

    Object fetchRemoteConfig(String key, Context context, kotlin.coroutines.Continuation continuation);

    Calendar getCalendarAtOffset(int offset);

    Calendar cloneCalendar(Calendar calendar);

    int getScreenOrientation();

    String formatTimeOnly(Date date);

    int getScreenWidth();

    Date getDateFromOffset(int offset);
}
