/*
 * Wraps the calendar layout in an object holding a typed reference to its FrameLayout root and to
 * each of nineteen named child views. inflate builds the view tree from the layout resource and
 * hands the new root to bind. bind looks up each child by id in a fixed order. It then either
 * passes them all to the private constructor or throws, naming the first id it could not find.
 * Callers reach the views through public final fields and the whole tree through getRoot, so a
 * binding stays tied to the one tree it was built from.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.test.tudou.library.monthswitchpager.view.FSMonthDaySwitchView;

import com.selrobex.android.R;

public final class CalendarBinding implements ViewBinding {
  /**
   * The root that bind received, cast to FrameLayout; it stays private and is reached only through
   * getRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final EditText editText1;

  @NonNull
  public final FSMonthDaySwitchView calendarSwitch;

  @NonNull
  public final RelativeLayout layout1;

  @NonNull
  public final RelativeLayout layout2;

  @NonNull
  public final ImageView imageView1;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final RelativeLayout layout3;

  @NonNull
  public final RelativeLayout layout4;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final EditText editText2;

  @NonNull
  public final TextView textView1;

  @NonNull
  public final EditText editText3;

  @NonNull
  public final LinearLayout layout5;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView textView3;

  @NonNull
  public final RelativeLayout layout6;

  /**
   * Private, so instances come only from bind, which has already confirmed every argument is
   * non-null; the constructor itself only stores them.
   */
  private CalendarBinding(@NonNull FrameLayout rootView, @NonNull View divider,
      @NonNull ScrollView scrollView, @NonNull TextView titleText, @NonNull EditText editText1,
      @NonNull FSMonthDaySwitchView calendarSwitch, @NonNull RelativeLayout layout1,
      @NonNull RelativeLayout layout2, @NonNull ImageView imageView1, @NonNull CardView cardView,
      @NonNull RelativeLayout layout3, @NonNull RelativeLayout layout4,
      @NonNull ImageView imageView2, @NonNull EditText editText2, @NonNull TextView textView1,
      @NonNull EditText editText3, @NonNull LinearLayout layout5, @NonNull TextView textView2,
      @NonNull TextView textView3, @NonNull RelativeLayout layout6) {
    this.rootView = rootView;
    this.divider = divider;
    this.scrollView = scrollView;
    this.titleText = titleText;
    this.editText1 = editText1;
    this.calendarSwitch = calendarSwitch;
    this.layout1 = layout1;
    this.layout2 = layout2;
    this.imageView1 = imageView1;
    this.cardView = cardView;
    this.layout3 = layout3;
    this.layout4 = layout4;
    this.imageView2 = imageView2;
    this.editText2 = editText2;
    this.textView1 = textView1;
    this.editText3 = editText3;
    this.layout5 = layout5;
    this.textView2 = textView2;
    this.textView3 = textView3;
    this.layout6 = layout6;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the same object passed to bind, so this is the view a caller adds to a parent or
    // window.
    return rootView;
  }

  /**
   * When attachToParent is true, parent must be non-null, because it is then used directly for
   * addView.
   */
  @NonNull
  public static CalendarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attachToRoot false lets the inflater build layout params from
    // parent without attaching. The inflater then returns the new root rather than parent, which
    // is the view bind needs; attaching is done explicitly below.
    View root = inflater.inflate(R.layout.calendar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalendarBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Success returns from inside this block, so the code after it runs only after a break, with
    // id still holding the view that was not found.
    missingId: {
      // The order of lookups decides which id is reported: if both calendarDivider and
      // calendarSwitch are absent, the method stops at calendarDivider and names only that one.
      id = R.id.calendarDivider;
      // findChildViewById searches the views beneath rootView, not rootView itself, and yields
      // null when nothing matches; the check below turns that null into a break.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.calendarScrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.calendarTitleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.calendarEditText1;
      EditText editText1 = ViewBindings.findChildViewById(rootView, id);
      if (editText1 == null) {
        break missingId;
      }

      id = R.id.calendarSwitch;
      // The lookup is generic, so a view with this id but of another class fails with a
      // ClassCastException at this assignment rather than coming back as null.
      FSMonthDaySwitchView calendarSwitch = ViewBindings.findChildViewById(rootView, id);
      if (calendarSwitch == null) {
        break missingId;
      }

      id = R.id.calendarLayout1;
      RelativeLayout layout1 = ViewBindings.findChildViewById(rootView, id);
      if (layout1 == null) {
        break missingId;
      }

      id = R.id.calendarLayout2;
      RelativeLayout layout2 = ViewBindings.findChildViewById(rootView, id);
      if (layout2 == null) {
        break missingId;
      }

      id = R.id.calendarImageView1;
      ImageView imageView1 = ViewBindings.findChildViewById(rootView, id);
      if (imageView1 == null) {
        break missingId;
      }

      id = R.id.calendarCardView;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.calendarLayout3;
      RelativeLayout layout3 = ViewBindings.findChildViewById(rootView, id);
      if (layout3 == null) {
        break missingId;
      }

      id = R.id.calendarLayout4;
      RelativeLayout layout4 = ViewBindings.findChildViewById(rootView, id);
      if (layout4 == null) {
        break missingId;
      }

      id = R.id.calendarImageView2;
      ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.calendarEditText2;
      EditText editText2 = ViewBindings.findChildViewById(rootView, id);
      if (editText2 == null) {
        break missingId;
      }

      id = R.id.calendarTextView1;
      TextView textView1 = ViewBindings.findChildViewById(rootView, id);
      if (textView1 == null) {
        break missingId;
      }

      id = R.id.calendarEditText3;
      EditText editText3 = ViewBindings.findChildViewById(rootView, id);
      if (editText3 == null) {
        break missingId;
      }

      id = R.id.calendarLayout5;
      LinearLayout layout5 = ViewBindings.findChildViewById(rootView, id);
      if (layout5 == null) {
        break missingId;
      }

      id = R.id.calendarTextView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.calendarTextView3;
      TextView textView3 = ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      id = R.id.calendarLayout6;
      RelativeLayout layout6 = ViewBindings.findChildViewById(rootView, id);
      if (layout6 == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a FrameLayout; any other root type
      // throws ClassCastException here, after every lookup has passed.
      return new CalendarBinding((FrameLayout) rootView, divider, scrollView, titleText, editText1,
          calendarSwitch, layout1, layout2, imageView1, cardView, layout3, layout4, imageView2,
          editText2, textView1, editText3, layout5, textView2, textView3, layout6);
    }
    // getResourceName turns the numeric id into its readable name, so a layout lacking
    // calendarScrollView yields a message ending in id/calendarScrollView.
    String missingId = rootView.getResources().getResourceName(id);
    // No partial binding is ever returned: one absent view makes the whole bind fail.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
