/*
 * Shows a list dialog of reminder types that arrive as integer codes in the fragment arguments,
 * and reports the chosen type to the parent fragment. onCreateDialog decodes the codes into
 * ReminderType values, builds one text row per type and wraps the rows in ReminderTypeAdapter for
 * the dialog's list. A tap goes through the companion's onReminderTypeClicked. It looks the type
 * up by row position in the same list the rows were built from, notifies the parent if it
 * implements OnReminderTypeSelectedListener, and then dismisses the dialog.
 */
package com.selrobex.android.dialogs

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.selrobex.android.ViewFactory
import com.selrobex.android.cores.core_entity.enums.ReminderType
import com.selrobex.android.ui.fragments.BaseDialogFragment
import java8.util.stream.Collectors
import java8.util.stream.StreamSupport
import kotlinx.coroutines.launch
import com.selrobex.android.R

class ReminderTypeDialogFragment : BaseDialogFragment() {

    /**
     * Implemented by the parent fragment to receive the chosen type; the click path looks up no
     * other receiver.
     */
    interface OnReminderTypeSelectedListener {
        fun onReminderTypeSelected(reminderType: ReminderType)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        S2()
        val activityContext = activity
        // Filled in the same order as the rows, so a clicked row position indexes straight into
        // this list; the click listener keeps a reference to it.
        val reminderTypeList = ArrayList<ReminderType>()
        val adapters = ArrayList<ViewFactory>()
        // Reads the reminder types from the arguments and adds a text item for each of them
        lifecycleScope.launch {
            val bundle = arguments ?: return@launch
            // Each stored integer is mapped to its enum through ReminderType.toReminderTypeEnum,
            // and a null element throws at the !!; missing arguments end the block early and leave
            // both lists empty.
            val arg = StreamSupport.stream(bundle.getIntegerArrayList("reminder_type_dialog_fragment_reminder_type_list"))
                .map { item -> ReminderType.toReminderTypeEnum(item!!) }
                .collect(Collectors.toList()) ?: return@launch
            reminderTypeList.addAll(arg)
            ReminderType.getTextItems(requireContext(), reminderTypeList).forEach { textItem ->
                adapters.add(ReminderTypeTextItem(textItem))
            }
        }
        val ad = ConfirmationDialogHelper.show(
            activityContext,
            adapter = ReminderTypeAdapter(requireContext(), adapters.toTypedArray()),
            onClickListener = DialogInterface.OnClickListener { dialog, which ->
                onReminderTypeClicked(parentFragment as? OnReminderTypeSelectedListener, reminderTypeList, this, dialog, which)
            }
        ) as AlertDialog
        // Styles the dialog's list with no dividers and no padding, and puts the app theme colour
        // behind the rows.
        val lv = ad.listView
        lv.dividerHeight = 0
        lv.setPadding(0, 0, 0, 0)
        lv.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.apptheme_color))
        return ad
    }

    private inner class ReminderTypeTextItem(private val text: String) : ViewFactory {
        override fun onSelected() {
        }

        override fun getView(context: Context, position: Int): android.view.View? {
            val view = android.view.View.inflate(context, R.layout.reminder_type_item, null)
            (view.findViewById<android.view.View>(R.id.text_view) as TextView).text = text
            return view!!
        }

        override fun isEnabled() = true
    }

    inner class ReminderTypeAdapter internal constructor(
        private val context: Context,
        private val adapters: Array<ViewFactory>
    ) : BaseAdapter() {
        override fun getCount(): Int {
            return adapters.size
        }

        /**
         * Returns the position itself rather than a ReminderType; the click path resolves the type
         * from the position instead.
         */
        override fun getItem(position: Int): Any {
            return position
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: android.view.View?, parent: ViewGroup): android.view.View? {
            return adapters[position].getView(context, position)
        }

        /**
         * Delegates to the row, so a row whose isEnabled returns false cannot be clicked in the
         * list.
         */
        override fun isEnabled(position: Int): Boolean {
            return adapters[position].isEnabled()
        }
    }

    companion object {
        fun onReminderTypeClicked(
            listener: OnReminderTypeSelectedListener?,
            reminderTypeList: ArrayList<ReminderType>,
            parent: ReminderTypeDialogFragment,
            dialog: DialogInterface,
            which: Int
        ) {
            handleReminderTypeClick(listener, reminderTypeList, parent, dialog, which)
        }

        private fun handleReminderTypeClick(
            listener: OnReminderTypeSelectedListener?,
            reminderTypeList: ArrayList<ReminderType>,
            parent: ReminderTypeDialogFragment,
            dialog: DialogInterface,
            which: Int
        ) {
            // With a null listener nothing is reported, but the dialog is still dismissed below.
            // Example: a tap on the third row gives which = 2 and reports reminderTypeList[2].
            listener?.apply {
                val reminderType = reminderTypeList[which]
                onReminderTypeSelected(reminderType)
            }

            parent.dismiss()
        }
    }
}
