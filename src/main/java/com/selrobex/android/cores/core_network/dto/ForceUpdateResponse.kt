/*
 * Parses the update-recommendation JSON with hand-written Gson deserializers and decides whether
 * the running app must or may be updated. Parsing runs top-down: the response deserializer reads
 * "forceAppUpdate", the container deserializer reads its "android" object, and the force-update
 * deserializer reads "version" plus the "critical" and "optional" arrays. Each entry in those
 * arrays has its own deserializer, which reads "target_version_android" and "minimum_os_android".
 * Each level builds its child deserializer directly and only passes the Gson context along.
 * Missing fields become null, zero, empty lists or empty strings, and checkForceUpdate then
 * matches the app version name and device SDK level against the parsed entries.
 */
package com.selrobex.android.cores.core_network.dto

import android.content.Context
import android.os.Build
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

data class DTOForceUpdateResponse(
    val forceUpdateContainer: DTOForceUpdateContainer?
) {
    // First: a critical update applies, second: an optional update applies
    fun checkForceUpdate(context: Context): Pair<Boolean, Boolean> {
        // The version name is matched by exact string equality against targetVersions entries, so
        // "5.2" does not match "5.2.0".
        val appVersion = GeneralUtilsHolder.generalUtils.getVersionName(context).toString()
        // SDK_INT is the device API level, compared as an integer against each entry's minimum OS
        // value.
        val currentApi = Build.VERSION.SDK_INT

        // Because of the && short-circuit, toInt runs only on entries whose targetVersions contain
        // appVersion, and there minOsVersion must be a decimal integer string. For example, with
        // appVersion "5.2.0", an entry ["5.2.0"] with "26" matches on API 29 (29 >= 26) but not on
        // API 24.
        val isCriticalUpdateNeeded = forceUpdateContainer?.dtoForceUpdate?.criticalUpdates?.any {
            it.targetVersions.contains(appVersion)
                    && currentApi >= it.minOsVersion.toInt()
        }

        // Optional entries are checked by the same rule but independently, so both flags can be
        // true at once.
        val isOptionalUpdateNeeded = forceUpdateContainer?.dtoForceUpdate?.optionalUpdates?.any {
            it.targetVersions.contains(appVersion)
                    && currentApi >= it.minOsVersion.toInt()
        }
        // any yields null when the container, its DTOForceUpdate or the list is null, and
        // comparing with true turns that into false. An empty list also gives false.
        return Pair(isCriticalUpdateNeeded == true, isOptionalUpdateNeeded == true)
    }

    /**
     * Entry point for the whole response; it reads only forceAppUpdate and hands that element to a
     * container deserializer.
     */
    class ForceUpdateResponseDeserializer: JsonDeserializer<DTOForceUpdateResponse> {
        override fun deserialize(
            json: JsonElement?,
            typeOfT: Type?,
            context: JsonDeserializationContext?
        ): DTOForceUpdateResponse {
            // Stays null when json is null or forceAppUpdate is absent or rejected by hasValue, so
            // checkForceUpdate then returns (false, false).
            var forceUpdateContainer: DTOForceUpdateContainer? = null

            // asJsonObject throws IllegalStateException when the element is not a JSON object, so
            // a top-level array or primitive fails the parse.
            json?.asJsonObject?.let { jsonObject ->
                val forceAppUpdate = jsonObject.get("forceAppUpdate")
                if (GeneralUtilsHolder.generalUtils.hasValue(forceAppUpdate)) {
                    forceUpdateContainer = DTOForceUpdateContainer.ForceUpdateContainerDeserializer().deserialize(forceAppUpdate, DTOForceUpdateContainer::class.java, context)
                }
            }

            return DTOForceUpdateResponse(forceUpdateContainer)
        }
    }

    /**
     * dtoForceUpdate is null when the "android" key is missing or rejected by hasValue.
     */
    data class DTOForceUpdateContainer(
        val dtoForceUpdate: DTOForceUpdate?
    ) {
        data class DTOForceUpdate(
            val version: Int,
            val criticalUpdates: List<CriticalUpdateDTO>,
            val optionalUpdates: List<OptionalUpdateDTO>
        ) {
            data class CriticalUpdateDTO(
                val targetVersions: List<String>,
                val minOsVersion: String
            )

            data class OptionalUpdateDTO(
                val targetVersions: List<String>,
                val minOsVersion: String
            )

            /**
             * The entry deserializers are constructor parameters with defaults, so callers can
             * supply others; the container deserializer uses the defaults.
             */
            class ForceUpdateDeserializer(
                private val criticalUpdateDTODeserializer: CriticalUpdateDeserializer = CriticalUpdateDeserializer(),
                private val optionalUpdateDTODeserializer: OptionalUpdateDeserializer = OptionalUpdateDeserializer()
            ) : JsonDeserializer<DTOForceUpdate> {
                override fun deserialize(
                    json: JsonElement?,
                    typeOfT: Type?,
                    context: JsonDeserializationContext?
                ): DTOForceUpdate {
                    val criticalUpdateList = mutableListOf<CriticalUpdateDTO>()
                    val optionalUpdateList = mutableListOf<OptionalUpdateDTO>()
                    // Stays 0 when "version" is absent; asInt throws NumberFormatException for a
                    // non-numeric string.
                    var version = 0

                    json?.asJsonObject?.let { forceUpdateJson ->
                        val versionJson = forceUpdateJson.get("version")
                        if (GeneralUtilsHolder.generalUtils.hasValue(versionJson)) {
                            version = versionJson.asInt
                        }

                        // A present "critical" value must be an array, because asJsonArray throws
                        // IllegalStateException otherwise. Entries keep their JSON order, and
                        // duplicates are kept.
                        forceUpdateJson.get("critical")
                            .takeIf { GeneralUtilsHolder.generalUtils.hasValue(it) }?.let { criticalUpdateJson ->
                                criticalUpdateJson.asJsonArray?.forEach {
                                    criticalUpdateList.add(criticalUpdateDTODeserializer
                                        .deserialize(it, CriticalUpdateDTO::class.java, context))
                                }
                            }

                        forceUpdateJson.get("optional")
                            .takeIf { GeneralUtilsHolder.generalUtils.hasValue(it) }?.let { optionalUpdateJson ->
                                optionalUpdateJson.asJsonArray?.forEach {
                                    optionalUpdateList.add(optionalUpdateDTODeserializer
                                        .deserialize(it, OptionalUpdateDTO::class.java, context))
                                }
                            }
                    }

                    return DTOForceUpdate(version, criticalUpdateList, optionalUpdateList)
                }

                /**
                 * Reads one critical entry; missing keys leave an empty target list and an empty
                 * minimum OS string.
                 */
                class CriticalUpdateDeserializer: JsonDeserializer<CriticalUpdateDTO> {
                    override fun deserialize(
                        json: JsonElement?,
                        typeOfT: Type?,
                        context: JsonDeserializationContext?
                    ): CriticalUpdateDTO {
                        val targetVersionsList = mutableListOf<String>()
                        var minOsVersion: String = ""

                        // Target items are read with asString, so a JSON number such as 5 becomes
                        // "5", while a nested object or array item throws.
                        json?.asJsonObject?.let { criticalUpdateJson ->
                            criticalUpdateJson.get("target_version_android")
                                .takeIf { GeneralUtilsHolder.generalUtils.hasValue(it) }?.let { targetVersionsArray ->
                                    targetVersionsArray.asJsonArray?.forEach { targetVersionsList.add(it.asString) }
                                }

                            val minOsVersionJson = criticalUpdateJson.get("minimum_os_android")
                            if (GeneralUtilsHolder.generalUtils.hasValue(minOsVersionJson)) {
                                minOsVersion = minOsVersionJson.asString
                            }
                        }
                        return CriticalUpdateDTO(targetVersionsList, minOsVersion)
                    }
                }

                /**
                 * Mirrors the critical entry parser field by field, producing an OptionalUpdateDTO
                 * instead.
                 */
                class OptionalUpdateDeserializer: JsonDeserializer<OptionalUpdateDTO> {
                    override fun deserialize(
                        json: JsonElement?,
                        typeOfT: Type?,
                        context: JsonDeserializationContext?
                    ): OptionalUpdateDTO {
                        val targetVersionsList = mutableListOf<String>()
                        var minOsVersion: String = ""

                        json?.asJsonObject?.let { optionalUpdateJson ->
                            optionalUpdateJson.get("target_version_android")
                                .takeIf { GeneralUtilsHolder.generalUtils.hasValue(it) }?.let { targetVersionsArray ->
                                    targetVersionsArray.asJsonArray?.forEach { targetVersionsList.add(it.asString) }
                                }

                            val minOsVersionJson = optionalUpdateJson.get("minimum_os_android")
                            if (GeneralUtilsHolder.generalUtils.hasValue(minOsVersionJson)) {
                                minOsVersion = minOsVersionJson.asString
                            }
                        }
                        return OptionalUpdateDTO(targetVersionsList, minOsVersion)
                    }
                }
            }
        }

        /**
         * Only the "android" key is read; any other keys in the same object are ignored.
         */
        class ForceUpdateContainerDeserializer: JsonDeserializer<DTOForceUpdateContainer> {
            override fun deserialize(
                json: JsonElement?,
                typeOfT: Type?,
                context: JsonDeserializationContext?
            ): DTOForceUpdateContainer {
                var forceUpdate: DTOForceUpdate? = null

                json?.asJsonObject?.let { jsonObject ->
                    jsonObject.get("android")
                        .takeIf { GeneralUtilsHolder.generalUtils.hasValue(it) }?.let { forceAppUpdate ->
                            forceUpdate = DTOForceUpdate.ForceUpdateDeserializer().deserialize(forceAppUpdate, DTOForceUpdate::class.java, context)
                        }
                }

                return DTOForceUpdateContainer(forceUpdate)
            }
        }
    }
}

/** The update recommendations (critical and optional app updates) under the names their readers use. */
typealias ForceUpdateResponse = DTOForceUpdateResponse

typealias UpdateRecommendationsDTO = DTOForceUpdateResponse
