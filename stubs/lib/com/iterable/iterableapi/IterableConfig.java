// Replacement for the Iterable Android SDK's IterableConfig (com.iterable:iterableapi), which no
// registry serves: the handlers and options the app starts the SDK with. No message arrives here, so
// the handlers are never called.
package com.iterable.iterableapi;

public class IterableConfig {
    final IterableInAppHandler inAppHandler;
    final IterableAuthHandler authHandler;
    final boolean enableEmbeddedMessaging;
    final String[] allowedProtocols;
    final IterableUrlHandler urlHandler;

    private IterableConfig(Builder builder) {
        inAppHandler = builder.inAppHandler;
        authHandler = builder.authHandler;
        enableEmbeddedMessaging = builder.enableEmbeddedMessaging;
        allowedProtocols = builder.allowedProtocols;
        urlHandler = builder.urlHandler;
    }

    public static class Builder {
        private IterableInAppHandler inAppHandler;
        private IterableAuthHandler authHandler;
        private boolean enableEmbeddedMessaging;
        private String[] allowedProtocols = new String[0];
        private IterableUrlHandler urlHandler;

        public Builder setInAppHandler(IterableInAppHandler inAppHandler) {
            this.inAppHandler = inAppHandler;
            return this;
        }

        public Builder setAuthHandler(IterableAuthHandler authHandler) {
            this.authHandler = authHandler;
            return this;
        }

        public Builder setEnableEmbeddedMessaging(boolean enableEmbeddedMessaging) {
            this.enableEmbeddedMessaging = enableEmbeddedMessaging;
            return this;
        }

        /** The URL schemes, besides https, that message links may open. */
        public Builder setAllowedProtocols(String[] allowedProtocols) {
            this.allowedProtocols = allowedProtocols;
            return this;
        }

        public Builder setUrlHandler(IterableUrlHandler urlHandler) {
            this.urlHandler = urlHandler;
            return this;
        }

        public IterableConfig build() {
            return new IterableConfig(this);
        }
    }
}
