package com.selrobex.android.ui.app_language.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.ripple.rememberRipple
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

import com.selrobex.android.R.color as AppColors
import com.selrobex.android.R.menu as AppMenus
import com.selrobex.android.R.dimen as DimenIds
import com.selrobex.android.R.string as StringResources
import com.selrobex.android.R.id as ViewIds

import com.afollestad.materialdialogs.MaterialDialog
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.databinding.FragmentAppLanguageSelectorBinding
import com.selrobex.android.ui.ActionBarLayoutType
import com.selrobex.android.ui.activity.BaseActivity
import com.selrobex.android.ui.app_language.model.AppLanguage
import com.selrobex.android.ui.app_language.viewmodel.AppLanguageSelectorFragmentViewModel
import com.selrobex.android.ui.fragments.BaseViewModelFragment
import com.selrobex.android.ui.FeatureNavigator
import com.selrobex.component_button.expressivePressScale

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import java.lang.reflect.Type

import kotlinx.coroutines.flow.collectLatest

class AppLanguageSelectorComposeFragment : BaseViewModelFragment(FeatureNavigator.appLanguageSelector()) {

    private var bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> FragmentAppLanguageSelectorBinding =
        FragmentAppLanguageSelectorBinding::inflate

    /**
     * Scoped to this fragment, so the state survives configuration changes but not leaving the
     * screen.
     */
    val viewModel: AppLanguageSelectorFragmentViewModel by viewModels()

    override fun getBindingInflater() = bindingInflater

    override fun getViewModelClass() = AppLanguageSelectorFragmentViewModel::class.java

    /**
     * Nothing to set up here because the whole UI is built in Compose in onCreateView.
     */
    override fun setupViews() {}

    override fun getActionBarTitle(): String = getString(
        if (isFromPrivacyPolicy()) StringResources.privacyPolicyLanguageTitle else StringResources.appLanguageTitle
    )

    override fun getActionBarLayoutType(): ActionBarLayoutType = ActionBarLayoutType.New

    override fun getActionBarIconType(): BaseActivity.IconType = BaseActivity.IconType.Back

    override fun hasOptionsMenuItems(): Boolean = true

    /**
     * Returns a ComposeView instead of inflating the binding layout.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = ComposeView(requireContext()).apply {
        setContent {
            // Keyed on Unit, so the collector starts once when this content enters composition,
            // not on every recomposition.
            LaunchedEffect(Unit) {
                // The view lifecycle is used rather than the fragment's, so collection stops with
                // the view.
                setUpEffectCollector(viewLifecycleOwner.lifecycle)
            }
            // Each new state emission recomposes the title and the list.
            val languageState by viewModel.state.collectAsState()

            Column(
                modifier = Modifier.navigationBarsPadding()
            ) {
                TopTitleCompose(languageState)
                DividerCompose()
                NestedScrollViewCompose(languageState)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(AppMenus.appLanguageSelector, menu)
        val menuItem = menu.findItem(ViewIds.menuActionItem)
        val actionView = menuItem.actionView
        // If the item has no action view, or it lacks the text view, the label is simply not set.
        actionView?.findViewById<TextView>(ViewIds.actionText)?.text = getString(
            if (isFromPrivacyPolicy()) StringResources.privacyPolicyMenuAction else StringResources.languageMenuAction
        )
        // Clicks land on the custom action view, so they are routed here by hand; otherwise
        // onOptionsItemSelected would not see them.
        actionView?.setOnClickListener { onOptionsItemSelected(menuItem) }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == ViewIds.menuActionItem) {
            viewModel.onActionClick(
                (arguments?.get("came_from") as? CameFromSource) ?: CameFromSource.Default
            )
            // Returning true marks the action as handled, so the superclass never sees it.
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * With no arguments or no such key this is false, which selects the app-language title and
     * menu label.
     */
    private fun isFromPrivacyPolicy(): Boolean = arguments?.getBoolean("others_is_from_privacy_policy", false) ?: false

