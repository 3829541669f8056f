package ru.dortalia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKScope;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKError;

import java.util.Collections;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

import ru.dortalia.App;
import ru.dortalia.Env;
import ru.dortalia.R;
import ru.dortalia.api.Api;
import ru.dortalia.api.Callback;
import ru.dortalia.api.response.ErrorResponseBody;
import ru.dortalia.consts.AppConst;
import ru.dortalia.consts.BaseApiConst;
import ru.dortalia.data.ProfileManager;
import ru.dortalia.data.TokenResponse;
import ru.dortalia.event.main.HideKeyboardPseudoEvent;
import ru.dortalia.event.profile.ProfileUpdated;
import ru.dortalia.interfaces.IApiService;
import ru.dortalia.runnable.StarterMainActivity;
import ru.dortalia.util.TextHelper;

/**
 * Sign in, sign up and password reset on one screen, switched by its state
 * (AppConst.LOGIN_STATE_*). A received token is stored, the profile is loaded, and the main
 * screen replaces this one. VK and Facebook sign-in show only where Env turns them on.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private static final String KEY_STATE = "state";

    private int state;

    private EditText mLastName;
    private EditText mFirstName;
    private EditText mMiddleName;
    private EditText mEmail;
    private EditText mPassword;
    private Button mSubmit;
    private View mVk;
    private View mFacebook;
    private View mGoSignUp;
    private View mGoResetPassword;
    private View mGoSignIn;

    private final CallbackManager facebookCallbackManager = CallbackManager.Factory.create();

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_login;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // There is no screen to go up to from here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        mLastName = findViewById(R.id.activity_login_last_name);
        mFirstName = findViewById(R.id.activity_login_first_name);
        mMiddleName = findViewById(R.id.activity_login_middle_name);
        mEmail = findViewById(R.id.activity_login_email);
        mPassword = findViewById(R.id.activity_login_password);
        mSubmit = findViewById(R.id.activity_login_submit);
        mVk = findViewById(R.id.activity_login_vk);
        mFacebook = findViewById(R.id.activity_login_facebook);
        mGoSignUp = findViewById(R.id.activity_login_go_sign_up);
        mGoResetPassword = findViewById(R.id.activity_login_go_reset_password);
        mGoSignIn = findViewById(R.id.activity_login_go_sign_in);

        for (View view : new View[]{mSubmit, mVk, mFacebook, mGoSignUp, mGoResetPassword, mGoSignIn}) {
            view.setOnClickListener(this);
        }

        LoginManager.getInstance().registerCallback(facebookCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                getService().fbLogin(BaseApiConst.HEADER_ACCEPT_JSON, result.getAccessToken().getToken())
                        .enqueue(new TokenCallback());
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                showErrorToUser(error.getLocalizedMessage());
            }
        });

        setState(savedInstanceState == null
                ? AppConst.LOGIN_STATE_SIGN_IN
                : savedInstanceState.getInt(KEY_STATE, AppConst.LOGIN_STATE_SIGN_IN));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_STATE, state);
    }

    /**
     * Shows the fields, the action and the links of the state. External providers are offered for
     * signing in and up, not for a password reset; Facebook also needs external providers on.
     */
    private void setState(int state) {
        this.state = state;
        boolean signIn = state == AppConst.LOGIN_STATE_SIGN_IN;
        boolean signUp = state == AppConst.LOGIN_STATE_SIGN_UP;
        boolean resetPassword = state == AppConst.LOGIN_STATE_RESET_PAS;
        boolean external = Env.getInstance().isRegistrationViaExternalProvidersEnabled();

        setVisible(signUp, mLastName, mFirstName, mMiddleName);
        setVisible(!resetPassword, mPassword);
        setVisible(signIn, mGoSignUp, mGoResetPassword);
        setVisible(!signIn, mGoSignIn);
        setVisible(!resetPassword && external, mVk);
        setVisible(!resetPassword && external && Env.getInstance().isRegistrationViaFacebookEnabled(), mFacebook);

        if (signUp) {
            setTitle(R.string.login_title_sign_up);
            mSubmit.setText(R.string.login_action_sign_up);
        } else if (resetPassword) {
            setTitle(R.string.login_title_reset_password);
            mSubmit.setText(R.string.login_action_reset_password);
        } else {
            setTitle(R.string.login_title_sign_in);
            mSubmit.setText(R.string.login_action_sign_in);
        }
    }

    private static void setVisible(boolean visible, View... views) {
        for (View view : views) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.activity_login_submit) {
            submit();
        } else if (id == R.id.activity_login_go_sign_up) {
            setState(AppConst.LOGIN_STATE_SIGN_UP);
        } else if (id == R.id.activity_login_go_reset_password) {
            setState(AppConst.LOGIN_STATE_RESET_PAS);
        } else if (id == R.id.activity_login_go_sign_in) {
            setState(AppConst.LOGIN_STATE_SIGN_IN);
        } else if (id == R.id.activity_login_vk) {
            VKSdk.login(this, VKScope.EMAIL);
        } else if (id == R.id.activity_login_facebook) {
            LoginManager.getInstance().logInWithReadPermissions(this, Collections.singletonList("email"));
        }
    }

    /**
     * The server checks the fields; its first error is shown. An empty middle name is not sent.
     */
    private void submit() {
        new HideKeyboardPseudoEvent().post();
        final String email = mEmail.getText().toString().trim();
        final String password = mPassword.getText().toString();

        if (state == AppConst.LOGIN_STATE_SIGN_UP) {
            getService().register(
                    BaseApiConst.HEADER_ACCEPT_JSON,
                    mLastName.getText().toString().trim(),
                    mFirstName.getText().toString().trim(),
                    TextHelper.nullIfEmpty(mMiddleName.getText().toString().trim()),
                    email,
                    password
            ).enqueue(new TokenCallback());
        } else if (state == AppConst.LOGIN_STATE_RESET_PAS) {
            getService().resetPassword(BaseApiConst.HEADER_ACCEPT_JSON, email)
                    .enqueue(new ResetPasswordCallback(email));
        } else {
            getService().login(BaseApiConst.HEADER_ACCEPT_JSON, email, password)
                    .enqueue(new TokenCallback());
        }
    }

    private static IApiService getService() {
        return Api.getInstance().getService();
    }

    /**
     * Stores the token where TokenRepository and PrefWrapper read it, then loads the profile and
     * the unread counters as a start with a stored token does; ProfileUpdated opens the main
     * screen.
     */
    private void onSignedIn(String token) {
        App.getInstance().getServiceContainer().getTokenRepository().set(token);
        ProfileManager.updateProfile();
    }

    /**
     * A null profile means the profile could not be loaded.
     */
    public void onEventMainThread(ProfileUpdated event) {
        if (event.getProfile() == null) {
            showErrorToUser(R.string.connection_error);
        } else {
            new StarterMainActivity().run();
            finish();
        }
    }

    private void showServerError(@Nullable ErrorResponseBody body) {
        if (body == null || body.hasNoErrors()) {
            showErrorToUser(R.string.connection_error);
        } else {
            showErrorToUser(body.getFirstError().getMessage());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean isVk = VKSdk.onActivityResult(requestCode, resultCode, data, new VKCallback<VKAccessToken>() {
            @Override
            public void onResult(VKAccessToken res) {
                getService().vkLogin(BaseApiConst.HEADER_ACCEPT_JSON, res.email, res.accessToken)
                        .enqueue(new TokenCallback());
            }

            /**
             * A cancelled VK sign-in leaves the screen as it is.
             */
            @Override
            public void onError(VKError error) {
            }
        });
        if (!isVk && !facebookCallbackManager.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * From the sign-up and reset states the back key returns to sign in.
     */
    @Override
    public void onBackPressed() {
        if (state != AppConst.LOGIN_STATE_SIGN_IN) {
            setState(AppConst.LOGIN_STATE_SIGN_IN);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The server's error text, or the connection error, shows on failure.
     */
    private abstract class LoginCallback<T> extends Callback<T> {
        @Override
        protected void onErrorResponse(@Nullable ErrorResponseBody body,
                                       Response<T> response,
                                       Call<T> call) {
            showServerError(body);
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            showErrorToUser(R.string.connection_error);
        }
    }

    /**
     * The answer of login, register, vkLogin and fbLogin.
     */
    private class TokenCallback extends LoginCallback<TokenResponse> {
        @Override
        protected void onSuccessResponse(@Nullable TokenResponse body,
                                         Response<TokenResponse> response,
                                         Call<TokenResponse> call) {
            if (body == null || TextHelper.isEmpty(body.getApiToken())) {
                showErrorToUser(R.string.connection_error);
            } else {
                onSignedIn(body.getApiToken());
            }
        }
    }

    /**
     * On success the screen goes back to sign in and says where the link went.
     */
    private class ResetPasswordCallback extends LoginCallback<ResponseBody> {
        private final String email;

        ResetPasswordCallback(String email) {
            this.email = email;
        }

        @Override
        protected void onSuccessResponse(@Nullable ResponseBody body,
                                         Response<ResponseBody> response,
                                         Call<ResponseBody> call) {
            if (body != null) {
                body.close();
            }
            setState(AppConst.LOGIN_STATE_SIGN_IN);
            showMessageToUser(getString(R.string.login_reset_password_sent, email));
        }
    }
}
