/*
 * Stores flags per app id in a concurrent map keyed by flag name; the whole map is replaced on
 * each set and copied out on each get.
 */
package app.gatekeeper

import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap

class GateKeeperRegistry {
    private val gateKeepersByApp = ConcurrentHashMap<String, ConcurrentHashMap<String, GateKeeper>>()

    fun getGateKeepers(appId: String): List<GateKeeper>? {
        // Returns null only when nothing was ever set for this app.
        val gateKeepers = gateKeepersByApp[appId] ?: return null
        val list = ArrayList<GateKeeper>(gateKeepers.size)
        for ((_, gateKeeper) in gateKeepers) {
            list.add(gateKeeper)
        }
        return list
    }

    fun setGateKeepers(appId: String, gateKeeperList: List<GateKeeper>) {
        val gateKeepers = ConcurrentHashMap<String, GateKeeper>()
        for (gateKeeper in gateKeeperList) {
            // If two flags share a name, the later one in the list wins.
            gateKeepers[gateKeeper.name] = gateKeeper
        }
        gateKeepersByApp[appId] = gateKeepers
    }
}
