/*
 * Describes a service outage window and its kind, and turns it into localized title and message
 * text for display. It also probes a configured endpoint to tell whether the backend answers. The
 * nested enum holds each kind's wording and whether its notice can be dismissed. OutageInfo passes
 * itself in so the planned and underway kinds can format its dates. Gson converts instances
 * through the nested serializer and deserializer, which carry only the two dates under the
 * companion object's keys and pattern, so the kind never travels in JSON.
 */
package com.selrobex.android.cores.core_entity.domain

import android.content.Context
import com.selrobex.android.cores.core_common_utils.abstract_entity.MarkerEntity
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import java.net.HttpURLConnection
import java.net.URL
import java.util.Date
import com.selrobex.android.R.string as StringResources

class OutageInfo(
    var startDate: Date? = null,
    var endDate: Date? = null,
    var outageMessageType: OutageType = OutageType.UNPLANNED
): MarkerEntity {
    /**
     * True only when both ends of the window are known, so isUpcoming never treats an open-ended
     * window as upcoming.
     */
    val hasDates
        get() = startDate != null && endDate != null


    fun getContentMessage(context: Context) = outageMessageType.getContentMessage(context, this)

    fun getTitle2(context: Context) = outageMessageType.getTitle(context)

    val isDismissible: Boolean
        get() = outageMessageType.isDismissible

    val isOngoing: Boolean
        get() {
            // One timestamp is taken so both bounds are checked against the same instant. The
            // comparisons are strict: exactly at startDate or endDate the outage is not ongoing,
            // and a missing date gives false.
            val now = Date()
            return startDate != null && endDate != null &&
                now.after(startDate) && now.before(endDate)
        }

    val isUpcoming: Boolean
        get() = hasDates && startDate?.after(Date()) == true

    /**
     * isUrlReachable already turns its own failures into false, so this catch only sees errors
     * before the probe, such as a missing string resource. In that case the server is reported as
     * reachable.
     */
    fun isServerReachable(context: Context): Boolean {
        return try {
            val apiUrl = context.getString(StringResources.outage_check_url)
            isUrlReachable(apiUrl)
        } catch (e: Exception) {
            e.printStackTrace()
            true
        }
    }

    /**
     * Blocking call. With 2000 ms to connect and 2000 ms to read, a silent server can hold the
     * caller for about four seconds before false comes back. Only HTTP 200 counts: redirects,
     * other 2xx codes, malformed URLs and network errors all give false.
     */
    fun isUrlReachable(urlString: String): Boolean {
        return try {
            val url = URL(urlString)
            val connection = url.openConnection() as HttpURLConnection
            connection.connectTimeout = 2000
            connection.readTimeout = 2000
            connection.requestMethod = "GET"

            val responseCode = try {
                // Reading responseCode performs the request. The body streams are closed inside
                // runCatching because inputStream throws for error statuses and errorStream may be
                // null, and neither failure should replace the code already read.
                connection.responseCode.also {
                    runCatching { connection.inputStream.close() }
                    runCatching { connection.errorStream?.close() }
                }
            } finally {
                // Runs even when reading the code throws, so the connection is released before the
                // outer catch returns false.
                connection.disconnect()
            }
            // Consider 200 OK as success
            responseCode == HttpURLConnection.HTTP_OK
        } catch (e: Exception) {
            // If there's any exception, assume the server is not reachable
            false
        }
    }

    /**
     * Each constant supplies its own title, body text and dismissibility. getContentMessage and
     * isDismissible are internal, so code outside the module reaches them through OutageInfo.
     */
    enum class OutageType {

        PLANNED {
            override fun getContentMessage(context: Context, outageInfo: OutageInfo): String {
                // A missing date falls back to the current time instead of failing, so an
                // incomplete planned notice shows now as its start. The day and the start and end
                // clock times fill the resource's three placeholders.
                val startDate = outageInfo.startDate ?: Date()
                val formattedDate =
                    GeneralUtilsHolder.generalUtils.formatLocalDate(startDate, "dd.MM.yyyy")
                val formattedStartTime =
                    GeneralUtilsHolder.generalUtils.formatLocalDate(startDate, "h:mm a")
                val formattedEndTime = GeneralUtilsHolder.generalUtils.formatLocalDate(
                    outageInfo.endDate ?: Date(), "h:mm a"
                )

                return context.getString(
                    StringResources.planned_outage_message,
                    formattedDate,
                    formattedStartTime,
                    formattedEndTime
                )
            }

            override fun getTitle(context: Context): String {
                return context.getString(StringResources.planned_outage_title)
            }

            override val isDismissible: Boolean = true
        },
        UNPLANNED {
            override fun getContentMessage(context: Context, outageInfo: OutageInfo): String {
                return context.getString(StringResources.unplanned_outage_message)
            }

            override fun getTitle(context: Context): String {
                return context.getString(StringResources.unplanned_outage_title)
            }

            override val isDismissible: Boolean = false
        },
        UNDERWAY {
            override fun getContentMessage(context: Context, outageInfo: OutageInfo): String {
                val formattedEndTime = GeneralUtilsHolder.generalUtils.formatLocalDate(
                    outageInfo.endDate ?: Date(), "h:mm a"
                )

                return context.getString(
                    StringResources.underway_outage_message,
                    formattedEndTime
                )
            }

            override fun getTitle(context: Context): String {
                return context.getString(StringResources.underway_outage_title)
            }

            override val isDismissible: Boolean = true
        },

        RU_CONNECTION_ISSUE {
            // Returns a fixed literal instead of a localized resource, and the title is empty, so
            // this kind ignores both the Context and the outage dates.
            override fun getContentMessage(context: Context, outageInfo: OutageInfo):String {
                return "Внимание: из-за ограничений на работу онлайн-сервисов пользователи из РФ могут испытывать трудности с загрузкой."
            }

            override fun getTitle(context: Context): String {
                return ""
            }

            override val isDismissible: Boolean = true
        };

        internal abstract fun getContentMessage(context: Context, outageInfo: OutageInfo): String
        internal abstract val isDismissible: Boolean
        abstract fun getTitle(context: Context): String
    }

    /**
     * Equality covers all three fields and hashCode mixes the same ones. Because they are mutable
     * vars, changing one after using the object as a set element or map key breaks lookups.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OutageInfo) return false

        if (startDate != other.startDate) return false
        if (endDate != other.endDate) return false
        return outageMessageType == other.outageMessageType
    }

    override fun hashCode(): Int {
        var result = startDate?.hashCode() ?: 0
        result = 31 * result + (endDate?.hashCode() ?: 0)
        result = 31 * result + outageMessageType.hashCode()
        return result
    }

    override fun toString(): String {
        return "OutageInfo(startDate=$startDate, endDate=$endDate, outageMessageType=$outageMessageType)"
    }

    class OutageInfoDeserializer: JsonDeserializer<OutageInfo> {
        override fun deserialize(
            json: JsonElement,
            typeOfT: Type,
            context: JsonDeserializationContext
        ): OutageInfo {
            // Starts from the constructor defaults, so every deserialized outage is UNPLANNED
            // unless the caller sets outageMessageType afterwards.
            val oi = OutageInfo()
            // Kept outside the try, so a non-object element throws to Gson instead of yielding an
            // empty outage.
            val jo = json.asJsonObject
            // A bad date string already becomes null through parseDate. Any other exception ends
            // parsing silently, so a start date read before the failure is kept while the end date
            // stays null.
            try {
                jo.get(utcStartDateKey).takeIf { GeneralUtilsHolder.generalUtils.hasValue(it) }?.let {
                    oi.startDate = parseDate(it.asString)
                }
                jo.get(utcEndDateKey).takeIf { GeneralUtilsHolder.generalUtils.hasValue(it) }?.let {
                    oi.endDate = parseDate(it.asString)
                }
            } catch (ex: Exception) {
            }
            return oi
        }
    }

    class OutageInfoSerializer: JsonSerializer<OutageInfo> {
        override fun serialize(src: OutageInfo, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
            val jo = JsonObject()
            // Null dates are left out rather than written as JSON null, and outageMessageType is
            // never written.
            src.startDate?.let {
                jo.addProperty(utcStartDateKey, GeneralUtilsHolder.generalUtils.formatUtcDate(it, datePattern))
            }
            src.endDate?.let {
                jo.addProperty(utcEndDateKey, GeneralUtilsHolder.generalUtils.formatUtcDate(it, datePattern))
            }
            return jo
        }
    }

    companion object {
        val utcStartDateKey: String = "utcstartdate"
        val utcEndDateKey: String = "utcenddate"
        private const val datePattern = "yyyy-MM-dd'T'HH:mm:ss"

        private fun parseDate(sDate: String): Date? {
            return try{
                GeneralUtilsHolder.generalUtils.parseUtcDate(sDate, datePattern)
            } catch (e: Exception) {
                null
            }
        }
    }
}
