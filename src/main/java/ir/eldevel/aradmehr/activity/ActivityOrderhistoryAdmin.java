/*
 * Lists order requests from the server for an admin, lets the admin edit or delete an order's line
 * items, and then either cancel the order or accept it and assign it to a chosen person. onCreate
 * shows a blocking progress dialog, and requesthistory fills AdapterOrderHistoryAdmin. Tapping a
 * row opens new_order_dialog, which loads that order's details into a fresh AdapterOrderDialog.
 * Accepting goes through choosetadarokat, which loads people and keeps the pick in sendto, and
 * then calls accept; cancelling calls cancel directly. After a server success, both update the
 * row's color and status in place, and one ProgressDialog, pDialog, serves the list, edit, delete,
 * accept and cancel requests.
 */
package ir.eldevel.aradmehr.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import ir.eldevel.aradmehr.R;
import ir.eldevel.aradmehr.adapter.AdapterOrderDialog;
import ir.eldevel.aradmehr.adapter.AdapterOrderHistoryAdmin;
import ir.eldevel.aradmehr.adapter.AdapterPerson;
import ir.eldevel.aradmehr.connection.RestAdapter;
import ir.eldevel.aradmehr.connection.callbacks.CallbackOrderStatus;
import ir.eldevel.aradmehr.connection.callbacks.CallbackPerson;
import ir.eldevel.aradmehr.connection.callbacks.CallbackPublic;
import ir.eldevel.aradmehr.connection.callbacks.Callbackdetail;
import ir.eldevel.aradmehr.data.SharedPref;
import ir.eldevel.aradmehr.model.Orderhistory;
import ir.eldevel.aradmehr.model.Person;
import ir.eldevel.aradmehr.model.Requestlist;
import ir.eldevel.aradmehr.utils.CallbackDialog;
import ir.eldevel.aradmehr.utils.DialogUtils;
import ir.eldevel.aradmehr.utils.NetworkCheck;
import ir.eldevel.aradmehr.utils.Tools;

