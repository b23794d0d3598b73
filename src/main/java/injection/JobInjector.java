package injection;

/**
 * Marks the application component as the injector of the app's scheduled jobs.
 */
public interface JobInjector {
}
