package app.navigation

import androidx.lifecycle.MutableLiveData
import com.selrobex.android.util.SingleLiveEvent

/**
 * Posts navigation events for observers to handle.
 */
class NavigationEmitter {

    /**
     * Exposed as MutableLiveData, so any holder can also set a value directly. LiveData holds one
     * value, so an event posted while no observer is active replaces the previous one.
     */
    val events: MutableLiveData<NavigationEvent> = SingleLiveEvent<NavigationEvent>()

    /** Navigate back to the previous screen. */
    fun goBack() {
        // LiveData's value setter must run on the main thread and throws otherwise, so every
        // method here is main-thread only.
        events.value = NavigationEvent.GoBack
    }

    /** Navigate to the barcode scanner screen. */
    fun goBarcodeScanner() {
        events.value = NavigationEvent.GoBarcodeScanner
    }

    /** Navigate to the Reports screen. */
    fun goReports() {
        events.value = NavigationEvent.GoReports
    }

    /** Navigate to the RDI calculator screen. */
    fun goRdiCalculator() {
        events.value = NavigationEvent.GoRdiCalculator
    }

    /** Navigate to the Create Journal Entry screen. */
    fun goCreateJournalEntry() {
        events.value = NavigationEvent.GoCreateJournalEntry
    }

    /** Navigate to the Recipes screen. */
    fun goRecipes() {
        events.value = NavigationEvent.GoRecipes
    }

    /** Navigate to the Weight In screen. */
    fun goWeightIn() {
        events.value = NavigationEvent.GoWeightIn
    }

    /** Navigate to the Camera screen. */
    fun goCamera() {
        events.value = NavigationEvent.GoCamera
    }

    /** Navigate to the Custom Meals screen. */
    fun goCustomMeals() {
        events.value = NavigationEvent.GoCustomMeals
    }

    /** Navigate to the Meal Plans explore screen. */
    fun goExploreMealPlans() {
        events.value = NavigationEvent.GoExploreMealPlans
    }

    /** Navigate to the Create Meal Plan screen. */
    fun goCreateMealPlan() {
        events.value = NavigationEvent.GoCreateMealPlan
    }

    /** Navigate to the My Weight tracking screen. */
    fun goMyWeight() {
        events.value = NavigationEvent.GoMyWeight
    }

    /** Navigate to the Diary screen. */
    fun goDiary() {
        events.value = NavigationEvent.GoDiary
    }

    /** Navigate to the Goals screen. */
    fun goGoals() {
        events.value = NavigationEvent.GoGoals
    }

    /** Navigate to the lesson complete screen. */
    fun lessonComplete(lessonId: Long, courseId: Long) {
        // Both ids are Long, so passing them in swapped order still compiles; keep lessonId first
        // and courseId second.
        events.value = NavigationEvent.GoLessonComplete(lessonId, courseId)
    }

    /** Navigate to the My Achievements screen. */
    fun goMyAchievements() {
        events.value = NavigationEvent.GoMyAchievements
    }

    /** Navigate to the Reminders screen. */
    fun goReminders() {
        events.value = NavigationEvent.GoReminders
    }

    /** Show a snackbar message. */
    fun showSnackbar(message: String) {
        events.value = NavigationEvent.ShowSnackbar(message)
    }

    /** Represents a navigation destination requested by a screen. */
    sealed interface NavigationEvent {
        /**
         * Destinations without arguments are singletons; observers match them by identity in a
         * when over this sealed interface.
         */
        data object GoBack : NavigationEvent
        data object GoRecipes : NavigationEvent
        data object GoWeightIn : NavigationEvent
        data object GoCamera : NavigationEvent
        data object GoRdiCalculator : NavigationEvent
        data object GoReports : NavigationEvent
        data object GoCreateJournalEntry : NavigationEvent
        data object GoBarcodeScanner : NavigationEvent
        data object GoDiary : NavigationEvent
        data object GoCustomMeals : NavigationEvent
        data object GoExploreMealPlans : NavigationEvent
        data object GoCreateMealPlan : NavigationEvent
        data object GoMyWeight : NavigationEvent
        data object GoGoals : NavigationEvent
        data object GoMyAchievements : NavigationEvent
        /**
         * Equality covers both ids, so two events differ if either the lesson or the course
         * differs.
         */
        data class GoLessonComplete(val lessonId: Long, val courseId: Long) : NavigationEvent
        data object GoReminders : NavigationEvent
        data class ShowSnackbar(val message: String) : NavigationEvent
    }
}
