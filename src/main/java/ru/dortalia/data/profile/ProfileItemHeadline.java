/*
 * Headline row at the top of the profile, built from a User. The constructor copies the avatar
 * URL, union membership, card number, rating and rating title out of the user, so later changes to
 * that user do not reach these fields. The user reference itself is kept for getUser. Union
 * membership doubles as the row's string value, which updateValue parses back and flags as edited.
 */
package ru.dortalia.data.profile;

import java.util.Objects;

import ru.dortalia.consts.AppConst;
import ru.dortalia.interfaces.IProfileData;

public class ProfileItemHeadline implements IProfileData
{
    private final int  itemId;
    /**
     * Package-private and not final, so classes in this package can replace it, and the copied
     * fields are not refreshed when that happens.
     */
    User user;
    private String url;
    private boolean isEdited;
    private boolean isMemberOfTradeUnion;
    private final String tradeUnionCardNumber;
    private final int rating;
    private final String ratingTitle;

    public ProfileItemHeadline(int itemId, User user)
    {
        this.itemId = itemId;
        this.user = user;
        // The user must be non-null, because each field is read from it immediately.
        this.url = user.getAvatarUrl();
        this.isMemberOfTradeUnion = user.isMemberOfTradeUnion();
        this.tradeUnionCardNumber = user.getTradeUnionCardNumber();
        this.rating = user.getRating();
        this.ratingTitle = user.getRatingTitle();
    }

    @Override
    public int getId() 
    {
        return itemId;
    }

    @Override
    public int getHeaderId() 
    {
        return AppConst.PROFILE_GROUP_HEADLINE;
    }

    @Override
    public String getHeaderName()
    {
        return null;
    }

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    @Override
    public String getValue()
    {
        // Gives "true" or "false", the form updateValue reads back.
        return String.valueOf(isMemberOfTradeUnion);
    }

    public boolean isMemberOfTradeUnion()
    {
        return isMemberOfTradeUnion;
    }

    @Override
    public void updateValue(String value) 
    {
        isEdited = true;
        // Boolean.parseBoolean yields true only for "true" in any letter case; null or any other
        // text clears membership.
        isMemberOfTradeUnion = Boolean.parseBoolean(value);
    }

    @Override
    public boolean isEdited() 
    {
        return isEdited;
    }

    @Override
    public void setEdited(boolean edited) 
    {
        isEdited = edited;
    }

    @Override
    public int getItemType()
    {
        return AppConst.PROFILE_ITEM_TYPE_HEADLINE;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        // Uses instanceof, so a subclass instance can compare equal. Rating title and user are
        // left out of the comparison.
        if (!(o instanceof ProfileItemHeadline))
        {
            return false;
        }

        ProfileItemHeadline profileItem = (ProfileItemHeadline) o;

        if (isEdited != profileItem.isEdited)
        {
            return false;
        }
        if (itemId != profileItem.itemId)
        {
            return false;
        }
        if (isMemberOfTradeUnion != profileItem.isMemberOfTradeUnion)
        {
            return false;
        }
        if (!Objects.equals(url, profileItem.url))
        {
            return false;
        }
        if (!Objects.equals(tradeUnionCardNumber, profileItem.tradeUnionCardNumber))
        {
            return false;
        }
        if (!Objects.equals(rating, profileItem.rating))
        {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode()
    {
        // Hashes a subset of the fields that equals checks, so equal items always share a hash.
        int result = (url != null ? url.hashCode() : 0);
        result = 31 * result + itemId;
        result = 31 * result + (isMemberOfTradeUnion ? 1 : 0);
        result = 31 * result + (isEdited ? 1 : 0);
        return result;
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

    public User getUser()
    {
        return user;
    }
}
