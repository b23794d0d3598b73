/*
 * Gives typed access to the views of the survey_form layout under a FrameLayout root. inflate
 * builds the tree from R.layout.survey_form, optionally adds it to a parent, and passes the root
 * to bind. bind searches the root's descendants for thirteen ids in a fixed order, then casts the
 * root and calls the private constructor, which stores each view in a final field. getRoot returns
 * the stored root, and if any id is absent, bind throws a NullPointerException naming the first
 * one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrobex.android.CustomScrollView;
import com.selrobex.android.ui.customviews.CustomSurveyInteractiveRatingView;
import com.selrobex.android.ui.customviews.CustomSurveyQuestionView;

import com.selrobex.android.R;

public final class SurveyScreenBinding implements ViewBinding {
    @NonNull
    public final TextView titleText;

    @NonNull
    public final LinearLayout listLayout;

    @NonNull
    public final ImageView iconImage;

    /**
     * primaryButton, secondaryButton and submitButton are all Buttons under separate ids; the
     * constructor keeps them apart only by argument position.
     */
    @NonNull
    public final Button primaryButton;

    @NonNull
    public final Button secondaryButton;

    @NonNull
    public final ProgressBar progressBar;

    /**
     * Both question views have the same custom type and are told apart only by their ids,
     * survey_form_first_question_view and survey_form_second_question_view.
     */
    @NonNull
    public final CustomSurveyQuestionView firstQuestionView;

    @NonNull
    public final CustomSurveyQuestionView secondQuestionView;

    /**
     * Typed as AppCompatEditText, so a view of another class under survey_form_comment_input fails
     * the typed assignment in bind.
     */
    @NonNull
    public final AppCompatEditText commentInput;

    /**
     * A descendant found by id, not the root; the root of this layout is rootFrame.
     */
    @NonNull
    public final CustomScrollView scrollView;

    @NonNull
    public final CustomSurveyInteractiveRatingView ratingView;

    @NonNull
    public final Space spacer;

    @NonNull
    public final Button submitButton;

    /**
     * Cast from the view passed to bind rather than searched for; it stays private and is exposed
     * through getRoot.
     */
    @NonNull
    private final FrameLayout rootFrame;

    /**
     * Only bind calls this, after all thirteen lookups succeed, so every field is non-null; since
     * several parameters share a type, the order must match bind's call.
     */
    private SurveyScreenBinding(@NonNull FrameLayout rootFrame, @NonNull TextView titleText,
                                    @NonNull LinearLayout listLayout, @NonNull ImageView iconImage,
                                    @NonNull Button primaryButton, @NonNull Button secondaryButton,
                                    @NonNull ProgressBar progressBar, @NonNull CustomSurveyQuestionView firstQuestionView,
                                    @NonNull CustomSurveyQuestionView secondQuestionView, @NonNull AppCompatEditText commentInput,
                                    @NonNull CustomScrollView scrollView, @NonNull CustomSurveyInteractiveRatingView ratingView,
                                    @NonNull Space spacer, @NonNull Button submitButton) {
        this.rootFrame = rootFrame;
        this.titleText = titleText;
        this.listLayout = listLayout;
        this.iconImage = iconImage;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.progressBar = progressBar;
        this.firstQuestionView = firstQuestionView;
        this.secondQuestionView = secondQuestionView;
        this.commentInput = commentInput;
        this.scrollView = scrollView;
        this.ratingView = ratingView;
        this.spacer = spacer;
        this.submitButton = submitButton;
    }

    /**
     * Narrows the ViewBinding return type to FrameLayout for callers.
     */
    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootFrame;
    }

    /**
     * With attachToParent true, parent must be non-null, or parent.addView throws a
     * NullPointerException.
     */
    @NonNull
    public static SurveyScreenBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                  boolean attachToParent) {
        // attachToRoot is false so the inflater returns the layout root itself; the parent, when
        // given, still supplies its layout params.
        View root = inflater.inflate(R.layout.survey_form, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }

        // Binding runs after any attach, so the returned fields point at the views now in the
        // parent.
        return bind(root);
    }

    /**
     * Each step stores its id in the shared local id before searching; the nested checks stop at
     * the first null, leaving id set to that view's id for the throw below.
     */
    @NonNull
    public static SurveyScreenBinding bind(@NonNull View rootView) {
        int id;
        id = R.id.survey_form_title_text;
        TextView titleText = ViewBindings.findChildViewById(rootView, id);
        if (titleText != null) {
            id = R.id.survey_form_list_layout;
            LinearLayout listLayout = ViewBindings.findChildViewById(rootView, id);
            if (listLayout != null) {
                id = R.id.survey_form_icon_image;
                ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
                if (iconImage != null) {
                    id = R.id.survey_form_primary_button;
                    Button primaryButton = ViewBindings.findChildViewById(rootView, id);
                    if (primaryButton != null) {
                        id = R.id.survey_form_secondary_button;
                        Button secondaryButton = ViewBindings.findChildViewById(rootView, id);
                        if (secondaryButton != null) {
                            id = R.id.survey_form_progress_bar;
                            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
                            if (progressBar != null) {
                                id = R.id.survey_form_first_question_view;
                                CustomSurveyQuestionView firstQuestionView = ViewBindings.findChildViewById(rootView, id);
                                if (firstQuestionView != null) {
                                    id = R.id.survey_form_second_question_view;
                                    CustomSurveyQuestionView secondQuestionView = ViewBindings.findChildViewById(rootView, id);
                                    if (secondQuestionView != null) {
                                        id = R.id.survey_form_comment_input;
                                        AppCompatEditText commentInput = ViewBindings.findChildViewById(rootView, id);
                                        if (commentInput != null) {
                                            id = R.id.survey_form_scroll_view;
                                            CustomScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
                                            if (scrollView != null) {
                                                id = R.id.survey_form_rating_view;
                                                CustomSurveyInteractiveRatingView ratingView = ViewBindings.findChildViewById(rootView, id);
                                                if (ratingView != null) {
                                                    id = R.id.survey_form_spacer;
                                                    Space spacer = ViewBindings.findChildViewById(rootView, id);
                                                    if (spacer != null) {
                                                        id = R.id.survey_form_submit_button;
                                                        Button submitButton = ViewBindings.findChildViewById(rootView, id);
                                                        if (submitButton != null) {
                                                            // The root is cast only after every child is found;
                                                            // a root that is not a FrameLayout throws
                                                            // ClassCastException here.
                                                            return new SurveyScreenBinding((FrameLayout) rootView, titleText,
                                                                    listLayout, iconImage, primaryButton, secondaryButton,
                                                                    progressBar, firstQuestionView, secondQuestionView,
                                                                    commentInput, scrollView, ratingView, spacer, submitButton);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: if the title, list layout and icon are found but primaryButton is not, id is
        // R.id.survey_form_primary_button, and the message ends with that id's full resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
