/*
 * Publishes the current lessons, then fires the refresh event once the list is set.
 */
package com.selrobex.android.ui.learning_centre.viewmodel

class RefreshLessonsAction(private val model: LearningCentreMainViewModel) {
    fun execute() {
        model.lessonsLiveData().value = model.lessons()
        model.lessonsRefreshedEvent().value = Unit
    }
}
