/*
 * Holds the state of a screen for changing a member's name. On creation it starts loading data in
 * the background and publishes the result through dataResult. forbiddenNames stays null until
 * prepareData assigns it.
 */
package com.selrobex.android.features.feature_change_member_name.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.viewModelScope
import com.selrobex.android.cores.core_entity.domain.ForbiddenMemberNames
import com.selrobex.android.cores.core_network.task.NewMemberNameCheckTask
import com.selrobex.android.cores.core_network.util.CommunicationHelper
import com.selrobex.android.viewmodel.AbstractViewModel
import kotlinx.coroutines.launch

internal class LegacyChangeMemberNameViewModel internal constructor(application: Application) : AbstractViewModel(application) {
    var nameCheckTask: NewMemberNameCheckTask? = null
    var nameAvailable: Boolean? = null
    var forbiddenNames: ForbiddenMemberNames? = null
        /**
         * Only this class can assign it, so prepareData is the one place it changes.
         */
        private set
    var memberName = ""
    init {
        // Running on viewModelScope keeps the constructor from blocking and cancels the load when
        // the view model is cleared.
        viewModelScope.launch {
            dataResult.value = loadData(application)
        }
    }
    override suspend fun prepareData(context: Context) {
        forbiddenNames = CommunicationHelper.getForbiddenMemberNames(context)
    }

}
