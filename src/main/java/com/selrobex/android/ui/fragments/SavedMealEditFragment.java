/*
 * Lets the user create or edit a saved meal, with a title, a description and the set of meal types
 * it suits, then saves it in the background and passes on the result. loadMealData loads the meal
 * (only for a positive id) and the enabled meal types. restoreSavedMeal may replace that meal with
 * a parcelable copy of the same id. populateViews fills the form first from the arguments and then
 * from the meal. saveMeal checks the form and runs SaveMealTask, and mealSaveListener then either
 * returns the new id or refreshes the diary and finishes, depending on an argument flag.
 * populateViews must run before saveMeal, because the six extra boxes are assigned only there.
 */
package com.selrobex.android.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.selrobex.android.R;
import com.selrobex.android.a2.Meal;
import com.selrobex.android.a2.MealType;
import com.selrobex.android.g2.SaveMealTask;
import com.selrobex.android.g2.AsyncCallbacks;
import com.selrobex.android.h2.Broadcasts;
import com.selrobex.android.h2.AppSettings;
import com.selrobex.android.h2.ViewUtils;
import com.selrobex.android.ui.ScreenInfo;
import com.selrobex.android.ui.activity.HostActivity;

import java.util.ArrayList;
import java.util.List;

public class SavedMealEditFragment extends AbstractFragment {
    @BindView(R.id.saved_meal_edit_breakfast)
    CheckBox breakfastBox;

    @BindView(R.id.saved_meal_edit_lunch)
    CheckBox lunchBox;

    @BindView(R.id.saved_meal_edit_dinner)
    CheckBox dinnerBox;

    @BindView(R.id.saved_meal_edit_other)
    CheckBox otherBox;

    // extra meal type boxes, looked up in populateViews
    private CheckBox preBreakfastBox;
    private CheckBox secondBreakfastBox;
    private CheckBox elevensesBox;
    private CheckBox afternoonTeaBox;
    private CheckBox teaBox;
    private CheckBox supperBox;

    @BindView(R.id.saved_meal_edit_name)
    EditText titleTxt;

    @BindView(R.id.saved_meal_edit_description)
    EditText descriptionTxt;

    @BindView(R.id.saved_meal_edit_save)
    Button saveButton;

    @BindView(R.id.saved_meal_edit_choose_meal_label)
    TextView chooseMealLabelTextView;

    /**
     * Long.MIN_VALUE and any value up to 0 mean a new meal, since buildTitle and loadMealData
     * treat only positive ids as existing. onCreate overwrites it with the foods_meal_id argument,
     * and onFinish overwrites it with the id the save reports.
     */
    private long savedMealId = Long.MIN_VALUE;

    /**
     * Set in onCreate from the arguments. All stands for no specific meal, and then
     * finishWithResult leaves the meal-type extra out of its intent.
     */
    private MealType mealType = MealType.All;

    /**
     * Meal types enabled in settings, filled by loadMealData. The update methods show only the
     * boxes whose type is in this list, and restoreSavedMeal reports failure while it is null.
     */
    private List<MealType> mealTypes;
    private Meal savedMeal;

    /**
     * True between onStart and onFinish of a save. While it is set, populateViews returns early
     * and leaves the form as it is.
     */
    private boolean isSaving = false;

    public SavedMealEditFragment() {
        super(ScreenInfo.Companion.getSavedMealInfoTabScreen());
    }

    /**
     * A positive id gets the edit title. Otherwise the cnt argument decides: 0 or missing gives
     * the plain create title, and 1 gives the single copying title. A larger count, e.g. 3,
     * formats the multiple copying title with the create title, the lowercased meal name and "3".
     */
    private String buildTitle() {
        String result = getString(R.string.saved_meal_edit_title_edit);
        if (savedMealId <= 0) {
            Bundle b = getArguments();
            MealType mt = getMealType();
            int dayCount = b == null ? 0:
                b.getInt("cnt", 0);
            if (dayCount <= 0)
                result = getString(R.string.saved_meal_edit_title_create);
            else {
                String mealStr = mt.getDisplayName(z1()).toLowerCase();
                String baseStr = getString(R.string.saved_meal_edit_title_create);
                result = dayCount == 1?
                        getString(R.string.saved_meal_edit_copying_title_single, baseStr, mealStr):
                        String.format(getString(R.string.saved_meal_edit_copying_title_multiple), baseStr, mealStr, String.valueOf(dayCount));
            }
        }
        return result;
    }

