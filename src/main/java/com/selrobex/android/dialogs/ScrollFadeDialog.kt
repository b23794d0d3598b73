/*
 * Bottom sheet with a scrolling body and a close button. A fade view appears once the content
 * leaves the top and hides again when it returns there. The sheet's container is made transparent,
 * and BottomSheetHelper is attached to the dialog as it is created.
 */
package com.selrobex.android.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import com.selrobex.android.R.layout as LayoutIds
import com.selrobex.android.R.id as ViewIds
import com.selrobex.android.cores.core_common_utils.utils.setVisibleOrInvisible

class ScrollFadeDialog : BaseBottomSheetDialog() {

    private fun onCloseClick(view: View) {
        dismiss()
    }

    private fun onScrollChanged(it: View, v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        // Any offset counts as scrolled: scrollY 0 hides the fade view and scrollY 1 shows it. The
        // visibility checks skip calls when the view is already in the target state, and a GONE
        // view is never changed.
        if (scrollY > 0) {
            if (it.visibility == View.INVISIBLE) {
                it.setVisibleOrInvisible(true)
            }
        } else {
            if (it.visibility == View.VISIBLE) {
                it.setVisibleOrInvisible(false)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(LayoutIds.scrollFadeDialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (view.parent as? View)?.setBackgroundColor(
            ContextCompat.getColor(
                requireContext(),
                android.R.color.transparent
            )
        )

        // These lookups are not null-checked, so the layout must contain all three ids or this
        // throws.
        view.findViewById<View>(ViewIds.scrollFadeCloseButton).setOnClickListener { onCloseClick(it) }
        val fadeView = view.findViewById<View>(ViewIds.fadeView)

        view.findViewById<NestedScrollView>(ViewIds.scrollView).setOnScrollChangeListener { v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int ->
            onScrollChanged(fadeView, v, scrollX, scrollY, oldScrollX, oldScrollY)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            BottomSheetHelper().attachTo(this)
        }
    }
}
