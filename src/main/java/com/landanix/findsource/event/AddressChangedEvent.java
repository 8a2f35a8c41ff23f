/*
 * Carries an Address together with an int index, which defaults to 0 when the no-argument
 * constructor is used. Both values can be replaced after construction.
 */
package com.landanix.findsource.event;

import com.landanix.findsource.model.address.Address;

public class AddressChangedEvent {
    private Address address;
    private int index = 0;

    public Address getAddress() {
        return address;
    }

    public int getIndex() {
        return index;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public AddressChangedEvent() {

    }

    public AddressChangedEvent(Address address, int index) {
        this.address = address;
        this.index = index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
