/*
 * Sets up a screen whose layout is inflated in onCreateView and released in onDestroyView.
 * onViewCreated connects the view model to the view: a router takes its actions, a listener gets
 * the binding and view model, and a binder redraws the binding on each state update.
 * handleActivityResult handles request code 1024 by passing the result code to the host activity
 * and finishing it, and hands other codes to the superclass.
 */
package com.selrobex.android.ui.first_name.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.selrobex.android.ui.FragmentLayouts
import com.selrobex.android.ui.first_name.routing.FirstNameRouter
import com.selrobex.android.ui.first_name.viewmodel.FirstNameViewModel
import databinding.FirstNameBinding

class FirstNameFragment :
    BaseFirstNameFragment(FragmentLayouts.firstName()) {

    private val viewModelLazy: FirstNameViewModel by viewModels()

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding lets the old view hierarchy go while the fragment lives on; later
        // binding?. calls then skip their work.
        binding = null
    }

    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean {
        return when (requestCode) {
            1024 -> {
                // Hand the result on to the host activity and close it.
                requireActivity().let {
                    it.setResult(resultCode)
                    it.finish()
                }
                true
            }
            else -> super.handleActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val router = FirstNameRouter(this, viewModel.actions)
        binding?.let {
            val listener =  FirstNameListener(it, viewModel)
        }
        binding?.let {
            val binder =  FirstNameBinder(it)
            // Because viewLifecycleOwner is the owner, updates stop when the view is destroyed, so
            // bind is not called after the binding is cleared.
            viewModel.state.observe(viewLifecycleOwner, binder::bind)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Passing false leaves adding the returned root to the container to the fragment manager.
        binding = FirstNameBinding.inflate(inflater, container, false)
        return binding?.root
    }

    val viewModel: FirstNameViewModel get() = viewModelLazy
    private var binding: FirstNameBinding? = null
}
