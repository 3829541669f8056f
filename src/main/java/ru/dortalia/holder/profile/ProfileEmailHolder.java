/*
 * Email row of the profile list, built on the editable row. bind shows the resend action only
 * while the address is unverified and sets the state text. That text is verified, not verified, or
 * "verify until" a deadline taken from the stored profile and formatted as dd.MM.yyyy. The resend
 * action asks the service container's verification-link requester and reports the result with a
 * toast.
 */
package ru.dortalia.holder.profile;

import android.view.View;
import android.widget.TextView;

import java.util.Date;

import ru.dortalia.App;
import ru.dortalia.R;
import ru.dortalia.data.ProfileManager;
import ru.dortalia.data.exception.TooManyRequestsException;
import ru.dortalia.data.profile.EmailVerificationLinkRequester;
import ru.dortalia.data.profile.ProfileItemEmail;
import ru.dortalia.util.DateTimeHelper;

/**
 * Email row: the address, its verification state (verified, or the deadline) and, while it is not
 * verified, an action that sends the verification link again.
 */
public class ProfileEmailHolder extends ProfileEditableHolder {

    private final TextView mStateTextView;
    private final View mResendButton;

    public ProfileEmailHolder(View item) {
        super(item);
        mStateTextView = item.findViewById(R.id.item_profile_email_state);
        mResendButton = item.findViewById(R.id.item_profile_email_resend);
        // Wired once in the constructor, because it does not depend on the bound item.
        mResendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resendLink();
            }
        });
    }

    public void bind(ProfileItemEmail item) {
        // The base bind sets the title, the value and the row's click handler for the current
        // mode.
        super.bind(item);
        mResendButton.setVisibility(item.isEmailVerified() ? View.GONE : View.VISIBLE);
        if (item.isEmailVerified()) {
            mStateTextView.setText(R.string.profile_email_verified);
            return;
        }
        // The row is built from the stored profile, which carries the deadline.
        Date deadline = ProfileManager.getProfile().getEmailVerificationDeadline();
        // With no deadline in the stored profile, the plain not-verified text is shown.
        if (deadline == null) {
            mStateTextView.setText(R.string.profile_email_not_verified);
        } else {
            mStateTextView.setText(ctx.getString(R.string.profile_email_verify_until,
                    DateTimeHelper.getInstance().getDateFormat("dd.MM.yyyy").format(deadline)));
        }
    }

    private void resendLink() {
        App.getInstance().getServiceContainer().getEmailVerificationLinkRequester().request(
                new EmailVerificationLinkRequester.Observer() {
                    @Override
                    public void onSuccess() {
                        // ctx is the row's context, captured when the holder was made.
                        App.getInstance().showToast(ctx.getString(R.string.profile_email_link_sent), ctx);
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        // A TooManyRequestsException gets its own message; any other failure shows
                        // the throwable's localized message.
                        App.getInstance().showToast(throwable instanceof TooManyRequestsException
                                ? ctx.getString(R.string.profile_email_link_too_many_requests)
                                : throwable.getLocalizedMessage(), ctx);
                    }
                });
    }
}
