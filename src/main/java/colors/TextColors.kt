package colors

import android.graphics.Color

/** Text colours that rows use unless they set their own. */
object TextColors {
    const val defaultColor: Int = Color.BLACK
}
