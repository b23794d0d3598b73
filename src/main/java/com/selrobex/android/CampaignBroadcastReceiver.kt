/*
 * Handles a broadcast carrying a "referrer" extra: when the extra is non-empty, it pulls the
 * "utpac" and "bruid" parameter values into CampaignReferrerStore, then saves the whole referrer
 * string under "play_store_referrer".
 */
package com.selrobex.android

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils

class CampaignBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val referrer = intent.getStringExtra("referrer")

        // A null or empty referrer skips every write, so nothing is stored.
        if (TextUtils.isEmpty(referrer).not()) {
            if (referrer!!.contains("utpac")) {
                // Takes the value of the "&"-separated parameter whose key holds the marker,
                // e.g. "utpac=spring" yields "spring".
                val campaign = referrerParamValue(referrer, "utpac")
                if (campaign != null) CampaignReferrerStore.setUtmCampaign(context, campaign)
            }

            if (referrer.contains("bruid")) {
                val bruid = referrerParamValue(referrer, "bruid")
                if (bruid != null) CampaignReferrerStore.setBruid(context, bruid)
            }

            // The raw referrer is saved even when neither marker matched.
            preferencesService().putString(context, "play_store_referrer", referrer)
        }
    }

    /**
     * Keys match by substring and the first match wins; a parameter with no "=" or an empty value
     * gives null, e.g. "a=1&bruid=42" yields "42".
     */
    private fun referrerParamValue(referrer: String, marker: String): String? =
        referrer.split("&")
            .firstOrNull { it.substringBefore("=").contains(marker) }
            ?.substringAfter("=", "")
            ?.takeIf { it.isNotEmpty() }
}
