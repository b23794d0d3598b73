package com.selrobex.android.cores.core_network.task

import app.factories.WidgetComponentProvider
import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.AppUtils
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_entity.domain.Credentials
import com.selrobex.android.cores.core_network.util.ContextualTask
import tracking.MarketingTrackingSaver
import java.util.Calendar
import repositories.RepositoryFactory

internal class UploadUserMarketingAttributeTrackingOperation : ContextualTask() {
    override suspend fun run(context: Context) {
        try {
            // Signed-out users skip everything, so no session timestamp is saved and nothing is
            // tracked.
            if (!Credentials.isSignedIn()) return

            val dsService = RepositoryFactory().marketingTrackingSaver(context)
            val dsManager = WidgetComponentProvider().getUtilityHelper(context)

            dsManager.readLong(context, 0)
            // The stored session start is the current time, read from a cloned calendar.
            val sessionStartDate = GeneralUtilsHolder.generalUtils.toUtcCalendar(Calendar.getInstance()).timeInMillis
            dsManager.saveTimestamp(context, sessionStartDate)
            AppUtils.trackSession(context)
            // The first callback does nothing; only the second stores a flag and the returned
            // label.
            dsService.track( MarketingTrackingSaver.MarketingTrackingRequest(true),
                {},
                {
                    dsManager.saveBoolean(context, true)
                    dsManager.saveString(context, it.label)
                }
            )
        } catch (e: Exception) {
            // failures are ignored
        }
    }
}
