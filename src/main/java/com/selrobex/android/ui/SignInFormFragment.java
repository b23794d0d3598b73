/*
 * Signs a member in from a name and password form. onSave shows a progress indicator and runs
 * doSave on a new thread. doSave checks the fields, sends an MD5 digest of the password to
 * AccountFacade.link and, on success, empties the local journal tables, then posts MESSAGE_OK or
 * MESSAGE_FAIL to finishSavingHandler. That handler was created in onCreate, so it runs on the
 * main thread: it dismisses the progress and shows either the success panel or an error. The
 * "startlogin" argument changes the menu, the banner and what the cancel and success buttons do,
 * and ALREADY_LINKED hides the data-retention choice.
 */
package com.selrobex.android.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.selrobex.android.CounterActivitySupport;
import com.selrobex.android.CounterApplication;
import com.selrobex.android.R;
import com.selrobex.android.SettingsManager;
import com.selrobex.android.core.ui.BaseFragment;
import com.selrobex.android.data.AccountFacade;
import com.selrobex.android.provider.RecipeJournalProviderContract;
import com.selrobex.android.util.AnalyticsUtils;
import com.selrobex.android.util.Logger;
import com.selrobex.android.util.UIUtils;
import com.selrobex.android.util.Utils;

/*
 * Form for member signing in.
 */
public class SignInFormFragment extends BaseFragment {
	// Extras
	public static final String ALREADY_LINKED = "ALREADY_LINKED";
    /**
     * Page name reported to analytics when the fragment is created.
     */
    private static final String URL_PATH = "sign_in";
    /**
     * Used as Message.what values between doSave and finishSavingHandler.
     */
    private static final int MESSAGE_OK = 0;
    private static final int MESSAGE_FAIL = 1;
    private static final String LOG_TAG = "SignInFormFragment";

    boolean existingAccount = false;
    /**
     * Written by the worker thread and read by the handler once the result message arrives.
     */
    String saveErrorMsg = null;
    private Handler finishSavingHandler;

