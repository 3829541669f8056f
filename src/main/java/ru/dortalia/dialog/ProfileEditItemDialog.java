/*
 * Edits one profile field. It fills the title, optional subtitle, hint and current value from a
 * ProfileItemEditable, and picks the keyboard type and input filters by the item's id. On OK the
 * trimmed text is checked against a rule chosen by that same id. Accepted input is written into
 * the item, the dialog is dismissed and change events are posted on the EventBus; rejected input
 * leaves the dialog open and shows no message. While shown, the dialog is registered on the
 * EventBus, so a ProfileDialogShouldClose event closes it.
 */
package ru.dortalia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import de.greenrobot.event.EventBus;

import ru.dortalia.R;
import ru.dortalia.consts.AppConst;
import ru.dortalia.data.profile.ProfileItemEditable;
import ru.dortalia.event.profile.ProfileDataChangedInAdapter;
import ru.dortalia.event.profile.ProfileDialogShouldClose;
import ru.dortalia.util.CyrillicAndSpaceInputFilter;
import ru.dortalia.util.TextHelper;

public class ProfileEditItemDialog extends Dialog {

    private TextView mTitle;
    private TextView mSubtitle;
    private EditText mEdit;
    private TextView mButtonOk;
    private TextView mButtonCancel;
    /**
     * Set only by the two-argument constructor; the other constructors leave it null, yet onCreate
     * and updateRestriction read it without a check, so it must be supplied before the dialog is
     * shown.
     */
    private ProfileItemEditable profileItemEditable;
    /**
     * Stored and returned only; nothing in this class reads it. setCallerId returns this, so it
     * can be chained after construction.
     */
    private int callerId;

    public ProfileEditItemDialog(Context context, ProfileItemEditable profileItemEditable) {
        this(context);
        this.profileItemEditable = profileItemEditable;
    }

    public ProfileEditItemDialog(Context context) {
        super(context);
    }

