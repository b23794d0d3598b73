/*
 * A support ticket form: the user enters a name, an email and a comment, picks a sub topic from up
 * to six radio options, and may attach a photo or a video in each of three slots before sending.
 * Form state lives in the view model: the slot-keyed fieldValues map, the active selectedIndex and
 * the picker flag isSubmitting. onFinishLoading restores that state into the views and wires the
 * listeners. A picked photo or video is first copied into a per-slot cache file, then checked,
 * then stored as a ContactUsAttachment and shown as a rounded thumbnail. Sending runs in one
 * coroutine: compress the attachments, upload each cached file through a signed URL, build and
 * submit a SupportTicketRequest, wait for the dialog's last step, delete the cached files and
 * finish the activity.
 */
package com.selrobex.android.features.feature_contact_us.ui.fragments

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
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.viewModels

import com.selrobex.android.FileIOSupport
import com.selrobex.android.cores.core_common_utils.abstract_entity.PremiumStatusManager
import com.selrobex.android.cores.core_entity.domain.Credentials
import com.selrobex.android.cores.core_entity.enums.ChosenTopic
import com.selrobex.android.cores.core_network.dto.SupportTicketRequest
import com.selrobex.android.cores.core_network.task.RemoteOpResult
import com.selrobex.android.cores.core_network.util.CommunicationHelper
import com.selrobex.android.cores.core_utils.UIUtils
import com.selrobex.android.dialogs.ActionListener
import com.selrobex.android.dialogs.ContactUsSuggestionBottomSheetsDialog
import com.selrobex.android.dialogs.OptionsDialog
import com.selrobex.android.dialogs.ProgressStepDialog
import com.selrobex.android.features.feature_contact_us.R
import com.selrobex.android.features.feature_contact_us.databinding.ContactUsFormFragmentBinding
import com.selrobex.android.features.feature_contact_us.viewmodel.ContactUsFormFragmentViewModel
import com.selrobex.android.ui.ActionBarLayoutType
import com.selrobex.android.ui.RoundedTransformation
import com.selrobex.android.ui.activity.BaseActivity
import com.selrobex.android.ui.customviews.TextInputActions
import com.selrobex.android.ui.fragments.AbstractPermissionsFragment
import com.selrobex.android.util.Logger
import com.selrobex.android.util.Utils
import com.selrobex.android.viewmodel.AbstractViewModel
import com.squareup.picasso.Picasso
import app.contactus.navigation.ContactUsScreenKeys

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.UUID
import java.util.concurrent.CancellationException

import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

class ContactUsFormFragment : ContactUsFormFragmentBase(ContactUsScreenKeys.contactUsFormScreen) {
    /**
     * Fragment-scoped, so fieldValues, selectedIndex, selectedSubTopic and isSubmitting outlive a
     * recreated view and are read back by onFinishLoading.
     */
    val viewModel: ContactUsFormFragmentViewModel by viewModels()

    override fun getViewModel(): AbstractViewModel =
        viewModel

    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> ContactUsFormFragmentBinding =
        ContactUsFormFragmentBinding::inflate

    /**
     * Any throwable that escapes the sendForm coroutine is wrapped and reported through
     * onRemoteOpFailed, the same path uploadContactUsFiles uses for a failed file. Cancellation
     * exceptions never reach a CoroutineExceptionHandler, so a manual cancel is not reported as a
     * failure.
     */
    private val exceptionHandler =
        CoroutineExceptionHandler { _, throwable ->
            onRemoteOpFailed(RemoteOpResult(false, null, Exception(throwable)))
        }

    /**
     * Nothing is fetched; the form is built from the fragment arguments and the view model.
     */
    override fun startDataLoad() {}

    /**
     * Listeners are bound before the fields are filled, so restoring the comment runs through its
     * TextWatcher, which saves the message again and refreshes the send button. updateSendButton
     * runs after all restores so the button matches the filled form.
     */
    override fun onFinishLoading() {
        super.onFinishLoading()
        bindClickListeners()
        setupScrollListener()
        preFillFields()
        selectDefaultTopic()
        showExistingAttachments()
        binding.screenTitleTextView.text = buildScreenTitle()
        setTopicTitles()
        updateSendButton()
        disableTopicOptions()
    }

    override fun isCachedContentAvailable(): Boolean = true

