/*
 * Implements the dialog commands by setting the matching Action singleton on one SingleLiveEvent,
 * which getActions exposes as a MutableLiveData.
 */
package app.dialog;

import androidx.lifecycle.MutableLiveData;

import com.selrobex.android.util.SingleLiveEvent;

public final class DialogActionsImpl implements DialogActions {

  private final MutableLiveData actions;
  
  @Override
  public void openStreakSettings() {
    // LiveData.setValue must run on the main thread, so every command method here has the same
    // requirement.
    this.getActions().setValue(DialogActions.Action.GoToStreakSettings.INSTANCE);
  }
  
  @Override
  public void openMyAchievements() {
    this.getActions().setValue(DialogActions.Action.GoToMyAchievementsPage.INSTANCE);
  }
  
  @Override
  public MutableLiveData getActions() {
    return this.actions;
  }
  
  @Override
  public void dismiss() {
    this.getActions().setValue(DialogActions.Action.Dismiss.INSTANCE);
  }
  
  public DialogActionsImpl() {
    super();
    this.actions = new SingleLiveEvent();
  }
}
