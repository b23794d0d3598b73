/*
 * Shows a non-cancelable bottom sheet with a caller-given title and close and confirm buttons;
 * each button dismisses the sheet before running its listener. The title survives recreation
 * through the saved-state bundle under KEY_TITLE. Two more hooks follow the lifecycle:
 * finishCallback runs after every pause and actionCallback runs before destruction.
 */
package com.selrobex.android.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.selrobex.android.R

class LastMealPlanDayDialog : BaseBottomSheetDialog() {

    interface FinishCallback {
        fun onFinish()
    }

    interface ActionCallback {
        fun onAction()
    }

    var closeClickListener = View.OnClickListener { }

    var confirmClickListener = View.OnClickListener { }

    var finishCallback: FinishCallback = object : FinishCallback {
        override fun onFinish() {}
    }
    var actionCallback: ActionCallback = object : ActionCallback {
        override fun onAction() {}
    }

    /**
     * Set by the caller before showing. If it is still empty here, it is restored from saved
     * state.
     */
    var title = ""

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val contentView = view

        // After recreation the field starts empty again, so a title saved in onSaveInstanceState,
        // for example "Day 7", is read back. A null bundle gives an empty title.
        if (title.isEmpty()) {
            title = savedInstanceState?.getString(KEY_TITLE, "") ?: ""
        }
        isCancelable = false
        (contentView?.parent as View).setBackgroundColor(
            ContextCompat.getColor(
                requireContext(),
                android.R.color.transparent
            )
        )

        contentView.findViewById<View>(R.id.last_meal_plan_day_close).setOnClickListener {
            dismiss()
            closeClickListener.onClick(it)
        }
        contentView.findViewById<View>(R.id.last_meal_plan_day_confirm).setOnClickListener {
            dismiss()
            confirmClickListener.onClick(it)
        }
        contentView.findViewById<TextView>(R.id.last_meal_plan_day_title).text = title
        // This third close control dismisses without calling closeClickListener.
        contentView.findViewById<View>(R.id.close_button).setOnClickListener { dismiss() }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.last_meal_plan_day_dialog, container, false)
    }

    override fun onDestroy() {
        // Runs before super.onDestroy, while the fragment is still attached.
        actionCallback.onAction()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // onPause runs on every pause of the host, not only on dismissal, so onFinish can fire
        // more than once.
        finishCallback.onFinish()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(KEY_TITLE, title)
    }

    companion object {
        private const val TAG = "LastMealPlanDayDialog"
        private const val KEY_TITLE = "title"

        fun getTag(): String {
            return TAG
        }

        fun getTitleKey(): String {
            return KEY_TITLE
        }
    }
}
