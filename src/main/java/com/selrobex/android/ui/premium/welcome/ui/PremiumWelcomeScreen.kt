/*
 * Renders a celebratory premium welcome screen with a logo, title, brand image and premium label,
 * a subtitle, a bottom button that fades in after a delay, and a full-screen confetti burst. The
 * only state field it reads is isJapanese, which adds a particle to the premium label. A button
 * click goes to onUiEvent as OnStartUsingPremiumButtonClicked. Orientation and screen width from
 * LocalConfiguration decide whether the content scrolls and which font sizes are used.
 */
package com.selrobex.android.ui.premium.welcome.ui

import android.content.res.Configuration
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selrobex.android.LocalAppColors
import com.selrobex.android.bodyTextStyle
import com.selrobex.android.headlineTextStyle
import com.selrobex.android.styledText
import com.selrobex.android.ui.premium.welcome.viewmodel.PremiumWelcomeViewModel
import com.selrobex.component_button.ComposeButtonType
import com.selrobex.component_button.renderButton
import com.selrobex.android.R
import kotlinx.coroutines.delay
import nl.dionsegijn.konfetti.compose.KonfettiView
import nl.dionsegijn.konfetti.core.Party
import nl.dionsegijn.konfetti.core.Position
import nl.dionsegijn.konfetti.core.emitter.Emitter
import nl.dionsegijn.konfetti.core.models.Shape
import nl.dionsegijn.konfetti.core.models.Size
import java.util.concurrent.TimeUnit

@Composable
fun PremiumWelcomeScreen(
    state: PremiumWelcomeViewModel.PremiumWelcomeState,
    onUiEvent: (PremiumWelcomeUiEvent) -> Unit,
) {
    // This is remembered so the flag survives recomposition, and it starts false so the button is
    // invisible on the first frame.
    val showButton = remember { mutableStateOf(false) }
    val configuration = LocalConfiguration.current
    val isLandscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    val baseWidth = 340
    val currentWidth = configuration.screenWidthDp
    // A width strictly above 340dp counts as wide and selects the larger fonts. For example, 360dp
    // gives 32sp and 38sp, while 320dp or exactly 340dp gives 24sp and 30sp.
    val isWide = currentWidth > baseWidth
    val appColors = LocalAppColors.current
    // The gradient runs top to bottom, from the theme's gradientStart colour to a fixed resource
    // colour, and fills the whole content column behind the system bar padding.
    val gradient = Brush.verticalGradient(
        listOf(appColors.gradientStart, colorResource(R.color.premium_welcome_gradient_end)),
    )
    // This animates the alpha linearly over 1500ms whenever showButton flips. Combined with the
    // 1000ms delay below, the button reaches full opacity about 2.5s after the screen first
    // composes.
    val buttonAlpha by animateFloatAsState(
        targetValue = if (showButton.value) 1f else 0f,
        animationSpec = tween(durationMillis = 1500, easing = LinearEasing),
        label = "buttonFadeIn",
    )
    // The effect is keyed on Unit, so it runs once per entry into composition rather than on every
    // recomposition. If the screen leaves composition, the pending delay is cancelled.
    LaunchedEffect(Unit) {
        // Wait a moment before fading the button in
        delay(1000L)
        showButton.value = true
    }

    // Box draws its children in declaration order, so the confetti view declared last is painted
    // over the content column.
    Box(modifier = Modifier.fillMaxSize()) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(gradient)
                .systemBarsPadding()
                .padding(horizontal = dimensionResource(R.dimen.premium_welcome_horizontal_padding)),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // weight(1f) gives this inner column all the height left after the button is measured,
            // which keeps the button at the bottom. Scrolling is added only in landscape, because
            // a vertical scroll would give this column unbounded height.
            Column(
                // Content only scrolls in landscape, where it may not fit
                modifier = Modifier
                    .weight(1f)
                    .then(if (isLandscape) Modifier.verticalScroll(rememberScrollState()) else Modifier),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Image(painter = painterResource(R.drawable.premium_welcome_logo), contentDescription = "logo")
                // The offset moves the title block up 40dp only when drawing, so it overlaps the
                // logo while still taking its original layout space.
                Column(
                    modifier = Modifier.offset(y = (-40).dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    styledText(
                        text = stringResource(R.string.premium_welcome_title),
                        modifier = Modifier.padding(horizontal = dimensionResource(R.dimen.premium_welcome_content_padding)),
                        textAlign = TextAlign.Center,
                        color = appColors.titleText,
                        style = headlineTextStyle.copy(
                            TextStyle(
                                fontSize = if (isWide) 32.sp else 24.sp,
                                fontWeight = FontWeight.SemiBold,
                            ),
                        ),
                    )
                    Row(
                        modifier = Modifier.padding(top = dimensionResource(R.dimen.premium_welcome_row_top_padding)),
                        horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.premium_welcome_row_spacing)),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Image(
                            painter = painterResource(R.drawable.brand_text),
                            contentDescription = "brand text image",
                            colorFilter = ColorFilter.tint(appColors.brandTint),
                        )
                        // Comparing with true makes a null isJapanese behave like false, so the
                        // particle is appended only when the flag is explicitly true.
                        styledText(
                            text = stringResource(R.string.premium_welcome_premium_title) + if (state.isJapanese == true) "へ" else "",
                            color = appColors.premiumText,
                            style = headlineTextStyle.copy(
                                TextStyle(
                                    fontSize = if (isWide) 38.sp else 30.sp,
                                    fontWeight = FontWeight.Normal,
                                ),
                            ),
                        )
                    }
                }
                styledText(
                    text = stringResource(R.string.premium_welcome_subtitle),
                    textAlign = TextAlign.Center,
                    color = LocalAppColors.current.subtitleText,
                    style = bodyTextStyle,
                )
            }
            // The alpha modifier changes only how the button is drawn. The button keeps its layout
            // space and still receives clicks while it is transparent or partly faded.
            renderButton(
                modifier = Modifier
                    .fillMaxWidth()
                    .systemBarsPadding()
                    .padding(bottom = dimensionResource(R.dimen.premium_welcome_content_padding))
                    .alpha(buttonAlpha),
                type = ComposeButtonType.ComposeButtonTypeText,
                text = stringResource(R.string.premium_welcome_button),
                textColor = appColors.buttonText,
                containerColor = appColors.buttonBackground,
                onClick = { onUiEvent(PremiumWelcomeUiEvent.OnStartUsingPremiumButtonClicked) },
            )
        }
        // A single party emits particles along the whole top edge, from relative (0,0) to (1,0),
        // in almost every direction because the spread is 359 degrees from angle 0. It emits 300
        // per second for 2000ms, about 600 particles in total. Each one lives 2000ms and fades
        // out, so the burst ends roughly 4s after start.
        KonfettiView(
            modifier = Modifier.fillMaxSize(),
            parties = listOf(
                Party(
                    angle = 0,
                    spread = 359,
                    speed = 1f,
                    maxSpeed = 5f,
                    size = listOf(Size(6), Size(8, 3f)),
                    colors = listOf(
                        colorResource(R.color.confetti_primary).toArgb(),
                        colorResource(R.color.confetti_secondary).toArgb(),
                        colorResource(R.color.confetti_tertiary).toArgb(),
                    ),
                    shapes = listOf(Shape.Square, Shape.Circle),
                    timeToLive = 2000L,
                    fadeOutEnabled = true,
                    position = Position.Relative(0.0, 0.0).between(Position.Relative(1.0, 0.0)),
                    emitter = Emitter(2000L, TimeUnit.MILLISECONDS).perSecond(300),
                ),
            ),
        )
    }
}
