/*
 * Calls an optional debugger object held as Any through reflection, so it has no compile-time
 * dependency on it. isDebuggerEnabled and publish are thin public entry points to private helpers.
 * Each helper looks up a method by name and invokes it. A missing method or a failed call is
 * logged and then swallowed.
 */
package app.analytics

import android.util.Log

object DebuggerBridge {

    private var debugger: Any? = null

    private fun checkDebuggerEnabled(): Boolean {
        var result = false
        if (debugger != null) {
            try {
                val isEnabled = debugger!!.javaClass.getMethod("isEnabled")
                // The check counts only a returned value equal to Boolean true. A null or
                // non-Boolean result leaves result false.
                result = isEnabled.invoke(debugger) == true
            } catch (e: Exception) {
                Log.e("Avo", "Mobile debugger does not have expected interface, consider updating it to the latest version.")
            }
        }

        return result
    }

    private fun publishToDebugger(
        eventType: String,
        id: String,
        eventParams: List<*>,
        bodyParams: List<*>,
        schema: List<*>
    ) {
        if (debugger != null) {
            try {
                // Long::class.javaObjectType requires a boxed java.lang.Long parameter. A debugger
                // that declares a primitive long would not match, so the call would fall through
                // to the log.
                val publish = debugger!!.javaClass.getMethod(
                    "publishEvent",
                    String::class.java,
                    Long::class.javaObjectType,
                    String::class.java,
                    List::class.java,
                    List::class.java,
                    List::class.java)
                // The timestamp comes from System.currentTimeMillis() at the moment of publishing,
                // not from the event itself.
                publish.invoke(debugger, eventType, System.currentTimeMillis(), id, eventParams, bodyParams, schema)
            } catch (e: Exception) {
                Log.e("Avo", "Mobile debugger does not have expected interface, consider updating it to the latest version.")
            }
        }
    }

    fun isDebuggerEnabled(): Boolean {
        return checkDebuggerEnabled()
    }

    fun publish(eventType: String, id: String, eventParams: List<*>, bodyParams: List<*>, schema: List<*>) {
        publishToDebugger(eventType, id, eventParams, bodyParams, schema)
    }

    fun getDebugger(): Any? {
        return debugger
    }
}
