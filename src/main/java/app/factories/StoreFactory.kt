package app.factories

/**
 * The factory that reaches the application's shared components, under the name some callers use.
 */
internal typealias StoreFactory = WidgetComponentProvider
