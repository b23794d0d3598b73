/*
 * Builds a tree of bindings for the recipe eat tab. bind finds each of the six panel roots below
 * the given root, and as soon as one is found it hands it to its nested binding class, which finds
 * that panel's own views. The outer constructor then keeps the six panel bindings with the root.
 * Any lookup that returns null, at either level, ends in a NullPointerException built by missing,
 * which names the first view not found. inflate adds the merge layout to a parent and binds that
 * parent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrobex.android.R;

/**
 * Binding of the recipe eat tab (R.layout.recipe_eat_tab_fem, a merge layout): the title, the
 * header with date and meal type, the serving and portion panels, the read-only panel and the
 * save/delete buttons, each an included panel with its own binding.
 */
public final class RecipeEatTabFemBinding implements ViewBinding {
    /**
     * Kept as a ViewGroup, since the merge layout has no root of its own and the parent passed to
     * inflate plays that part.
     */
    @NonNull
    private final ViewGroup rootView;

    @NonNull
    public final TitleBinding eatingPanelFemTitle;

    @NonNull
    public final HeaderBinding eatingPanelFemHeader;

    @NonNull
    public final ServingPanelBinding eatingPanelFemServingPanel;

    @NonNull
    public final PortionDescriptionPanelBinding eatingPanelFemPortionDescriptionPanel;

    @NonNull
    public final ReadOnlyPanelBinding eatingPanelFemReadOnlyPanel;

    @NonNull
    public final SaveButtonPanelBinding eatingPanelFemSaveButtonPanel;

    /**
     * Only bind calls this, after every panel and every view inside them was found, so each field
     * is set.
     */
    private RecipeEatTabFemBinding(@NonNull ViewGroup rootView, @NonNull TitleBinding title,
                                   @NonNull HeaderBinding header, @NonNull ServingPanelBinding servingPanel,
                                   @NonNull PortionDescriptionPanelBinding portionDescriptionPanel,
                                   @NonNull ReadOnlyPanelBinding readOnlyPanel,
                                   @NonNull SaveButtonPanelBinding saveButtonPanel) {
        this.rootView = rootView;
        this.eatingPanelFemTitle = title;
        this.eatingPanelFemHeader = header;
        this.eatingPanelFemServingPanel = servingPanel;
        this.eatingPanelFemPortionDescriptionPanel = portionDescriptionPanel;
        this.eatingPanelFemReadOnlyPanel = readOnlyPanel;
        this.eatingPanelFemSaveButtonPanel = saveButtonPanel;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    /** Inflates the panels into parent (the eat tab itself), which becomes the root. */
    @NonNull
    public static RecipeEatTabFemBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Checked first so a null parent fails with a plain message before any inflation;
        // LayoutInflater cannot inflate a merge layout without a parent to attach to.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // With a non-null parent this two-argument inflate attaches the merged views to parent, so
        // its return value is not needed.
        inflater.inflate(R.layout.recipe_eat_tab_fem, parent);
        // bind looks below parent, which now holds the merged panels alongside anything it held
        // before.
        return bind(parent);
    }

    @NonNull
    public static RecipeEatTabFemBinding bind(@NonNull View rootView) {
        // id is reassigned before each panel lookup, so the throw at the end names the first panel
        // root not found. For example, with the title and header found but no serving panel, it
        // names eating_panel_fem_serving_panel.
        int id = R.id.eating_panel_fem_title;
        View title = ViewBindings.findChildViewById(rootView, id);
        if (title != null) {
            // A panel's own binding runs right after its root is found and before the next panel
            // is looked up. So a view missing inside the title row is reported, by that nested
            // bind, ahead of a missing header panel.
            TitleBinding titleBinding = TitleBinding.bind(title);
            id = R.id.eating_panel_fem_header;
            View header = ViewBindings.findChildViewById(rootView, id);
            if (header != null) {
                HeaderBinding headerBinding = HeaderBinding.bind(header);
                id = R.id.eating_panel_fem_serving_panel;
                View serving = ViewBindings.findChildViewById(rootView, id);
                if (serving != null) {
                    ServingPanelBinding servingBinding = ServingPanelBinding.bind(serving);
                    id = R.id.eating_panel_fem_portion_description_panel;
                    View portion = ViewBindings.findChildViewById(rootView, id);
                    if (portion != null) {
                        PortionDescriptionPanelBinding portionBinding = PortionDescriptionPanelBinding.bind(portion);
                        id = R.id.eating_panel_fem_read_only_panel;
                        View readOnly = ViewBindings.findChildViewById(rootView, id);
                        if (readOnly != null) {
                            ReadOnlyPanelBinding readOnlyBinding = ReadOnlyPanelBinding.bind(readOnly);
                            id = R.id.eating_panel_fem_save_button_panel;
                            View save = ViewBindings.findChildViewById(rootView, id);
                            if (save != null) {
                                // The save panel is bound inline as the last argument; a button
                                // missing in it throws from SaveButtonPanelBinding.bind before the
                                // outer binding is built. The cast needs rootView to be a
                                // ViewGroup.
                                return new RecipeEatTabFemBinding((ViewGroup) rootView, titleBinding, headerBinding,
                                        servingBinding, portionBinding, readOnlyBinding, SaveButtonPanelBinding.bind(save));
                            }
                        }
                    }
                }
            }
        }
        // Only a missing panel root reaches this line; views missing inside a panel are thrown
        // from that panel's own bind.
        throw missing(rootView, id);
    }

