package com.selrobex.android.ui.my_achievements.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selrobex.android.AppDimens
import com.selrobex.android.LocalAppColors
import com.selrobex.android.bodyMediumStyle
import com.selrobex.android.captionSmallStyle
import com.selrobex.android.formatTemplate
import com.selrobex.android.headlineSmallBoldStyle
import com.selrobex.android.styledAnnotatedText
import com.selrobex.android.styledText
import com.selrobex.android.titleLargeBoldStyle
import com.selrobex.android.titleSmallStyle
import com.selrobex.component_button.ButtonIcon
import com.selrobex.component_button.ButtonSize2
import com.selrobex.component_button.ComponentButtons
import com.selrobex.component_button.ComposeButtonType
import com.selrobex.component_button.PressScaleIconButton
import com.selrobex.android.R.string as InfoStringIds
import kotlinx.coroutines.launch
import com.selrobex.android.R.color as ColorIds
import com.selrobex.android.R.dimen as Dimens
import com.selrobex.android.R.drawable as DrawableIds
import com.selrobex.android.R.string as StringIds

@Composable
fun FilterChipGroup(
    modifier: Modifier = Modifier,
    currentSelectedIndex: Int,
    onFilterChipClicked: (index: Int) -> Unit,
) {
    // The index passed to onFilterChipClicked is the position in this list. The second chip
    // carries the second-section title and the third chip the first-section title, so any mapping
    // from index to section must follow this order rather than the section names.
    val tabs = listOf(
        stringResource(StringIds.filterTabFirst),
        stringResource(StringIds.badgeSectionSecondTitle),
        stringResource(StringIds.badgeSectionFirstTitle),
        stringResource(StringIds.badgeSectionThirdTitle)
    )

    // The remembered state keeps the row's scroll offset across recompositions.
    val state = rememberLazyListState()

    LazyRow(
        modifier = modifier.fillMaxWidth(),
        state = state,
        contentPadding = PaddingValues(
            horizontal = AppDimens.HomeCardPadding,
        ),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // A currentSelectedIndex outside 0..3 leaves every chip unselected.
        itemsIndexed(tabs) { index, tab ->
            FilterChip(
                selected = index == currentSelectedIndex,
                onClick = {
                    onFilterChipClicked(index)
                },
                label = {
                    Text(
                        text = tab,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Medium,
                        fontFamily = FontFamily.SansSerif
                    )
                },
                shape = RoundedCornerShape(AppDimens.ChipCornerRadius),
                colors = FilterChipDefaults.filterChipColors(
                    containerColor = LocalAppColors.current.outline,
                    labelColor = LocalAppColors.current.onSurface,
                    selectedContainerColor = LocalAppColors.current.primary,
                    selectedLabelColor = LocalAppColors.current.onPrimary
                )
            )
        }
    }
}

/**
 * The three section wrappers differ only in which title and explanation strings they pass on.
 */
@Composable
private fun BadgeSectionFirst(
    badgeItemList: List<BadgeItem>,
    onBadgeClicked: (badgeItem: BadgeItem) -> Unit,
) {
    val badgeTypeTitleText = stringResource(StringIds.badgeSectionFirstTitle)
    val badgeTypeExplainText = stringResource(StringIds.badgeSectionFirstExplain)

    BadgeSection(
        badgeTypeTitleText,
        badgeTypeExplainText,
        badgeItemList,
        onBadgeClicked = { badge -> onBadgeClicked(badge) }
    )
}

@Composable
private fun BadgeSectionSecond(
    badgeItemList: List<BadgeItem>,
    onBadgeClicked: (badgeItem: BadgeItem) -> Unit,
) {
    val badgeTypeTitleText = stringResource(StringIds.badgeSectionSecondTitle)
    val badgeTypeExplainText = stringResource(StringIds.badgeSectionSecondExplain)

    BadgeSection(
        badgeTypeTitleText,
        badgeTypeExplainText,
        badgeItemList,
        onBadgeClicked = { badge -> onBadgeClicked(badge) }
    )
}

@Composable
private fun BadgeSectionThird(
    badgeItemList: List<BadgeItem>,
    onBadgeClicked: (badgeItem: BadgeItem) -> Unit,
) {
    val badgeTypeTitleText = stringResource(StringIds.badgeSectionThirdTitle)
    val badgeTypeExplainText = stringResource(StringIds.badgeSectionThirdExplain)

    BadgeSection(
        badgeTypeTitleText,
        badgeTypeExplainText,
        badgeItemList,
        onBadgeClicked = { badge -> onBadgeClicked(badge) }
    )
}

/**
 * The title, explanation and grid are emitted as siblings with no wrapping layout, so they stack
 * only when called inside a Column.
 */
