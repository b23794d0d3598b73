/*
 * Holds typed references to the views of the article_detail layout so callers can reach them
 * without repeated lookups. inflate creates the layout detached from any parent, optionally adds
 * it to a parent, and passes the root to bind. bind finds every required child by id in a fixed
 * order, turns three included sub-layouts into their own binding objects, and builds the instance
 * through the private constructor. Every reference is final and non-null once construction
 * succeeds, and a missing child makes bind throw instead of returning a partly filled holder.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrobex.android.FSEmbeddedMsgView;
import com.selrobex.android.cores.core_common_components.CommonHeaderView;
import com.selrobex.android.cores.core_common_components.FSListItemView;
import com.google.android.material.imageview.ShapeableImageView;

import com.selrobex.android.R;

public final class ArticleDetailBinding implements ViewBinding {
  /**
   * The inflated root, exposed only through getRoot; bind casts the view it receives to
   * FrameLayout to fill it, so bind must be given a FrameLayout root.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * A ConstraintLayout Group is a helper that sets the visibility of the views it references; it
   * does not contain them.
   */
  @NonNull
  public final Group group;

  @NonNull
  public final TextView title;

  @NonNull
  public final CommonHeaderView header;

  @NonNull
  public final FSListItemView firstItem;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final FSEmbeddedMsgView msgOne;

  @NonNull
  public final FSEmbeddedMsgView msgTwo;

  @NonNull
  public final FSEmbeddedMsgView msgThree;

  @NonNull
  public final TextView note;

  /**
   * A second Group, looked up separately from group, so each of the two sets of referenced views
   * can be shown or hidden on its own.
   */
  @NonNull
  public final Group extraGroup;

  @NonNull
  public final TextView extraLabel;

  /**
   * Holds a binding for an included sub-layout rather than a view; that binding is built from the
   * child found under R.id.section_a.
   */
  @NonNull
  public final RoundedImageCardBinding sectionA;

  @NonNull
  public final CardImageBinding sectionB;

  @NonNull
  public final FSListItemView itemOne;

  @NonNull
  public final FSListItemView itemTwo;

  @NonNull
  public final FSListItemView itemThree;

  @NonNull
  public final FSListItemView itemFour;

  @NonNull
  public final ImageView banner;

  @NonNull
  public final FSListItemView itemFive;

  @NonNull
  public final FSListItemView itemSix;

  /**
   * Also a nested binding, built by ComplexRowBinding.bind from the child found under
   * R.id.section_c.
   */
  @NonNull
  public final ComplexRowBinding sectionC;

  @NonNull
  public final FSListItemView itemSeven;

  @NonNull
  public final ScrollView scroll;

  @NonNull
  public final TextView detailOne;

  @NonNull
  public final TextView detailTwo;

  @NonNull
  public final ShapeableImageView avatar;

  /**
   * Private so that instances come only from bind, which has checked every argument for null
   * before this runs.
   */
  private ArticleDetailBinding(@NonNull FrameLayout rootView, @NonNull Group group,
      @NonNull TextView title, @NonNull CommonHeaderView header, @NonNull FSListItemView firstItem,
      @NonNull TextView subtitle, @NonNull FSEmbeddedMsgView msgOne,
      @NonNull FSEmbeddedMsgView msgTwo, @NonNull FSEmbeddedMsgView msgThree,
      @NonNull TextView note, @NonNull Group extraGroup, @NonNull TextView extraLabel,
      @NonNull RoundedImageCardBinding sectionA, @NonNull CardImageBinding sectionB,
      @NonNull FSListItemView itemOne, @NonNull FSListItemView itemTwo,
      @NonNull FSListItemView itemThree, @NonNull FSListItemView itemFour,
      @NonNull ImageView banner, @NonNull FSListItemView itemFive,
      @NonNull FSListItemView itemSix, @NonNull ComplexRowBinding sectionC,
      @NonNull FSListItemView itemSeven, @NonNull ScrollView scroll, @NonNull TextView detailOne,
      @NonNull TextView detailTwo, @NonNull ShapeableImageView avatar) {
    this.rootView = rootView;
    this.group = group;
    this.title = title;
    this.header = header;
    this.firstItem = firstItem;
    this.subtitle = subtitle;
    this.msgOne = msgOne;
    this.msgTwo = msgTwo;
    this.msgThree = msgThree;
    this.note = note;
    this.extraGroup = extraGroup;
    this.extraLabel = extraLabel;
    this.sectionA = sectionA;
    this.sectionB = sectionB;
    this.itemOne = itemOne;
    this.itemTwo = itemTwo;
    this.itemThree = itemThree;
    this.itemFour = itemFour;
    this.banner = banner;
    this.itemFive = itemFive;
    this.itemSix = itemSix;
    this.sectionC = sectionC;
    this.itemSeven = itemSeven;
    this.scroll = scroll;
    this.detailOne = detailOne;
    this.detailTwo = detailTwo;
    this.avatar = avatar;
  }

  /**
   * Returns the same object that bind cast to FrameLayout, so callers get the narrower type
   * instead of ViewBinding's plain View.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * When attachToParent is true, parent must be non-null, because addView is called on it.
   */
  @NonNull
  public static ArticleDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout's own root rather than parent; a
    // non-null parent still gives the root LayoutParams matching that parent.
    View root = inflater.inflate(R.layout.article_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any already inflated view, whether from inflate or from elsewhere. Lookups stop at the
   * first absent child, so when several are missing only the earliest in this order is reported.
   */
  @NonNull
  public static ArticleDetailBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to the exception below.
    int id;
    // id is assigned before each lookup so that, after a break, it still holds the id that failed.
    // The block's only normal exit is the return, so the lines after it run only on failure.
    missingId: {
      id = R.id.group;
      Group group = ViewBindings.findChildViewById(rootView, id);
      if (group == null) {
        break missingId;
      }

      id = R.id.article_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.article_header;
      CommonHeaderView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.first_item;
      FSListItemView firstItem = ViewBindings.findChildViewById(rootView, id);
      if (firstItem == null) {
        break missingId;
      }

      id = R.id.article_subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.msg_one;
      FSEmbeddedMsgView msgOne = ViewBindings.findChildViewById(rootView, id);
      if (msgOne == null) {
        break missingId;
      }

      id = R.id.msg_two;
      FSEmbeddedMsgView msgTwo = ViewBindings.findChildViewById(rootView, id);
      if (msgTwo == null) {
        break missingId;
      }

      id = R.id.msg_three;
      FSEmbeddedMsgView msgThree = ViewBindings.findChildViewById(rootView, id);
      if (msgThree == null) {
        break missingId;
      }

      id = R.id.note;
      TextView note = ViewBindings.findChildViewById(rootView, id);
      if (note == null) {
        break missingId;
      }

      id = R.id.extra_group;
      Group extraGroup = ViewBindings.findChildViewById(rootView, id);
      if (extraGroup == null) {
        break missingId;
      }

      id = R.id.extra_label;
      TextView extraLabel = ViewBindings.findChildViewById(rootView, id);
      if (extraLabel == null) {
        break missingId;
      }

      id = R.id.section_a;
      // Found as a plain View first, so a missing include root is reported with this binding's
      // message; only then is it passed to the nested bind.
      View sectionA = ViewBindings.findChildViewById(rootView, id);
      if (sectionA == null) {
        break missingId;
      }
      RoundedImageCardBinding binding_sectionA = RoundedImageCardBinding.bind(sectionA);

      id = R.id.section_b;
      View sectionB = ViewBindings.findChildViewById(rootView, id);
      if (sectionB == null) {
        break missingId;
      }
      CardImageBinding binding_sectionB = CardImageBinding.bind(sectionB);

      id = R.id.item_one;
      FSListItemView itemOne = ViewBindings.findChildViewById(rootView, id);
      if (itemOne == null) {
        break missingId;
      }

      id = R.id.item_two;
      FSListItemView itemTwo = ViewBindings.findChildViewById(rootView, id);
      if (itemTwo == null) {
        break missingId;
      }

      id = R.id.item_three;
      FSListItemView itemThree = ViewBindings.findChildViewById(rootView, id);
      if (itemThree == null) {
        break missingId;
      }

      id = R.id.item_four;
      FSListItemView itemFour = ViewBindings.findChildViewById(rootView, id);
      if (itemFour == null) {
        break missingId;
      }

      id = R.id.banner;
      ImageView banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.item_five;
      FSListItemView itemFive = ViewBindings.findChildViewById(rootView, id);
      if (itemFive == null) {
        break missingId;
      }

      id = R.id.item_six;
      FSListItemView itemSix = ViewBindings.findChildViewById(rootView, id);
      if (itemSix == null) {
        break missingId;
      }

      id = R.id.section_c;
      View sectionC = ViewBindings.findChildViewById(rootView, id);
      if (sectionC == null) {
        break missingId;
      }
      ComplexRowBinding binding_sectionC = ComplexRowBinding.bind(sectionC);

      id = R.id.item_seven;
      FSListItemView itemSeven = ViewBindings.findChildViewById(rootView, id);
      if (itemSeven == null) {
        break missingId;
      }

      id = R.id.scroll;
      ScrollView scroll = ViewBindings.findChildViewById(rootView, id);
      if (scroll == null) {
        break missingId;
      }

      id = R.id.detail_one;
      TextView detailOne = ViewBindings.findChildViewById(rootView, id);
      if (detailOne == null) {
        break missingId;
      }

      id = R.id.detail_two;
      TextView detailTwo = ViewBindings.findChildViewById(rootView, id);
      if (detailTwo == null) {
        break missingId;
      }

      id = R.id.avatar;
      ShapeableImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      // The cast runs only after every lookup has succeeded, and throws ClassCastException if
      // rootView is not a FrameLayout.
      return new ArticleDetailBinding((FrameLayout) rootView, group, title, header, firstItem,
          subtitle, msgOne, msgTwo, msgThree, note, extraGroup, extraLabel, binding_sectionA,
          binding_sectionB, itemOne, itemTwo, itemThree, itemFour, banner, itemFive, itemSix,
          binding_sectionC, itemSeven, scroll, detailOne, detailTwo, avatar);
    }
    // getResourceName turns the failing integer id into its package:type/entry name. For example,
    // a missing title gives a message ending in id/article_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
