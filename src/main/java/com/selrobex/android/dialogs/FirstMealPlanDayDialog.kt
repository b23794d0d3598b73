/*
 * Non-cancelable bottom sheet that shows a caller-set title, a required note and confirm and close
 * buttons. The title is saved in the instance state and read back in onActivityCreated only if it
 * is still empty. Confirm dismisses and then calls clickListener, while close only dismisses. The
 * callbacks typed from LastMealPlanDayDialog run on every resume and every destroy, and both
 * default to no-ops.
 */
package com.selrobex.android.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.selrobex.android.R.layout as LayoutIds
import com.selrobex.android.R.string as StringIds
import com.selrobex.android.R.id as ViewIds

class FirstMealPlanDayDialog : BaseBottomSheetDialog() {
    var title: String = ""
    var clickListener: View.OnClickListener = View.OnClickListener { emptyClick(it) }

    private var onStartCallback: LastMealPlanDayDialog.FinishCallback = NoOpActionCallback()
    var onDestroyViewCallback: LastMealPlanDayDialog.ActionCallback = NoOpCallback()
    class NoOpActionCallback : LastMealPlanDayDialog.FinishCallback {
        override fun onFinish() { /* do nothing */ }
    }
    class NoOpCallback : LastMealPlanDayDialog.ActionCallback {
        override fun onAction() { /* do nothing */ }
    }

    private fun emptyClick(view: View) {}

    private fun dismissAndNotify(view: View) {
        // Dismissal is started before the listener runs, so the listener is called while the sheet
        // is already closing.
        dismiss()
        clickListener.onClick(view)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        with(view!!) {
            if (title.isEmpty()) {
                // A caller-set title wins over the saved one, and a missing key gives an empty
                // title.
                title = savedInstanceState?.getString(LastMealPlanDayDialog.getTitleKey(), "") ?: ""
            }

            // Back and outside taps no longer close the sheet, which leaves the two buttons to do
            // it. The sheet's container is also made transparent so only the inflated layout's
            // background shows.
            isCancelable = false
            (parent as View).setBackgroundColor(
                ContextCompat.getColor(
                    requireContext(),
                    android.R.color.transparent
                )
            )

            val confirmButton = findViewById<TextView>(ViewIds.confirmButton)
            
            findViewById<View?>(ViewIds.closeButton)?.setOnClickListener {
                dismissOnClick(it)
            }
            findViewById<TextView?>(ViewIds.titleView)?.text = title
            findViewById<TextView?>(ViewIds.noteView)?.text = "* ${requireContext().getString(StringIds.requiredLabel)}"
            confirmButton.setOnClickListener { dismissAndNotify(it) }
        }
    }

    private fun dismissOnClick(view: View) {
        dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(
            LayoutIds.firstMealPlanDayDialog,
            container,
            false
        )
    }

    override fun onDestroy() {
        // Runs before super.onDestroy on every destroy, including one caused by recreation.
        onDestroyViewCallback.onAction()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        onStartCallback.onFinish()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(TITLE_KEY, title)
    }

    companion object {
        private const val TAG = "FirstMealPlanDayDialog"
        fun getTag() = TAG
        private const val TITLE_KEY = "title"
    }
}
