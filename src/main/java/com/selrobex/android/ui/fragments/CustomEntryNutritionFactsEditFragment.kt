/*
 * Lets the user edit the nutrition facts of a custom food entry and hands the result back through
 * a ResultReceiver. onActivityCreated first builds the entry fields with addFields, which keys
 * each one through buildFieldMap by its position in NutrientType.orderedValues. It then loads
 * fieldState from saved state or arguments, and rebuildRows renders one CustomEntryRow per field,
 * each with an EditText and, for numeric fields, a measure Spinner. The save menu action runs
 * saveEntries, which validates every field and copies its value into fieldState's bundle. The
 * bundle key is the nutrient name, and "measure_<name>" holds the chosen measure ordinal. View
 * lookups go through findViewCached, whose cache is emptied in onDestroyView.
 */
package com.selrobex.android.ui.fragments

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.ResultReceiver
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.text.method.DigitsKeyListener
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.selrobex.android.R
import com.selrobex.android.model.NutrientType
import com.selrobex.android.model.ServingType
import com.selrobex.android.AppSettings
import com.selrobex.android.util.DecimalInputFilter
import com.selrobex.android.util.ViewUtils
import com.selrobex.android.util.FormatHelper
import com.selrobex.android.ui.ScreenInfo
import com.selrobex.android.Measure
import com.selrobex.android.args.FoodEditArgs
import java.util.HashMap

class CustomEntryNutritionFactsEditFragment : AbstractFragment(ScreenInfo.REGISTRATION_ACCOUNT_EMAIL_SCREEN) {
    /**
     * Holds the bundle being edited: loaded in onActivityCreated, written by saveFieldValue, then
     * sent to the result receiver or put into saved instance state.
     */
    private val fieldState = FoodEditArgs()
    /**
     * Null until addFields runs. Keys are positions in the ordered nutrient list, or positions
     * past its end for marked fields. Every loop over it follows the HashMap's own iteration
     * order, not the order in which fields were added.
     */
    private var fieldsById: HashMap<Int, CustomEntryField>? = null

    /**
     * Set once a save has been attempted and kept across recreation under TRIED_KEY;
     * CustomEntryRow uses it to paint empty required labels red.
     */
    private var wasTried: Boolean = false

    /**
     * Maps a view id to the view found for it; created on first lookup and emptied in
     * onDestroyView.
     */
    private var viewCache: HashMap<Int, View?>? = null

    companion object {
        private const val TRIED_KEY = "tried"
    }

    override val title: String
        get() {
            return getString(R.string.custom_entry_edit_title)
        }

    override val subtitle: String
        get() {
            return getString(R.string.custom_entry_edit_regional_nutrition_title)
        }

    override val hasMenu: Boolean
        get() = true

    /**
     * The inflated menu carries the action_save item that onOptionsItemSelected turns into
     * saveEntries.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.common_save_menu, menu)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The cached views belong to the destroyed hierarchy; without clearing, lookups after the
        // view is recreated would return views that are no longer on screen.
        clearViewCache()
    }

    override fun usesDefaultLayout(): Boolean {
        return false
    }

    private fun setupMoreButton() {
        // A click hides the "more" row itself and reveals the hidden holder, which rebuildRows
        // fills with the marked fields.
        val moreButton = findViewCached(R.id.custom_entry_more) as LinearLayout
        moreButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val moreRow: LinearLayout = (findViewCached(R.id.custom_entry_more) as LinearLayout)
                moreRow.visibility = View.GONE

                val hiddenHolder: LinearLayout =
                    (findViewCached(R.id.custom_entry_hidden_holder) as LinearLayout)
                hiddenHolder.visibility = View.VISIBLE
            }
        })
    }

    /**
     * Returns the key of the first marked field met while iterating the map, or -1 when there is
     * none or the map is still null; callers use it only as a yes/no test.
     */
    private fun indexOfMarkedField() : Int {
        var indexOfMarkedField = -1

        if (fieldsById != null) {
            for ((index, field) in fieldsById!!) {
                if (field.isMarked()) {
                    indexOfMarkedField = index
                    break
                }
            }
        }
        return indexOfMarkedField
    }

