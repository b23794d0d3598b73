/*
 * Base for permission-aware screens whose whole UI is composed. createScreenView contributes no
 * view, and onCreateView returns a ComposeView that measures window size class and orientation and
 * hands them to renderContent inside ThemedContent. If building the view throws, the error is
 * reported with the screen's title resource id and the class name, and null is returned.
 */
package com.selrobex.android.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalConfiguration
import com.selrobex.android.ThemedContent
import com.selrobex.android.ui.FragmentInfo
import com.selrobex.android.util.Logger
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.material3.windowsizeclass.calculateWindowSizeClass

abstract class AbstractComposeFragment2(private val screenInfo: FragmentInfo) :
    AbstractPermissionsFragment(screenInfo) {

    private val logTag = "AbstractComposeFragment"

    @Composable
    abstract fun renderContent(windowSizeClass: WindowSizeClass, isLandscape: Boolean)

    /**
     * The base class gets no view from this hook; the visible UI comes only from onCreateView
     * below.
     */
    override fun createScreenView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return null
    }
    
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view returned by super is discarded in favour of the ComposeView.
        super.onCreateView(inflater, container, savedInstanceState)
        return try {
            // Unlike a container-inflated layout, no layout params are set here.
            ComposeView(requireContext()).apply {
                setContent {
                    val windowSizeClass = calculateWindowSizeClass(requireActivity())
                    val configuration = LocalConfiguration.current
                    // Landscape only when width strictly exceeds height in dp, e.g. 400x800 gives
                    // false.
                    val isLandscape = configuration.screenWidthDp > configuration.screenHeightDp
                    ThemedContent {
                        renderContent(windowSizeClass, isLandscape)
                    }
                }
            }
        } catch (e: Exception) {
            // The message holds the numeric resource id, not the resolved title text.
            Logger.reportError(
                logTag,
                "ScreenLayout: ${screenInfo.titleResId}, Fragment: ${this.javaClass.name}",
                e
            )
            null
        }
    }
}
