/*
 * Runs the contact-us topic screen. It fills each topic card's title and subtopic text, and routes
 * a tap on a topic through a ContactUsTopicDialog whose confirm button opens the contact form with
 * that ChosenTopic. It also plays the success sequence after a form is sent. The model's
 * SurveyState records which survey and success views are shown; each constant's
 * adjustComponentsVisibility applies that layout and then shows all topics. Success mode starts
 * from onResumeState when the fragment's "should_trigger_success_mode" argument is true. It resets
 * to DEFAULT, hides views, then chains delayed posts and scale animations that end in
 * TICKET_SUBMITED_WITHOUT_ASKING_FOR_RESEARCH or ASKING_FOR_CUSTOMER_RESEARCH, where the yes and
 * no buttons move to an OPTED state and send the answer.
 */
package com.selrobex.android.features.feature_contact_us.ui.presenters

import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewTreeObserver
import androidx.core.widget.NestedScrollView
import com.selrobex.android.ApplicationUtils
import com.selrobex.android.cores.core_entity.enums.ChosenTopic
import com.selrobex.android.cores.core_network.dto.CustomerResearchDTO
import com.selrobex.android.cores.core_network.task.SubmitCustomerResearchAnwserTask
import com.selrobex.android.cores.core_utils.UIUtils
import com.selrobex.android.features.feature_contact_us.model.ContactUsTopicSelectorModel
import com.selrobex.android.features.feature_contact_us.ui.fragments.ContactUsFragment
import com.selrobex.android.ui.ScaleAnimationHelper
import com.selrobex.android.ui.fragments.AbstractFragment
import com.selrobex.android.ui.presenters.TextViewPresenter
import com.selrobex.android.util.Utils
import com.selrobex.android.features.feature_contact_us.databinding.ContactUsFragmentBinding as ListScreenBinding
import app.support.dialogs.ContactUsTopicDialog
import app.factories.WidgetComponentProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import com.selrobex.android.R.bool as BoolIds
import com.selrobex.android.R.string as StringIds
import com.selrobex.android.R.id as ViewIds

/**
 * Most methods cast fragment to ContactUsFragment with as, so it must be a non-null
 * ContactUsFragment at runtime or those calls throw. A null model turns state reads and writes
 * into no-ops, except in triggerSuccessMode, whose cast of the model result throws. coroutineScope
 * is the scope for the yes and no handlers and for fireSuccessMode and launchSuccessMode;
 * onFeedbackClicked uses the scope passed to bindListeners instead.
 */
