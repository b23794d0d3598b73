/*
 * Renders a home-screen app widget with Jetpack Glance that shows either a placeholder prompt or a
 * macronutrient breakdown. provideGlance hands Content to provideContent. Content subscribes to
 * WidgetDataRepository.calorieFlow2, so every new value recomposes it, and each pass re-reads the
 * repository settings. When the entity holder reports a default state, or has no instance, a
 * single tappable row opens StartupActivity. Otherwise the carb, fat and protein percentages are
 * drawn into an off-screen pie chart view, turned into a bitmap and laid out beside the loading
 * content and a legend, with a RemoteViews layer on top carrying the tap target. The three nested
 * series classes supply the colours for that chart.
 */
package com.selrobex.android.ui.widget

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.RemoteViews

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceId
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.action.actionStartActivity
import androidx.glance.action.clickable
import androidx.glance.appwidget.AndroidRemoteViews
import androidx.glance.appwidget.CircularProgressIndicator
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.provideContent
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.size
import androidx.glance.layout.width
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider

import androidx.core.content.ContextCompat

import com.selrobex.android.R
import com.selrobex.android.cores.core_common_utils.abstract_entity.EntityInstanceHolder
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.ProfileSyncer
import com.selrobex.android.cores.core_services_impl.WidgetDataRepository
import com.selrobex.android.cores.core_utils.UIUtils
import com.selrobex.android.ui.activity.ShortcutType
import com.selrobex.android.ui.activity.StartupActivity
import com.selrobex.android.ui.customviews.FSPieChart

import navigation.ActivityClassProvider

import sh.avo.Avo.Widget

/**
 * Keeps no state of its own; everything it shows comes from EntityInstanceHolder and
 * WidgetDataRepository, read again on each composition.
 */
