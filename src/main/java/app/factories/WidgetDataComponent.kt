/*
 * Exposes one FoodStreakApi accessor, read by WidgetComponentProvider through an application-level
 * entry-point lookup.
 */
package app.factories

interface WidgetDataComponent {
    fun foodStreakApi(): FoodStreakApi
}
