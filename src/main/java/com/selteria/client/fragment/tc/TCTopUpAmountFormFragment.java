/*
 * Collects a top-up amount in a field that reformats each edit as UK currency, treating the typed
 * digits as pence. On the top-up click the formatted text is parsed back into a Float and passed
 * to the parent TCFragment to start the PayPal process. A flag lets that start happen at most once
 * per fragment instance. The cancel button forwards to the parent.
 */
package com.selteria.client.fragment.tc;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.selteria.client.R;
import com.selteria.client.util.tc.TCUtil;

import java.text.NumberFormat;
import java.util.Locale;

public class TCTopUpAmountFormFragment extends Fragment implements View.OnClickListener {

	public static final String TAG = "TCTopUpAmountFormFragment";
	
	/**
	 * Set after the first start is handed to the parent, and nothing in this class clears it, so
	 * later top-up clicks on this instance do nothing.
	 */
	private boolean isPayPalTopUpProcessAlreadyStarted;
	
	private EditText amountEditText;
	
	private TCFragment parent;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	
		RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.fragment_tc_top_up_amount_form, container, false);
		// The parent is re-read from the enclosing fragment on every view creation, which replaces
		// any earlier setParentFragment value.
		parent = (TCFragment) getParentFragment();
		
		amountEditText = (EditText) layout.findViewById(R.id.ed_amount);
		amountEditText.addTextChangedListener(decimalPointTextWatcher);
		
		Button topUpButton = (Button) layout.findViewById(R.id.btn_top_up);
		topUpButton.setOnClickListener(this);
		
		Button cancelButton = (Button) layout.findViewById(R.id.btn_cancel);
		cancelButton.setOnClickListener(this);
		
		return layout;
	}
	
	public void setParentFragment(TCFragment taxiCardFragment) {
		parent = taxiCardFragment;	
	}


	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.btn_cancel:
				parent.onTCTopUpCancelButtonClicked();			
				break;
			case R.id.btn_top_up:
				// Any non-empty text counts as an entered amount, including a formatted zero.
				if (hasUserEnteredAmount()) {
					if (!isPayPalTopUpProcessAlreadyStarted) {
						parent.onPayPalTopUpProcessStarted(getEnteredAmount());
						isPayPalTopUpProcessAlreadyStarted = true;
					} 
				} else {
					Toast.makeText(getActivity(), getResources().getString(R.string.please_enter_topup_amount), Toast.LENGTH_LONG).show();
				}
				break;
		}

	}
	
	private Float getEnteredAmount() {
		// strip the currency sign and the grouping separators added by the formatter
		String amountWithoutCurrency = amountEditText.getText().toString().replace(TCUtil.getCurrencySign(), "").replace(",", "");
		return Float.parseFloat(amountWithoutCurrency);
	}
	
	private boolean hasUserEnteredAmount() {
		return !(amountEditText.getText().toString().equals(""));
	}
	
	private TextWatcher decimalPointTextWatcher = new TextWatcher() {
		
        // Holds the last text this watcher accepted or wrote, so the change caused by its own
        // setText is recognised and skipped.
        private String current = "";

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if(!s.toString().equals(current)){
            	// The listener is detached so that the setText below does not call this method
            	// again; every exit path re-attaches it.
            	amountEditText.removeTextChangedListener(this);

                // Removes the currency sign, commas and dots, leaving only digits; typing 5 after
                // "£1.23" gives "£1.235", which becomes "1235".
                String cleanString = s.toString().replaceAll(("[" + TCUtil.getCurrencySign() + ",.]"), "");
                
                // a cleared field stays empty
                if (cleanString.isEmpty()) {
                    current = s.toString();
                    amountEditText.addTextChangedListener(this);
                    return;
                }
                
                double parsed = Double.parseDouble(cleanString);
                // The digits are read as pence, so 1235 / 100 formats as "£12.35".
                String formated = NumberFormat.getCurrencyInstance(Locale.UK).format((parsed/100));

                current = formated;
                amountEditText.setText(formated);
                // Moves the cursor to the end so that the next digit is appended after the
                // reformatted text.
                amountEditText.setSelection(formated.length());

                amountEditText.addTextChangedListener(this);
            }
        }

        @Override
        public void afterTextChanged(Editable arg0) {}
    };
	
}