class EnergyDetailsWidget : GlanceAppWidget() {
    @Composable
    private fun Content(context: Context) {
        // A missing holder instance counts as default, so the placeholder shows until an instance
        // exists.
        val isDefault = EntityInstanceHolder.getInstance()?.isDefault() ?: true
        val rep = remember { WidgetDataRepository }
        // collectAsState with no initial value needs a StateFlow. Reading it here subscribes the
        // composition, so every emission reruns Content and rebuilds the chart bitmap from fresh
        // settings.
        val calorieFlowTwo = rep.calorieFlow2.collectAsState()
        // May be null. In that case every percentage below falls back to 0 and the legend is
        // replaced by a spinner.
        val translationsMap = WidgetDataRepository.getSettings()

        val calorieDbVal = calorieFlowTwo.unboxLong()
        if (isDefault) {
            // Placeholder state: a tap anywhere on the row starts StartupActivity, and the 24 dp
            // spacer and 16 dp icon indent the label from the left edge.
            Row(
                modifier = GlanceModifier
                    .width(292.dp)
                    .height(141.dp)
                    .padding(end = 4.dp)
                    .background(ImageProvider(R.drawable.fs_widget_background))
                    .clickable(actionStartActivity<StartupActivity>()),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Spacer(GlanceModifier.width(24.dp))
                Image(
                    provider = ImageProvider(R.drawable.ic_ui_gauge),
                    contentDescription = "",
                    modifier = GlanceModifier.height(16.dp).width(16.dp),
                )
                Spacer(GlanceModifier.width(8.dp))
                Text(
                    context.getString(R.string.ios_widgets_9),
                    style = TextStyle(
                        color = ColorProvider(R.color.fs_color_text_black_primary),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Medium
                    )
                )
            }
        } else {
            // The values 118 and 8 go through UIUtils.getDimensionPixels to give the chart side
            // length and ring stroke in pixels. The same lenPixel and stroke also size the loading
            // content, so both graphics match.
            val targetSize = 118
            val lenPixel = UIUtils.getDimensionPixels(
                context,
                targetSize
            )
            val strokeCalcWidth =
                UIUtils.getDimensionPixels(context, 8).toFloat()
            // Each value is an Int percentage; null settings give 0 for all four.
            val progressPercent = translationsMap?.progressPercent ?: 0
            val carbs = translationsMap?.carbsPercent ?: 0
            val fat = translationsMap?.fatPercent ?: 0
            val protein = translationsMap?.proteinPercent ?: 0
            // Both arrays are passed in the same order (carbs, fat, protein), and the legend below
            // repeats that order, so keep all three aligned when editing any one of them.
            val callbacks = arrayOf<ProfileSyncer>(CarbSeries(), FatSeries(), ProteinSeries())
            val percentValues = intArrayOf(carbs, fat, protein)
            val chartView = UIUtils.buildNutritionPieChart(
                context, callbacks,
                percentValues,
                FSPieChart.Factory,
                strokeCalcWidth.toInt(),
                lenPixel
            )
            // The chart view is never attached to a window, so it has no size until it is
            // measured. An EXACTLY spec of lenPixel makes it a lenPixel square, and layout at the
            // origin gives it bounds before drawing.
            val exactSpec = View.MeasureSpec.makeMeasureSpec(lenPixel, View.MeasureSpec.EXACTLY)
            chartView.measure(exactSpec, exactSpec)
            chartView.layout(0, 0, lenPixel, lenPixel)
            // Enabling the drawing cache and then reading it renders the laid-out view into a
            // bitmap. Glance can show that bitmap as an image, while it cannot host the view
            // itself.
            chartView.isDrawingCacheEnabled = true
            val bmp = chartView.getDrawingCache()

            // Android 12 (S) and later require a PendingIntent to declare mutability, so
            // FLAG_IMMUTABLE is added there. FLAG_UPDATE_CURRENT lets each recomposition replace
            // the extras of the existing intent that uses request code 0.
            val flag = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            } else {
                PendingIntent.FLAG_UPDATE_CURRENT
            }

            // Tapping opens the main activity in a fresh task. NEW_TASK is needed to start an
            // activity from a non-activity context, and CLEAR_TASK drops whatever task was there.
            // The extras mark the launch as coming from this widget with the food-diary shortcut
            // type, for the receiving activity to read.
            val open = PendingIntent.getActivity(
                context,
                0,
                Intent(context, ActivityClassProvider.getMainActivityClass()).addFlags(
                    (Intent.FLAG_ACTIVITY_NEW_TASK
                            or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                )
                    .putExtra(
                        "app_shortcuts_shortcut_type",
                        ShortcutType.FoodDiary.typeId
                    )
                    .putExtra("others_is_from_widget", true)
                    .putExtra("widget_type_orign", Widget.MEDIUM_PIE_MACROS)
                    .setData(Uri.parse("loc://6")),
                flag
            )
            // The click is bound to the root view of an otherwise empty layout. This RemoteViews
            // is embedded as the last child of the outer Box, so it covers the widget and takes
            // the taps.
            val views = RemoteViews(context.packageName, R.layout.empty_layout)
            views.setOnClickPendingIntent(R.id.root, open)

            // Only null settings count as empty. A settings object whose percentages are all 0
            // still shows the legend, with 0% on each line.
            val isEmpty = translationsMap == null

            // Box stacks its children in order, so the row is drawn first and the
            // AndroidRemoteViews layer lies over it.
            Box(
                contentAlignment = Alignment.Center
            ) {
                Row(
                    modifier = GlanceModifier
                        .background(ImageProvider(R.drawable.fs_widget_background))
                        .width(292.dp)
                        .height(141.dp)
                        .padding(start = 2.dp),
                    horizontalAlignment = Alignment.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Receives the progress percentage, the chart side length, the stroke width
                    // and the settings object, which may be null.
                    WidgetLoadingContent.drawLoadingContent(
                        context = context,
                        progress = progressPercent,
                        imageSize = lenPixel,
                        strokeWidth = strokeCalcWidth,
                        widget = translationsMap
                    )
                    Spacer(GlanceModifier.width(24.dp))
                    // The chart bitmap and the legend (or the spinner) share this Box, so the
                    // legend is drawn centred on top of the pie image.
                    Box(
                        contentAlignment = Alignment.Center
                    ) {
                        Image(
                            provider = ImageProvider(bmp),
                            contentDescription = ""
                        )
                        if (!isEmpty) {
                            // The label column and the percentage column are separate, so the rows
                            // line up only because both list carbs, fat and protein in the same
                            // order with the same 12 sp text.
                            Row {
                                // Legend: colour bar and short macro name per row
                                Column {
                                    Row(
                                        horizontalAlignment = Alignment.Start,
                                        verticalAlignment = Alignment.CenterVertically
                                    ) {
                                        // A 2×8 dp colour bar, shifted down by its 1 dp top
                                        // padding within the row.
                                        Image(
                                            provider = ImageProvider(R.drawable.widget_carbs_legend),
                                            contentDescription = "",
                                            modifier = GlanceModifier.size(2.dp, 8.dp).padding(top = 1.dp)
                                        )
                                        Text(
                                            context.getString(R.string.CarbohydrateShort),
                                            modifier = GlanceModifier.padding(start = 2.dp),
                                            style = TextStyle(
                                                color = ColorProvider(R.color.fs_color_text_black_primary),
                                                fontSize = 12.sp,
                                                fontWeight = FontWeight.Medium
                                            )
                                        )
                                        // The trailing 8 dp spacer keeps a gap between each label
                                        // and the percentage column.
                                        Spacer(GlanceModifier.size(8.dp))
                                    }
                                    Row(
                                        horizontalAlignment = Alignment.Start,
                                        verticalAlignment = Alignment.CenterVertically
                                    ) {
                                        Image(
                                            provider = ImageProvider(R.drawable.widget_fat_legend),
                                            contentDescription = "",
                                            modifier = GlanceModifier.size(2.dp, 8.dp).padding(top = 1.dp)
                                        )
                                        Text(
                                            context.getString(R.string.FatShort),
                                            modifier = GlanceModifier.padding(start = 2.dp),
                                            style = TextStyle(
                                                color = ColorProvider(R.color.fs_color_text_black_primary),
                                                fontSize = 12.sp,
                                                fontWeight = FontWeight.Medium
                                            )
                                        )
                                        Spacer(GlanceModifier.size(8.dp))
                                    }
                                    Row(
                                        horizontalAlignment = Alignment.Start,
                                        verticalAlignment = Alignment.CenterVertically
                                    ) {
                                        Image(
                                            provider = ImageProvider(R.drawable.widget_prots_legend),
                                            contentDescription = "",
                                            modifier = GlanceModifier.size(2.dp, 8.dp).padding(top = 1.dp)
                                        )
                                        Text(
                                            context.getString(R.string.ProteinShort),
                                            modifier = GlanceModifier.padding(start = 2.dp),
                                            style = TextStyle(
                                                color = ColorProvider(R.color.fs_color_text_black_primary),
                                                fontSize = 12.sp,
                                                fontWeight = FontWeight.Medium
                                            )
                                        )
                                        Spacer(GlanceModifier.size(8.dp))
                                    }
                                }
                                Column(
                                    horizontalAlignment = Alignment.End
                                ) {
                                    // Percentages are printed as they arrive; for example carbs of
                                    // 45 shows as 45%. No rounding or sum check happens here.
                                    Text(
                                        "$carbs%",
                                        style = TextStyle(
                                            color = ColorProvider(R.color.fs_color_text_black_primary),
                                            fontSize = 12.sp,
                                            fontWeight = FontWeight.Medium
                                        )
                                    )
                                    Text(
                                        "$fat%",
                                        style = TextStyle(
                                            color = ColorProvider(R.color.fs_color_text_black_primary),
                                            fontSize = 12.sp,
                                            fontWeight = FontWeight.Medium
                                        )
                                    )
                                    Text(
                                        "$protein%",
                                        style = TextStyle(
                                            color = ColorProvider(R.color.fs_color_text_black_primary),
                                            fontSize = 12.sp,
                                            fontWeight = FontWeight.Medium
                                        )
                                    )
                                }
                            }
                        } else {
                            // Shown in place of the legend while the settings are null; the pie
                            // bitmap behind it was then built from all-zero inputs.
                            Column(
                                verticalAlignment = Alignment.Vertical.CenterVertically,
                                horizontalAlignment = Alignment.Horizontal.CenterHorizontally
                            ) {
                                CircularProgressIndicator()
                            }
                        }
                    }
                }
                // Sized to full width and to the row's 141 dp height, so the click layer covers
                // the visible widget.
                AndroidRemoteViews(
                    remoteViews = views,
                    modifier = GlanceModifier.fillMaxWidth().height(141.dp)
                )
            }
        }
    }

