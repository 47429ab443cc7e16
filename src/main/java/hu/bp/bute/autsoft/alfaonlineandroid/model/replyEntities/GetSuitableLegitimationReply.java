/*
 * Gson-mapped reply listing the ticket types, seating types, assistances, equipment and
 * co-travellers allowed for one legitimation, plus its id and default seating type; being
 * Serializable, it needs every field type to be serializable too.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.model.replyEntities;

import com.google.gson.annotations.SerializedName;

import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.Assistant;
import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.CoTraveler;
import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.Equipment;
import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.SeatingType;
import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.TicketType;
import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.helper.DictionaryEntry;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class GetSuitableLegitimationReply implements Serializable {
    @SerializedName("AllowedTicketTypes")
    private List<TicketType> allowedTicketTypes;

    @SerializedName("AllowedSeatingTypes")
    private List<SeatingType> allowedSeatingTypes;

    /**
     * The key says "Assistances" and the field says assistants; only the annotation string must
     * match.
     */
    @SerializedName("AllowedAssistances")
    private List<Assistant> allowedAssistants;

    /**
     * Gson builds each DictionaryEntry from this field's generic signature.
     */
    @SerializedName("AllowedEquipment")
    private List<DictionaryEntry<Equipment, Integer>> allowedEquipment;

    @SerializedName("AllowedCoTravellers")
    private List<DictionaryEntry<CoTraveler, Integer>> allowedCoTravelers;

    /**
     * A missing key leaves this at 0, not null.
     */
    @SerializedName("LegitimationId")
    private int legitimationId;

    @SerializedName("DefaultSeatingType")
    private SeatingType defaultSeatingType;
}
