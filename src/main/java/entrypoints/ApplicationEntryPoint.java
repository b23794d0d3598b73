package entrypoints;

/**
 * Entry point of the application component through which the marketing attribute updater is
 * reached.
 */
public interface ApplicationEntryPoint extends app.domain.EventSink {
}
