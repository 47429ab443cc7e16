/*
 * Gson-mapped reply whose "Sections" array becomes Section objects; the list stays null when the
 * key is absent.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.model.replyEntities;

import com.google.gson.annotations.SerializedName;

import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.Section;
import lombok.Data;

import java.util.List;

@Data
public class GetCustomerProfileDetailsReply {

    @SerializedName("Sections")
    private List<Section> sections;
}
