/*
 * Renders a widget's circular progress display in Glance. Two CircularProgressBar views are drawn
 * to bitmaps, stacked and centred, with energy text or placeholder bars in the middle. One
 * progress value drives both rings: the base ring is capped at 97, and the bonus ring takes the
 * part above 100. A null WidgetViewState selects the placeholder images instead of the text.
 */
package com.selrobex.android.ui.widget

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.core.content.ContextCompat
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.Spacer
import androidx.glance.layout.padding
import androidx.glance.layout.height
import androidx.glance.layout.size
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.text.FontWeight
import androidx.glance.unit.ColorProvider
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.dp
import com.selrobex.android.R
import app.factories.WidgetUpdater2.WidgetViewState

object WidgetLoadingContent {
    @Composable
    fun drawLoadingContent(
        modifier: GlanceModifier = GlanceModifier,
        context: Context,
        progress: Int,
        imageSize: Int,
        strokeWidth: Float,
        widget: WidgetViewState?
    ) {
        // The progress rings are drawn by a regular view and handed to the widget as bitmaps
        val progressPercent = if (progress >= 97) 97 else progress
        // At 97 or more, the last colour argument becomes mint_40, the same as the second, and
        // background anti-aliasing is turned on. Below 97 it is the neutral background colour.
        val progressBarView = CircularProgressBar(
            progressPercent,
            imageSize,
            strokeWidth,
            context,
            null,
            ContextCompat.getColor(context, R.color.mint_10),
            ContextCompat.getColor(context, R.color.mint_40),
            if (progress >= 97) ContextCompat.getColor(context, R.color.mint_40) else ContextCompat.getColor(context, R.color.fs_color_background_neutral_5),
            isBackgroundAntiAliased = progress >= 97
        )
        // Measuring and laying out the detached view gives it an imageSize square. Without layout
        // it would have zero size, and the drawing cache would capture nothing.
        progressBarView.measure(imageSize, imageSize)
        progressBarView.layout(0, 0, imageSize, imageSize)
        progressBarView.isDrawingCacheEnabled = true
        val progressBarBitmap = progressBarView.getDrawingCache()
        
        // Only progress above 100 fills the bonus ring. For example, 150 gives 50 and 80 gives 0.
        // From 200 upward the value is held at 97.
        val bonusPercent = if (progress < 200) kotlin.math.max(0, progress - 100) else 97
        // This ring is 4 larger and has a stroke 2 thicker than the base ring, so it frames the
        // base ring rather than covering it.
        val bonusBarView = CircularProgressBar(
            bonusPercent,
            imageSize + 4,
            strokeWidth + 2,
            context,
            null,
            ContextCompat.getColor(context, R.color.yellow_10),
            ContextCompat.getColor(context, R.color.orange_40),
            if (progress >= 200) ContextCompat.getColor(context, R.color.yellow_10) else ContextCompat.getColor(context, R.color.transparent),
            isBackgroundAntiAliased = true
        )
        bonusBarView.measure(imageSize + 4, imageSize + 4)
        bonusBarView.layout(0, 0, imageSize + 4, imageSize + 4)
        bonusBarView.isDrawingCacheEnabled = true
        val bonusBarBitmap = bonusBarView.getDrawingCache()
        
        // A null widget turns off both the energy text and the description.
        val showDescription = widget?.shouldDisplayOver ?: false
        val isSubscribed = widget != null
        
        Box(modifier = modifier,
            contentAlignment = Alignment.Center ) {
            // Box draws its children in order, so the bonus ring lies over the base ring, and the
            // centred column lies over both.
            Image(provider = ImageProvider(progressBarBitmap), contentDescription = "")
            Image(provider = ImageProvider(bonusBarBitmap), contentDescription = "")

            Column(verticalAlignment = Alignment.CenterVertically,
                horizontalAlignment = Alignment.CenterHorizontally) {
                if (isSubscribed) {
                    Text(widget?.currentEnergy ?: "", style = TextStyle(
                        color = ColorProvider(R.color.fs_color_text_black_primary),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold
                    )
                    )

                    if (showDescription) {
                        Text(context.getString(R.string.ios_widgets_10).lowercase(),
                            modifier = GlanceModifier.padding(top = 0.dp, bottom = 0.dp),
                            style = TextStyle(
                                color = ColorProvider(R.color.orange_40),
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Bold
                            )
                        )
                    }

                    // Without the label, a 4 dp gap separates the goal text from the current
                    // energy.
                    Text(widget?.goalEnergy ?: "",
                        modifier = GlanceModifier.padding(top = if (showDescription) 0.dp else 4.dp),
                        style = TextStyle(
                            color = ColorProvider(R.color.fs_color_text_black_secondary),
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Normal
                        )
                    )
                } else {
                    // The placeholder bars take the place of the text. They are 54×16 dp and 60×14
                    // dp with 6 dp between them, 36 dp tall in total.
                    Image(provider = ImageProvider(R.drawable.circle_widget_loading_top), contentDescription = "",
                        modifier = GlanceModifier.size(54.dp, 16.dp))

                    Spacer(modifier = GlanceModifier.height(6.dp))

                    Image(provider = ImageProvider(R.drawable.circle_widget_loading_bottom), contentDescription = "",
                        modifier = GlanceModifier.size(60.dp, 14.dp))
                }
            }
        }
    }
}
