/*
 * Shows a Compose bottom sheet asking the user to start a goal check-in for the path stored in its
 * arguments. Both buttons end in `dismiss()`, so `onDismiss` records the prompt as answered
 * whichever one is chosen. That record is written in a process-wide coroutine scope, which keeps
 * running after the fragment is gone. A refresh broadcast follows only when `markAnswered` reports
 * true.
 */
package com.selrobex.android.ui.goal_checkin

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.FrameLayout
import androidx.compose.runtime.Composable
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.factories.WidgetComponentProvider
import com.selrobex.android.R.id as ViewIds
import com.selrobex.android.cores.core_common_utils.checkin.CheckInPath
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.navigators.navigator_impl.NavigatorRegistry
import com.selrobex.android.ui.activity.BaseActivity
import com.selrobex.android.ui.fragments.AbstractComposeDialogFragment
import com.selrobex.android.util.BroadcastSupport
import kotlinx.coroutines.launch
import androidx.compose.material3.windowsizeclass.WindowSizeClass

/** Bottom sheet prompting the user to start a goal check-in. */
class CheckInPromptBottomSheet : AbstractComposeDialogFragment() {

    /**
     * Read from the arguments on every access; `requireArguments` throws if the sheet was not
     * built through `newInstance`.
     */
    private val checkInPath: CheckInPath
        get() = CheckInPath.fromIndex(requireArguments().getInt(ARG_PATH))

    companion object {
        private const val ARG_PATH = "path"

        fun newInstance(path: CheckInPath) = CheckInPromptBottomSheet().apply {
            // Stores the path's ordinal, which `checkInPath` turns back into a path through
            // `fromIndex`.
            arguments = Bundle().apply { putInt(ARG_PATH, path.ordinal) }
        }
    }

    @Composable
    override fun renderContent(windowSizeClass: WindowSizeClass, expanded: Boolean) {
        checkInSheet(
            path = checkInPath,
            onStart = ::onStartCheckIn,
            onLater = ::onMaybeLater,
        )
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The container is cleared once the dialog is shown; if it is not found, the safe call
        // does nothing.
        dialog.setOnShowListener { clearDialogBackground(dialog) }
        return dialog
    }

    // Marks the prompt answered whenever the sheet is dismissed.
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Returns early if the fragment is already detached, since there is then no context for
        // the store.
        val appContext = context?.applicationContext ?: return
        // The process lifecycle scope is used instead of the fragment's, which ends as it is
        // dismissed.
        ProcessLifecycleOwner.get().lifecycleScope.launch {
            val store = WidgetComponentProvider().getUtilityHelper(appContext)
            val today = GeneralUtilsHolder.generalUtils.getTodayDateInt()
            if (CheckInPromptPresenter.markAnswered(store, today)) {
                BroadcastSupport.sendRefreshBroadcast(appContext)
            }
        }
    }

    // Makes the bottom sheet container transparent.
    private fun clearDialogBackground(dialog: Dialog) {
        dialog.findViewById<FrameLayout>(ViewIds.bottomSheetContainer)?.setBackgroundColor(Color.TRANSPARENT)
    }

    /** Opens the check-in form and dismisses this sheet. */
    private fun onStartCheckIn() {
        (activity as? BaseActivity)?.launchNavigator(
            NavigatorRegistry.getInstance().getScreenInfo(GlobalNavigatorKey.GoalCheckIn),
            Intent().putExtra("check_in_path", checkInPath.ordinal),
        )
        // Dismissing here also runs `onDismiss`, so starting the check-in marks the prompt
        // answered. Unlike the banner path, no from-banner extra is added.
        dismiss()
    }

    private fun onMaybeLater() {
        // "Later" only dismisses, yet `onDismiss` still marks the prompt answered.
        dismiss()
    }
}
