/*
 * Fetches one vacancy by id through VacancyService and reports it through the SingleVacancyGetter
 * Observer. An empty body, or a body without a vacancy, is reported as the connection error. Error
 * responses that carry no parsed messages are reported the same way.
 */
package ru.dortalia.data.vacancy;

import androidx.annotation.Nullable;

import java.util.Objects;

import retrofit2.Call;
import retrofit2.Response;

import ru.dortalia.api.AuthorizedRequestCallback;
import ru.dortalia.api.response.ErrorResponseBody;
import ru.dortalia.api.vacancy.VacancyResponseBody;
import ru.dortalia.api.vacancy.VacancyService;
import ru.dortalia.data.exception.UnauthorizedException;

public class SingleVacancyViaApiGetter implements SingleVacancyGetter {
  private VacancyService service;

  public SingleVacancyViaApiGetter(VacancyService service) {
    this.service = service;
  }

  @Override
  public void get(int id, Observer observer) {
    // The call is asynchronous; OnCallback notifies the observer once the response or failure
    // arrives.
    service.show(id).enqueue(new OnCallback(observer));
  }

  public static class OnCallback extends AuthorizedRequestCallback<VacancyResponseBody> {
    private Observer observer;

    OnCallback(Observer observer) {
      this.observer = observer;
    }

    @Override
    protected void onSuccessResponse(
        @Nullable VacancyResponseBody responseBody,
        Response<VacancyResponseBody> response,
        Call<VacancyResponseBody> call
    ) {
      if (responseBody == null || responseBody.getVacancy() == null) {
        observer.onFailure(getConnectionErrorException());
        return;
      }

      observer.onSuccess(Objects.requireNonNull(responseBody).getVacancy());
    }

    @Override
    protected void onErrorResponse(
        @Nullable ErrorResponseBody errorResponseBody,
        Response<VacancyResponseBody> response,
        Call<VacancyResponseBody> call
    ) {
      // Only 401 maps to UnauthorizedException here; other statuses, 403 included, go to the
      // message or connection-error branches.
      if (401 == response.code()) {
        observer.onFailure(new UnauthorizedException());
      } else if (errorResponseBody != null && !errorResponseBody.hasNoErrors()) {
        // Only the first error's message is kept; requireNonNull throws if the body reports errors
        // but getFirstError returns null.
        observer.onFailure(new RuntimeException(
            Objects.requireNonNull(errorResponseBody.getFirstError()).getMessage()
        ));
      } else {
        observer.onFailure(getConnectionErrorException());
      }
    }

    @Override
    public void onFailure(Call<VacancyResponseBody> call, Throwable throwable) {
      observer.onFailure(throwable);
    }
  }
}
