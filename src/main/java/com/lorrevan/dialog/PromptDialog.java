/*
 * Builds an AlertDialog with a single text field, a title, an optional message and OK/Cancel
 * buttons. OK passes the typed text to EventsListener.onOkButtonClicked and closes the dialog only
 * when that returns true, so invalid input can be rejected while the dialog stays open. Cancel
 * always closes it. The builder acts as its own click listener, and create() rewires the OK button
 * once the dialog is shown.
 */
package com.lorrevan.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.lorrevan.R;

public class PromptDialog extends AlertDialog.Builder implements DialogInterface.OnClickListener {
    private final EditText input;
    /**
     * Asked on every OK click, so it must be non-null by then; onClick calls it without a check.
     */
    private EventsListener listener;

    public PromptDialog(Context context, String title, String message, EventsListener listener) {
        super(context);
        this.listener = listener;

        setTitle(title);
        // A null message leaves the dialog without a message line.
        if (message != null) {
            setMessage(message);
        }

        // The field is created once here and read on each OK click.
        input = new EditText(context);
        this.setView(input);

        setPositiveButton(R.string.btn_ok, this);
        setNegativeButton(R.string.btn_cancel, this);
    }

    @Override
    public AlertDialog create() {
        final AlertDialog dialog = super.create();
        // a builder's button always dismisses, so OK gets its own click listener: the listener's answer decides
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface shown) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PromptDialog.this.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                });
            }
        });
        return dialog;
    }

    public void onCancelClicked(DialogInterface dialog) {
        dialog.dismiss();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any button other than OK, including the negative one, takes the cancel path and
        // dismisses the dialog.
        if(which == DialogInterface.BUTTON_POSITIVE){
            if(listener.onOkButtonClicked(input.getText().toString())){
                dialog.dismiss();
            }
        }else{
            onCancelClicked(dialog);
        }
    }


    public static interface EventsListener {
        /**
         *
         * @param request
         * @return if validation was successful dialog will be dismissed. If not {@code true} returned dialog wont be
         * dismissed
         */
        boolean onOkButtonClicked(String request);
    }
}
