package ir.eldevel.aradmehr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.balysv.materialripple.MaterialRippleLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import ir.eldevel.aradmehr.data.Constant;
import ir.eldevel.aradmehr.data.SharedPref;
import ir.eldevel.aradmehr.stub.StubServer;

/** Shared test helpers: wait on the main looper, start the stand-in, store a seed user's session, read screens and dialogs. */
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

    /** Opens the screen as seed user {@code user}. */
    public static <T extends Activity> T open(Class<T> c, String user) {
        login(user);
        return Robolectric.buildActivity(c).setup().get();
    }

    /** The screen's list, once it has loaded from the stand-in. */
    public static RecyclerView loaded(Activity a) {
        RecyclerView list = a.findViewById(R.id.recyclerView);
        waitFor(() -> list.getVisibility() == View.VISIBLE);
        return list;
    }

    /** The newest showing dialog holding a view with this id. */
    public static Dialog showing(int id) {
        List<Dialog> l = ShadowDialog.getShownDialogs();
        for (int i = l.size() - 1; i >= 0; i--) {
            if (l.get(i).isShowing() && l.get(i).findViewById(id) != null) return l.get(i);
        }
        return null;
    }

    public static Dialog dialog(int id) {
        Dialog d = showing(id);
        if (d == null) throw new AssertionError("no dialog shows " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id));
        return d;
    }

    public static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The row showing this text. */
    public static View row(RecyclerView list, String text) {
        for (View row : rows(list)) {
            if (texts(row).contains(text)) return row;
        }
        throw new AssertionError(text + " not in " + texts(list));
    }

    /** The rows in adapter order, once the list is laid out tall enough for every row. */
    public static List<View> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) out.add(list.findViewHolderForAdapterPosition(i).itemView);
        return out;
    }

    /** MaterialRippleLayout hands its click listener to its child. */
    public static void tap(View row) {
        (row instanceof MaterialRippleLayout ? ((ViewGroup) row).getChildAt(0) : row).performClick();
    }

    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof RecyclerView) {
            for (View row : rows((RecyclerView) v)) collect(row, out);
        } else {
            collect(v, out);
        }
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
