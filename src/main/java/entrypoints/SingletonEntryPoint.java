package entrypoints;

/**
 * Entry point of the application component through which the notification item group is reached.
 */
public interface SingletonEntryPoint extends app.domain.NotificationItemSet {
}
