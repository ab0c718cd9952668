/*
 * Shows Tankhah records as cards in a RecyclerView. Each card has a number, an official or
 * unofficial type, a debit or credit label, the requester, a date, and the remaining and requested
 * amounts in rials. onCreateViewHolder inflates item_hesabdar, and onBindViewHolder fills it from
 * the record at the given position. admin_status ("0", "1" or "2") picks the status bar text and
 * colour, the result icons, and which taps are live. Two listeners share one overloaded setter: a
 * download tap on approved rows reports the record, and a tap on a pending card reports the record
 * and its position.
 */
package ir.eldevel.aradmehr.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.balysv.materialripple.MaterialRippleLayout;

import ir.eldevel.aradmehr.R;
import ir.eldevel.aradmehr.model.Tankhah;

import java.util.ArrayList;
import java.util.List;

public class AdapterAdminmali extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Gets download-button taps. It stays null until the OnDownloadListener overload of
     * setOnItemClickListener is called, and taps do nothing while it is null.
     */
    private OnDownloadListener onDownloadListener;
    public interface OnDownloadListener {
        void onItemClick(View view, Tankhah obj);
    }

    /**
     * Gets taps on a pending card, with the position captured when the row was bound. While null,
     * those taps do nothing.
     */
    private OnItemClickListener onItemClickListener;
    public interface OnItemClickListener {
        void onItemClick(View view, Tankhah obj, int pos);
    }

    private List<Tankhah> items = new ArrayList<>();
    private Context ctx;

    /**
     * Keeps the caller's list itself, not a copy. Later changes to that list show only after the
     * adapter is notified.
     */
    public AdapterAdminmali(Context context, List<Tankhah> items) {
        this.items = items;
        ctx = context;
    }

    public void setOnItemClickListener(final OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * This has the same name as the setter above. Java picks this overload when the argument is an
     * OnDownloadListener.
     */
    public void setOnItemClickListener(final OnDownloadListener onDownloadListener) {
        this.onDownloadListener = onDownloadListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hesabdar, parent, false);
        // Replaces the inflated layout params so each card spans the list's width and is as tall
        // as its content.
        v.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,RecyclerView.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHolder) {
            final Tankhah obj = items.get(position);
            final ViewHolder vItem = (ViewHolder) holder;

            vItem.code.setText("شماره : " + obj.code + "#");
            // rasmi, bedehkar, bestankar and admin_status must be non-null, because equals is
            // called on them. Any rasmi value other than "true" shows the unofficial label.
            if ( obj.rasmi.equals("true") )
                vItem.type.setText("نوع درخواست : رسمی ");
            else
                vItem.type.setText("نوع درخواست : غیررسمی ");
            // If both bedehkar and bestankar are "true", the later check wins and the label shows
            // bestankar. If neither is, the label is empty.
            vItem.group.setText("");
            if ( obj.bedehkar.equals("true") )
                vItem.group.setText("بدهکار");
            if ( obj.bestankar.equals("true") )
                vItem.group.setText("بستانکار");
            if (obj.admin_status.equals("0")) {
                vItem.rslt.setVisibility(View.GONE);
            } else {
                vItem.rslt.setVisibility(View.VISIBLE);
                vItem.dl.setVisibility(View.GONE);
                if (obj.admin_status.equals("1")) {
                    vItem.ok.setVisibility(View.VISIBLE);
                    vItem.dl.setVisibility(View.VISIBLE);
                    vItem.nok.setVisibility(View.GONE);
                } else if (obj.admin_status.equals("2")) {
                    vItem.nok.setVisibility(View.VISIBLE);
                    vItem.ok.setVisibility(View.GONE);
                }
                // The listener is attached for every non-"0" status, but it can only be tapped
                // where the button is visible, which is on approved rows. It reports the record
                // but no position.
                vItem.dl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onDownloadListener != null) {
                            onDownloadListener.onItemClick(v, obj);
                        }
                    }
                });
            }

            // The status bar reads admin_status: "1" is green, "2" is red and "0" is orange. Any
            // other value leaves the colour and text unchanged. A recycled row loses the tap it had.
            vItem.lyt_parent.setOnClickListener(null);
            if (obj.admin_status.equals("1")) {
                vItem.statusbar.setBackgroundColor(Color.parseColor("#4aa30e"));
                vItem.statusbar.setText("تایید شده");
            }

            if (obj.admin_status.equals("2")) {
                vItem.statusbar.setBackgroundColor(Color.parseColor("#d31313"));
                vItem.statusbar.setText("لغو شده");
            }

            if (obj.admin_status.equals("0")) {
                vItem.statusbar.setBackgroundColor(Color.parseColor("#f7861d"));
                vItem.statusbar.setText("منتظر بررسی");
                // Only a pending card gets a tap listener. The listener passes the record and the
                // position fixed at this bind, so the position goes stale if rows shift without a
                // rebind.
                vItem.lyt_parent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(v, obj, position);
                        }
                    }
                });
            }

            vItem.date.setText(obj.created_at);

            // Integer.valueOf throws NumberFormatException if mande is not a whole number within
            // int range. "%,d" groups digits with the default locale's separator, so 2500000 shows
            // as 2,500,000 under an English locale.
            vItem.mande.setText("مانده : " + String.format("%,d", Integer.valueOf(obj.mande))+ " ریال ");

            vItem.price.setText("درخواستی : " + String.format("%,d", Integer.valueOf(obj.price)) + " ریال ");

            vItem.name.setText("درخواستی از : " + obj.name);

        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returns the adapter's own list, not a copy. Edits made through it need a notify call before
     * the rows change.
     */
    public List<Tankhah> getItem() {
        return items;
    }

    /**
     * notifyDataSetChanged rebinds every visible row and plays no item animations.
     */
    public void setItems(List<Tankhah> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it follows the slot rather than the record when rows
        // move.
        return position;
    }

    /**
     * Looks up every child view once when the holder is made, so each bind only sets values. date
     * is read from the orderdate id.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView ok;
        public ImageView nok;
        public RelativeLayout rslt;
        public Button dl;
        public Button code;
        public TextView price;
        public TextView type;
        public TextView group;
        public TextView name;
        public TextView mande;
        public Button statusbar;
        public Button date;
        public MaterialRippleLayout lyt_parent;
        public ViewHolder(View v) {
            super(v);
            ok = v.findViewById(R.id.ok);
            nok = v.findViewById(R.id.nok);
            rslt = v.findViewById(R.id.rslt);
            dl = v.findViewById(R.id.dl);
            code = v.findViewById(R.id.code);
            price = v.findViewById(R.id.price);
            type = v.findViewById(R.id.type);
            group = v.findViewById(R.id.group);
            name = v.findViewById(R.id.name);
            mande = v.findViewById(R.id.mande);
            statusbar = v.findViewById(R.id.statusbar);
            date = v.findViewById(R.id.orderdate);
            lyt_parent = v.findViewById(R.id.lyt_parent);
        }
    }

}
