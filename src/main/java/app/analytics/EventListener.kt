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

    fun onTrack(eventName: String, properties: Map<*, *>)

    fun onScreen(screenName: String)

    /**
     * Implementers that don't override this throw AvoException.
     */
    fun onMakeWithApiKey(
        env: AvoEnv,
        apiKey: String?
    ) {
        throw AvoException("Make with apiKey is not implemented")
    }

    fun onGroup(groupName: String, properties: Map<*, *>)
}
