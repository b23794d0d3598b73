/*
 * Binds the assistant input layout: inflate creates the view tree, and bind looks up the
 * container, the SmartAssistantInput and the send button by ID. The views are kept in final fields
 * so callers avoid repeated lookups. The root must be a FrameLayout, because bind casts it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrobex.android.ui.customviews.SmartAssistantInput;
import com.selrobex.android.R;

public final class AssistantInputBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final SmartAssistantInput assistantInput;

  @NonNull
  public final Button sendButton;

  private AssistantInputBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout layout,
      @NonNull SmartAssistantInput assistantInput, @NonNull Button sendButton) {
    this.rootView = rootView;
    this.layout = layout;
    this.assistantInput = assistantInput;
    this.sendButton = sendButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AssistantInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AssistantInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false lets parent supply layout parameters without attaching the view, so the
    // returned root is the layout's own view. Attaching is left to addView, which needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.assistantInputLayout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AssistantInputBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before searching, so leaving this block at the first missing
    // view leaves id naming that view for the exception below.
    missingId: {
      id = R.id.inputContainer;
      LinearLayout layout = ViewBindings.findChildViewById(rootView, id);
      if (layout == null) {
        break missingId;
      }

      id = R.id.assistantInput;
      SmartAssistantInput assistantInput = ViewBindings.findChildViewById(rootView, id);
      if (assistantInput == null) {
        break missingId;
      }

      id = R.id.sendButton;
      Button sendButton = ViewBindings.findChildViewById(rootView, id);
      if (sendButton == null) {
        break missingId;
      }

      return new AssistantInputBinding((FrameLayout) rootView, layout, assistantInput, sendButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
