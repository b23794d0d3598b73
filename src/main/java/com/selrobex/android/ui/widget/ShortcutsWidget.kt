/*
 * Renders the medium shortcuts widget with Glance in one of two layouts, chosen from
 * EntityInstanceHolder. When there is no instance, or it is default, a single clickable row opens
 * StartupActivity. Otherwise a 292×141 row shows a progress ring from WidgetLoadingContent beside
 * a RemoteViews button panel. Each button, and a transparent overlay on the ring, is bound to a
 * PendingIntent that relaunches the start activity with a shortcut extra and its own data URI.
 * Reading the collected calorieFlow4 state ties recomposition to that flow's emissions.
 */
package com.selrobex.android.ui.widget

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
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
import androidx.glance.action.clickable
import androidx.glance.appwidget.AndroidRemoteViews
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.action.actionStartActivity
import androidx.glance.appwidget.provideContent
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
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
import com.selrobex.android.cores.core_entity.domain.BottomNavTab
import com.selrobex.android.cores.core_services_impl.CalorieWidgetService
import com.selrobex.android.cores.core_services_impl.WidgetDataRepository
import com.selrobex.android.cores.core_utils.UIUtils
import com.selrobex.android.ui.activity.ShortcutType
import com.selrobex.android.ui.activity.StartupActivity
import navigation.ActivityClassProvider
import sh.avo.Avo.Widget

class ShortcutsWidget : GlanceAppWidget() {


    /**
     * provideContent hosts Content as the widget's composition; the context is passed down because
     * Content reads strings and builds RemoteViews and PendingIntents with it.
     */
    override suspend fun provideGlance(context: Context, id: GlanceId) {
        provideContent {
            Content(context)
        }
    }

