/*
 * Builds a demo screen that connects text, numeric and select input layouts to validation rules
 * and bottom-sheet unit choosers. setUpViews looks up each layout through findCachedView and
 * attaches InputRules and a measurement. Where a field has more than two options, it also attaches
 * a SingleItemChooserBottomSheet whose callback writes the chosen value back into the layout and
 * refreshes it. Views are cached by resource id in viewCache, and onDestroyView empties that cache
 * so later lookups search the current hierarchy. All six rule objects apply the same checks: empty
 * when null or zero length, an error above five characters, valid at exactly three.
 */
package com.selrobex.android.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.selrobex.android.R;
import com.selrobex.android.domain.NutritionField;
import com.selrobex.android.dialogs.ChooserCallback;
import com.selrobex.android.dialogs.ChooserItem;
import com.selrobex.android.dialogs.SingleItemChooserBottomSheet;
import com.selrobex.android.ui.ScreenInfo;
import com.selrobex.android.ui.customviews.CustomNumericInputLayout;
import com.selrobex.android.ui.customviews.CustomSelectLayout;
import com.selrobex.android.ui.customviews.CustomTextInputLayout;
import com.selrobex.android.ui.customviews.InputRules;
import com.selrobex.android.ui.customviews.MeasurementType;
import com.selrobex.android.ui.customviews.MeasurementUnit;
import com.selrobex.android.ui.customviews.TextChoice;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class TextInputCompDemoFragment extends AbstractFragment
{
    /**
     * Rules for dummy_input3. For example, "abc" is valid, "abcdef" has an error, and "abcd" is
     * neither valid nor in error, while null or "" counts as empty.
     */
    private InputRules stateRules = new InputRules()
    {
        @Override
        public boolean isEmpty(String text)
        {
            return text == null || text.length() == 0;
        }

        @Override
        public boolean hasError(String text)
        {
            // The length > 0 term is already implied by length > 5, so this holds exactly for a
            // non-null string of six or more characters.
            boolean result = text != null && Boolean.valueOf(text.toString().length() > 0).booleanValue() && text.toString().length() > 5;
            return result;
        }

        @Override
        public boolean isValid(String text)
        {
            // Requires exactly three characters, and a length of 3 already excludes the empty
            // case.
            boolean result = text != null && Boolean.valueOf(text.toString().length() > 0).booleanValue() && text.toString().length() == 3;
            return result;
        }
    };

    /**
     * Rules for the calorie field dummy_input4, with the same length checks as stateRules.
     */
    private InputRules calorieRules = new InputRules()
    {
        @Override
        public boolean isEmpty(String text)
        {
            return text == null || text.toString().length() == 0;
        }

        @Override
        public boolean hasError(String text)
        {
            boolean result = text != null && Boolean.valueOf(text.toString().length() > 0).booleanValue() && text.toString().length() > 5;
            return result;
        }

        @Override
        public boolean isValid(String text)
        {
            boolean result = text != null && Boolean.valueOf(text.toString().length() > 0).booleanValue() && text.toString().length() == 3;
            return result;
        }
    };

    /**
     * Rules for dummy_input5, which gets neither a measurement nor a chooser. The checks are the
     * same as stateRules.
     */
    private InputRules defaultNumberRules = new InputRules()
    {
        @Override
        public boolean isEmpty(String text)
        {
            return text == null || text.toString().length() == 0;
        }

        @Override
        public boolean hasError(String text)
        {
            boolean result = text != null && Boolean.valueOf(text.toString().length() > 0).booleanValue() && text.toString().length() > 5;
            return result;
        }

        @Override
        public boolean isValid(String text)
        {
            boolean result = text != null && Boolean.valueOf(text.toString().length() > 0).booleanValue() && text.toString().length() == 3;
            return result;
        }
    };

    /**
     * Rules for the serving size field dummy_input6, handed to setUpNumericChooser.
     */
    private InputRules servingRules = new InputRules()
    {
        @Override
        public boolean isEmpty(String text)
        {
            return text == null || text.toString().length() == 0;
        }

        @Override
        public boolean hasError(String text)
        {
            boolean result = text != null && Boolean.valueOf(text.toString().length() > 0).booleanValue() && text.toString().length() > 5;
            return result;
        }

        @Override
        public boolean isValid(String text)
        {
            boolean result = text != null && Boolean.valueOf(text.toString().length() > 0).booleanValue() && text.toString().length() == 3;
            return result;
        }
    };

    /**
     * Rules for the fiber field dummy_input7, handed to setUpNumericChooser.
     */
    private InputRules fiberRules = new InputRules()
    {
        @Override
        public boolean isEmpty(String text)
        {
            return text == null || text.toString().length() == 0;
        }

        @Override
        public boolean hasError(String text)
        {
            boolean result = text != null && Boolean.valueOf(text.toString().length() > 0).booleanValue() && text.toString().length() > 5;
            return result;
        }

        @Override
        public boolean isValid(String text)
        {
            boolean result = text != null && Boolean.valueOf(text.toString().length() > 0).booleanValue() && text.toString().length() == 3;
            return result;
        }
    };

    /**
     * Rules for the potassium field dummy_input8, handed to setUpNumericChooser.
     */
    private InputRules potassiumRules = new InputRules()
    {
        @Override
        public boolean isEmpty(String text)
        {
            return text == null || text.toString().length() == 0;
        }

        @Override
        public boolean hasError(String text)
        {
            boolean result = text != null && Boolean.valueOf(text.toString().length() > 0).booleanValue() && text.toString().length() > 5;
            return result;
        }

        @Override
        public boolean isValid(String text)
        {
            boolean result = text != null && Boolean.valueOf(text.toString().length() > 0).booleanValue() && text.toString().length() == 3;
            return result;
        }
    };

    /**
     * Passes the user profile display screen info to AbstractFragment.
     */
    public TextInputCompDemoFragment()
    {
        super(ScreenInfo.Companion.getUserProfileDisplayScreen());
    }

    /**
     * Attaches rules and a measurement to a numeric layout, plus a unit chooser when units has
     * more than two entries. Each chooser item is labelled with the long label followed by the
     * short label in parentheses, so a label "Grams" with short label "g" gives "Grams(g)". The
     * measurement is set from nutrient.getUnits while the chooser indexes units; the callers in
     * setUpViews pass nutrient.getUnits for both.
     */
    private final void setUpNumericChooser(
            final CustomNumericInputLayout layout,
            InputRules rules,
            NutritionField nutrient,
            final MeasurementUnit[] units)
    {
        SingleItemChooserBottomSheet chooser;
        Bundle bundle = new Bundle();
        // Only offer a unit chooser when there are more than two units
        if (units.length > 2)
        {
            List items = new ArrayList(units.length);
            for (MeasurementUnit unit : units)
            {
                Context cont = requireContext();
                String labelStr = unit.getLabel(cont);
                Context cont2 = requireContext();
                String labStrWithPar = labelStr + "(" + unit.getShortLabel(cont2) + ")";
                items.add(new ChooserItem(0, labStrWithPar, 1, null));
            }

            // Items keep the order of units, so a position selected in the bottom sheet indexes
            // units directly.
            bundle.putParcelableArrayList("parcelable_multi_item_chooser_list", new ArrayList(items));
            ChooserCallback callback = new ChooserCallback()
            {
                @Override
                public void onItemSelected(int position)
                {
                    // The position is the index of the picked item, and refreshState follows the
                    // unit change in the same way as at the end of setup.
                    layout.setSelectedUnitMeasurement(units[position]);
                    layout.refreshState();
                }
            };
            chooser = new SingleItemChooserBottomSheet(callback);
            chooser.I3(bundle);
            layout.setUnitClickListener(new View.OnClickListener()
            {
                @Override
                public final void onClick(View it)
                {
                    // Every click shows the same chooser instance, tagged "ChooserType1".
                    chooser.k4(TextInputCompDemoFragment.this.S1(), "ChooserType1");
                }
            });
        }

        // This runs whether or not a chooser was attached, so fields with two or fewer units still
        // get rules and a measurement.
        layout.setDefaultStateCheck(rules);
        Context cont = requireContext();
        layout.setMeasurement(nutrient, nutrient.getUnits(cont));
        layout.refreshState();
    }

    /**
     * Fills a select layout with the labels of units and always preselects the first one. With
     * more than two labels, a chooser lets the user pick another. An empty units array makes
     * list.get(0) below throw IndexOutOfBoundsException.
     */
    private final void setUpSelectChooser(final CustomSelectLayout layout, MeasurementUnit[] units)
    {
        SingleItemChooserBottomSheet cont;
        final Bundle bundle = new Bundle();
        Context cont_ = requireContext();
        List list = new ArrayList(units.length);
        for (MeasurementUnit unit : units)
        {
            ArrayList items = (ArrayList) list;
            items.add(new TextChoice(unit.getLabel(cont_)));
        }
        // With two or fewer choices no click listener is set, so the first label stays selected.
        if (list.size() > 2)
        {
            Collection items = new ArrayList(list.size());
            Iterator iterator = list.iterator();
            while (iterator.hasNext())
            {
                TextChoice it = (TextChoice)iterator.next();
                items.add(new ChooserItem(0, it.getText(), 1, null));
            }

            bundle.putParcelableArrayList("parcelable_multi_item_chooser_list", new ArrayList(items));
            ChooserCallback callback = new ChooserCallback()
            {
                @Override
                public void onItemSelected(int position)
                {
                    // Positions index list because the chooser items were built from it in the
                    // same order.
                    layout.setSelectedText(((TextChoice) list.get(position)).getText());
                    layout.refreshSelection();
                }
            };
            cont = new SingleItemChooserBottomSheet(callback);
            cont.I3(bundle);
            layout.setSelectClickListener(new View.OnClickListener()
            {
                @Override
                public final void onClick(View it)
                {
                    cont.k4(TextInputCompDemoFragment.this.S1(), "ChooserType1");
                }
            });
        }

        // The default selection is applied after the chooser is wired, so the first label shows
        // until the user picks another.
        layout.setSelectedText(((TextChoice) list.get(0)).getText());
        layout.refreshSelection();
    }

    /**
     * Maps view resource ids to views found in the current view. findCachedView creates it lazily
     * and onDestroyView empties it.
     */
    private HashMap viewCache;

    @Override
    public boolean isCustomBackEnabled() {
        return true;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Clearing after the view is destroyed keeps later lookups from returning views of the
        // discarded hierarchy.
        this.clearViewCache();
    }

    /**
     * Returns the cached view for resId, or looks it up under getView and caches it. Returns null
     * while no view exists. A null lookup result is stored as null, so the next call treats it as
     * a miss and searches again.
     */
    public View findCachedView(int resId)
    {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View cachedView = (View) this.viewCache.get(resId);
        if (cachedView == null) {
            View v = this.getView();
            if (v == null) {
                return null;
            } else {
                cachedView = v.findViewById(resId);
                this.viewCache.put(resId, cachedView);
                return cachedView;
            }
        } else {
            return cachedView;
        }
    }

    @Override
    public void clearViewCache() {
        if (viewCache != null) { viewCache.clear(); }
    }

    @Override
    protected void setUpViews()
    {
        ((CustomTextInputLayout) this.findCachedView(R.id.dummy_input2)).initialize();
        ((CustomTextInputLayout) this.findCachedView(R.id.dummy_input3)).setDefaultStateCheck(this.stateRules);
        // system_input_1 is a plain Material TextInputLayout, validated by hand in the watcher
        // below instead of through InputRules.
        TextInputLayout layout = (TextInputLayout) this.findCachedView(R.id.system_input_1);
        EditText editText = layout.getEditText();
        if (editText !=null)
        {
            editText.addTextChangedListener(new TextWatcher()
            {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // A null Editable is treated as empty text.
                    String text = editable != null ? editable.toString() : null;
                    if (text == null) {
                        text = "";
                    }
                    // Uses the same threshold as the InputRules hasError checks: six or more
                    // characters set the error message.
                    if (text.length() > 5) {
                        TextInputLayout inputLayout = (TextInputLayout) TextInputCompDemoFragment.this.findCachedView(R.id.system_input_1);
                        inputLayout.setError("erroror");
                    } else {
                        TextInputLayout inputLayout2 = (TextInputLayout) TextInputCompDemoFragment.this.findCachedView(R.id.system_input_1);
                        // The error is cleared only while one is showing, so short text doesn't
                        // trigger a setError call on every edit.
                        CharSequence errorTxt = inputLayout2.getError();
                        boolean hasError = errorTxt != null && errorTxt.length() > 0;
                        if (hasError) {
                            TextInputLayout inputLayout3 = (TextInputLayout) TextInputCompDemoFragment.this.findCachedView(R.id.system_input_1);
                            inputLayout3.setError("");
                        }
                    }
                }
            });
        }

        ((CustomNumericInputLayout)this.findCachedView(R.id.dummy_input4)).setDefaultStateCheck(this.calorieRules);
        // dummy_input4 gets the calories units directly, with no chooser, and the conversion
        // footer is enabled before refreshState.
        CustomNumericInputLayout calorieInputLayout = (CustomNumericInputLayout)this.findCachedView(R.id.dummy_input4);
        MeasurementType calories = NutritionField.calories;
        Context cont_ = requireContext();
        MeasurementUnit[] caloMeasUnits = calories.getUnits(cont_);
        calorieInputLayout.setMeasurement(calories, caloMeasUnits);
        ((CustomNumericInputLayout)this.findCachedView(R.id.dummy_input4)).setShouldShowConversionFooterText(true);
        ((CustomNumericInputLayout)this.findCachedView(R.id.dummy_input4)).refreshState();
        ((CustomNumericInputLayout)this.findCachedView(R.id.dummy_input5)).setDefaultStateCheck(this.defaultNumberRules);
        ((CustomNumericInputLayout)this.findCachedView(R.id.dummy_input5)).refreshState();


        CustomNumericInputLayout servInLay = (CustomNumericInputLayout)this.findCachedView(R.id.dummy_input6);
        InputRules inputRules6 = servingRules;
        NutritionField nutr6 = NutritionField.metricServingSize;
        Context cont4 = requireContext();
        // Serving size, fiber and potassium each pass getUnits to the helper. Only those with more
        // than two units get a chooser.
        setUpNumericChooser(servInLay, inputRules6, nutr6, nutr6.getUnits(cont4));


        CustomNumericInputLayout servInLay2 = (CustomNumericInputLayout)this.findCachedView(R.id.dummy_input7);
        inputRules6 = this.fiberRules;
        nutr6 = NutritionField.fiber;
        cont4 = requireContext();
        this.setUpNumericChooser(servInLay2, inputRules6, nutr6, nutr6.getUnits(cont4));


        CustomNumericInputLayout servInLay3 = (CustomNumericInputLayout)this.findCachedView(R.id.dummy_input8);
        inputRules6 = this.potassiumRules;
        nutr6 = NutritionField.potassium;
        cont4 = requireContext();
        this.setUpNumericChooser(servInLay3, inputRules6, nutr6, nutr6.getUnits(cont4));

        // Both select layouts are filled with the serving size unit labels.
        CustomSelectLayout selectLayout = (CustomSelectLayout)this.findCachedView(R.id.dummy_input9);
        Context cont5 = requireContext();
        this.setUpSelectChooser(selectLayout, NutritionField.metricServingSize.getUnits(cont5));

        selectLayout = (CustomSelectLayout)this.findCachedView(R.id.dummy_input10);
        cont5 = requireContext();
        this.setUpSelectChooser(selectLayout, NutritionField.metricServingSize.getUnits(cont5));
    }
}
