/*
 * The single came-from source for the ME entry point; its analytics string is always empty.
 */
package com.selrobex.android.cores.core_entity.enums

import com.selrobex.android.navigators.navigator_contract.ICameFromSource

import analytics.AnalyticsSource

enum class MyProfessionalCameFromSource : AnalyticsSource,
    ICameFromSource {

    ME;

    override val analyticsString: String
        get() = ""
}
