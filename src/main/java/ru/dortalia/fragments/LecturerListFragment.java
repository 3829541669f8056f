/*
 * Shows a searchable, pull-to-refresh list of lecturers loaded from the lecturer repository. Every
 * request reports to one shared observer, whether it is the first load, a search as text is typed
 * or a refresh. That observer hides the progress indicators and either binds the list or shows the
 * empty placeholder; on failure it shows the error message. The scroll position is saved in a
 * static bundle on pause and restored on resume, so every instance of the fragment shares it.
 */
package ru.dortalia.fragments;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.analytics.FirebaseAnalytics;
import java.util.List;
import java.util.Objects;

import ru.dortalia.App;
import ru.dortalia.R;
import ru.dortalia.adapter.SimpleListAdapter;
import ru.dortalia.data.Lecturer;
import ru.dortalia.data.lecturer.LecturerRepository;
import ru.dortalia.holder.LecturerListHolder;
import ru.dortalia.listener.EditTextChangedListener;
import ru.dortalia.util.TextHelper;
import ru.dortalia.view.ProgressView;

public class LecturerListFragment extends BaseFragment {

    /**
     * Тэг
     */
    public static final String TAG = "LecturerListFragment";

    /**
     * Поле ввода для поиска
     */
    EditText searchEditTextView;

    /**
     * Список
     */
    private RecyclerView
            listRecyclerView;

    /**
     * Адаптер для списка
     */
    private SimpleListAdapter<Lecturer>
            listAdapter;

    /**
     * "Плейсходлер", который показывается в том случае, если список пустой
     */
    private RelativeLayout
            placeholder;

    /**
     * Слушатель, который прослушивает репозиторий
     */
    LecturerListRepositoryObserver
            observer = new LecturerListRepositoryObserver();

    /**
     * Свайпер
     */
    private SwipeRefreshLayout
            swiper;

