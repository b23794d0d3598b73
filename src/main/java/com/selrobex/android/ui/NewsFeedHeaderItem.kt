/*
 * Binds one news feed entry's header row: the user's name, a round avatar loaded from the entry's
 * remote image URL, and one of five progress markers chosen from the entry's progress value. The
 * bind method u sets up click paths that read newsFeedItem at tap time, not at bind time. Tapping
 * the header opens the user's profile through the fragment. The more button opens a popup whose
 * report entry logs an analytics event and creates ReportDialog. The dialog turns the spam or
 * inappropriate choice into a Bundle and sends it through the ResultReceiver this item was built
 * with.
 */
package com.selrobex.android.ui

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.ResultReceiver
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.selrobex.android.R
import com.selrobex.android.domain.NewsFeedItem
import com.selrobex.android.domain.ReportReason
import com.selrobex.android.gallery.CircleRemoteImageView
import com.selrobex.android.util.Analytics
import com.selrobex.android.util.DebugLog
import com.selrobex.android.ui.fragments.AbstractFragment
import com.selrobex.android.ui.fragments.DialogFiveUnitsFragment
import com.selrobex.android.ui.fragments.NewsFeedFragment

/**
 * newsFeedItem is mutable and nullable, and every bind and every click reads its current value, so
 * reassigning it changes what the next tap uses without rebinding.
 */
