/*
 * Parcelable recipe entry that also holds portion amounts; setRefRecipe attaches a Recipe with an
 * id, amount and description through a Continuation, and the other members read or set its recipe
 * and portion IDs, serving description and names.
 */
package app.recipe.widget;

import android.content.Context;
import android.os.Parcelable;

import com.selrobex.android.cores.core_entity.domain.PortionAmountHolder;
import com.selrobex.android.cores.core_entity.domain.Recipe;

import kotlin.coroutines.Continuation;

public interface RecipeData extends Parcelable, PortionAmountHolder {
    Object setRefRecipe(Context context, Recipe recipe, long id, double amount, String description, Continuation continuation);

    void setMyServingDescription(String description);

    void setRecipePortionID(long recipePortionId);

    long getRecipeID();

    long getRecipePortionID();

    String getDisplayTitle();

    String getName();
}
