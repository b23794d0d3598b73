package com.selrobex.android.cores.core_network.util

import android.content.Context
import android.text.TextUtils
import app.mapping.FoodGroupsCollectionMapper
import com.selrobex.android.cores.core_common_utils.abstract_entity.ApiHost
import com.selrobex.android.cores.core_common_utils.utils.FeatureFlagProvider
import com.selrobex.android.cores.core_common_utils.utils.FileIOSupportHolder
import com.selrobex.android.cores.core_common_utils.utils.RemoteSyncer
import com.selrobex.android.cores.core_common_utils.utils.ResourceLoader
import com.selrobex.android.cores.core_common_utils.utils.TimedLoader
import com.selrobex.android.cores.core_entity.HttpForbiddenException
import com.selrobex.android.cores.core_entity.domain.FoodGroupsCollection
import com.selrobex.android.cores.core_entity.model.MealPlan
import com.selrobex.android.cores.core_network.dto.ActivitySourceEnum
import com.selrobex.android.cores.core_network.dto.FoodGroupsCollectionDTO
import com.selrobex.android.cores.core_network.dto.RemapBarcodeRequestDTO
import com.selrobex.android.cores.core_network.dto.RequestDeleteMealPlanDTO
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import repository.RepositoryFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.selrobex.android.R.string as LearningCentreCodes

object CommunicationHelper : RemoteSyncer, TimedLoader, FeatureFlagProvider, ResourceLoader, ApiHost {
    private val TAG: String
    private val deviceName: String

    /**
     * Returns a copy of [params] with the language, market and device parameters appended.
     * @param context Context
     * @param params existing parameters, or null for none
     */
    private suspend fun addLangParams(context: Context, params: Array<Array<String>>?): Array<Array<String>> {
        // A null input is treated as empty, so the result then holds just the three appended
        // pairs.
        val arrayXX =  params ?: emptyArray<Array<String>>()
        // The result has three more slots than the input, e.g. two pairs in gives five out, with
        // lang, mkt and device at indices 2, 3 and 4. The empty placeholder pairs are always
        // overwritten.
        val newParams: Array<Array<String>> = Array(arrayXX.size + 3) { arrayOf("", "")}
        // Only the outer array is new; the copied entries are the same inner arrays the caller
        // passed.
        System.arraycopy(arrayXX, 0, newParams, 0, arrayXX.size)
        val userDataStoreStrategy = RepositoryFactory().create(context)
        newParams[arrayXX.size] = arrayOf("lang", userDataStoreStrategy.getLanguage(context))
        newParams[arrayXX.size + 1] = arrayOf("mkt", userDataStoreStrategy.getMarket(context))
        newParams[arrayXX.size + 2] = arrayOf("device", deviceName)
        return newParams
    }

    private suspend fun injectOtherInfo(context: Context, params: Array<Array<String>>?, specialParam: Boolean, result: MutableList<Pair<String, String>>) {
        // When no additional params come back, nothing is added to result.
        addAdditionalParams(context, params, specialParam)?.let { newParams ->
            newParams.forEach {  param ->
                result.add(Pair(param[0], param[1]))
            }
        }
    }

    private fun isSuccessCode(code: Int): Boolean {
        // Inclusive range: 200 and 299 count as success, 300 does not.
        return code in 200..299
    }

    /**
     * Loads and parses food groups from the remote server and saves them as JSON.
     * @param context Context
     * @param gson Gson
     * @return FoodGroupsCollection
     */
    private suspend fun loadFoodGroupsFromServer(context: Context, gson: Gson): FoodGroupsCollection {
        var result = FoodGroupsCollection()
        try {
            val responseStream = with(requestWithDefaults(context, LearningCentreCodes.FOOD_GROUPS, arrayOf<Array<String>>(), "",
                "food_groups_json", true, 0, true, false))
            {
                this as ActivitySourceEnum
            }
            result = FoodGroupsCollectionMapper().dtoToModel(gson.fromJson(responseStream.content, FoodGroupsCollectionDTO::class.java))
            // The timestamp is set before saving so the stored JSON carries the load time.
            result.timeStamp = System.currentTimeMillis()
            FileIOSupportHolder.fileIOSupport.save(context, gson.toJson(FoodGroupsCollectionMapper().modelToDto(result)))
        } catch (e: Exception) {
            // On failure the collection loaded so far is returned.
        }
        // If the request or parsing fails, this is still the empty collection. If only the
        // timestamp or save step fails, the parsed collection is returned.
        return result
    }

    /**
     * Builds "mkt=<market>,lang=<language>," followed by [flowId] when it is not empty.
     */
    private suspend fun constructExtraLoggingString(context: Context, flowId: String) : String {
        val userDataStoreStrategy = RepositoryFactory().create(context)
        return StringBuilder().apply {
            append("mkt=")
            append(userDataStoreStrategy.getMarket(context))
            append(",")
            append("lang=")
            append(userDataStoreStrategy.getLanguage(context))
            append(",")
            // An empty flowId leaves a trailing comma, e.g. "mkt=us,lang=en,".
            if (!TextUtils.isEmpty(flowId)) {
                append(flowId)
            }
        }.toString()
    }

    suspend fun remapBarcode(
        context: Context,
        requestDTO: RemapBarcodeRequestDTO
    ) = withContext(Dispatchers.IO) {
        val params: MutableList<Array<String>?> = ArrayList()
        val gsonBuilder = GsonBuilder()
        val gson = gsonBuilder.registerTypeAdapter(
            RemapBarcodeRequestDTO::class.java,
            RemapBarcodeRequestDTO.RemapBarcodeRequestDTOSerializer()
        )
            .create()
        remapBarcodeRequest(context, params, gson, requestDTO)
    }

    suspend fun deleteMealPlan(context: Context, mealPlan: MealPlan): Boolean {
        val requestDeleteMealPlanDTO = RequestDeleteMealPlanDTO(mealPlan.remoteId)
        val gson = GsonBuilder()
            .registerTypeAdapter(RequestDeleteMealPlanDTO::class.java, RequestDeleteMealPlanDTO.RequestDeleteMealPlanDTOSerializer())
            .create()

        val params: MutableList<Array<String>> = ArrayList()
        params.add(arrayOf("action", "delete"))
        params.add(arrayOf("fl", "2"))

        try {
            val jsonData = with(executeWithDefaults(context, LearningCentreCodes.MEAL_PLAN_DELETE, params.toTypedArray(),
                    gson.toJson(requestDeleteMealPlanDTO), "action=delete", true)) {
                this as ActivitySourceEnum
            }
            return jsonData.isSuccessful
        } catch (httpForbidden: HttpForbiddenException) {
            throw httpForbidden
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return false
    }
}
