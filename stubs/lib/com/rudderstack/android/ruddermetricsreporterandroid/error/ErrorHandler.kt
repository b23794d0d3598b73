// Replacement for the RudderStack metrics reporter's ErrorHandler
// (com.rudderstack.android.ruddermetricsreporterandroid), which no registry serves: what the app's
// MetricsConfig may hold to be told of errors. No reporter runs here, so none is called.
package com.rudderstack.android.ruddermetricsreporterandroid.error

interface ErrorHandler
