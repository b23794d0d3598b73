/*
 * Hosts SpinnerDatePickerView in Compose and reports dates through onDateChanged from two paths:
 * the picker's change callback and the view's touch listener. The picker starts from the selected
 * date, or from the default date when none is selected. Its own state then drives later changes,
 * because the view is built once and never updated. Below it, an age line built from a string
 * template around its placeholder shows the age for the displayed date. The age updates 300 ms
 * after the date stops changing, and when the feature flag is on it pops with a scale animation.
 */
package com.selrobex.date_picker

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.keyframes
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.selrobex.android.FeatureFlags2
import com.selrobex.android.LocalAppColors
import com.selrobex.android.getBodyLargeStyle
import com.selrobex.android.getBodyMediumStyle
import com.selrobex.android.styledText
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import java.util.Calendar
import kotlinx.coroutines.delay

/**
 * Date picker backed by the Android SDK [android.widget.DatePicker] in spinner
 * mode, hosted in an `AndroidView` with a rounded-corner outline drawn in Compose.
 * When a date is selected, the resulting age is shown below the picker.
 *
 * @param modifier Modifier applied to the outer Column.
 * @param selected Initial date; when null the picker starts at 1 January 1990 and no age is shown.
 * @param maxDate Maximum selectable date in epoch millis. Defaults to 13 years ago.
 * @param onDateChanged Called whenever the user changes the picker date or releases a touch on it.
 */
@Composable
fun WheelPickerDate(
    modifier: Modifier = Modifier,
    selected: BirthDateValue?,
    maxDate: Long? = null,
    onDateChanged: (BirthDateValue) -> Unit,
) {
    val context = LocalContext.current
    // Remembered, so the cap is fixed at 13 years before the moment of first composition and does
    // not drift on recomposition.
    val defaultMaxDate = remember {
        Calendar.getInstance().apply {
            add(Calendar.YEAR, -13)
        }.timeInMillis
    }
    val defaultDate = remember { BirthDateValue(1990, 0, 1) }
    val displayed = selected ?: defaultDate
    val showAge = selected != null
    // Seeded right away so the first frame shows the correct age rather than waiting for the
    // delayed effect.
    var displayedAge by remember { mutableIntStateOf(getAgeFromDate(displayed)) }

    val ageTextTemplate = context.getString(com.selrobex.android.cores.core_resources.R.string.registeration_age_text_format)
    // The template must contain the "%1$s" placeholder, otherwise indexOf is -1 and substring
    // throws. Example: "Age: %1$s years" gives the prefix "Age: ".
    val ageTextPrefix = ageTextTemplate.substring(0, ageTextTemplate.indexOf("%1\$s"))
    val ageValueText = displayedAge.toString()
    // The offset of 4 is the length of "%1$s", so the same example gives the suffix " years".
    val ageTextSuffix = ageTextTemplate.substring(ageTextTemplate.indexOf("%1\$s") + 4)

    // Update the shown age shortly after the picked date settles.
    LaunchedEffect(displayed.year, displayed.month, displayed.day) {
        // A date change restarts this keyed effect and cancels any pending delay, so while the
        // wheels scroll the age updates only after 300 ms without change.
        delay(300)
        displayedAge = getAgeFromDate(displayed)
    }

    val ageScale = remember { Animatable(1f) }
    // Keeps the first value of displayedAge, set during initial composition, from animating.
    var skipFirstAgePop by remember { mutableStateOf(true) }

    LaunchedEffect(displayedAge) {
        // This check runs before the skip flag is cleared, so while the flag is off the skip flag
        // stays true.
        if (!FeatureFlags2.INSTANCE.isFlagEnabled()) return@LaunchedEffect
        if (skipFirstAgePop) {
            skipFirstAgePop = false
            return@LaunchedEffect
        }

        // Keyframes start and end at 1f, so the result is a pop: 1 at 0 ms, 1.22 at 150 ms, 0.96
        // at 300 ms, then back to 1 at 420 ms.
        ageScale.snapTo(1f)
        ageScale.animateTo(
            targetValue = 1f,
            animationSpec = keyframes {
                durationMillis = 420
                1f at 0
                1.22f at 150 using FastOutSlowInEasing
                0.96f at 300
                1f at 420
            }
        )
    }

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The factory runs once. With an empty update block, later changes to selected or maxDate
        // never reach the view.
        AndroidView(
            factory = { context ->
                SpinnerDatePickerView(context).apply {
                    // Months are zero-based, so the default BirthDateValue(1990, 0, 1) is 1
                    // January 1990.
                    datePicker.init(displayed.year, displayed.month, displayed.day) { _, year, month, day ->
                        onDateChanged(BirthDateValue(year, month, day))
                    }
                    // An explicit maxDate takes precedence over the 13-years-ago default.
                    datePicker.maxDate = maxDate ?: defaultMaxDate
                    // Fire the callback with currently displayed values when user touches the picker.
                    setOnPickerClickedListener {
                        onDateChanged(BirthDateValue(
                            datePicker.year,
                            datePicker.month,
                            datePicker.dayOfMonth,
                        ))
                    }
                }
            },
            modifier = Modifier
                .border(
                    width = 1.dp,
                    color = LocalAppColors.current.outlineColor,
                    shape = RoundedCornerShape(7.dp),
                )
                .fillMaxWidth()
                .align(Alignment.CenterHorizontally),
            update = {},
        )
        // The age row appears only when a real date was passed, not for the default start date.
        if (showAge) {
            Spacer(Modifier.height(dimensionResource(com.selrobex.android.cores.core_resources.R.dimen.margin8)))
            Row(
                modifier = Modifier
                    .padding(top = dimensionResource(com.selrobex.android.cores.core_resources.R.dimen.margin8))
                    .align(Alignment.CenterHorizontally),
            ) {
                styledText(
                    text = ageTextPrefix,
                    modifier = Modifier.height(dimensionResource(com.selrobex.android.cores.core_resources.R.dimen.font14)),
                    style = getBodyMediumStyle(),
                )
                styledText(
                    text = ageValueText,
                    modifier = Modifier
                        .height(dimensionResource(com.selrobex.android.cores.core_resources.R.dimen.font14))
                        .graphicsLayer {
                            // The scale is read inside the graphicsLayer block, so animation
                            // frames update only the layer and do not recompose the text.
                            scaleX = ageScale.value
                            scaleY = ageScale.value
                        },
                    style = getBodyLargeStyle(),
                )
                styledText(
                    text = ageTextSuffix,
                    modifier = Modifier.height(dimensionResource(com.selrobex.android.cores.core_resources.R.dimen.font14)),
                    style = getBodyMediumStyle(),
                )
            }
        }
        // Holds a gap below the picker when no age is shown.
        if (!showAge) {
            Spacer(Modifier.height(dimensionResource(com.selrobex.android.cores.core_resources.R.dimen.font14)))
        }
    }
}

/**
 * Passes day, month and year in that order, with the month still zero-based as it comes from
 * BirthDateValue.
 */
private fun getAgeFromDate(date: BirthDateValue): Int = GeneralUtilsHolder.generalUtils.calculateAge(date.day, date.month, date.year)
