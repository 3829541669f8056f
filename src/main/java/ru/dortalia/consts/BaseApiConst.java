/*
 * String and number constants for the students API. They cover request paths, path placeholder
 * names, query parameter names, form field names, the Accept header, the platform name and the
 * HTTP timeout that BaseServiceFactory applies.
 */
package ru.dortalia.consts;

/**
 * Константы API.
 */
public abstract class BaseApiConst {
    public static final String LOCALIZATION = "ru";

    // Security
    public static final String SECURITY_NONE = "N";

    // Paths
    public static final String PATH_PARAM_ID = "id";
    /**
     * This names the "{user_id}" placeholder in PATH_RECOMMENDATIONS_USER_ID. FIELD_USER_ID below
     * has the same text but names a body field.
     */
    public static final String PATH_USER_ID = "user_id";
    public static final String PATH_PROFILE = "/students/api/profile";
    public static final String PATH_AVATAR = "/students/api/profile/avatar";
    public static final String PATH_LOGIN = "/students/auth/login";
    public static final String PATH_HANDSHAKE = "/students/api/handshake";
    public static final String PATH_TIMETABLE_WEEK = "/students/api/timetable/week";
    public static final String PATH_POSTS = "/students/api/posts";
    /**
     * The "{post_id}" placeholder is filled through PATH_PARAM_POST_ID. The two message paths
     * below use it under orders rather than posts.
     */
    public static final String PATH_POSTS_POST_ID = "/students/api/posts/{post_id}";
    public static final String PATH_MESSAGES = "/students/api/orders/{post_id}/messages";
    public static final String PATH_MESSAGES_MARK_AS_READ = "/students/api/orders/{post_id}/messages/read";
    /**
     * The promotion and vacancy detail paths use the "{id}" placeholder, which PATH_PARAM_ID
     * names.
     */
    public static final String PATH_PROMOTIONS_SHOW = "/students/api/promotions/{id}";
    public static final String PATH_PROMOTIONS_LIST = "/students/api/promotions";
    public static final String PATH_RECOMMENDATIONS = "/students/api/recommendations";
    public static final String PATH_RECOMMENDATIONS_USER_ID = "/students/api/recommendations/{user_id}";
    /**
     * PATH_EVENT_ID names the "{event_id}" placeholder of PATH_EVENTS_EVENT_ID.
     */
    public static final String PATH_EVENT_ID = "event_id";
    public static final String PATH_EVENTS = "/students/api/events";
    public static final String PATH_EVENTS_EVENT_ID = "/students/api/events/{event_id}";
    public static final String PATH_STATS_EVENTS = "/students/api/stats/events";

    public static final String PATH_LEADS = "/students/api/leads";
    /**
     * PATH_LEAD_ID names the "{lead_id}" placeholder on the next line.
     */
    public static final String PATH_LEAD_ID = "lead_id";
    public static final String PATH_LEADS_LEAD_ID = "/students/api/leads/{lead_id}";

    public static final String PATH_STATS_LEADS = "/students/api/stats/leads";
    public static final String PATH_REGISTER = "/students/auth/register";
    public static final String PATH_PARAM_POST_ID = "post_id";
    /**
     * The password reset path sits under auth, like login and register, rather than under api.
     */
    public static final String PATH_RESET = "/students/auth/password/email";
    public static final String PATH_BALANCE_TOP_UP_LINK = "/students/api/balance/top-up/link";
    /**
     * Token login paths for VKontakte and Facebook, both under auth/login/token.
     */
    public static final String PATH_VK_LOGIN = "/students/auth/login/token/vkontakte";
    public static final String PATH_FB_LOGIN = "/students/auth/login/token/facebook";
    public static final String PATH_SELECTIONS_SELECTION_ID = "/students/api/selections/{selection_id}";
    /**
     * This names the "{selection_id}" placeholder of the path above.
     */
    public static final String PATH_SELECTION_ID = "selection_id";
    public static final String PATH_USERS = "/students/api/users";

    public static final String PATH_VACANCIES_LIST = "/students/api/vacancies";
    public static final String PATH_VACANCIES_SHOW = "/students/api/vacancies/{id}";

    // Fields
    public static final String FIELD_TEXT = "text";
    /**
     * Body field names. FIELD_IS_ACCEPTED and QUERY_IS_ACCEPTED share the text "is_accepted", but
     * one is a body field and the other a query parameter.
     */
    public static final String FIELD_USER_ID = "user_id";
    public static final String FIELD_REACTION_ID = "reaction_id";
    public static final String FIELD_IS_READ = "is_read";
    public static final String FIELD_IS_ACCEPTED = "is_accepted";

