/*
 * Renders the smart assistant onboarding screen from SmartAssistantViewModel.ViewState. The init
 * block sets up the parts that never change: the toolbar icon and menu, plus the colored subheader
 * caption. Each bind call builds the tip carousel and the meal type list on first use, submits the
 * current meal list, and scrolls the selected meal into the center when the selection changes. It
 * then forwards text and recording state to the input view and shows or hides the onboarding
 * panels. The tip snap helper and lastScrolledMealType are kept across bind calls.
 */
package com.selrobex.android.ui.ai_assistant.ui

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.Rect
import android.os.Build
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.text.color
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selrobex.android.ui.PageSnapHelper
import com.selrobex.android.ui.ai_assistant.MealTypeItem
import com.selrobex.android.ui.ai_assistant.TipCarouselAdapter
import com.selrobex.android.ui.ai_assistant.TipCarouselItem
import com.selrobex.android.ui.ai_assistant.viewmodel.SmartAssistantViewModel
import app.ui.binding.SmartAssistantOnboardingBinding
import viewstate.ViewStateRenderer
import com.selrobex.android.R.color as Colors
import com.selrobex.android.R.dimen as Dimens
import com.selrobex.android.R.drawable as Drawables
import com.selrobex.android.R.menu as Menus
import com.selrobex.android.R.string as Strings
import units.dp

