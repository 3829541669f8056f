/*
 * Holds a mutable draft of a user's profile for editing, seeded from a User that stays fixed as
 * the baseline. Each wasXChanged method compares the draft field with the matching getter on that
 * user. Password and attributes work differently: password has no baseline and counts as changed
 * when non-empty, and attributes use a flag that only setAttribute raises. The two-argument
 * constructor also fills program and faculty ids from a group.
 */
package ru.dortalia.data;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import ru.dortalia.data.profile.User;
import ru.dortalia.util.TextHelper;

public class UserEditData {

    /**
     * The unedited baseline for every change check; nothing here writes to it.
     */
    private final User user;

    /**
     * Location ids are stored through their setters, which turn an empty string into null.
     */
    private String countryId;
    private String regionId;
    private String cityId;

    /**
     * These start at 0. The user supplies only groupId, and the group constructor adds programId
     * and facultyId. instituteId stays 0 until setInstituteId is called.
     */
    private int instituteId = 0;
    private int facultyId = 0;
    private int programId = 0;
    private int groupId = 0;

    private String lastName;
    private String firstName;
    private String middleName;
    private String email;
    private String password;
    private String birthday;
    private String instagramUrl;
    private String facebookUrl;
    private String vkontakteUrl;
    private String phone;
    private boolean isMemberOfTradeUnion;
    private Map<String, List<String>> attributes = new HashMap<>();

    /**
     * Set only by setAttribute; setAttributes and the constructor leave it false.
     */
    private boolean wasAttributesChanged;

    /**
     * user must be non-null, and so must its attribute map. The map is copied into a new HashMap,
     * so setAttribute edits the draft without changing the user's map.
     */
    public UserEditData(User user) {
        this.user = user;

        lastName = user.getLastName();
        firstName = user.getFirstName();
        middleName = user.getMiddleName();
        birthday = user.getBirthday();
        groupId = user.getGroupId();
        setCountryId(user.getCountryId());
        setRegionId(user.getRegionId());
        setCityId(user.getCityId());
        email = user.getEmail();
        phone = user.getPhoneNumber();
        instagramUrl = user.getInstagramUrl();
        facebookUrl = user.getFacebookUrl();
        vkontakteUrl = user.getVkontakteUrl();
        attributes = new HashMap<>(user.getAttributes());
        isMemberOfTradeUnion = user.isMemberOfTradeUnion();
    }

    /**
     * groupId still comes from the user, not from group. For a group whose programId is 12, under
     * a program whose facultyId is 3, the draft gets programId 12 and facultyId 3. A null group
     * leaves both at 0.
     */
    public UserEditData(User user, Group group) {
        this(user);

        if (group == null) return;

        Program program = group.getProgram();

        setProgramId(group.getProgramId());
        if (program != null) setFacultyId(program.getFacultyId());
    }

    public void setCountryId(String countryId) {
        this.countryId = TextHelper.nullIfEmpty(countryId);
    }

    public String getCountryId() {
        return countryId;
    }

    public void setRegionId(String regionId) {
        this.regionId = TextHelper.nullIfEmpty(regionId);
    }

    public String getRegionId() {
        return regionId;
    }

    public void setCityId(String cityId) {
        this.cityId = TextHelper.nullIfEmpty(cityId);
    }

    public String getCityId() {
        return cityId;
    }

    /**
     * Compares the normalized draft value with the user's raw city id.
     */
    public boolean wasCityIdChanged() {
        return !Objects.equals(cityId, user.getCityId());
    }

    public void setInstituteId(int instituteId) {
        this.instituteId = instituteId;
    }

    public int getInstituteId() {
        return instituteId;
    }

    public void setFacultyId(int facultyId) {
        this.facultyId = facultyId;
    }

    public int getFacultyId() {
        return facultyId;
    }

    public void setProgramId(int programId) {
        this.programId = programId;
    }

    public int getProgramId() {
        return programId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getGroupId() {
        return groupId;
    }

    /**
     * Compares with the user's group id even after the group constructor has filled program and
     * faculty.
     */
    public boolean wasGroupIdChanged() {
        return groupId != user.getGroupId();
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getFirstName() {
        return firstName;
    }

    public boolean wasFirstNameChanged() {
        return !Objects.equals(firstName, user.getFirstName());
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getLastName() {
        return lastName;
    }

    public boolean wasLastNameChanged() {
        return !Objects.equals(lastName, user.getLastName());
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public boolean wasMiddleNameChanged() {
        return !Objects.equals(middleName, user.getMiddleName());
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public boolean wasEmailChanged() {
        return !Objects.equals(email, user.getEmail());
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPassword() {
        return password;
    }

    /**
     * There is no stored password to compare with, so any non-empty entry counts as a change.
     */
    public boolean wasPasswordChanged() {
        return TextHelper.isNotEmpty(password);
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * Alias for getPhone, so the draft exposes the same getter name as User.
     */
    public String getPhoneNumber() {
        return getPhone();
    }

    public boolean wasPhoneChanged() {
        return !Objects.equals(phone, user.getPhoneNumber());
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getBirthday() {
        return birthday;
    }

    public boolean wasBirthdayChanged() {
        return !Objects.equals(birthday, user.getBirthday());
    }

    public void setFacebookUrl(String facebookUrl) {
        this.facebookUrl = facebookUrl;
    }

    public String getFacebookUrl() {
        return facebookUrl;
    }

    public boolean wasFacebookUrlChanged() {
        return !Objects.equals(facebookUrl, user.getFacebookUrl());
    }

    public void setVkontakteUrl(String vkontakteUrl) {
        this.vkontakteUrl = vkontakteUrl;
    }

    public String getVkontakteUrl() {
        return vkontakteUrl;
    }

    public boolean wasVkontakteUrlChanged() {
        return !Objects.equals(vkontakteUrl, user.getVkontakteUrl());
    }

    public void setInstagramUrl(String instagramUrl) {
        this.instagramUrl = instagramUrl;
    }

    public String getInstagramUrl() {
        return instagramUrl;
    }

    public boolean wasInstagramUrlChanged() {
        return !Objects.equals(instagramUrl, user.getInstagramUrl());
    }

    public void setMemberOfTradeUnion(boolean isMemberOfTradeUnion) {
        this.isMemberOfTradeUnion = isMemberOfTradeUnion;
    }

    public boolean isMemberOfTradeUnion() {
        return isMemberOfTradeUnion;
    }

    public boolean wasMemberOfTradeUnionChanged() {
        return isMemberOfTradeUnion != user.isMemberOfTradeUnion();
    }

    /**
     * Replaces the whole map without setting wasAttributesChanged, and stores the caller's map as
     * given.
     */
    public void setAttributes(Map<String, List<String>> attributes) {
        this.attributes = attributes;
    }

    /**
     * Writes into the current map and raises the flag even if the values equal the old ones.
     */
    public void setAttribute(String attributeName, List<String> values) {
        attributes.put(attributeName, values);
        wasAttributesChanged = true;
    }

    /**
     * Returns the live map, so a caller's changes to it skip the change flag.
     */
    public Map<String, List<String>> getAttributes() {
        return attributes;
    }

    public boolean wasAttributesChanged() {
        return wasAttributesChanged;
    }
}
