/*
 * Makes a graphics layer 80% opaque, clips it to its shape, and blurs it on API 31 (S) and above.
 */
package com.selrobex.android.ui.fragments

import android.os.Build
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.asComposeRenderEffect

object BlurGraphicsLayer : (GraphicsLayerScope) -> Unit {
    override fun invoke(graphicsLayer: GraphicsLayerScope) {
        graphicsLayer.alpha = 0.8f
        graphicsLayer.clip = true
        // RenderEffect exists only from API 31, so older devices get the fade and the clip without
        // the blur.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // The radius is 20 on both axes. CLAMP repeats the edge pixels, so the borders do not
            // blur into transparency.
            val blurEffect = android.graphics.RenderEffect.createBlurEffect(
                20f, 20f,
                android.graphics.Shader.TileMode.CLAMP
            )
            graphicsLayer.renderEffect = blurEffect.asComposeRenderEffect()
        }
    }
}
