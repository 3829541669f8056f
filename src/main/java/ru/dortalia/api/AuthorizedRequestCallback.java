package ru.dortalia.api;

import androidx.annotation.Nullable;

import retrofit2.Call;
import retrofit2.Response;

import ru.dortalia.api.response.ErrorResponseBody;
import ru.dortalia.event.main.LogoutEvent;

/**
 * Callback for the services that send the api_token. A 401 means the stored token is no longer
 * valid, so the user is logged out; subclasses call super and then report the error themselves.
 */
public abstract class AuthorizedRequestCallback<T> extends Callback<T> {

    @Override
    protected void onErrorResponse(@Nullable ErrorResponseBody body, Response<T> response, Call<T> call) {
        if (response.code() == 401) {
            new LogoutEvent().post();
        }
    }
}
