/*
 * Loads one page of vacancies through VacancyService and wraps it in a Cursor that records the
 * parameters of this page and of the next. The caller passes the page's ParamBag. The response
 * body supplies the items and the next page's ParamBag, which the caller can pass back to get to
 * load the following page.
 */
package ru.dortalia.data.vacancy;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Response;

import ru.dortalia.api.AuthorizedRequestCallback;
import ru.dortalia.api.response.ErrorResponseBody;
import ru.dortalia.api.vacancy.VacancyListResponseBody;
import ru.dortalia.api.vacancy.VacancyService;
import ru.dortalia.data.Cursor;
import ru.dortalia.data.Vacancy;
import ru.dortalia.data.exception.UnauthorizedException;

public class VacancyListViaApiGetter implements VacancyListGetter {
  private VacancyService service;

  public VacancyListViaApiGetter(VacancyService service) {
    this.service = service;
  }

  @Override
  public void get(Cursor.ParamBag paramBag, Observer observer) {
    // A null ParamBag sends an empty query map, but the callback still receives the original null
    // as the current page's parameters.
    HashMap<String, String> params = paramBag != null ? paramBag : new HashMap<>();

    this.service.index(params).enqueue(new OnCallback(observer, paramBag));
  }

  private static class OnCallback extends AuthorizedRequestCallback<VacancyListResponseBody> {
    private Observer observer;
    private Cursor.ParamBag currentPageParamBag;

    OnCallback(Observer observer, Cursor.ParamBag currentPageParamBag) {
      this.observer = observer;
      this.currentPageParamBag = currentPageParamBag;
    }

    @Override
    protected void onSuccessResponse(
        @Nullable VacancyListResponseBody responseBody,
        Response<VacancyListResponseBody> response,
        Call<VacancyListResponseBody> call
    ) {
      if (responseBody == null || responseBody.getVacancies() == null) {
        observer.onFailure(getConnectionErrorException());
        return;
      }

      List<Vacancy> vacancies = Objects.requireNonNull(Objects.requireNonNull(responseBody).getVacancies());
      // The Cursor pairs the parameters that produced this page with those the server returned for
      // the following page.
      Cursor<Vacancy> cursor = Cursor.<Vacancy>newBuilder()
          .setItems(vacancies)
          .setCurrentPageParamBag(this.currentPageParamBag)
          .setNextPageParamBag(responseBody.getNextPageParamBag())
          .build();

      observer.onSuccess(cursor);
    }

    @Override
    protected void onErrorResponse(
        @Nullable ErrorResponseBody errorResponseBody,
        Response<VacancyListResponseBody> response,
        Call<VacancyListResponseBody> call
    ) {
      // The base class handles the error response first. The observer then gets one of three
      // failures, checked in this order: UnauthorizedException for 401, the first server message,
      // or the connection error.
      super.onErrorResponse(errorResponseBody, response, call);

      if (401 == response.code()) {
        observer.onFailure(new UnauthorizedException());
      } else if (errorResponseBody != null && !errorResponseBody.hasNoErrors()) {
        observer.onFailure(new RuntimeException(
            Objects.requireNonNull(errorResponseBody.getFirstError()).getMessage()
        ));
      } else {
        observer.onFailure(getConnectionErrorException());
      }
    }

    /**
     * Transport failures, such as a missing network, reach the observer unchanged.
     */
    @Override
    public void onFailure(Call<VacancyListResponseBody> call, Throwable throwable) {
      observer.onFailure(throwable);
    }
  }
}
