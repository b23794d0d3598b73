/*
 * Shows one published meal plan from the catalogue passed in the fragment arguments. The screen
 * has a hero image, a collapsing app bar, HTML descriptions rendered as styled bullet lists, and
 * rows for the chosen plan and for the catalogue's other plans. setupViews wires the listeners and
 * binds the rows, then launches one coroutine for the suspend text setup, while onViewCreated adds
 * the toolbar and inset handling. Tapping a row logs analytics, then opens a confirmation dialog
 * for premium users or sends others to the premium intercept. Confirming runs AssignMealPlanTask,
 * whose callback closes the screen on success or shows an error dialog.
 */
package com.selrobex.android.features.feature_meal_plan.ui.fragments

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Bundle
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.BulletSpan
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Space
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.widget.NestedScrollView
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import com.selrobex.android.R.color as AppColors
import com.selrobex.android.R.dimen as DimenIds
import com.selrobex.android.R.string as StringResources
import com.selrobex.android.R.id as ViewIds
import com.selrobex.android.cores.core_common_utils.abstract_entity.PremiumStatusManager
import com.selrobex.android.cores.core_common_utils.utils.IAnalyticsUtils
import com.selrobex.android.cores.core_common_utils.utils.UIUtilsHolder
import com.selrobex.android.cores.core_entity.HttpForbiddenException
import com.selrobex.android.cores.core_entity.domain.CommonVariables
import com.selrobex.android.cores.core_entity.domain.WidgetData
import com.selrobex.android.cores.core_entity.model.MealPlanCatalogue
import com.selrobex.android.cores.core_entity.model.PublishedMealPlanSummary
import com.selrobex.android.cores.core_network.task.AssignMealPlanTask
import com.selrobex.android.cores.core_network.task.RemoteOpResult
import com.selrobex.android.cores.core_network.task.WorkerTask
import com.selrobex.android.cores.core_utils.UIUtils
import com.selrobex.android.dialogs.ConfirmationDialogHelper
import com.selrobex.android.dialogs.ErrorDialogHelper
import com.selrobex.android.dialogs.InvalidSubscriptionDialog
import com.selrobex.android.features.feature_meal_plan.ui.MealPlansExploreScreenInfo
import com.selrobex.android.features.feature_meal_plan.ui.activity.MealPlansHomeActivity
import com.selrobex.android.features.feature_meal_plan.ui.customviews.FSMealPlanGetRow
import com.selrobex.android.navigators.navigator_contract.ICameFromSource
import com.selrobex.android.ui.CircleBulletSpan
import com.selrobex.android.ui.ListTagHandler
import com.selrobex.android.ui.fragments.AbstractFragment
import com.selrobex.android.ui.fragments.NewPremiumInterceptFragment
import com.selrobex.android.util.Logger
import com.selrobex.android.util.Utils
import com.selrobex.android.viewmodel.FSMealPlanFragmentViewModel
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import databinding.MealPlanFragmentBinding
import app.factories.WidgetComponentProvider
import kotlinx.coroutines.launch

class FSMealPlanFragment : AbstractFragment(MealPlansExploreScreenInfo.getMealPlanDestination()) {
    /**
     * Sources the screen can be opened from; analyticsString is the value sent as the source in
     * meal plan analytics calls.
     */
    enum class CameFromSource : ICameFromSource {
        WHATS_NEW {
            override val analyticsString: String get() = "whats_new"
        },
        EXPLORE_MEAL_PLANS {
            override val analyticsString: String get() = "explore_meal_plans"
        },
        DIARY {
            override val analyticsString: String get() = "diary"
        }
    }

    /**
     * Set in onCreateView and cleared in onDestroyView, so binding throws if it is read outside
     * the view's lifetime.
     */
    private var bindingOrNull: MealPlanFragmentBinding? = null
    private val binding get() = bindingOrNull!!

    /**
     * Missing arguments or a missing parcelable fall back to a default-constructed summary, so
     * callers never receive null.
     */
    private fun getPublishedMealPlanSummary(): PublishedMealPlanSummary =
        arguments?.getParcelable("parcelable_fs_meal_plan_summary") ?: PublishedMealPlanSummary()

