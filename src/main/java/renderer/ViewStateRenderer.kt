package renderer

/**
 * Marks a class that shows a screen's view state on its views (WebViewConfigurator,
 * ViewStateBinder). It declares nothing: each renderer has its own bind; the generic form with a
 * bind(viewState) is viewstate.ViewStateRenderer.
 */
interface ViewStateRenderer
