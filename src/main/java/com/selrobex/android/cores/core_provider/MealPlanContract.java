/*
 * Constants for the meal plan content provider: its authority name, the content URI built from it,
 * path segments and integer codes. The getters on INSTANCE just return these static values.
 */
package com.selrobex.android.cores.core_provider;

import android.net.Uri;

public final class MealPlanContract {

  public static final MealPlanContract INSTANCE = new MealPlanContract();

  public static final String providerName =
      "com.selrobex.android.provider.MealPlanProvider";
  public static final Uri contentUri = Uri.parse("content://" + providerName);
  /**
   * Meal plan codes sit in the 300s and entry codes in the 100s, so all four are distinct.
   */
  public static final int mealPlanCode = 300;
  public static final int mealPlanIdCode = 301;
  public static final int entriesCode = 100;
  public static final int entriesIdCode = 101;
  public static final String entriesPath = "entries";
  public static final String mealPlansPath = "meal_plans";

  private MealPlanContract() {
  }

  public static Uri getContentUri() { return contentUri; }

  public final String getProviderName() {
    return providerName;
  }

  public final int getMealPlanCode() {
    return MealPlanContract.mealPlanCode;
  }

  public final int getMealPlanIdCode() {
    return MealPlanContract.mealPlanIdCode;
  }

  public final int getEntriesCode() {
    return entriesCode;
  }

  public final int getEntriesIdCode() {
    return entriesIdCode;
  }

  public final String getEntriesPath() {
    return entriesPath;
  }

  public final String getMealPlansPath() {
    return mealPlansPath;
  }
}
