/*
 * Activity sources, each carrying a customOrdinal that differs from declaration order: AppleHealth
 * is 2 and GoogleFit 3, though GoogleFit is declared first.
 */
package com.selrobex.android.cores.core_common_utils.utils

enum class ActivitySourceEnumMappingKey {
    None {
        override val customOrdinal = -1
    },
    Selrobex {
        override val customOrdinal = 0
    },
    Fitbit {
        override val customOrdinal = 1
    },
    GoogleFit {
        override val customOrdinal = 3
    },
    AppleHealth {
        override val customOrdinal = 2
    },
    SamsungHealth {
        override val customOrdinal = 4
    },
    Garmin {
        override val customOrdinal = 5
    },
    GoogleHealthConnect {
        override val customOrdinal = 6
    },
    GoogleHealth {
        override val customOrdinal = 7
    }
    ;

    /**
     * All nine entries override this default.
     */
    open val customOrdinal: Int = 0
}
