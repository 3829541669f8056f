package ru.dortalia.interfaces;

/**
 * One row of the profile list: its own id, the sticky header it sits under, its value and the
 * adapter's view type code.
 */
public interface IProfileData {

    int getId();

    int getHeaderId();

    String getHeaderName();

    String getValue();

    void updateValue(String value);

    boolean isEdited();

    void setEdited(boolean edited);

    int getItemType();
}
