/*
 * Lets the user change the duration of an exercise diary entry, or delete it. For entries whose
 * typeId is 0 it also lets the user change the energy amount. The entry, a ResultReceiver and a
 * date int are read from the arguments on first creation and from saved state afterwards, and
 * onSaveInstanceState writes them back under the same keys. The dialog's save and delete buttons
 * each start an ExerciseEditTask carrying a minute delta and a calorie amount. When that task
 * finishes, taskCallback sends result code 1 to the receiver, with the message taken from the
 * result's additional info.
 */
package com.selrobex.android.features.feature_exercise.ui.fragments

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.ResultReceiver
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.TimePicker
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.selrobex.android.cores.core_entity.domain.ActivityEntry
import com.selrobex.android.cores.core_entity.domain.EnergyMeasure
import com.selrobex.android.cores.core_network.task.RemoteOpResult
import com.selrobex.android.cores.core_network.task.WorkerTask
import com.selrobex.android.dialogs.BaseDialogFragment
import com.selrobex.android.R.id as ExerciseIds
import com.selrobex.android.R.layout as ExerciseLayouts
import com.selrobex.android.R.string as ExerciseStrings
import com.selrobex.android.features.feature_exercise.task.ExerciseEditTask
import com.selrobex.android.util.Utils
import app.factories.WidgetComponentProvider
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import com.selrobex.android.R.style as StyleRes

class ExerciseEditDialog : BaseDialogFragment() {

    private var taskCallback: WorkerTask.TaskCallbacks = object : WorkerTask.TaskCallbacks {
        override fun onPreExecute() {}

        // Casts the finished task to RemoteOpResult and copies its "others_info_key" string, which
        // may be null, into a Bundle. Nothing is sent when no receiver was supplied, and any
        // exception thrown here is swallowed.
        override suspend fun onTaskFinished(task: Any?) {
            val result = task as RemoteOpResult?
            try {
                var othersInfo: String? = null
                val addInfo = result?.additionalInfo
                if (addInfo != null) {
                    othersInfo = addInfo.getString("others_info_key")
                }
                if (resultReceiver == null) return
                val bundle = Bundle()
                bundle.putString("others_exercise_diary_edit_msg", othersInfo)
                resultReceiver?.send(1, bundle)
            } catch (_: Exception) {
            }
        }

        override fun onPostExecute() {}
    }
    /**
     * Entry being edited; null makes every derived value fall back to 0 or an empty name.
     */
    private var activityEntry: ActivityEntry? = null
    /**
     * Date the entry belongs to, compared with the currently selected date before any save or
     * delete.
     */
    private var dateInt: Int = 0
    var resultReceiver: ResultReceiver? = null
        private set

