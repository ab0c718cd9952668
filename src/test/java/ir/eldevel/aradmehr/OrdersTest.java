/*
 * Robolectric tests that follow orders end to end, each with its own server. The requester builds
 * and sends an item list. The CEO edits, cancels, or approves an order and hands it to a
 * procurement user. Procurement splits items off to a colleague and marks the order complete. Each
 * test drives the screens through TestSupport helpers and then checks the server's state directly
 * with RestAdapter calls run through execute. In the tests, user 1 acts as CEO, user 3 as
 * requester, and users 4 and 5 as procurement.
 */
package ir.eldevel.aradmehr;

import static ir.eldevel.aradmehr.TestSupport.dialog;
import static ir.eldevel.aradmehr.TestSupport.loaded;
import static ir.eldevel.aradmehr.TestSupport.open;
import static ir.eldevel.aradmehr.TestSupport.row;
import static ir.eldevel.aradmehr.TestSupport.rows;
import static ir.eldevel.aradmehr.TestSupport.showing;
import static ir.eldevel.aradmehr.TestSupport.tap;
import static ir.eldevel.aradmehr.TestSupport.text;
import static ir.eldevel.aradmehr.TestSupport.texts;
import static ir.eldevel.aradmehr.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.CheckBox;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import ir.eldevel.aradmehr.activity.ActivityAddproduct;
import ir.eldevel.aradmehr.activity.ActivityEditorder;
import ir.eldevel.aradmehr.activity.ActivityOrderHistory;
import ir.eldevel.aradmehr.activity.ActivityOrderhistoryAdmin;
import ir.eldevel.aradmehr.activity.ActivityTadarokat;
import ir.eldevel.aradmehr.connection.RestAdapter;
import ir.eldevel.aradmehr.connection.callbacks.Callbackdetail;
import ir.eldevel.aradmehr.model.Notification;
import ir.eldevel.aradmehr.model.Orderhistory;
import ir.eldevel.aradmehr.stub.StubServer;

/** Orders: the requester writes and follows them, the CEO approves, procurement splits and completes. */
@RunWith(AppTestRunner.class)
public class OrdersTest {

    /**
     * Intent extra key under which ActivityEditorder gets its Orderhistory; the refresh and detail
     * checks read the order back with it.
     */
    private static final String OBJ = "key.Requestlist_obj";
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
    public void requesterWritesAndSendsAnOrder() throws Exception {
        // Opens the add-product screen as user 3; after two adds the list holds exactly two items.
        ActivityAddproduct a = open(ActivityAddproduct.class, "3");
        RecyclerView list = a.findViewById(R.id.recyclerView);
        addItem(a, "کاغذ", "5", false);
        // The second item has the ejbar box ticked, which the server later returns as the string
        // true.
        addItem(a, "پرینتر", "1", true);
        assertEquals(2, list.getAdapter().getItemCount());

        // Tapping a row reopens the item form filled from that item; saving replaces the item in
        // place.
        tap(row(list, "پرینتر"));
        Dialog form = dialog(R.id.delet);
        assertEquals("نیاز به استعلام اجباری", text(form, R.id.ejbar));
        assertEquals("نیاز به هماهنگی قبل از خرید", text(form, R.id.hamahang));
        assertEquals("1", text(form, R.id.qty));
        assertTrue(((CheckBox) form.findViewById(R.id.ejbar)).isChecked());
        ((TextView) form.findViewById(R.id.detail)).setText("پرینتر لیزری");
        ((TextView) form.findViewById(R.id.qty)).setText("2");
        form.findViewById(R.id.save).performClick();
        tap(row(list, "کاغذ"));
        dialog(R.id.delet).findViewById(R.id.delet).performClick();
        // The one remaining row shows a leading 1 and the edited description, while its form shows
        // the saved quantity 2.
        assertEquals(List.of("1", "پرینتر لیزری"), texts(list));
        tap(row(list, "پرینتر لیزری"));
        assertEquals("2", text(dialog(R.id.delet), R.id.qty));
        dialog(R.id.delet).findViewById(R.id.cancel).performClick();

        // A successful send shows an info dialog and empties the list.
        a.findViewById(R.id.send).performClick();
        waitFor(() -> showing(R.id.bt_positive) != null);
        assertEquals("ارسال موفق", text(showing(R.id.bt_positive), R.id.title));
        assertEquals(0, list.getAdapter().getItemCount());

        // The new order gets code 1005, one past the seeded 1001 to 1004, and starts with the
        // waiting status text.
        Orderhistory sent = order(RestAdapter.createAPI().gethistory("3").execute().body().orderhistoryList, "1005");
        assertEquals("در انتظار بررسی", sent.status);
        Callbackdetail d = detail("1005");
        assertEquals(1, d.details.size());
        assertEquals("2", d.details.get(0).qty);
        // Only the edited item reaches the server, with quantity 2 and the ticked flag as the
        // string true.
        assertEquals("true", d.details.get(0).getEjbar());

        ActivityOrderhistoryAdmin ceo = open(ActivityOrderhistoryAdmin.class, "1");
        // The new order appears both in the CEO's list and in the requester's own history.
        assertTrue(texts(loaded(ceo)).contains("1005"));
        ActivityOrderHistory mine = open(ActivityOrderHistory.class, "3");
        assertTrue(texts(row(loaded(mine), "1005")).contains("در انتظار بررسی"));
    }

