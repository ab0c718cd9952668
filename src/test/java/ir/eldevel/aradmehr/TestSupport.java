package ir.eldevel.aradmehr;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import ir.eldevel.aradmehr.data.Constant;
import ir.eldevel.aradmehr.data.SharedPref;
import ir.eldevel.aradmehr.stub.StubServer;

/** Shared test helpers: wait on the main looper, start the stand-in, store a seed user's session. */
public final class TestSupport {

    /** Seed users (stubs/seed.json): id, full name, role. */
    private static final String[][] USERS = {
            {"1", "علی رضایی", "1"}, {"2", "مریم احمدی", "2"}, {"3", "حسن کریمی", "3"},
            {"4", "رضا محمدی", "4"}, {"5", "سارا حسینی", "4"}, {"6", "کاربر مسدود", "3"}};

    private TestSupport() {
    }

    /** Runs the main looper (its clock moves with real time) until the condition holds; fails after 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met within 10 s");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts a fresh stand-in on a free port and points the app at it. */
    public static StubServer startStub() {
        StubServer server = StubServer.start(0);
        Constant.WEB_URL = server.url();
        return server;
    }

    /** Stores the session of seed user {@code userId} ("1".."6") as a login would. */
    public static SharedPref login(String userId) {
        String[] u = USERS[Integer.parseInt(userId) - 1];
        SharedPref pref = new SharedPref(RuntimeEnvironment.getApplication());
        pref.setuserid(u[0]);
        pref.setloginfullname(u[1]);
        pref.setrole(u[2]);
        return pref;
    }
}
