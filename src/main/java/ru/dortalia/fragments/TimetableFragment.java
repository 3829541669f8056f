/*
 * Shows one study group's timetable a week at a time, in a list with sticky headers; the group
 * comes from the user's profile. Every load goes through the timetable repository with the same
 * observer: the first load, the previous and next week buttons, horizontal swipes and
 * pull-to-refresh. On success the observer hides progress and calls bind, which stores the
 * timetable and updates the week title, arrows, list and placeholder. The stored timetable
 * supplies the group id and dates for later requests, so buttons and refresh do nothing until one
 * load succeeds. The swipe detector is attached in onActivityCreated, after onCreateView has found
 * the list.
 */
package ru.dortalia.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.text.SimpleDateFormat;
import java.util.Objects;

import ru.dortalia.App;
import ru.dortalia.R;
import ru.dortalia.adapter.TimetableAdapter;
import ru.dortalia.data.Group;
import ru.dortalia.data.ProfileManager;
import ru.dortalia.data.profile.User;
import ru.dortalia.data.timetable.Timetable;
import ru.dortalia.data.timetable.TimetableRepository;
import ru.dortalia.data.timetable.Week;
import ru.dortalia.event.main.ChangeTextBar;
import ru.dortalia.util.DateTimeHelper;
import ru.dortalia.view.ProgressView;

public class TimetableFragment extends BaseFragment {

    public static final String TAG = "TimetableFragment";

    private static final SimpleDateFormat currentWeekDayDateFormat =
            DateTimeHelper.getInstance().getDateFormat("d MMMM");

    /**
     * One observer instance serves every request, so a success from any source (first load, arrow,
     * swipe, refresh) ends in the same hideProgress and bind.
     */
    TimetableRepositoryObserver timetableRepositoryObserver = new TimetableRepositoryObserver();

    private RecyclerView clazzListView;
    private TextView prevWeekTextView;
    private TextView currentWeekTextView;
    private TextView nextWeekTextView;
    private TextView placeholder;
    private SwipeRefreshLayout swiper;
    private ProgressView progressView;
    /**
     * Set by showProgress and cleared by hideProgress; only GestureListener reads it, to ignore
     * swipes while a week request is pending.
     */
    private boolean isOnProgress = false;

    private GestureDetectorCompat gestureDetector;

    private TimetableAdapter clazzListAdapter;

    /**
     * The last bound timetable, null until the first successful load; the refresh listener and
     * both week buttons read the group id and dates from it.
     */
    private Timetable timetable;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        User profile = ProfileManager.getProfile();
        // Stays null when there is no profile; the null group then goes to the adapter, gives the
        // plain title and shows the placeholder instead of loading.
        Group group = null;
        if (profile != null) {
            group = App.getInstance().getServiceContainer().getEducationalStructureRepository()
                    .getGroupById(profile.getGroupId());
        }

        View root = inflater.inflate(R.layout.fragment_timetable, container, false);

