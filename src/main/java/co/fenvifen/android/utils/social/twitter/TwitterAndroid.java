/*
 * Signs the user in to Twitter through OAuth and posts statuses with the resulting access token.
 * login fetches a request token on a background thread, then posts to the main looper to show a
 * dialog whose WebView loads the authorization page. When that page redirects to the callback
 * address, the verifier is exchanged for an access token on a second background thread, and the
 * token pair is written to private preferences. Each outcome is reported as a SessionState through
 * notifyState, which always posts to the main thread. The constructor restores a saved token, so
 * isLogged and updateStatus work after a restart without a new sign-in.
 */
package co.fenvifen.android.utils.social.twitter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;

import twitter4j.Status;
import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;

/**
 * Twitter for an Android application, on twitter4j. {@link #login(Activity)} runs the OAuth sign-in:
 * a request token, the authorization page in a WebView dialog that catches the callback with its
 * oauth_verifier, then the access token, which is kept in the preferences. Progress goes to the
 * {@link StatusCallback} on the main thread.
 */
public class TwitterAndroid {

    /**
     * Name of the private preferences file holding the token pair; the two keys below are written
     * together in fetchAccessToken and read together in the constructor.
     */
    private static final String PREFERENCES_NAME = "twitter";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_ACCESS_TOKEN_SECRET = "access_token_secret";

    private final Context context;
    private final Configuration configuration;
    private final String callbackUrl;
    private final Twitter twitter;
    /**
     * Bound to the main looper so that work posted from the sign-in threads runs on the UI thread,
     * where dialogs must be shown and the callback is called.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Must be set before login is called, because every state report is handed to it.
     */
    private StatusCallback statusCallback;

    /**
     * Keeps the application context rather than the given one, so this instance can outlive the
     * screen that created it.
     */
    TwitterAndroid(Context context, Configuration configuration, String callbackUrl) {
        this.context = context.getApplicationContext();
        this.configuration = configuration;
        this.callbackUrl = callbackUrl;
        this.twitter = new TwitterFactory(configuration).getInstance();

        SharedPreferences preferences = getPreferences();
        // Only the token key is checked; the secret is expected next to it, since fetchAccessToken
        // writes both in one commit.
        if (preferences.contains(KEY_ACCESS_TOKEN)) {
            twitter.setOAuthAccessToken(new AccessToken(preferences.getString(KEY_ACCESS_TOKEN, null),
                    preferences.getString(KEY_ACCESS_TOKEN_SECRET, null)));
        }
    }

    public void setStatusCallback(StatusCallback statusCallback) {
        this.statusCallback = statusCallback;
    }

    /**
     * Reads the preferences rather than the Twitter object, so this turns true only once the
     * access token has been committed.
     */
    public boolean isLogged() {
        return getPreferences().contains(KEY_ACCESS_TOKEN);
    }

    /**
     * The request token is a network call, which cannot run on the main thread, so it runs on a
     * new thread; the dialog then needs the main thread, hence the post to the handler.
     */
    public void login(final Activity activity) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // a new sign-in replaces the access token; twitter4j refuses a request token while one is set
                    twitter.setOAuthAccessToken(null);
                    // The callback URL is sent with the request so that the authorization page
                    // redirects there, where showAuthorizationDialog catches it.
                    final RequestToken requestToken = twitter.getOAuthRequestToken(callbackUrl);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showAuthorizationDialog(activity, requestToken);
                        }
                    });
                } catch (TwitterException e) {
                    notifyState(new SessionState(SessionState.CLOSED, e));
                }
            }
        }).start();
    }

    /**
     * Blocking network call that throws TwitterException on failure; it must be called off the
     * main thread.
     */
    public Status updateStatus(String status) throws TwitterException {
        return twitter.updateStatus(status);
    }

    /**
     * Sends the file as attached media along with the text.
     */
    public Status updateStatus(String status, File image) throws TwitterException {
        return twitter.updateStatus(new StatusUpdate(status).media(image));
    }

    private void showAuthorizationDialog(Activity activity, final RequestToken requestToken) {
        final Dialog dialog = new Dialog(activity);
        WebView webView = new WebView(activity);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any other address, such as the pages of the sign-in flow itself, loads in the
                // WebView as usual.
                if (!url.startsWith(callbackUrl)) {
                    return false;
                }
                dialog.dismiss();

                // A callback without oauth_verifier is treated as a refusal; with one, the
                // verifier completes the token exchange.
                String verifier = Uri.parse(url).getQueryParameter("oauth_verifier");
                if (verifier == null) {
                    notifyState(new SessionState(SessionState.CLOSED, new TwitterException("Twitter authorization denied")));
                } else {
                    fetchAccessToken(requestToken, verifier);
                }
                // Returning true stops the WebView from loading the callback address itself.
                return true;
            }
        });
        // Pressing back cancels the dialog; the dismiss in the callback branch does not call this
        // listener, so that path sends only its own report.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                notifyState(new SessionState(SessionState.CLOSED, new TwitterException("Twitter authorization cancelled")));
            }
        });
        dialog.setContentView(webView);
        dialog.show();

        // RequestToken.getAuthorizationURL() reads twitter4j's global configuration, not this one
        webView.loadUrl(configuration.getOAuthAuthorizationURL() + "?oauth_token=" + requestToken.getToken());
        // OPENING is reported only after the dialog is on screen and the page has started loading.
        notifyState(new SessionState(SessionState.OPENING, null));
    }

    private void fetchAccessToken(final RequestToken requestToken, final String verifier) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AccessToken accessToken = twitter.getOAuthAccessToken(requestToken, verifier);
                    // commit writes synchronously, so the token is stored before OPENED is
                    // reported and isLogged already returns true when the callback sees it.
                    getPreferences().edit()
                            .putString(KEY_ACCESS_TOKEN, accessToken.getToken())
                            .putString(KEY_ACCESS_TOKEN_SECRET, accessToken.getTokenSecret())
                            .commit();
                    notifyState(new SessionState(SessionState.OPENED, null));
                } catch (TwitterException e) {
                    notifyState(new SessionState(SessionState.CLOSED, e));
                }
            }
        }).start();
    }

    /**
     * Every report is posted to the main looper, so the callback always runs on the UI thread,
     * even when the state comes from a background thread.
     */
    private void notifyState(final SessionState state) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                statusCallback.call(state);
            }
        });
    }

    private SharedPreferences getPreferences() {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public interface StatusCallback {
        void call(SessionState state);
    }

    /**
     * Immutable report of one sign-in step: one of the constants below, with an exception only for
     * CLOSED.
     */
    public static class SessionState {

        /** The sign-in failed or was given up; the exception says why. */
        public static final int CLOSED = 0;
        /** The authorization page is shown. */
        public static final int OPENING = 1;
        /** Authorized: the access token is kept. */
        public static final int OPENED = 2;

        private final int state;
        private final TwitterException exception;

        SessionState(int state, TwitterException exception) {
            this.state = state;
            this.exception = exception;
        }

        public int getState() {
            return state;
        }

        public TwitterException getException() {
            return exception;
        }
    }
}
