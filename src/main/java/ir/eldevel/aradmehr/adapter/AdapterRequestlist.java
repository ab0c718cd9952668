/*
 * Shows Requestlist entries as numbered item_request rows, each with its detail text and a 1-based
 * number taken from its position. The click listener receives both the bound entry and its
 * position. After a caller removes an entry from the shared list, setItemsremove rebinds the rows
 * below it, which keeps their numbers and click positions in step. setItems swaps the whole list
 * and redraws.
 */
package ir.eldevel.aradmehr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.balysv.materialripple.MaterialRippleLayout;

import ir.eldevel.aradmehr.R;
import ir.eldevel.aradmehr.model.Requestlist;

import java.util.ArrayList;
import java.util.List;

public class AdapterRequestlist extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Requestlist>  items = new ArrayList<>();

    private Context ctx;
    private AdapterRequestlist.OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        /**
         * position is the row's adapter position at bind time. The caller uses the same index to
         * remove the entry before calling setItemsremove.
         */
        void onItemClick(View view, Requestlist obj,int position);
    }

    public void setOnItemClickListener(AdapterRequestlist.OnItemClickListener mItemClickListener) {
        this.onItemClickListener = mItemClickListener;
    }

    public AdapterRequestlist(Context context, List<Requestlist> items) {
        this.ctx = context;
        // The list is held by reference, and setItemsremove depends on the caller removing from
        // this same object.
        this.items = items;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView detail;
        public TextView number;
        public ImageView delete;
        public MaterialRippleLayout lyt_parent;

        public ViewHolder(View v) {
            super(v);
            detail = v.findViewById(R.id.detail);
            number = v.findViewById(R.id.number);
            lyt_parent = v.findViewById(R.id.lyt_parent);

        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_request, parent, false);
        v.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(v);
      }



    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            ViewHolder vItem = (ViewHolder) holder;
            final Requestlist o = items.get(position);
            vItem.detail.setText(o.getDetail());
            // Numbers start at 1: the entry at position 0 shows "1", and the one at position 4
            // shows "5".
            int number = position + 1;
            vItem.number.setText(String.valueOf(number));

            vItem.lyt_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(view, o,position);
                    }
                }
            });
        }
    }

    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<Requestlist> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Notifies the removal and rebinds the rows below, so their numbers and click positions follow
     * the shift. The caller must already have removed the element from the same list this adapter
     * holds, or getItemCount disagrees with the notification and RecyclerView reports an
     * inconsistency.
     */
    public void setItemsremove(int position) {
        notifyItemRemoved(position);
        // With five entries and a removal at 2, the list now holds four. Positions 2 and 3 are
        // rebound (count 4 - 2 = 2) and now show 3 and 4.
        notifyItemRangeChanged(position, items.size() - position);
    }

    /**
     * Position-based ids change whenever rows shift.
     */
    public long getItemId(int position) {
        return position;
    }
}
