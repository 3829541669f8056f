/*
 * Builds the LecturerService client through TokenServiceFactory, so each request carries the
 * api_token as it stands when the request is sent.
 */
package ru.dortalia.api.lecturer;

import ru.dortalia.api.TokenServiceFactory;
import ru.dortalia.data.TokenRepository;

public class LecturerServiceFactory extends TokenServiceFactory {

    public LecturerServiceFactory(String baseUrl, TokenRepository tokenRepository) {
        super(baseUrl, tokenRepository);
    }

    public LecturerService create() {
        return getRetrofit().create(LecturerService.class);
    }
}
