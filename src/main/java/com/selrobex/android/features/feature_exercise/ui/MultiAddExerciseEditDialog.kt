/*
 * Shows a dialog for editing one exercise being multi-added: duration on a 24-hour TimePicker,
 * plus a name and an energy amount when the entry has no id. State comes from the fragment
 * arguments on first creation or from the saved bundle afterwards, under the same keys written in
 * onSaveInstanceState. onCreateDialog builds the views and starts a coroutine that reads whether
 * energy is shown in kilojoules. The button handlers are attached once the dialog is shown. On
 * save, the values are checked, energy is converted back to calories if needed, and the result
 * goes to the ExerciseAddFragment list through ExerciseAddParent.
 */
package com.selrobex.android.features.feature_exercise.ui

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import android.widget.TimePicker
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.selrobex.android.R.color as ColorIds
import com.selrobex.android.R.style as StyleRes
import app.factories.WidgetComponentProvider
import com.selrobex.android.cores.core_entity.domain.ActivityType
import com.selrobex.android.cores.core_entity.domain.EnergyMeasure
import com.selrobex.android.dialogs.BaseDialogFragment
import com.selrobex.android.R.id as ExerciseIds
import com.selrobex.android.R.layout as ExerciseLayouts
import com.selrobex.android.R.string as ExerciseStrings
import com.selrobex.android.features.feature_exercise.ui.fragments.AbstractExerciseAddChildListFragment.ExerciseCheckedItemType
import com.selrobex.android.features.feature_exercise.ui.fragments.ExerciseAddFragment
import com.selrobex.android.features.feature_exercise.ui.fragments.ExerciseAddParent
import com.selrobex.android.util.Utils
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

