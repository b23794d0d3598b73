/*
 * Exposes a single shared instance and getDefaultTimeout, which always returns 60.
 */
package config;

public final class Config {
    public static final Config instance = new Config();

    private Config() {
    }

    public static final int getDefaultTimeout() {
        return 60;
    }
}
