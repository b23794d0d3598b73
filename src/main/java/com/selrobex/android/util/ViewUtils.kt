package com.selrobex.android.util

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.content.res.Resources
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.selrobex.android.cores.core_common_utils.abstract_entity.SessionProvider
import kotlin.math.roundToInt

/**
 * View helpers: visibility, density, the soft keyboard, theme attributes and screen classes.
 */
object ViewUtils {

    /** The shared instance, for callers that reach it as `ViewUtils.instance`. */
    @JvmField
    val instance: ViewUtils = this

    /** The density conversion, under the name older views use. */
    object DensityHelper {
        @JvmStatic
        fun dpToPx(context: Context, dp: Int): Int = ViewUtils.dpToPx(context, dp)
    }

    // region visibility

    /** VISIBLE when [visible], else GONE; a null view is left alone. */
    @JvmStatic
    fun setVisible(view: View?, visible: Boolean) {
        view?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    @JvmStatic
    fun setViewVisible(view: View?, visible: Boolean) = setVisible(view, visible)

    @JvmStatic
    fun isVisible(view: View?): Boolean = view?.visibility == View.VISIBLE

    // endregion

    // region density and screen

    @JvmStatic
    fun dpToPx(context: Context, dp: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), context.resources.displayMetrics).roundToInt()

    @JvmStatic
    fun getStatusBarHeight(resources: Resources): Int {
        val id = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) resources.getDimensionPixelSize(id) else 0
    }

    /** Large and extra-large screens (sw600dp and up) count as tablets. */
    @JvmStatic
    fun isTablet(context: Context): Boolean = isLargeScreen(context)

    @JvmStatic
    fun isLargeScreen(context: Context): Boolean =
        (context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >=
            Configuration.SCREENLAYOUT_SIZE_LARGE

    /** Photos can be taken only where the device has a camera. */
    @JvmStatic
    fun isCaptureSupported(context: Context): Boolean =
        context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)

    /** Package photos are taken with the camera too. */
    @JvmStatic
    fun supportsPackagePhotos(context: Context): Boolean = isCaptureSupported(context)

    // endregion

    // region theme attributes

    /** The resource id that the theme's attribute [attr] points at; 0 when it has none. */
    @JvmStatic
    fun resolveThemeResId(context: Context, attr: Int): Int {
        val value = TypedValue()
        return if (context.theme.resolveAttribute(attr, value, true)) value.resourceId else 0
    }

    @JvmStatic
    fun getThemedResourceId(context: Context, attr: Int): Int = resolveThemeResId(context, attr)

    @JvmStatic
    fun resolveAttributeResource(context: Context, attr: Int): Int = resolveThemeResId(context, attr)

    /** The theme's dimension attribute [attr] in pixels; 0 when the theme has none. */
    @JvmStatic
    fun getAttrValue(context: Context, attr: Int): Int {
        val value = TypedValue()
        if (!context.theme.resolveAttribute(attr, value, true)) return 0
        return TypedValue.complexToDimensionPixelSize(value.data, context.resources.displayMetrics)
    }

    // endregion

    // region keyboard

    @JvmStatic
    fun showKeyboard(view: View?) {
        view ?: return
        view.requestFocus()
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    @JvmStatic
    fun showSoftKeyboard(view: View?) = showKeyboard(view)

    @JvmStatic
    fun hideKeyboard(view: View?) {
        view ?: return
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /** Hides the keyboard of the activity's focused view; other contexts have no window to hide. */
    @JvmStatic
    fun hideKeyboard(context: Context?) {
        val activity = context as? Activity ?: return
        hideKeyboard(activity.currentFocus ?: activity.window?.decorView)
    }

    @JvmStatic
    fun hideSoftKeyboard(context: Context?) = hideKeyboard(context)

    // endregion

    /** Signed in when the session holds the user's credentials. */
    @JvmStatic
    fun isSignedIn(context: Context?): Boolean = SessionProvider.current() != null
}
