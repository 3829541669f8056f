package ru.dortalia.util.imageloader;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

/**
 * Sets up Universal Image Loader once and holds the display options of the app's images.
 */
public class ImageLoaderConfigStorage {

    private static final ImageLoaderConfigStorage sInstance = new ImageLoaderConfigStorage();

    private final DisplayImageOptions configImage = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .build();

    /**
     * The drawer avatar is drawn as a circle.
     */
    private final DisplayImageOptions configMenuAvatar = new DisplayImageOptions.Builder()
            .cloneFrom(configImage)
            .displayer(new CircleBitmapDisplayer())
            .build();

    private ImageLoaderConfigStorage() {
    }

    public static ImageLoaderConfigStorage getInstance() {
        return sInstance;
    }

    /**
     * Called from every screen and from the startup task; only the first call initialises the
     * loader.
     */
    public synchronized void init(Context context) {
        if (ImageLoader.getInstance().isInited()) {
            return;
        }
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                .defaultDisplayImageOptions(configImage)
                .build();
        ImageLoader.getInstance().init(configuration);
    }

    public DisplayImageOptions getConfigMenuAvatar() {
        return configMenuAvatar;
    }

    public DisplayImageOptions getConfigImage() {
        return configImage;
    }
}
