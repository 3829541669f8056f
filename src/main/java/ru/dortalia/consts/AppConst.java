/*
 * Shared integer and string codes for the app. They cover the ids and kinds of rows in the event
 * and profile forms, profile group codes, notification payload keys and values, statistics period
 * choices, login screen states, manager list row kinds, menu item ids and Intent extra keys. Every
 * value is a compile-time constant except APP_TRACKER.
 */
package ru.dortalia.consts;

public class AppConst {
    public static final long ANIM_LOGIN_DURATION_NORMAL = 70L;

    /**
     * Event row ids step by 10 from 10 to 170. TYPE (20), STATUS (25) and IS_REMINDABLE (15) are
     * listed last but fall between the others in value, and all nineteen values differ.
     */
    public static final int EVENT_ITEM_ID_POLINIZE = 10;
    public static final int EVENT_ITEM_ID_EVENT_DATE = 30;
    public static final int EVENT_ITEM_ID_BUDGET = 40;
    public static final int EVENT_ITEM_ID_PREPAYMENT = 50;
    public static final int EVENT_ITEM_ID_SOURCE = 60;
    public static final int EVENT_ITEM_ID_CITY = 70;
    public static final int EVENT_ITEM_ID_VENUE = 80;
    public static final int EVENT_ITEM_ID_CLIENT_FIRST_NAME = 90;
    public static final int EVENT_ITEM_ID_CLIENT_LAST_NAME = 100;
    public static final int EVENT_ITEM_ID_COMPANY = 110;
    public static final int EVENT_ITEM_ID_POSITION = 120;
    public static final int EVENT_ITEM_ID_PHONE = 130;
    public static final int EVENT_ITEM_ID_EMAIL = 140;
    public static final int EVENT_ITEM_ID_SKYPE = 150;
    public static final int EVENT_ITEM_ID_SOCMED = 160;
    public static final int EVENT_ITEM_ID_COMMENTS = 170;
    public static final int EVENT_ITEM_ID_TYPE = 20;
    public static final int EVENT_ITEM_ID_STATUS = 25;
    public static final int EVENT_ITEM_ID_IS_REMINDABLE = 15;

    /**
     * Notification payload keys and their values. NOTIFICATION_SCREEN is the key "screen", while
     * NOTIFICATION_TYPE_SCREEN is the same text used as a value of the "type" key.
     */
    public static final String NOTIFICATION_POST_ID = "post-id";

    public static final String NOTIFICATION_SCREEN = "screen";
    public static final String NOTIFICATION_SCREEN_PROFILE = "profile";

    public static final String NOTIFICATION_TYPE = "type";
    public static final String NOTIFICATION_TYPE_MESSAGE_NEW = "new-order-message";
    public static final String NOTIFICATION_TYPE_SCREEN = "screen";
    public static final String NOTIFICATION_TYPE_NEW_POST = "new-post";

    /**
     * Profile row kinds: 0 marks an unknown kind, and 30 and 60 are not used in this group.
     */
    public static final int PROFILE_ITEM_TYPE_UNKNOWN = 0;
    public static final int PROFILE_ITEM_TYPE_EMAIL = 10;
    public static final int PROFILE_ITEM_TYPE_EDITABLE = 20;
    public static final int PROFILE_ITEM_TYPE_HEADLINE = 40;
    public static final int PROFILE_ITEM_TYPE_ADDITIONAL_ATTRIBUTE = 50;
    public static final int PROFILE_ITEM_TYPE_SELECT = 70;

    /**
     * Profile row ids, mostly 10 apart. MIDDLE_NAME (125) and PHONE (205) sit between their
     * neighbours, and PHONE is listed after EMAIL (210) even though its value is lower.
     */
    public static final int PROFILE_ITEM_ID_HEADLINE = 100;
    public static final int PROFILE_ITEM_ID_LAST_NAME = 110;
    public static final int PROFILE_ITEM_ID_FIRST_NAME = 120;
    public static final int PROFILE_ITEM_ID_MIDDLE_NAME = 125;
    public static final int PROFILE_ITEM_ID_BIRTHDAY = 130;
    public static final int PROFILE_ITEM_ID_INSTITUTE = 140;
    public static final int PROFILE_ITEM_ID_FACULTY = 150;
    public static final int PROFILE_ITEM_ID_PROGRAM = 160;
    public static final int PROFILE_ITEM_ID_GROUP_ID = 170;
    public static final int PROFILE_ITEM_ID_COUNTRY_ID = 180;
    public static final int PROFILE_ITEM_ID_REGION_ID = 190;
    public static final int PROFILE_ITEM_ID_CITY_ID = 200;
    public static final int PROFILE_ITEM_ID_EMAIL = 210;
    public static final int PROFILE_ITEM_ID_PHONE = 205;
    public static final int PROFILE_ITEM_ID_INSTAGRAM_URL = 220;
    public static final int PROFILE_ITEM_ID_SITE = 230;
    public static final int PROFILE_ITEM_ID_FACEBOOK_URL = 240;
    public static final int PROFILE_ITEM_ID_VKONTAKTE_URL = 250;
    public static final int PROFILE_ITEM_ID_PASSWORD = 260;

    /**
     * Id for additional attribute rows; it is well above every fixed profile row id, the highest
     * of which is 260.
     */
    public static final int PROFILE_ITEM_ID_ATTRIBUTE = 430;

