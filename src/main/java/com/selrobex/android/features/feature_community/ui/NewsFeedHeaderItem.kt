/*
 * Renders the author row of a news feed post as a FlexibleAdapter header: the name, the avatar,
 * one of five level indicators and an overflow menu with report and block actions. The adapter
 * calls bindViewHolder, which hands off to bindHeader. bindHeader fills the views and attaches
 * click handlers that read currentFeedItem when they run. Results go back to the host through the
 * weakly held ResultReceiver, with code 1 after a report and code 3 after a block. Lookups,
 * tracking and network calls run in coroutines on the supplied scope, so they can finish after the
 * click handler has returned.
 */
package com.selrobex.android.features.feature_community.ui

import android.app.Dialog
import android.content.Intent
import android.content.Context
import android.os.Bundle
import android.os.ResultReceiver
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.factories.WidgetComponentProvider
import com.selrobex.android.R.style as StyleIds
import com.selrobex.android.cores.core_common_utils.abstract_entity.EntityInstanceHolder
import com.selrobex.android.cores.core_entity.domain.NewsFeedItem
import com.selrobex.android.cores.core_entity.domain.NewsFeedItems
import com.selrobex.android.cores.core_network.dto.feed.request.AddUserBlockRequestDTO
import com.selrobex.android.cores.core_network.util.CommunicationHelper
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.dialogs.ConfirmationDialogHelper
import com.selrobex.android.gallery.CircleRemoteImageView
import com.selrobex.android.ui.PopupHelper
import com.selrobex.android.ui.fragments.AbstractFragment
import com.selrobex.android.ui.fragments.BaseDialogFragment
import com.selrobex.android.util.Logger
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFilterable
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.items.IHeader
import eu.davidea.viewholders.FlexibleViewHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference
import com.selrobex.android.R.layout as LayoutIds
import com.selrobex.android.R.string as StringIds
import com.selrobex.android.R.id as ViewIds

/**
 * l goes straight to the CommunityListItem constructor. Because resultReceiver is a WeakReference,
 * every send goes through get()?, so nothing is sent once the receiver has been collected.
 */
