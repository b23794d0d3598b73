package com.selrobex.android.ui.customviews

import android.graphics.drawable.TransitionDrawable
import android.view.View
import android.widget.ImageView

/**
 * Each constant supplies its own transition rule. A view's tag is its decimal index in viewsArray,
 * and an empty tag means nothing is selected yet.
 */
enum class SelectionMode {
    /**
     * Manages transition of a single selected view out of [viewsArray]. The tapped view is transitioned in,
     * and the previously selected view, if any, is transitioned back.
     * */
    Single {
        override fun manageDrawableTransition(
            iconSelected: IconSelectionListener,
            targetView: View?,
            previousSelectionTag: String,
            viewsArray: Array<ImageView>,
        ) {
            // A null view or null tag becomes the empty tag, the same value that marks "nothing
            // selected".
            val selectedTag = targetView?.tag?.toString() ?: ""

            // Tapping the view that is already selected changes nothing and does not notify the
            // listener.
            if (selectedTag != previousSelectionTag) {
                val transition = (targetView as ImageView).drawable as TransitionDrawable
                transition.isCrossFadeEnabled = true
                // A duration of 0 switches to the second layer at once, with no visible fade.
                transition.startTransition(0)

                if (previousSelectionTag.isNotEmpty()) {
                    // The previous tag is parsed as an index, so it must be a valid position in
                    // viewsArray.
                    val previousTransition = viewsArray[previousSelectionTag.toInt()].drawable as TransitionDrawable
                    previousTransition.isCrossFadeEnabled = true
                    previousTransition.reverseTransition(0)
                }
                iconSelected.onIconSelected(selectedTag)
            }
        }
    },
    /**
     * Manages transition of multiple selected views out of [viewsArray]. Every view up to and including the tapped one
     * ends up transitioned in, and views after the tapped one are transitioned back.
     * */
    Compound {
        override fun manageDrawableTransition(
            iconSelected: IconSelectionListener,
            targetView: View?,
            previousSelectionTag: String,
            viewsArray: Array<ImageView>,
        ) {
            val tappedTag = targetView?.tag?.toString() ?: ""

            if (tappedTag != previousSelectionTag) {
                if (previousSelectionTag.isNotEmpty()) {
                    val fromTag = tappedTag.toInt()
                    val toTag = previousSelectionTag.toInt()

                    // Moving forward, e.g. from 1 to 4: indices 2..4 are transitioned in, and 0..1
                    // already are.
                    if (fromTag > toTag) {
                        for (i in (toTag + 1)..fromTag) {
                            val transition = viewsArray[i].drawable as TransitionDrawable
                            transition.isCrossFadeEnabled = true
                            transition.startTransition(0)
                        }
                    } else if (fromTag < toTag) {
                        // Moving back, e.g. from 4 to 1: indices 4 down to 2 are reversed, so 0..1
                        // stay selected.
                        for (i in toTag downTo (fromTag + 1)) {
                            val transition = viewsArray[i].drawable as TransitionDrawable
                            transition.isCrossFadeEnabled = true
                            transition.reverseTransition(0)
                        }
                    }
                } else {
                    // With no prior selection, every index from 0 up to the tapped one is
                    // transitioned in. For example, tag 2 fills 0, 1 and 2.
                    val initViewTag = tappedTag.toInt()
                    // A negative tag transitions nothing, but the listener is still notified
                    // below.
                    if (initViewTag >= 0) {
                        for (i in 0..initViewTag) {
                            val transition = viewsArray[i].drawable as TransitionDrawable
                            transition.isCrossFadeEnabled = true
                            transition.startTransition(0)
                        }
                    }
                }
                iconSelected.onIconSelected(tappedTag)
            }
        }
    };

    /**
     *
     * Manages transition of multiple views out of given [viewsArray]. Each view's [View.getTag] holds its index
     * in [viewsArray].
     *
     * @param targetView a specified [View] to be transitioned.
     * @param previousSelectionTag indicates the currently selected [View] that may be transitioned as well;
     *                             empty when nothing is selected yet.
     * @param viewsArray an [ImageView] array.
     * @param iconSelected a selection listener notified with the tag of the newly selected view.
     * */
    open fun manageDrawableTransition(
        iconSelected: IconSelectionListener,
        targetView: View?,
        previousSelectionTag: String,
        viewsArray: Array<ImageView>,
    ) = Unit
}
