package ru.dortalia.holder.profile;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import ru.dortalia.App;
import ru.dortalia.activity.ProfileActivity;

/**
 * Base of the profile rows. ctx is the context of the row's view, that is the hosting activity.
 */
public abstract class ProfileBaseHolder extends RecyclerView.ViewHolder {

    protected final Context ctx;
    protected boolean isInEditMode;

    public ProfileBaseHolder(View item) {
        super(item);
        ctx = item.getContext();
    }

    /**
     * Takes effect on the next bind.
     */
    public void setInEditMode(boolean inEditMode) {
        isInEditMode = inEditMode;
    }

    /**
     * Opens the profile edit form, as the edit item of the profile menu does.
     */
    protected void startDialogEditMode() {
        Intent profile = new Intent(App.getInstance(), ProfileActivity.class);
        profile.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        App.getInstance().startActivity(profile);
    }
}
