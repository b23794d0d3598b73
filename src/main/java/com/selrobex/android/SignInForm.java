/*
 * Shows a sign-in form that links the device to an account by member name and password, then
 * replaces the form with a success panel. Pressing OK shows a progress indicator and runs doSave
 * on a new thread. doSave checks both fields, hashes the password, calls AccountFacade.link and
 * posts a result code to finishSavingHandler, whose handleMessage shows either the success views
 * or an error. doSave writes saveErrorMsg before posting, and handleMessage reads it afterwards.
 * isSignedIn is kept in the instance state, and the intent extras "startlogin" and ALREADY_LINKED
 * hide parts of the form.
 */
package com.selrobex.android;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.selrobex.android.data.AccountFacade;
import com.selrobex.android.util.AnalyticsUtils;
import com.selrobex.android.util.DrawUtils;
import com.selrobex.android.util.Utils;

public class SignInForm extends CounterActivity {

	private static final String URL_PATH = "sign_in"; 
	public static final String ALREADY_LINKED = "ALREADY_LINKED";

	boolean existingAccount = false;
	/**
	 * A null value on failure means no specific text is available, so handleMessage falls back to
	 * handleInitializeError.
	 */
	String saveErrorMsg = null;
	private boolean isSignedIn = false;

	/**
	 * Result codes sent from doSave to the handler; anything other than MESSAGE_OK takes the error
	 * branch.
	 */
	private static final int MESSAGE_OK = 0;
	private static final int MESSAGE_FAIL = 1;

	private Handler finishSavingHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissWaitingProgress();

