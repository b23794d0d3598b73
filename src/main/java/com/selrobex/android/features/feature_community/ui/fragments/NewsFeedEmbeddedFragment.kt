/*
 * Shows the community news feed in a WebView and adapts its URL, menu and navigation to whose feed
 * is open. The start URL is rebuilt on every read from a one-shot campaign member id, the view
 * model's profile fields or the plain feed path. Once the page reports a URL change, that URL is
 * used instead, and resolveUrl and appendXParams then add first-load and member query params.
 * After each page load an injected script sends the shown member name back through a JavaScript
 * bridge into the view model, where the block dialog reads it. Blocking records the id locally,
 * calls the feed API and hands the id back to the caller, while a weigh-in link opens the journal
 * and reloads the feed when it reports result code 0.
 */
package com.selrobex.android.features.feature_community.ui.fragments

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import android.text.TextUtils
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.Toast
import com.selrobex.android.cores.core_common_components.FeatureFlagged
import com.selrobex.android.cores.core_common_components.notification_centre.ui.NotificationCentreBottomSheetFragment
import com.selrobex.android.cores.core_network.dto.feed.request.AddUserBlockRequestDTO
import com.selrobex.android.cores.core_network.task.VoidParamsTask
import com.selrobex.android.cores.core_network.task.WorkerTask
import com.selrobex.android.cores.core_network.util.CommunicationHelper
import com.selrobex.android.dialogs.ConfirmationDialogHelper
import com.selrobex.android.features.feature_community.ui.AddBlockUserToBackendRetryManager
import com.selrobex.android.features.feature_community.ui.CommunityScreenType
import com.selrobex.android.features.feature_community.viewmodel.NewsFeedEmbeddedFragmentViewModel
import com.selrobex.android.features.feature_exercise.ui.fragments.applyWindowInsetsPadding
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.navigators.navigator_impl.NavigatorRegistry
import com.selrobex.android.ui.activity.BaseActivity
import com.selrobex.android.ui.bottom_nav.ui.BottomNavigationActivity
import com.selrobex.android.ui.fragments.WebFragment
import com.selrobex.android.util.BroadcastSupport
import app.factories.WidgetComponentProvider
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import com.selrobex.android.R.menu as MenuIds
import com.selrobex.android.R.string as StringIds
import com.selrobex.android.R.id as ViewIds

class NewsFeedEmbeddedFragment : WebFragment(CommunityScreenType.newsFeedEmbedded), FeatureFlagged {

    /**
     * The cast relies on getViewModelClass naming this same class; any other class there would
     * make every access throw ClassCastException.
     */
    val viewModel: NewsFeedEmbeddedFragmentViewModel
        get() = getViewModel() as NewsFeedEmbeddedFragmentViewModel

    companion object {
        private val TAG = "NewsFeedEmbeddedFragment"
        private val LOG_TAG2 = "NewsFeedEmbeddedFragment"
        /**
         * Any intercepted URL containing this query is handled natively by interceptUrl instead of
         * being loaded by the WebView.
         */
        private val WEIGH_IN_ACTION_QUERY: String = "?action=solrilor"
        private val DEFAULT_FOLLOWING_FEED_PATH = "Default.aspx?pa=memnd"
        private val DEFAULT_SUGGESTED_FEED_PATH = "Default.aspx?pa=memns"
        /**
         * Because the following and suggested paths continue the news feed path with another
         * letter, the "$NEWS_FEED_PATH&" check in onPrepareOptionsMenu never matches them, only
         * the plain feed path followed by more params.
         */
        private val NEWS_FEED_PATH = "Default.aspx?pa=memn"
    }

    /**
     * Registered in onActivityCreated and unregistered in onDestroyView, so badges are routed only
     * between those two calls.
     */
    private val badgeReceiver: BadgeBroadcastReceiver = BadgeBroadcastReceiver()

    /**
     * Handed to the journal screen by interceptUrl; its handler runs on the main looper, and only
     * result code 0 starts the task whose callback reloads the plain news feed, any other code
     * leaves the page as it is.
     */
    private val resultReceiver: ResultReceiver = object : ResultReceiver(Handler(Looper.getMainLooper())) {
        override fun onReceiveResult(resultCode: Int, resultData: Bundle) {
            if (resultCode == 0) {
                VoidParamsTask(workerCallback, null).execute()
            }
        }
    }

