/*
 * Runs a Compose screen where the user asks to recover a password by typing an email or member
 * name, pressing the bottom button or tapping an inline contact link. Controls report ViewEvent
 * values to uiEventHandler, which turns each into a call on the view model. The view model answers
 * through its own event flow, which SetupEffectListener collects while the fragment is started and
 * turns into navigation, error handling or opening the contact page. uiState and bottomBarState
 * decide the wording, the input field, the button's enabled look and the loading scrim. The
 * contact page opens in a Custom Tab when a browser offers one, otherwise in any app that handles
 * the address.
 */
package com.selrobex.android.features.feature_onboarding

import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.content.res.Configuration
import androidx.browser.customtabs.CustomTabsIntent
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.core.net.toUri
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.selrobex.android.AppDimens
import com.selrobex.android.LocalAppColors
import com.selrobex.android.annotatedText
import com.selrobex.android.bodyLargeStyle
import com.selrobex.android.headlineMediumStyle
import com.selrobex.android.headlineSmallStyle
import com.selrobex.android.styledText
import com.selrobex.android.ui.fragments.AbstractComposeFragment2
import com.selrobex.android.ui.my_achievements.ui.DismissibleScrim
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.component_button.PrimaryButton
import com.selrobex.component_button.expressivePressScale
import com.selrobex.input_field.CustomInputField
import kotlinx.coroutines.flow.collectLatest

/**
 * The base class receives OnboardingNavigation.passwordResetConfirmation as its screen info, and
 * this class supplies the screen through the renderContent override.
 */
