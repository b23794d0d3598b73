package entrypoints;

/**
 * Entry point of the application component through which the consent-saving use case is reached.
 */
public interface AppEntryPoint extends app.domain.AvoBridge {
}
