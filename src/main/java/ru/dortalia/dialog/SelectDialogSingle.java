/*
 * A single-choice selection dialog built from the base option lists. The code here keeps at most
 * one checked flag true, and when OK is tapped it posts a Selected event with the chosen
 * identifier and the caller id. Tapping a row moves the checked flag to that row; cancel only
 * dismisses. The two-argument addOption inherited from the base class reaches the override below
 * through virtual dispatch, so it follows the same one-selection rule.
 */
package ru.dortalia.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import ru.dortalia.R;
import ru.dortalia.event.BaseEvent;

public class SelectDialogSingle extends SelectDialogAbstract {
    private final static String TAG = "SelectDialogSingle";

    /**
     * An inner class, so each event reads the dialog's lists and caller id; the item id is fixed
     * when the event is constructed, which happens on OK.
     */
    public class Selected extends BaseEvent{
        private String mItemId;

        public Selected() {
            super();

            // indexOf(true) is -1 when nothing is checked, which gives a null item id. With ids
            // [a, b, c] and flags [false, true, false], the item id is "b".
            mItemId = mCheckedItems.indexOf(true) > -1 ?
                    mIdentifiers.get(mCheckedItems.indexOf(true)) : null;
        }

        public String getItemId() {
            return mItemId;
        }

        public String getCallerId() {
            return SelectDialogSingle.this.mCallerId;
        }
    }

    public SelectDialogSingle(Context context) {
        super(context);
    }

    public SelectDialogSingle(Context context, int theme) {
        super(context, theme);
    }

    public SelectDialogSingle(Context context, int theme, String callerId) {
        super(context, theme, callerId);
    }

    @Override
    public AlertDialog create() {
        // The checked index preselects a row; -1 means no row is preselected.
        setSingleChoiceItems(mHumanized.toArray(new String[mHumanized.size()]), mCheckedItems.indexOf(true), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                // The old flag is cleared before the new one is set: with row 0 checked, tapping
                // row 2 leaves [false, false, true].
                if (mCheckedItems.indexOf(true) > -1) {
                    mCheckedItems.set(mCheckedItems.indexOf(true), false);
                }
                mCheckedItems.set(i, true);
            }
        });

        setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Posted even when no row is checked, in which case getItemId returns null.
                new Selected().post();
            }
        });

        setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        return super.alertDialogCreate();
    }

    public AlertDialog create(String identifier) {
        // An identifier that is not in the list leaves the checked state unchanged. One that is
        // replaces the earlier selection, as addOption does.
        if (mIdentifiers.indexOf(identifier) > -1) {
            if (mCheckedItems.indexOf(true) > -1) {
                mCheckedItems.set(mCheckedItems.indexOf(true), false);
            }
            mCheckedItems.set(mIdentifiers.indexOf(identifier), true);
        }

        return create();
    }

    @Override
    public void addOption(String identifier, String humanized, boolean selected) {

        // Adding a selected option clears any earlier selection, so the last selected option added
        // wins: adding a as selected and then b as selected leaves only b checked.
        if (selected && mCheckedItems.indexOf(true) > -1) {
            mCheckedItems.set(mCheckedItems.indexOf(true), false);

        }

        super.addOption(identifier, humanized, selected);
    }

}