    /**
     * Sorted by value, the groups run LAST -20, HEADLINE -10, EMAIL 5, GENERAL_INFO 10, EDUCATION
     * 13, LOCATION 14, ADDITIONAL_ATTRIBUTES 15, CONTACTS 20, PASSWORD 25, FINANCIAL_INFO 30 and
     * CITIES 40.
     */
    public static final int PROFILE_GROUP_HEADLINE = -10;
    public static final int PROFILE_GROUP_EMAIL = 5;
    public static final int PROFILE_GROUP_GENERAL_INFO = 10;
    public static final int PROFILE_GROUP_CONTACTS = 20;
    public static final int PROFILE_GROUP_EDUCATION = 13;
    public static final int PROFILE_GROUP_PASSWORD = 25;
    public static final int PROFILE_GROUP_FINANCIAL_INFO = 30;
    public static final int PROFILE_GROUP_CITIES = 40;
    public static final int PROFILE_GROUP_LOCATION = 14;
    public static final int PROFILE_GROUP_ADDITIONAL_ATTRIBUTES = 15;
    public static final int PROFILE_GROUP_LAST = -20;

    /**
     * Statistics period choices run from 0 to 60 in steps of 10, with CUSTOM last at 60.
     */
    public static final int STAT_FILTER_LAST_30_DAYS = 0;
    public static final int STAT_FILTER_CURRENT_MONTH = 10;
    public static final int STAT_FILTER_LAST_MONTH = 20;
    public static final int STAT_FILTER_LAST_12_MONTH = 30;
    public static final int STAT_FILTER_CURRENT_YEAR = 40;
    public static final int STAT_FILTER_LAST_YEAR = 50;
    public static final int STAT_FILTER_CUSTOM = 60;

    /**
     * Login screen states: sign in is 0, sign up is 10 and password reset is 20.
     */
    public static final int LOGIN_STATE_SIGN_IN = 0;
    public static final int LOGIN_STATE_SIGN_UP = 10;
    public static final int LOGIN_STATE_RESET_PAS = 20;

    /*
    Переключатель, которая отвечает за проверку токена
    false - проверяет валидность токена
    true - не проверяет валидность токена
     */
    public static final boolean IS_DEV_TOKEN = false;
    /*
        Переключатель, который включает режим анимированных каунтеров
        true - включен
        false - выключен
     */
    public static final boolean IS_SHOWING_COUNTER = true;

    /*
    Тип элемента (MANAGER_ITEM_TYPE) в списке менеджеров
     */
    public static final int MANAGER_ITEM_TYPE_PHONE = 10;
    public static final int MANAGER_ITEM_TYPE_EMAIL = 20;
    public static final int MANAGER_ITEM_TYPE_URL = 30;
    /**
     * FIRST is 0, below the phone, email, URL and copy kinds, which run from 10 to 40.
     */
    public static final int MANAGER_ITEM_TYPE_FIRST = 0;
    public static final int MANAGER_ITEM_TYPE_COPY = 40;
    /**
     * Each Intent extra key holds its own constant name as text.
     */
    public static final String INTENT_ARG_MANAGER = "INTENT_ARG_MANAGER";
    public static final String INTENT_ARG_MENU_ITEM_ID = "INTENT_ARG_MENU_ITEM_ID";
    /**
     * MENU_ITEM_DEFAULT has the same value as MENU_ITEM_TIMETABLE, 60.
     */
    public static final int MENU_ITEM_DEFAULT = 60;
    /**
     * Both values are above every fixed MENU_ITEM id below, the largest of which is 90.
     */
    public static final int MENU_ITEM_LINKS_INIT = 1000;
    public static final int MENU_ITEM_LINKS_DIFF = 100;

    /**
     * Menu item ids: PROFILE is 0, and the others lie between 30 and 90 with no two equal.
     */
    public static final int MENU_ITEM_PROFILE = 0;
    public static final int MENU_ITEM_TIMETABLE = 60;
    public static final int MENU_ITEM_POSTS = 50;
    public static final int MENU_ITEM_LECTURERS = 65;
    public static final int MENU_ITEM_PROMOTIONS = 70;
    public static final int MENU_ITEM_VACANCIES = 80;
    public static final int MENU_ITEM_HELP = 30;
    public static final int MENU_ITEM_INFO = 90;
    /*
    Тип элемента (EVENT_ITEM_TYPE) в списке событий
     */
    public static final int EVENT_ITEM_TYPE_EDITABLE_OBLIGATORY = 30;
    public static final int EVENT_ITEM_TYPE_SWITCHABLE = 15;
    /**
     * Event row kinds: UNKNOWN is 0, POLINIZE 10, SWITCHABLE 15 and EDITABLE 20, with
     * EDITABLE_OBLIGATORY above at 30.
     */
    public static final int EVENT_ITEM_TYPE_EDITABLE = 20;
    public static final int EVENT_ITEM_TYPE_UNKNOWN = 0;
    public static final int EVENT_ITEM_TYPE_POLINIZE = 10;
    /**
     * This is a boxed Integer rather than an int, so it is not a compile-time constant and cannot
     * be used as a switch case label.
     */
    public static final Integer APP_TRACKER = 100;

    /*
    Ключи аргументов Intent
     */
    public static final String INTENT_ARG_POST_ID = "INTENT_ARG_POST_ID";
    /**
     * These keys follow the same pattern as the manager Intent keys above: each value equals its
     * constant name.
     */
    public static final String INTENT_ARG_IS_FROM_NEW_POST = "INTENT_ARG_IS_FROM_NEW_POST";
    public static final String INTENT_ARG_FROM_PUSH = "INTENT_ARG_FROM_PUSH";
    public static final String INTENT_ARG_POST = "INTENT_ARG_POST";
}
