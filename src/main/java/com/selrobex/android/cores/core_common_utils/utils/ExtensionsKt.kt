/*
 * Extension helpers for version and date checks, null-tolerant reads of Gson JsonElement values,
 * string formatting and casing, view visibility and layout callbacks, and coroutine launchers tied
 * to a lifecycle or a broadcast receiver. The date check, the JSON reads and the decimal parser
 * all depend on GeneralUtilsHolder.generalUtils. Each JSON getter checks isUsable first, then
 * converts with Gson, and otherwise returns the caller's default.
 */
package com.selrobex.android.cores.core_common_utils.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.util.Patterns
import android.view.View
import android.view.ViewTreeObserver
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.JsonElement
import com.selrobex.android.R
import java.lang.reflect.Field
import java.text.DecimalFormat
import java.util.Calendar
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.math.max
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

inline val CoroutineContext.isMainDispatcher: Boolean get() = this[ContinuationInterceptor] == Dispatchers.Default

fun View.isNotVisible(): Boolean {
    return visibility != View.VISIBLE
}

/**
 * Returns true only when the receiver is higher than newVersion, comparing dot-separated parts as
 * numbers from left to right; missing or non-numeric parts count as 0. Example: "1.2.10" against
 * "1.2.9" compares 10 > 9 and returns true, while "1.2" against "1.2.0" pads to 0 = 0 and returns
 * false.
 */
fun String.isNewerVersion(newVersion: String): Boolean {
    val v1Parts = this.split('.')
    val v2Parts = newVersion.split('.')
    val maxLength = max(v1Parts.size, v2Parts.size)
    for (i in 0 until maxLength) {
        val v1Part = v1Parts.getOrNull(i)?.toIntOrNull() ?: 0
        val v2Part = v2Parts.getOrNull(i)?.toIntOrNull() ?: 0
        when {
            v1Part > v2Part -> return true
            v1Part < v2Part -> return false
        }
    }
    return false
}

fun Calendar.isToday(): Boolean {
    val todayCalendar = GeneralUtilsHolder.generalUtils.getTodayCalendar()

    val isYearEqual = get(Calendar.YEAR) == todayCalendar.get(Calendar.YEAR)
    val isMonthEqual = get(Calendar.MONTH) == todayCalendar.get(Calendar.MONTH)
    val isDayOfMonthEqual = get(Calendar.DAY_OF_MONTH) == todayCalendar.get(Calendar.DAY_OF_MONTH)

    return isYearEqual && isMonthEqual && isDayOfMonthEqual
}

fun JsonElement?.isUsable(): Boolean =
    GeneralUtilsHolder.generalUtils.hasValue(this)

/**
 * The null check after isUsable lets the compiler smart-cast; only unusable elements fall back to
 * the default, so a Gson conversion exception on a usable element reaches the caller.
 */
fun JsonElement?.getBoolean(default: Boolean = false): Boolean {
    return if (isUsable() && this != null) {
        this.asBoolean
    } else {
        default
    }
}

fun JsonElement?.getDouble(default: Double = Double.MIN_VALUE): Double {
    return if (isUsable() && this != null) {
        this.asDouble
    } else {
        default
    }
}

fun JsonElement?.getInt(default: Int = Int.MIN_VALUE): Int {
    return if (isUsable() && this != null) {
        this.asInt
    } else {
        default
    }
}

fun JsonElement?.getLong(default: Long = Long.MIN_VALUE): Long {
    return if (isUsable() && this != null) {
        this.asLong
    } else {
        default
    }
}

fun JsonElement?.getString(default: String = ""): String {
    return if (isUsable() && this != null) {
        this.asString ?: default
    } else {
        default
    }
}


fun String.isHttpsUrl(): Boolean {
    // A scheme-less address can pass the pattern but gives a null scheme below and returns false,
    // so both checks are needed.
    if (Patterns.WEB_URL.matcher(this).matches().not()) return false

    val uri = Uri.parse(this)
    val scheme = uri.scheme ?: return false

    return scheme.equals("https", ignoreCase = true)
}

/**
 *
 * Transforms the given [LiveData] to another [LiveData]
 * with the given [mapFunction].
 *
 * */
fun <X, Y> LiveData<X>.transformLiveData(mapFunction: (X) -> Y): LiveData<Y> {
    // The mediator applies mapFunction to every emission of the source, but only while the
    // mediator itself has active observers.
    return MediatorLiveData<Y>().apply {
        addSource(this@transformLiveData, FunctionObserver { newValue: X -> value = mapFunction.invoke(newValue) })
    }
}

fun String.formatWithUnit(
    context: Context,
    unit: String?,
    isLiquid: Boolean?,
    includeAmount: Boolean?
): String {
    val cleanAmount = this.trim()

    if (cleanAmount.isEmpty())
        return this

    val firstChar = cleanAmount.first()
    // Returns the untouched original, not the trimmed copy, when the text does not start with a
    // digit, or when it starts with two digits and includeAmount is false.
    if (firstChar.isDigit().not() || (cleanAmount.length >= 2 && (firstChar.isDigit() && cleanAmount[1].isDigit() && includeAmount == false)))
        return this

    val egUnit = if (isLiquid == true) context.getString(R.string.liquid_unit)
    else context.getString(R.string.solid_unit)

    // Example: "1 cup" with includeAmount false drops the leading 1 and gives "cup". Any other
    // single leading digit falls through and gets the unit suffix.
    if (firstChar == '1' && includeAmount == false)
        return cleanAmount.substring(1).trim()

    val unitText: String = unit?.let {
        ", $it $egUnit"
    } ?: ""

    // Example: "2 cups" with unit "250" gives "2 cups, 250 " followed by the chosen unit string. A
    // null unit adds nothing.
    return "$cleanAmount$unitText"
}

