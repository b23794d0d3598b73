/*
 * Passes routing's action stream to the dialog as resultLiveData and closes through routing on
 * dismiss(). It also forwards a dismissal to an optional DismissListener, doing nothing when that
 * listener is null.
 */
package com.selrobex.android.ui.food_data_thanks_dialog.confirming.viewmodel

import android.app.Application
import android.content.Context
import com.selrobex.android.ui.food_data_thanks_dialog.confirming.ui.FoodDataThanksConfirmingDialog
import com.selrobex.android.viewmodel.AbstractViewModel
import confirmingrouting.FragmentEventRouting

class FoodDataThanksConfirmingDialogViewModel(
    appCtx: Context,
    private val routing: FragmentEventRouting
) : AbstractViewModel(appCtx as Application) {

    val resultLiveData = routing.actions()

    fun dismiss() {
        routing.close()
    }

    fun notifyDismissListener(dismissListener: FoodDataThanksConfirmingDialog.DismissListener?) {
        dismissListener?.onDismiss()
    }
}
