package com.selrobex.android.features.feature_community.ui.fragments

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.selrobex.android.cores.core_entity.domain.NotificationItemCollections
import com.selrobex.android.cores.core_entity.domain.ScreenAction
import com.selrobex.android.features.feature_community.ui.CommunityScreenType
import com.selrobex.android.features.feature_community.ui.NotificationClickHandler
import com.selrobex.android.features.feature_community.ui.NotificationFeaturesSimpleItem
import com.selrobex.android.features.feature_community.ui.NotificationHeaderItem
import com.selrobex.android.features.feature_community.viewmodel.NotificationNewFeaturesFragmentViewModel
import com.selrobex.android.ui.activity.BaseActivity
import com.selrobex.android.ui.fragments.AbstractFragment
import com.selrobex.android.util.BroadcastSupport
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import kotlinx.coroutines.launch
import databinding.NotificationNewFeaturesBinding
import com.selrobex.android.R.string as StringIds

class NotificationNewFeaturesFragment : AbstractFragment(CommunityScreenType.notificationNewFeatures) {
    private var _binding: NotificationNewFeaturesBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView. It throws outside that window.
     */
    private val requireBinding get() = _binding!!

    override fun getScreenTitle(): String? =
        getString(StringIds.newFeaturesTitle)

    override fun getViewModelClass(): Class<*> = NotificationNewFeaturesFragmentViewModel::class.java

    val fragmentViewModel: NotificationNewFeaturesFragmentViewModel
        get() = super.getViewModel() as NotificationNewFeaturesFragmentViewModel

    override fun getIconType(): BaseActivity.IconType? =
        BaseActivity.IconType.Back

    private val refreshReceiver = object: BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Rebuilds the whole list whenever the notifications-changed broadcast arrives while the view exists.
            if (_binding == null) return
            setupViews()
        }
    }

    /**
     * Content is read from NotificationItemCollections in setupViews, so there is no separate load
     * step.
     */
    override fun isCachedContentAvailable(): Boolean = true

    override fun startDataLoad() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate and removed in onDestroy, so the receiver lives as long as the
        // fragment, not its view.
        BroadcastSupport.registerReceiver(requireContext(), refreshReceiver, BroadcastSupport.getNotificationsChangedAction())
    }

    override fun setupViews() {
        super.setupViews()
        launch {
            val context = requireContext()
            val notificationCollections = NotificationItemCollections.getOrCreateInstance(context)
            fragmentViewModel.items = (notificationCollections.getNewFeatures(context)?.getEvents(context, fragmentViewModel.mealPlan) ?: arrayListOf()) as ArrayList<Any>
            items = buildItems(fragmentViewModel.items, NotificationClickHandler(this@NotificationNewFeaturesFragment))

            // Each call creates a new adapter, replacing the previous one along with its state.
            adapter = NotificationsAdapter(items)
            requireBinding.list.layoutManager = LinearLayoutManager(context)
            requireBinding.list.adapter = adapter
            requireBinding.list.setHasFixedSize(true)
            adapter?.setAnimationOnForwardScrolling(true)
            adapter?.setAnimationOnReverseScrolling(true)
            adapter?.setDisplayHeadersAtStartUp(true)
        }
    }
    private var items: ArrayList<IFlexible<*>> = arrayListOf()
    private var adapter: NotificationsAdapter?  = null

    inner class NotificationsAdapter(items: List<IFlexible<*>>):
        FlexibleAdapter<IFlexible<*>>(items)

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = NotificationNewFeaturesBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onDestroy() {
        BroadcastSupport.unregisterReceiver(requireContext(), refreshReceiver)
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view hierarchy is not kept alive by the fragment.
        _binding = null
    }

    override fun onBackPressed(): Boolean {
        goBack()
        return true
    }

    /**
     * Groups consecutive items that share the unread flag into one section each, every run getting
     * its own header. Flags [new, new, old] give a "new" section for indices 0..1 and an "older"
     * section for index 2. The header is never added to resultSet; each item carries it instead.
     */
    private fun buildItems(items: ArrayList<Any>, notificationClickHandler: NotificationClickHandler): ArrayList<IFlexible<*>> {
        val resultSet = arrayListOf<IFlexible<*>>()
        var i = 0
        while (i < items.size) {
            // An unread entry (isEnabled holds the read flag) shows under "new".
            val isNew = !(items[i] as ScreenAction).isEnabled
            val text = getString(if (isNew) StringIds.newItemsHeader else StringIds.olderItemsHeader)
            val section = NotificationHeaderItem(text)
            // addSectionItems returns the last index it consumed, so the i++ below moves to the
            // first item of the next run. items[i] always matches isNew here, so every pass adds
            // at least one item.
            i = addSectionItems(section, items, resultSet, notificationClickHandler, i, isNew)
            i++
        }
        return resultSet
    }

    // Returns the index of the last item added to the section, or the start index if none was added.
    private fun addSectionItems(section: NotificationHeaderItem, items: ArrayList<Any>, resultSet: ArrayList<IFlexible<*>>, notificationClickHandler: NotificationClickHandler, index: Int, isNew: Boolean): Int {
        var i = index
        var lastIndex = index
        // A run stops at the first item whose unread flag differs, even if matching items appear
        // later. Those later items start a new section with a repeated header.
        while (i< items.size&&!(items[i] as ScreenAction).isEnabled == isNew) {
            resultSet.add(NotificationFeaturesSimpleItem(items[i] as ScreenAction, section, notificationClickHandler, this))
            lastIndex = i
            i++
        }
        return lastIndex
    }

    companion object {
        private const val NEWS_NOTIFICATIONS_KEY = "notifications_selrobex_news"
    }

}
