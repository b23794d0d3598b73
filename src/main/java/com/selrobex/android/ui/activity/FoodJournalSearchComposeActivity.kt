/*
 * Food journal search screen with its own theme and content layout. After base creation it pads an
 * insets container so the content sits below the status bar and clear of side navigation bars.
 */
package com.selrobex.android.ui.activity

import android.os.Bundle
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.selrobex.android.R

open class FoodJournalSearchComposeActivity : FoodJournalSearchComposeActivityBase() {
    override fun getThemeResId(): Int =
        R.style.foodJournalSearchComposeTheme

    override fun getContentLayoutId(): Int =
        R.layout.foodJournalSearchComposeContent

    override fun getIconType(): BaseActivity.IconType? = IconType.Back

    override fun useActivityTransition(): Boolean = false

    val isStatusBarVisible: Boolean
        get() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Skipped without error if the layout has no insetsContainer view.
        findViewById<View?>(R.id.insetsContainer)?.let {
            // Top padding is the status bar height and the sides are the navigation bar insets,
            // while bottom padding stays as it was; for example, status 63 and navigation right
            // 126 give padding 0, 63, 126 and the old bottom.
            ViewCompat.setOnApplyWindowInsetsListener(it) { v, insets ->
                val top = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
                val navigationBarInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
                v.setPadding(
                    navigationBarInsets.left,
                    top,
                    navigationBarInsets.right,
                    v.paddingBottom
                )
                // Returned without consuming them, so child views still receive the insets.
                insets
            }
        }
    }
}
