/*
 * Hosts the Contact Us topic selector and delegates its UI work to a
 * ContactUsTopicSelectorPresenter. The presenter is built in onViewCreated and then driven from
 * onFinishLoading, onResume, scrolling and form navigation. Every call goes through ?., so any
 * call made before onViewCreated does nothing. On resume and on back press, it may also decrement
 * the customer-research asked count in a coroutine, guarded by a stored flag.
 */
package com.selrobex.android.features.feature_contact_us.ui.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import analytics.AnalyticsSource
import com.selrobex.android.features.feature_contact_us.R
import com.selrobex.android.features.feature_contact_us.databinding.ContactUsFragmentBinding
import com.selrobex.android.features.feature_contact_us.model.ContactUsTopicSelectorModel
import com.selrobex.android.features.feature_contact_us.ui.presenters.ContactUsTopicSelectorPresenter
import com.selrobex.android.navigators.navigator_contract.ICameFromSource
import com.selrobex.android.ui.ActionBarLayoutType
import com.selrobex.android.ui.fragments.AbstractViewBindingFragment
import com.selrobex.android.ui.presenters.TextViewPresenter
import app.factories.WidgetComponentProvider
import kotlinx.coroutines.launch
import app.contactus.navigation.ContactUsScreenKeys

class ContactUsFragment : AbstractViewBindingFragment<ContactUsFragmentBinding>(
    ContactUsScreenKeys.contactUsScreen
) {

    /**
     * This stays null until initPresenter runs in onViewCreated.
     */
    private var presenter: ContactUsTopicSelectorPresenter? = null

    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> ContactUsFragmentBinding =
        ContactUsFragmentBinding::inflate

    /**
     * The count is decremented only while the stored flag is set, and the flag is cleared right
     * after. Because of that, repeated calls from onResume and onBackPressed lower the count at
     * most once per setting of the flag.
     */
    private suspend fun decrementAskedCountIfNeeded() {
        val suspendDataStore = WidgetComponentProvider().getUtilityHelper(context ?: requireContext())
        if (!suspendDataStore.shouldDecrementCustomerResearchAskedCount(requireContext())) {
            return
        }
        suspendDataStore.decrementAskedForCustomerResearchCount(requireContext())
        suspendDataStore.setShouldDecrementCustomerResearchAskedCount(requireContext(), false)
    }

    private fun initPresenter() {
        val textViewPresenter = TextViewPresenter()
        val model = ContactUsTopicSelectorModel(requireContext())
        // The fragment is passed twice, so it fills two roles for the presenter, along with the
        // current view binding.
        presenter = ContactUsTopicSelectorPresenter(textViewPresenter, model, this, binding, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onFinishLoading() {
        super.onFinishLoading()
        // Listeners are attached before the labels and subtopic texts are set, once loading has
        // finished.
        presenter?.bindListeners(requireContext(), this)
        presenter?.applyLocalizedLabels()
        presenter?.setSubtopicTexts()
        val subtitleText = binding.subtitleText
        subtitleText.text = context?.getString(
            R.string.contact_us_subtitle
        ) + "\n"
    }

    override fun onResume() {
        super.onResume()
        // This coroutine is not awaited, so the presenter's resume handling runs without waiting
        // for the decrement.
        launch {
            decrementAskedCountIfNeeded()
        }
        presenter?.onResumeState(requireContext())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initPresenter()
        presenter?.onViewCreatedState(savedInstanceState)

        applyWindowInsets(binding.scrollBody)
    }

    override fun isCachedContentAvailable(): Boolean {
        return true
    }

    override fun goToContactUsForm(intent: Intent) {
        // Survey state is reset before the base class starts the form intent.
        presenter?.resetSurveyState()
        super.goToContactUsForm(intent)
    }

    override fun getScreenTitle(): String {
        // An empty title is returned while the fragment has no context, which avoids the throw
        // from requireContext.
        return if (context != null) requireContext().getString(R.string.contact_us_screen_title) else ""
    }

    override fun onBackPressed(): Boolean {
        // Back handling returns at once and does not wait for this decrement.
        launch {
            decrementAskedCountIfNeeded()
        }
        return super.onBackPressed()
    }

    override fun getActionBarLayoutType(): ActionBarLayoutType {
        return ActionBarLayoutType.ContactUs
    }

    fun onScrollChanged(scrollY: Int) {
        presenter?.updateBottomButtonsVisibility(scrollY)
        // The activity is told the fragment is visible on every scroll change, after the bottom
        // buttons are updated.
        notifyActivityFragmentVisible()
    }

    /**
     * A single source, Me, whose analytics string is empty.
     */
    enum class CameFromSource : AnalyticsSource, ICameFromSource {
        Me {
            override val analyticsString: String
                get() = ""
        };
    }

    companion object
}
