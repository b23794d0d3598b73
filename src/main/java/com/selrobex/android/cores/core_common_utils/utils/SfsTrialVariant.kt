package com.selrobex.android.cores.core_common_utils.utils

/**
 * The Smart Food Scan trial group, read from the Remote Config value
 * "android_should_show_locked_sfs": "false" is variant A, "true" is variant B, and the empty
 * default is control. Any other value is unrecognised and treated as control.
 */
enum class SfsTrialVariant(val value: String, val analyticsValue: String) {
    CONTROL("", "control"),
    VARIANT_A("false", "variant_a"),
    VARIANT_B("true", "variant_b");

    /** Only variants A and B take part in the trial experiment. */
    val isInExperiment: Boolean
        get() = this != CONTROL

    companion object {
        fun fromValue(raw: String?): SfsTrialVariant =
            entries.firstOrNull { it.value == raw } ?: CONTROL

        /** A missing value counts as control; any text that names no variant is unrecognised. */
        fun isUnrecognised(raw: String?): Boolean =
            raw != null && entries.none { it.value == raw }
    }
}
