package ru.dortalia.holder.profile;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import ru.dortalia.App;
import ru.dortalia.R;
import ru.dortalia.consts.AppConst;
import ru.dortalia.data.profile.ProfileItemEditable;
import ru.dortalia.dialog.ProfileEditItemDialog;
import ru.dortalia.event.profile.ProfileDataChangedInAdapter;
import ru.dortalia.util.TextHelper;

/**
 * Row with a title and a value. In view mode a tap opens the edit form; in edit mode it opens
 * ProfileEditItemDialog, or a date dialog for the birthday (130), which that dialog keeps no value
 * for.
 */
public class ProfileEditableHolder extends ProfileBaseHolder {

    /**
     * The birthday as the API stores it.
     */
    private static final String BIRTHDAY_FORMAT = "yyyy-MM-dd";

    protected ProfileItemEditable data;
    protected final TextView mTitleTextView;
    protected final TextView mValueTextView;
    private final View mBottomLine;

    /**
     * The click handler of view mode.
     */
    protected final View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startDialogEditMode();
        }
    };

    public ProfileEditableHolder(View item) {
        super(item);
        mTitleTextView = item.findViewById(R.id.item_profile_title);
        mValueTextView = item.findViewById(R.id.item_profile_value);
        mBottomLine = item.findViewById(R.id.item_profile_bottom_line);
    }

    public void bind(ProfileItemEditable item) {
        data = item;
        mTitleTextView.setText(TextHelper.emptyIfNull(item.getNameValue()));
        // An empty row shows its hint in edit mode and the placeholder otherwise; a new password
        // is not shown.
        if (TextHelper.isEmpty(item.getValue())) {
            mValueTextView.setText(isInEditMode ? item.getHint() : App.getDefaultPropertyValuePlaceholder());
        } else {
            mValueTextView.setText(item.getId() == AppConst.PROFILE_ITEM_ID_PASSWORD ? "••••••••" : item.getValue());
        }
        mBottomLine.setVisibility(item.isShowBottomLine() ? View.VISIBLE : View.GONE);

        if (!isInEditMode) {
            itemView.setOnClickListener(mListener);
            return;
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startEditing();
            }
        });
    }

    protected void startEditing() {
        if (data.getId() == AppConst.PROFILE_ITEM_ID_BIRTHDAY) {
            startBirthdayDialog();
        } else {
            new ProfileEditItemDialog(ctx, data).show();
        }
    }

    /**
     * Starts at the stored birthday, or today when there is none; the chosen date is posted like
     * the dialog's values.
     */
    private void startBirthdayDialog() {
        final SimpleDateFormat format = new SimpleDateFormat(BIRTHDAY_FORMAT, Locale.US);
        Calendar calendar = Calendar.getInstance();
        if (TextHelper.isNotEmpty(data.getValue())) {
            try {
                calendar.setTime(format.parse(data.getValue()));
            } catch (ParseException e) {
                // An unreadable value leaves today's date.
            }
        }
        new DatePickerDialog(ctx, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                String value = format.format(new GregorianCalendar(year, month, dayOfMonth).getTime());
                data.updateValue(value);
                new ProfileItemEditable.ValueHasBeenChanged(data, value).post();
                new ProfileDataChangedInAdapter().post();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }
}
