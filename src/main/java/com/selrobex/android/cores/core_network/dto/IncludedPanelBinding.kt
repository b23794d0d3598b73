package com.selrobex.android.cores.core_network.dto

/**
 * Default arguments are evaluated per call, so each instance gets its own SmartFoodScanImpl.
 */
data class IncludedPanelBinding(
	var smartFoodScan: ListItem = SmartFoodScanImpl()
) {
	override fun toString(): String {
		return "SmartFoodScanConfigImpl(smartFoodScan=$smartFoodScan)"
	}

	companion object
}

/** The remote Smart Food Scan config (json e.g. {"smartFoodScan": {"timeoutSeconds": 30}}) under the names its readers use. */
typealias SmartFoodScanConfig = IncludedPanelBinding

typealias ScanConfigResponse = IncludedPanelBinding
