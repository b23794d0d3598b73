/*
 * Looks up the current animation stage's title string through the held Context and draws it as a
 * centered, full-width, bold large title in the theme's primary text color.
 */
package com.selrobex.android.ui.fragments

import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import com.selrobex.android.LocalAppColors
import com.selrobex.android.getTitleLargeBoldStyle
import com.selrobex.android.styledText
import com.selrobex.android.viewmodel.FoodCaptureDisplayState

/**
 * Renders the title text of the current animation stage
 */
class StageTitleContent(private val context: Context) {
    
    @Composable
    fun renderStageTitle(
        animatedContentScope: AnimatedContentScope,
        animatedStage: FoodCaptureDisplayState.AnimationStage
    ) {
        // titleTextId must be a string resource id that this context can resolve, because
        // Context.getString throws when the id is not found.
        val text = context.getString(animatedStage.titleTextId)
        // The color is read from LocalAppColors.current, so the title follows whatever app colors
        // the surrounding composition provides.
        styledText(
            text = text,
            modifier = Modifier.fillMaxWidth(),
            textAlign = TextAlign.Center,
            color = LocalAppColors.current.textPrimary,
            style = getTitleLargeBoldStyle()
        )
    }
}
