/*
 * Builds a Health Connect client from the application context, and writes one active-calories
 * record covering a whole day on each call.
 */
package healthconnect

import android.content.Context
import androidx.health.connect.client.HealthConnectClient
import androidx.health.connect.client.records.ActiveCaloriesBurnedRecord
import androidx.health.connect.client.records.metadata.Metadata
import androidx.health.connect.client.units.Energy
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import java.time.Instant
import java.util.Calendar

/** Makes the writer that hands the exercise diary's burned calories to Health Connect. */
class HealthConnectHelperFactory {
    fun create(context: Context): HealthConnectCaloriesWriter =
        HealthConnectCaloriesWriter(HealthConnectClient.getOrCreate(context.applicationContext))
}

/**
 * Each writeCalories call inserts a new record through the client the factory created, and reads
 * nothing back.
 */
class HealthConnectCaloriesWriter(private val client: HealthConnectClient) {
    /** Writes the day's burned calories as one record spanning that local day. */
    suspend fun writeCalories(dateInt: Int, calories: Int) {
        val day = GeneralUtilsHolder.generalUtils.getUtcCalendarForDateInt(dateInt)
        // The year, month and day are read from the UTC calendar and set on a cleared default-zone
        // calendar, so start is that day's local midnight; without clear() it would keep the
        // current time of day.
        val start = Calendar.getInstance().apply {
            clear()
            set(day[Calendar.YEAR], day[Calendar.MONTH], day[Calendar.DAY_OF_MONTH])
        }
        // Adding one calendar day, not 24 hours, puts end at the next local midnight, so a day
        // with a clock change spans 23 or 25 hours.
        val end = (start.clone() as Calendar).apply { add(Calendar.DAY_OF_MONTH, 1) }
        val startInstant = Instant.ofEpochMilli(start.timeInMillis)
        val endInstant = Instant.ofEpochMilli(end.timeInMillis)
        client.insertRecords(
            listOf(
                ActiveCaloriesBurnedRecord(
                    startTime = startInstant,
                    startZoneOffset = null,
                    endTime = endInstant,
                    endZoneOffset = null,
                    energy = Energy.kilocalories(calories.toDouble()),
                    metadata = Metadata.manualEntry(),
                )
            )
        )
    }
}
