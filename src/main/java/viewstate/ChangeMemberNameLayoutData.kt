package viewstate

import android.view.ViewGroup

/**
 * Layout results for the change member name screen that the view state carries to the views.
 */
object ChangeMemberNameLayoutData {

    /**
     * The extra scrolling space below the name input: its new layout params, and whether they are
     * applied after a short delay (the collapse once the keyboard has gone) or at once.
     */
    data class ExtraSpaceCalculationResult(
        val layoutParams: ViewGroup.LayoutParams,
        val shouldAnimate: Boolean
    )
}
