/*
 * Implements FoodSearchUseCase by forwarding each search to CommunicationHelper on the IO
 * dispatcher. A name search goes through a prompt-based extraction. That extraction first gathers
 * the app language, the market's display name and a prompt version from Firebase Remote Config,
 * then sends them with the raw input. Paged search and lookup by id only wrap their arguments in
 * request objects and return what the helper gives back.
 */
package com.selrobex.android.gateway

import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.cores.core_common_utils.utils.capitalize
import com.selrobex.android.cores.core_entity.domain.ExtractFoodDataParameters
import com.selrobex.android.cores.core_entity.domain.MostPopularServingSizeRequest
import com.selrobex.android.cores.core_entity.domain.NewSearchRecipeRequest
import com.selrobex.android.cores.core_network.dto.FoodData
import com.selrobex.android.cores.core_network.util.CommunicationHelper
import com.selrobex.android.ui.ai_assistant.SmartAssistantHelper
import com.selrobex.android.ui.app_language.model.AppLanguage
import com.selrobex.android.usecase.FoodSearchUseCase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.selrobex.android.cores.core_entity.domain.MostPopularServingSize
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GetFoodShownListGateway(
    val appCtx: Context,
    private val dsManager: SuspendDataStore
) : FoodSearchUseCase {
    private suspend fun extractFoodViaV2Prompt(userInput: String): FoodData? = withContext(Dispatchers.IO) {
        val currentLanguage = dsManager.getCurrentAppLanguage(appCtx).fullLocaleKey()
        // Falls back to the assistant language for English, then to an empty string, so the
        // language passed on is never null.
        val foodLanguage = AppLanguage.getSmartAssistantLanguage(currentLanguage)?.capitalize()
            ?: AppLanguage.getSmartAssistantLanguage(AppLanguage.EN.localeKey)?.capitalize()
            ?: ""
        val countryCode = dsManager.getMarketCode(appCtx)
        // The stored market code is turned into a display name; when no name is found the market
        // is sent empty.
        val country = SmartAssistantHelper.findLanguageNameByCode(appCtx, countryCode) ?: ""
        val extractVersionString = FirebaseRemoteConfig.getInstance().getString("ai_prompt_version")
        // A missing or non-numeric remote value gives version 1; for example "3" gives 3, while
        // "v3" gives 1.
        val extractVersion = extractVersionString.toIntOrNull() ?: 1
        
        // The request keeps the user's text unchanged and always turns the AI settings off.
        com.selrobex.android.cores.core_network.util.CommunicationHelper.extractFoodData(
            appCtx,
            ExtractFoodDataParameters(
                userInput = userInput,
                includeAISettings = false,
                market = country,
                language = foodLanguage,
                version = extractVersion
            )
        )
    }

    // FoodSearchUseCase overrides
    override suspend fun searchByName(query: String): FoodData? = extractFoodViaV2Prompt(query)

    override suspend fun searchPaged(searchKey: String, pageNumber: Int, pageSize: Int): Any? = withContext(Dispatchers.IO) {
        com.selrobex.android.cores.core_network.util.CommunicationHelper.newFoodSearch(
            appCtx,
            NewSearchRecipeRequest(searchKey, pageNumber, pageSize)
        )
    }

    /**
     * The single id is wrapped in a one-element list, and the helper's result is cast, so a
     * non-null result of another type throws ClassCastException.
     */
    override suspend fun loadById(recipeId: Long): MostPopularServingSize? = withContext(Dispatchers.IO) {
        com.selrobex.android.cores.core_network.util.CommunicationHelper.getMostPopularServingSize(
            appCtx,
            MostPopularServingSizeRequest(listOf(recipeId))
        ) as MostPopularServingSize?
    }
}
