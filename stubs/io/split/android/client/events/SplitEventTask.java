/*
 * Stand-in for the Split SDK event task (the SDK is not served): onPostExecution runs when the
 * event fires, onPostExecutionView is the main-thread variant.
 */
package io.split.android.client.events;

import io.split.android.client.SplitClient;

public abstract class SplitEventTask {

    public void onPostExecution(SplitClient client) {
    }

    public void onPostExecutionView(SplitClient client) {
    }
}