    /**
     * A null context falls back to requireContext(). The second task argument is always passed as
     * null here.
     */
    private fun startEditTask(
        context: Context?,
        activityTypeId: Long,
        timeInMinutes: Int,
        kcalAmount: Int,
        activityName: String
    ) {
        val ctx = context ?: requireContext()
        ExerciseEditTask(
            taskCallback,
            null,
            ctx,
            activityTypeId,
            timeInMinutes,
            kcalAmount,
            activityName
        ).execute()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            activityEntry = arguments?.getParcelable(KEY_PARCELABLE_EXERCISE_DIARY_DIALOG_ACTIVITY_ENTRY)
            resultReceiver = arguments?.getParcelable(KEY_PARCELABLE_EXERCISE_DIARY_RESULT_RECEIVER)
            // Bundle.getInt returns 0 for a missing key, so Utils.getSelectedDateInt() is used
            // only when there are no arguments at all.
            dateInt = arguments?.getInt("others_date_int") ?: Utils.getSelectedDateInt()
        } else {
            activityEntry = savedInstanceState.getParcelable(KEY_PARCELABLE_EXERCISE_DIARY_DIALOG_ACTIVITY_ENTRY)
            resultReceiver = savedInstanceState.getParcelable(KEY_PARCELABLE_EXERCISE_DIARY_RESULT_RECEIVER)
            dateInt = savedInstanceState.getInt("others_date_int")
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(KEY_PARCELABLE_EXERCISE_DIARY_DIALOG_ACTIVITY_ENTRY, activityEntry)
        outState.putParcelable(KEY_PARCELABLE_EXERCISE_DIARY_RESULT_RECEIVER, resultReceiver)
        outState.putInt("others_date_int", dateInt)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A typeId of 0, which is also the result when there is no entry, selects the branch that
        // shows and reads the calories input.
        val activityTypeId: Long = activityEntry?.typeId ?: 0L
        val activityTimeInMinutes: Int = activityEntry?.minutes ?: 0
        val activityName = activityEntry?.name ?: ""
        val ctx = context ?: requireContext()
        val v = View.inflate(ctx, ExerciseLayouts.exerciseEditDialog, null)
        // Holds the kilojoule flag so that the coroutine and both button handlers share one value.
        // It stays false until the launched lookup assigns it.
        val isEnergyInKiloJoulesRef = Ref.BooleanRef()
        lifecycleScope.launch {
            isEnergyInKiloJoulesRef.element = WidgetComponentProvider().getUtilityHelper(ctx).isKilojoules(ctx)
        }
        if (activityTypeId == 0L) {
            val ll: View = v.findViewById(ExerciseIds.caloriesHolder)
            ll.visibility = View.VISIBLE
            val et = v.findViewById<EditText>(ExerciseIds.caloriesInput)
            // Pre-fills the field with the entry's stored calories, or "0" when there is no entry.
            et.setText(activityEntry?.getCalories()?.toString() ?: "0")
            val tv = v.findViewById<TextView>(ExerciseIds.energyUnitLabel)
            tv.text = if (isEnergyInKiloJoulesRef.element)
                getString(ExerciseStrings.kilojoulesUnit)
            else
                getString(ExerciseStrings.kilocaloriesUnit)
        }
        val builder = AlertDialog.Builder(requireContext(), StyleRes.alertDialogTheme)
            .setTitle(activityName)
            .setView(v)
            .setPositiveButton(getString(ExerciseStrings.save)) { dialogInterface, _ ->
                val dialog = dialogInterface as AlertDialog
                val tp = dialog.findViewById<TimePicker>(ExerciseIds.timePicker)
                // Starts from the stored calories. Only the typeId 0 branch below replaces this
                // value with user input.
                var caloriesInput = activityEntry?.getCalories() ?: 0
                val hour = tp?.currentHour ?: 0
                val minute = tp?.currentMinute ?: 0
                // The picker's hour and minute become a total in minutes, for example 1 h 15 min
                // gives 1*60+15 = 75.
                val timeInMinutesInput = hour * MINUTES_IN_HOUR + minute
                // Save and delete do nothing unless dateInt equals Utils.getSelectedDateInt().
                if (Utils.getSelectedDateInt() != dateInt) return@setPositiveButton
                if (activityTypeId == 0L) {
                    val et = dialog.findViewById<View>(ExerciseIds.caloriesInput) as EditText
                    val s = et.text.toString()
                    // An empty field, or a value of zero or below, closes the dialog without
                    // starting a task.
                    if (TextUtils.isEmpty(s)) return@setPositiveButton
                    caloriesInput = s.toInt()
                    if (caloriesInput <= 0) return@setPositiveButton
                    // The entered value is in kilojoules; the task takes kilocalories
                    if (isEnergyInKiloJoulesRef.element) {
                        // Converts to kilocalories, rounds the result to three decimals, then
                        // truncates it to an Int.
                        caloriesInput = Utils.roundTo(EnergyMeasure.toCalories(caloriesInput.toDouble()), 3).toInt()
                    }
                }
                // Passes the change in minutes rather than the new total. For example, an entry of
                // 30 min set to 75 min sends 45.
                startEditTask(ctx, activityTypeId, timeInMinutesInput - activityTimeInMinutes, caloriesInput, activityName)
            }
            .setNeutralButton(getString(ExerciseStrings.delete)) { _, _ ->
                if (Utils.getSelectedDateInt() != dateInt) return@setNeutralButton
                // Delete sends the negated stored minutes, for example -30, together with the
                // entry's stored calories.
                startEditTask(ctx, activityTypeId, -activityTimeInMinutes, activityEntry?.getCalories() ?: 0, activityName)
            }
            .setNegativeButton(getString(ExerciseStrings.cancel)) { _, _ -> }
        val dialog = builder.create()
        // The picker lives in the inflated view v, so it can be set before the dialog is shown.
        // The save handler finds it again through the dialog.
        val tp = v.findViewById<TimePicker>(ExerciseIds.timePicker)
        tp.setIs24HourView(true)
        // Splits the stored minutes back into hours and minutes, for example 75 gives 1 and 15.
        tp.setCurrentHour(activityTimeInMinutes / MINUTES_IN_HOUR)
        tp.setCurrentMinute(activityTimeInMinutes % MINUTES_IN_HOUR)
        return dialog
    }

    companion object {
        private const val KEY_PARCELABLE_EXERCISE_DIARY_DIALOG_ACTIVITY_ENTRY = "parcelable_exercise_diary_dialog_activity_entry"
        private const val KEY_PARCELABLE_EXERCISE_DIARY_RESULT_RECEIVER = "parcelable_exercise_diary_result_receiver"
        private const val MINUTES_IN_HOUR = 60
    }
}
