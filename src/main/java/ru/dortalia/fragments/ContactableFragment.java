/*
 * start packs the contactable into a Bundle and opens it through App.startFragmentableActivity.
 * onCreateView reads it back and gives it to ContactableListAdapter, which builds the rows, and
 * onResume sets the title from it. The field is set only in onCreateView, so onResume depends on
 * that having run.
 */
package ru.dortalia.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.Serializable;

import ru.dortalia.App;
import ru.dortalia.R;
import ru.dortalia.adapter.ContactableListAdapter;
import ru.dortalia.data.Contactable;

/**
 * The card of a lecturer or user: header, contact rows and description.
 */
public class ContactableFragment extends BaseFragment {
    private static final String ARG_CONTACTABLE = "contactable";

    private Contactable contactable;

    /**
     * Opens the card in Fragmentable; the contactable goes as Serializable (User and Lecturer are).
     */
    public static void start(Contactable contactable) {
        Bundle bundle = new Bundle();
        // A Contactable that is not Serializable fails this cast with a ClassCastException.
        bundle.putSerializable(ARG_CONTACTABLE, (Serializable) contactable);
        App.startFragmentableActivity(ContactableFragment.class.getName(), bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.fragment_contactable, container, false);

        // requireArguments throws IllegalStateException when the fragment was made without
        // arguments, as happens when it is not opened through start.
        contactable = (Contactable) requireArguments().getSerializable(ARG_CONTACTABLE);

        RecyclerView list = rootView.findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        list.setAdapter(new ContactableListAdapter(contactable));

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        setActivityTitle(contactable.getTitle());
    }
}
