/*
 * Shows a screen for exporting a food journal, with a date row, three clickable rows for date
 * range, report type and document type, and an export menu item. The start date comes from the
 * fragment arguments and goes to the view model before the base class sets up. The view model's
 * state drives the Compose content, and row taps become intents sent to the view model. One-off
 * events from the view model's flow are collected while the lifecycle is STARTED. They show choice
 * dialogs, the loading screen, errors or a share chooser, and the picked dialog index returns
 * through a ResultReceiver.
 */
package com.selrobex.android.ui.fragments

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.sp
import androidx.core.content.FileProvider
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.selrobex.android.LocalAppColors
import com.selrobex.android.dialogs.InvalidSubscriptionDialog
import com.selrobex.android.ui.ActionBarLayoutType
import com.selrobex.android.ui.FragmentInfo
import com.selrobex.android.ui.communication_preferences.ui.FoodJournalPrintUiEvent
import com.selrobex.android.util.Logger
import com.selrobex.android.util.Utils
import com.selrobex.android.viewmodel.FoodJournalPrintFragmentViewModel
import com.selrobex.android.viewmodel.UiEventChannel.UiEvent
import java.text.SimpleDateFormat
import java.util.Calendar
import kotlinx.coroutines.flow.collectLatest
import com.selrobex.android.R.color as ColorIds
import com.selrobex.android.R.dimen as DimenIds
import com.selrobex.android.R.drawable as DrawableIds
import com.selrobex.android.R.menu as LayoutIds2
import com.selrobex.android.R.string as StringIds
import com.selrobex.android.R.id as ViewIds

