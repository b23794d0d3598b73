/*
 * Serves date, number, image and data-clearing helpers from one process-wide object that also
 * implements the chart data source and date-time helper interfaces. Calendar days are handled as
 * dateInts, the days counted from the epoch at GMT midnight. A date goes from any Calendar through
 * toGmtDate, which keeps only year, month and day at GMT midnight, into toDateInt, and back
 * through getDateForDateInt. The diary's selected date is cached as such a GMT calendar. Number
 * text goes through getNumberFormat, which picks a cached US or app-language NumberFormat by a
 * resource flag and sets fraction digits on that shared instance just before formatting. The
 * caches and the session settings all live in fields of this object and are lost when the process
 * ends.
 */
package com.selrobex.android.util

import java.util.concurrent.TimeUnit
import android.animation.TimeInterpolator
import android.content.ContentUris
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.media.MediaMetadataRetriever
import android.media.ThumbnailUtils
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.text.TextUtils
import android.text.format.Formatter
import android.view.TouchDelegate
import android.view.View
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.widget.EditText
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.os.ConfigurationCompat
import androidx.exifinterface.media.ExifInterface
import com.selrobex.android.ApplicationUtils
import com.selrobex.android.FileIOSupport
import com.selrobex.android.cores.core_common_utils.abstract_entity.EntryDisplayable
import com.selrobex.android.cores.core_common_utils.abstract_entity.PremiumStatusManager
import com.selrobex.android.cores.core_common_utils.utils.DateTimeHelper
import com.selrobex.android.cores.core_common_utils.utils.IMealType
import com.selrobex.android.cores.core_common_utils.utils.ProfileSyncer
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.cores.core_entity.domain.CommonVariables
import com.selrobex.android.cores.core_entity.domain.EnergyMeasure
import com.selrobex.android.cores.core_entity.domain.FileStoreManager
import com.selrobex.android.cores.core_entity.domain.MealPlanCollections
import com.selrobex.android.cores.core_entity.domain.MealPlanDay
import com.selrobex.android.cores.core_entity.domain.MealPlanEntry
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.cores.core_entity.domain.NotificationItemCollections
import com.selrobex.android.cores.core_entity.domain.Recipe
import com.selrobex.android.cores.core_entity.domain.RecipePortion
import com.selrobex.android.cores.core_entity.model.MealPlan
import com.selrobex.android.cores.core_provider.ActivityRecordContract
import com.selrobex.android.cores.core_provider.DayContract
import com.selrobex.android.cores.core_provider.RecipeJournalEntryContract
import com.selrobex.android.cores.core_provider.UserStatContract
import com.selrobex.android.cores.core_provider.WaterJournalEntryContract
import com.selrobex.android.cores.core_utils.UIUtils
import com.selrobex.android.ui.LinearValueEvaluator
import com.selrobex.android.ui.app_language.model.AppLanguage
import com.google.android.gms.iid.InstanceID
import app.factories.WidgetComponentProvider
import app.recipe.widget.SqliteWidgetStore
import com.selrobex.android.cores.core_services_impl.WidgetDataRepository
import com.selrobex.android.ui.widget.WidgetUpdater
import java8.util.stream.Collectors
import java8.util.stream.StreamSupport
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.selrobex.android.R
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.text.DateFormat
import java.text.NumberFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.time.ZoneId
import java.time.ZonedDateTime
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import java.util.TimeZone
import java.util.regex.Pattern
import kotlin.math.ceil

/**
 * Static helper functions.
 *
 */
object Utils : UIUtils.ChartDataSource, DateTimeHelper {

    /**
     * Default fraction-digit bounds (0 to 3) that applyFractionDigits puts on both cached formats
     * each time one is fetched; getNumberFormat then sets its own bounds over them.
     */
    private const val MIN_FRACTION_DIGITS = 0
    /**
     * Age in days past which isSelectedDateBeyondThreshold treats the selected day as too old for
     * its meal plan to be consulted.
     */
    private const val DAYS_THRESHOLD = 14
    private const val TAG = "Utils"
    /**
     * Kept as Int because 86400000 fits, but a product with a dateInt must be widened to Long
     * first, as getDateForDateInt does.
     */
    private const val MILLIS_PER_DAY = 86400000
    private const val MILLIS_PER_WEEK = 604800000L
    private const val MAX_FRACTION_DIGITS = 3

    // below this many seconds the elapsed time is shown as "just now"
    private const val JUST_NOW_SECONDS = 90

    private const val encodedKey = "YOUR_ENCRYPTION_KEY"
    private const val digestAlgorithm = "DIGEST"

    /**
     * Length that padBarcode left-pads shorter codes to with zeros.
     */
    const val BARCODE_LENGTH = 8

    /**
     * Built lazily on first use and then shared by all number printing; the local one takes the
     * app-language locale at that moment and keeps it until setCachedNumberFormat replaces it.
     */
    private var localFormatCache: NumberFormat? = null
    private var usFormatCache: NumberFormat? = null
    /**
     * Session settings held only in memory; they return to these defaults whenever the process
     * starts.
     */
    private var debugFlag: Boolean = false
    private var timeOffsetMillis: Long = 0L
    private var weekStart: Int = 0

    // selected date, cached as a GMT calendar at midnight
    private var selectedDateCache: Calendar? = null

    /**
     * Defaults served by the getters below until the matching setter stores another value.
     */
    private var recentHours = 72
    private var historyDayCount = 30
    private var daysRange = 30
    private var dayHours = 24

    /**
     * Both act as the zero-offset reference: dateInts are built on gmtZone, while UTC strings are
     * parsed with utcZone.
     */
    private val gmtZone: TimeZone = TimeZone.getTimeZone("GMT")
    private val utcZone: TimeZone = TimeZone.getTimeZone("UTC")

    val UTC: TimeZone
        get() = utcZone

    /** The shared instance, for callers that reach it as `Utils.instance`. */
    @JvmStatic
    val instance: Utils
        get() = this

    /** The locale the app shows: the one stored for the session, else the process default. */
    @JvmStatic
    val currentLocale: Locale
        get() = ApplicationUtils.getInstance().getLocale() ?: Locale.getDefault()

    /** The device's locale, which the API is told about and which a configuration change updates. */
    @JvmStatic
    fun getCurrentLocaleForApi(): Locale = getSystemLocale()

    /** Runs once on the first launch: records the first launch date and starts on today. */
    suspend fun runFirstLaunchSetup(context: Context) {
        // The first launch is stored as today's dateInt, the local calendar day counted from the
        // epoch.
        WidgetComponentProvider().getUtilityHelper(context).setFirstLaunchDateInt(context, getTodayDateInt())
        // The diary then opens on today rather than on any date left in the in-memory cache.
        setSelectedDateToToday()
    }

    /** A launch from the widget opens the diary on the widget's date. */
    fun recordWidgetUsage(dateInt: Int) {
        // Goes through setSelectedDateInt, so the widget's dateInt becomes a GMT-midnight calendar
        // like any selected date set through setSelectedDate.
        setSelectedDateInt(dateInt)
    }

    /** After a tracker is connected, the cached day is dropped and the exercise diary reloads. */
    fun invalidateExerciseCache(context: Context) {
        CommonVariables.clearInstance()
        // Reloads for the day the user is looking at, which need not be today.
        BroadcastSupport.broadcastRefreshExerciseDiary(context, getSelectedDateInt(), true)
    }

    // The chart's view of dates: dateInts, months walked back by their day of month.
    override fun getDateOffset(value: Int): Date = getDateForDateInt(value)

    /**
     * Day of month counted from 1 in GMT, so the chart can step back to the first of the month.
     */
    override fun getStartOffset(start_ordinal: Date): Int = getDayOfMonth(start_ordinal)

    /**
     * Number of days in the date's GMT month, taken from getDaysInMonth.
     */
    override fun getDaysSpanned(dateValue: Date): Int = getDaysInMonth(dateValue)

    /**
     * The chart reads dateInt dates in GMT, the zone they are built in.
     */
    override fun getDeviceTimeZone(): TimeZone = getGmtTimeZone()

    override fun getScreenDensity(): Int = getTodayDateInt()

    override suspend fun formatMeasure(context: Context, value: Double, precision: Int): String =
        printRoundedAmount(context, value, precision)

    /**
     * Gathers each meal type used across the plan's days; null day or entry lists count as empty,
     * and distinct plus the set collector drop repeats.
     */
    fun getMealTypesInPlan(mealPlan: MealPlan): Set<IMealType> =
        StreamSupport.stream(mealPlan.getDayEntries() ?: emptyList())
            .flatMap { day: MealPlanDay -> StreamSupport.stream(day.entries ?: emptyList()) }
            .map { entry: MealPlanEntry -> entry.meal }
            .distinct()
            .collect(Collectors.toSet())

    private fun mergeMealTypes(mealTypesFilter: List<IMealType>, mealTypesMapped: Set<IMealType>?): List<IMealType> {
        // Union of the enabled or planned types and the caller's mapped types; the HashSet drops
        // duplicates by IMealType equality.
        val mealTypesHash = HashSet<IMealType>(mealTypesFilter)
        mealTypesMapped?.let {
            mealTypesHash.addAll(it)
        }
        val result = ArrayList<IMealType>(mealTypesHash)
        // Sorting by orderInDiary restores the diary order that the HashSet loses.
        result.sortBy { it.orderInDiary }
        return result
    }

