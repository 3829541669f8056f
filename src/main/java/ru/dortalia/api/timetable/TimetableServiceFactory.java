package ru.dortalia.api.timetable;

import java.util.List;

import okhttp3.Interceptor;

import retrofit2.Retrofit;

import ru.dortalia.api.BaseServiceFactory;
import ru.dortalia.api.RequestQueryNetworkInterceptor;
import ru.dortalia.consts.BaseApiConst;
import ru.dortalia.data.TokenRepository;

public class TimetableServiceFactory extends BaseServiceFactory {

    private final TokenRepository tokenRepository;

    public TimetableServiceFactory(String baseUrl, TokenRepository tokenRepository) {
        super(baseUrl);
        this.tokenRepository = tokenRepository;
    }

    /**
     * Each call builds a new client stack, so keep and reuse the returned service.
     */
    public TimetableService create() {
        Retrofit retrofit = getRetrofit();
        return retrofit.create(TimetableService.class);
    }

    /**
     * Adds api_token to every request, read when each request is sent, since login and logout
     * change it long after this client is built.
     */
    @Override
    protected List<Interceptor> getInterceptors() {
        List<Interceptor> interceptors = super.getInterceptors();

        interceptors.add(chain -> chain.proceed(RequestQueryNetworkInterceptor.withQuery(
                chain.request(), BaseApiConst.QUERY_API_TOKEN, tokenRepository.get())));

        return interceptors;
    }
}
