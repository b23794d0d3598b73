// Replacement for the RudderStack metrics reporter's ErrorStorage
// (com.rudderstack.android.ruddermetricsreporterandroid), which no registry serves: the store of
// reported errors that the app's MetricsConfig holds. No reporter runs here to fill it.
package com.rudderstack.android.ruddermetricsreporterandroid.internal.error

class ErrorStorage
