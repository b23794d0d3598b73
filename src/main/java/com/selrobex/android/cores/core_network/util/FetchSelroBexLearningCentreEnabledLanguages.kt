/*
 * Forwards the remote-config JSON string to CommunicationHelper and returns its untyped result.
 */
package com.selrobex.android.cores.core_network.util

suspend fun fetchSelroBexLearningCentreEnabledLanguages(remoteConfigJsonString: String): Any? {
    return CommunicationHelper.fetchSelroBexLearningCentreEnabledLanguages(remoteConfigJsonString)
}
