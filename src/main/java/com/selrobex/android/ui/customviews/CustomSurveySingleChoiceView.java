/*
 * A vertical LinearLayout of single-choice checkbox rows, built from the items attribute, that
 * tells a listener whether any option is checked. Rows are inflated in the constructor, each
 * tagged with its list position, and listeners are set up by finding rows through those tags.
 * Tapping a row first clears every item and syncs the boxes, then clicks the tapped box; that box
 * change toggles its item, so the row tap ends with that option checked alone. Items are saved and
 * restored through SingleChoiceSavedState, and each layout pass copies the item states onto the
 * checkboxes.
 */
package com.selrobex.android.ui.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrobex.android.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class CustomSurveySingleChoiceView extends LinearLayout {
    private SingleChoiceCheckedChangedListener checkedChanged;
    private List<SingleChoiceItem> items;
    private String footerText;

    
    public CustomSurveySingleChoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.h(context, "context");
        Intrinsics.h(attrs, "attrs");
        new LinkedHashMap();
        // Starts as a no-op listener, so onItemChecked can call it without a null check.
        this.checkedChanged = (SingleChoiceCheckedChangedListener) (new CustomSurveySingleChoiceView.NoOpCheckedChangedListener());
        this.items = new ArrayList();
        this.footerText = "";
        // 1 is LinearLayout.VERTICAL, so the rows stack from top to bottom.
        this.setOrientation(1);
        // Attributes are read first because addItemViews iterates the items filled in here, and
        // setupListeners finds rows by the tags that addItemViews sets.
        this.readAttributes(context, attrs);
        this.addItemViews();
        this.setupListeners();
    }

    /**
     * Clears every item and then syncs the boxes while their listeners are detached, so the
     * clearing does not run onItemChecked.
     */
    private final void uncheckAll() {
        Iterator iterator = this.items.iterator();

        while (iterator.hasNext()) {
            SingleChoiceItem item = (SingleChoiceItem) iterator.next();
            item.setChecked(false);
        }

        this.refreshCheckStates();
    }

    private final void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomSurveySingleChoiceView, 0, 0);
        Intrinsics.g(typedArray, "context.obtainStyledAttr…eySingleChoiceView, 0, 0)");

        try {
            String footer = typedArray.getString(R.styleable.CustomSurveySingleChoiceView_footerText);
            // A missing footerText attribute becomes the empty string.
            this.footerText = footer != null ? footer : "";
            CharSequence[] items = typedArray.getTextArray(R.styleable.CustomSurveySingleChoiceView_items);
            // Without an items attribute the list stays empty and no rows are inflated.
            if (items != null) {
                List itemList = this.items;
                Collection mappedItems = (Collection) (new ArrayList(items.length));
                int count = items.length;

                for (int index = 0; index < count; ++index) {
                    CharSequence item = items[index];
                    // Every option read from attributes starts unchecked.
                    SingleChoiceItem choice = new SingleChoiceItem(false, item.toString());
                    mappedItems.add(choice);
                }

                itemList.addAll(mappedItems);
            }
        } finally {
            // Recycled in finally, so the TypedArray is released even if reading throws.
            typedArray.recycle();
        }

    }

    /**
     * Returns true at the first checked item, and false when the list is empty or nothing is
     * checked.
     */
    private final boolean hasChecked() {
        Iterator iterator = this.items.iterator();

        Object element;
        do {
            if (!iterator.hasNext()) {
                return false;
            }

            element = iterator.next();
        } while (!((SingleChoiceItem) element).isChecked());

        return true;
    }

    private final void refreshCheckStates() {
        int index = 0;
        Iterator iterator = this.items.iterator();

        while (iterator.hasNext()) {
            SingleChoiceItem item = (SingleChoiceItem) iterator.next();
            int i = index++;
            View itemView = this.findViewWithTag(String.valueOf(i));
            CheckBox checkBox = (CheckBox) itemView.findViewById(R.id.choiceCheckBox);
            // The listener is detached before setChecked so that syncing the box does not toggle
            // the item again; setupListeners puts the listeners back afterwards.
            checkBox.setOnCheckedChangeListener((CompoundButton.OnCheckedChangeListener) null);
            checkBox.setChecked(item.isChecked());
        }

        this.setupListeners();
    }

    private final void addItemViews() {
        int index = 0;
        Iterator iterator = this.items.iterator();

        while (iterator.hasNext()) {
            Object element = iterator.next();
            int i = index++;
            // Guards the int index against wrapping past Integer.MAX_VALUE.
            if (i < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }

            SingleChoiceItem item = (SingleChoiceItem) element;
            View view = LayoutInflater.from(this.getContext()).inflate(R.layout.singleChoiceItem, this, false);
            // The tag is the position as a string; for example the second row gets "1", which
            // onItemChecked parses back to index 1.
            view.setTag(String.valueOf(i));
            View textView = view.findViewById(R.id.choiceText);
            ((TextView) textView).setText((CharSequence) item.getText());
            // The rows share one checkbox id, so the boxes keep no state of their own; the
            // restored items reach them in onLayout.
            view.findViewById(R.id.choiceCheckBox).setSaveEnabled(false);
            this.addView(view);
        }

    }

    // Item views are looked up by their position tag; tapping a row clears the choice and clicks its checkbox.
    private final void setupListeners() {
        int i = 0;

        for (int size = this.items.size(); i < size; ++i) {
            View itemView = this.findViewWithTag(String.valueOf(i));
            itemView.setOnClickListener((OnClickListener) (new OnClickListener() {
                public final void onClick(View it) {
                    CustomSurveySingleChoiceView.onItemClicked(CustomSurveySingleChoiceView.this, it);
                }
            }));
            ((CheckBox) itemView.findViewById(R.id.choiceCheckBox)).setOnCheckedChangeListener((CompoundButton.OnCheckedChangeListener) (new CompoundButton.OnCheckedChangeListener() {
                public final void onCheckedChanged(CompoundButton view, boolean checked) {
                    CustomSurveySingleChoiceView.onItemChecked(CustomSurveySingleChoiceView.this, view, checked);
                }
            }));
        }

    }

    private static final void onItemClicked(CustomSurveySingleChoiceView surveyView, View it) {
        Intrinsics.h(surveyView, "this$0");
        // Clearing must come first: the box is then unchecked, so performClick checks it and
        // onItemChecked toggles its cleared item back to checked. For example, tapping an already
        // checked row clears it and checks it again, so it stays checked.
        surveyView.uncheckAll();
        CheckBox checkBox = (CheckBox) it.findViewById(R.id.choiceCheckBox);
        checkBox.performClick();
    }

    private static final void onItemChecked(CustomSurveySingleChoiceView surveyView, CompoundButton button, boolean checked) {
        Intrinsics.h(surveyView, "this$0");
        ViewParent parent = button.getParent();
        Object parentObject;
        // The checkbox's parent is the tagged row; if there is no View parent or no tag, only the
        // notification is sent.
        if (parent instanceof View) {
            parentObject = parent;
        } else {
            parentObject = null;
        }

        View parentView = (View) parentObject;
        if (parentView != null) {
            Object tag = parentView.getTag();
            if (tag != null) {
                ((SingleChoiceItem) surveyView.getItems().get(Integer.parseInt(tag.toString()))).toggle();
            }
        }

        // Reports whether any item is now checked, not which item changed.
        surveyView.checkedChanged.onCheckedChanged(surveyView.hasChecked());
    }

    public final SingleChoiceCheckedChangedListener getCheckedChanged() {
        return this.checkedChanged;
    }

    public final void setCheckedChanged(SingleChoiceCheckedChangedListener checkedChanged) {
        Intrinsics.h(checkedChanged, "<set-?>");
        this.checkedChanged = checkedChanged;
    }

    public final String getFooterText() {
        return this.footerText;
    }

    public final void setFooterText(String footerText) {
        Intrinsics.h(footerText, "<set-?>");
        this.footerText = footerText;
    }

    /**
     * Returns the list itself, so changes made by the caller change this view's state.
     */
    public final List<SingleChoiceItem> getItems() {
        return this.items;
    }

    /**
     * Replaces the list without rebuilding rows; the existing rows are matched to it by index on
     * the next layout.
     */
    public final void setItems(List<SingleChoiceItem> items) {
        Intrinsics.h(items, "<set-?>");
        this.items = items;
    }

    /**
     * Collects the positions of checked items in list order; after tapping the second row the
     * result is [1].
     */
    public final List<Integer> getSelectedIndexes() {
        ArrayList<Integer> selectedIndexes = new ArrayList<>();
        int index = 0;
        Iterator iterator = this.items.iterator();

        while (iterator.hasNext()) {
            int current = index++;
            SingleChoiceItem item = (SingleChoiceItem) iterator.next();
            if (item.isChecked()) {
                selectedIndexes.add(current);
            }
        }

        return selectedIndexes;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs on every layout, so the checkboxes follow the items, including items just restored.
        this.refreshCheckStates();
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // State of any other type is handed to the base class unchanged.
        if (!(state instanceof SingleChoiceSavedState)) {
            super.onRestoreInstanceState(state);
        } else {
            SingleChoiceSavedState savedState = (SingleChoiceSavedState) state;
            // The restored list replaces items; the boxes are updated later, in onLayout.
            this.items = savedState.getItems();
            super.onRestoreInstanceState(savedState.getSuperState());
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // Mask 2 takes the default for the second argument in place of the null passed, and the
        // items are then set with setItems.
        SingleChoiceSavedState savedState = new SingleChoiceSavedState(superState, null, 2, (DefaultConstructorMarker) null);
        savedState.setItems(this.getItems());
        return (Parcelable) savedState;
    }

    /**
     * The default listener, which ignores every notification.
     */
    public static final class NoOpCheckedChangedListener implements SingleChoiceCheckedChangedListener {
        NoOpCheckedChangedListener() {
        }

        @Override
        public void onCheckedChanged(boolean isChecked) {
        }
    }
}
