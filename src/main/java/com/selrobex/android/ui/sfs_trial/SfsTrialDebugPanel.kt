/*
 * Builds a vertical debug panel and adds it to the given root view. The panel holds a status line
 * and buttons for the trial variant override, the synced quota and the premium state. Variant
 * buttons write the override directly and redraw. Quota buttons launch coroutines on the owner's
 * lifecycle scope that call the sync manager and report the outcome in a toast. Local state inside
 * attachTo is updated by two flow collectors and by the resync callback, and refreshStatus
 * rebuilds the text and highlights from that state.
 */
package com.selrobex.android.ui.sfs_trial

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.selrobex.android.cores.core_common_utils.abstract_entity.PremiumStatusManager
import com.selrobex.android.cores.core_common_utils.utils.SfsTrialDebugOverrides
import com.selrobex.android.cores.core_common_utils.utils.SfsTrialVariant
import app.factories.WidgetComponentProvider
import kotlinx.coroutines.launch

/**
 * Debug panel for the SFS free trial: shows the variant override, the synced
 * quota and the premium state, and lets a tester seed, clear or resync the quota.
 */
object SfsTrialDebugPanel {

    // Amber text marks the option that is currently active.
    private const val HIGHLIGHT_COLOR = 0xFFFFC107.toInt()

    /**
     * The panel is attached only when root is a ViewGroup; otherwise the safe cast yields null and
     * the panel is built but never shown. The collectors launched here stop when the owner's
     * lifecycle scope is cancelled.
     */
    fun attachTo(root: View, owner: LifecycleOwner) {
        val ctx = root.context
        val density = ctx.resources.displayMetrics.density
        // Converts dp to pixels, truncating toward zero; with a density of 2.75, dp(8) gives 22.
        fun dp(value: Int): Int = (value * density).toInt()

        // These locals are captured by the click handlers and collectors. lifecycleScope runs on
        // the main dispatcher by default, so they are read and written on the main thread.
        var resyncInFlight = false
        var currentQuota: Int? = null
        var premiumLoaded = false
        var premiumFakedFree = false
        val status = TextView(ctx)
        val variantButtons = linkedMapOf<String, Button>()
        val quotaButtons = linkedMapOf<Int, Button>()
        var quotaNullButton: Button? = null
        val premiumButtons = linkedMapOf<String, Button>()
        var quotaResyncButton: Button? = null

        fun refreshStatus() {
            val override = SfsTrialDebugOverrides.variantOverride()
            val variantLine = if (override == null) {
                "variant: real (Remote Config decides)"
            } else {
                "variant: <$override> \u2192 ${SfsTrialVariant.fromValue(override)}"
            }
            val quotaLine = if (resyncInFlight) {
                "quota: asking server\u2026"
            } else {
                "quota: ${currentQuota ?: "null (never synced)"}"
            }
            val premiumLine = when {
                !premiumLoaded -> "premium: not loaded"
                premiumFakedFree -> "premium: loaded, FAKED FREE"
                else -> "premium: loaded"
            }
            status.text = "SFS trial \u00b7 $variantLine \u00b7 $quotaLine \u00b7 $premiumLine"

            // Maps the raw override onto the key of the matching variant button.
            val activeVariant = when (override) {
                null -> "real"
                "false" -> "A"
                "true" -> "B"
                "" -> "blank"
                else -> ""
            }
            variantButtons.forEach { (key, button) ->
                button.setTextColor(if (key == activeVariant) HIGHLIGHT_COLOR else Color.WHITE)
            }
            // A quota button is highlighted only while no resync is running and its number equals
            // the synced quota; a quota of 0 or above 4 highlights none.
            quotaButtons.forEach { (n, button) ->
                button.setTextColor(if (!resyncInFlight && n == currentQuota) HIGHLIGHT_COLOR else Color.WHITE)
            }
            quotaNullButton?.setTextColor(
                if (!resyncInFlight && currentQuota == null) HIGHLIGHT_COLOR else Color.WHITE
            )
            // The premium buttons are added without a click action, so they only show through
            // their highlight which of the three states is current.
            val activePremium = when {
                !premiumLoaded -> "unloaded"
                premiumFakedFree -> "free"
                else -> "loaded"
            }
            premiumButtons.forEach { (key, button) ->
                button.setTextColor(if (key == activePremium) HIGHLIGHT_COLOR else Color.WHITE)
            }
            quotaResyncButton?.setTextColor(if (resyncInFlight) HIGHLIGHT_COLOR else Color.WHITE)
        }

        val panel = LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(dp(8), dp(8), dp(8), dp(8))
        }
        fun addButton(label: String, onClick: (() -> Unit)? = null): Button =
            Button(ctx).apply {
                text = label
                if (onClick != null) setOnClickListener { onClick() }
                panel.addView(this)
            }