class NewsFeedHeaderItem(
    l: Long,
    currentFeedItem: NewsFeedItem?,
    private val abstractFragment: AbstractFragment,
    private val resultReceiver: WeakReference<ResultReceiver>,
    private val coroutineScope: CoroutineScope,
) : CommunityListItem<NewsFeedHeaderItem.HeaderViewHolder>(l), IHeader<NewsFeedHeaderItem.HeaderViewHolder>, IFilterable<String> {

    /**
     * Only this class can set it, and no shown code reassigns it after construction. It may be
     * null: the title is then empty, the level indicators are left as they were, and the
     * navigation and the block callback to the host are skipped.
     */
    var currentFeedItem: NewsFeedItem? = currentFeedItem
        private set

    init {
        // The item starts hidden and not selectable, so tapping the row never toggles selection
        // state in the adapter.
        isHidden = true
        isSelectable = false
    }

    companion object {
        private val TAG = "NewsFeedHeaderItem"
    }

    /**
     * The no-argument constructor lets the fragment framework re-create the dialog. A dialog
     * re-created that way has null fields, so its ids fall back to 0 and its send is skipped.
     */
    class ReportDialogFragment : BaseDialogFragment {
        private var currentFeedItem: NewsFeedItem? = null
        private var headerItemId: Long? = null
        private var resultReceiver: WeakReference<ResultReceiver>? = null

        constructor() : super()

        constructor(
            currentNewsFeedItem: NewsFeedItem?,
            headerItemId: Long,
            localResultReceiver: WeakReference<ResultReceiver>
        ) : super() {
            this.currentFeedItem = currentNewsFeedItem
            this.headerItemId = headerItemId
            this.resultReceiver = localResultReceiver
        }

        /**
         * Checks exactly one of the two buttons. If either reference is null, it does nothing.
         */
        private fun setRadioSelection(isSpam: Boolean, spamRadioButton: RadioButton?, inappropriateRadioButton: RadioButton?) {
            if (spamRadioButton != null && inappropriateRadioButton != null) {
                spamRadioButton.isChecked = isSpam
                inappropriateRadioButton.isChecked = !isSpam
            }
        }

        /**
         * Tapping either option row, not only the radio button itself, moves the selection through
         * setRadioSelection.
         */
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val context = getContext()
            val contentView = View.inflate(context, LayoutIds.reportDialog, null)
            
            val spamRadioButton = contentView.findViewById<View>(ViewIds.spamRadioButton) as RadioButton
            val inappropriateRadioButton = contentView.findViewById<View>(ViewIds.inappropriateRadioButton) as RadioButton
            
            contentView.findViewById<View>(ViewIds.spamOption).setOnClickListener {
                setRadioSelection(true, spamRadioButton, inappropriateRadioButton)
            }
            
            contentView.findViewById<View>(ViewIds.inappropriateOption).setOnClickListener {
                setRadioSelection(false, spamRadioButton, inappropriateRadioButton)
            }

            return AlertDialog.Builder(context as Context, StyleIds.dialogTheme)
                .setTitle(getString(StringIds.reportTitle))
                .setView(contentView)
                .setPositiveButton(getString(StringIds.reportConfirm)) { _, _ ->
                    val isSpamting = spamRadioButton.isChecked
                    val isInappropriate = inappropriateRadioButton.isChecked

                    // If neither button is checked, the positive button closes the dialog and
                    // sends nothing.
                    if (isSpamting || isInappropriate) {
                        val dataBundle = Bundle()
                        // headerItemId is the post's itemId from the caller. Missing values become
                        // 0 instead of being left out of the bundle.
                        dataBundle.putLong("others_news_feed_item_server_id", headerItemId ?: 0)
                        dataBundle.putLong("others_news_feed_to_item_id", currentFeedItem?.toItemId ?: 0)
                        dataBundle.putInt("others_news_feed_type_id", currentFeedItem?.typeId?.getCustomOrdinal() ?: 0)

                        // Spam wins if both buttons were somehow checked. setRadioSelection never
                        // checks both at once.
                        val realReportType = if (isSpamting) {
                            NewsFeedItems.ReportType.Spam
                        } else {
                            NewsFeedItems.ReportType.Inappropriate
                        }
                        dataBundle.putInt("others_report_type", realReportType.customOrdinal)
                        // Result code 1 tells the host that the bundle describes a report.
                        resultReceiver?.get()?.send(1, dataBundle)
                    }
                }
                .setNegativeButton(context.getString(StringIds.cancel)) { _, _ ->

                }
                .create()
        }
    }

    override fun getLayoutRes(): Int {
        return LayoutIds.newsFeedHeaderItem
    }

    override fun createViewHolder(
        view: View,
        adapter: FlexibleAdapter<IFlexible<*>>
    ): HeaderViewHolder {
        return HeaderViewHolder(view, adapter)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: HeaderViewHolder, position: Int, payloads: MutableList<Any>) {
        // The cast is a no-op because holder already has type HeaderViewHolder.
        bindHeader(adapter, holder as HeaderViewHolder, position, payloads)
    }

    override fun filter(constraint: String): Boolean {
        // Always false, so the header matches no filter constraint.
        return false
    }

    /**
     * The third argument, true, marks this holder as a sticky header in FlexibleAdapter.
     */
    class HeaderViewHolder(view: View, adapter: FlexibleAdapter<*>) : FlexibleViewHolder(view, adapter, true) {
        val container = view.findViewById<View>(ViewIds.container)
        val avatarImage: CircleRemoteImageView = view.findViewById<View>(ViewIds.avatarImage) as CircleRemoteImageView
        val titleText: TextView = view.findViewById<View>(ViewIds.titleText) as TextView
        val moreImage: ImageView = view.findViewById<View>(ViewIds.moreImage) as ImageView
        val level1Indicator = view.findViewById<View>(ViewIds.level1Indicator)
        val level2Indicator = view.findViewById<View>(ViewIds.level2Indicator)
        val level3Indicator = view.findViewById<View>(ViewIds.level3Indicator)
        val level4Indicator = view.findViewById<View>(ViewIds.level4Indicator)
        val level5Indicator = view.findViewById<View>(ViewIds.level5Indicator)
    }

    fun bindHeader(adapter: FlexibleAdapter<*>, holder: HeaderViewHolder, i: Int, payloads: List<*>) {
        val userName = currentFeedItem?.userName
        holder.titleText.text = userName
        // The tracking coroutine and the navigation below run independently. Navigation does not
        // wait for the user-id lookup.
        holder.container.setOnClickListener { view ->
            coroutineScope.launch {
                val myUserId =
                    WidgetComponentProvider().getUtilityHelper(view.context)
                        .getNewsFeedCurrentUserId(view.context)
                val feedItem = currentFeedItem
                // A page view of someone else's journal is tracked when the item is null or its
                // author is not the current user.
                if (feedItem == null || feedItem.userId != myUserId) {
                    val sharedDataStore =
                        WidgetComponentProvider().getPreferencesStore(view.context)
                            .saveData()
                    sharedDataStore.trackPageViewOthersJournal()
                }
            }

            val userId =
                currentFeedItem?.userId ?: return@setOnClickListener
            // The user id is sent as a String and userName may be null. The host sees the result
            // under request code 1020.
            abstractFragment.launchScreenForResult(
                GlobalNavigatorKey.NewsFeedEmbeddedPage,
                Intent().putExtra("others_news_feed_member_id", userId.toString())
                    .putExtra("others_news_feed_member_image_name", userName),
                1020
            )
        }
        val userProfileImageUrl =
            currentFeedItem?.userImageUrl.takeUnless { TextUtils.isEmpty(it) } ?: ""
        val context = holder.avatarImage.context
        // When the item is null, toString on the null values passes the literal text "null" for
        // both ids.
        coroutineScope.launch {
            Logger.logIncompleteImage(
                context!!,
                TAG,
                userProfileImageUrl,
                currentFeedItem?.toItemId.toString(),
                currentFeedItem?.typeId.toString(),
                userName ?: ""
            )
        }

        // The holder is recycled, so the previous image and loaded flag are cleared before the new
        // load starts. Without this, a reused row could show another user's avatar until loading
        // finishes.
        holder.avatarImage.setImageResource(android.R.color.transparent)
        holder.avatarImage.setImgLoaded(false)
        holder.avatarImage.samplingSize = 40
        holder.avatarImage.setRemoteURI(userProfileImageUrl)
        holder.avatarImage.setLocalURI(null)
        holder.avatarImage.startLoad(context!!)
        val moreImageView = holder.moreImage
        // Visibility is set asynchronously. INVISIBLE keeps the space in the layout, so the title
        // does not shift when the menu button is hidden.
        coroutineScope.launch {
            val currentUserBrand = EntityInstanceHolder.getInstance()?.brand
            holder.moreImage.visibility =
                if (currentUserBrand == null) {
                    View.INVISIBLE
                } else {
                    // if this user is the same user, then we shouldn't display block and report buttons
                    if (currentFeedItem?.userName == currentUserBrand) {
                        View.INVISIBLE
                    } else {
                        View.VISIBLE
                    }
                }
        }
        moreImageView.setOnClickListener { view ->
            val context = view.context
            // Popup menu
            val contentView = View.inflate(context, LayoutIds.popupMenu, null)
            // The popup is anchored to the more button. Each tap inflates a fresh content view and
            // opens a new popup.
            val popupWindow = PopupHelper(context!!, moreImageView, contentView).showPopup()

            // Report button
            contentView.findViewById<View>(ViewIds.reportOption).setOnClickListener { view2 ->
                coroutineScope.launch {
                    val sharedDataStore =
                        WidgetComponentProvider().getPreferencesStore(context)
                            .saveData()
                    sharedDataStore.trackCommunityPostReport()
                    val dialog = ReportDialogFragment(
                        currentFeedItem,
                        currentFeedItem?.itemId ?: 0,
                        resultReceiver
                    )
                    abstractFragment.fragmentManager?.let { dialog.show(it, "reportDialog") }
                    popupWindow.dismiss()
                }
            }

            contentView.findViewById<View>(ViewIds.blockOption).setOnClickListener { view3 ->
                coroutineScope.launch {
                    // The user name is stored on the BlockUser dialog type before the dialog is
                    // shown, so it can appear in the dialog text.
                    ConfirmationDialogHelper.ConfirmationDialogType.putUserName(
                        ConfirmationDialogHelper.ConfirmationDialogType.BlockUser,
                        currentFeedItem?.userName ?: ""
                    )
                    ConfirmationDialogHelper.showDialogForType(
                        context,
                        abstractFragment.parentFragmentManager,
                        "BlockUserDialog",
                        ConfirmationDialogHelper.ConfirmationDialogType.BlockUser,
                        { view4 ->
                            val userID = currentFeedItem?.userId
                            val dsManager =
                                WidgetComponentProvider().getUtilityHelper(context)
                            // The blocked user is hidden locally, as the member page's block does, and
                            // their local data removed in its own coroutine. This does not wait for the
                            // backend call below.
                            coroutineScope.launch {
                                // With a null userID, the local cleanup is skipped entirely.
                                userID ?: return@launch
                                dsManager.addReportedNewsFeedUserId(context, userID)
                                NewsFeedItems.deletePostSupportCommentWithUserId(context, userID)
                            }

                            if (userID != null) {
                                val confirmedFlowArgs = Bundle()
                                confirmedFlowArgs.putLong("others_news_feed_member_id", userID)
                                // Result code 3 with the member id tells the host to react to the
                                // block, for example by dropping that member's posts from the
                                // list.
                                resultReceiver.get()?.send(3, confirmedFlowArgs)
                            }

                            coroutineScope.launch usernamelaunch@ {
                                // userID may be null here, and it is passed to the request
                                // unchanged.
                                val resp = CommunicationHelper.FeedApi.addUserBlock(context, AddUserBlockRequestDTO(userID))
                                // if no response then we should try it again in some time
                                if (resp == null) {
                                    if (userID != null) {
                                        AddBlockUserToBackendRetryManager.queueBlockUser(context, userID)
                                        // persist this information for later
                                        dsManager.addToRetryToBlockUsersList(userID)
                                    }
                                    return@usernamelaunch
                                }

                                // The returned guid is saved only when it is non-empty and differs
                                // from the stored one. Only that case records the block event with
                                // the "post" source.
                                val currentUserNameResponse = resp.guid
                                val currentUserName = dsManager.getGuidForGettingUserBlocksListFromBackend()

                                if (!(currentUserNameResponse == null || currentUserNameResponse.isEmpty() || currentUserNameResponse == currentUserName)) {
                                    dsManager.setGuidForGettingUserBlocksListFromBackend(currentUserNameResponse)
                                    val sharedDataStore2 =
                                        WidgetComponentProvider().getPreferencesStore(context)
                                            .saveData()
                                    sharedDataStore2.trackCommunityUserBlock("post")
                                }
                            }
                        },
                        {
                            // do nothing
                        }
                    )
                }
                // The popup closes as soon as the coroutine is launched, which can be before the
                // confirmation dialog appears.
                popupWindow.dismiss()
            }
        }

        // With a null item, the indicators keep whatever visibility a recycled holder last had.
        currentFeedItem?.let { bindLevelIndicators(holder, it.progressOneToTen) }
    }

    // Shows only the indicator of the band the progress falls into
    private fun bindLevelIndicators(holder: HeaderViewHolder, progressOneToTen: Int) {
        // Exactly one flag is true for any Int. For example, 0 or 2 shows level 1, 6 shows level
        // 3, 9 shows level 4, and 10 or above shows level 5.
        val level1Visible = progressOneToTen <= 2
        val level2Visible = progressOneToTen in 3..4
        val level3Visible = progressOneToTen in 5..7
        val level4Visible = progressOneToTen in 8..9
        val level5Visible = progressOneToTen > 9

        // GONE removes the hidden indicators from the layout, so the visible one takes their
        // place.
        holder.level1Indicator.visibility = if (level1Visible) View.VISIBLE else View.GONE
        holder.level2Indicator.visibility = if (level2Visible) View.VISIBLE else View.GONE
        holder.level3Indicator.visibility = if (level3Visible) View.VISIBLE else View.GONE
        holder.level4Indicator.visibility = if (level4Visible) View.VISIBLE else View.GONE
        holder.level5Indicator.visibility = if (level5Visible) View.VISIBLE else View.GONE
    }
}
