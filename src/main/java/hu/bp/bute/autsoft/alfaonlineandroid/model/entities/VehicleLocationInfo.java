package hu.bp.bute.autsoft.alfaonlineandroid.model.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Data;

/**
 *
 * @Data annotation adds @Getter, @Setter, @EqualsAndHashCode, @RequiredArgsConstructor and @ToString annotation to the class.
 * This eliminates boilerplate code from our code.
 * NOTE: lombok annotations are compiled into the code at compile time, therefore debugging should be done on the compiled code.
 */
@Data
public class VehicleLocationInfo implements Serializable {
    /**
     * Gson reads this and Direction as int, so a fractional JSON value fails the parse.
     */
    @SerializedName("PositionAgeSeconds")
    private int PositionAgeSeconds;
    /**
     * A missing key leaves 0.0, which cannot be told apart from a real zero coordinate.
     */
    @SerializedName("Latitude")
    private double Latitude;
    @SerializedName("Longitude")
    private double Longitude;
    @SerializedName("Speed")
    private double Speed;
    @SerializedName("Direction")
    private int Direction;
}
