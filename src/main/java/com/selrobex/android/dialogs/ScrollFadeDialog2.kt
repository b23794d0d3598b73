/*
 * Shows a bottom sheet dialog from generic_layout_dialog_fragment_2 with a close button and a top
 * divider that appears once the content is scrolled away from the top. onCreateView inflates the
 * layout. onViewCreated clears the parent's background and wires the close button and the scroll
 * listener. onCreateDialog passes the dialog to BottomSheetHelper so it opens expanded.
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

class ScrollFadeDialog2 : BaseBottomSheetDialog() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(LayoutIds.generic_layout_dialog_fragment_2, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (view.parent as? View)?.run {
            // The frame that hosts this view gets a transparent background, so the layout's own
            // background shows through.
            setBackgroundColor(ContextCompat.getColor(requireContext(), android.R.color.transparent))
        }

        view.findViewById<View>(ViewIds.action_close).setOnClickListener { dismiss() }

        // the divider is shown only while the content is scrolled down
        val divider = view.findViewById<View>(ViewIds.divider_top)
        view
            .findViewById<NestedScrollView>(ViewIds.scrollview)
            .setOnScrollChangeListener { _: NestedScrollView,
                                         _
                                         : Int,
                                         scrollY
                                         : Int,
                                         _
                                         : Int,
                                         _
                ->
                if (scrollY > 0) {
                    // The visibility checks make setVisibleOrInvisible run only when the divider
                    // changes state, for example on the first scroll from 0 to 5 and again on the
                    // return to 0. A divider that is GONE stays GONE, because neither check
                    // matches it.
                    if (divider.visibility == View.INVISIBLE) divider.setVisibleOrInvisible(true)
                } else {
                    if (divider.visibility == View.VISIBLE) divider.setVisibleOrInvisible(false)
                }
            }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        // attachTo acts only when super returned a BottomSheetDialog.
        BottomSheetHelper().attachTo(dialog)

        return dialog
    }
}
