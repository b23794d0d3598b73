package com.selrobex.android.features.feature_exercise.view_model

import android.content.Context
import com.selrobex.android.cores.core_entity.domain.CommonVariables
import com.selrobex.android.cores.core_entity.domain.Credentials
import com.selrobex.android.util.Utils

private suspend fun SyleNorViewModel.oldLoadViewData3(context: Context) {
    val firstDayOfWeek = Utils.getSelectedDateInt()
    // Missing widget data stores 0L, which the intake flag counts as no weigh-in.
    stateLiveData.updateState {
        it.copy(
            maxSolriLorId = CommonVariables.getInstance(firstDayOfWeek).widgetData?.maxSolriLorId
                ?: 0L,
            credentials = Credentials.load(context)
        )
    }
}
