/*
 * Builds the ProfileService client through TokenServiceFactory, so each request carries the
 * api_token as it stands when the request is sent.
 */
package ru.dortalia.api.profile;

import ru.dortalia.api.TokenServiceFactory;
import ru.dortalia.data.TokenRepository;

public class ProfileServiceFactory extends TokenServiceFactory {

    public ProfileServiceFactory(String baseUrl, TokenRepository tokenRepository) {
        super(baseUrl, tokenRepository);
    }

    public ProfileService create() {
        return getRetrofit().create(ProfileService.class);
    }
}
