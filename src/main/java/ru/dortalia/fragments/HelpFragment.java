package ru.dortalia.fragments;

import android.os.Bundle;

import ru.dortalia.App;
import ru.dortalia.R;

/**
 * The help page (the help_url setting) in InfoFragment's web view screen.
 */
public class HelpFragment extends InfoFragment {

    public HelpFragment() {
        Bundle arguments = new Bundle();
        arguments.putString(ARG_URL, App.getInstance().getString(R.string.help_url));
        arguments.putString(ARG_TITLE, App.getInstance().getString(R.string.help));
        setArguments(arguments);
    }
}