    private fun showMoreRowIfMarked() {
        // The row is only ever made visible here, so when nothing is marked it keeps whatever
        // visibility the layout or an earlier click gave it.
        if (indexOfMarkedField() != -1) {
            val moreRow = (findViewCached(R.id.custom_entry_more) as LinearLayout)
            moreRow.visibility = View.VISIBLE
        }
    }

    private fun addFields() {
        // Fields are built with the application context; their spinners and formatting still call
        // requireContext, so this must run while the fragment is attached.
        val context = requireContext().applicationContext

        // Runs before any Measure value below is read.
        Measure.initialize(context)

        // Measures offered for the metric serving size: h and ml, with oz added only when the user
        // uses imperial units.
        val numericMeasures = arrayListOf<Measure>()
        numericMeasures.add(Measure.h)
        numericMeasures.add(Measure.ml)
        if (AppSettings.usesImperialUnits(context)) {
            numericMeasures.add(Measure.oz)
        }

        val fields = arrayListOf<CustomEntryField>()

        // The serving size text is required unless the serving type is per100g, and it must be 0
        // to 128 characters long.
        val servingSizeField = TextEntryField(
            NutrientType.servingSize,
            fieldState.servingType() != ServingType.per100g,
            0,
            128
        )

        fields.add(servingSizeField)
        // With convertValue false, this field's text is stored as typed with the measure name
        // appended, and validate accepts any input.
        fields.add(
            CustomNumericEntryField(
                context,
                NutrientType.metricServingSize,
                false,
                0.0,
                128.0,
                numericMeasures.toTypedArray(),
                Measure.h,
                false
            )
        )

        // Offers kj and kcal, and preselects whichever the user's energy preference names.
        fields.add(
            EnergyEntryField(
                context,
                NutrientType.calories,
                true,
                0.0,
                10000.0
            )
        )
        // A single-element measure array yields a disabled spinner, so the unit is fixed to
        // Measure.h.
        fields.add(
            CustomNumericEntryField(
                context,
                NutrientType.totalFat,
                true,
                0.0,
                1000.0,
                arrayOf(Measure.h)
            )
        )
        fields.add(
            CustomNumericEntryField(
                context,
                NutrientType.saturatedFat,
                false,
                0.0,
                1000.0,
                arrayOf(Measure.h)
            )
        )
        fields.add(
            CustomNumericEntryField(
                context,
                NutrientType.polyunsaturatedFat,
                false,
                0.0,
                1000.0,
                arrayOf(Measure.h)
            )
        )
        fields.add(
            CustomNumericEntryField(
                context,
                NutrientType.monounsaturatedFat,
                false,
                0.0,
                1000.0,
                arrayOf(Measure.h)
            )
        )
        fields.add(
            CustomNumericEntryField(
                context,
                NutrientType.transFat,
                false,
                0.0,
                1000.0,
                arrayOf(Measure.h)
            )
        )
        // Cholesterol, sodium and potassium offer mg and h, take their default measure from
        // NutrientType, and use the mg-based branch of multiplier.
        fields.add(
            CustomNumericEntryField(
                context,
                NutrientType.cholesterol,
                false,
                0.0,
                10000.0,
                arrayOf(Measure.mg, Measure.h),
                NutrientType.cholesterolMeasure(context)
            )
        )
        fields.add(
            CustomNumericEntryField(
                context,
                NutrientType.sodium,
                false,
                0.0,
                10000.0,
                arrayOf(Measure.mg, Measure.h),
                NutrientType.sodiumMeasure(context)
            )
        )
        fields.add(
            CustomNumericEntryField(
                context,
                NutrientType.potassium,
                false,
                0.0,
                10000.0,
                arrayOf(Measure.mg, Measure.h),
                NutrientType.potassiumMeasure(context)
            )
        )
        fields.add(
            CustomNumericEntryField(
                context,
                NutrientType.carbohydrate,
                true,
                0.0,
                10000.0,
                arrayOf(Measure.h)
            )
        )
        fields.add(
            CustomNumericEntryField(
                context,
                NutrientType.fiber,
                false,
                0.0,
                10000.0,
                arrayOf(Measure.h)
            )
        )
        fields.add(
            CustomNumericEntryField(
                context,
                NutrientType.sugar,
                false,
                0.0,
                10000.0,
                arrayOf(Measure.h)
            )
        )
        fields.add(
            CustomNumericEntryField(
                context,
                NutrientType.otherCarbohydrate,
                false,
                0.0,
                10000.0,
                arrayOf(Measure.h)
            )
        )
        fields.add(
            CustomNumericEntryField(
                context,
                NutrientType.protein,
                true,
                0.0,
                10000.0,
                arrayOf(Measure.h)
            )
        )
        // The four percent-only fields exist only with imperial units, so their keys never appear
        // in the bundle otherwise.
        if (AppSettings.usesImperialUnits(context)) {
            fields.add(
                CustomNumericEntryField(
                    context, NutrientType.vitaminAMcg, false, 0.0,
                    10000.0, arrayOf(Measure.percent)
                )
            )
            fields.add(
                CustomNumericEntryField(
                    context, NutrientType.vitaminCMg, false, 0.0,
                    10000.0, arrayOf(Measure.percent)
                )
            )
            fields.add(
                CustomNumericEntryField(
                    context, NutrientType.calciumMg, false, 0.0,
                    10000.0, arrayOf(Measure.percent)
                )
            )
            fields.add(
                CustomNumericEntryField(
                    context, NutrientType.ironMg, false, 0.0,
                    10000.0, arrayOf(Measure.percent)
                )
            )
        }

        // The order of the list above does not decide display order; buildFieldMap assigns each
        // field its key.
        fieldsById = buildFieldMap(fields.toTypedArray())
    }

