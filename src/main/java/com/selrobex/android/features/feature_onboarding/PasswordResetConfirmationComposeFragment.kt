/*
 * Shows the screen that follows a password-reset request: a title, a line naming the email or
 * member-name value from the view model's state, an illustration, body text, a resend link and a
 * customer-support link, with a scrim over everything while that state reports loading. Each tap
 * becomes a PasswordResetConfirmationUiEvent, and handleUiEvent passes it on to one view model
 * call. The fragment acts only on ViewModelEvent values it collects from eventFlow. Those events
 * make it go back, show a confirmation dialog, or open a fixed web page, in a Custom Tab when a
 * browser supports one and otherwise in any app that handles the URL. The width size class changes
 * only the title's text style.
 */
package com.selrobex.android.features.feature_onboarding

import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.viewModels
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import com.selrobex.android.AppDimens
import com.selrobex.android.LocalAppColors
import com.selrobex.android.annotatedText
import com.selrobex.android.bodyMediumStyle
import com.selrobex.android.headlineMediumStyle
import com.selrobex.android.headlineSmallBoldStyle
import com.selrobex.android.styledText
import com.selrobex.android.dialogs.ConfirmationDialogHelper
import com.selrobex.component_button.expressivePressScale
import com.selrobex.android.ui.fragments.AbstractComposeFragment2
import com.selrobex.android.ui.my_achievements.ui.DismissibleScrim
import com.selrobex.android.R.drawable as IconResources
import com.selrobex.android.R.dimen as OnboardingDimenRes

/**
 * Fragment that hosts the composable screen; it owns the view model and performs every side effect
 * that needs an Android context, such as dialogs, navigation and browser launches.
 */
