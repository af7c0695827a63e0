package co.fenvifen.android.utils.social.twitter;

import android.content.Context;

import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Holds the application's one {@link TwitterAndroid}. The application configures it at start with
 * {@link #init(Context, String, String, String)}; screens and jobs take it with {@link #getTwitter()}.
 */
public class TwitterController {

    /** Twitter's own base address, used when no other is given. */
    public static final String DEFAULT_TWITTER_URL = "https://api.twitter.com";

    /** The application has no consumer of its own in the tree: these placeholders stand until one is set. */
    public static final String DEFAULT_CONSUMER_KEY = "TWITTER_CONSUMER_KEY";
    public static final String DEFAULT_CONSUMER_SECRET = "TWITTER_CONSUMER_SECRET";

    /** Where the authorization page sends the user back to, with oauth_verifier. Caught by the sign-in dialog. */
    private static final String CALLBACK_URL = "fenvifen-twitter://callback";

    private static TwitterController instance;

    private TwitterAndroid twitter;

    private TwitterController() {
    }

    public static synchronized TwitterController getInstance() {
        if (instance == null) {
            instance = new TwitterController();
        }
        return instance;
    }

    /**
     * @param twitterUrl base address under which Twitter's paths (oauth/request_token, oauth/authorize,
     *                   oauth/access_token, 1.1/...) are served, without a trailing slash; null for Twitter's own
     * @param consumerKey the application's consumer key; null for the placeholder
     * @param consumerSecret the application's consumer secret; null for the placeholder
     */
    public void init(Context context, String twitterUrl, String consumerKey, String consumerSecret) {
        if (twitterUrl == null) {
            twitterUrl = DEFAULT_TWITTER_URL;
        }
        if (consumerKey == null) {
            consumerKey = DEFAULT_CONSUMER_KEY;
        }
        if (consumerSecret == null) {
            consumerSecret = DEFAULT_CONSUMER_SECRET;
        }

        Configuration configuration = new ConfigurationBuilder()
                .setOAuthConsumerKey(consumerKey)
                .setOAuthConsumerSecret(consumerSecret)
                .setOAuthRequestTokenURL(twitterUrl + "/oauth/request_token")
                .setOAuthAuthorizationURL(twitterUrl + "/oauth/authorize")
                .setOAuthAccessTokenURL(twitterUrl + "/oauth/access_token")
                .setRestBaseURL(twitterUrl + "/1.1/")
                .build();

        twitter = new TwitterAndroid(context, configuration, CALLBACK_URL);
    }

    public TwitterAndroid getTwitter() {
        return twitter;
    }
}
