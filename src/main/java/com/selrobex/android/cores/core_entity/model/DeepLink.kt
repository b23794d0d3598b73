package com.selrobex.android.cores.core_entity.model

/**
 * A link clicked in an in-app message: the link text, where it leads and the event it reports.
 */
class DeepLink(
    var url: String = "",
    var destination: AppInboxDestinationEnum? = null,
    var name: String = "",
)
