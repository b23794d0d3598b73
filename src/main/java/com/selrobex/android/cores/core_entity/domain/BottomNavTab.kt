package com.selrobex.android.cores.core_entity.domain

import com.selrobex.android.cores.core_common_utils.utils.NavScreenInfo
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.navigators.navigator_impl.NavigatorRegistry
import com.selrobex.android.ui.BottomNavTabMapper
import navigation.FragmentNavigator

/**
 * The tabs of the main screen's bottom navigation, in menu order. A tab's index is its position in
 * the bar; its tab id is the menu item id at that position.
 */
enum class BottomNavTab(val index: Int, private val screenKey: GlobalNavigatorKey) : NavScreenInfo {
    News(0, GlobalNavigatorKey.NewsFeed),
    Reports(1, GlobalNavigatorKey.Reports),
    Food(2, GlobalNavigatorKey.FoodJournal),
    Me(3, GlobalNavigatorKey.MeTab),
    Premium(4, GlobalNavigatorKey.PremiumHome);

    override fun fetchScreenInfo(): FragmentNavigator = NavigatorRegistry.getInstance().getScreenInfo(screenKey)

    override fun fetchIndexInBottomNav(): Int = index

    /** The news feed needs an account; the other tabs show without one. */
    override fun isVisibleForNotLinkedUser(): Boolean = this != News

    override fun fetchTabId(): Int = BottomNavTabMapper.INSTANCE.tabIdOf(index)

    companion object {
        /** An index that is no tab gives Food, the tab the bar starts on. */
        fun fromIndex(index: Int): BottomNavTab = values().firstOrNull { it.index == index } ?: Food

        fun fromTabId(tabId: Int): BottomNavTab = fromIndex(BottomNavTabMapper.INSTANCE.indexOfTab(tabId))
    }
}
