/*
 * Builds a pending recipe with one portion and two steps added out of order, then checks copying,
 * parceling and review status. The first test copies the recipe, prepares the copy, snapshots it
 * with createCopy and compares serialized forms before and after edits. The original must keep its
 * own portion weight and title, so the copy cannot share those objects with it. The other tests
 * send a description through a Parcel and walk the status values through the publishable and
 * review flags.
 */
package com.selrobex.android.cores.core_entity.domain

import android.app.Application
import android.os.Parcel
import com.selrobex.android.testing.ShadowSaxXml
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [ShadowSaxXml::class])
class RecipeEditCopyTest {

    /**
     * Steps are added as 2 and then 1, so the order after prepare can be checked.
     */
    private fun recipe() = Recipe().apply {
        id = 42
        title = "Soup"
        servings = 4.0
        status = AbstractRecipe.RecipeStatus.Pending
        portions.add(RecipePortion().apply { id = 7; gramWeight = 250.0; defaultAmount = 1.0; description = "bowl" })
        steps.add(RecipeStep().apply { number = 2; description = "Cook" })
        steps.add(RecipeStep().apply { number = 1; description = "Chop" })
    }

    @Test
    fun editedCopyDiffersFromItsSnapshotAndLeavesTheOriginal() {
        val original = recipe()
        val edited = Recipe(original)
        edited.prepare()
        val snapshot = edited.createCopy()

        assertEquals(listOf(1, 2), edited.steps.map { it.number })
        // Right after createCopy, the snapshot serializes the same as the edited copy.
        assertEquals(snapshot.serialize(), edited.serialize())
        assertEquals(7L, edited.getDefaultPortion()?.id)

        // Edits to the copy's default portion and title must change its serialized form but leave
        // the original at 250 g and "Soup".
        edited.getDefaultPortion()!!.gramWeight = 300.0
        edited.title = "Stew"
        assertNotEquals(snapshot.serialize(), edited.serialize())
        assertEquals(250.0, original.portions[0].gramWeight, 0.0)
        assertEquals("Soup", original.title)
    }

    @Test
    fun theDescriptionTravelsWithTheRecipe() {
        val parcel = Parcel.obtain()
        recipe().apply { description = "A thick vegetable soup" }.writeToParcel(parcel, 0)
        // Writing leaves the position at the end, so it is reset before reading.
        parcel.setDataPosition(0)
        assertEquals("A thick vegetable soup", Recipe.CREATOR.createFromParcel(parcel).description)
        parcel.recycle()
    }

    @Test
    fun onlyRecipesNotYetSentForReviewArePublishable() {
        val recipe = recipe()
        // Only Pending is publishable. AwaitingApproval counts as pending review, ApprovalDenied
        // as rejected only, and Published sets none of the flags.
        assertTrue(recipe.isPublishableRecipe())
        recipe.status = AbstractRecipe.RecipeStatus.AwaitingApproval
        assertFalse(recipe.isPublishableRecipe())
        assertTrue(recipe.pendingReview)
        recipe.status = AbstractRecipe.RecipeStatus.ApprovalDenied
        assertTrue(recipe.rejected && !recipe.pendingReview && !recipe.hidden)
        recipe.status = AbstractRecipe.RecipeStatus.Published
        assertFalse(recipe.isPublishableRecipe() || recipe.pendingReview || recipe.rejected || recipe.hidden)
    }
}
