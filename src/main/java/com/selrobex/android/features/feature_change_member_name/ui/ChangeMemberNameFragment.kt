/*
 * Shows the change-member-name screen and wires it to its ViewModel. onCreateView inflates the
 * view binding, then onViewCreated attaches a binder, a renderer that redraws from the view-state
 * LiveData, and a routing handler when the host is a BaseActivity. The binder and renderer are
 * skipped if the binding is still null at that point. redirectToFoodJournal builds the intent for
 * the food journal, and an activity result with request code 1013 closes the host activity with
 * that result code.
 */
package com.selrobex.android.features.feature_change_member_name.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import changemembername.ChangeMemberNameBinder
import com.selrobex.android.features.feature_change_member_name.viewmodel.ObtaToViewModel
import com.selrobex.android.ui.activity.BaseActivity
import com.selrobex.android.ui.activity.OnboardingDataStore
import com.selrobex.android.ui.fragments.AbstractFragment
import databinding.FragmentChangeMemberNameBinding
import com.selrobex.android.R.id as ViewIds
import ui.changename.ChangeNameEventHandler
import changemembername.ChangeMemberNameViewStateRenderer

/**
 * Fragment for the Change Member Name feature.
 */
open class ChangeMemberNameFragment : AbstractFragment(ChangeMemberNameScreen.getFragmentScreen()) {

    /**
     * Nullable so onViewCreated can skip setup if inflation has not happened; it is never cleared
     * here.
     */
    private var binding: FragmentChangeMemberNameBinding? = null

    val viewModelDelegate: ObtaToViewModel by viewModels()

    private fun getOnboardingActivity(): OnboardingDataStore? {
        return activity as? OnboardingDataStore
    }

    fun onRetryClick() {
    }

    fun redirectToFoodJournal() {
        val intent = Intent()
        arguments?.getSerializable("came_from")?.let {
            intent.putExtra("came_from", it)
        }
        // "came_from" is copied only when present. The email is an empty string if the host is not
        // an OnboardingDataStore or has none.
        goToFoodJournal(intent.putExtra("onboarding_email", getOnboardingActivity()?.getEmail() ?: ""))
    }

    override fun startDataLoad() {
    }

    override fun isCachedContentAvailable(): Boolean = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentChangeMemberNameBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean {
        // Only request 1013 is handled here: the host finishes with the received resultCode, and
        // data is not passed on. Other codes go to the superclass.
        if (requestCode == 1013) {
            val activity = requireActivity()
            activity.setResult(resultCode)
            activity.finish()
            return true
        }
        return super.handleActivityResult(requestCode, resultCode, data)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Routing events are only handled when the host is a BaseActivity; otherwise the routing
        // LiveData gets no handler here.
        if (activity is BaseActivity) {
            ChangeNameEventHandler(this, viewModelDelegate.getRoutingLiveData())
        }
        binding?.let {
            ChangeMemberNameBinder(it, viewModelDelegate)
        }
        binding?.let {
            val binder = ChangeMemberNameViewStateRenderer(
                it,
                activity?.findViewById<TextView>(ViewIds.title)
            )

            // Observe ViewModel state for UI updates
            viewModelDelegate.getViewStateLiveData().observe(
                viewLifecycleOwner,
                Observer(binder::bind)
            )
        }
    }

    override fun getIconType(): BaseActivity.IconType? = BaseActivity.IconType.Back
}
