/*
 * Shows the comments of one news feed item, lets the user post a new comment or delete one, and
 * reports each change back to the screen that opened it. Fragment arguments are copied into
 * NewsFeedCommentsFragmentViewModel once in onCreate, and onFinishLoading builds the author image,
 * the input area and a NewsFeedCommentAdapter from that state. Posting and deleting each run a
 * network task whose inner callback class updates the adapter and then sends the current list
 * through the ResultReceiver passed in the arguments. Deletion goes through a confirmation dialog,
 * the fragment's resultReceiver and CommentDeleteRequest before NewsFeedCommentDeleteTask runs. A
 * member result from a commenter's page removes all of that member's comments.
 */
package com.selrobex.android.features.feature_community.ui.fragments

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import databinding.NewsFeedCommentsBinding
import app.factories.WidgetComponentProvider
import com.selrobex.android.cores.core_entity.domain.JournalEntryComment
import com.selrobex.android.cores.core_network.task.RemoteOpResult
import com.selrobex.android.cores.core_network.task.VoidParamsTask
import com.selrobex.android.cores.core_network.task.WorkerTask
import com.selrobex.android.cores.core_utils.UIUtils
import com.selrobex.android.dialogs.BaseDialogFragment
import com.selrobex.android.dialogs.ConfirmationDialogHelper
import com.selrobex.android.features.feature_community.task.NewsFeedCommentDeleteTask
import com.selrobex.android.features.feature_community.task.NewsFeedCommentPostTask
import com.selrobex.android.features.feature_community.ui.CommunityScreenType
import com.selrobex.android.features.feature_community.viewmodel.NewsFeedCommentsFragmentViewModel
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.features.feature_exercise.ui.fragments.applyWindowInsetsPadding
import com.selrobex.android.gallery.CircleRemoteImageView
import com.selrobex.android.ui.ActionBarLayoutType
import com.selrobex.android.ui.fragments.AbstractFragment
import com.selrobex.android.ui.fragments.showPrivacySettingsBottomSheet
import com.selrobex.android.util.Logger
import com.selrobex.android.util.Utils
import kotlinx.coroutines.launch
import com.selrobex.android.R.color as ColorIds
import com.selrobex.android.R.layout as LayoutIds
import com.selrobex.android.R.string as StringIds
import com.selrobex.android.R.id as ViewIds
import java.util.Calendar

/**
 * Acts as the ProgressPresenter handed to both the post and delete tasks, so those tasks drive the
 * host's loading indicator through showProgress and hideProgress.
 */
class NewsFeedCommentsFragment : AbstractFragment(CommunityScreenType.newsFeedComments), WorkerTask.ProgressPresenter {

    /** The post and delete tasks show the host's loading screen while they run. */
    override fun showProgress() = showLoading()

    override fun hideProgress() = hideLoading()

    override fun getViewModelClass(): Class<*> = NewsFeedCommentsFragmentViewModel::class.java

    /**
     * Casts the view model built from getViewModelClass; all screen state below lives there, so it
     * outlives view recreation.
     */
    fun getCommentsViewModel(): NewsFeedCommentsFragmentViewModel =
        getViewModel() as NewsFeedCommentsFragmentViewModel

    /**
     * Set in onCreateView and cleared in onDestroyView. getBinding throws outside that window, so
     * the delayed focus block reads this field and returns when it is null.
     */
    private var binding: NewsFeedCommentsBinding? = null

    private fun getBinding(): NewsFeedCommentsBinding = binding!!

