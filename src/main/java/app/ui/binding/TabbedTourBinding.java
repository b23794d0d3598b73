/*
 * Wraps the tabbed_tour layout, a RelativeLayout root, in an object holding thirteen required
 * child views as final fields, among them a ViewPager, a TabPageIndicator and a
 * FSTooltipOverlayView. inflate builds the tree and passes its root to bind. bind finds each child
 * by id in a fixed order and builds the binding only when all are present. Otherwise it throws a
 * NullPointerException naming the first missing id, so a returned binding never holds a null view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.selrobex.android.R;

import com.selrobex.android.features.feature_tour_guides.view.FSTooltipOverlayView;
import com.viewpagerindicator.TabPageIndicator;

public final class TabbedTourBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView bottomImage;

  @NonNull
  public final ImageView leftImage;

  @NonNull
  public final ImageView rightImage;

  @NonNull
  public final AppCompatImageView icon;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final ConstraintLayout footerLayout;

  @NonNull
  public final FrameLayout frameContainer;

  @NonNull
  public final TabPageIndicator tabIndicator;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final FSTooltipOverlayView tooltipOverlay;

  /**
   * Typed as plain View, so any view class carrying anchor_view satisfies the lookup.
   */
  @NonNull
  public final View anchorView;

  @NonNull
  public final ViewPager viewPager;

  /**
   * Parameters follow bind's lookup order, which differs from the field order. The three
   * ImageViews and two ConstraintLayouts can be swapped here or in the call without a compile
   * error, so both must change together.
   */
  private TabbedTourBinding(@NonNull RelativeLayout rootView, @NonNull ImageView bottomImage,
      @NonNull ImageView leftImage, @NonNull ConstraintLayout contentLayout,
      @NonNull TabPageIndicator tabIndicator, @NonNull FSTooltipOverlayView tooltipOverlay,
      @NonNull ViewPager viewPager, @NonNull FrameLayout frameContainer,
      @NonNull AppCompatImageView icon, @NonNull TextView titleText,
      @NonNull ImageView rightImage, @NonNull TextView subtitleText,
      @NonNull ConstraintLayout footerLayout, @NonNull View anchorView) {
    this.rootView = rootView;
    this.bottomImage = bottomImage;
    this.leftImage = leftImage;
    this.rightImage = rightImage;
    this.icon = icon;
    this.contentLayout = contentLayout;
    this.footerLayout = footerLayout;
    this.frameContainer = frameContainer;
    this.tabIndicator = tabIndicator;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
    this.tooltipOverlay = tooltipOverlay;
    this.anchorView = anchorView;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabbedTourBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with the parent only for layout params; attachment is done by the next step.
    View root = inflater.inflate(R.layout.tabbed_tour, parent, false);
    // parent must be non-null when this flag is true, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks the ids from bottom_image through anchor_view in a fixed order and stops at the first
   * that cannot be found among the views under rootView.
   */
  @NonNull
  public static TabbedTourBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.bottom_image;
      ImageView bottomImage = ViewBindings.findChildViewById(rootView, id);
      if (bottomImage == null) {
        break missingId;
      }

      id = R.id.left_image;
      ImageView leftImage = ViewBindings.findChildViewById(rootView, id);
      if (leftImage == null) {
        break missingId;
      }

      id = R.id.content_layout;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.tab_indicator;
      // The result is assigned to TabPageIndicator, so a view of another class under tab_indicator
      // fails with ClassCastException.
      TabPageIndicator tabIndicator = ViewBindings.findChildViewById(rootView, id);
      if (tabIndicator == null) {
        break missingId;
      }

      id = R.id.tooltip_overlay;
      FSTooltipOverlayView tooltipOverlay = ViewBindings.findChildViewById(rootView, id);
      if (tooltipOverlay == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.frame_container;
      FrameLayout frameContainer = ViewBindings.findChildViewById(rootView, id);
      if (frameContainer == null) {
        break missingId;
      }

      // icon is assigned to AppCompatImageView, a narrower type than the ImageView fields, so a
      // plain ImageView carrying this id fails with ClassCastException.
      id = R.id.icon;
      AppCompatImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.right_image;
      ImageView rightImage = ViewBindings.findChildViewById(rootView, id);
      if (rightImage == null) {
        break missingId;
      }

      id = R.id.subtitle_text;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.footer_layout;
      ConstraintLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = R.id.anchor_view;
      View anchorView = ViewBindings.findChildViewById(rootView, id);
      if (anchorView == null) {
        break missingId;
      }

      // The RelativeLayout cast runs last, after all thirteen lookups have succeeded.
      return new TabbedTourBinding((RelativeLayout) rootView, bottomImage, leftImage,
          contentLayout, tabIndicator, tooltipOverlay, viewPager, frameContainer, icon, titleText,
          rightImage, subtitleText, footerLayout, anchorView);
    }
    // id holds the id of the failing lookup; for example, a missing view_pager is reported after
    // the five views before it were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