class PasswordResetConfirmationComposeFragment :
    AbstractComposeFragment2(OnboardingNavigation.passwordResetConfirmation) {

    /**
     * viewModels() scopes the view model to this fragment and creates it lazily on first access,
     * so the composables and the event collector share one instance.
     */
    private val viewModel: PasswordResetConfirmationViewModel by viewModels()
    /**
     * Created once per fragment instance, so every composable gets the same function object and
     * all taps funnel through handleUiEvent.
     */
    private val onUiEvent: (PasswordResetConfirmationUiEvent) -> Unit = ::handleUiEvent

    @Composable
    override fun renderContent(windowSizeClass: WindowSizeClass, isDarkTheme: Boolean) {
        // remember is keyed on the width size class, so the wide or narrow choice is taken again
        // whenever a later size-class change reaches this composable.
        val layoutState = remember(windowSizeClass.widthSizeClass) {
            // Example: Compact gives false and a headlineSmallBoldStyle title; Medium or Expanded
            // gives true and a headlineMediumStyle title.
            mutableStateOf(
                windowSizeClass.widthSizeClass == WindowWidthSizeClass.Medium ||
                    windowSizeClass.widthSizeClass == WindowWidthSizeClass.Expanded
            )
        }
        // Runs on every recomposition, but its LaunchedEffect is keyed on Unit, so only one event
        // collector is started and it lives as long as this content stays in composition.
        setupEffectListener()

        renderScreen(
            isWideLayout = layoutState.value
        )
    }

    @Composable
    private fun renderScreen(isWideLayout: Boolean) {
        // Collects only while the fragment's lifecycle is at least STARTED, so the screen redraws
        // from the latest state when it becomes visible again.
        val uiState by viewModel.uiState.collectAsStateWithLifecycle()
        // Box stacks its children in order, so the scrim added after the Scaffold draws over the
        // whole screen, top bar included.
        Box(modifier = Modifier.fillMaxSize()) {
            // The bar has an empty title and zero top insets, so it adds no status-bar padding of
            // its own. Its back button only sends OnBackPressed, and the real navigation waits for
            // the matching event from the view model.
            Scaffold(topBar = {
                TopAppBar(
                    modifier = Modifier.padding(start = dimensionResource(OnboardingDimenRes.topBarStartPadding)),
                    title = {},
                    navigationIcon = {
                        val interactionSource = remember { MutableInteractionSource() }
                        IconButton(
                            onClick = { onUiEvent(PasswordResetConfirmationUiEvent.OnBackPressed) },
                            modifier = Modifier.expressivePressScale(interactionSource),
                            interactionSource = interactionSource,
                            content = {
                                Icon(
                                    imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                                    contentDescription = null
                                )
                            }
                        )
                    },
                    windowInsets = WindowInsets(top = 0.dp),
                    colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.Transparent)
                )
            }, bottomBar = {}, containerColor = LocalAppColors.current.backgroundColor, content = { innerPadding ->
                val scrollState = rememberScrollState()

                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(innerPadding),
                    contentAlignment = Alignment.TopCenter
                ) {
                    // The width is capped at maxContentWidth and centred by the parent Box's
                    // TopCenter alignment, so wide screens get a narrow column. verticalScroll
                    // keeps every item reachable when the screen is shorter than the content.
                    Column(
                        modifier =
                            Modifier
                                .wrapContentWidth()
                                .widthIn(max = AppDimens.maxContentWidth)
                                .fillMaxHeight()
                                .verticalScroll(scrollState)
                                .padding(start = AppDimens.mediumSpacing, end = AppDimens.mediumSpacing),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Spacer(modifier = Modifier.height(AppDimens.largeSpacing))
                        // This is the only place on the screen where the wide-layout flag has an
                        // effect.
                        val textStyle = if (isWideLayout) {
                            headlineMediumStyle
                        } else {
                            headlineSmallBoldStyle
                        }
                        styledText(
                            text = stringResource(OnboardingStringRes.confirmationTitle),
                            style = textStyle
                        )
                        Spacer(modifier = Modifier.height(AppDimens.mediumSpacing))
                        // Both the mode and the displayed value come straight from uiState, so
                        // they update whenever the view model publishes new state.
                        renderEmailOrUsernameText(
                            isEmailMode = uiState.isEmailMode,
                            emailOrMemberNameText = uiState.emailOrMemberNameText
                        )
                        Spacer(modifier = Modifier.height(AppDimens.mediumSpacing))
                        Box(
                            modifier = Modifier.fillMaxWidth(),
                            contentAlignment = Alignment.TopCenter
                        ) {
                            Image(
                                painter = painterResource(IconResources.confirmationIllustration),
                                contentDescription = ""
                            )
                        }

                        Spacer(modifier = Modifier.height(AppDimens.mediumSpacing))
                        styledText(
                            text = stringResource(OnboardingStringRes.confirmationBodyText),
                            style = bodyMediumStyle
                        )
                        Spacer(modifier = Modifier.height(AppDimens.mediumSpacing))

                        // Both link rows receive the shared onUiEvent, so their taps reach
                        // handleUiEvent the same way the back button's tap does.
                        renderResendLink(onUiEvent)
                        Spacer(modifier = Modifier.height(AppDimens.mediumSpacing))

                        renderSupportLinkText(onUiEvent)
                        Spacer(modifier = Modifier.height(AppDimens.largeSpacing))
                    }
                }
            })
            // The scrim is composed only while showLoading is true and disappears on the next
            // state in which it is false.
            if (uiState.showLoading) {
                DismissibleScrim()
            }
        }
    }

    @Composable
    private fun renderSupportLinkText(onUiEvent: (PasswordResetConfirmationUiEvent) -> Unit) {
        val linkText = stringResource(OnboardingStringRes.customerSupportLinkText)
        // The link text goes in as the format argument, so the prompt contains it wherever the
        // translation places the placeholder.
        val fullText = stringResource(OnboardingStringRes.customerSupportPromptText, linkText)
        // indexOf returns the first match, so if the prompt's own words contain the link text
        // earlier, the link lands there. On -1 no link is added, and the endIndex computed from it
        // is never used.
        val startIndex = fullText.indexOf(linkText)
        val endIndex = startIndex + linkText.length

        val annotatedString = buildAnnotatedString {
            append(fullText)
            if (startIndex >= 0) {
                addLink(
                    clickable = LinkAnnotation.Clickable(
                        tag = "CUSTOMER_SUPPORT",
                        linkInteractionListener = {
                            onUiEvent(PasswordResetConfirmationUiEvent.ContactCustomerSupport)
                        },
                        styles = TextLinkStyles(
                            style = SpanStyle(
                                color = LocalAppColors.current.linkColor,
                                fontWeight = FontWeight.Bold
                            )
                        )
                    ),
                    start = startIndex,
                    end = endIndex
                )
            }
        }
        // Draws the text with the link span, so only the support phrase is clickable and shown
        // bold in the link colour.
        annotatedText(
            text = annotatedString,
            color = LocalAppColors.current.textColor,
            style = bodyMediumStyle
        )
    }

    @Composable
    private fun renderResendLink(onUiEvent: (PasswordResetConfirmationUiEvent) -> Unit) {
        val linkText = stringResource(OnboardingStringRes.sendAgainLinkText)
        // The link text is appended after a space. Example: a 14-character prompt puts a
        // 10-character link text at startIndex 15 and endIndex 25, which is the end of the string.
        val fullText = stringResource(OnboardingStringRes.resendPromptText) + " " + linkText
        val startIndex = fullText.indexOf(linkText)
        val endIndex = startIndex + linkText.length

        val annotatedString = buildAnnotatedString {
            append(fullText)
            if (startIndex >= 0) {
                addLink(
                    clickable = LinkAnnotation.Clickable(
                        tag = "SEND_AGAIN",
                        linkInteractionListener = {
                            onUiEvent(PasswordResetConfirmationUiEvent.ResendPasswordReset)
                        },
                        styles = TextLinkStyles(
                            style = SpanStyle(
                                color = LocalAppColors.current.linkColor,
                                fontWeight = FontWeight.Bold
                            )
                        )
                    ),
                    start = startIndex,
                    end = endIndex
                )
            }
        }
        // Same rendering as the support row; a tap on the span sends ResendPasswordReset.
        annotatedText(
            text = annotatedString,
            color = LocalAppColors.current.textColor,
            style = bodyMediumStyle
        )
    }

    @Composable
    private fun renderEmailOrUsernameText(isEmailMode: Boolean, emailOrMemberNameText: String) {
        // Email mode and member-name mode use different sentence patterns, but both take the value
        // as their single format argument.
        val patternRes = if (isEmailMode) {
            OnboardingStringRes.emailConfirmationText
        } else {
            OnboardingStringRes.usernameConfirmationText
        }

        val formattedText = stringResource(patternRes, emailOrMemberNameText)
        // The span covers the first occurrence of the value. An empty value gives startIndex 0 and
        // endIndex 0, which is a zero-length span at the start.
        val startIndex = formattedText.indexOf(emailOrMemberNameText)
        val endIndex = startIndex + (emailOrMemberNameText.length)

        val annotatedString = buildAnnotatedString {
            append(formattedText)
            if (startIndex >= 0) {
                // The span is used here for its bold style on the value, and the tag only records
                // which mode produced it.
                addLink(
                    clickable = LinkAnnotation.Clickable(
                        tag = if (isEmailMode) "EMAIL_TAG" else "USERNAME_TAG",
                        linkInteractionListener = {},
                        styles = TextLinkStyles(
                            style = SpanStyle(fontWeight = FontWeight.Bold)
                        )
                    ),
                    start = startIndex,
                    end = endIndex
                )
            }
        }
        annotatedText(
            text = annotatedString,
            color = LocalAppColors.current.textColor,
            style = bodyMediumStyle
        )
    }

    @Composable
    private fun setupEffectListener() {
        // With a Unit key, recompositions neither restart nor duplicate the collector. The
        // coroutine is cancelled when the composable leaves composition.
        LaunchedEffect(Unit) {
            viewModel.eventFlow.collect { event ->
                when (event) {
                    // This event opens the fixed web page through openPasswordResetPage, using a
                    // Custom Tab when possible.
                    PasswordResetConfirmationViewModel.ViewModelEvent.GoCustomerSupportEvent -> {
                        openPasswordResetPage()
                    }

                    PasswordResetConfirmationViewModel.ViewModelEvent.OnBackPressedEvent -> {
                        // goBack comes from the base fragment; it is reached only through the view
                        // model's event and never straight from the button.
                        goBack()
                    }

                    PasswordResetConfirmationViewModel.ViewModelEvent.ShowResetConfirmationDialogEvent -> {
                        // The dialog is shown only in response to this view model event, not
                        // directly from the resend tap.
                        showResendConfirmationDialog()
                    }
                }
            }
        }
    }

    // Keeps only the browsers that also provide a Custom Tabs service
    private fun findCustomTabPackages(
        context: Context,
        forUrl: String
    ): List<ResolveInfo> {
        val browsers = mutableListOf<ResolveInfo>()
        val packageManager = context.packageManager
        val activityIntent = Intent(Intent.ACTION_VIEW, Uri.parse(forUrl))
        // Lists every activity that can view the URL, in the order the package manager returns
        // them; that order later decides which browser wins.
        val packagesSupportingCustomTabs = packageManager.queryIntentActivities(activityIntent, 0)
        for (info in packagesSupportingCustomTabs) {
            val serviceIntent = Intent()
            // A package that does not declare the Custom Tabs service resolves to null here and is
            // left out of the result.
            serviceIntent.action = "android.support.customtabs.action.CustomTabsService"
            serviceIntent.setPackage(info.activityInfo.packageName)
            val resolveInfo = packageManager.resolveService(serviceIntent, 0)
            if (resolveInfo != null) {
                browsers.add(info)
            }
        }
        return browsers
    }

    /**
     * The same URL is used for both the Custom Tab and the fallback, so the user reaches the same
     * page either way.
     */
    private fun openPasswordResetPage() {
        // requireContext throws IllegalStateException if the fragment is not attached; the
        // collector that calls this runs only while the screen is composed.
        val context = requireContext()
        val packages = findCustomTabPackages(context, "https://www.diet-tracker.example/Default.aspx?pa=cu")

        if (packages.isEmpty()) {
            openUrlInBrowser("https://www.diet-tracker.example/Default.aspx?pa=cu")
            return
        }

        // first() cannot throw here because an empty list has already returned above; the pick
        // follows the package manager's result order.
        val bestPackage = packages.first().activityInfo.packageName
        launchCustomTab(
            bestPackage,
            "https://www.diet-tracker.example/Default.aspx?pa=cu"
        )
    }

    /**
     * A UI event changes nothing on screen directly; each one only calls the view model, and any
     * visible reaction arrives later through uiState or eventFlow.
     */
    private fun handleUiEvent(event: PasswordResetConfirmationUiEvent) {
        when (event) {
            PasswordResetConfirmationUiEvent.ResendPasswordReset -> {
                viewModel.resendPasswordReset()
            }

            PasswordResetConfirmationUiEvent.ContactCustomerSupport -> {
                viewModel.contactCustomerSupport()
            }

            PasswordResetConfirmationUiEvent.OnBackPressed -> {
                viewModel.onBackPressed()
            }
        }
    }

    private fun openUrlInBrowser(url: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // When no activity resolves the intent, nothing opens and no error is shown.
        if (intent.resolveActivity(requireContext().packageManager) != null) {
            startActivity(intent)
        }
    }

    private fun launchCustomTab(packageName: String, web: String) {
        val customTabsIntent = CustomTabsIntent.Builder().build()
        // Setting the package pins the tab to the chosen browser, so the system neither picks
        // another browser nor shows a chooser.
        customTabsIntent.intent.setPackage(packageName)
        customTabsIntent.launchUrl(requireContext(), Uri.parse(web))
    }

    private fun showResendConfirmationDialog() {
        // The dialog goes through childFragmentManager under a fixed tag, which ties it to this
        // fragment rather than to the activity.
        ConfirmationDialogHelper.showDialogForType(
            requireContext(),
            childFragmentManager,
            "PasswordResetConfirmationDialog",
            ConfirmationDialogHelper.ConfirmationDialogType.PasswordResetEmailResent
        )
    }

    /**
     * These are the three actions the screen's controls can send, and each maps to exactly one
     * view model call in handleUiEvent.
     */
    sealed interface PasswordResetConfirmationUiEvent {
        data object ContactCustomerSupport : PasswordResetConfirmationUiEvent

        data object OnBackPressed : PasswordResetConfirmationUiEvent

        data object ResendPasswordReset : PasswordResetConfirmationUiEvent
    }
}
