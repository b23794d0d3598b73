/*
 * Holds typed references to the smart assistant onboarding screen, rooted in a ScrollView. The
 * views include a toolbar, header texts, a tip panel and group, a custom input, two recycler lists
 * and a carousel indicator. The inflate method builds the layout and passes its root to bind,
 * which resolves the views by ID. One image view is optional: it is looked up without a null check
 * and stored in a field that may be null. The other thirteen views are required, and a missing one
 * aborts binding with a NullPointerException naming its ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrobex.android.ui.ai_assistant.SmartAssistantOnboardingTipPanel;
import com.selrobex.android.ui.ai_assistant.TipCarouselIndicator;
import com.selrobex.android.ui.customviews.SmartAssistantInput;

import com.selrobex.android.R;

public final class SmartAssistantOnboardingBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * May be null because bind stores its lookup result without checking it, so every reader must
   * test it before use.
   */
  @Nullable
  public final ImageView image;

  @NonNull
  public final View inputBackground;

  @NonNull
  public final TextView headerText;

  @NonNull
  public final TextView subheaderText;

  @NonNull
  public final View childrenLayout;

  @NonNull
  public final Group tipGroup;

  @NonNull
  public final TextView tipText;

  @NonNull
  public final SmartAssistantOnboardingTipPanel tipPanel;

  @NonNull
  public final SmartAssistantInput input;

  @NonNull
  public final RecyclerView contentList;

  @NonNull
  public final TextView label;

  @NonNull
  public final RecyclerView recommendationList;

  @NonNull
  public final TipCarouselIndicator indicator;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Parameters follow bind's lookup order, with the optional image first. Several share the
   * TextView, View and RecyclerView types, so reordering among them would still compile and bind
   * fields to the wrong views.
   */
  private SmartAssistantOnboardingBinding(@NonNull final ScrollView rootView,
      @Nullable final ImageView image, @NonNull final View inputBackground,
      @NonNull final TextView headerText, @NonNull final TextView subheaderText,
      @NonNull final View childrenLayout, @NonNull final Group tipGroup,
      @NonNull final TextView tipText, @NonNull final SmartAssistantOnboardingTipPanel tipPanel,
      @NonNull final SmartAssistantInput input, @NonNull final RecyclerView contentList,
      @NonNull final TextView label, @NonNull final RecyclerView recommendationList,
      @NonNull final TipCarouselIndicator indicator, @NonNull final Toolbar toolbar) {
    this.rootView = rootView;
    this.image = image;
    this.inputBackground = inputBackground;
    this.headerText = headerText;
    this.subheaderText = subheaderText;
    this.childrenLayout = childrenLayout;
    this.tipGroup = tipGroup;
    this.tipText = tipText;
    this.tipPanel = tipPanel;
    this.input = input;
    this.contentList = contentList;
    this.label = label;
    this.recommendationList = recommendationList;
    this.indicator = indicator;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static SmartAssistantOnboardingBinding bind(@NonNull final View rootView) {
    int id;
    // The labeled block routes each failed required lookup to the throw below, with id holding
    // that view's ID. A successful pass returns from inside the block.
    missingId: {
      // Optional view: not checked for null
      final ImageView image = ViewBindings.findChildViewById(rootView,
          R.id.smart_assistant_onboarding_old_with_gastric);

      // The optional lookup above passes its ID inline rather than through id, so id is first set
      // here. The error path can therefore only ever name a required view.
      id = R.id.smart_assistant_onboarding_bg_input_layout;
      final View inputBackground = ViewBindings.findChildViewById(rootView, id);
      if (inputBackground == null) {
        break missingId;
      }

      id = R.id.smart_assistant_onboarding_header_tv;
      final TextView headerText = ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }

      id = R.id.smart_assistant_onboarding_subheader_tv;
      final TextView subheaderText = ViewBindings.findChildViewById(rootView, id);
      if (subheaderText == null) {
        break missingId;
      }

      id = R.id.smart_assistant_onboarding_children_layout;
      final View childrenLayout = ViewBindings.findChildViewById(rootView, id);
      if (childrenLayout == null) {
        break missingId;
      }

      // The lookup result is assigned to a Group, so a view with this ID of another type would
      // fail with ClassCastException rather than with the missing-view error.
      id = R.id.smart_assistant_onboarding_old_with_allergies;
      final Group tipGroup = ViewBindings.findChildViewById(rootView, id);
      if (tipGroup == null) {
        break missingId;
      }

      id = R.id.smart_assistant_onboarding_tip_tv;
      final TextView tipText = ViewBindings.findChildViewById(rootView, id);
      if (tipText == null) {
        break missingId;
      }

      id = R.id.smart_assistant_onboarding_custom_tip_panel;
      final SmartAssistantOnboardingTipPanel tipPanel = ViewBindings.findChildViewById(rootView, id);
      if (tipPanel == null) {
        break missingId;
      }

      id = R.id.smart_assistant_onboarding_custom_input;
      final SmartAssistantInput input = ViewBindings.findChildViewById(rootView, id);
      if (input == null) {
        break missingId;
      }

      // Lookup order sets which ID is reported when several are absent. With both this list and
      // the toolbar missing, only smart_assistant_onboarding_old_layout is named.
      id = R.id.smart_assistant_onboarding_old_layout;
      final RecyclerView contentList = ViewBindings.findChildViewById(rootView, id);
      if (contentList == null) {
        break missingId;
      }

      id = R.id.smart_assistant_onboarding_label_tv;
      final TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.smart_assistant_onboarding_recommendation_layout;
      final RecyclerView recommendationList = ViewBindings.findChildViewById(rootView, id);
      if (recommendationList == null) {
        break missingId;
      }

      id = R.id.smart_assistant_onboarding_indicator;
      final TipCarouselIndicator indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.smart_assistant_onboarding_bg_toolbar;
      final Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The ScrollView cast runs only after all thirteen required lookups succeed. image is passed
      // through even when it is null.
      return new SmartAssistantOnboardingBinding((ScrollView) rootView, image, inputBackground,
          headerText, subheaderText, childrenLayout, tipGroup, tipText, tipPanel, input,
          contentList, label, recommendationList, indicator, toolbar);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  @SuppressWarnings("unused")
  public static SmartAssistantOnboardingBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // Inflating with attachToParent false makes inflate return the ScrollView root that bind
    // casts, while a non-null parent still supplies its layout parameters.
    final View root = inflater.inflate(R.layout.smart_assistant_onboarding_layout, parent, false);
    // When attachToParent is true, the parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
