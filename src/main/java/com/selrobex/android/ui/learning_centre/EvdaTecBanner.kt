/*
 * Inflates its own banner layout into this ConstraintLayout and keeps the title and body text
 * views for the two text setters. Its close button hides the banner and records the dismissal
 * through ApplicationUtilsHolder. The text setters do nothing if the layout has no matching view.
 */
package com.selrobex.android.ui.learning_centre

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.selrobex.android.cores.core_common_utils.utils.ApplicationUtilsHolder
import com.selrobex.android.R.layout as LayoutIds
import com.selrobex.android.R.id as ViewIds

class EvdaTecBanner : ConstraintLayout {

    private var titleTextView: TextView? = null
    private var bodyTextView: TextView? = null

    /**
     * This is the only constructor, so the banner can only be built with an AttributeSet, as when
     * inflated from XML. Because attachToRoot is true, the inflated children are added directly
     * under this view.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        val inflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(LayoutIds.evdaTecBanner, this, true)

        val closeButton = findViewById<ImageView>(ViewIds.evdaTecBannerClose)

        titleTextView = findViewById(ViewIds.evdaTecBannerTitle)
        bodyTextView = findViewById(ViewIds.evdaTecBannerBody)

        closeButton?.setOnClickListener { view ->
            dismissBanner(view)
        }
    }

    /**
     * GONE also frees the banner's layout space. Nothing in this class makes the banner visible
     * again, and the stored flag is only ever set to true here.
     */
    private fun dismissBanner(view: View) {
        this.visibility = View.GONE
        ApplicationUtilsHolder.applicationUtils.setLearningCentreBannerDismissed(true)
    }

    /**
     * Safe-call on the cached view: if the title view was not found, the text is silently dropped.
     */
    fun setBannerTitleText(titleText: String) {
        titleTextView?.let {
            it.text = titleText
        }
    }

    fun setBannerBodyText(bodyText: String) {
        bodyTextView?.let {
            it.text = bodyText
        }
    }
}
