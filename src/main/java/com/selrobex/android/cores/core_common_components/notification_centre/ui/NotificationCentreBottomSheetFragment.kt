/*
 * Shows a bottom-sheet dialog that hosts an inbox screen in a child container and passes user
 * actions, broadcasts and back presses on to a CyteRenViewModel. Two broadcast receivers live from
 * onCreate to onDestroy and turn header actions into view-model calls. When the view is created, a
 * router and a controller are built around the view model. Once the header is measured, a binder
 * is sized from the remaining screen height and fed each view state. Activity results are handed
 * to the last child fragment.
 */
package com.selrobex.android.cores.core_common_components.notification_centre.ui

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import com.selrobex.android.R.id as AppIds
import com.selrobex.android.R.dimen as CommonDimenIds
import com.selrobex.android.cores.core_common_components.CommonHeaderView
import com.selrobex.android.cores.core_common_components.notification_centre.routing.NotificationCentreRouter
import com.selrobex.android.cores.core_common_components.notification_centre.viewmodel.CyteRenViewModel
import com.selrobex.android.cores.core_common_utils.utils.BroadcastSupportHolder
import com.selrobex.android.cores.core_common_utils.utils.UIUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.runWhenMeasured
import com.selrobex.android.util.BroadcastSupport
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.navigators.navigator_impl.NavigatorRegistry
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import activityresult.ActivityResultHandler
import binders.NotificationCentreSheetBinder
import controllers.NotificationCentreSheetController
import databinding.NotificationCentreBottomSheetBinding
import com.google.android.material.R.id as ViewIds