    // Query
    public static final String QUERY_PLATFORM = "platform";
    public static final String QUERY_API_TOKEN = "api_token";
    public static final String QUERY_PAGE = "page";
    public static final String QUERY_Q = "q";
    public static final String QUERY_TOKEN = "token";
    public static final String QUERY_ORDER_BY = "order_by";
    public static final String QUERY_ORDER_DIR = "order_dir";
    public static final String QUERY_IS_ACCEPTED = "is_accepted";
    public static final String QUERY_OCCUPATION = "occupation";
    public static final String QUERY_APP_VERSION_CODE = "app_version_code";
    public static final String QUERY_APP_VERSION_NAME = "app_version_name";
    public static final String QUERY_DATE = "date";
    /**
     * limit and offset give a second paging style alongside QUERY_PAGE.
     */
    public static final String QUERY_LIMIT = "limit";
    public static final String QUERY_OFFSET = "offset";
    /**
     * List filters. The date ranges come in two pairs: event_date_from/to and
     * created_date_from/to.
     */
    public static final String QUERY_STATUS_IN = "status_in";
    public static final String QUERY_EVENT_TYPE_IN = "event_type_in";
    public static final String QUERY_EVENT_DATE_FROM = "event_date_from";
    public static final String QUERY_EVENT_DATE_TO = "event_date_to";

    public static final String QUERY_CREATED_DATE_FROM = "created_date_from";
    public static final String QUERY_CREATED_DATE_TO = "created_date_to";

    public static final String QUERY_AMOUNT = "amount";

    // Header
    public static final String HEADER_ACCEPT = "Accept";
    /**
     * BaseServiceFactory sends this value under HEADER_ACCEPT on every request.
     */
    public static final String HEADER_ACCEPT_JSON = "application/json";

    // Default params
    public static final String PLATFORM_ANDROID = "android";
    /**
     * 10 * 1000 = 10,000 ms. BaseServiceFactory uses it as both the connect and the read timeout,
     * so a request may wait up to 10 s to connect and again up to 10 s between reads.
     */
    public static final int HTTP_TIMEOUT = 10 * 1000; //ms
    public static final String DEV_TOKEN = "dev_token";
    /**
     * Event and lead form fields. Client contact details carry a client_ prefix, which keeps them
     * distinct from the plain email and phone fields.
     */
    public static final String FIELD_SOURCE = "source";
    public static final String FIELD_STATUS = "status";
    public static final String FIELD_TYPE = "type";
    public static final String FIELD_PREPAYMENT = "prepayment";
    public static final String FIELD_BUDGET = "budget";
    public static final String FIELD_VENUE = "venue";
    public static final String FIELD_CITY = "city";
    public static final String FIELD_EMAIL = "email";
    public static final String FIELD_CLIENT_EMAIL = "client_email";
    public static final String FIELD_CLIENT_PHONE = "client_phone";
    public static final String FIELD_CLIENT_FIRST_NAME = "client_first_name";
    public static final String FIELD_CLIENT_LAST_NAME = "client_last_name";
    public static final String FIELD_CLIENT_COMPANY = "client_company";
    public static final String FIELD_CLIENT_POSITION = "client_position";
    public static final String FIELD_CLIENT_SOCMED = "client_socmed";
    public static final String FIELD_CLIENT_SKYPE = "client_skype";
    public static final String FIELD_CITY_ID = "city_id";
    public static final String FIELD_POLINIZE = "polinize";
    public static final String FIELD_EVENT_DATE = "event_date";
    public static final String FIELD_COMMENTS = "comments";
    public static final String FIELD_IS_REMINDABLE = "is_remindable";


    /**
     * Profile form field keys, written in the same snake_case style as the other fields.
     */
    public static final String FIELD_FIRST_NAME = "first_name";
    public static final String FIELD_PASSWORD = "password";
    public static final String FIELD_INSTAGRAM_URL = "instagram_url";
    public static final String FIELD_VKONTAKTE_URL = "vkontakte_url";
    public static final String FIELD_PHONE = "phone";
    public static final String FIELD_FACEBOOK_URL = "facebook_url";
    public static final String FIELD_BIRTHDAY = "birthday";
    public static final String FIELD_GROUP_ID = "group_id";
    public static final String FIELD_LAST_NAME = "last_name";
    public static final String FIELD_IS_MEMBER_OF_TRADE_UNION = "is_member_of_trade_union";
    public static final String FIELD_ADDITIONAL_ATTRIBUTES = "additional_attributes";
    public static final String FIELD_MIDDLE_NAME = "middle_name";
}
