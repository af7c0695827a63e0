/*
 * Holds a list of payments and an optional balance; the no-argument constructor starts the list
 * empty.
 */
package com.selteria.client.model.tc;

import java.util.ArrayList;
import java.util.List;

public class Billing {

	private List<Payment> payments;

	private String balance;

	public Billing() {
		this(new ArrayList<Payment>());
	}

	public Billing(List<Payment> payments) {
		this.payments = payments;
	}

	/**
	 * The balance counts as present once it is set to any non-null string.
	 */
	public boolean hasBalance() {
		return balance != null;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}
}
