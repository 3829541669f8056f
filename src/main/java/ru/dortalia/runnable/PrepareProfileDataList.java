/*
 * Builds the ordered list of profile rows from a User and its editable copy UserEditData, then
 * posts the list as a ProfileDataListPrepared event tagged with callerId. run first fills a static
 * string cache shared by all instances. It then reads the handshake and the country, region and
 * city repositories synchronously and adds rows section by section: headline, optional email,
 * names and birthday, location, education, handshake attributes, contacts and password. Env flags
 * decide which sections appear. Each dependent select (region, city, faculty, program, group) gets
 * options only when its parent has a value and otherwise shows a prompt hint.
 */
package ru.dortalia.runnable;

import android.content.res.Resources;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import ru.dortalia.App;
import ru.dortalia.Env;
import ru.dortalia.R;
import ru.dortalia.consts.AppConst;
import ru.dortalia.data.Faculty;
import ru.dortalia.data.Group;
import ru.dortalia.data.Institute;
import ru.dortalia.data.Program;
import ru.dortalia.data.UserEditData;
import ru.dortalia.data.handshake.Attribute;
import ru.dortalia.data.handshake.Handshake;
import ru.dortalia.data.handshake.HandshakeManager;
import ru.dortalia.data.location.City;
import ru.dortalia.data.location.CityRepository;
import ru.dortalia.data.location.Country;
import ru.dortalia.data.location.CountryRepository;
import ru.dortalia.data.location.Region;
import ru.dortalia.data.location.RegionRepository;
import ru.dortalia.data.profile.ProfileItemAdditionalAttribute;
import ru.dortalia.data.profile.ProfileItemEditable;
import ru.dortalia.data.profile.ProfileItemEmail;
import ru.dortalia.data.profile.ProfileItemHeadline;
import ru.dortalia.data.profile.ProfileItemSelect;
import ru.dortalia.data.profile.User;
import ru.dortalia.event.profile.ProfileDataListPrepared;
import ru.dortalia.interfaces.IProfileData;
import ru.dortalia.util.TextHelper;

public class PrepareProfileDataList extends BaseRunnable
{
    private boolean isInEditMode = false;
    private final User user;
    private final UserEditData userEditData;
    private final int callerId;
    /**
     * Static and concurrent, so every instance and thread reads the same map, keyed by string
     * resource id. Once an entry holds non-empty text it is never re-read from resources.
     */
    private static final ConcurrentHashMap<Integer,String> sStringHashMap = new ConcurrentHashMap<>();
    /**
     * Every id that run reads from sStringHashMap must appear here; an id missing from this list
     * makes get return null, which only the section headers mask through emptyIfNull.
     */
    private static final int[] sStringsId = new int[]{
            R.string.profile_general_info,
            R.string.profile_additional_attributes,
            R.string.profile_last_name,
            R.string.profile_first_name,
            R.string.profile_middle_name,
            R.string.profile_add_last_name,
            R.string.profile_add_first_name,
            R.string.profile_add_middle_name,
            R.string.profile_display_as,
            R.string.profile_password,
            R.string.password,
            R.string.profile_education,
            R.string.institute,
            R.string.faculty,
            R.string.program,
            R.string.group,
            R.string.profile_location,
            R.string.country,
            R.string.region,
            R.string.city,
            R.string.profile_birthday,
            R.string.profile_add_birthday,
            R.string.profile_contacts,
            R.string.profile_phone,
            R.string.profile_add_phone_number,
            R.string.profile_email,
            R.string.profile_add_email,
            R.string.profile_instagram,
            R.string.profile_add_instagram,
            R.string.profile_add_site,
            R.string.profile_fb,
            R.string.profile_add_fb,
            R.string.profile_vk,
            R.string.profile_add_vk,
            R.string.profile_city_add
    };

    /**
     * user supplies the headline and the email verification flag, and userEditData supplies every
     * editable value. callerId is passed unchanged into the posted event.
     */
    public PrepareProfileDataList(User user, UserEditData userEditData, int callerId)
    {
        this.user = user;
        this.userEditData = userEditData;
        this.callerId = callerId;
    }

    /**
     * Returns this so the call can be chained onto the constructor.
     */
    public PrepareProfileDataList setIsInEditMode(boolean isInEditMode) {
        this.isInEditMode = isInEditMode;

        return this;
    }

