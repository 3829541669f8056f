/*
 * Holds one lecturer as read from JSON by Gson and shows it through the Contactable contract. The
 * title is the full name and the subtitle is the chair's name. Name getters swap null for an empty
 * string. The description, email, phone and avatar pass through as stored and may be null.
 */
package ru.dortalia.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import ru.dortalia.util.TextHelper;

public class Lecturer implements Serializable, Contactable {

    @Expose
    @SerializedName("last_name")
    private String lastName;

    @Expose
    @SerializedName("middle_name")
    private String middleName;

    @Expose
    @SerializedName("first_name")
    private String firstName;

    @Expose
    @SerializedName("full_name")
    private String fullName;

    @Expose
    @SerializedName("short_full_name")
    private String shortFullName;

    @Expose
    @SerializedName("chair")
    private Department chair;

    @Expose
    @SerializedName("avatar_url")
    private String avatarUrl;

    @Expose
    @SerializedName("email")
    private String email;

    @Expose
    @SerializedName("phone")
    private String phoneNumber;

    @Expose
    @SerializedName("description")
    private String description;

    public Lecturer() {}

    public String getLastName() {
        return TextHelper.emptyIfNull(lastName);
    }

    public String getMiddleName() {
        return TextHelper.emptyIfNull(middleName);
    }

    public String getFirstName() {
        return TextHelper.emptyIfNull(firstName);
    }

    public String getFullName() {
        return TextHelper.emptyIfNull(fullName);
    }

    /**
     * Unlike the name getters, this returns the raw field, so callers must handle null.
     */
    @Override
    public String getDescription() {
        return description;
    }

    public String getShortFullName() {
        return TextHelper.emptyIfNull(shortFullName);
    }

    public Department getChair() {
        return chair;
    }

    @Override
    public String getTitle() {
        return getFullName();
    }

    /**
     * Returns null when the lecturer has no chair, rather than an empty string.
     */
    @Override
    public String getSubtitle() {
        return getChair() != null ? getChair().getName() : null;
    }

    @Override
    public String getEmail() {
        return email;
    }

    @Override
    public String getPhoneNumber() {
        return phoneNumber;
    }

    @Override
    public String getAvatarUrl() {
        return avatarUrl;
    }

    /**
     * Does a case-insensitive substring match on the full name first, then on the chair name. For
     * example, the query "ivan" matches the full name "Ivanov I. I." before the chair is checked.
     * The query must be non-null, since toLowerCase is called on it.
     */
    public boolean contains(String query) {
        if (getFullName().toLowerCase().contains(query.toLowerCase())) return true;

        return getChair() != null && getChair().getName().toLowerCase().contains(query.toLowerCase());
    }

    /**
     * The lecturer JSON maps no social links, so each of these three getters always returns null.
     */
    @Override
    public String getFacebookUrl() {
        return null;
    }

    @Override
    public String getInstagramUrl() {
        return null;
    }

    @Override
    public String getVkontakteUrl() {
        return null;
    }
}
