package com.selrobex.android.cores.core_common_utils.abstract_entity

/**
 * The banner of one meal plan collection.
 */
interface BannerHost : AsyncResult
