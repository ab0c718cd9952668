/*
 * Shows Requestlist entries as read-only item_seperated rows with the quantity, detail, mahal and
 * other fields. Entries whose selected flag is "1" are highlighted. Two notes appear only when
 * their getters return the string "true". setItems replaces the list without notifying, so the
 * caller triggers the redraw, and rows have no click handling.
 */
package ir.eldevel.aradmehr.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.balysv.materialripple.MaterialRippleLayout;

import ir.eldevel.aradmehr.R;
import ir.eldevel.aradmehr.model.Requestlist;

import java.util.ArrayList;
import java.util.List;

public class AdapterSeperated extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
     private Context ctx;
    private Integer product_counter = 1;
    private List<Requestlist> details = new ArrayList<>();

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView order_mahal, order_other, order_detail,order_count,order_ejbar,order_hamahang;
        public RelativeLayout rlbox;
        public MaterialRippleLayout lyt_parent;

        public ViewHolder(View v) {
            super(v);


            order_detail = v.findViewById(R.id.order_detail);
            rlbox = v.findViewById(R.id.rlbox);
            order_mahal = v.findViewById(R.id.order_mahal);
            order_other = v.findViewById(R.id.order_other);
            order_count = v.findViewById(R.id.order_count);
            order_ejbar = v.findViewById(R.id.order_ejbar);
            order_hamahang = v.findViewById(R.id.order_hamahang);


            lyt_parent = v.findViewById(R.id.lyt_parent);
        }
    }
    public AdapterSeperated(Context context, List<Requestlist> details) {
        this.ctx = context;
        this.details = details;
    }
    /**
     * Sends no change notification. Callers must call notifyDataSetChanged or a finer notify
     * afterwards, or the rows keep showing the previous list.
     */
    public void setItems(List<Requestlist> details) {
        this.details = details;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_seperated, parent, false);
        v.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            final ViewHolder vItem = (ViewHolder) holder;

            Requestlist requestlist = details.get(position);

            // requestlist.selected must be non-null. Only "1" sets the green background; other values
            // clear it.
            if(requestlist.selected.equals("1")){
                vItem.lyt_parent.setBackgroundColor(Color.parseColor("#4aa30e"));
            }else{
                vItem.lyt_parent.setBackgroundColor(Color.TRANSPARENT);
            }


            product_counter++;
            // The quantity follows a fixed Persian label and is padded with a space on each side;
            // qty 3 shows as " تعداد 3 ".
            vItem.order_count.setText(" تعداد "+requestlist.qty+" ");
            vItem.order_detail.setText(requestlist.detail);
            // mahal and other are appended to fixed Persian labels, so a null field shows as the
            // text "null".
            vItem.order_mahal.setText("محل مصرف :" + requestlist.mahal);
            vItem.order_other.setText("سایر جزئیات :" + requestlist.other);


            // getEjbar() must be non-null. The comparison is exact and case-sensitive, so only
            // "true" shows the note. Every other value hides it, which also resets a recycled row.
            if(requestlist.getEjbar().equals("true")){
                vItem.order_ejbar.setVisibility(View.VISIBLE);
                vItem.order_ejbar.setText("نیاز به استعلام اجباری");
            }else{
                vItem.order_ejbar.setVisibility(View.GONE);
            }

            // The same rule applies to getHamahang(): only the exact string "true" shows its note.
            if(requestlist.getHamahang().equals("true")){
                vItem.order_hamahang.setVisibility(View.VISIBLE);
                vItem.order_hamahang.setText("نیاز به هماهنگی قبل از خرید");
            }else{
                vItem.order_hamahang.setVisibility(View.GONE);
            }



        }
    }

    public int getItemCount() {
        return details.size();
    }

    /**
     * Returns the held list itself, not a copy.
     */
    public List<Requestlist> getItem() {
        return details;
    }

    public long getItemId(int position) {
        return position;
    }
}
