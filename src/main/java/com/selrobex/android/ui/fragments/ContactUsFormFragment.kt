/*
 * Drives a support-request form where the user enters name, email and details, picks one of up to
 * six topic options, and may attach a photo or video to each of three slots; sending then
 * compresses and uploads the attachments and posts the request. Tapping a slot stores its index in
 * slotIndex, and the chooser sets isPhotoPicking before the storage permission request, so
 * openPicker launches the matching picker. The picker result comes back through onResultReceived,
 * which copies the file and records it in attachments for that slot. Text and attachments are
 * mirrored into fields so saveState and restoreState carry them across recreation, and onInitView
 * rebuilds the views from them. Each edit or option click re-runs isFormValid to enable or disable
 * the send button.
 */
package com.selrobex.android.ui.fragments

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.View
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.core.widget.NestedScrollView

import com.selrobex.android.AppInfo
import com.selrobex.android.AppSettings
import com.selrobex.android.FileStore
import com.selrobex.android.R
import com.selrobex.android.data.ContactUsApi
import com.selrobex.android.dialogs.BottomSheetCallback
import com.selrobex.android.dialogs.ContactUsAttachmentTypeChooser
import com.selrobex.android.dialogs.ContactUsSendingBottomSheetsDialog
import com.selrobex.android.domain.Account
import com.selrobex.android.model.ContactUsRequest
import com.selrobex.android.ui.RoundedBitmapTransform
import com.selrobex.android.ui.ScreenInfo
import com.selrobex.android.ui.customviews.FSTextInputLayoutComp1
import com.selrobex.android.ui.customviews.OneActionSnackBarCustomView
import com.selrobex.android.util.DebugLog
import com.selrobex.android.util.Utils
import com.selrobex.android.util.ViewUtils
import com.google.android.material.button.MaterialButton
import com.squareup.picasso.Picasso

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.UUID

import kotlin.coroutines.resume

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import android.text.TextUtils

class ContactUsFormFragment : AbstractPermissionsFragment(ScreenInfo.contactUsForm()) {

    /**
     * Action bar subtitle, looked up from the host activity after the first layout pass; it stays
     * null until then, so every use goes through ?.
     */
    private var subtitleView: TextView? = null

    // region variables

    private var nameText: String? = null
    /**
     * Null until restored or edited; restoreFormFields treats null as "never set" and then falls
     * back to the current account's email.
     */
    private var emailText: String? = null
    private var moreText: String? = null
    /**
     * Slot (0, 1 or 2) the user tapped last; it is read when the picker result arrives, to choose
     * which slot receives the file and which FileStore number names it.
     */
    private var slotIndex: Int = 0
    /**
     * Set before the storage permission request, so openPicker, which runs once the permission
     * flow finishes, launches the picker for the chosen type.
     */
    private var isPhotoPicking: Boolean = false

    // slot index (0, 1, 2) -> attachment
    private var attachments: MutableMap<Int, AttachmentItem> = HashMap()

    /**
     * Sent as the request's cuId and used for uploads; it is empty until the first send fills it,
     * so a repeated send reuses the same value.
     */
    private var enquiryTitle: String = ""
    // endregion

