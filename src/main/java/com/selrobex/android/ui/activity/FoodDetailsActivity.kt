/*
 * Shows food details either as a dialog window or as a plain screen, depending on an intent extra
 * read before base creation.
 */
package com.selrobex.android.ui.activity

import android.os.Bundle
import android.view.Window
import com.selrobex.android.R

class FoodDetailsActivity : BaseActivity() {
    /**
     * Defaults to true, so a missing intent or extra gives the dialog path, and
     * shouldSetCustomTheme returns this value.
     */
    private var useAndroidManifestTheme: Boolean = true

    override fun getContentLayoutId(): Int =
        R.layout.defaultContent

    override fun getIconType(): BaseActivity.IconType? = IconType.Cancel

    override fun shouldSetCustomTheme(): Boolean {
        return useAndroidManifestTheme
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val intent = intent
        if (null != intent) {
            useAndroidManifestTheme = intent.getBooleanExtra(
                "others_use_android_manifest_theme", true
            )
        }
        // Only the dialog path requests the action bar feature before super.onCreate and sets up
        // the dialog window layout afterwards; when the extra is false, creation is plain.
        if (useAndroidManifestTheme) {
            requestWindowFeature(Window.FEATURE_ACTION_BAR)

            super.onCreate(savedInstanceState)
            setupDialogWindowLayout()
        } else {
            super.onCreate(savedInstanceState)
        }
    }
}
