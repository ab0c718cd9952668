/*
 * Shows one order's line items and its already separated items, and lets the user mark rows for
 * separation, pick a person, and submit those rows as a separate order, or mark the whole order
 * complete. onCreate reads the Orderhistory extra, builds the toolbar and both lists, then calls
 * requestdetail, whose Retrofit callback fills both adapters and closes the shared wait dialog.
 * Row confirmations add or remove Editorder entries in list. The separate button opens a picker
 * dialog that sets sendto, and confirming calls accept, which posts sendto, list and the order
 * code. A successful submit restarts this screen with the same extra so it reloads, while
 * completing the order goes to ActivityTadarokat.
 */
package ir.eldevel.aradmehr.activity;

import android.app.Dialog;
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import ir.eldevel.aradmehr.R;
import ir.eldevel.aradmehr.adapter.AdapterEditorder;
import ir.eldevel.aradmehr.adapter.AdapterPerson;
import ir.eldevel.aradmehr.adapter.AdapterSeperated;
import ir.eldevel.aradmehr.connection.RestAdapter;
import ir.eldevel.aradmehr.connection.callbacks.CallbackPerson;
import ir.eldevel.aradmehr.connection.callbacks.CallbackPublic;
import ir.eldevel.aradmehr.connection.callbacks.Callbackdetail;
import ir.eldevel.aradmehr.data.SharedPref;
import ir.eldevel.aradmehr.model.Editorder;
import ir.eldevel.aradmehr.model.Orderhistory;
import ir.eldevel.aradmehr.model.Person;
import ir.eldevel.aradmehr.model.Requestlist;
import ir.eldevel.aradmehr.model.SendEditList;
import ir.eldevel.aradmehr.utils.CallbackDialog;
import ir.eldevel.aradmehr.utils.DialogUtils;
import ir.eldevel.aradmehr.utils.NetworkCheck;
import ir.eldevel.aradmehr.utils.Tools;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityEditorder extends AppCompatActivity {
    /**
     * Holds the most recently created instance, set in onCreate. getInstance returns it and
     * onFailRequest uses it as the Toast context.
     */
    static ActivityEditorder myactivity;
    /**
     * One key is used both to read the order in onCreate and to pass it on when accept or refresh
     * restarts this activity, so the reloaded screen shows the same order.
     */
    private static final String OBJ = "key.Requestlist_obj";
    /**
     * The order read from the intent and used without a null check: code drives requestdetail,
     * accept and the title, id drives changetocomplete, and sender_status decides whether the
     * complete button is shown.
     */
    private Orderhistory myobj;
    private View parent_view;
    private AdapterEditorder adapterEditorder;
    private AdapterSeperated adapterSeperated;
    private AdapterPerson adapterperson;
    /**
     * recyclerView first holds the detail list set up in initComponent; choosetadarokat reassigns
     * it to the picker dialog's list, so later uses of the field reach that list.
     */
    private RecyclerView recyclerView,recyclerViewseperated;
    private ProgressBar progressBar;
    private SharedPref sharedPref;
    private Call<Callbackdetail> detailcallback;
    private Call<CallbackPerson> callbackPersonCall;
    private Button seperate,compelet;
    private Dialog dialog_failed = null;
    public boolean history_load = false;
    /**
     * User id picked in the dialog; "0" means nothing is picked and save refuses. It is not reset
     * when the dialog reopens, so the last pick carries over.
     */
    private String sendto="0";
    private String myid="0";
    /**
     * A single non-cancelable wait dialog shared by every request; shown in onCreate and closed
     * from the network callbacks.
     */
    private ProgressDialog pDialog;
    private SendEditList sendEditList;
    /**
     * Holds the rows confirmed for separation in the item dialog, each row once; a negative answer
     * takes the row out again. accept() sends the whole list.
     */
    final List<Editorder> list = new ArrayList<>();

    /**
     * Returns null until onCreate has run at least once.
     */
    public static ActivityEditorder getInstance(){
        return  myactivity;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so view inflation for this activity passes through
        // its interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_order);
        // Read first, because initToolbar, initComponent and requestdetail all dereference fields
        // of this order.
        myobj = (Orderhistory) getIntent().getSerializableExtra(OBJ);
        Configuration config = getResources().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLayoutDirection(new Locale("fa"));
        }
        // Assigned before anything can reach onFailRequest, whose toasts use it as their context.
        myactivity=this;
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
        pDialog.setMessage("لطفا منتظر بمانید...");
        // Shown before requestdetail starts; every branch of that request's callbacks dismisses
        // it.
        showDialog();
        sharedPref = new SharedPref(this);
        initToolbar();
        initComponent();
        // Must follow initComponent, because the callbacks write into the adapters and views
        // created there.
        requestdetail();

    }


    private void choosetadarokat() {
        final Dialog dialog = new Dialog(this);
        // this removes the title bar - i think you have to have this line before you setContentView
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_choose_tadarokat);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Copies the current window attributes so only width and height change; the params are
        // applied after dialog.show() at the end of this method.
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        final TextView selectexttxt= dialog.findViewById(R.id.selectexttxt);
        // The field now points at the dialog's list, which requestperson reveals through this same
        // field.
        recyclerView = dialog.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        //set data and list adapter
        adapterperson = new AdapterPerson(this, new ArrayList<Person>());
        // Tapping a person shows the name and stores user_id in sendto; until a tap, sendto keeps
        // its previous value or "0".
        adapterperson.setOnItemClickListener(new AdapterPerson.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Person obj) {
                selectexttxt.setText(obj.user_fullname);
                sendto =obj.user_id;
            }
        });
        recyclerView.setAdapter(adapterperson);
        recyclerView.setNestedScrollingEnabled(false);
        // Stays hidden until requestperson succeeds; on failure only a log entry is written and
        // the list never appears.
        recyclerView.setVisibility(View.GONE);
        requestperson();

        Button save = dialog.findViewById(R.id.save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // "0" is the initial value of sendto and stands for no person picked.
                if (sendto.equals("0")){
                    Toast.makeText(ActivityEditorder.this, "لطفا نیروی تدارکات را برای خرید یا انجام خدمات انتخاب کنید", Toast.LENGTH_SHORT).show();
                } else {
                    // The picker closes before confirmation. Declining leaves sendto and list as
                    // they are for the next attempt.
                    dialog.dismiss();
                    new DialogUtils(ActivityEditorder.this).buildDialogWarning(" تایید عملیات",
                            "کالاها / خدمات انتخابی به عنوان سفارش مجزا به تدارکات انتخابی منتقل شود ؟",
                            "بله", "خیر", R.drawable.notice, new CallbackDialog() {
                                @Override
                                public void onPositiveClick(Dialog dialog) {
                                    // accept only enqueues the request, so this dialog closes at
                                    // once without waiting for the server.
                                    accept();
                                    dialog.dismiss();
                                }
                                @Override
                                public void onNegativeClick(Dialog dialog) {
                                    dialog.dismiss();
                                }
                            }).show();
                }
            }
        });
        dialog.show();
        dialog.getWindow().setAttributes(layoutParams);
    }
    /** Takes every entry for the row with this id out of list. */
    private void unqueue(String id) {
        // Walks backwards so removing index k does not shift entries not yet visited. For example,
        // with codes [A,B,A] and id A, k=2 removes, k=1 keeps B, k=0 removes, leaving [B].
        for (int k = list.size() - 1; k >= 0; k--) {
            if (list.get(k).code.equals(id)) list.remove(k);
        }
    }

    /**
     * Packages sendto, list and myobj.code into a SendEditList and posts it via submitEdit. On
     * success the activity restarts with the same order to reload its items. Any other outcome
     * only hides the wait dialog and keeps list and sendto unchanged.
     */
    private void accept() {
        final SendEditList sendEditList = new SendEditList();
        sendEditList.setSendto(sendto);
        sendEditList.setList(list);
        sendEditList.setCode(myobj.code);
        Call<CallbackPublic> callbackCall = RestAdapter.createAPI().submitEdit(sendEditList);
        callbackCall.enqueue(new Callback<CallbackPublic>() {
            @Override
            public void onResponse(Call<CallbackPublic> call, Response<CallbackPublic> response) {
                CallbackPublic resp = response.body();
                // Retrofit's body() is null for an unsuccessful HTTP response, so the null check
                // comes before status is read.
                if (resp != null && resp.status.equals("success")) {
                    Intent i = new Intent(getApplicationContext(), ActivityEditorder.class);
                    i.putExtra(OBJ,myobj);
                    startActivity(i);
                    // finish() follows startActivity so the back stack holds only the fresh copy
                    // of this screen.
                    finish();
                    hideDialog();
                }else if (resp != null && resp.status.equals("failed")) {
                    hideDialog();
                } else {
                    hideDialog();
                }
            }

            @Override
            public void onFailure(Call<CallbackPublic> call, Throwable t) {
                Log.e("onFailure", String.valueOf(t.getMessage()));
                // A cancelled call skips the dismiss.
                if (!call.isCanceled()) pDialog.dismiss();
            }

        });
    }
    /**
     * Loads the people for the picker; it relies on adapterperson already existing, which
     * choosetadarokat ensures by creating it just before this call.
     */
    private void requestperson() {
        callbackPersonCall = RestAdapter.createAPI().getperson();
        callbackPersonCall.enqueue(new Callback<CallbackPerson>() {
            @Override
            public void onResponse(Call<CallbackPerson> call, Response<CallbackPerson> response) {
                CallbackPerson resp = response.body();
                if (resp != null && resp.status.equals("success")) {
                    recyclerView.setVisibility(View.VISIBLE);
                    adapterperson.setItems(resp.list);
                }
            }
            @Override
            public void onFailure(Call<CallbackPerson> call, Throwable t) {
                Log.e("onFailure", String.valueOf(t.getMessage()));
            }
        });

    }
    /**
     * Fetches the order's rows by myobj.code: resp.details fills the upper list and resp.seperated
     * the lower one.
     */
    private void requestdetail(){
        detailcallback = RestAdapter.createAPI().getdetail(myobj.code);
        detailcallback.enqueue(new Callback<Callbackdetail>() {
            @Override
            public void onResponse(Call<Callbackdetail> call, Response<Callbackdetail> response) {
                Callbackdetail resp = response.body();
                if (resp != null && resp.status.equals("success")) {
                    // Both lists start hidden behind the progress bar and appear only once both
                    // adapters have data.
                    progressBar.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    recyclerViewseperated.setVisibility(View.VISIBLE);
                    adapterEditorder.setItems(resp.details);
                    adapterEditorder.notifyDataSetChanged();
                    adapterSeperated.setItems(resp.seperated);
                    adapterSeperated.notifyDataSetChanged();
                    pDialog.dismiss();
                }
                else{
                    // Any non-success body, including a null one, is handled like a failed
                    // request: a toast is shown and the progress bar is hidden.
                    onFailRequest();
                    progressBar.setVisibility(View.GONE);
                    pDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<Callbackdetail> call, Throwable t) {
                Log.e("onFailure", String.valueOf(t.getMessage()));
                progressBar.setVisibility(View.GONE);
                pDialog.dismiss();
                // A cancelled call ends quietly, without the toast.
                if (!call.isCanceled()) onFailRequest();
            }

        });
    }
    private void initComponent(){
        seperate = findViewById(R.id.btnorderstatus);
        compelet = findViewById(R.id.compelet);
        recyclerView = findViewById(R.id.recyclerViewdetail);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewseperated= findViewById(R.id.recyclerViewseperated);
        recyclerViewseperated.setLayoutManager(new LinearLayoutManager(this));
        progressBar = findViewById(R.id.progressforproduct);
        progressBar.setVisibility(View.VISIBLE);

        //set data and list adapter
        adapterEditorder = new AdapterEditorder(getApplicationContext(), new ArrayList<Requestlist>());
        adapterSeperated = new AdapterSeperated(getApplicationContext(), new ArrayList<>());
        recyclerView.setAdapter(adapterEditorder);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setVisibility(View.GONE);
        recyclerViewseperated.setAdapter(adapterSeperated);
        recyclerViewseperated.setNestedScrollingEnabled(false);
        recyclerViewseperated.setVisibility(View.GONE);
        seperate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choosetadarokat();
            }
        });
        // sender_status "1" hides the complete button and attaches no listener; any other value
        // shows it and wires the confirmation.
        if (myobj.sender_status.equals("1")){
            compelet.setVisibility(View.GONE);
        }
        else{
            compelet.setVisibility(View.VISIBLE);
            compelet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new DialogUtils(ActivityEditorder.this)
                            .buildDialogWarning("  اتمام خرید سفارش کالا / خدمات ",
                                    "با فشردن این دکمه سفارش شما از حالت باز به حالت تکمیل شده تغییر پیدا می کند، عملیات را تایید میکنید ؟",
                                    "بله", "خیر", R.drawable.notice, new
                                            CallbackDialog() {
                                                @Override
                                                public void onPositiveClick(final Dialog dialog) {
                                                    dialog.dismiss();
                                                    // The confirmation closes before changetocomplete
                                                    // sends, leaving only the wait dialog logic to the
                                                    // callback.
                                                    changetocomplete();
                                                }
                                                @Override
                                                public void onNegativeClick(Dialog dialog) {
                                                    dialog.dismiss();
                                                }
                                            }).show();
                }
            });

        }
        // Each row tap asks for confirmation. pos is captured at tap time, so the selected flag is
        // written to whichever row sits at that index when the user answers.
        adapterEditorder.setOnItemClickListener (new AdapterEditorder.OnItemClickListener() {
            @Override
            public void onItemClick(View v, final Requestlist obj, final int pos) {
                new DialogUtils(ActivityEditorder.this)
                        .buildDialogWarning(" جداسازی کالا / خدمات ",
                                "با تایید شما، کالا / خدمات انتخابی به زیر سفارش هدایت میگردد، عملیات را تایید می کنید ؟",
                                "بله", "خیر", R.drawable.notice, new CallbackDialog() {
                                    @Override
                                    public void onPositiveClick(Dialog dialog) {
                                        dialog.dismiss();
                                        adapterEditorder.getItem().get(pos).selected="1";
                                        adapterEditorder.notifyDataSetChanged();
                                        // The entry is built from the row id, and unqueue runs
                                        // before add, so confirming the same row twice still
                                        // leaves one entry.
                                        Editorder editorder = new Editorder(obj.getId());
                                        Log.e("TAGIII", "onPositiveClick: " + obj.getCode());
                                        Log.e("TAGIII", "onPositiveClick: " + editorder.code);
                                        unqueue(obj.getId());
                                        list.add(editorder);
                                    }
                                    @Override
                                    public void onNegativeClick(Dialog dialog) {
                                        dialog.dismiss();
                                        // Declining resets the row's flag and takes it out of list.
                                        adapterEditorder.getItem().get(pos).selected="0";
                                        adapterEditorder.notifyDataSetChanged();
                                        unqueue(obj.getId());

                                        }
                                                                    }
                                ).show();

            }
        });


    }
    /**
     * Sends the order's numeric id, as a string, to setcomplete. On success it opens
     * ActivityTadarokat and finishes; otherwise it only hides the wait dialog.
     */
    private void changetocomplete(){
        Call<CallbackPublic> callbackCall = RestAdapter.createAPI().setcomplete(String.valueOf(myobj.id));
        callbackCall.enqueue(new Callback<CallbackPublic>() {
            @Override
            public void onResponse(Call<CallbackPublic> call, Response<CallbackPublic> response) {
                CallbackPublic resp = response.body();
                if (resp != null && resp.status.equals("success")) {
                    Intent i = new Intent(getApplicationContext(),ActivityTadarokat.class);
                    startActivity(i);
                    finish();
                    hideDialog();
                }else if (resp != null && resp.status.equals("failed")) {
                    hideDialog();
                } else {
                    hideDialog();
                }
            }

            @Override
            public void onFailure(Call<CallbackPublic> call, Throwable t) {
                Log.e("onFailure", String.valueOf(t.getMessage()));
                if (!call.isCanceled()) pDialog.dismiss();
            }

        });
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, this starts ActivityTadarokat and finishes, so back
        // lands there whichever screen opened this one.
        startActivity(new Intent(getApplicationContext(), ActivityTadarokat.class));
        finish();
    }
    /**
     * Both connectivity branches show the same empty-list toast and hide the wait dialog.
     */
    private void onFailRequest() {
        if (NetworkCheck.isConnect(this)) {
           Toast.makeText(myactivity, "لیست سفارش خالی می باشد", Toast.LENGTH_SHORT).show();
            hideDialog();
        } else {
            Toast.makeText(myactivity, "لیست سفارش خالی می باشد", Toast.LENGTH_SHORT).show();
            hideDialog();
        }
    }
    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        // The title ends with the order code taken from the intent extra.
        actionBar.setTitle(" جزییات درخواست "+myobj.code);
        Tools.systemBarLolipop(this);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_activity_order_history, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Calls the superclass method directly, so the home button skips the override above
            // and does not start ActivityTadarokat.
            super.onBackPressed();
        }else if (id == R.id.action_refresh) {
            // Refresh restarts this activity with the same extra, which re-runs onCreate and
            // requestdetail.
            Intent intent = new Intent(getApplicationContext(), ActivityEditorder.class);
            intent.putExtra(OBJ,myobj);
            startActivity(intent);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the detail rows each time the activity returns to the foreground.
        adapterEditorder.notifyDataSetChanged();
    }

    private void showDialog() {
        // The isShowing guards let callers invoke these repeatedly without showing the dialog
        // twice or dismissing one already closed.
        if (!pDialog.isShowing()) pDialog.show();
    }
    private void hideDialog() {
        if (pDialog.isShowing()) pDialog.dismiss();
    }

}