    /**
     * Runs once data is ready. It applies the comment permission, restores the keyboard, sets the
     * send button state, loads the author image and attaches the adapter, then wires the
     * listeners.
     */
    override fun onFinishLoading() {
        super.onFinishLoading()
        val ctx = requireContext()

        // The whole input row is hidden when the item does not allow comments, as read from
        // others_news_feed_allow_comment.
        getBinding().inputLayout.visibility = if (
            getCommentsViewModel().showComments
        ) View.VISIBLE else View.GONE

        // Focus is parked on the send button, so the text field gains focus only through the
        // delayed block below.
        getBinding().newsFeedCommentsInputButton.requestFocus()
        // commentAnchor comes from others_news_feed_activate_input on first start and is also set
        // by onCommentTextChanged. It is cleared once the keyboard is shown, so each request opens
        // the keyboard only once.
        if (getCommentsViewModel().commentAnchor) {
            getBinding().newsFeedCommentsInputEditText.postDelayed({
                // The view may have been destroyed during FOCUS_DELAY_MS (500 ms); the binding is
                // then null and the block does nothing.
                val input = binding?.newsFeedCommentsInputEditText ?: return@postDelayed
                input.requestFocus()
                UIUtils.showKeyboard(input)
                getCommentsViewModel().commentAnchor = false
            }, FOCUS_DELAY_MS)
        }

        // The button starts enabled only when showAll says the field already held text.
        setButtonEnabled(ctx, getBinding().newsFeedCommentsInputButton, getCommentsViewModel().showAll)

        // Logs the author image details. The view model fields hold the user image URL, user name,
        // item server id, to-item id and user id read from the arguments, with empty strings for
        // missing text.
        launch {
            val userImageUrl = getCommentsViewModel().supporterList ?: ""
            val userName = getCommentsViewModel().journalEntry ?: ""
            val itemId = getCommentsViewModel().minTimestamp
            val itemToId = getCommentsViewModel().maxTimestamp
            val userId = getCommentsViewModel().selectedTimestamp
            val details = hashMapOf<String, String?>()
            details["feedItemServerId"] = itemId.toString()
            details["feedItemToItemId"] = itemToId.toString()
            details["userId"] = userId.toString()
            Logger.logIncompleteImage(
                ctx,
                TAG,
                userImageUrl,
                "",
                "",
                userName,
                details
            )
        }

        // The image view is reset to transparent and not-loaded before the new remote URI is set,
        // so a stale picture is not shown while startLoad fetches.
        getBinding().userImage.setImageResource(android.R.color.transparent)
        getBinding().userImage.setImgLoaded(false)
        getBinding().userImage.samplingSize = 40
        getBinding().userImage.setRemoteURI(getCommentsViewModel().supporterList)
        getBinding().userImage.setLocalURI(null)
        getBinding().userImage.startLoad(ctx)

        // Uses an empty list when the view model has no items.
        val adapter = NewsFeedCommentAdapter(getCommentsViewModel().items ?: arrayListOf())
        getBinding().commentList.adapter = adapter
        val layoutManager = LinearLayoutManager(ctx)
        getBinding().commentList.layoutManager = layoutManager

        setupListeners()
    }

    /**
     * Comments arrive through the arguments, so cached content is always reported and
     * startDataLoad loads nothing.
     */
    public override fun isCachedContentAvailable(): Boolean = true
    override fun startDataLoad() {}
    public override fun getScreenTitle(): String = getString(StringIds.comment)
    fun redirectToFoodJournal() {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Pads the root for system window insets once the view exists.
        getBinding().root.applyWindowInsetsPadding()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment framework adds the returned root to the
        // container itself.
        binding = NewsFeedCommentsBinding.inflate(inflater, container, false)
        return getBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so views are not held after the view is destroyed; getBinding must not
        // be called after this.
        binding = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are copied only on first creation; after recreation the view model already
        // holds the values.
        if (null == savedInstanceState) {
            val args = arguments
            if (null != args) {
                // Keys map as follows: item server id to minTimestamp, to-item id to maxTimestamp,
                // user id to selectedTimestamp, user name to journalEntry and user image URL to
                // supporterList. The rest of the class reads these fields with those meanings.
                getCommentsViewModel().items = args.getParcelableArrayList("others_news_feed_comments_list")
                    ?: arrayListOf()
                getCommentsViewModel().commentAnchor = args.getBoolean("others_news_feed_activate_input")
                getCommentsViewModel().minTimestamp = args.getLong("others_news_feed_item_server_id")
                getCommentsViewModel().maxTimestamp = args.getLong("others_news_feed_to_item_id")
                getCommentsViewModel().selectedTimestamp = args.getLong("others_news_feed_user_id")
                getCommentsViewModel().journalEntry = args.getString("others_news_feed_user_name")
                getCommentsViewModel().supporterList = args.getString("others_news_feed_user_image_url")
                getCommentsViewModel().showComments = args.getBoolean("others_news_feed_allow_comment")
            }
        }
        // selectedDate is refreshed on every creation. The adapter uses it as the reference moment
        // for each comment's relative time.
        getCommentsViewModel().selectedDate = Utils.getUtcNowCalendar()
    }

