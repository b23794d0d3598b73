package entrypoints;

/**
 * Entry point of the application component through which the user's consents are read.
 */
public interface RootEntryPoint extends app.domain.UserConsentsProvider {
}
