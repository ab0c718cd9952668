/*
 * Lists the stored user's orders from gethistory and opens a read-only detail dialog for a tapped
 * order. The dialog reuses the admin order layout and hides its save and cancel buttons. A status
 * button is colored by the order's color code, and the order's items are fetched by code with
 * getdetail while a progress bar shows. progressBar, detailrecycleView and adapterOrderDialog are
 * reassigned each time a dialog opens, and the getdetail callback reads them through these fields.
 * The first load uses the shared wait dialog, and refresh restarts the activity.
 */
package ir.eldevel.aradmehr.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import ir.eldevel.aradmehr.R;
import ir.eldevel.aradmehr.adapter.AdapterOrderDialog;
import ir.eldevel.aradmehr.adapter.AdapterOrderHistory;
import ir.eldevel.aradmehr.connection.RestAdapter;
import ir.eldevel.aradmehr.connection.callbacks.CallbackOrderStatus;
import ir.eldevel.aradmehr.connection.callbacks.Callbackdetail;
import ir.eldevel.aradmehr.data.SharedPref;
import ir.eldevel.aradmehr.model.Orderhistory;
import ir.eldevel.aradmehr.model.Requestlist;
import ir.eldevel.aradmehr.utils.NetworkCheck;
import ir.eldevel.aradmehr.utils.Tools;

import java.util.ArrayList;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The requester's own orders with their status; tapping one shows its items.
 */
