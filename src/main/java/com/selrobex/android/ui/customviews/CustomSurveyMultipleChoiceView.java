/*
 * A vertical LinearLayout that shows a survey's options as checkbox rows, built from the items
 * attribute, with a footer row after them. It tells a listener whether any option is checked. The
 * constructor reads the attributes into the items list, inflates one row per item tagged with its
 * position, adds the footer and then sets up the listeners. Rows are always found again through
 * those string tags, so each tag must match a list position. Each checkbox change toggles the
 * matching item and then notifies checkedChanged. Items are saved and restored through
 * MultipleChoiceSavedState, and each layout pass copies the item states back onto the checkboxes.
 */
package com.selrobex.android.ui.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.selrobex.android.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class CustomSurveyMultipleChoiceView extends LinearLayout {
    /**
     * Maps view ids to views found by findCachedViewById; this class adds entries but does not
     * clear them.
     */
    public Map<Integer, View> viewCache;
    /**
     * Starts as a no-op listener, so onItemChecked can call it without a null check.
     */
    private MultipleChoiceCheckedChangedListener checkedChanged;
    /**
     * An item's position in this list is its row's tag, which onItemChecked and refreshCheckStates
     * depend on.
     */
    private List<MultipleChoiceItem> items;
    private String footerText;

    
    public CustomSurveyMultipleChoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.h(context, "context");
        Intrinsics.h(attrs, "attrs");
        this.viewCache = new LinkedHashMap();
        this.checkedChanged = (MultipleChoiceCheckedChangedListener) (new CustomSurveyMultipleChoiceView.NoOpCheckedChangedListener());
        this.items = new ArrayList();
        this.footerText = "";
        // 1 is LinearLayout.VERTICAL, so the rows stack from top to bottom.
        this.setOrientation(1);
        // Attributes are read first because the next three calls iterate the items and footer text
        // filled in here, and setupListeners finds rows by the tags that addItemViews sets.
        this.readAttributes(context, attrs);
        this.addItemViews();
        this.addFooterView();
        this.setupListeners();
    }

    private final void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomSurveyMultipleChoiceView, 0, 0);
        Intrinsics.g(typedArray, "context.obtainStyledAttr…MultipleChoiceView, 0, 0)");

        try {
            String footer = typedArray.getString(R.styleable.CustomSurveyMultipleChoiceView_footerText);
            // A missing footerText attribute becomes the empty string, which addFooterView treats
            // as no footer text.
            this.footerText = footer != null ? footer : "";
            CharSequence[] items = typedArray.getTextArray(R.styleable.CustomSurveyMultipleChoiceView_items);
            // Without an items attribute the list stays empty and no rows are inflated.
            if (items != null) {
                List itemList = this.items;
                Collection mappedItems = (Collection) (new ArrayList(items.length));
                int count = items.length;

                for (int index = 0; index < count; ++index) {
                    CharSequence item = items[index];
                    // Every option read from attributes starts unchecked.
                    MultipleChoiceItem choice = new MultipleChoiceItem(false, item.toString());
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
        } while (!((MultipleChoiceItem) element).isChecked());

        return true;
    }

    /**
     * Pushes each item's checked flag onto the checkbox of the row tagged with that item's index.
     */
    private final void refreshCheckStates() {
        int index = 0;
        Iterator iterator = this.items.iterator();

        while (iterator.hasNext()) {
            MultipleChoiceItem item = (MultipleChoiceItem) iterator.next();
            int i = index++;
            View itemView = this.findViewWithTag(String.valueOf(i));
            AppCompatCheckBox checkBox = (AppCompatCheckBox) itemView.findViewById(R.id.choiceCheckBox);
            // The listener is detached before setChecked so that syncing the box does not fire
            // onItemChecked and toggle the item again; setupListeners puts the listeners back
            // afterwards.
            checkBox.setOnCheckedChangeListener((CompoundButton.OnCheckedChangeListener) null);
            checkBox.setChecked(item.isChecked());
        }

        this.setupListeners();
    }

    private final void addFooterView() {
        // Inflated without attaching and then added, so the footer comes after the item rows.
        View view = LayoutInflater.from(this.getContext()).inflate(R.layout.surveyFooter, this, false);
        this.addView(view);
        // The text is set only when there is at least one item and the footer is not empty;
        // otherwise the layout keeps its own text.
        if (!this.items.isEmpty() && this.footerText.length() > 0) {
            View footerView = this.findCachedViewById(R.id.footerText);
            ((TextView) footerView).setText((CharSequence) this.footerText);
        }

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

            MultipleChoiceItem item = (MultipleChoiceItem) element;
            View view = LayoutInflater.from(this.getContext()).inflate(R.layout.multipleChoiceItem, this, false);
            // The tag is the position as a string; for example the third row gets "2", which
            // onItemChecked parses back to index 2.
            view.setTag(String.valueOf(i));
            View textView = view.findViewById(R.id.choiceText);
            ((TextView) textView).setText((CharSequence) item.getText());
            // The rows share one checkbox id, so the boxes keep no state of their own; the
            // restored items reach them in onLayout.
            view.findViewById(R.id.choiceCheckBox).setSaveEnabled(false);
            this.addView(view);
        }

    }

    // Item views are looked up by their position tag; tapping a row clicks its checkbox.
    private final void setupListeners() {
        int i = 0;

        for (int size = this.items.size(); i < size; ++i) {
            View itemView = this.findViewWithTag(String.valueOf(i));
            itemView.setOnClickListener((OnClickListener) (new OnClickListener() {
                public final void onClick(View it) {
                    // performClick flips the box and fires its change listener, so a tap on the
                    // row goes the same way as a tap on the box.
                    AppCompatCheckBox checkBox = (AppCompatCheckBox) it.findViewById(R.id.choiceCheckBox);
                    checkBox.performClick();
                }
            }));
            ((AppCompatCheckBox) itemView.findViewById(R.id.choiceCheckBox)).setOnCheckedChangeListener((CompoundButton.OnCheckedChangeListener) (new CompoundButton.OnCheckedChangeListener() {
                public final void onCheckedChanged(CompoundButton view, boolean checked) {
                    CustomSurveyMultipleChoiceView.onItemChecked(CustomSurveyMultipleChoiceView.this, view, checked);
                }
            }));
        }

    }

    private static final void onItemChecked(CustomSurveyMultipleChoiceView surveyView, CompoundButton button, boolean checked) {
        Intrinsics.h(surveyView, "this$0");
        // The checkbox's parent is the tagged row; if there is no View parent or no tag, only the
        // notification is sent.
        ViewParent parent = button.getParent();
        Object parentObject;
        if (parent instanceof View) {
            parentObject = parent;
        } else {
            parentObject = null;
        }

        View parentView = (View) parentObject;
        if (parentView != null) {
            Object tag = parentView.getTag();
            if (tag != null) {
                ((MultipleChoiceItem) surveyView.getItems().get(Integer.parseInt(tag.toString()))).toggle();
            }
        }

        // Reports whether any item is now checked, not which item changed.
        surveyView.checkedChanged.onCheckedChanged(surveyView.hasChecked());
    }

    public final MultipleChoiceCheckedChangedListener getCheckedChanged() {
        return this.checkedChanged;
    }

    public final void setCheckedChanged(MultipleChoiceCheckedChangedListener checkedChanged) {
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
    public final List<MultipleChoiceItem> getItems() {
        return this.items;
    }

    /**
     * Replaces the list without rebuilding rows; the existing rows are matched to it by index on
     * the next layout.
     */
    public final void setItems(List<MultipleChoiceItem> items) {
        Intrinsics.h(items, "<set-?>");
        this.items = items;
    }

    /**
     * Collects the positions of checked items in list order; for example items [off, on, on] give
     * [1, 2].
     */
    public final List<Integer> getSelectedIndexes() {
        ArrayList<Integer> selectedIndexes = new ArrayList<>();
        int index = 0;
        Iterator iterator = this.items.iterator();

        while (iterator.hasNext()) {
            int current = index++;
            MultipleChoiceItem item = (MultipleChoiceItem) iterator.next();
            if (item.isChecked()) {
                selectedIndexes.add(current);
            }
        }

        return selectedIndexes;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs on every layout, so the checkboxes follow the items, including items just restored
        // by onRestoreInstanceState.
        this.refreshCheckStates();
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // State of any other type is handed to the base class unchanged.
        if (!(state instanceof MultipleChoiceSavedState)) {
            super.onRestoreInstanceState(state);
        } else {
            MultipleChoiceSavedState savedState = (MultipleChoiceSavedState) state;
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
        MultipleChoiceSavedState savedState = new MultipleChoiceSavedState(superState, null, 2, (DefaultConstructorMarker) null);
        savedState.setItems(this.getItems());
        return (Parcelable) savedState;
    }

    // Looks up a view by id once and caches it for later calls.
    public View findCachedViewById(int id) {
        Map<Integer, View> cache = this.viewCache;
        View view = cache.get(id);
        // On a miss it falls back to findViewById; a null result is returned without being cached,
        // so the next call searches again.
        if (view == null) {
            view = this.findViewById(id);
            if (view == null) {
                return null;
            }

            cache.put(id, view);
        }

        return view;
    }

    /**
     * The default listener, which ignores every notification.
     */
    public static final class NoOpCheckedChangedListener implements MultipleChoiceCheckedChangedListener {
        NoOpCheckedChangedListener() {
        }

        @Override
        public void onCheckedChanged(boolean isChecked) {
        }
    }
}
