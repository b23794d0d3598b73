/*
 * Overwrites the stored activity level with the one from the recommended daily intake, but only
 * while the stored level is All. The task reads the level through a utility helper, then picks
 * either a new default intake or a fetched one based on the shared entity holder. It writes that
 * intake's level back through a second helper.
 */
package com.selrobex.android.cores.core_network.task

import android.content.Context
import com.selrobex.android.cores.core_common_utils.abstract_entity.EntityInstanceHolder
import com.selrobex.android.cores.core_entity.domain.RecommendedDailyIntake
import com.selrobex.android.cores.core_network.util.ContextualTask
import app.factories.WidgetComponentProvider

class RefreshFirebaseUserPropertiesOperation : ContextualTask() {

    override suspend fun run(context: Context) {
        try {
            // 1. Only continue when the stored activity level is All
            val utilityHelper = WidgetComponentProvider().getUtilityHelper(context)
            val user = utilityHelper.getCurrentActivityLevel(context)
            if (user != RecommendedDailyIntake.RDIActivityLevel.All) return

            // 2. Fetch recommended daily intake
            val entityInstanceHolder = EntityInstanceHolder.getInstance()
            // A missing or default holder skips the fetch, so the stored level becomes whatever a
            // freshly constructed intake holds.
            val rdi: RecommendedDailyIntake = if (entityInstanceHolder == null || entityInstanceHolder.isDefault)
                RecommendedDailyIntake()
            else
                RecommendedDailyIntake.fetchRecommendedDailyIntake(context)

            // 3. Store its activity level
            WidgetComponentProvider().getUtilityHelper(context).setCurrentActivityLevel(context, rdi.activityLevel)
        } catch (e: Exception) {
            // Any failure is printed and swallowed; if it happens before the write, the stored
            // level stays as it was.
            e.printStackTrace()
        }
    }

}