public class ActivityOrderHistory extends AppCompatActivity {
    private SharedPref sharedPref;
    /**
     * recyclerView holds the order list; detailrecycleView belongs to the most recently opened
     * detail dialog.
     */
    private RecyclerView recyclerView, detailrecycleView;
    private ProgressBar progressBar;
    private ProgressDialog pDialog;
    private Call<CallbackOrderStatus> callbackCall;
    /**
     * The item request of the most recently opened dialog.
     */
    private Call<Callbackdetail> detailcallback;
    private AdapterOrderHistory adapter;
    private AdapterOrderDialog adapterOrderDialog;


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_history);
        Configuration config = getResources().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLayoutDirection(new Locale("fa"));
        }
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
        pDialog.setMessage("لطفا منتظر بمانید...");
        // Shown before the first load; requesthistory or onFailRequest hides it.
        showDialog();

        sharedPref = new SharedPref(this);
        initToolbar();
        initComponent();
        // Runs after initComponent because its callback uses adapter and recyclerView.
        requesthistory();
    }

    private void initComponent() {
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts empty; a successful load fills it through setItems.
        adapter = new AdapterOrderHistory(this, new ArrayList<Orderhistory>());
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);
        // Stays hidden unless the history load succeeds.
        recyclerView.setVisibility(View.GONE);
        adapter.setOnItemClickListener(new AdapterOrderHistory.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Orderhistory obj) {
                order_dialog(obj);
            }
        });
    }

    /**
     * Read-only view of an order: its items and its status, without the CEO's actions.
     */
    private void order_dialog(final Orderhistory obj) {
        // Inflated with no parent; AlertDialog attaches the view when the dialog is built.
        final View v = getLayoutInflater().inflate(R.layout.dialog_order_foradmin, null);
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogTheme);

        progressBar = v.findViewById(R.id.progressforproduct);
        // Visible while the items load; both callbacks hide it.
        progressBar.setVisibility(View.VISIBLE);
        detailrecycleView = v.findViewById(R.id.recyclerViewdetail);
        detailrecycleView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        adapterOrderDialog = new AdapterOrderDialog(getApplicationContext(), new ArrayList<Requestlist>());
        detailrecycleView.setAdapter(adapterOrderDialog);
        detailrecycleView.setNestedScrollingEnabled(false);
        // Hidden until the item request succeeds, so a failure shows only the header and the
        // status button.
        detailrecycleView.setVisibility(View.GONE);

        // The admin layout's action buttons are hidden, which makes this dialog view-only.
        v.findViewById(R.id.cancel).setVisibility(View.GONE);
        v.findViewById(R.id.save).setVisibility(View.GONE);
        final Button btnorderstatus = v.findViewById(R.id.btnorderstatus);
        btnorderstatus.setVisibility(View.VISIBLE);
        // Color codes "1", "2" and "0" each set a fixed background, and any other value keeps the
        // layout's default. obj.color must be non-null for these equals calls.
        if (obj.color.equals("1")) {
            btnorderstatus.setBackgroundColor(Color.parseColor("#4aa30e"));
        }
        if (obj.color.equals("2")) {
            btnorderstatus.setBackgroundColor(Color.parseColor("#d31313"));
        }
        if (obj.color.equals("0")) {
            btnorderstatus.setBackgroundColor(Color.parseColor("#f7861d"));
        }
        // The button shows the status text from the server, not the color code.
        btnorderstatus.setText(obj.status);
        ((TextView) v.findViewById(R.id.matn)).setText(" اقلام و خدمات درخواست شماره " + obj.code + " ثبت شده در " + obj.created_at);

        builder.setView(v);
        // Cancelable, so a tap outside or the back key closes it without any action.
        builder.setCancelable(true);
        final AlertDialog alertDialog = builder.create();
        // Items are requested by order code, not by user.
        detailcallback = RestAdapter.createAPI().getdetail(obj.code);
        detailcallback.enqueue(new Callback<Callbackdetail>() {
            @Override
            public void onResponse(Call<Callbackdetail> call, Response<Callbackdetail> response) {
                Callbackdetail resp = response.body();
                // Hidden before checking the body, so it disappears on every response.
                progressBar.setVisibility(View.GONE);
                if (resp != null && resp.status.equals("success")) {
                    detailrecycleView.setVisibility(View.VISIBLE);
                    adapterOrderDialog.setItems(resp.details);
                    // An explicit notify follows setItems so the rows redraw.
                    adapterOrderDialog.notifyDataSetChanged();
                } else {
                    // Shows a toast. Its hideDialog call does nothing here, because the wait
                    // dialog closed after the first load.
                    onFailRequest();
                }
            }

            @Override
            public void onFailure(Call<Callbackdetail> call, Throwable t) {
                Log.e("onFailure", String.valueOf(t.getMessage()));
                // Unlike the list load, the progress bar is hidden even when the call was
                // cancelled.
                progressBar.setVisibility(View.GONE);
                if (!call.isCanceled()) {
                    onFailRequest();
                }
            }
        });
        // enqueue returns at once and Retrofit delivers Android callbacks on the main thread, so
        // the dialog is shown before either callback runs.
        alertDialog.show();
    }

    private void requesthistory() {
        // Requests the orders of the user id saved in SharedPref.
        callbackCall = RestAdapter.createAPI().gethistory(sharedPref.getuserid());
        callbackCall.enqueue(new Callback<CallbackOrderStatus>() {
            @Override
            public void onResponse(Call<CallbackOrderStatus> call, Response<CallbackOrderStatus> response) {
                // Hidden first, so the wait dialog closes on every response.
                hideDialog();
                CallbackOrderStatus resp = response.body();
                if (resp != null && resp.status.equals("success")) {
                    recyclerView.setVisibility(View.VISIBLE);
                    // Replaces the adapter's orders with the loaded ones.
                    adapter.setItems(resp.orderhistoryList);
                } else {
                    onFailRequest();
                }
            }

            @Override
            public void onFailure(Call<CallbackOrderStatus> call, Throwable t) {
                Log.e("onFailure", String.valueOf(t.getMessage()));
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
        actionBar.setTitle("سوابق درخواست های من");
        Tools.systemBarLolipop(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_activity_order_history, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Calls the base onBackPressed directly, so up does not start MainActivity.
            super.onBackPressed();
        } else if (id == R.id.action_refresh) {
            // Refresh starts a new copy of this activity and finishes this one, which reloads the
            // list from scratch.
            startActivity(new Intent(getApplicationContext(), ActivityOrderHistory.class));
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the rows from the adapter's current data on every resume. This includes the
        // first resume, before any load has returned.
        adapter.notifyDataSetChanged();
    }

    private void showDialog() {
        // The guard lets show and hide be called more than once without error.
        if (!pDialog.isShowing()) pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing()) pDialog.dismiss();
    }
}
