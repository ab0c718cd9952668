/*
 * Loads the current user's petty-cash requests from historytankhah and shows them through
 * AdapterHesabdar in a RecyclerView that stays hidden until a successful reply. onCreate opens the
 * wait dialog, builds the empty list and enqueues the request. The callback either hands
 * resp.details to the adapter or shows an error toast chosen by the connection state. The row
 * action asks pdfmakertankhah for a document link and opens it with ACTION_VIEW. The back key
 * returns to MainActivity, and refresh restarts this activity.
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
import ir.eldevel.aradmehr.adapter.AdapterHesabdar;
import ir.eldevel.aradmehr.connection.RestAdapter;
import ir.eldevel.aradmehr.connection.callbacks.CallbackPublic;
import ir.eldevel.aradmehr.connection.callbacks.Callbacktankhah;
import ir.eldevel.aradmehr.data.SharedPref;
import ir.eldevel.aradmehr.model.Tankhah;
import ir.eldevel.aradmehr.utils.NetworkCheck;
import ir.eldevel.aradmehr.utils.Tools;

import java.util.ArrayList;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Procurement's own petty-cash requests with the accountant's and the CEO's verdicts. Rows take no
 * action; an approved one offers its document link.
 */
public class ActivityTankhahHistory extends AppCompatActivity {
    private SharedPref sharedPref;
    private RecyclerView recyclerView;
    private ProgressDialog pDialog;
    /**
     * Holds the list request after it is enqueued; onFailure checks whether that call was
     * cancelled.
     */
    private Call<Callbacktankhah> callbackCall;
    private AdapterHesabdar adapter;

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
            // Layout direction comes from a Persian locale; the version check is needed because
            // setLayoutDirection exists only from API 17.
            config.setLayoutDirection(new Locale("fa"));
        }
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
        pDialog.setMessage("لطفا منتظر بمانید...");
        // Guarded by isShowing, so calling it while the dialog is already up has no effect.
        showDialog();

        sharedPref = new SharedPref(this);
        initToolbar();
        initComponent();
        requesthistory();
    }

    private void initComponent() {
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts empty so the view has an adapter before the reply; setItems replaces the list
        // later.
        adapter = new AdapterHesabdar(this, new ArrayList<Tankhah>());
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setVisibility(View.GONE);
        adapter.setOnItemClickListener(new AdapterHesabdar.OnDownloadListener() {
            @Override
            public void onItemClick(View view, Tankhah obj) {
                // Long.valueOf matches the Long id parameter of pdfmakertankhah, and the row's own
                // user_id is sent rather than the SharedPref id.
                pdfmaker(Long.valueOf(obj.id), obj.user_id);
            }
        });
    }

    private void pdfmaker(Long id, String user_id) {
        // Shares pDialog with the list request; only the two callbacks below dismiss it.
        pDialog.show();
        Call<CallbackPublic> callbackPublicCall = RestAdapter.createAPI().pdfmakertankhah(id, user_id);
        callbackPublicCall.enqueue(new Callback<CallbackPublic>() {
            @Override
            public void onResponse(Call<CallbackPublic> call, Response<CallbackPublic> response) {
                CallbackPublic resp = response.body();
                pDialog.dismiss();
                // Only a success opens the returned URL; any other reply just closes the dialog,
                // with no toast.
                if (resp != null && resp.status.equals("success")) {
                    Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(resp.message));
                    startActivity(browse);
                }
            }

            @Override
            public void onFailure(Call<CallbackPublic> call, Throwable t) {
                Log.e("onFailure", String.valueOf(t.getMessage()));
                // Failures of an uncancelled call close the dialog and are only logged, with no
                // toast.
                if (!call.isCanceled()) {
                    pDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed finishes this screen, and MainActivity is then started so back
        // always lands on the home screen.
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        finish();
    }

    private void requesthistory() {
        // The SharedPref user id is sent as the user_id query parameter.
        callbackCall = RestAdapter.createAPI().historytankhah(sharedPref.getuserid());
        callbackCall.enqueue(new Callback<Callbacktankhah>() {
            @Override
            public void onResponse(Call<Callbacktankhah> call, Response<Callbacktankhah> response) {
                hideDialog();
                Callbacktankhah resp = response.body();
                if (resp != null && resp.status.equals("success")) {
                    recyclerView.setVisibility(View.VISIBLE);
                    // The rows are read from the reply's details field and replace the adapter's
                    // list.
                    adapter.setItems(resp.details);
                } else {
                    onFailRequest();
                }
            }

            @Override
            public void onFailure(Call<Callbacktankhah> call, Throwable t) {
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
        // Closes the dialog for both failure paths that reach this method.
        hideDialog();
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle("تنخواه های من");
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
        switch (id) {
            case android.R.id.home:
                // The base handler finishes this screen without the MainActivity restart that this
                // class's onBackPressed adds.
                super.onBackPressed();
                break;
            case R.id.action_refresh:
                // A new instance reruns onCreate and the whole load; this one is finished.
                startActivity(new Intent(getApplicationContext(), ActivityTankhahHistory.class));
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Both helpers check isShowing first, so repeated calls change nothing.
     */
    private void showDialog() {
        if (!pDialog.isShowing()) pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing()) pDialog.dismiss();
    }
}