@Composable
private fun BadgeSection(
    badgeTypeTitleText: String,
    badgeTypeExplainText: String,
    badgeItemList: List<BadgeItem>,
    onBadgeClicked: (badgeItem: BadgeItem) -> Unit,
) {
    styledText(
        modifier = Modifier.padding(horizontal = AppDimens.HomeCardPadding),
        text = badgeTypeTitleText,
        style = titleSmallStyle,
        color = LocalAppColors.current.onSurface,
    )

    Spacer(modifier = Modifier.height(AppDimens.SpacingS))

    styledText(
        modifier = Modifier.padding(horizontal = AppDimens.HomeCardPadding),
        text = badgeTypeExplainText,
        style = bodyMediumStyle,
        color = LocalAppColors.current.onSurfaceVariant,
    )

    Spacer(modifier = Modifier.height(AppDimens.SpacingM))

    BadgeGrid(
        badgeItems = badgeItemList,
        onBadgeClicked = { badge -> onBadgeClicked(badge) }
    )
}

@Composable
fun BadgeGrid(
    badgeItems: List<BadgeItem>,
    onBadgeClicked: (badgeItem: BadgeItem) -> Unit,
) {
    val gridItemSize = 3
    val spacing = AppDimens.SpacingL

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(spacing)
    ) {
        // Items fill rows of three in list order. For example, seven badges give rows of 3, 3 and
        // 1, and the last row gets two spacers. An empty list draws no rows.
        badgeItems.chunked(gridItemSize).forEach { rowItems ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(spacing)
            ) {
                // Each cell has weight 1, so every badge gets an equal third of the width left
                // after spacing.
                rowItems.forEach { badgeItem ->
                    Box(
                        modifier = Modifier.weight(1f),
                        contentAlignment = Alignment.Center
                    ) {
                        BadgeGridItem(
                            item = badgeItem,
                            onClicked = {
                                onBadgeClicked(badgeItem)
                            },
                        )
                    }
                }
                // Fill the last row with empty cells so items keep the same width
                repeat(gridItemSize - rowItems.size) {
                    Spacer(modifier = Modifier.weight(1f))
                }
            }
        }
    }
}

@Composable
fun BadgeGridItem(
    item: BadgeItem,
    onClicked: () -> Unit
) {
    val badge = item.badge
    // A missing progress counts as 0. Only a value of 100 or more marks the badge complete, and
    // anything lower shows the placeholder. The outer ring looks the same at any progress.
    val progress = item.progress ?: 0
    val progressBorderWidth = AppDimens.BorderWidth
    val context = LocalContext.current
    val badgeName = badge.getName(context)
    val badgeDescription = badge.getBadgeDescription(context)

    // The source is remembered so it survives recomposition. With the indication set to null, a
    // tap shows no ripple.
    val interactionSource = remember { MutableInteractionSource() }
    val isCompletedBadge = progress >= 100

    Column(
        modifier = Modifier.clickable(
            interactionSource = interactionSource,
            indication = null
        ) {
            onClicked()
        },
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Children draw in order, so the ring sits underneath the badge or placeholder, and both
        // are centred on it.
        Box {
            Box(
                modifier = Modifier
                    .size(AppDimens.BadgeOuterSize)
                    .border(
                        width = progressBorderWidth,
                        color = LocalAppColors.current.outline,
                        shape = CircleShape
                    )
                    .align(Alignment.Center)
            )
            if (isCompletedBadge) {
                Image(
                    painter = painterResource(badge.imageResource),
                    contentDescription = null,
                    modifier = Modifier
                        .size(AppDimens.BadgeSize)
                        .align(Alignment.Center)
                )
            } else {
                // The placeholder has the same size as the badge image, so completing a badge does
                // not shift the layout.
                Box(
                    modifier = Modifier
                        .size(AppDimens.BadgeSize)
                        .background(LocalAppColors.current.outline, CircleShape)
                        .align(Alignment.Center),
                )
            }
        }

        Spacer(modifier = Modifier.height(AppDimens.SpacingS))

        // The fixed width makes long names wrap inside the cell, which keeps neighbouring columns
        // aligned.
        styledText(
            modifier = Modifier
                .width(dimensionResource(Dimens.badgeTextWidth))
                .align(Alignment.CenterHorizontally),
            text = badgeName,
            textAlign = TextAlign.Center,
            style = titleLargeBoldStyle,
            color = LocalAppColors.current.onBackground
        )

        Spacer(modifier = Modifier.height(AppDimens.SpacingL))

        styledText(
            modifier = Modifier
                .width(dimensionResource(Dimens.badgeTextWidth))
                .align(Alignment.CenterHorizontally),
            text = badgeDescription,
            textAlign = TextAlign.Center,
            style = captionSmallStyle,
            color = LocalAppColors.current.onSurfaceVariant
        )

        Spacer(modifier = Modifier.height(AppDimens.SpacingS))
    }
}

