package hu.bp.bute.autsoft.alfaonlineandroid.model.replyEntities;

import com.google.gson.annotations.SerializedName;

import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.Booking;

import java.io.Serializable;

import lombok.Data;

/**
 *
 * @Data annotation adds @Getter, @Setter, @EqualsAndHashCode, @RequiredArgsConstructor and @ToString annotation to the class.
 * This eliminates boilerplate code from our code.
 * NOTE: lombok annotations are compiled into the code at compile time, therefore debugging should be done on the compiled code.
 */
@Data
public class GetBookingSolutionReply implements Serializable {

    /**
     * The class is Serializable, so Java serialization throws NotSerializableException unless the
     * Booking held here is serializable too.
     */
    @SerializedName("Booking")
    private Booking booking;
    @SerializedName("CapacityInfo")
    private String CapacityInfo;
    @SerializedName("ContactInfo")
    private String contactInfo;
    @SerializedName("CustomerCost")
    private String customerCost;
    @SerializedName("CustomerCostInfo")
    private String customerCostInfo;
    /**
     * Because this and Errors are typed Object, Gson fills them with its generic maps, lists,
     * strings or doubles.
     */
    @SerializedName("CustomerGuidanceInfo")
    private Object customerGuidanceInfo;
    @SerializedName("EquipmentInfo")
    private String EquipmentInfo;
    @SerializedName("Errors")
    private Object errors;
    @SerializedName("Passenger")
    private String passenger;
    @SerializedName("SeatingInfo")
    private String seatingInfo;
}
