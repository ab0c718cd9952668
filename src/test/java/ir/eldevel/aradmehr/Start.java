/*
 * Starts the app under Robolectric against a local StubServer and walks the chain of screens it
 * opens by itself, printing each one's visible texts. The server comes up first and
 * Constant.WEB_URL is set before any activity is built, so every request the app makes goes to it.
 * From the package's launch intent the loop keeps idling the main looper and building whatever
 * activity was last started, until none is started. print and collect flatten each window into a
 * list of strings, with empty hinted fields shown as "[hint]".
 */
package ir.eldevel.aradmehr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import ir.eldevel.aradmehr.data.Constant;
import ir.eldevel.aradmehr.stub.StubServer;

/**
 * The start: Robolectric plays Android, the app's host. It starts the server stand-in, points
 * Constant.WEB_URL at it, opens the launcher activity of the manifest (the application is
 * ThisApplication), follows the activities it starts and prints the screen reached.
 * Run with: mvn -B -q test -Dtest=Start
 */
@RunWith(AppTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        // The port comes from the system property stub.port, falling back to 0 when it is unset.
        StubServer server = StubServer.start(Integer.getInteger("stub.port", 0));
        Constant.WEB_URL = server.url();
        System.out.println("server stand-in at " + server.url());
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The activity class is resolved from the launch intent's component; asSubclass throws if
        // that class is not an Activity, and setup() takes it through create, start and resume.
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        print(activity);
        Intent next;
        while (true) {
            // Two seconds of looper time let posted and delayed work run, such as timed navigation
            // or server callbacks, before checking whether another activity was started.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            // getNextStartedActivity removes the intent it returns, so each started screen is
            // followed once and a null ends the walk.
            next = shadowOf(activity).getNextStartedActivity();
            if (next == null) break;
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            print(activity);
        }
        server.stop();
    }

    private static void print(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println(activity.getClass().getSimpleName() + ": " + texts);
    }

    private static void collect(View view, List<String> texts) {
        // isShown is false when this view or any ancestor is not visible, so whole hidden subtrees
        // are skipped.
        if (!view.isShown()) return;
        // EditText is tested before TextView because it is one; an empty field with no hint adds
        // nothing, since the TextView branch needs non-empty text.
        if (view instanceof EditText && ((EditText) view).getText().length() == 0 && ((EditText) view).getHint() != null) {
            texts.add("[" + ((EditText) view).getHint() + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