    /**
     * Shared by the outer bind and every nested bind. It resolves id through rootView's resources
     * into its full name and returns the exception rather than throwing it, so each caller ends in
     * its own throw statement.
     */
    private static NullPointerException missing(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(id)));
    }

    /** The meal title row. */
    public static final class TitleBinding implements ViewBinding {
        /**
         * The row's root, which must be a LinearLayout for bind's cast to succeed.
         */
        @NonNull private final LinearLayout rootView;
        @NonNull public final TextView btnMealTitle;

        private TitleBinding(@NonNull LinearLayout rootView, @NonNull TextView btnMealTitle) {
            this.rootView = rootView;
            this.btnMealTitle = btnMealTitle;
        }

        @Override
        @NonNull
        public LinearLayout getRoot() {
            return rootView;
        }

        @NonNull
        public static TitleBinding bind(@NonNull View rootView) {
            // The single required view; when it is absent the exception names btn_meal_title.
            int id = R.id.btn_meal_title;
            TextView btnMealTitle = ViewBindings.findChildViewById(rootView, id);
            if (btnMealTitle == null) {
                throw missing(rootView, id);
            }
            // Throws ClassCastException if the row's root is not a LinearLayout.
            return new TitleBinding((LinearLayout) rootView, btnMealTitle);
        }
    }

    /** The header with the entry's date and meal type. */
    public static final class HeaderBinding implements ViewBinding {
        @NonNull private final LinearLayout rootView;
        /**
         * The constructor sets this to the same object as rootView, giving the root a public typed
         * reference.
         */
        @NonNull public final LinearLayout headerPanel;
        @NonNull public final TextView btnDate;
        @NonNull public final TextView btnMealType;

        private HeaderBinding(@NonNull LinearLayout rootView, @NonNull TextView btnDate, @NonNull TextView btnMealType) {
            this.rootView = rootView;
            this.headerPanel = rootView;
            this.btnDate = btnDate;
            this.btnMealType = btnMealType;
        }

        @Override
        @NonNull
        public LinearLayout getRoot() {
            return rootView;
        }

        @NonNull
        public static HeaderBinding bind(@NonNull View rootView) {
            // btn_date is looked up before btn_meal_type, so if both are absent only btn_date is
            // named.
            int id = R.id.btn_date;
            TextView btnDate = ViewBindings.findChildViewById(rootView, id);
            if (btnDate != null) {
                id = R.id.btn_meal_type;
                TextView btnMealType = ViewBindings.findChildViewById(rootView, id);
                if (btnMealType != null) {
                    return new HeaderBinding((LinearLayout) rootView, btnDate, btnMealType);
                }
            }
            throw missing(rootView, id);
        }
    }

    /** The serving count panel: the portion count field in its container and the labels beside it. */
    public static final class ServingPanelBinding implements ViewBinding {
        @NonNull private final LinearLayout rootView;
        /**
         * The same object as rootView, exposing the panel's root publicly.
         */
        @NonNull public final LinearLayout servingCountPanel;
        @NonNull public final LinearLayout portionsCountContainer;
        @NonNull public final EditText portionsCountEt;
        @NonNull public final TextView fakeServingsLabel;
        @NonNull public final TextView servingGramTextView;

        private ServingPanelBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout portionsCountContainer,
                                    @NonNull EditText portionsCountEt, @NonNull TextView fakeServingsLabel,
                                    @NonNull TextView servingGramTextView) {
            this.rootView = rootView;
            this.servingCountPanel = rootView;
            this.portionsCountContainer = portionsCountContainer;
            this.portionsCountEt = portionsCountEt;
            this.fakeServingsLabel = fakeServingsLabel;
            this.servingGramTextView = servingGramTextView;
        }

        @Override
        @NonNull
        public LinearLayout getRoot() {
            return rootView;
        }

        @NonNull
        public static ServingPanelBinding bind(@NonNull View rootView) {
            // Four lookups in a fixed order: container, count field, fake servings label, gram
            // text. id holds the current one, so the first missing view is the one named.
            int id = R.id.portions_count_container;
            LinearLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container != null) {
                id = R.id.portions_count_et;
                EditText countEt = ViewBindings.findChildViewById(rootView, id);
                if (countEt != null) {
                    id = R.id.fake_servings_label;
                    TextView fakeLabel = ViewBindings.findChildViewById(rootView, id);
                    if (fakeLabel != null) {
                        id = R.id.serving_gram_text_view;
                        TextView gramText = ViewBindings.findChildViewById(rootView, id);
                        if (gramText != null) {
                            return new ServingPanelBinding((LinearLayout) rootView, container, countEt, fakeLabel, gramText);
                        }
                    }
                }
            }
            // id here is the first of the four ids whose lookup returned null.
            throw missing(rootView, id);
        }
    }

    /** The portion name row with its serving type spinner. */
    public static final class PortionDescriptionPanelBinding implements ViewBinding {
        @NonNull private final LinearLayout rootView;
        /**
         * Another public name for rootView, set from it in the constructor.
         */
        @NonNull public final LinearLayout portionNameRow;
        @NonNull public final Spinner servingType;

        private PortionDescriptionPanelBinding(@NonNull LinearLayout rootView, @NonNull Spinner servingType) {
            this.rootView = rootView;
            this.portionNameRow = rootView;
            this.servingType = servingType;
        }

        @Override
        @NonNull
        public LinearLayout getRoot() {
            return rootView;
        }

        @NonNull
        public static PortionDescriptionPanelBinding bind(@NonNull View rootView) {
            // The found view is assigned to a Spinner, so a view of another type under this id
            // throws ClassCastException.
            int id = R.id.serving_type;
            Spinner servingType = ViewBindings.findChildViewById(rootView, id);
            if (servingType == null) {
                throw missing(rootView, id);
            }
            return new PortionDescriptionPanelBinding((LinearLayout) rootView, servingType);
        }
    }

    /** The read-only panel: the portion and amount as text. */
    public static final class ReadOnlyPanelBinding implements ViewBinding {
        @NonNull private final LinearLayout rootView;
        /**
         * Same object as rootView.
         */
        @NonNull public final LinearLayout readOnlyPanel;
        @NonNull public final TextView readOnlyPortionDescription;
        @NonNull public final TextView readOnlyAmountDescription;

        private ReadOnlyPanelBinding(@NonNull LinearLayout rootView, @NonNull TextView portionDescription,
                                     @NonNull TextView amountDescription) {
            this.rootView = rootView;
            this.readOnlyPanel = rootView;
            this.readOnlyPortionDescription = portionDescription;
            this.readOnlyAmountDescription = amountDescription;
        }

        @Override
        @NonNull
        public LinearLayout getRoot() {
            return rootView;
        }

        @NonNull
        public static ReadOnlyPanelBinding bind(@NonNull View rootView) {
            // The portion text is looked up first, then the amount text; the first one not found
            // is the one named in the exception.
            int id = R.id.read_only_portion_description;
            TextView portion = ViewBindings.findChildViewById(rootView, id);
            if (portion != null) {
                id = R.id.read_only_amount_description;
                TextView amount = ViewBindings.findChildViewById(rootView, id);
                if (amount != null) {
                    return new ReadOnlyPanelBinding((LinearLayout) rootView, portion, amount);
                }
            }
            throw missing(rootView, id);
        }
    }

    /** The save and delete buttons in their row. */
    public static final class SaveButtonPanelBinding implements ViewBinding {
        @NonNull private final LinearLayout rootView;
        /**
         * Same object as rootView, under the name used for the button row.
         */
        @NonNull public final LinearLayout saveDeleteContainer;
        @NonNull public final Button femSaveBtn;
        @NonNull public final Button femDeleteBtn;

        private SaveButtonPanelBinding(@NonNull LinearLayout rootView, @NonNull Button femSaveBtn,
                                       @NonNull Button femDeleteBtn) {
            this.rootView = rootView;
            this.saveDeleteContainer = rootView;
            this.femSaveBtn = femSaveBtn;
            this.femDeleteBtn = femDeleteBtn;
        }

        @Override
        @NonNull
        public LinearLayout getRoot() {
            return rootView;
        }

        @NonNull
        public static SaveButtonPanelBinding bind(@NonNull View rootView) {
            // Save is looked up before delete; both are required, so a row without a delete button
            // cannot be bound.
            int id = R.id.fem_save_btn;
            Button save = ViewBindings.findChildViewById(rootView, id);
            if (save != null) {
                id = R.id.fem_delete_btn;
                Button delete = ViewBindings.findChildViewById(rootView, id);
                if (delete != null) {
                    return new SaveButtonPanelBinding((LinearLayout) rootView, save, delete);
                }
            }
            // Reached when either button is missing; id names the first one not found.
            throw missing(rootView, id);
        }
    }
}
