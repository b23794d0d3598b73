/*
 * Binds MealPlannerEntriesDialog to its layout. Six header and list views are set into dialog
 * fields, and four views get debounced click listeners that call the dialog's customize, close,
 * delete and header-click methods. Three of those clickable views are also stored in dialog
 * fields, but the header holder is reached only through this binding. Each clickable view is kept
 * here as well, so unbind can clear its listener after nulling all ten dialog fields; unbind then
 * refuses to run again.
 */
package com.selrobex.android.dialogs;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selrobex.android.FSImageView;
import com.selrobex.android.R;

public class MealPlannerEntriesDialog_ViewBinding implements Unbinder {
    private MealPlannerEntriesDialog target;
    /**
     * These are the views that carry click listeners, saved so that unbind can detach them.
     * headerHolderView exists only here.
     */
    private View customizeButtonView;
    private View closeButtonView;
    private View deleteButtonView;
    private View headerHolderView;

    public MealPlannerEntriesDialog_ViewBinding(final MealPlannerEntriesDialog target, View view) {
        this.target = target;
        target.headerTitleText = Utils.b(view, R.id.header_title_text, "field 'headerTitleText'", TextView.class);
        target.headerSubTitleText = Utils.b(view, R.id.header_subtitle_text, "field 'headerSubTitleText'", TextView.class);
        target.headerCaloriesValue = Utils.b(view, R.id.header_calories_value, "field 'headerCaloriesValue'", TextView.class);
        target.headerCaloriesText = Utils.b(view, R.id.header_calories_text, "field 'headerCaloriesText'", TextView.class);
        target.headerItemCount = Utils.b(view, R.id.header_item_count, "field 'headerItemCount'", TextView.class);
        // The entries list is the RecyclerView bound to the dialog's body field.
        target.body = Utils.b(view, R.id.dialog_entries_list, "field 'body'", RecyclerView.class);
        // A single lookup serves both the customize_btn field and the customizerClicked listener.
        View customizeView = Utils.findRequiredView(view, R.id.customize_btn, "field 'customize_btn' and method 'customizerClicked'");
        // Stored as a plain View, unlike closeButton and deleteButton below, which get specific
        // types.
        target.customize_btn = customizeView;
        this.customizeButtonView = customizeView;
        customizeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.customizerClicked();
            }
        });
        // ic_customize is bound only as a field; it gets no click handler here.
        target.ic_customize = Utils.findRequiredView(view, R.id.ic_customize, "field 'ic_customize'");
        // The close view follows the same pattern as customize: one lookup gives the typed field,
        // the saved reference and the listener target.
        View closeView = Utils.findRequiredView(view, R.id.dialog_close_button, "field 'closeButton' and method 'closeButtonClicked'");
        target.closeButton = Utils.a(closeView, R.id.dialog_close_button, "field 'closeButton'", TextView.class);
        this.closeButtonView = closeView;
        closeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.closeButtonClicked();
            }
        });
        View deleteView = Utils.findRequiredView(view, R.id.dialog_delete_button, "field 'deleteButton' and method 'deleteButtonClicked'");
        // deleteButton is declared as FSImageView, and the same view is kept in deleteButtonView
        // for unbind.
        target.deleteButton = Utils.a(deleteView, R.id.dialog_delete_button, "field 'deleteButton'", FSImageView.class);
        this.deleteButtonView = deleteView;
        deleteView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.deleteButtonClicked();
            }
        });
        // header_holder is looked up only for its click; the dialog holds no reference to it.
        View headerView = Utils.findRequiredView(view, R.id.header_holder, "method 'headerHolderClicked'");
        this.headerHolderView = headerView;
        headerView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.headerHolderClicked();
            }
        });
    }

    @Override
    public void unbind() {
        MealPlannerEntriesDialog target = this.target;
        if (target != null) {
            this.target = null;
            target.headerTitleText = null;
            target.headerSubTitleText = null;
            target.headerCaloriesValue = null;
            target.headerCaloriesText = null;
            target.headerItemCount = null;
            target.body = null;
            target.customize_btn = null;
            target.ic_customize = null;
            target.closeButton = null;
            target.deleteButton = null;
            // Each removal uses the reference saved in this binding, since the dialog fields are
            // already null at this point and headerHolderView was never in a dialog field.
            this.customizeButtonView.setOnClickListener(null);
            this.customizeButtonView = null;
            this.closeButtonView.setOnClickListener(null);
            this.closeButtonView = null;
            this.deleteButtonView.setOnClickListener(null);
            this.deleteButtonView = null;
            this.headerHolderView.setOnClickListener(null);
            this.headerHolderView = null;
            return;
        }
        // Reached only when target was already null, that is, on a second unbind.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
