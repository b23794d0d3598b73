package com.selrobex.android.features.feature_calorie_target.analytics

internal object OriginSanitizer {
    /**
     * An origin must be listed here to reach analytics unblanked.
     */
    private val validOrigins = setOf(
        "settings",
        "my_targets"
    )

    // Known origins pass through unchanged, anything else becomes an empty string
    fun sanitizeOrigin(origin: String): String = if (origin in validOrigins) origin else ""
}
