/*
 * Shows a row of community-feed scope filter chips, followed by a journal entry, as one
 * FlexibleAdapter item that holds its own horizontal RecyclerView. createViewHolder builds a
 * ChipsViewHolder, which wires a ChipListAdapter and spacing decoration into that inner list;
 * bindViewHolder then submits the item's chip list and centers the selected chip. Tapping a filter
 * chip rebuilds the chip list with the new selection and saves the scope through the utility
 * helper. It also logs an Avo page view and sends the scope's customOrdinal to the ResultReceiver
 * with result code 0; tapping the journal entry sends code 4. Positions 0 to 3 stand for EVERYONE,
 * FEATURED, MY_BUDDIES and ME, so the chip order in filterChips, refreshChips and
 * refreshNewsFeedBasedOnFilter must stay the same.
 */
package com.selrobex.android.features.feature_community.ui

import android.graphics.Rect
import android.os.Bundle
import android.os.ResultReceiver
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.PathInterpolator
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.factories.WidgetComponentProvider
import app.ui.binding.FilterChipBinding
import databinding.MyJournalBinding
import com.selrobex.android.components.filter_chip.FilterChipState
import com.selrobex.android.R.drawable as IntResourceIds
import com.selrobex.android.cores.core_common_utils.abstract_entity.EntityInstanceHolder
import com.selrobex.android.cores.core_common_utils.abstract_entity.CustomOrdinal
import com.selrobex.android.cores.core_common_utils.utils.AsyncDataLoader
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.cores.core_entity.enums.ScopeType
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFilterable
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import sh.avo.Avo
import com.selrobex.android.R.dimen as DimenIds
import com.selrobex.android.R.drawable as DrawableIds
import com.selrobex.android.R.layout as LayoutIds
import com.selrobex.android.R.string as StringIds
import com.selrobex.android.R.id as ViewIds

/**
 * News feed scope item showing a horizontal RecyclerView of filter chips.
 */