class NotificationCentreBottomSheetFragment : BaseNotificationCentreSheet(),
    ActivityResultHandler {

    /**
     * Set in onCreateView; every later use goes through a safe call, so a null binding turns those
     * steps into no-ops.
     */
    private var binding: NotificationCentreBottomSheetBinding? = null
    val viewModel: CyteRenViewModel by viewModels()

    /**
     * Calls the view model on each broadcast of CommonHeaderView.inboxChangedAction.
     */
    private val refreshReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            viewModel.onAppInboxMessageCountChanged()
        }
    }

    /**
     * Registered for CommonHeaderView.refreshBadgeAction; each broadcast calls
     * onNotificationListClicked on the view model.
     */
    private val closeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            viewModel.onNotificationListClicked()
        }
    }

    /**
     * These public callbacks pass their arguments unchanged to the matching view-model methods.
     */
    fun onItemClicked(toItemId: Long) {
        viewModel.onNotificationItemCommentClicked(toItemId)
    }

    fun onFollowerClicked(userId: Long, userName: String) {
        viewModel.onFollowerNotificationSelected(userId, userName)
    }

    fun onSupportClicked(toItemId: Long) {
        viewModel.onSupportNotificationSelected(toItemId)
    }

    fun onSupportersListClicked(toItemId: Long) {
        viewModel.onSupportersListNotificationSelected(toItemId)
    }

    fun onTitleChanged(title: String) {
        viewModel.updateCustomTitle(title)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering in onCreate rather than onCreateView keeps both receivers active while the
        // view is torn down and rebuilt, until the matching unregister calls in onDestroy.
        BroadcastSupportHolder.broadcastSupport.registerReceiverForAction(
            requireContext(),
            closeReceiver,
            CommonHeaderView.refreshBadgeAction
        )
        BroadcastSupportHolder.broadcastSupport.registerReceiverForAction(
            requireContext(),
            refreshReceiver,
            CommonHeaderView.inboxChangedAction
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = NotificationCentreBottomSheetBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroy() {
        // Unregisters both receivers before super.onDestroy, while requireContext still has a
        // context.
        BroadcastSupport.unregister(requireContext(), refreshReceiver)
        BroadcastSupport.unregister(requireContext(), closeReceiver)
        super.onDestroy()
    }

    private fun showAppInboxFragment() {
        val navigator =
            NavigatorRegistry.getInstance().getScreenInfo(GlobalNavigatorKey.TalvaNex)
        // The fragment is created from the context alone, so it gets no extras.
        val fragment = navigator.createFragment(requireContext())
        // The tag "TalvaNexFragment" set here is the one setupDialog looks up to avoid adding a
        // second copy to the inbox container.
        childFragmentManager.beginTransaction()
            .setReorderingAllowed(true)
            .replace(
                AppIds.inboxContainer,
                fragment,
                "TalvaNexFragment"
            )
            .commit()
    }

    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        // Ensure AppInboxFragment is shown
        if (childFragmentManager.findFragmentByTag("TalvaNexFragment") == null) {
            showAppInboxFragment()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The cast expects the base class to return a BottomSheetDialog; any other dialog type
        // throws ClassCastException.
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // The sheet is configured in the show listener because its behavior is looked up from the
        // dialog's bottom-sheet view at that point.
        dialog.setOnShowListener { setupBottomSheet(it) }
        return dialog
    }

    private fun setupBottomSheet(di: DialogInterface) {
        val bottomSheet = (di as BottomSheetDialog)
            .findViewById<FrameLayout>(ViewIds.design_bottom_sheet)
        // If the design_bottom_sheet view is not found, the sheet keeps its default behavior.
        bottomSheet?.let {
            val behavior = BottomSheetBehavior.from(it)
            // A sheet that can't be hidden can't be swiped away, so closing goes through the back
            // handling below.
            behavior.isHideable = false
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The router is built with this fragment and the view model's event stream; no reference
        // to it is kept here.
        NotificationCentreRouter(this, viewModel.events)

        // Handle back button press via OnBackPressedDispatcher
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    viewModel.onNotificationCentreClicked()
                }
            }
        )

        binding?.let { binding ->
            val displayMetrics = DisplayMetrics()
            requireActivity().windowManager.defaultDisplay.getMetrics(displayMetrics)
            NotificationCentreSheetController(binding, viewModel)

            binding.header.runWhenMeasured {
                // Example: with heightPixels 2000, a value of 90 for the 30 passed to
                // getDimensionPixels and a header 200 high, the binder gets 2000 - 90 - 200 =
                // 1710.
                val screenHeight = displayMetrics.heightPixels - UIUtilsHolder.uiUtils
                    .getDimensionPixels(
                        requireContext(),
                        30
                    ) - binding.header.height

                val binder = NotificationCentreSheetBinder(binding, screenHeight)

                // Observation starts only after the header is measured, so the binder is never
                // used before its height is known.
                viewModel.viewState.observe(viewLifecycleOwner) { state ->
                    binder.bind(state)
                }
            }
        }

        (view.parent as? View)?.setBackgroundColor(
            ContextCompat.getColor(
                requireContext(),
                android.R.color.transparent
            )
        )

        // Broadcast the header width once the view hierarchy is measured
        binding?.header?.runWhenMeasured {
            // Broadcasts the measured header width, not a height.
            updateContentHeight()
        }
    }

    private fun handleBackKey(di: DialogInterface, keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Every back key event is consumed. ACTION_DOWN does nothing, and the view model is
            // called on any other action or on a null event, so one press calls it once.
            return if (event != null && event.action == KeyEvent.ACTION_DOWN) {
                // Consume ACTION_DOWN; the back action runs on the following event
                true
            } else {
                viewModel.onNotificationCentreClicked()
                true
            }
        }
        return false
    }

    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Intent): Boolean {
        // Only the last fragment in the child manager's list receives the result. The method
        // returns true whether or not anything handled it.
        val fragments = childFragmentManager.fragments
        if (fragments.isNotEmpty()) {
            fragments.last().let {
                if (it is ActivityResultHandler) {
                    it.onFragmentResult(
                        requestCode,
                        resultCode,
                        data
                    )
                }
            }
        }
        return true
    }

    override fun onResume() {
        super.onResume()
        // Set dialog width from the dimension resource, full width if not positive
        context?.let { ctx ->
            val width = ctx.resources.getDimensionPixelSize(CommonDimenIds.dialogWidth)
                .takeIf { size -> size > 0 } ?: android.view.WindowManager.LayoutParams.MATCH_PARENT
            dialog?.window?.setLayout(
                width,
                android.view.WindowManager.LayoutParams.MATCH_PARENT
            )
        }

        // The key listener is set again on each resume, replacing the previous one.
        dialog?.setOnKeyListener { di, keyCode, event -> handleBackKey(di, keyCode, event) }
    }


    /**
     * Broadcasts the measured width of the header view.
     */
    private fun updateContentHeight() {
        // Sends the action "intent_desired_width_changed" with the header width in pixels as
        // "desired_width". Nothing is sent if the binding or header is null.
        binding?.header?.let { header ->
            BroadcastSupportHolder.broadcastSupport.broadcastIntent(
                requireContext(),
                Intent("intent_desired_width_changed").putExtra("desired_width", header.width)
            )
        }
    }

    /** True while the sheet's dialog is on screen. */
    fun isSheetShowing(): Boolean = dialog?.isShowing == true

    /** Closes the sheet; safe after the activity saved its state (a new intent may arrive then). */
    fun dismissSheet() {
        // Dismissing with state loss allowed avoids the exception a normal dismiss throws after
        // the state is saved.
        dismissAllowingStateLoss()
    }

    companion object
}