fun String.cleanText(): String {
    return replace("""""".toRegex(), "")
}

fun Double.roundTo2Decimals(): Double {
    // Math.round on a Double yields a Long: 3.14159 becomes 314.159, rounds to 314, and then
    // divides back to 3.14.
    return Math.round(this * 100) / 100.0
}

fun <T> MutableList<T?>.swap(index1: Int, index2: Int) {
    val tmp = this[index1]
    this[index1] = this[index2]
    this[index2] = tmp
}

suspend fun String?.toSelroBexDouble(context: Context): Double {
    // Null and empty input both give Double.MIN_VALUE, while a parse failure gives 0.0, so callers
    // can tell missing text from unparsable text.
    return this?.let { key ->
        if (!TextUtils.isEmpty(key)) {
            try {
                GeneralUtilsHolder.generalUtils.parseDefault(key, context)
            } catch (e: Exception) {
                0.0
            }
        } else {
            Double.MIN_VALUE
        }
    } ?: Double.MIN_VALUE
}

fun DialogFragment.expandOnDrag() {
    try {
        // The bottom sheet behavior is only reachable through the dialog's private field
        val behaviorField: Field =
            (dialog as BottomSheetDialog).javaClass.getDeclaredField("behavior")
        behaviorField.isAccessible = true

        val behavior = behaviorField.get(dialog) as BottomSheetBehavior<*>
        // Once registered, any drag immediately forces the sheet to expanded. Any failure in the
        // reflection or casts above is swallowed and leaves the dialog unchanged.
        behavior.addBottomSheetCallback(object :
            BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    behavior.state = BottomSheetBehavior.STATE_EXPANDED
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })
    } catch (e: Exception) {
    }
}

fun Boolean?.isTrue(): Boolean = this@isTrue == true

fun View.runWhenMeasured(action: () -> Unit) {
    viewTreeObserver.addOnGlobalLayoutListener(object :
        ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // The listener removes itself on the first layout pass, so if that pass has zero width
            // or height the action never runs.
            viewTreeObserver.removeOnGlobalLayoutListener(this)
            if (this@runWhenMeasured.measuredWidth > 0 && this@runWhenMeasured.measuredHeight > 0) {
                action.invoke()
            }
        }
    })
}

fun String.capitalize() =
    if (this.isNotEmpty())
        /**
         * Only the first character of the whole string is uppercased; the rest is kept as is.
         */
        this[0].uppercaseChar() + this.substring(1)
    else
        this

fun String.capitalizeWords(): String =
    split(" ").joinToString(" ") { it.capitalizeFirst() }

private fun String.capitalizeFirst(): CharSequence {
    if (length > 0) {
        val firstChar = this[0].toString().uppercase()
        return firstChar + this.substring(1)
    } else {
        return this
    }
}

fun String.toSnakeCase(): String {
    return this
        .cleanText()
        .replace(" ", "_")
        .lowercase()
}

inline fun View.postActionDelayed(crossinline action: () -> Unit) {
    postDelayed({ action.invoke() }, 500)
}

inline fun View.setVisibleOrGone(isVisible: Boolean) {
    this.visibility = if (isVisible) View.VISIBLE else View.GONE
}

inline fun View.setVisibleOrInvisible(isVisible: Boolean) {
    this.visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
}

fun Double.formatDecimal(): String {
    // The pattern drops trailing zeros: 3.0 gives "3", 2.5 gives "2.5" and 3.14159 gives "3.14".
    // The separator follows the default locale.
    val df = DecimalFormat("#.##").apply {
        minimumFractionDigits = 0
        maximumFractionDigits = 2
    }
    return df.format(this)
}

fun LifecycleOwner.fsWithResumed(operation: suspend () -> Unit) {
    lifecycleScope.launch {
        // withResumed runs its non-suspending block once the owner is resumed, so operation is
        // launched separately. It keeps running after the owner leaves resumed, until
        // lifecycleScope is cancelled.
        withResumed {
            lifecycleScope.launch { operation() }
        }
    }
}

fun Any?.noOp() {
}

/**
 * Makes a when statement an expression, so the compiler requires a branch for every case.
 */
val <T> T.exhaustive: T
    get() = this

fun BroadcastReceiver.goAsyncSafe(block: suspend () -> Unit) {
    // goAsync must be called during onReceive. The new scope belongs to no lifecycle, so the
    // coroutine runs on Dispatchers.Default independently of the receiver object.
    val result = goAsync()
    CoroutineScope(SupervisorJob() + Dispatchers.Default).launch {
        try {
            block()
        } catch (e: Exception) {
            // failures are ignored; the pending result is still finished below
        } finally {
            result?.finish()
        }
    }
}
