/*
 * Describes button sizes as pairs of paddings. Each nested class implements the interface as a
 * stateless singleton, and on every call its vertical and horizontal paddings are computed by
 * passing a fixed number through i_2.m. Callers hold the INSTANCE of one variant and read both
 * paddings through the interface, so resizing a variant means changing its two numbers here. Each
 * variant's equals accepts any instance of its own class and its hashCode is a constant, which
 * keeps the two consistent, and toString returns the variant's short name.
 */
package com.selrobex.component_button;

import u1.i_2;

public interface ButtonSize {
   /**
    * Space above and below the content; each variant computes it again on every call from its
    * fixed number, so nothing is cached.
    */
   float getVerticalPadding();

   /**
    * Space to either side of the content, computed the same way as the vertical padding.
    */
   float getHorizontalPadding();

   /**
    * Has the widest horizontal number of all the variants, 136 against LargeButtonSize's 96, and
    * shares its vertical 28 with LargeButtonSize.
    */
   public static final class ExtraLargeButtonSize implements ButtonSize {
      /**
       * Shared instance; the private constructor keeps other code from creating more with new.
       */
      public static final ButtonSize.ExtraLargeButtonSize INSTANCE = new ButtonSize.ExtraLargeButtonSize();

      private ExtraLargeButtonSize() {
      }

      @Override
      public float getVerticalPadding() {
         return i_2.m(28);
      }

      @Override
      public float getHorizontalPadding() {
         return i_2.m(136);
      }

      @Override
      public String toString() {
         return "ExtraLarge";
      }

      @Override
      public int hashCode() {
         // A fixed constant is enough because equals treats every instance of this class as equal.
         return 1773889936;
      }

      @Override
      public boolean equals(Object other) {
         // The identity test is only a shortcut, since the type test below decides the result;
         // null fails that type test and gives false.
         if (this == other) {
            return true;
         } else if (!(other instanceof ButtonSize.ExtraLargeButtonSize)) {
            return false;
         } else {
            return true;
         }
      }
   }

   /**
    * Same vertical number as ExtraLargeButtonSize, 28, with a narrower horizontal number, 96.
    */
   public static final class LargeButtonSize implements ButtonSize {
      public static final int ID = 0;
      public static final ButtonSize.LargeButtonSize INSTANCE = new ButtonSize.LargeButtonSize();

      private LargeButtonSize() {
      }

      @Override
      public float getVerticalPadding() {
         return i_2.m(28);
      }

      @Override
      public float getHorizontalPadding() {
         return i_2.m(96);
      }

      @Override
      public String toString() {
         return "Large";
      }

      @Override
      public int hashCode() {
         return 1372820374;
      }

      @Override
      public boolean equals(Object other) {
         if (this == other) {
            return true;
         } else if (!(other instanceof ButtonSize.LargeButtonSize)) {
            return false;
         } else {
            return true;
         }
      }
   }

   /**
    * Vertical 24 and horizontal 56, the same two numbers as MediumWithLargeIconButtonSize.
    */
   public static final class MediumButtonSize implements ButtonSize {
      public static final int ID = 0;
      public static final ButtonSize.MediumButtonSize INSTANCE = new ButtonSize.MediumButtonSize();

      private MediumButtonSize() {
      }

      @Override
      public float getVerticalPadding() {
         return i_2.m(24);
      }

      @Override
      public float getHorizontalPadding() {
         return i_2.m(56);
      }

      @Override
      public String toString() {
         return "Medium";
      }

      @Override
      public int hashCode() {
         return -360332678;
      }

      @Override
      public boolean equals(Object other) {
         if (this == other) {
            return true;
         } else if (!(other instanceof ButtonSize.MediumButtonSize)) {
            return false;
         } else {
            return true;
         }
      }
   }

   /**
    * Its paddings equal MediumButtonSize's, but equals checks only the class, so an instance of
    * this class never equals a MediumButtonSize.
    */
   public static final class MediumWithLargeIconButtonSize implements ButtonSize {
      public static final int ID = 0;
      public static final ButtonSize.MediumWithLargeIconButtonSize INSTANCE = new ButtonSize.MediumWithLargeIconButtonSize();

      private MediumWithLargeIconButtonSize() {
      }

      @Override
      public float getVerticalPadding() {
         return i_2.m(24);
      }

