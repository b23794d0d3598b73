/*
 * Declares the me page's navigation contract: callers invoke the request methods, and an observer
 * reads RoutingAction values from the LiveData returned by getNavigationEvents. RoutingAction is
 * sealed, so a `when` over it can be exhaustive, and the compiler flags any branch left out when a
 * variant is added. Variants that need input carry it as data class fields, and the rest are
 * singletons.
 */
package com.selrobex.android.ui.me_page.routing

import android.content.Intent
import androidx.lifecycle.LiveData
import com.selrobex.android.cores.core_entity.domain.Account
import com.selrobex.android.cores.core_entity.domain.PushSettings

interface MePageRouter {
    // Navigation actions emitted by the me page
    sealed class RoutingAction {
        data class GoToMyJournal(val currentUserId: String) : RoutingAction()
        data class GoWeighInScreen(val account: Account) : RoutingAction()
        /**
         * Data class equality compares the two lambdas by reference, so two instances built from
         * separate lambda expressions are never equal, even when their bodies are identical.
         */
        data class ShowProfilePhotoActionsBottomSheet(
            val onOptionSelected: (Int) -> Unit,
            val onDismissed: () -> Unit
        ) : RoutingAction()

        /**
         * Has the same fields as ShowMealDialog, but the two are separate classes: equals returns
         * false across them, and each needs its own `when` branch. The star-projected list accepts
         * any element type, and readers get its elements only as Any?.
         */
        data class ShowCameraDialog(
            val pushSettings: PushSettings,
            val availableMealTypes: List<*>
        ) : RoutingAction()

        data class ShowMealDialog(
            val pushSettings: PushSettings,
            val availableMealTypes: List<*>
        ) : RoutingAction()

        data object GoBarcodeScanner : RoutingAction()
        data object GoCamera : RoutingAction()
        data object DismissParent : RoutingAction()
        data object GoAccountManagement : RoutingAction()
        data object GoToLearningCentreSavedCourses : RoutingAction()
        data object GoToLearningCentreExplore : RoutingAction()
        data object GoToWeighIn : RoutingAction()
        data object GoToMealPlans : RoutingAction()
        data object GoToPremiumHome : RoutingAction()
        data object GoToPremiumIntercept : RoutingAction()
        data object GoToPremiumInterceptRecipes : RoutingAction()
        data object GoToPremiumInterceptSmartFoodScan : RoutingAction()
        data object GoToPremiumInterceptWaterTracker : RoutingAction()
        data object GoToPremiumInterceptLearningCentre : RoutingAction()
        data object GoToPremiumInterceptCustomMeals : RoutingAction()
        data object GoToPremiumInterceptCopyFood : RoutingAction()
        data object GoToPremiumInterceptMealPlanner : RoutingAction()
        data object GoToPremiumInterceptMealPlans : RoutingAction()
        data object GoToPremiumInterceptSmartAssistant : RoutingAction()
        data object GoToPremiumInterceptPromoMonthly : RoutingAction()
        data object GoToPremiumInterceptPromoQuarterly : RoutingAction()
        data object GoToPremiumInterceptPromoAnnual : RoutingAction()
        data object GoToDiary : RoutingAction()
        data object GoRecipes : RoutingAction()
        data object GoCustomMeals : RoutingAction()
        /**
         * Plain objects like this one get the default toString, which is the class name plus a
         * hash. The data objects around them print just their simple name, which shows up when
         * actions are logged.
         */
        object GoUnnamedMeals : RoutingAction()
        object GoWater : RoutingAction()
        object GoAbout : RoutingAction()
        data object GoGoals : RoutingAction()
        data object GoReports : RoutingAction()
        data object GoRdiCalculator : RoutingAction()
        object GoFeedback : RoutingAction()
        object GoHelp : RoutingAction()
        data object GoMyCaloriesAndTargets : RoutingAction()
        data object GoMyWeightPage : RoutingAction()
        data object GoMyAchievements : RoutingAction()
        data object GoSettings : RoutingAction()
        data object GoCreateJournalEntry : RoutingAction()
        object GoAboutApp : RoutingAction()

