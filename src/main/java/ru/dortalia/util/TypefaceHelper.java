/*
 * One eagerly built instance hands out three typefaces. Each typeface is created on its first
 * request and kept in a field. The getters are synchronized on that instance, so racing first
 * calls create each font only once.
 */
package ru.dortalia.util;

import android.graphics.Typeface;

import ru.dortalia.App;

/**
 * Loads the Roboto typefaces from assets/fonts once and keeps them.
 */
public class TypefaceHelper {

    private static final TypefaceHelper sInstance = new TypefaceHelper();

    /**
     * Null marks a font not yet loaded.
     */
    private Typeface medium;
    private Typeface regular;
    private Typeface bold;

    private TypefaceHelper() {
    }

    public static TypefaceHelper getInstance() {
        return sInstance;
    }

    public synchronized Typeface getMediumRobotoTypeface() {
        if (medium == null) {
            medium = load("fonts/Roboto-Medium.ttf");
        }
        return medium;
    }

    public synchronized Typeface getRegularRobotoTypeface() {
        if (regular == null) {
            regular = load("fonts/Roboto-Regular.ttf");
        }
        return regular;
    }

    public synchronized Typeface getBoldRobotoTypeface() {
        if (bold == null) {
            bold = load("fonts/Roboto-Bold.ttf");
        }
        return bold;
    }

    /**
     * Reads through App's AssetManager, so App must exist before the first getter call;
     * createFromAsset throws when the asset path is absent.
     */
    private Typeface load(String assetPath) {
        return Typeface.createFromAsset(App.getInstance().getAssets(), assetPath);
    }
}
