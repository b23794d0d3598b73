/*
 * Collects a weigh-in (current weight, goal weight, an optional journal entry and, when no height
 * is stored, a height), checks it and stores it for the account. init loads the account, and
 * setupViews then binds the views and calls doFinishLoading, which reads that account, so the
 * account must already be loaded. onSave checks the inputs in order and converts the weights to
 * kilograms. It then calls Account.establish or Account.save on a worker thread.
 * finishSavingHandler receives the result back, re-enables input and then opens the weight history
 * or reports the failure. BMI warnings go through WarningDialog, whose OK button runs
 * onSave(false) to save past them.
 */
package com.selrobex.android.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.selrobex.android.CounterActivitySupport;
import com.selrobex.android.CounterApplication;
import com.selrobex.android.R;
import com.selrobex.android.core.ui.BaseDialogFragment;
import com.selrobex.android.core.ui.BaseFragment;
import com.selrobex.android.data.Account;
import com.selrobex.android.data.Height;
import com.selrobex.android.data.Weight;
import com.selrobex.android.util.AnalyticsUtils;
import com.selrobex.android.util.Logger;
import com.selrobex.android.util.UIUtils;
import com.selrobex.android.util.Utils;

import java.util.Calendar;
import java.util.List;

public class WeightInFragment extends BaseFragment {
    private static final String LOG_TAG = "WeightInFragment";
    private static final String URL_PATH = "weigh_in";
    private static final int SAVE_ID = Menu.FIRST;
    private static final int HOME_ID = Menu.FIRST + 1;

    /**
     * View fields are null until setupViews binds them, so onSave and doFinishLoading must not run
     * before it.
     */
    Spinner    height;
    ArrayAdapter<Height> heightAdapter;
    EditText   current;
    TextView   currentLabel;
    TextView   goalLabel;
    EditText   goal;
    EditText   journal;
    Button     save;
    RadioGroup scale;
    LinearLayout heightHolder;
    LinearLayout scaleHolder;
    LinearLayout goalHolder;

    /**
     * Set by each onSave pass that reaches BMI validation; WarningDialog reads it through
     * getWarningMessage.
     */
    List<String> warnings;
    /**
     * The worker thread writes the text returned by establish or save here. The handler shows it
     * on failure and then sets it back to null.
     */
    String postMessage = null;
    boolean saving = false;
    /**
     * While false, doFinishLoading fills the current and goal fields from the account. Both
     * setupViews and doFinishLoading set it back to false.
     */
    boolean hasLoadedFromSaved = false;

    /**
     * Loaded in init; doFinishLoading and the save branches read it without a null check, so init
     * must have succeeded.
     */
    protected Account account;

