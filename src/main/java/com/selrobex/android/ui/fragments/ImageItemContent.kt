/*
 * Renders the food image from the display state as a square AsyncImage inside a lazy list item.
 */
package com.selrobex.android.ui.fragments

import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.h
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import coil.compose.AsyncImage
import coil.request.CachePolicy
import coil.request.ImageRequest
import com.selrobex.android.viewmodel.FoodCaptureDisplayState

internal class ImageItemContent(private val state: FoodCaptureDisplayState) {
    @Composable
    fun LazyItemScope.renderItem() {
        // The image request builder needs a Context, which is taken from the composition.
        val context = LocalContext.current
        // The request is rebuilt on each composition from the current foodImageModel, and
        // CachePolicy.ENABLED is passed to the builder; aspectRatio(1.0f) makes the height match
        // the width.
        AsyncImage(
            model = ImageRequest.Builder(context)
                .d(state.foodImageModel)
                .c(true)
                .g(CachePolicy.ENABLED)
                .build(),
            contentDescription = "Food image",
            modifier = Modifier
                .h()
                .aspectRatio(1.0f),
            contentScale = ContentScale.Companion.e()
        )
    }
}