    override fun getActionBarLayoutType(): ActionBarLayoutType =
        ActionBarLayoutType.NewBlackText

    /**
     * Only transitions between empty and non-empty text change state. Typing a first character
     * flips showAll from false to true and enables the button, a second character returns early,
     * and deleting the last character flips it back and disables the button.
     */
    private fun onCommentTextChanged(
        s: CharSequence,
        start: Int,
        before: Int,
        count: Int
    ) {
        // Reads the field's current length rather than s; both describe the same text after the
        // change.
        val textLength = getBinding().newsFeedCommentsInputEditText.text.length
        if (getCommentsViewModel().showAll && (textLength == 0)) {
            getCommentsViewModel().showAll = false
        } else if (!getCommentsViewModel().showAll && textLength > 0) {
            getCommentsViewModel().showAll = true
        } else {
            return
        }

        // Marks the field as wanting focus, so a later onFinishLoading reopens the keyboard.
        getCommentsViewModel().commentAnchor = true
        setButtonEnabled(requireContext(), getBinding().newsFeedCommentsInputButton, getCommentsViewModel().showAll)
    }

    /**
     * Receives the comment id from DeleteCommentDialog on the main thread. CommentDeleteRequest is
     * passed to VoidParamsTask as its callbacks, and its onTaskFinished calls deleteComment.
     */
    val resultReceiver = object : ResultReceiver(Handler(Looper.getMainLooper())) {
        override fun onReceiveResult(resultCode: Int, resultData: Bundle) {
            // The result code is ignored; only the COMMENT_ID_KEY long is read.
            val commentId = resultData.getLong(COMMENT_ID_KEY)
            val commentDeleteRequest = CommentDeleteRequest(commentId)
            VoidParamsTask(commentDeleteRequest, null).execute()
        }
    }

    /**
     * Touching the comment list hides the keyboard. An empty field also loses focus, while a field
     * with a typed draft keeps it. Returning false leaves the touch to the list, so scrolling
     * still works.
     */
    private fun onInputTouched(v: View, event: MotionEvent): Boolean {
        UIUtils.hideKeyboard(v)
        if (TextUtils.isEmpty(getBinding().newsFeedCommentsInputEditText.text.toString())) {
            getBinding().newsFeedCommentsInputEditText.clearFocus()
        }
        return false
    }

    /**
     * Sends the item server id and the adapter's current list to the opener's receiver with code
     * Int.MIN_VALUE. Without arguments or a receiver, nothing is sent.
     */
    private fun sendCommentsResult(
        adapter: NewsFeedCommentAdapter?,
        userId: Long = -1L
    ) {
        val args = arguments
        if (null != args) {
            val receiver = args.getParcelable<ResultReceiver>("result_receiver_result_receiver")
            if (null != receiver) {
                val data = Bundle()
                data.putLong("others_news_feed_item_server_id", getCommentsViewModel().minTimestamp)
                data.putParcelableArrayList(
                    "others_news_feed_comments_list",
                    adapter?.comments
                )
                receiver.send(Int.MIN_VALUE, data)
            }
        }
    }

