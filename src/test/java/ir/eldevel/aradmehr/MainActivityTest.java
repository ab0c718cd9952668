/*
 * Robolectric tests of MainActivity, each with its own server: the home screen per role, the ban
 * and connection-failure dialogs, drawer and card logout, back handling, ITEMTYPE routing and
 * sending the stored push token. home stores a session through TestSupport.login and then builds
 * the activity. started drains every intent the activity has launched, and shownDialog waits until
 * the latest dialog is on screen. regid reads the server's in-memory users by reflection, so the
 * token test can check what the app sent without making a request of its own.
 */
package ir.eldevel.aradmehr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ir.eldevel.aradmehr.activity.ActivityHesabdarhistory;
import ir.eldevel.aradmehr.activity.ActivityMalihistory;
import ir.eldevel.aradmehr.activity.ActivityOrderHistory;
import ir.eldevel.aradmehr.activity.ActivityOrderhistoryAdmin;
import ir.eldevel.aradmehr.activity.ActivityProfile;
import ir.eldevel.aradmehr.activity.ActivityTadarokat;
import ir.eldevel.aradmehr.activity.ActivityTankhahHistory;
import ir.eldevel.aradmehr.activity.LoginActivity;
import ir.eldevel.aradmehr.activity.MainActivity;
import ir.eldevel.aradmehr.activity.SplashActivity;
import ir.eldevel.aradmehr.data.Constant;
import ir.eldevel.aradmehr.data.SharedPref;
import ir.eldevel.aradmehr.stub.StubServer;

