package com.selrobex.android

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils

class CampaignBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val referrer = intent.getStringExtra("referrer")

        // TextUtils.isEmpty is true for null as well as "", so the !! below never throws.
        if (TextUtils.isEmpty(referrer).not()) {
            if (referrer!!.contains("utpac")) {
                // Takes the text between the first and second "=", e.g. "utpac=spring" yields
                // "spring".
                val referralValues = referrer.split("=").dropLastWhile { it.isEmpty() }.toTypedArray()
                CampaignReferrerStore.setUtmCampaign(context, referralValues[1])
            }

            if (referrer.contains("bruid")) {
                val referralValues = referrer.split("=").dropLastWhile { it.isEmpty() }.toTypedArray()
                CampaignReferrerStore.setBruid(context, referralValues[1])
            }

            preferencesService().putString(context, "play_store_referrer", referrer)
        }
    }
}
