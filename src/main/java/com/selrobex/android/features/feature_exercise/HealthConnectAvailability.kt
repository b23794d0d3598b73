/*
 * Three possible Health Connect availability states, from installed to unsupported.
 */
package com.selrobex.android.features.feature_exercise

enum class HealthConnectAvailability {
    INSTALLED, NOT_INSTALLED, NOT_SUPPORTED
}
