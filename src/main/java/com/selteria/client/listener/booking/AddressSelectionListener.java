/*
 * Callback through which an address picker hands back the one Address the user chose.
 */
package com.selteria.client.listener.booking;

import com.selteria.client.model.booking.Address;

public interface AddressSelectionListener {

	public void onSelected(Address address);
}
