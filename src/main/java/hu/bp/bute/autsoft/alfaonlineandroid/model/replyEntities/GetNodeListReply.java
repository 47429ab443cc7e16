/*
 * Gson-mapped reply pairing a list of Node entries with vehicle location details, which here
 * arrive under the "VehicleLocationInfo" key rather than "LocationInfo".
 */
package hu.bp.bute.autsoft.alfaonlineandroid.model.replyEntities;

import com.google.gson.annotations.SerializedName;

import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.Node;
import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.VehicleLocationInfo;
import lombok.Data;

import java.util.List;

@Data
public class GetNodeListReply {

    @SerializedName("NodeList")
    private List<Node> nodeList;

    @SerializedName("VehicleLocationInfo")
    private VehicleLocationInfo vehicleLocationInfo;
}
