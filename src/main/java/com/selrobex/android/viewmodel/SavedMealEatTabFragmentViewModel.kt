/*
 * Carries the selected meal id and meal type across fragment recreation. Construction launches
 * loadData and posts its result to dataResult.
 */
package com.selrobex.android.viewmodel

import android.app.Application
import android.content.Context

import androidx.lifecycle.viewModelScope

import com.selrobex.android.cores.core_common_utils.utils.IMealType

import kotlinx.coroutines.launch

class SavedMealEatTabFragmentViewModel(application: Application) : AbstractViewModel(application) {
    /**
     * Both this and mealType stay null until a caller sets them.
     */
    var selectedMealId: Int? = null
    var mealType: IMealType? = null

    init {
        viewModelScope.launch {
            dataResult.value = loadData(application)
        }
    }

    override suspend fun prepareData(context: Context) {

    }
}
