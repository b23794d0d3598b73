/*
 * Hosts the sign-in screen as a Compose fragment and connects it to SignInComposeViewModel in both
 * directions. User input goes through eventHandler into view-model methods. The view model's
 * uiStateFlow drives Content, and its eventsFlow drives SetupEffectListener, which navigates,
 * shows dialogs or finishes the activity. Failed remote operations come back through
 * onRemoteOpFailed, which picks an auth dialog, a toast, a fallback message or a recaptcha sheet.
 * Results from launched screens arrive in handleActivityResult, which can finish the activity or
 * run sign-in again with a token.
 */
package com.selrobex.android.features.feature_onboarding

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TextButton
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
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.selrobex.android.AppDimens
import com.selrobex.android.bodyLargeStyle
import com.selrobex.android.captionSmallStyle
import com.selrobex.android.FsText
import com.selrobex.android.HeadlineStyle
import com.selrobex.android.HeadlineWideStyle
import com.selrobex.android.LocalAppColors
import com.selrobex.android.cores.core_entity.domain.ErrorResponse
import com.selrobex.android.cores.core_network.task.RemoteOpResult
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.cores.core_entity.domain.RequiredRecaptchaException
import com.selrobex.android.cores.core_network.FSNetworkException
import com.selrobex.android.dialogs.ErrorDialogHelper
import com.selrobex.android.dialogs.ErrorDialogParams
import com.selrobex.android.dialogs.RecaptchaBottomSheetDialog
import com.selrobex.android.ui.fragments.AbstractComposeFragment2
import com.selrobex.android.ui.my_achievements.ui.DismissibleScrim
import com.selrobex.component_button.PressScaleIconButton
import com.selrobex.component_button.PrimaryButton
import com.selrobex.input_field.CustomInputField
import events.BackPressed
import events.CreateAccountClicked
import events.ForgotPasswordClicked
import events.MemberNameChanged
import events.OnboardingSuccess
import events.OnboardingEvent
import events.PasswordChanged
import events.ShowPage
import events.SignInClicked
import events.SignInFailed
import events.SignInSuccess
import kotlinx.coroutines.flow.collectLatest
import com.selrobex.android.R.string as StringIds
import com.selrobex.android.R.dimen as OnboardingDimens
import com.selrobex.android.R.string as OnboardingStrings

/**
 * Compose-based fragment for the sign-in screen.
 */
