package com.selrobex.android.newfoodsearch

import android.app.Dialog
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentContainerView
import com.selrobex.android.AppDimens
import com.selrobex.android.ui.fragments.AbstractComposeFragment2
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.shape.CornerFamily
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel

/**
 * Base class for bottom sheet dialog fragments that wraps an [AbstractComposeFragment2]
 * inside a [BottomSheetDialogFragment]. Hosts a [FragmentContainerView] with a child fragment.
 *
 * Limits the sheet width on wide screens and styles the sheet with rounded top corners.
 *
 * Subclasses must implement [createContentFragment] to provide the specific content fragment.
 */
abstract class BaseBottomSheetDialogFragment : BottomSheetDialogFragment() {

    private var bottomSheetBehavior: BottomSheetBehavior<FrameLayout>? = null

    /** Reference to the bottom sheet layout. */
    private var sheetLayout: FrameLayout? = null

    /** Id of the content container, kept across recreation so restored child fragments find it. */
    private var contentContainerId = View.NO_ID

    /** Default sheet background color. Subclasses can override for other backgrounds. */
    protected open val sheetBackgroundColor: Int
        get() = Color.WHITE

    /** Default sheet corner radius in dp converted to px. */
    protected open val sheetCornerRadius: Float
        get() = 24f * resources.displayMetrics.density

    /**
     * Applies a rounded background drawable to the bottom sheet and clips the sheet
     * to its outline. Subclasses can override for custom shapes.
     */
    protected open fun styleBottomSheet(bottomSheet: FrameLayout, context: Context) {
        val radius = sheetCornerRadius
        val background = MaterialShapeDrawable().apply {
            setShapeAppearanceModel(
                ShapeAppearanceModel.builder()
                    .setTopLeftCorner(CornerFamily.ROUNDED, radius)
                    .setTopRightCorner(CornerFamily.ROUNDED, radius)
                    .build()
            )
            initializeElevationOverlay(context)
            setFillColor(ColorStateList.valueOf(sheetBackgroundColor))
        }
        // Clipping to the background outline keeps child content inside the rounded top corners.
        bottomSheet.outlineProvider = android.view.ViewOutlineProvider.BACKGROUND
        bottomSheet.clipToOutline = true
        bottomSheet.background = background
        // Cleared so that a tint cannot recolor the custom background drawable.
        bottomSheet.backgroundTintList = null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // A new content fragment is built on every call. It is only added when no fragment with
        // the tag exists, so after recreation the restored fragment is kept and this one is
        // dropped.
        val contentFragment = createContentFragment()

        val container = FragmentContainerView(requireContext()).apply {
            id = savedInstanceState?.getInt(KEY_CONTAINER_ID, View.NO_ID)
                ?.takeIf { it != View.NO_ID } ?: View.generateViewId()
            contentContainerId = id
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }

        if (childFragmentManager.findFragmentByTag(TAG_CONTENT_FRAGMENT) == null) {
            val transaction = childFragmentManager.beginTransaction()
            transaction.replace(container.id, contentFragment, TAG_CONTENT_FRAGMENT)
            transaction.commit()
        }

        return container
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (contentContainerId != View.NO_ID) outState.putInt(KEY_CONTAINER_ID, contentContainerId)
    }

    /** Initial state of the bottom sheet. Default is collapsed. */
    protected open val initialSheetState: Int get() = BottomSheetBehavior.STATE_COLLAPSED

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Orientation is read once, when the dialog is created.
        val isLandscape = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

        dialog.setOnShowListener {
            // Setup is skipped entirely if the view is missing or is not a FrameLayout.
            val bottomSheet = dialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet) as? FrameLayout
                ?: return@setOnShowListener

            sheetLayout = bottomSheet
            val initialState = initialSheetState

            val behavior = BottomSheetBehavior.from(bottomSheet)

            // Limit the sheet width on wide screens
            val maxPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, AppDimens.sheetMaxWidth, resources.displayMetrics).toInt()
            val screenWidth = resources.displayMetrics.widthPixels
            // For example, a 1200 px screen with an 800 px maximum gives an 800 px sheet with 200
            // px margins on each side, centering it.
            val effectiveWidth = minOf(screenWidth, maxPx)

            (bottomSheet.layoutParams as? androidx.coordinatorlayout.widget.CoordinatorLayout.LayoutParams)?.let { lp ->
                lp.width = effectiveWidth
                // On narrow screens the sheet spans the full width and the margins are left
                // untouched.
                if (effectiveWidth < screenWidth) {
                    val margin = (screenWidth - effectiveWidth) / 2
                    lp.leftMargin = margin
                    lp.rightMargin = margin
                }
                bottomSheet.layoutParams = lp
            }

            behavior.setState(initialSheetState)
            behavior.setDraggable(true)
            behavior.setHideable(true)
            behavior.setSkipCollapsed(false)

            // Landscape uses 80% of the screen height
            if (isLandscape) {
                // For example, a 1080 px tall screen gives 864.
                behavior.setPeekHeight((resources.displayMetrics.heightPixels * 0.8).toInt())
            } else {
                behavior.setPeekHeight(behavior.peekHeight)
            }

            // An initially expanded sheet is stretched to full height. The callback below does the
            // same on every later expansion.
            if (initialState == BottomSheetBehavior.STATE_EXPANDED) {
                bottomSheet.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                bottomSheet.requestLayout()
            }

            behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    // Subclasses are notified before the height change is applied.
                    onSheetStateChanged(newState)
                    if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                        bottomSheet.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                        bottomSheet.requestLayout()
                    }
                }
                override fun onSlide(bottomSheet: View, slideOffset: Float) {}
            })

            bottomSheetBehavior = behavior

            // Styling runs after sizing and is repeated each time the dialog is shown.
            styleBottomSheet(bottomSheet, requireContext())
        }

        return dialog
    }

    /** Called when the bottom sheet state changes. Override for custom behavior. */
    protected open fun onSheetStateChanged(newState: Int) {
        // No-op by default
    }

    protected abstract fun createContentFragment(): AbstractComposeFragment2

    companion object {
        /**
         * The tag is used to find an already attached content fragment so that it is not added a
         * second time.
         */
        private const val TAG_CONTENT_FRAGMENT = "child"

        private const val KEY_CONTAINER_ID = "content_container_id"
    }
}
