/*
 * Collects a new account's details from a form, validates them on the main thread and hands the
 * result to a background task that either reports the collected errors or registers the account.
 * setupViews finds and configures every input and must run before doSave, which reads those
 * fields. The birthdate lives in the Calendar field dt, written by the date picker through
 * resetDate and read both by validation and by SaveTask. The isSaving flag, set in doSave and
 * cleared in onPostExecute, keeps a second save from starting while one is running. On success a
 * panel in the activity is shown with a welcome text and a button that returns home.
 */
package com.selrobex.android.ui.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.InputFilter;
import android.text.LoginFilter;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.selrobex.android.R;
import com.selrobex.android.SettingsManager;
import com.selrobex.android.domain.Credentials;
import com.selrobex.android.store.FileStoreManager;
import com.selrobex.android.ui.ScreenInfo;
import com.selrobex.android.ui.activity.BaseActivity;
import com.selrobex.android.util.Logger;
import com.selrobex.android.util.UIUtils;
import com.selrobex.android.util.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class RegisterFormFragment extends AbstractFragment {
	/**
	 * Returns null for an empty field so callers can test presence with a null check; text made
	 * only of spaces is not empty and is returned as it stands.
	 */
	final String GetStringVal(EditText t) {
		if (t.getText().length() == 0)
			return null;
		else
			return t.getText().toString();
	}

    final void doSave()
    {
        UIUtils.hideVirtualKeyboard(getActivity());   // Dismiss the soft keyboard.
        
        // Repeated taps are dropped while a task is running; the flag is set before validation
        // because the task is started even when errors are found, and onPostExecute clears it.
        if (isSaving)
        	return;
        isSaving = true;
    	// Every failed check adds one line here instead of stopping, so the user sees all problems
    	// at once; the builder is handed to SaveTask, which decides from its length whether to
    	// register.
    	StringBuilder anyErrors = new StringBuilder();
    	String firstNameStr = GetStringVal(firstName);
    	if (firstNameStr == null)
    		anyErrors.append(String.format(getString(R.string.validation_value_needed), getString(R.string.first_name)) + "\n");
    	String lastNameStr = GetStringVal(lastName);
    	if (lastNameStr == null)
    		anyErrors.append(String.format(getString(R.string.validation_value_needed), getString(R.string.last_name)) + "\n");
	   	String emailStr = GetStringVal(email);
	   	if (emailStr == null) {
    		anyErrors.append(String.format(getString(R.string.validation_value_needed), getString(R.string.email)) + "\n");
    	} else 
    		if (!Utils.isValidEmail(emailStr))
    			anyErrors.append(getString(R.string.validation_invalid_email) + "\n");
    	// Member names need at least 4 characters here; the input filter set up in setupViews caps
    	// them at 50.
    	String memberNameStr = GetStringVal(memberName);
    	if (memberNameStr == null) {
    		anyErrors.append(String.format(getString(R.string.validation_value_needed), getString(R.string.creds_member)) + "\n");
    	} else
    		if (memberNameStr.length() < 4)
    			anyErrors.append(String.format(getString(R.string.validation_value_too_short), getString(R.string.creds_member)) + "\n");

    	String passwordStr = GetStringVal(password);
    	if (passwordStr == null) {
    		anyErrors.append(String.format(getString(R.string.validation_value_needed), getString(R.string.creds_pwd)) + "\n");
    	} else {
	    	// Passwords under 6 characters are reported without looking at the confirmation field;
	    	// only a long enough password is compared with its confirmation.
	    	if (passwordStr.length() < 6) {
	    		anyErrors.append(String.format(getString(R.string.validation_password_too_short), getString(R.string.creds_pwd)) + "\n");
	        } else {
	        	String passwordConfirmStr = GetStringVal(confirmPassword);
	        	if (passwordConfirmStr == null) {
	        		anyErrors.append(String.format(getString(R.string.validation_value_needed), getString(R.string.password_confirm)) + "\n");
	        	} else if (!passwordConfirmStr.equals(passwordStr))
	        		anyErrors.append(getString(R.string.validation_confirm_password) + "\n");
		    }
    	}
    	// dt stays null until the date picker is first opened, because getBirthdateCal fills it
    	// with today's date at that point.
    	if (dt == null)
    		anyErrors.append(String.format(getString(R.string.validation_value_needed), getString(R.string.birthdate)) + "\n");
    	else {
    		// A date after now, or fewer than 13 years before it as counted by
    		// Utils.yearsDifference, fails. Since resetDate clears the time fields, picking today
    		// gives midnight today, which is not after now, yet its difference of 0 years is under
    		// 13, so the age message is shown.
    		if (dt.compareTo(Calendar.getInstance()) > 0 || Utils.yearsDifference(dt.getTime(), new Date()) < 13)
    			anyErrors.append(getString(R.string.validation_register_over_13_y) + "\n");
    	}
    	// Postal codes need at least 4 characters here and are capped at 8 by the input filter.
    	String postalCodeStr = GetStringVal(postalCode);
    	if (postalCodeStr == null) {
    		anyErrors.append(String.format(getString(R.string.validation_value_needed), getString(R.string.postalcode)) + "\n");
    	} else
    		if (postalCodeStr.length() < 4)
    			anyErrors.append(String.format(getString(R.string.validation_value_too_short), getString(R.string.postalcode)) + "\n");
    	// A RadioGroup with nothing checked returns a negative id.
    	if (gender.getCheckedRadioButtonId() < 0)
    		anyErrors.append(getString(R.string.validation_gender) + "\n");
    	
    	// Computed even when no button is checked, giving 1; that case has already added an error,
    	// so SaveTask skips registration and the value is not sent.
    	int sex = gender.getCheckedRadioButtonId() == R.id.male ? 0 : 1;
    	
        if (!terms.isChecked()) {
        	anyErrors.append(getString(R.string.validation_register_agree) + "\n");
        }

        // Stays 0 when the app is not in its default language, since the country spinner is hidden
        // then.
        int countryId = 0;
        
        
        FragmentActivity ctx = getActivity();
        
        if (SettingsManager.isDefaultLanguage(ctx)) {
	        // The spinner position is used as an index into country_ids, so that array must list
	        // countries in the same order as the spinner's entries; a position outside it, such as
	        // -1 with nothing selected, falls back to id 1.
	        int[] countryIds = getResources().getIntArray(R.array.country_ids);
	    	int cIndex = country.getSelectedItemPosition();
	    	if (cIndex >=0 && cIndex < countryIds.length)
	    		countryId = countryIds[cIndex];
	    	else
	    		countryId = 1;
        }
        
    	(new SaveTask(this, ctx, anyErrors, 
    			firstNameStr, lastNameStr, emailStr, memberNameStr, passwordStr,
    			sex, countryId, postalCodeStr)).execute();
    }

    /**
     * Runs the registration off the main thread and reports the outcome back to the fragment. As
     * an inner class it reads the fragment's dt directly, while the form values are captured at
     * construction.
     */
    class SaveTask extends AsyncTask<Void, Void, RemoteOpResult> {
    	final RegisterFormFragment fragment;
    	final Context ctx;
    	final StringBuilder anyErrors;
    	final String firstNameStr;
    	final String lastNameStr;
    	final String emailStr;
    	final String memberNameStr;
    	final String passwordStr;
    	final int sex;
    	final int countryId;
    	final String postalCodeStr;
    	
    	SaveTask(RegisterFormFragment _fragment, Context _ctx, StringBuilder _anyErrors,
    			String _firstNameStr, String _lastNameStr, String _emailStr,
    			String _memberNameStr, String _passwordStr, int _sex, int _countryId,
    			String _postalCodeStr) {
    		fragment = _fragment;
    		ctx = _ctx;
    		anyErrors = _anyErrors;
    		firstNameStr = _firstNameStr;
    		lastNameStr = _lastNameStr;
    		emailStr = _emailStr;
    		memberNameStr = _memberNameStr;
    		passwordStr = _passwordStr;
    		sex = _sex;
    		countryId = _countryId;
    		postalCodeStr = _postalCodeStr;
    	}
    	
        @Override
        protected RemoteOpResult doInBackground(Void... vs) {
            boolean sucess = false;
            Exception ex = null;
            Bundle additionalInfo = new Bundle();
            
            try {
            	// Without a context nothing can be registered, so a failure result is returned
            	// before any remote work.
            	if (ctx == null) {
            		return RemoteOpResult.EMPTY_FAILURE_RESULT;
            	}
            	
            	String errors = "";
            	// Validation errors skip registration entirely; the task still counts as
            	// successful and carries the error text for onPostExecute to show.
            	if (anyErrors.length() > 0) {
            		errors = anyErrors.toString();
            	} else {
            		// The password is sent as its Utils.getMd5Hash value, and the month is
            		// Calendar's zero-based month.
            		Credentials.syncRegister(ctx, 
            				firstNameStr, lastNameStr, emailStr,
            				memberNameStr, Utils.getMd5Hash(passwordStr),
            				sex, countryId,
            				postalCodeStr,
            				dt.get(Calendar.YEAR), dt.get(Calendar.MONTH), dt.get(Calendar.DAY_OF_MONTH));
            		// we want to clean the old account if it exists
            		FileStoreManager.deleteAll(ctx, "account");
            	}
            	// Null marks a clean registration; onPostExecute shows the success panel only when
            	// this key is null.
            	additionalInfo.putString("others_info_key", errors.length() > 0 ? errors : null);
                
                sucess = true;
            } catch (Exception e) {
                // Any failure, including one thrown by syncRegister, yields an unsuccessful result
                // that still carries the exception for handleRemoteOpError.
                ex = e;
                Logger.e(LOG_TAG, e); 
            } 

            RemoteOpResult ror = new RemoteOpResult(sucess, additionalInfo, ex);
            return ror;
        }

        @Override
        protected void onPostExecute(RemoteOpResult result) {
	        // Cleared first so the form can be submitted again even if the fragment can no longer
	        // update its UI.
	        isSaving = false;
        	
            try {
                // The fragment may have been detached while the task ran, so no views are touched
                // unless it can still update the UI.
                if (fragment.canUpdateUI()) {
                	BaseActivity appCtx = fragment.getBaseActivity();
                	if (result != null) {
		                if (result.isSuccessful()) {
		                	String errorInfo = result.getAdditionalInfo() ==  null ? 
		                			null : result.getAdditionalInfo().getString("others_info_key");
		                	
		                    if (errorInfo != null) {
		                        fragment.doToast(errorInfo);
		                    } else {
		                    	StringBuffer sb = new StringBuffer();
		                    	sb.append(fragment.getString(R.string.register_successful)).append("!\n\n")
		                    		.append(fragment.getString(R.string.register_blurb)).append("\n\n")
		                    		.append(String.format(fragment.getString(R.string.register_final_blurb), 
		                    				fragment.GetStringVal(fragment.email)));
		                    	
		                    	// The panel and the go home button are looked up through the
		                    	// activity rather than the fragment's view; the panel is cached
		                    	// after the first lookup that finds it.
		                    	if (fragment.successfulView == null) {
		                    		fragment.successfulView = appCtx.findViewById(R.id.registration_successful_view);
		                    	}
		                    	Button goHomeBtn = (Button)appCtx.findViewById(R.id.register_go_home_btn);
		                    	goHomeBtn.setText(fragment.getString(R.string.go_home));
		                    	goHomeBtn.setOnClickListener(new View.OnClickListener() {
		                    		@Override
		                    		public void onClick(View v) {
		                    			// The extra flags a hard refresh of the side navigation on
		                    			// the way home.
		                    			fragment.goHome(new Intent().putExtra("others_hard_refresh_side_navigation", true));
		                    		}
		                    	});
		                    	// If the activity has no success panel, a short toast is shown
		                    	// instead and the form stays visible.
		                    	if (fragment.successfulView != null) {
		                    		fragment.successfulView.setVisibility(View.VISIBLE);
		                    		TextView tv = (TextView)fragment.successfulView.findViewById(R.id.register_success_tv);
		                    		tv.setText(sb.toString());
			                    
		                    		appCtx.findViewById(R.id.logo_view).setVisibility(View.GONE);
		                    	} else {
		                    		fragment.doToast(R.string.success);
		                    	}
		                    }
		                } else {
		                    fragment.handleRemoteOpError(result);
		                }
                	}
                }
            } catch (Exception ex) {
            }
        }
    }
    
    private static final String URL_PATH  = "register";
    private static final String LOG_TAG = "RegisterFormFragment";

    
    /**
     * Date picker dialog that finds its form through the parent tag set in showDateDialog and
     * starts at the current birthdate, or today when none is set.
     */
    public static class DateDialog extends BaseDialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
        	RegisterFormFragment pf = (RegisterFormFragment)getManualParentFragment();
        	
            Calendar c = pf.getBirthdateCal();
            return new DatePickerDialog(getActivity(),
                    		pf.getDateSetListener(), 
                        	c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        }
    }

	static final int DIALOG_DATE = 0;
	/**
	 * Never returns null: a missing date is replaced by today, so simply opening the picker gives
	 * dt a value even if the user then cancels.
	 */
	final Calendar getBirthdateCal() {
		if (dt == null) {
			setToday();
		}
		return dt;
	}
	final DatePickerDialog.OnDateSetListener getDateSetListener() {
		return new DatePickerDialog.OnDateSetListener() {
	        public void onDateSet(DatePicker view, int year, int monthOfYear,
	                int dayOfMonth) {
	        	// The picker's month is zero-based, matching Calendar, so it is stored without
	        	// adjustment.
	        	resetDate(year, monthOfYear, dayOfMonth);
	            SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.mobile_date_format));
	            // The field shows the date in the mobile_date_format pattern, which is also used
	            // as the field's hint.
	            birthdate.setText(sdf.format(getBirthdateCal().getTime()));
	            try {
	            	// Focus moves to the button; a failure here is caught so it cannot undo the
	            	// date just set.
	            	birthdateButton.requestFocus();
	            } catch(Exception e) {
	            	// safety!
	            }
	        }
	    };
    }
    final void resetDate(int year, int month, int day) {
        Calendar c = new GregorianCalendar();
        // clear() zeroes the time fields, so dt holds midnight of the chosen day rather than the
        // current time of day.
        c.clear();
        c.set(year, month, day);
        dt = c;
    }
    private void setToday() {
        final Calendar c = Calendar.getInstance();
        resetDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }
	final void showDateDialog(final int pos ) {
		DateDialog cdd = new DateDialog();
		// The dialog is given this fragment's tag so it can look the form up again; pos only
		// varies the dialog's own tag.
		cdd.setParentFragmentTag(getTag());
	    cdd.show(getActivity().getSupportFragmentManager(), "dialog"+pos);
	}

	EditText firstName;
	EditText lastName;
	EditText email;
	EditText memberName;
	EditText password;
	EditText confirmPassword;
	EditText birthdate;
	ImageButton birthdateButton;
	Spinner country;
	EditText postalCode;
	RadioGroup gender;
	CheckBox terms;
	Button saveButton;
	View successfulView;
	
	/**
	 * Chosen birthdate at midnight, or null until the picker is first opened.
	 */
	Calendar dt;

	public RegisterFormFragment() {
		super(ScreenInfo.REGISTER_FORM);
	}

	@Override
	public int getNewActionBarLayoutId() {
		return R.layout.title_register;
	}

	@Override
	public String getActionBarSubTitle() {
		return getString(R.string.shared_register);
	}
	@Override
	protected boolean hasViewDataLoaded() { return true; }   // We don't need to hit the web to do anything on this fragment.
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Page creation is tracked only on first creation, not when the fragment is restored from
        // saved state.
        if (savedInstanceState == null) {
        	trackPageCreate(URL_PATH);
        }
    }
    
	@Override
	protected void setupViews() {
		super.setupViews();

		View v = getView();
		BaseActivity appCtx = getBaseActivity();
		// Without a view or activity there is nothing to configure, and the field references stay
		// null.
		if (v == null || appCtx == null)
			return;


		((TextView)v.findViewById(R.id.firstname_lbl)).setText(getString(R.string.first_name) + ":");
		((TextView)v.findViewById(R.id.lastname_lbl)).setText(getString(R.string.last_name) + ":");
		((TextView)v.findViewById(R.id.email_lbl)).setText(getString(R.string.email) + ":");
		((TextView)v.findViewById(R.id.membername_lbl)).setText(getString(R.string.creds_member) + ":");
		((TextView)v.findViewById(R.id.password_lbl)).setText(getString(R.string.creds_pwd) + ":");
		((TextView)v.findViewById(R.id.password_confirm_lbl)).setText(getString(R.string.password_confirm) + ":");
		((TextView)v.findViewById(R.id.country_lbl)).setText(getString(R.string.location_prompt) + ":");
		((TextView)v.findViewById(R.id.postalcode_lbl)).setText(getString(R.string.postalcode) + ":");
		((TextView)v.findViewById(R.id.birthdate_lbl)).setText(getString(R.string.birthdate) + ":");
		((TextView)v.findViewById(R.id.terms_cond_lbl)).setText(getString(R.string.page_terms) + ":");
		((TextView)v.findViewById(R.id.account_lbl)).setText(getString(R.string.register_account_title));
		
		firstName = (EditText) v.findViewById(R.id.firstName);
		firstName.setHint(getString(R.string.first_name));
		firstName.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				50) });
		
		lastName = (EditText) v.findViewById(R.id.lastName);
		lastName.setHint(getString(R.string.last_name));
		lastName.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				50) });
		
		email = (EditText) v.findViewById(R.id.email);
		email.setHint(getString(R.string.email));
		
		memberName = (EditText) v.findViewById(R.id.memberName);
		memberName.setHint(getString(R.string.creds_member));
		// Member names are capped at 50 characters and limited to the characters
		// UsernameFilterGMail accepts; the minimum of 4 is checked in doSave.
		memberName.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				50),
				new LoginFilter.UsernameFilterGMail() });
		
		password = (EditText) v.findViewById(R.id.password);
		password.setHint(getString(R.string.creds_pwd));
		password.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				50),
				new LoginFilter.PasswordFilterGMail() });
		
		confirmPassword = (EditText) v.findViewById(R.id.passwordConfirm);
		confirmPassword.setHint(getString(R.string.password_confirm));
		confirmPassword.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				50),
				new LoginFilter.PasswordFilterGMail() });
		
		postalCode = (EditText) v.findViewById(R.id.postalcode);
		postalCode.setHint(getString(R.string.postalcode));
		postalCode.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				8),
				new LoginFilter.UsernameFilterGeneric() });
		
		birthdate = (EditText) v.findViewById(R.id.birthdate);
		birthdate.setHint(getString(R.string.mobile_date_format));
		birthdate.setOnClickListener(new View.OnClickListener() {
			@Override
		    public void onClick(View v) {
				showDateDialog(DIALOG_DATE);
			}
		});
		
		birthdateButton = (ImageButton) v.findViewById(R.id.birthdate_btn);
		birthdateButton.setOnClickListener(new View.OnClickListener() {
			@Override
		    public void onClick(View v) {
				showDateDialog(DIALOG_DATE);
			}
		});

		country = (Spinner) v.findViewById(R.id.country);
		// Outside the default language the spinner and its label are hidden, and doSave then sends
		// country id 0.
		if (SettingsManager.isDefaultLanguage(appCtx)) {
			ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
    		        appCtx, R.array.countries_array, android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			country.setAdapter(adapter);
		} else {
			country.setVisibility(View.GONE);
			View countryLbl = v.findViewById(R.id.country_lbl);
			countryLbl.setVisibility(View.GONE);
		}

		// Records span bounds while appending, so each URLSpan covers exactly the text appended
		// between its start and end marks: the terms link over the eula_and_the part and the
		// privacy link over the policy name.
		SpannableStringBuilder b = new SpannableStringBuilder();
		b.append(getString(R.string.eula_use));
		int tcStart = b.length();
		b.append(" " + getString(R.string.eula_and_the));
		int tcEnd = b.length();
		b.append(" " + getString(R.string.eula_link_txt) + " ");
		int ppStart = b.length();
		b.append(getString(R.string.eula_privacy_policy));
		int ppEnd = b.length();
		b.append(".");
		b.setSpan(
				new URLSpan(getString(R.string.fat_secret_terms_link)),
				tcStart, tcEnd, 0);
		b.setSpan(
				new URLSpan(
						getString(R.string.selrobex_privacyurl)),
				ppStart, ppEnd, 0);
		TextView sourceText = (TextView) v
				.findViewById(R.id.conditions_text);
		sourceText.setText(b);
		// LinkMovementMethod is what makes the URL spans respond to taps.
		sourceText.setMovementMethod(LinkMovementMethod.getInstance());
		
		gender = (RadioGroup) v.findViewById(R.id.gender_radio_grp);

		terms = (CheckBox) v.findViewById(R.id.terms_checkbox);
		saveButton = (Button) v.findViewById(R.id.save_button);
		saveButton.setText(R.string.shared_save);

		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doSave();
			}
		});
		
		// The button is disabled only when the view is set up during a running save; doSave itself
		// relies on the isSaving check instead of disabling it.
		if (isSaving) {
			saveButton.setEnabled(false);
		} else {
			saveButton.setEnabled(true);
		}
	}

	/**
	 * True from the start of doSave until SaveTask.onPostExecute runs.
	 */
	boolean isSaving = false;
}
