/*
 * Reads one integer field from a remote-config JSON string.
 */
package com.selrobex.android.cores.core_network.util

import org.json.JSONObject

suspend fun fetchAppForegroundingMinimumServerRefreshMinutes(remoteConfigJsonString: String): Int {
    val json = JSONObject(remoteConfigJsonString)
    // A missing or non-numeric key throws JSONException, which is not caught here.
    return json.getInt("appForegroundingMinimumServerRefreshMinutes")
}
