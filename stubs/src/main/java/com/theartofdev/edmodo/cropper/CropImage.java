/*
 * Stand-in for CropImage of Android-Image-Cropper (com.theartofdev.edmodo.cropper), which no
 * registry serves: the builder calls the app makes, start(Activity), and the result the app reads.
 * CropImageActivity does the work without a crop window (see there).
 */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

public final class CropImage {
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;

    static final String EXTRA_MIN_WIDTH = "CROP_IMAGE_MIN_WIDTH";
    static final String EXTRA_MIN_HEIGHT = "CROP_IMAGE_MIN_HEIGHT";
    static final String EXTRA_FORMAT = "CROP_IMAGE_FORMAT";
    static final String EXTRA_QUALITY = "CROP_IMAGE_QUALITY";
    static final String EXTRA_RESULT_URI = "CROP_IMAGE_RESULT_URI";

    private CropImage() {
    }

    public static ActivityBuilder activity() {
        return new ActivityBuilder();
    }

    public static ActivityResult getActivityResult(Intent data) {
        return new ActivityResult((Uri) data.getParcelableExtra(EXTRA_RESULT_URI));
    }

    public static final class ActivityBuilder {
        private final Bundle options = new Bundle();

        ActivityBuilder() {
        }

        // Settings of the crop window, which the stand-in does not show: the crop is always the
        // centred square.

        public ActivityBuilder setCropShape(CropImageView.CropShape cropShape) {
            return this;
        }

        public ActivityBuilder setFixAspectRatio(boolean fixAspectRatio) {
            return this;
        }

        public ActivityBuilder setGuidelinesColor(int color) {
            return this;
        }

        public ActivityBuilder setBorderLineColor(int color) {
            return this;
        }

        public ActivityBuilder setAllowFlipping(boolean allowFlipping) {
            return this;
        }

        /**
         * A smaller crop is scaled up to this size.
         */
        public ActivityBuilder setMinCropResultSize(int width, int height) {
            options.putInt(EXTRA_MIN_WIDTH, width);
            options.putInt(EXTRA_MIN_HEIGHT, height);
            return this;
        }

        public ActivityBuilder setOutputCompressFormat(Bitmap.CompressFormat format) {
            options.putString(EXTRA_FORMAT, format.name());
            return this;
        }

        public ActivityBuilder setOutputCompressQuality(int quality) {
            options.putInt(EXTRA_QUALITY, quality);
            return this;
        }

        /**
         * The result comes to the activity's onActivityResult with CROP_IMAGE_ACTIVITY_REQUEST_CODE.
         */
        public void start(Activity activity) {
            activity.startActivityForResult(new Intent(activity, CropImageActivity.class).putExtras(options),
                    CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static final class ActivityResult {
        private final Uri uri;

        ActivityResult(Uri uri) {
            this.uri = uri;
        }

        /**
         * The file of the cropped image.
         */
        public Uri getUri() {
            return uri;
        }
    }
}
