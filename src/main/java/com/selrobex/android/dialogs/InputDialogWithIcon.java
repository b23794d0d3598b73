/*
 * Shows Material Dialogs prompts with one text field, whose input type, filters, parsing and
 * validity all come from a DialogInputType constant. Each public show method inflates a layout,
 * configures the field, builds the dialog through a build helper, asks for the soft keyboard and
 * shows the dialog. When the positive button is pressed, the field's current text goes to
 * parseAndDeliver, which parses it and hands the value and a validity flag to the caller's
 * ResultCallback. Three of the four show methods also enable or disable the positive button as the
 * text changes.
 */
package com.selrobex.android.dialogs;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.selrobex.android.ClearableEditText;
import com.selrobex.android.R;
import com.selrobex.android.EditTextWatcher;
import com.selrobex.android.cores.core_common_utils.utils.DecimalDigitsInputFilter;
import com.selrobex.android.cores.core_common_utils.utils.DecimalPlacesInputFilter;
import com.selrobex.android.cores.core_utils.RangeInputFilter;
import com.selrobex.android.ui.customviews.EditTextWithSuffix;
import com.google.android.material.textfield.TextInputLayout;
import com.squareup.picasso.Picasso;

public class InputDialogWithIcon {

    /**
     * The dialog is built before the watcher is added because the watcher's lambda needs the
     * dialog's positive button. The watcher is attached before configureSuffixField calls setText,
     * so the prefilled text also reaches the watcher. The layout must contain views with the ids
     * et, icon and ti_layout.
     */
    public static <T> void showInputDialogWithIcon(Context c, final DialogInputType inputType, final ResultCallback<T> resultCallback, int iconResourceId, String hint, String suffix, String prefilledText) {
        View suffixInputLayout = LayoutInflater.from(c).inflate(R.layout.input_layout_with_suffix, null, false);
        final EditTextWithSuffix text = suffixInputLayout.findViewById(R.id.et);

        final MaterialDialog dialog = buildSuffixDialog(c, inputType, resultCallback, suffixInputLayout, text, c.getString(R.string.shared_ok), c.getString(R.string.shared_cancel));
        text.addTextChangedListener(new EditTextWatcher(text, (view, input) -> {
            // parseInput ignores its callback argument, so a no-op is passed. Unparseable text
            // becomes the sentinel value, which isValidValue rejects, and the button is disabled.
            T value = inputType.parseInput(input, (t, b) -> {});
            if (inputType.isValidValue(value)) {
                dialog.getActionButton(DialogAction.POSITIVE).setEnabled(true);
            } else {
                dialog.getActionButton(DialogAction.POSITIVE).setEnabled(false);
            }
        }
        ));

        configureSuffixField(inputType, suffix, prefilledText, text);
        loadIcon(c, iconResourceId, suffixInputLayout);
        setLayoutHint(hint, suffixInputLayout);

        // getWindow is only available after build, and the mode must be set before show for the
        // keyboard to open with the dialog.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
    }

    /**
     * Same layout as showInputDialogWithIcon, but it adds no text watcher, so the positive button
     * stays enabled whatever is typed. Validity reaches the caller only through the flag passed to
     * its ResultCallback.
     */
    public static <T> void showInputDialogWithIconPrefilled(Context c, final DialogInputType inputType, final ResultCallback<T> resultCallback, int iconResourceId, String hint, String suffix, String prefilledText) {
        View suffixInputLayout = LayoutInflater.from(c).inflate(R.layout.input_layout_with_suffix, null, false);
        final EditTextWithSuffix text = suffixInputLayout.findViewById(R.id.et);

        configureSuffixField(inputType, suffix, prefilledText, text);
        loadIcon(c, iconResourceId, suffixInputLayout);
        setLayoutHint(hint, suffixInputLayout);
        final MaterialDialog dialog = buildSuffixDialog(c, inputType, resultCallback, suffixInputLayout, text, c.getString(R.string.shared_ok), c.getString(R.string.shared_cancel));

        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
    }

