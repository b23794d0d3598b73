/*
 * Holds typed references to the four views of the smart_assistant_i_found_food layout, a
 * RecyclerView and three buttons, under a LinearLayout root. The one-argument inflate delegates
 * with no parent and no attachment; the three-argument form inflates, optionally attaches, and
 * passes the root to bind. bind walks the views inside a labelled block and leaves the block at
 * the first missing one, so a single throw after the block reports that view.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrobex.android.R;

/**
 * Binds R.layout.smart_assistant_i_found_food, the sheet that lists the foods the smart assistant
 * found: the list, the button that logs the selected foods and the two that close the sheet.
 */
public final class SmartAssistantIFoundFoodBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView foodsRecyclerView;

  @NonNull
  public final Button submitButton;

  @NonNull
  public final Button logFoodsButton;

  @NonNull
  public final Button dismissButton;

  private SmartAssistantIFoundFoodBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView foodsRecyclerView, @NonNull Button submitButton,
      @NonNull Button logFoodsButton, @NonNull Button dismissButton) {
    this.rootView = rootView;
    this.foodsRecyclerView = foodsRecyclerView;
    this.submitButton = submitButton;
    this.logFoodsButton = logFoodsButton;
    this.dismissButton = dismissButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SmartAssistantIFoundFoodBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no layout params from a parent, so whoever adds it later
    // supplies them. attachToParent false keeps parent.addView from running on null.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SmartAssistantIFoundFoodBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.smart_assistant_i_found_food, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SmartAssistantIFoundFoodBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.foodsRecyclerView;
      RecyclerView foodsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (foodsRecyclerView == null) {
        break missingId;
      }
      id = R.id.submitButton;
      Button submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }
      id = R.id.logFoodsButton;
      Button logFoodsButton = ViewBindings.findChildViewById(rootView, id);
      if (logFoodsButton == null) {
        break missingId;
      }
      id = R.id.dismissButton;
      Button dismissButton = ViewBindings.findChildViewById(rootView, id);
      if (dismissButton == null) {
        break missingId;
      }
      // Reached only when all four lookups succeeded. Because the return leaves the method, the
      // code after the block runs only after a break.
      return new SmartAssistantIFoundFoodBinding((LinearLayout) rootView, foodsRecyclerView,
          submitButton, logFoodsButton, dismissButton);
    }
    // id still holds the last value assigned, which is the view whose lookup returned null. For
    // example, a layout without logFoodsButton throws naming R.id.logFoodsButton, and
    // dismissButton is never searched for.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
