/*
 * Shows a screen where the user types a first name, continues with it, or, when a previous name
 * exists, removes it after a confirmation dialog. Each composable callback sends a FirstNameEvent
 * through eventSink to handleEvent, which turns it into a single FirstNameViewModel intent. The
 * view model answers through two channels: state, which decides what is drawn, and eventFlow,
 * whose FinishWithResultOk effect closes the host activity with RESULT_OK. Results for request
 * code 1024 also close the host activity, passing on their result code.
 */
package com.selrobex.android.ui.first_name.ui

import android.app.Activity
import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.viewModels
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.selrobex.android.AppText
import com.selrobex.android.LocalAppColors
import com.selrobex.android.titleTextStyle
import com.selrobex.android.new_component.alert_dialog.FSAlertDialog
import com.selrobex.android.ui.FragmentInfo
import com.selrobex.android.ui.first_name.viewmodel.FirstNameViewModel
import com.selrobex.android.ui.fragments.AbstractComposeFragment2
import com.selrobex.component_button.ButtonSize2
import com.selrobex.component_button.ComposeButtonType
import com.selrobex.component_button.renderButton
import com.selrobex.input_field.CustomInputField
import kotlinx.coroutines.flow.collectLatest
import com.selrobex.android.R.dimen as Dimens
import com.selrobex.android.R.string as StringIds
import androidx.compose.material3.windowsizeclass.WindowSizeClass

/**
 * Holds no screen state of its own; the text, dialog visibility and button enablement all come
 * from viewModel.state, so every change has to go through a view model intent.
 */
