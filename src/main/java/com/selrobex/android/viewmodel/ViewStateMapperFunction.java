/*
 * Wraps ViewStateMapper.toViewState as a one-argument Kotlin function bound to a specific mapper
 * instance, so CommunicationAndPrivacyViewModel can hand it to LiveDataTransforms.map and turn
 * each State into a ViewState.
 */
package com.selrobex.android.viewmodel;

import com.selrobex.android.ui.mapper.ViewStateMapper;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;

// Function reference to ViewStateMapper.toViewState bound to a mapper instance
final class ViewStateMapperFunction extends FunctionReferenceImpl implements Function1<CommunicationAndPrivacyViewModel.State, CommunicationAndPrivacyViewModel.ViewState> {
    ViewStateMapperFunction(Object presenter) {
        // The arguments give arity 1, the bound receiver, the owning class, the method name and
        // its JVM signature, which describe the reference.
        super(1, presenter, ViewStateMapper.class, "toViewState", "toViewState(Lcom/selrobex/android/viewmodel/CommunicationAndPrivacyViewModel$State;)Lcom/selrobex/android/viewmodel/CommunicationAndPrivacyViewModel$ViewState;", 0);
    }

    @Override
    public final CommunicationAndPrivacyViewModel.ViewState invoke(CommunicationAndPrivacyViewModel.State state) {
        Intrinsics.checkNotNullParameter(state, "p0");
        // A null state is rejected before the call, and the receiver stored by the superclass is
        // the mapper passed to the constructor.
        return ((ViewStateMapper) this.receiver).toViewState(state);
    }
}
