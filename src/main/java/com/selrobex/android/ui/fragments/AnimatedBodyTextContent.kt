/*
 * Draws the body text for one animation stage as centered, full-width text. It takes the scope and
 * the stage in the shape of an AnimatedContent content lambda.
 */
package com.selrobex.android.ui.fragments

import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import com.selrobex.android.LocalAppColors
import com.selrobex.android.getBodySmallEmphasisStyle
import com.selrobex.android.styledText
import com.selrobex.android.viewmodel.FoodCaptureDisplayState

class AnimatedBodyTextContent(private val context: Context) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        animatedStage: FoodCaptureDisplayState.AnimationStage
    ) {
        val modifier = Modifier.fillMaxWidth()
        val textRes = animatedStage.bodyTextId
        // The string is resolved from the stage's bodyTextId on each composition, so a new stage
        // shows its own text.
        val text = context.getString(textRes)
        // The color comes from the LocalAppColors composition local, so it follows whichever app
        // colors are provided above this call.
        val color = LocalAppColors.current.textColor

        styledText(
            text = text,
            modifier = modifier,
            textAlign = TextAlign.Center,
            color = color,
            style = getBodySmallEmphasisStyle()
        )
    }
}
