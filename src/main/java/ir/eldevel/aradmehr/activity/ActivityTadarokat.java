/*
 * Lists the orders assigned to the current procurement user and lets them open one or fetch its
 * document. onCreate shows the wait dialog, puts an empty adapter into a hidden RecyclerView and
 * then requests gettadarokat with the SharedPref user id. A success reveals the list and hands the
 * rows to the adapter. One row action passes the Orderhistory to ActivityEditorder as an extra;
 * the other asks pdfmakerorder for a link and opens it with ACTION_VIEW. One pDialog serves both
 * requests, and showDialog and hideDialog guard it against repeated show or dismiss.
 */
package ir.eldevel.aradmehr.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import ir.eldevel.aradmehr.R;
import ir.eldevel.aradmehr.adapter.AdapterTadarokat;
import ir.eldevel.aradmehr.connection.RestAdapter;
import ir.eldevel.aradmehr.connection.callbacks.CallbackOrderStatus;
import ir.eldevel.aradmehr.connection.callbacks.CallbackPublic;
import ir.eldevel.aradmehr.data.SharedPref;
import ir.eldevel.aradmehr.model.Orderhistory;
import ir.eldevel.aradmehr.utils.NetworkCheck;
import ir.eldevel.aradmehr.utils.Tools;

import java.util.ArrayList;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Orders the CEO handed to this procurement user. The detail button opens ActivityEditorder, and
 * a completed order offers its document.
 */
public class ActivityTadarokat extends AppCompatActivity {
    /**
     * Extra key under which the chosen Orderhistory travels to ActivityEditorder, which must read
     * the same key.
     */
    private static final String OBJ = "key.Requestlist_obj";
    private SharedPref sharedPref;
    private RecyclerView recyclerView;
    private ProgressDialog pDialog;
    /**
     * Holds the list request after it is enqueued; onFailure checks whether that call was
     * cancelled.
     */
    private Call<CallbackOrderStatus> callbackCall;
    private AdapterTadarokat adapter;


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_history);
        // Sets the layout direction from a Persian locale on the resources' configuration;
        // setLayoutDirection exists only from API 17, hence the version check.
        Configuration config = getResources().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLayoutDirection(new Locale("fa"));
        }
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
        pDialog.setMessage("لطفا منتظر بمانید...");
        // showDialog checks isShowing first, so a call while the dialog is up has no effect.
        showDialog();

        sharedPref = new SharedPref(this);
        initToolbar();
        initComponent();
        requesthistory();
    }

    private void initComponent() {
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts empty so the RecyclerView has an adapter before the reply arrives; setItems later
        // swaps in the server rows.
        adapter = new AdapterTadarokat(this, new ArrayList<Orderhistory>());
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);
        // Stays hidden until a successful reply, so a failed load shows no empty list.
        recyclerView.setVisibility(View.GONE);
        adapter.setOnItemClickListener(new AdapterTadarokat.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Orderhistory obj) {
                Intent i = new Intent(getApplicationContext(), ActivityEditorder.class);
                i.putExtra(OBJ, obj);
                startActivity(i);
                // ActivityEditorder returns by starting a fresh list, so this one is not kept.
                finish();
            }
        });
        // Same method name with an OnDownloadListener argument, so the overload chosen by the
        // listener type registers the document action.
        adapter.setOnItemClickListener(new AdapterTadarokat.OnDownloadListener() {
            @Override
            public void onItemClick(View view, Orderhistory obj) {
                // String.valueOf matches the String id parameter of pdfmakerorder; the user id
                // sent is the viewer's own from SharedPref.
                pdfmaker(String.valueOf(obj.id), sharedPref.getuserid());
            }
        });
    }

    private void pdfmaker(String id, String user_id) {
        // Shown directly rather than through showDialog; the same dialog also covers the list
        // request.
        pDialog.show();
        Call<CallbackPublic> callbackPublicCall = RestAdapter.createAPI().pdfmakerorder(id, user_id);
        callbackPublicCall.enqueue(new Callback<CallbackPublic>() {
            @Override
            public void onResponse(Call<CallbackPublic> call, Response<CallbackPublic> response) {
                CallbackPublic resp = response.body();
                pDialog.dismiss();
                // On success the reply's message is taken as the document URL and handed to
                // ACTION_VIEW for an app that handles that URI.
                if (resp != null && resp.status.equals("success")) {
                    Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(resp.message));
                    startActivity(browse);
                } else {
                    onFailRequest();
                }
            }

            @Override
            public void onFailure(Call<CallbackPublic> call, Throwable t) {
                Log.e("onFailure", String.valueOf(t.getMessage()));
                // A cancelled call is not reported as an error.
                if (!call.isCanceled()) {
                    onFailRequest();
                }
            }
        });
    }

    private void requesthistory() {
        callbackCall = RestAdapter.createAPI().gettadarokat(sharedPref.getuserid());
        callbackCall.enqueue(new Callback<CallbackOrderStatus>() {
            @Override
            public void onResponse(Call<CallbackOrderStatus> call, Response<CallbackOrderStatus> response) {
                hideDialog();
                CallbackOrderStatus resp = response.body();
                if (resp != null && resp.status.equals("success")) {
                    recyclerView.setVisibility(View.VISIBLE);
                    // The rows come from orderhistoryList; the adapter replaces its items and
                    // redraws.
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
        if (NetworkCheck.isConnect(this)) {
            Toast.makeText(this, "خطا در بارگزاری اطلاعات", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "خطا در اتصال به اینترنت", Toast.LENGTH_SHORT).show();
        }
        // Each failure that reaches this method also closes the dialog here, so its callers need
        // no dismiss of their own.
        hideDialog();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        finish();
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle("سفارش های ارجاع شده به تدارکات");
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
            // Calls the base back handling directly, so unlike the back key this finishes the
            // screen without starting MainActivity.
            super.onBackPressed();
        } else if (id == R.id.action_refresh) {
            // Refresh starts a new instance and finishes this one, so onCreate repeats the whole
            // load instead of re-querying in place.
            startActivity(new Intent(getApplicationContext(), ActivityTadarokat.class));
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinds the rows when the screen returns to the foreground; the data is not fetched
        // again.
        adapter.notifyDataSetChanged();
    }

    /**
     * Both helpers check isShowing first, so repeated show or hide calls change nothing.
     */
    private void showDialog() {
        if (!pDialog.isShowing()) pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing()) pDialog.dismiss();
    }
}
