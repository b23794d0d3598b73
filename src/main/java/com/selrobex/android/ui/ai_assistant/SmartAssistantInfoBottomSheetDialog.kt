/*
 * Shows a bottom sheet with a three-item info list, in either a privacy-consent variant or a plain
 * informational variant. onCreateDialog reads the "origin_for_analytics" and "icon_resource"
 * arguments, and onViewCreated later uses them to pick the list, button text and click handling.
 * Clicks and cancellation go to a SmartAssistantViewModel shared with the parent fragment.
 * InfoAdapter draws each SmartAssistantInfoItem from one inflated row layout.
 */
package com.selrobex.android.ui.ai_assistant

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selrobex.android.R.id as BottomSheetViewIds
import com.selrobex.android.cores.core_common_utils.utils.expandOnDrag
import com.selrobex.android.dialogs.BaseBottomSheetDialog
import com.selrobex.android.ui.ai_assistant.viewmodel.SmartAssistantViewModel
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.ui.binding.ListBinding
import com.selrobex.android.R.dimen as Dimens
import com.selrobex.android.R.drawable as DrawableIds
import com.selrobex.android.R.layout as LayoutIds
import com.selrobex.android.R.string as StringIds
import com.selrobex.android.R.id as ViewIds

class SmartAssistantInfoBottomSheetDialog : BaseBottomSheetDialog() {

    /**
     * Holds the inflated views only between onCreateView and onDestroyView, so every later access
     * goes through a null-safe call.
     */
    private var binding: ListBinding? = null

    /**
     * The ViewModel is scoped to the parent fragment, so the sheet and its host see the same
     * instance. requireParentFragment throws if the sheet is not shown as a child fragment.
     */
    private val viewModel: SmartAssistantViewModel by viewModels({ requireParentFragment() })

    /**
     * Set in onCreateDialog and read in onViewCreated, so reading it before onCreateDialog has run
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var origin: String

    /**
     * Drawable shown in the header icon; it keeps the ViewModel default unless the "icon_resource"
     * argument overrides it.
     */
    private var iconResourceId: Int = SmartAssistantViewModel.defaultIconResource

    // Built lazily so the strings are resolved once a context is attached
    private val defaultInfoItems: ArrayList<SmartAssistantInfoItem> by lazy {
        arrayListOf(
            SmartAssistantInfoItem(
                image = DrawableIds.infoFirstItemIcon,
                title = context?.getString(StringIds.infoFirstItemTitle) ?: "",
                body = context?.getString(StringIds.infoFirstItemBody) ?: "",
            ),
            SmartAssistantInfoItem(
                image = DrawableIds.infoSecondItemIcon,
                title = context?.getString(StringIds.infoSecondItemTitle) ?: "",
                body = context?.getString(StringIds.infoSecondItemBody) ?: "",
            ),
            SmartAssistantInfoItem(
                image = DrawableIds.infoThirdItemIcon,
                title = context?.getString(StringIds.infoThirdItemTitle) ?: "",
                body = context?.getString(StringIds.infoThirdItemBody) ?: "",
            ),
        )
    }