    @Composable
    fun TopTitleCompose(languageState: AppLanguageSelectorFragmentViewModel.LanguageState) {
        Column(
            modifier = Modifier.background(colorResource(AppColors.headerBackground))
        ) {
            Text(
                text = languageState.title,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = dimensionResource(DimenIds.titleHorizontalPadding),
                        top = dimensionResource(DimenIds.mediumSpacing),
                        end = dimensionResource(DimenIds.titleHorizontalPadding),
                        bottom = dimensionResource(DimenIds.titleBottomPadding)
                    ),
                color = colorResource(AppColors.secondaryText),
                fontSize = dimensionResource(DimenIds.textSize).value.sp,
                style = TextStyle(textDirection = TextDirection.ContentOrLtr)
            )
        }
    }

    @Composable
    fun DividerCompose() {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(dimensionResource(DimenIds.dividerHeight))
                .background(colorResource(AppColors.divider))
        )
    }

    @Composable
    fun NestedScrollViewCompose(languageState: AppLanguageSelectorFragmentViewModel.LanguageState) {
        LazyColumn(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .background(colorResource(AppColors.listBackground))
        ) {
            // Item order is recommended section, source note, others header, divider, language
            // list, divider, then the optional hint.
            item {
                SectionTitle(text = languageState.recommendedTitle)
            }
            item {
                val recommendedLanguage = languageState.recommendedLanguage
                // The recommended row goes through the same onLanguageClick path as the rows in
                // the full list.
                DefaultLanguageRow(
                    displayedLanguageAtItsOriginalLanguage = recommendedLanguage.displayedLanguageAtItsOriginalLanguage,
                    displayedLanguageAtCurrentLanguage = recommendedLanguage.displayedLanguageAtCurrentLanguage,
                    isSelected = recommendedLanguage.isSelected,
                    onRecommendedLanguageClick = { viewModel.onLanguageClick(recommendedLanguage) }
                )
            }
            item {
                DefaultSourceTitle()
            }
            item {
                OthersTitle(othersTitleText = languageState.othersTitle)
            }
            item {
                DividerCompose()
            }
            // No keys are given, so rows are identified by position in the list.
            items(languageState.languages) { languageItem ->
                DefaultLanguageRow(
                    displayedLanguageAtItsOriginalLanguage = languageItem.displayedLanguageAtItsOriginalLanguage,
                    displayedLanguageAtCurrentLanguage = languageItem.displayedLanguageAtCurrentLanguage,
                    isSelected = languageItem.isSelected,
                    onRecommendedLanguageClick = { viewModel.onLanguageClick(languageItem) }
                )
            }
            item {
                DividerCompose()
            }
            // The hint row is only added to the list when the state flag is set.
            if (languageState.isCantFindYourLanguageVisible) {
                item {
                    CantFindYourLanguageHolder()
                }
            }
        }
    }

    @Composable
    fun SectionTitle(text: String) {
        Column(
            modifier = Modifier.background(colorResource(AppColors.listBackground))
        ) {
            Text(
                text = text,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(dimensionResource(DimenIds.sectionTitleHeight))
                    .padding(
                        start = dimensionResource(DimenIds.horizontalPadding),
                        end = dimensionResource(DimenIds.horizontalPadding)
                    )
                    .wrapContentHeight(Alignment.CenterVertically),
                color = colorResource(AppColors.primaryText),
                fontSize = dimensionResource(DimenIds.textSize).value.sp,
                fontWeight = FontWeight.Bold,
                style = TextStyle(textDirection = TextDirection.ContentOrLtr)
            )
        }
    }

    @Composable
    fun DefaultSourceTitle() {
        // Only shown when the screen was opened without a specific source
        if (((arguments?.get("came_from") as? CameFromSource) ?: CameFromSource.Default) == CameFromSource.Default) {
            Box(
                modifier = Modifier.padding(top = dimensionResource(DimenIds.largeSpacing))
            ) {
                Text(
                    text = stringResource(StringResources.defaultSourceTitle),
                    modifier = Modifier
                        .wrapContentWidth()
                        .wrapContentHeight()
                        .padding(
                            start = dimensionResource(DimenIds.horizontalPadding),
                            end = dimensionResource(DimenIds.horizontalPadding),
                            bottom = dimensionResource(DimenIds.horizontalPadding)
                        ),
                    style = TextStyle(
                        color = colorResource(AppColors.headerText),
                        fontSize = dimensionResource(DimenIds.textSize).value.sp,
                        fontWeight = FontWeight.Medium,
                        textDirection = TextDirection.ContentOrLtr,
                        lineHeight = 20.sp
                    )
                )
            }
        }
    }

    @Composable
    fun OthersTitle(othersTitleText: String) {
        Box(
            modifier = Modifier.padding(top = dimensionResource(DimenIds.mediumSpacing))
        ) {
            Text(
                text = othersTitleText,
                modifier = Modifier
                    .wrapContentWidth()
                    .wrapContentHeight()
                    .padding(
                        start = dimensionResource(DimenIds.horizontalPadding),
                        top = dimensionResource(DimenIds.smallSpacing),
                        end = dimensionResource(DimenIds.horizontalPadding),
                        bottom = dimensionResource(DimenIds.smallSpacing)
                    ),
                style = TextStyle(
                    color = colorResource(AppColors.primaryText),
                    fontSize = dimensionResource(DimenIds.textSize).value.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = FontFamily.Default,
                    textDirection = TextDirection.ContentOrLtr
                )
            )
        }
    }

    @Composable
    fun CantFindYourLanguageHolder() {
        val backgroundColor = colorResource(AppColors.secondaryBackground)
        val ripple = rememberRipple(color = colorResource(AppColors.rippleColor))
        val interactionSource = remember { MutableInteractionSource() }

        ConstraintLayout(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .background(backgroundColor)
                .clickable(
                    interactionSource = interactionSource,
                    indication = ripple,
                    onClick = {}
                )
                .padding(
                    start = dimensionResource(DimenIds.horizontalPadding),
                    end = dimensionResource(DimenIds.horizontalPadding)
                )
        ) {
            val cantFindLanguageText = createRef()

            Text(
                text = stringResource(StringResources.cantFindYourLanguage),
                modifier = Modifier.constrainAs(cantFindLanguageText) {
                    start.linkTo(parent.start)
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                },
                color = colorResource(AppColors.primaryText),
                fontSize = dimensionResource(DimenIds.textSize).value.sp
            )
        }
    }

    @Composable
    fun DefaultLanguageRow(
        displayedLanguageAtItsOriginalLanguage: String,
        displayedLanguageAtCurrentLanguage: String,
        isSelected: Boolean,
        onRecommendedLanguageClick: () -> Unit
    ) {
        val backgroundColor = if (isSelected) {
            colorResource(AppColors.selectedRowBackground)
        } else {
            colorResource(AppColors.listBackground)
        }
        val ripple = rememberRipple(color = colorResource(AppColors.rippleColor))
        // Remembered so press state survives recomposition of the row.
        val interactionSource = remember { MutableInteractionSource() }

        ConstraintLayout(
            modifier = Modifier
                .fillMaxWidth()
                .height(dimensionResource(DimenIds.languageRowHeight))
                .expressivePressScale(interactionSource, scale = 0.97f)
                .background(backgroundColor)
                .clickable(
                    interactionSource = interactionSource,
                    indication = ripple,
                    onClick = { onRecommendedLanguageClick() }
                )
                .padding(
                    start = dimensionResource(DimenIds.horizontalPadding),
                    end = dimensionResource(DimenIds.horizontalPadding)
                )
        ) {
            // The two texts form a vertical chain between the parent's top and bottom, so the pair
            // is centred within the fixed row height.
            val (originalLanguageText, currentLanguageText) = createRefs()

            Text(
                text = displayedLanguageAtItsOriginalLanguage,
                modifier = Modifier.constrainAs(originalLanguageText) {
                    start.linkTo(parent.start)
                    top.linkTo(parent.top)
                    bottom.linkTo(currentLanguageText.top)
                },
                color = colorResource(AppColors.primaryText),
                fontSize = dimensionResource(DimenIds.textSize).value.sp,
                fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal
            )

            Text(
                text = displayedLanguageAtCurrentLanguage,
                modifier = Modifier.constrainAs(currentLanguageText) {
                    start.linkTo(parent.start)
                    top.linkTo(originalLanguageText.bottom)
                    bottom.linkTo(parent.bottom)
                },
                color = colorResource(AppColors.secondaryText),
                fontSize = dimensionResource(DimenIds.textSize).value.sp
            )
        }
    }

    /**
     * The title is formatted with the language's name as shown in the current app language.
     */
    private fun showLanguageDialog(language: AppLanguage) {
        val context = requireContext()
        MaterialDialog.Builder(context)
            .t(context.getString(StringResources.languageDialogTitle, language.getDisplayedLanguageAtCurrentLanguage(context)))
            .e(context.getString(StringResources.languageDialogMessage))
            .q(context.getString(StringResources.languageDialogPositive))
            .u(ContextCompat.getColor(context, AppColors.primaryText))
            .f(ContextCompat.getColor(context, AppColors.secondaryText))
            .a(ContextCompat.getColor(context, AppColors.secondaryBackground))
            .o(ContextCompat.getColor(context, AppColors.dialogPositiveText))
            .n { _, _ -> }
            .b()
            .show()
    }

    private fun finishWithLanguage(language: AppLanguage) {
        requireActivity().finish()
        // The result carries "others_is_terms" as false and the chosen language's full locale key.
        setResultIntent(
            Intent()
                .putExtra("others_is_terms", false)
                .putExtra("others_privacy_policy_language", language.fullLocaleKey())
        )
    }

    private fun finishActivity() {
        requireActivity().finish()
    }

    private suspend fun setUpEffectCollector(lifecycle: Lifecycle) {
        // Collection runs only while the view is at least STARTED and restarts each time it comes
        // back to STARTED.
        lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
            // collectLatest cancels handling of an earlier effect when a new one arrives. The
            // handlers here do not suspend, so each one runs to completion.
            viewModel.effects.collectLatest { effect ->
                when (effect) {
                    is AppLanguageSelectorFragmentViewModel.Effect.FinishWithLanguage -> finishWithLanguage(effect.language)
                    is AppLanguageSelectorFragmentViewModel.Effect.ShowLanguageDialog -> showLanguageDialog(effect.language)
                    // Finish is a singleton, so it is matched by value, not with is.
                    AppLanguageSelectorFragmentViewModel.Effect.Finish -> finishActivity()
                }
            }
        }
    }
}
