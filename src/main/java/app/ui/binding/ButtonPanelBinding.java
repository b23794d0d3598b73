/*
 * Holds typed references to the views of a three-row button panel whose root is a LinearLayout, so
 * callers can reach each button and label without repeated lookups. bind is the only way to build
 * an instance. It looks up twelve child views by resource id in a fixed order and passes them to
 * the private constructor, and the fields never change after that. Any missing view stops the
 * lookup and raises an exception naming the id that was not found, so every field of a returned
 * binding is non-null.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selrobex.android.R;

public final class ButtonPanelBinding implements ViewBinding {
   /**
    * bind looks these views up in the order row, button, label, button for each of the three
    * groups, so button1 and button2 go with row1 and label1 in the lookup sequence.
    */
   public final Button button1;

   public final Button button2;

   public final Button button3;

   public final Button button4;

   public final Button button5;

   public final Button button6;

   public final TextView label1;

   public final TextView label2;

   public final TextView label3;

   public final RelativeLayout row1;

   public final RelativeLayout row2;

   public final RelativeLayout row3;

   /**
    * This is the view passed to bind, cast to LinearLayout. getRoot returns it and it is never
    * reassigned.
    */
   private final LinearLayout rootView;

   /**
    * The constructor is private so instances come only from bind, which has already checked every
    * argument for null. The parameters follow the lookup order, not the order in which the fields
    * are declared.
    */
   private ButtonPanelBinding(
      LinearLayout rootView,
      RelativeLayout row1,
      Button button1,
      TextView label1,
      Button button2,
      RelativeLayout row2,
      Button button3,
      TextView label2,
      Button button4,
      RelativeLayout row3,
      Button button5,
      TextView label3,
      Button button6
   ) {
      this.rootView = rootView;
      this.row1 = row1;
      this.button1 = button1;
      this.label1 = label1;
      this.button2 = button2;
      this.row2 = row2;
      this.button3 = button3;
      this.label2 = label2;
      this.button4 = button4;
      this.row3 = row3;
      this.button5 = button5;
      this.label3 = label3;
      this.button6 = button6;
   }

   /**
    * Each lookup runs only if the previous one succeeded, so the first absent id ends the search.
    * A found view of the wrong class makes its cast throw ClassCastException rather than the
    * NullPointerException at the end.
    */
   public static ButtonPanelBinding bind(View rootView) {
      // id is reassigned before each lookup so that, when the chain breaks, it still holds the id
      // that failed. For example, if row1 and button1 are found but the first text view is not,
      // the throw reports dialog_button_panel_text_view_1.
      int id = R.id.dialog_button_panel_row_1;
      RelativeLayout row1 = (RelativeLayout)ViewBindings.findChildViewById(rootView, id);
      if (row1 != null) {
         id = R.id.dialog_button_panel_button_1;
         Button button1 = (Button)ViewBindings.findChildViewById(rootView, id);
         if (button1 != null) {
            id = R.id.dialog_button_panel_text_view_1;
            TextView label1 = (TextView)ViewBindings.findChildViewById(rootView, id);
            if (label1 != null) {
               id = R.id.dialog_button_panel_button_2;
               Button button2 = (Button)ViewBindings.findChildViewById(rootView, id);
               if (button2 != null) {
                  id = R.id.dialog_button_panel_row_2;
                  RelativeLayout row2 = (RelativeLayout)ViewBindings.findChildViewById(rootView, id);
                  if (row2 != null) {
                     id = R.id.dialog_button_panel_button_3;
                     Button button3 = (Button)ViewBindings.findChildViewById(rootView, id);
                     if (button3 != null) {
                        id = R.id.dialog_button_panel_text_view_2;
                        TextView label2 = (TextView)ViewBindings.findChildViewById(rootView, id);
                        if (label2 != null) {
                           id = R.id.dialog_button_panel_button_4;
                           Button button4 = (Button)ViewBindings.findChildViewById(rootView, id);
                           if (button4 != null) {
                              id = R.id.dialog_button_panel_row_3;
                              RelativeLayout row3 = (RelativeLayout)ViewBindings.findChildViewById(rootView, id);
                              if (row3 != null) {
                                 id = R.id.dialog_button_panel_button_5;
                                 Button button5 = (Button)ViewBindings.findChildViewById(rootView, id);
                                 if (button5 != null) {
                                    id = R.id.dialog_button_panel_text_view_3;
                                    TextView label3 = (TextView)ViewBindings.findChildViewById(rootView, id);
                                    if (label3 != null) {
                                       id = R.id.dialog_button_panel_button_6;
                                       Button button6 = (Button)ViewBindings.findChildViewById(rootView, id);
                                       if (button6 != null) {
                                          // This is reached only when all twelve lookups returned
                                          // non-null. The root cast requires the bound view to be
                                          // a LinearLayout.
                                          return new ButtonPanelBinding(
                                             (LinearLayout)rootView,
                                             row1,
                                             button1,
                                             label1,
                                             button2,
                                             row2,
                                             button3,
                                             label2,
                                             button4,
                                             row3,
                                             button5,
                                             label3,
                                             button6
                                          );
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

      // getResourceName turns the failing id into its package:type/name form for the message, and
      // it throws Resources.NotFoundException if the id is not a known resource.
      throw new NullPointerException(
         "Missing required view with ID: ".concat(rootView.getResources().getResourceName(id))
      );
   }

   /**
    * Returns the same LinearLayout that was passed to bind, typed more narrowly than the View that
    * the ViewBinding interface declares.
    */
   @Override
   public LinearLayout getRoot() {
      return rootView;
   }
}
