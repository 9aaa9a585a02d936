/*
 * Stand-in for the Split feature-flag SDK client (the SDK is not served). It has no server: it is
 * ready as soon as it is built, runs event tasks for SDK_READY at once, and answers each flag's
 * treatment from the local treatments file (see SplitFactoryBuilder); a flag it does not list
 * answers "control" (the SDK's answer for an unknown flag), so callers take their default paths.
 */
package io.split.android.client;

import io.split.android.client.events.SplitEvent;
import io.split.android.client.events.SplitEventTask;

public final class SplitClient {

    public static final String CONTROL = "control";

    private final java.util.Map<String, String> treatments;
    private boolean destroyed;

    SplitClient(java.util.Map<String, String> treatments) {
        this.treatments = treatments;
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
        String treatment = destroyed ? null : treatments.get(splitName);
        return treatment == null ? CONTROL : treatment;
    }

    public void destroy() {
        destroyed = true;
    }
}
