/*
 * Holds typed references to the views of onboarding_wizard_first, so callers need no id lookups of
 * their own. inflate builds the layout and passes its root to bind. bind looks up the nine
 * required views by id in a fixed order and builds the binding only when every one is found. The
 * first id that finds nothing ends the lookup with a NullPointerException naming that resource.
 * All references are final and set once in the private constructor, so a binding stays tied to the
 * one view tree it was made from.
 */
package com.selrobex.android.ui.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.rive.runtime.kotlin.RiveAnimationView;

import com.selrobex.android.R;

/**
 * Binding for onboarding_wizard_first (the first page of the onboarding wizard): the animation,
 * the scrolling content with its start and continue buttons, and the sign-in and create-account
 * entries.
 */
public final class OnboardingWizardFirstBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind fills it by casting the view it was given, so that view must be a
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout animationContainer;

  @NonNull
  public final RiveAnimationView animationView;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final View rightPanel;

  @NonNull
  public final TextView buttonText;

  @NonNull
  public final View secondCard;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final View firstCard;

  @NonNull
  public final TextView secondItemText;

  /**
   * Private, so a binding is made only through bind, after every view has been found.
   */
  private OnboardingWizardFirstBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout animationContainer, @NonNull RiveAnimationView animationView,
      @NonNull ScrollView scrollView, @NonNull View rightPanel, @NonNull TextView buttonText,
      @NonNull View secondCard, @NonNull TextView footerText, @NonNull View firstCard,
      @NonNull TextView secondItemText) {
    this.rootView = rootView;
    this.animationContainer = animationContainer;
    this.animationView = animationView;
    this.scrollView = scrollView;
    this.rightPanel = rightPanel;
    this.buttonText = buttonText;
    this.secondCard = secondCard;
    this.footerText = footerText;
    this.firstCard = firstCard;
    this.secondItemText = secondItemText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OnboardingWizardFirstBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind gets the layout's own root; here parent only supplies
    // layout parameters.
    View root = inflater.inflate(R.layout.onboarding_wizard_first, parent, false);
    // Passing attachToParent as true needs a non-null parent, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OnboardingWizardFirstBinding bind(@NonNull View rootView) {
    // id always holds the id being looked up, so when a lookup returns null it still names that
    // view for the message below.
    int id = R.id.animation_container;
    FrameLayout animationContainer = ViewBindings.findChildViewById(rootView, id);
    if (animationContainer != null) {
      id = R.id.animation_view;
      RiveAnimationView animationView = ViewBindings.findChildViewById(rootView, id);
      if (animationView != null) {
        id = R.id.scroll_view;
        ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
        if (scrollView != null) {
          id = R.id.right_panel;
          View rightPanel = ViewBindings.findChildViewById(rootView, id);
          if (rightPanel != null) {
            id = R.id.button_text;
            TextView buttonText = ViewBindings.findChildViewById(rootView, id);
            if (buttonText != null) {
              id = R.id.second_card;
              View secondCard = ViewBindings.findChildViewById(rootView, id);
              if (secondCard != null) {
                id = R.id.footer_text;
                TextView footerText = ViewBindings.findChildViewById(rootView, id);
                if (footerText != null) {
                  id = R.id.first_card;
                  View firstCard = ViewBindings.findChildViewById(rootView, id);
                  if (firstCard != null) {
                    id = R.id.second_item_text;
                    TextView secondItemText = ViewBindings.findChildViewById(rootView, id);
                    if (secondItemText != null) {
                      // Reached only when all nine lookups found a view; each lookup searches the
                      // root's descendants, not the root itself.
                      return new OnboardingWizardFirstBinding((ConstraintLayout) rootView,
                          animationContainer, animationView, scrollView, rightPanel, buttonText,
                          secondCard, footerText, firstCard, secondItemText);
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
    // Example: if footer_text is absent, id still holds R.id.footer_text, and getResourceName
    // returns its full name in package:id/footer_text form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
