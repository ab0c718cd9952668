/*
 * Shows a list of Tankhah records loaded from the server, lets the user accept or reject one
 * through a dialog, and opens a PDF link the server returns. onCreate shows the blocking progress
 * dialog, builds the toolbar and an empty adapter, then requesthistory fills the list and hides
 * the dialog. Tapping a row opens dialoghesabdar, whose buttons call acceptrequest or
 * cancelrequest; on success these write the entered values into the adapter's item at the tapped
 * position and refresh that one row. The shared pDialog is shown before each network call and
 * dismissed in each response branch, and in onFailure unless the call was canceled.
 */
package ir.eldevel.aradmehr.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import ir.eldevel.aradmehr.R;
import ir.eldevel.aradmehr.adapter.AdapterHesabdar;
import ir.eldevel.aradmehr.adapter.AdapterOrderDialog;
import ir.eldevel.aradmehr.connection.RestAdapter;
import ir.eldevel.aradmehr.connection.callbacks.CallbackPublic;
import ir.eldevel.aradmehr.connection.callbacks.Callbacktankhah;
import ir.eldevel.aradmehr.data.SharedPref;
import ir.eldevel.aradmehr.model.Tankhah;
import ir.eldevel.aradmehr.utils.NetworkCheck;
import ir.eldevel.aradmehr.utils.NumberTextWatcherForThousand;
import ir.eldevel.aradmehr.utils.Tools;

