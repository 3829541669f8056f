/*
 * Holds a user profile as read from JSON by Gson, covering names, location ids, contacts, social
 * links, union membership, rating, additional attributes and counters. Getters fill in for missing
 * data: names and location ids go through TextHelper.emptyIfNull, attributes and counters fall
 * back to fresh empty objects, and the e-mail verification getters consult the Env switch before
 * the stored numbers. equals and hashCode compare a chosen subset of fields. clone makes its copy
 * by serializing to a string and parsing it back.
 */
package ru.dortalia.data.profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.dortalia.Env;
import ru.dortalia.data.Contactable;
import ru.dortalia.interfaces.ISearchData;
import ru.dortalia.interfaces.IUsersListData;
import ru.dortalia.util.ConverterData;
import ru.dortalia.util.DateTimeHelper;
import ru.dortalia.util.TextHelper;

@SuppressWarnings("FieldCanBeLocal")
public class User implements Serializable, IUsersListData, ISearchData, Contactable
{
    @Expose
    @SerializedName("id")
    private int          id;
    @Expose
    @SerializedName("birthday")
    private String       birthday;
    @Expose
    @SerializedName("first_name")
    private String       firstName;
    @Expose
    @SerializedName("last_name")
    private String       lastName;
    @Expose
    @SerializedName("middle_name")
    private String       middleName;
    @Expose
    @SerializedName("display_as")
    private String       displayAs;
    /**
     * Zero means no group, and equals treats every value of zero or below the same way.
     */
    @Expose
    @SerializedName("group_id")
    private int          groupId = 0;
    @Expose
    @SerializedName("city_id")
    private String       cityId;
    @Expose
    @SerializedName("region_id")
    private String       regionId;
    @Expose
    @SerializedName("country_id")
    private String       countryId;
    @Expose
    @SerializedName("email")
    private String       email;
    /**
     * isEmailVerified counts any value above zero as verified, and zero means not yet verified.
     */
    @Expose
    @SerializedName("email_verified_at")
    private int          emailVerifiedAt;
    /**
     * A value below 1 means no deadline; any other value is handed to DateTimeHelper's unix-time
     * conversion.
     */
    @Expose
    @SerializedName("email_verification_deadline")
    private int          emailVerificationDeadline;
    @Expose
    @SerializedName("phone")
    private String       phone;
    @Expose
    @SerializedName("instagram_url")
    private String       instagramUrl;
    @Expose
    @SerializedName("avatar_url")
    private String       avatarUrl;
    @Expose
    @SerializedName("facebook_url")
    private String       facebookUrl;
    @Expose
    @SerializedName("vkontakte_url")
    private String       vkontakteUrl;
    @Expose
    @SerializedName("is_member_of_trade_union")
    private boolean      isMemberOfTradeUnion;
    @Expose
    @SerializedName("trade_union_card_number")
    private String       tradeUnionCardNumber;
    @Expose
    @SerializedName("rating")
    private int          rating;
    @Expose
    @SerializedName("rating_title")
    private String       ratingTitle;
    /**
     * Starts as an empty map, and getAttributes still guards against null.
     */
    @Expose
    @SerializedName("additional_attributes")
    private Map<String, List<String>> attributes = new HashMap<>();
    /**
     * Stays null when absent from the data, and getCounters covers that case.
     */
    @Expose
    @SerializedName("counters")
    private Counters counters;

    public int getId()
    {
        return id;
    }

    /**
     * Name and location getters go through TextHelper, while phone, e-mail, birthday and the URLs
     * are returned as stored and may be null.
     */
    public String getLastName()
    {
        return TextHelper.emptyIfNull(lastName);
    }

    public String getFirstName()
    {
        return TextHelper.emptyIfNull(firstName);
    }

    public String getMiddleName()
    {
        return TextHelper.emptyIfNull(middleName);
    }

    public String getDisplayAs()
    {
        return TextHelper.emptyIfNull(displayAs);
    }

    /**
     * The display name doubles as the title, and subtitle and description are always null.
     */
    @Override
    public String getTitle()
    {
        return getDisplayAs();
    }

    @Override
    public String getSubtitle()
    {
        return null;
    }

    @Override
    public String getDescription()
    {
        return null;
    }

    @Override
    public String getEmail()
    {
        return email;
    }

    public boolean isEmailVerified() {
        // With verification switched off in Env, every user counts as verified, whatever the
        // stored timestamp.
        if (!Env.getInstance().isEmailVerificationEnabled()) {
            return true;
        }
        return emailVerifiedAt > 0;
    }

    public Date getEmailVerificationDeadline() {
        // Null means there is no deadline to show, because verification is off or the stored value
        // is 0 or negative. Example: 0 gives null, while any positive value becomes a Date.
        if (!Env.getInstance().isEmailVerificationEnabled()) {
            return null;
        }
        if (emailVerificationDeadline < 1) {
            return null;
        }

        return DateTimeHelper.getInstance().getDateFromUnixTime(emailVerificationDeadline);
    }

    public String getCountryId()
    {
        return TextHelper.emptyIfNull(countryId);
    }

    public String getRegionId()
    {
        return TextHelper.emptyIfNull(regionId);
    }

    public String getCityId()
    {
        return TextHelper.emptyIfNull(cityId);
    }

    public int getGroupId()
    {
        return groupId;
    }

