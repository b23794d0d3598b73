/*
 * Exposes one SingleLiveEvent of screen events; dismiss sets NavigateBackEvent on it through
 * setValue, so dismiss must be called on the main thread.
 */
package app.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.selrobex.android.util.SingleLiveEvent;

public final class ActionViewModel implements ScreenActions {

  private final MutableLiveData actions;
  
  @Override
  public MutableLiveData getActions() {
    return this.actions;
  }
  
  @Override
  public void dismiss() {
    this.getActions().setValue(ScreenEvent.NavigateBackEvent.INSTANCE);
  }
  
  public ActionViewModel() {
    super();
    this.actions = new SingleLiveEvent();
  }
}
