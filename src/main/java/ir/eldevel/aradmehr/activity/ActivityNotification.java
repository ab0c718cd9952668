/*
 * Fetches the stored user's notifications once on create and turns each into one text row of
 * title, content and creation time, joined by line breaks. The list and the empty-state view both
 * start hidden. A success with no entries shows only the empty view, and a success with entries
 * fills the ArrayAdapter and shows the list. Any other outcome goes to onFailRequest and leaves
 * both hidden. Refresh restarts the activity, because rows are only ever appended.
 */
package ir.eldevel.aradmehr.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import ir.eldevel.aradmehr.R;
import ir.eldevel.aradmehr.connection.RestAdapter;
import ir.eldevel.aradmehr.connection.callbacks.CallbackNotification;
import ir.eldevel.aradmehr.data.SharedPref;
import ir.eldevel.aradmehr.model.Notification;
import ir.eldevel.aradmehr.utils.NetworkCheck;
import ir.eldevel.aradmehr.utils.Tools;

import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Messages the server holds for the logged-in user, one plain row each.
 */
public class ActivityNotification extends AppCompatActivity {
    private SharedPref sharedPref;
    private ListView listView;
    private TextView empty;
    private ProgressDialog pDialog;
    /**
     * Holds the only request this screen makes.
     */
    private Call<CallbackNotification> callbackCall;
    private ArrayAdapter<String> adapter;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        Configuration config = getResources().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLayoutDirection(new Locale("fa"));
        }
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
        pDialog.setMessage("لطفا منتظر بمانید...");
        // Shown before the request and hidden by its response or by onFailRequest.
        showDialog();

        sharedPref = new SharedPref(this);
        initToolbar();
        listView = findViewById(R.id.notif_list);
        empty = findViewById(R.id.notif_empty);
        // simple_list_item_1 gives one text view per row. No list is passed, so the adapter starts
        // empty and fills through add().
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        // Both views stay hidden until a successful reply decides which one to show.
        listView.setVisibility(View.GONE);
        empty.setVisibility(View.GONE);
        requestnotification();
    }

    private void requestnotification() {
        // Asks for the notifications of the user id saved in SharedPref.
        callbackCall = RestAdapter.createAPI().getnotification(sharedPref.getuserid());
        callbackCall.enqueue(new Callback<CallbackNotification>() {
            @Override
            public void onResponse(Call<CallbackNotification> call, Response<CallbackNotification> response) {
                // Hidden first, so it closes on every response.
                hideDialog();
                CallbackNotification resp = response.body();
                if (resp != null && resp.status.equals("success")) {
                    // A success reply must carry a non-null notif list; an empty one shows the
                    // empty-state view.
                    if (resp.notif.isEmpty()) {
                        empty.setVisibility(View.VISIBLE);
                    } else {
                        for (Notification n : resp.notif) {
                            // Each notification becomes one row. Title "A", content "B" and
                            // created_at "C" give the text "A\nB\nC", shown on three lines.
                            adapter.add(n.title + "\n" + n.content + "\n" + n.created_at);
                        }
                        listView.setVisibility(View.VISIBLE);
                    }
                } else {
                    onFailRequest();
                }
            }

            @Override
            public void onFailure(Call<CallbackNotification> call, Throwable t) {
                Log.e("onFailure", String.valueOf(t.getMessage()));
                // A cancelled call shows no toast and leaves the wait dialog as it is.
                if (!call.isCanceled()) {
                    onFailRequest();
                }
            }
        });
    }

    private void onFailRequest() {
        // Shows a load error when a connection exists and an internet error when it does not.
        if (NetworkCheck.isConnect(this)) {
            Toast.makeText(this, "خطا در بارگزاری اطلاعات", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "خطا در اتصال به اینترنت", Toast.LENGTH_SHORT).show();
        }
        hideDialog();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After super finishes this activity, MainActivity is started, so the back key from here
        // always lands on it.
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        finish();
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle("پیام ها");
        Tools.systemBarLolipop(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Reuses the order history menu for its refresh item.
        getMenuInflater().inflate(R.menu.menu_activity_order_history, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // Calls the base onBackPressed directly, so up does not start MainActivity.
                super.onBackPressed();
                break;
            case R.id.action_refresh:
                // Restarts the activity, because adapter.add only appends and calling the request
                // again would duplicate rows.
                startActivity(new Intent(getApplicationContext(), ActivityNotification.class));
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showDialog() {
        // The guard lets show and hide be called more than once without error.
        if (!pDialog.isShowing()) pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing()) pDialog.dismiss();
    }
}
