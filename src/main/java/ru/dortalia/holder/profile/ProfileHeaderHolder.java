/*
 * Header row of the profile list; onBind only sets the title text to the given header name.
 */
package ru.dortalia.holder.profile;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ru.dortalia.R;

/**
 * Sticky section header of the profile list.
 */
public class ProfileHeaderHolder extends RecyclerView.ViewHolder {

    private final TextView mTitle;

    public ProfileHeaderHolder(View item) {
        super(item);
        mTitle = item.findViewById(R.id.item_profile_header_title);
    }

    public void onBind(String headerName) {
        mTitle.setText(headerName);
    }
}
