/*
 * Mutable holder of a text, an int icon and start and end ints.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.model.entities;

public class AddressSearchInfo {
    public String text;
    public int icon;
    public int start;
    public int end;
}
