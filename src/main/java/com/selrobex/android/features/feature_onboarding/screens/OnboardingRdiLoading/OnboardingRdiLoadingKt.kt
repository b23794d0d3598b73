/*
 * Renders a paged onboarding screen from a list of page contents and an index that the caller
 * holds. RdiPagesScreen clamps the index, then shows the page's Rive animation, its title and
 * body, a footer label, a dot indicator and a primary button. Pressing the button goes through
 * onNextClicked, which either calls onFinish or asks the caller for the next index through
 * onIndexChange. Nothing moves until the caller passes that index back in. On a page change the
 * animation crossfades (RdiPage), the text slides vertically (PageContent with pageTransition) and
 * the indicator dots animate their width and colour.
 */
package com.selrobex.android.features.feature_onboarding.screens.OnboardingRdiLoading

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.Crossfade
import androidx.compose.animation.SizeTransform
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp

import com.selrobex.android.R.dimen as DimenResources
import com.selrobex.android.features.feature_onboarding.OnboardingStringRes
import com.selrobex.android.AnimationSpecs
import com.selrobex.android.AppDimens
import com.selrobex.android.FsText
import com.selrobex.android.LocalAppColors
import com.selrobex.android.fsBody2Style
import com.selrobex.android.fsCaptionStyle
import com.selrobex.android.fsH6Style
import com.selrobex.android.fsRdiTitleStyle
import com.selrobex.component_button.PrimaryButton
import com.selrobex.rive_animation.FSComposeRiveAnimationView

@Composable
fun RdiPagesScreen(
    modifier: Modifier = Modifier,
    pages: List<RdiLoadingPageContent>,
    index: Int,
    isLast: Boolean,
    onIndexChange: (Int) -> Unit,
    onFinish: () -> Unit,
) {
    // An empty list draws nothing. The return is also needed because lastIndex would be -1, and
    // coerceIn(0, -1) throws IllegalArgumentException.
    if (pages.isEmpty()) return
    // With 3 pages, an index of 5 becomes 2 and -1 becomes 0, so every later pages[currentIndex]
    // stays in bounds.
    val currentIndex = index.coerceIn(0, pages.lastIndex)
    // This comes from the clamped position and is separate from the isLast parameter. The button
    // label and the click path follow isLastPage, while isLast only picks the top padding and the
    // title style.
    val isLastPage = currentIndex == pages.lastIndex
    Column(
        modifier = modifier
            .background(LocalAppColors.current.backgroundColor)
            .widthIn(max = AppDimens.maxContentWidth)
            .fillMaxHeight()
            .padding(
                top = if (isLast) {
                    // When isLast is true the top padding is the sum of both dimensions; otherwise
                    // it is contentTopPadding alone.
                    dimensionResource(DimenResources.contentTopPadding) + dimensionResource(DimenResources.additionalTopPadding)
                } else {
                    dimensionResource(DimenResources.contentTopPadding)
                }
            ),
    ) {
        // weight(1f) gives this scrolling column all the height left over after the footer,
        // indicator and button. Those stay pinned at the bottom and only the page content scrolls.
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState()),
        ) {
            RdiPage(page = pages[currentIndex])
            Spacer(modifier = Modifier.height(dimensionResource(DimenResources.defaultSpacing)))
            PageContent(pages, currentIndex, isLast)
        }
        FsText(
            text = stringResource(OnboardingStringRes.footerLabel),
            modifier = Modifier.align(Alignment.CenterHorizontally),
            color = LocalAppColors.current.labelColor,
            style = fsCaptionStyle,
        )
        Spacer(modifier = Modifier.height(dimensionResource(DimenResources.largeSpacing)))
        PageIndicator(size = pages.size, index = currentIndex)
        Spacer(modifier = Modifier.height(dimensionResource(DimenResources.defaultSpacing)))
        PrimaryButton(
            modifier = Modifier.padding(horizontal = dimensionResource(DimenResources.largeSpacing)),
            primaryButtonText = if (isLastPage) {
                stringResource(OnboardingStringRes.doneButtonLabel)
            } else {
                stringResource(OnboardingStringRes.nextButtonLabel)
            },
            primaryBackgroundColor = LocalAppColors.current.buttonColor,
            isEnabled = true,
            onPrimaryClick = { onNextClicked(isLastPage, onFinish, onIndexChange, currentIndex, pages) },
        )
    }
}

/**
 * Draws one pill per page in a centred row. The dot at index animates to selectedWidth and the
 * active colour; the others animate to dotSize and the inactive colour. By default dotHeight and
 * spacing are both dotSize, so unselected dots are square-sized pills.
 */
