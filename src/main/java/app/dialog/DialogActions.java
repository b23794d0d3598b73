/*
 * Declares three dialog commands and a LiveData from which actions are read; the implementation in
 * this document publishes one Action per command. Action is an empty marker type with three
 * stateless singletons. Each has a fixed name, a constant hash code, and equality that holds for
 * any instance of its own class.
 */
package app.dialog;

import androidx.lifecycle.LiveData;

public interface DialogActions {
  /**
   * Declared with a raw LiveData type, so observers must cast the values they receive to Action
   * themselves.
   */
  public abstract LiveData getActions();
  
  public abstract void openStreakSettings();
  
  public abstract void openMyAchievements();
  
  public abstract void dismiss();
  
  public interface Action {
    public static final class GoToStreakSettings implements DialogActions.Action {
      /**
       * The only instance, since the constructor is private; the other two actions follow the same
       * pattern.
       */
      public static final DialogActions.Action.GoToStreakSettings INSTANCE = new DialogActions.Action.GoToStreakSettings();

      private GoToStreakSettings() {
        super();
      }
      
      @Override
      public String toString() {
        return "GoToStreakSettings";
      }
      
      @Override
      public int hashCode() {
        // A constant hash stays consistent with equals, since every instance compares equal to
        // every other.
        return -856344709;
      }
      
      @Override
      public boolean equals(Object other) {
        if(this == other) {
          return true;
        }
        else {
          // Returns true for any object of this class and false otherwise, including for null.
          return !(other instanceof DialogActions.Action.GoToStreakSettings) ? false : true;
        }
      }
    };
    
    public static final class GoToMyAchievementsPage implements DialogActions.Action {
      public static final DialogActions.Action.GoToMyAchievementsPage INSTANCE = new DialogActions.Action.GoToMyAchievementsPage();

      private GoToMyAchievementsPage() {
        super();
      }
      
      @Override
      public String toString() {
        return "GoToMyAchievementsPage";
      }
      
      @Override
      public int hashCode() {
        return 1172713049;
      }
      
      @Override
      public boolean equals(Object other) {
        if(this == other) {
          return true;
        }
        else {
          return !(other instanceof DialogActions.Action.GoToMyAchievementsPage) ? false : true;
        }
      }
    };
    
    public static final class Dismiss implements DialogActions.Action {
      public static final DialogActions.Action.Dismiss INSTANCE = new DialogActions.Action.Dismiss();

      private Dismiss() {
        super();
      }
      
      @Override
      public String toString() {
        return "Dismiss";
      }
      
      @Override
      public int hashCode() {
        return 1311860115;
      }
      
      @Override
      public boolean equals(Object other) {
        if(this == other) {
          return true;
        }
        else {
          return !(other instanceof DialogActions.Action.Dismiss) ? false : true;
        }
      }
    };
  };
}