    /**
     * The positive button here only tracks emptiness and ignores inputType's own rule. For
     * example, with NATURAL_NUMBER_NO_ZERO the text "0" still enables it. The callback's isValid
     * flag then reports false. prefilledText must be non-null because configureClearableField
     * takes its length.
     */
    public static <T> void showClearableInputDialog(Context c, final DialogInputType inputType, final ResultCallback<T> resultCallback,  String hint, String prefilledText, String okButtonText, String cancelButtonText, MaterialDialog.SingleButtonCallback onCancelListener) {
        View suffixInputLayout = LayoutInflater.from(c).inflate(R.layout.input_clearable_dialog, null, false);
        final ClearableEditText text = suffixInputLayout.findViewById(R.id.et);

        configureClearableField(inputType, prefilledText, text);
        setLayoutHint(hint, suffixInputLayout);
        final MaterialDialog dialog = buildClearableDialog(c, inputType, resultCallback, suffixInputLayout, text, okButtonText, cancelButtonText, onCancelListener);

        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        text.setTextChangedInfoProvider((s) -> {
            if (TextUtils.isEmpty(s)) {
                dialog.getActionButton(DialogAction.POSITIVE).setEnabled(false);
            } else {
                dialog.getActionButton(DialogAction.POSITIVE).setEnabled(true);
            }
        });
        // Called after the provider is registered and the dialog is built, just before it is
        // shown.
        text.setUsedInDialog(true);
        dialog.show();
    }

    /**
     * Unlike showClearableInputDialog, this toggles the positive button with
     * inputType.isValidValue. instructionalHint is set on the field itself, while hint goes to the
     * surrounding TextInputLayout.
     */
    public static <T> void showClearableInputDialogWithHint(Context c, final DialogInputType inputType, final ResultCallback<T> resultCallback, String hint, String prefilledText, String okButtonText, String cancelButtonText, MaterialDialog.SingleButtonCallback onCancelListener, String instructionalHint) {
        View suffixInputLayout = LayoutInflater.from(c).inflate(R.layout.input_clearable_dialog_with_instructional_text, null, false);
        final ClearableEditText text = suffixInputLayout.findViewById(R.id.et);

        configureClearableField(inputType, prefilledText, text);
        text.setHint(instructionalHint);
        setLayoutHint(hint, suffixInputLayout);
        final MaterialDialog dialog = buildClearableDialog(c, inputType, resultCallback, suffixInputLayout, text, okButtonText, cancelButtonText, onCancelListener);

        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        text.setTextChangedInfoProvider((s) -> {
            T value = inputType.parseInput(s, (t, b) -> {});
            if (inputType.isValidValue(value)) {
                dialog.getActionButton(DialogAction.POSITIVE).setEnabled(true);
            } else {
                dialog.getActionButton(DialogAction.POSITIVE).setEnabled(false);
            }
        });
        text.setUsedInDialog(true);
        dialog.show();
        // Runs after show, once the provider and the dialog's buttons exist, and passes the
        // prefilled text to the field's change handling.
        text.onTextValueChanged(text, prefilledText);
    }

