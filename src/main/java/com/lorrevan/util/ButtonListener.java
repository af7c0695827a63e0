/*
 * Callback run when a dialog closes; AppUtils ignores its boolean result.
 */
package com.lorrevan.util;

public interface ButtonListener {
	public boolean onClick();
}
