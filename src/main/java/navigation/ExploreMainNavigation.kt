package navigation

/**
 * Navigation events of the explore main page, observed by its router.
 */
interface ExploreMainNavigation {
    sealed interface Action {
        data object ShowAllCollections : Action
        data object ShowFeaturedCourses : Action
    }
}
