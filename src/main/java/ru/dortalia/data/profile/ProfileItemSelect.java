/*
 * Profile row whose value is chosen from a list of id and title options. Options are set after
 * construction, looked up by id, and can be flattened into an ordered id-to-title map. A separate
 * flag, false until set, records whether a filterable dialog is used. The selected ids live in the
 * inherited value list, and the nested event carries the item with one chosen value.
 */
package ru.dortalia.data.profile;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ru.dortalia.consts.AppConst;
import ru.dortalia.event.BaseEvent;

@SuppressWarnings({"unused", "RedundantSuppression"})
public class ProfileItemSelect extends ProfileItemEditable
{
    public static final class ValueHasBeenChanged extends BaseEvent
    {
        private final ProfileItemSelect item;
        private final String            value;

        public ValueHasBeenChanged(ProfileItemSelect item, String value)
        {
            this.item = item;
            this.value = value;
        }

        public ProfileItemSelect getItem()
        {
            return item;
        }

        public String getValue()
        {
            return value;
        }
    }

    public static final class Option
    {
        private final String mId;
        private final String mTitle;

        public Option(String id, String title)
        {
            this.mId = id;
            this.mTitle = title;
        }

        public String getId()
        {
            return mId;
        }

        public String getTitle()
        {
            return mTitle;
        }
    }

    private List<Option> options = new ArrayList<>();
    private boolean useFilterableDialog = false;

    public ProfileItemSelect(int headerId,
                             String headerName,
                             int itemId,
                             String name,
                             String hint,
                             String value)
    {
        super(headerId, headerName, itemId, name, hint, value);
    }

    public void setOptions(List<Option> options)
    {
        // Stores the list as given, and getOptions returns that same list object.
        this.options = options;
    }

    public List<Option> getOptions()
    {
        return options;
    }

    public Option getOptionById(String id)
    {
        // Linear scan that returns the first option whose id equals the argument, or null when
        // none does.
        for (Option option: this.getOptions()) {
            if (option.getId().equals(id)) {
                return option;
            }
        }
        return null;
    }

    public void updateValue(List<String> values)
    {
        isEdited = true;
        // Marks the row edited and keeps a copy of the selected values.
        mValues = new ArrayList<>(values);
    }

    public static Map<String, String> optionListToMap(List<Option> options)
    {
        // LinkedHashMap keeps list order. With a duplicate id the later title wins but the key
        // keeps its first position: [(1,A),(2,B),(1,C)] gives {1=C, 2=B}.
        final Map<String, String> result = new LinkedHashMap<>();
        for (Option option: options) {
            result.put(option.getId(), option.getTitle());
        }
        return result;
    }

    public boolean isUseFilterableDialog()
    {
        return useFilterableDialog;
    }

    public void setUseFilterableDialog(boolean useFilterableDialog)
    {
        this.useFilterableDialog = useFilterableDialog;
    }

    @Override
    public int getItemType()
    {
        return AppConst.PROFILE_ITEM_TYPE_SELECT;
    }
}
