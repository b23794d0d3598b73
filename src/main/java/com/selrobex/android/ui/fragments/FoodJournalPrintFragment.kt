/*
 * Hosts the food journal print screen. It works out the start date from its arguments and owns the
 * view binding. When the view is created, it hands the binding, the view model and a result
 * receiver to a presenter and a router. Print requests from the menu or from the print item's
 * action view reach the view model through onPrintRequested. Print results come back through the
 * receiver as a result code and an index. View state from the view model's LiveData is rendered by
 * a binder while the view exists.
 */
package com.selrobex.android.ui.fragments

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.selrobex.android.ui.ActionBarLayoutType
import com.selrobex.android.ui.FragmentLayouts
import com.selrobex.android.util.Logger
import com.selrobex.android.util.Utils
import com.selrobex.android.viewmodel.FoodJournalPrintFragmentViewModel
import databinding.FragmentFoodJournalPrintBinding
import com.selrobex.android.R.menu as MenuIds
import com.selrobex.android.R.id as StringIds
import com.selrobex.android.R.string as StringResources

class FoodJournalPrintFragment : AbstractFragment(FragmentLayouts.foodJournalPrint()) {
    private val viewModelLazy by viewModels<FoodJournalPrintFragmentViewModel>()

    /**
     * The handler uses the main looper, so onReceiveResult runs on the main thread. A null bundle
     * and a missing index key both give index 0.
     */
    private var resultReceiver = object : ResultReceiver(Handler(Looper.getMainLooper())) {
        override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
            val index = resultData?.getInt("others_index_key") ?: 0
            getViewModel().onPrintResult(resultCode, index)
        }
    }
    private var binding: FragmentFoodJournalPrintBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; outside that window the !! throws.
     */
    private fun getBinding() = binding!!

    private var printEnabled = false
    override fun isPrintEnabled() = printEnabled

    private fun onPrintMenuItemClick(item: MenuItem?, view: View) {
        onOptionsItemSelected(item!!)
    }

    override fun getViewModelClass(): Class<*>? {
        return FoodJournalPrintFragmentViewModel::class.java
    }

    fun getViewModel(): FoodJournalPrintFragmentViewModel {
        return viewModelLazy
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // With arguments but no date key the value is Integer.MIN_VALUE, and with no arguments it
        // is 0. Both fail the check below, so the date falls back to today's date int.
        var startDateInt = arguments?.getInt("others_date_int", Integer.MIN_VALUE) ?: 0
        if (arguments != null && isLoggingEnabled())
            Logger.debug(
                FoodJournalPrintFragmentViewModel.tag(),
                "DA inside onActivityCreate, with startDateInt: $startDateInt"
            )
        if (startDateInt <= 0) startDateInt = Utils.toDateInt(Utils.toDate(Utils.now()))
        getViewModel().startDateInt = startDateInt
        super.onActivityCreated(savedInstanceState)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(MenuIds.foodJournalPrint, menu)
        val item = menu.findItem(StringIds.actionPrint)
        // Clicks on a custom action view do not reach onOptionsItemSelected by themselves, so this
        // listener forwards them there.
        item.actionView?.setOnClickListener { view ->
            onPrintMenuItemClick(item, view)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentFoodJournalPrintBinding.inflate(inflater, container, false)
        return getBinding().root
    }

    override fun onDetachCleanup() {}

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun getScreenTitle(): String {
        // When arguments are null, the elvis branch gives the print title, the same as when the
        // calendar-history flag is false or absent.
        return arguments?.let {
            if (it.getBoolean("others_is_from_calendar_history", false))
                StringResources.calendarHistoryTitle
            else
                StringResources.foodJournalPrintTitle
        }?.let { getString(it) } ?: StringResources.foodJournalPrintTitle.let { getString(it) }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            StringIds.actionPrint -> {
                getViewModel().onPrintRequested()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun getActionBarLayoutType() = ActionBarLayoutType.New

    override fun shouldShowActionBar() = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        FoodJournalPrintPresenter(getBinding(), getViewModel(), resultReceiver, this)
        FoodJournalPrintRouter(this, getViewModel().routing())
        val viewStateBinder = FoodJournalPrintViewStateBinder(getBinding())
        // Observing with viewLifecycleOwner stops updates once the view is destroyed, so the
        // binder does not touch a released binding.
        getViewModel().viewStateLiveData().observe(viewLifecycleOwner) { viewState ->
            viewStateBinder.bind(viewState)
        }
    }

    fun openPrintDialog() {
        showMessage(StringResources.printMessage)
    }
}
