package semantics

import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.p
import androidx.compose.ui.semantics.semantics

/**
 * Adds a semantics node that does not merge descendants, then the test tag.
 */
fun Modifier.withTestTag(tag: String): Modifier {
    return this
        .semantics(mergeDescendants = false) {
            // Enables a boolean semantics flag on this node.
            p.a(this, true)
        }
        .testTag(tag)
}
