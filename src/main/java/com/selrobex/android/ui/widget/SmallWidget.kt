/*
 * Renders a fixed-size home-screen widget with Glance, choosing between two layouts each time the
 * content is composed. When EntityInstanceHolder reports a default entity, or has no instance, the
 * widget shows a single prompt text and opens StartupActivity on tap. Otherwise it draws progress
 * content from the settings returned by WidgetDataRepository. On top of that it lays a clickable
 * RemoteViews overlay that launches the start activity with food-diary shortcut extras. Collecting
 * calorieFlow3 ties the composition to repository updates, so each emission re-runs renderWidget
 * and re-reads the settings.
 */
package com.selrobex.android.ui.widget

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.RemoteViews
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceId
import androidx.glance.GlanceModifier
import androidx.glance.ImageProvider
import androidx.glance.action.actionParametersOf
import androidx.glance.action.actionStartActivity
import androidx.glance.action.clickable
import androidx.glance.appwidget.AndroidRemoteViews
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.provideContent
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Row
import androidx.glance.layout.fillMaxHeight
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.width
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import com.selrobex.android.R
import com.selrobex.android.cores.core_common_utils.abstract_entity.EntityInstanceHolder
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_services_impl.WidgetDataRepository
import com.selrobex.android.cores.core_utils.UIUtils
import com.selrobex.android.ui.activity.ShortcutType
import com.selrobex.android.ui.activity.StartupActivity
import navigation.ActivityClassProvider
import sh.avo.Avo.Widget

class SmallWidget : GlanceAppWidget() {
    /**
     * The content is built by renderWidget inside provideContent, so recompositions triggered by
     * the collected flow redraw the widget with the same captured context.
     */
    override suspend fun provideGlance(context: Context, id: GlanceId) {
        provideContent {
            renderWidget(context)
        }
    }

    @Composable
    private fun renderWidget(context: Context) {
        // A null holder instance counts as default, so the prompt layout is shown until an
        // instance exists.
        val isDefault = EntityInstanceHolder.getInstance()?.isDefault() ?: true
        val widgetDataRepository = remember { WidgetDataRepository }
        val calorieState =
            widgetDataRepository.calorieFlow3.collectAsState()
        // getSettings can return null; progress then falls back to 0 and the null is passed on as
        // the widget argument.
        val widgetState = WidgetDataRepository.getSettings()
        // Reading the state makes the widget recompose when the flow emits.
        val calorieValue = calorieState.value
        
        if (isDefault) {
            // Default user: a plain prompt that opens the app on tap.
            Box(
                modifier = GlanceModifier
                    .height(141.dp)
                    .width(141.dp)
                    .background(ImageProvider(R.drawable.fs_widget_background))
                    .clickable(
                        onClick = actionStartActivity(
                            activity = StartupActivity::class.java,
                            parameters = actionParametersOf()
                        )
                    ),
                contentAlignment = Alignment.Center
            ) {
                Row {}
                Text(
                    text = context.getString(R.string.ios_widgets_9),
                    modifier = GlanceModifier
                        .fillMaxWidth()
                        .fillMaxHeight()
                        .padding(start = 24.dp, top = 40.dp, end = 24.dp),
                    style = TextStyle(
                        color = ColorProvider(R.color.fs_color_text_black_primary),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold
                    )
                )
            }
        } else {
            // FLAG_IMMUTABLE exists only from API 23, so it is added only when this check passes.
            // FLAG_UPDATE_CURRENT lets a later render replace the extras of an existing matching
            // PendingIntent instead of reusing stale ones.
            val requiredPendingIntent = if (GeneralUtilsHolder.generalUtils.isAtLeastMarshmallow()) {
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            } else {
                PendingIntent.FLAG_UPDATE_CURRENT
            }

            // Request code 0 is shared here. PendingIntents are matched by request code plus
            // Intent.filterEquals, which ignores extras, so the data URI set below is what keeps
            // this intent apart from others aimed at the same activity.
            val itemPendingIntent = PendingIntent.getActivity(
                context, 0, Intent(context, ActivityClassProvider.getStartActivityClass()).apply {
                    // The widget host is not an activity, so NEW_TASK is needed to launch.
                    // CLEAR_TASK makes the start activity the root of a fresh task.
                    flags =
                        Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    putExtra(
                        "app_shortcuts_shortcut_type",
                        ShortcutType.FoodDiary.typeId
                    )
                    putExtra("others_is_from_widget", true)
                    putExtra(
                        "widget_type_orign",
                        Widget.SMALL_ENERGY
                    )
                    data = Uri.parse("loc://7")
                }, requiredPendingIntent
            )
            // This empty layout has the click intent on its root. It is placed last in the Box and
            // stretched to fill it, so it sits above the drawn progress content and a tap anywhere
            // opens the app.
            val loadingWidget = RemoteViews(context.packageName, R.layout.empty_layout).apply {
                setOnClickPendingIntent(R.id.root, itemPendingIntent)
            }
            val utils: UIUtils = UIUtils
            // These are pixel sizes, computed by UIUtils for the given context, for the progress
            // image and its stroke.
            val dimensionPixelWidth = utils.getDimensionPixels(context, 118)
            val strokeWidth = utils.getDimensionPixels(context, 8).toFloat()
            val percentProgress = widgetState?.progressPercent ?: 0

            Box(
                modifier = GlanceModifier
                    .background(ImageProvider(R.drawable.fs_widget_background))
                    .height(141.dp)
                    .width(141.dp)
                    .padding(start = 2.dp),
                contentAlignment = Alignment.Center
            ) {
                WidgetLoadingContent.drawLoadingContent(
                    context = context,
                    progress = percentProgress,
                    imageSize = dimensionPixelWidth,
                    strokeWidth = strokeWidth,
                    widget = widgetState,
                )
                AndroidRemoteViews(
                    loadingWidget,
                    modifier = GlanceModifier
                        .fillMaxWidth()
                        .fillMaxHeight(),
                )
            }
        }
    }
}
