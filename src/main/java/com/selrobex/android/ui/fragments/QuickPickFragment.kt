/*
 * Shows a Quick Pick list of food search groups and turns a tap into either a drill-down or a food
 * search. The shared state is selectedGroup: attachContext resolves it before the view exists,
 * each QuickPickAdapter builds its rows once from that group's children, and a tap on a group with
 * children replaces it and rebuilds the adapter through setupAdapter. A manufacturer group with
 * sections is laid out as 26 letter sections, each a heading, its groups and a More or Find link,
 * with fast scroll on; any other group gives a flat list, with images when it looks like the
 * four-group root. Each search intent copies the fragment arguments and adds meal plan and meal
 * type extras, and the refine menu item, which subclasses can switch off, starts a search by the
 * selected group's manufacturer type.
 */
package com.selrobex.android.ui.fragments

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.os.ResultReceiver
import android.text.TextUtils
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.SectionIndexer
import android.widget.TextView
import com.selrobex.android.R
import com.selrobex.android.domain.FoodSearchGroup
import com.selrobex.android.domain.ManufacturerRegistry
import com.selrobex.android.domain.MealType
import com.selrobex.android.provider.SearchHistory
import com.selrobex.android.provider.SearchTypes
import com.selrobex.android.ui.ScreenInfo
import com.selrobex.android.util.Analytics
import com.selrobex.android.util.DebugLog

/**
 * Quick Pick list of food search groups. Subclasses can select a group by its title
 * and switch off the refine menu item or the restoring of a passed search expression.
 */
@SuppressLint("ValidFragment")
open class QuickPickFragment(screenInfo: ScreenInfo) : AbstractFoodJournalAddChildListFragment(screenInfo) {

    /**
     * The no-argument constructor falls back to the recipes screen info.
     */
    constructor() : this(ScreenInfo.recipesScreen)

    /**
     * The group whose child groups the list shows; resolveSelectedGroup fills it only while it is
     * null, and a tap on a group with children replaces it.
     */
    private var selectedGroup: FoodSearchGroup? = null

    /** Builds the view of one kind of row. */
    private interface RowFactory {
        /**
         * Each factory decides on its own whether convertView is reused or a new view is inflated.
         */
        fun createView(context: Context?, position: Int, item: QuickPickItem, convertView: View?): View
    }

    /**
     * getView picks one of these three per row: headings first, then rows with an image, and the
     * text factory for all other rows.
     */
    private val headingFactory: RowFactory = HeadingRowFactory()
    private val textFactory: RowFactory = TextRowFactory(this)
    private val imageFactory: RowFactory = ImageRowFactory()

    /** One row of the list: a section heading, a group, or a More/Find link of a section. */
    private class QuickPickItem(
        val section: Int,
        val label: String,
        val type: RowType,
        val food: FoodSearchGroup? = null
    ) {
        // -1 marks a row without an image; only the flat root list sets a real drawable here.
        var imageResId: Int = -1

        fun hasImage() = imageResId != -1
    }

    /**
     * Heading rows are disabled in isEnabled; Item rows drill down or search, while More and Find
     * rows both start a tag search by the section letter.
     */
    private enum class RowType { Heading, Item, More, Find }

