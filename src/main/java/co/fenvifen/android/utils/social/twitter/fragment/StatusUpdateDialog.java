/*
 * Dialog fragment that shows an editable status text and a checkbox for including a picture, and
 * hands the edited text and the box's state to a listener when the user confirms. The Builder puts
 * the title and message into the arguments, while the two listeners are assigned directly to the
 * new instance's fields. Each button runs its listener, if one is set, and then dismisses the
 * dialog.
 */
package co.fenvifen.android.utils.social.twitter.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import co.fenvifen.utils.R;

/**
 * Lets the user edit a status before it is posted, and choose whether the picture goes along.
 */
public class StatusUpdateDialog extends DialogFragment {

    public static final String TAG = "StatusUpdateDialog";

    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";

    private OnUpdateButtonClickListener onUpdateButtonClickListener;
    private View.OnClickListener onCancelButtonClickListener;

    private EditText edStatus;
    private CheckBox cbIncludeImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_status_update_dialog, container, false);
        // The title and message are read from the arguments, where the Builder stored them.
        getDialog().setTitle(getArguments().getString(ARG_TITLE));

        edStatus = (EditText) view.findViewById(R.id.ed_status);
        edStatus.setText(getArguments().getString(ARG_MESSAGE));
        cbIncludeImage = (CheckBox) view.findViewById(R.id.cb_include_image);

        view.findViewById(R.id.btn_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener may be null; the dialog closes either way.
                if (onUpdateButtonClickListener != null) {
                    // Passes the text as the user edited it, not the original message, together
                    // with whether the box is checked.
                    onUpdateButtonClickListener.onClick(v, edStatus.getText().toString(), cbIncludeImage.isChecked());
                }
                dismiss();
            }
        });
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCancelButtonClickListener != null) {
                    onCancelButtonClickListener.onClick(v);
                }
                dismiss();
            }
        });
        return view;
    }

    /**
     * Receives the final text and the checkbox state; the view passed in is the update button.
     */
    public interface OnUpdateButtonClickListener {
        void onClick(View view, String statusContent, boolean includeImage);
    }

    public static class Builder {

        private String title;
        private String message;
        private OnUpdateButtonClickListener onUpdateButtonClickListener;
        private View.OnClickListener onCancelButtonClickListener;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setOnUpdateButtonClickListener(OnUpdateButtonClickListener listener) {
            this.onUpdateButtonClickListener = listener;
            return this;
        }

        public Builder setOnCancelButtonClickListener(View.OnClickListener listener) {
            this.onCancelButtonClickListener = listener;
            return this;
        }

        /**
         * Title and message go into the arguments; the listeners are assigned to the private
         * fields directly, which the nested Builder is allowed to do.
         */
        public StatusUpdateDialog build() {
            Bundle arguments = new Bundle();
            arguments.putString(ARG_TITLE, title);
            arguments.putString(ARG_MESSAGE, message);

            StatusUpdateDialog dialog = new StatusUpdateDialog();
            dialog.setArguments(arguments);
            dialog.onUpdateButtonClickListener = onUpdateButtonClickListener;
            dialog.onCancelButtonClickListener = onCancelButtonClickListener;
            return dialog;
        }
    }
}
