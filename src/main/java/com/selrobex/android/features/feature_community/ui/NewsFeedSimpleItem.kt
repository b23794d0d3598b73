/*
 * Renders one journal entry of a community news feed as a FlexibleAdapter item inside a header
 * section. bindViewHolder fills the holder's views from currentFeedItem: the entry text with a
 * collapsible line limit, food images, elapsed time, a weight change line, supporters and the
 * first comments. Click listeners set during binding go to openProfile, onSupportClicked and
 * openComments, which either launch screens through abstractFragment or flip
 * currentFeedItem.isSupported and redraw the support views in place. Weight text and image views
 * are filled inside coroutineScope launches, so they can appear after bindViewHolder returns. The
 * holder keeps the bound NewsFeedItem so its show-more control can mark the entry as viewed, which
 * later binds honour by keeping it expanded.
 */
package com.selrobex.android.features.feature_community.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.ResultReceiver
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.text.style.StyleSpan
import android.text.style.TypefaceSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager

import com.selrobex.android.ApplicationUtils
import com.selrobex.android.cores.core_common_utils.utils.DrinkTypeItem
import com.selrobex.android.cores.core_entity.domain.Credentials
import com.selrobex.android.cores.core_entity.domain.JournalEntryComment
import com.selrobex.android.cores.core_entity.domain.NewsFeedItem
import com.selrobex.android.cores.core_entity.domain.NewsFeedSupporter
import com.selrobex.android.cores.core_entity.domain.PushSettings
import com.selrobex.android.cores.core_entity.domain.Weight
import com.selrobex.android.cores.core_utils.ReflectionFieldMapper
import com.selrobex.android.features.feature_community.task.JournalEntrySupportTask
import com.selrobex.android.gallery.CommunityFoodRemoteImageView
import com.selrobex.android.ui.customviews.CustomTextView
import com.selrobex.android.ui.fragments.AbstractFragment
import com.selrobex.android.ui.fragments.showPrivacySettingsBottomSheet
import com.selrobex.android.util.Logger
import com.selrobex.android.util.Utils
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.items.ISectionable
import app.factories.WidgetComponentProvider
import eu.davidea.viewholders.FlexibleViewHolder
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.io.Serializable
import java.lang.ref.WeakReference
import java.util.Calendar
import java.util.Locale
import kotlin.math.abs
import com.selrobex.android.R.color as ColorIds
import com.selrobex.android.R.drawable as DrawableIds
import com.selrobex.android.R.layout as LayoutIds
import com.selrobex.android.R.string as StringIds
import com.selrobex.android.R.id as ViewIds

/**
 * One feed row. setHeader can replace header, so the section can change after construction.
 * currentFeedItem is the shared model that support clicks mutate, so a later bind shows the
 * toggled state. credentials.username matches supporters by name, while currentLoggedInUserId
 * matches comment authors by id. resultReceiver is held weakly and forwarded to the comments
 * screen.
 */
