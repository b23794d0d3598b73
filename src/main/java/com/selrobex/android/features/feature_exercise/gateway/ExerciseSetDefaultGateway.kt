/*
 * Loads the default exercise values for a diary day and returns them in a result bundle for the
 * dialog that offers them.
 */
package com.selrobex.android.features.feature_exercise.gateway

import android.content.Context
import android.os.Bundle
import android.text.TextUtils

import com.selrobex.android.R.string as StringResources

import com.selrobex.android.cores.core_entity.domain.ActivityEntry
import com.selrobex.android.cores.core_network.task.RemoteOpResult
import com.selrobex.android.util.Utils

class ExerciseSetDefaultGateway(private val appCtx: Context) {

    /**
     * A success result carries the others info and the dialog message only when loadDefaults
     * returns non-empty text; null or empty text still counts as success, with an empty bundle.
     */
    suspend fun setDefaultValueForExercise(diaryDay: Int): RemoteOpResult {
        val b = Bundle()
        try {
            // Because of the cast, a return value that is not a string throws, and the catch turns
            // that into a failure.
            val othersInfo =
                ActivityEntry.loadDefaults(appCtx, diaryDay, Utils.getSelectedDateInt()) as String?
            return RemoteOpResult(
                true,
                b.apply {
                    if (!TextUtils.isEmpty(othersInfo)) {
                        putString("others_info_key", othersInfo)
                        putString(
                            "others_default_dialog_msg_key",
                            appCtx.getString(StringResources.othersDefaultDialogMessage)
                        )
                    }
                },
                null
            )
        } catch (ex: Exception) {
            // On failure the bundle holds the error text under the same others info key, and the
            // exception is passed along.
            return RemoteOpResult(
                false,
                b.apply {
                    putString(
                        "others_info_key",
                        appCtx.getString(StringResources.othersInfoError)
                    )
                },
                ex
            )
        }
    }
}
