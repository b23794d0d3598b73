// Replacement for the RudderStack metrics reporter's DefaultLogger
// (com.rudderstack.android.ruddermetricsreporterandroid), which no registry serves: the logger that
// the app's MetricsConfig falls back to (the app's Logger2), writing to the Android log.
package com.rudderstack.android.ruddermetricsreporterandroid.internal

import android.util.Log
import metrics.reporter.config.Logger2

object DefaultLogger : Logger2 {
    private const val TAG = "RudderMetricsReporter"

    val instance: Logger2
        get() = this

    override fun error(msg: String, throwable: Throwable) {
        Log.e(TAG, msg, throwable)
    }

    override fun debug(msg: String) {
        Log.d(TAG, msg)
    }

    override fun info(msg: String) {
        Log.i(TAG, msg)
    }

    override fun warn(msg: String) {
        Log.w(TAG, msg)
    }
}
