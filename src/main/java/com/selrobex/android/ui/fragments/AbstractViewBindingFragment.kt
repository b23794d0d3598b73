/*
 * Base fragment that inflates a subclass-supplied view binding in onCreateView, keeps it only
 * while the view exists and clears it in onDestroyView; an inflation failure is logged and leaves
 * the fragment with no view.
 */
package com.selrobex.android.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.selrobex.android.ui.NavigationTarget
import com.selrobex.android.util.Logger

abstract class AbstractViewBindingFragment<VB: ViewBinding>(screenInfo: NavigationTarget): AbstractPermissionsFragment(screenInfo) {
    private var _binding: VB? = null
    private val screenInfo2 = screenInfo
    /**
     * Holds a binding only between onCreateView and onDestroyView.
     */
    val binding get() = _binding as VB
    abstract val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> VB
    private val logTag = "AbstractVBFragment"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        try {
            // Passing false keeps the layout unattached, because the fragment framework adds the
            // returned root to the container itself.
            _binding = bindingInflater.invoke(inflater, container, false)
            return _binding?.root
        } catch (e: Exception) {
            // The log names the screen title resource and the concrete fragment class, so the
            // failing layout can be found; returning null leaves the fragment without a view.
            Logger.reportError(logTag, "ScreenLayout: ${screenInfo2.titleResId}, Fragment: ${this::class.java.name}", e)
            return null
        }        
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the reference lets the old view hierarchy be released while the fragment
        // instance may live on.
        _binding = null
    }
}
