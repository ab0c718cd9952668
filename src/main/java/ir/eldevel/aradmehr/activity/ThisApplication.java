/*
 * Keeps a process-wide reference to the Application object and sends the device's push token to
 * the server. mInstance is set in onCreate, so getInstance returns null until the application has
 * been created.
 */
package ir.eldevel.aradmehr.activity;

import android.app.Application;
import android.util.Log;

import ir.eldevel.aradmehr.connection.RestAdapter;
import ir.eldevel.aradmehr.connection.callbacks.Callbackregid;
import ir.eldevel.aradmehr.data.SharedPref;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ThisApplication extends Application {

    private static ThisApplication mInstance;

    public static synchronized ThisApplication getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    /**
     * Sends the push token with the logged-in user's id, so the server can reach this device.
     */
    public void sendRegistrationToServer(String token) {
        // The user id is read from SharedPref at call time, so the token is tied to whichever user
        // is stored at that moment.
        Call<Callbackregid> callbackCall = RestAdapter.createAPI().sendregid(new SharedPref(this).getuserid(), token);
        callbackCall.enqueue(new Callback<Callbackregid>() {
            @Override
            public void onResponse(Call<Callbackregid> call, Response<Callbackregid> response) {
                Callbackregid resp = response.body();
                if (resp != null && resp.status.equals("success")) {
                    // Success only writes a debug log; there is no retry, and failures are only
                    // logged.
                    Log.d("ThisApplication", "token registered");
                }
            }

            @Override
            public void onFailure(Call<Callbackregid> call, Throwable t) {
                Log.e("onFailure", String.valueOf(t.getMessage()));
            }
        });
    }
}
