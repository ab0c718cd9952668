/*
 * Drives the petty-cash screens, notifications and profile end to end, each test against a fresh
 * StubServer started in setUp and stopped in tearDown. Screens are opened as seed users through
 * TestSupport.open, and asynchronous loads are awaited with waitFor before any view is read. Each
 * outcome is checked twice: in the rendered rows or dialogs, and in the server's own data read
 * back synchronously through RestAdapter (tankhah, ceoList) or through the notification screen
 * (messages). The server field is shared with document, which checks download links against its
 * URL.
 */
package ir.eldevel.aradmehr;

import static ir.eldevel.aradmehr.TestSupport.dialog;
import static ir.eldevel.aradmehr.TestSupport.loaded;
import static ir.eldevel.aradmehr.TestSupport.open;
import static ir.eldevel.aradmehr.TestSupport.row;
import static ir.eldevel.aradmehr.TestSupport.showing;
import static ir.eldevel.aradmehr.TestSupport.tap;
import static ir.eldevel.aradmehr.TestSupport.text;
import static ir.eldevel.aradmehr.TestSupport.texts;
import static ir.eldevel.aradmehr.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;


import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import ir.eldevel.aradmehr.activity.ActivityHesabdarhistory;
import ir.eldevel.aradmehr.activity.ActivityMalihistory;
import ir.eldevel.aradmehr.activity.ActivityNotification;
import ir.eldevel.aradmehr.activity.ActivityProfile;
import ir.eldevel.aradmehr.activity.ActivityTankhahHistory;
import ir.eldevel.aradmehr.activity.MainActivity;
import ir.eldevel.aradmehr.connection.RestAdapter;
import ir.eldevel.aradmehr.model.Tankhah;
import ir.eldevel.aradmehr.stub.StubServer;

/** Petty cash (request, accountant, CEO, documents), messages and profile against the stand-in. */
@RunWith(AppTestRunner.class)
public class TankhahTest {

    /**
     * Toast text the screens show when a load from the server fails; tests wait for it as the
     * failure signal.
     */
    private static final String FAIL = "خطا در بارگزاری اطلاعات";
    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.startStub();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    @Config(qualifiers = "fa")
    public void procurementAsksForPettyCash() throws Exception {
        // Seed user 4 has role 4 in TestSupport's table.
        MainActivity home = open(MainActivity.class, "4");
        home.findViewById(R.id.tankhah).performClick();
        // The request form is found as the newest showing dialog that contains the priceh field.
        Dialog form = dialog(R.id.priceh);
        form.findViewById(R.id.save).performClick();
        // Saving an empty form must only toast the validation message.
        assertEquals("مبلغ به عدد را وارد نمایید", ShadowToast.getTextOfLatestToast());

        TextView price = form.findViewById(R.id.price);
        price.setText("1500000");
        // Typing 1500000 shows 1,500,000, so the field inserts thousands separators as it changes,
        // yet the server receives 1500000 (checked below), so they are stripped before sending.
        assertEquals("1,500,000", price.getText().toString());
        ((TextView) form.findViewById(R.id.priceh)).setText("یک میلیون و پانصد هزار ریال");
        ((RadioButton) form.findViewById(R.id.qeirrasmi)).setChecked(true);
        form.findViewById(R.id.save).performClick();
        // Sending is asynchronous; the result dialog is recognised by its bt_positive button.
        waitFor(() -> showing(R.id.bt_positive) != null);
        assertEquals("ارسال موفق", text(showing(R.id.bt_positive), R.id.title));

        // The new request is expected to be stored under code 2005 for user 4.
        Tankhah sent = tankhah("4", "2005");
        assertEquals("1500000", sent.price);
        // Checking the qeirrasmi radio makes rasmi "false" on the server.
        assertEquals("false", sent.rasmi);
        // The accountant, user 2, must see the new request; rows are matched by exact TextView
        // text, so the trailing "#" and spaces are part of the match.
        List<String> row = texts(row(loaded(open(ActivityHesabdarhistory.class, "2")), "شماره : 2005#"));
        // The amount is rendered with Persian digits and separators and a trailing space, and
        // contains compares whole strings.
        assertTrue(row.toString(), row.contains("درخواستی : ۱٬۵۰۰٬۰۰۰ ریال "));
        assertTrue(row.contains("درخواستی از : رضا محمدی"));
        assertTrue(row.contains("منتظر بررسی"));
    }

