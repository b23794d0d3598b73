/*
 * Handles a successful image load by configuring the result drawable when it is a
 * RepeatableAnimatedDrawable and registering a callback that reports the end of its animation.
 */
package com.selrobex.android.ui.fragments

import actions.FoodAction
import animation.RepeatableAnimatedDrawable
import coil.compose.AsyncImagePainter

internal class ImageLoadSuccessListener(
    private val onAnimationEnd: (FoodAction) -> Unit
) : (AsyncImagePainter.State.Success) -> Unit {
    fun onImageSuccess(it: AsyncImagePainter.State.Success) {
        // Any other drawable type yields null, and both of the following calls are skipped.
        val drawable = it.result.drawable as? RepeatableAnimatedDrawable
        drawable?.setRepeatCount(0)

        val endAnimationCallback = DrawableAnimationEndCallback(
            callback = onAnimationEnd
        )
        drawable?.registerAnimationCallback(endAnimationCallback)
    }

    override fun invoke(it: AsyncImagePainter.State.Success): Unit = onImageSuccess(it)

}
