/*
 * Base view holder for a reminder row: it looks up the title, description, time, days, icon and
 * switch views, fills them from the bound ReminderEntry, and leaves the toggle's visual effect to
 * subclasses through onToggleChanged. A click on the switch reports the new state to the entry's
 * action listener and, for reminder types that map to an Avo value, records the toggle in the
 * background.
 */
package com.selrobex.android.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.selrobex.android.cores.core_entity.domain.ItemHolder
import com.selrobex.android.notification.ReminderNotifications
import com.selrobex.android.util.Utils
import app.factories.WidgetComponentProvider
import java.util.Calendar
import java.util.TimeZone
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import sh.avo.Avo
import com.selrobex.android.R.id as ViewRes

abstract class ReminderItemViewHolder(itemView: View) : ReminderItemAdapter.BaseItemHolder(itemView), ReminderNotifications.Listener {

    val contentView: View = itemView.findViewById(ViewRes.reminder_content)

    /** The bound row, as the subclasses read it. */
    protected val item: ItemHolder?
        @JvmName("boundItem") get() = getItem()

    val titleView: TextView = itemView.findViewById<View>(ViewRes.reminder_title) as TextView
    val descriptionView: TextView = itemView.findViewById<View>(ViewRes.reminder_description) as TextView
    val timeView: TextView = itemView.findViewById<View>(ViewRes.reminder_time) as TextView
    val daysView: TextView = itemView.findViewById<View>(ViewRes.reminder_days) as TextView
    val iconView: ImageView = itemView.findViewById<View>(ViewRes.reminder_icon) as ImageView
    private val onSwitchToggle =
        View.OnClickListener { v: View ->
            val toggleState = (v as SwitchCompat).isChecked
            val item = getItem() as ReminderEntry?
            val reminder = item?.item
            if (reminder != null) {
                item?.actionListener?.onItemToggled(reminder, toggleState)
            }
            // Runs even when the entry has no reminder, so the row's look follows the switch
            // either way.
            onToggleChanged(toggleState);
            (getItem() as ReminderEntry?)?.item?.reminderType?.let { reminderType ->
                reminderType.mapReminderToAvoType()?.let { it ->
                    GlobalScope.launch {
                        WidgetComponentProvider().getPreferencesStore(itemView.context).saveData()
                            .trackReminderToggle(if (toggleState) Avo.ToggleValue.ON else Avo.ToggleValue.OFF, it)
                    }
                }
            }
        }

    private val reminderSwitch: SwitchCompat = itemView.findViewById<View>(ViewRes.reminder_switch) as SwitchCompat

    init {
        // The isChecked assignment in onBindItemView does not fire this click listener, so binding
        // never reports a toggle.
        reminderSwitch.setOnClickListener(onSwitchToggle)
    }

    protected open suspend fun onBindItemView(appWidgetItem: ReminderEntry) {
        val item = appWidgetItem.item ?: return
        val day = item.reminderType
        val reminderTitle = day?.getDisplayTitle(titleView.context).orEmpty()
        titleView.text = reminderTitle
        descriptionView.text = item.description
        val min = item.minute
        var minStr = min.toString()
        // Pads single-digit minutes: 5 becomes "05".
        if (min < 10) {
            minStr = "0$minStr"
        }
        val hour = item.getIconResId()
        var rt: Calendar = Calendar.getInstance(TimeZone.getDefault());
        rt.set(Calendar.HOUR_OF_DAY, hour)
        rt.set(Calendar.MINUTE, min)
        // Converts to a 12-hour figure: hour 15 gives "3", 12 stays "12", and 0 becomes "12"
        // below; with minute 5 the text is "3.05".
        var hourStr = (if (hour > 12) hour - 12 else hour).toString()
        hourStr =
            if (hour == 0) "12"
            else hourStr
        val time =
            "$hourStr.$minStr"
        timeView.text = time
        // The calendar holds today's date in the default time zone with the bound hour and minute;
        // its formatted result goes into daysView.
        val daysFormat = Utils.formatAmPm(itemView.context, rt);
        daysView.text = daysFormat
        reminderSwitch.isChecked = item.isEnabled
        onToggleChanged(item.isEnabled)
    }

    abstract fun onToggleChanged(state: Boolean)


}
