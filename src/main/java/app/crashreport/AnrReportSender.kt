package app.crashreport

import com.facebook.FacebookSdk
import com.facebook.GraphResponse
import com.facebook.internal.instrument.InstrumentData
import java.util.concurrent.atomic.AtomicBoolean
import com.facebook.internal.Utility
import com.facebook.internal.instrument.InstrumentUtility
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import app.crash.CrashShield

/**
 * Sends up to [MAX_ANR_REPORTS] stored ANR reports and starts ANR polling.
 *
 * Key behavioral notes:
 * - [sendReports] reads ANR report files from [InstrumentUtility.listAnrReportFiles],
 *   converts them to [InstrumentData], keeps the valid ones, sorts them with
 *   [InstrumentData.compareTo] and sends the first 5 as a batch.
 * - [enable] sets a one-time flag (never reset), calls [sendReports] when
 *   enabled, then [AnrDetector.start] to begin polling for future ANRs.
 */
object AnrReportSender {

    private const val MAX_ANR_REPORTS = 5

    private val started = AtomicBoolean(false)

    /**
     * Runs only once. Sends stored reports when sending is enabled, then
     * starts the [AnrDetector] polling scheduler.
     */
    @Synchronized
    @JvmStatic
    fun enable() {
        if (CrashShield.containsObject(AnrReportSender::class.java)) return
        try {
            // The flag is set before the sending check, so a later call never sends even if
            // sending was disabled at first.
            if (started.getAndSet(true)) return
            if (FacebookSdk.getAutoLogAppEventsEnabled()) {
                sendReports()
            }
            AnrDetector.start()
        } catch (t: Throwable) {
            CrashShield.handleCrash(t, AnrReportSender::class.java)
        }
    }

    /**
     * Reads the ANR report files from [InstrumentUtility.listAnrReportFiles], converts
     * them to [InstrumentData], sorts them, keeps the first 5 and sends them
     * under the `anr_reports` key.
     *
     * On success, every valid report is cleared via [InstrumentData.clear].
     */
    @JvmStatic
    fun sendReports() {
        if (CrashShield.containsObject(AnrReportSender::class.java)) return
        try {
            // When restricted, no files are read and stored reports stay on disk.
            if (Utility.isDataProcessingRestricted) return
            val files = InstrumentUtility.listAnrReportFiles()
            // Reports that fail isValid are dropped here and are not cleared.
            val sortedReports = files
                .map { file -> InstrumentData.Builder.load(file) }
                .filter { report -> report.isValid }
                .sortedWith { o1, o2 -> compareReports(o1, o2) }

            // Keep at most MAX_ANR_REPORTS reports.
            val reportsToSend = JSONArray()
            // minOf covers fewer than five reports; an empty list still sends an empty array.
            for (i in 0 until minOf(sortedReports.size, MAX_ANR_REPORTS)) {
                reportsToSend.put(sortedReports[i])
            }

            InstrumentUtility.sendReports(
                "anr_reports",
                reportsToSend
            ) { response ->
                handleResponse(sortedReports, response)
            }
        } catch (t: Throwable) {
            CrashShield.handleCrash(t, AnrReportSender::class.java)
        }
    }

    /**
     * Compares two reports with [InstrumentData.compareTo], guarded by the crash shield.
     */
    private fun compareReports(o1: InstrumentData, o2: InstrumentData): Int {
        // Returning 0 makes all reports equal; sortedWith is stable, so load order is kept.
        if (CrashShield.containsObject(AnrReportSender::class.java)) return 0
        return try {
            o1.compareTo(o2)
        } catch (t: Throwable) {
            CrashShield.handleCrash(t, AnrReportSender::class.java)
            0
        }
    }

    /**
     * A response error, a missing body or success false leaves every report stored for the next
     * send.
     */
    private fun handleResponse(reports: List<InstrumentData>, response: GraphResponse) {
        if (CrashShield.containsObject(AnrReportSender::class.java)) return
        try {
            val error = response.error
            if (error != null) return

            val result: JSONObject = response.jsonObject ?: return

            // Throws JSONException when "success" is missing or not a boolean; that is swallowed
            // below and reports stay stored.
            val success = result.getBoolean("success")
            if (success) {
                for (report in reports) {
                    report.clear()
                }
            }
        } catch (_: JSONException) {
            // Best-effort
        } catch (t: Throwable) {
            CrashShield.handleCrash(t, AnrReportSender::class.java)
        }
    }
}