class NewsFeedScopeSimpleItem(
    id: Long,
    private val currentScope: CustomOrdinal,
    private val resultReceiver: WeakReference<ResultReceiver>,
    private val enabled: Boolean,
    private val coroutineScope: CoroutineScope
) : CommunityListItem<RecyclerView.ViewHolder>(id), IFilterable<String> {

    /**
     * Built once from currentScope, so at most one chip starts Selected. If currentScope equals
     * none of the four scopes, every chip is Default and no auto-scroll happens. Order and labels
     * must match refreshChips, because the diff callback keys chips by label.
     */
    private val filterChips = listOf(
        ChipItem.FilterChipItem(
            label = StringIds.c,
            state = if (currentScope == ScopeType.EVERYONE) FilterChipState.Selected else FilterChipState.Default,
            leadIcon = false,
        ),
        ChipItem.FilterChipItem(
            label = StringIds.f,
            state = if (currentScope == ScopeType.FEATURED) FilterChipState.Selected else FilterChipState.Default,
            leadIcon = true,
            leadIconDrawableRes = DrawableIds.q,
            leadIconDrawableResForSelected = DrawableIds.r,
        ),
        ChipItem.FilterChipItem(
            label = StringIds.n,
            state = if (currentScope == ScopeType.MY_BUDDIES) FilterChipState.Selected else FilterChipState.Default,
            leadIcon = true,
            leadIconDrawableRes = DrawableIds.o,
            leadIconDrawableResForSelected = DrawableIds.p,
        ),
        ChipItem.FilterChipItem(
            label = StringIds.e,
            state = if (currentScope == ScopeType.ME) FilterChipState.Selected else FilterChipState.Default,
            leadIcon = true,
            leadIconDrawableRes = DrawableIds.s,
            leadIconDrawableResForSelected = DrawableIds.t,
        ),
        ChipItem.MyJournalItem,
    )

    /**
     * The inflated layout must contain the RecyclerView with id ViewIds.c that ChipsViewHolder
     * looks up.
     */
    override fun getLayoutRes(): Int {
        return LayoutIds.p
    }

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // The cast relies on every holder for this item coming from createViewHolder below; any
        // other holder type would throw ClassCastException.
        val viewHolder = holder as ChipsViewHolder
        bindFilterChips(adapter, viewHolder, position, payloads)
    }

    override fun createViewHolder(
        view: View,
        adapter: FlexibleAdapter<IFlexible<*>>
    ): ChipsViewHolder {
        // The item's own centering routine is handed to the holder as a lambda, so taps handled
        // inside the inner adapter can center a chip without a reference back to this item.
        return ChipsViewHolder(
            view,
            adapter,
            resultReceiver,
            coroutineScope
        ) { recyclerView: RecyclerView, selectedIndex: Int ->
            autoScrollToSelectedChip(recyclerView, selectedIndex)
        }
    }

    /**
     * In FlexibleAdapter a false result leaves the item out of filtered results, so this row is
     * hidden whenever a text filter is active.
     */
    override fun filter(constraint: String): Boolean {
        // Scope item never matches a text filter
        return false
    }

    /**
     * Works in two stages: scrollToPosition makes sure the chip gets laid out, and the posted
     * block then measures it and smooth-scrolls so its center lines up with the list's center.
     * Example: left 300, width 120 gives a chip center of 360; a list width of 400 gives a center
     * of 200, so the list scrolls by 160 px toward the end.
     */
    private fun autoScrollToSelectedChip(recyclerView: RecyclerView, selectedIndex: Int) {
        // Requires the LinearLayoutManager set in ChipsViewHolder init; any other manager throws
        // ClassCastException here.
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        
        layoutManager.scrollToPosition(selectedIndex)
        
        // After the layout is done, center the selected chip
        recyclerView.post {
            // Returns null if the chip is still not laid out when the posted block runs; the let
            // then skips the centered scroll and only the jump remains.
            val selectedView = layoutManager.findViewByPosition(selectedIndex)
            selectedView?.let { view ->
                val viewCenter = view.left + view.width / 2
                val recyclerViewCenter = recyclerView.width / 2
                // A negative value (chip left of center) scrolls toward the start.
                val scrollX = viewCenter - recyclerViewCenter
                
                // The control points (1,0) and (0,1) make a strong ease-in-ease-out curve: slow at
                // both ends and fast in the middle.
                recyclerView.smoothScrollBy(
                    scrollX,
                    0,
                    PathInterpolator(
                        1f,
                        0f,
                        0f,
                        1f
                    )
                )
            }
        }
    }

    /**
     * Runs on every bind of the outer item, so it resets the inner list to filterChips. That list
     * is the construction-time selection, not a selection made later by a tap in refreshChips.
     */
    fun bindFilterChips(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: ChipsViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // Submit filter chips to the adapter
        holder.adapter.submitList(filterChips)

        // On the first submit to an empty ListAdapter the list is applied at once, so itemCount is
        // 5 here and the check only guards an empty adapter.
        if (holder.adapter.itemCount > 0) {
            // Rebinds the last entry, the journal item, so its bind runs again and reloads the
            // avatar even though the diff sees no change in it.
            holder.adapter.notifyItemChanged(holder.adapter.itemCount - 1)
        }
        
        // Auto-scroll to selected filter chip
        val selectedIndex = filterChips.indexOfFirst { chip ->
            chip is ChipItem.FilterChipItem && chip.state == FilterChipState.Selected
        }
        // indexOfFirst gives -1 when no chip is Selected. Example: currentScope FEATURED gives
        // index 1, and the second chip is centered.
        if (selectedIndex != -1) {
            autoScrollToSelectedChip(holder.recyclerView, selectedIndex)
        }
    }

    /**
     * Adapter for the chip RecyclerView
     */
    class ChipListAdapter(
        private val resultReceiver: WeakReference<ResultReceiver>,
        private val coroutineScope: CoroutineScope,
        private val onItemClick: (Int) -> Unit
    ) : ListAdapter<ChipItem, BaseViewHolder>(ChipDiffCallback()) {

        /**
         * View types are chosen by item class in getItemViewType, and onCreateViewHolder builds
         * the matching holder.
         */
        companion object {
            private const val VIEW_TYPE_FILTER_CHIP = 0
            private const val VIEW_TYPE_JOURNAL = 1
        }

        /**
         * Both holders get the same receiver and scope, so filter chips and the journal entry
         * report to one ResultReceiver.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
            return when (viewType) {
                VIEW_TYPE_FILTER_CHIP -> {
                    FilterChipViewHolder(
                        FilterChipBinding.inflate(LayoutInflater.from(parent.context), parent, false),
                        resultReceiver,
                        coroutineScope,
                    )
                }
                VIEW_TYPE_JOURNAL -> {
                    MyJournalViewHolder(
                        MyJournalBinding.inflate(LayoutInflater.from(parent.context), parent, false),
                        resultReceiver,
                        coroutineScope,
                    )
                }
                else -> super.createViewHolder(parent, viewType)
            }
        }

        /**
         * The FilterChipItem cast holds because getItemViewType gives VIEW_TYPE_FILTER_CHIP only
         * for that class, so the holder type and the element type always agree.
         */
        override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
            when (holder) {
                is FilterChipViewHolder -> holder.bind(currentList[position] as ChipItem.FilterChipItem)
                is MyJournalViewHolder -> holder.bind()
            }
        }

        /**
         * The when has no else and is exhaustive, which the compiler allows only because ChipItem
         * has just these two subtypes.
         */
        override fun getItemViewType(position: Int): Int {
            return when (currentList[position]) {
                is ChipItem.FilterChipItem -> VIEW_TYPE_FILTER_CHIP
                is ChipItem.MyJournalItem -> VIEW_TYPE_JOURNAL
            }
        }

        /**
         * Called by FilterChipViewHolder after a tap; ChipsViewHolder supplies onItemClick to
         * center the tapped chip.
         */
        fun onChipClick(position: Int) {
            onItemClick(position)
        }

        /**
         * DiffUtil callback for the chip list
         */
        class ChipDiffCallback : DiffUtil.ItemCallback<ChipItem>() {
            /**
             * Filter chips are compared with ==, so a chip whose state flips between Default and
             * Selected counts as changed and is rebound. The journal item never changes by
             * content.
             */
            override fun areContentsTheSame(oldItem: ChipItem, newItem: ChipItem): Boolean {
                return when {
                    oldItem is ChipItem.FilterChipItem && newItem is ChipItem.FilterChipItem -> {
                        oldItem == newItem
                    }
                    oldItem is ChipItem.MyJournalItem && newItem is ChipItem.MyJournalItem -> true
                    else -> false
                }
            }

            /**
             * Identity is the label resource, so selecting another chip shows up as content
             * changes at fixed positions, not as removals and inserts. Any two journal items are
             * the same item.
             */
            override fun areItemsTheSame(oldItem: ChipItem, newItem: ChipItem): Boolean {
                return when {
                    oldItem is ChipItem.FilterChipItem && newItem is ChipItem.FilterChipItem -> {
                        oldItem.label == newItem.label
                    }
                    oldItem is ChipItem.MyJournalItem && newItem is ChipItem.MyJournalItem -> true
                    else -> false
                }
            }
        }
    }

    /**
     * Base ViewHolder for all chip types
     */
    abstract class BaseViewHolder(private val view: View) : RecyclerView.ViewHolder(view)

    /**
     * ViewHolder for individual filter chips (Everyone, Featured, etc.)
     */
    class FilterChipViewHolder(
        private val binding: FilterChipBinding,
        private val resultReceiver: WeakReference<ResultReceiver>,
        private val coroutineScope: CoroutineScope
    ) : BaseViewHolder(binding.root) {

        /**
         * Order per tap: refreshChips submits the new selection, refreshNewsFeedBasedOnFilter
         * saves it and notifies the receiver, then onChipClick centers the chip.
         * bindingAdapterPosition is -1 while the holder is unbound; then no chip is selected and
         * the scope falls back to EVERYONE.
         */
        init {
            binding.chip.setOnClickListener {
                refreshChips(bindingAdapterPosition)
                refreshNewsFeedBasedOnFilter(bindingAdapterPosition)
                (bindingAdapter as? ChipListAdapter)?.onChipClick(bindingAdapterPosition)
            }
        }

        /**
         * Turns a chip position into a scope; any position outside 0 to 3 maps to EVERYONE.
         */
        private fun refreshNewsFeedBasedOnFilter(position: Int) {
            val scopeType = when (position) {
                0 -> ScopeType.EVERYONE
                1 -> ScopeType.FEATURED
                2 -> ScopeType.MY_BUDDIES
                3 -> ScopeType.ME
                else -> ScopeType.EVERYONE
            }
            // Saving and analytics run in coroutineScope, but the Bundle below is sent right away,
            // so the receiver may get the new scope before the save finishes.
            coroutineScope.launch {
                val widgetComponentProvider = WidgetComponentProvider()
                val bRepo = widgetComponentProvider.getUtilityHelper(binding.root.context)
                bRepo.setNewCommunityPageLastFilterIndex(binding.root.context, scopeType)
                sendPageViewAvoEvent(scopeType)
            }
            val resultData = Bundle().apply {
                putInt(
                    "others_news_feed_scope_index",
                    scopeType.customOrdinal
                )
            }
            // If the receiver has been garbage collected, get() is null and nothing is sent.
            // Result code 0 carries the scope's customOrdinal under the key shown.
            resultReceiver.get()?.send(0, resultData)
        }

        /**
         * Finds the Avo.FilterType whose underlying value equals scopeType.toAvoString(); if none
         * matches, no page view is tracked.
         */
        private suspend fun sendPageViewAvoEvent(scopeType: ScopeType) {
            val avoFilterType =
                Avo.FilterType.entries.firstOrNull { it.underlying == scopeType.toAvoString() }
            avoFilterType?.let {
                val widgetComponentProvider = WidgetComponentProvider()
                val aRepo: AsyncDataLoader =
                    widgetComponentProvider.getPreferencesStore(binding.root.context)
                aRepo.saveData().trackPageViewCommunityFeed(it)
            }
        }

        /**
         * Rebuilds the same five items as filterChips, with the tapped position Selected. Labels,
         * icons and order must match filterChips, or the label-keyed diff will treat chips as new.
         * Example: position 2 selects only the third chip.
         */
        private fun refreshChips(position: Int) {
            val chipItems = listOf(
                ChipItem.FilterChipItem(
                    label = StringIds.c,
                    state = when (position) {
                        0 -> FilterChipState.Selected
                        else -> FilterChipState.Default
                    },
                    leadIcon = false,
                ),
                ChipItem.FilterChipItem(
                    label = StringIds.f,
                    state = when (position) {
                        1 -> FilterChipState.Selected
                        else -> FilterChipState.Default
                    },
                    leadIcon = true,
                    leadIconDrawableRes = DrawableIds.q,
                    leadIconDrawableResForSelected = DrawableIds.r,
                ),
                ChipItem.FilterChipItem(
                    label = StringIds.n,
                    state = when (position) {
                        2 -> FilterChipState.Selected
                        else -> FilterChipState.Default
                    },
                    leadIcon = true,
                    leadIconDrawableRes = DrawableIds.o,
                    leadIconDrawableResForSelected = DrawableIds.p,
                ),
                ChipItem.FilterChipItem(
                    label = StringIds.e,
                    state = when (position) {
                        3 -> FilterChipState.Selected
                        else -> FilterChipState.Default
                    },
                    leadIcon = true,
                    leadIconDrawableRes = DrawableIds.s,
                    leadIconDrawableResForSelected = DrawableIds.t,
                ),
                ChipItem.MyJournalItem,
            )
            (bindingAdapter as? ChipListAdapter)?.submitList(chipItems)
        }

        /**
         * The leading icon follows the state: a Selected Featured chip gets DrawableIds.r and a
         * Default one gets DrawableIds.q. The first chip sets neither drawable, so it gets a null
         * icon.
         */
        fun bind(item: ChipItem.FilterChipItem) {
            binding.chip.setContent(
                state = item.state,
                title = binding.root.context.getString(item.label),
                showTrailingIcon = false,
                showEndSeparator = false,
                leadingIcon = (
                    if (item.state == FilterChipState.Selected) item.leadIconDrawableResForSelected
                    else item.leadIconDrawableRes
                    )?.let {
                    ContextCompat.getDrawable(binding.root.context, it)
                },
                trailingIcon = null,
            )
        }
    }

    /**
     * ViewHolder for the "My Journal" item
     */
    class MyJournalViewHolder(
        private val binding: MyJournalBinding,
        private val resultReceiver: WeakReference<ResultReceiver>,
        private val coroutineScope: CoroutineScope
    ) : BaseViewHolder(binding.root) {

        /**
         * The journal tap sends result code 4 with an empty Bundle straight to the receiver. It
         * does not go through onChipClick, so the chip list is neither reselected nor scrolled.
         */
        init {
            binding.root.setOnClickListener {
                resultReceiver.get()
                    ?.send(4, Bundle())
            }
        }

        /**
         * The try covers only starting the coroutine; an exception inside refreshUserAvatar
         * surfaces through coroutineScope, not this catch.
         */
        fun bind() {
            binding.label.text = binding.root.context.getString(StringIds.o)
            try {
                coroutineScope.launch {
                    refreshUserAvatar(binding)
                }
            } catch (_: java.lang.Exception) {
            }
        }

        /**
         * A null EntityInstanceHolder instance counts as a non-default user. The profile URL comes
         * from bRepo before the view is updated.
         */
        private suspend fun refreshUserAvatar(binding: MyJournalBinding) {
            val isDefaultUser = EntityInstanceHolder.getInstance()?.isDefault == true
            val widgetComponentProvider = WidgetComponentProvider()
            val bRepo: SuspendDataStore =
                widgetComponentProvider.getUtilityHelper(binding.root.context)
            val photoUrl = bRepo.getUserProfileUrl(binding.root.context)
            applyAvatar(binding, isDefaultUser, photoUrl)
        }

        /**
         * Changes the avatar only for non-default users. With a URL it sets up a remote load at
         * samplingSize 160; with an empty URL it sets the IntResourceIds.i drawable directly. Any
         * exception, including a failed drawable lookup, is caught here, leaving the view as it
         * was.
         */
        private fun applyAvatar(
            binding: MyJournalBinding,
            isDefaultUser: Boolean,
            remoteAvatar: String
        ) {
            try {
                val context = binding.root.context ?: return
                if (isDefaultUser.not()) {
                    when (isDefaultUser) {
                        true -> {
                        }

                        false -> {
                            binding.profilePhotoIv.let {
                                if (remoteAvatar.isNotEmpty()) {
                                    // shouldShowSuccessPlaceHolder is true, with
                                    // successPlaceHolder set to IntResourceIds.i, only while the
                                    // view has no drawable yet; a view that already shows an image
                                    // gets false instead.
                                    if (it.drawable == null) {
                                        it.shouldShowSuccessPlaceHolder = true
                                        val successPlaceHolder = ContextCompat.getDrawable(
                                            context,
                                            IntResourceIds.i
                                        )
                                        if (successPlaceHolder != null) {
                                            it.successPlaceHolder = successPlaceHolder
                                        }
                                    } else {
                                        it.shouldShowSuccessPlaceHolder = false
                                    }
                                    it.setImgLoaded(false)
                                    it.samplingSize = 160
                                    it.setRemoteURI(remoteAvatar)
                                    it.setLocalURI(null)
                                    it.startLoad(context, "CommonHeaderView")
                                } else {
                                    ContextCompat.getDrawable(
                                        context,
                                        IntResourceIds.i
                                    )?.let { drawable ->
                                        it.setImageDrawable(drawable)
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (_: Exception) {
            }
        }
    }

    /**
     * ViewHolder for the main chips RecyclerView.
     */
    class ChipsViewHolder(
        view: View,
        adapter: FlexibleAdapter<IFlexible<*>>,
        resultReceiver: WeakReference<ResultReceiver>,
        coroutineScope: CoroutineScope,
        autoScrollToSelectedChip: (recyclerView: RecyclerView, position: Int) -> Unit
    ) : FlexibleViewHolder(view, adapter, true) {

        /**
         * Looked up in the layout from getLayoutRes; the holder keeps this list and its adapter
         * across rebinds of the outer item.
         */
        val recyclerView: RecyclerView = view.findViewById(ViewIds.c)
        /**
         * One adapter per holder, made at construction. The click lambda drops -1, the unbound
         * position, before centering.
         */
        val adapter = ChipListAdapter(resultReceiver, coroutineScope) { position ->
            // Index 4 is the journal item, which is not auto-scrolled
            if (
                position != -1 &&
                position != 4
            ) {
                // Example: tapping the third chip passes 2, which is centered the same way as on
                // bind.
                autoScrollToSelectedChip(recyclerView, position)
            }
        }

        init {
            // Inside apply, this.adapter means the RecyclerView's own adapter property, so the
            // chip adapter is copied to a local first to be assigned.
            val adapter = this.adapter

            // Setup RecyclerView
            recyclerView.apply {
                // Must be horizontal and a LinearLayoutManager, since autoScrollToSelectedChip
                // casts to that type and scrolls only along x.
                layoutManager = LinearLayoutManager(view.context, RecyclerView.HORIZONTAL, false)
                // The cast below assumes the default item animator, a SimpleItemAnimator. With
                // change animations off, selection changes redraw chips in place without a
                // cross-fade.
                this.adapter = adapter
                // Disable change animations
                (itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(false)
                // Add spacing decoration
                addItemDecoration(ChipSpacingDecoration())
            }
        }

        /**
         * Item decoration that adds left spacing before the first chip
         * and right spacing after every chip.
         */
        private class ChipSpacingDecoration : RecyclerView.ItemDecoration() {
            /**
             * RecyclerView clears outRect before each call, so chips other than the first keep a
             * left offset of zero. During removal, getChildAdapterPosition can return -1, and then
             * no left spacing is added.
             */
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // Only add left spacing for the first item
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.left = view.context.resources.getDimensionPixelSize(
                        DimenIds.c
                    )
                }

                // Add spacing at the right of every item
                outRect.right =
                    view.context.resources.getDimensionPixelSize(DimenIds.b)
            }
        }
    }

    companion object {
        private const val TAG = "NewsFeedScopeSimpleItem"
        private const val FILTERS_KEY = "feed_filters"
    }
}