    /**
     * Empties both holders and creates a fresh row for every field, so it can run again without
     * leaving duplicate rows.
     */
    private fun rebuildRows(fieldValues: Bundle, servingType: ServingType) {
        val activity = this.activity

        val hiddenHolder: LinearLayout =
            (findViewCached(R.id.custom_entry_hidden_holder) as LinearLayout)
        hiddenHolder.removeAllViews()

        val showHolder: LinearLayout =
            (findViewCached(R.id.custom_entry_edit_fields_holder) as LinearLayout)
        showHolder.removeAllViews()

        // fieldsById is already built by addFields at this point, so the marked check sees every
        // field.
        showMoreRowIfMarked()

        if (fieldsById != null) {

            for ((_, field) in fieldsById!!) {
                // A default of -1 means no measure was stored; CustomEntryRow then falls back to
                // the field's initialMeasure.
                val measureSpinnerPos = fieldValues.getInt("measure_${field.key()}", -1)
                var fieldText = fieldValues.getString(field.key())
                var singleValue = true
                // For per100g, the serving size row is left out and the metric serving size is
                // fixed to "100" in a disabled edit text.
                if (servingType == ServingType.per100g) {
                    if (field.nutrient() == NutrientType.servingSize) {
                        continue
                    }

                    if (field.nutrient() == NutrientType.metricServingSize) {
                        fieldText = "100"
                        singleValue = false
                    }
                }
                val row = CustomEntryRow(field, fieldText, singleValue, measureSpinnerPos).createView(activity)

                // Marked fields go into the hidden holder, which appears only after the "more" row
                // is clicked.
                if (field.isMarked()) {
                    hiddenHolder.addView(row)
                } else {
                    showHolder.addView(row)
                }
            }
        }

    }

    override fun setupViews() {
        super.setupViews()

        setupMoreButton()
    }

