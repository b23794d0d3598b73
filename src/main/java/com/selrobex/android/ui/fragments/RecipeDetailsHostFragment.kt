/*
 * Hosts a two-page pager that holds a recipe details page and an add-to-journal page, and serves
 * as the provider both pages query for the recipe, the journal entry and the values passed in the
 * arguments. onCreateView inflates the layout. onViewCreated then finds or creates both pages,
 * wires them to this host, installs the adapter, builds the header presenter and binds view-state
 * updates. setupViews observes the load result, and each successful load refreshes the attached
 * pages. After recreation, onActivityCreated wires the restored pages to this host again. The
 * binding and presenter exist only between view creation and view destruction.
 */
package com.selrobex.android.ui.fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.ResultReceiver
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.selrobex.android.cores.core_common_utils.utils.IMealType
import com.selrobex.android.cores.core_entity.domain.BaseDomainObject
import com.selrobex.android.cores.core_entity.domain.Meal
import com.selrobex.android.cores.core_entity.domain.MealItem
import com.selrobex.android.cores.core_entity.domain.MealPlanEntry
import com.selrobex.android.cores.core_entity.domain.Recipe
import com.selrobex.android.cores.core_entity.domain.RecipeJournalEntry
import com.selrobex.android.cores.core_entity.enums.CheckedItemType
import com.selrobex.android.ui.ActionBarLayoutType
import com.selrobex.android.ui.FragmentInfo
import com.selrobex.android.viewmodel.RecipeDetailsHostFragmentViewModel
import com.selrobex.android.viewmodel.RecipeDetailsHostHeaderPresenter
import com.selrobex.android.viewmodel.RecipeDetailsHostViewBinder
import com.selrobex.android.viewmodel.RecipeDetailsNavigator
import app.ui.binding.CollapsingToolbarBinding
import com.selrobex.android.R

