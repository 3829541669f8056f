/*
 * Binds a profile headline item to its views: the avatar with a camera button, the trade-union
 * membership panel with its switch and card number, and a row of rating stars. bind() is the entry
 * point; it skips an item equal to the current one, then sets visibility by edit mode, refreshes
 * the membership panel, rebuilds the rating and loads the avatar through ImageLoader. The
 * constructor registers the holder on the default EventBus so ProfileHideShowFab events can show
 * or hide the camera button, and close() unregisters it. Taps on the avatar or the button go
 * through PhotoClickListener, which picks an action from the edit mode and whether a photo URL
 * exists.
 */
package ru.dortalia.holder.profile;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import de.greenrobot.event.EventBus;

import ru.dortalia.Env;
import ru.dortalia.R;
import ru.dortalia.activity.BaseActivity;
import ru.dortalia.data.UserEditData;
import ru.dortalia.data.profile.ProfileItemHeadline;
import ru.dortalia.dialog.BottomSheetProfileDialogFragment;
import ru.dortalia.event.profile.ProfileHideShowFab;
import ru.dortalia.runnable.UpdateFieldsProfile;
import ru.dortalia.util.AppDrawableCompat;
import ru.dortalia.util.TextHelper;
import ru.dortalia.util.imageloader.ImageLoaderConfigStorage;

public class ProfileHeadlineHolder extends ProfileBaseHolder {

    /**
     * Last bound item; null until the first bind, and both the switch listener and the photo click
     * listener return early while it is null.
     */
    protected ProfileItemHeadline data;
    private final ImageView avatar;
    private final FloatingActionButton fab;
    private final View mMemberOfTradeUnionPanel;
    private final View mMemberOfTradeUnionState;
    private final TextView mTradeUnionStateText;
    private final ImageView mTradeUnionStateImageView;
    private final TextView tradeUnionCardNumberTextView;
    private final TextView mTradeUnionStateDescriptionTextView;

    /**
     * Membership shown by the panel; set from the item in bind and from the switch, so a toggle
     * changes the panel at once without a new item.
     */
    private boolean isMemberOfTradeUnion;
    private String mTradeUnionCardNumber;

    private final View rating;
    private final TextView ratingTitle;
    private final LinearLayout ratingValue;
    private final TextView ratingDisclaimer;

    private final SwitchCompat mSwitch;
    private final Drawable mBgTradeUnionInactive;
    private final Drawable mBgTradeUnionActive;

    /**
     * URI of the last avatar load that completed; null before any load, after a failed load, or
     * after an empty URL.
     */
    private String mImageUri;

