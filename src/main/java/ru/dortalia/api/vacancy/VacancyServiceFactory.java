/*
 * Builds the VacancyService client through TokenServiceFactory, so each request carries the
 * api_token as it stands when the request is sent.
 */
package ru.dortalia.api.vacancy;

import ru.dortalia.api.TokenServiceFactory;
import ru.dortalia.data.TokenRepository;

public class VacancyServiceFactory extends TokenServiceFactory {

    public VacancyServiceFactory(String baseUrl, TokenRepository tokenRepository) {
        super(baseUrl, tokenRepository);
    }

    public VacancyService create() {
        return getRetrofit().create(VacancyService.class);
    }
}
