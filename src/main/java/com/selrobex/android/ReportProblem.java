/*
 * Lets the user report a problem with a food entry by choosing one of three radio options and
 * adding a comment, then sends the report off the UI thread. onCreate fills the labels from string
 * resources and wires the save button. The Save menu item and the button both lead to onSave.
 * onSave disables the button, calls Recipe.saveComment on a worker thread and posts 0 or 1 to
 * finishSavingHandler, which either closes the screen or shows an error toast and re-enables the
 * button. The chosen option and the comment survive recreation through onSaveInstanceState and
 * loadFromSaved.
 */
package com.selrobex.android;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.selrobex.android.data.recipe.Recipe;
import com.selrobex.android.util.AnalyticsUtils;

public class ReportProblem extends CounterActivity {
	private static final String LOG_TAG = "ReportAbuse";

	private static final int SAVE_ID = Menu.FIRST;
	private static final int HOME_ID = Menu.FIRST + 1;

	private static final String SUCCESS_PREFIX = "OK"; 
	private static final String URL_PATH = "reportAbuse";

	private EditText commentField;
	private Button saveButton;
	private RadioGroup problemOptions;

	/**
	 * Id of the food being reported, read from the "id" extra; it stays 0 when the intent carries
	 * no extras.
	 */
	private long foodId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call has to stay ahead
		// of it.
		this.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			this.foodId = bundle.getLong("id");
		}

		this.setContentView(R.layout.report_problem);
		this.setSubTitle(this.getStringResource(R.string.food_details_report_problem_title));
		this.setTitle(this.getRecipeTitle());
		this
				.setTextView(R.id.report_problem_comment_label,
						R.string.food_details_report_problem_comment_title);

		this
				.setTextView(R.id.report_problem_option1,
						R.string.food_details_report_problem_1);
		this
				.setTextView(R.id.report_problem_option2,
						R.string.food_details_report_problem_2);
		this
				.setTextView(R.id.report_problem_option3,
						R.string.food_details_report_problem_3);
		this.problemOptions = (RadioGroup) this
				.findViewById(R.id.report_problem_options_group);

		this.commentField = (EditText) this.findViewById(R.id.report_problem_comment);
        this.commentField.setHint(this.getStringResource(R.string.food_details_report_problem_comment));
        this.saveButton = (Button) this.findViewById(R.id.report_problem_save_btn);
		this.saveButton.setText(this.getStringResource(R.string.shared_save));
		this.saveButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        onSave();
                    }
		});

		// load from state
		if (savedInstanceState != null) {
			// Analytics records a page creation only on a fresh start; a recreation from saved
			// state restores the user's choices instead.
			this.loadFromSaved(savedInstanceState);
		}
		else {
        	AnalyticsUtils.getInstance(this).trackPageCreate(URL_PATH);
		}

		final View rdbOption1 = this.findViewById(R.id.report_problem_option1);
		rdbOption1.setFocusable(true);
		rdbOption1.setFocusableInTouchMode(true);
		// Making the first option focusable in touch mode lets requestFocus succeed on touch
		// devices, so focus starts on the options rather than on the comment field.
		rdbOption1.requestFocus();
	}
    
	protected String getRecipeTitle()
	{
		// Returns the "exp" extra for use as the window title; it is null when the extra is
		// absent.
		return getIntent().getStringExtra("exp");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result = super.onCreateOptionsMenu(menu);
		menu.add(
				0, // groupId
				SAVE_ID, // itemId
				0, // order
				this.getStringResource(R.string.shared_save))
				.setIcon(
						this.getResources().getDrawable(
								android.R.drawable.ic_menu_save));
		menu.add(0, HOME_ID, 0, this
				.getStringResource(R.string.shared_counter_home)).setIcon(
						this.getResources().getDrawable(R.drawable.ic_home));
		return result;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;

		switch (item.getItemId()) {
			case SAVE_ID:
				// The button is disabled while a report is being sent, so this check keeps the
				// menu item from starting a second send at the same time.
				if (this.saveButton.isEnabled()) {
					this.onSave();
				}
				result = true;
			break;
			case HOME_ID:
				this.finish();
				result = true;
			break;
			default: {
				result = super.onOptionsItemSelected(item);
			}
		}
		return result;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// getCheckedRadioButtonId gives -1 when nothing is selected, and that -1 is stored as is.
		outState.putInt("problemOption", this.problemOptions
				.getCheckedRadioButtonId());
		outState.putString("comment", this.commentField.getText()
				.toString());
	}

	private void loadFromSaved(Bundle savedInstanceState) {
		try {
			// Passing -1 back to check clears the selection, so an empty choice is restored as
			// empty. Any failure here is only logged, and the fields keep what the layout set.
			this.problemOptions.check(savedInstanceState.getInt("problemOption"));
			this.commentField.setText(savedInstanceState.getString("comment"));
		}
		catch (Exception ex) {
            Log.d(LOG_TAG, "Error loading from saved: " + ex.getMessage());
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
        AnalyticsUtils.getInstance(this).trackPageRestart(URL_PATH);
	}


	@Override
	protected void onResume() {
		super.onResume();
	}

	private void onSave() {
		this.disableUserInput();

		new Thread(new Runnable() {
                // Result code posted to the handler: 0 means the report was accepted and 1 means
                // it failed.
                int msg = 0;
                public void run() {
                    String saveResult = null;

                        try {
                        // getReportIssueId throws when no option is checked, and that lands in the
                        // catch below, so a report with no option shows the error toast instead of
                        // being sent.
                        saveResult = Recipe.saveComment(ReportProblem.this,
                        foodId,
                        getReportIssueId(problemOptions.getCheckedRadioButtonId()),
                        commentField.getText().toString());
                        } catch (Exception ex) {
                        Log.e(LOG_TAG, "Error sending food problem report: " + ex.getMessage());
                        msg = 1;
                    }

                    if (saveResult != null) {
                        // Success requires the reply to start with "OK": "OK" gives index 0 and
                        // passes, while "Error: OK" gives 7 and fails. A null reply with no
                        // exception leaves msg at 0.
                        if (saveResult.indexOf(SUCCESS_PREFIX) != 0) {
                            msg = 1;
                        }
                    }

                    // Hands the result to the UI thread, because views and finish must not be
                    // touched from this worker thread.
                    finishSavingHandler.sendEmptyMessage(msg);

                }}).start();
	}

	/**
	 * Maps the checked radio button to the issue index sent with the report: option 1 gives 0,
	 * option 2 gives 1 and option 3 gives 2.
	 */
	private int getReportIssueId(int btnId) {
		switch (btnId) {
			case R.id.report_problem_option1: {
				return 0;
			}
			case R.id.report_problem_option2: {
				return 1;
			}
			case R.id.report_problem_option3: {
				return 2;
			}
		}

		throw new IllegalArgumentException("Button id is out of range.");
	}

	/**
	 * Created with the activity on the UI thread, so handleMessage runs there. A what of 0 closes
	 * the screen; any other value shows the error and gives the button back for a retry.
	 */
	private Handler finishSavingHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                finish();
            } else {
                Toast.makeText(ReportProblem.this,
                                getStringResource(R.string.error_saving_msg),
                                Toast.LENGTH_LONG).show();
                enableUserInput();
            }
        }

    };


	private void disableUserInput() {
		setUserInputEnabled(false);
		if (this.saveButton != null) {
			this.saveButton.setText(this
					.getStringResource(R.string.shared_saving));
		}
	}

	private void enableUserInput() {
		setUserInputEnabled(true);
		if (this.saveButton != null) {
			this.saveButton
					.setText(this.getStringResource(R.string.shared_save));
		}
	}

	private void setUserInputEnabled(boolean value) {
		// Toggles each non-null view in the array. The array holds only the save button, so the
		// options and the comment stay editable during a send.
		for (View view : new View[] { this.saveButton, }) {
			if (view != null) {
				view.setEnabled(value);
			}
		}
	}
}
