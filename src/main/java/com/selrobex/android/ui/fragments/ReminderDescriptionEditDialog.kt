/*
 * Shows an alert dialog for editing a reminder item's description, capped at MAX_LENGTH
 * characters, with a live "n/83" counter. The companion's show() checks that the caller implements
 * OnReminderDescriptionSetListener, replaces any earlier instance on the caller's child
 * FragmentManager and passes the item through the arguments. onCreateDialog inflates the layout,
 * prefills and selects the current description, keeps the counter in step through a TextWatcher,
 * and on OK passes the item and the entered text to the parent fragment. getCachedView memoizes
 * lookups in the fragment's own view until onDestroyView clears the map.
 */
package com.selrobex.android.ui.fragments

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.selrobex.android.R
import com.selrobex.android.R.id as ViewIds
import com.selrobex.android.model.ReminderItem
import com.google.android.material.textfield.TextInputEditText

class ReminderDescriptionEditDialog : BaseDialogFragment() {
    private var viewCache: HashMap<Int, View?>? = null

    @Override
    override fun onDestroyView() {
        super.onDestroyView()
        clearDialogViewCache()
    }

    @Override
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The dialog is added to the caller's childFragmentManager, so parentFragment is the
        // fragment that show() checked for this interface; if there is no parent, the listener is
        // null and OK only closes the dialog.
        val listener = parentFragment as OnReminderDescriptionSetListener?
        val item: ReminderItem? = (arguments ?: Bundle.EMPTY).getParcelable(REMIND_EXISTING_ITEM)
        val activity = this.activity
        val inflater = LayoutInflater.from(activity).inflate(R.layout.reminder_description_edit_dialog_layout, null)
        val inputFilters = arrayOf<InputFilter>(InputFilter.LengthFilter(MAX_LENGTH))
        val textInputEditText = inflater.findViewById<TextInputEditText>(R.id.reminder_add_description_edit_text)
        // The watcher is attached before setText, so the prefilled text already produces a counter
        // update; the counter is looked up in the inflated layout, which exists before the
        // fragment's view does.
        textInputEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                updateCounter(inflater.findViewById(R.id.description_counter_text), editable)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        if (item != null) {
            textInputEditText.setText(item.getDescription())
        }
        // Selecting all after the prefill means typing replaces the whole existing description.
        textInputEditText.requestFocus()
        textInputEditText.selectAll()
        // The filter is set after the prefill, so it caps later edits at MAX_LENGTH rather than
        // trimming the text that was loaded.
        textInputEditText.filters = inputFilters

        // Looked up in the fragment's own view, which may not exist yet; setCounterText ignores null
        val counterText: TextView? = getCachedView(ViewIds.description_counter_text) as TextView?
        setCounterText(counterText, textInputEditText.text?.length ?: 0)

        val builder = AlertDialog.Builder(activity as Context)
        builder.setView(inflater)
        // The edit text is looked up again through the dialog; a null text becomes an empty
        // string, and the original item, which may be null, is passed back unchanged.
        builder.setPositiveButton(getString(R.string.shared_ok)) { dialogInterface, _ ->
            val textInputEditText = (dialogInterface as AlertDialog).findViewById<View>(R.id.reminder_add_description_edit_text) as TextInputEditText
            val text = textInputEditText.text?.toString().orEmpty()
            listener?.onDescriptionSet(item, text)
        }
        builder.setNegativeButton(getString(R.string.shared_cancel)) { _, _ -> }
        val dialog = builder.create()
        // Together with requestFocus, this opens the soft keyboard as soon as the dialog appears.
        dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        return dialog
    }

    @Override
    override fun clearDialogViewCache() {
        viewCache?.clear()
    }

    /**
     * Creates the map lazily and, on a miss, searches the fragment's view, returning null without
     * caching when that view does not exist yet. A null lookup result is stored, but it still
     * reads as a miss, so the next call searches again.
     */
    fun getCachedView(viewId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var v = viewCache?.get(viewId)
        if (v == null) {
            v = view ?: return null
            val findViewById = v.findViewById<View>(viewId)
            viewCache?.put(viewId, findViewById)
            v = findViewById
        }
        return v
    }

    private fun updateCounter(counterText: TextView?, editable: Editable?) {
        val length = editable?.length ?: 0
        setCounterText(counterText, length)
    }

    /**
     * For example, length 75 gives "75/83" with "75" in red because 75 ≥ 73, while length 5 gives
     * "5/83" in the dark text colour; the span covers only the digits before the slash.
     */
    private fun setCounterText(viewCounter: TextView?, length: Int) {
        viewCounter ?: return

        val currentLength = length.toString()

        with(SpannableStringBuilder("${currentLength}/$MAX_LENGTH")) {
            setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(viewCounter.context,
                        if (length >= MAX_LENGTH_WARNING_THRESHOLD) R.color.red else R.color.eighty_seven_percent_alpha_black_text)
                ), 0, currentLength.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
            viewCounter.text = this
        }
    }

    interface OnReminderDescriptionSetListener {
        fun onDescriptionSet(reminderItem: ReminderItem?, description: String)
    }

    companion object {
        private const val MAX_LENGTH_WARNING_THRESHOLD = 73
        private const val MAX_LENGTH = 83

        private const val REMIND_EXISTING_ITEM = "reminder_reminder_existing_item"

        /**
         * The same tag is used to find and replace an earlier instance and to show the new one.
         */
        private val fragmentTag = "ReminderDescriptionEditDialog"

        fun show(
            fragment: Fragment,
            reminderItem: ReminderItem
        ) {

            when (fragment) {
                is OnReminderDescriptionSetListener -> {
                    val fm = fragment.childFragmentManager
                    // Committing a fragment transaction after the state is saved throws, so the
                    // call returns silently instead.
                    if (fm.isStateSaved) return

                    // Any dialog already under this tag is removed in its own transaction before
                    // the new one is shown.
                    fm.findFragmentByTag(fragmentTag)?.let {
                        val ft = fm.beginTransaction()
                        ft.remove(it)
                        ft.commit()
                    }
                    val bundle = Bundle()
                    bundle.putParcelable(REMIND_EXISTING_ITEM, reminderItem)
                    ReminderDescriptionEditDialog()
                        .also {
                            it.arguments = bundle
                            it.show(fm, fragmentTag)
                        }
                }
                else -> throw IllegalArgumentException("Fragment should implement OnReminderdescriptionSetListener")
            }
        }
    }
}
