/*
 * Sends a partial profile update to the API carrying only the fields the user changed, then
 * reports the outcome through posted events. The constructor copies each changed value out of
 * UserEditData into its own field and leaves untouched fields null; it turns the trade-union flag
 * into 1 or 0 and flattens attribute lists into comma-joined strings. run() needs a stored API
 * token, and without one it posts a logout and stops. Otherwise it calls the API and hides the
 * progress indicator, and on success it saves the returned user and counters before announcing the
 * update and, if asked, closing the profile screen.
 */
package ru.dortalia.runnable;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import ru.dortalia.activity.ProfileActivity;
import ru.dortalia.api.Api;
import ru.dortalia.data.UserEditData;
import ru.dortalia.data.profile.ProfileResponse;
import ru.dortalia.event.FinishActivityEvent;
import ru.dortalia.event.bid.ShowErrorEventActivity;
import ru.dortalia.event.main.LogoutEvent;
import ru.dortalia.event.profile.ProfileHideShowProgress;
import ru.dortalia.event.profile.ProfileUpdated;
import ru.dortalia.pref.PrefWrapper;
import ru.dortalia.util.TextHelper;

public class UpdateFieldsProfile extends BaseRunnable {

    //region data for user
    private String mLastName;
    private String mFirstName;
    private String mMiddleName;
    private String mEmail;
    private String mPassword;
    /**
     * Integer rather than int, so null can mean "unchanged" while 0 and 1 carry a real value.
     */
    private Integer mIsMemberOfTradeUnion;
    private String mBirthday;
    private String mPhone;
    private String mFacebookUrl;
    private String mVkontakteUrl;
    private String mInstagramUrl;
    private Integer mGroupId;
    private String mCityId;
    /**
     * Keyed by attribute name, with each value being that attribute's list joined with commas; the
     * whole map stays null when attributes were not changed.
     */
    private Map<String, String> mAdditionalAttributes;
    // endregion

    private boolean isCloseProfileAfter;

    public UpdateFieldsProfile(UserEditData updatedData, boolean isCloseProfileAfter) {

        if (updatedData.wasLastNameChanged()) {
            mLastName = TextHelper.emptyIfNull(updatedData.getLastName());
        }

        if (updatedData.wasFirstNameChanged()) {
            mFirstName = TextHelper.emptyIfNull(updatedData.getFirstName());
        }

        if (updatedData.wasMiddleNameChanged()) {
            mMiddleName = TextHelper.emptyIfNull(updatedData.getMiddleName());
        }

        if (updatedData.wasEmailChanged()) {
            mEmail = TextHelper.emptyIfNull(updatedData.getEmail());
        }

        if (updatedData.wasPasswordChanged()) {
            mPassword = TextHelper.emptyIfNull(updatedData.getPassword());
        }

        // True becomes 1 and false becomes 0; an unchanged flag stays null, which is different
        // from an explicit 0.
        if (updatedData.wasMemberOfTradeUnionChanged()) {
            mIsMemberOfTradeUnion = updatedData.isMemberOfTradeUnion()
                    ? 1
                    : 0;
        }

        if (updatedData.wasBirthdayChanged()) {
            mBirthday = TextHelper.emptyIfNull(updatedData.getBirthday());
        }

        if (updatedData.wasPhoneChanged()) {
            mPhone = TextHelper.emptyIfNull(updatedData.getPhoneNumber());
        }

        if (updatedData.wasFacebookUrlChanged()) {
            mFacebookUrl = TextHelper.emptyIfNull(updatedData.getFacebookUrl());
        }

        if (updatedData.wasVkontakteUrlChanged()) {
            mVkontakteUrl = TextHelper.emptyIfNull(updatedData.getVkontakteUrl());
        }

        if (updatedData.wasInstagramUrlChanged()) {
            mInstagramUrl = TextHelper.emptyIfNull(updatedData.getInstagramUrl());
        }

        if (updatedData.wasGroupIdChanged()) {
            mGroupId = updatedData.getGroupId();
        }

        if (updatedData.wasCityIdChanged()) {
            mCityId = TextHelper.emptyIfNull(updatedData.getCityId());
        }

        if (updatedData.wasAttributesChanged()) {
            mAdditionalAttributes = new HashMap<>();
            // For example, a key with values ["a", "b"] is stored as "a,b", and an empty list
            // becomes an empty string; an attributes map with no entries still yields an empty,
            // non-null map.
            for (Map.Entry<String, List<String>> attribute : updatedData.getAttributes().entrySet()) {
                mAdditionalAttributes.put(attribute.getKey(), TextUtils.join(",", attribute.getValue()));
            }
        }

        this.isCloseProfileAfter = isCloseProfileAfter;
    }

    @Override
    public void run() {

        super.run();

        String token = PrefWrapper.getInstance().getApiToken();
        // A null or empty token means there is no session, so a logout is posted and no request is
        // sent; the progress indicator is not hidden on this path.
        if (TextUtils.isEmpty(token)) {
            new LogoutEvent().post();
            return;
        }

        ProfileResponse result = Api.getInstance().updateFieldsProfile(
                mLastName,
                mFirstName,
                mMiddleName,
                mEmail,
                mPassword,
                mIsMemberOfTradeUnion,
                mBirthday,
                mPhone,
                mFacebookUrl,
                mVkontakteUrl,
                mInstagramUrl,
                mGroupId,
                mCityId,
                mAdditionalAttributes,
                Objects.requireNonNull(token)
        );

        // Hide progress dialog
        new ProfileHideShowProgress(false).postDelayed(250);

        // On failure the whole response goes to the error event and nothing is stored. On success
        // the profile and counters are saved before ProfileUpdated is posted, so the stored copy
        // already matches the user that listeners receive.
        if (!result.isSuccessful()) {
            new ShowErrorEventActivity(result).post();
        } else {
            PrefWrapper.getInstance().putProfile(result.getUser());
            PrefWrapper.getInstance().putCounters(result.getCounters());
            new ProfileUpdated(result.getUser()).post();

            // Closing happens only after a successful save, and it is delayed 100 ms so it comes
            // after the events above have been posted.
            if (isCloseProfileAfter) {
                FinishActivityEvent.createFinishActivityEvent(ProfileActivity.class).postDelayed(100);
            }
        }
    }
}
