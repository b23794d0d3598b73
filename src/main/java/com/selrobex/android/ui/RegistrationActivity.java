/*
 * Runs a multi-step registration wizard: a flipper of panels, some of which are ViewSwitchers
 * holding sub-panels, collects gender, units, weights, height, birth date, activity level, goal,
 * country and account details. doSetupViews first builds the country list, either at once or on a
 * background task, and then runSetupViews wires each panel and pushes a RegistrationData into the
 * widgets through setupData. Forward and back moves go through onNextClick/doNext and doBack,
 * which validate the innermost panel, animate, and refresh the title, navigation controls and
 * keyboard. getData reads every widget back into a RegistrationData, which is written to the
 * instance-state bundle and handed to doSave. doSave stores the account on a background task whose
 * finish hook closes the activity and opens home.
 */
package com.selrobex.android.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;
import android.widget.ViewSwitcher;

import com.selrobex.android.CounterActivitySupport;
import com.selrobex.android.R;
import com.selrobex.android.SettingsManager;
import com.selrobex.android.core.AbstractTask;
import com.selrobex.android.core.AgeValidator;
import com.selrobex.android.core.BmiValidator;
import com.selrobex.android.core.BmiWarningValidator;
import com.selrobex.android.core.EmptyValidator;
import com.selrobex.android.core.ValidationResult;
import com.selrobex.android.core.Validator;
import com.selrobex.android.core.ui.BaseFragmentActivity;
import com.selrobex.android.core.ui.ViewFlipper2;
import com.selrobex.android.data.Account;
import com.selrobex.android.data.Height;
import com.selrobex.android.data.RecommendedDailyIntake.RDIActivityLevel;
import com.selrobex.android.data.RecommendedDailyIntake.RDIGoal;
import com.selrobex.android.data.RegistrationData;
import com.selrobex.android.data.Weight;
import com.selrobex.android.lang.LocaleHelper;
import com.selrobex.android.lang.Market;
import com.selrobex.android.lang.MarketCollection;
import com.selrobex.android.util.AnalyticsUtils;
import com.selrobex.android.util.Logger;
import com.selrobex.android.util.UIUtils;
import com.selrobex.android.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The Class RegistrationActivity.
 * This class represents the new registration process activity.
 * It uses a ViewFlipper component for navigation through multiple views.
 * Also each view can have its own sub views navigated using a ViewSwitcher
 */
public class RegistrationActivity extends BaseFragmentActivity {

    /**
     * Tag passed to every Logger call in this activity except the initial debug line in onCreate.
     */
    private static final String LOG_TAG = "Registration";

    /**
     * Dialog ids used with showDialog/removeDialog and dispatched in onCreateDialog, which throws
     * for any other id.
     */
    private static final int DIALOG_WARNINGS = 1;
    private static final int DIALOG_SKIP = 2;

    /**
     * Top-level navigator whose children are panels or ViewSwitchers of sub-panels; it stays null
     * until initViewSwitcher finds it in the layout.
     */
    private ViewFlipper2 viewFlipper;
    /**
     * Entries of the first country list, built by initCountryList, possibly with one extra "other"
     * market appended at the end.
     */
    private Market[] _mktList;
    /**
     * Data restored from the saved bundle; setupData substitutes a fresh RegistrationData when
     * this is still null.
     */
    private RegistrationData _data;
    /**
     * Text for the warnings dialog, set by showWarning just before the dialog is rebuilt.
     */
    private String warningMsg;
    /**
     * Positions restored from saved state and applied by initViewSwitcher; a sub index of -1 means
     * the saved panel had no sub-panel.
     */
    private int savedViewIndex = 0;
    private int savedSubViewIndex = -1;
    /**
     * Zero-based row checked in the activity level list; getData turns it into an ordinal by
     * adding 1 and setActivityLevelValue subtracts 1, so row 2 maps to ordinal 3.
     */
    private int activityLevelIndex = 0;
    /**
     * Lets updateNavigationButtons invalidate the options menu only the first time the next action
     * becomes visible.
     */
    private boolean actionsInited = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.d("", "--- Registration");
        // On large screens the action bar is turned off, and setTitle/setSubTitle write into the
        // layout's own title views instead.
        if (UIUtils.isLargeScreen(getActivity()) ) {
            getHelper().setHasActionBar(false);
        }

