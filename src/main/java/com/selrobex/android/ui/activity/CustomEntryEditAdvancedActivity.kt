/*
 * Advanced custom entry edit screen: the injected edit screen with hasTransitionAnimation set to
 * false; onCreate only delegates.
 */
package com.selrobex.android.ui.activity

import android.os.Bundle

open class CustomEntryEditAdvancedActivity : InjectedCustomEntryEditActivity() {
    override val hasTransitionAnimation: Boolean
        get() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}
