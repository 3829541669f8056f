package ru.dortalia.interfaces;

/**
 * A fragment that handles the back key itself before its activity does.
 */
public interface OnBackPressedListener {

    /**
     * @return true when the fragment consumed the key.
     */
    boolean onBackPressed();
}
