package com.ixmevex.fidgetspin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import standin.AdmsServer;

/** Starts the stand-in ADMS server where adms.url points, and idles the main looper for its answers. */
public final class TestAdms {

    private TestAdms() {
    }

    public static AdmsServer startServer() throws Exception {
        int port = Integer.parseInt(System.getProperty("adms.url").replaceAll(".*:", ""));
        return AdmsServer.start(port, "stubs/adms-policy.json");
    }

    /** Runs the main looper until the condition holds, for five seconds at the most. */
    public static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds of 10 ms give the five seconds. The condition is checked before the first
        // sleep, so a met condition costs nothing.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            // The server answers on other threads and posts to the main looper, which only runs
            // when idled.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked again so the last round's idle counts.
        return condition.getAsBoolean();
    }
}
