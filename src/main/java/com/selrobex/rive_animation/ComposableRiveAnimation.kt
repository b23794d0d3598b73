/*
 * Wraps a Rive animation view for Compose and shows a drawable instead when the raw resource fails
 * to load or play. The view is created once and kept across recompositions, and autoplay runs in a
 * one-time effect. Both failure paths set a shared state flag that brings in the fallback image.
 * Play and stop callbacks reach the view through PlaybackListener, which is registered in a
 * disposable effect whose ListenerDisposable unregisters it when the composable leaves.
 */
package com.selrobex.rive_animation

import androidx.annotation.DrawableRes
import androidx.annotation.RawRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import app.rive.runtime.kotlin.RiveAnimationView
import app.rive.runtime.kotlin.core.Alignment
import app.rive.runtime.kotlin.core.Fit
import app.rive.runtime.kotlin.core.Loop

@Composable
fun FSComposeRiveAnimationView(
    modifier: Modifier = Modifier,
    @RawRes resId: Int,
    loopMode: Loop = Loop.ONESHOT,
    autoplay: Boolean = true,
    useFallbackSize: Boolean = false,
    fit: Fit = Fit.CONTAIN,
    alignment: Alignment = Alignment.CENTER,
    onStop: (() -> Unit)? = null,
    onPlay: (() -> Unit)? = null,
    onClick: (() -> Unit)? = null,
    @DrawableRes fallbackImage: Int? = null,
    fallbackSize: DpSize? = null,

    ) {
    val context = LocalContext.current
    // Set from the load and play catch blocks, and recomposition then adds the fallback image.
    var showFallbackImage by remember { mutableStateOf(false) }
    // Built only on first composition, so later changes to resId, fit or alignment do not reach
    // the view.
    val view = remember {
        RiveAnimationView(context).apply {
            try {
                setRiveResource(resId)
            } catch (e: Exception) {
                showFallbackImage = true
            }
            setFit(fit)
            setAlignment(alignment)
        }
    }
    // Keyed on Unit, so playback starts once per entry into composition, and with autoplay false
    // the view is never played here.
    LaunchedEffect(Unit) {
        if (autoplay) {
            try {
                view.play(loopMode)
            } catch (e: Exception) {
                showFallbackImage = true
            }
        }
    }

    Box(
        modifier = if (fallbackSize != null && useFallbackSize) {
            modifier.size(fallbackSize)
        } else {
            modifier.defaultMinSize(minWidth = 100.dp)
        },
        contentAlignment = androidx.compose.ui.Alignment.Center
    ) {
        // A failure with no drawable adds nothing extra.
        if (showFallbackImage && fallbackImage != null) {
            Image(
                painter = painterResource(id = fallbackImage), contentDescription = null,
                modifier = Modifier
                    .fillMaxSize()
                    .clickable(enabled = onClick != null) {
                        onClick?.invoke()
                    },
                contentScale = fit.toContentScale()
            )
        }
        // Added after the image, so it is drawn above it in the Box, with the same click handling.
        AndroidView(
            factory = {
                view
            },
            modifier = Modifier
                .fillMaxSize()
                .clickable(enabled = onClick != null) {
                    onClick?.invoke()
                }
        )
    }

    // The effect runs only while at least one callback is non-null, and because it is keyed on
    // Unit it keeps the lambdas it first captured.
    if (onStop != null || onPlay != null) {
        DisposableEffect(Unit) {
            val playbackListener = PlaybackListener(onPlay = onPlay, onStop = onStop)
            view.registerListener(playbackListener)
            ListenerDisposable(view, playbackListener)
        }
    }
}

/**
 * Maps the Rive fit to the nearest Compose scale so the fallback image is sized like the
 * animation; for example, COVER becomes Crop, and any other Fit value falls back to
 * ContentScale.Fit.
 */
private fun Fit.toContentScale(): ContentScale {
    return when (this) {
        Fit.CONTAIN -> ContentScale.Fit
        Fit.COVER -> ContentScale.Crop
        Fit.FILL -> ContentScale.FillBounds
        Fit.FIT_WIDTH -> ContentScale.FillWidth
        Fit.FIT_HEIGHT -> ContentScale.FillHeight
        Fit.NONE -> ContentScale.None
        Fit.SCALE_DOWN -> ContentScale.Inside
        else -> ContentScale.Fit
    }
}
