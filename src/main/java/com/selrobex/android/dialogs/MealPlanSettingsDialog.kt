/*
 * Dialog fragment offering three icon actions on one meal plan: rename, duplicate and delete. Each
 * icon click dismisses this dialog first. Delete and duplicate then hand the stored plan to the
 * listener, while rename opens a separate input dialog and forwards only confirmed text. The
 * mealPlan and listener fields are shared by all actions and may be null; with no listener, an
 * action only closes the dialog.
 */
package com.selrobex.android.dialogs

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.selrobex.android.R
import com.selrobex.android.cores.core_entity.model.MealPlan2
import com.selrobex.android.ui.fragments.DialogFiveUnitsFragment

class MealPlanSettingsDialog : DialogFiveUnitsFragment() {
    private var mealPlan: MealPlan2? = null
    /**
     * Every call through this field uses ?. so a null listener silently drops the action.
     */
    private var listener: PlanActionListener? = null

    interface PlanActionListener {
        fun onDuplicatePlan(mealPlan: MealPlan2?)
        fun onEditPlanName(name: String, mealPlan: MealPlan2?)
        fun onDeletePlan(mealPlan: MealPlan2?)
    }

    /**
     * Prefills the input with the plan's current name, or an empty string when the plan is null; a
     * cancelled input never reaches the listener. It needs a non-null context, or the casts throw.
     */
    private fun showEditNameDialog() {
        InputDialogWithIcon.showClearableInputDialog(
            context as Context,
            InputDialogWithIcon.DialogInputType.NOT_EMPTY_STRING_MAX_50_CHARS,
            InputDialogWithIcon.ResultCallback<String> { input, confirmed ->
                if (confirmed) {
                    listener?.onEditPlanName(input, mealPlan)
                }
            },
            (context as Context).getString(R.string.meal_planning_edit_plan_name),
            mealPlan?.name ?: "",
            (context as Context).getString(R.string.shared_ok),
            (context as Context).getString(R.string.shared_cancel),
            NoOpInputCallback
        )
    }

    private fun setupIconListeners(view: View) {
        // Edit plan name icon
        view.findViewById<View>(R.id.edit_plan_name_icon)
            .setOnClickListener {
                editPlanName()
            }

        // Duplicate plan icon
        view.findViewById<View>(R.id.duplicate_plan_icon)
            .setOnClickListener {
                duplicatePlan()
            }

        // Delete plan icon
        view.findViewById<View>(R.id.delete_plan_icon)
            .setOnClickListener {
                deletePlan()
            }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Window features must be requested before the layout is inflated into the dialog, so this
        // comes first.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        val rootView = inflater.inflate(R.layout.dialog_meal_plan_options, container, false)
        setupIconListeners(rootView)
        return rootView
    }

    fun deletePlan() {
        dismiss()
        // The listener is notified after dismiss() has been requested, so any UI it opens is not
        // stacked under this dialog.
        listener?.onDeletePlan(mealPlan)
    }

    fun duplicatePlan() {
        dismiss()
        listener?.onDuplicatePlan(mealPlan)
    }

    fun editPlanName() {
        dismiss()
        // The rename input is a separate dialog shown after this one closes, rather than a view
        // inside it.
        showEditNameDialog()
    }

    /**
     * Passed as the last argument to InputDialogWithIcon.showClearableInputDialog and ignores every
     * call.
     */
    object NoOpInputCallback : MaterialDialog.SingleButtonCallback {
        override fun onClick(dialog: MaterialDialog, action: DialogAction) {
            // Do nothing
        }
    }
}
