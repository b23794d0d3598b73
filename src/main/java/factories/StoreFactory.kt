package factories

/**
 * The factory that reaches the application's shared components, under the package these callers
 * import it from.
 */
internal typealias StoreFactory = app.factories.WidgetComponentProvider
