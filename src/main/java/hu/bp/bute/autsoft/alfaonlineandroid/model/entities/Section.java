/*
 * Named group of title and value entries, read by Gson from capitalised keys.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.model.entities;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;

@Data
public class Section {
    @SerializedName("SectionName")
    private String sectionName;
    /**
     * A key missing from the JSON leaves this list null.
     */
    @SerializedName("SectionEntries")
    private List<SectionEntry> sectionEntries;
}
