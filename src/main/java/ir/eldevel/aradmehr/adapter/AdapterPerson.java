/*
 * Binds a list of Person objects to RecyclerView rows that show each person's user_fullname.
 * onCreateViewHolder inflates item_person. onBindViewHolder fills the name and attaches a click
 * handler that passes that row's Person to the registered listener, and setItems swaps the whole
 * list and redraws.
 */
package ir.eldevel.aradmehr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.eldevel.aradmehr.R;
import ir.eldevel.aradmehr.model.Person;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the procurement people an order can be handed to. A click reports the person.
 */
public class AdapterPerson extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Person> items = new ArrayList<>();

    private Context ctx;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, Person obj);
    }

    public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
        this.onItemClickListener = mItemClickListener;
    }

    /**
     * Keeps the list it is given as is, so later changes by the caller appear after a notify.
     */
    public AdapterPerson(Context context, List<Person> items) {
        this.ctx = context;
        this.items = items;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name;

        public ViewHolder(View v) {
            super(v);
            name = v.findViewById(R.id.name);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_person, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder creates only this ViewHolder type, so the check always matches here.
        if (holder instanceof ViewHolder) {
            ViewHolder vItem = (ViewHolder) holder;
            // Captured as final so a click reports the person bound at that moment; when a
            // recycled row is bound again it gets a new listener.
            final Person p = items.get(position);
            vItem.name.setText(p.user_fullname);
            vItem.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no listener registered, a click is ignored.
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(view, p);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<Person> items) {
        // Replaces the list reference and redraws every row; an empty list shows no rows.
        this.items = items;
        notifyDataSetChanged();
    }
}