    /**
     * addFields must run before rebuildRows, which needs both fieldsById and initialized measures.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val args = arguments

        addFields()

        // Saved state wins over arguments. If the saved bundle is missing, an empty one is loaded,
        // and getBoolean gives false for the flag.
        if (savedInstanceState != null) {
            wasTried = savedInstanceState.getBoolean(TRIED_KEY)
            fieldState.load(savedInstanceState.getBundle(FoodEditArgs.bundleKey()) ?: Bundle())
        } else {
            // Without saved state, the arguments must carry the FoodEditArgs bundle; a null makes
            // the "as Bundle" cast throw.
            fieldState.load(args?.getBundle(FoodEditArgs.bundleKey()) as Bundle)
        }
        rebuildRows(fieldState.bundle(), fieldState.servingType())
    }

    private fun saveEntries() {
        if (fieldsById == null) {
            showMessage(R.string.custom_entry_edit_not_save)
            return
        }

        val context = requireContext()
        // The keyboard is hidden before any toast or screen close.
        ViewUtils.hideKeyboard(context)

        wasTried = true
        val errorMessage = StringBuilder()
        // Fields whose enteredValue is null, meaning no edit text is attached, are neither
        // validated nor saved. For numeric fields the value passed to validate has already been
        // converted to its stored form, so range checks apply to that converted number.
        for ((_, field) in fieldsById!!) {
            if (field.enteredValue() == null) continue

            val newErrorMessage = field.validate(context, field.enteredValue()!!)

            if (newErrorMessage != null) {
                errorMessage.append(newErrorMessage)
                errorMessage.append("\n")

                // The red label is reset only by the focus listener in CustomEntryRow, and only
                // for required fields.
                field.labelView()?.setTextColor(Color.RED)
            }

            // Every validated value is written to fieldState, even one that failed validation, so
            // the bundle may hold rejected text while the errors are shown.
            saveFieldValue(fieldState, field)
        }
        // Each error takes its own line in a single short toast, and the screen stays open.
        if (errorMessage.isNotEmpty()) {
            Toast.makeText(context, errorMessage.toString(), Toast.LENGTH_SHORT).show()
        } else {
            // Only with no errors and with arguments present is result code 1 sent with the
            // bundle, after which the screen closes; without arguments nothing is sent and the
            // screen stays.
            val args = arguments
            if (args != null) {
                val resultReceiver: ResultReceiver? =
                    args.getParcelable("result_receiver_result_receiver")
                resultReceiver?.send(1, fieldState.bundle())

                closeScreen()
            }
        }
    }

    /**
     * Copies one field's current input into the bundle under the nutrient name. For measured
     * fields it also stores the selected measure's ordinal, which rebuildRows reads back as
     * measureSpinnerPos.
     */
    private fun saveFieldValue(args: FoodEditArgs, field: CustomEntryField) {
        val enteredValue = field.enteredValue()
        // Empty input removes the value for this key from the bundle.
        if (TextUtils.isEmpty(enteredValue)) {
            args.bundle().remove(field.key())
        } else {
            args.bundle().putString(field.key(), enteredValue)

            if (field.hasMeasure()) {
                // Only CustomNumericEntryField returns true from hasMeasure, so this cast holds
                // for every field that reaches it.
                val measure: Measure = ((field as CustomNumericEntryField).measureSpinner().selectedItem as Measure)
                args.bundle().putInt("measure_${field.key()}", measure.ordinal)
            }
        }
    }

    /**
     * Checks in order: blank when required, shorter than length, longer than maxLength; the first
     * failure's message is returned, otherwise null. Example: a 129-character serving size fails
     * the maxLength of 128.
     */
    private inner class TextEntryField(nType: NutrientType, isMandatory: Boolean, private var length : Int, private var maxLength : Int) : CustomEntryField(nType, isMandatory) {
        override fun validate(ctx: Context, rawValue: String): String? {
            if (isRequired()) {
                // trim with it <= ' ' strips spaces and control characters, so a value of only
                // whitespace counts as empty.
                if (rawValue.trim { it <= ' ' }.isEmpty()) {
                    return String.format(
                        getString(R.string.custom_entry_required_field_msg),
                        labelText(ctx)
                    )
                }
            }
            if (rawValue.length < length) {
                return String.format(
                    getString(R.string.custom_entry_min_char_msg),
                    labelText(ctx),
                    length.toString()
                )
            }
            if (rawValue.length > maxLength) {
                return String.format(
                    getString(R.string.custom_entry_max_char_msg),
                    labelText(ctx),
                    maxLength.toString()
                )
            }

            return null
        }
    }

