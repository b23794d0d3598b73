/*
 * Connects the weigh-in form's views to SolriLorViewModel. Construction attaches click,
 * long-click, focus and text listeners, each forwarding to one view-model call, mostly with
 * editText3 as the target field. submitWeight is the only public entry point and sends a save
 * request built from the two text fields.
 */
package app.weight.input

import android.text.TextWatcher
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.selrobex.android.features.feature_weight.view_model.SolriLorViewModel
import ui.binding2.CalendarBinding

class WeighInClickBinder(
    private val activity: FragmentActivity,
    private val binding: CalendarBinding,
    private val viewModel: SolriLorViewModel,
    private val weighInTextWatcher: TextWatcher
) {
    init {
        binding.cardView.setOnClickListener(::onDoneClick)
        binding.layout5.setOnClickListener(::onWeightValueClick)
        binding.layout3.setOnClickListener(::onUnitClick)
        // The view model's Boolean decides whether the long press is consumed; returning false
        // lets the ordinary click also fire when the finger lifts.
        binding.layout3.setOnLongClickListener(::onUnitLongClick)
        binding.layout1.setOnClickListener(::onDateClick)
        binding.layout1.setOnLongClickListener(::onDateLongClick)
        binding.editText3.addTextChangedListener(weighInTextWatcher)
        // Focus on editText2 goes to onWeightFocusChanged, while focus on editText3 goes
        // to onNoteFocusChanged.
        binding.editText2.setOnFocusChangeListener(::onWeightFocusChange)
        binding.editText3.setOnFocusChangeListener(::onValueFocusChange)
        binding.titleText.setOnClickListener(::onCancelClick)
    }

    /**
     * A click on cardView deletes the current weigh-in rather than saving it.
     */
    private fun onDoneClick(view: View) {
        viewModel.deleteWeighIn()
    }

    private fun onWeightValueClick(view: View) {
        viewModel.focusWeightInput(binding.editText3)
    }

    /**
     * layout3 raises the weight and layout1 lowers it, each passing editText3 along with the
     * clicked view.
     */
    private fun onUnitClick(view: View) {
        viewModel.increaseWeightClicked(view, binding.editText3)
    }

    private fun onUnitLongClick(view: View): Boolean {
        return viewModel.increaseWeightLongClicked(view, binding.editText3)
    }

    private fun onDateClick(view: View) {
        viewModel.decreaseWeightClicked(view, binding.editText3)
    }

    private fun onDateLongClick(view: View): Boolean {
        return viewModel.decreaseWeightLongClicked(view, binding.editText3)
    }

    private fun onWeightFocusChange(view: View, hasFocus: Boolean) {
        viewModel.onWeightFocusChanged(view, hasFocus)
    }

    private fun onValueFocusChange(view: View, hasFocus: Boolean) {
        viewModel.onNoteFocusChanged(view, hasFocus)
    }

    private fun onCancelClick(view: View) {
        viewModel.showFullHistory()
    }

    /**
     * Sends editText3 itself, editText2's text as a string and a fixed false to onSave; nothing in
     * this class calls it, so its owner must.
     */
    fun submitWeight() {
        viewModel.onSave(
            binding.editText3,
            binding.editText2.text.toString(),
            false
        )
    }
}
