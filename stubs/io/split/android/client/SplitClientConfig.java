/*
 * Stand-in for the Split SDK client configuration (the SDK is not served): holds the refresh rate
 * and timeouts it is built with.
 */
package io.split.android.client;

public final class SplitClientConfig {

    private final int featuresRefreshRate;
    private final int connectionTimeout;
    private final int readTimeout;

    private SplitClientConfig(Builder builder) {
        featuresRefreshRate = builder.featuresRefreshRate;
        connectionTimeout = builder.connectionTimeout;
        readTimeout = builder.readTimeout;
    }

    public static Builder builder() {
        return new Builder();
    }

    public int featuresRefreshRate() {
        return featuresRefreshRate;
    }

    public int connectionTimeout() {
        return connectionTimeout;
    }

    public int readTimeout() {
        return readTimeout;
    }

    public static final class Builder {
        private int featuresRefreshRate = 3600;
        private int connectionTimeout = 15000;
        private int readTimeout = 15000;

        public Builder featuresRefreshRate(int seconds) {
            featuresRefreshRate = seconds;
            return this;
        }

        public Builder connectionTimeout(int millis) {
            connectionTimeout = millis;
            return this;
        }

        public Builder readTimeout(int millis) {
            readTimeout = millis;
            return this;
        }

        /**
         * Only stored: SplitFactoryBuilder here reads nothing from the config, unlike the Split
         * SDK, whose refresh rate and timeouts govern its server calls.
         */
        public SplitClientConfig build() {
            return new SplitClientConfig(this);
        }
    }
}