class NewsFeedSimpleItem(
    id: Long,
    internal var header: NewsFeedHeaderItem,
    var currentFeedItem: NewsFeedItem,
    private val abstractFragment: AbstractFragment,
    private val weightMeasure: DrinkTypeItem?,
    private val credentials: Credentials,
    private val currentUserImageUrl: String,
    private val resultReceiver: WeakReference<ResultReceiver>,
    private val pushSettings: PushSettings,
    private val coroutineScope: CoroutineScope,
    private val currentLoggedInUserId: Long,
) : CommunityListItem<NewsFeedSimpleItem.NewsFeedViewHolder>(id), ISectionable<NewsFeedSimpleItem.NewsFeedViewHolder, NewsFeedHeaderItem>, Serializable {

    companion object {
        private const val LOG_TAG = "NewsFeedSimpleItem"
        /**
         * The overflow tests and the truncation point in comment views use this count of 8 lines.
         */
        private const val JOURNAL_ENTRY_MAX_VISIBLE_LINES = 8
        /**
         * Collapsed entries and comment texts get maxLines of 9, one more than the overflow
         * threshold, so text that lays out to 9 lines still counts as exceeding.
         */
        private const val JOURNAL_ENTRY_MAX_VISIBLE_LINES_IN_XML = 9

        /**
         * Reads lineCount from the current layout, so the result is only meaningful after layout;
         * that is why it is called from draw listeners and not during binding.
         */
        private fun TextView.exceedsMaxLines(): Boolean = lineCount > JOURNAL_ENTRY_MAX_VISIBLE_LINES
    }

    override fun getLayoutRes(): Int = LayoutIds.newsFeedSimpleItem

    /**
     * Part of ISectionable; the adapter uses it to place this item under its section header.
     */
    override fun getHeader(): NewsFeedHeaderItem = header

    override fun setHeader(header: NewsFeedHeaderItem) {
        this.header = header
    }

    /**
     * Supplies the first child of the image holder when the entry has no text;
     * EmptyStateViewBuilder covers the case with text.
     */
    private inner class PlaceholderViewBuilder {

        fun createView(context: Context): View =
            View.inflate(context, LayoutIds.imagesHeaderNoText, null)
    }

    /**
     * Called on bind and again after each support toggle, so the icon always follows the
     * isSupported value passed in, not the model directly.
     */
    private fun changeSupportIcon(ctx: Context, supportIcon: ImageView, isSupported: Boolean) =
        supportIcon.setImageDrawable(ContextCompat.getDrawable(
            ctx,
            if (isSupported)
                DrawableIds.supportActive
            else
                DrawableIds.supportInactive))

    /**
     * GONE removes the view from layout, unlike the INVISIBLE used for the weight holder, which
     * keeps its space.
     */
    private fun View.hide() {
        visibility = View.GONE
    }

    private fun View.show() {
        visibility = View.VISIBLE
    }

    /**
     * Builds the extras for the comments screen. The list is copied into an ArrayList because
     * putParcelableArrayListExtra requires that type. If the receiver has already been collected,
     * resultReceiver.get() returns null and that extra is null. The allow-comment flag is read
     * from currentFeedItem at call time, not passed in.
     */
    private fun getCommentsListIntent(
        comments: List<JournalEntryComment>,
        resultReceiver: WeakReference<ResultReceiver>,
        feedItemServerId: Long,
        feedItemToItemId: Long,
        userId: Long,
        userName: String,
        userImageUrl: String
    ): Intent =
        Intent()
            .putParcelableArrayListExtra("others_news_feed_comments_list",
                ArrayList(comments))
            .putExtra("result_receiver_result_receiver",
                resultReceiver.get())
            .putExtra("others_news_feed_item_server_id",
                feedItemServerId)
            .putExtra("others_news_feed_to_item_id", feedItemToItemId)
            .putExtra("others_news_feed_user_id", userId)
            .putExtra("others_news_feed_user_name", userName)
            .putExtra("others_news_feed_user_image_url", userImageUrl)
            .putExtra("others_news_feed_allow_comment", currentFeedItem.journalCommentsAllowed)

    /**
     * The "..." prefix plus the localized, lowercased show-more string. Its length also sets how
     * many characters CommentItemView cuts before appending it.
     */
    private fun getMoreText(): CharSequence =
        "..." + abstractFragment.getString(StringIds.showMore).lowercase(Locale.getDefault())

    /**
     * Case-insensitive match against the logged-in username. An empty or missing name returns
     * false, so an unnamed supporter is never taken for the current user.
     */
    private fun isCurrentUser(userName: String): Boolean {
        if (TextUtils.isEmpty(userName)) return false

        return userName.equals(credentials.username, true)
    }

    private fun setMoreTextViewText(moreTextView: TextView) {
        moreTextView.text = getMoreText()
    }

    /**
     * Builds the supporter line. When isSupported is true the current user comes first, followed
     * by each on-screen supporter whose name does not match the current user, so the user is
     * listed once. Null names are kept as empty strings. When totalSupportersCount is above 10,
     * the last collected name is dropped and a supportersMore text reports the rest. For example,
     * isSupported with three other names gives four names; with a total of 12 the cap is 3, the
     * line reads the first three names and the remaining count is 12 - 3 = 9.
     */
    private fun setSupportersText(
        supporters: List<NewsFeedSupporter>?,
        totalSupportersCount: Int,
        supportTextView: TextView,
        isSupported: Boolean
    ) {
        // A null list counts as zero supporters, so only the current user (if supporting) can
        // appear.
        val supporterCountAtScreen = supporters?.size ?: 0
        val nameList = arrayListOf<String>()
        if (isSupported)
            nameList.add(credentials.username.toString())
        var supporterNames: String = ""
        var supportersMoreText: String = ""
        for (i in 0 until supporterCountAtScreen) {
            val name = supporters?.get(i)?.userName
            if (!isCurrentUser(name ?: ""))
                nameList.add(name ?: "")
        }

        // Starts as every collected name; reduced by one only in the over-ten case below.
        var cappedNameListCount = nameList.size
        // The more-text count is the total from the model minus the names actually shown, not
        // minus the on-screen list size.
        if (totalSupportersCount > 10) {
            cappedNameListCount -= 1
            supportersMoreText = String.format(abstractFragment.getString(StringIds.supportersMore),
                (totalSupportersCount - cappedNameListCount).toString())
        }

        // Joins the names with ", ", with no separator after the last one.
        if (cappedNameListCount > 0)
            for (i in 0 until cappedNameListCount) {
                val name = nameList[i]
                supporterNames += name
                if (i < cappedNameListCount - 1)
                    supporterNames += ", "
            }

        val ctx = supportTextView.context
        // Three leading spaces and one trailing space reserve the characters the icon spans
        // replace. Names "a, b" with no more text give "   a, b  ", length 9: the left icon covers
        // [0,1), bold covers [1,8) and the right icon covers [8,9).
        val supportSpannedText = "   $supporterNames $supportersMoreText "
        /* icon placeholder at the first char */
        val imageSpannableSize = 1
        /* icon placeholder at the last char */
        val fakeDivStartIndex = supportSpannedText.length - 1
        val spannableBuilder = SpannableStringBuilder(supportSpannedText).apply {
            /* Icons at the beginning and the end, bold names between them */
            setSpan(ImageSpan(ctx,
                DrawableIds.supportLeft), 0, imageSpannableSize, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            // Bold runs from just after the left icon to just before the right one, so it covers
            // the padding spaces, the names and the more text.
            setSpan(StyleSpan(Typeface.BOLD), imageSpannableSize, fakeDivStartIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            setSpan(ImageSpan(ctx,
                DrawableIds.supportRight), fakeDivStartIndex, supportSpannedText.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        }

        supportTextView.text = spannableBuilder
    }

    /**
     * Sets visibility for the whole support/comment block. hasSupporter is true when the user
     * currently supports, or when the list is non-empty and does not consist only of the current
     * user by name. That way a user who was the sole supporter and has since withdrawn sees no
     * supporter line. The outer holder shows if either part exists, and the divider only when both
     * do. bindViewHolder later reassigns supportersHolder and divider visibility from raw counts,
     * so on bind those later lines decide; after a support click only this method runs.
     */
    private fun showHideSupportCommentHolder(
        supportCommentHolder: View,
        supportCommentDivider: View,
        supporterTextHolder: View,
        supportTextView: TextView,
        commentHolder: View,
        supporters: List<NewsFeedSupporter>,
        comments: List<JournalEntryComment>,
        isSupported: Boolean
    ) {
        val hasSupporter = supporters.count() > 0
                && !(supporters.count() == 1 && supporters[0].userName != null && (supporters[0].userName ?: "").equals(
            credentials.username,
            true
        ))
                || isSupported

        val hasComment = comments.count() > 0

        if (!hasSupporter && !hasComment)
            supportCommentHolder.visibility = View.GONE
        else
            supportCommentHolder.visibility = View.VISIBLE

        if (hasSupporter && hasComment) {
            supportCommentDivider.visibility = View.VISIBLE
        } else
            supportCommentDivider.visibility = View.GONE

        if (hasSupporter)
            supporterTextHolder.visibility = View.VISIBLE
        else
            supporterTextHolder.visibility = View.GONE

        if (hasSupporter)
            supportTextView.visibility = View.VISIBLE
        else
            supportTextView.visibility = View.GONE

        if (hasComment)
            commentHolder.visibility = View.VISIBLE
        else
            commentHolder.visibility = View.GONE
    }

    /**
     * Sends the support request for the entry when toItemId is non-negative. typeId is
     * force-unwrapped, so callers must pass a non-null type; onSupportClicked checks this before
     * calling.
     */
    private fun supportJournalEntry(
        ctx: Context,
        toItemId: Long,
        typeId: NewsFeedItem.TypeId?
    ) {
        if (toItemId >= 0 && toItemId != Long.MIN_VALUE) {
            JournalEntrySupportTask(null, null, ctx, toItemId, typeId!!).execute()
        }
    }

    /**
     * Binds in a fixed order: feed item into the holder, entry text and line limit, images, time,
     * weight line, supporters, comments, icons, and finally the width check that may hide weight
     * labels. Every view state is set again here because holders are recycled between items.
     */
    @SuppressLint("SetTextI18n")
    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: NewsFeedViewHolder,
        position: Int,
        payloads: MutableList<Any?>
    ) {
        // Debug logging only, emitted while a sync is pending; it changes no view state.
        if (ApplicationUtils.getInstance().isSyncPending) {
            Logger.debug(LOG_TAG, "DA is inspecting bindViewHolder")
        }
        with(holder) {
            // Must run first, since the holder's draw listener and show-more click read this item
            // to decide expansion and to mark it viewed.
            setFeedItem(currentFeedItem)
            val journalEntryText = currentFeedItem.journalEntryText ?: ""
            // An empty entry text hides both the text view and the show-more control.
            val beBlankLog = TextUtils.isEmpty(journalEntryText)

            val journalEntryTextView = journalEntryTextView()
            with(journalEntryTextView) {
                visibility =
                    if (beBlankLog) View.GONE
                    else View.VISIBLE

                val showMoreTextView = showMoreTextView()
                setMoreTextViewText(showMoreTextView)

                if (beBlankLog.not()) {
                    // Newlines become <br /> before HTML parsing because HTML collapses raw line
                    // breaks; toString() then keeps only plain text, dropping styling from the
                    // markup.
                    text = HtmlCompat.fromHtml(journalEntryText.replace("\n", "<br />"),
                        HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
                } else {
                    text = ""
                    showMoreTextView.hide()
                }
            }

            // A viewed entry stays fully expanded across rebinds; otherwise it is capped at 9
            // lines, which also undoes an expansion left on a recycled holder.
            journalEntryTextView.maxLines =
                if (currentFeedItem.isViewed)
                    Int.MAX_VALUE
                else
                    JOURNAL_ENTRY_MAX_VISIBLE_LINES_IN_XML
            val ctx = journalEntryTextView.context
            with(userFoodImageHolder()) {
                // Clears images from whatever item this recycled holder showed before.
                this.removeAllViews()

                val images = currentFeedItem.journalEntryImages
                if (images != null) {
                    val imageUrls = images.imageUrls

                    if (!imageUrls.isNullOrEmpty()) {
                        this.visibility = View.VISIBLE
                        // The header child differs by whether the entry has text: the no-text
                        // layout when blank, the regular header otherwise.
                        if (beBlankLog) addView(
                            PlaceholderViewBuilder().createView(ctx)
                        )
                        else addView(
                            EmptyStateViewBuilder().createView(ctx)
                        )
                        // Image views are added from the coroutine one per URL, in list order
                        // after the header child. A null URL entry yields an empty remote URI, and
                        // each URL is logged with the item's ids first.
                        coroutineScope.launch {
                            imageUrls.forEach { url ->
                                val remoteURI = url?.journalEntryImageUrl ?: ""
                                Logger.logIncompleteImage(ctx, LOG_TAG, remoteURI, currentFeedItem.toItemId.toString(), currentFeedItem.typeId.toString(), currentFeedItem.userName.toString())
                                // this@with is the image holder LinearLayout, not the view holder.
                                this@with.addView(FoodImageBuilder(remoteURI).createView(ctx))
                            }
                        }
                    } else {
                        this.visibility = View.GONE
                    }
                }
            }

            // Taken once so the entry time and the last-comment time are both measured from the
            // same instant.
            val currentDate = Utils.getUtcNowCalendar()
            timeTextView().text =
                with(currentFeedItem) {
                    // An empty or null date logs the entity's reflected field map as an error. A
                    // null date then shows an empty string, while an empty non-null one is still
                    // passed to getElapsedMinutesText.
                    if (TextUtils.isEmpty(utcDate))
                        Logger.logErrorWithDetails(
                            LOG_TAG,
                            provideKeyValueFieldsMap(ReflectionFieldMapper).toMap().toString(),
                            Exception("incomplete entity")
                        )
                    utcDate?.let {
                        Utils.getElapsedMinutesText(ctx, currentDate, it)
                    } ?: ""
                }

            val weightHolder = weightHolder()
            val weightStatusText = weightStatusTextView()

            val userWeighInValueTextView = weightValueTextView()
            val userWeighInIcon = weightIcon()

            // The weight line uses the model's fields as they are named: a positive
            // currentWeighInWeightKg or a positive progressOneToTen turns the line on. The line
            // counts as a first weigh-in only when the former is 0 or less and the latter is
            // positive.
            with(currentFeedItem) {
                val authUserWeight = currentWeighInWeightKg
                val friendWeight = progressOneToTen

                val showAuthUserWeight = authUserWeight > 0
                val showFriendWeight = friendWeight > 0
                val isFirstWeighIn = !showAuthUserWeight && showFriendWeight

                // INVISIBLE rather than GONE keeps the holder's space in the row when no weight is
                // shown.
                if (showAuthUserWeight || showFriendWeight)
                    weightHolder.show()
                else
                    weightHolder.visibility = View.INVISIBLE

                // Signed difference. Normally progressOneToTen minus currentWeighInWeightKg, so 80
                // against 82 gives -2. On a first weigh-in it is goalWeightKg minus
                // progressOneToTen instead.
                val weightDiff =
                    if (isFirstWeighIn) goalWeightKg - progressOneToTen
                    else progressOneToTen - currentWeighInWeightKg

                var weight: Weight? = null
                // The status label is set synchronously; the value, colour and icon follow inside
                // the coroutine.
                weightStatusText.text =
                    abstractFragment.getString(if (isFirstWeighIn) StringIds.weightGainDiff else StringIds.weightLossDiff)
                coroutineScope.launch {
                    // The constructor-supplied measure wins; otherwise the widget utility helper
                    // provides it. The Weight takes the absolute difference, so the sign only
                    // drives colour and icon.
                    with(weightMeasure ?: WidgetComponentProvider().getUtilityHelper(ctx).getWidgetWeightMeasure(ctx)) {
                        weight = Weight(this, abs(weightDiff))
                    }
                    val weightStr = if (isFirstWeighIn)
                        String.format(
                            abstractFragment.getString(StringIds.firstSolriLor),
                            weight?.toString(ctx)
                        )
                    else
                        weight?.toString(ctx)
                    // Neutral colour for a zero difference or a first weigh-in, gain colour for a
                    // positive one, loss colour for a negative one; -2 therefore gets the loss
                    // colour.
                    val weightColorId = ContextCompat.getColor(ctx,
                        if (weightDiff == 0.0 || isFirstWeighIn)
                            ColorIds.weightNeutral
                        else if (weightDiff > 0) ColorIds.weightGain
                        else ColorIds.weightLoss)
                    val spannableString =
                        SpannableStringBuilder(weightStr)
                            .apply {
                                // The colour span covers the whole string and is skipped when the
                                // text is null.
                                weightStr?.let {
                                    setSpan(
                                        ForegroundColorSpan(weightColorId), 0,
                                        it.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE
                                    )
                                }
                            }

                    userWeighInValueTextView.text = spannableString
                    // Order matters: a first weigh-in gets its own icon before the zero check, so
                    // a first weigh-in with a zero difference still shows the first-weigh-in icon.
                    val weightIconId =
                        if (isFirstWeighIn) DrawableIds.weightFirst
                        else if (weightDiff == 0.0) DrawableIds.weightSame
                        else if (weightDiff > 0) DrawableIds.weightUp
                        else DrawableIds.weightDown
                    userWeighInIcon.setImageResource(weightIconId)
                    // The icon is tinted with the same colour as the value text.
                    userWeighInIcon.setColorFilter(weightColorId)
                }
            }

            val supporters = currentFeedItem.feedItemSupporters
            val comments = currentFeedItem.feedItemComments
            val commentCount = comments.count()

            val supportersHolder = supportersHolder()
            // Tapping the supporter area opens the embedded news feed page for this entry through
            // openProfile.
            supportersHolder.setOnClickListener {
                openProfile(this@NewsFeedSimpleItem)
            }

            val supportCommentHolder = supportCommentHolder()
            val supportTextView = supportTextView()
            val commentHeaderHolder = commentHeaderHolder()
            val supportCommentDivider = supportCommentDivider()
            val isSupported = currentFeedItem.isSupported
            showHideSupportCommentHolder(
                supportCommentHolder = supportCommentHolder,
                supportCommentDivider = supportCommentDivider,
                supporterTextHolder = supportersHolder,
                supportTextView = supportTextView,
                commentHolder = commentHeaderHolder,
                supporters = supporters,
                comments = comments,
                isSupported = isSupported
            )

            // Raw non-empty check that overrides the supportersHolder visibility just set by
            // showHideSupportCommentHolder, including when the only supporter is the current user.
            val hasSupporters = supporters.count() > 0
            if (hasSupporters) {
                supportersHolder.show()
                setSupportersText(
                    supporters = supporters,
                    totalSupportersCount = currentFeedItem.supportCount,
                    supportTextView = supportTextView,
                    isSupported = isSupported
                )
            } else {
                supportersHolder.hide()
            }

            val feedItemServerId = currentFeedItem.itemId
            val currentUserId = currentLoggedInUserId
            val currentUserName = credentials.username
            val toItemId = currentFeedItem.toItemId
            val typeId = currentFeedItem.typeId
            val supportIcon = supportIconView()
            // Icon starts from the model's isSupported; onSupportClicked flips it later without
            // rebinding.
            changeSupportIcon(ctx, supportIcon, isSupported)

            // The listener captures this bind's views and list instances, so a click updates
            // exactly these views using the supporters and comments read above.
            val supportItemListener = View.OnClickListener {
                onSupportClicked(
                    item = this@NewsFeedSimpleItem,
                    context = ctx,
                    userSupportIcon = supportIcon,
                    supportCommentHolder = supportCommentHolder,
                    supportCommentDivider = supportCommentDivider,
                    supportTextHolder = supportersHolder,
                    supportTextView = supportTextView,
                    commentHeaderHolder = commentHeaderHolder,
                    supporters = supporters,
                    comments = comments,
                    typeId = typeId,
                    toItemId = toItemId
                )
            }

            supportIcon.setOnClickListener(supportItemListener)
            val showComments = commentCount > 0
            var userHasComment = false
            if (showComments) {
                commentHeaderHolder.show()
                // For example, 3 comments give "3 " plus the plural string; the whole text is then
                // lowercased in the default locale.
                val commentCountText =
                    "$commentCount ${
                        with(abstractFragment) {
                            getString(
                                if (commentCount == 1)
                                    StringIds.commentSingle
                                else
                                    StringIds.commentPlural
                            )
                        }
                    }"
                commentCountTextView().text = commentCountText.lowercase(Locale.getDefault())
                // The header opens comments with input inactive; the comment icon below opens the
                // same screen with input activated.
                commentHeaderHolder.setOnClickListener {
                    openComments(
                        item = this@NewsFeedSimpleItem,
                        comments = comments,
                        feedItemServerId = feedItemServerId,
                        toItemId = toItemId,
                        currentUserId = currentUserId,
                        currentUserName = currentUserName,
                        activateInput = false
                    )
                }

                with(commentsHolder()) {
                    removeAllViews()
                    // Adds a CommentItemView for each of the first three comments, then one
                    // LastCommentView built from comments[0]. Every comment is still checked for
                    // userHasComment. With 5 comments: three item views, then the
                    // LastCommentView at i = 3.
                    for (i in 0 until commentCount) {
                        val currentComment = comments[i]
                        // Matching is by user id, unlike supporters which match by name; any match
                        // makes the comment icon active.
                        val isCurrentUser = currentComment.userId == currentLoggedInUserId
                        if (isCurrentUser)
                            userHasComment = true
                        if (i < 3)
                            addView(CommentItemView(currentComment).createView(ctx))
                        // minOf ensures the LastCommentView is added even with fewer than four
                        // comments. With a single comment, i = 0 adds its item view and then the
                        // LastCommentView.
                        if (i == minOf(commentCount - 1, 3)) {
                            val lastComment = comments[0]
                            addView(LastCommentView(
                                comment = lastComment,
                                currentDate = currentDate
                            ).createView(ctx))
                        }
                    }
                }
            } else {
                commentHeaderHolder.hide()
            }

            // Recomputed from raw counts, so on bind this value replaces the divider state set by
            // showHideSupportCommentHolder.
            supportCommentDivider.visibility =
                if (hasSupporters && showComments) View.VISIBLE else View.GONE

            val commentIcon = commentIconView()
            // Active drawable when at least one comment is by the logged-in user.
            val commentDrawableId = if (userHasComment)
                DrawableIds.commentActive
            else
                DrawableIds.commentInactive
            commentIcon.setImageDrawable(ContextCompat.getDrawable(ctx, commentDrawableId))
            commentIcon.setOnClickListener {
                openComments(
                    item = this@NewsFeedSimpleItem,
                    comments = comments,
                    feedItemServerId = feedItemServerId,
                    toItemId = toItemId,
                    currentUserId = currentUserId,
                    currentUserName = currentUserName,
                    activateInput = true
                )
            }

            // The icon is hidden when the entry disallows comments; the count header still opens
            // the comments screen when there are comments.
            commentIcon.visibility =
                if (currentFeedItem.journalCommentsAllowed) {
                    View.VISIBLE
                } else {
                    View.GONE
                }

            val weightDiffTextView = weightDiffTextView()
            // Decides whether the weight labels fit on one row. measure(0, 0) uses unspecified
            // specs, so each measuredWidth is the natural width of the content the view holds at
            // this point.
            val screenWidth = ctx.resources.displayMetrics.widthPixels
            val timeTextView = timeTextView()
            timeTextView.measure(0, 0)
            val timeValueWidth =
                timeTextView.measuredWidth

            weightStatusText.measure(0, 0)
            val weightStatusValueWidth =
                weightStatusText.measuredWidth

            weightDiffTextView.measure(0, 0)
            val weightDiffValueWidth =
                weightDiffTextView.measuredWidth

            userWeighInValueTextView.measure(0, 0)
            val weightValueWidth =
                userWeighInValueTextView.measuredWidth

            userWeighInIcon.measure(0, 0)
            val weightIconWidth =
                userWeighInIcon.measuredWidth

            val sumOfTimeAndWeight: Int =
                timeValueWidth +
                        weightStatusValueWidth +
                        weightDiffValueWidth +
                        weightValueWidth +
                        weightIconWidth

            // Fixed slack of 20 raw pixels, not density-scaled, added to the summed widths.
            val rawSpace = 20
            val activeElementCount =
                sumOfTimeAndWeight + rawSpace
            // With a 1080 px screen and widths totalling 978, 1080 - 998 = 82 leaves the labels
            // visible; a total of 1070 gives -10 and hides them.
            val remainingSpace =
                screenWidth - activeElementCount

            // Only the status and diff labels are dropped; time, value and icon always stay.
            val hideTextAtAll = remainingSpace < 0

            with(weightStatusText) {
                visibility = if (hideTextAtAll) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            }
            with(weightDiffTextView) {
                visibility = if (hideTextAtAll) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            }
        }
    }

    /**
     * Does nothing when the entry has no typeId. Otherwise it launches the embedded page for a
     * result with the entry's toItemId and the type's custom ordinal, both as strings, under
     * request code 1020.
     */
    private fun openProfile(item: NewsFeedSimpleItem) {
        item.currentFeedItem.let { feedItem ->
            feedItem.typeId?.let { tid ->
                item.abstractFragment.launchScreenForResult(
                    GlobalNavigatorKey.NewsFeedEmbeddedPage,
                    Intent()
                        .putExtra("others_news_feed_journal_entry", feedItem.toItemId.toString())
                        .putExtra("others_news_feed_supporter_list", tid.getCustomOrdinal().toString()),
                    1020
                )
            }
        }
    }

    /**
     * Handles a support tap inside coroutineScope. If the helper's supported-user ids include the
     * entry's author, a toast is shown and nothing else changes. Otherwise it toggles isSupported
     * on the shared model and redraws icon, visibility and supporter text. It then sends the
     * support request when a typeId exists, and only when adding, it shows the privacy sheet and
     * records a heart add.
     */
    private fun onSupportClicked(
        item: NewsFeedSimpleItem,
        context: Context,
        userSupportIcon: ImageView,
        supportCommentHolder: View,
        supportCommentDivider: View,
        supportTextHolder: View,
        supportTextView: TextView,
        commentHeaderHolder: View,
        supporters: List<NewsFeedSupporter>,
        comments: List<JournalEntryComment>,
        typeId: NewsFeedItem.TypeId?,
        toItemId: Long
    ) {
        item.coroutineScope.launch {
            val ids = WidgetComponentProvider().getUtilityHelper(context).getSupportedUserIds()
            // Ids are converted with toLong before comparison with the author's userId.
            if (ids.any { userIdLong -> userIdLong.toLong() == item.currentFeedItem.userId }) {
                Toast.makeText(context, StringIds.alreadySupported, Toast.LENGTH_LONG).show()
                return@launch
            }

            val isAddingLike = !item.currentFeedItem.isSupported

            // Writing into currentFeedItem keeps the toggle when the row is rebound later.
            item.currentFeedItem.isSupported = isAddingLike

            item.changeSupportIcon(
                ctx = context,
                supportIcon = userSupportIcon,
                isSupported = isAddingLike
            )

            item.showHideSupportCommentHolder(
                supportCommentHolder = supportCommentHolder,
                supportCommentDivider = supportCommentDivider,
                supporterTextHolder = supportTextHolder,
                supportTextView = supportTextView,
                commentHolder = commentHeaderHolder,
                supporters = supporters,
                comments = comments,
                isSupported = isAddingLike
            )
            // supportCount is passed unchanged, so the over-ten "more" count reflects the model's
            // total, not the toggle.
            item.setSupportersText(
                supporters = supporters,
                totalSupportersCount = item.currentFeedItem.supportCount,
                supportTextView = supportTextView,
                isSupported = isAddingLike
            )
            if (typeId != null)
                item.supportJournalEntry(
                    ctx = context,
                    toItemId = toItemId,
                    typeId = typeId
                )
            // Removing support stops here: no privacy sheet and no tracking.
            if (!isAddingLike) return@launch
            val currentContext = userSupportIcon.context
            item.abstractFragment.showPrivacySettingsBottomSheet(
                context,
                item.pushSettings,
                AbstractFragment.PrivacySettingsTriggerPoint.Support
            )
            // Tracking uses the icon's own context, while the bottom sheet uses the context
            // captured at bind.
            WidgetComponentProvider().getPreferencesStore(currentContext).saveData().trackCommunityHeartAdd()
        }
    }

    /**
     * Launches the comments screen with the intent from getCommentsListIntent. activateInput adds
     * one extra flag that is present only when true.
     */
    private fun openComments(
        item: NewsFeedSimpleItem,
        comments: List<JournalEntryComment>,
        feedItemServerId: Long,
        toItemId: Long,
        currentUserId: Long,
        currentUserName: String?,
        activateInput: Boolean
    ) {
        item.coroutineScope.launch {
            val intent = item.getCommentsListIntent(
                comments = comments,
                resultReceiver = item.resultReceiver,
                feedItemServerId = feedItemServerId,
                feedItemToItemId = toItemId,
                userId = currentUserId,
                userName = currentUserName.toString(),
                userImageUrl = item.currentUserImageUrl
            )
            if (activateInput)
                intent.putExtra("others_news_feed_activate_input", true)
            item.abstractFragment.launchScreen(GlobalNavigatorKey.NewsFeedComments, intent)
        }
    }

    /**
     * Called by the adapter for each new view; the holder looks up its child views once in its own
     * field initializers.
     */
    override fun createViewHolder(
        view: View,
        adapter: FlexibleAdapter<IFlexible<*>>
    ): NewsFeedViewHolder =
        NewsFeedViewHolder(view, adapter)

    /**
     * Builds one remote food image view. Sampling is set to the screen width, the remote URI is
     * set and the local URI cleared before startLoad, so loading begins as soon as the view is
     * created.
     */
    private inner class FoodImageBuilder(private val foodImageUrl: String) {

        fun createView(context: Context): View {
            val widthPixels = context.resources.displayMetrics.widthPixels
            return (View.inflate(context, LayoutIds.communityFoodImage, null) as CommunityFoodRemoteImageView).apply {
                setImgLoaded(false)
                samplingSize = widthPixels
                setRemoteURI(foodImageUrl)
                setLocalURI(null)
                startLoad(context)
            }
        }
    }

    /**
     * Header child for entries that have text; inflated fresh for each bind.
     */
    private inner class EmptyStateViewBuilder {

        fun createView(context: Context): View =
            View.inflate(context, LayoutIds.imagesHeader, null)
    }

    /**
     * One comment row: the username followed by two spaces in bold, then the HTML-stripped comment
     * in italic. For username "ann" and comment "hi" the text is "ann  hi", with bold on [0,5) and
     * italic on [5,7).
     */
    private inner class CommentItemView(private val comment: JournalEntryComment) {
        fun createView(context: Context): View {
            return View.inflate(context, LayoutIds.newsFeedComment, null)
                .apply {
                    with(comment) {
                        val spannableContent = SpannableStringBuilder()
                        val userNameText = "${username}  "
                        val journalCommentText = journalEntryComment?.let {
                            HtmlCompat.fromHtml(
                                it.replace("\n", "<br />"),
                                HtmlCompat.FROM_HTML_MODE_LEGACY
                            ).toString()
                        } ?: ""

                        spannableContent.append(userNameText)
                        spannableContent.append(journalCommentText)
                        spannableContent.setSpan(
                            StyleSpan(Typeface.BOLD),
                            0,
                            userNameText.length,
                            Spannable.SPAN_INCLUSIVE_INCLUSIVE
                        )
                        val journalCommentLength = userNameText.length + journalCommentText.length
                        spannableContent.setSpan(
                            StyleSpan(Typeface.ITALIC),
                            userNameText.length,
                            journalCommentLength,
                            Spannable.SPAN_INCLUSIVE_INCLUSIVE
                        )

                        findViewById<CustomTextView>(ViewIds.commentText)
                            .apply {
                                // Same 9-line cap as collapsed entries; the listener below
                                // truncates against the 8-line threshold.
                                maxLines = JOURNAL_ENTRY_MAX_VISIBLE_LINES_IN_XML
                                text = spannableContent
                                setOnCustomDrawListener(
                                    object : CustomTextView.OnCustomDrawListener {

                                        override fun onCustomDraw(view: TextView?) {
                                            if (view?.exceedsMaxLines() == true) {
                                                // End offset of the 8th line, the last one kept in
                                                // full.
                                                val firstLineVisibleEnd = view.layout.getLineEnd(
                                                    JOURNAL_ENTRY_MAX_VISIBLE_LINES - 1
                                                )

                                                val moreText = getMoreText()
                                                val displayText = view.text

                                                // Cuts the text so the more text fits inside the 8th
                                                // line. A line end at 300 with a 12-character more
                                                // text keeps the first 288 characters.
                                                val shownSubstring = displayText.subSequence(
                                                    0,
                                                    firstLineVisibleEnd - moreText.length)

                                                with(SpannableStringBuilder(shownSubstring)) {
                                                    append(moreText)
                                                    val length = shownSubstring.length
                                                    // The inclusive bold and italic spans copied from
                                                    // the cut text would stretch over the appended more
                                                    // text, so any StyleSpan reaching that region is
                                                    // removed before the medium typeface is applied.
                                                    val spans =
                                                        getSpans(length, this.length, StyleSpan::class.java)

                                                    spans?.let {
                                                        for (span in it) {
                                                            removeSpan(span)
                                                        }
                                                    }

                                                    setSpan(
                                                        TypefaceSpan("sans-serif-medium"),
                                                        length,
                                                        this.length,
                                                        Spannable.SPAN_INCLUSIVE_INCLUSIVE
                                                    )
                                                    view.text = this
                                                    view.text = this
                                                }
                                            }
                                        }
                                    }
                                )
                            }
                    }
                }
        }
    }

    /**
     * Bottom child of the comment list; shows the elapsed time of the comment it is given,
     * measured from the bind's currentDate.
     */
    private inner class LastCommentView(
        private val comment: JournalEntryComment,
        private val currentDate: Calendar
    ) {
        fun createView(context: Context): View {
            return View.inflate(context, LayoutIds.newsFeedLastComment, null)
                .apply {
                    val utcDate = comment.utcDate
                    val dateIsNull = TextUtils.isEmpty(utcDate)
                    val dateTextView = findViewById<View>(ViewIds.commentDate) as TextView
                    // An empty or null date leaves the date text empty.
                    dateTextView.text = if (dateIsNull) ""
                    else Utils.getElapsedMinutesText(
                        context,
                        currentDate,
                        utcDate ?: return this
                    )
                }
        }
    }

    /**
     * Looks up every child view once, in the constructor. The accessors hand them to
     * bindViewHolder, and feedItem tracks the item bound most recently.
     */
    class NewsFeedViewHolder(view: View, adapter: FlexibleAdapter<*>) :
        FlexibleViewHolder(view, adapter) {

        private val journalEntryText: CustomTextView = view.findViewById(ViewIds.journalEntryText)
        private val showMoreText: TextView = view.findViewById(ViewIds.showMoreText)
        private val userFoodImageHolder: LinearLayout = view.findViewById(ViewIds.userFoodImageHolder)
        private val timeText: TextView = view.findViewById(ViewIds.timeText)

        private val weightHolder: View = view.findViewById(ViewIds.weightHolder)
        private val weightStatusText: TextView = view.findViewById(ViewIds.weightStatusText)
        private val weightDiffText: TextView = view.findViewById(ViewIds.weightDiffText)
        private val weightValueText: TextView = view.findViewById(ViewIds.weightValueText)
        private val weightIcon: ImageView = view.findViewById(ViewIds.weightIcon)

        private val supportIcon: ImageView = view.findViewById(ViewIds.supportIcon)
        private val commentIcon: ImageView = view.findViewById(ViewIds.commentIcon)
        private val supportCommentHolder: View = view.findViewById(ViewIds.supportCommentHolder)
        private val supportText: TextView = view.findViewById(ViewIds.supportText)
        private val supportersHolder: View = view.findViewById(ViewIds.supportersHolder)
        private val commentHeaderHolder: View = view.findViewById(ViewIds.commentHeaderHolder)
        private val commentCountText: TextView = view.findViewById(ViewIds.commentCountText)
        private val supportCommentDivider: View = view.findViewById(ViewIds.supportCommentDivider)
        private val commentsHolder: LinearLayout = view.findViewById(ViewIds.commentsHolder)

        /**
         * Replaced on every bind through setFeedItem; the listeners read it at event time, so they
         * always act on the current item.
         */
        private var feedItem: NewsFeedItem? = null

        fun journalEntryTextView(): TextView = journalEntryText
        fun weightIcon(): ImageView = weightIcon
        fun weightDiffTextView(): TextView = weightDiffText
        fun weightValueTextView(): TextView = weightValueText
        fun weightStatusTextView(): TextView = weightStatusText
        fun weightHolder(): View = weightHolder
        fun supportIconView(): ImageView = supportIcon
        fun supportCommentHolder(): View = supportCommentHolder
        fun supportCommentDivider(): View = supportCommentDivider
        fun supportersHolder(): View = supportersHolder
        fun supportTextView(): TextView = supportText
        fun commentHeaderHolder(): View = commentHeaderHolder
        fun commentsHolder(): LinearLayout = commentsHolder
        fun commentIconView(): ImageView = commentIcon
        fun showMoreTextView(): TextView = showMoreText
        fun userFoodImageHolder(): LinearLayout = userFoodImageHolder
        fun timeTextView(): TextView = timeText
        fun commentCountTextView(): TextView = commentCountText

        /**
         * Listeners are attached once per holder, not per bind.
         */
        init {
            initListeners()
        }

        private fun initListeners() {
            showMoreText.setOnClickListener { view ->
                expandJournalEntry(view)
            }

            journalEntryText.setOnCustomDrawListener(object : CustomTextView.OnCustomDrawListener {
                override fun onCustomDraw(view: TextView?) {
                    // Expanded entries keep show-more hidden, also on a recycled holder.
                    if (feedItem?.isViewed == true) {
                        showMoreTextView().visibility = View.GONE
                        return
                    }

                    // Outside the viewed case, show-more follows the laid-out line count: visible
                    // above 8 lines, hidden otherwise.
                    val exceedsMax = view?.exceedsMaxLines() == true
                    showMoreTextView().visibility = if (exceedsMax) View.VISIBLE else View.GONE
                }
            })
        }

        /**
         * Expands with a 150 ms AutoTransition over the root view, lifts the line cap and hides
         * show-more. It marks the item viewed so the next bind keeps it expanded through the
         * isViewed check.
         */
        private fun expandJournalEntry(view: View) {
            val transition = AutoTransition().apply {
                duration = 150L
            }
            TransitionManager.beginDelayedTransition(view.rootView as ViewGroup, transition)

            journalEntryText.maxLines = Int.MAX_VALUE
            showMoreText.visibility = View.GONE
            feedItem?.markAsViewed()
        }

        fun setFeedItem(feedItem: NewsFeedItem?) {
            this.feedItem = feedItem
        }

        /**
         * Rows take no selection in action mode and stay inactive while swiping.
         */
        override fun shouldAddSelectionInActionMode(): Boolean = false

        override fun shouldActivateViewWhileSwiping(): Boolean = false

        /**
         * Both click handlers only delegate to FlexibleViewHolder; row clicks are handled by the
         * listeners set on child views during binding.
         */
        override fun onClick(view: View?) {
            super.onClick(view)
        }

        override fun onLongClick(view: View?): Boolean {
            return super.onLongClick(view)
        }
    }
}
