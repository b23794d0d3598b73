/*
 * Holds a replaceable MapConverter that returns an empty map until another one is assigned.
 */
package app.recipe.widget

object DataProviderHolder {
    @JvmStatic
    var provider: MapConverter = object : MapConverter {
        override fun toMap(obj: Any): Map<Any, Any> = emptyMap()
    }
}
