/*
 * Holds one literal int id; as a compile-time constant, javac copies it into every reader.
 */
package com.selrobex.android.features.feature_my_professionals;

public abstract class ProfessionalsLayoutRes {

    public static final int layoutId = 2131560355;

}
