/*
 * A TextWatcher base that ignores the before-change and during-change callbacks. It forwards
 * afterTextChanged to the abstract onTextChanged(field, text), passing along the field it was
 * built for.
 */
package ru.dortalia.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Hands each finished change of the field's text to onTextChanged(field, text).
 */
public abstract class EditTextChangedListener implements TextWatcher {
    private final EditText field;

    public EditTextChangedListener(EditText field) {
        this.field = field;
    }

    public abstract void onTextChanged(EditText field, Editable text);

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // This calls the abstract overload, the one that takes the EditText first; s is the
        // field's live Editable.
        onTextChanged(field, s);
    }
}