    /**
     * Message codes sent from the save threads; any value other than MESSAGE_OK goes down the
     * failure branch.
     */
    private static final int MESSAGE_OK = 0;
    private static final int MESSAGE_FAIL = 1;
    /**
     * A Handler built with no Looper argument is bound to the looper of the thread that constructs
     * it. handleMessage therefore runs there, and the worker threads use it to hand back their
     * results for UI updates.
     */
    private Handler finishSavingHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            saving = false;
            // A null activity means the fragment is no longer attached, and the whole result is
            // then dropped without re-enabling input.
            Activity activity = getActivity();
            if (activity != null) {
                if (!activity.isFinishing()) {
                    enableUserInput();
                }
                if (msg.what == MESSAGE_OK) {
                    // On success, the widget cache is invalidated before the weight history
                    // fragment is opened, so widgets do not keep showing the old weight.
                    CounterApplication.invalidateWidgetCache(activity, -1);
                    getActivityHelper().startFragment(R.id.fragment_weight_history, null);
                }
                else {
                    // A message returned by establish or save takes priority over the generic
                    // failed-to-update error.
                    if (postMessage != null) {
                        Toast.makeText(activity, postMessage, Toast.LENGTH_LONG).show();
                        postMessage = null;
                    }
                    else {
                        CounterActivitySupport.handleInitializeError(activity, getHelper().getStringResource(R.string.weigh_in_failed_to_update));
                    }
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container. setupViews later finds these views through
        // the activity rather than through this returned root.
        return inflater.inflate(R.layout.weigh_in, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tracks the page only on first creation, so a fragment recreated from saved state is not
        // counted again.
        if (savedInstanceState == null) {
            AnalyticsUtils.getInstance(getActivity()).trackPageCreate(URL_PATH);
        }
    }

    @Override
    public boolean init() {
        boolean success = true;
        try {
            // Any exception is caught so that init returns false and initFailed can show the
            // settings error instead.
            account = Account.get(getActivity(), 3);
        }
        catch (Exception ex) {
            Logger.e(LOG_TAG, "Error loading data", ex);
            success = false;
        }
        return success;
    }

    @Override
    public void initFailed() {
        CounterActivitySupport.handleInitializeError(getActivity(), getHelper().getStringResource(R.string.weigh_in_settings_failure));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.weight_in, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isHandled = false;
        // Both menu ids save with warnings enabled, the same as the on-screen save button.
        if (item.getItemId() == R.id.weight_in_save || item.getItemId() == R.id.action_save) {
            onSave();
            isHandled = true;
        }
        else {
            isHandled = super.onOptionsItemSelected(item);
        }
        return isHandled;
    }

    @Override
    public boolean hasCommonMenu() {
        return UIUtils.isLargeScreen(getActivity());
    }

    @Override
    public void setupViews() {
        super.setupViews();

        height = (Spinner) getActivity().findViewById(R.id.weigh_in_height);
        // Spinner entries come from Height.getHeightSpinnerChoices. onSave reads the chosen Height
        // back by its selected position.
        heightAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, getHeights());
        heightAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        height.setAdapter(heightAdapter);

        current  = (EditText) getActivity().findViewById(R.id.weigh_in_current_weight_edit);
        current.setHint(getHelper().getStringResource(R.string.weigh_in_current_weight));
        currentLabel = (TextView) getActivity().findViewById(R.id.weigh_in_current_weight_label);
        goalHolder  = (LinearLayout) getActivity().findViewById(R.id.weigh_in_goal_holder);
        goal     = (EditText) getActivity().findViewById(R.id.weigh_in_goal_weight);
        goal.setHint(getHelper().getStringResource(R.string.weigh_in_goal_weight));
        goalLabel = (TextView) getActivity().findViewById(R.id.weigh_in_goal_weight_label);

        scale = (RadioGroup) getActivity().findViewById(R.id.weigh_in_weight_scale_group);
        // Changing the radio button only relabels the fields; numbers already typed are not
        // converted.
        scale.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                resetLabels();
            }
        });
        getHelper().setTextView(scale, R.id.weigh_in_weight_scale_lbs, R.string.Lb);
        getHelper().setTextView(scale, R.id.weigh_in_weight_scale_kg, R.string.Kg);
        scaleHolder = (LinearLayout) getActivity().findViewById(R.id.weigh_in_weight_scale_holder);
        heightHolder = (LinearLayout) getActivity().findViewById(R.id.weigh_in_height_holder);
        getHelper().setTextView(scaleHolder, R.id.weigh_in_weight_measure_txt, R.string.shared_measurement);
        getHelper().setTextView(heightHolder, R.id.weigh_in_height_label, R.string.shared_height);

        save    = (Button) getActivity().findViewById(R.id.weigh_in_save);
        save.setText(getHelper().getStringResource(R.string.shared_save));
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSave();
            }
        });
        journal = (EditText) getActivity().findViewById(R.id.weigh_in_journal);
        journal.setHint(getHelper().getStringResource(R.string.weigh_in_journal_optional_bracketless));
        getHelper().setTextView(R.id.weigh_in_journal_label, R.string.shared_journal_entry);

        // Resets per-view state so that a recreated view starts with no pending message and fields
        // that can be prefilled again.
        postMessage = null;
        saving = false;
        hasLoadedFromSaved = false;
        doFinishLoading();
        // Focus and the virtual keyboard go to the current-weight field, the first value onSave
        // checks.
        requestFocus();
    }

    @Override
    protected void setupTitles() {
        getActivityHelper().setTitle(getDateTitle());
        getActivityHelper().setSubTitle(R.string.weigh_in_my_weight);
    }

    @Override
    protected void setupHeaderBar() {
        getHelper().setHeaderBarValues(R.drawable.header_bar_solrilor, R.string.weigh_in_my_weight, getDateTitle());
    }

    /**
     * Today's date, formatted with a pattern taken from the string resources; it is used in both
     * the title and the header bar.
     */
    private String getDateTitle() {
        return Utils.formatDate(Calendar.getInstance().getTime(), getHelper().getStringResource(R.string.EEEEMMMdd));
    }

    /**
     * Large screens fill separate date, title and label views, while other screens put the date
     * into a single formatted "last" label. The prior weight value is filled either way.
     */
    private void setupPriorWeightValues() {
        String date = Utils.formatDate(account.getCurrentWeightDate(), getHelper().getStringResource(R.string.EEEEMMMdd));
        if (UIUtils.isLargeScreen(getActivity())) {
            getHelper().setTextValue(R.id.weigh_in_prior_date, date);
            getHelper().setTextValue(R.id.weigh_in_prior_title, R.string.shared_weigh_in);
            getHelper().setTextValue(R.id.weigh_in_prior_date_label, R.string.shared_date);
            getHelper().setTextValue(R.id.weigh_in_prior_weight_label, R.string.shared_weight);
        }
        else {
            String strValue = getHelper().getFormatedStringResource(R.string.weigh_in_last, date);
            getHelper().setTextValue(R.id.weigh_in_prior_weight_label, strValue);
        }
        getHelper().setTextValue(R.id.weigh_in_prior_weight_value, account.getCurrentWeight().toString(getActivity()));
    }

    private void doFinishLoading() {
        // Lb is the default shown to an account that has not been established yet unless Kg is
        // picked; such accounts also get the scale picker.
        Weight.WeightMeasure measure = Weight.WeightMeasure.Lb;
        // For an account not yet established, the scale picker is shown and the labels follow its
        // checked button, with Lb when Kg is not checked.
        if (!account.isEstablished()) {
            scaleHolder.setVisibility(View.VISIBLE);
            if (scale.getCheckedRadioButtonId() == R.id.weigh_in_weight_scale_kg)
                measure = Weight.WeightMeasure.Kg;
        }
        else {
            // An established account uses its stored measure. Stored kilogram values are converted
            // into that measure to prefill the fields.
            measure = account.getWeightMeasure();
            if (!hasLoadedFromSaved) {
                setWeightText(current, account.getCurrentWeightKg(), measure);
                setWeightText(goal, account.getGoalWeightKg(), measure);
                // The journal is prefilled only for an unlinked account whose latest weigh-in is
                // dated today.
                if (!account.isLinked()) {
                    if (account.getCurrentWeightDateInt() == Utils.getTodayDateInt()) {
                        journal.setText(account.getCurrentWeightJournal());
                    }
                }
            }

            // The goal field is hidden for linked accounts but keeps its prefilled value, which
            // onSave still checks.
            if (account.isLinked()) {
                goalHolder.setVisibility(View.GONE);
            }

            // Any exception while showing the prior weigh-in is ignored, and the labels and the
            // height picker are still set up.
            try {
                getHelper().setVisibility(R.id.weigh_in_prior_weight_holder, true);
                setupPriorWeightValues();
            }
            catch (Exception ex1) {
            }
        }
        setLabels(measure);
        // The height picker is shown only when no positive height is stored. onSave uses this
        // visibility to decide where the height comes from.
        if (account.getHeightCm() <= 0) {
            heightHolder.setVisibility(View.VISIBLE);
        }
        hasLoadedFromSaved = false;
    }

    private void requestFocus() {
        getHelper().requestFocus(current);
        getActivityHelper().showVirtualKeyboard(current);
    }

    private void onSave() {
        onSave(true);
    }

    /**
     * Each failed check shows a toast and returns without saving. The checks run in this order:
     * current weight, goal weight, account present, height, BMI errors, then BMI warnings when
     * showWarnings is true.
     */
    final void onSave(boolean showWarnings) {
        getActivityHelper().hideVirtualKeyboard();
        if (current != null) {
            double rawCurrentVal = doubleVal(current);
            // doubleVal returns 0 for empty or unparseable text, so "", "abc", "0" and "-5" all
            // fail this check.
            if (rawCurrentVal <= 0) {
                Toast.makeText(getActivity(), getHelper().getStringResource(R.string.weigh_in_invalid_current_weight), Toast.LENGTH_LONG).show();
            }
            else {
                double rawGoalVal = doubleVal(goal);
                if (rawGoalVal <= 0) {
                    Toast.makeText(getActivity(), getHelper().getStringResource(R.string.weigh_in_invalid_goal_weight), Toast.LENGTH_LONG).show();
                }
                else {
                    if (account != null) {
                        double heightCm = 0;
                        Height.HeightMeasure hm = account.getHeightMeasure();
                        // A visible picker supplies both the height in centimetres and its
                        // measure. Otherwise the stored height is used together with the account's
                        // height measure.
                        if (heightHolder.getVisibility() == View.VISIBLE) {
                            Height rawHeight = (Height) heightAdapter.getItem(height.getSelectedItemPosition());
                            heightCm = rawHeight.getCms();
                            hm = rawHeight.getMeasure();
                        }
                        else {
                            heightCm = account.getHeightCm();
                        }
                        // A zero or negative height, whether from the picker choice or the stored
                        // value, blocks the save and shows the picker so a height can be chosen.
                        if (heightCm <= 0) {
                            Toast.makeText(getActivity(), getHelper().getStringResource(R.string.weigh_in_enter_height), Toast.LENGTH_LONG).show();
                            heightHolder.setVisibility(View.VISIBLE);
                        }
                        else {
                            Weight.WeightMeasure wm = account.getWeightMeasure();
                            // The scale picker is visible only for accounts not yet established,
                            // and its choice overrides the account's measure. For example, 150
                            // typed with Kg checked becomes Weight.fromKgs(150), and with Lb it
                            // becomes Weight.fromLbs(150).
                            if (scaleHolder.getVisibility() == View.VISIBLE) {
                                wm = scale.getCheckedRadioButtonId() == R.id.weigh_in_weight_scale_kg ? Weight.WeightMeasure.Kg : Weight.WeightMeasure.Lb;
                            }

                            Weight currentWeight = wm == Weight.WeightMeasure.Kg ? Weight.fromKgs(rawCurrentVal) : Weight.fromLbs(rawCurrentVal);
                            Weight goalWeight = wm == Weight.WeightMeasure.Kg ? Weight.fromKgs(rawGoalVal) : Weight.fromLbs(rawGoalVal);
                            Height height = Height.fromCms(heightCm, getActivity());
                            // A validation message blocks the save outright. Warnings block it
                            // only when showWarnings is true, and the dialog's OK then reruns
                            // every check with warnings off.
                            String strValidation = Weight.getBmiValidationResult(getActivity(), currentWeight, goalWeight, height);
                            warnings = Weight.getBmiValidationWarnings(getActivity(), currentWeight, goalWeight, height);
                            if (strValidation != null) {
                                Toast.makeText(getActivity(), strValidation, Toast.LENGTH_LONG).show();
                            }
                            else if (showWarnings && warnings != null && warnings.size() > 0) {
                                showDialog(DIALOG_WARNING);
                            }
                            else {
                                // The save button's enabled state guards against a second save.
                                // disableUserInput turns it off before the worker starts, and only
                                // the handler turns it back on.
                                if (save.isEnabled()) {
                                    disableUserInput();
                                    if (!account.isEstablished()) {
                    					/* Create new account */
                                        final Weight.WeightMeasure measureCopy = wm;
                                        final Height.HeightMeasure heightMeasureCopy = hm;
                                        final double currentKgCopy = currentWeight.getKgs();
                                        final double goalKgCopy = goalWeight.getKgs();
                                        final double heightCmCopy = heightCm;
                                        final String journalCopy = String.valueOf(journal.getText());
                                        new Thread(new Runnable() {
                                            public void run() {
                                                int msg = MESSAGE_OK;
                                                try
                                                {
                                                    postMessage = Account.establish(getActivity(), measureCopy, currentKgCopy, goalKgCopy, heightMeasureCopy, heightCmCopy, journalCopy, Utils.getTodayDateInt());
                                                    // A null result, or one of at most two characters,
                                                    // counts as success. Anything longer is treated as
                                                    // failure text for the handler to show.
                                                    msg = postMessage != null && postMessage.length() > 2 ? MESSAGE_FAIL : MESSAGE_OK;
                                                }
                                                catch (Exception ex2)
                                                {
                                                    // postMessage is not assigned when establish throws,
                                                    // so the handler shows whatever it holds, or the
                                                    // generic error when it is null.
                                                    Logger.e(LOG_TAG, ex2);
                                                    msg =  MESSAGE_FAIL;
                                                }

                                                finishSavingHandler.sendEmptyMessage(msg);
                                            }
                                        }).start();
                                    }
                                    else {
                                        // An existing account sends only the two weights in
                                        // kilograms, the journal and today's date; height and
                                        // measures are not passed.
                                        final double currentKgCopy = currentWeight.getKgs();
                                        final double goalKgCopy = goalWeight.getKgs();
                                        final String journalCopy = String.valueOf(journal.getText());
                                        new Thread(new Runnable() {
                                            public void run() {
                                                int msg = MESSAGE_OK;
                                                try {
                                                    /* Save the weigh-in for the existing account. */
                                                    postMessage = Account.save(getActivity(), currentKgCopy, goalKgCopy, journalCopy, Utils.getTodayDateInt());
                                                    msg = postMessage != null && postMessage.length() > 2 ? MESSAGE_FAIL : MESSAGE_OK;
                                                }
                                                catch (Exception ex) {
                                                    // The failed-to-update text is stored for the
                                                    // handler to show. If looking it up throws,
                                                    // postMessage keeps its previous value.
                                                    try
                                                    {
                                                        postMessage = getHelper().getStringResource(R.string.weigh_in_failed_to_update);
                                                    }
                                                    catch (Exception ex1)
                                                    {
                                                    }

                                                    msg = MESSAGE_FAIL;
                                                }

                                                finishSavingHandler.sendEmptyMessage(msg);
                                            }
                                        }).start();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The button stays disabled and shows "saving" text until finishSavingHandler calls
     * enableUserInput.
     */
    private void disableUserInput() {
        save.setEnabled(false);
        save.setText(getHelper().getStringResource(R.string.shared_saving));
    }

    private void enableUserInput() {
        save.setEnabled(true);
        save.setText(getHelper().getStringResource(R.string.shared_save));
    }

    /**
     * An empty or unreadable field yields 0, which every caller treats as invalid; other text goes
     * to Double.parseDouble.
     */
    private static double doubleVal(EditText edit) {
        String val = edit.getText().toString();
        try {
            return val.length() == 0 ? 0 : Double.parseDouble(val);
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    private Height[] getHeights() {
        return Height.getHeightSpinnerChoices(getActivity());
    }

    private static final int DIALOG_WARNING = 1;

    /**
     * Only DIALOG_WARNING is supported, and other ids throw. The dialog is given this fragment's
     * tag, and WarningDialog casts getParentFragment() back to WeightInFragment.
     */
    private void showDialog(int id) {
        switch (id) {
            case DIALOG_WARNING:
                BaseDialogFragment dialog = new WarningDialog();
                dialog.setParentFragmentTag(getTag());
                dialog.show(getActivity().getSupportFragmentManager(), "dialog" + id);
                break;
            default:
                throw new IllegalArgumentException("Dialog id is not supported");
        }
    }

    /**
     * Each warning is followed by a blank line, and the proceed prompt comes last. For example,
     * warnings [A, B] give "A\n\nB\n\n" plus the prompt. The method returns null when no warnings
     * were computed.
     */
    private String getWarningMessage() {
        String strValidation = null;
        if (warnings != null) {
            StringBuilder builder = new StringBuilder();
            for (String msg: warnings) {
                builder.append(msg);
                builder.append("\n\n");
            }
            builder.append(getHelper().getStringResource(R.string.weigh_in_proceed));
            strValidation = builder.toString();
        }
        return strValidation;
    }

    /**
     * The amount is in kilograms and is converted to the display measure and rounded for display.
     * Zero or a negative value leaves the field empty, as when no goal is stored.
     */
    private static void setWeightText(EditText edit, double amt, Weight.WeightMeasure measure) {
        if (amt > 0.0) {
            edit.setText(Utils.printDefaultNaturallyRounded(Weight.convert(amt, measure)));
        }
        else {
            edit.setText("");
        }
    }

    /**
     * Any state other than the lbs button checked, including no button checked, maps to Kg.
     */
    private Weight.WeightMeasure getSelectedWeightMeasure() {
        return scale.getCheckedRadioButtonId() == R.id.weigh_in_weight_scale_lbs ? Weight.WeightMeasure.Lb : Weight.WeightMeasure.Kg;
    }

    /**
     * Each label is its resource text followed by the measure's name in parentheses.
     */
    private void setLabels(Weight.WeightMeasure measure) {
        currentLabel.setText(getHelper().getStringResource(R.string.weigh_in_current_weight) + "(" +  measure.toString(getActivity()) + ")");
        goalLabel.setText(getHelper().getStringResource(R.string.weigh_in_goal_weight) + "(" + measure.toString(getActivity()) + ")");
    }

    private void resetLabels() {
        Weight.WeightMeasure measure = getSelectedWeightMeasure();
        setLabels(measure);
    }

    /**
     * Warning dialog for BMI warnings. It relies on its parent fragment being a WeightInFragment
     * that still holds the warnings from the last onSave.
     */
    public static class WarningDialog extends BaseDialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final WeightInFragment fragment = (WeightInFragment) getParentFragment();
            return new AlertDialog.Builder(getActivity())
                    .setTitle(getString(R.string.weigh_in_initial_wording))
                    .setMessage(fragment.getWarningMessage())
                    .setPositiveButton(getString(R.string.shared_ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // OK reruns onSave with warnings suppressed, so every check and
                            // conversion happens again on the current field values. Cancel only
                            // dismisses the dialog and leaves the form as it is.
                            fragment.onSave(false);
                        }
                    }
                    )
                    .setNegativeButton(getString(R.string.shared_cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // do nothing
                        }
                    }
                    )
                    .create();
        }
    }
}
