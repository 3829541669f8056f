package ru.dortalia.holder;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import ru.dortalia.R;
import ru.dortalia.interfaces.IMenuListData;

/**
 * A drawer menu row: the name, the counter badge (hidden at 0) and the mark of the selected item.
 * The row carries its item as tag for the shared click listener.
 */
public class MainMenuHolder extends RecyclerView.ViewHolder {

    private final TextView mName;
    private final TextView mCounter;

    public MainMenuHolder(View itemView, View.OnClickListener listener) {
        super(itemView);
        mName = itemView.findViewById(R.id.item_main_menu_name);
        mCounter = itemView.findViewById(R.id.item_main_menu_counter);
        itemView.setOnClickListener(listener);
    }

    public void bind(IMenuListData data, boolean selected) {
        itemView.setTag(data);
        itemView.setSelected(selected);
        itemView.setBackgroundColor(selected
                ? ContextCompat.getColor(itemView.getContext(), R.color.main_menu_selected_background)
                : 0);
        mName.setText(data.getName());
        mName.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
        if (data.getCounter() > 0) {
            mCounter.setText(String.valueOf(data.getCounter()));
            mCounter.setVisibility(View.VISIBLE);
        } else {
            mCounter.setVisibility(View.GONE);
        }
    }
}
