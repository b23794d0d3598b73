/*
 * Records objects passed to handleCrash in a weak-keyed set, but only after enable() has been
 * called, so containsObject can later report them. When the SDK's automatic app-event logging is
 * on, it also passes the throwable to the exception analyzer and saves it as CrashShield
 * instrument data.
 */
package app.crash

import android.os.Handler
import android.os.Looper
import com.facebook.FacebookSdk
import com.facebook.internal.instrument.ExceptionAnalyzer
import com.facebook.internal.instrument.InstrumentData
import java.util.Collections
import java.util.WeakHashMap

object CrashShield {
    private var enabled = false
    /**
     * Weak keys mean an entry does not keep its object alive, and it drops out of the set once the
     * object is garbage-collected.
     */
    private val crashedObjects = Collections.newSetFromMap(WeakHashMap<Any, Boolean>())

    @JvmStatic
    fun enable() {
        enabled = true
    }

    @JvmStatic
    fun handleCrash(t: Throwable?, o: Any) {
        // Before enable(), nothing is recorded, so containsObject keeps returning false for every
        // object.
        if (!enabled) {
            return
        }
        crashedObjects.add(o)
        // The object is recorded whether or not this reporting branch runs.
        if (FacebookSdk.getAutoLogAppEventsEnabled()) {
            ExceptionAnalyzer.execute(t)
            InstrumentData.Builder
                    .build(t, InstrumentData.Type.CrashShield)
                    .save()
        }
        throwOnMainThread(t)
    }

    @JvmStatic
    val isEnabled: Boolean
        get() = false

    @JvmStatic
    fun containsObject(`object`: Any): Boolean {
        return crashedObjects.contains(`object`)
    }

    @JvmStatic
    fun throwOnMainThread(t: Throwable?) {
        if (isEnabled) {
            val mainLooper = Looper.getMainLooper()
            val mainHandler = Handler(mainLooper)
            mainHandler.post { throw RuntimeException(t) }
        }
    }
}
