/*
 * On creation, launches loadData in viewModelScope and publishes its result to dataResult, while
 * prepareData fills userSettings with the custom meal-headings settings.
 */
package com.selrobex.android.ui.customize_meal_headings.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.viewModelScope
import com.selrobex.android.cores.core_entity.domain.UserSettings
import com.selrobex.android.viewmodel.AbstractViewModel
import kotlinx.coroutines.launch

class LegacyCustomizeMealHeadingsFragmentViewModel(
    application: Application
) : AbstractViewModel(application) {

    /**
     * Assigned only in prepareData, and reading it before that runs throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var userSettings: UserSettings

    init {
        viewModelScope.launch {
            dataResult.value = loadData(application)
        }
    }

    override suspend fun prepareData(context: Context) {
        userSettings = UserSettings.loadCustomMealHeadingsSettings(context)
    }

}