class PasswordRecoveryComposeFragment : AbstractComposeFragment2(
    screenInfo = OnboardingNavigation.passwordResetConfirmation,
) {

    /**
     * Obtained through the viewModels delegate, so the instance is scoped to this fragment and
     * kept across configuration changes such as rotation.
     */
    private val viewModel by viewModels<PasswordRecoveryComposeViewModel>()

    @Composable
    override fun renderContent(
        windowSizeClass: WindowSizeClass,
        darkTheme: Boolean,
    ) {
        // Medium and Expanded widths both count as large. The remember is keyed on the width size
        // class, so a later size-class change is followed.
        val isLargeScreen by remember(windowSizeClass.widthSizeClass) {
            val widthSizeClass = windowSizeClass.widthSizeClass
            mutableStateOf(
                widthSizeClass == WindowWidthSizeClass.Expanded || widthSizeClass == WindowWidthSizeClass.Medium
            )
        }
        // The listener is composed before the screen, and its LaunchedEffect keyed on Unit starts
        // one collector each time it enters composition.
        SetupEffectListener()
        renderScreen(
            isLargeScreen = isLargeScreen,
            onUiEvent = uiEventHandler,
        )
    }

    @Composable
    private fun SetupEffectListener() {
        // The lifecycle owner is read from composition so collection follows the lifecycle the
        // composable actually runs in.
        val lifecycleOwner = LocalLifecycleOwner.current
        LaunchedEffect(Unit) {
            // The collector runs only while the lifecycle is at least STARTED and is cancelled and
            // restarted on stop and start, so navigation and browser launches are not attempted
            // while the screen is stopped.
            lifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // collectLatest cancels work still running for one event when the next arrives;
                // the handlers below do their work without suspending.
                viewModel.events.collectLatest { event ->
                    when (event) {
                        is PasswordRecoveryComposeViewModel.ViewEvent.GoNext -> goToPasswordResetConfirmation(
                            intent = Intent().apply {
                                // The entered text is passed unchanged so the next screen can show
                                // which account the request was made for.
                                putExtra(
                                    "email_or_membername_text",
                                    event.emailOrMemberNameText
                                )
                                // Whatever isValidEmail reports for that same text is passed as a
                                // flag, letting the next screen tell an email apart from a member
                                // name without checking again.
                                putExtra(
                                    "is_email",
                                    GeneralUtilsHolder.generalUtils.isValidEmail(event.emailOrMemberNameText)
                                )
                            },
                        )
                        is PasswordRecoveryComposeViewModel.ViewEvent.OnRemoteError -> onRemoteOpFailed(event.remoteOpResult)
                        // Both branches without data are objects, so they are matched by equality
                        // rather than by type.
                        PasswordRecoveryComposeViewModel.ViewEvent.GoBack -> goBack()
                        PasswordRecoveryComposeViewModel.ViewEvent.GoContactUs -> launchRecoveryPage()
                    }
                }
            }
        }
    }

    /**
     * The same fixed address is used for the lookup and for both launch paths, so the address
     * checked for Custom Tabs support is the address that gets opened.
     */
    private fun launchRecoveryPage() {
        val context = requireContext()
        val customTabsPackages = findCustomTabPackages(
            context = context,
            url = "https://www.contact-page.example/Default.aspx?pa=cu"
        )
        // With no Custom Tabs capable browser found, the page falls back to a plain ACTION_VIEW
        // intent.
        if (customTabsPackages.isEmpty()) {
            openUrlInBrowser(
                url = "https://www.contact-page.example/Default.aspx?pa=cu"
            )
            return
        }

        // The first match is taken in the order the package manager returned; no default browser
        // preference is consulted.
        val packageName = customTabsPackages.first().activityInfo.packageName
        launchCustomTab(
            packageName = packageName,
            url = "https://www.contact-page.example/Default.aspx?pa=cu",
        )
    }

    // Browsers that can open the url and also offer a Custom Tabs service
    private fun findCustomTabPackages(context: Context, url: String): List<ResolveInfo> {
        // Every activity that can view the address is listed first, then narrowed below.
        val pm = context.packageManager
        val activities = pm.queryIntentActivities(Intent(Intent.ACTION_VIEW, url.toUri()), 0)
        return activities.filter { resolveInfo ->
            val serviceIntent = Intent("android.support.customtabs.action.CustomTabsService").apply {
                setPackage(resolveInfo.activityInfo.packageName)
            }
            // A package is kept only when it also exposes a service for the Custom Tabs action; a
            // browser that can open links but has no such service is dropped.
            pm.resolveService(serviceIntent, 0) != null
        }
    }

    /**
     * Used only when no Custom Tabs browser exists.
     */
    private fun openUrlInBrowser(url: String) {
        val intent = Intent(Intent.ACTION_VIEW, url.toUri())
        // If no app can handle the address, nothing is started and nothing is shown to the user.
        if (intent.resolveActivity(requireContext().packageManager) != null) {
            startActivity(intent)
        }
    }

    private fun launchCustomTab(packageName: String, url: String) {
        val customTabsIntent = CustomTabsIntent.Builder().build()
        // Setting the package pins the tab to the browser found above instead of letting the
        // system choose.
        customTabsIntent.intent.setPackage(packageName)
        customTabsIntent.launchUrl(requireContext(), url.toUri())
    }

    /**
     * Held as a property, so the same lambda instance is passed to renderScreen on every
     * recomposition; each ViewEvent maps to exactly one view model call.
     */
    private val uiEventHandler: (ViewEvent) -> Unit = {
        when (it) {
            ViewEvent.BackClicked -> viewModel.onBackButtonClicked()
            ViewEvent.ContactUsClicked -> viewModel.onContactCustomSupportClicked()
            ViewEvent.NextClicked -> viewModel.onNextButtonClicked()
            is ViewEvent.EmailOrMemberNameChanged -> viewModel.onEmailOrMemberNameChanged(it.emailOrMemberName)
        }
    }

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    private fun renderScreen(
        isLargeScreen: Boolean,
        onUiEvent: (ViewEvent) -> Unit
    ) {
        // The state is collected only while the lifecycle is started, and each new value
        // recomposes the parts that read it.
        val uiState by viewModel.uiState.collectAsStateWithLifecycle()
        // Landscape decides which insets pad the bottom button further down.
        val isLandscapeForm = LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE

        // The outer Box layers the Scaffold and the optional loading scrim, so the scrim covers
        // the bars as well as the content.
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ) {
            // The Scaffold already pads for the system bars, which is why the top bar below gets a
            // zero top inset, avoiding a second top gap.
            Scaffold(
                modifier = Modifier
                    .systemBarsPadding(),
                topBar = {
                    // Top bar
                    TopAppBar(
                        title = {},
                        navigationIcon = {
                            val interactionSource = remember { MutableInteractionSource() }
                            IconButton(
                                onClick = { onUiEvent(ViewEvent.BackClicked) },
                                modifier = Modifier.expressivePressScale(interactionSource),
                                interactionSource = interactionSource,
                            ) {
                                Icon(
                                    imageVector = Icons.Filled.ArrowBack,
                                    contentDescription = null
                                )
                            }
                        },
                        colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.Transparent),
                        modifier = Modifier.padding(start = dimensionResource(R.dimen.top_bar_start_padding)),
                        windowInsets = WindowInsets(top = 0.dp)
                    )
                },
                bottomBar = {
                    Box(
                        modifier = Modifier.fillMaxWidth(),
                        contentAlignment = Alignment.Center
                    ) {
                        // Button text and enabled state come from the view model's bottomBarState,
                        // not from uiState.
                        val buttonState = viewModel.bottomBarState
                        // In landscape systemBarsPadding also clears side bars such as a
                        // navigation bar on the side; in portrait only the navigation bar inset is
                        // applied.
                        PrimaryButton(
                            modifier = Modifier
                                .wrapContentWidth()
                                .widthIn(max = AppDimens.contentMaxWidth)
                                .then(
                                    if (isLandscapeForm) Modifier.systemBarsPadding()
                                    else Modifier.navigationBarsPadding()
                                )
                                .padding(horizontal = dimensionResource(R.dimen.bottom_button_horizontal_padding)),
                            primaryButtonText = stringResource(buttonState.textResource),
                            primaryBackgroundColor = if (buttonState.isButtonEnabled) {
                                // Background colour follows the enabled flag, accent when enabled
                                // and the disabled colour otherwise, alongside isEnabled blocking
                                // clicks.
                                LocalAppColors.current.accent
                            } else {
                                LocalAppColors.current.buttonDisabled
                            },
                            isEnabled = buttonState.isButtonEnabled,
                            onPrimaryClick = { onUiEvent(ViewEvent.NextClicked) },
                        )
                    }
                },
                containerColor = LocalAppColors.current.background
            ) { innerPadding ->
                val scrollState = rememberScrollState()
                // The Box centres the column, so on wide windows the content sits in the middle
                // capped at contentMaxWidth.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(innerPadding),
                    contentAlignment = Alignment.Center
                ) {
                    // Scrolling lets the column fit short windows such as landscape phones with
                    // the keyboard open.
                    Column(
                        modifier = Modifier
                            .wrapContentWidth()
                            .widthIn(max = AppDimens.contentMaxWidth)
                            .fillMaxHeight()
                            .verticalScroll(scrollState)
                            .padding(start = AppDimens.standardSpacing, end = AppDimens.standardSpacing),
                    ) {
                        // Large windows get the bigger headline style; isLargeScreen comes from
                        // the width size class in renderContent.
                        val titleTextStyle =
                            if (isLargeScreen) headlineMediumStyle() else headlineSmallStyle()
                        Spacer(modifier = Modifier.height(height = AppDimens.headerTopSpacing))
                        // shouldTriggerLinkExpiredMode switches the title and the description to
                        // their alternative strings together.
                        styledText(
                            text = stringResource(
                                id = if (uiState.shouldTriggerLinkExpiredMode) {
                                    R.string.password_recovery_title_alternative
                                } else {
                                    R.string.password_recovery_title
                                }
                            ),
                            style = titleTextStyle,
                        )
                        Spacer(modifier = Modifier.height(height = AppDimens.standardSpacing))
                        styledText(
                            text = stringResource(
                                if (uiState.shouldTriggerLinkExpiredMode) {
                                    R.string.password_recovery_description_alternative
                                } else {
                                    R.string.password_recovery_description
                                }
                            ),
                            color = LocalAppColors.current.textSecondary,
                            style = bodyLargeStyle(),
                        )
                        Spacer(modifier = Modifier.height(height = AppDimens.standardSpacing))
                        // Typing and clearing both travel as EmailOrMemberNameChanged; clearing
                        // simply sends an empty string through the same view model call.
                        CustomInputField(
                            modifier = Modifier
                                .fillMaxWidth(),
                            inputFieldState = uiState.usernameEmailInputState,
                            onValueChange = { onUiEvent(ViewEvent.EmailOrMemberNameChanged(it)) },
                            onClear = { onUiEvent(ViewEvent.EmailOrMemberNameChanged("")) },
                            text = uiState.emailOrMemberName,
                        )
                        Spacer(modifier = Modifier.height(height = AppDimens.standardSpacing))
                        // The link range is found by searching the formatted message for the link
                        // word; with a message "Need help? %1$s" and link word "Contact us", text
                        // is "Need help? Contact us", startIndex 11 and endIndex 21.
                        val clickableText = stringResource(R.string.contact_us)
                        val text = stringResource(R.string.password_recovery_contact_us_message, clickableText)
                        // indexOf returns the first occurrence, so if the link word also appears
                        // earlier in the message, that earlier span becomes the link.
                        val startIndex = text.indexOf(clickableText)
                        val endIndex = startIndex + clickableText.length
                        val contactUsText = buildAnnotatedString {
                            append(text)
                            // When a translation does not contain the link word, startIndex is -1
                            // and no link is added; the message still shows but nothing is
                            // clickable.
                            if (startIndex >= 0) {
                                // The click is handled by the listener on the annotation itself,
                                // which sends ContactUsClicked; the tag only labels the
                                // annotation.
                                addLink(
                                    LinkAnnotation.Clickable(
                                        tag = CONTACT_US_TAG,
                                        styles = TextLinkStyles(
                                            style = SpanStyle(
                                                color = LocalAppColors.current.accent,
                                                fontWeight = FontWeight.Bold,
                                            )
                                        ),
                                        linkInteractionListener = { onUiEvent(ViewEvent.ContactUsClicked) },
                                    ),
                                    start = startIndex,
                                    end = endIndex
                                )
                            }
                        }
                        annotatedText(
                            text = contactUsText,
                            color = LocalAppColors.current.textSecondary,
                            style = bodyLargeStyle(),
                        )
                    }
                }
            }

            // While showLoading is true a dismissible scrim is drawn over the whole screen, on top
            // of the Scaffold.
            if (uiState.showLoading) {
                DismissibleScrim()
            }
        }
    }

    /**
     * What the screen's controls report; uiEventHandler hands each one to the view model.
     */
    sealed interface ViewEvent {
        data object BackClicked : ViewEvent
        data object ContactUsClicked : ViewEvent
        data object NextClicked : ViewEvent
        data class EmailOrMemberNameChanged(val emailOrMemberName: String) : ViewEvent
    }

    companion object {
        /**
         * Used only as the tag of the contact link annotation in renderScreen.
         */
        private const val CONTACT_US_TAG = "CONTACT_US_TAG"
    }
}
