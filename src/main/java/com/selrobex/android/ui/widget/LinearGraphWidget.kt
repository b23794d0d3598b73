/*
 * Renders a home-screen app widget that shows either a one-line prompt or a weekly bar chart,
 * depending on whether the current entity reports itself as the default user. Each composition
 * reads the cached chart settings from WidgetDataRepository. A null result switches the chart into
 * a placeholder state with fixed bar heights, loading images and locale weekday initials. In the
 * chart state, a ring built by WidgetLoadingContent sits beside seven equal-width day columns,
 * each holding a bar, a round icon and a label. A RemoteViews overlay is stacked on top of the
 * chart so a tap opens the start activity with food-diary shortcut extras.
 */
package com.selrobex.android.ui.widget

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.RemoteViews
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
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
import androidx.glance.appwidget.cornerRadius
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
import androidx.glance.layout.wrapContentWidth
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
import java.text.DateFormatSymbols

/**
 * Glance app widget whose whole UI comes from LinearGraphContent, supplied through provideGlance;
 * it holds no state of its own beyond what the repository provides.
 */
class LinearGraphWidget : GlanceAppWidget() {

	/**
	 * Builds the widget tree for one composition. The chart values come from
	 * WidgetDataRepository.getSettings() at composition time, so they only refresh when something
	 * causes a recomposition.
	 */
	@Composable
	private fun LinearGraphContent(context: Context) {
		// A missing entity instance counts as the default user, so the widget falls back to the
		// prompt row rather than the chart.
		val isDefaultUser = EntityInstanceHolder.getInstance()?.isDefault() ?: true

		// remember keeps the same repository reference across recompositions instead of evaluating
		// the expression each time.
		val repository = remember { WidgetDataRepository }
		// Collecting the flow as state means each new emission recomposes this function, which in
		// turn re-reads getSettings() below.
		val value by repository.calorieFlow1.collectAsState()
		// Null here is the only signal for the placeholder state; every per-day value below falls
		// back to a default when it is null.
		val graphData = WidgetDataRepository.getSettings()
		// Reading the state subscribes this composable to repository updates
		value

		// Prompt branch: a fixed 292x141dp row with an icon and a string, where any tap starts
		// StartupActivity through a Glance action rather than a PendingIntent.
		if (isDefaultUser) {
			Row(
				modifier = GlanceModifier.width(292.dp)
					.height(141.dp)
					.padding(end = 4.dp)
					.background(ImageProvider(R.drawable.fs_widget_background))
					.clickable(actionStartActivity<StartupActivity>()),
				horizontalAlignment = Alignment.Start,
				verticalAlignment = Alignment.CenterVertically
			) {
				// The spacers give a 24dp left inset, then 8dp between the 16dp icon and the text.
				Spacer(modifier = GlanceModifier.width(24.dp))
				Image(
					provider = ImageProvider(2131231582),
					contentDescription = "",
					modifier = GlanceModifier.height(16.dp).width(16.dp)
				)
				Spacer(modifier = GlanceModifier.width(8.dp))

				val nonLoadingData = context.getString(R.string.ios_widgets_9)
				Text(
					text = nonLoadingData,
					style = TextStyle(
						color = ColorProvider(R.color.fs_color_text_black_primary),
						fontSize = 16.sp,
						fontWeight = FontWeight.Normal
					)
				)
			}
		} else {
			// Converted sizes are handed to WidgetLoadingContent.drawLoadingContent as the ring
			// image size and stroke width.
			val ringSize = UIUtils.dpToPx(context, 118)
			val ringStrokeWidth = UIUtils.dpToPx(context, 8).toFloat()
			// The loading flag drives four choices: placeholder bar heights, weekday-initial
			// labels, the loading image over the header and hiding the dashed line.
			val isLoading = graphData == null
			// Progress falls back to 0 while no settings are cached.
			val progress = graphData?.progressPercent ?: 0

			// Placeholder bar heights while no data is cached
			val day1BarHeight = when (isLoading) {
				true -> 69.dp
				false -> (graphData?.mondayPercent ?: 0).dp
			}
			val day2BarHeight = when (isLoading) {
				true -> 69.dp
				false -> (graphData?.tuesdayPercent ?: 0).dp
			}
			val day3BarHeight = when (isLoading) {
				true -> 69.dp
				false -> (graphData?.wednesdayPercent ?: 0).dp
			}
			val day4BarHeight = when (isLoading) {
				true -> 69.dp
				false -> (graphData?.thursdayPercent ?: 0).dp
			}
			val day5BarHeight = when (isLoading) {
				true -> 69.dp
				false -> (graphData?.fridayPercent ?: 0).dp
			}
			val day6BarHeight = when (isLoading) {
				true -> 69.dp
				false -> (graphData?.saturdayPercent ?: 0).dp
			}
			val day7BarHeight = when (isLoading) {
				true -> 69.dp
				false -> (graphData?.sundayPercent ?: 0).dp
			}

			// Bars without a stored drawable use the empty-graph drawable, which is the case for
			// all seven while loading.
			val day1BarDrawable = graphData?.mondayDrawable ?: R.drawable.widged_linear_graph_empty
			val day2BarDrawable = graphData?.tuesdayDrawable ?: R.drawable.widged_linear_graph_empty
			val day3BarDrawable = graphData?.wednesdayDrawable ?: R.drawable.widged_linear_graph_empty
			val day4BarDrawable = graphData?.thursdayDrawable ?: R.drawable.widged_linear_graph_empty
			val day5BarDrawable = graphData?.fridayDrawable ?: R.drawable.widged_linear_graph_empty
			val day6BarDrawable = graphData?.saturdayDrawable ?: R.drawable.widged_linear_graph_empty
			val day7BarDrawable = graphData?.sundayDrawable ?: R.drawable.widged_linear_graph_empty

			// Labels are vars because the loading branch below replaces them with weekday
			// initials.
			var day1Label = graphData?.mondayText ?: ""
			var day2Label = graphData?.tuesdayText ?: ""
			var day3Label = graphData?.wednesdayText ?: ""
			var day4Label = graphData?.thursdayText ?: ""
			var day5Label = graphData?.fridayText ?: ""
			var day6Label = graphData?.saturdayText ?: ""
			var day7Label = graphData?.sundayText ?: ""

			// Without data, label the bars Monday to Sunday with short weekday names
			if (isLoading) {
				// shortWeekdays is indexed by Calendar day constants, with SUNDAY = 1 through
				// SATURDAY = 7 and index 0 left unused. That is why Monday is index 2 and Sunday,
				// shown last, is index 1.
				val shortWeekdays = DateFormatSymbols().shortWeekdays
				val monday = shortWeekdays[2]
				val tuesday = shortWeekdays[3]
				val wednesday = shortWeekdays[4]
				val thursday = shortWeekdays[5]
				val friday = shortWeekdays[6]
				val saturday = shortWeekdays[7]
				val sunday = shortWeekdays[1]
				// Monday, Wednesday and Friday take one character, while the other four days take
				// two. In an English locale this gives M, Tu, W, Th, F, Sa, Su. Each take is
				// guarded by a length check, so a name too short for its cut leaves that label as
				// the empty string.
				if (monday.isNotEmpty()) {
					day1Label = monday.take(1)
				}
				if (tuesday.length > 1) {
					day2Label = tuesday.take(2)
				}
				if (wednesday.isNotEmpty()) {
					day3Label = wednesday.take(1)
				}
				if (thursday.length > 1) {
					day4Label = thursday.take(2)
				}
				if (friday.isNotEmpty()) {
					day5Label = friday.take(1)
				}
				if (saturday.length > 1) {
					day6Label = saturday.take(2)
				}
				if (sunday.length > 1) {
					day7Label = sunday.take(2)
				}
			}

			// Per-day icons come from the settings' background drawable ids and fall back to 0
			// while no settings are cached.
			val day1Icon = graphData?.mondayBackgroundDrawable ?: 0
			val day2Icon = graphData?.tuesdayBackgroundDrawable ?: 0
			val day3Icon = graphData?.wednesdayBackgroundDrawable ?: 0
			val day4Icon = graphData?.thursdayBackgroundDrawable ?: 0
			val day5Icon = graphData?.fridayBackgroundDrawable ?: 0
			val day6Icon = graphData?.saturdayBackgroundDrawable ?: 0
			val day7Icon = graphData?.sundayBackgroundDrawable ?: 0

			// Label colours default to the secondary text colour when a day carries no colour of
			// its own.
			val day1LabelColor = graphData?.mondayTextColor ?: R.color.fs_color_text_black_secondary
			val day2LabelColor = graphData?.tuesdayTextColor ?: R.color.fs_color_text_black_secondary
			val day3LabelColor = graphData?.wednesdayTextColor ?: R.color.fs_color_text_black_secondary
			val day4LabelColor = graphData?.thursdayTextColor ?: R.color.fs_color_text_black_secondary
			val day5LabelColor = graphData?.fridayTextColor ?: R.color.fs_color_text_black_secondary
			val day6LabelColor = graphData?.saturdayTextColor ?: R.color.fs_color_text_black_secondary
			val day7LabelColor = graphData?.sundayTextColor ?: R.color.fs_color_text_black_secondary

			val headerText = graphData?.goalText ?: ""
			// rdiHeight raises the dashed line. With rdiHeight 40, the spacer under the line is 13
			// + 40 = 53dp, so the line sits that far above the bottom of the bar area.
			val dashedLineOffset = graphData?.rdiHeight ?: 0

			// FLAG_IMMUTABLE exists only from API 23, so it is added only on those versions.
			// FLAG_UPDATE_CURRENT makes an existing matching PendingIntent take this intent's
			// extras.
			val flags = if (GeneralUtilsHolder.generalUtils.isAtLeastMarshmallow()) {
				PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
			} else {
				PendingIntent.FLAG_UPDATE_CURRENT
			}
			// Request code 0 together with the intent's component and data identifies this
			// PendingIntent among those the app creates.
			val activityPendingIntent = PendingIntent.getActivity(
				context,
				0,
				Intent(context, ActivityClassProvider.getStartActivityClass())
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
					.putExtra(
						"app_shortcuts_shortcut_type",
						ShortcutType.FoodDiary.typeId
					)
					.putExtra("others_is_from_widget", true)
					.putExtra("widget_type_orign", Widget.MEDIUM_HISTORY)
					.setData(Uri.parse("loc://5")),
				flags
			)
			// A plain RemoteViews holds the click handler on its root view. It is placed as the
			// last child of the outer Box, so it lies over the whole chart and receives taps.
			val views = RemoteViews(context.packageName, R.layout.empty_layout)
			views.setOnClickPendingIntent(R.id.root, activityPendingIntent)

			// Box stacks its children: first the 292x141dp chart row, then the full-width,
			// 141dp-high RemoteViews overlay on top.
			Box(contentAlignment = Alignment.Center) {
				Row(
					modifier = GlanceModifier.background(ImageProvider(R.drawable.fs_widget_background))
						.width(292.dp)
						.height(141.dp)
						.padding(end = 4.dp),
					horizontalAlignment = Alignment.CenterHorizontally,
					verticalAlignment = Alignment.CenterVertically
				) {
					// The ring on the left receives the raw settings object, which may be null,
					// alongside progress and the pixel sizes.
					WidgetLoadingContent.drawLoadingContent(
						context = context,
						progress = progress,
						imageSize = ringSize,
						strokeWidth = ringStrokeWidth,
						widget = graphData
					)
					Spacer(modifier = GlanceModifier.width(24.dp))
					// A 125x125dp column, end-aligned, holds the header text above the bar area.
					Column(
						modifier = GlanceModifier.size(125.dp, 125.dp),
						verticalAlignment = Alignment.CenterVertically,
						horizontalAlignment = Alignment.End
					) {
						Box(modifier = GlanceModifier.wrapContentWidth()) {
							Text(
								text = headerText,
								modifier = GlanceModifier.wrapContentWidth(),
								style = TextStyle(
									color = ColorProvider(R.color.fs_color_text_black_secondary),
									fontSize = 12.sp,
									fontWeight = FontWeight.Normal
								)
							)
							// While loading, a 60x13dp placeholder image is drawn in the same Box
							// as the still-empty header text, covering it.
							if (isLoading) {
								Image(
									provider = ImageProvider(R.drawable.linear_widget_loading_top),
									contentDescription = "",
									modifier = GlanceModifier.size(60.dp, 13.dp)
								)
							}
						}
						Box(contentAlignment = Alignment.BottomCenter) {
							// The dashed line appears only with real data. The Column places it,
							// and then the spacer below it, against the bottom of this Box.
							if (!isLoading) {
								Column {
									Image(
										provider = ImageProvider(R.drawable.widget_dashed_line),
										contentDescription = "",
										modifier = GlanceModifier.height(10.dp).fillMaxWidth()
									)
									Spacer(modifier = GlanceModifier.height(13.dp + dashedLineOffset.dp))
								}
							}
							// Each of the seven columns uses defaultWeight, so each gets about 125
							// / 7 ≈ 17.9dp. After 2dp padding on each side, each bar is about
							// 13.9dp wide. Bottom alignment makes the bars grow upward from a
							// shared baseline.
							Row(
								modifier = GlanceModifier.size(125.dp, 89.dp),
								verticalAlignment = Alignment.Bottom
							) {
								Column(
									modifier = GlanceModifier.height(89.dp).defaultWeight()
										.padding(start = 2.dp, end = 2.dp),
									verticalAlignment = Alignment.Bottom,
									horizontalAlignment = Alignment.CenterHorizontally
								) {
									// The bar height is the per-day value computed above, and its
									// width fills the padded column.
									Image(
										provider = ImageProvider(day1BarDrawable),
										contentDescription = "",
										modifier = GlanceModifier.cornerRadius(8.dp).height(day1BarHeight).fillMaxWidth()
									)
									// The 14dp icon and the label share one centred Box, so the
									// text is drawn over the icon.
									Box(
										modifier = GlanceModifier.padding(top = 4.dp),
										contentAlignment = Alignment.Center
									) {
										Image(
											provider = ImageProvider(day1Icon),
											contentDescription = "",
											modifier = GlanceModifier.size(14.dp, 14.dp)
										)
										// maxLines 1 keeps a two-letter label from wrapping inside
										// the narrow column.
										Text(
											text = day1Label,
											style = TextStyle(
												color = ColorProvider(day1LabelColor),
												fontSize = 9.sp,
												fontWeight = FontWeight.Normal
											),
											maxLines = 1
										)
									}
								}
								// The Tuesday column repeats Monday's structure, fed by the day2
								// values.
								Column(
									modifier = GlanceModifier.height(89.dp).defaultWeight()
										.padding(start = 2.dp, end = 2.dp),
									verticalAlignment = Alignment.Bottom,
									horizontalAlignment = Alignment.CenterHorizontally
								) {
									Image(
										provider = ImageProvider(day2BarDrawable),
										contentDescription = "",
										modifier = GlanceModifier.cornerRadius(8.dp).height(day2BarHeight).fillMaxWidth()
									)
									Box(
										modifier = GlanceModifier.padding(top = 4.dp),
										contentAlignment = Alignment.Center
									) {
										Image(
											provider = ImageProvider(day2Icon),
											contentDescription = "",
											modifier = GlanceModifier.size(14.dp, 14.dp)
										)
										Text(
											text = day2Label,
											style = TextStyle(
												color = ColorProvider(day2LabelColor),
												fontSize = 9.sp,
												fontWeight = FontWeight.Normal
											),
											maxLines = 1
										)
									}
								}
								// The Wednesday column follows the same pattern with the day3
								// values.
								Column(
									modifier = GlanceModifier.height(89.dp).defaultWeight()
										.padding(start = 2.dp, end = 2.dp),
									verticalAlignment = Alignment.Bottom,
									horizontalAlignment = Alignment.CenterHorizontally
								) {
									Image(
										provider = ImageProvider(day3BarDrawable),
										contentDescription = "",
										modifier = GlanceModifier.cornerRadius(8.dp).height(day3BarHeight).fillMaxWidth()
									)
									Box(
										modifier = GlanceModifier.padding(top = 4.dp),
										contentAlignment = Alignment.Center
									) {
										Image(
											provider = ImageProvider(day3Icon),
											contentDescription = "",
											modifier = GlanceModifier.size(14.dp, 14.dp)
										)
										Text(
											text = day3Label,
											style = TextStyle(
												color = ColorProvider(day3LabelColor),
												fontSize = 9.sp,
												fontWeight = FontWeight.Normal
											),
											maxLines = 1
										)
									}
								}
								// The Thursday column uses the day4 bar height, drawable, icon,
								// label and colour.
								Column(
									modifier = GlanceModifier.height(89.dp).defaultWeight()
										.padding(start = 2.dp, end = 2.dp),
									verticalAlignment = Alignment.Bottom,
									horizontalAlignment = Alignment.CenterHorizontally
								) {
									Image(
										provider = ImageProvider(day4BarDrawable),
										contentDescription = "",
										modifier = GlanceModifier.cornerRadius(8.dp).height(day4BarHeight).fillMaxWidth()
									)
									Box(
										modifier = GlanceModifier.padding(top = 4.dp),
										contentAlignment = Alignment.Center
									) {
										Image(
											provider = ImageProvider(day4Icon),
											contentDescription = "",
											modifier = GlanceModifier.size(14.dp, 14.dp)
										)
										Text(
											text = day4Label,
											style = TextStyle(
												color = ColorProvider(day4LabelColor),
												fontSize = 9.sp,
												fontWeight = FontWeight.Normal
											),
											maxLines = 1
										)
									}
								}
								// The Friday column uses the day5 values.
								Column(
									modifier = GlanceModifier.height(89.dp).defaultWeight()
										.padding(start = 2.dp, end = 2.dp),
									verticalAlignment = Alignment.Bottom,
									horizontalAlignment = Alignment.CenterHorizontally
								) {
									Image(
										provider = ImageProvider(day5BarDrawable),
										contentDescription = "",
										modifier = GlanceModifier.cornerRadius(8.dp).height(day5BarHeight).fillMaxWidth()
									)
									Box(
										modifier = GlanceModifier.padding(top = 4.dp),
										contentAlignment = Alignment.Center
									) {
										Image(
											provider = ImageProvider(day5Icon),
											contentDescription = "",
											modifier = GlanceModifier.size(14.dp, 14.dp)
										)
										Text(
											text = day5Label,
											style = TextStyle(
												color = ColorProvider(day5LabelColor),
												fontSize = 9.sp,
												fontWeight = FontWeight.Normal
											),
											maxLines = 1
										)
									}
								}
								// The Saturday column uses the day6 values.
								Column(
									modifier = GlanceModifier.height(89.dp).defaultWeight()
										.padding(start = 2.dp, end = 2.dp),
									verticalAlignment = Alignment.Bottom,
									horizontalAlignment = Alignment.CenterHorizontally
								) {
									Image(
										provider = ImageProvider(day6BarDrawable),
										contentDescription = "",
										modifier = GlanceModifier.cornerRadius(8.dp).height(day6BarHeight).fillMaxWidth()
									)
									Box(
										modifier = GlanceModifier.padding(top = 4.dp),
										contentAlignment = Alignment.Center
									) {
										Image(
											provider = ImageProvider(day6Icon),
											contentDescription = "",
											modifier = GlanceModifier.size(14.dp, 14.dp)
										)
										Text(
											text = day6Label,
											style = TextStyle(
												color = ColorProvider(day6LabelColor),
												fontSize = 9.sp,
												fontWeight = FontWeight.Normal
											),
											maxLines = 1
										)
									}
								}
								// The Sunday column is last because the days run Monday to Sunday,
								// and it uses the day7 values.
								Column(
									modifier = GlanceModifier.height(89.dp).defaultWeight()
										.padding(start = 2.dp, end = 2.dp),
									verticalAlignment = Alignment.Bottom,
									horizontalAlignment = Alignment.CenterHorizontally
								) {
									Image(
										provider = ImageProvider(day7BarDrawable),
										contentDescription = "",
										modifier = GlanceModifier.cornerRadius(8.dp).height(day7BarHeight).fillMaxWidth()
									)
									Box(
										modifier = GlanceModifier.padding(top = 4.dp),
										contentAlignment = Alignment.Center
									) {
										Image(
											provider = ImageProvider(day7Icon),
											contentDescription = "",
											modifier = GlanceModifier.size(14.dp, 14.dp)
										)
										Text(
											text = day7Label,
											style = TextStyle(
												color = ColorProvider(day7LabelColor),
												fontSize = 9.sp,
												fontWeight = FontWeight.Normal
											),
											maxLines = 1
										)
									}
								}
							}
						}
					}
				}
				// The overlay is added after the chart row so it draws on top, and its size
				// matches the chart's 141dp height.
				AndroidRemoteViews(
					remoteViews = views,
					modifier = GlanceModifier.fillMaxWidth().height(141.dp)
				)
			}
		}
	}

	/**
	 * Glance calls this to produce the widget. provideContent starts a composition that keeps
	 * running, so later flow emissions recompose LinearGraphContent with the same context.
	 */
	override suspend fun provideGlance(context: Context, id: GlanceId) {
		provideContent {
			LinearGraphContent(context)
		}
	}
}
