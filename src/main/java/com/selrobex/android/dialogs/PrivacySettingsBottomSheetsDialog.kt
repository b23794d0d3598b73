/*
 * Asks the user to agree or disagree with weight sharing in a bottom-sheet dialog and stores the
 * answer. setupDialog builds the content, fills in the title and body, and wires the two buttons;
 * each button starts a save and then dismisses. Agreeing writes the shared setting locally and
 * then runs a save task, while disagreeing stores only a disagree date. All saves, and the count
 * reset on each resume, launch in coroutineScope, so a caller must set it first.
 */
package com.selrobex.android.dialogs

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import com.selrobex.android.R.layout as ResourceIds
import com.selrobex.android.R.string as StringResources
import com.selrobex.android.R.id as ViewIds
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.cores.core_entity.domain.WeightSharing
import com.selrobex.android.cores.core_network.task.PrivacySettingsSaveTask
import com.selrobex.android.util.Logger
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class PrivacySettingsBottomSheetsDialog : InjectablePrivacyFragmentBase() {

    companion object {
        private const val TAG = "PrivacySettingsBottomSheetsDialog"
        private const val CHOICES_KEY = "privacy_settings_choices"
    }

    @Inject
    lateinit var dataStoreManager: SuspendDataStore

    /**
     * Supplied from outside; when it is null, every launch in this class is skipped and nothing is
     * stored.
     */
    var coroutineScope: CoroutineScope? = null

    /**
     * Starts as Dismiss and is set to Agree or Disagree by the matching click just before
     * dismiss().
     */
    private var dialogOption = PrivacySettingsDialogOptions.Dismiss

    private enum class PrivacySettingsDialogOptions {
        Agree,
        Disagree,
        Dismiss;

        override fun toString(): String =
            when (this) {
                Agree -> "agree"
                Disagree -> "disagree"
                else -> "dismiss"
            }
    }

    private fun saveAgreement(finalContext: Context) {
        coroutineScope?.launch {
            dataStoreManager.setUserPrivacySettings(finalContext, WeightSharing.Shared.toOrdinal())
            // Runs after the local write in the same coroutine and is given the same scope to
            // execute in.
            val task = PrivacySettingsSaveTask(null, null, finalContext, WeightSharing.Shared.ordinal)
            task.setScope(coroutineScope)
            task.executeOnExecutor()
        }
    }

    private fun saveDisagreement(finalContext: Context) {
        coroutineScope?.launch { dataStoreManager.setUserPrivacySettingsDisagreeDate(finalContext) }
    }

    private fun onDisagreeClick(v: View) {
        dialogOption = PrivacySettingsDialogOptions.Disagree
        // The application context is passed on so that the launched work does not hold the
        // fragment's context after dismiss().
        val finalContext = requireContext().applicationContext
        saveDisagreement(finalContext)
        dismiss()
    }

    private fun onAgreeClick(v: View) {
        dialogOption = PrivacySettingsDialogOptions.Agree
        val finalContext = requireContext().applicationContext
        saveAgreement(finalContext)
        dismiss()
    }

    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        val contentView = View.inflate(context, ResourceIds.privacySettingsDialogLayout, null)
        dialog.setContentView(contentView)

        contentView.findViewById<TextView>(ViewIds.privacySettingsTitle).text =
            getString(StringResources.privacySettingsTitle)

        val bodyText = contentView.findViewById<TextView>(ViewIds.privacySettingsBody)
        val bodyTextValue = getString(StringResources.privacySettingsBody)
        // The intro and body are joined by one space; the layout listener below may later drop the
        // intro.
        val text = getString(StringResources.privacySettingsIntro) + " " + bodyTextValue
        bodyText.text = text
        bodyText.viewTreeObserver.addOnGlobalLayoutListener(TrimmedTextListener(bodyText, bodyTextValue))

        // These lookups use safe calls, so a layout without these buttons leaves them unwired
        // instead of failing, unlike the title and body lookups.
        contentView.findViewById<View>(ViewIds.privacySettingsDisagreeButton)?.setOnClickListener { v ->
            onDisagreeClick(v)
        }
        contentView.findViewById<View>(ViewIds.privacySettingsAgreeButton)?.setOnClickListener { v ->
            onAgreeClick(v)
        }
    }

    override fun onResume() {
        super.onResume()
        coroutineScope?.launch {
            // Runs each time the sheet returns to the foreground, not only once.
            dataStoreManager.resetAllUserPrivacySettingsCount(requireContext().applicationContext)
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

    /**
     * fullText holds only the body string without the intro, so applying it shortens the shown
     * text.
     */
    class TrimmedTextListener(
        private val textView: TextView,
        private val fullText: String,
    ) : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // Removed on the first pass so the check runs once; setting the text below triggers
            // another layout, which would otherwise call this listener again.
            textView.viewTreeObserver.removeOnGlobalLayoutListener(this)
            if (Logger.isEnabled()) {
                Logger.debug(TAG, "DA is inspecting bodyText line: ${textView.lineCount}")
            }
            // Fall back to the short body text when the combined text wraps past three lines.
            if (textView.lineCount > 3) {
                textView.text = fullText
            }
        }
    }
}
