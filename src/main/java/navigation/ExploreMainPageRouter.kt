package navigation

import androidx.lifecycle.LiveData
import com.selrobex.android.util.SingleLiveEvent

/**
 * The explore main page's navigation, handed to its view model: the banner opens all
 * collections, the courses link the featured courses; each is posted once for the page's router.
 */
class ExploreMainPageRouter {
    private val events = SingleLiveEvent<ExploreMainNavigation.Action>()

    fun navigationEvents(): LiveData<ExploreMainNavigation.Action> = events

    fun openBanner() {
        events.setValue(ExploreMainNavigation.Action.ShowAllCollections)
    }

    fun openCourse() {
        events.setValue(ExploreMainNavigation.Action.ShowFeaturedCourses)
    }
}
