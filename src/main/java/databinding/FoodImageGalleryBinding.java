/*
 * Binds food_image_gallery, where only the gallery list and its empty placeholder must exist. bind
 * checks those two first. It then looks up the month picker, its anchor and the toggle view
 * without checks, so those fields are null when the inflated layout lacks them, and callers must
 * test them before use. inflate expands the layout unattached, adds it to the parent when asked
 * and binds the root, which stays a plain View.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.selrobex.android.R;
import com.test.tudou.library.monthswitchpager.view.YearMonthSwitchView;

/**
 * Binds R.layout.food_image_gallery, the photo album: the month picker with the views it slides
 * over, the gallery list and its empty placeholder. The picker views are nullable, as a layout
 * variant may leave them out.
 */
public final class FoodImageGalleryBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @Nullable
  public final YearMonthSwitchView monthSwitchView;

  @Nullable
  public final View datePickerAnchor;

  @Nullable
  public final View toggleView;

  @NonNull
  public final RecyclerView galleryContent;

  @NonNull
  public final View galleryEmptyHolder;

  private FoodImageGalleryBinding(@NonNull View rootView, @Nullable YearMonthSwitchView monthSwitchView,
      @Nullable View datePickerAnchor, @Nullable View toggleView,
      @NonNull RecyclerView galleryContent, @NonNull View galleryEmptyHolder) {
    this.rootView = rootView;
    this.monthSwitchView = monthSwitchView;
    this.datePickerAnchor = datePickerAnchor;
    this.toggleView = toggleView;
    this.galleryContent = galleryContent;
    this.galleryEmptyHolder = galleryEmptyHolder;
  }

  @Override
  @NonNull
  public View getRoot() {
    // Not cast, so the root may be a view of any type.
    return rootView;
  }

  @NonNull
  public static FoodImageGalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.food_image_gallery, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FoodImageGalleryBinding bind(@NonNull View rootView) {
    RecyclerView galleryContent = rootView.findViewById(R.id.galleryContent);
    View galleryEmptyHolder = rootView.findViewById(R.id.galleryEmptyHolder);
    // When both views are missing, the message names only galleryContent, because it is tested
    // first.
    if (galleryContent == null || galleryEmptyHolder == null) {
      String missingId = rootView.getResources().getResourceName(
          galleryContent == null ? R.id.galleryContent : R.id.galleryEmptyHolder);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The cast passes a null through, so an absent monthSwitchView gives a null field. A view of
    // another class under that id throws ClassCastException.
    return new FoodImageGalleryBinding(rootView,
        (YearMonthSwitchView) rootView.findViewById(R.id.monthSwitchView),
        rootView.findViewById(R.id.datePickerAnchor), rootView.findViewById(R.id.toggleView),
        galleryContent, galleryEmptyHolder);
  }
}
