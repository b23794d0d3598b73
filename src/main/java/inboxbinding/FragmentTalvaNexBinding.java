/*
 * Binds the inbox screen's layout to typed fields. inflate builds the view tree and hands its root
 * to bind, which looks up every required child by id and fails on the first one that is missing.
 * The loading container is an included layout, so it gets its own nested binding, built from the
 * view found under that id.
 */
package inboxbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrobex.android.R;

/**
 * View binding of the inbox screen (layout fragment_talva_nex): the message list, the empty-inbox
 * prompt with its image, and the loading container.
 */
public final class FragmentTalvaNexBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final RecyclerView talvaNexBody;

  public final NestedScrollView emptyInboxHolder;

  public final ImageView emptyInboxImage;

  public final LoadingContainerBinding loadingContainer;

  private FragmentTalvaNexBinding(FrameLayout rootView, RecyclerView talvaNexBody,
      NestedScrollView emptyInboxHolder, ImageView emptyInboxImage,
      LoadingContainerBinding loadingContainer) {
    this.rootView = rootView;
    this.talvaNexBody = talvaNexBody;
    this.emptyInboxHolder = emptyInboxHolder;
    this.emptyInboxImage = emptyInboxImage;
    this.loadingContainer = loadingContainer;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * The layout is always inflated unattached and then added by hand, so a true attachToParent
   * needs a non-null parent.
   */
  public static FragmentTalvaNexBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_talva_nex, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentTalvaNexBinding bind(View rootView) {
    // id is updated before each lookup, so after a break it still holds the id that was not found,
    // and the error names exactly that view; for example, a missing emptyInboxImage stops the
    // lookups there, and loadingContainer is never searched.
    int id;
    missingId: {
      id = R.id.talvaNexBody;
      RecyclerView talvaNexBody = ViewBindings.findChildViewById(rootView, id);
      if (talvaNexBody == null) {
        break missingId;
      }
      id = R.id.emptyInboxHolder;
      NestedScrollView emptyInboxHolder = ViewBindings.findChildViewById(rootView, id);
      if (emptyInboxHolder == null) {
        break missingId;
      }
      id = R.id.emptyInboxImage;
      ImageView emptyInboxImage = ViewBindings.findChildViewById(rootView, id);
      if (emptyInboxImage == null) {
        break missingId;
      }
      id = R.id.loadingContainer;
      View loadingContainer = ViewBindings.findChildViewById(rootView, id);
      if (loadingContainer == null) {
        break missingId;
      }
      // This nested bind throws its own NullPointerException when the container lacks the loading
      // view.
      LoadingContainerBinding loadingContainerBinding = LoadingContainerBinding.bind(loadingContainer);
      // The cast requires the inflated root to be a FrameLayout; any other root type fails here
      // with a ClassCastException.
      return new FragmentTalvaNexBinding((FrameLayout) rootView, talvaNexBody, emptyInboxHolder,
          emptyInboxImage, loadingContainerBinding);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /** The loading container: the spinner row that shows while messages load. */
  public static final class LoadingContainerBinding implements ViewBinding {
    private final FrameLayout rootView;

    public final LinearLayout loading;

    private LoadingContainerBinding(FrameLayout rootView, LinearLayout loading) {
      this.rootView = rootView;
      this.loading = loading;
    }

    @Override
    public FrameLayout getRoot() {
      return rootView;
    }

    public static LoadingContainerBinding bind(View rootView) {
      // With a single required view there is no labelled block, so the error is thrown in place.
      int id = R.id.loading;
      LinearLayout loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
      }
      return new LoadingContainerBinding((FrameLayout) rootView, loading);
    }
  }
}
