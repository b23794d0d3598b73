/*
 * Builds the app language picker as a Fragment whose view is a ComposeView, not the inflated
 * binding. Rendering reads the view model's viewStateFlow as Compose state. The toolbar's save
 * action reports the caller's CameFromSource to the view model. Routing events from the view
 * model, collected while the view lifecycle is STARTED, close the activity, show a dialog for an
 * unsupported language, or open the privacy page in the chosen locale. The file also holds a
 * second set of screen and row composables, plus small constraint classes and a draw-only
 * visibility modifier for ConstraintLayout rows.
 */
package com.selrobex.android.ui.app_language.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import androidx.constraintlayout.compose.Visibility
import com.selrobex.android.cores.core_others.databinding.AppLanguageSelectorBinding
import com.selrobex.android.ui.app_language.model.AppLanguageItem
import com.selrobex.android.ui.app_language.viewmodel.AppLanguageSelectorFragmentViewModel
import com.selrobex.android.R.color as ColorIds
import com.selrobex.android.R.dimen as DimenIds
import com.selrobex.android.R
import com.selrobex.android.R.string as StringIds
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.ripple
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.text.font.FontFamily
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.selrobex.android.R.color as AppColors
import com.selrobex.android.R.menu as AppMenus
import com.selrobex.android.R.string as StringResources
import com.selrobex.android.R.id as ViewIds
import com.afollestad.materialdialogs.MaterialDialog
import com.selrobex.android.ui.ActionBarLayoutType
import com.selrobex.android.ui.activity.BaseActivity
import com.selrobex.android.ui.app_language.model.AppLanguage
import com.selrobex.component_button.expressivePressScale
import androidx.compose.ui.draw.drawWithContent
import app.language.events.LanguageRepository
import kotlinx.coroutines.flow.collectLatest

/**
 * Fragment for the language screen. The generic base class gets the binding and view model types.
 * Every piece of data shown comes from viewModel.viewStateFlow, and every navigation step comes
 * from viewModel.routingEvents.
 */
