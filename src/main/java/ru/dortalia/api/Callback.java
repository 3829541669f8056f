package ru.dortalia.api;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

import ru.dortalia.App;
import ru.dortalia.R;
import ru.dortalia.api.response.ErrorResponseBody;

/**
 * Splits Retrofit's answer in two: a 2xx status goes to onSuccessResponse with the parsed body,
 * any other status to onErrorResponse with the error body parsed as ErrorResponseBody (null when
 * it is empty or not such JSON). Transport failures still arrive in onFailure.
 */
public abstract class Callback<T> implements retrofit2.Callback<T> {

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            onSuccessResponse(response.body(), response, call);
        } else {
            onErrorResponse(parseErrorBody(response.errorBody()), response, call);
        }
    }

    protected abstract void onSuccessResponse(@Nullable T body, Response<T> response, Call<T> call);

    protected void onErrorResponse(@Nullable ErrorResponseBody body, Response<T> response, Call<T> call) {
    }

    /**
     * The error reported when the server gave no usable answer.
     */
    protected Throwable getConnectionErrorException() {
        return new IOException(App.getInstance().getString(R.string.connection_error));
    }

    @Nullable
    static <E> E parseErrorBody(@Nullable ResponseBody errorBody, Class<E> type) {
        if (errorBody == null) {
            return null;
        }

        try {
            return new Gson().fromJson(errorBody.charStream(), type);
        } catch (JsonParseException e) {
            return null;
        } finally {
            errorBody.close();
        }
    }

    @Nullable
    private static ErrorResponseBody parseErrorBody(@Nullable ResponseBody errorBody) {
        return parseErrorBody(errorBody, ErrorResponseBody.class);
    }
}
