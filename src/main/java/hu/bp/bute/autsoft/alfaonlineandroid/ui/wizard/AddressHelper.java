/*
 * Pairs plain addresses with the current customer's saved entries. Each address is wrapped in an
 * AddressWrapperObject, and when one of the customer's CustomerAddress entries has the same
 * address id, that entry is attached. The overloads take one address, varargs or a list, and all
 * of them read the customer from Preferences, which must hold a current customer.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.ui.wizard;

import hu.bp.bute.autsoft.alfaonlineandroid.model.Preferences;
import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.Address;
import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.CustomerAddress;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AddressHelper {
    public static AddressWrapperObject createAddressWrapper(Address address) {
        AddressWrapperObject wrapperObject = new AddressWrapperObject();
        wrapperObject.setAddress(address);
        // If several saved entries share the id, the last one wins; with no match the customer
        // address stays null.
        for(CustomerAddress customerAddress : Preferences.getCurrentCustomer().getCustomerAddresses()) {
            if(wrapperObject.getAddress().getId() == customerAddress.getAddress().getId()) {
                wrapperObject.setCustomerAddress(customerAddress);
            }
        }
        return wrapperObject;
    }


    /**
     * Wraps the addresses in input order, then compares every saved entry with every wrapper. For
     * example, addresses 3 and 7 checked against a customer who has saved address 7 give two
     * wrappers, and only the second carries a customer address. An empty input gives an empty
     * list.
     */
    public static List<AddressWrapperObject> createAddressWrapper(Address... addresses){
        List<AddressWrapperObject> wrapperObjects = new ArrayList<>();
        for(Address a : addresses){
            AddressWrapperObject wo = new AddressWrapperObject();
            wo.setAddress(a);
            wrapperObjects.add(wo);
        }
        for(CustomerAddress ca : Preferences.getCurrentCustomer().getCustomerAddresses()){
            for(AddressWrapperObject wo : wrapperObjects){
                if(wo.getAddress().getId()==ca.getAddress().getId()){
                    wo.setCustomerAddress(ca);
                }
            }
        }
        return wrapperObjects;

    }

    /**
     * Same as the varargs form, taking a list; the list itself must not be null.
     */
    public static List<AddressWrapperObject> createAddressWrapper(List<Address> addresses){
        List<AddressWrapperObject> wrapperObjects = new ArrayList<>();
        for(Address a : addresses){
            AddressWrapperObject wo = new AddressWrapperObject();
            wo.setAddress(a);
            wrapperObjects.add(wo);
        }
        for(CustomerAddress ca : Preferences.getCurrentCustomer().getCustomerAddresses()){
            for(AddressWrapperObject wo : wrapperObjects){
                if(wo.getAddress().getId()==ca.getAddress().getId()){
                    wo.setCustomerAddress(ca);
                }
            }
        }
        return wrapperObjects;

    }

    /**
     * Serializable, so it can be stored in a Bundle or an Intent extra; customerAddress is null
     * for an address the customer has not saved.
     */
    public static class AddressWrapperObject implements Serializable {
        private Address address;
        private CustomerAddress customerAddress;

        public Address getAddress() {
            return address;
        }

        public void setAddress(Address address) {
            this.address = address;
        }

        public CustomerAddress getCustomerAddress() {
            return customerAddress;
        }

        public void setCustomerAddress(CustomerAddress customerAddress) {
            this.customerAddress = customerAddress;
        }

    }
}