class AppLanguageSelectorComposeFragment :
    BaseBindingFragment<AppLanguageSelectorBinding, AppLanguageSelectorFragmentViewModel>() {

    /**
     * The base class receives this inflater, but this class's own onCreateView returns a
     * ComposeView and does not inflate the binding.
     */
    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> AppLanguageSelectorBinding =
        AppLanguageSelectorBinding::inflate

    /**
     * Scoped to this fragment by viewModels(), so it survives configuration changes. The menu, the
     * list rows and the event collector all share this one instance.
     */
    val viewModel: AppLanguageSelectorFragmentViewModel by viewModels()

    override fun getViewModelClass() = AppLanguageSelectorFragmentViewModel::class.java

    /**
     * Left empty because the whole UI is built inside setContent in onCreateView.
     */
    override fun setupViews() {}

    /**
     * Both the bar title and the menu label switch on the same flag, so a privacy-policy entry
     * gets privacy wording in both places.
     */
    override fun getActionBarTitle(): String = getString(
        if (isFromPrivacyPolicy()) StringResources.privacyPolicyLanguageTitle else StringResources.appLanguageTitle
    )

    override fun getActionBarLayoutType(): ActionBarLayoutType = ActionBarLayoutType.New

    override fun getIconType(): BaseActivity.IconType = BaseActivity.IconType.Back

    /**
     * Returns true so this screen declares the save action that onCreateOptionsMenu inflates.
     */
    override fun hasOptionsMenuItems(): Boolean = true

    /**
     * Each call makes a new ComposeView with a new composition. State is not kept in the view; it
     * is read again from the view model.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = ComposeView(requireContext()).apply {
        setContent {
            // Runs once when the composition starts and is cancelled when the composition leaves.
            // Inside it, repeatOnLifecycle restarts collection each time the view lifecycle
            // reaches STARTED and stops it on STOP, so events are never handled while the screen
            // is in the background.
            LaunchedEffect(Unit) {
                setUpEffectCollector(viewLifecycleOwner.lifecycle)
            }
            // collectAsState starts from the StateFlow's current value and recomposes the three
            // sections below each time a new ViewState is emitted.
            val languageState by viewModel.viewStateFlow.collectAsState()

            // The navigation bar inset goes on the outer column, so the end of the list is never
            // drawn under the system bar.
            Column(
                modifier = Modifier.navigationBarsPadding()
            ) {
                TopTitleCompose(languageState)
                DividerCompose()
                NestedScrollViewCompose(languageState)
            }
        }
    }

    /**
     * Inflates the menu and then sets up its single custom action view. An item with its own
     * action view does not send taps through onOptionsItemSelected, so the click listener forwards
     * them by hand.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(AppMenus.appLanguageSelector, menu)
        val menuItem = menu.findItem(ViewIds.menuActionItem)
        val actionView = menuItem.actionView
        // Both lookups use safe calls. If the menu item has no action view, or the view has no
        // actionText child, the label and the listener are silently skipped.
        actionView?.findViewById<TextView>(ViewIds.actionText)?.text = getString(
            if (isFromPrivacyPolicy()) StringResources.privacyPolicyMenuAction else StringResources.languageMenuAction
        )
        actionView?.setOnClickListener { onOptionsItemSelected(menuItem) }
    }

    /**
     * Only menuActionItem is handled here; any other id goes to the superclass. A missing
     * "came_from" argument, or one that is not a CameFromSource, falls back to Default before
     * onSave is called.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == ViewIds.menuActionItem) {
            viewModel.onSave(
                (arguments?.get("came_from") as? CameFromSource) ?: CameFromSource.Default
            )
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * With no arguments Bundle or no stored key, the result is false, so the screen behaves as a
     * plain app-language picker.
     */
    private fun isFromPrivacyPolicy(): Boolean = arguments?.getBoolean("others_is_from_privacy_policy", false) ?: false

    @Composable
    fun TopTitleCompose(languageState: AppLanguageSelectorFragmentViewModel.ViewState) {
        Column(
            modifier = Modifier.background(colorResource(AppColors.headerBackground))
        ) {
            // ContentOrLtr picks the direction from the text's first strong character and falls
            // back to left-to-right, so a right-to-left language name still lays out correctly.
            Text(
                text = languageState.titleSelectedLanguageText,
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
        // A plain coloured Box rather than a divider widget, so its thickness and colour come from
        // this app's resources.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(dimensionResource(DimenIds.dividerHeight))
                .background(colorResource(AppColors.divider))
        )
    }

    @Composable
    fun NestedScrollViewCompose(languageState: AppLanguageSelectorFragmentViewModel.ViewState) {
        // Builds the list in this fixed order: match title, recommended row, source title, others
        // title, divider, one row per language, divider, and an optional help row. Items have no
        // keys, so Compose tracks them by position.
        LazyColumn(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .background(colorResource(AppColors.listBackground))
        ) {
            item {
                SectionTitle(text = languageState.matchTitleText)
            }
            item {
                // The recommended row is the market's default language, which the view state carries
                // outside the full list.
                DefaultLanguageRow(
                    displayedLanguageAtItsOriginalLanguage = languageState.displayedLanguageAtItsOriginalLanguage,
                    displayedLanguageAtCurrentLanguage = languageState.displayedLanguageAtCurrentLanguage,
                    isSelected = languageState.enabled,
                    onRecommendedLanguageClick = { viewModel.onRecommendedLanguageClicked() }
                )
            }
            item {
                DefaultSourceTitle()
            }
            item {
                OthersTitle(othersTitleText = languageState.othersTitleText)
            }
            item {
                DividerCompose()
            }
            // Both display strings are computed again from the language on each composition, using
            // the fragment's context. A tap passes that row's language to onRowItemClicked, unlike
            // the recommended row above, which calls onRecommendedLanguageClicked.
            items(languageState.appLanguageContractList) { languageItem ->
                DefaultLanguageRow(
                    displayedLanguageAtItsOriginalLanguage = languageItem.appLanguage.getDisplayedLanguageAtItsOriginalLanguage(requireContext()),
                    displayedLanguageAtCurrentLanguage = languageItem.appLanguage.getDisplayedLanguageAtCurrentLanguage(requireContext()),
                    isSelected = languageItem.isSelected,
                    onRecommendedLanguageClick = { viewModel.onRowItemClicked(languageItem.appLanguage) }
                )
            }
            item {
                DividerCompose()
            }
            // The help row is added only while the state asks for it; otherwise the list ends at
            // the closing divider.
            if (languageState.showOthersSection) {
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
            // Reached only for the Default source, which includes a missing argument. For any
            // other source the composable emits nothing, and its lazy item takes no space.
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
        val ripple = ripple(color = colorResource(AppColors.rippleColor))
        // remember keeps the same interaction source across recompositions, so an ongoing press
        // and its ripple are not lost when the parent redraws.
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
                    // The text is linked to both the top and the bottom of the parent, so it is
                    // centred vertically within the wrapped height.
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
        val ripple = ripple(color = colorResource(AppColors.rippleColor))
        val interactionSource = remember { MutableInteractionSource() }

        // expressivePressScale receives the same interaction source as clickable, so it sees
        // exactly the presses that clickable emits on this row.
        ConstraintLayout(
            modifier = Modifier
                .fillMaxWidth()
                .height(dimensionResource(DimenIds.languageRowHeight))
                .expressivePressScale(interactionSource)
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
            // Each text is linked to the other, which makes a vertical chain of the two texts
            // inside the fixed row height. Both stay aligned to the start edge.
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
     * Formats the dialog title with the language name in the current locale. Colours are resolved
     * through ContextCompat from the same colour resources the Compose rows use. requireContext is
     * reached only from the collector, which runs while the view is STARTED.
     */
    private fun showLanguageDialog(language: AppLanguage) {
        val context = requireContext()
        MaterialDialog.Builder(context)
            .title(context.getString(StringResources.languageDialogTitle, language.getDisplayedLanguageAtCurrentLanguage(context)))
            .content(context.getString(StringResources.languageDialogMessage))
            .positiveText(context.getString(StringResources.languageDialogPositive))
            .titleColor(ContextCompat.getColor(context, AppColors.primaryText))
            .contentColor(ContextCompat.getColor(context, AppColors.secondaryText))
            .backgroundColor(ContextCompat.getColor(context, AppColors.secondaryBackground))
            .positiveColor(ContextCompat.getColor(context, AppColors.dialogPositiveText))
            .onPositive { _, _ -> }
            .build()
            .show()
    }

    /**
     * finish() only asks the activity to end, so the navigation call after it still runs. The new
     * intent carries the flag and the language's full locale key as extras.
     */
    private fun finishWithLanguage(language: AppLanguage) {
        requireActivity().finish()
        // The privacy policy, not the terms, opens in the chosen language's full locale key.
        goToTermsScreen(
            Intent()
                .putExtra("others_is_terms", false)
                .putExtra("others_privacy_policy_language", language.fullLocaleKey())
        )
    }

    /**
     * Used for the Dismissed event. It ends the whole hosting activity, not just this fragment.
     */
    private fun finishActivity() {
        requireActivity().finish()
    }

    /**
     * Suspends for as long as the calling coroutine lives. collectLatest cancels the handler that
     * is still running when a new event arrives. Every handler here returns straight away, so in
     * practice each event is handled in order.
     */
    private suspend fun setUpEffectCollector(lifecycle: Lifecycle) {
        lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
            viewModel.routingEvents.collectLatest { effect ->
                when (effect) {
                    is LanguageRepository.Event.GoToPrivacyPage -> finishWithLanguage(effect.language)
                    is LanguageRepository.Event.ShowNotSupportedLanguageDialog -> showLanguageDialog(effect.language)
                    // Dismissed is a singleton, so it is matched by value, not with is.
                    LanguageRepository.Event.Dismissed -> finishActivity()
                }
            }
        }
    }

    @Composable
    fun MainScreen(item: AppLanguageSelectorFragmentViewModel.ViewState) {
        LazyColumn {
            item {
                renderDefaultHeader()
            }
            item {
                renderTitleText(
                    text = item.matchTitleText
                )
            }
            item {
                renderDefaultLanguageRow(
                    title = item.displayedLanguageAtItsOriginalLanguage,
                    subtitle = item.displayedLanguageAtCurrentLanguage,
                    isSelected = item.enabled,
                    onClick = {
                        viewModel.onRecommendedLanguageClicked()
                    }
                )
            }
            item {
                Box(
                    modifier = Modifier
                        .padding(
                            top = dimensionResource(id = DimenIds.divider_top_padding),
                        )
                ) {
                    renderDivider()
                }
            }
            item {
                renderOthersTitle(
                    text = item.othersTitleText
                )
            }
        }
    }

    @Composable
    fun renderDefaultHeader() {
        Text(
            text = stringResource(id = StringIds.auto_translate_description),
            style = MaterialTheme.typography.labelMedium,
            color = colorResource(id = ColorIds.section_title_text),
            modifier = Modifier.padding(
                horizontal = dimensionResource(id = DimenIds.content_padding),
                vertical = dimensionResource(id = DimenIds.small_padding),
            ),
        )
    }

    @Composable
    fun renderOthersTitle(
        text: String,
    ) {
        Text(
            text = text,
            style = MaterialTheme.typography.labelMedium,
            color = colorResource(id = ColorIds.section_title_text),
            modifier = Modifier.padding(
                horizontal = dimensionResource(id = DimenIds.content_padding),
                vertical = dimensionResource(id = DimenIds.small_padding),
            ),
        )
    }

    @Composable
    fun renderTitleText(
        text: String,
    ) {
        Text(
            text = text,
            style = MaterialTheme.typography.labelMedium,
            color = colorResource(id = ColorIds.section_title_text),
            modifier = Modifier.padding(
                horizontal = dimensionResource(id = DimenIds.content_padding),
                vertical = dimensionResource(id = DimenIds.small_padding),
            ),
        )
    }

    @Composable
    fun renderDefaultLanguageRow(
        title: String,
        subtitle: String,
        isSelected: Boolean,
        onClick: () -> Unit,
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = onClick)
                .semantics(mergeDescendants = true) {},
        ) {
            Column(
                modifier = Modifier
                    .padding(
                        horizontal = dimensionResource(id = DimenIds.content_padding),
                        vertical = dimensionResource(id = DimenIds.content_padding),
                    )
                    .weight(1f)
            ) {
                Text(
                    text = title,
                    style = MaterialTheme.typography.labelMedium,
                    color = colorResource(id = ColorIds.language_title_text),
                    fontWeight = if (isSelected) FontWeight.Bold else null,
                )
                Spacer(modifier = Modifier.height(2.dp))
                Text(
                    text = subtitle,
                    style = MaterialTheme.typography.labelSmall,
                    color = colorResource(id = ColorIds.language_subtitle_text),
                )
            }
            // The icon is left out of the composition entirely when not selected. Unselected rows
            // therefore give the whole width to the text column.
            if (isSelected) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_sharp_done_24),
                    contentDescription = null,
                    modifier = Modifier.padding(
                        horizontal = dimensionResource(id = DimenIds.content_padding),
                        vertical = dimensionResource(id = DimenIds.content_padding),
                    ),
                    tint = colorResource(id = ColorIds.selected_icon_tint),
                )
            }
        }
    }

    @Composable
    fun renderDivider() {
        HorizontalDivider(
            modifier = Modifier
                .fillMaxWidth()
                .height(1.dp),
        )
    }

    @Composable
    fun AppLanguageSelectorRow(
        isFakeLanguage: Boolean,
        item: AppLanguageItem,
    ) {
        ConstraintLayout(
            modifier = Modifier
                .fillMaxWidth(),
        ) {
            // Three references: the title is constrained against the icon, and the subtitle is
            // constrained against the title.
            val (title, icon, subtitle) = createRefs()

            Text(
                text = item.language.getDisplayedLanguageAtItsOriginalLanguage(requireContext()),
                modifier = Modifier
                    .constrainAs(title, HeaderConstraints(icon))
                    .padding(
                        top = dimensionResource(id = DimenIds.content_padding),
                    ),
                color = if (isFakeLanguage) colorResource(id = ColorIds.fake_language_text) else colorResource(id = ColorIds.language_title_text),
                fontSize = dimensionResource(id = DimenIds.title_text_size).value.sp,
                style = TextStyle(
                    fontWeight = if (item.isSelected) FontWeight.Bold else FontWeight.Medium,
                    textAlign = TextAlign.Left,
                    textDirection = TextDirection.ContentOrLtr,
                ),
            )

            Icon(
                painter = painterResource(id = R.drawable.ic_sharp_done_24),
                contentDescription = null,
                modifier = Modifier
                    .constrainAs(icon, IndicatorConstraints(item))
                    .sizeIn()
                    .visibleIf(item.isSelected),
                tint = colorResource(id = ColorIds.selected_icon_tint),
            )

            Text(
                text = item.language.getDisplayedLanguageAtCurrentLanguage(requireContext()),
                modifier = Modifier
                    .constrainAs(subtitle, ContentConstraints(title))
                    .padding(
                        top = 3.dp,
                        bottom = dimensionResource(id = DimenIds.small_padding),
                    ),
                color = if (isFakeLanguage) colorResource(id = ColorIds.fake_language_text) else colorResource(id = ColorIds.language_subtitle_text),
                fontSize = dimensionResource(id = DimenIds.subtitle_text_size).value.sp,
                style = TextStyle(
                    textAlign = TextAlign.Left,
                    textDirection = TextDirection.ContentOrLtr,
                ),
            )
        }
    }

    /**
     * Read from the "came_from" argument and passed to onSave. It also decides whether
     * DefaultSourceTitle is drawn, which happens only for Default.
     */
    enum class CameFromSource {
        /* Came from Onboarding Wizard First Screen */
        OnboardingWizardFirst,

        /* Came from Onboarding Data Opt-in Bottom Sheet */
        OnboardingDataOptInBottomSheet,

        /* Came from Communication And Privacy */
        CommunicationAndPrivacy,

        /* Came from Communication Preferences */
        CommunicationPreferences,

        /* Came from Data Consent */
        DataConsent,

        /* Came from Create Account */
        CreateAccount,

        /* Came from Reset Password */
        ResetPassword,

        /* General */
        General,

        /* Came from Premium Intercept */
        PremiumIntercept,

        /* Came from Apps And Devices */
        AppsAndDevices,

        /**
         * Used as the fallback when the argument is missing or has a different type, so it must
         * remain a constant of this enum.
         */
        Default;
    }

}

