/*
 * Size value: a fixed float, unspecified, wrap content or fill.
 */
package app.ui.color

internal sealed class Dimension2 {
    class FloatValue(val value: Float) : Dimension2()

    object Unspecified : Dimension2()

    object Wrap : Dimension2()

    object Fill : Dimension2()
}
