/*
 * Shows a bottom-sheet dialog fragment with a thumbnail, a close button and two fixed lists of
 * info items: two introduction items and three usage items. The order of work follows the fragment
 * lifecycle. onCreateDialog registers a show listener that later expands the sheet, and
 * onCreateView inflates and stores the binding. onViewCreated then records a view event, fills
 * both lists through InfoItemAdapter and loads the thumbnail. onDestroyView clears the binding, so
 * the view-setup code reaches views only through safe calls on it.
 */
package com.selrobex.android.ui.learning_centre

import android.app.Dialog
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.selrobex.android.cores.core_common_utils.utils.expandOnDrag
import com.selrobex.android.dialogs.BaseBottomSheetDialog
import com.selrobex.android.ui.DisplayUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.ui.binding.ListPanelBinding
import com.selrobex.android.R.id as DesignViewIds
import kotlinx.coroutines.launch
import app.learning.items.LearningCentreInfoItem
import app.factories.WidgetComponentProvider
import com.selrobex.android.R.drawable as DrawableIds
import com.selrobex.android.R.layout as LayoutIds
import com.selrobex.android.R.string as StringIds
import com.selrobex.android.R.id as ViewIds

class LearningCentreInfoBottomSheetDialog : BaseBottomSheetDialog() {

    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var binding: ListPanelBinding? = null

    /**
     * Built once, the first time onViewCreated reads it, and reused for the life of this fragment
     * instance, even if the view is created again. A null context gives empty title and body
     * strings rather than failing.
     */
    private val introductionItems by lazy {
        arrayListOf(
            LearningCentreInfoItem(
                iconResource = DrawableIds.introductionFirstIcon,
                title = context?.getString(StringIds.introductionFirstTitle) ?: "",
                body = context?.getString(StringIds.introductionFirstBody) ?: ""
            ),
            LearningCentreInfoItem(
                iconResource = DrawableIds.introductionSecondIcon,
                title = context?.getString(StringIds.introductionSecondTitle) ?: "",
                body = context?.getString(StringIds.introductionSecondBody) ?: ""
            ),
        )
    }

