/*
 * Keeps one FragmentNavigator per GlobalNavigatorKey in a shared, lazily created registry, looked
 * up by key or by customOrdinal, so registration must come before lookup.
 */
package com.selrobex.android.navigators.navigator_impl

import java.util.EnumMap
import navigation.FragmentNavigator

class NavigatorRegistry {
    private val screenInfos: MutableMap<GlobalNavigatorKey, FragmentNavigator> = EnumMap(GlobalNavigatorKey::class.java)
    companion object {
        private var instance: NavigatorRegistry? = null
        @JvmStatic
        fun getInstance(): NavigatorRegistry =
            instance ?: NavigatorRegistry().also { instance = it }
    }

    fun register(globalNavigatorKey: GlobalNavigatorKey, screenInfo: FragmentNavigator) {
        // Registering a key again replaces its navigator.
        screenInfos[globalNavigatorKey] = screenInfo
    }

    fun getScreenInfo(globalNavigatorKey: GlobalNavigatorKey): FragmentNavigator =
        screenInfos[globalNavigatorKey] ?: throw IllegalStateException("Unknown Navigator")

    fun getOrdinalOf(screenInfo: FragmentNavigator): Int {
        return screenInfo.customOrdinal
    }

    fun findByCustomOrdinal(ordinal: Int): FragmentNavigator {
        // EnumMap iterates in enum order, so a shared ordinal resolves to the earliest key; no
        // match throws NoSuchElementException.
        return screenInfos.values.first { it.customOrdinal == ordinal }
    }
}
