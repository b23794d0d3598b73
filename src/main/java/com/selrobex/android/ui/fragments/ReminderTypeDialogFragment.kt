/*
 * Lets the user pick one reminder type from a list and reports the choice to the parent fragment.
 * show() stores the types as their customOrdinal integers in the arguments. onCreateDialog maps
 * them back with ReminderType.toReminderTypeEnum, loads their labels through
 * ReminderType.getTextItems and wraps each label in a ReminderTypeItem, which ReminderTypeAdapter
 * renders. Tapping row i sends reminderTypes[i] to the listener and dismisses the dialog, so the
 * row order has to match the order of reminderTypes.
 */
package com.selrobex.android.ui.fragments

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.selrobex.android.ListRow
import com.selrobex.android.R
import com.selrobex.android.cores.core_entity.enums.ReminderType
import kotlinx.coroutines.runBlocking

class ReminderTypeDialogFragment : DialogFiveUnitsFragment() {
    private var viewCache: HashMap<Int, View?>? = null

    @Override
    override fun onDestroyView() {
        super.onDestroyView()
        clearDialogViewCache()
    }

    @Override
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val listener = parentFragment as OnReminderTypeSetListener?
        val activity = this.activity
        val reminderTypes = mutableListOf<ReminderType>()
        val items = mutableListOf<ListRow>()

        // With no arguments or no stored list, both lists stay empty and the dialog shows no rows.
        arguments?.let {
            it.getIntegerArrayList(REMINDER_TYPE_LIST)
                ?.asSequence()
                ?.map { reminderIndex -> ReminderType.toReminderTypeEnum(reminderIndex) }
                ?.toList()
                ?.also { types ->
                    reminderTypes.addAll(types)
                    // runBlocking makes onCreateDialog, which runs on the main thread, wait until
                    // getTextItems returns.
                    items += runBlocking { ReminderType.getTextItems(requireContext(), types) }.map { ReminderTypeItem(it) }
                }
        }

        val alertDialog = AlertDialog.Builder(activity)
            .setAdapter(
                ReminderTypeAdapter(requireContext(), items.toTypedArray()),
                DialogInterface.OnClickListener { _, i ->
                    listener?.onReminderTypeSet(reminderTypes[i])
                    dismiss()
                })
            .create()
        // The list view exists only after create(); its dividers and padding are removed so the
        // rows sit flush.
        val listView = alertDialog.listView
        listView.dividerHeight = 0
        listView.setPadding(0, 0, 0, 0)
        return alertDialog
    }

    @Override
    override fun clearDialogViewCache() {
        viewCache?.clear()
    }

    /**
     * getItem returns the position itself rather than a row, and getView ignores the recycled view
     * and builds a fresh one on each call.
     */
    inner class ReminderTypeAdapter(private val context: Context, private val adapters: Array<ListRow>) : BaseAdapter() {
        override fun getCount(): Int = adapters.size
        override fun getItem(position: Int): Any = position
        override fun getItemId(position: Int): Long = position.toLong()
        override fun getView(i: Int, view: View?, viewGroup: ViewGroup): View = adapters[i].createView(context, i)
        /**
         * The row decides whether it is clickable; ReminderTypeItem always returns true.
         */
        override fun isEnabled(position: Int) = adapters[position].isEnabled()
    }

    interface OnReminderTypeSetListener {
        fun onReminderTypeSet(reminderType: ReminderType)
    }

    private inner class ReminderTypeItem(private val content: String) : ListRow {
        /**
         * Clicks are handled by the dialog's OnClickListener, so the row itself does nothing.
         */
        override fun clicked() = Unit

        override fun createView(context: Context, position: Int): View =
            with(View.inflate(context, R.layout.food_journal_print_dialog_row, null)) {
                val item = findViewById<TextView>(R.id.food_journal_print_dialog_row_text)
                item.text = content

                return this
            }

        override fun isEnabled() = true
    }

    companion object {
        private const val fragmentTag = "ReminderTypeDialogFragment"

        private const val REMINDER_TYPE_LIST = "reminder_type_dialog_fragment_reminder_type_list"
        private fun removeExistingDialog(fm: FragmentManager) {
            fm.findFragmentByTag(fragmentTag)?.let {
                val ft = fm.beginTransaction()
                ft.remove(it)
                ft.commit()
            }
        }

        fun show(
            fragment: Fragment,
            reminderTypeList: List<ReminderType>
        ) {

            when (fragment) {
                is OnReminderTypeSetListener -> {
                    val fm = fragment.childFragmentManager
                    if (fm.isStateSaved) return

                    removeExistingDialog(fm)
                    val bundle = Bundle()
                    // customOrdinal is what onCreateDialog turns back into a type through
                    // toReminderTypeEnum.
                    val types = reminderTypeList.map { it.customOrdinal }
                    bundle.putIntegerArrayList(REMINDER_TYPE_LIST, ArrayList(types))
                    ReminderTypeDialogFragment()
                        .also {
                            it.arguments = bundle
                            it.show(fm, fragmentTag)
                        }
                }
                else -> throw IllegalArgumentException("Fragment must implement onReminderTypeSetListener")
            }
        }
    }
}
