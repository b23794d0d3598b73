/*
 * Shows a bottom sheet with a header, a description and two buttons, all of whose texts come from
 * a ContactUsTopicSelectorModel. onCreateView inflates the layout, onViewCreated fills in the
 * texts and wires the buttons, and onStart clears the background of the sheet's container. A host
 * reacts to the positive button by assigning positiveClickListener, while the negative button only
 * closes the sheet.
 */
package app.support.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.selrobex.android.dialogs.BaseBottomSheetDialog
import com.selrobex.android.features.feature_contact_us.model.ContactUsTopicSelectorModel
import androidx.core.content.ContextCompat
import com.selrobex.android.R.layout as LayoutIds
import com.selrobex.android.R.id as ViewIds

class ContactUsTopicDialog : BaseBottomSheetDialog() {

    /**
     * The default listener does nothing, so a positive tap with no listener assigned just closes
     * the sheet. onPositiveClick reads this property at tap time, so a listener assigned after the
     * view is built still takes effect.
     */
    var positiveClickListener: View.OnClickListener = View.OnClickListener { v -> onDefaultClick(v) }

    private fun onDefaultClick(v: View) {
    }

    private fun onPositiveClick(v: View) {
        // Both buttons call dismiss() first. Only the positive button forwards to
        // positiveClickListener.
        dismiss()
        positiveClickListener.onClick(v)
    }

    private fun onNegativeClick(v: View) {
        dismiss()
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        val layout = LayoutIds.contact_us_topic_dialog
        return inflater.inflate(layout, container, false)
    }

    override fun onStart() {
        super.onStart()
        // Make the sheet's container transparent
        (view?.parent as? View)?.let { parent ->
            val background = ContextCompat.getColor(requireContext(), android.R.color.transparent)
            // This runs in onStart, when the view is already inside the sheet's container. The
            // safe cast skips the change when the parent is missing or is not a View.
            parent.setBackgroundColor(background)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val context = requireContext()
        // A new model is built from the context each time the view is created, so the texts follow
        // the current configuration.
        val selectorModel = ContactUsTopicSelectorModel(context)
        
        view.findViewById<TextView>(ViewIds.contact_us_topic_header).also {
            it.text = selectorModel.topicHint
        }
        view.findViewById<TextView>(ViewIds.contact_us_topic_description).also {
            it.text = selectorModel.surveyMessage
        }

        view.findViewById<TextView>(ViewIds.contact_us_topic_positive_button).also {
            it.text = selectorModel.submitLabel
            it.setOnClickListener(::onPositiveClick)
        }
        view.findViewById<TextView>(ViewIds.contact_us_topic_negative_button).also {
            it.text = selectorModel.cancelLabel
            it.setOnClickListener(::onNegativeClick)
        }
    }
}
