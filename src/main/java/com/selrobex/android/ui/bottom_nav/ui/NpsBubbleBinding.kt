package com.selrobex.android.ui.bottom_nav.ui

import android.view.View
import app.ui.binding.FrameCardBinding
import app.ui.binding.MainNavigationBinding
import com.selrobex.android.R

/**
 * The NPS bubble of the main screen: the frame card that the bottom-sheet root holds, or null while
 * the sheet holds no card.
 */
val MainNavigationBinding.bottomSheet: FrameCardBinding?
    get() = if (bottomSheetRoot.findViewById<View>(R.id.card_content) != null) {
        FrameCardBinding.bind(bottomSheetRoot)
    } else {
        null
    }