internal class MultiAddExerciseEditDialog : BaseDialogFragment() {
  /**
   * Stays CustomExercise when the dialog is created without arguments.
   */
  private var checkedItemType: ExerciseCheckedItemType = ExerciseCheckedItemType.CustomExercise
  private var activityType: ActivityType? = null
  private var totalMinutes = 0
  /**
   * Always held in calories; kilojoule input is converted before it is stored here.
   */
  private var caloriesBurned = 0.0

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Arguments are read only on first creation, so edits made to these fields survive recreation
    // through the saved bundle instead.
    if (savedInstanceState == null) {
      val bundle = arguments
      if (bundle != null) {
        val checkedItemTypeOrdinal = bundle.getInt("others_exercise_multi_add_checked_item_type")
        checkedItemType = ExerciseCheckedItemType.fromCustomOrdinal(checkedItemTypeOrdinal)
        activityType =
          bundle.getParcelable("parcelable_exercise_diary_dialog_activity_entry")
        totalMinutes = bundle.getInt("others_exercise_multi_add_total_minutes")
        caloriesBurned = bundle.getDouble("others_exercise_multi_add_calories_burned")
      }
    } else {
      val checkedItemTypeInt = savedInstanceState.getInt("others_exercise_multi_add_checked_item_type")
      checkedItemType = ExerciseCheckedItemType.fromCustomOrdinal(checkedItemTypeInt)
      activityType =
        savedInstanceState.getParcelable("parcelable_exercise_diary_dialog_activity_entry")
      totalMinutes = savedInstanceState.getInt("others_exercise_multi_add_total_minutes")
      caloriesBurned = savedInstanceState.getDouble("others_exercise_multi_add_calories_burned")
    }
  }

  override fun onPause() {
    super.onPause()
    // Dismissing after state is saved would throw, so the dialog is closed on pause only before
    // that point, and any other error from dismiss is ignored.
    if (!isStateSaved) {
      try {
        dismiss()
      } catch (e: Exception) {
      }
    }
  }

  override fun onSaveInstanceState(bundle: Bundle) {
    super.onSaveInstanceState(bundle)
    bundle.putInt("others_exercise_multi_add_checked_item_type", checkedItemType.getCustomOrdinal())
    bundle.putParcelable(
      "parcelable_exercise_diary_dialog_activity_entry",
      activityType
    )
    bundle.putInt("others_exercise_multi_add_total_minutes", totalMinutes)
    bundle.putDouble("others_exercise_multi_add_calories_burned", caloriesBurned)
  }

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    // view inflation
    val ctx = requireContext()
    val dialogView = View.inflate(ctx, ExerciseLayouts.multiAddExerciseEditDialog, null)

    // check kilojoules
    var isKiloJoules = Ref.BooleanRef()
    // The unit lookup runs on lifecycleScope, and its result lands in a shared Ref so that later
    // closures read the same flag.
    val kiloJoulesJob = lifecycleScope.launch {
      isKiloJoules.element =
        WidgetComponentProvider().getUtilityHelper(ctx).isKilojoules(ctx)
    }

    // get dialog values from parameters
    val id: Long = activityType?.id ?: 0L
    var title =
      activityType?.name ?: ""
    val caloriesContainer = dialogView.findViewById<View>(ExerciseIds.caloriesContainer)
    val caloriesInput = dialogView.findViewById<TextView>(ExerciseIds.caloriesInput)
    val caloriesInputLabel = dialogView.findViewById<TextView>(ExerciseIds.caloriesInputLabel)
    val nameContainer = dialogView.findViewById<View>(ExerciseIds.nameContainer)
    val nameInput =
      dialogView.findViewById<TextView>(ExerciseIds.nameInput)
    val timePicker = dialogView.findViewById<TimePicker>(ExerciseIds.timePicker)
    // An id of 0, also used when activityType is null, marks an entry that needs its energy typed
    // in, so only then is the calories field shown and later validated.
    if (id == 0L) {
      caloriesContainer.visibility = View.VISIBLE
      lifecycleScope.launch {
        // Waits for the unit lookup so that the value and label use the right unit; a stored
        // amount of zero leaves the field empty.
        kiloJoulesJob.join()
        if (caloriesBurned > 0.0) {
          // parameter - kcal; entered - kcal or kj
          val cals = if (isKiloJoules.element) EnergyMeasure.toKilojoules(caloriesBurned) else caloriesBurned
          caloriesInput.text = Utils.roundTo(cals, 0).toInt().toString()
        }
        caloriesInputLabel.text =
          getString(if (isKiloJoules.element) ExerciseStrings.kilojoulesLabel else ExerciseStrings.caloriesLabel)
      }
    }
    val isCustomExercise =
      checkedItemType == ExerciseCheckedItemType.CustomExercise
    if (isCustomExercise) {
      // The name field appears only when no name is known; the dialog title then becomes the
      // generic custom-exercise title instead of the name.
      nameContainer.visibility = if (TextUtils.isEmpty(title)) View.VISIBLE else View.GONE
      nameInput.text = title
      title = getString(ExerciseStrings.customExerciseTitle)
    }

    // create dialog
    val alertDialog =
      AlertDialog.Builder(ctx, StyleRes.dialogStyle)
        .setTitle(title)
        .setView(dialogView)
        .setPositiveButton(getString(ExerciseStrings.positiveButtonLabel), null)
        .setNegativeButton(getString(ExerciseStrings.negativeButtonLabel), null)
        .create()
    // AlertDialog creates its buttons only when shown, so the handlers are attached here. Passing
    // null listeners to the builder and replacing them keeps the dialog open when validation
    // fails.
    alertDialog.setOnShowListener { dialogInterface ->
      setupDialogButtons(
        alertDialog, ctx, timePicker, this, id, isCustomExercise, nameInput, caloriesInput,
        isKiloJoules, dialogInterface
      )
    }

    // fill dialog values
    timePicker.setIs24HourView(true)
    // Splits the stored minutes into hours and minutes, for example 135 gives 2 and 15; saving
    // recombines them as 2 * 60 + 15 = 135.
    timePicker.currentHour = totalMinutes / 60
    timePicker.currentMinute = totalMinutes % 60
    return alertDialog
  }

  /**
   * Настройка кнопок диалогового окна
   */
  private fun setupDialogButtons(
    alertDialog: AlertDialog, ctx: Context, timePicker: TimePicker,
    fragment: MultiAddExerciseEditDialog, id: Long, isCustomExercise: Boolean, nameInput: TextView,
    caloriesInput: TextView, isKiloJoules: Ref.BooleanRef, dialogInterface: DialogInterface
  ) {
    // Replaces the positive button's default click handling so that saveEntry decides whether the
    // dialog closes.
    alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(View.OnClickListener { v: View? ->
      saveEntry(
        timePicker,
        fragment,
        id,
        isCustomExercise,
        nameInput,
        ctx,
        caloriesInput,
        isKiloJoules,
        alertDialog,
        v
      )
    })
    // The negative button only closes the dialog and reports nothing to the list.
    alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(View.OnClickListener { v: View? -> dismissDialog(alertDialog, v) })
    // The same colour resource is applied to both buttons.
    val textColor = ColorIds.dialogButtonTextColor
    val btnNegativeView = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
    btnNegativeView.setTextColor(ContextCompat.getColor(ctx, textColor))
    val btnPositiveView = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
    btnPositiveView.setTextColor(ContextCompat.getColor(ctx, textColor))
  }

  /**
   * Проверки и сохранение значений
   */
  private fun saveEntry(
    timePicker: TimePicker, fragment: MultiAddExerciseEditDialog, id: Long,
    isCustomExercise: Boolean, nameInput: TextView, ctx: Context, caloriesInput: TextView,
    isKiloJoules: Ref.BooleanRef, alertDialog: AlertDialog, view: View?
  ) {
    // prepare time amount
    val totalMin = timePicker.currentHour * 60 + timePicker.currentMinute
    // For entries with an id, the existing activity name is kept and only the duration and item
    // are passed on.
    var name =
      fragment.activityType?.name ?: ""
    if (id == 0L) {
      // check new custom exercise name
      if (isCustomExercise) {
        // A custom entry takes its name from the input. An empty name shows an error toast and
        // returns, leaving the dialog open.
        name = nameInput.text.toString()
        if (TextUtils.isEmpty(name)) {
          Toast.makeText(ctx, ctx.getString(ExerciseStrings.emptyNameError), Toast.LENGTH_LONG)
            .show()
          return
        }
        // The typed name is written back into activityType, so the object passed to addCheckedItem
        // carries it; if activityType is null, only the name argument carries it.
        fragment.activityType?.name = name
      }

      // check calories burned
      val cal = caloriesInput.text.toString()
      // An empty energy field shows an error toast and returns without closing.
      if (TextUtils.isEmpty(cal)) {
        Toast.makeText(
          ctx,
          ctx.getString(ExerciseStrings.emptyCaloriesError), Toast.LENGTH_LONG
        ).show()
        return
      }
      val calNum = cal.toInt()
      // A zero or negative number returns with no message, and the dialog stays open.
      if (calNum <= 0) return
      if (isKiloJoules.element) {
        // Kilojoule input is converted to calories and kept to three decimals, while calorie input
        // is stored as the whole number typed.
        fragment.caloriesBurned = Utils.roundTo(EnergyMeasure.toCalories(calNum.toDouble()), 3)
      } else {
        fragment.caloriesBurned = calNum.toDouble()
      }
    }

    // update checked item
    val activityContext = fragment.activity
    // The fragment found under this tag is cast to ExerciseAddParent, so whatever is registered
    // there must implement that interface.
    val listFragment = activityContext?.supportFragmentManager
      ?.findFragmentByTag(ExerciseAddFragment::class.java.name)
    // The list fragment is looked up by the ExerciseAddFragment class name used as its tag.
    val parent = listFragment as ExerciseAddParent
    // The item is added before the parent is told that the checked item changed, so the change
    // handler sees the new entry.
    parent.addCheckedItem(
      fragment.checkedItemType, id, totalMin, name,
      fragment.caloriesBurned, fragment.activityType
    )
    parent.onCheckedItemChanged(fragment.checkedItemType)

    // close dialog
    alertDialog.dismiss()
  }

  /**
   * Закрыть диалоговое окно
   */
  private fun dismissDialog(alertDialog: AlertDialog, view: View?) {
    // Only dismisses the dialog; nothing is passed to the list.
    alertDialog.dismiss()
  }
}
