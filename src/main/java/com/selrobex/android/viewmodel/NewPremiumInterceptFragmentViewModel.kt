package com.selrobex.android.viewmodel

import android.app.Application
import android.content.Context

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.selrobex.android.FileIOSupport
import com.selrobex.android.cores.core_common_utils.utils.ApplicationUtilsHolder
import com.selrobex.android.cores.core_entity.domain.CommonVariables
import com.selrobex.android.cores.core_entity.domain.CookBookRecipeCollection
import com.selrobex.android.cores.core_entity.domain.UserSettings
import com.selrobex.android.cores.core_entity.domain.WidgetData
import com.selrobex.android.cores.core_entity.enums.SubscriptionPromoDisplayEnum
import com.selrobex.android.cores.core_entity.model.MealPlanCatalogueGroup
import com.selrobex.android.cores.core_entity.model.MealPlanCatalogueItem
import com.selrobex.android.cores.core_network.dto.DTOCookBookRecipeSearch
import com.selrobex.android.cores.core_network.task.MealPlanLibraryLoadLocalTask
import com.selrobex.android.cores.core_network.util.CommunicationHelper
import com.selrobex.android.ui.food_recipe_search.RecipeSearchOptions
import com.selrobex.android.ui.fragments.NewPremiumInterceptFragment
import com.selrobex.android.ui.fragments.SortType
import com.selrobex.android.util.Utils

import usecase.GetUserSettingsJsonUseCase

import provider.AppCoreDependencyProvider

import kotlinx.coroutines.launch

