/*
 * Shows a double-line-title screen as a dialog window with the default content layout and the
 * custom theme. Creation follows the same order as the plain dialog screen: request the action
 * bar, create, then set up the dialog window.
 */
package com.selrobex.android.ui.activity

import android.os.Bundle
import android.view.Window
import com.selrobex.android.R

class NewDialogDoubleLineTitlesActivity : NewDialogDoubleLineTitlesActivityBase() {

    override fun getContentLayoutId(): Int =
        R.layout.defaultContent

    fun hasNavigationBar(): Boolean = false

    override fun shouldSetCustomTheme(): Boolean = true

    val isStatusBarVisible: Boolean
        get() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // Requested before super.onCreate because window features cannot be added once a content
        // view is set.
        requestWindowFeature(Window.FEATURE_ACTION_BAR)

        super.onCreate(savedInstanceState)
        setupDialogWindowLayout()
    }

    companion object {
        private const val TAG: String = "DialogActivity"
    }
}
