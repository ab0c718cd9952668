/*
 * Shows Orderhistory records as item_order rows, each with its code, status and creation date.
 * onCreateViewHolder inflates a row, and the ViewHolder looks up its views once. onBindViewHolder
 * then fills those views from the list element at the bound position and colours the status button
 * from the element's color code. The adapter holds one list reference at a time; setItems and
 * resetListData swap it and redraw every row, and row taps go to the item click listener if one is
 * set.
 */
package ir.eldevel.aradmehr.adapter;

import android.content.Context;
import android.graphics.Color;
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

public class AdapterOrderHistory extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The constructor replaces this with the caller's list reference. Later edits to that list
     * appear only after a notify call.
     */
    private List<Orderhistory>  items = new ArrayList<>();

    private Context ctx;
    private AdapterOrderHistory.OnItemClickListener onItemClickListener;
    private AdapterOrderHistory.OnDownloadListener onDownloadListener;
    private SharedPref sharedPref;

    public interface OnItemClickListener {
        void onItemClick(View view, Orderhistory obj);
    }

    public interface OnDownloadListener {
        void onItemClick(View view, Orderhistory obj);
    }

    public void setOnItemClickListener(AdapterOrderHistory.OnItemClickListener mItemClickListener) {
        this.onItemClickListener = mItemClickListener;
    }

    /**
     * Both listener interfaces declare the same method shape, so a lambda argument cannot choose
     * between the two overloads. Callers must pass an instance typed as OnDownloadListener to
     * reach this one.
     */
    public void setOnItemClickListener(AdapterOrderHistory.OnDownloadListener onDownloadListener) {
        this.onDownloadListener = onDownloadListener;
    }

    public AdapterOrderHistory(Context context, List<Orderhistory> items) {
        this.ctx = context;
        this.items = items;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public Button code,statusbar,dl,date;
        public RelativeLayout rslt;
        public MaterialRippleLayout lyt_parent;

        public ViewHolder(View v) {
            super(v);
            code = v.findViewById(R.id.ordercode);
            statusbar = v.findViewById(R.id.statusbar);
            rslt = v.findViewById(R.id.rslt);
            dl = v.findViewById(R.id.dl);
            date = v.findViewById(R.id.orderdate);
            lyt_parent = v.findViewById(R.id.lyt_parent);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order, parent, false);
        // Sets RecyclerView layout params explicitly so the row fills the list width and wraps its
        // height.
        v.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(v);
      }

    public void resetListData() {
        // Swaps in a fresh empty list instead of clearing the old one, so the list the caller
        // passed in keeps its elements.
        this.items = new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            ViewHolder vItem = (ViewHolder) holder;
            Orderhistory o = items.get(position);
            vItem.code.setText(o.code);

              // The result area is hidden for every item in this list.
              vItem.rslt.setVisibility(View.GONE);





            // o.color must be non-null. "1" gives green, "2" red and "0" orange; any other value
            // sets no background.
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
            // The listener receives the Orderhistory captured when this row was bound.
            vItem.lyt_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(view, o );
                    }
                }
            });

        }
    }

    public int getItemCount() {
        return items.size();
    }

    /**
     * Returns the held list itself, so callers that change it must notify the adapter.
     */
    public List<Orderhistory> getItem() {
        return items;
    }

    public void setItems(List<Orderhistory> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Ids are row positions, so an item's id changes when rows above it are added or removed.
     */
    public long getItemId(int position) {
        return position;
    }



}
