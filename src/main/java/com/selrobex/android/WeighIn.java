package com.selrobex.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import com.selrobex.android.data.Account;
import com.selrobex.android.data.Height;
import com.selrobex.android.data.Height.HeightMeasure;
import com.selrobex.android.data.Weight;
import com.selrobex.android.data.Weight.WeightMeasure;
import com.selrobex.android.util.AnalyticsUtils;
import com.selrobex.android.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Records today's weight and goal. For an account that is not established, it establishes the
 * account with unit and height; otherwise it saves the weigh-in. Network work runs on background
 * threads and reports back through Handlers.
 */
public class WeighIn extends CounterActivity {

	/** Constants used in the menu. */
	private static final int SAVE_ID = Menu.FIRST;
	private static final int HOME_ID = Menu.FIRST + 1;
	private static final int DIALOG_WARNING = 1;
	private static final String URL_PATH = "weigh_in";
	
	/** Constants used in Handler. */
	private static final int MESSAGE_OK = 0;
	private static final int MESSAGE_FAIL = 1;

    /** The account profile of the current user. */
    protected Account account;

    /** Form elements. */
    EditText current;
    EditText goal;    
    RadioGroup scale;
	LinearLayout scaleHolder;
	LinearLayout heightHolder;
    LinearLayout priorHolder;
    Spinner height;
    EditText journal;    
    Button save;
    
    /** Post message, because it's come from thread. */
    String postMessage = null;
    
    ArrayList<String> warnings;
    TextView priorLabel;
    TextView priorValue;    
    TextView currentLabel;  
	LinearLayout goalHolder;
	TextView goalLabel;	
	
	ArrayAdapter<Height> heightAdapter;
	
	/** Used to coordinate button state during save. */
	boolean saving = false;
	
