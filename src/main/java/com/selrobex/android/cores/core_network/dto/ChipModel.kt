package com.selrobex.android.cores.core_network.dto

/**
 * The search filter chips (calories, prep time, fat, protein, carbohydrate ranges) are the
 * DisplayableDto items; the search screens name that type ChipModel or IChipModel.
 */
typealias ChipModel = DisplayableDto

typealias IChipModel = DisplayableDto