    @Override
    public String getPhoneNumber()
    {
        return phone;
    }

    public String getBirthday()
    {
        return birthday;
    }

    @Override
    public String getFacebookUrl()
    {
        return facebookUrl;
    }

    @Override
    public String getVkontakteUrl()
    {
        return vkontakteUrl;
    }

    @Override
    public String getAvatarUrl()
    {
        return avatarUrl;
    }

    @Override
    public String getInstagramUrl()
    {
        return instagramUrl;
    }

    public boolean isMemberOfTradeUnion()
    {
        return isMemberOfTradeUnion;
    }

    public String getTradeUnionCardNumber()
    {
        return tradeUnionCardNumber;
    }

    public int getRating()
    {
        return rating;
    }

    public String getRatingTitle()
    {
        return ratingTitle;
    }

    public Map<String, List<String>> getAttributes()
    {
        // Returns a new map on each call, so callers can change it without touching this user; the
        // value lists inside are the same objects, not copies.
        return attributes == null ? new HashMap<>() : new HashMap<>(attributes);
    }

    public Counters getCounters() {
        // A missing counters object yields a new empty Counters on each call, and that object is
        // not stored back.
        return this.counters == null ? new Counters() : this.counters;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        // Requires an exact class match, so subclass instances never equal a User.
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        // Middle name, display name, location ids, rating, attributes and the verification fields
        // take no part in the comparison.
        final User user = (User) o;

        if (id != user.id)
        {
            return false;
        }

        if (firstName != null ? !firstName.equals(user.firstName) : user.firstName != null)
        {
            return false;
        }

        if (lastName != null ? !lastName.equals(user.lastName) : user.lastName != null)
        {
            return false;
        }

        if (email != null ? !email.equals(user.email) : user.email != null)
        {
            return false;
        }
        // Group ids only matter when positive: 0 and -1 match each other, while 5 matches only 5.
        if (groupId > 0 ? groupId != user.groupId: user.groupId > 0)
        {
            return false;
        }
        if (phone != null ? !phone.equals(user.phone) : user.phone != null)
        {
            return false;
        }
        if (instagramUrl != null ? !instagramUrl.equals(user.instagramUrl) : user.instagramUrl != null)
        {
            return false;
        }
        if (avatarUrl != null ? !avatarUrl.equals(user.avatarUrl) : user.avatarUrl != null)
        {
            return false;
        }
        if (birthday != null ? !birthday.equals(user.birthday) : user.birthday != null)
        {
            return false;
        }

        if (facebookUrl != null ? !facebookUrl.equals(user.facebookUrl) : user.facebookUrl != null)
        {
            return false;
        }
        if (vkontakteUrl != null ? !vkontakteUrl.equals(user.vkontakteUrl) : user.vkontakteUrl != null)
        {
            return false;
        }
        if (counters != null ? !counters.equals(user.counters) : user.counters != null)
        {
            return false;
        }
        if (isMemberOfTradeUnion != user.isMemberOfTradeUnion)
        {
            return false;
        }
        // Card numbers that TextHelper calls empty match each other whatever their exact text;
        // otherwise the two numbers must be equal.
        if (TextHelper.isEmpty(tradeUnionCardNumber) != TextHelper.isEmpty(user.tradeUnionCardNumber))
        {
            return false;
        }
        //noinspection RedundantIfStatement
        if (TextHelper.isNotEmpty(tradeUnionCardNumber) && !tradeUnionCardNumber.equals(user.tradeUnionCardNumber))
        {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode()
    {
        int result = id;
        result = 31 * result + (firstName != null ? firstName.hashCode() : 0);
        result = 31 * result + (lastName != null ? lastName.hashCode() : 0);
        result = 31 * result + (email != null ? email.hashCode() : 0);
        // Every group id of 0 or below hashes as 0, as equals counts them all as no group.
        result = 31 * result + Math.max(groupId, 0);
        result = 31 * result + (phone != null ? phone.hashCode() : 0);
        result = 31 * result + (instagramUrl != null ? instagramUrl.hashCode() : 0);
        result = 31 * result + (avatarUrl != null ? avatarUrl.hashCode() : 0);
        result = 31 * result + (birthday != null ? birthday.hashCode() : 0);
        result = 31 * result + (facebookUrl != null ? facebookUrl.hashCode() : 0);
        result = 31 * result + (vkontakteUrl != null ? vkontakteUrl.hashCode() : 0);
        result = 31 * result + (counters != null ? counters.hashCode() : 0);
        result = 31 * result + (isMemberOfTradeUnion ? 1 : 0);
        result = 31 * result + (tradeUnionCardNumber != null ? tradeUnionCardNumber.hashCode() : 0);

        return result;
    }

    /**
     * Does not call Object.clone, so no Cloneable check applies.
     */
    @Override
    public User clone()
    {
        // Copies by writing this object to a string with ConverterData and reading a new User back
        // from it.
        final String serialized = ConverterData.convertObjectToString(this);
        if (serialized == null)
        {
            // When either step yields null, the method returns this same instance, so callers
            // cannot count on getting a distinct object.
            return this;
        }
        // getClass keeps the runtime type, so a subclass is read back as that subclass.
        User clone = ConverterData.convertStringToObject(serialized, this.getClass());
        if (clone == null)
        {
            return this;
        }
        return clone;
    }
}