    /**
     * Вьюшка с прогрессом
     */
    private ProgressView
            progressView;


    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.fragment_lecturer_list, container, false);

        // Свайпер
        swiper =
                rootView.findViewById(R.id.swiper);
        swiper.setColorSchemeResources(R.color.primaryColor);
        // Pull-to-refresh calls fresh rather than any and keeps the current search text;
        // hideProgress stops the swipe spinner once the observer answers.
        swiper.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reload();
            }
        });

        // Поисковая строка
        searchEditTextView = rootView.findViewById(R.id.search);
        searchEditTextView.addTextChangedListener(new EditTextChangedListener(searchEditTextView) {
            @Override
            public void onTextChanged(EditText field, Editable text) {
                // Non-empty text is used as the search; clearing the field asks for the whole list
                // again through the unfiltered any call.
                if (TextHelper.isNotEmpty(text.toString())) {
                    App.getInstance().getServiceContainer()
                            .getLecturerRepository().any(observer, text.toString());
                } else {
                    App.getInstance().getServiceContainer()
                            .getLecturerRepository().any(observer);
                }
            }
        });

        // Список элеметов
        listRecyclerView =
                rootView.findViewById(R.id.list);
        listRecyclerView.setHasFixedSize(true);
        listRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        listAdapter = new SimpleListAdapter<Lecturer>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_lecturer, parent, false);
                return new LecturerListHolder(view);
            }
        };
        // RecyclerView only allows changing stable ids while the adapter has no registered
        // observers, so the flag is set before setAdapter attaches the list.
        if (!listAdapter.hasObservers()) {
            listAdapter.setHasStableIds(true);
        }
        listRecyclerView.setAdapter(listAdapter);

        // "Плейсходлер"
        placeholder =
                rootView.findViewById(R.id.placeholder);
        // Until the first result arrives, the placeholder stays hidden and the progress view is
        // visible.
        hidePlaceholder();

        // Вьюшка с прогрессом загрузки
        progressView =
                rootView.findViewById(R.id.progress);
        showProgress();

        // Загрузчик списка
        load();

        // Logged once for each view creation, not on each resume.
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Lecturer List Screen");
        params.putString(FirebaseAnalytics.Param.SCREEN_CLASS, this.getClass().getSimpleName());
        App.getInstance().getServiceContainer().getAnalytics().logEvent("screen_view_lecturer_list", params);

        return rootView;
    }


    /**
     * Non-static inner class, so it reaches the fragment's views directly; those views must
     * already exist when it is called, which holds once onCreateView has assigned them.
     */
    private class LecturerListRepositoryObserver extends LecturerRepository.Observer {

        @Override
        public void onSuccess(List<Lecturer> list) {
            super.onSuccess(list);

            hideProgress();

            // An empty result hides the list and shows the placeholder; a non-empty one binds the
            // new list and scrolls back to the top, for example after a search narrows the
            // results.
            if (list.isEmpty()) {
                listRecyclerView.setVisibility(View.GONE);
                showPlaceholder();
            } else {
                listRecyclerView.setVisibility(View.VISIBLE);
                hidePlaceholder();
                listAdapter.bind(list);
                listRecyclerView.scrollToPosition(0);
            }
        }


        @Override
        public void onFailure(Throwable t) {
            super.onFailure(t);

            hideProgress();

            // A failure leaves the list as it was; it only stops the indicators and shows the
            // throwable's localized message.
            showErrorToUser(t.getLocalizedMessage());
        }
    }


    /**
     * Загрузчик списка
     */
    private void load() {
        App.getInstance().getServiceContainer()
                .getLecturerRepository().any(observer);
    }


    /**
     * Повторно загружает список с учётом текста в поисковой строке
     */
    private void reload() {
        // Uses the search field's current text, which may be empty.
        App.getInstance().getServiceContainer()
                .getLecturerRepository().fresh(observer, searchEditTextView.getText().toString());
    }

    @Override
    public void onDestroyView() {
        // Detaching the adapter before the view is torn down drops the RecyclerView's link to
        // listAdapter.
        listRecyclerView.setAdapter(null);
        super.onDestroyView();
    }


    /**
     * Static, so one saved layout-manager state is shared by every instance of this fragment and
     * outlives any single one.
     */
    private static Bundle listViewStateBundle;

    @Override
    public void onPause() {
        // The layout manager is the LinearLayoutManager set in onCreateView, and requireNonNull
        // throws if it is missing; the state is stored under the "state" key that onResume reads.
        Parcelable parcelable = Objects
                .requireNonNull(listRecyclerView.getLayoutManager()).onSaveInstanceState();
        listViewStateBundle = new Bundle();
        listViewStateBundle.putParcelable("state", parcelable);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        setActivityTitle(R.string.lecturers);

        // The bundle is null until some instance has paused, so the very first resume keeps the
        // default position.
        if (listViewStateBundle != null) {
            Parcelable parcelable = listViewStateBundle.getParcelable("state");
            Objects
                    .requireNonNull(listRecyclerView.getLayoutManager()).onRestoreInstanceState(parcelable);
        }
    }

    // ---------------------------------------------------------------------------------------------

    /**
     * Скрывает индикатор прогресса
     */
    private void hideProgress() {
        // Also stops the pull-to-refresh spinner, so one call ends both indicators, whichever of
        // them the request started.
        if (swiper.isRefreshing()) {
            swiper.setRefreshing(false);
        }
        progressView.setVisibility(View.GONE);
    }

    /**
     * Показывает индикатор прогресса
     */
    private void showProgress() {
        progressView.setVisibility(View.VISIBLE);
    }

    /**
     * Показывает плейсходлер в том случае, если список пустой
     */
    private void showPlaceholder() {
        placeholder.setVisibility(View.VISIBLE);
    }

    /**
     * Убирает плейсходлер, если в списке появились элементы
     */
    private void hidePlaceholder() {
        placeholder.setVisibility(View.GONE);
    }
}