    /**
     * Builds all rows once in init from the group selected at construction, so a changed
     * selectedGroup shows only after a new adapter is set.
     */
    inner class QuickPickAdapter() : BaseAdapter(), SectionIndexer {

        /**
         * Indexed by the position of a root group, so the four drawables match the four-child
         * check that sets isRoot.
         */
        private val quickPickImages = intArrayOf(
            R.drawable.home_btn_qp_food_default,
            R.drawable.home_btn_qp_rest_default,
            R.drawable.home_btn_qp_brands_default,
            R.drawable.home_btn_qp_super_default
        )
        /**
         * Stays null in no path once init has run; rowAt still guards it.
         */
        private var items: ArrayList<QuickPickItem>? = null

        // the first list position of each section,
        // example: sectionPositions[1] is where the "B" section begins
        private var sectionPositions: IntArray? = null

        /**
         * An empty shared list stands in when no group is selected, so the flat branch then builds
         * no rows.
         */
        private fun sourceGroups(): List<FoodSearchGroup> = selectedGroup?.childItems() ?: emptyGroups

        /**
         * The placeholder is a Heading, so isEnabled reports it as not clickable.
         */
        private fun emptyRow(): QuickPickItem = QuickPickItem(0, "", RowType.Heading)

        /**
         * Only a null list yields the placeholder; a position outside the list still throws from
         * ArrayList.get.
         */
        private fun rowAt(position: Int): QuickPickItem = items?.get(position) ?: emptyRow()

        /**
         * Copies the fragment arguments into a fresh intent with clear-top and single-top flags,
         * then adds meal plan and meal type extras before the row decides what to launch.
         */
        fun onItemClick(position: Int) {
            val item = rowAt(position)
            val intent = Intent()
                .apply { putExtras(arguments ?: Bundle()) }
                .apply { addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP) }
            this@QuickPickFragment.addMealPlanExtras(intent)
            this@QuickPickFragment.addMealTypeExtra(intent)

            when (item.type) {
                // we're drilling down more into the list, or searching the item
                RowType.Item -> {
                    val ctx = requireContext()
                    val group = item.food
                    // Drill-down: the group replaces selectedGroup, its name is recorded in
                    // Analytics, a new adapter is built from its children and the menu is
                    // invalidated so onPrepareOptionsMenu re-checks the refine item.
                    if (group?.hasChildren() == true) {
                        selectedGroup = group
                        Analytics.instance(ctx)
                            .saveValue(QUICK_PICK_KEY, selectedGroup?.getDisplayName(ctx) ?: "")
                        setupAdapter()
                        appCompatActivity?.invalidateOptionsMenu()
                    } else {
                        val itemName = group?.getDisplayName(ctx) ?: ""
                        val itemCount = group?.itemCount ?: 0
                        // History is saved only for groups counting more than one item; for
                        // example itemCount 1 launches the search with no history entry.
                        if (itemCount > 1) {
                            val searchType =
                                if (group?.isManufacturer() == true) SearchTypes.manufacturer()
                                else SearchTypes.item()
                            SearchHistory.save(requireContext(), itemName, null, searchType)
                        }

                        intent.putExtra("quick_picks_search_exp", itemName)

                        if (group?.isManufacturer() == true) {
                            if (isDebugEnabled()) {
                                DebugLog.log(
                                    QuickPickFragment.tag,
                                    "DA inside item is manufacturer, NOT LIVE APP with item getTranslatedName: $itemName"
                                )
                            }
                            // The type comes from selectedGroup, which on this branch is still the
                            // parent of the tapped group, not the tapped group itself.
                            selectedGroup?.let {
                                intent.putExtra("quick_picks_search_type", it.manufacturerType().ordinal)
                            }
                            launchManufacturerSearch(intent)
                        } else {
                            launchItemSearch(intent)
                        }
                    }
                }
                // we're searching by the first letter of the row's label
                // Heading should not be selectable
                else -> {
                    // For More and Find rows the label is the section letter, so a More row of
                    // section "B" sends the Char 'B'.
                    intent.putExtra("quick_picks_search_exp", item.label[0])
                    selectedGroup?.let { intent.putExtra("quick_picks_search_type", it.manufacturerType().ordinal) }
                    launchTagSearch(intent)
                }
            }
        }

