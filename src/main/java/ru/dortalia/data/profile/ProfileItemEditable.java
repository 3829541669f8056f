/*
 * Models one editable profile row: a header id and name that group it, an item id, a label, a
 * hint, an optional subtitle and a list of values whose first entry serves as the single value.
 * Values come in through the constructors or setters. updateValue also raises the edited flag,
 * which callers read and reset through isEdited and setEdited. The nested event pairs an item with
 * a new string value, and equals and hashCode draw on the same fields.
 */
package ru.dortalia.data.profile;

import java.util.ArrayList;
import java.util.List;

import ru.dortalia.consts.AppConst;
import ru.dortalia.event.BaseEvent;
import ru.dortalia.interfaces.IProfileData;

public class ProfileItemEditable implements IProfileData
{
    public static final class ValueHasBeenChanged extends BaseEvent
    {
        private ProfileItemEditable item;
        private String              value;

        public ValueHasBeenChanged(ProfileItemEditable item, String value)
        {
            this.item = item;
            this.value = value;
        }

        public ProfileItemEditable getItem()
        {
            return item;
        }

        public String getValue()
        {
            return value;
        }
    }

    private final String  mHeaderName;
    private final int     mHeaderId;
    private final int     mItemId;
    private final String  mNameValue;
    private final String  mHint;
    /**
     * Not null after construction, but setValues can store null, and getValue and getValues both
     * handle that case.
     */
    protected List<String> mValues;
    protected boolean     isEdited;
    private boolean       isShowBottomLine;
    private String        mSubtitle;

    public ProfileItemEditable(int headerId, String headerName, int itemId,
                               String nameValue, String hint, String value)
    {
        mHeaderId = headerId;
        mHeaderName = headerName;
        mSubtitle = null;
        mItemId = itemId;
        mNameValue = nameValue;
        mHint = hint;
        isShowBottomLine = true;
        // A null value leaves the list empty, so getValue returns null rather than a list holding
        // null.
        mValues = new ArrayList<>();
        if (value != null) {
            mValues.add(value);
        }
    }

    public ProfileItemEditable(int headerId, String headerName, int itemId,
                               String nameValue, String hint, List<String> values)
    {
        // The chained constructor first puts an empty string in the list; the next line discards
        // that list, so a null argument ends with no values at all.
        this(headerId, headerName, itemId, nameValue, hint, "");
        mValues = new ArrayList<>();
        if (values != null) {
            // The caller's list itself is kept, not copied, so changes made to it later show
            // through this item.
            mValues = values;
        }
    }

    public ProfileItemEditable(int headerId, String headerName, int itemId,
                               String nameValue, String hint, String value, String subtitle)
    {
        this(headerId, headerName, itemId, nameValue, hint, value);
        mSubtitle = subtitle;
    }

    @Override
    public int getId()
    {
        return mItemId;
    }

    @Override
    public int getHeaderId()
    {
        return mHeaderId;
    }

    public String getNameValue()
    {
        return mNameValue;
    }

    public String getSubtitle()
    {
        return mSubtitle;
    }

    /**
     * Replaces every value with this one and leaves the edited flag as it was; updateValue is the
     * variant that also marks the item edited.
     */
    public void setValue(String value)
    {
        mValues = new ArrayList<>();
        mValues.add(value);
    }

    @Override
    public String getValue()
    {
        // Example: values ["a", "b"] give "a", and an empty or null list gives null.
        if (mValues == null) {
            return null;
        }
        return mValues.size() > 0 ? mValues.get(0) : null;
    }

    public List<String> getValues()
    {
        // Hands out a copy, so callers cannot change this item's values through the result.
        return mValues == null ? new ArrayList<>() : new ArrayList<>(mValues);
    }

    public void setValues(List<String> values)
    {
        this.mValues = values;
    }

    public String getHint()
    {
        return mHint;
    }

    @Override
    public String getHeaderName()
    {
        return mHeaderName;
    }

    @Override
    public void updateValue(String value)
    {
        isEdited = true;
        setValue(value);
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

    public boolean isShowBottomLine()
    {
        return isShowBottomLine;
    }

    public void setShowBottomLine(boolean showBottomLine)
    {
        isShowBottomLine = showBottomLine;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        // Requires the exact same class, so a subclass item never equals a base item with
        // identical fields.
        if (o == null || getClass() != o.getClass()) return false;

        final ProfileItemEditable that = (ProfileItemEditable) o;

        if (mHeaderId != that.mHeaderId) return false;
        if (mItemId != that.mItemId) return false;
        if (isEdited != that.isEdited) return false;
        if (isShowBottomLine != that.isShowBottomLine) return false;
        //noinspection SimplifiableIfStatement
        if (mNameValue != null ? !mNameValue.equals(that.mNameValue) : that.mNameValue != null) return false;
        if (mHint != null ? !mHint.equals(that.mHint) : that.mHint != null) return false;
        // Only the first value is compared, so ["a", "b"] and ["a", "c"] count as equal. The
        // subtitle is not compared at all.
        if (getValue() != null ? !getValue().equals(that.getValue()) : that.getValue() != null) return false;
        return mHeaderName.equals(that.mHeaderName);

    }

    @Override
    public int hashCode()
    {
        int result = mNameValue != null ? mNameValue.hashCode() : 0;
        result = 31 * result + (mHint != null ? mHint.hashCode() : 0);
        result = 31 * result + mHeaderId;
        result = 31 * result + mItemId;
        result = 31 * result + (getValue() != null ? getValue().hashCode() : 0);
        result = 31 * result + mHeaderName.hashCode();
        result = 31 * result + (isEdited ? 1 : 0);
        result = 31 * result + (isShowBottomLine ? 1 : 0);
        return result;
    }

    @Override
    public int getItemType()
    {
        return AppConst.PROFILE_ITEM_TYPE_EDITABLE;
    }
}