/**
 * Implements the function type that constrainAs expects, so an instance can be passed in place of
 * a lambda. It holds the icon reference needed by the links.
 */
private class HeaderConstraints(
    private val icon: ConstrainedLayoutReference,
): (ConstrainScope) -> Unit {
    override fun invoke(p1: ConstrainScope) {
        applyHeaderConstraints(p1)
    }

    private fun applyHeaderConstraints(
        constrainAs: ConstrainScope,
    ) {
        with(constrainAs) {
            // The title's top is fixed to the parent and its bottom to the icon's bottom, so it
            // sits vertically within the band from the parent top to the end of the icon.
            top.linkTo(parent.top)
            bottom.linkTo(icon.bottom)
            height = Dimension.wrapContent
        }
    }
}

/**
 * Constraint block for the check icon, placed at the parent's start edge and centred vertically.
 * Its width wraps the painter's size.
 */
private class IndicatorConstraints(
    private val item: AppLanguageItem,
): (ConstrainScope) -> Unit {
    override fun invoke(p1: ConstrainScope) {
        applyIndicatorConstraints(p1)
    }

    private fun applyIndicatorConstraints(
        constrainAs: ConstrainScope,
    ) {
        with(constrainAs) {
            top.linkTo(parent.top)
            bottom.linkTo(parent.bottom)
            start.linkTo(parent.start)
            width = Dimension.wrapContent
        }
    }
}