class ContactUsTopicSelectorPresenter(
    val titleHolder: TextViewPresenter?,
    val model: ContactUsTopicSelectorModel?,
    val fragment: AbstractFragment?,
    val binding: ListScreenBinding,
    private val coroutineScope: CoroutineScope
) {

    /**
     * Each topic card's sub-binding gets the subtopic string of a fixed ChosenTopic: headerBinding
     * is ACCOUNT, progress PREMIUM, footerRow NUTRITIONAL_DATA, banner RECORDING_FOOD,
     * headerSection HEALTH_TRACKER, listItemBinding COMMUNITY, footerSection LANGUAGE_ISSUES and
     * emptyState REPORTS. requireContext throws if the fragment is not attached, so call this only
     * while it is.
     */
    fun setSubtopicTexts() {
        val fragment = fragment as ContactUsFragment
        binding.headerBinding.description.text = ChosenTopic.ACCOUNT.generateSubtopicsString(fragment.requireContext())
        binding.progress.description.text = ChosenTopic.PREMIUM.generateSubtopicsString(fragment.requireContext())
        binding.footerRow.description.text = ChosenTopic.NUTRITIONAL_DATA.generateSubtopicsString(fragment.requireContext())
        binding.banner.description.text = ChosenTopic.RECORDING_FOOD.generateSubtopicsString(fragment.requireContext())
        binding.headerSection.description.text = ChosenTopic.HEALTH_TRACKER.generateSubtopicsString(fragment.requireContext())
        binding.listItemBinding.description.text = ChosenTopic.COMMUNITY.generateSubtopicsString(fragment.requireContext())
        binding.footerSection.description.text = ChosenTopic.LANGUAGE_ISSUES.generateSubtopicsString(fragment.requireContext())
        binding.emptyState.description.text = ChosenTopic.REPORTS.generateSubtopicsString(fragment.requireContext())
    }

    /**
     * Points titleHolder at the activity's action-bar title view. If baseActivity is null the
     * textView becomes null, and the later safe-call visibility changes in
     * updateBottomButtonsVisibility are then skipped.
     */
    fun applyTitle() {
        val fragment = fragment as ContactUsFragment
        titleHolder?.textView =  fragment.baseActivity
            ?.findViewById(ViewIds.actionBarTitle)
    }

    /**
     * Each constant's adjustComponentsVisibility sets survey and success views for that stage and
     * then calls revealTopics. A view that a constant does not set keeps its current visibility.
     * For example, OPTED_YES_FOR_RESEARCH leaves actionRow.confirmationText and sectionContainer
     * as they were, and TICKET_SUBMITED_WITHOUT_ASKING_FOR_RESEARCH leaves leftColumn and both
     * confirmation texts untouched.
     */
    enum class SurveyState {
        /**
         * Hides every survey and success view, including sectionContainer, and shows
         * actionContainer. This is the layout resetSurveyState applies before success mode begins.
         */
        DEFAULT {
            override fun adjustComponentsVisibility(fragment: ContactUsFragment) {
                val binding = fragment.binding
                binding.successLayout.visibility = GONE
                binding.bottomRight.visibility = GONE
                binding.toolbar.positiveAnswerBtn.visibility = GONE
                binding.actionRow.negativeAnswerBtn.visibility = GONE
                binding.leftColumn.visibility = GONE
                binding.rightColumn.visibility = GONE
                binding.bottomLeft.visibility = GONE
                binding.titleText.visibility = GONE
                binding.actionContainer.visibility = VISIBLE
                binding.actionRow.confirmationText.visibility = GONE
                binding.toolbar.confirmationText.visibility = GONE
                binding.sectionContainer.visibility = GONE
                revealTopics(fragment)
            }
        },
        /**
         * Shows the success layout with bottomRight and both answer buttons. The confirmation
         * texts are INVISIBLE rather than GONE, so they still take their space and showing one
         * later does not shift the buttons.
         */
        ASKING_FOR_CUSTOMER_RESEARCH {
            override fun adjustComponentsVisibility(fragment: ContactUsFragment) {
                val binding = fragment.binding
                binding.successLayout.visibility = VISIBLE
                binding.bottomRight.visibility = VISIBLE
                binding.toolbar.positiveAnswerBtn.visibility = VISIBLE
                binding.actionRow.negativeAnswerBtn.visibility = VISIBLE
                binding.leftColumn.visibility = GONE
                binding.rightColumn.visibility = GONE
                binding.bottomLeft.visibility = GONE
                binding.titleText.visibility = GONE
                binding.actionContainer.visibility = GONE
                binding.actionRow.confirmationText.visibility = INVISIBLE
                binding.toolbar.confirmationText.visibility = INVISIBLE
                revealTopics(fragment)
            }
        },
        /**
         * Keeps only the positive button and its toolbar confirmation text, with leftColumn,
         * bottomLeft and titleText shown. This matches the end of the showTicketSubmittedLayout
         * animation.
         */
        OPTED_YES_FOR_RESEARCH {
            override fun adjustComponentsVisibility(fragment: ContactUsFragment) {
                val binding = fragment.binding
                binding.successLayout.visibility = VISIBLE
                binding.bottomRight.visibility = VISIBLE
                binding.toolbar.positiveAnswerBtn.visibility = VISIBLE
                binding.actionRow.negativeAnswerBtn.visibility = GONE
                binding.leftColumn.visibility = VISIBLE
                binding.rightColumn.visibility = GONE
                binding.bottomLeft.visibility = VISIBLE
                binding.titleText.visibility = VISIBLE
                binding.actionContainer.visibility = GONE
                binding.toolbar.confirmationText.visibility = VISIBLE
                revealTopics(fragment)
            }
        },
        /**
         * Mirror of OPTED_YES_FOR_RESEARCH for the negative answer: negativeAnswerBtn, rightColumn
         * and actionRow.confirmationText are shown, and the positive button is GONE. This matches
         * the end of the showTopicLayout animation.
         */
        OPTED_NO_FOR_RESEARCH {
            override fun adjustComponentsVisibility(fragment: ContactUsFragment) {
                val binding = fragment.binding
                binding.successLayout.visibility = VISIBLE
                binding.bottomRight.visibility = VISIBLE
                binding.toolbar.positiveAnswerBtn.visibility = GONE
                binding.actionRow.negativeAnswerBtn.visibility = VISIBLE
                binding.leftColumn.visibility = GONE
                binding.rightColumn.visibility = VISIBLE
                binding.bottomLeft.visibility = VISIBLE
                binding.titleText.visibility = VISIBLE
                binding.actionContainer.visibility = GONE
                binding.actionRow.confirmationText.visibility = VISIBLE
                revealTopics(fragment)
            }
        },
        /**
         * Success layout with bottomLeft and titleText and no answer buttons or bottomRight. This
         * is the state launchSuccessMode sets when no survey is asked.
         */
        TICKET_SUBMITED_WITHOUT_ASKING_FOR_RESEARCH {
            override fun adjustComponentsVisibility(fragment: ContactUsFragment) {
                val binding = fragment.binding
                binding.successLayout.visibility = VISIBLE
                binding.bottomRight.visibility = GONE
                binding.toolbar.positiveAnswerBtn.visibility = GONE
                binding.actionRow.negativeAnswerBtn.visibility = GONE
                binding.actionRow.negativeAnswerBtn.visibility = GONE
                binding.rightColumn.visibility = GONE
                binding.bottomLeft.visibility = VISIBLE
                binding.titleText.visibility = VISIBLE
                binding.actionContainer.visibility = GONE
                revealTopics(fragment)
            }
        };

        /**
         * Base no-op; every constant above overrides it.
         */
        open fun adjustComponentsVisibility(fragment: ContactUsFragment) {
        }

        /**
         * Restores infoContainer to full scale and makes it and all eight topic items visible.
         * Every state change therefore ends with the whole topic list shown at normal size, even
         * if a scale animation on infoContainer ran earlier.
         */
        fun revealTopics(fragment: ContactUsFragment) {
            val binding = fragment.binding
            binding.infoContainer.scaleX = 1f
            binding.infoContainer.scaleY = 1f
            binding.infoContainer.visibility = VISIBLE
            binding.headerBinding.myAccountTopic.visibility = VISIBLE
            binding.progress.premiumTopic.visibility = VISIBLE
            binding.listItemBinding.communityTopic.visibility = VISIBLE
            binding.banner.recordingFoodTopic.visibility = VISIBLE
            binding.footerSection.languageIssuesTopic.visibility = VISIBLE
            binding.headerSection.healthTrackerTopic.visibility = VISIBLE
            binding.footerRow.nutritionalDataTopic.visibility = VISIBLE
            binding.emptyState.reportsTopicItem.visibility = VISIBLE
        }
    }

    /**
     * On a fresh creation, onViewCreatedState sets surveyShown to true, so the first call plays
     * the delayed hide-and-reveal animation instead of applying a state. Later calls apply the
     * stored surveyState directly. With a null model nothing happens.
     */
    fun refreshTopicVisibility() {
        val fragment = fragment as ContactUsFragment
        if (model?.surveyShown == true) {
            dismissSurveyPanel()
            return
        }
        model?.surveyState?.adjustComponentsVisibility(fragment)
    }

    /**
     * The title and dividerTwo are shown only when y is strictly greater than dividerOne's y. For
     * example, with dividerOne at 300, y = 301 shows them and y = 300 hides them.
     */
    fun updateBottomButtonsVisibility(y: Int) {
        val fragment = fragment as ContactUsFragment
        val showBottomBar = y > binding.dividerOne.y
        if (showBottomBar) {
            titleHolder?.textView?.visibility = VISIBLE
            binding.dividerTwo.visibility = VISIBLE
        } else {
            titleHolder?.textView?.visibility = GONE
            binding.dividerTwo.visibility = GONE
        }
    }

    /**
     * Applies the layout at once as well as storing DEFAULT, so the views match the model before
     * triggerSuccessMode starts changing them.
     */
    fun resetSurveyState() {
        val fragment = fragment as ContactUsFragment
        model?.surveyState = SurveyState.DEFAULT
        model?.surveyState?.adjustComponentsVisibility(fragment)
    }

    /**
     * The flag is cleared before posting, so later refreshTopicVisibility calls apply the state
     * instead of replaying this animation. The binding and fragment are captured into locals for
     * the 700 ms delayed step.
     */
    private fun dismissSurveyPanel() {
        model?.surveyShown = false
        val contactUsBinding = binding
        val currentFragment = this.fragment
        contactUsBinding.infoContainer.postDelayed({
            animateSurveyPanelHide(currentFragment, contactUsBinding)
        }, 700)
    }

    private fun animateSurveyPanelHide(
        contactUsFragment: AbstractFragment?,
        contactUsBinding: ListScreenBinding
    ) {
        // The fragment's view can be destroyed during the 700 ms wait; in that case no animation
        // starts.
        if (contactUsFragment?.view == null) return
        val scaleAnimationHelper = ScaleAnimationHelper()
        contactUsBinding.infoContainer?.let {
            // The scale-out callback's four arguments are passed on to animateTopicsReveal, which
            // does not use them.
            scaleAnimationHelper.animateScaleOut(it, { x, isSuccess, pivotX, pivotY ->
                animateTopicsReveal(contactUsFragment, contactUsBinding, x, isSuccess, pivotX, pivotY)
            })
        }
    }

    /**
     * Topics animate one by one after the container's scale-out finishes. Account starts at 800
     * ms, then one every 100 ms through premium, nutritional data, recording food, health tracker,
     * community and language issues, with reports last at 1500 ms. Each step rechecks view because
     * it runs long after it was posted.
     */
    private fun animateTopicsReveal(
        contactUsFragment: AbstractFragment,
        contactUsBinding: ListScreenBinding,
        x: Any?,
        isSuccess: Boolean,
        pivotX: Float,
        pivotY: Float
    ) {
        if (contactUsFragment.view == null) return
        contactUsBinding.infoContainer.postDelayed({
            animateMyAccountTopic(contactUsFragment, contactUsBinding)
        }, 800)
        contactUsBinding.infoContainer?.postDelayed({
            animatePremiumTopic(contactUsFragment, contactUsBinding)
        }, 900)
        contactUsBinding.infoContainer.postDelayed({
            animateNutritionalDataTopic(contactUsFragment, contactUsBinding)
        }, 1000)
        contactUsBinding.infoContainer?.postDelayed({
            animateRecordingFoodTopic(contactUsFragment, contactUsBinding)
        }, 1100)
        contactUsBinding.infoContainer?.postDelayed({
            animateHealthTrackerTopic(contactUsFragment, contactUsBinding)
        }, 1200)
        contactUsBinding.infoContainer?.postDelayed({
            animateCommunityTopic(contactUsFragment, contactUsBinding)
        }, 1300)
        contactUsBinding.infoContainer?.postDelayed({
            animateLanguageIssuesTopic(contactUsFragment, contactUsBinding)
        }, 1400)
        contactUsBinding.infoContainer?.postDelayed({
            animateReportsTopic(contactUsFragment, contactUsBinding)
        }, 1500)
    }

    /**
     * Call order matters. The topic listeners are set first, then refreshTopicVisibility applies
     * the current state or starts the reveal animation, then the answer buttons are wired, and
     * last addLayoutListener sets up scrolling. The feedback button gets a listener only if
     * isSyncPending() is true at bind time; it is not re-checked later.
     */
    fun bindListeners(context: Context, coroutineScope: CoroutineScope) {
        val fragment = fragment as ContactUsFragment
        // A tap on titleText animates the scroll view back to offset 0.
        binding.titleText.setOnClickListener {
            onScrollToTopClicked(this, it)
        }
        // Each topic tap passes through its on…TopicClicked handler to showContactBottomSheet. The
        // tapped view itself is not used.
        binding.headerBinding.myAccountTopic.setOnClickListener { onAccountTopicClicked(this, fragment, it) }
        binding.progress.premiumTopic.setOnClickListener { onPremiumTopicClicked(this, fragment, it) }
        binding.listItemBinding.communityTopic.setOnClickListener { onCommunityTopicClicked(this, fragment, it) }
        binding.banner.recordingFoodTopic.setOnClickListener { onRecordingFoodTopicClicked(this, fragment, it) }
        binding.footerSection.languageIssuesTopic.setOnClickListener {
            onLanguageIssuesTopicClicked(this, fragment, it)
        }
        binding.headerSection.healthTrackerTopic.setOnClickListener { onHealthTrackerTopicClicked(this, fragment, it) }
        binding.footerRow.nutritionalDataTopic.setOnClickListener { onNutritionalDataTopicClicked(this, fragment, it) }
        binding.emptyState.reportsTopicItem.setOnClickListener { onReportsTopicClicked(this, fragment, it) }
        refreshTopicVisibility()
        binding.toolbar.positiveAnswerBtn.setOnClickListener { onYesButtonClicked(this, context, it) }
        binding.actionRow.negativeAnswerBtn.setOnClickListener { onNoButtonClicked(this, context, it) }
        addLayoutListener()
        if (ApplicationUtils.getInstance().isSyncPending()) binding.feedbackButton.setOnClickListener { onFeedbackClicked(coroutineScope, context, it) }
    }

    private fun onScrollToTopClicked(
        presenter: ContactUsTopicSelectorPresenter,
        view: View,
    ) {
        presenter.scrollToPosition(0)
    }

    /**
     * Registers a one-time global layout listener, so title binding and scroll tracking start only
     * after the scroll view has been laid out.
     */
    fun addLayoutListener() {
        val fragment = fragment as ContactUsFragment
        binding.scrollView.viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                private fun handleScrollChange(
                    fragment: ContactUsFragment,
                    v: NestedScrollView,
                    scrollX: Int,
                    scrollY: Int,
                    oldScrollX: Int,
                    oldScrollY: Int,
                ) {
                    fragment.onScrollChanged(scrollY)
                }

                override fun onGlobalLayout() {
                    // The listener removes itself first, so it runs on the first layout pass only
                    // and does not add another scroll listener on every relayout.
                    binding.scrollView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    applyTitle()
                    // Clears the action-bar title text as soon as it is bound.
                    titleHolder?.textView?.text = ""
                    binding.scrollView.setOnScrollChangeListener(
                        NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
                            handleScrollChange(fragment, v, scrollX, scrollY, oldScrollX, oldScrollY)
                        }
                    )
                    // Reports an offset of 1 to the fragment right away, so its scroll handling
                    // runs once before the user scrolls.
                    fragment.onScrollChanged(1)
                }
            }
        )
    }

    private fun onYesButtonClicked(
        presenter: ContactUsTopicSelectorPresenter,
        context: Context,
        it: View
    ) {
        presenter.onHappyToHelpClicked(context)
    }

    /**
     * Handles the yes answer in this order: clear the decrement flag, move to
     * OPTED_YES_FOR_RESEARCH, hide rightColumn, store the opt-in as true, start the yes animation,
     * then submit the answer.
     */
    private fun onHappyToHelpClicked(
        context: Context
    ) {
        coroutineScope.launch {
            // Acts only while the survey is being asked. Once the state has changed, a second tap
            // returns here without sending anything.
            if (model?.surveyState != SurveyState.ASKING_FOR_CUSTOMER_RESEARCH) return@launch

            // launchSuccessMode sets this flag to true when it shows the survey; an answer sets it
            // back to false.
            WidgetComponentProvider()
                .getUtilityHelper(context)
                .setShouldDecrementCustomerResearchAskedCount(context, false)

            // The guard above proves the model is non-null, so !! cannot throw here.
            model!!.surveyState = SurveyState.OPTED_YES_FOR_RESEARCH

            val fragment = fragment as ContactUsFragment
            binding.rightColumn.visibility = GONE
            WidgetComponentProvider()
                .getUtilityHelper(context)
                .setCustomerResearchOptIn(context, true)
            showTicketSubmittedLayout()

            // The answer is submitted only after the layout change has started.
            SubmitCustomerResearchAnwserTask(
                null,
                null,
                CustomerResearchDTO(customerResearchOptIn = true),
                context
            ).execute()
        }
    }

    private fun onNoButtonClicked(
        presenter: ContactUsTopicSelectorPresenter,
        context: Context,
        it: View
    ) {
        presenter.onNoThanksClicked(context)
    }

    /**
     * Handles the no answer. It mirrors the yes path, except that no opt-in preference is stored
     * before the answer is sent.
     */
    private fun onNoThanksClicked(
        context: Context
    ) {
        coroutineScope.launch {
            if (model?.surveyState != SurveyState.ASKING_FOR_CUSTOMER_RESEARCH) return@launch

            WidgetComponentProvider()
                .getUtilityHelper(context)
                .setShouldDecrementCustomerResearchAskedCount(context, false)

            // The guard above proves the model is non-null here as well.
            model!!.surveyState = SurveyState.OPTED_NO_FOR_RESEARCH

            showTopicLayout()

            // Sends customerResearchOptIn = false after the layout has switched to the topic layout.
            SubmitCustomerResearchAnwserTask(
                null,
                null,
                CustomerResearchDTO(customerResearchOptIn = false),
                context
            ).execute()
        }
    }

    /**
     * Runs on the scope passed to bindListeners, not on the presenter's scope. It only resets the
     * asked count and does not change the screen.
     */
    private fun onFeedbackClicked(
        coroutineScope: CoroutineScope,
        context: Context,
        it: View
    ) {
        coroutineScope.launch {
            WidgetComponentProvider().getUtilityHelper(context).resetCustomerResearchAskedCount2(context)
        }
    }

    /**
     * A new dialog is built on each tap. It is shown only when fragmentManager is non-null; otherwise the tap
     * does nothing.
     */
    private fun showContactBottomSheet(listener: View.OnClickListener) {
        val dialog = ContactUsTopicDialog()
        dialog.positiveClickListener = listener
        fragment?.fragmentManager?.let {
            dialog.show(it, "ContactUsBottomSheet")
        }
    }

    /**
     * The dialog's positive button calls selectAccountTopic. The same pattern holds for the seven
     * other topic handlers below.
     */
    private fun onAccountTopicClicked(
        presenter: ContactUsTopicSelectorPresenter,
        fragment: ContactUsFragment,
        view: View
    ) {
        presenter.showContactBottomSheet {
            selectAccountTopic(fragment, it)
        }
    }

    /**
     * A Kotlin enum is Serializable, so this resolves to putExtra(String, Serializable). The form
     * reads the chosen topic from the "topic" key; the other select…Topic methods use the same
     * key.
     */
    private fun selectAccountTopic(fragment: ContactUsFragment, it: View) {
        fragment.goToContactUsForm(
            Intent().putExtra("topic", ChosenTopic.ACCOUNT)
        )
    }

    private fun onPremiumTopicClicked(
        presenter: ContactUsTopicSelectorPresenter,
        fragment: ContactUsFragment,
        view: View
    ) {
        presenter.showContactBottomSheet {
            selectPremiumTopic(fragment, it)
        }
    }

    private fun selectPremiumTopic(fragment: ContactUsFragment, it: View) {
        fragment.goToContactUsForm(
            Intent().putExtra("topic", ChosenTopic.PREMIUM)
        )
    }

    private fun onCommunityTopicClicked(
        presenter: ContactUsTopicSelectorPresenter,
        fragment: ContactUsFragment,
        view: View
    ) {
        presenter.showContactBottomSheet {
            selectCommunityTopic(fragment, it)
        }
    }

    private fun selectCommunityTopic(fragment: ContactUsFragment, it: View) {
        fragment.goToContactUsForm(
            Intent().putExtra("topic", ChosenTopic.COMMUNITY)
        )
    }

    private fun onRecordingFoodTopicClicked(
        presenter: ContactUsTopicSelectorPresenter,
        fragment: ContactUsFragment,
        view: View
    ) {
        presenter.showContactBottomSheet {
            selectRecordingFoodTopic(fragment, it)
        }
    }

    private fun selectRecordingFoodTopic(fragment: ContactUsFragment, it: View) {
        fragment.goToContactUsForm(
            Intent().putExtra("topic", ChosenTopic.RECORDING_FOOD)
        )
    }

    private fun onLanguageIssuesTopicClicked(
        presenter: ContactUsTopicSelectorPresenter,
        fragment: ContactUsFragment,
        view: View
    ) {
        presenter.showContactBottomSheet {
            selectLanguageIssuesTopic(fragment, it)
        }
    }

    private fun selectLanguageIssuesTopic(fragment: ContactUsFragment, it: View) {
        fragment.goToContactUsForm(
            Intent().putExtra("topic", ChosenTopic.LANGUAGE_ISSUES)
        )
    }

    private fun onHealthTrackerTopicClicked(
        presenter: ContactUsTopicSelectorPresenter,
        fragment: ContactUsFragment,
        view: View
    ) {
        presenter.showContactBottomSheet {
            selectHealthTrackerTopic(fragment, it)
        }
    }

    private fun selectHealthTrackerTopic(fragment: ContactUsFragment, it: View) {
        fragment.goToContactUsForm(
            Intent().putExtra(
                "topic",
                ChosenTopic.HEALTH_TRACKER
            )
        )
    }

    private fun onNutritionalDataTopicClicked(
        presenter: ContactUsTopicSelectorPresenter,
        fragment: ContactUsFragment,
        view: View
    ) {
        presenter.showContactBottomSheet {
            selectNutritionalDataTopic(fragment, it)
        }
    }

    private fun selectNutritionalDataTopic(fragment: ContactUsFragment, it: View) {
        fragment.goToContactUsForm(
            Intent().putExtra("topic", ChosenTopic.NUTRITIONAL_DATA)
        )
    }

    private fun onReportsTopicClicked(
        presenter: ContactUsTopicSelectorPresenter,
        fragment: ContactUsFragment,
        view: View
    ) {
        presenter.showContactBottomSheet {
            selectReportsTopic(fragment, it)
        }
    }

    private fun selectReportsTopic(fragment: ContactUsFragment, it: View) {
        fragment.goToContactUsForm(
            Intent().putExtra("topic", ChosenTopic.REPORTS)
        )
    }

    /**
     * Called 800 ms after the container scale-out ends; the view check guards against a destroyed
     * fragment view in the meantime. The other animate…Topic methods follow the same pattern.
     */
    private fun animateMyAccountTopic(
        contactUsFragment: AbstractFragment,
        contactUsBinding: ListScreenBinding,
    ) {
        if (contactUsFragment.view == null) return
        contactUsBinding.headerBinding.myAccountTopic.let {
            val scaleAnimationHelper = ScaleAnimationHelper()
            scaleAnimationHelper.animateScaleIn(it)
        }
    }

    private fun animatePremiumTopic(
        contactUsFragment: AbstractFragment,
        contactUsBinding: ListScreenBinding,
    ) {
        if (contactUsFragment.view == null) return
        contactUsBinding.progress.premiumTopic.let {
            val scaleAnimationHelper = ScaleAnimationHelper()
            scaleAnimationHelper.animateScaleIn(it)
        }
    }

    private fun animateNutritionalDataTopic(
        contactUsFragment: AbstractFragment,
        contactUsBinding: ListScreenBinding,
    ) {
        if (contactUsFragment.view == null) return
        contactUsBinding.footerRow.nutritionalDataTopic.let {
            val scaleAnimationHelper = ScaleAnimationHelper()
            scaleAnimationHelper.animateScaleIn(it)
        }
    }

    private fun animateRecordingFoodTopic(
        contactUsFragment: AbstractFragment,
        contactUsBinding: ListScreenBinding
    ) {
        if (contactUsFragment.view == null) return
        contactUsBinding.banner.recordingFoodTopic.let {
            val scaleAnimationHelper = ScaleAnimationHelper()
            scaleAnimationHelper.animateScaleIn(it)
        }
    }

    private fun animateHealthTrackerTopic(
        contactUsFragment: AbstractFragment,
        contactUsBinding: ListScreenBinding,
    ) {
        if (contactUsFragment.view == null) return
        contactUsBinding.headerSection.healthTrackerTopic.let {
            val scaleAnimationHelper = ScaleAnimationHelper()
            scaleAnimationHelper.animateScaleIn(it)
        }
    }

    private fun animateCommunityTopic(
        contactUsFragment: AbstractFragment,
        contactUsBinding: ListScreenBinding
    ) {
        if (contactUsFragment.view == null) return
        contactUsBinding.listItemBinding.communityTopic.let {
            val scaleAnimationHelper = ScaleAnimationHelper()
            scaleAnimationHelper.animateScaleIn(it)
        }
    }

    private fun animateLanguageIssuesTopic(
        contactUsFragment: AbstractFragment,
        contactUsBinding: ListScreenBinding
    ) {
        if (contactUsFragment.view == null) return
        contactUsBinding.footerSection.languageIssuesTopic.let {
            val scaleAnimationHelper = ScaleAnimationHelper()
            scaleAnimationHelper.animateScaleIn(it)
        }
    }

    /**
     * The last topic in the reveal sequence, scheduled at 1500 ms.
     */
    private fun animateReportsTopic(
        contactUsFragment: AbstractFragment,
        contactUsBinding: ListScreenBinding,
    ) {
        if (contactUsFragment.view == null) return
        contactUsBinding.emptyState.reportsTopicItem.let {
            val scaleAnimationHelper = ScaleAnimationHelper()
            // The only topic animation given a listener: ViewRevealOnAnimationEnd shows
            // actionContainer when this final scale-in ends.
            scaleAnimationHelper.animateScaleIn(
                it,
                ViewRevealOnAnimationEnd(contactUsBinding)
            )
        }
    }

    /**
     * Set to true by onViewCreatedState on a fresh creation. It is read and cleared by
     * refreshTopicVisibility.
     */
    fun setSurveyPending(value: Boolean) {
        model?.surveyShown = value
    }

    /**
     * Prepares the layout for success mode, then hands off to revealSurveyPanel after 500 ms. The
     * views to be animated are set INVISIBLE so they keep their space. When no survey will be
     * asked, the survey-only views are GONE so the layout closes around them.
     */
    suspend fun triggerSuccessMode(context: Context) {
        val fragment = fragment as ContactUsFragment
        binding.actionContainer.visibility = GONE
        binding.leftColumn.visibility = INVISIBLE
        binding.bottomLeft.visibility = INVISIBLE
        binding.successLayout.visibility = INVISIBLE
        // The as Boolean cast throws when model is null, because the safe call then yields null.
        val shouldAskForSurvey = model?.shouldDisplayCustomerResearchSurvey(context) as Boolean
        if (!shouldAskForSurvey) {
            binding.bottomRight.visibility = GONE
            binding.toolbar.positiveAnswerBtn.visibility = GONE
            binding.actionRow.negativeAnswerBtn.visibility = GONE
            binding.leftColumn.visibility = GONE
            binding.rightColumn.visibility = GONE
        } else {
            binding.bottomRight.visibility = INVISIBLE
            binding.toolbar.positiveAnswerBtn.visibility = INVISIBLE
            binding.actionRow.negativeAnswerBtn.visibility = INVISIBLE
            binding.leftColumn.visibility = INVISIBLE
            binding.rightColumn.visibility = INVISIBLE
        }
        // sectionContainer stays visible for the rest of the sequence; only DEFAULT hides it
        // again.
        binding.sectionContainer.visibility = VISIBLE
        binding.scrollView?.postDelayed({
            // This is the presenter passed as the presenter argument, not the lambda.
            revealSurveyPanel(fragment, this, shouldAskForSurvey, context)
        }, 500)
    }

    /**
     * Scrolls to the reports item's bottom offset, then waits 750 ms before animating the success
     * layout. view is rechecked because this runs from a delayed post.
     */
    private fun revealSurveyPanel(
        context: ContactUsFragment,
        presenter: ContactUsTopicSelectorPresenter,
        shouldAskForSurvey: Boolean,
        applicationContext: Context
    ) {
        if (context.view == null) return
        presenter.scrollToPosition(presenter.binding.emptyState.reportsTopicItem.bottom)
        presenter.binding.scrollView?.postDelayed({
            revealSurveyPanelDelayed(context, presenter, shouldAskForSurvey, applicationContext)
        }, 750)
    }

    private fun revealSurveyPanelDelayed(
        contactUsFragment: ContactUsFragment,
        presenter: ContactUsTopicSelectorPresenter,
        shouldAskForSurvey: Boolean,
        context: Context
    ) {
        if (contactUsFragment.view == null) return
        val scaleAnimationHelper = ScaleAnimationHelper()
        presenter.binding.successLayout?.let {
            scaleAnimationHelper.animateScaleOut(it, { _, _, _, _ ->
                launchSuccessMode(
                    presenter,
                    shouldAskForSurvey,
                    context,
                    contactUsFragment,
                    scaleAnimationHelper
                )
            })
        }
    }

    /**
     * With no survey, the state becomes TICKET_SUBMITED_WITHOUT_ASKING_FOR_RESEARCH, bottomLeft
     * scales 500 ms later, and titleText appears when that ends. With a survey, the decrement flag
     * is set, the state becomes ASKING_FOR_CUSTOMER_RESEARCH, and bottomRight scales 500 ms later.
     * Both answer buttons then start repeating 500 ms after bottomRight's animation ends.
     */
    private fun launchSuccessMode(
        presenter: ContactUsTopicSelectorPresenter,
        shouldAskForSurvey: Boolean,
        context: Context,
        contactUsFragment: ContactUsFragment,
        scaleAnimationHelper: ScaleAnimationHelper
    ) {
        presenter.coroutineScope.launch {
            if (!shouldAskForSurvey) {
                // The state is stored before the delayed animation, so a refresh during the
                // animation already applies the final layout.
                presenter.model!!.surveyState = SurveyState.TICKET_SUBMITED_WITHOUT_ASKING_FOR_RESEARCH
                presenter.binding.scrollView.postDelayed({
                    if (contactUsFragment.view != null && presenter.binding.bottomLeft != null) {
                        scaleAnimationHelper.animateScaleOut(presenter.binding.bottomLeft, { _, _, _, _ ->
                            presenter.binding.titleText?.visibility = VISIBLE
                        })
                    }
                }, 500)
                return@launch
            }
            WidgetComponentProvider().getUtilityHelper(context).setShouldDecrementCustomerResearchAskedCount(context, true)
            // From here until the user answers, onHappyToHelpClicked and onNoThanksClicked pass
            // their guard.
            presenter.model!!.surveyState = SurveyState.ASKING_FOR_CUSTOMER_RESEARCH
            presenter.binding.scrollView?.postDelayed({
                if (contactUsFragment.view != null && presenter.binding.bottomRight != null) {
                    scaleAnimationHelper.animateScaleOut(presenter.binding.bottomRight, { _, _, _, _ ->
                        presenter.binding.scrollView?.postDelayed({
                            if (contactUsFragment.view != null) {
                                presenter.binding.toolbar.positiveAnswerBtn?.let {
                                    // Both answer buttons start a repeating animation 500 ms after
                                    // bottomRight's animation ends. view is rechecked because this
                                    // runs from a delayed post.
                                    scaleAnimationHelper.animateScaleOut(it, { _, _, _, _ -> }, shouldRepeat = true)
                                }
                                presenter.binding.actionRow.negativeAnswerBtn?.let {
                                    scaleAnimationHelper.animateScaleOut(it, { _, _, _, _ -> }, shouldRepeat = true)
                                }
                            }
                        }, 500)
                    })
                }
            }, 500)
        }
    }

    /**
     * Yes-path animation. It hides the negative button, sets leftColumn and bottomLeft INVISIBLE
     * for animating, and shows the toolbar confirmation text. It then scrolls to the positive
     * button, and after 500 ms scales leftColumn, waits another 500 ms, scales bottomLeft, and
     * finally shows titleText.
     */
    fun showTicketSubmittedLayout() {
        val fragment = fragment as ContactUsFragment
        binding.actionRow.negativeAnswerBtn.visibility = GONE
        binding.leftColumn.visibility = INVISIBLE
        binding.bottomLeft.visibility = INVISIBLE
        binding.toolbar.confirmationText.visibility = VISIBLE
        val presenter = this
        // Posted so the button's top is read after the visibility changes above have been applied
        // to the layout.
        binding.scrollView.post {
            scrollAfterSuccessLayout(presenter, fragment)
        }
        binding.scrollView?.postDelayed({
            scrollToDefaultTop(fragment, presenter)
        }, 500)
    }

    private fun scrollAfterSuccessLayout(
        presenter: ContactUsTopicSelectorPresenter,
        fragment: ContactUsFragment
    ) {
        // Scrolls to just above the positive button. For example, if top is 1200 and
        // getDimensionPixels returns 72, the scroll target is 1128.
        val top = presenter.binding.toolbar.positiveAnswerBtn.top
        presenter.scrollToPosition(top - UIUtils.getDimensionPixels(fragment.requireContext(), 24))
    }

    /**
     * Despite its name, this scales leftColumn and, when that finishes, starts
     * animateSecondaryLayout; it does not scroll.
     */
    private fun scrollToDefaultTop(
        contactUsFragment: ContactUsFragment,
        presenter: ContactUsTopicSelectorPresenter
    ) {
        if (contactUsFragment.view == null) return
        val scaleAnimationHelper = ScaleAnimationHelper()
        presenter.binding.leftColumn?.let {
            scaleAnimationHelper.animateScaleOut(it, { x, isSuccess, pivotX, pivotY ->
                animateSecondaryLayout(
                    presenter,
                    contactUsFragment,
                    scaleAnimationHelper,
                    x,
                    isSuccess,
                    pivotX,
                    pivotY
                )
            })
        }
    }

    /**
     * The scale-out callback's arguments are ignored. It only waits 500 ms before the bottomLeft
     * step.
     */
    private fun animateSecondaryLayout(
        presenter: ContactUsTopicSelectorPresenter,
        contactUsFragment: ContactUsFragment,
        scaleAnimationHelper: ScaleAnimationHelper,
        x: Any?,
        isSuccess: Boolean,
        pivotX: Float,
        pivotY: Float,
    ) {
        presenter.binding.scrollView?.postDelayed({
            animateSecondaryButtons(contactUsFragment, presenter, scaleAnimationHelper)
        }, 500)
    }

    /**
     * Rechecks the view because it runs from a 500 ms delayed post.
     */
    private fun animateSecondaryButtons(
        contactUsFragment: ContactUsFragment,
        presenter: ContactUsTopicSelectorPresenter,
        scaleAnimationHelper: ScaleAnimationHelper,
    ) {
        if (contactUsFragment.view == null) return
        presenter.binding.bottomLeft?.let {
            scaleAnimationHelper.animateScaleOut(it, { x, isSuccess, pivotX, pivotY ->
                showSecondaryCheckmark(presenter, x, isSuccess, pivotX, pivotY)
            })
        }
    }

    /**
     * Last step of the yes-path sequence. The callback's arguments are unused.
     */
    private fun showSecondaryCheckmark(
        presenter: ContactUsTopicSelectorPresenter,
        x: Any?,
        isSuccess: Boolean,
        pivotX: Float,
        pivotY: Float
    ) {
        presenter.binding.titleText?.visibility = VISIBLE
    }

    /**
     * No-path animation, mirroring showTicketSubmittedLayout with rightColumn and the actionRow
     * views. It scrolls to the negative button, scales rightColumn after 500 ms, bottomLeft 500 ms
     * after that ends, and then shows titleText.
     */
    private fun showTopicLayout() {
        val fragment = fragment as ContactUsFragment
        binding.toolbar.positiveAnswerBtn.visibility = GONE
        binding.leftColumn.visibility = GONE
        binding.rightColumn.visibility = INVISIBLE
        binding.bottomLeft.visibility = INVISIBLE
        binding.actionRow.confirmationText.visibility = VISIBLE
        val presenter = this
        binding.scrollView.post { scrollToMainTop(presenter, fragment) }
        binding.scrollView.postDelayed({
            animateMainLayout(fragment, presenter)
        }, 500)
    }

    /**
     * Same offset arithmetic as scrollAfterSuccessLayout, measured from the negative button's top.
     */
    private fun scrollToMainTop(
        presenter: ContactUsTopicSelectorPresenter,
        fragment: ContactUsFragment
    ) {
        val top = presenter.binding.actionRow.negativeAnswerBtn.top
        presenter.scrollToPosition(top - UIUtils.getDimensionPixels(fragment.requireContext(), 24))
    }

    /**
     * Rechecks the view because it runs 500 ms after showTopicLayout posted it.
     */
    private fun animateMainLayout(
        contactUsFragment: ContactUsFragment,
        presenter: ContactUsTopicSelectorPresenter
    ) {
        if (contactUsFragment.view == null) return
        val scaleAnimationHelper = ScaleAnimationHelper()
        presenter.binding.rightColumn?.let {
            scaleAnimationHelper.animateScaleOut(it, { x, isSuccess, pivotX, pivotY ->
                animateMainSecondary(
                    presenter,
                    contactUsFragment,
                    scaleAnimationHelper,
                    x,
                    isSuccess,
                    pivotX,
                    pivotY
                )
            })
        }
    }

    /**
     * Ignores the callback arguments and only adds the 500 ms gap before the bottomLeft animation.
     */
    private fun animateMainSecondary(
        presenter: ContactUsTopicSelectorPresenter,
        contactUsFragment: ContactUsFragment,
        scaleAnimationHelper: ScaleAnimationHelper,
        x: Any?,
        isSuccess: Boolean,
        pivotX: Float,
        pivotY: Float,
    ) {
        presenter.binding.scrollView?.postDelayed({
            animateMainButtons(contactUsFragment, presenter, scaleAnimationHelper)
        }, 500)
    }

    /**
     * Rechecks the view because it runs from a delayed post.
     */
    private fun animateMainButtons(
        contactUsFragment: ContactUsFragment,
        presenter: ContactUsTopicSelectorPresenter,
        scaleAnimationHelper: ScaleAnimationHelper
    ) {
        if (contactUsFragment.view == null) return
        presenter.binding.bottomLeft?.let {
            scaleAnimationHelper.animateScaleOut(it, { x, isSuccess, pivotX, pivotY ->
                showMainCheckmark(presenter, x, isSuccess, pivotX, pivotY)
            })
        }
    }

    /**
     * Last step of the no-path sequence.
     */
    private fun showMainCheckmark(
        presenter: ContactUsTopicSelectorPresenter,
        x: Any?,
        isSuccess: Boolean,
        pivotX: Float,
        pivotY: Float
    ) {
        presenter.binding.titleText?.visibility = VISIBLE
    }

    /**
     * The argument is cleared first so the next onResumeState does not fire success mode again,
     * and the sent ticket is counted (the survey is asked when the count reaches 1). The state is
     * reset to DEFAULT first, so success
     * mode starts from the default layout.
     */
    fun fireSuccessMode(context: Context) {
        coroutineScope.launch {
            (fragment as ContactUsFragment).arguments?.putBoolean("should_trigger_success_mode", false)
            WidgetComponentProvider().getUtilityHelper(context).incrementCustomerResearchAskedCount(context)
            resetSurveyState()
            triggerSuccessMode(context)
        }
    }

    /**
     * Animates the scroll view's scrollY property to position over 500 ms; the property is set
     * through NestedScrollView's setScrollY. The attached EmptyAnimatorListener does nothing.
     * Passing 0 scrolls to the top.
     */
    private fun scrollToPosition(position: Int) {
        val fragment = fragment as ContactUsFragment
        ObjectAnimator.ofInt(binding.scrollView, "scrollY", position).setDuration(
            500
        ).apply {
            addListener(EmptyAnimatorListener())
            start()
        }
    }

    /**
     * Only a fresh creation, with no saved state, marks the reveal animation as pending. After
     * recreation, refreshTopicVisibility applies the stored state directly.
     */
    fun onViewCreatedState(savedInstanceState: Bundle?) {
        val fragment = this.fragment as ContactUsFragment
        if (savedInstanceState == null) {
            setSurveyPending(true)
        }
    }

    /**
     * An absent argument or a missing arguments bundle counts as false. fireSuccessMode clears the
     * flag, so a later resume does not start success mode again.
     */
    fun onResumeState(context: Context) {
        if ((fragment as ContactUsFragment).arguments?.getBoolean("should_trigger_success_mode", false) == true) {
            fireSuccessMode(context)
        }
    }

    /**
     * Puts an emoji before or after each topic title according to the emojiAfterText boolean
     * resource. A null result, when there is no context, is treated like false. If context is
     * null, getString yields null and each string template renders it as the text null.
     */
    fun applyLocalizedLabels() {
        val fragment = fragment as ContactUsFragment
        val emojiAfterText = fragment.context?.resources?.getBoolean(BoolIds.emojiAfterText)
        // Premium and community use different emoji sequences depending on
        // Utils.isAtLeastNougat(); the other topics use one fixed emoji each.
        val premiumEmoji = if (Utils.isAtLeastNougat()) " \uD83C\uDFC5 " else " \uD83C\uDFC6 "
        val communityEmoji = if (Utils.isAtLeastNougat()) " \uD83E\uDD37\uD83C\uDFFB\u200D\u2640 " else " \uD83D\uDE4B "
        if (emojiAfterText == true) {
            binding.headerBinding.title.text = "${fragment.context?.getString(StringIds.accountTopicTitle)} \uD83D\uDC40 "
            binding.progress.subtitle.text = "${fragment.context?.getString(StringIds.premiumTopicTitle)}$premiumEmoji"
            binding.footerRow.subtitle.text = "${fragment.context?.getString(StringIds.nutritionalDataTopicTitle)} \uD83D\uDCD6 "
            binding.banner.subtitle.text = "${fragment.context?.getString(StringIds.recordingFoodTopicTitle)} \uD83C\uDF4B "
            binding.headerSection.subtitle.text = "${fragment.context?.getString(StringIds.healthTrackerTopicTitle)} \uD83D\uDC5F\uD83D\uDC5F "
            binding.listItemBinding.subtitle.text = "${fragment.context?.getString(StringIds.communityTopicTitle)}$communityEmoji"
            binding.footerSection.subtitle.text = "${fragment.context?.getString(StringIds.languageIssuesTopicTitle)} \uD83D\uDC7D "
            binding.emptyState.subtitle.text = "${fragment.context?.getString(StringIds.reportsTopicTitle)} \uD83D\uDCC9 "
        } else {
            binding.headerBinding.title.text = "\uD83D\uDC40 ${fragment.context?.getString(StringIds.accountTopicTitle)}"
            binding.progress.subtitle.text = "$premiumEmoji${fragment.context?.getString(StringIds.premiumTopicTitle)}"
            binding.footerRow.subtitle.text = "\uD83D\uDCD6 ${fragment.context?.getString(StringIds.nutritionalDataTopicTitle)}"
            binding.banner.subtitle.text = "\uD83C\uDF4B ${fragment.context?.getString(StringIds.recordingFoodTopicTitle)}"
            binding.headerSection.subtitle.text = " \uD83D\uDC5F\uD83D\uDC5F ${fragment.context?.getString(StringIds.healthTrackerTopicTitle)}"
            binding.listItemBinding.subtitle.text = "$communityEmoji${fragment.context?.getString(StringIds.communityTopicTitle)}"
            binding.footerSection.subtitle.text = "\uD83D\uDC7D ${fragment.context?.getString(StringIds.languageIssuesTopicTitle)}"
            binding.emptyState.subtitle.text = "\uD83D\uDCC9 ${fragment.context?.getString(StringIds.reportsTopicTitle)}"
        }
    }

}