        data object GoToMyAchievements : RoutingAction()

        /**
         * Passing true and passing false give two unequal instances, so observers that compare
         * actions treat them as different requests.
         */
        data class GoToNotificationsCentre(val shouldSelectAppInboxTab: Boolean) :
            RoutingAction()

        object GoSignUp: RoutingAction()
        object GoCameraRoll : RoutingAction()

        data object GoNewRegisterSplash : RoutingAction()

        object GoProfile : RoutingAction()

        object GoHome : RoutingAction()

        object GoOnboarding : RoutingAction()

        data object GoCreateMealPlan : RoutingAction()

        /**
         * The action holds a reference to the Intent, so changes made to that Intent after the
         * action is created are visible to whoever handles it.
         */
        data class ShowCreateAccountDialog(val intent: Intent) : RoutingAction()

        data object GoToCommunicationPreferenceSetting : RoutingAction()

        data object GoToReminders : RoutingAction()

        data class GoRegisterSplashScreen(val intent: Intent) : RoutingAction()

        object GoToMealPlans2 : RoutingAction()
    }

    /**
     * LiveData keeps its latest value and delivers it to each newly active observer. A view
     * re-attached after a configuration change therefore receives the most recent RoutingAction
     * again, unless the returned object suppresses repeats.
     */
    fun getNavigationEvents(): LiveData<RoutingAction>

    fun goWeighInScreen2(account: Account)

    fun startActivity(intent: Intent)

    fun goToMyJournal(currentUserId: String)

    fun goToDiary()

    fun goToMealPlans()

    fun goToReminders()

    fun goRecipes()

    fun goCustomMeals()

    /**
     * The parameters come in the reverse order of the ShowProfilePhotoActionsBottomSheet fields.
     * Because the two function types differ, passing them positionally in the wrong order fails to
     * compile rather than silently swapping the callbacks.
     */
    fun showProfilePhotoActionsBottomSheet(
        onDismissed: () -> Unit,
        onOptionSelected: (Int) -> Unit
    )

    fun showMealDialog2(pushSettings: PushSettings, availableMealTypes: List<*>)

    fun showCameraDialog2(pushSettings: PushSettings, availableMealTypes:List<*>)

    fun goMyAchievements()

    fun goReports()

    fun goGoals()

    fun goCreateJournalEntry()

    fun goToPremiumIntercept()

    fun goToPremiumHome()

    fun goToWeighIn()

    fun goBarcodeScanner()

    fun goCamera()

    fun goAccountManagement()

    fun showCreateAccountDialog(intent: Intent)

    fun goToNotificationsCentre(shouldSelectAppInboxTab: Boolean)

    // The me page's own calls (MeFragmentViewModel); each publishes the action whose handler in
    // MeFragmentRouter opens that screen.
    fun openPhotoPicker()

    fun openPhotoAlbum()

    fun navigateBack()

    fun openExerciseDiary()

    fun openHelp()

    fun openJournal()

    fun openCreateAccount(intent: Intent)

    fun openAchievements()

    fun openCaloriesAndTargets()

    fun openMyProfessional()

    fun openPremium()

    fun openOptions()

    fun openWeighIn(account: Account)

    fun openWeightHistory()

    fun openContactUs()

    fun handleIntent(intent: Intent)

    fun openNotifications(shouldSelectAppInboxTab: Boolean)

    /**
     * Takes the same two arguments as openNotificationSettings, showMealDialog2 and
     * showCameraDialog2. The signatures do not tell these apart, so only the method name selects
     * the request.
     */
    fun openPushSettings(pushSettings: PushSettings, availableMealTypes: List<*>)

    fun openNotificationSettings(pushSettings: PushSettings, availableMealTypes: List<*>)

    fun openReminders()

    fun openTerms()

    fun showPhotoOptions(onDismissed: () -> Unit, onOptionSelected: (Int) -> Unit)

    fun openUserProfile(userId: String)

    fun showErrorMessage()
}
