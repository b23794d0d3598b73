/*
 * Lays out one food row inside a ConstraintLayoutScope supplied by the caller: a name and a
 * details flow are chained together, and both are anchored against a checkbox. The scope's
 * helpersHashCode is read before the constraints are rebuilt and compared afterwards, and
 * onHelpersChanged runs only when the two values differ. Check clicks go through a remembered
 * wrapper of onCheckedChange, and formattedQuantity reaches the details content as state.
 */
package com.selrobex.android.ui.fragments

import com.selrobex.android.R.dimen as Dimens
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.b
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.constraintlayout.compose.ChainStyle
import androidx.constraintlayout.compose.ConstraintLayoutScope
import com.selrobex.android.LocalAppColors
import com.selrobex.android.bodyMediumStyle
import com.selrobex.android.styledText
import com.selrobex.android.ui.composables.CustomCheckbox
import resources.dimensionOf

class FoodItemConstraintLayoutContent(
    private val scope: ConstraintLayoutScope,
    private val onHelpersChanged: () -> Unit,
    private val name: String?,
    private val isChecked: Boolean,
    private val details: String,
    private val foodDescription: String,
    private val formattedQuantity: MutableState<String>,
    private val onCheckedChange: () -> Unit
) {

    @Composable
    operator fun invoke() {
        with(scope) {
            // This snapshot is taken before any helper is created, so the comparison at the end
            // sees only this pass's changes.
            val helpersHashCode = scope.helpersHashCode
            
            // Clearing the scope first lets each recomposition rebuild its references and helpers
            // from scratch.
            reset()
            val (nameRef, detailsRef, checkboxRef) = createRefs()
            
            // The name and details refs form a chain with the given style, and
            // ConstrainToParentEdges links the chain's two ends to the parent.
            constrain(
                f(nameRef, detailsRef, chainStyle = ChainStyle.Companion.b()),
                ConstrainToParentEdges
            )
            
            val horizontalMargin = dimensionOf(Dimens.horizontalItemMargin)
            // Keyed on the checkbox ref and the margin, so the same constraint object is reused
            // until either of them changes.
            val nameHorizontalAnchor = remember(checkboxRef, horizontalMargin) {
                LeftAnchorConstraint(checkboxRef, horizontalMargin)
            }
            styledText(
                text = name.orEmpty(),
                modifier = Modifier.constrainAs(nameRef, nameHorizontalAnchor),
                style = bodyMediumStyle,
                color = LocalAppColors.current.primaryText
            )
            
            val horizontalArrangement = Arrangement.spacedBy(dimensionOf(Dimens.horizontalItemDivider))
            val verticalArrangement = Arrangement.spacedBy(dimensionOf(Dimens.regularBottomMargin))
            val detailsHorizontalAnchor = remember(checkboxRef, horizontalMargin) {
                LeftAnchorConstraintAlt(checkboxRef, horizontalMargin)
            }
            b(
                Modifier.constrainAs(detailsRef, detailsHorizontalAnchor),
                horizontalArrangement,
                verticalArrangement
            ) {
                FlowRowTextContent(details, foodDescription, formattedQuantity)
            }
            
            // Remembering the wrapper keyed on onCheckedChange keeps one callback object across
            // recompositions while the lambda stays the same.
            CustomCheckbox(
                modifier = Modifier.constrainAs(checkboxRef, CenterConstraint),
                isChecked = isChecked,
                onCheckedChange = remember(onCheckedChange) { VoidActionWrapper(onCheckedChange) }
            )
            // Helper constraints changed while composing, so the layout has to be notified
            if (scope.helpersHashCode != helpersHashCode) onHelpersChanged.invoke()
        }
    }

}
