/*
 * Binds the guest survey layout's views to typed final fields once, at construction, so callers
 * reach each widget without repeated lookups. The inflate overloads inflate the layout without
 * attaching it, add it to the parent only when asked and a parent exists, and then call bind. bind
 * casts the root to FrameLayout and runs the constructor, which resolves every view through find.
 * find throws on the first missing id, so a binding object exists only when all views were found.
 * The user image view is handed to UserImageLayoutBinding.bind rather than kept as a raw view.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;

import com.selrobex.android.CustomScrollView;
import com.selrobex.android.R;

/**
 * The guest user survey (layout guest_user_survey): the progress bar, the scrolling question (a radio
 * group with an "other" comment field and a next button), the finished section with the user's photo,
 * the submit area and the bottom spacer, and the floating submit button.
 */
public final class GuestUserSurveyBinding implements ViewBinding {
    /**
     * The inflated layout's top view, returned by getRoot; bind requires it to be a FrameLayout.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final CustomScrollView scrollView;

    @NonNull
    public final LinearLayout scrollContent;

    @NonNull
    public final RadioGroup optionsGroup;

    @NonNull
    public final RadioButton optionOne;

    @NonNull
    public final RadioButton optionTwo;

    @NonNull
    public final RadioButton optionThree;

    @NonNull
    public final RadioButton optionFour;

    @NonNull
    public final RadioButton otherOption;

    @NonNull
    public final LinearLayout commentContainer;

    @NonNull
    public final AppCompatEditText commentInput;

    @NonNull
    public final Button nextButton;

    @NonNull
    public final LinearLayout finishedSection;

    /**
     * Wraps the view found under id userImageLayout in its own binding type instead of exposing
     * the raw view.
     */
    @NonNull
    public final UserImageLayoutBinding userImageLayout;

    @NonNull
    public final FrameLayout submitArea;

    @NonNull
    public final Button submitButton;

    @NonNull
    public final View bottomSpacer;

    @NonNull
    public final Button floatingSubmitButton;

    /**
     * Lookups run in field order and stop at the first missing id with an exception, so callers
     * never receive a partly filled binding.
     */
    private GuestUserSurveyBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
        progressBar = find(rootView, R.id.progressBar);
        scrollView = find(rootView, R.id.scrollView);
        scrollContent = find(rootView, R.id.scrollContent);
        optionsGroup = find(rootView, R.id.optionsGroup);
        optionOne = find(rootView, R.id.optionOne);
        optionTwo = find(rootView, R.id.optionTwo);
        optionThree = find(rootView, R.id.optionThree);
        optionFour = find(rootView, R.id.optionFour);
        otherOption = find(rootView, R.id.otherOption);
        commentContainer = find(rootView, R.id.commentContainer);
        commentInput = find(rootView, R.id.commentInput);
        nextButton = find(rootView, R.id.nextButton);
        finishedSection = find(rootView, R.id.finishedSection);
        userImageLayout = UserImageLayoutBinding.bind(find(rootView, R.id.userImageLayout));
        submitArea = find(rootView, R.id.submitArea);
        submitButton = find(rootView, R.id.submitButton);
        bottomSpacer = find(rootView, R.id.bottomSpacer);
        floatingSubmitButton = find(rootView, R.id.floatingSubmitButton);
    }

    @NonNull
    private static <T extends View> T find(@NonNull View rootView, @IdRes int id) {
        // findViewById is generic, so the cast to T is unchecked here; a view of the wrong type
        // fails with ClassCastException at the caller's assignment, not in this method.
        T view = rootView.findViewById(id);
        if (view == null) {
            // Reports the id by its resource name so the missing entry can be located in the
            // layout.
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        return view;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static GuestUserSurveyBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as passing no parent and no attach, so the root gets no parent layout parameters
        // and stays detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static GuestUserSurveyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating with attach false returns the layout's own root rather than the parent, while
        // the parent still supplies layout parameters; the view is then added by hand only when
        // asked and a parent exists.
        View root = inflater.inflate(R.layout.guest_user_survey, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static GuestUserSurveyBinding bind(@NonNull View rootView) {
        // A root that is not a FrameLayout fails here with ClassCastException before any lookup.
        return new GuestUserSurveyBinding((FrameLayout) rootView);
    }
}
