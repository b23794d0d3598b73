/*
 * Drives a multi-page onboarding form held in a ViewFlipper, where some pages are ViewSwitchers
 * with nested sub-pages for weight, height, birth date, activity level, diet goal, country and
 * account. setupViews fills the widgets from a RegistrationData, either restored or new, plus an
 * optional social log-in account. getData reads the widgets back into a fresh RegistrationData.
 * Navigation goes through onNextMenuClick, which validates the page with isValid, may save early,
 * then calls goNextPage. doSave runs the save on a background task and then leaves the activity.
 * Page indices and form data are saved in onSaveInstanceState and read back in onActivityCreated
 * into fields that setupViews applies.
 */
package com.selrobex.android.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewAnimator;
import android.widget.ViewSwitcher;

import com.selrobex.android.R;
import com.selrobex.android.SettingsManager;
import com.selrobex.android.SocialLogInAccount;
import com.selrobex.android.SocialLogInAccount.Gender;
import com.selrobex.android.data.LocaleHelper;
import com.selrobex.android.domain.Credentials;
import com.selrobex.android.domain.Height;
import com.selrobex.android.domain.Height.HeightMeasure;
import com.selrobex.android.domain.Market;
import com.selrobex.android.domain.MarketCollection;
import com.selrobex.android.domain.RecommendedDailyIntake.RDIActivityLevel;
import com.selrobex.android.domain.RecommendedDailyIntake.RDIGoal;
import com.selrobex.android.domain.RegistrationData;
import com.selrobex.android.domain.Weight;
import com.selrobex.android.domain.Weight.WeightMeasure;
import com.selrobex.android.ui.OnboardingViewFlipper;
import com.selrobex.android.ui.ScreenInfo;
import com.selrobex.android.ui.activity.BaseActivity;
import com.selrobex.android.util.AnalyticsUtils;
import com.selrobex.android.util.Logger;
import com.selrobex.android.util.UIUtils;
import com.selrobex.android.util.Utils;

import java.util.Calendar;
import java.util.List;

public class RegistrationFragment extends AbstractFragment {
    /**
     * Ids for showDialog. isValid and onSkipClick pass the literal values 1 and 2.
     */
    private static final int DIALOG_SKIP = 2;
    private static final int DIALOG_WARNING = 1;
    private static final String KEY_HIDE_PASSWORD_BLOCK = "HIDE_PASSWORD_BLOCK";
    private static final String KEY_REG_DATA = "registration";
    private static final String KEY_SCREEN_TYPE = "SCREEN_TYPE";
    private static final String KEY_SUB_SCREEN_TYPE = "SUB_SCREEN_TYPE";
    private static final String LOG_TAG = "RegistrationFragment";
    public static final String OK = "OK";
    /**
     * Warning text built by isValid and read by WarningDialog when it creates its dialog. It is
     * static, so every instance shares it.
     */
    static String warningMessage;
    /**
     * Form data restored from saved state. setupViews creates an empty one when this is null and
     * fills the widgets from it.
     */
    private RegistrationData data;
    /**
     * The most recent name check, kept so checkName can cancel it before starting the next one.
     */
    private RegistrationFragment$NameCheckTask latestNameCheck;
    /**
     * Choices for the first country list. A non-null value marks loadViewData as done, as
     * hasViewDataLoaded checks.
     */
    private Market[] marketList;
    /**
     * Flipper and nested switcher indices restored from saved state, where -1 means do not
     * restore. On a fresh start both keep Java's default of 0.
     */
    private int savedChildViewIndex;
    private int savedNestedChildViewIndex;
    private final int startPageIndex = 0;
    private OnboardingViewFlipper viewFlipper;
    /**
     * Row of the activity level list that is drawn as checked. It equals the RDIActivityLevel
     * ordinal minus one, as set in setupViews and reversed in getData.
     */
    int activityLevelIndex = 0;
    /**
     * When true, the password fields are hidden and account validation is told so. On a fresh
     * start it comes from whether the social account has an email.
     */
    private boolean hideAccountPasswordBlock = false;
    /**
     * Optional account from the fragment arguments. It is read only on a fresh start and is not
     * written to saved state.
     */
    private SocialLogInAccount socialLogInAccount = null;

    public RegistrationFragment() {
        super(ScreenInfo.REGISTRATION);
    }

    /**
     * Returns the page shown, looking one level into a ViewSwitcher page so that the nested
     * sub-page is returned. Returns null before setupViews has found the flipper.
     */
    private View getCurrentChildView() {
        View currentChildView = null;
        if (this.viewFlipper != null) {
            currentChildView = this.viewFlipper.getCurrentView();
            if (currentChildView instanceof ViewSwitcher) {
                currentChildView = ((ViewSwitcher) currentChildView).getCurrentView();
            }
        }
        return currentChildView;
    }

    /**
     * Returns the nested ViewSwitcher when the current page is one, otherwise the flipper itself,
     * so navigation can move inside a page.
     */
    private ViewAnimator getCurrentViewAnimator() {
        ViewAnimator vs = this.viewFlipper;
        View nestedViewAnimator = this.viewFlipper.getCurrentView();
        return nestedViewAnimator instanceof ViewSwitcher ? (ViewSwitcher) nestedViewAnimator : vs;
    }

    private int getCurrentChildViewIndex() {
        if (this.viewFlipper != null) {
            return this.viewFlipper.getDisplayedChild();
        }
        return -1;
    }

    /**
     * Returns -1 when there is no flipper or the current page has no nested switcher.
     * goPreviousPage and onSaveInstanceState rely on that value.
     */
    private int getCurrentNestedChildViewIndex() {
        int nestedDisplayedChild = -1;
        if (this.viewFlipper != null) {
            View nestedViewAnimator = this.viewFlipper.getCurrentView();
            if (nestedViewAnimator instanceof ViewSwitcher) {
                nestedDisplayedChild = ((ViewSwitcher) nestedViewAnimator).getDisplayedChild();
            }
        }
        return nestedDisplayedChild;
    }

    /**
     * Returns the adapter item at the list's checked position. Returns null when the list or
     * adapter is missing or nothing is checked (position -1).
     */
    private Object getListItemValue(ListView listView) {
        Object selectedItem = null;
        if (listView != null) {
            ListAdapter adapter = listView.getAdapter();
            if (adapter != null) {
                int selectedItemPosition = listView.getCheckedItemPosition();
                if (selectedItemPosition != -1) {
                    selectedItem = adapter.getItem(selectedItemPosition);
                }
            }
        }
        return selectedItem;
    }

    private boolean getRadioButtonValue(int viewResourceId) {
        return ((RadioButton) getView().findViewById(viewResourceId)).isChecked();
    }

    /**
     * Commas are removed before parsing, so "1,250" becomes 1250.0, and text that still fails to
     * parse gives 0. Spinner position 0 means kilograms and any other position means pounds. An
     * empty field gives 0 kg.
     */
    private Weight getWeightValue(int viewResourceId) {
        View weightLayout = getView().findViewById(viewResourceId);
        EditText weightText = (EditText) weightLayout.findViewById(R.id.currentWeight);
        Weight weight = Weight.fromKgs(0.0);
        String weightStr = weightText.getText().toString();
        if (!TextUtils.isEmpty(weightStr)) {
            Spinner spinner = (Spinner) weightLayout.findViewById(R.id.weightSpinner);
            double value = 0.0;
            try {
                value = Double.parseDouble(weightStr.toString().replace(",", ""));
            } catch (NumberFormatException e) {
            }
            if (spinner.getSelectedItemPosition() == 0) {
                weight = Weight.fromKgs(value);
            } else {
                weight = Weight.fromLbs(value);
            }
        }
        return weight;
    }

