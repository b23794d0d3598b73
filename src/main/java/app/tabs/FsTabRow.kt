/*
 * Draws a Material 3 tab row from a list of FSTabItem values, styled from LocalAppColors and
 * AppDimens. The caller owns the selection: FSTabRow reports clicks through onTabSelected and
 * renders whatever index it is given, after clamping it. Each tab stacks an optional tinted icon
 * above a single-line label. The indicator is drawn under the selected tab only when a position
 * exists for it.
 */
package app.tabs

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.TabRowDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import com.selrobex.android.AppDimens
import com.selrobex.android.BaselineTextStyle
import com.selrobex.android.LocalAppColors
import com.selrobex.android.styledText

/** Inset of the selection indicator from each edge of the selected tab. */
private val defaultTabContentPadding: Dp = AppDimens.tabContentSpacing()

/**
 * Minimum height of each tab's content column; taller content can still grow it.
 */
private val TabHeight = 64.dp
/**
 * Height of the selection pill drawn under the selected tab.
 */
private val IndicatorThickness = 3.dp
private val tabTextStyle = BaselineTextStyle(
    textStyle = TextStyle(
        fontSize = 14.sp,
        fontWeight = FontWeight.Medium,
        fontFamily = FontFamily.Default,
        letterSpacing = 0.1.em,
        lineHeight = 20.sp,
    )
)

/**
 * A tab strip of [FSTabItem]s. The selected index is clamped to the tab range; the
 * indicator is a pill with rounded top corners, inset from the selected tab's edges.
 * Tabs with a test tag get it set on their modifier.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun FSTabRow(
    tabs: List<FSTabItem>,
    selectedIndex: Int,
    onTabSelected: (Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The upper bound is forced to at least 0 so coerceIn never gets an inverted range on an empty
    // list. Example: 5 with 3 tabs gives 2, -1 gives 0, and with no tabs any value gives 0.
    val safeIndex = selectedIndex.coerceIn(0, (tabs.size - 1).coerceAtLeast(0))
    val colors = LocalAppColors.current
    TabRow(
        selectedTabIndex = safeIndex,
        modifier = modifier,
        containerColor = colors.tabRowBackground(),
        contentColor = colors.tabSelectedContent(),
        indicator = { tabPositions ->
            if (safeIndex < tabPositions.size) {
                // The size check above covers the empty-list case, where safeIndex is 0 but there
                // is no position to read.
                val p = tabPositions[safeIndex]
                // tabIndicatorOffset moves and sizes the Box to the selected tab, and BottomCenter
                // keeps the narrower pill centred on that tab's bottom edge.
                Box(
                    modifier = with(TabRowDefaults) { Modifier.tabIndicatorOffset(p) }
                        .fillMaxWidth(),
                    contentAlignment = Alignment.BottomCenter,
                ) {
                    // Width is the tab width minus the inset on both sides, floored at zero. With
                    // an 8dp inset, a 120dp tab gets a 104dp pill, and a 10dp tab gets 0dp.
                    // Percent corners of 100 round only the top.
                    TabRowDefaults.PrimaryIndicator(
                        width = (p.width - defaultTabContentPadding * 2).coerceAtLeast(0.dp),
                        height = IndicatorThickness,
                        color = colors.tabSelectedContent(),
                        shape = RoundedCornerShape(topStartPercent = 100, topEndPercent = 100),
                    )
                }
            }
        },
        divider = { HorizontalDivider() },
        tabs = {
            tabs.forEachIndexed { index, item ->
                val selected = index == safeIndex
                // Icon tint and label color are passed explicitly, so this choice must match the
                // selected and unselected colors given to Tab below.
                val contentColor = if (selected) colors.tabSelectedContent() else colors.tabUnselectedContent()
                Tab(
                    selected = selected,
                    onClick = { onTabSelected(index) },
                    modifier = item.testTag?.let {
                        // testTagsAsResourceId exposes the tag as a resource id to UI automation
                        // outside Compose; tabs without a tag get a plain Modifier.
                        Modifier.semantics { testTagsAsResourceId = true }
                            .testTag(it)
                    } ?: Modifier,
                    selectedContentColor = colors.tabSelectedContent(),
                    unselectedContentColor = colors.tabUnselectedContent(),
                ) {
                    // heightIn sets only a minimum, and spacedBy with CenterVertically centres
                    // icon and label as a group, with tabContentSpacing between them.
                    Column(
                        modifier = Modifier
                            .heightIn(min = TabHeight)
                            .padding(
                                start = AppDimens.tabHorizontalPadding(),
                                top = AppDimens.tabTopPadding(),
                                end = AppDimens.tabHorizontalPadding(),
                                bottom = AppDimens.tabBottomPadding(),
                            ),
                        verticalArrangement = Arrangement.spacedBy(
                            AppDimens.tabContentSpacing(),
                            Alignment.CenterVertically,
                        ),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        // Tabs with no icon show the label alone, still centred vertically.
                        item.iconResId?.let { drawable ->
                            Icon(
                                painter = painterResource(drawable),
                                contentDescription = null,
                                modifier = Modifier.size(AppDimens.tabIconSize()),
                                tint = contentColor,
                            )
                        }
                        // maxLines = 1 keeps long labels from wrapping onto a second line.
                        styledText(
                            text = item.label,
                            style = tabTextStyle,
                            textAlign = TextAlign.Center,
                            color = contentColor,
                            maxLines = 1,
                        )
                    }
                }
            }
        },
    )
}
