/*
 * Shows a paged list of vacancies and opens a vacancy when it is tapped. The first load and
 * pull-to-refresh call the vacancy list getter without page parameters; when the adapter reaches
 * the end of the list it asks for the next page, passing the cursor's parameters. Each request
 * gets a new Observer. On success, bind appends to or replaces the adapter's items depending on
 * the cursor, then shows the placeholder if nothing is left. The scroll position is saved in a
 * static bundle on pause and restored on resume, so it outlives this fragment instance.
 */
package ru.dortalia.fragments;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Objects;

import ru.dortalia.App;
import ru.dortalia.R;
import ru.dortalia.adapter.VacancyListAdapter;
import ru.dortalia.data.Cursor;
import ru.dortalia.data.Vacancy;
import ru.dortalia.data.vacancy.VacancyListGetter;
import ru.dortalia.view.ProgressView;

public class VacancyListFragment extends BaseFragment {

    public static final String TAG = "VacancyListFragment";
    /**
     * Static, so it is shared by all instances and survives the fragment being recreated in the
     * same process; it holds the layout manager state under the key "state".
     */
    private static Bundle listViewStateBundle;
    private RecyclerView vacancyListRecyclerView;
    private SwipeRefreshLayout swiper;
    private RelativeLayout placeholder;
    private ProgressView progressView;

    private VacancyListAdapter listAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View root = inflater.inflate(R.layout.fragment_vacancy_list, container, false);

        swiper = root.findViewById(R.id.swiper);
        swiper.setColorSchemeResources(R.color.primaryColor);
        swiper.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Passes no page parameters, the same request as the first load.
                getVacancies(null);
            }
        });

        vacancyListRecyclerView = root.findViewById(R.id.list);
        vacancyListRecyclerView.setHasFixedSize(true);
        vacancyListRecyclerView.setLayoutManager(
                new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false)
        );
        listAdapter = new VacancyListAdapter(new VacancyListAdapter.OnClickListener() {
            @Override
            public void onClick(Vacancy vacancy) {
                if (vacancy == null) return;
                App.showVacancy(vacancy);
            }
        });
        listAdapter.setOnNextPageLoading(new VacancyListAdapter.OnNextPageLoading() {
            @Override
            public void onNextPageLoading(@NonNull Cursor.ParamBag params) {
                getVacancies(params);
            }
        });
        // setHasStableIds throws once the adapter has observers, so it is only called while none
        // are registered, before setAdapter adds one.
        if (!listAdapter.hasObservers()) {
            listAdapter.setHasStableIds(true);
        }
        vacancyListRecyclerView.setAdapter(listAdapter);

        placeholder = root.findViewById(R.id.placeholder_container);
        hidePlaceholder();

        progressView = root.findViewById(R.id.progress);
        // Stays visible until one of the Observer callbacks runs onAny.
        showProgress();

        getVacancies(null);

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Vacancy List Screen");
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "VacancyListFragment");
        App.getInstance().getServiceContainer().getAnalytics().logEvent("screen_view_vacancy_list", bundle);

        return root;
    }

    private void getVacancies(@Nullable Cursor.ParamBag page) {
        // A null page asks for the first page; a non-null bag comes from the adapter's next-page
        // callback.
        App.getInstance().getServiceContainer().getVacancyListGetter().get(page, new Observer());
    }

    private void bind(@NonNull Cursor<Vacancy> vacancyListResponse) {
        // A cursor that reports a current page is added after the existing items; any other cursor
        // replaces them.
        if (vacancyListResponse.hasCurrentPage()) {
            listAdapter.appendItems(vacancyListResponse);
        } else {
            listAdapter.setItems(vacancyListResponse);
        }

        // Checks the adapter's count after the update, so an appended page that leaves items in
        // the list hides the placeholder.
        if (listAdapter.getItemCount() == 0) {
            showPlaceholder();
        } else {
            hidePlaceholder();
        }
    }

    @Override
    public void onDestroyView() {
        vacancyListRecyclerView.setAdapter(null);
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // Throws if the list has no layout manager, before its state is read.
        Objects.requireNonNull(vacancyListRecyclerView.getLayoutManager());
        Parcelable state = vacancyListRecyclerView.getLayoutManager().onSaveInstanceState();
        // A new bundle on every pause replaces the previously saved position.
        listViewStateBundle = new Bundle();
        listViewStateBundle.putParcelable("state", state);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        setActivityTitle(R.string.vacancies);
        // Null until the first pause, so the first display keeps the layout manager's default
        // position.
        if (listViewStateBundle != null) {
            Parcelable state = listViewStateBundle.getParcelable("state");
            Objects.requireNonNull(vacancyListRecyclerView.getLayoutManager())
                    .onRestoreInstanceState(state);
        }
    }

    private void hideProgress() {
        progressView.setVisibility(View.GONE);
    }

    private void showProgress() {
        progressView.setVisibility(View.VISIBLE);
    }

    private void showPlaceholder() {
        placeholder.setVisibility(View.VISIBLE);
    }

    private void hidePlaceholder() {
        placeholder.setVisibility(View.GONE);
    }

    private class Observer implements VacancyListGetter.Observer {
        @Override
        public void onSuccess(@NonNull Cursor<Vacancy> result) {
            onAny();
            bind(result);
        }

        @Override
        public void onFailure(@NonNull Throwable throwable) {
            onAny();
            // Tells the adapter that loading failed, whether the request was for the first page or
            // a later one.
            listAdapter.onLoadNextPageFailure();
            showErrorToUser(throwable.getMessage());
        }

        /**
         * Both outcomes end the same way: the progress view is hidden and any running refresh
         * spinner is stopped.
         */
        private void onAny() {
            hideProgress();
            if (swiper.isRefreshing()) {
                swiper.setRefreshing(false);
            }
        }
    }
}
