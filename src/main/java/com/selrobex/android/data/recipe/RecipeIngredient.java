package com.selrobex.android.data.recipe;

import com.selrobex.android.domain.BaseDomainObject;
import com.selrobex.android.domain.ValueSetter;
import com.selrobex.android.domain.XmlWriter;

import java.util.HashMap;

/**
 * One ingredient line of a recipe, filled from response elements by the setters below.
 */
public class RecipeIngredient extends BaseDomainObject {
    /**
     * The title of this ingredient.
     */
    private String title;

    /**
     * The description. '2 medium heads of romain lettuce, torn into small
     * pieces' for instance
     */
    private String description;

    /**
     * The description of the portion. 'slices' or 'cups'.
     */
    private String portionDescription;

    /**
     * The amount in the portion. The description could read 'slices', but the
     * amount would be '20' if it is 20 slices.
     */
    private double portionAmount;

    private long associatedRecipeId;

    /**
     * If they have specified a recipe id then returns the associated recipe id
     * otherwise 0.
     *
     */
    public long getAssociatedRecipeId() {
        // Stays 0 when the response has no associatedrecipeid element, since nothing else sets it.
        return associatedRecipeId;
    }

    private long portionId;

    public long getPortionId() {
        return portionId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPortionDescription() {
        return portionDescription;
    }

    public double getPortionAmount() {
        return portionAmount;
    }

    /**
     * Returns the title
     */
    public String toString() {
        // May return null when no title element was parsed.
        return title;
    }

    @Override
    protected void addValueSetters(HashMap<String, ValueSetter> map) {
        super.addValueSetters(map);

        map.put("associatedrecipeid", new ValueSetter() {
            public void setValue(String val) {
                associatedRecipeId = Long.parseLong(val);
            }
        });
        map.put("title", new ValueSetter() {
            public void setValue(String val) {
                title = val;
            }
        });
        map.put("description", new ValueSetter() {
            public void setValue(String val) {
                description = val;
            }
        });
        map.put("portionid", new ValueSetter() {
            public void setValue(String val) {
                portionId = Long.parseLong(val);
            }
        });
        map.put("portionamount", new ValueSetter() {
            public void setValue(String val) {
                // Accepts decimal text such as "0.5". Text that is not a number throws
                // NumberFormatException.
                portionAmount = Double.parseDouble(val);
            }
        });
        map.put("portiondescription", new ValueSetter() {
            public void setValue(String val) {
                portionDescription = val;
            }
        });
    }

    @Override
    public void writeProperties(XmlWriter writer) {
        super.writeProperties(writer);

        writer.writeEntityAndValue("associatedrecipeid",
                String.valueOf(associatedRecipeId));

        writer.writeEntityAndValue("title", title);
        writer.writeEntityAndValue("description", description);
        writer.writeEntityAndValue("portionid", String.valueOf(portionId));
        writer.writeEntityAndValue("portiondescription",
                portionDescription);
        // String.valueOf always writes a double with a decimal point, so an amount of 20 goes out
        // as "20.0".
        writer.writeEntityAndValue("portionamount", String
                .valueOf(portionAmount));
    }
}
