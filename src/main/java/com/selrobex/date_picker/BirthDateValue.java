/*
 * Immutable holder of a year, a month and a day with value equality; equals and hashCode use all
 * three fields, in that order.
 */
package com.selrobex.date_picker;

public final class BirthDateValue {
   public static final int $stable = 0;
   private final int year;
   private final int month;
   private final int day;

   /**
    * No range checks are made: any ints are stored as given, so a month or a day outside the
    * calendar is kept.
    */
   public BirthDateValue(int year, int month, int day) {
      this.year = year;
      this.month = month;
      this.day = day;
   }

   public final int getDay() {
      return this.day;
   }

   public final int getMonth() {
      return this.month;
   }

   public final int getYear() {
      return this.year;
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof BirthDateValue)) {
         return false;
      } else {
         BirthDateValue that = (BirthDateValue)other;
         if (this.year != that.year) {
            return false;
         } else if (this.month != that.month) {
            return false;
         } else {
            return this.day == that.day;
         }
      }
   }

   @Override
   public int hashCode() {
      // Combines the fields with the multiplier 31; for 1990, 5, 12 it gives (1990*31+5)*31+12 =
      // 1912557.
      return (this.year * 31 + this.month) * 31 + this.day;
   }

   @Override
   public String toString() {
      return "BirthDateValue(year=" + this.year + ", month=" + this.month + ", day=" + this.day + ")";
   }
}
