/*
 * Runs a weigh-in screen whose date navigation (a calendar switch over a scroll view) can expand
 * and collapse, with the toolbar menu following the view model's state. onCreateView inflates the
 * binding, and onViewCreated builds one text watcher for the weight field and hands it to a click
 * binder and a screen binder. The screen binder redraws on every viewState emission, and
 * FragmentEventBinder routes the view model's routing flow to the click binder and to a result
 * receiver. When a result arrives, its date, weight and note go to the view model, then a
 * background task's finish callback toggles the date navigation and notifies the activity. The
 * binding exists only between onCreateView and onDestroyView, so every binding!! outside that
 * window throws.
 */
package com.selrobex.android.features.feature_weight.ui.fragments

import android.animation.Animator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.selrobex.android.cores.core_entity.domain.WeightType
import com.selrobex.android.cores.core_network.task.VoidParamsTask
import com.selrobex.android.cores.core_network.task.WorkerTask
import com.selrobex.android.cores.core_utils.UIUtils
import com.selrobex.android.features.feature_weight.view_model.SolriLorViewModel
import com.selrobex.android.ui.ActionBarLayoutType
import com.selrobex.android.ui.FragmentInfo
import com.selrobex.android.ui.activity.BaseActivity
import com.selrobex.android.ui.fragments.AbstractDateFragment
import com.selrobex.android.ui.fragments.AbstractFragment
import com.selrobex.android.util.Utils
import com.selrobex.android.CounterApplication
import com.selrobex.android.cores.core_common_utils.utils.IterableHelper
import com.selrobex.android.R.drawable as Drawables
import com.selrobex.android.R.dimen as Dimens
import com.selrobex.android.R.id as Id
import com.selrobex.android.R.menu as MenuRes
import com.selrobex.android.R.string as Strings
import app.weight.WeightNavigators
import app.weight.input.WeighInClickBinder
import app.weighin.ui.WeighInScreenBinder
import app.viewmodel.FragmentEventBinder
import analytics.AnalyticsSource
import monthcalendar.CalendarDay
import ui.binding2.CalendarBinding
import java.util.Calendar

