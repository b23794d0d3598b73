package capacitor;

/**
 * Marks the activity component as the injector of the app's web-content activities.
 */
public interface CapacitorActivityInjector {
}
