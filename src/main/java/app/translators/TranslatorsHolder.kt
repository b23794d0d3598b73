/*
 * Bundles a list of untyped elements into one object for passing around.
 */
package app.translators

class TranslatorsHolder(
    val translators: List<*>,
)
