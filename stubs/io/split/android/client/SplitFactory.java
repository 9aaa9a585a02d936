/* Stand-in for the Split SDK factory (the SDK is not served): hands out one client. */
package io.split.android.client;

public final class SplitFactory {

    private final SplitClient client;

    SplitFactory(java.util.Map<String, String> treatments) {
        client = new SplitClient(treatments);
    }

    public SplitClient client() {
        return client;
    }
}
