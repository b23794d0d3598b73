package app.learning.navigation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * Navigation events of a learning centre screen, observed by the screen's router.
 */
class LearningCentreEmptyPageRouting {
    sealed interface Action

    private val events = MutableLiveData<Action>()

    fun navigationEvents(): LiveData<Action> = events
}
