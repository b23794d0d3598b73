package com.selrobex.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.selrobex.android.R;
import com.selrobex.android.cores.core_entity.domain.MealItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows meal items as rows with a name and a serving description. A tap on a row is passed to a
 * MealItemClickListener with that item. The adapter keeps its own copy of the items, and
 * replaceItems swaps that copy's contents and redraws every row.
 */
public class SavedMealItemAdapter extends RecyclerView.Adapter<SavedMealItemAdapter.SavedMealItemViewHolder> {
    private List<MealItem> items;
    private MealItemClickListener listener;

    public SavedMealItemAdapter(final List<MealItem> items, final MealItemClickListener listener) {
        // Copies the list so that later changes by the caller do not alter the rows. A null
        // argument gives an empty list, so getItemCount never sees null.
        this.items = items != null ? new ArrayList<>(items) : new ArrayList<>();
        this.listener = listener;
    }

    @Override
    public SavedMealItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SavedMealItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.new_saved_meal_item_row, parent, false));
    }

    @Override
    public void onBindViewHolder(SavedMealItemViewHolder holder, int position) {
        final MealItem item = items.get(position);
        holder.item_name_tv.setText(item.getName());
        holder.portion_desc_tv.setText(item.getServingDescription());
        // Sets the row visible on every bind, so a recycled row shows even if its view was hidden
        // before.
        holder.itemView.setVisibility(View.VISIBLE);
        // The click listener goes on the whole row, not on one text view, and captures the item
        // for this position.
        holder.itemView.setOnClickListener((View v) -> this.onItemRowClicked(item, v));
    }

    public void onItemRowClicked(final MealItem item, final View v) {
        listener.onMealItemClicked(item);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Empties the adapter's own list and refills it from the argument, then redraws every row. An
     * empty argument leaves no rows. Unlike the constructor, this method expects a non-null list,
     * because addAll reads from it.
     */
    public void replaceItems(List<MealItem> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    class SavedMealItemViewHolder extends RecyclerView.ViewHolder {
        TextView item_name_tv;
        TextView portion_desc_tv;

        public SavedMealItemViewHolder(final View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface MealItemClickListener {
        public void onMealItemClicked(MealItem item);
    }
}
