/*
 * Holds the server's startup configuration as parsed by Gson. This covers feature flags, rating
 * bounds, map settings, location data, link lists and the educational tree. Institutes and
 * faculties are top-level lists. Programs sit under faculties and groups under programs. Each
 * by-id lookup builds its transient SparseArray on first call by walking that tree, then answers
 * from the cache. List getters return copies, so callers cannot change the stored lists.
 */
package ru.dortalia.data.handshake;

import android.util.SparseArray;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import ru.dortalia.data.Faculty;
import ru.dortalia.data.Group;
import ru.dortalia.data.Institute;
import ru.dortalia.data.Program;
import ru.dortalia.data.ResponseError;

public class Handshake extends ResponseError implements Serializable {

    /**
     * Gson leaves fields that are missing from the JSON at their defaults: false for flags, 0 for
     * ints, and null for objects and lists.
     */
    @Expose
    @SerializedName("is_external_auth_providers_enabled")
    private boolean isExternalAuthProvidersEnabled;

    @Expose
    @SerializedName("is_email_verification_enabled")
    private boolean isEmailVerificationEnabled;

    @Expose
    @SerializedName("email_verification_timeout")
    private int emailVerificationTimeout;

    @Expose
    @SerializedName("is_member_of_trade_union_enabled")
    private boolean isMemberOfTradeUnionEnabled;

    @Expose
    @SerializedName("institutes")
    private List<Institute> institutes;

    @Expose
    @SerializedName("faculties")
    private List<Faculty> faculties;

    @Expose
    @SerializedName("additional_attributes")
    private List<Attribute> attributes;

    @Expose
    @SerializedName("is_student_rating_enabled")
    private boolean isStudentRatingEnabled;

    @Expose
    @SerializedName("student_rating_min")
    private int studentRatingMin;

    @Expose
    @SerializedName("student_rating_max")
    private int studentRatingMax;

    @Expose
    @SerializedName("student_rating_disclaimer")
    private String studentRatingDisclaimer;

    @Expose
    @SerializedName("promotion_map_center_latitude")
    private String promotionMapCenterLatitude;

    @Expose
    @SerializedName("promotion_map_center_longitude")
    private String promotionMapCenterLongitude;

    @Expose
    @SerializedName("promotion_map_zoom")
    private String promotionMapZoom;

    @Expose
    @SerializedName("is_timetable_enabled")
    private boolean isTimetableEnabled;

    @Expose
    @SerializedName("is_locations_enabled")
    private boolean isLocationsEnabled;

    @Expose
    @SerializedName("location")
    private Location location;

    @Expose
    @SerializedName("sources")
    private Sources sources;

    @Expose
    @SerializedName("additional_menu_links")
    private List<Link> links;

    /**
     * Lazy lookup caches built from the faculty tree and never rebuilt. They are transient, so
     * neither Gson nor Java serialization writes them; a copy builds its own on first use.
     */
    private transient SparseArray<Institute> instituteMap;
    private transient SparseArray<Faculty> facultiesMap;
    private transient SparseArray<Program> programsMap;
    private transient SparseArray<Group> groupsMap;
    private transient SparseArray<Program> groupIdToProgramMap;
    private transient SparseArray<Faculty> programIdToFacultyMap;

    public Handshake() {
    }

    public boolean isExternalAuthProvidersEnabled() {
        return isExternalAuthProvidersEnabled;
    }

    public boolean isEmailVerificationEnabled() {
        return isEmailVerificationEnabled;
    }

    public int getEmailVerificationTimeout() {
        return emailVerificationTimeout;
    }

    public boolean isMemberOfTradeUnionEnabled() {
        return isMemberOfTradeUnionEnabled;
    }

    /**
     * A null field yields a new empty Sources on each call. It is never stored, so two calls
     * return different objects.
     */
    public Sources getSources() {
        return sources == null ? new Sources() : sources;
    }

    /**
     * Returns a new list each time, empty when the JSON had no institutes.
     */
    public List<Institute> getInstitutes() {
        return institutes != null ? new ArrayList<>(institutes) : new ArrayList<Institute>();
    }

    /**
     * A later institute with the same id replaces an earlier one in the map. An unknown id gives
     * null.
     */
    public Institute getInstituteById(int pInstituteId) {
        if (instituteMap == null) {
            instituteMap = new SparseArray<>();

            for (Institute it : getInstitutes()) {
                instituteMap.put(it.getId(), it);
            }
        }

        return instituteMap.get(pInstituteId);
    }

    public List<Faculty> getFaculties() {
        return faculties != null ? new ArrayList<>(faculties) : new ArrayList<Faculty>();
    }

