package app.learning.navigation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * Navigation events of the saved courses screen, observed by its router.
 */
class LearningCentreRouting {
    sealed interface Action

    private val events = MutableLiveData<Action>()

    fun getCourses(): LiveData<Action> = events
}
