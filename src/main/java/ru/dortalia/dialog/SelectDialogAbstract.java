/*
 * A base AlertDialog builder that collects options into three parallel lists (identifier, display
 * text and checked flag); subclasses turn these into a dialog in create(). addOption appends to
 * all three lists at once, so index i in each list describes the same option. init is an empty
 * hook that the base constructors call before any option is added.
 */
package ru.dortalia.dialog;

import android.app.AlertDialog;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public abstract class SelectDialogAbstract extends AlertDialog.Builder {
    protected final List<String> mHumanized = new ArrayList<>();
    protected final List<String> mIdentifiers = new ArrayList<>();
    protected final List<Boolean> mCheckedItems = new ArrayList<>();

    /**
     * Null unless the three-argument constructor was used.
     */
    protected String mCallerId;

    public SelectDialogAbstract(Context context) {
        super(context);
        init();
    }

    public SelectDialogAbstract(Context context, int theme) {
        super(context, theme);
        init();
    }

    public SelectDialogAbstract(Context context, int theme, String callerId) {
        this(context, theme);
        this.mCallerId = callerId;
    }

    public void addOption(String identifier, String humanized) {
        addOption(identifier, humanized, false);
    }

    public void addOption(String identifier, String humanized, boolean selected) {
        mIdentifiers.add(identifier);
        mHumanized.add(humanized);
        mCheckedItems.add(selected);
    }

    protected void init() {

    }

    /**
     * Subclasses cannot call super.create() because create is abstract here, so this is their way
     * to reach the Builder's own create.
     */
    protected AlertDialog alertDialogCreate() {
        return super.create();
    }

    /**
     * Redeclared abstract, so every subclass must set up the items and buttons itself before
     * building.
     */
    @Override
    public abstract AlertDialog create();
}
