/*
 * Robolectric tests that drive SplashActivity and LoginActivity through their real layouts, with a
 * server started for each test answering the app's requests. launch runs the splash on the
 * package's launch intent and checks that it forwards to LoginActivity. login passes that intent
 * to a new LoginActivity, fills in the phone, password and role spinner, and clicks the button.
 * The assertions then read the next started activity, the session in SharedPref, toasts and
 * dialogs, polling with TestSupport.waitFor where the outcome arrives later.
 */
package ir.eldevel.aradmehr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ir.eldevel.aradmehr.activity.ActivityHesabdarhistory;
import ir.eldevel.aradmehr.activity.LoginActivity;
import ir.eldevel.aradmehr.activity.MainActivity;
import ir.eldevel.aradmehr.activity.SplashActivity;
import ir.eldevel.aradmehr.data.SharedPref;
import ir.eldevel.aradmehr.stub.StubServer;

/** Jobs 1 and 2: the launcher, and logging in against the stand-in. */
@RunWith(AppTestRunner.class)
public class LoginTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.startStub();
    }

    @After
    public void tearDown() {
        // JUnit runs @After even when the test fails, so the server is always stopped before the
        // next test starts its own.
        server.stop();
    }

    /** Runs the launcher activity of the manifest and returns the intent it starts. */
    private static Intent launch(String itemtype) {
        // The package manager supplies the launcher's main intent; only the ITEMTYPE extra is
        // added to it.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        if (itemtype != null) intent.putExtra("ITEMTYPE", itemtype);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        // Advances the main looper by two simulated seconds, so anything the splash posts with a
        // delay of up to two seconds runs before finishing is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The intent the splash built is returned, so a test can hand it to LoginActivity and see
        // whether the ITEMTYPE extra survives.
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    private static LoginActivity login(String phone, String password, int role) {
        // Each login goes through the splash first, so LoginActivity receives the intent it would
        // get at launch.
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class, launch(null)).setup().get();
        ((EditText) a.findViewById(R.id.etlogmobile)).setText(phone);
        ((EditText) a.findViewById(R.id.etpassword)).setText(password);
        ((Spinner) a.findViewById(R.id.usertype)).setSelection(role);
        // The click only starts the request; callers wait for its result with TestSupport.waitFor.
        a.findViewById(R.id.btnlogin).performClick();
        return a;
    }

    private static String started(Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        // null means nothing was started, which the error tests assert.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void launcherOpensLoginForm() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class, launch(null)).setup().get();
        assertTrue(a.findViewById(R.id.etlogmobile).isShown());
        assertTrue(a.findViewById(R.id.etpassword).isShown());
        assertTrue(a.findViewById(R.id.btnlogin).isShown());
        Spinner roles = a.findViewById(R.id.usertype);
        // The spinner holds five entries, with the CEO title at position 1.
        assertEquals(5, roles.getCount());
        assertEquals("مدیر عامل", roles.getItemAtPosition(1));
        assertFalse(a.isFinishing());
    }

    @Test
    public void loggedInUserGoesHome() {
        // A session is stored before the screen is built, so LoginActivity finishes at once and
        // goes to MainActivity without showing its form.
        TestSupport.login("3");
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class, launch(null)).setup().get();
        assertTrue(a.isFinishing());
        assertEquals(MainActivity.class.getName(), started(a));
        // A google.message_id extra on its own does not change where a logged-in user is sent.
        LoginActivity b = Robolectric.buildActivity(LoginActivity.class, launch(null).putExtra("google.message_id", "1")).setup().get();
        assertEquals(MainActivity.class.getName(), started(b));
    }

    @Test
    public void launcherPassesItemtypeOn() {
        TestSupport.login("2");
        // For user 2, ITEMTYPE a skips home and opens ActivityHesabdarhistory, the same screen
        // MainActivityTest expects for code a.
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class, launch("a")).setup().get();
        assertEquals(ActivityHesabdarhistory.class.getName(), started(a));
    }

    @Test
    public void seedUserLogsIn() {
        // User 3's seed phone and password with spinner position 3 succeed, and both the stored
        // user id and the stored role read back as 3.
        LoginActivity a = login("09120000003", "3333", 3);
        TestSupport.waitFor(() -> a.isFinishing());
        assertEquals(MainActivity.class.getName(), started(a));
        SharedPref pref = new SharedPref(a);
        assertEquals("3", pref.getuserid());
        assertEquals("3", pref.getrole());

        // A new MainActivity reads the session just saved: it shows the requester's name and role
        // title, the order and history cards, and no petty-cash or procurement cards.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("حسن کریمی", ((TextView) home.findViewById(R.id.name)).getText().toString());
        assertEquals("درخواست دهنده", ((TextView) home.findViewById(R.id.role)).getText().toString());
        assertTrue(home.findViewById(R.id.requestkala).isShown());
        assertTrue(home.findViewById(R.id.history).isShown());
        assertEquals(View.GONE, home.findViewById(R.id.tankhah).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.tadarokat).getVisibility());
    }

    @Test
    public void emptyPhoneShowsFieldError() {
        LoginActivity a = login("", "3333", 3);
        EditText phone = a.findViewById(R.id.etlogmobile);
        // The field error is set while the click is handled, so the test polls for it instead of
        // reading it at once.
        TestSupport.waitFor(() -> phone.getError() != null);
        assertEquals("شماره موبایل خود را وارد کنید", phone.getError().toString());
        // An empty phone is refused with the progress bar left INVISIBLE and no activity started.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.progressBar).getVisibility());
        assertNull(started(a));
    }

    @Test
    public void wrongPasswordShowsServerMessage() {
        LoginActivity a = login("09120000003", "9999", 3);
        // A wrong password shows the server's message as a toast, keeps the form open and stores
        // no session.
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("رمز عبور اشتباه است", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertFalse(new SharedPref(a).isLoggedIn());
    }

    @Test
    public void bannedUserSeesBanDialogThatClearsSession() {
        LoginActivity a = login("09120000006", "6666", 3);
        // User 6 is banned: the login reply opens the warning dialog with msg_user_banned instead
        // of moving on, and no session is kept.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(a.getString(R.string.msg_user_banned), ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        assertFalse(new SharedPref(a).isLoggedIn());
        assertNull(started(a));
        ((Button) dialog.findViewById(R.id.bt_positive)).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(new SharedPref(a).isLoggedIn());
    }
}