        panel.addView(status)
        // Each pair links a button key to the override value it writes. Null clears the override,
        // so the status line reports that Remote Config decides. The list order sets the button
        // order in the panel.
        for ((key, value) in listOf("A" to "false", "B" to "true", "blank" to "", "real" to null)) {
            variantButtons[key] = addButton("variant: $key") {
                SfsTrialDebugOverrides.setVariantOverride(value)
                refreshStatus()
            }
        }
        for (n in listOf(1, 2, 3, 4)) {
            quotaButtons[n] = addButton("quota = $n") { seedQuota(owner, ctx, n) }
        }
        quotaNullButton = addButton("quota = null") { clearQuota(owner, ctx) }
        // The flag is set before the call so the status reads "asking server" and no quota button
        // is highlighted. onSettled clears it after either outcome.
        quotaResyncButton = addButton("resync quota (server \u2192 local)") {
            resyncInFlight = true
            refreshStatus()
            resyncQuota(owner, ctx) {
                resyncInFlight = false
                refreshStatus()
            }
        }
        for (key in listOf("unloaded", "free", "loaded")) {
            premiumButtons[key] = addButton("premium: $key")
        }
        (root as? ViewGroup)?.addView(panel)
        // This first redraw runs after every button is registered in its map, so all highlights
        // are correct from the start.
        refreshStatus()

        owner.lifecycleScope.launch {
            PremiumStatusManager.instance.stateFlow.collect { premiumStatus ->
                premiumLoaded = premiumStatus.isStatusLoaded
                // Marks a mismatch: the emitted state is loaded and not premium while the
                // manager's isPremium property reports premium. For example, emitted isPremium
                // false with instance.isPremium true shows "FAKED FREE".
                premiumFakedFree = premiumStatus.isStatusLoaded && !premiumStatus.isPremium &&
                    PremiumStatusManager.instance.isPremium
                refreshStatus()
            }
        }
        owner.lifecycleScope.launch {
            // If getSyncManager throws, no quota collector starts and the status keeps showing
            // "null (never synced)".
            runCatching { WidgetComponentProvider().getSyncManager(ctx) }.onSuccess { syncManager ->
                syncManager.quotaFlow.collect { quota ->
                    currentQuota = quota
                    refreshStatus()
                }
            }
        }
    }

    private fun toast(ctx: Context, message: String) {
        Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show()
    }

    /** Writes [n] as the synced quota; the next real sync overwrites it. */
    private fun seedQuota(owner: LifecycleOwner, ctx: Context, n: Int) {
        // The toast reports only the call's result; the displayed quota changes only when the
        // quota flow collector in attachTo receives the new value.
        owner.lifecycleScope.launch {
            runCatching { WidgetComponentProvider().getSyncManager(ctx).seedQuota(n) }
                .onSuccess { toast(ctx, "quota = $n \u2014 the next sync will overwrite it") }
                .onFailure { toast(ctx, "quota seed failed: ${it.javaClass.simpleName}") }
        }
    }

    /** Clears the synced quota back to null ("never synced"). */
    private fun clearQuota(owner: LifecycleOwner, ctx: Context) {
        owner.lifecycleScope.launch {
            runCatching { WidgetComponentProvider().getSyncManager(ctx).clearQuota() }
                .onSuccess { toast(ctx, "quota \u2192 null (never synced); re-open Add Food") }
                .onFailure { toast(ctx, "clear failed: ${it.javaClass.simpleName}") }
        }
    }

    /** Asks the server for a fresh quota, then calls [onSettled] whatever the outcome. */
    private fun resyncQuota(owner: LifecycleOwner, ctx: Context, onSettled: () -> Unit) {
        owner.lifecycleScope.launch {
            runCatching { WidgetComponentProvider().getSyncManager(ctx).resyncQuota() }
                .onSuccess { toast(ctx, "asked the server") }
                .onFailure { toast(ctx, "resync failed: ${it.javaClass.simpleName}") }
            // This call sits outside runCatching, so it runs after both the success and failure
            // branches.
            onSettled()
        }
    }
}
