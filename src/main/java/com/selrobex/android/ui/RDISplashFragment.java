/*
 * Walks the user through working out a daily calorie target in one fragment that switches between
 * three panels: an info splash, an input form and a result. setupViews wires the widgets and shows
 * the panel held in the screen field. From the form, deriveResult validates age, weight, height
 * and BMI and computes a value into the result panel. doSave then stores that value on a worker
 * thread and reports back through a Handler on success or failure. The RecommendedDailyIntake
 * loaded in init is the shared state: it decides which menu items show, whether a prior result is
 * displayed, and what the form is prefilled with.
 */
package com.selrobex.android.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.selrobex.android.CounterActivitySupport;
import com.selrobex.android.CounterApplication;
import com.selrobex.android.R;
import com.selrobex.android.core.ui.BaseFragment;
import com.selrobex.android.data.Height;
import com.selrobex.android.data.RecommendedDailyIntake;
import com.selrobex.android.data.RecommendedDailyIntake.RDIActivityLevel;
import com.selrobex.android.data.RecommendedDailyIntake.RDIGoal;
import com.selrobex.android.data.Sex;
import com.selrobex.android.data.Weight;
import com.selrobex.android.provider.RecipeJournalProviderContract;
import com.selrobex.android.rdi.RDIView;
import com.selrobex.android.store.FileStoreManager;
import com.selrobex.android.util.AnalyticsUtils;
import com.selrobex.android.util.Logger;
import com.selrobex.android.util.UIUtils;
import com.selrobex.android.util.Utils;

import java.util.Date;

/**
 * The three panels are never torn down; only their visibility changes, so values typed into the
 * form stay there when the user goes to the result panel and back.
 */
public class RDISplashFragment extends BaseFragment {

    /**
     * Tag passed to Logger when the background save throws.
     */
    private static final String LOG_TAG = "RDISplashFragment";

    /**
     * Page name reported to analytics when the fragment is first created.
     */
    private static final String URL_PATH = "rdi_splash";

    /**
     * Menu item ids, consecutive from Menu.FIRST; onPrepareOptionsMenu and onOptionsItemSelected
     * find items by these ids.
     */
    private static final int SAVE_ID = Menu.FIRST;
    private static final int CANCEL_ID = Menu.FIRST + 1;
    private static final int CALCULATE_ID = Menu.FIRST + 2;
    private static final int HOME_ID = Menu.FIRST + 3;

    /**
     * Values sent as Message.what from the save thread to finishedSavingHandler.
     */
    private static final int MESSAGE_SUCCESS = 0;
    private static final int MESSAGE_FAIL = 1;

    /**
     * Saved intake loaded in init; onPrepareOptionsMenu needs it non-null to show Save, Back or
     * Calculate, and doShowInput copies its values into the form when its RDI is above zero.
     */
    RecommendedDailyIntake intake;
    /**
     * Preferred weight unit, used to convert the stored kilograms back for display when the form
     * is prefilled.
     */
    Weight.WeightMeasure wMeasure;

    /**
     * Kept as a field because deriveResult and doSave read the selected Height object from it by
     * spinner position.
     */
    ArrayAdapter<Height> heightAdapter;

    /**
     * resultLabel shows the computed value with the calorie text; resultValue holds the plain
     * number that doSave parses, so an edit made here is what gets stored.
     */
    TextView resultLabel;
    EditText resultValue;

    /**
     * Root views of the three panels; changeScreen shows one and makes the other two INVISIBLE, so
     * those two still take up layout space.
     */
    protected View rdiSplashInfoScreen;
    protected View rdiSplashInputScreen;
    protected View rdiSplashResultScreen;

    /**
     * Starts on the splash panel; setupViews ends by calling changeScreen with this value.
     */
    ScreenType screen = ScreenType.Splash;

    /**
     * Order matters only to fromOrdinal, which indexes values(); an ordinal outside 0 to 2 throws
     * ArrayIndexOutOfBoundsException.
     */
    private enum ScreenType {
        Splash, Input, Result;