class NewPremiumInterceptFragmentViewModel(
    appContext: Context,
    private val getUserSettingsJsonUseCase: GetUserSettingsJsonUseCase,
    private val stateHandle: SavedStateHandle
) : AbstractViewModel(appContext as Application) {

    var localDataAvailable = false
        private set
    private var mealPlanLibrary: MealPlanCatalogueGroup? = null
    var recipeCollection: FeatureListUiState? = null
        private set
    var premiumEligible = false
        private set
    var searchEnabled = false
    var trialAvailable = false
        private set
    var loading = false
    var promoShown = false
    val carouselItems = mutableListOf<MealPlanCatalogueItem>()
    var selectedProduct: NewPremiumInterceptFragment.PremiumProducts =
        NewPremiumInterceptFragment.PremiumProducts.Quarterly
    var premiumFlag: Boolean? = null

    /**
     * The base data is loaded once, when the view model is created, and the result is posted to
     * resultLiveData.
     */
    init {
        viewModelScope.launch {
            resultLiveData().p(loadBaseData(appContext as Application))
        }
    }

    /**
     * Each recipe takes its first owner's name, or an empty string when it has no owners.
     */
    private fun mapRecipeCollection(cookBookRecipeCollection: CookBookRecipeCollection): FeatureListUiState {
        val items = cookBookRecipeCollection.recipes().map { item ->
            RecipeCollectionItem(
                item.imageUrl(),
                item.recipeId(),
                item.recipeName(),
                if (item.owners().isNotEmpty()) item.owners()[0].name() else ""
            )
        }
        // The result keeps the server's total count and offset along with the mapped items.
        return FeatureListUiState(
            items,
            cookBookRecipeCollection.totalResult(),
            cookBookRecipeCollection.offset()
        )
    }

    private suspend fun generateCarouselItems(
        context: Context,
        mealPlanLibrary: MealPlanCatalogueGroup
    ): List<MealPlanCatalogueItem> {
        val userData = CommonVariables.getInstance(
            Utils.getApplicationContext()
        ).getWidgetData()
        // Null widget data gives 0, which then takes the default id below.
        var publicationId = userData?.loadPublicationId(context) ?: 0
        // Fall back to the default id when none is stored
        if (publicationId <= 0) {
            publicationId = WidgetData.defaultPublicationId()
        }

        val coreDataStore = AppCoreDependencyProvider().provideCoreDataStore(context)
        val ordinalData = coreDataStore.loadOrdinalItems(context)

        return mealPlanLibrary.mealPlans().map { catalogueItem ->
            val publishedSummary = catalogueItem.findPublishedSummary(publicationId, ordinalData)
            MealPlanCatalogueItem(
                catalogueItem,
                publishedSummary
            )
        }
    }

    /**
     * Runs meal-plan loading, then the premium check, then the recipe search. The recipe branch
     * reads premiumEligible, so that value must be set before the search runs.
     */
    override suspend fun prepareData(context: Context) {
        localDataAvailable = FileIOSupport.isLocalDataAvailable(context)

        if (isFromMealPlanSource() && localDataAvailable) {
            val mealPlanLoadTask = MealPlanLibraryLoadLocalTask(null, null, context)
            mealPlanLibrary = mealPlanLoadTask.loadMealPlanLibrary()

            // Items are cleared only when a library was loaded. If loading returns null, any
            // earlier carousel items stay as they were.
            mealPlanLibrary?.let { library ->
                carouselItems.clear()
                val items = generateCarouselItems(context, library)
                carouselItems.addAll(items)
            }
        }

        val coreDataStore = AppCoreDependencyProvider().provideCoreDataStore(context)
        premiumEligible = coreDataStore.checkPremiumEligible(context)

        // The cookbook search runs only for recipe entry points and only for users eligible for
        // premium. Otherwise recipeCollection keeps its previous value.
        if (isFromRecipeSource() && premiumEligible) {
            val options = RecipeSearchOptions()
            val searchInput = DTOCookBookRecipeSearch(
                "",
                0,
                20,
                options.brand(),
                options.manufacturer(),
                options.ingredient(),
                options.mealType(),
                options.diet(),
                SortType.Default.getServerString()
            )

            val cookBookResponse = CommunicationHelper.searchCookBook(
                context,
                searchInput,
                coreDataStore.checkSearchEnabled(context)
            )
            recipeCollection = mapRecipeCollection(cookBookResponse)
        }

        // This is read for every entry source, regardless of whether either branch above ran.
        trialAvailable = coreDataStore.checkTrialAvailable(context)

        // The default promo display starts on the quarterly product. Any other display type
        // preselects the annual one.
        selectedProduct = when {
            getSubscriptionPromoDisplay().isDefault() -> NewPremiumInterceptFragment.PremiumProducts.Quarterly
            else -> NewPremiumInterceptFragment.PremiumProducts.Annually
        }
    }

    fun getSubscriptionPromoDisplay(): SubscriptionPromoDisplayEnum {
        // A missing or empty saved argument falls back to the app-wide default display type.
        val promoString = stateHandle.get<String>("subscription_promo_display_type") ?: ""
        val defaultLabel = promoString.ifEmpty { ApplicationUtilsHolder.getApplicationUtils().defaultSubscriptionPromoDisplayType() }
        return SubscriptionPromoDisplayEnum.Companion.fromValue(defaultLabel)
    }

    /**
     * Returns false when no "came_from" value is stored.
     */
    fun isFromRecipeSource(): Boolean {
        val source = stateHandle.get<NewPremiumInterceptFragment.CameFromSource>("came_from")
        return source == NewPremiumInterceptFragment.CameFromSource.COOK_BOOK_SEARCH_RECIPE ||
            source == NewPremiumInterceptFragment.CameFromSource.APP_INBOX_MESSAGE_RECIPE ||
            source == NewPremiumInterceptFragment.CameFromSource.LEARN_MORE_RECIPE
    }

    fun isFromMealPlanSource(): Boolean {
        val source = stateHandle.get<NewPremiumInterceptFragment.CameFromSource>("came_from")
        return source == NewPremiumInterceptFragment.CameFromSource.FS_MEAL_PLAN ||
            source == NewPremiumInterceptFragment.CameFromSource.PREMIUM_HOME_FS_MEAL_PLANS ||
            source == NewPremiumInterceptFragment.CameFromSource.APP_INBOX_MESSAGE_MEAL_PLANS ||
            source == NewPremiumInterceptFragment.CameFromSource.APP_INBOX_MESSAGE_FS_MEAL_PLANS ||
            source == NewPremiumInterceptFragment.CameFromSource.NEWS_MEAL_PLAN ||
            source == NewPremiumInterceptFragment.CameFromSource.LEARN_MORE_FS_MEAL_PLAN
    }

    fun isFromEvdaTec(): Boolean {
        val source = stateHandle.get<NewPremiumInterceptFragment.CameFromSource>("came_from")
        return source == NewPremiumInterceptFragment.CameFromSource.APP_INBOX_LEARNING_CENTRE ||
            source == NewPremiumInterceptFragment.CameFromSource.NEWS_LEARNING_CENTRE ||
            source == NewPremiumInterceptFragment.CameFromSource.LEARN_MORE_LEARNING_CENTRE
    }

    /**
     * This is also true when no "came_from" value is stored, because null never equals the button
     * source.
     */
    fun isNotFromSmartAssistantButton(): Boolean {
        val source = stateHandle.get<NewPremiumInterceptFragment.CameFromSource>("came_from")
        return NewPremiumInterceptFragment.CameFromSource.LEARN_MORE_SMART_ASSISTANT_FROM_BUTTON != source
    }

    /**
     * Nothing happens for a null or non-OK billing result. In that case onSuccess is never called,
     * so callers must not wait on it.
     */
    fun onRestorePurchaseListener(result: BillingResult?, onSuccess: (Boolean) -> Unit) {
        if (result != null && result.responseCode == BillingClient.BillingResponseCode.OK) {
            viewModelScope.launch {
                getUserSettingsJsonUseCase.execute(
                    { },
                    { subscriptionState ->
                        val isPremium = subscriptionState.subscription()?.isPremium() ?: false
                        // Once settings have been updated, the premium state comes from the stored
                        // user settings instead of from this response.
                        val appSubscription = if (subscriptionState.hasUpdatedSettings()) {
                            UserSettings.loadCustomMealHeadingsSettings(getApplication()).getAppSubscription().isPremium()
                        } else {
                            isPremium
                        }
                        onSuccess(appSubscription)
                    }
                )
            }
        }
    }
}
