package ru.dortalia.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder for a row that shows nothing.
 */
public class EmptyViewHolder extends RecyclerView.ViewHolder {

    public EmptyViewHolder(View itemView) {
        super(itemView);
    }
}