    @Composable
    private fun Content(context: Context) {
        // A null instance counts as default, so the placeholder layout shows until an instance
        // exists.
        val entity = EntityInstanceHolder.getInstance()
        val isDefault = entity?.isDefault ?: true
        val widgetDataRepository = remember { WidgetDataRepository }
        // Reading this collected state during composition subscribes Content to calorieFlow4, so
        // each emission recomposes and re-reads getSettings() below.
        val calorieWidgetDataFlow = widgetDataRepository.calorieFlow4.collectAsState()
        // Settings may be null; the ring then gets progress 0, and drawLoadingContent receives
        // null as widget.
        val widgetData = WidgetDataRepository.getSettings()
        val calorieWidgetData = currentValueMillis(calorieWidgetDataFlow)
        // In the placeholder, the whole row is one click target that opens StartupActivity
        // directly with no extras, unlike the PendingIntents in the other branch.
        if (isDefault) {
            Row(
                modifier = GlanceModifier
                    .width(292.dp)
                    .height(141.dp)
                    .padding(end = 4.dp)
                    .background(
                        ImageProvider(
                            R.drawable.fs_widget_background
                        )
                    )
                    .clickable(actionStartActivity<StartupActivity>()),
                horizontalAlignment = Alignment.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Spacer(modifier = GlanceModifier.width(24.dp))
                Image(
                    provider = ImageProvider(2131231582),
                    contentDescription = "",
                    modifier = GlanceModifier
                        .height(16.dp)
                        .width(16.dp)
                )
                Spacer(modifier = GlanceModifier.width(8.dp))
                Text(
                    text = context.getString(R.string.ios_widgets_9),
                    style = TextStyle(
                        color = ColorProvider(
                            R.color.fs_color_text_black_primary
                        ),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Normal
                    ),
                )
            }
        } else {
            val layoutId = R.layout.widget_shortcut_buttons_layout
            // Pixel sizes from UIUtils.getDimensionPixels go to drawLoadingContent as imageSize
            // and strokeWidth; the stroke is converted to Float for that parameter.
            val widgetWidth = UIUtils.getDimensionPixels(context, 118)
            val linewidth = UIUtils.getDimensionPixels(context, 8).toFloat()
            // Despite its name, this holds the ring's progress value, not a width.
            val widthOfRing = widgetData?.progressPercent ?: 0
            val remoteViews =
                RemoteViews(context.packageName, layoutId)
            // FLAG_IMMUTABLE exists only from API 23, so it is added only when
            // isAtLeastMarshmallow() holds; FLAG_UPDATE_CURRENT lets a re-render replace the
            // extras of an existing matching PendingIntent.
            val pendingIntentFlag =
                if (GeneralUtilsHolder.generalUtils.isAtLeastMarshmallow())
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                else
                    PendingIntent.FLAG_UPDATE_CURRENT
            // The exercise button identifies itself through the FOOD analytics string, the Food
            // tab id and should_go_to_exercises, and sets no shortcut type. Every PendingIntent
            // here uses request code 0, and PendingIntent matching ignores extras, so the distinct
            // setData URIs keep the five intents apart. With equal data, FLAG_UPDATE_CURRENT would
            // fold them into one, and every button would launch whichever intent was built last.
            val exercisePendingIntent = PendingIntent.getActivity(
                context,
                0,
                Intent(
                    context,
                    ActivityClassProvider.getStartActivityClass()
                )
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra(
                        "widget_action_button_clicked",
                        CalorieWidgetService.WidgetButton.FOOD.toAnalyticsString()
                    )
                    .putExtra(
                        "bottom_navigation_start_page",
                        BottomNavTab.Food.fetchTabId()
                    )
                    .putExtra(
                        "should_go_to_exercises",
                        true
                    )
                    .putExtra(
                        "others_is_from_widget",
                        true
                    )
                    .setData(
                        Uri.parse("loc://modernexercisediary")
                    ),
                pendingIntentFlag
            )
            // The weigh-in button carries ShortcutType.SolriLor's typeId. As with every launch
            // here, CLEAR_TASK with NEW_TASK starts the start activity in a fresh task and drops
            // the existing one; NEW_TASK also allows the start from outside an activity.
            val weighInPendingIntent = PendingIntent.getActivity(
                context,
                0,
                Intent(
                    context,
                    ActivityClassProvider.getStartActivityClass()
                )
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra("app_shortcuts_shortcut_type", ShortcutType.SolriLor.typeId)
                    .putExtra(
                        "others_is_from_widget",
                        true
                    )
                    .setData(Uri.parse("loc://1")),
                pendingIntentFlag
            )
            // The barcode button carries ShortcutType.ScanBarcode's typeId, kept apart by its own
            // URI.
            val barcodePendingIntent = PendingIntent.getActivity(
                context,
                0,
                Intent(
                    context,
                    ActivityClassProvider.getStartActivityClass()
                )
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra("app_shortcuts_shortcut_type", ShortcutType.ScanBarcode.typeId)
                    .putExtra(
                        "others_is_from_widget",
                        true
                    )
                    .setData(
                        Uri.parse("loc://2")
                    ),
                pendingIntentFlag
            )

            // This intent is bound to go_diary below, so the diary button starts AddFood;
            // FoodDiary is used only by the ring overlay.
            val newFoodPendingIntent = PendingIntent.getActivity(
                context,
                0,
                Intent(
                    context,
                    ActivityClassProvider.getStartActivityClass()
                )
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra("app_shortcuts_shortcut_type", ShortcutType.AddFood.typeId)
                    .putExtra(
                        "others_is_from_widget",
                        true
                    )
                    .setData(
                        Uri.parse("loc://3")
                    ),
                pendingIntentFlag
            )


            // These ids are looked up in widget_shortcut_buttons_layout: go_exercise opens the
            // exercise intent, go_diary AddFood, go_weigh_in SolriLor and scan_barcode
            // ScanBarcode.
            remoteViews.setOnClickPendingIntent(
                R.id.go_exercise,
                exercisePendingIntent
            )

            remoteViews.setOnClickPendingIntent(
                R.id.go_diary,
                newFoodPendingIntent
            )

            remoteViews.setOnClickPendingIntent(
                R.id.go_weigh_in,
                weighInPendingIntent
            )

            remoteViews.setOnClickPendingIntent(
                R.id.scan_barcode,
                barcodePendingIntent
            )
            // This is the ring overlay's target. It opens FoodDiary and, unlike the buttons, also
            // tags the launch with widget_type_orign MEDIUM_BUTTONS; its flags are built inline by
            // the same rule as pendingIntentFlag.
            val contentPendingIntentForWidget = PendingIntent.getActivity(
                context, 0,
                Intent(
                    context,
                    ActivityClassProvider.getStartActivityClass()
                )
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra("app_shortcuts_shortcut_type", ShortcutType.FoodDiary.typeId)
                    .putExtra("others_is_from_widget", true)
                    .putExtra("widget_type_orign", Widget.MEDIUM_BUTTONS)
                    .setData(
                        Uri.parse("loc://4")
                    ),
                if (GeneralUtilsHolder.generalUtils.isAtLeastMarshmallow())
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                else
                    PendingIntent.FLAG_UPDATE_CURRENT
            )

            // A separate RemoteViews from empty_layout whose root carries the diary intent, so
            // taps on the ring area land on it.
            val emptyRemoteViews = RemoteViews(context.packageName, R.layout.empty_layout)
            emptyRemoteViews.setOnClickPendingIntent(R.id.root, contentPendingIntentForWidget)
            // Same 292×141 size and background as the placeholder row.
            val modifier = GlanceModifier
                .background(
                    ImageProvider(
                        R.drawable.fs_widget_background,
                    )
                )
                .width(292.dp)
                .height(141.dp)

            Row(
                modifier = modifier,
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Box stacks its children, so the overlay added after the ring sits on top and
                // takes its taps; at 115×141 it spans the ring column's full height.
                Box(
                    contentAlignment = Alignment.Center,
                ) {
                    WidgetLoadingContent.drawLoadingContent(
                        context = context,
                        progress = widthOfRing,
                        imageSize = widgetWidth,
                        strokeWidth = linewidth,
                        widget = widgetData
                    )
                    // Transparent overlay that opens the food diary when the ring is tapped
                    AndroidRemoteViews(
                        remoteViews = emptyRemoteViews,
                        modifier = GlanceModifier
                            .width(115.dp)
                            .height(141.dp)
                    )
                }
                // The button panel takes the width left after the ring and this 24 dp gap, and the
                // full row height.
                Spacer(modifier = GlanceModifier.width(24.dp))
                AndroidRemoteViews(
                    remoteViews = remoteViews,
                    modifier = GlanceModifier
                        .fillMaxWidth()
                        .fillMaxHeight()
                )

            }
        }
    }

    /**
     * toLong() drops any fraction, so a state value of 12.9 gives 12.
     */
    private fun currentValueMillis(flow: State<Number>): Long {
        return flow.value.toLong()
    }

}
