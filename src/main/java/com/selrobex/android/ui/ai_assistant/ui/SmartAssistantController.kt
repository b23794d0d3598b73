/*
 * Connects the Smart Assistant onboarding screen's views to its view model. At construction,
 * toolbar clicks, input-box callbacks, recognized speech, recommendation-list scrolling and the
 * tip panel's finish callback are each turned into view-model calls. A global-layout listener on
 * the supplied root view works out whether the keyboard is showing from how much of the window is
 * covered. It tells the input box on each change and, after an opening, scrolls to the bottom and
 * focuses the input. The listener is registered only when a root view is given, and it is
 * unregistered while the binding's root is detached.
 */
package com.selrobex.android.ui.ai_assistant.ui

import android.graphics.Rect
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selrobex.android.cores.core_common_utils.utils.IMealType
import com.selrobex.android.ui.PageSnapHelper
import com.selrobex.android.ui.ai_assistant.viewmodel.SmartAssistantViewModel
import app.ui.binding.SmartAssistantOnboardingBinding
import com.selrobex.android.R.id as ViewIds

class SmartAssistantController(
    private val binding: SmartAssistantOnboardingBinding,
    private val viewModel: SmartAssistantViewModel,
    private val rootView: View?,
) {
    init {
        binding.toolbar.setNavigationOnClickListener {
            viewModel.onCloseClicked()
        }
        binding.toolbar.setOnMenuItemClickListener { menuItem ->
            if (menuItem.itemId == ViewIds.infoMenuItem) {
                viewModel.onInfoIconClicked()
            }
            // Every menu click is reported as handled, including items other than the info item,
            // which do nothing here.
            true
        }
        binding.input.onSendClicked = { searchedText ->
            viewModel.onSendButtonClicked(searchedText)
        }
        binding.input.onDeleteClicked = {
            viewModel.clearInputText()
        }
        binding.input.onIdleMicPressed = {
            viewModel.onIdleMicPressed(binding.input)
        }
        // When the mic is pressed in its in-progress state, the current text is saved first and
        // the keyboard is hidden afterwards.
        binding.input.onInProgressMicPressed = { editText ->
            viewModel.setInputTextBeforeStopped(editText)
            viewModel.hideKeyboard(binding.input)
        }
        binding.input.onTextChanged = { text ->
            viewModel.keepInputText(text)
        }
        binding.input.onInputBoxKeyboardTapped = { state ->
            viewModel.onInputBoxKeyboardTapped(state)
        }
        // Recognized speech uses a different view-model entry point from typed text, which goes to
        // keepInputText.
        viewModel.voiceInputHelper.setOnTextRecognized { text ->
            viewModel.onInputTextChanged(text)
        }
        binding.recommendationList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Runs on every scroll callback, so the same first position can be reported many
            // times; a layout manager that is not a LinearLayoutManager reports nothing.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                (binding.recommendationList.layoutManager as? LinearLayoutManager)?.let {
                    val firstVisableItemPosition = it.findFirstVisibleItemPosition()
                    // Positions reported as NO_POSITION are skipped, so the view model only receives
                    // real positions.
                    if (firstVisableItemPosition != RecyclerView.NO_POSITION) {
                        viewModel.onFirstVisibleItemChanged(firstVisableItemPosition)
                    }
                }
            }
        })
        binding.recommendationList.addOnItemTouchListener(TouchListener())
        binding.tipPanel.onboardingFinishedCallback = {
            viewModel.resetTransientState()
        }
        attachKeyboardListener(rootView)
    }

    fun setMealType(mealType: IMealType) {
        viewModel.onSelect(mealType)
    }

    private fun attachKeyboardListener(rootView: View?) {
        // With no root view the method returns before registering anything, so
        // onKeyboardVisibilityChanged is never called for this controller.
        val root = rootView ?: return
        val listener = KeyboardVisibilityListener(root, this)
        root.viewTreeObserver.addOnGlobalLayoutListener(listener)
        binding.root.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                // Removing before adding keeps a single registration, because init has already
                // added the listener and an attach may follow it, or happen again after a detach.
                root.viewTreeObserver.removeOnGlobalLayoutListener(listener)
                root.viewTreeObserver.addOnGlobalLayoutListener(listener)
            }

            override fun onViewDetachedFromWindow(v: View) {
                root.viewTreeObserver.removeOnGlobalLayoutListener(listener)
            }
        })
    }

    private class KeyboardVisibilityListener(
        private val rootView: View,
        private val controller: SmartAssistantController,
    ) : ViewTreeObserver.OnGlobalLayoutListener {
        /**
         * Reused on every layout pass to receive the visible window frame, so no Rect is allocated
         * per pass.
         */
        private val visibleFrame = Rect()
        /**
         * Last reported state; it starts false, so a first pass that finds the keyboard closed
         * reports nothing.
         */
        private var keyboardVisible = false
        private val minKeyboardHeightPx = 100
        /**
         * The threshold works out to 100 + 48 = 148 dp.
         */
        private val thresholdDp = minKeyboardHeightPx + 48 // in dp, converted on each layout pass

        override fun onGlobalLayout() {
            val thresholdPx = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                thresholdDp.toFloat(),
                rootView.resources.displayMetrics,
            ).toInt()

            rootView.getWindowVisibleDisplayFrame(visibleFrame)
            // Covered height is the full root height minus the visible frame's height: with a 2000
            // px root and a frame from 60 to 1400, 2000 - 1340 = 660 px.
            val keyboardHeight = rootView.rootView.height - (visibleFrame.bottom - visibleFrame.top)
            // At density 2.0 the 148 dp threshold is 296 px, so 660 px counts as open, while a
            // status bar alone (frame 60 to 2000, leaving 60 px) stays below it.
            val isOpen = keyboardHeight >= thresholdPx
            // Only transitions are reported, so repeated layout passes with the keyboard in the
            // same state cause no calls.
            if (isOpen != keyboardVisible) {
                keyboardVisible = isOpen
                controller.binding.input.onKeyboardVisibilityChanged(isOpen)

                if (isOpen) {
                    // Posting runs the scroll and focus on the UI thread after this layout
                    // callback has returned.
                    controller.binding.root.post {
                        scrollToInputAndFocus(controller)
                    }
                }
            }
        }

        private fun scrollToInputAndFocus(controller: SmartAssistantController) {
            controller.binding.root.fullScroll(View.FOCUS_DOWN)
            controller.binding.input.showListeningHint()
            controller.binding.input.requestFocus()
        }
    }

    private class TouchListener(): RecyclerView.OnItemTouchListener {
        override fun onTouchEvent(
            rv: RecyclerView,
            e: MotionEvent
        ) {
        }

        override fun onInterceptTouchEvent(rv: RecyclerView,
                                           e: MotionEvent
        ): Boolean {
            val snapHelper = PageSnapHelper()
            snapHelper.updateTargetFromView()
            // Returning false never claims the gesture, so touches still reach the list and its
            // items, and RecyclerView does not call this listener's onTouchEvent.
            return false
        }

        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
        }
    }
}
