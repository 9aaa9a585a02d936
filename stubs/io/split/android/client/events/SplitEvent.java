/* Stand-in for the Split SDK client events (the SDK is not served). */
package io.split.android.client.events;

public enum SplitEvent {
    SDK_READY,
    SDK_READY_TIMED_OUT
}