    /**
     * Any spinner position other than the Kg ordinal is reported as Lb, and getData maps the
     * result the same way.
     */
    private int getWeightMeasureValue(int viewResourceId) {
        if (((Spinner) getView().findViewById(viewResourceId).findViewById(R.id.weightSpinner)).getSelectedItemPosition() == WeightMeasure.Kg.ordinal()) {
            return WeightMeasure.Kg.ordinal();
        }
        return WeightMeasure.Lb.ordinal();
    }

    /**
     * Any spinner position other than the Cm ordinal is reported as Inch.
     */
    private int getHeightMeasureValue() {
        if (((Spinner) getView().findViewById(R.id.lengthSpinnerView).findViewById(R.id.lengthSpinner)).getSelectedItemPosition() == HeightMeasure.Cm.ordinal()) {
            return HeightMeasure.Cm.ordinal();
        }
        return HeightMeasure.Inch.ordinal();
    }

    /**
     * In inch mode the Height object selected in the imperial spinner is returned as it is. In cm
     * mode the text is parsed and an empty field gives 0 cm. Text that does not parse throws
     * NumberFormatException to the caller, which getData catches.
     */
    private Height getHeightValue() {
        Context ctx = getActivity();
        View view = getView();
        int measureType;
        Height height = Height.fromCms(0.0, ctx);
        if (((Spinner) view.findViewById(R.id.lengthSpinnerView).findViewById(R.id.lengthSpinner)).getSelectedItemPosition() == 0) {
            measureType = HeightMeasure.Cm.ordinal();
        } else {
            measureType = HeightMeasure.Inch.ordinal();
        }
        height.setMeasure(measureType);
        if (measureType == HeightMeasure.Inch.ordinal()) {
            return (Height) ((Spinner) view.findViewById(R.id.lengthInchSpinner)).getSelectedItem();
        }
        String cmStr = ((TextView) view.findViewById(R.id.cm)).getText().toString();
        if (!TextUtils.isEmpty(cmStr)) {
            height = Height.fromCms(Double.parseDouble(cmStr), ctx);
        }
        return height;
    }

    /**
     * fieldId uses the java.util.Calendar field numbers 1 (YEAR), 2 (MONTH) and 5 (DAY_OF_MONTH).
     * The month comes from DatePicker and is zero-based.
     */
    private int getBirthDateValue(int fieldId) {
        DatePicker datePicker = (DatePicker) getView().findViewById(R.id.birthdate_picker);
        switch (fieldId) {
            case 1:
                return datePicker.getYear();
            case 2:
                return datePicker.getMonth();
            case 5:
                return datePicker.getDayOfMonth();
            default:
                throw new IllegalArgumentException("Illegal date field requested");
        }
    }

    /**
     * screenIndex is a page's view id. Returning false keeps the user on the page, and every
     * failing branch has already shown a toast or the warning dialog. Pages without a rule pass.
     */
    private boolean isValid(int screenIndex) {
        switch (screenIndex) {
            case R.id.currentWeightView /*2131428366*/:
                return notEmptyEditTextValidator(R.id.currentWeightView, getString(R.string.current_weight_empty_validation_string));
            case R.id.goalWeightView /*2131428367*/:
                return notEmptyEditTextValidator(R.id.goalWeightView, getString(R.string.goal_weight_empty_validation_string));
            case R.id.lengthSpinnerView /*2131428368*/:
                if (!notEmptyHeightValidator(R.id.lengthSpinnerView, getString(R.string.height_empty_validation_string))) {
                    return false;
                }
                Context ctx = getActivity();
                Height height = getHeightValue();
                Weight currentWeight = getWeightValue(R.id.currentWeightView);
                Weight goalWeight = getWeightValue(R.id.goalWeightView);
                String validationError = Weight.getBmiValidationResult(ctx, currentWeight, goalWeight, height);
                List<String> warnings = Weight.getBmiValidationWarnings(ctx, currentWeight, goalWeight, height);
                // A BMI error blocks the page. Warnings alone are joined with blank lines and
                // followed by the continue prompt into warningMessage, and the dialog's Yes
                // advances past this check.
                if (!TextUtils.isEmpty(validationError)) {
                    doToast(validationError);
                    return false;
                } else if (warnings != null && warnings.size() > 0) {
                    StringBuilder sb = new StringBuilder();
                    for (String warning : warnings) {
                        sb.append(warning).append("\n\n");
                    }
                    warningMessage = sb.append(getString(R.string.bootstrap_warning_continue_msg)).toString();
                    showDialog(1);
                    return false;
                }
                return true;
            case R.id.birthdateView /*2131428369*/:
                // Only years are compared, with field 1 being the year as in getBirthDateValue. A
                // difference of 100 or more is rejected, 14 to 99 passes, and 13 or less is
                // rejected.
                int currentYear = Utils.getCurrentDate().get(1);
                if (currentYear - getBirthDateValue(1) >= 100) {
                    doToast(R.string.bootstrap_validation_age_older_oops);
                    return false;
                } else if (currentYear - getBirthDateValue(1) > 13) {
                    return true;
                } else {
                    doToast(R.string.bootstrap_validation_young_to_be_true);
                    return false;
                }
            default:
                return true;
        }
    }

    /**
     * Tags the dialog with this fragment's tag so it can find its parent, then shows it under
     * "dialog1" or "dialog2". Any other id throws IllegalArgumentException.
     */
    protected void showDialog(int id) {
        BaseDialogFragment baseDialogFragment;
        switch (id) {
            case 1:
                baseDialogFragment = new RegistrationFragment$WarningDialog();
                break;
            case 2:
                baseDialogFragment = new RegistrationFragment$SkipDialog();
                break;
            default:
                throw new IllegalArgumentException("Dialog id is not supported");
        }
        baseDialogFragment.setParentFragmentTag(getTag());
        baseDialogFragment.show(getActivity().getSupportFragmentManager(), "dialog" + id);
    }

    /**
     * The cm field is GONE (8) in inch mode, so only the metric text field is ever checked for
     * emptiness.
     */
    private boolean notEmptyHeightValidator(int screenIndex, String validationhMessage) {
        View view = getView();
        if (screenIndex == R.id.lengthSpinnerView) {
            EditText txtHeight = (EditText) view.findViewById(screenIndex).findViewById(R.id.cm);
            if (txtHeight.getVisibility() == 8) {
                return true;
            }
            if (TextUtils.isEmpty(txtHeight.getText().toString())) {
                doToast(validationhMessage);
                return false;
            }
        }
        return true;
    }

    /**
     * Both weight pages reuse a layout whose text field has the id currentWeight, so the same
     * lookup serves the goal page.
     */
    private boolean notEmptyEditTextValidator(int screenIndex, String validationhMessage) {
        View view = getView();
        if (screenIndex != R.id.currentWeightView && screenIndex != R.id.goalWeightView) {
            return true;
        }
        if (!TextUtils.isEmpty(((EditText) view.findViewById(screenIndex).findViewById(R.id.currentWeight)).getText().toString())) {
            return true;
        }
        doToast(validationhMessage);
        return false;
    }