    private fun getMealPlanCatalogue() : MealPlanCatalogue =
        arguments?.getParcelable("parcelable_meal_plan_catalogue") ?: MealPlanCatalogue()

    /**
     * The safe cast yields null when the extra is absent or of another type; analytics then sends
     * an empty source or, for page views, skips the event.
     */
    private fun getCameFromSource() = arguments?.get("came_from") as? CameFromSource

    companion object

    /**
     * Receives the outcome of AssignMealPlanTask started in onUseThisPlanConfirmed; only
     * onTaskFinished does work, and it expects a RemoteOpResult or null.
     */
    private val assignMealPlantTaskCallback = object : WorkerTask.TaskCallbacks {
        override fun onPreExecute() { }

        override suspend fun onTaskFinished(taskResult: Any?) {
            onAssignResult(taskResult as RemoteOpResult?)
        }

        override fun onPostExecute() { }

        private suspend fun onAssignResult(result: RemoteOpResult?) {
            // The task can finish after the fragment is detached, and the code below needs the
            // activity and parentFragmentManager.
            if (!isAdded) return

            if (result?.isSuccessful == true) {
                // On success the host activity is finished, and the result intent carries the
                // tooltip local id from additionalInfo, or -1 when there is none.
                activity?.finish()
                closeScreen(
                    Intent()
                        .putExtra(
                            "meal_plan_meal_plan_tooltip_local_id",
                            result.additionalInfo?.getLong("meal_plan_meal_plan_tooltip_local_id") ?: -1L
                        )
                        .putExtra("came_from", MealPlansHomeActivity.CameFromSource.FSMealPlan)
                )
            } else {
                // A forbidden response opens the invalid-subscription dialog, wired to the premium
                // intercept callback. Any other failure, including a null result, shows the
                // generic unexpected-error dialog.
                if (result?.exceptionInfo is HttpForbiddenException)
                    InvalidSubscriptionDialog.show(parentFragmentManager, premiumInterceptCallback::onPositiveActionClicked)
                else
                    ErrorDialogHelper.showTypedDialog(context, parentFragmentManager, tag, ErrorDialogHelper.ErrorDialogType.Unexpected)
            }
        }
    }