    /**
     * Matches defaultInfoItems except for the third item, which keeps the third icon but uses the
     * privacy title and body. Like that list, if it is first read with no context attached, its
     * blank strings stay cached for this instance.
     */
    private val privacyInfoItems: ArrayList<SmartAssistantInfoItem> by lazy {
        arrayListOf(
            SmartAssistantInfoItem(
                image = DrawableIds.infoFirstItemIcon,
                title = context?.getString(StringIds.infoFirstItemTitle) ?: "",
                body = context?.getString(StringIds.infoFirstItemBody) ?: "",
            ),
            SmartAssistantInfoItem(
                image = DrawableIds.infoSecondItemIcon,
                title = context?.getString(StringIds.infoSecondItemTitle) ?: "",
                body = context?.getString(StringIds.infoSecondItemBody) ?: "",
            ),
            SmartAssistantInfoItem(
                image = DrawableIds.infoThirdItemIcon,
                title = context?.getString(StringIds.privacyThirdItemTitle) ?: "",
                body = context?.getString(StringIds.privacyThirdItemBody) ?: "",
            ),
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflates from the fragment's context rather than the inflater parameter, and returns the
        // container view as the fragment's root.
        binding = ListBinding.inflate(LayoutInflater.from(context))
        // Cancelling the dialog, for example with back, also cancels routing in the shared
        // ViewModel.
        dialog?.setOnCancelListener {
            viewModel.cancelRouting()
        }
        return binding?.container
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Dropping the reference keeps the fragment from holding the destroyed view tree.
        binding = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        expandOnDrag()

        (view.parent as? View)?.setBackgroundColor(
            ContextCompat.getColor(
                requireActivity(),
                android.R.color.transparent
            )
        )

        // Turning auto-measure on lets the RecyclerView measure its rows and size itself to its
        // content inside the sheet.
        val layoutManager = object : LinearLayoutManager(context) {
            override fun isAutoMeasureEnabled(): Boolean = true
        }

        binding?.run {
            list.layoutManager = layoutManager
            icon.setImageDrawable(
                ContextCompat.getDrawable(
                    requireActivity(),
                    iconResourceId
                )
            )
        }

        // The "privacy" origin selects the consent variant. A missing argument becomes the string
        // "null" (see onCreateDialog), so it falls to the default variant.
        val isPrivacy = origin == "privacy"
        val list = when(isPrivacy) {
            true -> InfoAdapter(privacyInfoItems)
            false -> InfoAdapter(defaultInfoItems)
        }

        if (isPrivacy) {
            binding?.button?.text = context?.getString(StringIds.privacyConsentButton)
                ?: ""
            binding?.title?.visibility = View.VISIBLE
            // In the privacy variant, the button reports consent to the ViewModel, and the title
            // acts as the decline path: it cancels routing and dismisses.
            binding?.button?.setOnClickListener {
                viewModel.onPrivacyConsentedClicked(this)
            }
            binding?.title?.setOnClickListener {
                viewModel.cancelRouting()
                dismiss()
            }
        } else {
            binding?.button?.text = context?.getString(StringIds.infoCloseButton)
            binding?.title?.visibility = View.GONE
            // Only the informational variant adds a bottom padding dimension to the list and keeps
            // its other three paddings unchanged.
            binding?.list?.setPadding(
                binding?.list?.paddingStart ?: 0,
                binding?.list?.paddingTop ?: 0,
                binding?.list?.paddingEnd ?: 0,
                requireActivity().resources?.getDimensionPixelSize(Dimens.infoListBottomPadding) ?: 0,
            )
            // This path dismisses without calling cancelRouting.
            binding?.button?.setOnClickListener {
                dismiss()
            }
        }

        // The adapter is attached after the branch, so the list receives the variant's items in
        // one step.
        binding?.list?.adapter = list
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = (super.onCreateDialog(savedInstanceState) as BottomSheetDialog)

        // Open the sheet fully expanded
        dialog.setOnShowListener { dialogInterface ->
            (dialogInterface as BottomSheetDialog).findViewById<FrameLayout>(BottomSheetViewIds.bottomSheet)?.let {
                BottomSheetBehavior.from<FrameLayout>(it).state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
        // Calling toString on a null string yields "null". This covers both a missing key and
        // absent arguments, and keeps the lateinit field set.
        origin = arguments?.getString("origin_for_analytics").toString()
        // The default icon applies when the key is missing or there are no arguments at all.
        iconResourceId = arguments?.getInt("icon_resource", SmartAssistantViewModel.defaultIconResource)
            ?: SmartAssistantViewModel.defaultIconResource

        return dialog
    }

    /**
     * An inner class, so each adapter keeps a reference to the dialog fragment. It never changes
     * its list after construction.
     */
    inner class InfoAdapter(private val infoItemList: List<SmartAssistantInfoItem>) :
        RecyclerView.Adapter<InfoAdapter.InfoViewHolder>() {

        /**
         * Looks up the three child views once per row, so binding only assigns values.
         */
        inner class InfoViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val image: ImageView = view.findViewById(ViewIds.infoItemImage)
            val title: TextView = view.findViewById(ViewIds.infoItemTitle)
            val body: TextView = view.findViewById(ViewIds.infoItemBody)
        }

        override fun onBindViewHolder(
            holder: InfoViewHolder,
            position: Int
        ) {
            // The position indexes straight into the list; each item supplies an image resource
            // and two strings.
            val item = infoItemList[position]
            holder.apply {
                image.setImageResource(item.image)
                title.text = item.title
                body.text = item.body
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InfoViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(LayoutIds.smartAssistantInfoItem, parent, false)
            return InfoViewHolder(view)
        }

        /**
         * With an empty list the RecyclerView shows no rows.
         */
        override fun getItemCount() = infoItemList.size
    }

    companion object {

    }
}