class SmartAssistantRenderer(
    private val binding: SmartAssistantOnboardingBinding,
    private val reactor: SmartAssistantController,
) : ViewStateRenderer<SmartAssistantViewModel.ViewState> {
    private var tipHelper = PageSnapHelper()
    /**
     * Holds the selection that was last scrolled to, so repeated binds with an unchanged selection
     * do not scroll again. It starts as null, so the first selection that matches an item triggers
     * a scroll.
     */
    private var lastScrolledMealType: Any? = null

    init {
        binding.toolbar.navigationIcon = ContextCompat.getDrawable(
            binding.toolbar.context,
            Drawables.toolbar_navigation_icon
        )
        // SRC_ATOP paints the tint only where the icon has pixels, so the icon keeps its shape and
        // transparency.
        binding.toolbar.navigationIcon?.setColorFilter(
            ContextCompat.getColor(
                binding.toolbar.context,
                Colors.toolbar_icon_tint
            ), PorterDuff.Mode.SRC_ATOP
        )
        binding.toolbar.inflateMenu(Menus.smart_assistant_toolbar)
        val secondaryTextColor = ContextCompat.getColor(
            binding.subheaderText.context, Colors.caption_highlight
        )
        // Produces, in order: highlight start, space, text start, ", ", highlight end, space, text
        // end. The highlight parts and separators use the caption color, and the two text parts
        // keep the view's default color.
        val caption = SpannableStringBuilder().apply {
            color(secondaryTextColor) {
                append(binding.subheaderText.context.getString(Strings.caption_highlight_start))
            }

            color(secondaryTextColor) { append(" ") }

            append(binding.subheaderText.context.getString(Strings.caption_text_start))

            color(secondaryTextColor) { append(", ") }

            color(secondaryTextColor) {
                append(binding.subheaderText.context.getString(Strings.caption_highlight_end))
            }

            color(secondaryTextColor) { append(" ") }

            append(binding.subheaderText.context.getString(Strings.caption_text_end))
        }
        // SpannedString takes an immutable copy of the builder's text and spans.
        binding.subheaderText.text = SpannedString(caption)
        with(binding.subheaderText.context.resources) {
            val horizontalPadding = getDimensionPixelOffset(Dimens.page_horizontal_padding)
            val verticalPadding = getDimensionPixelOffset(Dimens.caption_vertical_padding)
            binding.subheaderText.setPadding(
                horizontalPadding, verticalPadding, horizontalPadding, verticalPadding
            )
        }
    }

    override fun bind(viewState: SmartAssistantViewModel.ViewState) {
        setupTipCarousel(binding)
        setupMealTypeGrid(binding, viewState.mealTypeList)

        // indexOfFirst gives -1 when no item holds the selected meal type. takeIf then drops both
        // that case and a selection that was already scrolled to.
        viewState.mealTypeList.indexOfFirst { it.mealType == viewState.selectedMealType }
            .takeIf { it != -1 && viewState.selectedMealType != lastScrolledMealType }?.let {
                lastScrolledMealType = viewState.selectedMealType
                val manager = binding.contentList.layoutManager as LinearLayoutManager
                // The plain jump comes first so the target child exists after the next layout. The
                // posted call runs after that layout, finds the child and smooth-scrolls it into
                // the center.
                manager.scrollToPosition(it)
                binding.contentList.post { scrollToSelected(manager, it, this) }
            }

        binding.input.onExternalTextUpdate(
            newText = viewState.inputText,
            shouldUpdateTextInInputField = viewState.shouldUpdateTextInInputField,
            lastText = viewState.lastInputTextBeforePaused
        )

        binding.input.updateButtonTint(viewState.inputText)
        binding.input.setRecordingState(isRecording = viewState.isRecording, inputText = viewState.inputText)

        // Recording takes precedence and shows the typing hint. When not recording and the box is
        // unfocused, the hint is reset. When not recording and focused, the hint is left as it is.
        when {
            viewState.isRecording -> binding.input.showTypingHint()
            !viewState.isInputBoxFocus -> binding.input.resetInputHint()
        }

        if (viewState.needToShowOnboarding) {
            binding.tipGroup.visibility = View.VISIBLE
            binding.tipPanel.visibility = View.VISIBLE
            binding.childrenLayout.setOnClickListener { onOnboardingClick(it) }
        } else {
            binding.tipGroup.visibility = View.GONE
            binding.tipPanel.visibility = View.GONE
        }

        // The dot is selected on every bind, whether or not the tip panel is visible.
        binding.indicator.selectDot(viewState.tipCarouselSelectedIndex)
    }

    /**
     * Centers the child at index horizontally. If that child is not laid out yet,
     * findViewByPosition returns null and nothing happens.
     */
    private fun scrollToSelected(
        layoutManager: LinearLayoutManager,
        index: Int,
        renderer: SmartAssistantRenderer,
    ) {
        layoutManager.findViewByPosition(index)?.let { view ->

            val rvWidth = renderer.binding.contentList.width
            val childWidth = view.width
            val left = view.left

            // This is the left edge a centered child would have, using integer division. Example:
            // list width 1080, child width 300 and left 900 give a center of 540 - 150 = 390, so
            // the list scrolls by 510 and the child's left edge lands at 390.
            val center = rvWidth / 2 - childWidth / 2

            renderer.binding.contentList.smoothScrollBy(left - center, 0)
        }
    }

    private fun onOnboardingClick(view: View?) {
        // Intentionally empty: the listener only makes the overlay consume clicks.
    }

    private fun setupTipCarousel(binding: SmartAssistantOnboardingBinding) {
        // The adapter type check makes the whole setup run only on the first bind. Without it,
        // each bind would add another decoration and more dots, and would attach the snap helper
        // again.
        if (binding.recommendationList.adapter !is TipCarouselAdapter) {
            val adapter = TipCarouselAdapter(binding.recommendationList)
            with (binding.recommendationList.context) {
                val manager = LinearLayoutManager(this)
                manager.orientation = LinearLayoutManager.HORIZONTAL

                binding.recommendationList.layoutManager = manager
                binding.recommendationList.addItemDecoration(TipCarouselSpacingDecoration(this))
                binding.recommendationList.adapter = adapter

                adapter.submitList(
                    listOf(
                        TipCarouselItem(
                            title = getString(Strings.tip_first_title),
                            description = String.format(
                                getString(Strings.tip_first_description_format),
                                getString(Strings.tip_first_description_argument),
                            )
                        ),
                        TipCarouselItem(
                            title = getString(Strings.tip_second_title),
                            description = getString(Strings.tip_second_description)
                        )
                    )
                )
            }

            // Two dots match the two tip items submitted above.
            binding.indicator.addDots(2)
            tipHelper.attachToRecyclerView(binding.recommendationList)
        }
    }

    /**
     * Puts a gap before every tip card and also after the last one. The gap is 72.dp when the
     * smallest screen width is at least 720dp, and 16.dp otherwise.
     */
    private class TipCarouselSpacingDecoration(
        private val context: Context
    ) : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // Screens whose smallest width is 720dp or more get the wider spacing.
            val isTablet = context.resources.configuration.smallestScreenWidthDp >= 720
            val itemCount = parent.adapter?.itemCount ?: 0

            outRect.left = if (isTablet) { 72.dp } else { 16.dp }

            if (parent.getChildAdapterPosition(view) == itemCount - 1) {
                outRect.right = if (isTablet) { 72.dp } else { 16.dp }
            }
        }
    }

    private fun setupMealTypeGrid(
        binding: SmartAssistantOnboardingBinding,
        list: List<MealTypeItem>,
    ) {
        // Reuses the adapter already on the list. Only on the first bind does the run block
        // configure the horizontal layout, spacing and focus behavior and install a new adapter.
        val adapter = (binding.contentList.adapter as? SmartAssistantMealTypeAdapter) ?: run {
            val newAdapter = SmartAssistantMealTypeAdapter(reactor)
            val context = binding.childrenLayout.context
            val manager = LinearLayoutManager(
                context, LinearLayoutManager.HORIZONTAL, false
            )
            binding.contentList.layoutManager = manager
            binding.contentList.isNestedScrollingEnabled = false

            // The integer focusable property and NOT_FOCUSABLE exist only from API 26, so older
            // devices skip this step.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                binding.contentList.focusable = View.NOT_FOCUSABLE
            }

            binding.contentList.addItemDecoration(
                MealTypeSpacingDecoration(context)
            )
            binding.contentList.adapter = newAdapter
            newAdapter
        }

        // The list is submitted on every bind, and ListAdapter diffs it against the current one to
        // update only the changed cards.
        adapter.submitList(list)
    }

    /**
     * The first card gets the page edge padding on its left, and every later card gets
     * meal_type_spacing as its gap. The last card also gets the edge padding on its right.
     * Example: with four cards on a phone, card 0 starts at page_horizontal_padding, cards 1 to 3
     * are separated by meal_type_spacing, and card 3 ends with page_horizontal_padding. A single
     * card gets edge padding on both sides.
     */
    private class MealTypeSpacingDecoration(
        private val context: Context
    ) : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val itemCount = parent.adapter?.itemCount ?: 0

            val resources = context.resources
            // Tablets, meaning a smallest width of 720dp or more, use tablet_horizontal_padding at
            // both ends instead of page_horizontal_padding.
            val isTablet = resources.configuration.smallestScreenWidthDp >= 720
            val tabletPadding = resources.getDimensionPixelOffset(Dimens.tablet_horizontal_padding)
            val pagePadding = resources.getDimensionPixelOffset(Dimens.page_horizontal_padding)

            outRect.left = if (parent.getChildAdapterPosition(view) == 0) {
                if (isTablet) {
                    tabletPadding
                } else {
                    pagePadding
                }
            } else {
                resources.getDimensionPixelOffset(Dimens.meal_type_spacing)
            }

            if (parent.getChildAdapterPosition(view) == itemCount - 1) {
                outRect.right = if (isTablet) {
                    tabletPadding
                } else {
                    pagePadding
                }
            }
        }
    }
}
