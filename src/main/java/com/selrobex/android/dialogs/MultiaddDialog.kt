/*
 * Shows a dialog fragment with a checkbox list of ContentFetcher items and reports the checked
 * ones. The Builder takes a map from item to initial checked state, copies its keys into a list,
 * and sorts that list if a comparator is set. The list fixes the row order, while the map holds
 * each item's checked state. Row clicks and checkbox clicks write into that map, and the positive
 * button gives the listener the items whose value is true.
 */
package com.selrobex.android.dialogs

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.selrobex.android.cores.core_common_utils.utils.ContentFetcher
import com.selrobex.android.ui.fragments.BaseDialogFragment
import java8.util.stream.Collectors
import java8.util.stream.StreamSupport
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import com.selrobex.android.R.layout as LayoutIds
import com.selrobex.android.R.string as StringIds
import com.selrobex.android.R.id as ViewIds

class MultiaddDialog<T : ContentFetcher> : BaseDialogFragment() {
    /**
     * Row order shown by the adapter; each position indexes into this list.
     */
    private var values: MutableList<T> = ArrayList()
    /**
     * Checked state per item, keyed by the item itself rather than by position. Build passes the
     * map given to setValues with no copy, so toggling rows writes into the caller's map.
     */
    private var checkedValues: MutableMap<T, Boolean> = HashMap()
    /**
     * Stays null if the Builder had no listener, in which case the positive click calls nothing.
     */
    private var onItemsPickedListener: OnItemsPickedListener<T>? = NoOpItemsPickedListener()
    var title: String? = null
    var message: String? = null
    var positiveText: String? = null
    var negativeText: String? = null
    var paddingLeft = 0
    var paddingTop = 0
    var paddingRight = 0
    var paddingBottom = 0
    /**
     * When true, each check change recomputes whether the positive button is enabled. The button
     * is not recomputed when the dialog first appears.
     */
    var atLeastOneItemToSaveMode = false

    private inner class MultiAddAdapter(
        val context: Context,
        private val coroutineScope: CoroutineScope
    ) : BaseAdapter() {
        override fun getCount(): Int {
            return values.size
        }

        override fun getItem(position: Int): Any {
            return values[position]
        }

        override fun getItemId(position: Int): Long {
            // Ids are just positions, so they match the index into values.
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // A new row is inflated for every call.
            val multiaddView: View = View.inflate(context, LayoutIds.multiadd_row, null)
            val checkedTextView: TextView = multiaddView.findViewById(ViewIds.multiadd_row_text)
            // The label is filled in by a coroutine on the fragment's lifecycleScope, so the row
            // can appear before its text does, and the work is cancelled when that lifecycle is
            // destroyed.
            coroutineScope.launch {
                checkedTextView.text = values[position].fetchDisplayedContent(context).toString()
            }
            val checkBox: CheckBox = multiaddView.findViewById(ViewIds.multiadd_row_checkbox)
            // Every item needs an entry in checkedValues, because a missing key gives null and the
            // cast throws. Items built by Builder come from that map's keys, so each has one.
            checkBox.isChecked = checkedValues[values[position]] as Boolean
            // A tap on the row body flips the box by hand and stores the new state. For example,
            // false becomes true both on screen and in the map.
            multiaddView.setOnClickListener {
                val checked = checkBox.isChecked
                checkBox.isChecked = !checked
                checkedValues[values[position]] = !checked
                if (atLeastOneItemToSaveMode) refreshPositiveButton()
            }
            // The checkbox has already toggled itself by the time this runs, so its current
            // isChecked is the new state.
            checkBox.setOnClickListener {
                checkedValues[values[position]] = checkBox.isChecked
                if (atLeastOneItemToSaveMode) refreshPositiveButton()
            }
            return multiaddView
        }
    }

    fun interface OnItemsPickedListener<T> {
        fun onItemsPicked(items: List<T>)
    }

    class NoOpItemsPickedListener<T> : OnItemsPickedListener<T> {
        override fun onItemsPicked(items: List<T>) {}
    }

    /**
     * Build your multi-add dialog here.
     *
     *
     * Mandatory fields:
     *
     *  * [Builder.values]
     *
     *
     *
     * Optional fields:
     *
     *  * [Builder.onItemsPickedListener]
     *  * [Builder.context]
     *  * [Builder.title]
     *  * [Builder.comparator]
     *  * [Builder.atLeastOneItemToSaveMode]
     *
     */
    class Builder<T : ContentFetcher> {
        private var values: Map<T, Boolean>? = null
        private var onItemsPickedListener: OnItemsPickedListener<T>? = null
        private var context: Context? = null
        private val items: MutableList<T> = ArrayList()
        private var title: String? = null
        private var message: String? = null
        private var positiveText: String? = null
        private var negativeText: String? = null
        private var paddingLeft = 0
        private val paddingTop = 0
        private var paddingRight = 0
        private var paddingBottom = 0
        private var comparator: Comparator<T>? = null
        private var atLeastOneItemToSaveMode = false

        /**
         * Set the data source for the multiple add dialog.
         */
        fun setValues(values: Map<T, Boolean>): Builder<T> {
            this.values = values
            return this
        }

        /**
         * Define a comparator to sort the entries in the dialog.
         */
        fun setComparator(comparator: Comparator<T>): Builder<T> {
            this.comparator = comparator
            return this
        }

