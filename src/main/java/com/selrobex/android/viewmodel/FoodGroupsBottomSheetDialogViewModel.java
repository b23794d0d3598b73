/*
 * Backs a dialog by holding one fixed State in LiveData and exposing a ViewState derived from it
 * through FoodGroupsViewStateMapper. Navigation is taken from FoodGroupsRouting: screens observe
 * getViewState and getNavigation, and close hands control back to the routing object. load does no
 * work.
 */
package com.selrobex.android.viewmodel;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.selrobex.android.core.arch.extensions.LiveDataExtensions;
import com.selrobex.android.navigation.routing.FoodGroupsRouting;
import com.selrobex.android.ui.mapper.FoodGroupsViewStateMapper;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class FoodGroupsBottomSheetDialogViewModel extends BaseViewModel {
    private final LiveData<FoodGroupsRouting.Destination> navigation;
    private final FoodGroupsRouting routing;
    private final LiveData<State> stateLiveData;
    private final FoodGroupsViewStateMapper viewStateMapper;
    private final LiveData<ViewState> viewState;

    public FoodGroupsBottomSheetDialogViewModel(Context appCtx, FoodGroupsRouting routing) {
        super((Application) appCtx);
        this.routing = routing;
        // Starts with the shared State instance, and nothing in this class posts a different
        // value.
        this.stateLiveData = new MutableLiveData<>(State.instance);
        Application application = getApplication();
        FoodGroupsViewStateMapper foodGroupsViewStateMapper = new FoodGroupsViewStateMapper(application);
        this.viewStateMapper = foodGroupsViewStateMapper;
        // viewState is derived from stateLiveData through the mapper, wrapped in
        // ViewStateMapperFunction.
        this.viewState = LiveDataExtensions.map(this.stateLiveData, new ViewStateMapperFunction(foodGroupsViewStateMapper));
        // Destinations come straight from the routing object's LiveData, with no mapping.
        this.navigation = routing.getNavigation();
    }

    @Override
    public Object load(Context context, Continuation<? super Unit> continuation) {
        // Returns Unit at once without suspending.
        return Unit.INSTANCE;
    }

    public final LiveData<FoodGroupsRouting.Destination> getNavigation() {
        return this.navigation;
    }

    public final LiveData<ViewState> getViewState() {
        return this.viewState;
    }

    public final void close() {
        this.routing.close();
    }

    /**
     * The private constructor leaves instance as the only object, an empty marker with no fields.
     */
    public static final class ViewState {
        public static final ViewState instance = new ViewState();

        private ViewState() {}
    }

    /**
     * Like ViewState, this is a field-less singleton used as the sole state value.
     */
    public static final class State {
        public static final State instance = new State();

        private State() {}
    }
}
