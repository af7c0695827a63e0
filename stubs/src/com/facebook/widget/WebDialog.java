// Stand-in for the Facebook SDK 3.x: the feed dialog, a plain Dialog showing the post that completes or cancels through its listener.
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;

import java.util.UUID;

public class WebDialog extends Dialog {

    public interface OnCompleteListener {
        void onComplete(Bundle values, FacebookException error);
    }

    private static final String[] SHOWN_PARAMS = {"name", "caption", "description", "link", "picture"};

    private final OnCompleteListener onCompleteListener;

    WebDialog(Context context, Bundle params, OnCompleteListener onCompleteListener) {
        super(context);
        this.onCompleteListener = onCompleteListener;
        setTitle("Facebook");

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        for (String key : SHOWN_PARAMS) {
            String value = params.getString(key);
            if (value != null) {
                TextView text = new TextView(context);
                text.setText(value);
                content.addView(text);
            }
        }
        Button share = new Button(context);
        share.setText("Share");
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle values = new Bundle();
                // Share always succeeds with a random post_id. The SDK's dialog posts to Facebook
                // in a web view and returns the id Facebook gives the post.
                values.putString("post_id", UUID.randomUUID().toString());
                complete(values, null);
            }
        });
        content.addView(share);
        Button cancel = new Button(context);
        cancel.setText("Cancel");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        content.addView(cancel);
        setContentView(content);

        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                complete(null, new FacebookOperationCanceledException("User canceled the feed dialog"));
            }
        });
    }

    private void complete(Bundle values, FacebookException error) {
        dismiss();
        if (onCompleteListener != null) {
            onCompleteListener.onComplete(values, error);
        }
    }

    public static class FeedDialogBuilder {

        private final Context context;
        private final Bundle params;
        private OnCompleteListener onCompleteListener;

        /**
         * The session is ignored, while the SDK's builder takes its access token for the dialog's
         * request.
         */
        public FeedDialogBuilder(Context context, Session session, Bundle params) {
            this.context = context;
            this.params = params;
        }

        public FeedDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
            this.onCompleteListener = listener;
            return this;
        }

        public WebDialog build() {
            return new WebDialog(context, params, onCompleteListener);
        }
    }
}
