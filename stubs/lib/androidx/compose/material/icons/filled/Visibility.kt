// Stand-in for two icons of material-icons-extended, which no reachable registry serves: plain
// placeholder shapes drawn here (a solid disc for "visible", a solid slanted bar for "hidden").
package androidx.compose.material.icons.filled

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.materialIcon
import androidx.compose.material.icons.materialPath
import androidx.compose.ui.graphics.vector.ImageVector

val Icons.Filled.Visibility: ImageVector by lazy {
    materialIcon(name = "Filled.Visibility") {
        materialPath {
            moveTo(12f, 6f)
            arcToRelative(6f, 6f, 0f, true, true, 0f, 12f)
            arcToRelative(6f, 6f, 0f, true, true, 0f, -12f)
            close()
        }
    }
}

val Icons.Filled.VisibilityOff: ImageVector by lazy {
    materialIcon(name = "Filled.VisibilityOff") {
        materialPath {
            moveTo(3f, 4.5f)
            lineTo(4.5f, 3f)
            lineTo(21f, 19.5f)
            lineTo(19.5f, 21f)
            close()
        }
    }
}
