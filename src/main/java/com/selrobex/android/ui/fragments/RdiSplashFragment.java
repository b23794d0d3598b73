/*
 * Runs a three-panel screen for working out a daily calorie target: an info panel, an input form
 * (age, weight, height, sex, goal, activity level) and a result panel whose value the user can
 * edit. loadViewData first loads the stored profile. setupViews then binds listeners, fills labels
 * and spinners, and shows any last saved value. The calculate button validates the form and writes
 * an estimate into the result field. The save button re-reads the form, range-checks the value and
 * starts RdiCalculationTask on a thread pool, and resultListener handles its outcome. Views are
 * looked up through a per-id cache that onDestroyView empties.
 */
package com.selrobex.android.ui.fragments;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsIntent;

import com.selrobex.android.R;
import com.selrobex.android.UserSettings;
import com.selrobex.android.domain.Defaults;
import com.selrobex.android.domain.Height;
import com.selrobex.android.domain.Sex;
import com.selrobex.android.domain.SyncState;
import com.selrobex.android.domain.Weight;
import com.selrobex.android.task.AsyncCallbacks;
import com.selrobex.android.task.RdiCalculationTask;
import com.selrobex.android.util.AppSettings;
import com.selrobex.android.util.Broadcasts;
import com.selrobex.android.util.DebugLog;
import com.selrobex.android.util.ViewUtils;
import com.selrobex.android.service.CalorieWidgetService;
import com.selrobex.android.ui.ScreenInfo;
import com.selrobex.android.ui.ScreenType;
import com.selrobex.android.ui.activity.BaseActivity;

import java.util.Arrays;
import java.util.HashMap;

import kotlin.text.StringsKt;

public final class RdiSplashFragment extends AbstractFragment {

    private static final String LOG_TAG = "RdiSplashFragment";

    /**
     * Which panel is showing. setScreenState maps each state to one ScrollView, and getScreenTitle
     * picks the title from it.
     */
    private enum ScreenState {
        Splash, Input, Result
    }
    /**
     * Tracking key sent by onCreate, once per fresh creation and not on restore.
     */
    private static final String SCREEN_KEY = "rdi_splash";

    /**
     * View id to View found under getView(). Created lazily and emptied in onDestroyView, so views
     * from a destroyed hierarchy are not handed back.
     */
    private HashMap viewCache;
    /**
     * Stored profile set by loadViewData. isDataLoaded reports whether it is non-null, and the
     * prefill and last-result code checks it for null before reading it.
     */
    private SyncState profile;
    /**
     * Read from the arguments in onCreate. After a successful save it chooses between navigating
     * back and confirming with a message and closing.
     */
    private boolean fromReport;
    /**
     * Starts at Splash and survives view recreation, because setupViews reapplies whatever value
     * is stored here.
     */
    private RdiSplashFragment.ScreenState screenState = RdiSplashFragment.ScreenState.Splash;
    /**
     * Feet/inch height choices for the inches spinner. getHeightValue and validateInputs both read
     * the selected entry by spinner position.
     */
    private ArrayAdapter<Height> heightAdapter;
    private ArrayAdapter<String> heightUnitAdapter;
    /**
     * Receives the outcome of the RdiCalculationTask started in calculateRdi. Only onTaskFinished
     * acts; the start and cancel callbacks do nothing.
     */
    private AsyncCallbacks.TaskCallback<AbstractFragment.FragmentResult> resultListener = new AsyncCallbacks.TaskCallback<AbstractFragment.FragmentResult>() {
        @Override
        public void onTaskStarted() {
        }

        @Override
        public void onTaskCancelled() {
        }

        @Override
        public void onTaskFinished(AbstractFragment.FragmentResult result) {
            try {
                // The task finishes in the background on its own schedule, so the fragment may
                // already be detached; context and views are touched only while it is alive.
                if (!isAlive()) return;
                if ((result != null) && result.isSuccessful()) {
                    final Context localCtx = requireContext();
                    // On success the calorie widget is refreshed and the keyboard hidden before
                    // either path runs.
                    CalorieWidgetService.Updater.update(CalorieWidgetService.updater, localCtx, null, 2, null);
                    ViewUtils.hideSoftKeyboard(localCtx);
                    if (fromReport) {
                        navigateBack();
                    } else {
                        String valueSet = localCtx.getString(R.string.register_splash_value_set);
                        EditText resultValue = (EditText) _$_findCachedViewById(R.id.rdi_splash_result_value);
                        // The confirmation quotes the text still in the result field, which is the
                        // value that was just saved.
                        String message = String.format(valueSet, Arrays.copyOf(new Object[]{getTextOrNull(resultValue)}, 1));
                        showMessage(message);
                        // Clears the format helper's cache and broadcasts the changed value, then
                        // closes the screen with no result.
                        AppSettings.formatHelper.invalidateCache();
                        Broadcasts.sendRdiChanged(localCtx);
                        closeScreen(null);
                    }
                } else if (result != null && result.hasErrorMessage()) {
                    // A failed result that carries its own message goes to handleErrorResult. A
                    // null result or a failure without a message gets the generic save-failed
                    // text.
                    handleErrorResult(result);
                } else {
                    showMessageRes(R.string.register_save_failed);
                }
            } catch (Exception e) {
                // Exceptions from this handler are swallowed and logged only when debug logging is
                // on.
                if (isDebugEnabled()) {
                    DebugLog.debug(getLogTag(), "DA inside exception inside ignore: " + e);
                }
            }
        }
    };

