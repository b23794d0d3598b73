/*
 * Hosts the contact-us screen in a gray back-button activity, copies a success-mode flag from each
 * new intent into the attached contact-us fragment's arguments, and hides the soft keyboard when a
 * touch lands outside the focused text field.
 */
package com.selrobex.android.features.feature_contact_us.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.selrobex.android.features.feature_contact_us.ui.fragments.ContactUsFragment
import com.selrobex.android.ui.activity.BaseActivity
import com.selrobex.android.ui.activity.GrayActionBarBackActivity
import com.selrobex.android.R.layout as LayoutResources

class ContactUsActivity : GrayActionBarBackActivity() {

    override fun handleBackPressed(isHardwareBackButton: Boolean) {
        super.handleBackPressed(isHardwareBackButton = isHardwareBackButton)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // The fragment is matched by class name; if none is attached or it has no arguments
        // bundle, the flag is dropped. An intent without the extra writes false, so it overwrites
        // an earlier true.
        supportFragmentManager.fragments.find { it.javaClass.name == ContactUsFragment::class.java.name }?.arguments
            ?.putBoolean(
                "should_trigger_success_mode",
                intent.getBooleanExtra("should_trigger_success_mode", false)
            )
    }

    override fun getContentLayoutId(): Int =
        LayoutResources.contactUsActivity
    override fun getIconType(): BaseActivity.IconType? =
        BaseActivity.IconType.Back

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Only ACTION_DOWN is checked, and every event still goes to super, so the touch reaches
        // its target after the keyboard is hidden.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val view = currentFocus
            if (view is EditText) {
                hideKeyboardIfTouchedOutside(ev, view)
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    private fun hideKeyboardIfTouchedOutside(ev: MotionEvent, view: View) {
        val rect = Rect()
        view.getGlobalVisibleRect(rect)
        // Compares the field's global visible rect with the raw touch point; e.g. a field spanning
        // y 200 to 300 and a tap at y 500 clears focus and hides the keyboard.
        if (!rect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
            view.clearFocus()
            (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
                view.windowToken,
                0
            )
        }
    }
}
