package ru.dortalia.data;

/**
 * Someone whose card can be shown by ContactableFragment: a header, contact rows and a
 * description. Contact and description getters may return null when there is nothing to show.
 */
public interface Contactable {

    String getTitle();

    String getSubtitle();

    String getDescription();

    String getEmail();

    String getPhoneNumber();

    String getAvatarUrl();

    String getFacebookUrl();

    String getInstagramUrl();

    String getVkontakteUrl();
}