    /**
     * Only the first country page triggers this, and only when the phone language is not the
     * default. Choosing a market that is not web-live makes onNextMenuClick save with the skip
     * flag instead of advancing.
     */
    private boolean needEarlySkip(int screenIndex) {
        if (screenIndex == R.id.countryView && !LocaleHelper.isPhoneLanguageDefault()) {
            Market country1 = (Market) getListItemValue((ListView) getView().findViewById(R.id.country1List));
            if (country1 != null && !country1.isWebLive()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sends an analytics event in category bootstrap_completed with value 1. doSave passes
     * "skipped" or "registered" as the action.
     */
    final void trackEvent(String action) {
        AnalyticsUtils.getInstance(getActivity()).trackEvent("bootstrap_completed", action, null, 1);
    }

    private void setWeightHints(int viewResourceId, int weightMeasureValue) {
        View view = getView();
        TextView hint = (TextView) view.findViewById(viewResourceId).findViewById(R.id.currentWeightHint);
        if (hint != null) {
            hint.setText(getString(viewResourceId == R.id.currentWeightView ? R.string.current_weight : R.string.goal_weight));
        }
    }

    /**
     * Hands the activity the fragment registered under this class name, which it uses to read the
     * title and subtitle.
     */
    private void refreshTitleAndSubTitle() {
        BaseActivity b = getBaseActivity();
        if (b != null) {
            b.refreshTitleAndSubTitle((RegistrationFragment) b.getSupportFragmentManager().findFragmentByTag(RegistrationFragment.class.getName()));
        }
    }

    /**
     * The string stored under nav_button_tag is what getActionBarTitle shows for that page.
     */
    private void setViewTagValue(int viewResourceId, int tagResourceId) {
        getView().findViewById(viewResourceId).setTag(R.id.nav_button_tag, getString(tagResourceId));
    }

    /**
     * The untagged view tag holds the analytics path, for example "RegistrationFragment/height".
     * goNextPage reports it when the page appears.
     */
    private void setTrackingTagValue(int id, String tagName) {
        getView().findViewById(id).setTag(getTrackUrlPath() + "/" + tagName);
    }

    /**
     * Called with false before a page change and true after it. Weight and height pages open the
     * keyboard and put the cursor at the end of the text. The account page only hides the
     * keyboard, and other pages are left alone.
     */
    private void updateVirtualKeyBoard(boolean show) {
        View currentChildView = getCurrentChildView();
        if (currentChildView != null) {
            switch (currentChildView.getId()) {
                case R.id.currentWeightView /*2131428366*/:
                case R.id.goalWeightView /*2131428367*/:
                    View currentWeightView = getView().findViewById(currentChildView.getId());
                    if (currentWeightView != null) {
                        EditText editText = (EditText) currentWeightView.findViewById(R.id.currentWeight);
                        if (editText != null) {
                            if (show) {
                                UIUtils.showVirtualKeyboard(editText);
                                editText.setSelection(editText.getText().length());
                            } else {
                                UIUtils.hideVirtualKeyboard(getActivity());
                            }
                        }
                    }
                    break;
                case R.id.lengthSpinnerView /*2131428368*/:
                    View lengthSpinnerView = getView().findViewById(currentChildView.getId());
                    if (lengthSpinnerView != null) {
                        EditText editText2 = (EditText) lengthSpinnerView.findViewById(R.id.cm);
                        if (editText2 == null) {
                            break;
                        } else if (show) {
                            UIUtils.showVirtualKeyboard(editText2);
                            editText2.setSelection(editText2.getText().length());
                            break;
                        } else {
                            UIUtils.hideVirtualKeyboard(getActivity());
                            break;
                        }
                    }
                    break;
                case R.id.accountView /*2131428375*/:
                    if (!show) {
                        UIUtils.hideVirtualKeyboard(getActivity());
                    }
                    break;
            }
        }
    }

    /**
     * Runs the save off the UI thread. The market is stored first, then Credentials.onBoardSkip or
     * onBoard runs depending on others. The flag travels back in the result bundle so
     * onPostExecute can label the event. The context is captured at call time, and a null one
     * fails before any call.
     */
    final void doSave(final RegistrationData data2, final boolean others) {
        final Context ctx = getActivity();
        UIUtils.hideVirtualKeyboard(ctx);
        new AsyncTask<Void, Void, RemoteOpResult>() {
            protected RemoteOpResult doInBackground(Void... params) {
                if (ctx == null) {
                    return RemoteOpResult.EMPTY_FAILURE_RESULT;
                }
                try {
                    SettingsManager.setMarket(ctx, data2.getCountry1(ctx));
                    if (others) {
                        Credentials.onBoardSkip(ctx, data2);
                    } else {
                        Credentials.onBoard(ctx, data2);
                    }
                    Bundle b = new Bundle();
                    b.putBoolean("others_info_key1", others);
                    return new RemoteOpResult(true, b, null);
                } catch (Exception ex) {
                    Logger.e("RegistrationFragment", ex);
                    return new RemoteOpResult(false, null, ex);
                }
            }

            // On success the activity is finished, and the user goes to the professional screen
            // when professional data is stored, otherwise home. Failures go to
            // handleRemoteOpError. Results are dropped when the UI can no longer be updated, and
            // exceptions here are swallowed.
            protected void onPostExecute(RemoteOpResult res) {
                try {
                    if (canUpdateUI() && res != null) {
                        boolean otherDataBool = false;
                        Bundle b = res.getAdditionalInfo();
                        if (b != null) {
                            otherDataBool = b.getBoolean("others_info_key1");
                        }
                        if (res.isSuccessful()) {
                            RegistrationFragment.this.trackEvent(otherDataBool ? "skipped" : "registered");
                            RegistrationFragment.this.getActivity().finish();
                            if (!TextUtils.isEmpty(SettingsManager.getProfessionalData(ctx))) {
                                RegistrationFragment.this.goProfessional(null);
                            } else {
                                RegistrationFragment.this.goHome(null);
                            }
                        } else {
                            if (AbstractFragment.isDebugEnabled()) {
                                Logger.d("RegistrationFragment", "before handle view data load error");
                            }
                            RegistrationFragment.this.handleRemoteOpError(res);
                        }
                    }
                } catch (Exception e) {
                }
            }
        }.execute(new Void[0]);
    }

    /**
     * Checks the row at index and scrolls to it. An index of -1 or past the end throws
     * IllegalArgumentException, which setupViews does not catch.
     */
    private void setListItemValue(ListView listView, int index) {
        if (listView != null) {
            if (index >= listView.getAdapter().getCount() || index == -1) {
                throw new IllegalArgumentException("List item index is out of bounds");
            }
            listView.setItemChecked(index, true);
            listView.setSelection(index);
        }
    }

    /**
     * ArrayAdapter.getPosition returns -1 for an element not in the adapter, so an unknown value
     * throws through the index overload.
     */
    private void setListItemValue(ListView listView, Object element) {
        if (listView != null) {
            setListItemValue(listView, ((ArrayAdapter) listView.getAdapter()).getPosition(element));
        }
    }

    /**
     * Makes the whole text one clickable span with flag 33 (SPAN_EXCLUSIVE_EXCLUSIVE). The cast
     * needs the view's text to already be Spannable, and LinkMovementMethod is what delivers taps
     * to the span.
     */
    private void setupTextLink(TextView view, ClickableSpan s) {
        if (view != null) {
            if (isDebugEnabled()) {
                Logger.d("RegistrationFragment", "the TextView is set successfully");
            }
            view.setMovementMethod(LinkMovementMethod.getInstance());
            Spannable spannablePassword = (Spannable) view.getText();
            spannablePassword.setSpan(s, 0, spannablePassword.length(), 33);
        }
    }

    /**
     * Each flag maps to VISIBLE (0) or GONE (8) for the checking, available and duplicate
     * indicators. checkName passes (true, false, false) while a check runs, and NameCheckTask
     * passes the result.
     */
    final void setAccountNameImageVisibility(boolean processing, boolean available, boolean duplicate) {
        View view = getView();
        if (view != null) {
            view.findViewById(R.id.memberNameChecking).setVisibility(processing ? 0 : 8);
            view.findViewById(R.id.memberNameAvailable).setVisibility(available ? 0 : 8);
            view.findViewById(R.id.memberNameDuplicate).setVisibility(duplicate ? 0 : 8);
        }
    }

    /**
     * Metric shows the cm field and hides the inch spinner, and imperial does the reverse. The
     * keyboard is toggled only when the height page is the one on screen.
     */
    final void setHeightViewType(int heightMeasure) {
        boolean isMetric = heightMeasure == HeightMeasure.Cm.ordinal();
        View view = getView();
        EditText editText = (EditText) view.findViewById(R.id.cm);
        editText.setVisibility(isMetric ? 0 : 8);
        view.findViewById(R.id.lengthInchSpinner).setVisibility(isMetric ? 8 : 0);
        if (getCurrentChildView().getId() == R.id.lengthSpinnerView) {
            if (isMetric) {
                UIUtils.showVirtualKeyboard(editText);
            } else {
                UIUtils.hideVirtualKeyboard(view.getContext());
            }
        }
    }

    /**
     * Selection and radio state follow the ordinal. A value that is neither Female nor Male clears
     * both.
     */
    final void setGenderValue(View parent, int gender) {
        boolean female = gender == Gender.Female.ordinal();
        boolean male = gender == Gender.Male.ordinal();
        View femaleView = parent.findViewById(R.id.female);
        View maleView = parent.findViewById(R.id.male);
        femaleView.setSelected(female);
        ((RadioButton) femaleView.findViewById(R.id.femaleRadio)).setChecked(female);
        maleView.setSelected(male);
        ((RadioButton) maleView.findViewById(R.id.maleRadio)).setChecked(male);
    }

    /**
     * Action id 5 is IME_ACTION_NEXT, so the keyboard's Next key runs the same validation and
     * advance as the Next button.
     */
    private void setupEditTextView(int id) {
        ((EditText) getView().findViewById(id).findViewById(R.id.currentWeight)).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == 5) {
                    return RegistrationFragment.this.onNextMenuClick();
                }
                return false;
            }
        });
    }

    /**
     * A null height or 0 cm leaves the inputs untouched. Imperial selects the equal Height in the
     * inch spinner via getPosition. Metric writes the cm value rounded by Utils.round to no
     * decimals.
     */
    private void setHeightValue(Height height, int heightMeasureValue) {
        View view = getView();
        setHeightViewType(heightMeasureValue);
        TextView lengthSpinnerCaption = (TextView) view.findViewById(R.id.lengthSpinnerCaptionView);
        if (lengthSpinnerCaption != null) {
            lengthSpinnerCaption.setText(getString(R.string.body_height_mandatory_asterisk));
        }
        if (height != null && height.getCms() != 0.0) {
            if (heightMeasureValue == HeightMeasure.Inch.ordinal()) {
                Spinner spinner = (Spinner) view.findViewById(R.id.lengthInchSpinner);
                spinner.setSelection(((ArrayAdapter) spinner.getAdapter()).getPosition(height));
                return;
            }
            ((TextView) view.findViewById(R.id.cm)).setText(String.valueOf((int) Utils.round(height.getCms(), 0)));
        }
    }

    /**
     * Persists the last chosen weight unit. Any value other than the Kg ordinal is stored as Lb.
     */
    final void setRdiLastWeightMeasure(Context context, int weightMeasure) {
        WeightMeasure measureType;
        if (weightMeasure == WeightMeasure.Kg.ordinal()) {
            measureType = WeightMeasure.Kg;
        } else {
            measureType = WeightMeasure.Lb;
        }
        SettingsManager.setRdiLastWeightMeasure(context, measureType);
    }

    private void setRadioButtonChecked(int screenIndex) {
        ((RadioButton) getView().findViewById(screenIndex)).setChecked(true);
    }

    /**
     * Writes the weight in the unit of the page's measure. A null weight or a zero amount leaves
     * the field as it is.
     */
    private void setWeightValue(int viewResourceId, Weight weight, int weightMeasureValue) {
        setWeightHints(viewResourceId, weightMeasureValue);
        if (weight != null && weight.getAmount() != 0.0) {
            View weightLayout = getView().findViewById(viewResourceId);
            double weightAmount = weightMeasureValue == WeightMeasure.Kg.ordinal() ? weight.getKgs() : weight.getLbs();
            ((EditText) weightLayout.findViewById(R.id.currentWeight)).setText(Utils.printDefaultNaturallyRounded(getActivity(), weightAmount));
        }
    }

    /**
     * A cancelled AsyncTask skips onPostExecute, so an older result cannot overwrite a newer one.
     * An empty name hides all three indicators. Otherwise the checking indicator shows while the
     * task runs, using the application context when one is available.
     */
    final void checkName(String name) {
        if (this.latestNameCheck != null) {
            try {
                if (!this.latestNameCheck.isCancelled()) {
                    this.latestNameCheck.cancel(true);
                }
            } catch (Exception ex) {
            }
        }
        if (name != null && name.length() != 0) {
            setAccountNameImageVisibility(true, false, false);
            FragmentActivity activity = getActivity();
            if (activity != null) {
                Context ctx = activity.getApplicationContext();
                if (ctx == null) {
                    ctx = getActivity();
                }
                if (ctx != null) {
                    this.latestNameCheck = new RegistrationFragment$NameCheckTask(this, ctx, name);
                    this.latestNameCheck.execute(new Void[0]);
                }
            }
        } else {
            setAccountNameImageVisibility(false, false, false);
        }
    }

    /**
     * Large screens wire the page's next button and back link each time the page changes. Other
     * screens hide the back link on the first and last page and rebuild the options menu, which
     * onPrepareOptionsMenu then fills.
     */
    private void updateNavigationButtons() {
        if (UIUtils.isLargeScreen(getActivity())) {
            View view = getCurrentChildView();
            // next button of the current page
            Button next = (Button) view.findViewById(2131428342);
            if (next != null) {
                next.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        RegistrationFragment.this.onNextMenuClick();
                    }
                });
            } else if (isDebugEnabled()) {
                Logger.d("RegistrationFragment", "can't find this View: " + next);
            }
            TextView prev = (TextView) view.findViewById(R.id.micro_go_back_link_id);
            if (prev != null) {
                prev.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        RegistrationFragment.this.goPreviousPage();
                    }
                });
                setupTextLink(prev, new ClickableSpan() {
                    public void onClick(View v) {
                    }
                });
            }
        } else if (this.viewFlipper != null) {
            if (getCurrentChildViewIndex() == 0 || getCurrentChildViewIndex() == this.viewFlipper.getChildCount() - 1) {
                ((TextView) getView().findViewById(R.id.micro_go_back_link)).setVisibility(8);
            } else {
                ((TextView) getView().findViewById(R.id.micro_go_back_link)).setVisibility(0);
            }
            getBaseActivity().invalidateOptionsMenu();
        }
    }

    /**
     * The radio in each row follows activityLevelIndex rather than the list's checked state. The
     * item click handler in setupViews updates the index and redraws the list.
     */
    private ArrayAdapter<RDIActivityLevel> createActivityLevelArrayAdapter() {
        Context ctx = getActivity();
        ArrayAdapter<RDIActivityLevel> arrayAdapter = new ArrayAdapter<RDIActivityLevel>(ctx, R.layout.radio_list_item, RDIActivityLevel.getValues(ctx)) {
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = convertView;
                if (v == null) {
                    v = View.inflate(getActivity(), R.layout.radio_list_item, null);
                }
                TextView header = (TextView) v.findViewById(R.id.radio_item_header);
                TextView description = (TextView) v.findViewById(R.id.radio_item_description);
                RadioButton radio = (RadioButton) v.findViewById(R.id.radio);
                RDIActivityLevel activityLevel = (RDIActivityLevel) getItem(position);
                header.setText(activityLevel.toString());
                description.setText(activityLevel.getDescription());
                radio.setChecked(position == RegistrationFragment.this.activityLevelIndex);
                return v;
            }
        };
        return arrayAdapter;
    }

    /**
     * True when the selected first-country market reports hasNonDefinedCode. goNextPage then moves
     * inside the country page's nested switcher instead of to the next page.
     */
    private boolean showAllCountries() {
        Market country1 = (Market) getListItemValue((ListView) getView().findViewById(R.id.country1List));
        if (country1 == null || !country1.hasNonDefinedCode()) {
            return false;
        }
        return true;
    }

    protected boolean isRetainInstanceEnabled() {
        return false;
    }

    protected boolean isCommonMenuAvailable() {
        return false;
    }

    /**
     * Uses the nav_button_tag string of the current page, or the bootstrap caption before
     * setupViews has run. Large screens show the title upper-cased.
     */
    public String getActionBarTitle() {
        String ret;
        if (this.viewFlipper != null) {
            ret = getCurrentChildView().getTag(R.id.nav_button_tag).toString();
        } else {
            ret = getString(R.string.bootstrap_caption);
        }
        return UIUtils.isLargeScreen(getActivity()) ? ret.toUpperCase() : ret;
    }

    public String getActionBarSubTitle() {
        return getString(R.string.account_setup_subtitle);
    }

    /**
     * Goes back inside a nested switcher when its sub-page index is above 0, otherwise on the
     * flipper. The slide animations swap direction when R.bool.isRtl is set. On the first page
     * nothing happens and it returns false.
     */
    public boolean goPreviousPage() {
        Context ctx = getActivity();
        if (ctx != null && getCurrentChildViewIndex() != 0) {
            updateVirtualKeyBoard(false);
            ViewAnimator viewAnimator = this.viewFlipper;
            int currentNestedChildViewIndex = getCurrentNestedChildViewIndex();
            if (!(currentNestedChildViewIndex == 0 || currentNestedChildViewIndex == -1)) {
                viewAnimator = getCurrentViewAnimator();
            }
            if (viewAnimator != null) {
                viewAnimator.setInAnimation(AnimationUtils.loadAnimation(ctx, ctx.getResources().getBoolean(R.bool.isRtl) ? R.anim.onboard_slide_in_right : R.anim.onboard_slide_in_left));
                viewAnimator.setOutAnimation(AnimationUtils.loadAnimation(ctx, ctx.getResources().getBoolean(R.bool.isRtl) ? R.anim.onboard_slide_out_left : R.anim.onboard_slide_out_right));
                if (getCurrentChildViewIndex() != 0) {
                    viewAnimator.showPrevious();
                }
                updateNavigationButtons();
                refreshTitleAndSubTitle();
                updateVirtualKeyBoard(true);
                return true;
            }
        }
        return false;
    }

    /**
     * Advances the flipper, or the country page's switcher when showAllCountries holds. On the
     * last page nothing moves, but navigation, title and keyboard are still refreshed. The new
     * page's tracking tag is then reported as a page view.
     */
    public boolean goNextPage() {
        ViewAnimator viewAnimator;
        FragmentActivity ctx = getActivity();
        if (ctx != null) {
            updateVirtualKeyBoard(false);
            if (getCurrentChildView().getId() == R.id.countryView ? showAllCountries() : false) {
                viewAnimator = getCurrentViewAnimator();
            } else {
                viewAnimator = this.viewFlipper;
            }
            if (viewAnimator != null) {
                viewAnimator.setInAnimation(AnimationUtils.loadAnimation(ctx, getResources().getBoolean(R.bool.isRtl) ? R.anim.onboard_slide_in_left : R.anim.onboard_slide_in_right));
                viewAnimator.setOutAnimation(AnimationUtils.loadAnimation(ctx, getResources().getBoolean(R.bool.isRtl) ? R.anim.onboard_slide_out_right : R.anim.onboard_slide_out_left));
                if (getCurrentChildViewIndex() != this.viewFlipper.getChildCount() - 1) {
                    viewAnimator.showNext();
                }
                updateNavigationButtons();
                refreshTitleAndSubTitle();
                updateVirtualKeyBoard(true);
                View currentChildView = getCurrentChildView();
                Object currentChildViewTag = currentChildView == null ? null : currentChildView.getTag();
                if (currentChildViewTag != null) {
                    trackPageCreate(currentChildViewTag.toString());
                }
                return true;
            }
        }
        return false;
    }

    public String getTrackUrlPath() {
        return "RegistrationFragment";
    }

    public int getStartPageIndex() {
        return 0;
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.registration, menu);
    }

    /**
     * True once loadViewData has set marketList, which setupViews needs for the first country
     * adapter.
     */
    protected boolean hasViewDataLoaded() {
        return this.marketList != null;
    }

    /**
     * With the default phone language the markets get one extra entry at the end,
     * NON_DEFINED_CODE, captioned as other countries, so 20 markets become 21. Any failure is
     * rethrown unchecked.
     */
    protected ViewDataLoadResult loadViewData(Context ctx) {
        try {
            Market[] preMarketList = MarketCollection.getMarkets(ctx);
            if (LocaleHelper.isPhoneLanguageDefault()) {
                this.marketList = new Market[(preMarketList.length + 1)];
                System.arraycopy(preMarketList, 0, this.marketList, 0, preMarketList.length);
                this.marketList[preMarketList.length] = new Market("NON_DEFINED_CODE", getString(R.string.bootstrap_other_countries_caption));
            } else {
                this.marketList = preMarketList;
            }
            if (this.marketList == null) {
                throw new Exception("Market list can't be null");
            }
            return ViewDataLoadResult.EMPTY_SUCCESSFUL_RESULT;
        } catch (Throwable th) {
            throw RegistrationFragment.<RuntimeException>rethrow(th);
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Restores the saved page indices, tags each page with its title and tracking path, and wires
     * listeners and adapters. Only then does it fill the widgets from data or a new
     * RegistrationData. Adapters must be set before the values, because setListItemValue and
     * setSelection read them.
     */
    protected void setupViews() {
        if (isDebugEnabled()) {
            Logger.d("RegistrationFragment", "start of setupViews");
        }
        View view = getView();
        if (view != null) {
            this.viewFlipper = (OnboardingViewFlipper) view.findViewById(R.id.view_animator);
            // With saved state the indices come from onActivityCreated. On a fresh start both are
            // 0, so the first page and its first sub-page are shown.
            if (this.savedChildViewIndex != -1) {
                this.viewFlipper.setDisplayedChild(this.savedChildViewIndex);
            }
            if (this.savedNestedChildViewIndex != -1) {
                getCurrentViewAnimator().setDisplayedChild(this.savedNestedChildViewIndex);
            }
            if (isDebugEnabled()) {
                Logger.d("RegistrationFragment", "DA inside setupViews, with savedChildViewIndex: " + this.savedChildViewIndex);
            }
            Context ctx = getActivity();
            // The single-frame section is hidden in portrait on screens that are not extra large.
            boolean isXLargePortrait = UIUtils.isPortrait(ctx) && !UIUtils.isXLargeScreen(ctx);
            View singleFrameSection = view.findViewById(R.id.single_frame_section);
            if (singleFrameSection != null) {
                singleFrameSection.setVisibility(isXLargePortrait ? 8 : 0);
            }
            boolean isLargeScreen = UIUtils.isLargeScreen(ctx);
            setViewTagValue(R.id.currentView, isLargeScreen ? R.string.bootstrap_account_caption : R.string.bootstrap_caption);
            view.findViewById(R.id.bootstrap_current_next_menu).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    RegistrationFragment.this.onNextMenuClick();
                }
            });
            setViewTagValue(R.id.currentWeightView, R.string.current_weight);
            setViewTagValue(R.id.goalWeightView, R.string.goal_weight);
            setupEditTextView(R.id.currentWeightView);
            setupEditTextView(R.id.goalWeightView);
            setTrackingTagValue(R.id.currentWeightView, "current_weight");
            setTrackingTagValue(R.id.goalWeightView, "goal_weight");
            setViewTagValue(R.id.lengthSpinnerView, R.string.body_height);
            setTrackingTagValue(R.id.lengthSpinnerView, "height");
            EditText cmView = (EditText) view.findViewById(R.id.cm);
            cmView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == 5) {
                        return RegistrationFragment.this.onNextMenuClick();
                    }
                    return false;
                }
            });
            setViewTagValue(R.id.birthdateView, R.string.birthdate);
            setTrackingTagValue(R.id.birthdateView, "birthdate");
            setViewTagValue(R.id.activityLevelView, R.string.activity_level);
            setTrackingTagValue(R.id.activityLevelView, "activity_level");
            final ListView activityLevelList = (ListView) view.findViewById(R.id.activityLevelList);
            activityLevelList.setAdapter(createActivityLevelArrayAdapter());
            // Keeps activityLevelIndex as the chosen row. notifyDataSetChanged redraws the radios,
            // which read that index.
            activityLevelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    RegistrationFragment.this.activityLevelIndex = position;
                    ((BaseAdapter) activityLevelList.getAdapter()).notifyDataSetChanged();
                }
            });
            // The parent of the tapped view is searched for both gender views, so they must share
            // a parent.
            view.findViewById(R.id.female).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    RegistrationFragment.this.setGenderValue((View) v.getParent(), Gender.Female.ordinal());
                }
            });
            view.findViewById(R.id.male).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    RegistrationFragment.this.setGenderValue((View) v.getParent(), Gender.Male.ordinal());
                }
            });
            setViewTagValue(R.id.dietGoalView, R.string.diet_goal);
            setTrackingTagValue(R.id.dietGoalView, "diet_goal");
            ((ListView) view.findViewById(R.id.dietGoalList)).setAdapter(new ArrayAdapter<>(ctx, R.layout.onboard_text, RDIGoal.getValues(ctx)));
            setViewTagValue(R.id.countryView, R.string.ob_country);
            setViewTagValue(R.id.country2View, R.string.ob_country);
            setTrackingTagValue(R.id.countryView, "country1");
            setTrackingTagValue(R.id.country2View, "country2");
            // On large screens both country lists get a fixed height of 318 dp, converted to
            // pixels.
            if (isLargeScreen) {
                int listHeight = UIUtils.getPixelsForDip(ctx, 318);
                ((ListView) view.findViewById(R.id.country1List)).setLayoutParams(new RelativeLayout.LayoutParams(-1, listHeight));
                ((ListView) view.findViewById(R.id.country2List)).setLayoutParams(new RelativeLayout.LayoutParams(-1, listHeight));
            }
            ((ListView) view.findViewById(R.id.country1List)).setAdapter(new ArrayAdapter<>(ctx, R.layout.onboard_text, this.marketList));
            ((ListView) view.findViewById(R.id.country2List)).setAdapter(ArrayAdapter.createFromResource(ctx, R.array.languages, R.layout.onboard_text));
            setViewTagValue(R.id.accountView, R.string.common_registration);
            setTrackingTagValue(R.id.accountView, "account");
            ((Button) view.findViewById(R.id.registerRegistrationButton)).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    RegistrationFragment.this.onDoneClick(v);
                }
            });
            final EditText memberNameText = (EditText) view.findViewById(R.id.memberName);
            // Every text change starts a new name check, including the setText on memberName at
            // the end of setupViews.
            memberNameText.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (memberNameText.getText() != null) {
                        RegistrationFragment.this.checkName(memberNameText.getText().toString());
                    }
                }

                public void afterTextChanged(Editable s) {
                }
            });
            // Large screens use text links for log-in and skip, and other screens use buttons.
            // Either way, skip is shown only when no professional data is stored.
            if (isLargeScreen) {
                ((Button) view.findViewById(R.id.bootstrap_current_next_menu)).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        RegistrationFragment.this.onNextMenuClick();
                    }
                });
                setupTextLink((TextView) view.findViewById(R.id.bootstrap_account_have_login_text_button_link), new ClickableSpan() {
                    public void onClick(View v) {
                        RegistrationFragment.this.onLoginClick();
                    }
                });
                ((TextView) view.findViewById(R.id.bootstrap_account_skip)).setVisibility(TextUtils.isEmpty(SettingsManager.getProfessionalData(ctx)) ? 0 : 8);
            } else {
                ((Button) view.findViewById(R.id.bootstrap_account_have_login_text_button_link)).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        RegistrationFragment.this.onLoginClick();
                    }
                });
                ((Button) view.findViewById(R.id.bootstrap_account_skip)).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        RegistrationFragment.this.onSkipClick(v);
                    }
                });
                ((Button) view.findViewById(R.id.bootstrap_account_skip)).setVisibility(TextUtils.isEmpty(SettingsManager.getProfessionalData(ctx)) ? 0 : 8);
            }
            RegistrationData data2 = this.data;
            if (data2 == null) {
                data2 = new RegistrationData();
                this.data = data2;
            }
            int currentMeasureValue = data2.getCurrentWeightMeasureSystem();
            int goalMeasureValue = data2.getGoalWeightMeasureSystem();
            int heightMeasureValue = data2.getHeightMeasureSystem();
            setGenderValue(view, data2.getGender());
            setListItemValue((ListView) view.findViewById(R.id.activityLevelList), data2.getActivityLevel());
            setListItemValue((ListView) view.findViewById(R.id.dietGoalList), data2.getGoal());
            setListItemValue((ListView) view.findViewById(R.id.country2List), data2.getCountry2Index());
            setListItemValue((ListView) view.findViewById(R.id.country1List), data2.getCountry1(ctx));
            // One kg/lb adapter is shared by both weight spinners. Position 0 is kilograms, which
            // getWeightValue relies on.
            Spinner currentWeightSelection = (Spinner) view.findViewById(R.id.currentWeightView).findViewById(R.id.weightSpinner);
            ArrayAdapter<String> weightAdapter = new ArrayAdapter<>(ctx, android.R.layout.simple_spinner_item);
            weightAdapter.add(getString(R.string.kilograms_x));
            weightAdapter.add(getString(R.string.pounds_x));
            weightAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            currentWeightSelection.setAdapter(weightAdapter);
            currentWeightSelection.setSelection(currentMeasureValue);
            Spinner goalWeightSelection = (Spinner) view.findViewById(R.id.goalWeightView).findViewById(R.id.weightSpinner);
            goalWeightSelection.setAdapter(weightAdapter);
            goalWeightSelection.setSelection(goalMeasureValue);
            final Spinner spinner = goalWeightSelection;
            goalWeightSelection.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                    RegistrationFragment.this.setRdiLastWeightMeasure(RegistrationFragment.this.getActivity(), pos == WeightMeasure.Kg.ordinal() ? WeightMeasure.Kg.ordinal() : WeightMeasure.Lb.ordinal());
                }

                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
            // Changing the current weight unit also moves the goal spinner while the goal weight
            // is empty. Both spinners save the chosen unit as the last weight measure.
            currentWeightSelection.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                    if (TextUtils.isEmpty(((EditText) RegistrationFragment.this.getView().findViewById(R.id.goalWeightView).findViewById(R.id.currentWeight)).getText().toString())) {
                        spinner.setSelection(pos);
                    }
                    RegistrationFragment.this.setRdiLastWeightMeasure(RegistrationFragment.this.getActivity(), pos == WeightMeasure.Kg.ordinal() ? WeightMeasure.Kg.ordinal() : WeightMeasure.Lb.ordinal());
                }

                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
            setWeightValue(R.id.currentWeightView, data2.getCurrentWeight(), currentMeasureValue);
            setWeightValue(R.id.goalWeightView, data2.getGoalWeight(), goalMeasureValue);
            Spinner heightSpinner = (Spinner) view.findViewById(R.id.lengthSpinnerView).findViewById(R.id.lengthSpinner);
            // Position 0 is centimeters. Selecting a position switches between the cm field and
            // the inch spinner through setHeightViewType.
            ArrayAdapter<String> heightAdapter = new ArrayAdapter<>(ctx, android.R.layout.simple_spinner_item);
            heightAdapter.add(getString(R.string.centimeters_x));
            heightAdapter.add(getString(R.string.feet_x) + "/" + getString(R.string.inches_x));
            heightAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            heightSpinner.setAdapter(heightAdapter);
            heightSpinner.setSelection(heightMeasureValue);
            heightSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                    RegistrationFragment.this.setHeightViewType(pos);
                }

                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
            Spinner imperialHeightSpinner = (Spinner) view.findViewById(R.id.lengthInchSpinner);
            ArrayAdapter<Height> heightAdapter2 = new ArrayAdapter<>(ctx, android.R.layout.simple_spinner_item, Height.getImperialChoices(ctx));
            heightAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            imperialHeightSpinner.setAdapter(heightAdapter2);
            // Runs after both height adapters are set, because it selects from the imperial
            // spinner's adapter.
            setHeightValue(data2.getHeight(ctx), data2.getHeightMeasureSystem());
            // Stores the ordinal minus one, so ordinal 2 becomes row 1. getData adds the one back.
            this.activityLevelIndex = data2.getActivityLevel().ordinal() - 1;
            if (isLargeScreen) {
                ((TextView) view.findViewById(R.id.registrationTitleTextView)).setText(R.string.registration_page_title);
                ((TextView) view.findViewById(R.id.registrationSubTitleTextView)).setText(R.string.common_intro);
                TextView headerPassword = (TextView) view.findViewById(R.id.textViewLinkHeaderPassword);
                TextView headRePassword = (TextView) view.findViewById(R.id.textViewLinkHeaderConfirmPassword);
                if (this.hideAccountPasswordBlock) {
                    headerPassword.setVisibility(8);
                    headRePassword.setVisibility(8);
                } else {
                    headerPassword.setText(R.string.password);
                    headRePassword.setText(R.string.confirm_password);
                }
                setupTextLink((TextView) view.findViewById(R.id.bootstrap_account_skip), new ClickableSpan() {
                    public void onClick(View v) {
                        RegistrationFragment.this.onSkipClick(v);
                    }
                });
            }
            int otherDay = data2.getBirthDay();
            int otherMonth = data2.getBirthMonth();
            int otherYear = data2.getBirthYear();
            DatePicker ddp = (DatePicker) view.findViewById(R.id.birthdate_picker);
            // Values from a social log-in account replace the saved birth day, month and year.
            if (this.socialLogInAccount != null) {
                otherDay = this.socialLogInAccount.getBirthDay();
                otherMonth = this.socialLogInAccount.getBirthMonth();
                // A social birth year below the DatePicker's minimum year is raised to that
                // minimum.
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(ddp.getMinDate());
                int minYear = calendar.get(1);
                otherYear = this.socialLogInAccount.getBirthYear() >= minYear ? this.socialLogInAccount.getBirthYear() : minYear;
            }
            if (isDebugEnabled()) {
                Logger.d("RegistrationFragment", "DA is inspecting registration fragment, birthday: " + otherDay + ", birthMonth: " + otherMonth + ", birthYear: " + otherYear);
            }
            // updateDate takes a zero-based month, the same form getBirthDateValue reads back.
            ddp.updateDate(otherYear, otherMonth, otherDay);
            TextView txtPassword = (TextView) view.findViewById(R.id.passwordView);
            TextView rePassword = (TextView) view.findViewById(R.id.passwordConfirmView);
            if (this.hideAccountPasswordBlock) {
                txtPassword.setVisibility(8);
                rePassword.setVisibility(8);
            } else {
                txtPassword.setText(data2.getPassword());
                rePassword.setText(data2.getConfirmPassword());
            }
            ((TextView) view.findViewById(R.id.emailAddressView)).setText(this.socialLogInAccount != null ? this.socialLogInAccount.getEmail() : data2.getEmail());
            ((TextView) view.findViewById(R.id.memberName)).setText(this.socialLogInAccount != null ? this.socialLogInAccount.getFullName() : data2.getMemberName());
            // Navigation and title are refreshed last, after every page has its title tag.
            updateNavigationButtons();
            refreshTitleAndSubTitle();
        }
    }

    /**
     * With saved state, the page indices, form data and password-block flag are restored for
     * setupViews. Otherwise the page view is tracked, and the social account from the arguments,
     * if any, decides whether the password block is hidden. Errors are logged and the defaults
     * kept.
     */
    public void onActivityCreated(Bundle savedInstanceState) {
        if (isDebugEnabled()) {
            Logger.d("RegistrationFragment", "DA inside onActivityCreated");
        }
        super.onActivityCreated(savedInstanceState);
        try {
            if (savedInstanceState != null) {
                if (isDebugEnabled()) {
                    Logger.d("RegistrationFragment", "DA inside savedInstanceState is not null");
                }
                this.savedChildViewIndex = savedInstanceState.getInt(KEY_SCREEN_TYPE, 0);
                this.savedNestedChildViewIndex = savedInstanceState.getInt(KEY_SUB_SCREEN_TYPE, -1);
                this.data = (RegistrationData) savedInstanceState.getSerializable(KEY_REG_DATA);
                this.hideAccountPasswordBlock = savedInstanceState.getBoolean(KEY_HIDE_PASSWORD_BLOCK, false);
                if (isDebugEnabled()) {
                    Logger.d("RegistrationFragment", "With savedChildViewIndex and savedNestedChildViewIndex value: " + this.savedChildViewIndex + " " + this.savedNestedChildViewIndex);
                }
            } else {
                trackPageCreate(getTrackUrlPath());
                Bundle args = getArguments();
                if (args != null) {
                    this.socialLogInAccount = (SocialLogInAccount) args.getParcelable("others_social_login_account");
                    if (this.socialLogInAccount != null) {
                        this.hideAccountPasswordBlock = this.socialLogInAccount.hasEmail();
                    }
                }
            }
        } catch (Exception e) {
            Exception ex = e;
            Logger.e("RegistrationFragment", "Error loading from saved", ex);
        }
    }

    public void onLoginClick() {
        Intent startIntent = new Intent();
        startIntent.putExtra("startLogin", true);
        goSignIn(startIntent);
    }

    public void onSkipClick(View v) {
        showDialog(2);
    }

    /**
     * An empty validation result means the form is valid, and it is then saved as a full
     * registration with the skip flag off.
     */
    public void onDoneClick(View v) {
        RegistrationData data2 = getData();
        String result = data2.getValidationResult(getActivity(), this.hideAccountPasswordBlock);
        if (!TextUtils.isEmpty(result)) {
            doToast(result);
        } else {
            doSave(data2, false);
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_next:
                return onNextMenuClick();
            case R.id.action_previous:
                return goPreviousPage();
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Validates the current page first, and a failed check keeps the page. In the early-skip case
     * the form is saved with the skip flag instead of advancing.
     */
    public boolean onNextMenuClick() {
        int screenIndex = getCurrentChildView().getId();
        if (!isValid(screenIndex)) {
            return false;
        }
        if (needEarlySkip(screenIndex)) {
            doSave(getData(), true);
            return true;
        }
        goNextPage();
        return true;
    }

    /**
     * The first page shows neither item, the last page shows only previous, and other pages show
     * both. Nothing changes until the flipper exists.
     */
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem previous = menu.findItem(R.id.action_previous);
        MenuItem next = menu.findItem(R.id.action_next);
        if (this.viewFlipper == null) {
            return;
        }
        if (getCurrentChildViewIndex() == 0) {
            previous.setVisible(false);
            next.setVisible(false);
        } else if (getCurrentChildViewIndex() == this.viewFlipper.getChildCount() - 1) {
            previous.setVisible(true);
            next.setVisible(false);
        } else {
            previous.setVisible(true);
            next.setVisible(true);
        }
    }

    /**
     * Page indices are saved only once the flipper exists. The form data is read fresh from the
     * widgets by getData.
     */
    public void onSaveInstanceState(Bundle outState) {
        if (isDebugEnabled()) {
            Logger.d("RegistrationFragment", "DA inside onSaveInstanceState, with currentChildViewindex value: " + getCurrentChildViewIndex() + " with currentNestedChildViewIndex value: " + getCurrentNestedChildViewIndex());
        }
        super.onSaveInstanceState(outState);
        try {
            if (this.viewFlipper != null) {
                outState.putInt(KEY_SCREEN_TYPE, getCurrentChildViewIndex());
                outState.putInt(KEY_SUB_SCREEN_TYPE, getCurrentNestedChildViewIndex());
            }
            outState.putSerializable(KEY_REG_DATA, getData());
            outState.putBoolean(KEY_HIDE_PASSWORD_BLOCK, this.hideAccountPasswordBlock);
        } catch (Exception e) {
            Exception ex = e;
            Logger.e("RegistrationFragment", "Error Saving State ", ex);
        }
    }

    protected void showLoadingScreen() {
    }

    protected void hideLoadingScreen() {
    }

    protected void goErrorLandingScreen() {
    }

    /**
     * Builds a new RegistrationData from the widgets on each call, or returns null when there is
     * no view. If a read throws, the object is returned with only the fields set before the
     * failure. The activity level read from the list is then replaced by
     * RDIActivityLevel.fromOrdinal(activityLevelIndex + 1).
     */
    final RegistrationData getData() {
        RegistrationData registrationData;
        RegistrationData data2 = new RegistrationData();
        View view = getView();
        if (view != null) {
            try {
                data2.setCurrentWeightMeasureSystem(getWeightMeasureValue(R.id.currentWeightView) == WeightMeasure.Kg.ordinal() ? WeightMeasure.Kg.ordinal() : WeightMeasure.Lb.ordinal());
                data2.setGoalWeightMeasureSystem(getWeightMeasureValue(R.id.goalWeightView) == WeightMeasure.Kg.ordinal() ? WeightMeasure.Kg.ordinal() : WeightMeasure.Lb.ordinal());
                data2.setHeightMeasureSystem(getHeightMeasureValue() == HeightMeasure.Cm.ordinal() ? HeightMeasure.Cm.ordinal() : HeightMeasure.Inch.ordinal());
                data2.setGender(getRadioButtonValue(R.id.femaleRadio) ? Gender.Female.ordinal() : Gender.Male.ordinal());
                data2.setCountry1((Market) getListItemValue((ListView) view.findViewById(R.id.country1List)));
                data2.setCountry2Index(((ListView) view.findViewById(R.id.country2List)).getCheckedItemPosition());
                data2.setActivityLevel((RDIActivityLevel) getListItemValue((ListView) view.findViewById(R.id.activityLevelList)));
                data2.setGoal((RDIGoal) getListItemValue((ListView) view.findViewById(R.id.dietGoalList)));
                data2.setCurrentWeight(getWeightValue(R.id.currentWeightView));
                data2.setGoalWeight(getWeightValue(R.id.goalWeightView));
                data2.setBirthDay(getBirthDateValue(5));
                data2.setBirthMonth(getBirthDateValue(2));
                data2.setBirthYear(getBirthDateValue(1));
                data2.setHeight(getHeightValue());
                data2.setActivityLevel(RDIActivityLevel.fromOrdinal(this.activityLevelIndex + 1));
                data2.setEmail(((TextView) view.findViewById(R.id.emailAddressView)).getText().toString());
                data2.setMemberName(((TextView) view.findViewById(R.id.memberName)).getText().toString());
                data2.setPassword(((TextView) view.findViewById(R.id.passwordView)).getText().toString());
                data2.setConfirmPassword(((TextView) view.findViewById(R.id.passwordConfirmView)).getText().toString());
                registrationData = data2;
            } catch (Exception e) {
                Exception ex = e;
                registrationData = data2;
                Logger.e("RegistrationFragment", ex);
            }
        } else {
            registrationData = null;
        }
        return registrationData;
    }
}