    /**
     * Returns true without reading the result; picked media arrives through photoPickerLauncher
     * and videoPickerLauncher instead.
     */
    override fun handleActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent
    ): Boolean {
        return true
    }

    override fun getScreenTitle(): String {
        // buildScreenTitle gives null when the fragment has no context, and that case becomes an
        // empty title.
        return buildScreenTitle() ?: ""
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        applyWindowInsets(binding.scrollBody)
    }

    /**
     * Attachments are not required. Both input helpers must report valid, the email must have
     * non-blank text, a radio button must be checked (-1 means none is) and the comment must be
     * non-empty.
     */
    private fun isFormValid(): Boolean {
        return binding.emailInput.helper.isValid() &&
            binding.nameInput.helper.isValid() &&
            binding.emailInput.helper.getTextValue().isNotBlank() &&
            binding.topicRadioGroup.checkedRadioButtonId != -1 &&
            binding.commentInput.text.isNotEmpty()
    }

    private fun isFromExistingAccountOptIn(): Boolean {
        // Missing arguments or a topic that does not cast to ChosenTopic give false. Only ACCOUNT
        // together with the opt-in flag gives true, and that locks the topic options.
        val topic = arguments?.getSerializable("topic") as? ChosenTopic
        val fromOptIn = arguments?.getBoolean("is_from_existing_user_data_opt_in", false) ?: false
        return topic == ChosenTopic.ACCOUNT && fromOptIn
    }

    private fun isFromInvalidSubscription(): Boolean {
        // True only for PREMIUM together with the invalid-subscription flag; the send button then
        // warns when no attachment is set.
        val topic = arguments?.getSerializable("topic") as? ChosenTopic
        val fromInvalidSubscription = arguments?.getBoolean("is_from_invalid_subs_dialog", false) ?: false
        return topic == ChosenTopic.PREMIUM && fromInvalidSubscription
    }

    private fun isVideoTooLong(videoDurationMs: Int): Boolean {
        // Milliseconds: a duration of 60000 passes, 60001 is rejected.
        val maxVideoLength = 60000 // 1 min check
        return videoDurationMs > maxVideoLength
    }

    private fun isValidPhoto(
        lastPathSegment: String,
        selectedPath: String
    ): Boolean {
        // Exactly one dot is required in the last segment: "clip.jpg" splits into 2 parts and
        // passes, while "clip" (1 part) and "my.clip.jpg" (3 parts) fail. The full path must also
        // pass the image check.
        val hasExtension = lastPathSegment.split(".").size == 2
        val validPathToUploadCase = Utils.isImageFile(selectedPath)
        return hasExtension && validPathToUploadCase
    }

    private fun isValidVideo(
        lastPathSegment: String,
        selectedPath: String
    ): Boolean {
        // Same single-dot rule as isValidPhoto, with the full path checked as a video instead.
        val hasExtension = lastPathSegment.split(".").size == 2
        val validPathToUploadCase = Utils.isVideoFile(selectedPath)
        return hasExtension && validPathToUploadCase
    }

    /**
     * Display existing attachment previews (video thumbnails or photo previews) when available.
     */
    private fun showAttachmentPreview(
        imageView: ImageView,
        viewSetToShow: View,
        viewSetToRemove: View,
        mediaData: ContactUsAttachment
    ) {
        // Videos go through a decoded thumbnail bitmap, and photos are loaded from their file by
        // Picasso. If getVideoThumbnail returns null, nothing is drawn and the add button stays
        // visible.
        if (mediaData.isVideo()) {
            // A view that has not been laid out reports 0 for its size. scaleBitmap and Picasso's
            // fit() both need real sizes, so that case is posted to run after layout.
            if (imageView.width > 0 && imageView.height > 0) {
                Utils.getVideoThumbnail(mediaData.getMediaOriginalPath())?.let { thumbnail ->
                    showBitmapThumbnail(imageView, viewSetToShow, viewSetToRemove, thumbnail)
                }
            } else {
                imageView.post {
                    Utils.getVideoThumbnail(mediaData.getMediaOriginalPath())?.let { thumbnail ->
                        showBitmapThumbnail(imageView, viewSetToShow, viewSetToRemove, thumbnail)
                    }
                }
            }
        } else {
            if (imageView.width > 0 && imageView.height > 0) {
                showFileThumbnail(imageView, viewSetToShow, viewSetToRemove, File(mediaData.getMediaOriginalPath()))
            } else {
                imageView.post {
                    showFileThumbnail(imageView, viewSetToShow, viewSetToRemove, File(mediaData.getMediaOriginalPath()))
                }
            }
        }
    }

    private fun showBitmapThumbnail(
        imageView: ImageView,
        viewSetToShow: View,
        viewSetToRemove: View,
        thumbnail: Bitmap
    ) {
        // The thumbnail is cropped to a square, scaled to the view's size, and given 8dp rounded
        // corners. If the crop or the scale returns null, no image is set, but the cancel and add
        // buttons below still switch.
        Utils.cropToSquare(thumbnail)?.let { croppedBitmap ->
            Utils.scaleBitmap(croppedBitmap, imageView.width, imageView.height)?.let { finalBitmap ->
                    val cornerRadius = UIUtils.dpToPx(requireContext(), 8)
                    val transformation = RoundedTransformation(cornerRadius, 0)
                    val rounded = transformation.transform(finalBitmap)
                    imageView.setImageBitmap(rounded)
                }
        }

        // Show the cancel button and hide the add button
        viewSetToShow.visibility = View.VISIBLE
        viewSetToRemove.visibility = View.GONE
    }

    /**
     * Display file-based thumbnail with rounded corners.
     */
    private fun showFileThumbnail(
        imageView: ImageView,
        viewSetToShow: View,
        viewSetToRemove: View,
        file: File
    ) {
        // Cache files are named per slot suffix, so the same path can hold a new image after a
        // re-pick. The cached entry for this file is dropped first so the old picture is not shown
        // again.
        Picasso.get().invalidate(file)

        val radius = UIUtils.dpToPx(requireContext(), 8)
        // fit() scales the image to the ImageView's measured bounds, which is why callers wait for
        // layout before calling here.
        Picasso.get()
            .load(file)
            .transform(RoundedTransformation(radius, 0))
            .fit()
            .into(imageView)

        // Show the cancel button and hide the add button
        viewSetToShow.visibility = View.VISIBLE
        viewSetToRemove.visibility = View.GONE
    }

    /**
     * Prefill attachments in the UI for each slot (0, 1, 2) that holds one.
     */
    private fun showExistingAttachments() {
        // fieldValues is a map keyed by slot 0–2, and each slot is optional on its own. For
        // example, if only key 2 holds an attachment, only the third preview is drawn.
        if (viewModel.fieldValues.isNotEmpty()) {
            viewModel.fieldValues[0]?.let { showAttachmentPreview(
                    binding.firstSsIv,
                    binding.firstSsCancel,
                    binding.firstSsAdd,
                    it
                ) }
            viewModel.fieldValues[1]?.let { showAttachmentPreview(
                    binding.secondSsIv,
                    binding.secondSsCancel,
                    binding.secondSsAdd,
                    it
                ) }
            viewModel.fieldValues[2]?.let { showAttachmentPreview(
                    binding.thirdSsIv,
                    binding.thirdSsCancel,
                    binding.thirdSsAdd,
                    it
                ) }
        }
    }

    private fun disableTopicOptions() {
        // All six options are disabled, so the sub topic set by updateFormForTopic or
        // selectDefaultTopic cannot be changed in the opt-in flow.
        if (isFromExistingAccountOptIn()) {
            binding.topicOption1.isEnabled = false
            binding.topicOption2.isEnabled = false
            binding.topicOption3.isEnabled = false
            binding.topicOption4.isEnabled = false
            binding.topicOption5.isEnabled = false
            binding.topicOption6.isEnabled = false
        }
    }

    /**
     * Sets topic titles dynamically based on the passed ChosenTopic
     * and updates radio button labels on the form UI.
     */
    private fun setTopicTitles() {
        // Without a topic argument the layout's default labels stay and no option is hidden.
        val topic = arguments?.getSerializable("topic") as? ChosenTopic

        topic?.also { chosenTopic ->
            updateFormForTopic(chosenTopic)
            binding.topicOption1.text = chosenTopic.getFirstTitle(requireContext())
            binding.topicOption2.text = chosenTopic.getSecondTitle(requireContext())
            binding.topicOption3.text = chosenTopic.getThirdTitle(requireContext())
            binding.topicOption4.text = chosenTopic.getFourthTitle(requireContext())
            binding.topicOption5.text = chosenTopic.getFifthTitle(requireContext())
            binding.topicOption6.text = chosenTopic.getSixthTitle(requireContext())
        }
    }

    /**
     * Hides the sub topic options that the chosen topic does not use.
     */
    private fun updateFormForTopic(chosenTopic: ChosenTopic) {
        // A question count of N hides options N+1 through 6 together with their dividers. For
        // example, a count of 3 hides options 4, 5 and 6. Any count other than 1–5 leaves all six
        // options visible.
        if (chosenTopic.getQuestionsCount() == 1) {
            binding.secondOptionDivider.visibility = View.GONE
            binding.topicOption2.visibility = View.GONE
            binding.thirdOptionDivider.visibility = View.GONE
            binding.topicOption3.visibility = View.GONE
            binding.fourthOptionDivider.visibility = View.GONE
            binding.topicOption4.visibility = View.GONE
            binding.fifthOptionDivider.visibility = View.GONE
            binding.topicOption5.visibility = View.GONE
            binding.sixthOptionDivider.visibility = View.GONE
            binding.topicOption6.visibility = View.GONE
            // With only one option left, it is checked here so the radio rule in isFormValid holds
            // without a tap.
            binding.topicOption1.isChecked = true
            return
        }
        if (chosenTopic.getQuestionsCount() == 2) {
            binding.thirdOptionDivider.visibility = View.GONE
            binding.topicOption3.visibility = View.GONE
            binding.fourthOptionDivider.visibility = View.GONE
            binding.topicOption4.visibility = View.GONE
            binding.fifthOptionDivider.visibility = View.GONE
            binding.topicOption5.visibility = View.GONE
            binding.sixthOptionDivider.visibility = View.GONE
            binding.topicOption6.visibility = View.GONE
            return
        }
        if (chosenTopic.getQuestionsCount() == 3) {
            binding.fourthOptionDivider.visibility = View.GONE
            binding.topicOption4.visibility = View.GONE
            binding.fifthOptionDivider.visibility = View.GONE
            binding.topicOption5.visibility = View.GONE
            binding.sixthOptionDivider.visibility = View.GONE
            binding.topicOption6.visibility = View.GONE
            return
        }
        if (chosenTopic.getQuestionsCount() == 4) {
            binding.fifthOptionDivider.visibility = View.GONE
            binding.topicOption5.visibility = View.GONE
            binding.sixthOptionDivider.visibility = View.GONE
            binding.topicOption6.visibility = View.GONE
            return
        }
        if (chosenTopic.getQuestionsCount() == 5) {
            binding.sixthOptionDivider.visibility = View.GONE
            binding.topicOption6.visibility = View.GONE
        }
    }

    /**
     * Maps slot 0 to "1", slot 1 to "2" and any other index to "3". These are the same suffixes
     * stored in ContactUsAttachment.slotSuffix and used to name the per-slot cache files.
     */
    private fun getSlotSuffix(selectedIndex: Int): String {
        return when (selectedIndex) {
            0 -> "1"
            1 -> "2"
            else -> "3"
        }
    }

    private fun updateScrollButtons(scrollY: Int) {
        // scrollY and the anchor's y are both pixel offsets within the scroll content. Once the
        // title anchor scrolls past the top, the toolbar title and the top send button appear;
        // above it, both are hidden.
        if (scrollY > binding.titleAnchorView.y) {
            val tv = getToolbarTitleView()
            tv?.visibility = View.VISIBLE
            binding.sendTopButton.visibility = View.VISIBLE
        } else {
            val tv = getToolbarTitleView()
            tv?.visibility = View.GONE
            binding.sendTopButton.visibility = View.GONE
        }

        // Runs on every scroll change, not only when the visibility flips.
        notifyActivityFragmentVisible()
    }

    private fun sendForm() {
        // The outer coroutine owns the progress dialog. The work runs in a child job, so the
        // dialog's cancel button can stop the child without cancelling the fragment's scope.
        launch(exceptionHandler) {
            val context = requireContext()
            val dialog = ProgressStepDialog()
            dialog.show(parentFragmentManager, "SendingDialog")

            val childJob = launch {
                // One random id is shared by every signed-URL request and by the ticket itself,
                // which ties the uploaded files to the ticket.
                val ticketId = UUID.randomUUID().toString()
                val attachmentNames = compressAndUploadFiles(
                    dialog,
                    this@ContactUsFormFragment,
                    context,
                    emptyList(),
                    this,
                    ticketId
                )
                val dto = generateDTOContactUsInquiry(context, ticketId, attachmentNames)
                // If submitting throws, the exception handler reports it and the cleanup and
                // navigation below are skipped, so the cached files stay on disk.
                sendContactUsInquiry(context, this, dto)
                // Suspends until the dialog's final-step callback resumes it, so navigation waits
                // for the last progress animation to finish.
                suspendCancellableCoroutine<Unit> { cont ->
                    fireDialogSubmittingStep(dialog, cont)
                }
                clearContactUsFiles(context)
                // Sent: back to the topic page, which shows the ticket as sent.
                dialog.dismiss()
                // The extra tells the contact-us screen to open in its success mode, and then this
                // activity is closed.
                goToContactUs(Intent().putExtra("should_trigger_success_mode", true))
                requireActivity().finish()
            }

            // Attached right after the child job is created, so the dialog's button cancels
            // exactly that job.
            setSendingDialogCancelListener(dialog, childJob)
        }
    }

    private fun handleVideoSelection(
        selectedPath: String,
        fileName: String
    ) {
        // selectedPath is the absolute path returned by copyVideoToCache, or "" when the copy
        // failed. For "/x/videos/2.mp4" the last segment is "2.mp4". For "" there is no last
        // segment, so the selection is dropped.
        val contentUri = Uri.parse(selectedPath)
        if (contentUri != null) {
            val lastPathSegment = contentUri.lastPathSegment
            if (lastPathSegment != null && isValidVideo(lastPathSegment, selectedPath)) {
                // MediaPlayer.create returns null when the file cannot be prepared, and the
                // selection is then dropped silently. The player is used only to read the duration
                // and is released right away.
                val mediaPlayer = MediaPlayer.create(
                    requireContext(),
                    Uri.fromFile(File(selectedPath))
                ) ?: return
                val exoDurationMs = mediaPlayer.duration
                mediaPlayer.release()

                // 1 minute check
                if (isVideoTooLong(exoDurationMs)) {
                    showVideoTooLongSnackbar()
                    return
                }
                setVideoAttachment(selectedPath, fileName)
            }
        }
    }

    /**
     * The slot is the one the user tapped, read from viewModel.selectedIndex. Storing an
     * attachment replaces whatever that slot held, and a path that fails isValidPhoto leaves the
     * slot unchanged. fileName is a new UUID, while mediaOriginalPath keeps the processed path.
     */
    private fun ContactUsFormFragment.storePhotoResult(
        selectedPath: String?,
        fileName: String,
        selectedImage: File
    ) {
        if (selectedPath != null) {
            Uri.parse(selectedPath)?.lastPathSegment?.let { lastSegment ->
                if (isValidPhoto(lastSegment, selectedPath)) {
                    when (viewModel.selectedIndex) {
                        0 -> {
                            viewModel.fieldValues[0] =
                                ContactUsAttachment(
                                    fileType = ContactUsFileType.Photo,
                                    fileName = fileName,
                                    mediaOriginalPath = selectedPath,
                                    slotSuffix = "1"
                                )
                            showFileThumbnail(
                                binding.firstSsIv,
                                binding.firstSsCancel,
                                binding.firstSsAdd,
                                selectedImage
                            )
                        }

                        1 -> {
                            viewModel.fieldValues[1] =
                                ContactUsAttachment(
                                    fileType = ContactUsFileType.Photo,
                                    fileName = fileName,
                                    mediaOriginalPath = selectedPath,
                                    slotSuffix = "2"
                                )
                            showFileThumbnail(
                                binding.secondSsIv,
                                binding.secondSsCancel,
                                binding.secondSsAdd,
                                selectedImage
                            )
                        }

                        else -> {
                            viewModel.fieldValues[2] =
                                ContactUsAttachment(
                                    fileType = ContactUsFileType.Photo,
                                    fileName = fileName,
                                    mediaOriginalPath = selectedPath,
                                    slotSuffix = "3"
                                )
                            showFileThumbnail(
                                binding.thirdSsIv,
                                binding.thirdSsCancel,
                                binding.thirdSsAdd,
                                selectedImage
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Pre-fill email and name fields, and restore the comment.
     */
    private fun preFillFields() {
        // The name comes only from the view model, and an empty string is used when there is none.
        binding.nameInput.helper.setText(
            (viewModel.getName() ?: "")
        )
        // if user did not enter any email, then use the member's
        launch {
            // Order of preference: the email kept in the view model, then the stored credentials'
            // email, then an empty string. This runs in a coroutine, so the email can appear after
            // the other fields.
            binding.emailInput.helper.setText(
                viewModel.getEmail() ?: Credentials.load(requireContext())?.getEmail()?.toString() ?: ""
            )
        }

        binding.commentInput.text = viewModel.getComment() ?: ""
    }

    /**
     * Apply default chosenTopicId selection if necessary.
     */
    private fun selectDefaultTopic() {
        // A pending selectedSubTopic of 0 or 1 checks option 1 or 2. It is then reset to
        // Int.MIN_VALUE so the preset applies only once. Any other value checks nothing.
        when (viewModel.selectedSubTopic) {
            0 -> {
                binding.topicOption1.isChecked = true
                viewModel.setSubTopic(Int.MIN_VALUE)
            }
            1 -> {
                binding.topicOption2.isChecked = true
                viewModel.setSubTopic(Int.MIN_VALUE)
            }
            else -> {}
        }
    }

    private fun buildScreenTitle(): String? {
        // Null while detached. A missing topic passes null into the format argument of the title
        // string.
        val context = this.context ?: return null
        val chosenTopic = (arguments?.getSerializable("topic") as? ChosenTopic)

        return context.getString(
            R.string.contact_us_title_string,
            chosenTopic?.getTitle(requireContext())
        )
    }

    private fun removeFirstAttachment(it: View) {
        // Deletes the slot's files and map entry first, then clears the preview, hides the cancel
        // button that was tapped and shows the add button again.
        removeAttachment(0)
        clearAttachmentImage(binding.firstSsIv)
        it.visibility = View.GONE
        binding.firstSsAdd.visibility = View.VISIBLE
    }

    private fun removeSecondAttachment(it: View) {
        removeAttachment(1)
        clearAttachmentImage(binding.secondSsIv)
        it.visibility = View.GONE
        binding.secondSsAdd.visibility = View.VISIBLE
    }

    private fun removeThirdAttachment(it: View) {
        removeAttachment(2)
        clearAttachmentImage(binding.thirdSsIv)
        it.visibility = View.GONE
        binding.thirdSsAdd.visibility = View.VISIBLE
    }

    private fun bindClickListeners() {
        // Each image tap records its slot before the chooser opens. The picker callbacks read
        // selectedIndex later to decide which slot receives the result.
        binding.firstSsIv.setOnClickListener { v: View? ->
            viewModel.selectedIndex = 0
            v?.let { showAttachmentTypeChooserDialog(it) }
        }
        binding.secondSsIv.setOnClickListener { v: View? ->
            viewModel.selectedIndex = 1
            v?.let { showAttachmentTypeChooserDialog(it) }
        }
        binding.thirdSsIv.setOnClickListener { v: View? ->
            viewModel.selectedIndex = 2
            v?.let { showAttachmentTypeChooserDialog(it) }
        }

        binding.sendButton.setOnClickListener {
            // With no attachments in the invalid-subscription flow, a suggestion sheet appears
            // first. Cancelling that sheet still sends the form.
            if (viewModel.fieldValues.isEmpty() && isFromInvalidSubscription()) {
                val warningDialog = ContactUsSuggestionBottomSheetsDialog()
                warningDialog.setCancelListener { sendForm() }
                warningDialog.show(parentFragmentManager, "ContactUsFormNoAttachmentWarningBottomSheetsDialog")
            } else {
                sendForm()
            }
        }
        // Every change re-checks validity and copies the text into the view model, so it survives
        // recreation and is restored by preFillFields.
        binding.emailInput.setTextInputActions(
            object : TextInputActions {
                override fun afterTextChanged(s: Editable?) {
                    updateSendButton()
                    viewModel.setEmail(s.toString())
                }
            }
        )
        binding.nameInput.setTextInputActions(
            object : TextInputActions {
                override fun afterTextChanged(s: Editable?) {
                    updateSendButton()
                    viewModel.setName(s.toString())
                }
            }
        )

        // The radio group has no change listener, so each option's click re-checks whether the
        // form can be sent.
        binding.topicOption1.setOnClickListener { updateSendButton() }
        binding.topicOption2.setOnClickListener { updateSendButton() }
        binding.topicOption3.setOnClickListener { updateSendButton() }
        binding.topicOption4.setOnClickListener { updateSendButton() }
        binding.topicOption5.setOnClickListener { updateSendButton() }
        binding.topicOption6.setOnClickListener { updateSendButton() }

        binding.commentInput.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }

                override fun afterTextChanged(s: Editable?) {
                    updateSendButton()
                    viewModel.setMessage(s.toString())
                }
            }
        )

        // Remove any selected attachments
        binding.firstSsCancel.setOnClickListener { removeFirstAttachment(it) }

        binding.secondSsCancel.setOnClickListener { removeSecondAttachment(it) }

        binding.thirdSsCancel.setOnClickListener { removeThirdAttachment(it) }
    }

    companion object

    private fun setupScrollListener() {
        // The listener removes itself on its first call, so the setup runs once, after layout,
        // when titleAnchorView.y holds its real position.
        binding.scrollBody.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                binding.scrollBody.viewTreeObserver.removeOnGlobalLayoutListener(this)

                getToolbarTitleView()?.text = ""
                // Calling updateScrollButtons(1) once sets the initial state. It shows the buttons
                // only if the anchor's y is below 1, for example 0.
                binding.scrollBody.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, _ -> updateScrollButtons(scrollY) })

                // Trigger once to initialize correct visibility
                updateScrollButtons(1)
            }
        })
    }

    private suspend fun clearContactUsFiles(context: Context) {
        // Deletes every cached contact-us image and video, not only the ones in fieldValues.
        FileIOSupport.deleteContactUsImages(context)
        FileIOSupport.deleteContactUsVideos(context)
    }

    private fun removeAttachment(position: Int) {
        // The slot's file name is used for three deletions: the contact-us image and both the
        // photo and video temp files, whatever the attachment's type. The key is then removed even
        // if that slot held nothing.
        if (viewModel.fieldValues.isNotEmpty()) {
            val field = viewModel.fieldValues[position]
            field?.let {
                val picSlot = field.getFileName()
                picSlot?.let { slot ->
                    FileIOSupport.deleteContactUsImage(requireContext(), slot)
                    ContactUsFileType.Photo.deleteTempFile(requireContext(), slot)
                    ContactUsFileType.Video.deleteTempFile(requireContext(), slot)
                }
            }
            viewModel.fieldValues.remove(position)
        }
    }

    private fun getToolbarTitleView(): TextView? {
        // The title view belongs to the activity's toolbar, so this is null while no BaseActivity
        // is attached.
        return baseActivity?.findViewById<TextView>(R.id.toolbarTitle)
    }

    private fun fireDialogSubmittingStep(
        sendingDialog: ProgressStepDialog,
        cont: CancellableContinuation<Unit>
    ) {
        if (isLoggingEnabled) {
            Logger.debug("ContactUsFormFragment", "DA is inspecting onSend, finalStepAnimAsync")
        }
        // The callback is set before updateProgress so it is in place when the animation ends. The
        // isActive check keeps a cancelled or already resumed continuation from being resumed
        // again.
        sendingDialog.callback = ActionListener {
            if (cont.isActive) {
                cont.resume(Unit)
            }
        }
        sendingDialog.animationDuration = 2000L
        // The final step shows progress 99 with a 2000 ms animation. Steps 1 and 2 (33 and 66) are
        // set in compressAndUploadFiles.
        sendingDialog.updateProgress(context?.getString(R.string.contact_us_sending_step_3).toString(), 99)
    }

    private fun launchPhotoPicker() {
        // Here isSubmitting records which picker was last asked for: true means photo and false
        // means video. onStorageGranted reads it to reopen the same picker.
        viewModel.isSubmitting = true
        photoPickerLauncher.launch(
            PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
        )
    }

    private fun launchVideoPicker() {
        viewModel.isSubmitting = false
        videoPickerLauncher.launch(
            PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.VideoOnly)
        )
    }

    private fun setSendingDialogCancelListener(
        sendingDialog: ProgressStepDialog,
        childJob: Job?
    ) {
        sendingDialog.buttonClickListener =
            View.OnClickListener {
                // The CancellationException is rethrown in uploadContactUsFiles, so the upload
                // loop stops. The outer coroutine stays alive, and the user is left on the form.
                childJob?.cancel(CancellationException("Manual Cancel"))
                sendingDialog.dismiss()
            }
    }

    private suspend fun compressAndUploadFiles(
        sendingDialog: ProgressStepDialog,
        contactUsFormFragment: ContactUsFormFragment,
        context: Context,
        attachmentListName: List<String>,
        coroutineScope: CoroutineScope,
        ticketId: String
    ): List<String> {
        // Progress 33 covers compressing every attachment in fieldValues, and progress 66 covers
        // uploading.
        sendingDialog.updateProgress(context.getString(R.string.contact_us_sending_step_1), 33)
        contactUsFormFragment.compressAndSaveToFiles(context, viewModel.fieldValues)

        sendingDialog.updateProgress(context.getString(R.string.contact_us_sending_step_2), 66)
        // Names are read from fieldValues after compression, one per attachment in map order,
        // whatever the upload outcome.
        val attachmentNames = viewModel.fieldValues.values.map { it.getFileNameWithExtension() }.toMutableList()

        // Photos upload first, then videos. Each call scans its own cache folder, as described
        // above uploadContactUsFiles.
        contactUsFormFragment.uploadContactUsFiles(context, coroutineScope, ticketId, ContactUsFileType.Photo)
        contactUsFormFragment.uploadContactUsFiles(context, coroutineScope, ticketId, ContactUsFileType.Video)
        return attachmentNames
    }

    @Suppress("DEPRECATION")
    private suspend fun generateDTOContactUsInquiry(
        context: Context,
        ticketId: String,
        attachmentNameList: List<String>
    ): SupportTicketRequest {
        // A missing credential gives empty strings for the user name and user id below.
        val credentials = Credentials.load(context)
        val dataStore = dsManager
        val dto =
            SupportTicketRequest()
                .apply {
                    this.ticketId = ticketId
                    // Keys are wrapped as "##key##". A missing topic therefore yields "####", and
                    // the subTopic field follows the same format.
                    this.topic =
                        "##${(arguments?.getSerializable("topic") as? ChosenTopic)?.getTitleTranslationKey(context) ?: ""}##"
                    this.subTopic =
                        "##${getSelectedTopicTranslationKey(context)}##"
                    this.body = binding.commentInput.text.toString()
                    this.userName = binding.nameInput.helper.getTextValue()
                    // The email field gets the text only when it is non-blank, while replyToEmail
                    // always gets the raw text.
                    this.email = if (binding.emailInput.helper.getTextValue().isNotBlank()) binding.emailInput.helper.getTextValue() else ""
                    this.replyToEmail = binding.emailInput.helper.getTextValue()
                    this.userUserName = credentials?.userName() ?: ""
                    this.facebookUserId = credentials?.userId()?.toString() ?: ""

                    // Set from actual data store
                    marketLocale = dataStore.getMarketCode(context)
                    languageLocale = dataStore.getCurrentAppLanguageLocale(context).toString()
                    premium = PremiumStatusManager.getInstance().isPremium().toString()

                    // Fill out device information
                    deviceType = "Android - ${Build.MODEL}"
                    deviceOs = Build.VERSION.SDK_INT.toString()
                    deviceAppVersion = "11.10.1.0"
                    attachments = attachmentNameList
                }
        return dto
    }

    private fun showAttachmentTypeChooserDialog(view: View) {
        val optionsDialog =
            OptionsDialog().apply {
                // The primary option opens the photo-only picker and the secondary option opens
                // the video-only picker.
                primaryClickListener = View.OnClickListener {
                    launchPhotoPicker()
                }

                secondaryClickListener = View.OnClickListener {
                    launchVideoPicker()
                }
            }

        optionsDialog.show(this@ContactUsFormFragment.parentFragmentManager, "AttachmentTypeChooser")
    }

    /**
     * Returns the translation key of the selected sub topic, or an empty string.
     */
    private fun getSelectedTopicTranslationKey(context: Context): String {
        val topic = (arguments?.getSerializable("topic") as? ChosenTopic)
        // Maps the checked radio id to its key. Any other id, including -1 for no selection, falls
        // to the sixth key, but isFormValid keeps the form from being sent with no selection.
        return when (binding.topicRadioGroup.checkedRadioButtonId) {
            R.id.topic_option1 -> topic?.getFirstTranslationKey(context)
            R.id.topic_option2 -> topic?.getSecondTranslationKey(context)
            R.id.topic_option3 -> topic?.getThirdTranslationKey(context)
            R.id.topic_option4 -> topic?.getFourthTranslationKey(context)
            R.id.topic_option5 -> topic?.getFifthTranslationKey(context)
            else -> topic?.getSixthTranslationKey(context)
        } ?: ""
    }

    /**
     * Both launchers are registered as property initializers, which meets the Activity Result API
     * rule that registration happens before the fragment is created. A null uri, meaning the user
     * backed out, is ignored.
     */
    private val photoPickerLauncher =
        registerForActivityResult(
            ActivityResultContracts.PickVisualMedia()
        ) { uri ->
            uri?.let { handlePhotoResult(it) }
        }

    private val videoPickerLauncher =
        registerForActivityResult(
            ActivityResultContracts.PickVisualMedia()
        ) { uri ->
            uri?.let { handleVideoResult(it) }
        }

    private fun copyImageToCache(
        context: Context,
        uri: Uri?,
        defaultPath: String?
    ): String? {
        // Returns the copy's absolute path when the copy succeeds. It returns defaultPath when no
        // descriptor or file is available or when an IOException occurs. A null uri fails the cast
        // and throws past the IOException catch.
        var path: String? = defaultPath
        try {
            context.contentResolver?.openFileDescriptor(
                uri as Uri,
                "r"
            ).use { parcelFileDescriptor ->
                if (parcelFileDescriptor != null) {
                    val fileDescriptor = parcelFileDescriptor.fileDescriptor
                    val inputStream = FileInputStream(fileDescriptor)

                    // The cache file is named by slot suffix, so picking again for the same slot
                    // overwrites the earlier copy.
                    val photoFile = FileIOSupport.getContactUsTempImageFileByName(context, getSlotSuffix(viewModel.selectedIndex))

                    photoFile?.let { file ->
                        file.createNewFile()

                        val outputStream = FileOutputStream(file)
                        inputStream.copyTo(outputStream)

                        outputStream.flush()
                        outputStream.close()

                        path = file.absolutePath
                    }
                }
            }
        } catch (e: IOException) {
            return path
        }

        return path
    }

    private fun handlePhotoResult(uri: Uri) {
        launch {
            val context = requireContext()
            try {
                val fileName = uri.lastPathSegment
                // The uri's last segment is the fallback path. toString turns a null result into
                // the text "null", and a bad path surfaces as an exception caught below.
                val path = copyImageToCache(context, uri, fileName).toString()

                val selectedImage = File(path)

                val newPhotoName = UUID.randomUUID().toString()
                // The copy is reprocessed into the slot's temp image file. The pair holds the
                // processed File first and its path second, and both are passed to
                // storePhotoResult.
                val pathPair = Utils.copySelectedImage(
                    context,
                    selectedImage,
                    path,
                    FileIOSupport.getContactUsTempImageFile(context, getSlotSuffix(viewModel.selectedIndex))
                )
                val processedImage = pathPair.first
                val selectedPath = pathPair.second
                storePhotoResult(selectedPath, newPhotoName, processedImage)
            } catch (ex: Exception) {
                // A failure is only logged; the slot and its preview keep their earlier state.
                Logger.logException(
                    "ContactUsFormFragment",
                    ex
                )
            }
        }
    }

    private fun copyVideoToCache(
        context: Context,
        uri: Uri?,
        defaultPath: String?
    ): String? {
        // Same copy as copyImageToCache, but into the slot's temp video file.
        var path: String? = defaultPath
        try {
            context.contentResolver?.openFileDescriptor(
                uri as Uri,
                "r"
            ).use { parcelFileDescriptor ->
                if (parcelFileDescriptor != null) {
                    val fileDescriptor = parcelFileDescriptor.fileDescriptor
                    val inputStream = FileInputStream(fileDescriptor)

                    val videoFile = FileIOSupport.getTempVideoFile(context, getSlotSuffix(viewModel.selectedIndex))

                    videoFile?.let { file ->
                        file.createNewFile()

                        val outputStream = FileOutputStream(file)
                        inputStream.copyTo(outputStream)

                        outputStream.flush()
                        outputStream.close()

                        path = file.absolutePath
                    }
                }
            }
        } catch (e: IOException) {
            return path
        }

        return path
    }

    private fun handleVideoResult(uri: Uri) {
        // The attachment name is fixed before the copy starts and does not depend on the picked
        // file's own name.
        val newVideoName = UUID.randomUUID().toString()

        launch {
            try {
                val context = requireContext()

                // "" is the fallback, so a failed copy fails the checks in handleVideoSelection
                // and nothing is stored.
                val path = copyVideoToCache(context, uri, "")

                handleVideoSelection(path.toString(), newVideoName)
            } catch (ex: Exception) {
                Logger.logException(
                    "ContactUsFormFragment",
                    ex
                )
            }
        }
    }

    private fun showVideoTooLongSnackbar() {
        // The snackbar is dismissed before show, so one already on screen is replaced and the new
        // one starts fresh.
        binding.dialogSnackBar.contentText = context?.getString(R.string.contact_video_too_long_alert).toString()
        binding.dialogSnackBar.dismiss()
        binding.dialogSnackBar.show()
    }

    private fun clearAttachmentImage(iv: ImageView) {
        // Both the background and the image are cleared; resource id 0 means no drawable.
        iv.background = null
        iv.setImageResource(0)
    }

    private fun setVideoAttachment(
        selectedPath: String,
        newVideoName: String
    ) {
        // Nothing is stored when no thumbnail can be decoded. Otherwise the tapped slot gets a
        // video attachment with suffix "1", "2" or "3" and a rounded preview.
        Utils.getVideoThumbnail(selectedPath)?.let {
            when (viewModel.selectedIndex) {
                0 -> {
                    viewModel.fieldValues[0] =
                        ContactUsAttachment(
                            fileType = ContactUsFileType.Video,
                            fileName = newVideoName,
                            mediaOriginalPath = selectedPath,
                            slotSuffix = "1"
                        )
                    showBitmapThumbnail(binding.firstSsIv, binding.firstSsCancel, binding.firstSsAdd, it)
                }

                1 -> {
                    viewModel.fieldValues[1] =
                        ContactUsAttachment(
                            fileType = ContactUsFileType.Video,
                            fileName = newVideoName,
                            mediaOriginalPath = selectedPath,
                            slotSuffix = "2"
                        )
                    showBitmapThumbnail(binding.secondSsIv, binding.secondSsCancel, binding.secondSsAdd, it)
                }

                else -> {
                    viewModel.fieldValues[2] =
                        ContactUsAttachment(
                            fileType = ContactUsFileType.Video,
                            fileName = newVideoName,
                            mediaOriginalPath = selectedPath,
                            slotSuffix = "3"
                        )
                    showBitmapThumbnail(binding.thirdSsIv, binding.thirdSsCancel, binding.thirdSsAdd, it)
                }
            }
        }
    }

    private fun updateSendButton() {
        // The text size is larger when the button is enabled: 19sp when the form is valid and 18sp
        // otherwise.
        val isEnabled = isFormValid()

        binding.sendButton.isEnabled = isEnabled

        if (isEnabled) {
            binding.sendButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19f)
        } else {
            binding.sendButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        }
    }

    private suspend fun sendContactUsInquiry(
        context: Context,
        coroutineScope: CoroutineScope,
        dtoContactUsInquiry: SupportTicketRequest
    ) {
        // Exceptions are not caught here; they end the sendForm child job and skip its cleanup.
        CommunicationHelper.submitContactUsInquiry(context, dtoContactUsInquiry)
    }

    private suspend fun compressAndSaveToFiles(
        context: Context,
        mediaMapping: Map<Int, ContactUsAttachment>
    ) {
        // Attachments are compressed one after another, in map order, before any upload begins.
        mediaMapping.values.forEach { mediaData ->
            mediaData.compressMedia(context)
        }
    }

    private suspend fun uploadContactUsFiles(
        context: Context,
        coroutineScope: CoroutineScope,
        ticketId: String,
        contactUsFileType: ContactUsFileType
    ) {
        // Works only on the files currently in this type's cache directory, not on fieldValues.
        // Each step runs in turn, so files upload strictly one after another: first the
        // signed URL, then the upload.
        contactUsFileType.getFiles(context).forEach { file ->
            try {
                // Each file needs its own signed URL, requested with the shared ticket id, before
                // its bytes can be uploaded.
                val signedUrlResult = ContactUsSignedUrlFetcher(context, ticketId, file, contactUsFileType)()
                if (isLoggingEnabled) {
                    Logger.debug("ContactUsFormFragment", "DA is inspecting contactus, file upload: $signedUrlResult")
                }

                val uploadedFileResult: Boolean = uploadContactUsFile(context, file, signedUrlResult, contactUsFileType)

                if (isLoggingEnabled) {
                    Logger.debug("ContactUsFormFragment", "DA is inspecting contactus, file upload success: $uploadedFileResult")
                }

                // delete the compressed/scaled images
                if (uploadedFileResult) {
                    // After a successful upload, the uploaded file and any photo or video temp
                    // file of the same name are deleted. After a failed upload, the file stays on
                    // disk.
                    file.delete()

                    // delete the original selected photos
                    ContactUsFileType.Photo.deleteTempFile(context, file.name)
                    ContactUsFileType.Video.deleteTempFile(context, file.name)
                }
            } catch (ex: CancellationException) {
                // Rethrown so a cancel from the dialog stops the whole loop instead of being
                // reported as a failed file.
                throw ex
            } catch (ex: Exception) {
                // Any other failure is reported, and the loop goes on to the next file.
                onRemoteOpFailed(
                    RemoteOpResult(false, null, ex)
                )
            }
        }
    }

    override fun onStorageDenied(isPermaDenied: Boolean) {
        launch {
            val bundle = Bundle()
            // The storage result receiver is passed in the bundle so the permission dialog can
            // report its outcome back.
            bundle.putParcelable("result_receiver_external_storage_result_receiver", storageResultReceiver)
            AbstractPermissionsFragment.PermissionRequest.Storage.showCustomPermissionDialog(
                this@ContactUsFormFragment,
                tag,
                bundle,
                isPermaDenied
            )
        }
    }

    override fun getActionBarLayoutType(): ActionBarLayoutType {
        return ActionBarLayoutType.ContactUs
    }

    override fun getIconType(): BaseActivity.IconType {
        // The opt-in flow gets a cancel icon; any other case, including missing arguments, gets a
        // back arrow.
        return arguments?.let {
            if (it.getBoolean("is_from_existing_user_data_opt_in")) {
                BaseActivity.IconType.Cancel
            } else {
                BaseActivity.IconType.Back
            }
        } ?: BaseActivity.IconType.Back
    }

    override fun onStorageGranted() {
        // Storage access came back: the picker that asked for it opens again.
        if (viewModel.isSubmitting) {
            photoPickerLauncher.launch(
                PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
            )
            return
        }
        videoPickerLauncher.launch(
            PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.VideoOnly)
        )
    }
}
