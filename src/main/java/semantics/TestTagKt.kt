package semantics

import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId

/**
 * Adds a semantics node that does not merge descendants, then the test tag.
 */
fun Modifier.withTestTag(tag: String): Modifier {
    return this
        .semantics(mergeDescendants = false) {
            // Exposes the test tags of this node and its children as resource ids.
            testTagsAsResourceId = true
        }
        .testTag(tag)
}
