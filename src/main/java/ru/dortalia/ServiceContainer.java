/*
 * Holds the app's shared services and repositories, which are assembled once through the nested
 * Builder and then read through getters. Builder creates one container up front, each setter
 * writes straight into its field, and build() hands back that same instance. Logger, analytics and
 * token repository start with default objects, and now and time zone may be left unset. Every
 * other service and repository getter throws a RuntimeException if its field was never set. The
 * vacancy getters and the email link requester are new wrapper objects on each call, built around
 * the stored services.
 */
package ru.dortalia;

import java.util.TimeZone;

import ru.dortalia.api.handshake.HandshakeService;
import ru.dortalia.api.lecturer.LecturerService;
import ru.dortalia.api.location.LocationService;
import ru.dortalia.api.profile.ProfileService;
import ru.dortalia.api.vacancy.VacancyService;
import ru.dortalia.data.EducationalStructureRepository;
import ru.dortalia.data.KeyValueStorage;
import ru.dortalia.data.TokenRepository;
import ru.dortalia.data.handshake.HandshakeRepository;
import ru.dortalia.data.lecturer.LecturerRepository;
import ru.dortalia.data.location.CityRepository;
import ru.dortalia.data.location.CountryRepository;
import ru.dortalia.data.location.RegionRepository;
import ru.dortalia.data.profile.EmailVerificationLinkRequester;
import ru.dortalia.data.profile.UserRepository;
import ru.dortalia.data.timetable.TimetableRepository;
import ru.dortalia.data.vacancy.SingleVacancyGetter;
import ru.dortalia.data.vacancy.SingleVacancyViaApiGetter;
import ru.dortalia.data.vacancy.VacancyListGetter;
import ru.dortalia.data.vacancy.VacancyListViaApiGetter;
import ru.dortalia.interfaces.IAnalytics;
import ru.dortalia.service.logger.ILogger;
import ru.dortalia.service.logger.NullLogger;
import ru.dortalia.service.now.INow;
import ru.dortalia.util.TextHelper;
import ru.dortalia.util.analytics.StackAnalytics;

public class ServiceContainer
{
    /**
     * These defaults let the container work without setLogger, setAnalytics or setTokenRepository.
     * The setters do not check their argument, so passing null replaces a default with null.
     */
    private ILogger                         logger         = new NullLogger();
    private IAnalytics                      analytics      = new StackAnalytics();
    /**
     * Null means the zone is not resolved yet, and getTimeZone fills it lazily unless setTimeZone
     * supplied one.
     */
    private TimeZone                        timeZone       = null;
    private INow                            now;
    private KeyValueStorage                 keyValueStorage;
    private TokenRepository                 tokenRepository = new TokenRepository();
    private EducationalStructureRepository  educationalStructureRepository;
    private UserRepository                  userRepository;
    private HandshakeService                handshakeService;
    private HandshakeRepository             handshakeRepository;
    private ProfileService                  profileService;
    private VacancyService                  vacancyService;
    private LecturerService                 lecturerService;
    private LecturerRepository              lecturerRepository;
    private LocationService                 locationService;
    private CountryRepository               countryRepository;
    private RegionRepository                regionRepository;
    private CityRepository                  cityRepository;
    private TimetableRepository             timetableRepository;

    /**
     * Unlike most getters this one has no null check, so it returns null when setNow was never
     * called.
     */
    public INow getNow()
    {
        return now;
    }

    /**
     * Resolves the zone once and caches it in timeZone. A preset value wins; otherwise the
     * timezone string resource is used, and an empty resource falls back to the device default.
     * TimeZone.getTimeZone returns GMT for an unrecognised ID, so a misspelt zone name in the
     * resource yields GMT rather than an error.
     */
    public TimeZone getTimeZone()
    {
        if (timeZone != null) {
            return timeZone;
        }
        // Depends on App.getInstance() being available at the first call, since the string
        // resource is read through it.
        String timeZoneString = App.getInstance().getString(R.string.timezone);
        if (TextHelper.isNotEmpty(timeZoneString)) {
            timeZone = TimeZone.getTimeZone(timeZoneString);
        } else {
            timeZone = TimeZone.getDefault();
        }
        return timeZone;
    }

    public ILogger getLogger()
    {
        return logger;
    }

    public IAnalytics getAnalytics() {
        return analytics;
    }

    /**
     * Throws instead of returning null, so a missing setKeyValueStorage call fails at the first
     * access with a message naming the dependency. The other service and repository getters below
     * follow the same pattern.
     */
    public KeyValueStorage getKeyValueStorage() {
        if (keyValueStorage == null) {
            throw new RuntimeException("Empty KeyValueStorage");
        }
        return keyValueStorage;
    }

    public TokenRepository getTokenRepository() {
        return tokenRepository;
    }

    public ProfileService getProfileService() {
        if (profileService == null) {
            throw new RuntimeException("Empty ProfileService");
        }
        return profileService;
    }

    /**
     * Creates a new requester on every call, and through getProfileService it throws when no
     * ProfileService was set.
     */
    public EmailVerificationLinkRequester getEmailVerificationLinkRequester() {
        return new EmailVerificationLinkRequester(
                getProfileService()
        );
    }

    public EducationalStructureRepository getEducationalStructureRepository() {
        if (educationalStructureRepository == null) {
            throw new RuntimeException("Empty EducationalStructureRepository");
        }
        return educationalStructureRepository;
    }