internal class FirstNameComposeFragment :
    AbstractComposeFragment2(FragmentInfo.firstNamePage) {

    /**
     * The viewModels() delegate scopes the view model to this fragment, so its state outlives
     * configuration changes such as rotation.
     */
    private val viewModel: FirstNameViewModel by viewModels()

    /**
     * A bound function reference, so every UI callback in renderContent reaches handleEvent and
     * none of them calls the view model directly.
     */
    private val eventSink: (FirstNameEvent) -> Unit = ::handleEvent

    /**
     * Returns true when this fragment consumed the result; any other request code is left to the
     * base class.
     */
    override fun handleActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent,
    ): Boolean {
        // The result of the screen started with request code 1024 is passed on to the host activity, which then closes
        if (requestCode == 1024) {
            // requireActivity throws if the fragment is detached, unlike the null-safe activity
            // calls used for the view model effect.
            requireActivity().apply {
                // The result must be set before finish so the caller receives resultCode
                // unchanged.
                setResult(resultCode)
                finish()
            }
            return true
        }
        return super.handleActivityResult(requestCode, resultCode, data)
    }

    @Composable
    override fun renderContent(windowSizeClass: WindowSizeClass, isLandscape: Boolean) {
        val appColors = LocalAppColors.current
        // Collection pauses while the lifecycle is below STARTED, and each new state recomposes
        // the column below.
        val state by viewModel.state.collectAsStateWithLifecycle()

        // The Unit key starts this collector once per composition and cancels it when the content
        // leaves composition; collectLatest drops the handling of an older effect if a newer one
        // arrives.
        LaunchedEffect(Unit) {
            viewModel.eventFlow.collectLatest { effect ->
                when (effect) {
                    FirstNameViewModel.Effect.FinishWithResultOk -> {
                        // activity is nullable here, so if the fragment is already detached the
                        // effect does nothing instead of throwing.
                        activity?.setResult(Activity.RESULT_OK)
                        activity?.finish()
                    }
                }
            }
        }

        // background comes before padding, so the colour also fills the padded area;
        // safeDrawingPadding then adds the system insets inside that padding.
        Column(
            modifier = Modifier
                .background(appColors.background)
                .padding(
                    start = dimensionResource(Dimens.horizontalPadding),
                    end = dimensionResource(Dimens.horizontalPadding),
                    top = dimensionResource(Dimens.topPadding),
                )
                .safeDrawingPadding(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {

            AppText(
                text = stringResource(StringIds.firstNameTitle),
                modifier = Modifier.padding(bottom = dimensionResource(Dimens.titleBottomPadding)),
                color = appColors.text,
                style = titleTextStyle,
            )

            // Clearing sends TextChanged with an empty string, so the view model treats it exactly
            // like the user deleting every character.
            CustomInputField(
                text = state.currentTextInput,
                onValueChange = { text ->
                    eventSink(FirstNameEvent.TextChanged(text))
                },
                onClear = {
                    eventSink(FirstNameEvent.TextChanged(""))
                },
                leadingIcon = null,
                inputFieldState = state.inputFieldState,
            )
            // Enablement, container colour and text colour all follow isSaveButtonEnabled; when it
            // is false, both colours use the disabled colour.
            renderButton(
                type = ComposeButtonType.ComposeButtonTypeFilled,
                buttonSize = ButtonSize2.MediumButtonSize(),
                enabled = state.isSaveButtonEnabled,
                text = stringResource(StringIds.continueButton),
                containerColor = if (state.isSaveButtonEnabled) appColors.primary else appColors.disabled,
                textColor = if (state.isSaveButtonEnabled) {
                    // Reads LocalAppColors.current again rather than appColors; within this
                    // composition both give the same colours.
                    LocalAppColors.current.onPrimary
                } else {
                    LocalAppColors.current.disabled
                },
                onClick = {
                    eventSink(FirstNameEvent.ContinueClicked)
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = dimensionResource(Dimens.topPadding))
            )

            // The remove button appears only for a non-empty previous name; its click opens the
            // confirmation dialog (SkipClicked maps to SetRemoveNameDialogVisibility(true)) rather
            // than removing anything at once.
            if (state.userPreviousFirstName.isNotEmpty()) {
                renderButton(
                    type = ComposeButtonType.ComposeButtonTypeText,
                    buttonSize = ButtonSize2.MediumButtonSize(),
                    text = stringResource(StringIds.removeNameButton),
                    textColor = appColors.secondary,
                    onClick = {
                        eventSink(FirstNameEvent.SkipClicked)
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = dimensionResource(Dimens.buttonSpacing))
                )
            }

            // Visibility lives in state, so the dialog stays shown across recompositions until an
            // intent clears it; confirming sends NextClicked, which becomes
            // RemoveNameConfirmClicked.
            if (state.showRemoveNameConfirmationDialog) {
                FSAlertDialog(
                    title = stringResource(StringIds.removeNameDialogTitle),
                    supportText = stringResource(StringIds.removeNameDialogMessage),
                    confirmButtonText = stringResource(StringIds.dialogConfirm),
                    dismissButtonText = stringResource(StringIds.dialogCancel),
                    onConfirm = {
                        eventSink(FirstNameEvent.NextClicked)
                    },
                    onDismiss = {
                        eventSink(FirstNameEvent.DialogDismissed)
                    }
                )
            }

            // Confirm and dismiss send the same event, so either way of leaving only hides the
            // dialog; its text is state.backendErrorMessage.
            if (state.showBackendNameErrorDialog) {
                FSAlertDialog(
                    confirmButtonText = stringResource(StringIds.dialogOk),
                    supportText = state.backendErrorMessage,
                    onConfirm = {
                        eventSink(FirstNameEvent.ErrorDialogDismissed)
                    },
                    onDismiss = {
                        eventSink(FirstNameEvent.ErrorDialogDismissed)
                    }
                )
            }
        }
    }

    /**
     * Maps each event to exactly one intent and changes no state itself; the when covers every
     * event this fragment sends.
     */
    private fun handleEvent(event: FirstNameEvent) {
        when (event) {
            is FirstNameEvent.TextChanged -> {
                viewModel.handleIntent(
                    FirstNameViewModel.Intent.NameUpdated(event.text)
                )
            }

            FirstNameEvent.ContinueClicked -> {
                viewModel.handleIntent(
                    FirstNameViewModel.Intent.SaveNameClicked
                )
            }

            FirstNameEvent.NextClicked -> {
                viewModel.handleIntent(
                    FirstNameViewModel.Intent.RemoveNameConfirmClicked
                )
            }

            // Cancelling the confirmation dialog only hides it; the previous name stays.
            FirstNameEvent.DialogDismissed -> {
                viewModel.handleIntent(
                    FirstNameViewModel.Intent.SetRemoveNameDialogVisibility(false)
                )
            }

            // SkipClicked is sent by the remove-name button and only shows the confirmation
            // dialog.
            FirstNameEvent.SkipClicked -> {
                viewModel.handleIntent(
                    FirstNameViewModel.Intent.SetRemoveNameDialogVisibility(true)
                )
            }

            // Hides the error dialog and sends no other intent.
            FirstNameEvent.ErrorDialogDismissed -> {
                viewModel.handleIntent(
                    FirstNameViewModel.Intent.SetBackendErrorDialogVisibility(false)
                )
            }
        }
    }
}
