/*
 * Abstract LinearLayout base for subclass views, built from a context and the XML attributes
 * passed to its constructor.
 */
package com.selrobex.android.ui.customviews

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

abstract class RDIView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    companion object {

        @JvmStatic
        suspend fun getEnergyString(view: RDIView, context: Context): String = throw NullPointerException()
    }
}
