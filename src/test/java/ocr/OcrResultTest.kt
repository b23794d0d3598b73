/*
 * Round-trips an OcrResult through a Parcel and expects an equal copy back. Lists of unequal
 * length and an empty list must survive too.
 */
package ocr

import android.app.Application
import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OcrResultTest {

    @Test
    fun scannedLabelSurvivesTheParcelBetweenScreens() {
        val result = OcrResult(
            listOf("Energy", "Protein"),
            listOf("250 kcal", "12 g", "3 g"),
            listOf(true, false),
            listOf()
        )
        val parcel = Parcel.obtain()
        result.writeToParcel(parcel, 0)
        // Rewinds so that createFromParcel reads from the start of what writeToParcel wrote.
        parcel.setDataPosition(0)

        assertEquals(result, OcrResult.CREATOR.createFromParcel(parcel))
        parcel.recycle()
    }
}
