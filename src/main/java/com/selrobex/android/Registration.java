/*
 * Runs a multi-step sign-up wizard. A ViewFlipper holds panels for gender and units, weights,
 * height, birth date, activity level, goal, country and account, and some of its children are
 * ViewSwitchers with their own sub-panels. setupViews fills labels, list adapters and tracking
 * tags, then setupData pushes a RegistrationData snapshot into the widgets; getData later reads
 * every widget back into a fresh RegistrationData. The Next and Back buttons, the back key, the
 * keyboard's Next action and horizontal swipes move between panels, and onNextClick runs that
 * panel's validators before it advances. Saved state keeps the flipper indices, the activity level
 * index and the serialized data in fields that initViewSwitcher and setupData read, and finishing
 * or skipping hands the data to a background save task.
 */
package com.selrobex.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;
import android.widget.ViewAnimator;
import android.widget.ViewFlipper;
import android.widget.ViewSwitcher;

import com.selrobex.android.core.AbstractTask;
import com.selrobex.android.core.AgeValidator;
import com.selrobex.android.core.BmiValidator;
import com.selrobex.android.core.BmiWarningValidator;
import com.selrobex.android.core.EmptyValidator;
import com.selrobex.android.core.ValidationResult;
import com.selrobex.android.core.Validator;
import com.selrobex.android.data.Account;
import com.selrobex.android.data.Height;
import com.selrobex.android.data.RecommendedDailyIntake;
import com.selrobex.android.data.RecommendedDailyIntake.RDIActivityLevel;
import com.selrobex.android.data.RecommendedDailyIntake.RDIGoal;
import com.selrobex.android.data.RegistrationData;
import com.selrobex.android.data.Weight;
import com.selrobex.android.lang.LocaleHelper;
import com.selrobex.android.lang.Market;
import com.selrobex.android.lang.MarketCollection;
import com.selrobex.android.util.AnalyticsUtils;
import com.selrobex.android.util.Logger;
import com.selrobex.android.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Registration extends CounterActivity2 {
    private static final String LOG_TAG = "Registration";

    /**
     * Message for the warnings dialog. showWarning sets it just before the dialog is rebuilt,
     * because onCreateDialog reads it only when it creates the dialog.
     */
    private String warningMsg;

    /**
     * Snapshot restored from saved state; it is null on a fresh start, and setupData then falls
     * back to a default RegistrationData.
     */
    private RegistrationData _data;

    private ViewFlipper viewFlipper;

    /**
     * Flipper child to show during setup; 0 is the first panel.
     */
    private int savedViewIndex = 0;
    /**
     * -1 means there is no ViewSwitcher sub-panel position to restore.
     */
    private int savedSubViewIndex = -1;

    /**
     * Zero-based position of the checked activity level. The list adapter draws its radio buttons
     * from it, and getData maps it to RDIActivityLevel with a +1 offset, so index 2 becomes
     * ordinal 3.
     */
    private int activityLevelIndex = 0;

    /**
     * X coordinate where the current swipe began; it is reset after each page step, so one long
     * drag can trigger several steps.
     */
    float fromPosition;

    private Market[] _mktList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registration);
    }

    /**
     * Builds the choices for the first country panel. When the phone language is the default one,
     * it copies the collection's markets and appends one more Market with the code
     * NON_DEFINED_CODE, so 5 markets become a list of 6. needAccessSubView checks a chosen
     * market's hasNonDefinedCode to decide whether Next steps into a sub-panel.
     */
    private void initCountryList() {
        try {
            Market[] tempList = MarketCollection.getMarkets(this);
            if(LocaleHelper.isPhoneLanguageDefault()) {
                _mktList = new Market[tempList.length + 1];
                System.arraycopy(tempList, 0, _mktList, 0, tempList.length);
                _mktList[tempList.length] = new Market("NON_DEFINED_CODE", getStringResource(R.string.register_form_country_picker_other));
            }
            else {
                _mktList = tempList;
            }
        }
        catch(Exception e) {
            // On failure _mktList keeps its previous value, which is null on the first run, and
            // the generic error is shown.
            Logger.e(LOG_TAG, "Countries list was not initialized", e);
            showUnexpectedError();
        }
    }

    @Override
    protected void onResume() {
        // Rebuilt on every resume, before super.onResume, so the list follows the current phone
        // language; setupCountryViews builds its adapter from this array.
        initCountryList();

        super.onResume();
    }

    @Override
    protected boolean cancelInitProcess() {
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        try {
            // The flipper indices are saved only once the flipper exists. The data snapshot is
            // saved in every case, and getData reads it from the widgets.
            if(viewFlipper != null) {
                outState.putInt("SCREEN_TYPE", getCurrentViewIndex());
                outState.putInt("SUB_SCREEN_TYPE", getCurrentSubViewIndex());
                outState.putInt("activitylevel", activityLevelIndex);
            }

            outState.putSerializable("registration", getData());
        }
        catch(Exception ex) {
            Logger.e(LOG_TAG, "Error saving state", ex);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle inState) {
        if(inState != null) {
            try {
                // The defaults match the initial field values: the first panel and no sub-panel.
                savedViewIndex = inState.getInt("SCREEN_TYPE", 0);
                savedSubViewIndex = inState.getInt("SUB_SCREEN_TYPE", -1);

                // With no default given, getInt returns 0 when the key is missing, which is the
                // first activity level.
                activityLevelIndex = inState.getInt("activitylevel");

                _data = (RegistrationData)inState.getSerializable("registration");
            }
            catch(Exception ex) {
                Logger.e(LOG_TAG, "Error loading from saved", ex);
            }
        }
    }

    @Override
    protected void setupViews() {
        // The flipper is positioned first, and every panel gets its title tag and adapter before
        // setTitle reads the current title and before setupData checks list items, which needs the
        // adapters in place.
        initViewSwitcher();

        setupGenderUnitView();

        setupWeightViews();

        setupHeightView();

        setupBirthDateView();

        setupActivityLevelView();

        setupGoalView();

        setupCountryViews();

        setupAccountView();

        setTitle(getCurrentTitle());
        setSubTitle(getStringResource(R.string.register_form_counter_set_up));
        updateNavigationButtons();
        setupData(_data);
    }

    /**
     * Shows the saved flipper child, then, if a sub-index was saved, that child of the
     * ViewSwitcher now on screen. getCurrentViewAnimator returns the flipper itself when the panel
     * is not a switcher. Fails fast if the layout has no flipper.
     */
    private void initViewSwitcher() {
        viewFlipper = (ViewFlipper)findViewById(R.id.registration_view_flipper);
        if(viewFlipper == null) {
            throw new IllegalStateException("ViewFlipper is not initialized");
        }

        if(savedViewIndex != -1) {
            viewFlipper.setDisplayedChild(savedViewIndex);
        }

        if(savedSubViewIndex != -1) {
            getCurrentViewAnimator().setDisplayedChild(savedSubViewIndex);
        }
    }

    /**
     * Labels the account fields and tags the panel for page tracking as "registration/account",
     * because getTrackUrlPath supplies the prefix.
     */
    private void setupAccountView() {
        setTitleString(R.id.panel_account, R.string.register_form_account);

        setTextView(R.id.account_text, R.string.sign_in_form_title);
        setTextViewHint(R.id.account_mail_edit, R.string.shared_email);
        setTextViewHint(R.id.account_name_edit, R.string.register_form_account_name);
        setTextViewHint(R.id.account_password_edit, R.string.shared_password);
        setTextViewHint(R.id.account_confirm_password_edit, R.string.shared_confirm_password);
        setTextView(R.id.account_help_text, R.string.register_form_account_name_explanation);
        setTextView(R.id.account_done_btn, R.string.shared_done);
        setTextView(R.id.account_skip_btn, R.string.shared_skip);
        setTrackingTag(R.id.panel_account, "account");
    }

    private void setupCountryViews() {
        setTitleString(R.id.panel_country1, R.string.shared_country);

        setTitleString(R.id.panel_country2, R.string.shared_country);

        setTextView(R.id.panel_country1, R.id.list_text, R.string.register_form_country_picker_title);
        setTextView(R.id.panel_country2, R.id.list_text, R.string.register_form_country_picker_title);

        setTrackingTag(R.id.panel_country, "country1");
        setTrackingTag(R.id.panel_country2, "country2");

        // The first country panel lists Market objects, so getListItemValue returns a Market. The
        // second lists plain strings from a resource array, so getData stores it by index.
        getListView(R.id.panel_country1).setAdapter(new ArrayAdapter(this, R.layout.simple_list_item_single_choice, _mktList));
        getListView(R.id.panel_country2).setAdapter(ArrayAdapter.createFromResource(this, R.array.register_form_countries,  R.layout.simple_list_item_single_choice));
    }

    private void setupGoalView() {
        setTitleString(R.id.panel_diet_goal, R.string.rdi_splash_goal);

        setTextView(R.id.panel_diet_goal, R.id.list_text, R.string.rdi_splash_goal_title);

        setTrackingTag(R.id.panel_diet_goal, "diet_goal");

        // Goal items are RDIGoal values, which getData casts back from the checked list item.
        getListView(R.id.panel_diet_goal).setAdapter(new ArrayAdapter(this, R.layout.simple_list_item_single_choice, RecommendedDailyIntake.RDIGoal.getValues(this)));
    }

    private void setupActivityLevelView() {
        setTitleString(R.id.panel_activity_level, R.string.shared_activity_level);

        setTextView(R.id.panel_activity_level, R.id.list_text, R.string.rdi_splash_activity_level_title);

        setTrackingTag(R.id.panel_activity_level, "activity_level");

        ListView listView = getListView(R.id.panel_activity_level);
        listView.setAdapter(createActivityLevelArrayAdapter());
        // A click only records the position. The adapter's getView reads activityLevelIndex to
        // check the matching radio button.
        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                activityLevelIndex = position;
            }
        });
    }

    private void setupBirthDateView() {
        setTitleString(R.id.panel_birthdate, R.string.register_form_dob);
        setTextView(R.id.birthdate_text, R.string.register_form_dob_entry);

        setTrackingTag(R.id.panel_birthdate, "birthdate");
    }

    /**
     * Metric height is typed in centimetres into an edit field, and imperial height is picked with
     * feet and inches spinners; setHeightViewType shows one of the two.
     */
    private void setupHeightView() {
        setTitleString(R.id.panel_height, R.string.shared_height);

        setTextView(R.id.height_text, R.string.register_form_height);

        setTextView(R.id.height_feet_text, getStringResource(R.string.shared_feet));

        setTextView(R.id.height_inches_text, getStringResource(R.string.shared_inches));

        setTrackingTag(R.id.panel_height, "height");

        setupEditTextView(R.id.height_metric_edit, R.string.register_form_current_height);
        setTextViewHint(R.id.height_metric_edit, R.id.edit_text, getStringResource(R.string.Cm));

        setupHeightSpinnerView(R.id.height_feet_spinner, Height.getFeetChoices());
        setupHeightSpinnerView(R.id.height_inches_spinner, Height.getRemainderInchChoices());
    }

    /**
     * Whenever either spinner changes, the listener rebuilds the imperial summary from both
     * spinners: feet 5 and inches 11 give 5, the short feet label, a space, then 11 followed by a
     * double quote.
     */
    private void setupHeightSpinnerView(int spinnerId, Object[] choices) {
        Spinner spinnerView = (Spinner)getViewById(spinnerId);
        spinnerView.setAdapter(createSpinnerArrayAdapter(choices));
        spinnerView.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Passing 1 reads the spinners whatever unit the radio group currently shows.
                Height height = getHeightValue(1);
                String value = new StringBuilder().append(height.getFeets()).append(getStringResource(R.string.shared_feet_short)).append(" ").append(height.getRemainderInches()).append("\"").toString();
                setTextValue(R.id.height_imperial_value_txt, value);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Measure 0 means metric; any other value means imperial, and the rest of the class follows
     * the same rule.
     */
    private void setHeightViewType(int measureSystem) {
        boolean isMetric = measureSystem == 0;

        getHelper().setVisibility(R.id.height_metric_edit, isMetric);
        getHelper().setVisibility(R.id.height_imperial, !isMetric);
    }

    private void setupWeightViews() {
        setTitleString(R.id.panel_current_weight, R.string.weigh_in_current_weight);
        setTitleString(R.id.panel_goal_weight, R.string.weigh_in_goal_weight);

        setupEditTextView(R.id.panel_current_weight, R.string.weigh_in_current_weight);
        setupEditTextView(R.id.panel_goal_weight, R.string.weigh_in_goal_weight);

        setTrackingTag(R.id.panel_current_weight, "current_weight");
        setTrackingTag(R.id.panel_goal_weight, "goal_weight");
    }

    /**
     * Sets the label of a panel's edit field and routes the keyboard's Next action to onNextClick,
     * so that key validates and advances like the button. Other actions return false and keep
     * their default handling.
     */
    private void setupEditTextView(int parentId, int labelId) {
        setTextView(parentId, R.id.label_text, labelId);
        EditText v = (EditText)getViewById(parentId, R.id.edit_text);
        v.setOnEditorActionListener(new OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return (actionId == EditorInfo.IME_ACTION_NEXT)? onNextClick(v): false;
            }
        });
    }

    private void setupGenderUnitView() {
        setTitleString(R.id.panel_gender_units, R.string.register_form_title_gender_unit_of_measure);

        setTextView(R.id.registration_gender_next_btn, R.string.photos_images_next);

        setTextView(R.id.registration_gender_txt, R.string.shared_gender);
        setTextView(R.id.registration_gender_female, R.string.Female);
        setTextView(R.id.registration_gender_male, R.string.Male);

        setTextView(R.id.registration_units_txt, R.string.register_form_units_of_measure);
        setTextView(R.id.registration_unit_imperial, R.string.register_form_unit_not_metric);
        setTextView(R.id.registration_unit_metric, R.string.register_form_unit_metric);

        setTextView(R.id.registration_gender_units_bottom_title, R.string.register_form_already_registered);
        setTextView(R.id.registration_gender_login_btn, R.string.shared_log_me_in);

        RadioGroup unitsGroup = (RadioGroup)findViewById(R.id.registration_units);
        unitsGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The group's tag holds the checked id from before the last programmatic check,
                // set in setRadioButtonChecked. Null or -1 means there was no earlier unit choice,
                // so nothing is converted on the first check.
                Integer prevCheckedId = (Integer)group.getTag();
                if(prevCheckedId != null && prevCheckedId != -1) {
                    // i is the new unit and prevMeasure the other one: i = 0 gives |0 - 1| = 1,
                    // and i = 1 gives 0.
                    int i = checkedId == R.id.registration_unit_metric ? 0 : 1;
                    int prevMeasure = Math.abs(i - 1);

                    setHeightViewType(i);

                    // Both weights are read in the old unit before setWeightValue rewrites the
                    // fields in the new unit, so the typed numbers are carried across the switch.
                    Weight currentWeight = getWeightValue(R.id.panel_current_weight, prevMeasure);
                    Weight goalWeight = getWeightValue(R.id.panel_goal_weight, prevMeasure);

                    // Height is not converted; it is reset to the default for the new unit.
                    setHeightValue(Height.getDefaultValue(i), i);
                    setWeightValue(R.id.panel_current_weight, currentWeight, i);
                    setWeightValue(R.id.panel_goal_weight, goalWeight, i);
                }
            }
        });
    }

    /**
     * Stores the title as a keyed tag under R.id.title_text. This is separate from the plain tag
     * that setTrackingTag uses, so one panel can carry both.
     */
    private void setTitleString(int panelViewId, int titleId) {
        getViewById(panelViewId).setTag(R.id.title_text, getStringResource(titleId));
    }

    private void setTrackingTag(int panelViewId, String trackString) {
        getViewById(panelViewId).setTag(new StringBuilder().append(getTrackUrlPath()).append("/").append(trackString).toString());
    }

    /**
     * Reads the title tag of the view the active animator shows. It throws if a panel was never
     * given a title, so every panel that navigation can reach needs setTitleString.
     */
    private String getCurrentTitle() {
        String viewTag = (String)getCurrentViewAnimator().getCurrentView().getTag(R.id.title_text);
        if(viewTag == null) {
            throw new IllegalStateException("Title was not properly initialized for the current view.");
        }
        return viewTag;
    }

    /**
     * Returns the ViewSwitcher on screen when the current flipper child is one, and otherwise the
     * flipper itself; goNext and goBack animate whichever is returned.
     */
    private ViewAnimator getCurrentViewAnimator() {
        View view = viewFlipper.getCurrentView();
        View currentView = (view instanceof ViewSwitcher)? (ViewSwitcher)view: viewFlipper;
        return (ViewAnimator)currentView;
    }

    /**
     * Goes one level deeper than getCurrentViewAnimator to reach the visible leaf panel. Its id
     * selects the validators, the keyboard handling and the early-skip check.
     */
    private View getCurrentChildView() {
        View view = viewFlipper.getCurrentView();
        if(view instanceof ViewSwitcher) {
            view = ((ViewSwitcher)view).getCurrentView();
        }
        return view;
    }

    private int getCurrentViewIndex() {
        return (viewFlipper != null)? viewFlipper.getDisplayedChild(): -1;
    }

    /**
     * Returns -1 when there is no flipper or when the current child is not a switcher; callers
     * treat -1 like sub-index 0 when they navigate.
     */
    private int getCurrentSubViewIndex() {
        int res =-1;
        if(viewFlipper != null) {
            View view = viewFlipper.getCurrentView();
            if(view instanceof ViewSwitcher) {
                res = ((ViewSwitcher)view).getDisplayedChild();
            }
        }
        return res;
    }

    private ArrayAdapter<Object> createSpinnerArrayAdapter(Object[] arrayValues) {
        ArrayAdapter<Object> adapter = new ArrayAdapter<Object>(this, android.R.layout.simple_spinner_item, arrayValues);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }

    /**
     * Rows have two text lines and a radio button. A recycled convertView is reused, and each row
     * is checked only when its position equals activityLevelIndex, so the mark stays correct as
     * rows are recycled.
     */
    private ArrayAdapter<RDIActivityLevel> createActivityLevelArrayAdapter() {
        return new ArrayAdapter<RDIActivityLevel>(this, R.layout.simple_list_item_2_single_choice, RDIActivityLevel.getValues(this)) {
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = inflate(R.layout.simple_list_item_2_single_choice);
                }

                TextView text1 = (TextView)convertView.findViewById(R.id.text1);
                TextView text2 = (TextView)convertView.findViewById(R.id.text2);
                RadioButton radioBtn = (RadioButton)convertView.findViewById(R.id.radio_btn);

                RDIActivityLevel value = getItem(position);
                text1.setText(value.toString());
                text2.setText(value.getDescription());

                radioBtn.setChecked(position == activityLevelIndex);

                return convertView;
            }
        };
    }

    /**
     * Dialog id 1 is the validation warning and id 2 is the skip confirmation; any other id
     * throws.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch(id) {
            case 1:
                dialog = createWarningsDialog();
                break;
            case 2:
                dialog = createSkipDialog();
                break;
            default:
                throw new IllegalArgumentException("Dialog type is not supported");
        }
        return dialog;
    }

    /**
     * OK accepts the warning and advances at the flipper level through goNext(false); Cancel only
     * dismisses, so the user stays on the panel.
     */
    private Dialog createWarningsDialog() {
        return new AlertDialog.Builder(this)
                .setTitle(getStringResource(R.string.weigh_in_initial_wording))
                .setMessage(warningMsg)
                .setPositiveButton(getStringResource(R.string.shared_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        goNext(false);
                    }
                })
                .setNegativeButton(getStringResource(R.string.shared_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                })
                .create();
    }

    /**
     * OK saves the data read now from the widgets as a skipped registration; Cancel leaves the
     * wizard as it is.
     */
    private Dialog createSkipDialog() {
        return new AlertDialog.Builder(this)
                .setTitle(getStringResource(R.string.shared_alert))
                .setMessage(getStringResource(R.string.register_form_skip_warning))
                .setPositiveButton(getStringResource(R.string.shared_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        doSave(getData(), true);
                    }
                })
                .setNegativeButton(getStringResource(R.string.shared_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                })
                .create();
    }

    public void onLoginClick(View view) {
        // The startlogin extra tells SignInForm to open straight into login.
        Intent intent = new Intent(this, SignInForm.class);
        intent.putExtra("startlogin", true);
        startActivity(intent);
    }

    public void onSkipClick(View view) {
        showDialog(2);
    }

    /**
     * Validates the complete data with getValidationResult. A non-empty message is shown as a
     * toast; otherwise a full save runs.
     */
    public void onDoneClick(View view) {
        RegistrationData data = getData();
        String strValidation = data.getValidationResult(this);
        if(!TextUtils.isEmpty(strValidation)) {
            Toast.makeText(this, strValidation, Toast.LENGTH_LONG).show();
        }
        else {
            doSave(data, false);
        }
    }

    /**
     * Validates the visible panel. If it passes, it either ends the wizard with a skipped save or
     * advances, into the current switcher's next sub-panel when needAccessSubView says so. It
     * returns true only when validation passed, and the editor listener returns that value to
     * consume the key.
     */
    public boolean onNextClick(View view) {
        int viewId = getCurrentChildView().getId();
        boolean accessSubView = needAccessSubView(viewId);
        boolean isNext = false;

        if(isValid(viewId)) {
            if(needEarlySkip(viewId)) {
                doSave(getData(), true);
            }
            else {
                goNext(accessSubView);
            }
            isNext = true;
        }

        return isNext;
    }

    /**
     * Applies only on the first country panel when the phone language is not the default. If the
     * chosen market is not web-live, registration ends there instead of moving on.
     */
    private boolean needEarlySkip(int viewId) {
        if(viewId == R.id.panel_country1 && !LocaleHelper.isPhoneLanguageDefault()) {
            Market market = (Market)getListItemValue(R.id.panel_country1);
            if(!market.isWebLive()) {
                return true;
            }
        }

        return false;
    }

    /**
     * True only on the first country panel when the checked market reports hasNonDefinedCode; Next
     * then moves inside that panel's switcher rather than the flipper.
     */
    private boolean needAccessSubView(int viewId) {
        boolean accessSubView = false;

        if(viewId == R.id.panel_country1) {
            Market country1 = (Market) getListItemValue(R.id.panel_country1);
            if(country1 != null && country1.hasNonDefinedCode()) {
                accessSubView = true;
            }
        }

        return accessSubView;
    }

    /**
     * Runs the panel's validators in order and stops at the first failure, so result holds that
     * failing one. A dialog-type message becomes the warning dialog, and any other message becomes
     * a toast. A panel with no validators passes.
     */
    private boolean isValid(int panelId) {
        List<Validator> validators = getValidators(panelId);
        ValidationResult result = null;
        StringBuilder message = new StringBuilder();
        for(Validator v : validators) {
            result = v.validate();
            if(!result.isValid()) {
                message.append(result.getMessage());
                break;
            }
        }

        boolean z;
        if(result != null && message.length() > 0) {
            if(result.isDialogTypeMessage()) {
                showWarning(message.toString());
            }
            else {
                Toast.makeText(this, message.toString(), Toast.LENGTH_LONG).show();
            }
            z = false;
        }
        else {
            z = true;
        }
        return z;
    }

    /**
     * Panels not named here get an empty list and always pass. The height panel also checks BMI
     * against both weights, so it depends on the weight panels already holding values; its order
     * is required height, then the BMI check, then the BMI warning.
     */
    private List<Validator> getValidators(int panelId) {
        List<Validator> v = new ArrayList<Validator>(0);
        switch(panelId) {
            case R.id.panel_current_weight:
                v.add(new EmptyValidator(getWeightValue(panelId), getStringResource(R.string.weigh_in_weight_required_msg)));
                break;
            case R.id.panel_goal_weight:
                v.add(new EmptyValidator(getWeightValue(panelId), getStringResource(R.string.weigh_in_goal_required_msg)));
                break;
            case R.id.panel_height:
                Height height = getHeightValue();
                Weight currentW = getWeightValue(R.id.panel_current_weight);
                Weight goalW = getWeightValue(R.id.panel_goal_weight);

                v.add(new EmptyValidator(height, getStringResource(R.string.weigh_in_height_required_msg)));
                v.add(new BmiValidator(this, currentW, goalW, height));
                v.add(new BmiWarningValidator(this, currentW, goalW, height));
                break;
            case R.id.panel_birthdate:
                v.add(new AgeValidator(this, getBirthDateValue(Calendar.DAY_OF_MONTH), getBirthDateValue(Calendar.MONTH), getBirthDateValue(Calendar.YEAR)));
                break;
        }
        return v;
    }

    private String createRequiredFieldMsg(int fieldId) {
        String field = CounterActivitySupport.getStringResource(this, fieldId);
        return new StringBuilder()
                .append(CounterActivitySupport.getFormatedStringResource(this, R.string.register_form_required_field_msg, field))
                .append("\n")
                .toString();
    }

    /**
     * removeDialog drops the cached dialog, so showDialog builds a new one that shows the current
     * warningMsg.
     */
    private void showWarning(String message) {
        warningMsg = message;
        removeDialog(1);
        showDialog(1);
    }

    public void onBackClick(View view) {
        goBack();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean z;
        // Only the first press of the back key, without repeats, is handled. While there is a
        // previous panel it steps back; on the first panel with no sub-panel the base class
        // handles it.
        if(keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            if(hasBackView()) {
                goBack();
                z = true;
            }
            else {
                z = super.onKeyDown(keyCode, event);
            }
        } else {
            z = super.onKeyDown(keyCode, event);
        }
        return z;
    }

    @Override
    public boolean showSearchInputDialogOnKeyDown() {
        return false;
    }

    /**
     * True away from flipper child 0, or on a sub-panel past index 0. For example, flipper 0 with
     * sub 1 gives true, and flipper 0 with sub -1 gives false.
     */
    private boolean hasBackView() {
        int subViewIndex = getCurrentSubViewIndex();
        return getCurrentViewIndex() != 0 || subViewIndex != 0 && subViewIndex != -1;
    }

    /**
     * Hides the keyboard for the panel being left and animates the chosen animator forward. The
     * guard compares the flipper's displayed child with that animator's last index. It then
     * refreshes the title and buttons, shows the keyboard for the new panel when it has an edit
     * field, and tracks the page using the new view's tracking tag.
     */
    private void goNext(boolean accessSubView) {
        updateVirtualKeyBoard(false);

        ViewAnimator currentViewAnimator = accessSubView? getCurrentViewAnimator(): viewFlipper;

        currentViewAnimator.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.go_next_in));
        currentViewAnimator.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.go_next_out));

        if(getCurrentViewIndex() != currentViewAnimator.getChildCount() - 1) {
            currentViewAnimator.showNext();
        }
        setTitle(getCurrentTitle());
        updateNavigationButtons();
        updateVirtualKeyBoard(true);

        trackPage(currentViewAnimator.getCurrentView().getTag());
    }

    private void goBack() {
        updateVirtualKeyBoard(false);

        int subViewIndex = getCurrentSubViewIndex();
        // At sub-index 0 or -1 the flipper moves back; deeper inside a switcher the switcher moves
        // back. Nothing moves while the flipper is on child 0.
        ViewAnimator currentViewAnimator = (subViewIndex == 0 || subViewIndex == -1)? viewFlipper: getCurrentViewAnimator();

        currentViewAnimator.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.go_prev_in));
        currentViewAnimator.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.go_prev_out));

        if(getCurrentViewIndex() != 0) {
            currentViewAnimator.showPrevious();
        }

        setTitle(getCurrentTitle());
        updateNavigationButtons();
        updateVirtualKeyBoard(true);
    }

    /**
     * Acts only on panels with an edit field. When showing, it focuses the field first so the
     * keyboard attaches to it.
     */
    private void updateVirtualKeyBoard(boolean show) {
        int parentId = getCurrentChildView().getId();
        if(hasEditTextView(parentId)) {
            EditText view = (EditText)getViewById(parentId, R.id.edit_text);
            if(show) {
                getHelper().requestFocus(view);
                CounterActivitySupport.showVirtualKeyBoard(this, view);
            }
            else {
                CounterActivitySupport.hideVirtualKeyBoard(this, view);
            }
        }
    }

    private boolean hasEditTextView(int parentId) {
        // The height panel counts only in metric mode, because imperial height uses spinners
        // rather than text entry.
        return (parentId == R.id.panel_current_weight || parentId == R.id.panel_goal_weight || parentId == R.id.panel_height && getMeasureValue() == 0);
    }

    /**
     * Next and its help text are hidden on the first and the last panel, and Back only on the
     * first. With 9 panels, Next shows on indices 1 to 7 and Back on 1 to 8.
     */
    private void updateNavigationButtons() {
        int viewIndex = getCurrentViewIndex();
        int viewCount = viewFlipper.getChildCount();
        showNavigationButton(R.id.next_btn, R.id.next_separator, isNextVisible(viewIndex, viewCount));
        showNavigationButton(R.id.back_btn, R.id.back_separator, isBackVisible(viewIndex));

        showHelpNext(isNextVisible(viewIndex, viewCount));
    }

    private void showNavigationButton(int btnId, int separatorId, boolean visible) {
        getHelper().setVisibility(btnId, visible);
        getHelper().setVisibility(separatorId, visible);
    }

    private void showHelpNext(boolean visible) {
        setTextView(R.id.help_next_text, R.string.photos_images_next);
        getHelper().setVisibility(R.id.help_next_text, visible);
    }

    private boolean isBackVisible(int viewIndex) {
        return viewIndex != 0;
    }

    private boolean isNextVisible(int viewIndex, int viewCount) {
        return viewIndex != 0 && viewIndex != viewCount - 1;
    }

    /**
     * A drag more than 150 px to the left of its start counts as Next, and more than 150 px to the
     * right counts as Back. The start point then moves to the current x, so each further 150 px
     * triggers another step. The event still goes on to the base class.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                fromPosition = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                float toPosition = event.getX();

                if(fromPosition - 150 > toPosition) {
                    fromPosition = toPosition;
                    onNextClick(null);
                }
                else if(fromPosition + 150 < toPosition) {
                    fromPosition = toPosition;
                    onBackClick(null);
                }
                break;
        }

        return super.onTouchEvent(event);
    }

    /**
     * Builds a new RegistrationData from the current widgets. Any exception is logged, and the
     * partly filled object is returned rather than null.
     */
    private RegistrationData getData() {
        RegistrationData data = new RegistrationData();
        try {
            int measure = getMeasureValue();
            data.setMeasureSystem(measure);

            // Gender 1 is male; anything else, including no choice, is stored as 0.
            data.setGender(getRadioButtonValue(R.id.registration_gender_male) ? 1 : 0);

            data.setCountry1((Market)getListItemValue(R.id.panel_country1));
            data.setCountry2Index(getListItemIndex(R.id.panel_country2));

            data.setActivityLevel((RDIActivityLevel)getListItemValue(R.id.panel_activity_level));
            data.setGoal((RDIGoal)getListItemValue(R.id.panel_diet_goal));

            data.setCurrentWeight(getWeightValue(R.id.panel_current_weight));
            data.setGoalWeight(getWeightValue(R.id.panel_goal_weight));

            data.setBirthDay(getBirthDateValue(Calendar.DAY_OF_MONTH));
            data.setBirthMonth(getBirthDateValue(Calendar.MONTH));
            data.setBirthYear(getBirthDateValue(Calendar.YEAR));

            data.setHeight(getHeightValue());

            // This replaces the activity level set from the list above; the stored value is
            // ordinal activityLevelIndex + 1, the inverse of setActivityLevelValue.
            data.setActivityLevel(RDIActivityLevel.fromOrdinal(activityLevelIndex + 1));

            data.setEmail(getTextValue(R.id.account_mail_edit));
            data.setMemberName(getTextValue(R.id.account_name_edit));
            data.setPassword(getTextValue(R.id.account_password_edit));
            data.setConfirmPassword(getTextValue(R.id.account_confirm_password_edit));
        }
        catch(Exception e) {
            Logger.e(LOG_TAG, e);
        }

        return data;
    }

    /**
     * A null snapshot becomes a default RegistrationData. The units radio is set first, so the
     * weights and height that follow are written in that unit.
     */
    private void setupData(RegistrationData data) {
        if(data == null) {
            data = new RegistrationData();
        }

        int measure = data.getMeasureSystem();
        setRadioButtonChecked((measure == 0) ? R.id.registration_unit_metric : R.id.registration_unit_imperial);

        setRadioButtonChecked((data.getGender() == 1) ? R.id.registration_gender_male : R.id.registration_gender_female);

        // setListItemValue throws when a value is not in the list's adapter, so the restored
        // country, activity level and goal must be among the adapter items.
        setListItemValue(R.id.panel_country1, data.getCountry1());
        setListItemValue(getListView(R.id.panel_country2), data.getCountry2Index());

        setListItemValue(R.id.panel_activity_level, data.getActivityLevel());
        setListItemValue(R.id.panel_diet_goal, data.getGoal());

        setWeightValue(R.id.panel_current_weight, data.getCurrentWeight(), measure);
        setWeightValue(R.id.panel_goal_weight, data.getGoalWeight(), measure);

        setBirthdateValue(data.getBirthYear(), data.getBirthMonth(), data.getBirthDay());
        setHeightValue(data.getHeight(), measure);

        setActivityLevelValue(data.getActivityLevel());

        setTextValue(R.id.account_mail_edit, data.getEmail());
        setTextValue(R.id.account_name_edit, data.getMemberName());
        setTextValue(R.id.account_password_edit, data.getPassword());
        setTextValue(R.id.account_confirm_password_edit, data.getConfirmPassword());
    }

    private int getMeasureValue() {
        return getRadioButtonValue(R.id.registration_unit_metric) ? 0 : 1;
    }

    /**
     * Maps Calendar field constants to DatePicker getters. MONTH is 0-based, as in Calendar, so
     * January is 0; any other field throws.
     */
    private int getBirthDateValue(int field) {
        DatePicker dateView = (DatePicker)getViewById(R.id.birthdate_picker);

        int result;
        switch(field) {
            case Calendar.YEAR:
                result = dateView.getYear();
                break;
            case Calendar.MONTH:
                result = dateView.getMonth();
                break;
            case Calendar.DAY_OF_MONTH:
                result = dateView.getDayOfMonth();
                break;
            default:
                throw new IllegalArgumentException("Illegal date field requested");
        }
        return result;
    }

    /**
     * Inverse of the mapping in getData: ordinal 3 gives index 2.
     */
    private void setActivityLevelValue(RDIActivityLevel value) {
        activityLevelIndex = value.ordinal() - 1;
    }

    private void setBirthdateValue(int year, int month, int day) {
        DatePicker dateView = (DatePicker)getViewById(R.id.birthdate_picker);
        dateView.updateDate(year, month, day);
    }

    private void setTextValue(int parentId, int viewId, String value) {
        ((TextView)getViewById(parentId, viewId)).setText(value);
    }

    private void setTextValue(int viewId, String value) {
        ((TextView)getViewById(viewId)).setText(value);
    }

    private String getTextValue(int parentId, int viewId) {
        return ((TextView)getViewById(parentId, viewId)).getText().toString();
    }

    private String getTextValue(int viewId) {
        return ((TextView)getViewById(viewId)).getText().toString();
    }

    /**
     * getCheckedItemPosition returns -1 when nothing is checked.
     */
    private int getListItemIndex(int listPanelId) {
        ListView listView = getListView(listPanelId);

        return listView.getCheckedItemPosition();
    }

    /**
     * Returns the adapter item at the checked position, or null when nothing is checked, which
     * callers such as needAccessSubView test for.
     */
    private Object getListItemValue(int listPanelId) {
        ListView listView = getListView(listPanelId);

        int position = listView.getCheckedItemPosition();
        return position != -1? listView.getAdapter().getItem(position): null;
    }

    /**
     * ArrayAdapter.getPosition returns -1 for a value it does not hold, and the overload below
     * rejects that.
     */
    private void setListItemValue(int listPanelId, Object value) {
        ListView listView = getListView(listPanelId);

        int position = ((ArrayAdapter)listView.getAdapter()).getPosition(value);

        setListItemValue(listView, position);
    }

    /**
     * Rejects -1 and any index at or past the item count, then checks the item and scrolls it into
     * view.
     */
    private void setListItemValue(ListView listView, int index) {
        if (index >= listView.getAdapter().getCount() || index == -1) {
            throw new IllegalArgumentException("List item index is out of bounds");
        }

        listView.setItemChecked(index, true);
        listView.setSelection(index);
    }

    /**
     * A value the adapter does not hold leaves the spinner where it is and is only logged.
     */
    private void setSpinnerValue(int spinnerId, Object value) {
        Spinner spinner = (Spinner)getViewById(spinnerId);

        int position = ((ArrayAdapter)spinner.getAdapter()).getPosition(value);
        if(position != -1) {
            spinner.setSelection(position);
        }
        else {
            Logger.d(LOG_TAG, "Value was not found in spinner's adapter array");
        }
    }

    private Weight getWeightValue(int parentPanelId) {
        return getWeightValue(parentPanelId, getMeasureValue());
    }

    private Weight getWeightValue(int parentPanelId, int measure) {
        EditText editView = (EditText)getViewById(parentPanelId, R.id.edit_text);

        // Empty or non-numeric text yields a weight of 0.
        Weight result = Weight.fromKgs(0);
        String val = editView.getText().toString();
        if(!TextUtils.isEmpty(val)) {
            double doubleValue;
            try {
                doubleValue = Double.parseDouble(val);
            } catch (NumberFormatException e) {
                return result;
            }
            if(measure == 0) {
                result = Weight.fromKgs(doubleValue);
            }
            else {
                result = Weight.fromLbs(doubleValue);
            }
        }

        return result;
    }

    /**
     * The hints always follow the new unit. A null or zero weight leaves the field text untouched;
     * any other weight is printed in kilograms or pounds, rounded by Utils.
     */
    private void setWeightValue(int parentPanelId, Weight weight, int measure) {
        setWeigtHints(parentPanelId, measure);

        if(weight != null && weight.getAmount() != 0.0) {
            double d = (measure == 0)? weight.getKgs(): weight.getLbs();
            EditText editView = (EditText)getViewById(parentPanelId, R.id.edit_text);
            editView.setText(Utils.printDefaultNaturallyRounded(d));
        }
    }

    /**
     * Sets the edit hint to the unit name and the label to the enter-weight text plus the unit in
     * parentheses.
     */
    private void setWeigtHints(int parentPanelId, int measure) {
        String measureStr = getStringResource(measure == 0 ? R.string.Kg: R.string.Lb);
        setTextViewHint(parentPanelId, R.id.edit_text, measureStr);
        setTextView(parentPanelId, R.id.weight_text, new StringBuilder().append(getStringResource(R.string.weigh_in_enter_weight)).append(" (").append(measureStr).append(")").toString());
    }

    private Height getHeightValue() {
        return getHeightValue(getMeasureValue());
    }

    /**
     * Metric parses the centimetre field, and an empty field gives a zero-cm Height marked with
     * the unit. Imperial builds the Height from the two selected spinner values.
     */
    private Height getHeightValue(int measure) {
        Height result = Height.fromCms(0.0, this);
        result.setMeasure(measure);
        if(measure == 0) {
            String value = getTextValue(R.id.height_metric_edit, R.id.edit_text);
            if(!TextUtils.isEmpty(value)) {
                result = Height.fromCms(Double.parseDouble(value), this);
            }
        }
        else {
            Integer feets = (Integer)((Spinner)getViewById(R.id.height_feet_spinner)).getSelectedItem();
            Integer inches = (Integer)((Spinner)getViewById(R.id.height_inches_spinner)).getSelectedItem();
            result = Height.fromFeetsInches(feets, inches, this);
        }

        return result;
    }

    /**
     * Switches the visible inputs and the label first. A null or zero height leaves the inputs as
     * they are. Metric writes whole centimetres, truncating 180.7 to "180"; imperial selects the
     * matching feet and inches spinner items.
     */
    private void setHeightValue(Height height, int measure) {
        setHeightViewType(measure);
        setHeightLabel(measure);

        if(height != null && height.getCms() != 0.0) {
            if(measure == 0) {
                String value = String.valueOf((int)height.getCms());
                setTextValue(R.id.height_metric_edit, R.id.edit_text, value);
            }
            else {
                setSpinnerValue(R.id.height_feet_spinner, height.getFeets());
                setSpinnerValue(R.id.height_inches_spinner, height.getRemainderInches());
            }
        }
    }

    /**
     * Only metric appends the unit to the label, because the imperial spinners have their own feet
     * and inches labels.
     */
    private void setHeightLabel(int measure) {
        String s = measure == 0? " (" + getStringResource(R.string.Cm) + ")": "";
        setTextView(R.id.height_text, new StringBuilder().append(getStringResource(R.string.register_form_height)).append(s).toString());
    }

    private boolean getRadioButtonValue(int radioBtnId) {
        return ((RadioButton)getViewById(radioBtnId)).isChecked();
    }

    /**
     * Before checking the button, it stores the units group's currently checked id in the group's
     * tag, whichever button is passed; the units listener reads that tag as the previous choice.
     */
    private void setRadioButtonChecked(int radioBtnId) {
        RadioGroup group = (RadioGroup)getViewById(R.id.registration_units);
        group.setTag(new Integer(group.getCheckedRadioButtonId()));
        ((RadioButton)getViewById(radioBtnId)).setChecked(true);
    }

    private ListView getListView(int listPanelId) {
        return (ListView)getViewById(listPanelId, R.id.list_view);
    }

    private void setTextViewHint(int parentId, int viewId, String hint) {
        TextView view = (TextView)getViewById(parentId, viewId);
        view.setHint(hint);
    }

    private void setTextViewHint(int viewId, int hintId) {
        TextView view = (TextView)getViewById(viewId);
        view.setHint(getStringResource(hintId));
    }

    /**
     * Looks the child up inside the given parent, so a shared child id such as edit_text resolves
     * to that panel's own copy. A missing parent or child throws with the missing id.
     */
    private View getViewById(int parentId, int viewId) {
        View parent = findViewById(parentId);
        if(parent == null) {
            throw new IllegalArgumentException("Parent view was not found by id " + parentId);
        }

        View view = parent.findViewById(viewId);
        if(view == null) {
            throw new IllegalArgumentException("View was not found by id " + viewId);
        }

        return view;
    }

    private View getViewById(int viewId) {
        View view = findViewById(viewId);
        if(view == null) {
            throw new IllegalArgumentException("View was not found by id " + viewId);
        }

        return view;
    }

    @Override
    protected String getTrackUrlPath() {
        return "registration";
    }

    /**
     * Saves in a background task, through saveSkiped for a skipped registration or save otherwise.
     * It counts as success when skipped, or when the result is empty or "OK", and then stores the
     * first country's market in the settings. Any other result becomes the task's error message,
     * and onError shows it as a toast. processFinished records the outcome and returns home.
     */
    private void doSave(final RegistrationData data, final boolean skiped) {
        AbstractTask taskSave = new AbstractTask(this) {
            @Override
            protected Boolean process(String... params) {
                String result;
                if(skiped) {
                    result = Account.saveSkiped(Registration.this, data);
                } else {
                    result = Account.save(Registration.this, data);
                }

                boolean b;
                if(skiped || TextUtils.isEmpty(result) || result.equals("OK")) {
                    SettingsManager.setMarket(Registration.this, data.getCountry1());
                    b = true;
                } else {
                    setErrorMessage(result);
                    b = false;
                }

                return b;
            }

            @Override
            protected void processFinished() {
                trackEvent(skiped? "skipped": "registered");
                goHome();
            }

            @Override
            protected void onError(String errorMsg) {
                Toast.makeText(Registration.this, errorMsg, Toast.LENGTH_LONG).show();
            }

        };
        taskSave.execute();
    }

    private void trackEvent(String action) {
        // Every outcome goes under the same "bootstrap_completed" category with a value of 1, and
        // only the action label differs.
        AnalyticsUtils.getInstance(this).trackEvent("bootstrap_completed", action, null, 1);
    }
}
