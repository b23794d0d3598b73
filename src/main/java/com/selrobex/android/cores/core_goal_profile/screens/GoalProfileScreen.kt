package com.selrobex.android.cores.core_goal_profile.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import com.selrobex.android.AppDimens
import com.selrobex.android.cores.core_goal_profile.state.BirthDateState
import com.selrobex.android.headlineMediumStyle
import com.selrobex.android.headlineSmallStyle
import com.selrobex.android.styledText
import com.selrobex.date_picker.BirthDateValue
import com.selrobex.date_picker.WheelPickerDate
import com.selrobex.inline_callouts.InlineCalloutsStyle
import callouts.BottomCallout
import com.selrobex.android.R.dimen as DimenIds
import com.selrobex.android.R.drawable as DrawableIds
import com.selrobex.android.R.string as StringIds
import events.UiEvent

@Composable
internal fun GoalProfileContent(
    state: BirthDateState,
    showBirthDate: Boolean = false,
    title: String = stringResource(StringIds.defaultTitle),
    onUiEvent: (UiEvent) -> Unit,
) {
    // The column wraps its content but never gets shorter than AppDimens.minContentHeight().
    Column(
        modifier = Modifier
            .wrapContentHeight()
            .defaultMinSize(minHeight = AppDimens.minContentHeight()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // showBirthDate affects nothing in this function but the title style: medium headline when
        // true, small when false (the default).
        styledText(title, style = if (showBirthDate) headlineMediumStyle else headlineSmallStyle)
        // Only this box scrolls, so the title above stays in place while the picker and callout
        // scroll when the height is short.
        Box(
            modifier = Modifier
                .fillMaxHeight()
                .verticalScroll(rememberScrollState()),
            contentAlignment = Alignment.TopCenter
        ) {
            Column(
                modifier = Modifier.wrapContentWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The picked date is not kept here: it leaves only as UiEvent.DatePicked, and the
                // wheel is fed from state.birthDate, so the caller's state decides what is shown.
                WheelPickerDate(
                    birthDate = state.birthDate,
                    onDatePicked = { date: BirthDateValue -> onUiEvent(UiEvent.DatePicked(date)) }
                )
                // The padding on an empty Spacer serves as the fixed gap between the picker and
                // the callout.
                Spacer(
                    modifier = Modifier.padding(
                        top = dimensionResource(DimenIds.calloutTopPadding),
                    )
                )
                BottomCallout(
                    title = "",
                    message = stringResource(StringIds.calloutMessage),
                    imageVector = ImageVector.vectorResource(DrawableIds.calloutIcon),
                    style = InlineCalloutsStyle.GrayThemeStyle
                )
            }
        }
    }
}
