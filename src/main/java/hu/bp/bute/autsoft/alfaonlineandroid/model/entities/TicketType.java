/*
 * Serializable ticket type: a code and a name, used as the JSON keys as written.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.model.entities;

import java.io.Serializable;

import lombok.Data;

@Data
public class TicketType implements Serializable {
    private String Code;
    private String Name;
}