    /**
     * Parses the HTML into spans, enlarges relative-size text, swaps each BulletSpan for a
     * CircleBulletSpan with fixed dp sizes, and marks one bullet as nested for extra styling.
     */
    private fun buildBulletText(htmlText: String): SpannableStringBuilder {
        // On Nougat and later the framework parser handles list tags. Older versions need
        // ListTagHandler to turn them into spans.
        val spannedText = if (Utils.isAtLeastNougat()) {
            Html.fromHtml(htmlText, Html.FROM_HTML_MODE_LEGACY)
        } else {
            HtmlCompat.fromHtml(
                htmlText,
                HtmlCompat.FROM_HTML_MODE_LEGACY,
                null,
                ListTagHandler()
            )
        }

        val builder = SpannableStringBuilder(spannedText)

        val bullets = builder.getSpans(0, builder.length, BulletSpan::class.java)
        val relatives = builder.getSpans(0, builder.length, RelativeSizeSpan::class.java)

        // Every RelativeSizeSpan is replaced by one at 1.25x over the same range, whatever
        // proportion the HTML asked for.
        for (span in relatives) {
            val start = builder.getSpanStart(span)
            val end = builder.getSpanEnd(span)
            builder.removeSpan(span)
            builder.setSpan(
                RelativeSizeSpan(1.25f),
                start,
                end,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }

        var nestedBulletIndex = -1
        var previousEndIndex = 0   // track previous bullet end

        // For each bullet, currentEndIndex is its start plus the length of its trimmed text, so
        // trailing whitespace and newlines are ignored. If two consecutive bullets end at the same
        // point, the earlier one is taken as nested. Example: bullet 0 covers 10..40 and bullet 1
        // covers 25..40, both trimmed to end at 40, so nestedBulletIndex becomes 0. Only the last
        // match is kept.
        for ((index, span) in bullets.withIndex()) {
            val start = builder.getSpanStart(span)
            val end = builder.getSpanEnd(span)
            val chars = CharArray(end - start)
            builder.getChars(start, end, chars, 0)
            builder.removeSpan(span)
            builder.setSpan(
                CircleBulletSpan(
                    UIUtils.dpToPx(requireContext(), 6),
                    UIUtils.dpToPx(requireContext(), 22)
                ),
                start,
                end,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )

            // a bullet ending where the previous one ended marks the one before it as nested
            val currentEndIndex = start + String(chars).trim().length
            // A first bullet whose trimmed end is 0 also matches the initial previousEndIndex, but
            // that gives index -1, which styleNestedBullet treats as no nested bullet.
            if (previousEndIndex == currentEndIndex) {
                nestedBulletIndex = index - 1
            }
            previousEndIndex = currentEndIndex
        }

        styleNestedBullet(builder, nestedBulletIndex)

        return builder
    }

    /**
     * Removes the CircleBulletSpan at the given index and colours and italicises that range. The
     * index relies on getSpans returning the CircleBulletSpans in the same order as the
     * BulletSpans counted in buildBulletText.
     */
    private fun styleNestedBullet(
        spannableBuilder: SpannableStringBuilder,
        nestedBulletIndex: Int
    ) {
        val bullets = spannableBuilder.getSpans(
            0,
            spannableBuilder.length,
            CircleBulletSpan::class.java
        )
        // A negative index means buildBulletText found no nested bullet, and an empty array means
        // there is nothing to restyle.
        if (bullets.isEmpty() || nestedBulletIndex < 0) return

        val span = bullets[nestedBulletIndex] ?: return
        val start = spannableBuilder.getSpanStart(span)
        val end = spannableBuilder.getSpanEnd(span)

        spannableBuilder.removeSpan(span)

        val bulletColor = ContextCompat.getColor(requireContext(), AppColors.nestedBulletColor)
        spannableBuilder.setSpan(
            ForegroundColorSpan(bulletColor),
            start,
            end,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        spannableBuilder.setSpan(
            StyleSpan(Typeface.ITALIC),
            start,
            end,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        bindingOrNull = MealPlanFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun getViewModelClass(): Class<*> = FSMealPlanFragmentViewModel::class.java

    fun onInitialized() {}

    fun setupObservers() {}

    /**
     * The base class returns an untyped view model; the cast works because getViewModelClass names
     * FSMealPlanFragmentViewModel.
     */
    override fun getViewModel(): FSMealPlanFragmentViewModel = super.getViewModel() as FSMealPlanFragmentViewModel

    /**
     * The listener and row setup runs synchronously. The text, common foods and based-on rows are
     * suspend functions, so they run one after another inside a single launched coroutine.
     */
    override fun setupViews() {
        super.setupViews()
        val catalogue = getMealPlanCatalogue()

        setupMealPlanImage()
        setupAppBarListener()
        setupScrollListener()
        setupExpandButton()
        setupPrimaryMealPlanRow()
        setupHiddenMealPlanRows()
        launch {
            setupTextsAndBackgrounds(catalogue)
            setupCommonFoodsRow(catalogue)
            setupBasedOnRow()
        }
    }

    fun shouldShowBackButton(): Boolean = true

    /**
     * Hides or shows the view with id visibilityToggledView when the base class reports the
     * fragment hidden or shown; a missing view or missing root is ignored.
     */
    override fun onFragmentHidden() {
        view?.findViewById<View>(ViewIds.visibilityToggledView)?.visibility = View.GONE
    }

    override fun onFragmentShown() {
        view?.findViewById<View>(ViewIds.visibilityToggledView)?.visibility = View.VISIBLE
    }

    /**
     * Builds a line made of the based-on text, a slash, the latest label and the RDI goal value.
     * The format string depends on dsManager.isKilojoules.
     */
    private suspend fun setupBasedOnRow() {
        val ctx = requireContext()
        val widgetEnabled = dsManager.isKilojoules(ctx)
        val baseTxtId = if (widgetEnabled) StringResources.basedOnAlternateFormat else StringResources.basedOnFormat

        val widgetData = CommonVariables
            .getOrCreateInstance(Utils.getSelectedDateInt())
            .widgetData
        // Falls back to WidgetData.getDefaultRdi when the selected date has no widget data or
        // getRdiInt returns null.
        val cals = widgetData?.getRdiInt(ctx)?.toString()
            ?: WidgetData.getDefaultRdi().toString()

        val baseTxt = getString(baseTxtId, cals)
        val latestTxt = getString(StringResources.latestLabel)

        val ordinal    = WidgetComponentProvider().getUtilityHelper(ctx).getRdiGoalValue(ctx)

        binding.basedOnText.text = "$baseTxt / $latestTxt: ${ordinal.toLatestString(ctx)}"
    }

    private fun setupScrollListener() {
        binding.scrollView.setOnScrollChangeListener(
            NestedScrollView.OnScrollChangeListener { v, _, scrollY, _, oldScrollY ->
                onScrollChanged(v, scrollY, oldScrollY)
            }
        )
    }

    /**
     * Fades the toolbar title and subtitle in as the meal plan name scrolls out of view. The top
     * of the name's locally visible rect grows as the name scrolls off the top of the screen.
     */
    private fun onScrollChanged(v: NestedScrollView?, scrollY: Int, oldScrollY: Int) {
        val viewRect: Rect = Rect()
        v?.getHitRect(viewRect)
        binding.mealPlanName.getLocalVisibleRect(viewRect)
        val collapseStart = binding.mealPlanName.height.toFloat() - 30
        val collapsedPart = viewRect.top.toFloat()
        if (isLoggingEnabled) {
            Logger.debug("FSMealPlanFragment",
                "DA is inspecting scrolling, $collapsedPart, $collapseStart, $oldScrollY, $scrollY")
        }
        // With a 100px tall name, collapseStart is 70. A top of 75 gives 5 / 10 = 0.5 alpha, a top
        // of 90 is capped at 10 / 10 = 1, a top of 40 gives 0, and a negative top gives 1.
        var fraction = when {
            collapsedPart < 0 -> 1f
            collapsedPart >= collapseStart -> (collapsedPart - collapseStart).coerceAtMost(10f) / 10
            collapsedPart < collapseStart -> (collapsedPart - collapseStart).let {
                if (it < 0f) 0f else it / collapseStart
            }
            collapsedPart == 0f && scrollY > 0 -> 1f
            else -> 0f
        }
        binding.toolbarTitle.alpha = fraction
        binding.toolbarSubtitle.alpha = fraction
    }

    private suspend fun setupCommonFoodsRow(catalogue: MealPlanCatalogue) {
        // Every case-sensitive occurrence of "span" in the HTML becomes "strong", so span tags
        // render as bold.
        binding.commonFoodsText.text = buildBulletText(
            catalogue.commonFood.replace("span", "strong", false)
        )

        var hex = catalogue.displayProperties.colorCode
        // Uses the dark colour code only in dark theme when it is non-empty, otherwise the normal
        // one. Both must be strings Color.parseColor accepts, or it throws
        // IllegalArgumentException.
        binding.commonFoodsBackground.setBackgroundColor(
            Color.parseColor(
                if (UIUtilsHolder.uiUtils.isDarkTheme(requireContext()) && catalogue.displayProperties.colorCodeDark.isNotEmpty()) catalogue.displayProperties.colorCodeDark else hex
            )
        )
    }

    private fun setupAppBarListener() {
        binding.appBarLayout.addOnOffsetChangedListener(
            AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
                onOffsetChanged(appBarLayout, verticalOffset)
            }
        )
    }

    /**
     * verticalOffset runs from 0 when expanded to -totalScrollRange when collapsed. With a range
     * of 400, half is 200: an offset of 0 gives image alpha 2, -200 gives 1, -300 gives 0.5 and
     * -400 gives 0. The image therefore stays opaque for the first half of the collapse and fades
     * over the second half, while the status bar background does the reverse.
     */
    private fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        if (appBarLayout == null) return
        val half = appBarLayout.totalScrollRange.toFloat() / 2
        val alphaCollapsed = (verticalOffset + half + half) / half
        binding.mealPlanImage.alpha = alphaCollapsed
        binding.statusBarBackground.alpha = 1 - alphaCollapsed
    }

    private fun setupMealPlanImage() {
        val catalogue = getMealPlanCatalogue()

        // Resets the loaded flag and clears any local URI so that startLoad fetches the
        // catalogue's remote hero image.
        binding.mealPlanImage.apply {
            setImgLoaded(false)
            setRemoteURI(catalogue.displayProperties.heroImageUrl)
            setLocalURI(null)
        }
        binding.mealPlanImage.startLoad(requireContext())
    }

    /**
     * Adds one row for each catalogue plan whose id differs from the primary plan's id, so the
     * primary plan is not listed twice. Each row binds its summary in its own coroutine. A Space
     * of fixed height is added after the rows.
     */
    private fun setupHiddenMealPlanRows() {
        val container = binding.hiddenMealPlansContainer
        getMealPlanCatalogue()
            .publishedMealPlansSummary
            .filter { eachPublishedMealPlan ->
                eachPublishedMealPlan.id != getPublishedMealPlanSummary().id
            }.forEach { eachPublishedMealPlan ->
                val row = FSMealPlanGetRow(requireContext()).apply {
                    launch {
                        bindSummary(eachPublishedMealPlan)
                    }
                    setOnRowClickListener { v -> onHiddenRowClicked(eachPublishedMealPlan, v) }
                }
                container.addView(row)
            }

        val space = Space(requireContext()).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                this@FSMealPlanFragment.resources.getDimensionPixelOffset(DimenIds.hiddenRowsBottomSpace)
            )
        }
        container.addView(space)
    }

