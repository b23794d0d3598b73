/*
 * A closed set of four corner-rounding options, each a singleton object.
 */
package app.ui.card

sealed class RoundedCornerShape {

    data object AllRoundedCornerShape : RoundedCornerShape()

    data object TopRoundedCornerShape : RoundedCornerShape()

    data object BottomRoundedCornerShape : RoundedCornerShape()

    data object NoneRoundedCornerShape : RoundedCornerShape()

}