    /**
     * Not cached; each call scans every faculty again.
     */
    public List<Faculty> getFacultiesByInstituteId(int pInstId) {
        List<Faculty> result = new ArrayList<>();

        for (Faculty it : getFaculties()) {
            if (it.getInstituteId() == pInstId) {
                result.add(it);
            }
        }

        return result;
    }

    public Faculty getFacultyById(int pFacultyId) {
        if (facultiesMap == null) {
            facultiesMap = new SparseArray<>();

            for (Faculty it : getFaculties()) {
                facultiesMap.put(it.getId(), it);
            }
        }

        return facultiesMap.get(pFacultyId);
    }

    /**
     * Programs are found only through faculties, so a program outside the faculties list is never
     * indexed.
     */
    public Program getProgramById(int pProgramId) {
        if (programsMap == null) {
            programsMap = new SparseArray<>();

            for (Faculty faculty : getFaculties()) {
                for (Program it : faculty.getPrograms()) {
                    programsMap.put(it.getId(), it);
                }
            }
        }

        return programsMap.get(pProgramId);
    }

    /**
     * Walks all three levels once. A group id that appears under two programs ends up keyed to the
     * last one visited.
     */
    public Group getGroupById(int pGroupId) {
        if (groupsMap == null) {
            groupsMap = new SparseArray<>();

            for (Faculty fac : getFaculties()) {
                for (Program prog : fac.getPrograms()) {
                    for (Group grp : prog.getGroups()) {
                        groupsMap.put(grp.getId(), grp);
                    }
                }
            }
        }

        return groupsMap.get(pGroupId);
    }

    /**
     * Keys each group id to the program it is nested in, taken from the tree rather than from any
     * field on Group. For example, group 7 listed under program 3 maps to program 3.
     */
    public Program getProgramByGroupId(int pGroupId) {
        if (groupIdToProgramMap == null) {
            groupIdToProgramMap = new SparseArray<>();

            for (Faculty fac : getFaculties()) {
                for (Program prog : fac.getPrograms()) {
                    for (Group grp : prog.getGroups()) {
                        groupIdToProgramMap.put(grp.getId(), prog);
                    }
                }
            }
        }

        return groupIdToProgramMap.get(pGroupId);
    }

    /**
     * Resolves in two hops through two caches. Group 7 gives program 3 through
     * getProgramByGroupId, and program 3 gives its faculty, say faculty 2, through the
     * program-to-faculty map. Either hop missing returns null.
     */
    public Faculty getFacultyByGroupId(int pGroupId) {
        if (programIdToFacultyMap == null) {
            programIdToFacultyMap = new SparseArray<>();

            for (Faculty fac : getFaculties()) {
                for (Program prog : fac.getPrograms()) {
                    programIdToFacultyMap.put(prog.getId(), fac);
                }
            }
        }

        Program prog = getProgramByGroupId(pGroupId);

        return prog == null ? null : programIdToFacultyMap.get(prog.getId());
    }

    /**
     * Shares programIdToFacultyMap with getFacultyByGroupId, so whichever method runs first builds
     * it for both.
     */
    public Faculty getFacultyByProgramId(int pProgramId) {
        if (programIdToFacultyMap == null) {
            programIdToFacultyMap = new SparseArray<>();

            for (Faculty fac : getFaculties()) {
                for (Program prog : fac.getPrograms()) {
                    programIdToFacultyMap.put(prog.getId(), fac);
                }
            }
        }

        return programIdToFacultyMap.get(pProgramId);
    }

    /**
     * Replaces a null list with a stored empty one, then returns a copy.
     */
    public List<Attribute> getAttributes() {
        if (attributes == null) {
            attributes = new ArrayList<>();
        }

        return new ArrayList<>(attributes);
    }

    public boolean isStudentRatingEnabled() {
        return isStudentRatingEnabled;
    }

    public int getStudentRatingMin() {
        return studentRatingMin;
    }

    public int getStudentRatingMax() {
        return studentRatingMax;
    }

    public String getStudentRatingDisclaimer() {
        return studentRatingDisclaimer;
    }

    public String getPromotionMapCenterLatitude() {
        return promotionMapCenterLatitude;
    }

    public String getPromotionMapCenterLongitude() {
        return promotionMapCenterLongitude;
    }

    public String getPromotionMapZoom() {
        return promotionMapZoom;
    }

    public boolean isTimetableEnabled() {
        return isTimetableEnabled;
    }

    public boolean isLocationsEnabled() {
        return isLocationsEnabled;
    }

    /**
     * Same null handling and copying as getAttributes.
     */
    public List<Link> getLinks() {
        if (links == null) {
            links = new ArrayList<>();
        }

        return new ArrayList<>(links);
    }
}
