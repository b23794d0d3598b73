/*
 * Defines the events of the premium intercept flow as singletons that carry no data and share one
 * marker interface. Since they hold no fields, a consumer tells the events apart only by their
 * type or by comparing them with the INSTANCE constants. Every class has a private constructor, a
 * toString that returns its name without the Event suffix, and a constant hashCode. Its equals is
 * true exactly for instances of the same class, which keeps equals and hashCode consistent.
 */
package com.selrobex.feature_premium_revamp;

public interface PremiumInterceptEvent {
   /**
    * Marker event with no payload; its INSTANCE is the object to emit and to compare against.
    */
   public static final class NavToPremiumFeatureDetailsScreenEvent implements PremiumInterceptEvent {
      public static final PremiumInterceptEvent.NavToPremiumFeatureDetailsScreenEvent INSTANCE = new PremiumInterceptEvent.NavToPremiumFeatureDetailsScreenEvent();

      /**
       * Private, so other code cannot create further instances with new.
       */
      private NavToPremiumFeatureDetailsScreenEvent() {
      }

      @Override
      public String toString() {
         return "NavToPremiumFeatureDetailsScreen";
      }

      @Override
      public int hashCode() {
         // A constant hash is valid because equals holds for every instance of this class.
         return 2018408473;
      }

      @Override
      public boolean equals(Object other) {
         // The identity test is a shortcut; the type test that follows decides the rest and gives
         // false for null.
         if (this == other) {
            return true;
         } else if (!(other instanceof PremiumInterceptEvent.NavToPremiumFeatureDetailsScreenEvent)) {
            return false;
         } else {
            return true;
         }
      }
   }

   /**
    * Another event with no payload; converting it to a string yields NavigateAfterUserIsPremium.
    */
   public static final class NavigateAfterUserIsPremiumEvent implements PremiumInterceptEvent {
      public static final PremiumInterceptEvent.NavigateAfterUserIsPremiumEvent INSTANCE = new PremiumInterceptEvent.NavigateAfterUserIsPremiumEvent();

      private NavigateAfterUserIsPremiumEvent() {
      }

      @Override
      public String toString() {
         return "NavigateAfterUserIsPremium";
      }

      @Override
      public int hashCode() {
         return -1309383137;
      }

      @Override
      public boolean equals(Object other) {
         if (this == other) {
            return true;
         } else if (!(other instanceof PremiumInterceptEvent.NavigateAfterUserIsPremiumEvent)) {
            return false;
         } else {
            return true;
         }
      }
   }

   /**
    * Event with no payload, told apart from the others only by its class.
    */
   public static final class NavigateToTermsEvent implements PremiumInterceptEvent {
      public static final PremiumInterceptEvent.NavigateToTermsEvent INSTANCE = new PremiumInterceptEvent.NavigateToTermsEvent();

      private NavigateToTermsEvent() {
      }

      @Override
      public String toString() {
         return "NavigateToTerms";
      }

      @Override
      public int hashCode() {
         return -2078841581;
      }

      @Override
      public boolean equals(Object other) {
         if (this == other) {
            return true;
         } else if (!(other instanceof PremiumInterceptEvent.NavigateToTermsEvent)) {
            return false;
         } else {
            return true;
         }
      }
   }

   /**
    * Event with no payload; equals compares only the class, so it never equals
    * NavigateToTermsEvent or any other sibling.
    */
   public static final class NavigateToSeeMoreBenefitsEvent implements PremiumInterceptEvent {
      public static final PremiumInterceptEvent.NavigateToSeeMoreBenefitsEvent INSTANCE = new PremiumInterceptEvent.NavigateToSeeMoreBenefitsEvent();

      private NavigateToSeeMoreBenefitsEvent() {
      }

      @Override
      public String toString() {
         return "NavigateToSeeMoreBenefits";
      }

      @Override
      public int hashCode() {
         return -896032336;
      }

      @Override
      public boolean equals(Object other) {
         if (this == other) {
            return true;
         } else if (!(other instanceof PremiumInterceptEvent.NavigateToSeeMoreBenefitsEvent)) {
            return false;
         } else {
            return true;
         }
      }
   }

