/*
 * Serves a group's weekly timetable from KeyValueStorage and from TimetableService, keying each
 * week by group id and the Monday that begins it. Every reference date is first rewound to that
 * Monday, so any date in the same week hits the same cache entry and sends the same request. any
 * answers from storage when it can and otherwise calls fresh. fresh always requests the week and
 * writes the result to storage before telling the Observer. Construction starts a background task
 * that prunes entries of old weeks.
 */
package ru.dortalia.data.timetable;

import android.os.AsyncTask;
import android.text.format.DateUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Response;

import ru.dortalia.api.AuthorizedRequestCallback;
import ru.dortalia.api.response.ErrorResponseBody;
import ru.dortalia.api.timetable.TimetableService;
import ru.dortalia.api.timetable.TimetableWeekResponseBody;
import ru.dortalia.data.KeyValueStorage;
import ru.dortalia.service.now.INow;
import ru.dortalia.util.DateTimeHelper;
import ru.dortalia.util.ObjectHelper;

public class TimetableRepository {
  private final static String STORAGE_KEY_PREFIX = "timetable";
  private final TimetableService service;
  private final KeyValueStorage storage;
  private final INow now;


  public TimetableRepository(
      TimetableService service,
      KeyValueStorage storage,
      INow now
  ) {
    this.service = service;
    this.storage = storage;
    this.now = now;

    // Pruning runs on AsyncTask's executor, so the constructor returns before it finishes and
    // pruning may run alongside the first calls to any.
    clean();
  }

  public void any(
      int groupId,
      @Nullable Date referenceDate,
      final Observer observer
  ) {
    Date date = getStartOfTheWeek(referenceDate);
    @Nullable Timetable datum
        = storage.get(getStorageKey(groupId, date), Timetable.class);

    // A cache hit calls onSuccess synchronously on the caller's thread; a miss reports later from
    // the network callback.
    if (datum != null) {
      observer.onSuccess(datum);
    } else {
      fresh(groupId, date, observer);
    }
  }

  public void fresh(
      int groupId,
      @Nullable Date referenceDate,
      final Observer observer
  ) {
    final Date date = getStartOfTheWeek(referenceDate);

    service
        .getTimetable(groupId, DateTimeHelper.getInstance().toIso8601DateFromJavaDate(date))
        .enqueue(new OnCallback(groupId, date, observer));
  }

  private class OnCallback extends AuthorizedRequestCallback<TimetableWeekResponseBody> {
    private final int groupId;
    private final Date date;
    private final Observer observer;


    OnCallback(int groupId, Date date, Observer observer) {
      this.groupId = groupId;
      this.date = date;
      this.observer = observer;
    }

    @Override
    protected void onSuccessResponse(
        @Nullable TimetableWeekResponseBody body,
        Response<TimetableWeekResponseBody> response,
        Call<TimetableWeekResponseBody> call
    ) {
      if (body == null) {
        observer.onFailure(getConnectionErrorException());
        return;
      }

      // Missing weeks or classes in the body are replaced with empty ones before the Timetable is
      // built and stored.
      Timetable datum = new Timetable(
          this.groupId,
          date,
          ObjectHelper.nonNull(body.getWeeks(), new Weeks()),
          ObjectHelper.nonNull(body.getClazzes(), new ArrayList<>())
      );

      // The week is stored before the observer runs, so a call to any from inside onSuccess finds
      // it cached.
      TimetableRepository.this.set(datum);
      observer.onSuccess(datum);
    }

    @Override
    protected void onErrorResponse(
        @Nullable ErrorResponseBody errorResponseBody,
        Response<TimetableWeekResponseBody> response,
        Call<TimetableWeekResponseBody> call
    ) {
      super.onErrorResponse(errorResponseBody, response, call);

      // The first server error message becomes the failure text; without a parsed error list the
      // failure is the generic connection error.
      if (errorResponseBody != null && !errorResponseBody.hasNoErrors()) {
        this.observer.onFailure(new RuntimeException(
            Objects.requireNonNull(errorResponseBody.getFirstError()).getMessage()
        ));
      } else {
        this.observer.onFailure(getConnectionErrorException());
      }
    }

    @Override
    public void onFailure(Call<TimetableWeekResponseBody> call, Throwable throwable) {
      this.observer.onFailure(throwable);
    }
  }

  private void set(@NonNull Timetable datum) {
    storage.set(
        getStorageKey(
            datum.getGroupId(),
            datum.getDate()
        ),
        datum
    );
  }

  /**
   * Builds keys of the form prefix-groupId-date; for group 7 the key is "timetable-7-" followed by
   * the Monday's ISO 8601 date. The time of day is dropped, so only the week matters.
   */
  private String getStorageKey(int groupId, Date referenceTime) {
    return String.format(
        "%s-%s-%s",
        STORAGE_KEY_PREFIX,
        groupId,
        DateTimeHelper.getInstance()
            .toIso8601DateFromJavaDate(referenceTime)
    );
  }

  /**
   * Same layout as getStorageKey but built from raw pattern pieces, which lets clean pass "*" for
   * the group id to cover every group for one week.
   */
  private String getStorageKeyPrefixSearchPattern(String groupIdPattern, String datePattern) {
    return String.format(
        "%s-%s-%s",
        STORAGE_KEY_PREFIX,
        groupIdPattern,
        datePattern
    );
  }

  /**
   * @return the Monday of the week containing the date, or of the current week when the date is null
   */
  private Date getStartOfTheWeek(@Nullable Date date) {
    if (date == null) {
      return getInitialDate();
    }

    return rewindDateToBeginningOfTheWeek(date);
  }

  private Date getInitialDate() {
    return getCalendar(now.get()).getTime();
  }

  private Date rewindDateToBeginningOfTheWeek(Date date) {
    return getCalendar(date).getTime();
  }

  /**
   * Moves the date to Monday of its week and keeps the time of day. Because the week is set to
   * start on Monday, a Sunday goes back six days rather than forward one.
   */
  private Calendar getCalendar(Date date) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(date);
    calendar.setFirstDayOfWeek(Calendar.MONDAY);
    calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);

    return calendar;
  }

  // Removes cached timetables of weeks three or more weeks back, going further back while entries are found
  private void clean() {
    AsyncTask.execute(new Runnable() {
      @Override
      public void run() {
        Date today = getInitialDate();
        boolean hasElementsInPreviousWeek = false;
        // Weeks 3 to 10 back are always checked. Past 10 the loop goes on only while the week just
        // checked had entries: entries found at week 10 lead to a check of week 11, and an empty
        // week 11 ends the loop.
        int backWeeksLimit = 10;

        for (int week = 3; week <= backWeeksLimit || hasElementsInPreviousWeek; week++) {
          Date dateOfPreviousWeek = new Date(today.getTime() - DateUtils.WEEK_IN_MILLIS * week);
          Map<String, ?> elements = storage.getAll(
              getStorageKeyPrefixSearchPattern(
                  "*",
                  DateTimeHelper.getInstance().toIso8601DateFromJavaDate(dateOfPreviousWeek)
              )
          );

          for (Map.Entry<String, ?> entry : elements.entrySet()) {
            storage.remove(entry.getKey());
          }

          hasElementsInPreviousWeek = elements.size() > 0;
        }
      }
    });
  }

  /**
   * Both callbacks do nothing by default; callers override only what they need.
   */
  public static class Observer {
    public void onSuccess(Timetable timetable) {
    }

    public void onFailure(@NonNull Throwable error) {
    }
  }
}