/**
 * Places the subtitle below the title. Both horizontal ends are linked to the parent and the width
 * is not set, so the text block is centred between the parent's edges.
 */
private class ContentConstraints(
    private val title: ConstrainedLayoutReference,
): (ConstrainScope) -> Unit {
    override fun invoke(p1: ConstrainScope) {
        applyContentConstraints(p1)
    }

    private fun applyContentConstraints(
        constrainAs: ConstrainScope,
    ) {
        with(constrainAs) {
            top.linkTo(title.bottom)
            start.linkTo(parent.start)
            end.linkTo(parent.end)
            height = Dimension.wrapContent
        }
    }
}

/**
 * Places the content at the parent's start, between the title's bottom and the parent's bottom.
 * fillToConstraints stretches the width across its horizontal anchors.
 */
private class BoxContentConstraints(
    private val title: ConstrainedLayoutReference,
): (ConstrainScope) -> Unit {
    override fun invoke(p1: ConstrainScope) {
        applyBoxContentConstraints(p1)
    }

    private fun applyBoxContentConstraints(
        constrainAs: ConstrainScope,
    ) {
        with(constrainAs) {
            start.linkTo(parent.start)
            top.linkTo(title.bottom)
            bottom.linkTo(parent.bottom)
            width = Dimension.fillToConstraints
        }
    }
}

