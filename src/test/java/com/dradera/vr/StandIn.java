package com.dradera.vr;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dradera.vr.http.MsgType;
import com.dradera.vr.utils.MD5Util;

import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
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
     * The app's requests reach it, whatever an earlier test pointed them at.
     */
    public static synchronized AppPhp start() {
        ShadowChoreographer.setPaused(true);
        if (server == null) {
            try {
                server = new AppPhp(MsgType.KEY);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        up();
        return server;
    }

    /** From now on the app's requests fail, as with no network, until up(). */
    public static void down() {
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The app's requests reach the stand-in again. */
    public static void up() {
        server.useAsProxy();
    }

    /** Logs in through the stand-in with a code fetched for the member, as LoginActivity does. */
    public static JSONObject login(String user, String password) {
        String code = post("act", "register", "type", "3", "oppenid", "login:" + user).getString("data");
        return post("act", "login", "user", user, "password", password, "captcha", code, "oppenid", "login:" + user);
    }

    /** Posts a form to the stand-in as the app does, signed, and returns its answer. */
    public static JSONObject post(String... keysAndValues) {
        StringBuilder form = new StringBuilder();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                form.append(keysAndValues[i]).append('=').append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8")).append('&');
            }
            form.append("token=").append(MD5Util.toMD5Sign(keysAndValues[1]));
            HttpURLConnection connection = (HttpURLConnection) new URL(MsgType.url).openConnection();
            connection.setDoOutput(true);
            connection.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
            try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
                return JSON.parseObject(in.useDelimiter("\\A").next());
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Registers a company member through the stand-in, as RegisterCompanyActivity does, and returns its userid. */
    public static String newMember(String user, String password) {
        String code = post("act", "register", "type", "3", "oppenid", "test:" + user).getString("data");
        post("act", "register", "type", "2", "username", user, "password", password, "email", user + "@example.com",
                "company", "VR", "truename", user, "captcha", code, "oppenid", "test:" + user);
        return login(user, password).getString("userid");
    }

    /** Sends a touch event to the view, at the view's own coordinates. */
    public static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** A finger put down, moved in two steps and lifted. */
    public static void drag(View view, float fromX, float fromY, float toX, float toY) {
        touch(view, MotionEvent.ACTION_DOWN, fromX, fromY);
        touch(view, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2);
        touch(view, MotionEvent.ACTION_MOVE, toX, toY);
        touch(view, MotionEvent.ACTION_UP, toX, toY);
    }

    /** Scrolls the list to its end, one screen at a time, as a finger would. */
    public static void scrollToEnd(AbsListView list) {
        while (list.canScrollVertically(1)) {
            list.scrollListBy(list.getHeight());
        }
    }

    /** Scrolls the list back to its top. */
    public static void scrollToTop(AbsListView list) {
        while (list.canScrollVertically(-1)) {
            list.scrollListBy(-list.getHeight());
        }
    }

    /** Runs the main looper for one frame, with whatever the frame lets through. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
    }

    /** Runs the main looper until the progress dialog is gone: the request's callback ran. */
    public static void awaitReply() {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        });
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
