package actions

/**
 * Common type of the actions that a list or screen hands to its view model.
 */
interface ListItem
