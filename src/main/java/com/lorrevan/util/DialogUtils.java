/*
 * Builds the application's dialogs without showing them: the caller calls show on the result. Info
 * and yes/no dialogs take their button texts from string resources and route each button through
 * one shared listener wrapper, which may be given null.
 */
package com.lorrevan.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.lorrevan.R;
import com.lorrevan.dialog.PromptDialog;

import java.util.List;

public class DialogUtils {

	/**
	 * Listener of a dialog button.
	 */
	public interface ButtonEventsListener {
		/**
		 * @return {@code true} if the dialog should be dismissed
		 */
		boolean onClicked();
	}

	/**
	 * Cancelable, so back or a touch outside closes it without calling the OK listener.
	 */
	public static AlertDialog buildInfoDialog(Context context, String title, String message,
			final ButtonEventsListener okButtonListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setCancelable(true);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setInverseBackgroundForced(true);

		builder.setPositiveButton(context.getResources().getString(R.string.btn_ok), buildButtonListener(okButtonListener));

		return builder.create();
	}

	/**
	 * Each button gets its own wrapped listener; either listener may be null.
	 */
	public static AlertDialog buildYesNoDialog(Context context, String title, String message,
			final ButtonEventsListener yesButtonListener, final ButtonEventsListener noButtonListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setCancelable(true);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setInverseBackgroundForced(true);

		builder.setPositiveButton(context.getResources().getString(R.string.btn_yes), buildButtonListener(yesButtonListener));
		builder.setNegativeButton(context.getResources().getString(R.string.btn_no), buildButtonListener(noButtonListener));

		return builder.create();
	}

	/**
	 * Indeterminate and not cancelable, so the user cannot close it and the caller must dismiss it
	 * when the work ends.
	 */
	public static ProgressDialog buildProgressDialog(Context context, String title, String message) {
		ProgressDialog progressDialog = new ProgressDialog(context);

		progressDialog.setTitle(title);
		progressDialog.setMessage(message);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);

		return progressDialog;
	}

	/**
	 * Same dialog with the please wait title and request in progress message.
	 */
	public static ProgressDialog buildPleaseWaitDialog(Context context) {
		return buildProgressDialog(context, context.getResources().getString(R.string.dialog_title_please_wait),
				context.getResources().getString(R.string.dialog_msg_please_wait_request_in_progress));
	}

	/**
	 * The list is turned into an array in its own order, so the index given to the click listener
	 * is the position in items; the cancel listener runs on back or an outside touch.
	 */
	public static Dialog buildItemsListDialog(Context context, List<String> items, String title,
			DialogInterface.OnClickListener itemClickListener, DialogInterface.OnCancelListener cancelListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setCancelable(true);
		builder.setTitle(title);
		builder.setItems(items.toArray(new String[items.size()]), itemClickListener);
		builder.setOnCancelListener(cancelListener);

		return builder.create();
	}

	/**
	 * Delegates to PromptDialog and returns the dialog it creates.
	 */
	public static AlertDialog buildPromptDialog(Context context, String title, String message,
			PromptDialog.EventsListener listener) {
		return new PromptDialog(context, title, message, listener).create();
	}

	/**
	 * The dialog is dismissed when the listener answers {@code true}, or when
	 * there is no listener.
	 */
	private static DialogInterface.OnClickListener buildButtonListener(final ButtonEventsListener listener) {
		return new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (listener == null || listener.onClicked()) {
					dialog.dismiss();
				}
			}
		};
	}
}
