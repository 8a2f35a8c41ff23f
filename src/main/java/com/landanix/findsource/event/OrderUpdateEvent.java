/*
 * Carries a status code, 0 by default, and an extras string map that starts null.
 */
package com.landanix.findsource.event;

import androidx.collection.ArrayMap;

public class OrderUpdateEvent {
	public int status = 0;
	public ArrayMap<String, String> extras = null;

	public OrderUpdateEvent() {
		status = 0;
	}
}
