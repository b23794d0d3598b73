/*
 * Gives typed access to the views of the nutrition_detail layout, whose root must be a
 * LinearLayout. The bound views include nutrient value texts, serving details, guidelines,
 * dividers and several custom panels. inflate creates the layout detached, optionally adds it to
 * the parent, and hands the root to bind. bind looks up each required child id in a fixed order
 * and builds the binding through the private constructor only when every one is found. The first
 * missing id stops the search and becomes the resource name in a NullPointerException, so no field
 * is ever left null.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrobex.android.R;

import com.selrobex.android.cores.core_common_components.FSImageView;
import com.selrobex.android.ui.customviews.NativeNutritionalFactsPanel;
import com.selrobex.android.ui.customviews.RecipeEatTabFEM;

public final class NutritionDetailBinding implements ViewBinding {
    /**
     * Private and returned by getRoot. bind sets it by casting its argument to LinearLayout.
     */
    private final LinearLayout rootView;
    public final TextView caloriesText;
    public final TextView carbText;
    /**
     * Bound to the details_container id, not to an id named container, so when tracing this field
     * through the layout, look for details_container.
     */
    public final ConstraintLayout container;
    public final TextView disclaimerText;
    /**
     * Both dividers are typed as plain View, so their lookups accept a view of any class carrying
     * those ids.
     */
    public final View dividerBottom;
    public final View dividerTop;
    public final TextView fatText;
    public final TextView fiberText;
    public final TextView footnoteText;
    /**
     * The three Guideline fields are found by id like any other child. The lookups only require
     * that they exist and have this class; their position in the layout is not checked.
     */
    public final Guideline guidelineCenter;
    public final Guideline guidelineEnd;
    public final Guideline guidelineStart;
    public final TextView labelText;
    public final LinearLayout leftColumn;
    public final FSImageView logoImage;
    public final LinearLayout nutritionContainer;
    public final TextView proteinText;
    /**
     * Custom types such as this panel and recipeTab are only checked for presence and class by
     * bind; this binding just stores them.
     */
    public final NativeNutritionalFactsPanel recipeNativeNutritionFeaturedContainer;
    public final RecipeEatTabFEM recipeTab;
    /**
     * Because lookups search every descendant of the root, views that sit inside this scroll
     * container are still found directly from the root.
     */
    public final NestedScrollView scrollContainer;
    public final LinearLayout servingsLayout;
    public final LinearLayout rightColumn;

    /**
     * These fields follow rightColumn in declaration and constructor order, while bind finds them
     * in a different sequence. Only the argument order in bind's return statement has to match the
     * constructor.
     */
    public final TextView cholesterolText;
    public final TextView satFatText;

    public final TextView sodiumText;

    public final TextView sugarText;

    public final ConstraintLayout summaryLayout;

    public final LinearLayout row;

    public final TextView rowText;

    public final TextView servingText;

    public final TextView servingSizeText;

    public final TextView servingCountText;

    public final RelativeLayout headerLayout;

    /**
     * valueOne through valueFour are looked up together, right after the three guidelines.
     */
    public final TextView valueOne;

    public final TextView valueTwo;

    public final TextView valueThree;

    public final TextView valueFour;

    /**
     * Many parameters share the type TextView, so passing two of them in the wrong order still
     * compiles and silently swaps those fields. Any change here must keep the argument list in
     * bind's return statement in the same order.
     */
    private NutritionDetailBinding(LinearLayout rootView,
                                   TextView caloriesText, TextView carbText, ConstraintLayout container,
                                   TextView disclaimerText, View dividerBottom, View dividerTop,
                                   TextView fatText, TextView fiberText, TextView footnoteText, Guideline guidelineCenter,
                                   Guideline guidelineEnd, Guideline guidelineStart, TextView labelText,
                                   LinearLayout leftColumn, FSImageView logoImage,
                                   LinearLayout nutritionContainer, TextView proteinText,
                                   NativeNutritionalFactsPanel recipeNativeNutritionFeaturedContainer,
                                   RecipeEatTabFEM recipeTab, NestedScrollView scrollContainer,
                                   LinearLayout servingsLayout, LinearLayout rightColumn,
                                   TextView cholesterolText, TextView satFatText, TextView sodiumText,
                                   TextView sugarText, ConstraintLayout summaryLayout, LinearLayout row,
                                   TextView rowText, TextView servingText, TextView servingSizeText,
                                   TextView servingCountText, RelativeLayout headerLayout,
                                   TextView valueOne, TextView valueTwo, TextView valueThree,
                                   TextView valueFour) {
        this.rootView = rootView;
        this.caloriesText = caloriesText;
        this.carbText = carbText;
        this.container = container;
        this.disclaimerText = disclaimerText;
        this.dividerBottom = dividerBottom;
        this.dividerTop = dividerTop;
        this.fatText = fatText;
        this.fiberText = fiberText;
        this.footnoteText = footnoteText;
        this.guidelineCenter = guidelineCenter;
        this.guidelineEnd = guidelineEnd;
        this.guidelineStart = guidelineStart;
        this.labelText = labelText;
        this.leftColumn = leftColumn;
        this.logoImage = logoImage;
        this.nutritionContainer = nutritionContainer;
        this.proteinText = proteinText;
        this.recipeNativeNutritionFeaturedContainer = recipeNativeNutritionFeaturedContainer;
        this.recipeTab = recipeTab;
        this.scrollContainer = scrollContainer;
        this.servingsLayout = servingsLayout;
        this.rightColumn = rightColumn;
        this.cholesterolText = cholesterolText;
        this.satFatText = satFatText;
        this.sodiumText = sodiumText;
        this.sugarText = sugarText;
        this.summaryLayout = summaryLayout;
        this.row = row;
        this.rowText = rowText;
        this.servingText = servingText;
        this.servingSizeText = servingSizeText;
        this.servingCountText = servingCountText;
        this.headerLayout = headerLayout;
        this.valueOne = valueOne;
        this.valueTwo = valueTwo;
        this.valueThree = valueThree;
        this.valueFour = valueFour;
    }

    @Override
    public LinearLayout getRoot() {
        // Returns the LinearLayout given to bind, which is the inflated layout root when the
        // binding came from inflate.
        return rootView;
    }

    /**
     * Mirrors the usual inflate contract: attachToParent true adds the new root to parent, and
     * then parent must be non-null because addView is called on it.
     */
    public static NutritionDetailBinding inflate(LayoutInflater inflater,
                                                 ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false lets the inflater build layout parameters from
        // parent without attaching the root yet, and makes the call return the layout root itself.
        View root = inflater.inflate(R.layout.nutrition_detail, parent, false);
        if (attachToParent) {
            // Attaching happens before bind, so if a required view is missing, the root stays
            // added to parent even though bind throws.
            parent.addView(root);
        }
        // Any lookup failure inside bind propagates out of inflate unchanged.
        return bind(root);
    }

    /**
     * Works on any view tree with these ids, not only one made by inflate. Nothing is cached, so
     * each call repeats every lookup and returns a new binding object.
     */
    public static NutritionDetailBinding bind(View rootView) {
        // Leaves the block with the id of the first required view that is missing.
        int id;
        // With nutrition_container present but calories_text and disclaimer_text both missing, the
        // break happens at calories_text, because it is checked second. Only that id appears in
        // the message, and the later lookups never run.
        missingId: {
            id = R.id.nutrition_container;
            // The variable type drives the generic result of findChildViewById, so a view with
            // this id that is not a LinearLayout fails with ClassCastException at this assignment.
            LinearLayout nutritionContainer = ViewBindings.findChildViewById(rootView, id);
            if (nutritionContainer == null) {
                break missingId;
            }

            id = R.id.calories_text;
            TextView caloriesText = ViewBindings.findChildViewById(rootView, id);
            if (caloriesText == null) {
                break missingId;
            }

            id = R.id.fat_text;
            TextView fatText = ViewBindings.findChildViewById(rootView, id);
            if (fatText == null) {
                break missingId;
            }

            id = R.id.carb_text;
            TextView carbText = ViewBindings.findChildViewById(rootView, id);
            if (carbText == null) {
                break missingId;
            }

            id = R.id.protein_text;
            TextView proteinText = ViewBindings.findChildViewById(rootView, id);
            if (proteinText == null) {
                break missingId;
            }

            id = R.id.fiber_text;
            TextView fiberText = ViewBindings.findChildViewById(rootView, id);
            if (fiberText == null) {
                break missingId;
            }

            id = R.id.sodium_text;
            TextView sodiumText = ViewBindings.findChildViewById(rootView, id);
            if (sodiumText == null) {
                break missingId;
            }

            id = R.id.sugar_text;
            TextView sugarText = ViewBindings.findChildViewById(rootView, id);
            if (sugarText == null) {
                break missingId;
            }

            id = R.id.cholesterol_text;
            TextView cholesterolText = ViewBindings.findChildViewById(rootView, id);
            if (cholesterolText == null) {
                break missingId;
            }

            id = R.id.sat_fat_text;
            TextView satFatText = ViewBindings.findChildViewById(rootView, id);
            if (satFatText == null) {
                break missingId;
            }

            id = R.id.recipe_tab;
            RecipeEatTabFEM recipeTab = ViewBindings.findChildViewById(rootView, id);
            if (recipeTab == null) {
                break missingId;
            }

            id = R.id.header_layout;
            RelativeLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
            if (headerLayout == null) {
                break missingId;
            }

            id = R.id.summary_layout;
            ConstraintLayout summaryLayout = ViewBindings.findChildViewById(rootView, id);
            if (summaryLayout == null) {
                break missingId;
            }

            id = R.id.left_column;
            LinearLayout leftColumn = ViewBindings.findChildViewById(rootView, id);
            if (leftColumn == null) {
                break missingId;
            }

            id = R.id.right_column;
            LinearLayout rightColumn = ViewBindings.findChildViewById(rootView, id);
            if (rightColumn == null) {
                break missingId;
            }

            // The field name container differs from this id. Renaming either side must keep this
            // lookup, the variable and the container argument in the return statement in step.
            id = R.id.details_container;
            ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            id = R.id.guideline_start;
            Guideline guidelineStart = ViewBindings.findChildViewById(rootView, id);
            if (guidelineStart == null) {
                break missingId;
            }

            id = R.id.guideline_center;
            Guideline guidelineCenter = ViewBindings.findChildViewById(rootView, id);
            if (guidelineCenter == null) {
                break missingId;
            }

            id = R.id.guideline_end;
            Guideline guidelineEnd = ViewBindings.findChildViewById(rootView, id);
            if (guidelineEnd == null) {
                break missingId;
            }

            id = R.id.value_one;
            TextView valueOne = ViewBindings.findChildViewById(rootView, id);
            if (valueOne == null) {
                break missingId;
            }

            id = R.id.value_two;
            TextView valueTwo = ViewBindings.findChildViewById(rootView, id);
            if (valueTwo == null) {
                break missingId;
            }

            id = R.id.value_three;
            TextView valueThree = ViewBindings.findChildViewById(rootView, id);
            if (valueThree == null) {
                break missingId;
            }

            id = R.id.value_four;
            TextView valueFour = ViewBindings.findChildViewById(rootView, id);
            if (valueFour == null) {
                break missingId;
            }

            id = R.id.logo_image;
            FSImageView logoImage = ViewBindings.findChildViewById(rootView, id);
            if (logoImage == null) {
                break missingId;
            }

            id = R.id.label_text;
            TextView labelText = ViewBindings.findChildViewById(rootView, id);
            if (labelText == null) {
                break missingId;
            }

            id = R.id.row;
            LinearLayout row = ViewBindings.findChildViewById(rootView, id);
            if (row == null) {
                break missingId;
            }

            id = R.id.row_text;
            TextView rowText = ViewBindings.findChildViewById(rootView, id);
            if (rowText == null) {
                break missingId;
            }

            id = R.id.recipe_native_nutrition_featured_container;
            // A view with this id but of another class fails at this assignment with
            // ClassCastException rather than reaching the null check.
            NativeNutritionalFactsPanel recipeNativeNutritionFeaturedContainer = ViewBindings.findChildViewById(rootView, id);
            if (recipeNativeNutritionFeaturedContainer == null) {
                break missingId;
            }

            id = R.id.serving_text;
            TextView servingText = ViewBindings.findChildViewById(rootView, id);
            if (servingText == null) {
                break missingId;
            }

            id = R.id.serving_size_text;
            TextView servingSizeText = ViewBindings.findChildViewById(rootView, id);
            if (servingSizeText == null) {
                break missingId;
            }

            id = R.id.serving_count_text;
            TextView servingCountText = ViewBindings.findChildViewById(rootView, id);
            if (servingCountText == null) {
                break missingId;
            }

            id = R.id.servings_layout;
            LinearLayout servingsLayout = ViewBindings.findChildViewById(rootView, id);
            if (servingsLayout == null) {
                break missingId;
            }

            id = R.id.scroll_container;
            NestedScrollView scrollContainer = ViewBindings.findChildViewById(rootView, id);
            if (scrollContainer == null) {
                break missingId;
            }

            id = R.id.footnote_text;
            TextView footnoteText = ViewBindings.findChildViewById(rootView, id);
            if (footnoteText == null) {
                break missingId;
            }

            id = R.id.divider_top;
            View dividerTop = ViewBindings.findChildViewById(rootView, id);
            if (dividerTop == null) {
                break missingId;
            }

            id = R.id.divider_bottom;
            View dividerBottom = ViewBindings.findChildViewById(rootView, id);
            if (dividerBottom == null) {
                break missingId;
            }

            id = R.id.disclaimer_text;
            TextView disclaimerText = ViewBindings.findChildViewById(rootView, id);
            if (disclaimerText == null) {
                break missingId;
            }

            // Runs only after all lookups succeed. The LinearLayout cast is the last check, so a
            // root of another type fails with ClassCastException even when every child is present.
            return new NutritionDetailBinding((LinearLayout) rootView, caloriesText,
                    carbText, container, disclaimerText, dividerBottom, dividerTop, fatText, fiberText,
                    footnoteText, guidelineCenter, guidelineEnd, guidelineStart, labelText,
                    leftColumn, logoImage, nutritionContainer, proteinText,
                    recipeNativeNutritionFeaturedContainer, recipeTab, scrollContainer,
                    servingsLayout, rightColumn, cholesterolText, satFatText, sodiumText, sugarText,
                    summaryLayout, row, rowText, servingText, servingSizeText, servingCountText,
                    headerLayout, valueOne, valueTwo, valueThree, valueFour);
        }
        // getResourceName turns the id that failed into a name of the form package:id/name, so the
        // message shows the layout id rather than a number.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing here, rather than returning null or a partial binding, guarantees every public
        // field of a returned instance refers to a found view.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
