/*
 * Builds the cells of a Monday-first month grid, one CalendarItem for each day from the Monday on
 * or before the 1st through the Sunday on or after the month's last day. Every cell date is set to
 * midnight. Each cell carries its day number as text, its list index as position, whether it falls
 * in the requested month, and whether it is today. currentDate is taken once, at construction, so
 * "today" means the day the generator was created.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.ui.calendar;

import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.CalendarItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

public class CalendarItemArrayGenerator {

    public static final String TAG = "CalendarItemArrayGenerator";

    /**
     * The creation-time date, cleared to midnight, used only for the today check.
     */
    private Calendar currentDate;
    private ArrayList<CalendarItem> items;

    public CalendarItemArrayGenerator() {
        currentDate = Calendar.getInstance();
        // 42 is six weeks of seven days, the largest grid this layout can produce.
        items = new ArrayList<>(42);

        Random generator = new Random();
        generator.setSeed(System.currentTimeMillis());

        clearTimeInformation(currentDate);
    }

    public ArrayList<CalendarItem> generateCalendarItems(Calendar actualMonth) {
        // Each call builds a new list, so a list returned earlier is not changed by later calls.
        items = new ArrayList<>(42);
        generateNumbers(actualMonth);
        return items;
    }

    private void generateNumbers(Calendar actualMonth) {
        Calendar firstDayOfMonth = Calendar.getInstance();
        firstDayOfMonth.set(Calendar.YEAR, actualMonth.get(Calendar.YEAR));
        firstDayOfMonth.set(Calendar.MONTH, actualMonth.get(Calendar.MONTH));
        firstDayOfMonth.set(Calendar.DAY_OF_MONTH, 1);

        // Only the weekday is read here, so the time left in firstDayOfMonth does not matter.
        int firstDayDayOfWeek = firstDayOfMonth.get(Calendar.DAY_OF_WEEK);

        Calendar currentItemDate = Calendar.getInstance();
        clearTimeInformation(currentItemDate);
        currentItemDate.set(Calendar.YEAR, actualMonth.get(Calendar.YEAR));
        currentItemDate.set(Calendar.DAY_OF_MONTH, 1);
        currentItemDate.set(Calendar.MONTH, actualMonth.get(Calendar.MONTH));

        // Step back to the Monday starting the first week of the month
        int i = 0;
        // The generator steps back one day at a time until it reaches Monday. For example, a month
        // starting on Wednesday steps back 2 days; a month starting on Sunday steps back 6.
        if (firstDayDayOfWeek != Calendar.MONDAY) {
            while (currentItemDate.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
                currentItemDate.add(Calendar.DAY_OF_MONTH, -1);
                ++i;
            }
        }

        Calendar lastDate = Calendar.getInstance();
        clearTimeInformation(lastDate);
        lastDate.set(Calendar.DAY_OF_MONTH, 1);
        lastDate.set(Calendar.YEAR, actualMonth.get(Calendar.YEAR));
        lastDate.set(Calendar.MONTH, actualMonth.get(Calendar.MONTH));
        // getActualMaximum uses the requested year and month, for example 28 for February in a
        // non-leap year, so lastDate is the month's last day at midnight.
        lastDate.set(Calendar.DAY_OF_MONTH, lastDate.getActualMaximum(Calendar.DAY_OF_MONTH));

        // Fill up to the Sunday ending the last week of the month
        i = 0;
        // Cells are added while the date is on or before the last day, and then on until the next
        // Monday, so the grid ends on a Sunday. For example, a 30-day month starting on Monday
        // gives 28 + 7 = 35 cells. A 31-day month starting on Sunday gives 6 + 31 + 5 = 42 cells.
        while (currentItemDate.compareTo(lastDate) <= 0 || currentItemDate.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
            items.add(constructItem(currentItemDate, currentDate, actualMonth));
            // The cell's position starts out equal to its index in the list.
            items.get(items.size() - 1).setPosition((items.size() - 1));
            currentItemDate.add(Calendar.DAY_OF_MONTH, 1);
            ++i;
        }
    }

    private CalendarItem constructItem(Calendar currentItemDate, Calendar currentDate, Calendar actualMonth) {
        CalendarItem item = new CalendarItem();

        item.setSelected(false);

        // Each cell gets its own Calendar, so it does not share the loop's moving date. set(y, m,
        // d) keeps the current time of day, and the line after it clears that.
        Calendar dateToSave = Calendar.getInstance();
        dateToSave.set(currentItemDate.get(Calendar.YEAR),
                currentItemDate.get(Calendar.MONTH),
                currentItemDate.get(Calendar.DAY_OF_MONTH));
        clearTimeInformation(dateToSave);
        item.setDate(dateToSave);

        String fieldText = String.valueOf(currentItemDate.get(Calendar.DAY_OF_MONTH));
        item.setFieldText(fieldText);

        // Only the month is compared. Since the grid covers less than three consecutive months,
        // the adjacent months always differ from the requested one.
        if(currentItemDate.get(Calendar.MONTH) == actualMonth.get(Calendar.MONTH)) {
            item.setDayOfCurrentMonth(true);
        } else {
            item.setDayOfCurrentMonth(false);
        }

        // Today requires year, month and day all to match the creation-time date.
        if(currentDate.get(Calendar.YEAR) == currentItemDate.get(Calendar.YEAR) &&
                currentDate.get(Calendar.MONTH) == currentItemDate.get(Calendar.MONTH) &&
                currentDate.get(Calendar.DAY_OF_MONTH) == currentItemDate.get(Calendar.DAY_OF_MONTH)) {
            item.setToday(true);
        } else {
            item.setToday(false);
        }

        return item;
    }

    private void clearTimeInformation(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

}
