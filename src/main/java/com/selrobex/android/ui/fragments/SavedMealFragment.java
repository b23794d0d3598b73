/*
 * Shows one saved meal as a vertical stack of rows built in code, and lets the user add the meal
 * to the diary, open or add its items, view its nutrition and delete it. loadState fills meal and
 * mealTypes for mealId. setupViews then takes a cached ListItem array from getListItems and
 * inflates each row into saved_meal_body. Save and delete run async tasks whose MealLoadCallback
 * sets isSaving, disables the buttons and, on success, either reports the meal change or returns
 * the chosen meal type. A registered broadcast receiver triggers a refresh that drops the cached
 * meal and rows and reloads them.
 */
package com.selrobex.android.ui.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrobex.android.R;
import com.selrobex.android.a2.Meal;
import com.selrobex.android.a2.MealItem;
import com.selrobex.android.a2.MealType;
import com.selrobex.android.dialogs.MealPickerDialog;
import com.selrobex.android.g2.AsyncCallbacks;
import com.selrobex.android.g2.DeleteRequestTask;
import com.selrobex.android.g2.LoadMealTask;
import com.selrobex.android.g2.SaveMealTask2;
import com.selrobex.android.h2.Broadcasts;
import com.selrobex.android.h2.DebugLog;
import com.selrobex.android.h2.ViewUtils;
import com.selrobex.android.h2.FormatHelper;
import com.selrobex.android.ui.ScreenInfo;
import com.selrobex.android.ui.fragments.FoodInfoFragment;
import com.selrobex.android.ui.fragments.RecipeDetailsHostFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class SavedMealFragment extends AbstractFragment {
    /**
     * Task callback shared by save and delete. Subclasses only decide what happens when the result
     * bundle carries a nonzero "others_info_key". All result handling runs inside a try that
     * swallows any Exception, so a failure there leaves no trace.
     */
    private abstract class MealLoadCallback implements AsyncCallbacks.TaskCallback<AbstractFragment.FragmentResult> {
        @Override
        public void onCancel() {
        }

        @Override
        public void onResult(AbstractFragment.FragmentResult result) {
            try {
                // isSaving is cleared first; a result that arrives after the fragment stops being
                // active is then dropped.
                isSaving = false;
                if (!isFragmentActive()) return;
                // A non-null, ok result takes one of three paths: an info key ends the activity
                // after handleInfoResult; a meal-plan entry broadcasts the change for mealId; any
                // other result returns the meal type. Null and failed results both go to
                // handleError.
                if (result != null && result.isOk()) {
                    //check result if not error
                    final Bundle b = result.getBundle();
                    // Bundle.getInt reads a missing key as 0, so only an explicit nonzero value
                    // takes this branch.
                    if (b != null && b.getInt("others_info_key") != 0) {
                        handleInfoResult();
                        finishActivity(null);
                    } else {
                        // hide keyboard
                        ViewUtils.hideKeyboard(z1());
                        Context ctx = G1();

                        if (isFromMealPlan) {
                            Broadcasts.INSTANCE.sendMealChanged(ctx, mealId);
                            onMealDiaryUpdated();
                        } else {
                            // getMealType is used instead of the field, so a field holding All
                            // puts the ordinal of Breakfast.
                            MealType w = getMealType();
                            Intent intent = new Intent();
                            intent.putExtra("foods_meal_type", w.ordinal());
                            returnMealType(intent);
                        }
                    }
                } else {
                    handleError(result);
                }
            } catch (Exception ex) {
                // ignored
            }
        }

        protected abstract void handleInfoResult();

        /**
         * isSaving is set before the buttons are disabled. saveMeal and deleteMeal return early
         * while it is true, so another tap during a running task starts nothing.
         */
        @Override
        public void onStart() {
            isSaving = true;
            setSavingState();
        }
    }

    /**
     * Row contract for the body. A null from getLayoutParams makes setupViews add the view with
     * the container's default params. Every row type in this class returns false from isEnabled.
     */
    private interface ListItem extends com.selrobex.android.ListRowItem {
        LinearLayout.LayoutParams getLayoutParams();

        @Override
        public View createView(Context ctx, int position);

        @Override
        boolean isEnabled();
    }

    /**
     * Used by deleteMeal. An info-key result shows the deleting-failure message before the shared
     * callback finishes the activity.
     */
    private class DeleteMealCallback extends MealLoadCallback {

        @Override
        protected void handleInfoResult() {
            showErrorMessage(R.string.saved_meal_meal_deleting_failure);
        }
    }

    /**
     * Used by saveMeal. An info-key result needs nothing beyond the shared callback's
     * finishActivity.
     */
    private class SaveMealCallback extends MealLoadCallback {

        @Override
        protected void handleInfoResult() {
            //nothing
        }
    }

    /**
     * Null until loadState runs, and again after clearState or a refresh. getListItems
     * dereferences it, so it must be non-null when rows are built.
     */
    private Meal meal;
    /**
     * Choices offered by MealChoiceDialog. hasViewDataLoaded needs both this and meal.
     */
    private List<MealType> mealTypes;
    private ViewGroup bodyView;
    /**
     * These button fields are assigned when their rows are inflated and replaced on every rebuild.
     * They stay null before that, which setButtonsEnabled and the update methods allow for.
     */
    private Button saveButton;
    private Button viewFullButton;
    private Button mealTypeButton;
    private Button diaryDateButton;
    /**
     * May hold MealType.All as passed in the arguments. Read it through getMealType wherever a
     * concrete type is needed.
     */
    private MealType mealType;
    /**
     * Cached rows. Null means getListItems rebuilds them on its next call.
     */
    private ListItem[] listItems;
    /**
     * Callback of the most recently started save or delete task.
     */
    private MealLoadCallback mealLoadCallback;

    /**
     * Keeps Long.MIN_VALUE only when the fragment has no arguments. With arguments, Bundle.getLong
     * gives 0 for a missing key.
     */
    private long mealId = Long.MIN_VALUE;
    /**
     * True from a task's onStart until its onResult; while true, new save or delete requests are
     * ignored.
     */
    private boolean isSaving = false;
    /**
     * Set from the arguments. It hides the title section, the diary heading and all but the save
     * button in the diary row, and it changes what a successful save does.
     */
    private boolean isFromMealPlan = false;

    /**
     * Formats FormatHelper's selected date using the pattern in the EEEEMMMMdd string resource and
     * FormatHelper's time zone. Returns false when the button is not inflated yet or formatting
     * throws.
     */
    private boolean updateDateButton() {
        try {
            if (diaryDateButton != null) {
                SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.EEEEMMMMdd));

                sdf.setTimeZone(FormatHelper.INSTANCE.getTimeZone());
                diaryDateButton.setText(sdf.format(FormatHelper.INSTANCE.getSelectedDate()));
                return true;
            }
        } catch (Exception ex) {
            // ignored
        }
        return false;
    }

    /**
     * Shows the label of the meal type from getMealType, so All appears as Breakfast. Returns
     * false if the row is not inflated or anything throws.
     */
    private boolean updateMealTypeButton() {
        try {
            if (mealTypeButton != null) {
                mealTypeButton.setText(getMealType().getLabel(z1()));
                return true;
            }
        } catch (Exception ex) {
            // ignored
        }
        return false;
    }

    /**
     * Adds the items heading, one LinkItem per meal item carrying its id and, for a saved meal, an
     * "add new" LinkItem with id 0. Example: a saved meal with two items gets four rows here:
     * heading, two item links and the add link.
     */
    private void addItemsSection(ArrayList<ListItem> list, MealItem[] mealItems, Context ctx) {
        String title = getString(R.string.saved_meal_food_items);
        int drawable = ViewUtils.INSTANCE.getThemedResourceId(ctx, R.attr.icon_bw_pick);
        list.add(new HeadingItem(title, drawable));

        for (int i = 0; i < mealItems.length; i++) {
            if (isLoggingEnabled()) DebugLog.log("SavedMealFragment", "DA inside loop for items getId: " + mealItems[i].getId());
            String mealItemName = mealItems[i].getName();
            long mealItemId = mealItems[i].getId();
            list.add(new LinkItem(mealItemName, mealItemId));
        }

        // The add link exists only for saved meals, which matches LinkItem.onItemClick ignoring
        // clicks on unsaved meals.
        if (meal.isSaved()) {
            title = getString(R.string.saved_meal_add_new);
            list.add(new LinkItem(title, 0));
        }
    }

    /**
     * Adds the diary row only when the meal has items. The heading above it is left out for
     * meal-plan use.
     */
    private void addDiaryRowSection(ArrayList<ListItem> list, MealItem[] mealItems, Context ctx) {
        if (mealItems.length > 0) {
            if (!isFromMealPlan) {
                String p1Title = getString(R.string.saved_meal_food_diary_add);
                int p1Drawable = ViewUtils.INSTANCE.getThemedResourceId(ctx, R.attr.icon_bw_facts);
                list.add(new HeadingItem(p1Title, p1Drawable));
            }

            list.add(new ListItem() {
                @Override
                public View createView(Context ctx, int position) {
                    // Each inflation stores its buttons in the fragment fields, so later text
                    // updates, enabling and the saving state act on the most recently built row.
                    View view = View.inflate(ctx, R.layout.saved_meal_diary_row, null);
                    // Reference the views

                    TextView dateLbl = (TextView) view.findViewById(R.id.saved_meal_diary_date_label);

                    dateLbl.setText(getString(R.string.shared_date));
                    View sep = view.findViewById(R.id.saved_meal_diary_row_divider);

                    diaryDateButton = (Button) view.findViewById(R.id.saved_meal_diary_date_change);
                    // Text is filled right after lookup because the dialogs later change these
                    // buttons only through updateDateButton and updateMealTypeButton on the stored
                    // fields.
                    updateDateButton();
                    diaryDateButton.setOnClickListener(v -> onEditDateClick(v));

                    mealTypeButton = (Button) view.findViewById(R.id.saved_meal_diary_meal_change);
                    updateMealTypeButton();

                    mealTypeButton.setOnClickListener(v -> onMealTypeClick(v));

                    saveButton = (Button) view.findViewById(R.id.saved_meal_diary_save);
                    saveButton.setText(getString(R.string.shared_save));
                    saveButton.setOnClickListener(v -> onSaveClick(v));
                    diaryDateButton.setVisibility(View.VISIBLE);
                    // From the meal plan, the label, date button, meal-type button and divider are
                    // hidden, which leaves only save visible.
                    if (isFromMealPlan) {
                        dateLbl.setVisibility(View.GONE);
                        diaryDateButton.setVisibility(View.GONE);
                        mealTypeButton.setVisibility(View.GONE);
                        sep.setVisibility(View.GONE);
                    }
                    return view;
                }

                @Override
                public LinearLayout.LayoutParams getLayoutParams() {
                    return null;
                }

                @Override
                public void onItemClick() {
                }

                @Override
                public boolean isEnabled() {
                    return false;
                }

                // Ids 1 and 2 map to DateDialog and MealChoiceDialog in showDialog.
                private void onMealTypeClick(View v) {
                    showDialog(2);
                }

                private void onEditDateClick(View v) {
                    showDialog(1);
                }

                // Does nothing while a save or delete task is in progress.
                private void onSaveClick(View v) {
                    saveMeal();
                }

            });
        }
    }

    /**
     * Adds the nutrition heading and summary row only when the meal has items.
     */
    private void addNutritionSection(ArrayList<ListItem> list, MealItem[] mealItems, Context ctx) {
        if (mealItems.length > 0) {
            String title = getString(R.string.saved_meal_nutrition);
            int drawable = ViewUtils.INSTANCE.getThemedResourceId(ctx, R.attr.icon_bw_facts);
            list.add(new HeadingItem(title, drawable));

            list.add(new ListItem() {
                @Override
                public View createView(Context ctx, int position) {
                    View view = View.inflate(ctx, R.layout.saved_meal_nutrition_row, null);
                    // Reference the views

                    TextView calLbl = (TextView) view.findViewById(R.id.saved_meal_nutrition_calories_label);

                    // Only a value of exactly 1 picks the single format, which takes just the
                    // title. Any other value uses the multiple format with serving size and title.
                    // The kJ variants are chosen when useKilojoules is true, and Html.fromHtml
                    // renders markup in the chosen string.
                    double meals = meal.getCalories(ctx);
                    boolean hasKj = meal.useKilojoules(ctx);
                    String cal;
                    if (meals == 1) {
                        cal = hasKj
                                ? String.format(getString(R.string.saved_meal_nut_kj_info_single), meal.getTitle())
                                : String.format(getString(R.string.saved_meal_nut_info_single), meal.getTitle());
                    } else {
                        cal = hasKj
                                ? String.format(getString(R.string.saved_meal_nut_kj_info_multiple), meal.getServingSize(ctx), meal.getTitle())
                                : String.format(getString(R.string.saved_meal_nut_info_multiple), meal.getServingSize(ctx), meal.getTitle());
                    }

                    //spannable strings
                    calLbl.setText(Html.fromHtml(cal));

                    SpannableStringBuilder builder = new SpannableStringBuilder();

                    String g = getString(R.string.shared_gram);
                    // fat
                    builder = new SpannableStringBuilder();
                    builder.append(getString(R.string.FatShort) + ": ");
                    // Each start offset is taken after the label is appended, so the span begins
                    // at the value.
                    int fatStart = builder.length();
                    String fatS = meal.getFatText(ctx);
                    builder.append(fatS);
                    builder.append(g + ", ");
                    // carbs
                    builder.append(getString(R.string.CarbohydrateShort) + ": ");
                    int carbsSt = builder.length();
                    String carbsS = meal.getCarbsText(ctx);
                    builder.append(carbsS);
                    builder.append(g + ", ");
                    // protein
                    builder.append(getString(R.string.ProteinShort) + ": ");
                    int proteinSt = builder.length();
                    String proteinS = meal.getProteinText(ctx);
                    builder.append(proteinS);
                    builder.append(g + ".");

                    // StyleSpan(1) is bold (Typeface.BOLD). Each span ends at value length plus
                    // one past its start, so it also covers the first character after the value.
                    // Example: with label "F: " and value "12", fatStart is 3 and the span covers
                    // offsets 3 to 6.
                    builder.setSpan(new StyleSpan(1), fatStart, fatStart + fatS.length() + 1, 0);
                    builder.setSpan(new StyleSpan(1), carbsSt, carbsSt + carbsS.length() + 1, 0);
                    builder.setSpan(new StyleSpan(1), proteinSt, proteinSt + proteinS.length() + 1, 0);

                    TextView breakDownLbl = (TextView) view.findViewById(R.id.saved_meal_nutrition_breakdown_label);

                    breakDownLbl.setText(builder);

                    viewFullButton = (Button) view.findViewById(R.id.saved_meal_nutrition_viewfull);
                    viewFullButton.setText(getString(R.string.food_details_view_full));
                    viewFullButton.setOnClickListener(v -> onViewFullClick(v));

                    return view;
                }

                @Override
                public LinearLayout.LayoutParams getLayoutParams() {
                    return null;
                }

                @Override
                public void onItemClick() {
                }

                @Override
                public boolean isEnabled() {
                    return false;
                }

                // Hands the meal back as the "parcelable_meal" extra through returnMealResult.
                private void onViewFullClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("parcelable_meal", meal);
                    returnMealResult(intent);
                }

            });
        }
    }

    /**
     * Title row with the "suitable for" label. It is skipped for meal-plan use, and its change
     * button is shown only for a saved meal.
     */
    private void addTitleSection(ArrayList<ListItem> list) {
        if (!isFromMealPlan) {
            ListItem item = new ListItem() {
                @Override
                public View createView(Context ctx, int position) {
                    View view = View.inflate(ctx, R.layout.saved_meal_title_row, null);

                    TextView suitableTitle = (TextView) view.findViewById(R.id.saved_meal_suitable_for_label);
                    suitableTitle.setText(R.string.shared_suitable_for);

                    TextView suitable = (TextView) view.findViewById(R.id.saved_meal_suitable_desc);

                    Button infoChangeBtn = (Button) view.findViewById(R.id.saved_meal_info_change);

                    if (meal != null && meal.isSaved()) {
                        infoChangeBtn.setVisibility(View.VISIBLE);

                        infoChangeBtn.setOnClickListener(v -> onInfoChangeClick(v));
                    }

                    return view;
                }

                // Opens the meal info screen with this meal's id.
                private void onInfoChangeClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("foods_meal_id", meal.getId());
                    openMealInfo(intent);
                }

                @Override
                public LinearLayout.LayoutParams getLayoutParams() {
                    return null;
                }

                @Override
                public void onItemClick() {
                }

                @Override
                public boolean isEnabled() {
                    return false;
                }

            };

            list.add(item);
        }
    }

    /**
     * Disables every inflated button and relabels save. Called from onStart, and from setupViews
     * when rows are rebuilt while a task is running.
     */
    private void setSavingState() {
        setButtonsEnabled(false);
        if (saveButton != null) saveButton.setText(getString(R.string.shared_saving));
    }

    /**
     * Maps All to Breakfast and passes every other type through unchanged. Because saving, the
     * button label and MealChoiceDialog all read through here, they never see All.
     */
    private MealType getMealType() {
        MealType w = mealType;
        if (w == MealType.All) w = MealType.Breakfast;
        return w;
    }

    /**
     * Builds rows once, in the order title, diary, items, nutrition, and caches them until
     * clearState or a refresh clears listItems. Example: a saved meal with one item, not from a
     * meal plan, gives eight rows: title, diary heading, diary row, items heading, item link, add
     * link, nutrition heading and nutrition row.
     */
    private ListItem[] getListItems() {
        if (listItems == null) {

            if (isLoggingEnabled()) DebugLog.log("SavedMealFragment", "DA is inside listItemAdapters");

            ArrayList<ListItem> list = new ArrayList<>();
            addTitleSection(list);
            final MealItem[] mealItems = meal.getMealItems();
            Context ctx = z1();

            addDiaryRowSection(list, mealItems, ctx);
            addItemsSection(list, mealItems, ctx);
            addNutritionSection(list, mealItems, ctx);

            listItems = list.toArray(new ListItem[list.size()]);
        }
        return listItems;
    }

    /**
     * clear() drops every field, including the time of day, before year, month and day are set.
     * The calendar therefore holds the start of that day in the default time zone. DatePicker
     * supplies a zero-based month, as Calendar expects.
     */
    private void setDate(DatePicker v, int year, int month, int day) {
        Calendar calendar = new GregorianCalendar();
        calendar.clear();
        calendar.set(year, month, day);
        FormatHelper.INSTANCE.setCalendar(calendar);
        updateDateButton();
    }

    /**
     * Used by DateDialog on the parent fragment. Choosing a date stores it in FormatHelper and
     * refreshes the date button.
     */
    public DatePickerDialog.OnDateSetListener getDateSetListener() {
        return (v, y, m, d) -> setDate(v, y, m, d);
    }

    /**
     * Starts LoadMealTask for mealId with a DeleteMealCallback on the thread pool executor instead
     * of AsyncTask's serial default. Returns at once while isSaving is set.
     */
    private void deleteMeal() {
        if (isSaving) return;
        mealLoadCallback = new DeleteMealCallback();
        LoadMealTask task = new LoadMealTask(mealLoadCallback, null,
                G1().getApplicationContext(), mealId);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Follows the same pattern as deleteMeal, using SaveMealTask2 and the type from getMealType,
     * so All is saved as Breakfast.
     */
    private void saveMeal() {
        if (isSaving) return;
        MealType w = getMealType();
        mealLoadCallback = new SaveMealCallback();
        SaveMealTask2 task = new SaveMealTask2(mealLoadCallback, null,
                G1().getApplicationContext(), mealId, w);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Called from MealChoiceDialog. Stores the choice and relabels the button.
     */
    private void setMealType(MealType w) {
        mealType = w;
        updateMealTypeButton();
    }

    /**
     * Null entries are skipped because rows may not be inflated yet, and the diary and nutrition
     * rows exist only when the meal has items.
     */
    private void setButtonsEnabled(boolean enabled) {
        Button buttons[] = new Button[]{saveButton, mealTypeButton, diaryDateButton, viewFullButton};
        for (Button btn : buttons) {
            if (btn != null) btn.setEnabled(enabled);
        }
    }

    /**
     * The OK listener calls deleteMeal on the parent found through findParentFragment, and the
     * cancel listener does nothing. The cast throws ClassCastException if the parent is not a
     * SavedMealFragment.
     */
    public static class ConfirmDeleteDialog extends BaseDialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final SavedMealFragment fragment = (SavedMealFragment) findParentFragment();

            androidx.appcompat.app.b.a builder = new androidx.appcompat.app.b.a(z1());
            builder.t(getString(R.string.saved_meal_meal_delete));
            builder.i(getString(R.string.saved_meal_meal_delete_confirmation));
            builder.p(getString(R.string.shared_ok), (d, w) -> fragment.deleteMeal());
            builder.l(getString(R.string.shared_cancel), (d, w) -> {
                // nothing
            });
            return builder.a();
        }
    }

    /**
     * Passes the parent's effective meal type and its mealTypes. The chosen type goes back through
     * setMealType.
     */
    public static class MealChoiceDialog extends BaseDialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final SavedMealFragment fragment = (SavedMealFragment) findParentFragment();
            return MealPickerDialog.MealSelectionListener.create(z1(),
                    fragment.getMealType(), fragment.mealTypes,
                    w -> fragment.setMealType(w)
            );
        }
    }

    /**
     * Starts on FormatHelper's current calendar date and reports the choice through the parent's
     * getDateSetListener.
     */
    public static class DateDialog extends BaseDialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Calendar calendar = FormatHelper.INSTANCE.getCalendar();

            SavedMealFragment fragment = (SavedMealFragment) findParentFragment();
            return new DatePickerDialog(
                    z1(),
                    fragment.getDateSetListener(),
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH)
            );

        }
    }

    public SavedMealFragment() {
        super(ScreenInfo.Companion.getSavedMealHostEatTabScreen());
    }

    /**
     * The arguments supply mealId, the meal type index and the meal-plan flag. The screen is
     * tracked only on first creation, not after a restore. The receiver registered here is
     * unregistered in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (isLoggingEnabled()) DebugLog.log("SavedMealFragment", "DA inside oncreate");

        Bundle args = getArguments();

        if (args != null) {
            mealId = args.getLong("foods_meal_id");
            int mealTypeIdx = args.getInt("foods_meal_type");
            this.mealType = MealType.helper.fromId(mealTypeIdx);
            isFromMealPlan = args.getBoolean("meal_plan_is_from_meal_plan");
        }

        if (savedInstanceState == null) {
            trackScreen("SavedMeal");
        }

        Broadcasts.INSTANCE.registerReceiver(z1(),
                dataChangeReceiver, Broadcasts.INSTANCE.getIntentFilter());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Item id 1 is matched in onOptionsItemSelected.
        menu.add(0, 1, 0, getString(R.string.shared_delete)).setIcon(getResources().getDrawable(android.R.drawable.ic_menu_delete));
    }

    /**
     * On any broadcast matching the Broadcasts filter, sends a meal-changed broadcast with a fixed
     * id, then runs DeleteRequestTask, whose refreshCallback reloads this screen.
     */
    private BroadcastReceiver dataChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Broadcasts.INSTANCE.sendMealChanged(context, -2147483648L);
            new DeleteRequestTask(refreshCallback, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }
    };

    /**
     * Drops the cached meal and rows before reloadData, so the next build uses fresh data.
     * Exceptions are swallowed.
     */
    AsyncCallbacks.TaskCallback<Void> refreshCallback = new AsyncCallbacks.TaskCallback<Void>() {
        @Override
        public void onStart() {
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onResult(Void result) {
            try {
                listItems = null;
                meal = null;
                reloadData();
            } catch (Exception ex) {
                // ignored
            }
        }
    };

    @Override
    public void onDestroy() {
        // unregisterReceiver
        Broadcasts.INSTANCE.unregisterReceiver(z1(), dataChangeReceiver);
        super.onDestroy();
    }

    @Override
    public boolean hasViewDataLoaded() {
        if (isLoggingEnabled()) DebugLog.log("SavedMealFragment", "DA is inside hasViewDataLoaded with meal: " + meal);
        // Data counts as loaded only when both the meal and the meal types are present.
        return meal != null && mealTypes != null;
    }

    @Override
    public String getTitle() {
        return getString(R.string.saved_meal_title);
    }

    @Override
    public String getActionBarTitle() {

        // Before the meal loads, the title passed in the arguments is shown; after that, the
        // meal's own title.
        if (meal == null) {
            Bundle args = getArguments();
            return args.getString("others_action_bar_title");
        } else {
            return meal.getTitle();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            case 1:
                // Id 9 opens ConfirmDeleteDialog.
                showDialog(9);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void clearState() {
        // Clearing both fields makes loadState and getListItems start over.
        super.clearState();
        meal = null;
        listItems = null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void setupViews() {
        // Rebuilds the whole body on every call by clearing saved_meal_body and inflating every
        // cached row again. The fragment's button fields then point at the new views.
        super.setupViews();
        if (isLoggingEnabled()) DebugLog.log("SavedMealFragment", "DA inside setupViews");

        View view = getView();
        if (view == null) {
            if (isLoggingEnabled()) DebugLog.log("SavedMealFragment", "DA inside setupviews is null");
            return;
        }

        Context ctx = z1();

        getParentCallbacks().registerFragment(this);


        bodyView = (ViewGroup) view.findViewById(R.id.saved_meal_body);

        ListItem[] items = getListItems();

        bodyView.removeAllViews();
        for (int i = 0; i < items.length; i++) {
            LinearLayout.LayoutParams params = items[i].getLayoutParams();
            View v = items[i].createView(ctx, i);

            // LinkItem rows use their 30dp params; the other rows take the container's default.
            if (params != null) {
                bodyView.addView(v, params);
            } else {
                bodyView.addView(v);
            }
            // separator line between two consecutive non-heading rows
            if ((i + 1) < items.length && !(items[i + 1] instanceof HeadingItem) && !(items[i] instanceof HeadingItem)) {
                // Example: the rows Heading, Link A, Link B, Heading get one separator, placed
                // between A and B.
                ImageView iv = new ImageView(ctx);
                iv.setBackgroundResource(ViewUtils.INSTANCE.getThemedResourceId(ctx, R.attr.separatorLineColor));
                iv.setMinimumHeight(1);
                bodyView.addView(iv);
            }
        }

        // Newly inflated buttons start enabled, so a task that is still running needs its saving
        // look applied again.
        if (isSaving) setSavingState();
    }

    @Override
    public AbstractFragment.FragmentState loadState(Context ctx) {
        // Looks up the meal for mealId and all meal types, then defers to the base state.
        // hasViewDataLoaded checks the two fields set here.
        meal = Meal.loader.getById(ctx, mealId);
        mealTypes = MealType.helper.getAll(ctx);
        return super.loadState(ctx);
    }

    /**
     * Maps ids 1, 2 and 9 to the date, meal type and delete dialogs; any other id throws
     * IllegalArgumentException. The tag is "dialog" plus the id, such as "dialog9", and the dialog
     * gets this fragment's tag as its parent tag.
     */
    protected void showDialog(int id) {
        BaseDialogFragment dialog;
        switch (id) {
            case 1:
                dialog = new DateDialog();
                break;
            case 2:
                dialog = new MealChoiceDialog();
                break;
            case 9:
                dialog = new ConfirmDeleteDialog();
                break;
            default:
                throw new IllegalArgumentException("Dialog id is not supported");
        }
        dialog.setParentTag2(getTag());
        dialog.k4(z1().B(), "dialog" + id);
    }

    /**
     * Heading row. An icon resource of 0 or below hides the image. Its onItemClick throws, but
     * createView sets no listener that would call it.
     */
    private class HeadingItem implements ListItem {
        private String title;
        private int iconRes;

        public HeadingItem(String title, int iconRes) {
            this.title = title;
            this.iconRes = iconRes;
        }

        @Override
        public View createView(Context ctx, int position) {
            View view = View.inflate(ctx, R.layout.shared_heading_large_row, null);

            TextView text = (TextView) view.findViewById(R.id.row_text);
            text.setText(title);
            ImageView image = (ImageView) view.findViewById(R.id.row_img);
            int b = iconRes;
            if (b <= 0) {
                image.setVisibility(View.GONE);
            } else {
                image.setImageResource(b);
            }
            return view;
        }

        @Override
        public LinearLayout.LayoutParams getLayoutParams() {
            return null;
        }

        @Override
        public void onItemClick() {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean isEnabled() {
            return false;
        }

    }

    /**
     * Row for one meal item or, when the id is 0 or below, the add-new link, which also shows its
     * image.
     */
    private class LinkItem implements ListItem {
        private String label;
        private long mealItemId;

        public LinkItem(String label, long mealItemId) {
            this.label = label;
            this.mealItemId = mealItemId;
        }

        @Override
        public View createView(Context ctx, int position) {
            View view = View.inflate(ctx, R.layout.saved_meal_item_link_row, null);

            TextView title = (TextView) view.findViewById(R.id.saved_meal_item_link_row_title);
            title.setText(label);

            if (mealItemId <= 0) {
                ImageView img = (ImageView) view.findViewById(R.id.saved_meal_item_link_row_img);
                img.setVisibility(View.VISIBLE);
            }

            view.setOnClickListener(v -> onViewClick(v));
            return view;
        }

        /**
         * Full width, with a fixed height of 30dp converted to pixels.
         */
        @Override
        public LinearLayout.LayoutParams getLayoutParams() {

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.height = ViewUtils.INSTANCE.dpToPx(z1(), 30);
            return params;
        }

        /**
         * Does nothing unless the meal is saved. An id of 0 or below opens the add screen with the
         * meal. Otherwise the item is found by id and opened in food info or recipe details,
         * depending on isRecipe.
         */
        @Override
        public void onItemClick() {
            boolean editing = meal != null && meal.isSaved();
            if (!editing) return;

            if (mealItemId <= 0) {
                Intent intent = new Intent();
                if (meal != null) {
                    intent.putExtra("parcelable_meal", meal);
                    intent.putExtra("is_from_saved_meal_add", true);
                }
                openMealItemAdd(intent);
            } else {
                MealItem item = null;
                final MealItem[] items = meal.getMealItems();
                // The loop does not stop at the first match, so if two items share an id, the last
                // one is used.
                for (int i = 0; i < items.length; i++) {
                    if (items[i].getId() == mealItemId) {
                        item = items[i];
                    }
                }

                // If no item matches the id, the click is ignored.
                if (item == null) {
                    if (isLoggingEnabled()) DebugLog.log("SavedMealFragment", "DA inside item is not available");
                    return;
                }

                Intent i = new Intent();
                i.putExtra("other_saved_meal_item", true);
                i.putExtra("foods_recipe_id", item.getRecipeId());
                i.putExtra("foods_portion_id", item.getPortionId());
                i.putExtra("foods_portion_amount", item.getPortionAmount());
                i.putExtra("foods_meal_item_id", item.getId());
                // editing is always true here, because clicks on unsaved meals returned earlier.
                i.putExtra("foods_edit_mode", editing);
                i.putExtra("others_action_bar_title", item.getPortionDescription());
                i.putExtra("foods_meal_type", mealType.ordinal());
                i.putExtra("parcelable_meal", meal);
                i.putExtra("others_should_show_delete_icon", true);

                if (isLoggingEnabled()) DebugLog.log("SavedMealFragment", "DA is inspecting bug in portionDescription, before going to food details: " + item.getPortionDescription());

                if (!item.isRecipe()) {
                    i.putExtra("came_from", FoodInfoFragment.FoodInfoSource.SAVED_MEAL_EDIT);
                    i.putExtra("saved_meal_item_object", (Parcelable) item);
                    // "foods_meal_type" is written first as the ordinal and then as the MealType
                    // itself, and the later putExtra replaces the earlier value. The raw field is
                    // used here, so All is passed through unchanged.
                    i.putExtra("foods_meal_type", mealType);
                    openFoodInfo(i);
                } else {
                    i.putExtra("saved_meal_item_object", (Parcelable) item);
                    i.putExtra("foods_meal_type", mealType);
                    i.putExtra("came_from", RecipeDetailsHostFragment.RecipeDetailsSource.SAVED_MEAL_EDIT);
                    openRecipeDetails(i);
                }
            }
        }

        @Override
        public boolean isEnabled() {
            return false;
        }

        /**
         * A click anywhere on the row view goes through onItemClick.
         */
        private void onViewClick(View v) {
            onItemClick();
        }

    }

}
