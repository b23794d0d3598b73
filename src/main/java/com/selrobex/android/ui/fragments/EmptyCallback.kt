/*
 * A Resettable whose reset does nothing, for callers that require one.
 */
package com.selrobex.android.ui.fragments

import com.selrobex.android.Resettable

class EmptyCallback internal constructor() : Resettable {
    override fun reset() {
    }
}
