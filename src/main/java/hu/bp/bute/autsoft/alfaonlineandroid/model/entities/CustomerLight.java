/*
 * Serializable minimal customer record: id plus first and last name, with Lombok accessors.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.model.entities;

import java.io.Serializable;

import lombok.Data;

@Data
public class CustomerLight implements Serializable{
    private int Id;

    private String Firstname;

    private String Lastname;
}
