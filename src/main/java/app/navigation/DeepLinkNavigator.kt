/*
 * Turns navigation events from a LiveData into screen actions for a fragment. Most events close
 * the hosting activity with a result that names a destination; going back, showing a snackbar and
 * opening a lesson happen in place instead. The constructor subscribes with the fragment as
 * lifecycle owner, so events are handled only while the fragment is started, and the observer is
 * removed when it is destroyed. The destination strings must match what the activity's caller
 * expects.
 */
package app.navigation

import android.content.Intent
import androidx.lifecycle.LiveData
import com.selrobex.android.cores.core_common_utils.utils.noOp
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.ui.fragments.AbstractFragment
import com.google.android.material.snackbar.Snackbar

class DeepLinkNavigator(private val fragment: AbstractFragment, action: LiveData<NavigationEmitter.NavigationEvent>) {
    init {
        action.observe(fragment) { event ->
            handleAction(event)
        }
    }

    private fun handleAction(action: NavigationEmitter.NavigationEvent) {
        // Because the when is used as an expression, the compiler requires a branch for every
        // event subtype, so a new event will not build until it is routed here.
        when (action) {
            is NavigationEmitter.NavigationEvent.GoBack -> navigateBack()
            is NavigationEmitter.NavigationEvent.GoReports -> openReports()
            is NavigationEmitter.NavigationEvent.GoBarcodeScanner -> openBarcodeScanner()
            is NavigationEmitter.NavigationEvent.GoCamera -> openCamera()
            is NavigationEmitter.NavigationEvent.GoCreateJournalEntry -> openCreateJournalEntry()
            is NavigationEmitter.NavigationEvent.GoCreateMealPlan -> openCreateMealPlan()
            is NavigationEmitter.NavigationEvent.GoCustomMeals -> openCustomMeals()
            is NavigationEmitter.NavigationEvent.GoGoals -> openGoals()
            is NavigationEmitter.NavigationEvent.GoMyWeight -> openMyWeightPage()
            is NavigationEmitter.NavigationEvent.GoRdiCalculator -> openRdiCalculator()
            is NavigationEmitter.NavigationEvent.GoRecipes -> openRecipes()
            is NavigationEmitter.NavigationEvent.GoLessonComplete -> openLesson(action.lessonId, action.courseId)
            is NavigationEmitter.NavigationEvent.GoDiary -> openDiary()
            is NavigationEmitter.NavigationEvent.GoExploreMealPlans -> openMealPlans()
            is NavigationEmitter.NavigationEvent.GoMyAchievements -> openMyAchievements()
            is NavigationEmitter.NavigationEvent.GoReminders -> openReminders()
            is NavigationEmitter.NavigationEvent.GoWeightIn -> openWeighIn()
            is NavigationEmitter.NavigationEvent.ShowSnackbar -> showSnackbar(action.message)
        }.noOp()
    }

    /**
     * Hands the destination back to whatever started the activity and then closes it. If the
     * fragment is detached, activity is null, both calls are skipped and the event is dropped.
     */
    private fun finishWithDestination(destination: String) {
        val resultIntent = Intent().apply {
            putExtra("deep_link_destination", destination)
        }
        // Custom result code for a deep-link destination
        fragment.activity?.setResult(-2, resultIntent)
        // The activity must finish after setResult, because the result is delivered only once it
        // finishes.
        fragment.activity?.finish()
    }

    private fun openReports() {
        finishWithDestination("reports")
    }

    private fun openGoals() {
        finishWithDestination("goals")
    }

    private fun openRecipes() {
        finishWithDestination("recipes")
    }

    private fun openCreateJournalEntry() {
        finishWithDestination("create-journal-entry")
    }

    private fun openMyAchievements() {
        finishWithDestination("my-achievements")
    }

    private fun openDiary() {
        finishWithDestination("diary")
    }

    private fun openMealPlans() {
        finishWithDestination("meal-plans")
    }

    private fun openCreateMealPlan() {
        finishWithDestination("create-meal-plan")
    }

    private fun openCustomMeals() {
        finishWithDestination("custom-meals")
    }

    private fun openRdiCalculator() {
        finishWithDestination("rdi-calculator")
    }

    private fun openMyWeightPage() {
        finishWithDestination("my-weight-page")
    }

    private fun openReminders() {
        finishWithDestination("reminders")
    }

    private fun openBarcodeScanner() {
        finishWithDestination("barcode-scanner")
    }

    private fun openCamera() {
        finishWithDestination("camera")
    }

    private fun navigateBack() {
        fragment.goBack()
    }

    private fun showSnackbar(message: String) {
        // The view is null before it is created or after it is destroyed; in that case the message
        // is silently dropped.
        fragment.view?.let {
            Snackbar.make(it, message, Snackbar.LENGTH_SHORT).show()
        }
    }

    private fun openLesson(lessonId: Long, courseId: Long) {
        // Unlike the other destinations, this stays in the app and opens the completion screen for
        // a result, passing both ids as extras.
        fragment.launchScreenForResult(
            GlobalNavigatorKey.LessonOrCourseComplete,
            Intent().apply {
                putExtra("lesson_id", lessonId)
                putExtra("course_id", courseId)
            },
            LESSON_REQUEST_CODE
        )
    }

    private fun openWeighIn() {
        // The weigh-in event uses its own destination string, which the receiving side must match
        // exactly.
        finishWithDestination("solriLor")
    }

    companion object {
        /**
         * Lets the fragment tell the lesson screen's result apart from its other results.
         */
        private const val LESSON_REQUEST_CODE = 1026
    }
}
