/*
 * Shows a list of regions for the user to choose from and saves the chosen one in the background.
 * prepareRegions fills the region list and the stored selection from AccountManager. RegionAdapter
 * draws each row from those fields, marks the row equal to selectedRegion, and changes the
 * selection when a row is tapped. The save menu action starts RegionLoadTask with that selection,
 * and the task's outcome comes back through resultListener. Views found by findCachedView are kept
 * in viewCache until onDestroyView clears it.
 */
package com.selrobex.android.ui.fragments

import android.content.Context
import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selrobex.android.R
import com.selrobex.android.R.id as ViewIds
import com.selrobex.android.model.AccountManager
import com.selrobex.android.model.Region
import com.selrobex.android.task.AsyncCallbacks
import com.selrobex.android.task.RegionLoadTask
import com.selrobex.android.ui.ScreenInfo
import com.selrobex.android.ui.ScreenType

class RegionFragment: AbstractFragment(ScreenInfo.RegisterSplashDateOfBirthScreen) {

    private var selectedRegion: Region? = null
    private var regions: Array<Region>? = null

    /**
     * Tells which screen opened this one; saveSelection reads it from the "came_from" argument and
     * hands it to RegionLoadTask.
     */
    enum class RegionSource(val label: String) {
        Onboarding("AppRegion_Onboarding"),
        MoreNav("AppRegion_MoreNav"),
        Settings("AppRegion_Settings")
    }

    override val screenType: ScreenType
        get() = ScreenType.New

    private var viewCache: HashMap<Int, View?>? = null

    override fun clearViewCache() { viewCache?.clear() }

    override fun getScreenTitle(): String = getString(R.string.shared_region)

    /**
     * Both fields must be non-null, so a list with no stored selection still counts as not loaded.
     */
    override fun isDataLoaded() : Boolean = regions != null && selectedRegion != null

    /**
     * Fills both fields first, then returns whatever state the base class reports.
     */
    override fun prepareRegions(ctx: Context): AbstractFragment.FragmentState {
        regions = AccountManager.loadRegions(ctx)
        selectedRegion = AccountManager.loadSelectedRegion(ctx)
        return super.prepareRegions(ctx)
    }

    override fun onCreate(saveInstanceState: Bundle?) {
        super.onCreate(saveInstanceState)

        // A recreated fragment gets a non-null Bundle, so the screen is tracked only on first
        // creation, not after a rotation.
        if (saveInstanceState == null) {
            trackScreen("country_list")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun onCreateOptionsMenu(menu: Menu, menuInflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater)
        menuInflater.inflate(R.menu.save_common, menu)
        val saveItem = menu.findItem(R.id.action_save_menu)
        val rootView = saveItem.actionView
        // A custom action view takes the clicks itself, so they are passed on to
        // onOptionsItemSelected to reach the same save path.
        rootView?.setOnClickListener { onOptionsItemSelected(saveItem) }
    }

    override fun onOptionsItemSelected(item: MenuItem) : Boolean {
        return when (item.itemId) {
            R.id.action_save_menu -> {
                saveSelection()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun saveSelection() {
        val applicationContext = requireContext().applicationContext
        // If the argument is missing or of another type, the safe cast gives null and Onboarding
        // is used.
        val sourceParam = arguments?.getSerializable("came_from") as? RegionSource ?: RegionSource.Onboarding
        // Runs on the shared thread pool rather than the default serial executor; selectedRegion
        // may still be null here.
        RegionLoadTask(resultListener, null, applicationContext, selectedRegion, sourceParam)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    private val resultListener = object : AsyncCallbacks.TaskCallback<AbstractFragment.FragmentResult?> {
        override fun onStart() {}
        override fun onEnd() {}
        override fun onResult(result: AbstractFragment.FragmentResult?) {
            try {
                // Results that arrive after the fragment is no longer active are dropped.
                if (!isFragmentActive()) return
                // A null result counts as failure and reaches handleTaskFailure as null.
                if (result?.isSuccess() == true) {
                    handleTaskSuccess()
                } else {
                    handleTaskFailure(result)
                }
            } catch (e1: Exception) { }
        }
    }

    inner class RegionAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val vh = holder as RegionViewHolder

            vh.nameView.text = regions?.get(position)?.toString() ?: ""
            // Compares with Region's equals, so only the row matching the current selection shows
            // the check.
            val selected = regions?.get(position) == selectedRegion
            val item = vh.itemHolder
            item.isSelected = selected
            // INVISIBLE keeps the icon's space, so rows keep the same layout whether checked or
            // not.
            vh.checkedImage.visibility = if (selected) View.VISIBLE else View.INVISIBLE

            item.setOnClickListener {
                regions?.get(position)?.let { selectedRegion = it }
                // Rebinds every row, so the old checkmark hides and the new one shows.
                notifyDataSetChanged()
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.region_list_item, parent, false)
            return RegionViewHolder(view)
        }

        override fun getItemCount(): Int = regions?.size ?: 0

    }

    override fun setupRecyclerView() {
        super.setupRecyclerView()
        (findCachedView(ViewIds.regionRecyclerView) as RecyclerView).setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(requireContext())
        (findCachedView(ViewIds.regionRecyclerView) as RecyclerView).adapter = RegionAdapter()
        (findCachedView(ViewIds.regionRecyclerView) as RecyclerView).layoutManager = layoutManager
    }

    /**
     * Looks up the row's child views once per holder, so binding does not search again.
     */
    private inner class RegionViewHolder(summaryViewHolder: View) : RecyclerView.ViewHolder(summaryViewHolder) {
        val itemHolder: View = itemView.findViewById(R.id.region_item_holder) as View
        val nameView: TextView = itemView.findViewById(R.id.region_item_name) as TextView
        val checkedImage: View = itemView.findViewById(R.id.region_item_checked_image) as View
    }

    // Looks up views of the fragment's root view and caches them by id
    fun findCachedView(id: Int): View? {
        // The cache is created on first use and again after clearViewCache empties it.
        val cache = viewCache ?: HashMap<Int, View?>().also { viewCache = it }
        // getOrPut treats a stored null as missing, so a lookup made before the root view existed
        // is tried again next time.
        return cache.getOrPut(id) { view?.findViewById(id) }
    }

}
