/*
 * Vertical survey widget with a title and seven radio buttons, each worth a rating from 1 to 7.
 * The constructor inflates the layout into this view, sets the title from the RATING_VIEW
 * attribute and wires each button's click to onGradeChecked. onGradeChecked notifies the optional
 * listener and stores the value of a checked button. The rating starts at 0, meaning none chosen,
 * and survives state saving through GradeSavedState. Button views are looked up once and kept in a
 * lazily created map.
 */
package com.selrobex.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.selrobex.android.R;

import java.util.HashMap;

public final class OneToSevenRatingView extends LinearLayout {
    /**
     * 0 means no grade has been chosen, and hasRating relies on this; 1 to 7 are the only other
     * values onGradeChecked stores.
     */
    private int rating = 0;
    private OnGradeSelectedListener gradeListener;
    /**
     * Maps a view id to the view found for it; the map is created on the first lookup.
     */
    private HashMap viewCache;

    public interface OnGradeSelectedListener {
        void onGradeSelected();
    }

    public OneToSevenRatingView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // 1 is LinearLayout.VERTICAL. The inflated layout becomes direct children of this view
        // because attachToRoot is true.
        setOrientation(1);
        LayoutInflater.from(context).inflate(R.layout.one_to_seven_rating_view, this, true);
        TypedArray obtainStyledAttributes = context.getTheme().obtainStyledAttributes(attributeSet, R.styleable.RATING_VIEW, 0, 0);
        String string;
        try {
            // Index 0 of the RATING_VIEW styleable is the title. A missing attribute yields null,
            // which setText shows as empty text.
            string = obtainStyledAttributes.getString(0);
        } finally {
            obtainStyledAttributes.recycle();
        }
        setSurveyTitle(string);
        ((RadioButton) findCachedView(R.id.grade_1)).setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View view) {
                OneToSevenRatingView oneToSevenRatingView = OneToSevenRatingView.this;
                // Each click handler passes the cached button for its own id, which is the same
                // view that was clicked, so onGradeChecked can read its checked state and id.
                RadioButton radioButton = (RadioButton) oneToSevenRatingView.findCachedView(R.id.grade_1);
                oneToSevenRatingView.onGradeChecked(radioButton);
            }
        });
        ((RadioButton) findCachedView(R.id.grade_2)).setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View view) {
                OneToSevenRatingView oneToSevenRatingView = OneToSevenRatingView.this;
                RadioButton radioButton = (RadioButton) oneToSevenRatingView.findCachedView(R.id.grade_2);
                oneToSevenRatingView.onGradeChecked(radioButton);
            }
        });
        ((RadioButton) findCachedView(R.id.grade_3)).setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View view) {
                OneToSevenRatingView oneToSevenRatingView = OneToSevenRatingView.this;
                RadioButton radioButton = (RadioButton) oneToSevenRatingView.findCachedView(R.id.grade_3);
                oneToSevenRatingView.onGradeChecked(radioButton);
            }
        });
        ((RadioButton) findCachedView(R.id.grade_4)).setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View view) {
                OneToSevenRatingView oneToSevenRatingView = OneToSevenRatingView.this;
                RadioButton radioButton = (RadioButton) oneToSevenRatingView.findCachedView(R.id.grade_4);
                oneToSevenRatingView.onGradeChecked(radioButton);
            }
        });
        ((RadioButton) findCachedView(R.id.grade_5)).setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View view) {
                OneToSevenRatingView oneToSevenRatingView = OneToSevenRatingView.this;
                RadioButton radioButton = (RadioButton) oneToSevenRatingView.findCachedView(R.id.grade_5);
                oneToSevenRatingView.onGradeChecked(radioButton);
            }
        });
        ((RadioButton) findCachedView(R.id.grade_6)).setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View view) {
                OneToSevenRatingView oneToSevenRatingView = OneToSevenRatingView.this;
                RadioButton radioButton = (RadioButton) oneToSevenRatingView.findCachedView(R.id.grade_6);
                oneToSevenRatingView.onGradeChecked(radioButton);
            }
        });
        ((RadioButton) findCachedView(R.id.grade_7)).setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View view) {
                OneToSevenRatingView oneToSevenRatingView = OneToSevenRatingView.this;
                RadioButton radioButton = (RadioButton) oneToSevenRatingView.findCachedView(R.id.grade_7);
                oneToSevenRatingView.onGradeChecked(radioButton);
            }
        });
    }

    private final void setSurveyTitle(String str) {
        TextView textView = (TextView) findCachedView(R.id.survey_title);
        textView.setText(str);
    }

    /**
     * A null from findViewById is stored, but a null value reads back as a miss, so that id is
     * searched again on the next call.
     */
    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    public final int getRating() {
        return this.rating;
    }

    /**
     * True once a checked grade has been clicked or a nonzero grade has been restored.
     */
    public final boolean hasRating() {
        return this.rating != 0;
    }

    /**
     * The listener is told before the rating changes, so calling getRating from onGradeSelected
     * still returns the previous grade. A click that leaves the button unchecked, or an id outside
     * the seven grades, keeps the rating as it was.
     */
    public final void onGradeChecked(RadioButton radioButton) {
        OnGradeSelectedListener onGradeSelectedListener;
        if (!(this.gradeListener == null || (onGradeSelectedListener = this.gradeListener) == null)) {
            onGradeSelectedListener.onGradeSelected();
        }
        boolean isChecked = radioButton.isChecked();
        // Ids map straight to grades: a checked grade_5 sets the rating to 5.
        switch (radioButton.getId()) {
            case R.id.grade_1:
                if (isChecked) {
                    this.rating = 1;
                    return;
                }
                return;
            case R.id.grade_2:
                if (isChecked) {
                    this.rating = 2;
                    return;
                }
                return;
            case R.id.grade_3:
                if (isChecked) {
                    this.rating = 3;
                    return;
                }
                return;
            case R.id.grade_4:
                if (isChecked) {
                    this.rating = 4;
                    return;
                }
                return;
            case R.id.grade_5:
                if (isChecked) {
                    this.rating = 5;
                    return;
                }
                return;
            case R.id.grade_6:
                if (isChecked) {
                    this.rating = 6;
                    return;
                }
                return;
            case R.id.grade_7:
                if (isChecked) {
                    this.rating = 7;
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable parcelable) {
        // State of another type, such as the base view's own, goes to the superclass unchanged,
        // and the rating keeps its current value.
        if (!(parcelable instanceof GradeSavedState)) {
            super.onRestoreInstanceState(parcelable);
            return;
        }
        GradeSavedState gradeSavedState = (GradeSavedState) parcelable;
        super.onRestoreInstanceState(gradeSavedState.getSuperState());
        // Only the number is restored here; this method does not set the checked state of the
        // buttons.
        this.rating = gradeSavedState.getGrade();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable onSaveInstanceState = super.onSaveInstanceState();
        // With no base state, the plain null is returned and the grade is not saved.
        if (onSaveInstanceState != null) {
            GradeSavedState gradeSavedState = new GradeSavedState(onSaveInstanceState);
            gradeSavedState.setGrade(this.rating);
            return gradeSavedState;
        }
        return onSaveInstanceState;
    }

    public final void setOnGradeSelectedListener(OnGradeSelectedListener onGradeSelectedListener) {
        this.gradeListener = onGradeSelectedListener;
    }

    /**
     * Carries the rating alongside the base view state. writeToParcel appends the grade after the
     * base fields and the parcel constructor reads it back in the same order, so the two must stay
     * matched.
     */
    public static final class GradeSavedState extends View.BaseSavedState {
        /**
         * Rebuilds saved state from a parcel through the private parcel constructor when the
         * system restores the view.
         */
        public static final Parcelable.Creator<GradeSavedState> CREATOR = new Parcelable.Creator<GradeSavedState>() {
            @Override
            public OneToSevenRatingView.GradeSavedState createFromParcel(Parcel parcel) {
                return new OneToSevenRatingView.GradeSavedState(parcel);
            }

            @Override
            public OneToSevenRatingView.GradeSavedState[] newArray(int i) {
                return new OneToSevenRatingView.GradeSavedState[i];
            }
        };
        private int grade;

        public GradeSavedState(Parcelable parcelable) {
            super(parcelable);
        }

        private GradeSavedState(Parcel parcel) {
            super(parcel);
            this.grade = parcel.readInt();
        }

        public final int getGrade() {
            return this.grade;
        }

        public final void setGrade(int i) {
            this.grade = i;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            super.writeToParcel(parcel, i);
            parcel.writeInt(this.grade);
        }
    }
}
