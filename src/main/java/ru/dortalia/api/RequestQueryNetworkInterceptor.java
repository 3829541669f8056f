package ru.dortalia.api;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;

/**
 * Adds the given query parameters to every request's URL.
 */
public class RequestQueryNetworkInterceptor implements Interceptor {

    private final Map<String, String> query;

    public RequestQueryNetworkInterceptor(Map<String, String> query) {
        this.query = query;
    }

    @Override
    public okhttp3.Response intercept(Chain chain) throws IOException {
        return chain.proceed(withQuery(chain.request(), query));
    }

    /**
     * The request with each pair set as a query parameter, replacing one of the same name.
     */
    public static Request withQuery(Request request, Map<String, String> query) {
        HttpUrl.Builder url = request.url().newBuilder();

        for (Map.Entry<String, String> parameter : query.entrySet()) {
            url.setQueryParameter(parameter.getKey(), parameter.getValue());
        }

        return request.newBuilder().url(url.build()).build();
    }

    /**
     * One parameter read when the request is sent, for values that change, like the api_token.
     * A null value adds nothing.
     */
    public static Request withQuery(Request request, String name, String value) {
        if (value == null) {
            return request;
        }

        return withQuery(request, Collections.singletonMap(name, value));
    }
}
