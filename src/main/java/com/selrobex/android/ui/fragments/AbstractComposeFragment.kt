/*
 * Supplies a fragment view built with Jetpack Compose: onCreateView returns a ComposeView whose
 * content computes the window size class and whether the screen is wider than tall, then passes
 * both to the subclass's renderContent inside ThemedContent. createScreenView returns null because
 * the view is produced here instead, and the connector hooks below are empty defaults. Failures
 * while building the view are logged and leave the fragment without a view.
 */
package com.selrobex.android.ui.fragments

import android.os.Bundle
import android.os.ResultReceiver
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalConfiguration
import com.google.android.gms.fitness.FitnessOptions
import com.selrobex.android.ThemedContent
import com.selrobex.android.cores.core_common_utils.utils.SyncContext
import com.selrobex.android.ui.FragmentInfo
import com.selrobex.android.util.Logger
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.material3.windowsizeclass.calculateWindowSizeClass

abstract class AbstractComposeFragment(
    private val screenInfo: FragmentInfo,
) : BaseActivitySourceConnectorFragment(screenInfo) {

    private val logTag: String = "AbstractComposeActivitySourceConnectorFragment"
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // The superclass result is discarded; the view returned is the ComposeView below or null.
        super.onCreateView(inflater, container, savedInstanceState)
        try {
            return ComposeView(requireContext()).apply {
                setContent {
                    val windowSizeClass = calculateWindowSizeClass(requireActivity())
                    val isLandscape = LocalConfiguration.current.let {
                        // For example 800 by 400 dp gives true, while a square 600 by 600 dp gives
                        // false.
                        it.screenWidthDp > it.screenHeightDp
                    }
                    ThemedContent(false) {
                        renderContent(windowSizeClass, isLandscape)
                    }
                }
            }
        }  catch (e: Exception) {
            // The log message names the screen by its title resource id plus the concrete fragment
            // class.
            Logger.reportError(
                tag = logTag,
                errorMsg = "ScreenLayout: ${screenInfo.titleResId}, Fragment: ${javaClass.name}",
                ex = e,
            )
            return null
        }

    }

    override fun createScreenView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) : View? = null

    @Composable
    abstract fun renderContent(windowSizeClass: WindowSizeClass, isLandscape: Boolean)

    // A Compose screen that connects no activity source keeps the connector's hooks empty; a
    // source screen (ComposeAppsAndDevicesFragment) overrides them.
    override fun getSignInOptions(): FitnessOptions = FitnessOptions.builder().build()

    /**
     * Returns the fragment itself, so this class or a supertype implements SyncContext.
     */
    override fun getToolbarState(): SyncContext = this

    override fun clearState() {}

    override fun getResultReceiver(): ResultReceiver = ResultReceiver(null)

    override fun onRefreshRequested() {}
}
