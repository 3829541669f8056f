/*
 * Builds the Retrofit client for HandshakeService without the api_token interceptor, since the
 * handshake sends no token, and adds the app's version name, version code and platform to the base
 * query parameters.
 */
package ru.dortalia.api.handshake;

import java.util.Map;

import ru.dortalia.BuildConfig;
import ru.dortalia.api.BaseServiceFactory;
import ru.dortalia.consts.BaseApiConst;

/**
 * The handshake needs no token; it tells the server which app version and platform ask.
 */
public class HandshakeServiceFactory extends BaseServiceFactory {

    public HandshakeServiceFactory(String baseUrl) {
        super(baseUrl);
    }

    public HandshakeService create() {
        return getRetrofit().create(HandshakeService.class);
    }

    @Override
    protected Map<String, String> getRequestQuery() {
        // Starts from the base class's parameters and puts these three on top, so a base entry
        // with the same name is replaced.
        Map<String, String> query = super.getRequestQuery();

        query.put(BaseApiConst.QUERY_APP_VERSION_NAME, BuildConfig.VERSION_NAME);
        // The version code is an int, so it is turned into text for the string map.
        query.put(BaseApiConst.QUERY_APP_VERSION_CODE, String.valueOf(BuildConfig.VERSION_CODE));
        query.put(BaseApiConst.QUERY_PLATFORM, BaseApiConst.PLATFORM_ANDROID);

        return query;
    }
}