    @Test
    public void procurementSeesOwnRequestsVerdictsAndDocument() throws Exception {
        // User 4 owns two requests.
        RecyclerView mine = loaded(open(ActivityTankhahHistory.class, "4"));
        assertEquals(2, mine.getAdapter().getItemCount());
        assertTrue(texts(row(mine, "شماره : 2001#")).contains("منتظر بررسی"));
        List<String> rejected = texts(row(mine, "شماره : 2003#"));
        assertTrue(rejected.contains("لغو شده"));
        assertTrue(rejected.contains("فاکتورهای تنخواه قبلی تسویه نشده است"));

        // User 5's approved 2004 shows the ok mark and hides nok, while the pending 2002 hides its
        // rslt area entirely.
        ActivityTankhahHistory sara = open(ActivityTankhahHistory.class, "5");
        View approved = row(loaded(sara), "شماره : 2004#");
        assertEquals(View.VISIBLE, approved.findViewById(R.id.ok).getVisibility());
        assertEquals(View.GONE, approved.findViewById(R.id.nok).getVisibility());
        assertEquals(View.GONE, row(loaded(sara), "شماره : 2002#").findViewById(R.id.rslt).getVisibility());
        approved.findViewById(R.id.dl).performClick();
        // The link path carries 4 while the document body names request 2004.
        assertTrue(document(sara, "4").contains("سند تنخواه شماره 2004"));

        // A session for an id outside the seed table makes the history load fail, so the FAIL
        // toast appears and the list stays hidden.
        TestSupport.login("4").setuserid("99");
        // Built directly rather than through open, which would log in again and overwrite the id
        // 99.
        ActivityTankhahHistory stranger = Robolectric.buildActivity(ActivityTankhahHistory.class).setup().get();
        waitFor(() -> FAIL.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, stranger.findViewById(R.id.recyclerView).getVisibility());
    }

    @Test
    public void accountantAcceptsWithBalanceAndOpensDocument() throws Exception {
        ActivityHesabdarhistory a = open(ActivityHesabdarhistory.class, "2");
        RecyclerView list = loaded(a);
        tap(row(list, "شماره : 2001#"));
        Dialog d = dialog(R.id.mande);
        ((TextView) d.findViewById(R.id.mande)).setText("250000");
        ((RadioButton) d.findViewById(R.id.bestankar)).setChecked(true);
        d.findViewById(R.id.save).performClick();
        // The row updates in place once the server answers.
        waitFor(() -> texts(row(list, "شماره : 2001#")).contains("تایید شده"));
        assertTrue(texts(row(list, "شماره : 2001#")).contains("بستانکار"));
        tap(row(list, "شماره : 2001#"));
        // An approved row no longer opens the balance dialog.
        assertNull(showing(R.id.mande));

        Tankhah t = tankhah("4", "2001");
        assertEquals("1", t.status);
        assertEquals("250000", t.mande);
        // bestankar and bedehkar are stored as opposite flags from the radio choice.
        assertEquals("true", t.bestankar);
        assertEquals("false", t.bedehkar);
        // messages lists newest first, so index 0 is the notice just sent to the requester.
        assertTrue(messages("4").get(0).startsWith("تایید تنخواه توسط حسابداری\nدرخواست تنخواه شماره 2001"));

        row(list, "شماره : 2004#").findViewById(R.id.dl).performClick();
        assertTrue(document(a, "4").contains("مدیر عامل: تایید شده"));
    }

    @Test
    public void accountantRejectsOnlyWithAReason() throws Exception {
        ActivityHesabdarhistory a = open(ActivityHesabdarhistory.class, "2");
        RecyclerView list = loaded(a);
        tap(row(list, "شماره : 2001#"));
        Dialog d = dialog(R.id.dalil);
        ((TextView) d.findViewById(R.id.mande)).setText("100000");
        // The cancel button is the reject action; it needs both the balance and a reason.
        d.findViewById(R.id.cancel).performClick();
        assertEquals("لطفا مقدار مانده و دلیل رد تنخواه به صورت کامل تکمیل گردد", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        // With only the balance filled, the dialog stays open and the server status remains 0.
        assertEquals("0", tankhah("4", "2001").status);

        ((TextView) d.findViewById(R.id.dalil)).setText("فاکتور خرید ارائه نشده");
        d.findViewById(R.id.cancel).performClick();
        waitFor(() -> texts(row(list, "شماره : 2001#")).contains("لغو شده"));
        assertTrue(texts(row(list, "شماره : 2001#")).contains("فاکتور خرید ارائه نشده"));
        Tankhah t = tankhah("4", "2001");
        assertEquals("2", t.status);
        assertEquals("فاکتور خرید ارائه نشده", t.dalil);
        assertTrue(messages("4").get(0).contains("رد شد، دلیل: فاکتور خرید ارائه نشده"));
    }

    @Test
    public void ceoApprovesInPlaceAndOpensDocument() throws Exception {
        ActivityMalihistory a = open(ActivityMalihistory.class, "1");
        RecyclerView list = loaded(a);
        // The CEO list, fetched without a user id, holds two requests.
        assertEquals(2, list.getAdapter().getItemCount());
        tap(row(list, "شماره : 2002#"));
        // The confirm dialog holds both buttons; bt_positive approves.
        dialog(R.id.bt_negative).findViewById(R.id.bt_positive).performClick();
        waitFor(() -> texts(row(list, "شماره : 2002#")).contains("تایید شده"));
        assertEquals("1", ceoList("2002").admin_status);
        tap(row(list, "شماره : 2002#"));
        assertNull(showing(R.id.bt_negative));
        // The approval notice goes to user 5, the owner of 2002.
        assertTrue(messages("5").get(0).startsWith("تایید تنخواه توسط مدیر عامل\nدرخواست تنخواه شماره 2002"));

        row(list, "شماره : 2002#").findViewById(R.id.dl).performClick();
        assertTrue(document(a, "2").contains("سند تنخواه شماره 2002"));
    }

    @Test
    public void ceoRejectsInPlace() throws Exception {
        RecyclerView list = loaded(open(ActivityMalihistory.class, "1"));
        tap(row(list, "شماره : 2002#"));
        // bt_negative rejects; a rejected row then shows nok and hides its download button.
        dialog(R.id.bt_negative).findViewById(R.id.bt_negative).performClick();
        waitFor(() -> texts(row(list, "شماره : 2002#")).contains("لغو شده"));
        View row = row(list, "شماره : 2002#");
        assertEquals(View.VISIBLE, row.findViewById(R.id.nok).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.dl).getVisibility());
        assertEquals("2", ceoList("2002").admin_status);
        assertTrue(messages("5").get(0).startsWith("رد تنخواه توسط مدیر عامل"));
    }

