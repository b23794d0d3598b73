/*
 * Binds fragment_reminders: a FrameLayout root, the reminders list, the empty-state holder, two
 * warning holders with their settings buttons, and a nested ReminderTipBinding for the tip. bind
 * resolves each id in turn and throws through missing at the first miss. Only when all lookups
 * succeed does it build the nested tip binding and then the outer binding. The private constructor
 * only stores the views it is given.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrobex.android.R;

/**
 * Binding for fragment_reminders (the reminders list): the list, its empty state, the notification
 * and exact-alarm warnings with their settings buttons, and the reminder tip.
 */
public final class FragmentRemindersBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout notificationMainHolder;

  @NonNull
  public final RecyclerView remindersList;

  @NonNull
  public final LinearLayout noRemindersHolder;

  @NonNull
  public final LinearLayout notificationAddReminderTextHolder;

  @NonNull
  public final LinearLayout notificationWarningHolder;

  @NonNull
  public final Button notificationSettingsButton;

  @NonNull
  public final LinearLayout exactAlarmsWarningHolder;

  @NonNull
  public final Button exactAlarmsSettingsButton;

  /**
   * Holds the tip frame and its compose view. It is built inside bind, not looked up as a single
   * view.
   */
  @NonNull
  public final ReminderTipBinding reminderTipHolder;

  private FragmentRemindersBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView remindersList, @NonNull LinearLayout noRemindersHolder,
      @NonNull LinearLayout notificationAddReminderTextHolder,
      @NonNull LinearLayout notificationWarningHolder, @NonNull Button notificationSettingsButton,
      @NonNull LinearLayout exactAlarmsWarningHolder, @NonNull Button exactAlarmsSettingsButton,
      @NonNull ReminderTipBinding reminderTipHolder) {
    this.rootView = rootView;
    // The root is the notificationMainHolder itself, so both fields hold the same object.
    this.notificationMainHolder = rootView;
    this.remindersList = remindersList;
    this.noRemindersHolder = noRemindersHolder;
    this.notificationAddReminderTextHolder = notificationAddReminderTextHolder;
    this.notificationWarningHolder = notificationWarningHolder;
    this.notificationSettingsButton = notificationSettingsButton;
    this.exactAlarmsWarningHolder = exactAlarmsWarningHolder;
    this.exactAlarmsSettingsButton = exactAlarmsSettingsButton;
    this.reminderTipHolder = reminderTipHolder;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRemindersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the inflated root rather than the parent; the attach is done by hand
    // below.
    View root = inflater.inflate(R.layout.fragment_reminders, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRemindersBinding bind(@NonNull View rootView) {
    // Each step reassigns id before the lookup, so the exception always names the view that was
    // not found.
    int id = R.id.reminders_list;
    RecyclerView remindersList = ViewBindings.findChildViewById(rootView, id);
    if (remindersList == null) {
      throw missing(rootView, id);
    }
    id = R.id.no_reminders_holder;
    LinearLayout noRemindersHolder = ViewBindings.findChildViewById(rootView, id);
    if (noRemindersHolder == null) {
      throw missing(rootView, id);
    }
    id = R.id.notification_add_reminder_text_holder;
    LinearLayout notificationAddReminderTextHolder = ViewBindings.findChildViewById(rootView, id);
    if (notificationAddReminderTextHolder == null) {
      throw missing(rootView, id);
    }
    id = R.id.notification_warning_holder;
    LinearLayout notificationWarningHolder = ViewBindings.findChildViewById(rootView, id);
    if (notificationWarningHolder == null) {
      throw missing(rootView, id);
    }
    id = R.id.notification_settings_button;
    Button notificationSettingsButton = ViewBindings.findChildViewById(rootView, id);
    if (notificationSettingsButton == null) {
      throw missing(rootView, id);
    }
    id = R.id.exact_alarms_warning_holder;
    LinearLayout exactAlarmsWarningHolder = ViewBindings.findChildViewById(rootView, id);
    if (exactAlarmsWarningHolder == null) {
      throw missing(rootView, id);
    }
    id = R.id.exact_alarms_settings_button;
    Button exactAlarmsSettingsButton = ViewBindings.findChildViewById(rootView, id);
    if (exactAlarmsSettingsButton == null) {
      throw missing(rootView, id);
    }
    id = R.id.reminder_tip_holder;
    // The tip frame is found in the outer tree. Its compose view is then searched only beneath
    // this frame, not from rootView.
    FrameLayout reminderTipRoot = ViewBindings.findChildViewById(rootView, id);
    if (reminderTipRoot == null) {
      throw missing(rootView, id);
    }
    id = R.id.tip_compose_view;
    // A tip_compose_view that sits outside reminder_tip_holder does not satisfy this lookup.
    ComposeView tipComposeView = ViewBindings.findChildViewById(reminderTipRoot, id);
    if (tipComposeView == null) {
      throw missing(rootView, id);
    }
    // The root must be a FrameLayout or the cast throws ClassCastException.
    return new FragmentRemindersBinding((FrameLayout) rootView, remindersList, noRemindersHolder,
        notificationAddReminderTextHolder, notificationWarningHolder, notificationSettingsButton,
        exactAlarmsWarningHolder, exactAlarmsSettingsButton,
        new ReminderTipBinding(reminderTipRoot, tipComposeView));
  }

  /**
   * Returns rather than throws, so each call site can write throw missing(...) and the compiler
   * sees that branch end. Example: a missing reminders_list gives "Missing required view with ID:
   * " followed by its full resource name.
   */
  private static NullPointerException missing(View rootView, int id) {
    String missingId = rootView.getResources().getResourceName(id);
    return new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /** The reminder tip: a frame holding the tip's compose view. */
  public static final class ReminderTipBinding implements ViewBinding {
    /**
     * The frame found under R.id.reminder_tip_holder.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ComposeView tipComposeView;

    /**
     * Package-private: only bind creates this, and it passes views already checked for null.
     */
    ReminderTipBinding(@NonNull FrameLayout rootView, @NonNull ComposeView tipComposeView) {
      this.rootView = rootView;
      this.tipComposeView = tipComposeView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
      return rootView;
    }
  }
}