@Composable
fun TipCard(modifier: Modifier = Modifier, tipText: String, iconResource: Int) {
    // With elevation set to 0, the border alone outlines the card.
    Card(
        modifier = modifier.padding(horizontal = AppDimens.HomeCardPadding),
        shape = RoundedCornerShape(AppDimens.SpacingXS),
        colors = CardDefaults.cardColors(
            containerColor = LocalAppColors.current.surface
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
        border = BorderStroke(AppDimens.CardBorderWidth, LocalAppColors.current.outlineVariant),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    horizontal = AppDimens.HomeCardPadding,
                    vertical = AppDimens.TipCardVerticalPadding
                ),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The icon is tinted with the secondary color, whatever colors the drawable itself
            // carries.
            Image(
                painter = painterResource(iconResource),
                contentDescription = "",
                modifier = Modifier.size(AppDimens.TipIconSize),
                colorFilter = ColorFilter.tint(LocalAppColors.current.secondary)
            )

            Spacer(modifier = Modifier.width(AppDimens.SpacingXS))

            styledText(
                text = tipText,
                style = captionSmallStyle,
                color = LocalAppColors.current.onSurfaceVariant
            )
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun MyAchievementsInfoBottomSheet(
    onEvent: (MyAchievementsAction) -> Unit
) {
    // Skipping the partial state makes the sheet open straight to full height and hide without
    // stopping halfway.
    val sheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true
    )

    val scope = rememberCoroutineScope()

    // The sheet is transparent and has no drag handle because InfoContent draws its own rounded
    // surface, top gap and close button. Swiping the sheet away or tapping outside it sends the
    // same dismiss action as the close button.
    ModalBottomSheet(
        onDismissRequest = {
            onEvent(MyAchievementsAction.OnBottomSheetDismissed)
        },
        sheetState = sheetState,
        containerColor = Color.Transparent,
        dragHandle = null
    ) {
        // Both callbacks hide the sheet first and send their action only from invokeOnCompletion,
        // so the slide-out animation finishes before the caller removes the sheet. The completion
        // handler also runs if hide is cancelled, so the action is still sent.
        InfoContent(
            onClose = {
                scope.launch { sheetState.hide() }.invokeOnCompletion {
                    onEvent(MyAchievementsAction.OnBottomSheetDismissed)
                }
            },
            onAction = {
                scope.launch { sheetState.hide() }.invokeOnCompletion {
                    onEvent(MyAchievementsAction.OnChangeSettingsClicked)
                }
            }
        )
    }
}

@Composable
fun InfoContent(
    modifier: Modifier = Modifier,
    onClose: () -> Unit,
    onAction: () -> Unit = {},
) {
    val colors = LocalAppColors.current

    // Padding is applied before clip and background, so the top gap stays outside the rounded
    // surface and remains transparent.
    Box(
        modifier = modifier
            .padding(top = AppDimens.SheetTopPadding)
            .clip(
                RoundedCornerShape(
                    topStart = AppDimens.HomeCardPadding,
                    topEnd = AppDimens.HomeCardPadding
                )
            )
            .background(colors.surface)
            .fillMaxSize()
    ) {
        val scrollState = rememberScrollState()

        Column(
            modifier = Modifier.fillMaxSize()
        ) {
            // Weight 1 gives the scrolling column only the height left over after the button, so
            // long text scrolls while the button stays pinned to the bottom of the sheet.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .verticalScroll(scrollState)
            ) {
                Image(
                    painter = painterResource(id = DrawableIds.infoSheetImage),
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(AppDimens.InfoImageHeight),
                    contentScale = ContentScale.Crop
                )

                styledText(
                    text = stringResource(InfoStringIds.infoSheetTitle),
                    modifier = Modifier.padding(
                        start = AppDimens.HomeCardPadding,
                        top = AppDimens.SpacingM,
                        bottom = AppDimens.SpacingS
                    ),
                    style = headlineSmallBoldStyle,
                    color = colorResource(ColorIds.infoTitleColor)
                )

                styledText(
                    text = stringResource(InfoStringIds.infoSheetSubtitle),
                    modifier = Modifier.padding(
                        start = AppDimens.HomeCardPadding,
                        end = AppDimens.HomeCardPadding
                    ),
                    style = bodyMediumStyle,
                    color = colors.onSurface
                )

                styledAnnotatedText(
                    text = formatTemplate(
                        stringResource(InfoStringIds.infoSheetBody),
                        stringResource(InfoStringIds.infoSheetBodyPartFirst),
                        stringResource(InfoStringIds.infoSheetBodyPartSecond),
                        stringResource(InfoStringIds.infoSheetBodyPartThird),
                    ),
                    modifier = Modifier.padding(
                        start = AppDimens.HomeCardPadding,
                        top = AppDimens.SpacingS,
                        end = AppDimens.HomeCardPadding
                    ),
                    style = bodyMediumStyle,
                    color = colors.onSurface
                )
            }

            ComponentButtons.textButtonWithIcons(
                onClick = onAction,
                text = stringResource(StringIds.infoSheetButtonText),
                textColor = colors.primary,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = AppDimens.HomeCardPadding,
                        top = AppDimens.SpacingM,
                        end = AppDimens.HomeCardPadding,
                        bottom = AppDimens.ButtonBottomPadding
                    ),
                buttonType = ComposeButtonType.Outline,
                size = ButtonSize2.Small()
            )
        }

        // The close button is placed after the column in the Box, so it draws on top of the header
        // image in the top-end corner.
        PressScaleIconButton(
            onClick = onClose,
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(top = AppDimens.HomeCardPadding, end = AppDimens.HomeCardPadding),
            icon = ButtonIcon.Close.create(),
        )
    }
}
