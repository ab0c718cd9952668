/*
 * Builds an order list in memory and submits it in one request. The activity owns list, and the
 * adapter is built on that same list, so dialogproduct adds, replaces or removes entries in list
 * and then only tells the adapter which position changed. The send button refuses an empty list;
 * otherwise sendrequest posts the whole list with the stored user id. A "success" status clears
 * list, while other replies and failures that were not cancelled go to onFailRequest, which picks
 * its toast by connectivity and hides the wait dialog. Only the back key reopens MainActivity; the
 * toolbar's up button just closes.
 */
package ir.eldevel.aradmehr.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import ir.eldevel.aradmehr.R;
import ir.eldevel.aradmehr.adapter.AdapterRequestlist;
import ir.eldevel.aradmehr.connection.RestAdapter;
import ir.eldevel.aradmehr.connection.callbacks.CallbackPublic;
import ir.eldevel.aradmehr.data.SharedPref;
import ir.eldevel.aradmehr.model.Requestlist;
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

/**
 * The requester writes an order item by item and sends the whole list at once.
 */
public class ActivityAddproduct extends AppCompatActivity {
    private RecyclerView recyclerView;
    private AdapterRequestlist adapter;
    private SharedPref sharedPref;
    /**
     * Non-cancelable wait dialog for the send call, created once in onCreate and reused by every
     * send.
     */
    private ProgressDialog pDialog;
    /**
     * Final, so the reference the adapter was given stays the list that is edited and sent; it is
     * emptied only after a successful send.
     */
    private final List<Requestlist> list = new ArrayList<>();


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so views inflated by this activity go through ViewPump's
        // inflation interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_product);
        Configuration config = getResources().getConfiguration();
        // setLayoutDirection exists only from API 17, hence the version check; it changes the
        // Configuration object returned by getResources().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLayoutDirection(new Locale("fa"));
        }
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
        pDialog.setMessage("لطفا منتظر بمانید...");

        // Must exist before the user can press send, because sendrequest reads the user id from
        // it.
        sharedPref = new SharedPref(this);
        initToolbar();
        initComponent();
    }

    private void initComponent() {
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter holds this activity's list itself, so adding, changing and removing below
        // only need a notify.
        adapter = new AdapterRequestlist(this, list);
        recyclerView.setAdapter(adapter);
        // Turns off the RecyclerView's own nested scrolling.
        recyclerView.setNestedScrollingEnabled(false);
        adapter.setOnItemClickListener(new AdapterRequestlist.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Requestlist obj, int position) {
                // Passes the tapped row's position, so save or delete acts on the same index of
                // list.
                dialogproduct(obj, position);
            }
        });

        findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // null with -1 marks a new entry. pos is never read on that path, because save
                // appends and the delete button is hidden.
                dialogproduct(null, -1);
            }
        });

        findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent for an empty order; the toast asks the user to add items first.
                if (list.isEmpty()) {
                    Toast.makeText(ActivityAddproduct.this, "لطفا ابتدا کالا / خدمات مورد نیاز را به لیست اضافه کنید", Toast.LENGTH_SHORT).show();
                } else {
                    sendrequest();
                }
            }
        });
    }

    /**
     * Opens the item form. obj is null for a new item; otherwise the form edits the item at pos
     * and may delete it.
     */
    private void dialogproduct(final Requestlist obj, final int pos) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_edit_product);
        // Copies the window's current attributes and widens them to full width with wrapped
        // height. They are applied only after show(), at the end of the method.
        final WindowManager.LayoutParams Params = new WindowManager.LayoutParams();
        Params.copyFrom(dialog.getWindow().getAttributes());
        Params.width = WindowManager.LayoutParams.MATCH_PARENT;
        Params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        final TextView detail = dialog.findViewById(R.id.detail);
        final TextView qty = dialog.findViewById(R.id.qty);
        final TextView mahal = dialog.findViewById(R.id.mahal);
        final TextView other = dialog.findViewById(R.id.other);
        final CheckBox ejbar = dialog.findViewById(R.id.ejbar);
        final CheckBox hamahang = dialog.findViewById(R.id.hamahang);
        final Button delet = dialog.findViewById(R.id.delet);

        if (obj == null) {
            // A new entry has nothing to delete, so the button is removed from the layout.
            delet.setVisibility(View.GONE);
        } else {
            detail.setText(obj.getDetail());
            qty.setText(obj.getQty());
            mahal.setText(obj.getMahal());
            other.setText(obj.getOther());
            // Flags are stored as the strings "true" or "false" that String.valueOf writes on
            // save, so equals("true") restores the checkbox state.
            ejbar.setChecked(obj.getEjbar().equals("true"));
            hamahang.setChecked(obj.getHamahang().equals("true"));
        }

        dialog.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only description and quantity are required. trim makes whitespace-only input
                // count as empty, but the values saved below are not trimmed.
                if (TextUtils.isEmpty(detail.getText().toString().trim()) || TextUtils.isEmpty(qty.getText().toString().trim())) {
                    Toast.makeText(ActivityAddproduct.this, "لطفا شرح و تعداد کالا / خدمات را وارد نمایید", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Builds a fresh entry instead of changing obj. The argument order is qty, detail,
                // mahal, other, the fixed "0", then the two checkbox states as strings.
                Requestlist requestlist = new Requestlist(qty.getText().toString(),
                        detail.getText().toString(), mahal.getText().toString(),
                        other.getText().toString(), "0",
                        String.valueOf(ejbar.isChecked()),
                        String.valueOf(hamahang.isChecked()));
                if (obj == null) {
                    list.add(requestlist);
                    // The new entry is the last one. With 3 entries before the add it lands at
                    // index 3, and list.size() - 1 = 4 - 1 = 3 is notified.
                    adapter.notifyItemInserted(list.size() - 1);
                } else {
                    // Editing replaces the entry at pos in place, so the row keeps its position.
                    list.set(pos, requestlist);
                    adapter.notifyItemChanged(pos);
                }
                dialog.dismiss();
            }
        });

        delet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entry leaves list first; setItemsremove is then given the same index.
                list.remove(pos);
                adapter.setItemsremove(pos);
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
        // Applied after show() so the full-width size reaches the window of the dialog now on
        // screen.
        dialog.getWindow().setAttributes(Params);
    }

    private void sendrequest() {
        // Dismissed on success or by onFailRequest; a cancelled call leaves it showing.
        pDialog.show();
        // Sends the stored user id and the whole list in one call.
        Call<CallbackPublic> callbackCall = RestAdapter.createAPI().sendrequest(sharedPref.getuserid(), list);
        callbackCall.enqueue(new Callback<CallbackPublic>() {
            @Override
            public void onResponse(Call<CallbackPublic> call, Response<CallbackPublic> response) {
                CallbackPublic resp = response.body();
                // Success needs a non-null body whose status is exactly "success". Retrofit gives
                // a null body for an HTTP error, so that case also goes to onFailRequest.
                if (resp != null && resp.status.equals("success")) {
                    pDialog.dismiss();
                    // Clears the sent entries so the next order starts empty. notifyDataSetChanged
                    // is used because every row went at once.
                    list.clear();
                    adapter.notifyDataSetChanged();
                    // Confirmation dialog. Both buttons only dismiss it, and the user stays on the
                    // now empty form.
                    new DialogUtils(ActivityAddproduct.this).buildDialogInfo("ارسال موفق", "درخواست کالا / خدمات شما برای مدیر عامل ارسال شد، نتیجه را در سوابق درخواست ها پیگیری کنید", "قبول", R.drawable.checked, new CallbackDialog() {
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
                    onFailRequest();
                }
            }

            @Override
            public void onFailure(Call<CallbackPublic> call, Throwable t) {
                // String.valueOf turns a null message into "null" before logging.
                Log.e("onFailure", String.valueOf(t.getMessage()));
                // A cancelled call shows no toast.
                if (!call.isCanceled()) {
                    onFailRequest();
                }
            }
        });
    }

    private void onFailRequest() {
        // Shows a send error when a connection exists and an internet error when it does not.
        if (NetworkCheck.isConnect(this)) {
            Toast.makeText(this, "خطا در ارسال درخواست", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "خطا در اتصال به اینترنت", Toast.LENGTH_SHORT).show();
        }
        // Guarded, because the success path may already have dismissed it.
        if (pDialog.isShowing()) pDialog.dismiss();
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle("درخواست کالا / خدمات");
        Tools.systemBarLolipop(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Calls the base onBackPressed directly and bypasses the override below, so up closes
            // the screen without starting MainActivity.
            super.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After super finishes the activity, MainActivity is started, so the back key from here
        // always lands on it.
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        finish();
    }
}
