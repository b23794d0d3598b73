/*
 * Applies the latest input to the weigh-in state, enabling saving only while the typed sequence is
 * non-empty and storing the value and display text held in the two references.
 */
package com.selrobex.android.features.feature_weight.view_model

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import kotlin.jvm.internal.Ref

fun SolriLorViewModel.updateWeightValueState(
    sequence: CharSequence,
    currentValue: Ref.DoubleRef,
    currentInputValue: Ref.ObjectRef<out String?>
) {
    val stateData = weighInStateData as? MutableLiveData<SolriLorViewModel.State> ?: return
    val state = checkNotNull(stateData.value)
    stateData.value = state.copy(
        isSaveButtonEnabled = !TextUtils.isEmpty(sequence),
        currentValue = currentValue.element,
        currentInputValueString = currentInputValue.element
    )
}