    /**
     * A disabled button shows the saving label and an enabled one the save label, so the text
     * tells whether a save is running.
     */
    private void updateSaveButton(boolean isEnabled) {
        saveButton.setEnabled(isEnabled);
        saveButton.setText(isEnabled ? getString(R.string.shared_save) : getString(R.string.shared_saving));
    }

    /**
     * Receives SaveMealTask progress. onStart locks the button and hides the keyboard, and
     * onFinish unlocks it and reads the result bundle.
     */
    AsyncCallbacks.TaskCallback<FragmentResult> mealSaveListener = new AsyncCallbacks.TaskCallback<FragmentResult>() {
        @Override
        public void onStart() {
            isSaving = true;
            updateSaveButton(false);
            com.selrobex.android.h2.ViewUtils.hideKeyboard(G1());
        }

        @Override
        public void onFinish(FragmentResult fr) {
            try {
                // The task can finish after the fragment is detached. In that case no view is
                // touched and isSaving is left true.
                if (!isFragmentAdded()) return;
                isSaving = false;
                updateSaveButton(true);
                // A null result, or one not marked successful, goes to handleFailure instead.
                if (fr != null && fr.isSuccessful()) {
                    Bundle b = fr.getBundle();
                    String strMsg = b.getString("others_info_key");
                    // The message is the text "SUCCESS:" followed by the id. For example,
                    // "SUCCESS:42" gives savedMealId 42 once the 8-character prefix is cut off.
                    // Any other text is shown as an error.
                    if (strMsg.startsWith("SUCCESS:")) {
                        savedMealId = Long.parseLong(strMsg.substring(8));
                        createCallback().onSaved(savedMealId);
                    } else
                        showError(strMsg);
                } else
                    handleFailure(fr);
            } catch (Exception ex) { }
        }

        @Override
        public void onCancel() { }
    };

    /**
     * A new callback is picked on each save from the should_navigate_to_diary_after_meal_save
     * argument: the diary flow when it is set, otherwise the id goes back to the saved-meal
     * screen.
     */
    private SaveCallback createCallback() {
        return shouldNavigateToDiary() ?
                new DiarySaveCallback() :
                new ReturnResultCallback();
    }

    /**
     * Without arguments this is false, so the id is returned to the caller.
     */
    private boolean shouldNavigateToDiary() {
        return getArguments() != null ?
                getArguments().getBoolean("should_navigate_to_diary_after_meal_save", false) :
                false;
    }

    /**
     * Reads foods_meal_type. A missing key (Integer.MIN_VALUE) or any value of 0 or below maps to
     * All, and only positive values go through fromOrdinal.
     */
    private MealType getMealType() {
        int mealVal = getArguments() != null ?
                getArguments().getInt("foods_meal_type", Integer.MIN_VALUE) :
                Integer.MIN_VALUE;
        return mealVal <= 0 ? MealType.All :
            MealType.Companion.fromOrdinal(mealVal);
    }

    /**
     * Breakfast, lunch and dinner count whenever they are checked. The other box and the six extra
     * boxes count only when visible too, because populateViews may check them all for MealType.All
     * even when updateAllMealBoxes hides them.
     */
    private List<MealType> getSelectedMealTypes() {
        List<MealType> l = new ArrayList<>();
        if (breakfastBox.isChecked())
            l.add(MealType.Breakfast);
        if (lunchBox.isChecked())
            l.add(MealType.Lunch);
        if (dinnerBox.isChecked())
            l.add(MealType.Dinner);
        if (otherBox.isChecked() && otherBox.getVisibility() == View.VISIBLE)
            l.add(MealType.Other);
        if (preBreakfastBox.isChecked() && preBreakfastBox.getVisibility() == View.VISIBLE)
            l.add(MealType.PreBreakfast);
        if (secondBreakfastBox.isChecked() && secondBreakfastBox.getVisibility() == View.VISIBLE)
            l.add(MealType.SecondBreakfast);
        if (elevensesBox.isChecked() && elevensesBox.getVisibility() == View.VISIBLE)
            l.add(MealType.Elevenses);
        if (afternoonTeaBox.isChecked() && afternoonTeaBox.getVisibility() == View.VISIBLE)
            l.add(MealType.AfternoonTea);
        if (teaBox.isChecked() && teaBox.getVisibility() == View.VISIBLE)
            l.add(MealType.Tea);
        if (supperBox.isChecked() && supperBox.getVisibility() == View.VISIBLE)
            l.add(MealType.Supper);

        // The list follows box order with breakfast first, and it is empty when no box counts.
        // saveMeal rejects the empty case.
        return l;
    }