    @Test
    public void incompleteItemsAndEmptyOrFailedSendsAreRefused() {
        ActivityAddproduct a = open(ActivityAddproduct.class, "3");
        RecyclerView list = a.findViewById(R.id.recyclerView);
        // Sending an empty list is refused with a toast.
        a.findViewById(R.id.send).performClick();
        assertEquals("لطفا ابتدا کالا / خدمات مورد نیاز را به لیست اضافه کنید", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.add).performClick();
        Dialog form = dialog(R.id.delet);
        // A form opened by add has nothing to delete, so delet is GONE.
        assertEquals(View.GONE, form.findViewById(R.id.delet).getVisibility());
        ((TextView) form.findViewById(R.id.qty)).setText("3");
        // Saving without a description shows a toast, keeps the form open and leaves the list
        // unchanged.
        form.findViewById(R.id.save).performClick();
        assertEquals("لطفا شرح و تعداد کالا / خدمات را وارد نمایید", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isShowing());
        assertEquals(0, list.getAdapter().getItemCount());
        form.findViewById(R.id.cancel).performClick();

        addItem(a, "میز", "1", false);
        // With the server stopped the send fails: an error toast appears and the item stays in the
        // list.
        server.stop();
        a.findViewById(R.id.send).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("خطا در"));
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void requesterSeesOwnOrdersAndTheirItems() throws Exception {
        ActivityOrderHistory a = open(ActivityOrderHistory.class, "3");
        RecyclerView list = loaded(a);
        // User 3 has four seeded orders; 1003 carries the cancelled label and 1004 the completed
        // one.
        assertEquals(4, list.getAdapter().getItemCount());
        assertTrue(texts(row(list, "1003")).contains("لغو "));
        assertTrue(texts(row(list, "1004")).contains("تکمیل شده"));

        tap(row(list, "1002"));
        // The wait needs the items list to be both visible and nonzero in height, so the dialog
        // has been laid out before its rows are counted.
        Dialog d = dialog(R.id.btnorderstatus);
        RecyclerView items = d.findViewById(R.id.recyclerViewdetail);
        waitFor(() -> items.getVisibility() == View.VISIBLE && items.getHeight() > 0);
        assertTrue(d.findViewById(R.id.btnorderstatus).getHeight() > 0);
        assertEquals(3, items.getAdapter().getItemCount());
        assertTrue(texts(items).contains("سرویس کولر"));
        assertEquals("تایید شده", text(d, R.id.btnorderstatus));
        // The requester's order dialog has no save or cancel action.
        assertEquals(View.GONE, d.findViewById(R.id.save).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.cancel).getVisibility());