    /**
     * Called by Glance to produce the widget content. provideContent keeps the composition
     * running, so later flow emissions recompose it. The id is not used, so every placed instance
     * renders the same data.
     */
    override suspend fun provideGlance(context: Context, id: GlanceId) {
        provideContent {
            Content(context = context)
        }
    }

    /**
     * Returns the current value of the State. When called during composition, the read is tracked
     * like any other State read.
     */
    private fun State<Long>.unboxLong(): Long {
        return this.value
    }

    /**
     * Chart series for carbs. Only getDefaultCount carries data: it returns the carb macro colour
     * int resolved against the given context. syncProfile and getAdsOrdinal return the fixed
     * values of an empty string and 0.
     */
    class CarbSeries : ProfileSyncer {
        override suspend fun syncProfile(
            ctx: Context
        ): Any {
            return ""
        }

        override fun getAdsOrdinal(): Int {
            return 0
        }

        override fun getDefaultCount(ctx: Context): Int {
            return ContextCompat.getColor(ctx, R.color.fs_color_macro_carb)
        }
    }

    /**
     * Same shape as CarbSeries, but getDefaultCount returns the fat macro colour.
     */
    class FatSeries : ProfileSyncer {
        override suspend fun syncProfile(
            ctx: Context
        ): Any {
            return ""
        }

        override fun getAdsOrdinal(): Int {
            return 0
        }

        override fun getDefaultCount(ctx: Context): Int {
            return ContextCompat.getColor(ctx, R.color.fs_color_macro_fat)
        }
    }

    /**
     * Same shape again, with getDefaultCount returning the protein macro colour.
     */
    class ProteinSeries : ProfileSyncer {
        override suspend fun syncProfile(
            ctx: Context
        ): Any {
            return ""
        }

        override fun getAdsOrdinal(): Int {
            return 0
        }

        override fun getDefaultCount(ctx: Context): Int {
            return ContextCompat.getColor(ctx, R.color.fs_color_macro_protein)
        }
    }
}
