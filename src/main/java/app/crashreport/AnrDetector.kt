/*
 * Polls the activity manager on one background thread for processes with this app's uid that are
 * not responding. When one is found, it saves an instrument report that uses the main thread's
 * stack trace, but only if that trace differs from the last one saved and is SDK-related. start()
 * schedules checkAnrState, which gets the ActivityManager from the SDK's application context and
 * passes it to reportAnrProcesses. Every entry point returns early when CrashShield lists this
 * object.
 */
package app.crashreport

import android.app.ActivityManager
import android.content.Context
import android.os.Looper
import android.os.Process
import com.facebook.FacebookSdk
import com.facebook.internal.instrument.InstrumentData
import com.facebook.internal.instrument.InstrumentUtility
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import app.crash.CrashShield

/**
 * Detects Application Not Responding (ANR) conditions by periodically polling
 * [android.app.ActivityManager.getProcessesInErrorState].
 *
 * Polls every 500ms; reports ANR error processes through
 * [InstrumentData.Builder.build] using the main thread's stack trace as the
 * stack parameter.
 */
object AnrDetector {

    /**
     * Error-state processes with any other uid are skipped, so only this app's hangs are reported.
     */
    private val uid: Int = Process.myUid()
    /**
     * A single worker thread runs every poll, so two checks never run at the same time.
     */
    private val scheduler: ScheduledExecutorService =
        Executors.newSingleThreadScheduledExecutor()

    /**
     * Holds the stack trace of the last saved report, so a hang that persists across polls is
     * saved once rather than every 500 ms.
     */
    private var lastMessage: String? = ""

    @JvmStatic
    fun start() {
        if (CrashShield.containsObject(AnrDetector::class.java)) return
        try {
            // With a fixed delay, each check starts 500 ms after the previous one finishes, so a
            // slow check delays later ones instead of queuing them.
            scheduler.scheduleWithFixedDelay(
                checkTask,
                /* initialDelay = */ 0L,
                /* delay = */ 500,
                TimeUnit.MILLISECONDS
            )
        } catch (e: Throwable) {
            CrashShield.handleCrash(e, AnrDetector::class.java)
        }
    }

    private val checkTask = Runnable { checkAnrState() }

    private fun checkAnrState() {
        if (CrashShield.containsObject(AnrDetector::class.java)) return
        // Ordinary exceptions are dropped silently here; only throwables that are not Exceptions
        // reach CrashShield.
        try {
            val am = FacebookSdk.getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            reportAnrProcesses(am)
        } catch (_: Exception) {
            // Best-effort
        } catch (t: Throwable) {
            CrashShield.handleCrash(t, AnrDetector::class.java)
        }
    }

    @JvmStatic
    fun reportAnrProcesses(activityManager: ActivityManager?) {
        if (CrashShield.containsObject(AnrDetector::class.java) || activityManager == null) return
        try {
            // This returns null when no process is in an error state, and the elvis return then
            // ends this poll.
            val processes = activityManager.getProcessesInErrorState() ?: return
            for (process in processes) {
                if (process.condition != ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING) continue
                if (process.uid != uid) continue
                val mainThread = Looper.getMainLooper().thread
                val stacktrace = InstrumentUtility.getStackTrace(mainThread)
                if (stacktrace == lastMessage) continue
                // This check runs after the duplicate check but before lastMessage is updated, so
                // traces unrelated to the SDK are neither remembered nor saved.
                if (!InstrumentUtility.isSDKRelatedThread(mainThread)) continue
                lastMessage = stacktrace
                // The process's short message and the main thread trace form the report, and
                // save() then stores it.
                val report = InstrumentData.Builder.build(
                    process.shortMsg,
                    stacktrace
                )
                report.save()
            }
        } catch (t: Throwable) {
            CrashShield.handleCrash(t, AnrDetector::class.java)
        }
    }
}