    @Override
    public void run()
    {
        super.run();

        Handshake handshake = HandshakeManager.getHandshake();
        CountryRepository countryRepository = App.getInstance().getServiceContainer().getCountryRepository();
        RegionRepository regionRepository = App.getInstance().getServiceContainer().getRegionRepository();
        CityRepository cityRepository = App.getInstance().getServiceContainer().getCityRepository();

        Resources resources = App.getInstance().getResources();

        // Warms the cache before any row is built, because every label below is read from
        // sStringHashMap rather than from resources.
        for (int stringId: sStringsId) {
            checkStringCache(resources, stringId);
        }

        ArrayList<IProfileData> profileDataList = new ArrayList<>();

        // The headline row is always the first entry, whatever the Env flags are.
        profileDataList.add(new ProfileItemHeadline(AppConst.PROFILE_ITEM_ID_HEADLINE, user));

        // The email row uses the same id in both places. isEmailRequired picks exactly one of them: this
        // one at the top with the verification flag, or the plain one among the contacts further
        // down.
        if (Env.getInstance().isEmailRequired()) {
            // Each item receives, in order, the group id, the group header text, the item id, the
            // label, the add prompt string and the current value taken from userEditData.
            ProfileItemEmail profileItemEmail = new ProfileItemEmail(
                    AppConst.PROFILE_GROUP_EMAIL,
                    TextHelper.emptyIfNull(sStringHashMap.get(R.string.profile_email)),
                    AppConst.PROFILE_ITEM_ID_EMAIL,
                    sStringHashMap.get(R.string.profile_email),
                    sStringHashMap.get(R.string.profile_add_email),
                    userEditData.getEmail()
            );
            // Unlike the plain contacts variant, this row also carries the verification state,
            // which is read from user rather than from userEditData.
            profileItemEmail.setEmailVerified(user.isEmailVerified());
            profileDataList.add(profileItemEmail);
        }

        // The three name rows share the general info group and header, and the order of the add
        // calls is the order of the rows in the list.
        profileDataList.add(new ProfileItemEditable(
                AppConst.PROFILE_GROUP_GENERAL_INFO,
                TextHelper.emptyIfNull(sStringHashMap.get(R.string.profile_general_info)),
                AppConst.PROFILE_ITEM_ID_LAST_NAME,
                sStringHashMap.get(R.string.profile_last_name),
                sStringHashMap.get(R.string.profile_add_last_name),
                userEditData.getLastName()
        ));

        profileDataList.add(new ProfileItemEditable(
                AppConst.PROFILE_GROUP_GENERAL_INFO,
                TextHelper.emptyIfNull(sStringHashMap.get(R.string.profile_general_info)),
                AppConst.PROFILE_ITEM_ID_FIRST_NAME,
                sStringHashMap.get(R.string.profile_first_name),
                sStringHashMap.get(R.string.profile_add_first_name),
                userEditData.getFirstName()
        ));

        profileDataList.add(new ProfileItemEditable(
                AppConst.PROFILE_GROUP_GENERAL_INFO,
                TextHelper.emptyIfNull(sStringHashMap.get(R.string.profile_general_info)),
                AppConst.PROFILE_ITEM_ID_MIDDLE_NAME,
                sStringHashMap.get(R.string.profile_middle_name),
                sStringHashMap.get(R.string.profile_add_middle_name),
                userEditData.getMiddleName()
        ));

        ProfileItemEditable profileItemEditableBirthday = new ProfileItemEditable(
                AppConst.PROFILE_GROUP_GENERAL_INFO,
                TextHelper.emptyIfNull(sStringHashMap.get(R.string.profile_general_info)),
                AppConst.PROFILE_ITEM_ID_BIRTHDAY,
                sStringHashMap.get(R.string.profile_birthday),
                sStringHashMap.get(R.string.profile_add_birthday),
                userEditData.getBirthday()
        );
        // Birthday closes the general section, so its divider shows only when attribute rows
        // follow: zero handshake attributes gives false, and one or more gives true.
        profileItemEditableBirthday.setShowBottomLine(handshake.getAttributes().size() > 0);
        profileDataList.add(profileItemEditableBirthday);

        // The country, region and city rows form a cascade. Country always lists every repository
        // country, while region and city load options only from the id chosen one level up.
        if (Env.getInstance().isLocationsEnabled()) {
            ProfileItemSelect profileItemSelectLocationCountry = new ProfileItemSelect(
                    AppConst.PROFILE_GROUP_LOCATION,
                    TextHelper.emptyIfNull(sStringHashMap.get(R.string.profile_location)),
                    AppConst.PROFILE_ITEM_ID_COUNTRY_ID,
                    sStringHashMap.get(R.string.country),
                    null,
                    userEditData.getCountryId()
            );
            List<ProfileItemSelect.Option> optionsCountryLocations = new ArrayList<>();
            for (Country country : countryRepository.anySync()) {
                optionsCountryLocations.add(new ProfileItemSelect.Option(country.getId(), country.getName()));
            }
            profileItemSelectLocationCountry.setUseFilterableDialog(false);
            profileItemSelectLocationCountry.setOptions(optionsCountryLocations);
            profileDataList.add(profileItemSelectLocationCountry);

            // The hint is the select country prompt only when countryId is null; once a country is
            // chosen, the hint is null.
            ProfileItemSelect profileItemSelectLocationRegion = new ProfileItemSelect(
                    AppConst.PROFILE_GROUP_LOCATION,
                    TextHelper.emptyIfNull(sStringHashMap.get(R.string.profile_location)),
                    AppConst.PROFILE_ITEM_ID_REGION_ID,
                    sStringHashMap.get(R.string.region),
                    userEditData.getCountryId() == null ? resources.getString(R.string.profile_editing_select_country) : null,
                    userEditData.getRegionId()
            );
            // When a country is set, setOptions is always called, and a null region list from the
            // repository yields an empty option list rather than leaving options unset.
            if (userEditData.getCountryId() != null) {
                ArrayList<ProfileItemSelect.Option> optionsRegionLocations = new ArrayList<>();
                List<Region> regions = regionRepository.anySync(userEditData.getCountryId());
                if (regions != null) {
                    for (Region region : regions) {
                        optionsRegionLocations.add(new ProfileItemSelect.Option(region.getId(), region.getName()));
                    }
                }
                profileItemSelectLocationRegion.setOptions(optionsRegionLocations);
            }
            profileItemSelectLocationRegion.setUseFilterableDialog(false);
            profileDataList.add(profileItemSelectLocationRegion);

            // The prompt is chosen with TextHelper.isEmpty, so both a null and an empty regionId
            // show the select region hint.
            ProfileItemSelect profileItemSelectLocationCity = new ProfileItemSelect(
                    AppConst.PROFILE_GROUP_LOCATION,
                    TextHelper.emptyIfNull(sStringHashMap.get(R.string.profile_location)),
                    AppConst.PROFILE_ITEM_ID_CITY_ID,
                    sStringHashMap.get(R.string.city),
                    TextHelper.isEmpty(userEditData.getRegionId()) ? resources.getString(R.string.profile_editing_select_region) : null,
                    userEditData.getCityId()
            );

            // Cities load only for a non-null regionId; as with regions, a null repository result
            // becomes an empty option list.
            if (userEditData.getRegionId() != null) {
                ArrayList<ProfileItemSelect.Option> optionsCityLocations = new ArrayList<>();
                List<City> cities = cityRepository.anySync(userEditData.getRegionId());
                if (cities != null) {
                    for (City city : cities) {
                        optionsCityLocations.add(new ProfileItemSelect.Option(city.getId(), city.getName()));
                    }
                }
                profileItemSelectLocationCity.setOptions(optionsCityLocations);
            }
            // All three location selects turn the filterable dialog off; the education selects
            // never call this setter, so they keep the ProfileItemSelect default.
            profileItemSelectLocationCity.setUseFilterableDialog(false);
            profileDataList.add(profileItemSelectLocationCity);
        }

        // Education rows exist only when the timetable is enabled, and the institute row is added
        // only when institutes are enabled too.
        if (Env.getInstance().isTimetableEnabled()) {
            if (Env.getInstance().isInstitutesEnabled()) {
                // Numeric ids use 0 for none: an instituteId of 3 is stored as the value "3", and
                // an id of 0 becomes null, so nothing is preselected.
                ProfileItemSelect profileItemSelectEducationInstitute = new ProfileItemSelect(
                        AppConst.PROFILE_GROUP_EDUCATION,
                        TextHelper.emptyIfNull(sStringHashMap.get(R.string.profile_education)),
                        AppConst.PROFILE_ITEM_ID_INSTITUTE,
                        sStringHashMap.get(R.string.institute),
                        null,
                        userEditData.getInstituteId() > 0 ? String.valueOf(userEditData.getInstituteId()) : null
                );
                List<ProfileItemSelect.Option> institutes = new ArrayList<>();
                for (Institute institute : HandshakeManager.getHandshake().getInstitutes()) {
                    institutes.add(new ProfileItemSelect.Option(String.valueOf(institute.getId()), institute.getName()));
                }
                profileItemSelectEducationInstitute.setOptions(institutes);
                profileDataList.add(profileItemSelectEducationInstitute);
            }

            // The prompt appears only when institutes are enabled and no institute is chosen. With
            // institutes disabled the hint is null; with institutes enabled and id 5 it is null;
            // with id 0 it is the select institute text.
            ProfileItemSelect profileItemSelectEducationFaculty = new ProfileItemSelect(
                    AppConst.PROFILE_GROUP_EDUCATION,
                    TextHelper.emptyIfNull(sStringHashMap.get(R.string.profile_education)),
                    AppConst.PROFILE_ITEM_ID_FACULTY,
                    sStringHashMap.get(R.string.faculty),
                    !Env.getInstance().isInstitutesEnabled() || userEditData.getInstituteId() != 0 ? null : resources.getString(R.string.profile_editing_select_institute),
                    userEditData.getFacultyId() > 0 ? String.valueOf(userEditData.getFacultyId()) : null
            );
            // With institutes enabled, only the chosen institute's faculties are offered, and
            // options stay unset until an institute is picked. Without institutes, every handshake
            // faculty is offered.
            List<ProfileItemSelect.Option> faculties = new ArrayList<>();
            if (Env.getInstance().isInstitutesEnabled()) {
                if (userEditData.getInstituteId() > 0) {
                    for (Faculty faculty : HandshakeManager.getHandshake().getFacultiesByInstituteId(userEditData.getInstituteId())) {
                        faculties.add(new ProfileItemSelect.Option(String.valueOf(faculty.getId()), faculty.getName()));
                    }
                    profileItemSelectEducationFaculty.setOptions(faculties);
                }
            } else {
                for (Faculty faculty : HandshakeManager.getHandshake().getFaculties()) {
                    faculties.add(new ProfileItemSelect.Option(String.valueOf(faculty.getId()), faculty.getName()));
                }
                profileItemSelectEducationFaculty.setOptions(faculties);
            }
            profileDataList.add(profileItemSelectEducationFaculty);

            // Program options come from the faculty found in the handshake. A facultyId with no
            // match leaves the options unset, while the prompt appears only for a facultyId of 0.
            ProfileItemSelect profileItemSelectEducationProgram = new ProfileItemSelect(
                    AppConst.PROFILE_GROUP_EDUCATION,
                    TextHelper.emptyIfNull(sStringHashMap.get(R.string.profile_education)),
                    AppConst.PROFILE_ITEM_ID_PROGRAM,
                    sStringHashMap.get(R.string.program),
                    userEditData.getFacultyId() == 0 ? resources.getString(R.string.profile_editing_select_faculty) : null,
                    userEditData.getProgramId() > 0 ? String.valueOf(userEditData.getProgramId()) : null
            );
            if (handshake.getFacultyById(userEditData.getFacultyId()) != null) {
                ArrayList<ProfileItemSelect.Option> programs = new ArrayList<>();
                // The faculty is looked up a second time here, and Objects.requireNonNull throws
                // NullPointerException if this lookup returns null.
                for (Program program : Objects.requireNonNull(handshake.getFacultyById(userEditData.getFacultyId())).getPrograms()) {
                    programs.add(new ProfileItemSelect.Option(String.valueOf(program.getId()), program.getName()));
                }
                profileItemSelectEducationProgram.setOptions(programs);
            }
            profileDataList.add(profileItemSelectEducationProgram);

            // Mirrors the program row one level down: the prompt appears for a programId of 0, and
            // the groups come from the program found by getProgramById.
            ProfileItemSelect profileItemSelectEducationGroup = new ProfileItemSelect(
                    AppConst.PROFILE_GROUP_EDUCATION,
                    TextHelper.emptyIfNull(sStringHashMap.get(R.string.profile_education)),
                    AppConst.PROFILE_ITEM_ID_GROUP_ID,
                    sStringHashMap.get(R.string.group),
                    userEditData.getProgramId() == 0 ? resources.getString(R.string.profile_editing_select_program) : null,
                    userEditData.getGroupId() > 0 ? String.valueOf(userEditData.getGroupId()) : null
            );
            if (handshake.getProgramById(userEditData.getProgramId()) != null) {
                ArrayList<ProfileItemSelect.Option> groups = new ArrayList<>();
                for (Group group : Objects.requireNonNull(handshake.getProgramById(userEditData.getProgramId())).getGroups()) {
                    groups.add(new ProfileItemSelect.Option(String.valueOf(group.getId()), group.getName()));
                }
                profileItemSelectEducationGroup.setOptions(groups);
            }
            profileDataList.add(profileItemSelectEducationGroup);
        }

        // One row per handshake attribute. Every row shares the item id PROFILE_ITEM_ID_ATTRIBUTE,
        // so the attached Attribute object, not the item id, tells the rows apart.
        List<Attribute> attributes = handshake.getAttributes();
        for (Attribute attribute : attributes) {
            // The label is the attribute's own name from the handshake rather than a cached
            // resource string, and the hint and value start as null.
            ProfileItemAdditionalAttribute attributeItem = new ProfileItemAdditionalAttribute(
                    AppConst.PROFILE_GROUP_ADDITIONAL_ATTRIBUTES,
                    TextHelper.emptyIfNull(sStringHashMap.get(R.string.profile_additional_attributes)),
                    AppConst.PROFILE_ITEM_ID_ATTRIBUTE,
                    attribute.getName(),
                    null,
                    null
            );
            attributeItem.setAttribute(attribute);
            // Stored values are keyed by attribute id; an attribute with no entry in userEditData
            // keeps its values unset.
            if (userEditData.getAttributes().get(attribute.getId()) != null) {
                attributeItem.setValues(userEditData.getAttributes().get(attribute.getId()));
            }

            profileDataList.add(attributeItem);
        }

        // This is the exact complement of the check at the top, so the list holds exactly one
        // email row.
        if (!Env.getInstance().isEmailRequired()) {
            profileDataList.add(new ProfileItemEditable(
                    AppConst.PROFILE_GROUP_CONTACTS,
                    TextHelper.emptyIfNull(sStringHashMap.get(R.string.profile_contacts)),
                    AppConst.PROFILE_ITEM_ID_EMAIL,
                    sStringHashMap.get(R.string.profile_email),
                    sStringHashMap.get(R.string.profile_add_email),
                    userEditData.getEmail()
            ));
        }

        profileDataList.add(new ProfileItemEditable(
                AppConst.PROFILE_GROUP_CONTACTS,
                TextHelper.emptyIfNull(sStringHashMap.get(R.string.profile_contacts)),
                AppConst.PROFILE_ITEM_ID_PHONE,
                sStringHashMap.get(R.string.profile_phone),
                sStringHashMap.get(R.string.profile_add_phone_number),
                userEditData.getPhoneNumber()
        ));

        profileDataList.add(new ProfileItemEditable(
                AppConst.PROFILE_GROUP_CONTACTS,
                TextHelper.emptyIfNull(sStringHashMap.get(R.string.profile_contacts)),
                AppConst.PROFILE_ITEM_ID_FACEBOOK_URL,
                sStringHashMap.get(R.string.profile_fb),
                sStringHashMap.get(R.string.profile_add_fb),
                userEditData.getFacebookUrl()
        ));

        profileDataList.add(new ProfileItemEditable(
                AppConst.PROFILE_GROUP_CONTACTS,
                TextHelper.emptyIfNull(sStringHashMap.get(R.string.profile_contacts)),
                AppConst.PROFILE_ITEM_ID_VKONTAKTE_URL,
                sStringHashMap.get(R.string.profile_vk),
                sStringHashMap.get(R.string.profile_add_vk),
                userEditData.getVkontakteUrl()
        ));

        // Instagram is the last contacts row, which is why its bottom divider is switched off
        // below.
        ProfileItemEditable profileItemEditableInstagram = new ProfileItemEditable(
                AppConst.PROFILE_GROUP_CONTACTS,
                TextHelper.emptyIfNull(sStringHashMap.get(R.string.profile_contacts)),
                AppConst.PROFILE_ITEM_ID_INSTAGRAM_URL,
                sStringHashMap.get(R.string.profile_instagram),
                sStringHashMap.get(R.string.profile_add_instagram),
                userEditData.getInstagramUrl()
        );
        profileItemEditableInstagram.setShowBottomLine(false);
        profileDataList.add(profileItemEditableInstagram);

        // The password row sits in its own group, and its value is always the empty string, so no
        // current password is prefilled.
        profileDataList.add(new ProfileItemEditable(
                AppConst.PROFILE_GROUP_PASSWORD,
                TextHelper.emptyIfNull(sStringHashMap.get(R.string.password)),
                AppConst.PROFILE_ITEM_ID_PASSWORD,
                sStringHashMap.get(R.string.password),
                sStringHashMap.get(R.string.profile_password),
                ""
        ));

        // The receiver gets a new list built on this run together with the callerId from the
        // constructor.
        new ProfileDataListPrepared(profileDataList, callerId).post();
    }

    /**
     * Reads the resource only when the cache has no entry or holds an empty string; a resource
     * that resolves to empty text is therefore fetched again on every run.
     */
    private void checkStringCache(Resources resources, int stringId)
    {
        if (TextUtils.isEmpty(sStringHashMap.get(stringId))) {
            sStringHashMap.put(stringId, resources.getString(stringId));
        }
    }
}