    protected ProfileEditItemDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public ProfileEditItemDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before content is set, or Android throws, so this
        // precedes setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_profile_edit_item);
        Window window = getWindow();
        if (window != null) {
            // Replaces the default dialog window background with a transparent one, so only what
            // the layout draws is visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        mTitle = findViewById(R.id.dialog_profile_edit_item_title);
        mSubtitle = findViewById(R.id.dialog_profile_edit_item_subtitle);
        mEdit = findViewById(R.id.dialog_profile_edit_item_edit_text);
        // mutate gives this EditText its own drawable state, so the tint does not recolor other
        // views that share the same background drawable.
        mEdit.getBackground().mutate().setColorFilter(ContextCompat.getColor(getContext(), R.color.colorDialogAccent), PorterDuff.Mode.SRC_ATOP);
        mButtonOk = findViewById(R.id.dialog_profile_edit_item_button_ok);
        mButtonCancel = findViewById(R.id.dialog_profile_edit_item_button_cancel);

        // A null or empty stored value leaves the field blank so the hint shows instead.
        if (!TextUtils.isEmpty(profileItemEditable.getValue()))
            mEdit.setText(profileItemEditable.getValue());

        mTitle.setText(profileItemEditable.getNameValue());
        // The subtitle is made visible only when there is text for it; otherwise it keeps the
        // visibility set in the layout.
        if (!TextUtils.isEmpty(profileItemEditable.getSubtitle())) {
            mSubtitle.setText(profileItemEditable.getSubtitle());
            mSubtitle.setVisibility(View.VISIBLE);
        }
        mEdit.setHint(profileItemEditable.getHint());

        mButtonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed before every check and before saving, so "  Иван " is validated and
                // stored as "Иван".
                String value = mEdit.getText().toString().trim();
                // Built once before the id checks and posted only from accepted branches; the
                // event carries nullIfEmpty(value), while updateValue receives the trimmed string
                // itself.
                ProfileItemEditable.ValueHasBeenChanged event = new ProfileItemEditable.ValueHasBeenChanged(profileItemEditable, TextHelper.nullIfEmpty(value));
                // Each item id has its own validation rule; invalid input keeps the dialog open
                if (profileItemEditable.getId() == AppConst.PROFILE_ITEM_ID_FIRST_NAME) {
                    if (!TextUtils.isEmpty(value) && TextHelper.isCyrillicAndSpaceString(value)) {
                        profileItemEditable.updateValue(value);
                        // dismissDataChanged already posts a ProfileDataChangedInAdapter, and the
                        // branch posts one more after ValueHasBeenChanged, so each accepted edit
                        // sends that event twice.
                        dismissDataChanged();
                        event.post();
                        new ProfileDataChangedInAdapter().post();
                    }
                }
                else if (profileItemEditable.getId() == AppConst.PROFILE_ITEM_ID_LAST_NAME) {
                    if (!TextUtils.isEmpty(value) && TextHelper.isCyrillicAndSpaceString(value)) {
                        profileItemEditable.updateValue(value);
                        dismissDataChanged();
                        event.post();
                        new ProfileDataChangedInAdapter().post();
                    }
                }
                else if (profileItemEditable.getId() == AppConst.PROFILE_ITEM_ID_MIDDLE_NAME) {
                    // Unlike the names above there is no emptiness check here, so whether a blank is
                    // accepted rests on isCyrillicAndSpaceString alone.
                    if (TextHelper.isCyrillicAndSpaceString(value)) {
                        profileItemEditable.updateValue(value);
                        dismissDataChanged();
                        event.post();
                        new ProfileDataChangedInAdapter().post();
                    }
                }
                else if(profileItemEditable.getId() == AppConst.PROFILE_ITEM_ID_EMAIL) {
                    // && binds tighter than ||, so this reads (non-empty and valid email) or
                    // empty: a blank value is accepted and clears the field, while any other text
                    // must pass isValidEmail.
                    if(!TextUtils.isEmpty(value) && TextHelper.isValidEmail(value) || TextUtils.isEmpty(value)) {
                        profileItemEditable.updateValue(value);
                        dismissDataChanged();
                        event.post();
                        new ProfileDataChangedInAdapter().post();
                    }
                }
                else if(profileItemEditable.getId() == AppConst.PROFILE_ITEM_ID_PHONE) {
                    // Same shape as the email rule: blank is accepted, and non-blank text must
                    // pass isValidPhoneNo.
                    if(!TextUtils.isEmpty(value) && TextHelper.isValidPhoneNo(value)|| TextUtils.isEmpty(value)) {
                        profileItemEditable.updateValue(value);
                        dismissDataChanged();
                        event.post();
                        new ProfileDataChangedInAdapter().post();
                    }
                }
                else if(profileItemEditable.getId() == AppConst.PROFILE_ITEM_ID_INSTAGRAM_URL) {
                    // Any text, including an empty one, is accepted for the Instagram url.
                    profileItemEditable.updateValue(value);
                    dismissDataChanged();
                    event.post();
                    new ProfileDataChangedInAdapter().post();
                }
                else if(profileItemEditable.getId() == AppConst.PROFILE_ITEM_ID_VKONTAKTE_URL) {
                    // Blank is accepted; non-blank text must pass isValidUrl. The Facebook and
                    // site branches below use the same rule.
                    if(!TextUtils.isEmpty(value) && TextHelper.isValidUrl(value) || TextUtils.isEmpty(value)) {
                      profileItemEditable.updateValue(value);
                      dismissDataChanged();
                      event.post();
                      new ProfileDataChangedInAdapter().post();
                    }
                }
                else if(profileItemEditable.getId() == AppConst.PROFILE_ITEM_ID_FACEBOOK_URL) {
                    if(!TextUtils.isEmpty(value) && TextHelper.isValidUrl(value) || TextUtils.isEmpty(value)) {
                        profileItemEditable.updateValue(value);
                        dismissDataChanged();
                        event.post();
                        new ProfileDataChangedInAdapter().post();
                    }
                }
                else if(profileItemEditable.getId() == AppConst.PROFILE_ITEM_ID_PASSWORD) {
                    // A password needs at least 8 characters after trimming: "1234567" is rejected
                    // and "12345678" is accepted. A blank value is never accepted.
                    if(!TextUtils.isEmpty(value) && value.length() > 7) {
                        profileItemEditable.updateValue(value);
                        dismissDataChanged();
                        event.post();
                        new ProfileDataChangedInAdapter().post();
                    }
                }
                else if(profileItemEditable.getId() == AppConst.PROFILE_ITEM_ID_SITE) {
                    if(!TextUtils.isEmpty(value) && TextHelper.isValidUrl(value) || TextUtils.isEmpty(value)) {
                        profileItemEditable.updateValue(value);
                        dismissDataChanged();
                        event.post();
                        new ProfileDataChangedInAdapter().post();
                    }
                }
            else {
            // An id with no rule closes the dialog without saving the value or posting anything.
            dismiss();
          }
        }
      });

      mButtonCancel.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          dismiss();
        }
      });
      // This runs after the stored value is placed in the field, and input filters act only on
      // later edits, so a stored name longer than 30 characters stays whole until the user edits
      // it.
      updateRestriction();
    }

    public ProfileEditItemDialog setCallerId(int callerId) {
        this.callerId = callerId;
        return this;
    }

    public int getCallerId() {
        return callerId;
    }

  /**
   * Sets the keyboard type by item id. Only the three name ids also get input filters; ids not
   * listed keep the input type from the layout.
   */
  private void updateRestriction() {
    int id = profileItemEditable.getId();
    if(id == AppConst.PROFILE_ITEM_ID_FIRST_NAME || id == AppConst.PROFILE_ITEM_ID_LAST_NAME || id == AppConst.PROFILE_ITEM_ID_MIDDLE_NAME) {
      mEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
      // The Cyrillic filter runs first, then LengthFilter cuts any insertion that would push the
      // text past 30 characters.
      mEdit.setFilters(new InputFilter[]{new CyrillicAndSpaceInputFilter(), new InputFilter.LengthFilter(30)});
    }
    else
    if (id == AppConst.PROFILE_ITEM_ID_INSTAGRAM_URL)
      mEdit.setInputType(InputType.TYPE_CLASS_TEXT);
    else
    if (id == AppConst.PROFILE_ITEM_ID_EMAIL)
      mEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
    else
    if (id == AppConst.PROFILE_ITEM_ID_PHONE)
      mEdit.setInputType(InputType.TYPE_CLASS_PHONE);
    else
    if(id == AppConst.PROFILE_ITEM_ID_FACEBOOK_URL || id == AppConst.PROFILE_ITEM_ID_VKONTAKTE_URL || id == AppConst.PROFILE_ITEM_ID_SITE)
      mEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
    else
    if(id == AppConst.PROFILE_ITEM_ID_PASSWORD)
      mEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
  }

  @Override
  protected void onStart() {
    super.onStart();
    // The check keeps a repeated onStart from registering twice, which EventBus rejects with an
    // exception.
    if (!EventBus.getDefault().isRegistered(this))
      EventBus.getDefault().register(this);
  }

  @Override
  protected void onStop() {
    if (EventBus.getDefault().isRegistered(this))
      EventBus.getDefault().unregister(this);
    super.onStop();
  }

  /**
   * EventBus finds this handler by its name and calls it on the main thread for each
   * ProfileDialogShouldClose posted while the dialog is registered.
   */
  public void onEventMainThread(ProfileDialogShouldClose event) {
    dismiss();
  }

  private void dismissDataChanged() {
    new ProfileDataChangedInAdapter().post();
    dismiss();
  }
}