			if(msg.what == MESSAGE_OK) {
				CounterApplication.invalidateWidgetCache(SignInForm.this, -1);
				hideKeyboard();
				// The flag is set before the panel is shown so that the next onResume, which
				// rebuilds the views, shows the success panel again.
				setSignedIn();
				showSuccessViews();
			}
			else {
				if(saveErrorMsg != null)
					Toast.makeText(SignInForm.this, saveErrorMsg, Toast.LENGTH_LONG).show();
				else
					CounterActivitySupport.handleInitializeError(SignInForm.this, null);				
			}
		}

	};

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.signin_form);
		// Tracks the page only on first creation, not when the activity is recreated from saved
		// state.
		if(savedInstanceState == null) {
			AnalyticsUtils.getInstance(SignInForm.this).trackPageCreate(URL_PATH);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, which also checks the "do not retain" radio button again;
		// isSignedIn then switches back to the success panel.
		setupViews();
		if(isSignedIn)
			showSuccessViews();
	}

	private void setupViews() {

		setSubTitle(getStringResource(R.string.root_sync));
		setTitle(getStringResource(R.string.sign_in_form_title));

		setTextView(R.id.signin_form_enter_your_info_txt, R.string.sign_in_form_enter_info);

		setTextView(R.id.signin_form_member_name_txt, getStringResource(R.string.shared_member_name) + ":");
		setTextView(R.id.signin_form_password_txt, getStringResource(R.string.shared_password) + ":");
		setTextView(R.id.signin_form_history_data_txt, getStringResource(R.string.sign_in_form_data_source));

		EditText fsname = (EditText)findViewById(R.id.signin_form_fsname_edit);
		fsname.setHint(getStringResource(R.string.shared_member_name));
		EditText fspass = (EditText)findViewById(R.id.signin_form_fspass_edit);
		fspass.setHint(getStringResource(R.string.shared_password));


		Button ok = (Button)findViewById(R.id.signin_form_ok);
		ok.setText(getStringResource(R.string.shared_ok));
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onSave();
			}
		});

		Button cancel = (Button)findViewById(R.id.signin_form_cancel);
		cancel.setText(getStringResource(R.string.shared_cancel));
		cancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});

		setButtonText(R.id.signin_form_do_not_retain_radio, R.string.sign_in_form_data_selrobex_clear_phone);
		setButtonText(R.id.signin_form_retain_radio, R.string.sign_in_form_data_selrobex_clear_selrobex);

		Button successOK = (Button)findViewById(R.id.signin_form_success_ok);
		successOK.setText(getStringResource(R.string.shared_ok));
		successOK.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				goHome();
			}
		});
		
		((RadioButton)findViewById(R.id.signin_form_do_not_retain_radio)).setChecked(true);
		
		View historicalHolder = findViewById(R.id.signin_form_historical_holder);
		// The historical-data choice is offered only when the account is not already linked, and
		// doSave reads the radio group only in that case.
		historicalHolder.setVisibility(isAlreadyLinked() ? View.GONE : View.VISIBLE);
		
		// In start-login mode the historical section, search button and separator are hidden, and
		// home shows a back icon because onHomeClick then just finishes.
		if(isStartLogin()) {
			hideView(R.id.signin_form_historical_holder);
			hideView(R.id.actionbar_search_btn);
			hideView(R.id.actionbar_right_separator);
			ImageButton homeButton = (ImageButton) findViewById(R.id.actionbar_home_btn);
			homeButton.setImageResource(DrawUtils.getResourceId(this, R.attr.icon_title_back));
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		AnalyticsUtils.getInstance(SignInForm.this).trackPageRestart(URL_PATH);
	}
	
	private boolean isStartLogin() {
		return this.getIntent().getBooleanExtra("startlogin", false);
	}
	
	@Override
	public void onHomeClick(View v) {
		if(isStartLogin()) {
			finish();
		}else {
			super.onHomeClick(v);
		}
	}
	
	private void hideView(int viewId) {
		View view = this.findViewById(viewId);
		// Every id passed here must exist in the current layout or action bar, or setup stops with
		// this exception.
		if(view == null)
			throw new IllegalArgumentException("View was not found by id.");
		view.setVisibility(View.GONE);
	}	

	private boolean isAlreadyLinked() {
		return this.getIntent().getBooleanExtra(ALREADY_LINKED, false);
	}

	private void setSignedIn() {
		isSignedIn = true;
	}

	private void setButtonText(int buttonResId, int buttonStringId) {
		RadioButton b = (RadioButton)findViewById(buttonResId);
		b.setText(asSpannedString(buttonStringId)); 
	}

	private SpannableString asSpannedString(int resID) {
		String txt = getStringResource(resID);

		SpannableString span = new SpannableString(txt);

		// Shrinks the text from '(' to the end to a 10px size. For "Keep (recommended)", '(' is at
		// index 5, so indices 5 to 18 shrink. A missing '(' (-1), or one at index 0, leaves the
		// text unchanged.
		int pIdx = txt.indexOf('(');
		if(pIdx > 0)
			span.setSpan(new AbsoluteSizeSpan(10), pIdx, txt.length(), 0);

		return span;
	}


	private void onSave() {
		showWaitingProgress(getStringResource(R.string.shared_confirming));

		new Thread(new Runnable() {
			@Override
			public void run() {
				doSave();
			}
		}).start();
	}

	private void doSave() {
		// Starts as failure, and only a true result from link turns it into success. Empty fields
		// and exceptions therefore all report failure.
		int msg = MESSAGE_FAIL;
		// Cleared so that a message from an earlier attempt is not shown again.
		saveErrorMsg = null;
		try {
			EditText fsname = (EditText)findViewById(R.id.signin_form_fsname_edit);
			String fsname_s = fsname.getText().toString();

			if(fsname_s.length() <= 0) {
				saveErrorMsg = getStringResource(R.string.sign_in_form_empty_member_name);
			}
			else {
				EditText fspass = (EditText)findViewById(R.id.signin_form_fspass_edit);
				String fspass_s = fspass.getText().toString();

				if(fspass_s.length() <= 0) {
					saveErrorMsg = getStringResource(R.string.sign_in_form_empty_password);
				}
				else {
					// Only this digest is passed to AccountFacade.link, not the typed password.
					String digest = Utils.getMd5Hash(fspass_s);
					
					// Stays false when the account is already linked, because the radio group is
					// skipped then.
					boolean retain = false;
					
					if(!this.isAlreadyLinked()) {		
						RadioGroup retainGroup = (RadioGroup)findViewById(R.id.signin_form_radio_group);
						retain = retainGroup.getCheckedRadioButtonId() == R.id.signin_form_retain_radio;
					}
					
					boolean saved = AccountFacade.link(this, fsname_s, digest, retain);
					
					if(saved)
						msg = MESSAGE_OK;
					else
						saveErrorMsg = getStringResource(R.string.sign_in_form_error);
				}
			}
		}
		catch (Exception ex) {
			// If no message was set before the exception, saveErrorMsg is null and the handler
			// calls handleInitializeError.
			CounterActivitySupport.pushSilentException(this, ex);
			msg = MESSAGE_FAIL;;
		}

		// The handler is created with the activity on the main thread, so handleMessage runs there
		// after this background call.
		finishSavingHandler.sendEmptyMessage(msg);
	}

	private void hideKeyboard() {
		// The password field supplies the window for hiding the soft keyboard.
		CounterActivitySupport.hideVirtualKeyBoard(this, (EditText)findViewById(R.id.signin_form_fspass_edit));
	}

	private void showSuccessViews() {
		// Builds three paragraphs separated by blank lines; the first one ends with "!".
		StringBuffer successMsg = new StringBuffer();
		successMsg.append(getStringResource(R.string.register_splash_post_register_point1));
		successMsg.append("!\n\n");
		successMsg.append(getStringResource(R.string.register_splash_post_register_point2));
		successMsg.append("\n\n");
		successMsg.append(getStringResource(R.string.register_splash_linked_point2));

		setTextView(R.id.signin_form_success_msg, successMsg.toString());
		((LinearLayout) findViewById(R.id.signin_form_success)).setVisibility(View.VISIBLE);
		// Hiding the form after the success panel becomes visible leaves only the panel and its OK
		// button, which goes home.
		findViewById(R.id.signin_form).setVisibility(View.GONE);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			// Uses the same "signed_in" key that onSaveInstanceState writes; onResume then applies
			// the restored value.
			isSignedIn = savedInstanceState.getBoolean("signed_in");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null) {
			outState.putBoolean("signed_in", isSignedIn);
		}
	}
}
