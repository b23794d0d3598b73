/*
 * Binds the form layout: a FrameLayout root plus nineteen named child views, among them a check
 * box, three text fields, a spinner, a radio group with two radio buttons, labels and container
 * layouts. inflate creates the tree from the layout resource and passes its root to bind. bind
 * looks each child up by id in a fixed order. It builds the instance only when all are found, and
 * otherwise throws with the resource name of the first absent one. The public final fields give
 * callers direct typed access without further lookups.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrobex.android.R;

public final class FormBinding implements ViewBinding {
  /**
   * The view bind received, cast to FrameLayout and exposed only through getRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final EditText editText1;

  @NonNull
  public final LinearLayout layout1;

  @NonNull
  public final TextView textView1;

  @NonNull
  public final LinearLayout layout2;

  @NonNull
  public final EditText editText2;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final Spinner spinner;

  @NonNull
  public final LinearLayout layout3;

  @NonNull
  public final EditText editText3;

  @NonNull
  public final TextView textView3;

  @NonNull
  public final LinearLayout layout4;

  @NonNull
  public final TextView textView4;

  @NonNull
  public final TextView textView5;

  @NonNull
  public final RelativeLayout layout5;

  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final LinearLayout layout6;

  @NonNull
  public final RadioButton radioButton1;

  @NonNull
  public final RadioButton radioButton2;

  /**
   * Private, so a FormBinding can only come from bind, which has already checked every view for
   * null.
   */
  private FormBinding(@NonNull FrameLayout rootView, @NonNull CheckBox checkBox,
      @NonNull EditText editText1, @NonNull LinearLayout layout1, @NonNull TextView textView1,
      @NonNull LinearLayout layout2, @NonNull EditText editText2, @NonNull TextView textView2,
      @NonNull Spinner spinner, @NonNull LinearLayout layout3, @NonNull EditText editText3,
      @NonNull TextView textView3, @NonNull LinearLayout layout4, @NonNull TextView textView4,
      @NonNull TextView textView5, @NonNull RelativeLayout layout5,
      @NonNull RadioGroup radioGroup, @NonNull LinearLayout layout6,
      @NonNull RadioButton radioButton1, @NonNull RadioButton radioButton2) {
    this.rootView = rootView;
    this.checkBox = checkBox;
    this.editText1 = editText1;
    this.layout1 = layout1;
    this.textView1 = textView1;
    this.layout2 = layout2;
    this.editText2 = editText2;
    this.textView2 = textView2;
    this.spinner = spinner;
    this.layout3 = layout3;
    this.editText3 = editText3;
    this.textView3 = textView3;
    this.layout4 = layout4;
    this.textView4 = textView4;
    this.textView5 = textView5;
    this.layout5 = layout5;
    this.radioGroup = radioGroup;
    this.layout6 = layout6;
    this.radioButton1 = radioButton1;
    this.radioButton2 = radioButton2;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the same object passed to bind, the view to place in the screen's hierarchy.
    return rootView;
  }

  @NonNull
  public static FormBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root gets no layout params from a container and is not attached; the
    // caller adds getRoot itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Supplying parent with attachToRoot false yields layout params from parent but returns the
    // new root, which bind requires. Attaching is done separately below.
    View root = inflater.inflate(R.layout.form, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent, since addView is called on it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Only a break reaches the code after this block, because the success path returns from inside
    // it.
    missingId: {
      // The first absent view in this order is the one reported; if formCheckBox and formSpinner
      // are both absent, the message names formCheckBox.
      id = R.id.formCheckBox;
      // findChildViewById searches beneath rootView, not rootView itself, returning null when no
      // view has the id.
      CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.formEditText1;
      EditText editText1 = ViewBindings.findChildViewById(rootView, id);
      if (editText1 == null) {
        break missingId;
      }

      id = R.id.formLayout1;
      LinearLayout layout1 = ViewBindings.findChildViewById(rootView, id);
      if (layout1 == null) {
        break missingId;
      }

      id = R.id.formTextView1;
      TextView textView1 = ViewBindings.findChildViewById(rootView, id);
      if (textView1 == null) {
        break missingId;
      }

      id = R.id.formLayout2;
      LinearLayout layout2 = ViewBindings.findChildViewById(rootView, id);
      if (layout2 == null) {
        break missingId;
      }

      id = R.id.formEditText2;
      EditText editText2 = ViewBindings.findChildViewById(rootView, id);
      if (editText2 == null) {
        break missingId;
      }

      id = R.id.formTextView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.formSpinner;
      // The lookup is generic: a view with this id that is not a Spinner fails with a
      // ClassCastException at this assignment instead of returning null.
      Spinner spinner = ViewBindings.findChildViewById(rootView, id);
      if (spinner == null) {
        break missingId;
      }

      id = R.id.formLayout3;
      LinearLayout layout3 = ViewBindings.findChildViewById(rootView, id);
      if (layout3 == null) {
        break missingId;
      }

      id = R.id.formEditText3;
      EditText editText3 = ViewBindings.findChildViewById(rootView, id);
      if (editText3 == null) {
        break missingId;
      }

      id = R.id.formTextView3;
      TextView textView3 = ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      id = R.id.formLayout4;
      LinearLayout layout4 = ViewBindings.findChildViewById(rootView, id);
      if (layout4 == null) {
        break missingId;
      }

      id = R.id.formTextView4;
      TextView textView4 = ViewBindings.findChildViewById(rootView, id);
      if (textView4 == null) {
        break missingId;
      }

      id = R.id.formTextView5;
      TextView textView5 = ViewBindings.findChildViewById(rootView, id);
      if (textView5 == null) {
        break missingId;
      }

      id = R.id.formLayout5;
      RelativeLayout layout5 = ViewBindings.findChildViewById(rootView, id);
      if (layout5 == null) {
        break missingId;
      }

      id = R.id.formRadioGroup;
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      id = R.id.formLayout6;
      LinearLayout layout6 = ViewBindings.findChildViewById(rootView, id);
      if (layout6 == null) {
        break missingId;
      }

      id = R.id.formRadioButton1;
      // The radio buttons are searched from rootView like every other child, not from radioGroup,
      // so they are found wherever they sit in the tree.
      RadioButton radioButton1 = ViewBindings.findChildViewById(rootView, id);
      if (radioButton1 == null) {
        break missingId;
      }

      id = R.id.formRadioButton2;
      RadioButton radioButton2 = ViewBindings.findChildViewById(rootView, id);
      if (radioButton2 == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a FrameLayout; another root type throws
      // ClassCastException after all lookups succeed.
      return new FormBinding((FrameLayout) rootView, checkBox, editText1, layout1, textView1,
          layout2, editText2, textView2, spinner, layout3, editText3, textView3, layout4, textView4,
          textView5, layout5, radioGroup, layout6, radioButton1, radioButton2);
    }
    // getResourceName turns the id into its name, so an absent second radio button yields a
    // message ending in id/formRadioButton2.
    String missingId = rootView.getResources().getResourceName(id);
    // Failure is all or nothing: one absent view means no binding is returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