    suspend fun provideMealTypesPresentInCurrentSelectedDay(context: Context, mealTypesMapped: Set<IMealType>?): List<IMealType> {
        // Days more than DAYS_THRESHOLD days back skip the plan lookup, so for them only enabled
        // and mapped meal types are returned.
        val mealPlan: MealPlan? = if (!isSelectedDateBeyondThreshold()) MealPlanCollections.getInstance().findPlanByDay(getSelectedDateInt()) else null
        val mealTypesFilter: List<IMealType> = getJoinedAvailableMealTypes2(context, mealPlan)
        return mergeMealTypes(mealTypesFilter, mealTypesMapped)
    }

    override suspend fun provideMealTypesPresentInTodayDay(context: Context, mealTypesMapped: Set<IMealType>?): List<IMealType> {
        // Today is never past the threshold, so here the plan for today is looked up without the
        // check.
        val mealPlan: MealPlan? = MealPlanCollections.getInstance().findPlanByDay(getTodayDateInt())
        val mealTypesFilter: List<IMealType> = getJoinedAvailableMealTypes2(context, mealPlan)
        return mergeMealTypes(mealTypesFilter, mealTypesMapped)
    }

    suspend fun getJoinedAvailableMealTypes2(context: Context, mealPlan: MealPlan?): List<IMealType> {
        // Starts from the enabled types in MealType.sortedTypes order; the set loses that order,
        // and it is restored below by orderInDiary.
        val result = HashSet<IMealType>(MealType.sortedTypes.filter { it.isEnabled(context) == true })
        mealPlan?.let {
            // Types used in the plan are added even when the user has not enabled them.
            result.addAll(getMealTypesInPlan(it))
        }

        val arrayList = ArrayList<IMealType>(result)
        arrayList.sortBy { it.orderInDiary }
        return arrayList
    }

    override fun formatDate(dt: Date, pattern: String, zone: TimeZone?): String {
        // A new SimpleDateFormat on each call, since that class keeps parse state and is not
        // thread-safe; it uses the default locale, and a null zone leaves the default zone.
        val sdf = SimpleDateFormat(pattern)
        if (null != zone) sdf.timeZone = zone
        return sdf.format(dt)
    }

    /**
     * Parses in UTC; parseDate logs a failure and returns null.
     */
    override fun parseUtcDate(utcDateString: String, pattern: String): Date? = parseDate(utcDateString, pattern, UTC)

    /**
     * Today's local calendar date at GMT midnight, the form that toDateInt divides into a dateInt.
     */
    override fun getTodayCalendar(): Calendar = toGmtDate(Calendar.getInstance())

    /**
     * Same as getTodayCalendar but read from a Locale.US calendar; toGmtDate keeps only year,
     * month and day.
     */
    fun getUsTodayCalendar(): Calendar = toGmtDate(Calendar.getInstance(Locale.US))

    override fun getHoursPerDay() = dayHours

    override fun getUtcCalendarForDateInt(dateInt: Int): Calendar { // dateInt is the count of days since 1970
        // Built in UTC so that the fields read back are the GMT calendar day the dateInt names.
        val back = toUtcCalendar(Calendar.getInstance())
        // Widened to Long first: 86400000 times any dateInt of 25 or more overflows Int, e.g. 25
        // gives 2160000000 against the Int limit of 2147483647.
        back.timeInMillis = getMillisPerDay().toLong() * dateInt
        return back
    }

    override fun getDateForDateInt(dateInt: Int): Date {
        // Midnight GMT of the counted day, e.g. dateInt 2 gives 172800000 ms.
        val back = getMillisPerDay().toLong() * dateInt
        return Date(back)
    }

    override fun getCalendarForDateInt(dateInt: Int): Calendar {
        // The calendar keeps the default zone, so its fields are read in that zone while its
        // instant is GMT midnight.
        val calendar = Calendar.getInstance()
        calendar.time = getDateForDateInt(dateInt)
        return calendar
    }

    override fun getMillisPerWeek(): Long = MILLIS_PER_WEEK

    override suspend fun printDoubleTrimZero(context: Context, value: Double, maxLength: Int, rounding: Boolean): String {
        // Fraction digits are allowed only when the value rounded to maxLength still has a
        // fraction, e.g. 10.001 with maxLength 2 rounds to 10.0 and prints as 10.
        val ml = if (hasFraction(roundTo(value, maxLength))) maxLength else 0
        // With a minimum of 0 the formatter itself already drops trailing fraction zeros.
        val fmt: NumberFormat = getNumberFormat(context, 0, ml)
        fmt.isGroupingUsed = false
        var formatted: String = fmt.format(value)
        // Only output that contains a dot is cleaned, so a locale that writes a decimal comma
        // passes through unchanged.
        if (formatted.contains(".")) {
            // removing trailing zeros
            formatted = formatted.replace("0*$".toRegex(), "")
            // removing a dot left at the end, e.g. "10." becomes "10"
            formatted = formatted.replace("\\.$".toRegex(), "")
        }

        return formatted
    }

    /**
     * True only for a fractional part of at least 0.05, e.g. 2.5 yes and 2.01 no; toInt truncates
     * toward zero, so a negative value with a fraction gives false.
     */
    fun hasSignificantFraction(value: Double): Boolean = value - value.toInt() >= 0.05

    /**
     * Any nonzero fractional part counts, however small, e.g. 10.001 gives true.
     */
    fun hasFraction(value: Double): Boolean = value - value.toInt() != 0.0

    suspend fun printNutritionValue(context: Context, value: Double, entry: EntryDisplayable): String {
        val maxLength = entry.maxLength
        // Int.MIN_VALUE as maxLength means the entry has no fixed precision, so it is printed with
        // 0 to 3 fraction digits instead.
        if (maxLength == Int.MIN_VALUE) {
            return printNaturallyRounded(context, value)
        }
        return printRoundedAmount(context, value, maxLength)
    }

    fun getDoubleValue(value: EditText?): Double {
        if (value != null) {
            try {
                // A decimal comma is turned into a dot, e.g. 2,5 parses as 2.5; text that still
                // fails to parse gives 0.0, as does a null field.
                return value.text.toString().replace(',', '.').toDouble()
            } catch (ignored: Exception) {
                return 0.0
            }
        }

        return 0.0
    }

    fun String.isEmailLike(): Boolean {
        val firstAtSign = this.indexOf('@', 0)
        if (firstAtSign < 0) return false

        val firstDot = this.indexOf('.', firstAtSign)
        return firstDot > firstAtSign
    }

    override suspend fun printAmount(context: Context, value: Double, length: Int): String {
        // Minimum and maximum are both length, so the digit count is fixed, e.g. 1.5 with length 2
        // prints 1.50; grouping is off, so thousands get no separators.
        val fmt = getNumberFormat(context, length, length)
        fmt.isGroupingUsed = false
        return fmt.format(value)
    }

    override fun roundTo(value: Double, whole: Int): Double {
        // Scales by 10 to the power whole, rounds with Math.round (halves go up) and scales back,
        // e.g. 1.26 with whole 1 gives 12.6, then 13, then 1.3.
        val power = Math.pow(10.0, whole.toDouble())
        return Math.round(value * power) / power
    }

    /**
     * Math.rint sends halves to the even neighbour, e.g. 2.5 gives 2 and 3.5 gives 4, unlike
     * roundTo.
     */
    fun roundToNearest(value: Double): Int = Math.rint(value).toInt()

    fun calculateRdiPercent(total: Double, target: Double): Int {
        // A zero target falls back to 2000 so the division stays finite; e.g. total 500 over
        // target 2000 gives 25.
        val dailyTarget = if (target == 0.0) 2000.0 else target
        return roundTo(total / dailyTarget * 100.0, 0).toInt()
    }

    override suspend fun printRDITextForEnergyPerPortion(ctx: Context, carbs_total: Double, carbs_target: Double): String {
        // The percentage is taken from the stored values, before any kilojoule conversion below.
        val str_carbo_divider = calculateRdiPercent(carbs_total, carbs_target)
        val utilityHelper: SuspendDataStore = WidgetComponentProvider().getUtilityHelper(ctx)
        val isMetric = utilityHelper.isKilojoules(ctx)

        var target = carbs_target
        var total = carbs_total

        // Both values are converted for display only when the user's energy unit is kilojoules.
        if (isMetric) {
            target = EnergyMeasure.toKilojoules(target)
            total = EnergyMeasure.toKilojoules(total)
        }

        // Without a positive target the percentage is shown as -%.
        val str_carbs_target = if (target > 0.0) {
            val src = ctx.getString(R.string.rdi_percent_format)
            String.format(src, str_carbo_divider)
        } else {
            "-%"
        }
        // A negative total is shown as the no-value placeholder and a space; zero or more is
        // printed as a whole number.
        val str_carbs_total = if (total >= 0.0) {
            printRoundedAmount(ctx, total, 0)
        } else {
            ctx.getString(R.string.no_value_placeholder) + " "
        }
        val units = if (utilityHelper.isKilojoules(ctx)) ctx.getString(R.string.unit_kilojoules) else ctx.getString(R.string.unit_kilocalories_short)
        // Non-breaking spaces keep the parts on one line, in the form amount, unit, then the
        // percentage in brackets.
        return "$str_carbs_total\u00A0$units\u00A0($str_carbs_target)"
    }

