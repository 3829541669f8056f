package ru.dortalia.adapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain list of T. Subclasses create the holders, which must implement {@link Holder} to show
 * an item.
 */
public abstract class SimpleListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface Holder<T> {
        void bind(T item);
    }

    private final List<T> items = new ArrayList<>();

    /**
     * Replaces the items.
     */
    public void bind(List<T> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((Holder<T>) holder).bind(items.get(position));
    }

    /**
     * Items carry no id of their own, so the position stands for it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
