/*
 * Callback reporting whether an operation succeeded, through one boolean flag.
 */
package com.lorrevan.model.listener;

public interface BasicResultListener {

	public void onFinish(boolean success);
}
