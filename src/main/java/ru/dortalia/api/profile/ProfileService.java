package ru.dortalia.api.profile;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * Paths are relative to the base URL <api>/students/api/profile/.
 */
public interface ProfileService {

    String PATH_PROFILE = "./";
    String PATH_EMAIL_VERIFICATION_NOTIFICATION = "./email/verification-notification";

    @GET(ProfileService.PATH_PROFILE)
    Call<UserResponseBody> getProfile();

    /**
     * Asks the server to mail the verification link again; it answers 429 when asked too often.
     */
    @POST(ProfileService.PATH_EMAIL_VERIFICATION_NOTIFICATION)
    Call<Void> resendEmailVerificationLink();
}
