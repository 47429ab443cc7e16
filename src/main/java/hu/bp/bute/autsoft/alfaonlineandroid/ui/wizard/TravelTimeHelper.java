/*
 * Maps booking time types to and from the 0–3 positions and the string resource ids used by the
 * travel time dialog. It also formats dates and times for display according to the device's
 * settings. Each Date overload wraps its value in a default-zone Calendar and defers to the
 * matching Calendar version, and formatDateTextWithPreName adds a today or tomorrow label in front
 * of the date.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.ui.wizard;

import android.content.Context;
import android.text.format.DateFormat;

import hu.bp.bute.autsoft.alfaonlineandroid.R;
import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.Booking;

import java.util.Calendar;
import java.util.Date;

public class TravelTimeHelper {

    /**
     * Positions 0 to 3 are the inverse of convertIntegerToTimeType; any other constant gives -1,
     * and a null type throws NullPointerException at the switch.
     */
    static int convertTimeTypeToInteger(Booking.TimeType timeType) {
        switch (timeType) {
            case DepartureAround: {
                return 0;
            }
            case DepartureEarliest: {
                return 1;
            }
            case ArrivalAround: {
                return 2;
            }
            case ArrivalLatest: {
                return 3;
            }
        }
        return -1;
    }

    /**
     * Returns a string resource id, not text, or -1 for an unlisted constant.
     */
    static int convertTimeTypeToResourceString(Booking.TimeType timeType) {
        switch (timeType) {
            case DepartureAround: {
                return R.string.wizard_DepartureAround;
            }
            case DepartureEarliest: {
                return R.string.wizard_DepartureEarliest;
            }
            case ArrivalAround: {
                return R.string.wizard_ArrivalAround;
            }
            case ArrivalLatest: {
                return R.string.wizard_ArrivalLatest;
            }
        }
        return -1;
    }

    /**
     * Numbers outside 0–3 give null, so an unknown spinner position yields no type.
     */
    public static Booking.TimeType convertIntegerToTimeType(int number) {
        switch (number) {
            case 0: {
                return Booking.TimeType.DepartureAround;
            }
            case 1: {
                return Booking.TimeType.DepartureEarliest;
            }
            case 2: {
                return Booking.TimeType.ArrivalAround;
            }
            case 3: {
                return Booking.TimeType.ArrivalLatest;
            }
        }
        return null;
    }

    /**
     * Returns the resource id from convertTimeTypeToResourceString, not formatted text.
     */
    public static int formatTimeTypeText(Booking.TimeType timeType) {
        return convertTimeTypeToResourceString(timeType);
    }

    private static boolean isToday(Calendar cal) {
        Calendar today = Calendar.getInstance();
        return (today.get(Calendar.YEAR) == cal.get(Calendar.YEAR) &&
                today.get(Calendar.MONTH) == cal.get(Calendar.MONTH) &&
                today.get(Calendar.DAY_OF_MONTH) == cal.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Adding one day through the calendar carries across month and year ends, so on 31 December
     * this matches 1 January of the next year.
     */
    private static boolean isTomorrow(Calendar cal) {
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        return (tomorrow.get(Calendar.YEAR) == cal.get(Calendar.YEAR) &&
                tomorrow.get(Calendar.MONTH) == cal.get(Calendar.MONTH) &&
                tomorrow.get(Calendar.DAY_OF_MONTH) == cal.get(Calendar.DAY_OF_MONTH));
    }

    public static String formatTimeText(Date time, Context context) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(time);

        return formatTimeText(calendar, context);
    }

    public static String formatTimeText(Calendar time, Context context) {
        // Android's DateFormat follows the user's locale and the 12/24-hour setting.
        return DateFormat.getTimeFormat(context).format(time.getTime());
    }

    public static String formatDateText(Date time, Context context) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(time);

        return formatDateText(calendar, context);
    }

    public static String formatDateText(Calendar time, Context context) {
        return DateFormat.getDateFormat(context).format(time.getTime());
    }

    public static String formatDateTextWithPreName(Calendar time, Context context) {
        // At most one prefix applies, since a date cannot be both today and tomorrow; the prefix
        // is joined to the date with no separator, and any other day gets the bare date.
        String preName = "";
        if(isToday(time)){
            preName += context.getString(R.string.newbooking_today);
        }
        if(isTomorrow(time)){
            preName += context.getString(R.string.newbooking_tomorrow);
        }
        return preName + formatDateText(time, context);
    }

    public static String formatDateTextWithPreName(Date time, Context context) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(time);

        return formatDateTextWithPreName(calendar, context);
    }
}