   /**
    * Opens the store's page where the member manages the subscription.
    */
   public static final class NavigateToManageSubscriptionEvent implements PremiumInterceptEvent {
      public static final PremiumInterceptEvent.NavigateToManageSubscriptionEvent INSTANCE = new PremiumInterceptEvent.NavigateToManageSubscriptionEvent();

      private NavigateToManageSubscriptionEvent() {
      }

      @Override
      public String toString() {
         return "NavigateToManageSubscription";
      }

      @Override
      public int hashCode() {
         // Fixed hash that matches the type-only equals below.
         return 1377384254;
      }

      @Override
      public boolean equals(Object other) {
         // The instanceof test alone gives the same results as the identity-then-type checks in
         // the sibling events, including false for null.
         return other instanceof PremiumInterceptEvent.NavigateToManageSubscriptionEvent;
      }
   }

   /**
    * Event with no payload; like its siblings it is emitted as the same INSTANCE each time, so a
    * consumer cannot tell two emissions apart by identity.
    */
   public static final class NavigateToPrivacyEvent implements PremiumInterceptEvent {
      public static final PremiumInterceptEvent.NavigateToPrivacyEvent INSTANCE = new PremiumInterceptEvent.NavigateToPrivacyEvent();

      private NavigateToPrivacyEvent() {
      }

      @Override
      public String toString() {
         return "NavigateToPrivacy";
      }

      @Override
      public int hashCode() {
         return 502107156;
      }

      @Override
      public boolean equals(Object other) {
         if (this == other) {
            return true;
         } else if (!(other instanceof PremiumInterceptEvent.NavigateToPrivacyEvent)) {
            return false;
         } else {
            return true;
         }
      }
   }

   public static final class TriggerBillingFlowEvent implements PremiumInterceptEvent {
      /**
       * Shared instance; because equals checks only the type, == and equals give the same answer
       * for objects taken from this constant.
       */
      public static final PremiumInterceptEvent.TriggerBillingFlowEvent INSTANCE = new PremiumInterceptEvent.TriggerBillingFlowEvent();

      private TriggerBillingFlowEvent() {
      }

      @Override
      public String toString() {
         return "TriggerBillingFlow";
      }

      @Override
      public int hashCode() {
         return -1826174343;
      }

      @Override
      public boolean equals(Object other) {
         if (this == other) {
            return true;
         } else if (!(other instanceof PremiumInterceptEvent.TriggerBillingFlowEvent)) {
            return false;
         } else {
            return true;
         }
      }
   }

   /**
    * Event with no payload; it holds no reason or message, only its type.
    */
   public static final class ShowInvalidSubscriptionDialogEvent implements PremiumInterceptEvent {
      public static final PremiumInterceptEvent.ShowInvalidSubscriptionDialogEvent INSTANCE = new PremiumInterceptEvent.ShowInvalidSubscriptionDialogEvent();

      private ShowInvalidSubscriptionDialogEvent() {
      }

      @Override
      public String toString() {
         return "ShowInvalidSubscriptionDialog";
      }

      @Override
      public int hashCode() {
         return -1488022377;
      }

      @Override
      public boolean equals(Object other) {
         if (this == other) {
            return true;
         } else if (!(other instanceof PremiumInterceptEvent.ShowInvalidSubscriptionDialogEvent)) {
            return false;
         } else {
            return true;
         }
      }
   }

   /**
    * Carries no error object or message, so any detail about the failure has to come from
    * somewhere else.
    */
   public static final class ShowGenericErrorEvent implements PremiumInterceptEvent {
      public static final PremiumInterceptEvent.ShowGenericErrorEvent INSTANCE = new PremiumInterceptEvent.ShowGenericErrorEvent();

      private ShowGenericErrorEvent() {
      }

      @Override
      public String toString() {
         return "ShowGenericError";
      }

      @Override
      public int hashCode() {
         return 1682013462;
      }

      @Override
      public boolean equals(Object other) {
         if (this == other) {
            return true;
         } else if (!(other instanceof PremiumInterceptEvent.ShowGenericErrorEvent)) {
            return false;
         } else {
            return true;
         }
      }
   }
}
