/*
 * Binds a single-choice profile field: the title, the selected option's title or a hint, and in
 * edit mode a click that opens a picker. onBind copies the options and keeps the item's values,
 * then reset() builds three parallel lists of titles, ids and checked flags that the AlertDialog
 * picker reads and writes. A choice is written through data.updateValue and announced with
 * ValueHasBeenChanged and ProfileDataChangedInAdapter events. Items that ask for it get
 * FilterableSelectDialog, which works from the option map and leaves the parallel lists alone.
 */
package ru.dortalia.holder.profile;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import ru.dortalia.R;
import ru.dortalia.data.profile.ProfileItemSelect;
import ru.dortalia.dialog.FilterableSelectDialog;
import ru.dortalia.event.profile.ProfileDataChangedInAdapter;
import ru.dortalia.util.StaticLogger;
import ru.dortalia.util.TextHelper;

public class ProfileSelectHolder extends ProfileEditableHolder {

    private static final String TAG = "ProfileSelectHolder";

    /**
     * Selected option ids from the item; only the first one is shown in the row.
     */
    private List<String> mValues = new ArrayList<>();
    private List<ProfileItemSelect.Option> mOptions = new ArrayList<>();

    /**
     * Parallel lists with one entry per option at the same index, rebuilt by reset().
     */
    private List<String> mHumanized, mIdentifiers;
    private List<Boolean> mChecked;

    public ProfileSelectHolder(View item) {
        super(item);
    }

    public void onBind(final ProfileItemSelect profileItemSelect) {
        data = profileItemSelect;

        mOptions = new ArrayList<>(profileItemSelect.getOptions());
        mValues = profileItemSelect.getValues();

        mTitleTextView.setText(TextHelper.emptyIfNull(profileItemSelect.getNameValue()));
        if (mValues.size() > 0) {
            // An id with no matching option shows the not-selected text rather than the raw id.
            ProfileItemSelect.Option option = profileItemSelect.getOptionById(mValues.get(0));
            if (option != null) {
                mValueTextView.setText(option.getTitle());
            } else {
                mValueTextView.setText(R.string.value_is_not_selected);
            }
        } else {
            // The item's hint is used only in edit mode and only when it is not empty.
            String tempHint =
                isInEditMode && TextHelper.isNotEmpty(profileItemSelect.getHint())
                    ? profileItemSelect.getHint()
                    : mValueTextView.getContext().getResources().getString(R.string.value_is_not_selected);

            mValueTextView.setText(tempHint);
        }

        // Clearing first keeps a reused view from keeping the previous item's handler.
        itemView.setOnClickListener(null);

        if (!isInEditMode) {
            itemView.setOnClickListener(mListener);
            return;
        }

        // With no options the row gets no handler in edit mode, so taps do nothing.
        if (mOptions.size() == 0) return;

        // Rebuilt on each bind so the checked flags match the current values.
        reset();

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (profileItemSelect.isUseFilterableDialog()) {
                    new FilterableSelectDialog(
                        v.getContext(),
                        ProfileItemSelect.optionListToMap(mOptions),
                        new FilterableSelectDialog.OnSelectListener() {
                            @Override
                            public void onSelect(Dialog dialog, String identifier, String title) {
                                data.updateValue(identifier);
                                new ProfileItemSelect.ValueHasBeenChanged((ProfileItemSelect) data, identifier).post();
                                new ProfileDataChangedInAdapter().post();
                                dialog.cancel();
                            }
                        })
                        .show();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());

                    // Minus one tells setSingleChoiceItems to preselect no row.
                    int startedValue = -1;
                    if (mChecked.contains(true)) startedValue = mChecked.indexOf(true);

                    builder.setSingleChoiceItems(
                        mHumanized.toArray(new String[mHumanized.size()]),
                        startedValue,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                StaticLogger.debug(TAG, "Clicking on: " + which + " -> " + mChecked);
                                // Keeps at most one true flag: with flags false, true, false and a
                                // tap on row 2 they become false, false, true.
                                if (mChecked.contains(true)) mChecked.set(mChecked.indexOf(true), false);
                                mChecked.set(which, true);
                                StaticLogger.debug(TAG, "Clicked on: " + which + " -> " + mChecked);
                            }
                        });

                    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Pressing OK with nothing picked changes nothing and posts no events.
                            if (mChecked.contains(true)) {
                                String identifier = mIdentifiers.get(mChecked.indexOf(true));
                                data.updateValue(identifier);
                                new ProfileItemSelect.ValueHasBeenChanged((ProfileItemSelect) data, identifier).post();
                                new ProfileDataChangedInAdapter().post();
                            }
                        }
                    });

                    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancel rebuilds the flags from the stored values, dropping the taps
                            // made in the dialog; OK does not, so its pick stays in the flags
                            // until the next bind.
                            reset();
                            dialog.dismiss();
                        }
                    });

                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            }
        });
    }

    /**
     * Fills the lists in option order, marking an option checked when its id is among the stored
     * values.
     */
    private void reset() {
        mHumanized = new ArrayList<>();
        mIdentifiers = new ArrayList<>();
        mChecked = new ArrayList<>();

        for (ProfileItemSelect.Option option : mOptions) {
            mHumanized.add(option.getTitle());
            mIdentifiers.add(option.getId());
            mChecked.add(mValues.contains(option.getId()));
        }
    }
}
