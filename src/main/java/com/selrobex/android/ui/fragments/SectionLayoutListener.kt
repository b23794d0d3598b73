/*
 * Listens for a single global layout pass. It then sets the fragment's section spacer to full
 * width, with a height equal to the section's computed scroll offset, and only after that calls
 * the section's onSectionShown.
 */
package com.selrobex.android.ui.fragments

import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout

internal class SectionLayoutListener(
    private val view: View,
    private val fragment: CreateRecipeFragment,
    private val section: CreateRecipeFragment.Section
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Removing the listener first makes it run only once, so later layout passes, including
        // the one caused by resizing the spacer, do not call it again.
        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
        fragment.binding.sectionSpacer.layoutParams =
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, section.computeScrollOffset(false, fragment))
        section.onSectionShown(fragment)
    }
}
