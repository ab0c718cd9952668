/*
 * Serves as the home screen. onCreate starts an asynchronous user-info request, then builds the
 * toolbar, the navigation drawer and the dashboard cards, whose visibility and click targets
 * depend on the stored role code "1" to "4". An optional ITEMTYPE extra forwards straight to one
 * of several history screens. The shared state is SharedPref, which holds the user id, role, name
 * and token, plus the static activityMain, which the click handlers use as their Context. The
 * tankhah dialog collects an amount and posts it through sendtankhah. The back key opens the
 * drawer first, and the app exits only on a second press within two seconds.
 */
package ir.eldevel.aradmehr.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.navigation.NavigationView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import ir.eldevel.aradmehr.R;
import ir.eldevel.aradmehr.connection.RestAdapter;
import ir.eldevel.aradmehr.connection.callbacks.CallbackPublic;
import ir.eldevel.aradmehr.connection.callbacks.CallbackUser;
import ir.eldevel.aradmehr.data.SharedPref;
import ir.eldevel.aradmehr.utils.CallbackDialog;
import ir.eldevel.aradmehr.utils.DialogUtils;
import ir.eldevel.aradmehr.utils.NumberTextWatcherForThousand;

import java.util.ArrayList;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity {

    /**
     * Returns the instance most recently stored by onCreate. It is null until a MainActivity has
     * been created, and it is not cleared in onDestroy.
     */
    public static MainActivity getInstance() {
        return activityMain;
    }

    public static void navigate(Activity activity) {
        activity.startActivity(new Intent(activity, MainActivity.class));
    }
    /**
     * Set in onCreate and read through getInstance(), which the click handlers below pass as the
     * Context when building Intents.
     */
    static MainActivity activityMain;
    /**
     * Holds the dialog from showDialogFailed, so that a second failure does not stack another
     * warning on top of one still showing.
     */
    private Dialog dialog_failed = null;
    private Toolbar toolbar;
    private AppBarLayout appBarLayout;
    private ActionBar actionBar;
    private NavigationView nav_view;
    private AlertDialog.Builder alertDialog;

    private TextView name , role , date , fullname , badge, badge2;

    private CardView history, search_bar , message , requestkala , tankhah ,tadarokat , exit;

    private View parent_view;
    private ProgressDialog pDialog;
    /**
     * True while the search bar is translated off screen, so animateSearchBar only starts an
     * animation when the state actually changes.
     */
    boolean isSearchBarHide = false;
    private SharedPref sharedPref;
    /**
     * Set to true in onStart and to false in onDestroy, not in onStop, so it stays true while the
     * activity is stopped but not yet destroyed.
     */
    static boolean active;
    private ArrayList<String> myList;
    String TAG = "mainactivity";
    private static final String notif = "notif";
    private String itemtype,itemid;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so that view inflation for this activity goes through ViewPump's
        // interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Configuration config = getResources().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Sets the layout direction on the Configuration object taken from the resources,
            // using a "fa" Locale. The call needs API 17, hence the version check.
            config.setLayoutDirection(new Locale("fa"));
        }
        // The static instance is stored before any init method runs, because the click listeners
        // they attach call getInstance() as their Context.
        activityMain = this;
        sharedPref = new SharedPref(this);

        // Only enqueues the request here. Retrofit on Android delivers callbacks on the main
        // thread, so they run after onCreate returns, by which time initComponent has assigned
        // date, badge and badge2.
        userinfo();
        // The order matters: initDrawerMenu needs the toolbar set here, and initComponent writes
        // into fullname, which initDrawerMenu looks up from the drawer header.
        initToolbar();
        initDrawerMenu();
        initComponent();
        /*session*/
        if (sharedPref.isLoggedIn()) {
            String token = sharedPref.gettoken();
            // Re-sends the stored registration token on every creation while logged in. A null
            // token is skipped.
            if(token!=null){
                ThisApplication.getInstance().sendRegistrationToServer(token);
            }
            Log.e(TAG, "onCreate: isLoggedIn");
        }
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            // ITEMTYPE is read as a Serializable and cast to String. Each letter opens a fixed
            // screen on top of this one, so back returns here. For example, "d", "g", "i" and "m"
            // all open ActivityTankhahHistory. A letter not listed opens nothing.
            itemtype= (String) getIntent().getSerializableExtra("ITEMTYPE");
            if (itemtype != null) {
                switch (itemtype) {
                    case "a":
                    case "h": {
                        startActivity(new Intent(getInstance(), ActivityHesabdarhistory.class));
                        break;
                    }
                    case "b":{
                        startActivity(new Intent(getInstance(), ActivityOrderhistoryAdmin.class));
                        break;
                    }
                    case "c":
                    case "k":{
                        startActivity(new Intent(getInstance(), ActivityTadarokat.class));
                        break;
                    }
                    case "d":
                    case "g":
                    case "i":
                    case "m":{
                        startActivity(new Intent(getInstance(), ActivityTankhahHistory.class));
                        break;
                    }
                    case "e":{
                        startActivity(new Intent(getInstance(), ActivityMalihistory.class));
                        break;
                    }
                    case "f":{
                        startActivity(new Intent(getInstance(), ActivityHesabdarhistory.class));
                        break;
                    }
                    case "j":
                    case "l":{
                        startActivity(new Intent(getInstance(), ActivityOrderHistory.class));
                        break;
                    }
                }
            }
        }



    }
    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        // Shows the home button, which the drawer toggle below turns into the drawer icon.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(R.string.app_name);
    }

    private void initDrawerMenu() {
        nav_view = findViewById(R.id.home_nav);
        DrawerLayout drawer = findViewById(R.id.home_drawer);
        // Binding the toggle to the toolbar makes the toolbar's home button open and close the
        // drawer.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };
        drawer.setDrawerListener(actionBarDrawerToggle);
        // syncState draws the hamburger icon in a state that matches whether the drawer is open or
        // closed.
        actionBarDrawerToggle.syncState();

        nav_view.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                // Every drawer item goes through onItemSelected, which also closes the drawer.
                // Returning true keeps the tapped item shown as selected.
                onItemSelected(item.getItemId());
                return true;
            }
        });

        nav_view.setItemIconTintList(this.getResources().getColorStateList(R.color.nav_state_list));

        View header = nav_view.getHeaderView(0);

        // Only the header's name view is kept. initComponent fills it with the stored full name.
        fullname = header.findViewById(R.id.fullnametv);

    }
    private void initComponent() {
        badge = findViewById(R.id.badge);
        badge2 = findViewById(R.id.badge2);
        history = findViewById(R.id.history);
        message = findViewById(R.id.message);
        requestkala = findViewById(R.id.requestkala);
        tankhah = findViewById(R.id.tankhah);
        tadarokat = findViewById(R.id.tadarokat);
        exit = findViewById(R.id.exit);
        // One shared, non-cancelable progress dialog. sendtankhah shows it, and its callbacks are
        // the only code that dismisses it.
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
        pDialog.setMessage("لطفا منتظر بمانید...");

        // Hidden by default, so only role "4" sees this card. The role checks below apply in
        // sequence to the same views: role "4" hides both badges and requestkala, role "3" hides
        // tankhah and both badges, role "2" hides requestkala, history and both badges, and role
        // "1" hides history and shows the badges.
        tadarokat.setVisibility(View.GONE);
        if (sharedPref.getrole().equals("4")) {
            badge.setVisibility(View.GONE);
            badge2.setVisibility(View.GONE);
            requestkala.setVisibility(View.GONE);
            tadarokat.setVisibility(View.VISIBLE);
            tadarokat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getInstance(), ActivityTadarokat.class);
                    startActivity(i);
                }
            });
        }

        if (sharedPref.getrole().equals("3")) {
            tankhah.setVisibility(View.GONE);
            badge.setVisibility(View.GONE);
            badge2.setVisibility(View.GONE);
        }
        if (sharedPref.getrole().equals("2")) {
            requestkala.setVisibility(View.GONE);
            history.setVisibility(View.GONE);
            badge.setVisibility(View.GONE);
            badge2.setVisibility(View.GONE);
        }
        if (sharedPref.getrole().equals("1")) {
            history.setVisibility(View.GONE);
            badge.setVisibility(View.VISIBLE);
            badge2.setVisibility(View.VISIBLE);

        }

        parent_view = findViewById(R.id.parent_view);
        search_bar = findViewById(R.id.search_bar);
        name = findViewById(R.id.name);
        role = findViewById(R.id.role);
        date = findViewById(R.id.date);
        appBarLayout = findViewById(R.id.app_bar_layout);
        NestedScrollView nested_scroll_view = findViewById(R.id.nested_content);
        // Scrolling down hides the search bar and scrolling up brings it back. Equal positions
        // trigger neither branch.
        nested_scroll_view.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollY < oldScrollY) { // up
                    animateSearchBar(false);
                }
                if (scrollY > oldScrollY) { // down
                    animateSearchBar(true);
                }
            }
        });
        // Role labels and most card listeners are attached only when a full name is stored. With
        // no name, those cards stay visible but do nothing when tapped.
        if (sharedPref.getloginfullname() != null) {
            fullname.setText(sharedPref.getloginfullname());
            name.setText(sharedPref.getloginfullname());
            date.setText("درحال محاسبه تاریخ ...");
            if (sharedPref.getrole().equals("1")) {
                role.setText("مدیر عامل");
                // For role "1", requestkala opens the admin order history and tankhah opens
                // ActivityMalihistory.
                requestkala.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(getInstance(), ActivityOrderhistoryAdmin.class);
                        startActivity(i);
                    }
                });
                tankhah.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(getInstance(), ActivityMalihistory.class);
                        startActivity(i);
                    }
                });
            }

            if (sharedPref.getrole().equals("2")) {
                role.setText("حسابدار");
                // For role "2", only tankhah gets a listener, and it opens
                // ActivityHesabdarhistory.
                tankhah.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(getInstance(), ActivityHesabdarhistory.class);
                        startActivity(i);
                    }
                });
            }

            if (sharedPref.getrole().equals("3")) {
                role.setText("درخواست دهنده");
                // For role "3", requestkala opens ActivityAddproduct, the only card in this block
                // that starts a new entry rather than a history.
                requestkala.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                            Intent i = new Intent(getInstance(), ActivityAddproduct.class);
                            startActivity(i);
                    }
                });
            }
            if (sharedPref.getrole().equals("4")) {
                role.setText("تدارکات");
                // For role "4", tankhah does not navigate. It opens the entry dialog from
                // dialogtankhah.
                tankhah.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogtankhah();
                    }
                });
            }

        }

        // Asks for confirmation, then clears the session and restarts at SplashActivity, finishing
        // this screen. The drawer's nav_logout item in onItemSelected runs the same steps.
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getInstance());
                builder.setTitle("خروج از حساب کاربری");
                builder.setMessage("از حساب کاربری خود خارج می شوید ؟");
                builder.setPositiveButton("بله", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sharedPref.logout();
                        Intent i = new Intent(getApplicationContext(), SplashActivity.class);
                        startActivity(i);
                        finish();

                        dialog.dismiss();
                    }
                });

                builder.setNegativeButton("خیر", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });

        // The history card is wired only for roles "4" and "3", which open different histories.
        // Roles "1" and "2" have it hidden above.
        if (sharedPref.getrole().equals("4")) {
            history.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getInstance(), ActivityTankhahHistory.class);
                    startActivity(i);
                }
            });
        } else if (sharedPref.getrole().equals("3")) {
            history.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getInstance(), ActivityOrderHistory.class);
                    startActivity(i);
                }
            });
        }
        // The message card opens ActivityNotification for every role.
        message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getInstance(), ActivityNotification.class);
                startActivity(i);
            }
        });
    }

    private void dialogtankhah() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_add_tankhah);
        // The attributes are copied now but applied after dialog.show(), so the dialog window ends
        // up full width with content height.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        final EditText price = dialog.findViewById(R.id.price);
        // Inserts thousands separators while the user types. The save handler strips them again
        // before validating.
        price.addTextChangedListener(new NumberTextWatcherForThousand(price));

        final EditText priceh = dialog.findViewById(R.id.priceh);
        final RadioButton rasmi = dialog.findViewById(R.id.rasmi);
        final RadioButton qeirrasmi = dialog.findViewById(R.id.qeirrasmi);
        Button save = dialog.findViewById(R.id.save);

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The amount is checked after the commas are removed, so a field holding only
                    // separators counts as empty. Both fields must be non-empty before anything is
                    // sent, and otherwise a toast names the missing one and the dialog stays open.
                    String pricetxt = NumberTextWatcherForThousand.trimCommaOfString(price.getText().toString());
                    if (TextUtils.isEmpty(pricetxt)) {
                        Toast.makeText(MainActivity.this, "مبلغ به عدد را وارد نمایید", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(priceh.getText().toString())) {
                        Toast.makeText(MainActivity.this, "مبلغ به حروف را وارد کنید", Toast.LENGTH_SHORT).show();
                    } else {
                        // The radio states are sent as the strings "true" and "false".
                        String r = String.valueOf(rasmi.isChecked());
                        String q = String.valueOf(qeirrasmi.isChecked());
                        // The dialog is dismissed right after the request is enqueued, not when it
                        // completes. The progress dialog covers the wait instead.
                        sendtankhah(pricetxt, priceh.getText().toString(), r, q);
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                    // Any exception in validation or sending is only logged, and the dialog is
                    // left open.
                    Log.wtf("My ERROR : ", e.getMessage());
                }
            }
        });
        final Button cancelDialog = dialog.findViewById(R.id.cancel);
        cancelDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * The parameter named price receives the amount in words from dialogtankhah, while pricetxt is
     * the numeric amount without commas. Both are passed to the API together with r, q and the
     * stored user id.
     */
    private void sendtankhah(String pricetxt, String price, String r, String q) {
        pDialog.show();
        Call<CallbackPublic> callbackCall = RestAdapter.createAPI().tankhah(r, q, pricetxt, price, sharedPref.getuserid());
        callbackCall.enqueue(new Callback<CallbackPublic>() {
            @Override
            public void onResponse(Call<CallbackPublic> call, Response<CallbackPublic> response) {
                CallbackPublic resp = response.body();
                // Only the status "success" shows the confirmation dialog. "failed", any other
                // status and a null body all just dismiss the progress dialog without a message.
                if (resp != null && resp.status.equals("success")) {
                    pDialog.dismiss();
                    new DialogUtils(MainActivity.this).buildDialogInfo("ارسال موفق", "درخواست تنخواه شما ارسال شد، منتظر نتیجه آن از سمت حسابداری باشید", "قبول", R.drawable.checked, new CallbackDialog() {
                        @Override
                        public void onPositiveClick(Dialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onNegativeClick(Dialog dialog) {
                            dialog.dismiss();
                        }
                    }).show();
                } else {
                    if (resp != null && resp.status.equals("failed")) {
                        pDialog.dismiss();
                    } else {
                        pDialog.dismiss();
                    }
                }
            }

            @Override
            public void onFailure(Call<CallbackPublic> call, Throwable t) {
                Log.e("onFailure", String.valueOf(t.getMessage()));
                // If the call was canceled, the progress dialog is not dismissed here.
                if (!call.isCanceled()) {
                    pDialog.dismiss();
                }
            }
        });
    }

    private void userinfo() {
        // Fetches today's date text and the two badge counts for the stored user id. It runs on
        // every creation of the activity.
        Call<CallbackUser> callbackCall = RestAdapter.createAPI().userinfo(sharedPref.getuserid());
        callbackCall.enqueue(new Callback<CallbackUser>() {
            @Override
            public void onResponse(Call<CallbackUser> call, Response<CallbackUser> response) {
                CallbackUser resp = response.body();
                if (resp != null && resp.status.equals("success")) {
                    date.setText("تاریخ امروز : " + resp.today);
                    badge2.setText(resp.tankhah);
                    badge.setText(resp.product);

                    // An active value of "0" means the account is shown the ban dialog, which logs
                    // the user out.
                    if (resp.active.equals("0")) {
                        dialogBanuser();
                    }
                } else {
                    // A null body or a status other than "success" is treated the same way as a
                    // network failure.
                    dialogServerNotConnect();
                }
            }

            @Override
            public void onFailure(Call<CallbackUser> call, Throwable t) {
                Log.e("onFailure", String.valueOf(t.getMessage()));
                dialogServerNotConnect();
            }
        });

    }

    /**
     * Handles the drawer items. nav_logout confirms, then clears the session and restarts at
     * SplashActivity, and nav_profile opens ActivityProfile. For any id, including unknown ones,
     * the drawer is closed and true is returned.
     */
    public boolean onItemSelected(int itemId) {
        switch (itemId) {
            case R.id.nav_logout:

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("خروج از حساب کاربری");
                builder.setMessage("از حساب کاربری خود خارج می شوید ؟");
                builder.setPositiveButton("بله", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sharedPref.logout();
                        Intent i = new Intent(getApplicationContext(), SplashActivity.class);
                        startActivity(i);
                        finish();

                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("خیر", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
                break;

            case R.id.nav_profile:
                Intent i2 = new Intent(getApplicationContext(), ActivityProfile.class);
                startActivity(i2);
                break;
        }
        DrawerLayout drawer = findViewById(R.id.home_drawer);
        drawer.closeDrawers();
        return true;
    }

    /**
     * The positive button only dismisses the dialog and does not re-run userinfo. The negative
     * button finishes the activity.
     */
    public void dialogServerNotConnect() {
        new DialogUtils(this).buildDialogWarning(R.string.title_unable_connect, R.string.msg_unable_connect, R.string.TRY_AGAIN, R.string.CLOSE, R.drawable.error, new CallbackDialog() {
            @Override
            public void onPositiveClick(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onNegativeClick(Dialog dialog) {
                finish();
            }
        }).show();
    }

    public void dialogBanuser() {
        // The positive button finishes this activity, clears the session and starts LoginActivity
        // with CLEAR_TOP and an EXIT extra. The negative button does nothing.
        new DialogUtils(this).buildDialogInfo(getString(R.string.banuser), getString(R.string.msg_user_banned), getString(R.string.CLOSE), R.drawable.banuser, new CallbackDialog() {
            @Override
            public void onPositiveClick(Dialog dialog) {
                finish();
                dialog.dismiss();
                sharedPref.logout();
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("EXIT", true);
                startActivity(intent);
            }

            @Override
            public void onNegativeClick(Dialog dialog) {

            }
        }).show();
    }


    private void animateSearchBar(final boolean hide) {
        // Returns early when the requested state equals the current one, so repeated scroll events
        // in one direction do not restart the animation.
        if (isSearchBarHide && hide || !isSearchBarHide && !hide) return;
        isSearchBarHide = hide;
        // Moves the bar up by twice its height to hide it. For example, with a height of 56 px the
        // bar moves to translationY -112, and translationY 0 restores it.
        int moveY = hide ? -(2 * search_bar.getHeight()) : 0;
        search_bar.animate().translationY(moveY).setStartDelay(100).setDuration(300).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        active = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        active = false;
    }

    @Override
    public void onBackPressed() {
        // The first back press opens the drawer. Only with the drawer already open does back count
        // toward exiting.
        DrawerLayout drawer = findViewById(R.id.home_drawer);
        if (!drawer.isDrawerOpen(Gravity.START)) {
            drawer.openDrawer(Gravity.START);
        } else {
            doExitApp();
        }
    }

    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always shows the toast.
     */
    private long exitTime = 0;

    public void doExitApp() {
        // A second press within 2000 ms exits. For example, if the toast was shown at t = 10000
        // and back is pressed again at 11500, the gap is 1500, so finishAffinity closes this
        // task's activities. A press at 12500 shows the toast again and resets the timer.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(this, R.string.press_again_exit_app, Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            finishAffinity();
        }
    }

    // show dialog utils
    public void showDialogFailed(int str_res) {
        // Does nothing while an earlier failure dialog is still showing. The -1 passed as the
        // title resource is handled by DialogUtils.
        if (dialog_failed != null && dialog_failed.isShowing()) return;
        dialog_failed = new DialogUtils(this).buildDialogWarning(-1, str_res, R.string.TRY_AGAIN, R.string.errorinload, R.drawable.error, new CallbackDialog() {
            @Override
            public void onPositiveClick(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onNegativeClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
        dialog_failed.show();
    }
}
