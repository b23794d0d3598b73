package events

import com.selrobex.android.cores.core_entity.domain.Market

/**
 * What the region step (OnboardingRegionScreen) reports: the identity call is due, or one of its
 * two rows was picked (both carry the detected current market).
 */
sealed interface RegionEvent {
    data object FireRudderStackIdentity : RegionEvent

    data class CurrentMarketSelected(val market: Market) : RegionEvent

    data class OtherMarketSelected(val market: Market) : RegionEvent
}