      @Override
      public float getHorizontalPadding() {
         return i_2.m(56);
      }

      @Override
      public String toString() {
         return "MediumWithLargeIcon";
      }

      @Override
      public int hashCode() {
         return 1553008596;
      }

      @Override
      public boolean equals(Object other) {
         if (this == other) {
            return true;
         } else if (!(other instanceof ButtonSize.MediumWithLargeIconButtonSize)) {
            return false;
         } else {
            return true;
         }
      }
   }

   /**
    * Vertical 16 is the second smallest vertical number after ExtraSmallButtonSize's 12, paired
    * with horizontal 40.
    */
   public static final class SmallButtonSize implements ButtonSize {
      public static final int ID = 0;
      public static final ButtonSize.SmallButtonSize INSTANCE = new ButtonSize.SmallButtonSize();

      private SmallButtonSize() {
      }

      @Override
      public float getVerticalPadding() {
         return i_2.m(16);
      }

      @Override
      public float getHorizontalPadding() {
         return i_2.m(40);
      }

      @Override
      public String toString() {
         return "Small";
      }

      @Override
      public int hashCode() {
         return 1379626338;
      }

      @Override
      public boolean equals(Object other) {
         if (this == other) {
            return true;
         } else if (!(other instanceof ButtonSize.SmallButtonSize)) {
            return false;
         } else {
            return true;
         }
      }
   }

   /**
    * Keeps SmallButtonSize's horizontal 40 but raises the vertical number from 16 to 24.
    */
   public static final class SmallWithLargeIconButtonSize implements ButtonSize {
      public static final int ID = 0;
      public static final ButtonSize.SmallWithLargeIconButtonSize INSTANCE = new ButtonSize.SmallWithLargeIconButtonSize();

      private SmallWithLargeIconButtonSize() {
      }

      @Override
      public float getVerticalPadding() {
         return i_2.m(24);
      }

      @Override
      public float getHorizontalPadding() {
         return i_2.m(40);
      }

      @Override
      public String toString() {
         return "SmallWithLargeIcon";
      }

      @Override
      public int hashCode() {
         return -606186004;
      }

      @Override
      public boolean equals(Object other) {
         if (this == other) {
            return true;
         } else if (!(other instanceof ButtonSize.SmallWithLargeIconButtonSize)) {
            return false;
         } else {
            return true;
         }
      }
   }

   /**
    * Vertical 20 against ExtraSmallButtonSize's 12, with the same horizontal 32.
    */
   public static final class ExtraSmallWithSmallIconButtonSize implements ButtonSize {
      public static final int ID = 0;
      public static final ButtonSize.ExtraSmallWithSmallIconButtonSize INSTANCE = new ButtonSize.ExtraSmallWithSmallIconButtonSize();

      private ExtraSmallWithSmallIconButtonSize() {
      }

      @Override
      public float getVerticalPadding() {
         return i_2.m(20);
      }

      @Override
      public float getHorizontalPadding() {
         return i_2.m(32);
      }

      @Override
      public String toString() {
         return "ExtraSmallWithSmallIcon";
      }

      @Override
      public int hashCode() {
         return -1598187010;
      }

      @Override
      public boolean equals(Object other) {
         if (this == other) {
            return true;
         } else if (!(other instanceof ButtonSize.ExtraSmallWithSmallIconButtonSize)) {
            return false;
         } else {
            return true;
         }
      }
   }

   /**
    * Smallest numbers in the set: vertical 12, and horizontal 32, which it shares with
    * ExtraSmallWithSmallIconButtonSize.
    */
   public static final class ExtraSmallButtonSize implements ButtonSize {
      public static final int ID = 0;
      public static final ButtonSize.ExtraSmallButtonSize INSTANCE = new ButtonSize.ExtraSmallButtonSize();

      private ExtraSmallButtonSize() {
      }

      @Override
      public float getVerticalPadding() {
         return i_2.m(12);
      }

      @Override
      public float getHorizontalPadding() {
         return i_2.m(32);
      }

      @Override
      public String toString() {
         return "ExtraSmall";
      }

      @Override
      public int hashCode() {
         return 1780695900;
      }

      @Override
      public boolean equals(Object other) {
         if (this == other) {
            return true;
         } else if (!(other instanceof ButtonSize.ExtraSmallButtonSize)) {
            return false;
         } else {
            return true;
         }
      }
   }
}
