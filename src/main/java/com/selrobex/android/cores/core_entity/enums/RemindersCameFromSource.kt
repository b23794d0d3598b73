/*
 * Reminder entry points used as analytics sources: Me or TalvaNexMessage.
 */
package com.selrobex.android.cores.core_entity.enums

import analytics.AnalyticsSource

enum class RemindersCameFromSource : AnalyticsSource {

        Me,
        TalvaNexMessage;

}
