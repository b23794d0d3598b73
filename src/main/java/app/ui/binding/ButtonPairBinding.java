/*
 * Binds a ConstraintLayout holding two text views and two buttons to typed fields, so callers
 * reach them without repeated lookups. Both inflate overloads build the tree and pass it to bind.
 * bind looks up each required child by ID and throws as soon as one is absent. The resulting
 * object only holds references and keeps no other state.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.selrobex.android.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ButtonPairBinding implements ViewBinding {

    private final ConstraintLayout rootView;
    /**
     * Holds the child with ID pairMessage, which bind reads into a local named title; title below
     * is likewise filled from pairTitle through a local named message.
     */
    public final TextView message;

    public final Button positiveButton;

    public final Button negativeButton;

    public final TextView title;

    private ButtonPairBinding(@NonNull ConstraintLayout rootView, TextView message, Button pos, Button neg, TextView title) {
        this.rootView = rootView;
        this.message = message;
        this.positiveButton = pos;
        this.negativeButton = neg;
        this.title = title;
    }


    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ButtonPairBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static ButtonPairBinding inflate(@NonNull LayoutInflater layoutInflater,
                                            @Nullable ViewGroup viewGroup, boolean shouldAttach) {
        // attachToRoot is false, so the parent only supplies layout parameters and addView alone
        // decides attachment; shouldAttach true with a null viewGroup throws NullPointerException.
        View root = layoutInflater.inflate(R.layout.buttonPair, viewGroup, false);
        if (shouldAttach) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ButtonPairBinding bind(@NonNull View rootView) {
        // id is set before each lookup, so a failed check still names the missing view. For
        // example, a tree lacking pairNegativeButton reports that ID even though the first two
        // lookups succeeded.
        int id = R.id.pairMessage;
        TextView title = ViewBindings.findChildViewById(rootView, id);
        if (title != null) {
            id = R.id.pairPositiveButton;
            Button button = ViewBindings.findChildViewById(rootView, id);
            if (button != null) {
                id = R.id.pairNegativeButton;
                Button overflowBtn = ViewBindings.findChildViewById(rootView, id);
                if (overflowBtn != null) {
                    id = R.id.pairTitle;
                    TextView message = ViewBindings.findChildViewById(rootView, id);
                    if (message != null) {
                        // The cast runs only after all four children are found, and it throws
                        // ClassCastException if the root is not a ConstraintLayout.
                        return new ButtonPairBinding((ConstraintLayout) rootView, title, button, overflowBtn, message);
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
