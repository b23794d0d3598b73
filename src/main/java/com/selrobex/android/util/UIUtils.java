/*
 * Static helpers for an Android UI: screen, bar and theme measurements, dp/px/sp conversion,
 * soft-keyboard control, numeric input setup, percent-to-icon lookup and AChartEngine chart
 * building. Most of the code is createWeightChartWithLabels. It filters and sorts weight entries,
 * scales them into a fixed plot box of x 0..6 and y -0.7..3, and builds series for the weight
 * line, markers, month footers and repeating start/goal lines. It then adds one renderer per
 * series in the same order, because AChartEngine pairs the renderer at position n with dataset
 * series n. Any series added or moved needs a matching renderer change and matching line or
 * scatter index arrays.
 */
package com.selrobex.android.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.IBinder;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.selrobex.android.FSCombinedXYWithCustomLabelChart;
import com.selrobex.android.FSPieChart;
import com.selrobex.android.R;
import com.selrobex.android.domain.MacroCalories;
import com.selrobex.android.domain.Weight;
import com.selrobex.android.domain.WeightEntry;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import org.achartengine.GraphicalView;
import org.achartengine.chart.CombinedXYChart;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.BasicStroke;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class UIUtils {
    private static final int[] SINGLE_INT_ARRAY = new int[1];

    /**
     * Returns how far offsetVertical lies below the top of the view's on-screen visible rectangle,
     * or 0 if it lies at or above it; e.g. visible top 200 and offsetVertical 250 give 50, while
     * 150 gives 0.
     */
    public static float getVisibleTopOffset(View v, float offsetVertical) {
        Rect r = new Rect();
        v.getGlobalVisibleRect(r);
        float topVisible = r.top;
        topVisible = offsetVertical - topVisible;
        if (topVisible > 0) {
            return topVisible;
        }
        return 0;
    }

    /**
     * Only Monthly is chosen by the chart code below; with it, sumDaysBack adds up month lengths
     * instead of using the weekly formula.
     */
    public enum SeparatorMode {
        Weekly,
        Monthly;
    }

    /**
     * Counts the days the chart spans. In monthly mode it adds the length of the month containing
     * the date at daysOffset, then moves daysOffset back by that date's weekdayIndex value, once
     * per requested period. The caller uses the total to size one day on the x axis.
     */
    private static int sumDaysBack(int daysOffset, int weeks, boolean byMonth) {
        int sum = 0;
        if (byMonth) {
            while (weeks > 0) {
                Date d = DateUtils.dateAtOffset(daysOffset);
                int dayOfTheWeek = DateUtils.weekdayIndex(d);
                int daysInMonth = DateUtils.daysInMonth(d);
                sum += daysInMonth;
                --weeks;
                daysOffset -= dayOfTheWeek;
            }
        } else {
            // Weekly mode needs no calendar lookups: 3 weeks give 7*3+2 = 23 days.
            return 7 * weeks + 2;
        }
        return sum;
    }

    public static int getScreenHeight(Context context) {
        Resources resources = context.getResources(); 
        DisplayMetrics metrics = resources.getDisplayMetrics(); 
        return  metrics.heightPixels;
    }

    /**
     * Reads attribute resId from the given style resource, not from the context's own theme; 0
     * comes back when the style does not define it.
     */
    public static int getThemeResourceId(Context context, int theme, int resId) {
        Resources.Theme theTheme = context.getTheme();
        TypedArray a = theTheme.obtainStyledAttributes(theme, new int[]{resId});
        int result = a.getResourceId(0, 0);
        // The TypedArray is recycled only after the id has been read out of it, since recycled
        // arrays must not be read again.
        a.recycle();
        return result;
    }

    public static int getStatusBarHeight(Resources res) {
        int statusBarHeight = 0;
        try {
            // The platform's own dimen is looked up by name; a missing resource (id 0) or any
            // exception leaves the height at 0.
            int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = res.getDimensionPixelSize(resourceId);
            }
        } catch (Exception ignore) {}
        return statusBarHeight;
    }

    /**
     * Derives the navigation bar height as real display height minus usable app height, e.g. 2340
     * - 2214 = 126 px, and returns 0 when the two match.
     */
    public static int getNavigationBarHeight(WindowManager windowManager) {
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);

        int usableHeight = metrics.heightPixels;

        // getRealMetrics overwrites the same metrics object, which is why the usable height was
        // copied into a local first.
        windowManager.getDefaultDisplay().getRealMetrics(metrics);

        int realHeight = metrics.heightPixels;
        if (realHeight > usableHeight)
            return realHeight - usableHeight;
        else
            return 0;
    }

    public static boolean isTablet(Context c) {
        final boolean result = c.getResources().getBoolean(R.bool.isTablet);
        return result;
    }

    /**
     * Picks one of 26 green icons by rounding percent up to steps of 4: 0 gives _00, 1..4 give
     * _01, 97..100 give _25, and 101 or more give the over icon.
     */
    public static Drawable getGreenRdiIconDrawable(Context context, int percent) {
        int drawableId;
        // Example: percent 50 gives 12.5, ceil gives 13, so case 13 is used. A negative percent
        // from -3 to -1 rounds up to 0 and shows _00.
        double roundedPercent = (double)percent/4;
        roundedPercent = (double)Math.ceil(roundedPercent);
        int part = (int)roundedPercent;
        switch(part) {
            case 0:
                drawableId = R.drawable.calendar_icon_rdi_g_00;
                break;
            case 1:
                drawableId = R.drawable.calendar_icon_rdi_g_01;
                break;
            case 2:
                drawableId = R.drawable.calendar_icon_rdi_g_02;
                break;
            case 3:
                drawableId = R.drawable.calendar_icon_rdi_g_03;
                break;
            case 4:
                drawableId = R.drawable.calendar_icon_rdi_g_04;
                break;
            case 5:
                drawableId = R.drawable.calendar_icon_rdi_g_05;
                break;
            case 6:
                drawableId = R.drawable.calendar_icon_rdi_g_06;
                break;
            case 7:
                drawableId = R.drawable.calendar_icon_rdi_g_07;
                break;
            case 8:
                drawableId = R.drawable.calendar_icon_rdi_g_08;
                break;
            case 9:
                drawableId = R.drawable.calendar_icon_rdi_g_09;
                break;
            case 10:
                drawableId = R.drawable.calendar_icon_rdi_g_10;
                break;
            case 11:
                drawableId = R.drawable.calendar_icon_rdi_g_11;
                break;
            case 12:
                drawableId = R.drawable.calendar_icon_rdi_g_12;
                break;
            case 13:
                drawableId = R.drawable.calendar_icon_rdi_g_13;
                break;
            case 14:
                drawableId = R.drawable.calendar_icon_rdi_g_14;
                break;
            case 15:
                drawableId = R.drawable.calendar_icon_rdi_g_15;
                break;
            case 16:
                drawableId = R.drawable.calendar_icon_rdi_g_16;
                break;
            case 17:
                drawableId = R.drawable.calendar_icon_rdi_g_17;
                break;
            case 18:
                drawableId = R.drawable.calendar_icon_rdi_g_18;
                break;
            case 19:
                drawableId = R.drawable.calendar_icon_rdi_g_19;
                break;
            case 20:
                drawableId = R.drawable.calendar_icon_rdi_g_20;
                break;
            case 21:
                drawableId = R.drawable.calendar_icon_rdi_g_21;
                break;
            case 22:
                drawableId = R.drawable.calendar_icon_rdi_g_22;
                break;
            case 23:
                drawableId = R.drawable.calendar_icon_rdi_g_23;
                break;
            case 24:
                drawableId = R.drawable.calendar_icon_rdi_g_24;
                break;
            case 25:
                drawableId = R.drawable.calendar_icon_rdi_g_25;
                break;
            // Reached for parts above 25 and for percents of -4 or lower, whose ceiling is
            // negative.
            default:
                drawableId = R.drawable.calendar_icon_rdi_over;
        }
        return context.getResources().getDrawable(drawableId);
    }

    /**
     * Swaps the _sq suffix for _fs2, checking .jpg before .png; String.replace changes every
     * occurrence. Null, empty or non-matching URLs come back unchanged.
     */
    public static String getFs2ImageUrl(String originalUrl){
        String modifiedImageUrl ;
        if(!TextUtils.isEmpty(originalUrl)){
            modifiedImageUrl = originalUrl;
            if(modifiedImageUrl.contains("_sq.jpg")){
                modifiedImageUrl = modifiedImageUrl.replace("_sq.jpg", "_fs2.jpg");
            } else if (modifiedImageUrl.contains("_sq.png")){
                modifiedImageUrl = modifiedImageUrl.replace("_sq.png", "_fs2.png");
            }
        } else {
            modifiedImageUrl = originalUrl;
        }
        return modifiedImageUrl;
    }

    /**
     * Builds a day-index to value map from the entries, so a later entry in the array replaces an
     * earlier one for the same day. It then returns the pairs in a TreeSet ordered by
     * EntryComparator.
     */
    private static SortedSet<Map.Entry<Integer, Double>> getSortedWeightEntries(WeightEntry[] wes) {
        HashMap<Integer, Double> map = new HashMap<>();
        int dayIndex = DateUtils.todayOffset();
        for (WeightEntry we : wes) {
            int procDayIndex = we.getDayIndex();
            // Entries dated after today's offset are left out of the chart.
            if (procDayIndex > dayIndex) continue;
            map.put(procDayIndex, we.getValue());
        }
        SortedSet<Map.Entry<Integer, Double>> sortedset = new TreeSet<>(new EntryComparator());
        sortedset.addAll(map.entrySet());
        return sortedset;
    }

    /**
     * Builds the full-size chart with no y-axis label views.
     */
    public static GraphicalView createWeightChart(
            Context context,
            final int expectedMonthsToVisualizeNum,
            final int minSeparatedByMonthPeriodsCount,
            WeightEntry[] wes,
            double startWeight,
            double goalWeight,
            Weight.WeightMeasure wm,
            int daysAgoOffset) {
        return createWeightChartWithLabels(
                context,
                expectedMonthsToVisualizeNum,
                minSeparatedByMonthPeriodsCount,
                wes,
                startWeight,
                goalWeight,
                wm,
                daysAgoOffset,
                false,
                null);
    }

    /**
     * Builds the weight history chart. It maps each entry's day index to x and its kilograms to y.
     * It fills in ytvs with y-axis label texts, in kilograms or converted pounds. It then adds
     * line and scatter series plus one month footer per period, and attaches renderers in the same
     * order. isSmall switches to the smaller y box, lower footer labels and horizontal panning.
     */
    public static GraphicalView createWeightChartWithLabels(
            final Context context, final int expectedMonthsToVisualizeNum, final int minSeparatedByMonthPeriodsCount,
            WeightEntry[] wes, double startWeight, double goalWeight, Weight.WeightMeasure wm,
            int daysAgoOffset, boolean isSmall, TextView[] ytvs) {

        com.selrobex.android.util.UIUtils.SeparatorMode separatorMode = com.selrobex.android.util.UIUtils.SeparatorMode.Monthly;
        // With Monthly forced, numberOfDays is the sum of month lengths going back from
        // daysAgoOffset over expectedMonthsToVisualizeNum periods.
        int numberOfDays = sumDaysBack(daysAgoOffset, expectedMonthsToVisualizeNum, separatorMode == com.selrobex.android.util.UIUtils.SeparatorMode.Monthly);
        final Date startDate = DateUtils.dateAtOffset(daysAgoOffset);
        // The two weekdayIndex terms cancel, so this equals numberOfDays - 6. With 90 days, x = 0
        // falls on the day 84 days before daysAgoOffset.
        int daysAgoOffsetOffset = numberOfDays - DateUtils.weekdayIndex(startDate) - 5 - 1 + DateUtils.weekdayIndex(startDate);
        int offsetDaysAgoOffset  = daysAgoOffset - daysAgoOffsetOffset;

        // The visible x range is 0..6, so one day is 6/numberOfDays wide, e.g. 6/90 ≈ 0.0667.
        float xWidth = 6f / numberOfDays;
        // Points are shifted half a day right so each sits in the middle of its day slot.
        float moveToRight = ((xWidth / 2));

        SortedSet<Map.Entry<Integer, Double>> sortedSet = com.selrobex.android.util.UIUtils.getSortedWeightEntries(wes);

        Iterator<Map.Entry<Integer, Double>> iterator = sortedSet.iterator();

        // Start and goal weights seed the range, so both reference lines always fall inside the
        // scaled box.
        double maxWeight = (startWeight >= goalWeight) ? startWeight : goalWeight;
        double minWeight = (startWeight <= goalWeight) ? startWeight : goalWeight;
        ArrayList<WeightEntry> wesl = new ArrayList<>();
        while (iterator.hasNext()) {
            Map.Entry<Integer, Double> candidate = iterator.next();
            int dayIndex = candidate.getKey();
            double kgs = candidate.getValue();
            wesl.add(new WeightEntry(dayIndex, kgs));
            if (maxWeight < kgs) {
                maxWeight = kgs;
            }
            if (minWeight > kgs) {
                minWeight = kgs;
            }
        }

        double xUnitCoefficient;
        double yOffset;
        // All weights equal: the coefficient maps that weight to y = 1.5, half of 3, and yOffset
        // works out to 0. E.g. 80 kg gives coefficient 0.01875 and y = 1.5.
        if (maxWeight == minWeight) {
            double height = 3; // hard code
            xUnitCoefficient = height/(maxWeight*2);
            yOffset = xUnitCoefficient*maxWeight - height/2;
        } else {
            float yAxisHeight = isSmall ? 2.45f : 2.55f;
            xUnitCoefficient = (yAxisHeight - 0.22f)/(maxWeight-minWeight);
            yOffset = xUnitCoefficient*maxWeight - yAxisHeight;
        }

        // The y labels start one step above max and go down one step per view. E.g. max 90 and min
        // 72 give step 3 and labels 93, 90, 87 and so on.
        double increment = (maxWeight - minWeight) / 6;
        double addLabel = increment + maxWeight;
        if (ytvs!=null) {
            int ytvsNumber = ytvs.length;
            // A flat range would repeat one label, so a 0.2 step is used and centred on the
            // weight. With 8 views, (8-2)/2 is integer 3, so the first label is max - 0.1 + 0.6 =
            // max + 0.5.
            if (increment==0) {
                increment = 0.2;
                if (ytvsNumber>2) {
                    addLabel -= increment/2;
                    addLabel += (ytvsNumber-2)/2*increment;
                }
            }
            for (int i=0; i<ytvsNumber; i++) {
                // Weights are handled in kilograms throughout; only the label text is converted
                // when the measure is pounds.
                double value = (Weight.WeightMeasure.Lb == wm) ? Weight.kgToLb(addLabel) : addLabel;
                CharSequence message = DateUtils.formatDecimal(context, value, 1);
                ytvs[i].setText(message);
                addLabel -= increment;
            }
        }

        // A negative offset is replaced by 0, so in that case y is weight times coefficient with
        // no shift. E.g. max 10 and min 0 give offset -0.22, so 0 kg lands at 0 rather than 0.22.
        if (!(yOffset > 0))
            yOffset = 0;

        // Start and goal use the same mapping as the entries, so their lines line up with the
        // plotted weights.
        double startWeightShifted = startWeight*xUnitCoefficient - yOffset;
        double goalWeightShifted = goalWeight*xUnitCoefficient - yOffset;

        XYSeries txySeriesLeftTail = new XYSeries(""); // dashed line left of the last entry
        XYSeries txySeries1 = new XYSeries(""); // filled area left of the last entry
        XYSeries txySeries2 = new XYSeries(""); // dashed line right of the first entry
        XYSeries txySeries3 = new XYSeries(""); // filled area right of the first entry
        XYSeries txySeries4 = new XYSeries(""); // weigh-in points
        XYSeries txySeries5 = new XYSeries(""); // filled weight line
        XYSeries txySeries6 = new XYSeries(""); // last entry marker
        XYSeries txySeries7 = new XYSeries(""); // first entry marker

        // Tracks the leftmost x of any entry, never above 0. It sets the pan limit and how far
        // left the start/goal lines repeat.
        double minXEver = 0;
        boolean isFirstHorisontalRectangle = true;
        boolean isLastHorisontalRectangle = true;
        WeightEntry[] wepsa = wesl.toArray(new WeightEntry[wesl.size()]);
        int wepsaLength = wepsa.length;
        for (int i=0; i<wepsaLength; i++) {
            WeightEntry wep = wepsa[i];
            int dayIndex = wep.getDayIndex();
            double weightInKgs = wep.getValue();
            double y = weightInKgs*xUnitCoefficient - yOffset;
            // Example with 90 days: an entry on day daysAgoOffset gets x = 84*0.0667 + 0.0333 ≈
            // 5.63, and an entry 100 days earlier gets a negative x, off screen left.
            double x = (dayIndex - offsetDaysAgoOffset)*xWidth + moveToRight;
            if (minXEver > x) minXEver = x;
            int daysAgo = daysAgoOffset - dayIndex;

            // When the first entry lies left of the visible area, its marker is pinned at the
            // first day slot and labelled with how many days ago it was. The label is placed one
            // day further right.
            if ((i==0) && (wepsaLength>1)) {
                double markerX;
                if (x<0) {
                    markerX = moveToRight;
                    txySeries7.addAnnotation(String.format(context.getString(R.string.days_ago), daysAgo), markerX+xWidth, y);
                } else {
                    markerX = x;
                }
                txySeries7.add(markerX, y);
            } else if (i==wepsaLength-1) {
                double markerX;
                if ((x<0) && (wepsaLength==1)) {
                    markerX = moveToRight;
                    txySeries6.addAnnotation(String.format(context.getString(R.string.days_ago), daysAgo), markerX+xWidth, y);
                } else {
                    markerX = x;
                }
                txySeries6.add(markerX, y);
            }
            txySeries5.add(i, x, y);
            txySeries4.add(i, x, y);

            // Runs only for i == 0: the series run from x = 7, beyond the visible right edge, back
            // to the entry. The filled one stops 0.05 short so the dashed line stays visible.
            if (isFirstHorisontalRectangle) {
                txySeries3.add(7.0, y);
                txySeries3.add(x - 0.05f, y);
                txySeries2.add(7.0, y);
                txySeries2.add(x, y);
                isFirstHorisontalRectangle = false;
            }
            // Runs only for the final entry: the filled area and dashed tail run left from it, the
            // fill starting 0.05 to the right of it.
            if ((isLastHorisontalRectangle) && (i==wepsaLength-1)) {
                txySeries1.add(x + 0.05f, y);
                double tailX = -1;
                // The tail normally ends at x = -1, just past the left edge. When the entry is
                // already left of -1 it extends 30 more days left, so panning still shows it.
                if (x<-1) {
                    tailX = x - 30*xWidth;
                }
                txySeries1.add(tailX, y);
                txySeriesLeftTail.add(x, y);
                txySeriesLeftTail.add(tailX, y);
                isLastHorisontalRectangle = false;
            }
        }

        XYMultipleSeriesDataset multipleSeriesDataSet = new XYMultipleSeriesDataset();

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM yyyy");
        simpleDateFormat.setTimeZone(DateUtils.TIME_ZONE);
        // Dataset order from here on must match the renderer order built later: weight line, right
        // fill, left fill, month footers, start/goal groups, then the trailing series.
        multipleSeriesDataSet.addSeries(txySeries5);
        multipleSeriesDataSet.addSeries(txySeries3);
        multipleSeriesDataSet.addSeries(txySeries1);

        int lastDayIndex;
        // Without entries the month loop runs only for minSeparatedByMonthPeriodsCount periods.
        if (wepsa.length > 0)
            lastDayIndex = wepsa[wepsa.length-1].getDayIndex();
        else
            lastDayIndex = daysAgoOffset;
        boolean isNegative_One_Day = false;
        int monthMarkNumber = 0;
        int monthOrWeek = 0;
        int monthLabelCount = 0;
        // Adds one footer per period, moving daysAgoOffset back by weekdayIndex each time. It
        // keeps going until the offset reaches the last entry's day and at least
        // minSeparatedByMonthPeriodsCount footers exist.
        for (int monthIndex = 0; (lastDayIndex<daysAgoOffset) || (monthIndex<minSeparatedByMonthPeriodsCount); monthIndex++) {
            Date aDate = com.selrobex.android.util.DateUtils.dateAtOffset(daysAgoOffset);
            int dayOfWeek = com.selrobex.android.util.DateUtils.weekdayIndex(aDate);
            int daysInMonth = com.selrobex.android.util.DateUtils.daysInMonth(aDate);
            monthOrWeek = numberOfDays - daysInMonth;
            float monthLabelWidth = xWidth * daysInMonth;

            // First period only: if weekdayIndex + 5 exceeds the month length, the offset moves 5
            // days forward and this pass covers just weekdayIndex days. monthMarkNumber stays 0,
            // so the next pass takes the branch below with no +5.
            if ((!isNegative_One_Day) && (monthMarkNumber==0) && (dayOfWeek + 5 > daysInMonth)) {
                daysAgoOffset += 5;
                aDate = com.selrobex.android.util.DateUtils.dateAtOffset(daysAgoOffset);
                dayOfWeek = com.selrobex.android.util.DateUtils.weekdayIndex(aDate);
                monthLabelWidth = xWidth * com.selrobex.android.util.DateUtils.daysInMonth(aDate);
                daysInMonth = dayOfWeek;
                monthOrWeek = numberOfDays - dayOfWeek;
                isNegative_One_Day = true;
            } else if (monthMarkNumber == 0) {
                daysInMonth = dayOfWeek + (isNegative_One_Day ? 0 : 5);
                monthOrWeek = numberOfDays - daysInMonth;
                monthMarkNumber++;
            }
            // monthOrWeek is the footer's left edge in days from the chart's left; the label
            // centre adds half the full month width.
            float labelCenterX = monthOrWeek*xWidth + monthLabelWidth/2;

            Resources resources1 = context.getResources();
            XYSeries txySeriesBetwWeek =
                    com.selrobex.android.util.UIUtils.createFooterSeries(
                            labelCenterX,
                            monthLabelWidth,
                            resources1.getColor(R.color.weight_history_chart_one_color_date),
                            resources1.getColor(R.color.gray_line),
                            resources1.getDimension(R.dimen.chart_border_line_width),
                            isSmall);
            // Labels sit inside the footer band, below the plotting area that starts at y = 0.
            txySeriesBetwWeek.addAnnotation(
                    simpleDateFormat.format(aDate),
                            labelCenterX,
                            (isSmall? -0.5:-0.45f));  // it is constant for all width cases
            multipleSeriesDataSet.addSeries(txySeriesBetwWeek);
            monthLabelCount++;
            // Both counters shrink together, so the next footer is laid out immediately to the
            // left of this one.
            daysAgoOffset -= dayOfWeek;
            numberOfDays -= daysInMonth;
        }


        ArrayList<XYSeries> bgCircles = new ArrayList<>();
        ArrayList<XYSeries> bgCircles1 = new ArrayList<>();
        ArrayList<XYSeries> textBgCircles2 = new ArrayList<>();
        ArrayList<XYSeries> txySeriesGoalList = new ArrayList<>();
        final float margin = 0.3f;
        double initializerMinXEver = 3; // hard code
        String startWeightStr = DateUtils.formatDecimal(context, Weight.toMeasureUnit(startWeight, wm), 1);
        String goalWeightStr = DateUtils.formatDecimal(context, Weight.toMeasureUnit(goalWeight, wm), 1);
        // Repeats the start/goal lines in 6-unit screens leftwards until minXEver is covered. With
        // minXEver 0, one pass gives a line from 0 to 2.7 with labels at 3. With -8, a second pass
        // adds -8 to -3.3 with labels at -3.
        while (initializerMinXEver > minXEver) {
            XYSeries xyseriesCircleBackground_1 = new XYSeries(""); // start weight line
            XYSeries xyseriesCircleBackground_1_2 = new XYSeries(""); // goal weight line
            XYSeries xyseriesCircleBackground_2_Text = new XYSeries(""); // goal weight label
            xyseriesCircleBackground_2_Text.setChartTextType(XYSeries.ChartTextType.StartGoal);
            XYSeries xyseriesCircles = new XYSeries(""); // start weight label
            xyseriesCircles.setChartTextType(XYSeries.ChartTextType.StartGoal);

            initializerMinXEver -= 6; // hard code
            // This label series always starts at minXEver, whatever the branch below picks for the
            // line series.
            xyseriesCircles.add(minXEver, startWeightShifted);
            xyseriesCircles.add(initializerMinXEver + 6 - margin, startWeightShifted);
            xyseriesCircles.addAnnotation(startWeightStr, initializerMinXEver + 6, startWeightShifted);

            // On the last screen the lines start at minXEver; on full screens they keep a 0.3
            // margin on both ends.
            if (initializerMinXEver < minXEver) {
                xyseriesCircleBackground_2_Text.add(minXEver, goalWeightShifted);
                xyseriesCircleBackground_2_Text.add(initializerMinXEver + 6 - margin, goalWeightShifted);
                xyseriesCircleBackground_2_Text.addAnnotation(goalWeightStr, initializerMinXEver+6, goalWeightShifted);

                xyseriesCircleBackground_1.add(minXEver, startWeightShifted);
                xyseriesCircleBackground_1.add(initializerMinXEver + 6 - margin, startWeightShifted);

                xyseriesCircleBackground_1_2.add(minXEver, goalWeightShifted);
                xyseriesCircleBackground_1_2.add(initializerMinXEver + 6 - margin, goalWeightShifted);

            } else {
                xyseriesCircleBackground_2_Text.add(initializerMinXEver + margin, goalWeightShifted);
                xyseriesCircleBackground_2_Text.add(initializerMinXEver + 6 - margin, goalWeightShifted);
                xyseriesCircleBackground_2_Text.addAnnotation(goalWeightStr, initializerMinXEver + 6, goalWeightShifted);

                xyseriesCircleBackground_1.add(initializerMinXEver + margin, startWeightShifted);
                xyseriesCircleBackground_1.add(initializerMinXEver + 6 - margin, startWeightShifted);

                xyseriesCircleBackground_1_2.add(initializerMinXEver + margin, goalWeightShifted);
                xyseriesCircleBackground_1_2.add(initializerMinXEver + 6 - margin, goalWeightShifted);
            }
            bgCircles.add(xyseriesCircleBackground_1);
            bgCircles1.add(xyseriesCircleBackground_1_2);
            textBgCircles2.add(xyseriesCircleBackground_2_Text);
            txySeriesGoalList.add(xyseriesCircles);
        }
        for (int i=0; i<bgCircles.size(); i++) {
            multipleSeriesDataSet.addSeries(bgCircles.get(i));
            multipleSeriesDataSet.addSeries(bgCircles1.get(i));
            multipleSeriesDataSet.addSeries(txySeriesGoalList.get(i));
            multipleSeriesDataSet.addSeries(textBgCircles2.get(i));
        }

        // These continue the goal and start lines from just past the label at x = 3 to the right
        // edge at 6.
        XYSeries xyscatterInvisible = new XYSeries("");
        xyscatterInvisible.add(3.3f, goalWeightShifted);
        xyscatterInvisible.add(6.0, goalWeightShifted);
        XYSeries xysInvisible = new XYSeries("");
        xysInvisible.add(3.3f, startWeightShifted);
        xysInvisible.add(6.0, startWeightShifted);

        multipleSeriesDataSet.addSeries(xysInvisible);
        multipleSeriesDataSet.addSeries(xyscatterInvisible);
        // The weigh-in series is added three times and each marker series twice: once as a line,
        // then twice more drawn as scatter with different renderers.
        multipleSeriesDataSet.addSeries(txySeriesLeftTail);
        multipleSeriesDataSet.addSeries(txySeries2);
        multipleSeriesDataSet.addSeries(txySeries4);
        multipleSeriesDataSet.addSeries(txySeries4);
        multipleSeriesDataSet.addSeries(txySeries4);
        multipleSeriesDataSet.addSeries(txySeries7);
        multipleSeriesDataSet.addSeries(txySeries7);
        multipleSeriesDataSet.addSeries(txySeries6);
        multipleSeriesDataSet.addSeries(txySeries6);


        Resources res = context.getResources();
        // Fills the area above a line in white; the weight line and both right/left fill series
        // use it.
        org.achartengine.renderer.XYSeriesRenderer.FillOutsideLine foabl = new XYSeriesRenderer.FillOutsideLine(XYSeriesRenderer.FillOutsideLine.Type.ABOVE);
        foabl.setColor(res.getColor(android.R.color.white));
        float borderSize = res.getDimension(R.dimen.chart_past_weigh_in_line_thickness);
        float goalCircleLine = res.getDimension(R.dimen.chart_start_goal_weight_line_thickness);
        org.achartengine.renderer.XYSeriesRenderer xysrTopSquareHigh = new org.achartengine.renderer.XYSeriesRenderer();
        xysrTopSquareHigh.setLineWidth((float)0.1);
        xysrTopSquareHigh.setColor(res.getColor(R.color.weight_history_chart_yellow_line));
        xysrTopSquareHigh.addFillOutsideLine(foabl);

        org.achartengine.renderer.XYSeriesRenderer xysrWhiteTopSquareHigh = new org.achartengine.renderer.XYSeriesRenderer();
        xysrWhiteTopSquareHigh.setLineWidth(borderSize);
        xysrWhiteTopSquareHigh.setStroke(BasicStroke.DASHED);
        xysrWhiteTopSquareHigh.setColor(res.getColor(android.R.color.transparent));
        xysrWhiteTopSquareHigh.addFillOutsideLine(foabl);

        org.achartengine.renderer.XYSeriesRenderer xysrWhiteTopSquareHigh_1 = new org.achartengine.renderer.XYSeriesRenderer();
        xysrWhiteTopSquareHigh_1.setLineWidth(borderSize);
        xysrWhiteTopSquareHigh_1.setStroke(BasicStroke.DASHED);
        xysrWhiteTopSquareHigh_1.setColor(res.getColor(android.R.color.transparent));
        xysrWhiteTopSquareHigh_1.addFillOutsideLine(foabl);


        org.achartengine.renderer.XYSeriesRenderer xysrWhiteTopSquareHigh_2 = new org.achartengine.renderer.XYSeriesRenderer();
        xysrWhiteTopSquareHigh_2.setLineWidth(borderSize);
        xysrWhiteTopSquareHigh_2.setColor(res.getColor(R.color.weight_history_chart_yellow_line));
        xysrWhiteTopSquareHigh_2.setPointStyle(PointStyle.CIRCLE);
        xysrWhiteTopSquareHigh_2.setAnnotationsTextSize((float) dpToPx(context, 18)); // hard code
        xysrWhiteTopSquareHigh_2.setAnnotationsColor(res.getColor(R.color.past_weigh_in));
        xysrWhiteTopSquareHigh_2.setAnnotationsTextAlign(Paint.Align.LEFT);


        org.achartengine.renderer.XYSeriesRenderer xysrWhiteTopSquareHigh_3 = new org.achartengine.renderer.XYSeriesRenderer();
        xysrWhiteTopSquareHigh_3.setColor(res.getColor(R.color.weight_history_chart_yellow_line));
        xysrWhiteTopSquareHigh_3.setPointStyle(PointStyle.CIRCLE);
        xysrWhiteTopSquareHigh_3.setAnnotationsTextSize(0.0f);

        org.achartengine.renderer.XYSeriesRenderer xysrWhiteTopSquareHigh_3_1 = new org.achartengine.renderer.XYSeriesRenderer();
        xysrWhiteTopSquareHigh_3_1.setColor(res.getColor(android.R.color.white));
        xysrWhiteTopSquareHigh_3_1.setPointStyle(PointStyle.CIRCLE);
        xysrWhiteTopSquareHigh_3_1.setAnnotationsTextSize(0.0f);

        org.achartengine.renderer.XYSeriesRenderer xysrWhiteTopSquareHigh_3_2 = new org.achartengine.renderer.XYSeriesRenderer();
        xysrWhiteTopSquareHigh_3_2.setColor(res.getColor(android.R.color.white));
        xysrWhiteTopSquareHigh_3_2.setPointStyle(PointStyle.CIRCLE);
        xysrWhiteTopSquareHigh_3_2.setAnnotationsTextSize(0.0f);

        org.achartengine.renderer.XYSeriesRenderer xysrWhiteTopSquareHigh_X_1 = new org.achartengine.renderer.XYSeriesRenderer();
        xysrWhiteTopSquareHigh_X_1.setColor(res.getColor(R.color.weight_history_chart_red_line));
        xysrWhiteTopSquareHigh_X_1.setPointStyle(PointStyle.CIRCLE);
        xysrWhiteTopSquareHigh_X_1.setAnnotationsTextSize((float) dpToPx(context, 14)); // hard code
        xysrWhiteTopSquareHigh_X_1.setAnnotationsColor(res.getColor(R.color.weight_history_chart_red_line));
        xysrWhiteTopSquareHigh_X_1.setAnnotationsTextAlign(Paint.Align.LEFT);

        org.achartengine.renderer.XYSeriesRenderer xysrWhiteTopSquareHigh_X_2 = new org.achartengine.renderer.XYSeriesRenderer();
        xysrWhiteTopSquareHigh_X_2.setColor(res.getColor(R.color.weight_history_chart_blue_line));
        xysrWhiteTopSquareHigh_X_2.setPointStyle(PointStyle.CIRCLE);
        xysrWhiteTopSquareHigh_X_2.setAnnotationsTextSize((float) dpToPx(context, 14)); // hard code
        xysrWhiteTopSquareHigh_X_2.setAnnotationsColor(res.getColor(R.color.weight_history_chart_blue_line));
        xysrWhiteTopSquareHigh_X_2.setAnnotationsTextAlign(Paint.Align.LEFT);


        org.achartengine.renderer.XYSeriesRenderer xysrTopSquareGoal_X_2 = new org.achartengine.renderer.XYSeriesRenderer();
        xysrTopSquareGoal_X_2.setLineWidth(goalCircleLine);
        xysrTopSquareGoal_X_2.setStroke(BasicStroke.DASHED);
        xysrTopSquareGoal_X_2.setColor(res.getColor(R.color.weight_history_chart_blue_line));


        org.achartengine.renderer.XYSeriesRenderer xysrTopSquareGoal_X_1 = new org.achartengine.renderer.XYSeriesRenderer();
        xysrTopSquareGoal_X_1.setLineWidth(goalCircleLine);
        xysrTopSquareGoal_X_1.setStroke(BasicStroke.DASHED);
        xysrTopSquareGoal_X_1.setColor(res.getColor(R.color.weight_history_chart_red_line));


        org.achartengine.renderer.XYSeriesRenderer xysrWhiteTopSquareHigh_YTX_1 = new org.achartengine.renderer.XYSeriesRenderer();
        xysrWhiteTopSquareHigh_YTX_1.setColor(res.getColor(android.R.color.transparent));
        xysrWhiteTopSquareHigh_YTX_1.setAnnotationsTextSize((float) dpToPx(context, 12)); // hard code
        xysrWhiteTopSquareHigh_YTX_1.setAnnotationsColor(res.getColor(R.color.weight_history_chart_blue_line));
        xysrWhiteTopSquareHigh_YTX_1.setAnnotationsTextAlign(Paint.Align.LEFT);

        org.achartengine.renderer.XYSeriesRenderer xysrWhiteTopSquareHigh_YTX_2 = new org.achartengine.renderer.XYSeriesRenderer();
        xysrWhiteTopSquareHigh_YTX_2.setColor(res.getColor(R.color.transparent));
        xysrWhiteTopSquareHigh_YTX_2.setAnnotationsTextSize((float) dpToPx(context, 12)); // hard code
        xysrWhiteTopSquareHigh_YTX_2.setAnnotationsColor(res.getColor(R.color.weight_history_chart_red_line));
        xysrWhiteTopSquareHigh_YTX_2.setAnnotationsTextAlign(Paint.Align.LEFT);

        org.achartengine.renderer.XYSeriesRenderer xysrTopSquareLow = new org.achartengine.renderer.XYSeriesRenderer();
        xysrTopSquareLow.setLineWidth(borderSize);
        xysrTopSquareLow.setStroke(BasicStroke.DASHED);
        xysrTopSquareLow.setColor(res.getColor(R.color.weight_history_chart_yellow_line));


        org.achartengine.renderer.XYSeriesRenderer xysrWhiteTopSquareLow = new org.achartengine.renderer.XYSeriesRenderer();
        xysrWhiteTopSquareLow.setLineWidth(borderSize);
        xysrWhiteTopSquareLow.setStroke(BasicStroke.DASHED);
        xysrWhiteTopSquareLow.setColor(res.getColor(R.color.weight_history_chart_yellow_line));


        // All series except the last six are drawn as lines. Subtracting 5 and then 1 leaves
        // exactly that count, and the scatter array takes the remaining 6.
        int indexesLength = multipleSeriesDataSet.getSeriesCount() - 5;
        int [] indexesForLine = new int[indexesLength-1];
        int [] indexesForScatter = new int[6];
        XYMultipleSeriesRenderer mxysr = new XYMultipleSeriesRenderer();
        ArrayList<org.achartengine.renderer.XYSeriesRenderer> auxi = new ArrayList<>();

        int counter = 0;
        // Renderers 0..2 pair with the weight line, the right fill area and the left fill area.
        mxysr.addSeriesRenderer(xysrTopSquareHigh);
        indexesForLine[0] = 0;

        mxysr.addSeriesRenderer(xysrWhiteTopSquareHigh);
        indexesForLine[1] = 1;

        mxysr.addSeriesRenderer(xysrWhiteTopSquareHigh_1);
        indexesForLine[2] = 2;


        counter = 3;
        // renderers for the month footers, alternating colors
        for (int i=0; i<monthLabelCount; i++) {
            org.achartengine.renderer.XYSeriesRenderer dwdwd1 = new org.achartengine.renderer.XYSeriesRenderer();
            dwdwd1.setColor(res.getColor(i % 2 == 0 ? R.color.bg_primary_red : R.color.bg_primary_fb_blue));
            // The transparent color set here replaces the alternating one, so the footer renderer
            // itself draws no color; its annotations show the month text in black.
            dwdwd1.setColor(res.getColor(android.R.color.transparent));
            dwdwd1.setAnnotationsTextSize((float) dpToPx(context, 12));
            dwdwd1.setAnnotationsColor(Color.BLACK);
            mxysr.addSeriesRenderer(dwdwd1);
            auxi.add(dwdwd1);
            // Java takes the array index from counter++ before evaluating the right side, so each
            // slot gets the old counter value, i.e. its own position.
            indexesForLine[counter++] = counter - 1;
        }

        // start/goal lines and their labels
        for (int i=0; i<bgCircles1.size(); i++) {
            // Per group: start line red dashed, goal line blue dashed, start label red, goal label
            // blue, matching the add order of the four group lists.
            mxysr.addSeriesRenderer(xysrTopSquareGoal_X_1);
            indexesForLine[counter++] = counter - 1;
            mxysr.addSeriesRenderer(xysrTopSquareGoal_X_2);
            indexesForLine[counter++] = counter - 1;
            mxysr.addSeriesRenderer(xysrWhiteTopSquareHigh_YTX_2);
            indexesForLine[counter++] = counter - 1;
            mxysr.addSeriesRenderer(xysrWhiteTopSquareHigh_YTX_1);
            indexesForLine[counter++] = counter - 1;
        }
        // These two pair with the right-hand start and goal continuations added after the groups.
        mxysr.addSeriesRenderer(xysrTopSquareGoal_X_1);
        indexesForLine[counter++] = counter - 1;

        mxysr.addSeriesRenderer(xysrTopSquareGoal_X_2);
        indexesForLine[counter++] = counter - 1;


        // Pairs with the left tail and the right dashed line of the first entry.
        mxysr.addSeriesRenderer(xysrTopSquareLow);
        indexesForLine[counter++] = counter - 1;
        mxysr.addSeriesRenderer(xysrWhiteTopSquareLow);
        indexesForLine[counter++] = counter - 1;


        // The weigh-in series drawn as a line with circle points; this is the last line index.
        mxysr.addSeriesRenderer(xysrWhiteTopSquareHigh_2);
        indexesForLine[counter++] = counter - 1;

        // scatter markers for the weigh-ins and the first and last entries
        mxysr.addSeriesRenderer(xysrWhiteTopSquareHigh_3);
        // Scatter pairs: weigh-ins get a yellow then a white circle; the first-entry marker gets
        // blue then white; the last-entry marker gets red then white.
        indexesForScatter[0] = counter++;
        mxysr.addSeriesRenderer(xysrWhiteTopSquareHigh_3_1);
        indexesForScatter[1] = counter++;
        mxysr.addSeriesRenderer(xysrWhiteTopSquareHigh_X_2);
        indexesForScatter[2] = counter++;
        mxysr.addSeriesRenderer(xysrWhiteTopSquareHigh_3_2);
        indexesForScatter[3] = counter++;
        mxysr.addSeriesRenderer(xysrWhiteTopSquareHigh_X_1);
        indexesForScatter[4] = counter++;
        mxysr.addSeriesRenderer(xysrWhiteTopSquareHigh_3_2);
        // No increment here because this is the last series; counter now equals series count minus
        // one.
        indexesForScatter[5] = counter;


        mxysr.setMarginsColor(Color.argb(0, 255, 0, 0));
        // Only the small chart can be panned, and only horizontally.
        mxysr.setPanEnabled(isSmall, false);
        mxysr.setZoomEnabled(false, false);
        // Panning reaches from the leftmost entry to the right edge at 6.
        mxysr.setPanLimits(new double[] {minXEver, 6, 0, 0});
        // Fixed box: footers use -0.7..0, weights 0.22..2.55 (or 0..3 when flat).
        mxysr.setYAxisMin(-0.7f);
        mxysr.setYAxisMax(3.0);
        mxysr.setXAxisMin(0.0);
        mxysr.setXAxisMax(6.0);
        mxysr.setXLabels(Color.TRANSPARENT);
        mxysr.setYLabels(Color.TRANSPARENT);
        mxysr.setShowLegend(false);
        mxysr.setInScroll(true);
        // The negative bottom margin pulls the plot down over the default margin space.
        mxysr.setMargins(new int[]{0, 0, -25, 0});

        mxysr.setApplyBackgroundColor(true);
        mxysr.setBackgroundColor(0);

        // The two chart definitions split the series by the index arrays built above.
        FSCombinedXYWithCustomLabelChart cXYChart = new FSCombinedXYWithCustomLabelChart(multipleSeriesDataSet, mxysr, new CombinedXYChart.XYCombinedChartDef[] {
                new CombinedXYChart.XYCombinedChartDef("Line", indexesForLine),
                new CombinedXYChart.XYCombinedChartDef("Scatter", indexesForScatter)
        });

        GraphicalView gcxyvGrr = new GraphicalView( context, cXYChart);

        final float bigPointRadius = res.getDimension(R.dimen.chart_bigger_circle_radius);
        final float bigPointInsideRadius = res.getDimension(R.dimen.chart_bigger_white_circle_radius);
        final float pointRadius = res.getDimension(R.dimen.chart_smaller_circle_radius);
        final float pointInsideRadius = res.getDimension(R.dimen.chart_smaller_white_circle_radius);

        ViewTreeObserver vto = gcxyvGrr.getViewTreeObserver();

        // The scatter renderers and the four circle radii read from dimensions are handed to a
        // listener registered for the view's layout passes.
        vto.addOnGlobalLayoutListener(new ChartLayoutListener(
                xysrWhiteTopSquareHigh_X_1,
                bigPointRadius,
                xysrWhiteTopSquareHigh_X_2,
                xysrWhiteTopSquareHigh_3_2,
                bigPointInsideRadius,
                xysrWhiteTopSquareHigh_3,
                pointRadius,
                xysrWhiteTopSquareHigh_3_1,
                pointInsideRadius,
                gcxyvGrr));

        return gcxyvGrr;
    }

    /**
     * Builds one footer rectangle centred at labelCenterX, one month wide, from y -0.7 up to -0.3
     * (small) or -0.2.
     */
    private static XYSeries createFooterSeries(float labelCenterX, float monthLabelWidth, int fillColor, int borderColor, float borderWeight, boolean isSmall) {
        XYSeries rectSeries = new XYSeries("");
        float farY = isSmall ? -0.30f : -0.2f;
        rectSeries.add(labelCenterX, -0.7f);
        rectSeries.add(labelCenterX, farY);
        rectSeries.setTotalWidth(monthLabelWidth);
        // Height is the positive distance from the bottom: 0.4 for small charts, 0.5 otherwise.
        rectSeries.setTotalHeight(farY - -0.7f);
        rectSeries.setFooterTextSeries(true);
        rectSeries.setSeriesColor(fillColor);
        rectSeries.setSeriesBorderColor(borderColor);
        rectSeries.setBorderLineWidth(borderWeight);
        rectSeries.setChartTextType(XYSeries.ChartTextType.Footer);
        return rectSeries;
    }

    /**
     * Builds a pie with one slice and one renderer per nutrient format. values must have at least
     * nfs.length items, since values[i] is read for each format.
     */
    public static GraphicalView createPieChart(
            Context contxt,
            MacroCalories.NutrientFormat[] nfs,
            int[] values) {
        CategorySeries categorySeries =  new CategorySeries("");

        int nfsLen = nfs.length;
        for (int i=0; i<nfsLen; i++) {
            categorySeries.add(nfs[i].getLabel(contxt), values[i]);
        }

        org.achartengine.renderer.DefaultRenderer defaultRenderer = new DefaultRenderer();
        for (int i=0; i<nfsLen; i++) {
            SimpleSeriesRenderer seriesRenderer = new SimpleSeriesRenderer();
            seriesRenderer.setColor(nfs[i].getColor(contxt));
            // A null format is passed so no number format is set on slice values.
            seriesRenderer.setChartValuesFormat((NumberFormat) null);
            defaultRenderer.addSeriesRenderer(seriesRenderer);

        }
        defaultRenderer.setPanEnabled(false);
        defaultRenderer.setZoomEnabled(false);
        defaultRenderer.setShowLabels(false);
        defaultRenderer.setShowLegend(false);
        // -90 degrees is straight up in Android's clockwise canvas angles, so the first slice
        // starts at the top.
        defaultRenderer.setStartAngle(-90.0f);

        FSPieChart fspc = new FSPieChart(categorySeries, defaultRenderer);

        return new GraphicalView(contxt, fspc);
    }

    /**
     * Same rounding as the green variant: ceil(percent / 4) picks one of 26 icons, and results
     * above 25 or below 0 give the over icon.
     */
    public static Drawable getRdiIconDrawable(Context context, int percent) {
        int drawableId;
        double roundedPercent = (double)percent/4;
        roundedPercent = (double)Math.ceil(roundedPercent);
        int part = (int)roundedPercent;
        switch(part) {
            case 0:
                drawableId = R.drawable.calendar_icon_rdi_00;
                break;
            case 1:
                drawableId = R.drawable.calendar_icon_rdi_01;
                break;
            case 2:
                drawableId = R.drawable.calendar_icon_rdi_02;
                break;
            case 3:
                drawableId = R.drawable.calendar_icon_rdi_03;
                break;
            case 4:
                drawableId = R.drawable.calendar_icon_rdi_04;
                break;
            case 5:
                drawableId = R.drawable.calendar_icon_rdi_05;
                break;
            case 6:
                drawableId = R.drawable.calendar_icon_rdi_06;
                break;
            case 7:
                drawableId = R.drawable.calendar_icon_rdi_07;
                break;
            case 8:
                drawableId = R.drawable.calendar_icon_rdi_08;
                break;
            case 9:
                drawableId = R.drawable.calendar_icon_rdi_09;
                break;
            case 10:
                drawableId = R.drawable.calendar_icon_rdi_10;
                break;
            case 11:
                drawableId = R.drawable.calendar_icon_rdi_11;
                break;
            case 12:
                drawableId = R.drawable.calendar_icon_rdi_12;
                break;
            case 13:
                drawableId = R.drawable.calendar_icon_rdi_13;
                break;
            case 14:
                drawableId = R.drawable.calendar_icon_rdi_14;
                break;
            case 15:
                drawableId = R.drawable.calendar_icon_rdi_15;
                break;
            case 16:
                drawableId = R.drawable.calendar_icon_rdi_16;
                break;
            case 17:
                drawableId = R.drawable.calendar_icon_rdi_17;
                break;
            case 18:
                drawableId = R.drawable.calendar_icon_rdi_18;
                break;
            case 19:
                drawableId = R.drawable.calendar_icon_rdi_19;
                break;
            case 20:
                drawableId = R.drawable.calendar_icon_rdi_20;
                break;
            case 21:
                drawableId = R.drawable.calendar_icon_rdi_21;
                break;
            case 22:
                drawableId = R.drawable.calendar_icon_rdi_22;
                break;
            case 23:
                drawableId = R.drawable.calendar_icon_rdi_23;
                break;
            case 24:
                drawableId = R.drawable.calendar_icon_rdi_24;
                break;
            case 25:
                drawableId = R.drawable.calendar_icon_rdi_25;
                break;
            default:
                drawableId = R.drawable.calendar_icon_rdi_over;
        }
        return context.getResources().getDrawable(drawableId);
    }

    public static boolean hasCamera(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    public static int getScreenWidth(Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return  metrics.widthPixels;
    }

    /**
     * Unlike getThemeResourceId, reads the attribute from the context's current theme; 0 when
     * unset.
     */
    public static int getThemeAttrResourceId(Context context, int attr) {
        Resources.Theme theTheme = context.getTheme();
        TypedArray a = theTheme.obtainStyledAttributes(new int[]{attr});
        int result = a.getResourceId(0, 0);
        a.recycle();
        return result;
    }

    /**
     * Reads a theme dimension in whole pixels and converts it to dp, truncating; e.g. 42 px at
     * density 2.625 gives 16.
     */
    public static int getThemeDimensionDp(Context context, int attr) {
        Resources.Theme theTheme = context.getTheme();
        TypedArray a = theTheme.obtainStyledAttributes(new int[]{attr});
        int pixels = a.getDimensionPixelSize(0, 0);
        int result = pxToDp(context, pixels);
        a.recycle();
        return result;
    }

    /**
     * The context must be a FragmentActivity or the cast throws. The keyboard is hidden using the
     * decor view's window token.
     */
    public static void hideKeyboardForContext(Context context){
        final FragmentActivity activity = (FragmentActivity) context;
        View currentView = activity.getWindow().getDecorView();
        IBinder binder = currentView.getWindowToken();
        final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(binder , 0);
        }
    }

    /**
     * A null view is ignored.
     */
    public static void hideKeyboard(View fromView) {
        if (fromView != null) {
            InputMethodManager imm = (InputMethodManager)
                    fromView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(fromView.getWindowToken(), 0);
            }
        }
    }

    /**
     * Focus is requested first so the input method targets this view.
     */
    public static void showKeyboard(View focusedView) {
        InputMethodManager imm = (InputMethodManager)
                focusedView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            focusedView.requestFocus();
            imm.showSoftInput(focusedView, 0);
        }
    }

    /**
     * Converts DP dimension to PX
     *
     * @param context
     * @param dp dimension
     * @return px dimension
     */
    public static int dpToPx(Context context, int dp) {
        // Truncates toward zero: 18 dp at density 2.625 is 47.25, giving 47.
        return (int) dpToPxFloat(context, dp);
    }

    /**
     * Density is read from the window manager's default display metrics.
     */
    public static float dpToPxFloat(Context context, int dp) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        float value = dp * ((float) metrics.density);
        return value;
    }


    /**
     * Converts PX dimension to DP
     *
     * @param context
     * @param value px dimesion
     * @return dp dimension
     */
    public static int pxToDp(Context context, int value) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        // Truncates: 100 px at density 2.625 gives 38.
        int dp = (int) (value / ((float) metrics.density));
        return dp;
    }


    /**
     * Converts SP dimension to px
     *
     * @param context
     * @param sp dimesion
     * @return value in pixels
     */
    public static int spToPx(Context context, int sp) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        // Uses scaledDensity, which includes the user's font scale, so 14 sp grows with larger
        // system text.
        int px = (int) (sp * metrics.scaledDensity);
        return px;
    }

    public static boolean isSmallPhone(Context context){
        return context.getResources().getBoolean(R.bool.isSmallPhone);
    }

    public static boolean isXLargeTablet(Context context){
        return context.getResources().getBoolean(R.bool.isXLargeTablet);
    }

    /**
     * The width is measured with a new Paint that has only the view's text size, and the result
     * must be strictly below availableWidth. Setting the text on tv is a side effect callers keep.
     */
    public static boolean textFits(TextView tv, String text, float availableWidth){
        tv.setText(text);
        tv.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        Paint p = new Paint();
        p.setTextSize(tv.getTextSize());

        float width = p.measureText(text);

        return (availableWidth > width);
    }

    // Rewrites the entered number in canonical form (e.g. without leading zeros) once the field loses focus
    static void onNumericInputFocusChange(EditText input, View view, boolean hasFocus) {
        // Acts only when focus is lost.
        if (!hasFocus) {
            try {
                String value = "";
                Editable editable = input.getText();
                if (editable != null) {
                    value = editable.toString();
                    if (!TextUtils.isEmpty(value)) {
                        // Parsing drops leading zeros, e.g. "0042" becomes "42". Non-numeric or
                        // out-of-int-range text throws, which skips setText and leaves the field
                        // as typed.
                        value = Integer.valueOf(value).toString();
                    }
                }
                // Empty or null text is written back as the empty string.
                input.setText(value);
            } catch (Exception ignore) {}
        }
    }

    /**
     * A null field is ignored. Otherwise entries are limited to 4 characters and to the 0..9999
     * range filter, and the focus listener is attached.
     */
    public static void configureNumericInput(EditText input, RangeInputFilter.Callback callback){
        if(input == null){
            return;
        }
        int maxLength = 4;
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength), new RangeInputFilter("0", "9999", callback)});
        input.setOnFocusChangeListener(new NumericFocusListener(input));
    }
}