        /**
         * Runs after the properties above are set; resolves the group first if attachContext left
         * it null.
         */
        init {
            if (isDebugEnabled()) {
                DebugLog.log(QuickPickFragment.tag, "inside quickPickAdapter()")
            }
            val ctx = requireContext()
            if (selectedGroup == null) {
                selectedGroup = resolveSelectedGroup(ctx)
            }
            val selGroup = selectedGroup
            if (selGroup != null && selGroup.isManufacturer() && selGroup.hasSections()) {
                if (isDebugEnabled()) {
                    DebugLog.log(QuickPickFragment.tag, "initManufacturerAdapters")
                }
                listView?.isFastScrollEnabled = true
                val sectionCount = sectionLetters.size
                val childItems = sourceGroups()
                val totalItems = childItems.size
                // Capacity is the groups plus one heading and one link per section, e.g. 10 groups
                // give 10 + 26 + 26 = 62.
                items = ArrayList(totalItems + sectionCount + sectionCount)
                sectionPositions = IntArray(sectionCount)
                var i = 0
                // The walk starts from the first child, so this branch needs at least one child
                // whose display name is not empty.
                var currGroup = childItems[0]
                var name = currGroup.getDisplayName(ctx) ?: ""
                var currLead = Character.toUpperCase(name[0])
                // Trace with children "Apple", "Bean", "Cod": A gets Apple and a More link, B gets
                // Bean, C gets Cod, and D to Z each get only a heading and a Find link.
                for (j in 0 until sectionCount) {
                    // Records where section j's heading lands, which getPositionForSection returns
                    // to the fast scroller.
                    sectionPositions?.set(j, items?.size ?: 0)
                    val currSection = sectionLetters[j]
                    val sectionLead = currSection.first()
                    items?.add(QuickPickItem(j, currSection, RowType.Heading))
                    var hasMore = false
                    // Child groups are consumed in order, so they must already be sorted by
                    // upper-cased first letter. A lead that is not A to Z goes under the section
                    // the walk is at.
                    while (currLead != '\u0000' && (currLead <= sectionLead || currLead > 'Z')) {
                        items?.add(QuickPickItem(j, name, RowType.Item, currGroup))
                        if (i < totalItems - 1) {
                            currGroup = childItems[++i]
                            name = currGroup.getDisplayName(ctx) ?: ""
                            currLead = Character.toUpperCase(name[0])
                        } else {
                            // The null char marks that all children are used, so the loop stays
                            // off for every remaining section.
                            currLead = '\u0000'
                        }
                        hasMore = true
                    }
                    // a section with items ends with a More link, an empty one with a Find link
                    items?.add(
                        QuickPickItem(
                            j,
                            currSection,
                            if (hasMore) RowType.More else RowType.Find
                        )
                    )
                }
            } else {
                listView?.isFastScrollEnabled = false
                val childItems = sourceGroups()
                val totalItems = childItems.size
                // The list counts as the root when it has exactly four children and the first
                // one's name equals the shared foods string.
                val isRoot = childItems.size == 4 && childItems[0].getDisplayName(ctx) == getString(R.string.shared_foods)
                items = ArrayList(totalItems)
                if (isDebugEnabled()) {
                    DebugLog.log(QuickPickFragment.tag, "isRoot value: $isRoot")
                    DebugLog.log(QuickPickFragment.tag, "totalItems value: $totalItems")
                }
                for (i in 0 until totalItems) {
                    val item = childItems[i]
                    // Every flat row is in section 0, matching the single empty section
                    // getSections returns here.
                    val row = QuickPickItem(0, item.getDisplayName(ctx) ?: "", RowType.Item, item)
                    if (isRoot) {
                        row.imageResId = quickPickImages[i]
                    }
                    items?.add(row)
                }
            }
        }

        /**
         * False because heading rows are present and disabled.
         */
        override fun areAllItemsEnabled() = false

        override fun getCount(): Int {
            return items?.size ?: 0
        }

        /**
         * Returns the position itself, not the row; clicks go through onItemClick with the
         * position instead.
         */
        override fun getItem(position: Int): Any {
            return position
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun isEnabled(position: Int): Boolean {
            val row = rowAt(position)
            return row.type != RowType.Heading
        }

        /**
         * Flat lists answer 0; in sectioned lists a section index above 25 is out of range for the
         * array.
         */
        override fun getPositionForSection(section: Int): Int {
            return sectionPositions?.get(section) ?: 0
        }

        override fun getSectionForPosition(position: Int): Int {
            return if (sectionPositions == null) {
                0
            } else {
                rowAt(position).section
            }
        }

        /**
         * Sectioned lists expose the 26 letters; flat lists return an array holding one empty
         * IntArray.
         */
        override fun getSections(): Array<Any> {
            return if (sectionPositions == null) {
                arrayOf<Any>(intArrayOf())
            } else {
                arrayOf<Any>(*sectionLetters)
            }
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val row = rowAt(position)
            val factory = when {
                row.type == RowType.Heading -> headingFactory
                row.hasImage() -> imageFactory
                else -> textFactory
            }
            // The activity is passed as context, so it may be null when the fragment is detached.
            return factory.createView(activity, position, row, convertView)
        }

    }

    private class HeadingRowFactory : RowFactory {
        override fun createView(context: Context?, position: Int, item: QuickPickItem, convertView: View?): View {
            // Always inflates a new heading view and ignores convertView.
            val view = View.inflate(context, R.layout.shared_heading_small_row, null)
            (view.findViewById<View>(R.id.row_text) as TextView).text = item.label
            return view
        }
    }

    private class TextRowFactory(private val fragment: QuickPickFragment) : RowFactory {
        override fun createView(context: Context?, position: Int, item: QuickPickItem, convertView: View?): View {
            // A recycled view is reused only when its id is the label id, which matches the label
            // view returned below.
            val view =
                if (convertView != null && convertView.id == R.id.extended_quick_pick_item_row_label) convertView
                else View.inflate(context, R.layout.extended_quick_pick_item_row, null)
            val label = view?.findViewById<View>(R.id.extended_quick_pick_item_row_label) as TextView?
            label?.text = when (item.type) {
                // More and Find rows fill the section letter into their format strings; Item rows
                // show the group name as is.
                RowType.More -> String.format(fragment.getString(R.string.quick_pick_more_starting), item.label)
                RowType.Find -> String.format(fragment.getString(R.string.quick_pick_find_starting), item.label)
                else -> item.label
            }
            // Returns the label view, not necessarily the inflated root; a fresh layout is
            // inflated only when no label was found.
            return label ?: View.inflate(context, R.layout.extended_quick_pick_item_row, null)
        }
    }

