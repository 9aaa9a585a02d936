/* Stand-in for the Split SDK user key (the SDK is not served): matching and bucketing keys. */
package io.split.android.client.api;

public final class Key {

    private final String matchingKey;
    private final String bucketingKey;

    public Key(String matchingKey, String bucketingKey) {
        this.matchingKey = matchingKey;
        this.bucketingKey = bucketingKey;
    }

    public String matchingKey() {
        return matchingKey;
    }

    public String bucketingKey() {
        return bucketingKey;
    }
}