import java.util.ArrayList;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityHesabdarhistory extends AppCompatActivity {
    private View parent_view;
    /**
     * Set to the newest instance in onCreate and returned by getInstance, so it stays null until
     * an onCreate has run.
     */
    static ActivityHesabdarhistory activityhesabdar;
    private SharedPref sharedPref;
    private RecyclerView recyclerView;
    private RecyclerView detailrecycleView;
    private ProgressBar progressBar;
    private ProgressDialog pDialog;
    /**
     * Only requesthistory assigns this; the accept, reject and PDF calls use local Call objects.
     */
    private Call<Callbacktankhah> callbackCall;
    private AdapterHesabdar adapter;
    private Dialog dialog_failed = null;
    private AdapterOrderDialog adapterOrderDialog;
    /**
     * Read by the history callback to set history_load on the instance held in the static field.
     */
    public static ActivityHesabdarhistory getInstance() {
        return activityhesabdar;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so view inflation passes through ViewPump's interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_history);
        // Sets a Persian (right-to-left) layout direction on the resources' configuration object;
        // the API check is needed because setLayoutDirection exists only from API 17.
        Configuration config = getResources().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLayoutDirection(new Locale("fa"));
        }
        activityhesabdar = this;
        // Not cancelable, so the user cannot close it while the history loads; hideDialog closes
        // it when the first response or failure arrives.
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
        pDialog.setMessage("لطفا منتظر بمانید...");
        showDialog();

        sharedPref = new SharedPref(this);
        initToolbar();
        initComponent();
        // Must run after initComponent, because its callback uses adapter and recyclerView.
        requesthistory();
    }
    /**
     * Becomes true only after a successful history load.
     */
    public boolean history_load = false;

    private void initComponent() {
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // set data and list adapter
        adapter = new AdapterHesabdar(this, new ArrayList<Tankhah>());
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);
        // Stays hidden until the history loads successfully, so a failed load leaves the list
        // invisible.
        recyclerView.setVisibility(View.GONE);
        // on item list clicked
        adapter.setOnItemClickListener(new AdapterHesabdar.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Tankhah obj, int position) {
                dialoghesabdar(obj, position);
            }
        });
        // A second listener type on the same adapter handles the download action rather than row
        // taps.
        adapter.setOnItemClickListener(new AdapterHesabdar.OnDownloadListener() {
            @Override
            public void onItemClick(View view, Tankhah obj) {
                pdfmaker(Long.valueOf(obj.id), obj.user_id);
            }
        });
    }

    /**
     * Asks the server to build a PDF for one record; on success resp.message is parsed as a URI
     * and opened with ACTION_VIEW. Any other result only closes the progress dialog.
     */
    private void pdfmaker(Long id, String user_id) {
        pDialog.show();
        Call<CallbackPublic> callbackPublicCall = RestAdapter.createAPI().pdfmakertankhah(id, user_id);
        callbackPublicCall.enqueue(new Callback<CallbackPublic>() {
            @Override
            public void onResponse(Call<CallbackPublic> call, Response<CallbackPublic> response) {
                CallbackPublic resp = response.body();
                // body() is null when Retrofit gets no parsable body, so null is checked before
                // status is read.
                if (resp != null && resp.status.equals("success")) {
                    pDialog.dismiss();
                    Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(resp.message));
                    startActivity(browse);
                } else if (resp != null && resp.status.equals("failed")) {
                    // failed
                    pDialog.dismiss();
                } else {
                    // failed
                    pDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<CallbackPublic> call, Throwable t) {
                Log.e("onFailure", String.valueOf(t.getMessage()));
                // Closes the dialog only when the call failed on its own rather than being
                // canceled.
                if (!call.isCanceled()) {
                    pDialog.dismiss();
                }
            }
        });
    }

    /**
     * Builds the action dialog: an amount field (mande), two radio buttons and a reason field
     * (dalil). Pos is the adapter position that the accept or reject callback later updates.
     */
    private void dialoghesabdar(Tankhah obj, final int Pos) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_hesabdar_action);
        // Copied attributes are widened to full width and applied at the end, after dialog.show().
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(dialog.getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        final EditText mande = dialog.findViewById(R.id.mande);
        RadioButton bedehkar = dialog.findViewById(R.id.bedehkar);
        RadioButton bestankar = dialog.findViewById(R.id.bestankar);
        // Reformats the amount as it is typed; both buttons pass the text through
        // trimCommaOfString before sending it.
        mande.addTextChangedListener(new NumberTextWatcherForThousand(mande));
        final EditText dalil = dialog.findViewById(R.id.dalil);
        dialog.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    // Accept needs only the amount, while reject also needs a reason.
                    if (TextUtils.isEmpty(mande.getText().toString())) {
                        Toast.makeText(ActivityHesabdarhistory.this, "لطفا مقدار مانده را وارد نمایید", Toast.LENGTH_LONG)
                                .show();
                    } else {
                        // Radio states are sent as the strings "true" or "false" from
                        // String.valueOf. The dialog closes once the request is queued, not when
                        // it completes.
                        acceptrequest(NumberTextWatcherForThousand.trimCommaOfString(mande.getText().toString()), Pos, obj, String.valueOf(bedehkar.isChecked()), String.valueOf(bestankar.isChecked()));
                        dialog.dismiss();
                    }
                }catch (Exception e){
                    Log.wtf("My ERROR : ", e.getMessage());
                }
            }
        });

        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    if (TextUtils.isEmpty(mande.getText().toString()) || TextUtils.isEmpty(dalil.getText().toString())) {
                        Toast.makeText(ActivityHesabdarhistory.this, "لطفا مقدار مانده و دلیل رد تنخواه به صورت کامل تکمیل گردد", Toast.LENGTH_LONG)
                                .show();
                    } else {
                        cancelrequest(NumberTextWatcherForThousand.trimCommaOfString(mande.getText().toString()), dalil.getText().toString(), Pos, obj, String.valueOf(bedehkar.isChecked()), String.valueOf(bestankar.isChecked()));
                        dialog.dismiss();
                    }
                }catch (Exception e){
                    Log.wtf("My ERROR : ", e.getMessage());
                }
            }
        });
        dialog.show();
        dialog.getWindow().setAttributes(params);
    }

    /**
     * Sends the record id, its owner's user_id, the current user's id from SharedPref, the amount,
     * the reason and both flags. On success the local row becomes status "2" with the sent values.
     */
    private void cancelrequest(String mande, String Dalil, final int Pos, Tankhah obj, String bedehkar, String bestankar) {
        pDialog.show();
        Call<CallbackPublic> callbackPublicCall = RestAdapter.createAPI().cancelhesabdartankhah(obj.id, obj.user_id, sharedPref.getuserid(), mande, Dalil, bedehkar, bestankar);
        callbackPublicCall.enqueue(new Callback<CallbackPublic>() {
            @Override
            public void onResponse(Call<CallbackPublic> call, Response<CallbackPublic> response) {
                CallbackPublic resp = response.body();
                if (resp != null && resp.status.equals("success")) {
                    pDialog.dismiss();
                    // Updating the cached item and calling notifyItemChanged rebinds only row Pos,
                    // so the whole history is not fetched again. This relies on Pos still pointing
                    // at the same item, which holds here because setItems runs only once per
                    // activity instance.
                    adapter.getItem().get(Pos).mande = mande;
                    adapter.getItem().get(Pos).dalil = Dalil;
                    adapter.getItem().get(Pos).status = "2";
                    adapter.getItem().get(Pos).bedehkar = bedehkar;
                    adapter.getItem().get(Pos).bestankar = bestankar;
                    adapter.notifyItemChanged(Pos);
                } else if (resp != null && resp.status.equals("failed")) {
                    // failed
                    pDialog.dismiss();
                } else {
                    // failed
                    pDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<CallbackPublic> call, Throwable t) {
                Log.e("onFailure", String.valueOf(t.getMessage()));
                if (!call.isCanceled()) {
                    pDialog.dismiss();
                }
            }
        });
    }

    /**
     * Same flow as cancelrequest but with no reason. On success it sets status "1" and leaves
     * dalil unchanged.
     */
    private void acceptrequest(String mande, final int Pos, Tankhah obj, String bedehkar, String bestankar) {
        pDialog.show();
        Call<CallbackPublic> callbackPublicCall = RestAdapter.createAPI().accepthesabdartankhah(obj.id, obj.user_id, sharedPref.getuserid(), mande, bedehkar, bestankar);
        callbackPublicCall.enqueue(new Callback<CallbackPublic>() {
            @Override
            public void onResponse(Call<CallbackPublic> call, Response<CallbackPublic> response) {
                CallbackPublic resp = response.body();
                if (resp != null && resp.status.equals("success")) {
                    pDialog.dismiss();
                    adapter.getItem().get(Pos).mande = mande;
                    adapter.getItem().get(Pos).status = "1";
                    adapter.getItem().get(Pos).bedehkar = bedehkar;
                    adapter.getItem().get(Pos).bestankar = bestankar;
                    adapter.notifyItemChanged(Pos);
                } else if (resp != null && resp.status.equals("failed")) {
                    // failed
                    pDialog.dismiss();
                } else {
                    // failed
                    pDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<CallbackPublic> call, Throwable t) {
                Log.e("onFailure", String.valueOf(t.getMessage()));
                if (!call.isCanceled()) {
                    pDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // After the default back handling finishes this activity, MainActivity is started, so back
        // always leads there.
        super.onBackPressed();
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        finish();
    }


    /**
     * Fetches every record. hideDialog runs first in onResponse so the progress dialog closes on
     * both branches; the second call inside onFailRequest does nothing because of the isShowing
     * guard.
     */
    private void requesthistory() {
        callbackCall = RestAdapter.createAPI().historytankhahall();
        callbackCall.enqueue(new Callback<Callbacktankhah>() {
            @Override
            public void onResponse(Call<Callbacktankhah> call, Response<Callbacktankhah> response) {
                hideDialog();
                Callbacktankhah resp = response.body();
                if (resp != null && resp.status.equals("success")) {
                    recyclerView.setVisibility(View.VISIBLE);
                    adapter.setItems(resp.details);
                    // Goes through the static instance, which is this activity unless a newer one
                    // has since run onCreate.
                    ActivityHesabdarhistory.getInstance().history_load = true;
                } else {
                    onFailRequest();
                }
            }

            @Override
            public void onFailure(Call<Callbacktankhah> call, Throwable t) {
                Log.e("onFailure", String.valueOf(t.getMessage()));
                // A canceled call shows no toast.
                if (!call.isCanceled()) {
                    onFailRequest();
                }
            }

        });

    }


    /**
     * Chooses the toast by connectivity: when NetworkCheck reports a connection, the load-error
     * message is shown, otherwise the connection-error message.
     */
    private void onFailRequest() {
        if (NetworkCheck.isConnect(this)) {
            Toast.makeText(activityhesabdar,"خطا در بارگزاری اطلاعات",Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activityhesabdar,"خطا در اتصال به اینترنت",Toast.LENGTH_SHORT).show();
        }
        hideDialog();
    }

    private void iniComponent() {
        parent_view = findViewById(android.R.id.content);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * Installs the layout's toolbar as the action bar with an up button and title, then lets Tools
     * style the system bar.
     */
    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle("درخواست های تنخواه");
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
        // Home calls super.onBackPressed, which skips this class's override, so MainActivity is
        // not started from here.
        switch (id) {
            case android.R.id.home:
                super.onBackPressed();
                break;
            // Refresh starts a fresh instance of this activity and finishes this one, so the
            // history reloads through onCreate.
            case R.id.action_refresh:
                startActivity(new Intent(getApplicationContext(), ActivityHesabdarhistory.class));
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinds every row each time the activity returns to the foreground.
        adapter.notifyDataSetChanged();
    }

    /**
     * The guard keeps show from running on a dialog that is already visible.
     */
    private void showDialog() {
        if (!pDialog.isShowing()) pDialog.show();
    }

    /**
     * The guard makes repeated calls harmless, as when both onResponse and onFailRequest call it.
     */
    private void hideDialog() {
        if (pDialog.isShowing()) pDialog.dismiss();
    }
}
