/*
 * Binds an existing RelativeLayout root to its single required TextView, found under
 * R.id.title_text and exposed as messageText; there is no inflate method here, so callers must
 * already hold the view tree.
 */
package app.ui.binding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrobex.android.R;

public final class RelativeTextBinding2 implements ViewBinding {
  @NonNull
  private final RelativeLayout rootLayout;

  @NonNull
  public final TextView messageText;

  private RelativeTextBinding2(@NonNull RelativeLayout rootLayout, @NonNull TextView messageText) {
    this.rootLayout = rootLayout;
    this.messageText = messageText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static RelativeTextBinding2 bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this labeled block to the shared error path, with id still set
    // to the id that was not found.
    missingId: {
      id = R.id.title_text;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      // The root is cast only after the child is found; a root of another type throws
      // ClassCastException.
      return new RelativeTextBinding2((RelativeLayout) rootView, messageText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
