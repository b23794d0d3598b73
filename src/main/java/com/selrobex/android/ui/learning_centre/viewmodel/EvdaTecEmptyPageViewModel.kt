/*
 * Supplies the learning-centre empty page with a view state built by the mapper from a State, plus
 * the routing's navigation events. Nothing here changes the State after construction, so the view
 * state reflects only the default State().
 */
package com.selrobex.android.ui.learning_centre.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.LiveData
import app.learning.navigation.LearningCentreEmptyPageRouting
import com.selrobex.android.cores.core_common_utils.utils.transformLiveData
import com.selrobex.android.viewmodel.AbstractViewModel
import androidx.lifecycle.MutableLiveData
import mappers.LearningCentreEmptyPageMapper

/**
 * appCtx must be an Application, because any other Context makes the cast throw ClassCastException
 * during construction.
 */
class EvdaTecEmptyPageViewModel(appCtx: Context, private val routing: LearningCentreEmptyPageRouting): AbstractViewModel(appCtx as Application) {

    companion object{
        const val MAX_ITEMS = 8
    }

    private val application: Application = appCtx as Application

    private val stateLiveData: LiveData<State> = MutableLiveData(State())
    private val mapper = LearningCentreEmptyPageMapper(application)

    val viewState = stateLiveData.transformLiveData {mapper.toViewState(it)}

    val navigationEvents = routing.navigationEvents()
    data class State(val defaultParam: Boolean = false)

    data class ViewState(val defaultParam: Boolean)

}
