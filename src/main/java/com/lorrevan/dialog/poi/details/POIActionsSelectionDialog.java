/*
 * Shows a list of actions for one POIBusiness (call, send email, and subscribe or unsubscribe) and
 * reports the chosen action to a MoreActionListener. The business travels as a Serializable
 * argument so it survives fragment recreation. The listener cannot go in the arguments, so
 * newInstance sets it, or after recreation it is taken from the parent fragment. onCreateDialog
 * builds the list from the business's data, and the click handler maps the picked label back to an
 * action.
 */
package com.lorrevan.dialog.poi.details;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.lorrevan.R;
import com.lorrevan.model.poi.POIBusiness;

import java.util.ArrayList;
import java.util.List;

public class POIActionsSelectionDialog extends DialogFragment {

	public static final String TAG = "POIActionsSelectionDialog";

	/**
	 * Labels loaded by initItems; they serve both as list text and as keys for telling which item
	 * was clicked.
	 */
	private String itemSendEmail;
	private String itemCall;
	private String itemSubscribe;
	private String itemUnsubscribe;
	private MoreActionListener moreActionListener;
	private POIBusiness business;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBusiness((POIBusiness) getArguments().getSerializable("business"));
		// When the dialog is recreated, the parent fragment must implement MoreActionListener,
		// otherwise the cast fails.
		if (moreActionListener == null) {
			// re-created by the system: the listener is the fragment that showed the dialog
			setMoreActionListener((MoreActionListener) getParentFragment());
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		// The labels must be loaded before the list is built and before any click, because clicks
		// are matched against them.
		initItems();

		final List<String> dialogItems = new ArrayList<String>();

        // Call and email appear only when the business has them, so item positions shift. For a
        // business with an email, no phone and no subscription, the list is [send email,
        // subscribe].
        if(business.hasPhone()) dialogItems.add(itemCall);
		if(business.hasEmail()) dialogItems.add(itemSendEmail);

        // Only one subscribe button should be visible
        if(business.isSubscribed()){
            dialogItems.add(itemUnsubscribe);
        }else{
            dialogItems.add(itemSubscribe);
        }

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getResources().getString(R.string.dialog_title_poi_actions));
		builder.setItems(dialogItems.toArray(new CharSequence[dialogItems.size()]), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The item is matched by its label, not its position, so the shifting indexes
				// still map to the right action. With the list above, which = 1 gives subscribe.
				// Two labels with equal text would both land in the first matching branch.
				if (dialogItems.get(which).equals(itemSendEmail)) {
					moreActionListener.onSendEmailAction(business);
				} else if (dialogItems.get(which).equals(itemCall)) {
					moreActionListener.onCallAction(business);
				} else if (dialogItems.get(which).equals(itemSubscribe)) {
					moreActionListener.onSubscribeAction(business);
				} else if (dialogItems.get(which).equals(itemUnsubscribe)) {
					moreActionListener.onUnsubscribeAction(business);
				}
			}
		});
		builder.setCancelable(false);
		builder.setNegativeButton(getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				POIActionsSelectionDialog.this.dismiss();
			}
		});
		return builder.create();
	}

	private void initItems() {
		itemSendEmail = getResources().getString(R.string.btn_send_email);
		itemCall = getResources().getString(R.string.btn_call);
		itemSubscribe = getResources().getString(R.string.btn_subscribe);
        itemUnsubscribe = getResources().getString(R.string.btn_unsubscribe);
	}

	/**
	 * Use this instead of the constructor. It puts the business in the arguments and the listener
	 * on this instance only, so the listener is not carried across recreation.
	 */
	public static POIActionsSelectionDialog newInstance(MoreActionListener moreActionListener, POIBusiness business) {
		POIActionsSelectionDialog dialog = new POIActionsSelectionDialog();
		dialog.setMoreActionListener(moreActionListener);
		Bundle args = new Bundle();
		args.putSerializable("business", business);
		dialog.setArguments(args);
		return dialog;
	}

	private void setBusiness(POIBusiness business){
		this.business = business;
	}

    private void setMoreActionListener(MoreActionListener moreActionListener) {
		this.moreActionListener = moreActionListener;
	}

	public interface MoreActionListener {
		public void onSubscribeAction(POIBusiness business);
		public void onUnsubscribeAction(POIBusiness business);
		public void onSendEmailAction(POIBusiness business);
		public void onCallAction(POIBusiness business);
	}
}
