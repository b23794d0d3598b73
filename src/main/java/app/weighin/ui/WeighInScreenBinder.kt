/*
 * Binds the weigh-in screen to its view state. Construction runs setupViews once, which filters
 * the weight input, offsets the title and sizes the side circles and images to fit the screen
 * width. Bind then runs for each state, updating text through the shared watcher, visibility,
 * focus and fade alphas, and finally refreshing the options menu.
 */
package app.weighin.ui

import android.text.TextWatcher
import android.widget.RelativeLayout

import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity

import com.selrobex.android.R.dimen as Dimens

import com.selrobex.android.cores.core_common_utils.utils.DecimalPlacesInputFilter
import com.selrobex.android.cores.core_common_utils.utils.UIUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.setVisibleOrInvisible
import com.selrobex.android.cores.core_utils.UIUtils
import com.selrobex.android.features.feature_weight.ui.fragments.WeighInFragment
import com.selrobex.android.features.feature_weight.view_model.SolriLorViewModel

import textfield.bind

import ui.binding2.CalendarBinding

class WeighInScreenBinder(
    private val activity: FragmentActivity,
    private val weighInFragment: WeighInFragment,
    private val binding: CalendarBinding,
    private val weighInTextWatcher: TextWatcher
) {

    /**
     * Filters and circle sizes are set once here; bind only updates content and alphas.
     */
    init {
        setupViews()
    }

    fun bind(weighInViewState: SolriLorViewModel.ViewState) {
        binding.editText3.bind(
            textWatcher = weighInTextWatcher,
            value = weighInViewState.currentWeighInValue
        )
        applyFocusState(weighInViewState)
        binding.textView1.text = weighInViewState.weightMeasurementText
        binding.textView3.text = weighInViewState.weighInText
        binding.editText2.setText(weighInViewState.note)
        binding.titleText.isVisible = weighInViewState.shouldShowFullHistoryView
        binding.cardView.setVisibleOrInvisible(weighInViewState.isDeleteButtonVisible)
        // invalidateOptionsMenu makes the activity rebuild its options menu after each bind, so
        // menu items can follow the new state.
        activity.invalidateOptionsMenu()
    }

    private fun applyFocusState(viewState: SolriLorViewModel.ViewState) {
        // Only when the state asks: focus leaves both text inputs for editText1, and the keyboard
        // helper is called after the move, so activity.currentFocus is the view that now holds
        // focus.
        if (viewState.clearFocusFromInputViews) {
            binding.editText3.clearFocus()
            binding.editText2.clearFocus()
            binding.editText1.requestFocus()
            UIUtils.hideKeyboard(activity.currentFocus)
        }
        applyAlphas(
            isWeightInputInFocus = viewState.isWeightInputInFocus,
            isFadeDecreaseIncreaseButtons = viewState.fadeDecreaseIncreaseButtons,
            isFadeWeighInInputText = viewState.fadeWeighInInputText,
            isFadeWeighInMeasurementText = viewState.fadeWeighInMeasurementText
        )
    }

    private fun setupViews() {
        // The weight field gets a single DecimalPlacesInputFilter(1), replacing any filters it
        // had.
        binding.editText3.filters = arrayOf(DecimalPlacesInputFilter(1))
        binding.titleText.translationY = binding.calendarSwitch.getCustomHeight().toFloat()
        val displayWidth = UIUtilsHolder.uiUtils.getScreenWidth(activity.applicationContext)
        scaleImages(
            displayWidth
        )
    }

    private fun applyAlphas(
        isWeightInputInFocus: Boolean,
        isFadeDecreaseIncreaseButtons: Boolean,
        isFadeWeighInInputText: Boolean,
        isFadeWeighInMeasurementText: Boolean
    ) {
        // While the state reports the weight input as focused, its alpha is left as it last was;
        // otherwise .3 fades it and 1 restores it.
        if (!isWeightInputInFocus) {
            binding.editText3.alpha = if (isFadeWeighInInputText) .3f else 1f
        }
        binding.layout1.alpha = if (isFadeDecreaseIncreaseButtons) .3f else 1f
        binding.layout3.alpha = if (isFadeDecreaseIncreaseButtons) .3f else 1f
        binding.textView1.alpha = if (isFadeWeighInMeasurementText) .3f else 1f
    }

    private fun scaleImages(maxWidth: Int) {
        val resources = activity.resources

        var sideSize = resources.getDimension(Dimens.solriLorCircleSize)
        var sideSqueezedSize = .62f * sideSize
        var imageSize = sideSqueezedSize * .6f
        // imageSqueezedSize comes from the unshrunk side and only feeds the minimum-width test
        // below.
        val imageSqueezedSize = sideSize * .6f
        // measure(0, 0) passes UNSPECIFIED specs, so measuredWidth is the width this layout wants
        // with no limit; the width budget below counts it once between two sides.
        binding.layout5.measure(0, 0)
        val textSize = binding.layout5.measuredWidth.toFloat()

        val maxConstraint = 2 * sideSize + textSize
        // Example: sideSize 100, text 120 and maxWidth 300 give 320, so 20 is needed. The floor
        // 2*60+120 = 240 is under 300, so each side drops by 10 to 90, squeezed becomes 55.8 and
        // image 33.48, and 2*90+120 fits exactly. If the floor reached maxWidth, every size would
        // become 0.
        if (maxConstraint > maxWidth) { // too wide, the sides have to shrink
            val widthNeeded = maxConstraint - maxWidth
            val minConstraint = 2 * imageSqueezedSize + textSize
            if (minConstraint < maxWidth) { // possible to squeeze side by squeezing
                val squeezeReduction = widthNeeded / 2
                sideSize -= squeezeReduction

                sideSqueezedSize = .62f * sideSize
                imageSize = sideSqueezedSize * .6f
            } else { // not possible to squeeze side
                sideSize = 0f
                sideSqueezedSize = 0f
                imageSize = 0f
            }
        }
        // Sizes are truncated to whole pixels: layout1 and layout3 get the full side, layout2 and
        // layout4 the squeezed side, and imageView1 and imageView2 the inner size.
        val sizeInt = sideSize.toInt()

        // Each cast needs the view's parent to be a RelativeLayout or it throws, and assigning
        // layoutParams back makes the view request a new layout.
        val paramsClose = binding.layout1.layoutParams as RelativeLayout.LayoutParams
        paramsClose.width = sizeInt
        paramsClose.height = sizeInt
        binding.layout1.layoutParams = paramsClose

        val paramsCloseTwo = binding.layout3.layoutParams as RelativeLayout.LayoutParams
        paramsCloseTwo.width = sizeInt
        paramsCloseTwo.height = sizeInt
        binding.layout3.layoutParams = paramsCloseTwo

        val sideSizeInt = sideSqueezedSize.toInt()
        val paramsSmall = binding.layout2.layoutParams as RelativeLayout.LayoutParams
        paramsSmall.width = sideSizeInt
        paramsSmall.height = sideSizeInt
        binding.layout2.layoutParams = paramsSmall

        val paramsSmallTwo = binding.layout4.layoutParams as RelativeLayout.LayoutParams
        paramsSmallTwo.width = sideSizeInt
        paramsSmallTwo.height = sideSizeInt
        binding.layout4.layoutParams = paramsSmallTwo

        val sizeInnerInt = imageSize.toInt()
        val paramsSmallInner = binding.imageView1.layoutParams as RelativeLayout.LayoutParams
        paramsSmallInner.width = sizeInnerInt
        paramsSmallInner.height = sizeInnerInt
        binding.imageView1.layoutParams = paramsSmallInner

        val paramsSmallInnerTwo = binding.imageView2.layoutParams as RelativeLayout.LayoutParams
        paramsSmallInnerTwo.width = sizeInnerInt
        paramsSmallInnerTwo.height = sizeInnerInt
        binding.imageView2.layoutParams = paramsSmallInnerTwo
    }
}