    /**
     * customView's false argument keeps the layout out of a scroll wrapper. No negative callback
     * is registered here. The positive handler reads the field's text at click time, not at build
     * time.
     */
    private static <T> MaterialDialog buildSuffixDialog(Context context, DialogInputType inputType, ResultCallback<T> resultCallback, View suffixInputLayout, EditTextWithSuffix text, String okButtonText, String cancelButtonText) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.customView(suffixInputLayout, false);
        builder.positiveText(okButtonText);
        builder.onPositive((dialog, dialogAction) -> {inputType.parseAndDeliver(text.getText().toString(), resultCallback);});
        builder.negativeText(cancelButtonText);
        // Focusing the field when the dialog appears works with SOFT_INPUT_STATE_VISIBLE to bring
        // up the keyboard on that field.
        builder.showListener((dialog) -> {text.requestFocus();});
        return builder.build();
    }

    /**
     * Same as buildSuffixDialog, except that the caller's onCancelListener is run when the
     * negative button is pressed.
     */
    private static <T> MaterialDialog buildClearableDialog(Context context, DialogInputType inputType, ResultCallback<T> resultCallback, View suffixInputLayout, ClearableEditText text, String okButtonText, String cancelButtonText, MaterialDialog.SingleButtonCallback onCancelListener) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.customView(suffixInputLayout, false);
        builder.positiveText(okButtonText);
        builder.onPositive((dialog, dialogAction) -> {inputType.parseAndDeliver(text.getText().toString(), resultCallback);});
        builder.negativeText(cancelButtonText);
        builder.onNegative(onCancelListener);
        builder.showListener((dialog) -> {text.requestFocus();});
        return builder.build();
    }

    /**
     * Sets the floating label of the TextInputLayout with id ti_layout, so every layout passed in
     * must contain that view.
     */
    private static void setLayoutHint(String hint, View suffixInputLayout) {
        TextInputLayout inputLayout = suffixInputLayout.findViewById(R.id.ti_layout);
        inputLayout.setHint(hint);
    }

    /**
     * Loads the drawable resource into the view with id icon through the shared Picasso instance.
     */
    private static void loadIcon(Context c, int iconResourceId, View suffixInputLayout) {
        ImageView imageView = suffixInputLayout.findViewById(R.id.icon);
        Picasso picasso = Picasso.get();
        picasso.load(iconResourceId).into(imageView);
    }

    /**
     * setText runs before the input type and filters are applied, so filters only act on later
     * edits.
     */
    private static void configureSuffixField(DialogInputType inputType, String suffix, String prefilledText, EditTextWithSuffix text) {
        text.setSuffix(suffix);
        text.setText(prefilledText);
        text.setInputType(inputType.getInputType());
        inputType.applyFilters(text);
    }

    private static void configureClearableField(DialogInputType inputType, String prefilledText, ClearableEditText text) {
        text.setText(prefilledText);
        text.setInputType(inputType.getInputType());
        // Places the cursor after the prefilled text. A null prefilledText would throw here.
        text.setSelection(prefilledText.length());
        text.setShowMaskImeAction(false);
        // Adds word capitalisation only for text-class types. With TYPE_CLASS_TEXT (1), 1 &
        // TYPE_MASK_CLASS (0xf) is 1, so CAP_WORDS is added. With
        // TYPE_CLASS_NUMBER|TYPE_NUMBER_FLAG_DECIMAL (0x2002), the class is 2, so the type is left
        // unchanged.
        text.setInputType((inputType.getInputType() & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_TEXT ? inputType.getInputType() | InputType.TYPE_TEXT_FLAG_CAP_WORDS : inputType.getInputType());
        inputType.applyFilters(text);
    }

    /**
     * Each constant defines how text is parsed, what counts as valid and which keyboard class and
     * filters the field gets. Casts to T are unchecked, so the caller's T must be Integer for
     * NATURAL_NUMBER_NO_ZERO, Double for the two decimal constants and String for the rest.
     */
    public enum DialogInputType {

        /**
         * Both -1, the parse-failure sentinel, and 0 are rejected. For example, "" fails to parse,
         * returns -1 and is invalid, and "12" returns 12 and is valid.
         */
        NATURAL_NUMBER_NO_ZERO {
            @Override
            protected <T> boolean isValidValue(T value) {
                return !INVALID_INTEGER.equals(value) && !ZERO_INTEGER.equals(value);
            }

            @Override
            public InputFilter[] getInputFilters() {
                return new InputFilter[]{
                        new RangeInputFilter("1", "9999", () -> {
                        }),
                };
            }

            @Override
            <T> T parseInput(String input, ResultCallback<T> resultCallback) {
                Integer parsedInt = INVALID_INTEGER;
                try {
                    parsedInt = Integer.parseInt(input);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Any parse exception, such as one for empty or out-of-int-range text, leaves the
                // sentinel -1 in place.
                return (T) parsedInt;
            }

            @Override
            public void applyFilters(EditText text) {
                text.setFilters(getInputFilters());
            }

            @Override
            int getInputType() {
                return InputType.TYPE_CLASS_NUMBER;
            }
        },

        /**
         * Zero is accepted here. Only text that fails to parse, which returns INVALID_DOUBLE, is
         * rejected.
         */
        TWO_DECIMAL_PLACES_DOUBLE {
            @Override
            protected <T> boolean isValidValue(T value) {
                return !INVALID_DOUBLE.equals(value);
            }

            @Override
            public InputFilter[] getInputFilters() {
                return new InputFilter[]{
                        new DecimalPlacesInputFilter(2),
                        new DecimalDigitsInputFilter(4, 7),
                        new RangeInputFilter("0.0", "9999.99", () -> {
                        }),
                };
            }

            @Override
            <T> T parseInput(String input, ResultCallback<T> resultCallback) {
                Double parsedDouble = INVALID_DOUBLE;
                try {
                    parsedDouble = Double.parseDouble(input);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return (T) parsedDouble;
            }

            @Override
            int getInputType() {
                return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
            }
        },

        /**
         * Same parsing as TWO_DECIMAL_PLACES_DOUBLE, but an exact zero is also rejected. For
         * example, "0.00" parses to 0.0, which equals ZERO_DOUBLE, so it is invalid.
         */
        TWO_DECIMAL_PLACES_DOUBLE_POSITIVE {
            @Override
            protected <T> boolean isValidValue(T value) {
                return !INVALID_DOUBLE.equals(value) && !ZERO_DOUBLE.equals(value);
            }

            @Override
            public InputFilter[] getInputFilters() {
                return new InputFilter[]{
                        new DecimalPlacesInputFilter(2),
                        new DecimalDigitsInputFilter(4, 7),
                        new RangeInputFilter("0", "9999.99", () -> {
                        }),
                };
            }

            @Override
            <T> T parseInput(String input, ResultCallback<T> resultCallback) {
                Double parsedDouble = INVALID_DOUBLE;
                try {
                    parsedDouble = Double.parseDouble(input);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return (T) parsedDouble;
            }

            @Override
            int getInputType() {
                return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
            }
        },

        /**
         * Accepts any non-null text, including an empty string, and applies the default empty
         * filter array.
         */
        STRING {
            @Override
            protected <T> boolean isValidValue(T value) {
                return value != null;
            }

            @Override
            <T> T parseInput(String input, ResultCallback<T> resultCallback) {
                return (T) input;
            }

            @Override
            int getInputType() {
                return InputType.TYPE_CLASS_TEXT;
            }
        },
        /**
         * Text that is blank after trimming is invalid, so "   " fails. Length is capped at 50 by
         * the filter, not by isValidValue.
         */
        NOT_EMPTY_STRING_MAX_50_CHARS {
            @Override
            protected <T> boolean isValidValue(T value) {
                return !TextUtils.isEmpty(((String) value).trim());
            }

            @Override
            public InputFilter[] getInputFilters() {
                return new InputFilter[]{new InputFilter.LengthFilter(50)};
            }

            @Override
            <T> T parseInput(String input, ResultCallback<T> resultCallback) {
                return (T) input;
            }

            @Override
            int getInputType() {
                return InputType.TYPE_CLASS_TEXT;
            }
        },
        /**
         * Validates like STRING, so empty text is valid, but it also gets the 50-character length
         * filter.
         */
        MEAL_PLAN_NAME_STRING {
            @Override
            protected <T> boolean isValidValue(T value) {
                return value != null;
            }

            @Override
            public InputFilter[] getInputFilters() {
                return new InputFilter[]{new InputFilter.LengthFilter(50)};
            }

            @Override
            <T> T parseInput(String input, ResultCallback<T> resultCallback) {
                return (T) input;
            }

            @Override
            int getInputType() {
                return InputType.TYPE_CLASS_TEXT;
            }
        },
        NOT_EMPTY_STRING_MIN_3_MAX_50_CHARS{
            @Override
            protected <T> boolean isValidValue(T value) {
                // The length check uses the untrimmed string. For example, " ab" has length 3 and
                // is not blank, so it passes, while "ab" fails.
                String stringValue = (String) value;
                return !TextUtils.isEmpty(stringValue.trim()) && stringValue.length() >= 3;
            }

            @Override
            public InputFilter[] getInputFilters() {
                return new InputFilter[]{new InputFilter.LengthFilter(50)};
            }

            @Override
            <T> T parseInput(String input, ResultCallback<T> resultCallback) {
                return (T) input;
            }

            @Override
            int getInputType() {
                return InputType.TYPE_CLASS_TEXT;
            }
        };

        // Sentinel values returned when the input cannot be parsed
        private static final Integer INVALID_INTEGER = -1;
        /**
         * Text that does not parse becomes Double.MAX_VALUE, and isValidValue compares against it
         * with equals.
         */
        private static final Double INVALID_DOUBLE = Double.MAX_VALUE;
        private static final Double ZERO_DOUBLE = Double.valueOf(0);
        private static final Integer ZERO_INTEGER = 0;

        /**
         * Default for constants that do not override it: an empty array, which removes any filters
         * on the field.
         */
        public InputFilter[] getInputFilters() {
            return new InputFilter[0];
        }

        /**
         * Decides the isValid flag given to ResultCallback and the positive button state in the
         * dialogs that track validity.
         */
        protected abstract <T> boolean isValidValue(T value);

        <T> void parseAndDeliver(String input, ResultCallback<T> callback) {
            // The callback runs on every positive click, even for invalid input, so the receiver
            // must check the flag.
            T parsedValue = parseInput(input, callback);
            callback.deliver(parsedValue, isValidValue(parsedValue));
        }

        /**
         * Replaces the field's filter array with this constant's filters rather than adding to it.
         */
        public void applyFilters(EditText text) {
            text.setFilters(getInputFilters());
        }

        /**
         * The numeric constants return a sentinel instead of throwing. The string constants return
         * the text unchanged.
         */
        abstract <T> T parseInput(String input, ResultCallback<T> resultCallback);

        /**
         * Value passed to EditText.setInputType, which selects the keyboard kind shown for the
         * field.
         */
        abstract int getInputType();
    }

    /**
     * Told the field's text on every change (ClearableEditText's setTextChangedInfoProvider).
     */
    public interface TextChangedInfoProvider {
        void onTextChanged(String text);
    }

    public interface StringCallback {
        void deliver(String value);
    }

    /**
     * Receives the parsed value from parseAndDeliver together with that constant's isValidValue
     * result.
     */
    public interface ResultCallback<T> {
        void deliver(T value, boolean isValid);
    }
}
