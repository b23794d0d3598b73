/*
 * Runs a three-panel flow for working out a daily calorie figure: an introductory splash, an input
 * form (age, weight and unit, height, sex, goal, activity level), and a result panel whose figure
 * can be edited and saved. On every resume a background thread loads the prior intake record and
 * the preferred weight unit, then posts to finishInitializingHandler, which fills in the splash
 * panel. Calculating runs deriveResult on the UI thread. Saving runs on a background thread and
 * reports through finishedSavingHandler, which closes the activity on success. The screen field
 * drives panel visibility, menu item visibility, back-key handling and the saved instance state.
 */
package com.selrobex.android;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.selrobex.android.data.Height;
import com.selrobex.android.data.RecommendedDailyIntake;
import com.selrobex.android.data.Sex;
import com.selrobex.android.data.Weight;
import com.selrobex.android.rdi.RDIView;
import com.selrobex.android.util.AnalyticsUtils;
import com.selrobex.android.util.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RDISplash extends CounterActivity {
    
    /** Constants */
    private static final int MESSAGE_SUCCESS = 0;
    /**
     * Message codes shared by both handlers; the background threads start with msg = 0, which
     * equals MESSAGE_SUCCESS, and only switch to MESSAGE_FAIL on error.
     */
    private static final int MESSAGE_FAIL = 1;
    /**
     * Options menu ids; onPrepareOptionsMenu shows SAVE and CANCEL only on the Result panel and
     * CALCULATE only off it, while HOME stays visible.
     */
    private static final int SAVE_ID = 1;
    private static final int CANCEL_ID = 2;
    private static final int CALCULATE_ID = 3;
    private static final int HOME_ID = 4;
    /**
     * Page name passed to analytics on a fresh create and on every restart.
     */
    private static final String URL_PATH = "rdi_splash";
    
    /**
     * Bundle keys written by onSaveInstanceState and read back by loadFromSaved; both sides must
     * use the same key and value layout.
     */
    private static final String KEY_AGE = "KEY_AGE";
    private static final String KEY_WEIGHT = "KEY_WEIGHT";
    private static final String KEY_WEIGHT_MEASURE = "KEY_WEIGHT_MEASURE";
    private static final String KEY_GOAL = "KEY_GOAL";
    private static final String KEY_ACTIVITYLEVEL = "KEY_ACTIVITYLEVEL";
    private static final String KEY_HEIGHT = "KEY_HEIGHT";
    /**
     * Written only when the male button is checked, as 1; loadFromSaved reads -1 when it is absent
     * and then leaves the radio buttons as they are.
     */
    private static final String KEY_GENDER = "KEY_GENDER";
    private static final String KEY_PRIOR_LABEL = "KEY_PRIOR_LABEL";
    private static final String KEY_PRIOR_VALUE = "KEY_PRIOR_VALUE";
    private static final String KEY_SCREEN = "KEY_SCREEN";
    
    /**
     * Set at the end of loadFromSaved, even if restoring threw, and consumed by the next
     * finishInitializingHandler message, which then keeps the restored panel instead of resetting
     * to Splash.
     */
    boolean hasLoadedFromSaved = false;
    
    /** Screens that can be shown */
    private enum ScreenType {
    	 Splash,
    	 Input,
    	 Result;
    	
    	 /**
    	  * Inverse of ordinal(); an ordinal outside 0..2 throws ArrayIndexOutOfBoundsException,
    	  * which loadFromSaved's catch absorbs.
    	  */
    	 public static ScreenType fromOrdinal(int ordinal) {
    		ScreenType[] values = ScreenType.values();
    		return values[ordinal];
    	 } 
    }
    
    /** Screens */
    protected View rdiSplashInfoScreen;
    protected View rdiSplashInputScreen;
    protected View rdiSplashResultScreen;
    
    /**
     * Current panel; it changes only through changeScreen, so it always matches the visible view.
     */
    ScreenType screen = ScreenType.Splash;
    
    /** Input Form Editboxes */
    EditText age;
    EditText weight;
    RadioGroup gender;
    Spinner weightMeasure;
    Spinner height;
    Spinner goal;
    Spinner activityLevel;
    TextView resultLabel;
    EditText resultValue;
    

    View inputPriorHolder;
    TextView inputPriorTitle;
    TextView inputPriorValue;
    
    /** Helper data objects */
    RecommendedDailyIntake intake;
    /**
     * Preferred weight unit, loaded alongside intake on the initialize thread; doShowInput uses it
     * to express the prior weight and to pick the height measure.
     */
    Weight.WeightMeasure wMeasure;
    
    /**
     * Kept as a field so deriveResult and doSave can map a spinner position to a Height, and
     * doShowInput can map a Height back to a position.
     */
    ArrayAdapter<Height> heightAdapter;
    
    /***
     * Auxiliary classes
     */
    
    private Handler finishedSavingHandler  = new Handler() {
		// Runs on the UI thread that created the handler. On success it refreshes the widget
		// cache, shows the saved value and finishes the activity. On failure it reports the error,
		// hides the progress indicator and leaves the Result panel up so the user can retry.
		public void handleMessage(Message msg) {
    		if ( msg.what == MESSAGE_SUCCESS ) {
   				CounterApplication.invalidateWidgetCache(RDISplash.this, -1);
    			
		        Toast.makeText(RDISplash.this, 
		        		getFormatedStringResource(R.string.register_splash_value_set, GetStringVal(resultValue)),  
		        		Toast.LENGTH_LONG).show();
		        RDISplash.this.finish();
    		} else {
    			CounterActivitySupport.handleInitializeError(RDISplash.this, null, false);
    			dismissWaitingProgress();
    			Toast.makeText(RDISplash.this, getStringResource(R.string.register_save_failed),  
            		Toast.LENGTH_LONG).show();
        	}
    	}
    };

    private Handler finishInitializingHandler = new Handler() {
		// A thread failure and a missing intake record (intake still null) are reported the same
		// way; the progress indicator shown in onResume is dismissed either way.
		public void handleMessage(Message msg) {
    		if ( (msg.what == MESSAGE_FAIL) || (intake == null) ) {
    			CounterActivitySupport.handleInitializeError(RDISplash.this);
    		}
		   
		    dismissWaitingProgress();
		    
		    // Because onResume calls initialize on every resume, an activity resumed without being
		    // recreated is sent back to the splash panel here; only the first pass after a state
		    // restore keeps the restored panel and inputs.
		    if ( !hasLoadedFromSaved ) {
		    	if ( intake != null ) {
		    		setRdiValue(intake.getRdi());
		    	}
		    	changeScreen(ScreenType.Splash);
		    }
		    // Cleared so that only one initialization after a restore is skipped.
		    hasLoadedFromSaved = false;
    	}
    };

    
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.rdi_splash);
        setTitle(getStringResource(R.string.rdi_splash_default_title));
        
        LinearLayout r = (LinearLayout) findViewById(R.id.rdi_splash_rdi_holder);
        // Badge shown on the splash panel with a fixed value, not focusable; setup is called after
        // the settings and before the view is attached.
        RDIView v = new RDIView(this);
        v.setValue(700, false);
        v.setBadgeFocusable(false);
        v.setup();
        r.addView(v);
        
        rdiSplashInfoScreen = this.findViewById(R.id.rdi_splash_info);
        rdiSplashInputScreen = this.findViewById(R.id.rdi_splash_input);
        rdiSplashResultScreen = this.findViewById(R.id.rdi_splash_result);
        
        age = (EditText) this.findViewById(R.id.rdi_splash_age);
        weight = (EditText) this.findViewById(R.id.rdi_splash_weight);
        age.setHint(getStringResource(R.string.shared_age_in_years));
        weight.setHint(getStringResource(R.string.weigh_in_current_weight));
        
        setTextView(R.id.rdi_splash_age_label, getStringResource(R.string.shared_age_in_years) + ":");
        setTextView(R.id.rdi_splash_weight_label, getStringResource(R.string.shared_weight) + ":");
        setTextView(R.id.rdi_splash_height_label, getStringResource(R.string.shared_height) + ":");
        setTextView(R.id.rdi_splash_gender_label, getStringResource(R.string.shared_gender) + ":");
        
        weightMeasure = (Spinner) findViewById(R.id.rdi_splash_weight_measure);
        // Order matters: position 0 is Lb and 1 is Kg, which deriveResult, doSave and doShowInput
        // all assume.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
        adapter.add(Weight.WeightMeasure.Lb.toString(this));
        adapter.add(Weight.WeightMeasure.Kg.toString(this));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        weightMeasure.setAdapter(adapter);

        height = (Spinner) findViewById(R.id.rdi_splash_height);
        heightAdapter = new ArrayAdapter<Height>(this, android.R.layout.simple_spinner_item, getHeights());
        heightAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        height.setAdapter(heightAdapter);
        
        gender = (RadioGroup) findViewById(R.id.rdi_splash_gender_group);
        setTextView(R.id.rdi_splash_gender_female, R.string.Female);
        setTextView(R.id.rdi_splash_gender_male, R.string.Male);
        setTextView(R.id.rdi_splash_gender_male, R.string.Male);
        
        setTextView(R.id.rdi_splash_goal_label, getStringResource(R.string.rdi_splash_goal) + ":");
        setTextView(R.id.rdi_splash_activity_label, getStringResource(R.string.shared_activity_level) + ":");
        goal = (Spinner) findViewById(R.id.rdi_splash_goal);
        ArrayAdapter<RecommendedDailyIntake.RDIGoal> goalAdapter = new ArrayAdapter<RecommendedDailyIntake.RDIGoal>(this, android.R.layout.simple_spinner_item, RecommendedDailyIntake.RDIGoal.getValues(this));
        goalAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        goal.setAdapter(goalAdapter);
        // Spinner positions are zero-based while the goal ordinal used is position + 1, so this
        // default of 2 means fromOrdinal(3).
        goal.setSelection(2);
        
        activityLevel = (Spinner) findViewById(R.id.rdi_splash_activity);
        ArrayAdapter<RecommendedDailyIntake.RDIActivityLevel> levelAdapter = new ArrayAdapter<RecommendedDailyIntake.RDIActivityLevel>(this, android.R.layout.simple_spinner_item, RecommendedDailyIntake.RDIActivityLevel.getValues(this));
        levelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        activityLevel.setAdapter(levelAdapter);
        // Default activity position 1, read later as fromOrdinal(2).
        activityLevel.setSelection(1);
        
        Button show_input = (Button) this.findViewById(R.id.rdi_splash_show_input_button);
        show_input.setText(getStringResource(R.string.rdi_splash_calculate));
        show_input.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		// Passing true pre-fills the form from the prior record when one exists.
        		doShowInput(true);
        	}
    	});
        
        Button calculate = (Button) this.findViewById(R.id.rdi_splash_calculate_button);
        calculate.setText(getStringResource(R.string.shared_calculate));
        calculate.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		// Validates and computes; on any validation failure a toast is shown and the Input
        		// panel stays up.
        		doShowResult(true);
        	}
    	});
        
        setTextView(R.id.rdi_splash_result_viewpoint1, R.string.rdi_splash_result_view_point1);
        setTextView(R.id.rdi_splash_result_viewpoint2, R.string.rdi_splash_result_view_point2);
        setTextView(R.id.rdi_splash_result_viewpoint3, R.string.rdi_splash_result_view_point3);
        resultLabel = (TextView) this.findViewById(R.id.rdi_splash_result_label);
        resultValue = (EditText) this.findViewById(R.id.rdi_splash_result_value);
        // The result field is editable, so the user can override the computed figure; doSave saves
        // whatever text it holds.
        resultValue.setHint(getStringResource(R.string.rdi_splash_result_view_point4));
        
        Button recalculate = (Button) this.findViewById(R.id.rdi_splash_result_change_button);
        recalculate.setText(getStringResource(R.string.rdi_splash_result_view_recalc));
        recalculate.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		doRecalculate();
        	}
    	});

        Button save = (Button) this.findViewById(R.id.rdi_splash_result_save_button);
        save.setText(getStringResource(R.string.shared_save));
        save.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		doSave();
        	}
    	});
        
        inputPriorHolder = this.findViewById(R.id.rdi_splash_input_prior_holder);
        inputPriorTitle = (TextView) this.findViewById(R.id.rdi_splash_input_prior_title);
        inputPriorValue = (TextView) this.findViewById(R.id.rdi_splash_input_prior_value);
        
        // Reset before a possible restore so a recreated instance starts clean.
        hasLoadedFromSaved = false;
        // Analytics records only a fresh creation; a recreated activity restores its fields and
        // panel instead.
        if (savedInstanceState == null) {
        	AnalyticsUtils.getInstance(this).trackPageCreate(URL_PATH);
        } else {
        	loadFromSaved(savedInstanceState);
        }
        
        // The sixth splash point may later be replaced by setRdiValue once the prior record is
        // loaded.
        setTextView(R.id.rdi_splash_splash_view_point1, R.string.rdi_splash_splash_view_point1);
        setTextView(R.id.rdi_splash_splash_view_point2, R.string.rdi_splash_splash_view_point2);
        setTextView(R.id.rdi_splash_splash_view_point3, R.string.rdi_splash_splash_view_point3);
        setTextView(R.id.rdi_splash_splash_view_point4, R.string.rdi_splash_splash_view_point4);
        setTextView(R.id.rdi_splash_splash_view_point5, R.string.rdi_splash_splash_view_point5);
        setTextView(R.id.rdi_splash_splash_view_point6, R.string.rdi_splash_splash_view_point6);
        
    }
    
    @Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		try {
			outState.putString(KEY_AGE, String.valueOf(age.getText()));
			outState.putString(KEY_WEIGHT, String.valueOf(weight.getText()));
			outState.putInt(KEY_WEIGHT_MEASURE, weightMeasure.getSelectedItemPosition());
			
			outState.putInt(KEY_HEIGHT, height.getSelectedItemPosition());
			
			outState.putInt(KEY_GOAL, goal.getSelectedItemPosition());
			outState.putInt(KEY_ACTIVITYLEVEL, activityLevel.getSelectedItemPosition());
			
			RadioButton male = (RadioButton) this.findViewById(R.id.rdi_splash_gender_male);
			if ( male.isChecked() ) {
				outState.putInt(KEY_GENDER, 1);
			}
			
			outState.putString(KEY_PRIOR_LABEL, String.valueOf(resultLabel.getText()));
			outState.putString(KEY_PRIOR_VALUE, String.valueOf(resultValue.getText()));
			// Stored as an ordinal and turned back into a panel with ScreenType.fromOrdinal.
			outState.putInt(KEY_SCREEN, screen.ordinal());
			
		} catch (Exception e) {
			// discard state
		}
	}
    
    /**
     * Called from onCreate after every view field has been looked up. Missing spinner keys fall
     * back to position 0, and the panel switch comes last so the form is filled before it shows.
     */
    private void loadFromSaved(Bundle savedInstanceState) {
    	try {
			age.setText(savedInstanceState.getString(KEY_AGE));
			weight.setText(savedInstanceState.getString(KEY_WEIGHT));
			weightMeasure.setSelection(savedInstanceState.getInt(KEY_WEIGHT_MEASURE, 0));
			height.setSelection(savedInstanceState.getInt(KEY_HEIGHT, 0));
			goal.setSelection(savedInstanceState.getInt(KEY_GOAL, 0));
			activityLevel.setSelection(savedInstanceState.getInt(KEY_ACTIVITYLEVEL, 0));
			
			int i = savedInstanceState.getInt(KEY_GENDER, -1);
			if ( i >= 0 ) {
				// 0 selects female and any other non-negative value selects male; only 1 is ever
				// written.
				RadioButton b = (RadioButton) this.findViewById((i==0) ? R.id.rdi_splash_gender_female : R.id.rdi_splash_gender_male);
				b.setChecked(true);
			}
			resultLabel.setText(savedInstanceState.getString(KEY_PRIOR_LABEL));
			resultValue.setText(savedInstanceState.getString(KEY_PRIOR_VALUE));
			changeScreen(ScreenType.fromOrdinal(savedInstanceState.getInt(KEY_SCREEN, 0)));
		} catch (Exception e) {
			// discard state
		}
		hasLoadedFromSaved = true;
    }
    

    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Back on the Result panel returns to the form instead of closing the activity; on the
    	// other panels the default handling applies.
    	if (keyCode == KeyEvent.KEYCODE_BACK && screen == ScreenType.Result) {
    		doRecalculate();
    		return true;
    	} else {
    		return super.onKeyDown(keyCode, event);
    	}
    }
        
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result = super.onCreateOptionsMenu(menu);
		menu.add(Menu.NONE, SAVE_ID, Menu.NONE, getStringResource(R.string.shared_save)).setIcon(getResources().getDrawable(android.R.drawable.ic_menu_save));
		menu.add(Menu.NONE, CANCEL_ID, Menu.NONE, getStringResource(R.string.shared_back)).setIcon(getResources().getDrawable(android.R.drawable.ic_menu_revert));
		menu.add(Menu.NONE, CALCULATE_ID, Menu.NONE, getStringResource(R.string.shared_calculate)).setIcon(getResources().getDrawable(R.drawable.ic_menu_rdi));
		menu.add(Menu.NONE, HOME_ID, Menu.NONE, getStringResource(R.string.shared_counter_home)).setIcon(getResources().getDrawable(R.drawable.ic_home));
		return result;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.findItem(SAVE_ID).setVisible(screen == ScreenType.Result);
		menu.findItem(CANCEL_ID).setVisible(screen == ScreenType.Result);
		menu.findItem(CALCULATE_ID).setVisible(screen != ScreenType.Result);
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
			case SAVE_ID:
				 doSave();
				 return true;
					
			case CANCEL_ID:
				 doRecalculate();
				 return true;

			case CALCULATE_ID:
				// On Splash this opens the form with prefill; on Input it calculates. The item is
				// hidden on Result.
				if ( screen == ScreenType.Splash ) {
					doShowInput(true);
				} else {
					doShowResult(true);
				}
				return true;
	
			case HOME_ID:
				goHome();
				return true;
				
			default:
				result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	/**
	 * Only switches panels: the form keeps its current values and is not re-filled from the prior
	 * record.
	 */
	private void doRecalculate() {
		changeScreen(ScreenType.Input);
	}
    
    private Height[] getHeights() {
    	Height[] heights = Height.getHeightSpinnerChoices(this);
    	return heights;
    }
    
    /**
     * Exactly one panel is set VISIBLE; the others become INVISIBLE, which keeps their layout
     * space, unlike GONE.
     */
    private void changeScreen(ScreenType type) {
    	rdiSplashInfoScreen.setVisibility(type == ScreenType.Splash ? View.VISIBLE : View.INVISIBLE);
    	rdiSplashInputScreen.setVisibility(type == ScreenType.Input ? View.VISIBLE : View.INVISIBLE);
    	rdiSplashResultScreen.setVisibility(type == ScreenType.Result ? View.VISIBLE : View.INVISIBLE);
		screen = type;
	}

    /**
     * Returns null for empty text so callers can treat empty as missing. In doSave that null
     * reaches parseInt, which throws NumberFormatException, and the save is reported as failed.
     */
    private String GetStringVal(EditText edit) {
    	return (edit.getText().length() == 0) ? null : edit.getText().toString();
    }

	/**
	 * A chain of checks on age, weight, height and BMI; the first failure shows its toast and
	 * returns false. On success the result label and value are written.
	 */
	private boolean deriveResult() {
		boolean success;
		String str = GetStringVal(age);
		if (str == null) {
			Toast.makeText(RDISplash.this, getStringResource(R.string.rdi_age_required_msg),  Toast.LENGTH_LONG).show();
			success = false;
		} else {
			int age_i;
			try {
				// Non-numeric or overflowing age text, such as "abc" or "99999999999", becomes
				// Integer.MAX_VALUE, so it gets the maximum-age message.
				age_i = Integer.parseInt(str);
			} catch (NumberFormatException e) {
				age_i = Integer.MAX_VALUE;
			}
			// Accepted ages run from 13 to 100 inclusive.
			if (age_i < 13) {
				Toast.makeText(RDISplash.this, getStringResource(R.string.register_form_minimum_registration),  Toast.LENGTH_LONG).show();
				success = false;
			} else if (age_i > 100) {
				Toast.makeText(RDISplash.this, getStringResource(R.string.register_form_maximum_registration),  Toast.LENGTH_LONG).show();
				success = false;
			} else {
				str = GetStringVal(weight);
				if (str == null) {
					Toast.makeText(RDISplash.this, getStringResource(R.string.rdi_weight_required_msg),  Toast.LENGTH_LONG).show();
					success = false;
				} else {
					double weight_i;
					try {
						weight_i = Double.parseDouble(str);
					} catch (NumberFormatException e) {
						// Unparseable weight becomes 0 instead of failing here; the BMI bounds
						// below are the only later check on it.
						weight_i = 0d;
					}
					Weight weight_v;
					if ( weightMeasure.getSelectedItemPosition() == 0 ) {
						weight_v = Weight.fromLbs(weight_i);
					} else {
						weight_v = Weight.fromKgs(weight_i);
					}
					// BMI sanity checks
					
					Height height_v = (Height) heightAdapter.getItem(height.getSelectedItemPosition());
					// A height of zero or less cm is treated as no height chosen.
					if ( height_v.getCms() <= 0) {
						Toast.makeText(RDISplash.this, getStringResource(R.string.rdi_height_required_msg),  Toast.LENGTH_LONG).show();
						success = false;
					} else {
						double bmi = Weight.getBmi(weight_v.getKgs(), height_v.getCms()); 
						// Accepted BMI runs from 15 to 80 inclusive.
						if ( bmi < 15d) {
	    					Toast.makeText(RDISplash.this, getStringResource(R.string.rdi_weight_too_low_msg),  Toast.LENGTH_LONG).show();
	    					success = false;
						} else if ( bmi > 80d ) {
	    					Toast.makeText(RDISplash.this, getStringResource(R.string.rdi_weight_too_high_msg),  Toast.LENGTH_LONG).show();
	    					success = false;
						} else {
							// Spinner position 0 maps to fromOrdinal(1), and so on; doSave uses
							// the same +1 mapping, and doShowInput reverses it with ordinal() - 1.
							RecommendedDailyIntake.RDIGoal goal_v = RecommendedDailyIntake.RDIGoal.fromOrdinal(goal.getSelectedItemPosition() + 1);
							RecommendedDailyIntake.RDIActivityLevel activity_v = RecommendedDailyIntake.RDIActivityLevel.fromOrdinal(activityLevel.getSelectedItemPosition() + 1);
							Sex sex_v = Sex.Female;
							RadioButton male = (RadioButton) this.findViewById(R.id.rdi_splash_gender_male);
							if ( male.isChecked() ) {
								sex_v = Sex.Male;
							}
							
							final double rdi = RecommendedDailyIntake.GetRDI(sex_v, age_i, weight_v.getKgs(), height_v.getCms(), activity_v, goal_v);
							// The figure is truncated by the int cast, for example 2150.7 becomes
							// 2150. The label adds the unit and an asterisk, while the value field
							// holds the bare number that doSave parses.
							resultLabel.setText(String.valueOf((int)rdi) + " " + getStringResource(R.string.CaloriesLong) + "*");
							resultValue.setText(String.valueOf((int)rdi));
							
							success = true;
						}
					}
				}
			}
		}
		return success;
	}

	/**
	 * false skips validation and shows the Result panel as it stands; every caller here passes
	 * true.
	 */
	private void doShowResult(boolean runCalculation) {
		boolean show = true;
		if ( runCalculation ) {
			show = deriveResult();
		}
		if ( show ) {
			changeScreen(ScreenType.Result);
		}
	}
	
	/**
	 * Prefill happens only when initialize is true and a prior record with a positive value
	 * exists; otherwise the prior-value box is removed with GONE.
	 */
	private void doShowInput(boolean initialize) {
		changeScreen(ScreenType.Input);
		setTitle(getStringResource(R.string.rdi_splash_calculate_title));
		
		if ( initialize ) {
		
			// Populate defaults;
			if (intake != null && intake.getRdi() > 0) {
				inputPriorHolder.setVisibility(View.VISIBLE);
				inputPriorTitle.setText(getStringResource(R.string.rdi_splash_last_calculated) + " - " 
						+ formatDate(intake.getRecordedDateValue()));
				inputPriorValue.setText(String.valueOf(intake.getRdi()) + " " + getStringResource(R.string.CaloriesLong));
				
				
				int priorAge = intake.getAgeInYears();
				if ( priorAge > 0 ) {
					age.setText(String.valueOf(priorAge));
					age.requestFocus();
					age.setSelection(age.getText().length());
				}
				
				// The stored weight in kg is expressed in the preferred unit, and the unit spinner
				// is set to match (Lb is position 0, Kg position 1).
				final Weight w = new Weight(wMeasure, intake.getWeightKg());
				weight.setText(w.getAmountRoundedString());
				weightMeasure.setSelection( (w.getMeasure() == Weight.WeightMeasure.Lb) ? 0 : 1);
				
				// The height measure follows the preferred weight unit, and the spinner position
				// is found by looking up an equal Height in heightAdapter.
				final Height heightValue = new Height(Height.HeightMeasure.getPreferred(wMeasure), intake.getHeightCm(), this);
				height.setSelection(heightAdapter.getPosition(heightValue));
				
				Sex priorSex = intake.getSex();
				RadioButton button = ((RadioButton) this.findViewById((priorSex == Sex.Female) ? R.id.rdi_splash_gender_female : R.id.rdi_splash_gender_male));
				button.setChecked(true);
				
				RecommendedDailyIntake.RDIGoal priorGoal = intake.getGoal();
				// Reverses the position + 1 mapping used when reading the spinner.
				goal.setSelection(priorGoal.ordinal() - 1);
				
				RecommendedDailyIntake.RDIActivityLevel priorActivity = intake.getActivityLevel();
				activityLevel.setSelection(priorActivity.ordinal() - 1);
			} else {
				inputPriorHolder.setVisibility(View.GONE);
			}
		}
	}
	
	private String formatDate(Date dt) {
		// The pattern comes from a string resource and the date is formatted in GMT via Utils.GMT.
		SimpleDateFormat fmt = new SimpleDateFormat(getStringResource(R.string.EEEEMMMddYY));
		fmt.setTimeZone(Utils.GMT);
		return fmt.format(dt);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		AnalyticsUtils.getInstance(this).trackPageRestart(URL_PATH);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	    // Shown before the initialize thread starts and dismissed by finishInitializingHandler.
	    super.showWaitingProgress(null);
    	initialize();		
	}
    
	/**
	 * Does not rerun deriveResult: it parses the form again on a background thread, and any parse
	 * failure, including an empty field, goes to the catch and is reported as MESSAGE_FAIL.
	 */
	private void doSave() {
      	super.showWaitingProgress(null);
      	new Thread(new Runnable()  {
               public void run() {
            	   int msg = 0;
                   try {
                	   int age_i = Integer.parseInt(GetStringVal(age));
                	   double weight_i = Double.parseDouble(GetStringVal(weight));
                	   Weight weight_v;
                	   if ( weightMeasure.getSelectedItemPosition() == 0 ) {
                		   weight_v = Weight.fromLbs(weight_i);
                	   } else {
                		   weight_v = Weight.fromKgs(weight_i);
                	   }
                	   
                	   Height height_v = (Height) heightAdapter.getItem(height.getSelectedItemPosition());
                	   RecommendedDailyIntake.RDIGoal goal_v = RecommendedDailyIntake.RDIGoal.fromOrdinal(goal.getSelectedItemPosition() + 1);
                	   RecommendedDailyIntake.RDIActivityLevel activity_v = RecommendedDailyIntake.RDIActivityLevel.fromOrdinal(activityLevel.getSelectedItemPosition() + 1);
                	   Sex sex_v = Sex.Female;
                       RadioButton male = (RadioButton) findViewById(R.id.rdi_splash_gender_male);
             		   if ( male.isChecked() ) {
              		      sex_v = Sex.Male;
             		   }
                	   
             		   // The saved figure comes from the editable result field, so a user override
             		   // is saved rather than the computed value.
             		   int rdi_i = Integer.parseInt(GetStringVal(resultValue));
             		   Utils.clearCurrentDate();
            		   if ( !RecommendedDailyIntake.save(RDISplash.this, age_i, weight_v.getKgs(), height_v.getCms(),
            				                       sex_v, goal_v, activity_v, rdi_i) ) {
            			   msg = MESSAGE_FAIL;
            		   } else {
            			   // After a successful save the current recipe's value is updated and a
            			   // widget refresh is forced.
            			   Utils.updateCurrentRecipeRdi(rdi_i);
            			   
            			   CounterActivitySupport.forceWidgetUpdate(RDISplash.this);
            		   }
            		    		   
                   } catch (Exception ex) {
                	   CounterActivitySupport.pushSilentException(RDISplash.this, ex);
                	   msg = MESSAGE_FAIL;
                   }
                   // Exactly one message is sent per save, either 0 or MESSAGE_FAIL.
                   finishedSavingHandler.sendEmptyMessage(msg);
               }
       }).start();
	}
	
	private void initialize() {
    	new Thread(new Runnable()  {
               public void run() {
            	   int msg = 0;
                   try {
                	   // search may return null when no record exists; finishInitializingHandler
                	   // treats that as an error.
                	   intake = RecommendedDailyIntake.search(RDISplash.this);
                       wMeasure = Weight.WeightMeasure.getPreferred(RDISplash.this);
                	   
                   } catch (Exception ex) {
                	   CounterActivitySupport.pushSilentException(RDISplash.this, ex);
                	   msg = MESSAGE_FAIL;
                   }
                   finishInitializingHandler.sendEmptyMessage(msg);
               }
        }).start();
	}
	
	private void setRdiValue(int rdi) {
		// Only positive values change the splash: the sixth point shows the last value, and the
		// splash button is relabelled with the recalculate text.
		if ( rdi > 0 ) {
			setTextView(R.id.rdi_splash_splash_view_point6, getStringResource(R.string.rdi_splash_last_calculated) + ": " + rdi);
			setTextView(R.id.rdi_splash_show_input_button, R.string.rdi_splash_result_view_recalc);
		}
	}
}
