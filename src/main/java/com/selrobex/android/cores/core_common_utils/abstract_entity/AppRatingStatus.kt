package com.selrobex.android.cores.core_common_utils.abstract_entity

/**
 * An enum to indicate Users' App Rating Status.
 */
enum class AppRatingStatus {
    None,
    Ignored,
    NotReallyEnjoying,
    NotReallyEnjoying_NoFeedback,
    NotReallyEnjoying_Feedback,
    Enjoying,
    Enjoying_NoRating,
    Enjoying_Rating;

    companion object {
        /**
         * Throws for an ordinal outside 0..7; reordering entries changes what each ordinal maps
         * to.
         */
        fun fromOrdinal(ordinal: Int) = values()[ordinal]
    }
}
