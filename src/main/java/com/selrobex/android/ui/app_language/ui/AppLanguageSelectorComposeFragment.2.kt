/*
 * Shows an app-language picker as a Compose screen hosted in a Fragment, drawing the view model's
 * state and reacting to one-shot effects from it. onCreateView builds a ComposeView whose content
 * starts an effect collector and renders Page. Page reads the state flow and hands it to
 * LanguageSelectorBody, which lays out a title, a description, one row per language, a divider and
 * a closing note. Row taps and the close button call into the view model. The collector turns its
 * effects into a dialog, a selection or finishing the host activity, which must be an
 * AppLanguageSelectorActivity for the casts to succeed.
 */
package com.selrobex.android.ui.app_language.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Button
import androidx.compose.material.Divider
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import androidx.constraintlayout.compose.Visibility
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import applanguage.AppLanguageContract.UiEffect
import com.selrobex.android.R
import com.selrobex.android.ui.app_language.model.AppLanguageItem
import kotlinx.coroutines.flow.collectLatest
import com.selrobex.android.R.dimen as DimenIds
import com.selrobex.android.R.drawable as DrawableIds

class AppLanguageSelectorComposeFragment : Fragment() {

    /**
     * Scoped to this fragment by viewModels(), so state and effects outlive recompositions and
     * configuration changes together with the fragment.
     */
    private val viewModel: AppLanguageSelectorComposeViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // A fresh ComposeView is built on every onCreateView call, so the whole screen is
        // recomposed from the view model's current state after the view is recreated.
        return ComposeView(requireContext()).apply {
            setContent {
                AppTheme {
                    // Effects are collected for as long as this composition is active
                    LaunchedEffect(Unit) {
                        // Here lifecycle resolves to the fragment's own lifecycle, because neither
                        // the setContent lambda nor the LaunchedEffect block supplies one. The
                        // call suspends until that lifecycle is destroyed or the composition
                        // leaves.
                        setUpEffectCollector(lifecycle)
                    }
                    Page()
                }
            }
        }
    }

    private suspend fun setUpEffectCollector(lifecycle: Lifecycle) {
        // Collection runs only while the lifecycle is at least STARTED. It is cancelled on stop
        // and restarted on the next start, so effects are never handled while the screen is in the
        // background.
        lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
            // collectLatest cancels handling of an earlier effect when a newer one arrives. Every
            // handler below returns without suspending, so in practice each effect runs to
            // completion.
            viewModel.effects.collectLatest { effect ->
                when (effect) {
                    UiEffect.Close -> closeActivity()
                    is UiEffect.SelectLanguage -> selectLanguage(effect.language)
                    is UiEffect.ShowLanguageDialog -> showLanguageDialogFor(effect.language)
                }
            }
        }
    }

    @Composable
    private fun Page() {
        // collectAsState subscribes to the state flow, and every new emission recomposes Page with
        // the latest value.
        val state = viewModel.state.collectAsState().value
        Scaffold(
            topBar = { renderClose() },
        ) { _ ->
            LanguageSelectorBody(
                state = state,
                modifier = Modifier.padding(dimensionResource(DimenIds.M)),
            )
        }
    }

    private fun selectLanguage(
        language: com.selrobex.android.ui.app_language.model.AppLanguage,
    ) {
        viewModel.onLanguageSelected(language)
    }

    private fun showLanguageDialogFor(
        language: com.selrobex.android.ui.app_language.model.AppLanguage,
    ) {
        // The dialog is attached to the child fragment manager with an empty tag, and the host
        // activity is then told which language was chosen. A host of any other type makes the cast
        // throw ClassCastException.
        AppLanguageChangedDialog(language).show(childFragmentManager, "")
        (requireActivity() as AppLanguageSelectorActivity).setSelectedLanguageOption(language)
    }

    private fun closeActivity() {
        (requireActivity() as AppLanguageSelectorActivity).setFinish()
    }

    @Composable
    private fun renderClose() {
        // The title is empty, so the bar holds only the close action, and pressing it just
        // notifies the view model.
        TopAppBar(
            title = {},
            actions = {
                Button(
                    onClick = viewModel::onCloseClick,
                ) {
                    Image(
                        painter = painterResource(DrawableIds.CLOSE),
                        modifier = Modifier.height(dimensionResource(DimenIds.M)),
                        contentDescription = "Close language selection",
                    )
                }
            },
            modifier = Modifier.fillMaxWidth(),
        )
    }

    @Composable
    private fun LanguageSelectorBody(
        state: AppLanguageSelectorState,
        modifier: Modifier = Modifier,
    ) {
        Column(modifier = modifier.fillMaxSize()) {
            renderTitle(state.screenTitle)
            // The description uses the state's text as is, centred, between the title and the
            // list.
            Text(
                text = state.screenDescription,
                modifier = Modifier.fillMaxWidth(),
                style = Typography.T400_R16_24,
                color = Palette.ColorNeutral500,
                textAlign = androidx.compose.ui.text.style.TextAlign.Center,
            )
            LazyColumn(modifier = Modifier.fillMaxSize()) {
                // Rows are emitted in list order without keys, so each one is identified by its
                // position. Its index is used as its content type, while the trailing items use
                // string types.
                state.content.items.forEachIndexed { index, languageItem ->
                    item(contentType = index) {
                        LanguageItemView(
                            model = languageItem,
                            modifier = Modifier.clickable { viewModel.onLanguageSelected(languageItem.language) },
                        )
                    }
                }
                item(contentType = "separator") {
                    Box(
                        modifier = Modifier.padding(top = dimensionResource(DimenIds.ITEM_SPACING)),
                        contentAlignment = Alignment.Center,
                    ) {
                        renderDivider()
                    }
                }
                item(contentType = "extra") {
                    renderCantFindYourLanguage()
                }
            }
        }
    }

    @Composable
    private fun LanguageItemView(
        model: AppLanguageItem,
        modifier: Modifier = Modifier,
    ) {
        ConstraintLayout(
            modifier = modifier.fillMaxWidth().padding(vertical = dimensionResource(DimenIds.ITEM_SPACING)),
        ) {
            // Three references: the name on top, the localized name below it, and the indicator
            // pinned to the end.
            val (name, localizedName, indicator) = createRefs()
            Text(
                text = model.name,
                modifier = Modifier.constrainAs(name) {
                    start.linkTo(parent.start)
                    top.linkTo(parent.top)
                    // The name stops at the indicator's start. When the indicator is Gone,
                    // ConstraintLayout treats it as a zero-size point at the parent's end, so the
                    // name spans the full row.
                    end.linkTo(indicator.start)
                    width = Dimension.fillToConstraints
                },
                style = Typography.T700_B16_24,
                color = Palette.ColorNeutral900,
            )
            Text(
                text = model.localizedName,
                modifier = Modifier.constrainAs(localizedName) {
                    start.linkTo(parent.start)
                    // The localized name hangs off the name's bottom and closes the chain to the
                    // parent bottom, which sets the row's height.
                    top.linkTo(name.bottom)
                    bottom.linkTo(parent.bottom)
                    width = Dimension.fillToConstraints
                },
                style = Typography.T500_M12_16,
                color = Palette.ColorNeutral500,
            )
            Image(
                painter = if (model.isSelected) {
                    painterResource(DrawableIds.FORWARD_GREEN)
                } else {
                    painterResource(DrawableIds.FORWARD_GRAY)
                },
                modifier = Modifier.constrainAs(indicator) {
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                    end.linkTo(parent.end)
                    // Only the selected row shows its indicator, so the green forward icon is the
                    // only one that ever appears. Unselected rows collapse the image to nothing.
                    visibility = if (model.isSelected) {
                        Visibility.Visible
                    } else {
                        Visibility.Gone
                    }
                },
                contentDescription = null,
            )
        }
    }

    @Composable
    private fun renderDivider() {
        // The width is fixed at 160dp, and the enclosing Box centres it under the last language
        // row.
        Divider(
            thickness = dimensionResource(DimenIds.P2),
            color = Palette.ColorNeutral200,
            modifier = Modifier.width(160.dp),
        )
    }

    @Composable
    private fun renderCantFindYourLanguage() {
        // Static text from resources, padded M vertically and L horizontally, closing the list.
        Text(
            text = stringResource(R.string.app_language_selector_cant_find_your_language),
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    vertical = dimensionResource(DimenIds.M),
                    horizontal = dimensionResource(DimenIds.L),
                ),
            style = Typography.T600_B14_16,
            color = Palette.ColorNeutral900,
            textAlign = androidx.compose.ui.text.style.TextAlign.Center,
        )
    }

    @Composable
    private fun renderTitle(
        title: String,
        modifier: Modifier = Modifier,
    ) {
        // The XL vertical padding sets the gap above the title and between it and the description.
        Text(
            text = title,
            modifier = modifier
                .fillMaxWidth()
                .padding(vertical = dimensionResource(DimenIds.XL)),
            style = Typography.T800_B24_32,
            color = Palette.ColorNeutral900,
            textAlign = androidx.compose.ui.text.style.TextAlign.Center,
        )
    }
}
