/*
 * Draws a circular calorie progress graph for a Glance app widget. It renders two
 * CircularProgressBar views off-screen into bitmaps and stacks them in a centred Box. The base
 * ring shows progress capped at 97. A second ring, slightly larger, shows the part of progress
 * beyond 100. Above both rings, a column shows the widget data's primary and secondary text, plus
 * an over-goal label when the data reports one; null data shows placeholder bars instead. Each
 * call rebuilds both views and both bitmaps, so no state is kept between compositions.
 */
package com.selrobex.android.ui.widget

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.Spacer
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.size
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import com.selrobex.android.R
import widgetdata.WidgetDataProvider

object CircleComposable {

    @Composable
    fun CircularCalorieGraph(
        modifier: GlanceModifier = GlanceModifier,
        context: Context,
        progress: Int,
        caloriesCircleGraphSize: Int,
        strokeWidth: Float,
        widgetData: WidgetDataProvider.WidgetData?
    ) {
        // Progress from 97 upward counts as full. For example, progress 150 gives percent 97 and a
        // true flag, and the flag also swaps the fourth colour argument from the neutral
        // background to mint_40.
        val is200Percent = progress >= 97
        val percent = if (progress >= 97) 97 else progress

        val progressBar = CircularProgressBar(
            percent,
            caloriesCircleGraphSize,
            strokeWidth,
            context,
            null,
            ContextCompat.getColor(context, R.color.mint_10),
            ContextCompat.getColor(context, R.color.mint_40),
            if (is200Percent) ContextCompat.getColor(
                context,
                R.color.mint_40
            ) else ContextCompat.getColor(context, R.color.fs_color_background_neutral_5),
            is200Percent
        )

        // The view is never attached to a window, so it must be measured and laid out at the graph
        // size before its drawing cache can render it into a Bitmap.
        progressBar.measure(caloriesCircleGraphSize, caloriesCircleGraphSize)
        progressBar.layout(0, 0, caloriesCircleGraphSize, caloriesCircleGraphSize)
        progressBar.isDrawingCacheEnabled = true
        val bitmap = progressBar.drawingCache

        // Slightly larger ring drawn on top for the part of the progress beyond the goal
        val overMax = if (progress < 200) Math.max(0, progress - 100) else 97
        // The sizes are in the same units passed to measure and layout. Because the Box centres
        // both images, the extra 4 leaves 2 on each side of the base ring.
        val size = caloriesCircleGraphSize + 4
        val width = strokeWidth + 2

        val progressOver = CircularProgressBar(
            overMax,
            size,
            width,
            context,
            null,
            ContextCompat.getColor(context, R.color.yellow_10),
            ContextCompat.getColor(context, R.color.orange_40),
            if (progress >= 200) ContextCompat.getColor(
                context,
                R.color.yellow_10
            ) else ContextCompat.getColor(
                context,
                R.color.transparent
            ),
            true
        )

        progressOver.measure(size, size)
        progressOver.layout(0, 0, size, size)
        progressOver.isDrawingCacheEnabled = true
        val overdrawGraphBitmap = progressOver.drawingCache


        // isOverGoal is only asked of non-null data, and null data is the loading state.
        val shouldDisplayOver = (widgetData != null) && widgetData.isOverGoal()
        val isLoading = widgetData == null

        Box(
            modifier = modifier,
            contentAlignment = Alignment.Center
        ) {
            // Later Box children draw on top, so the over-goal ring must come after the base ring.
            Image(ImageProvider(bitmap), contentDescription = "")
            Image(ImageProvider(overdrawGraphBitmap), contentDescription = "")
            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalAlignment = Alignment.CenterVertically
            ) {

                // Text appears only once data exists; otherwise two loading drawables stand in for
                // the two text lines.
                if (!isLoading) {
                    Text(
                        widgetData?.primaryText() ?: "",
                        style = TextStyle(
                            color = ColorProvider(R.color.fs_color_text_black_primary),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold
                        )
                    )
                    // The label comes from a string resource and is lowercased before display.
                    if (shouldDisplayOver) {
                        Text(
                            context.getString(R.string.ios_widgets_10).lowercase(),
                            style = TextStyle(
                                color = ColorProvider(R.color.orange_40),
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Bold
                            ),
                            modifier = GlanceModifier.padding(top = 0.dp, bottom = 0.dp)
                        )
                    }
                    // The 4 dp top gap is dropped when the over-goal label sits above this text,
                    // which keeps the three lines together.
                    Text(
                        text = widgetData?.secondaryText() ?: "",
                        style = TextStyle(
                            color = ColorProvider(R.color.fs_color_text_black_secondary),
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Normal
                        ), modifier = GlanceModifier.padding(top = if (shouldDisplayOver) 0.dp else 4.dp)
                    )
                } else {
                    Image(
                        ImageProvider(R.drawable.circle_widget_loading_top),
                        contentDescription = "",
                        modifier = GlanceModifier.size(54.dp, 16.dp)
                    )
                    Spacer(modifier = GlanceModifier.height(6.dp))
                    Image(
                        ImageProvider(R.drawable.circle_widget_loading_bottom),
                        contentDescription = "",
                        modifier = GlanceModifier.size(60.dp, 14.dp)
                    )
                }
            }
        }
    }
}