    /**
     * Builds the view for one field. enabled false makes the edit text neither editable nor
     * focusable, and a measureOrdinal of -1 means no stored measure.
     */
    inner class CustomEntryRow(private val field: CustomEntryField, private val value: String?, private val enabled: Boolean, private val measureOrdinal: Int) {
        private var fieldsHolder: LinearLayout? = null
        private var labelView: TextView? = null
        private var requiredLabelView: TextView? = null

        fun createView(context: Context?): View {
            // Inflated without a parent; rebuildRows adds the row to one of the holders.
            val rowView = View.inflate(context, R.layout.custom_entry_row, null) as ViewGroup;

            /** Label of the edited nutrition field */
            labelView = rowView.findViewById(R.id.custom_entry_label)
            /** Required field mark */
            requiredLabelView = rowView.findViewById(R.id.custom_entry_required_label)
            fieldsHolder = rowView.findViewById(R.id.custom_entry_edit_fields_holder)

            labelView?.text = field.labelText(context)
            // The field keeps this label so saveEntries, the energy listener and the focus
            // listener can recolour or retext it later.
            field.attachLabelView(labelView)

            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT)
            params.weight = 1f

            val editText = EditText(context)
            // setupEditText configures the new EditText before attachEditText stores it on the
            // field.
            field.setupEditText(editText)

            fieldsHolder?.addView(editText, params)

            if (field.hasMeasure()) {
                // Each field keeps one cached spinner across rebuilds. It is detached from its old
                // row first because a view can have only one parent, and addView throws
                // IllegalStateException otherwise.
                val valSpinner: Spinner = (field as CustomNumericEntryField).measureSpinner()
                (valSpinner.parent as? ViewGroup)?.removeView(valSpinner)

                fieldsHolder?.addView(valSpinner)
            }

            field.attachEditText(editText)

            if (field.isRequired()) {
                requiredLabelView?.text = "*"

                // When a required field loses focus holding text, its label goes back to the
                // theme's textColorPrimary, undoing the red set by a failed save.
                editText.onFocusChangeListener = View.OnFocusChangeListener { view, focused ->
                    if (!focused) {
                        if (fieldsById == null) {
                            return@OnFocusChangeListener
                        }
                        if (field.editText() == view) {
                            val value = field.editText()?.text
                            if (value != null && value.length > 0) {
                                val fragmentContext = requireContext()
                                field.labelView()?.setTextColor(ContextCompat.getColor(fragmentContext, ViewUtils.resolveAttributeResource(activity as Context, android.R.attr.textColorPrimary)))
                            }
                        }
                    }
                }
            }

            editText.isEnabled = enabled
            editText.isFocusable = enabled

            // The measure is selected before the value is shown, because showMeasuredValue
            // converts the stored value with that measure.
            if (field.hasMeasure()) {
                val requestedMeasure = if (measureOrdinal != -1) Measure.fromOrdinal(measureOrdinal) else (field as CustomNumericEntryField).initialMeasure()

                (field as CustomNumericEntryField).showMeasuredValue(value, requestedMeasure)
            } else {
                field.showValue(value)
            }

            // Only a stored empty string turns the label red; a null value, meaning the key is
            // absent, leaves the colour unchanged.
            if (value != null && value.isEmpty() && wasTried && field.isRequired()) {
                labelView?.setTextColor(Color.RED)
            }

            return rowView;
        }
    }

    /**
     * Energy field offering kj and kcal. Kotlin runs the superclass init first, so the listener
     * installed here replaces the one set by CustomNumericEntryField.
     */
    inner class EnergyEntryField(ctx: Context, fType: NutrientType, isMandatory: Boolean, minValue: Double, maxValue: Double) :
        CustomNumericEntryField(
            ctx,
            fType,
            isMandatory,
            minValue,
            maxValue,
            arrayOf(Measure.kj, Measure.kcal),
            if (AppSettings.prefersKilojoules(ctx)) Measure.kj else Measure.kcal
        ) {

        init {
            setupEnergyListener()
        }

        private fun setupEnergyListener() {
            val measureField = measureSpinner()

            measureField.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(parent: AdapterView<*>) {}

                // On each measure change, the label and the hint are rewritten with the nutrient's
                // energy label for kj or for the other unit.
                override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                    val measure = measureField.getItemAtPosition(position) as Measure
                    val value = nutrient().energyLabel(appContext(), measure == Measure.kj)

                    labelView()?.text = value
                    applyHint(value)
                }
            }
        }
    }

    /**
     * Numeric field with a measure spinner. Input is converted between its shown form and its
     * stored form through multiplier; with convertValue false the text is kept as typed and the
     * measure name is appended.
     */
    open inner class CustomNumericEntryField(appContext: Context, nType: NutrientType, isMandatory: Boolean,
                                             minValue: Double, maxValue: Double,
                                             private val measures: Array<Measure>?, private val defaultMeasure: Measure? = null,
                                             private val convertValue: Boolean = true
    ) : CustomEntryField(nType, isMandatory) {
        private var applicationContext: Context = appContext
        private var spinner: Spinner? = null

        /**
         * Both bounds are replaced in init by the constructor arguments.
         */
        private var maxValue: Double = Double.MAX_VALUE

        private var minValue: Double = Double.MIN_VALUE

        private var inputFilters: Array<InputFilter>? = null

        init {
            this.minValue = minValue
            this.maxValue = maxValue

            // measureSpinner runs during construction, so every instance needs a non-empty
            // measures array and an attached fragment, or construction throws.
            setupMeasureListener()
        }

        private fun setupMeasureListener() {
            val measureField = measureSpinner()

            measureField.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(parent: AdapterView<*>) {}

                override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                    // Reapplies the hint so its measure suffix follows the current selection.
                    applyHint(hint(appContext()))
                }
            }
        }

        override fun applyHint(hint: String) {
            val measure = measureSpinner().selectedItem as Measure
            // The hint text is followed by the selected measure's string form in parentheses.
            super.applyHint("$hint ($measure)")
        }

        /**
         * Converts the shown text to the stored form (isReversed false). If conversion throws, for
         * example on text that is not a number, the raw text is returned so validate can report
         * it. Example: potassium typed as 0.25 with h gives 0.25 × 1000 = 250.0 before formatting.
         */
        override fun enteredValue(): String? {
            val enteredValue = super.enteredValue()

            if (enteredValue != null) {
                val selectedMeasure = spinner?.selectedItem as? Measure
                try {
                    return formatValue(enteredValue, selectedMeasure, false)
                } catch (ignored: Exception) {
                }

                return enteredValue
            }

            return null
        }

        override fun hasMeasure(): Boolean {
            return measures != null && measures.isNotEmpty()
        }

        fun appContext(): Context {
            return applicationContext
        }

        /** Factor from the shown value to the stored one for the selected measure
         * @param selectedMeasure - currently selected measure from spinner
         * @param isReversed - gives the factor from the stored value to the shown one instead
         */
        private fun multiplier(selectedMeasure: Measure?, isReversed: Boolean) : Double {
            // Sodium, cholesterol and potassium use a factor of 1 for mg and 1000 for any other
            // measure, and the reverse direction takes the reciprocal. Example: stored sodium 1500
            // shown with h gives 1500 × 0.001 = 1.5. Every other nutrient asks the measure for its
            // conversion factor, or uses 1000.0 when no measure is selected.
            val onlyInt = nutrient() == NutrientType.sodium || nutrient() == NutrientType.cholesterol || nutrient() == NutrientType.potassium
            if (!onlyInt) {
                return selectedMeasure?.conversionFactor(isReversed) ?: 1000.0
            }
            val multiplier = if (selectedMeasure == Measure.mg) 1.0 else 1000.0
            return if (isReversed) 1 / multiplier else multiplier
        }

        /** Converts the value between its shown and stored form and writes it with a dot as decimal separator */
        private fun formatValue(value: String?, selectedMeasure: Measure?, isReversed: Boolean) : String {
            val sb = StringBuilder()
            if (!TextUtils.isEmpty(value)) {
                if (!convertValue) {
                    sb.append(value)
                    sb.append(selectedMeasure?.name)
                } else {
                    val theValue = value ?: "0.0"
                    sb.append(
                        FormatHelper.formatDecimal(
                            requireContext(),
                            theValue.toDouble() * multiplier(selectedMeasure, isReversed),
                            2
                        )
                    )
                }
            }

            // A comma from the formatted output becomes a dot, so stored values keep a dot
            // whatever the locale.
            return sb.toString().replace(',', '.')
        }

        /**
         * With convertValue false every input passes. Otherwise a blank required value fails, a
         * blank optional value passes, and the parsed number must lie within minValue..maxValue;
         * any parse exception gives the invalid-number message. Example: calories of 12000 exceed
         * 10000.0 and return the max-value message.
         */
        override fun validate(ctx: Context, rawValue: String): String? {
            if (!convertValue) {
                return null
            }

            if (isRequired()) {
                if (rawValue.trim { it <= ' ' }.isEmpty()) {
                    return String.format(
                        getString(R.string.custom_entry_required_field_msg),
                        labelText(ctx)
                    )
                }
            }

            if (rawValue.trim { it <= ' ' }.isEmpty()) {
                return null
            }

            try {
                val numericValue = FormatHelper.parseNumber(rawValue)
                if (numericValue < minValue) {
                    return String.format(
                        getString(R.string.custom_entry_min_value_msg),
                        labelText(ctx),
                        minValue.toString()
                    )
                }
                if (numericValue > maxValue) {
                    return String.format(
                        getString(R.string.custom_entry_max_value_msg),
                        labelText(ctx),
                        maxValue.toString()
                    )
                }
            } catch (nfe: Exception) {
                return String.format(
                    getString(R.string.custom_entry_invalid_number_msg),
                    labelText(ctx)
                )
            }

            return null
        }

        override fun showValue(s: String?) {
            super.showValue(s)
        }

        override fun setupEditText(editable: EditText) {
            super.setupEditText(editable)

            // Numeric decimal keyboard. The filters set next replace whatever the base setup
            // installed.
            editable.inputType = (InputType.TYPE_CLASS_NUMBER
                    or InputType.TYPE_NUMBER_FLAG_DECIMAL)

            editable.filters = numericFilters()

            editable.maxLines = 1
            editable.ellipsize = TextUtils.TruncateAt.END
        }

        /**
         * Filters are built once per field and shared by every EditText the field gets across
         * rebuilds: a signed decimal digits listener plus DecimalInputFilter(2).
         */
        private fun numericFilters(): Array<InputFilter> {
            if (inputFilters == null) {
                inputFilters = arrayOf(DigitsKeyListener.getInstance(true, true), DecimalInputFilter(2))
            }

            return inputFilters!!
        }

        /**
         * Selects the measure's position in the spinner adapter, then shows the stored value
         * converted to the shown form (isReversed true).
         */
        fun showMeasuredValue(value: String?, measure: Measure?) {
            val measureField = measureSpinner()
            @Suppress("UNCHECKED_CAST")
            val adapter = measureField.adapter as? ArrayAdapter<Measure>
            measureField.setSelection(adapter?.getPosition(measure) ?: 0)
            editText()?.setText(formatValue(value, measure, true))
        }

        fun initialMeasure(): Measure {
            // Falls back from the default measure, to the first offered measure, to Measure.h.
            return defaultMeasure ?: measures?.get(0) ?: Measure.h
        }

        /**
         * Creates the spinner lazily and reuses it afterwards. It is enabled only with more than
         * one measure, so single-measure fields show a fixed unit. It throws when no measures
         * exist.
         */
        fun measureSpinner(): Spinner {
            val existingSpinner = spinner
            if (existingSpinner != null) {
                return existingSpinner
            }

            if (measures != null && measures.isNotEmpty()) {
                val adapter =
                    ArrayAdapter(
                        requireContext(),
                        android.R.layout.simple_spinner_item,
                        measures ?: arrayOf()
                    )
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

                val newSpinner = Spinner(requireContext())

                newSpinner.adapter = adapter
                newSpinner.isEnabled = if (measures != null) measures.size > 1 else false

                spinner = newSpinner

                return newSpinner
            }

            throw IllegalStateException("Object don't have values for spinner init")
        }
    }

    /**
     * Base for every field: holds the nutrient, the required flag, the edit text and label views
     * attached by CustomEntryRow, and the marked flag set by buildFieldMap. Before an edit text is
     * attached, enteredValue returns null.
     */
    abstract class CustomEntryField(private val parameter: NutrientType, private val required: Boolean) {
        private var editTextView: EditText? = null
        private var labelTextView: TextView? = null
        private var marked: Boolean = false

        open fun enteredValue(): String? {
            return editTextView?.text?.toString()
        }

        open fun hasMeasure(): Boolean {
            return false
        }

        open fun setupEditText(editable: EditText) {
            editable.inputType = InputType.TYPE_CLASS_TEXT

            editable.hint = hint(editable.context)
        }

        fun isRequired(): Boolean {
            return required
        }

        fun attachEditText(editText: EditText?) {
            this.editTextView = editText
        }

        protected open fun applyHint(hint: String) {
            editTextView?.hint = hint
        }

        open fun showValue(s: String?) {
            editTextView?.setText(s)
        }

        fun labelView(): TextView? {
            return labelTextView
        }

        fun hint(ctx: Context): String {
            return parameter.hint(ctx)
        }

        fun editText(): EditText? {
            return editTextView
        }

        fun labelText(context: Context?): String {
            // A null context yields an empty label.
            return if (context != null) parameter.label(context) else ""
        }

        fun nutrient(): NutrientType {
            return parameter
        }

        fun key(): String {
            // The nutrient's enum name is both the bundle key and the suffix of its "measure_"
            // key.
            return parameter.name
        }

        abstract fun validate(ctx: Context, rawValue: String): String?

        fun mark() {
            marked = true
        }

        fun attachLabelView(labelView: TextView?) {
            this.labelTextView = labelView
        }

        fun isMarked(): Boolean {
            return marked
        }
    }

    // Fields whose type is not in the ordered list are marked and placed after it
    private fun buildFieldMap(fields: Array<CustomEntryField>?): HashMap<Int, CustomEntryField> {
        if (fields == null) {
            throw IllegalArgumentException("Fields array can't be null")
        }

        // indexOf returns either -1 or an index below the list size, so the range test adds
        // nothing beyond the -1 check. Two fields with the same nutrient share one key, and the
        // later one replaces the earlier.
        val orderedFieldTypes = NutrientType.orderedValues(requireContext()).toList()

        val fieldsById = HashMap<Int, CustomEntryField>()
        var version = 0
        for (nutrientField in fields) {
            val index = orderedFieldTypes.indexOf(NutrientType.fromName(nutrientField.key()))
            if (index != -1 && index < orderedFieldTypes.size) {
                fieldsById[index] = nutrientField
            } else {
                nutrientField.mark()
                // Marked fields take keys from the list size upward in array order. Example: with
                // 20 ordered types, two unlisted fields get keys 20 and 21.
                val markedFieldIndex = orderedFieldTypes.size + version
                fieldsById[markedFieldIndex] = nutrientField
                version++
            }
        }
        return fieldsById
    }

    /**
     * Returns null while the fragment has no view. A null lookup result is stored, but because a
     * null entry counts as a miss, the next call searches again.
     */
    fun findViewCached(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }

        var cachedView = viewCache!![id]
        if (cachedView == null) {
            cachedView = view ?: return null
            cachedView = cachedView.findViewById(id)
            viewCache!![id] = cachedView
        }

        return cachedView
    }

    override fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the save action is handled here; any other item goes to the superclass.
        if (item.itemId == R.id.action_save) {
            saveEntries()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Called to retrieve per-instance state from the fragment before being killed.
     *
     * @param outState Bundle in which to place your saved state.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Live input is copied into fieldState first, so a recreated fragment shows it. When the
        // fields were never built, nothing is written, and restore falls back to an empty bundle
        // with the flag false.
        if (fieldsById != null) {
            for ((_, field) in fieldsById!!) {
                saveFieldValue(fieldState, field)
            }
            outState.putBoolean(TRIED_KEY, wasTried)
            outState.putParcelable(FoodEditArgs.bundleKey(), fieldState.bundle())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}
