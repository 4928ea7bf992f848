package com.dradera.vr;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dradera.vr.http.MsgType;

import org.robolectric.shadows.ShadowChoreographer;

import java.io.IOException;
import java.util.concurrent.Callable;

import appphp.AppPhp;

/** Starts the App.php stand-in once for the test JVM, and waits for the app's requests. */
public final class StandIn {

    private static AppPhp server;

    private StandIn() {
    }

    /**
     * Starts the stand-in if it isn't up yet. Frames wait for the test's clock, so that the
     * endless spinner of the progress dialog doesn't run the clock on by itself: use idle().
     */
    public static synchronized AppPhp start() {
        ShadowChoreographer.setPaused(true);
        if (server == null) {
            try {
                server = new AppPhp(MsgType.KEY);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            server.useAsProxy();
        }
        return server;
    }

    /** Runs the main looper for one frame, with whatever the frame lets through. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
    }

    /** Runs the main looper until the condition holds (the request's callback ran), at most 10 s. */
    public static void await(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting for the app");
                }
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
