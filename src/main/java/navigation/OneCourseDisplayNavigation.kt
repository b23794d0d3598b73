package navigation

/**
 * Navigation events of the one-course page, observed by its router.
 */
interface OneCourseDisplayNavigation {
    sealed interface Action
}
