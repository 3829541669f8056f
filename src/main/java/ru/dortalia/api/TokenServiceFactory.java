package ru.dortalia.api;

import java.util.List;

import okhttp3.Interceptor;

import ru.dortalia.consts.BaseApiConst;
import ru.dortalia.data.TokenRepository;

/**
 * A factory for the services that need the session: adds api_token to every request. The token
 * is read when each request is sent, since login and logout change it long after the client is
 * built.
 */
public abstract class TokenServiceFactory extends BaseServiceFactory {

    private final TokenRepository tokenRepository;

    public TokenServiceFactory(String baseUrl, TokenRepository tokenRepository) {
        super(baseUrl);
        this.tokenRepository = tokenRepository;
    }

    @Override
    protected List<Interceptor> getInterceptors() {
        List<Interceptor> interceptors = super.getInterceptors();

        interceptors.add(chain -> chain.proceed(RequestQueryNetworkInterceptor.withQuery(
                chain.request(), BaseApiConst.QUERY_API_TOKEN, tokenRepository.get())));

        return interceptors;
    }
}
