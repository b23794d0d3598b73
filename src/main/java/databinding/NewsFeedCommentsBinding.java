/*
 * Binds the news_feed_comments tree to typed fields: a RecyclerView for the comments and the views
 * of the input row. Both inflate and bind lead into the constructor, which finds all five views by
 * ID and fails on the first one missing. No adapters or listeners are set here; callers attach
 * them to the exposed views.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.selrobex.android.R;
import com.selrobex.android.gallery.CircleRemoteImageView;

/**
 * The comments of a news feed post (layout news_feed_comments): the comment list and the input row
 * with the user's avatar, the text and the send button.
 */
public final class NewsFeedCommentsBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RecyclerView commentList;

    /**
     * Typed as plain View, so only View methods such as visibility or click listeners are
     * available on it without a cast.
     */
    @NonNull
    public final View inputLayout;

    @NonNull
    public final CircleRemoteImageView userImage;

    @NonNull
    public final EditText newsFeedCommentsInputEditText;

    @NonNull
    public final ImageView newsFeedCommentsInputButton;

    private NewsFeedCommentsBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        commentList = find(rootView, R.id.commentList);
        inputLayout = find(rootView, R.id.inputLayout);
        userImage = find(rootView, R.id.userImage);
        newsFeedCommentsInputEditText = find(rootView, R.id.newsFeedCommentsInputEditText);
        newsFeedCommentsInputButton = find(rootView, R.id.newsFeedCommentsInputButton);
    }

    /**
     * findViewById also checks rootView itself, so an ID placed on the root LinearLayout would
     * resolve to the root.
     */
    @NonNull
    private static <T extends View> T find(@NonNull View rootView, @IdRes int id) {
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
    public static NewsFeedCommentsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Giving the parent lets it build layout params for the new root, while false defers
        // attaching to the explicit addView below.
        View root = inflater.inflate(R.layout.news_feed_comments, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NewsFeedCommentsBinding bind(@NonNull View rootView) {
        return new NewsFeedCommentsBinding((LinearLayout) rootView);
    }
}
