package com.selrobex.android.cores.core_common_utils.utils

import android.content.Context
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONArray

/**
 * Implementation of TrialVariantChecker that checks Firebase Remote Config for trial variant.
 */
class RemoteConfigHelperImpl(
private val appContext: Context
) : TrialVariantChecker {

/**
 * These flags are read once at construction; later Remote Config activations are not seen by this
 * instance.
 */
private val showIaPreMessage = FirebaseRemoteConfig.getInstance().getBoolean("show_ia_pre_messege")
private val showFoodGroup = FirebaseRemoteConfig.getInstance().getBoolean("android_show_food_group")
private val premiumGeneralFirst = FirebaseRemoteConfig.getInstance().getBoolean("premium_general_first")

override fun isTrialEligible(): Boolean = premiumGeneralFirst
/**
 * Unlike the cached flags, this reads the current Remote Config value on every call.
 */
override fun isTrialActive(): Boolean = FirebaseRemoteConfig.getInstance().getBoolean("android_smart_assistant_platform_api")

override fun getVariant(): SfsTrialVariant {
	// Dev override takes precedence when set.
	val raw = NullableValueHolder.instance.getDefaultValue()
		?: FirebaseRemoteConfig.getInstance().getString("android_should_show_locked_sfs")
	logUnrecognisedVariant(raw)
	return SfsTrialVariant.fromValue(raw)
}

/**
 * Logs, at most once per process, when the SFS trial variant value isn't
 * one of the recognised variants.
 */
private fun logUnrecognisedVariant(raw: String?) {
	// Recognised values return before touching the shared flag, so a later unrecognised value
	// still gets its single report.
	if (!SfsTrialVariant.isUnrecognised(raw) || !loggedFlag.compareAndSet(false, true)) {
		return
	}
	LoggerHolder.logger.reportWithExtras(
		LOG_TAG,
		mutableMapOf(
			"key" to "android_should_show_locked_sfs",
			"raw_value" to "<$raw>",
			"raw_length" to (raw?.length ?: "null").toString(),
			// Tells a real rollout value apart from an active dev override.
			"override_active" to NullableValueHolder.instance.hasDefaultValue().toString(),
		),
		IllegalStateException("SFS trial variant value not recognised; treating as control"),
		true,
		false,
	)
}


override fun isVariantEnabled(minimumVersionCode: Int): Boolean {
	val rawVersions = FirebaseRemoteConfig.getInstance().getString("android_update_prompt_versions")
	val versions = parseVersions(rawVersions)
	// Unparseable JSON yields an empty list, so this returns false.
	return versions.contains(minimumVersionCode)
}

// Values parsed before a malformed entry are kept.
private fun parseVersions(json: String): List<Int> {
	val versions = ArrayList<Int>()
	try {
		val array = JSONArray(json)
		for (i in 0 until array.length()) {
			versions.add(array.getInt(i))
		}
	} catch (e: Exception) {
	}
	return versions
}

private companion object {
	private const val LOG_TAG = "RemoteConfigHelperImpl"
	private val loggedFlag = AtomicBoolean(false)
}
}
