/*
 * Profile row for an attribute with a fixed list of options. bind shows the chosen values joined
 * by ", " over the text set by the base row. startEditing replaces the base editor with a dialog
 * of the attribute's options, multi- or single-choice as attribute.isMultiple() says. Both dialog
 * kinds write into one checked array. OK turns that array into a value list, stores it on the item
 * and posts the value change and a data-changed event for the adapter.
 */
package ru.dortalia.holder.profile;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.dortalia.R;
import ru.dortalia.data.handshake.Attribute;
import ru.dortalia.data.profile.ProfileItemAdditionalAttribute;
import ru.dortalia.event.profile.ProfileDataChangedInAdapter;

/**
 * Row of a handshake attribute. Its values show joined by commas; in edit mode they are chosen
 * from the attribute's options, several at once when the attribute allows it.
 */
public class ProfileAdditionalAttributeHolder extends ProfileEditableHolder {

    public ProfileAdditionalAttributeHolder(View item) {
        super(item);
    }

    public void bind(ProfileItemAdditionalAttribute item) {
        super.bind(item);
        // With no values, the hint or placeholder set by the base bind stays.
        if (item.getValues().size() > 0) {
            mValueTextView.setText(TextUtils.join(", ", item.getValues()));
        }
    }

    @Override
    protected void startEditing() {
        final ProfileItemAdditionalAttribute item = (ProfileItemAdditionalAttribute) data;
        final Attribute attribute = item.getAttribute();
        final List<String> options = attribute.getOptions();
        // One flag per option, set from the current values; for example options [A, B, C] with
        // values [B] give [false, true, false]. A value that is not among the options has no flag,
        // so it is dropped on OK.
        final boolean[] checked = new boolean[options.size()];
        for (int i = 0; i < checked.length; i++) {
            checked[i] = item.getValues().contains(options.get(i));
        }
        String[] titles = options.toArray(new String[0]);

        AlertDialog.Builder builder = new AlertDialog.Builder(ctx).setTitle(item.getNameValue());
        if (attribute.isMultiple()) {
            builder.setMultiChoiceItems(titles, checked, new DialogInterface.OnMultiChoiceClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                    checked[which] = isChecked;
                }
            });
        } else {
            // A stored value missing from the options makes indexOf return -1, so no item starts
            // selected, just as when there is no value.
            int current = item.getValues().isEmpty() ? -1 : options.indexOf(item.getValues().get(0));
            builder.setSingleChoiceItems(titles, current, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Single choice keeps at most one flag set; tapping B and then C leaves only C
                    // checked.
                    Arrays.fill(checked, false);
                    checked[which] = true;
                }
            });
        }
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Values are rebuilt in option order, not tap order; with nothing checked the
                // stored list is empty.
                List<String> values = new ArrayList<>();
                for (int i = 0; i < checked.length; i++) {
                    if (checked[i]) {
                        values.add(options.get(i));
                    }
                }
                item.updateValue(values);
                new ProfileItemAdditionalAttribute.ValueHasBeenChanged(item, values).post();
                new ProfileDataChangedInAdapter().post();
            }
        });
        // Cancel discards the flags and stores nothing.
        builder.setNegativeButton(R.string.cancel, null).show();
    }
}