    private fun onHiddenRowClicked(eachPublishedMealPlan: PublishedMealPlanSummary, v: View) {
        getButtonClicked(eachPublishedMealPlan)
    }

    /**
     * The click handler is set at once, while the row's content binds asynchronously.
     */
    private fun setupPrimaryMealPlanRow() {
        val summary = getPublishedMealPlanSummary()
        launch { binding.primaryMealPlanRow.bindSummary(summary) }
        binding.primaryMealPlanRow.setOnRowClickListener { v -> onPrimaryRowClicked(summary, v) }
    }

    private fun onPrimaryRowClicked(summary: PublishedMealPlanSummary, v: View) {
        getButtonClicked(summary)
    }

    private suspend fun setupTextsAndBackgrounds(catalogue: MealPlanCatalogue) {
        // The brand title combines a fixed prefix with the subtitle string. The catalogue name
        // goes into both the toolbar title and the large name view, so onScrollChanged can swap
        // one for the other.
        binding.brandTitle.text = "selrobex - ${getString(StringResources.mealPlanSubtitle)}"
        binding.toolbarTitle.text = catalogue.name
        binding.mealPlanName.text = catalogue.name
        binding.toolbarSubtitle.text = getString(StringResources.mealPlanSubtitle)

        binding.aboutText.text = buildBulletText(catalogue.about)

        var hex = catalogue.displayProperties.colorCode
        binding.aboutBackground.setBackgroundColor(
            Color.parseColor(
                if (UIUtilsHolder.uiUtils.isDarkTheme(requireContext()) && catalogue.displayProperties.colorCodeDark.isNotEmpty()) catalogue.displayProperties.colorCodeDark else hex
            )
        )

        // Sets the initial toggle label from the view model's enabled flag, using the same choice
        // as onExpandClicked.
        binding.expandToggleText.text = getString(
            if (getViewModel().enabled) StringResources.collapseText else StringResources.expandText
        )

        val mainFeedText = getString(StringResources.infoText)
        // The info label is the info text, a blank line, then the footer text.
        binding.infoLabel.text = "$mainFeedText\n\n${getString(StringResources.infoFooterText)}"
    }