    public RdiSplashFragment() {
        // Hands the base class the screen info for this screen.
        super(ScreenInfo.companion.getRdiSplashScreen());
    }

    /**
     * Returns the cached view for the id or looks it up under getView() and caches it. With no
     * view hierarchy it returns null and caches nothing. A miss from findViewById is stored as
     * null, which reads as missing, so it is looked up again on the next call. Callers cast and
     * dereference the result directly, so they depend on the view existing.
     */
    public View _$_findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            View view2 = getView();
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public void _$_clearFindViewByIdCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public String getScreenTitle() {
        // The title depends only on the state: Splash gets the default title, while Input and
        // Result share the calculate title.
        RdiSplashFragment.ScreenState screenState = this.screenState;
        if (screenState == RdiSplashFragment.ScreenState.Splash) {
            String string = getString(R.string.rdi_splash_default_title);
            return string;
        } else if (screenState == RdiSplashFragment.ScreenState.Input || screenState == RdiSplashFragment.ScreenState.Result) {
            String string2 = getString(R.string.rdi_splash_calculate_title);
            return string2;
        } else
            throw new IllegalStateException("Screen type is not defined");
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A null bundle means first creation, not restoration. The screen view is therefore
        // tracked once, while the report flag is read from the arguments on every creation.
        if (bundle == null) {
            trackScreenView(SCREEN_KEY);
        }
        Bundle arguments = getArguments();
        if (arguments != null) {
            fromReport = arguments.getBoolean("others_is_from_report");
        }
    }

    @Override
    public AbstractFragment.FragmentState loadViewData(Context context) {
        // Loads the profile before delegating. From then on isDataLoaded is true if load returned
        // a non-null value.
        this.profile = SyncState.rdiRange.load(context);
        return super.loadViewData(context);
    }

    @Override
    public boolean isDataLoaded() {
        return this.profile != null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared after the view is destroyed so that a later hierarchy gets fresh lookups rather
        // than old views.
        _$_clearFindViewByIdCache();
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        // Everything below needs the view. Without it the method logs in debug mode and binds
        // nothing.
        if (getView() == null) {
            if (isDebugEnabled()) {
                DebugLog.debug(LOG_TAG, "view is null");
            }
            return;
        }
        // Spinners get their adapters before restoreResultState and setScreenState run. The final
        // call reapplies the saved state, for example Input after the view is rebuilt.
        bindClickListeners();
        setBackgroundImage();
        fillLabels();
        populateSpinners();
        restoreResultState(this.profile);
        setScreenState(this.screenState);
    }

    /**
     * Shows one panel and hides the other two. 0 is View.VISIBLE and 4 is View.INVISIBLE, so
     * hidden panels keep their layout space. The action bar is refreshed last so the title from
     * getScreenTitle matches the new state.
     */
    private void setScreenState(RdiSplashFragment.ScreenState screenState) {
        this.screenState = screenState;
        ScrollView rdiSplashInfo = (ScrollView) _$_findCachedViewById(R.id.rdi_splash_info);
        rdiSplashInfo.setVisibility(screenState == ScreenState.Splash ? 0 : 4);
        ScrollView rdiSplashInput = (ScrollView) _$_findCachedViewById(R.id.rdi_splash_input);
        rdiSplashInput.setVisibility(screenState == ScreenState.Input ? 0 : 4);
        ScrollView rdiSplashResult = (ScrollView) _$_findCachedViewById(R.id.rdi_splash_result);
        rdiSplashResult.setVisibility(screenState != ScreenState.Result ? 4 : 0);
        refreshActionBar();
    }

    private void showInputState() {
        setScreenState(RdiSplashFragment.ScreenState.Input);
    }

