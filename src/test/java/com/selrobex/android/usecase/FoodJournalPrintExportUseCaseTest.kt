/*
 * Tests the food journal export use case against fakes that setUp installs into global holders
 * before each test. A proxy date helper turns a day number into a Date, and a proxy file storage
 * places files in a temporary directory. A local HTTP server serves a short CSV body at /report,
 * and a gateway records every submission and returns that server's URL or throws. Each test runs
 * execute under runBlocking and checks what the gateway received and which callback fired.
 * tearDown stops the server and restores the Main dispatcher.
 */
package com.selrobex.android.usecase

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.selrobex.android.R
import com.selrobex.android.cores.core_common_utils.utils.DateTimeHelper
import com.selrobex.android.cores.core_common_utils.utils.FileIOSupportHolder
import com.selrobex.android.cores.core_common_utils.utils.FileStorageManager
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.abstract_entity.StringExtendable
import com.selrobex.android.cores.core_entity.domain.DurationFormatter
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.lang.reflect.Proxy
import java.net.InetSocketAddress
import java.nio.file.Files
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The food journal export: which range, report type and document type go to the server, and
 * where the downloaded report lands.
 */
@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FoodJournalPrintExportUseCaseTest {

    /**
     * JUnit 4 makes a new instance for each test, so each test gets its own fresh temporary
     * directory.
     */
    private val exportDir: File = Files.createTempDirectory("export").toFile()
    private lateinit var server: HttpServer

    @Before
    fun setUp() {
        // An unconfined test dispatcher runs work sent to Main at once on the calling thread, so
        // results are in place when runBlocking returns.
        Dispatchers.setMain(UnconfinedTestDispatcher())
        // The proxy answers only getDateForDateInt; any other call fails the check with
        // IllegalStateException. A day number is multiplied by 86,400,000 ms, so 20000 becomes
        // 1,728,000,000,000 ms since the epoch.
        GeneralUtilsHolder.generalUtils = Proxy.newProxyInstance(
            DateTimeHelper::class.java.classLoader,
            arrayOf(DateTimeHelper::class.java)
        ) { _, method, args ->
            check(method.name == "getDateForDateInt")
            Date((args[0] as Int) * 86_400_000L)
        } as DateTimeHelper
        // The file is named from the second argument plus the third argument's extension text. The
        // first test reads back "<subject>.CSV", so it expects the subject as the name and an
        // extension that renders as ".CSV".
        FileIOSupportHolder.fileIOSupport = Proxy.newProxyInstance(
            FileStorageManager::class.java.classLoader,
            arrayOf(FileStorageManager::class.java)
        ) { _, method, args ->
            check(method.name == "getMealPhotoFile")
            File(exportDir, "${args[1]}${(args[2] as StringExtendable).toStringExtension()}")
        } as FileStorageManager
        // Port 0 lets the system pick a free port, which the tests read back through
        // server.address.port; a backlog of 0 means the system default.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/report") { exchange ->
                val body = "day,calories\n".toByteArray()
                // The content length is sent before the body is written, and use closes the
                // stream, which completes the exchange.
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.use { it.write(body) }
            }
            start()
        }
    }

    @After
    fun tearDown() {
        server.stop(0)
        Dispatchers.resetMain()
    }

    /**
     * A null url makes every submission throw, which stands in for a refused report while still
     * recording the arguments.
     */
    private class RecordingGateway(private val url: String?) : ReportUseCase.ReportGateway {
        val calls = mutableListOf<List<Any>>()
        override suspend fun submitReport(reportType: Int, name: String, email: String, message: String): String {
            calls.add(listOf(reportType, name, email, message))
            return url ?: throw IllegalStateException("report refused")
        }
    }

    /**
     * Index 0 is the 7-day "week" entry and the last index is the 30-day "month" entry; the tests
     * expect these values to reach the gateway.
     */
    private val durations = listOf(
        DurationFormatter(7, "week", "", "d"),
        DurationFormatter(30, "month", "", "d"),
    )

    @Test
    fun theLastRangeIsExportedAsAMealReportInCsvAndDownloadedToItsFile() {
        val gateway = RecordingGateway("http://127.0.0.1:${server.address.port}/report")
        var success: Pair<Int, String?>? = null
        runBlocking {
            FoodJournalPrintExportUseCase(ApplicationProvider.getApplicationContext(), gateway).execute(
                ReportUseCase.ReportParams(-1, 1, 1, 20000, durations),
                { throw AssertionError("unexpected $it") },
                { type, subject -> success = type to subject }
            )
        }
        // An exact one-element list, so the use case must submit once with the last range's days
        // and name, "meal" and "csv".
        assertEquals(listOf(listOf(30, "month", "meal", "csv")), gateway.calls)
        // A month range is titled with the month of the start date.
        val app = ApplicationProvider.getApplicationContext<Application>()
        // The subject is the title string, a space, and the month and year of day 20000, formatted
        // with the default locale.
        val subject = app.getString(R.string.titleCode) + " " + SimpleDateFormat("MMMM yyyy").format(Date(20000 * 86_400_000L))
        assertEquals(1 to subject, success)
        // The file holds exactly the server's body, which shows the downloaded report was written
        // to the file built from the subject.
        assertEquals("day,calories\n", File(exportDir, "$subject.CSV").readText())
    }

    @Test
    fun aRefusedReportIsAnErrorForADayReportInPdf() {
        val gateway = RecordingGateway(null)
        val errors = mutableListOf<ReportUseCase.ReportResult>()
        runBlocking {
            FoodJournalPrintExportUseCase(ApplicationProvider.getApplicationContext(), gateway).execute(
                ReportUseCase.ReportParams(0, 7, 0, 20000, durations),
                { errors.add(it) },
                { _, _ -> throw AssertionError("no report was made") }
            )
        }
        // The refused submission is still recorded once, with the first range and "day" and "pdf".
        assertEquals(listOf(listOf(7, "week", "day", "pdf")), gateway.calls)
        // single() also fails unless exactly one error callback arrived.
        assertTrue(errors.single() is ReportUseCase.ReportError)
    }
}
