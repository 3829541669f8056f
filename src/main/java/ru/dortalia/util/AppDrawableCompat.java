/*
 * Static helpers that resolve a drawable resource id through AppCompatResources and set it as a
 * view's background or an ImageView's image.
 */
package ru.dortalia.util;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.appcompat.content.res.AppCompatResources;

/**
 * Sets drawables through AppCompatResources, so vector drawables load on every API level.
 */
public class AppDrawableCompat {

    /**
     * Private, as the class holds only static methods.
     */
    private AppDrawableCompat() {
    }

    public static void setViewBackgroundDrawable(View view, @DrawableRes int drawableResId) {
        view.setBackground(AppCompatResources.getDrawable(view.getContext(), drawableResId));
    }

    /**
     * Resolves the drawable with the given context instead of the view's own, so that context's
     * theme and configuration apply.
     */
    public static void setImageDrawable(ImageView imageView, Context context, @DrawableRes int drawableResId) {
        imageView.setImageDrawable(AppCompatResources.getDrawable(context, drawableResId));
    }

    /**
     * Shorthand that resolves with the ImageView's own context.
     */
    public static void setImageDrawable(ImageView imageView, @DrawableRes int drawableResId) {
        setImageDrawable(imageView, imageView.getContext(), drawableResId);
    }
}