    /**
     * The language comes from the first configured locale, which needs API 24 (N) or above. On
     * older devices the code is empty, so the non-French title is used. For example, locale
     * "fr_CA" gives "fr" and selects the French title, while "en_US" gives "en" and selects the
     * default title.
     */
    private val usageItems by lazy {
        val currentLanguageCode =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                this.requireContext().resources.configuration.locales[0].language
            } else {
                ""
            }
        // French gets its own title text
        val getStartedTitle = if (currentLanguageCode == "fr") {
            context?.getString(StringIds.usageSecondTitleFrench) ?: ""
        } else {
            context?.getString(StringIds.usageSecondTitle) ?: ""
        }
        arrayListOf(
            LearningCentreInfoItem(
                iconResource = DrawableIds.usageFirstIcon,
                title = context?.getString(StringIds.usageFirstTitle) ?: "",
                body = context?.getString(StringIds.usageFirstBody) ?: ""
            ),
            LearningCentreInfoItem(
                iconResource = DrawableIds.usageSecondIcon,
                title = getStartedTitle,
                body = context?.getString(StringIds.usageSecondBody) ?: ""
            ),
            LearningCentreInfoItem(
                iconResource = DrawableIds.usageThirdIcon,
                title = context?.getString(StringIds.usageThirdTitle) ?: "",
                body = context?.getString(StringIds.usageThirdBody) ?: ""
            )
        )
    }

    /**
     * isFitToContents = false makes the expanded state honour expandedOffset, so the fully
     * expanded sheet stops 30 dp below the top. If no view with that id is found, the sheet keeps
     * its default behaviour.
     */
    private fun configureBottomSheet(dialogInterface: DialogInterface) {
        val bottomSheet =
            (dialogInterface as BottomSheetDialog).findViewById<FrameLayout>(DesignViewIds.bottomSheet)
        bottomSheet?.let {
            val behavior = BottomSheetBehavior.from(it)
            behavior.apply {
                isFitToContents = false
                expandedOffset = DisplayUtils.dpToPx(requireContext(), 30.0f)
                state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Inflated without a parent; its contentFrame root becomes the fragment's view.
        val listPanelBinding = ListPanelBinding.inflate(LayoutInflater.from(context))
        binding = listPanelBinding
        return binding?.contentFrame
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs the tracking call in lifecycleScope, so it is cancelled if the fragment's lifecycle
        // is destroyed before it completes.
        lifecycleScope.launch {
            WidgetComponentProvider().getPreferencesStore(view.context).saveData().trackLearningCentreInfoView()
        }
        this@LearningCentreInfoBottomSheetDialog.expandOnDrag()

        // The fragment view's parent is given a transparent background. If the parent is not a
        // View, the safe cast yields null and the step is skipped.
        val bottomSheet =
            view.parent as? View
        bottomSheet?.setBackgroundColor(
            ContextCompat.getColor(
                this.requireContext(), android.R.color.transparent
            )
        )

        // canScrollVertically returns false, so neither list scrolls on its own. Each list uses
        // its own layout manager instance, because a RecyclerView cannot share one.
        val layoutManagerForIntroduction = object : LinearLayoutManager(this.context) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        binding?.primaryList?.layoutManager = layoutManagerForIntroduction
        val introductionAdapter = InfoItemAdapter(introductionItems)
        binding?.primaryList?.adapter = introductionAdapter

        val layoutManagerForUsage = object : LinearLayoutManager(this.context) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        binding?.secondaryList?.layoutManager = layoutManagerForUsage
        val usageAdapter = InfoItemAdapter(usageItems)
        binding?.secondaryList?.adapter = usageAdapter

        // Only the two top corners are rounded; at a density of 2.0, 16 dp gives a 32 px radius.
        // The rounding is applied after CenterCrop.
        val cornerRadius = DisplayUtils.dpToPx(requireContext(), 16.0f).toFloat()
        val imageRequestOptions =
            RequestOptions().transform(
                CenterCrop(),
                GranularRoundedCorners(
                    cornerRadius, cornerRadius, 0.0f, 0.0f,
                )
            )
        // The image is loaded only when the binding and its thumbnail view exist.
        binding?.thumbnail?.let {
            Glide.with(this.requireContext()).load(DrawableIds.evdaTecThumbnail)
                .apply(imageRequestOptions).into(it)
        }

        binding?.closeButton?.setOnClickListener {
            onCloseClicked(it)
        }
    }

    /**
     * The clicked view is not used; any click simply dismisses the dialog.
     */
    private fun onCloseClicked(view: View) {
        this.dismiss()
    }

    /**
     * The sheet is configured in a show listener because the bottom-sheet container is looked up
     * in configureBottomSheet only once the dialog is shown. The cast assumes that
     * BaseBottomSheetDialog creates a BottomSheetDialog, and it throws ClassCastException
     * otherwise.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog =
            super.onCreateDialog(savedInstanceState).apply {
                val bottomSheetDialog = this as BottomSheetDialog
                bottomSheetDialog.setOnShowListener { dialogInterface ->
                    configureBottomSheet(
                        dialogInterface
                    )
                }
            }
        return dialog
    }

    /**
     * Binds a fixed list with a single view type. The item count is the list size, so an empty
     * list shows no rows.
     */
    inner class InfoItemAdapter(infoItemList: List<LearningCentreInfoItem>) :
        RecyclerView.Adapter<InfoItemAdapter.InfoItemViewHolder>() {
        private val items = infoItemList

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): InfoItemViewHolder {
            val v =
                LayoutInflater.from(parent.context)
                    .inflate(
                        LayoutIds.evdaTecInfoItem, parent, false
                    )
            return InfoItemViewHolder(v)
        }

        override fun onBindViewHolder(holder: InfoItemViewHolder, position: Int) {
            // Each row sets its icon, title and body from the item at that position, overwriting
            // whatever a recycled holder showed before.
            val item = items[position]
            holder.iconView.setImageResource(item.iconResource)
            holder.bodyView.text = item.body
            holder.titleView.text = item.title
        }

        override fun getItemCount(): Int {
            return items.size
        }

        /**
         * The three child views are looked up once per holder, not on every bind.
         */
        inner class InfoItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val iconView: ImageView = view.findViewById(ViewIds.infoItemIcon)
            val bodyView: TextView = view.findViewById(ViewIds.infoItemBody)
            val titleView: TextView = view.findViewById(ViewIds.infoItemTitle)
        }
    }

    companion object
}
