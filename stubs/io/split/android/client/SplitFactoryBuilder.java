/*
 * Stand-in for the Split SDK factory builder (the SDK is not served). It contacts no server; the
 * checked exceptions are those the SDK's build declares.
 */
package io.split.android.client;

import android.content.Context;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.concurrent.TimeoutException;

import io.split.android.client.api.Key;

public final class SplitFactoryBuilder {

    private SplitFactoryBuilder() {
    }

    public static SplitFactory build(String sdkKey, Key key, SplitClientConfig config, Context context)
            throws IOException, InterruptedException, TimeoutException, URISyntaxException {
        if (sdkKey == null || key == null || config == null) {
            throw new IllegalArgumentException("sdk key, key and config are required");
        }
        return new SplitFactory();
    }
}
