/*
 * Holds an ordered node list and, after createStrings runs, turns it into latitude,longitude text
 * for the first node, the last node and every node between.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.model.requestEntities;

import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.Node;

import java.util.ArrayList;

import lombok.Data;

@Data
public class GoogleDirectionsRequestObject {
    private ArrayList<Node> nodes;
    private String origin;
    private String destination;
    private String waypoints;

    /**
     * Needs at least one node or get(0) throws. One or two nodes leave waypoints empty; with four,
     * waypoints reads lat1,lng1|lat2,lng2, and the last inner node gets no trailing bar.
     */
    public void createStrings() {
        origin = nodes.get(0).getLatitude() + "," + nodes.get(0).getLongitude();
        destination = nodes.get(nodes.size() - 1).getLatitude() + "," + nodes.get(nodes.size() - 1).getLongitude();

        waypoints = "";

        if (nodes.size() > 2) {
            for (int i = 1; i < nodes.size() - 1; i++) {
                if (i == nodes.size() - 2)
                    waypoints += String.valueOf(nodes.get(i).getLatitude()) + "," + String.valueOf(nodes.get(i).getLongitude());
                else
                    waypoints += String.valueOf(nodes.get(i).getLatitude()) + "," + String.valueOf(nodes.get(i).getLongitude()) + "|";
            }
        }
    }
}
