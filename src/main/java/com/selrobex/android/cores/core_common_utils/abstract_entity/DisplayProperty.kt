package com.selrobex.android.cores.core_common_utils.abstract_entity

/**
 * How a meal plan catalogue entry is shown: its images and its colours for light and dark themes.
 */
interface DisplayProperty {
    var carouselImageUrl: String
    var heroImageUrl: String
    var iconImageUrl: String
    var colorCode: String
    var colorCodeDark: String
}
