/*
 * Wires the recipe creation fragment to its layout. The constructor looks up each required view by
 * id, stores it in a fragment field, and attaches click, focus, editor-action and text-change
 * listeners that call back into the fragment. Each text field runs target.updateSectionState and
 * then a field-specific update on every text change. The three number fields share one click
 * handler and one editor-action handler. unbind nulls the fragment fields, detaches each listener
 * through the views this binding kept, and refuses a second call.
 */
package com.selrobex.android.ui.fragments;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selrobex.android.ClearableEditText;
import com.selrobex.android.R;
import com.selrobex.android.ui.customviews.CustomFloatingLabelTypefaceTextInputLayout;
import com.selrobex.android.ui.customviews.FSPromptView;
import com.google.android.material.textfield.TextInputLayout;

public class CreateRecipeFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind treats null here as a repeated call.
   */
  private CreateRecipeFragment target;

  /**
   * Views that received listeners are kept here, separately from the fragment's fields, so unbind
   * can still reach them after it has nulled the fragment's references.
   */
  private View addDirectionView;

  private View recipeNameView;

  /**
   * The watcher instance is kept because removeTextChangedListener needs the same object that was
   * added; the same holds for the other TextWatcher fields.
   */
  private TextWatcher recipeNameTextWatcher;

  private View shortDescView;

  private TextWatcher shortDescTextWatcher;

  private View servingsNumberView;

  private TextWatcher servingsNumberTextWatcher;

  private View prepTimeView;

  private TextWatcher prepTimeTextWatcher;

  private View cookTimeView;

  private TextWatcher cookTimeTextWatcher;

  private View submitPhotoView;

  private View submitPhotoUnderView;

  private View addIngredientView;

  private View recipeCategoriesView;

  /**
   * target is final because the anonymous listeners below capture it. Any missing id stops binding
   * with an error that names the quoted field or method.
   */
  public CreateRecipeFragment_ViewBinding(final CreateRecipeFragment target, View source) {
    this.target = target;

    View view;
    target.mDirectionsList = Utils.findRequiredViewAsType(source, R.id.directions_rv, "field 'mDirectionsList'", RecyclerView.class);
    target.mPhotosList = Utils.findRequiredViewAsType(source, R.id.photos_rv, "field 'mPhotosList'", RecyclerView.class);
    target.ingredientsList = Utils.findRequiredViewAsType(source, R.id.ingredients_recycler_view, "field 'ingredientsList'", RecyclerView.class);
    target.recipeCateogiresTv = Utils.findRequiredViewAsType(source, R.id.recipe_categories_tv, "field 'recipeCateogiresTv'", TextView.class);
    target.step_title = Utils.findRequiredViewAsType(source, R.id.step_title, "field 'step_title'", TextView.class);
    target.recipe_category_btn_text = Utils.findRequiredViewAsType(source, R.id.recipe_category_btn_text, "field 'recipe_category_btn_text'", TextView.class);
    // One lookup serves both the fragment field and the click handler, which is why the
    // description names both.
    view = Utils.findRequiredView(source, R.id.add_direction_btn, "field 'addDirectionBtn' and method 'addDirection'");
    target.addDirectionBtn = view;
    addDirectionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.addDirection();
      }
    });
    // Section containers, spacers and dividers are plain View references bound without listeners.
    target.recipe_info_section = Utils.findRequiredView(source, R.id.recipe_info_section, "field 'recipe_info_section'");
    target.recipe_numbers_section = Utils.findRequiredView(source, R.id.recipe_numbers_section, "field 'recipe_numbers_section'");
    target.space_between_numbers_and_details = Utils.findRequiredView(source, R.id.space_between_numbers_and_details, "field 'space_between_numbers_and_details'");
    target.recipe_details_section = Utils.findRequiredView(source, R.id.recipe_details_section, "field 'recipe_details_section'");
    target.main_scroll_view = Utils.findRequiredViewAsType(source, R.id.main_scroll_view, "field 'main_scroll_view'", NestedScrollView.class);
    target.sections_layout = Utils.findRequiredViewAsType(source, R.id.sections_layout, "field 'sections_layout'", LinearLayout.class);
    // The listeners go on the untyped view, while the fragment field gets it through castView as a
    // ClearableEditText, which fails if the layout declares another type.
    view = Utils.findRequiredView(source, R.id.recipe_name_et, "field 'recipe_name_et', method 'onRecipeNameFocusChange', method 'updateSectionState', and method 'updateRecipeTitle'");
    target.recipe_name_et = Utils.castView(view, R.id.recipe_name_et, "field 'recipe_name_et'", ClearableEditText.class);
    recipeNameView = view;
    // The focused view and its new focus state are passed straight to the fragment.
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View focused, boolean hasFocus) {
        target.onRecipeNameFocusChange(focused, hasFocus);
      }
    });
    // Only onTextChanged does work. It runs on every edit, including text set from code, and
    // refreshes the section state before updating the title.
    recipeNameTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
        target.updateSectionState();
        target.updateRecipeTitle();
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    };
    ((TextView) view).addTextChangedListener(recipeNameTextWatcher);
    // Same wiring as the name field, ending in the description update instead of the title.
    view = Utils.findRequiredView(source, R.id.short_desc_et, "field 'short_desc_et', method 'onRecipeShortDescFocusChange', method 'updateSectionState', and method 'updateRecipeDescription'");
    target.short_desc_et = Utils.castView(view, R.id.short_desc_et, "field 'short_desc_et'", ClearableEditText.class);
    shortDescView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View focused, boolean hasFocus) {
        target.onRecipeShortDescFocusChange(focused, hasFocus);
      }
    });
    shortDescTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
        target.updateSectionState();
        target.updateRecipeDescription();
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    };
    ((TextView) view).addTextChangedListener(shortDescTextWatcher);
    // Servings, prep time and cook time all use highlightPortionsCountEt on click and
    // target.onEditorAction for keyboard actions, so those two fragment methods must handle any of
    // the three views.
    view = Utils.findRequiredView(source, R.id.servings_number_et, "field 'servings_number_et', method 'highlightPortionsCountEt', method 'onEditorAction', method 'updateSectionState', and method 'updateRecipeServings'");
    target.servings_number_et = Utils.castView(view, R.id.servings_number_et, "field 'servings_number_et'", EditText.class);
    servingsNumberView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.highlightPortionsCountEt();
      }
    });
    ((TextView) view).setOnEditorActionListener(new OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        // The fragment's result is returned unchanged; true marks the keyboard action as consumed.
        return target.onEditorAction(textView, actionId, event);
      }
    });
    // Each edit refreshes the section state first, then the servings value.
    servingsNumberTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
        target.updateSectionState();
        target.updateRecipeServings();
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    };
    ((TextView) view).addTextChangedListener(servingsNumberTextWatcher);
    // Prep time repeats the servings wiring; its description names the same shared click and
    // editor handlers.
    view = Utils.findRequiredView(source, R.id.prep_time_et, "field 'prep_time_et', method 'highlightPortionsCountEt', method 'onEditorAction', method 'updateSectionState', and method 'updateRecipePrepTime'");
    target.prep_time_et = Utils.castView(view, R.id.prep_time_et, "field 'prep_time_et'", EditText.class);
    prepTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.highlightPortionsCountEt();
      }
    });
    ((TextView) view).setOnEditorActionListener(new OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        return target.onEditorAction(textView, actionId, event);
      }
    });
    prepTimeTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
        target.updateSectionState();
        target.updateRecipePrepTime();
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    };
    ((TextView) view).addTextChangedListener(prepTimeTextWatcher);
    // Cook time repeats the same wiring, ending in updateRecipeCookTime.
    view = Utils.findRequiredView(source, R.id.cook_time_et, "field 'cook_time_et', method 'highlightPortionsCountEt', method 'onEditorAction', method 'updateSectionState', and method 'updateRecipeCookTime'");
    target.cook_time_et = Utils.castView(view, R.id.cook_time_et, "field 'cook_time_et'", EditText.class);
    cookTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.highlightPortionsCountEt();
      }
    });
    ((TextView) view).setOnEditorActionListener(new OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        return target.onEditorAction(textView, actionId, event);
      }
    });
    cookTimeTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
        target.updateSectionState();
        target.updateRecipeCookTime();
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    };
    ((TextView) view).addTextChangedListener(cookTimeTextWatcher);
    target.recipe_numbers_section_container = Utils.findRequiredView(source, R.id.recipe_numbers_section_container, "field 'recipe_numbers_section_container'");
    target.first_section_divider = Utils.findRequiredView(source, R.id.first_section_divider, "field 'first_section_divider'");
    target.dummy_space = Utils.findRequiredView(source, R.id.dummy_space, "field 'dummy_space'");
    target.title_layout = Utils.findRequiredView(source, R.id.title_layout, "field 'title_layout'");
    target.main_parent_ll = Utils.findRequiredView(source, R.id.main_parent_ll, "field 'main_parent_ll'");
    target.required_first_section = Utils.findRequiredViewAsType(source, R.id.required_first_section, "field 'required_first_section'", TextView.class);
    target.required_second_section = Utils.findRequiredViewAsType(source, R.id.required_second_section, "field 'required_second_section'", TextView.class);
    target.name_input_layout = Utils.findRequiredViewAsType(source, R.id.name_input_layout, "field 'name_input_layout'", CustomFloatingLabelTypefaceTextInputLayout.class);
    // Field and id names differ here: short_desc_input_layout is filled from the view with id
    // input_layout_password.
    target.short_desc_input_layout = Utils.findRequiredViewAsType(source, R.id.input_layout_password, "field 'short_desc_input_layout'", CustomFloatingLabelTypefaceTextInputLayout.class);
    target.serving_ti_layout = Utils.findRequiredViewAsType(source, R.id.serving_ti_layout, "field 'serving_ti_layout'", TextInputLayout.class);
    target.preptime_ti_layout = Utils.findRequiredViewAsType(source, R.id.preptime_ti_layout, "field 'preptime_ti_layout'", TextInputLayout.class);
    target.cooktime_ti_layout = Utils.findRequiredViewAsType(source, R.id.cooktime_ti_layout, "field 'cooktime_ti_layout'", TextInputLayout.class);
    target.second_section_divider = Utils.findRequiredView(source, R.id.second_section_divider, "field 'second_section_divider'");
    target.add_edit_label = Utils.findRequiredView(source, R.id.add_edit_label, "field 'add_edit_label'");
    // The two photo buttons both call target.submitPhoto without passing the clicked view, so the
    // fragment cannot tell which one was pressed.
    view = Utils.findRequiredView(source, R.id.submit_photo_btn, "field 'submit_photo_btn' and method 'submitPhoto'");
    target.submit_photo_btn = view;
    submitPhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.submitPhoto();
      }
    });
    view = Utils.findRequiredView(source, R.id.submit_photo_under_btn, "field 'submit_photo_under_btn' and method 'submitPhoto'");
    target.submit_photo_under_btn = view;
    submitPhotoUnderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.submitPhoto();
      }
    });
    target.submit_photo_default_img_label = Utils.findRequiredView(source, R.id.submit_photo_default_img_label, "field 'submit_photo_default_img_label'");
    target.submit_photo_label = Utils.findRequiredViewAsType(source, R.id.submit_photo_label, "field 'submit_photo_label'", TextView.class);
    target.min_categories_prompt = Utils.findRequiredViewAsType(source, R.id.min_categories_prompt, "field 'min_categories_prompt'", FSPromptView.class);
    target.min_ingredients_prompt = Utils.findRequiredViewAsType(source, R.id.min_ingredients_prompt, "field 'min_ingredients_prompt'", FSPromptView.class);
    target.min_directions_prompt = Utils.findRequiredViewAsType(source, R.id.min_directions_prompt, "field 'min_directions_prompt'", FSPromptView.class);
    target.min_photos_prompt = Utils.findRequiredViewAsType(source, R.id.min_photos_prompt, "field 'min_photos_prompt'", FSPromptView.class);
    target.current_mode_title = Utils.findRequiredViewAsType(source, R.id.current_mode_title, "field 'current_mode_title'", TextView.class);
    // The ingredient and category controls have no fragment field; this binding holds them only so
    // their listeners can be removed.
    view = Utils.findRequiredView(source, R.id.add_ingredient_btn, "method 'onAddIngredientClicked'");
    addIngredientView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onAddIngredientClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.recipe_categories_layout, "method 'onRecipeCategoryChoose'");
    recipeCategoriesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onRecipeCategoryChoose();
      }
    });
  }

  /**
   * Nulls every fragment field set in the constructor, then detaches listeners through the views
   * saved in this binding. This order works because those saved references do not depend on the
   * fragment's fields. A second call throws IllegalStateException because target is already null.
   */
  @Override
  public void unbind() {
    CreateRecipeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDirectionsList = null;
    target.mPhotosList = null;
    target.ingredientsList = null;
    target.recipeCateogiresTv = null;
    target.step_title = null;
    target.recipe_category_btn_text = null;
    target.addDirectionBtn = null;
    target.recipe_info_section = null;
    target.recipe_numbers_section = null;
    target.space_between_numbers_and_details = null;
    target.recipe_details_section = null;
    target.main_scroll_view = null;
    target.sections_layout = null;
    target.recipe_name_et = null;
    target.short_desc_et = null;
    target.servings_number_et = null;
    target.prep_time_et = null;
    target.cook_time_et = null;
    target.recipe_numbers_section_container = null;
    target.first_section_divider = null;
    target.dummy_space = null;
    target.title_layout = null;
    target.main_parent_ll = null;
    target.required_first_section = null;
    target.required_second_section = null;
    target.name_input_layout = null;
    target.short_desc_input_layout = null;
    target.serving_ti_layout = null;
    target.preptime_ti_layout = null;
    target.cooktime_ti_layout = null;
    target.second_section_divider = null;
    target.add_edit_label = null;
    target.submit_photo_btn = null;
    target.submit_photo_under_btn = null;
    target.submit_photo_default_img_label = null;
    target.submit_photo_label = null;
    target.min_categories_prompt = null;
    target.min_ingredients_prompt = null;
    target.min_directions_prompt = null;
    target.min_photos_prompt = null;
    target.current_mode_title = null;

    // Each saved view drops its listener, so events fired after unbind do not reach a fragment
    // whose view fields are now null.
    addDirectionView.setOnClickListener(null);
    addDirectionView = null;
    // Both the focus listener and the text watcher are removed; the watcher needs its saved
    // instance, and only then are both references dropped.
    recipeNameView.setOnFocusChangeListener(null);
    ((TextView) recipeNameView).removeTextChangedListener(recipeNameTextWatcher);
    recipeNameTextWatcher = null;
    recipeNameView = null;
    shortDescView.setOnFocusChangeListener(null);
    ((TextView) shortDescView).removeTextChangedListener(shortDescTextWatcher);
    shortDescTextWatcher = null;
    shortDescView = null;
    // The number fields each carry three listeners, so the click, editor-action and text-change
    // listeners are all cleared before the view reference is dropped.
    servingsNumberView.setOnClickListener(null);
    ((TextView) servingsNumberView).setOnEditorActionListener(null);
    ((TextView) servingsNumberView).removeTextChangedListener(servingsNumberTextWatcher);
    servingsNumberTextWatcher = null;
    servingsNumberView = null;
    prepTimeView.setOnClickListener(null);
    ((TextView) prepTimeView).setOnEditorActionListener(null);
    ((TextView) prepTimeView).removeTextChangedListener(prepTimeTextWatcher);
    prepTimeTextWatcher = null;
    prepTimeView = null;
    cookTimeView.setOnClickListener(null);
    ((TextView) cookTimeView).setOnEditorActionListener(null);
    ((TextView) cookTimeView).removeTextChangedListener(cookTimeTextWatcher);
    cookTimeTextWatcher = null;
    cookTimeView = null;
    submitPhotoView.setOnClickListener(null);
    submitPhotoView = null;
    submitPhotoUnderView.setOnClickListener(null);
    submitPhotoUnderView = null;
    addIngredientView.setOnClickListener(null);
    addIngredientView = null;
    recipeCategoriesView.setOnClickListener(null);
    recipeCategoriesView = null;
  }
}
