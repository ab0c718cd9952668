/*
 * Shows Requestlist entries as cards with quantity, description, place of use, other details, and
 * notices for mandatory inquiry and coordination before purchase. onBindViewHolder fills
 * item_product_order from the entry at the position. It makes the whole card report taps, with the
 * entry and its bind-time position, to the single OnItemClickListener. The list is held by
 * reference. setItems replaces it without notifying, and setItemsremove reports a removal the
 * caller has already made to the list, then rebinds the rows after it.
 */
package ir.eldevel.aradmehr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.balysv.materialripple.MaterialRippleLayout;

import ir.eldevel.aradmehr.R;
import ir.eldevel.aradmehr.model.Requestlist;

import java.util.ArrayList;
import java.util.List;

public class AdapterOrderDialog extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Gets card taps. While it is null, those taps do nothing.
     */
    private OnItemClickListener onItemClickListener;
    public interface OnItemClickListener {
        void onItemClick(View view, Requestlist obj, int pos);
    }

    private List<Requestlist> details = new ArrayList<>();
    /**
     * Public. It starts at 1 and rises by one on every bind, including rebinds of recycled rows,
     * so its value counts binds rather than rows.
     */
    public Integer product_counter = 1;
    private Context ctx;

    public AdapterOrderDialog(Context context, List<Requestlist> details) {
        this.details = details;
        ctx = context;
    }

    public void setOnItemClickListener(final OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Swaps the list without a notify call. The caller must notify RecyclerView before the rows
     * show the new entries.
     */
    public void setItems(List<Requestlist> details) {
        this.details = details;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_order, parent, false);
        // Makes each card full width and only as tall as its content.
        v.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,RecyclerView.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHolder) {
            final Requestlist requestlist = details.get(position);
            final ViewHolder vItem = (ViewHolder) holder;
            // Cleared each bind so a recycled card never keeps another row's number.
            vItem.order_number.setText("");
            product_counter++;
            vItem.order_count.setText(" تعداد " + requestlist.qty + " ");
            vItem.order_detail.setText(requestlist.detail);
            vItem.order_mahal.setText("محل مصرف :" + requestlist.mahal);
            vItem.order_other.setText("سایر جزئیات :" + requestlist.other);
            // The whole card is the tap target. Its position is fixed at bind time, so it stays
            // correct only while rows above it do not move without a rebind.
            vItem.lyt_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, requestlist, position);
                    }
                }
            });

            // getEjbar and getHamahang must not return null. Only "true" shows each notice, and
            // GONE removes a hidden notice from the layout.
            if (requestlist.getEjbar().equals("true")){
                vItem.order_ejbar.setVisibility(View.VISIBLE);
                vItem.order_ejbar.setText("نیاز به استعلام اجباری");
            } else {
                vItem.order_ejbar.setVisibility(View.GONE);
            }

            if (requestlist.getHamahang().equals("true")){
                vItem.order_hamahang.setVisibility(View.VISIBLE);
                vItem.order_hamahang.setText("نیاز به هماهنگی قبل از خرید");
            } else {
                vItem.order_hamahang.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Returns the held list itself, which is the list callers edit before calling setItemsremove.
     */
    public List<Requestlist> getItem() {
        return details;
    }

    @Override
    public int getItemCount() {
        return details.size();
    }

    /**
     * Animates the removal and rebinds the rows below, so their click positions follow the shift.
     * The caller must already have removed the entry at this position from the list, or
     * getItemCount disagrees with the removal RecyclerView was told about.
     */
    public void setItemsremove( int position ) {
        notifyItemRemoved(position);
        // Example: with five rows, the caller removes entry 2, leaving size 4. The range is then
        // (2, 4 - 2 = 2), so positions 2 and 3 are rebound. The card that was row 3 now reports
        // position 2 when tapped.
        notifyItemRangeChanged(position, details.size() - position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it belongs to the slot rather than the entry.
        return position;
    }

    /**
     * Finds each child view once per holder, so each bind only sets text, visibility and the tap
     * listener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView order_detail;
        public TextView order_mahal;
        public TextView order_other;
        public TextView order_count;
        public TextView order_number;
        public TextView order_ejbar;
        public TextView order_hamahang;
        public MaterialRippleLayout lyt_parent;
        public ViewHolder(View v) {
            super(v);
            order_detail = v.findViewById(R.id.order_detail);
            order_ejbar = v.findViewById(R.id.order_ejbar);
            order_hamahang = v.findViewById(R.id.order_hamahang);
            order_mahal = v.findViewById(R.id.order_mahal);
            order_other = v.findViewById(R.id.order_other);
            order_count = v.findViewById(R.id.order_count);
            order_number = v.findViewById(R.id.order_number);
            lyt_parent = v.findViewById(R.id.lyt_parent);
        }
    }

}