    /**
     * Copies the meal_plan_is_from_meal_plan flag into the result intent, as false when the
     * arguments lack the key. Nothing is added when there are no arguments.
     */
    private void addMealPlanExtra(Intent intent) {
        if (intent == null) return;
        Bundle b = getArguments();
        if (b != null)
            intent.putExtra("meal_plan_is_from_meal_plan", b.getBoolean("meal_plan_is_from_meal_plan"));
    }

    /**
     * A step run once after a successful save and chosen per save by createCallback.
     */
    private interface SaveCallback {
        void onSaved(long savedMealId);
    }

    private class ReturnResultCallback implements SaveCallback {
        @Override
        public void onSaved(long savedMealId) {
            // Reads the fragment field, which onFinish set to the same id just before calling
            // this.
            finishWithResult(SavedMealEditFragment.this.savedMealId);
        }
    }

    /**
     * Diary flow: logs the action with a label built from the counted meal types, hides the
     * keyboard, and broadcasts a diary change for the current date and meal type. It then finishes
     * with a result.
     */
    private class DiarySaveCallback implements SaveCallback {
        @Override
        public void onSaved(long savedMealId) {
            logDiaryAction(G1(), "diary_actions", "saved_meal", MealType.Companion.toLabel(getSelectedMealTypes()));

            com.selrobex.android.h2.ViewUtils.hideKeyboard(z1());
            Broadcasts.sendDiaryChanged(
                    z1(),
                    AppSettings.FormatHelper.getCurrentDate(),
                    mealType,
                    true
            );

            // This result carries only the meal type, not the saved id.
            final Intent i = new Intent();
            i.putExtra("foods_meal_type", mealType.ordinal());
            setResultAndFinish(i);
        }
    }

    /**
     * Target of the save_meal_ic icon wired in populateViews, taking the same path as the save
     * button.
     */
    private void onSaveIconClicked(View v) {
        saveMeal();
    }

    private void updateAfternoonTea() {
        if (mealTypes.contains(MealType.AfternoonTea)) {
            afternoonTeaBox.setVisibility(View.VISIBLE);
            afternoonTeaBox.setText(MealType.AfternoonTea.getLabel(G1()));
        } else {
            afternoonTeaBox.setVisibility(View.GONE);
        }
    }

    private void updatePreAndSecondBreakfast() {
        updatePreBreakfast();
        updateSecondBreakfast();
    }

    private void updateTeaAndSupper() {
        updateTea();
        updateSupper();
    }

    private void updateElevenses() {
        if (mealTypes.contains(MealType.Elevenses)) {
            elevensesBox.setVisibility(View.VISIBLE);
            elevensesBox.setText(MealType.Elevenses.getLabel(G1()));
        } else {
            elevensesBox.setVisibility(View.GONE);
        }
    }

    /**
     * Shows each optional box only when its type is enabled in mealTypes, and gives it the type's
     * label. Breakfast, lunch and dinner stay visible. This needs mealTypes from loadMealData and
     * the boxes from populateViews, or the calls throw NullPointerException.
     */
    private void updateAllMealBoxes() {
        updatePreAndSecondBreakfast();
        updateElevensesAndAfternoonTea();
        updateTeaAndSupper();
        updateOtherBox();
    }

    /**
     * Unlike the other optional boxes, this one keeps the label that populateViews gave it.
     */
    private void updateOtherBox() {
        if (mealTypes.contains(MealType.Other)) {
            otherBox.setVisibility(View.VISIBLE);
        } else
            otherBox.setVisibility(View.GONE);
    }

    private void updatePreBreakfast() {
        if (mealTypes.contains(MealType.PreBreakfast)) {
            preBreakfastBox.setVisibility(View.VISIBLE);
            preBreakfastBox.setText(MealType.PreBreakfast.getLabel(G1()));
        } else {
            preBreakfastBox.setVisibility(View.GONE);
        }
    }

