/*
 * Shows a bottom sheet with a theme-dependent image and two buttons: one closes it, the other
 * records an analytics event, sends the user somewhere based on account state, then closes it. The
 * show listener set in onCreateDialog expands the sheet fully as soon as it appears. onCreateView
 * inflates the binding, and onViewCreated styles the container, loads the image and wires both
 * clicks. The binding exists only between onCreateView and onDestroyView, so every use goes
 * through the nullable binding property.
 */
package com.selrobex.android.ui.fragments

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.selrobex.android.cores.core_common_utils.abstract_entity.EntityInstanceHolder
import com.selrobex.android.cores.core_common_utils.abstract_entity.PremiumStatusManager
import com.selrobex.android.cores.core_common_utils.utils.AsyncDataLoader
import com.selrobex.android.cores.core_common_utils.utils.UIUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.expandOnDrag
import com.selrobex.android.cores.core_entity.enums.ChosenTopic
import com.selrobex.android.dialogs.InvalidSubscriptionDialog
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.ui.binding.ToolbarBinding
import com.selrobex.android.R.id as ViewIds
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.selrobex.android.R.dimen as Dimens
import com.selrobex.android.R.drawable as DrawableIds

class SmartAssistantUpsellInfoBottomSheet : HiltDialogFragmentBase() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so it is null outside the view's lifetime.
     */
    private var _binding: ToolbarBinding? = null

    val binding: ToolbarBinding? get() = _binding

    /**
     * Null when the parent is not an AbstractFragment, in which case each navigation call in
     * onLearnMoreClicked is skipped.
     */
    private val abstractParent: AbstractFragment?
        get() = parentFragment as? AbstractFragment

    /**
     * Tracking runs in a coroutine on this fragment's lifecycleScope and is not awaited, so the
     * navigation branch runs right away instead of waiting for it.
     */
    private fun onLearnMoreClicked() {
        lifecycleScope.launch {
            avoHelper.saveData().trackSmartAssistantLearn()
        }

        // A null holder instance makes this comparison false, so the flow falls through to the
        // expired-subscription check; a default entity opens the premium screen for a result with
        // request code 1017.
        if (EntityInstanceHolder.getInstance()?.isDefault() == true) {
            abstractParent?.goToScreenI2ForResult(
                Intent()
                    .putExtra(
                        "came_from",
                        NewPremiumInterceptFragment.CameFromSource.LEARN_MORE_SMART_ASSISTANT_FROM_BUTTON
                    )
                    .putExtra("page_request_code", 1017), 1017
            )
        } else if (PremiumStatusManager.getInstance().isExpiredState()) {
            // For an expired subscription, the dialog's action opens the contact form with the
            // premium topic and a flag marking the invalid-subscription dialog as its origin.
            InvalidSubscriptionDialog.show(abstractParent?.parentFragmentManager) {
                abstractParent?.goToContactUsForm(
                    Intent()
                        .putExtra("topic", ChosenTopic.PREMIUM)
                        .putExtra("sub_topic", 1)
                        .putExtra("is_from_invalid_subs_dialog", true)
                )
            }
        } else {
            // Any other state toggles the benefits flag, tagged with the same source as the
            // premium screen branch.
            abstractParent?.toggleBenefitsFlag(
                Intent()
                    .putExtra(
                        "came_from",
                        NewPremiumInterceptFragment.CameFromSource.LEARN_MORE_SMART_ASSISTANT_FROM_BUTTON
                    )
            )
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflates through a new inflater from requireContext() rather than the supplied one, and
        // attaches to no container.
        _binding = ToolbarBinding.inflate(LayoutInflater.from(requireContext()))

        // The fragment's view is the action container, not the binding's root.
        return binding?.actionContainer
    }

    override fun onDestroyView() {
        super.onDestroyView()

        _binding = null
    }

    @Inject
    lateinit var avoHelper: AsyncDataLoader

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        expandOnDrag()

        // The returned view's parent is the sheet frame; if there is no parent, its background is
        // left unchanged.
        val bottomSheet = view.parent as? View
        bottomSheet?.setBackgroundColor(
            ContextCompat.getColor(
                requireContext(),
                android.R.color.transparent
            )
        )

        // Only the top corners of the image are rounded
        val cornerRadius = requireContext().resources.getDimensionPixelOffset(Dimens.CORNER_RADIUS).toFloat()
        // Transformations run in the order given, so the corner rounding applies to the result of
        // CenterCrop.
        val requestOptions = RequestOptions()
            .transform(
                CenterCrop(),
                GranularRoundedCorners(cornerRadius, cornerRadius, 0f, 0f)
            )

        // Main.immediate runs the block without re-dispatching when already on the main thread;
        // the early return covers a binding cleared before the block runs.
        lifecycleScope.launch(Dispatchers.Main.immediate) {
            val icon = binding?.icon ?: return@launch

            // Only the drawable differs between themes; both branches apply the same crop and
            // top-corner rounding.
            if (UIUtilsHolder.uiUtils.isInDarkTheme(requireContext())) {
                Glide
                    .with(requireContext())
                    .load(DrawableIds.ICON_WHEN_TRUE)
                    .apply(requestOptions)
                    .into(icon)
            } else {
                Glide
                    .with(requireContext())
                    .load(DrawableIds.ICON_WHEN_FALSE)
                    .apply(requestOptions)
                    .into(icon)
            }
        }

        binding?.menuButton?.setOnClickListener {
            onDismissClicked(it)
        }
        binding?.caption?.setOnClickListener {
            onLearnMoreButtonClicked(it)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        super.onCreateDialog(savedInstanceState).apply {
            // This cast throws if the base class does not create a BottomSheetDialog.
            this as BottomSheetDialog
            setOnShowListener { di ->
                expandBottomSheet(di)
            }
        }

    private fun onDismissClicked(view: View) {
        dismiss()
    }

    private fun onLearnMoreButtonClicked(view: View) {
        onLearnMoreClicked()
        // Tracking and navigation are started before the sheet is dismissed.
        dismiss()
    }

    companion object {
        /**
         * Takes no fragment reference; if the dialog has no view with the bottom-sheet id, the
         * sheet stays in its default state.
         */
        private fun expandBottomSheet(di: DialogInterface) {
            with(di as BottomSheetDialog) {
                findViewById<FrameLayout?>(ViewIds.BOTTOM_SHEET)?.let { bottomSheet ->
                    with(BottomSheetBehavior.from(bottomSheet)) {
                        state = BottomSheetBehavior.STATE_EXPANDED
                    }
                }
            }
        }
    }
}