    /**
     * Save handler. An empty result field means nothing has been calculated, so it returns
     * silently. An empty age becomes "0". The value must lie within rdiRange's minimum and maximum
     * before RdiCalculationTask is started with today's date and the height-unit flag.
     * NumberFormatException and other failures end in the catch block.
     */
    private final void calculateRdi() {
        EditText rdi_splash_result_value = (EditText) _$_findCachedViewById(R.id.rdi_splash_result_value);
        String textOrNull = getTextOrNull(rdi_splash_result_value);
        // Parse errors below, such as non-numeric text or an empty centimetre field in
        // getHeightValue, end in the catch block. They are logged, and a save-failed message is shown.
        if (TextUtils.isEmpty(textOrNull)) {
            return;
        }
        try {
            EditText rdi_splash_age = (EditText) _$_findCachedViewById(R.id.rdi_splash_age);
            String textOrNull2 = getTextOrNull(rdi_splash_age);
            if (textOrNull2 == null) {
                textOrNull2 = "0";
            }
            int parseInt = Integer.parseInt(textOrNull2);

            // Spinner positions start at zero while the ids passed to fromId start at one; for
            // example, position 0 becomes id 1.
            SyncState.Goal goal = SyncState.Goal.goalFactory.fromId(((Spinner) _$_findCachedViewById(R.id.rdi_splash_goal)).getSelectedItemPosition() + 1);
            SyncState.ActivityLevel activityLevel = SyncState.ActivityLevel.activityLevelFactory.fromId(((Spinner) _$_findCachedViewById(R.id.rdi_splash_activity)).getSelectedItemPosition() + 1);

            if (textOrNull == null) {
                textOrNull = String.valueOf(Defaults.defaultsHolder.getDefaultRdi());
            }
            int rdiValue = Integer.parseInt(textOrNull);
            SyncState.RdiRange rdiRange = SyncState.rdiRange;
            // The comparison uses getMinimum but the message quotes getDisplayedMinimum. The
            // maximum check uses getMaximum for both.
            if (rdiValue < rdiRange.getMinimum()) {
                String minMessage = getString(R.string.custom_entry_min_value_msg);
                String format = String.format(minMessage, Arrays.copyOf(new Object[]{getString(R.string.RDILong), String.valueOf(rdiRange.getDisplayedMinimum())}, 2));
                showMessage(format);
                return;
            }
            if (rdiValue > rdiRange.getMaximum()) {
                String maxMessage = getString(R.string.custom_entry_max_value_msg);
                String format2 = String.format(maxMessage, Arrays.copyOf(new Object[]{getString(R.string.RDILong), String.valueOf(rdiRange.getMaximum())}, 2));
                showMessage(format2);
                return;
            }
            Context localContext = requireContext();
            AsyncCallbacks.TaskCallback<AbstractFragment.FragmentResult> taskCallback = this.resultListener;
            Context applicationContext = localContext.getApplicationContext();
            // getWeightValue also saves the selected weight unit as the user's preference, so that
            // happens even if the task later fails.
            double weightValue = getWeightValue(localContext);
            double heightInchesOrCm = getHeightValue(localContext);
            Sex sex = getSelectedSex();

            // THREAD_POOL_EXECUTOR runs the task on the parallel pool instead of AsyncTask's
            // serial default. The task receives resultListener, this fragment and the application
            // context.
            new RdiCalculationTask(taskCallback, this, applicationContext, parseInt, weightValue, heightInchesOrCm, sex, goal, activityLevel, rdiValue, AppSettings.formatHelper.getTodayDateInt(), isHeightInCm()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        } catch (Exception e) {
            DebugLog.error(LOG_TAG, e);
            showMessageRes(R.string.register_save_failed);
        }
    }

    public static final String getLogTag() {
        return LOG_TAG;
    }

    /**
     * Switches to the input panel in every case. With prefill on and a stored value above zero, it
     * also fills age, height widgets, weight, goal, activity and sex from the profile, defaulting
     * sex to male when the profile has none. With no profile or a stored value of 0, the form
     * fields are left as they are.
     */
    private void applyProfile(boolean prefill) {
        setScreenState(ScreenState.Input);
        if (!prefill) {
            return;
        }
        if ((this.profile != null ? this.profile.getRdi() : 0) <= 0) {
            setResultVisible(false);
        } else {
            restoreResultState(this.profile);
            Context localContext = requireContext();
            fillAge();
            updateHeightVisibility(localContext);
            fillFromProfile(localContext);

            Sex priorSex = Sex.Male;
            if (this.profile != null) {
                priorSex = this.profile.getSex();
                if (priorSex == null) priorSex = Sex.Male;
            }
            RadioButton genderButton = (RadioButton) _$_findCachedViewById(
                    priorSex == Sex.Female ? R.id.rdi_splash_gender_female : R.id.rdi_splash_gender_male);
            genderButton.setChecked(true);
        }
    }

    /**
     * With validate false the panel switches unconditionally. With true it switches only when
     * validateInputs passes, and that check also writes the estimate into the result field.
     */
    private final void showResultIfValid(boolean validate) {
        if (!validate || validateInputs()) {
            setScreenState(ScreenState.Result);
        }
    }

    private final Sex getSelectedSex() {
        RadioButton rdi_splash_gender_male = (RadioButton) _$_findCachedViewById(R.id.rdi_splash_gender_male);
        // Only the male button is read, so anything else, including neither button checked, counts
        // as female.
        return rdi_splash_gender_male.isChecked() ? Sex.Male : Sex.Female;
    }

    /**
     * Starts from the inches spinner's selected entry, then replaces it with a Height built from
     * the centimetre text when the cm unit is selected. Empty or non-numeric cm text throws
     * NumberFormatException to the caller. With no adapter or entry the result is 0.0.
     */
    private final double getHeightValue(Context context) {
        ArrayAdapter<Height> adapter = this.heightAdapter;
        Height item = adapter != null
                ? adapter.getItem(((Spinner) _$_findCachedViewById(R.id.rdi_splash_height_inches_spinner)).getSelectedItemPosition())
                : null;
        if (isHeightInCm()) {
            item = Height.heightCompanion.fromCm(Double.parseDouble(((EditText) _$_findCachedViewById(R.id.rdi_splash_height_cm_edit_text)).getText().toString()));
        }
        return item != null ? item.getValue() : 0.0d;
    }

    private final Weight buildWeight(Context context) {
        // Pairs the stored weight with the user's preferred unit. Without a profile the amount is
        // 0.0.
        return new Weight(UserSettings.companion.getWeightMeasure(context), this.profile != null ? this.profile.getWeight() : 0.0d);
    }

    private final String getTextOrNull(EditText editText) {
        // Turns empty text into null so callers can substitute their own defaults.
        return !TextUtils.isEmpty(editText.getText().toString()) ? editText.getText().toString() : null;
    }

    /**
     * An empty field counts as 0.0. Spinner position 0 means pounds and any other position
     * kilograms, matching the order populateSpinners adds the labels: Lb, then Kg.
     */
    private final double getWeightValue(Context context) {
        EditText rdi_splash_weight = (EditText) _$_findCachedViewById(R.id.rdi_splash_weight);
        String textOrNull = getTextOrNull(rdi_splash_weight);
        double parseDouble = Double.parseDouble(textOrNull != null ? textOrNull : "0.0");
        Spinner rdi_splash_weight_measure = (Spinner) _$_findCachedViewById(R.id.rdi_splash_weight_measure);
        Weight weight = rdi_splash_weight_measure.getSelectedItemPosition() == 0
                ? Weight.weightFactory.fromPounds(parseDouble)
                : Weight.weightFactory.fromKilograms(parseDouble);
        // Remember the chosen weight unit as the user's preference.
        UserSettings.companion.setWeightMeasure(context, rdi_splash_weight_measure.getSelectedItemPosition() == 0
                ? Weight.WeightUnit.Lb : Weight.WeightUnit.Kg);
        return weight != null ? weight.getAmount() : 0.0d;
    }

    /**
     * Checks age, then weight, then height; the first failure shows its message and returns false.
     * Age must be 13 to 100 inclusive, so 12 and 101 are rejected and 13 and 100 pass. On success
     * it computes the estimate and writes it into the result field with the cursor at the end.
     */
    private boolean validateInputs() {
        EditText rdi_splash_age = (EditText) _$_findCachedViewById(R.id.rdi_splash_age);
        String textOrNull = getTextOrNull(rdi_splash_age);
        if (textOrNull == null) {
            showMessageRes(R.string.rdi_age_required_msg);
            return false;
        }
        int age = Integer.parseInt(textOrNull);
        if (age < 13) {
            showMessageRes(R.string.register_form_minimum_registration);
            return false;
        }
        if (age > 100) {
            showMessageRes(R.string.register_form_maximum_registration);
            return false;
        }

        EditText rdi_splash_weight = (EditText) _$_findCachedViewById(R.id.rdi_splash_weight);
        String textOrNull2 = getTextOrNull(rdi_splash_weight);
        if (textOrNull2 == null) {
            showMessageRes(R.string.rdi_weight_required_msg);
            return false;
        }
        double parseDouble;
        try {
            parseDouble = Double.parseDouble(textOrNull2);
        } catch (NumberFormatException e) {
            showMessageRes(R.string.rdi_weight_required_msg);
            return false;
        }
        Spinner rdi_splash_weight_measure = (Spinner) _$_findCachedViewById(R.id.rdi_splash_weight_measure);
        Weight weight = rdi_splash_weight_measure.getSelectedItemPosition() == 0
                ? Weight.weightFactory.fromPounds(parseDouble)
                : Weight.weightFactory.fromKilograms(parseDouble);

        double height = 0.0;
        // Assumes the height unit spinner's entries follow HeightUnit ordinals: populateSpinners
        // adds the cm label first, then feet/inches.
        boolean heightInCm = Height.HeightUnit.Cm.ordinal() ==
                ((Spinner) _$_findCachedViewById(R.id.rdi_splash_height_measure)
                        ).getSelectedItemPosition();
        ArrayAdapter<Height> adapter = this.heightAdapter;
        if (adapter != null) {
            Height item = adapter.getItem(
                    ((Spinner) _$_findCachedViewById(R.id.rdi_splash_height_inches_spinner)).getSelectedItemPosition());
            height = item != null ? item.getValue() : 0.0d;
        }
        if (heightInCm) {
            EditText rdi_splash_height_cm_edit_text = (EditText) _$_findCachedViewById(R.id.rdi_splash_height_cm_edit_text);
            String obj = rdi_splash_height_cm_edit_text.getText().toString();
            height = TextUtils.isEmpty(obj) ? 0.0d : Double.parseDouble(obj);
        }
        // An empty cm field becomes 0 and is rejected here, unlike getHeightValue, which would
        // throw on it.
        if (height <= 0) {
            showMessageRes(R.string.rdi_height_required_msg);
            return false;
        }

        SyncState.Goal goal = SyncState.Goal.goalFactory.fromId(((Spinner) _$_findCachedViewById(R.id.rdi_splash_goal)).getSelectedItemPosition() + 1);
        SyncState.ActivityLevel activityLevel = SyncState.ActivityLevel.activityLevelFactory.fromId(((Spinner) _$_findCachedViewById(R.id.rdi_splash_activity)).getSelectedItemPosition() + 1);

        Sex sex = getSelectedSex();

        double rdi = SyncState.rdiRange.calculate(sex, age, weight != null ? weight.getAmount() : null, height, activityLevel, goal);
        EditText editText = (EditText) _$_findCachedViewById(R.id.rdi_splash_result_value);
        // The cast truncates, so 2150.7 is shown as "2150".
        editText.setText(String.valueOf((int) rdi));
        EditText rdi_splash_result_value = (EditText) _$_findCachedViewById(R.id.rdi_splash_result_value);
        editText.setSelection(rdi_splash_result_value.getText().length());
        return true;
    }

    private boolean isHeightInCm() {
        return Height.HeightUnit.Cm.ordinal() == ((Spinner) _$_findCachedViewById(R.id.rdi_splash_height_measure)).getSelectedItemPosition();
    }

    /**
     * Writes the age only when it is above zero, then focuses the field and puts the cursor after
     * the text.
     */
    private void fillAge() {
        int age = this.profile != null ? this.profile.getAge() : 0;
        if (age > 0) {
            EditText editText = (EditText) _$_findCachedViewById(R.id.rdi_splash_age);
            editText.setText(String.valueOf(age));
            editText.requestFocus();
            editText.setSelection(editText.getText().length());
        }
    }

    /**
     * Sets weight text and unit (Lb maps to position 0, anything else to 1) and takes the height
     * unit from the user's preference. Goal and activity default to Steady and Active, and each
     * spinner position is the ordinal minus one; for example, ordinal 3 selects position 2. In cm
     * mode the stored height is written truncated into the cm field, and the inches spinner is
     * positioned on a Height from fromUnit. Otherwise the spinner is positioned on the entry equal
     * to the stored height in inches.
     */
    private void fillFromProfile(Context context) {
        Weight weight = buildWeight(context);
        ((EditText) _$_findCachedViewById(R.id.rdi_splash_weight)).setText(weight.getAmountText());
        ((Spinner) _$_findCachedViewById(R.id.rdi_splash_weight_measure)).setSelection(weight.getUnit() == Weight.WeightUnit.Lb ? 0 : 1);
        int ordinalValue = UserSettings.companion.getHeightMeasure(context).ordinal();
        ((Spinner) _$_findCachedViewById(R.id.rdi_splash_height_measure)).setSelection(ordinalValue);

        SyncState.Goal goal = this.profile != null ? this.profile.getGoal() : null;
        if (goal == null) {
            goal = SyncState.Goal.Steady;
        }
        ((Spinner) _$_findCachedViewById(R.id.rdi_splash_goal)).setSelection(goal.ordinal() - 1);

        SyncState.ActivityLevel activityLevel = this.profile != null ? this.profile.getActivityLevel() : null;
        if (activityLevel == null) {
            activityLevel = SyncState.ActivityLevel.Active;
        }
        ((Spinner) _$_findCachedViewById(R.id.rdi_splash_activity)).setSelection(activityLevel.ordinal() - 1);

        boolean heightInCm = Height.HeightUnit.Cm.ordinal() == ordinalValue;
        double profileHeight = this.profile != null ? this.profile.getHeight() : 0.0d;
        Height height = new Height(Height.HeightUnit.Inch, profileHeight);
        if (heightInCm) {
            ((EditText) _$_findCachedViewById(R.id.rdi_splash_height_cm_edit_text)).setText(String.valueOf((int) profileHeight));
            height = Height.heightCompanion.fromUnit(Height.HeightUnit.Inch.ordinal());
        }
        ((Spinner) _$_findCachedViewById(R.id.rdi_splash_height_inches_spinner)).setSelection(this.heightAdapter != null ? this.heightAdapter.getPosition(height) : 0);
    }

    /**
     * Shows either the cm field or the inches spinner, based on the stored height preference, not
     * on the current spinner selection.
     */
    private void updateHeightVisibility(Context context) {
        boolean heightInCm = Height.HeightUnit.Cm.ordinal() == UserSettings.companion.getHeightMeasure(context).ordinal();
        EditText rdi_splash_height_cm_edit_text = (EditText) _$_findCachedViewById(R.id.rdi_splash_height_cm_edit_text);
        rdi_splash_height_cm_edit_text.setVisibility(heightInCm ? 0 : 4);
        Spinner rdi_splash_height_inches_spinner = (Spinner) _$_findCachedViewById(R.id.rdi_splash_height_inches_spinner);
        rdi_splash_height_inches_spinner.setVisibility(heightInCm ? 4 : 0);
    }

    private void setResultVisible(boolean visible) {
        View view = getView();
        if (view == null) {
            return;
        }
    }

    /**
     * Runs only for a positive value with a live view. It switches the splash text to the
     * last-calculated wording, reveals the colon label, shows the value with the kcal unit (1850
     * becomes "1850 " plus the unit) and relabels the show-input button as recalculate.
     */
    private void showLastResult(int lastRdiValue) {
        if (lastRdiValue > 0) {
            View view = getView();
            if (view == null) return;
            TextView rdi_splash_splash_view_point6 = (TextView) _$_findCachedViewById(R.id.rdi_splash_splash_view_point6);
            rdi_splash_splash_view_point6.setText(getString(R.string.rdi_splash_last_calculated));
            TextView rdi_splash_splash_view_rdi_colon = (TextView) _$_findCachedViewById(R.id.rdi_splash_splash_view_rdi_colon);
            rdi_splash_splash_view_rdi_colon.setVisibility(0);
            TextView rdi_splash_splash_view_rdi_value = (TextView) _$_findCachedViewById(R.id.rdi_splash_splash_view_rdi_value);
            rdi_splash_splash_view_rdi_value.setText(String.valueOf(lastRdiValue) + " " + getString(R.string.shared_kcal));
            Button rdi_splash_show_input_button = (Button) _$_findCachedViewById(R.id.rdi_splash_show_input_button);
            rdi_splash_show_input_button.setText(getString(R.string.rdi_splash_result_view_recalc));
        }
    }

    /**
     * Wires the four buttons: show-input prefills the form from the profile, save runs
     * calculateRdi, back returns to input, and calculate hides the keyboard before validating. The
     * height unit spinner switches which height widget is visible.
     */
    private void bindClickListeners() {
        ((Button) _$_findCachedViewById(R.id.rdi_splash_show_input_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                applyProfile(true);
            }
        });
        ((Button) _$_findCachedViewById(R.id.rdi_splash_result_save_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                calculateRdi();
            }
        });
        ((Button) _$_findCachedViewById(R.id.rdi_splash_result_back_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showInputState();
            }
        });
        ((Button) _$_findCachedViewById(R.id.rdi_splash_calculate_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Context localContext = requireContext();
                ViewUtils.hideSoftKeyboard(localContext);
                showResultIfValid(true);
            }
        });
        Spinner rdi_splash_height_measure = (Spinner) _$_findCachedViewById(R.id.rdi_splash_height_measure);
        rdi_splash_height_measure.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Centimetres use the text field, feet/inches use the spinner.
                boolean heightInCm = Height.HeightUnit.Cm.ordinal() == position;
                Spinner rdi_splash_height_inches_spinner = (Spinner) _$_findCachedViewById(R.id.rdi_splash_height_inches_spinner);
                rdi_splash_height_inches_spinner.setVisibility(heightInCm ? 4 : 0);
                EditText rdi_splash_height_cm_edit_text = (EditText) _$_findCachedViewById(R.id.rdi_splash_height_cm_edit_text);
                rdi_splash_height_cm_edit_text.setVisibility(heightInCm ? 0 : 4);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void setBackgroundImage() {
        // Sets the logo ImageView to a bitmap that the image helper builds from the loaded
        // background.
        Context localContext = requireContext();
        AbstractFragment.ImageHelper imageHelper = AbstractFragment.imageHelper;
        ((ImageView) _$_findCachedViewById(R.id.rdi_splash_logo)).setImageBitmap(AbstractFragment.ImageHelper.createBackgroundBitmap(imageHelper, localContext, AbstractFragment.ImageHelper.loadBackgroundBitmap(imageHelper, localContext, false, 2, null), 35, false, 8, null));
    }

    /**
     * Does nothing when there is no BaseActivity. The order in which entries are added fixes the
     * position mappings used elsewhere: weight Lb 0 and Kg 1; height cm first, then feet/inches.
     */
    private void populateSpinners() {
        BaseActivity activity = getBaseActivity();
        if (activity != null) {
            ArrayAdapter<String> unitsAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item);
            unitsAdapter.add(Weight.WeightUnit.Lb.getLabel(activity));
            unitsAdapter.add(Weight.WeightUnit.Kg.getLabel(activity));
            unitsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            Spinner rdi_splash_weight_measure = (Spinner) _$_findCachedViewById(R.id.rdi_splash_weight_measure);
            rdi_splash_weight_measure.setAdapter(unitsAdapter);

            Height[] heights = Height.heightCompanion.getAll();
            // The height spinner lists every value from Height.heightCompanion.getAll(), so a
            // selected position maps directly to an entry in this array.
            this.heightAdapter = new RegistrationHeightFragment.HeightAdapter(activity, android.R.layout.simple_spinner_item, heights);
            if (this.heightAdapter != null) {
                this.heightAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            }

            Spinner rdi_splash_height_inches_spinner = (Spinner) _$_findCachedViewById(R.id.rdi_splash_height_inches_spinner);
            rdi_splash_height_inches_spinner.setAdapter(this.heightAdapter);

            this.heightUnitAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item);
            if (this.heightUnitAdapter != null) {
                this.heightUnitAdapter.add(getString(R.string.shared_cm_short));
            }
            if (this.heightUnitAdapter != null) {
                this.heightUnitAdapter.add(getString(R.string.shared_feet_short) + "/" + getString(R.string.shared_inch_short));
            }
            if (this.heightUnitAdapter != null) {
                this.heightUnitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            }
            Spinner rdi_splash_height_measure = (Spinner) _$_findCachedViewById(R.id.rdi_splash_height_measure);
            rdi_splash_height_measure.setAdapter(this.heightUnitAdapter);
            SyncState.Goal[] goalList = SyncState.Goal.goalFactory.getAll(requireContext());
            ArrayAdapter<? extends Object> goalListAdapter =
                    new ArrayAdapter<Object>(activity, android.R.layout.simple_spinner_item, goalList);
            goalListAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            Spinner rdi_splash_goal = (Spinner) _$_findCachedViewById(R.id.rdi_splash_goal);
            rdi_splash_goal.setAdapter(goalListAdapter);
            ((Spinner) _$_findCachedViewById(R.id.rdi_splash_goal)).setSelection(2);
            SyncState.ActivityLevel[] activityLevels = SyncState.ActivityLevel.activityLevelFactory.getAll();
            ArrayAdapter<? extends Object> activityLevelAdapter =
                    new ArrayAdapter<Object>(activity, android.R.layout.simple_spinner_item, activityLevels);
            activityLevelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            Spinner rdi_splash_activity = (Spinner) _$_findCachedViewById(R.id.rdi_splash_activity);
            rdi_splash_activity.setAdapter(activityLevelAdapter);
            ((Spinner) _$_findCachedViewById(R.id.rdi_splash_activity)).setSelection(1);
        }
    }

    /**
     * Fills fixed label texts. Form labels get a trailing colon unless ViewUtils.shouldOmitColon
     * says otherwise, and the date row is filled only when a profile is loaded. The source line is
     * underlined and made clickable after its prefix.
     */
    private void fillLabels() {
        String point4Text = getString(R.string.rdi_splash_splash_view_point4);
        TextView rdi_splash_splash_view_point4 = (TextView) _$_findCachedViewById(R.id.rdi_splash_splash_view_point4);
        // Every colon becomes " *", case-sensitively; for example "Note: x" becomes "Note * x".
        rdi_splash_splash_view_point4.setText(StringsKt.replace(point4Text, ":", " *", false));

        TextView rdi_splash_rdi_row_rdi_percentage_text = (TextView) _$_findCachedViewById(R.id.rdi_splash_rdi_row_rdi_percentage_text);
        String percentQuantity = getString(R.string.rdi_percent_quantity);
        String format = String.format(percentQuantity, Arrays.copyOf(new Object[]{String.valueOf(35)}, 1));
        rdi_splash_rdi_row_rdi_percentage_text.setText(format);

        TextView rdi_splash_rdi_row_rdi_calories_text = (TextView) _$_findCachedViewById(R.id.rdi_splash_rdi_row_rdi_calories_text);
        rdi_splash_rdi_row_rdi_calories_text.setText(String.valueOf(1300));

        TextView rdi_splash_based_on_rdi = (TextView) _$_findCachedViewById(R.id.rdi_splash_based_on_rdi);
        String basedOn = getString(R.string.rdi_based_on);
        String format2 = String.format(basedOn, Arrays.copyOf(new Object[]{String.valueOf(2000)}, 1));
        rdi_splash_based_on_rdi.setText(format2);

        TextView rdi_splash_result_energy_text = (TextView) _$_findCachedViewById(R.id.rdi_splash_result_energy_text);
        rdi_splash_result_energy_text.setText(getString(R.string.CaloriesLong) + "*");

        Context localContext = requireContext();
        String labelSuffix = ViewUtils.shouldOmitColon(localContext) ? "" : ":";
        TextView rdi_splash_date_label = (TextView) _$_findCachedViewById(R.id.rdi_splash_date_label);
        rdi_splash_date_label.setText(getString(R.string.shared_date) + labelSuffix);
        if (this.profile != null) {
            TextView rdi_splash_date_value = (TextView) _$_findCachedViewById(R.id.rdi_splash_date_value);
            AppSettings formatHelper = AppSettings.formatHelper;
            int date = this.profile.getDateInt();
            String dateFormat = getString(R.string.EEEEMMMMdYYYY);
            rdi_splash_date_value.setText(formatHelper.formatDate(date, dateFormat));
        }

        TextView rdi_splash_age_label = (TextView) _$_findCachedViewById(R.id.rdi_splash_age_label);
        rdi_splash_age_label.setText(getString(R.string.shared_age_in_years) + labelSuffix);

        TextView rdi_splash_weight_label = (TextView) _$_findCachedViewById(R.id.rdi_splash_weight_label);
        rdi_splash_weight_label.setText(getString(R.string.shared_weight) + labelSuffix);

        TextView rdi_splash_height_label = (TextView) _$_findCachedViewById(R.id.rdi_splash_height_label);
        rdi_splash_height_label.setText(getString(R.string.shared_height) + labelSuffix);

        TextView rdi_splash_gender_label = (TextView) _$_findCachedViewById(R.id.rdi_splash_gender_label);
        rdi_splash_gender_label.setText(getString(R.string.shared_gender) + labelSuffix);

        TextView rdi_splash_goal_label = (TextView) _$_findCachedViewById(R.id.rdi_splash_goal_label);
        rdi_splash_goal_label.setText(getString(R.string.rdi_splash_goal) + labelSuffix);

        TextView rdi_splash_activity_label = (TextView) _$_findCachedViewById(R.id.rdi_splash_activity_label);
        rdi_splash_activity_label.setText(getString(R.string.shared_activity_level) + labelSuffix);

        String prefix = getString(R.string.shared_source) + ": ";
        SpannableStringBuilder sb = new SpannableStringBuilder(prefix + "Gerrior S, Juan W, Basiotis P. An easy approach to calculating estimated energy requirements");

        UnderlineSpan underline = new UnderlineSpan();
        // Flag 18 is Spanned.SPAN_INCLUSIVE_INCLUSIVE, so the span covers everything from the end
        // of the prefix to the end of the text.
        sb.setSpan(underline, prefix.length(), sb.length(), 18);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Opens the source page in a Custom Tab.
                new CustomTabsIntent.Builder().build().launchUrl(requireContext(), Uri.parse("https://www.cdc.gov/pcd/issues/2006/oct/06_0034.htm"));
            }
        };
        sb.setSpan(clickableSpan, prefix.length(), sb.length(), 18);

        TextView rdi_source_text = (TextView) _$_findCachedViewById(R.id.rdi_source_text);
        // LinkMovementMethod is what delivers taps to the ClickableSpan; without it the text would
        // not respond.
        rdi_source_text.setMovementMethod(LinkMovementMethod.getInstance());

        TextView rdi_source_text2 = (TextView) _$_findCachedViewById(R.id.rdi_source_text);
        rdi_source_text2.setText(sb);
    }

    /**
     * A profile with a value above zero fills the last-result text on the splash panel, and it
     * needs a live view to do so. Otherwise the splash text stays as laid out.
     */
    private void restoreResultState(SyncState syncState) {
        if (syncState != null && syncState.getRdi() > 0) {
            View view = getView();
            if (view == null) {
                return;
            }
            setResultVisible(true);
            showLastResult(syncState.getRdi());
        } else
            setResultVisible(false);
    }

    @Override
    public ScreenType getScreenType() {
        return ScreenType.New;
    }
}