    private class ImageRowFactory : RowFactory {
        override fun createView(context: Context?, position: Int, item: QuickPickItem, convertView: View?): View {
            // Reuses any recycled view passed in; label and image are looked up by id with safe
            // casts.
            val view = convertView ?: View.inflate(context, R.layout.extended_quick_pick_item_row_with_image, null)
            (view.findViewById<View>(R.id.extended_quick_pick_item_row_label) as? TextView)?.text = item.label
            (view.findViewById<View>(R.id.extended_quick_pick_item_row_image) as? ImageView)?.setImageResource(item.imageResId)
            return view
        }
    }

    /**
     * Starts a food search for the manufacturer type of the selected group;
     * without sections to refine by, [closeQuickPick] is called instead.
     */
    private fun refineSearch() {
        val ctx = activity
        // Returns selectedGroup when one is set, so this checks the group currently shown.
        val currValue = resolveSelectedGroup(ctx)
        if (currValue == null || !currValue.hasSections()) {
            closeQuickPick()
            return
        }
        // The search expression extra carries the ordinal of the manufacturer type, not a text.
        val refineIntent: Intent = Intent()
            .putExtra("quick_picks_search_exp", currValue.manufacturerType().ordinal)

        addMealPlanExtras(refineIntent)
        addMealTypeExtra(refineIntent)
        launchFoodSearch(refineIntent)
    }

    private fun addMealPlanExtras(intent: Intent) {
        // Without arguments no meal plan extras are added; missing keys read as false and 0.
        val args = this@QuickPickFragment.arguments ?: return
        intent
            .putExtra("meal_plan_is_from_meal_plan", args.getBoolean("meal_plan_is_from_meal_plan"))
            .putExtra("meal_plan_day_of_week", args.getInt("meal_plan_day_of_week"))
        val receiver = args.getParcelable<Parcelable>("result_receiver_meal_plan_result_receiver")
        // The receiver is put only as a ResultReceiver; any other parcelable becomes a null extra.
        intent.putExtra("result_receiver_meal_plan_result_receiver", receiver as? ResultReceiver)
    }

    private fun addMealTypeExtra(intent: Intent) {
        // MealType.All adds no extra; any other type is sent by its ordinal.
        if (mealType != MealType.All) {
            intent.putExtra("foods_meal_type", mealType.ordinal)
        }
    }

    fun getSelectedGroupValue(): FoodSearchGroup? {
        return selectedGroup
    }

    /**
     * Does not rebuild the list; setupAdapter has to run for the new group to show.
     */
    fun setSelectedGroupValue(value: FoodSearchGroup?) {
        selectedGroup = value
    }

    override fun onActivityCreated(state: Bundle?) {
        super.onActivityCreated(state)
        // Restores only on a fresh creation, not from saved state, and only when the subclass
        // allows it.
        if (state != null || !shouldRestoreSearch()) return
        val extras = this@QuickPickFragment.arguments ?: return
        val searchExp = extras.getString("quick_picks_search_exp", "")
        if (TextUtils.isEmpty(searchExp)) return
        // A non-empty search expression from the arguments is stored under the same key used for
        // Analytics.
        putSearchExpression(QUICK_PICK_KEY, searchExp)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        if (!canRefine()) return
        // The title is left null here and filled in by onPrepareOptionsMenu.
        menu.add(0, REFINE_ID, 0, null).apply {
            icon = resources.getDrawable(android.R.drawable.ic_menu_zoom)
        }
    }

