/*
 * Lets the user report a problem with a food item, with three radio options, a comment field and a
 * save button. The button and the save menu item both lead to onSave. onSave disables the button,
 * then a worker thread sends the food id from the "id" argument, the chosen option's index and the
 * comment through Recipe.saveComment. The worker passes 0 or 1 to finishSavingHandler, which
 * either navigates back or shows an error toast and re-enables the button.
 */
package com.selrobex.android.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.selrobex.android.R;
import com.selrobex.android.core.ui.BaseFragment;
import com.selrobex.android.data.recipe.Recipe;
import com.selrobex.android.util.AnalyticsUtils;

public class ReportProblemFragment extends BaseFragment {
	
	private static final String LOG_TAG = "ReportAbuse";
	private static final String URL_PATH = "reportAbuse";
	private static final String SUCCESS_PREFIX = "OK";
	
	/**
	 * Menu.FIRST and the value after it give the two menu items distinct ids, so
	 * onOptionsItemSelected can tell save from home.
	 */
	private static final int SAVE_ID = Menu.FIRST;
	private static final int HOME_ID = Menu.FIRST + 1;
	
	private long foodId;
	private RadioGroup problemOptions;
	private EditText commentField;
	private Button saveButton;
	
	@Override
	public void onCreate(Bundle state) {
		super.onCreate(state);
		
		Bundle args = getArguments();
		// getArguments() must be non-null here; getLong gives 0 when "id" is absent.
		foodId = args.getLong("id");
		
		// state is null only on a fresh creation, so the page view is tracked once and not again
		// when the fragment is restored from saved state.
		if (state == null) {
			AnalyticsUtils.getInstance(getActivity()).trackPageCreate(URL_PATH);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle h) {		
        return inflater.inflate(R.layout.report_problem, container, false);
    }
	
	@Override
	public boolean cancelInitProcess() {
		return true;
	}
	
	@Override
	public void setupViews() {
		super.setupViews();
		
		getHelper().setTextView(R.id.report_problem_comment_label, 
    			R.string.food_details_report_problem_comment_title);
		getHelper().setTextView(R.id.report_problem_option1, R.string.food_details_report_problem_1);
		getHelper().setTextView(R.id.report_problem_option2, R.string.food_details_report_problem_2);
		getHelper().setTextView(R.id.report_problem_option3, R.string.food_details_report_problem_3);
		
		problemOptions = (RadioGroup) getActivity().findViewById(R.id.report_problem_options_group);
		commentField = (EditText) getActivity().findViewById(R.id.report_problem_comment);
		commentField.setHint(
				getHelper().getStringResource(R.string.food_details_report_problem_comment));
		
		saveButton = (Button) getActivity().findViewById(R.id.report_problem_save_btn);
		saveButton.setText(getHelper().getStringResource(R.string.shared_save));
		saveButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				onSave();
			}
		});
		
		// Making the first option focusable in touch mode and requesting focus puts the initial
		// focus on it rather than on another view such as the comment field.
		View rdbOption1 = getActivity().findViewById(R.id.report_problem_option1);
		rdbOption1.setFocusable(true);
		rdbOption1.setFocusableInTouchMode(true);
		rdbOption1.requestFocus();
	}
	
	@Override
    protected void setupTitles() {		
    	getActivityHelper().setSubTitle(R.string.food_details_report_problem_title);
		getActivityHelper().setTitle(getRecipeTitle());
    }
	
	protected String getRecipeTitle() {
		// The recipe title comes in under the "exp" argument.
		return getArguments().getString("exp");
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
		super.onCreateOptionsMenu(menu, menuInflater);
		
		menu.add(Menu.NONE, SAVE_ID, Menu.NONE,
			getHelper().getStringResource(R.string.shared_save)).setIcon(getResources().getDrawable(android.R.drawable.ic_menu_save));
		menu.add(Menu.NONE, HOME_ID, Menu.NONE,
			getHelper().getStringResource(R.string.shared_counter_home)).setIcon(
					getResources().getDrawable(R.drawable.ic_home));
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean is_processed = false;
		
		switch (item.getItemId()) {
		case SAVE_ID:
			// The save item is consumed even while the button is disabled, so a report that is
			// already being sent is not started again from the menu.
			if (saveButton.isEnabled()) {
				onSave();
			}
			is_processed = true;
			break;
			
		case HOME_ID:
			getActivityHelper().goBack();
			is_processed = true;
			break;
		}
		
		// Ids other than the two added in onCreateOptionsMenu fall through to the base class.
		return (is_processed) ? is_processed : super.onOptionsItemSelected(item);
	}
	
	private void onSave() {
		// The button is disabled before the thread starts, so it can't start a second send while
		// one is pending.
		disableUserInput();
		
		new Thread(new Runnable() {
			// 0 = saved, 1 = failed
			int msg = 0;
			
			public void run() {
				String post_msg = null;
				
				try {
					// If no option is checked, getReportIssueId throws; the catch below logs it
					// and reports failure.
					post_msg = Recipe.saveComment(getActivity(), foodId,
							getReportIssueId(problemOptions.getCheckedRadioButtonId()),
							commentField.getText().toString());
				} catch (Exception e) {
					Log.e(LOG_TAG, "Error sending food problem report: " + e.getMessage());					
					msg = 1; 
				}
				
				// A reply counts as success only when it begins with "OK": "OK" or "OK 12" gives
				// indexOf 0 and keeps msg, while "ERR: OK" gives 5 and sets 1. A null reply
				// without an exception leaves msg unchanged.
				if (post_msg != null && post_msg.indexOf(SUCCESS_PREFIX) != 0) {
					msg = 1;
				}
				
				finishSavingHandler.sendEmptyMessage(msg);
			}
		}).start();
	}
	
	/**
	 * The no-argument constructor ties the handler to the looper of the thread that constructs the
	 * fragment, so handleMessage runs there and not on the worker; canUpdateUI gates every change
	 * to the views.
	 */
	private Handler finishSavingHandler = new Handler() {
		public void handleMessage(Message msg) {		
			if (canUpdateUI()) {				
				if (msg.what == 0) {					
					getActivityHelper().goBack();
				} else {
					Toast.makeText(getActivity(),
							getHelper().getStringResource(R.string.error_saving_msg),
							Toast.LENGTH_LONG).show();	
					
					enableUserInput();					
				}
			}
		}
	};
	
	/**
	 * Maps the checked radio button to the issue index 0, 1 or 2 sent with the report; -1 from
	 * getCheckedRadioButtonId when nothing is checked hits the default.
	 */
	private int getReportIssueId(int buttonId) {
		int issueId = 0;
		
		switch (buttonId) {
		case R.id.report_problem_option1:
			issueId = 0;
			break;
			
		case R.id.report_problem_option2:
			issueId = 1;
			break;
			
		case R.id.report_problem_option3:
			issueId = 2;
			break;
			
		default:
			throw new IllegalArgumentException("Button id is out of range.");
		}
		
		return issueId;
	}
	
	private void disableUserInput() {
		setUserInputEnabled(false);
		
		if (saveButton != null) {
			saveButton.setText(
					getHelper().getStringResource(R.string.shared_saving));
		}
	}
	
	private void enableUserInput() {
		setUserInputEnabled(true);
		
		if (saveButton != null) {
			saveButton.setText(
					getHelper().getStringResource(R.string.shared_save));
		}
	}
	
	private void setUserInputEnabled(boolean enabled) {
		// Only the save button is toggled; the null check covers calls made before setupViews has
		// looked the button up.
		View[] views = new View[] { saveButton };
		
		for (View view : views) {
			if (view != null) {
				view.setEnabled(enabled);
			}
		}
	}
	
}
