/*
 * Implements MePageRouter without navigating itself: each method sets one RoutingAction on the
 * shared events LiveData, carrying its arguments inside the action, and whatever observes
 * getNavigationEvents() performs the screen change. Values are set with setValue rather than
 * postValue, so callers must be on the main thread, as LiveData requires. Several methods post the
 * same action; for example, startActivity, openCreateAccount and handleIntent all post
 * GoRegisterSplashScreen. The observer therefore sees which action was chosen but not which method
 * chose it.
 */
package com.selrobex.android.ui.me_page.routing

import android.content.Intent
import androidx.lifecycle.MutableLiveData
import com.selrobex.android.cores.core_entity.domain.Account
import com.selrobex.android.cores.core_entity.domain.PushSettings
import com.selrobex.android.util.SingleLiveEvent

class MePageRoutingImpl: MePageRouter {

	/**
	 * A single instance, created once per router, receives every action; it is typed as
	 * MutableLiveData though built as SingleLiveEvent.
	 */
	private val events: MutableLiveData<MePageRouter.RoutingAction> =
		SingleLiveEvent<MePageRouter.RoutingAction>()

	/**
	 * Returns that same mutable instance on every call, so an observer holding it can also set
	 * values; each method below writes through this getter rather than the field.
	 */
	override fun getNavigationEvents(): MutableLiveData<MePageRouter.RoutingAction> =
		events

	override fun startActivity(activityIntent: Intent) {
		// The Intent goes into the action unchanged; openCreateAccount and handleIntent post the
		// same action type with their own Intent.
		getNavigationEvents().value = MePageRouter.RoutingAction.GoRegisterSplashScreen(activityIntent)
	}

	override fun goToMyJournal(currentUserId: String) {
		// The user id is passed through without checks; openUserProfile posts the same action.
		getNavigationEvents().value = MePageRouter.RoutingAction.GoToMyJournal(currentUserId)
	}

	override fun goBarcodeScanner() {
		// GoBarcodeScanner carries no data, so repeated calls post the same object.
		getNavigationEvents().value = MePageRouter.RoutingAction.GoBarcodeScanner
	}

	override fun goCamera() {
		getNavigationEvents().value = MePageRouter.RoutingAction.GoAccountManagement
	}

	override fun goWeighInScreen2(account: Account) {
		// openWeighIn posts this same action with its Account.
		getNavigationEvents().value = MePageRouter.RoutingAction.GoWeighInScreen(account)
	}

	override fun goRecipes() {
		getNavigationEvents().value = MePageRouter.RoutingAction.GoNewRegisterSplash
	}

	override fun showCreateAccountDialog(intent: Intent) {
		getNavigationEvents().value = MePageRouter.RoutingAction.ShowCreateAccountDialog(intent)
	}

	override fun goMyAchievements() {
		getNavigationEvents().value = MePageRouter.RoutingAction.GoAbout
	}

	override fun goGoals() {
		getNavigationEvents().value = MePageRouter.RoutingAction.GoOnboarding
	}

	override fun goReports() {
		getNavigationEvents().value = MePageRouter.RoutingAction.GoFeedback
	}

	override fun goToNotificationsCentre(shouldSelectAppInboxTab: Boolean) {
		// The flag travels inside the action for the observer to read; openNotifications posts the
		// same action with its flag.
		getNavigationEvents().value = MePageRouter.RoutingAction.GoToNotificationsCentre(shouldSelectAppInboxTab)
	}

	override fun goToDiary() {
		getNavigationEvents().value = MePageRouter.RoutingAction.GoMyCaloriesAndTargets
	}

	override fun goToReminders() {
		getNavigationEvents().value = MePageRouter.RoutingAction.GoUnnamedMeals
	}

	override fun showProfilePhotoActionsBottomSheet(onDismissed: () -> Unit, onOptionSelected: (Int) -> Unit) {
		// The action takes onOptionSelected before onDismissed, the reverse of this method's
		// parameter order; showPhotoOptions passes them the same way.
		getNavigationEvents().value = MePageRouter.RoutingAction.ShowProfilePhotoActionsBottomSheet(onOptionSelected, onDismissed)
	}

	override fun goToWeighIn() {
		getNavigationEvents().value = MePageRouter.RoutingAction.GoProfile
	}

	override fun goToMealPlans() {
		getNavigationEvents().value = MePageRouter.RoutingAction.GoHelp
	}

	override fun showCameraDialog2(pushSettings: PushSettings, availableMealTypes: List<*>) {
		// availableMealTypes is a star-projected list, so element types are not checked here;
		// openPushSettings posts this same action.
		getNavigationEvents().value = MePageRouter.RoutingAction.ShowCameraDialog(pushSettings, availableMealTypes)
	}

	override fun goToPremiumHome() {
		getNavigationEvents().value = MePageRouter.RoutingAction.GoSignUp
	}