import java.util.ArrayList;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityOrderhistoryAdmin extends AppCompatActivity {

    /**
     * Holds the most recently created instance. onCreate sets it, getInstance returns it, and
     * nothing in this class clears it, so it stays set after finish().
     */
    static ActivityOrderhistoryAdmin activityOrderhistoryAdmin;
    /**
     * recyclerView starts as the main order list, but choosetadarokat points it at the person list
     * inside its dialog. detailrecycleView always belongs to the most recently opened order
     * dialog.
     */
    private RecyclerView recyclerView, detailrecycleView;
    private AdapterOrderHistoryAdmin adapter;
    private AdapterPerson adapterperson;
    private ProgressBar progressBar;
    private AdapterOrderDialog adapterOrderDialog;
    private Call<CallbackOrderStatus> callbackCall = null;
    private Call<CallbackPerson> callbackPersonCall = null;
    /**
     * Kept in a field so the next order dialog can cancel a detail request that is still running.
     * The other two calls are stored but are not cancelled anywhere in this class.
     */
    private Call<Callbackdetail> detailcallback = null;
    private SharedPref sharedPref;
    private View parent_view;
    private ProgressDialog pDialog;
    private Dialog dialog_failed = null;
    /**
     * Becomes true only when requesthistory gets a success response, and is never set back to
     * false here.
     */
    public boolean history_load = false;
    /**
     * Holds the user_id of the person picked in choosetadarokat. The value "0" means nobody is
     * picked, and the save button refuses to continue while it is "0".
     */
    private String sendto = "0";

    /**
     * Returns null until the first onCreate has run.
     */
    public static ActivityOrderhistoryAdmin getInstance() {

        return activityOrderhistoryAdmin;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so that views inflated by this activity pass through ViewPump's
        // inflation interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_history);
        // Marks the resource configuration right-to-left through the Persian locale.
        // setLayoutDirection exists only from API 17 on, which is why it is behind the version
        // check.
        Configuration config = getResources().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLayoutDirection(new Locale("fa"));
        }

        // This must be set before requesthistory runs, because its callback reaches the activity
        // through getInstance and onFailRequest uses the static field as the Toast context.
        activityOrderhistoryAdmin = this;

        //Dialog
        pDialog = new ProgressDialog(this);
        // The dialog cannot be cancelled, so the user cannot dismiss it while the list is loading.
        // Only hideDialog, reached from the requesthistory callbacks and onFailRequest, closes it
        // again.
        pDialog.setCancelable(false);
        pDialog.setMessage("لطفا منتظر بمانید...");
        showDialog();

        // The order of these calls matters. sharedPref must exist before accept or cancel read the
        // user id, and initComponent must create the adapter before the requesthistory callback
        // and onResume use it.
        sharedPref = new SharedPref(this);
        initToolbar();
        initComponent();
        requesthistory();
    }

    private void initComponent() {
        this.recyclerView = findViewById(R.id.recyclerView);
        // The list starts empty and hidden, and requesthistory makes it visible once data arrives.
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AdapterOrderHistoryAdmin(this, new ArrayList<Orderhistory>());
        this.recyclerView.setAdapter(adapter);
        this.recyclerView.setNestedScrollingEnabled(false);
        this.recyclerView.setVisibility(View.GONE);

        // on item list clicked
        adapter.setOnItemClickListener(new AdapterOrderHistoryAdmin.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Orderhistory obj, int pos) {
                // The row position travels with the order so that accept or cancel can later
                // update that exact row in the adapter.
                new_order_dialog(obj, pos);
            }
        });
    }

    /**
     * Builds the person picker dialog for an order. Its save button requires a selection, then
     * asks for confirmation before accept sends the order with the chosen person.
     */
    private void choosetadarokat(final Orderhistory obj, final int pos) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_choose_tadarokat);
        // Copies the window's attributes and widens the dialog to full width. The result is
        // applied at the end, after show().
        final WindowManager.LayoutParams Params = new WindowManager.LayoutParams();
        Params.copyFrom(dialog.getWindow().getAttributes());
        Params.width = WindowManager.LayoutParams.MATCH_PARENT;
        Params.height =
                WindowManager.LayoutParams.WRAP_CONTENT;
        final TextView selectexttxt = dialog.findViewById(R.id.selectexttxt);
        // Each dialog starts with nobody picked, whatever an earlier dialog chose.
        sendto = "0";
        // Reassigns the activity's recyclerView field to the dialog's list, so the requestperson
        // callback shows this list and not the order list.
        recyclerView = dialog.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        adapterperson = new AdapterPerson(this, new ArrayList<Person>());
        adapterperson.setOnItemClickListener(new AdapterPerson.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Person obj) {
                // Each tap replaces the previous pick and shows the person's full name. There is
                // no way to clear the selection back to "0".
                selectexttxt.setText(obj.user_fullname);
                sendto = obj.user_id;
            }
        });
        recyclerView.setAdapter(adapterperson);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setVisibility(View.GONE);
        // Fills adapterperson asynchronously. The list stays hidden until a success response
        // arrives, and nothing is shown if the request fails.
        requestperson();
        final Button save = dialog.findViewById(R.id.save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sendto.equals("0")) {
                    Toast.makeText(ActivityOrderhistoryAdmin.this, "لطفا نیروی تدارکات را برای خرید یا انجام خدمات انتخاب کنید", Toast.LENGTH_SHORT).show();

                } else {
                    // The picker closes before the confirmation appears. accept reads the sendto
                    // field when Yes is pressed, not when save was clicked.
                    dialog.dismiss();
                    new DialogUtils(ActivityOrderhistoryAdmin.this).buildDialogWarning(" تایید عملیات",
                            "فرم تایید شده با امضای شما به تدارکات ارسال شود ؟", "بله", "خیر", R.drawable.notice,
                            new CallbackDialog() {
                                @Override
                                public void onPositiveClick(Dialog dialog) {
                                    accept(obj, pos, sendto);
                                    dialog.dismiss();
                                }

                                @Override
                                public void onNegativeClick(Dialog dialog) {
                                    // Answering No leaves the order unaccepted, and the picker is
                                    // already gone, so the admin has to reopen the order to choose
                                    // again.
                                    dialog.dismiss();
                                }
                            }).show();

                }

            }
        });

        dialog.show();
        dialog.getWindow().setAttributes(Params);
    }

    private void requestperson() {
        // This request is not cancelled when another picker opens. Its callback writes through the
        // recyclerView and adapterperson fields, which point at the latest picker.
        callbackPersonCall = RestAdapter.createAPI().getperson();
        callbackPersonCall.enqueue(new Callback<CallbackPerson>() {
            @Override
            public void onResponse(Call<CallbackPerson> call, Response<CallbackPerson> response) {
                CallbackPerson resp = response.body();
                // response.body() is null when the server sends no parseable body, so the null
                // check guards that case. Any non-success result or failure only logs.
                if (resp != null && resp.status.equals("success")) {
                    recyclerView.setVisibility(View.VISIBLE);

                    // set data and list adapter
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
     * Builds the detail dialog for one order. It loads the line items, lets each be edited or
     * deleted, and, depending on the order's color code, offers accept and cancel buttons or only
     * a status label.
     */
    private void new_order_dialog(final Orderhistory obj, final int pos) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View v = getLayoutInflater().inflate(R.layout.dialog_order_foradmin, null);
        // This themed builder is the one turned into the dialog that is shown.
        final AlertDialog.Builder builder2 = new AlertDialog.Builder(this, R.style.DialogTheme);
        builder.setView(v);

        // progressBar, detailrecycleView and adapterOrderDialog are fields that are replaced each
        // time an order dialog opens. The callbacks below always act on the most recently opened
        // dialog, so opening one cancels a detail request still running for the one before.
        progressBar = v.findViewById(R.id.progressforproduct);
        progressBar.setVisibility(View.VISIBLE);
        detailrecycleView = v.findViewById(R.id.recyclerViewdetail);
        detailrecycleView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // Each call creates a new adapter, so line item positions refer only to the list in this
        // dialog.
        adapterOrderDialog = new AdapterOrderDialog(getApplicationContext(), new ArrayList<Requestlist>());
        adapterOrderDialog.setOnItemClickListener(new AdapterOrderDialog.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final Requestlist details, final int i) {
                final Dialog dialog = new Dialog(ActivityOrderhistoryAdmin.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_edit_product);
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
                // A checkbox is ticked only when the stored string is exactly "true". Any other
                // value leaves it unticked.
                if (details.getEjbar().equals("true")) {
                    ejbar.setChecked(true);
                }
                if (details.getHamahang().equals("true")) {
                    hamahang.setChecked(true);
                }
                Log.e("paranb", "onResponseejbar: " + String.valueOf(ejbar.isChecked()));
                Log.e("paranb", "onResponseehamahang: " + String.valueOf(hamahang.isChecked()));

                // All four text fields start from the current item, so saving without changes
                // resends the same values.
                detail.setText(details.getDetail());
                qty.setText(details.getQty());
                mahal.setText(details.getMahal());
                other.setText(details.getOther());

                final Button save = dialog.findViewById(R.id.save);
                save.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {
                            // Builds the edited item from whatever text the fields hold. setId
                            // copies the original id so the server updates that item and does not
                            // create a new one.
                            Requestlist requestlist = new Requestlist(qty.getText().toString(),
                                    detail.getText().toString(), mahal.getText().toString(),
                                    other.getText().toString(), "0",
                                    String.valueOf(ejbar.isChecked()),
                                    String.valueOf(hamahang.isChecked()));
                            requestlist.setId(details.getId());
                            // pDialog.show() is called without the showDialog guard. Every branch
                            // of the callback below dismisses it again, except a cancelled
                            // failure.
                            pDialog.show();
                            RestAdapter.createAPI().edititem(requestlist).enqueue(new Callback<CallbackPublic>() {
                                @Override
                                public void onResponse(Call<CallbackPublic> call, Response<CallbackPublic> response) {
                                    CallbackPublic resp = response.body();

                                    if (resp != null && resp.status.equals("success")) {
                                        // The local copy changes only after the server reports
                                        // success. The edit dialog was dismissed right after the
                                        // request was queued, but this callback still holds its
                                        // views, so their text is read here.
                                        adapterOrderDialog.getItem().get(i).setQty(qty.getText().toString());
                                        adapterOrderDialog.getItem().get(i).setDetail(detail.getText().toString());
                                        adapterOrderDialog.getItem().get(i).setOther(other.getText().toString());
                                        adapterOrderDialog.getItem().get(i).setMahal(mahal.getText().toString());
                                        Log.e("paran", "onResponseejbar: " + String.valueOf(ejbar.isChecked()));
                                        Log.e("paran", "onResponseehamahang: " + String.valueOf(hamahang.isChecked()));
                                        adapterOrderDialog.getItem().get(i).setEjbar(String.valueOf(ejbar.isChecked()));
                                        adapterOrderDialog.getItem().get(i).setHamahang(String.valueOf(hamahang.isChecked()));
                                        adapterOrderDialog.product_counter = 1;
                                        adapterOrderDialog.notifyItemChanged(i);
                                        adapterOrderDialog.notifyDataSetChanged();
                                        pDialog.dismiss();
                                        new DialogUtils(ActivityOrderhistoryAdmin.this).buildDialogInfo("ویرایش موفق", "عملیات ویرایش کالا / خدمات موفق آمیز بود ", "قبول", R.drawable.checked,
                                                new CallbackDialog() {
                                                    @Override
                                                    public void onPositiveClick(Dialog dialog) {
                                                        dialog.dismiss();
                                                    }

                                                    @Override
                                                    public void onNegativeClick(Dialog dialog) {
                                                        dialog.dismiss();
                                                    }
                                                }).show();
                                    } else if (resp != null && resp.status.equals("failed")) {
                                        pDialog.dismiss();
                                    } else {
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
                        } catch (Exception e) {
                            Log.wtf("My ERROR : ", e.getMessage());
                        }
                        // The edit dialog closes at once, without waiting for the response, so the
                        // only feedback is pDialog and the info dialog shown on success.
                        dialog.dismiss();
                    }
                });
                final Button delet = dialog.findViewById(R.id.delet);
                delet.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pDialog.show();
                        // Deletes the item by its server id. The local list is changed only after
                        // a success response.
                        RestAdapter.createAPI().deleteitem(details.getId()).enqueue(new Callback<CallbackPublic>() {

                            @Override
                            public void onResponse(Call<CallbackPublic> call, Response<CallbackPublic> response) {
                                CallbackPublic resp = response.body();

                                if (resp != null && resp.status.equals("success")) {
                                    // Removes the entry at position i, which is the position the
                                    // item had when its edit dialog was opened.
                                    adapterOrderDialog.getItem().remove(i);
                                    adapterOrderDialog.notifyDataSetChanged();
                                    pDialog.dismiss();
                                    new DialogUtils(ActivityOrderhistoryAdmin.this).buildDialogInfo("حذف موفق", "عملیات حذف کالا / خدمات موفق آمیز بود ", "قبول", R.drawable.checked,
                                            new CallbackDialog() {
                                                @Override
                                                public void onPositiveClick(Dialog dialog) {
                                                    dialog.dismiss();
                                                }

                                                @Override
                                                public void onNegativeClick(Dialog dialog) {
                                                    dialog.dismiss();
                                                }
                                            }).show();
                                } else if (resp != null && resp.status.equals("failed")) {
                                    pDialog.dismiss();
                                } else {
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
                        // As with save, the edit dialog closes before the delete response arrives.
                        dialog.dismiss();
                    }
                });

                final Button cancel = dialog.findViewById(R.id.cancel);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
                dialog.getWindow().setAttributes(Params);

            }
        });
        detailrecycleView.setAdapter(adapterOrderDialog);
        detailrecycleView.setNestedScrollingEnabled(false);
        detailrecycleView.setVisibility(View.GONE);

        final TextView textview = v.findViewById(R.id.matn);
        final Button cancel = v.findViewById(R.id.cancel);
        final Button save = v.findViewById(R.id.save);
        final Button btnorderstatus = v.findViewById(R.id.btnorderstatus);
        // The color code selects the buttons. "1" is the state accept sets and "2" is the state
        // cancel sets; both hide cancel and save and show the status text on a fixed background
        // color. "0" hides only the status button, so the order can still be acted on. Any other
        // value leaves all three buttons as the layout defines them.
        if (obj.color.equals("1")) {

            cancel.setVisibility(View.GONE);
            save.setVisibility(View.GONE);
            btnorderstatus.setVisibility(View.VISIBLE);
            btnorderstatus.setBackgroundColor(Color.parseColor("#4aa30e"));
            btnorderstatus.setText(obj.status);

        }
        if (obj.color.equals("2")) {
            cancel.setVisibility(View.GONE);
            save.setVisibility(View.GONE);
            btnorderstatus.setVisibility(View.VISIBLE);
            btnorderstatus.setBackgroundColor(Color.parseColor("#d31313"));

            btnorderstatus.setText(obj.status);

        }
        if (obj.color.equals("0")) {

            btnorderstatus.setVisibility(View.GONE);


        }
        // The message names the requester from obj.name and is the same for every status.
        textview.setText(" اینجانب  " + obj.name + " درخواست اقلام و خدمات زیر را به مدیر عامل ارسال نموده ام." + "لطفا پیگیری های لازم را جهت تایید انجام دهید. ");

        builder2.setView(v);
        builder2.setCancelable(true);
        final AlertDialog alertDialog = builder2.create();
        // Cancelling the previous detail call makes its onFailure run with isCanceled() true, so
        // it leaves the newer dialog's progress bar alone.
        if (detailcallback != null) detailcallback.cancel();
        detailcallback = RestAdapter.createAPI().getdetail(obj.code);
        detailcallback.enqueue(new Callback<Callbackdetail>() {
            @Override
            public void onResponse(Call<Callbackdetail> call, Response<Callbackdetail> response) {
                Callbackdetail resp = response.body();
                // Only a success response reveals the detail list. Any other body hides the
                // progress bar and shows a toast through onFailRequest.
                if (resp != null && resp.status.equals("success")) {

                    progressBar.setVisibility(View.GONE);
                    detailrecycleView.setVisibility(View.VISIBLE);
                    // set data and list adapter
                    adapterOrderDialog.setItems(resp.details);
                    adapterOrderDialog.notifyDataSetChanged();


                } else {
                    onFailRequest();
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<Callbackdetail> call, Throwable t) {
                Log.e("onFailure", String.valueOf(t.getMessage()));
                // A call cancelled for a newer dialog leaves that dialog's progress bar alone.
                if (!call.isCanceled()) {
                    progressBar.setVisibility(View.GONE);
                    onFailRequest();
                }

            }
        });
        // Save does not accept the order here. It opens the person picker and closes this dialog,
        // and accept runs only after the picker's own confirmation.
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                choosetadarokat(obj, pos);
                alertDialog.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The order is cancelled only after a Yes in the warning dialog. Yes sends the
                // cancel request and closes the order dialog at once, without waiting for the
                // response.
                new DialogUtils(ActivityOrderhistoryAdmin.this).buildDialogWarning(" لغو عملیات",
                        "درخواست تدارکات لغو شود ؟", "بله", "خیر", R.drawable.notice,
                        new CallbackDialog() {
                            @Override
                            public void onPositiveClick(Dialog dialog) {
                                dialog.dismiss();
                                cancel(obj, pos);
                                alertDialog.dismiss();
                            }

                            @Override
                            public void onNegativeClick(Dialog dialog) {
                                dialog.dismiss();
                            }
                        }).show();

            }
        });

        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

            }
        });

        alertDialog.show();

    }

    /**
     * Sends the cancel request with the order id as a string, the order code, the current admin's
     * id from SharedPref and the requester's user_id. On success it marks row pos with color "2"
     * and a fixed status text, so the list row and any reopened dialog show the cancelled state.
     */
    private void cancel(final Orderhistory obj, final int pos) {
        pDialog.show();
        Call<CallbackPublic> call = RestAdapter.createAPI().canceladminproduct(
                String.valueOf(obj.id), obj.code,
                sharedPref.getuserid(), obj.user_id);
        call.enqueue(new Callback<CallbackPublic>() {
            @Override
            public void onResponse(Call<CallbackPublic> call, Response<CallbackPublic> response) {
                CallbackPublic resp = response.body();

                if (resp != null && resp.status.equals("success")) {
                    pDialog.dismiss();
                    // Updates the model already in the adapter instead of reloading the list, so
                    // pos must still point at the same order.
                    adapter.getItem().get(pos).color = "2";
                    adapter.getItem().get(pos).status = "لغو ";
                    adapter.notifyDataSetChanged();

                } else if (resp != null && resp.status.equals("failed")) {
                    pDialog.dismiss();
                } else {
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
     * Works like cancel but also sends the id of the chosen person. On success it marks row pos
     * with color "1" and a fixed status text, which new_order_dialog later shows instead of the
     * accept and cancel buttons.
     */
    private void accept(final Orderhistory obj, final int pos, String sendto) {
        pDialog.show();
        Call<CallbackPublic> call = RestAdapter.createAPI().acceptadminproduct(
                String.valueOf(obj.id), obj.code,
                sharedPref.getuserid(), obj.user_id, sendto);
        call.enqueue(new Callback<CallbackPublic>() {
            @Override
            public void onResponse(Call<CallbackPublic> call, Response<CallbackPublic> response) {
                CallbackPublic resp = response.body();

                if (resp != null && resp.status.equals("success")) {
                    pDialog.dismiss();
                    adapter.getItem().get(pos).color = "1";
                    adapter.getItem().get(pos).status = "تایید شده";
                    adapter.notifyDataSetChanged();

                } else if (resp != null && resp.status.equals("failed")) {
                    pDialog.dismiss();
                } else {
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
     * super.onBackPressed() finishes this activity, and MainActivity is then started explicitly,
     * so backing out always leads to MainActivity, whatever is below in the back stack.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Loads every order for the admin list. Any response first hides the blocking progress dialog
     * that onCreate opened.
     */
    private void requesthistory() {
        callbackCall = RestAdapter.createAPI().gethistoryall();
        callbackCall.enqueue(new Callback<CallbackOrderStatus>() {
            @Override
            public void onResponse(Call<CallbackOrderStatus> call, Response<CallbackOrderStatus> response) {
                hideDialog();
                CallbackOrderStatus resp = response.body();
                // A null body or a non-success status falls through to onFailRequest, which shows
                // one of two toasts.
                if (resp != null && resp.status.equals("success")) {
                    recyclerView.setVisibility(View.VISIBLE);

                    // set data and list adapter
                    adapter.setItems(resp.orderhistoryList);
                    // Sets the flag on whatever instance getInstance returns at that moment, which
                    // is the latest instance created.
                    ActivityOrderhistoryAdmin.getInstance().history_load = true;
                } else {
                    onFailRequest();
                }
            }

            @Override
            public void onFailure(Call<CallbackOrderStatus> call, Throwable t) {
                Log.e("onFailure", String.valueOf(t.getMessage()));
                // Cancelled calls end silently, and all other failures show the toast from
                // onFailRequest.
                if (!call.isCanceled()) {
                    onFailRequest();
                }

            }
        });
    }

    /**
     * Chooses the toast from NetworkCheck: one message while a connection exists and another when
     * it does not. Both paths close pDialog.
     */
    private void onFailRequest() {
        if (NetworkCheck.isConnect(this)) {
            Toast.makeText(activityOrderhistoryAdmin, "خطا در بارگزاری اطلاعات", Toast.LENGTH_SHORT).show();
            hideDialog();
        } else {
            Toast.makeText(activityOrderhistoryAdmin, "خطا در اتصال به اینترنت", Toast.LENGTH_SHORT).show();
            hideDialog();
        }
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar() is non-null here because the toolbar was installed as the support
        // action bar just before.
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);
        ab.setTitle("لیست درخواست های من");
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

        // Home calls the superclass's onBackPressed directly, so it finishes the activity without
        // the MainActivity launch that this class's onBackPressed adds.
        if (id == android.R.id.home) {
            super.onBackPressed();
        } else if (id == R.id.action_refresh) {
            // Refresh reloads by starting a new instance of this activity and finishing the
            // current one, which shows the progress dialog and requests the list again.
            startActivity(new Intent(getApplicationContext(), ActivityOrderhistoryAdmin.class));
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the rows from the adapter's current items whenever the activity returns to the
        // foreground.
        adapter.notifyDataSetChanged();
    }

    private void showDialog() {
        // The guards make repeated calls harmless. Direct pDialog.show() and dismiss() calls
        // elsewhere bypass them.
        if (!pDialog.isShowing()) pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing()) pDialog.dismiss();
    }
}