    public ProfileHeadlineHolder(View item) {
        super(item);

        // Registering only when not yet registered keeps the holder from being subscribed twice on
        // the default bus.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        PhotoClickListener listener = new PhotoClickListener();

        avatar = item.findViewById(R.id.item_profile_headline_avatar);
        AppDrawableCompat.setViewBackgroundDrawable(avatar, R.drawable.img_avatar_placeholder_big);
        avatar.setOnClickListener(listener);

        fab = item.findViewById(R.id.item_profile_photo_fab);
        fab.setOnClickListener(listener);
        Resources res = ctx.getResources();
        VectorDrawableCompat camera = VectorDrawableCompat.create(res, R.drawable.ic_photo_camera_white_24_px, ctx.getTheme());
        // InsetDrawable takes pixel insets, here 4 on the left and right and 8 on the top and
        // bottom around the camera icon.
        fab.setImageDrawable(new InsetDrawable(camera, 4, 8, 4, 8));

        mBgTradeUnionInactive = ResourcesCompat.getDrawable(res, R.drawable.bg_member_of_trade_union_inactive, ctx.getTheme());
        mBgTradeUnionActive = ResourcesCompat.getDrawable(res, R.drawable.bg_member_of_trade_union_active, ctx.getTheme());

        mMemberOfTradeUnionPanel = item.findViewById(R.id.item_profile_member_of_trade_union);
        // bind changes this panel's visibility only when the feature is enabled, so hiding it here
        // keeps it hidden for the holder's whole life.
        if (!Env.getInstance().isMemberOfTradeUnionEnabled()) {
            mMemberOfTradeUnionPanel.setVisibility(View.GONE);
        }

        mMemberOfTradeUnionState = item.findViewById(R.id.item_profile_trade_union_state_layout);
        mTradeUnionStateText = item.findViewById(R.id.item_profile_trade_union_state_text);
        mTradeUnionStateImageView = item.findViewById(R.id.item_profile_trade_union_state_image);
        tradeUnionCardNumberTextView = item.findViewById(R.id.item_profile_trade_union_card_number);
        mTradeUnionStateDescriptionTextView = item.findViewById(R.id.item_profile_trade_union_desc);

        mSwitch = item.findViewById(R.id.item_setting_boolean_toggle_button);

        mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (data == null) return;
                // Returns when the switch already matches the user's stored membership, so a
                // setChecked call that changes nothing sends no update.
                if (data.getUser().isMemberOfTradeUnion() == isChecked) return;

                // Copies the user's edit data with only the membership changed; the task sends it,
                // and the flag below is set without waiting for its result.
                UserEditData freshData = new UserEditData(data.getUser());
                freshData.setMemberOfTradeUnion(isChecked);

                UpdateFieldsProfile task = new UpdateFieldsProfile(freshData, false);
                task.exec();

                isMemberOfTradeUnion = isChecked;
                updateTradeUnionState();
            }
        });

        rating = item.findViewById(R.id.item_profile_rating);
        ratingTitle = item.findViewById(R.id.item_profile_rating_title);
        ratingValue = item.findViewById(R.id.item_profile_rating_value);
        ratingDisclaimer = item.findViewById(R.id.item_profile_rating_disclaimer);
        rating.setVisibility(View.GONE);
    }

    public void bind(ProfileItemHeadline data) {
        // An item equal to the current one leaves every view as it is, so edit-mode visibility,
        // rating and avatar are re-applied only for a changed item.
        if (this.data != null && this.data.equals(data)) return;
        this.data = data;

        if (Env.getInstance().isMemberOfTradeUnionEnabled()) {
            if (isInEditMode) mMemberOfTradeUnionPanel.setVisibility(View.GONE);
            else mMemberOfTradeUnionPanel.setVisibility(View.VISIBLE);
        }
        // The switch is always hidden here; setChecked below still keeps its state in line with
        // the item.
        mSwitch.setVisibility(View.GONE);

        if (isInEditMode) {
            fab.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the button's space in the layout.
            fab.setVisibility(View.INVISIBLE);
        }

        isMemberOfTradeUnion = data.isMemberOfTradeUnion();
        mSwitch.setChecked(isMemberOfTradeUnion);

        // For card number 123 the text becomes the number_sign string, a space, then 123; an empty
        // number hides the view.
        if (TextHelper.isNotEmpty(data.getTradeUnionCardNumber())) {
            String number = itemView.getContext().getResources().getString(R.string.number_sign);
            tradeUnionCardNumberTextView.setText(String.format("%s %s", number, data.getTradeUnionCardNumber()));
            tradeUnionCardNumberTextView.setVisibility(View.VISIBLE);
        } else {
            tradeUnionCardNumberTextView.setText("");
            tradeUnionCardNumberTextView.setVisibility(View.GONE);
        }

        updateTradeUnionState();
        setRating(this.data);

        // The avatar is requested only when the URL differs, ignoring case, from the last one that
        // finished loading. mImageUri is set only on completion and cleared on failure, so a
        // failed URL is tried again on the next bind. An empty URL clears mImageUri and the image,
        // so the placeholder behind it shows, as on a profile that never had a photo.
        if (!TextUtils.isEmpty(data.getUrl())) {
            if ((mImageUri != null && !data.getUrl().equalsIgnoreCase(mImageUri))
                    || (mImageUri == null)) {

                ImageLoader.getInstance().displayImage(
                    data.getUrl(),
                    avatar,
                    ImageLoaderConfigStorage.getInstance().getConfigImage(),

                    new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {}
                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            mImageUri = null;
                        }
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                            mImageUri = imageUri;
                        }
                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {}
                    });
            }
        } else {
            mImageUri = null;
            // Cancelling the pending task keeps a late load for an earlier URL from replacing the
            // cleared image.
            ImageLoader.getInstance().cancelDisplayTask(avatar);
            avatar.setImageDrawable(null);
        }
    }

    /**
     * Takes the disclaimer from Env and shows it only when it is not empty.
     */
    private void setRatingDisclaimer() {
        String disclaimer = Env.getInstance().getRatingDisclaimer();
        if (TextHelper.isNotEmpty(disclaimer)) {
            ratingDisclaimer.setText(disclaimer);
            ratingDisclaimer.setVisibility(View.VISIBLE);
        } else {
            ratingDisclaimer.setText("");
            ratingDisclaimer.setVisibility(View.GONE);
        }
    }

    private void setRating(ProfileItemHeadline data) {
        // Hidden first so each early return leaves it hidden: the rating shows only when enabled,
        // outside edit mode, for an item whose member flag is set; the switch's local flag is not
        // consulted, so a toggle shows or hides nothing until the next bind.
        rating.setVisibility(View.GONE);
        if (!Env.getInstance().isRatingEnabled()) return;
        if (isInEditMode) return;
        if (!data.isMemberOfTradeUnion()) return;

        if (data.getRatingTitle() != null) {
            ratingTitle.setText(data.getRatingTitle());
            ratingTitle.setVisibility(View.VISIBLE);
        } else {
            ratingTitle.setText("");
            ratingTitle.setVisibility(View.GONE);
        }

        setRatingDisclaimer();

        // Removes the stars and title added by the previous call before building the row again.
        ratingValue.removeAllViews();
        int starSize = (int) rating.getContext().getResources().getDimension(R.dimen.rating_start_size);
        int starPadding = (int) rating.getContext().getResources().getDimension(R.dimen.rating_start_size_padding);

        // one star per rating step, filled up to the current rating
        for (int position = 1; position <= Env.getInstance().getRatingSize(); position++) {
            ImageView star = new ImageView(rating.getContext());
            // With a rating size of 5 and a rating of 3, positions 1 to 3 get the active star and
            // 4 and 5 the inactive one.
            if (data.getRating() >= position) {
                AppDrawableCompat.setImageDrawable(star, R.drawable.rating_star_active);
            } else {
                AppDrawableCompat.setImageDrawable(star, R.drawable.rating_star_inactive);
            }
            ratingValue.addView(star);
            // The star only has layout params after addView gives it the container's defaults,
            // which is why its size is set after adding it.
            star.getLayoutParams().width = starSize;
            star.getLayoutParams().height = starSize;
            if (star.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) star.getLayoutParams();
                // Only stars from the second on get a left margin, so the gap falls between stars
                // and not before the first.
                if (position >= 2) {
                    params.leftMargin = starPadding;
                }
            }
            star.requestLayout();
        }
        // The title follows the stars in the same row; removeAllViews at the start of the next
        // call takes it out again.
        ratingValue.addView(ratingTitle);

        rating.setVisibility(View.VISIBLE);
    }

    /**
     * The description shows only for non-members and the background switches between the two
     * drawables loaded in the constructor.
     */
    private void updateTradeUnionState() {
        mTradeUnionStateDescriptionTextView.setVisibility(View.GONE);
        if (isMemberOfTradeUnion) {
            mTradeUnionStateText.setText(R.string.profile_item_image_state_member_of_trade_union_true);
            mMemberOfTradeUnionState.setBackground(mBgTradeUnionActive);
        } else {
            mTradeUnionStateDescriptionTextView.setVisibility(View.VISIBLE);
            mTradeUnionStateText.setText(R.string.profile_item_image_state_member_of_trade_union_false);
            mMemberOfTradeUnionState.setBackground(mBgTradeUnionInactive);
        }
    }

    /**
     * EventBus delivers events to this onEventMainThread method on the main thread; the visibility
     * it sets stays until the next bind changes it.
     */
    public void onEventMainThread(ProfileHideShowFab event) {
        if (event.isShow()) {
            fab.setVisibility(View.VISIBLE);
        } else {
            fab.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Should be called when the holder is no longer used, since the registration from the
     * constructor keeps it reachable from the bus.
     */
    public void close() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    // event listener class
    private class PhotoClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (data == null) return;

            // Outside edit mode a tap on the avatar or button asks to open edit mode instead of
            // changing the photo.
            if (!isInEditMode) startDialogEditMode();

            else if (TextUtils.isEmpty(data.getUrl())) {
                // With no photo yet, the cropper starts at once; the cast needs the holder's
                // context to be an Activity, which receives the crop result.
                int lineColor = ContextCompat.getColor(ctx, R.color.apricot);

                // The crop is fixed-ratio, cannot be flipped, must be at least 400 by 400 and is
                // saved as JPEG at quality 85.
                CropImage.activity()
                    .setCropShape(CropImageView.CropShape.RECTANGLE)
                    .setFixAspectRatio(true)
                    .setGuidelinesColor(lineColor)
                    .setBorderLineColor(lineColor)
                    .setAllowFlipping(false)
                    .setMinCropResultSize(400, 400)
                    .setOutputCompressFormat(Bitmap.CompressFormat.JPEG)
                    .setOutputCompressQuality(85)
                    .start((Activity) ctx);
            } else {
                // With a photo present, a bottom sheet opens instead; the context must be a
                // BaseActivity for its fragment manager.
                BottomSheetDialogFragment bottomSheetDialogFragment = new BottomSheetProfileDialogFragment();
                bottomSheetDialogFragment.show(((BaseActivity) itemView.getContext()).getSupportFragmentManager(), bottomSheetDialogFragment.getTag());
            }
        }
    }

}