    public UserRepository getUserRepository() {
        if (userRepository == null) {
            throw new RuntimeException("Empty UserRepository");
        }
        return userRepository;
    }

    public HandshakeService getHandshakeService() {
        if (handshakeService == null) {
            throw new RuntimeException("Empty HandshakeService");
        }
        return handshakeService;
    }

    public HandshakeRepository getHandshakeRepository() {
        if (handshakeRepository == null) {
            throw new RuntimeException("Empty HandshakeRepository");
        }
        return handshakeRepository;
    }

    public VacancyService getVacancyService() {
        if (vacancyService == null) {
            throw new RuntimeException("Empty VacancyService");
        }
        return vacancyService;
    }

    /**
     * Both vacancy getters return fresh API-backed wrappers on each call and share the single
     * VacancyService, so both fail with the same exception when it is missing.
     */
    public SingleVacancyGetter getSingleVacancyGetter() {
        return new SingleVacancyViaApiGetter(
                getVacancyService()
        );
    }

    public VacancyListGetter getVacancyListGetter() {
        return new VacancyListViaApiGetter(
                getVacancyService()
        );
    }

    public LocationService getLocationService() {
        if (locationService == null) {
            throw new RuntimeException("Empty LocationService");
        }
        return locationService;
    }

    public CountryRepository getCountryRepository() {
        if (countryRepository == null) {
            throw new RuntimeException("Empty CountryRepository");
        }
        return countryRepository;
    }

    public RegionRepository getRegionRepository() {
        if (regionRepository == null) {
            throw new RuntimeException("Empty RegionRepository");
        }
        return regionRepository;
    }

    public CityRepository getCityRepository() {
        if (cityRepository == null) {
            throw new RuntimeException("Empty CityRepository");
        }
        return cityRepository;
    }

    public LecturerService getLecturerService()
    {
        if (lecturerService == null) {
            throw new RuntimeException("Empty LecturerService");
        }
        return lecturerService;
    }

    public LecturerRepository getLecturerRepository() {
        if (lecturerRepository == null) {
            throw new RuntimeException("Empty LecturerRepository");
        }
        return lecturerRepository;
    }

    public TimetableRepository getTimetableRepository() {
        if (timetableRepository == null) {
            throw new RuntimeException("Empty TimetableRepository");
        }
        return timetableRepository;
    }

    /**
     * Package-private, so only code in ru.dortalia can assemble a container. Each setter returns
     * this for chaining and overwrites any earlier value for the same field.
     */
    static class Builder {

        /**
         * Created eagerly in the constructor and changed by every setter. build() does not copy
         * it, so a later setter call on the same Builder still changes a container that was
         * already returned.
         */
        private final ServiceContainer container;

        public Builder() {
            this.container = new ServiceContainer();
        }

        public static Builder newInstance() {
            return new Builder();
        }

        public ServiceContainer build() {
            return container;
        }

        public Builder setLogger(ILogger logger) {
            container.logger = logger;
            return this;
        }

        public Builder setNow(INow now) {
            container.now = now;
            return this;
        }

        /**
         * A non-null zone here bypasses the resource lookup in getTimeZone, while null leaves the
         * lazy lookup in place.
         */
        public Builder setTimeZone(TimeZone timeZone) {
            container.timeZone = timeZone;
            return this;
        }

        public Builder setAnalytics(IAnalytics analytics) {
            container.analytics = analytics;
            return this;
        }

        public Builder setKeyValueStorage(KeyValueStorage keyValueStorage) {
            container.keyValueStorage = keyValueStorage;
            return this;
        }

        public Builder setTokenRepository(TokenRepository tokenRepository) {
            container.tokenRepository = tokenRepository;
            return this;
        }

        public Builder setHandshakeService(HandshakeService handshakeService) {
            container.handshakeService = handshakeService;
            return this;
        }

        public Builder setHandshakeRepository(HandshakeRepository handshakeRepository) {
            container.handshakeRepository = handshakeRepository;
            return this;
        }

        public Builder setProfileService(ProfileService profileService) {
            container.profileService = profileService;
            return this;
        }

        public Builder setEducationalStructureRepository(
                EducationalStructureRepository educationalStructureRepository
        ) {
            container.educationalStructureRepository = educationalStructureRepository;
            return this;
        }

        public Builder setUserRepository(UserRepository userRepository) {
            container.userRepository = userRepository;
            return this;
        }

        public Builder setVacancyService(VacancyService vacancyService) {
            container.vacancyService = vacancyService;
            return this;
        }

        public Builder setLecturerService(LecturerService lecturerService)
        {
            container.lecturerService = lecturerService;
            return this;
        }

        public Builder setLecturerRepository(LecturerRepository lecturerRepository) {
            container.lecturerRepository = lecturerRepository;
            return this;
        }

        public Builder setLocationService(LocationService locationService) {
            container.locationService = locationService;
            return this;
        }

        public Builder setCountryRepository(CountryRepository countryRepository) {
            container.countryRepository = countryRepository;
            return this;
        }

        public Builder setRegionRepository(RegionRepository regionRepository) {
            container.regionRepository = regionRepository;
            return this;
        }

        public Builder setCityRepository(CityRepository cityRepository) {
            container.cityRepository = cityRepository;
            return this;
        }

        public Builder setTimetableRepository(TimetableRepository timetableRepository) {
            container.timetableRepository = timetableRepository;
            return this;
        }
    }
}
