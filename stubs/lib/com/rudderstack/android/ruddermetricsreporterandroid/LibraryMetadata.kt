// Replacement for the RudderStack metrics reporter's LibraryMetadata
// (com.rudderstack.android.ruddermetricsreporterandroid), which no registry serves: the description
// of the library that reports, held by the app's MetricsConfig.
package com.rudderstack.android.ruddermetricsreporterandroid

class LibraryMetadata
