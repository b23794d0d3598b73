/*
 * Collects a new member's registration details, checks them, and sends them to
 * AccountFacade.register off the UI thread. onCreate sets up the fields with length and character
 * filters, the birth date picker, the optional country spinner and the linked terms text. Pressing
 * save shows a progress indicator and starts a worker thread that runs saveWithMsg. That method
 * either builds a list of validation messages or, if there are none, performs the registration and
 * stores the reply in saveResult. finishSavingHandler then runs on the UI thread and decides by
 * saveResult alone whether to show the success panel or a toast, while the chosen birth date is
 * kept in dt and survives recreation through the saved instance state.
 */
package com.selrobex.android;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.text.InputFilter;
import android.text.LoginFilter;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.selrobex.android.data.AccountFacade;
import com.selrobex.android.util.AnalyticsUtils;
import com.selrobex.android.util.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Allow members to register.
 */
public class RegisterForm
	extends CounterActivity
{
	/**
	 * Page name passed to AnalyticsUtils on first creation and on restart.
	 */
	private static final String URL_PATH = "register"; // To track register as a page
	
	/**
	 * The ID for the handle message.
	 */
	private static final int MESSAGE_OK = 0;
	/**
	 * saveWithMsg returns only this value or MESSAGE_OK; the handler never reads msg.what and
	 * decides by saveResult instead.
	 */
	private static final int MESSAGE_FAIL = 1;

	/**
	 * The description of a dialog.
	 */
	static final int DIALOG_DATE = 0;

	/**
	 * Bundle key under which dt is stored as epoch milliseconds.
	 */
	private static final String KEY_BITHDATE_LONG = "KEY_BITHDATE_LONG";
	
	/**
	 * First Name.
	 */
	EditText firstName;

	/**
	 * Last Name.
	 */
	EditText lastName;

	/**
	 * Email address.
	 */
	EditText email;

	/**
	 * Member name.
	 */
	EditText memberName;

	/**
	 * Password.
	 */
	EditText password;

	/**
	 * Confirm password.
	 */
	EditText confirmPassword;

	/**
	 * Postal code.
	 */
	EditText postalCode;

	/**
	 * Accept terms.
	 */
	CheckBox terms;
	
	
	/**
	 * Birth date.
	 */
	EditText birthdate;
	
	/**
	 * Birth date button.
	 */
	ImageButton birthdateButton;
	
	/**
	 * Gender.
	 */
	RadioGroup gender;
	
	/**
	 * Country.
	 */
	Spinner country;

	/**
	 * Date of the birth.
	 */
	Calendar dt;

	/**
	 * The View to switch after the job is done. 
	 */
	protected View saveOK;

	/**
	 * The result of the save.
	 */
	String saveResult;
	
	/**
	 * The button which initiates the save.
	 */
	Button saveButton;
	
	/**
	 * A listener to update the date.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

		// The picker reports a zero-based month, as Calendar uses, so the values pass to resetDate
		// unchanged; picking 5 March 2000 gives month 2, and dt becomes 2000-03-05 at midnight.
		@Override
		public void onDateSet(DatePicker view, int year, int month, int day)
		{
			resetDate(year, month, day);
			// The field shows dt in the pattern held by the MMddyyyy string resource, which is
			// also the field's hint.
			SimpleDateFormat fmt = new SimpleDateFormat(getStringResource(R.string.MMddyyyy));
			birthdate.setText(fmt.format(RegisterForm.this.getBirthdateCal().getTime()));
			try
			{
				// Focus moves to the button once the text is set; a failure here is ignored
				// because the date is already stored in dt.
				birthdateButton.requestFocus();
			}
			catch (Exception ex)
			{
				// We are not wrecked here.
			}
		}
	};

	/**
	 * A handler to help us get done with the saving.
	 */
	private Handler finishSavingHandler = new Handler() {

		// The handler is created while the activity is constructed, so this runs on the main
		// thread, and the progress indicator is dismissed before any outcome is shown.
		@Override
		public void handleMessage(Message msg)
		{
			dismissWaitingProgress();
			// "OK" in any letter case means the registration succeeded; any other non-null text is
			// either the joined validation messages or the server's reply and is shown as it
			// stands.
			if("OK".equalsIgnoreCase(saveResult))
			{
				doSuccess();
			}
			else if (saveResult != null)
			{
				Toast.makeText(RegisterForm.this, saveResult, Toast.LENGTH_LONG).show();
			}
			else
			{
				// A null result means saveWithMsg threw before storing anything.
				Toast.makeText(RegisterForm.this, getStringResource(R.string.register_form_register_failure), Toast.LENGTH_LONG).show();
			}			
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		
		setContentView(R.layout.register_form);

		setSubTitle(getStringResource(R.string.root_sync));
		setTitle(getStringResource(R.string.register_form_title));
		
		setTextView(R.id.register_form_firstname_txt, getStringResource(R.string.shared_first_name) + ":");
		setTextView(R.id.register_form_lastname_txt, getStringResource(R.string.shared_last_name) + ":");
		setTextView(R.id.register_form_email_txt, getStringResource(R.string.shared_email) + ":");
		setTextView(R.id.register_form_membername_txt, getStringResource(R.string.shared_member_name) + ":");
		setTextView(R.id.register_form_password_txt, getStringResource(R.string.shared_password) + ":");
		setTextView(R.id.register_form_confirmpassword_txt, getStringResource(R.string.shared_confirm_password) + ":");
		setTextView(R.id.register_form_country_txt, getStringResource(R.string.shared_country) + ":");
		setTextView(R.id.register_form_postalcode_txt, getStringResource(R.string.shared_postal_code) + ":");
		setTextView(R.id.register_form_birthdate_txt, getStringResource(R.string.shared_birth_date) + ":");
		setTextView(R.id.register_form_gender_txt, getStringResource(R.string.shared_gender) + ":");
		
		setTextView(R.id.register_form_terms_txt, R.string.register_form_terms_heading);

		firstName = findEditText(R.id.register_form_firstname);
		firstName.setHint(getStringResource(R.string.shared_first_name));
		// Length filters cap typing at 50 characters; the minimum lengths are only checked later
		// in saveWithMsg.
		firstName.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
		    
		lastName = findEditText(R.id.register_form_lastname);
		lastName.setHint(getStringResource(R.string.shared_last_name));
		lastName.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });

		email = findEditText(R.id.register_form_email);
		email.setHint(getStringResource(R.string.shared_email));

		memberName = findEditText(R.id.register_form_membername);
		memberName.setHint(getStringResource(R.string.shared_member_name));
		// The platform login filters drop characters they reject as the user types.
		memberName.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50), new LoginFilter.UsernameFilterGMail() });

		password = findEditText(R.id.register_form_password);
		password.setHint(getStringResource(R.string.shared_password));
		password.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50), new LoginFilter.PasswordFilterGMail() });

		confirmPassword = findEditText(R.id.register_form_confirmpassword);
		confirmPassword.setHint(getStringResource(R.string.shared_confirm_password));
		confirmPassword.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50), new LoginFilter.PasswordFilterGMail() });

		postalCode = findEditText(R.id.register_form_postalcode);
		postalCode.setHint(getStringResource(R.string.shared_postal_code));
		// Postal code is capped at 8 characters while typing and must have at least 4 when saved.
		postalCode.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8), new LoginFilter.UsernameFilterGeneric() });

		birthdate = findEditText(R.id.register_form_birthdate);
		birthdate.setHint(getStringResource(R.string.MMddyyyy));
		// The text field and the image button both open the same date dialog; the field's text is
		// only filled by mDateSetListener.
		birthdate.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v) {
				showDialog(DIALOG_DATE);
			}
		});
		birthdateButton = (ImageButton)findViewById(R.id.register_form_birthdatebutton);
		birthdateButton.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v) {
				showDialog(DIALOG_DATE);
			}
		});

		country = (Spinner)findViewById(R.id.register_form_country);
		// The country list exists only for the default language; otherwise the spinner, its label
		// and separator are hidden and saveWithMsg sends country 0.
		if(SettingsManager.isDefaultLanguage())
		{
	        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.register_form_countries, android.R.layout.simple_spinner_item);
	        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        country.setAdapter(adapter);			
		}
		else
		{
			// We do not have the languages for country.
			country.setVisibility(View.GONE);
			findViewById(R.id.register_form_country_txt).setVisibility(View.GONE);
			findViewById(R.id.register_form_country_separator).setVisibility(View.GONE);
		}

		// The span offsets are taken before and after each linked part, so each link covers
		// exactly its text; with a 10-character first part and a 5-character second, the terms
		// link spans 10 to 16, leading space included.
		SpannableStringBuilder builder = new SpannableStringBuilder();

		builder.append(getStringResource(R.string.register_form_terms_level1));
		
		int startTerms = builder.length();
		builder.append(" " + getStringResource(R.string.register_form_terms_level2));
		int endTerms = builder.length();

		builder.append(" " + getStringResource(R.string.Separator) + " ");
		
		int startPrivacy = builder.length();
		builder.append(getStringResource(R.string.register_form_terms_level3));
		int endPrivacy = builder.length();

		builder.append(".");
		
		builder.setSpan(new URLSpan(getString(R.string.register_form_terms_url)), startTerms, endTerms, 0);
		builder.setSpan(new URLSpan(getString(R.string.register_form_privacy_url)), startPrivacy, endPrivacy, 0);
		
		TextView tv = (TextView)findViewById(R.id.register_form_terms_msg);
		tv.setText(builder);
		// LinkMovementMethod makes the URLSpans respond to taps.
		tv.setMovementMethod(LinkMovementMethod.getInstance());
		
		gender = (RadioGroup)findViewById(R.id.register_form_gender_group);
		setTextView(gender, R.id.register_form_female, R.string.Female);
		setTextView(gender, R.id.register_form_male, R.string.Male);

		terms = (CheckBox)findViewById(R.id.register_form_terms);

		saveButton = (Button)findViewById(R.id.register_form_save_button);
		saveButton.setText(R.string.shared_register);
		saveButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				onSave();
			}
		});
		// Cleared so no result is present before the first save.
		saveResult = null;
		
		// Page creation is tracked only on a fresh start, not after recreation.
		if(savedInstanceState == null)
		{
			AnalyticsUtils.getInstance(this).trackPageCreate(URL_PATH);
		}
		else
		{
			// Only a positive stored value rebuilds dt; 0 is the default when nothing was saved,
			// which leaves dt null so the birth date still counts as missing.
			long bdLong = savedInstanceState.getLong(KEY_BITHDATE_LONG, 0);
			if(bdLong > 0)
			{
				Date bdDate = new Date(bdLong);
				dt = new GregorianCalendar();
				dt.setTime(bdDate);
			}
		}
	}

    @Override
    protected void onSaveInstanceState( Bundle outState ) 
    {
    	super.onSaveInstanceState(outState);
    	// Nothing is stored while dt is null, so a restore then finds the 0 default.
    	if(dt != null)
    	{
    		outState.putLong(KEY_BITHDATE_LONG, dt.getTime().getTime());
    	}
    }
    
	@Override
	protected void onRestart() {
		super.onRestart();
		AnalyticsUtils.getInstance(this).trackPageRestart(URL_PATH);
	}

	/**
	 * EditText findEditText(int id)
	 * 
	 * Get and cast a View of type TextView to an EditText.
	 * 
	 * @param id
	 *            The identifier.
	 * @return the EditText.
	 */
	private EditText findEditText(int id)
	{
		return (EditText) findViewById(id);
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		// Only DIALOG_DATE builds a dialog; any other id returns null.
		Dialog dialog = null;
		
		switch (id)
		{
		case DIALOG_DATE:
			// getBirthdateCal sets dt to today when no date was chosen, so opening the picker
			// already fills dt.
			Calendar dt = getBirthdateCal();
			dialog = new DatePickerDialog(this, mDateSetListener, dt.get(Calendar.YEAR), dt.get(Calendar.MONTH), dt.get(Calendar.DAY_OF_MONTH));
			break;
		}

		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		switch (id)
		{
		case DIALOG_DATE:
			// Android reuses the created dialog on later showings, so it is reset to the current
			// dt each time it opens.
			Calendar dt = getBirthdateCal();
			((DatePickerDialog)dialog).updateDate(dt.get(Calendar.YEAR), dt.get(Calendar.MONTH), dt.get(Calendar.DAY_OF_MONTH));
			break;
		}
	}

	/**
	 * private Calendar getBirthdateCal()
	 * 
	 * Get the birth date. If it is not entered, return TODAY.
	 * 
	 * @return Birth date
	 */
	private Calendar getBirthdateCal()
	{
		// After this runs, dt is never null again; a user who opens the picker and cancels then
		// gets the minimum-age message rather than the required-field one.
		if(dt == null)
		{
			setToday();
		}
		return dt;
	}

	private void resetDate(int year, int month, int day)
	{
		// clear() zeroes every field, time included, so dt is midnight of the given day in the
		// default time zone.
		Calendar c = new GregorianCalendar();
		c.clear();
		c.set(year, month, day);
		dt = c;
	}

	private void setToday()
	{
		// Only today's year, month and day are kept; resetDate drops the current time.
		Calendar today = Calendar.getInstance();
		resetDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
	}
	
	/**
	 * private void onSave()
	 * 
	 * Run the registration on a background thread.
	 */
	private void onSave()
	{
		// Progress is shown on the UI thread before the worker starts; finishSavingHandler
		// dismisses it.
		showWaitingProgress(getStringResource(R.string.register_form_registering));
		new Thread(new Runnable()
		{
			
			@Override
			public void run()
			{
				doSave();
			}
		}).start();
	}

	/**
	 * private doSave()
	 * 
	 * Internal implementation of the {@link #onSave()} method.
	 */
	private void doSave()
	{
		// Posts the result code to the UI-thread handler; the outcome itself travels in the
		// saveResult field.
		finishSavingHandler.sendEmptyMessage(saveWithMsg());		
	}
	
	/**
	 * private int saveWithMsg()
	 * 
	 * Try to complete the registration and return the message to be sent to the
	 * UI thread.
	 * 
	 * @return The message to be sent to the UI thread.
	 */
	private int saveWithMsg()
	{
		// Starts as FAIL, so an exception anywhere below leaves FAIL with saveResult null, which
		// the handler shows as the generic failure.
		int ret = MESSAGE_FAIL;

		try
		{
			saveResult = null;

			// Each check appends its own line, so every problem is reported at once rather than
			// only the first.
			StringBuilder builder = new StringBuilder();
			String s_FirstName = GetStringVal(firstName);
			if (s_FirstName == null)
			{
				builder.append(getFormatedStringResource(R.string.register_form_required_field_msg, getStringResource(R.string.shared_first_name)) + "\n");
			}
			String s_LastName = GetStringVal(lastName);
			if (s_LastName == null)
			{
				builder.append(getFormatedStringResource(R.string.register_form_required_field_msg, getStringResource(R.string.shared_last_name)) + "\n");
			}
			String s_Email = GetStringVal(email);
			if (s_Email == null)
			{
				builder.append(getFormatedStringResource(R.string.register_form_required_field_msg, getStringResource(R.string.shared_email)) + "\n");
			}
			else if(!Utils.isValidEmail(s_Email))
			{
				builder.append(getStringResource(R.string.register_form_invalid_email_msg) + "\n");
			}
			String s_MemberName = GetStringVal(memberName);
			if (s_MemberName == null)
			{
				builder.append(getFormatedStringResource(R.string.register_form_required_field_msg, getStringResource(R.string.shared_member_name)) + "\n");
			}
			else if(s_MemberName.length() < 4)
			{
				builder.append(getFormatedStringResource(R.string.register_form_min_char_msg, getStringResource(R.string.shared_member_name)) + "\n");
			}
			String s_Password = GetStringVal(password);
			if (s_Password == null)
			{
				builder.append(getFormatedStringResource(R.string.register_form_required_field_msg, getStringResource(R.string.shared_password)) + "\n");
			}
			else if(s_Password.length() < 4)
			{
				builder.append(getFormatedStringResource(R.string.register_form_min_char_msg, getStringResource(R.string.shared_password)) + "\n");
			}
			else
			{
				// Confirmation is checked only when the password is present and long enough, so a
				// short password yields a single message.
				String s_ConfirmPassword = GetStringVal(confirmPassword);
				if (s_ConfirmPassword == null)
				{
					builder.append(getFormatedStringResource(R.string.register_form_required_field_msg, getStringResource(R.string.shared_confirm_password)) + "\n");
				}
				else if(!(s_ConfirmPassword.equals(s_Password)))
				{
					builder.append(getStringResource(R.string.register_form_password_mismatch) + "\n");
				}
			}
			if(dt == null)
			{
				builder.append(getFormatedStringResource(R.string.register_form_required_field_msg, getStringResource(R.string.shared_birth_date)) + "\n");
			}
			else
			{
				// A date after now, or fewer than 13 years before now by Utils.yearsDifference,
				// adds the minimum-age message; a birth date of today gives 0 years and fails.
				if(dt.compareTo(Calendar.getInstance()) > 0 || Utils.yearsDifference(dt.getTime(), new Date()) < 13)
					builder.append(getStringResource(R.string.register_form_minimum_registration) + "\n");				
			}
			String s_PostalCode = GetStringVal(postalCode);
			if (s_PostalCode == null)
			{
				builder.append(getFormatedStringResource(R.string.register_form_required_field_msg, getStringResource(R.string.shared_postal_code)) + "\n");
			}
			else if(s_PostalCode.length() < 4)
			{
				builder.append(getFormatedStringResource(R.string.register_form_min_char_msg, getStringResource(R.string.shared_postal_code)) + "\n");
			}
			// getCheckedRadioButtonId returns -1 when no button is checked.
			if(gender.getCheckedRadioButtonId() < 0)
			{
				builder.append(getStringResource(R.string.register_form_gender) + "\n");
			}
			// Female maps to 0 and anything else to 1; the unchecked case also yields 1, but a
			// message was added above, so register is not called.
			int i_gender = gender.getCheckedRadioButtonId() == R.id.register_form_female ? 0 : 1;
			if(!terms.isChecked())
			{
				builder.append(getStringResource(R.string.register_form_accept_terms) + "\n");
			}
			int countryID = 0;
			if(SettingsManager.isDefaultLanguage())
			{
				// cids is indexed by spinner position, so it must list countries in the same order
				// as register_form_countries; a position outside it falls back to 1.
				int[] cids = getResources().getIntArray(R.array.register_form_country_ids);
				int pos = country.getSelectedItemPosition();
				if(pos >= 0 && pos < cids.length)
				{
					countryID = cids[pos];
				}
				else
				{
					countryID = 1;	// Default even during invalid situation.
				}
			}
			
			
			// Any message means nothing is sent; the messages become saveResult for the toast and
			// MESSAGE_FAIL is returned.
			if(builder.length() > 0)
			{
				saveResult = builder.toString();
			}
			else
			{
				// The password is passed through Utils.getMd5Hash, and dt's month stays zero-based
				// as Calendar stores it; the reply becomes saveResult for the handler.
				saveResult = AccountFacade.register(this, s_FirstName, s_LastName, s_Email, s_MemberName, Utils.getMd5Hash(s_Password), i_gender, countryID, s_PostalCode, dt.get(Calendar.YEAR), dt.get(Calendar.MONTH), dt.get(Calendar.DAY_OF_MONTH));

				ret = MESSAGE_OK;
			}

		}
		catch (Exception ex)
		{
			// Registration failed; MESSAGE_FAIL is returned.
			Log.e("RegisterForm", "Registration failed", ex);
		}

		return ret;
	}
	
    /**
     * Returns null for an empty field, otherwise its text.
     */
    private String GetStringVal(EditText edit)
    {
    	// Text that is only spaces is not empty and is returned unchanged.
    	return edit.getText().length() == 0 ? null : edit.getText().toString(); 
    }

	private void doSuccess()
	{
		// Builds the three-part success text; the last part includes the email, read again from
		// its field.
		StringBuffer successMsg = new StringBuffer();
		successMsg.append(getStringResource(R.string.register_splash_post_register_point1));
		successMsg.append("!\n\n");
		successMsg.append(getStringResource(R.string.register_splash_post_register_point2));
		successMsg.append("\n\n");
		successMsg.append(getFormatedStringResource(R.string.register_splash_post_register_point3, GetStringVal(email)));

		setTextView(R.id.register_form_success_msg, successMsg.toString());

		Button successOK = (Button)findViewById(R.id.register_form_success_ok);
		successOK.setText(getStringResource(R.string.shared_ok));
		successOK.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				goHome();
			}
		});

		showSuccess();
	}

	private void showSuccess()
	{
		try
		{
			// saveOK is looked up once and cached; if the layout has no success view, the form
			// stays visible.
			if (saveOK == null)
			{
				saveOK = (View) findViewById(R.id.register_form_success);
			}

			if (saveOK != null)
			{
				saveOK.setVisibility(View.VISIBLE);

				// Hiding the form leaves only the success panel on screen.
				findViewById(R.id.register_form).setVisibility(View.GONE);
			}
		}
		catch (Exception ex)
		{
			// We are not wrecked here.
		}
	}
}
