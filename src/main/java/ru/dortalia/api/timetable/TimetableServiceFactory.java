/*
 * Builds the TimetableService client through TokenServiceFactory, so each request carries the
 * api_token as it stands when the request is sent.
 */
package ru.dortalia.api.timetable;

import ru.dortalia.api.TokenServiceFactory;
import ru.dortalia.data.TokenRepository;

public class TimetableServiceFactory extends TokenServiceFactory {

    public TimetableServiceFactory(String baseUrl, TokenRepository tokenRepository) {
        super(baseUrl, tokenRepository);
    }

    public TimetableService create() {
        return getRetrofit().create(TimetableService.class);
    }
}