    val workerCallback: WorkerTask.TaskCallbacks = object : WorkerTask.TaskCallbacks {
        override fun onPreExecute() {}

        override suspend fun onTaskFinished(task: Any?) {
            // The task can finish after the fragment is detached, so the reload is skipped then; a
            // missing view or WebView also skips it, and any exception thrown while loading is
            // dropped.
            if (!isAttachedAndAlive()) return
            try {
                view?.findViewById<WebView>(ViewIds.webView)?.let { webView ->
                    webView.loadUrl(buildUrl(NEWS_FEED_PATH))
                }
            } catch (_: Exception) {}
        }

        override fun onPostExecute() {}
    }

    /**
     * The fs-function-level and fs-state params are added only while viewModel.forceRefresh is
     * false, then the flag is set, so later URLs from the same view model go out without them.
     * Example: with functional level 2 the first call adds fs-function-level=2 and fs-state=true,
     * and later calls leave the URL unchanged.
     */
    override fun resolveUrl(url: String): String {
        var urlPath = url
        // Only add fs-* params on the first load
        if (!viewModel.forceRefresh) {
            urlPath = super.appendQueryParam(
                super.appendQueryParam(urlPath, "fs-function-level", viewModel.functionalLevel.toString()),
                "fs-state",
                "true",
            )
            viewModel.forceRefresh = true
        }
        // When commentAnchor is set, #comments is appended after the query params, whether or not
        // they were added on this call.
        return super.resolveUrl(if (viewModel.commentAnchor) "$urlPath#comments" else urlPath)
    }


    /**
     * False when there is no WebView or it has no back history.
     */
    override fun isFeatureEnabled(): Boolean = webView?.canGoBack() == true

    override val logTag4: String
        get() = TAG

    override fun onCreate(savedInstanceState: Bundle?) {
        // A fresh creation clears the flag so the first resolved URL carries the fs params again;
        // on recreation from saved state the view model's current value is kept.
        if (savedInstanceState == null) {
            viewModel.forceRefresh = false
        }
        super.onCreate(savedInstanceState)
        // The block item of onCreateOptionsMenu (another member's page).
        setHasOptionsMenu(true)
    }

    override fun startDataLoad() {}

    /**
     * Updates the notification-centre sheet's title if that sheet is present, then runs the
     * member-name script so the block dialog gets the name from the page just loaded.
     */
    override fun onPageLoaded(webView: WebView) {
        (activity?.supportFragmentManager?.findFragmentByTag("CyteRenBottomSheet") as? NotificationCentreBottomSheetFragment)
            ?.onTitleChanged(getScreenTitle())
        injectMemberNameScript(webView)
    }

    override fun onUrlChanged(value: String?) {
        // The reported URL becomes focusedCommentId, which the startUrl getter returns ahead of
        // any built URL, so menu checks, tracking and blocking act on the last reported page.
        viewModel.focusedCommentId = value
    }

    override fun interceptUrl(view: WebView, url: String): Boolean {
        // Returning true keeps the WebView from loading the weigh-in URL; the journal gets the
        // result receiver so it can trigger the feed reload.
        if (url.contains(WEIGH_IN_ACTION_QUERY)) {
            val intent = Intent()
            intent.putExtra("others_is_from_news_feed", true)
            intent.putExtra("result_receiver_result_receiver", resultReceiver)
            goToJournalEntry(intent)

            // When shown inside the notification-centre sheet, that sheet is dismissed as well.
            if (isFromModal) {
                val sheet = activity?.supportFragmentManager
                    ?.findFragmentByTag("CyteRenBottomSheet") as? NotificationCentreBottomSheetFragment
                sheet?.dismissSheet()
            }
            return true
        }
        return super.interceptUrl(view, url)
    }

