package com.selrobex.android.cores.core_entity.domain

/**
 * Asks the server for the most popular serving sizes of these foods. The request is written as
 * {"foodIds": [...]} by GetMostPopularServingSizeRequestSerializer.
 */
data class MostPopularServingSizeRequest(val foodIds: List<Long>)