@Composable
fun PageIndicator(
    size: Int,
    index: Int,
    dotSize: Dp = dimensionResource(DimenResources.dotSize),
    dotHeight: Dp = dimensionResource(DimenResources.dotSize),
    selectedWidth: Dp = dimensionResource(DimenResources.defaultSpacing),
    spacing: Dp = dimensionResource(DimenResources.dotSize),
) {
    val inactiveColor = LocalAppColors.current.indicatorInactiveColor
    val activeColor = LocalAppColors.current.indicatorActiveColor
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(spacing, Alignment.CenterHorizontally)
    ) {
        repeat(size) {
            // If index is outside 0 until size, no dot is highlighted and all of them render as
            // inactive.
            val safeSelected = it == index
            // Each loop iteration keeps its own animation state. When the index moves, the old dot
            // shrinks while the new one grows at the same time.
            val animWidth by animateDpAsState(
                targetValue = if (safeSelected) selectedWidth else dotSize,
                animationSpec = AnimationSpecs.dpAnimationSpec(),
            )
            val animColor by animateColorAsState(targetValue = if (safeSelected) activeColor else inactiveColor)
            Canvas(modifier = Modifier.size(animWidth, dotHeight)) {
                // pill shape: corners rounded by half the height
                val height = this.size.height
                drawRoundRect(
                    color = animColor,
                    size = Size(this.size.width, height),
                    cornerRadius = CornerRadius(height / 2f, height / 2f),
                )
            }
        }
    }
}


@Composable
fun PageContent(
    pages: List<RdiLoadingPageContent>,
    index: Int,
    isLast: Boolean,
) {
    // distance in pixels added to the slide-in offset of the incoming page
    val offsetPx = with(LocalDensity.current) { dimensionResource(DimenResources.largeSpacing).toPx() }.toInt()

    // The content lambda receives the state it is drawing for. During a transition the outgoing
    // page keeps rendering its own title and body instead of switching to the new index.
    AnimatedContent(
        targetState = index,
        transitionSpec = { pageTransition(offsetPx) }
    ) {
        Column(
            verticalArrangement = Arrangement.spacedBy(dimensionResource(DimenResources.textSpacing)),
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = dimensionResource(DimenResources.defaultSpacing))
        ) {
            // Only the title style depends on isLast; the body always uses fsH6Style.
            val homeTitleStyle = (if (isLast) fsRdiTitleStyle else fsBody2Style)
            FsText(
                text = pages[it].title,
                color = LocalAppColors.current.textColor,
                style = homeTitleStyle,
            )
            FsText(
                text = pages[it].body,
                color = LocalAppColors.current.textColor,
                style = fsH6Style,
            )
        }
    }
}

/**
 * Shows the page's Rive animation, with fallbackStaticImageRes passed as the static image
 * alternative. The fallback is read from the current page, not from the resource being crossfaded
 * out.
 */
@Composable
fun RdiPage(
    page: RdiLoadingPageContent,
) {
    // The crossfade runs only when riveRes changes. Consecutive pages with the same resource
    // keep the same animation.
    Crossfade(
        targetState = page.riveRes,
        animationSpec = tween(400, easing = LinearEasing)
    ) { riveRes ->
        FSComposeRiveAnimationView(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = dimensionResource(DimenResources.defaultSpacing)),
            resId = riveRes,
            fallbackImage = page.fallbackStaticImageRes,
        )
    }
}

/**
 * Called only with isLast equal to isLastPage, so the else branch runs just when safeIndex is
 * below lastIndex. For example, with 3 pages, index 1 reports 2. The coerceAtMost keeps the
 * reported index within the list in any case.
 */
private fun onNextClicked(
    isLast: Boolean,
    onFinish: () -> Unit,
    onIndexChange: (Int) -> Unit,
    safeIndex: Int,
    pages: List<RdiLoadingPageContent>,
) {
    if (isLast) {
        onFinish()
    } else {
        onIndexChange((safeIndex + 1).coerceAtMost(pages.lastIndex))
    }
}

/**
 * The incoming page starts its own height plus offsetPx below its resting place and slides up; for
 * a 300 px page with a 48 px offset it starts 348 px down. The outgoing page slides up by its full
 * height. Both slides take 400 ms with FastOutSlowInEasing. SizeTransform(clip = false) lets
 * content draw outside the container while its size animates between pages.
 */
private fun AnimatedContentTransitionScope<Int>.pageTransition(offsetPx: Int): ContentTransform {
    return (slideInVertically(tween(400, easing = FastOutSlowInEasing)) { height -> height + offsetPx } togetherWith slideOutVertically(
        tween(400, easing = FastOutSlowInEasing)
    ) { height -> -height }) using SizeTransform(clip = false)
}
