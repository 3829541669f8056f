package ru.dortalia.runnable;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Response;

import ru.dortalia.App;
import ru.dortalia.api.Api;
import ru.dortalia.consts.BaseApiConst;
import ru.dortalia.event.main.LogoutEvent;
import ru.dortalia.event.main.ProfileDeletedResult;

/**
 * Deletes the signed-in user's profile on the server. Success logs out; a failure or no answer
 * posts ProfileDeletedResult.
 */
public class DeleteProfile extends BaseRunnable {

    @Override
    public void run() {
        super.run();

        Response<ResponseBody> response;
        try {
            response = Api.getInstance().getService()
                    .deleteProfile(BaseApiConst.HEADER_ACCEPT_JSON, App.getInstance().getApiToken())
                    .execute();
        } catch (IOException e) {
            new ProfileDeletedResult().post();
            return;
        }

        // The reply body is not needed, but it has to be closed.
        ResponseBody body = response.isSuccessful() ? response.body() : response.errorBody();
        if (body != null) {
            body.close();
        }

        if (response.isSuccessful()) {
            new LogoutEvent().post();
        } else {
            new ProfileDeletedResult().post();
        }
    }
}
