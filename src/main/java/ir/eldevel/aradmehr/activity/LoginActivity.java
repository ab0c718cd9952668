/*
 * Login screen that either sends an already logged-in user on to another screen or collects a
 * phone number, password and role index and submits them to the server. An intent with EXIT true
 * closes the screen before anything is set up. When SharedPref reports a login, the ITEMTYPE
 * letter picks the next screen. Otherwise a button tap goes through delayforux, loginuser and
 * requestlogin, and a successful reply stores the user's id, name and role before MainActivity
 * opens. Progress bar visibility doubles as the in-progress flag, so every path that ends a login
 * attempt hides it again.
 */
package ir.eldevel.aradmehr.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import ir.eldevel.aradmehr.R;
import ir.eldevel.aradmehr.connection.RestAdapter;
import ir.eldevel.aradmehr.connection.callbacks.CallbackLogin;
import ir.eldevel.aradmehr.data.SharedPref;
import ir.eldevel.aradmehr.model.Loginuser;
import ir.eldevel.aradmehr.utils.CallbackDialog;
import ir.eldevel.aradmehr.utils.DialogUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity {

    Button login;
    EditText phone, password;
    Spinner usertype;
    ProgressBar progressBar;
    private SharedPref sharedPref;
    /**
     * The "no" default picks MainActivity in the logged-in switch below.
     */
    private String itemtype = "no";

    /**
     * Set in onCreate only after the layout loads, so an EXIT launch leaves it holding whatever an
     * earlier instance stored, or null if none did.
     */
    static LoginActivity activityLogin;

    public static LoginActivity getInstance() {
        return activityLogin;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped here so that ViewPump's interceptors apply to every view
        // this activity inflates later.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An EXIT launch returns before the layout, the static instance and the click listener are
        // set.
        boolean exit = getIntent().getBooleanExtra("EXIT", false);
        if (exit) {
            finish();
            return;
        }

        setContentView(R.layout.activity_login);
        // getInstance() supplies the Intent context in the switch below, so this assignment has to
        // come before it.
        activityLogin = this;

        phone = findViewById(R.id.etlogmobile);
        password = findViewById(R.id.etpassword);
        login = findViewById(R.id.btnlogin);
        usertype = findViewById(R.id.usertype);


        // The spinner's position index, not its text, is sent as the user type, so entry 0 is a
        // placeholder and reordering these entries changes the value sent for each role.
        String[] usertypes = {"انتخاب کنید", "مدیر عامل", "حسابدار", "درخواست کننده کالا / خدمات", "تدارکات"};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, usertypes);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        usertype.setAdapter(adapter);


        progressBar = findViewById(R.id.progressBar);
        sharedPref = new SharedPref(this);

        if (getIntent().hasExtra("ITEMTYPE")) {
            // ITEMTYPE replaces the "no" default only when the intent carries it.
            itemtype = (String) getIntent().getSerializableExtra("ITEMTYPE");
        }

        // A logged-in user goes straight to the screen requested by ITEMTYPE
        if (sharedPref.isLoggedIn()) {
            // finish() only marks the activity to close, so the startActivity call in the matching
            // case still runs. Several letters share a target: a, f and h open
            // ActivityHesabdarhistory; d, g, i and m open ActivityTankhahHistory; c and k open
            // ActivityTadarokat; j and l open ActivityOrderHistory. A letter with no case closes
            // this screen without opening another.
            finish();
            switch (itemtype) {
                case "no":
                    Intent intent = new Intent(getInstance(), MainActivity.class);
                    startActivity(intent);
                    break;
                case "a":
                    Intent intenta = new Intent(getInstance(), ActivityHesabdarhistory.class);
                    startActivity(intenta);
                    break;
                case "b":
                    Intent intentb = new Intent(getInstance(), ActivityOrderhistoryAdmin.class);
                    startActivity(intentb);
                    break;
                case "c":
                    Intent intentc = new Intent(getInstance(), ActivityTadarokat.class);
                    startActivity(intentc);
                    break;
                case "d":
                    Intent intentd = new Intent(getInstance(), ActivityTankhahHistory.class);
                    startActivity(intentd);
                    break;
                case "e":
                    Intent intente = new Intent(getInstance(), ActivityMalihistory.class);
                    startActivity(intente);
                    break;
                case "f":
                    Intent intentf = new Intent(getInstance(), ActivityHesabdarhistory.class);
                    startActivity(intentf);
                    break;
                case "g":
                    Intent intentg = new Intent(getInstance(), ActivityTankhahHistory.class);
                    startActivity(intentg);
                    break;
                case "h":
                    Intent intenth = new Intent(getInstance(), ActivityHesabdarhistory.class);
                    startActivity(intenth);
                    break;
                case "i":
                    Intent intenti = new Intent(getInstance(), ActivityTankhahHistory.class);
                    startActivity(intenti);
                    break;
                case "j":
                    Intent intentj = new Intent(getInstance(), ActivityOrderHistory.class);
                    startActivity(intentj);
                    break;
                case "k":
                    Intent intentk = new Intent(getInstance(), ActivityTadarokat.class);
                    startActivity(intentk);
                    break;
                case "l":
                    Intent intentl = new Intent(getInstance(), ActivityOrderHistory.class);
                    startActivity(intentl);
                    break;
                case "m":
                    Intent intentm = new Intent(getInstance(), ActivityTankhahHistory.class);
                    startActivity(intentm);
                    break;
            }
            // Returning here skips the click listener, because this instance is already finishing.
            return;
        }

        login.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                delayforux();
            }
        });
    }

    /**
     * Shows the progress bar, then starts the login 800 ms after the tap. A tap while the progress
     * bar shows is ignored, so one login runs at a time.
     */
    private void delayforux() {
        if (progressBar.getVisibility() == View.VISIBLE) return;
        progressBar.setVisibility(View.VISIBLE);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loginuser();
            }
        }, 800);
    }

    private void loginuser() {
        // Both inputs are trimmed, so a field holding only spaces counts as empty in the check
        // below.
        String loginphonenumber = phone.getText().toString().trim();
        String loginpassword = password.getText().toString().trim();


        Loginuser loginuser = new Loginuser();
        loginuser.phone = loginphonenumber;
        loginuser.password = loginpassword;
        // This is the spinner index, so it is 0 when the placeholder is still selected; nothing
        // here rejects that value.
        loginuser.type = usertype.getSelectedItemPosition();

        // Only the phone number is required before sending. Hiding the progress bar on this early
        // return lets delayforux accept the next tap.
        if (TextUtils.isEmpty(loginphonenumber)) {
            phone.setError("شماره موبایل خود را وارد کنید");
            phone.requestFocus();
            progressBar.setVisibility(View.INVISIBLE);
            return;
        }

        requestlogin(loginuser);
    }

    private void requestlogin(Loginuser loginuser) {
        // enqueue runs the request off the main thread, and Retrofit on Android delivers the
        // callbacks on the main thread, so they can update views directly.
        Call<CallbackLogin> callbackCall = RestAdapter.createAPI().login(loginuser);
        callbackCall.enqueue(new Callback<CallbackLogin>() {
            @Override
            public void onResponse(Call<CallbackLogin> call, Response<CallbackLogin> response) {
                // body() is null when the response is not successful or has no body. That case
                // goes to the else branch, which hides the progress bar without showing a message.
                CallbackLogin loginobject = response.body();

                // The status must match "Success" exactly, including case; any other value is
                // treated as a failed login.
                if (loginobject != null && loginobject.status.equals("Success")) {

                    progressBar.setVisibility(View.INVISIBLE);

                    // A userstatus of "0" marks a banned user: the ban dialog shows and no
                    // session is saved.
                    if (loginobject.userstatus.equals("0")) {
                        dialogBanuser();
                        return;
                    }

                    // The session is stored only after the ban check has passed, so a banned user
                    // is never saved as logged in.
                    sharedPref.setuserid(loginobject.user_id);
                    sharedPref.setloginfullname(loginobject.fullname);
                    sharedPref.setrole(loginobject.role);

                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(intent);
                    // Finishing after starting MainActivity removes the login screen from the back
                    // stack.
                    finish();
                } else {
                    if (loginobject != null) {
                        Toast.makeText(getApplicationContext(), loginobject.message, Toast.LENGTH_LONG).show();
                    }
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }

            public void onFailure(Call<CallbackLogin> call, Throwable t) {
                // String.valueOf turns a null exception message into the text "null" before it is
                // logged.
                Log.e("onFailure", String.valueOf(t.getMessage()));
                progressBar.setVisibility(View.INVISIBLE);
                Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows the ban notice. Its close button finishes the activity, dismisses the dialog and calls
     * sharedPref.logout(). The negative callback does nothing.
     */
    public void dialogBanuser() {
        new DialogUtils(LoginActivity.this).buildDialogInfo(getString(R.string.banuser), getString(R.string.msg_user_banned), getString(R.string.CLOSE), R.drawable.banuser, new CallbackDialog() {
            @Override
            public void onPositiveClick(Dialog dialog) {
                finish();
                dialog.dismiss();
                sharedPref.logout();
            }

            @Override
            public void onNegativeClick(Dialog dialog) {

            }
        }).show();
    }

    /**
     * Shows a connection warning. Try again only dismisses the dialog and sends no new request.
     * Close finishes the activity and leaves the dialog to close with it.
     */
    public void dialogServerNotConnect() {
        new DialogUtils(this).buildDialogWarning(
                R.string.title_unable_connect,
                R.string.msg_unable_connect,
                R.string.TRY_AGAIN,
                R.string.CLOSE,
                R.drawable.error,
                new CallbackDialog() {
                    @Override
                    public void onPositiveClick(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegativeClick(Dialog dialog) {
                        finish();
                    }
                }
        ).show();
    }
}
