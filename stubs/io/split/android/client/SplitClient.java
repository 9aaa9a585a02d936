/*
 * Stand-in for the Split feature-flag SDK client (the SDK is not served). It has no server: it is
 * ready as soon as it is built, runs event tasks for SDK_READY at once, and answers "control" (the
 * SDK's answer for an unknown flag) for every treatment, so callers take their default paths.
 */
package io.split.android.client;

import io.split.android.client.events.SplitEvent;
import io.split.android.client.events.SplitEventTask;

public final class SplitClient {

    public static final String CONTROL = "control";

    private boolean destroyed;

    SplitClient() {
    }

    public boolean isReady() {
        return !destroyed;
    }

    public void on(SplitEvent event, SplitEventTask task) {
        if (event == SplitEvent.SDK_READY && isReady()) {
            task.onPostExecution(this);
        }
    }

    public String getTreatment(String splitName) {
        return CONTROL;
    }

    public void destroy() {
        destroyed = true;
    }
}
