/*
 * Shows the current user's profile. onCreate opens a wait dialog that the user cannot cancel,
 * binds the two text views and then sends one asynchronous userinfo request keyed by the id stored
 * in SharedPref. The Retrofit callback closes the dialog and either fills both views or calls
 * onFailRequest, which picks its toast by the device's connection state. Leaving by the back key
 * or by toolbar home restarts MainActivity and finishes this screen.
 */
package ir.eldevel.aradmehr.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import ir.eldevel.aradmehr.R;
import ir.eldevel.aradmehr.connection.RestAdapter;
import ir.eldevel.aradmehr.connection.callbacks.CallbackUser;
import ir.eldevel.aradmehr.data.SharedPref;
import ir.eldevel.aradmehr.utils.NetworkCheck;
import ir.eldevel.aradmehr.utils.Tools;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The logged-in user's name and phone, as the server has them.
 */
public class ActivityProfile extends AppCompatActivity {
    private SharedPref sharedPref;
    private TextView fullname, phone;
    private ProgressDialog pDialog;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump before any view is inflated, so this activity's
        // inflation goes through ViewPump.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        // The dialog cannot be cancelled, so it stays up until one of the userinfo callbacks
        // dismisses it.
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
        pDialog.setMessage("لطفا منتظر بمانید...");
        pDialog.show();

        sharedPref = new SharedPref(this);
        initToolbar();
        fullname = findViewById(R.id.profile_fullname);
        phone = findViewById(R.id.profile_phone);
        // Runs last because the callback writes into fullname and phone, which must already be
        // bound.
        userinfo();
    }

    private void userinfo() {
        // The call is enqueued, so both callbacks run later on the main thread while the screen
        // stays responsive.
        Call<CallbackUser> callbackCall = RestAdapter.createAPI().userinfo(sharedPref.getuserid());
        callbackCall.enqueue(new Callback<CallbackUser>() {
            @Override
            public void onResponse(Call<CallbackUser> call, Response<CallbackUser> response) {
                pDialog.dismiss();
                CallbackUser resp = response.body();
                // A null body, which Retrofit also gives for a non-2xx reply, any status other
                // than success, or a null user all end in onFailRequest.
                if (resp != null && resp.status.equals("success") && resp.user != null) {
                    fullname.setText("نام : " + resp.user.getFullname());
                    phone.setText("شماره تلفن : " + resp.user.getPhone());
                } else {
                    onFailRequest();
                }
            }

            @Override
            public void onFailure(Call<CallbackUser> call, Throwable t) {
                // String.valueOf turns a null message into text before it is logged.
                Log.e("onFailure", String.valueOf(t.getMessage()));
                pDialog.dismiss();
                onFailRequest();
            }
        });
    }

    private void onFailRequest() {
        // One failure becomes one of two toasts: with a connection the data failed to load,
        // without one the network is blamed.
        if (NetworkCheck.isConnect(this)) {
            Toast.makeText(this, "خطا در بارگزاری اطلاعات", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "خطا در اتصال به اینترنت", Toast.LENGTH_SHORT).show();
        }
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
        actionBar.setTitle("پروفایل");
        Tools.systemBarLolipop(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home goes through this class's onBackPressed, so it also reopens MainActivity.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