    /**
     * Shortest form of the age of a UTC timestamp: minutes, then whole hours, then whole days;
     * anything under a minute, including a time ahead of currentUTCDate, shows as one minute.
     */
    fun getShortElapsedTimeText(ctx: Context, currentUTCDate: Calendar, utcDate: String): String {
        val date = getUtcNowCalendar()
        date.clear()
        // Timestamps arrive in the seven-fraction-digit UTC form that the other elapsed-time
        // helpers also parse.
        date.time = parseUtcDate(utcDate, "yyyy-MM-dd'T'HH:mm:ss.SSSSSSS'Z'")
        val diffTime = currentUTCDate.time.time - date.timeInMillis
        // Integer division truncates, e.g. 150 minutes reports 2 hours and 2879 minutes reports 1
        // day.
        val diffMin = diffTime / (60 * 1000)

        return if (diffMin < 1) {
            String.format(ctx.getString(R.string.minutes_short_format), 1)
        } else if (diffMin < 60) {
            String.format(ctx.getString(R.string.minutes_short_format), diffMin)
        } else if (diffMin < 24 * 60) {
            String.format(ctx.getString(R.string.hours_short_format), diffMin / 60)
        } else {
            String.format(ctx.getString(R.string.days_short_format), diffMin / (24 * 60))
        }
    }

    /**
     * Longer form: under JUST_NOW_SECONDS seconds reads as just now, then minutes, hours and days
     * ago up to a week, and older times show the date in the device zone.
     */
    fun getElapsedTimeText(ctx: Context, currentUTCDate: Calendar, utcDate: String): String {
        val date = getUtcNowCalendar()
        date.clear()
        date.time = parseUtcDate(utcDate, "yyyy-MM-dd'T'HH:mm:ss.SSSSSSS'Z'")
        val diffTime = currentUTCDate.time.time - date.timeInMillis
        // Seconds and minutes are both truncated, e.g. 150 seconds is past the just-now limit and
        // reports 2 in the minutes format.
        val diffSec = diffTime / 1000
        val diffMin = diffTime / (60 * 1000)

        return if (diffSec < JUST_NOW_SECONDS) {
            ctx.getString(R.string.just_now)
        } else if (diffMin < 60) {
            if (diffSec <= JUST_NOW_SECONDS) {
                ctx.getString(R.string.just_now)
            } else {
                String.format(ctx.getString(R.string.minutes_ago_format), diffMin)
            }
        } else if (diffMin < 24 * 60) {
            // One hour (60 to 119 minutes) uses its own singular string; from 120 minutes the
            // counted format is used.
            if (diffMin / 60 <= 1)
                ctx.getString(R.string.one_hour_ago)
            else
                String.format(ctx.getString(R.string.hours_ago_format), diffMin / 60)
        } else if (diffMin < 24 * 60 * 7) {
            // Likewise one day (1440 to 2879 minutes) gets the singular string, and from 7 days on
            // the date itself is shown.
            if (diffMin / (24 * 60) <= 1)
                ctx.getString(R.string.one_day_ago)
            else
                String.format(ctx.getString(R.string.days_ago_format), diffMin / (24 * 60))
        } else {
            formatLocalDate(date.time, ctx.getString(R.string.older_date_pattern))
        }
    }

    /**
     * Same ladder as getElapsedTimeText but counted in minutes, so anything under 2 minutes is
     * just now; a missing time on currentUTCDate counts as 0 ms.
     */
    fun getElapsedMinutesText(ctx: Context, currentUTCDate: Calendar, utcDate: String): String {
        val date = getUtcNowCalendar()
        date.clear()
        date.time = parseUtcDate(utcDate, "yyyy-MM-dd'T'HH:mm:ss.SSSSSSS'Z'")
        val diffTime = (currentUTCDate.time?.time ?: 0L) - date.timeInMillis
        val diffMin = diffTime / (60 * 1000)

        return if (diffMin < 1) {
            ctx.getString(R.string.just_now)
        } else if (diffMin < 60) {
            if (diffMin <= 1) {
                ctx.getString(R.string.just_now)
            } else {
                String.format(ctx.getString(R.string.minutes_ago_format), diffMin)
            }
        } else if (diffMin < 24 * 60) {
            if (diffMin / 60 <= 1)
                ctx.getString(R.string.one_hour_ago)
            else
                String.format(ctx.getString(R.string.hours_ago_format), diffMin / 60)
        } else if (diffMin < 24 * 60 * 7) {
            if (diffMin / (24 * 60) <= 1)
                ctx.getString(R.string.one_day_ago)
            else
                String.format(ctx.getString(R.string.days_ago_format), diffMin / (24 * 60))
        } else {
            formatLocalDate(date.time, ctx.getString(R.string.older_date_pattern))
        }
    }

    /**
     * month is zero-based as in Calendar, so 0 is January; the time of day stays that of now, and
     * the date is formatted in the default zone with US digits.
     */
    override fun formatIsoDate(year: Int, month: Int, day: Int): String {
        val calendar = Calendar.getInstance()
        calendar[year, month] = day
        val dateFormatter = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        return dateFormatter.format(calendar.time)
    }

    override fun getDaysInMonth(dt: Date): Int {
        // A GMT calendar, so the month is the one in which the dateInt's midnight falls.
        val calendar: Calendar = GregorianCalendar(getGmtTimeZone())
        calendar.clear()
        calendar.time = dt
        // getActualMaximum follows leap years, e.g. 29 for a February in a leap year.
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
    }

    override fun getDayOfMonth(dt: Date): Int {
        val calendar: Calendar = GregorianCalendar(getGmtTimeZone())
        calendar.clear()
        calendar.time = dt
        return calendar.get(Calendar.DAY_OF_MONTH)
    }

    override fun getFirstDayOfMonthDateInt(dt: Date): Int {
        val calendar: Calendar = GregorianCalendar(getGmtTimeZone())
        calendar.clear()
        calendar.time = dt
        // Moving to day 1 before toDateInt gives the month's first dateInt, e.g. a date on the
        // 17th gives a value 16 lower than its own.
        calendar[Calendar.DAY_OF_MONTH] = 1
        return toDateInt(calendar)
    }

    override fun utcDateStringToDateInt(utcDate: String): Int {
        // A default-zone calendar, so the parsed UTC instant is read in local fields and the
        // dateInt is the local calendar day of that instant.
        val calendar = Calendar.getInstance()
        calendar.clear()
        val localDate: Date? = parseUtcDate(utcDate, "yyyy-MM-dd'T'HH:mm:ss.SSSSSSS'Z'")
        // An unparseable string leaves the cleared calendar on the epoch's fields, which gives 0.
        if (null != localDate) calendar.time = localDate
        return toDateInt(calendar)
    }

    /** The locale's pattern for a last-sync time: month, day, hour and minute. */
    fun lastSyncFormat(): String =
        android.text.format.DateFormat.getBestDateTimePattern(getSystemLocale(), "MMMdjmm")

    /**
     * Formats a last-sync UTC date string (the seven-digit UTC form) with [pattern] in the device
     * zone; an unparseable string gives "".
     */
    fun formatLastSync(context: Context, pattern: String, utcDate: String): String {
        val date: Date = parseUtcDate(utcDate, "yyyy-MM-dd'T'HH:mm:ss.SSSSSSS'Z'") ?: return ""
        // The configuration's locale is preferred; the system locale is used only when that is
        // null.
        val sdf = SimpleDateFormat(pattern, context.resources.configuration.locale ?: getSystemLocale())
        return sdf.format(date)
    }

    override suspend fun printRoundedAmount(context: Context, value: Double, prec: Int): String {
        // Rounding comes first, so the fraction test sees the printed value, e.g. 12.02 at
        // precision 1 becomes 12.0 and prints as 12, while 12.34 prints 12.3.
        val v = roundTo(value, prec)
        return printAmount(context, v, if (hasSignificantFraction(v)) prec else 0)
    }

    override fun formatLocalDate(dt: Date, pattern: String): String {
        return formatDate(dt, pattern, null)
    }

    override suspend fun printDefaultNaturallyRounded(context: Context, value: Double): String {
        // 0 to 3 fraction digits with no grouping, e.g. 1.23456 prints 1.235 and 2.0 prints 2.
        val minLength = getMinFractionDigits()
        val maxLength = getMaxFractionDigits()
        val fmt: NumberFormat = getNumberFormat(context, minLength, maxLength)
        fmt.isGroupingUsed = false
        return fmt.format(value)
    }

    /**
     * Same as printDefaultNaturallyRounded but capped at one fraction digit, e.g. 1.26 prints 1.3.
     */
    suspend fun printDefaultNaturallyRoundedMaxOneDecimalPlace(context: Context, value: Double): String {
        val minLength = getMinFractionDigits()
        val maxLength = 1
        val fmt: NumberFormat = getNumberFormat(context, minLength, maxLength)
        fmt.isGroupingUsed = false
        return fmt.format(value)
    }

    /**
     * Capped at two fraction digits, e.g. 1.5 prints 1.5 and 1.234 prints 1.23.
     */
    suspend fun printDefaultNaturallyRoundedMaxTwoDecimalPlaces(context: Context, value: Double): String {
        val minLength = getMinFractionDigits()
        val maxLength = 2
        val fmt: NumberFormat = getNumberFormat(context, minLength, maxLength)
        fmt.isGroupingUsed = false
        return fmt.format(value)
    }

