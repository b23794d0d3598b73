package app.analytics

import sh.avo.AvoEnv
import sh.avo.AvoException

internal interface EventListener {

    /**
     * No-op default, so implementers need not override it.
     */
    fun onInit(
        env: AvoEnv
    ) {
        // Do nothing
    }

    fun onReset()

    fun logEvent(eventName: String, eventProperties: Map<String, *>)

    fun identify(userId: String)

    fun setUserProperties(userId: String, userProperties: Map<String, *>)

    /**
     * Sends what is queued; no-op default for destinations that send at once.
     */
    fun flush() {
    }

    fun onScreen(screenName: String) {
    }

    /**
     * Implementers that don't override this throw AvoException.
     */
    fun onMakeWithApiKey(
        env: AvoEnv,
        apiKey: String?
    ) {
        throw AvoException("Make with apiKey is not implemented")
    }

    fun onGroup(groupName: String, properties: Map<*, *>) {
    }
}
