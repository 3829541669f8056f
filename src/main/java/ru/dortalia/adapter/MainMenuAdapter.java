/*
 * Shows drawer menu entries in a RecyclerView and marks the row whose id equals the stored
 * selection. setData and setSelectedMenuItem each replace one piece of state and redraw every row.
 * All holders share one click listener instance.
 */
package ru.dortalia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ru.dortalia.R;
import ru.dortalia.holder.MainMenuHolder;
import ru.dortalia.interfaces.IMenuListData;
import ru.dortalia.listener.MenuHolderOnItemClickListener;

/**
 * The drawer menu. The selected item is kept by its menu id, so it stays marked when the list is
 * rebuilt.
 */
public class MainMenuAdapter extends RecyclerView.Adapter<MainMenuHolder> {

    private final LayoutInflater mInflater;
    /**
     * One instance is passed to every holder created, so every row reports clicks to the same
     * object.
     */
    private final MenuHolderOnItemClickListener mListener = new MenuHolderOnItemClickListener();
    private ArrayList<IMenuListData> mData = new ArrayList<>();
    /**
     * With -1, no row is marked until a selection is set, unless some item's id is -1.
     */
    private int mSelectedMenuId = -1;

    public MainMenuAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public void setData(ArrayList<IMenuListData> data) {
        // The caller's list object itself is stored, not a copy.
        mData = data;
        notifyDataSetChanged();
    }

    public void setSelectedMenuItem(int menuId) {
        mSelectedMenuId = menuId;
        notifyDataSetChanged();
    }

    @Override
    public MainMenuHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MainMenuHolder(mInflater.inflate(R.layout.item_main_menu, parent, false), mListener);
    }

    @Override
    public void onBindViewHolder(MainMenuHolder holder, int position) {
        IMenuListData data = mData.get(position);
        // Marking is decided at bind time by id, so it follows the item to whatever position it
        // lands at.
        holder.bind(data, data.getId() == mSelectedMenuId);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
