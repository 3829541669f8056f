/*
 * Asks the profile service to resend the e-mail verification link and reports the outcome to an
 * Observer. request enqueues the call asynchronously and returns at once. The nested callback
 * sorts the HTTP result into a success or a typed failure and passes it on. Observer's methods do
 * nothing by default, so a caller overrides only the ones it needs.
 */
package ru.dortalia.data.profile;

import java.util.Objects;

import retrofit2.Call;
import retrofit2.Response;

import ru.dortalia.api.AuthorizedRequestCallback;
import ru.dortalia.api.profile.ProfileService;
import ru.dortalia.api.response.ErrorResponseBody;
import ru.dortalia.data.exception.TooManyRequestsException;
import ru.dortalia.data.exception.UnauthorizedException;

public class EmailVerificationLinkRequester {
  private final ProfileService service;

  public EmailVerificationLinkRequester(ProfileService service) {
    this.service = service;
  }

  public void request(Observer observer) {
    service.resendEmailVerificationLink().enqueue(new OnCallback(observer));
  }

  private static class OnCallback extends AuthorizedRequestCallback<Void> {
    private final Observer observer;

    OnCallback(Observer observer) {
      this.observer = observer;
    }

    @Override
    protected void onSuccessResponse(Void body, Response<Void> response, Call<Void> call) {
      // Any status that is not a 2xx is reported as the base callback's connection error.
      if (response.isSuccessful()) {
        observer.onSuccess();
      } else {
        observer.onFailure(getConnectionErrorException());
      }
    }

    @Override
    protected void onErrorResponse(ErrorResponseBody body, Response<Void> response, Call<Void> call) {
      // The base handling runs first, then the status picks the failure: 429 gives
      // TooManyRequestsException, 401 or 403 gives UnauthorizedException, a null body or one
      // without errors gives a connection error, and anything else wraps the first server error
      // message in a RuntimeException.
      super.onErrorResponse(body, response, call);
      if (response.code() == 429) {
        observer.onFailure(new TooManyRequestsException());
      } else if (response.code() == 401 || response.code() == 403) {
        observer.onFailure(new UnauthorizedException());
      } else if (body == null || body.hasNoErrors()) {
        observer.onFailure(getConnectionErrorException());
      } else {
        observer.onFailure(new RuntimeException(Objects.requireNonNull(body.getFirstError()).getMessage()));
      }
    }

    @Override
    public void onFailure(Call<Void> call, Throwable throwable) {
      observer.onFailure(throwable);
    }
  }

  public static class Observer {

    public void onSuccess() {
    }

    public void onFailure(Throwable throwable) {
    }
  }
}
