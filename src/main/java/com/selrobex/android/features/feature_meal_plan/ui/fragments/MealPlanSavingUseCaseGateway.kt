/*
 * Sends a meal plan to the server and writes it to local storage. saveMealPlan maps the plan to a
 * DTO, serializes it, posts it, and on success parses the reply and copies its basic fields back
 * into the same plan object. The caller therefore sees those updated fields afterwards.
 * fetchMealPlan writes the plan to local storage through MealPlanCollections. Exceptions from
 * either method are not caught here and reach the caller.
 */
package com.selrobex.android.features.feature_meal_plan.ui.fragments

import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder
import com.selrobex.android.cores.core_entity.domain.MealPlanCollections
import com.selrobex.android.cores.core_entity.model.MealPlan
import com.selrobex.android.cores.core_network.dto.CommunicationResponse
import com.selrobex.android.cores.core_network.dto.DTOMealPlan
import com.selrobex.android.cores.core_network.util.CommunicationHelper
import com.google.gson.GsonBuilder
import com.selrobex.android.R.string as RequestUrls
import app.mapper.MealPlanMapper

class MealPlanSavingUseCaseGateway(
    private val appCtx: Context
) : MealPlanSyncer.MealPlanDataSource {

    override suspend fun fetchMealPlan(plan: MealPlan) {
        MealPlanCollections.getInstance().savePlan(appCtx, plan)
    }

    override suspend fun saveMealPlan(plan: MealPlan): Boolean {
        // Uses the save serializer so the request body takes the save format for the DTO.
        val gson = GsonBuilder()
            .registerTypeAdapter(DTOMealPlan::class.java, DTOMealPlan.DTOMealPlanSaveSerializer())
            .create()

        val mapper = MealPlanMapper()
        val mealPlanJson = gson.toJson(mapper.mapToDtoPlan(plan))

        // The full request JSON is logged only when debug mode is on.
        if (GeneralUtilsHolder.generalUtils.isDebugEnabled()) {
            LoggerHolder.logger.debug("MealPlannerGateway", "DA is inspecting mealPlanJson: $mealPlanJson")
        }

        val headers = arrayOf(
            arrayOf("action", "save"),
            arrayOf("fl", "2")
        )
        val requestToken = RequestUrls.mealPlanEndpoint
        // The cast throws ClassCastException if the helper returns any other response type.
        val response = CommunicationHelper.executeWithDefaults(
            appCtx,
            requestToken,
            headers,
            mealPlanJson,
            "action=save",
            true
        ) as CommunicationResponse
        val responseString: String = response.responseString

        val ok = response.isSuccessful

        if (!ok) {
            return false
        }

        // Uses a separate Gson with the basic deserializer, since the reply is read in a different
        // form than the request is written.
        val responseGson = GsonBuilder()
            .registerTypeAdapter(DTOMealPlan::class.java, DTOMealPlan.BasicDeserializer())
            .create()
        // A malformed reply makes fromJson throw, and that exception goes to the caller's generic
        // catch.
        val serializedMealPlan: DTOMealPlan = responseGson.fromJson(
            responseString,
            DTOMealPlan::class.java
        )
        // Changes the caller's plan in place, after the response was successful and was parsed.
        mapper.copyBasicFields(plan, serializedMealPlan)

        return true
    }
}
