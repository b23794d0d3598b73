/*
 * Asks the user to allow exact alarms, a permission that is checked only on Android S and later.
 * showIfNeeded shows the dialog only when the permission is missing and the fragment manager can
 * still take transactions, and it first removes any instance under the same tag. The positive
 * button opens the system exact-alarm settings if needed, runs the caller's callback and
 * dismisses. The negative button only dismisses.
 */
package com.selrobex.android.dialogs

import android.app.AlarmManager
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.selrobex.android.R.layout as LayoutIds
import com.selrobex.android.R.id as ViewIds

class ExactAlarmsDialog : BaseDialogFragment() {

    /**
     * The callback lives only in memory, so an instance recreated by the fragment manager runs
     * this empty default.
     */
    private var onPositive: () -> Unit = { emptyPositiveAction() }

    private fun onPositiveClick(view: View) {
        requestExactAlarm(requireContext())
        onPositive()
        dismiss()
    }
    private fun emptyPositiveAction() {

    }
    private fun onNegativeClick(view: View) {
        dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(LayoutIds.exactAlarmsDialog, container, false)
        v.findViewById<TextView>(ViewIds.positiveButton).setOnClickListener {
            onPositiveClick(it)
        }
        v.findViewById<TextView>(ViewIds.negativeButton).setOnClickListener {
            onNegativeClick(it)
        }

        return v
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).also {
            it.window?.requestFeature(Window.FEATURE_NO_TITLE)
        }
    }

    fun setOnPositive(callback: () -> Unit) {
        onPositive = callback
    }

    companion object {
        fun showIfNeeded(context: Context, fragmentManager: FragmentManager?, onPositive: () -> Unit) {
            if (!canScheduleExactAlarms2(context) && fragmentManager != null && !fragmentManager.isStateSaved && !fragmentManager.isDestroyed) {
                // Removing any earlier instance keeps at most one dialog under this tag. The
                // removal and the show are separate commits.
                fragmentManager.findFragmentByTag(TAG7)?.let {
                    fragmentManager.beginTransaction().remove(it).commit()
                }

                val fragment = ExactAlarmsDialog()
                fragment.setOnPositive(onPositive)
                fragment.show(fragmentManager, TAG7)
            }
        }

        fun requestExactAlarm(context: Context) {
            if (!canScheduleExactAlarms2(context)) {
                openExactAlarmSettings(context)
            }
        }

        fun openExactAlarmSettings(context: Context) {
            // Below S no intent is sent, so the positive button then only runs the callback and
            // dismisses.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                context.startActivity(Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, Uri.parse("package:${context.packageName}")))
            }
        }

        fun canScheduleExactAlarms2(context: Context): Boolean {
            // Below S this always returns true, so the dialog is never shown there. On S and later
            // the answer comes from AlarmManager.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                if (!(context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).canScheduleExactAlarms()) {
                    return false
                }
            }
            return true
        }

        private const val TAG7 = "ExactAlarmsDialog"
    }
}
