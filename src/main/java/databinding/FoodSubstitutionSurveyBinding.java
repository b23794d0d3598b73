/*
 * Gives the food_substitution_survey screen typed access to its views. These are the scroll view
 * and its content, and two question blocks, each with four radio buttons, an answer container with
 * its edit text, and a next button. They also include the second question's header, and the
 * finished section with the submit area, the bottom spacer and the included user image layout.
 * bind casts the root to LinearLayout, and the constructor fetches each of these views with find.
 * A layout that lacks any of these ids throws a NullPointerException naming the first one missing.
 * inflate expands the layout unattached and adds it to the parent only when asked and a parent is
 * given.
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
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;

import com.selrobex.android.CustomScrollView;
import com.selrobex.android.R;

/**
 * The food substitution survey (layout food_substitution_survey): the progress bar and the
 * scrolling questions, each a radio group with an "other" answer field and a next button, then
 * the finished section with the user's photo, the submit button and the bottom spacer.
 */
public final class FoodSubstitutionSurveyBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final CustomScrollView questionsScrollview;

    @NonNull
    public final LinearLayout questionsContent;

    @NonNull
    public final ProgressBar pb;

    @NonNull
    public final RadioGroup firstRadioGroup;

    @NonNull
    public final RadioButton firstOption1;

    @NonNull
    public final RadioButton firstOption2;

    @NonNull
    public final RadioButton firstOption3;

    @NonNull
    public final RadioButton firstOtherOption;

    @NonNull
    public final LinearLayout firstOtherText;

    @NonNull
    public final AppCompatEditText firstAnswerEt;

    @NonNull
    public final Button firstNext;

    @NonNull
    public final TextView secondQuestionHeader;

    @NonNull
    public final RadioGroup secondRadioGroup;

    @NonNull
    public final RadioButton secondOption1;

    @NonNull
    public final RadioButton secondOption2;

    @NonNull
    public final RadioButton secondOption3;

    @NonNull
    public final RadioButton secondOtherOption;

    @NonNull
    public final LinearLayout secondOtherText;

    @NonNull
    public final AppCompatEditText secondAnswerEt;

    @NonNull
    public final Button secondNext;

    @NonNull
    public final LinearLayout finishedSection;

    @NonNull
    public final FrameLayout submitSection;

    @NonNull
    public final Button submitButton;

    @NonNull
    public final View bottomSpacer;

    @NonNull
    public final UserImageLayoutBinding userImageLayout;

    private FoodSubstitutionSurveyBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        // Each lookup searches the whole tree, so views nested inside the scroll view, the radio
        // groups or the sections are found directly from the root.
        questionsScrollview = find(rootView, R.id.questionsScrollview);
        questionsContent = find(rootView, R.id.questionsContent);
        pb = find(rootView, R.id.pb);
        firstRadioGroup = find(rootView, R.id.firstRadioGroup);
        firstOption1 = find(rootView, R.id.firstOption1);
        firstOption2 = find(rootView, R.id.firstOption2);
        firstOption3 = find(rootView, R.id.firstOption3);
        firstOtherOption = find(rootView, R.id.firstOtherOption);
        firstOtherText = find(rootView, R.id.firstOtherText);
        firstAnswerEt = find(rootView, R.id.firstAnswerEt);
        firstNext = find(rootView, R.id.firstNext);
        // Only the second question has a header field; this binding holds none for the first.
        secondQuestionHeader = find(rootView, R.id.secondQuestionHeader);
        secondRadioGroup = find(rootView, R.id.secondRadioGroup);
        secondOption1 = find(rootView, R.id.secondOption1);
        secondOption2 = find(rootView, R.id.secondOption2);
        secondOption3 = find(rootView, R.id.secondOption3);
        secondOtherOption = find(rootView, R.id.secondOtherOption);
        secondOtherText = find(rootView, R.id.secondOtherText);
        secondAnswerEt = find(rootView, R.id.secondAnswerEt);
        secondNext = find(rootView, R.id.secondNext);
        finishedSection = find(rootView, R.id.finishedSection);
        submitSection = find(rootView, R.id.submitSection);
        submitButton = find(rootView, R.id.submitButton);
        bottomSpacer = find(rootView, R.id.bottomSpacer);
        // The view under userImageLayout is found like the rest and then handed to
        // UserImageLayoutBinding.bind. The survey reaches its parts through that nested binding
        // instead of through fields of its own.
        userImageLayout = UserImageLayoutBinding.bind(find(rootView, R.id.userImageLayout));
    }

    @NonNull
    private static <T extends View> T find(@NonNull View rootView, @IdRes int id) {
        // The generic result lets each field's declared type choose the cast. For example,
        // firstAnswerEt is cast to AppCompatEditText on assignment and fails with
        // ClassCastException if the view is of another class.
        T view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        return view;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FoodSubstitutionSurveyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating unattached keeps the returned view the survey's own root, which bind needs for
        // its LinearLayout cast; with true the parent would come back instead.
        View root = inflater.inflate(R.layout.food_substitution_survey, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FoodSubstitutionSurveyBinding bind(@NonNull View rootView) {
        // A root of any other class fails this cast before any view is looked up.
        return new FoodSubstitutionSurveyBinding((LinearLayout) rootView);
    }
}
