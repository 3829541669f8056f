/*
 * Keeps the texts and listeners from the constructor until onCreate puts them into the layout.
 * Each button's listener is wrapped so it runs before the dialog dismisses, and dismissing fires
 * the listener set at construction. The dialog is on the default EventBus only between onStart and
 * onStop.
 */
package ru.dortalia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import ru.dortalia.R;
import ru.dortalia.event.DismissWaringDialog;

/**
 * A title, a text and two buttons: the first (cancel) and the second (confirm) run their
 * listeners, then the dialog closes. While shown it also closes on DismissWaringDialog.
 */
public class WarningDialog extends Dialog {

    private final String title;
    private final String text;
    private final View.OnClickListener firstListener;
    private final View.OnClickListener secondListener;

    public WarningDialog(Context context,
                         String title,
                         String text,
                         View.OnClickListener firstListener,
                         View.OnClickListener secondListener,
                         DialogInterface.OnDismissListener onDismissListener) {
        super(context);
        this.title = title;
        this.text = text;
        this.firstListener = firstListener;
        this.secondListener = secondListener;
        // Set here, so a close by either button or by the event reaches this listener.
        setOnDismissListener(onDismissListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setContentView, since Android refuses window features requested after the
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_warning);

        ((TextView) findViewById(R.id.dialog_warning_title)).setText(title);
        ((TextView) findViewById(R.id.dialog_warning_text)).setText(text);
        findViewById(R.id.dialog_warning_button_first).setOnClickListener(closing(firstListener));
        findViewById(R.id.dialog_warning_button_second).setOnClickListener(closing(secondListener));
    }

    /**
     * Neither listener may be null, as it is called without a check. If it throws, dismiss is
     * never reached and the dialog stays open.
     */
    private View.OnClickListener closing(final View.OnClickListener listener) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dismiss();
            }
        };
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The guard stops a repeated onStart from registering twice, which EventBus refuses with
        // an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStop() {
        // After this, a hidden dialog ignores the event and the bus drops its reference to it.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * EventBus finds this by its onEventMainThread name and runs it on the UI thread, whatever
     * thread posted.
     */
    public void onEventMainThread(DismissWaringDialog event) {
        dismiss();
    }
}
