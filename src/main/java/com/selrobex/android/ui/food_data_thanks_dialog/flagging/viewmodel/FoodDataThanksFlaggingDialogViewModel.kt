/*
 * Dialog view model that hands closing and its result stream to the injected FragmentEventRouting.
 * It passes the flagging-finished signal to an optional listener.
 */
package com.selrobex.android.ui.food_data_thanks_dialog.flagging.viewmodel

import android.app.Application
import android.content.Context
import com.selrobex.android.ui.food_data_thanks_dialog.flagging.ui.FoodDataThanksFlaggingDialog
import com.selrobex.android.viewmodel.AbstractViewModel
import confirmingrouting.FragmentEventRouting

class FoodDataThanksFlaggingDialogViewModel(appCtx: Context, private val routing: FragmentEventRouting) :

    AbstractViewModel(appCtx as Application) {

    val resultLiveData = routing.actions()

    fun dismiss() {
        routing.close()
    }

    /**
     * A null listener makes this call do nothing.
     */
    fun notifyFlaggingFinished(callback: FoodDataThanksFlaggingDialog.FlaggingListener?) {
        callback?.onFlaggingFinished()
    }

}
