/*
 * One titled text value inside a Section, mapped from the Title and Value keys.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.model.entities;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class SectionEntry {
    @SerializedName("Title")
    private String title;
    @SerializedName("Value")
    private String value;
}
