/*
 * Shows a bottom-sheet invitation whose action and dismiss buttons each close the sheet before
 * notifying a caller-supplied listener. The view binding exists from onCreateView to
 * onDestroyView, and onViewCreated wires both buttons through it. The setters can replace the
 * no-op defaults at any point before a click, because each click reads the current field. Every
 * onResume clears the container's background, reports onShow and records in the data store that
 * the intercept was shown and seen.
 */
package com.selrobex.android.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import databinding.PredictionPremiumInterceptInvitationBinding
import repository.RepositoryFactory
import kotlinx.coroutines.launch

class PredictionPremiumInterceptInvitationBottomSheetsDialog : BaseBottomSheetsDialog() {

    /**
     * Null outside the onCreateView to onDestroyView span, so every use goes through safe calls.
     */
    private var binding: PredictionPremiumInterceptInvitationBinding? = null

    private var primaryClickListener: View.OnClickListener =
        View.OnClickListener { view -> noOpClick(view) }

    private var dismissListener: DismissListener = DefaultDismissListener()

    private fun onPrimaryClick(v: View) {
        dismiss()
        primaryClickListener.onClick(v)
    }

    private fun onDismissClick(v: View) {
        dismiss()
        dismissListener.onDismiss()
    }

    private fun noOpClick(v: View) {}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without the container, so the layout is not attached to a parent here; the
        // fragment attaches the returned root.
        binding = PredictionPremiumInterceptInvitationBinding.inflate(
            LayoutInflater.from(requireContext())
        )
        return binding?.root
    }

    fun setDismissListener(listener: DismissListener) {
        dismissListener = listener
    }

    fun setPrimaryClickListener(listener: View.OnClickListener) {
        primaryClickListener = listener
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        val ctx = requireContext()
        // The background is cleared on the container's parent; if the binding is null or that
        // parent is not a View, nothing changes.
        val parent = binding?.contentContainer?.parent as? View
        parent?.setBackgroundColor(ContextCompat.getColor(ctx, android.R.color.transparent))
        // This runs on every resume, not only the first showing, so onShow and both data-store
        // marks can repeat.
        dismissListener.onShow()
        lifecycleScope.launch {
            val dataStore = RepositoryFactory().getDataStore(requireContext())
            dataStore.markPredictionInterceptShown(ctx)
            dataStore.markPredictionInterceptSeen(ctx)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.actionButton?.setOnClickListener { v -> onPrimaryClick(v) }
        binding?.dismissButton?.setOnClickListener { v -> onDismissClick(v) }
    }

    // Used until a caller supplies its own listener.
    private class DefaultDismissListener : DismissListener {
        override fun onShow() {}

        override fun onDismiss() {}
    }

}