    @Test
    public void messagesAndProfileComeFromTheServer() {
        MainActivity home = open(MainActivity.class, "1");
        home.findViewById(R.id.message).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        ActivityNotification none = Robolectric.buildActivity(ActivityNotification.class, next).setup().get();
        // User 1 has no messages, so the empty-state text shows and the list is hidden.
        waitFor(() -> none.findViewById(R.id.notif_empty).isShown());
        assertEquals("پیامی برای شما وجود ندارد", text(none, R.id.notif_empty));
        assertEquals(View.GONE, none.findViewById(R.id.notif_list).getVisibility());
        assertEquals(2, messages("4").size());

        ActivityProfile p = open(ActivityProfile.class, "3");
        waitFor(() -> text(p, R.id.profile_phone).contains("09120000003"));
        assertTrue(text(p, R.id.profile_fullname).contains("حسن کریمی"));

        // Stopping the server mid-test makes every later load fail.
        server.stop();
        open(ActivityProfile.class, "3");
        waitFor(() -> FAIL.equals(ShadowToast.getTextOfLatestToast()));
        // Clearing the latest toast keeps the next wait from passing on the profile's earlier
        // failure toast.
        ShadowToast.reset();
        ActivityNotification down = open(ActivityNotification.class, "4");
        waitFor(() -> FAIL.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, down.findViewById(R.id.notif_list).getVisibility());
        // On failure the notification screen hides both the list and the empty-state text.
        assertEquals(View.GONE, down.findViewById(R.id.notif_empty).getVisibility());
    }

    /* helpers */

    /** The messages ActivityNotification lists for this user, newest first. */
    private static List<String> messages(String user) {
        ActivityNotification a = open(ActivityNotification.class, user);
        ListView list = a.findViewById(R.id.notif_list);
        // Returns only for a user with messages; with none, notif_list stays GONE and waitFor
        // fails after 10 s.
        waitFor(() -> list.getVisibility() == View.VISIBLE);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) out.add((String) list.getItemAtPosition(i));
        return out;
    }

    /** Waits for the ACTION_VIEW the download starts, checks its link and returns the document. */
    private String document(Activity a, String id) throws Exception {
        // A one-element array lets the lambda store the intent, since lambdas only capture
        // effectively final locals.
        Intent[] next = new Intent[1];
        // getNextStartedActivity consumes the intent, so it is kept at the moment it is found.
        waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, next[0].getAction());
        assertEquals(server.url() + "docs/tankhah/" + id, next[0].getDataString());
        // The document is fetched over HTTP on the test thread straight from the server and
        // decoded as UTF-8.
        try (InputStream in = new URL(next[0].getDataString()).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static Tankhah tankhah(String user, String code) throws Exception {
        // execute() makes the call synchronously, reading server state without going through any
        // screen.
        return find(RestAdapter.createAPI().historytankhah(user).execute().body().details, code);
    }

    private static Tankhah ceoList(String code) throws Exception {
        return find(RestAdapter.createAPI().historytankhahadmin().execute().body().details, code);
    }

    private static Tankhah find(List<Tankhah> l, String code) {
        for (Tankhah t : l) if (t.code.equals(code)) return t;
        // A missing code fails the test with the code in the message rather than returning null.
        throw new AssertionError("no petty cash " + code);
    }
}
