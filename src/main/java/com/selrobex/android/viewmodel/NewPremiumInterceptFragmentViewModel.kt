/*
 * Backs a premium intercept screen: init launches loadData and posts its result to dataResult, and
 * prepareData, the base-class hook overridden here, fills flags, carousel items and a first recipe
 * page. What gets loaded depends on the "came_from" entry in the SavedStateHandle, and the
 * "subscription_promo_display_type" entry picks the preselected plan and banner state. The feature
 * checks read fields that prepareData writes, so they report false until it has run. The remaining
 * setters hold scroll, banner and bottom-bar state for the fragment.
 */
package com.selrobex.android.viewmodel

import android.app.Application
import android.content.Context

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.selrobex.android.cores.core_common_utils.utils.FileIOSupportHolder
import com.selrobex.android.cores.core_common_utils.utils.ApplicationUtilsHolder
import com.selrobex.android.cores.core_entity.domain.CommonVariables
import com.selrobex.android.cores.core_entity.domain.CookBookRecipeCollection
import com.selrobex.android.cores.core_entity.domain.UserSettings
import com.selrobex.android.cores.core_entity.domain.WidgetData
import com.selrobex.android.cores.core_entity.enums.SubscriptionPromoDisplayEnum
import com.selrobex.android.cores.core_entity.model.MealPlanCatalogueGroup
import com.selrobex.android.cores.core_entity.model.MealPlanCatalogueItem
import com.selrobex.android.cores.core_entity.model.MealPlanList
import com.selrobex.android.cores.core_network.dto.DTOCookBookRecipeSearch
import com.selrobex.android.cores.core_network.task.MealPlanLibraryLoadLocalTask
import com.selrobex.android.cores.core_network.util.CommunicationHelper
import com.selrobex.android.ui.fragments.NewPremiumInterceptFragment
import com.selrobex.android.ui.fragments.SortType
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder

import domain.GetUserSettingsJsonUseCase2

import app.factories.WidgetComponentProvider
import settings.UserSettingsInfo

import kotlinx.coroutines.launch

/**
 * appContext must be an Application, because both the superclass call and init cast it and a
 * ClassCastException follows otherwise.
 */