class NewsFeedHeaderItem(id: Long, var newsFeedItem: NewsFeedItem?,
                                      private val fragment: AbstractFragment,
                                      private val resultReceiver: ResultReceiver) : AbstractIdentifiableItem<NewsFeedHeaderItem.NewsFeedHeaderViewHolder>(id), j.a.b.g.c,
    j.a.b.g.e_2<NewsFeedHeaderItem.NewsFeedHeaderViewHolder> {

    init {
        f(true)
        s(false)
    }

    /**
     * All header views are looked up once when the holder is created, so each bind only reuses
     * these references; updateProgress toggles the five progress views as a group.
     */
    class NewsFeedHeaderViewHolder(view: View, adapter: j.a.b.b<*>) : j.a.c.c(view, adapter, true) {
        val holderView: View = view.findViewById(R.id.news_feed_header_holder)
        val userImage: CircleRemoteImageView = view.findViewById<View>(R.id.news_feed_user_image) as CircleRemoteImageView
        val userNameText: TextView = view.findViewById<View>(R.id.news_feed_user_name) as TextView
        val moreButton: ImageView = view.findViewById<View>(R.id.news_feed_user_more_holder) as ImageView
        val progressTwentyPercent: View = view.findViewById(R.id.news_feed_progress_twenty_percent)
        val progressFortyPercent: View = view.findViewById(R.id.news_feed_progress_forty_percent)
        val progressSeventyPercent: View = view.findViewById(R.id.news_feed_progress_seventy_percent)
        val progressNinetyPercent: View = view.findViewById(R.id.news_feed_progress_ninety_percent)
        val progressHundredPercent: View = view.findViewById(R.id.news_feed_progress_hundred_percent)
    }

    /**
     * Returns false for every constraint, whatever its text.
     */
    override fun n(constraint: String): Boolean {
        return false
    }

    /**
     * Sets data and listeners on every call; setOnClickListener replaces any earlier listener, so
     * a holder rebound to another item only reacts for the new one.
     */
    override fun u(adapter: j.a.b.b<*>, holder: NewsFeedHeaderViewHolder, position: Int, payloads: MutableList<Any>) {
        val userImageUrl = newsFeedItem?.getUserImageUrl()
        val itemType = newsFeedItem?.getItemType()
        val userName = newsFeedItem?.getUserName()
        val userNameTextView = holder.userNameText
        userNameTextView.setText(userName)

        val userHolder = holder.holderView
        // The profile request uses the server id and name read at tap time, with an empty name
        // when the name is null; the tap does nothing when newsFeedItem is null.
        userHolder.setOnClickListener { view ->
            newsFeedItem?.let {
                fragment.openUserProfile(it.getServerId(), newsFeedItem?.getUserName() ?: "")
            }
        }

        val userImageView = holder.userImage
        // Null and empty URLs both become "", so the loader gets a non-null remote URI.
        val imageUrl = if (!TextUtils.isEmpty(userImageUrl)) userImageUrl else ""
        val ctx: Context = userImageView.getContext()

        val localId = newsFeedItem?.getLocalId()
        // With a null item, localId and itemType are logged as the text "null".
        DebugLog.log(ctx, TAG, imageUrl ?: "", localId.toString(), itemType.toString(), userName ?: "")

        // Reset the image view before loading the remote user image
        userImageView.setImageResource(android.R.color.transparent)
        userImageView.setImgLoaded(false)
        userImageView.setSamplingSize(40)
        userImageView.setRemoteURI(imageUrl)
        userImageView.setLocalURI(null)
        userImageView.load(ctx)

        val moreButton = holder.moreButton
        moreButton.setOnClickListener { view ->
            val ctx = view.context
            val popupView = View.inflate(ctx, R.layout.news_feed_header_menu_item_layout, null)
            // The popup is anchored to the more button; show() may return null, so the dismissal
            // below is null-safe.
            val popupWindow = WaterEntryContract(ctx, moreButton, popupView).show()

            val testingPopup = popupView.findViewById<View>(R.id.news_feed_header_menu_item_testing_text)
            testingPopup.setOnClickListener { v2 ->
                Analytics.getTracker(ctx).logEvent(Analytics.Events.newsFeedReport.getName())
                // The id passed here is this row's getItemId(), which the dialog later writes
                // under the server-id key.
                val dialog = ReportDialog(newsFeedItem, getItemId(), resultReceiver)
                // k4 is only called when fragment.L1() returns non-null; the popup is dismissed in
                // either case.
                fragment.L1()?.apply { dialog.k4(this, "reportDialog") }
                popupWindow?.dismiss()
            }
        }

        // With a null item, the progress views keep whatever visibility an earlier bind left on
        // this holder.
        newsFeedItem?.let { updateProgress(holder, it.getProgress()) }
    }

    /**
     * Layout resource id for this row type.
     */
    override fun a(): Int {
        return R.layout.news_feed_header_item_row
    }

    override fun l(view: View, adapter: j.a.b.b<*>): NewsFeedHeaderViewHolder {
        return NewsFeedHeaderViewHolder(view, adapter)
    }

    // Shows the single progress indicator that matches the progress value
    private fun updateProgress(holder: NewsFeedHeaderViewHolder, progress: Int) {
        // A progress of 2 or less, negatives included, shows the twenty marker. Values of 3 to 4
        // show forty, 5 to 7 show seventy, 8 to 9 show ninety, and 10 or more show hundred. For
        // progress 6, the tests for 2 or less and 4 or less fail and the test for 7 or less
        // passes, so only the seventy marker is visible.
        val twentyPercentIsVisible: Boolean
        val fortyPercentIsVisible: Boolean
        val seventyPercentIsVisible: Boolean
        val ninetyPercentIsVisible: Boolean
        val hundredPercentIsVisible: Boolean

        val progressUnitsCount = progress

        if (progressUnitsCount <= 2) {
            twentyPercentIsVisible = true
            fortyPercentIsVisible = false
            seventyPercentIsVisible = false
            ninetyPercentIsVisible = false
            hundredPercentIsVisible = false
        } else if (progressUnitsCount <= 4) {
            twentyPercentIsVisible = false
            fortyPercentIsVisible = true
            seventyPercentIsVisible = false
            ninetyPercentIsVisible = false
            hundredPercentIsVisible = false
        } else if (progressUnitsCount <= 7) {
            twentyPercentIsVisible = false
            fortyPercentIsVisible = false
            seventyPercentIsVisible = true
            ninetyPercentIsVisible = false
            hundredPercentIsVisible = false
        } else if (progressUnitsCount <= 9) {
            twentyPercentIsVisible = false
            fortyPercentIsVisible = false
            seventyPercentIsVisible = false
            ninetyPercentIsVisible = true
            hundredPercentIsVisible = false
        } else if (progressUnitsCount > 9) {
            twentyPercentIsVisible = false
            fortyPercentIsVisible = false
            seventyPercentIsVisible = false
            ninetyPercentIsVisible = false
            hundredPercentIsVisible = true
        } else {
            twentyPercentIsVisible = false
            fortyPercentIsVisible = false
            seventyPercentIsVisible = false
            ninetyPercentIsVisible = false
            hundredPercentIsVisible = false
        }

        // GONE rather than INVISIBLE, so hidden markers take no space in the layout.
        holder.progressTwentyPercent.setVisibility(when {
            twentyPercentIsVisible -> View.VISIBLE
            else -> View.GONE})
        holder.progressFortyPercent.setVisibility(when {
            fortyPercentIsVisible -> View.VISIBLE
            else -> View.GONE})
        holder.progressSeventyPercent.setVisibility(when {
            seventyPercentIsVisible -> View.VISIBLE
            else -> View.GONE})
        holder.progressNinetyPercent.setVisibility(when {
            ninetyPercentIsVisible -> View.VISIBLE
            else -> View.GONE})
        holder.progressHundredPercent.setVisibility(when {
            hundredPercentIsVisible -> View.VISIBLE
            else -> View.GONE})
    }

    /**
     * Keeps its inputs in nullable fields. When the dialog is built through the no-argument
     * constructor they all stay null, so OK writes 0 for both ids and the type, and send is
     * skipped because resultReceiver is null.
     */
    class ReportDialog() : DialogFiveUnitsFragment() {
        private var newsFeedItem: NewsFeedItem? = null
        private var itemServerId : Long? = null
        private var resultReceiver: ResultReceiver? = null

        constructor(newsFeedItem: NewsFeedItem?, itemServerId: Long, localResultReceiver: ResultReceiver) : this() {
            this.newsFeedItem = newsFeedItem
            this.itemServerId = itemServerId
            this.resultReceiver = localResultReceiver
        }

        /**
         * Acts only when both buttons are non-null, and then leaves exactly one checked: true
         * checks spam, false checks inappropriate, so the two rows behave like a radio group.
         */
        private fun setRadioChecked(newState: Boolean,
                                    spamButton: RadioButton?,
                                    inappropriateButton: RadioButton?) {
            spamButton?.let {sb -> inappropriateButton?.let {
                sb.isChecked = newState
                it.isChecked = !newState
            } }
        }

        /**
         * The layout is inflated with no parent view, which is why the lint warning is suppressed.
         */
        @SuppressLint("InflateParams")
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val ctx = z1()
            val newsFeedReportDialog = View.inflate(ctx, R.layout.news_feed_report_dialog_layout, null)
            val spamRadioButton = newsFeedReportDialog.findViewById<View>(R.id.spam_radio_button) as RadioButton
            val inappropriateRadioButton = newsFeedReportDialog.findViewById<View>(R.id.inappropriate_radio_button) as RadioButton
            val spamHolder = newsFeedReportDialog.findViewById<View>(R.id.spam_row_holder)
            // Tapping anywhere on a row selects that row, not only tapping its radio button.
            spamHolder.setOnClickListener { v ->
                setRadioChecked(true, spamRadioButton, inappropriateRadioButton)
            }
            val inappropriateHolder = newsFeedReportDialog.findViewById<View>(R.id.inappropriate_row_holder)
            inappropriateHolder.setOnClickListener { v ->
                setRadioChecked(false, spamRadioButton, inappropriateRadioButton)
            }
            val ratingBuilder = AlertDialog.Builder(ctx as Context)
            ratingBuilder.t(a2(R.string.why_report_post))
            ratingBuilder.u(newsFeedReportDialog)
            val posListener = DialogInterface.OnClickListener { dialog, which ->
                val isSpamAvailable = spamRadioButton.isChecked
                val isInappropriateAvailable = inappropriateRadioButton.isChecked
                // If neither button is checked, OK returns without sending anything.
                if (!isSpamAvailable && !isInappropriateAvailable) return@OnClickListener
                val data = Bundle().apply {
                    putLong("others_news_feed_item_server_id", itemServerId ?: 0L)
                    putLong("others_news_feed_to_item_id", newsFeedItem?.getLocalId() ?: 0L)
                    putInt("others_news_feed_type_id", newsFeedItem?.getItemType()?.getTypeId() ?: 0)
                    // Spam takes precedence. The else branch is only reached when inappropriate is
                    // checked, because the empty case returned above; for example, spam unchecked
                    // with inappropriate checked sends Inappropriate's value.
                    putInt("others_report_type", when {
                        isSpamAvailable -> ReportReason.Type.Spam.getValue()
                        else -> ReportReason.Type.Inappropriate.getValue()
                    })
                }
                // The action id from NewsFeedFragment serves as the result code, and the Bundle
                // carries the four keys above.
                resultReceiver?.send(NewsFeedFragment.actionIds.getActionId(), data)
            }
            ratingBuilder.p(a2(R.string.shared_ok), posListener)
            // The cancel button's listener does nothing itself.
            ratingBuilder.l(ctx.getString(R.string.shared_cancel), DismissClickListener)
            return ratingBuilder.create()
        }
    }

    companion object {
        /**
         * Tag passed to DebugLog on each bind.
         */
        private val TAG = "NewsFeedHeaderItem"
    }

}
