/*
 * Queued job that posts a status to Twitter through the shared TwitterController instance,
 * attaching the image file when one was given. A failed post is not retried.
 */
package com.selteria.client.manager.job;

import co.fenvifen.android.utils.social.twitter.TwitterController;

import com.path.android.jobqueue.BaseJob;

import java.io.File;

public class PostTweetJob extends BaseJob {

	private final String status;
	private File image;

	public PostTweetJob(String status, File image) {
		super(true, true);
		this.status = status;
		this.image = image;
	}

	public PostTweetJob(String status) {
		super(true, true);
		this.status = status;
	}

	@Override
	public void onAdded() {

	}

	@Override
	public void onRun() throws Throwable {

		// A null image, as left by the one-argument constructor, selects the text-only update
		// below.
		if (this.image != null) {
			
			TwitterController.getInstance().getTwitter().updateStatus(status, image);

		} else {
			
			TwitterController.getInstance().getTwitter().updateStatus(status);
		
		}

	}

	@Override
	protected void onCancel() {
	}

	@Override
	protected boolean shouldReRunOnThrowable(Throwable throwable) {
		// Returning false means a throw from onRun is not retried by the queue.
		return false;
	}
}