class NewPremiumInterceptFragmentViewModel(
    appContext: Context,
    private val getUserSettingsJsonUseCase: GetUserSettingsJsonUseCase2,
    private val stateHandle: SavedStateHandle
) : AbstractViewModel(appContext as Application) {

    /**
     * Set by prepareData; the meal-plan library is loaded only while this is true.
     */
    var localDataAvailable = false
        private set
    /**
     * Stays null unless the source is a meal-plan source and storage is available.
     */
    private var mealPlanLibrary: MealPlanCatalogueGroup? = null
    /**
     * Null unless the source is a recipe source and premiumEligible is true, or if the search did
     * not return a CookBookRecipeCollection.
     */
    internal var recipeCollection: PremiumInterceptCookBookRecipeCollection? = null
        private set
    var premiumEligible = false
        private set
    var searchEnabled = false
    var trialAvailable = false
        private set
    var loading = false
    var promoShown = false
    /**
     * Cleared and refilled only when a library loads; otherwise it keeps its earlier contents.
     */
    val carouselItems = mutableListOf<MealPlanCatalogueItem>()
    /**
     * prepareData overwrites this default once it has read the promo display.
     */
    var selectedProduct: NewPremiumInterceptFragment.PremiumProducts =
        NewPremiumInterceptFragment.PremiumProducts.Quarterly
    var premiumFlag: Boolean? = null
    private var autoScrollEnabled = true
    private var stickyBannerLocked = false
    private var bottomBarVisible = false
    private var bottomBarAnimationFinished: Boolean? = null
    var scrolledToPlans = false
        private set

    fun setAutoScrollEnabled(enabled: Boolean) {
        autoScrollEnabled = enabled
    }

    fun setStickyBannerLocked(locked: Boolean) {
        stickyBannerLocked = locked
    }

    /**
     * The sticky banner is pinned to the bottom once the animated scroll to the plans has locked
     * it.
     */
    fun shouldPinStickyBanner(): Boolean = stickyBannerLocked && !autoScrollEnabled

    /**
     * Null until the bottom bar's slide-in has run; once it has finished the bar stays where it is.
     */
    fun isBottomBarLocked(): Boolean? = bottomBarAnimationFinished

    fun setBottomBarVisible(visible: Boolean) {
        bottomBarVisible = visible
    }

    fun setBottomBarAnimationFinished(finished: Boolean) {
        bottomBarAnimationFinished = finished
    }

    fun markScrolledToPlans(scrolled: Boolean) {
        scrolledToPlans = scrolled
    }

    /**
     * Each of these three returns a field that prepareData writes, so a check made before loading
     * finishes reads false.
     */
    fun isMealPlansFeatureEnabled(): Boolean = localDataAvailable

    fun isRecipesFeatureEnabled(): Boolean = premiumEligible

    fun isLearningCentreEnabled(): Boolean = trialAvailable

    fun isTrialUsed(): Boolean = ApplicationUtilsHolder.applicationUtils.isTrialUser()

    /**
     * Only the yearly-quarterly-monthly promo offers the monthly plan.
     */
    fun isMonthlyPlanHidden(): Boolean = !getSubscriptionPromoDisplay().isAnnualTheBestValue()

    /**
     * Any promo display other than the default shows the banner, which is the same condition under
     * which prepareData preselects the annual plan.
     */
    fun isBannerEnabled(): Boolean = !getSubscriptionPromoDisplay().isDefault()

    fun isBannerDismissed(): Boolean = ApplicationUtilsHolder.applicationUtils.isExploreBannerClosed()

    /**
     * Reloads the screen's data (after a premium change is broadcast).
     */
    fun refresh() {
        reloadData()
    }

    init {
        // The coroutine runs in viewModelScope, so it is cancelled when the view model is cleared,
        // and postValue hands the result to observers on the main thread.
        viewModelScope.launch {
            dataResult.postValue(loadData(appContext as Application))
        }
    }

    /**
     * Each recipe takes the URL of the image whose id equals defaultImageId, or "" when none
     * matches; for example, images with ids 4 and 7 and a default id of 9 give "".
     */
    private fun mapRecipeCollection(cookBookRecipeCollection: CookBookRecipeCollection): PremiumInterceptCookBookRecipeCollection {
        val items = cookBookRecipeCollection.cookBookRecipes.map { item ->
            PremiumInterceptCookBookRecipe(
                item.id,
                item.title,
                item.prepAndCookTimeMinutes,
                item.cookBookRecipeImageList.firstOrNull { it.id == item.defaultImageId }?.imageUrl ?: ""
            )
        }
        // The result keeps the server's total count and page along with the mapped items.
        return PremiumInterceptCookBookRecipeCollection(
            items,
            cookBookRecipeCollection.currentPage,
            cookBookRecipeCollection.totalResults
        )
    }

    /**
     * The id comes from the widget data of the CommonVariables instance for the selected date, and
     * a missing widget or value gives 0, which falls back to WidgetData's default id. The output
     * keeps the order of catalogues, and each item is paired with the summary matched by that id
     * and the stored goal value.
     */
    private suspend fun generateCarouselItems(
        context: Context,
        mealPlanLibrary: MealPlanCatalogueGroup
    ): List<MealPlanCatalogueItem> {
        val userData = CommonVariables.getOrCreateInstance(
            GeneralUtilsHolder.generalUtils.getSelectedDateInt()
        ).widgetData
        var publicationId = userData?.getRdi(context)?.toInt() ?: 0
        // Fall back to the default id when none is stored
        if (publicationId <= 0) {
            publicationId = WidgetData.getDefaultRdi()
        }

        val coreDataStore = WidgetComponentProvider().getUtilityHelper(context)
        val ordinalData = coreDataStore.getRdiGoalValue(context)

        return mealPlanLibrary.catalogues.map { catalogueItem ->
            val publishedSummary = catalogueItem.findSummaryForGoal(publicationId, ordinalData)
            MealPlanCatalogueItem(
                catalogueItem,
                publishedSummary
            )
        }
    }

    override suspend fun prepareData(context: Context) {
        // The local load below runs only when this is true, so it must be set before that check.
        localDataAvailable = FileIOSupportHolder.fileIOSupport.isStorageAvailable(context)

        if (isFromMealPlanSource() && localDataAvailable) {
            val mealPlanLoadTask = MealPlanLibraryLoadLocalTask(null, null, context)
            // If this yields null, the let block is skipped and carouselItems is left unchanged.
            mealPlanLibrary = mealPlanLoadTask.loadMealPlanLibrary()

            mealPlanLibrary?.let { library ->
                carouselItems.clear()
                val items = generateCarouselItems(context, library)
                carouselItems.addAll(items)
            }
        }

        val coreDataStore = WidgetComponentProvider().getUtilityHelper(context)
        // This gates the recipe search below and is also what isRecipesFeatureEnabled reports.
        premiumEligible = coreDataStore.isRecipeSearchEnabledMarket(context)

        if (isFromRecipeSource() && premiumEligible) {
            // No filters: the first 20 recipes in the default order.
            val searchInput = DTOCookBookRecipeSearch(
                "",
                0,
                20,
                emptyList(),
                null,
                null,
                null,
                emptyList(),
                SortType.Default.getServerString()
            )

            // The as? cast turns any other response type into null, which leaves recipeCollection
            // null; the kilojoules setting is passed along with the search.
            val cookBookResponse = CommunicationHelper.searchCookBook(
                context,
                searchInput,
                coreDataStore.isKilojoules(context)
            ) as? CookBookRecipeCollection
            recipeCollection = cookBookResponse?.let { mapRecipeCollection(it) }
        }

        trialAvailable = coreDataStore.isLearningCentreEnabledLanguage(context)

        // For example, a missing promo key that resolves to the default display selects Quarterly,
        // and any other display selects Annually.
        selectedProduct = when {
            getSubscriptionPromoDisplay().isDefault() -> NewPremiumInterceptFragment.PremiumProducts.Quarterly
            else -> NewPremiumInterceptFragment.PremiumProducts.Annually
        }
    }

    fun getSubscriptionPromoDisplay(): SubscriptionPromoDisplayEnum {
        // A missing or empty value falls back to the user's locale tag as the backend code, so the
        // locale decides the display when no promo type was passed.
        val promoString = stateHandle.get<String>("subscription_promo_display_type") ?: ""
        val defaultLabel = promoString.ifEmpty { ApplicationUtilsHolder.applicationUtils.getUserLocaleTag() }
        return SubscriptionPromoDisplayEnum.findByBackendCode(defaultLabel)
    }

    fun isFromRecipeSource(): Boolean {
        // A missing "came_from" gives null, which matches none of the sources, so this check and
        // the next two return false.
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

    fun isFromLearningCentre(): Boolean {
        val source = stateHandle.get<NewPremiumInterceptFragment.CameFromSource>("came_from")
        return source == NewPremiumInterceptFragment.CameFromSource.APP_INBOX_LEARNING_CENTRE ||
            source == NewPremiumInterceptFragment.CameFromSource.NEWS_LEARNING_CENTRE ||
            source == NewPremiumInterceptFragment.CameFromSource.LEARN_MORE_LEARNING_CENTRE
    }

    fun isNotFromSmartAssistantButton(): Boolean {
        val source = stateHandle.get<NewPremiumInterceptFragment.CameFromSource>("came_from")
        // Unlike the other source checks, this returns true when "came_from" is missing.
        return NewPremiumInterceptFragment.CameFromSource.LEARN_MORE_SMART_ASSISTANT_FROM_BUTTON != source
    }

    fun onRestorePurchaseListener(result: BillingResult?, onSuccess: (Boolean) -> Unit) {
        // A null result or any code other than OK does nothing, and onSuccess is never called.
        if (result != null && result.responseCode == BillingClient.BillingResponseCode.OK) {
            viewModelScope.launch {
                getUserSettingsJsonUseCase.execute(
                    { },
                    { subscriptionState ->
                        val settingsInfo = subscriptionState as? UserSettingsInfo
                        // This falls back to the locally loaded settings only when the state is
                        // not a UserSettingsInfo; a UserSettingsInfo without a subscription yields
                        // false and skips the fallback.
                        val isPremium = settingsInfo?.getAppSubscription()?.isPremium() ?: false
                        val appSubscription = if (settingsInfo == null) {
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
