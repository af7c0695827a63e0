/*
 * Drives the Taxi tab's share menu under Robolectric and checks what each of the four share items
 * hands to the platform or posts. The backend is created once for the class, and the expected
 * texts come from the "share" object of the seed file, so assertions follow that file rather than
 * fixed strings. Each test builds a HomeActivity with home(), which waits until the promotion
 * picture is on disk. share() then clicks a menu child and accepts the info dialog. The Twitter
 * tests chain signIn() and post(); post() counts backend tweets before and after the update.
 */
package com.selteria.client.fragment.taxirequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import co.fenvifen.android.utils.social.twitter.TwitterController;
import co.fenvifen.android.utils.social.twitter.fragment.StatusUpdateDialog;

import com.facebook.Session;
import com.lorrevan.service.BaseSpiceService;
import com.lorrevan.webservice.APIProperties;
import com.selteria.client.R;
import com.selteria.client.activity.HomeActivity;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.Backend;
import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * Child indexes of the arc menu, passed to getChildAt by share() and by the unavailable-texts
     * test; they must follow the layout's child order.
     */
    private static final int SMS = 0, EMAIL = 1, TWITTER = 2, FACEBOOK = 3;

    /**
     * Created once in startBackend and shared by every test; post() and the Facebook test read its
     * tweets and URL.
     */
    private static Backend backend;
    /**
     * Keys used by the tests include shareInfoMessage, SMStext, EMAILsubject, EMAILtext, TWtext,
     * FBtext, shareURL and sharePicURL.
     */
    private static Map<String, String> texts;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = Host.backend();
        // Takes only the "share" object of the seed file; every text assertion in the class
        // compares against a value looked up here by key.
        texts = (Map<String, String>) new org.codehaus.jackson.map.ObjectMapper()
                .readValue(new File("stubs/backend/seed.json"), Map.class).get("share");
    }

    @Before
    public void activeClient() throws Exception {
        // Each test starts with bound spice services and a client made active under a fixed name
        // and number, so the activity's requests run against the backend.
        Host.bindSpiceServices(BaseSpiceService.class);
        String clientId = Host.activeClient("Eve", "07700900127");
    }

    @After
    public void stopServices() {
        // Unbinds what activeClient bound, so services do not carry over into the next test.
        Host.stopServices();
    }

    private static void idle() {
        // Runs only the main-looper tasks already due, without moving the clock; await() is used
        // instead where delayed posts must fire.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles until the condition holds, letting the device's clock run: Picasso hands its pictures over in timed batches. */
    private static void await(BooleanSupplier condition) {
        Host.idleUntil(() -> {
            // Each check first moves the main looper's clock by 100 ms, so timed posts become due;
            // Host.idleUntil repeats the lambda until it returns true.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /** The picture Picasso downloaded and the code keeps for sharing. */
    private static File picture(HomeActivity home) {
        // Resolves to the public DCIM directory, then a folder named after the app_name string,
        // then promotion.png; the email test compares its file URI with this path.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                home.getString(R.string.app_name) + "/promotion.png");
    }

    /** The Taxi tab's request screen, once the share texts and their picture are in. */
    private static HomeActivity home() {
        // A location fix is set before the activity is built, so the request screen can load;
        // setup() takes the activity through create, start and resume.
        Host.setLocation(52.2054, 0.1219);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Later steps depend on this file: the email test expects its URI, and the tweet posted
        // with a picture names it.
        await(() -> picture(home).isFile());
        return home;
    }

    /** Clicks the share menu's item and answers the info dialog it shows with OK. */
    private static void share(HomeActivity home, int item) {
        ((ViewGroup) home.findViewById(R.id.arc_menu)).getChildAt(item).performClick();
        // The latest alert dialog must be the info dialog; its message is checked before anything
        // is shared.
        AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(texts.get("shareInfoMessage"), shadowOf(info).getMessage().toString());
        info.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The OK click only posts work; idling runs it, so the intent, the sign-in dialog or the
        // feed dialog exists afterwards.
        idle();
    }

    private static Intent started() {
        // peekNextStartedActivity leaves the intent queued while waiting; getNextStartedActivity
        // then removes it, so a later call sees only newer starts.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for the Twitter sign-in dialog and plays the authorization page: the stand-in's answer, or the given one. */
    private static void signIn(String callback) throws Exception {
        // The sign-in dialog appears asynchronously after the info dialog is accepted, so this
        // waits until one is showing.
        Host.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The page is taken as the first child of the dialog's content view.
        WebView page = (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        if (callback == null) {
            // With no callback given, the URL the WebView last loaded is fetched directly with
            // redirects turned off; the server must answer 302, and its Location header is the
            // callback a real authorization would redirect to.
            HttpURLConnection authorize = (HttpURLConnection) new URL(shadowOf(page).getLastLoadedUrl()).openConnection();
            authorize.setInstanceFollowRedirects(false);
            assertEquals(302, authorize.getResponseCode());
            callback = authorize.getHeaderField("Location");
        }
        // The WebViewClient must claim the callback URL by returning true, and handling it must
        // close the sign-in dialog, whether access was granted or denied.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, callback));
        assertFalse(dialog.isShowing());
    }

    private static StatusUpdateDialog statusDialog(HomeActivity home) {
        // Returns null once the dialog fragment is dismissed, which the post and cancel checks
        // rely on.
        return (StatusUpdateDialog) home.getSupportFragmentManager().findFragmentByTag(StatusUpdateDialog.TAG);
    }

    /** Posts the status dialog's tweet, with or without the picture, and answers what reached Twitter. */
    private static String post(HomeActivity home, String addition, boolean withPicture) {
        await(() -> statusDialog(home) != null);
        EditText status = statusDialog(home).getView().findViewById(co.fenvifen.utils.R.id.ed_status);
        // The status field starts prefilled with TWtext, and the addition is appended to it, so
        // the expected tweet is TWtext followed by the addition.
        assertEquals(texts.get("TWtext"), status.getText().toString());
        status.append(addition);
        ((CheckBox) statusDialog(home).getView().findViewById(co.fenvifen.utils.R.id.cb_include_image)).setChecked(withPicture);
        // The count taken here makes the returned tweet the first one posted after the click; for
        // example, with 3 tweets stored it waits for a size above 3 and returns get(3).
        int before = backend.tweets().size();
        statusDialog(home).getView().findViewById(co.fenvifen.utils.R.id.btn_update).performClick();
        idle();
        // The dialog is gone right after the click, before the tweet reaches the backend, which is
        // why the wait follows.
        assertNull(statusDialog(home));
        await(() -> backend.tweets().size() > before);
        return backend.tweets().get(before);
    }

    @Test
    public void smsOpensTheMessagingAppWithTheTextAfterTheInfoDialog() {
        HomeActivity home = home();
        share(home, SMS);

        Intent sms = started();
        // SMS uses ACTION_SENDTO with an empty smsto: address, leaving the recipient to the user,
        // and carries the text in the sms_body extra.
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:", sms.getDataString());
        assertEquals(texts.get("SMStext"), sms.getStringExtra("sms_body"));
    }

    @Test
    public void emailOpensAMailChooserWithTheSubjectTextAndPicture() {
        HomeActivity home = home();
        share(home, EMAIL);

        Intent chooser = started();
        // Email goes through a chooser whose EXTRA_INTENT wraps a mailto: intent carrying the
        // subject, body and picture.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:", mail.getDataString());
        assertEquals(texts.get("EMAILsubject"), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(texts.get("EMAILtext"), mail.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Uri.fromFile(picture(home)), mail.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void twitterSignsInThenPostsTheEditedTweetWithOrWithoutThePicture() throws Exception {
        HomeActivity home = home();
        share(home, TWITTER);
        // The first share needs a sign-in, completed with the backend's own authorization
        // redirect.
        signIn(null);
        // The backend records an attached picture as a bracketed name and MIME type after the
        // text, so "[promotion.png image/png]" proves the image was sent.
        assertEquals(texts.get("TWtext") + " Fast! [promotion.png image/png]", post(home, " Fast!", true));
        assertTrue(TwitterController.getInstance().getTwitter().isLogged());

        // Now signed in, the second share goes straight to the status dialog with no signIn step;
        // with the box unchecked, no picture marker appears.
        share(home, TWITTER);
        assertEquals(texts.get("TWtext") + " Again", post(home, " Again", false));
    }

    @Test
    public void aFailedTwitterSignInPostsNothingAndTheNextShareSignsInAgain() throws Exception {
        HomeActivity home = home();
        // Tweets are counted here, so the final check proves only the second attempt posted
        // anything.
        int tweets = backend.tweets().size();
        share(home, TWITTER);
        // A denied callback is still claimed by the WebViewClient and closes the page, but no
        // status dialog follows and the account stays signed out.
        signIn("fenvifen-twitter://callback?denied=refused");
        idle();
        assertNull(statusDialog(home));
        assertFalse(TwitterController.getInstance().getTwitter().isLogged());

        share(home, TWITTER);
        // Because the denial left no login, this share shows the sign-in page again.
        signIn(null);
        post(home, "", false);
        assertEquals(tweets + 1, backend.tweets().size());
    }

    @Test
    public void theTweetDialogReCreatedOnRotationClosesOnCancel() throws Exception {
        Host.setLocation(52.2054, 0.1219);
        // The controller is kept so the same activity can be recreated, as on rotation.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        await(() -> picture(controller.get()).isFile());
        share(controller.get(), TWITTER);
        signIn(null);
        // The status dialog must be showing before recreation, so that the fragment manager
        // restores it under the same tag in the new activity.
        await(() -> statusDialog(controller.get()) != null);

        // recreate() destroys the activity and builds a new one from its saved state; the restored
        // dialog must still react to its cancel button.
        HomeActivity home = controller.recreate().get();
        idle();
        statusDialog(home).getView().findViewById(co.fenvifen.utils.R.id.btn_cancel).performClick();
        idle();
        assertNull(statusDialog(home));
    }

    @Test
    public void facebookOpensAPublishSessionThenTheFeedDialogWhichPostsOrCancels() {
        // Clearing the active session means the assertion on the next line checks a session the
        // app created while starting: it exists but is not yet opened.
        Session.setActiveSession(null);
        HomeActivity home = home();
        assertFalse(Session.getActiveSession().isOpened());
        share(home, FACEBOOK);

        // Sharing to Facebook opens the session for publishing before the feed dialog appears.
        assertTrue(Session.getActiveSession().isOpened());
        Dialog feed = ShadowDialog.getLatestDialog();
        ViewGroup content = (ViewGroup) feed.findViewById(android.R.id.content);
        ViewGroup shown = (ViewGroup) content.getChildAt(0);
        // The feed dialog's first content child holds text views in this order: subject, FBtext
        // twice, share URL, then the picture URL prefixed with the backend's address.
        String[] expected = {texts.get("EMAILsubject"), texts.get("FBtext"), texts.get("FBtext"), texts.get("shareURL"),
                backend.url() + texts.get("sharePicURL")};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], ((TextView) shown.getChildAt(i)).getText().toString());
        }
        // The view right after the five texts, index 5, posts the feed; posting must close the
        // dialog.
        shown.getChildAt(expected.length).performClick();
        assertFalse(feed.isShowing());

        share(home, FACEBOOK);
        Dialog again = ShadowDialog.getLatestDialog();
        // A second share reuses the open session, and cancelling its feed dialog closes it too.
        again.cancel();
        idle();
        assertFalse(again.isShowing());
    }

    @Test
    public void withoutTheShareTextsEachItemShowsTheUnavailableToast() {
        // Main and backup API addresses both point at an unreachable path, so fetching the share
        // texts fails.
        APIProperties.setAPIUrl(backend.url() + "/unavailable");
        APIProperties.setAPIBackupUrl(backend.url() + "/unavailable");
        Host.setLocation(52.2054, 0.1219);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The fragment's log line is the signal that the fetch has failed, so each click below
        // runs in that state.
        Host.idleUntil(() -> ShadowLog.getLogsForTag(TaxiRequestFragment.TAG).stream()
                .anyMatch(log -> log.msg.equals("Couldnt retrieve social share texts data")));

        ViewGroup menu = home.findViewById(R.id.arc_menu);
        for (int item : List.of(SMS, EMAIL, TWITTER, FACEBOOK)) {
            // Resetting before each click ensures the toast read afterwards came from that item.
            ShadowToast.reset();
            menu.getChildAt(item).performClick();
            assertEquals("Share texts data is unavailable", ShadowToast.getTextOfLatestToast());
        }
        // No item opened the info dialog: the toast replaces the whole share flow.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
