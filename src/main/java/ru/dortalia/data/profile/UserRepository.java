/*
 * Keeps the signed-in user's profile in the PrefWrapper singleton and refreshes it from
 * ProfileService. get reads the stored copy, while fresh always fetches. On success fresh stores
 * the result, notifies the caller's Observer and posts a ProfileUpdated event. any serves the
 * stored copy when there is one and fetches otherwise. Results reach callers only through Observer
 * callbacks, either at once from storage or later from the enqueued Retrofit call.
 */
package ru.dortalia.data.profile;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;

import retrofit2.Call;
import retrofit2.Response;

import ru.dortalia.api.AuthorizedRequestCallback;
import ru.dortalia.api.profile.ProfileService;
import ru.dortalia.api.profile.UserResponseBody;
import ru.dortalia.api.response.ErrorResponseBody;
import ru.dortalia.data.exception.UnauthorizedException;
import ru.dortalia.event.profile.ProfileUpdated;
import ru.dortalia.pref.PrefWrapper;

public class UserRepository {
  private final ProfileService service;

  public UserRepository(ProfileService service) {
    this.service = service;
  }

  @Nullable
  public User get() {
    return PrefWrapper.getInstance().getProfile();
  }

  /**
   * Passing null clears the stored profile rather than writing an empty one.
   */
  private void set(@Nullable User profile) {
    if (profile != null) {
      PrefWrapper.getInstance().putProfile(profile);
    } else {
      forget();
    }
  }

  /**
   * The no-op Observer discards the result, but on success the stored profile is still replaced
   * and ProfileUpdated is still posted.
   */
  public void fresh() {
    fresh(new Observer());
  }

  public void fresh(final Observer observer) {
    service.getProfile().enqueue(new OnCallback(observer));
  }

  public void any(Observer observer) {
    User profile = get();
    if (profile != null) {
      // Hands out a clone rather than the object returned by get().
      observer.onSuccess(profile.clone());
    } else {
      fresh(observer);
    }
  }

  public void forget() {
    PrefWrapper.getInstance().clearProfile();
  }


  public static class Observer {
    public void onSuccess(@Nullable User user) {
    }

    public void onFailure(@NonNull Throwable error) {
    }
  }

  private class OnCallback extends AuthorizedRequestCallback<UserResponseBody> {
    private final Observer observer;

    OnCallback(Observer observer) {
      this.observer = observer;
    }

    @Override
    protected void onSuccessResponse(
        @Nullable UserResponseBody body,
        Response<UserResponseBody> response,
        Call<UserResponseBody> call
    ) {
      if (body == null || body.getUser() == null) {
        observer.onFailure(getConnectionErrorException());
        return;
      }

      set(body.getUser().clone());
      // The stored profile, the observer and the ProfileUpdated event each receive a separate
      // clone, so none of them shares a User object with another.
      observer.onSuccess(body.getUser().clone());
      new ProfileUpdated(body.getUser().clone()).post();
    }

    @Override
    protected void onErrorResponse(
        @Nullable ErrorResponseBody errorResponseBody,
        Response<UserResponseBody> response,
        Call<UserResponseBody> call
    ) {
      super.onErrorResponse(errorResponseBody, response, call);

      // Both 401 and 403 wipe the stored profile before reporting UnauthorizedException, so a
      // later any() fetches again instead of serving the old profile.
      if (401 == response.code() || 403 == response.code()) {
        forget();
        observer.onFailure(new UnauthorizedException());
      } else if (errorResponseBody != null && !errorResponseBody.hasNoErrors()) {
        observer.onFailure(new RuntimeException(
            Objects.requireNonNull(errorResponseBody.getFirstError()).getMessage()
        ));
      } else {
        observer.onFailure(getConnectionErrorException());
      }
    }

    @Override
    public void onFailure(Call<UserResponseBody> call, Throwable throwable) {
      observer.onFailure(throwable);
    }
  }
}
