/*
 * Serializable pair of a routine id and name; with no @SerializedName, its field names are the
 * JSON keys.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.model.entities;

import java.io.Serializable;

import lombok.Data;

@Data
public class Routine implements Serializable{
    private int RoutineId;
    private String Name;
}