/** Jobs 3 to 6 and 17: home screen, drawer, log out, notification links, push token. */
@RunWith(AppTestRunner.class)
public class MainActivityTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.startStub();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The session is stored first, because MainActivity reads the user from it when it is set up.
     */
    private static MainActivity home(String userId) {
        TestSupport.login(userId);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Class names of every activity started so far (drains the queue). */
    private static List<String> started(MainActivity a) {
        List<String> names = new ArrayList<>();
        // Loops until getNextStartedActivity returns null, so a later call sees only intents
        // started after this one.
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) names.add(i.getComponent().getClassName());
        return names;
    }

    private static Dialog shownDialog() {
        // Waits until the dialog is showing, not just created, because the callers click its
        // buttons next.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void homeShowsUserInfoAndCeoCounters() {
        View a = home("1").getWindow().getDecorView();
        // The date label can be filled after setup returns, so the test polls for its prefix
        // before comparing the whole text.
        TestSupport.waitFor(() -> text(a, R.id.date).startsWith("تاریخ امروز"));
        // LocalDate.now() prints in ISO form, for example 2-digit month and day after the year, so
        // this passes only if the app writes today's date the same way.
        assertEquals("تاریخ امروز : " + LocalDate.now(), text(a, R.id.date));
        assertEquals("1", text(a, R.id.badge));   // orders waiting (seed order 1001)
        assertEquals("1", text(a, R.id.badge2));  // petty cash passed by the accountant (seed 2002)
        assertEquals("علی رضایی", text(a, R.id.name));
        assertEquals("مدیر عامل", text(a, R.id.role));
        NavigationView nav = a.findViewById(R.id.home_nav);
        assertEquals("علی رضایی", text(nav.getHeaderView(0), R.id.fullnametv));
        assertTrue(a.findViewById(R.id.requestkala).isShown());
        assertTrue(a.findViewById(R.id.tankhah).isShown());
        assertTrue(a.findViewById(R.id.badge).isShown());
        // For user 1 the history and procurement cards are hidden, while the request and
        // petty-cash cards and the badge are shown.
        assertEquals(View.GONE, a.findViewById(R.id.history).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.tadarokat).getVisibility());
    }

    @Test
    public void bannedUserSeesBanDialog() {
        // User 6 is banned, so setting up the screen is enough to bring up the ban dialog.
        MainActivity a = home("6");
        Dialog dialog = shownDialog();
        assertEquals(a.getString(R.string.msg_user_banned), text(dialog.getWindow().getDecorView(), R.id.content));
        ((Button) dialog.findViewById(R.id.bt_positive)).performClick();
        // The positive button clears the session, finishes MainActivity and starts LoginActivity
        // with an EXIT extra set to true.
        assertFalse(new SharedPref(a).isLoggedIn());
        assertTrue(a.isFinishing());
        Intent exit = null;
        // Keeps only the intent flagged EXIT and ignores any other started intent.
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) if (i.getBooleanExtra("EXIT", false)) exit = i;
        assertEquals(LoginActivity.class.getName(), exit.getComponent().getClassName());
        // LoginActivity given the EXIT intent finishes at once and has no btnlogin view.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, exit).setup().get();
        assertTrue(login.isFinishing());
        assertNull(login.findViewById(R.id.btnlogin));
    }

    @Test
    public void serverDownShowsUnableToConnect() throws Exception {
        // Port 0 binds a free port; closing the socket at the end of the block leaves nothing
        // listening there, so every request to Constant.WEB_URL fails to connect.
        try (ServerSocket s = new ServerSocket(0)) {
            Constant.WEB_URL = "http://127.0.0.1:" + s.getLocalPort() + "/";
        }
        MainActivity a = home("1");
        Dialog dialog = shownDialog();
        // The failed request shows a dialog whose title is title_unable_connect.
        assertEquals(a.getString(R.string.title_unable_connect), text(dialog.getWindow().getDecorView(), R.id.title));
    }

    @Test
    public void drawerProfileOpensProfile() {
        MainActivity a = home("3");
        NavigationView nav = a.findViewById(R.id.home_nav);
        // Triggers the nav_profile item as if it had been tapped, without opening the drawer
        // first.
        nav.getMenu().performIdentifierAction(R.id.nav_profile, 0);
        assertTrue(started(a).contains(ActivityProfile.class.getName()));
    }

    private static void confirmLogout(MainActivity a) {
        Dialog dialog = shownDialog();
        // The logout confirmation is an androidx AlertDialog, so its positive button comes from
        // getButton rather than a layout id.
        assertTrue(dialog instanceof AlertDialog);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The session may be cleared after the click returns, so SharedPref is polled before
        // checking that the activity finished and SplashActivity was started.
        TestSupport.waitFor(() -> !new SharedPref(a).isLoggedIn());
        assertTrue(a.isFinishing());
        assertTrue(started(a).contains(SplashActivity.class.getName()));
    }

    @Test
    public void drawerLogoutClearsSession() {
        MainActivity a = home("3");
        NavigationView nav = a.findViewById(R.id.home_nav);
        nav.getMenu().performIdentifierAction(R.id.nav_logout, 0);
        confirmLogout(a);
    }

    @Test
    public void exitCardLogsOut() {
        // The exit card brings up the same confirmation as the drawer's logout item.
        MainActivity a = home("4");
        a.findViewById(R.id.exit).performClick();
        confirmLogout(a);
    }

    @Test
    public void backOpensDrawerThenTwiceLeaves() {
        MainActivity a = home("3");
        DrawerLayout drawer = a.findViewById(R.id.home_drawer);
        // With the drawer closed, the first back press opens it instead of leaving.
        a.onBackPressed();
        TestSupport.waitFor(() -> {
            drawer.computeScroll(); // Robolectric draws no frames: run the drawer's slide by hand
            return drawer.isDrawerOpen(Gravity.START);
        });
        // With the drawer open, the second press shows press_again_exit_app and keeps the
        // activity; only the third press finishes it.
        a.onBackPressed();
        assertEquals(a.getString(R.string.press_again_exit_app), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void itemtypeOpensItsScreen() {
        TestSupport.login("1");
        // screens[i] is the activity expected for ITEMTYPE 'a' + i, so the thirteen entries cover
        // codes a to m, and several codes share a screen.
        String[] screens = {ActivityHesabdarhistory.class.getName(), ActivityOrderhistoryAdmin.class.getName(),
                ActivityTadarokat.class.getName(), ActivityTankhahHistory.class.getName(), ActivityMalihistory.class.getName(),
                ActivityHesabdarhistory.class.getName(), ActivityTankhahHistory.class.getName(),
                ActivityHesabdarhistory.class.getName(), ActivityTankhahHistory.class.getName(),
                ActivityOrderHistory.class.getName(), ActivityTadarokat.class.getName(),
                ActivityOrderHistory.class.getName(), ActivityTankhahHistory.class.getName()};
        for (int i = 0; i < screens.length; i++) {
            // Casting 'a' + i to char gives the code: for example i = 4 gives e, which must open
            // ActivityMalihistory.
            String code = String.valueOf((char) ('a' + i));
            Intent intent = new Intent().putExtra("ITEMTYPE", code);
            MainActivity a = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
            // The code serves as the assertion message, and comparing whole lists proves that
            // exactly one activity was started.
            assertEquals(code, List.of(screens[i]), started(a));
            // With the same session stored, LoginActivity given the same intent must forward to
            // the same screen.
            LoginActivity l = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
            Intent next = shadowOf(l).getNextStartedActivity();
            assertEquals(code, screens[i], next.getComponent().getClassName());
        }
    }

    @Test
    public void storedTokenReachesServer() throws Exception {
        // The object returned by TestSupport.login takes the token, so the token is stored before
        // MainActivity is built.
        TestSupport.login("3").settoken("push-token-3");
        Robolectric.buildActivity(MainActivity.class).setup();
        // The token reaches the server later, so the test polls user 3's record until it matches.
        TestSupport.waitFor(() -> "push-token-3".equals(regid("3")));
    }

    /** The token the stand-in keeps for a user (read from its in-memory data). */
    private String regid(String userId) {
        try {
            // db is a private field of StubServer, so it is read by reflection; its users array
            // holds objects with id and regid members.
            Field f = StubServer.class.getDeclaredField("db");
            f.setAccessible(true);
            // Reads while holding the server object's monitor, so the read cannot interleave with
            // other code that holds the same lock.
            synchronized (server) {
                for (JsonElement u : ((JsonObject) f.get(server)).getAsJsonArray("users")) {
                    JsonObject o = u.getAsJsonObject();
                    if (o.get("id").getAsString().equals(userId)) return o.get("regid").getAsString();
                }
            }
            // null means no user has that id, and waitFor keeps polling.
            return null;
        } catch (ReflectiveOperationException e) {
            // A missing or renamed field fails the test with an AssertionError instead of a
            // checked exception.
            throw new AssertionError(e);
        }
    }
}
