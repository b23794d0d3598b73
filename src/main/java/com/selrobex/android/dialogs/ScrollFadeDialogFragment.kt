/*
 * Presents a bottom sheet whose layout holds a cancel button, a fade overlay and a nested scroll
 * view. onViewCreated clears the sheet container's background, wires the button to dismiss and
 * sends scroll changes to onScrollChange, which toggles the overlay by vertical offset.
 * onCreateDialog attaches a BottomSheetHelper to the dialog the base class creates.
 */
package com.selrobex.android.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import com.selrobex.android.cores.core_common_utils.utils.setVisibleOrInvisible
import com.selrobex.android.R.layout as LayoutIds
import com.selrobex.android.R.id as ViewIds

class ScrollFadeDialogFragment : BaseBottomSheetDialog() {

    // Shows the fade overlay only while the content is scrolled away from the top
    private fun onScrollChange(
        ivFade: View,
        v: NestedScrollView,
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int
    ) {
        // Checking the current visibility first means the setter runs only on a switch between
        // VISIBLE and INVISIBLE. For example, scrollY 0 hides a visible overlay and scrollY 40
        // shows an invisible one, while a GONE overlay is left as it is in both branches.
        when {
            scrollY <= 0 -> {
                if (ivFade.visibility == View.VISIBLE) {
                    ivFade.setVisibleOrInvisible(false)
                }
            }
            else -> {
                if (ivFade.visibility == View.INVISIBLE) {
                    ivFade.setVisibleOrInvisible(true)
                }
            }
        }
    }

    private fun onCancelClick(v: View) {
        this.dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(LayoutIds.scroll_fade_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ((view.parent as? View)?.setBackgroundColor(
            ContextCompat.getColor(
                requireContext(),
                android.R.color.transparent
            )
        ))
        view.run {
            findViewById<View>(ViewIds.bt_cancel).setOnClickListener { v -> onCancelClick(v) }
            // Inside this run block, this is the fade view, which is what onScrollChange receives
            // as ivFade.
            findViewById<View>(ViewIds.iv_fade).run {
                view.findViewById<NestedScrollView>(ViewIds.scroll_ingredient_list)
                    .setOnScrollChangeListener { v: NestedScrollView, scrollX, scrollY, oldScrollX, oldScrollY ->
                        onScrollChange(
                            this,
                            v,
                            scrollX,
                            scrollY,
                            oldScrollX,
                            oldScrollY
                        )
                    }
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).also {bs->
            BottomSheetHelper().attachTo(bs)
        }
    }
}
