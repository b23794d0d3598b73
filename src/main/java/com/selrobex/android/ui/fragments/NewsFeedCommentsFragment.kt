/*
 * Shows the comments of one news feed item, lets the user add a comment at the top and delete a
 * comment after a confirmation dialog, and reports each change back to the caller. Arguments or
 * saved state fill the item ids, header user and comment list in onCreate; onViewReady then builds
 * the list adapter around that same list and wires the input listeners. A post runs
 * PostCommentTask and, on success, inserts a locally built comment. A delete passes through
 * DeleteConfirmationDialog, deleteReceiver, DeleteRequestTask and DeleteCommentTask, with the
 * shared loading flag blocking further delete clicks while the last task runs.
 */
package com.selrobex.android.ui.fragments

import android.app.Dialog
import android.content.Context
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.ResultReceiver
import android.text.Editable
import android.text.Html
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selrobex.android.R
import com.selrobex.android.model.CaptureSettings
import com.selrobex.android.model.FeedComment
import com.selrobex.android.task.AsyncCallbacks
import com.selrobex.android.task.DeleteCommentTask
import com.selrobex.android.task.DeleteRequestTask
import com.selrobex.android.task.PostCommentTask
import com.selrobex.android.gallery.CircleRemoteImageView
import com.selrobex.android.util.AppSettings
import com.selrobex.android.util.DebugLog
import com.selrobex.android.util.ViewUtils
import com.selrobex.android.ui.ScreenInfo
import com.selrobex.android.ui.ScreenType
import java.util.Calendar

/**
 * Starts from ScreenInfo.emptyScreenB. The list state lives in commentsList, which the adapter
 * edits directly, and the saved-state keys match the argument keys, so arguments and restored
 * state are read the same way.
 */
class NewsFeedCommentsFragment : AbstractFragment(ScreenInfo.emptyScreenB) {

    /**
     * Set from the arguments on first creation only; while true, onViewReady focuses the input and
     * opens the keyboard once, after which the delayed runnable clears it.
     */
    private var inputActivated = false
    /**
     * Tracks whether the input held text at the last change, so the post button is redrawn only
     * when the text goes from empty to non-empty or back.
     */
    private var hasInputText = false
    private var allowComment = false
    /**
     * True from the start of DeleteCommentTask until its callback reports a result or a cancel;
     * while true, delete button clicks are ignored.
     */
    private var loading = false

    private var currentUser: CaptureSettings? = null
    /**
     * Taken once in onCreate and used as the reference time for every relative comment time, so
     * those times are measured from when the fragment was created.
     */
    private var currentCalendar: java.util.Calendar? = null

    private var feedItemServerId: Long = Long.MIN_VALUE
    private var feedToItemId: Long = Long.MIN_VALUE
    private var userId: Long = Long.MIN_VALUE
    private var userName: String? = null
    private var userImageUrl: String? = null

    /**
     * After onViewReady this is the same list the adapter inserts into and removes from, so
     * onSaveInstanceState saves the edited comments; if it is null, the adapter gets a fresh list
     * that is not saved.
     */
    private var commentsList: ArrayList<FeedComment>? = ArrayList()
    /**
     * Holding the callbacks in fields keeps a reference to the current task callback while its
     * task runs.
     */
    private var postCommentCallback: PostCommentCallback? = null
    private var deleteCallback: DeleteCommentCallback? = null
    /**
     * Receives the comment id from the confirmation dialog and starts DeleteRequestTask; the
     * actual delete starts only when that task's callback fires. Callbacks run through the Handler
     * created with this fragment.
     */
    private val deleteReceiver: ResultReceiver = object : ResultReceiver(Handler()) {
        override fun onReceiveResult(resultCode: Int, resultData: Bundle) {
            val commentIdToDelete = resultData.getLong(COMMENT_ID_KEY)
            val deleteCommentTask = DeleteRequestTask(
                DeleteConfirmCallback(commentIdToDelete), null)
            deleteCommentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        }
    }

    /**
     * Gives the adapter's click handler the receiver to pass to a new confirmation dialog.
     */
    fun getDeleteReceiver(): ResultReceiver = deleteReceiver

