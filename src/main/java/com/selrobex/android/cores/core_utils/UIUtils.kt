/*
 * Gathers view and resource helpers behind ResourceHelper: keyboard control, screen metrics, theme
 * checks, density conversion and step drawables. It also builds achartengine charts: a
 * weight-history chart that combines line and scatter series, and nutrition pie charts. The weight
 * chart filters and sorts daily entries and scales weights and dates into a fixed plot box of x
 * 0..6 and y -0.7..3. It then adds series to one dataset and renderers to one multi-renderer in
 * lockstep, because achartengine pairs series i with renderer i. Date arithmetic and number
 * formatting come from a ChartDataSource, and chart objects come from the factory interfaces
 * declared at the end.
 */
package com.selrobex.android.cores.core_utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import android.content.res.Resources
import android.content.res.TypedArray
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.IBinder
import android.text.InputFilter
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.Display
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.selrobex.android.cores.core_common_utils.abstract_entity.WeightMeasure
import com.selrobex.android.cores.core_common_utils.utils.DailyEntry
import com.selrobex.android.cores.core_common_utils.utils.DrinkTypeItem
import com.selrobex.android.cores.core_common_utils.utils.EntryFactory
import com.selrobex.android.cores.core_common_utils.utils.ProfileSyncer
import com.selrobex.android.cores.core_common_utils.utils.ResourceHelper
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.cores.core_entity.domain.Weight
import com.selrobex.android.cores.core_entity.enums.DarkThemeSettings
import dagger.hilt.android.internal.managers.ViewComponentManager.FragmentContextWrapper
import app.factories.WidgetComponentProvider
import java.text.SimpleDateFormat
import java.util.Date
import java.util.SortedSet
import java.util.TimeZone
import java.util.TreeSet
import kotlin.math.ceil
import org.achartengine.GraphicalView
import org.achartengine.chart.CombinedXYChart
import org.achartengine.chart.PieChart
import org.achartengine.chart.PointStyle
import org.achartengine.model.CategorySeries
import org.achartengine.model.XYMultipleSeriesDataset
import org.achartengine.model.XYSeries
import org.achartengine.renderer.BasicStroke
import org.achartengine.renderer.DefaultRenderer
import org.achartengine.renderer.SimpleSeriesRenderer
import org.achartengine.renderer.XYMultipleSeriesRenderer
import org.achartengine.renderer.XYSeriesRenderer
import com.selrobex.android.R.bool as CoreUtilsResourceIdsH
import com.selrobex.android.R.color as EventSink
import com.selrobex.android.R.dimen as NotificationItemGroup
import com.selrobex.android.R.string as NpsSurveyView

object UIUtils: ResourceHelper {
    private const val TAG = "UIUTILS"

    private val sharedIntHolder = IntArray(1)

    // sums the days spanned by the given number of months, walking back from topOffset
    private fun sumDaysForWeeks(topOffset: Int,
                                  weekCount: Int,
                                  expanded: Boolean,
                                  dateProvider: ChartDataSource): Int {
        // expanded mode walks weekCount periods backwards: each step reads the period at the
        // offset, adds the days it spans and moves the offset back by that period's start offset,
        // so the total depends on ChartDataSource keeping those two values consistent
        if (expanded) {
            var offset = topOffset
            var len = weekCount
            var result = 0
            while (0 < len) {
                val date: Date = dateProvider.getDateOffset(offset)
                val start: Int = dateProvider.getStartOffset(date)
                val l: Int = dateProvider.getDaysSpanned(date)
                result += l
                offset -= start
                --len
            }
            return result
        }
        // otherwise the count is a flat 7 days per unit plus 2, e.g. 4 gives 30; the call in this
        // file passes expanded = true, so it never takes this branch
        return weekCount * 7 + 2
    }

    /**
     * on a null receiver nothing happens. Otherwise the field's filters are replaced, not
     * extended, by a 4-character limit and a RangeInputFilter for 0 to 9999, and any focus
     * listener already set on the field is overwritten by the leading-zero normaliser below
     */
    @JvmStatic
    fun EditText?.attachRangeFilter(constraintExceededCallbacks: RangeInputFilter.ConstraintCallbacks) {
        if (this == null) return
        val text = this
        this.filters = arrayOf<InputFilter>(
            InputFilter.LengthFilter(4),
            RangeInputFilter("0", "9999", constraintExceededCallbacks)
        )
        this.onFocusChangeListener =
            View.OnFocusChangeListener { v, hasFocus -> normalizeOnFocusLost(text, v, hasFocus) }
    }

    // strips leading zeros from the entered number once the field loses focus
    private fun normalizeOnFocusLost(text: EditText, view: View, hasFocus: Boolean) {
        // runs only when focus leaves the field. Round-tripping through Int turns "0042" into
        // "42", and "0" stays "0". Empty text is written back unchanged and a null Editable is
        // replaced by an empty string. Text that fails to parse throws before setText, so it stays
        // as typed.
        if (!hasFocus)
            try {
                var value = ""
                val editable = text.text
                if (editable != null) {
                    value = editable.toString()
                    if (!TextUtils.isEmpty(value))
                        value = value.toInt().toString()
                }
                text.setText(value)
            } catch (_e: Exception) { }
    }

    fun hasCamera(ctx: Context): Boolean {
        return ctx.packageManager.hasSystemFeature("android.hardware.camera")
    }

