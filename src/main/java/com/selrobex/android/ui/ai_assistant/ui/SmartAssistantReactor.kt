/*
 * Connects the assistant screen's views to SmartAssistantViewModel. Toolbar, input box, list
 * scroll and onboarding events are forwarded to the view model. The reactor also tracks on-screen
 * keyboard visibility through a global layout listener on the root view. All wiring happens once,
 * in the constructor, so creating the reactor is enough to activate it. KeyboardVisibilityListener
 * reads the reactor's binding to update the input box and scroll the screen when the keyboard
 * opens.
 */
package com.selrobex.android.ui.ai_assistant.ui

import android.graphics.Rect
import android.util.TypedValue
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selrobex.android.cores.core_common_utils.utils.IMealType
import com.selrobex.android.ui.ReminderHelper
import com.selrobex.android.ui.ai_assistant.viewmodel.SmartAssistantViewModel
import com.selrobex.android.R.id as StringIds
import z8.SmartAssistantBinding

class SmartAssistantReactor(
    private val binding: SmartAssistantBinding,
    private val viewModel: SmartAssistantViewModel,
    private val rootView: View?,
) {
    init {
        binding.toolbar.setNavigationOnClickListener(::onNavigationClicked)
        binding.toolbar.setOnMenuItemClickListener(::onMenuItemClicked)

        binding.recordTypeBox.setOnSendClicked { viewModel.onSendClicked(it) }
        binding.recordTypeBox.setOnDeleteClicked { viewModel.onDeleteClicked() }
        binding.recordTypeBox.setOnIdleMicPressed { viewModel.onIdleMicPressed(binding.recordTypeBox) }
        // The current text is stored in the view model before the mic press is handled, so the
        // in-progress handler sees the latest input.
        binding.recordTypeBox.setOnInProgressMicPressed { viewModel.setInputText(it); viewModel.onInProgressMicPressed(binding.recordTypeBox) }
        binding.recordTypeBox.setOnTextChanged { viewModel.onTextChanged(it) }
        binding.recordTypeBox.setOnInputBoxKeyboardTapped { viewModel.onInputBoxKeyboardTapped(it) }

        viewModel.inputTextEvents().observe { viewModel.onInputTextEvent(it) }
        // Each scroll reports the value returned by the layout manager's b() to the view model.
        // Nothing is reported when the manager is not a LinearLayoutManager, because the safe cast
        // then yields null.
        binding.recyclerView.n(
            object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    val layoutManager = binding.recyclerView.layoutManager as? LinearLayoutManager
                    val lastVisiblePosition = layoutManager?.b()
                    lastVisiblePosition?.let { viewModel.onScrolledToPosition(it)  }
                }
            }
        )
        // A touch listener that observes touches on the list without consuming them.
        binding.recyclerView.m(ScrollListener())

        binding.onboardingView.setOnboardingFinishedCallback {
            viewModel.onOnboardingFinished()
        }

        // When rootView is null, no keyboard tracking is installed and the input box never
        // receives keyboard visibility updates.
        observeKeyboardVisibility(rootView)
    }

    private fun onNavigationClicked(v: View) {
        viewModel.onNavigationClicked()
    }

    private fun onMenuItemClicked(menuItem: MenuItem): Boolean {
        if (menuItem.itemId == StringIds.menuAction) {
            viewModel.onMenuItemClicked()
        }
        // Returns true for every item, so all menu clicks count as handled, even those whose id is
        // not menuAction.
        return true
    }

    private fun observeKeyboardVisibility(rootView: View?) {
        rootView?.viewTreeObserver?.addOnGlobalLayoutListener(
            KeyboardVisibilityListener(rootView, this@SmartAssistantReactor))
    }

    fun setMealType(mealType: IMealType) {
        viewModel.setMealType(mealType)
    }

    /**
     * Remembers the last keyboard state it saw so that it reacts only when visibility changes, not
     * on every layout pass.
     */
    private class KeyboardVisibilityListener(
        private val view: View,
        private val reactor: SmartAssistantReactor,
    ) : ViewTreeObserver.OnGlobalLayoutListener {
        private var keyboardShown: Boolean = false
        private val keyboardThresholdPx = 100
        /**
         * The threshold is 100 + 48 = 148, in dp; it is converted to pixels on each layout pass.
         */
        private val keyboardHeightPx = keyboardThresholdPx + 48
        private val visibleFrame = Rect()

        override fun onGlobalLayout() {
            // The keyboard counts as shown when the part of the root view hidden
            // below the visible window frame reaches the threshold height.
            val isShowing = run {
                // At a display density of 2.0, 148 dp becomes 296 px. A root height of 2000 px
                // with a visible frame of 1400 px gives a difference of 600 px, which counts as
                // shown.
                val thresholdPx =
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        keyboardHeightPx.toFloat(),
                        view.resources.displayMetrics,
                    ).toInt()
                view.getWindowVisibleDisplayFrame(visibleFrame)
                val heightDiff = view.rootView.height - (visibleFrame.bottom - visibleFrame.top)
                heightDiff >= thresholdPx
            }
            // Global layout fires often, so repeated passes with an unchanged state return early,
            // and the input box is told only about transitions.
            if (isShowing == keyboardShown) {
                return
            } else {
                keyboardShown = isShowing
            }
            reactor.binding.recordTypeBox.setKeyboardVisible(isShowing)
            if (isShowing) {
                // Posting defers the scroll and focus to a later main-thread message, after the
                // layout that revealed the keyboard has finished.
                reactor.binding.root.post {
                    scrollAndFocusInput(reactor)
                }
            }
        }

        private fun scrollAndFocusInput(reactor: SmartAssistantReactor) {
            reactor.binding.root.fullScroll(View.FOCUS_DOWN)
            reactor.binding.recordTypeBox.onKeyboardOpened()
            reactor.binding.recordTypeBox.requestFocus()
        }
    }

    private class ScrollListener : RecyclerView.OnItemTouchListener {

        override fun onTouchEvent(
            rv: RecyclerView,
            e: MotionEvent
        ) {
        }

        /**
         * This is called for each touch event reaching the list, so every touch counts as user
         * interaction.
         */
        override fun onInterceptTouchEvent(
            rv: RecyclerView,
            e: MotionEvent
        ): Boolean {
            ReminderHelper().onUserInteraction()
            // Returning false never intercepts, so the list and its children still receive every
            // touch.
            return false
        }

        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
    }
}
