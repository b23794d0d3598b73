/*
 * Binds a screen rooted in a NestedScrollView to typed fields: a run of six text views, a
 * RecipeEatTabFEM, a NativeNutritionalFactsPanel, two more text views and a LinearLayout. inflate
 * builds R.layout.nutritionFacts, can add it to a parent, then calls bind. bind finds eleven
 * descendants by id in a fixed order. It builds the binding only when every one is found;
 * otherwise it throws a NullPointerException naming the first missing id. The root is exposed
 * through getRoot and again as scrollView.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.selrobex.android.ui.customviews.NativeNutritionalFactsPanel;
import com.selrobex.android.ui.customviews.RecipeEatTabFEM;

import com.selrobex.android.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class NutritionFactsBinding implements ViewBinding {
    public final TextView caloriesText;
    public final TextView carbText;
    public final TextView fatText;
    public final TextView fibreText;
    public final NativeNutritionalFactsPanel factsPanel;
    public final TextView nameText;
    public final TextView proteinText;
    /**
     * Same object as scrollView; bind passes the cast root for both.
     */
    private final NestedScrollView root;
    public final RecipeEatTabFEM recipeTab;
    public final NestedScrollView scrollView;
    public final TextView servingText;
    public final LinearLayout summaryLayout;
    public final TextView totalText;

    /**
     * Arguments follow the lookup order in bind. The first and last are the same NestedScrollView,
     * and only bind calls this constructor.
     */
    private NutritionFactsBinding(NestedScrollView nestedScrollView, TextView textView,
    TextView textView2, TextView textView3, TextView textView4, TextView textView5, TextView textView6,
    RecipeEatTabFEM recipeEatTabFEM, NativeNutritionalFactsPanel factsPanel, TextView textView7,
    TextView textView8, LinearLayout linearLayout, NestedScrollView nestedScrollView2) {
        this.root = nestedScrollView;
        this.nameText = textView;
        this.caloriesText = textView2;
        this.fatText = textView3;
        this.carbText = textView4;
        this.proteinText = textView5;
        this.fibreText = textView6;
        this.recipeTab = recipeEatTabFEM;
        this.factsPanel = factsPanel;
        this.servingText = textView7;
        this.totalText = textView8;
        this.summaryLayout = linearLayout;
        this.scrollView = nestedScrollView2;
    }

    @Override
    public NestedScrollView getRoot() {
        return this.root;
    }

    /**
     * viewGroup lends layout params to the inflated root without attaching it. Attaching happens
     * through addView only when z is true, which then requires a non-null viewGroup. The root of
     * the returned binding is the inflated view either way.
     */
    public static NutritionFactsBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup,
    boolean z) {
        View inflate = layoutInflater.inflate(R.layout.nutritionFacts, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    /**
     * Because the checks are nested, each lookup runs only when all earlier ones succeeded, and id
     * is reassigned before every lookup. So with the six text views and recipeTab found but
     * factsPanel missing, id holds R.id.factsPanel and the exception names it. Later views such as
     * servingText are never searched.
     */
    public static NutritionFactsBinding bind(View view) {
        int id = R.id.nameText;
        TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
        if (textView != null) {
            id = R.id.caloriesText;
            TextView textView2 = (TextView) ViewBindings.findChildViewById(view, id);
            if (textView2 != null) {
                id = R.id.fatText;
                TextView textView3 = (TextView) ViewBindings.findChildViewById(view, id);
                if (textView3 != null) {
                    id = R.id.carbText;
                    TextView textView4 = (TextView) ViewBindings.findChildViewById(view, id);
                    if (textView4 != null) {
                        id = R.id.proteinText;
                        TextView textView5 = (TextView) ViewBindings.findChildViewById(view, id);
                        if (textView5 != null) {
                            id = R.id.fibreText;
                            TextView textView6 = (TextView) ViewBindings.findChildViewById(view, id);
                            if (textView6 != null) {
                                id = R.id.recipeTab;
                                RecipeEatTabFEM recipeEatTabFEM = (RecipeEatTabFEM) ViewBindings.findChildViewById(view,
                                    id);
                                if (recipeEatTabFEM != null) {
                                    id = R.id.factsPanel;
                                    // The panel is found and cast like any other view. A view
                                    // under this id that has a different class fails with
                                    // ClassCastException rather than the missing-view message.
                                    NativeNutritionalFactsPanel factsPanel = (NativeNutritionalFactsPanel) ViewBindings.findChildViewById(view,
                                        id);
                                    if (factsPanel != null) {
                                        id = R.id.servingText;
                                        TextView textView7 = (TextView) ViewBindings.findChildViewById(view, id);
                                        if (textView7 != null) {
                                            id = R.id.totalText;
                                            TextView textView8 = (TextView) ViewBindings.findChildViewById(view, id);
                                            if (textView8 != null) {
                                                id = R.id.summaryLayout;
                                                LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(
                                                    view, id);
                                                if (linearLayout != null) {
                                                    // The root cast comes only after all eleven lookups,
                                                    // so a root that is not a NestedScrollView passes
                                                    // every check before failing with
                                                    // ClassCastException.
                                                    NestedScrollView nestedScrollView = (NestedScrollView) view;
                                                    return new NutritionFactsBinding(nestedScrollView, textView,
                                                        textView2, textView3, textView4, textView5, textView6,
                                                        recipeEatTabFEM, factsPanel, textView7, textView8, linearLayout,
                                                        nestedScrollView);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName converts the numeric id that failed into its package-qualified resource
        // name for the message.
        throw new NullPointerException("Missing required view with ID: "
            .concat(view.getResources().getResourceName(id)));
    }
}
