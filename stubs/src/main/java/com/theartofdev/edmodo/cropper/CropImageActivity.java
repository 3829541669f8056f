/*
 * Stand-in for CropImageActivity of Android-Image-Cropper (com.theartofdev.edmodo.cropper), which
 * no registry serves. Without a crop window: it lets the user pick an image (ACTION_GET_CONTENT,
 * image/*), crops its centred square, scales it up to the minimum size when smaller, writes it to
 * the cache folder in the format and quality set, and returns its file Uri.
 */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

public class CropImageActivity extends Activity {
    private static final int PICK_IMAGE_REQUEST_CODE = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE_REQUEST_CODE);
        }
    }

    /**
     * A cancelled pick, or one that is not an image, ends with RESULT_CANCELED.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                setResult(RESULT_OK, new Intent().putExtra(CropImage.EXTRA_RESULT_URI, crop(data.getData())));
            } catch (IOException e) {
                setResult(RESULT_CANCELED);
            }
        }
        finish();
    }

    private Uri crop(Uri source) throws IOException {
        Bitmap image;
        try (InputStream in = getContentResolver().openInputStream(source)) {
            image = BitmapFactory.decodeStream(in);
        }
        if (image == null) {
            throw new IOException("Not an image: " + source);
        }
        int side = Math.min(image.getWidth(), image.getHeight());
        Bitmap square = Bitmap.createBitmap(image, (image.getWidth() - side) / 2, (image.getHeight() - side) / 2, side, side);
        int size = Math.max(side, Math.max(getIntent().getIntExtra(CropImage.EXTRA_MIN_WIDTH, 0),
                getIntent().getIntExtra(CropImage.EXTRA_MIN_HEIGHT, 0)));
        if (size > side) {
            square = Bitmap.createScaledBitmap(square, size, size, true);
        }

        // The library's defaults: JPEG at quality 90.
        String formatName = getIntent().getStringExtra(CropImage.EXTRA_FORMAT);
        Bitmap.CompressFormat format = formatName == null ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.valueOf(formatName);
        File file = File.createTempFile("cropped", "." + format.name().toLowerCase(Locale.US), getCacheDir());
        try (OutputStream out = new FileOutputStream(file)) {
            square.compress(format, getIntent().getIntExtra(CropImage.EXTRA_QUALITY, 90), out);
        }
        return Uri.fromFile(file);
    }
}
