/*
 * Shows Orderhistory records as item_tadarokat rows with code, status and date, plus two buttons.
 * The detail button goes to the item click listener and the dl button to the download listener.
 * Binding first sets the result area from the color code, then colours and labels the status
 * button, then sets dl's visibility from sender_status. That last step overrides the dl visibility
 * set earlier. setItems and resetListData swap the held list and redraw every row.
 */
package ir.eldevel.aradmehr.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.balysv.materialripple.MaterialRippleLayout;

import ir.eldevel.aradmehr.R;
import ir.eldevel.aradmehr.data.SharedPref;
import ir.eldevel.aradmehr.model.Orderhistory;

import java.util.ArrayList;
import java.util.List;

public class AdapterTadarokat extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Orderhistory>  items = new ArrayList<>();

    private Context ctx;
    private AdapterTadarokat.OnItemClickListener onItemClickListener;
    private AdapterTadarokat.OnDownloadListener onDownloadListener;
    private SharedPref sharedPref;

    public interface OnItemClickListener {
        void onItemClick(View view, Orderhistory obj);
    }

    public interface OnDownloadListener {
        void onItemClick(View view, Orderhistory obj);
    }

    public void setOnItemClickListener(AdapterTadarokat.OnItemClickListener mItemClickListener) {
        this.onItemClickListener = mItemClickListener;
    }

    /**
     * The overload is chosen by argument type. Both interfaces share the same method shape, so a
     * lambda must be cast or typed as OnDownloadListener to reach this one.
     */
    public void setOnItemClickListener(AdapterTadarokat.OnDownloadListener onDownloadListener) {
        this.onDownloadListener = onDownloadListener;
    }

    public AdapterTadarokat(Context context, List<Orderhistory> items) {
        this.ctx = context;
        this.items = items;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * detail is the button that opens the item; taps on the row itself are not handled.
         */
        public Button code,statusbar,dl,date,detail;
        public RelativeLayout rslt;
        public MaterialRippleLayout lyt_parent;

        public ViewHolder(View v) {
            super(v);
            code = v.findViewById(R.id.ordercode);
            statusbar = v.findViewById(R.id.statusbar);
            rslt = v.findViewById(R.id.rslt);
            dl = v.findViewById(R.id.dl);
            detail = v.findViewById(R.id.detail);
            date = v.findViewById(R.id.orderdate);
            lyt_parent = v.findViewById(R.id.lyt_parent);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tadarokat, parent, false);
        v.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(v);
      }

    /**
     * Swaps in a fresh empty list, leaving the caller's earlier list untouched.
     */
    public void resetListData() {
        this.items = new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            ViewHolder vItem = (ViewHolder) holder;
            final Orderhistory o = items.get(position);
            vItem.code.setText(o.code);


            // Only color "1" shows the result area and wires dl to the download listener with the
            // item bound here. Other values hide the area.
            if(o.color.equals("1")){

                    vItem.rslt.setVisibility(View.VISIBLE);
                    vItem.dl.setVisibility(View.VISIBLE);
                    vItem.dl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (onDownloadListener != null) {
                                onDownloadListener.onItemClick(view, o);
                            }
                        }
                    });

            }else{
                vItem.rslt.setVisibility(View.GONE);
            }





            // o.color must be non-null. "1" gives green, "2" red and "0" orange; other values set
            // no background.
            if(o.color.equals("1")){
                vItem.statusbar.setBackgroundColor(Color.parseColor("#4aa30e"));
            }
            if(o.color.equals("2")){
                vItem.statusbar.setBackgroundColor(Color.parseColor("#d31313"));
            }

            if(o.color.equals("0")){
                vItem.statusbar.setBackgroundColor(Color.parseColor("#f7861d"));
            }


            vItem.statusbar.setText(o.status);


            vItem.date.setText(o.created_at);
            // Taps on the detail button reach onItemClickListener with the item captured at bind
            // time.
            vItem.detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(view, o );
                    }
                }
            });



                // sender_status must be a decimal integer string, or Integer.valueOf throws
                // NumberFormatException and the bind fails. This check alone decides dl's final
                // visibility. With color "1" and sender_status "0", the result area shows but dl
                // is hidden; with color "2" and sender_status "3", dl is shown.
                if(Integer.valueOf(o.sender_status)>0){
                    vItem.dl.setVisibility(View.VISIBLE);
                }else{
                    vItem.dl.setVisibility(View.GONE);
                }


            // Logs sender_status at error level on every bind.
            Log.e("PARAN", "onBindViewHolder: "+o.sender_status);
        }

    }

    public int getItemCount() {
        return items.size();
    }

    /**
     * Returns the held list itself, so changes made through it need a notify call.
     */
    public List<Orderhistory> getItem() {
        return items;
    }

    /**
     * Replaces the list reference and redraws every row.
     */
    public void setItems(List<Orderhistory> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Ids are row positions and shift when rows are inserted or removed.
     */
    public long getItemId(int position) {
        return position;
    }



}