        /**
         *
         * Set the [OnItemsPickedListener], which will be called once the positive button
         * is clicked.
         *
         *
         * Since only one [OnItemsPickedListener] can be set this will override a previously
         * set one.
         */
        fun setOnItemsPickedListener(onItemsPickedListener: OnItemsPickedListener<T>): Builder<T> {
            this.onItemsPickedListener = onItemsPickedListener
            return this
        }

        /**
         * Set the context to which this dialog belongs to.
         */
        fun setContext(context: Context?): Builder<T> {
            this.context = context
            return this
        }

        /**
         * Set the title of this dialog.
         */
        fun setTitle(title: String): Builder<T> {
            this.title = title
            return this
        }

        /**
         * When enabled, the positive button is refreshed on every check change so that it is
         * only enabled while at least one item is checked.
         */
        fun setAtLeastOneItemToSaveMode(atLeastOneItemToSaveMode: Boolean): Builder<T> {
            this.atLeastOneItemToSaveMode = atLeastOneItemToSaveMode
            return this
        }

        fun build(): MultiaddDialog<T> {
            val multiaddDialog: MultiaddDialog<T> = MultiaddDialog()
            // Only the keys are taken here; their Boolean values stay in the map and become the
            // initial checked states.
            values?.keys?.let { items.addAll(it) }
            //sort the items if a comparator is defined
            if (comparator != null) items.sortWith(comparator!!)

            //integrate values
            multiaddDialog.setCheckedValues(values as MutableMap<T, Boolean>)
            // A null listener is passed through, which overwrites the dialog's no-op default with
            // null.
            multiaddDialog.setOnItemsPickedListener(onItemsPickedListener)
            multiaddDialog.setValues(items)
            multiaddDialog.title = title
            multiaddDialog.message = message
            multiaddDialog.positiveText = positiveText
            multiaddDialog.negativeText = negativeText
            multiaddDialog.paddingBottom = paddingBottom
            multiaddDialog.paddingRight = paddingRight
            multiaddDialog.paddingLeft = paddingLeft
            multiaddDialog.paddingTop = paddingTop
            multiaddDialog.atLeastOneItemToSaveMode = atLeastOneItemToSaveMode
            return multiaddDialog
        }
    }

    private fun setCheckedValues(checkedValues: MutableMap<T, Boolean>) {
        this.checkedValues = checkedValues
    }

    private fun setValues(values: MutableList<T>) {
        this.values = values
    }

    private fun setOnItemsPickedListener(onItemsPickedListener: OnItemsPickedListener<T>?) {
        this.onItemsPickedListener = onItemsPickedListener
    }

    /**
     * The result order follows the checked map's own iteration order, not the sorted row order. An
     * empty map or one with no true values gives an empty list.
     */
    private fun collectCheckedItems(): MutableList<T> {
        return StreamSupport.stream(checkedValues.entries)
            .filter { obj: MutableMap.MutableEntry<T, Boolean> -> this.isEntryChecked(obj) }
            .map { obj: MutableMap.MutableEntry<T, Boolean> -> this.getEntryKey(obj) }
            .collect(
                Collectors.toList()
            )
    }

    private fun getEntryKey(entry: MutableMap.MutableEntry<T, Boolean>): T {
        return entry.key
    }

    private fun isEntryChecked(entry: MutableMap.MutableEntry<T, Boolean>): Boolean {
        return entry.value
    }

    /**
     * This does nothing unless the fragment's dialog is an AlertDialog. Checking the map for any
     * true value gives the enabled state: {a=false, b=true} enables the button, while {a=false} or
     * an empty map disables it.
     */
    private fun refreshPositiveButton() {
        if (dialog is AlertDialog) {
            val button: Button = (dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE)
            // Disable the positive button if none is selected, enable otherwise
            button.isEnabled = !checkedValues.isEmpty() && StreamSupport.stream(checkedValues.entries)
                .anyMatch { obj: MutableMap.MutableEntry<T, Boolean> -> this.isCheckedEntry(obj) }
        }
    }

    private fun isCheckedEntry(entry: MutableMap.MutableEntry<T, Boolean>): Boolean {
        return entry.value
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The adapter reads values and checkedValues, so both must be set by build before the
        // dialog is created.
        val context: Context = requireContext()
        // A null title or message is passed as an empty string. Missing button texts fall back to
        // the default string resources.
        val alertDialog: AlertDialog = ConfirmationDialogHelper.buildAlertDialog(
            context,
            title ?: "",
            message ?: "",
            MultiAddAdapter(
                context,
                lifecycleScope
            ),
            positiveButtonText = (positiveText ?: getString(StringIds.default_positive_text))!!,
            positiveButtonClickListener = DialogInterface.OnClickListener { dialog: DialogInterface?, which: Int ->
                this@MultiaddDialog.onItemsPickedListener?.onItemsPicked(
                    this@MultiaddDialog.collectCheckedItems()
                )
            },
            negativeButtonText = (negativeText ?: getString(StringIds.default_negative_text))!!
        ) as AlertDialog
        val listView: ListView = alertDialog.listView
        // Dividers and padding are cleared on the AlertDialog's own ListView, which holds the
        // adapter's rows.
        listView.dividerHeight = 0
        listView.setPadding(0, 0, 0, 0)
        return alertDialog
    }
}
