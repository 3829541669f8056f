package ru.dortalia.fragments;

import android.view.View;

import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.snackbar.Snackbar;

/**
 * Base of the app's screens shown as fragments. Both helpers may be called from callbacks that
 * arrive after the fragment left its activity; they then do nothing.
 */
public class BaseFragment extends Fragment {

    /**
     * An empty title blanks the toolbar.
     */
    protected void setActivityTitle(String title) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.setTitle(title);
        }
    }

    protected void setActivityTitle(@StringRes int titleId) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.setTitle(titleId);
        }
    }

    protected void showErrorToUser(String message) {
        View view = getView();
        if (view != null) {
            Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
        }
    }

    protected void showErrorToUser(@StringRes int messageId) {
        if (isAdded()) {
            showErrorToUser(getString(messageId));
        }
    }
}