open class WeighInFragment(
    info: FragmentInfo = WeightNavigators.weighInNavigator
) : AbstractDateFragment(info) {
    /**
     * Tags the "came_from" extra that onLoginRequired adds to the login intent.
     */
    enum class CameFromSource : AnalyticsSource {
        WEIGH_IN
    }

    /**
     * Set in onCreateView and cleared in onDestroyView.
     */
    private var binding: CalendarBinding? = null
    /**
     * Looked up from the application on each access, so it needs an attached activity;
     * requireActivity throws otherwise.
     */
    private val iterableHelper: IterableHelper
        get() = (requireActivity().application as CounterApplication).iterableHelper
    val viewModel: SolriLorViewModel by viewModels()
    val workerCallback: WorkerTask.TaskCallbacks =
        object : WorkerTask.TaskCallbacks {
            override fun onPreExecute() {}

            override suspend fun onTaskFinished(task: Any?) {
                // The task finishes asynchronously, and onNavigationTapped dereferences binding!!,
                // so a fragment that is detached or whose view is gone must stop here.
                if (!isAttachedAndAlive()) return

                onNavigationTapped(context)

                notifyActivityFragmentVisible()
            }

            override fun onPostExecute() {}
        }
    private val resultReceiver =
        object : ResultReceiver(Handler(Looper.getMainLooper())) {
            override fun onReceiveResult(
                resultCode: Int,
                resultData: Bundle
            ) {
                // Missing keys give 0 for the date, 0.0 for the weight and null for the note;
                // orEmpty below turns a null note into an empty string.
                val dateInt = resultData.getInt("others_date_int")
                val weight = resultData.getDouble("others_weight_value")
                val note = resultData.getString("others_weight_note")
                // The global selected date is stored before the view model gets the values, and
                // the task runs last so its callback sees both.
                Utils.setSelectedDateInt(dateInt)
                viewModel.setWeighInValues(dateInt, weight, note.orEmpty())
                VoidParamsTask(workerCallback, null).execute()
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Save and the calendar action are this screen's menu (onCreateOptionsMenu).
        setHasOptionsMenu(true)
    }

    /**
     * ctx is ignored, and no date is passed, unlike onDatePicked, which forwards the picked
     * Calendar to the same animation call.
     */
    override fun onNavigationTapped(ctx: Context?) {
        binding!!.apply {
            onAnimateDateNavigationClicked(null, calendarSwitch, scrollView, divider)
        }
    }

    override fun onResume() {
        super.onResume()
        // Paired with hideInAppPopUp in onPause.
        iterableHelper.triggerLocationPopUp("weigh_in_page")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        binding = CalendarBinding.inflate(inflater, container, false)

        return binding!!.root
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        binding!!.apply {
            applyWindowInsets(root)

            // The click binder and the screen binder share this one watcher: per-keystroke changes
            // go to weightValueTextChanged and the finished text goes to onWeightTextChanged, both
            // with editText3.
            val textWatcher =
                createTextWatcher(
                    { s, start, before, count ->
                        viewModel.weightValueTextChanged(editText3, s, start, before, count)
                    },
                    { s ->
                        viewModel.onWeightTextChanged(s, editText3)
                    }
                )

            val fragmentClickBinding =
                WeighInClickBinder(
                    requireActivity(),
                    this,
                    viewModel,
                    textWatcher
                )

            // The first this is the fragment and the second is the binding, since apply makes the
            // binding the receiver.
            val mainScreenBinding =
                WeighInScreenBinder(
                    requireActivity(),
                    this@WeighInFragment,
                    this,
                    textWatcher
                )

            // Tied to viewLifecycleOwner, so observation stops at onDestroyView, when binding
            // becomes null.
            viewModel.viewState.observe(viewLifecycleOwner, mainScreenBinding::bind)

            // Built only for its side effects; the instance is not kept.
            FragmentEventBinder(
                abstractFragment = this@WeighInFragment,
                action = viewModel.routingFlow,
                reactor = fragmentClickBinding,
                goToFullHistoryPageResultReceiver = resultReceiver
            )

            onDateNavigationInit(calendarSwitch, scrollView, divider)

            setToolbarElevation(false)
        }
    }

    override fun onDateNavigationSlideTransition(
        expand: Boolean,
        expandHeight: Int
    ) {
        super.onDateNavigationSlideTransition(expand, expandHeight)
        // Only expansion moves the title: an expandHeight of 240 gives translationY 240f.
        // Collapsing applies no translation here.
        if (expand) {
            binding!!.titleText.animate().translationY(expandHeight.toFloat())
        }
    }

    override fun onDateNavigationAnimationUpdate(
        expand: Boolean,
        expandHeight: Int,
        overlayView: View
    ) {
        // The overlay slides by expandHeight and fades to alpha 1 or 0. It becomes VISIBLE when an
        // expand starts, so the fade-in can be seen, and becomes GONE only when a collapse ends,
        // so the fade-out plays.
        overlayView
            .animate()
            .translationY(expandHeight.toFloat())
            .alpha(if (expand) 1F else 0F)
            .setListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    if (expand) overlayView.visibility = View.VISIBLE
                }

                override fun onAnimationRepeat(animation: Animator) {}

                override fun onAnimationEnd(animation: Animator) {
                    if (!expand) overlayView.visibility = View.GONE
                }

                override fun onAnimationCancel(animation: Animator) {}
            })
    }

    override fun onCreateOptionsMenu(
        menu: Menu,
        inflater: MenuInflater
    ) {
        inflater.inflate(MenuRes.solriLor, menu)
        setupMenuItems(menu, inflater)
        // A null state counts as not in list mode and gets the default icon.
        menu.findItem(Id.actionCalendar).setIcon(
            if (viewModel.getCurrentState()?.isInListMode == true) Drawables.listModeIcon else Drawables.defaultModeIcon
        )
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * The calendar switch title is used when present; otherwise the base title is returned.
     */
    override val defaultTitle: String
        get() {
            // falls back to the base title while the date navigation is missing
            if (binding!!.calendarSwitch == null) return super.defaultTitle
            return binding!!.calendarSwitch.dateTitle
        }

    override fun onDatePicked(
        ctx: Context?,
        selectedDate: Calendar?
    ) {
        binding!!.apply {
            onAnimateDateNavigationClicked(selectedDate, calendarSwitch, scrollView, divider)
        }
    }

    override fun getMonthOffset(): Int = 0

    override fun onDateSelected(calendar: Calendar) {
        // The view model receives defaultCalendar, not the calendar argument, before super runs.
        // Data is reloaded after super, and the switch then highlights the passed day.
        viewModel.onDateSelected(defaultCalendar)
        super.onDateSelected(calendar)
        viewModel.reloadData()
        binding!!.calendarSwitch.setSelectDay(CalendarDay(calendar))
    }

    override fun onPause() {
        iterableHelper.hideInAppPopUp()
        super.onPause()
    }


    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            Id.actionSave -> {
                // Sends the weight field view and the note text as a string, with the flag set to
                // true.
                viewModel.onSave(binding!!.editText3, binding!!.editText2.text.toString(), true)

                return true
            }
            Id.actionCalendar -> {
                // Toggles the date navigation first, then records the picker toggle in the view
                // model.
                onNavigationTapped(activity)
                viewModel.onDatePickerToggled()
                return true
            }
            else -> return super.onOptionsItemSelected(menuItem)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references so that no binding outlives the view.
        binding = null
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // Save shows only while saving is enabled and the navigation is collapsed, and the
        // calendar action only while it is expanded and the type is START, so the two never show
        // together. A null state hides both.
        val shouldShowExtras = isExpanded()
        menu.findItem(Id.actionSave).isVisible = viewModel.getCurrentState()?.isSaveEnabled == true && !shouldShowExtras

        menu.findItem(Id.actionCalendar).isVisible =
            WeightType.START == viewModel.getCurrentState()?.weightType && shouldShowExtras

        super.onPrepareOptionsMenu(menu)
    }

    /**
     * Adapts two lambdas into a TextWatcher; beforeTextChanged does nothing.
     */
    private fun createTextWatcher(
        onTextChangedFun: (s: CharSequence?, start: Int, before: Int, count: Int) -> Unit,
        afterTextChangedFun: (s: Editable?) -> Unit
    ): TextWatcher {
        return object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun afterTextChanged(s: Editable?) {
                afterTextChangedFun(s)
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                onTextChangedFun(s, start, before, count)
            }
        }
    }

    /**
     * GOAL uses the goal-weight string. Any other type, or a null state, uses getTitle, where the
     * cast throws if the activity is null.
     */
    override fun getScreenTitle(): String =
            if (WeightType.GOAL == viewModel.getCurrentState()?.weightType) getString(
                Strings.goalWeight
            ) else getTitle(activity?.applicationContext as Context)

    fun redirectToFoodJournal() {
    }

    fun enableToolbarElevation() {
    }

    override fun refreshPage() {
    }

    /**
     * showTabs is ignored and the base class always receives false, which also covers the call in
     * onViewCreated.
     */
    override fun setToolbarElevation(showTabs: Boolean) {
        super.setToolbarElevation(false)
    }

    override fun isCachedContentAvailable(): Boolean = true

    override fun isFlagEnabled(): Boolean {
            // Hides the keyboard for the focused view, if there is an activity, before delegating.
            activity?.let { UIUtils.hideKeyboard(it.currentFocus) }
            return super.isFlagEnabled()
        }

    override fun getIconType(): BaseActivity.IconType? =
        BaseActivity.IconType.Cancel

    /**
     * Navigation is enabled exactly when the view model reports an unsupported weight type.
     */
    override fun isNavigationEnabled(): Boolean = viewModel.isUnsupportedWeightType()

    override val headerHeightOffset: Int
        get() = if (WeightType.START == viewModel.getCurrentState()?.weightType) resources.getDimensionPixelOffset(
            Dimens.headerHeight
        ) else 0



    override fun getActionBarLayoutType(): ActionBarLayoutType =
        ActionBarLayoutType.Date

    override fun onFragmentHidden() {
        // Hidden fragments remove the overlay holder from layout, and returning shows it again.
        setOverlayVisible(false)
    }

    override fun onFragmentBack() {
        setOverlayVisible(true)
    }

    private fun setOverlayVisible(show: Boolean) {
        // Does nothing if the view is gone or has no overlay holder.
        view?.findViewById<View>(Id.overlayHolder)?.visibility = if (show) View.VISIBLE else View.GONE
    }


    override fun onLoginRequired(intent: Intent?) {
        // A null intent becomes an empty one, so the request code falls back to 65000 unless the
        // intent carries "page_request_code".
        val intentToPass = intent ?: Intent()
        val requestCode = intentToPass.getIntExtra("page_request_code", 65000)
        goToScreenI2ForResult(intentToPass.putExtra("came_from", CameFromSource.WEIGH_IN), requestCode)
    }

    companion object {
        private const val SCREEN_KEY = "weight_in_v2"
        private const val TAG = "SolriLorFragment"
        private const val STATE_VERSION = 1
        private const val INFO_KEY = "infoKey"
    }
}