        swiper = root.findViewById(R.id.swiper);
        swiper.setColorSchemeResources(R.color.primaryColor);
        swiper.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh needs a bound timetable, since the group and date come from it; without
                // one the spinner stops at once.
                if (timetable != null) {
                    getTimetableRepository().fresh(
                            timetable.getGroupId(),
                            timetable.getDate(),
                            timetableRepositoryObserver
                    );
                } else {
                    swiper.setRefreshing(false);
                }
            }
        });

        clazzListView = root.findViewById(R.id.fragment_timetable_page_list);
        clazzListAdapter = new TimetableAdapter(group);
        // RecyclerView rejects setHasStableIds once the adapter has observers, so this must come
        // before setAdapter, which registers one.
        clazzListAdapter.setHasStableIds(true);
        clazzListView.setAdapter(clazzListAdapter);

        clazzListView.setHasFixedSize(true);
        clazzListView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // The adapter also supplies the header views, so the decoration reads the same data as the
        // list.
        final StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(clazzListAdapter);
        clazzListView.addItemDecoration(headersDecor);

        // Sticky headers are cached, so they must be rebuilt when the data changes
        clazzListAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                headersDecor.invalidateHeaders();
            }
        });

        prevWeekTextView = root.findViewById(R.id.fragment_timetable_button_week_prev);
        currentWeekTextView = root.findViewById(R.id.fragment_timetable_current_week);
        nextWeekTextView = root.findViewById(R.id.fragment_timetable_button_week_next);
        prevWeekTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // hasPrevWeek is checked first, so getPrevWeek is expected to be non-null;
                // requireNonNull throws if it is not. The new request asks for that week's start
                // date for the same group.
                if (timetable != null && timetable.hasPrevWeek()) {
                    showProgress();
                    getTimetableRepository().any(
                            timetable.getGroupId(),
                            Objects.requireNonNull(timetable.getPrevWeek())
                                    .getStartDate(),
                            timetableRepositoryObserver
                    );
                }
            }
        });
        nextWeekTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the previous-week button, using getNextWeek's start date.
                if (timetable != null && timetable.hasNextWeek()) {
                    showProgress();
                    getTimetableRepository().any(
                            timetable.getGroupId(),
                            Objects.requireNonNull(timetable.getNextWeek())
                                    .getStartDate(),
                            timetableRepositoryObserver
                    );
                }
            }
        });

        progressView = root.findViewById(R.id.fragment_timetable_page_progress);
        // hideProgress reads both swiper and progressView, so it can only run after both are
        // found.
        hideProgress();

        placeholder = root.findViewById(R.id.fragment_timetable_placeholder);
        placeholder.setVisibility(View.GONE);

        if (group != null) {
            new ChangeTextBar(getResources().getString(R.string.title_fragment_timetable_with_group,
                    group.getName()), 0).post();
        } else {
            new ChangeTextBar(R.string.title_fragment_timetable).post();
        }

        // A null date leaves the choice of week to the repository for the first load.
        if (group != null) {
            showProgress();
            getTimetableRepository().any(group.getId(), null, timetableRepositoryObserver);
        } else {
            placeholder.setText(getResources().getString(R.string.set_education_group));
            placeholder.setVisibility(View.VISIBLE);
        }

        // The same bundle is logged twice, once as the standard screen_view event and once under a
        // custom event name.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Timetable Screen");
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "TimetableFragment");
        App.getInstance().getServiceContainer().getAnalytics().logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
        App.getInstance().getServiceContainer().getAnalytics().logEvent("screen_view_timetable", bundle);

        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // requireActivity throws if the fragment is not attached; at this point in the lifecycle
        // it is.
        gestureDetector = new GestureDetectorCompat(requireActivity(), new GestureListener());

        clazzListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // performClick keeps click handling for accessibility. The detector's result is
                // returned, so an event that GestureListener handles as a week swipe is not passed
                // on to the list.
                v.performClick();
                return gestureDetector.onTouchEvent(event);
            }
        });
    }

    /**
     * Stores the timetable first, so later button and refresh actions use its group and dates,
     * then rebuilds the header and list from it.
     */
    private void bind(Timetable timetable) {
        this.timetable = timetable;
        Week currentWeek = timetable.getCurrentWeek();
        if (currentWeek != null) {
            // Each end of the week is formatted as day number and month name; a missing end
            // becomes "--", so a week without an end date reads "<start> — -- (<parity name>)".
            String startDate = (currentWeek.getStartDate() != null) ?
                    TimetableFragment.currentWeekDayDateFormat.format(currentWeek.getStartDate()) :
                    "--";
            String endDate = (currentWeek.getEndDate() != null) ?
                    currentWeekDayDateFormat.format(currentWeek.getEndDate()) :
                    "--";
            String currentWeekTitle = String.format("%s — %s (%s)",
                    startDate, endDate, currentWeek.getParity().getName());
            currentWeekTextView.setText(currentWeekTitle);
        } else {
            currentWeekTextView.setText("");
        }

        // INVISIBLE rather than GONE keeps the arrow's layout space when there is no week in that
        // direction.
        if (timetable.hasPrevWeek()) {
            prevWeekTextView.setVisibility(View.VISIBLE);
        } else {
            prevWeekTextView.setVisibility(View.INVISIBLE);
        }

        if (timetable.hasNextWeek()) {
            nextWeekTextView.setVisibility(View.VISIBLE);
        } else {
            nextWeekTextView.setVisibility(View.INVISIBLE);
        }

        clazzListAdapter.setTimetable(timetable);

        if (timetable.getClazzes().isEmpty()) {
            // getContext returns null once the fragment is detached, which can happen before a
            // late repository callback arrives.
            Context context = getContext();
            if (context != null) {
                placeholder.setText(context.getString(R.string.timetable_is_empty));
            } else {
                placeholder.setText("");
            }
            placeholder.setVisibility(View.VISIBLE);
        } else {
            // With a class today, scrollToPositionWithOffset(position, 0) puts it at the top of
            // the list, where scrollToPosition would only bring it into view. Without one, the
            // list goes back to the start, so a newly bound week does not keep the old scroll
            // offset.
            Integer position = timetable.getFirstTodayClazzPosition();
            if (position != null) {
                RecyclerView.LayoutManager layoutManager = clazzListView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, 0);
                } else {
                    clazzListView.scrollToPosition(position);
                }
            } else {
                clazzListView.scrollToPosition(0);
            }
            placeholder.setText("");
            placeholder.setVisibility(View.GONE);
        }
    }

    private TimetableRepository getTimetableRepository() {
        return App.getInstance().getServiceContainer().getTimetableRepository();
    }

    @Override
    public void onDestroyView() {
        // Detaching the adapter before the view is destroyed unregisters the list from it.
        clazzListView.setAdapter(null);
        super.onDestroyView();
    }

    /**
     * Both observer callbacks call this, so it also stops the pull-to-refresh spinner that a
     * refresh started.
     */
    private void hideProgress() {
        isOnProgress = false;
        if (swiper.isRefreshing()) {
            swiper.setRefreshing(false);
        }
        progressView.setVisibility(View.GONE);
    }

    private void showProgress() {
        // Does not touch the swiper; pull-to-refresh shows its own spinner and is not tracked by
        // isOnProgress.
        isOnProgress = true;
        progressView.setVisibility(View.VISIBLE);
    }

    // A mostly horizontal swipe switches to the previous or next week
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (isOnProgress) {
                return false;
            }

            // The distances are moved since the previous scroll event, with a positive distanceX
            // meaning the finger moved left.
            if (Math.abs(distanceX) > 100 && Math.abs(distanceX) > Math.abs(distanceY * 2)) {
                if (distanceX > 0) {
                    nextWeekTextView.performClick();
                } else {
                    prevWeekTextView.performClick();
                }
                return true;
            }

            return false;
        }
    }

    private class TimetableRepositoryObserver extends TimetableRepository.Observer {
        @Override
        public void onSuccess(@NonNull Timetable timetable) {
            super.onSuccess(timetable);
            hideProgress();
            bind(timetable);
        }

        @Override
        public void onFailure(@NonNull Throwable throwable) {
            super.onFailure(throwable);
            hideProgress();
            // The stored timetable and the list stay as they were; only the progress indicators
            // are cleared.
            showErrorToUser(throwable.getLocalizedMessage());
        }
    }

}