    private void updateSecondBreakfast() {
        if (mealTypes.contains(MealType.SecondBreakfast)) {
            secondBreakfastBox.setVisibility(View.VISIBLE);
            secondBreakfastBox.setText(MealType.SecondBreakfast.getLabel(G1()));
        } else {
            secondBreakfastBox.setVisibility(View.GONE);
        }
    }

    private void updateElevensesAndAfternoonTea() {
        updateElevenses();
        updateAfternoonTea();
    }

    private void updateSupper() {
        if (mealTypes.contains(MealType.Supper)) {
            supperBox.setVisibility(View.VISIBLE);
            supperBox.setText(MealType.Supper.getLabel(G1()));
        } else {
            supperBox.setVisibility(View.GONE);
        }
    }

    private void updateTea() {
        if (mealTypes.contains(MealType.Tea)) {
            teaBox.setVisibility(View.VISIBLE);
            teaBox.setText(MealType.Tea.getLabel(G1()));
        } else {
            teaBox.setVisibility(View.GONE);
        }
    }

    /**
     * Validates in order and stops at the first failure with an error message: first a non-empty
     * title, then at least one counted meal type. Otherwise it starts SaveMealTask with the
     * current id (0 or below for a new meal), both text fields, the meal type from the arguments
     * and the encoded selection.
     */
    private void saveMeal() {
        String title = String.valueOf(titleTxt.getText());
        if (title == null || title.length() == 0) {
            showErrorMessage(R.string.saved_meal_meal_required_msg);
            return;
        }

        List<MealType> mtl = getSelectedMealTypes();
        if (mtl.size() <= 0) {
            showErrorMessage(R.string.saved_meal_mealtypes_required_msg);
            return;
        }

        String desc = String.valueOf(descriptionTxt.getText());
        final MealType sourceMealType = getMealType();
        // THREAD_POOL_EXECUTOR runs the task in parallel with other AsyncTasks instead of on the
        // default serial queue.
        new SaveMealTask(
                    mealSaveListener,
                    null,
                    G1().getApplicationContext(),
                savedMealId,
                title,
                desc,
                    sourceMealType,
                    MealType.Companion.encode(mtl)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Opens the saved-meal host screen with the id under foods_meal_id, the meal type only when it
     * is specific, and the meal-plan flag.
     */
    private void finishWithResult(long savedMealId) {
        final Intent resIntent = new Intent();
        resIntent.putExtra("foods_meal_id", savedMealId);
        if (MealType.All != mealType)
            resIntent.putExtra("foods_meal_type", mealType.ordinal());
        addMealPlanExtra(resIntent);
        startScreen(ScreenInfo.Companion.getSavedMealHostEatTabScreen(), resIntent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isSaving = false;

        Bundle b = getArguments();
        if (b != null) {
            // getLong yields 0 when foods_meal_id is missing, which counts as a new meal.
            savedMealId = b.getLong("foods_meal_id");
            // A missing key falls back to the ordinal of All.
            int mealTypeVal = b.getInt(FoodJournalAddChildSavedMealsFragment.Companion.getMealTypeKey(), MealType.All.ordinal());
            mealType = MealType.Companion.fromOrdinal(mealTypeVal);
        }
        // Logs the screen view only on first creation, not when the fragment is restored from
        // saved state.
        if (savedInstanceState == null)
            logScreenView("SavedMealEdit");
    }

    @Override
    public boolean restoreSavedMeal() {
        // restore savedMeal from the parcelable in arguments
        Bundle b = getArguments();
        if (b == null) return false;
        Meal retrievedMeal = b.getParcelable("parcelable_meal");
        // The parcelable is used only when its id matches savedMealId. A copy of a different meal
        // is ignored, and the loaded meal stays.
        if (retrievedMeal != null && retrievedMeal.getId() == savedMealId)
            savedMeal = retrievedMeal;

        // Success needs both a meal and mealTypes from loadMealData.
        return !(savedMeal == null || mealTypes == null);
    }

    @OnClick(R.id.saved_meal_edit_save)
    void editSaveClicked(View view) {
        saveMeal();
    }

    @Override
    public String getScreenTitle() {
       return getString(R.string.shared_saved_meals);
    }

    @Override
    public String getActionBarTitle() {
        return buildTitle();
    }

    @Override
    protected void populateViews() {
        super.populateViews();

        // While a save is running, the form keeps what the user entered.
        if (isSaving) return;

        View view = getView();
        if (view == null) return;

        final HostActivity activity = getHostActivity();

        // The label joins the suitable and choose strings with a single space.
        TextView lm = view.findViewById(R.id.saved_meal_edit_choose_meal_label);
        String chooseMealStr = getString(R.string.saved_meal_edit_suitable_label) + " " + getString(R.string.saved_meal_edit_choose_label);
        lm.setText(chooseMealStr);

        TextView lv = view.findViewById(R.id.saved_meal_edit_breakfast);
        lv.setText(MealType.Breakfast.getDisplayName(activity));

        lv = view.findViewById(R.id.saved_meal_edit_lunch);
        lv.setText(MealType.Lunch.getDisplayName(activity));

        lv = view.findViewById(R.id.saved_meal_edit_dinner);
        lv.setText(MealType.Dinner.getDisplayName(activity));

        lv = view.findViewById(R.id.saved_meal_edit_other);
        lv.setText(MealType.Other.getDisplayName(activity));

        // These fields are looked up again here although the binding already set the four main
        // boxes. The six extra boxes get their only assignment here.
        breakfastBox = view.findViewById(R.id.saved_meal_edit_breakfast);
        lunchBox = view.findViewById(R.id.saved_meal_edit_lunch);
        dinnerBox = view.findViewById(R.id.saved_meal_edit_dinner);
        otherBox = view.findViewById(R.id.saved_meal_edit_other);

        preBreakfastBox = view.findViewById(R.id.saved_meal_edit_pre_breakfast);
        secondBreakfastBox = view.findViewById(R.id.saved_meal_edit_second_breakfast);
        elevensesBox = view.findViewById(R.id.saved_meal_edit_elevenses);
        afternoonTeaBox = view.findViewById(R.id.saved_meal_edit_afternoon_tea);
        teaBox = view.findViewById(R.id.saved_meal_edit_tea);
        supperBox = view.findViewById(R.id.saved_meal_edit_supper);

        titleTxt = view.findViewById(R.id.saved_meal_edit_name);
        descriptionTxt = view.findViewById(R.id.saved_meal_edit_description);
        saveButton = view.findViewById(R.id.saved_meal_edit_save);
        saveButton.setText(getString(R.string.shared_save));

        applyCheckBoxPadding();

        Bundle b = getArguments();
        MealType mt = getMealType();
        // Initial checks come from the arguments. All checks every box, including ones
        // updateAllMealBoxes may hide, and a specific type checks only its own box. Without
        // arguments, none are checked here.
        if (b != null) {
            if (mt == MealType.All) {
                breakfastBox.setChecked(true);
                lunchBox.setChecked(true);
                dinnerBox.setChecked(true);
                otherBox.setChecked(true);
                preBreakfastBox.setChecked(true);
                secondBreakfastBox.setChecked(true);
                elevensesBox.setChecked(true);
                afternoonTeaBox.setChecked(true);
                teaBox.setChecked(true);
                supperBox.setChecked(true);
            } else {
                switch (mt) {
                    case Breakfast:
                        breakfastBox.setChecked(true);
                        break;
                    case Lunch:
                        lunchBox.setChecked(true);
                        break;
                    case Dinner:
                        dinnerBox.setChecked(true);
                        break;
                    case Other:
                        otherBox.setChecked(true);
                        break;
                    case PreBreakfast:
                        preBreakfastBox.setChecked(true);
                        break;
                    case SecondBreakfast:
                        secondBreakfastBox.setChecked(true);
                        break;
                    case Elevenses:
                        elevensesBox.setChecked(true);
                        break;
                    case AfternoonTea:
                        afternoonTeaBox.setChecked(true);
                        break;
                    case Tea:
                        teaBox.setChecked(true);
                        break;
                    case Supper:
                        supperBox.setChecked(true);
                        break;
                }
            }
        }
        // An existing meal overrides the argument-based checks with its own suitability, and fills
        // the title and description.
        if (savedMeal != null) {
            titleTxt.setText(savedMeal.getTitle());
            descriptionTxt.setText(savedMeal.getDescription());
            breakfastBox.setChecked(savedMeal.isSuitableFor(MealType.Breakfast));
            lunchBox.setChecked(savedMeal.isSuitableFor(MealType.Lunch));
            dinnerBox.setChecked(savedMeal.isSuitableFor(MealType.Dinner));
            otherBox.setChecked(savedMeal.isSuitableFor(MealType.Other));
            preBreakfastBox.setChecked(savedMeal.isSuitableFor(MealType.PreBreakfast));
            secondBreakfastBox.setChecked(savedMeal.isSuitableFor(MealType.SecondBreakfast));
            elevensesBox.setChecked(savedMeal.isSuitableFor(MealType.Elevenses));
            afternoonTeaBox.setChecked(savedMeal.isSuitableFor(MealType.AfternoonTea));
            teaBox.setChecked(savedMeal.isSuitableFor(MealType.Tea));
            supperBox.setChecked(savedMeal.isSuitableFor(MealType.Supper));
        }

        // Wires the save_meal_ic icon from the main activity to the same saveMeal path as the
        // button.
        View saveIcon = getMainActivity().N().j().findViewById(
                R.id.save_meal_ic);
        saveIcon.setOnClickListener(v -> onSaveIconClicked(v));

        // Runs after the checks are set, so a hidden box keeps its check state, and
        // getSelectedMealTypes then skips hidden boxes.
        updateAllMealBoxes();
    }

    /**
     * Gives every box a 16dp right padding and keeps its other three sides as they are.
     */
    private void applyCheckBoxPadding() {
        // programmatically align check boxes
        breakfastBox.setPadding(breakfastBox.getPaddingLeft(), breakfastBox.getPaddingTop(),
                com.selrobex.android.h2.ViewUtils.dpToPx(G1(), 16), breakfastBox.getPaddingBottom());
        lunchBox.setPadding(lunchBox.getPaddingLeft(), lunchBox.getPaddingTop(),
                com.selrobex.android.h2.ViewUtils.dpToPx(G1(), 16), lunchBox.getPaddingBottom());
        dinnerBox.setPadding(dinnerBox.getPaddingLeft(), dinnerBox.getPaddingTop(),
                com.selrobex.android.h2.ViewUtils.dpToPx(G1(), 16), dinnerBox.getPaddingBottom());
        otherBox.setPadding(otherBox.getPaddingLeft(), otherBox.getPaddingTop(),
                com.selrobex.android.h2.ViewUtils.dpToPx(G1(), 16), otherBox.getPaddingBottom());
        preBreakfastBox.setPadding(preBreakfastBox.getPaddingLeft(), preBreakfastBox.getPaddingTop(),
                com.selrobex.android.h2.ViewUtils.dpToPx(G1(), 16), preBreakfastBox.getPaddingBottom());
        secondBreakfastBox.setPadding(secondBreakfastBox.getPaddingLeft(), secondBreakfastBox.getPaddingTop(),
                com.selrobex.android.h2.ViewUtils.dpToPx(G1(), 16), secondBreakfastBox.getPaddingBottom());
        elevensesBox.setPadding(elevensesBox.getPaddingLeft(), elevensesBox.getPaddingTop(),
                com.selrobex.android.h2.ViewUtils.dpToPx(G1(), 16), elevensesBox.getPaddingBottom());
        afternoonTeaBox.setPadding(afternoonTeaBox.getPaddingLeft(), afternoonTeaBox.getPaddingTop(),
                com.selrobex.android.h2.ViewUtils.dpToPx(G1(), 16), afternoonTeaBox.getPaddingBottom());
        teaBox.setPadding(teaBox.getPaddingLeft(), teaBox.getPaddingTop(),
                com.selrobex.android.h2.ViewUtils.dpToPx(G1(), 16), teaBox.getPaddingBottom());
        supperBox.setPadding(supperBox.getPaddingLeft(), supperBox.getPaddingTop(),
                com.selrobex.android.h2.ViewUtils.dpToPx(G1(), 16), supperBox.getPaddingBottom());
    }

    /**
     * Loads the meal from storage only for a positive id, reloads the enabled meal types on every
     * call, and then lets the base class finish.
     */
    @Override
    public AbstractFragment.FragmentState loadMealData(Context c) {
        if (savedMealId > 0)
            savedMeal = Meal.Companion.load(c, savedMealId);
        mealTypes = MealType.Companion.getEnabledMealTypes(c);
        return super.loadMealData(c);
    }
}
