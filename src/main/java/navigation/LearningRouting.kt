package navigation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * The one-course page's navigation, handed to its view model; the page's router observes the
 * events.
 */
class LearningRouting {
    private val events = MutableLiveData<OneCourseDisplayNavigation.Action>()

    fun getNavigationTarget(): LiveData<OneCourseDisplayNavigation.Action> = events
}