/**
 * Applies the same links and width rule as BoxContentConstraints, built from a separate title
 * reference.
 */
private class StartBottomConstraint(
    private val title: ConstrainedLayoutReference,
): (ConstrainScope) -> Unit {
    override fun invoke(p1: ConstrainScope) {
        applyConstraints(p1)
    }

    private fun applyConstraints(
        constrainAs: ConstrainScope,
    ) {
        with(constrainAs) {
            start.linkTo(parent.start)
            top.linkTo(title.bottom)
            bottom.linkTo(parent.bottom)
            width = Dimension.fillToConstraints
        }
    }
}

/**
 * Pins the content to the parent's top-start corner with fillToConstraints width. It takes no
 * references, so it needs no constructor arguments.
 */
private class StartTopConstraint: (ConstrainScope) -> Unit {
    override fun invoke(p1: ConstrainScope) {
        applyConstraints(p1)
    }

    private fun applyConstraints(
        constrainAs: ConstrainScope,
    ) {
        with(constrainAs) {
            start.linkTo(parent.start)
            top.linkTo(parent.top)
            width = Dimension.fillToConstraints
        }
    }
}

/**
 * Pins the content to the parent's end edge, centred vertically. Unlike visibleIf, Visibility.Gone
 * removes the content from the layout, so unselected entries free up its space.
 */
