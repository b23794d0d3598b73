/*
 * Holds the state of a communication and privacy settings screen: a scroll offset and a title
 * separator position kept together in one State value, from which a display ViewState is derived
 * through ViewStateMapper. Click handlers forward directly to PrivacyRouting, and its event stream
 * is exposed unchanged as events. Each setter builds a new State by copying the current one with a
 * single field replaced, so the two setters never overwrite each other's value. The constructor
 * seeds state with a value, which both setters require to be non-null.
 */
package com.selrobex.android.viewmodel;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.selrobex.android.core.common.livedata.LiveDataTransforms;
import com.selrobex.android.navigation.routing.PrivacyRouting;
import com.selrobex.android.ui.mapper.ViewStateMapper;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class CommunicationAndPrivacyViewModel extends BaseViewModel {
    private final LiveData<PrivacyRouting.Event> events;
    private final PrivacyRouting routing;
    private final LiveData<State> state;
    private final ViewStateMapper presenter;
    private final LiveData<ViewState> viewState;

    public CommunicationAndPrivacyViewModel(Context context, PrivacyRouting privacyRouting) {
        // The context must be an Application instance, because this cast runs before the null
        // checks below; any other Context type fails here with a ClassCastException.
        super((Application)context);
        Intrinsics.checkNotNullParameter(context, "appCtx");
        Intrinsics.checkNotNullParameter(privacyRouting, "routing");
        this.routing = privacyRouting;

        // Mask 3 sets both default bits, so the starting state is scrollY 0 and titleSeparatorY
        // 0.0f whatever values are passed.
        State initialState = new State(0, 0.0f, 3, (DefaultConstructorMarker)null);
        state = new MutableLiveData<State>(initialState);
        Application application = getApplication();
        Intrinsics.checkNotNullExpressionValue(application, "getApplication()");
        presenter = new ViewStateMapper(application);
        // The view state is state passed through LiveDataTransforms.map, with
        // presenter.toViewState as the mapping function, wrapped as a function object.
        viewState = LiveDataTransforms.map(state, new ViewStateMapperFunction(presenter));
        events = privacyRouting.getEvents();
    }

    public final LiveData<PrivacyRouting.Event> getEvents() {
        return this.events;
    }

    public final LiveData<ViewState> getViewState() {
        return this.viewState;
    }

    /**
     * These click handlers hold no logic of their own and only delegate to the routing object
     * given to the constructor.
     */
    public final void onDataConsentClicked() {
        routing.onDataConsentClicked();
    }

    public final void onCommunicationClicked() {
        routing.onCommunicationClicked();
    }

    public final void onBackClicked() {
        routing.onBackClicked();
    }

    public final void setScrollY(int scrollY) {
        LiveData<State> liveData = this.state;
        // The field is always created as a MutableLiveData, so this branch is taken; the check
        // only guards the cast.
        if ((liveData instanceof MutableLiveData)) {
            MutableLiveData<State> mutableLiveData = (MutableLiveData<State>)liveData;
            State currentState = (State)mutableLiveData.getValue();
            // A null value here means state was emptied after construction, and the setter fails
            // rather than building a State from nothing.
            if (currentState == null) {
                throw new IllegalStateException("Required value was null.".toString());
            }
            // Mask 2 keeps the current titleSeparatorY and takes the new scrollY: from (10,
            // 48.5f), setScrollY(25) yields (25, 48.5f).
            mutableLiveData.o(State.copy$default(currentState, scrollY, 0.0f, 2, (Object)null));
        }
    }

    public final void onSaveClicked() {
        routing.onSaveClicked();
    }

    public final void setTitleSeparatorY(float titleSeparatorY) {
        LiveData<State> liveData = this.state;
        if ((liveData instanceof MutableLiveData)) {
            MutableLiveData<State> mutableLiveData = (MutableLiveData<State>)liveData;
            State currentState = (State)mutableLiveData.getValue();
            if (currentState == null) {
                throw new IllegalStateException("Required value was null.".toString());
            }
            // Mask 1 keeps the current scrollY and takes the new separator position: from (25,
            // 48.5f), setTitleSeparatorY(60f) yields (25, 60f).
            mutableLiveData.o(State.copy$default(currentState, 0, titleSeparatorY, 1, (Object)null));
        }
    }

    /**
     * Immutable display model with value semantics: equals and hashCode both cover all six fields,
     * so two instances built from the same inputs compare equal.
     */
    public static final class ViewState {
        private final int dataConsentRoundedCorner;
        private final boolean isCommunicationPreferencesVisible;
        private final boolean isDataConsentVisible;
        private final boolean isOverscrollSeparatorVisible;
        private final boolean isSubtitleVisible;
        private final int toolbarHolderColor;

        public ViewState(boolean isOverscrollSeparatorVisible, boolean isSubtitleVisible, int toolbarHolderColor, boolean isCommunicationPreferencesVisible, boolean isDataConsentVisible, int dataConsentRoundedCorner) {
            this.isOverscrollSeparatorVisible = isOverscrollSeparatorVisible;
            this.isSubtitleVisible = isSubtitleVisible;
            this.toolbarHolderColor = toolbarHolderColor;
            this.isCommunicationPreferencesVisible = isCommunicationPreferencesVisible;
            this.isDataConsentVisible = isDataConsentVisible;
            this.dataConsentRoundedCorner = dataConsentRoundedCorner;
        }

        public final int dataConsentRoundedCorner() {
            return this.dataConsentRoundedCorner;
        }

        public final int getToolbarHolderColor() {
            return this.toolbarHolderColor;
        }

        public final boolean isCommunicationPreferencesVisible() {
            return this.isCommunicationPreferencesVisible;
        }

        public final boolean isDataConsentVisible() {
            return this.isDataConsentVisible;
        }

        public final boolean isOverscrollSeparatorVisible() {
            return this.isOverscrollSeparatorVisible;
        }

        @Override
        public boolean equals(Object object) {
            if (this == object)
                return true;
            if ((object instanceof ViewState)) {
                ViewState other = (ViewState)object;
                if (this.isOverscrollSeparatorVisible != ((ViewState)other).isOverscrollSeparatorVisible)
                    return false;
                if (this.isSubtitleVisible != ((ViewState)other).isSubtitleVisible)
                    return false;
                if (this.toolbarHolderColor != ((ViewState)other).toolbarHolderColor)
                    return false;
                if (this.isCommunicationPreferencesVisible != ((ViewState)other).isCommunicationPreferencesVisible)
                    return false;
                if (this.isDataConsentVisible != ((ViewState)other).isDataConsentVisible)
                    return false;
                // The last field decides the result directly, so equality holds only when all six
                // fields match.
                if (this.dataConsentRoundedCorner == ((ViewState)other).dataConsentRoundedCorner)
                    return true;
                return false;
            }
            return false;
        }

        public final boolean isSubtitleVisible() {
            return this.isSubtitleVisible;
        }

        @Override
        public int hashCode() {
            boolean overscroll = isOverscrollSeparatorVisible;
            if (overscroll)
                overscroll = true;
            // Booleans count as 1 or 0 and each field is folded in with a multiplier of 31 in
            // constructor order; with only isOverscrollSeparatorVisible true and both ints 0, the
            // result is 28629151.
            int result = ((overscroll ? 1 : 0) * 31);
            boolean flag = isSubtitleVisible;
            if (flag)
                flag = true;
            result += (flag ? 1 : 0);
            result = (result * 31 + this.toolbarHolderColor) * 31;
            flag = this.isCommunicationPreferencesVisible;
            if (flag)
                flag = true;
            result += (flag ? 1 : 0);
            result *= 31;
            flag = this.isDataConsentVisible;
            if (flag)
                flag = true;
            return (result + (flag ? 1 : 0)) * 31 + this.dataConsentRoundedCorner;
        }

        @Override
        public String toString() {
            return "ViewState(isOverscrollSeparatorVisible=" + this.isOverscrollSeparatorVisible + ", isSubtitleVisible=" + this.isSubtitleVisible + ", toolbarHolderColor=" + this.toolbarHolderColor + ", isCommunicationPreferencesVisible=" + this.isCommunicationPreferencesVisible + ", isDataConsentVisible=" + this.isDataConsentVisible + ", dataConsentRoundedCorner=" + this.dataConsentRoundedCorner + ")";
        }
    }

    /**
     * Immutable pair of raw layout inputs; each change is made by creating a replacement State
     * rather than by mutating one.
     */
    public static final class State {
        private final int scrollY;
        private final float titleSeparatorY;

        public State() {
            this(0, 0.0f, 3, (DefaultConstructorMarker)null);
        }

        public State(int scrollY, float titleSeparatorY) {
            this.scrollY = scrollY;
            this.titleSeparatorY = titleSeparatorY;
        }

        // each set bit in mask makes the matching argument fall back to its default
        public State(int scrollY, float titleSeparatorY, int mask, DefaultConstructorMarker marker) {
            // For example, mask 1 with arguments (5, 2.0f) yields (0, 2.0f), and mask 3 yields (0,
            // 0.0f).
            this((mask & 1) != 0 ? 0 : scrollY, (mask & 2) != 0 ? 0.0f : titleSeparatorY);
        }

        // each set bit in mask keeps the matching value of the given state
        public static State copy$default(State state, int scrollY, float titleSeparatorY, int mask, Object marker) {
            // For example, with state (7, 3.0f) and mask 1, passing (99, 8.0f) yields (7, 8.0f).
            return state.copy((mask & 1) != 0 ? state.scrollY : scrollY, (mask & 2) != 0 ? state.titleSeparatorY : titleSeparatorY);
        }

        public final State copy(int scrollY, float titleSeparatorY) {
            return new State(scrollY, titleSeparatorY);
        }

        public final int getScrollY() {
            return this.scrollY;
        }

        public final float getTitleSeparatorY() {
            return this.titleSeparatorY;
        }

        @Override
        public boolean equals(Object object) {
            if (this == object)
                return true;
            if ((object instanceof State)) {
                State other = (State)object;
                if (this.scrollY != ((State)other).scrollY)
                    return false;
                // Boxed Float equality compares bit patterns, so NaN equals NaN while 0.0f and
                // -0.0f count as different, matching the floatToIntBits hash below.
                if (!Intrinsics.areEqual((Object)Float.valueOf(this.titleSeparatorY), (Object)Float.valueOf(((State)other).titleSeparatorY)))
                    return false;
                return true;
            }
            return false;
        }

        @Override
        public int hashCode() {
            // For example, scrollY 2 with titleSeparatorY 0.0f hashes to 62, since the bits of
            // 0.0f are 0.
            return this.scrollY * 31 + Float.floatToIntBits(this.titleSeparatorY);
        }

        @Override
        public String toString() {
            return "State(scrollY=" + this.scrollY + ", titleSeparatorY=" + this.titleSeparatorY + ")";
        }
    }
}