	override fun goToPremiumIntercept() {
		getNavigationEvents().value = MePageRouter.RoutingAction.GoMyAchievements
	}

	override fun showMealDialog2(pushSettings: PushSettings, availableMealTypes: List<*>) {
		// openNotificationSettings posts this same ShowMealDialog action with its two arguments.
		getNavigationEvents().value = MePageRouter.RoutingAction.ShowMealDialog(pushSettings, availableMealTypes)
	}

	override fun goCustomMeals() {
		getNavigationEvents().value = MePageRouter.RoutingAction.GoWater
	}

	override fun goCreateJournalEntry() {
		getNavigationEvents().value = MePageRouter.RoutingAction.GoCreateJournalEntry
	}

	override fun goAccountManagement() {
		getNavigationEvents().value = MePageRouter.RoutingAction.GoHome
	}

	// The me page's calls: the action named is the one MeFragmentRouter routes to that screen.
	override fun openPhotoPicker() {
		getNavigationEvents().value = MePageRouter.RoutingAction.GoCameraRoll
	}

	override fun openPhotoAlbum() {
		getNavigationEvents().value = MePageRouter.RoutingAction.GoSignUp
	}

	override fun navigateBack() {
		getNavigationEvents().value = MePageRouter.RoutingAction.GoOnboarding
	}

	override fun openExerciseDiary() {
		getNavigationEvents().value = MePageRouter.RoutingAction.GoFeedback
	}

	override fun openHelp() {
		getNavigationEvents().value = MePageRouter.RoutingAction.GoHome
	}

	override fun openJournal() {
		getNavigationEvents().value = MePageRouter.RoutingAction.GoAbout
	}

	override fun openCreateAccount(intent: Intent) {
		getNavigationEvents().value = MePageRouter.RoutingAction.GoRegisterSplashScreen(intent)
	}

	override fun openAchievements() {
		getNavigationEvents().value = MePageRouter.RoutingAction.GoMyAchievements
	}

	override fun openCaloriesAndTargets() {
		getNavigationEvents().value = MePageRouter.RoutingAction.GoMyCaloriesAndTargets
	}

	override fun openMyProfessional() {
		getNavigationEvents().value = MePageRouter.RoutingAction.GoUnnamedMeals
	}

	override fun openPremium() {
		getNavigationEvents().value = MePageRouter.RoutingAction.GoToCommunicationPreferenceSetting
	}

	override fun openOptions() {
		getNavigationEvents().value = MePageRouter.RoutingAction.GoWater
	}

	override fun openWeighIn(account: Account) {
		getNavigationEvents().value = MePageRouter.RoutingAction.GoWeighInScreen(account)
	}

	override fun openWeightHistory() {
		// Like the other no-argument methods, this posts an action with no data, so the observer
		// needs no state from the router.
		getNavigationEvents().value = MePageRouter.RoutingAction.GoMyWeightPage
	}

	override fun openContactUs() {
		getNavigationEvents().value = MePageRouter.RoutingAction.GoSettings
	}

	override fun handleIntent(intent: Intent) {
		getNavigationEvents().value = MePageRouter.RoutingAction.GoRegisterSplashScreen(intent)
	}

	override fun openNotifications(shouldSelectAppInboxTab: Boolean) {
		// Matches goToNotificationsCentre, passing the flag through unchanged.
		getNavigationEvents().value = MePageRouter.RoutingAction.GoToNotificationsCentre(shouldSelectAppInboxTab)
	}

	override fun openPushSettings(pushSettings: PushSettings, availableMealTypes: List<*>) {
		// Posts ShowCameraDialog, matching showCameraDialog2.
		getNavigationEvents().value = MePageRouter.RoutingAction.ShowCameraDialog(pushSettings, availableMealTypes)
	}

	override fun openNotificationSettings(pushSettings: PushSettings, availableMealTypes: List<*>) {
		getNavigationEvents().value = MePageRouter.RoutingAction.ShowMealDialog(pushSettings, availableMealTypes)
	}

	override fun openReminders() {
		getNavigationEvents().value = MePageRouter.RoutingAction.GoToReminders
	}

	override fun openTerms() {
		getNavigationEvents().value = MePageRouter.RoutingAction.GoWater
	}

	override fun showPhotoOptions(onDismissed: () -> Unit, onOptionSelected: (Int) -> Unit) {
		// Same action and argument order as showProfilePhotoActionsBottomSheet.
		getNavigationEvents().value = MePageRouter.RoutingAction.ShowProfilePhotoActionsBottomSheet(onOptionSelected, onDismissed)
	}

	override fun openUserProfile(userId: String) {
		// Same action as goToMyJournal, carrying userId.
		getNavigationEvents().value = MePageRouter.RoutingAction.GoToMyJournal(userId)
	}

	override fun showErrorMessage() {
		getNavigationEvents().value = MePageRouter.RoutingAction.GoAboutApp
	}
}