        // With the stored user id changed to 99, the load fails with a toast and the list stays
        // GONE.
        TestSupport.login("3").setuserid("99");
        ActivityOrderHistory stranger = Robolectric.buildActivity(ActivityOrderHistory.class).setup().get();
        waitFor(() -> "خطا در بارگزاری اطلاعات".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, stranger.findViewById(R.id.recyclerView).getVisibility());
    }

    @Test
    public void ceoEditsDeletesApprovesAndHandsOver() throws Exception {
        ActivityOrderhistoryAdmin a = open(ActivityOrderhistoryAdmin.class, "1");
        RecyclerView list = loaded(a);
        // The CEO sees four orders. 1001 is still waiting, so its dialog lays out the save action.
        assertEquals(4, list.getAdapter().getItemCount());
        tap(row(list, "1001"));
        Dialog order = dialog(R.id.btnorderstatus);
        RecyclerView items = order.findViewById(R.id.recyclerViewdetail);
        waitFor(() -> items.getVisibility() == View.VISIBLE && items.getHeight() > 0);
        assertTrue(order.findViewById(R.id.save).getHeight() > 0);
        assertEquals(2, items.getAdapter().getItemCount());

        // Changing an item's quantity saves it to the server at once, and item 0 of 1001 reads
        // back as 12.
        tap(row(items, "کاغذ A4"));
        Dialog edit = dialog(R.id.delet);
        ((TextView) edit.findViewById(R.id.qty)).setText("12");
        edit.findViewById(R.id.save).performClick();
        waitFor(() -> showing(R.id.bt_positive) != null);
        assertEquals("12", detail("1001").details.get(0).qty);
        // The success info dialog is dismissed before the next tap.
        showing(R.id.bt_positive).dismiss();
        tap(row(items, "کارتریج تونر"));
        // Deleting removes the row once the server answers, leaving one item both here and on the
        // server.
        dialog(R.id.delet).findViewById(R.id.delet).performClick();
        waitFor(() -> items.getAdapter().getItemCount() == 1);
        assertEquals(1, detail("1001").details.size());
        showing(R.id.bt_positive).dismiss();

        // A pick made in a dismissed chooser is not carried over: the next chooser refuses save
        // with a toast until a person is tapped again.
        order.findViewById(R.id.save).performClick();
        Dialog first = dialog(R.id.selectexttxt);
        RecyclerView firstPeople = first.findViewById(R.id.recyclerView);
        waitFor(() -> firstPeople.getAdapter().getItemCount() == 2);
        tap(row(firstPeople, "رضا محمدی"));
        first.dismiss();
        tap(row(list, "1001"));
        dialog(R.id.btnorderstatus).findViewById(R.id.save).performClick();
        Dialog choose = dialog(R.id.selectexttxt);
        choose.findViewById(R.id.save).performClick();
        assertEquals("لطفا نیروی تدارکات را برای خرید یا انجام خدمات انتخاب کنید", ShadowToast.getTextOfLatestToast());
        RecyclerView people = choose.findViewById(R.id.recyclerView);
        // The people list loads after the dialog opens and holds two procurement users.
        waitFor(() -> people.getAdapter().getItemCount() == 2);
        tap(row(people, "سارا حسینی"));
        choose.findViewById(R.id.save).performClick();
        // The warning must be accepted before the approval is sent.
        dialog(R.id.bt_negative).findViewById(R.id.bt_positive).performClick();
        waitFor(() -> texts(row(list, "1001")).contains("تایید شده"));

        // On the server 1001 now has color 1, the requester's newest message names 1001, user 5's
        // newest message has the new-order title, and 1001 is the only order in user 5's
        // procurement list.
        assertEquals("1", order(RestAdapter.createAPI().gethistoryall().execute().body().orderhistoryList, "1001").color);
        assertTrue(newestMessage("3").content.contains("1001"));
        assertEquals("سفارش جدید", newestMessage("5").title);
        ActivityTadarokat sara = open(ActivityTadarokat.class, "5");
        assertEquals(List.of("1001"), codes(loaded(sara)));
    }

    @Test
    public void ceoCancelsAWaitingOrder() throws Exception {
        ActivityOrderhistoryAdmin a = open(ActivityOrderhistoryAdmin.class, "1");
        RecyclerView list = loaded(a);
        tap(row(list, "1002"));
        // 1002 is already approved, so its dialog shows the approved label and no save action.
        Dialog done = dialog(R.id.btnorderstatus);
        assertEquals("تایید شده", text(done, R.id.btnorderstatus));
        assertEquals(View.GONE, done.findViewById(R.id.save).getVisibility());
        done.dismiss();

        tap(row(list, "1001"));
        // Cancelling asks for confirmation. Accepting turns the row's label to cancelled and the
        // server's color to 2, and the requester gets a cancellation message.
        dialog(R.id.btnorderstatus).findViewById(R.id.cancel).performClick();
        dialog(R.id.bt_negative).findViewById(R.id.bt_positive).performClick();
        waitFor(() -> texts(row(list, "1001")).contains("لغو "));
        Orderhistory o = order(RestAdapter.createAPI().gethistory("3").execute().body().orderhistoryList, "1001");
        assertEquals("2", o.color);
        assertEquals("لغو سفارش", newestMessage("3").title);
    }

    @Test
    public void procurementSeesHandedOrdersOpensOneAndGetsTheDocument() throws Exception {
        ActivityTadarokat a = open(ActivityTadarokat.class, "4");
        RecyclerView list = loaded(a);
        // User 4 sees only the orders handed to them, with 1004 before 1002.
        assertEquals(List.of("1004", "1002"), codes(list));
        // The document button is GONE for the open order 1002 and shown for the completed 1004.
        assertEquals(View.GONE, row(list, "1002").findViewById(R.id.dl).getVisibility());

        // The document button starts an ACTION_VIEW intent for a docs/order path on the server,
        // and the page fetched from it must name order 1004.
        row(list, "1004").findViewById(R.id.dl).performClick();
        // A one-element array lets the lambda hand the intent it finds back to the test, since
        // lambdas can only capture effectively final locals.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, next[0].getAction());
        assertEquals(server.url() + "docs/order/4", next[0].getDataString());
        try (InputStream in = new URL(next[0].getDataString()).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("سفارش شماره 1004"));
        }

        // The detail button starts ActivityEditorder with the whole Orderhistory as a Serializable
        // extra under OBJ.
        row(list, "1002").findViewById(R.id.detail).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(ActivityEditorder.class.getName(), detail.getComponent().getClassName());
        assertEquals("1002", ((Orderhistory) detail.getSerializableExtra(OBJ)).code);

        // An unknown user id makes the procurement list fail with the load-error toast.
        TestSupport.login("4").setuserid("99");
        Robolectric.buildActivity(ActivityTadarokat.class).setup();
        waitFor(() -> "خطا در بارگزاری اطلاعات".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void procurementSplitsItemsToAColleagueAndCompletes() throws Exception {
        TestSupport.login("4");
        // handed fetches the server's copy of order 1002 from user 4's list, and the editor is
        // started with it.
        ActivityEditorder a = editorder(handed("4", "1002"));
        RecyclerView items = a.findViewById(R.id.recyclerViewdetail), split = a.findViewById(R.id.recyclerViewseperated);
        waitFor(() -> items.getVisibility() == View.VISIBLE);
        assertEquals(3, items.getAdapter().getItemCount());
        // Nothing has been split off yet, so the second list is empty.
        assertEquals(0, split.getAdapter().getItemCount());

        // Each item's edit button asks whether to mark the item for splitting, and accepting marks
        // it.
        for (String item : new String[]{"میز اداری", "صندلی اداری", "سرویس کولر"}) {
            row(items, item).findViewById(R.id.edit).performClick();
            dialog(R.id.bt_negative).findViewById(R.id.bt_positive).performClick();
        }
        // Choosing negative on the last item unmarks it, and its row background returns to
        // transparent, leaving two items marked.
        row(items, "سرویس کولر").findViewById(R.id.edit).performClick();
        dialog(R.id.bt_negative).findViewById(R.id.bt_negative).performClick();
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) row(items, "سرویس کولر").getBackground()).getColor());
        // The status button hands the marked items to a colleague. As in the CEO flow, save needs
        // a person picked first.
        a.findViewById(R.id.btnorderstatus).performClick();
        Dialog choose = dialog(R.id.selectexttxt);
        choose.findViewById(R.id.save).performClick();
        assertEquals("لطفا نیروی تدارکات را برای خرید یا انجام خدمات انتخاب کنید", ShadowToast.getTextOfLatestToast());
        RecyclerView people = choose.findViewById(R.id.recyclerView);
        waitFor(() -> people.getAdapter().getItemCount() == 2);
        tap(row(people, "سارا حسینی"));
        choose.findViewById(R.id.save).performClick();
        dialog(R.id.bt_negative).findViewById(R.id.bt_positive).performClick();
        // After the split the editor starts another screen; that intent is reopened below as b.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);

        // The two moved items now form order 1005 in user 5's list, and user 5's newest message
        // names it.
        Orderhistory moved = handed("5", "1005");
        assertEquals(2, detail(moved.code).details.size());
        assertTrue(newestMessage("5").content.contains("1005"));
        // Reopened, order 1002 shows the remaining item in the main list and the two split items
        // in the separated list.
        ActivityEditorder b = editorder(next[0]);
        RecyclerView items2 = b.findViewById(R.id.recyclerViewdetail), split2 = b.findViewById(R.id.recyclerViewseperated);
        waitFor(() -> split2.getVisibility() == View.VISIBLE);
        assertEquals(List.of("سرویس کولر"), details(items2));
        assertEquals(List.of("میز اداری", "صندلی اداری"), details(split2));

        // Refresh restarts the editor with the same order under OBJ.
        b.onOptionsItemSelected(new RoboMenuItem(R.id.action_refresh));
        Intent refresh = shadowOf(b).getNextStartedActivity();
        assertEquals("1002", ((Orderhistory) refresh.getSerializableExtra(OBJ)).code);

        // Completing asks for confirmation and then returns to ActivityTadarokat. There 1002 shows
        // the completed label and its document button, and the requester gets a completion
        // message.
        b.findViewById(R.id.compelet).performClick();
        dialog(R.id.bt_negative).findViewById(R.id.bt_positive).performClick();
        waitFor(() -> (next[0] = shadowOf(b).getNextStartedActivity()) != null);
        assertEquals(ActivityTadarokat.class.getName(), next[0].getComponent().getClassName());
        ActivityTadarokat list = Robolectric.buildActivity(ActivityTadarokat.class, next[0]).setup().get();
        View row = row(loaded(list), "1002");
        assertTrue(texts(row).contains("تکمیل شده"));
        assertEquals(View.VISIBLE, row.findViewById(R.id.dl).getVisibility());
        assertEquals("تکمیل سفارش", newestMessage("3").title);

        // An order that is already complete hides the complete button.
        ActivityEditorder completed = editorder(handed("4", "1004"));
        assertEquals(View.GONE, completed.findViewById(R.id.compelet).getVisibility());
    }

    /* helpers */

    private static ActivityEditorder editorder(Orderhistory o) {
        // Builds the explicit intent the list screen would send, carrying o under OBJ.
        return editorder(new Intent(RuntimeEnvironment.getApplication(), ActivityEditorder.class).putExtra(OBJ, o));
    }

    private static ActivityEditorder editorder(Intent i) {
        return Robolectric.buildActivity(ActivityEditorder.class, i).setup().get();
    }

    /**
     * Adds an item through the add form and asserts that save closed it, so a refused form fails
     * here rather than later.
     */
    private static void addItem(Activity a, String detail, String qty, boolean ejbar) {
        a.findViewById(R.id.add).performClick();
        Dialog form = dialog(R.id.delet);
        ((TextView) form.findViewById(R.id.detail)).setText(detail);
        ((TextView) form.findViewById(R.id.qty)).setText(qty);
        ((CheckBox) form.findViewById(R.id.ejbar)).setChecked(ejbar);
        form.findViewById(R.id.save).performClick();
        assertFalse(form.isShowing());
    }

    /**
     * Collects each row's ordercode text in display order, so whole lists such as 1004 then 1002
     * can be compared.
     */
    private static List<String> codes(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (View row : rows(list)) out.add(((TextView) row.findViewById(R.id.ordercode)).getText().toString());
        return out;
    }

    private static List<String> details(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (View row : rows(list)) out.add(((TextView) row.findViewById(R.id.order_detail)).getText().toString());
        return out;
    }

    /**
     * Fails with the missing code in the message instead of returning null.
     */
    private static Orderhistory order(List<Orderhistory> l, String code) {
        for (Orderhistory o : l) if (o.code.equals(code)) return o;
        throw new AssertionError("no order " + code);
    }

    /**
     * Reads one user's procurement list straight from the server, blocking on execute.
     */
    private static Orderhistory handed(String user, String code) throws Exception {
        return order(RestAdapter.createAPI().gettadarokat(user).execute().body().orderhistoryList, code);
    }

    private static Callbackdetail detail(String code) throws Exception {
        return RestAdapter.createAPI().getdetail(code).execute().body();
    }

    /**
     * Element 0 is taken as the newest message, which assumes the server lists notifications
     * newest first.
     */
    private static Notification newestMessage(String user) throws Exception {
        return RestAdapter.createAPI().getnotification(user).execute().body().notif.get(0);
    }
}
