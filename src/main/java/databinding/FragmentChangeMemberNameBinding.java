/*
 * Binds the views of layout fragment_change_member_name to typed final fields, so callers avoid
 * repeated id lookups. Both inflate overloads end in bind, which casts the given view to
 * NestedScrollView and passes it to the private constructor. The constructor resolves each child
 * through find. A binding object therefore exists only when all eight children are present;
 * otherwise construction throws.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.selrobex.android.R;
import com.selrobex.android.ui.customviews.CustomTextInputLayout;

/**
 * The change member name screen (layout fragment_change_member_name): the title, the current name,
 * the name input with its progress view, the continue button and the extra scrolling space below.
 */
public final class FragmentChangeMemberNameBinding implements ViewBinding {
    @NonNull
    private final NestedScrollView rootView;

    @NonNull
    public final NestedScrollView obtaToScrollView;

    @NonNull
    public final LinearLayout obtaToHeader;

    @NonNull
    public final TextView obtaToTitleText;

    @NonNull
    public final TextView obtaToExistingNameValue;

    @NonNull
    public final CustomTextInputLayout obtaToMemberNameInput;

    @NonNull
    public final View obtaToMemberNameProgressViewHack;

    @NonNull
    public final View signInSeparator;

    @NonNull
    public final Button obtaToMemberNameContinueButton;

    @NonNull
    public final View extraScrollingSpace;

    private FragmentChangeMemberNameBinding(@NonNull NestedScrollView rootView) {
        this.rootView = rootView;
        // The root is itself the scroll view, so this field and rootView hold the same object and
        // no lookup is needed.
        obtaToScrollView = rootView;
        obtaToHeader = find(rootView, R.id.obtaToHeader);
        obtaToTitleText = find(rootView, R.id.obtaToTitleText);
        obtaToExistingNameValue = find(rootView, R.id.obtaToExistingNameValue);
        obtaToMemberNameInput = find(rootView, R.id.obtaToMemberNameInput);
        obtaToMemberNameProgressViewHack = find(rootView, R.id.obtaToMemberNameProgressViewHack);
        signInSeparator = find(rootView, R.id.signInSeparator);
        obtaToMemberNameContinueButton = find(rootView, R.id.obtaToMemberNameContinueButton);
        extraScrollingSpace = find(rootView, R.id.extraScrollingSpace);
    }

    @NonNull
    private static <T extends View> T find(@NonNull View rootView, @IdRes int id) {
        // T is inferred from the field being assigned. A view of a different class under this id
        // fails with ClassCastException at that assignment, not here.
        T view = rootView.findViewById(id);
        if (view == null) {
            // getResourceName gives the full package:id/name form, so the message names the
            // missing view rather than a bare integer.
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        return view;
    }

    @Override
    @NonNull
    public NestedScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentChangeMemberNameBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, no container layout params are applied to the root and nothing is
        // attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentChangeMemberNameBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing false makes inflate return the inflated root rather than the parent, while still
        // using the parent for layout params. The attach is then done by hand below.
        View root = inflater.inflate(R.layout.fragment_change_member_name, parent, false);
        // With a null parent the attach is skipped, so inflate(inflater, null, true) behaves like
        // the one-argument form.
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentChangeMemberNameBinding bind(@NonNull View rootView) {
        // Throws ClassCastException if the view's root is not a NestedScrollView, for example a
        // view from another layout.
        return new FragmentChangeMemberNameBinding((NestedScrollView) rootView);
    }
}
