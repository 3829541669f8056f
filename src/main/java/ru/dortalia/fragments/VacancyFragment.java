/*
 * Shows one vacancy's title, company, salary and description. onCreateView binds the views and
 * then takes one of two paths. If the "json" argument is present, it decodes the vacancy with Gson
 * and shows it at once. Otherwise it hides the content, shows the progress view and asks the
 * service container's single-vacancy getter for the "id" argument. The inner Observer then either
 * calls show or reports the error.
 */
package ru.dortalia.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;

import ru.dortalia.App;
import ru.dortalia.R;
import ru.dortalia.data.Vacancy;
import ru.dortalia.data.vacancy.SingleVacancyGetter;
import ru.dortalia.util.TextHelper;
import ru.dortalia.view.ProgressView;

/**
 * One vacancy. It comes whole as JSON under "json", or only its "id" is given and it is loaded.
 */
public class VacancyFragment extends BaseFragment {

    /**
     * Hidden while a vacancy loads by id and revealed again by show().
     */
    private View content;
    private ProgressView progressView;
    private TextView titleTextView;
    private TextView companyTextView;
    private TextView salaryTextView;
    private TextView descriptionTextView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.fragment_vacancy, container, false);
        content = rootView.findViewById(R.id.content);
        progressView = rootView.findViewById(R.id.progress);
        titleTextView = rootView.findViewById(R.id.title);
        companyTextView = rootView.findViewById(R.id.company);
        salaryTextView = rootView.findViewById(R.id.salary);
        descriptionTextView = rootView.findViewById(R.id.description);

        // requireArguments throws when no arguments were set, so the fragment must always be
        // created with a Bundle holding "json" or "id".
        Bundle arguments = requireArguments();
        if (arguments.containsKey("json")) {
            show(new Gson().fromJson(arguments.getString("json"), Vacancy.class));
        } else {
            content.setVisibility(View.GONE);
            progressView.setVisibility(View.VISIBLE);
            // When "id" is also absent, Bundle.getInt returns 0, and 0 is what gets requested.
            App.getInstance().getServiceContainer().getSingleVacancyGetter()
                    .get(arguments.getInt("id"), new Observer());
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        setActivityTitle(R.string.vacancy);
    }

    /**
     * Shared by both paths: it hides the progress view and reveals the content, so it works
     * whether or not loading was shown first.
     */
    private void show(Vacancy vacancy) {
        progressView.setVisibility(View.GONE);
        content.setVisibility(View.VISIBLE);
        titleTextView.setText(TextHelper.emptyIfNull(vacancy.getTitle()));
        companyTextView.setText(TextHelper.emptyIfNull(vacancy.getCompany()));
        salaryTextView.setText(TextHelper.emptyIfNull(vacancy.getSalary()));
        descriptionTextView.setText(TextHelper.emptyIfNull(vacancy.getDescription()));
    }

    private class Observer implements SingleVacancyGetter.Observer {
        @Override
        public void onSuccess(Vacancy vacancy) {
            show(vacancy);
        }

        @Override
        public void onFailure(Throwable throwable) {
            // On failure the content stays hidden; only the progress view is removed before the
            // message is shown.
            progressView.setVisibility(View.GONE);
            showErrorToUser(throwable.getMessage());
        }
    }
}