	/** Is true, if all inputs have been loaded from a zombie state. */
	boolean hasLoadedFromSaved = false;
	
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /** Enable the indeterminate progress indicator. */
        this.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);		
		
        /** Set the layout. */
        setContentView(R.layout.weigh_in);
        setSubTitle(getStringResource(R.string.weigh_in_my_weight));
        setTitle(new SimpleDateFormat(getStringResource(R.string.EEEEMMMdd)).format(Calendar.getInstance().getTime()));
        
        /** Set up the height adapter. */
        height = (Spinner)findViewById(R.id.weigh_in_height);
        // Spinner positions index the array from getHeights. The saved "height" position relies on
        // the same order.
        heightAdapter = new ArrayAdapter<Height>(this, android.R.layout.simple_spinner_item, getHeights());
        heightAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        height.setAdapter(heightAdapter);

        /** Set up the rest of the form elements. */
        current = (EditText)findViewById(R.id.weigh_in_current_weight_edit);
        current.setHint(getStringResource(R.string.weigh_in_current_weight));
        currentLabel = (TextView)findViewById(R.id.weigh_in_current_weight_label);
        
        goalHolder = (LinearLayout)findViewById(R.id.weigh_in_goal_holder);        
        goal = (EditText)findViewById(R.id.weigh_in_goal_weight);
        goal.setHint(getStringResource(R.string.weigh_in_goal_weight));
        goalLabel = (TextView)findViewById(R.id.weigh_in_goal_weight_label);
        
        scale = (RadioGroup)findViewById(R.id.weigh_in_weight_scale_group);
        scale.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				resetLabels();
			}
        });
        setTextView(scale, R.id.weigh_in_weight_scale_lbs, getStringResource(R.string.Lb));
        setTextView(scale, R.id.weigh_in_weight_scale_kg, getStringResource(R.string.Kg));
        scaleHolder = (LinearLayout)findViewById(R.id.weigh_in_weight_scale_holder);
        heightHolder = (LinearLayout)findViewById(R.id.weigh_in_height_holder);        
        
		setTextView(scaleHolder, R.id.weigh_in_weight_measure_txt, getStringResource(R.string.shared_measurement));
		setTextView(heightHolder, R.id.weigh_in_height_label, R.string.shared_height);		
        
		save = (Button)findViewById(R.id.weigh_in_save);
		save.setText(getStringResource(R.string.shared_save));
		save.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				onSave();
			}			
		});
		
		priorHolder = (LinearLayout)findViewById(R.id.weigh_in_prior_weight_holder);
		priorLabel = (TextView)findViewById(R.id.weigh_in_prior_weight_label);
		priorValue = (TextView)findViewById(R.id.weigh_in_prior_weight_value);
		
        journal = (EditText)findViewById(R.id.weigh_in_journal);
        journal.setHint(getStringResource(R.string.weigh_in_journal_optional_bracketless)); 
		setTextView(R.id.weigh_in_journal_label, getStringResource(R.string.shared_journal_entry));

		/** Reset all class vars. */
		postMessage = null;
		saving = false;
		hasLoadedFromSaved = false;
		
		/** Create from saved is needed, otherwise use creation beacon. */
		if (savedInstanceState != null) loadFromSaved(savedInstanceState);
		else AnalyticsUtils.getInstance(this).trackPageCreate(URL_PATH);		
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		AnalyticsUtils.getInstance(this).trackPageRestart(URL_PATH);
	}

	/** Called to reload the saved form state. */
    private void loadFromSaved(Bundle savedInstanceState) {		
    	try {
            current.setText(savedInstanceState.getString("current"));
            goal.setText(savedInstanceState.getString("goal"));
            journal.setText(savedInstanceState.getString("journal"));
            // Each step runs in order. An exception at any step leaves the later fields
            // unrestored.
            RadioButton rmod = (RadioButton)findViewById(savedInstanceState.getInt("scale"));
            rmod.setChecked(true);
            height.setSelection(savedInstanceState.getInt("height"));
    	} catch (Exception ignored) {
    	}
    	// The flag is set even if restoring threw part way through. It stops doFinishLoading from
    	// replacing restored text with account values.
    	hasLoadedFromSaved = true;
	}		

	/** Reacts to the destruction of this activity to save state for
	 * recreation.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
        /** Save the state of the form. */
        outState.putString("current", String.valueOf(current.getText()));
        outState.putString("goal", String.valueOf(goal.getText()));
        outState.putString("journal", String.valueOf(journal.getText()));
        outState.putInt("scale", scale.getCheckedRadioButtonId());
        outState.putInt("height", height.getSelectedItemPosition());
	}		
    
    /** Formats a date as day, month and day number. */
    private String formatDate (Date dt) {
        SimpleDateFormat fmt = new SimpleDateFormat(getStringResource(R.string.EEEEMMMdd));         
        // Dates are formatted in GMT using the pattern from the string resource.
        fmt.setTimeZone(Utils.GMT);
        return fmt.format(dt);
    } 
    
    /** Called when the save button is hit. */
    private void onSave() {
    	onSave(true);
    }
    
    /** Validates the form and saves it, optionally showing BMI warnings first. */
    private void onSave(boolean showWarnings) {
    	if (saving) return;
    	/** Form validation. */
        double rawCurrentVal = doubleVal(current);
        // An empty field reads as 0, so it fails this check.
        if (rawCurrentVal <= 0) {
        	Toast.makeText(this, getStringResource(R.string.weigh_in_invalid_current_weight), Toast.LENGTH_LONG).show();
        	return;
        }

        /** Form validation. */
        double rawGoalVal = doubleVal(goal);
        if (rawGoalVal <= 0) {
        	Toast.makeText(this, getStringResource(R.string.weigh_in_invalid_goal_weight), Toast.LENGTH_LONG).show();
        	return;
        }
        
        /** Form validation. */
        HeightMeasure heightMeasure = account.getHeightMeasure();
        double heightVal;
        // The spinner height is used only when its holder is shown; otherwise the account's stored
        // height is used. A missing height reveals the spinner so the next attempt can take it.
        if (heightHolder.getVisibility() == View.VISIBLE) {
        	
        	Height rawHeight = heightAdapter.getItem(height.getSelectedItemPosition());
        	heightVal = rawHeight.getCms();
        	heightMeasure = rawHeight.getMeasure();
        } else
        	heightVal = account.getHeightCm();
        if (heightVal <= 0) {
        	Toast.makeText(this, getStringResource(R.string.weigh_in_enter_height), Toast.LENGTH_LONG).show();
        	heightHolder.setVisibility(View.VISIBLE);
        	return;
        }

        /** Form validation. */        
        WeightMeasure measure = account.getWeightMeasure();
        // The radio choice counts only when the scale row is shown, which doFinishLoading does for
        // accounts that are not established. Established accounts keep their stored measure.
        if (scaleHolder.getVisibility() == View.VISIBLE) {
	        // Anything but the kilogram button, including no selection, saves as pounds.
	        if (scale.getCheckedRadioButtonId() == R.id.weigh_in_weight_scale_kg)
	        	measure = WeightMeasure.Kg;
	        else	        	
	        	measure = WeightMeasure.Lb;
        }     
    	Weight currentWeight;
        if (measure == WeightMeasure.Kg)
        	currentWeight = Weight.fromKgs(rawCurrentVal);
        else
        	currentWeight = Weight.fromLbs(rawCurrentVal);
         
        Weight goalWeight;
        if (measure == WeightMeasure.Kg)
        	goalWeight = Weight.fromKgs(rawGoalVal);
        else
        	goalWeight = Weight.fromLbs(rawGoalVal);
        
        /** Form validation. */
        Height heightObject = Height.fromCms(heightVal, this);
        String strValidation = Weight.getBmiValidationResult(this, currentWeight, goalWeight, heightObject);
        List<String> validationWarnings =  Weight.getBmiValidationWarnings(this, currentWeight, goalWeight, heightObject); 
        // A validation error always blocks the save. Warnings only block it while showWarnings is
        // true, and the dialog's OK button clears that.
        if (strValidation != null) {
        	Toast.makeText(this, strValidation, Toast.LENGTH_LONG).show();
        	return;
        
        /** If we have warnings, and warnings are allowed, show them. */
        } else if (showWarnings && (validationWarnings != null) && (validationWarnings.size() > 0)){
        	warnings = new ArrayList<String>(validationWarnings);
        	// Removing the dialog first makes onCreateDialog build it again with the current
        	// warnings. Otherwise the activity reuses the cached dialog, which still holds the
        	// message from the first time it was shown.
        	removeDialog(DIALOG_WARNING);
			showDialog(DIALOG_WARNING);	
			return;		
        /** We are all clear. */
        } else {
        	
	        /** If the account is not established, we need to call the establish. */
	        if (!account.isEstablished()) {
	        	// These values are copied into final locals on the UI thread before the thread
	        	// starts. The anonymous Runnable can only capture final locals, and it must not
	        	// read the views itself.
	        	final WeightMeasure measureValue = measure;
		        final HeightMeasure heightMeasureValue = heightMeasure;
		        final double currentKg = currentWeight.getKgs(); 
		        final double goalKg = goalWeight.getKgs();
		        final double heightCmValue = heightVal;
		        final String journalText = String.valueOf(journal.getText());
		        // The button is disabled before the thread starts, so a second tap cannot start a
		        // second save. finishSavingHandler enables it again on both outcomes.
		        disableUserInput();
		        new Thread(new Runnable() {
					
					public void run() {
						int msg = MESSAGE_OK;
						try {
					    	// A returned message longer than two characters counts as failure and
					    	// is shown as a toast. A null or shorter result counts as success.
					    	postMessage = Account.establish(
					    			WeighIn.this, measureValue, currentKg, goalKg, heightMeasureValue, heightCmValue, journalText, Utils.getTodayDateInt());
					    	if (postMessage != null && postMessage.length() > 2)
					    		msg = MESSAGE_FAIL;
				        } catch (Exception ex) {
							// In this path postMessage keeps whatever it held before, normally
							// null, so the handler falls through to handleInitializeError instead
							// of a toast.
							CounterActivitySupport.pushSilentException(WeighIn.this, ex);
							msg = MESSAGE_FAIL;
				        }
						// finishSavingHandler is created with the activity on the UI thread, so
						// handleMessage runs there and may touch views.
						finishSavingHandler.sendEmptyMessage(msg);
					}
		    	}).start();						        
	        } else {
		        /** Collect the values to send to Account. */
		        final double currentKg = currentWeight.getKgs(); 
		        final double goalKg = goalWeight.getKgs();
		        final String journalText = String.valueOf(journal.getText());
		        disableUserInput();
		        new Thread(new Runnable() {
					
					public void run() {
						int msg = MESSAGE_OK;
						try {
							postMessage = Account.save(WeighIn.this, currentKg, goalKg, journalText, Utils.getTodayDateInt());
							if (postMessage != null && postMessage.length() > 2)
					    		msg = MESSAGE_FAIL;
						} catch (Exception ex) {
							// This path sets a fixed message, so an exception here always ends in
							// a toast.
							postMessage = getStringResource(R.string.weigh_in_failed_to_update);
							msg = MESSAGE_FAIL;
						}
						finishSavingHandler.sendEmptyMessage(msg);
					}
		    	}).start();
	        }
        }        
    }
    
    /** Disable the button and display a message. */
    private void disableUserInput() {
		saving = true;
		save.setEnabled(false);
		save.setText(getStringResource(R.string.shared_saving));
    }
    
    /** Enable the button and display a message. */
    private void enableUserInput() {
		save.setEnabled(true);
		save.setText(getStringResource(R.string.shared_save));
    }    

    /** The remote call completed. */
    private Handler finishSavingHandler = new Handler() {

    	/** Receive message. */
        @Override
        public void handleMessage(Message msg) {
        	
        	/** Reset the save variables. */
        	saving = false;
        	enableUserInput();
			if (msg.what == MESSAGE_OK) {
				// On success the widget cache is invalidated and the user moves to the weight
				// history. This screen then closes.
				CounterApplication.invalidateWidgetCache(WeighIn.this, -1);
				startActivity(new Intent(WeighIn.this, WeightHistory.class));
				finish();
			} else {
				if (postMessage != null) {
					Toast.makeText(WeighIn.this, postMessage, Toast.LENGTH_LONG).show();
					// Cleared so a later failure without a message does not show stale text.
					postMessage = null;
				} else 
					CounterActivitySupport.handleInitializeError(WeighIn.this, getStringResource(R.string.weigh_in_failed_to_update));
			}
        }
    };     
    
    /** Returns a double value from the EditText. */
    private static double doubleVal(EditText edit) {
    	String val = edit.getText().toString();
    	// Empty text gives 0. Any other text goes to Double.parseDouble; unreadable text gives 0.
    	try {
    		return val.length() == 0 ? 0 :Double.parseDouble(val);
    	} catch (NumberFormatException ex) {
    		return 0;
    	}
    }
    
    /** Returns the heights to display. */
    private Height[] getHeights() {
    	return Height.getHeightSpinnerChoices(this);
    	
    }
    
    /** Used to confirm warning cases. */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
        switch (id) {
        case DIALOG_WARNING:
        	dialog = new AlertDialog.Builder(WeighIn.this)
            .setTitle(getStringResource(R.string.weigh_in_initial_wording))
            .setMessage(getWarningMessage())			             
            .setPositiveButton(getStringResource(R.string.shared_ok),
                    new DialogInterface.OnClickListener() 
            {					            	
            	// OK runs the whole validation again, rereading the fields, but skips the warning
            	// step.
            	public void onClick(DialogInterface dialog, int whichButton) {
            		onSave(false);
            	}
            })
            .setNegativeButton(getStringResource(R.string.shared_cancel),
               new DialogInterface.OnClickListener() 
            {
               public void onClick(DialogInterface dialog, int whichButton) {
                   // do nothing
               }
            })		            
            .create();
            break;
        default:
        	dialog = null;
        }
       return dialog;
	}
	
	/** Show warning message. */
	private String getWarningMessage() {
		// Each warning is followed by a blank line, then the proceed prompt. With no warnings the
		// message is null.
		if (warnings != null) {
			StringBuilder str = new StringBuilder();
			for (String msg: warnings) {
				str.append(msg);
				str.append("\n\n");
			}
			str.append(getStringResource(R.string.weigh_in_proceed));
			return str.toString();	
		}
		return null;
	}
    
    /** Called when the activity is resumed; loads the account before
     * the form becomes enabled.
     */
    @Override
    protected void onResume() {
    	super.onResume();
    	// The account is reloaded on every resume. onSave and doFinishLoading read account, so
    	// they depend on this load having finished.
    	showWaitingProgress(null);
		new Thread(new Runnable() {
			
			public void run() {
				initialize();
			}
			
		}).start();
    }  
    
    /** Loads the account on a background thread. */
    private void initialize() {
    	try {
    		
    		/** Make sure we have an account. */
    		account = Account.get(this, 3);
            
    	} catch (Exception ex) {
    		
    		/** Show an error message. */
    		CounterActivitySupport.pushSilentException(this, ex);
    		finishInitializingHandler.sendEmptyMessage(MESSAGE_FAIL);
    		return;
    	}
    	finishInitializingHandler.sendEmptyMessage(MESSAGE_OK);
    	
    }
    
    /** Waits for initializer to finish. */
    private Handler finishInitializingHandler = new Handler() {
    	
        @Override
        public void handleMessage(Message msg) {
        	// On failure the progress indicator is left up and the form is not filled.
        	if (msg.what == MESSAGE_FAIL) {
        		
    			CounterActivitySupport.handleInitializeError(WeighIn.this, getStringResource(R.string.weigh_in_settings_failure));
            
        	} else {
	        	dismissWaitingProgress();
	        	doFinishLoading();
	            requestFocus();
        	}
        }
    };        
    
    /** Focus on the current value. */
    private void requestFocus() {
   		getHelper().requestFocus(current);
    }
    
    /** Fills out current and goal measurements. */
    private static void setWeightText(EditText edit, double amt, WeightMeasure measure) { 
    	// amt is in kilograms and is converted to the display measure. A value of 0 or below
    	// clears the field so the hint shows.
    	if (amt > 0)
    		edit.setText(Utils.printDefaultNaturallyRounded(Weight.convert(amt, measure)));
    	else
    		edit.setText("");
    }
    
    /** Fills out the elements and displays them. */
    private void doFinishLoading(){
    	
    	/** Default to pounds unless the account or the chosen unit says otherwise. */
    	WeightMeasure measure = WeightMeasure.Lb;
    	// For accounts that are not established, the unit choice is shown and labels follow it,
    	// pounds when none is chosen. For established ones, the unit comes from the account.
    	if (!account.isEstablished()) {
        	scaleHolder.setVisibility(View.VISIBLE);
        	if (scale.getCheckedRadioButtonId() == R.id.weigh_in_weight_scale_kg)
        		measure = WeightMeasure.Kg;
    	} else {
	    	// Restored text is left alone so user edits survive recreation. Otherwise current,
	    	// goal and journal are refilled from the account.
	    	measure = account.getWeightMeasure();
	    	if (!hasLoadedFromSaved) {
		    	
		    	/* Display fits into the measure. */
		    	setWeightText(current, account.getCurrentWeightKg(), measure);
		    	setWeightText(goal, account.getGoalWeightKg(), measure);
		
		    	/* Carry over today's journal. */
	        	if (!account.isLinked() && account.getCurrentWeightDateInt() == Utils.getTodayDateInt()) 
	        		journal.setText(account.getCurrentWeightJournal());
	    	}

	    	/* Hide the goal for linked accounts. */
	    	if (account.isLinked()) {
	    		goalHolder.setVisibility(View.GONE);
	    	}
    	
	    	/** Set up the prior weight values. */
	    	try {
	    		priorLabel.setText(getFormatedStringResource(R.string.weigh_in_last, formatDate(account.getCurrentWeightDate())));
	    		priorValue.setText(account.getCurrentWeight().toString(this));
	    		priorHolder.setVisibility(View.VISIBLE);
	    	} catch (Exception ignored) { 
	    	}
    	}
    	setLabels(measure);
    	
    	/** Display the height options if needed. */
    	if (account.getHeightCm() <= 0)
    		heightHolder.setVisibility(View.VISIBLE);
    	
    	// Cleared so a later resume refills the form from the freshly loaded account.
    	hasLoadedFromSaved = false;
    }
    
    /** Return WeightMeaure for the currently selected Radio button. */
    private WeightMeasure getSelectedWeightMeasure() {
        // Anything but the pounds button, including no selection (-1), reads as kilograms.
        return (scale.getCheckedRadioButtonId() == R.id.weigh_in_weight_scale_lbs ? WeightMeasure.Lb : WeightMeasure.Kg);    	
    }
    
    /** Set the labels to match the given units of measure. */
    private void setLabels(WeightMeasure measure) {
    	// The label reads as the resource text followed directly by the unit in brackets, with no
    	// space, e.g. "<current weight>(<unit>)".
    	currentLabel.setText(new StringBuilder(String.valueOf(getStringResource(R.string.weigh_in_current_weight))).append("(").append(measure.toString(this)).append(")").toString());
    	goalLabel.setText(new StringBuilder(String.valueOf(getStringResource(R.string.weigh_in_goal_weight))).append("(").append(measure.toString(this)).append(")").toString());
    }
    
    /** Reset the labels based on the selected radio button. */
    private void resetLabels() {
    	setLabels(getSelectedWeightMeasure());
    }
	
    /** Called to create the menu. */
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	boolean result = super.onCreateOptionsMenu(menu);
    	menu.add(0, SAVE_ID, 0, getStringResource(R.string.shared_save))
    		.setIcon(getResources().getDrawable(android.R.drawable.ic_menu_save));
    	menu.add(0, HOME_ID, 0, getStringResource(R.string.shared_counter_home))
    		.setIcon(getResources().getDrawable(R.drawable.ic_home));
    	return result;
    }
	
    /** Called when a menu item is selected. */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case SAVE_ID:
        	onSave();
            return true;        
        case HOME_ID:
        	goHome();
            return true;            
        }
        return super.onOptionsItemSelected(item);
    }	
}