    /**
     * a null view is ignored; the keyboard is closed for the window holding the view, with no hide
     * flags
     */
    fun hideKeyboard(view: View?) {
        val view =
            view ?: return
        (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * the value comes from the tabletLayout boolean resource, so it follows whatever resource
     * qualifiers define that value
     */
    fun isTabletLayout(activity: Context): Boolean {
        return activity.getResources().getBoolean(CoreUtilsResourceIdsH.tabletLayout)
    }

    /**
     * focus is requested before showSoftInput because the input method only opens for the view
     * that currently has focus
     */
    fun showKeyboard(view: View) {
        (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .apply {
                view.requestFocus()
                this.showSoftInput(view, 0)
            }
    }

    /**
     * looks up the platform's status_bar_height dimension by name; an identifier of 0 (not found)
     * or any exception yields 0 instead of a height
     */
    override fun getStatusBarHeight(resources: Resources): Int {
        try {
            val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
            if (resourceId > 0)
                return resources.getDimensionPixelSize(resourceId)
        } catch (e: Exception) {
        }
        return 0
    }

    override fun getScreenWidth(ctx: Context): Int {
        return ctx.getResources().getDisplayMetrics().widthPixels
    }

    /**
     * maps a square thumbnail name to its _fs2 counterpart, e.g. "cake_sq.png" becomes
     * "cake_fs2.png"; empty strings and names with any other ending are returned as given
     */
    override fun toResourceName(thumbnailPath: String): String {
        if (!TextUtils.isEmpty(thumbnailPath)) {
            if (thumbnailPath.endsWith("_sq.jpg"))
                return thumbnailPath.replace("_sq.jpg", "_fs2.jpg")
            else if (thumbnailPath.endsWith("_sq.png"))
                return thumbnailPath.replace("_sq.png", "_fs2.png")
        }
        return thumbnailPath
    }

    override fun isLargeScreen(context: Context): Boolean {
        return context.getResources().getBoolean(CoreUtilsResourceIdsH.largeScreen)
    }

    override fun getScreenHeight(ctx: Context): Int {
        return ctx.getResources().getDisplayMetrics().heightPixels
    }

    /**
     * reads the darkTheme boolean resource, which is separate from isInDarkTheme below; that one
     * combines the stored app setting with the current night mode
     */
    override fun isDarkTheme(context: Context): Boolean {
        return context.getResources().getBoolean(CoreUtilsResourceIdsH.darkTheme)
    }

    /**
     * the argument is multiplied by display density and truncated rather than resolved as a
     * resource, e.g. 18 at density 2.75 gives 49
     */
    override fun getDimensionPixels(ctx: Context, dimens: Int): Int {
        return dpToPxFloat(ctx, dimens).toInt()
    }

    /**
     * picks the window token by context kind, checking Hilt's FragmentContextWrapper first. A
     * context that is not an appcompat ContextThemeWrapper must itself be a FragmentActivity, and
     * a ContextThemeWrapper must wrap an Activity. Any other combination fails its cast with
     * ClassCastException, as does a context that is not a ContextWrapper when the input method
     * service is fetched.
     */
    override fun hideSoftKeyboard(context: Context) {
        val windowToken: IBinder? = when (context) {
            is FragmentContextWrapper ->
                (context.baseContext as FragmentActivity).window.decorView.windowToken
            !is ContextThemeWrapper ->
                (context as FragmentActivity).window.decorView.windowToken
            else ->
                (context.baseContext as Activity).window.decorView.windowToken
        }
        ((context as ContextWrapper).getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(windowToken, 0)
    }

    /**
     * true when the stored setting is On, or when it is MatchDevice and the configuration's night
     * bits are UI_MODE_NIGHT_YES; any other setting gives false. The setting is read from the data
     * store twice, once per comparison.
     */
    override suspend fun isInDarkTheme(context: Context): Boolean {
        val prefsHelper: SuspendDataStore = WidgetComponentProvider().getUtilityHelper(context)
        val isDarkThemeFromDevice: Boolean = prefsHelper.getDarkThemeSettings(context) == DarkThemeSettings.MatchDevice
        val isDarkThemeFromApp: Boolean = prefsHelper.getDarkThemeSettings(context) == DarkThemeSettings.On
        val currentNightMode: Int = context.getResources().getConfiguration().uiMode and Configuration.UI_MODE_NIGHT_MASK
        return (isDarkThemeFromDevice && (currentNightMode == Configuration.UI_MODE_NIGHT_YES)) || isDarkThemeFromApp
    }

    /**
     * formats the default display's size as width x height, e.g. "1080x2340"
     */
    override fun getScreenResolution(ctx: Context): String {
        val display: Display = (ctx.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
        val size = Point()
        display.getSize(size)
        return "${size.x}x${size.y}"
    }

    override fun isLandscape(context: Context): Boolean {
        return context.getResources().configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    }

    /**
     * converts a global y coordinate into the distance below the view's visible top edge, clamped
     * at 0: with a visible top of 200, y 350 gives 150 and y 150 gives 0
     */
    fun getVisibleTopOffset(view: View, yCoord: Float): Float {
        val r = Rect()
        view.getGlobalVisibleRect(r)
        val offset = yCoord - r.top
        return if (offset > 0f) offset else 0f
    }

    /**
     * shorthand for the labelled variant with panning off and no label views to fill
     */
    suspend fun constructMonthWeightHistoryChart(
        context: Context,
        daysToInclude: Int,
        _totalCount: Int,
        weightEntries: Array<DailyEntry>,
        startingWeight: Double,
        goalWeight: Double,
        units: DrinkTypeItem,
        dateValue: Int,
        entryFactory: EntryFactory,
        dateProvider: ChartDataSource,
        combinedXYChartBuilder: CombinedChartFactory
    ): GraphicalView {
        return constructMonthWeightHistoryChartWithLabels(context, daysToInclude, _totalCount, weightEntries, startingWeight, goalWeight, units, dateValue, false, null, entryFactory, dateProvider, combinedXYChartBuilder)
    }

    /**
     * Builds the weight chart in four passes. It scales the entries into the plot box, then adds
     * one footer block per period, walking back from dateValue. Next come start and goal lines in
     * 6-unit groups across any area left of the plot, and last the renderers, in the same order as
     * the series. daysToInclude is the period count handed to sumDaysForWeeks, and _totalCount is
     * the minimum number of footer blocks. labelValues, when given, receive y-axis texts from top
     * to bottom.
     */
    suspend fun constructMonthWeightHistoryChartWithLabels(
        context: Context,
        daysToInclude: Int,
        _totalCount: Int,
        weightEntries: Array<DailyEntry>,
        startingWeight: Double,
        goalWeight: Double,
        units: DrinkTypeItem,
        dateValue: Int,
        panEnabled: Boolean,
        labelValues: Array<TextView>?,
        entryFactory: EntryFactory,
        dateProvider: ChartDataSource,
        combinedXYChartBuilder: CombinedChartFactory
    ): GraphicalView {

        var currentDateValue = dateValue
        // yAxisHeight is the top of the visible y range and daysAxisWidth the width of the visible
        // x range; the renderer limits further down fix the plot box at x 0..6 and y -0.7..3
        val yAxisHeight = 3.0
        val daysAxisWidth = 6.0f

        val totalDaysToInclude = sumDaysForWeeks(currentDateValue, daysToInclude, true, dateProvider)
        val firstMonthDate = dateProvider.getDateOffset(currentDateValue)
        // the two getStartOffset terms cancel, so this is currentDateValue - totalDaysToInclude +
        // 6: with dateValue 1000 and 30 days it is 976
        val firstColumnValue = currentDateValue - (totalDaysToInclude - dateProvider.getStartOffset(firstMonthDate) - 6 + dateProvider.getStartOffset(firstMonthDate))

        // width of one day in x units; 30 days give 0.2 per day and a 0.1 half width used to
        // centre points, so day 1000 lands at (1000 - 976) * 0.2 + 0.1 = 4.9
        val labelWidth = (daysAxisWidth/totalDaysToInclude)
        val labelHalfWidth = labelWidth/2

        // sort the input daily entries by date in descending order;
        // find out the max and min weight (y axis values)
        var maxWeightTotal = startingWeight
        // the y range always includes the starting and goal weights, so their lines stay inside
        // the plot even when no entry reaches them
        if(maxWeightTotal < goalWeight)
            maxWeightTotal = goalWeight
        var minWeightTotal = startingWeight
        if(minWeightTotal > goalWeight)
            minWeightTotal = goalWeight
        val entries = ArrayList<DailyEntry>()
        // entries arrive newest first, so index 0 in the loop below is the latest date and the
        // last index the oldest
        for(weightEntry in sortEntriesByDate(weightEntries, dateProvider)) {
            val (key, value) = weightEntry
            entries.add(entryFactory.createEntry(key, value))
            if(maxWeightTotal < value)
                maxWeightTotal = value
            if(minWeightTotal > value)
                minWeightTotal = value
        }
        var topOffset: Double
        val yMeasureScale: Double
        // all values equal: the single weight maps to y = 1.5 (scale 3 / (2 * w)), which makes
        // topOffset exactly 0
        if(maxWeightTotal == minWeightTotal)  {
            yMeasureScale = 3.0f/(2*maxWeightTotal)
            topOffset = (maxWeightTotal*yMeasureScale)-1.5
        }
        else {
            // otherwise max maps to yEffectiveHeight and min to 0.22. For a range of 70..82
            // without panning, scale = 2.33 / 12 ≈ 0.194 and topOffset ≈ 13.37, so 82 → 2.55 and
            // 70 → 0.22. Panning lowers the top to 2.45.
            val yEffectiveHeight = if (panEnabled) 2.45f else 2.55f
            yMeasureScale = (yEffectiveHeight - 0.22f)/(maxWeightTotal-minWeightTotal)
            topOffset = (maxWeightTotal*yMeasureScale)-yEffectiveHeight
        }
        // split the y axis into 6 equal height sections
        var zeroPoint = (maxWeightTotal-minWeightTotal)/6
        var topMeasure = maxWeightTotal + zeroPoint

        if (labelValues != null) {
            val label = labelValues.size
            // with a flat range the step becomes 0.2, and for more than two labels the top moves
            // up by 0.2 per two extra labels (integer division) less 0.1. For example, 6 labels
            // and weight 80 give 80.3, 80.1, 79.9, ...
            if (zeroPoint == 0.0) {
                if (label > 2) {
                    topMeasure = topMeasure - 0.2/2 + (label - 2)/2*0.2
                }
                zeroPoint = 0.2
            }
            for (i in 0 until label) {
                // === compares against the Lb instance itself; only that unit goes through
                // kgsToLbs, and any other unit shows the stored value as is
                val w = if (WeightMeasure.Lb === units) Weight.kgsToLbs(topMeasure) else topMeasure
                labelValues[i].text = dateProvider.formatMeasure(context, w, 1)
                topMeasure -= zeroPoint
            }
        }
        // a negative topOffset is clamped to 0 so values are never shifted upward; the negated
        // comparison also maps NaN to 0
        if (!(topOffset > 0.0))
            topOffset = 0.0
        // starting and goal weights use the same mapping as the entries, so their lines line up
        // with the weight curve
        val startingWeightValue = startingWeight*yMeasureScale-topOffset
        // finally calculate the y coordinate for the goal line
        val tempGoalWeightValue = goalWeight*yMeasureScale-topOffset

        // initialize the series objects
        val topWeightPoints = XYSeries("")
        // all series titles are empty and the legend is turned off below; each series' role is
        // fixed only by its position in the dataset
        val footeredWeightPoints = XYSeries("")
        val annotatedWeightPoints = XYSeries("")
        val sideWeightPoints = XYSeries("")
        val weightPoints = XYSeries("")
        val mainSeries = XYSeries("")
        val zeroCenterLabels = XYSeries("")
        val monthSplitLabels = XYSeries("")
        // iterate through the entries, fill the series objects and scale the y coordinates as well
        val values = entries.toTypedArray()
        // flags for the one-time extension segments added from the newest and the oldest entry
        var hasTopPoint = false
        var hasSidePoint = false
        // tracks the smallest x below 0 and stays 0 when every point is on screen; it becomes the
        // left pan limit and the left end of the start and goal lines
        var labelRangeX = 0.0
        values.forEachIndexed { index, weightEntry ->
            // get the date associated with each entry, and the y coordinate for the point
            // based on the weight for a given date
            val date = weightEntry.dateInt
            val correspondingValue = weightEntry.amount*yMeasureScale-topOffset
            val labelX = ((date-firstColumnValue)*labelWidth+labelHalfWidth).toDouble()
            if (labelRangeX > labelX)
                labelRangeX = labelX
            // currentDateValue still equals dateValue here; only the footer loop below changes it
            val daysAgo = currentDateValue - date
            val daysAgoLabel = String.format(context.getString(NpsSurveyView.daysAgoFormat), daysAgo)
            // with at least two entries, the newest point goes to monthSplitLabels. If it lies
            // left of the plot, it is pinned to half a day width and gets a days-ago annotation
            // one day width to its right.
            if(index == 0 && values.size > 1) {
                val pointX: Double
                if (labelX < 0.0) {
                    pointX = labelHalfWidth.toDouble()
                    monthSplitLabels.addAnnotation(daysAgoLabel, pointX + labelWidth, correspondingValue)
                } else pointX = labelX
                monthSplitLabels.add(pointX, correspondingValue)
            }
            else if(index == values.size-1) {
                val pointX: Double
                if (labelX < 0.0 && values.size == 1) {
                    pointX = labelHalfWidth.toDouble()
                    zeroCenterLabels.addAnnotation(daysAgoLabel, pointX + labelWidth, correspondingValue)
                } else pointX = labelX
                zeroCenterLabels.add(pointX, correspondingValue)
            }

            // both series receive the same points in descending-date order; weightPoints is later
            // added to the dataset three times so that each copy gets a different renderer
            mainSeries.add(index, labelX, correspondingValue)
            weightPoints.add(index, labelX, correspondingValue)

            // from the newest point, a flat segment runs right to x = 7, past the 6.0 axis end, so
            // the line and its fill reach the right edge; the side copy stops 0.05 short of the
            // point
            if(hasTopPoint == false)  {
                sideWeightPoints.add(7.0, correspondingValue)
                sideWeightPoints.add(labelX-0.05f, correspondingValue)
                annotatedWeightPoints.add(7.0, correspondingValue)
                annotatedWeightPoints.add(labelX, correspondingValue)
                hasTopPoint = true
            }
            // from the oldest point, a flat segment runs left to x = -1, or 30 day widths beyond
            // the point when it is already left of -1, so the curve reaches the left edge even
            // while panned
            if(hasSidePoint == false && index == values.size-1) {
                footeredWeightPoints.add(0.05f+labelX, correspondingValue)
                var leftX = -1.0
                if (labelX < -1.0)
                    leftX = labelX - 30*labelWidth

                footeredWeightPoints.add(leftX, correspondingValue)
                topWeightPoints.add(labelX, correspondingValue)
                topWeightPoints.add(leftX, correspondingValue)
                hasSidePoint = true
            }
        }

        // create a datasets holder
        val chartDataSet = XYMultipleSeriesDataset()

        // month-year captions use the provider's device time zone and the default locale
        val sdf = SimpleDateFormat("MMM yyyy")
        sdf.setTimeZone(dateProvider.getDeviceTimeZone())

        // these three take renderer slots 0 to 2: the thin filled main line and the two
        // transparent filled extensions
        chartDataSet.addSeries(mainSeries)
        chartDataSet.addSeries(sideWeightPoints)
        chartDataSet.addSeries(footeredWeightPoints)

        // date of the oldest entry, or dateValue when there are none, in which case only
        // _totalCount decides how many blocks are made
        val finalPointIndex = if(values.size > 0) values[values.size-1].dateInt else currentDateValue

        // add footer text labels to the dataset object

        var textAnchorFound = false
        var monthAnchorFound = false

        // column counter in day units, starting at the right end and moving left by each block's
        // span
        var currentColumnValue = totalDaysToInclude

        var groupCount = 0
        var monthIndex = 0
        // blocks are added until the backward walk has passed the oldest entry and at least
        // _totalCount blocks exist; progress depends on getStartOffset moving currentDateValue
        // back each pass
        while (finalPointIndex < currentDateValue || monthIndex < _totalCount) {
            // a block's width is its span times labelWidth, and its left edge sits at column
            // currentColumnValue - span
            var monthADate = dateProvider.getDateOffset(currentDateValue)
            var tempStartOffset = dateProvider.getStartOffset(monthADate)
            var monthADaysSpanned = dateProvider.getDaysSpanned(monthADate)
            var tempOffsetValueDiff = currentColumnValue-monthADaysSpanned
            var tempOffsetValue = monthADaysSpanned*labelWidth
            // only the first block can take this branch, when its start offset plus 5 exceeds its
            // span. The date then moves 5 ahead, the span becomes getStartOffset of the new date
            // and the width comes from its getDaysSpanned. The next pass then uses that start
            // offset as its span.
            if(!monthAnchorFound && !textAnchorFound && tempStartOffset+5 > monthADaysSpanned) {
                currentDateValue += 5
                monthADate = dateProvider.getDateOffset(currentDateValue)
                monthADaysSpanned = dateProvider.getStartOffset(monthADate)
                tempOffsetValue = dateProvider.getDaysSpanned(monthADate)*labelWidth
                tempOffsetValueDiff = currentColumnValue-monthADaysSpanned
                monthAnchorFound = true
                tempStartOffset = monthADaysSpanned
            } else if(!textAnchorFound) {
                monthADaysSpanned = tempStartOffset+(if (monthAnchorFound) 0 else 5)
                tempOffsetValueDiff = currentColumnValue-monthADaysSpanned
                textAnchorFound = true
            }

            // centre of the block in x units, e.g. column 30, span 10 and 0.2 per day give a left
            // edge of 4.0, a width of 2.0 and a centre of 5.0
            val midValueDiff = tempOffsetValueDiff*labelWidth+tempOffsetValue/2

            // create a "region" series for each monthly block in the chart.
            // the footnote title will be added to each series
            val series = createFooterSeries(
                midValueDiff,
                tempOffsetValue,
                ContextCompat.getColor(context, EventSink.footerBackground),
                ContextCompat.getColor(context, EventSink.footerBorder),
                context.resources
                    .getDimension(NotificationItemGroup.footerBorderWidth),
                panEnabled)

            // add a text label to the series
            series.addAnnotation(
                sdf.format(monthADate),
                (midValueDiff).toDouble(),
                (if(panEnabled) {-0.5f}else {-0.45f}).toDouble()
            )
            // each footer block is its own series, so groupCount must match the footer renderers
            // added below
            chartDataSet.addSeries(series)
            ++groupCount
            // step back one period in dates and by the block span in columns
            currentDateValue -= tempStartOffset
            currentColumnValue -= monthADaysSpanned
            ++monthIndex
        }

        // create series for the starting and goal weight lines, one group for every 6 x units
        val tempSeries = ArrayList<XYSeries>()
        // four parallel lists with one entry per 6-unit group: start line, goal line, start label
        // and goal label
        val tempSeriesConn = ArrayList<XYSeries>()
        val tempSeriesDupes = ArrayList<XYSeries>()
        val tempSeriesDupesHidden = ArrayList<XYSeries>()

        // label texts use weights converted to the display unit by Weight.amountFor and formatted
        // by the provider with precision 1
        val startingWeightScaledAndRounded = Weight.amountFor(startingWeight, units)
        val startingWeightFormatted = dateProvider.formatMeasure(context, startingWeightScaledAndRounded, 1)
        val goalWeightScaledAndRounded = Weight.amountFor(goalWeight, units)
        val goalWeightFormatted = dateProvider.formatMeasure(context, goalWeightScaledAndRounded, 1)

        // groups are 6 x units wide and end at 3.0, -3.0, -9.0, ...; each group stops 0.3 short of
        // its end, leaving the gap where its weight labels are annotated
        var yAxisToAxisDiff = 3.0
        val axisSplitCount = 0.3f

        // generate the goal line series
        while(yAxisToAxisDiff > labelRangeX) {
            // the loop runs while the group end lies right of labelRangeX; with no points left of
            // the plot it runs once, for 3.0, and with labelRangeX -8 it covers ends 3.0 and -3.0
            val series = XYSeries("")
            val seriesConn = XYSeries("")
            val seriesDupe = XYSeries("")
            seriesDupe.setChartTextType(XYSeries.ChartTextType.StartGoal)
            val seriesDupeHidden = XYSeries("")
            seriesDupeHidden.setChartTextType(XYSeries.ChartTextType.StartGoal)
            // the hidden start-label series always begins at labelRangeX, whichever branch below
            // is taken
            seriesDupeHidden.add(labelRangeX, startingWeightValue)
            val lhOffsetValue = yAxisToAxisDiff - 6
            val rhOffsetValue = yAxisToAxisDiff - axisSplitCount
            seriesDupeHidden.add(rhOffsetValue, startingWeightValue)
            seriesDupeHidden.addAnnotation(startingWeightFormatted, yAxisToAxisDiff, startingWeightValue)

            // the leftmost group starts exactly at labelRangeX; the others start 0.3 after the
            // previous group's end, just past that group's labels
            if(lhOffsetValue < labelRangeX) {
                seriesDupe.add(labelRangeX, tempGoalWeightValue)
                seriesDupe.add(rhOffsetValue, tempGoalWeightValue)
                seriesDupe.addAnnotation(goalWeightFormatted, yAxisToAxisDiff, tempGoalWeightValue)

                series.add(labelRangeX, startingWeightValue)
                series.add(rhOffsetValue, startingWeightValue)
                seriesConn.add(labelRangeX, tempGoalWeightValue)
                seriesConn.add(rhOffsetValue, tempGoalWeightValue)
            }
            else {
                // e.g. the group ending at 3.0 with labelRangeX -8 spans -2.7 to 2.7
                val lhGapValue = lhOffsetValue + axisSplitCount
                seriesDupe.add(lhGapValue, tempGoalWeightValue)
                seriesDupe.add(rhOffsetValue, tempGoalWeightValue)
                seriesDupe.addAnnotation(goalWeightFormatted, yAxisToAxisDiff, tempGoalWeightValue)

                series.add(lhGapValue, startingWeightValue)
                series.add(rhOffsetValue, startingWeightValue)
                seriesConn.add(lhGapValue, tempGoalWeightValue)
                seriesConn.add(rhOffsetValue, tempGoalWeightValue)
            }

            tempSeries.add(series)
            tempSeriesConn.add(seriesConn)
            tempSeriesDupesHidden.add(seriesDupeHidden)
            tempSeriesDupes.add(seriesDupe)

            yAxisToAxisDiff -= 6.0
        }

        // per group the order is start line, goal line, start label, goal label, which the
        // goalBottom, goalTop, startBottom and startTop renderers follow below
        for(i in tempSeries.indices) {
            chartDataSet.addSeries(tempSeries[i])
            chartDataSet.addSeries(tempSeriesConn[i])
            chartDataSet.addSeries(tempSeriesDupesHidden[i])
            chartDataSet.addSeries(tempSeriesDupes[i])
        }

        // the final goal and starting weight lines reaching the right edge
        val series = XYSeries("")
        // right-hand segments run from 3.3 to the plot edge, past the labels at 3.0; the start
        // segment is added to the dataset before the goal segment
        series.add((yAxisHeight+axisSplitCount), tempGoalWeightValue)
        series.add(6.0, tempGoalWeightValue)
        val seriesConn = XYSeries("")
        seriesConn.add((yAxisHeight+axisSplitCount), startingWeightValue)
        seriesConn.add(6.0, startingWeightValue)

        chartDataSet.addSeries(seriesConn)
        chartDataSet.addSeries(series)

        // the remaining nine series are two dashed left extensions and the weight line, followed
        // by six scatter series: two copies of the weight points and two copies each of the newest
        // and oldest marker series
        chartDataSet.addSeries(topWeightPoints)
        chartDataSet.addSeries(annotatedWeightPoints)
        chartDataSet.addSeries(weightPoints)
        chartDataSet.addSeries(weightPoints)
        chartDataSet.addSeries(weightPoints)

        chartDataSet.addSeries(monthSplitLabels)
        chartDataSet.addSeries(monthSplitLabels)
        chartDataSet.addSeries(zeroCenterLabels)
        chartDataSet.addSeries(zeroCenterLabels)


        val resources = context.resources
        // the fill is drawn above each line that uses it, in the chartFill colour; one fill object
        // is shared by three renderers
        val fillerRenderer = XYSeriesRenderer.FillOutsideLine(XYSeriesRenderer.FillOutsideLine.Type.ABOVE)
        fillerRenderer.setColor(ContextCompat.getColor(context, EventSink.chartFill))
        val lineWidth = resources.getDimension(NotificationItemGroup.lineWidth)
        val splitLineWidth = resources.getDimension(NotificationItemGroup.splitLineWidth)

        val mainRenderer = XYSeriesRenderer()
        // the main line is nearly invisible at 0.1 wide; the visible curve is weightPoints drawn
        // by footerRenderer
        mainRenderer.setLineWidth(0.1f)
        mainRenderer.setColor(ContextCompat.getColor(context, EventSink.weightLine))
        mainRenderer.addFillOutsideLine(fillerRenderer)

        // sideValuesRenderer and topValueRenderer draw transparent dashed lines, so only their
        // fills show
        val sideValuesRenderer = XYSeriesRenderer()
        sideValuesRenderer.setLineWidth(lineWidth)
        sideValuesRenderer.setStroke(BasicStroke.DASHED)
        sideValuesRenderer.setColor(ContextCompat.getColor(context, android.R.color.transparent))
        sideValuesRenderer.addFillOutsideLine(fillerRenderer)

        val topValueRenderer = XYSeriesRenderer()
        topValueRenderer.setLineWidth(lineWidth)
        topValueRenderer.setStroke(BasicStroke.DASHED)
        topValueRenderer.setColor(ContextCompat.getColor(context, android.R.color.transparent))
        topValueRenderer.addFillOutsideLine(fillerRenderer)

        // draws weightPoints as a line with circle points; its annotation text is 18 dp converted
        // to pixels
        val footerRenderer = XYSeriesRenderer()
        footerRenderer.setLineWidth(lineWidth)
        footerRenderer.setColor(ContextCompat.getColor(context, EventSink.weightLine))
        footerRenderer.setPointStyle(PointStyle.CIRCLE)
        footerRenderer.setAnnotationsTextSize(getDimensionPixels(context, 18).toFloat())
        footerRenderer.setAnnotationsColor(ContextCompat.getColor(context, EventSink.weightAnnotation))
        footerRenderer.setAnnotationsTextAlign(Paint.Align.LEFT)

        // the three renderers from here down hide annotations with a text size of 0; their point
        // stroke widths are set later by PointStrokeLayoutListener
        val transRenderer = XYSeriesRenderer()
        transRenderer.setColor(ContextCompat.getColor(context, EventSink.weightLine))
        transRenderer.setPointStyle(PointStyle.CIRCLE)
        transRenderer.setAnnotationsTextSize(0.0f)

        val dateLabelRenderer = XYSeriesRenderer()
        dateLabelRenderer.setColor(ContextCompat.getColor(context, EventSink.chartFill))
        dateLabelRenderer.setPointStyle(PointStyle.CIRCLE)
        dateLabelRenderer.setAnnotationsTextSize(0.0f)

        val dashedPointRender = XYSeriesRenderer()
        dashedPointRender.setColor(ContextCompat.getColor(context, EventSink.chartFill))
        dashedPointRender.setPointStyle(PointStyle.CIRCLE)
        dashedPointRender.setAnnotationsTextSize(0.0f)

        // goalRenderer uses the startWeight colours and is paired with the oldest marker series;
        // currentRenderer uses the goalWeight colours and is paired with the newest
        val goalRenderer = XYSeriesRenderer()
        goalRenderer.setColor(ContextCompat.getColor(context, EventSink.startWeight))
        goalRenderer.setPointStyle(PointStyle.CIRCLE)
        goalRenderer.setAnnotationsTextSize(getDimensionPixels(context, 14).toFloat())
        goalRenderer.setAnnotationsColor(ContextCompat.getColor(context, EventSink.startWeight))
        goalRenderer.setAnnotationsTextAlign(Paint.Align.LEFT)

        val currentRenderer = XYSeriesRenderer()
        currentRenderer.setColor(ContextCompat.getColor(context, EventSink.goalWeight))
        currentRenderer.setPointStyle(PointStyle.CIRCLE)
        currentRenderer.setAnnotationsTextSize(getDimensionPixels(context, 14).toFloat())
        currentRenderer.setAnnotationsColor(ContextCompat.getColor(context, EventSink.goalWeight))
        currentRenderer.setAnnotationsTextAlign(Paint.Align.LEFT)

        // goalTop (goal colour) and goalBottom (start colour) are shared by every group's goal and
        // start lines and by the final right-hand pair
        val goalTopRenderer = XYSeriesRenderer()
        goalTopRenderer.setLineWidth(splitLineWidth)
        goalTopRenderer.setStroke(BasicStroke.DASHED)
        goalTopRenderer.setColor(ContextCompat.getColor(context, EventSink.goalWeight))

        val goalBottomRenderer = XYSeriesRenderer()
        goalBottomRenderer.setLineWidth(splitLineWidth)
        goalBottomRenderer.setStroke(BasicStroke.DASHED)
        goalBottomRenderer.setColor(ContextCompat.getColor(context, EventSink.startWeight))

        // startTop and startBottom carry the goal and start value annotations at 12 dp; startTop's
        // own line is transparent
        val startTopRenderer = XYSeriesRenderer()
        startTopRenderer.setColor(ContextCompat.getColor(context, android.R.color.transparent))
        startTopRenderer.setAnnotationsTextSize(getDimensionPixels(context, 12).toFloat())
        startTopRenderer.setAnnotationsColor(ContextCompat.getColor(context, EventSink.goalWeight))
        startTopRenderer.setAnnotationsTextAlign(Paint.Align.LEFT)

        val startBottomRenderer = XYSeriesRenderer()
        startBottomRenderer.setColor(ContextCompat.getColor(context, EventSink.startLabelBackground))
        startBottomRenderer.setAnnotationsTextSize(getDimensionPixels(context, 12).toFloat())
        startBottomRenderer.setAnnotationsColor(ContextCompat.getColor(context, EventSink.startWeight))
        startBottomRenderer.setAnnotationsTextAlign(Paint.Align.LEFT)

        // dashed weight-line renderers for the two left-extension series, topWeightPoints and
        // annotatedWeightPoints
        val startSubBottomRenderer = XYSeriesRenderer()
        startSubBottomRenderer.setLineWidth(lineWidth)
        startSubBottomRenderer.setStroke(BasicStroke.DASHED)
        startSubBottomRenderer.setColor(ContextCompat.getColor(context, EventSink.weightLine))
        val startSubTopRenderer = XYSeriesRenderer()
        startSubTopRenderer.setLineWidth(lineWidth)
        startSubTopRenderer.setStroke(BasicStroke.DASHED)
        startSubTopRenderer.setColor(ContextCompat.getColor(context, EventSink.weightLine))


        // the last six dataset series are scatter series and all others are line series; this 6
        // must match the number of scatter renderers added at the end
        val lineSeriesCount = chartDataSet.getSeriesCount()-6
        val seriesIndices = IntArray(lineSeriesCount)
        // only six of the seven slots are filled and passed to the chart
        val seriesScatterIndices = IntArray(7)

        // create an overall multi-series renderer that will be passed onto the chart builder
        // basically a configuration object for the chart itself
        val mRenderer = XYMultipleSeriesRenderer()

        val renderers = ArrayList<XYSeriesRenderer>()
        // renderers are added in exactly the dataset order; inserting a series anywhere needs a
        // renderer at the same position and an entry in the Line or Scatter index array
        mRenderer.addSeriesRenderer(mainRenderer)
        seriesIndices[0] =  (0)
        mRenderer.addSeriesRenderer(sideValuesRenderer)
        seriesIndices[1] = (1)
        mRenderer.addSeriesRenderer(topValueRenderer)
        seriesIndices[2] = (2)

        // currentSeriesIndex fills the Line index array while currentSeriesIndex2 tracks the
        // dataset position; they advance together until the scatter part, where only the second
        // continues
        var currentSeriesIndex = 3
        var currentSeriesIndex2 = 3
        // dynamically generate the footer series renderers
        var groupIndex = 0
        // one transparent renderer per footer block shows only the black month caption; the block
        // colours come from the series itself
        while (groupIndex < groupCount) {
            val currentFooterRenderer = XYSeriesRenderer()
            currentFooterRenderer.setColor(ContextCompat.getColor(context, android.R.color.transparent))
            currentFooterRenderer.setAnnotationsTextSize(getDimensionPixels(context, 12).toFloat())
            currentFooterRenderer.setAnnotationsColor(Color.BLACK)
            mRenderer.addSeriesRenderer(currentFooterRenderer)
            renderers.add(currentFooterRenderer)

            seriesIndices[currentSeriesIndex++] = (currentSeriesIndex2++)
            ++groupIndex
        }

        // tempSeriesConn has one entry per group, so four renderer slots are added per group,
        // reusing the same four renderer objects
        tempSeriesConn.forEachIndexed { i, _ ->
            mRenderer.addSeriesRenderer(goalBottomRenderer)
            seriesIndices[currentSeriesIndex++] = (currentSeriesIndex2++)
            mRenderer.addSeriesRenderer(goalTopRenderer)
            seriesIndices[currentSeriesIndex++] = (currentSeriesIndex2++)
            mRenderer.addSeriesRenderer(startBottomRenderer)
            seriesIndices[currentSeriesIndex++] = (currentSeriesIndex2++)
            mRenderer.addSeriesRenderer(startTopRenderer)
            seriesIndices[currentSeriesIndex++] = (currentSeriesIndex2++)
        }
        // slots for the right-hand start and goal segments, then the two left extensions
        mRenderer.addSeriesRenderer(goalBottomRenderer)
        seriesIndices[currentSeriesIndex++] = (currentSeriesIndex2++)
        mRenderer.addSeriesRenderer(goalTopRenderer)
        seriesIndices[currentSeriesIndex++] = (currentSeriesIndex2++)
        mRenderer.addSeriesRenderer(startSubBottomRenderer)
        seriesIndices[currentSeriesIndex++] = (currentSeriesIndex2++)
        mRenderer.addSeriesRenderer(startSubTopRenderer)
        seriesIndices[currentSeriesIndex++] = (currentSeriesIndex2++)

        mRenderer.addSeriesRenderer(footerRenderer)
        seriesIndices[currentSeriesIndex++] = (currentSeriesIndex2++)
        // scatter part: weightPoints twice, monthSplitLabels twice and zeroCenterLabels twice,
        // with dashedPointRender filling two of the slots
        mRenderer.addSeriesRenderer(transRenderer)
        seriesScatterIndices[0] = (currentSeriesIndex2++)
        mRenderer.addSeriesRenderer(dateLabelRenderer)
        seriesScatterIndices[1] = (currentSeriesIndex2++)
        mRenderer.addSeriesRenderer(currentRenderer)
        seriesScatterIndices[2] = (currentSeriesIndex2++)
        mRenderer.addSeriesRenderer(dashedPointRender)
        seriesScatterIndices[3] = (currentSeriesIndex2++)
        mRenderer.addSeriesRenderer(goalRenderer)
        seriesScatterIndices[4] = (currentSeriesIndex2++)
        mRenderer.addSeriesRenderer(dashedPointRender)
        seriesScatterIndices[5] = (currentSeriesIndex2++)

        // alpha 0, so the margin colour is fully transparent
        mRenderer.setMarginsColor(Color.argb(0, 0xff, 0, 0))

        // only horizontal panning can be switched on, and zoom is off on both axes
        mRenderer.setPanEnabled(panEnabled, false)
        mRenderer.setZoomEnabled(false, false)
        // x can pan from labelRangeX to 6; both y limits are 0
        mRenderer.setPanLimits(doubleArrayOf(labelRangeX, 6.0, 0.0, 0.0))
        // starting y at -0.7 leaves room below 0 for the footer blocks, which span from -0.7 up to
        // -0.2 or -0.3
        mRenderer.setYAxisMin((-0.7f).toDouble())
        mRenderer.setYAxisMax(yAxisHeight)
        mRenderer.setXAxisMin(0.0)
        mRenderer.setXAxisMax(6.0)

        // the library draws no axis labels; y values go to labelValues and the x captions come
        // from the footer annotations
        mRenderer.setXLabels(0)
        mRenderer.setYLabels(0)

        mRenderer.setShowLegend(false)

        mRenderer.setInScroll(true)

        // margins are given as top, left, bottom, right, so only the bottom margin is set, to -25
        mRenderer.setMargins(intArrayOf(0, 0, -25, 0))
        mRenderer.setApplyBackgroundColor(true)
        mRenderer.setBackgroundColor(Color.TRANSPARENT)

        // the Line section gets the first lineSeriesCount dataset positions and the Scatter
        // section the last six
        val chart = combinedXYChartBuilder
            .createChart(
                chartDataSet, mRenderer,
                arrayOf(
                    CombinedXYChart.XYCombinedChartDef("Line",
                        *seriesIndices.copyOf(lineSeriesCount)),
                    CombinedXYChart.XYCombinedChartDef("Scatter",
                        *seriesScatterIndices.copyOf(6)))
            )

        chart.xLabelsColor = ContextCompat.getColor(context, EventSink.xLabels)

        // finally, return the chart object that will be added to the page and rendered
        val graphView = GraphicalView(context, chart)

        // point stroke widths are read now but applied by the listener after the first layout, on
        // the same renderer objects the chart uses
        val pointBorderWith = resources.getDimension(NotificationItemGroup.pointBorderWidth)
        val dashedPointStrokeWidth = resources.getDimension(NotificationItemGroup.dashedPointStrokeWidth)
        val transPointStrokeWidth = resources.getDimension(NotificationItemGroup.transPointStrokeWidth)
        val dateLabelPointStrokeWidth = resources.getDimension(NotificationItemGroup.dateLabelPointStrokeWidth)
        graphView.getViewTreeObserver().addOnGlobalLayoutListener(
            PointStrokeLayoutListener(
                goalRenderer,
                pointBorderWith,
                currentRenderer,
                dashedPointRender,
                dashedPointStrokeWidth,
                transRenderer,
                transPointStrokeWidth,
                dateLabelRenderer,
                dateLabelPointStrokeWidth,
                graphView
            )
        )

        return graphView
    }

    // keeps entries up to the provider's current date, newest first
    private fun sortEntriesByDate(
        weightEntries: Array<DailyEntry>,
        dateProvider: ChartDataSource
    ): SortedSet<Map.Entry<Int, Double>> {
        // getScreenDensity's value is the inclusive upper bound for dateInt, and later entries are
        // dropped. Entries with the same dateInt collapse to one, and the last in array order
        // wins.
        val dayOffset = dateProvider.getScreenDensity()

        val map = hashMapOf<Int, Double>()
        for(weightEntry in weightEntries) {
            val dateValue = weightEntry.dateInt
            if(dateValue <= dayOffset) {
                map[dateValue] = weightEntry.amount
            }
        }

        // descending by key; the map has already made the keys unique, so the comparator drops
        // nothing
        val sortedEntries: SortedSet<Map.Entry<Int, Double>> = TreeSet<Map.Entry<Int, Double>> { e1, e2 -> e2.key.compareTo(e1.key)
        }
        sortedEntries.addAll(map.entries)

        return sortedEntries
    }

    /**
     * A footer block is a vertical pair of points at the block centre, running from y -0.7 to -0.2
     * (or -0.3 when panning). Its height is therefore 0.5 (or 0.4), and its width comes in x
     * units. Fill, border colour and border width are set on the series rather than on a renderer.
     */
    private fun createFooterSeries(x: Float, totalWidth: Float,
                                   fillColor: Int, lineColor: Int,
                                   _lineWidth: Float, panEnabled: Boolean): XYSeries {
        val series = XYSeries("")
        val y = if (panEnabled) -0.3f else -0.2f
        series.add(x.toDouble(), (-0.7f).toDouble())
        series.add(x.toDouble(), y.toDouble())
        series.setTotalWidth(totalWidth)
        series.setTotalHeight(y - -0.7f)
        series.setFooterTextSeries(true)
        series.setSeriesColor((fillColor))
        series.setSeriesBorderColor((lineColor))
        series.setBorderLineWidth((_lineWidth))
        series.setChartTextType(XYSeries.ChartTextType.Footer)

        return series
    }

    /**
     * Makes one pie slice per placeholder, labelled with syncProfile's result and sized by
     * nutritionValues at the same index, so nutritionValues must be at least as long. Slice
     * renderers are added in the same order, so colour i goes with slice i.
     */
    suspend fun constructNutritionPieChart(
        context: Context,
        nutritionPlaceHolders: Array<ProfileSyncer>,
        nutritionValues: IntArray,
        pieChartBuilder: PieChartFactory
    ): GraphicalView {
        val dataSet = CategorySeries("")
        for(i in nutritionPlaceHolders.indices)
            dataSet.add(nutritionPlaceHolders[i].syncProfile(context).toString(), nutritionValues[i].toDouble())

        val renderer = DefaultRenderer()
        for(i in nutritionPlaceHolders.indices) {
            val pieSeriesRenderer = SimpleSeriesRenderer()
            pieSeriesRenderer.setColor(nutritionPlaceHolders[i].getDefaultCount(context))
            pieSeriesRenderer.setChartValuesFormat(null)
            renderer.addSeriesRenderer(pieSeriesRenderer)
        }
        renderer.setPanEnabled(false)
        renderer.setZoomEnabled(false)
        renderer.setShowLabels(false)
        renderer.setShowLegend(false)
        // -90 degrees starts the first slice at the top instead of the 3 o'clock position
        renderer.setStartAngle(-90f)

        val chart = pieChartBuilder
            .createChart(dataSet, renderer, ContextCompat.getColor(context, EventSink.pieBackground))

        // finally, return the chart object that will be added to the page and rendered
        return GraphicalView(context, chart)
    }


    /**
     * same as constructNutritionPieChart but not suspending: labels come from each object's
     * toString(), and ratioCentimeters and ingridientColors are passed unchanged to
     * createChartWithSize
     */
    fun buildNutritionPieChart(
        ctx: Context,
        nutrients: Array<ProfileSyncer>,
        nutritionValues: IntArray,
        pieChartBuilder: PieChartFactory,
        ratioCentimeters: Int,
        ingridientColors: Int
    ): GraphicalView {

        val pieDataset = CategorySeries("")

        for (i in nutrients.indices) {
            pieDataset.add(nutrients[i].toString(), nutritionValues[i].toDouble())
        }

        val pieRenderer = DefaultRenderer()

        for (i in nutrients.indices) {
            val ingridientRenderer = SimpleSeriesRenderer()
            ingridientRenderer.color = nutrients[i].getDefaultCount(ctx)
            ingridientRenderer.chartValuesFormat = null
            pieRenderer.addSeriesRenderer(ingridientRenderer)
        }

        pieRenderer.isPanEnabled = false
        pieRenderer.isZoomEnabled = false
        pieRenderer.setShowLabels(false)
        pieRenderer.setShowLegend(false)
        pieRenderer.startAngle = -90f
        val chart = pieChartBuilder.createChartWithSize(
            pieDataset,
            pieRenderer,
            ContextCompat.getColor(ctx, EventSink.pieBackground),
            ratioCentimeters,
            ingridientColors
        )
        return GraphicalView(ctx, chart)
    }


    /**
     * the empty companion object gives SeparatorMode.Companion as a receiver for extension
     * functions
     */
    enum class SeparatorMode {
        Weekly, Monthly;

        companion object
    }

    /**
     * groupIndex is bucketed by ceil(groupIndex / 4): 0 → domino1, 1–4 → domino2, 5–8 → domino3,
     * up to 97–100 → domino26, e.g. 9 → 3 → domino4. Values above 100 or below -3 fall back to
     * domino0. The drawable is loaded without a theme.
     */
    fun getStepDrawable(context: Context, groupIndex: Int): Drawable {
        val group =
            ceil(groupIndex/4.0).toInt()
        var resourceId: Int
        when(group) {
            0 -> resourceId = R.drawable.domino1
            1 -> resourceId = R.drawable.domino2
            2 -> resourceId = R.drawable.domino3
            3 -> resourceId = R.drawable.domino4
            4 -> resourceId = R.drawable.domino5
            5 -> resourceId = R.drawable.domino6
            6 -> resourceId = R.drawable.domino7
            7 -> resourceId = R.drawable.domino8
            8 -> resourceId = R.drawable.domino9
            9 -> resourceId = R.drawable.domino10
            10 -> resourceId = R.drawable.domino11
            11 -> resourceId = R.drawable.domino12
            12 -> resourceId = R.drawable.domino13
            13 -> resourceId = R.drawable.domino14
            14 -> resourceId = R.drawable.domino15
            15 -> resourceId = R.drawable.domino16
            16 -> resourceId = R.drawable.domino17
            17 -> resourceId = R.drawable.domino18
            18 -> resourceId = R.drawable.domino19
            19 -> resourceId = R.drawable.domino20
            20 -> resourceId = R.drawable.domino21
            21 -> resourceId = R.drawable.domino22
            22 -> resourceId = R.drawable.domino23
            23 -> resourceId = R.drawable.domino24
            24 -> resourceId = R.drawable.domino25
            25 -> resourceId = R.drawable.domino26
            else -> resourceId = R.drawable.domino0
        }

        return context.resources.getDrawable(resourceId)
    }

    /**
     * same buckets as getStepDrawable, mapped to m1 through m26; out-of-range values also fall
     * back to domino0
     */
    fun getStepIconDrawable(context: Context, groupIndex: Int): Drawable {
        val group =
            ceil(groupIndex/4.0).toInt()
        var resourceId: Int
        when(group) {
            0 -> resourceId = R.drawable.m1
            1 -> resourceId = R.drawable.m2
            2 -> resourceId = R.drawable.m3
            3 -> resourceId = R.drawable.m4
            4 -> resourceId = R.drawable.m5
            5 -> resourceId = R.drawable.m6
            6 -> resourceId = R.drawable.m7
            7 -> resourceId = R.drawable.m8
            8 -> resourceId = R.drawable.m9
            9 -> resourceId = R.drawable.m10
            10 -> resourceId = R.drawable.m11
            11 -> resourceId = R.drawable.m12
            12 -> resourceId = R.drawable.m13
            13 -> resourceId = R.drawable.m14
            14 -> resourceId = R.drawable.m15
            15 -> resourceId = R.drawable.m16
            16 -> resourceId = R.drawable.m17
            17 -> resourceId = R.drawable.m18
            18 -> resourceId = R.drawable.m19
            19 -> resourceId = R.drawable.m20
            20 -> resourceId = R.drawable.m21
            21 -> resourceId = R.drawable.m22
            22 -> resourceId = R.drawable.m23
            23 -> resourceId = R.drawable.m24
            24 -> resourceId = R.drawable.m25
            25 -> resourceId = R.drawable.m26
            else -> resourceId = R.drawable.domino0
        }

        return context.resources.getDrawable(resourceId)
    }

    /**
     * reads the theme attribute as a pixel size (0 when unset) and recycles the TypedArray. It
     * then divides by display density through dpToPx, e.g. 96 px at density 2 returns 48.
     */
    fun getAttrDimensionPx(context: Context, attr: Int): Int {
        val tv: TypedArray = context.getTheme().obtainStyledAttributes(
            intArrayOf(attr))
        val dimensionPx = tv.getDimensionPixelSize(0, 0)
        tv.recycle()
        return dpToPx(context, dimensionPx)
    }

    /**
     * divides the value by the default display's density and truncates, e.g. 100 at density 2.625
     * gives 38
     */
    fun dpToPx(ctx: Context, px: Int): Int {
        val dm = DisplayMetrics()
        (ctx.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getMetrics(dm)
        return  (px / dm.density).toInt()
    }

    /**
     * multiplies by density without rounding, e.g. 16 at density 2.625 gives 42.0
     */
    fun dpToPxFloat(ctx: Context, dp: Int): Float {
        val dm = DisplayMetrics()
        (ctx.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getMetrics(dm)
        return  (dp * dm.density)
    }

    /**
     * multiplies by scaledDensity, which includes the user's font scale, and truncates
     */
    fun spToPx(ctx: Context, dp: Int): Int {
        val dm = DisplayMetrics()
        (ctx.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getMetrics(dm)
        return  (dp*dm.scaledDensity).toInt()
    }

    /**
     * reads attr from the style resource resId rather than from the current theme, returning 0
     * when that style does not set it
     */
    fun getThemeResourceId(context: Context, resId: Int, attr: Int): Int {
        val ta: TypedArray = context.theme.obtainStyledAttributes(resId, intArrayOf(attr))
        val resourceId = ta.getResourceId(0, 0)
        ta.recycle()
        return resourceId
    }

    /**
     * base type returned by CombinedChartFactory; it holds an x label colour for subclasses, which
     * the weight chart sets from the xLabels colour right after creation
     */
    abstract class IFSCombinedXYWithCustomLabelChart(dataset: XYMultipleSeriesDataset,
                                                    renderer: XYMultipleSeriesRenderer,
                                                    sections: Array<CombinedXYChart.XYCombinedChartDef>): CombinedXYChart(dataset, renderer, sections) {

        var xLabelsColor: Int = Color.BLACK

    }


    /**
     * supplies the chart built from the dataset, the multi-renderer and the Line and Scatter
     * section definitions
     */
    interface CombinedChartFactory {
        fun createChart(dataset: XYMultipleSeriesDataset, renderer: XYMultipleSeriesRenderer,
                    sections: Array<CombinedXYChart.XYCombinedChartDef>): IFSCombinedXYWithCustomLabelChart
    }

    abstract class IFSPieChart(
        dataset: CategorySeries,
        renderer: DefaultRenderer
    ) : PieChart(dataset, renderer)

    interface PieChartFactory {
        fun createChart(
            dataset: CategorySeries, renderer: DefaultRenderer,
            color: Int
        ): IFSPieChart

        fun createChartWithSize(
            dataset: CategorySeries,
            renderer: DefaultRenderer,
            color: Int,
            ratioCentimeters: Int,
            ingridientColors: Int
        ): IFSPieChart
    }

    /**
     * All date arithmetic for the weight chart goes through this interface, with dates as ints.
     * getDateOffset turns one into a Date, getStartOffset is subtracted to reach the previous
     * period and getDaysSpanned gives the period's length. getScreenDensity is the newest dateInt
     * kept by the entry filter.
     */
    interface ChartDataSource {
        fun getDateOffset(value: Int): Date
        fun getStartOffset(start_ordinal: Date): Int
        fun getDaysSpanned(dateValue: Date): Int
        fun getDeviceTimeZone(): TimeZone
        fun getScreenDensity(): Int
        suspend fun formatMeasure(context: Context, value: Double, precision: Int): String
    }
}