    override fun isCachedContentAvailable(): Boolean = true

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        BroadcastSupport.registerLocalReceiver(requireContext(), badgeReceiver, "intent_show_badge_notification")
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(MenuIds.newsFeedMenu, menu)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the registration in onActivityCreated, then blanks the sheet title that
        // onPageLoaded set.
        BroadcastSupport.unregisterLocalReceiver(requireContext(), badgeReceiver)
        (activity?.supportFragmentManager?.findFragmentByTag("CyteRenBottomSheet") as? NotificationCentreBottomSheetFragment)
            ?.onTitleChanged("")
    }

    override fun onBackPressed(): Boolean {
        // Always consumes the back press: when the base does not handle it, goBack runs instead.
        if (!super.onBackPressed()) goBack()
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == ViewIds.blockUserItem) {
            showBlockUserDialog()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        iterableHelper.hideInAppPopUp()
        super.onPause()
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // Visibility is set inside a coroutine because reading the current user id suspends, so
        // the item may change after this method returns. It shows only for a feed URL with params
        // after the feed path whose id is not the current user's. Example: "pa=memn&id=42" with
        // current user 7 shows it, while "id=7" or "pa=memnd" hides it.
        launch {
            val isSameAsStartUrl =
                startUrl?.contains("$NEWS_FEED_PATH&") == true
            val memberId = dsManager.getNewsFeedCurrentUserId(requireContext())
            val isSameAsMemberId = startUrl?.let {
                return@let returnMemberIdFrom(it) == memberId.toString()
            } ?: false

            val newsFeedOptionsItem = menu.findItem(ViewIds.blockUserItem)
            newsFeedOptionsItem.isVisible = isSameAsStartUrl && !isSameAsMemberId
        }
    }

    override fun getScreenTitle(): String {
        // Without a WebView the base title is used; otherwise the page title, or an empty string
        // while the page has none.
        if (view?.findViewById<WebView>(ViewIds.webView) == null) return super.getScreenTitle() ?: ""
        return view?.findViewById<WebView>(ViewIds.webView)?.title ?: ""
            .ifEmpty { "" }
    }

    override fun getViewModelClass(): Class<*> = NewsFeedEmbeddedFragmentViewModel::class.java

    override fun onResume() {
        super.onResume()
        // The location pop-up fires only when viewModel.currentUserProfile is set.
        if (viewModel.currentUserProfile) {
            iterableHelper.triggerLocationPopUp("my_journal_page")
        }
        // The journal page view is tracked only when the id param of startUrl equals the current
        // user's id; a URL without an id never matches.
        launch {
            val currentMemberId = dsManager.getNewsFeedCurrentUserId(requireContext())
            startUrl?.let {
                val memberId = returnMemberIdFrom(it)
                val isCurrentMemberId = memberId == currentMemberId.toString()
                if (isCurrentMemberId) {
                    avoHelper.saveData().trackJournalPageView()
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<WebView>(ViewIds.webView)?.let {
            it.applyWindowInsetsPadding()
        }
    }

    override fun setupWebView() {
        super.setupWebView()
        // The name MEMBERNAMEFINDER must match the object that the script in
        // injectMemberNameScript calls.
        this.webView?.addJavascriptInterface(MemberNameBridge(), "MEMBERNAMEFINDER")
    }

    override fun appendXParams(url: String): String {
        val appendXParams1: String = super.appendXParams(url)
        val uri = Uri.parse(appendXParams1)
        val hasIdParam = uri.getQueryParameter("id") != null
        val hasUParam = uri.getQueryParameter("u") != null

        val validXParams = listOf(
            hasIdParam,
            hasUParam,
        )

        // An id or u param already in the URL wins and nothing is added. Otherwise the first match
        // applies: memberId as id, memberImageName as u, or journalEntry as id plus supporterList
        // as tid when that is set too. Example: memberId empty, journalEntry "5", supporterList
        // "9" and no name give id=5 and tid=9.
        if (validXParams.any { it }) {
            return appendXParams1
        }

        if (!TextUtils.isEmpty(viewModel.memberId)) {
            return super.appendQueryParam(appendXParams1, "id", viewModel.memberId ?: "")
        }

        // The bridge fills memberImageName after each page load, so later URLs without id or u get
        // u from the last shown member label.
        if (!TextUtils.isEmpty(viewModel.memberImageName)) {
            return super.appendQueryParam(appendXParams1, "u", viewModel.memberImageName ?: "")
        }

        var returnedUrl = appendXParams1
        if (this.hasProfileToken()) {
            returnedUrl = super.appendQueryParam(returnedUrl, "id", viewModel.journalEntry ?: "")

            if (this.hasSecondaryProfileId()) {
                returnedUrl = super.appendQueryParam(returnedUrl, "tid", viewModel.supporterList ?: "")
            }
        }
        return returnedUrl
    }

    override fun getIconType(): BaseActivity.IconType = BaseActivity.IconType.Back

    override fun addHeaders(headers: MutableMap<String, String>) {}

    // ── Private helpers ───────────────────────────────────────────────────────

    private fun chooseFilter(previousFilter: String?, newFilter: String?): String? {
        // Returns the first argument unless it is null or empty, else the second, so nested calls
        // pick the first non-empty of several filters.
        if (TextUtils.isEmpty(previousFilter)) return newFilter
        return previousFilter
    }

    private fun blockUser() {
        launch {
            val startUrl = this@NewsFeedEmbeddedFragment.startUrl ?: return@launch
            // Stops without doing anything when there is no start URL or it has no id param; the
            // id must parse as a Long, or toLong throws.
            val memberGuid = returnMemberIdFrom(startUrl) ?: return@launch
            val memberId = memberGuid.toLong()
            // The id is recorded locally before the request, so it is kept even when the request
            // fails.
            dsManager.addReportedNewsFeedUserId(requireContext(), memberId)

            val addBlockRequest = AddUserBlockRequestDTO(memberId)
            val blockResponse =
                CommunicationHelper.FeedApi.addUserBlock(requireContext(), addBlockRequest)

            // A null response queues the id for a later retry and adds it to the retry list, then
            // still finishes with the id.
            if (blockResponse == null) {
                AddBlockUserToBackendRetryManager.queueBlockUser(requireContext(), memberGuid.toLong())
                dsManager.addToRetryToBlockUsersList(memberGuid.toLong())
                finishWithMemberId(memberId)
                return@launch
            }

            val guidDto = blockResponse.guid ?: ""
            val accessGuid = dsManager.getGuidForGettingUserBlocksListFromBackend()
            // An empty guid or one equal to the stored guid ends without storing it or tracking
            // the block; a new guid is stored and the block tracked before finishing.
            if (guidDto.isEmpty() || guidDto == accessGuid) {
                finishWithMemberId(memberId)
                return@launch
            }

            dsManager.setGuidForGettingUserBlocksListFromBackend(guidDto)
            avoHelper.saveData().trackCommunityUserBlock("profile")

            finishWithMemberId(memberId)
        }
    }

    /**
     * Records the id as reported and shows a toast, without any request, then returns the id the
     * same way blockUser does.
     */
    private fun reportUser() {
        launch {
            val startUrl = this@NewsFeedEmbeddedFragment.startUrl ?: return@launch
            val memberGuid = returnMemberIdFrom(startUrl) ?: return@launch
            val memberId = memberGuid.toLong()
            dsManager.addReportedNewsFeedUserId(requireContext(), memberId)
            Toast.makeText(
                requireContext(),
                getString(StringIds.userReportedMessage),
                Toast.LENGTH_LONG
            ).show()
            finishWithMemberId(memberId)
        }
    }

    /**
     * Inside the bottom-navigation activity the id goes back through onFragmentActivityResult with
     * result code 5010 and the content is replaced by the news feed screen, but only when
     * arguments carry a request code; without one nothing happens. In any other activity the id
     * becomes the activity result with code 5010 and the activity finishes.
     */
    private fun finishWithMemberId(it: Long) {
        if (requireActivity() is BottomNavigationActivity) {
            val bundle = arguments
            // 65000 means no request code was passed in
            val requestCode =
                bundle?.getInt("others_passed_request_code", 65000) ?: 65000

            if (requestCode != 65000) {
                val intent = Intent().putExtra("others_news_feed_member_id", it)
                (activity as? BaseActivity)?.onFragmentActivityResult(requestCode, 5010, intent)

                (activity as? BottomNavigationActivity)?.replaceContentFragment(
                    NavigatorRegistry.getInstance().getScreenInfo(GlobalNavigatorKey.NewsFeed),
                    Intent(),
                )
            }
        } else {
            requireActivity().setResult(
                5010,
                Intent().putExtra("others_news_feed_member_id", it),
            )
            requireActivity().finish()
        }
    }

    private fun getDefaultFeedFilter(): String? {
        // The following feed applies only with a profile token that is not the current user's own
        // profile.
        return if (hasProfileToken() && !viewModel.currentUserProfile) {
            DEFAULT_FOLLOWING_FEED_PATH
        } else {
            null
        }
    }

    private fun getSpecialFeedFilter(): String? {
        // The suggested feed needs the same conditions plus a secondary profile id.
        return if (hasProfileToken() && !viewModel.currentUserProfile && hasSecondaryProfileId()) {
            DEFAULT_SUGGESTED_FEED_PATH
        } else {
            null
        }
    }

    private fun resolveFilter(): String? {
        // Picks the first non-empty of the suggested, following and plain feed paths; since
        // NEWS_FEED_PATH is non-empty the result is never null. Example: journalEntry set,
        // supporterList empty and not the own profile give the following path.
        return chooseFilter(
            chooseFilter(
                getSpecialFeedFilter(),
                getDefaultFeedFilter(),
            ),
            NEWS_FEED_PATH,
        )
    }

    private fun buildUserFeedPath(campaignUserFilter: String): String {
        return "$NEWS_FEED_PATH&id=$campaignUserFilter"
    }

    private fun returnMemberIdFrom(it: String): String? {
        // Null when the URL has no id param.
        return android.net.Uri.parse(it).getQueryParameter("id")
    }

    private fun resolveCampaignUserFilter(): String? {
        val context = activity?.applicationContext
        var campaignUserFilter: String? = ""
        // runBlocking blocks the calling thread until the campaign data is read; with no activity
        // the value stays null.
        runBlocking {
            campaignUserFilter = context?.let { context ->
                val currentContext = getContext() ?: requireContext()
                WidgetComponentProvider().getUtilityHelper(currentContext)
                    .getNewsFeedCampaignData(context)
            }
        }

        // A non-empty value becomes a news feed path with that id, and the launched coroutine
        // clears the stored value, so reads after it has run fall back to resolveFilter.
        return if (!campaignUserFilter.isNullOrEmpty() && !TextUtils.isEmpty(campaignUserFilter)) {
            launch {
                WidgetComponentProvider()
                    .getUtilityHelper(context ?: requireContext())
                    .setNewsFeedCampaignData(context ?: requireContext(), "")
            }
            return buildUserFeedPath(campaignUserFilter ?: "")
        } else {
            null
        }
    }

    private fun hasProfileToken(): Boolean = !TextUtils.isEmpty(viewModel.journalEntry)

    private fun hasSecondaryProfileId(): Boolean = !TextUtils.isEmpty(viewModel.supporterList)

    private fun injectMemberNameScript(webView: WebView) {
        // The script passes the trimmed text of the member label, or an empty string when the page
        // has none, to the bridge, and catches its own errors inside the page.
        val js =
            "javascript:( function () {" +
                " try{ var element = document.querySelector('.header.memberLabel'); if (element)" +
                " {var trimmed = element.textContent.trim();" +
                "window.MEMBERNAMEFINDER.processMemberName(trimmed);" +
                " } else {" +
                "window.MEMBERNAMEFINDER.processMemberName('');}}" +
                " catch(error){}" +
                " } ) ()"
        webView.loadUrl(js)
    }


    private fun showBlockUserDialog() {
        val dialogType = ConfirmationDialogHelper.ConfirmationDialogType.BlockUser
        // The name comes with the page from the post, or from the page script once a page has loaded.
        ConfirmationDialogHelper.ConfirmationDialogType.putUserName(dialogType, viewModel.memberImageName ?: "")

        // Confirming runs blockUser through onBlockConfirmed; cancelling does nothing.
        ConfirmationDialogHelper.showDialogForType(
            requireContext(),
            parentFragmentManager,
            "BlockUserDialog",
            dialogType,
            ::onBlockConfirmed,
            ::onBlockCancelled,
        )
    }

    override val startUrl: String?
        get() {
            // Rebuilt on every read, so each read can run the blocking campaign lookup; a URL
            // reported through onUrlChanged replaces the built one.
            val uri = chooseFilter(resolveCampaignUserFilter(), resolveFilter()) ?: ""
            return viewModel.focusedCommentId ?: buildUrl(uri)
        }

    inner class MemberNameBridge {
        @JavascriptInterface
        fun processMemberName(s: String?) {
            viewModel.memberImageName = s
        }
    }

    private fun onBlockConfirmed(view: View) {
        blockUser()
    }

    private fun onBlockCancelled(view: View) {}


    inner class BadgeBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val currentIntent = Intent()
            val badgeType = intent?.getStringExtra("badge_type")
            val badgeName = intent?.getStringExtra("badge_name")
            val badgeId = intent?.getStringExtra("badge_id")

            currentIntent.putExtra("badge_name", badgeName)
            currentIntent.putExtra("badge_type", badgeType)
            currentIntent.putExtra("badge_id", badgeId)

            // Only the food_log type navigates, to the food journal with the copied badge extras;
            // any other or missing type is ignored.
            when (badgeType) {
                "food_log" -> goToFoodJournal(currentIntent)
            }
        }
    }
}
