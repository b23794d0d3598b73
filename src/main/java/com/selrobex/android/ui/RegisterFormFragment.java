/*
 * Registration form screen. setupViews finds the form widgets through the activity, sets labels,
 * hints and input filters, builds the linked terms text and wires the birthdate, country and save
 * controls. Pressing save shows a progress indicator and runs saveWithMsg on a new thread.
 * saveWithMsg either gathers the validation errors into one newline-separated text or calls
 * AccountFacade.register, and stores the outcome in saveResult. finishSavingHandler then dismisses
 * the progress indicator and either swaps in the success panel or shows saveResult in a toast. The
 * birthdate is held in dt, which the nested DateDialog reads and updates through its parent
 * fragment.
 */
package com.selrobex.android.ui;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import com.selrobex.android.R;
import com.selrobex.android.SettingsManager;
import com.selrobex.android.core.ui.BaseDialogFragment;
import com.selrobex.android.core.ui.BaseFragment;
import com.selrobex.android.data.AccountFacade;
import com.selrobex.android.util.AnalyticsUtils;
import com.selrobex.android.util.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class RegisterFormFragment extends BaseFragment {
  /**
   * Codes sent to finishSavingHandler as the message's what; the handler picks its outcome from
   * saveResult, not from this code.
   */
  private static final int MESSAGE_OK = 0;
  private static final int MESSAGE_FAIL = 1;
  /**
   * Page path reported to analytics when the fragment is created.
   */
  private static final String URL_PATH = "register";

  /**
   * Only id accepted by showDialog; any other id throws IllegalArgumentException.
   */
  static final int DIALOG_DATE = 0;

  /**
   * Success panel, looked up on first use in showSuccess and kept for later calls.
   */
  protected View saveOK;
  EditText firstName, lastName, email, memberName, password, confirmPassword, postalCode, birthdate;
  ImageButton birthdateButton;
  RadioGroup gender;
  Button saveButton;
  CheckBox terms;
  Spinner country;
  /**
   * Chosen birthdate with its time fields cleared; null means no date yet, and getBirthdateCal
   * sets it to today the first time the picker reads it.
   */
  Calendar dt;
  /**
   * Null, "OK", the joined validation errors, or the text returned by AccountFacade.register;
   * finishSavingHandler decides what to show from it.
   */
  String saveResult;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.register_form, container, false);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    AnalyticsUtils.getInstance(getActivity()).trackPageCreate(URL_PATH);
  }

  @Override
  public boolean cancelInitProcess() {
    return true;
  }

  /**
   * Views are found through getActivity(), so this must run after the form layout is attached to
   * the activity.
   */
  public void setupViews() {
    super.setupViews();

    // Labels.
    getHelper().setTextView(R.id.register_form_firstname_txt, getHelper().getStringResource(R.string.shared_first_name) + ":");
    getHelper().setTextView(R.id.register_form_lastname_txt, getHelper().getStringResource(R.string.shared_last_name) + ":");
    getHelper().setTextView(R.id.register_form_email_txt, getHelper().getStringResource(R.string.shared_email) + ":");
    getHelper().setTextView(R.id.register_form_membername_txt, getHelper().getStringResource(R.string.shared_member_name) + ":");
    getHelper().setTextView(R.id.register_form_password_txt, getHelper().getStringResource(R.string.shared_password) + ":");
    getHelper().setTextView(R.id.register_form_confirmpassword_txt, getHelper().getStringResource(R.string.shared_confirm_password)
        + ":");
    getHelper().setTextView(R.id.register_form_country_txt, getHelper().getStringResource(R.string.shared_country) + ":");
    getHelper().setTextView(R.id.register_form_postalcode_txt, getHelper().getStringResource(R.string.shared_postal_code) + ":");
    getHelper().setTextView(R.id.register_form_birthdate_txt, getHelper().getStringResource(R.string.shared_birth_date) + ":");
    getHelper().setTextView(R.id.register_form_gender_txt, getHelper().getStringResource(R.string.shared_gender) + ":");
    getHelper().setTextView(R.id.register_form_terms_txt, R.string.register_form_terms_heading);

    // Controls.
    firstName = findEditText(R.id.register_form_firstname);
    firstName.setHint(getHelper().getStringResource(R.string.shared_first_name));
    // Caps the first name at 50 characters.
    firstName.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });

    lastName = findEditText(R.id.register_form_lastname);
    lastName.setHint(getHelper().getStringResource(R.string.shared_last_name));
    lastName.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });

    email = findEditText(R.id.register_form_email);
    email.setHint(getHelper().getStringResource(R.string.shared_email));

    memberName = findEditText(R.id.register_form_membername);
    memberName.setHint(getHelper().getStringResource(R.string.shared_member_name));
    // Filters apply in order: first the 50-character cap, then LoginFilter's username filter drops
    // characters it does not allow.
    memberName.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50), new LoginFilter.UsernameFilterGMail() });

    password = findEditText(R.id.register_form_password);
    password.setHint(getHelper().getStringResource(R.string.shared_password));
    // The same pair of filters is set on both password fields, so the texts compared in
    // saveWithMsg are filtered the same way.
    password.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50), new LoginFilter.PasswordFilterGMail() });

    confirmPassword = findEditText(R.id.register_form_confirmpassword);
    confirmPassword.setHint(getHelper().getStringResource(R.string.shared_confirm_password));
    confirmPassword.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50), new LoginFilter.PasswordFilterGMail() });

    postalCode = findEditText(R.id.register_form_postalcode);
    postalCode.setHint(getHelper().getStringResource(R.string.shared_postal_code));
    // At most 8 characters from the generic username character set; saveWithMsg also requires at
    // least 4.
    postalCode.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8), new LoginFilter.UsernameFilterGeneric() });

    // Date dialog.
    birthdate = findEditText(R.id.register_form_birthdate);
    birthdate.setHint(getHelper().getStringResource(R.string.MMddyyyy));
    // The text field and the image button both open the same date dialog.
    birthdate.setOnClickListener(new View.OnClickListener() {

      public void onClick(View v) {
        showDialog(DIALOG_DATE);
      }
    });
    birthdateButton = (ImageButton) getActivity().findViewById(R.id.register_form_birthdatebutton);
    birthdateButton.setOnClickListener(new View.OnClickListener() {

      public void onClick(View v) {
        showDialog(DIALOG_DATE);
      }
    });

    // Country.
    country = (Spinner) getActivity().findViewById(R.id.register_form_country);
    // The country list is shown only for the default language; saveWithMsg repeats this check to
    // choose the country id, so both checks must stay in step.
    if (SettingsManager.isDefaultLanguage()) {
      // Default language: fill in the list of countries.
      ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(), R.array.register_form_countries,
          android.R.layout.simple_spinner_item);
      adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      country.setAdapter(adapter);
    } else {
      // Other languages: do not display country.
      country.setVisibility(View.GONE);
      // Also hide the label and separator
      getHelper().setVisibility(R.id.register_form_country_txt, false);
      getHelper().setVisibility(R.id.register_form_country_separator, false);
    }

    // Terms message.
    final SpannableStringBuilder builder = new SpannableStringBuilder();
    builder.append(getHelper().getStringResource(R.string.register_form_terms_level1));
    // startTerms is taken before the leading space is added, so the terms link includes that
    // space. If level1 is 10 characters and level2 is 5, the terms span runs from 10 to 16.
    final int startTerms = builder.length();
    builder.append(" " + getHelper().getStringResource(R.string.register_form_terms_level2));
    final int endTerms = builder.length();
    builder.append(" " + getHelper().getStringResource(R.string.Separator) + " ");
    // The privacy span starts after the separator and its spaces, and ends before the final
    // period.
    final int startPrivacy = builder.length();
    builder.append(getHelper().getStringResource(R.string.register_form_terms_level3));
    final int endPrivacy = builder.length();
    builder.append(".");
    builder.setSpan(new URLSpan(getString(R.string.register_form_terms_url)), startTerms, endTerms, 0);
    builder.setSpan(new URLSpan(getString(R.string.register_form_privacy_url)), startPrivacy, endPrivacy, 0);
    TextView tv = (TextView) getActivity().findViewById(R.id.register_form_terms_msg);
    tv.setText(builder);
    // Without LinkMovementMethod, taps on the URLSpans would not open their links.
    tv.setMovementMethod(LinkMovementMethod.getInstance());

    // Gender.
    gender = (RadioGroup) getActivity().findViewById(R.id.register_form_gender_group);
    getHelper().setTextView(gender, R.id.register_form_female, R.string.Female);
    getHelper().setTextView(gender, R.id.register_form_male, R.string.Male);

    // Terms checkbox.
    terms = (CheckBox) getActivity().findViewById(R.id.register_form_terms);

    // Save button.
    saveButton = (Button) getActivity().findViewById(R.id.register_form_save_button);
    saveButton.setText(R.string.shared_register);
    saveButton.setOnClickListener(new View.OnClickListener() {

      public void onClick(View v) {
        onSave();
      }
    });

    // Clears any result left from an earlier save.
    saveResult = null;
  }

  protected void setupTitles() {
    getActivityHelper().setTitle(R.string.register_form_title);
    getActivityHelper().setSubTitle(R.string.root_sync);
  }

  protected void setupHeaderBar() {
    getHelper().setHeaderBarValues(R.drawable.header_bar_sync, R.string.root_sync, R.string.register_form_title);
  }

  private EditText findEditText(int id) {
    return (EditText) getActivity().findViewById(id);
  }

  // Date support.
  protected void showDialog(int id) {
    switch (id) {
    case DIALOG_DATE:
      final DateDialog dialog = new DateDialog();
      dialog.setParentFragmentTag(getTag());
      dialog.show(getActivity().getSupportFragmentManager(), "dialog" + id);
      break;
    default:
      throw new IllegalArgumentException("Dialog id is not supported");
    }
  }

  /**
   * Stores the picked date in dt, then writes it into the birthdate field using the same pattern
   * resource that supplies the field's hint. Any exception from the focus move is ignored.
   */
  private DatePickerDialog.OnDateSetListener getDateSetListener() {
    return new DatePickerDialog.OnDateSetListener() {

      public void onDateSet(DatePicker view, int year, int month, int day) {
        resetDate(year, month, day);
        SimpleDateFormat fmt = new SimpleDateFormat(getHelper().getStringResource(R.string.MMddyyyy));
        birthdate.setText(fmt.format(getBirthdateCal().getTime()));
        try {
          birthdateButton.requestFocus();
        } catch (Exception ex) {
        }
      }
    };
  }

  /**
   * Returns dt, first setting it to today if no date is stored, so the picker always has a
   * starting date.
   */
  private Calendar getBirthdateCal() {
    if (dt == null) {
      setToday();
    }
    return dt;
  }

  /**
   * clear() zeroes the time fields, so dt holds the start of the picked day. The month is
   * zero-based, as Calendar and DatePicker both use it.
   */
  private void resetDate(int year, int month, int day) {
    Calendar c = new GregorianCalendar();
    c.clear();
    c.set(year, month, day);
    dt = c;
  }

  /**
   * Copies today's year, month and day into dt through resetDate, which drops the current time of
   * day.
   */
  private void setToday() {
    Calendar today = Calendar.getInstance();
    resetDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
  }

  // Save support.
  private void onSave() {
    getHelper().onShowTaskProgress(getHelper().getStringResource(R.string.register_form_registering));
    final Thread t = new Thread(new Runnable() {

      public void run() {
        doSave();
      }
    });
    t.start();
  }

  /**
   * Sends the result code from saveWithMsg as the handler message's what.
   */
  private void doSave() {
    finishSavingHandler.sendEmptyMessage(saveWithMsg());
  }

  /**
   * Each failed check adds one line to errorBuilder, so a single save can report several problems.
   * The request is sent only when no line was added. Any exception is logged and returns
   * MESSAGE_FAIL; if it is thrown before a result is stored, saveResult stays null and the handler
   * shows the generic failure text.
   */
  private int saveWithMsg() {
    int result = MESSAGE_FAIL;
    try {
      saveResult = null;
      final StringBuilder errorBuilder = new StringBuilder();
      // Validate first name
      final String s_FirstName = GetStringVal(firstName);
      if (s_FirstName == null) {
        errorBuilder.append(getHelper().getFormatedStringResource(R.string.register_form_required_field_msg,
            getHelper().getStringResource(R.string.shared_first_name))).append("\n");
      }
      // Validate last name
      final String s_LastName = GetStringVal(lastName);
      if (s_LastName == null) {
        errorBuilder.append(getHelper().getFormatedStringResource(R.string.register_form_required_field_msg,
            getHelper().getStringResource(R.string.shared_last_name))).append("\n");
      }
      // Validate email
      final String s_Email = GetStringVal(email);
      if (s_Email == null) {
        errorBuilder.append(getHelper().getFormatedStringResource(R.string.register_form_required_field_msg,
            getHelper().getStringResource(R.string.shared_email))).append("\n");
      } else {
        if (!Utils.isValidEmail(s_Email)) {
          errorBuilder.append(getHelper().getStringResource(R.string.register_form_invalid_email_msg)).append("\n");
        }
      }
      // Validate member name
      final String s_MemberName = GetStringVal(memberName);
      if (s_MemberName == null) {
        errorBuilder.append(getHelper().getFormatedStringResource(R.string.register_form_required_field_msg,
            getHelper().getStringResource(R.string.shared_member_name))).append("\n");
      } else {
        // Rejects names shorter than 4 characters; for example, "abc" adds a min-char message.
        if (s_MemberName.length() < 4) {
          errorBuilder.append(getHelper().getFormatedStringResource(R.string.register_form_min_char_msg,
              getHelper().getStringResource(R.string.shared_member_name))).append("\n");
        }
      }
      // Validate password
      final String s_Password = GetStringVal(password);
      if (s_Password == null) {
        errorBuilder.append(getHelper().getFormatedStringResource(R.string.register_form_required_field_msg,
            getHelper().getStringResource(R.string.shared_password))).append("\n");
      } else {
        // Confirm password is checked only once the password is present and at least 4 characters
        // long, so a short password never also reports a mismatch.
        if (s_Password.length() < 4) {
          errorBuilder.append(getHelper().getFormatedStringResource(R.string.register_form_min_char_msg,
              getHelper().getStringResource(R.string.shared_password))).append("\n");
        } else {
          // Validate confirm password
          final String s_ConfirmPassword = GetStringVal(confirmPassword);
          if (s_ConfirmPassword == null) {
            errorBuilder.append(getHelper().getFormatedStringResource(R.string.register_form_required_field_msg,
                getHelper().getStringResource(R.string.shared_confirm_password))).append("\n");
          } else {
            if (!s_ConfirmPassword.equals(s_Password)) {
              errorBuilder.append(getHelper().getStringResource(R.string.register_form_password_mismatch)).append("\n");
            }
          }
        }
      }
      // Validate birthdate
      if (dt == null) {
        errorBuilder.append(getHelper().getFormatedStringResource(R.string.register_form_required_field_msg,
            getHelper().getStringResource(R.string.shared_birth_date))).append("\n");
      } else if (dt.compareTo(Calendar.getInstance()) > 0 || Utils.yearsDifference(dt.getTime(), new Date()) < 13) {
        /*
         * If date is later than today or under 13 years then scold them.
         */
        errorBuilder.append(getHelper().getStringResource(R.string.register_form_minimum_registration)).append("\n");
      }
      // Validate postal code
      final String s_PostalCode = GetStringVal(postalCode);
      if (s_PostalCode == null) {
        errorBuilder.append(getHelper().getFormatedStringResource(R.string.register_form_required_field_msg,
            getHelper().getStringResource(R.string.shared_postal_code))).append("\n");
      } else {
        if (s_PostalCode.length() < 4) {
          errorBuilder.append(getHelper().getFormatedStringResource(R.string.register_form_min_char_msg,
              getHelper().getStringResource(R.string.shared_postal_code))).append("\n");
        }
      }
      // Validate gender
      if (gender.getCheckedRadioButtonId() < 0) {
        errorBuilder.append(getHelper().getStringResource(R.string.register_form_gender)).append("\n");
      }
      // Female maps to 0 and anything else to 1. When no button is checked (-1) it also maps to 1,
      // but the gender error above already stops the request.
      final int i_gender = gender.getCheckedRadioButtonId() == R.id.register_form_female ? 0 : 1;
      // Validate terms checkbox
      if (!terms.isChecked()) {
        errorBuilder.append(getHelper().getStringResource(R.string.register_form_accept_terms)).append("\n");
      }
      // Turn the selected country into an ID (0 when the country list is hidden).
      int countryID = 0;
      // Country id stays 0 when the list is hidden. Otherwise the selected position indexes
      // register_form_country_ids, and a position outside that array, such as -1 for no selection,
      // falls back to 1.
      if (SettingsManager.isDefaultLanguage()) {
        final int[] cids = getResources().getIntArray(R.array.register_form_country_ids);
        final int pos = country.getSelectedItemPosition();
        if (pos >= 0 && pos < cids.length) {
          countryID = cids[pos];
        } else {
          // Selection out of range: fall back to country id 1.
          countryID = 1;
        }
      }
      // Call registration if ready
      if (errorBuilder.length() > 0) {
        saveResult = errorBuilder.toString();
        result = MESSAGE_FAIL;
      } else {
        // dt is non-null here because a null dt adds an error. The password is sent as its
        // Utils.getMd5Hash value, and the month is passed zero-based as Calendar stores it.
        saveResult = AccountFacade.register(getActivity(), s_FirstName, s_LastName, s_Email,
            s_MemberName, Utils.getMd5Hash(s_Password), i_gender,
            countryID, s_PostalCode,
            dt.get(Calendar.YEAR), dt.get(Calendar.MONTH), dt.get(Calendar.DAY_OF_MONTH));
        result = MESSAGE_OK;
      }
    } catch (Exception ex) {
      // result is MESSAGE_FAIL by default
      Log.e("RegisterFormFragment", "Registration failed", ex);
    }
    return result;
  }

  /**
   * Returns null for an empty field so the required checks can test for null; a field holding only
   * spaces is not empty and passes.
   */
  private String GetStringVal(EditText edit) {
    return edit.getText().length() == 0 ? null : edit.getText().toString();
  }

  private Handler finishSavingHandler = new Handler() {

    @Override
    public void handleMessage(Message msg) {
      // Does nothing when canUpdateUI is false, so a fragment that went away while the thread ran
      // is not touched.
      if (canUpdateUI()) {
        getHelper().onDismissTaskProgress();
        // "OK" in any letter case counts as success. Any other non-null text, whether validation
        // errors or the service reply, is shown as given.
        if ("OK".equalsIgnoreCase(saveResult)) {
          doSuccess();
        } else if (saveResult != null) {
          Toast.makeText(getActivity(), saveResult, Toast.LENGTH_LONG).show();
        } else {
          Toast.makeText(getActivity(), getHelper().getStringResource(R.string.register_form_register_failure), Toast.LENGTH_LONG)
              .show();
        }
      }
    }
  };

  /**
   * Fills the success panel with a message that includes the entered email, and makes its OK
   * button go home before showing the panel.
   */
  private void doSuccess() {
    final StringBuffer successMsg = new StringBuffer();
    successMsg.append(getHelper().getStringResource(R.string.register_splash_post_register_point1)).append("!\n\n");
    successMsg.append(getHelper().getStringResource(R.string.register_splash_post_register_point2)).append("\n\n");
    successMsg.append(getHelper().getFormatedStringResource(R.string.register_splash_post_register_point3, GetStringVal(email)));
    getHelper().setTextView(R.id.signin_form_success_msg, successMsg.toString());

    Button successOK = (Button) getActivity().findViewById(R.id.signin_form_success_ok);
    successOK.setText(getHelper().getStringResource(R.string.shared_ok));
    successOK.setOnClickListener(new View.OnClickListener() {

      public void onClick(View v) {
        getActivityHelper().goHome();
      }
    });

    showSuccess();
  }

  /**
   * Hides the form and shows the success panel. If the panel is not found, nothing changes, and
   * any exception is ignored.
   */
  private void showSuccess() {
    try {
      if (saveOK == null) {
        saveOK = getActivity().findViewById(R.id.signin_form_success);
      }
      if (saveOK != null) {
        saveOK.setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.register_form).setVisibility(View.GONE);
      }
    } catch (Exception ex) {
    }
  }

  /**
   * Date picker dialog whose parent fragment must be a RegisterFormFragment. It opens on the date
   * from getBirthdateCal, which is today when none is stored, and reports the picked date through
   * that fragment's listener.
   */
  public static class DateDialog extends BaseDialogFragment {
    public Dialog onCreateDialog(Bundle savedInstanceState) {
      final RegisterFormFragment fragment = (RegisterFormFragment) getParentFragment();
      final Calendar dt = fragment.getBirthdateCal();
      return new DatePickerDialog(getActivity(), fragment.getDateSetListener(), dt.get(Calendar.YEAR), dt.get(Calendar.MONTH),
          dt.get(Calendar.DAY_OF_MONTH));
    }
  }
}
