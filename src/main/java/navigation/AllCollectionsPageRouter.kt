package navigation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * The all-collections page's navigation, handed to its view model; the page's router observes the
 * events.
 */
class AllCollectionsPageRouter {
    private val events = MutableLiveData<AllCollectionsNavigation.Action>()

    fun navigationEvents(): LiveData<AllCollectionsNavigation.Action> = events
}
