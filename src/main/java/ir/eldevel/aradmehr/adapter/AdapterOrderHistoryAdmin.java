/*
 * Lists Orderhistory records in item_orderadmin rows, each showing a name, the order code, the
 * status and the creation date. Binding follows the same steps as AdapterOrderHistory: fetch the
 * element at the position, set the texts, colour the status button from the color code and attach
 * a row click. Here the tap callback also receives the row position. setItems and resetListData
 * swap the held list and redraw all rows.
 */
package ir.eldevel.aradmehr.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.balysv.materialripple.MaterialRippleLayout;

import ir.eldevel.aradmehr.R;
import ir.eldevel.aradmehr.data.SharedPref;
import ir.eldevel.aradmehr.model.Orderhistory;

import java.util.ArrayList;
import java.util.List;

public class AdapterOrderHistoryAdmin extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Orderhistory>  items = new ArrayList<>();

    private Context ctx;
    private AdapterOrderHistoryAdmin.OnItemClickListener onItemClickListener;

    private SharedPref sharedPref;

    public interface OnItemClickListener {
        /**
         * pos is the adapter position the tapped row had when it was bound.
         */
        void onItemClick(View view, Orderhistory obj,int pos);
    }



    public void setOnItemClickListener(AdapterOrderHistoryAdmin.OnItemClickListener mItemClickListener) {
        this.onItemClickListener = mItemClickListener;
    }



    public AdapterOrderHistoryAdmin(Context context, List<Orderhistory> items) {
        this.ctx = context;
        // The caller's list is kept by reference, so later changes to it show only after a notify
        // call.
        this.items = items;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public Button code,statusbar,date;
        public TextView name;
        public MaterialRippleLayout lyt_parent;

        public ViewHolder(View v) {
            super(v);

            name = v.findViewById(R.id.name);
            code = v.findViewById(R.id.ordercode);
            statusbar = v.findViewById(R.id.statusbar);
            date = v.findViewById(R.id.orderdate);
            lyt_parent = v.findViewById(R.id.lyt_parent);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_orderadmin, parent, false);
        v.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(v);
      }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            ViewHolder vItem = (ViewHolder) holder;
            Orderhistory o = items.get(position);
            vItem.code.setText(o.code);



            // The mapping matches the user list: "1" is green, "2" red and "0" orange. o.color
            // must be non-null, and other values set no background.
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
            vItem.name.setText(o.name);


            vItem.date.setText(o.created_at);
            vItem.lyt_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        // position is captured at bind time. It matches the list only while rows
                        // are rebound after insertions or removals above them.
                        onItemClickListener.onItemClick(view, o,position );
                    }
                }
            });

        }
    }

    public int getItemCount() {
        return items.size();
    }

    public List<Orderhistory> getItem() {
        return items;
    }

    /**
     * Each call redraws every row, because no finer change notification is sent.
     */
    public void setItems(List<Orderhistory> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public long getItemId(int position) {
        return position;
    }

    public void resetListData() {
        // Replaces the reference rather than clearing the list, so the caller's old list keeps its
        // contents.
        this.items = new ArrayList<>();
        notifyDataSetChanged();
    }

}