        getHelper().setTrackCreateOn();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registration);
        getHelper().setupActionBar();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getActionBarHelper().setupActionBarCompat();
    }

    /**
     * Builds _mktList from MarketCollection; when the phone language is the default one, a
     * synthetic "NON_DEFINED_CODE" market labelled "other" is appended, so 5 markets become 6 with
     * "other" at index 5. Any exception, including one raised by a null list, is logged and makes
     * the method return false.
     */
    private boolean initCountryList() {
        boolean success = false;
        try {
            Market[] tempList = MarketCollection.getMarkets(this);
            if (LocaleHelper.isPhoneLanguageDefault()) {
                _mktList = new Market[tempList.length + 1];
                System.arraycopy(tempList, 0, _mktList, 0, tempList.length);
                _mktList[tempList.length] = new Market("NON_DEFINED_CODE",
                        getHelper().getStringResource(R.string.register_form_country_picker_other));
            } else {
            	_mktList = tempList;
            }
            // Routes a null list into the catch block so the method reports false instead of
            // leaving the list unset.
            if (_mktList == null) throw new Exception("Market list can't be null");

            success = true;
        } catch (Exception e) {
            Logger.e(LOG_TAG, "Countries list was not initialized", e);
        }
        return success;
    }

    @Override
    public void doSetupViews() {
        // initCountryList runs here only when MarketCollection.isValid() is true, because of the
        // short-circuit. Otherwise the flipper is restored but hidden while a background task
        // builds the list. When the task finishes, the flipper is shown and the panels are set up;
        // on error an unexpected-error message is shown and the activity closes.
        if ( MarketCollection.isValid() && initCountryList() ) {
            initViewSwitcher();
            runSetupViews();
        } else {
            // Countries are loaded asynchronously; the view flipper stays hidden until they are ready
            initViewSwitcher();
            if ( viewFlipper != null ) viewFlipper.setVisibility(View.GONE);
            (new AbstractTask(getHelper()) {
                @Override
                protected Boolean process(String... params) {
                    return initCountryList();
                }
                @Override
                protected void processFinished() {
                    // Skips showing and wiring the views if the activity is already finishing when
                    // the task completes.
                    if (!isFinishing()) {
                        if ( viewFlipper != null ) viewFlipper.setVisibility(View.VISIBLE);
                        runSetupViews();
                    }
                }

                @Override
                protected void onError(String errorMsg) {
                    RegistrationActivity.this.getHelper().showUnexpectedError();
                    finish();
                }
            }).execute();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Navigation keys are written only once the flipper exists; the registration snapshot
        // comes from getData, so it reflects the widgets as they stand. Any exception is logged
        // and stops the remaining writes.
        super.onSaveInstanceState(outState);
        try {
            if (viewFlipper != null) {
                outState.putInt("SCREEN_TYPE", getCurrentViewIndex());
                outState.putInt("SUB_SCREEN_TYPE", getCurrentSubViewIndex());
                outState.putInt("activitylevel", activityLevelIndex);
            }
            outState.putSerializable("registration",getData());
        } catch (Exception ex) {
            Logger.e(LOG_TAG, "Error saving state", ex);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle inState) {
        // Fills the fields later read by initViewSwitcher and setupData; missing keys fall back to
        // top panel 0, no sub-panel (-1) and activity row 0.
        if ( inState != null ) {
            try {
                savedViewIndex = inState.getInt("SCREEN_TYPE", 0);
                savedSubViewIndex = inState.getInt("SUB_SCREEN_TYPE", -1);
                activityLevelIndex = inState.getInt("activitylevel");

                _data = (RegistrationData)inState.getSerializable("registration");
            } catch (Exception ex) {
                Logger.e(LOG_TAG, "Error loading from saved", ex);
            }
        }
    }
    
    @Override
	public boolean hasCommonMenu() { return false; }
    
    @Override
    public boolean hasCustomHomeButton() { return false; }
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Adds the next and back actions whose visibility onPrepareOptionsMenu later adjusts.
		getMenuInflater().inflate(R.menu.registration, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Copies the visibility kept by the action bar helper, which updateNavigationButtons sets,
		// onto the real menu items; failures are logged so menu preparation still completes.
		try {
			MenuItem item = menu.findItem(R.id.action_next);
			if (item != null) {
				item.setVisible(getActionBarHelper().isActionVisible(R.id.action_next));
			}
			item = menu.findItem(R.id.action_back);
			if (item != null) {
				item.setVisible(getActionBarHelper().isActionVisible(R.id.action_back));
			}
		} catch (Exception e) {
			Logger.e(LOG_TAG, e);
		}
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Action bar back and next reuse the on-screen handlers with a null view; other items
		// return false.
		switch (item.getItemId()) {
			case R.id.action_back:
				onBackClick(null);
				return true;
			case R.id.action_next:
				onNextClick(null);
				return true;
		}
		return false;
	}
	
	@Override
	public boolean showSearchInputDialogOnKeyDown() {
		return false;
	}

    /**
     * Order matters: the country panels need _mktList, the title and navigation setup read the
     * title tags set by the panel setups, and setupData runs last because checking list items
     * needs the adapters installed above.
     */
    private void runSetupViews() {
        setupRegistrationImage();
        setupGenderUnitView();
        setupWeightViews();
        setupHeightView();
        setupBirthDateView();
        setupActivityLevelView();
        setupGoalView();
        setupCountryViews();
        setupAccountView();

        setupTitleViews();
        updateNavigationButtons();

        setupData(_data);
    }

    private void setupRegistrationImage() {
        // Hidden only in portrait on screens that are not extra-large; a landscape phone shows it
        // and a portrait phone hides it.
        boolean hide = UIUtils.isPortrait(getActivity()) && !UIUtils.isXLargeScreen(getActivity());
        getHelper().setVisibility(R.id.registration_image, !hide);
    }

    private void setupTitleViews() {
        // The subtitle is a fixed set-up string, upper-cased on large screens, while the title
        // comes from the tag of the panel currently shown.
        String topTitle = getHelper().getStringResource(R.string.register_form_counter_set_up);
        if (UIUtils.isLargeScreen(this)) {
            topTitle = topTitle.toUpperCase();
        }
        setSubTitle(topTitle);
        setTitle(getCurrentTitle());
    }

	private void setTitle(String title) {
		// Large screens write into the layout's title view; other screens use the helper's action
		// bar title.
		if (UIUtils.isLargeScreen(this)) {
			getHelper().setTextValue(R.id.title_text, title);
		} else {
			getHelper().setTitle(title);
		}
	}

	private void setSubTitle(String subTitle) {
		// Same split as setTitle, targeting the sub-title view or the helper's sub-title.
		if (UIUtils.isLargeScreen(this)) {
			getHelper().setTextValue(R.id.title_sub_text, subTitle);
		} else {
			getHelper().setSubTitle(subTitle);
		}
	}

    /**
     * Inits the view switcher.
     */
    private void initViewSwitcher() {
        // A layout without the flipper makes this throw, which stops doSetupViews before any panel
        // is wired.
        viewFlipper = (ViewFlipper2)findViewById(R.id.registration_view_flipper);
        if ( viewFlipper == null ) {
            throw new IllegalStateException("ViewFlipper is not initialized");
        }
        if ( savedViewIndex != -1 ) {
            viewFlipper.setDisplayedChild(savedViewIndex);
        }
        // The sub index is applied to whatever getCurrentViewAnimator returns for the top-level
        // panel just restored, so the top-level index has to be set first.
        if ( savedSubViewIndex != -1 ) {
            getCurrentViewAnimator().setDisplayedChild(savedSubViewIndex);
        }
    }

    /**
     * Labels the account panel. On large screens the skip button becomes a text link to
     * onSkipClick. Each change to the name field starts a duplicate-name check through checkName.
     */
    private void setupAccountView() {
        setTitleString(R.id.panel_account, R.string.register_form_account);
        getHelper().setTextView(R.id.account_text, R.string.sign_in_form_title);
        getHelper().setTextViewHint(R.id.account_mail_edit, R.string.shared_email);
        getHelper().setTextViewHint(R.id.account_name_edit, R.string.register_form_account_name);
        getHelper().setTextViewHint(R.id.account_password_edit, R.string.shared_password);
        getHelper().setTextViewHint(R.id.account_confirm_password_edit, R.string.shared_confirm_password);
        getHelper().setTextView(R.id.account_help_text, R.string.register_form_account_name_explanation);
        getHelper().setTextView(R.id.account_done_btn, R.string.shared_done);
        getHelper().setTextView(R.id.account_skip_btn, R.string.shared_skip);

        setTrackingTag(R.id.panel_account, "account");

        // Field labels exist only in the large-screen layout, so they are set only there.
        if (UIUtils.isLargeScreen(this)) {
        	getHelper().setTextView(R.id.registration_mail_label, R.string.shared_email);
        	getHelper().setTextView(R.id.registration_account_label, R.string.register_form_account_name);
        	getHelper().setTextView(R.id.registration_password_label, R.string.shared_password);
        	getHelper().setTextView(R.id.registration_confirm_password_label, R.string.shared_confirm_password);
        	getHelper().setupTextLink(R.id.account_skip_btn, new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					onSkipClick(widget);
				}
			});
        }

        final EditText name = (EditText) getHelper().getViewById(R.id.account_name_edit);
        name.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (name.getText() != null) {
                    checkName(name.getText().toString());
                }
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void afterTextChanged(Editable s) {}
        });
    }

    /**
     * Most recent duplicate-name lookup; checkName cancels it before starting a new one, and a
     * cancelled AsyncTask does not run onPostExecute, so only the latest lookup updates the
     * indicators.
     */
    private NameCheckTask latestNameCheck;
    private void checkName(String name) {
        if (latestNameCheck != null) {
            try {
                if (!latestNameCheck.isCancelled()) {
                    latestNameCheck.cancel(true);
                }
            } catch (Exception e) {
            }
        }
        // An empty name hides all three indicators. Otherwise the progress indicator shows until
        // the new task reports; typing "ab" shows the spinner and then the cross without any
        // server lookup.
        if (name == null || name.length() == 0) {
            setAccountNameImageVisibility(false, false, false);
        }
        else {
            setAccountNameImageVisibility(true, false, false);
            latestNameCheck = new NameCheckTask(name);
            latestNameCheck.execute();
        }
    }

    /**
     * Background duplicate check for one name; doInBackground runs off the main thread and its
     * Boolean result means "duplicate".
     */
    private class NameCheckTask extends AsyncTask<Void, Void, Boolean> {
        String name;

        public NameCheckTask(String name) {
            this.name = name;
        }

        protected Boolean doInBackground(Void... v) {
            Boolean b;
            try {
                // Names shorter than 3 characters count as duplicates without a server call, so
                // they show the cross. A failed lookup counts as duplicate, so it shows the cross
                // too.
                b = (name == null || name.length() < 3)
                        ? true
                        : Account.isDuplicateName(getActivity(), name);
            } catch (Exception e) {
                Logger.e(LOG_TAG, "Name Check Exception", e);
                b = true;
            }
            return b;
        }

        /**
         * Hides the progress indicator and shows the tick for a free name or the cross for a
         * duplicate; exceptions while touching the views are logged at debug level.
         */
        protected void onPostExecute(Boolean isDuplicateName) {
            try {
                setAccountNameImageVisibility(false, !isDuplicateName, isDuplicateName);
            } catch (Exception e) {
                Logger.d(LOG_TAG, "Name check image setting");
            }
        }
    }


    /**
     * Exactly one of progress, tick or cross is meant to be shown per call, or none when all three
     * are false.
     */
    private void setAccountNameImageVisibility(boolean progress, boolean tick, boolean cross) {
        changeViewVisibility(R.id.account_name_progress, progress);
        changeViewVisibility(R.id.account_name_tick, tick);
        changeViewVisibility(R.id.account_name_cross, cross);
    }

    /**
     * Ids missing from the layout are ignored; hidden views use GONE, so they take no layout
     * space.
     */
    private void changeViewVisibility(int id, boolean visible) {
        View view = getHelper().getViewById(id);
        if (view != null) {
            view.setVisibility(visible
                    ? View.VISIBLE
                    : View.GONE);
        }
    }

    /**
     * Both country panels get the same title and prompt. The first list shows _mktList through
     * each Market's toString. The second list shows a fixed string-array resource and getData
     * records only its checked index.
     */
    private void setupCountryViews() {
        setTitleString(R.id.panel_country1, R.string.shared_country);
        setTitleString(R.id.panel_country2, R.string.shared_country);
        getHelper().setTextView(R.id.panel_country1, R.id.list_text, R.string.register_form_country_picker_title);
        getHelper().setTextView(R.id.panel_country2, R.id.list_text, R.string.register_form_country_picker_title);

        setTrackingTag(R.id.panel_country, "country1");
        setTrackingTag(R.id.panel_country2, "country2");

        if (UIUtils.isLargeScreen(this)) {
			// On large screens both lists get a fixed height of 330 dp converted to pixels and the
			// full parent width.
			int dp300 = UIUtils.getPixelsForDip(this, 330);
			getListView(R.id.panel_country1).setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dp300));
			getListView(R.id.panel_country2).setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dp300));
        }

        getListView(R.id.panel_country1).setAdapter(new ArrayAdapter<Market>(this, R.layout.simple_list_item_single_choice, _mktList));
        getListView(R.id.panel_country2).setAdapter(ArrayAdapter.createFromResource(this,
                R.array.register_form_countries, R.layout.simple_list_item_single_choice));
    }

    /**
     * The goal list shows RDIGoal.getValues; getData reads the checked item back as an RDIGoal.
     */
    private void setupGoalView() {
        setTitleString(R.id.panel_diet_goal, R.string.rdi_splash_goal);
        getHelper().setTextView(R.id.panel_diet_goal, R.id.list_text, R.string.rdi_splash_goal_title);
        setTrackingTag(R.id.panel_diet_goal, "diet_goal");
        getListView(R.id.panel_diet_goal).setAdapter(new ArrayAdapter<RDIGoal>(this,
                R.layout.simple_list_item_single_choice,
                RDIGoal.getValues(this)));
    }

    private void setupActivityLevelView() {
        setTitleString(R.id.panel_activity_level, R.string.shared_activity_level);
        getHelper().setTextView(R.id.panel_activity_level, R.id.list_text, R.string.rdi_splash_activity_level_title);
        setTrackingTag(R.id.panel_activity_level, "activity_level");
        // Row radios are drawn from activityLevelIndex rather than from the list's own checked
        // state. A click stores the row index and refreshes the adapter so every visible row
        // redraws its radio.
        final ListView listView = getListView(R.id.panel_activity_level);
        listView.setAdapter(this.createActivityLevelArrayAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
                activityLevelIndex = index;
                ((ArrayAdapter)listView.getAdapter()).notifyDataSetChanged();
            }
        });
    }

    /**
     * Only labels are set here; the date picker values are read through getBirthDateValue.
     */
    private void setupBirthDateView() {
        setTitleString(R.id.panel_birthdate, R.string.register_form_dob);
        getHelper().setTextView(R.id.birthdate_text, R.string.register_form_dob_entry);
        setTrackingTag(R.id.panel_birthdate, "birthdate");
    }

    /**
     * Height has two input forms: a centimetre edit text for metric and feet plus remaining-inch
     * spinners for imperial. setHeightViewType shows one of them.
     */
    private void setupHeightView() {
        setTitleString(R.id.panel_height, R.string.shared_height);
        getHelper().setTextView(R.id.height_text, R.string.register_form_height);
        getHelper().setTextView(R.id.height_feet_text, getHelper().getStringResource(R.string.shared_feet));
        getHelper().setTextView(R.id.height_inches_text, getHelper().getStringResource(R.string.shared_inches));

        setTrackingTag(R.id.panel_height, "height");

        setupEditTextView(R.id.height_metric_edit, R.string.register_form_current_height);
        getHelper().setTextViewHint(R.id.height_metric_edit, R.id.edit_text, getHelper().getStringResource(R.string.Cm));

        setupHeightSpinnerView(R.id.height_feet_spinner, Height.getFeetChoices());
        setupHeightSpinnerView(R.id.height_inches_spinner, Height.getRemainderInchChoices());
    }

    /**
     * Every spinner selection rebuilds the imperial summary from both spinners: feet, the short
     * feet label, a space, the remaining inches and a double quote.
     */
    private void setupHeightSpinnerView(int spinnerId, Object[] choices ) {
        Spinner spinnerView = (Spinner)getHelper().getViewById(spinnerId);
        spinnerView.setAdapter(createSpinnerArrayAdapter(choices));
        spinnerView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // 1 = imperial measure
                Height height = getHeightValue(1);
                String value = height.getFeets() + getHelper().getStringResource(R.string.shared_feet_short)
                        + " " + height.getRemainderInches() + "\"";
                getHelper().setTextValue(R.id.height_imperial_value_txt, value);
            }
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void setHeightViewType(int measureSystem) {
        // Measure 0 shows the metric edit; any other value shows the imperial block.
        boolean isMetricVisible = measureSystem == 0;
        getHelper().setVisibility(R.id.height_metric_edit, isMetricVisible);
        getHelper().setVisibility(R.id.height_imperial, !isMetricVisible);
    }

    /**
     * Both weight panels get a title tag, a label and the IME-next hook; unit hints are applied
     * later by setWeightValue.
     */
    private void setupWeightViews() {
        setTitleString(R.id.panel_current_weight, R.string.weigh_in_current_weight);
        setTitleString(R.id.panel_goal_weight, R.string.weigh_in_goal_weight);
        setupEditTextView(R.id.panel_current_weight, R.string.weigh_in_current_weight);
        setupEditTextView(R.id.panel_goal_weight, R.string.weigh_in_goal_weight);

        setTrackingTag(R.id.panel_current_weight, "current_weight");
        setTrackingTag(R.id.panel_goal_weight, "goal_weight");
    }

    /**
     * Pressing the keyboard's next action runs onNextClick, which validates first. The action is
     * consumed only when validation passes; other actions return false so default handling
     * applies.
     */
    private void setupEditTextView(int parentId, int labelId) {
        getHelper().setTextView(parentId, R.id.label_text, labelId);
        EditText v = (EditText)getHelper().getViewById(parentId, R.id.edit_text);
        v.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return (actionId == EditorInfo.IME_ACTION_NEXT) ? onNextClick(v) : false;
            }
        });
    }

    /**
     * Sets up the gender and units panel; on large screens the title is just "gender" and the
     * log-in button becomes a text link to onLoginClick.
     */
    private void setupGenderUnitView() {
        setTitleString(R.id.panel_gender_units, (UIUtils.isLargeScreen(this)
        		? R.string.shared_gender
        		: R.string.register_form_title_gender_unit_of_measure));
        getHelper().setTextView(R.id.registration_gender_next_btn, R.string.photos_images_next);
        getHelper().setTextView(R.id.registration_gender_txt, R.string.shared_gender);
        getHelper().setTextView(R.id.registration_gender_female, R.string.Female);
        getHelper().setTextView(R.id.registration_gender_male, R.string.Male);
        getHelper().setTextView(R.id.registration_units_txt, R.string.register_form_units_of_measure);
        getHelper().setTextView(R.id.registration_unit_imperial, R.string.register_form_unit_not_metric);
        getHelper().setTextView(R.id.registration_unit_metric, R.string.register_form_unit_metric);
        getHelper().setTextView(R.id.registration_gender_units_bottom_title, R.string.register_form_already_registered);
        getHelper().setTextView(R.id.registration_gender_login_btn, R.string.shared_log_me_in);

		if (UIUtils.isLargeScreen(this)) {
			getHelper().setupTextLink(R.id.registration_gender_login_btn, new ClickableSpan() {

				@Override
				public void onClick(View widget) {
					onLoginClick(widget);
				}
			});
		}

        // The group tag holds the id that was checked before the latest setRadioButtonChecked
        // call. Conversion runs only when that tag is non-null and not -1, so the first
        // programmatic check from an empty group converts nothing.
        final RadioGroup unitsGroup = (RadioGroup) findViewById(R.id.registration_units);
        unitsGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                Integer prevCheckedId = (Integer)group.getTag();
                if ( prevCheckedId != null && prevCheckedId.intValue() != -1 ) {
                    // 0 = metric, 1 = imperial
                    int measure = (checkedId == R.id.registration_unit_metric) ?
                            0 : 1;
                    // Flips 0 and 1: switching to imperial (1) gives previous 0, switching to
                    // metric gives previous 1.
                    int prevMeasure = Math.abs(measure - 1);
                    setHeightViewType(measure);
                    // Weights are read in the old unit before the hints change and then rewritten
                    // in the new one; for example, 100 in the field while metric becomes
                    // Weight.fromKgs(100), shown as its pound value. Height is reset to the new
                    // system's default, not converted.
                    Weight currentWeight = getWeightValue(R.id.panel_current_weight, prevMeasure);
                    Weight goalWeight = getWeightValue(R.id.panel_goal_weight, prevMeasure);
                    setHeightValue(Height.getDefaultValue(measure), measure);
                    setWeightValue(R.id.panel_current_weight, currentWeight, measure);
                    setWeightValue(R.id.panel_goal_weight, goalWeight, measure);
                }
            }
        });
    }

    /**
     * The title is stored as a keyed tag so it does not clash with the plain tag used for
     * tracking.
     */
    private void setTitleString(int panelViewId, String title) {
        getHelper().getViewById(panelViewId).setTag(R.id.title_text, title);
    }

    private void setTitleString(int panelViewId, int titleId) {
        setTitleString(panelViewId, getHelper().getStringResource(titleId));
    }

    /**
     * The plain tag holds a tracking path such as "registration/height", which doNext passes to
     * trackPage.
     */
    private void setTrackingTag(int panelViewId, String trackString) {
        getHelper().getViewById(panelViewId).setTag(getTrackUrlPath() + "/" + trackString);
    }

    private String getCurrentTitle() {
        // Reads the title tag of the innermost visible panel; every panel the user can reach needs
        // a setTitleString call in runSetupViews, or this throws.
        String viewTag = (String)getCurrentViewAnimator().getCurrentView().getTag(R.id.title_text);
        if ( viewTag == null ) {
            throw new IllegalStateException("Title was not properly initialized for the current view.");
        }
        return viewTag;
    }

    private ViewAnimator getCurrentViewAnimator() {
        // Returns the visible ViewSwitcher when the current top-level child is one, otherwise the
        // flipper itself, so callers then navigate at top level.
        View view = viewFlipper.getCurrentView();
        view = (view instanceof ViewSwitcher) ? (ViewSwitcher)view : viewFlipper;
        return (ViewAnimator)view;
    }


    private View getCurrentChildView() {
        // Innermost visible panel; its id is what the validator, sub-view and keyboard logic
        // switch on.
        View currentView = viewFlipper.getCurrentView();
        return (currentView instanceof ViewSwitcher) ?
                ((ViewSwitcher)currentView).getCurrentView()
                :
                currentView;
    }

    private int getCurrentViewIndex() {
        // -1 when the flipper has not been found yet.
        return viewFlipper != null ? viewFlipper.getDisplayedChild() : -1;
    }

    private int getCurrentSubViewIndex() {
        // Stays -1 when the current top-level child is not a ViewSwitcher or the flipper is
        // missing.
        int index = -1;
        if ( viewFlipper != null ) {
            View view = viewFlipper.getCurrentView();
            if ( view instanceof ViewSwitcher ) {
                index = ((ViewSwitcher)view).getDisplayedChild();
            }
        }
        return index;
    }

    private ArrayAdapter<Object> createSpinnerArrayAdapter(Object[] arrayValues) {
        // Spinner adapter using the platform's standard item and drop-down layouts.
        ArrayAdapter<Object> adapter = new ArrayAdapter<Object>(this,
		        android.R.layout.simple_spinner_item, arrayValues);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        return adapter;
    }

    private ArrayAdapter<RDIActivityLevel> createActivityLevelArrayAdapter() {
        // Two-line rows showing each level's name and description. Rows are reused when a
        // convertView is passed. The radio is checked only for the row equal to
        // activityLevelIndex.
        return new ArrayAdapter<RDIActivityLevel>(this,
                R.layout.simple_list_item_2_single_choice,
                RDIActivityLevel.getValues(this)) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if ( convertView == null ) {
                    convertView = getHelper().inflate(R.layout.simple_list_item_2_single_choice);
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

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch ( id ) {
            case DIALOG_WARNINGS:
                dialog = createWarningsDialog();
                break;
            case DIALOG_SKIP:
            	dialog = createSkipDialog();
            	break;
            default:
                throw new IllegalArgumentException("Dialog type is not supported");
        }
        return dialog;
    }

    /**
     * Creates the warnings dialog.
     *
     * @return the dialog
     */
    private Dialog createWarningsDialog() {
        // OK accepts the warning and moves forward at top level through doNext(false); Cancel
        // leaves the user on the same panel.
        return new AlertDialog.Builder(this)
                .setTitle(getHelper().getStringResource(R.string.weigh_in_initial_wording))
				.setMessage(warningMsg)
                .setPositiveButton(getHelper().getStringResource(R.string.shared_ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                doNext(false);
                            }
                        })
                .setNegativeButton(getHelper().getStringResource(R.string.shared_cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        })
                .create();
    }

	private Dialog createSkipDialog() {
		// OK confirms skipping and saves the current data as skipped; Cancel does nothing.
		return new AlertDialog.Builder(this)
				.setTitle(getHelper().getStringResource(R.string.shared_alert))
				.setMessage(getHelper().getStringResource(R.string.register_form_skip_warning))
				.setPositiveButton(getHelper().getStringResource(R.string.shared_ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								doSave(getData(), true);
							}
						})
				.setNegativeButton(getHelper().getStringResource(R.string.shared_cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
							}
						})
				.create();

	}

    /**
     * Start login
     */
    public void onLoginClick(View v) {
        // Opens the single-pane host on the sign-in fragment with menus, sliding menu, custom
        // home, action bar and banner turned off; this activity is not finished, so it stays
        // underneath.
        Bundle args = new Bundle();
        args.putInt("fragment_id", R.id.fragment_sign_in_form);
        args.putBoolean("startlogin", true);
        args.putBoolean("enable_sliding_menu", false);
        args.putBoolean("has_common_menu", false);
        args.putBoolean("has_custom_home_button", false);
        args.putBoolean("hide_actionbar", true);
        args.putBoolean("show_banner", false);

        startActivity(new Intent(this, SinglePaneActivity.class).putExtras(args));
    }
    /**
     * Skip button click handler.
     */
    public void onSkipClick(View v) {
    	// Skipping always passes through the confirmation dialog first.
    	showDialog(DIALOG_SKIP);
    }

    /**
     * Done button click handler.
     */
    public void onDoneClick(View v) {
        // RegistrationData builds its own validation text; any non-empty text is shown as a toast
        // and nothing is saved, while empty text saves as a full registration.
        RegistrationData data = getData();
        String strValidation = data.getValidationResult(this);
        if (!TextUtils.isEmpty(strValidation)) {
            Toast.makeText(this, strValidation, Toast.LENGTH_LONG).show();
        }
        else {
            doSave(data, false);
        }
    }

    /**
     * Next button click handler
     *
     * @return true if next action is done
     */
    public boolean onNextClick(View v) {
        // Validates the innermost panel and returns that result, so the IME hook consumes the key
        // only on success. On the first country panel with a non-default phone language and a
        // market that is not web-live, the data is saved as skipped at once. Otherwise the wizard
        // advances, into the country sub-panel when the chosen market has the non-defined code.
        boolean success = false;
        int viewId = getCurrentChildView().getId();
        boolean accessSubView = needAccessSubView(viewId);
        boolean valid = isValid(viewId);
        if (valid) {
        	if (needEarlySkip(viewId)) {
        		doSave(getData(), true);
        	} else {
            	doNext(accessSubView);
            }
        }
        success = valid;
        return success;
    }

    private boolean needEarlySkip(int parentPanelViewId) {
    	// Applies only on the first country panel and only when the phone language is not the
    	// default one.
    	if (parentPanelViewId == R.id.panel_country1 && !LocaleHelper.isPhoneLanguageDefault()) {
            Market market = (Market) getListItemValue(R.id.panel_country1);
            if (!market.isWebLive()) {
                return true;
            }
        }
        return false;
    }

    private boolean needAccessSubView(int parentPanelViewId) {
        boolean accessSubView = false;
        // Choosing the "other" market moves inside the country switcher to the second list instead
        // of to the next top-level panel; with nothing checked there is no sub-panel step.
        if ( parentPanelViewId == R.id.panel_country1 ) {
        	Market country1 = (Market)getListItemValue(R.id.panel_country1);
        	if( country1 != null ) {
        		accessSubView = country1.hasNonDefinedCode();
        	}
        }
        return accessSubView;
    }

    private boolean isValid(int parentPanelViewId) {
        // Runs the panel's validators in order and stops at the first failure; for example, an
        // empty height fails the empty check before the BMI checks run. Dialog-type failures open
        // the warnings dialog, whose OK still moves on, and the rest appear as a toast. Panels
        // with no validators always pass.
        boolean success = true;
        List<Validator> validators = getValidators(parentPanelViewId);
        ValidationResult result = null;
        StringBuilder message = new StringBuilder();
        for ( Validator v : validators ) {
            result = v.validate();
            if ( !result.isValid() ) {
                message.append(result.getMessage());
                break;
            }
        }
        if ( result != null && message.length() > 0 ) {
            if ( result.isDialogTypeMessage() ) {
                showWarning(message.toString());
            } else {
                Toast.makeText(this, message.toString(), Toast.LENGTH_LONG).show();
            }
            success = false;
        }
        return success;
    }

    private List<Validator> getValidators(int parentPanelViewId) {
        // Weights are validated in the currently selected unit. The height panel also gets both
        // BMI validators built from the current and goal weights, and the birth-date panel checks
        // age from the picker's day, zero-based month and year.
        List<Validator> v = new ArrayList<Validator>(0);
        switch ( parentPanelViewId ) {
            case R.id.panel_current_weight:
                v.add(new EmptyValidator(getWeightValue(parentPanelViewId),
                        getHelper().getStringResource(R.string.weigh_in_weight_required_msg)));
                break;
            case R.id.panel_goal_weight:
                v.add(new EmptyValidator(getWeightValue(parentPanelViewId),
                        getHelper().getStringResource(R.string.weigh_in_goal_required_msg)));
                break;
            case R.id.panel_height:
                Height height = getHeightValue();
                Weight currentW = getWeightValue(R.id.panel_current_weight);
                Weight goalW = getWeightValue(R.id.panel_goal_weight);
                v.add(new EmptyValidator(height,
                        getHelper().getStringResource(R.string.weigh_in_height_required_msg)));
                v.add(new BmiValidator(this, currentW, goalW, height));
                v.add(new BmiWarningValidator(this, currentW, goalW, height));
                break;
            case R.id.panel_birthdate:
                v.add(new AgeValidator(this,
                        getBirthDateValue(Calendar.DATE),
                        getBirthDateValue(Calendar.MONTH),
                        getBirthDateValue(Calendar.YEAR)));
                break;
        }
        return  v;
    }

    /**
     * Formats the required-field message around the named string resource and ends it with a
     * newline.
     */
    private String createRequiredFieldMsg(int fieldId) {
        String field = CounterActivitySupport.getStringResource(this, fieldId);
        return CounterActivitySupport.getFormatedStringResource(this,
                R.string.register_form_required_field_msg, field) + "\n";
    }

    private void showWarning(String message) {
        // Removing the cached dialog forces onCreateDialog to build a new one carrying the new
        // message.
        warningMsg = message;
        removeDialog(DIALOG_WARNINGS);
        showDialog(DIALOG_WARNINGS);
    }

    /**
     * Back button click handler.
     */
    public void onBackClick(View v) {
        doBack();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Only the first back press of a key repeat steps back inside the wizard, and only while
        // hasBackView is true; on the very first screen the key goes to the default handling,
        // which leaves the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && hasBackView()) {
            doBack();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    private boolean hasBackView() {
        // && binds tighter than ||: top index 3 gives true, top 0 with sub 1 gives true, and top 0
        // with sub -1 or 0 gives false.
        int subViewIndex = getCurrentSubViewIndex();
        return getCurrentViewIndex() != 0 || subViewIndex != 0 && subViewIndex != -1 ;
    }

    private void doNext(boolean accessSubView) {
        // Hides the keyboard for the panel being left. It then moves forward within the switcher
        // or the flipper, refreshes the controls and title, shows the keyboard if the new panel
        // has an edit field, and tracks the new page.
        updateVirtualKeyBoard(false);
        ViewAnimator currentViewAnimator = accessSubView
                ? getCurrentViewAnimator()
                :
                viewFlipper;
        currentViewAnimator.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.go_next_in));
        currentViewAnimator.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.go_next_out));
        // The move is skipped when the top-level index equals the chosen animator's last child
        // index.
        if ( getCurrentViewIndex() != currentViewAnimator.getChildCount() - 1 ) {
            currentViewAnimator.showNext();
        } 
        updateNavigationButtons();
        setTitle(getCurrentTitle());

        updateVirtualKeyBoard(true);
        
        // Sends the tracking path tag set by setTrackingTag for the view now shown by that
        // animator.
        getHelper().trackPage(currentViewAnimator.getCurrentView().getTag());
    }

    private void doBack() {
        updateVirtualKeyBoard(false);
        int subViewIndex = getCurrentSubViewIndex();
        // Steps back within the switcher only from a sub-panel past its first; otherwise it steps
        // back at top level.
        ViewAnimator currentViewAnimator = ( subViewIndex != 0 && subViewIndex != -1 ) ?
                getCurrentViewAnimator()
                :
                viewFlipper;
        currentViewAnimator.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.go_prev_in));
        currentViewAnimator.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.go_prev_out));
        // The move is skipped when the top-level index is 0.
        if ( getCurrentViewIndex() != 0 ) {
            currentViewAnimator.showPrevious();
        } 
        updateNavigationButtons();
        setTitle(getCurrentTitle());

        updateVirtualKeyBoard(true);
    }

    private void updateVirtualKeyBoard(boolean showKeyboard) {
        // Acts only on panels with an edit field: showing first requests focus and then opens the
        // keyboard, and hiding closes it.
        int parentId = getCurrentChildView().getId();
        if ( hasEditTextView(parentId) ) {
            EditText view = (EditText)getHelper().getViewById(parentId, R.id.edit_text);
            if ( showKeyboard ) {
                getHelper().requestFocus(view);
                getHelper().showVirtualKeyboard(view);
            } else {
                getHelper().hideVirtualKeyboard();
            }
        }
    }

    private boolean hasEditTextView(int parentId) {
        // Weight panels always have an edit field; the height panel has one only in metric mode.
        return ( parentId == R.id.panel_current_weight ||
                parentId == R.id.panel_goal_weight ||
                (parentId == R.id.panel_height && getMeasureValue() == 0));
    }

    private void updateNavigationButtons() {
        // Large screens label each panel's own next and back views and make back a link to
        // onBackClick. Smaller screens toggle the action bar items instead: with 8 panels, index 0
        // shows neither, index 3 shows both and index 7 shows back only.
        if (UIUtils.isLargeScreen(this)) {
		    View view = getCurrentChildView();
        	getHelper().setTextView(view, R.id.next_btn, R.string.photos_images_next);
			getHelper().setTextView(view, R.id.back_btn, R.string.shared_back);

			getHelper().setupTextLink(view, R.id.back_btn, new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					onBackClick(widget);
				}
			});
        } else {
        	int viewIndex = getCurrentViewIndex();
            int viewCount = viewFlipper.getChildCount();

            boolean isNextVisible = isNextVisible(viewIndex, viewCount);
            getActionBarHelper().setActionVisibility(R.id.action_next, isNextVisible);
            getActionBarHelper().setActionVisibility(R.id.action_back, isBackVisible(viewIndex));
            // Forces one menu rebuild the first time next becomes visible so onPrepareOptionsMenu
            // applies the new state.
            if (!actionsInited && isNextVisible) {
            	getActionBarHelper().invalidateOptionsMenu();
            	actionsInited = true;
            }
            
            showHelpNext(isNextVisible(viewIndex, viewCount));
        }
    }

    /**
     * The help hint uses the "next" label and follows the visibility of the next action.
     */
    private void showHelpNext(boolean visible) {
		getHelper().setTextView(R.id.help_next_text, R.string.photos_images_next);
		getHelper().setVisibility(R.id.help_next_text, visible);
	}

	private boolean isBackVisible(int viewIndex) {
        return viewIndex != 0;
    }

    private boolean isNextVisible(int viewIndex, int viewCount) {
        // Next is hidden on both the first and the last top-level panel.
        return viewIndex != 0 &&
                viewIndex != viewCount - 1;
    }

    /**
     * X where the current swipe started; it is reset after each triggered step, so a long drag can
     * step several times.
     */
    float fromPosition;
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN: {
                fromPosition = event.getX();
                break;
        }
        case MotionEvent.ACTION_MOVE: {
        		float toPosition = event.getX();
        		// A horizontal move of more than 150 pixels triggers navigation: leftwards means
        		// next and rightwards means back. For example, a touch down at 400 and a move to
        		// 240 triggers next, and 240 becomes the new origin.
        		if (fromPosition - 150 > toPosition) {
        			fromPosition = toPosition;
        			onNextClick(null);
        		} else if (fromPosition + 150 < toPosition) {
        			fromPosition = toPosition;
        			onBackClick(null);
        		}
        }
		}
		return super.onTouchEvent(event);
	}

	private RegistrationData getData() {
        // Snapshot of every widget; the first exception stops reading and the remaining fields
        // keep RegistrationData's defaults. Gender 1 means male, and the second country is stored
        // as its checked index, -1 when none is checked.
        RegistrationData data = new RegistrationData();
        try {
            int measure = getMeasureValue();
            data.setMeasureSystem(measure);
            // 1 = male, 0 = female
            data.setGender(getRadioButtonValue(R.id.registration_gender_male) ?
                    1 : 0);
            data.setCountry1((Market) getListItemValue(R.id.panel_country1));
            data.setCountry2Index(getListItemIndex(R.id.panel_country2));
            data.setActivityLevel((RDIActivityLevel)getListItemValue(R.id.panel_activity_level));
            data.setGoal((RDIGoal)getListItemValue(R.id.panel_diet_goal));
            data.setCurrentWeight(getWeightValue(R.id.panel_current_weight));
            data.setGoalWeight(getWeightValue(R.id.panel_goal_weight));
            data.setBirthDay(getBirthDateValue(Calendar.DATE));
            data.setBirthMonth(getBirthDateValue(Calendar.MONTH));
            data.setBirthYear(getBirthDateValue(Calendar.YEAR));
            data.setHeight(getHeightValue());
            // Overrides the activity level read from the list with the one derived from
            // activityLevelIndex; row 0 becomes fromOrdinal(1).
            data.setActivityLevel(RDIActivityLevel.fromOrdinal(activityLevelIndex + 1));
            data.setEmail(getHelper().getTextValue(R.id.account_mail_edit));
            data.setMemberName(getHelper().getTextValue(R.id.account_name_edit));
            data.setPassword(getHelper().getTextValue(R.id.account_password_edit));
            data.setConfirmPassword(getHelper().getTextValue(R.id.account_confirm_password_edit));
        } catch (Exception e) {
            Logger.e(LOG_TAG, e);
        }
        return data;
    }

    private void setupData(RegistrationData data) {
        // Units are checked first so the weight and height writes below use the matching unit.
        // Each list value is looked up in its adapter, and a value that is not found throws from
        // setListItemValue.
        if ( data == null ) {
            data = new RegistrationData();
        }
        int measure = data.getMeasureSystem();

        // Checking a units button fires the units listener, and the tag set by
        // setRadioButtonChecked decides whether it converts.
        setRadioButtonChecked((measure == 0) ?
                R.id.registration_unit_metric : R.id.registration_unit_imperial);
        setRadioButtonChecked((data.getGender() == 1) ?
                R.id.registration_gender_male : R.id.registration_gender_female);
        setListItemValue(R.id.panel_country1, data.getCountry1());
        setListItemValue(getListView(R.id.panel_country2), data.getCountry2Index());
        setListItemValue(R.id.panel_activity_level, data.getActivityLevel());
        setListItemValue(R.id.panel_diet_goal, data.getGoal());
        setWeightValue(R.id.panel_current_weight, data.getCurrentWeight(), measure);
        setWeightValue(R.id.panel_goal_weight, data.getGoalWeight(), measure);
        setBirthdateValue(data.getBirthYear(), data.getBirthMonth(), data.getBirthDay());
        setHeightValue(data.getHeight(), measure);
        // Derives the row index from the ordinal minus one, so ordinal 3 selects row 2.
        setActivityLevelValue(data.getActivityLevel());

        getHelper().setTextValue(R.id.account_mail_edit, data.getEmail());
        getHelper().setTextValue(R.id.account_name_edit, data.getMemberName());
        getHelper().setTextValue(R.id.account_password_edit, data.getPassword());
        getHelper().setTextValue(R.id.account_confirm_password_edit, data.getConfirmPassword());
    }

    private int getMeasureValue() {
        // Returns 0 when metric is checked and 1 otherwise, including when neither unit is
        // checked.
        return getRadioButtonValue(R.id.registration_unit_metric) ?
                0 : 1;
    }

    private int getBirthDateValue(int field) {
        // DatePicker months are zero-based like Calendar.MONTH; any field other than YEAR, MONTH
        // or DATE throws.
        DatePicker dateView = (DatePicker) getHelper().getViewById(R.id.birthdate_picker);
        int value;
        switch (field) {
            case Calendar.YEAR:
                value = dateView.getYear();
                break;
            case Calendar.MONTH:
                value = dateView.getMonth();
                break;
            case Calendar.DATE: 
                value = dateView.getDayOfMonth();
                break;
            default:
                throw new IllegalArgumentException("Illegal date field requested");
        }
        return value;
    }

    private void setActivityLevelValue(RDIActivityLevel value) {
        activityLevelIndex = value.ordinal() - 1;
    }

    private void setBirthdateValue(int year, int month, int day) {
        // updateDate expects the same zero-based month that getBirthDateValue returns.
        DatePicker dateView = (DatePicker) getHelper().getViewById(R.id.birthdate_picker);
        dateView.updateDate(year, month, day);
    }

    private int getListItemIndex(int listPanelId) {
        // Checked position, or ListView.INVALID_POSITION (-1) when nothing is checked.
        ListView listView = getListView(listPanelId);
        return listView.getCheckedItemPosition();
    }

    private Object getListItemValue(int listPanelId) {
        // Returns null when nothing is checked; otherwise the adapter item, such as a Market or
        // RDIGoal.
        ListView listView = getListView(listPanelId);
        int position = listView.getCheckedItemPosition();
        return position != ListView.INVALID_POSITION ?
                listView.getAdapter().getItem(position) : null;
    }

    private void setListItemValue(int listPanelId, Object value) {
        ListView listView = getListView(listPanelId);
        // getPosition matches by equals and gives -1 when the value is absent, which the next
        // overload rejects.
        int position = ((ArrayAdapter) listView.getAdapter()).getPosition(value);
        setListItemValue(listView, position);
    }

    private void setListItemValue(ListView listView, int index) {
        // -1 and indices at or past the item count throw. Otherwise the row is checked and the
        // list scrolls to it.
        if ( index >= listView.getAdapter().getCount() || index == -1 )   {
            throw new IllegalArgumentException("List item index is out of bounds");
        }
        listView.setItemChecked(index, true);
        listView.setSelection(index);
    }

    private Weight getWeightValue(int parentPanelId) {
        // Reads the weight in whichever unit is currently selected.
        return getWeightValue(parentPanelId, getMeasureValue());
    }

    private Weight getWeightValue(int parentPanelId, int measure) {
        EditText editView = (EditText)getHelper().getViewById(parentPanelId, R.id.edit_text);
        // Empty or non-numeric text gives 0 kg.
        Weight result = Weight.fromKgs(0.0);
        String val = editView.getText().toString();
        if ( !TextUtils.isEmpty(val) ) {
            double doubleValue;
            try {
                doubleValue = Double.parseDouble(val);
            } catch (NumberFormatException e) {
                return result;
            }
            // Parsed numbers are taken as kilograms for measure 0 and as pounds otherwise, so 75.5
            // with measure 1 becomes Weight.fromLbs(75.5).
            if (measure == 0) {
                result = Weight.fromKgs(doubleValue);
            } else {
                result = Weight.fromLbs(doubleValue);
            }
        }
        return result;
    }

    private void setWeightValue(int parentPanelId, Weight weight, int measure) {
        // Hints are always switched to the given unit. The field text is replaced only for a
        // non-null, non-zero weight, so a zero weight leaves the existing text in place.
        setWeigtHints(parentPanelId, measure);
        if (weight != null && weight.getAmount() != 0) {
            double d = (measure == 0) ?
                    weight.getKgs() : weight.getLbs();

            EditText editView = (EditText)getHelper().getViewById(parentPanelId, R.id.edit_text);
            editView.setText(Utils.printDefaultNaturallyRounded(d));
        }
    }

    private void setWeigtHints(int parentPanelId, int measure) {
        // The hint is the bare unit, and the label reads the "enter weight" text followed by the
        // unit in parentheses.
        String measureStr = getHelper().getStringResource(measure == 0 ?
                R.string.Kg : R.string.Lb);
        getHelper().setTextViewHint(parentPanelId, R.id.edit_text, measureStr);
        getHelper().setTextView(parentPanelId, R.id.weight_text,
                getHelper().getStringResource(R.string.weigh_in_enter_weight) +
                " (" + measureStr + ")");
    }

    private Height getHeightValue() {
        // Reads the height in whichever unit is currently selected.
        return getHeightValue(getMeasureValue());
    }

    private Height getHeightValue(int measure) {
        // Starts from 0 cm tagged with the requested measure. Metric reads the centimetre field,
        // where non-numeric text makes parseDouble throw. Imperial builds the height from the
        // Integer items selected in both spinners.
        Height result = Height.fromCms(0.0, this);
        result.setMeasure(measure);
        if ( measure == 0 ) {
            String value = getHelper().getTextValue(R.id.height_metric_edit, R.id.edit_text);
            if ( !TextUtils.isEmpty(value) ) {
                result = Height.fromCms(Double.parseDouble(value), this);
            }
        } else {
            Spinner spinner = (Spinner)getHelper().getViewById(R.id.height_feet_spinner);
            Integer feets = (Integer) spinner.getSelectedItem();
            spinner = (Spinner)getHelper().getViewById(R.id.height_inches_spinner);
            Integer inches = (Integer) spinner.getSelectedItem();
            result = Height.fromFeetsInches(feets, inches, this);
        }
        return result;
    }

    private void setHeightValue(Height height, int measure) {
        // The input form and label switch first. Values are written only for a non-null, non-zero
        // height, and metric truncates to whole centimetres, so 180.7 shows as "180".
        setHeightViewType(measure);
        setHeightLabel(measure);
        if ( height != null && height.getCms() != 0 ) {
           if ( measure == 0 ) {
                String value = String.valueOf((int)(height.getCms()));
                getHelper().setTextValue(R.id.height_metric_edit, R.id.edit_text, value);
           } else {
               getHelper().setSpinnerValue(R.id.height_feet_spinner, height.getFeets());
               getHelper().setSpinnerValue(R.id.height_inches_spinner, height.getRemainderInches());
           }
        }
    }

    private void setHeightLabel(int measure) {
        // Metric appends the centimetre unit in parentheses; imperial gets no suffix because its
        // spinners carry their own labels.
        String s = (measure == 0) ?
                " (" + getHelper().getStringResource(R.string.Cm) + ")" : "";
        getHelper().setTextView(R.id.height_text, getHelper().getStringResource(R.string.register_form_height) + s);
    }

    private boolean getRadioButtonValue(int radioBtnId) {
        return ((RadioButton) getHelper().getViewById(radioBtnId)).isChecked();
    }

    private void setRadioButtonChecked(int radioBtnId) {
        RadioGroup group = (RadioGroup)getHelper().getViewById(R.id.registration_units);
        // Always stores the units group's currently checked id, even when a gender button is being
        // checked, so the units listener knows what was selected before.
        group.setTag(new Integer(group.getCheckedRadioButtonId()));
        ((RadioButton) getHelper().getViewById(radioBtnId)).setChecked(true);
    }

    private ListView getListView(int listPanelId) {
    	// Each list panel holds its ListView under the shared list_view id.
    	return ((ListView)getHelper().getViewById(listPanelId, R.id.list_view));
    }

    /**
     * Do save.
     * Saves data asynchronously to avoid blocking main UI thread.
     *
     * @param data the registration data
     * @param skiped whether registration was skipped
     */
    private void doSave(final RegistrationData data, final boolean skiped) {
        // Runs the save on a background task. A skipped save or an empty or "OK" result counts as
        // success and stores the first country as the market setting. Any other result becomes the
        // task's error message. The finish hook tracks the outcome, closes the activity and opens
        // home, and onError shows the message as a toast.
        Logger.d(LOG_TAG, "DO SAVE. skiped = " + skiped);
        AbstractTask taskSave = new AbstractTask(getHelper()) {
            @Override
            protected Boolean process(String... params) {
                Boolean b;
                try {
                    String result;
                    if (skiped) {
                    	result = Account.saveSkiped(RegistrationActivity.this, data);
                    } else {
                    	result = Account.save(RegistrationActivity.this, data);
                    }
                    // Once the skipped call returns without throwing, it always counts as success
                    // whatever text it returns.
                    if (skiped || TextUtils.isEmpty(result) || result.equals("OK")) {
                        SettingsManager.setMarket(RegistrationActivity.this, data.getCountry1());
                        b = true;
                    }
                    else {
                        setErrorMessage(result);
                        b = false;
                    }
                } catch (Exception e) {
                	Logger.e(LOG_TAG, e);
                    b = false;
                }
                return b;
            }

            @Override
	        protected void processFinished() {
                RegistrationActivity.this.trackEvent(skiped ? "skipped" : "registered");
	            RegistrationActivity.this.finish();
                CounterActivitySupport.startHome(RegistrationActivity.this.getActivity());
	       }

            @Override
            protected void onError(String errorMsg) {
                Toast.makeText(RegistrationActivity.this, errorMsg, Toast.LENGTH_LONG).show();
            }
        };
        taskSave.execute();
    }

    private void trackEvent(String state) {
    	// Sends a "bootstrap_completed" event labelled "skipped" or "registered" with value 1.
    	AnalyticsUtils.getInstance(this).trackEvent("bootstrap_completed", state, null, 1);
    }

	@Override
	public String getTrackUrlPath() {
		// Root of every panel's tracking path built by setTrackingTag.
		return "registration";
	}

}