class SignInComposeFragment : AbstractComposeFragment2(
    screenInfo = OnboardingNavigation.signIn
) {
    /**
     * The view model is scoped to this fragment by viewModels(). It is created on first access and
     * kept across configuration changes, so typed text and loading state survive a rotation.
     */
    private val viewModel: SignInComposeViewModel by viewModels()

    /**
     * Translates UI events into view-model calls. Because it is a property, Content receives the
     * same lambda instance on every recomposition. Event types without a branch here are ignored.
     */
    private val eventHandler: (OnboardingEvent) -> Unit = { event ->
        when (event) {
            is MemberNameChanged -> viewModel.onMemberNameChanged(event.text)
            is PasswordChanged -> viewModel.onPasswordChanged(event.text)
            is BackPressed -> viewModel.onBackPressed()
            is SignInClicked -> viewModel.onSignInClicked()
            is ForgotPasswordClicked -> viewModel.onForgotPasswordClicked()
            is CreateAccountClicked -> viewModel.onCreateAccountClicked()
            else -> {}
        }
    }

    /**
     * Listens for one-off events from the view model and turns each into navigation or a dialog.
     * Only the view model's eventsFlow triggers this work, never uiState.
     */
    @Composable
    private fun SetupEffectListener() {
        // Keying on Unit starts this coroutine once when the composable enters composition.
        // Recompositions do not restart it, so only a single collector runs.
        LaunchedEffect(Unit) {
            // Collection runs only while the lifecycle is at least STARTED. It is cancelled on
            // stop and restarted on the next start, so no navigation or dialog work runs while the
            // screen is stopped.
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // collectLatest cancels a still-running handler block when a newer event arrives.
                // None of the branches below suspend, so each one completes.
                viewModel.eventsFlow.collectLatest {
                    // Events with no data are matched by equality. Events that carry data are
                    // matched with is, so their fields are smart-cast.
                    when (it) {
                        is ForgotPasswordClicked -> {

                            // The recovery screen receives the name-or-email text carried by the
                            // event under the "email" extra.
                            val resultIntent = Intent().apply {
                                putExtra("email", it.memberNameOrEmail)
                            }
                            goToPasswordRecovery(resultIntent)
                        }
                        CreateAccountClicked -> {
                            // NEW_TASK together with CLEAR_TASK clears the current task before the
                            // onboarding screen starts, so it becomes the new root.
                            val resultIntent = Intent().apply {
                                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                            }
                            launchScreen(GlobalNavigatorKey.OnboardingCompose, resultIntent)
                        }
                        BackPressed -> goBack()
                        // The hosting activity is finished first. The next screen is then started
                        // with an intent that clears the task.
                        OnboardingSuccess -> {
                            requireActivity().finish()
                            val nextScreenIntent = Intent().apply {
                                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                            }

                            goToFoodJournal(nextScreenIntent)
                        }
                        is SignInFailed -> onRemoteOpFailed(it.error)
                        is ShowPage ->
                            launchScreenForResult(GlobalNavigatorKey.ObtaTo, Intent().apply {
                                // The event's request code is sent both as the "page_request_code"
                                // extra and as the result request code. This lets the launched
                                // screen and handleActivityResult see the same number.
                                putExtra("page_request_code", it.requestCode)
                            }, requestCode = it.requestCode)

                        SignInSuccess -> ErrorDialogHelper.showTypedDialog(
                            context = requireContext(),
                            fragmentManager = parentFragmentManager,
                            tag = "ObtaToVerificationFailedDialog",
                            errorDialogType = ErrorDialogHelper.ErrorDialogType.ObtaToVerificationFailed,
                            positiveButtonClickListener = { },
                            negativeButtonClickListener = { }
                        )

                    }
                }
            }
        }
    }

    /**
     * Draws the whole sign-in layout from the current uiState and reports every user action
     * through onUiEvent rather than calling the view model directly. The outer Box lets the
     * loading scrim sit above the Scaffold.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    private fun Content(
        isWindowSizeWide: Boolean,
        onUiEvent: (OnboardingEvent) -> Unit
    ) {
        // Collection is lifecycle-aware, so the state stops updating while the screen is below
        // STARTED. Any new value recomposes the layout.
        val uiState by viewModel.uiStateFlow.collectAsStateWithLifecycle()
        // Read from the current configuration, so a rotation recomposes with the new value.
        val isLandscape = LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
        Box(modifier = Modifier.fillMaxSize()) {
            // The top bar uses zero window insets and a transparent container. It therefore adds
            // no status-bar padding of its own and shows the screen background behind the back
            // icon.
            Scaffold(
                topBar = {
                    TopAppBar(
                        title = { },
                        modifier = Modifier.padding(start = dimensionResource(OnboardingDimens.smallMargin)),
                        navigationIcon = {
                            PressScaleIconButton(onClick = { onUiEvent(BackPressed) }) {
                                Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                            }
                        },
                        windowInsets = WindowInsets(top = 0.dp),
                        colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.Transparent)
                    )
                },
                bottomBar = {
                    Box(
                        modifier = Modifier.fillMaxWidth(),
                        contentAlignment = Alignment.TopCenter
                    ) {
                        // Button text and enabled state come from the view model's bottom bar state,
                        // not from uiState.
                        val buttonState = viewModel.getBottomBarState()
                        // The background colour and the enabled flag both follow
                        // buttonState.isButtonEnabled, so a disabled button also looks disabled.
                        // The width wraps the content but is capped at MaxContentWidth on wide
                        // windows.
                        PrimaryButton(
                            modifier = Modifier
                                .wrapContentWidth()
                                .widthIn(max = AppDimens.MaxContentWidth)
                                .then(if (isLandscape) Modifier.navigationBarsPadding() else Modifier.navigationBarsPadding())
                                .padding(horizontal = dimensionResource(OnboardingDimens.horizontalMargin)),
                            primaryButtonText = stringResource(buttonState.textResource),
                            primaryBackgroundColor = if (buttonState.isButtonEnabled) {
                                LocalAppColors.current.primary
                            } else {
                                LocalAppColors.current.disabled
                            },
                            isEnabled = buttonState.isButtonEnabled,
                            onPrimaryClick = { onUiEvent(SignInClicked) }
                        )
                    }
                },
                containerColor = LocalAppColors.current.background,
                content = { innerPadding ->
                    val scrollState = rememberScrollState()
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(innerPadding),
                        contentAlignment = Alignment.TopCenter
                    ) {
                        // Content is capped at MaxContentWidth and centred by the parent Box. It
                        // scrolls vertically, so the form stays reachable when the keyboard or a
                        // short window reduces the height.
                        Column(
                            modifier = Modifier
                                .wrapContentWidth()
                                .widthIn(max = AppDimens.MaxContentWidth)
                                .fillMaxHeight()
                                .verticalScroll(scrollState)
                                .padding(
                                    start = AppDimens.StandardPadding,
                                    end = AppDimens.StandardPadding
                                )
                        ) {
                            Spacer(modifier = Modifier.height(AppDimens.TopSpacing))

                            // Example: a Compact width gives HeadlineStyle, while Medium or
                            // Expanded gives HeadlineWideStyle.
                            val titleStyle = if (isWindowSizeWide) HeadlineWideStyle else HeadlineStyle
                            FsText(
                                text = stringResource(OnboardingStrings.signInTitle),
                                style = titleStyle
                            )

                            Spacer(modifier = Modifier.height(AppDimens.StandardPadding))

                            // The notice appears only while shouldTriggerPasswordSuccessMode is
                            // true. Its two texts stack with top-rounded and bottom-rounded
                            // corners, so together they read as one card.
                            if (uiState.shouldTriggerPasswordSuccessMode) {
                                Column(modifier = Modifier.fillMaxWidth()) {
                                    FsText(
                                        text = stringResource(OnboardingStrings.noticeTitle),
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .background(
                                                LocalAppColors.current.primary,
                                                RoundedCornerShape(
                                                    topStart = AppDimens.CornerRadius,
                                                    topEnd = AppDimens.CornerRadius
                                                )
                                            )
                                            .padding(
                                                start = AppDimens.SmallPadding,
                                                top = AppDimens.CardVerticalPadding,
                                                end = AppDimens.SmallPadding,
                                                bottom = AppDimens.CardVerticalPadding
                                            ),
                                        textAlign = TextAlign.Center,
                                        color = LocalAppColors.current.onPrimary,
                                        style = bodyLargeStyle
                                    )
                                    FsText(
                                        text = stringResource(OnboardingStrings.noticeMessage),
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .background(
                                                LocalAppColors.current.cardBackground,
                                                RoundedCornerShape(
                                                    bottomEnd = AppDimens.CornerRadius,
                                                    bottomStart = AppDimens.CornerRadius
                                                )
                                            )
                                            .padding(
                                                start = AppDimens.SmallPadding,
                                                top = AppDimens.MediumPadding,
                                                end = AppDimens.SmallPadding,
                                                bottom = AppDimens.MediumPadding
                                            ),
                                        textAlign = TextAlign.Center,
                                        color = LocalAppColors.current.onCardBackground,
                                        style = captionSmallStyle
                                    )
                                }
                            }

                            Spacer(modifier = Modifier.height(AppDimens.SmallPadding))

                            // Clearing the field sends MemberNameChanged with an empty string. The
                            // view model therefore handles clearing through the same path as
                            // typing.
                            CustomInputField(
                                modifier = Modifier.fillMaxWidth(),
                                inputFieldState = uiState.usernameEmailInputState,
                                onValueChange = { onUiEvent(MemberNameChanged(it)) },
                                onClear = { onUiEvent(MemberNameChanged("")) },
                                text = uiState.memberNameOrEmailText,
                                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email)
                            )

                            Spacer(modifier = Modifier.height(AppDimens.MediumPadding))

                            // Same pattern as the name field. Clearing sends PasswordChanged(""),
                            // and KeyboardType.Password requests a password keyboard.
                            CustomInputField(
                                modifier = Modifier.fillMaxWidth(),
                                inputFieldState = uiState.passwordInputState,
                                onValueChange = { onUiEvent(PasswordChanged(it)) },
                                onClear = { onUiEvent(PasswordChanged("")) },
                                text = uiState.passwordText,
                                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password)
                            )

                            Spacer(modifier = Modifier.height(AppDimens.StandardPadding))

                            // The event carries the name-or-email text currently shown in uiState.
                            // That value can later reach the recovery screen as the "email" extra.
                            TextButton(
                                onClick = { onUiEvent(ForgotPasswordClicked(uiState.memberNameOrEmailText)) },
                                modifier = Modifier.align(Alignment.End),
                                contentPadding = PaddingValues(0.dp)
                            ) {
                                FsText(text = stringResource(OnboardingStrings.forgotPassword), style = bodyLargeStyle)
                            }

                            Spacer(modifier = Modifier.weight(1f))

                            // The create-account prompt and button are shown only when
                            // hideCreateAccountSection is false.
                            if (uiState.hideCreateAccountSection.not()) {
                                Row(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(horizontal = dimensionResource(OnboardingDimens.horizontalMargin))
                                        .padding(bottom = AppDimens.SmallPadding),
                                    horizontalArrangement = Arrangement.SpaceBetween,
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    // weight(1f, fill = false) measures the button first and lets
                                    // this text take at most the remaining width. A long prompt
                                    // wraps instead of pushing the button off the row.
                                    FsText(
                                        text = stringResource(OnboardingStrings.createAccountPrompt),
                                        modifier = Modifier
                                            .weight(1f, fill = false)
                                            .padding(end = dimensionResource(OnboardingDimens.smallMargin)),
                                        color = LocalAppColors.current.secondaryText,
                                        style = bodyLargeStyle
                                    )
                                    TextButton(
                                        onClick = { onUiEvent(CreateAccountClicked) },
                                        modifier = Modifier.align(Alignment.CenterVertically),
                                        contentPadding = PaddingValues(0.dp)
                                    ) {
                                        FsText(text = stringResource(OnboardingStrings.createAccount), style = bodyLargeStyle)
                                    }
                                }
                            }
                        }
                    }
                }
            )

            // The scrim is declared after the Scaffold inside the same Box, so it is drawn above
            // everything while showLoading is true.
            if (uiState.showLoading) {
                DismissibleScrim()
            }
        }
    }

    /**
     * Computes whether the window counts as wide, starts the event listener, then draws the
     * screen. Every UI event is routed through eventHandler.
     */
    @Composable
    override fun renderContent(
        windowSizeClass: WindowSizeClass,
        isKeyboardVisible: Boolean
    ) {
        // Medium and Expanded widths count as wide and Compact does not. remember is keyed on the
        // width size class, so a later size-class change is followed.
        val isWindowSizeWide by remember(windowSizeClass.widthSizeClass) {
            mutableStateOf(
                windowSizeClass.widthSizeClass == WindowWidthSizeClass.Medium ||
                    windowSizeClass.widthSizeClass == WindowWidthSizeClass.Expanded
            )
        }

        // This is called on every recomposition, but its LaunchedEffect keeps one collector alive
        // for as long as it stays in composition.
        SetupEffectListener()
        Content(isWindowSizeWide = isWindowSizeWide, onUiEvent = eventHandler)
    }

    val topBarEnabled: Boolean = true

    /**
     * A null result or a null exceptionInfo does nothing. Exceptions that are neither
     * FSNetworkException nor RequiredRecaptchaException are also ignored.
     */
    override fun onRemoteOpFailed(result: RemoteOpResult?) {
        result?.exceptionInfo?.let { ex: Exception ->

            if (ex is FSNetworkException) {
                // Only AuthenticationError shows the blocking dialog with the server message.
                // Every other network error type falls through to the toast branch.
                if (ErrorResponse.ErrorType.AuthenticationError == ex.newErrorResponse.getErrorType()) {
                    ErrorDialogHelper.showDialog(
                        context = requireContext(),
                        fragmentManager = this.parentFragmentManager,
                        tag = "SignInFailedDialog",
                        dialogInfo = ErrorDialogParams(
                            message = ex.newErrorResponse.getErrorMessage(),
                            positiveText = getString(StringIds.signInFailedAction)
                        ),
                        positiveButtonClickListener = { },
                        negativeButtonClickListener = { }

                    )
                } else {
                    val message = ex.newErrorResponse.getErrorMessage()

                    // A blank server message, such as "" or "  ", falls back to the no-connection
                    // string through showMessage. Any other text is shown directly as a toast.
                    if (message.isNotBlank())
                        showToast(message)
                    else showMessage(StringIds.no_connection_error_message)
                }
            } else if (ex is RequiredRecaptchaException) {
                // The bottom sheet is told it was opened from login through the
                // "recaptcha_is_from_login" flag. It is registered with this fragment as its
                // target before it is shown.
                val dlg = RecaptchaBottomSheetDialog()
                val args = Bundle()
                args.putBoolean("recaptcha_is_from_login", true)
                dlg.arguments = args
                dlg.setTargetFragment(this, Int.MIN_VALUE)
                dlg.show(parentFragmentManager, "RecaptchaBottomSheetDialog")
            }
        }
    }

    /**
     * Returns true for request codes handled here and passes every other code to the superclass.
     * Either way, the caller can tell whether the result was consumed.
     */
    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean {
        return when (requestCode) {
            1013 -> {
                // The result code is copied onto the hosting activity before it finishes, so
                // whatever started that activity receives the same result.
                requireActivity().setResult(resultCode)
                requireActivity().finish()
                true
            }
            1021 -> {
                if (Activity.RESULT_OK == resultCode) {
                    // Sign-in is repeated with the "recaptcha_access_token" extra only on
                    // RESULT_OK. getStringExtra returns null if the extra is absent. A non-OK
                    // result is still reported as handled.
                    viewModel.onSignInClicked(data.getStringExtra("recaptcha_access_token"))
                }
                true
            }
            else -> super.handleActivityResult(requestCode, resultCode, data)
        }
    }

}