    /**
     * Lets setupViews show the success panel again if the views are rebuilt after a successful
     * sign-in.
     */
    private boolean isSignedIn = false;
 
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View view = inflater.inflate(R.layout.signin_form, container, false);
		return view;		
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-argument Handler binds to the looper of the thread creating it, here the main
		// thread, so handleMessage can safely touch views.
		finishSavingHandler = new Handler(){
			public void handleMessage(Message msg) {
				// The result is dropped when canUpdateUI reports false, though the progress
				// dismissal is also skipped in that case.
				if (canUpdateUI()){
					getHelper().onDismissTaskProgress();
					if (msg.what == MESSAGE_OK) {
						CounterApplication.invalidateWidgetCache(getActivity(), -1);
						getActivityHelper().hideVirtualKeyboard();
						setSignedIn();
						showSuccessViews();					
					} else { 
						// Falls back to the generic initialize-error handling when no specific
						// message was set.
						if(saveErrorMsg != null) 
							Toast.makeText(getActivity(), saveErrorMsg, Toast.LENGTH_LONG).show();
						else CounterActivitySupport.handleInitializeError(getActivity(), null);
					}
				}
			}
    	};
		AnalyticsUtils.getInstance(getActivity()).trackPageCreate(URL_PATH);
	}

	@Override
	public boolean cancelInitProcess(){
		return true;
	}
	
	@Override
	public void onCreateOptionsMenu (Menu menu, MenuInflater inflater){
		// The extra menu, which holds action_back, only appears in the start-login flow.
		if (isStartLogin()){
			getActivity().getMenuInflater().inflate(R.menu.sign_in_start, menu);
		}
		super.onCreateOptionsMenu(menu, inflater);
	}
    
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		boolean result = false;
		switch (item.getItemId()){
			case R.id.action_back:
				getActivity().finish();
				result = true;
				break;
		}
		// Returns false for any other item, so other handlers still get a chance to process it.
		return result;
	}

	
    @Override
    public void onResume(){
    	super.onResume();
    	if (isStartLogin()){
    		// The banner is hidden again on every resume during start login.
    		getHelper().setVisibility(R.id.banner, false);
    	}
    }
	
	@Override
	public void setupViews(){
		
		super.setupViews();
		getHelper().setTextView(R.id.signin_form_enter_your_info_txt, R.string.sign_in_form_enter_info);
		// The member-name and password labels are the shared strings with a colon appended.
		getHelper().setTextView(R.id.signin_form_member_name_txt, new StringBuilder(String.valueOf(getHelper().getStringResource(R.string.shared_member_name))).append(":").toString());
		getHelper().setTextView(R.id.signin_form_password_txt, new StringBuilder(String.valueOf(getHelper().getStringResource(R.string.shared_password))).append(":").toString());
		getHelper().setTextView(R.id.signin_form_history_data_txt, getHelper().getStringResource(R.string.sign_in_form_data_source));
		
		EditText fsname = (EditText) getActivity().findViewById(R.id.signin_form_fsname_edit);
		fsname.setHint(getHelper().getStringResource(R.string.shared_member_name));

		EditText fspass = (EditText) getActivity().findViewById(R.id.signin_form_fspass_edit);
		fspass.setHint(getHelper().getStringResource(R.string.shared_password));

		// Buttons
        Button ok = (Button) getActivity().findViewById(R.id.signin_form_ok);
		ok.setText(getHelper().getStringResource(R.string.shared_ok));
        ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onSave();
			}
		});
        Button cancel = (Button) getActivity().findViewById(R.id.signin_form_cancel);
        cancel.setText(getHelper().getStringResource(R.string.shared_cancel));
        cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// During start login, cancel closes the activity; otherwise it steps back within
				// the app.
				if(isStartLogin())
					getActivity().finish();	
				else getActivityHelper().goBack();
			}
		});
        setButtonText(R.id.signin_form_do_not_retain_radio, R.string.sign_in_form_data_selrobex_clear_phone);
        setButtonText(R.id.signin_form_retain_radio, R.string.sign_in_form_data_selrobex_clear_selrobex);
        
        //
		// SUCCESS
		//
        Button so = (Button) getActivity().findViewById(R.id.signin_form_success_ok);
        so.setText(getHelper().getStringResource(R.string.shared_ok));
        so.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// During start login, the sign-in activity is finished and the home screen is
				// started.
				if (isStartLogin()){
					getActivity().finish();
					CounterActivitySupport.startHome(getActivity());
				} else getActivityHelper().goHome();
			}
		});

        // 'do not retain' is default
        RadioButton drNone = (RadioButton)getActivity().findViewById(R.id.signin_form_do_not_retain_radio);
        // Checked here so doSave reads "do not retain" unless the user picks the other option.
        drNone.setChecked(true);
        
        View historicalHolder = getActivity().findViewById(R.id.signin_form_historical_holder);
        historicalHolder.setVisibility(isAlreadyLinked() ? View.GONE : View.VISIBLE);
                
        // On screens that are not large, the retention choice is also hidden during start login,
        // whether or not the account is linked.
        if (!UIUtils.isLargeScreen(getActivity()) && isStartLogin()){ 
        	hideView(R.id.signin_form_historical_holder);
        	
        } 
        
        if (isSignedIn){
        	showSuccessViews();
        }
	}

	/**
	 * Sets the titles of the fragment that will appear in the action bar.
	 */
	@Override
	protected void setupTitles(){
		getActivityHelper().setTitle (R.string.sign_in_form_title);
		getActivityHelper().setSubTitle(R.string.root_sync);
	}

	@Override
	protected void setupHeaderBar() {
		getHelper().setHeaderBarValues(R.drawable.header_bar_sync, R.string.root_sync, R.string.sign_in_form_title);
	}

	private boolean isStartLogin() {
		// getArguments() must be non-null here; a missing key counts as false.
		return getArguments().getBoolean("startlogin", false);
	}

	private void hideView(int resId) {
		final View view = getActivity().findViewById(resId);
		// Fails loudly instead of silently skipping a view that is missing from the layout.
		if (view == null) throw new IllegalArgumentException("View was not found by id.");
		view.setVisibility(View.GONE);
	}
	
	private boolean isAlreadyLinked() {
		return getArguments().getBoolean(ALREADY_LINKED, false);
	}

	private void setSignedIn(){
		isSignedIn = true;
	}
	
	private void setButtonText(int resID, int strID){
		RadioButton b = (RadioButton) getActivity().findViewById(resID);
		b.setText(asSpannedString(strID));
	}
	
	private SpannableString asSpannedString(int resID){
		String txt = getHelper().getStringResource(resID);
		SpannableString span = new SpannableString(txt);
		int pIdx = txt.indexOf('(');
		if (pIdx > 0){
			// Shrinks the text from the first '(' to the end to 10 pixels. A '(' at index 0, or
			// none at all, leaves the text unchanged. For example, in "Keep (all)" the span covers
			// indexes 5 to 10.
			span.setSpan(new AbsoluteSizeSpan(10), pIdx, txt.length(), 0);
		}		
		return span;
	}
	
	private void onSave() {
		getHelper().onShowTaskProgress(getHelper().getStringResource(R.string.shared_confirming));
		// The link call runs off the main thread. Its result comes back only through
		// finishSavingHandler.
		new Thread( new Runnable() { public void run() { doSave(); } } ).start();
	}	
	
	/**
	 * Every path ends by sending exactly one message. It is MESSAGE_OK only when link succeeds and
	 * the caches are cleared without an exception.
	 */
	private void doSave() {
		saveErrorMsg = null;
		int msg = MESSAGE_FAIL;
		try {

			EditText fsname = (EditText) getActivity().findViewById(R.id.signin_form_fsname_edit);
			String fsname_s = fsname.getText().toString();
			if (fsname_s.length() <= 0) {
				saveErrorMsg = getHelper().getStringResource(R.string.sign_in_form_empty_member_name);
			} else {
				EditText fspass = (EditText) getActivity().findViewById(R.id.signin_form_fspass_edit);
				String fspass_s = fspass.getText().toString();
				if (fspass_s.length() <= 0) {
					saveErrorMsg = getHelper().getStringResource(R.string.sign_in_form_empty_password);
				} else {	
					// Only the MD5 digest is passed to AccountFacade, never the plain password.
					String digest = Utils.getMd5Hash(fspass_s);
	
					boolean retain = false;
					// For an already linked account the retention choice is hidden and never read,
					// so retain stays false.
					if(!isAlreadyLinked()) {
						RadioGroup dr = (RadioGroup) getActivity().findViewById(R.id.signin_form_radio_group);
						if(dr.getCheckedRadioButtonId() == R.id.signin_form_retain_radio)
							retain = true;
					}	
					if(AccountFacade.link(getActivity(), fsname_s, digest, retain)) {   
						msg = MESSAGE_OK;
					} else {
						saveErrorMsg = getHelper().getStringResource(R.string.sign_in_form_error);
					}
				}
				// An exception while clearing caches is caught below and turns the result back
				// into MESSAGE_FAIL.
				if(msg == MESSAGE_OK)
					clearAllCaches();
			}
		} catch(Exception ex) {
			saveErrorMsg = getHelper().getStringResource(R.string.sign_in_form_error);
			Logger.e(LOG_TAG, ex);
			msg = MESSAGE_FAIL;
		}
		finishSavingHandler.sendEmptyMessage(msg);
	}
	
	private void clearAllCaches() {
		// A null selection deletes every row in each table: days, entries and user stats.
		getActivity().getContentResolver().delete(RecipeJournalProviderContract.Table.Day.CONTENT_URI, null, null);
		getActivity().getContentResolver().delete(RecipeJournalProviderContract.Table.Entry.CONTENT_URI, null, null);
		getActivity().getContentResolver().delete(RecipeJournalProviderContract.Table.UserStat.CONTENT_URI, null, null);
		// Resets the stored user-stat cache time to 0 after that table is emptied.
		SettingsManager.setUserStatCacheTime(getActivity(), 0);
	}
	
	private void showSuccessViews() {
		// The message is the first point followed by "!" and a blank line, then the second and
		// third points separated by a blank line.
		StringBuffer successMsg = new StringBuffer();
		successMsg.append(getHelper().getStringResource(R.string.register_splash_post_register_point1));
		successMsg.append("!\n\n");
		successMsg.append(getHelper().getStringResource(R.string.register_splash_post_register_point2));
		successMsg.append("\n\n");
		successMsg.append(getHelper().getStringResource(R.string.register_splash_linked_point2));
		getHelper().setTextView(R.id.signin_form_success_msg, successMsg.toString());

		LinearLayout success = (LinearLayout) getActivity().findViewById(R.id.signin_form_success);
		success.setVisibility(View.VISIBLE);
		// The success panel replaces the form, so the form can no longer be resubmitted on screen.
		getActivity().findViewById(R.id.signin_form).setVisibility(View.GONE);
		
	}
}
