/*
 * An OkHttp interceptor that copies a fixed map of headers onto each outgoing request before
 * passing it down the chain.
 */
package ru.dortalia.api;

import java.io.IOException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;

/**
 * Sets the given headers on every request, replacing a header of the same name.
 */
public class RequestHeadersNetworkInterceptor implements Interceptor {

    /**
     * Kept by reference and read on every request.
     */
    private final Map<String, String> headers;

    public RequestHeadersNetworkInterceptor(Map<String, String> headers) {
        this.headers = headers;
    }

    @Override
    public okhttp3.Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();

        for (Map.Entry<String, String> header : headers.entrySet()) {
            // header() replaces any existing values of that name, unlike addHeader, so a header
            // already set on the call is overwritten.
            builder.header(header.getKey(), header.getValue());
        }

        return chain.proceed(builder.build());
    }
}
