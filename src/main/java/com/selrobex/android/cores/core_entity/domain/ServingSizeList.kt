/*
 * A page of serving entries together with its page number, title, timestamp and total count.
 */
package com.selrobex.android.cores.core_entity.domain

class ServingSizeList : BaseDomainObject() {
    var pageNumber: Int = 0
    var title: String? = null
    var timestamp: Long = 0
    var totalCount: Int = 0
    var items: List<ServingInfo> = mutableListOf()
}
