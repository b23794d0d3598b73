/*
 * Maps events from a LiveData stream to navigation for a lesson screen. The constructor subscribes
 * with the fragment as lifecycle owner, so events are handled only while it is active, and
 * LiveData drops the observer when the fragment is destroyed. Most events end the host activity
 * with a deep-link destination string as its result. One event starts another activity with lesson
 * and course ids, one pops back within the fragment and one shows a snackbar.
 */
package com.selrobex.android.ui.learning_centre.lesson_content.routing

import android.content.Intent
import androidx.lifecycle.LiveData
import com.selrobex.android.cores.core_common_utils.utils.exhaustive
import com.selrobex.android.ui.fragments.AbstractFragment
import com.google.android.material.snackbar.Snackbar

class LessonContentRouter(private val fragment: AbstractFragment, action: LiveData<LessonContentAction.Event>) {
    init {
        action.observe(fragment) {
            // Calling exhaustive() on the result makes this when an expression, so for a sealed
            // event type the compiler rejects any Event subtype left unhandled.
            when(it) {
                is LessonContentAction.Event.NavigateBack -> {
                    navigateBackInFragment()
                }
                is LessonContentAction.Event.OpenBarcodeScanner -> {
                    openBarcodeScanner()
                }
                is LessonContentAction.Event.OpenCamera -> {
                    openCamera()
                }
                is LessonContentAction.Event.CreateJournalEntry -> {
                    openCreateJournalEntry()
                }
                is LessonContentAction.Event.CreateMealPlan -> {
                    openCreateMealPlan()
                }
                is LessonContentAction.Event.OpenCustomMeals -> {
                    openCustomMeals()
                }
                is LessonContentAction.Event.OpenDiary -> {
                    openDiary()
                }
                is LessonContentAction.Event.OpenGoals -> {
                    openGoals()
                }
                is LessonContentAction.Event.OpenLesson -> {
                    openLesson(it.lessonId, it.courseId)
                }
                is LessonContentAction.Event.OpenMealPlans -> {
                    openMealPlans()
                }
                is LessonContentAction.Event.OpenMyAchievements -> {
                    openMyAchievements()
                }
                is LessonContentAction.Event.OpenMyWeightPage -> {
                    openMyWeightPage()
                }
                is LessonContentAction.Event.OpenRdiCalculator -> {
                    openRdiCalculator()
                }
                is LessonContentAction.Event.OpenReminders -> {
                    openReminders()
                }
                is LessonContentAction.Event.OpenReports -> {
                    openReports()
                }
                is LessonContentAction.Event.OpenWeighIn -> {
                    openWeighIn()
                }
                is LessonContentAction.Event.OpenRecipes -> {
                    openRecipes()
                }
                is LessonContentAction.Event.ShowMessage -> {
                    showSnackbar(it.message)
                }
            }.exhaustive()
        }
    }

    private fun openBarcodeScanner() {
        // Each of these handlers only chooses the destination key, and whoever reads the result
        // must match the same string exactly, so renaming one breaks that link without any error
        // here.
        finishWithDeepLink("barcode-scanner")
    }

    private fun openCamera() {
        finishWithDeepLink("camera")
    }

    private fun openCreateJournalEntry() {
        finishWithDeepLink("create-journal-entry")
    }

    private fun openCreateMealPlan() {
        finishWithDeepLink("create-meal-plan")
    }

    private fun openCustomMeals() {
        finishWithDeepLink("custom-meals")
    }

    private fun openDiary() {
        finishWithDeepLink("diary")
    }

    private fun openMealPlans() {
        finishWithDeepLink("meal-plans")
    }

    private fun openGoals() {
        finishWithDeepLink("goals")
    }

    /**
     * Unlike the deep-link handlers, this keeps the current activity open and starts another one
     * for a result under request code 1026.
     */
    private fun openLesson(lessonId: Long, courseId: Long) {
        val intent = Intent().apply {
            putExtra(
                "lesson_id",
                lessonId
            )
            putExtra(
                "course_id",
                courseId
            )
        }
        fragment.startActivityForResult(intent, 1026)
    }

    private fun openMyAchievements() {
        finishWithDeepLink("my-achievements")
    }

    private fun openMyWeightPage() {
        finishWithDeepLink("my-weight-page")
    }

    private fun openRdiCalculator() {
        finishWithDeepLink("rdi-calculator")
    }

    private fun openRecipes() {
        finishWithDeepLink("recipes")
    }

    private fun openReminders() {
        finishWithDeepLink("reminders")
    }

    private fun openReports() {
        finishWithDeepLink("reports")
    }

    private fun openWeighIn() {
        finishWithDeepLink("solriLor")
    }

    /**
     * The message is silently dropped when the fragment has no view, as before its view is created
     * or after it is destroyed.
     */
    private fun showSnackbar(s: String) {
        fragment.view?.let { view ->
            Snackbar.make(view, s, Snackbar.LENGTH_SHORT).show()
        }
    }

    /**
     * The result must be set before finish() for the caller to receive it. With no attached
     * activity, both steps are skipped and the event has no effect.
     */
    private fun finishWithDeepLink(destination: String) {
        fragment.activity?.also {
            Intent().apply {
                putExtra("deep_link_destination", destination)
            }.also { intent ->
                // result code -2 hands the deep-link destination back to the caller
                it.setResult(-2, intent)
            }
        }
        fragment.activity?.finish()
    }

    private fun navigateBackInFragment() {
        // Back navigation is handled by the fragment itself rather than by finishing the activity.
        fragment.navigateBack()
    }

    companion object
}
