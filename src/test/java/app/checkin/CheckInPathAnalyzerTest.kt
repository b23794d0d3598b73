package app.checkin

import android.os.Parcel
import com.selrobex.android.cores.core_common_utils.checkin.CheckInPath
import com.selrobex.android.cores.core_common_utils.utils.DailyEntry
import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.Date

class CheckInPathAnalyzerTest {

    private class WeighIn(private val dateInt: Int, private val amount: Double) : DailyEntry {
        override fun getEntryDate() = Date(dateInt * 86_400_000L)
        override fun getDateInt() = dateInt
        override fun getEntryName() = "weigh-in"
        override fun getEntryId() = dateInt
        override fun getAmount() = amount
        override fun describeContents() = 0
        override fun writeToParcel(dest: Parcel, flags: Int) {}
    }

    @Test
    fun weighInsChooseTheCheckInPath() {
        val a = CheckInPathAnalyzer
        // at or under the goal wins before any history
        assertEquals(CheckInPath.BELOW_GOAL_WEIGHT_OR_DROPPING_5_PERCENT, a.classifyPath(WeighIn(100, 72.0), null, 72.0))
        // no earlier weigh-in, no change to measure
        assertEquals(CheckInPath.NONE, a.classifyPath(WeighIn(100, 80.0), null, 70.0))
        // 5% lost within three weeks
        assertEquals(CheckInPath.BELOW_GOAL_WEIGHT_OR_DROPPING_5_PERCENT, a.classifyPath(WeighIn(121, 75.5), WeighIn(100, 80.0), 70.0))
        // over 2% gained within two weeks
        assertEquals(CheckInPath.ABOVE_GOAL_WEIGHT_AND_GAINING_WEIGHT, a.classifyPath(WeighIn(114, 81.7), WeighIn(100, 80.0), 70.0))
        // at most 0.3% lost within three weeks is a plateau
        assertEquals(CheckInPath.ABOVE_GOAL_WEIGHT_AND_PLATEAU, a.classifyPath(WeighIn(120, 79.8), WeighIn(100, 80.0), 70.0))
        // a 2% loss is neither
        assertEquals(CheckInPath.NONE, a.classifyPath(WeighIn(110, 78.4), WeighIn(100, 80.0), 70.0))
    }

    @Test
    fun previousWeighInIsTheLatestBeforeTheDate() {
        val records = listOf(WeighIn(90, 81.0), WeighIn(98, 80.5), WeighIn(100, 80.0))
        assertEquals(98, CheckInPathAnalyzer.latestRecordBefore(records, 100)?.getDateInt())
    }
}
