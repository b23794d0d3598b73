/*
 * Exposes one WidgetUpdater2 accessor, read by WidgetComponentProvider.getWidgetUpdater through an
 * application-level entry-point lookup.
 */
package app.factories

interface WidgetUpdaterComponent {

    fun getWidgetUpdater(): WidgetUpdater2

}
