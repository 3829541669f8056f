/*
 * Builds Retrofit instances for API services from a base URL that a subclass passes in.
 * getRetrofit combines a Gson converter, the base URL, an OkHttp client and an executor that posts
 * callbacks to the app's UI handler. The client is built in two layers: getBaseHttpClient sets
 * timeouts, retries and a logging interceptor, and getHttpClient copies it and adds network
 * interceptors built from the header and query maps. Each protected step can be overridden by a
 * subclass, and each getRetrofit call builds a new client.
 */
package ru.dortalia.api;

import android.os.Build;

import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import ru.dortalia.App;
import ru.dortalia.BuildConfig;
import ru.dortalia.consts.BaseApiConst;

public abstract class BaseServiceFactory {
    protected String baseUrl;

    public BaseServiceFactory(String baseUrl) {
        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }

        this.baseUrl = baseUrl;
    }

    protected Retrofit getRetrofit() {
        return new Retrofit.Builder()
                .addConverterFactory(getConverterFactory())
                .baseUrl(getBaseUrl())
                .client(getHttpClient())
                // The UI thread, as Retrofit picks by itself on a device; on a JVM host
                // (Robolectric) it would call back on OkHttp's threads.
                .callbackExecutor(command -> App.getInstance().getUiHandler().post(command))
                .build();
    }

    protected OkHttpClient getBaseHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // Level NONE keeps the interceptor in the chain but logs nothing.
        logging.setLevel(HttpLoggingInterceptor.Level.NONE);

        // Connect and read each wait up to HTTP_TIMEOUT, which is 10,000 ms.
        builder.connectTimeout(BaseApiConst.HTTP_TIMEOUT, TimeUnit.MILLISECONDS);
        builder.retryOnConnectionFailure(true);
        builder.readTimeout(BaseApiConst.HTTP_TIMEOUT, TimeUnit.MILLISECONDS);
        builder.addInterceptor(logging);

        return builder.build();
    }

    protected OkHttpClient getHttpClient() {
        OkHttpClient.Builder httpClient = getBaseHttpClient().newBuilder();

        for (Interceptor interceptor : getInterceptors()) {
            // These are added as network interceptors, so they run after the logging interceptor
            // and see each request sent over the network, redirects included.
            httpClient.networkInterceptors().add(interceptor);
        }

        return httpClient.build();
    }

    protected List<Interceptor> getInterceptors() {
        List<Interceptor> interceptors = new ArrayList<>();

        interceptors.add(new RequestHeadersNetworkInterceptor(getRequestHeaders()));
        interceptors.add(new RequestQueryNetworkInterceptor(getRequestQuery()));

        return interceptors;
    }

    protected Map<String, String> getRequestHeaders() {
        Map<String, String> headers = new HashMap<>();

        headers.put("User-Agent", getUserAgent());
        headers.put(BaseApiConst.HEADER_ACCEPT, BaseApiConst.HEADER_ACCEPT_JSON);

        return headers;
    }

    protected Map<String, String> getRequestQuery() {
        // Empty by default; a subclass overrides this to add query parameters to every request.
        return new HashMap<>();
    }

    protected Converter.Factory getConverterFactory() {
        // Lenient Gson accepts JSON it would otherwise reject, such as unquoted names.
        return GsonConverterFactory.create(
                new GsonBuilder()
                        .setLenient()
                        .create()
        );
    }

    protected String getUserAgent() {
        // With release "11" and a Russian default locale, the bracketed part reads "(android; N;
        // 11; ru; " followed by the device name.
        return String.format(
                "%s/%s (android; N; %s; %s; %s)",
                BuildConfig.FLAVOR,
                BuildConfig.VERSION_NAME,
                Build.VERSION.RELEASE,
                Locale.getDefault().getLanguage(),
                App.getDeviceName()
        );
    }

    protected String getBaseUrl() {
        return this.baseUrl;
    }
}
