/*
 * A vehicle's last reported position, speed and identity, filled by Gson from JSON whose keys each
 * annotation names.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.model.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class CurrentVehicleInfo implements Serializable {
    private @SerializedName("LastLocationTimestamp") Date LastLocationTimestamp;
    /**
     * The annotated keys LocationLatitude and LocationLongitude fill Latitude and Longitude. A
     * missing key leaves the primitive at 0.0.
     */
    private @SerializedName("LocationLatitude") double Latitude;
    private @SerializedName("LocationLongitude") double Longitude;
    private @SerializedName("Speed") double Speed;
    private @SerializedName("VehicleId") int VehicleId;
    private @SerializedName("VehicleName") String VehicleName;
}
