/*
 * Error payload holding a message, a short name and details, with Lombok accessors.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.model.entities;

import lombok.Data;

@Data
public class Fault {
    private String ErrorMessage;

    private String ShortName;

    private String ErrorDetails;
}
