package banners

import androidx.annotation.StringRes
import com.selrobex.android.R.string as StringIds

/**
 * The texts of SmartFoodScanBanner's second section, which depend on the screen's variant. Only
 * the default texts are known, so every variant, and none, gets them.
 */
internal enum class SmartFoodScanText(
    @StringRes private val bodyText: Int,
    @StringRes private val calloutText: Int
) {
    DEFAULT(StringIds.secondSectionBody, StringIds.secondSectionCallout);

    @StringRes
    fun bodyTextRes(): Int = bodyText

    @StringRes
    fun calloutTextRes(): Int = calloutText

    companion object {
        fun forVariant(variant: Int?): SmartFoodScanText = DEFAULT
    }
}