    private val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
        if (isInspecting()) DebugLog.log(TAG, throwable.toString())
    }

    /**
     * Cancel handler for slot 0: drops the stored attachment and its files, blanks the preview,
     * then swaps the cancel overlay for the add button.
     */
    private fun onFirstCancelClicked(view: View) {
        // Clear slot 0 (first screenshot)
        deleteAttachment(0)
        requireView().findViewById<ImageView>(R.id.first_ss_iv).let {
            resetImageView(it)
        }
        view.visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.first_ss_add).visibility = View.VISIBLE
    }

    /**
     * Same steps as onFirstCancelClicked, for slot 1.
     */
    private fun onSecondCancelClicked(view: View) {
        // Clear slot 1 (second screenshot)
        deleteAttachment(1)
        requireView().findViewById<ImageView>(R.id.second_ss_iv).let {
            resetImageView(it)
        }
        view.visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.second_ss_add).visibility = View.VISIBLE
    }

    /**
     * Same steps as onFirstCancelClicked, for slot 2.
     */
    private fun onThirdCancelClicked(view: View) {
        // Clear slot 2 (third screenshot)
        deleteAttachment(2)
        requireView().findViewById<ImageView>(R.id.third_ss_iv).let {
            resetImageView(it)
        }
        view.visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.third_ss_add).visibility = View.VISIBLE
    }

    /**
     * Clears both the background and the drawable; resource id 0 leaves the ImageView with no
     * image.
     */
    private fun resetImageView(imageView: ImageView) {
        imageView.let {
            it.background = null
            it.setImageResource(0)
        }
    }

    /**
     * The photo and video choices differ only in the isPhotoPicking value they set before the same
     * storage permission request.
     */
    private fun showAttachmentTypeChooser(view: View) {
        val chooser = ContactUsAttachmentTypeChooser()
        chooser.apply {
            setPhotoClickListener(View.OnClickListener {
                pickPhoto()
            })
            setVideoClickListener(View.OnClickListener {
                pickVideo()
            })
            show(S1(), "AttachmentTypeChooser")
        }
    }

    private fun pickPhoto() {
        isPhotoPicking = true
        AbstractPermissionsFragment.Permission.Storage.request(this)
    }

    private fun pickVideo() {
        isPhotoPicking = false
        AbstractPermissionsFragment.Permission.Storage.request(this)
    }

    /**
     * Packs the result receiver under a fixed key and hands it to the storage permission handler,
     * together with whether the saved state was null.
     */
    override fun onRequestPermissionsResultFor(savedInstanceStateNull: Boolean) {
        Bundle().apply {
            putParcelable("result_receiver_external_storage_result_receiver", resultReceiver())
            AbstractPermissionsFragment.Permission.Storage.handleResult(this@ContactUsFormFragment, c2(), this, savedInstanceStateNull)
        }
    }

    /**
     * Launches the picker for the type chosen last in the chooser, as recorded by pickPhoto or
     * pickVideo.
     */
    override fun openPicker() {
        if (isPhotoPicking) {
            AttachmentType.Photo.launchPicker(z1())
        } else {
            AttachmentType.Video.launchPicker(z1())
        }
    }

    /**
     * Always reports the result as consumed, whatever the request code.
     */
    override fun onResultReceived(requestCode: Int, resultCode: Int, data: Intent): Boolean {
        handleActivityResult(resultCode, requestCode, data)
        return true
    }

    /**
     * Restores fields and attachments before the view exists, so onInitView can rebuild the form
     * from them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        restoreState(savedInstanceState)
    }

    override fun handlesBackPress(): Boolean {
        return true
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        saveState(outState)
    }

    /**
     * Falls back to an empty title when buildHelpTitle returns null because no context is
     * attached.
     */
    override fun getScreenTitle(): String {
        return buildHelpTitle() ?: ""
    }

    /**
     * Listeners are attached before restoreFormFields, so restoring text may already fire the
     * watchers. updateSendButton runs again at the end, after setupTopicOptions may have checked
     * the only option, because setChecked does not trigger the option click listeners.
     */
    override fun onInitView() {
        super.onInitView()

        setupListeners()
        setupScrollListener()
        restoreFormFields()
        refreshAttachmentPreviews()

        requireView().findViewById<FSTextInputLayoutComp1>(R.id.name_input).setClearIconVisible(false)
        requireView().findViewById<FSTextInputLayoutComp1>(R.id.email_input).let {
            (it).setClearIconVisible(false)
        }

        val helpTextView = requireView().findViewById<View>(R.id.title_of_enquiry) as TextView
        helpTextView.text = buildHelpTitle()

        setupTopicOptions()
        updateSendButton()
    }


    /**
     * -1 is Activity.RESULT_OK; any other result code is ignored. Request code 4 is handled as a
     * photo and 3 as a video, and other codes do nothing.
     */
    private fun handleActivityResult(resultCode: Int, requestCode: Int, data: Intent) {
        if (resultCode == -1) {
            val context = requireContext()
            if (requestCode != 3) {
                if (requestCode == 4) {
                    handlePhotoResult(data, context)
                }
            } else {
                handleVideoResult(data, context)
            }
        }
    }

    /**
     * Copies the photo in a coroutine; the URI string serves as the fallback path when no copy is
     * made, and the File built from the returned path is what the preview loads.
     */
    private fun handlePhotoResult(intent: Intent, context: Context) {
        intent.data?.let { uri ->
            launch {
                val imagePath = copyToPrivateFile(context, uri, uri.toString())
                onPhotoPicked(this@ContactUsFormFragment, imagePath, getAttachmentNumber(slotIndex), File(imagePath))
            }
        }
    }

    /**
     * The random UUID doubles as a marker. If copyToPrivateFile returns it unchanged, nothing was
     * copied (API below 29, no descriptor or target file, or an IOException), and the video is
     * used from its content URI; otherwise the copied file is used.
     */
    private fun handleVideoResult(intent: Intent, context: Context) {
        val data = intent.data
        val uuid = UUID.randomUUID().toString()
        data?.let { uri ->
            launch {
                val videoPath = copyToPrivateFile(context, uri, uuid)
                if (videoPath == uuid) {
                    // A URI-backed video is stored under the UUID as its name.
                    onVideoUriPicked(data.toString(), uuid)
                } else {
                    // A copied video takes the slot's number string as its name.
                    onVideoFilePicked(videoPath, getAttachmentNumber(slotIndex))
                }
            }
        }
    }

    /**
     * On API 29 and above, copies the URI's content into the FileStore file for the current slot's
     * number and returns that file's absolute path; for example, slot 1 writes the file FileStore
     * gives for "2". Otherwise path comes back unchanged.
     */
    private fun copyToPrivateFile(context: Context, uri: Uri?, path: String): String {
        var result = path
        if (Build.VERSION.SDK_INT >= 29) {
            try {
                // use closes the descriptor even when the copy throws.
                context.contentResolver?.openFileDescriptor(uri as Uri, "r").use { pfd ->
                    if (pfd != null) {
                        val inputStream = FileInputStream(pfd.fileDescriptor)
                        FileStore.getFile(context, getAttachmentNumber(slotIndex))?.let { file ->
                            file.createNewFile()
                            // Opening a FileOutputStream truncates an existing file, so an earlier
                            // copy at this path is overwritten rather than appended to.
                            FileOutputStream(file).let { fileOutputStream ->
                                inputStream.copyTo(fileOutputStream)
                                fileOutputStream.flush()
                                fileOutputStream.close()
                                result = file.absolutePath
                            }
                        }
                    }
                }
            } catch (e: IOException) {
                // on failure the given path is returned unchanged
            }
        }
        return result
    }

    /**
     * Accepts the photo only when path is non-null, its last segment passes isValidImageName and
     * Utils.isImageFile accepts it. It then records the photo in attachments under slotIndex and
     * shows a Picasso preview. Any slotIndex other than 0 or 1 goes to slot 2.
     */
    private fun onPhotoPicked(fragment: ContactUsFormFragment, path: String?, fileName: String, file: File) {
        if (path != null) {
            Uri.parse(path)?.lastPathSegment?.let { lastSegment ->
                if (fragment.isValidImageName(lastSegment, path)) {
                    when (fragment.slotIndex) {
                        0 -> {
                            fragment.attachments.put(0, AttachmentItem(AttachmentType.Photo, fileName, path, "1"))
                            val image1 = fragment.requireView().findViewById<ImageView>(R.id.first_ss_iv)
                            val image1Layer = fragment.requireView().findViewById<ImageView>(R.id.first_ss_cancel)
                            val addImage1Btn = fragment.requireView().findViewById<ImageView>(R.id.first_ss_add)
                            fragment.showFilePreview(image1, image1Layer, addImage1Btn, file)
                        }

                        1 -> {
                            fragment.attachments.put(1, AttachmentItem(AttachmentType.Photo, fileName, path, "2"))
                            val image2 = fragment.requireView().findViewById<ImageView>(R.id.second_ss_iv)
                            val image2Layer = fragment.requireView().findViewById<ImageView>(R.id.second_ss_cancel)
                            val addImage2Btn = fragment.requireView().findViewById<ImageView>(R.id.second_ss_add)
                            fragment.showFilePreview(image2, image2Layer, addImage2Btn, file)
                        }

                        else -> {
                            fragment.attachments.put(2, AttachmentItem(AttachmentType.Photo, fileName, path, "3"))
                            val image3 = fragment.requireView().findViewById<ImageView>(R.id.third_ss_iv)
                            val image3Layer = fragment.requireView().findViewById<ImageView>(R.id.third_ss_cancel)
                            val addImage3Btn = fragment.requireView().findViewById<ImageView>(R.id.third_ss_add)
                            fragment.showFilePreview(image3, image3Layer, addImage3Btn, file)
                        }
                    }
                }
            }
        }
    }

    /**
     * Checks the name, reads the duration with a temporary MediaPlayer, and stores the video under
     * the UUID name unless it exceeds the limit.
     */
    private fun onVideoUriPicked(path: String, fileName: String) {
        Uri.parse(path)?.lastPathSegment?.let { lastSegment ->
            if (isValidVideoName(lastSegment, path)) {
                // MediaPlayer.create returns null when the source cannot be opened; the let is
                // then left and nothing is stored.
                val mp = MediaPlayer.create(requireContext(), Uri.parse(path)) ?: return@let
                val durationMs = mp.duration
                // The player is only needed for the length, so it is released right after duration
                // is read.
                mp.release()
                if (isVideoTooLong(durationMs)) {
                    showVideoTooLongMessage()
                } else {
                    showVideoAttachment(path, fileName)
                }
            }
        }
    }

    /**
     * Same checks as onVideoUriPicked, but the player opens the copied local file through a file
     * URI.
     */
    private fun onVideoFilePicked(path: String, fileName: String) {
        Uri.parse(path)?.lastPathSegment?.let { lastSegment ->
            if (isValidVideoName(lastSegment, path)) {
                val mp = MediaPlayer.create(requireContext(), Uri.fromFile(File(path))) ?: return@let
                val durationMs = mp.duration
                mp.release()
                if (isVideoTooLong(durationMs)) {
                    showVideoTooLongMessage()
                } else {
                    showVideoAttachment(path, fileName)
                }
            }
        }
    }

    /**
     * Stores the video in the current slot only when a thumbnail can be made from path; with no
     * thumbnail, the slot and attachments stay as they were.
     */
    private fun showVideoAttachment(path: String, fileName: String) {
        val bitmap = Utils.createVideoThumbnail(path)
        bitmap?.let {
            when (slotIndex) {
                0 -> {
                    attachments.put(0, AttachmentItem(AttachmentType.Video, fileName, path, "1"))
                    val image1 = requireView().findViewById<ImageView>(R.id.first_ss_iv)
                    val image1Layer = requireView().findViewById<ImageView>(R.id.first_ss_cancel)
                    val addImage1Btn = requireView().findViewById<ImageView>(R.id.first_ss_add)
                    showBitmapPreview(image1, image1Layer, addImage1Btn, bitmap)
                }

                1 -> {
                    attachments.put(1, AttachmentItem(AttachmentType.Video, fileName, path, "2"))
                    val image2 = requireView().findViewById<ImageView>(R.id.second_ss_iv)
                    val image2Layer = requireView().findViewById<ImageView>(R.id.second_ss_cancel)
                    val addImage2Btn = requireView().findViewById<ImageView>(R.id.second_ss_add)
                    showBitmapPreview(image2, image2Layer, addImage2Btn, bitmap)
                }

                else -> {
                    attachments.put(2, AttachmentItem(AttachmentType.Video, fileName, path, "3"))
                    val image3 = requireView().findViewById<ImageView>(R.id.third_ss_iv)
                    val image3Layer = requireView().findViewById<ImageView>(R.id.third_ss_cancel)
                    val addImage3Btn = requireView().findViewById<ImageView>(R.id.third_ss_add)
                    showBitmapPreview(image3, image3Layer, addImage3Btn, bitmap)
                }
            }
        }
    }

    private fun showVideoTooLongMessage() {
        val snackbarId = R.id.video_length_snackbar
        requireView().findViewById<OneActionSnackBarCustomView>(snackbarId).run {
            setContentText(this@ContactUsFormFragment.context?.getString(R.string.CU_video_recordings).toString())
            prepare()
            show()
        }
    }

    /**
     * The limit is 59000 + 1000 = 60000 ms; a video of exactly 60000 ms passes, and one of 60001
     * ms is rejected.
     */
    private fun isVideoTooLong(duration: Int): Boolean {
        val videoDurationLimitAsMilliSeconds: Long = 59000 + 1000
        return duration > videoDurationLimitAsMilliSeconds
    }

    /**
     * Hides the options beyond the topic's count along with the separator above each one. For
     * example, count 3 hides option_4 to option_6 and the third to fifth separators. Count 1 also
     * checks the only option, since no choice is left. Counts of 0, or of 6 and more, hide
     * nothing.
     */
    private fun updateSubSeparators(topic: EnquiryTopic) {
        val count = topic.getOptionsCount()

        if (count == 1) {
            requireView().findViewById<View>(R.id.first_sub_separator).visibility = View.GONE
            requireView().findViewById<RadioButton>(R.id.option_2).visibility = View.GONE
            requireView().findViewById<View>(R.id.second_sub_separator).visibility = View.GONE
            requireView().findViewById<RadioButton>(R.id.option_3).visibility = View.GONE
            requireView().findViewById<View>(R.id.third_sub_separator).visibility = View.GONE
            requireView().findViewById<RadioButton>(R.id.option_4).visibility = View.GONE
            requireView().findViewById<View>(R.id.fourth_sub_separator).visibility = View.GONE
            requireView().findViewById<RadioButton>(R.id.option_5).visibility = View.GONE
            requireView().findViewById<View>(R.id.fifth_sub_separator).visibility = View.GONE
            requireView().findViewById<RadioButton>(R.id.option_6).visibility = View.GONE
            requireView().findViewById<RadioButton>(R.id.option_1).setChecked(true)
        } else if (count == 2) {
            requireView().findViewById<View>(R.id.second_sub_separator).visibility = View.GONE
            requireView().findViewById<RadioButton>(R.id.option_3).visibility = View.GONE
            requireView().findViewById<View>(R.id.third_sub_separator).visibility = View.GONE
            requireView().findViewById<RadioButton>(R.id.option_4).visibility = View.GONE
            requireView().findViewById<View>(R.id.fourth_sub_separator).visibility = View.GONE
            requireView().findViewById<RadioButton>(R.id.option_5).visibility = View.GONE
            requireView().findViewById<View>(R.id.fifth_sub_separator).visibility = View.GONE
            requireView().findViewById<RadioButton>(R.id.option_6).visibility = View.GONE
        } else if (count == 3) {
            requireView().findViewById<View>(R.id.third_sub_separator).visibility = View.GONE
            requireView().findViewById<RadioButton>(R.id.option_4).visibility = View.GONE
            requireView().findViewById<View>(R.id.fourth_sub_separator).visibility = View.GONE
            requireView().findViewById<RadioButton>(R.id.option_5).visibility = View.GONE
            requireView().findViewById<View>(R.id.fifth_sub_separator).visibility = View.GONE
            requireView().findViewById<RadioButton>(R.id.option_6).visibility = View.GONE
        } else if (count == 4) {
            requireView().findViewById<View>(R.id.fourth_sub_separator).visibility = View.GONE
            requireView().findViewById<RadioButton>(R.id.option_5).visibility = View.GONE
            requireView().findViewById<View>(R.id.fifth_sub_separator).visibility = View.GONE
            requireView().findViewById<RadioButton>(R.id.option_6).visibility = View.GONE
        } else if (count == 5) {
            requireView().findViewById<View>(R.id.fifth_sub_separator).visibility = View.GONE
            requireView().findViewById<RadioButton>(R.id.option_6).visibility = View.GONE
        }
    }

    /**
     * Reads the topic from the fragment arguments; without one, the options keep their layout text
     * and all stay visible.
     */
    private fun setupTopicOptions() {
        val topic = arguments?.getSerializable("topic") as? EnquiryTopic
        if (topic != null) {
            updateSubSeparators(topic)
            requireView().findViewById<RadioButton>(R.id.option_1).text = topic.getOption1Label(requireContext())
            requireView().findViewById<RadioButton>(R.id.option_2).text = topic.getOption2Label(requireContext())
            requireView().findViewById<RadioButton>(R.id.option_3).text = topic.getOption3Label(requireContext())
            requireView().findViewById<RadioButton>(R.id.option_4).text = topic.getOption4Label(requireContext())
            requireView().findViewById<RadioButton>(R.id.option_5).text = topic.getOption5Label(requireContext())
            requireView().findViewById<RadioButton>(R.id.option_6).text = topic.getOption6Label(requireContext())
        }
    }

    /**
     * The global layout listener removes itself on its first call, so the subtitle lookup and
     * scroll hookup run once, after layout has given title_separator its position.
     */
    private fun setupScrollListener() {
        val scrollView = requireView().findViewById<NestedScrollView>(R.id.scroll_body)
        scrollView.viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    val layoutScrollView = requireView().findViewById<NestedScrollView>(R.id.scroll_body)
                    layoutScrollView.viewTreeObserver.removeOnGlobalLayoutListener(this)

                    initSubtitleView()
                    subtitleView?.text = ""
                    val scrollView1 = requireView().findViewById<NestedScrollView>(R.id.scroll_body)
                    scrollView1.setOnScrollChangeListener { _, _, scrollY, _, _ ->
                        updateScrollTitle(scrollY)
                    }

                    // This first call sets visibility before any scroll; it shows the subtitle
                    // only if the separator's y is below 1.
                    updateScrollTitle(1)
                }
            }
        )
    }

    /**
     * Shows the subtitle and the extra separator line once the scroll offset passes
     * title_separator's y, and hides them otherwise. For example, with the separator at y = 240,
     * scrollY 241 shows them and 240 hides them.
     */
    private fun updateScrollTitle(scrollY: Int) {
        val titleSeparator = requireView().findViewById<View>(R.id.title_separator)
        if (scrollY > titleSeparator.y) {
            subtitleView?.visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.title_separator_line_after_overscrolled).visibility = View.VISIBLE
        } else {
            subtitleView?.visibility = View.GONE
            requireView().findViewById<View>(R.id.title_separator_line_after_overscrolled).visibility = View.GONE
        }
        refreshActionBar()
    }

    private fun initSubtitleView() {
        val appCompatActivity = getAppCompatActivity()
        subtitleView = appCompatActivity?.findViewById<TextView>(R.id.actionbar_subtitle)
    }

    /**
     * Shows step 3 at 99 with a 2000 ms animation. cont is resumed from the dialog's finish
     * callback, so onSendClick stays suspended until the dialog reports the step done.
     */
    private fun awaitFinalStep(dialog: ContactUsSendingBottomSheetsDialog, cont: CancellableContinuation<Unit>) {
        if (isInspecting()) DebugLog.log(TAG, "DA is inspecting onSend, finalStepAnimAsync")

        val stepCallback = object : BottomSheetCallback {
            override fun onFinished() {
                super.onFinished()
                cont.resume(Unit)
                if (this@ContactUsFormFragment.isInspecting()) DebugLog.log(TAG, "DA is inspecting onSend, cont resume")
            }
        }
        dialog.run {
            setNextStep(stepCallback)
            setAnimationDuration(2000)
            showStatus(this@ContactUsFormFragment.context?.getString(R.string.CU_step3).toString(), 99)
        }
    }

    /**
     * Runs the send in one coroutine: steps 1 and 2 (33 and 66) come from compressAndUploadFiles,
     * then the request is posted, step 3 is awaited, temporary photo and video files are deleted
     * and the dialog closes. An exception skips the remaining steps and reaches exceptionHandler,
     * which only logs while inspecting.
     */
    private fun onSendClick() {
        launch(exceptionHandler) {
            val context = requireContext()
            // Generated once and kept in the field, so a repeated send uses the same identifier
            // for both the request and its uploads.
            if (enquiryTitle.isEmpty()) {
                enquiryTitle = UUID.randomUUID().toString()
            }
            val dialog = ContactUsSendingBottomSheetsDialog()
            // launch always puts a Job in its context, so the !! holds; the dialog's cancel button
            // cancels this job.
            setCancelListener(dialog, coroutineContext[Job]!!)
            dialog.show(S1(), "ContactUsSendingBottomSheetsDialog")
            // The returned list holds the attachments' non-null upload names, which go into the
            // request as screenshotsList.
            val uploadedFiles = compressAndUploadFiles(dialog, this@ContactUsFormFragment, context, emptyList(), this, enquiryTitle)
            sendContactUsRequest(context, this, createInquiryRequest(context, enquiryTitle, uploadedFiles))
            suspendCancellableCoroutine<Unit> { cont -> awaitFinalStep(dialog, cont) }
            deleteTempFiles(context)
            dialog.dismiss()
        }
    }

    private fun setCancelListener(dialog: ContactUsSendingBottomSheetsDialog, job: Job) {
        dialog.setCancelClickListener(View.OnClickListener {
            job.cancel()
            dialog.dismiss()
        })
    }

    /**
     * The topic title and the chosen option are each wrapped in "##". The email goes in only if
     * Utils.isValidEmail accepts it, while reportInfo always gets the raw email text. With no
     * current account, the user name and id are empty strings.
     */
    private fun createInquiryRequest(context: Context, appId: String?, attachmentsPaths: List<String>): ContactUsRequest {

        val cur = Account.getCurrent(context)

        val request = ContactUsRequest().apply {
            cuId = appId
            kRsp = "##" + ((arguments?.getSerializable("topic") as? EnquiryTopic)?.getRequestTitle(context) ?: "") + "##"
            kQuestion = ("##" + getSelectedOptionText(context) + "##")
            kDetails = (requireView().findViewById<EditText>(R.id.more_et).text.toString())
            name = (requireView().findViewById<FSTextInputLayoutComp1>(R.id.name_input).text)
            email = (requireView().findViewById<FSTextInputLayoutComp1>(R.id.email_input).let { emailField ->
                if (Utils.isValidEmail(emailField.getText())) emailField.getText() else ""
            }
            )
            reportInfo = (requireView().findViewById<FSTextInputLayoutComp1>(R.id.email_input).getText())
            saUserName = (cur?.getUserName() ?: "")
            saUserId = (cur?.let { it.getUserId().toString() } ?: "")
            deviceToken = (AppSettings.getDeviceToken(context))
            deviceUserId = (AppSettings.getDeviceUserId(context))
            appVersion = (AppInfo.getInstance().getVersionCode().toString())
            osVersion = ("Android - " + Build.MODEL)
            osApiLevel = (Build.VERSION.SDK_INT.toString())
            appName = ("8.13.0.6")
            screenshotsList = (attachmentsPaths)
        }
        return request

    }

    /**
     * Any checked id other than options 1 to 5, including no selection, falls through to option 6;
     * a missing topic or a null text gives "".
     */
    private fun getSelectedOptionText(context: Context): String {
        val topic = arguments?.getSerializable("topic") as? EnquiryTopic
        val radioGroup = requireView().findViewById<RadioGroup>(R.id.group)

        return when (radioGroup.getCheckedRadioButtonId()) {
            R.id.option_1 -> topic?.getOption1RequestText(context)
            R.id.option_2 -> topic?.getOption2RequestText(context)
            R.id.option_3 -> topic?.getOption3RequestText(context)
            R.id.option_4 -> topic?.getOption4RequestText(context)
            R.id.option_5 -> topic?.getOption5RequestText(context)
            else -> topic?.getOption6RequestText(context)
        } ?: ""
    }


    /**
     * Slot 0 maps to "1", slot 1 to "2", and any other value to "3"; these strings name the slot's
     * FileStore file and the stored attachment.
     */
    private fun getAttachmentNumber(number: Int): String = when (number) {
        0 -> "1"
        1 -> "2"
        else -> "3"
    }

    override fun getScreenType(): com.selrobex.android.ui.ScreenType = com.selrobex.android.ui.ScreenType.ContactUs

    /**
     * The name must split on "." into exactly two parts: "IMG_1.jpg" passes, while "a.b.jpg"
     * (three parts) and "photo" (one part) fail.
     */
    private fun isValidImageName(name: String, path: String): Boolean {
        return name.split(".").size.equals(2) && Utils.isImageFile(path)
    }

    /**
     * Same dot rule as isValidImageName, with the video check on the path.
     */
    private fun isValidVideoName(name: String, path: String): Boolean {
        return name.split(".").size.equals(2) && Utils.isVideoFile(path)
    }


    /**
     * Rotates the bitmap, scales it to the ImageView's current size and rounds its corners by 8
     * dp. If rotation or scaling returns null, the image is left unchanged, but the cancel and add
     * buttons are still toggled.
     */
    private fun showBitmapPreview(imageView: ImageView, cancelBtn: View, addBtn: View, bitmap: Bitmap) {
        Utils.rotateBitmap(bitmap)?.let { rotatedBitmap ->
            Utils.scaleBitmap(rotatedBitmap, imageView.getWidth(), imageView.getHeight())?.let { resizedBitmap ->
                ViewUtils.dpToPx(requireContext(), 8).let { roundDpSize ->
                    roundDpSize.let { size -> imageView.setImageBitmap(RoundedBitmapTransform(size, 0).transform(resizedBitmap)) }
                }
            }
        }
        cancelBtn.setVisibility(View.VISIBLE)
        addBtn.setVisibility(View.GONE)
    }

    private fun showFilePreview(imageView: ImageView, cancelBtn: View, addBtn: View, file: File) {
        // Invalidating Picasso's cache for this file makes a file rewritten at the same path load
        // fresh rather than from cache.
        Picasso.get().invalidate(file)
        Picasso.get().load(file).let { picassoImage ->
            ViewUtils.dpToPx(requireContext(), 8).let { roundDpSize ->
                roundDpSize.let {
                    picassoImage.transform(RoundedBitmapTransform(it, 0))
                    picassoImage.f()
                    picassoImage.into(imageView)
                }
            }
        }
        cancelBtn.setVisibility(View.VISIBLE)
        addBtn.setVisibility(View.GONE)

    }

    /**
     * The enabled button uses 19 sp text and the disabled one 18 sp.
     */
    private fun updateSendButton() {
        val enabled = isFormValid()

        requireView().findViewById<MaterialButton>(R.id.send_inquiry_btn)?.apply {
            isEnabled = enabled
            if (enabled) setTextSize(TypedValue.COMPLEX_UNIT_SP, 19f) else setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        }
    }

    /**
     * Checks, in order: the name field, the email field together with Utils.isValidEmail, a
     * checked option, and non-empty details. Attachments are never required.
     */
    private fun isFormValid(): Boolean {
        // all required fields must be filled in
        val nameOk = requireView().findViewById<FSTextInputLayoutComp1>(R.id.name_input).isValid()
        if (!nameOk) return false

        val emailField = requireView().findViewById<FSTextInputLayoutComp1>(R.id.email_input)
        if (!emailField.isValid() || !Utils.isValidEmail(emailField.text)) return false

        val radioGroup = requireView().findViewById<RadioGroup>(R.id.group)
        if (radioGroup.checkedRadioButtonId == View.NO_ID) return false

        val feedbackText = requireView().findViewById<EditText>(R.id.more_et).text
        if (feedbackText.isEmpty()) return false

        return true
    }

    /**
     * Returns null when no context is attached; a missing topic passes null as the format
     * argument.
     */
    private fun buildHelpTitle(): String? =
        context?.let { ctx ->
            val name = (arguments?.getSerializable("topic") as? EnquiryTopic)?.getTitle(requireContext())
            ctx.getString(R.string.CU_help_title, name)
        }

    /**
     * Rebuilds previews from attachments restored after recreation; empty slots keep their add
     * button.
     */
    private fun refreshAttachmentPreviews() {
        if (attachments.isEmpty()) return
        attachments[0]?.let { attachment ->
            val image1 = requireView().findViewById<ImageView>(R.id.first_ss_iv)
            val image1Layer = requireView().findViewById<View>(R.id.first_ss_cancel)
            val addImage1Btn = requireView().findViewById<View>(R.id.first_ss_add)
            bindAttachmentPreview(image1, image1Layer, addImage1Btn, attachment)
        }

        attachments[1]?.let { attachment ->
            val image2 = requireView().findViewById<ImageView>(R.id.second_ss_iv)
            val image2Layer = requireView().findViewById<View>(R.id.second_ss_cancel)
            val addImage2Btn = requireView().findViewById<View>(R.id.second_ss_add)
            bindAttachmentPreview(image2, image2Layer, addImage2Btn, attachment)
        }

        attachments[2]?.let { attachment ->
            val image3 = requireView().findViewById<ImageView>(R.id.third_ss_iv)
            val image3Layer = requireView().findViewById<View>(R.id.third_ss_cancel)
            val addImage3Btn = requireView().findViewById<View>(R.id.third_ss_add)
            bindAttachmentPreview(image3, image3Layer, addImage3Btn, attachment)
        }
    }

    /**
     * Videos get a fresh thumbnail from the stored path, and photos reload from their file. When
     * the ImageView has no size yet, binding is deferred with post to a later main-thread turn, so
     * that the scaling uses the laid-out size.
     */
    private fun bindAttachmentPreview(imageView: ImageView, cancelBtn: View, addBtn: View, attachment: AttachmentItem) {
        if (attachment.isVideo()) {
            if (imageView.width > 0 && imageView.height > 0) {
                val bitmap = Utils.createVideoThumbnail(attachment.path)
                bitmap?.let { showBitmapPreview(imageView, cancelBtn, addBtn, it) }
            } else {
                imageView.post {
                    val bitmap = Utils.createVideoThumbnail(attachment.path)
                    bitmap?.let { showBitmapPreview(imageView, cancelBtn, addBtn, it) }
                }
            }
        } else {
            if (imageView.width > 0 && imageView.height > 0) {
                showFilePreview(imageView, cancelBtn, addBtn, File(attachment.path))
            } else {
                imageView.post {
                    showFilePreview(imageView, cancelBtn, addBtn, File(attachment.path))
                }
            }
        }
    }

    /**
     * Deletes the slot's file by name from FileStore and from both the photo and video lists,
     * whichever type it was, then drops the entry. An absent index changes nothing.
     */
    private fun deleteAttachment(index: Int) {
        if (attachments.isEmpty()) return
        attachments[index]?.name?.let { name ->
            FileStore.deleteFile(requireContext(), name)
            AttachmentType.Photo.removeFile(requireContext(), name)
            AttachmentType.Video.removeFile(requireContext(), name)
        }
        attachments.remove(index)
    }

    /**
     * restoreState turns missing strings into "", so after a restore the email field takes that
     * value instead of the account email.
     */
    private fun restoreFormFields() {
        requireView().findViewById<FSTextInputLayoutComp1>(R.id.name_input).setEditText(nameText ?: "")

        requireView().findViewById<FSTextInputLayoutComp1>(R.id.email_input).setEditText(
            emailText ?: Account.getCurrent(requireContext())
                ?.getEmail()?.toString() ?: ""
        )

        requireView().findViewById<EditText>(R.id.more_et).setText(moreText ?: "")
    }

    /**
     * Each slot tap sets slotIndex before the chooser opens; the picker result later relies on
     * that value.
     */
    private fun setupListeners() {
        requireView().findViewById<ImageView>(R.id.first_ss_iv).setOnClickListener { view ->
            slotIndex = 0
            view?.let { showAttachmentTypeChooser(it) }
        }
        requireView().findViewById<ImageView>(R.id.second_ss_iv).setOnClickListener { view ->
            slotIndex = 1
            view?.let { showAttachmentTypeChooser(it) }
        }
        requireView().findViewById<ImageView>(R.id.third_ss_iv).setOnClickListener { view ->
            slotIndex = 2
            view?.let { showAttachmentTypeChooser(it) }
        }
        requireView().findViewById<MaterialButton>(R.id.send_inquiry_btn).setOnClickListener {
            onSendClick()
        }
        // isFormValid reads the views, not these fields, so storing the text after the check does
        // not affect the result.
        requireView().findViewById<FSTextInputLayoutComp1>(R.id.name_input).addTextWatcher(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                updateSendButton()
                nameText = s.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        requireView().findViewById<FSTextInputLayoutComp1>(R.id.email_input).addTextWatcher(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                updateSendButton()
                emailText = s.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        // Option clicks re-check validity; programmatic setChecked does not fire these listeners.
        requireView().findViewById<RadioButton>(R.id.option_1).setOnClickListener { updateSendButton() }
        requireView().findViewById<RadioButton>(R.id.option_2).setOnClickListener { updateSendButton() }
        requireView().findViewById<RadioButton>(R.id.option_3).setOnClickListener { updateSendButton() }
        requireView().findViewById<RadioButton>(R.id.option_4).setOnClickListener { updateSendButton() }
        requireView().findViewById<RadioButton>(R.id.option_5).setOnClickListener { updateSendButton() }
        requireView().findViewById<RadioButton>(R.id.option_6).setOnClickListener { updateSendButton() }
        requireView().findViewById<EditText>(R.id.more_et).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                updateSendButton()
                moreText = s.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        requireView().findViewById<ImageView>(R.id.first_ss_cancel).setOnClickListener {
            onFirstCancelClicked(it)
        }
        requireView().findViewById<ImageView>(R.id.second_ss_cancel).setOnClickListener {
            onSecondCancelClicked(it)
        }
        requireView().findViewById<ImageView>(R.id.third_ss_cancel).setOnClickListener {
            onThirdCancelClicked(it)
        }
    }

    /**
     * Attachments go under the keys "0", "1" and "2", matching their slot, so restoreState puts
     * each one back in the same slot.
     */
    private fun saveState(outState: Bundle) {
        outState.putString(NAME_KEY, nameText)
        outState.putString(EMAIL_KEY, emailText)
        outState.putString(MORE_KEY, moreText)

        // Save attachments if we have any
        if (attachments.isNotEmpty()) {
            attachments[0]?.let { outState.putParcelable("0", it) }
            attachments[1]?.let { outState.putParcelable("1", it) }
            attachments[2]?.let { outState.putParcelable("2", it) }
        }
    }

    /**
     * Runs from onCreate; strings missing from the bundle come back as "", and attachments are
     * restored only for the keys present.
     */
    private fun restoreState(savedInstanceState: Bundle?) {
        savedInstanceState?.let { savedInstance ->
            nameText = savedInstance.getString(NAME_KEY, "")
            emailText = savedInstance.getString(EMAIL_KEY, "")
            moreText = savedInstance.getString(MORE_KEY, "")

            // Restore attachments if we saved any
            savedInstance.getParcelable<AttachmentItem>("0")?.let { attachments[0] = it }
            savedInstance.getParcelable<AttachmentItem>("1")?.let { attachments[1] = it }
            savedInstance.getParcelable<AttachmentItem>("2")?.let { attachments[2] = it }
        }
    }

    /**
     * Called after a completed send to clear FileStore's photo and video files.
     */
    internal suspend fun deleteTempFiles(context: Context) {
        FileStore.deletePhotoFiles(context)
        FileStore.deleteVideoFiles(context)
    }

    /**
     * Each attachment compresses itself; compressAndUploadFiles runs this before the upload lists
     * are read.
     */
    internal suspend fun compressAndSaveToFiles(context: Context, items: Map<Int, AttachmentItem>) {
        for (entry in items.entries) {
            entry.value.compress(context)
        }
    }

    /**
     * Compression must finish before upload, because uploadContactUsFiles sends whatever files
     * each type lists at that moment. Upload names are read after compression, and null ones are
     * dropped.
     */
    internal suspend fun compressAndUploadFiles(
        dialog: ContactUsSendingBottomSheetsDialog,
        fragment: ContactUsFormFragment,
        context: Context,
        filePaths: List<String>,
        scope: CoroutineScope,
        cuId: String
    ): List<String> {
        dialog.showStatus(context.getString(R.string.CU_step1), 33)
        fragment.compressAndSaveToFiles(context, attachments)
        dialog.showStatus(context.getString(R.string.CU_step2), 66)
        val uploadNames = attachments.values.map { it.uploadName }.filterNotNull()
        fragment.uploadContactUsFiles(context, scope, cuId, AttachmentType.Photo)
        fragment.uploadContactUsFiles(context, scope, cuId, AttachmentType.Video)
        return uploadNames
    }

    internal suspend fun sendContactUsRequest(context: Context, scope: CoroutineScope, request: ContactUsRequest) {
        ContactUsApi.sendInquiry(context, request)
    }

    /**
     * async followed at once by await runs the uploads one after another. A file is deleted
     * locally and removed from both type lists only when confirmFileUpload returns true;
     * unconfirmed files stay in place.
     */
    internal suspend fun uploadContactUsFiles(context: Context, scope: CoroutineScope, cuId: String, type: AttachmentType) {
        for (eachImageFile in type.listFiles(context)) {
            val uploadResult = scope.async { ContactUsApi.uploadFile(context, cuId, eachImageFile, type) }.await()
            if (isInspecting()) DebugLog.log(TAG, "DA is inspecting contactus, file upload: $uploadResult")
            val isUploaded: Boolean = scope.async { ContactUsApi.confirmFileUpload(context, eachImageFile, uploadResult, type) }.await()
            if (isInspecting()) DebugLog.log(TAG, "DA is inspecting contactus, file upload success: $isUploaded")
            if (isUploaded) {
                eachImageFile.delete()
                AttachmentType.Photo.removeFile(context, eachImageFile.name)
                AttachmentType.Video.removeFile(context, eachImageFile.name)
            }
        }
    }

    /**
     * Shows the dialog, launches sendMessage in the receiving scope, and passes the resulting job
     * to attachCancelCallbackFor.
     */
    private fun CoroutineScope.onSend() {
        val context = requireContext()
        val sendingDialog = ContactUsSendingBottomSheetsDialog()
        sendingDialog.show(S1(), "SendingDialog")
        val job = launch {
            sendMessage(context, sendingDialog)
        }
        attachCancelCallbackFor(sendingDialog, job)
    }

    /**
     * With no identifier yet, awaits one; check throws IllegalStateException if it is still empty.
     * Attachments are compressed and uploaded only when present.
     */
    private suspend fun CoroutineScope.sendMessage(context: Context, sendingDialog: ContactUsSendingBottomSheetsDialog) {
        cleanUpFiles(context)
        if (TextUtils.isEmpty(enquiryTitle)) {
            val generateTicketIdAsync = async { counterInquiryCoroutine() }
            enquiryTitle = generateTicketIdAsync.await()
            check(!TextUtils.isEmpty(enquiryTitle)) { "TicketId is wrong" }
        }
        var compressedFiles: List<String> = emptyList()
        if (attachments.isNotEmpty()) {
            compressedFiles = compressAndUploadFiles(sendingDialog, this@ContactUsFormFragment, context, compressedFiles, this, enquiryTitle)
        }
        // The final animation and the submission run as two concurrent async blocks. Both are
        // awaited before the dialog call and finishWithResult.
        async {
            finalStepAnimCoroutine()
        }.also { anim ->
            async {
                submitInquiryCoroutine(compressedFiles)
            }.also { send ->
                if (isInspecting) {
                    DebugLog.log(LOG_TAG, "DA is inspecting onSend, before await")
                }
                anim.await()
                send.await()
                sendingDialog.Z3()
                if (isInspecting) {
                    DebugLog.log(LOG_TAG, "DA is inspecting onSend, after await")
                }
                finishWithResult(Intent().apply {
                    putExtra("should_trigger_success_mode", true)
                })
            }
        }
    }

    /**
     * NAME_KEY, EMAIL_KEY and MORE_KEY are the bundle keys shared by saveState and restoreState.
     */
    companion object {
        private const val TAG = "ContactUsFormFragment"
        private const val LOG_TAG: String = "ContactUsFormFragment"
        private const val NAME_KEY = "name_key"
        private const val EMAIL_KEY = "email_key"
        private const val MORE_KEY = "more_key"
    }
}