    /**
     * Wires the send button, the text watcher and the list's touch handler; it is called from
     * onFinishLoading after the binding exists.
     */
    private fun setupListeners() {
        getBinding().newsFeedCommentsInputButton.setOnClickListener { v -> onInputButtonClicked(v) }
        getBinding().newsFeedCommentsInputEditText.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun afterTextChanged(s: Editable?) {}

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    // A null sequence is passed on as an empty string, so onCommentTextChanged
                    // always gets a non-null value.
                    val text = s ?: ""
                    onCommentTextChanged(text, start, before, count)
                }
            })
        getBinding().commentList.setOnTouchListener { v, event -> onInputTouched(v, event) }
    }

    /**
     * Empty text does nothing. Otherwise, inside launch, a blocked author stops the post with a
     * message; if not blocked, the add is tracked and the text is posted against maxTimestamp, the
     * to-item id.
     */
    private fun onInputButtonClicked(view: View) {
        if (TextUtils.isEmpty(getBinding().newsFeedCommentsInputEditText.text.toString())) {
            return
        }

        launch {
            val blockedUserIds = WidgetComponentProvider()
                .getUtilityHelper(requireContext()).getBlockingUsersList()
            // Blocked ids are strings, and each is parsed with toLongOrNull, so an entry that is
            // not a number never matches. Example: the list ["17", "abc"] with selectedTimestamp
            // 17 matches the first entry and blocks the post.
            if (blockedUserIds.any { it.toLongOrNull() == getCommentsViewModel().selectedTimestamp }) {
                showMessage(
                    StringIds.community_blocked_user_want_to_see_them_post
                )
                return@launch
            }

            val prefStore = WidgetComponentProvider().getPreferencesStore(requireContext())
            prefStore.saveData().trackCommunityCommentAdd()

            postComment(
                view.context,
                getCommentsViewModel().maxTimestamp,
                getBinding().newsFeedCommentsInputEditText.text.toString()
            )
        }
    }

    /**
     * Keeps the most recent post callback; postComment replaces it on each send.
     */
    private var postCallback: PostCommentCallback? = null

    /**
     * Handles the outcome of one NewsFeedCommentPostTask. It holds the text that was sent, so the
     * local row can be built without re-reading the field.
     */
    private inner class PostCommentCallback(private val comment: String) :
        WorkerTask.TaskCallbacks {

        private var context: Context? = null

        public override fun onPreExecute() {
            // The application context is captured before the task runs and is later used to show
            // the privacy settings sheet.
            context = requireContext().applicationContext
            view?.let { UIUtils.hideKeyboard(it) }
        }

        public override fun onPostExecute() {}
        override suspend fun onTaskFinished(task: Any?) {
            val result = task as RemoteOpResult?

            if (!isAttachedAndAlive()) {
                return
            }

            // A null result does nothing, and nothing is shown to the user.
            if (result != null) {
                val info = result.additionalInfo
                if (result.isSuccessful) {
                    // On success, others_info_key holds the new comment's server id as a long,
                    // defaulting to 0 when the bundle is missing. On failure, the same key holds a
                    // message string.
                    val serverId = info?.getLong("others_info_key") ?: 0L
                    val newsFeedItemComment = buildCommentItem(serverId, comment)
                    val adapter = getBinding().commentList.adapter as NewsFeedCommentAdapter?
                    adapter?.addComment(newsFeedItemComment)
                    // Clearing the field goes through the text watcher, which turns showAll off
                    // and disables the button.
                    getBinding().newsFeedCommentsInputEditText.setText("")
                    // The new comment was inserted at index 0, so scrolling to TOP_POSITION brings
                    // it into view.
                    getBinding().commentList.scrollToPosition(TOP_POSITION)
                    sendCommentsResult(adapter)
                    // The privacy sheet appears only when the view model has pushSettings and the
                    // context was captured in onPreExecute.
                    context?.let { cntxt ->
                        getCommentsViewModel().pushSettings?.let {
                            showPrivacySettingsBottomSheet(
                                cntxt,
                                it,
                                AbstractFragment.PrivacySettingsTriggerPoint.Comment
                            )
                        }
                    }
                } else {
                    val message = info?.getString("others_info_key")
                    showToast(message)
                }
            }
        }
    }

    /**
     * Request code 1020 is the code used when a commenter's page is opened from a row, and that
     * request is always consumed here. Only result code 5010 with a positive member id removes
     * comments; any other result code is ignored.
     */
    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent) : Boolean {

        if (requestCode == 1020) {
            when (resultCode) {
                5010 -> {
                    val userId: Long = data.getLongExtra(
                        "others_news_feed_member_id",
                        -1L
                    )
                    if (userId > 0L) {
                        deleteCommentsByUserId(userId)
                    }
                }
            }
            return true
        }
        return super.handleActivityResult(requestCode, resultCode, data)
    }

    /**
     * Tells the opener that a member's comments were removed, using result code 3 and the member
     * id. Like sendCommentsResult, it needs the result_receiver_result_receiver argument.
     */
    private fun notifyMemberDeleted(userId: Long) {
        val args = arguments
        if (null != args) {
            val receiver = args.getParcelable<ResultReceiver>("result_receiver_result_receiver")
            if (null != receiver) {
                val data = Bundle()
                data.putLong("others_news_feed_member_id", userId)
                receiver.send(
                    3,
                    data
                )
            }
        }
    }

    /**
     * Builds a fresh callback for this text and starts the post task, with the fragment as the
     * progress presenter.
     */
    private fun postComment(ctx: Context, toItemId: Long, comment: String) {
        val postTask = PostCommentCallback(comment)
        postCallback = postTask
        NewsFeedCommentPostTask(
            postTask,
            this,
            ctx,
            toItemId,
            comment
        ).execute()
    }

    /**
     * Builds the local copy of a just-posted comment. The server id and text come from the
     * callback, and the date is the current moment formatted in UTC with seven fraction digits.
     * userId, username and image URL come from the user passed in the arguments, and syncId is the
     * item server id.
     */
    private fun buildCommentItem(commentServerid: Long, finalComment: String): JournalEntryComment {
        val newsFeedComment = JournalEntryComment()
        newsFeedComment.id = commentServerid
        newsFeedComment.journalEntryComment = finalComment
        val now = Calendar.getInstance().time
        val utcDateString = Utils.formatUtcDate(
            now,
            "yyyy-MM-dd'T'HH:mm:ss.SSSSSSS'Z'"
        )
        if (isLoggingEnabled) {
            Logger.debug(TAG, "DA is inspecting utcDateString, $utcDateString")
        }
        newsFeedComment.utcDate = utcDateString
        newsFeedComment.userId = getCommentsViewModel().selectedTimestamp
        newsFeedComment.username = getCommentsViewModel().journalEntry
        newsFeedComment.userImageUrl = getCommentsViewModel().supporterList
        newsFeedComment.syncId = getCommentsViewModel().minTimestamp
        return newsFeedComment
    }

    /**
     * Keeps the most recent delete callback; deleteComment replaces it on each request.
     */
    private var deleteCallback: DeleteCommentCallback? = null

    /**
     * Confirmation dialog for deleting one comment. On confirm it sends the comment id to the
     * given receiver with code Int.MIN_VALUE and makes no network call itself.
     */
    class DeleteCommentDialog : BaseDialogFragment {
        /**
         * With the no-argument constructor, resultReceiver stays null and commentId stays 0, so
         * confirming sends nothing.
         */
        @Suppress("unused")
        constructor()
        constructor(resultReceiver: ResultReceiver, commentId: Long) {

            this.resultReceiver = resultReceiver
            this.commentId = commentId
        }

        private var resultReceiver: ResultReceiver? = null
        private var commentId: Long = 0

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

            val context = requireContext()

            val title = getString(StringIds.delete_comment_dialog_title)
            val message = getString(StringIds.delete_comment_dialog_message)
            val action: View.OnClickListener?

            action = View.OnClickListener {
                val data = Bundle()
                data.putLong(COMMENT_ID_KEY, commentId)
                if (null != resultReceiver) {
                    resultReceiver!!.send(Int.MIN_VALUE, data)
                }
            }

            val actionLabel = getString(StringIds.delete_title)

            // The positive button forwards to action with a null view, which the listener does not
            // read.
            return ConfirmationDialogHelper.buildAlertDialog(
                context, title = title, message = message, positiveButtonText = actionLabel,
                positiveButtonClickListener = { _, _ -> action.onClick(null) }
            )
        }
    }

    /**
     * Sets hasMore to true before starting the delete task. While it stays true, the rows' delete
     * buttons ignore clicks, and DeleteCommentCallback sets it back to false. A null ctx falls
     * back to requireContext().
     */
    private fun deleteComment(ctx: Context?, commentServerId: Long) {
        val deleteTask = DeleteCommentCallback(commentServerId)
        deleteCallback = deleteTask
        val context = ctx ?: requireContext()
        getCommentsViewModel().hasMore = true

        NewsFeedCommentDeleteTask(
            deleteTask,
            this,
            context,
            commentServerId
        ).execute()
    }

    /**
     * Removes every comment by the member from the adapter, then notifies the opener even when no
     * comment matched.
     */
    private fun deleteCommentsByUserId(userId: Long) {
        launch {
            val adapter = getBinding().commentList.adapter as? NewsFeedCommentAdapter
            adapter?.removeCommentsByMemberId(userId)
            notifyMemberDeleted(userId)
        }
    }

    /**
     * Only toggles isEnabled on the button.
     */
    private fun setButtonEnabled(ctx: Context, checkButton: ImageView, value: Boolean) {
        checkButton.isEnabled = value
    }

    /**
     * Handles the delete result for one comment id.
     */
    private inner class DeleteCommentCallback(private val commentId: Long) :
        WorkerTask.TaskCallbacks {
        public override fun onPreExecute() {}
        public override fun onPostExecute() {}
        override suspend fun onTaskFinished(task: Any?) {
            // hasMore is cleared before any early return, so the delete buttons work again
            // whatever the outcome.
            val result = task as RemoteOpResult?
            getCommentsViewModel().hasMore = false

            try {
                if (!isAttachedAndAlive()) {
                    return
                }
                if (result != null && result.isSuccessful) {
                    val info = result.additionalInfo
                    // A successful result with a message of one or two characters removes the row
                    // and reports the new list. A longer message is shown as a toast, and an empty
                    // or absent message leaves the list unchanged. Example: a two-character
                    // message removes the row, while a twenty-character one is toasted.
                    var message: String? = ""
                    if ((null != info)){
                        message =info.getString("others_info_key", "")
                    }

                    if (!TextUtils.isEmpty(message)) {
                        if (message!!.length <= 2) {
                            val adapter = getBinding().commentList.adapter
                                    as NewsFeedCommentAdapter?
                            adapter?.removeCommentById(commentId)
                            sendCommentsResult(adapter)
                        } else {
                            showToast(message)
                        }
                    }
                } else {
                    // Failures, including a null result, go to onRemoteOpFailed.
                    onRemoteOpFailed(result)
                }
            } catch (ex: Exception) {
                // errors while handling the result are ignored
            }
        }
    }


    /**
     * Callbacks for the VoidParamsTask started by resultReceiver; their only work is starting the
     * deletion when onTaskFinished runs.
     */
    private inner class CommentDeleteRequest(private val commentId: Long) : WorkerTask.TaskCallbacks {

        override fun onPreExecute() { }

        override fun onPostExecute() {}

        override suspend fun onTaskFinished(task: Any?) {
            // activity may be null here, in which case deleteComment uses requireContext().
            deleteComment(activity, commentId)
        }

    }


    /**
     * Looks up each row's views once, when the row is inflated, so binding only sets their
     * contents.
     */
    private inner class CommentViewHolder(rowViewHolder: View) : RecyclerView.ViewHolder(rowViewHolder) {

        val rowContainer = itemView.findViewById<View>(ViewIds.row_container)
        val userImage: CircleRemoteImageView = itemView.findViewById(ViewIds.user_image)
        val userName: TextView = itemView.findViewById(ViewIds.user_name)
        val commentText: TextView = itemView.findViewById(ViewIds.comment_text)
        val timeText: TextView = itemView.findViewById(ViewIds.time_text)
        val deleteButton: ImageView = itemView.findViewById(ViewIds.delete_button)
        private val separator = itemView.findViewById<View>(ViewIds.separator)

    }

    /**
     * Lists comments newest first at index 0 and edits the comments list in place, notifying the
     * RecyclerView of each single insert or removal.
     */
    inner class NewsFeedCommentAdapter(val comments: ArrayList<JournalEntryComment>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        public override fun onBindViewHolder(
            viewHolder: RecyclerView.ViewHolder,
            position: Int
        ) {
            // Every holder comes from onCreateViewHolder, which only builds CommentViewHolder
            // instances, so the cast holds.
            val holder = viewHolder as CommentViewHolder
            val newsFeedItemComment = comments[position]
            val userName = newsFeedItemComment.username
            val userImageUrl = newsFeedItemComment.userImageUrl
            if (isLoggingEnabled) {
                Logger.debug(TAG, "DA is inspecting newsFeed user image: $userImageUrl")
            }
            val ctx = holder.userImage.context
            // Logs this row's image details along with the comment's server id and syncId.
            launch {
                val details = hashMapOf<String, String?>()
                details["serverId"] = newsFeedItemComment.id.toString()
                details["itemId"] = newsFeedItemComment.syncId.toString()
                Logger.logIncompleteImage(
                    ctx,
                    TAG,
                    userImageUrl ?: "",
                    "",
                    "",
                    userName.toString(),
                    details
                )
            }
            // Resetting the image first keeps a recycled row from showing the previous commenter's
            // picture while the new one loads.
            holder.userImage.setImageResource(android.R.color.transparent)
            holder.userImage.setImgLoaded(false)
            holder.userImage.samplingSize = 40
            holder.userImage.setRemoteURI(userImageUrl)
            holder.userImage.setLocalURI(null)
            holder.userImage.startLoad(ctx)

            // Tapping the avatar or the name tracks a page view and opens the commenter's page
            // with request code 1020, whose result handleActivityResult reads.
            val listener = View.OnClickListener { view ->
                sendViewJournalPageAvoEvent(view.context, newsFeedItemComment)
                launchScreenForResult(
                    GlobalNavigatorKey.NewsFeedEmbeddedPage,
                    Intent().putExtra("others_news_feed_member_id", newsFeedItemComment.userId.toString())
                        .putExtra("others_news_feed_member_image_name", newsFeedItemComment.username),
                    1020
                )
            }
            holder.userImage.setOnClickListener(listener)
            holder.userName.text = userName
            holder.userName.setOnClickListener(listener)
            val rawComment = newsFeedItemComment.journalEntryComment
            if (null != rawComment) {
                // Newlines become <br /> tags, because HTML parsing would otherwise collapse them
                // into spaces.
                val commentText = rawComment.replace("\n", "<br />")
                holder.commentText.text = HtmlCompat.fromHtml(commentText, 0)
            }

            val activity = requireContext()
            // Times are relative to selectedDate, set in onCreate, not to the moment of binding. A
            // row gets no time text when either date is null.
            val calendarNow = getCommentsViewModel().selectedDate
            if (null != calendarNow) {
                val serverDate = newsFeedItemComment.utcDate
                if (null != serverDate) {
                    val relativeTimeString = Utils.getElapsedTimeText(
                        activity, calendarNow, serverDate
                    )
                    holder.timeText.text = relativeTimeString
                }
            }
            val commentId = newsFeedItemComment.id
            // An id of Long.MIN_VALUE hides the delete button. Any other id shows it, including 0
            // from a post that returned no id.
            val allowDelete = commentId != Long.MIN_VALUE
            holder.rowContainer.setBackgroundColor(
                ContextCompat.getColor(
                    activity,
                    ColorIds.comment_row_background
                )
            )
            holder.deleteButton.visibility = if (allowDelete) View.VISIBLE else View.GONE
            if (allowDelete) {
                holder.deleteButton.setOnClickListener {

                    // Clicks are ignored while a delete task is running, that is, while hasMore is
                    // true.
                    if (getCommentsViewModel().hasMore) {
                        return@setOnClickListener
                    }

                    val dialog = DeleteCommentDialog(resultReceiver, commentId)
                    // The dialog is shown only when the fragment manager is available.
                    val manager = fragmentManager
                    if (manager != null) {
                        dialog.show(manager, "deleteDialog")
                    }
                }
            } else {
                // Clears the listener, so a recycled row cannot delete through an old id.
                holder.deleteButton.setOnClickListener(null)
            }
        }

        public override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            val context = parent.context
            val listItemView: View =
                LayoutInflater.from(context).inflate(LayoutIds.news_feed_comment_row, parent, false)
            return CommentViewHolder(listItemView)
        }

        /**
         * New comments go to index 0, matching the scroll to TOP_POSITION after posting.
         */
        fun addComment(newsFeedItemComment: JournalEntryComment) {
            comments.add(TOP_POSITION, newsFeedItemComment)
            notifyItemInserted(TOP_POSITION)
        }

        /**
         * Scans the whole list and keeps the last matching index; with no match, nothing changes.
         * Example: ids [5, 9, 5] with commentId 5 remove index 2 only.
         */
        fun removeCommentById(commentId: Long) {
            val size = itemCount
            var index = -1
            for (i in 0 until size) {
                val it = comments[i]
                if (it.id == commentId) {
                    index = i
                }
            }
            if (-1 == index) {
                return
            }

            comments.removeAt(index)
            notifyItemRemoved(index)
        }

        /**
         * Walks from the end, so removing an item does not shift indices still to be visited.
         * Example: user ids [7, 3, 7] with memberId 7 remove index 2, then index 0, leaving [3].
         */
        suspend fun removeCommentsByMemberId(memberId: Long) {
            for (i in itemCount - 1 downTo 0) {
                val it = comments[i]
                if (it.userId == memberId) {
                    comments.removeAt(i)
                    notifyItemRemoved(i)
                }
            }
        }

        public override fun getItemCount(): Int {
            return comments.size
        }

        /**
         * Tracks a view of another user's journal; a tap on the current user's own comment is not
         * tracked.
         */
        private fun sendViewJournalPageAvoEvent(
            ctx: Context,
            newsFeedItemComment: JournalEntryComment
        ) {
            launch {
                val currentProfileId = WidgetComponentProvider()
                    .getUtilityHelper(ctx).getNewsFeedCurrentUserId(ctx)
                if (newsFeedItemComment.userId != currentProfileId) {
                    val prefStore = WidgetComponentProvider().getPreferencesStore(ctx)
                    prefStore.saveData().trackPageViewOthersJournal()
                }
            }
        }

    }

    companion object {
        /**
         * Index of the newest comment in the list.
         */
        private val TOP_POSITION = 0

        private val TAG = "NewsFeedCommentsFragment"
        /**
         * Delay before the input is focused and the keyboard is shown.
         */
        private val FOCUS_DELAY_MS = 500L
        /**
         * Bundle key shared by DeleteCommentDialog and resultReceiver for the comment id.
         */
        private val COMMENT_ID_KEY = "comment_id_key"
    }

}
