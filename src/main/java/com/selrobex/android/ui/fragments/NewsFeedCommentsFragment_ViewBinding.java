/*
 * Connects NewsFeedCommentsFragment to its comment views. The text field gets a text watcher, the
 * send button a click listener and the comment list a touch listener, each built with the binding
 * and the fragment. The binding keeps references to those three views and to the watcher, so a()
 * can remove exactly what was added after it has nulled the fragment's fields.
 */
package com.selrobex.android.ui.fragments;

import android.annotation.SuppressLint;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.selrobex.android.R;
import com.selrobex.android.gallery.CircleRemoteImageView;

public class NewsFeedCommentsFragment_ViewBinding implements Unbinder {
    private NewsFeedCommentsFragment target;
    private View inputEditTextView;
    /**
     * The watcher itself is kept because removeTextChangedListener must receive the same object
     * that was added; a new instance would not be removed.
     */
    private TextWatcher inputTextChangedValue2;
    private View checkButtonView;
    private View commentsHolderView;

    /**
     * The lint suppression covers the setOnTouchListener call below, which lint flags when a touch
     * listener is set on a view.
     */
    @SuppressLint("ClickableViewAccessibility")
    public NewsFeedCommentsFragment_ViewBinding(final NewsFeedCommentsFragment target, View source) {
        this.target = target;

        target.commentsInputHolderParent = butterknife.a.c_2.a(source, R.id.news_feed_comments_input_holder_parent, "field 'commentsInputHolderParent'");
        target.userProfileMockUpImage = butterknife.a.c_2.b(source, R.id.news_feed_comments_mock_up_image, "field 'userProfileMockUpImage'", CircleRemoteImageView.class);
        // The view is fetched once, untyped, and then cast for the field, so the same object gets
        // the field, the saved reference and the watcher.
        View view = butterknife.a.c_2.a(source, R.id.news_feed_comments_input_edit_text, "field 'inputEditText' and method 'onTextChanged'");
        target.inputEditText = butterknife.a.c_2.a(view, R.id.news_feed_comments_input_edit_text, "field 'inputEditText'", EditText.class);
        inputEditTextView = view;
        inputTextChangedValue2 = new CommentInputTextWatcher(this, target);
        ((TextView) view).addTextChangedListener(inputTextChangedValue2);
        view = butterknife.a.c_2.a(source, R.id.news_feed_comments_input_button, "field 'checkButton' and method 'commentsInputButtonClicked'");
        target.checkButton = butterknife.a.c_2.a(view, R.id.news_feed_comments_input_button, "field 'checkButton'", ImageView.class);
        checkButtonView = view;
        view.setOnClickListener(new CommentsInputButtonClickListener(this, target));
        // A touch listener sees every touch event on the list rather than completed clicks;
        // whether those events are consumed depends on CommentsRecyclerTouchListener.
        view = butterknife.a.c_2.a(source, R.id.news_feed_comments_holder, "field 'commentsRecyclerView' and method 'onTouch'");
        target.commentsRecyclerView = butterknife.a.c_2.a(view, R.id.news_feed_comments_holder, "field 'commentsRecyclerView'", RecyclerView.class);
        commentsHolderView = view;
        view.setOnTouchListener(new CommentsRecyclerTouchListener(this, target));
    }

    /**
     * Nulls the target reference first, so a repeat throws IllegalStateException, then the five
     * fragment fields, then removes the watcher and both listeners.
     */
    @Override
    public void a() {
        NewsFeedCommentsFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.commentsInputHolderParent = null;
        target.userProfileMockUpImage = null;
        target.inputEditText = null;
        target.checkButton = null;
        target.commentsRecyclerView = null;

        ((TextView) inputEditTextView).removeTextChangedListener(inputTextChangedValue2);
        // Cleared only after the removal call above, which needs both the saved view and this
        // exact watcher.
        inputTextChangedValue2 = null;
        inputEditTextView = null;
        checkButtonView.setOnClickListener(null);
        checkButtonView = null;
        // Passing null detaches the touch listener, so the list stops forwarding touches to the
        // fragment.
        commentsHolderView.setOnTouchListener(null);
        commentsHolderView = null;
    }
}