    /**
     * True when the manufacturer data is available and a group is selected.
     */
    override val isManufacturerSearchAvailable: Boolean
        get() {
            return ManufacturerRegistry.isAvailable(requireContext()) && selectedGroup != null
        }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // With refine switched off every item, the close item included, goes to the superclass.
        if (!canRefine()) return super.onOptionsItemSelected(item)
        return when (item.itemId) {
            CLOSE_ID -> {
                closeQuickPick()
                true
            }
            REFINE_ID -> {
                refineSearch()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        if (!canRefine()) return
        // With no selected group the refine item keeps whatever state it already had.
        if (selectedGroup == null) return

        val ctx = activity
        val currValue = resolveSelectedGroup(ctx)
        if (isDebugEnabled()) {
            DebugLog.log(QuickPickFragment.tag, "current value: $currValue")
        }
        // The refine item is shown only for a manufacturer group, and its title names that group's
        // manufacturer type.
        val isEnabled = currValue?.isManufacturer() ?: false
        menu.findItem(REFINE_ID)?.isVisible = isEnabled
        if (isEnabled) {
            menu.findItem(REFINE_ID)?.title = String.format(
                    this@QuickPickFragment.getString(R.string.quick_pick_more_finding),
                    currValue?.manufacturerType()?.displayName(ctx as Context) ?: ""
            )
        }
    }

    override fun onListItemClick(l: ListView, v: View, position: Int, id: Long) {
        (listAdapter as QuickPickAdapter).onItemClick(position)
    }

    override fun getDefaultTitle(): String {
        return getString(R.string.shared_quick_pick)
    }

    /**
     * Uses the title of [getTitleId] when a subclass gives one, else the default title.
     */
    override fun getScreenTitle(): String {
        val id = getTitleId()
        // The default Int.MIN_VALUE is negative, so without an override the superclass title is
        // used.
        return if (id < 0) super.getScreenTitle().orEmpty() else getString(id)
    }

    override fun setupAdapter() {
        super.setupAdapter()
        // The adapter is built only once the fragment has a view, since its init touches the list
        // view.
        if (view != null) {
            listAdapter = QuickPickAdapter()
        }
    }

    /**
     * Subclasses return a string resource id; resolveSelectedGroup and getScreenTitle both use it.
     */
    protected open fun getTitleId(): Int {
        return Int.MIN_VALUE
    }

    override fun attachContext(context: Context): FragmentState {
        // The manufacturer registry is loaded before the group is resolved and before the
        // superclass attaches.
        ManufacturerRegistry.load(context)
        selectedGroup = resolveSelectedGroup(context)
        return super.attachContext(context)
    }

    /**
     * Returns the selected group. When none is selected yet, the first root group is taken,
     * or its sub-group whose display name matches the title of [getTitleId].
     */
    protected fun resolveSelectedGroup(context: Context?): FoodSearchGroup? {
        // A group already set is returned unchanged, so the root fallback runs only the first
        // time.
        if (selectedGroup != null) return selectedGroup
        if (context == null) return null

        val rootGroups = FoodSearchGroup.rootGroups(context)
        // With no root groups selectedGroup stays null and null is returned.
        if (rootGroups.isNotEmpty()) {
            selectedGroup = rootGroups[0]
        }

        // A title id is looked up only when positive.
        val currDisplayName = getTitleId().let { if (it > 0) context.getString(it) else "" }

        // The first sub-group whose name equals the title, ignoring case, wins; names that are
        // null are skipped, and with no match the first root group stays selected.
        selectedGroup?.subGroups()?.let {
            for (i in it.indices) {
                val displayName = it[i].getDisplayName(context) ?: continue
                if (displayName.equals(currDisplayName, ignoreCase = true)) {
                    selectedGroup = it[i]
                    break
                }
            }
        }
        return selectedGroup
    }

    /**
     * Whether the refine menu item is shown and handled
     */
    protected open fun canRefine() = true

    /**
     * Whether a search expression passed in the arguments is restored
     */
    protected open fun shouldRestoreSearch() = true

    companion object {
        /**
         * The close id is handled in onOptionsItemSelected and the refine id follows it.
         */
        private const val CLOSE_ID = Menu.FIRST
        private var REFINE_ID = CLOSE_ID + 1

        /**
         * Shared by every adapter as the source when no group is selected.
         */
        private val emptyGroups = arrayListOf<FoodSearchGroup>()

        /**
         * One entry per section; its size sets the section count, and the walk compares each
         * group's lead to the first char of each entry.
         */
        private val sectionLetters = arrayOf(
            "A",
            "B",
            "C",
            "D",
            "E",
            "F",
            "G",
            "H",
            "I",
            "J",
            "K",
            "L",
            "M",
            "N",
            "O",
            "P",
            "Q",
            "R",
            "S",
            "T",
            "U",
            "V",
            "W",
            "X",
            "Y",
            "Z"
        )

        /**
         * Used both for the Analytics value on drill-down and for the restored search expression.
         */
        private const val QUICK_PICK_KEY = "quick_pick"

        /**
         * Tag for every DebugLog call, which runs only when debug is enabled.
         */
        private val tag: String = "QuickPickFragment"
    }
}
