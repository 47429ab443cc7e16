/*
 * Holds one calendar cell: its grid position, label, date, display flags and the day's bookings
 * with their count.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.model.entities;

import java.util.ArrayList;
import java.util.Calendar;

import lombok.Data;

@Data
public class CalendarItem {
    private int position;
    private String fieldText;
    private Calendar date;
    private boolean dayOfCurrentMonth;
    private boolean today;
    private boolean selected;
    private int bookingCount;
    private ArrayList<BookingLight> bookingList;

}