    /**
     * Asks the user to confirm a deletion and, on OK, sends the comment id back through the
     * receiver. The no-argument constructor leaves the receiver null and the id at 0, and in that
     * case OK sends nothing.
     */
    class DeleteConfirmationDialog() : BaseDialogFragment() {
        private var resultReceiver: ResultReceiver? = null
        private var commentId: Long = 0L

        constructor(resultReceiver: ResultReceiver, commentId: Long) : this() {
            this.resultReceiver = resultReceiver
            this.commentId = commentId
        }

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val builder = AlertDialog.Builder(activity as Context)
            builder.setMessage(getString(R.string.weigh_in_proceed))
                .setPositiveButton(getString(R.string.shared_ok)) { _, _ ->
                    val bundle = Bundle()
                    bundle.putLong(COMMENT_ID_KEY, commentId)
                    // The result code is not read by deleteReceiver; only the bundled comment id
                    // matters.
                    resultReceiver?.send(Int.MIN_VALUE, bundle)
                }
                .setNegativeButton(getString(R.string.shared_cancel)) { _, _ ->
                }
            return builder.create()
        }
    }

    /**
     * Bridges the confirmation step to the delete: once DeleteRequestTask delivers its result, the
     * real delete request for this comment id starts. Pre-execute and cancel need no action here.
     */
    private inner class DeleteConfirmCallback(private val commentId: Long) : AsyncCallbacks.TaskCallback<Void> {
        override fun onPreExecute() {}
        override fun onCancelled() {}
        override fun onResult(result: Void?) {
            // activity may be null here; deleteCommentOnServer then falls back to
            // requireContext().
            deleteCommentOnServer(activity, commentId)
        }
    }

    /**
     * Looks up every row view once per holder, so binding only updates content.
     */
    private inner class CommentViewHolder(rowViewHolder: View) : RecyclerView.ViewHolder(rowViewHolder) {
        val rowView: View = itemView.findViewById(com.selrobex.android.R.id.news_feed_full_comments_item_row_holder)
        val userImageView: CircleRemoteImageView = itemView.findViewById(com.selrobex.android.R.id.news_feed_full_comments_user_image)
        val userNameView: TextView = itemView.findViewById(com.selrobex.android.R.id.news_feed_full_comments_user_name)
        val commentView: TextView = itemView.findViewById(com.selrobex.android.R.id.news_feed_full_comments_user_comment)
        val commentTimeView: TextView = itemView.findViewById(com.selrobex.android.R.id.news_feed_full_comments_user_comment_time)
        val deleteButton: ImageView = itemView.findViewById(com.selrobex.android.R.id.news_feed_full_comments_delete)
        @Suppress("UNUSED")
        val divider: View = itemView.findViewById(com.selrobex.android.R.id.news_feed_full_comments_divider)
    }

    /**
     * Binds each FeedComment to a row and edits the list passed in, which is the fragment's
     * commentsList, so changes made here also show up in the saved state and in the data sent back
     * to the caller.
     */
    inner class CommentsAdapter(private val comments: ArrayList<FeedComment>) : androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val itemView = inflater.inflate(com.selrobex.android.R.layout.news_feed_full_comments_item_row, parent, false)
            return CommentViewHolder(itemView)
        }

        /**
         * Sets every view in both branches because holders are recycled: image, name, text, time,
         * background colour and delete button all get new values or listeners for each row.
         */
        override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
            val vh = holder as CommentViewHolder
            val item = comments[position]
            val userNameStr = item.userName
            val userImageView = vh.userImageView
            val userImgUrl = item.userImageUrl
            if (isDebugEnabled()) {
                DebugLog.log(TAG, "DA is inspecting newsFeed user image: $userImgUrl")
            }
            val ctx = userImageView.context
            DebugLog.logImageRequest(ctx, TAG, userImgUrl ?: "", "", "", userNameStr.toString(), hashMapOf(
                    "serverId" to item.serverId.toString(),
                    "itemId" to item.itemId.toString()
                )
            )

            // The image view is cleared and reset before loading, so a recycled row does not keep
            // the picture of the comment it showed before.
            userImageView.setImageResource(android.R.color.transparent)
            userImageView.setImgLoaded(false)
            userImageView.setSamplingSize(40)
            userImageView.remoteURI = userImgUrl
            userImageView.localURI = null
            userImageView.loadImage(ctx)
            // Both the avatar and the name open the comment author's profile, and a missing name
            // becomes an empty string.
            userImageView.setOnClickListener {
                openUserProfile(item.userId, item.userName ?: "")
            }

            val userNameView = vh.userNameView
            userNameView.setText(userNameStr)
            userNameView.setOnClickListener {
                openUserProfile(item.userId, item.userName ?: "")
            }

            val commentView = vh.commentView
            val commentText = item.commentText
            // A null comment text leaves the view's previous text in place.
            if (commentText != null) {
                // Newlines become <br /> tags because HTML parsing would otherwise fold them into
                // spaces; for example, "a\nb" shows on two lines.
                commentView.setText(Html.fromHtml(commentText.replace("\n", "<br />")))
            }

            val context = requireContext()
            // If no calendar was obtained, no time is set, and neither is it set when the comment
            // has no date.
            currentCalendar?.let {
                val commentTimeView = vh.commentTimeView
                val commentDate = item.date
                if (commentDate != null) {
                    commentTimeView.setText(AppSettings.formatRelativeTime(context, it, commentDate))
                }
            }

            // The delete button appears for any comment whose serverId is not Long.MIN_VALUE; this
            // includes locally added comments, which get the id the server returned.
            val commentIdToDelete = item.serverId
            val commentOwner = commentIdToDelete != Long.MIN_VALUE
            val deleteButton = vh.deleteButton
            // The row background and the button visibility are picked with the same owner test, so
            // deletable rows look different from other rows.
            vh.rowView.setBackgroundColor(ContextCompat.getColor(context,
                if (commentOwner) R.color.white_page_gray_background_4 else R.color.fs_background_f5f5f5))
            deleteButton.visibility = if (commentOwner) View.VISIBLE else View.GONE
            if (commentOwner) {
                deleteButton.setOnClickListener {
                    // Clicks during a running delete are dropped, so one delete cannot overlap
                    // another.
                    if (loading) return@setOnClickListener

                    val dialog = DeleteConfirmationDialog(getDeleteReceiver(), commentIdToDelete)
                    val fManager = fragmentManager
                    fManager?.let {
                        dialog.show(it, "deleteDialog")
                    }
                }
            } else {
                // The listener is cleared so a recycled row does not keep a delete action from an
                // earlier comment.
                deleteButton.setOnClickListener(null)
            }
        }

        override fun getItemCount(): Int {
            return comments.size
        }

        /**
         * Inserts at index 0 and notifies only that insertion; the caller scrolls to the top
         * afterward so the new comment is visible.
         */
        fun addCommentAtTop(newsFeedItemComment: FeedComment) {
            comments.add(TOP_POSITION, newsFeedItemComment)
            notifyItemInserted(TOP_POSITION)
        }

        fun getComments(): ArrayList<FeedComment> {
            return comments
        }

        /**
         * Scans the whole list without stopping early, so when ids repeat the last match is
         * removed; an id that is not found leaves the list and the views unchanged.
         */
        fun removeCommentById(commentIdToRemove: Long) {
            val count = itemCount
            var indexToRemove = -1
            for (i in 0 until count) {
                val comment = comments[i]
                val commentId = comment.serverId
                if (commentId == commentIdToRemove) {
                    indexToRemove = i
                }
            }
            if (-1 == indexToRemove) return
            comments.removeAt(indexToRemove)
            notifyItemRemoved(indexToRemove)
        }
    }

    /**
     * Builds the comment that is shown right after a successful post, without reloading from the
     * server. Its author is the user passed in the arguments and its item id is feedItemServerId,
     * while the post itself goes to feedToItemId.
     */
    private fun createLocalComment(serverId: Long, commentText: String): FeedComment {
        val newsFeedItemComment = FeedComment()
        newsFeedItemComment.serverId = serverId
        newsFeedItemComment.commentText = commentText
        val c = Calendar.getInstance()
        val commentDate = c.time
        // The current time is stored as a string with seven fractional-second digits and a literal
        // Z, the same string form that item.date holds for formatRelativeTime.
        var commentDateStr = AppSettings.formatDate(commentDate,
                "yyyy-MM-dd'T'HH:mm:ss.SSSSSSS'Z'")
        if (isDebugEnabled()) {
            DebugLog.log(TAG, "DA is inspecting utcDateString, $commentDateStr")
        }
        newsFeedItemComment.date = commentDateStr
        newsFeedItemComment.userId = this.userId
        newsFeedItemComment.userName = this.userName
        newsFeedItemComment.userImageUrl = this.userImageUrl
        newsFeedItemComment.itemId = feedItemServerId
        return newsFeedItemComment
    }

    /**
     * Sets loading before the task starts, and DeleteCommentCallback clears it again on result or
     * cancel; the callback is also kept in deleteCallback.
     */
    private fun deleteCommentOnServer(context: Context?, commentId: Long) {
        loading = true
        val callback = DeleteCommentCallback(commentId)
        deleteCallback = callback
        val task = DeleteCommentTask(callback, this,
                context ?: requireContext(), commentId)
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * Clickability and icon change together, so a disabled post button both looks inactive and
     * ignores taps.
     */
    private fun updatePostButtonState(context: Context, btnPost: ImageView, btnClickable: Boolean) {
        btnPost.isClickable = btnClickable
        val btnRes = if (btnClickable) R.drawable.ic_check_circle_green_36px
        else R.drawable.ic_check_circle_black10_36px
        val btnDrawable = ContextCompat.getDrawable(context, btnRes)
        btnPost.setImageDrawable(btnDrawable)
    }

    /**
     * Reads the text from the field itself instead of the arguments. For example, typing "a" into
     * an empty field sets hasInputText to true and enables the button, typing "b" next returns
     * early, and deleting both characters sets it back to false and disables the button.
     */
    private fun handleInputTextChange(s: CharSequence, start: Int, before: Int, count: Int) {
        val inputView = requireView().findViewById<EditText>(R.id.news_feed_comments_input_edit_text)
        val inputText = inputView.text
        val textLength = inputText.length
        val inputWasEmpty = hasInputText && 0 == textLength
        val inputHasTextAndWasFirstTime = !hasInputText && textLength > 0
        if (inputWasEmpty) {
            hasInputText = false
        } else if (inputHasTextAndWasFirstTime) {
            hasInputText = true
        } else {
            return
        }
        // Reached only on a real empty/non-empty change; it also marks the input as activated.
        inputActivated = true
        val context = requireContext()
        val btnView = requireView().findViewById<ImageView>(R.id.news_feed_comments_input_button)
        updatePostButtonState(context, btnView, hasInputText)
    }

    /**
     * Any touch on the list hides the keyboard, and an empty input also loses focus; text that is
     * still in the input keeps its focus.
     */
    private fun handleCommentListTouch(view: View, event: MotionEvent): Boolean {
        val context = view.context
        ViewUtils.hideKeyboard(context)
        val inputView = requireView().findViewById<EditText>(R.id.news_feed_comments_input_edit_text)
        val inputText = inputView.text.toString()
        if (TextUtils.isEmpty(inputText)) {
            val mFeedbackTextView = requireView().findViewById<EditText>(R.id.news_feed_comments_input_edit_text)
            mFeedbackTextView.clearFocus()
        }
        // Returning false leaves the event to the RecyclerView, so scrolling still works.
        return false
    }

    /**
     * Handles the result of PostCommentTask for the comment text captured when the post began.
     */
    private inner class PostCommentCallback(private val commentText: String) : AsyncCallbacks.TaskCallback<AbstractFragment.FragmentResult> {

        /**
         * Saved in onPreExecute while the fragment is attached, so tracking after the post does
         * not depend on the fragment's context.
         */
        private var appContext: Context? = null

        override fun onPreExecute() {
            appContext = requireContext().applicationContext
            activity?.let {
                ViewUtils.hideKeyboard(it)
            }
        }

        override fun onCancelled() {
        }

        override fun onResult(result: AbstractFragment.FragmentResult?) {
            // Results that arrive after the fragment is no longer active are dropped before any
            // view lookup.
            if (!isFragmentActive()) return

            result?.let {
                val bundle = it.bundle
                val success = it.isSuccess
                var errorId: String? = null

                if (success) {
                    // The new comment's server id comes from "others_info_key" in the result
                    // bundle; when there is no bundle, 0 is used.
                    val commentServerId = bundle?.getLong("others_info_key") ?: 0L
                    val newComment = createLocalComment(commentServerId, commentText)
                    val commentsContainerView = requireView().findViewById<RecyclerView>(R.id.news_feed_comments_holder)
                    val adapter = commentsContainerView.adapter as CommentsAdapter?
                    adapter?.addCommentAtTop(newComment)
                    // Clearing the input fires the text watcher, which disables the post button
                    // again.
                    requireView().findViewById<EditText>(R.id.news_feed_comments_input_edit_text).setText("")
                    requireView().findViewById<RecyclerView>(R.id.news_feed_comments_holder).scrollToPosition(TOP_POSITION)
                    // If the caller passed a receiver, it gets the item id and the whole edited
                    // list, so its copy of the comments can match this screen.
                    val args = arguments
                    args?.let { argsInner ->
                        val resultReceiver = argsInner.getParcelable<ResultReceiver?>("result_receiver_result_receiver")
                        resultReceiver?.let { receiver ->
                            val resultData = Bundle()
                            resultData.putLong("others_news_feed_item_server_id", feedItemServerId)
                            val comments = adapter?.getComments()
                            resultData.putParcelableArrayList("others_news_feed_comments_list", comments)
                            receiver.send(Int.MIN_VALUE, resultData)
                        }
                    }

                    // The post is tracked only when both the application context and a current
                    // user exist.
                    appContext?.let { context ->
                        currentUser?.let { user ->
                            trackUserAction(context, user, AbstractFragment.FragmentType.Comment)
                        }
                    }
                } else {
                    // On failure the same key holds an error id, which may be null, for
                    // showErrorMessage.
                    errorId = bundle?.getString("others_info_key")
                    showErrorMessage(errorId)
                }
            }
        }
    }

    /**
     * Handles the result of DeleteCommentTask for one comment id and always releases the loading
     * flag first, even when the fragment is no longer active.
     */
    private inner class DeleteCommentCallback(private val commentId: Long) : AsyncCallbacks.TaskCallback<AbstractFragment.FragmentResult> {
        override fun onPreExecute() {}
        override fun onCancelled() {
            loading = false
        }
        override fun onResult(result: AbstractFragment.FragmentResult?) {
            loading = false
            try {
                if (!isFragmentActive()) {
                    return
                }

                // On success, the string under "others_info_key" decides the outcome. An empty or
                // missing code does nothing, a code of one or two characters removes the comment,
                // and a longer code is shown as an error message.
                if (result != null && result.isSuccess) {
                    val bundle = result.bundle
                    var errorCode = ""
                    if (bundle != null) {
                        errorCode = bundle.getString("others_info_key", "")
                    }

                    if (!TextUtils.isEmpty(errorCode)) {
                        // For example, a two-character code removes the row and notifies the
                        // caller, while a three-character code only shows an error.
                        if (errorCode.length <= 2) {
                            val commentsContainerView = requireView().findViewById<RecyclerView>(R.id.news_feed_comments_holder)
                            val adapter = commentsContainerView.adapter as CommentsAdapter?
                            adapter?.removeCommentById(commentId)
                            val args = arguments
                            args?.let { argsInner ->
                                val resultReceiver = argsInner.getParcelable<ResultReceiver>("result_receiver_result_receiver")
                                resultReceiver?.let { receiver ->
                                    val resultData = Bundle()
                                    resultData.putLong("others_news_feed_item_server_id", feedItemServerId)
                                    val comments = adapter?.getComments()
                                    resultData.putParcelableArrayList("others_news_feed_comments_list", comments)
                                    receiver.send(Int.MIN_VALUE, resultData)
                                }
                            }
                            // Returns after the removal and the notification, so neither the error
                            // branch nor the failure branch runs.
                            return
                        } else {
                            showErrorMessage(errorCode)
                        }
                    }

                } else {
                    // A null result and an unsuccessful result both go to handleFailedResult.
                    handleFailedResult(result)
                }

            } catch (e: Exception) {
            }
        }
    }

    /**
     * Posts to the given item id and keeps the callback in postCommentCallback while the task
     * runs.
     */
    private fun postCommentToServer(context: Context, itemId: Long, comment: String) {
        val callback = PostCommentCallback(comment)
        postCommentCallback = callback
        val task = PostCommentTask(callback, this,
                context, itemId, comment)
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * Empty input returns early; the text is read again from the field when the post is sent.
     */
    private fun postComment(view: View) {
        val inputView = requireView().findViewById<EditText>(R.id.news_feed_comments_input_edit_text)
        val inputText = inputView.text

        if (TextUtils.isEmpty(inputText.toString())) {
            return
        }
        val context = view.context
        // Posting uses feedToItemId, not feedItemServerId.
        val itemId = feedToItemId
        val inputViewInner = requireView().findViewById<EditText>(R.id.news_feed_comments_input_edit_text)
        postCommentToServer(context, itemId,
                inputViewInner.text.toString())
    }

    /**
     * Called from onViewReady once the view exists, because every listener here looks up views
     * through requireView().
     */
    private fun setUpListeners() {
        val postButton = requireView().findViewById<ImageView>(R.id.news_feed_comments_input_button)
        postButton.setOnClickListener { view -> postComment(view) }

        val inputView = requireView().findViewById<EditText>(R.id.news_feed_comments_input_edit_text)
        // Only onTextChanged does work; a null sequence becomes an empty one before it is passed
        // on.
        inputView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                handleInputTextChange(s ?: "", start, before, count)
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

        val commentsView = requireView().findViewById<RecyclerView>(R.id.news_feed_comments_holder)
        commentsView.setOnTouchListener { view, event ->
            handleCommentListTouch(view, event)
        }
    }

    /**
     * On first creation everything comes from the arguments; after recreation it comes from the
     * saved state, which does not include inputActivated, so the keyboard opens only on first
     * creation.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            val args = arguments
            args?.let {
                commentsList = it.getParcelableArrayList("others_news_feed_comments_list")
                inputActivated = it.getBoolean("others_news_feed_activate_input")
                feedItemServerId = it.getLong("others_news_feed_item_server_id")
                feedToItemId = it.getLong("others_news_feed_to_item_id")
                userId = it.getLong("others_news_feed_user_id")
                userName = it.getString("others_news_feed_user_name")
                userImageUrl = it.getString("others_news_feed_user_image_url")
                allowComment = it.getBoolean("others_news_feed_allow_comment")
            }
        } else {
            commentsList = savedInstanceState.getParcelableArrayList("others_news_feed_comments_list")
            feedItemServerId = savedInstanceState.getLong("others_news_feed_item_server_id")
            feedToItemId = savedInstanceState.getLong("others_news_feed_to_item_id")
            userId = savedInstanceState.getLong("others_news_feed_user_id")
            userName = savedInstanceState.getString("others_news_feed_user_name")
            userImageUrl = savedInstanceState.getString("others_news_feed_user_image_url")
            allowComment = savedInstanceState.getBoolean("others_news_feed_allow_comment")
        }
        // Taken on every creation, fresh or restored, so relative times always use the time this
        // instance was created.
        currentCalendar = AppSettings.getCurrentCalendar()
    }

    override fun getScreenTitle(): String {
        return getString(R.string.photos_single_image_comments)
    }

    /**
     * currentUser is loaded in onAttachContext, so the answer reflects what CaptureSettings.load
     * returned when the fragment was attached.
     */
    override fun hasCurrentUser(): Boolean {
        return null != currentUser
    }

    override fun refreshViews() {
    }

    /**
     * Shows the input bar only when commenting is allowed, loads the header user image, attaches
     * the adapter and layout manager, and then installs the listeners.
     */
    override fun onViewReady() {
        super.onViewReady()
        val context = requireContext()

        val inputHolderView = requireView().findViewById<RelativeLayout>(R.id.news_feed_comments_input_holder_parent)
        inputHolderView.setVisibility(if (allowComment) View.VISIBLE else View.GONE)
        val btnView = requireView().findViewById<ImageView>(R.id.news_feed_comments_input_button)
        // Focus starts on the post button; the input gets focus and the keyboard only through the
        // delayed runnable below.
        btnView.requestFocus()

        if (inputActivated) {
            val inputView = requireView().findViewById<EditText>(R.id.news_feed_comments_input_edit_text)
            // The delay gives the layout time to settle before the keyboard opens, and the
            // runnable looks the view up again and stops if the view is gone by then.
            inputView.postDelayed(object : Runnable {
                override fun run() {
                    val mFeedbackTextView = view?.findViewById<EditText>(R.id.news_feed_comments_input_edit_text) ?: return
                    mFeedbackTextView.requestFocus()
                    val inputView = requireView().findViewById<EditText>(R.id.news_feed_comments_input_edit_text)
                    ViewUtils.showKeyboard(inputView)
                    // Clearing the flag means the keyboard opens once and does not reopen on later
                    // view setups.
                    inputActivated = false
                }
            }, FOCUS_DELAY_MS)
        }

        // Draws the button for the current text state, which is disabled on a fresh screen.
        updatePostButtonState(context, btnView, hasInputText)

        DebugLog.logImageRequest(context, TAG, userImageUrl ?: "", "", "", (userName ?: ""), hashMapOf(
                "feedItemServerId" to feedItemServerId.toString(),
                "feedItemToItemId" to feedToItemId.toString(),
                "userId" to userId.toString()
            )
        )

        val userImageView = requireView().findViewById<CircleRemoteImageView>(R.id.news_feed_comments_user_image)
        userImageView.setImageResource(android.R.color.transparent)
        userImageView.setImgLoaded(false)
        userImageView.setSamplingSize(40)
        userImageView.remoteURI = userImageUrl
        userImageView.localURI = null
        userImageView.loadImage(context)

        // The adapter gets commentsList itself, so edits in the adapter change the saved list.
        val commentsAdapter = CommentsAdapter(commentsList ?: ArrayList())
        val commentsView = requireView().findViewById<RecyclerView>(R.id.news_feed_comments_holder)
        commentsView.adapter = commentsAdapter
        val linearLayoutManager = LinearLayoutManager(context)
        val commentsLayoutView = requireView().findViewById<RecyclerView>(R.id.news_feed_comments_holder)
        commentsLayoutView.layoutManager = linearLayoutManager

        // Listeners are attached last, after the adapter is set, so the touch and text handlers
        // find a fully set-up view.
        setUpListeners()
    }

    /**
     * Saves the same keys that onCreate reads back, and commentsList already holds any comments
     * added or removed.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelableArrayList("others_news_feed_comments_list", commentsList)
        outState.putLong("others_news_feed_item_server_id", feedItemServerId)
        outState.putLong("others_news_feed_to_item_id", feedToItemId)
        outState.putLong("others_news_feed_user_id", userId)
        outState.putString("others_news_feed_user_name", userName)
        outState.putString("others_news_feed_user_image_url", userImageUrl)
        outState.putBoolean("others_news_feed_allow_comment", allowComment)
    }

    override fun onAttachContext(context: Context): AbstractFragment.FragmentState? {
        // Loaded before the base class handles the attach, so hasCurrentUser and post tracking can
        // use it.
        currentUser = CaptureSettings.load(context)
        return super.onAttachContext(context)
    }

    override fun getTitleStyle(): ScreenType {
        return ScreenType.NewBlackText
    }

    /**
     * TOP_POSITION is the index where new comments go and where the list scrolls after a post;
     * COMMENT_ID_KEY links the dialog's bundle to deleteReceiver.
     */
    companion object {
        private const val TAG = "NewsFeedCommentsFragment"
        private const val FOCUS_DELAY_MS = 500L
        private const val COMMENT_ID_KEY = "comment_id_key"
        private const val TOP_POSITION = 0
    }

}
