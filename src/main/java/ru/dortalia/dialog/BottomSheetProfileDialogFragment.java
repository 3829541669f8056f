package ru.dortalia.dialog;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.theartofdev.edmodo.cropper.CropImage;

import ru.dortalia.App;
import ru.dortalia.R;
import ru.dortalia.data.ProfileManager;
import ru.dortalia.event.profile.ProfileHideShowFab;
import ru.dortalia.event.profile.ProfileHideShowProgress;

/**
 * Offered in edit mode when the profile has a photo: choose a new one, or delete it.
 */
public class BottomSheetProfileDialogFragment extends BottomSheetDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_bottom_sheet_profile, container, false);

        view.findViewById(R.id.bottom_sheet_profile_new_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same square crop as without a photo; the result goes to the activity.
                CropImage.activity()
                        .setFixAspectRatio(true)
                        .setMinCropResultSize(400, 400)
                        .setOutputCompressFormat(Bitmap.CompressFormat.JPEG)
                        .setOutputCompressQuality(85)
                        .start(requireActivity());
                dismiss();
            }
        });

        view.findViewById(R.id.bottom_sheet_profile_delete_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ProfileManager hides the progress and shows the button again when it is done.
                new ProfileHideShowProgress(true).post();
                new ProfileHideShowFab(false).post();
                ProfileManager.deleteAvatar(App.getInstance().getApiToken());
                dismiss();
            }
        });
        return view;
    }
}