private class ToggleSizeConstraint(
    private val isSelected: Boolean,
): (ConstrainScope) -> Unit {
    override fun invoke(p1: ConstrainScope) {
        applyConstraints(p1)
    }

    private fun applyConstraints(
        constrainAs: ConstrainScope,
    ) {
        with(constrainAs) {
            top.linkTo(parent.top)
            bottom.linkTo(parent.bottom)
            end.linkTo(parent.end)
            // Only the selected entry shows its indicator
            visibility = if (isSelected) Visibility.Visible else Visibility.Gone
        }
    }
}

/**
 * Spans from the parent's start edge up to the start of the title, at the top of the parent. With
 * fillToConstraints, the width is whatever gap is left between those two anchors.
 */
private class TopConstraint(
    private val title: ConstrainedLayoutReference,
): (ConstrainScope) -> Unit {
    override fun invoke(p1: ConstrainScope) {
        applyConstraints(p1)
    }

    private fun applyConstraints(
        constrainAs: ConstrainScope,
    ) {
        with(constrainAs) {
            start.linkTo(parent.start)
            top.linkTo(parent.top)
            end.linkTo(title.start)
            width = Dimension.fillToConstraints
        }
    }
}

/**
 * Draws the content only when [visible]; hidden content keeps its place in the layout.
 */
private fun Modifier.visibleIf(visible: Boolean): Modifier =
    drawWithContent { if (visible) drawContent() }
