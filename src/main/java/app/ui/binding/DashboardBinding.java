/*
 * Collects typed references to the dashboard layout, whose root is a ScrollView holding three
 * tiles with their icons, two top frames, a bottom layout and a nested SummaryRowBinding for the
 * included toolbar row. inflate creates the tree and passes its root to bind. bind checks the
 * eleven required ids in a fixed order and builds the binding only when every one resolves. A
 * missing id ends in a NullPointerException naming that id, and anything thrown by
 * SummaryRowBinding.bind propagates out unchanged.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrobex.android.R;

public final class DashboardBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final FrameLayout topLeftFrame;

  @NonNull
  public final FrameLayout topRightFrame;

  @NonNull
  public final RelativeLayout firstTile;

  @NonNull
  public final ImageView firstIcon;

  @NonNull
  public final RelativeLayout secondTile;

  @NonNull
  public final ImageView secondIcon;

  @NonNull
  public final RelativeLayout thirdTile;

  @NonNull
  public final FrameLayout thirdFrame;

  @NonNull
  public final ImageView thirdIcon;

  /**
   * Wraps the view found under R.id.toolbar in its own binding, so the toolbar's children are
   * reached through toolbarInclude rather than through fields of this class.
   */
  @NonNull
  public final SummaryRowBinding toolbarInclude;

  @NonNull
  public final LinearLayout bottomLayout;

  /**
   * Same object as the root: bind casts rootView once and stores it in both this field and
   * rootView.
   */
  @NonNull
  public final ScrollView scrollView;

  private DashboardBinding(@NonNull ScrollView rootView, @NonNull FrameLayout topLeftFrame,
      @NonNull FrameLayout topRightFrame, @NonNull RelativeLayout firstTile,
      @NonNull ImageView firstIcon, @NonNull RelativeLayout secondTile,
      @NonNull ImageView secondIcon, @NonNull RelativeLayout thirdTile,
      @NonNull FrameLayout thirdFrame, @NonNull ImageView thirdIcon,
      @NonNull SummaryRowBinding toolbarInclude, @NonNull LinearLayout bottomLayout,
      @NonNull ScrollView scrollView) {
    this.rootView = rootView;
    this.topLeftFrame = topLeftFrame;
    this.topRightFrame = topRightFrame;
    this.firstTile = firstTile;
    this.firstIcon = firstIcon;
    this.secondTile = secondTile;
    this.secondIcon = secondIcon;
    this.thirdTile = thirdTile;
    this.thirdFrame = thirdFrame;
    this.thirdIcon = thirdIcon;
    this.toolbarInclude = toolbarInclude;
    this.bottomLayout = bottomLayout;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because attachToParent is passed as false, the inflater adds nothing to parent and uses it
    // only for layout parameters.
    View root = inflater.inflate(R.layout.dashboard, parent, false);
    // Requires a non-null parent when attachToParent is true, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DashboardBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Lookups run top to bottom and stop at the first null, so the reported id is the earliest
    // missing one in this order. For example, if first_icon and third_icon are both absent, the
    // exception names first_icon.
    missingId: {
      id = R.id.top_left_frame;
      FrameLayout topLeftFrame = ViewBindings.findChildViewById(rootView, id);
      if (topLeftFrame == null) {
        break missingId;
      }

      id = R.id.top_right_frame;
      FrameLayout topRightFrame = ViewBindings.findChildViewById(rootView, id);
      if (topRightFrame == null) {
        break missingId;
      }

      id = R.id.first_tile;
      RelativeLayout firstTile = ViewBindings.findChildViewById(rootView, id);
      if (firstTile == null) {
        break missingId;
      }

      id = R.id.first_icon;
      ImageView firstIcon = ViewBindings.findChildViewById(rootView, id);
      if (firstIcon == null) {
        break missingId;
      }

      id = R.id.second_tile;
      RelativeLayout secondTile = ViewBindings.findChildViewById(rootView, id);
      if (secondTile == null) {
        break missingId;
      }

      id = R.id.second_icon;
      ImageView secondIcon = ViewBindings.findChildViewById(rootView, id);
      if (secondIcon == null) {
        break missingId;
      }

      id = R.id.third_tile;
      RelativeLayout thirdTile = ViewBindings.findChildViewById(rootView, id);
      if (thirdTile == null) {
        break missingId;
      }

      id = R.id.third_frame;
      FrameLayout thirdFrame = ViewBindings.findChildViewById(rootView, id);
      if (thirdFrame == null) {
        break missingId;
      }

      id = R.id.third_icon;
      ImageView thirdIcon = ViewBindings.findChildViewById(rootView, id);
      if (thirdIcon == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Looked up as a plain View because only its id matters here; its typed children are
      // resolved by SummaryRowBinding.bind in the next step.
      View toolbarInclude = ViewBindings.findChildViewById(rootView, id);
      if (toolbarInclude == null) {
        break missingId;
      }
      // This runs before bottom_layout is checked, so anything SummaryRowBinding.bind throws
      // leaves this method here, even if bottom_layout is also missing.
      SummaryRowBinding binding_toolbarInclude = SummaryRowBinding.bind(toolbarInclude);

      id = R.id.bottom_layout;
      LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ScrollView, and is reached only after every
      // required child was found.
      ScrollView scrollView = (ScrollView) rootView;

      return new DashboardBinding((ScrollView) rootView, topLeftFrame, topRightFrame, firstTile,
          firstIcon, secondTile, secondIcon, thirdTile, thirdFrame, thirdIcon,
          binding_toolbarInclude, bottomLayout, scrollView);
    }
    // The name comes from the id left by the last failed lookup and reads like
    // package:id/top_left_frame.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