class FoodJournalPrintComposableFragment :
    AbstractComposeFragment2(FragmentInfo.foodJournalPrint()) {

    /**
     * Lazily resolved, so the receiver built in init only reaches the view model when a result
     * arrives, by which time the fragment is attached.
     */
    val viewModel by viewModels<FoodJournalPrintFragmentViewModel>()

    /**
     * Built once per fragment instance and parcelled into every choice dialog's arguments, so all
     * dialogs report back through this one object.
     */
    private var resultReceiver: ResultReceiver

    init {
        // Posting to the main looper makes onReceiveResult run on the main thread, the same thread
        // the rest of this fragment uses to call the view model.
        val handler = Handler(Looper.getMainLooper())
        // Receives the index picked in the choice dialog
        resultReceiver = object : ResultReceiver(handler) {
            override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                // Bundle.getInt returns 0 for a missing key, and a null bundle also falls back to
                // 0, so "no index" and "index 0" look the same to the view model; the result code
                // is the one the dialog was opened with and tells which choice it answers.
                val indexValue = resultData?.getInt("others_index_key") ?: 0
                viewModel.onChoiceSelected(resultCode, indexValue)
            }
        }
    }

    override fun getScreenTitle(): String {
        // The `== true` check treats missing arguments like a false flag, so the print title is
        // the default.
        return if (arguments?.getBoolean("others_is_from_calendar_history", false) == true)
            getString(StringIds.historyTitle)
        else
            getString(StringIds.printTitle)
    }

    override fun getViewModelClass(): Class<*> = FoodJournalPrintFragmentViewModel::class.java
    override fun getActionBarLayoutType() = ActionBarLayoutType.New

    /**
     * No loading is started here; the screen's data comes from the view model's state flow.
     */
    override fun isCachedContentAvailable(): Boolean = true

    override fun startDataLoad() {}

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // A missing key yields Int.MIN_VALUE and missing arguments yield 0, and both fall into the
        // <= 0 branch below.
        var startDateInt = arguments?.let {
            it.getInt("others_date_int", Int.MIN_VALUE)
                .also {
                    if (isLoggingEnabled) {
                        Logger.debug(
                            "FoodJournalPrintFragment",
                            "DA inside onActivityCreate, with startDateInt: $it"
                        )
                    }
                }
        } ?: 0
        if (startDateInt <= 0) {
            with(Utils) {
                // Setting DAY_OF_WEEK to the locale's first weekday moves today back to the start
                // of the current week: on a Thursday with Sunday as the first day, the start date
                // becomes the preceding Sunday.
                startDateInt = toDateInt(Calendar.getInstance().apply { set(Calendar.DAY_OF_WEEK, firstDayOfWeek) })
            }
        }
        // The start date is set before super.onActivityCreated, so the view model has it before
        // the base class continues its setup.
        viewModel.setStartDate(startDateInt)
        super.onActivityCreated(savedInstanceState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Print (the export) is this screen's menu (onCreateOptionsMenu).
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // The print item may use a custom action view, which does not trigger
        // onOptionsItemSelected by itself, so its click is forwarded to the same handler below.
        inflater.inflate(LayoutIds2.foodJournalPrint, menu)
        val item = menu.findItem(ViewIds.actionPrint)
        item.actionView?.let {
            it.setOnClickListener {
                onOptionsItemSelected(item)
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == ViewIds.actionPrint) {
            // The fragment only signals the request; whatever follows reaches it through the view
            // model's event flow and handleUiEvent.
            viewModel.onExportClicked()
            true
        } else
            super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    @Composable
    override fun renderContent(
        windowSizeClass: WindowSizeClass,
        isLandscape: Boolean
    ) {
        // Keyed on Unit, the collector starts once when this content enters composition and is
        // cancelled when it leaves; repeatOnLifecycle restarts collection on every return to
        // STARTED.
        LaunchedEffect(Unit) {
            setUpEffectCollector(lifecycle)
        }
        // State collection pauses below STARTED, so the UI recomposes only from values emitted
        // while visible.
        val viewState by viewModel.viewState.collectAsStateWithLifecycle()
        RenderContent(
            viewState = viewState,
            onUiEvent = ::handleCommunicationPreferenceEvent
        )
    }

    @Composable
    fun RenderContent(
        viewState: FoodJournalPrintFragmentViewModel.ViewState,
        onUiEvent: (uiEvent: FoodJournalPrintUiEvent) -> Unit
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .windowInsetsPadding(WindowInsets.navigationBars)
                .background(color = colorResource(ColorIds.screenBackground))
        ) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
            ) {
                // The pattern comes from a string resource and the formatter uses the default
                // locale; it is rebuilt on every recomposition of this block.
                val formatter = SimpleDateFormat(
                    getString(StringIds.dateFormat)
                )
                // startDateInt is the int-encoded date set in onActivityCreated, converted back to
                // a Date for display.
                val currentDate = formatter.format(
                    Utils.getDateForDateInt(
                        viewState.startDateInt
                    )
                )

                val tintColor = LocalAppColors.current.headerText

                Text(
                    text = currentDate,
                    modifier = Modifier.padding(
                        start = dimensionResource(DimenIds.datePadding),
                        top = dimensionResource(DimenIds.datePadding),
                        bottom = dimensionResource(DimenIds.datePadding)
                    ),
                    color = tintColor,
                    fontSize = dimensionResource(DimenIds.textSize).value.sp,
                    style = TextStyle(fontFamily = FontFamily.Default)
                )
                Divider(
                    modifier = Modifier.padding(start = dimensionResource(DimenIds.dividerStartPadding)),
                    thickness = dimensionResource(DimenIds.dividerThickness),
                    color = colorResource(ColorIds.divider)
                )
                // Each row sends a singleton event; handleCommunicationPreferenceEvent turns it
                // into the matching view model intent.
                RenderIconLabel(
                    iconRes = DrawableIds.dateIcon,
                    text = viewState.foodJournalPrintDateRange,
                    modifier = Modifier.clickable {
                        onUiEvent(FoodJournalPrintUiEvent.FoodJournalPrintDateClicked.INSTANCE)
                    }
                )
                RenderIconLabel(
                    iconRes = DrawableIds.reportTypeIcon,
                    text = viewState.foodJournalPrintReportType,
                    modifier = Modifier.clickable {
                        onUiEvent(FoodJournalPrintUiEvent.FoodJournalPrintReportTypeClicked.INSTANCE)
                    }
                )
                RenderIconLabel(
                    iconRes = DrawableIds.documentTypeIcon,
                    text = viewState.foodJournalPrintDocumentType,
                    modifier = Modifier.clickable {
                        onUiEvent(FoodJournalPrintUiEvent.FoodJournalPrintDocumentTypeClicked.INSTANCE)
                    }
                )
            }
        }
    }

    @Composable
    fun RenderIconLabel(
        iconRes: Int,
        text: String,
        modifier: Modifier = Modifier
    ) {
        Column {
            // The caller's modifier, carrying the click handler, goes on the Row, so the
            // full-width row is clickable while the divider below is not.
            Row(
                modifier = modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = painterResource(iconRes),
                    contentDescription = null,
                    modifier = Modifier.padding(
                        start = dimensionResource(DimenIds.iconPaddingStart),
                        top = dimensionResource(DimenIds.iconPaddingVertical),
                        end = dimensionResource(DimenIds.iconPaddingEnd),
                        bottom = dimensionResource(DimenIds.iconPaddingVertical)
                    ),
                    colorFilter = ColorFilter.tint(colorResource(ColorIds.iconTint))
                )
                // weight(1f) gives the label all width left after the padded icon.
                Box(
                    modifier = Modifier
                        .fillMaxHeight()
                        .weight(1f),
                ) {
                    Text(
                        text = text,
                        color = colorResource(ColorIds.labelText),
                        fontSize = dimensionResource(DimenIds.textSize).value.sp
                    )
                }
            }
            Divider(
                modifier = Modifier.padding(start = dimensionResource(DimenIds.dividerStartPadding)),
                thickness = dimensionResource(DimenIds.dividerThickness),
                color = LocalAppColors.current.itemDivider
            )
        }
    }

    private fun handleCommunicationPreferenceEvent(
        uiEvent: FoodJournalPrintUiEvent
    ) {
        // Every FoodJournalPrintUiEvent case used by the rows maps one-to-one to an Intent2
        // object.
        when(uiEvent) {
            is FoodJournalPrintUiEvent.FoodJournalPrintDateClicked ->
                viewModel.processIntent(FoodJournalPrintFragmentViewModel.Intent2.DateClickedIntent)
            is FoodJournalPrintUiEvent.FoodJournalPrintDocumentTypeClicked ->
                viewModel.processIntent(FoodJournalPrintFragmentViewModel.Intent2.DocumentTypeClickedIntent)
            is FoodJournalPrintUiEvent.FoodJournalPrintReportTypeClicked ->
                viewModel.processIntent(FoodJournalPrintFragmentViewModel.Intent2.ReportTypeClickedIntent)
        }
    }

    private suspend fun setUpEffectCollector(lifecycle: Lifecycle) {
        lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
            // collectLatest would cancel a still-running handler when a newer event arrives;
            // handleUiEvent does not suspend, so each event is handled fully in order.
            viewModel.eventFlow.collectLatest(::handleUiEvent)
        }
    }

    private fun handleUiEvent(
        event: UiEvent
    ) {
        when(event) {
            is UiEvent.ShowDialog ->
                showChoiceDialog(
                    choices = event.choices ?: emptyArray(),
                    indexValue = event.indexValue,
                    resultCode = event.resultCode
                )

            UiEvent.ShowLoadingScreen -> showLoading()
            UiEvent.HideLoadingScreen -> hideLoading()
            is UiEvent.HandleRemoteOpError -> {
                // The loading screen is hidden before the error is reported so it does not stay
                // over the error UI.
                hideLoading()
                onRemoteOpFailed(event.remoteOpError)
            }
            UiEvent.ShowInvalidSubscriptionDialog -> {
                InvalidSubscriptionDialog
                    .show(parentFragmentManager, premiumInterceptCallback::onPositiveActionClicked)
            }
            UiEvent.GoBack -> goBack()
            is UiEvent.OpenExportOptions -> {
                hideLoading()
                // Without an attached activity the handler returns early, which also skips goBack.
                val localContext = activity ?: return
                try {
                    // The file is shared as a content URI from the FileProvider with authority
                    // "<package>.fileprovider", and the read-permission flag lets the chosen app
                    // open it; with no export file only the subject is sent.
                    val emailIntent = Intent(Intent.ACTION_SEND).apply {
                        putExtra(Intent.EXTRA_SUBJECT, event.subject)
                        event.exportFile?.let {
                            putExtra(
                                Intent.EXTRA_STREAM,
                                FileProvider.getUriForFile(
                                    localContext,
                                    "${localContext.packageName}.fileprovider",
                                    it
                                )
                            )
                        }
                        type = "message/rfc822"
                        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    }
                    startActivity(
                        Intent.createChooser(emailIntent, getString(StringIds.shareChooserTitle))
                    )
                } catch (ignore: Exception) {}
                // The fragment leaves right after the chooser is launched, so the export is a
                // single step.
                goBack()
            }
            UiEvent.ShowNoEntriesForExportMsg -> {
                // With nothing to export, the user sees a message and the screen closes.
                showMessage(StringIds.noEntriesForExport)
                goBack()
            }
        }
    }

    private fun showChoiceDialog(
        choices: Array<String?>,
        indexValue: Int,
        resultCode: Int
    ) {
        // The dialog reads these keys to list the choices, preselect indexValue, and send the
        // picked index back through resultReceiver under "others_index_key" with the same result
        // code.
        val bundle = Bundle().apply {
            putStringArray("choices_key", choices)
            putInt("others_index_key", indexValue)
            putParcelable("result_receiver_result_receiver", resultReceiver)
            putInt("result_code", resultCode)
        }
        FoodJournalPrintFragmentViewModel.OthersChoiceDialog().apply {
            arguments = bundle
        }.also {
            // The dialog is shown on the activity's fragment manager; if the fragment is detached
            // no dialog appears and no result comes back.
            activity?.supportFragmentManager?.let { fm ->
                it.show(fm, "FoodJournalPrintDialog")
            }
        }
    }
}
