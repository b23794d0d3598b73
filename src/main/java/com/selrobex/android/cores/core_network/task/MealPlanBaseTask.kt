/*
 * Serves as a base for meal-plan tasks that share a context and a MealPlan, and provides a helper
 * that saves a plan to the server. The helper maps the model to a DTO, serializes it with the save
 * serializer and posts it through executeWithDefaults to mealPlanEndpoint. On success it parses
 * the response with a basic deserializer and copies the basic fields back into the plan that was
 * passed in.
 */
package com.selrobex.android.cores.core_network.task

import android.content.Context
import app.mapper.MealPlanMapper
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder
import com.selrobex.android.cores.core_entity.model.MealPlan
import com.selrobex.android.cores.core_network.dto.ActivitySourceEnum
import com.selrobex.android.cores.core_network.dto.DTOMealPlan
import com.selrobex.android.cores.core_network.task.WorkerTask.ProgressPresenter
import com.selrobex.android.cores.core_network.task.WorkerTask.TaskCallbacks
import com.selrobex.android.cores.core_network.util.CommunicationHelper
import com.google.gson.GsonBuilder
import com.selrobex.android.R.string as ApiRequestCodes

abstract class MealPlanBaseTask(
    callback: TaskCallbacks?,
    progressPresenter: ProgressPresenter?,
    val appContext: Context,
    val mealPlan: MealPlan
) : BaseWorkerTask(callback, progressPresenter) {
    @Suppress("unused")
    protected suspend fun saveMealPlanToServer(mp: MealPlan?): Boolean {
        var retVal: Boolean
        val gson = GsonBuilder()
            .registerTypeAdapter(
                DTOMealPlan::class.java,
                DTOMealPlan.DTOMealPlanSaveSerializer()
            ).create()
        val bModel = MealPlanMapper()
        // A null plan skips the mapping, so Gson is given null instead of a DTO.
        val mealPlanJson = gson.toJson(mp?.let { bModel.mapToDtoPlan(it) })
        if (GeneralUtilsHolder.generalUtils.isDebugEnabled()) {
            LoggerHolder.logger.debug(TAG, "DA is inspecting mealPlanJson: $mealPlanJson")
        }
        // Each inner array is one name/value pair.
        val parameters: Array<Array<String>> = arrayOf(arrayOf("action", "save"), arrayOf("fl", "2"))
        val responseDto: ActivitySourceEnum = CommunicationHelper.executeWithDefaults(
            appContext,
            ApiRequestCodes.mealPlanEndpoint, parameters, mealPlanJson, "action=save", true
        )
        val responseJson: String? = responseDto.responseString
        // The result reflects only the response's success flag, and a failed request leaves mp
        // untouched and returns false.
        retVal = responseDto.isSuccessful
        if (retVal) {
            // recreate the loaded object from the saved json
            val localGson = GsonBuilder()
                .registerTypeAdapter(
                    DTOMealPlan::class.java,
                    DTOMealPlan.BasicDeserializer()
                ).create()
            // The response is read with BasicDeserializer rather than the save serializer used for
            // the request, and a parse exception here propagates out of the method.
            val savedDtoModel = localGson.fromJson(
                responseJson,
                DTOMealPlan::class.java
            )
            // Only the basic fields of the saved DTO are copied into the caller's plan, and a null
            // plan is left as it is.
            mp?.let { bModel.copyBasicFields(it, savedDtoModel) }
        }
        return retVal
    }

    companion object {
        private const val TAG = "MealPlanBaseTask"
    }
}
