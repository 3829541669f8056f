/*
 * Exercises the API layer that App builds, reached through its service container, against a local
 * test server that is reset before each test. One test sends a region request with no country. It
 * checks, through the project's Callback, that the error answer is split into its HTTP status and
 * the first error's message rather than reaching onSuccessResponse or onFailure. The other test
 * switches the token repository between null and a fresh token and checks that the same
 * ProfileService instance follows each change.
 */
package ru.dortalia.api;

import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Response;

import ru.dortalia.App;
import ru.dortalia.TestSupport;
import ru.dortalia.api.location.RegionListResponseBody;
import ru.dortalia.api.profile.ProfileService;
import ru.dortalia.api.profile.UserResponseBody;
import ru.dortalia.api.response.ErrorResponseBody;
import ru.dortalia.data.TokenRepository;

import static org.junit.Assert.assertEquals;

/**
 * The API layer as App.onCreate wires it, against the stand-in: error bodies reach the callers,
 * and the token services read the token on each request.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiTest {

    /**
     * Runs before every test so that each one starts from the server as resetServer leaves it,
     * whatever earlier tests changed there.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.resetServer();
    }

    @Test
    public void errorAnswerReachesOnErrorResponseWithTheServersMessage() {
        // Each of the three callbacks writes its own text, so if the wrong one runs the final
        // assertEquals shows which one it was instead of the wait timing out.
        AtomicReference<String> seen = new AtomicReference<>();
        // Passing null as the country makes the server answer with a 422 error that names the
        // missing country_id parameter.
        App.getInstance().getServiceContainer().getLocationService().getRegions(null)
                .enqueue(new Callback<RegionListResponseBody>() {
                    @Override
                    protected void onSuccessResponse(RegionListResponseBody body, Response<RegionListResponseBody> response,
                                                     Call<RegionListResponseBody> call) {
                        seen.set("success");
                    }

                    @Override
                    protected void onErrorResponse(ErrorResponseBody body, Response<RegionListResponseBody> response,
                                                   Call<RegionListResponseBody> call) {
                        // Status code and message are joined into one string, so a single
                        // assertion checks both that the code came through and that the body was
                        // parsed as an ErrorResponseBody.
                        seen.set(response.code() + " " + body.getFirstError().getMessage());
                    }

                    @Override
                    public void onFailure(Call<RegionListResponseBody> call, Throwable t) {
                        seen.set("failure " + t);
                    }
                });

        // enqueue returns at once, so the test polls until one of the callbacks has written a
        // value.
        TestSupport.await(() -> seen.get() != null);
        assertEquals("422 Не указан параметр country_id", seen.get());
    }

    @Test
    public void profileServiceReadsTheTokenOnEachRequest() throws Exception {
        TokenRepository tokens = App.getInstance().getServiceContainer().getTokenRepository();
        ProfileService service = App.getInstance().getServiceContainer().getProfileService();

        // With no token the profile request must be refused with 401.
        tokens.set(null);
        assertEquals(401, service.getProfile().execute().code());

        // The token comes from a direct login call that goes around the app, so the repository is
        // the only way it can reach the service's request.
        tokens.set(login("student@example.com", "secret1"));
        Response<UserResponseBody> response = service.getProfile().execute();
        assertEquals("student@example.com", response.body().getUser().getEmail());
    }

    /**
     * Posts the login form with a plain OkHttpClient and returns the api_token field of the JSON
     * answer; try-with-resources closes the response when done.
     */
    private static String login(String email, String password) throws IOException {
        okhttp3.Request request = new okhttp3.Request.Builder()
                .url("http://127.0.0.1:8765/students/auth/login")
                .post(new FormBody.Builder().add("email", email).add("password", password).build())
                .build();
        try (okhttp3.Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject().get("api_token").getAsString();
        }
    }
}