    override suspend fun printFraction(context: Context, value: Double): String {
        // Shows quarter values as mixed fractions: the whole part, then 1/4, 1/2 or 3/4.
        val floor = Math.floor(value)
        // Counts whole quarters in the part above the floor after rounding to two places, e.g. 2.5
        // gives 0.5 / 0.25 = 2.
        val fraction = ((roundTo(value, 2) - floor) / 0.25).toInt()

        // Only exact quarters take this branch, e.g. 2.5 prints 2 1/2, 0.75 prints 3/4 and 3.0
        // prints 3; 1.1 leaves a remainder and falls back to natural rounding.
        return if ((roundTo(value, 2) - floor) % 0.25 == 0.0) {
            val fractionStr = when (fraction) {
                1 -> "1/4"
                2 -> "1/2"
                3 -> "3/4"
                else -> ""
            }
            if (floor > 0.0) {
                floor.toInt().toString() + (if (fractionStr.isNotEmpty()) " $fractionStr" else "")
            } else {
                fractionStr
            }
        } else {
            printNaturallyRounded(context, value)
        }
    }

    override suspend fun printNaturallyRounded(context: Context, value: Double): String {
        // The resource flag picks the US or the local formatter; both paths print 0 to 3 fraction
        // digits without grouping.
        return if (context.resources.getBoolean(R.bool.use_us_number_format)) {
            printDefaultNaturallyRounded(context, value)
        } else {
            val minLength = getMinFractionDigits()
            val maxLength = getMaxFractionDigits()
            val fmt: NumberFormat = getNumberFormat(context, minLength, maxLength)
            fmt.isGroupingUsed = false
            fmt.format(value)
        }
    }

    suspend fun getEnergyLocalizedText(context: Context, value: Double): String {
        val utilityHelper: SuspendDataStore = WidgetComponentProvider().getUtilityHelper(context)

        val isMetric = utilityHelper.isKilojoules(context)
        // Kilojoules are converted from the stored value only when the user chose them; the number
        // is printed with no fraction.
        val energy = if (isMetric) EnergyMeasure.toKilojoules(value) else value

        // The non-kilojoule label here is unit_calories, not the short kilocalorie label used in
        // the RDI text.
        val kj: String = context.getString(if (isMetric) R.string.unit_kilojoules else R.string.unit_calories)

        return printAmount(context, energy, 0) + " " + kj
    }

    override suspend fun getFSMealPlanEnergyString(context: Context, displayedInDb: Int): String {
        var toDisplay = displayedInDb

        val utilityHelper: SuspendDataStore = WidgetComponentProvider().getUtilityHelper(context)
        val isMetric = utilityHelper.isKilojoules(context)

        // displayedInDb is the stored energy; for kilojoules it is converted, truncated to a whole
        // number and rounded to the nearest 50.
        if (isMetric) {
            // kilojoules are rounded to the nearest 50
            val converted = EnergyMeasure.toKilojoules(displayedInDb.toDouble()).toInt()
            // E.g. 2093 leaves 43, at least 25, so it rounds up to 2100; 2110 leaves 10 and rounds
            // down to 2100.
            val mod = converted % 50
            toDisplay = if (mod >= 25) converted + (50 - mod)
            else converted - mod
        }

        val formatStr = printAmount(context, toDisplay.toDouble(), 0)
        val kj = context.getString(if (isMetric) R.string.unit_kilojoules else R.string.unit_calories)
        return "$formatStr $kj"
    }

    /**
     * For text the caller has already formatted: only the unit label is appended, with no
     * conversion of the number.
     */
    suspend fun getEnergyLocalizedText(context: Context, quantityFormat: String): String {
        val utilityHelper: SuspendDataStore = WidgetComponentProvider().getUtilityHelper(context)

        val isMetric = utilityHelper.isKilojoules(context)

        val kj: String = context.getString(if (isMetric) R.string.unit_kilojoules else R.string.unit_calories)

        return "$quantityFormat $kj"
    }

    override suspend fun parseDefault(value: String, context: Context): Double {
        var toParse = value
        return try {
            if (!TextUtils.isEmpty(toParse)) {
                // Every comma becomes a dot, so 1,5 parses as 1.5 and 1,234 is read as 1.234.
                toParse = toParse.replace(",", ".")
            }
            // NumberFormat.parse reads the longest valid prefix, so text such as 12abc parses as
            // 12 without an exception.
            getUsNumberFormat().parse(toParse).toDouble()
        } catch (e: ParseException) {
            try {
                localNumberFormat(context).parse(toParse).toDouble()
            } catch (e1: ParseException) {
                toParse.toDouble()
            }
        }
    }

    override suspend fun processSquareImageBitmap(context: Context, selectedImage: Uri, newMaxWidthDimension: Int): Bitmap? =
        withContext(Dispatchers.IO) {
            // The crop follows the rotation, so the square is cut from the upright image.
            getCompressedBitmap(context, selectedImage, newMaxWidthDimension)?.let { cropToSquare(it) }
        }

    private suspend fun getCompressedBitmap(
        context: Context,
        selectedImage: Uri,
        newMaxWidthDimension: Int): Bitmap? =
        withContext(Dispatchers.IO) {
            // Two passes: the first reads only the bounds to choose a sample size, the second
            // decodes the reduced bitmap.
            val bmpOptions = BitmapFactory.Options()
            bmpOptions.inJustDecodeBounds = true
            // The stream is opened once per pass because the bounds decode consumes it; a null
            // stream gives null.
            context.contentResolver.openInputStream(selectedImage)?.use {
                BitmapFactory.decodeStream(it, null, bmpOptions)
                // Unit keeps the use block's value non-null, so the Elvis return fires only when
                // the stream could not be opened.
                Unit
            } ?: return@withContext null
            bmpOptions.inSampleSize = calculateInSampleSize(bmpOptions, newMaxWidthDimension)
            bmpOptions.inJustDecodeBounds = false
            val bmp = context.contentResolver.openInputStream(selectedImage)?.use {
                BitmapFactory.decodeStream(it, null, bmpOptions)
            } ?: return@withContext null
            // The EXIF orientation read from the same Uri turns the decoded pixels upright.
            rotateBitmap(context, bmp, selectedImage)
        }

    override fun calculateInSampleSize(options: BitmapFactory.Options, reqSize: Int): Int {
        // Doubles the sample while half the shorter side over it still exceeds reqSize, so the
        // decoded short side stays at least reqSize.
        val height = options.outHeight
        val width = options.outWidth

        val smallest = if (width > height) height else width
        var inSampleSize = 1
        if (smallest > reqSize) {
            val halfSmallest = smallest / 2
            // E.g. 4000x3000 with reqSize 500: half of 3000 is 1500; 1500 > 500 gives 2, 750 > 500
            // gives 4, 375 stops, so 4 and a short side of 750.
            while (halfSmallest / inSampleSize > reqSize) inSampleSize *= 2
        }
        return inSampleSize
    }

    override fun rotateBitmap(ctx: Context, imageBitmap: Bitmap, uri: Uri?): Bitmap {
        val width = imageBitmap.width
        val height = imageBitmap.height
        // Without a Uri there is no EXIF data, so a landscape bitmap is turned 90 degrees and a
        // portrait or square one is left as it is.
        val rotateOffset = if (width > height) 90 else 0

        val toRotate = if (uri != null) getExifRotation(ctx, uri) else rotateOffset

        val matrix = Matrix()
        matrix.postRotate(toRotate.toFloat())

        // Filtering is on to smooth the rotated pixels.
        return Bitmap.createBitmap(imageBitmap, 0, 0, width, height, matrix, true)
    }

    fun getDayOfWeek(dt: Date): Int {
        // GMT like the dateInt helpers; Calendar numbers the days 1 for Sunday through 7 for
        // Saturday.
        val calendar: Calendar = GregorianCalendar(getGmtTimeZone())
        calendar.clear()
        calendar.time = dt
        return calendar[Calendar.DAY_OF_WEEK]
    }

    fun cropToSquare(source: Bitmap): Bitmap {
        val w = source.width
        val h = source.height
        // Cuts the centred square of the shorter side, e.g. 400x300 starts at x 50 and keeps
        // 300x300; a portrait image is cut vertically the same way.
        if (w >= h) {
            return Bitmap.createBitmap(
                source,
                w / 2 - h / 2,
                0,
                h,
                h)
        }
        return Bitmap.createBitmap(
            source,
            0,
            h / 2 - w / 2,
            w,
            w)
    }

    fun scaleBitmap(source: Bitmap, width: Int, height: Int): Bitmap {
        // Filtering is on so that scaled images are smoothed.
        return Bitmap.createScaledBitmap(source, width, height, true)
    }

    override fun putSplitValue(maps: HashMap<String, String>, keyName: String, value: String) {
        // values longer than 1000 chars are stored in numbered chunks
        if (value.length > 1000) {
            // E.g. 2500 chars give 3 chunks: name_1 holds 0 to 1000, name_2 1000 to 2000 and
            // name_3 the last 500; the plain key is not written then, so readers must gather the
            // numbered keys, while a value of exactly 1000 stays under the plain key.
            val iters = ceil(value.length.toDouble() / 1000).toInt()
            for (i in 1..iters) {
                val key = "${keyName}_$i"
                val suffix = value.substring((i - 1) * 1000,
                    if (i == iters) value.length
                    else i * 1000)

                maps[key] = suffix
            }
        } else
            maps[keyName] = value
    }

