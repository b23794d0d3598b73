/*
 * Stores a manufacturer name and a type index in the inherited bundle, using the names of the
 * Property constants as keys. It reads them back as a String, as an int, or as a
 * RecipeManufacturerType built from the index.
 */
package com.selrobex.android.bundle;

import com.selrobex.android.domain.AbstractRecipe;

public class ManufacturerBundle extends AbstractBundle {

    public ManufacturerBundle() {

    }

    /**
     * Writes both values through the setters. The type index is stored as given, with no range
     * check here.
     */
    public ManufacturerBundle(final String name,
                              int type) {
        this.setName(name);
        this.setTypeOrdinal(type);
    }

    public void setTypeOrdinal(int typeOrdinal) {
        bundle.putInt(Property.typeOrdinal.name(), typeOrdinal);
    }

    public void setName(String name) {
        bundle.putString(Property.name.name(), name);
    }

    public String getName() {
        return bundle.getString(Property.name.name());
    }

    public com.selrobex.android.domain.AbstractRecipe.RecipeManufacturerType getManufacturerType() {
        // Reads the same key as getTypeOrdinal and turns the int into a type through
        // RecipeManufacturerType.fromIndex.
        return AbstractRecipe.RecipeManufacturerType.fromIndex(bundle.getInt(Property.typeOrdinal.name()));
    }

    public int getTypeOrdinal() {
        return bundle.getInt(Property.typeOrdinal.name());
    }

    /**
     * Returns true when the name is missing (null) and when it has zero length.
     */
    public boolean isNameEmpty() {
        return getName() == null || getName().equals("");
    }

    /**
     * The constant names are the bundle keys; for example, Property.name.name() gives "name".
     * Renaming a constant changes its key, so values stored under the old key are no longer found.
     */
    public enum Property {
        name,
        typeOrdinal;
    }

}
