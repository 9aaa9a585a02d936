/*
 * Polls a condition every 20 ms for up to twenty seconds. Before each check it idles Robolectric's
 * main looper, so that callbacks posted from network threads have run.
 */
package com.server.auditor.ssh.client.connections;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the main looper until the condition holds (work arrives from network threads). */
public final class Await {

    private Await() {
    }

    public static boolean until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            Thread.sleep(20);
        }
        // After the deadline, the looper is drained one last time, so work posted during the final
        // sleep still counts.
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }
}
