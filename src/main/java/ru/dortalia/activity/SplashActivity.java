/*
 * Shows the launch screen, optionally with a sized logo, and drives the app's first load. On each
 * resume it logs any pending dynamic link. Unless the shared States flag says a primary load is
 * already running, it then fetches a handshake and starts PrimaryLoadingTask. The result arrives
 * as a DoFinish event; on success the screen waits one second, opens the main or login screen
 * depending on whether a user is stored, and closes itself. A failure at either stage shows an
 * indefinite snackbar whose retry button repeats that same stage.
 */
package ru.dortalia.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

import java.util.Objects;

import ru.dortalia.App;
import ru.dortalia.R;
import ru.dortalia.States;
import ru.dortalia.asynctask.PrimaryLoadingTask;
import ru.dortalia.data.handshake.Handshake;
import ru.dortalia.data.handshake.HandshakeRepository;
import ru.dortalia.event.DoFinish;
import ru.dortalia.event.main.LogoutEvent;
import ru.dortalia.runnable.StarterLoginActivity;
import ru.dortalia.runnable.StarterMainActivity;
import ru.dortalia.util.StaticLogger;

public class SplashActivity extends BaseActivity {

	private static final String TAG = "MainActivity";

    private static final boolean IS_SHOW_ERROR = false;

	/**
	 * Static, so it outlives this instance; it is set on every onCreate and never cleared in this
	 * class.
	 */
	private static boolean sHasBeenCreated = false;
	public static boolean hasBeenCreated() {
		return sHasBeenCreated;
	}

	private View rootView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sHasBeenCreated = true;

		rootView = findViewById(R.id.activity_splash_root_layout);
		// If the root layout is absent the activity closes at once and sets up no logo;
		// getSnackbarView relies on rootView being non-null.
		if (rootView == null) {
			finish();
			return;
		}

		ImageView logo = findViewById(R.id.logo);
		if (App.getInstance().isSplashLogoEnabled()) {
			logo.setImageResource(R.drawable.img_splash_logo);
			// getDimension returns pixels as a float; after rounding, a zero dimension fails the
			// check and the layout's own width is kept.
			int imageWidth = Math.round(getResources().getDimension(R.dimen.splash_logo_width));
			if (imageWidth > 0) {
				logo.getLayoutParams().width = imageWidth;
				logo.requestLayout();
			}
			logo.setVisibility(View.VISIBLE);
		} else {
			logo.setVisibility(View.GONE);
		}
	}

	@Override
	protected View getSnackbarView() {
		return Objects.requireNonNull(rootView);
	}

	@Override
	protected int getContentViewResId() {
		return R.layout.activity_splash;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The dynamic link result is only logged and does not affect which screen opens next.
		FirebaseDynamicLinks.getInstance()
				.getDynamicLink(getIntent())
				.addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
					@Override
					public void onSuccess(PendingDynamicLinkData data) {
						Uri deepLink = null;
						if (data != null) {
							deepLink = data.getLink();
						}
						StaticLogger.debug(TAG, "getDynamicLink:onSuccess", deepLink != null ? deepLink.toString() : deepLink);
					}
				})
				.addOnFailureListener(this, new OnFailureListener() {
					@Override
					public void onFailure(Exception e) {
						StaticLogger.debug(TAG, "getDynamicLink:onFailure", e);
					}
				});

		// The flag is shared state that onEventMainThread(DoFinish) clears; returning here keeps a
		// resume during loading from starting a second load.
		if (States.sInPrimaryLoadingProcess) {
			return;
		}
		startHandshakeLoading();
	}

	private void startHandshakeLoading() {
		App.getInstance().getServiceContainer().getHandshakeRepository().any(new HandshakeRepository.Observer() {
			@Override
			public void onSuccess(Handshake item) {
				startLoading();
			}

			@Override
			public void onFailure(Throwable error) {
				showError(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						startHandshakeLoading();
					}
				});
			}
		});
	}

	private void startLoading() {
		new PrimaryLoadingTask().executeOnThreadCustomExecutor((Void) null);
	}

	private void continueLoading() {
		// Runs on the UI handler after 1000 ms. A non-null stored user opens the main screen;
		// otherwise the login screen opens and the analytics user id is reset to null. finish()
		// follows in both cases.
		App.getInstance().getUiHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (App.getInstance().getServiceContainer().getUserRepository().get() != null) {
					new StarterMainActivity().run();
				} else {
					new StarterLoginActivity().run();
					App.getInstance().getServiceContainer().getAnalytics().setUserId(null);
				}
				finish();
			}
		}, 1000);
	}

	// /region primary loading reactive methods

	public void onEventMainThread(DoFinish event) {
		// The flag is cleared first so a later resume can start loading again. Status codes 0 and
		// 2 both go on to navigation. Any other code offers a retry that reruns only
		// PrimaryLoadingTask, not the handshake. A null event just closes the screen unless it is
		// already finishing.
		States.sInPrimaryLoadingProcess = false;
		if (event != null) {
			if (event.getStatusCode() == 0) {
				continueLoading();
			} else if (event.getStatusCode() == 2) {
				continueLoading();
            } else {
				showError(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						startLoading();
					}
				});
			}
		} else {
			if (!isFinishing()) {
				finish();
			}
		}
	}

	private void showError(View.OnClickListener onClickListener) {
		// LENGTH_INDEFINITE keeps the retry action on screen until the user taps it.
		Snackbar.make(getSnackbarView(),R.string.connection_error, Snackbar.LENGTH_INDEFINITE)
				.setAction(R.string.retry,onClickListener)
				.setActionTextColor(getResources().getColor(R.color.white))
		        .show();
	}

	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * Empty, so a LogoutEvent causes nothing on this screen.
	 */
	@Override
	public void onEventMainThread(LogoutEvent event) {
	}
}
