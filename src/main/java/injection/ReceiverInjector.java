package injection;

/**
 * Marks the application component as the injector of the app's broadcast receivers.
 */
public interface ReceiverInjector {
}
