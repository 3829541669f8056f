/*
 * Profile row for an extra, multi-valued attribute, pairing the editable row's values with the
 * Attribute it describes. The attribute is attached after construction through setAttribute, and
 * the nested event carries the item together with its new list of values.
 */
package ru.dortalia.data.profile;

import java.util.ArrayList;
import java.util.List;

import ru.dortalia.consts.AppConst;
import ru.dortalia.data.handshake.Attribute;
import ru.dortalia.event.BaseEvent;

public class ProfileItemAdditionalAttribute extends ProfileItemEditable
{
    public static final class ValueHasBeenChanged extends BaseEvent
    {
        private ProfileItemAdditionalAttribute        item;
        private List<String>                          values;

        public ValueHasBeenChanged(ProfileItemAdditionalAttribute item, List<String> values)
        {
            this.item = item;
            this.values = values;
        }

        public ProfileItemAdditionalAttribute getItem()
        {
            return item;
        }

        public List<String> getValues()
        {
            return values;
        }
    }

    /**
     * Null until setAttribute is called, because the constructor leaves it unset.
     */
    private Attribute mAttribute;

    public ProfileItemAdditionalAttribute(
        int headerId,
        String headerName,
        int itemId,
        String name,
        String placeholder,
        String value)
    {
        super(headerId, headerName, itemId, name, placeholder, value);
    }

    public void setAttribute(Attribute attribute)
    {
        mAttribute = attribute;
    }

    public Attribute getAttribute()
    {
        return mAttribute;
    }

    /**
     * Marks the row edited and stores a copy, so later changes to the caller's list do not reach
     * this item.
     */
    public void updateValue(List<String> values)
    {
        isEdited = true;
        mValues = new ArrayList<>(values);
    }

    @Override
    public int getItemType()
    {
        return AppConst.PROFILE_ITEM_TYPE_ADDITIONAL_ATTRIBUTE;
    }
}