    /**
     * Does nothing when the fragment has no activity. Otherwise it makes the toolbar taller by the
     * status bar height, sizes the status bar background to that height and installs the toolbar
     * as the support action bar, which requires an AppCompatActivity host.
     */
    private fun setupToolbar() {
        activity?.let { act ->
            binding.backButton.setOnClickListener { v -> onToolbarNavClicked(v) }

            val topInset = UIUtils.getStatusBarHeight(resources)
            ViewCompat.setOnApplyWindowInsetsListener(binding.mealPlanParent) { v, insets ->
                applyInsets(v, insets)
            }

            (binding.toolbar.layoutParams as CollapsingToolbarLayout.LayoutParams).height =
                resources.getDimensionPixelOffset(DimenIds.toolbarHeight) + topInset
            binding.statusBarBackground.layoutParams.height = topInset

            (act as AppCompatActivity).setSupportActionBar(binding.toolbar)
        }
    }

    private fun onToolbarNavClicked(v: View) {
        goBack()
    }

    /**
     * Zeroes the top margin and consumes the system window insets so the parent's children do not
     * apply them again. The layout params must be MarginLayoutParams or the cast throws.
     */
    private fun applyInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val params = v.layoutParams as ViewGroup.MarginLayoutParams
        params.topMargin = 0
        return insets.consumeSystemWindowInsets() ?: WindowInsetsCompat(insets)
    }

    private fun setupExpandButton() {
        binding.expandButton.setOnClickListener { v -> onExpandClicked(v) }
    }

    /**
     * Flips the view model's enabled flag, then starts a 150 ms transition on the scroll view
     * before the label and visibility change, so the change animates. The expand button is
     * excluded from the transition because its arrow has its own animator.
     */
    private fun onExpandClicked(v: View) {
        getViewModel().enabled = !getViewModel().enabled
        val trans = AutoTransition().apply {
            setDuration(150L)
            excludeTarget(binding.expandButton, true)
        }
        TransitionManager.beginDelayedTransition(binding.scrollView, trans)
        binding.expandToggleText.text = getString(
            if (getViewModel().enabled) StringResources.collapseText else StringResources.expandText
        )
        binding.hiddenMealPlansContainer.visibility = if (getViewModel().enabled) View.VISIBLE else View.GONE
        createArrowAnimator().start()
    }

    /**
     * Titles the dialog with the plan name followed by the energy string derived from its day
     * count. Confirming calls onUseThisPlanConfirmed, and cancelling does nothing here.
     */
    private suspend fun showUseThisMealPlanDialog(eachPublishedMealPlan: PublishedMealPlanSummary) {
        val title = eachPublishedMealPlan.name + " " +
                Utils.getFSMealPlanEnergyString(requireContext(), eachPublishedMealPlan.dayCount)

        val useThisMealPlanDialogBuilder = ConfirmationDialogHelper.buildMaterialDialog(
            requireContext(),
            title,
            getString(StringResources.useThisMealPlanMessage),
            getString(StringResources.confirmButtonText),
            getString(StringResources.cancelButtonText),
            { v -> onUseThisPlanConfirmed(eachPublishedMealPlan, v) }
        )
        useThisMealPlanDialogBuilder.show()
    }

    private fun onUseThisPlanConfirmed(
        eachPublishedMealPlan: PublishedMealPlanSummary,
        // The confirmation dialog's button hands in no view.
        v: View?
    ) {
        // The save event and tracking run in a coroutine while the assign task starts at once,
        // without waiting for them to finish.
        launch {
            fireSaveEvent(eachPublishedMealPlan)
            avoHelper.saveData().trackMealPlanInfoView(
                getCameFromSource()?.analyticsString.orEmpty(),
                eachPublishedMealPlan.id.toString(),
                getMealPlanCatalogue().id.toString(),
                eachPublishedMealPlan.dayCount.toString()
            )
        }
        AssignMealPlanTask(
            assignMealPlantTaskCallback,
            null,
            requireContext(),
            getMealPlanCatalogue(),
            eachPublishedMealPlan
        ).executeDefault()
    }

    /**
     * Rotates the arrow 180 degrees from its current angle over 150 ms. On end it snaps to 180 or
     * 0 from the enabled flag, so the rotation never accumulates: going from 180 to 360 ends set
     * to 0.
     */
    private fun createArrowAnimator(): Animator {
        val startRotation = binding.expandArrow.rotation
        return ObjectAnimator.ofFloat(
            binding.expandArrow,
            "rotation",
            startRotation,
            startRotation + 180f
        ).apply {
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    updateArrowRotation()
                }
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
            duration = 150
        }
    }

    private fun updateArrowRotation() {
        binding.expandArrow.rotation = if (getViewModel().enabled) 180f else 0f
    }

    /**
     * Shared by the primary row and the hidden rows. It always logs the download event and page
     * tracking first, then branches on premium status.
     */
    private fun getButtonClicked(eachPublishedMealPlan: PublishedMealPlanSummary) {
        val mealPlanCatalogue = getMealPlanCatalogue()
        launch {
            fireDownloadEvent(eachPublishedMealPlan)
            avoHelper.saveData().trackMealPlanInfoView(
                getCameFromSource()?.analyticsString.orEmpty(),
                eachPublishedMealPlan.id.toString(),
                mealPlanCatalogue.id.toString(),
                eachPublishedMealPlan.dayCount.toString()
            )
        }

        if (PremiumStatusManager.getInstance().isPremium()) {
            launch {
                showUseThisMealPlanDialog(eachPublishedMealPlan)
            }
        } else {
            // True only when the host intent has the extra unset or false. With no activity or
            // intent the comparison is false, so the premium-home source is used.
            val notFromPremiumHome =
                activity?.intent?.getBooleanExtra("is_premium_home_request", false) == false

            launch {
                if (notFromPremiumHome) {
                    goToPremiumInterceptCompose(
                        Intent().putExtra(
                            "came_from",
                            NewPremiumInterceptFragment.CameFromSource.FS_MEAL_PLAN
                        )
                    )
                } else {
                    goToPremiumInterceptCompose(
                        Intent().putExtra(
                            "came_from",
                            NewPremiumInterceptFragment.CameFromSource.PREMIUM_HOME_FS_MEAL_PLANS
                        )
                    )
                }
            }
        }
    }

    /**
     * Sends the label "<name>_mealplan", so a plan named Vegan gives "Vegan_mealplan", and puts
     * the name, id and day count into the extra pairs. It differs from fireSaveEvent only in event
     * name, action and the boolean argument.
     */
    private suspend fun fireDownloadEvent(eachPublishedMealPlan: PublishedMealPlanSummary) {
        val formattedName = eachPublishedMealPlan.name

        IAnalyticsUtils.trackEvent(
            requireContext(),
            "fs_mealplan_download",
            "${formattedName}_mealplan",
            null,
            "mealplan",
            false,
            "download",
            null,
            arrayOf(
                "entity_type" to formattedName,
                "entity_id" to "${eachPublishedMealPlan.id}",
                "value" to "${eachPublishedMealPlan.dayCount}"
            )
        )
    }

    private suspend fun fireSaveEvent(eachPublishedMealPlan: PublishedMealPlanSummary) {
        val formattedName = eachPublishedMealPlan.name

        IAnalyticsUtils.trackEvent(
            requireContext(),
            "fs_mealplan_save",
            "${formattedName}_mealplan",
            null,
            "mealplan",
            true,
            "save",
            null,
            arrayOf(
                "entity_type" to formattedName,
                "entity_id" to "${eachPublishedMealPlan.id}",
                "value" to "${eachPublishedMealPlan.dayCount}"
            )
        )
    }

    /**
     * Runs on every resume and sends nothing when no came_from source was passed.
     */
    private suspend fun firePageViewEvent() {
        getCameFromSource()?.let { source ->
            avoHelper.saveData().trackMealPlanInfoView(
                source.analyticsString,
                getPublishedMealPlanSummary().id.toString(),
                getMealPlanCatalogue().id.toString(),
                getPublishedMealPlanSummary().dayCount.toString()
            )
        }
    }

    override fun onResume() {
        super.onResume()

        launch { firePageViewEvent() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        bindingOrNull = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs after the base onViewCreated, with the binding already inflated by onCreateView.
        setupToolbar()
        applyWindowInsets(binding.mealPlanParent)
    }

    /**
     * Starts the given intent for a result using its page_request_code extra, or 65000 when the
     * extra is absent. A null intent is replaced by an empty Intent.
     */
    fun onNewIntent(intent: Intent?) {
        val resultantIntent = intent ?: Intent()
        startActivityForResult(
            resultantIntent,
            resultantIntent.getIntExtra("page_request_code", 65000))
    }
}
