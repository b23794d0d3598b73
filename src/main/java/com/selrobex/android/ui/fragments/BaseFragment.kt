package com.selrobex.android.ui.fragments

import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.runtime.Composable
import com.selrobex.android.ui.FragmentInfo

/**
 * Base of the screens drawn with Compose: the content of [createScreenContent] in the app's theme
 * (see [AbstractComposeFragment2]), under a title that the screen may change while it is shown.
 */
abstract class BaseFragment(screenInfo: FragmentInfo) : AbstractComposeFragment2(screenInfo) {

    private var screenTitle: String? = null

    /** The screen's content; [useRail] is true in landscape. */
    @Composable
    abstract fun createScreenContent(windowSizeClass: WindowSizeClass, useRail: Boolean)

    @Composable
    final override fun renderContent(windowSizeClass: WindowSizeClass, isLandscape: Boolean) {
        createScreenContent(windowSizeClass, isLandscape)
    }

    /** Shows [title] as the screen's title from now on. */
    fun setScreenTitle(title: String) {
        screenTitle = title
        notifyActivityFragmentVisible()
    }

    override fun getScreenTitle(): String? = screenTitle ?: super.getScreenTitle()
}