    fun isAtLeastNougat(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
    }

    fun getExifRotation(context: Context, imageUri: Uri): Int {
        // Maps EXIF orientation to degrees for rotateBitmap; flipped or transposed orientations
        // and any read failure give 0.
        var result = 0
        try {
            // A Uri that opens no stream counts as unrotated.
            val inputStream = context.contentResolver.openInputStream(imageUri) ?: return 0
            inputStream.use {
                val orientation = ExifInterface(it).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL)

                when (orientation) {
                    ExifInterface.ORIENTATION_ROTATE_180 -> result = 180
                    ExifInterface.ORIENTATION_ROTATE_90 -> result = 90
                    ExifInterface.ORIENTATION_ROTATE_270 -> result = 270
                }
            }
        } catch (e: Exception) {
            Logger.logException(getLogTag(), e)
        }

        return result
    }

    /**
     * The Google Play services instance ID of this app installation.
     */
    override fun getInstanceId(context: Context): String {
        return InstanceID.getInstance(context).id
    }

    override fun isAtLeastMarshmallow(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
    }

    override fun isAtLeastOreo(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
    }

    /** Before Android 10 activity recognition is granted with the app and asks for nothing. */
    fun isActivityRecognitionAlwaysGranted(): Boolean = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q

    override fun isAtLeastTiramisu(): Boolean {
        return Build.VERSION.SDK_INT >= 33
    }

    /**
     * Read by isSelectedDateBeyondThreshold to decide how far back meal plans are consulted.
     */
    fun getDaysThreshold(): Int {
        return DAYS_THRESHOLD
    }

    override fun getDaysRange(): Int {
        return daysRange
    }

    override fun getWeekStartDay(): Int {
        return weekStart
    }

    override fun isRussianLanguage(): Boolean {
        // Compares only the language code of the app locale, so any regional variant of that
        // language matches.
        val locale = currentLocale
        return locale?.language == AppLanguage.RU.localeKey
    }

    override fun isNotRussianLanguage(): Boolean {
        val locale = currentLocale
        return locale?.language != AppLanguage.RU.localeKey
    }

    override fun getBuildVersionCode(context: Context): Int {
        // The number is fixed here; neither the context nor the package manager is consulted.
        return Integer.parseInt("810")
    }

    override fun padBarcode(value: String): String {
        var padded = value
        // Left-pads with zeros to BARCODE_LENGTH, e.g. 12345 becomes 00012345; longer codes come
        // back unchanged.
        if (padded.length < BARCODE_LENGTH) {
            padded = "0".repeat(BARCODE_LENGTH - padded.length) + padded
        }
        return padded
    }

    override fun getRecentWindowHours(): Int {
        return recentHours
    }

    override fun getSelectedGmtDate(): Calendar {
        // Returns a fresh GMT-midnight copy, so the caller may change it without touching the
        // cache.
        return toGmtDate(getSelectedDate())
    }

    override fun setDebugEnabled(enabled: Boolean) {
        debugFlag = enabled
    }

    override fun setWeekStartDay(day: Int) {
        weekStart = day
    }

    override fun setRecentWindowHours(hours: Int) {
        recentHours = hours
    }

    override fun setHistoryDays(days: Int) {
        historyDayCount = days
    }

    override fun getHistoryDays(): Int {
        return historyDayCount
    }

    /**
     * Session-only settings written by the setters below.
     */
    private var foodRefreshDays = 0
    private var foodAllergenConfirmationSynced = false
    private var foodAllergenConfirmationLastModified = 0L
    private var smartFoodScanTimeoutSeconds = 0
    private var barcodeVerificationId = 0

    override fun setFoodRefreshDays(days: Int) {
        foodRefreshDays = days
    }

    override fun setFoodAllergenConfirmationSynced(synced: Boolean) {
        foodAllergenConfirmationSynced = synced
    }

    override fun setFoodAllergenConfirmationLastModified(lastModified: Long) {
        foodAllergenConfirmationLastModified = lastModified
    }

    override fun setDisplayOffset(seconds: Int) {
        smartFoodScanTimeoutSeconds = seconds
    }

    override fun getBarcodeVerificationId(): Int = barcodeVerificationId

    override fun setBarcodeVerificationId(id: Int) {
        barcodeVerificationId = id
    }

    /**
     * Whole days since the epoch from the current clock, counted in UTC and truncated, unlike
     * getTodayDateInt, which uses the local calendar day.
     */
    override fun getSyncDays(): Int = TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis()).toInt()

    override fun setHoursPerDay(hours: Int) {
        dayHours = hours
    }

    override fun setTimeOffset(milliseconds: Long) {
        timeOffsetMillis = milliseconds
    }

    override fun getTimeOffset(): Long {
        return timeOffsetMillis
    }

    override fun formatUtcDate(dt: Date, pattern: String): String {
        return formatDate(dt, pattern, UTC)
    }

    fun formatGmtDate(dt: Date, pattern: String): String {
        return formatDate(dt, pattern, getGmtTimeZone())
    }

    override fun getGmtTimeZone(): TimeZone {
        return gmtZone
    }

    override fun isDebugEnabled(): Boolean {
        return debugFlag
    }

    override fun getTodayDateInt(): Int {
        // The local calendar's year, month and day decide the day; toDateInt then counts it from
        // the epoch at GMT midnight.
        val today = Calendar.getInstance()
        return toDateInt(today)
    }

    /**
     * The next getSelectedDate call then falls back to today.
     */
    override fun clearSelectedDate() {
        selectedDateCache = null
    }

    /**
     * Computed on each call from the cached calendar.
     */
    override fun getSelectedDateInt(): Int {
        return toDateInt(getSelectedDate())
    }

    override fun getSelectedDate(): Calendar {
        // The cached instance itself is returned, so a caller that changes it changes the selected
        // date for all other callers.
        selectedDateCache?.let {
            return it
        }

        // With nothing cached, today's local date becomes the selection and is cached.
        val today = toGmtDate(Calendar.getInstance())
        selectedDateCache = today
        return today
    }

    fun setSelectedDate(dt: Calendar) {
        // Only year, month and day are kept, at GMT midnight, whatever zone or time dt carries.
        selectedDateCache = toGmtDate(dt)
    }

    fun setSelectedDateInt(dateInt: Int) {
        // The cached calendar serves as scratch: clear(), then the dateInt's midnight read in its
        // GMT zone, before setSelectedDate stores a fresh normalized copy.
        val calendar = getSelectedDate()
        calendar.clear()
        calendar.time = getDateForDateInt(dateInt)
        setSelectedDate(calendar)
    }

    fun setSelectedDateToToday() {
        setSelectedDate(getTodayCalendar())
    }

    suspend fun setCurrentDateToWidgetDate(context: Context) {
        // The widget's stored dateInt becomes the diary's selected date; the GMT calendar reads
        // the same year, month and day the dateInt was counted from.
        val utilityHelper: SuspendDataStore = WidgetComponentProvider().getUtilityHelper(context)
        val widgetDate = utilityHelper.getWidgetDate(context)
        val calendar: Calendar = GregorianCalendar(getGmtTimeZone())
        calendar.clear()
        calendar.time = getDateForDateInt(widgetDate)
        setSelectedDate(calendar)
    }

    fun getSelectedDateAsDate(): Date {
        // The instant of GMT midnight on the selected day.
        return getSelectedDate().time
    }

    override fun formatIsoDate(date: Date): String {
        // Locale.US keeps Western digits whatever the device language.
        val formatter = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        return formatter.format(date)
    }

    override fun getString(ctx: Context, stringId: Int): String {
        return ctx.getString(stringId)
    }

    override fun formatDateInt(dateInt: Int, pattern: String): String {
        // Formats in GMT so that the printed day is the one the dateInt counts.
        val sdf = SimpleDateFormat(pattern)
        sdf.timeZone = getGmtTimeZone()
        return sdf.format(getDateForDateInt(dateInt))
    }

    // date int: count of days since 1970 for the GMT midnight of the given date
    override fun toDateInt(dt: Calendar): Int {
        // E.g. a normalized time of 172800000 ms divided by 86400000 gives dateInt 2; the time of
        // day never affects the result.
        return (toGmtDate(dt).timeInMillis / getMillisPerDay()).toInt()
    }

    override fun toGmtDate(dt: Calendar): Calendar {
        // Copies only the calendar-day fields of dt, read in dt's own zone, and drops the time of
        // day, so 23:30 local maps to GMT midnight of that same local day.
        val cal = GregorianCalendar(getGmtTimeZone())
        cal.clear()
        cal[dt[Calendar.YEAR], dt[Calendar.MONTH]] = dt[Calendar.DAY_OF_MONTH]
        return cal
    }

    fun normalizeDate(dt: Calendar): Calendar {
        return toGmtDate(dt)
    }

    override fun toUtcCalendar(dt: Calendar): Calendar {
        // Same instant with fields read in UTC, unlike toGmtDate, which keeps the local day and
        // moves the instant.
        val calendar = GregorianCalendar(UTC)
        calendar.clear()
        calendar.time = dt.time
        return calendar
    }

    fun getUtcNowCalendar(): Calendar {
        return toUtcCalendar(Calendar.getInstance())
    }

    override fun getZonedDateTime(dateInt: Int): ZonedDateTime? {
        // ZonedDateTime needs API 26; older devices get null.
        if (Build.VERSION.SDK_INT >= 26) {
            val millis = getMillisPerDay().toLong() * dateInt
            val calendar = toUtcCalendar(Calendar.getInstance())
            calendar.timeInMillis = millis
            // Calendar months are zero-based while ZonedDateTime months start at 1, hence the +1;
            // the result is midnight of that day in the device zone.
            return ZonedDateTime.of(calendar[Calendar.YEAR], calendar[Calendar.MONTH] + 1, calendar[Calendar.DAY_OF_MONTH], 0, 0, 0, 0,
                ZoneId.systemDefault())
        }
        return null
    }

    override fun toDates(list: List<Int>): List<Date> {
        // Each dateInt becomes its GMT-midnight Date, in the input order.
        return list.map { getDateForDateInt(it) }
    }

    fun formatAmPm(context: Context, calendar: Calendar): String {
        // Only the AM/PM marker of the calendar's time, in the default locale; the context is not
        // used.
        val formatter: DateFormat = SimpleDateFormat("a", Locale.getDefault())
        return formatter.format(calendar.time).toString()
    }

    override fun formatDatePattern(context: Context, calendar: Calendar): String {
        // The pattern comes from resources, and the formatter runs in the default zone and locale.
        val formatter: DateFormat = SimpleDateFormat(context.getString(R.string.date_pattern), Locale.getDefault())
        return formatter.format(calendar.time).toString()
    }

    fun formatLocalDatePattern(context: Context, calendar: Calendar): String {
        // Formatted explicitly in the device's current zone.
        return formatDate(
            calendar.time, context.getString(R.string.local_date_pattern), TimeZone.getDefault())
    }

    /**
     * Seven one-letter day initials starting on Sunday of the current week, in the default locale.
     */
    fun getWeekDayInitials(): ArrayList<String> {
        val cal = Calendar.getInstance(Locale.getDefault())
        cal[Calendar.DAY_OF_WEEK] = Calendar.SUNDAY /*first day of week*/
        val sdf: DateFormat = SimpleDateFormat("EEEEE", Locale.getDefault())

        val rezult = ArrayList<String>()

        for (i in 0 until 7) {
            // Only the first character of each day name is kept, so letters can repeat, e.g.
            // Tuesday and Thursday both give T in English.
            rezult.add(sdf.format(cal.time)[0].toString())
            cal.add(Calendar.DAY_OF_WEEK, 1)
        }
        return rezult
    }

    fun normalizeDayOfWeek(day: Int): Int {
        var dayOfWeek = day
        // Only values above 7 are reduced, e.g. 8 becomes 1 and 9 becomes 2; 1 to 7 pass
        // unchanged.
        if (dayOfWeek > 7)
            dayOfWeek = dayOfWeek % 7
        return dayOfWeek
    }

    override fun getSelectedDayOfWeek(): Int {
        // Goes through the dateInt so the weekday is that of the selected day's GMT midnight.
        val date = getDateForDateInt(getSelectedDateInt())
        val cal = Calendar.getInstance(getGmtTimeZone())
        cal.time = date
        return cal[Calendar.DAY_OF_WEEK]
    }

    override fun localizeUnit(ctx: Context, unit: String): String {
        // Only g and ml, in any letter case, are localized; other units are returned as given.
        return if (unit.equals("g", ignoreCase = true))
            ctx.getString(R.string.unit_grams)
        else if (unit.equals("ml", ignoreCase = true))
            ctx.getString(R.string.unit_milliliters)
        else
            unit
    }

    fun getCachedNumberFormat(): NumberFormat? {
        return localFormatCache
    }

    /**
     * Passing null makes the next local format be built anew from the current app language.
     */
    fun setCachedNumberFormat(format: NumberFormat?) {
        localFormatCache = format
    }

    private suspend fun localNumberFormat(context: Context): NumberFormat {
        // The first use asks the helper for the app-language locale, falling back to the device
        // default, and caches the format.
        val format: NumberFormat = getCachedNumberFormat() ?: run {
            val utilityHelper: SuspendDataStore = WidgetComponentProvider().getUtilityHelper(context)
            val locale = utilityHelper.getCurrentAppLanguageLocale(context)
            NumberFormat.getInstance(locale ?: Locale.getDefault())
        }.also {
            setCachedNumberFormat(it)
        }
        // The 0 to 3 digit bounds are set again on each fetch, because getNumberFormat changes
        // them on this shared instance.
        applyFractionDigits(format)
        return format
    }

    private fun applyFractionDigits(format: NumberFormat) {
        format.maximumFractionDigits = getMaxFractionDigits()
        format.minimumFractionDigits = getMinFractionDigits()
    }

    fun getSystemLocale(): Locale {
        // Reads the system resources' configuration rather than the app's, so an in-app language
        // choice does not change it.
        return ConfigurationCompat.getLocales(Resources.getSystem().configuration)[0] ?: Locale.getDefault()
    }

    private suspend fun getNumberFormat(context: Context, minLength: Int, maxLength: Int): NumberFormat {
        // The resource flag chooses US formatting over the app-language formatter; the digit
        // bounds set next override the defaults the getters apply.
        val fmt: NumberFormat = if (context.resources.getBoolean(R.bool.use_us_number_format)) {
            getUsNumberFormat()
        } else {
            localNumberFormat(context)
        }
        fmt.minimumFractionDigits = minLength
        fmt.maximumFractionDigits = maxLength

        return fmt
    }

    private fun getUsNumberFormat(): NumberFormat {
        val format: NumberFormat = usFormatCache ?: NumberFormat.getInstance(Locale.US).also {
            usFormatCache = it
        }
        applyFractionDigits(format)
        return format
    }

    override fun isOlderThanMinutes(milliseconds: Long, threshold: Long): Boolean {
        // true when the timestamp lies at least threshold minutes in the past
        val diff: Long = System.currentTimeMillis() - milliseconds
        // A timestamp now or in the future never counts as old.
        if (diff <= 0) return false
        // Whole minutes, truncated, e.g. 150000 ms is 2 minutes, so a threshold of 2 gives true
        // and 3 gives false.
        return (diff.toDouble() / 60000L).toInt() >= threshold
    }

    /**
     * Falls back to the literal Error when the formatter returns null.
     */
    override fun getAvailableStorageText(context: Context): String = formatFileSize(context, getAvailableInternalBytes(context)) ?: "Error"

    /**
     * The label number is one-based, e.g. index 0 gives 1.
     */
    override fun fetchLabelForIndex(context: Context, index: Int): String =
        context.getString(R.string.meal_plan_default_name, (index + 1).toString())

    fun blendColors(startColor: Int, endColor: Int, ratio: Float): Int {
        // Each channel is mixed linearly: ratio 0 gives startColor and 1 gives endColor; 0.5
        // between black and white gives 127 per channel, since toInt truncates 127.5.
        val inverseRatio = 1 - ratio
        val a = Color.alpha(startColor) * inverseRatio + Color.alpha(endColor) * ratio
        val r = Color.red(startColor) * inverseRatio + Color.red(endColor) * ratio
        val g = Color.green(startColor) * inverseRatio + Color.green(endColor) * ratio
        val b = Color.blue(startColor) * inverseRatio + Color.blue(endColor) * ratio
        return Color.argb(a.toInt(), r.toInt(), g.toInt(), b.toInt())
    }

    fun interpolate(start: Float, end: Float, fraction: Float, interpolator: TimeInterpolator?): Float {
        // A null interpolator leaves the fraction linear.
        val interpolated = interpolator?.getInterpolation(fraction) ?: fraction
        return LinearValueEvaluator().evaluate(start, end, interpolated)
    }

    private fun formatFileSize(context: Context, size: Long): String? {
        return Formatter.formatShortFileSize(context, size)
    }

    fun getAvailableInternalBytes(context: Context): Long {
        // Free space on the partition that holds the app's files directory, as available blocks
        // times block size.
        val stat = StatFs(context.filesDir.path)
        val blockSize = stat.blockSizeLong
        return stat.availableBlocksLong * blockSize
    }

    override fun expandTouchArea(behindView: View, targetView: View, extraPadding: Int) {
        // Posted so it runs after layout, when the target's hit rectangle has real bounds.
        behindView.post {
            val bounds = Rect()
            // getHitRect gives the target's parent coordinates and TouchDelegate expects bounds in
            // behindView's, so behindView needs to be the target's direct parent; a view holds one
            // delegate, so a new call replaces the old one.
            targetView.getHitRect(bounds)
            bounds.top -= extraPadding
            bounds.right += extraPadding
            bounds.bottom += extraPadding
            bounds.left -= extraPadding
            behindView.touchDelegate = TouchDelegate(bounds, targetView)
        }
    }

    /**
     * Resolves a content Uri to a file-system path where one can be found; a Uri it cannot resolve
     * gives null.
     */
    override fun getPath(context: Context, uri: Uri): String? {
        if (DocumentsContract.isDocumentUri(context, uri)) { // ExternalStorageProvider
            if (isExternalStorageDocument(uri)) {
                val docId = DocumentsContract.getDocumentId(uri)
                // Document ids take the form type:rest; only the primary volume is mapped, and
                // other volumes fall through to null.
                val split = docId.split(":")
                if ("primary" == split[0]) {
                    return Environment.getExternalStorageDirectory()
                        .path + "/" + split[1]
                }
            } else {
                if (isDownloadsDocument(uri)) {
                    // The downloads document id is read as a number and looked up in the public
                    // downloads table.
                    val id = DocumentsContract.getDocumentId(uri)
                    val contentUri = ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"), id.toLong()
                    )
                    return getDataColumn(context, contentUri, "", arrayOf())
                }
                if (isMediaDocument(uri)) {
                    val docId = DocumentsContract.getDocumentId(uri)
                    // The type before the colon picks the image, video or audio table, and the
                    // part after it is the row _id.
                    val split = docId.split(":")
                    val type = split[0]
                    var contentUri: Uri = Uri.parse("")
                    if ("image" == type) {
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    } else if ("video" == type) {
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    } else if ("audio" == type) {
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                    }
                    val selection = "_id=?"
                    val selectionArgs: Array<String> = arrayOf(
                        split[1]
                    )
                    return getDataColumn(context, contentUri, selection, selectionArgs)
                }
            }
        } else if ("content" == uri.scheme) {
            // For Google Photos URIs the last path segment is returned as it is; other content
            // URIs are queried for their _data column.
            return if (isGooglePhotosUri(uri)) {
                uri.lastPathSegment
            } else getDataColumn(context, uri, "", arrayOf())
        }
        // Any other non-content scheme also gives null.
        return null
    }

    private fun getDataColumn(
        context: Context,
        uri: Uri,
        selection: String?,
        selectionArgs: Array<String>
    ): String? {
        // Reads the _data column of the first matching row; errors are printed and give null, and
        // the cursor is closed on every path.
        var cursor: Cursor? = null
        val column = "_data"
        val projection: Array<String> = arrayOf(
            column
        )
        try {
            cursor = context.contentResolver.query(
                uri, projection, selection, selectionArgs,
                null
            )
            if (cursor != null && cursor.moveToFirst()) {
                val column_index: Int = cursor.getColumnIndexOrThrow(column)
                val result: String? = cursor.getString(column_index)
                cursor.close()
                return result
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            if (cursor != null && !cursor.isClosed) cursor.close()
        }
        return null
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is ExternalStorageProvider.
     */
    private fun isExternalStorageDocument(uri: Uri): Boolean {
        return "com.android.externalstorage.documents" == uri.authority
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is DownloadsProvider.
     */
    private fun isDownloadsDocument(uri: Uri): Boolean {
        return "com.android.providers.downloads.documents" == uri.authority
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is MediaProvider.
     */
    private fun isMediaDocument(uri: Uri): Boolean {
        return "com.android.providers.media.documents" == uri.authority
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is Google Photos.
     */
    private fun isGooglePhotosUri(uri: Uri): Boolean {
        return "com.google.android.apps.photos.content" == uri.authority
    }

    override fun isFirstInstall(context: Context): Boolean {
        try {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            return packageInfo.firstInstallTime == packageInfo.lastUpdateTime // equal times: the app has not been updated since install
        } catch (e: Exception) {
            // If the package info cannot be read, the install is treated as a first install.
            return true
        }
    }

    fun getMaxFractionDigits(): Int {
        return MAX_FRACTION_DIGITS
    }

    fun getMinFractionDigits(): Int {
        return MIN_FRACTION_DIGITS
    }

    fun getMillisPerDay(): Int {
        return MILLIS_PER_DAY
    }

    fun getLogTag(): String {
        return TAG
    }

    fun getEmailPattern(): String {
        // Word characters, dots and hyphens, an @, one or more dotted labels, and a final part of
        // 2 to 4 letters; isValidEmail compiles it case-insensitively, so A-Z matches lower case
        // too.
        return "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$"
    }

    fun getSelectedLocalCalendar(): Calendar {
        // The selected day's year, month and day at local midnight in the default zone, unlike the
        // GMT-midnight cached calendar.
        val cl = GregorianCalendar()
        cl.clear()
        val now = getSelectedDate()
        cl[now[Calendar.YEAR], now[Calendar.MONTH]] = now[Calendar.DAY_OF_MONTH]
        return cl
    }

    fun isNetworkAvailable(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = cm.activeNetworkInfo
        // A network that is still connecting counts as available.
        return networkInfo != null && networkInfo.isConnectedOrConnecting
    }

    fun portionsToAmount(recipe: Recipe?, portionServingSizeId: Long, quantity: Double): Double {
        if (null == recipe) throw IllegalStateException("Recipe cannot be null")
        // Falls back to the recipe's default portion when the id matches none; with neither, one
        // portion counts as 1.0.
        val servingSize: RecipePortion? = recipe.getPortion(portionServingSizeId)
            ?: recipe.getDefaultPortion()

        val gramsInGivenPortion = servingSize?.defaultAmount ?: 1.0

        // Only portion-based recipes with a real portion id (not -1) scale, e.g. 2 portions of 150
        // give 300; otherwise the quantity is returned as it came.
        return if (recipe.isPortionBased() && portionServingSizeId != -1L) gramsInGivenPortion * quantity
        else quantity
    }

    fun amountToPortions(recipe: Recipe?, portionServingSizeId: Long, quantityFormat: Double): Double {
        if (null == recipe) throw IllegalStateException("Recipe cannot be null")

        val servingSize: RecipePortion? = recipe.getPortion(portionServingSizeId)
            ?: recipe.getDefaultPortion()
        val gramsInGivenPortion = servingSize?.defaultAmount ?: 1.0

        // The inverse of portionsToAmount, e.g. 300 with a portion of 150 gives 2.
        return if (recipe.isPortionBased() && portionServingSizeId != -1L) quantityFormat / gramsInGivenPortion
        else quantityFormat
    }

    override fun isAtMostMarshmallow(): Boolean {
        return Build.VERSION.SDK_INT <= Build.VERSION_CODES.M
    }

    fun isAtMostPie(): Boolean {
        return Build.VERSION.SDK_INT <= Build.VERSION_CODES.P
    }

    fun isVideoFile(path: String): Boolean {
        // Any failure to read the file counts as not a video; the retriever is released on every
        // path once created.
        return try {
            val retriever = MediaMetadataRetriever()
            try {
                retriever.setDataSource(path)
                "yes" == retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO)
            } finally {
                retriever.release()
            }
        } catch (e: Exception) {
            false
        }
    }

    fun isImageFile(path: String): Boolean {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        // Decodes only the bounds; BitmapFactory leaves outWidth and outHeight at -1 when the file
        // is not a decodable image.
        BitmapFactory.decodeFile(path, options)

        return options.outWidth != -1 && options.outHeight != -1
    }

    fun getVideoThumbnail(videoPath: String): Bitmap? {
        // Built at full-screen size; ThumbnailUtils returns null when no frame can be taken.
        return ThumbnailUtils.createVideoThumbnail(
            videoPath,
            MediaStore.Images.Thumbnails.FULL_SCREEN_KIND)
    }

    override fun clearCookies(context: Context) {
        // From API 22 the cleared cookies are flushed to storage; older releases go through
        // CookieSyncManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            CookieManager.getInstance().removeAllCookies(null)
            CookieManager.getInstance().flush()
        } else {
            val cookieSyncMngr = CookieSyncManager.createInstance(context)
            cookieSyncMngr.startSync()
            val cookieManager = CookieManager.getInstance()
            cookieManager.removeAllCookie()
            cookieManager.removeSessionCookie()
            cookieSyncMngr.stopSync()
            cookieSyncMngr.sync()
        }
    }

    fun isAtLeastNougatMr1(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1
    }

    fun getDefaultBirthYear(): Int {
        val cl = getTodayCalendar()
        // Today's year minus 35, rounded to the nearest ten with 5 going up, e.g. 1987 gives 1990
        // and 1984 gives 1980.
        val minYear = cl[Calendar.YEAR] - 35
        val mod = minYear % 10

        return if (mod >= 5) minYear + (10 - mod)
        else minYear - mod
    }

    fun isSelectedDateInFuture(): Boolean {
        return getSelectedDateInt() > getTodayDateInt()
    }

    fun isSelectedDateToday(): Boolean {
        return getSelectedDateInt() == getTodayDateInt()
    }

    fun isSelectedDateBeyondThreshold(): Boolean {
        val today = getTodayDateInt()
        val dataDay = getSelectedDateInt()
        // True only when the selected day is more than DAYS_THRESHOLD days back, e.g. 15 days ago
        // is beyond and 14 is not; future days never are.
        return today - dataDay > getDaysThreshold()
    }

    override fun isEnabled(): Boolean {
        return true
    }

    fun isAllowed(): Boolean {
        return true
    }

    override fun isValidEmail(inputStr: CharSequence): Boolean {
        // The pattern is compiled anew on each call, and matches() requires the whole input to
        // fit.
        val pattern: Pattern = Pattern.compile(
            getEmailPattern(),
            Pattern.CASE_INSENSITIVE
        )
        return pattern.matcher(inputStr).matches()
    }

    override fun getVersionName(context: Context): String {
        return try {
            // A null versionName is returned as an empty string.
            context.packageManager
                .getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            "2147483647"
        }
    }

    override fun formatDayMonth(ctx: Context, date: Date?): String {
        // A null date formats the current moment; dd MMM uses the default zone and locale, and the
        // context is unused.
        val mDate = Calendar.getInstance()
        if (date != null) mDate.timeInMillis = date.time
        return formatLocalDate(mDate.time, "dd MMM")
    }

    override fun hasValue(
        element: com.google.gson.JsonElement?
    ): Boolean {
        // Both a missing element and an explicit JSON null count as no value.
        return element != null && !element.isJsonNull
    }

    override fun getTintedDrawable(context: Context, drawableRes: Int, colorRes: Int): Drawable {
        val drawable = ContextCompat.getDrawable(context, drawableRes) as Drawable
        // mutate() gives the drawable its own state, so the tint does not spread to other
        // drawables loaded from the same resource.
        DrawableCompat.setTint(DrawableCompat.wrap(drawable).mutate(), ContextCompat.getColor(context, colorRes))
        // Bounds at intrinsic size let the drawable be drawn directly, e.g. as a compound drawable
        // of a TextView.
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        return drawable
    }

    /**
     * month is compared with Calendar.MONTH, so it is taken as zero-based; a year is taken off
     * while this year's birthday is still ahead, e.g. born on day 10 of the current month when
     * today is the 9th.
     */
    override fun calculateAge(day: Int, month: Int, year: Int): Int {
        val calendar = Calendar.getInstance()
        val currentYear = calendar.get(Calendar.YEAR)
        val currentMonth = calendar.get(Calendar.MONTH)
        val currentDay = calendar.get(Calendar.DAY_OF_MONTH)
        val age = currentYear - year
        if (month > currentMonth) {
            return age - 1
        }
        return if (currentMonth == month && day > currentDay) age - 1 else age
    }

    override fun copySelectedImage(
        context: Context,
        selectedImage: File,
        currentPhotoPath: String?,
        createImageFile: File?
    ): Pair<File, String?> {
        var f: File = selectedImage
        var imagePath = currentPhotoPath
        // Only on Android 10 and later: the newest MediaStore image with the same display name is
        // copied into createImageFile, and that file and its path are returned instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            var cursor: Cursor? = null
            try {
                cursor = context.contentResolver?.query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    null,
                    MediaStore.Images.ImageColumns.DISPLAY_NAME + "=?",
                    arrayOf(f.name),
                    MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC"
                )
                // A missing _id column throws here and is swallowed by the outer catch, leaving
                // the original file and path.
                val idColumn: Int? = cursor?.getColumnIndexOrThrow(MediaStore.Images.Media._ID)

                // Rows are sorted newest first by DATE_TAKEN, so the first row is the most recent
                // image with that name.
                if (cursor != null && cursor.moveToFirst()) {
                    val uri = ContentUris.withAppendedId(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        cursor.getLong(idColumn as Int))

                    try {
                        context.contentResolver?.openFileDescriptor(uri, "r")?.use { pfd ->
                            val input = FileInputStream(pfd.fileDescriptor)
                            // With no target file nothing is copied and the original pair is
                            // returned.
                            if (createImageFile != null) {
                                createImageFile.createNewFile()
                                FileOutputStream(createImageFile).use { input.copyTo(it) }

                                imagePath = createImageFile.absolutePath
                                f = createImageFile
                            }
                        }
                    } catch (ignored: IOException) {
                    }
                }
            } catch (ignored: Exception) {
            } finally {
                if (cursor != null && !cursor.isClosed) {
                    cursor.close()
                }
            }
        }

        // Any failure, or an Android release older than 10, returns the inputs unchanged.
        return Pair(f, imagePath)
    }

    override fun getScaledAmount(context: Context, entryValue: ProfileSyncer, value: Double): Double {
        return value * entryValue.getAdsOrdinal()
    }

    private fun parseDate(dateString: String, pattern: String, timeZone: TimeZone): Date? {
        // Each call builds its own formatter; parse errors are logged and turn into null.
        return try {
            val format = SimpleDateFormat(pattern)
            format.timeZone = timeZone
            format.parse(dateString)
        } catch (e: Exception) {
            Logger.logException(getLogTag(), e)
            null
        }
    }

    fun getRelativeDayText(appContext: Context, date: Date, simpleDateFormat: SimpleDateFormat): String {
        // The Date's instant is read in GMT, so day is the GMT calendar day of that instant.
        val mDateCal = Calendar.getInstance(getGmtTimeZone())
        mDateCal.timeInMillis = date.time
        val day = toDateInt(mDateCal)
        val today = getTodayDateInt()
        // Compared as dateInts, so only whole calendar days count: equal to today, one less or one
        // more picks the relative word.
        if (day == today) {
            return appContext.getString(R.string.today)
        }
        if (day == today - 1) {
            return appContext.getString(R.string.yesterday)
        }
        if (day == today + 1) {
            return appContext.getString(R.string.tomorrow)
        }
        // The caller's formatter is switched to GMT and keeps that zone afterwards, so it prints
        // the same day the dateInts compared.
        simpleDateFormat.timeZone = getGmtTimeZone()
        return simpleDateFormat.format(mDateCal.time)
    }

    fun indexOfPlaceholder(source: String, index: Int): Int {
        // Position of the positional placeholder for index, e.g. 2 finds %2$s; -1 when it is
        // absent.
        return source.indexOf("%$index\$s")
    }

    override suspend fun constructSingleNutritionText(context: Context, entry: EntryDisplayable, value: Double): String {
        // Gives the label, a colon and a non-breaking space, then the amount followed directly by
        // the suffix.
        val amount = printNutritionValue(context, value, entry)
        val label = entry.longTitle(context)
        val suffix = entry.displayName(context)
        return "$label:\u00a0$amount$suffix"
    }

    override suspend fun clearData(context: Context) {
        // One try covers everything, so the first failing step stops the ones after it; the water
        // and recipe deletes catch their own errors, so their failures do not.
        try {
            // Files and images cached on disk go first, then the diary rows held by the content
            // provider.
            FileStoreManager.deleteAll(context, Recipe.getCacheFileName())
            FileIOSupport.deleteAllCachedImages(context)
            val contentResolver = context.contentResolver
            contentResolver.delete(UserStatContract.contentUri, null, null)
            contentResolver.delete(DayContract.contentUri, null, null)
            contentResolver.delete(ActivityRecordContract.contentUri, null, null)
            deleteWaterJournalEntries(context)
            deleteRecipeJournalEntries(context)
            // The cached day variables are dropped, so the day is read again from the store.
            CommonVariables.clearInstance()
            // The member's cached days (the Me tab's and the widget's), meal plans and premium go with him.
            SqliteWidgetStore(context).delete()
            // The widget repository's data, settings, cacheLock and weekly calories are emptied in
            // memory.
            WidgetDataRepository.setData(null)
            WidgetDataRepository.setSettings(null)
            WidgetDataRepository.cacheLock.clear()
            WidgetDataRepository.clearWeeklyCalories()
            MealPlanCollections.clearInstance(context)
            // So does his notification centre.
            NotificationItemCollections.getOrCreateInstance(context).deleteFile(context)
            PremiumStatusManager.getInstance().resetPremiumStatus(context)

            val utilityHelper: SuspendDataStore = WidgetComponentProvider().getUtilityHelper(context)
            // The helper's last-sync dateInt goes back to 0, and its mismatch marker and saved
            // state are reset.
            utilityHelper.setUserAttributesLastSyncDateInt(context, 0)
            utilityHelper.resetBulkUpdateMismatchGuid(context)
            utilityHelper.clearSavedState(context)
            // So do his first name and his meal headings.
            utilityHelper.resetUserAttributes(context)
            utilityHelper.clearCustomMealHeadingsData(context)
            // So do his stored subscription, saved courses and lessons, lessons read, streaks, streak goal and badges.
            utilityHelper.clearPremiumInfo(context)
            utilityHelper.setGuidedCourseBookmarks(context, null, null, null)
            utilityHelper.setLessonBookmarks(context, null, null, null)
            utilityHelper.setLessonProgress(context, null, null)
            utilityHelper.setFoodStreakCounterInfo(0, 0)
            utilityHelper.setFoodLoggedDateInts(emptyList<Int>())
            utilityHelper.setFoodBadgeTotal(0)
            utilityHelper.resetWeighInWeekInts()
            utilityHelper.resetStreakType()
            // So do the posts he reported and the members he blocked, which the feed leaves out.
            utilityHelper.setReportedNewsFeedToItemId(context)
            utilityHelper.setReportedNewsFeedUserIds(emptyList())
            // The placed widgets are drawn again without his day.
            WidgetUpdater.forceReloadWidgetData(context)
        } catch (e: Exception) {
            Logger.logException(getLogTag(), e)
        }
    }

    /**
     * Errors here are logged and not passed on to clearData.
     */
    private fun deleteWaterJournalEntries(context: Context) {
        try {
            context.contentResolver.delete(WaterJournalEntryContract.contentUri, null, null)
        } catch (e: Exception) {
            Logger.logException(getLogTag(), e)
        }
    }

    /**
     * Public, so recipe journal rows can also be emptied on their own; errors are logged and not
     * thrown.
     */
    fun deleteRecipeJournalEntries(context: Context) {
        try {
            context.contentResolver.delete(RecipeJournalEntryContract.contentUri, null, null)
        } catch (e: Exception) {
            Logger.logException(getLogTag(), e)
        }
    }
}
