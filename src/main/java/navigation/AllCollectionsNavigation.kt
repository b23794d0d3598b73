package navigation

/**
 * Navigation events of the all-collections page, observed by its router.
 */
interface AllCollectionsNavigation {
    sealed interface Action
}
