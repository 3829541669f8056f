package ru.dortalia.api;

import androidx.annotation.Nullable;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

import ru.dortalia.App;
import ru.dortalia.R;
import ru.dortalia.consts.BaseApiConst;
import ru.dortalia.data.profile.ProfileResponse;
import ru.dortalia.interfaces.IApiService;

/**
 * The legacy IApiService on the students API host (R.string.api_base_url). The profile methods
 * run synchronously on the calling thread, so they belong on worker threads; each returns null
 * when the server could not be reached (updateFieldsProfile a body with the connection error),
 * and for a non-2xx answer its parsed error body, whose isSuccessful() is false and whose
 * getErrors() hold the server's messages.
 */
public class Api {

    private static Api sInstance;

    private final IApiService service;

    private Api() {
        service = new ServiceFactory(App.getInstance().getString(R.string.api_base_url)).create();
    }

    public static synchronized Api getInstance() {
        if (sInstance == null) {
            sInstance = new Api();
        }

        return sInstance;
    }

    /**
     * For the IApiService calls that have no method here; they pass the token themselves.
     */
    public IApiService getService() {
        return service;
    }

    @Nullable
    public ProfileResponse getProfile(String apiToken) {
        return successOrNull(execute(service.getProfile(BaseApiConst.HEADER_ACCEPT_JSON, apiToken)));
    }

    /**
     * Null arguments are left out of the request. A null attribute map sends no attributes.
     */
    public ProfileResponse updateFieldsProfile(String lastName,
                                               String firstName,
                                               String middleName,
                                               String email,
                                               String password,
                                               Integer isMemberOfTradeUnion,
                                               String birthday,
                                               String phone,
                                               String facebookUrl,
                                               String vkontakteUrl,
                                               String instagramUrl,
                                               Integer groupId,
                                               String cityId,
                                               Map<String, String> additionalAttributes,
                                               String apiToken) {
        // Retrofit rejects a null @FieldMap, so no attributes go as an empty map.
        if (additionalAttributes == null) {
            additionalAttributes = new HashMap<>();
        }

        ProfileResponse response = execute(service.updateFieldsProfile(
                BaseApiConst.HEADER_ACCEPT_JSON,
                lastName,
                firstName,
                middleName,
                email,
                password,
                isMemberOfTradeUnion,
                birthday,
                phone,
                facebookUrl,
                vkontakteUrl,
                instagramUrl,
                groupId,
                cityId,
                additionalAttributes,
                apiToken
        ));
        if (response == null) {
            response = new ProfileResponse();
            response.addError(App.getInstance().getString(R.string.connection_error));
        }
        return response;
    }

    /**
     * Sends the image file as the multipart part "avatar".
     */
    @Nullable
    public ProfileResponse uploadAvatar(String token, File image) {
        MultipartBody.Part avatar = MultipartBody.Part.createFormData(
                "avatar",
                image.getName(),
                RequestBody.create(image, MediaType.parse("image/*"))
        );

        return successOrNull(execute(service.uploadAvatar(BaseApiConst.HEADER_ACCEPT_JSON, avatar, token)));
    }

    @Nullable
    public ProfileResponse deleteAvatar(String token) {
        return successOrNull(execute(service.deleteAvatar(BaseApiConst.HEADER_ACCEPT_JSON, token)));
    }

    /**
     * The callers of these calls read only the user of a response and take null as a failure.
     */
    @Nullable
    private static ProfileResponse successOrNull(@Nullable ProfileResponse response) {
        return response != null && response.isSuccessful() ? response : null;
    }

    @Nullable
    private static ProfileResponse execute(Call<ProfileResponse> call) {
        Response<ProfileResponse> response;
        try {
            response = call.execute();
        } catch (IOException e) {
            return null;
        }

        if (response.isSuccessful()) {
            return response.body();
        }

        // An error body that is empty or not JSON still gives an unsuccessful response.
        ProfileResponse error = Callback.parseErrorBody(response.errorBody(), ProfileResponse.class);

        return error == null ? new ProfileResponse() : error;
    }

    /**
     * The paths of IApiService start with "/", so only the host of the base URL counts.
     */
    private static class ServiceFactory extends BaseServiceFactory {

        ServiceFactory(String baseUrl) {
            super(baseUrl);
        }

        IApiService create() {
            return getRetrofit().create(IApiService.class);
        }
    }
}
