/*
 * Fetches recipe summaries by passing query parameter pairs to the inherited populate call on the
 * recipe search path, then reads back what was parsed. The nested collection receives one
 * RecipeSummary per "recipe" child element through its tag mapping, and it receives the paging
 * numbers through value setters. The static selectors build a throwaway collection and return only
 * its summaries. The two search methods return the whole collection, so callers can also read the
 * page counts.
 */
package com.selrobex.android.data.recipe;

import android.content.Context;

import com.selrobex.android.R;
import com.selrobex.android.data.MealType;
import com.selrobex.android.domain.BaseDomainObject;
import com.selrobex.android.domain.DomainObject;
import com.selrobex.android.domain.ObjectTagMap;
import com.selrobex.android.domain.ValueSetter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;

public class RecipeSummary extends AbstractRecipe {

    private final static String ROOT_NAME = "results";

    public static class RecipeSummaryCollection extends BaseDomainObject {

        /**
         * Grows while parsing, one entry per recipe element, in document order.
         */
        ArrayList<RecipeSummary> recipes = new ArrayList<RecipeSummary>();
        int resultsPerPage;
        int totalResults;
        int currentPage;

        public static RecipeSummaryCollection search(Context ctx, String searchExpression, int currentPage) throws Exception {
            RecipeSummaryCollection results = new RecipeSummaryCollection();
            // Sends the expression as q and the page as pg; for page 3 the pairs are {q,
            // expression} and {pg, "3"}.
            results.populate(ctx, R.string.path_recipe_search, new String[][]{{"q", searchExpression}, {"pg", String.valueOf(currentPage)}});
            return results;
        }

        public static RecipeSummaryCollection manufacturerSearch(Context ctx, String searchExpression, int currentPage) throws Exception {
            RecipeSummaryCollection results = new RecipeSummaryCollection();
            // Differs from search only in sending the expression under m instead of q.
            results.populate(ctx, R.string.path_recipe_search, new String[][]{{"m", searchExpression}, {"pg", String.valueOf(currentPage)}});
            return results;
        }

        @Override
        protected void clear() {
            // Returns the collection to its state before parsing: no summaries and zero for each
            // paging count.
            recipes = new ArrayList<RecipeSummary>();
            resultsPerPage = 0;
            totalResults = 0;
            currentPage = 0;
        }

        @Override
        protected void addChildElementMapping(Collection<ObjectTagMap> mappings) {
            super.addChildElementMapping(mappings);
            mappings.add(new ObjectTagMap() {

                public String getTagName() {
                    return "recipe";
                }

                public DomainObject createObject() {
                    // The summary is appended before the parser has filled it, and this same
                    // instance is returned for the parser to populate, so the list ends up holding
                    // the filled objects.
                    RecipeSummary rs = new RecipeSummary();
                    recipes.add(rs);
                    return rs;
                }

                public DomainObject[] getWritableObjects(DomainObject parentObject) {
                    // Ignores the parent argument and returns a fresh array of the current
                    // summaries.
                    return getSummaries();
                }

                public void creationComplete(DomainObject childObject) {
                }
            });
        }

        public int getResultsPerPage() {
            return resultsPerPage;
        }

        public int getTotalResults() {
            return totalResults;
        }

        public int getCurrentPage() {
            return currentPage;
        }

        @Override
        protected void addValueSetters(HashMap<String, ValueSetter> valueSetters) {
            super.addValueSetters(valueSetters);
            valueSetters.put("resultsPerPage", new ValueSetter() {
                public void setValue(String value) {
                    // Integer.parseInt throws NumberFormatException for empty or non-numeric text,
                    // so malformed paging text raises an exception rather than leaving zero.
                    resultsPerPage = Integer.parseInt(value);
                }
            });
            valueSetters.put("totalResults", new ValueSetter() {
                public void setValue(String value) {
                    totalResults = Integer.parseInt(value);
                }
            });
            valueSetters.put("currentPage", new ValueSetter() {
                public void setValue(String value) {
                    currentPage = Integer.parseInt(value);
                }
            });
        }

        public RecipeSummary[] getSummaries() {
            // Copies into a new array sized to the list; an empty collection yields a zero-length
            // array, never null.
            return recipes.toArray(new RecipeSummary[recipes.size()]);
        }

        public void setSummaries(RecipeSummary[] summaries) {
            // Copies the array into a new modifiable list, so later additions or clears on the
            // collection do not touch the caller's array; a null array throws
            // NullPointerException.
            recipes = new ArrayList<RecipeSummary>(Arrays.asList(summaries));
        }
    }

    public static RecipeSummary[] selectFavorites(Context ctx, MealType mealType) throws Exception {
        // Passes 2 as the t parameter; select adds the meal type.
        return select(ctx, mealType, 2);
    }

    public static RecipeSummary[] selectRecent(Context ctx, MealType mealType) throws Exception {
        // Passes 1 as the t parameter; otherwise identical to selectFavorites.
        return select(ctx, mealType, 1);
    }

    private static RecipeSummary[] select(Context ctx, MealType mealType, int recipeType) throws Exception {
        RecipeSummaryCollection results = new RecipeSummaryCollection();
        // The meal is sent as mealType.ordinal(), so reordering the MealType constants changes the
        // value sent for the same meal.
        results.populate(ctx, R.string.path_recipe_search, new String[][]{{"t", String.valueOf(recipeType)}, {"meal", String.valueOf(mealType.ordinal())}});
        return results.getSummaries();
    }

    public static RecipeSummary[] selectFrequentlyEatenWith(Context ctx, long id) throws Exception {
        RecipeSummaryCollection results = new RecipeSummaryCollection();
        // Uses t = 3 together with the recipe id as rid, in place of a meal type.
        results.populate(ctx, R.string.path_recipe_search, new String[][]{{"t", String.valueOf(3)}, {"rid", String.valueOf(id)}});
        return results.getSummaries();
    }

    @Override
    protected String getRootName() {
        return ROOT_NAME;
    }

    @Override
    protected void populateFromRemote(Context ctx) {

    }
}