        public static ScreenType fromOrdinal(int ordinal) {
            return ScreenType.values()[ordinal];
        }
    };

    /**
     * Form widgets looked up in setupViews and read by deriveResult, doSave and doShowInput.
     */
    EditText age;
    EditText weight;
    Spinner weightMeasure;
    Spinner height;
    RadioGroup gender;
    Spinner goal;
    Spinner activityLevel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View fragmentLayout = inflater.inflate(R.layout.rdi_splash, container, false);
        return fragmentLayout;
    }

    /**
     * Page creation is tracked only when there is no saved state, so a recreated fragment is not
     * counted a second time.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null)
            AnalyticsUtils.getInstance(getActivity()).trackPageCreate(URL_PATH);
    }

    /**
     * Returns true only when the intake lookup gives a non-null result; a thrown exception is
     * swallowed and also yields false, which leads to initFailed.
     */
    @Override
    public boolean init() {
        boolean bResult = false;
        try {
            intake = RecommendedDailyIntake.search(getActivity());
            wMeasure = Weight.WeightMeasure.getPreferred(getActivity());
            bResult = intake != null;
        } catch (Exception ex) {
        }
        return bResult;
    }

    @Override
    public void initFailed() {
        CounterActivitySupport.handleInitializeError(this.getActivity());
    }

    /**
     * Order matters here: every view field must be looked up before changeScreen runs at the end,
     * and intake must already be loaded for setupPriorHolder.
     */
    @Override
    public void setupViews() {
        super.setupViews();

        // Adds a non-focusable RDIView badge to its holder on the splash panel.
        LinearLayout holder = (LinearLayout) getActivity().findViewById(R.id.rdi_splash_rdi_holder);
        RDIView view = new RDIView(getActivity());
        view.setValue(700, false);
        view.setBadgeFocusable(false);
        view.setup();
        holder.addView(view);

        rdiSplashInfoScreen = (View) getActivity().findViewById(R.id.rdi_splash_info);
        rdiSplashInputScreen = (View) getActivity().findViewById(R.id.rdi_splash_input);
        rdiSplashResultScreen = (View) getActivity().findViewById(R.id.rdi_splash_result);

        age = (EditText) getActivity().findViewById(R.id.rdi_splash_age);

        weight = (EditText) getActivity().findViewById(R.id.rdi_splash_weight);

        age.setHint(getHelper().getStringResource(R.string.shared_age_in_years));
        weight.setHint(getHelper().getStringResource(R.string.weigh_in_current_weight));

        // Large screens get the plain label text; other screens get the text with ':' appended.
        // The extra section labels are only set on large screens.
        final String colonOrNot = UIUtils.isLargeScreen(getActivity()) ? "" : ":";
        if (UIUtils.isLargeScreen(getActivity())) {
            getHelper().setTextValue(R.id.rdi_splash_about_me_label, R.string.rdi_splash_personal);
            getHelper().setTextValue(R.id.rdi_splash_measurement_label, R.string.shared_measurement);
            getHelper().setTextValue(R.id.rdi_splash_weight_label2, R.string.shared_weight);
        }

        getHelper().setTextView(
                R.id.rdi_splash_age_label,
                new StringBuilder().append(getHelper().getStringResource(R.string.shared_age_in_years))
                        .append(colonOrNot).toString());

        getHelper().setTextView(
                R.id.rdi_splash_weight_label,
                new StringBuilder().append(getHelper().getStringResource(R.string.shared_weight))
                        .append(colonOrNot).toString());

        getHelper().setTextView(
                R.id.rdi_splash_height_label,
                new StringBuilder().append(getHelper().getStringResource(R.string.shared_height))
                        .append(colonOrNot).toString());

        getHelper().setTextView(
                R.id.rdi_splash_gender_label,
                new StringBuilder().append(getHelper().getStringResource(R.string.shared_gender))
                        .append(colonOrNot).toString());

        // Lb is added first and Kg second; deriveResult, doSave and doShowInput all assume
        // position 0 means pounds and position 1 means kilograms.
        weightMeasure = (Spinner) getActivity().findViewById(R.id.rdi_splash_weight_measure);
        ArrayAdapter<String> aa = new ArrayAdapter<String>(this.getActivity(),
                android.R.layout.simple_spinner_item);
        aa.add(Weight.WeightMeasure.Lb.toString(getActivity()));
        aa.add(Weight.WeightMeasure.Kg.toString(getActivity()));
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        weightMeasure.setAdapter(aa);

        // Height choices come from Height.getHeightSpinnerChoices; deriveResult rejects any entry
        // whose centimetre value is zero or less.
        height = (Spinner) getActivity().findViewById(R.id.rdi_splash_height);
        heightAdapter = new ArrayAdapter<Height>(getActivity(),
                android.R.layout.simple_spinner_item, getHeights());
        heightAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        height.setAdapter(heightAdapter);

        // Gender is read later by checking only the male radio button, so if neither button is
        // checked the value is Female.
        gender = (RadioGroup) getActivity().findViewById(R.id.rdi_splash_gender_group);
        getHelper().setTextView(R.id.rdi_splash_gender_female, R.string.Female);
        getHelper().setTextView(R.id.rdi_splash_gender_male, R.string.Male);
        getHelper().setTextView(R.id.rdi_splash_gender_male, R.string.Male);

        getHelper().setTextView(
                R.id.rdi_splash_goal_label,
                new StringBuilder().append(getHelper().getStringResource(R.string.rdi_splash_goal))
                        .append(colonOrNot).toString());

        getHelper().setTextView(
                R.id.rdi_splash_activity_label,
                new StringBuilder().append(
                        getHelper().getStringResource(R.string.shared_activity_level)).append(
                        colonOrNot).toString());

        // Spinner position p maps to RDIGoal ordinal p + 1 in deriveResult and doSave, and
        // doShowInput maps back with ordinal() - 1; changes to the value list must keep this
        // offset.
        goal = (Spinner) getActivity().findViewById(R.id.rdi_splash_goal);
        ArrayAdapter<RDIGoal> goalAdapter = new ArrayAdapter<RDIGoal>(this.getActivity(),
                android.R.layout.simple_spinner_item, RDIGoal.getValues(getActivity()));
        goalAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        goal.setAdapter(goalAdapter);
        // Default picks the third goal entry; doShowInput replaces it when a saved intake exists.
        goal.setSelection(2);

        // Uses the same p + 1 ordinal offset as the goal spinner; the default selection is the
        // second entry.
        activityLevel = (Spinner) getActivity().findViewById(R.id.rdi_splash_activity);
        ArrayAdapter<RDIActivityLevel> activityAdapter = new ArrayAdapter<RDIActivityLevel>(
                this.getActivity(), android.R.layout.simple_spinner_item, RDIActivityLevel
                        .getValues(getActivity()));
        activityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        activityLevel.setAdapter(activityAdapter);
        activityLevel.setSelection(1);

        // On the splash panel this opens the form and fills it from the saved intake.
        Button showInput = (Button) getActivity().findViewById(R.id.rdi_splash_show_input_button);
        showInput.setText(getHelper().getStringResource(R.string.rdi_splash_calculate));
        showInput.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                doShowInput(true);
            }
        });

        // Hides the keyboard, then validates and computes; the result panel only appears if
        // deriveResult succeeds.
        Button calculate = (Button) getActivity().findViewById(R.id.rdi_splash_calculate_button);
        calculate.setText(getHelper().getStringResource(R.string.shared_calculate));
        calculate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivityHelper().hideVirtualKeyboard();
                doShowResult(true);
            }
        });

        getHelper().setTextView(R.id.rdi_splash_result_viewpoint1,
                R.string.rdi_splash_result_view_point1);
        getHelper().setTextView(R.id.rdi_splash_result_viewpoint2,
                R.string.rdi_splash_result_view_point2);
        getHelper().setTextView(R.id.rdi_splash_result_viewpoint3,
                R.string.rdi_splash_result_view_point3);

        getHelper().setTextView(R.id.rdi_splash_splash_view_point1,
                R.string.rdi_splash_splash_view_point1);
        getHelper().setTextView(R.id.rdi_splash_splash_view_point2,
                R.string.rdi_splash_splash_view_point2);
        getHelper().setTextView(R.id.rdi_splash_splash_view_point3,
                R.string.rdi_splash_splash_view_point3);
        getHelper().setTextView(R.id.rdi_splash_splash_view_point4,
                R.string.rdi_splash_splash_view_point4);
        getHelper().setTextView(R.id.rdi_splash_splash_view_point5,
                R.string.rdi_splash_splash_view_point5);
        getHelper().setTextView(R.id.rdi_splash_splash_view_point6,
                R.string.rdi_splash_splash_view_point6);

        // The hint on resultValue shows when the field is empty.
        resultLabel = (TextView) getActivity().findViewById(R.id.rdi_splash_result_label);
        resultValue = (EditText) getActivity().findViewById(R.id.rdi_splash_result_value);
        resultValue.setHint(getHelper().getStringResource(R.string.rdi_splash_result_view_point4));

        // Returns to the form without clearing it, so the previous inputs are still there.
        Button recalculate = (Button) getActivity().findViewById(R.id.rdi_splash_result_change_button);
        recalculate.setText(getHelper().getStringResource(R.string.rdi_splash_result_view_recalc));
        recalculate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                doRecalculate();
            }
        });

        // Shows or hides the prior-result area and, when a saved RDI exists, changes the splash
        // text and button label through setRdiValue.
        setupPriorHolder(intake);

        Button save = (Button) getActivity().findViewById(R.id.rdi_splash_result_save_button);
        save.setText(getHelper().getStringResource(R.string.shared_save));
        save.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                doSave();
            }
        });

        // Applies visibility for the current panel and refreshes the title.
        changeScreen(screen);
    }

    /**
     * Fills the prior-result area with the date and value of the saved intake; a null intake or an
     * RDI of zero or less hides the area instead.
     */
    private void setupPriorHolder(final RecommendedDailyIntake iRDI) {
        if (iRDI != null && iRDI.getRdi() > 0) {
            setPriorHolderVisibility(true);
            setRdiValue(iRDI.getRdi());
            // Only large screens have the extra title labels.
            if (UIUtils.isLargeScreen(getActivity())) {
                getHelper().setTextValue(R.id.rdi_splash_prior_title_label1,
                        R.string.rdi_splash_last_calculated);
                getHelper().setTextValue(R.id.rdi_splash_prior_title_label2, R.string.shared_date);
                getHelper().setTextValue(R.id.rdi_splash_prior_title_label3, R.string.RDILong);
            }

            // Example: a saved RDI of 2000 shows as "2000" followed by a space and the
            // CaloriesLong string.
            getHelper().setTextValue(R.id.rdi_splash_input_prior_title,
                    formatDate(iRDI.getRecordedDateValue()));
            getHelper().setTextValue(
                    R.id.rdi_splash_input_prior_value,
                    new StringBuilder().append(String.valueOf(iRDI.getRdi())).append(" ").append(
                            getHelper().getStringResource(R.string.CaloriesLong)).toString());
        } else {
            setPriorHolderVisibility(false);
        }
    }

    /**
     * Large layouts split the prior result into two holders and smaller layouts use one, so both
     * cases need handling here.
     */
    private void setPriorHolderVisibility(final boolean iIsVisible) {
        if (UIUtils.isLargeScreen(getActivity())) {
            getHelper().setVisibility(R.id.rdi_splash_input_prior_holder1, iIsVisible);
            getHelper().setVisibility(R.id.rdi_splash_input_prior_holder2, iIsVisible);
        } else {
            getHelper().setVisibility(R.id.rdi_splash_input_prior_holder, iIsVisible);
        }
    }

    @Override
    protected void setupTitles() {
        getActivityHelper().setTitle(getTitle());
        getActivityHelper().setSubTitle(R.string.selrobex);
    }

    @Override
    protected void setupHeaderBar() {
        getHelper().setHeaderBarValues(R.drawable.header_bar_settings, R.string.root_my_counter,
                getTitle());
    }

    /**
     * Splash gets the default title, and Input and Result share the calculate title; changeScreen
     * must update screen before the title container is refreshed.
     */
    private int getTitle() {
        if (this.screen == ScreenType.Splash)
            return R.string.rdi_splash_default_title;
        else if (this.screen == ScreenType.Input || this.screen == ScreenType.Result)
            return R.string.rdi_splash_calculate_title;
        else
            throw new IllegalStateException("Screen type is not defined");
    }

    /**
     * Adds all four items at once; onPrepareOptionsMenu then decides which are visible.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.add(0, HOME_ID, 0, getHelper().getStringResource(R.string.shared_counter_home))
                .setIcon(getResources().getDrawable(R.drawable.ic_home));
        menu.add(0, SAVE_ID, 0, getHelper().getStringResource(R.string.shared_save)).setIcon(
                getResources().getDrawable(android.R.drawable.ic_menu_save));
        menu.add(0, CANCEL_ID, 0, getHelper().getStringResource(R.string.shared_back)).setIcon(
                getResources().getDrawable(android.R.drawable.ic_menu_revert));
        menu.add(0, CALCULATE_ID, 0, getHelper().getStringResource(R.string.shared_calculate))
                .setIcon(getResources().getDrawable(R.drawable.ic_menu_rdi));
    }

    /**
     * With an intake loaded, Save and Back show only on the result panel and Calculate shows on
     * the splash and input panels; with no intake, all three are hidden. Home is never hidden
     * here.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        boolean isSaverights = this.intake != null;
        menu.findItem(SAVE_ID).setVisible(isSaverights && this.screen == ScreenType.Result);
        menu.findItem(CANCEL_ID).setVisible(isSaverights && this.screen == ScreenType.Result);
        menu.findItem(CALCULATE_ID).setVisible(isSaverights && this.screen != ScreenType.Result);
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Back maps to doRecalculate, which returns to the form rather than leaving the fragment.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case SAVE_ID:
                doSave();
                break;
            case CANCEL_ID:
                doRecalculate();
                break;
            // Calculate does different things on each panel: from the splash it opens and prefills
            // the form; from the form it validates and shows the result.
            case CALCULATE_ID: {
                if (this.screen == ScreenType.Splash)
                    doShowInput(true);
                else
                    doShowResult(true);
                break;
            }
            case HOME_ID:
                this.getActivityHelper().goHome();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    private void doRecalculate() {
        changeScreen(ScreenType.Input);
    }

    /**
     * Source for heightAdapter; doShowInput relies on a Height built from the saved centimetres
     * matching one of these entries.
     */
    private Height[] getHeights() {
        return Height.getHeightSpinnerChoices(getActivity());
    }

    /**
     * The screen field is set before the title refresh, because getTitle reads it.
     */
    private void changeScreen(final ScreenType iScreen) {
        this.screen = iScreen;
        rdiSplashInfoScreen.setVisibility(iScreen == ScreenType.Splash ? View.VISIBLE
                : View.INVISIBLE);
        rdiSplashInputScreen.setVisibility(iScreen == ScreenType.Input ? View.VISIBLE
                : View.INVISIBLE);
        rdiSplashResultScreen
                .setVisibility(iScreen == ScreenType.Result ? View.VISIBLE : View.INVISIBLE);

        setupTitleContainer();
    }

    /**
     * Returns null for an empty field so callers test for null; text made only of spaces is not
     * empty and comes back as is.
     */
    private String GetStringVal(final EditText iEdit) {
        return iEdit.getText().length() == 0 ? null : iEdit.getText().toString();
    }

    /**
     * Checks run in a fixed order, and the first failure shows a long toast and stops: age, age
     * range, weight, height, then BMI. Only when all pass is the RDI computed and written to both
     * result widgets.
     */
    private boolean deriveResult() {
        boolean succeeded = true;

        String str = GetStringVal(this.age);
        if (str == null) {
            Toast.makeText(getActivity(),
                    getHelper().getStringResource(R.string.rdi_age_required_msg),
                    Toast.LENGTH_LONG).show();
            succeeded = false;
        } else {
            int age_i;
            // Input that is not an integer becomes Integer.MAX_VALUE, so it fails the upper bound.
            // Example: "abc" is reported as over 100, not as a format error.
            try {
                age_i = Integer.parseInt(str);
            } catch (NumberFormatException e) {
                age_i = Integer.MAX_VALUE;
            }
            // Allowed ages are 13 to 100 inclusive; 12 fails the minimum and 101 fails the
            // maximum.
            if (age_i < 13) {
                Toast.makeText(getActivity(),
                        getHelper().getStringResource(R.string.register_form_minimum_registration),
                        Toast.LENGTH_LONG).show();
                succeeded = false;
            } else if (age_i > 100) {
                Toast.makeText(getActivity(),
                        getHelper().getStringResource(R.string.register_form_maximum_registration),
                        Toast.LENGTH_LONG).show();
                succeeded = false;
            } else {
                str = GetStringVal(this.weight);
                if (str == null) {
                    Toast.makeText(getActivity(),
                            getHelper().getStringResource(R.string.rdi_weight_required_msg),
                            Toast.LENGTH_LONG).show();
                    succeeded = false;
                } else {
                    // A weight that does not parse becomes 0, which gives a BMI under 15, so the
                    // user sees the weight-too-low message.
                    double weight_i;
                    try {
                        weight_i = Double.parseDouble(str);
                    } catch (NumberFormatException e) {
                        weight_i = 0d;
                    }
                    // Position 0 is pounds and anything else is kilograms, matching the order the
                    // adapter was filled in.
                    Weight weight_v = weightMeasure.getSelectedItemPosition() == 0 ? Weight
                            .fromLbs(weight_i) : Weight.fromKgs(weight_i);

                    Height height_v = (Height) heightAdapter.getItem(height
                            .getSelectedItemPosition());

                    // An entry with no centimetre value gives the height-required message, so an
                    // empty height is never passed to getBmi.
                    if (height_v.getCms() <= 0) {
                        Toast.makeText(getActivity(),
                                getHelper().getStringResource(R.string.rdi_height_required_msg),
                                Toast.LENGTH_LONG).show();
                        succeeded = false;
                    } else {
                        // BMI must fall between 15 and 80 inclusive; values outside that range
                        // show the too-low or too-high message.
                        double BMI = Weight.getBmi(weight_v.getKgs(), height_v.getCms());
                        if (BMI < 15) {
                            Toast.makeText(getActivity(),
                                    getHelper().getStringResource(R.string.rdi_weight_too_low_msg),
                                    Toast.LENGTH_LONG).show();
                            succeeded = false;
                        } else if (BMI > 80) {
                            Toast.makeText(getActivity(),
                                    getHelper().getStringResource(R.string.rdi_weight_too_high_msg),
                                    Toast.LENGTH_LONG).show();
                            succeeded = false;
                        } else {
                            // Spinner position plus one gives the enum ordinal; doShowInput
                            // reverses this with ordinal() - 1.
                            RDIGoal goal_v = RDIGoal.fromOrdinal(this.goal.getSelectedItemPosition() + 1);
                            RDIActivityLevel activity_v = RDIActivityLevel
                                    .fromOrdinal(this.activityLevel.getSelectedItemPosition() + 1);
                            Sex sex_v = Sex.Female;
                            RadioButton m = (RadioButton) getActivity().findViewById(
                                    R.id.rdi_splash_gender_male);
                            if (m.isChecked())
                                sex_v = Sex.Male;

                            // Age in years, weight in kilograms and height in centimetres are all
                            // converted from the form before this call.
                            double rdi = RecommendedDailyIntake.GetRDI(sex_v, age_i, weight_v
                                    .getKgs(), height_v.getCms(), activity_v, goal_v);

                            // The value is truncated, not rounded. Example: 2134.8 shows as
                            // "2134", a space, the CaloriesLong text and "*".
                            resultLabel
                                    .setText(new StringBuilder()
                                            .append(String.valueOf((int) rdi))
                                            .append(" ")
                                            .append(
                                                    getHelper().getStringResource(
                                                            R.string.CaloriesLong)).append("*")
                                            .toString());
                            // The editable copy gets the same truncated integer, and the cursor is
                            // moved to its end so the user can change it before saving.
                            resultValue.setText(String.valueOf((int) rdi));
                            resultValue.setSelection(resultValue.getText().length());

                            succeeded = true;
                        }
                    }
                }
            }
        }

        return succeeded;
    }

    /**
     * With reset false the result panel shows without recomputing; with reset true it shows only
     * if validation succeeds.
     */
    private void doShowResult(boolean reset) {
        if (reset == false || deriveResult())
            changeScreen(ScreenType.Result);
    }

    /**
     * Switches to the form first; with reset false the current inputs are left as they are.
     */
    private void doShowInput(boolean reset) {
        changeScreen(ScreenType.Input);
        if (!reset)
            return;

        // Prefills only when a saved intake with a positive RDI exists; otherwise the prior-result
        // area is hidden and the defaults from setupViews remain.
        if (this.intake != null && this.intake.getRdi() > 0) {
            setupPriorHolder(intake);

            // An age of zero or less leaves the field empty; otherwise focus moves there with the
            // cursor at the end.
            int age_i = intake.getAgeInYears();
            if (age_i > 0) {
                age.setText(String.valueOf(age_i));
                age.requestFocus();
                age.setSelection(age.getText().length());
            }

            // The stored kilograms are shown in the preferred unit, and the measure spinner is set
            // to match (0 for Lb, 1 for Kg).
            Weight w = new Weight(this.wMeasure, intake.getWeightKg());
            weight.setText(w.getAmountRoundedString());

            weightMeasure
                    .setSelection(w.getMeasure() == Weight.WeightMeasure.Lb ? 0 : 1);

            // Height uses the measure matching the preferred weight unit; ArrayAdapter.getPosition
            // finds the entry through Height.equals.
            Height h = new Height(Height.HeightMeasure.getPreferred(wMeasure), intake
                    .getHeightCm(), getActivity());
            height.setSelection(heightAdapter.getPosition(h));

            Sex s = intake.getSex();

            // Checks the female button when the saved sex is Female and the male button otherwise.
            int doSetFemale = s == Sex.Female ? R.id.rdi_splash_gender_female : R.id.rdi_splash_gender_male;

            ((RadioButton) getActivity().findViewById(doSetFemale)).setChecked(true);

            RDIGoal g = intake.getGoal();

            // Reverses the + 1 used when reading the spinners, so saved ordinal n selects position
            // n - 1.
            goal.setSelection(g.ordinal() - 1);

            RDIActivityLevel l = intake.getActivityLevel();

            activityLevel.setSelection(l.ordinal() - 1);
        } else {
            setPriorHolderVisibility(false);
        }
    }

    /**
     * Formats the date with the pattern stored in the EEEEMMMddYY string resource.
     */
    private String formatDate(final Date iDate) {
        return Utils.formatDate(iDate, getHelper().getStringResource(R.string.EEEEMMMddYY));
    }

    /**
     * Shows a progress indicator, then saves on a new thread; the result reaches the UI only
     * through finishedSavingHandler.
     */
    private void doSave() {
        getHelper().onShowTaskProgress(null);

        new Thread(new Runnable() {
            @Override
            public void run() {
                int msg = MESSAGE_SUCCESS;

                try {
                    // Inputs are parsed again without range checks. An empty field passes null to
                    // the parser, which throws; the catch below turns that into MESSAGE_FAIL.
                    int age_i = Integer.parseInt(GetStringVal(age));
                    double weight_i = Double.parseDouble(GetStringVal(weight));
                    Weight weight_v = weightMeasure.getSelectedItemPosition() == 0 ? Weight
                            .fromLbs(weight_i) : Weight.fromKgs(weight_i);

                    Height height_v = (Height) heightAdapter.getItem(height
                            .getSelectedItemPosition());

                    RDIGoal goal_v = RDIGoal.fromOrdinal(RDISplashFragment.this.goal
                            .getSelectedItemPosition() + 1);
                    RDIActivityLevel activity_v = RDIActivityLevel
                            .fromOrdinal(RDISplashFragment.this.activityLevel
                                    .getSelectedItemPosition() + 1);
                    Sex sex_v = Sex.Female;
                    RadioButton m = (RadioButton) RDISplashFragment.this.getActivity()
                            .findViewById(R.id.rdi_splash_gender_male);
                    if (m.isChecked())
                        sex_v = Sex.Male;

                    // The stored value comes from the editable result field, not from the computed
                    // figure, so a user edit here is what gets saved.
                    int rdi_i = Integer.parseInt(GetStringVal(resultValue));
                    Utils.clearCurrentDate();
                    // After a successful save, files whose names start with "recipe_" and every
                    // row in the Day and Entry tables are deleted, the current RDI is updated, and
                    // the widget is refreshed.
                    if (RecommendedDailyIntake.save(getActivity(), age_i, weight_v.getKgs(),
                            height_v.getCms(), sex_v, goal_v, activity_v, rdi_i)) {
                        FileStoreManager.deleteAll(getActivity(), "recipe_");
                        getActivity().getContentResolver().delete(
                                RecipeJournalProviderContract.Table.Day.CONTENT_URI, null, null);
                        getActivity().getContentResolver().delete(
                                RecipeJournalProviderContract.Table.Entry.CONTENT_URI, null, null);
                        Utils.updateCurrentRecipeRdi(rdi_i);
                        CounterActivitySupport.forceWidgetUpdate(RDISplashFragment.this.getActivity());
                    } else
                        msg = MESSAGE_FAIL;
                } catch (Exception ex) {
                    Logger.e(LOG_TAG, ex);
                    msg = MESSAGE_FAIL;
                }

                // Exactly one message is sent per save, whether it succeeded, returned false, or
                // threw.
                RDISplashFragment.this.finishedSavingHandler.sendEmptyMessage(msg);
            }
        }).start();
    }

    /**
     * Runs the second half of a save on the UI side, keyed by Message.what.
     */
    private Handler finishedSavingHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Drops the message when canUpdateUI returns false, so no toast or navigation happens.
            if (canUpdateUI() == false)
                return;

            // On success the widget cache is invalidated, a toast shows the saved value from
            // resultValue, the keyboard is hidden and the app goes home; the progress indicator is
            // not dismissed in this branch.
            if (msg.what == MESSAGE_SUCCESS) {
                CounterApplication.invalidateWidgetCache(getActivity(), -1);
                Toast.makeText(
                        getActivity(),
                        getHelper().getFormatedStringResource(R.string.register_splash_value_set,
                                GetStringVal(resultValue)), Toast.LENGTH_LONG).show();

                getActivityHelper().hideVirtualKeyboard();

                getActivityHelper().goHome();
            } else {
                // On failure the progress indicator is dismissed and the user stays on the result
                // panel, so they can retry.
                getHelper().onDismissTaskProgress();
                Toast.makeText(getActivity(),
                        getHelper().getStringResource(R.string.register_save_failed),
                        Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * For a positive RDI, replaces the sixth splash line with the last-calculated text plus ": "
     * and the value, and renames the splash button to the recalculate text; zero or less leaves
     * both unchanged.
     */
    private void setRdiValue(int rdi) {
        if (rdi > 0) {
            getHelper().setTextView(
                    R.id.rdi_splash_splash_view_point6,
                    new StringBuilder()
                            .append(
                                    getHelper().getStringResource(R.string.rdi_splash_last_calculated))
                            .append(": ").append(rdi).toString());

            getHelper().setTextView(R.id.rdi_splash_show_input_button,
                    R.string.rdi_splash_result_view_recalc);
        }
    }
}