internal class RecipeDetailsHostFragment : AbstractFragment(FragmentInfo.recipeActionsHost()),
    AbstractRecipeDetailsHostFragment.RecipeDetailsProvider {

    /**
     * Holds the layout inflated in onCreateView until onDestroyView and is null outside that span,
     * so the binding!! in onViewCreated depends on onCreateView having run first.
     */
    private var binding: CollapsingToolbarBinding? = null
    /**
     * Header presenter built in onViewCreated and cleared in onDestroyView; onFinishLoading skips
     * it when it is null.
     */
    private var tabsController: RecipeDetailsHostHeaderPresenter? = null

    override fun getActionBarLayoutType(): ActionBarLayoutType = ActionBarLayoutType.RecipeDetailHost


    /**
     * The cast matches getViewModelClass and the factory below, which both name this view-model
     * type.
     */
    val hostViewModel: RecipeDetailsHostFragmentViewModel
        get() = viewModel as RecipeDetailsHostFragmentViewModel

    override fun startDataLoad() {}

    /**
     * The view model loads the recipe and its journal entry when it is made; once they are there, both
     * tabs bind them (a tab whose view comes later binds them in its own load).
     */
    override fun setupViews() {
        // A false or null result shows the general error and skips the refresh; only a true result
        // refreshes the pages.
        hostViewModel.dataResult.observe(viewLifecycleOwner) { loaded ->
            if (loaded != true) {
                showGeneralError()
                return@observe
            }
            childFragmentManager.fragments.filterIsInstance<AbstractRecipeDetailsHostFragment>().forEach { it.refreshPage() }
        }
    }

    override suspend fun onAttachContext(ctx: Context) {
        super.onAttachContext(ctx)
    }

    /**
     * Read with a safe cast, so a missing key or a value of another type yields null; both pages
     * receive this same value.
     */
    private val cameFromSource: RecipeDetailsHostFragmentViewModel.CameFromSource?
        get() = arguments?.getSerializable("came_from") as? RecipeDetailsHostFragmentViewModel.CameFromSource

    /**
     * Looked up in the activity's view tree rather than in this fragment's layout, so it is null
     * while the fragment is detached or when the activity has no such view.
     */
    private val titleView: TextView?
        get() = baseActivity?.findViewById(R.id.recipe_details_screen_title)

    private fun toFragmentList(vararg recipeDetailsFragments: AbstractRecipeDetailsHostFragment): List<AbstractRecipeDetailsHostFragment> {
        return recipeDetailsFragments.toList()
    }

    /**
     * Points both pages' provider at this fragment, so their calls to getRecipe, getMealItem and
     * the like are answered here.
     */
    private fun attachHostToFragments(
        recipeDetailsFragment: AbstractRecipeDetailsHostFragment,
        addRecipeToFoodJournalFragment: AbstractRecipeDetailsHostFragment
    ) {
        recipeDetailsFragment.cameFromSource = cameFromSource
        addRecipeToFoodJournalFragment.cameFromSource = cameFromSource

        with(recipeDetailsFragment) {
            provider = this@RecipeDetailsHostFragment
        }
        with(addRecipeToFoodJournalFragment) {
            provider = this@RecipeDetailsHostFragment
        }
    }

    /**
     * Reuses the page the pager already holds at position 1, found by its tag
     * "android:switcher:<pager id>:1", and creates a new page only when none is found. Every read
     * repeats the lookup.
     */
    private val addToJournalFragment: AbstractRecipeDetailsHostFragment get() =
        (childFragmentManager.findFragmentByTag("android:switcher:${R.id.recipe_details_view_pager}:1") as AbstractRecipeDetailsHostFragment?)
            ?: (FragmentInfo.addRecipeToFoodJournalPage.createFragment(context as Context) as AbstractRecipeDetailsHostFragment)


    /**
     * Same lookup for position 0, the details page. If a new page must be created while the
     * fragment is detached, context as Context throws.
     */
    private val recipeDetailsFragment: AbstractRecipeDetailsHostFragment get() =
        (childFragmentManager.findFragmentByTag("android:switcher:${R.id.recipe_details_view_pager}:0") as AbstractRecipeDetailsHostFragment?)
            ?: (FragmentInfo.recipeDetails().createFragment(context as Context) as AbstractRecipeDetailsHostFragment)

    override fun getRecipe(): Recipe? = hostViewModel.currentState?.displayedRecipe

    override fun getRecipeJournalEntry(): RecipeJournalEntry? = hostViewModel.journalEntry

    override fun getMealItem(): MealItem? =
        arguments?.run {
            this.getParcelable("saved_meal_item_object")
        }

    /**
     * -1 means no id, both when the key is absent and when there are no arguments at all.
     */
    override fun getMealItemId(): Long =
        arguments?.getLong("foods_meal_item_id", -1L) ?: -1L

    override fun getMealPlanEntry(): MealPlanEntry? = hostViewModel.parcelableMealPlanEntry

    override fun getScreenTitle(): String? =
        hostViewModel.currentState?.displayedRecipe?.title ?: " "

    /**
     * toMutableList returns a new list, which is empty when the view model has no other meal
     * types, so callers can change it without touching view-model state.
     */
    override fun getItems(): MutableList<IMealType> = (hostViewModel.othersAvailableMealTypes ?: arrayListOf()).toMutableList()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs only on recreation: the restored pages are new instances whose provider and
        // came-from source are unset.
        if (savedInstanceState != null) restoreFragmentReferences(savedInstanceState)
    }

    /**
     * Without a receiver in the arguments, a new ResultReceiver with no handler is returned, so
     * callers always get an object.
     */
    override fun getResultReceiver(): ResultReceiver =
        arguments?.getParcelable("result_receiver_result_receiver") ?: ResultReceiver(null)

    override fun isEditable(): Boolean {
        return arguments?.getBoolean("others_is_from_new_food_search_my_food", false) ?: false
    }

    override fun setChecked(value: Boolean) {
        hostViewModel.refreshUnverifiedEntries
    }

    override fun isSelectionMode(): Boolean {
        return hostViewModel.refreshUnverifiedEntries
    }

    /**
     * The stored int is a CheckedItemType ordinal. With no arguments, the chain yields null, which
     * becomes CookBook.ordinal before fromOrdinal; a missing key yields the same default.
     */
    override fun getCheckedItemType(): CheckedItemType =
        arguments?.getInt(
            "others_multi_add_checked_item_type",
            CheckedItemType.CookBook.ordinal
        ).run {
            CheckedItemType.fromOrdinal(
                this ?: CheckedItemType.CookBook.ordinal
            )
        }

    /**
     * Prefers the displayable passed in the arguments, otherwise converts the recipe currently
     * shown, and returns null when neither exists.
     */
    override fun getDomainKey(): BaseDomainObject.Displayable? {
            return arguments?.getParcelable<BaseDomainObject.Displayable>("parcelable_multi_add_facade") ?: hostViewModel.currentState?.displayedRecipe?.toDisplayable()
        }

    override fun getMeal(): Meal? =
        arguments?.run {
            this.getParcelable("parcelable_meal")
        }

    /**
     * Looks up the pages at positions 1 and 0 by pager tag, and skips either one when it is
     * absent. The bundle itself is not read.
     */
    private fun restoreFragmentReferences(savedInstanceState: Bundle) {
        val tabFragment = (childFragmentManager.findFragmentByTag(("android:switcher:${R.id.recipe_details_view_pager}:1"))
            as? AbstractRecipeDetailsHostFragment)
        val addFragment = (childFragmentManager.findFragmentByTag("android:switcher:${R.id.recipe_details_view_pager}:0") as? AbstractRecipeDetailsHostFragment)
        tabFragment?.provider = this
        addFragment?.provider = this
        tabFragment?.cameFromSource = cameFromSource
        addFragment?.cameFromSource = cameFromSource
    }

    /**
     * Pages are listed in pager order, details first. The first tab always uses the shared recipe
     * string, while the eat tab's label comes from the came-from source and is null without one.
     */
    private fun setupViewPager(
        recipeDetailsFragment: AbstractRecipeDetailsHostFragment,
        addRecipeToFoodJournalFragment: AbstractRecipeDetailsHostFragment
    ) {
        val adapter = RecipeDetailsHostFragmentViewModel.RecipePagerAdapter(
            childFragmentManager,
            toFragmentList(
                recipeDetailsFragment,
                addRecipeToFoodJournalFragment
            ),
            getString(R.string.shared_recipe),
            cameFromSource?.fetchEatTabLabel(requireContext())
        )
        binding?.viewPager?.adapter = adapter
    }

    /**
     * Each getter repeats a fragment-manager lookup, so each is read once into a local. The pages
     * are wired to this host before the adapter is set.
     */
    private fun initPagerFragments() {
        val recipeDetailsFragment = recipeDetailsFragment
        val addRecipeToFoodJournalFragment = addToJournalFragment
        attachHostToFragments(recipeDetailsFragment, addRecipeToFoodJournalFragment)
        setupViewPager(recipeDetailsFragment, addRecipeToFoodJournalFragment)
    }

    override fun getViewModelClass(): Class<*> {
        return RecipeDetailsHostFragmentViewModel::class.java
    }

    /**
     * Passes the application, this fragment, and the arguments or an empty bundle when there are
     * none. requireActivity throws if the fragment is not attached, and the cast assumes an
     * AppCompatActivity host.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory get() {
        return RecipeDetailsHostFragmentViewModel.ViewModelFactory(
            (this@RecipeDetailsHostFragment.requireActivity() as AppCompatActivity).application,
            this@RecipeDetailsHostFragment,
            arguments ?: Bundle()
        )
    }

    override fun onResume() {
        super.onResume()
        hostViewModel.showOptionsMenu()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = CollapsingToolbarBinding.inflate(inflater, container, false)
        setHasOptionsMenu(false)
        return binding?.root
    }

    /**
     * Reads the caller's request code first, defaulting to Int.MIN_VALUE, then overwrites the
     * extra with 1011 and starts the screen for a result under the caller's code. A null intent is
     * replaced by an empty one.
     */
    override fun onLoginRequired(intent: Intent?) {
        (intent ?: Intent()).run {
            val requestCode = getIntExtra("page_request_code", Int.MIN_VALUE)
            this@RecipeDetailsHostFragment.goToScreenForResult(
                this.putExtra("page_request_code", 1011),
                requestCode
            )
        }
    }

    override fun onDestroyView() {
        // The presenter is cleared before the base teardown and the binding after it, so neither
        // view-bound object outlives the view.
        tabsController = null
        super.onDestroyView()
        binding = null
    }

    override fun isCachedContentAvailable(): Boolean = true

    /**
     * Handles a result returned to this screen; result code 5005 selects the eat tab.
     *
     * @param requestCode activity request code
     * @param resultCode activity result code
     * @return flag indicating whether the result was handled
     */
    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean {
        // The request code is not checked, so 5005 selects the eat tab whatever request it
        // answers; every other result code goes to the base class.
        when (resultCode) {
            5005 -> {
                hostViewModel.selectEatTab()
                return true
            }
        }
        return super.handleActivityResult(requestCode, resultCode, data)
    }

    override fun onFinishLoading() {
        super.onFinishLoading()
        // Assigns the title view again once loading ends, since the lookup in the activity may
        // have returned null when the presenter was built.
        tabsController?.titleView = titleView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initPagerFragments()

        // The presenter receives both toolbar drawables and two pixel sizes together in one list,
        // in this order.
        with(binding!!) {
            tabsController = RecipeDetailsHostHeaderPresenter(
                this,
                hostViewModel,
                resources.displayMetrics,
                titleView,
                listOf(
                    resources.getDrawable(R.drawable.icon_total_target),
                    resources.getDrawable(R.drawable.icon_total_target_),
                    resources.getDimensionPixelSize(R.dimen.recipe_header_toolbar_title_margin_start),
                    resources.getDimensionPixelSize(R.dimen.recipe_header_toolbar_fat_secret)
                )
            )

            applyWindowInsets(this.root,0,0)

            val navigator = RecipeDetailsNavigator(this@RecipeDetailsHostFragment, hostViewModel.navigationEvents)

            // The binder wraps the presenter created above. Each view-state emission rebinds the
            // layout, and observation ends with the view lifecycle.
            val viewBinder = tabsController?.let {
                RecipeDetailsHostViewBinder(this, this@RecipeDetailsHostFragment, it)
            } ?: return

            hostViewModel.viewState.observe(viewLifecycleOwner) {
                viewBinder.bind(it)
            }
        }
    }

    /**
     * Inflates the options menu and sets the click listener of its done item.
     *
     * @param menu options menu object
     * @param menuInflater inflater of options menu
     */
    override fun onCreateOptionsMenu(
        menu: Menu,
        menuInflater: MenuInflater
    ) {
        super.onCreateOptionsMenu(menu, menuInflater)
        menuInflater.inflate(R.menu.done_menu, menu)
        val menuItem = menu.findItem(R.id.action_done)
        menuItem.setOnMenuItemClickListener { onDoneOptionSelected() }
    }

    /**
     * Asks the view model to open the recipe editor, then returns false so the click is not
     * consumed and normal menu handling still runs.
     */
    private fun onDoneOptionSelected(): Boolean {
        hostViewModel.openRecipeEditor()
        return false
    }
}
