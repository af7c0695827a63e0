package co.fenvifen.android.utils.social.twitter;

import java.io.File;

/**
 * A tweet waiting for the sign-in to finish, with the picture to send along, if any.
 */
public class PendingTweetRequest {

    private final String tweet;
    private File image;

    public PendingTweetRequest(String tweet) {
        this.tweet = tweet;
    }

    public String getTweet() {
        return tweet;
    }

    public File getImage() {
        return image;
    }

    public void setImage(File image) {
        this.image = image;
    }
}
