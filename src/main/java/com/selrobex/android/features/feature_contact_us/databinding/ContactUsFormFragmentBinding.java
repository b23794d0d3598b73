/*
 * Holds direct references to every view of the contact form so callers skip repeated lookups. Both
 * inflate overloads inflate detached, add the root to a non-null parent only when asked, and pass
 * it to bind. bind casts the root to FrameLayout, and the constructor resolves all thirty views
 * through find, so a binding either exists complete or construction throws. The fields are final
 * and set once, so they stay tied to the one inflated view tree.
 */
package com.selrobex.android.features.feature_contact_us.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.selrobex.android.R;
import com.selrobex.android.ui.customviews.CustomTextInputLayout;
import com.selrobex.android.ui.customviews.OneActionSnackBarCustomView;

/**
 * The contact form (layout contact_us_form_fragment): email and name fields, the sub topic radio
 * buttons with their dividers, the comment, three attachment slots (preview, cancel and add views),
 * the send buttons and the snackbar that tells a picked video is too long.
 */
public final class ContactUsFormFragmentBinding implements ViewBinding {
    /**
     * Kept private and returned only through getRoot, typed as FrameLayout because bind casts the
     * root to that type.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final NestedScrollView scrollBody;

    @NonNull
    public final TextView screenTitleTextView;

    @NonNull
    public final View titleAnchorView;

    @NonNull
    public final CustomTextInputLayout emailInput;

    @NonNull
    public final CustomTextInputLayout nameInput;

    @NonNull
    public final RadioGroup topicRadioGroup;

    @NonNull
    public final RadioButton topicOption1;

    @NonNull
    public final RadioButton topicOption2;

    @NonNull
    public final RadioButton topicOption3;

    @NonNull
    public final RadioButton topicOption4;

    @NonNull
    public final RadioButton topicOption5;

    @NonNull
    public final RadioButton topicOption6;

    /**
     * Dividers exist for the second through sixth options only; the first option has no divider
     * field.
     */
    @NonNull
    public final View secondOptionDivider;

    @NonNull
    public final View thirdOptionDivider;

    @NonNull
    public final View fourthOptionDivider;

    @NonNull
    public final View fifthOptionDivider;

    @NonNull
    public final View sixthOptionDivider;

    @NonNull
    public final TextView commentInput;

    /**
     * Each slot's cancel and add views are typed only as View, so any view type in the layout
     * satisfies them; only the preview must be an ImageView.
     */
    @NonNull
    public final ImageView firstSsIv;

    @NonNull
    public final View firstSsCancel;

    @NonNull
    public final View firstSsAdd;

    @NonNull
    public final ImageView secondSsIv;

    @NonNull
    public final View secondSsCancel;

    @NonNull
    public final View secondSsAdd;

    @NonNull
    public final ImageView thirdSsIv;

    @NonNull
    public final View thirdSsCancel;

    @NonNull
    public final View thirdSsAdd;

    @NonNull
    public final View sendTopButton;

    @NonNull
    public final Button sendButton;

    @NonNull
    public final OneActionSnackBarCustomView dialogSnackBar;

    /**
     * Each lookup runs in field order; the first missing ID throws, so no partly filled binding is
     * ever returned.
     */
    private ContactUsFormFragmentBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
        scrollBody = find(rootView, R.id.scrollBody);
        screenTitleTextView = find(rootView, R.id.screenTitleTextView);
        titleAnchorView = find(rootView, R.id.titleAnchorView);
        emailInput = find(rootView, R.id.emailInput);
        nameInput = find(rootView, R.id.nameInput);
        topicRadioGroup = find(rootView, R.id.topicRadioGroup);
        topicOption1 = find(rootView, R.id.topic_option1);
        topicOption2 = find(rootView, R.id.topic_option2);
        topicOption3 = find(rootView, R.id.topic_option3);
        topicOption4 = find(rootView, R.id.topic_option4);
        topicOption5 = find(rootView, R.id.topic_option5);
        topicOption6 = find(rootView, R.id.topic_option6);
        secondOptionDivider = find(rootView, R.id.secondOptionDivider);
        thirdOptionDivider = find(rootView, R.id.thirdOptionDivider);
        fourthOptionDivider = find(rootView, R.id.fourthOptionDivider);
        fifthOptionDivider = find(rootView, R.id.fifthOptionDivider);
        sixthOptionDivider = find(rootView, R.id.sixthOptionDivider);
        commentInput = find(rootView, R.id.commentInput);
        firstSsIv = find(rootView, R.id.firstSsIv);
        firstSsCancel = find(rootView, R.id.firstSsCancel);
        firstSsAdd = find(rootView, R.id.firstSsAdd);
        secondSsIv = find(rootView, R.id.secondSsIv);
        secondSsCancel = find(rootView, R.id.secondSsCancel);
        secondSsAdd = find(rootView, R.id.secondSsAdd);
        thirdSsIv = find(rootView, R.id.thirdSsIv);
        thirdSsCancel = find(rootView, R.id.thirdSsCancel);
        thirdSsAdd = find(rootView, R.id.thirdSsAdd);
        sendTopButton = find(rootView, R.id.sendTopButton);
        sendButton = find(rootView, R.id.sendButton);
        dialogSnackBar = find(rootView, R.id.dialogSnackBar);
    }

    /**
     * T is inferred from the field being assigned, so a view of the wrong type surfaces as
     * ClassCastException at that assignment rather than here; findViewById also matches the root
     * itself, not only its children.
     */
    @NonNull
    private static <T extends View> T find(@NonNull View rootView, @IdRes int id) {
        T view = rootView.findViewById(id);
        if (view == null) {
            // getResourceName turns the numeric ID into its resource name for the message; it
            // throws itself if the ID has no resource.
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        return view;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Passes no parent, so the root's layout parameters from the XML are not applied and nothing
     * is attached.
     */
    @NonNull
    public static ContactUsFormFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ContactUsFormFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent only supplies layout parameters here; attaching is done by hand so bind
        // always receives the inflated root, not the parent.
        View root = inflater.inflate(R.layout.contact_us_form_fragment, parent, false);
        // A null parent skips attaching even when attachToParent is true.
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ContactUsFormFragmentBinding bind(@NonNull View rootView) {
        // The cast throws ClassCastException when the root is not a FrameLayout, before any child
        // lookup runs.
        return new ContactUsFormFragmentBinding((FrameLayout) rootView);
    }
}
