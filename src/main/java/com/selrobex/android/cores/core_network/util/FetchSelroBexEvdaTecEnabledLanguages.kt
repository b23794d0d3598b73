package com.selrobex.android.cores.core_network.util

suspend fun fetchSelroBexEvdaTecEnabledLanguages(remoteConfigJsonString: String): Any? {
    // Parsing is wholly delegated; the result stays untyped as Any?.
    return CommunicationHelper.fetchSelroBexEvdaTecEnabledLanguages(remoteConfigJsonString)
}
