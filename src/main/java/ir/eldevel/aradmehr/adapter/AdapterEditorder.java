/*
 * Lists Requestlist entries for editing. Each card shows quantity, description, place of use,
 * other details, and two optional notices: mandatory inquiry and coordination before purchase.
 * onBindViewHolder fills item_product_order_edit from the entry at the position and paints the
 * card green when selected is "1". It wires the edit button to the single OnItemClickListener with
 * the entry and the position captured at bind time. The list is held by reference and is replaced
 * through setItems.
 */
package ir.eldevel.aradmehr.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.balysv.materialripple.MaterialRippleLayout;

import ir.eldevel.aradmehr.R;
import ir.eldevel.aradmehr.model.Requestlist;

import java.util.ArrayList;
import java.util.List;

public class AdapterEditorder extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Gets edit-button taps. While it is null, those taps do nothing.
     */
    private OnItemClickListener onItemClickListener;
    public interface OnItemClickListener {
        void onItemClick(View view, Requestlist obj, int pos);
    }

    private List<Requestlist> details = new ArrayList<>();
    /**
     * Starts at 1 and goes up by one on every bind, including rebinds of recycled rows, so it
     * counts binds rather than rows.
     */
    private Integer product_counter = 1;
    private Context ctx;

    /**
     * Stores the caller's list itself, so outside edits to it show up in the rows once they are
     * rebound.
     */
    public AdapterEditorder(Context context, List<Requestlist> details) {
        this.details = details;
        ctx = context;
    }

    /**
     * Replaces the list without telling RecyclerView. The caller must call a notify method
     * afterwards, or the rows keep showing the old data until they are rebound.
     */
    public void setItems(List<Requestlist> details) {
        this.details = details;
    }

    public void setOnItemClickListener(final OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_order_edit, parent, false);
        // Makes each card full width and only as tall as its content.
        v.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,RecyclerView.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHolder) {

            final Requestlist requestlist = details.get(position);
            final ViewHolder vItem = (ViewHolder) holder;
            // selected must be non-null. "1" paints the row green; any other value clears it.
            if (requestlist.selected.equals("1")) {
                vItem.lyt_parent.setBackgroundColor(Color.parseColor("#4aa30e"));
            } else {
                vItem.lyt_parent.setBackgroundColor(Color.TRANSPARENT);
            }

            // Cleared on each bind so a recycled view never keeps a number left from another row.
            vItem.order_number.setText("");
            product_counter++;
            vItem.order_count.setText(" تعداد " + requestlist.qty + " ");
            vItem.order_detail.setText(requestlist.detail);
            vItem.order_mahal.setText("محل مصرف :" + requestlist.mahal);
            vItem.order_other.setText("سایر جزئیات :" + requestlist.other);

            // The position is fixed when the row is bound. If entries are inserted or removed
            // without rebinding this row, the tap reports the old index.
            vItem.edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, requestlist, position);
                    }
                }
            });

            // getEjbar and getHamahang must return non-null values. Any value other than "true"
            // hides the notice with GONE, so it takes no space in the card.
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

    @Override
    public int getItemCount() {
        return details.size();
    }

    /**
     * Returns the held list itself. Changes made through it need a notify call before they show.
     */
    public List<Requestlist> getItem() {
        return details;
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position, so it belongs to the slot rather than the entry.
        return position;
    }

    /**
     * Finds each child view once when the holder is created, so binding only sets text, colour and
     * visibility.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView order_detail;
        public RelativeLayout rlbox;
        public TextView order_mahal;
        public TextView order_other;
        public TextView order_count;
        public TextView order_number;
        public TextView order_ejbar;
        public TextView order_hamahang;
        public TextView order_price;
        public Button edit;
        public MaterialRippleLayout lyt_parent;
        public ViewHolder(View v) {
            super(v);
            order_detail = v.findViewById(R.id.order_detail);
            rlbox = v.findViewById(R.id.rlbox);
            order_mahal = v.findViewById(R.id.order_mahal);
            order_other = v.findViewById(R.id.order_other);
            order_count = v.findViewById(R.id.order_count);
            order_number = v.findViewById(R.id.order_number);
            order_ejbar = v.findViewById(R.id.order_ejbar);
            order_hamahang = v.findViewById(R.id.order_hamahang);
            edit = v.findViewById(R.id.edit);
            lyt_parent = v.findViewById(R.id.lyt_parent);
        }
    }

}
