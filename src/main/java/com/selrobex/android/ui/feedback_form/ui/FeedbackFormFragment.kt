/*
 * Hosts the feedback form screen and wires its view binding to the view model supplied by the base
 * fragment. onCreateView inflates the binding, and onViewCreated builds a text watcher that sends
 * every edit to the view model. It then starts a router on the view model's actions and passes the
 * binding, watcher and view model to an input binder. A second binder renders each view-state
 * emission. The binding field is non-null only between onCreateView and onDestroyView, and
 * onViewCreated depends on that order.
 */
package com.selrobex.android.ui.feedback_form.ui

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import com.selrobex.android.ui.ActionBarLayoutType
import com.selrobex.android.R.layout as FragmentLayouts
import com.selrobex.android.ui.feedback_form.routing.FeedbackFormRouter
import com.selrobex.android.ui.feedback_form.viewmodel.FeedbackFormFragmentViewModel
import com.selrobex.android.ui.fragments.AbstractFragment
import databinding.FeedbackFormBinding
import com.selrobex.android.R.string as StringResources

class FeedbackFormFragment : AbstractFragment(FragmentLayouts.feedbackForm) {
   private var isFirstLoad = false
   private var binding: FeedbackFormBinding? = null
   private fun extractText(editable: Editable?) = if (TextUtils.isEmpty(editable.toString())) "" else editable.toString()

   /**
    * The cast throws ClassCastException if the base fragment returns any other view model type.
    * getViewModelClass below names this same class.
    */
   val viewModel: FeedbackFormFragmentViewModel
      get() = getAbstractViewModel() as FeedbackFormFragmentViewModel

   override fun getActionBarLayoutType() = ActionBarLayoutType.New

   override fun shouldShowActionBar() = true

   override fun getViewModelClass() = FeedbackFormFragmentViewModel::class.java
   override fun setupViews() {
      // blank
   }

   override fun isFirstLoad() = isFirstLoad

   override fun getActionBarTitle(): String = getString(StringResources.feedbackFormTitle)

   override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?,
   ): View? {
      // The binding is inflated from the fragment's context with no parent container, rather than
      // with the inflater and container that were passed in.
      binding = FeedbackFormBinding.inflate(LayoutInflater.from(requireContext()))
      return binding?.run { root }
   }

   override fun onViewCreated(
      view: View,
      savedInstanceState: Bundle?,
   ) {
      // The base class setup runs before this fragment's wiring.
      super.onViewCreated(view, savedInstanceState)

      val textWatcher: TextWatcher =
         object : TextWatcher {
            override fun beforeTextChanged(
               s: CharSequence?,
               start: Int,
               count: Int,
               after: Int,
            ) {
               // blank
            }

            override fun onTextChanged(
               s: CharSequence?,
               start: Int,
               before: Int,
               count: Int,
            ) {
               // blank
            }

            // This fires after each edit and pushes the whole current text, not only the changed
            // part, to the view model.
            override fun afterTextChanged(s: Editable?) {
               viewModel.updateFeedbackText(extractText(s))
            }
         }

      // The router registers its observer in its constructor, so no reference to it needs to be
      // kept.
      FeedbackFormRouter(this, viewModel.actions)

      // All wiring is skipped if the binding is null, which only happens when onCreateView did not
      // assign it.
      binding?.run {
         FeedbackFormInputBinder(this, textWatcher, viewModel)
         val binder = FeedbackFormBinder(this, textWatcher)
         // viewLifecycleOwner removes this observer when the view is destroyed, before the binding
         // is cleared. A recreated view registers a fresh observer.
         viewModel.viewState.observe(
            viewLifecycleOwner,
            Observer(binder::bind),
         )
      }
   }

   override fun onDestroyView() {
      super.onDestroyView()
      // Dropping the binding stops the fragment from holding on to a destroyed view hierarchy
      // while it stays on the back stack.
      binding = null
   }
}
